/*
 * Receives the result of the payinfo report posted from showActivity. Success and failure are both
 * ignored, so the report never affects the dialog.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class PayInfoCallback implements RequestCallback {

	final ActivityInternal outer;

	PayInfoCallback(ActivityInternal activity) {
		this.outer = activity;
	}

	// 上报结果不做处理
	@Override public final void onSuccess(Object result) {
	}

	@Override public final void onFailure(ServerError serverError) {
	}

}
