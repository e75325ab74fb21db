/*
 * Declares one call that sends a float score to the named contacts leaderboard.
 */
package com.s1.lib.plugin.leisure.interfaces;

/**
 * The "contacts" plugin: reports a score to the contacts leaderboard.
 */
public interface ContactsInterface {
    void reportContactsScore(float score, String leaderboardId);
}
