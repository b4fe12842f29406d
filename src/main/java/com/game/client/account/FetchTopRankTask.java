/*
 * Background task that submits the player's stored score for one rank type, then loads the top 50
 * entries into the shared scores and resets the responder's selection to the first row.
 */
package com.game.client.account;

import me.gall.battle.BackgroundTask;
import me.gall.battle.RetryCheck;
import me.gall.battle.Screen;

/**
 * Task to fetch top rank entries.
 */
final class FetchTopRankTask extends BackgroundTask {
	final int rankType;

	final Screen responder;

	FetchTopRankTask(Screen parent, RetryCheck retryCheck, int rankType,
			Screen responder) {
		super(parent, retryCheck);
		this.rankType = rankType;
		this.responder = responder;
	}

	@Override
	public void execute() throws Exception {
		// A failed submit is only logged, so the top list still loads.
		try {
			// rankScores entries must parse as integers; the default "0" submits a score of zero.
			ServerConnection.api.updatePlayerScore(leaderboardIds[rankType],
					PlayerData.player,
					Integer.parseInt(LeaderboardData.rankScores[rankType]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LeaderboardData.scores = ServerConnection.api
				.getTopScores(leaderboardIds[rankType], 50);
		responder.itemCount = LeaderboardData.scores.length;
		responder.selectedIndex = 0;
	}
}
