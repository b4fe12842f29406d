/*
 * Stand-in for the OpenSocial models of the SNS platform (skuld): an achievement by its id.
 */
package org.opensocial.models.skuld;

public class Achievement {

    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
