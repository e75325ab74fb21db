package com.privebex.android.payment.frame.ui;

/**
 * 支付选择回调接口
 */
public interface SelectionListener {

	/**
	 * 选择对应支付渠道后回调方法
	 * @param channel 支付渠道代码
	 * @param amount 支付金额
	 */
	void select(int channel, float amount);
	
	/**
	 * 对话框关闭时回调
	 */
	void clear();
}
