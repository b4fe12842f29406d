/*
 * Holds a bundle of byte, short and nested int arrays plus id and name tables, copying every array
 * both on the way in and on the way out, so callers never share storage with the snapshot. The
 * constructor fills the raw arrays and the three scalars. setIds and setTables fill the tables
 * later and must run before their getters, because each copy helper reads the length of its
 * argument. clear drops all array and title references at once.
 */
package me.gall.battle;

public class DataSnapshot implements Component {

    /**
     * The raw arrays below are filled only by the constructor; the table fields from ids onward
     * stay null until setIds or setTables runs.
     */
    byte[] bytes;
    short[] shorts;
    int[][][] grid3;
    int[][][][] grid4;
    int[][] map2;
    int[][][] map3;
    int version;
    int depth;
    int total;
    int[][] ids;
    String[] names;
    String[] secondaryLabels;
    int[][] primaryIds;
    String[] primaryNames;
    String[] secondaryNames;
    int[][] indexA;
    int[][] indexB;
    int[][] indexC;
    String title;
    boolean enabled;

    /**
     * Every array argument must be non-null, and so must each nested row, because the copy helpers
     * read each length; a null anywhere throws NullPointerException before the object exists.
     */
    public DataSnapshot(byte[] bytes, short[] shorts, int[][][] grid3, int[][][][] grid4,
            int[][] map2, int[][][] map3, int version, int depth, int total) {
        this.bytes = copyBytes(bytes);
        this.shorts = copyShorts(shorts);
        this.grid3 = copyInts3(grid3);
        this.grid4 = copyInts4(grid4);
        this.map2 = copyInts2(map2);
        this.map3 = copyInts3(map3);
        this.version = version;
        this.depth = depth;
        this.total = total;
    }

    private static short[] copyShorts(short[] data) {
        short[] out = new short[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[i];
        }
        return out;
    }

    /**
     * Each row gets its own new array of the source row's length, so jagged input stays jagged:
     * rows of lengths 2 and 5 come back as new rows of lengths 2 and 5.
     */
    private static int[][] copyInts2(int[][] data) {
        int[][] out = new int[data.length][];
        for (int i = 0; i < data.length; i++) {
            out[i] = new int[data[i].length];
            for (int j = 0; j < data[i].length; j++) {
                out[i][j] = data[i][j];
            }
        }
        return out;
    }

    /**
     * Rebuilds each level the same way copyInts2 does, one level deeper, so no sub-array of the
     * result is shared with the source.
     */
    private static int[][][] copyInts3(int[][][] data) {
        int[][][] out = new int[data.length][][];
        for (int i = 0; i < data.length; i++) {
            out[i] = new int[data[i].length][];
            for (int j = 0; j < data[i].length; j++) {
                out[i][j] = new int[data[i][j].length];
                for (int k = 0; k < out[i][j].length; k++) {
                    out[i][j][k] = data[i][j][k];
                }
            }
        }
        return out;
    }

    private static int[][][][] copyInts4(int[][][][] data) {
        int[][][][] out = new int[data.length][][][];
        for (int i = 0; i < data.length; i++) {
            out[i] = new int[data[i].length][][];
            for (int j = 0; j < data[i].length; j++) {
                out[i][j] = new int[data[i][j].length][];
                for (int k = 0; k < out[i][j].length; k++) {
                    out[i][j][k] = new int[data[i][j][k].length];
                    for (int l = 0; l < out[i][j][k].length; l++) {
                        out[i][j][k][l] = data[i][j][k][l];
                    }
                }
            }
        }
        return out;
    }

    /**
     * Copies the array only: the String elements are shared, which is enough because String is
     * immutable, and null elements come through as null.
     */
    private static String[] copyStrings(String[] data) {
        String[] out = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[i];
        }
        return out;
    }

    private static byte[] copyBytes(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[i];
        }
        return out;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The three arrays are copied separately, and nothing here checks that their lengths match.
     */
    public void setIds(int[][] ids, String[] names, String[] secondaryLabels) {
        this.ids = copyInts2(ids);
        this.names = copyStrings(names);
        this.secondaryLabels = copyStrings(secondaryLabels);
    }

    public void setTables(int[][] primaryIds, String[] primaryNames, String[] secondaryNames,
            int[][] indexA, int[][] indexB, int[][] indexC) {
        this.primaryIds = copyInts2(primaryIds);
        this.primaryNames = copyStrings(primaryNames);
        this.secondaryNames = copyStrings(secondaryNames);
        this.indexA = copyInts2(indexA);
        this.indexB = copyInts2(indexB);
        this.indexC = copyInts2(indexC);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getDepth() {
        return this.depth;
    }

    public int getTotal() {
        return this.total;
    }

    /**
     * Each getter returns a fresh deep copy, so changes the caller makes do not reach the
     * snapshot; calling one before the matching setter, or after clear, throws
     * NullPointerException.
     */
    public int[][] getPrimaryIds() {
        return copyInts2(this.primaryIds);
    }

    public int[][] getIndexA() {
        return copyInts2(this.indexA);
    }

    public int[][] getIndexB() {
        return copyInts2(this.indexB);
    }

    public int[][] getIndexC() {
        return copyInts2(this.indexC);
    }

    public String[] getPrimaryNames() {
        return copyStrings(this.primaryNames);
    }

    public String[] getSecondaryNames() {
        return copyStrings(this.secondaryNames);
    }

    public int[][] getIds() {
        return copyInts2(this.ids);
    }

    public String[] getNames() {
        return copyStrings(this.names);
    }

    public String[] getLabels() {
        return copyStrings(this.secondaryLabels);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Title is nulled too, but version, depth, total and enabled keep their values; System.gc only
     * asks the VM to collect the dropped arrays.
     */
    public void clear() {
        this.bytes = null;
        this.shorts = null;
        this.grid3 = null;
        this.grid4 = null;
        this.map2 = null;
        this.map3 = null;
        this.primaryIds = null;
        this.primaryNames = null;
        this.secondaryNames = null;
        this.indexA = null;
        this.indexB = null;
        this.indexC = null;
        this.ids = null;
        this.names = null;
        this.secondaryLabels = null;
        this.title = null;
        System.gc();
    }

    public byte[] getBytes() {
        return copyBytes(this.bytes);
    }

    public short[] getShorts() {
        return copyShorts(this.shorts);
    }

    public int[][][] getGrid3() {
        return copyInts3(this.grid3);
    }

    public int[][][][] getGrid4() {
        return copyInts4(this.grid4);
    }

    public int[][] getMap2() {
        return copyInts2(this.map2);
    }

    public int[][][] getMap3() {
        return copyInts3(this.map3);
    }

    public int getVersion() {
        return this.version;
    }
}
