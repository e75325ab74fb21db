/*
 * Sends score reports from three plugin interfaces down one path: each report is a POST to
 * score/report with the consumer key, board id and score. The "user" plugin decides whether the
 * player's access token is added; without a signed-in player the report goes without it. The
 * outcome is only logged, so callers get no result and no error back.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.ActivityScoreInterface;
import com.s1.lib.plugin.leisure.interfaces.ContactsInterface;
import com.s1.lib.plugin.leisure.interfaces.ScoreInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.util.LogUtil;

import java.util.HashMap;

/**
 * The "score", "activity_score" and "contacts" plugins: each reports the player's score on a
 * leaderboard to the platform (score/report), as the logged-in player or else as a guest. The
 * platform keeps the best score, which the friend leaderboards of "qq" show.
 */
public class ScorePlugin extends Plugin implements ScoreInterface, ActivityScoreInterface, ContactsInterface {
    private static final String TAG = "ScorePlugin";

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void reportScore(float score, String leaderboardId) {
        // All three interfaces call the same report, so a change there affects score, activity and
        // contacts reports alike.
        report(score, leaderboardId);
    }

    @Override
    public void reportActivityScore(float score, String leaderboardId) {
        report(score, leaderboardId);
    }

    @Override
    public void reportContactsScore(float score, String leaderboardId) {
        report(score, leaderboardId);
    }

    private void report(float score, String leaderboardId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        params.put("leaderboard_id", leaderboardId);
        // The score is sent as the float it arrives as, with no rounding or range check here.
        params.put("score", score);
        PluginResult2 user = ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).getSkynetUser();
        // Only an OK user result adds access_token; any other code sends the report without it.
        if (user.getResultCode() == PluginResult2.ResultCode.OK) {
            params.put("access_token", ((SkynetUser) user.getData()).access_token);
        }
        // No result type is given, so onSuccess only logs whatever RequestHelper hands back.
        RequestHelper.request("POST", "score/report", params, 4352, null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.info(TAG, "score reported: " + result);
            }

            @Override
            public void onFailure(ServerError error) {
                LogUtil.error(TAG, "score report failed: " + error);
            }
        });
    }
}
