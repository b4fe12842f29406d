package com.game.client.account;

import me.gall.sgp.sdk.entity.app.LeaderBoardScore;
import me.gall.battle.BackgroundTask;
import me.gall.battle.GameState;
import me.gall.battle.RetryCheck;
import me.gall.battle.Screen;

/**
 * Background task to fetch rank information.
 */
final class FetchRankTask extends BackgroundTask {
	final int rankType;

	final Screen errorResponder;

	final Screen responder;

	FetchRankTask(Screen parent, RetryCheck retryCheck, int rankType,
			Screen errorResponder, Screen responder) {
		super(parent, retryCheck);
		this.rankType = rankType;
		this.errorResponder = errorResponder;
		this.responder = responder;
	}

	@Override
	public void execute() throws Exception {
		// A failed score upload is only printed, so the ranking still loads.
		try {
			ServerConnection.api.updatePlayerScore(leaderboardIds[rankType],
					PlayerData.player,
					Integer.parseInt(LeaderboardData.rankScores[rankType]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LeaderBoardScore score = ServerConnection.api.getLeaderBoardScore(
				leaderboardIds[rankType], PlayerData.player);
		// With no score, the list is cleared and message 5494 shows on errorResponder.
		if (score == null) {
			LeaderboardData.scores = null;
			errorResponder.post(118, 5494);
			errorResponder.attach(-1, GameState.buttonSprites[0],
					GameState.buttonSprites[1]);
		} else {
			int playerIndex = score.getIndex();
			// Requests 50 entries around the player; for example, index 30 asks for entries 5 to
			// 54, where the player is row 25 (row playerIndex when the list starts at the top).
			LeaderboardData.scores = ServerConnection.api.getLeaderBoard(
					leaderboardIds[rankType], playerIndex - 25,
					playerIndex + 24);
			responder.itemCount = LeaderboardData.scores.length;
			responder.selectedIndex = Math.min(playerIndex, 25);
		}
	}
}
