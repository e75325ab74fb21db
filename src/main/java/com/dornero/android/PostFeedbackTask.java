/*
 * Sends feedback through the norm plugin's postFeedback and turns the asynchronous reply into
 * FeedbackCallback calls. The reply handler does not call cb directly. It posts a Runnable to
 * Skynet.sMainHandler, and that Runnable reads the result code there. Only OK counts as success,
 * and all other codes go to onPostFailed.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * Posts a feedback message with contact details through the "norm" plugin and reports the outcome
 * to cb.
 */
final class PostFeedbackTask implements Runnable {
    final Skynet.FeedbackCallback cb;
    /**
     * The constructor takes contact as str and the message as str2, and they reach postFeedback in
     * that same order.
     */
    final String contact;
    final String msg;

    PostFeedbackTask(Skynet.FeedbackCallback feedbackCallback, String str, String str2) {
        this.cb = feedbackCallback;
        this.contact = str;
        this.msg = str2;
    }

    public final void run() {
        // The plugin is cast without a check; a missing or other plugin throws here.
        GameInterface normInterface = (GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm");
        normInterface.postFeedback(this.contact, this.msg, new PluginCallback() {

            @Override // com.s1.lib.plugin.PluginCallback
            public void onHandlePluginResult(final PluginResult2 pluginResult) {
                // With no callback the result is dropped and nothing is posted.
                if (PostFeedbackTask.this.cb != null) {
                    // Outcome is delivered on the main handler, so cb runs on that thread whatever
                    // thread the plugin answers on.
                    Skynet.sMainHandler.post(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            // The code is checked on the main thread after the post, not when the
                            // plugin answers.
                            if (pluginResult.getResultCode() == PluginResult2.ResultCode.OK) {
                                PostFeedbackTask.this.cb.onPostSucceeded();
                            } else {
                                // On failure the result data is passed as the message.
                                PostFeedbackTask.this.cb.onPostFailed(pluginResult.getData());
                            }
                        }
                    });
                }
            }
        });
    }
}
