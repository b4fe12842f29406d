package me.gall.battle;

/**
 * A hero or unit of the party (GameState.roles; index 0 is the player). stats[64] is the level,
 * stats[71] the class id + 1 (a monster id for an ally), stats[79] the unit type, stats[61] the
 * element; statTexts keeps numbers as text ([6] is the HP bonus); rows are the rune rows
 * ([0] > 0 in use, [1] level, [4] rune table row, [5] factor). The lists are sentinel heads.
 */
public class Role implements Component {
    public String ident;
    public String name;
    public int[] stats = new int[89];
    public String[] statTexts = {"0", "0", "0", "0", "0", "0", "0"};
    public int[][] rows;
    public int[] equipIds;
    public ChainNode weaponList;
    public ChainNode skillList;
    public ChainNode passiveList;

    public Role() {
        ChainNode.initPool();
        weaponList = ChainNode.obtain();
        skillList = ChainNode.obtain();
        passiveList = ChainNode.obtain();
    }
}
