/*
 * Background task that loads an announcement into the helper's shared field, then sets the
 * responder's next state to 153 and its button sprite to 8.
 */
package com.game.client.account;

import me.gall.battle.BackgroundTask;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

/**
 * Task to fetch an announcement.
 */
final class FetchAnnouncementTask extends BackgroundTask {
	final int announcementId;
	final Screen responder;

	FetchAnnouncementTask(Screen parent, int id, Screen responder) {
		super(parent);
		this.announcementId = id;
		this.responder = responder;
	}

	@Override
	public void execute() throws Exception {
		// 获取公告
        AnnouncementHelper.announcement = ServerConnection.api.getAnnouncement(announcementId);
        // Reached only if the fetch did not throw.
        responder.setNextState(153);
        responder.setButtonSprite(GameState.buttonSprites[8]);
	}
}
