/*
 * Stand-in for the OpenSocial models: a player's application data (named as a type only).
 */
package org.opensocial.models;

public class AppData {
}
