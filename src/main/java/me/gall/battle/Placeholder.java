/*
 * Declares an empty class in the battle package with no members.
 */
package me.gall.battle;

public class Placeholder {
}
