/*
 * Drives WeChat sharing, red packages and login through Skynet's static API under Robolectric,
 * then checks what reached the WeChat SDK. The SDK's requests collect in the static list
 * WXAPIFactory.sent, which is emptied before each test. Most checks first read the callback's
 * answer from the inherited got list with next(got). They then fetch the n-th recorded request
 * with sent(n) and compare its scene, media object, description or title. The login test is
 * different: it follows the plugin's launch of WXEntryActivity and builds that activity with the
 * launch intent, which is what delivers the token answer.
 */
package com.dornero.android.weixin;

import static com.dornero.android.activity.GameFixture.await;
import static com.dornero.android.activity.GameFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornero.android.Skynet;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.wxapi.WXEntryActivity;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** WeChat shares, red packages and login through Skynet and the "weixin" plugin. */
@RunWith(RobolectricTestRunner.class)
public class WeixinTest extends GameFixture {
    @Before
    public void setUp() throws Exception {
        // The list is static and outlives each test, so without this clear sent(1) could return a
        // request left by an earlier test.
        WXAPIFactory.sent.clear();
    }

    @Test
    public void gameMessagesShareAsTextOrImage() throws Exception {
        assertTrue(Skynet.isWeixinTimelineSupported());
        Skynet.WeixinMessage text = new Skynet.WeixinMessage();
        text.msgType = Skynet.WeixinMessage.TYPE_TEXT;
        text.msgShareType = Skynet.WeixinMessage.SHARE_TYPE_FRIENDS;
        text.fieldText = "hello";
        Skynet.sendWeixinMessage(text, callBack());
        assertEquals("ok", next(got));
        // Requests are counted from 1 in the order this test sent them, so the image share below
        // is request 2.
        SendMessageToWX.Req req = sent(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);

        Skynet.WeixinMessage image = new Skynet.WeixinMessage();
        image.msgType = Skynet.WeixinMessage.TYPE_IMAGE;
        image.msgShareType = Skynet.WeixinMessage.SHARE_TYPE_TIMELINE;
        image.image = new byte[] {1, 2, 3};
        // This overload takes no callback, so the only sign the share went out is the second
        // request that sent(2) waits for.
        Skynet.sendWeixinMessage(image);
        req = sent(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(3, ((WXImageObject) req.message.mediaObject).imageData.length);
    }

    @Test
    public void templateSharesUseThePlatformTemplates() throws Exception {
        // Only onTemplateGot is overridden; its "template" answer shows the platform templates
        // arrived before any template share below uses them.
        Skynet.sendWeixinMessage(new Skynet.WeiXinListener() {
            @Override
            public void onTemplateGot() {
                got.add("template");
            }
        });
        assertEquals("template", next(got));

        Skynet.WeixinMessage module = new Skynet.WeixinMessage();
        // The message sets no type or text, so the description, the download link ending
        // "download/app.apk" and the thumbnail checked below all come from the template. The
        // timeline scene gives "Come and play ..." here, while the friends scene on the next share
        // gives "Play ...".
        module.isUserDefaultModule = true;
        module.msgShareType = Skynet.WeixinMessage.SHARE_TYPE_TIMELINE;
        Skynet.sendWeixinMessage(module, callBack());
        assertEquals("ok", next(got));
        SendMessageToWX.Req req = sent(1);
        assertEquals("Come and play Demo Game with me", req.message.description);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("download/app.apk"));
        assertNotNull(req.message.thumbData);

        Skynet.sendWeixinMessage(Skynet.WeixinMessage.SHARE_TYPE_FRIENDS);
        assertEquals("Play Demo Game with me", sent(2).message.description);

        // Example: template key "score" with the map {score=99} gives the title "New best: 99", so
        // the map's value fills the template.
        Skynet.sendWeixinMessage(1, "score", Collections.<String, Object>singletonMap("score", 99), callBack());
        assertEquals("ok", next(got));
        assertEquals("New best: 99", sent(3).message.title);
        // An unknown template key with null values fails through the callback, and its message
        // names the key.
        Skynet.sendWeixinMessage(1, "nope", null, callBack());
        assertEquals("failed no share template nope", next(got));
    }

    @Test
    public void redPackageSharesAreCounted() throws Exception {
        // answers(got) puts the count into got as a string, which is parsed to compare with the
        // count taken after the share.
        Skynet.getWXRedPackageShareCount(GameFixture.answers(got));
        int before = Integer.parseInt(next(got));
        // One friends share of 5 red packages raises the count by exactly 1, not by 5.
        Skynet.sendWXRedPackageMessage(Skynet.WeixinMessage.SHARE_TYPE_FRIENDS, 5, callBack());
        assertEquals("ok", next(got));
        assertEquals("5 red packages for you", sent(1).message.description);
        Skynet.getWXRedPackageShareCount(GameFixture.answers(got));
        assertEquals(String.valueOf(before + 1), next(got));
    }

    @Test
    public void loginAnswersWeChatsTokenThroughTheEntryActivity() throws Exception {
        WeixinInterface weixin = (WeixinInterface) PluginManager.getInstance(game).getPlugin("weixin");
        weixin.getWeixinLoginAccessToken(result -> got.add(result.getResultCode() + " " + result.getMessage()));
        // The plugin starts the entry activity from its own application context, so the started
        // intent is taken from there and not from the game activity.
        Intent back = GameFixture.nextStartedActivity(((Plugin) weixin).getApplicationContext());
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
        // Setting up the activity with the plugin's intent is what produces the login answer in
        // got.
        Robolectric.buildActivity(WXEntryActivity.class, back).setup();
        String answer = next(got);
        assertTrue(answer, answer.startsWith(PluginResult2.ResultCode.OK + " "));
        // substring(3) drops the result code and its space, so it relies on OK's string form being
        // two characters long.
        JSONObject token = new JSONObject(answer.substring(3));
        assertTrue(token.getString("open_id").startsWith("wx_"));
        assertFalse(token.getString("access_token").isEmpty());
    }

    // ---- helpers ----

    /** The n-th share WeChat has taken, waiting for it. */
    private static SendMessageToWX.Req sent(int n) {
        // await blocks until at least n requests exist, so a share sent from another thread is
        // still seen; n - 1 turns the 1-based count into a list index.
        await(() -> WXAPIFactory.sent.size() >= n);
        return (SendMessageToWX.Req) WXAPIFactory.sent.get(n - 1);
    }

    /**
     * Each call returns a new callback, but both outcomes write to the same got list, so tests
     * tell them apart by the "ok" or "failed " prefix.
     */
    private Skynet.CallBack callBack() {
        return new Skynet.CallBack() {
            @Override
            public void onSucceeded() {
                got.add("ok");
            }

            @Override
            public void onFailed(String errMsg) {
                got.add("failed " + errMsg);
            }
        };
    }
}
