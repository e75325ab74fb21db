package com.dornero.android;

/**
 * The player's VIP record, given to {@link Skynet.OnVipUserInfo#onSucceeded(boolean, VipUserInfo)}.
 */
public class VipUserInfo {
    /** Whether the VIP time still runs. */
    public boolean is_vip;
    /** The type of the VIP last bought ({@link Skynet#PURCHASE_VIP_TYPE_MOTH}), 0 when not VIP. */
    public int vip_type;
    /** When the VIP time ends ("yyyy-MM-dd HH:mm:ss"), "" if the player never was VIP. */
    public String end_time;
}
