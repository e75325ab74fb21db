// Stand-in for the China Unicom SDK's welcome screen, outside code: shows itself, then starts the game activity (g_class_name).
package com.unicom.dcLoader;

import standin.CarrierWelcomeActivity;

public class welcomeview extends CarrierWelcomeActivity {
    public welcomeview() {
        super("China Unicom");
    }
}
