/*
 * Runs a China Unicom SMS charge through whichever Unicom billing SDK is on the classpath and
 * reports each stage for statistics. Either the static onApplicationCreate or onAppInit
 * initializes the SDK, and the static initialized flag stops onAppInit from repeating that work.
 * pay resets per-payment state, registers SmsStatusReceiver and starts the charge through
 * MultiModePay or CuModifyPay with SmsCallbackListener, or otherwise through Utils with
 * UnipayListener. Both listeners report to the handler and then call unregisterSmsReceiver, which
 * reads the shared smsResultCode and purchase flags.
 */
package com.privebex.android.payment.cu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.multimode_billing_sms.ui.MultiModePay;
import com.google.gson.JsonObject;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.internal.PayCallback;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.util.RandomUtils;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 中国联通 短信支付
 */
public class UnicomPlugin extends AbstractPaymentPlugin implements OnAppInitListener
{
	private final static String	TAG	= "UnicomPlugin";

	/**
	 * Uses reflection only, so a missing Unicom SDK is caught and printed. initialized is cleared
	 * first and becomes true only once initSDK returns, and onAppInit later checks it.
	 */
	public static void onApplicationCreate(Context applicationContext)
	{
		try
		{
			initialized = false;
			Log.i("cc", "Cu onApplicationCreate Start");
			// Reflect of the code below:
			// Utils utils = Utils.getInstances();
			// utils.initSDK(applicationContext, new NoopPayListener());
			Class<?> utilsClass = Class.forName("com.unicom.dcLoader.Utils");
			Method getInstance = utilsClass.getMethod("getInstances", new Class[] {});
			Object utils = getInstance.invoke(null);
			Method initSDK = utils.getClass().getMethod("initSDK", new Class[] { Context.class, Utils.UnipayPayResultListener.class });
			initSDK.invoke(utils, applicationContext, new NoopPayListener());
			initialized = true;
			Log.i("cc", "Cu onApplicationCreate finish");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
	}

	private static boolean initialized = false;
	StringResources				stringLoader;

	/**
	 * Needs onInitialize to have run, because stringLoader is assigned only there; the result
	 * toasts depend on this.
	 */
	public String getString(String name)
	{
		return stringLoader.getString(name);
	}

	@Override
	protected void onInitialize(Context applicationContext)
	{
		stringLoader = new StringResources(applicationContext);
		stringLoader.addStringResources("privebex/payment/cu", "string", new String[] { "values.xml" });
		stringLoader.load();
	}

	String			payId		= "";
	String			methodId	= "";
	private BroadcastReceiver	smsReceiver;
	private String	orderId			= "";
	/**
	 * Reset to 888 by pay. SmsStatusReceiver replaces it with the broadcast code, and
	 * UnipayListener replaces it with Activity.RESULT_OK on success, so 888 at unregister means
	 * neither happened.
	 */
	int				smsResultCode	= 888;
	/**
	 * Set by the listeners on cancel or failure and read by unregisterSmsReceiver; pay clears both
	 * before each payment.
	 */
	boolean			purchaseCanceled = false;
	boolean			purchaseFailed = false;

	/**
	 * Payment start up event
	 */
	@Override
	public void pay(HashMap<String, Object> provider, PluginResultHandler handler)
	{
		payId = (String) provider.get("id");
		methodId = (String) provider.get("methodid");
		purchaseCanceled = purchaseFailed = false;
		smsResultCode = 888;
		PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000301, methodId);

		String cuCode = (String) provider.get("cuCode");
		// Without a Unicom code the handler gets ERROR "not_supported", and no receiver or SDK
		// call is started.
		if (TextUtils.isEmpty(cuCode))
		{
			if (handler != null)
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
			return;
		}

		orderId = (String) provider.get("order.id");
		// A missing order id is replaced by a 24-character random string, which only the
		// four-argument Utils.pay call and the cpparam result field use.
		if (TextUtils.isEmpty(orderId))
		{
			orderId = RandomUtils.randomString(24);
			Logger2.debug(TAG, "===>create orderId=" + orderId);
		}

		Logger2.debug(TAG, "===> orderId=" + orderId);
		registerSmsReceiver();

		Context context = (Context) provider.get("context");
		String tel = (String) provider.get("tel");
		String company = (String) provider.get("company");
		String price = provider.get("price").toString();
		String name = (String) provider.get("name");
		String channelNumber = (String) provider.get("game.name");

		boolean self_billing = false;
		try
		{
			// Whether MultiModePay is present decides the billing path; when it loads, the Utils
			// path below is never tried.
			Class.forName("com.multimode_billing_sms.ui.MultiModePay");
			self_billing = true;
		}
		catch (Throwable e)
		{
			// ignore
		}

		if (self_billing)
		{
			Logger2.info(TAG, "old cuCode:" + cuCode);
			SmsCallbackListener callbackListener = new SmsCallbackListener(this, handler);

			// Only the config value "true", in any letter case, selects CuModifyPay; both branches
			// pass the same arguments and listener.
			if(SkynetContext.getInstance().getConfig("use_cu_modify").equalsIgnoreCase("true"))
			{
				CuModifyPay pay = CuModifyPay.getInstance();
				CuModifyPay.setEnableSend(true);
				CuModifyPay.setSupportOtherPay(false);
				pay.sms(context, company, tel, channelNumber, name, price, cuCode, callbackListener);
			}
			else
			{
				MultiModePay pay = MultiModePay.getInstance();
				pay.setEnableSend(true);
				pay.setSupportOtherPay(false);
				pay.sms(context, company, tel, channelNumber, name, price, cuCode, callbackListener);
			}
		}
		else
		{
			Logger2.info(TAG, "cuCode:" + cuCode);
			try
			{
				// Tries the seven-argument pay after setBaseInfo. If any step throws, including a
				// missing method, the catch falls back to the four-argument pay and then to the
				// three-argument one.
				Utils utils = Utils.getInstances();
				Class<?> utilsClass = Class.forName("com.unicom.dcLoader.Utils");
				Method setBaseInfo = utilsClass.getDeclaredMethod("setBaseInfo", new Class[] { Context.class, boolean.class, boolean.class, String.class });
				if (setBaseInfo != null)
				{
					setBaseInfo.invoke(utils, new Object[] { context, false, true, "" });
					Logger2.info(TAG, "cu sdk version = 1.1.0");
				}

				// The SDK gets a whole number because the float is truncated, so "6.5" becomes 6
				// and "6.99" also becomes 6.
				int price_int = (int) Float.parseFloat(price);
				Method pay = utilsClass.getDeclaredMethod("pay", new Class[] { Context.class, String.class, String.class, String.class, String.class, String.class, Utils.UnipayPayResultListener.class });
				if (pay != null)
				{
					pay.invoke(utils, new Object[] { context, cuCode, "", name, String.valueOf(price_int), "", new UnipayListener(handler) });
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				try
				{
					// Reflect of the code below:
					// Utils utils = Utils.getInstances();
					// utils.pay(context, cuCode, orderId, new UnipayListener(handler));
					Class<?> utilsClass = Class.forName("com.unicom.dcLoader.Utils");
					Method getInstance = utilsClass.getMethod("getInstances", new Class[] {});
					Object utils = getInstance.invoke(null);
					// Second attempt, and the only one that sends orderId.
					Method pay = utils.getClass().getMethod("pay", new Class[] { Context.class, String.class, String.class, Utils.UnipayPayResultListener.class });
					pay.invoke(utils, new Object[] { context, cuCode, orderId, new UnipayListener(handler) });
					Log.i("cc", "onApplicationCreate finish 2.0");
				}
				catch (Throwable e1)
				{
					e1.printStackTrace();

					try
					{
						// Reflect of the code below:
						// Utils utils = Utils.getInstances();
						// utils.pay(context, cuCode, new UnipayListener(handler));
						Class<?> utilsClass = Class.forName("com.unicom.dcLoader.Utils");
						Method getInstance = utilsClass.getMethod("getInstances", new Class[] {});
						Object utils = getInstance.invoke(null);
						// Last attempt; if this also throws, the error is only printed and the
						// handler is never called.
						Method pay = utils.getClass().getMethod("pay", new Class[] { Context.class, String.class, Utils.UnipayPayResultListener.class });
						pay.invoke(utils, new Object[] { context, cuCode, new UnipayListener(handler) });
						Log.i("cc", "onApplicationCreate finish");
					}
					catch (Throwable e2)
					{
						e2.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A receiver left from an unfinished payment is reused; unregisterSmsReceiver sets the field
	 * to null so that the next payment builds a new one.
	 */
	private void registerSmsReceiver()
	{
		if (smsReceiver == null)
		{
			smsReceiver = new SmsStatusReceiver(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.infinit.multimodebilling.sms");
		getApplicationContext().registerReceiver(smsReceiver, filter);
	}

	final void unregisterSmsReceiver()
	{
		// 用户的行动已经结束,无论成功失败,都取消监听
		if (smsReceiver != null)
		{
			try
			{
				// Any exception is ignored, so the field is still cleared and the event check
				// still runs.
				getApplicationContext().unregisterReceiver(smsReceiver);
			}
			catch (Exception ignore)
			{
				// nop
			}
			smsReceiver = null;
		}
		
		// Reports the no-broadcast event only when smsResultCode is still 888 and the purchase was
		// neither canceled nor failed. An OK result from UnipayListener has already set the code
		// to RESULT_OK, so that path never reports this event.
		if(888 == smsResultCode && !purchaseCanceled && !purchaseFailed)
			PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000304, methodId);
	}

	/**
	 * Result listener for the Utils path; as an inner class it writes the outer plugin's
	 * smsResultCode, purchase flags and orderId directly.
	 */
	public class UnipayListener implements PayCallback, Utils.UnipayPayResultListener
	{
		private PluginResultHandler	handler;

		public UnipayListener(PluginResultHandler handler)
		{
			this.handler = handler;
		}

		@Override
		public void PayResult(String paycode, int flag, String desc)
		{
			Logger2.debug(TAG, "paycode:" + paycode + "  flag:" + flag + "   desc:" + desc);
			PluginResult.Status resultCode = PluginResult.Status.OK;

			// In this three-argument callback, flags 9 and 15 give OK, 3 gives CANCEL and all
			// other flags give ERROR.
			if (9 == flag || 15 == flag)
			{
				PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000305, methodId);
				makeToast(getString("tips_purchase_ok"));
				// Set before the result is built, so an OK result always carries sms_statue -1
				// (Activity.RESULT_OK) and unregisterSmsReceiver skips its no-broadcast event.
				smsResultCode = Activity.RESULT_OK;
				resultCode = PluginResult.Status.OK;
			}
			else if (3 == flag)
			{
				purchaseCanceled = true;
				PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000307, methodId);
				makeToast(getString("tips_purchase_canceled"));
				resultCode = PluginResult.Status.CANCEL;
			}
			else
			{
				purchaseFailed = true;
				PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000306, methodId);
				makeToast(getString("tips_purchase_failed"));
				resultCode = PluginResult.Status.ERROR;
			}

			PluginResult result = null;
			if (resultCode == PluginResult.Status.OK)
			{
				JsonObject obj = new JsonObject();
				obj.addProperty("sms_statue", smsResultCode);
				result = new PluginResult(resultCode, obj);
			}
			else
			{
				result = new PluginResult(resultCode);
			}

			// The handler is told first, and unregisterSmsReceiver runs afterwards and reads the
			// flags set above.
			if(handler != null)
				this.handler.onHandlePluginResult(result);

			// 用户的行动已经结束,无论成功失败,都取消监听
			unregisterSmsReceiver();
		}

		public void PayResult(String paycode, int flag, int orderId, String desc)
		{
			Logger2.debug(TAG, "paycode:" + paycode + "  flag:" + flag + "   desc:" + desc);
			PluginResult.Status resultCode = PluginResult.Status.OK;

			// This four-argument overload uses different flag values: only 1 gives OK, 3 gives
			// CANCEL and the rest give ERROR.
			if (1 == flag)
			{
				PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000305, methodId);
				makeToast(getString("tips_purchase_ok"));
				smsResultCode = Activity.RESULT_OK;
				resultCode = PluginResult.Status.OK;
			}
			else if (3 == flag)
			{
				purchaseCanceled = true;
				PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000307, methodId);
				makeToast(getString("tips_purchase_canceled"));
				resultCode = PluginResult.Status.CANCEL;
			}
			else
			{
				purchaseFailed = true;
				PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000306, methodId);
				makeToast(getString("tips_purchase_failed"));
				resultCode = PluginResult.Status.ERROR;
			}

			PluginResult result = null;
			if (resultCode == PluginResult.Status.OK)
			{
				JsonObject obj = new JsonObject();
				obj.addProperty("sms_statue", smsResultCode);
				// cpparam is the plugin's orderId field, not the int orderId argument of this
				// overload.
				obj.addProperty("cpparam", UnicomPlugin.this.orderId);
				result = new PluginResult(resultCode, obj);
			}
			else
			{
				result = new PluginResult(resultCode);
			}

			if(handler != null)
				this.handler.onHandlePluginResult(result);

			// 用户的行动已经结束,无论成功失败,都取消监听
			unregisterSmsReceiver();
		}

	}

	@Override
	public void onAppInit(Activity context)
	{
		// When is_carrier_version is not "true" and AssetChecker reports SIM type 1 or 3,
		// initialization is skipped and only logged.
		if (!"true".equals(SkynetContext.getInstance().getConfig("is_carrier_version"))
				&& (1 == AssetChecker.getSimType(SkynetContext.getInstance().getAppContext())
						|| 3 == AssetChecker.getSimType(SkynetContext.getInstance().getAppContext())))
			Logger2.debug(TAG, "cu by user sim filter");
		else if(initialized)
		{
			Logger2.debug(TAG, "cu version is 2.0+");
		}
		else
		{
			// When MultiModePay is present, no Utils initialization is done here.
			boolean self_billing = false;
			try
			{
				Class.forName("com.multimode_billing_sms.ui.MultiModePay");
				self_billing = true;
			}
			catch (Throwable e)
			{
				// ignore
			}

			// 直接使用反射调用Utils.initSDK(Context context, int billType);
			if (!self_billing)
			{
				// Defaults to 1; a cu_package_type config value replaces it, and an unparsable
				// value such as "x" leaves it at 1.
				int pkg_type = 1;
				try
				{
					String unipay_pkg_type = SkynetContext.getInstance().getConfig("cu_package_type");
					if(!TextUtils.isEmpty(unipay_pkg_type))
						pkg_type = Integer.parseInt(unipay_pkg_type);
				}
				catch (Exception ignore)
				{}
				Logger2.info(TAG, "cu sdk version > 1.1.0");

				try
				{
					// Reflect of the code below:
					// Utils utils = Utils.getInstances();
					// utils.initSDK(context, pkg_type);
					Class<?> utilsClass = Class.forName("com.unicom.dcLoader.Utils");
					Method getInstance = utilsClass.getMethod("getInstances", new Class[] {});
					Object utils = getInstance.invoke(null);
					// Uses the (Context, int) overload rather than the listener overload used in
					// onApplicationCreate; any reflection error is printed and ignored.
					Method initSDK = utils.getClass().getMethod("initSDK", new Class[] { Context.class, int.class });
					if (initSDK != null)
					{
						initSDK.invoke(utils, context, pkg_type);
						Log.i("cc", "cu onAppInit finish");
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public boolean isEnabled()
	{
		boolean self_billing = false;
		try
		{
			// The plugin is enabled if MultiModePay is present, or failing that if Utils is;
			// initialize=false checks presence without running static initializers.
			Class.forName("com.multimode_billing_sms.ui.MultiModePay", false, getClass().getClassLoader());
			self_billing = true;
		}
		catch (Throwable e)
		{
			// ignore
		}
		
		if(!self_billing)
		{
			try
			{
				Class.forName("com.unicom.dcLoader.Utils", false, getClass().getClassLoader());
			}
			catch (Throwable e)
			{
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public String getPayChannelId()
	{
		/**
		 * channel id
		 */
		String id = ConfigLoader.getInstance(getApplicationContext()).readAssetText("premessable.txt");
		return id;
	}
}
