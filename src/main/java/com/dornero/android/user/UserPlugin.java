/*
 * Keeps the logged-in SkynetUser in one volatile field. Login, the profile update and phone
 * binding replace it, and each reader copies it once into a local. Every login goes through one
 * synchronized blocking method, which caches the ids in preferences and hands the tokens to
 * "pay_ledou" through post. The asynchronous and dialog entry points run that method on
 * RequestHelper's executor. The dialogs take their texts from resources, so onInitialize must run
 * before any of them.
 */
package com.dornero.android.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetUser;
import com.dornero.android.game.GamePlugin;
import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The "user" plugin: the player's account on the platform server (login as this device's guest or
 * by name and password, profile, phone binding), the login and bind-phone dialogs, error reports and
 * cloud save through the "norm" plugin's archive transfers. After each login the payment SDK gets
 * the player's token through "pay_ledou".setAccountInfo.
 */
public class UserPlugin extends Plugin implements UserInterface {

	/**
	 * Filled once in onInitialize; text() reads every dialog and error string from it.
	 */
	private ResourceManager resources;
	/** The logged-in player, or null. */
	private volatile SkynetUser user;

	@Override
	protected void onInitialize(Context context) {
		resources = new ResourceManager(context);
		// The string file must be registered before load(), which reads what has been registered.
		resources.addResources("skynet/user", "string", new String[] { "values.xml" });
		resources.load();
	}

	// ---- login ------------------------------------------------------------------------------

	/** Logs in as this device's guest unless a player is logged in already. Blocks. */
	@Override
	public PluginResult2 login(Activity activity, HashMap<String, Object> params) {
		// Always takes the guest path, which returns the cached player without a request once
		// anyone is logged in.
		return login(activity, null, null);
	}

	/** As the blocking login, on a worker thread; the callback hears it on the main thread. */
	@Override
	public void login(final Activity activity, String extraInfo, LoginTrigger trigger, final PluginCallback callback) {
		RequestHelper.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				postResult(callback, login(activity, null, null));
			}
		});
	}

	/** Login by name and password, or as the guest (name null); OK carries the SkynetUser. Blocks. */
	private synchronized PluginResult2 login(final Activity activity, String name, String password) {
		// Synchronized, so two guest logins at the same time send one request: the second waits,
		// then finds user set. A login by name and password always goes to the server, even when a
		// player is already logged in.
		if (name == null && user != null) {
			return new PluginResult2(ResultCode.OK, user);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
		if (name == null) {
			// The guest is identified by this device's stored id alone.
			params.put("udid", udid());
		} else {
			params.put("username", name);
			params.put("password", password);
		}
		// A blocking call that returns either a ServerError or the parsed SkynetUser.
		Object reply = RequestHelper.request("POST", "user/login", params, 4352, SkynetUser.class);
		if (reply instanceof ServerError) {
			return new PluginResult2(ResultCode.ERROR, reply.toString());
		}
		final SkynetUser u = (SkynetUser) reply;
		// The player is stored before the caches and the payment handoff, so getters see the new
		// login as soon as it succeeds.
		user = u;
		PreferenceUtils.putString("skynet_sdk_user_id_cache", u.user_id);
		PreferenceUtils.putString("skynet_sdk_game_id_cache", u.game_id);
		// The payment plugin is told later through post; the OK result below is returned without
		// waiting for it.
		post(new Runnable() {
			@Override
			public void run() {
				((LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_ledou"))
						.setAccountInfo(activity, u.access_token, u.token_secret, u.user_id, u.game_id);
			}
		});
		return new PluginResult2(ResultCode.OK, u);
	}

	/** This device's guest id, made once. */
	private static String udid() {
		// Called only from the synchronized login, so no two ids can be made at once. The first
		// call stores a random UUID and later calls return it, so the guest keeps the same id
		// until the preference is cleared.
		String udid = PreferenceUtils.getString("skynet_user_udid");
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			PreferenceUtils.putString("skynet_user_udid", udid);
		}
		return udid;
	}

	/** A name and password dialog; a login answers the LoginListener bundle, cancel or failure onLoginCanceled. */
	@Override
	public void showLoginView(final Activity activity, final Map<String, Object> params, final Skynet.LoginListener listener) {
		// The dialog is built inside post, so showLoginView can be called from any thread.
		post(new Runnable() {
			@Override
			public void run() {
				LinearLayout form = new LinearLayout(activity);
				form.setOrientation(LinearLayout.VERTICAL);
				final EditText name = field(activity, form, "login_name", InputType.TYPE_CLASS_TEXT);
				final EditText password = field(activity, form, "login_password",
						InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				new AlertDialog.Builder(activity).setTitle(text("login_title")).setView(form)
						.setPositiveButton(text("login_button"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final String n = name.getText().toString();
								final String p = password.getText().toString();
								// The login blocks on the network, so it runs on the executor
								// rather than in the click handler.
								RequestHelper.getExecutor().execute(new Runnable() {
									@Override
									public void run() {
										// params must not be null. Its "reason" entry comes back
										// to the listener as KEY_EXTRA_INFO.
										answerLogin(login(activity, n, p), params.get("reason"), listener);
									}
								});
							}
						})
						.setNegativeButton(text("cancel"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onLoginCanceled();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								listener.onLoginCanceled();
							}
						}).show();
			}
		});
	}

	private void answerLogin(final PluginResult2 result, final Object reason, final Skynet.LoginListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				// A failed login shows a toast and answers onLoginCanceled; the listener never
				// gets the error text.
				if (result.getResultCode() != ResultCode.OK) {
					makeToast(text("login_failed"));
					listener.onLoginCanceled();
					return;
				}
				SkynetUser u = result.getData();
				Bundle info = new Bundle();
				info.putString(Skynet.LoginListener.KEY_OPEN_ID, u.open_id);
				info.putString(Skynet.LoginListener.KEY_USERNAME, u.user_name);
				info.putString(Skynet.LoginListener.KEY_USER_ID, u.user_id);
				info.putString(Skynet.LoginListener.KEY_SESSION_ID, u.session_id);
				info.putString(Skynet.LoginListener.KEY_AVATER_URL, u.avatar_url);
				// A null reason stays null; anything else becomes its string form, so an Integer 3
				// becomes "3".
				info.putString(Skynet.LoginListener.KEY_EXTRA_INFO, reason == null ? null : String.valueOf(reason));
				info.putString(Skynet.LoginListener.KEY_GAME_ID, u.game_id);
				listener.onUserLoggedIn(info);
			}
		});
	}

	// ---- the player -------------------------------------------------------------------------

	@Override
	public PluginResult2 getSkynetUser() {
		// The field is read once, so the check and the result see the same player even if a login
		// replaces it at the same moment.
		SkynetUser u = user;
		return u != null ? new PluginResult2(ResultCode.OK, u) : new PluginResult2(ResultCode.ERROR, text("not_logged_in"));
	}

	@Override
	public boolean isAuthorized() {
		return user != null;
	}

	@Override
	public boolean hasUserPasswordSet() {
		SkynetUser u = user;
		return u != null && u.has_password;
	}

	/** GID the game id, PID the player id, NICK_NAME the player's name; null without a player. */
	@Override
	public Object getExtendValue(String key) {
		SkynetUser u = user;
		if (u == null) {
			return null;
		}
		if ("GID".equals(key)) {
			return u.game_id;
		}
		if ("PID".equals(key)) {
			return u.user_id;
		}
		// Any key other than these three gives null.
		return "NICK_NAME".equals(key) ? u.user_name : null;
	}

	/** Changes the name and/or the password (the old one must match when one is set). */
	@Override
	public void updateUser(String nickName, String newPassword, String oldPassword, final PluginCallback callback) {
		// Captured once, so the token sent belongs to the player read here even if another login
		// changes user during the request.
		final SkynetUser u = user;
		if (u == null) {
			postResult(callback, new PluginResult2(ResultCode.ERROR, text("not_logged_in")));
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", u.access_token);
		// Only values that are not null are sent. A new password is always sent with oldPassword,
		// which may itself be null.
		if (nickName != null) {
			params.put("nick", nickName);
		}
		if (newPassword != null) {
			params.put("new_pwd", newPassword);
			params.put("old_pwd", oldPassword);
		}
		RequestHelper.request("POST", "user/update", params, 257, SkynetUser.class, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				// The profile the server returns replaces the cached player, and the callback is
				// answered with it.
				user = (SkynetUser) result;
				callback.onHandlePluginResult(new PluginResult2(ResultCode.OK, user));
			}

			@Override
			public void onFailure(ServerError error) {
				callback.onHandlePluginResult(new PluginResult2(ResultCode.ERROR, error.toString()));
			}
		});
	}

	@Override
	public void updateUser(String nickName, String newPassword, String oldPassword, Skynet.SkynetCallBack callback) {
		// GamePlugin.answer adapts the SkynetCallBack to a PluginCallback, so both forms share one
		// request path.
		updateUser(nickName, newPassword, oldPassword, GamePlugin.answer(callback));
	}

	/** A phone number dialog; binding answers onSucceeded, a failure or "later" (not when forced) onFailed. */
	@Override
	public void showBindPhoneView(final Activity activity, final boolean force, final Skynet.CallBack callback) {
		// Read before posting, so the check on the main thread sees the player as it was at the
		// call.
		final SkynetUser u = user;
		post(new Runnable() {
			@Override
			public void run() {
				if (u == null) {
					callback.onFailed(text("not_logged_in"));
					return;
				}
				LinearLayout form = new LinearLayout(activity);
				final EditText phone = field(activity, form, "bind_phone", InputType.TYPE_CLASS_PHONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(text("bind_title")).setView(form)
						.setCancelable(!force)
						.setPositiveButton(text("bind_button"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bindPhone(u, phone.getText().toString(), callback);
							}
						});
				// A forced dialog gets only the bind button, so it closes only by trying to bind.
				if (!force) {
					builder.setNegativeButton(text("bind_later"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Turns "later" into a cancel, so this button and the back key share
							// the onCancel answer below.
							dialog.cancel();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.onFailed(text("bind_canceled"));
						}
					});
				}
				builder.show();
			}
		});
	}

	private void bindPhone(SkynetUser u, String phone, final Skynet.CallBack callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", u.access_token);
		params.put("phone", phone);
		RequestHelper.request("POST", "user/bind_phone", params, 257, SkynetUser.class, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				// The profile the server returns, which now carries the phone, replaces the cached
				// player.
				user = (SkynetUser) result;
				callback.onSucceeded();
			}

			@Override
			public void onFailure(ServerError error) {
				// The player sees err_detail as a toast, while the callback gets the whole error's
				// text.
				makeToast(error.err_detail);
				callback.onFailed(error.toString());
			}
		});
	}

	// ---- error reports and cloud save -------------------------------------------------------

	/** Reported as tracking error event 9010 with the first 500 characters. */
	@Override
	public void onErrorReportEvent(String event) {
		Map<String, Object> properties = new HashMap<String, Object>();
		// event must not be null. An 800-character event is sent as its first 500 characters.
		properties.put("error_detail", event.length() > 500 ? event.substring(0, 500) : event);
		DsStateAPI.onErrorReportEvent(9010, properties);
	}

	/** Stores the bytes under the token as key name; answers (true, null) or (false, error). */
	@Override
	public void saveGameDocument(String token, byte[] data, final Skynet.SaveGameDataCallback callback) {
		// Stored through the "norm" plugin's archive transfer; the error message is passed on only
		// when the result is not OK.
		game().saveGameArchive(token, data, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				boolean ok = result.getResultCode() == ResultCode.OK;
				callback.onComplete(ok, ok ? null : result.getMessage());
			}
		});
	}

	/** Answers (true, bytes) with the archive stored under the token, or (false, null). */
	@Override
	public void downloadGameDocument(String token, final Skynet.DownloadGameDataCallback callback) {
		game().loadGameArchive(token, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				boolean ok = result.getResultCode() == ResultCode.OK;
				// An OK result's data is cast to byte[] and passed on as the archive's bytes.
				callback.onComplete(ok, ok ? (byte[]) result.getData() : null);
			}
		});
	}

	private static GamePlugin game() {
		// Looked up on every call; "norm" must be registered as a GamePlugin, or the cast throws
		// ClassCastException.
		return (GamePlugin) PluginManager.getInstance((Context) null).getPlugin("norm");
	}

	private EditText field(Activity activity, LinearLayout form, String hint, int inputType) {
		EditText field = new EditText(activity);
		field.setHint(text(hint));
		field.setInputType(inputType);
		// Each field spans the full width under the previous one, since the form's orientation
		// decides how they stack.
		form.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return field;
	}

	private String text(String name) {
		return resources.getString(name);
	}
}
