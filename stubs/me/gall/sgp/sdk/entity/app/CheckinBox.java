/*
 * Stand-in for the SGP game-service SDK's check-in box (me.gall.sgp.sdk, not available): the
 * longest streak it counts and its reward table (JSON text).
 */
package me.gall.sgp.sdk.entity.app;

public class CheckinBox {

    private final int maxCheckinTimes;
    private final String reward;

    public CheckinBox(int maxCheckinTimes, String reward) {
        this.maxCheckinTimes = maxCheckinTimes;
        this.reward = reward;
    }

    public int getMaxCheckinTimes() {
        return maxCheckinTimes;
    }

    public String getReward() {
        return reward;
    }
}
