/*
 * Manages the server-side player record for this device and its cloud backups. loadPlayer looks
 * for a player whose custom id equals the device id, or else creates one from the first role's
 * stats; startSync later pushes changed stats on a separate thread. backupSave packs the player's
 * name, type, level and both local stores into a Properties file and uploads it, and loadBackups
 * reads each saved file back and adds a formatted upload date.
 */
package com.game.client.account;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import me.gall.sgp.sdk.entity.app.Save;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.battle.Component;
import me.gall.battle.GameState;

import com.game.savedata.CacheDatabase;

public class PlayerData implements Component {
	public static SgpPlayer player;
	public static ArrayList playerList;

	public static boolean syncing;

	public static final String ROLE_KEY = "Role";
	public static final String NEW_ROLE_KEY = "NewRole";
	public static final String NAME_KEY = "Name";
	public static final String TYPE_KEY = "Type";
	public static final String LEVEL_KEY = "Level";
	public static final String DATE_KEY = "Date";

	public static void createPlayer() {
		player = new SgpPlayer();
		player.setName(GameState.roles[0].name);
		player.setLevel(new Integer(GameState.roles[0].stats[64]));
		// The type string is role stat 71 minus one, so a stat of 3 is stored as "2".
		player.setType(String.valueOf(GameState.roles[0].stats[71] - 1));
		player.setVip(
				GameState.statTable[7][0] > 0 ? new Integer(1) : new Integer(0));
		player.setCustomId(GameState.deviceId);// 使用唯一设备码设置角色
		try {
			player = ServerConnection.api.refreshPlayer(player);
		} catch (Exception e) {
			// On failure the field becomes null rather than keeping the local object that was
			// never registered.
			player = null;
			e.printStackTrace();
		}
	}

	public static void loadPlayer() {
		try {
			for (SgpPlayer player : ServerConnection.api.getAllPlayers()) {
				if (player.getCustomId().equals(GameState.deviceId)) {// 使用唯一设备码查找角色
					PlayerData.player = player;
					break;
				}
			}
			// 如果没有找到设备码，创建新角色
			if (player == null) {
				createPlayer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startSync() {
		if (GameState.canLoad) {
			// Runs on a plain thread, not through taskSpinner.
			new Thread(new SyncPlayerTask()).start();
		}
	}

	public static void backupSave() {
		if (ServerConnection.gameServer != null) {
			String cacheString = new CacheDatabase(GameState.platformKey)
					.toString();
			String recordString = GameState.recordStore.toString();
			Properties properties = new Properties();
			properties.setProperty(NAME_KEY, player.getName());
			properties.setProperty(TYPE_KEY, player.getType());
			properties.setProperty(LEVEL_KEY, player.getLevel().toString());
			properties.setProperty(ROLE_KEY, cacheString);
			properties.setProperty(NEW_ROLE_KEY, recordString);

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				// If storing fails the upload still starts with whatever bytes were written.
				properties.store(output, "");
			} catch (IOException e) {
				e.printStackTrace();
			}
			GameState.taskSpinner.begin(new BackupUploadTask(GameState.backupScreen,
					output));
		}
	}

	public static ArrayList loadBackups() throws Exception {
		SgpPlayer[] players = ServerConnection.api.getAllPlayers();

		ArrayList backups = new ArrayList();
		for (SgpPlayer player : players) {
			Save save = ServerConnection.api.loadSave(player);
			// Players without a save are skipped, so the list can be shorter than the player
			// array.
			if (save != null) {
				ByteArrayInputStream input = new ByteArrayInputStream(
						ServerConnection.api.downloadFile(save.getContent()));
				Properties properties = new Properties();
				properties.load(input);
				// Each date is added under DATE_KEY next to the keys backupSave stored.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy年MM月dd日备份");
				properties.setProperty(
						DATE_KEY,
						format.format(new Date(save.getLastUploadTime()
								.longValue())));

				backups.add(properties);
				input.close();
			}
		}
		return backups;
	}
}
