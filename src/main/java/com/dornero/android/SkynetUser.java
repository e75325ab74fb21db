/*
 * A plain holder of the signed-in player's fields. QQPlugin and ScorePlugin read only access_token
 * from it, sending it to the platform as the player's credential.
 */
package com.dornero.android;

/**
 * The signed-in player, as the "user" plugin hands it to {@link Skynet#getSkynetUser()} and to
 * {@link Skynet.SkynetInterface#onUserLoggedIn(SkynetUser)}.
 */
public class SkynetUser {
    public String user_id;
    public String user_name;
    public String open_id;
    public String session_id;
    public String avatar_url;
    public String game_id;
    /** The token pair of the player's session; the payment SDK gets it as its account. */
    public String access_token;
    public String token_secret;
    public boolean has_password;
}
