/*
 * Serves friend leaderboards, invitation text and SMS invitations, and forwards QQ shares and the
 * other invite to their tasks. A leaderboard read goes from getFriendLeaderboard to pages; a
 * stored page is answered with no request. On a miss it goes to loadLeaderboard, which checks the
 * "user" plugin's authorization and shows a login view if needed. Then requestLeaderboard asks
 * sns/friend_leaderboard with the player's access token and stores the answer in pages. pages is
 * the only shared state and is guarded by its own lock. refreshFriendLeaderboard and
 * showLeaderboard always go to the platform.
 */
package com.dornero.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ContactInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "qq" and "contact" plugins: the QQ share (through "user_tencent", as SendQQShareTask sends
 * it), the player's friend leaderboards on the platform, the invitation text and the invitation
 * itself (an SMS the player sends, reached as InviteFriendTask reaches "contact"). Leaderboards need
 * the platform player; without one a login dialog asks for it, unless the caller ignores that login.
 */
public class QQPlugin extends Plugin implements QQInterface, ContactInterface {

    /** One page of a friend leaderboard, as the platform answers it. */
    static final class LeaderboardPage {
        /**
         * The ranked entries of this page, in the order the platform sent them.
         */
        List<SkynetFriendRank> list;
        /**
         * The player's own entry; showLeaderboard puts its rank and score in the dialog title.
         */
        SkynetFriendRank self;
    }

    /** Pages got so far by board, page and size; a refresh replaces them. */
    private final Map<String, LeaderboardPage> pages = new HashMap<String, LeaderboardPage>();

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void sendQQShareMessage(Skynet.QQShareMessage message, Activity activity) {
        // The task runs directly on the caller's thread; nothing is posted.
        new SendQQShareTask(message, activity).run();
    }

    @Override
    public void inviteFriend(Skynet.InviteFriendListener listener, SkynetFriendRank friend, Activity activity,
            String msg) {
        // As with the QQ share, InviteFriendTask runs inline on the caller's thread.
        new InviteFriendTask(listener, friend, activity, msg).run();
    }

    /** Opens the SMS app with the text to the mobile number: OK once it is open, else ERROR. */
    @Override
    public void inviteFriend(final Activity activity, final String mobile, final String content,
            final PluginCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // ACTION_SENDTO with an smsto: URI opens a compose screen addressed to that
                // number, and sms_body fills in the text; the player still has to send it.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                sms.putExtra("sms_body", content);
                try {
                    activity.startActivity(sms);
                    // OK only means the SMS app was opened, not that a message went out.
                    callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK));
                } catch (ActivityNotFoundException e) {
                    // Without an app that handles smsto:, startActivity throws, and the exception
                    // message becomes the ERROR text.
                    callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, e.getMessage()));
                }
            }
        });
    }

    /** The platform's invitation text for the friend, naming the game and where to get it. */
    @Override
    public void getInviteMsgTemplate(String phone, String friendName, final Skynet.InviteMsgTemplateListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The same consumer key from ChannelManager goes with every platform request in this
        // class.
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        params.put("phone", phone);
        params.put("friend_name", friendName);
        RequestHelper.request("GET", "sns/invite_template", params, 257, InviteTemplate.class, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to the InviteTemplate type that was passed to the request,
                // and only its template string reaches the listener.
                listener.onInviteMsgTemplateGotSuccess(((InviteTemplate) result).template);
            }

            @Override
            public void onFailure(ServerError error) {
                // The listener gets the ServerError's toString text, not the error object.
                listener.onInviteMsgTemplateGotFail(error.toString());
            }
        });
    }

    /**
     * The single field read from the invite_template answer.
     */
    static final class InviteTemplate {
        String template;
    }

    @Override
    public void getFriendLeaderboard(Skynet.FriendLearderboardListener listener, String id, int pageNow, int pageSize) {
        // This overload never ignores login, so an unauthorized player sees the login view.
        getFriendLeaderboard(listener, id, pageNow, pageSize, false);
    }

    /** The page got before, else the platform's. */
    @Override
    public void getFriendLeaderboard(final Skynet.FriendLearderboardListener listener, String id, int pageNow,
            int pageSize, boolean ignoreHandLogin) {
        final LeaderboardPage page;
        synchronized (pages) {
            // The key joins board, page and size with slashes; for example board "b1", page 2,
            // size 20 gives "b1/2/20". requestLeaderboard builds the same string, so both must
            // keep the same format.
            page = pages.get(id + "/" + pageNow + "/" + pageSize);
        }
        // On a miss nothing is posted here; loadLeaderboard answers, possibly only after a login.
        if (page == null) {
            loadLeaderboard(listener, id, pageNow, pageSize, ignoreHandLogin);
            return;
        }
        // A hit is answered with the stored page and makes no request and no login check, so a
        // stored page can be served even after the player is no longer authorized.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeaderboardListGotSuccess(page.list, page.self);
            }
        });
    }

    @Override
    public void refreshFriendLeaderboard(Skynet.FriendLearderboardListener listener, String id, int pageNow,
            int pageSize) {
        // Refresh skips pages and always asks the platform with login allowed; its success
        // overwrites the stored entry for the same key.
        loadLeaderboard(listener, id, pageNow, pageSize, false);
    }

    /**
     * Shows the first 20 of the friend leaderboard in a dialog; onFinish gets "closed" when it
     * closes, "canceled" without a player, or the error.
     */
    @Override
    public void showLeaderboard(final Skynet.OnCallBack callback, final Activity activity, String id) {
        // Always page 1 with size 20, fetched fresh with login allowed; the answer is still stored
        // in pages under "id/1/20".
        loadLeaderboard(new Skynet.FriendLearderboardListener() {
            @Override
            public void onLeaderboardListGotSuccess(List<SkynetFriendRank> list, SkynetFriendRank self) {
                String[] rows = new String[list.size()];
                for (int i = 0; i < rows.length; i++) {
                    SkynetFriendRank r = list.get(i);
                    // One row per entry; for example rank 3, name "Ann" and score 1200.0f give "3.
                    // Ann  1200.0".
                    rows[i] = r.rank + ". " + r.name + "  " + r.score;
                }
                new AlertDialog.Builder(activity).setTitle("好友排行榜  我: " + self.rank + ". " + self.score)
                        .setItems(rows, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Any dismissal, whether by back or by a touch outside, reports
                                // "closed".
                                callback.onFinish("closed");
                            }
                        }).show();
            }

            @Override
            public void onLeaderboardListGotFail(String errMsg) {
                callback.onFinish(errMsg);
            }

            @Override
            public void onLeaderboardListGotCancel() {
                callback.onFinish("canceled");
            }
        }, id, 1, 20, false);
    }

    private void loadLeaderboard(final Skynet.FriendLearderboardListener listener, final String id,
            final int pageNow, final int pageSize, boolean ignoreHandLogin) {
        // The user plugin is looked up on every call, so authorization is checked at the moment of
        // the request.
        final UserInterface user = (UserInterface) PluginManager.getInstance((Context) null).getPlugin("user");
        if (user.isAuthorized()) {
            requestLeaderboard(listener, user, id, pageNow, pageSize);
        } else if (ignoreHandLogin) {
            // With ignoreHandLogin set, an unauthorized player gets a posted cancel and sees no
            // dialog.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLeaderboardListGotCancel();
                }
            });
        } else {
            // The login view opens on ChannelManager's current activity with an empty extras map.
            // A login continues straight into the request, and a cancel reaches the listener as
            // onLeaderboardListGotCancel.
            user.showLoginView(ChannelManager.getInstance().getCurrentActivity(), new HashMap<String, Object>(),
                    new Skynet.LoginListener() {
                        @Override
                        public void onUserLoggedIn(Bundle userInfo) {
                            requestLeaderboard(listener, user, id, pageNow, pageSize);
                        }

                        @Override
                        public void onLoginCanceled() {
                            listener.onLeaderboardListGotCancel();
                        }
                    });
        }
    }

    private void requestLeaderboard(final Skynet.FriendLearderboardListener listener, UserInterface user,
            String id, int pageNow, int pageSize) {
        // Same key format as in getFriendLeaderboard, so a successful answer is found there later.
        final String key = id + "/" + pageNow + "/" + pageSize;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        // Only reached once the player is authorized, and the token is read from the SkynetUser in
        // getSkynetUser's data.
        params.put("access_token", ((SkynetUser) user.getSkynetUser().getData()).access_token);
        params.put("leaderboard_id", id);
        params.put("page_now", pageNow);
        params.put("page_size", pageSize);
        RequestHelper.request("GET", "sns/friend_leaderboard", params, 257, LeaderboardPage.class,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        LeaderboardPage page = (LeaderboardPage) result;
                        synchronized (pages) {
                            // The page is stored before the listener runs, so a listener that asks
                            // for the same page again gets it from pages.
                            pages.put(key, page);
                        }
                        listener.onLeaderboardListGotSuccess(page.list, page.self);
                    }

                    @Override
                    public void onFailure(ServerError error) {
                        listener.onLeaderboardListGotFail(error.toString());
                    }
                });
    }
}
