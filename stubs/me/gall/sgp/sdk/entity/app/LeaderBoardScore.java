/*
 * Stand-in for the SGP game-service SDK's leaderboard entry (me.gall.sgp.sdk, not available): a
 * player's place on the board (0 is the top).
 */
package me.gall.sgp.sdk.entity.app;

public class LeaderBoardScore {

    private final int index;

    public LeaderBoardScore(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
