/*
 * A plain holder filled from the leaderboard answer; QQPlugin's dialog prints rank, name and score
 * from it.
 */
package com.dornero.android;

/**
 * One entry of a friend leaderboard: the friend's name, best score and rank; mobile is the number
 * an invitation is sent to.
 */
public class SkynetFriendRank {
    public String mobile;
    public String name;
    public float score;
    public int rank;
}
