package com.game.client.account;

import me.gall.sgp.sdk.entity.User;
import me.gall.verdandi.impl.SGP;

/**
 * The game service's user calls, on the client that ServerConnection holds.
 */
final class Services {
	/**
	 * A single shared instance; it holds no state of its own.
	 */
	static final Services userService = new Services();

	User login(String userName, String password) throws Exception {
		return ServerConnection.api.login(userName, password);
	}

	/**
	 * Gives the logged-in account a user name and password.
	 */
	User bindAccount(String userId, String userName, String password) throws Exception {
		// The API client must be an SGP instance, otherwise this cast throws ClassCastException.
		return ((SGP) ServerConnection.api).bindAccount(userId, userName, password);
	}
}
