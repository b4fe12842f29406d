package com.game.client.account;

import me.gall.sgp.sdk.entity.app.SgpPlayer;

/**
 * Loads the game-service player of this device for the account that has just logged in.
 */
final class PlayerDataLoader {

	/**
	 * The account's player of this device, created when it has none.
	 */
	static SgpPlayer load() {
		// Cleared first, so this returns only what loadPlayer sets now and never the previous
		// account's player.
		PlayerData.player = null;
		PlayerData.loadPlayer();
		return PlayerData.player;
	}

	/**
	 * Reads the current player again from the service.
	 */
	static void reload() throws Exception {
		// If refreshPlayer throws, the assignment is skipped and the old player stays.
		PlayerData.player = ServerConnection.api.refreshPlayer(PlayerData.player);
	}
}
