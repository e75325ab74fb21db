/*
 * Declares two calls: one fetches the notice content and the other shows it as a dialog on a given
 * activity.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.dornero.android.Skynet;

/**
 * The "notice" plugin: the game's notices.
 */
public interface NoticeInterface {
    void getNoticeContent(Skynet.SkynetCallBack callback);

    void showNoticeDialog(Activity activity, Skynet.CallBack callback);
}
