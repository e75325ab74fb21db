/*
 * One plugin serving the game-facing calls. Its strings come from the resource set loaded in
 * onInitialize, which must run before any text(...) lookup. UI work is built inside post(...).
 * Config comes from the "skynet_base" plugin through base(), and requests carry appParams. Pause,
 * resume and exit go out as one runnable per listening plugin. Cloud saves use RequestHelper's
 * executor and downloadFile.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetDlog;
import com.dornero.android.activity.dialog.LeaderboardDialog;
import com.dornero.android.activity.impl.ActivityPlugin;
import com.privebex.lib.util.FileUtil;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginBase;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The "norm" plugin: exit dialog, feedback, the about, feedback and guide pages, more games, the
 * registration and rank pages, the pause/resume/exit fan-out to the other plugins, the cloud-save
 * transfers of the "user" plugin and the traffic prompt. Config and update calls go to
 * "skynet_base".
 */
public class GamePlugin extends Plugin implements GameInterface, OnAppInitListener {

	/**
	 * Created and loaded in onInitialize. Every text(...) call depends on it.
	 */
	private ResourceManager resources;
	/** The game config's "more_game" (config type 1), read at app init. */
	private volatile boolean moreGameEnabled;
	/**
	 * A per-instance guard: the prompt shows at most once in this plugin's life, even before the
	 * user has agreed.
	 */
	private boolean prompted;

	@Override
	protected void onInitialize(Context context) {
		resources = new ResourceManager(context);
		// The "skynet/game" string values are registered and then loaded. load must follow
		// addResources for the names to resolve.
		resources.addResources("skynet/game", "string", new String[] { "values.xml" });
		resources.load();
	}

	/** Shows the traffic prompt once a run until it was agreed to, and reads whether more games are offered. */
	@Override
	public void onAppInit(Activity activity) {
		// Two checks: the in-memory flag stops a repeat within this run, and the
		// "flow_prompt_agree_flag" preference skips the prompt once it is set.
		if (!prompted && !PreferenceUtils.getBoolean("flow_prompt_agree_flag")) {
			prompted = true;
			new PrivacyDialog(activity, resources, null).show();
		}
		base().getGameConfig(1, null, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				if (result.getResultCode() == PluginResult2.ResultCode.OK) {
					// On an error result the old value stays. A reply that is not JSON parses to
					// an empty object, and optBoolean then gives false.
					moreGameEnabled = parse(result.getMessage()).optBoolean("more_game");
				}
			}
		});
	}

	// ---- pause, resume and exit: told to every plugin that listens ---------------------------

	@Override
	public void onResume(Activity activity) {
		// Each listening plugin is posted its own runnable, so one plugin's resume does not run
		// inside another's.
		for (PluginBase p : PluginManager.getInstance((Context) null).getPlugins(OnResumeListener.class)) {
			post(new ResumeRunnable(this, p, activity));
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (PluginBase p : PluginManager.getInstance((Context) null).getPlugins(OnPauseListener.class)) {
			post(new PauseRunnable(this, p, activity));
		}
	}

	/** The game paused itself: the listening plugins are paused as on onPause. */
	@Override
	public void onGamePause(Activity activity) {
		onPause(activity);
	}

	/** The exit steps: session tracking ends and every plugin that listens hears of the app's exit. */
	final void onExit(Activity activity) {
		// Session tracking is closed first, then each OnAppExitListener is posted its own exit
		// runnable.
		SkynetDlog.onExit();
		for (PluginBase p : PluginManager.getInstance((Context) null).getPlugins(OnAppExitListener.class)) {
			post(new AppExitRunnable(this, p, activity));
		}
	}

	/**
	 * A carrier channel ("pay" cm or ct) shows its SDK's own exit dialog through "pay_ledou";
	 * otherwise this plugin asks. OK confirms, anything else cancels.
	 */
	@Override
	public void showExit(final Activity activity, final Skynet.ExitCallback callback) {
		final PluginCallback handler = new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				// A null callback makes the outcome a no-op, but the dialog or carrier exit still
				// runs.
				if (callback == null) {
					return;
				}
				if (result.getResultCode() == PluginResult2.ResultCode.OK) {
					callback.onExitConfirmed();
				} else {
					callback.onExitCanceled();
				}
			}
		};
		String pay = ChannelManager.getInstance().getConfigValue("pay");
		// Channel values "cm" and "ct" match in any case. The carrier plugin's result goes through
		// ExitResultHandler to the same handler, and the local dialog is skipped.
		if ("cm".equalsIgnoreCase(pay) || "ct".equalsIgnoreCase(pay)) {
			((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou"))
					.showExit(activity, new ExitResultHandler(this, activity, handler));
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// The cancel listener is built once so the Cancel button and the back or outside
				// cancel share one path.
				final CancelClickListener cancel = new CancelClickListener(GamePlugin.this, handler);
				new AlertDialog.Builder(activity).setTitle(text("exit_title")).setMessage(text("exit_msg"))
						.setPositiveButton(text("exit_confirm"), new ExitConfirmListener(GamePlugin.this, activity, handler))
						.setNegativeButton(text("exit_cancel"), cancel)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// A dialog cancel is reported as a negative click, so the callback
								// hears onExitCanceled rather than nothing.
								cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							}
						}).show();
			}
		});
	}

	// ---- feedback ---------------------------------------------------------------------------

	@Override
	public void postFeedback(String contact, String msg, PluginCallback callback) {
		// A new map each call holds consumer_key and channel_id. The contact and message are added
		// on top.
		HashMap<String, String> params = appParams();
		params.put("contact", contact);
		params.put("content", msg);
		RequestHelper.request("POST", "feedback", params, 257, null, new PluginResultCallback(this, callback));
	}

	@Override
	public void postFeedback(final Skynet.FeedbackCallback callback, String contact, String msg) {
		// OK becomes onPostSucceeded, and any other code becomes onPostFailed with the result
		// message. A null callback is ignored.
		postFeedback(contact, msg, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				if (callback == null) {
					return;
				}
				if (result.getResultCode() == PluginResult2.ResultCode.OK) {
					callback.onPostSucceeded();
				} else {
					callback.onPostFailed(result.getMessage());
				}
			}
		});
	}

	// ---- pages ------------------------------------------------------------------------------

	/** The game's name and version and the SDK version. */
	@Override
	public void showAboutPage() {
		final Activity activity = ChannelManager.getInstance().getCurrentActivity();
		// about_msg is formatted with three arguments in this order: app label, version name, SDK
		// version. The string needs matching placeholders.
		final String msg = String.format(text("about_msg"), activity.getApplicationInfo().loadLabel(activity.getPackageManager()),
				NetworkUtils.getVersionName(activity), ChannelManager.getInstance().getSdkVersion());
		showPage(activity, text("about_title"), msg);
	}

	@Override
	public void showGuidePage() {
		showPage(ChannelManager.getInstance().getCurrentActivity(), text("guide_title"), text("guide_msg"));
	}

	/** A form of contact and message; sending posts the feedback and toasts the outcome. */
	@Override
	public void showFeedbackPage() {
		// The current activity is read on the calling thread before posting, so the form attaches
		// to whichever activity was current at call time.
		final Activity activity = ChannelManager.getInstance().getCurrentActivity();
		post(new Runnable() {
			@Override
			public void run() {
				LinearLayout form = new LinearLayout(activity);
				form.setOrientation(LinearLayout.VERTICAL);
				final EditText contact = new EditText(activity);
				contact.setHint(text("feedback_contact"));
				form.addView(contact);
				final EditText content = new EditText(activity);
				content.setHint(text("feedback_content"));
				content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				form.addView(content);
				new AlertDialog.Builder(activity).setTitle(text("feedback_title")).setView(form)
						.setNegativeButton(text("close"), null)
						.setPositiveButton(text("feedback_send"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The fields are read when Send is clicked, so the text sent is
								// what was typed then.
								postFeedback(contact.getText().toString(), content.getText().toString(), new PluginCallback() {
									@Override
									public void onHandlePluginResult(PluginResult2 result) {
										// The toast is chosen only by the result code:
										// "feedback_sent" for OK, "feedback_failed" otherwise.
										makeToast(text(result.getResultCode() == PluginResult2.ResultCode.OK
												? "feedback_sent" : "feedback_failed"));
									}
								});
							}
						}).show();
			}
		});
	}

	private void showPage(final Activity activity, final String title, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(text("close"), null).show();
			}
		});
	}

	// ---- more games -------------------------------------------------------------------------

	@Override
	public boolean isMoreGameEnabled() {
		return moreGameEnabled;
	}

	/** The platform's other games; choosing one opens its page. */
	@Override
	public void showMoreGames() {
		final Activity activity = ChannelManager.getInstance().getCurrentActivity();
		RequestHelper.request("GET", "games/more_games", appParams(), 4353, null, new RequestCallback() {
			@Override
			public void onSuccess(Object body) {
				final JSONArray games = parse((String) body).optJSONArray("result");
				// names has the same indices as games, so the position clicked in the list picks
				// the matching game's "url".
				String[] names = new String[games.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = games.optJSONObject(i).optString("name");
				}
				new AlertDialog.Builder(activity).setTitle(text("more_games_title"))
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The game's page opens through an ACTION_VIEW intent on its
								// "url", so whichever app handles that URI shows it.
								activity.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(games.optJSONObject(which).optString("url"))));
							}
						}).setNegativeButton(text("close"), null).show();
			}

			@Override
			public void onFailure(ServerError error) {
				// Any request failure shows the "network_error" toast, and no list appears.
				makeToast(text("network_error"));
			}
		});
	}

	// ---- registration and rank pages (the "activity" plugin's dialogs) ---------------------

	@Override
	public void showRegistInfoPage(final Skynet.RegistInfoCallback callback, final Activity activity) {
		post(new Runnable() {
			@Override
			public void run() {
				((ActivityPlugin) PluginManager.getInstance((Context) null).getPlugin("activity")).showRegistInfoDialog(activity, callback);
			}
		});
	}

	@Override
	public void showRankPage(final Skynet.RankCallback callback, final Activity activity) {
		post(new Runnable() {
			@Override
			public void run() {
				LeaderboardDialog dialog = new LeaderboardDialog(activity);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// The rank callback is optional. When it is given, it hears every
						// dismissal of the leaderboard.
						if (callback != null) {
							callback.onDismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	// ---- cloud save, for the "user" plugin --------------------------------------------------

	/** Uploads the archive under the key name; the callback hears OK or ERROR on the main thread. */
	public void saveGameArchive(String keyName, byte[] data, PluginCallback callback) {
		// run() is called directly, so the upload starts on the caller's thread rather than going
		// through RequestHelper's executor as loadGameArchive does.
		new GameArchiveUploader(this, keyName, data, callback).run();
	}

	/** Downloads the archive of the key name; the callback hears OK with the bytes, or ERROR, on the main thread. */
	public void loadGameArchive(String keyName, final PluginCallback callback) {
		// The download runs on RequestHelper's executor, and its result is handed back through
		// postResult rather than raised on the worker thread.
		RequestHelper.getExecutor().execute(new GameArchiveDownloader(this, keyName, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				postResult(callback, result);
			}
		}));
	}

	/** The "url" of a {"result":{"url":..}} reply. */
	final String getUrlFromJson(String json) throws Exception {
		// Throws when "result" or "url" is missing. For example, {"result":{"url":"u"}} gives "u".
		return new JSONObject(json).getJSONObject("result").getString("url");
	}

	/** The body of a GET of the URL, or null when it fails. Blocks. */
	final byte[] downloadFile(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200, such as 204 or 404, gives null, so a caller cannot
				// tell an empty archive from a failure.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return FileUtil.readBytes(conn.getInputStream());
			} finally {
				// The connection is released in every case, including after the early null return.
				conn.disconnect();
			}
		} catch (Exception e) {
			// Connection, I/O and malformed-URL errors all end here as null. Since this blocks, it
			// must run off the main thread, where Android refuses network calls.
			return null;
		}
	}

	// ---- multi charge points: answered by "skynet_base" ---------------------------------------

	@Override
	public void getMultiChargePointConfig(Map<String, Object> params, Skynet.SkynetCallBack callback) {
		base().getMultiChargePointConfig(params, answer(callback));
	}

	/** A plugin callback that answers the SkynetCallBack: OK with onSucceeded(text), else onFailed(text). */
	public static PluginCallback answer(final Skynet.SkynetCallBack callback) {
		return new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				if (callback == null) {
					return;
				}
				if (result.getResultCode() == PluginResult2.ResultCode.OK) {
					callback.onSucceeded(result.getMessage());
				} else {
					callback.onFailed(result.getMessage());
				}
			}
		};
	}

	private static InitializeInterface base() {
		// Looked up each time through PluginManager, so it always reaches the currently registered
		// "skynet_base" plugin.
		return (InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("skynet_base");
	}

	private static HashMap<String, String> appParams() {
		// A fresh map each call, so callers can add their own keys without affecting others.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
		params.put("channel_id", ChannelManager.getInstance().getChannelId());
		return params;
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			// Bad JSON becomes an empty object, so opt* reads give their defaults: false from
			// optBoolean and null from optJSONArray.
			return new JSONObject();
		}
	}

	private String text(String name) {
		// Reads from the resources loaded in onInitialize. Calling it earlier fails because
		// resources is still null.
		return resources.getString(name);
	}
}
