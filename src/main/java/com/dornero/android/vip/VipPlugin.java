/*
 * Talks to the platform's vip endpoints to read the player's VIP record, list privileges and use
 * privilege codes, and builds dialogs from texts loaded at initialize. Every request carries the
 * logged-in player's access token when there is one. showOpenVipView reads the record and shows a
 * non-cancelable dialog. Its open or renew button hands off to the vip_purchase plugin, after
 * which the record is read again to report the new state. The role form wraps the
 * VipOpenStateCallback so exactly one answer reaches the SkynetCallBack, with CANCEL when the
 * dialog is closed without buying.
 */
package com.dornero.android.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetUser;
import com.dornero.android.VipUserInfo;
import com.google.gson.JsonArray;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.VipInterface;
import com.s1.lib.plugin.interfaces.VipPurchaseInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.HashMap;

/**
 * The "vip" plugin: the player's VIP record, the privilege lists, privilege codes, the open-VIP view
 * and the network dialog. Texts come from assets/skynet/vip/string/values.xml. As the VipLookupTask
 * tasks (and their Second to Fourth copies) show, a SkynetCallBack gets the data String, or the
 * result code's name on failure.
 */
public class VipPlugin extends Plugin implements VipInterface {

    /** vipOpenState of a view closed by a player who is not (or no longer) VIP. */
    static final int OPEN_VIP_STATE_NOT_VIP = 0;
    /** vipOpenState of a view closed by a VIP player. */
    static final int OPEN_VIP_STATE_VIP = 1;

    /**
     * Loaded in onInitialize; every dialog text comes from it, so onInitialize must have run
     * before any dialog is shown.
     */
    private ResourceManager resources;

    @Override
    protected void onInitialize(Context applicationContext) {
        resources = new ResourceManager(applicationContext);
        // The keys read below (vip_title, vip_state_on, vip_close and the rest) must exist in this
        // file.
        resources.addResources("skynet/vip", "string", new String[] { "values.xml" });
        resources.load();
    }

    /** The request params: the player's token when one is logged in, else none (a guest). */
    private static HashMap<String, String> params() {
        // A fresh map on each call, so callers can add their own keys without affecting other
        // requests.
        HashMap<String, String> params = new HashMap<String, String>();
        UserInterface user = (UserInterface) PluginManager.getInstance((Context) null).getPlugin("user");
        // With no user plugin, or no login, no token is sent and the request goes out as a
        // guest's.
        if (user != null && user.isAuthorized()) {
            SkynetUser u = user.getSkynetUser().getData();
            params.put("access_token", u.access_token);
        }
        return params;
    }

    @Override
    public void getAllPrivilege(Skynet.SkynetCallBack callback) {
        getPrivileges("all", callback);
    }

    @Override
    public void getVipFunctionOfPrivilege(Skynet.SkynetCallBack callback) {
        getPrivileges("function", callback);
    }

    @Override
    public void getVipPurchaseOfPrivilege(Skynet.SkynetCallBack callback) {
        getPrivileges("purchase", callback);
    }

    /** The privileges of a kind as a JSON array; a VIP player's entries carry their privilege code. */
    private void getPrivileges(String kind, final Skynet.SkynetCallBack callback) {
        HashMap<String, String> params = params();
        params.put("kind", kind);
        // The kind is one of "all", "function" or "purchase", chosen by the three public methods
        // above.
        RequestHelper.request("GET", "vip/privileges", params, 257, JsonArray.class, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    // The JsonArray's toString gives the array as JSON text.
                    callback.onSucceeded(result.toString());
                }
            }

            @Override
            public void onFailure(ServerError error) {
                if (callback != null) {
                    // The server's error detail is dropped; the callback always gets "ERROR".
                    callback.onFailed(PluginResult2.ResultCode.ERROR.name());
                }
            }
        });
    }

    @Override
    public void getVipInfo(final Skynet.OnVipUserInfo callback) {
        RequestHelper.request("GET", "vip/info", params(), 257, VipUserInfo.class, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    // is_vip is passed on its own as well as inside the record.
                    callback.onSucceeded(((VipUserInfo) result).is_vip, (VipUserInfo) result);
                }
            }

            @Override
            public void onFailure(ServerError error) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /** Uses a privilege code; a failure gives the server's error code (unknown or already used). */
    @Override
    public void useVipPrivilege(String code, final Skynet.OnUsePrivilegeListener listener) {
        HashMap<String, String> params = params();
        params.put("code", code);
        // No result class is given; the cast in onSuccess assumes the reply is a String.
        RequestHelper.request("POST", "vip/use_privilege", params, 257, null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSucceeded((String) result);
                }
            }

            @Override
            public void onFailure(ServerError error) {
                if (listener != null) {
                    // The server's numeric err_code as decimal text, so callers can tell an
                    // unknown code from one already used.
                    listener.onFailed(String.valueOf(error.err_code));
                }
            }
        });
    }

    @Override
    public void showNetworkConnectDialog(final Activity activity) {
        // The dialog is built and shown inside the posted Runnable, not on the caller's stack.
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(resources.getString("vip_network_title"))
                        .setMessage(resources.getString("vip_network_msg"))
                        .setPositiveButton(resources.getString("vip_network_settings"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system wireless settings; the dialog closes itself on
                                // any button.
                                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        })
                        .setNegativeButton(resources.getString("vip_cancel"), null)
                        .show();
            }
        });
    }

    /**
     * The open-VIP view: the player's VIP state with "open" (buys the VIP type given as a number,
     * else a month), "more privileges" and "close". Closing ends with onFinished(state, end time).
     */
    @Override
    public void showOpenVipView(Activity activity, String type, Skynet.VipOpenStateCallback callback) {
        // "3" buys type 3, while null, "" or "3a" fall back to PURCHASE_VIP_TYPE_MOTH; a digit
        // string beyond int range makes parseInt throw NumberFormatException.
        int vipType = TextUtils.isEmpty(type) || !TextUtils.isDigitsOnly(type) ? Skynet.PURCHASE_VIP_TYPE_MOTH
                : Integer.parseInt(type);
        showView(activity, vipType, null, callback);
    }

    /**
     * The open-VIP view for a role: onSucceeded when VIP was bought, else onFailed with the result
     * code's name (ERROR, or CANCEL when the view is closed).
     */
    @Override
    public void showOpenVipView(Activity activity, String role, final Skynet.SkynetCallBack callback) {
        // A null role becomes "" so showView still takes the role form with no "more privileges"
        // button, since only a null role selects the other form.
        showView(activity, Skynet.PURCHASE_VIP_TYPE_MOTH, role == null ? "" : role, new Skynet.VipOpenStateCallback() {
            // Set by onFailed or onSucceeded so that the onFinished which follows a purchase is
            // not turned into a second answer.
            private boolean answered;

            @Override
            public void onFailed(String errorMessage) {
                answered = true;
                if (callback != null) {
                    callback.onFailed(PluginResult2.ResultCode.ERROR.name());
                }
            }

            @Override
            public void onSucceeded(String successMessage) {
                answered = true;
                if (callback != null) {
                    callback.onSucceeded(successMessage);
                }
            }

            @Override
            public void onFinished(int vipOpenState, String vipOpenEndTime) {
                // Only a close without a prior answer gets here unanswered; for example, pressing
                // close straight away gives CANCEL.
                if (!answered && callback != null) {
                    callback.onFailed(PluginResult2.ResultCode.CANCEL.name());
                }
            }
        });
    }

    /** Reads the VIP record, then shows the view; role null means the form with "more privileges". */
    private void showView(final Activity activity, final int vipType, final String role,
            final Skynet.VipOpenStateCallback callback) {
        // The dialog is built only after the record arrives, so the texts show the current state
        // and end time.
        getVipInfo(new Skynet.OnVipUserInfo() {
            @Override
            public void onSucceeded(boolean isVip, final VipUserInfo info) {
                // Captured here so a close, or a failed purchase, reports the state as it was
                // before the dialog.
                final int state = isVip ? OPEN_VIP_STATE_VIP : OPEN_VIP_STATE_NOT_VIP;
                // vip_state_on is formatted with end_time as its only argument.
                String message = isVip ? String.format(resources.getString("vip_state_on"), info.end_time)
                        : resources.getString("vip_state_off");
                if (role != null) {
                    // The role line comes first; for example role "Knight" gives the vip_role text
                    // filled with "Knight", a newline, then the state text.
                    message = String.format(resources.getString("vip_role"), role) + "\n" + message;
                }
                // Not cancelable, so every close goes through a button and the role form always
                // gets an answer.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(resources.getString("vip_title"))
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(resources.getString(isVip ? "vip_renew" : "vip_open"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The state and record read before the dialog are passed along so
                                // a failed purchase can report them.
                                purchase(activity, vipType, state, info, callback);
                            }
                        })
                        .setNegativeButton(resources.getString("vip_close"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    // Reports the state and end time read before the dialog;
                                    // nothing is bought.
                                    callback.onFinished(state, info.end_time);
                                }
                            }
                        });
                // Only the non-role form offers "more privileges".
                if (role == null) {
                    builder.setNeutralButton(resources.getString("vip_more_privilege"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                // The end time is that of the record read before the dialog.
                                callback.onFinished(Skynet.OPEN_VIP_STATE_CLICK_MORE_PRIVILEGE, info.end_time);
                            }
                        }
                    });
                }
                builder.show();
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    // Only onFailed is called here, with the localized text; no onFinished
                    // follows.
                    callback.onFailed(resources.getString("vip_info_failed"));
                }
            }
        });
    }

    /** Buys VIP through "vip_purchase"; the view then finishes with the VIP record as it stands. */
    private void purchase(Activity activity, int vipType, final int state, final VipUserInfo info,
            final Skynet.VipOpenStateCallback callback) {
        // The "vip_purchase" plugin is taken to be registered; a null lookup would throw on
        // purchaseVip.
        VipPurchaseInterface purchase = (VipPurchaseInterface) PluginManager.getInstance((Context) null).getPlugin("vip_purchase");
        purchase.purchaseVip(activity, vipType, new Skynet.PurchaseVipCallback() {
            @Override
            public void onPurchaseSucceeded() {
                // The record is read again so onFinished reports the end time after the purchase.
                getVipInfo(new Skynet.OnVipUserInfo() {
                    @Override
                    public void onSucceeded(boolean isVip, VipUserInfo now) {
                        if (callback != null) {
                            callback.onSucceeded(resources.getString("vip_open_succeeded"));
                            // onSucceeded comes before onFinished; the role wrapper relies on this
                            // order so answered is set before onFinished arrives.
                            callback.onFinished(isVip ? OPEN_VIP_STATE_VIP : OPEN_VIP_STATE_NOT_VIP, now.end_time);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (callback != null) {
                            callback.onSucceeded(resources.getString("vip_open_succeeded"));
                            // If the re-read fails, the answer still reports VIP, but with the end
                            // time from before the purchase.
                            callback.onFinished(OPEN_VIP_STATE_VIP, info.end_time);
                        }
                    }
                });
            }

            @Override
            public void onPurchaseFailed(String errMsg) {
                if (callback != null) {
                    // onFailed then onFinished with the state read before the dialog; the role
                    // wrapper answers ERROR and ignores the onFinished.
                    callback.onFailed(errMsg);
                    callback.onFinished(state, info.end_time);
                }
            }
        });
    }
}
