/*
 * Stand-in for the OpenSocial models of the SNS platform (skuld): a lobby of players (named as a type only).
 */
package org.opensocial.models.skuld;

public class Lobby {
}
