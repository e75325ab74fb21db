/*
 * Declares the H5 activity plugin. Each view call takes the host Activity and an activity id and
 * reports back through one of the two nested callback types. Data queries and reports answer
 * through a PluginCallback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.List;
import java.util.Map;

/**
 * The "activity_h5" plugin: H5 activity pages, wish pool, awards bag and user game data.
 */
public interface ActivityV3Interface {

    /** Events of an H5 activity page. */
    interface ActivityH5Callback {
        /**
         * Return and failure events of this callback name the custom event id they concern, unlike
         * those of ActivityV3Callback.
         */
        void returnToGame(String customEventId, int code);

        void onPutAwards(String awardsInfo);

        void onPayMoney(String payInfo);

        void onFailed(String customEventId, int code, String msg);
    }

    /** Events of the wish pool and awards bag views. */
    interface ActivityV3Callback {
        void onPutAwards(String awardsInfo);

        void onPayMoney(String payInfo);

        void onFailed(int errorCode, String errorMsg);

        void onExit();
    }

    /**
     * Takes string-only parameters, unlike the object maps of the other calls.
     */
    void getActivityList(Map<String, String> params, PluginCallback callback);

    void showActivityViewV2(Activity activity, int activityId, Map<String, Object> params,
            ActivityH5Callback callback);

    void showActivityView(Activity activity, int activityId, Map<String, Object> params,
            ActivityH5Callback callback, int mode);

    /**
     * These two forms take no parameter map and report through ActivityV3Callback, and the first
     * also passes a wish ticket count.
     */
    void showActivityView(Activity activity, int activityId, int wishTicketNum,
            ActivityV3Callback callback);

    void showActivityView(Activity activity, int activityId, ActivityV3Callback callback);

    void queryUserGameData(List<String> keyList, PluginCallback callback);

    void reportUserGameData(String activityType, Map<String, String> extMap,
            PluginCallback callback);

    void getUserInfo(int activityId, Map<String, Object> params, PluginCallback callback);

    void postUserInfo(int activityId, Map<String, Object> params, PluginCallback callback);

    void getActivityExtraInfo(int activityId, Map<String, Object> params,
            PluginCallback callback);

    void postUserInfoV2(int activityId, Map<String, Object> params, PluginCallback callback);
}
