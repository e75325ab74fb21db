/*
 * Two-outcome callback that dialog buttons invoke after the user confirms or cancels.
 */
package com.privebex.android.payment.frame.ui;

public interface ActionCallback {

	/**
	 * 确认后业务
	 */
    void confirm();

    /**
	 * 取消后业务
	 */
    void cancel();
}
