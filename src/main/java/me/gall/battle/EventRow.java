package me.gall.battle;

/**
 * One row of a server event (a "k" queue item): comma-separated fields, such as a friend's
 * name, title, level, power and premium flag.
 */
public class EventRow {
    public String row;

    public EventRow(String row) {
        // The whole row text is kept; the fields are split by whoever reads it.
        this.row = row;
    }
}
