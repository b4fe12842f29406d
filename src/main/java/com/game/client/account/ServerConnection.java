/*
 * Holds the shared platform API handle and game server, and decides whether online features may
 * run. reconnect looks up a regional address with one API instance and destroys it, then builds a
 * new instance through initApi and looks up the game server again.
 */
package com.game.client.account;

import java.io.IOException;

import app.core.AppDir;
import com.game.client.util.TextRenderer;
import me.gall.sgp.sdk.entity.Server;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ISGP;
import me.gall.battle.Component;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

public class ServerConnection implements Component {
	public static Server gameServer;

	public static ISGP api;

	public static boolean checkServerReady(Screen responder) {
		boolean ready = false;
		// When AppDir is enabled, readiness needs a logged-in device and an exception counts as
		// not ready; in either case gameServer must also be set.
		if(AppDir.isEnabled()) {
			try {
				ready = APIBridge.getDevice().isLoggedIn();
			} catch (Exception e) { 
			}			
		} else {
			ready = true;
		}
		ready &= gameServer != null;
		if (!ready && responder != null) {
			responder.post(118, 5108);
			responder.attach(-1,
					GameState.buttonSprites[0], GameState.buttonSprites[1]);
		}
		return ready;
	}

	public static void initApi() {
		try {
			api = APIBridge.getSGP();
			api.setNotificationFlags("xmj_sgp", false, false);
			AccountService.currentUser = api.getCurrentUser();
		} catch (Exception exc) {
			exc.printStackTrace();
			AccountService.currentUser = null;
		}
	}

	/**
	 * The same check with no responder, so nothing is posted when the server is not ready.
	 */
	public static boolean isServerReady() {
		return checkServerReady(null);
	}

	public static void reconnect() throws IOException {
		// Parses the last ten characters of the device id as a number; an id ending in 0012345678
		// gives 12345678, and an id shorter than ten characters or ending in non-digits throws.
		long number = Long.parseLong(GameState.deviceId.substring(GameState.deviceId.length() - 10, GameState.deviceId.length()));
		api.destroy();//先断掉所有sgp平台界面
		
		String[] configItems = TextRenderer.readConfigLines("res");
		try {
			api = APIBridge.getSGP();
			api.setNotificationFlags("xmj_game", false, false);
			GameState.serverUrl = api.getServerByRegion(GameState.deviceId, number, null, "xmj" + configItems[1]).getAddress();
		} catch (Exception e) {
			GameState.serverUrl = "http://game.example/rpg1.shtml";
			e.printStackTrace();
		} finally {
			System.out.println("game分服地址："+GameState.serverUrl);
			api.destroy();
		}
		// 初始化sgp
		initApi();
		try {
			gameServer = api.getServerByRegion(GameState.deviceId, number, null, "xmj" + configItems[1]);
			System.out.println("sgp分服地址："+gameServer.getAddress());
		} catch (Exception e) {
			gameServer = null;
			e.printStackTrace();
		}
	}
}
