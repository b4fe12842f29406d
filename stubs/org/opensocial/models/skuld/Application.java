/*
 * Stand-in for the OpenSocial models of the SNS platform (skuld): the application on the SNS platform (named as a type only).
 */
package org.opensocial.models.skuld;

public class Application {
}
