/*
 * Holds only activity_id and has no behaviour of its own.
 */
package com.dornero.android;

/**
 * The running activity, read from the "activity" plugin's JSON; an empty activity_id means none.
 */
public class SkynetActivityInfo {
    public String activity_id;
}
