/*
 * One prize entry as an identifier and a count, used in the prize lists of ActivityInfos and
 * AwardsInfos.
 */
package com.dornero.android.activity.v3.bean;

import com.privebex.lib.internal.BaseConfig;

public class PrizesItem extends BaseConfig {
	/**
	 * 奖品id标识
	 */
	public String pz_identity;
	/**
	 * 奖品数量
	 */
	public long pz_num;

	private String getPzIdentity() {
		return pz_identity;
	}

	private void setPzIdentity(String pz_identity) {
		this.pz_identity = pz_identity;
	}

	private long getPzNum() {
		return pz_num;
	}

	private void setPzNum(long pz_num) {
		this.pz_num = pz_num;
	}

	/**
	 * Prints two key:value lines split by a newline, e.g. pz_identity:a1 then pz_num:3; a null
	 * identity prints as null.
	 */
	@Override
	public String toString() {
		return "pz_identity:" + pz_identity + "\n" + "pz_num:" + pz_num;
	}
}
