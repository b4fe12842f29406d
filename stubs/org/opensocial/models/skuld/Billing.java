/*
 * Stand-in for the OpenSocial models of the SNS platform (skuld): a purchase of a product at a
 * price (k is the library's name for the price setter).
 */
package org.opensocial.models.skuld;

public class Billing {

    private int type;
    private String id;
    private int price;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void k(int price) {
        this.price = price;
    }
}
