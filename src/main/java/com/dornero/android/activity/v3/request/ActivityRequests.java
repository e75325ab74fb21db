/*
 * Builds the parameter map for each activity endpoint and hands it to RequestHelper.request with a
 * method, a relative path and the listener. Fixed entries such as the channel id from
 * ChannelManager are put before caller entries are copied, so a caller's key replaces a fixed one.
 * The join requests wrap the caller's listener in JoinEventCallback or PostUserCallback, which
 * record the outcome through DsTrackProxy before passing it on. postUserInfoEncoded sends its
 * whole parameter set encrypted in a single field.
 */
package com.dornero.android.activity.v3.request;

import android.text.TextUtils;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.utils.CryptoUtil;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.NetworkUtils;
import com.dornero.android.activity.v3.core.ActivityContentProvider;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ActivityRequests {
    /**
     * Timeout in milliseconds passed to every request except reportGameData, which uses the
     * RequestHelper overload without a timeout.
     */
    private static final int TIMEOUT_MS = 5000;

    @Deprecated
    public static void getActivityLists(Map<String, String> m, RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        // sim类型
        int sim = NetworkUtils.getSimCardType(ChannelManager.getInstance().getContext());
        params.put("sim_type", "" + sim);
        // A null map adds nothing. A caller entry with the key consumer_key, channel_id or
        // sim_type replaces the value set above.
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, m.get(key));
            }
        }

        RequestHelper.request("GET", "nobel/get_activity_lists", params,
                4353, null, TIMEOUT_MS, listener);
    }

    public static void getActiveList(Map<String, String> m, RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        // sim类型
        int sim = NetworkUtils.getSimCardType(ChannelManager.getInstance().getContext());
        params.put("sim_type", "" + sim);
        // 活动列表版本号
        params.put("v", "2");
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, m.get(key));
            }
        }
        RequestHelper.request("GET", "activity/get_active_list", params,
                4353, null, TIMEOUT_MS, listener);
    }
    
    /**
     * Posts eid as the event id in text. Caller values go through String.valueOf, so a null value
     * is sent as the text null.
     */
    public static void getActiveExtInfo(int eventId, Map<String, Object> m, RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eid", "" + eventId);
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, String.valueOf(m.get(key)));
            }
        }
        RequestHelper.request("POST", "activity/get_active_ext_info", params,
                4353, null, TIMEOUT_MS, listener);
    }

    @Deprecated
    private static void reportGameData(Map<String, Object> m, RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, String.valueOf(m.get(key)));
            }
        }
        RequestHelper.request("POST", "nobel/report_game_data", params,
                4353, null, listener);
    }

    /**
     * a request to get a event's info by user
     */
    @Deprecated
    public static void getUserEventInfo(int eventId, Map<String, Object> m, RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eid", "" + eventId);// 活动ID
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        RequestHelper.request("GET", "nobel/user_event_info", params,
                4353, null, TIMEOUT_MS, listener);
    }

    public static void getUserInfo(int eventId, Map<String, Object> m, RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // eid comes from eventId only when the caller's map lacks it; e.g. m={eid:7} with eventId
        // 3 sends eid=7 through the copy below.
        if (m == null || !m.containsKey("eid")) {
            params.put("eid", "" + eventId);// 活动ID
        }
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, String.valueOf(m.get(key)));
            }
        }
        RequestHelper.request("GET", "activity/get_user_info", params,
                4353, null, TIMEOUT_MS, listener);

    }

    public static void postUserInfo(int eventId, final Map<String, Object> m,
            final RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (m == null || !m.containsKey("eid")) {
            params.put("eid", "" + eventId);// 活动ID
        }
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, String.valueOf(m.get(key)));
            }
        }
        // The sign is looked up before sending so that JoinEventCallback can report it with the
        // join outcome.
        String eventSign = ActivityContentProvider.getEventSign(eventId);
        RequestHelper.request("POST", "activity/post_user_info", params,
                4353, null, TIMEOUT_MS, new JoinEventCallback(m, eventId, eventSign, listener));
    }

    /**
     * 参与活动接口，参数加密后提交
     */
    public static void postUserInfoEncoded(int eventId, final Map<String, Object> m,
            final RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (m == null || !m.containsKey("eid")) {
            params.put("eid", "" + eventId);// 活动ID
        }
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, String.valueOf(m.get(key)));
            }
        }
        // time holds the current epoch milliseconds and is put after the copy, so it replaces any
        // time value the caller passed.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        //移除可能含有的空参数
        params.remove("");
        LogUtil.verbose("ActivityRequestPostUser:", "params:" + new JsonMapper().toJson(params));
        // The whole map is serialized to one JSON string and encrypted with CryptoUtil. The result
        // is URL-encoded into encode, the only field of the new map p, so the server receives just
        // that field.
        String encode = CryptoUtil.encrypt("YOUR_SECRET_KEY_", new JsonMapper().toJson(params));
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("encode", URLEncoder.encode(encode));
        String eventSign = ActivityContentProvider.getEventSign(eventId);
        // Same endpoint as postUserInfo, but PostUserCallback decrypts an encoded reply before
        // tracking it and passing it on.
        RequestHelper.request("POST", "activity/post_user_info", p,
                4353, null, TIMEOUT_MS, new PostUserCallback(m, eventId, eventSign, listener));
    }

    @Deprecated
    public static void joinEvent(int eventId, String phoneNum, Map<String, Object> m,
            RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eid", "" + eventId);// 活动ID
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        // mobile is sent only when phoneNum is neither null nor empty.
        if (!TextUtils.isEmpty(phoneNum)) {
            params.put("mobile", phoneNum);
        }
        RequestHelper.request("POST", "nobel/join_event", params,
                4353, null, TIMEOUT_MS, listener);
    }

    public static void addContact(Map<String, Object> m, RequestCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only what the caller supplies; unlike the other posts, no channel id is added.
        if (m != null) {
            for (String key : m.keySet()) {
                params.put(key, String.valueOf(m.get(key)));
            }
        }
        RequestHelper.request("POST", "nobel/add_contact", params,
                4353, null, TIMEOUT_MS, listener);
    }

    public static void getServerTime(RequestCallback listener) {
        // Sends no parameters and passes a different numeric argument from the other requests.
        RequestHelper.request("GET", "get_server_time", null, 16777216, null, TIMEOUT_MS, listener);
    }

}
