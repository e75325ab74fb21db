/*
 * Declares the WeChat calls. sendWeixinMessage has nine overloads, told apart by share type,
 * message object or map, and extra fields. They report through a Skynet callback, a PluginCallback
 * or nothing.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.dornero.android.Skynet;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

/**
 * The "weixin" plugin: WeChat sharing, red packages and login token.
 */
public interface WeixinInterface {
    boolean isWeixinTimelineSupported();

    boolean isWXAppInstalled();

    void sendWeixinMessage(Skynet.WeiXinListener listener);

    void sendWeixinMessage(Skynet.WeixinMessage message);

    void sendWeixinMessage(Skynet.WeixinMessage message, Skynet.CallBack callback);

    void sendWeixinMessage(int shareType);

    void sendWeixinMessage(int shareType, String type, Map<String, Object> extra,
            Skynet.CallBack callback);

    void sendWeixinMessage(PluginCallback callback);

    void sendWeixinMessage(int shareType, PluginCallback callback);

    void sendWeixinMessage(Map<String, Object> message, PluginCallback callback);

    void sendWeixinMessage(int shareType, String type, Map<String, Object> extra,
            PluginCallback callback);

    /**
     * The red package share exists under two names, one per callback style, and each takes a
     * target and a count.
     */
    void sendWeixinRedPackageMessage(int shareTo, int num, Skynet.CallBack callback);

    void sendWXRedPackageMessage(int shareTo, int num, PluginCallback callback);

    /**
     * Share counts likewise come in a Skynet form and a PluginCallback form.
     */
    void getWXRedPackageShareCount(Skynet.SkynetCallBack callback);

    void getWeixinShareCount(PluginCallback callback);

    void getWeixinLoginAccessToken(PluginCallback callback);
}
