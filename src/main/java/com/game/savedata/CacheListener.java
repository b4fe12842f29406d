/*
 * Page callback with empty fill and restore hooks, which CacheManager registers for the cache
 * file.
 */
package com.game.savedata;

import app.cache.ConfigMap;
import app.cache.PageCallback;

/**
 * A page callback.
 */
final class CacheListener implements PageCallback {
	@Override
	public void fillPage(ConfigMap data) {
	}

	@Override
	public void restorePage(ConfigMap data) {
	}
}
