/*
 * A versioned cache file keyed either per save slot or by a given key; both page hooks are empty,
 * so this class adds no page data of its own.
 */
package com.game.savedata;

import app.cache.CacheFile;
import app.cache.ConfigMap;
import me.gall.battle.Component;
import me.gall.battle.GameState;

public class CacheDatabase extends CacheFile implements Component {
	public final static String OPTION_0 = "0";
	public final static String OPTION_1 = "1";
	public final static String OPTION_2 = "2";
	public final static String OPTION_3 = "3";
	public final static String OPTION_4 = "4";
	public final static String OPTION_5 = "5";
	/**
	 * The version both constructors pass to the superclass.
	 */
	public final static int DEFAULT_VERSION = 1;
	
	/**
	 * The key is per save slot, the prefix plus GameState.currentSlot, so each slot has its own
	 * store.
	 */
	public CacheDatabase() {
		super("Xmj_MM_" + GameState.currentSlot, DEFAULT_VERSION);
	}

	/**
	 * PlayerData's backup builds one with the platform key and uploads its string form.
	 */
	public CacheDatabase(String key) {
		super(key, DEFAULT_VERSION);
	}

	@Override
	public void serializePage(int offset, ConfigMap pageData) {
	}

	@Override
	protected void deserializePage(int offset, ConfigMap pageData) {
	}
}
