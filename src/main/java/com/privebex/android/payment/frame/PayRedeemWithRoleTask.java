/*
 * Adds the role and server ids, under "roleId" and "serverId", to the base params of
 * PayRedeemTask; the dialog opens through the base run.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Opens the redeem dialog for a player's role on a game server.
 */
final class PayRedeemWithRoleTask extends PayRedeemTask {

    final String roleId;

    final String serverId;

    PayRedeemWithRoleTask(PaymentPlugin plugin, Activity activity, String roleId, String serverId,
                          PluginResultHandler handler) {
        super(plugin, activity, handler);
        this.roleId = roleId;
        this.serverId = serverId;
    }

    @Override
    HashMap<String, Object> params() {
        HashMap<String, Object> params = super.params();
        // Both keys are put even when their values are null.
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        return params;
    }
}
