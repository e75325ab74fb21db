/*
 * Launch activity that picks a splash route from the configured "pay" channel. For cm and cu it
 * starts an external welcome activity found by reflection and then finishes. For ct and baidu_dk
 * it shows a full-screen logo inside a ViewAnimator: a thread posts a UI task that sets the image,
 * then hideTask (DelayedStartTask) waits two more seconds, and StartGameTask calls
 * startGameAndFinish. Any other channel starts the game at once. The game activity's class name
 * comes from the g_class_name string resource.
 */
package com.privebex.android.impl.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewAnimator;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.ConfigLoader;

public class SkynetSplashActivity extends Activity {
  static {
    // Runs once when the class is first loaded, before any instance exists, so the native library
    // is loaded before onCreate.
    PayConfig.loadNativeLib();
  }

  /**
   * Created only on the ct and baidu_dk paths, where the logo and delay tasks post onto it; on
   * every other path it stays null.
   */
  ViewAnimator animator;
  /**
   * Set in the constructor so it already exists when a logo task posts it after its delay.
   */
  Runnable hideTask;

  public SkynetSplashActivity()
  {
    hideTask = new DelayedStartTask(this);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    PayConfig.checkBackDir();
    ConfigLoader configLoader = ConfigLoader.getInstance(this);
    // The value must be non-null, since a null channel would throw on the first equalsIgnoreCase
    // below.
    String channel = configLoader.getConfig("pay");
    if (channel.equalsIgnoreCase("cm")) {
      Class clazz = null;
      try {
        // Two package names are tried in turn; if neither class loads, startup ends with a
        // RuntimeException.
        clazz = Class.forName("cn.cmgame.billing.ui.GameOpenActivity");
      } catch (Exception e1) {
        try {
          clazz = Class.forName("cn.cmgame.billing.api.GameOpenActivity");
        } catch (ClassNotFoundException e2) {
          throw new RuntimeException("cm jar not found");
        }
      }

      Intent intent = new Intent(this, clazz);
      // The welcome screen opens in a new task, and finish() removes this splash from the back
      // stack.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      finish();
    } else if (channel.equalsIgnoreCase("ct")) {
      animator = new ViewAnimator(this);
      setContentView(animator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      Animation inAnima = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
      animator.setInAnimation(inAnima);
      Animation outAnima = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
      animator.setOutAnimation(outAnima);
      // Makes the first added view animate too, so the logo enters with the slide_in_left
      // animation.
      animator.setAnimateFirstView(true);
      ImageView logoView = new ImageView(this);
      logoView.setScaleType(ScaleType.CENTER_INSIDE);
      animator.addView(logoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // The view starts empty. The thread's CtLogoTask fills it and starts the delay chain, so the
      // game starts about 1.5 s + 2 s = 3.5 s later.
      new CtLogoThread(this, logoView).start();
    } else if (channel.equalsIgnoreCase("baidu_dk")) {
      animator = new ViewAnimator(this);
      setContentView(animator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      Animation inAnima = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
      animator.setInAnimation(inAnima);
      Animation outAnima = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
      animator.setOutAnimation(outAnima);
      animator.setAnimateFirstView(true);
      ImageView logoView = new ImageView(this);
      logoView.setScaleType(ScaleType.CENTER_INSIDE);
      animator.addView(logoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // Same setup as ct; here the delays are 2 s + 2 s, so the game starts about 4 s later.
      new BaiduLogoThread(this, logoView).start();
    } else if (channel.equalsIgnoreCase("cu")) {
      Class clazz = null;
      try {
        // If the class cannot be loaded, a RuntimeException stops startup here.
        clazz = Class.forName("com.unicom.dcLoader.welcomeview");
      } catch (Exception e1) {
        try {
          clazz = Class.forName("com.unicom.dcLoader.welcomeview");
        } catch (ClassNotFoundException e2) {
          throw new RuntimeException("cu jar not found");
        }
      }

      Intent intent = new Intent(this, clazz);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      finish();
    } else {
      // Any other channel value, including an empty one, skips the splash and starts the game
      // immediately.
      startGameAndFinish();
    }
  }

  /**
   * Starts the game activity named by the g_class_name string resource in this package, then
   * finishes the splash. Any failure, such as a missing resource or class, prints its stack trace
   * and is rethrown as a RuntimeException.
   */
  final void startGameAndFinish() {
    try {
      // getIdentifier returns 0 when the name is not found. The fallback then reads the id from
      // the generated R$string class by reflection; getInt(null) works because the field is
      // static.
      int resId = getResources().getIdentifier("g_class_name", "string", getPackageName());
      if (resId == 0) {
        Class stringClass = Class.forName(getPackageName() + ".R$string");
        resId = stringClass.getField("g_class_name").getInt(null);
      }

      Intent intent = new Intent();
      // The resource value is a class name, resolved inside this app's own package.
      intent.setComponent(new ComponentName(getPackageName(), getString(resId)));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      finish();
    } catch (Throwable e) {
      e.printStackTrace();
      throw new RuntimeException("does your package include file res/values/g_strings.xml?");
    }
  }
}
