/*
 * Handles the reply to the encrypted join request, tracking the outcome through DsTrackProxy and
 * forwarding it to the caller. When result has an encode field, that field is URL-decoded and
 * decrypted, and the decrypted object is wrapped again under result, so callers get the same shape
 * as a plain reply. Replies without encode are passed on unchanged and are not tracked. Any
 * exception in the outer block, including one thrown by the caller's onSuccess, is tracked with
 * status 0 and reported as ServerErrors.PARSE_ERROR.
 */
package com.dornero.android.activity.v3.request;

import android.text.TextUtils;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ServerErrors;
import com.s1.lib.utils.CryptoUtil;
import com.s1.lib.util.LogUtil;
import com.dornero.android.activity.v3.DsTrackProxy;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class PostUserCallback implements RequestCallback {
    final int eventId;
    final String eventSign;
    final Map params;
    final RequestCallback callback;

    PostUserCallback(Map params, int eventId, String eventSign, RequestCallback callback) {
        this.params = params;
        this.eventId = eventId;
        this.eventSign = eventSign;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        try {
            JSONObject resObject = new JSONObject(String.valueOf(result));
            JSONObject resultObject = resObject.getJSONObject("result");
            // The value is URL-decoded before CryptoUtil.decrypt, reversing the URL-encoding
            // applied to the request's encode field.
            if (resultObject.has("encode")) {
                String decodeResult = CryptoUtil.decrypt("YOUR_SECRET_KEY_", URLDecoder.decode(resultObject.getString("encode")));
                // Wrapping under result lets callers parse the reply as usual; e.g. decrypted
                // {left_num:1} becomes {result:{left_num:1}}.
                JSONObject rObj = new JSONObject();
                rObj.put("result", new JSONObject(decodeResult));
                String decodedResponse = rObj.toString();
                LogUtil.debug("ActivityRequestPostUser:", decodedResponse);

                // Only an empty key or join_event leads to reading prize details. A missing key
                // becomes the text null, so it takes the else branch and is tracked under null.
                String eventKey = String.valueOf(params != null ? params.get("event_key") : null);
                if (TextUtils.isEmpty(eventKey) || eventKey.equals("join_event")) {
                    try {
                        JSONObject resObject2 = new JSONObject(decodedResponse);
                        JSONObject resultObject2 = resObject2.getJSONObject("result");
                        JSONArray prizesArray = resultObject2.getJSONArray("prizes_get");
                        int pzNum = 0;
                        String pzType = "";
                        String pzIdentity = "";
                        String pzName = "";
                        // Only the first prize is reported; with none, tracking uses empty strings
                        // and count 0.
                        if (prizesArray.length() > 0) {
                            JSONObject prizeObj = prizesArray.getJSONObject(0);
                            pzIdentity = prizeObj.getString("pz_identity");
                            pzName = prizeObj.optString("pz_name");
                            pzType = prizeObj.optString("pz_type");
                            pzNum = prizeObj.getInt("pz_num");
                        }
                        DsTrackProxy.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId),
                                eventSign, pzIdentity, pzName, pzNum, pzType, "1");
                    } catch (Exception e) {
                    }
                } else {
                    DsTrackProxy.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), eventSign, "",
                            "", 0, "", "1");
                }

                // The caller receives the rewrapped, decrypted JSON string, not the original
                // result.
                if (callback != null) {
                    callback.onSuccess(decodedResponse);
                }
            } else {
                // Without encode, the reply passes through unchanged and no join is tracked.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Tracked with status 0 under the event_key text, which is null when the key is
            // absent.
            String eventKey = String.valueOf(params != null ? params.get("event_key") : null);
            DsTrackProxy.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), eventSign, "", "",
                    0, "", "0");
            if (callback != null) {
                // The caller sees PARSE_ERROR, not the underlying exception.
                callback.onFailure(ServerErrors.PARSE_ERROR);
            }
        }
    }

    @Override
    public final void onFailure(ServerError error) {
        // Unlike JoinEventCallback, there is no join_event fallback here, so a missing key is
        // tracked as the text null.
        String eventKey = String.valueOf(params != null ? params.get("event_key") : null);
        DsTrackProxy.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), eventSign, "", "",
                0, "", "0");
        if (callback != null) {
            callback.onFailure(error);
        }
    }

}
