/*
 * Only the one-argument constructor is public; the ones taking an AttributeSet are private, so the
 * view can be built in code but not inflated from XML.
 */
package com.privebex.android.payment.frame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为已获得焦点的 TextView
 */
public final class FocusedTextView extends TextView {

	public FocusedTextView(Context context) {
		super(context);
	}

	private FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Focus-dependent TextView behaviour, such as a marquee ellipsize set by the caller, then acts
	 * as if the view had focus.
	 */
	@Override
	public final boolean isFocused() {
		return true;
	}
}
