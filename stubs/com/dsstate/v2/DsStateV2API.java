// Stand-in for the DsState v2 tracking SDK, outside code: keeps the events it is given in a static list a test can read.
package com.dsstate.v2;

import android.content.Context;

import com.dsstate.v2.vo.RequestVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class DsStateV2API {
    /** Every call, in order, as "name args". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void initApi(Context context, String appId, String appKey, String channelId, String deviceId,
            String sdkVersion) {
        events.add("init " + appId + " " + channelId + " " + deviceId + " " + sdkVersion);
    }

    public static void PlayerLogin(RequestVo vo) {
        events.add("login " + vo);
    }

    public static void PlayerLogout(RequestVo vo) {
        events.add("logout " + vo);
    }

    public static void onResume(Context context) {
        events.add("resume");
    }

    public static void onPause(Context context) {
        events.add("pause");
    }

    public static void MutableFlow(LinkedHashMap<String, String> kv) {
        events.add("flow " + kv);
    }
}
