/*
 * Background task that hex-encodes a buffered backup and saves it on the server as the current
 * player's save.
 */
package com.game.client.account;

import java.io.ByteArrayOutputStream;

import me.gall.sgp.sdk.entity.app.Save;
import me.gall.battle.BackgroundTask;
import me.gall.battle.Screen;

/**
 * Task to upload backup data.
 */
final class BackupUploadTask extends BackgroundTask {
	final ByteArrayOutputStream buffer;

	BackupUploadTask(Screen responder, ByteArrayOutputStream buffer) {
		super(responder);
		this.buffer = buffer;
	}

	@Override
	public void execute() throws Exception {
		Save save = new Save();
		// The bytes are copied out before the close below, so closing the buffer first would not
		// lose them.
		save.setContent(
				ServerConnection.api.toHexString(buffer.toByteArray()));
		buffer.close();
		ServerConnection.api.saveData(PlayerData.player, save);
	}
}
