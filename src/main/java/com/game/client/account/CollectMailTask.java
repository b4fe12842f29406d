/*
 * Background task that deletes a mail on the server, applies its attachments, syncs the save and
 * sets the mail's status to 1.
 */
package com.game.client.account;

import me.gall.battle.AttachedMail;
import me.gall.battle.BackgroundTask;
import me.gall.battle.Screen;

import com.game.savedata.SaveData;

/**
 * Task to collect attachments in a mail.
 */
final class CollectMailTask extends BackgroundTask {
	final AttachedMail mail;

	CollectMailTask(Screen parent, AttachedMail mail) {
		super(parent);
		this.mail = mail;
	}

	@Override
	public void execute() throws Exception {
		ServerConnection.api.deleteMail(mail);
		for (int i = 0, attCount = mail.attachments == null ? 0 : mail.attachments.length; i < attCount; i++) {
			// A null slot ends the loop, so attachments after the first null are never applied.
			if (mail.attachments[i] == null)
				break;

			mail.attachments[i].apply();
		}
		SaveData.syncSection(true, 8);
		mail.setStatus(1);
	}
}
