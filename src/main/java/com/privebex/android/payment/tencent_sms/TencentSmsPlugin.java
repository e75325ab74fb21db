/*
 * Payment plugin that sends each purchase to the Tencent offline SDK by SIM type. onInitialize
 * loads string resources and probes which mobile billing SDK class is present, setting cmFlag.
 * onCreate builds the shared TencentUnipayAPI and, for SIMs that are neither telecom nor unicom,
 * configures it by cmFlag. pay() records order and method IDs and resets failureNotified. perform
 * then checks the carrier IDs, stores them in goodsId and pointId, and posts a Telecom, Unicom or
 * Mobile runnable 100 ms later. The runnables and callbacks report back through notifyPay or
 * resultHandler.
 */
package com.privebex.android.payment.tencent_sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;
import com.privebex.lib.plugin.interfaces.PaymentFrameAbstract;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.tencent.unipay.offline.TencentUnipayAPI;

import java.util.HashMap;
import java.util.Map;

public class TencentSmsPlugin extends AbstractPaymentPlugin implements OnAppInitListener
{

	// 支付渠道变量
	public static final int CMCC_FLAG = 1;
	public static final int CMMM_FLAG = 2;
	// payment plugin config table id
	private static final int PAY_CONFIG_ID = 29;
	// 开发者名称
	private static final String DEVELOPER_NAME = "样例软件工作室";

	// 客户服务电话
	private static final String SERVICE_PHONE = "4001234567";

	private final String LOG_TAG = "TencentSmsPlugin";

	int cmFlag = -1; // 检测到的移动计费 SDK：1 CMCC，2 MM
	/**
	 * Created in onCreate and used by every runnable, so onCreate must run before the first posted
	 * runnable executes.
	 */
	TencentUnipayAPI unipayApi;


	/**
	 * Fallback error text, reloaded on each pay() call and used both as the ERROR payload and as
	 * toast text.
	 */
	String payMessage;

	private StringResources resourceLoader;

	/**
	 * Replaced by perform on every call; callbacks deliver to whichever handler the latest call
	 * supplied.
	 */
	PluginResultHandler resultHandler;

	// 商品与计费点
	String cmccGoodsId;
	String cmccPointId;
	/**
	 * Written by perform for telecom and unicom SIMs or by MobilePayRunnable for MM, then read by
	 * the runnables when they run.
	 */
	String goodsId;
	int pointId;

	String orderId = "";
	String methodId = "";
	
	/**
	 * Set by TelecomPayCallBack after its first failure report and cleared by pay(), so telecom
	 * failures notify at most once per call.
	 */
	boolean failureNotified=false;

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler)
	{
		Logger2.debug(LOG_TAG, "tencent_sms pay...");
		// resourceLoader is created in onInitialize, so that must run before pay(); a missing or
		// empty resource falls back to the literal below.
		payMessage = resourceLoader.getString("no_propriate_pay_method");
		if (TextUtils.isEmpty(payMessage) || payMessage == null)
		{
			payMessage = "没有可用的支付方式";
		}
		Logger2.debug(LOG_TAG, "tencent_sms notifyStr = " + payMessage);
		orderId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		failureNotified = false;
		PayStatistics.reportEventWithParam(orderId ,PayStatistics.eventCodeX000311,methodId);
		perform(params, resultHandler);
	}
	
	private void perform(HashMap<String, Object> params, PluginResultHandler resultHandler)
	{
		Logger2.debug(LOG_TAG, "perform");
		Logger2.debug(LOG_TAG, params.toString());
		this.resultHandler = resultHandler;
		Context context = (Context) params.get("context");
		String offerId = (String) params.get("offer_Id");
		String channelId = SkynetContext.getInstance().getChannelId();
		String gameId = (String) params.get("game_Id");
		String cmCode = (String) params.get("cm_code");
		String gameName = (String) params.get("game.name");
		String goodsName = (String) params.get("name");
		boolean isRepeat = Boolean.TRUE.equals(params.get("isRepeat"));
		
		// price must be present as a Float, or unboxing throws; it is truncated toward zero and
		// values below 1 become 1, so 0.5 gives 1 and 3.7 gives 3.
		float price = (Float)params.get("price");
		int money = (int) price;
		if(price < 1.0f){
			money = 1;
		}

		Logger2.debug(LOG_TAG, "tencent_sms params offerId = " + offerId + "\n\r channelId = " + channelId + "\n\r gameId = " + gameId
				+ "\n\r cmCode = " + cmCode + "\n\r gameName = " + gameName + "\n\r goodsName = " + goodsName
				+ "\n\r isRepeat = " + isRepeat + "\n\r price = " + price + "\n\r money = " + money);
		// Telecom is checked before unicom; any other SIM type takes the mobile branch, which
		// picks MM or CMCC later from cmFlag.
		if (isSimCardCT())
		{
			Logger2.debug(LOG_TAG, "tencent_sms ct pay");
			String ctGoodsId = (String) params.get("ct_goods_Id");
			String ctPointId = (String) params.get("ct_point_Id");
			if (ctGoodsId == null || TextUtils.isEmpty(ctGoodsId) || ctPointId == null || TextUtils.isEmpty(ctPointId))
			{
				Logger2.debug(LOG_TAG, "tencent_sms ct goodsId is null or pointId is null");
				notifyPay(payMessage, PluginResult.Status.ERROR);
				showToastView(context, payMessage);
				PayStatistics.reportEventWithParam(orderId ,PayStatistics.eventCodeX001403,methodId);
			}
			else
			{
				this.goodsId = ctGoodsId;
				// The point ID must be a decimal integer string; otherwise parseInt throws before
				// any runnable is posted.
				this.pointId = Integer.parseInt(ctPointId);
				Logger2.debug(LOG_TAG, "tencent_sms ct pay goodsId = " + this.goodsId + ",pointId = " + this.pointId);
		
				// telecommunication pay
				try
				{
					// The runnable is queued 100 ms later on the inherited handler; only an
					// exception from posting is caught here, not one thrown when it runs.
					handler.postDelayed(new TelecomPayRunnable(this, offerId, channelId, gameId, gameName, goodsName,
							money), 100);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			
			}
		}
		else if (isSimCardCU())
		{
			Logger2.debug(LOG_TAG, "tencent_sms cu pay");
			String cuGoodsId = (String) params.get("cu_goods_Id");
			String cuPointId = (String) params.get("cu_point_Id");
			if (cuGoodsId == null || TextUtils.isEmpty(cuGoodsId) || cuPointId == null || TextUtils.isEmpty(cuPointId))
			{
				Logger2.debug(LOG_TAG, "tencent_sms cu goodsId is null or pointId is null");
				notifyPay(payMessage, PluginResult.Status.ERROR);
				PayStatistics.reportEventWithParam(orderId ,PayStatistics.eventCodeX001403,methodId);
				showToastView(context, payMessage);
			}
			else
			{

				// unicom pay
				this.goodsId = cuGoodsId;
				this.pointId = Integer.parseInt(cuPointId);
				Logger2.debug(LOG_TAG, "tencent_sms cu pay goodsId = " + this.goodsId+",pointId = "+this.pointId);
				try
				{
					handler.postDelayed(
							new UnicomPayRunnable(this, offerId, channelId, gameId, gameName, goodsName,  money),
							100);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		else
		{
			// Unlike the other branches, IDs are not checked here; MobilePayRunnable reads and
			// checks them from params when it runs.
			Logger2.debug(LOG_TAG, "tencent_sms cm pay");
			try
			{
				handler.postDelayed(new MobilePayRunnable(this, params, context, cmCode, offerId, channelId, gameId,
						gameName, goodsName, money, isRepeat), 100);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		Logger2.info(LOG_TAG, "onCreate");
		unipayApi = new TencentUnipayAPI(activity);

		// Telecom and unicom SIMs get no callback here because their runnables set one per
		// purchase; cmFlag comes from onInitialize, so that must run first.
		if (!isSimCardCT() && !isSimCardCU())
		{

			Logger2.debug(LOG_TAG, "tencent onCreate init cm_flag = " + cmFlag);
			if (cmFlag == CMCC_FLAG)
			{
				Logger2.debug(LOG_TAG, "tencent onCreate init cmcc");
				unipayApi.setMobileGameBase(11);
				unipayApi.setTencentUnipayMobileHEParams(null, DEVELOPER_NAME, SERVICE_PHONE);
				unipayApi.setCallBack(new CmccPayCallback(this));
			}

			if (cmFlag == CMMM_FLAG)
			{

				Logger2.debug(LOG_TAG, "tencent onCreate init cmmm");
				// The "payment" plugin must be a PaymentFrameAbstract, or the cast throws
				// ClassCastException.
				Map<String, Object> map = ((PaymentFrameAbstract) PluginRegistry.getInstance(activity)
						.getPlugin("payment")).getPayConfig(PAY_CONFIG_ID);
				final String mmAppId = (String) map.get("cm_app_id");
				final String mmAppKey = (String) map.get("cm_app_key");
				unipayApi.setMobileGameBase(12);
				unipayApi.setTencentUnipayMobileMMParams(mmAppId, mmAppKey);
				unipayApi.setCallBack(new MmPayCallback(this));
			}
		}
		// init runs for every SIM type, after any mobile setup above.
		unipayApi.init(1);

	}

	private boolean isSimCardCU()
	{

		// getSimType 2 counts as unicom and 3 as telecom; any other value goes to the mobile path.
		return (AssetChecker.getSimType(SkynetContext.getInstance().getAppContext()) == 2);
	}

	private boolean isSimCardCT()
	{
		return (AssetChecker.getSimType(SkynetContext.getInstance().getAppContext()) == 3);
	}

	
	
	// 加载字符串资源并检测可用的移动计费 SDK

	@Override
	protected void onInitialize(Context context)
	{
		resourceLoader = new StringResources(context);
		resourceLoader.addStringResources("privebex/payment", "string", new String[] { "values.xml" });
		resourceLoader.load();
		try
		{
			// forName with initialize=false only looks the class up; a missing class throws
			// ClassNotFoundException, which is printed and leaves cmFlag unchanged.
			Class<?> installedMMClass = Class.forName("cn.cmgame.billing.api.GameInterface", false, getClass().getClassLoader());
			if (installedMMClass != null)
			{
				Logger2.debug(LOG_TAG, "tencent onInitialize cmcc");
				cmFlag = CMCC_FLAG;
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			// The MM probe runs second, so with both SDK classes present cmFlag ends as CMMM_FLAG;
			// with neither it stays -1.
			Class<?> installedMMClass = Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass().getClassLoader());
			if (installedMMClass != null)
			{
				Logger2.debug(LOG_TAG, "tencent onInitialize cmmm");
				cmFlag = CMMM_FLAG;
			}
		}
		catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
		}

	}
	
	@Override
	public void onResume(Activity activity)
	{
		Logger2.info(LOG_TAG, "onResume");
	}

	@Override
	public void onDestroy(Activity activity)
	{
		Logger2.info(LOG_TAG, "onDestroy");
		if(unipayApi!=null){
			unipayApi.destory();
		}
	}

	@Override
	public boolean isEnabled()
	{
		boolean enabledFlag = true;
		try
		{
			// Catching Throwable turns linkage errors, and not only ClassNotFoundException, into a
			// disabled plugin.
			Class.forName("com.tencent.unipay.offline.TencentUnipayAPI", false, getClass().getClassLoader());
		}
		catch (Throwable e)
		{
			enabledFlag = false;
			e.printStackTrace();
		}

		

		return enabledFlag;
	}

	
	final void notifyPaySuccess(JsonObject result)
	{
		PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
		if (resultHandler != null)
		{
			resultHandler.onHandlePluginResult(pr);
		}
	}
	
	/**
	 * Every error path uses this; with no resultHandler the result is logged and dropped.
	 */
	final void notifyPay(Object result, PluginResult.Status status){
		if(result!=null){
			Logger2.debug(LOG_TAG, "tencent_sms notifyPay status = " + status+",message object = "+result.toString());
		}else{
			Logger2.debug(LOG_TAG, "tencent_sms notifyPay status = " + status);
		}
		
		PluginResult pr = new PluginResult(status, result);
		if (resultHandler != null)
		{
			resultHandler.onHandlePluginResult(pr);
		}
	}
	
	
	/**************************/
	/** 接口OnAppInitListener **/
	/**************************/
	/** 实现OnAppInitListener.onAppInit **/
	@Override
	public void onAppInit(Activity activity)
	{
		Logger2.info(LOG_TAG, "onAppInit");
	}
	
	
	void onCallBack(PluginResult result, PluginResultHandler resultHandler)
	{

		// Hands the result to PluginResultRunnable through post, using the handler passed in
		// rather than the stored resultHandler.
		post(new PluginResultRunnable(this, resultHandler, result));
	}
	
	
	final void showToastView(Context context, String message)
	{
		Logger2.debug(LOG_TAG, "tencent_sms showToastView.");
		if (context != null)
		{
			// A toast is shown only with a non-null context and a non-empty message; otherwise
			// only the log line above remains.
			if (!TextUtils.isEmpty(message) && message != null)
			{
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
}
