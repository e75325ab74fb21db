/*
 * One virtual-currency cost as an id and an amount, the element type of ActivityInfos.pay_coins.
 */
package com.dornero.android.activity.v3.bean;

import com.privebex.lib.internal.BaseConfig;

public class RichesItem extends BaseConfig {
	/**
	 * 虚拟货币id
	 */
	public String id;
	/**
	 * 虚拟货币数量
	 */
	public long num;

	private String getId() {
		return id;
	}

	private void setId(String id) {
		this.id = id;
	}

	private long getNum() {
		return num;
	}

	private void setNum(long num) {
		this.num = num;
	}

	@Override
	public String toString() {
		// Same two-line layout as PrizesItem, e.g. id:c then num:10.
		return "id:" + id + "\n" + "num:" + num;
	}
}
