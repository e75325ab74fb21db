/*
 * Builds pipe-separated tracking keys for activity events. Each key is logged, then sent as the
 * single KEY entry of a map to DsStateV2API.MutableFlow. The shared instance comes from
 * getInstance, which creates it under LOCK on first use. The constructor reads gid, pid, app id
 * and channel id once, so those cached values appear in every later key from that instance. Each
 * key starts with MutableFlow|BaibaoBox| and ends with the time in whole seconds.
 */
package com.dornero.android.activity.v3;

import android.content.Context;

import com.dsstate.v2.DsStateV2API;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.util.LogUtil;

import java.util.LinkedHashMap;

/**
 * 活动相关v2数数代理
 */
public final class DsTrackProxy {

    /**
     * A zero-length array used only as the monitor for creating instance.
     */
    private static byte[] LOCK = new byte[0];

    public static DsTrackProxy getInstance() {
        // The second check inside the lock stops a thread that waited on LOCK from replacing an
        // instance another thread just made.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DsTrackProxy();
                }
            }
        }
        return instance;
    }

    private static DsTrackProxy instance = null;

    /** 游戏id */
    private String gid;
    /** 用户id */
    private String pid;
    /** 应用id */
    private String appId;
    /** 渠道id */
    private String channelId;

    /**
     * A null extend value is kept as null and prints as "null" wherever it is joined into a key.
     */
    public DsTrackProxy() {
        UserInterface user = (UserInterface) PluginManager.getInstance((Context) null).getPlugin("user");
        this.gid = (String) user.getExtendValue("GID");
        this.pid = (String) user.getExtendValue("PID");
        this.appId = ChannelManager.getInstance().getAppId();
        this.channelId = ChannelManager.getInstance().getChannelId();

    }

    /** 显示活动入口 */
    public final void trackShowEntrance(long activityId, String activityName, String activityType) {
        // For example, trackShowEntrance(7, "Gift", "bag") at 5000 ms gives
        // MutableFlow|BaibaoBox|showActivityEntrance|7|Gift|bag|<gid>|<appId>|<channelId>|5; this
        // key carries no pid.
        String key = "MutableFlow|BaibaoBox|showActivityEntrance|" + activityId + "|" + activityName + "|" + activityType + "|" + this.gid + "|" + this.appId
                + "|" + this.channelId + "|" + System.currentTimeMillis() / 1000;
        LinkedHashMap<String, String> kv = new LinkedHashMap<>();
        kv.put("KEY", key);
        LogUtil.info("Activity_h5_DstrackV2Proxy", key);
        DsStateV2API.MutableFlow(kv);
    }

    /** 显示活动页面 */
    public final void trackShowView(String activityId, String url) {
        // The field order is activity id, url, gid, appId, pid, channelId, then seconds.
        String key = "MutableFlow|BaibaoBox|showActivityView|" + activityId + "|" + url + "|" + this.gid + "|" + this.appId + "|" + this.pid + "|"
                + this.channelId + "|" + System.currentTimeMillis() / 1000;
        LinkedHashMap<String, String> kv = new LinkedHashMap<>();
        kv.put("KEY", key);
        LogUtil.info("Activity_h5_DstrackV2Proxy", key);
        DsStateV2API.MutableFlow(kv);
    }

    /** 参与活动事件: event key, activity id and sign, the first prize got, and result "1" (joined) or "0" */
    public final void trackJoinEvent(String type, String actId, String actName, String pzIdentity, String pzName, int pzNum, String pzType, String result) {
        // After channelId come type and result, then prize identity, name, count and type, and
        // finally seconds.
        String key = "MutableFlow|BaibaoBox|joinEvent|" + actId + "|" + actName + "|" + this.gid + "|" + this.appId + "|" + this.pid + "|" + this.channelId + "|" + type
                + "|" + result + "|" + pzIdentity + "|" + pzName + "|" + pzNum + "|" + pzType + "|" + System.currentTimeMillis() / 1000;
        LinkedHashMap<String, String> kv = new LinkedHashMap<>();
        kv.put("KEY", key);
        LogUtil.info("Activity_h5_DstrackV2Proxy", key);
        DsStateV2API.MutableFlow(kv);
    }

    /** 参与活动事件 */
    private void trackJoinEventBrief(String status, String eventId, String activityName, String type, String customEventId) {
        // Shares the joinEvent tag with trackJoinEvent, but puts status before type and ends with
        // customEventId, giving 13 fields against 16.
        String key = "MutableFlow|BaibaoBox|joinEvent|" + eventId + "|" + activityName + "|" + this.gid + "|" + this.appId + "|" + this.pid + "|" + this.channelId + "|"
                + status + "|" + type + "|" + customEventId + "|" + System.currentTimeMillis() / 1000;
        LinkedHashMap<String, String> kv = new LinkedHashMap<>();
        kv.put("KEY", key);
        LogUtil.info("Activity_h5_DstrackV2Proxy", key);
        DsStateV2API.MutableFlow(kv);
    }

    /**
     * Sends a key the caller built, using the same map, log and MutableFlow steps as the instance
     * methods.
     */
    private static void track(String key) {
        LinkedHashMap<String, String> kv = new LinkedHashMap<>();
        kv.put("KEY", key);
        LogUtil.info("Activity_h5_DstrackV2Proxy", key);
        DsStateV2API.MutableFlow(kv);
    }

}
