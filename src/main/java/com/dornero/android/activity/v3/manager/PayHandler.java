/*
 * The native handler for the awards bag. payWithCallback looks up the activity's URL, keeps the
 * listener and opens an OrderDialog whose bridge calls back here. requestOrder posts an "order"
 * event to the first stored activity of a type. returnToGame closes the dialog and reports
 * onSuccess.
 */
package com.dornero.android.activity.v3.manager;

import android.app.Activity;

import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.dialog.OrderDialog;
import com.dornero.android.activity.v3.impl.CallbackListener;
import com.dornero.android.activity.v3.impl.OrderCallback;
import com.dornero.android.activity.v3.impl.PluginHandler;
import com.dornero.android.activity.v3.request.ActivityRequests;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The awards bag ("tencent_awards_bag", "sim_type_bag"): shows its page in the order dialog,
 * whose bridge hands awards, payments and the return to this handler, and posts its orders.
 */
public class PayHandler extends CallbackJsListener implements PluginHandler {

	/**
	 * Created anew on each payWithCallback and used by returnToGame. It is only set once a show
	 * has passed the URL check.
	 */
	private OrderDialog dialog;

	@Override
	public void payWithCallback(Activity activity, int activityId, CallbackListener listener) {
		String url = ActivityContentProvider.getUrl(activityId);
		// An unknown activity id is reported as error -5 with the "activity_no_found" text, and no
		// listener or dialog is kept.
		if (url == null) {
			listener.onError(-5, SkynetActivityPlugin.getResValueByTag("activity_no_found"));
			return;
		}
		// The listener must be stored before the dialog shows, because the bridge may call
		// putAwards or payMoney as soon as the page runs.
		this.listener = listener;
		dialog = new OrderDialog(activity);
		dialog.showFlowOrder(this, activity, activityId, url);
	}

	/** Posts the order (event_key "order" and the extras) to the first activity of the type. */
	@Override
	public void requestOrder(String activityType, Map<String, String> extMap, final OrderCallback callback) {
		// activityType must be a single type with no commas or surrounding spaces, because the
		// lookup key is the trimmed piece that getContentsByType built.
		List<ActivityContent> list = ActivityContentProvider.getContentsByType(activityType).get(activityType);
		if (list.isEmpty()) {
			callback.onError(SkynetActivityPlugin.getResValueByTag("activity_no_found"));
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		if (extMap != null) {
			params.putAll(extMap);
		}
		// Put after the extras, so an "event_key" in extMap is replaced by "order".
		params.put("event_key", "order");
		// Example: if stored activities 12 and 30 both have the type, the order goes to 12, the
		// first stored. The long id is narrowed to int.
		ActivityRequests.postUserInfo((int) list.get(0).id, params, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				callback.onSuccess();
			}

			@Override
			public void onFailure(ServerError error) {
				callback.onError(String.valueOf(error));
			}
		});
	}

	@Override
	public void returnToGame(String customEventId, int code) {
		// The dialog closes before the listener hears onSuccess. This needs a prior
		// payWithCallback that opened it.
		dialog.dismissSelf();
		listener.onSuccess();
	}
}
