/*
 * Declares one call that reports a float score to the named leaderboard.
 */
package com.s1.lib.plugin.leisure.interfaces;

/**
 * The "activity_score" plugin: reports an activity score.
 */
public interface ActivityScoreInterface {
    void reportActivityScore(float score, String leaderboardId);
}
