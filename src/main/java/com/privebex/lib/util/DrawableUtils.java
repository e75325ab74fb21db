/*
 * A single static factory turns two drawables into a state list, so callers need no XML selector
 * resources.
 */
package com.privebex.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Builds button backgrounds that change when touched. */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** The second image while pressed, focused or selected; the first one otherwise. */
    public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[] { android.R.attr.state_pressed }, pressed);
        d.addState(new int[] { android.R.attr.state_focused }, pressed);
        d.addState(new int[] { android.R.attr.state_selected }, pressed);
        // A state list picks the first entry that matches, and the empty set matches every state,
        // so this default must stay last or the pressed image would never show.
        d.addState(new int[] {}, normal);
        return d;
    }
}
