/*
 * Callback that BackgroundTask asks after a failure to decide whether to offer a retry.
 */
package me.gall.battle;

public interface RetryCheck {
    public abstract boolean check();
}
