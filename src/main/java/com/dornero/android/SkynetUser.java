package com.dornero.android;

/**
 * The signed-in player, as the "user" plugin hands it to {@link Skynet#getSkynetUser()} and to
 * {@link Skynet.SkynetInterface#onUserLoggedIn(SkynetUser)}.
 */
public class SkynetUser {
}
