/*
 * A plain data holder whose public fields JsonMapper fills from a list entry and turns back into
 * JSON for the game.
 */
package com.dornero.android.activity.bean;

/**
 * The game's current activity (event) from nobel/get_activity_lists: its id, the text of its
 * registration page, its leaderboard page, and the name and phone number the player registered.
 * An empty activity_id means there is none.
 */
public class SkynetActivity {
	public String activity_id;
	public String content;
	public String leaderboard_url;
	public String name;
	public String phone_number;
}
