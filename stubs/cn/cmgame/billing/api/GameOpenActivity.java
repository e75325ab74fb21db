// Stand-in for the China Mobile billing SDK's welcome screen, outside code: shows itself, then starts the game activity (g_class_name).
package cn.cmgame.billing.api;

import standin.CarrierWelcomeActivity;

public class GameOpenActivity extends CarrierWelcomeActivity {
    public GameOpenActivity() {
        super("China Mobile");
    }
}
