/*
 * Holds the consumer key, consumer secret and channel id given to the constructor, in public
 * mutable fields with no checks.
 */
package com.privebex.android;

public class PriveBexSettings {
  public String consumerKey;
  public String consumerSecret;
  public String channelId;

  public PriveBexSettings(String _consumerKey, String _consumerSecret, String _channelId) {
    consumerKey = _consumerKey;
    consumerSecret = _consumerSecret;
    channelId = _channelId;
  }
}
