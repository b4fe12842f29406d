/*
 * Stand-in for the Verdandi API's IControl (the maker's platform API, not available): APIBridge names
 * it only as a type; the game calls none of its members and no implementation of it exists.
 */
package me.gall.verdandi;

public interface IControl {
}
