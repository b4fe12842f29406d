/*
 * Stand-in for the OpenSocial models of the SNS platform (skuld): a score on a leaderboard (fu and
 * fw are the library's names for the value and leaderboard setters).
 */
package org.opensocial.models.skuld;

public class Score {

    private int value;
    private int leaderboardId;

    public void fu(int value) {
        this.value = value;
    }

    public void fw(int leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public int getValue() {
        return value;
    }

    public int getLeaderboardId() {
        return leaderboardId;
    }
}
