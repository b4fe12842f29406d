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
    /** What the save keeps besides (SaveData records 2, 4 and 7): the title, base values and
     * skill levels, the unlocked ids, the mounted equipment and the chapter records. */
    public String title = "";
    public int[] baseValues = new int[8];
    public int[] skillLevels = new int[8];
    public int[] unlockedIds;
    public ChainNode equipList;
    public String[][][] chapterRecords;

    public Role() {
        // obtain draws from the pool, so the pool is set up before the four list heads are taken;
        // each head is a sentinel, never an entry.
        ChainNode.initPool();
        weaponList = ChainNode.obtain();
        skillList = ChainNode.obtain();
        passiveList = ChainNode.obtain();
        equipList = ChainNode.obtain();
    }

    /** Drops the mounted equipment and skills, which the save's mount calls then put back. */
    public void refresh() {
        // Only the nodes after each sentinel head go back to the pool; next is then cleared so the
        // head reads as an empty list for the mount calls that follow.
        equipList.recycleTail();
        equipList.next = null;
        skillList.recycleTail();
        skillList.next = null;
    }

    /**
     * Mounts id at slot with level: kind 0 on equipList (the skillTable row whose column 30 is
     * id), kind 1 on skillList (the passiveTable row whose column 14 is id).
     */
    public void mount(int id, int slot, int kind, int level) {
        ChainNode mounted = ChainNode.obtain();
        // itemId is the table row that indexOf returns for id, not id itself.
        mounted.itemId = kind == 0 ? GameState.indexOf(id, GameState.skillTable, 30) : GameState.indexOf(id, GameState.passiveTable, 14);
        mounted.text = GameState.toText(slot);
        mounted.grade = level;
        (kind == 0 ? equipList : skillList).last().insertAfter(mounted);
    }
}
