package me.gall.battle;

/**
 * Marker interface of the game's parts; it carries the constants they use unqualified.
 */
public interface Component {
}
