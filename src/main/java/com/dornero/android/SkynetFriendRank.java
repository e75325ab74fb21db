package com.dornero.android;

/**
 * One entry of a friend leaderboard; mobile is the number an invitation is sent to.
 */
public class SkynetFriendRank {
    public String mobile;
}
