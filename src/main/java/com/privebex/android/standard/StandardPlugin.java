/*
 * Answers the game's standard questions from the SDK config. On "cm" builds, sound follows the
 * carrier SDK's music setting. The operator-version flag comes from is_carrier_version. The exit
 * request goes to the first registered carrier payment plugin, or else to a plain confirm dialog,
 * and every answer reaches the handler as a PluginResult.
 */
package com.privebex.android.standard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.CTPaymentInterface;
import com.privebex.lib.plugin.interfaces.CmccPaymentInterface;
import com.privebex.lib.plugin.interfaces.PluginInterface;
import com.privebex.lib.plugin.interfaces.StandardInterface;

import java.util.List;

/**
 * The "standard" plugin: the exit dialog, the sound flag and the operator-version flag. With
 * config pay "cm" or "ct" the carrier channel's own exit dialog is shown (CmccPlugin,
 * TelecomPlugin); otherwise a plain confirm dialog. The exit answer is OK to exit, CANCEL to stay.
 */
public class StandardPlugin extends Plugin implements StandardInterface {

    @Override
    protected void onInitialize(Context context) {
    }

    /** China Mobile builds (pay "cm") follow the carrier SDK's music setting; sound is on otherwise. */
    @Override
    public boolean isSoundEnabled() {
        if ("cm".equalsIgnoreCase(SkynetContext.getInstance().getConfig("pay"))) {
            try {
                // Found by reflection, so the plugin runs without the carrier SDK; a missing class
                // or method ends up in the catch.
                Class<?> gameInterface = Class.forName("cn.cmgame.billing.api.GameInterface");
                // The method is static, hence invoke(null); a null return fails when unboxed and
                // is caught too, so sound stays on.
                return (Boolean) gameInterface.getMethod("isMusicEnabled").invoke(null);
            } catch (Throwable e) {
                // no carrier SDK: sound stays on
            }
        }
        return true;
    }

    /** Config is_carrier_version "true". */
    @Override
    public boolean isOperaterVersion() {
        // A null config value compares false, so the flag is then off.
        return "true".equalsIgnoreCase(SkynetContext.getInstance().getConfig("is_carrier_version"));
    }

    @Override
    public void showExit(final Activity activity, final PluginResultHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                // The config is read when the Runnable runs, not when showExit is called.
                String pay = SkynetContext.getInstance().getConfig("pay");
                // The cast picks the Context overload of getInstance.
                PluginRegistry registry = PluginRegistry.getInstance((Context) null);
                List<PluginInterface> cm = registry.getPlugins(CmccPaymentInterface.class);
                List<PluginInterface> ct = registry.getPlugins(CTPaymentInterface.class);
                // With pay "cm" or "ct" but no such plugin registered, the plain dialog is used;
                // when several plugins are registered, only the first gets the exit request.
                if ("cm".equalsIgnoreCase(pay) && !cm.isEmpty()) {
                    ((CmccPaymentInterface) cm.get(0)).showExit(activity, handler);
                } else if ("ct".equalsIgnoreCase(pay) && !ct.isEmpty()) {
                    ((CTPaymentInterface) ct.get(0)).showExit(activity, handler);
                } else {
                    showExitDialog(activity, handler);
                }
            }
        });
    }

    private static void showExitDialog(Activity activity, final PluginResultHandler handler) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(handler, PluginResult.Status.OK);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(handler, PluginResult.Status.CANCEL);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Closing the dialog without a button counts as CANCEL, the same as the
                        // negative button.
                        answer(handler, PluginResult.Status.CANCEL);
                    }
                })
                .show();
    }

    private static void answer(PluginResultHandler handler, PluginResult.Status status) {
        // Without a handler the dialog still closes normally, but no answer is sent.
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(status));
        }
    }
}
