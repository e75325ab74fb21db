/*
 * A plain holder with public fields and no logic; AppUpdater branches on is_latest and is_force
 * and shows version and description in its dialog.
 */
package com.dornero.android.impl.bean;

/**
 * The answer of version/checkupdate: the latest version, where its APK is, whether the update is
 * forced and installed after download, and when the player may be reminded of it.
 */
public class UpdateInfo {
	public String version;
	public String url;
	/** Shown in the update dialog. */
	public String description;
	public boolean is_force;
	/** Set by the client: the running version is at least {@link #version}. */
	public boolean is_latest;
	public boolean is_install;
	public boolean limit_day_tip_update_times;
	public int day_tip_times;
	public boolean update_tip_wifi;
	public boolean update_tip_2g;
	public boolean update_tip_3g;
}
