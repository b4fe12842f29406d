/*
 * Stand-in for the SNS platform library (skuld): thrown by an adapter for a feature its platform
 * does not offer.
 */
package me.gall.skuld.adapter;

public class FeatureNotSupportException extends Exception {

    private static final long serialVersionUID = 1L;

    public FeatureNotSupportException(String message) {
        super(message);
    }
}
