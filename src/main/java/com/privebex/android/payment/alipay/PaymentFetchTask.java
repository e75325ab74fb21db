/*
 * Runs on the HTTP executor when the cached company config is missing or stale. It requests
 * payment/get_partner with the app key, reads result.company into AlipayPlugin.companyIndex, and
 * caches the whole response together with the current time. On a null, ServerError or failing
 * response, the index falls back to 0 and nothing is cached. Either way it then calls processPay,
 * so the payment continues from this background thread.
 */
package com.privebex.android.payment.alipay;

import android.app.Activity;
import android.content.SharedPreferences;

import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.internal.SkynetContext;

import java.util.HashMap;

import org.json.JSONObject;

final class PaymentFetchTask implements Runnable {
  final SharedPreferences preferences;
  final Activity activity;
  final HashMap params;
  final AlipayPlugin plugin;

  PaymentFetchTask(AlipayPlugin plugin, SharedPreferences preferences, Activity activity, HashMap params) {
    this.plugin = plugin;
    this.preferences = preferences;
    this.activity = activity;
    this.params = params;
  }

  public final void run() {
    try {
      HashMap map = new HashMap();
      map.put("appkey", SkynetContext.getInstance().getConsumerKey());
      Object data = HttpRequest.request("GET", "payment/get_partner", map, 1048576, null);
      if ((data != null) && (!(data instanceof ServerError))) {
        JSONObject json = new JSONObject(data.toString());
        JSONObject result = json.optJSONObject("result");
        AlipayPlugin.companyIndex = result.optInt("company");

        this.preferences.edit().putString("company", data.toString()).putLong("time", System.currentTimeMillis()).commit();
      } else {
        AlipayPlugin.companyIndex = 0;
      }
    } catch (Exception ex) {
      AlipayPlugin.companyIndex = 0;
      ex.printStackTrace();
    }
    this.plugin.processPay(this.activity, params);
  }
}
