/*
 * After passing creation to the SDK, builds a scrolling column with a log view and one button per
 * entry of the command map. The SDK is initialized only while it reports init as not completed.
 * Buttons and run(...) both use the same map, and every outcome ends in show(...). Each lifecycle
 * method forwards to the matching Skynet hook.
 */
package com.dornero.android.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetUser;
import com.dornero.android.VipUserInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The README's example game: not part of the SDK. It stands for the game that the splash screen
 * starts by the string resource g_class_name. It initializes the SDK and calls its lifecycle hooks
 * as a game does, and offers the SDK's jobs as a command list: one button each, or {@link #run}.
 */
public class ExampleGameActivity extends Activity {
    /** The settings the example game gives to Skynet.initialize (the stand-in server's demo app). */
    public static final SkynetSettings SETTINGS = new SkynetSettings("demo_app_key", "demo_app_secret", "demo");
    /**
     * The product id used by both purchaseProduct and isProductPurchased, so the second reports on
     * what the first bought.
     */
    static final String PRODUCT = "com.dornero.demo.gold100";

    TextView log;
    /**
     * Command name to action. LinkedHashMap keeps the order of addCommands, which is the order of
     * the buttons on screen.
     */
    final Map<String, Runnable> commands = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application hook is called from the activity here, before the activity hook, so
        // application-level setup comes first.
        Skynet.onApplicationCreate(getApplication());
        Skynet.onActivityCreate(this);
        // The map must be filled before the loop below, which makes one button per key.
        addCommands();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        list.addView(log);
        for (String name : commands.keySet()) {
            Button button = new Button(this);
            button.setText(name);
            // name is a fresh variable on each pass, so each button's lambda runs its own command.
            button.setOnClickListener(v -> run(name));
            list.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        show("Example game started");
        // This guard stops a recreated activity, for example after a rotation, from initializing
        // the SDK again. The callbacks only log.
        if (!Skynet.isSdkInitCompleted()) {
            Skynet.initialize(this, SETTINGS, new Skynet.SkynetInterface() {
                @Override
                public void onUserLoggedIn(SkynetUser skynetUser) {
                    show("logged in");
                }

                @Override
                public void onSdkInitializeCompleted() {
                    show("SDK initialized, channel " + Skynet.getChannelId());
                }
            }, false);
        }
    }

    /** Runs one command of the list by its name. */
    public void run(String name) {
        show("> " + name);
        // A name that is not in the map returns null here and throws NullPointerException.
        commands.get(name).run();
    }

    void addCommands() {
        commands.put("login", () -> Skynet.showLoginView(this, "", new Skynet.LoginListener() {
            public void onLoginCanceled() { show("login canceled"); }
            // KEY_USERNAME is used unqualified, so it resolves through the LoginListener type this
            // class implements.
            public void onUserLoggedIn(Bundle info) { show("logged in as " + info.getString(KEY_USERNAME)); }
        }));
        commands.put("isAuthorized", () -> show("authorized: " + Skynet.isAuthorized()));
        commands.put("checkUpdate", () -> Skynet.checkUpdate(new HashMap<>(), answer("checkUpdate")));
        commands.put("getGameConfig", () -> Skynet.getGameConfig(1, new HashMap<>(), answer("getGameConfig")));
        commands.put("getChargePointConfig", () -> Skynet.getChargePointConfig(new HashMap<>(), answer("getChargePointConfig")));
        // The save sends the bytes of "level=3" in the platform default charset. Its callback logs
        // the success flag and error.
        commands.put("saveGameData", () -> Skynet.saveGameData("", "level=3".getBytes(), (ok, err) -> show("saved: " + ok + " " + err)));
        // A null payload logs as nothing. Otherwise the bytes are decoded with the default
        // charset, so the "level=3" saved above reads back the same.
        commands.put("downloadGameData", () -> Skynet.downloadGameData("", (ok, data) -> show("downloaded: " + ok + " " + (data == null ? "" : new String(data)))));
        commands.put("postFeedback", () -> Skynet.postFeedback("player@example.com", "Nice game", new Skynet.FeedbackCallback() {
            public void onPostSucceeded() { show("feedback posted"); }
            public void onPostFailed(String errMsg) { show("feedback failed: " + errMsg); }
        }));
        commands.put("showAboutPage", Skynet::showAboutPage);
        // The purchase uses this activity as context. The callbacks log the product id and, on
        // failure, the error message.
        commands.put("purchaseProduct", () -> Skynet.purchaseProduct(this, PRODUCT, new Skynet.PurchaseCallback() {
            public void onPurchaseSucceeded(String id) { show("purchased " + id); }
            public void onPurchaseFailed(String id, String errMsg) { show("purchase of " + id + " failed: " + errMsg); }
        }));
        commands.put("isProductPurchased", () -> show("purchased: " + Skynet.isProductPurchased(PRODUCT)));
        commands.put("getPredictPayment", () -> Skynet.getPredictPayment(new HashMap<>(), answer("getPredictPayment")));
        commands.put("showRedeemView", () -> Skynet.showRedeemView(this, new Skynet.RedeemListener() {
            public void onRedeemSucceed(String productId) { show("redeemed " + productId); }
            public void onRedeemFail(String errMsg) { show("redeem failed: " + errMsg); }
        }));
        commands.put("isSoundEnabled", () -> show("sound: " + Skynet.isSoundEnabled()));
        commands.put("getVipInfo", () -> Skynet.getVipInfo(new Skynet.OnVipUserInfo() {
            public void onSucceeded(boolean isVip, VipUserInfo info) { show("vip: " + isVip); }
            public void onFailed() { show("vip info failed"); }
        }));
        commands.put("reportScore", () -> Skynet.reportScore(100, "main"));
        commands.put("getActivityList", () -> Skynet.getActivityList(1, answer("getActivityList")));
        commands.put("getNoticeContent", () -> Skynet.getNoticeContent(new Skynet.OnNoticeCallBack() {
            public void onSucceeded(java.util.List<com.dornero.android.SkynetNotice> notices) { show("notices: " + notices.size()); }
            public void onFailed(String errMsg) { show("notices failed: " + errMsg); }
        }));
        commands.put("sendWeixinMessage", () -> Skynet.sendWeixinMessage(Skynet.WeixinMessage.SHARE_TYPE_FRIENDS));
        commands.put("onActionReportEvent", () -> Skynet.onActionReportEvent(1, new HashMap<>()));
        commands.put("showExit", () -> Skynet.showExit(this, new Skynet.ExitCallback() {
            // Closing the activity after the user confirms is this game's choice. A cancel only
            // logs.
            public void onExitConfirmed() { show("exit confirmed"); finish(); }
            public void onExitCanceled() { show("exit canceled"); }
        }));
    }

    /**
     * One shared adapter for all string-result calls: the data or error is logged under the
     * command's name.
     */
    Skynet.SkynetCallBack answer(String name) {
        return new Skynet.SkynetCallBack() {
            public void onSucceeded(String data) { show(name + ": " + data); }
            public void onFailed(String errMsg) { show(name + " failed: " + errMsg); }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and resume call super first and then the SDK, while pause, stop and destroy call
        // the SDK first and then super. The SDK is set up after the activity and torn down before
        // it.
        Skynet.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Skynet.onResume(this);
    }

    @Override
    protected void onPause() {
        Skynet.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Skynet.onActivityRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent reaches the SDK without being stored with setIntent, so getIntent still
        // returns the original one.
        Skynet.onActivityNewIntent(intent);
    }

    @Override
    protected void onStop() {
        Skynet.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Skynet.onActivityDestroy(this);
        super.onDestroy();
    }

    /** Appends a line to the screen and to standard output, so a start under Robolectric prints it. */
    public void show(String line) {
        // runOnUiThread lets SDK callbacks from any thread append to the TextView. It runs at once
        // when already on the UI thread and is posted otherwise.
        runOnUiThread(() -> log.append(line + "\n"));
        System.out.println("[game] " + line);
    }
}
