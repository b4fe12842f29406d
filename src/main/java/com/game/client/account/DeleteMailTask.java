/*
 * Background task that deletes a mail on the server, then removes it from the shared mail list.
 */
package com.game.client.account;

import me.gall.battle.AttachedMail;
import me.gall.battle.BackgroundTask;
import me.gall.battle.Screen;

/**
 * Task to delete an email.
 */
final class DeleteMailTask extends BackgroundTask {
	final AttachedMail mail;

	DeleteMailTask(Screen parent, AttachedMail mail) {
		super(parent);
        this.mail = mail;
    }

    @Override
    public void execute() throws Exception {
    	ServerConnection.api.deleteMail(mail);
    	// Skipped if the server deletion throws.
    	MailManager.mailList.remove(mail);
    }
}
