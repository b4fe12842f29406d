/*
 * Sets up one file store for a cache file in the app directory and loads or saves through it; a
 * load that fails with CacheException switches the game to state 18.
 */
package com.game.savedata;

import java.io.File;
import java.io.IOException;

import app.core.AppDir;
import app.cache.CacheException;
import app.cache.FileStore;
import me.gall.battle.Component;
import me.gall.battle.GameState;

/**
 * init must run before loadFile or saveFile, because both use the static cache that init
 * assigns.
 */
public class CacheManager implements Component {
	public static FileStore cache;
	public final static String OPTION_0 = "0";
	public final static String OPTION_1 = "1";
	public final static String OPTION_2 = "2";
	public final static String OPTION_3 = "3";
	public final static String OPTION_4 = "4";
	public final static String OPTION_5 = "5";
	public final static File CACHE_FILE = new File(AppDir.getDir(),"sgp");
	
	public static void loadFile(File file) {
		try {
			cache.load(file);
		} catch (CacheException exc) {
			GameState.setState((byte) 18);
		}
	}

	public static void saveFile(File file) throws IOException {
		// IO errors go to the caller, unlike loadFile, which handles CacheException itself.
		cache.save(file);
	}

	public static void init() {
		try {
			// Creates the file only if it is absent; a failure is only logged, so the store is
			// still created and registered.
			CACHE_FILE.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 初始化文件缓存器
		cache = FileStore.getInstance(true, "pjh");
		cache.register(CACHE_FILE, new CacheListener());
	}
}
