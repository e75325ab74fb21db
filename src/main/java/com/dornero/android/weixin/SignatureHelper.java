/*
 * A static-only helper that cannot be instantiated: it builds a request signature over the given
 * parameters through SignUtils, keyed with the channel's consumer secret.
 */
package com.dornero.android.weixin;

import com.privebex.android.payment.redeem.SignUtils;
import com.s1.lib.internal.ChannelManager;

import java.util.HashMap;

/**
 * Signs request parameters as the platform checks them: SignUtils with the game's consumer secret.
 */
final class SignatureHelper {

    private SignatureHelper() {
    }

    /**
     * The same parameters and secret give the same signature, so callers must sign the exact map
     * they send.
     */
    static String sign(HashMap<String, Object> params) {
        return SignUtils.buildSign(params, ChannelManager.getInstance().getConsumerSecret());
    }
}
