/*
 * Declares the single score report, which takes a float score and a leaderboard id.
 */
package com.s1.lib.plugin.leisure.interfaces;

/**
 * The "score" plugin: reports a score.
 */
public interface ScoreInterface {
    void reportScore(float score, String leaderboardId);
}
