/*
 * Checks SNS posting and the Sina user lists through Skynet against the platform server, which
 * records every post it accepts. Each test first initializes the SDK and waits for its "init"
 * answer. The callbacks turn answers into strings in the shared got queue, which next() takes from
 * in order. The helpers post to QQ and read back the access token the server saw, so the tests can
 * tell when a token is reused, replaced after a clear or a revocation, or taken from a cached QQ
 * session.
 */
package com.dornero.android.sns;

import static com.dornero.android.activity.GameFixture.await;
import static com.dornero.android.activity.GameFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.dornero.android.Skynet;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.ExampleGameActivity;
import com.dornero.android.user.tencent.bean.TencentSession;
import com.google.gson.JsonObject;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import platform.PlatformServer;
import platform.SocialPaths;

/** SNS posts and Sina lists through Skynet, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SnsTest extends GameFixture {
    /**
     * One day in milliseconds (86,400,000). The long literal keeps 100 * DAY (8,640,000,000) from
     * overflowing int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private byte[] image;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory the tests run in.
        image = Files.readAllBytes(Paths.get("stubs/platform/data/share_icon.png"));
        Skynet.initialize(game, ExampleGameActivity.SETTINGS, new Skynet.SkynetInterface() {
            @Override
            public void onSdkInitializeCompleted() {
                got.add("init");
            }
        }, true);
        // Initialization answers asynchronously, so each test waits until "init" has been taken
        // from the queue.
        assertEquals("init", next(got));
    }

    @Test
    public void postsReachThePlatformWithTheirImageAndRenrenIsNotSupported() throws Exception {
        // The post types used here: 1 goes to Sina, 3 to QQ and 2 to Renren, which is refused
        // before reaching the platform.
        Skynet.postSnsMsg(game, 1, "hello sina", image, post());
        assertEquals("posted", next(got));
        // The key and value arrays become extra fields of the post, which is why the QQ post below
        // carries level "7".
        Skynet.postSnsMsg(game, 3, "hello qq", image, new String[] {"level"}, new String[] {"7"}, post());
        assertEquals("posted", next(got));
        Skynet.postSnsMsg(game, 2, "hello renren", image, post());
        assertEquals("failed not supported", next(got));
        List<JsonObject> posts = PlatformServer.snsPosts();
        // Only two posts are recorded, because the refused Renren post never reaches the server.
        assertEquals(2, posts.size());
        assertEquals("1", posts.get(0).get("sns_type").getAsString());
        assertEquals("hello sina", posts.get(0).get("content").getAsString());
        assertTrue(posts.get(0).get("image_size").getAsInt() > 0);
        assertEquals("3", posts.get(1).get("sns_type").getAsString());
        assertEquals("7", posts.get(1).get("level").getAsString());
        assertTrue(posts.get(1).get("image_size").getAsInt() > 0);
    }

    @Test
    public void clearingTheTokenMakesTheNextPostAskAgain() throws Exception {
        String first = postQQ();
        // A second post reuses the stored QQ token. After clearSnsToken(3) the next post has to
        // get a new one.
        assertEquals(first, postQQ());
        Skynet.clearSnsToken(3);
        assertNotEquals(first, postQQ());
    }

    @Test
    public void sinaListsArePagedByCursor() throws Exception {
        Skynet.getSinaFollowers(game, 0, sina());
        // Cursor 0 asks for the first page, and next_cursor 2 is where the next page starts. A
        // next_cursor of -1 marks the last page.
        assertEquals("Ada,Bo next 2", next(got));
        Skynet.getSinaFollowers(game, 2, sina());
        assertEquals("Cai next -1", next(got));
        Skynet.getSinaFriends(game, 0, sina());
        assertEquals("Bo,Dan next -1", next(got));
        Skynet.getSinaBilateral(game, 0, sina());
        assertEquals("Bo next -1", next(got));
    }

    @Test
    public void anInvalidTokenIsReplacedOnceAndAnsweredOnce() throws Exception {
        String revoked = postQQ();
        SocialPaths.revokeSnsToken(revoked);
        // The revoked QQ token is replaced and the post still succeeds.
        assertNotEquals(revoked, postQQ());
        // The replaced token must produce one answer only, not a second one after the retry.
        quiet();

        Skynet.postSnsMsg(game, 1, "sina", image, post());
        assertEquals("posted", next(got));
        String platformToken = last().get("access_token").getAsString();
        SocialPaths.revokeSnsToken(platformToken);
        Skynet.postSnsMsg(game, 1, "sina again", image, post());
        // A revoked Sina platform token is not replaced. The post fails with an error containing
        // 2001, answered once.
        assertTrue(next(got).contains("2001"));
        quiet();
        // Three posts are counted: the two QQ posts and the first Sina one.
        assertEquals(3, PlatformServer.snsPosts().size());
    }

    @Test
    public void aCachedQQTokenLastsItsExpiresInSeconds() throws Exception {
        // The cached session lasts 7,776,000 seconds, which is 90 days. Got 10 days ago, it is
        // still valid and its token is used. Got 100 days ago, it has expired and a new token is
        // fetched.
        cacheQQSession("fresh_token", System.currentTimeMillis() - 10 * DAY);
        assertEquals("fresh_token", postQQ());
        cacheQQSession("old_token", System.currentTimeMillis() - 100 * DAY);
        assertNotEquals("old_token", postQQ());
    }

    // ---- helpers ----

    /** Posts to QQ and answers the access token the platform got. */
    private String postQQ() throws Exception {
        Skynet.postSnsMsg(game, 3, "qq", image, post());
        assertEquals("posted", next(got));
        // The token is read from the post the server recorded last, so it is the one this post
        // actually used.
        return last().get("access_token").getAsString();
    }

    private static JsonObject last() {
        List<JsonObject> posts = PlatformServer.snsPosts();
        // Assumes at least one post was recorded; an empty list throws.
        return posts.get(posts.size() - 1);
    }

    /** A QQ session of 90 days, got at the time given, as the QQ login caches it. */
    private static void cacheQQSession(String token, long gotTime) {
        TencentSession s = new TencentSession();
        s.openid = "OPENID";
        s.access_token = token;
        s.expires_in = "7776000";
        s.gotTime = gotTime;
        // The channel value and the preference are both set, matching what the QQ login leaves
        // after a real login.
        ChannelManager.getInstance().setValue("tencentNeedLogin", "false");
        PreferenceUtils.putString("KEY_TENCENT_CACHE", s.toString());
    }

    /** Fails if another answer comes within half a second. */
    private void quiet() {
        // await with a 500 ms limit returns false when got stays empty that long. A true result
        // means an extra answer arrived.
        assertFalse("answered again", await(() -> !got.isEmpty(), 500));
    }

    private Skynet.PostSnsCallback post() {
        return new Skynet.PostSnsCallback() {
            @Override
            public void onPostSnsSuccess() {
                got.add("posted");
            }

            @Override
            public void onPostSnsFailed(String errMsg) {
                got.add("failed " + errMsg);
            }
        };
    }

    private Skynet.SinaCallback sina() {
        return new Skynet.SinaCallback() {
            @Override
            public void onSinaUsersGot(Skynet.SinaUsers users) {
                StringBuilder names = new StringBuilder();
                for (Skynet.SinaUser u : users.player) {
                    // Names are joined with commas and no trailing separator, for example
                    // "Ada,Bo".
                    names.append(names.length() > 0 ? "," : "").append(u.name);
                }
                // The result reads "<names> next <cursor>", for example "Cai next -1" on the last
                // page.
                got.add(names + " next " + users.next_cursor);
            }

            @Override
            public void onFailed(String errMsg) {
                got.add("failed " + errMsg);
            }
        };
    }
}
