/*
 * Declares the QQ plugin's calls, all of which report through listener types of the Skynet class.
 * The leaderboard calls page with a current page number and a page size.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetFriendRank;

/**
 * The "qq" plugin: QQ friends leaderboard, invitations and sharing.
 */
public interface QQInterface {
    void getFriendLeaderboard(Skynet.FriendLearderboardListener listener, String id, int pageNow,
            int pageSize);

    /**
     * Adds an ignoreHandLogin flag to the form above.
     */
    void getFriendLeaderboard(Skynet.FriendLearderboardListener listener, String id, int pageNow,
            int pageSize, boolean ignoreHandLogin);

    /**
     * Separate from getFriendLeaderboard, but takes the same board id and paging arguments.
     */
    void refreshFriendLeaderboard(Skynet.FriendLearderboardListener listener, String id,
            int pageNow, int pageSize);

    void getInviteMsgTemplate(String phone, String friendName,
            Skynet.InviteMsgTemplateListener listener);

    void inviteFriend(Skynet.InviteFriendListener listener, SkynetFriendRank friend,
            Activity activity, String msg);

    void sendQQShareMessage(Skynet.QQShareMessage message, Activity activity);

    void showLeaderboard(Skynet.OnCallBack callback, Activity activity, String id);
}
