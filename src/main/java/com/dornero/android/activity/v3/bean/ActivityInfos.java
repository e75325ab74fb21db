/*
 * Carries the server's answer about what a user can still claim in an activity: the remaining
 * count, whether free and paid claims are allowed, a message, the prize list and the coin costs as
 * RichesItem entries. Fields are public, and of the accessors only getPrizes can be called from
 * outside, so other readers use the fields directly.
 */
package com.dornero.android.activity.v3.bean;

import com.s1.json.core.JsonMapper;
import com.privebex.lib.internal.BaseConfig;

import java.util.List;

public class ActivityInfos extends BaseConfig {
	/**
	 * 剩余领奖数量
	 */
	public int left_num;

	/**
	 * 是否能够进行无限制领取
	 */
	public boolean allow_unlimit_free;

	/**
	 * 是否允许付费
	 */
	public boolean allow_pay;

	/**
	 * 提示文字
	 */
	public String msg;

	/**
	 * 奖品列表
	 */
	public List<PrizesItem> prizes;

	/**
	 * 支付费用
	 */
	public List<RichesItem> pay_coins;

	/**
	 * 是否限制付费
	 */
	public String is_limit_pay;

	/**
	 * is_limit_pay is text, unlike the boolean allow flags, so a reader compares its string value
	 * rather than testing it.
	 */
	private String getIsLimitPay() {
		return is_limit_pay;
	}

	private void setIsLimitPay(String is_limit_pay) {
		this.is_limit_pay = is_limit_pay;
	}

	private boolean isAllowUnlimitFree() {
		return allow_unlimit_free;
	}

	private void setAllowUnlimitFree(boolean allow_unlimit_free) {
		this.allow_unlimit_free = allow_unlimit_free;
	}

	private int getLeftNum() {
		return left_num;
	}

	private void setLeftNum(int left_num) {
		this.left_num = left_num;
	}

	private boolean isAllowPay() {
		return allow_pay;
	}

	private void setAllowPay(boolean allow_pay) {
		this.allow_pay = allow_pay;
	}

	private List<RichesItem> getPayCoins() {
		return pay_coins;
	}

	private void setPayCoins(List<RichesItem> pay_coins) {
		this.pay_coins = pay_coins;
	}

	private String getMsg() {
		return msg;
	}

	private void setMsg(String msg) {
		this.msg = msg;
	}


	/**
	 * The only public accessor, and final. It hands back the stored list itself, so changes a
	 * caller makes to it show up in this object.
	 */
	public final List<PrizesItem> getPrizes() {
		return prizes;
	}

	private void setPrizes(List<PrizesItem> prizes) {
		this.prizes = prizes;
	}

	@Override
	public String toString() {
		return new JsonMapper().toJson(this);
	}
}
