/*
 * Draws a TextView's text rotated by a fixed angle: onDraw turns the canvas about the view's
 * centre before the normal text drawing and restores it afterwards, so only this view's own
 * drawing is rotated.
 */
package com.privebex.android.payment.frame.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The discount text on a charge-method tile: a TextView drawn turned by a fixed angle about its
 * centre, so the top-centred text lies across the corner mark behind it.
 */
final class DiscountBadge extends TextView {

    private final int angle;

    /**
     * @param angle degrees, clockwise
     */
    DiscountBadge(Context context, int angle) {
        super(context);
        this.angle = angle;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
