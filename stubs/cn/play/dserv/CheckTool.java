// Stand-in for the China Telecom exit SDK, outside code: shows a plain exit dialog and answers its callback.
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CheckTool {
    public static void exit(Activity activity, final ExitCallBack callback) {
        new AlertDialog.Builder(activity).setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.exit();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                }).setCancelable(false).show();
    }
}
