/*
 * Wraps the WeChat SDK. The IWXAPI created in onInitialize serves every share and login, so
 * onInitialize must run before any other call. A share either fetches a template through
 * ShareTemplateManager and turns its chat or timeline part into a web page message with an
 * optional thumbnail, or builds a text or image message from the caller's map. Every share ends in
 * send, which answers OK as soon as sendReq accepts the request, and successful red package shares
 * bump a counter in preferences. Login stores one pending callback, and onResp, reached through
 * handleIntent, exchanges WeChat's code with the platform and answers that callback once.
 */
package com.dornero.android.weixin;

import android.content.Context;
import android.content.Intent;

import com.dornero.android.Skynet;
import com.dornero.android.game.GamePlugin;
import com.dornero.android.weixin.bean.WeChatTemplate;
import com.s1.json.core.JsonMapper;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.utils.PreferenceUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The "weixin" plugin: shares to WeChat (a chat or the timeline) with the platform's share
 * templates (ShareTemplateManager) or the game's own text or image, shares red packages and counts
 * them, and logs in to WeChat for a token. Answers come on the main thread: a share's once WeChat
 * has taken it, a login's when WeChat returns to the app's WXEntryActivity, which hands its intent
 * to {@link #handleIntent(Intent)}.
 */
public class WeixinPlugin extends Plugin implements WeixinInterface, IWXAPIEventHandler {

    /** The share type of the timeline; any other share type goes to a chat. */
    private static final int TIMELINE = Skynet.WeixinMessage.SHARE_TYPE_TIMELINE;
    /** The first WeChat API level that can share to the timeline. */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
    /** WeChat refuses thumbnails above 32 KB. */
    private static final int MAX_THUMB_BYTES = 32 * 1024;
    /**
     * The preferences key of the red package counter: read through redShareCount and written only
     * after a red package share succeeds.
     */
    private static final String RED_SHARE_COUNT_KEY = "wx_red_package_share_count";

    /**
     * Set in onInitialize; every method below dereferences it.
     */
    private IWXAPI api;
    /** The login waiting for WeChat's answer. */
    private PluginCallback pendingLogin;

    @Override
    protected void onInitialize(Context context) {
        // The same app id creates the API and registers the app with WeChat.
        String appId = ChannelManager.getInstance().getString("weixin_app_id");
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    @Override
    public boolean isWeixinTimelineSupported() {
        // Compares the API level WeChat reports with the threshold above.
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    @Override
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    // ---- the forms Skynet.java calls -----------------------------------------------------

    @Override
    public void sendWeixinMessage(final Skynet.WeiXinListener listener) {
        // The listener's onTemplateGot runs whatever the result, OK or ERROR, and the fetched
        // template is not passed on.
        sendWeixinMessage(new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (listener != null) {
                    listener.onTemplateGot();
                }
            }
        });
    }

    @Override
    public void sendWeixinMessage(Skynet.WeixinMessage message) {
        sendWeixinMessage(message, null);
    }

    @Override
    public void sendWeixinMessage(Skynet.WeixinMessage message, Skynet.CallBack callback) {
        // For the platform's template, only msgShareType is used; the message's title, text and
        // image are ignored.
        if (message.isUserDefaultModule) {
            sendWeixinMessage(message.msgShareType, adapt(callback));
            return;
        }
        // The map form compares msg_type and share_type with Integer.equals, so these values must
        // box to Integer to match.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", message.msgTitle);
        map.put("desc", message.msgDescription);
        map.put("share_type", message.msgShareType);
        map.put("msg_type", message.msgType);
        map.put("text", message.fieldText);
        map.put("imageBYTE", message.image);
        sendWeixinMessage(map, adapt(callback));
    }

    @Override
    public void sendWeixinMessage(int shareType) {
        sendWeixinMessage(shareType, (PluginCallback) null);
    }

    @Override
    public void sendWeixinMessage(int shareType, String type, Map<String, Object> extra, Skynet.CallBack callback) {
        sendWeixinMessage(shareType, type, extra, adapt(callback));
    }

    @Override
    public void sendWeixinRedPackageMessage(int shareTo, int num, Skynet.CallBack callback) {
        sendWXRedPackageMessage(shareTo, num, adapt(callback));
    }

    @Override
    public void getWXRedPackageShareCount(Skynet.SkynetCallBack callback) {
        getWeixinShareCount(GamePlugin.answer(callback));
    }

    /** OK calls onSucceeded, anything else onFailed with the message; a null callback is kept null. */
    private static PluginCallback adapt(final Skynet.CallBack callback) {
        if (callback == null) {
            return null;
        }
        return new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                // On failure the result's message is passed on, for example "unknown msg_type 3".
                if (result.getResultCode() == ResultCode.OK) {
                    callback.onSucceeded();
                } else {
                    callback.onFailed(result.getMessage());
                }
            }
        };
    }

    // ---- the forms of Skynet's tasks and MidasPay ------------------------------------------

    /** Fetches the share template of the timeline: OK with the template JSON, or ERROR. */
    @Override
    public void sendWeixinMessage(final PluginCallback callback) {
        // This form always fetches the timeline template and only returns it; nothing is shared.
        ShareTemplateManager.getInstance().fetchShareTemplate(TIMELINE, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                postResult(callback, result);
            }
        });
    }

    /** Shares the platform's template for the share type (1 the timeline, else a chat). */
    @Override
    public void sendWeixinMessage(final int shareType, final PluginCallback callback) {
        ShareTemplateManager.getInstance().fetchShareTemplate(shareType, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                // A failed fetch is passed through unchanged.
                if (result.getResultCode() != ResultCode.OK) {
                    postResult(callback, result);
                    return;
                }
                // parseTemplate may return null, and shareTemplate then answers ERROR; with no
                // extra map, no placeholders are filled.
                shareTemplate(parseTemplate(result.getMessage()), shareType, null,
                        ShareTemplateManager.shareIconPath, callback);
            }
        });
    }

    /**
     * Shares the game's message: keys title, desc, share_type (1 the timeline, else a chat),
     * msg_type (1 text, 2 image), text and imageBYTE.
     */
    @Override
    public void sendWeixinMessage(Map<String, Object> message, PluginCallback callback) {
        Object msgType = message.get("msg_type");
        WXMediaMessage msg;
        // Only an Integer 1 matches, so a Long 1 or the String "1" ends in ERROR; for example,
        // msg_type 3 answers "unknown msg_type 3".
        if (Integer.valueOf(1).equals(msgType)) {
            String text = (String) message.get("text");
            msg = new WXMediaMessage(new WXTextObject(text));
            // A missing desc falls back to the text itself.
            msg.description = message.get("desc") != null ? (String) message.get("desc") : text;
        } else if (Integer.valueOf(2).equals(msgType)) {
            msg = new WXMediaMessage(new WXImageObject((byte[]) message.get("imageBYTE")));
            msg.description = (String) message.get("desc");
        } else {
            postResult(callback, new PluginResult2(ResultCode.ERROR, "unknown msg_type " + msgType));
            return;
        }
        msg.title = (String) message.get("title");
        // Only a share_type equal to the timeline's Integer is sent there; any other value, or
        // none, is sent as 0, which send routes to a chat.
        send(msg, Integer.valueOf(TIMELINE).equals(message.get("share_type")) ? TIMELINE : 0, callback);
    }

    /**
     * Shares the template tagged type, with each "{key}" of its texts and link replaced by the
     * extra value of that key.
     */
    @Override
    public void sendWeixinMessage(final int shareType, final String type, final Map<String, Object> extra,
            final PluginCallback callback) {
        ShareTemplateManager.getInstance().loadTemplate(type, new PluginCallback() {
            @Override
            public void onHandlePluginResult(final PluginResult2 result) {
                // There are two failure shapes: a non-OK code keeps its own message, while OK with
                // no data becomes "no share template " plus the type.
                if (result.getResultCode() != ResultCode.OK || result.getData() == null) {
                    postResult(callback, new PluginResult2(ResultCode.ERROR, result.getResultCode() == ResultCode.OK
                            ? "no share template " + type : result.getMessage()));
                    return;
                }
                final WeChatTemplate template = result.getData();
                // cacheIcon and the file read in shareTemplate run on RequestHelper's executor,
                // not on the thread that delivered the template.
                RequestHelper.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        WeChatTemplate.Share share = shareType == TIMELINE ? template.wt_friends : template.wt_session;
                        // The path is unique per share type and template type; for example share
                        // type 1 with type "invite" gives CACHE_DIR + "1_invite_" + shareIconName,
                        // so templates do not overwrite each other's icon.
                        String iconPath = SdkConfig.CACHE_DIR + shareType + "_" + type + "_"
                                + ShareTemplateManager.shareIconName;
                        // With no share part, null is passed as the image URL; shareTemplate then
                        // answers ERROR anyway.
                        ShareTemplateManager.getInstance().cacheIcon(iconPath, share == null ? null : share.img_url);
                        shareTemplate(template, shareType, extra, iconPath, callback);
                    }
                });
            }
        });
    }

    /** Shares the platform's red package template for num packages; each share taken is counted. */
    @Override
    public void sendWXRedPackageMessage(final int shareTo, int num, final PluginCallback callback) {
        ShareTemplateManager.getInstance().fetchRedBagTemplate(shareTo, num, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (result.getResultCode() != ResultCode.OK) {
                    postResult(callback, result);
                    return;
                }
                shareTemplate(parseTemplate(result.getMessage()), shareTo, null,
                        ShareTemplateManager.redShareIconPath, new PluginCallback() {
                            @Override
                            public void onHandlePluginResult(PluginResult2 shared) {
                                if (shared.getResultCode() == ResultCode.OK) {
                                    // Locked on the plugin so two successes at once cannot read
                                    // the same count and lose an increment.
                                    synchronized (WeixinPlugin.this) {
                                        // For example, a stored count of 4 becomes 5; only a share
                                        // that send answered OK is counted.
                                        PreferenceUtils.putLong(RED_SHARE_COUNT_KEY, redShareCount() + 1);
                                    }
                                }
                                if (callback != null) {
                                    callback.onHandlePluginResult(shared);
                                }
                            }
                        });
            }
        });
    }

    /** OK with the number of red package shares WeChat has taken, as text. */
    @Override
    public void getWeixinShareCount(PluginCallback callback) {
        // Answered at once from the stored counter, with no request.
        postResult(callback, new PluginResult2(ResultCode.OK, String.valueOf(redShareCount())));
    }

    /**
     * Logs in to WeChat; the platform exchanges the login code for WeChat's token. OK with the
     * JSON {"access_token", "open_id"}, CANCEL when the player declines, else ERROR.
     */
    @Override
    public void getWeixinLoginAccessToken(PluginCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds; onResp does not check it.
        req.state = String.valueOf(System.currentTimeMillis());
        // A second login before the first is answered replaces the pending callback, so the first
        // one is never answered.
        synchronized (this) {
            pendingLogin = callback;
        }
        // If WeChat refuses the request, ERROR is answered at once and the pending callback is
        // cleared.
        if (!api.sendReq(req)) {
            answerLogin(new PluginResult2(ResultCode.ERROR, "weixin login failed"));
        }
    }

    // ---- WeChat's answers --------------------------------------------------------------------

    /** Called by the app's WXEntryActivity with the intent WeChat started it with. */
    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share responses are ignored, because send has already answered those.
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        // -2 is the SDK's user-cancel code (BaseResp.ErrCode.ERR_USER_CANCEL).
        if (resp.errCode == -2) {
            answerLogin(new PluginResult2(ResultCode.CANCEL));
            return;
        }
        if (resp.errCode != 0) {
            answerLogin(new PluginResult2(ResultCode.ERROR, "weixin login error " + resp.errCode));
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", ((SendAuth.Resp) resp).code);
        params.put("consume_key", ChannelManager.getInstance().getConsumeKey());
        RequestHelper.request("GET", "Weixin/access_token", params, 257, null, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // For example, {"result":{"access_token":"a","open_id":"b"}} answers OK with
                    // the inner object's text; a missing result or a non-String response answers
                    // "json error".
                    JSONObject token = new JSONObject((String) response).getJSONObject("result");
                    answerLogin(new PluginResult2(ResultCode.OK, token.toString()));
                } catch (Exception e) {
                    answerLogin(new PluginResult2(ResultCode.ERROR, "json error"));
                }
            }

            @Override
            public void onFailure(ServerError error) {
                answerLogin(new PluginResult2(ResultCode.ERROR, error.toString()));
            }
        });
    }

    // ---- helpers ---------------------------------------------------------------------------

    private void answerLogin(PluginResult2 result) {
        // The callback is taken and cleared under the lock, so only the first answer reaches it
        // and later answers find null.
        PluginCallback callback;
        synchronized (this) {
            callback = pendingLogin;
            pendingLogin = null;
        }
        postResult(callback, result);
    }

    private static long redShareCount() {
        // A negative stored value reads as 0.
        return Math.max(PreferenceUtils.getLong(RED_SHARE_COUNT_KEY), 0);
    }

    /** The template in a wechat_share_config reply, or null. */
    private static WeChatTemplate parseTemplate(String reply) {
        try {
            // Expects {"result":{...}}; any parse or mapping exception gives null.
            String result = new JSONObject(reply).getJSONObject("result").toString();
            return new JsonMapper().fromJson(result, WeChatTemplate.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shares the template's web page for the share type, with the icon file as its thumbnail. */
    private void shareTemplate(WeChatTemplate template, int shareType, Map<String, Object> extra, String iconPath,
            PluginCallback callback) {
        // The timeline uses wt_friends and any other share type uses wt_session; a null template
        // or a missing part ends in ERROR.
        WeChatTemplate.Share share = template == null ? null : shareType == TIMELINE ? template.wt_friends : template.wt_session;
        if (share == null) {
            postResult(callback, new PluginResult2(ResultCode.ERROR, "分享失败"));
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(fill(share.url, extra)));
        msg.title = fill(share.title, extra);
        msg.description = fill(share.desc, extra);
        File icon = new File(iconPath);
        // A thumbnail is attached only when the file exists and is at most 32 KB; otherwise the
        // message goes without thumbData.
        if (icon.isFile() && icon.length() <= MAX_THUMB_BYTES) {
            try (FileInputStream in = new FileInputStream(icon)) {
                byte[] thumb = new byte[(int) icon.length()];
                // A single read is made; a short read leaves no thumbnail rather than partial
                // bytes.
                msg.thumbData = in.read(thumb) == thumb.length ? thumb : null;
            } catch (Exception e) {
                // A read error leaves thumbData unset, and the share still goes out.
                e.printStackTrace();
            }
        }
        send(msg, shareType, callback);
    }

    private static String fill(String text, Map<String, Object> extra) {
        // Without an extra map the text is returned as is, placeholders included.
        if (text == null || extra == null) {
            return text;
        }
        for (Map.Entry<String, Object> e : extra.entrySet()) {
            // For example, "Join {name}" with name=Ann gives "Join Ann"; a null value is written
            // as "null".
            text = text.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
        }
        return text;
    }

    /** Sends the message to the timeline (share type 1) or a chat: OK once WeChat takes it. */
    private void send(WXMediaMessage msg, int shareType, PluginCallback callback) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is unique per millisecond.
        req.transaction = "skynet" + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareType == TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // OK means sendReq accepted the request, not that the player completed the share.
        postResult(callback, api.sendReq(req) ? new PluginResult2(ResultCode.OK)
                : new PluginResult2(ResultCode.ERROR, "分享失败"));
    }
}
