/*
 * Handles the outcome of a QQ share. Every outcome deletes the temporary image written at the
 * plugin's static tempImagePath. Errors also show a toast with the SDK's message, while cancel and
 * completion are only logged.
 */
package com.dornero.android.user.tencent;

import com.s1.lib.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareCallback implements IUiListener {
    final TencentUserPlugin plugin;

    ShareCallback(TencentUserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void onError(UiError error) {
        plugin.deleteImageFile(TencentUserPlugin.tempImagePath);
        LogUtil.debug("QQSharePlugin", "onError: " + error.errorMessage);

        plugin.makeToast("非常抱歉，无法分享QQ。" + error.errorMessage);
    }

    public final void onCancel() {
        plugin.deleteImageFile(TencentUserPlugin.tempImagePath);
        LogUtil.debug("QQSharePlugin", "onCancel");
    }

    public final void onComplete(Object o) {
        plugin.deleteImageFile(TencentUserPlugin.tempImagePath);
        if (o != null) {
            LogUtil.debug("QQSharePlugin", "onComplete: " + o.toString());
        }
    }
}
