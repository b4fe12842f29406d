/*
 * Background task that records one check-in on the server and, if the returned count is 1 or more,
 * applies that day's rewards, syncs the save and reports the event.
 */
package com.game.client.account;

import me.gall.battle.BackgroundTask;
import me.gall.battle.EventTracker;
import me.gall.battle.GameState;
import me.gall.battle.Reward;
import me.gall.battle.Screen;

import app.core.Logger;
import com.game.savedata.SaveData;

final class CheckinTask extends BackgroundTask {
	final Screen responder;

	CheckinTask(Screen parent, Screen responder) {
		super(parent);
		this.responder = responder;
	}

	@Override
	public void execute() throws Exception {
		// Records the check-in on the server; a count below 1 is treated as a failed check-in.
		int checkins = ServerConnection.api
				.getCounter(PlayerData.player.getId(), "checkin", 1);
		Logger.logInfo("签到操作，签到了"+checkins+"天");
		// Set before the count is checked, so a failed check-in also marks today as done.
		CheckinManager.checkedInToday = true;
		if (checkins < 1) {
			responder.post(118, 5504);
			responder.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
		} else {
			CheckinManager.checkinDays = checkins;
			// Key 0 holds rewards applied on every check-in; the entry for the new streak count
			// adds that day's rewards, if there are any.
			Reward[] rewardItems = (Reward[]) CheckinManager.rewards.get(0);// 0表示每天都有的
			if (rewardItems != null) {
				for (Reward item : rewardItems) {
					item.apply();
				}
			}
			rewardItems = (Reward[]) CheckinManager.rewards.get(CheckinManager.checkinDays);// 1-正整数：签到奖励
			if (rewardItems != null) {
				for (Reward item : rewardItems) {
					item.apply();
				}
			}
			// Runs after all rewards are applied, so the synced save includes them.
			SaveData.syncSection(true, 8);
			EventTracker.sendDailyCheckin(CheckinManager.checkinDays);
            responder.post(118, 5506);
            responder.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
		}
	}
}
