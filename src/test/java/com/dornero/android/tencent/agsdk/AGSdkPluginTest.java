/*
 * Shows a board notice through Skynet's AGSDK call and hides it again. The test puts a one-notice
 * board into the SDK's static boards map before asking for board "board_1". It then waits on
 * NoticeModule.showing, which holds the notice dialog while it is open and is null once it is
 * hidden.
 */
package com.dornero.android.tencent.agsdk;

import static org.junit.Assert.assertEquals;

import com.dornero.android.Skynet;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.ExampleGameActivity;
import com.tencent.agsdk.api.AGSDKApi;
import com.tencent.agsdk.api.NoticeInfo;
import com.tencent.agsdk.module.notice.NoticeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Vector;

/** The AGSDK notice ("agsdk_notice") shows the board's notice when game_config allows, and hides. */
@RunWith(RobolectricTestRunner.class)
public class AGSdkPluginTest {
    @Test
    public void boardNoticeShowsAndHides() {
        // This class does not extend GameFixture, so it starts its own game activity.
        ExampleGameActivity game = GameFixture.start();
        NoticeInfo info = new NoticeInfo();
        info.mNoticeContent = "Double gold today";
        Vector<NoticeInfo> board = new Vector<>();
        board.add(info);
        // The notice call looks up the board by the id passed below, so the key must match
        // "board_1".
        AGSDKApi.boards.put("board_1", board);

        Skynet.showAGSDKNotice(game, 1, "board_1", new HashMap<String, Object>());
        GameFixture.await(() -> NoticeModule.showing != null && NoticeModule.showing.isShowing());
        // The notice is the dialog shown last, which ties NoticeModule.showing to a real shown
        // dialog.
        assertEquals(NoticeModule.showing, ShadowDialog.getLatestDialog());
        Skynet.hideAGSDKScrollNotice(game);
        // Hiding is asynchronous; the test only passes once the module has dropped its dialog.
        GameFixture.await(() -> NoticeModule.showing == null);
    }
}
