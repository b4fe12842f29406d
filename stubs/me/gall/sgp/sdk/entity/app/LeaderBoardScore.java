/*
 * Stand-in for the SGP game-service SDK's leaderboard entry (me.gall.sgp.sdk, not available): a
 * player's score and its place on the board (0 is the top).
 */
package me.gall.sgp.sdk.entity.app;

public class LeaderBoardScore {

    private final int index;
    private final String playerName;
    private final int score;

    public LeaderBoardScore(int index, String playerName, int score) {
        this.index = index;
        this.playerName = playerName;
        this.score = score;
    }

    public int getIndex() {
        return index;
    }
}
