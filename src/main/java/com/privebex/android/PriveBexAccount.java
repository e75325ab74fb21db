/*
 * Holds one account's access token, token secret, user id and game id; the constructor only copies
 * its four arguments into public, mutable fields.
 */
package com.privebex.android;

public class PriveBexAccount {
	public String accessToken;
	public String accessTokenSecret;
	public String userId;
	public String gameId;

	public PriveBexAccount(String _accessToken, String _accessTokenSecret,
			String _userId, String _gameId) {
		accessToken = _accessToken;
		accessTokenSecret = _accessTokenSecret;
		userId = _userId;
		gameId = _gameId;
	}
}
