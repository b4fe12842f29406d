/*
 * Stand-in for the SGP game-service SDK's announcement (me.gall.sgp.sdk, not available): a title
 * and its text.
 */
package me.gall.sgp.sdk.entity.app;

public class Announcement {

    private final String title;
    private final String content;

    public Announcement(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
