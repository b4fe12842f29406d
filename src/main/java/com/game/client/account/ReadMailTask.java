/*
 * Background task that marks one mail as read on the server; it changes no local state here.
 */
package com.game.client.account;

import me.gall.battle.AttachedMail;
import me.gall.battle.BackgroundTask;
import me.gall.battle.Screen;

/**
 * Task to read a mail.
 */
final class ReadMailTask extends BackgroundTask {
	final AttachedMail mail;

	ReadMailTask(Screen parent, AttachedMail mail) {
		super(parent);
		this.mail = mail;
	}

	@Override
	public void execute() throws Exception {
		ServerConnection.api.markMailRead(mail);
	}
}
