/*
 * Stand-in for the SGP game-service SDK's user (me.gall.sgp.sdk, not available): the account that
 * the service has logged in.
 */
package me.gall.sgp.sdk.entity;

public class User {

    private final String userid;

    public User(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }
}
