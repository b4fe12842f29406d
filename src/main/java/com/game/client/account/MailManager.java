/*
 * Entry points for mail actions, each starting a background task on the task spinner with the
 * given screen as its parent.
 */
package com.game.client.account;

import java.util.ArrayList;

import me.gall.battle.AttachedMail;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

public class MailManager {

	/**
	 * The current page of mails, replaced on each page load and shrunk by deletions.
	 */
	public static ArrayList mailList;// 邮件列表

	public static void readMail(Screen responder, AttachedMail mail) {
		GameState.taskSpinner.begin(new ReadMailTask(responder, mail));
	}

	/**
	 * A page of '-' or '+' moves one page back or forward; any other character reloads the current
	 * page.
	 */
	public static void browseMail(Screen responder, Screen topScreen, char page) {
		GameState.taskSpinner.begin(new MailPageTask(responder, page, topScreen,
				responder));
	}

	public static void collectMail(Screen responder, AttachedMail mail) {
		GameState.taskSpinner.begin(new CollectMailTask(responder, mail));
	}

	public static void deleteMail(Screen responder, AttachedMail mail) {
		GameState.taskSpinner.begin(new DeleteMailTask(responder, mail));
	}
}
