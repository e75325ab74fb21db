package com.dornero.android;

/**
 * The player's VIP record, given to {@link Skynet.OnVipUserInfo#onSucceeded(boolean, VipUserInfo)}.
 */
public class VipUserInfo {
}
