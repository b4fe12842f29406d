/*
 * Stand-in for the SNS platform library (skuld): the adapter of a local platform, in memory. It
 * keeps the scores and achievements sent to it, signs the player in under an id kept in the
 * activity's preferences, and answers every purchase unpaid unless a test has called setPaid.
 */
package me.gall.skuld.adapter;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.gall.skuld.SNSPlatformManager;
import me.gall.skuld.util.Configuration;

import org.opensocial.models.skuld.Achievement;
import org.opensocial.models.skuld.Billing;
import org.opensocial.models.skuld.Score;

public class LocalSNSPlatformAdapter extends AbstractSNSPlatformAdapter {

    private static final String USER_ID_KEY = "SKULD_LOCAL_USER_ID";

    private final Map<Integer, Integer> scores = new HashMap<Integer, Integer>();
    private final Set<String> achievements = new HashSet<String>();
    private String accessToken;
    private int launchedMode = -1;
    private int platformFlags;
    private boolean paid;

    /** Only a test calls this: a purchase succeeds only after setPaid(true). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void purchase(Billing billing, AsyncResultCallback<Billing> callback) {
        if (paid) {
            callback.onSuccess(billing);
        } else {
            callback.onFailure("unpaid");
        }
    }

    @Override
    public void unlockAchievement(Achievement achievement) {
        achievements.add(achievement.getId());
    }

    @Override
    public void submitScore(Score score) {
        scores.put(score.getLeaderboardId(), score.getValue());
    }

    @Override
    public String getUserId() {
        Activity activity = (Activity) SNSPlatformManager.getContext();
        String userId = Configuration.getPreference(activity, USER_ID_KEY, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            Configuration.putPreference(activity, USER_ID_KEY, userId);
        }
        return userId;
    }

    @Override
    public String getAccessToken() {
        if (accessToken == null) {
            refreshToken();
        }
        return accessToken;
    }

    @Override
    public void refreshToken() {
        accessToken = UUID.randomUUID().toString();
    }

    /** Shows the platform's screen of the given mode (0: the game community, the dashboard). */
    @Override
    public void launch(int mode) {
        launchedMode = mode;
    }

    @Override
    public void setPlatformFlags(int flags) {
        platformFlags = flags;
    }

    public Map<Integer, Integer> getScores() {
        return scores;
    }

    public Set<String> getAchievements() {
        return achievements;
    }

    public int getLaunchedMode() {
        return launchedMode;
    }
}
