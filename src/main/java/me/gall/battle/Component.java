package me.gall.battle;

/**
 * Marker interface of the game's parts; it carries the constants they use unqualified.
 */
public interface Component {
    /** The restore-save dialog (SaveData.drawDialog): text line height, and the captions' left x,
     * right x and y, inside the buttons at y 410..480 (left 0..160, right 160..320). */
    int lineHeight = 25;
    /**
     * Captions are inset 10 px from each edge: 10, and 320 - 10 = 310.
     */
    int captionLeftX = 10;
    int captionRightX = 310;
    /**
     * 435 lies inside the button row at 410..480.
     */
    int captionY = 435;
    /** The game service's leaderboard ids by rank type (FetchRankTask, FetchTopRankTask). */
    String[] leaderboardIds = {"1", "2", "3"};
}
