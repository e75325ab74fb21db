/*
 * Checks the launcher splash under three values of the pay channel, each time running the Start
 * chain and looking at the screens it recorded. The empty value finishes the splash and makes the
 * game the second and last screen. "ct" first puts an image into the splash's animator, and "cm"
 * puts a carrier welcome activity second before the game.
 */
package com.dornero.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.privebex.android.impl.ui.SkynetSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher splash picks its screen by the config value "pay", then starts the game. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void defaultChannelGoesStraightToTheGame() throws Exception {
        Start.channel("");
        Start start = new Start().run();
        assertEquals(2, start.screens.size());
        assertTrue(start.screens.get(0).isFinishing());
        assertEquals(ExampleGameActivity.class, start.last().getClass());
    }

    @Test
    public void logoChannelShowsTheLogoThenTheGame() throws Exception {
        Start.channel("ct");
        Start start = new Start().run();
        SkynetSplashActivity splash = (SkynetSplashActivity) start.screens.get(0);
        // The splash's content view holds a ViewAnimator as its first child, and that animator's
        // first child is the logo image checked below.
        ViewAnimator animator = (ViewAnimator) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ImageView) animator.getChildAt(0)).getDrawable() != null);
        assertEquals(ExampleGameActivity.class, start.last().getClass());
    }

    @Test
    public void carrierChannelStartsTheCarrierWelcomeScreenFirst() throws Exception {
        Start.channel("cm");
        Start start = new Start().run();
        assertEquals("cn.cmgame.billing.api.GameOpenActivity", start.screens.get(1).getClass().getName());
        assertEquals(ExampleGameActivity.class, start.last().getClass());
    }
}
