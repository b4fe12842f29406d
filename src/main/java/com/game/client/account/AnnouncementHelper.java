/*
 * Fetches an announcement by id: with a responder, through a spinner task that also updates that
 * screen; without one, synchronously into the shared field, ignoring any failure.
 */
package com.game.client.account;

import me.gall.sgp.sdk.entity.app.Announcement;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

public class AnnouncementHelper {
	public static Announcement announcement;

	public static void fetchAnnouncement(int id, Screen responder) {
		if (ServerConnection.checkServerReady(responder)) {
			if (responder != null) {
				GameState.taskSpinner.begin(new FetchAnnouncementTask(responder, id, responder));
			} else {
				try {
					announcement = ServerConnection.api.getAnnouncement(id);
				} catch (Exception e) {
				}
			}
		}
	}
}
