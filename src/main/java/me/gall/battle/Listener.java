package me.gall.battle;

/**
 * Marker interface of the game's screens and records; it carries the constants they use
 * unqualified.
 */
public interface Listener {
}
