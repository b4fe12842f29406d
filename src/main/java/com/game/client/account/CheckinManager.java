/*
 * Holds the shared daily check-in state and loads it from the server: the consecutive days, the
 * maximum check-ins, the rewards per day and whether today's check-in is done. loadCheckin fills
 * these fields, and CheckinTask later reads the reward map and updates the day count and the flag.
 */
package com.game.client.account;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import app.core.Logger;
import me.gall.sgp.sdk.entity.app.CheckinBox;
import me.gall.battle.GameState;
import me.gall.battle.Reward;
import me.gall.battle.Screen;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckinManager {
	public static int checkinDays;

	/**
	 * Starts true, so the player counts as already checked in until loadCheckin has run.
	 */
	public static boolean checkedInToday = true;

	public static int maxCheckins;

	/**
	 * Maps a boxed day number to its Reward array, in the server's order.
	 */
	public static LinkedHashMap rewards;

	public static void checkin(Screen responder) {
		GameState.taskSpinner.begin(new CheckinTask(responder, responder));
	}

	public static void loadCheckin() {
		try {
			checkinDays = ServerConnection.api.getTicketCount(PlayerData.player.getId(), "checkin");
			Logger.logInfo("已连续签到天数：" + checkinDays);
			CheckinBox checkinBox = ServerConnection.api.getCheckinBox("checkin");
			maxCheckins = checkinBox.getMaxCheckinTimes();
			Logger.logInfo("最大签到次数：" + maxCheckins);
			String rewardStr = checkinBox.getReward();
			JSONArray jsonArray = new JSONArray(rewardStr);
			int i = 0;
			int count = jsonArray.length();
			rewards = new LinkedHashMap(count);
			while (i < count) {
				JSONObject rewardJson = jsonArray.getJSONObject(i);
				int dayNo = rewardJson.getInt("d");
				JSONArray itemArray = rewardJson.getJSONArray("r");
				int itemCount = itemArray.length();
				Reward[] items = new Reward[itemCount];
				for (int j = 0; j < itemCount; j++) {
					JSONObject itemObj = itemArray.getJSONObject(j);
					items[j] = new Reward();
					items[j].load(itemObj);
				}
				// Keeps entries whose day is zero or less, or at or past the current streak; with
				// a streak of 3, days 0, 1, 3 and 5 keep 0, 3 and 5.
				if(dayNo <= 0 || dayNo>=checkinDays)
				rewards.put(dayNo, items);
				++i;
			}
			Date date = new Date(ServerConnection.api.getLastCheckinTime(PlayerData.player.getId(), "checkin"));
			Logger.logInfo("上次签到时间：" + date.toString());
			// Clearing hour of day, minute, second and millisecond gives local
			// midnight today. A last check-in at or after it counts as today.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			checkedInToday = !date.before(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
