/*
 * Stand-in for the SNS platform library (skuld): what an SNS platform adapter offers.
 */
package me.gall.skuld.adapter;

import android.graphics.Bitmap;

import java.util.Map;

import org.opensocial.models.AppData;
import org.opensocial.models.skuld.Achievement;
import org.opensocial.models.skuld.Application;
import org.opensocial.models.skuld.Billing;
import org.opensocial.models.skuld.Challenge;
import org.opensocial.models.skuld.Lobby;
import org.opensocial.models.skuld.Player;
import org.opensocial.models.skuld.Score;

public interface SNSPlatformAdapter {

    /** The answer of an asynchronous platform call. */
    interface AsyncResultCallback<T> {
        void onSuccess(T data);

        void onOption(T data);

        void onFailure(String reason);
    }

    void initialize(Map<String, String> discripitionList);

    boolean isSupported();

    Application getCurrentApplication();

    Player getCurrentPlayer(boolean orExit);

    AppData getAppData(Player player);

    Player[] pickRandomPlayers(Lobby lobby, int count);

    void update(Score score);

    void update(Score score, AsyncResultCallback<Score> callback);

    void update(Challenge challenge);

    void update(Challenge challenge, AsyncResultCallback<Challenge> callback);

    void update(Billing billing);

    void update(Billing billing, AsyncResultCallback<Billing> callback);

    void update(Achievement achievement);

    void update(Achievement achievement, AsyncResultCallback<Achievement> callback);

    void update(AppData appData);

    void update(AppData appData, AsyncResultCallback<AppData> callback);

    Lobby getCurrentLobby();

    Player update(Player player);

    void share(String msg, Bitmap bitmap);

    void purchase(Billing billing, AsyncResultCallback<Billing> callback) throws FeatureNotSupportException;

    void unlockAchievement(Achievement achievement) throws FeatureNotSupportException;

    String getUserId();

    String getAccessToken();

    void refreshToken();

    void launch(int mode) throws FeatureNotSupportException;

    void setPlatformFlags(int flags);

    void submitScore(Score score) throws FeatureNotSupportException;
}
