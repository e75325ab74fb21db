/*
 * Exposes a game SDK as static calls that route work to plugins looked up by string key from
 * PluginManager, such as "user", "norm", "pay_ledou", "weixin" or "vip". Most calls first run
 * checkInit(), then wrap the plugin call in a Runnable and post it to sApiHandler, one background
 * HandlerThread queue, so plugin work runs there one task at a time and in posting order.
 * initialize() must come first: it creates that queue and posts the task that loads every plugin
 * and sets sHasInitializingDone, which the synchronous getters read before touching a plugin.
 * Results come back through the nested callback types, and sMainHandler is used where a result or
 * a view must reach the main thread. The "pay_ledou" calls and the activity lifecycle hooks run
 * directly on the caller's thread, and the lifecycle hooks reach optional classes by reflection,
 * logging or ignoring any failure.
 */
package com.dornero.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.dsstate.track.DsStateAPI;
import com.privebex.lib.internal.PluginRegistry;
import com.s1.json.core.JsonMapper;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityInterface;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.NoticeInterface;
import com.s1.lib.plugin.interfaces.VipInterface;
import com.s1.lib.plugin.interfaces.VipPurchaseInterface;
import com.s1.lib.plugin.leisure.interfaces.ActivityScoreInterface;
import com.s1.lib.plugin.leisure.interfaces.AgsdkNoticeInterface;
import com.s1.lib.plugin.leisure.interfaces.ContactsInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.ScoreInterface;
import com.s1.lib.plugin.leisure.interfaces.SnsInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract and holding only static members and nested types, so it works as a namespace
 * for the SDK entry points and is never built as an object itself.
 */
public abstract class Skynet {

    /**
     * These deprecated codes use the same numbers, 1 and 2, as POST_SNS_SINA_WEIBO and
     * POST_SNS_RENREN below, so a value from either group reads the same as an int.
     */
    @Deprecated
    public static final int SNS_SINA_WEIBO = 1; // SINA weibo, deprecated
    @Deprecated
    public static final int SNS_RENREN = 2; // renren, deprecated

    /**
     * Network codes for the socialNetworking argument of postSnsMsg; the numbers skip nothing,
     * with 2 kept only as a deprecated entry between 1 and 3.
     */
    public static final int POST_SNS_SINA_WEIBO = 1; // SINA weibo
    @Deprecated
    public static final int POST_SNS_RENREN = 2; // renren, deprecated
    public static final int POST_SNS_TENCENT = 3; // tencent

    /**
     * ACTIVITY_POPUP is the show type that getActivityInfo(OnActivityInfoCallBack) passes to the
     * "activity" plugin; ACTIVITY_ALL_LIST is the other value of the same set.
     */
    public static final int ACTIVITY_ALL_LIST = 0;
    public static final int ACTIVITY_POPUP = 1; //官网弹窗中展示的活动

    /**
     * 游戏音效状态
     */
    public static final int SOUND_STATUS_ON = 1;
    /**
     * getSoundStatus() is documented to return one of these three values, so a caller should
     * compare the result against them and not treat it as a boolean.
     */
    public static final int SOUND_STATUS_OFF = 2;
    public static final int SOUND_STATUS_LAST_SET = 3;

    private static final String TAG = "SkynetApi";
    /**
     * Paired with TYPE_SHARE_TIMELINE (0x01) declared below; the two share-type codes differ only
     * in this low value.
     */
    public static final int TYPE_SHARE_SESSION = 0x02;
    public static final int PURCHASE_VIP_TYPE_MOTH = 0x01;
 



    /************************************************************************
     * Constants
     ************************************************************************/
    /**
     * 发消息到朋友圈
     */
    public static final int TYPE_SHARE_TIMELINE = 0x01;

    /**
     * Constants OnClickadapter when you receiced open vip view
     **/
    public static final int OPEN_VIP_STATE_CLICK_MORE_PRIVILEGE = 0x0A;
    /**
     * Null until the first initialize() and never cleared afterwards, so checkInit() uses null as
     * the "not initialized" signal. Because a single Handler and thread back it, every posted task
     * runs one after another in the order it was posted.
     */
    protected static Handler sApiHandler;
   
    /**
     * Set to true only inside the task that initialize() posts, and never reset to false by this
     * class. Synchronous getters return a default and log a warning while it is false, and
     * onResume/onPause skip queuing plugin work.
     */
    protected static boolean sHasInitializingDone;
    /**
     * Bound to the main Looper when the class loads, so anything posted here runs on the UI thread
     * no matter which thread posts it; used for the init-completed callback, updateUser's early
     * failure, the non-Wi-Fi Toast and showLeaderboard.
     */
    protected static final Handler sMainHandler = new Handler(Looper.getMainLooper());


    /***
     * 支付sdk初始化判断
     */
    static boolean paySdkInitFinish = false;
    static boolean sdkLoginFinish = false;
    static boolean paySdkLogin = false;
    
    /**
     * 检查是否已经初始化
     */
    protected static void checkInit() {
        // Only the existence of the queue is checked, not sHasInitializingDone, so a call made
        // right after initialize() returns passes this check; its task still runs after the init
        // task because both sit on the same queue in order.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }


    /**
     * 【需在主线程调用】初始化，游戏开始时调用，完成后回调 {@link SkynetInterface#onSdkInitializeCompleted()}
     *
     * @param activity  游戏运行的Activity
     * @param settings  平台设置项
     * @param callback  {@link SkynetInterface}回调结果
     * @param autoLogin 是否自动登录
     */
    public static void initialize(Activity activity, SkynetSettings settings, SkynetInterface callback, boolean autoLogin) {
        // The thread is created only on the first call; a later initialize() reuses the same queue
        // and just posts another init task behind any pending work.
        if (sApiHandler == null) {
            HandlerThread apiThread = new HandlerThread("api_call_thread", android.os.Process.THREAD_PRIORITY_FOREGROUND);
            apiThread.start();
            sApiHandler = new Handler(apiThread.getLooper());
        }
        // Everything below runs on the api_call_thread, not on the caller's thread, so
        // initialize() itself returns at once and the caller learns of completion only through the
        // callback.
        Runnable task = new Runnable() {
            public void run() {
               
              
                Log.i(TAG, "run initialize");
                // This is one of the few calls here that hands the Activity to
                // PluginManager.getInstance; most later tasks pass a null Context, and since they
                // run on the same queue they come after this task.
                PluginManager.getInstance(activity).initAllPlugins(activity, settings, callback, autoLogin);
                SkynetDlog.init(activity, ChannelManager.getInstance().getAppId(), settings.consumerKey, settings.channelId,
                        Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                        ChannelManager.getInstance().getSdkVersion());

                // With autoLogin the login runs synchronously on this thread with an empty extras
                // map. Only an OK result sets sHasInitializingDone and posts
                // onSdkInitializeCompleted; any other result leaves both undone, so
                // isSdkInitCompleted() stays false and the getters keep returning defaults.
                if (autoLogin) {
                    // 登录
                    Log.i(TAG, "need auto logined");
                    PluginResult2 result = ((UserInterface) PluginManager.getInstance(activity).getPlugin("user"))
                            .login(activity, new HashMap<String, Object>());

                    if (result.getResultCode() == PluginResult2.ResultCode.OK) {
                        sHasInitializingDone = true;
                        // The completion callback is posted to the main thread so game code
                        // receiving it can touch views, even though the decision was made on the
                        // api thread.
                        sMainHandler.post(new Runnable() {
                            public void run() {
                                callback.onSdkInitializeCompleted();
                            }
                        });
                    }
                } else {
                    // Without autoLogin, initialization counts as done as soon as the plugins and
                    // SkynetDlog have been set up above.
                    sHasInitializingDone = true;
                    sMainHandler.post(new Runnable() {
                        public void run() {
                            callback.onSdkInitializeCompleted();
                        }
                    });
                }
            }
        };
        // Queuing the whole setup means any call made after initialize() returns, and posted to
        // sApiHandler, is guaranteed to run after plugin setup has finished.
        sApiHandler.post(task);
    }

    /**
     * 当游戏执行了onPause()时需要调用该方法
     *
     * @param activity
     */
    public static void onGamePause(Activity activity, SkynetCallBack callback) {
        // Forwards the pause to the "norm" plugin on the api thread, so the plugin sees it after
        // any earlier queued calls rather than at the moment the game pauses.
        Runnable task = new Runnable() {
			@Override
			public void run() {
				((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).onGamePause(activity);
			}
		};
		sApiHandler.post(task);
    }

    /**
     * 检查更新
     *
     */
    public static void checkUpdate(Map<String, Object> extras,SkynetCallBack cb) {
      // The task itself only calls CheckUpdateTask.run() directly, so the update check executes
      // synchronously inside this queued task instead of being posted a second time.
      Runnable task = new Runnable(){

		@Override
		public void run() {
			new CheckUpdateTask(extras, cb).run();
		}
    	  
      };
      sApiHandler.post(task);
    }
    /**
     * 获取当前用户信息
     *
     * @return 用户信息 {@link SkynetUser}
     */
    @Deprecated
    public static SkynetUser getSkynetUser() {
    	// Runs on the caller's thread. checkInit() throws if initialize() was never called;
    	// otherwise the method returns null both before init completes and when the "user" plugin
    	// result is not OK, so a null return alone does not tell the two cases apart.
    	checkInit();
		SkynetUser su = null;
		if (!sHasInitializingDone) {
			printUninitWarning();
		} else {
			PluginResult2 result = ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).getSkynetUser();
			if (result.getResultCode() == PluginResult2.ResultCode.OK) {
				su = result.getData(SkynetUser.class);
			}
		}
		return su;
    }

    @Deprecated
    public static void showOnlinePage(Activity activity) {
    }

    /**
     * 当前活动所在Activity
     *
     * @param activity
     */
    public static void setCurrentActivity(Activity activity) {
       // Stores the current Activity in ChannelManager and passes it to "pay_ledou". Because this
       // is queued, it takes effect after any tasks already waiting.
       checkInit();
        // 当前活动所在Activity
        final Activity a = activity;
        Runnable task = new SetCurrentActivityTask(a);
        sApiHandler.post(task);
    }

    @Deprecated
    public static void showUserSettingsPage() {
    }

    /**
     * 显示登录界面
     *
     * @param activity    {@link Activity}
     * @param extraInfo   附加信息
     * @param callback {@link LoginListener} 登录事件监听器
     */
    @Deprecated
    public static void showLoginView(Activity activity, final String extraInfo, LoginListener callback) {
        // The login view is opened from the api thread; extraInfo reaches the plugin inside a map
        // under the key "reason", the only entry in that map.
        checkInit();
        final Activity a = activity;
        final LoginListener l = callback;
        Runnable task = new Runnable() {
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("reason", extraInfo);
                ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).showLoginView(a, map, l);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 发送反馈
     *
     * @param contact Mobile phone or email
     * @param message 反馈文本
     * @param callback {@link FeedbackCallback}
     */
    public static void postFeedback(final String contact, final String message, final FeedbackCallback callback) {
        // The plugin's postFeedback takes the callback first and then contact and message, so the
        // argument order differs from this method's signature.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).postFeedback(callback, contact, message);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 显示关于界面
     */
    public static void showAboutPage() {
        // Same queued pattern as the other "norm" page calls: checkInit(), then the plugin call on
        // the api thread with no result returned here.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showAboutPage();
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 显示反馈界面
     */
    public static void showFeedbackPage() {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showFeedbackPage();
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 显示使用指南界面
     */
    public static void showGuidePage() {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showGuidePage();
            }
        };
        sApiHandler.post(task);
    }


    /**
     * 显示退出确认界面；SDK未初始化时直接回调确认退出
     *
     * @param activity {@link Activity}
     * @param callback                {@link ExitCallback}
     */
    public static void showExit(final Activity activity, final ExitCallback callback) {
    	// When initialize() was never called there is no queue, so the exit is confirmed at once
    	// on the caller's thread and the game can close; a null callback is allowed in that
    	// branch.
    	Log.i(TAG, "showExit");
    	if (sApiHandler == null) {
    		Log.i("tj","SDK not init ,callback onExitConfirmed");
			if(callback != null){
				callback.onExitConfirmed();
			}
    	}else{
    		// This checkInit() always passes here, since sApiHandler was just seen to be non-null.
    		checkInit();
            final Activity a = activity;
            Runnable task = new Runnable() {
                public void run() {
                    ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showExit(a, callback);
                }
            };
            sApiHandler.post(task);
    	}
    }


    /**
     * 上报分数
     *
     * @param score       分数
     * @param leaderboardIdentifier 已弃用，可传null
     */
    @Deprecated
    public static void reportScore(final float score, final String leaderboardIdentifier) {
        // Deprecated score upload through the "score" plugin; leaderboardIdentifier is passed
        // along unchanged even though its documentation allows null.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((ScoreInterface) PluginManager.getInstance((Context) null).getPlugin("score")).reportScore(score, leaderboardIdentifier);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 上报排行分数
     *
     * @param score             分数
     * @param leaderboardIdentifier 排行榜的标识符，用于识别平台中对应成就
     */
    public static void reportActivityScore(final float score, final String leaderboardIdentifier) {
        // Same as reportScore but through the "activity_score" plugin, where the identifier
        // selects which board the score belongs to.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((ActivityScoreInterface) PluginManager.getInstance((Context) null).getPlugin("activity_score")).reportActivityScore(
                        score, leaderboardIdentifier);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 上报好友排行分数
     *
     * @param score             分数
     * @param leaderboardIdentifier 排行榜的标识符，用于识别平台中对应成就
     */
    public static void reportContactsScore(final float score, final String leaderboardIdentifier) {
        // Friend-board variant routed to the "contacts" plugin; score and identifier are forwarded
        // as given.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((ContactsInterface) PluginManager.getInstance((Context) null).getPlugin("contacts")).reportContactsScore(score, leaderboardIdentifier);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 更新成就
     *
     * @param percentComplete         完成百分比
     * @param achievementIdentifier 成就标识符，用于识别平台中对应成就
     */
    @Deprecated
	public static void updateAchievement(float percentComplete, String achievementIdentifier) {
    	// this method has abandoned
	}

    /**
     * 购买道具
     *
     * @param activity              {@link Activity}
     * @param productIdentifier 产品标识符
     * @param callback          {@link PurchaseCallback}
     */
    public static void purchaseProduct(Activity activity, final String productIdentifier, final PurchaseCallback callback) {
        
        // Runs directly on the caller's thread with no checkInit() and no queue. The anonymous
        // callback is wrapped in LedouPluginResultHandler before reaching the plugin and falls
        // back to the requested id when the plugin reports none.
        final Activity a = activity;
        ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).purchaseProduct(a, productIdentifier, new LedouPluginResultHandler(new PurchaseCallback() {			
			@Override
			public void onPurchaseSucceeded(String productId) {
				// Null or empty ids fall back to the requested id: purchaseProduct(a, "gem_10",
				// cb) with a reported "" gives cb.onPurchaseSucceeded("gem_10"), while a reported
				// "gem_10b" is passed through as "gem_10b".
				if(productId == null || productId.equals("")){
					if(callback != null){
						callback.onPurchaseSucceeded(productIdentifier);
					}
				}else{
					if(callback != null){
						callback.onPurchaseSucceeded(productId);
					}
				}
			}
			
			@Override
			public void onPurchaseFailed(String productId, String msg) {
				if(productId == null || productId.equals("")){
					if(callback != null){
						callback.onPurchaseFailed(productIdentifier, msg);
					}
				}else{
					if(callback != null){
						callback.onPurchaseFailed(productIdentifier, msg);
					}
				}
			}
		}));
       
    }

    /**
     * 获取产品的虚拟币数量或其它奖励
     *
     * @param productIdentifier 产品ID
     * @return 产品信息
     */
    public static String getGivensForProduct(String productIdentifier) {
        // Synchronous on the caller's thread; the string comes straight from the "pay_ledou"
        // plugin with nothing added here.
        return ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).getGivensForProduct(productIdentifier);
    }

    /**
     * 异步获取所有产品虚拟币数量及其它奖励信息
     *
     * @param callback {@link SkynetCallBack}
     */
    public static void getGivensListForProduct(final SkynetCallBack callback) {
        ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).getGivensListForProduct(new LedouPluginResultHandler(new SkynetCallBack() {
            @Override
            public void onSucceeded(String data) {
                if (callback != null) {
                    callback.onSucceeded(data);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (callback != null) {
                    callback.onFailed(errMsg);
                }
            }
        }));
    }

    /**
     * 产品是否已购买
     *
     * @param productIdentifier 产品ID
     * @return 若已购买返回true
     */
    public static boolean isProductPurchased(String productIdentifier) {
        // Synchronous query answered by the "pay_ledou" plugin on the caller's thread; no
        // initialization check guards it.
        return ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).isProductPurchased(productIdentifier);
    }

    /**
     * 是否授权
     *
     * @return 若授权返回true
     */
    @Deprecated
    public static boolean isAuthorized() {
        // A zero-argument "isAuthorized" registered in PluginRegistry takes priority and is used
        // even before init completes; only without it does the method fall back to the "user"
        // plugin, which needs sHasInitializingDone.
        checkInit();
        boolean res = false;
        PluginRegistry helper = PluginRegistry.getInstance();
        if (helper.hasMatchingSignature("isAuthorized", new Class[0])) {
            // A null result from the reflected call counts as not authorized.
            res = Boolean.TRUE.equals(helper.invokeMethod("isAuthorized", new Object[0]));
        } else {
            if (!sHasInitializingDone) {
                printUninitWarning();
            } else {
                res = ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).isAuthorized();
            }
        }
        return res;
    }
    
    /**
     * 提交游戏数据
     * 
     * @param parameters
     */
    @Deprecated
    public static void trackGameEvent(HashMap<String, String> parameters) {
    	//not available from now
    }
   
    /**
     * 保存游戏进度
     *
     * @param gameData 进度数据
     * @param callback 回调
     */
    public static void saveGameData(final String userToken, final byte[] gameData, final SaveGameDataCallback callback) {
        // The byte array and token are handed to the "user" plugin as given, on the api thread;
        // the outcome arrives through onComplete(success, errMsg).
        checkInit();
        final SaveGameDataCallback cb = callback;
        Runnable task = new Runnable() {
            public void run() {
                ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).saveGameDocument(userToken, gameData,cb);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 获取游戏进度
     *
     * @param callback 回调
     */
    public static void downloadGameData(final String userToken, final DownloadGameDataCallback callback) {
        // Queued fetch of the saved game bytes; the plugin reports success and the data through
        // DownloadGameDataCallback.onComplete.
        checkInit();
        final DownloadGameDataCallback cb = callback;
        Runnable task = new Runnable() {
            public void run() {
                ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).downloadGameDocument(userToken, cb);
            }
        };
        sApiHandler.post(task);
    }
 

    /**
     * 获取游戏进度
     *
     * @param callback 回调
     * @deprecated 新方法为downloadGameData
     */
    @Deprecated
    public static void downloadGameDocument(String userTokne, DownloadGameDataCallback callback) {
        // Deprecated name kept for callers; it only delegates, so both names share the same queue
        // and checks.
        downloadGameData(userTokne, callback);
    }


    /**
     * Shared by every getter that refuses to answer before init completes, so the warning text
     * stays the same across them.
     */
    private static void printUninitWarning() {
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }

    /**
     * 更多游戏是否可用
     *
     * @return 若可用返回true
     */
    public static boolean isMoreGameEnabled() {
        // Typical synchronous getter: throws if initialize() was never called, returns false with
        // a warning until init completes, and only then asks the "norm" plugin.
        checkInit();
        boolean res = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            res = ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).isMoreGameEnabled();
        }
        return res;
    }

    /**
     * 展示更多游戏列表页面
     */
    public static void showMoreGames() {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showMoreGames();
            }
        };
        sApiHandler.post(task);
    }

    /**
     * SDK是否初始化完成
     *
     * @return 若完成，返回true
     */
    public static boolean isSdkInitCompleted() {
        // Does not call checkInit(), so it can be polled before initialize() and simply returns
        // false instead of throwing.
        return sHasInitializingDone;
    }

    /**
     * 是否支持兑换功能
     *
     * @return
     */
    @Deprecated
    public static boolean isRedeemEnabled() {
        // Always returns true without consulting any plugin.
        return true;
    }

    /**
     * 呼出兑换码输入界面
     *
     * @param activity {@link Activity}
     * @param callback            {@link RedeemListener}
     */
    public static void showRedeemView(final Activity activity, final RedeemListener callback) {

        // Like purchaseProduct, this opens the redeem view from the caller's thread with no queue;
        // the wrapper forwards both outcomes and skips a null callback.
        final Activity a = activity;
        ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).showRedeemView(a, new LedouPluginResultHandler(new RedeemListener(){

			@Override
			public void onRedeemFail(String message) {
				if(callback != null){
					callback.onRedeemFail(message);
				}
			}

			@Override
			public void onRedeemSucceed(String productId) {
				if(callback != null){
					callback.onRedeemSucceed(productId);
				}
			}
        	
        }));
    }

    /**
     * 获取兑换结果
     *
     * @param activity {@link Activity}
     * @param code               兑换码
     * @param callback           {@link RedeemListener}
     */
    public static void getRedeemResult(Activity activity, String code, final RedeemListener callback) {

        // Checks a given redeem code through the "pay_ledou" plugin; the result comes back through
        // the same null-tolerant RedeemListener wrapper.
        final Activity a = activity;
        final String codeStr = code;
        ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).getRedeemResult(a, codeStr, new LedouPluginResultHandler(new RedeemListener() {

			@Override
			public void onRedeemFail(String message) {
				if(callback != null){
					callback.onRedeemFail(message);
				}
			}

			@Override
			public void onRedeemSucceed(String productId) {
				if(callback != null){
					callback.onRedeemSucceed(productId);
				}
			}
		}));
    }

    /**
     * <p>
     * 游戏音效是否启用<br/>
     * 本方法已弃用，请根据 {@link #getSoundStatus()} 进行判断
     *
     * @return 若启用返回true
     */
    @Deprecated
    public static boolean isSoundEnabled() {
        // Deprecated boolean form; getSoundStatus() gives the three-valued status instead.
        return ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).isSoundEnabled();
    }

    /**
     * 游戏音效状态
     *
     * @return {@link #SOUND_STATUS_ON}, {@link #SOUND_STATUS_OFF} or {@link #SOUND_STATUS_LAST_SET}
     */
    public static int getSoundStatus() {
        // Synchronous; the plugin's int is returned unchanged, expected to match the SOUND_STATUS_
        // constants.
        return ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).getSoundStatus();
    }

    /**
     * 是否是运营商版
     *
     * @return true - 是运营商 false - 非运营商
     */
    public static boolean isOperaterVersion() {
        // Synchronous answer from the "pay_ledou" plugin on the caller's thread.
        return ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).isOperaterVersion();
    }



    /**
     * 统计SDK信息
     *
     * @param activity {@link Activity}.
     */
    static void startColl(Activity activity) {
        // The statistics class is looked up by name, so the app still runs when it is absent;
        // every failure, including a missing class or method, is only printed and startColl
        // returns normally.
        try {
            Class c = Class.forName("com.android.coll.API");
            Method m = c.getMethod("start", Context.class);
            m.invoke(c, activity);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 弹出个人信息填写页面
     *
     * @param activity {@link Activity}
     */
    public static void showRegistInfoPage(Activity activity, final RegistInfoCallback callback) {
        // The plugin takes the callback before the Activity, so the order is swapped when
        // forwarding.
        checkInit();
        final Activity a = activity;
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showRegistInfoPage(callback, a);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 弹出排行榜页面
     *
     * @param activity {@link Activity}
     */
    public static void showRankPage(Activity activity, RankCallback callback) {
        // The page is opened from the api thread; RankCallback.onDismiss is the only result
        // reported back.
        checkInit();
        final Activity a = activity;
        final RankCallback ca = callback;
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showRankPage(ca, a);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 获取新浪微博Followers
     *
     * @param activity {@link Activity}
     * @param cursor              分页游标，首页传 0
     * @param callback            {@link SinaCallback}
     */
    public static void getSinaFollowers(Activity activity, int cursor, SinaCallback callback) {
        // Paging starts with cursor 0; each SinaUsers result carries next_cursor, and a value of
        // -1 (SinaUsers.NO_PAGE) means there is no further page to request.
        checkInit();
        final Activity a = activity;
        final int c = cursor;
        final SinaCallback sc = callback;
        Runnable task = new Runnable() {
            public void run() {
                ((SnsInterface) PluginManager.getInstance((Context) null).getPlugin("sina_weibo")).getSinaFollowers(a, c, new SnsPluginResultHandler(sc));
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 获取新浪微博Friends
     *
     * @param activity {@link Activity}
     * @param cursor              分页游标，首页传 0
     * @param callback            {@link SinaCallback}
     */
    public static void getSinaFriends(Activity activity, int cursor, SinaCallback callback) {
        // Same paging scheme as getSinaFollowers, with the callback wrapped in
        // SnsPluginResultHandler before the "sina_weibo" plugin sees it.
        checkInit();
        final Activity a = activity;
        final int c = cursor;
        final SinaCallback sc = callback;
        Runnable task = new Runnable() {
            public void run() {
                ((SnsInterface) PluginManager.getInstance((Context) null).getPlugin("sina_weibo")).getSinaFriends(a, c, new SnsPluginResultHandler(sc));
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 获取新浪微博双向关注好友
     *
     * @param activity {@link Activity}
     * @param cursor              分页游标，首页传 0
     * @param callback            {@link SinaCallback}
     */
    public static void getSinaBilateral(Activity activity, int cursor, SinaCallback callback) {
        // Same paging and wrapping as the two methods above, for mutual follows.
        checkInit();
        final Activity a = activity;
        final int c = cursor;
        final SinaCallback sc = callback;
        Runnable task = new Runnable() {
            public void run() {
                ((SnsInterface) PluginManager.getInstance((Context) null).getPlugin("sina_weibo")).getSinaBilateral(a, c, new SnsPluginResultHandler(sc));
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 发布社交网络消息（已弃用）
     *
     * @param activity         {@link Activity}
     * @param socialNetworking 社交网络类型
     * @param message                消息正文
     * @param image                  图片
     * @param callback               {@link PostSnsCallback}
     */
    @Deprecated
    public static void postSnsMsg(Activity activity, int socialNetworking, String message, byte[] image, PostSnsCallback callback) {
        // Delegates with null keys and values, so the extra key-value parameters are left out;
        // checkInit() runs again in the overload, which is harmless.
        checkInit();
        postSnsMsg(activity, socialNetworking, message, image, null, null, callback);
    }

    /**
     * 发布社交网络消息，可附带键值参数
     *
     * @param activity         {@link Activity}
     * @param socialNetworking 社交网络类型
     * @param message                消息正文
     * @param image                  图片
     * @param keys                   附加参数的键
     * @param values                 附加参数的值
     * @param callback               {@link PostSnsCallback}
     */
    public static void postSnsMsg(Activity activity, int socialNetworking, String message, byte[] image, String[] keys, String[] values, PostSnsCallback callback) {
        // All arguments go into PostSnsMessageTask, which receives the callback first; the task
        // runs later on the api thread.
        checkInit();
        final Activity a = activity;
        final String m = message;
        final int sn = socialNetworking;
        final byte[] sb = image;
        final String[] sks = keys;
        final String[] svs = values;
        final PostSnsCallback sc = callback;
        Runnable task = new PostSnsMessageTask(sc, a, sn, m, sb, sks, svs);
        sApiHandler.post(task);
    }

    /**
     * 清除授权信息，让用户需要重新授权
     *
     * @param snsType 授权的应用类型
     */
    public static void clearSnsToken(final int snsType) {
        // The token clearing runs in ClearSnsTokenTask on the api thread, after any SNS calls
        // already queued.
        checkInit();
        Runnable task = new ClearSnsTokenTask(snsType);
        sApiHandler.post(task);
    }


    /**
     * 当前是否有未领取的活动
     *
     * @param activity
     * @return 若有返回true
     */
    @Deprecated
    public static boolean isExistActivity(Activity activity) {
        // Deprecated alias that delegates directly to existsActivity(Activity) and so shares its
        // init checks.
        return existsActivity(activity);
    }

    /**
     * 当前是否有未领取的活动
     *
     * @param activity
     * @return 若有返回true
     */
    @Deprecated
    public static boolean existsActivity(Activity activity) {
        // Returns false before init completes; otherwise the "activity" plugin answers
        // synchronously on the caller's thread.
        checkInit();
        boolean res = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            res = ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).isExistActivity();
        }
        return res;
    }

    /**
     * 当前是否有未领取的活动
     */
    @Deprecated
    public static boolean existsActivity() {
        // The no-argument form follows the same rules: an exception if never initialized, false
        // with a warning until init completes.
        checkInit();
        boolean res = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            res = ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).isExistActivity();
        }
        return res;
    }

    /**
     * 获取活动数据
     *
     * @return {@link SkynetActivityInfo} see more
     */
    @Deprecated
    public static SkynetActivityInfo getActivityInfo() {
        // Returns null in three cases: init not complete, the plugin call throwing, or the JSON
        // failing to map to SkynetActivityInfo, since both the call and the parse sit inside the
        // try.
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            return null;
        }
        try {
            String res = ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityInfo();
            return new JsonMapper().fromJson(res, SkynetActivityInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Before init completes, onFailed is called at once on the caller's thread; afterwards the
     * popup list is fetched on the api thread with "{}" as its parameters.
     */
    public static void getActivityInfo(final OnActivityInfoCallBack callback) {
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();

            if (callback != null) {
                callback.onFailed("should call this method after isSdkInitCompleted() returned true");
            }
        } else {
            Runnable task = new Runnable() {
                public void run() {
                    ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getUserActivityList(ACTIVITY_POPUP, "{}", new SkynetCallBack() {
                        @Override
                        public void onSucceeded(String data) {
                            SkynetActivityInfo activityInfo = null;
                            try {
                                // Parsing inside its own try lets a malformed payload become
                                // onFailed with the exception message and return, so onSucceeded
                                // is never reached with a null info from a parse error.
                                activityInfo = new JsonMapper().fromJson(data, SkynetActivityInfo.class);
                            } catch (Exception e) {
                                if (callback != null) {
                                    e.printStackTrace();
                                    callback.onFailed(e.getMessage());
                                }
                                return;
                            }
                            if (callback != null) {
                                // The existence flag is always true on this path; failures go
                                // through onFailed instead of a false flag.
                                callback.onSucceeded(true, activityInfo);
                            }
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            if (callback != null) {
                                callback.onFailed(errMsg);
                            }
                        }
                    });
                }
            };
            sApiHandler.post(task);
        }
    }

    /**
     * Returns an empty string before init completes instead of null, so callers can tell the
     * not-ready case by emptiness.
     */
    public static String getChannelId() {
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            return "";
        }
        return ChannelManager.getInstance().getChannelId();
    }

    /**
     * Not queued: the "notice" plugin is called on the caller's thread, and the outer try turns
     * any exception thrown while looking it up or calling it into onFailed.
     */
    public static void getNoticeContent(final OnNoticeCallBack callback) {
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            if (callback != null) {
                callback.onFailed("should call this method after isSdkInitCompleted() returned true");
            }
            return;
        }

        try {

            ((NoticeInterface) PluginManager.getInstance((Context) null).getPlugin("notice")).getNoticeContent(new SkynetCallBack() {
                @Override
                public void onSucceeded(String data) {
                    List<SkynetNotice> information = null;
                    try {
                        // The payload must be a JSON array of notices; Arrays.asList wraps that
                        // array in a fixed-size list, so add or remove on the delivered list
                        // throws UnsupportedOperationException.
                        SkynetNotice[] notices = new JsonMapper().fromJson(data, SkynetNotice[].class);
                        information = Arrays.asList(notices);

                    } catch (Exception e) {
                        if (callback != null) {
                            e.printStackTrace();
                            callback.onFailed(e.getMessage());
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSucceeded(information);
                    }
                }

                @Override
                public void onFailed(String errMsg) {
                    if (callback != null) {
                        callback.onFailed(errMsg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(e.getMessage());
            }
        }
    }

    /*
     * 更新用户信息
     */
    public static void updateUser(final String nickName, final String newPwd, final String oldPwd, final CallBack callback) {
        // Before init completes the failure is posted to the main thread, unlike getActivityInfo,
        // which calls onFailed directly on the caller's thread.
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            if (callback != null) {
                sMainHandler.post(new Runnable() {
                    public void run() {
                        callback.onFailed("should call this method after isSdkInitCompleted() returned true");
                    }
                });
            }
        } else {
            Runnable task = new Runnable() {
                public void run() {
                    ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).updateUser(nickName, newPwd, oldPwd, new SkynetCallBack() {
                        @Override
                        public void onSucceeded(String data) {
                            if (callback != null) {
                                callback.onSucceeded();
                            }
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            if (callback != null) {
                                callback.onFailed(errMsg);
                            }
                        }
                    });
                }
            };
            sApiHandler.post(task);
        }
    }


    /**
     * 用户密码是否设置
     */
    public static boolean hasUserPasswordSet() {
        // Returns false both before init completes and when the plugin says no password is set.
        checkInit();
        boolean result = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
            result = false;
        } else {
            result = ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).hasUserPasswordSet();
        }
        return result;
    }

    /***
     * 注册活动信息
     *
     * @param name
     * @param phone
     * @param callback
     */
    public static void registerActivityInfo(final String name, final String phone, final CallBack callback) {
        // Queued without an init-completed check; the adapter discards the plugin's data string
        // and reports only success or the error message.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).registerActivityInfo(name, phone, new SkynetCallBack() {

                    @Override
                    public void onSucceeded(String data) {
                        if (callback != null) {
                            callback.onSucceeded();
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        if (callback != null) {
                            callback.onFailed(errMsg);
                        }
                    }
                });
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Delivered by getActivityInfo(OnActivityInfoCallBack), which passes true for isExistActivity
     * on every success.
     */
    public interface OnActivityInfoCallBack {
        public void onSucceeded(boolean isExistActivity, SkynetActivityInfo activityInfo);

        public void onFailed(String msg);
    }

    /**
     * getNoticeContent delivers the parsed notices through onSucceeded and sends plugin errors and
     * parse failures alike to onFailed.
     */
    public static abstract class OnNoticeCallBack {

        public abstract void onSucceeded(List<SkynetNotice> information);

        public abstract void onFailed(String msg);
    }

    // 判断微信授权是否微信分享到朋友圈
    public static boolean isWeixinTimelineSupported() {
        // Returns false before init completes; otherwise the "weixin" plugin answers synchronously
        // on the caller's thread.
        checkInit();
        boolean result = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
            result = false;
        } else {
            result = ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).isWeixinTimelineSupported();
        }
        return result;

    }

    // 模板消息
    @Deprecated
    public static void sendWeixinMessage(final WeiXinListener weixinListener) {
        // Deprecated template form; the listener is passed straight to the "weixin" plugin on the
        // api thread.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).sendWeixinMessage(weixinListener);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 微信分享功能，新的方法
     *
     * @param msg
     */
    public static void sendWeixinMessage(final WeixinMessage msg) {
        checkInit();

        // The null check happens on the caller's thread before queuing, so the exception reaches
        // the caller instead of being thrown later on the api thread.
        if (msg == null) {
            throw new NullPointerException("WeixinMessage should not be null");
        }

        Runnable task = new Runnable() {
            public void run() {
                ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).sendWeixinMessage(msg);
            }
        };
        sApiHandler.post(task);
    }

    public static void sendWeixinMessage(final WeixinMessage msg, final CallBack cb) {
        checkInit();

        // Same early null check as the single-argument form, with a CallBack that the plugin
        // receives for the share result.
        if (msg == null) {
            throw new NullPointerException("WeixinMessage should not be null");
        }
        Runnable task = new Runnable() {
            public void run() {
                ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).sendWeixinMessage(msg, cb);
            }
        };
        sApiHandler.post(task);
    }

    public static void sendWeixinMessage(final int shareType) {
        checkInit();

        // Share by type code only; no message object or callback is supplied.
        Runnable task = new Runnable() {
            public void run() {
                ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).sendWeixinMessage(shareType);
            }
        };
        sApiHandler.post(task);
    }

    public static void sendWeixinMessage(final int shareType, final String type, final Map<String, Object> extra, final CallBack cb) {
        checkInit();

        // Forwards the share type, a type string and an extras map unchanged; the map is read
        // later on the api thread.
        Runnable task = new Runnable() {
            public void run() {
                ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).sendWeixinMessage(shareType, type, extra, cb);
            }
        };
        sApiHandler.post(task);
    }

    /*
     * 微信红包分享
     *
     */
    public static void sendWXRedPackageMessage(final int shareTo, final int red_bag_num, final CallBack cb) {
        // Queued red-packet share; shareTo and red_bag_num are forwarded to
        // sendWeixinRedPackageMessage with the callback.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).sendWeixinRedPackageMessage(shareTo, red_bag_num, cb);
            }
        };
        sApiHandler.post(task);
    }

    // QQ分享
    public static void sendQQShareMessage(final Activity activity, final QQShareMessage qqShareMsg) {
        // The plugin takes the message before the Activity, so the order is swapped when
        // forwarding.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((QQInterface) PluginManager.getInstance((Context) null).getPlugin("qq")).sendQQShareMessage(qqShareMsg, activity);
            }
        };
        sApiHandler.post(task);
    }

    // 非wifi网络时提示用户，否则开始下载
    public static void download(final Activity mActivity, final String packageName, final String url, final String gameName,
                                final String version) {
        // The Wi-Fi check runs on the caller's thread. Without Wi-Fi only a Toast is shown on the
        // main thread and nothing is queued; with Wi-Fi TencentLeisure.download runs on the api
        // thread with gameName placed before packageName.
        checkInit();
        if (!NetworkUtils.isWifiConnected(mActivity)) {
            Skynet.sMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mActivity, mActivity.getString(R.string.privebex_is_not_wifi_net), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Runnable task = new Runnable() {
                public void run() {
                    TencentLeisure.download(mActivity, gameName, packageName, version, url);

                }
            };
            sApiHandler.post(task);

        }
    }

    // 邀请好友
    public static void inviteFriend(final Activity mActivity, final SkynetFriendRank skfr, final String msg, final InviteFriendListener inviteListener) {
        // The "qq" plugin takes the listener first, then the friend entry, Activity and message.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((QQInterface) PluginManager.getInstance((Context) null).getPlugin("qq")).inviteFriend(inviteListener, skfr, mActivity, msg);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Queued lookup of an invite template for the given phone and friend name, reported through
     * InviteMsgTemplateListener.
     */
    public static void getInviteMsgTemplate(final String phone, final String friendName, final InviteMsgTemplateListener templateListener) {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((QQInterface) PluginManager.getInstance((Context) null).getPlugin("qq")).getInviteMsgTemplate(phone, friendName, templateListener);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Paging arguments are forwarded unchanged; results arrive through the listener's success,
     * fail or cancel method.
     */
    public static void getFriendLeaderboard(final String leaderboardIdentifier, final int pageNow, final int pageSize, final FriendLearderboardListener friendLearderboardListener) {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((QQInterface) PluginManager.getInstance((Context) null).getPlugin("qq")).getFriendLeaderboard(friendLearderboardListener, leaderboardIdentifier, pageNow, pageSize);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Same as the four-argument form plus isIgnoreHandLogin, which is passed last to the plugin.
     */
    public static void getFriendLeaderboard(final String leaderboardIdentifier, final int pageNow, final int pageSize, final boolean isIgnoreHandLogin,
                                            final FriendLearderboardListener leaderboardListener) {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((QQInterface) PluginManager.getInstance((Context) null).getPlugin("qq")).getFriendLeaderboard(leaderboardListener, leaderboardIdentifier, pageNow, pageSize, isIgnoreHandLogin);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Same arguments as getFriendLeaderboard but calls the plugin's refresh entry point.
     */
    public static void refreshFriendLeaderboard(final String leaderboardIdentifier, final int pageNow, final int pageSize,
                                                final FriendLearderboardListener leaderboardListener) {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((QQInterface) PluginManager.getInstance((Context) null).getPlugin("qq")).refreshFriendLeaderboard(leaderboardListener, leaderboardIdentifier, pageNow, pageSize);
            }
        };
        sApiHandler.post(task);
    }

    // 展示排行榜，在主线程执行
    public static void showLeaderboard(final Activity activity, final String identifier, final OnCallBack cb) {
        // Posted to sMainHandler, not the api queue, so it runs on the UI thread and is not
        // ordered against tasks waiting on sApiHandler.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((QQInterface) PluginManager.getInstance((Context) null).getPlugin("qq")).showLeaderboard(cb, activity, identifier);
            }
        };
        sMainHandler.post(task);
    }

    /**
     * Receives only a signal that the template is ready, with no data; used by the deprecated
     * sendWeixinMessage(WeiXinListener).
     */
    public interface WeiXinListener {
        public void onTemplateGot();
    }

    // 邀请好友结果回调
    public interface InviteFriendListener {
        public void onInviteFriendSuccess();

        public void onInviteFriendFail(String errMsg);
    }

    // 获取排行榜结果回调
    public interface FriendLearderboardListener {
        public void onLeaderboardListGotSuccess(List<SkynetFriendRank> mRankList, SkynetFriendRank selfRank);

        public void onLeaderboardListGotFail(String errMsg);

        public void onLeaderboardListGotCancel();
    }

    // 获取邀请消息模版回调
    public interface InviteMsgTemplateListener {
        public void onInviteMsgTemplateGotSuccess(String msgTemplate);

        public void onInviteMsgTemplateGotFail(String errMsg);
    }

    /**
     * Plain data holder filled in by the game; msgType starts at -1 until one of the
     * SHARE_TO_QQ_TYPE_ constants is set, and shareTo starts at SHARE_TO_QQ_FLAG_DEFAULT (0).
     */
    public static class QQShareMessage {
        /**
         * 默认分享类型
         */
        public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
        /**
         * 分享图片
         */
        public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

        /**
         * 分享时自动打开分享到QZone的对话框
         */
        public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 0x01;
        /**
         * 默认分享模式
         */
        public static final int SHARE_TO_QQ_FLAG_DEFAULT = 0;

        /**
         * 分享类型
         */
        public int msgType = -1;
        /**
         * 支持本地图片的分享 <br>
         * 当类型为{@link #SHARE_TO_QQ_TYPE_IMAGE}时,此属性代表本地分享图片绝对路径
         */
        public String msgImgLocalPath;
        /**
         * 支持URL形式的图片分享
         */
        public String msgImgUrl;

        /**
         * qqshare上发送的标题
         */
        public String msgTitle;
        /**
         * qqshare发送的摘要
         */
        public String msgSummary;

        /**
         * qqshare发送链接的跳转地址<br>
         */
        public String msgTargetUrl;

        /**
         * qqshare发送后显示在内容后的应用名称
         */
        public String msgAppName;

        /**
         * 分享时携带的图片缩略图数据
         */
        public byte[] msgImage;

        /**
         * 分享模式<br>
         * {@link #SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN}, 分享时自动打开分享到QZone的对话框。<br>
         * 默认为{@link #SHARE_TO_QQ_FLAG_DEFAULT}。
         */
        public int shareTo = SHARE_TO_QQ_FLAG_DEFAULT;
    }

    /**
     * 微信分享信息
     *
     */
    public static class WeixinMessage {

        /**
         * 分享文本信息 weixin sdk 1
         */
        public static final int TYPE_TEXT = 1;
        /**
         * 分享图片信息 weixin sdk 2
         */
        public static final int TYPE_IMAGE = 2;

        /**
         * 分享到朋友圈 weixin api 1
         */
        public static final int SHARE_TYPE_TIMELINE = 1;
        /**
         * 分享给朋友好友 weixin api 2
         */
        public static final int SHARE_TYPE_FRIENDS = 2;


        /**
         * 是否使用SDK默认模版信息,默认为false
         */
        public boolean isUserDefaultModule = false;

        /**
         * 消息类型<br/>
         * 1:文本信息 <br/>
         * 2:图片信息
         */
        public int msgType = -1;

        /**
         * 分享流程类型
         */
        public int msgShareType = -1;

        /**
         * 文本信息，微信SDK
         */
        public String fieldText;

        /**
         * 分享标题,保留字段
         */
        public String msgTitle;

        /**
         * 单独的图片分享,采用weixinsdk分享的请使用此字段
         */
        public byte[] image;

        /**
         * 描述，微信SDK 和 weixinapi 共用字段
         */
        public String msgDescription;

    }

    /**
     * Result shape for calls with no payload; adapters in this class drop the plugin's data string
     * to fit it.
     */
    public static abstract class CallBack {
        public abstract void onSucceeded();

        public abstract void onFailed(String errMsg);
    }

    /**
     * Carries a string payload; getActivityInfo and getNoticeContent parse that payload as JSON
     * before passing it on.
     */
    public static abstract class SkynetCallBack {
        public abstract void onSucceeded(String data);

        public abstract void onFailed(String errMsg);
    }

    /**
     * 退出回调接口
     */
    public static interface ExitCallback {
        /**
         * 确认退出
         */
        public void onExitConfirmed();

        /**
         * 取消退出
         */
        public void onExitCanceled();
    }

    public static interface LoginListener {
        public static final String KEY_OPEN_ID = "open_id";
        public static final String KEY_USERNAME = "user_name";
        public static final String KEY_USER_ID = "user_id";
        public static final String KEY_SESSION_ID = "session_id";
        public static final String KEY_AVATER_URL = "avatar_url";
        public static final String KEY_EXTRA_INFO = "extra_info";
        public static final String KEY_GAME_ID = "game_id";

        /**
         * 登录失败或取消
         */
        public void onLoginCanceled();

        /**
         * 登录成功
         *
         * @param user_info
         */
        public void onUserLoggedIn(Bundle user_info);
    }

    /**
     * 平台回调接口
     *
     *
     */
    public static abstract class SkynetInterface {

        /**
         * 登录成功
         *
         * @param skynetUser
         */
        public void onUserLoggedIn(SkynetUser skynetUser) {
            // called when user logged in
        }

        /**
         * 初始化完成
         *
         */
        public void onSdkInitializeCompleted() {
            // called when Initializing done
        }

        /**
         * 活动发送邀请后回调
         *
         */
        public void onSnsInviterInfo(String inviterInfo) {
        }

    }

    /**
     * Three separate outcomes for the registration page: cancel, failure and success, none
     * carrying data.
     */
    public static interface RegistInfoCallback {

        void onCancel();

        void onFailed();

        void onSucceeded();
    }

    public static interface RankCallback {
        void onDismiss();
    }

    public static interface SinaCallback {
        void onSinaUsersGot(SinaUsers users);

        void onFailed(String errMsg);
    }

    /**
     * next_cursor starts at -1, the same value as NO_PAGE, so an object that was never filled
     * reads as having no next page.
     */
    public static class SinaUsers {
        public final static int NO_PAGE = -1; // next page is not available

        public List<SinaUser> player;
        public int next_cursor = -1; // 是否有下一页,-1-不含下页
    }

    public static class SinaUser {
        public String id;
        public String avatar; // avatar string
        public String avatar_large; // big avatar url
        public String name; // display name

        /**
         * Serializes all public fields to JSON with a new JsonMapper on each call.
         */
        @Override
        public String toString() {
            return new JsonMapper().toJson(this);
        }
    }

    public static interface PostSnsCallback {
        public void onPostSnsSuccess();

        public void onPostSnsFailed(String errMsg);
    }

    public static interface RedeemListener {
        public void onRedeemSucceed(String productId);

        public void onRedeemFail(String errMsg);
    }

    /**
     * 支付回调
     *
     */
    public static interface PurchaseCallback {

        /**
         * 支付成功
         *
         * @param productIdentifier
         */
        public void onPurchaseSucceeded(String productIdentifier);

        /**
         * 支付失败
         *
         * @param productIdentifier, errMsg
         */
        public void onPurchaseFailed(String productIdentifier, String errMsg);
    }

    /**
     * 意见反馈回调
     *
     */
    public static interface FeedbackCallback {

        public void onPostSucceeded();

        public void onPostFailed(String errMsg);
    }

    /**
     * A single onComplete reports both outcomes; success is false when errMsg explains the
     * failure.
     */
    public static interface SaveGameDataCallback {
        /**
         * 进度保存完成
         *
         * @param success
         * @param errMsg
         */
        public void onComplete(boolean success, String errMsg);
    }

    public static interface DownloadGameDataCallback {
        /**
         * 进度获取完成
         *
         * @param success
         * @param data
         */
        public void onComplete(boolean success, byte[] data);
    }

    /**
     * Delivered by getVipInfo; onFailed carries no reason.
     */
    public static abstract class OnVipUserInfo {
        public abstract void onSucceeded(boolean isVip, VipUserInfo userInfo);

        public abstract void onFailed();
    }

    public interface VipOpenStateCallback {
        void onFailed(String errorMessage);

        void onSucceeded(String successMessage);

        void onFinished(int vipOpenState, String vipOpenEndTime);

    }

    public static interface PurchaseVipCallback {
        /**
         * sucess
         */
        void onPurchaseSucceeded();

        /**
         * fail
         *
         * @param errMsg error message
         */
        void onPurchaseFailed(String errMsg);
    }

    /**
     * Here onFailed receives an error code rather than a message.
     */
    public static interface OnUsePrivilegeListener {
        abstract void onSucceeded(String data);

        abstract void onFailed(String errCode);
    }

    public interface OnCallBack {
        public void onFinish(String callBackMessage);
    }
    
    /**
     * Sets up ChannelManager and a DK hook in every process, then a payment hook only in the main
     * process. Each group sits in its own try that logs any Throwable, so a missing optional class
     * never stops application start.
     */
    public static void onApplicationCreate(Context context) {
    	
    	try {
    		// ChannelManager.init shares the try with the DK hook, so if it throws, the
    		// DKInterface call is skipped as well.
    		ChannelManager.init(context);
			Class<?> dk = Class.forName("com.dornero.android.dk.v2.DKInterface");
			Method m = dk.getMethod("onApplicationCreate", Context.class);
			m.invoke(null, context);
		} catch (Throwable t) {
			Log.w(TAG, "onApplicationCreate exception message:"+t.getMessage());
		}
    	// Work that must happen once per app runs only where the current process name equals the
    	// application's process name; a separate ":remote" style process skips it.
    	if (isAppMainProcess(context)) {
    		try {
    			Class<?> payCls = Class.forName("com.privebex.android.PriveBex");
    			Method m = payCls.getMethod("onApplicationCreate", Context.class);
    			m.invoke(null, context);
    		} catch (Throwable ex) {
    			Log.w(TAG, "onApplicationCreate exception message:"+ex.getMessage());
    		}
    	}
    }
    
    /**
     * Finds this process by pid among the running processes and compares names; when the pid is
     * not in the list at all it returns true, so the main-process-only work still runs.
     */
    private static boolean isAppMainProcess(Context context) {
    	int pid  = android.os.Process.myPid();
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);      
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {  
             if (appProcess.pid == pid) { 
            	 Log.i(TAG, "appProcess.processName:"+appProcess.processName);
            	 Log.i(TAG, "context.getApplicationInfo().processName:"+context.getApplicationInfo().processName);
                 return appProcess.processName.equals(context.getApplicationInfo().processName);
             }
        }
        return true;
    }
    
    /**
     * 月卡购买
     *
     */
    public static void purchaseVip(final Activity activity,final int vipType,final PurchaseVipCallback callback) {
    	 // The Activity is passed to PluginManager.getInstance as well as to the plugin; the
    	 // purchase itself runs on the api thread.
    	 checkInit();
    	 Runnable task = new Runnable() {
    	        public void run() {
    	        	((VipPurchaseInterface) PluginManager.getInstance(activity).getPlugin("vip_purchase")).purchaseVip(activity, vipType, callback);
    	        }
    	    };
    	    sApiHandler.post(task);
    	
    }

    /**
     * show vip view
     *
     * @param activity
     * @param type
     * @param callback
     */
    public static void showOpenVipView(final Activity activity, final String type, final VipOpenStateCallback callback) {
        // Overloaded with the SkynetCallBack form below; a literal null as the callback argument
        // makes the two overloads ambiguous, so callers must pass a typed value.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
            	((VipInterface) PluginManager.getInstance(activity).getPlugin("vip")).showOpenVipView(activity,type, callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Queued call to the "activity" plugin; the callback is passed through without wrapping.
     */
    public static void getActivityRewards(final String activityFlag, final SkynetCallBack callback) {
        Runnable task = new Runnable() {
            public void run() {
                ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityRewards(activityFlag, callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * The lookup runs inside GetChargePointConfigTask on the api thread; extras is read there,
     * after this method returns.
     */
    public static void getChargePointConfig(final Map<String, String> extras, final SkynetCallBack callback) {
        checkInit();
        Runnable task = new GetChargePointConfigTask(extras, callback);
        sApiHandler.post(task);
    }

    /**
     * showType is forwarded unchanged, with the callback passed straight through to the plugin.
     */
    public static void getActivityList(final int showType, final SkynetCallBack callback) {
        Runnable task = new Runnable() {
            public void run() {
                ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityList(showType, callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Same as getActivityList but calls the plugin's V2 entry point.
     */
    public static void getActivityListV2(final int showType, final SkynetCallBack callback) {
        Runnable task = new Runnable() {
            public void run() {
                ((ActivityInterface) PluginManager.getInstance((Context) null).getPlugin("activity")).getActivityListV2(showType, callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Queued request to the "vip" plugin; the callback is passed through without wrapping.
     */
    public static void getAllPrivilege(final SkynetCallBack callback) {
        Runnable task = new Runnable() {
            public void run() {
                ((VipInterface) PluginManager.getInstance((Context) null).getPlugin("vip")).getAllPrivilege(callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * isForce is forwarded to the "user" plugin, which reports through the no-payload CallBack.
     */
    public static void showBindPhoneView(final Activity activity, final boolean isForce, final CallBack cb) {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).showBindPhoneView(activity, isForce, cb);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * The work runs in GetGameConfigTask on the api thread; the parameter map is forwarded as
     * given.
     */
    public static void getGameConfig(final int configType, final Map<String, String> oprationParams, final SkynetCallBack callback) {
        Runnable task = new GetGameConfigTask(configType, oprationParams, callback);
        sApiHandler.post(task);
    }

    /**
     * show vip view
     *
     * @param activity
     * @param role
     * @param callback
     */
    public static void showOpenVipView(final Activity activity, final String role, final SkynetCallBack callback) {
        // Differs from the VipOpenStateCallback overload only in callback type, and looks the
        // plugin up with a null Context.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((VipInterface) PluginManager.getInstance((Context) null).getPlugin("vip")).showOpenVipView(activity, role, callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Queued on the api thread and forwarded to the "vip" plugin with only the Activity.
     */
    public static void showNetworkConnectDialog(final Activity activity) {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((VipInterface) PluginManager.getInstance((Context) null).getPlugin("vip")).showNetworkConnectDialog(activity);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * @param callback
     * @Title: getVipInfo
     */
    public static void getVipInfo(final OnVipUserInfo callback) {
        // VIP status arrives through OnVipUserInfo on whatever thread the plugin uses.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((VipInterface) PluginManager.getInstance((Context) null).getPlugin("vip")).getVipInfo(callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Queued on the api thread, unlike getGivensListForProduct, which calls "pay_ledou" on the
     * caller's thread; both wrap the callback in LedouPluginResultHandler.
     */
    public static void getUpgradeGiven(final SkynetCallBack callBack) {
        Runnable task = new Runnable() {
            public void run() {
                ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).getUpgradeGiven(new LedouPluginResultHandler(callBack));
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Same queued, wrapped pattern as getUpgradeGiven.
     */
    public static void getOpenGiven(final SkynetCallBack callBack) {
        Runnable task = new Runnable() {
            public void run() {
                ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).getOpenGiven(new LedouPluginResultHandler(callBack));
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Same queued, wrapped pattern as getUpgradeGiven.
     */
    public static void getEverydayGiven(final SkynetCallBack callBack) {
        Runnable task = new Runnable() {
            public void run() {
                ((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).getEverydayGiven(new LedouPluginResultHandler(callBack));
            }
        };
        sApiHandler.post(task);
    }

    /**
     * get VipFunction of privilege
     *
     * @param callback
     */
    public static void getVipFunctionOfPrivilege(final SkynetCallBack callback) {
        // Queued request to the "vip" plugin; the callback receives the plugin's data string.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((VipInterface) PluginManager.getInstance((Context) null).getPlugin("vip")).getVipFunctionOfPrivilege(callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * Get vip purchase privilege Info
     *
     * @param callback
     */
    public static void getVipPurchaseOfPrivilege(final SkynetCallBack callback) {
        // Queued request like getVipFunctionOfPrivilege, hitting a different plugin method.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((VipInterface) PluginManager.getInstance((Context) null).getPlugin("vip")).getVipPurchaseOfPrivilege(callback);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * use vip privilege
     *
     * @param code     PrivilegeCode
     * @param callBack
     */
    public static void useVipPrivilege(final String code, final OnUsePrivilegeListener callBack) {
        // The privilege code is forwarded as given; failures arrive as an error code through
        // OnUsePrivilegeListener.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((VipInterface) PluginManager.getInstance((Context) null).getPlugin("vip")).useVipPrivilege(code, callBack);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 展示公告信息
     *
     * @param activity {@link Activity}
     * @param cb       {@link CallBack}
     */
    public static void showNoticeDialog(final Activity activity, final CallBack cb) {
        // The dialog request is queued on the api thread; the "notice" plugin reports through
        // CallBack.
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((NoticeInterface) PluginManager.getInstance((Context) null).getPlugin("notice")).showNoticeDialog(activity, cb);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 上报日志
     *
     * @param reportEvent
     * @param userData
     */
    public static void onActionReportEvent(Integer reportEvent, Map<String, Object> userData) {
        // Goes straight to DsStateAPI on the caller's thread, with no queue and no initialization
        // requirement.
        DsStateAPI.onActionReportEvent(reportEvent, userData);
    }

    /**
     * 上报错误
     *
     * @param errorLogs
     */
    public static void onErrorReportEvent(final String errorLogs) {
        // Null or empty logs are ignored before anything is queued, so the plugin never sees an
        // empty report.
        if (errorLogs == null || "".equals(errorLogs)) {
            return;
        }
        Runnable task = new Runnable() {
            public void run() {
                ((UserInterface) PluginManager.getInstance((Context) null).getPlugin("user")).onErrorReportEvent(errorLogs);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 获取微信红包分享结果
     *
     * @param cb
     */
    public static void getWXRedPackageShareCount(final SkynetCallBack cb) {
        // Queued on the api thread; the "weixin" plugin reports the share count through the
        // callback.
        Runnable task = new Runnable() {
            public void run() {
                ((WeixinInterface) PluginManager.getInstance((Context) null).getPlugin("weixin")).getWXRedPackageShareCount(cb);
            }
        };
        sApiHandler.post(task);
    }

    /**
     *
     * @param activity 展示公告的activity
     * @param noticeShowType 公告拉取查看方式
     * @param noticeBoardId  公告的唯一性识别id
     * @param hashMap 附加参数
     */
    public static void showAGSDKNotice(final Activity activity,final int noticeShowType,final String noticeBoardId,final HashMap<String,Object> hashMap){
    	// Looks up "agsdk_notice" with the Activity as Context and forwards all four arguments
    	// unchanged on the api thread.
    	checkInit();
        Runnable task = new Runnable() {
            public void run() {
            	((AgsdkNoticeInterface) PluginManager.getInstance(activity).getPlugin("agsdk_notice")).showAGSDKNotice(activity, noticeShowType,noticeBoardId,hashMap);
            }
        };
        sApiHandler.post(task);
    }
    
    /**
     * 
     * @param activity
     */
    public static void hideAGSDKScrollNotice(final Activity activity){
    	// Queued like showAGSDKNotice, so hiding runs after any show requests already waiting.
    	checkInit();
        Runnable task = new Runnable() {
            public void run() {
            	((AgsdkNoticeInterface) PluginManager.getInstance(activity).getPlugin("agsdk_notice")).hideScrollNotice(activity);
            }
        };
        sApiHandler.post(task);
    }

    /**
     * 原生插件生命周期
     */
    public static void onActivityCreate(Activity activity) {
        // Each optional hook has its own try, so a missing AGSdkPlugin does not prevent the
        // DKInterface call from being attempted.
        try {
            Class<?> dk = Class.forName("com.dornero.android.tencent.agsdk.AGSdkPlugin");
            Method m = dk.getMethod("onActivityCreate", Activity.class);
            m.invoke(null, activity);
        } catch (Throwable t) {
            Log.w(TAG, "onActivityCreate " + t.getMessage());
        }
        try {
            Class<?> dk = Class.forName("com.dornero.android.dk.v2.DKInterface");
            Method m = dk.getMethod("onActivityCreate", Activity.class);
            m.invoke(null, activity);
        } catch (Exception e) {
            Log.w(TAG, "onActivityCreate "+e.getMessage());
        }
    }

    /**
     * MidasPay onStart 接口
     *
     * @param activity
     */
    public static void onStart(final Activity activity) {
        // Reflective hook into the MidasPay class; when the class or method is absent the failure
        // is only logged.
        try {
            Class<?> _midas = Class.forName("com.dornero.android.tencent.midas.MidasPay");
            Method onActivityStart = _midas.getMethod("onStart", Activity.class);
            onActivityStart.invoke(null, activity);
        } catch (Exception e) {
            Log.w(TAG, "onActivityStart " + e.getMessage());
        }
    }

    public static void onActivityRestart(Activity activity) {
        try {
            PluginManager.getInstance((Context) null).getPlugin("tencent_msdk");
        } catch (Throwable ignore) {
        }
    }


    /**
     * Only the AGSdkPlugin hook receives the new Intent; failures are logged and swallowed.
     */
    public static void onActivityNewIntent(Intent intent) {
        Class<?> agsdkPlugin;
        try {
            agsdkPlugin = Class.forName("com.dornero.android.tencent.agsdk.AGSdkPlugin");
            Method m = agsdkPlugin.getMethod("onActivityNewIntent", Intent.class);
            m.invoke(null, intent);
        } catch (Throwable t) {
            Log.w(TAG, "onActivityNewIntent " + t.getMessage());
        }

    }

    /**
     * The MidasPay onStop hook takes no arguments, unlike the AGSdkPlugin one, so it is looked up
     * with an empty parameter list.
     */
    public static void onActivityStop(final Activity activity) {
        try {
            Class<?> dk = Class.forName("com.dornero.android.tencent.agsdk.AGSdkPlugin");
            Method m = dk.getMethod("onActivityStop", Activity.class);
            m.invoke(null, activity);
        } catch (Throwable t) {
            Log.w(TAG, "onActivityStop " + t.getMessage());
        }
        //MidasPay的onStop()
        try {
            Class<?> _midas = Class.forName("com.dornero.android.tencent.midas.MidasPay");
            Method onActivityStop = _midas.getMethod("onStop");
            onActivityStop.invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "onActivityStop " + e.getMessage());
        }
    }

    /**
     * Any failure here, including a missing class, is ignored without logging.
     */
    public static void onActivityDestroy(final Activity activity) {
        try {
            Class<?> dk = Class.forName("com.dornero.android.tencent.agsdk.AGSdkPlugin");
            Method m = dk.getMethod("onActivityDestroy", Activity.class);
            m.invoke(null, activity);
        } catch (Throwable t) {
        }
    }

    /**
     * @param activity
     * @Title: onResume
     * @Description: 生命周期 Resume 接口
     * @return: void
     */
    public static void onResume(final Activity activity) {
        // The reflective hooks run synchronously on the caller's thread. The tracking SDK and the
        // "norm" and "pay_ledou" plugins are reached only through the queue.
        Log.i(TAG,"onResume:"+activity);
        // Each reflective hook sits in its own try, so the AGSdkPlugin resume is attempted even
        // when DKInterface is missing.
        try {
            Class<?> dk = Class.forName("com.dornero.android.dk.v2.DKInterface");
            Method m = dk.getMethod("onActivityResume", Activity.class);
            m.invoke(null, activity);
        } catch (Throwable t) {
            Log.w(TAG, "onResume " + t.getMessage());
        }
        try {
            Class<?> dk = Class.forName("com.dornero.android.tencent.agsdk.AGSdkPlugin");
            Method m = dk.getMethod("onActivityResume", Activity.class);
            m.invoke(null, activity);
        } catch (Throwable t) {
            Log.w(TAG, "onResume " + t.getMessage());
        }
        Runnable task = new ResumePluginsTask(activity);
        // The task is always created but posted only after init completes; a resume that arrives
        // earlier is dropped, not deferred.
        if (sHasInitializingDone) {
            sApiHandler.post(task);
        }
    }

    /**
     * @param activity
     * @return: void
     * @Title: onPause
     * @Description: 生命周期 Pause 接口
     */
    public static void onPause(final Activity activity) {
        // Same order as onResume: DKInterface first, then AGSdkPlugin, with failures silently
        // ignored.
        Log.i(TAG,"onPause:"+activity);
        try {
            Class<?> dk = Class.forName("com.dornero.android.dk.v2.DKInterface");
            Method m = dk.getMethod("onActivityPause", Activity.class);
            m.invoke(null, activity);
        } catch (Throwable t) {

        }
        try {
            Class<?> dk = Class.forName("com.dornero.android.tencent.agsdk.AGSdkPlugin");
            Method m = dk.getMethod("onActivityPause", Activity.class);
            m.invoke(null, activity);
        } catch (Throwable t) {

        }

        Runnable task = new PausePluginsTask(activity);
        // As in onResume, a pause that arrives before init completes is discarded rather than
        // queued for later.
        if (sHasInitializingDone) {
            sApiHandler.post(task);
        }
    }

    /**
     * The check runs in VersionUpdateCheckTask on the api thread with no initialization check
     * beforehand.
     */
    public static void versionUpdateCheck(Map<String, Object> extras, SkynetCallBack callback) {
        Runnable task = new VersionUpdateCheckTask(extras, callback);
        sApiHandler.post(task);
    }
    /**
     * Queued like versionUpdateCheck, using VersionUpdateTask for the update step.
     */
    public static void updateVersion(Map<String, Object> extras,final SkynetCallBack callback) {
        Runnable task = new VersionUpdateTask(extras, callback);
        sApiHandler.post(task);
    }



    /**
     * Called on the caller's thread; the wrapper, inside PredictPaymentCallback, forwards both
     * outcomes and skips a null callback.
     */
    public static void getPredictPayment(Map<String, Object> extras, final SkynetCallBack callBack){
    	((LedouPaymentInterface)PluginManager.getInstance((Context) null)
		.getPlugin("pay_ledou")).getPredictPayment(new PredictPaymentCallback(new SkynetCallBack() {
            @Override
            public void onSucceeded(String data) {
                if (callBack != null) {
                    callBack.onSucceeded(data);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (callBack != null) {
                    callBack.onFailed(errMsg);
                }
            }
        }));
    }
    
    /**
     * Order-specific variant: the order string goes to the plugin, and the callback is wrapped in
     * OrderPredictPaymentCallback.
     */
    public static void getPredictPayment(String order, Map<String, Object> extras, final SkynetCallBack callBack){
		((LedouPaymentInterface)PluginManager.getInstance((Context) null)
				.getPlugin("pay_ledou")).getPredictPayment(order, new OrderPredictPaymentCallback(new SkynetCallBack() {
            @Override
            public void onSucceeded(String data) {
                if (callBack != null) {
                    callBack.onSucceeded(data);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (callBack != null) {
                    callBack.onFailed(errMsg);
                }
            }
        }));
	}
    
    /**
     * Queued on the api thread; extras and callback go unchanged to the "norm" plugin.
     */
    public static void getMultiChargePointConfig(Map<String, Object> extras, final SkynetCallBack callback) {
        checkInit();
        Runnable task = new Runnable() {
            public void run() {
                ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).getMultiChargePointConfig(extras,callback);
            }
        };
        sApiHandler.post(task);
    }
}
