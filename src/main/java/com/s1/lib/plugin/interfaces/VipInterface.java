/*
 * Declares the VIP plugin's queries and views, each of which reports through a callback type of
 * the Skynet class rather than a PluginCallback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.dornero.android.Skynet;

/**
 * The "vip" plugin: VIP state and privileges.
 */
public interface VipInterface {
    void getAllPrivilege(Skynet.SkynetCallBack callback);

    void getVipFunctionOfPrivilege(Skynet.SkynetCallBack callback);

    void getVipPurchaseOfPrivilege(Skynet.SkynetCallBack callback);

    void getVipInfo(Skynet.OnVipUserInfo callback);

    void showNetworkConnectDialog(Activity activity);

    /**
     * The two overloads differ in the callback type: SkynetCallBack here and VipOpenStateCallback
     * below.
     */
    void showOpenVipView(Activity activity, String role, Skynet.SkynetCallBack callback);

    void showOpenVipView(Activity activity, String type, Skynet.VipOpenStateCallback callback);

    void useVipPrivilege(String code, Skynet.OnUsePrivilegeListener listener);
}
