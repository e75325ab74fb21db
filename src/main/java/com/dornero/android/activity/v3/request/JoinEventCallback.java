/*
 * Wraps a caller's RequestCallback for the join request so that each outcome is reported through
 * DsTrackProxy.trackJoinEvent before the caller is told. It keeps the request map, event id and
 * event sign from construction, and the map's event_key picks the tracked key. On success with no
 * usable key it reads the first entry of result.prizes_get for prize details, and on failure it
 * records status 0 under event_key or join_event.
 */
package com.dornero.android.activity.v3.request;

import android.text.TextUtils;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.activity.v3.DsTrackProxy;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class JoinEventCallback implements RequestCallback {
    final int eventId;
    final String eventSign;
    /**
     * Caller's request map; it may be null, and both handlers check for that.
     */
    final Map params;
    final RequestCallback callback;

    JoinEventCallback(Map params, int eventId, String eventSign, RequestCallback callback) {
        this.params = params;
        this.eventId = eventId;
        this.eventSign = eventSign;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        String eventKey = "";
        // event_key must be a String or absent, because this cast sits outside the try below.
        if (params != null)
            eventKey = (String) params.get("event_key");
        // A missing, empty or literal null key means a plain join, so the prize is read from the
        // reply; e.g. prizes_get [{pz_identity:p1,pz_num:2}] tracks p1 with count 2 and empty name
        // and type.
        if (TextUtils.isEmpty(eventKey) || eventKey.equals("null")) {
            try {
                JSONObject resObject = new JSONObject(String.valueOf(result));
                JSONObject resultObject = resObject.getJSONObject("result");
                JSONArray prizesArray = resultObject.getJSONArray("prizes_get");
                int pzNum = 0;
                String pzType = "";
                String pzIdentity = "";
                String pzName = "";
                // An empty prizes_get is still tracked, with empty strings and count 0.
                if (prizesArray.length() > 0) {
                    JSONObject prizeObj = prizesArray.getJSONObject(0);
                    pzIdentity = prizeObj.getString("pz_identity");
                    pzType = prizeObj.optString("pz_type");
                    pzName = prizeObj.optString("pz_name");
                    pzNum = prizeObj.getInt("pz_num");
                }
                DsTrackProxy.getInstance().trackJoinEvent("join_event", String.valueOf(eventId), eventSign, pzIdentity,
                        pzName, pzNum, pzType, "1");
            } catch (Exception e) {
                // A parse failure skips only the tracking; the caller still gets onSuccess below.
                e.printStackTrace();
            }
        } else {
            // With a caller-supplied key, no prize details are read and the success is tracked
            // under that key.
            DsTrackProxy.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), eventSign, "", "", 0, "",
                    "1");
        }

        // Tracking runs before the caller's callback, and a null caller callback is allowed.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public final void onFailure(ServerError error) {
        // String.valueOf turns a missing key into the text null, which the check below maps to
        // join_event.
        String eventKey = String.valueOf(params != null ? params.get("event_key") : null);
        if (TextUtils.isEmpty(eventKey) || eventKey.equals("null")) {
            eventKey = "join_event";
        }
        DsTrackProxy.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), eventSign, "", "",
                0, "", "0");
        if (callback != null) {
            callback.onFailure(error);
        }
    }

}
