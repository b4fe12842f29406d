/*
 * Retry check that discards the cached leaderboard scores and returns true.
 */
package com.game.client.account;

import me.gall.battle.RetryCheck;

final class ResetRankCallback implements RetryCheck {
	@Override
	public boolean check() {
		LeaderboardData.scores = null;
		return true;
	}
}
