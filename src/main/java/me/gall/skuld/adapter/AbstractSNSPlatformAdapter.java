/*
 * Base class for social-platform adapters. It reads per-app settings from the manifest meta-data,
 * and by default it answers the platform calls with a FeatureNotSupportException, so a subclass
 * overrides only the calls its platform handles. initialize builds three id mappers from
 * ';'-separated meta values and stores the app key, secret and id, which subclasses read back
 * through the getters. Each one-argument update forwards to its two-argument form with a null
 * callback, so overriding the two-argument form covers both.
 */
package me.gall.skuld.adapter;

import android.graphics.Bitmap;

import java.util.Map;

import me.gall.skuld.SNSPlatformManager;
import me.gall.skuld.util.Configuration;
import me.gall.skuld.util.DataMapper;

import org.opensocial.models.AppData;
import org.opensocial.models.skuld.Achievement;
import org.opensocial.models.skuld.Application;
import org.opensocial.models.skuld.Billing;
import org.opensocial.models.skuld.Challenge;
import org.opensocial.models.skuld.Lobby;
import org.opensocial.models.skuld.Player;
import org.opensocial.models.skuld.Score;

abstract class AbstractSNSPlatformAdapter implements SNSPlatformAdapter {

	/**
	 * Filled by initialize from the app id, key and secret meta entries, or by the setters; null
	 * until one of them runs.
	 */
	private String id;
	private String key;
	private String appSecret;

	/**
	 * Each maps 1-based positions to platform ids and stays null until initialize finds its meta
	 * value or a setter is called.
	 */
	private DataMapper<String> leaderboardIdMapper;
	private DataMapper<String> achievementIdMapper;
	private DataMapper<String> billingIdMapper;

	/**
	 * These are the meta-data keys initialize reads for the mappers; each value is a list
	 * separated by ';'.
	 */
	public static final String META_TAG_SKULD_LEADERBOARD_ID_MAPPER = "SKULD_LEADERBOARD_ID_MAPPER";
	public static final String META_TAG_SKULD_ARCHIEVEMENT_ID_MAPPER = "SKULD_ARCHIEVEMENT_ID_MAPPER";
	public static final String META_TAG_SKULD_BILLING_ID_MAPPER = "SKULD_BILLING_ID_MAPPER";

	public static final String META_TAG_SKULD_ADAPTER_APP_ID = "SKULD_ADAPTER_APP_ID";
	public static final String META_TAG_SKULD_ADAPTER_APP_KEY = "SKULD_ADAPTER_APP_KEY";
	public static final String META_TAG_SKULD_ADAPTER_APP_SECRET = "SKULD_ADAPTER_APP_SECRET";

	/**
	 * Every value comes from manifest meta-data through SNSPlatformManager.getContext(), so that
	 * context must be available before this runs.
	 */
	@Override
	public void initialize(final Map<String, String> discripitionList) {
		// Configuration returns null here only when the package lookup fails. Any other result is
		// split and stored by position, so "a;b;c" becomes 1→"a", 2→"b", 3→"c", and
		// getLeaderboardIdMapper().getAt(2) gives "b".
		final String leaderboardIdMapperStr = Configuration.getManifestMetaValue(SNSPlatformManager.getContext(), META_TAG_SKULD_LEADERBOARD_ID_MAPPER);
		if (leaderboardIdMapperStr != null) {
			final DataMapper<String> mapper = new DataMapper<String>();
			setLeaderboardIdMapper(mapper.putArray(leaderboardIdMapperStr.split(";")));
		}
		final String achievementIdMapperStr = Configuration.getManifestMetaValue(SNSPlatformManager.getContext(), META_TAG_SKULD_ARCHIEVEMENT_ID_MAPPER);
		if (achievementIdMapperStr != null) {
			final DataMapper<String> mapper = new DataMapper<String>();
			setAchievementIdMapper(mapper.putArray(achievementIdMapperStr.split(";")));
		}
		final String billingIdMapperStr = Configuration.getManifestMetaValue(SNSPlatformManager.getContext(), META_TAG_SKULD_BILLING_ID_MAPPER);
		if (billingIdMapperStr != null) {
			final DataMapper<String> mapper = new DataMapper<String>();
			setBillingIdMapper(mapper.putArray(billingIdMapperStr.split(";")));
		}

		// These are stored without a null check, so whatever Configuration returns, including
		// null, is what getKey, getAppSecret and getId later report.
		setKey(Configuration.getManifestMetaValue(SNSPlatformManager.getContext(), META_TAG_SKULD_ADAPTER_APP_KEY));
		setAppSecret(Configuration.getManifestMetaValue(SNSPlatformManager.getContext(), META_TAG_SKULD_ADAPTER_APP_SECRET));
		setId(Configuration.getManifestMetaValue(SNSPlatformManager.getContext(), META_TAG_SKULD_ADAPTER_APP_ID));
	}

	public void setLeaderboardIdMapper(final DataMapper<String> leaderboardIdMapper) {
		this.leaderboardIdMapper = leaderboardIdMapper;
	}

	public void setAchievementIdMapper(final DataMapper<String> achievementIdMapper) {
		this.achievementIdMapper = achievementIdMapper;
	}

	public void setBillingIdMapper(final DataMapper<String> billingIdMapper) {
		this.billingIdMapper = billingIdMapper;
	}

	/**
	 * Reports the manager's current platform name, not a value held by this adapter.
	 */
	public String getPlatformName() {
		return SNSPlatformManager.getCurrentPlatformName();
	}

	public void setAppSecret(final String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public DataMapper<String> getLeaderboardIdMapper() {
		return leaderboardIdMapper;
	}

	public DataMapper<String> getAchievementIdMapper() {
		return achievementIdMapper;
	}

	public DataMapper<String> getBillingIdMapper() {
		return billingIdMapper;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Returns false unless a subclass overrides it.
	 */
	@Override
	public boolean isSupported() {
		return false;
	}

	/**
	 * Like every stub below, it raises through sneakyThrow, so the signature needs no throws
	 * clause whatever kind of exception FeatureNotSupportException is.
	 */
	@Override
	public Application getCurrentApplication() {
		throw sneakyThrow(new FeatureNotSupportException("getCurrentApplication() is not supported yet."));
	}

	@Override
	public Player getCurrentPlayer(final boolean orExit) {
		throw sneakyThrow(new FeatureNotSupportException("getCurrentPlayer() is not supported yet."));
	}

	@Override
	public AppData getAppData(final Player player) {
		throw sneakyThrow(new FeatureNotSupportException("getAppData(Player player) is not supported yet."));
	}

	@Override
	public Player[] pickRandomPlayers(final Lobby lobby, final int count) {
		throw sneakyThrow(new FeatureNotSupportException("pickRandomPlayers(Lobby lobby) is not supported yet."));
	}

	/**
	 * Forwards with a null callback. A subclass that overrides only this one-argument form leaves
	 * the callback form still throwing.
	 */
	@Override
	public void update(final Score score) {
		update(score, null);
	}

	@Override
	public void update(final Score score, final AsyncResultCallback<Score> callback) {
		throw sneakyThrow(new FeatureNotSupportException("update(Score score) is not supported yet."));
	}

	@Override
	public void update(final Challenge challenge) {
		update(challenge, null);
	}

	@Override
	public void update(final Challenge challenge, final AsyncResultCallback<Challenge> callback) {
		throw sneakyThrow(new FeatureNotSupportException("update(Challenge challenge) is not supported yet."));
	}

	@Override
	public void update(final Billing billing) {
		update(billing, null);
	}

	@Override
	public void update(final Billing billing, final AsyncResultCallback<Billing> callback) {
		throw sneakyThrow(new FeatureNotSupportException("update(Billing billing) is not supported yet."));
	}

	@Override
	public void update(final Achievement achievement) {
		update(achievement, null);
	}

	@Override
	public void update(final Achievement achievement, final AsyncResultCallback<Achievement> callback) {
		throw sneakyThrow(new FeatureNotSupportException("update(Achievement achievement) is not supported yet."));
	}

	@Override
	public void update(final AppData appData) {
		update(appData, null);
	}

	@Override
	public void update(final AppData appData, final AsyncResultCallback<AppData> callback) {
		throw sneakyThrow(new FeatureNotSupportException("update(AppData appData) is not supported yet."));
	}

	@Override
	public Lobby getCurrentLobby() {
		throw sneakyThrow(new FeatureNotSupportException("getCurrentLobby() is not supported yet."));
	}

	/**
	 * Unlike the other update overloads, this one returns a Player and has no callback variant.
	 */
	@Override
	public Player update(final Player player) {
		throw sneakyThrow(new FeatureNotSupportException("update(Player player) is not supported yet."));
	}

	@Override
	public void share(final String msg, final Bitmap bitmap) {
		throw sneakyThrow(new FeatureNotSupportException("share(String msg, Bitmap bitmap) is not supported yet."));
	}

	/**
	 * Throws the given exception without it having to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased, so no check runs and the exception leaves as given. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...) so the
		// compiler sees a throw; the method never returns.
		throw (T) thrown;
	}

}
