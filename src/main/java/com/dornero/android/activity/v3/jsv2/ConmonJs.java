/*
 * Implements the page-facing actions that ActionRunnable reaches by reflection. Each action reads
 * the page's JSON "data" entry through parseParams, then either answers at once or sends a server
 * request. Answers return to the page through replyCallback, so a page only gets a reply when it
 * passes a "callback" name. Award, payment and return-to-game actions are not answered to the
 * page; they are handed to an optional JsListener, and award and payment JSON carry the activity's
 * custom event id. The class also keeps a local copy of the user's game currency in gameData,
 * which the award and payment paths adjust and reportUserGameData sends to the server.
 */
package com.dornero.android.activity.v3.jsv2;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.s1.json.core.JsonMapper;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.request.ActivityRequests;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的Js接口,提供后台内置活动
 */
public class ConmonJs extends WebBaseJs implements IConmonJs {

	private final String TAG2 = "ConmonJs";
	protected ActivityContent activityContent;
	private Activity activity;
	protected JsListener jsListener;
	/**
	 * Copied from the activity content when the object is built and attached to every award,
	 * payment and return-to-game notice, so the listener can match them to this activity.
	 */
	protected String customEventId;// 本次领奖活动的自定义事件id
	protected final String customEventKey = "custom_event_id";// 自定义事件key
	/**
	 * Stays null until setUserGameData receives valid JSON, and while it is null addGameMoney and
	 * lessenGameMoney do nothing. Values are read with optInt, so the keys are expected to hold
	 * integer amounts.
	 */
	private JSONObject gameData;//游戏虚拟币

	/**
	 * Adapts a server response to the page: both success and error are sent to the callback named
	 * in the original request params.
	 */
	class ResponseCallback implements ResponseListener {

		private Map<String, Object> params;

		public ResponseCallback(Map<String, Object> params) {
			this.params = params;
		}

		@Override
		public void onSuccess(Object object) {
			replyCallback(params, String.valueOf(object));
		}

		@Override
		public void onError(ServerError serverError) {

			// For this one error code the detail text is replaced by the localized "NETWORK_ERROR"
			// resource string before the error is serialized for the page.
			if (serverError != null && serverError.err_code == -75124) {
				// 网不给力
				serverError.err_detail = ResourceManager.getInstance(activity).getString("NETWORK_ERROR");
			}

			replyCallback(params, new JsonMapper().toJson(serverError));
		}
	}

	public ConmonJs(Activity activity, int activityId, ActivityContent ac, WebView webView) {
		super(activityId, webView);
		this.activity = activity;
		customEventId = ac.custom_event_id;

		this.activityContent = ac;
	}

	@Override
	public void getUserInfo(Map<String, Object> params) {

		Map<String, Object> getKVParams = parseParams(params);

		ActivityRequests.getUserInfo(activityId, getKVParams, new ResponseCallback(params));
	}

	/**
	 * The "data" entry may be a nested JSONObject or a JSON string; String.valueOf turns either
	 * into JSON text before it is parsed. For example, {"data":{"code":1}} becomes {code=1}. If
	 * there is no data, or it is an empty string, the result is a new empty map. If the text is
	 * not a JSON object, parseJsonToMap returns null.
	 */
	protected final Map<String, Object> parseParams(Map<String, Object> params) {
		Object data = params.get("data");
		if (data != null) {
			String dataStr = String.valueOf(data);
			if (!TextUtils.isEmpty(dataStr)) {
				return parseJsonToMap(dataStr);
			}
		}

		// 构造一个空的Map对象
		return new HashMap<String, Object>();
	}

	@Override
	public void onPutAwards(Map<String, Object> params) {

		Map<String, Object> dataParams = parseParams(params);
		// Overwrites any "custom_event_id" the page sent with this activity's own id.
		dataParams.put(customEventKey, customEventId);

		final String json = mapToJsonString(dataParams);
		if (jsListener != null) {
			jsListener.putAwards(json);
		}
	}

	/**
	 * Copies the map's entries one by one into a JSONObject. If put rejects a value, for example a
	 * non-finite double, that key is left out and the rest are kept.
	 */
	private static String mapToJsonString(final Map<String, Object> m) {
		Set<String> s = m.keySet();
		Iterator<String> it = s.iterator();
		JSONObject jo = new JSONObject();
		while (it.hasNext()) {
			String key = it.next();
			try {
				jo.put(key, m.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo.toString();
	}

	@Override
	public void postUserInfo(Map<String, Object> params) {
		Map<String, Object> infoParams = parseParams(params);

		ActivityRequests.postUserInfo(activityId, infoParams, new ResponseCallback(params));
	}

	@Override
	public void returnToGame(Map<String, Object> params) {

		Map<String, Object> dataParams = parseParams(params);

		// Defaults to 0 when the page gives no "code". A value that is present must have been
		// parsed as an Integer for the cast to succeed.
		int code = 0;

		if (dataParams.containsKey("code")) {
			code = (Integer) dataParams.get("code");
		}

		if (jsListener != null) {
			jsListener.returnToGame(customEventId, code);
		}
	}

	@Override
	protected Class<?> getTargetClass() {
		// Returns the runtime class, so ActionRunnable also finds public methods that a subclass
		// adds.
		return getClass();
	}

	public void setJsListener(JsListener jsListener) {
		this.jsListener = jsListener;
	}

	/**
	 * 设置用户的游戏货币
	 * @param gameDataJson
	 */
	public void setUserGameData(String gameDataJson) {
		// If the text is not valid JSON, the previous gameData is kept.
		try{
			gameData =new JSONObject(gameDataJson);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onPayMoney(Map<String, Object> params) {
		Map<String, Object> dataParams = parseParams(params);
		dataParams.put(customEventKey, customEventId);

		final String json = mapToJsonString(dataParams);
		if (jsListener != null) {
			jsListener.payMoney(json);
		}
	}

	@Override
	public void toast(Map<String, Object> params) {
		Map<String, Object> dataParams = parseParams(params);
		String content = String.valueOf(dataParams.get("content"));

		if (!TextUtils.isEmpty(content)) {
			// The toast is shown through the main-thread handler, which owns the WebView's looper.
			postToHandler(new ToastRunnable(this, content));
		}
	}

	@Override
	protected Object getJsTarget() {
		return this;
	}

	@Override
	public void getActivityContent(Map<String, Object> params) {
		String json = ActivityContentProvider.getContent(activityId);
		// Returns the cached content for this activity id without a network request.
		replyCallback(params, json);
	}

	@Override
	public void getActivityExtraInfo(Map<String, Object> params) {

		Map<String, Object> dataParams = parseParams(params);

		ActivityRequests.getActiveExtInfo(activityId, dataParams, new ResponseCallback(params));
	}

	@Override
	public void getServerTime(Map<String, Object> params) {
		// Only "get_server_time" is requested here. The reply is handled by ResponseCallback, like
		// the other server calls.
		RequestHelper.request("GET", "get_server_time", null, 16777216, null, 5000,
				new ResponseCallback(params));
	}

	/**
	 * Does nothing in this class; ConmonJsV2 overrides it to start a payment.
	 */
	@Override
	public void purchaseProduct(Map<String, Object> params) {
	}

	@Override
	public void isServerReachable(Map<String, Object> params) {

		// Reports only whether the device has a usable network, as {"isServerReachable":1} or
		// {"isServerReachable":0}; the server itself is not contacted.
		String data = "{\"isServerReachable\":" + (NetworkUtils.isNetworkAvailable(activity) ? 1 : 0) + "}";
		replyCallback(params, data);
	}

	@Override
	public void getActivityList(Map<String, Object> params) {
		Map<String, Object> dataParams = parseParams(params);

		Object type = dataParams.get("type");
		// 构造按活动归类的json结果
		String json = String.valueOf(type);
		String data = "";
		// String.valueOf of a missing type gives the text "null", which this check treats the same
		// as an empty type.
		if (TextUtils.isEmpty(json) || json.equals("null")) {
			// 按活动列表形式附带返回
			data = ActivityContentProvider.getAllContents();
		} else {
			// 按活动归类json形式附带返回
			Map<String, List<ActivityContent>> contents = ActivityContentProvider.getContentsByType(String
					.valueOf(type));

			JsonMapper jsonMapper = new JsonMapper();
			json = jsonMapper.toJson(contents);
			data = json;
		}
		replyCallback(params, data);
	}

	@Override
	/**
	 * 用户游戏的虚拟币数据
	 */
	public void reportUserGameData(Map<String, Object> params) {
		final Map<String, Object> p = parseParams(params);
		// The page data is copied first and gameData is merged over it, so on a key clash the
		// locally held currency value wins.
		final Map<String, Object> postParams = new HashMap<String, Object>(p);
		try{
			if(gameData!=null){
				Iterator<?> it =gameData.keys();
				while (it.hasNext()){
					String key = (String)it.next();
					postParams.put(key,gameData.get(key));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		postParams.put("event_key","payinfo");
		// A fixed event key marks this report. The listener is null, so no answer reaches the
		// page.
		ActivityRequests.postUserInfoEncoded(activityId,postParams,null);

	}

	/**
	 * 减少游戏币
	 * @param gameMoney
	 */
	protected final void lessenGameMoney(String gameMoney) {
		// Only acts when gameData is set. A currency entry is named either by "pz_identity" with
		// amount "pz_num", or by "id" with amount "number". Example: gameData {"gold":100} and
		// input {"id":"gold","number":30} give gold 70.
		if(gameData!=null){
			try{
				JSONObject money = new JSONObject(gameMoney);
				String field = null;
				String value = null;
				if (money.has("pz_identity")) {
					field = money.optString("pz_identity");
					value = "pz_num";
				}else{
					field = money.optString("id");
					value = "number";
				}
				if(!TextUtils.isEmpty(field)){
					int old = gameData.optInt(field);
					int nu = money.optInt(value);
					// optInt returns 0 for absent keys, so an unknown currency or a zero amount
					// leaves gameData unchanged and no new keys are added.
					if(old!=0&&nu!=0){
						gameData.put(field,old-nu);
					}
				}
				LogUtil.debug("ConmonJs","lessenGameMoney:"+gameMoney+" \r\ngameData:"+gameData);

			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}
	/**
	 * 增加游戏币
	 * */
	protected final void addGameMoney(String money){
		// Mirrors lessenGameMoney with the same two key shapes but adds the amount. Example:
		// gameData {"gold":100} and {"id":"gold","number":5} give 105. A currency whose old value
		// is 0 or absent is not updated.
		if(gameData!=null){
			try{
				JSONObject field = new JSONObject(money);
				String key = null;
				String value = null;
				if (field.has("pz_identity")) {
					key= field.optString("pz_identity");
					value = "pz_num";
				}else{
					key = field.optString("id");
					value = "number";
				}
				if(!TextUtils.isEmpty(key)){
					int oldMo = gameData.optInt(key);
					int nu = field.optInt(value);
					if(oldMo!=0&&nu!=0){
						gameData.put(key,nu+oldMo);
					}
				}
				LogUtil.debug("ConmonJs","addGameMoney:"+money+" \r\ngameData:"+gameData);

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Implemented by the host to carry out awards, payments and the return to the game. ConmonJs
	 * calls it directly, while ConmonJsV2 posts its calls to the main handler.
	 */
	public interface JsListener {
		/**
		 * 发道具
		 */
		public void putAwards(String customEventJson);

		/**
		 * 回到游戏
		 * 
		 * @param customEventId
		 *            自定义事件id
		 */
		public void returnToGame(String customEventId, int code);

		/**
		 * 充值
		 */
		public void payMoney(String customEventJson);

	}
}
