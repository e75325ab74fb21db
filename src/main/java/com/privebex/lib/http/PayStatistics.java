/*
 * Builds pipe-separated statistics lines from device, SDK and game details held in static fields,
 * and hands each one to EventStore for upload. initWithUid or start must run first, because they
 * create the instance and fill the device fields. start also records the app context, flushes
 * lines stored earlier and reports the q000103 event. reportPayClick works apart from this path:
 * it posts a signed map of the same details straight to the platform server through HttpRequest.
 */
package com.privebex.lib.http;

import android.content.Context;
import android.util.Log;

import com.privebex.android.payment.redeem.SignUtils;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class PayStatistics {
    private static PayStatistics instance = null;
    private static String logTag = "Count";

    /**
     * The instance holds no state of its own. These static fields hold the values buildMessage
     * writes into every line and stay empty until loadDeviceInfo or start fills them.
     */
    private static String eventName = ""; // fixed parameter
    private static String osVersion = ""; // auto
    private static String sdkVersion = ""; // auto
    private static String gameVersion = ""; // custom
    private static String gameKey = ""; // custom
    private static String channel = ""; // auto
    private static String udid = ""; // auto
    private static String uid = ""; // custom

    /**
     * Set only by start. If start never ran, getUdid and EventStore.getInstance receive null, and
     * the store keeps whichever context its first getInstance call got.
     */
    private static Context appContext = null;

    /**
     * Event codes go unchanged into the ninth field of a line; this class gives them no meaning
     * beyond their text.
     */
    public static String eventCodeX000001 = "x000001";
    public static String eventCodeS000001 = "s000001";
    public static String eventCodeX000101 = "x000101";
    public static String eventCodeX000102 = "x000102";
    public static String eventCodeX000103 = "x000103";
    public static String eventCodeX000104 = "x000104";
    public static String eventCodeX000105 = "x000105";
    public static String eventCodeX000106 = "x000106";
    public static String eventCodeX000107 = "x000107";
    public static String eventCodeX000201 = "x000201";
    public static String eventCodeX000202 = "x000202";
    public static String eventCodeX000203 = "x000203";
    public static String eventCodeX000204 = "x000204";
    public static String eventCodeX000205 = "x000205";
    public static String eventCodeX000206 = "x000206";
    public static String eventCodeX000207 = "x000207";

    public static String eventCodeX000301 = "x000301";
    public static String eventCodeX000302 = "x000302";
    public static String eventCodeX000303 = "x000303";
    public static String eventCodeX000304 = "x000304";
    public static String eventCodeX000305 = "x000305";
    public static String eventCodeX000306 = "x000306";
    public static String eventCodeX000307 = "x000307";
    public static String eventCodeX000308 = "x000308";
    public static String eventCodeX000309 = "x000309";
    public static String eventCodeX000310 = "x000310";
    public static String eventCodeX000311 = "x000311";
    public static String eventCodeX000312 = "x000312";
    public static String eventCodeX000313 = "x000313";
    public static String eventCodeX000314 = "x000314";

    public static String eventCodeX000401 = "x000401";
    public static String eventCodeX000402 = "x000402";
    public static String eventCodeX000403 = "x000403";
    public static String eventCodeX000404 = "x000404";
    public static String eventCodeX000405 = "x000405";
    public static String eventCodeX000406 = "x000406";
    public static String eventCodeX000407 = "x000407";
    public static String eventCodeX000501 = "x000501";
    public static String eventCodeX000502 = "x000502";
    public static String eventCodeX000503 = "x000503";
    public static String eventCodeX000504 = "x000504";
    public static String eventCodeX000505 = "x000505";
    public static String eventCodeX000506 = "x000506";
    public static String eventCodeX000507 = "x000507";
    public static String eventCodeX000601 = "x000601";
    public static String eventCodeX000602 = "x000602";
    public static String eventCodeX000603 = "x000603";
    public static String eventCodeX000604 = "x000604";
    public static String eventCodeX000605 = "x000605";
    public static String eventCodeX000606 = "x000606";
    public static String eventCodeX000607 = "x000607";
    public static String eventCodeX000608 = "x000608";
    public static String eventCodeX000609 = "x000609";
    public static String eventCodeX000610 = "x000610";
    public static String eventCodeX000611 = "x000611";
    public static String eventCodeX000612 = "x000612";
    public static String eventCodeX000613 = "x000613";
    public static String eventCodeX000614 = "x000614";

    public static String eventCodeX000701 = "x000701";
    public static String eventCodeX000702 = "x000702";
    public static String eventCodeX000703 = "x000703";
    public static String eventCodeX000704 = "x000704";
    public static String eventCodeX000705 = "x000705";
    public static String eventCodeX000706 = "x000706";
    public static String eventCodeX000707 = "x000707";
    public static String eventCodeX000801 = "x000801";
    public static String eventCodeX000802 = "x000802";
    public static String eventCodeX000803 = "x000803";
    public static String eventCodeX000804 = "x000804";
    public static String eventCodeX000805 = "x000805";
    public static String eventCodeX000901 = "x000901";
    public static String eventCodeX000902 = "x000902";
    public static String eventCodeX000903 = "x000903";
    public static String eventCodeX000904 = "x000904";

    public static String eventCodeQ000101 = "q000101";
    public static String eventCodeQ000102 = "q000102";
    public static String eventCodeQ000103 = "q000103";
    public static String eventCodeS000101 = "s000101";

    public static String eventCodeS000201 = "s000201";
    public static String eventCodeS000202 = "s000202";
    public static String eventCodeS000203 = "s000203";
    public static String eventCodeS000204 = "s000204";
    public static String eventCodeS000205 = "s000205";

    public static String eventCodeS000301 = "s000301";
    public static String eventCodeS000302 = "s000302";
    public static String eventCodeS000303 = "s000303";
    public static String eventCodeS000304 = "s000304";

    public static String eventCodeS000601 = "s000601";
    public static String eventCodeS000602 = "s000602";
    public static String eventCodeS000603 = "s000603";
    public static String eventCodeS000604 = "s000604";

    public static String eventCodeS000401 = "s000401";
    public static String eventCodeS000402 = "s000402";
    public static String eventCodeS000403 = "s000403";
    public static String eventCodeS000404 = "s000404";

    public static String eventCodeS000501 = "s000501";
    public static String eventCodeS000502 = "s000502";
    public static String eventCodeS000503 = "s000503";
    public static String eventCodeS000504 = "s000504";

    public static String eventCodeS000701 = "s000701";
    public static String eventCodeS000704 = "s000704";
    public static String eventCodeS000102 = "s000102";

    public static String eventCodeX001301 = "x001301";
    public static String eventCodeX001302 = "x001302";
    public static String eventCodeX001303 = "x001303";
    public static String eventCodeX001304 = "x001304";
    public static String eventCodeX001305 = "x001305";

    public static String eventCodeX001101 = "x001101";
    public static String eventCodeX001102 = "x001102";
    public static String eventCodeX001103 = "x001103";
    public static String eventCodeX001104 = "x001104";
    public static String eventCodeX001105 = "x001105";
    public static String eventCodeX001106 = "x001106";

    public static String eventCodeX001401 = "x001401";
    public static String eventCodeX001402 = "x001402";
    public static String eventCodeX001403 = "x001403";
    public static String eventCodeX001404 = "x001404";
    public static String eventCodeX001405 = "x001405";

    public static String eventCodeX001201 = "x001201";
    public static String eventCodeX001202 = "x001202";
    public static String eventCodeX001203 = "x001203";
    public static String eventCodeX001204 = "x001204";

    public static String eventCodeX001001 = "x001001";
    public static String eventCodeX001002 = "x001002";
    public static String eventCodeX001003 = "x001003";
    public static String eventCodeX001004 = "x001004";
    public static String eventCodeX001007 = "x001007";

    public static String eventCodeS000702 = "s000702";
    public static String eventCodeS000703 = "s000703";

    public static String eventCodeS000901 = "s000901";
    public static String eventCodeS000902 = "s000902";
    public static String eventCodeS000903 = "s000903";
    public static String eventCodeS000904 = "s000904";

    public static String  eventCodeS000801= "s000801";
    public static String  eventCodeS000802= "s000802";
    public static String  eventCodeS000803= "s000803";





    /**
     * Status values stay strings, so buildMessage sends them exactly as written, leading zeros
     * included: "02" never becomes "2".
     */
    public static String statusCode00 = "00";
    public static String statusCode01 = "01";
    public static String statusCode02 = "02";
    public static String statusCode03 = "03";
    public static String statusCode04 = "04";
    public static String statusCode10 = "10";
    public static String statusCode30 = "30";
    public static String statusCode50 = "50";
    public static String statusCode100 = "100";
    public static String statusCode200 = "200";
    public static String statusCode500 = "500";



    public static String eventCodeS000305 = "s000305";
    public static String eventCodeS000306 = "s000306";
    public static String eventCodeS000307 = "s000307";
    public static String eventCodeS000308 = "s000308";
    public static String eventCodeS000804 = "s000804";
    public static String eventCodeS000805 = "s000805";
    public static String eventCodeS000806 = "s000806";
    public static String eventCodeS000807 = "s000807";
    public static String eventCodeS000808 = "s000808";
    public static String eventCodeS000809 = "s000809";
    public static String eventCodeS000810 = "s000810";
    public static String eventCodeS000811 = "s000811";
    public static String eventCodeS000812 = "s000812";
    public static String eventCodeS000813 = "s000813";
    public static String eventCodeS000814 = "s000814";



    public static String eventCodeQ000201 = "q000201";
    public static String eventCodeQ000202 = "q000202";



    public static String eventCodeX000108 = "x000108";
    public static String eventCodeX000109 = "x000109";
    public static String eventCodeX000110 = "x000110";
    public static String eventCodeX000111 = "x000111";
    public static String eventCodeX001501 = "x001501";
    public static String eventCodeX001502 = "x001502";
    public static String eventCodeX001503 = "x001503";
    public static String eventCodeX001504 = "x001504";
    public static String eventCodeX001505 = "x001505";
    public static String eventCodeX001506 = "x001506";

    /** Values of the "pay_from" pay parameter: the pay screen, and the charge center's list. */
    public static String payFromDefault = "01";
    public static String payFromCoin = "02";

    /** Event codes of the redeem and MM SMS channels. */
    public static String REDEEM_SUCCESS = "r000101";
    public static String REDEEM_FAILED = "r000102";
    public static String SMS_SEND_OK = "m000101";
    public static String SMS_SEND_FAILED = "m000102";
    public static String MM_PAY_SUCCESS = "m000201";
    public static String MM_PAY_FAILED = "m000202";
    public static String MM_PAY_RESULT_401 = "m000203";

    /**
     * Private, so the only instance is the one that initWithUid or start creates.
     */
    private PayStatistics() {

    }

    /**
     * Creates the instance if needed, sets uid and reloads the device fields. Unlike start, it
     * keeps the stored app context, game version and game key, does not flush stored lines and
     * reports no event.
     */
    public static void initWithUid(String mUid) {
        if (instance == null)
            instance = new PayStatistics();
        uid = mUid;
        instance.loadDeviceInfo();
    }

    /**
     * appContext is set before loadDeviceInfo, which passes it to getUdid, and before the first
     * EventStore.getInstance, which fixes the store's context. Stored lines are flushed before the
     * q000103 line is queued, so the flush covers only lines saved earlier.
     */
    public static void start(Context context, String mGameVersion, String mGameKey, String mUid) {
        if (instance == null)
            instance = new PayStatistics();
        appContext = context;
        gameVersion = mGameVersion;
        gameKey = mGameKey;
        uid = mUid;
        instance.loadDeviceInfo();
        EventStore.getInstance(appContext).flushLocalEvents();
        String eventinfo = buildMessage("", PayStatistics.eventCodeQ000103, "", "");
        EventStore.getInstance(appContext).addEvent(eventinfo);
    }

    private void loadDeviceInfo() {
        StringBuilder sbr = new StringBuilder();
        eventName = "PayActionEvent";

        // For example, Build.VERSION.RELEASE "9" gives "android9".
        osVersion = "android" + android.os.Build.VERSION.RELEASE;

        sdkVersion = SkynetContext.getInstance().getSdkVersion();
        String str = SkynetContext.getChannelId();
        // A channel id of null, "null" or "NULL" becomes empty, so lines never carry that literal
        // text.
        channel = (str == null || str.equals("null") || str.equals("NULL")) ? "" : str;
        udid = AssetChecker.getUdid(appContext);

    }

    /**
     * Returns the channel id with the same null handling as loadDeviceInfo, read again on each
     * call.
     */
    private static String readSimInfo() {

        String str = SkynetContext.getChannelId();

        return (str == null || str.equals("null") || str.equals("NULL")) ? "" : str;
    }

    /**
     * Sends a line with only the event code filled and data empty. The four report methods differ
     * only in which of param, data and data2 they pass on.
     */
    public static void reportEvent(String eventcode) {

        String eventinfo = buildMessage("", eventcode, "", "");

        EventStore.getInstance(appContext).addEvent(eventinfo);
    }

    public static void reportEventWithData(String eventcode, String data) {

        String eventinfo = buildMessage("", eventcode, data, "");

        EventStore.getInstance(appContext).addEvent(eventinfo);
    }

    /**
     * The argument order differs from the other report methods: the third argument lands in data2,
     * the last field, and data stays empty.
     */
    public static void reportEventWithParam(String param, String eventcode, String data) {

        String eventinfo = buildMessage(param, eventcode, "", data);

        EventStore.getInstance(appContext).addEvent(eventinfo);
    }

    /**
     * Passes every part through. A null data is written as the text "null", while a null param or
     * data2 becomes empty.
     */
    public static void reportEventFull(String param, String eventcode, String data, String data2) {

        String eventinfo = buildMessage(param, eventcode, data, data2);

        EventStore.getInstance(appContext).addEvent(eventinfo);
    }

    /**
     * Joins 13 fields with "|": event name, OS, SDK version, game version, game key, channel,
     * udid, uid, event code, data, time, param and data2. Values are not escaped, so a "|" inside
     * one adds a field and shifts every field after it. reportEvent("x000101") yields a line whose
     * ninth field is x000101, whose tenth is empty, whose eleventh is the time and whose last two
     * are empty.
     */
    private static String buildMessage( String param, String eventcode, String data, String data2) {

        // Before initWithUid or start this returns "". The report methods still pass that to
        // addEvent, which queues it as a blank line.
        if (instance == null) {

            Log.e(logTag, "Count not init");
            return "";
        }

        if (null == param) {

            param = "";
        }

        if (null == data2) {

            data2 = "";
        }

        String eventinfo = eventName + "|" + osVersion + "|" + sdkVersion + "|" + gameVersion + "|" + gameKey + "|"
                + channel + "|" + udid + "|" + uid + "|" + eventcode + "|" + data + "|" + currentTime() + "|" + param
                + "|" + data2;

        return eventinfo;
    }

    /**
     * Device-local time as 19 characters in yyyy-MM-dd HH:mm:ss form with a 24-hour clock. A new
     * formatter on each call keeps threads from sharing a SimpleDateFormat, which is not
     * thread-safe.
     */
    private static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
    }

    /**
     * Reads the OS, SDK version and udid again rather than from the fields loadDeviceInfo fills.
     * Game version, game key, channel and uid come from the static fields, so game version and
     * game key stay empty until start sets them. The request goes through HttpRequest.send, not
     * EventStore, so it is neither batched nor stored on failure.
     */
    public static void reportPayClick() {
        String osStr = "android" + android.os.Build.VERSION.RELEASE;
        String sdkStr = SkynetContext.getInstance().getSdkVersion();

        String gameStr = gameVersion;
        String gamekeyString = gameKey;

        String channelString = channel;

        String udidString = AssetChecker.getUdid(appContext);

        String uidString = uid;
        String timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("os", osStr);
        map.put("sdkversion", sdkStr);
        map.put("gameversion", gameStr);
        map.put("gamekey", gamekeyString);
        map.put("channel", channelString);
        map.put("udid", udidString);
        map.put("uid", uidString);

        map.put("time", timeString);

        // The signature covers the eight entries put before it, so sign is not part of its own
        // input, and any key added or changed before this call changes the signature.
        String signString = SignUtils.buildSign(map, SkynetContext.getInstance().getConsumerSecret());
        map.put("sign", signString);

        Logger2.debug(logTag, map.toString());

        // EmptyCallback discards the result, so a failed request is neither retried nor reported.
        HttpRequest.send("POST", "ogame_payclick_statistic", map, android.R.raw.loaderror, null,
                new EmptyCallback());
    }
}
