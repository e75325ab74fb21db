/*
 * Carries the result of a claim: the id rid, the free-claim flag, the remaining count, prizes
 * already received in prizes_get, prizes still available in prizes, and a message. Only getRid is
 * public; the other accessors are private, so outside code reads the public fields.
 */
package com.dornero.android.activity.v3.bean;

import com.s1.json.core.JsonMapper;
import com.privebex.lib.internal.BaseConfig;

import java.util.List;

public class AwardsInfos extends BaseConfig {

	public int rid;

	public boolean allow_unlimit_free;


	/**
	 * Final public accessor for rid; setRid is private, so outside writes go through the field.
	 */
	public final int getRid() {
		return rid;
	}

	private void setRid(int rid) {
		this.rid = rid;
	}

	/**
	 * 再领奖数量
	 */
	public int left_num;

	/**
	 * 已领取奖品
	 */
	public List<PrizesItem> prizes_get;

	/**
	 * 剩余可领取奖品
	 */
	public List<PrizesItem> prizes;

	/**
	 * 提示文字
	 */

	public String msg;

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

	private List<PrizesItem> getPrizes() {
		return prizes;
	}

	private void setPrizes(List<PrizesItem> prizes) {
		this.prizes = prizes;
	}

	private String getMsg() {
		return msg;
	}

	private void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return new JsonMapper().toJson(this);
	}

	private List<PrizesItem> getPrizesGet() {
		return prizes_get;
	}

	private void setPrizesGet(List<PrizesItem> prizes_get) {
		this.prizes_get = prizes_get;
	}
}
