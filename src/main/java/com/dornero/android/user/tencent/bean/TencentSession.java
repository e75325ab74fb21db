/*
 * Plain public fields that JsonMapper maps both ways, so the text from toString can be stored and
 * read back as a session. The token expires at gotTime plus expires_in seconds, converted to
 * milliseconds.
 */
package com.dornero.android.user.tencent.bean;

import com.s1.json.core.JsonMapper;

/**
 * A QQ login session as the QQ SDK answers it, plus the app id and the time it was got. It is
 * cached as the JSON that toString gives and read back from it.
 */
public class TencentSession {
	public String openid;
	public String access_token;
	/** Seconds the access token lives after gotTime. */
	public String expires_in;
	public String pay_token;
	public String pf;
	public String pfkey;
	public String app_id;
	/** Milliseconds since the epoch. */
	public long gotTime;

	@Override
	public String toString() {
		return new JsonMapper().toJson(this);
	}
}
