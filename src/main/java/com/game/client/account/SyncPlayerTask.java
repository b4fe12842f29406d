/*
 * Copies the first role's name, level and VIP flag onto the shared player, pushes it to the server
 * and replaces the field with the server's copy.
 */
package com.game.client.account;

import me.gall.battle.GameState;

/**
 * Background task to sync a player.
 */
final class SyncPlayerTask implements Runnable {
	SyncPlayerTask() {
	}

	@Override
	public void run() {
		PlayerData.player.setName(GameState.roles[0].name);
		PlayerData.player.setLevel(new Integer(GameState.roles[0].stats[64]));
		PlayerData.player.setVip(
				GameState.statTable[7][0] > 0 ? new Integer(1) : new Integer(0));
		try {
			PlayerData.player = ServerConnection.api
					.updatePlayer(PlayerData.player);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
