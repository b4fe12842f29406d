/*
 * Stand-in for the SGP game-service SDK's server entry (me.gall.sgp.sdk, not available): the
 * address of a server that the service hands out by region.
 */
package me.gall.sgp.sdk.entity;

public class Server {

    private final String address;

    public Server(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
