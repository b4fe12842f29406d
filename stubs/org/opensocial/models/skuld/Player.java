/*
 * Stand-in for the OpenSocial models of the SNS platform (skuld): a player on the SNS platform (named as a type only).
 */
package org.opensocial.models.skuld;

public class Player {
}
