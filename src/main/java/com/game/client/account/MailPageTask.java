/*
 * Background task that moves the responder's mail page by the direction character, then loads that
 * page's mails for the current tab into the shared list.
 */
package com.game.client.account;

import java.util.ArrayList;

import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.battle.AttachedMail;
import me.gall.battle.BackgroundTask;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

final class MailPageTask extends BackgroundTask {
	final char direction;

	final Screen responder;

	final Screen errorResponder;

	MailPageTask(Screen parent, char direction, Screen responder,
			Screen errorResponder) {
		super(parent);
		this.direction = direction;
		this.responder = responder;
		this.errorResponder = errorResponder;
	}

	@Override
	public void execute() throws Exception {
        Mail[] mails = null;
        // The index changes before the fetch, because the request uses it.
        if (direction == '-')
            --responder.pageIndex;
        else if (direction == '+')
        	responder.pageIndex++;
        
        switch (responder.tabIndex) {
        case 0:
            mails = ServerConnection.api.getMails(PlayerData.player, responder.pageIndex, 5, 0);
            break;
        case 1:
            mails = ServerConnection.api.getMails(PlayerData.player, responder.pageIndex, 5, 1);
            break;
        }
        // Only a forward move can be refused: an empty next page posts 5500 and steps the index
        // back, keeping the old list; any other direction always replaces the list.
        if (direction == '+' && (mails == null || mails.length == 0)) {
        	errorResponder.post(118, 5500);
        	errorResponder.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            responder.pageIndex--;
        } else {
            // The list is replaced, not appended to; no mail array (a tab other than 0 and 1 gets
            // none) leaves it empty.
            MailManager.mailList = new ArrayList(5);
            if (mails != null)
                for (Mail mail : mails)
                    MailManager.mailList.add(AttachedMail.fromMail(mail));
        }
    }
}
