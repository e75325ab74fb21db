package com.dornero.android.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app from its launcher under Robolectric and prints each
 * screen. Run with: mvn -q test -Dtest=StartApp [-Dpay=ct|baidu_dk|cm|cu]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        platform.PlatformServer.start();
        Start.channel(System.getProperty("pay", ""));
        new Start().run();
    }
}
