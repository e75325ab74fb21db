/*
 * Declares the norm plugin's calls. Those with callbacks use types of the Skynet class, except one
 * postFeedback form that takes a PluginCallback, and the page calls take no arguments at all.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.dornero.android.Skynet;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

/**
 * The "norm" plugin: the game's own services (exit, feedback, more games, pages, multi charge points).
 */
public interface GameInterface {
    void getMultiChargePointConfig(Map<String, Object> params, Skynet.SkynetCallBack callback);

    boolean isMoreGameEnabled();

    /**
     * onGamePause is separate from the onPause and onResume hooks below, and all three take the
     * activity.
     */
    void onGamePause(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void postFeedback(Skynet.FeedbackCallback callback, String contact, String msg);

    void postFeedback(String contact, String msg, PluginCallback callback);

    void showAboutPage();

    void showExit(Activity activity, Skynet.ExitCallback callback);

    void showFeedbackPage();

    void showGuidePage();

    void showMoreGames();

    void showRankPage(Skynet.RankCallback callback, Activity activity);

    void showRegistInfoPage(Skynet.RegistInfoCallback callback, Activity activity);
}
