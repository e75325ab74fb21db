// Stand-in for a carrier SDK's welcome screen, outside code: shows itself, then starts the game activity named by g_class_name.
package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Base of the carrier welcome stand-ins (China Mobile GameOpenActivity, China Unicom welcomeview). */
public abstract class CarrierWelcomeActivity extends Activity {
    private final String carrier;

    protected CarrierWelcomeActivity(String carrier) {
        this.carrier = carrier;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(carrier);
        setContentView(view);
        view.postDelayed(new Runnable() {
            public void run() {
                startGame();
            }
        }, 2000L);
    }

    /** As SkynetSplashActivity.startGameAndFinish: the game is the activity named by R.string.g_class_name. */
    void startGame() {
        int resId = getResources().getIdentifier("g_class_name", "string", getPackageName());
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getString(resId)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
