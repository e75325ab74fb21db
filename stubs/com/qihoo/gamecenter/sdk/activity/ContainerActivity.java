// Stand-in for the 360 game centre SDK's container activity, outside code: the target named in the intents given to Matrix (which answers them itself).
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
