/*
 * Stand-in for the OpenSocial models of the SNS platform (skuld): a score on a leaderboard.
 */
package org.opensocial.models.skuld;

public class Score {

    private int value;
    private int leaderboardId;

    public void setValue(int value) {
        this.value = value;
    }

    public void setLeaderboardId(int leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public int getValue() {
        return value;
    }

    public int getLeaderboardId() {
        return leaderboardId;
    }
}
