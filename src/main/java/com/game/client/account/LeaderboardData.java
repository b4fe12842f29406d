/*
 * Shared leaderboard cache plus entry points that start a rank fetch only when a game server is
 * set; the tasks fill scores and their retry checks reset it to null.
 */
package com.game.client.account;

import me.gall.sgp.sdk.entity.app.LeaderBoardScore;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

/**
 * Shared data for leaderboard handling.
 */
public class LeaderboardData {
    public static LeaderBoardScore[] scores;
	/**
	 * One score string per rank type, indexed by rankType from 0 to 2 and parsed as an integer
	 * before each submit.
	 */
	public static String[] rankScores = { "0", "0", "0" };

	public static void loadRanking(Screen parent, Screen responder, int rankType) {
		if (ServerConnection.gameServer != null) {
			ResetRankCallback callback = new ResetRankCallback();
			GameState.taskSpinner.begin(new FetchRankTask(parent, callback,
					rankType, parent, responder));
		}
	}

	public static void loadTopRanking(Screen parent, Screen responder,
			int rankType) {
		if (ServerConnection.gameServer != null) {
			ClearRankCallback callback = new ClearRankCallback();
			GameState.taskSpinner.begin(new FetchTopRankTask(parent, callback,
					rankType, responder));
		}
	}
}
