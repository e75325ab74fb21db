/*
 * Holds the three settings as public, mutable fields. The constructor copies them as given, with
 * no checks, so null or empty values pass straight through.
 */
package com.dornero.android;

/**
 * The settings a game gives to {@link Skynet#initialize}: its app key, app secret and channel id.
 */
public class SkynetSettings {
    public String consumerKey;
    public String consumerSecret;
    public String channelId;

    public SkynetSettings(String consumerKey, String consumerSecret, String channelId) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.channelId = channelId;
    }
}
