/*
 * Saves and loads the game's state as fixed-layout byte records in record stores, with one record
 * per section of a slot store and separate stores for the command data and the name digest. Each
 * sync method takes a writeMode flag. True encodes GameState fields into a buffer with ByteCodec
 * and stores the whole buffer; false decodes the record back into GameState in the same field
 * order, so the two halves of a method must change together. The read* methods decode an older
 * layout from the base store, and syncLegacyStore moves the legacy store through the current
 * layout; both serve a restore flow that updateSaveState drives through saveState, legacyStorage,
 * stateEnterTime and errorOccurred, while drawStatusMessage draws the matching dialog. In a full
 * pass syncLevelGrid runs before syncItemLists, because the formatVersion it reads decides whether
 * item enchant fields are present.
 */
package com.game.savedata;

import com.mobile.compat.rms.RecordStore;
import com.mobile.compat.rms.RecordStoreException;
import com.mobile.compat.rms.RecordEnumeration;
import com.a.a.ui.Graphics;
import com.game.client.util.ByteCodec;
import app.core.Hash;
import me.gall.verdandi.APIBridge;
import me.gall.battle.ChainNode;
import me.gall.battle.Channel;
import me.gall.battle.Component;
import me.gall.battle.GameState;
import me.gall.battle.Role;

import java.util.Vector;

/**
 * Every member here is static, so callers use the class directly and all save and restore state is
 * shared by the whole process.
 */
public class SaveData implements Component {
    /**
     * Values of saveState during the restore flow. IDLE probes for an older store, MENU shows the
     * choice dialog, RESTORING waits after the load, DONE waits before the source stores are
     * deleted, and ERROR waits for a tap. NONE (-1) means no restore is pending; apart from the
     * errorOccurred check, updateSaveState and drawStatusMessage then do nothing.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_MENU = 1;
    public static final int STATE_RESTORING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_ERROR = 4;
    /**
     * These rectangles are the hit areas in updateSaveState. The left half of the bottom
     * row is the first dialog choice and the right half is the second. Each is 160×70 at y 410 on
     * the 320×480 screen.
     */
    static final int BUTTON_X = 0;
    static final int BUTTON_ROW_Y = 410;
    static final int BUTTON_WIDTH = 160;
    static final int BUTTON_HEIGHT = 70;
    static final int BUTTON2_WIDTH = 160;
    static final int BUTTON2_ROW_Y = 410;
    static final int BUTTON2_X = 160;
    static final int BUTTON2_HEIGHT = 70;
    /**
     * Section numbers equal record ids in a slot store and are the values syncSection accepts for
     * its sections argument. A value of 0 or less syncs every section except 10 in one pass.
     */
    public static final int SECTION_1 = 1;
    public static final int SECTION_2 = 2;
    public static final int SECTION_3 = 3;
    public static final int SECTION_4 = 4;
    public static final int SECTION_5 = 5;
    public static final int SECTION_6 = 6;
    public static final int SECTION_7 = 7;
    public static final int SECTION_8 = 8;
    public static final int SECTION_9 = 9;
    public static final int SECTION_10 = 10;
    public static final int SECTION_11 = 11;
    public static final int SECTION_12 = 12;
    static final int SECTION_0 = 0;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;
    public static final int FLAG_1024 = 1024;
    public static final int COUNT_2 = 2;
    /**
     * Seconds spent in the restoring state and in the done state before updateSaveState moves on.
     */
    static final int WAIT_SECONDS_LONG = 15;
    static final int WAIT_SECONDS_SHORT = 5;
    /**
     * Marker for no pending restore. It is stored in record 1 through syncHeader, and syncSection
     * seeds a new slot's grid and records 9 and 10 only while saveState differs from it.
     */
    public static final int NONE = -1;
    static final int CODE_27 = 27;
    static final int CODE_28 = 28;
    static final int CODE_29 = 29;
    static final int CODE_30 = 30;
    static final int CODE_31 = 31;
    static final int CODE_32 = 32;
    static final int CODE_33 = 33;
    static final int CODE_34 = 34;
    static final int CODE_35 = 35;
    static final int CODE_36 = 36;
    static final int CODE_37 = 37;
    static final int CODE_38 = 38;
    static final int CODE_39 = 39;
    static final int CODE_40 = 40;
    static final int CODE_41 = 41;
    static final int CODE_42 = 42;
    static final int CODE_43 = 43;
    static final int CODE_44 = 44;
    static final int CODE_45 = 45;
    static final int CODE_46 = 46;
    static final int CODE_47 = 47;
    static final int CODE_48 = 48;
    static final int CODE_49 = 49;
    static final int CODE_50 = 50;
    static final int CODE_51 = 51;
    static final int CODE_52 = 52;
    static final int CODE_1 = 1;
    static final int CODE_2 = 2;
    static final int CODE_3 = 3;
    static final int CODE_4 = 4;
    static final int CODE_5 = 5;
    static final int CODE_6 = 6;
    static final int CODE_7 = 7;
    static final int CODE_8 = 8;
    static final int CODE_9 = 9;
    static final int CODE_10 = 10;
    static final int CODE_11 = 11;
    static final int CODE_12 = 12;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_15 = 15;
    static final int CODE_16 = 16;
    static final int CODE_17 = 17;
    static final int CODE_18 = 18;
    static final int CODE_19 = 19;
    static final int CODE_20 = 20;
    static final int CODE_21 = 21;
    static final int CODE_22 = 22;
    static final int CODE_23 = 23;
    static final int CODE_24 = 24;
    static final int CODE_25 = 25;
    static final int CODE_26 = 26;
    static final int CODE_79 = 79;
    static final int CODE_80 = 80;
    static final int CODE_81 = 81;
    static final int CODE_82 = 82;
    static final int CODE_83 = 83;
    static final int CODE_84 = 84;
    static final int CODE_85 = 85;
    static final int CODE_86 = 86;
    static final int CODE_87 = 87;
    static final int CODE_88 = 88;
    static final int CODE_89 = 89;
    static final int CODE_90 = 90;
    static final int CODE_91 = 91;
    static final int CODE_92 = 92;
    static final int CODE_93 = 93;
    static final int CODE_94 = 94;
    static final int CODE_95 = 95;
    static final int CODE_53 = 53;
    static final int CODE_54 = 54;
    static final int CODE_55 = 55;
    static final int CODE_56 = 56;
    static final int CODE_57 = 57;
    static final int CODE_58 = 58;
    static final int CODE_59 = 59;
    static final int CODE_60 = 60;
    static final int CODE_61 = 61;
    static final int CODE_62 = 62;
    static final int CODE_63 = 63;
    static final int CODE_64 = 64;
    static final int CODE_65 = 65;
    static final int CODE_66 = 66;
    static final int CODE_67 = 67;
    static final int CODE_68 = 68;
    static final int CODE_69 = 69;
    static final int CODE_70 = 70;
    static final int CODE_71 = 71;
    static final int CODE_72 = 72;
    static final int CODE_73 = 73;
    static final int CODE_74 = 74;
    static final int CODE_75 = 75;
    static final int CODE_76 = 76;
    static final int CODE_77 = 77;
    static final int CODE_78 = 78;
    public static int[][] slotTable;
    public static int saveRevision;
    /**
     * Version text kept in record 10. syncVersionString replaces it with the application's version
     * when that is newer and writes it back; a read replaces it only when the stored length byte
     * is positive.
     */
    public static String versionCode;
    static int[] timeSlots = new int[2];
    /**
     * View rectangle tested by isOutsideView. All four start at 0, in which case isOutsideView
     * returns true for any positive argument.
     */
    static int viewX = 0;
    static int viewY = 0;
    static int viewWidth = 0;
    static int viewHeight = 0;

    // -- 服务器地址 --
    public static String serverIp = "0.0.0.0";
    /**
     * Together with formatVersion this picks the newer layouts. When either this is true or
     * formatVersion is 6, syncLevelGrid reads formatVersion columns per row from offset 8 and
     * syncItemLists reads the enchant fields. When it is false, the grid writer also forces column
     * 4 to -1.
     */
    public static boolean extendedFormat = false;
    /**
     * Set from offset 4 of record 6 each time syncLevelGrid reads it, even when the row count is
     * 0, and then consulted by the syncItemLists read later in the same pass. A newly seeded
     * record 6 already holds 6 there.
     */
    public static int formatVersion = 0;

    // -- 版本号写入失败标志 --
    public static boolean versionWriteFailed = false;

    // -- 未使用标志 --
    static boolean unusedFlagS = false;

    // -- 错误 --
    static boolean errorOccurred = false;
    /**
     * Chosen by the probes in updateSaveState: true when the legacy store had records and the base
     * store did not. loadSaveState then reads through syncLegacyStore instead of loadAllStores,
     * and deleteStores removes the legacy, legacy server and legacy command stores instead of the
     * base store.
     */
    static boolean legacyStorage = false;

    // -- 状态 --
    public static int saveState = STATE_IDLE;
    /**
     * Value of nowSeconds when RESTORING or DONE was entered; elapsedAtLeast measures each wait
     * from it. It starts at -1 and is assigned only on those two transitions.
     */
    static int stateEnterTime = -1;
    /**
     * Refreshed at the start of every updateSaveState call and used only to compute elapsed time
     * against stateEnterTime.
     */
    static int nowSeconds = -1;

    // -- 存储名称 --
    static String storeNameBase = "MM_ANDROID_RPG1";
    /**
     * Name of the legacy store, opened by hasLegacyStore, syncLegacyStore and deleteStores. Each
     * of them opens it with create true, so even a probe leaves an empty store behind when it did
     * not exist.
     */
    static String storeNameLegacy = "_ANDROID_RPG1_0";
    /**
     * deleteStores rebuilds this and storeNameServer from the current slot number before deleting
     * them, so these initial values matter only until that call.
     */
    static String storeNameCurrent = "MM_ANDROID_RPG1_0";
    static String storeNameServer = "MM_ANDROID_RPG1_0_SERVER";
    static String storeNameCommand = "MM_ANDROID_RPG1_COMMAND";
    /**
     * Deleted along with storeNameLegacyCommand and the legacy store itself when a legacy restore
     * finishes.
     */
    static String storeNameLegacyServer = "_ANDROID_RPG1_0_SERVER";
    static String storeNameLegacyCommand = "_ANDROID_RPG1_COMMAND";

    /**
     * Reads or writes the name digest in record 1 of the store named by platformKey plus "_MD5".
     * It opens or creates that store, seeds one zero-filled record when the store is empty, and
     * hands record 1 to syncNameDigest. Every failure is swallowed and the result is always 0, so
     * a caller cannot tell success from failure.
     */
    public static int syncMd5Store(boolean writeMode) {
        RecordEnumeration storeHandle = null;
        // The same 2048-byte array seeds a new record and then serves as the write buffer, so a
        // digest record is always 2048 bytes long.
        byte[] tempBuffer = new byte[2048];
        RecordStore recordStore = null;
        try {
            // platformKey holds the slot store name that syncSection's probe settled on, so the
            // digest store follows whichever slot store was found there.
            recordStore = RecordStore.openRecordStore(GameState.platformKey + "_MD5", true);
            storeHandle = recordStore.enumerateRecords(null, null, false);
        } catch (Exception exception) {
        }
        try {
            // An empty store gets one zero-filled 2048-byte record, so record 1 exists before
            // syncNameDigest calls setRecord or getRecord on it. If opening failed, storeHandle is
            // null and the resulting exception is caught here.
            if (!storeHandle.hasNextElement()) {
                recordStore.addRecord(tempBuffer, 0, tempBuffer.length);
            }
        } catch (Exception exception) {
        }
        try {
            // This runs even when opening failed; syncNameDigest then fails on the null store
            // inside its own try and changes nothing.
            syncNameDigest(recordStore, tempBuffer, 1, writeMode);
            // The enumeration is destroyed before the store is closed; a close failure is only
            // printed.
            if (storeHandle != null) {
                storeHandle.destroy();
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
        return 0;
    }

    /**
     * Reads or writes record 1 of the command store: the sound flag list, the per-slot summary
     * table and three single-byte settings. It first finds which candidate store name already
     * holds records, seeds a 10240-byte zero record when none does, then encodes or decodes at a
     * running offset. Errors anywhere are swallowed and 0 is returned.
     */
    public static int syncCommandStore(boolean writeMode) {
        RecordStore recordStore = null;
        RecordEnumeration handle = null;
        byte[] buffer = new byte[10240];
        try {
            try {
                // Candidate names are tried in order and the first store that has records wins.
                // The list starts and ends with the current commandStoreName, so if none has
                // records the loop finishes with that name open, created empty if needed, and the
                // seeding step below puts the first record there.
                String[] nodeNames = {GameState.commandStoreName, "DX_ANDROID_RPG1_COMMAND", "WMM_ANDROID_RPG1_COMMAND", "NMM_ANDROID_RPG1_COMMAND",
                        "MM_ANDROID_RPG1_COMMAND", "TOTALPAY_ANDROID_RPG1_COMMAND", GameState.commandStoreName};
                for (int i = 0; i < nodeNames.length; i++) {
                    // Each step closes what the previous step opened, so only one candidate is
                    // open at a time. Every candidate tried is created if it did not exist.
                    if (handle != null) handle.destroy();
                    if (recordStore != null) recordStore.closeRecordStore();
                    recordStore = RecordStore.openRecordStore(nodeNames[i], true);
                    handle = recordStore.enumerateRecords(null, null, false);
                    if (handle.hasNextElement()) {
                        // Keeping the found name makes later calls try that store first.
                        GameState.commandStoreName = nodeNames[i];
                        break;
                    }
                }
            } catch (Exception exception) {
            }
            try {
                // Record 1 must exist before setRecord or getRecord below. If the probe itself
                // failed, handle is null and this throws into the empty catch, and the record
                // access below then fails into the outer catch.
                if (!handle.hasNextElement()) {
                    recordStore.addRecord(buffer, 0, buffer.length);
                }
            } catch (Exception exception) {
            }
            int bufferPosition;
            // Write layout: int count of soundFlags and the flag ints, int row count and int
            // column count of slotSummaries, each summary as a length byte plus its UTF-8 bytes,
            // then featureUnlocked, optionEnabled and purchaseMode as one byte each.
            if (writeMode) {
                if (GameState.soundFlags != null) {
                    // Example: three sound flags put the count in bytes 0-3 and the flags in bytes
                    // 4-15, leaving bufferPosition at 16.
                    ByteCodec.writeInt(buffer, 0, GameState.soundFlags.length);
                    bufferPosition = 4;
                    for (int i = 0; i < GameState.soundFlags.length; i++) {
                        ByteCodec.writeInt(buffer, bufferPosition, GameState.soundFlags[i]);
                        bufferPosition += 4;
                    }
                } else {
                    // A null flag array is stored as count 0, which the read side skips without
                    // touching soundFlags.
                    ByteCodec.writeInt(buffer, 0, 0);
                    bufferPosition = 4;
                }
                if (GameState.slotSummaries != null) {
                    // Before saving, the current slot's summary row is refreshed from the first
                    // role, but only when that role has stats and a non-empty name. Column 0 gets
                    // stats[71] and column 1 stats[64] as decimal text, and column 2 gets the
                    // title.
                    if (GameState.roles != null && GameState.roles[0].stats != null && GameState.roles[0].name != null && !GameState.roles[0].name.equals("")) {
                        GameState.slotSummaries[GameState.currentSlot][0] = "" + GameState.roles[0].stats[71];
                        GameState.slotSummaries[GameState.currentSlot][1] = "" + GameState.roles[0].stats[64];
                        GameState.slotSummaries[GameState.currentSlot][2] = GameState.roles[0].title;
                    }
                    // The table is written with its row count and the length of row 0. Every row
                    // is treated as having that many columns, and the reader rebuilds the table
                    // from the same two numbers.
                    ByteCodec.writeInt(buffer, bufferPosition, GameState.slotSummaries.length);
                    bufferPosition += 4;
                    ByteCodec.writeInt(buffer, bufferPosition, GameState.slotSummaries[0].length);
                    int k = 0;
                    bufferPosition += 4;
                    for (; k < GameState.slotSummaries.length; k++) {
                        for (int i = 0; i < GameState.slotSummaries[0].length; i++) {
                            // Each summary takes its own UTF-8 length, not a fixed slot. The
                            // length is cast to a byte and read back as a signed byte, so each
                            // summary must stay within 127 UTF-8 bytes.
                            byte[] encodedBytes = GameState.slotSummaries[k][i].getBytes("UTF-8");
                            ByteCodec.writeByte(buffer, bufferPosition, (byte) encodedBytes.length);
                            bufferPosition++;
                            for (int j = 0; j < encodedBytes.length; j++) {
                                if (j < encodedBytes.length) {
                                    ByteCodec.writeByte(buffer, bufferPosition, encodedBytes[j]);
                                    bufferPosition++;
                                } else {
                                    bufferPosition++;
                                }
                            }
                        }
                    }
                } else {
                    // With no summaries the row count is 0 and the column count slot is skipped.
                    // The buffer is freshly zeroed, so the reader sees 0 columns as well and the
                    // offsets stay aligned.
                    ByteCodec.writeInt(buffer, bufferPosition, 0);
                    bufferPosition += 8;
                }
                // The three setting bytes follow right after the summaries, so their position
                // depends on the lengths of every string before them.
                ByteCodec.writeByte(buffer, bufferPosition, (byte) (GameState.featureUnlocked ? 1 : 0));
                bufferPosition++;
                ByteCodec.writeByte(buffer, bufferPosition, (byte) (GameState.optionEnabled ? 1 : 0));
                bufferPosition++;
                ByteCodec.writeByte(buffer, bufferPosition, GameState.purchaseMode);
                bufferPosition++;
                // The full 10240-byte buffer is stored, so the record size stays fixed whatever
                // the contents' length.
                recordStore.setRecord(1, buffer, 0, buffer.length);
            } else {
                // Read side: decodes in the same order. soundFlags and slotSummaries must already
                // be allocated, since this branch only fills them.
                byte[] recordData = recordStore.getRecord(1);
                int itemCount = ByteCodec.readInt(recordData, 0);
                bufferPosition = 4;
                // A count of 0 skips nothing, matching the writer, which then wrote only the
                // count.
                if (itemCount > 0) {
                    // When the stored count differs from the current soundFlags length, stored
                    // values are discarded. The first min(count, length) flags are set to 1, and
                    // the offset still advances four bytes per stored entry. Example: 5 stored
                    // against an array of 3 sets flags 0-2 to 1 and moves bufferPosition from 4 to
                    // 24.
                    if (itemCount != GameState.soundFlags.length) {
                        for (int i = 0; i < itemCount; i++) {
                            if (i < GameState.soundFlags.length) {
                                GameState.soundFlags[i] = 1;
                            }
                            bufferPosition += 4;
                        }
                    } else {
                        for (int i = 0; i < itemCount; i++) {
                            GameState.soundFlags[i] = ByteCodec.readInt(recordData, bufferPosition);
                            bufferPosition += 4;
                        }
                    }
                }
                itemCount = ByteCodec.readInt(recordData, bufferPosition);
                bufferPosition += 4;
                // The reader always moves past both ints, which matches both writer branches,
                // since the empty branch also advances 8 bytes.
                int itemFieldCount = ByteCodec.readInt(recordData, bufferPosition);
                bufferPosition += 4;
                if (itemCount > 0) {
                    for (int k = 0; k < itemCount; k++) {
                        for (int i = 0; i < itemFieldCount; i++) {
                            // Each length is a signed byte; the read allocates exactly that many
                            // bytes and advances once per byte copied.
                            byte stringLength = ByteCodec.readByte(recordData, bufferPosition);
                            byte[] dataBlock = new byte[stringLength];
                            bufferPosition++;
                            for (int j = 0; j < stringLength; j++) {
                                if (j < dataBlock.length) {
                                    dataBlock[j] = ByteCodec.readByte(recordData, bufferPosition);
                                    bufferPosition++;
                                } else {
                                    bufferPosition++;
                                }
                            }
                            // slotSummaries must already have at least itemCount rows and
                            // itemFieldCount columns; the read fills it in place.
                            GameState.slotSummaries[k][i] = new String(dataBlock, 0, stringLength, "UTF-8");
                        }
                    }
                }
                // Only a stored 1 turns these flags on. The pre-increments step one byte per
                // field.
                GameState.featureUnlocked = ByteCodec.readByte(recordData, bufferPosition) == 1;
                GameState.optionEnabled = ByteCodec.readByte(recordData, ++bufferPosition) == 1;
                // purchaseMode is normalised on load: a stored 0 stays 0 and any other value, such
                // as 1, becomes 2.
                GameState.purchaseMode = (byte) (ByteCodec.readByte(recordData, ++bufferPosition) == 0 ? 0 : 2);
                bufferPosition++;
            }
            if (handle != null) {
                handle.destroy();
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
        return 0;
    }

    /**
     * Opens the current slot's store, creates all twelve records when it is empty, then reads or
     * writes one section or all of them. sections 1-12 selects a single record and also serves as
     * its record id; 0 or less runs the full pass. The section methods swallow their own failures,
     * and the result is 0 in every path.
     */
    public static int syncSection(boolean writeMode, int sections) {
        RecordStore recordStore = null;
        RecordEnumeration storeHandle = null;
        // Each record is stored at the full size of its buffer, so these sizes are the capacity of
        // each section and also the size a new record is created with.
        byte[] itemListsBuf = new byte[20480];
        byte[] playerBuf = new byte[15360];
        byte[] statsBuf = new byte[5120];
        byte[] headerBuf = new byte[2048];
        byte[] stringsBuf = new byte[2048];
        byte[] flagsBuf = new byte[2048];
        byte[] weaponBuf = new byte[2048];
        byte[] gridBuf = new byte[2048];
        byte[] stateBuf = new byte[2048];
        byte[] versionBuf = new byte[256];
        byte[] friendsBuf = new byte[15360];
        byte[] partyBuf = new byte[4096];
        try {
            // Candidate names for the current slot, tried like the command store's list: the
            // current platformKey first, then names built from currentSlot, then platformKey
            // again, so that an empty store under the original name is the fallback.
            String[] nodeNames = {GameState.platformKey, "DX_ANDROID_RPG1_" + GameState.currentSlot, "WMM_ANDROID_RPG1_" + GameState.currentSlot,
                    "NMM_ANDROID_RPG1_" + GameState.currentSlot, "MM_ANDROID_RPG1_" + GameState.currentSlot,
                    "TOTALPAY_ANDROID_RPG1_" + GameState.currentSlot, GameState.platformKey};
            for (int i = 0; i < nodeNames.length; i++) {
                if (storeHandle != null) storeHandle.destroy();
                if (recordStore != null) recordStore.closeRecordStore();
                // Opening with create true creates any missing candidate, so every probed name
                // that did not exist is left behind as an empty store.
                recordStore = RecordStore.openRecordStore(nodeNames[i], true);
                storeHandle = recordStore.enumerateRecords(null, null, false);
                if (storeHandle.hasNextElement()) {
                    // The chosen name is kept in platformKey, which syncMd5Store also uses to name
                    // the digest store.
                    GameState.platformKey = nodeNames[i];
                    break;
                }
            }
        } catch (Exception exception) {
        }
        try {
            if (!storeHandle.hasNextElement()) {
                // a new store gets all twelve records before anything is synced
                for (int i = 1; i < 13; i++) {
                    // Records are added in id order 1 to 12, each at the buffer size of its
                    // section, matching the record ids the sync methods below use for each
                    // section.
                    switch (i) {
                        case 1:
                            recordStore.addRecord(headerBuf, 0, headerBuf.length);
                            break;
                        case 2:
                            recordStore.addRecord(playerBuf, 0, playerBuf.length);
                            break;
                        case 3:
                            recordStore.addRecord(statsBuf, 0, statsBuf.length);
                            break;
                        case 4:
                            recordStore.addRecord(flagsBuf, 0, flagsBuf.length);
                            break;
                        case 5:
                            recordStore.addRecord(weaponBuf, 0, weaponBuf.length);
                            break;
                        case 6:
                            // record 6 carries this version's format marker from the start
                            ByteCodec.writeInt(gridBuf, 4, 6);
                            recordStore.addRecord(gridBuf, 0, gridBuf.length);
                            break;
                        case 7:
                            recordStore.addRecord(stringsBuf, 0, stringsBuf.length);
                            break;
                        case 8:
                            recordStore.addRecord(itemListsBuf, 0, itemListsBuf.length);
                            break;
                        case 9:
                            recordStore.addRecord(stateBuf, 0, stateBuf.length);
                            break;
                        case 10:
                            recordStore.addRecord(versionBuf, 0, versionBuf.length);
                            break;
                        case 11:
                            recordStore.addRecord(friendsBuf, 0, friendsBuf.length);
                            break;
                        case 12:
                            recordStore.addRecord(partyBuf, 0, partyBuf.length);
                            break;
                        default:
                            break;
                    }
                }
                // While a restore decision is still open (saveState is not -1), a new slot starts
                // with every grid slot at -1 and both grid flags set, and records 9 and 10 are
                // written straight away. With saveState -1 the other new records stay zero-filled
                // until they are written.
                if (saveState != NONE) {
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 4; j++) {
                            GameState.gridSlots[i][j] = -1;
                        }
                    }
                    GameState.gridReady = true;
                    GameState.gridRefresh = true;
                    syncGridState(recordStore, stateBuf, 9, true);
                    // syncVersionString may also replace versionCode with the application's
                    // version at this point, because its write compares the two first.
                    syncVersionString(recordStore, versionBuf, 10, true);
                }
            }
        } catch (Exception exception) {
        }
        // Single section: each case passes its sections value as the record id together with the
        // matching buffer, and returns 0 at once if the method throws.
        if (sections > 0) {
            switch (sections) {
                case 1:
                    try {
                        syncHeader(recordStore, headerBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 2:
                    try {
                        syncPlayerRecords(recordStore, playerBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 3:
                    try {
                        syncPlayerStats(recordStore, statsBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 4:
                    try {
                        syncPlayerFlags(recordStore, flagsBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 5:
                    try {
                        syncWeaponList(recordStore, weaponBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 6:
                    try {
                        syncLevelGrid(recordStore, gridBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 7:
                    try {
                        syncStringTables(recordStore, stringsBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 8:
                    try {
                        syncItemLists(recordStore, itemListsBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 9:
                    try {
                        syncGridState(recordStore, stateBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 10:
                    try {
                        syncVersionString(recordStore, versionBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 11:
                    try {
                        syncFriendList(recordStore, friendsBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                case 12:
                    try {
                        syncPartyData(recordStore, partyBuf, sections, writeMode);
                    } catch (Exception exception) {
                        return 0;
                    }
                    break;
                // Values above 12 match no section; the store is still closed below.
                default:
                    break;
            }
        } else {
            // Full pass. syncLevelGrid (6) runs before syncItemLists (8) because the item read
            // depends on the formatVersion that record 6 sets. Record 10 is not part of this pass;
            // it is written only on seeding or when sections is 10.
            try {
                syncHeader(recordStore, headerBuf, 1, writeMode);
                syncPlayerRecords(recordStore, playerBuf, 2, writeMode);
                syncPlayerStats(recordStore, statsBuf, 3, writeMode);
                syncPlayerFlags(recordStore, flagsBuf, 4, writeMode);
                syncLevelGrid(recordStore, gridBuf, 6, writeMode);
                syncItemLists(recordStore, itemListsBuf, 8, writeMode);
                syncWeaponList(recordStore, weaponBuf, 5, writeMode);
                syncStringTables(recordStore, stringsBuf, 7, writeMode);
                syncGridState(recordStore, stateBuf, 9, writeMode);
                syncFriendList(recordStore, friendsBuf, 11, writeMode);
                syncPartyData(recordStore, partyBuf, 12, writeMode);
                if (writeMode) {
                    // Every full write also rewrites the command store, so its summaries and
                    // settings are saved together with the slot store.
                    syncCommandStore(true);
                }
            } catch (Exception exception) {
                return 0;
            }
        }
        if (storeHandle != null) {
            try {
                storeHandle.destroy();
            } catch (Exception exception) {
                return 0;
            }
        }
        if (recordStore != null) {
            try {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
            }
        }
        return 0;
    }

    /**
     * Draws a full-screen dialog. It clears the 320×480 area, wraps the first text centred at x
     * 160 two line heights above the middle, and wraps the second text from y 240. The two choice
     * captions go at captionLeftX and captionRightX on captionY. The waiting dialogs pass empty
     * choices, so nothing readable is drawn where the hit areas are.
     */
    static void drawDialog(Graphics graphics, String lines, String text, String choice1, String choice2) {
        GameState.fillClippedRect(graphics, 0, 0, 0, 320, 480);
        GameState.drawWrappedText(graphics, lines, 160, 240 - lineHeight * 2, 33, 16777215, 16777215, 25, 0, 2);
        GameState.drawWrappedText(graphics, text, 160, 240, 33, 16768274, 16768274, 25, 0, 5);
        GameState.drawCaption(graphics, choice1, captionLeftX, captionY, 20, 16777215, 16777215);
        GameState.drawCaption(graphics, choice2, captionRightX, captionY, 24, 16777215, 16777215);
    }

    /**
     * Reads record 1 in the older header layout used by loadAllStores: a devMode byte, seven
     * unlock flags with no count, sixteen item blocks, counters5, statTable rows of three ints,
     * the sound flag list and saveTime. Unlike syncHeader, it allocates counters5, statTable and
     * soundFlags itself. It has no player name, profile values, saveState or daily counts.
     */
    private static void readHeader(RecordStore recordStore, byte[] buf, int recordId) {
        // Offset 1 because byte 0 holds devMode; the flags follow with no length field.
        int offset = 1;
        int counter = 0;
        try {
            byte[] data = recordStore.getRecord(recordId);
            // A stored 0 means devMode true, the same inverted encoding syncHeader writes.
            GameState.devMode = ByteCodec.readByte(data, 0) == 0;
            for (int i = 0; i < 7; i++) {
                GameState.unlockFlags[i] = ByteCodec.readShort(data, offset);
                offset += 2;
            }
            // Each of the 16 blocks is an itemStatus int kept as its low byte, a cooldown int, a
            // regDefault short and an itemMax int, 14 bytes in all. After the seven 2-byte flags
            // the offset is 15, so this loop ends at 15 + 16 × 14 = 239.
            for (int i = 0; i < 16; i++) {
                GameState.itemStatus[i] = (byte) ByteCodec.readInt(data, offset);
                offset += 4;
                GameState.cooldowns2[i] = ByteCodec.readInt(data, offset);
                offset += 4;
                GameState.regDefault[i] = ByteCodec.readShort(data, offset);
                offset += 2;
                GameState.itemMax[i] = ByteCodec.readInt(data, offset);
                offset += 4;
            }
            // counters5 is replaced by a fresh 50-element array when the count is positive. A
            // count above 50 throws inside the loop and the catch ends the read, leaving later
            // fields as they were.
            int elementCount = ByteCodec.readInt(data, offset);
            offset += 4;
            if (elementCount > 0) {
                GameState.counters5 = new int[50];
                for (int i = 0; i < elementCount; i++) {
                    GameState.counters5[i] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
            }
            int columnCount = ByteCodec.readInt(data, offset);
            offset += 4;
            if (columnCount > 0) {
                // Each statTable row is three ints. Example: 2 rows take 24 bytes after the count.
                GameState.statTable = new int[columnCount][3];
                for (int i = 0; i < columnCount; i++) {
                    for (int j = 0; j < GameState.statTable[i].length; j++) {
                        GameState.statTable[i][j] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                }
            }
            elementCount = ByteCodec.readInt(data, offset);
            offset += 4;
            if (elementCount > 0) {
                // soundFlags takes the stored length here. syncCommandStore's read later compares
                // its own stored count against this length.
                GameState.soundFlags = new int[elementCount];
                for (; counter < elementCount; counter++) {
                    GameState.soundFlags[counter] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
            }
            // saveTime is an 8-byte long read after the variable-length lists, so its position
            // depends on every count before it.
            GameState.saveTime = ByteCodec.readLong(data, offset);
            offset += 8;
        } catch (Exception exception) {
        }
    }

    /**
     * Record 11 holds the friends, then friendRequests, then otherFriendRows, then the wins and
     * losses of every friend. Names and titles use fixed widths, so a friend takes 30 + 18 + 4 + 4
     * + 4 = 60 bytes and a level or effect entry takes 30 + 18 + 4 + 4 + 1 = 57 bytes.
     */
    private static void syncFriendList(RecordStore recordStore, byte[] buffer, int recordId, boolean writeMode) {
        // The friend count sits at offset 0, so entries start at 4.
        int offset = 4;
        try {
            if (writeMode) {
                Vector friendList = Channel.friends;
                int listSize = friendList.size();
                ByteCodec.writeInt(buffer, 0, listSize);
                for (int i = 0; i < listSize; i++) {
                    Channel entry = (Channel) friendList.elementAt(i);
                    // The widths are recomputed from the sample strings on every use, and the
                    // reader computes them the same way. Editing either sample shifts every later
                    // field and breaks reading of records already stored.
                    int nameLength = "012345678901234567890123456789".getBytes("UTF-8").length;
                    ByteCodec.writeString(buffer, offset, entry.name, nameLength);
                    offset += nameLength;
                    int titleLength = "这是六个字么".getBytes("UTF-8").length;
                    ByteCodec.writeString(buffer, offset, entry.title, titleLength);
                    offset += titleLength;
                    ByteCodec.writeInt(buffer, offset, entry.level);
                    offset += 4;
                    ByteCodec.writeInt(buffer, offset, entry.power);
                    offset += 4;
                    // Four flag bytes end each friend; requests and other rows carry only the
                    // premium byte.
                    ByteCodec.writeByte(buffer, offset, (byte) (entry.premium ? 1 : 0));
                    offset++;
                    ByteCodec.writeByte(buffer, offset, (byte) (entry.enabled ? 1 : 0));
                    offset++;
                    ByteCodec.writeByte(buffer, offset, (byte) (entry.opened ? 1 : 0));
                    offset++;
                    ByteCodec.writeByte(buffer, offset, (byte) (entry.battled ? 1 : 0));
                    offset++;
                }
                int levelCount;
                // A null friendRequests array is stored as count 0.
                if (GameState.friendRequests != null) {
                    levelCount = GameState.friendRequests.length;
                } else {
                    levelCount = 0;
                }
                ByteCodec.writeInt(buffer, offset, levelCount);
                offset += 4;
                for (int i = 0; i < levelCount; i++) {
                    Channel entry = GameState.friendRequests[i];
                    int nameLength = "012345678901234567890123456789".getBytes("UTF-8").length;
                    ByteCodec.writeString(buffer, offset, entry.name, nameLength);
                    offset += nameLength;
                    int titleLength = "这是六个字么".getBytes("UTF-8").length;
                    ByteCodec.writeString(buffer, offset, entry.title, titleLength);
                    offset += titleLength;
                    ByteCodec.writeInt(buffer, offset, entry.level);
                    offset += 4;
                    ByteCodec.writeInt(buffer, offset, entry.power);
                    offset += 4;
                    ByteCodec.writeByte(buffer, offset, (byte) (entry.premium ? 1 : 0));
                    offset++;
                }
                int effectCount;
                if (GameState.otherFriendRows != null) {
                    effectCount = GameState.otherFriendRows.length;
                } else {
                    effectCount = 0;
                }
                ByteCodec.writeInt(buffer, offset, effectCount);
                offset += 4;
                for (int i = 0; i < effectCount; i++) {
                    Channel entry = GameState.otherFriendRows[i];
                    int nameLength = "012345678901234567890123456789".getBytes("UTF-8").length;
                    ByteCodec.writeString(buffer, offset, entry.name, nameLength);
                    offset += nameLength;
                    int titleLength = "这是六个字么".getBytes("UTF-8").length;
                    ByteCodec.writeString(buffer, offset, entry.title, titleLength);
                    offset += titleLength;
                    ByteCodec.writeInt(buffer, offset, entry.level);
                    offset += 4;
                    ByteCodec.writeInt(buffer, offset, entry.power);
                    offset += 4;
                    ByteCodec.writeByte(buffer, offset, (byte) (entry.premium ? 1 : 0));
                    offset++;
                }
                int friendCount = friendList.size();
                for (int j = 0; j < friendCount; j++) {
                    Channel entry = (Channel) friendList.elementAt(j);
                    // Wins and losses are strings in memory but stored as ints. A value that is
                    // not a decimal integer makes parseInt throw; the catch then skips setRecord,
                    // and the record keeps its previous contents.
                    ByteCodec.writeInt(buffer, offset, Integer.parseInt(entry.wins));
                    offset += 4;
                    ByteCodec.writeInt(buffer, offset, Integer.parseInt(entry.losses));
                    offset += 4;
                }
                // The whole 15360-byte buffer is stored, so all lists together must fit in it.
                recordStore.setRecord(recordId, buffer, 0, buffer.length);
            } else {
                // The list is emptied before reading, so a failure partway leaves only the friends
                // decoded so far.
                Channel.friends.removeAllElements();
                byte[] recordData = recordStore.getRecord(recordId);
                // The stored count drives the loop, and every entry is built as a new Channel.
                int entryCount = ByteCodec.readInt(recordData, 0);
                for (int i = 0; i < entryCount; i++) {
                    Channel entry = new Channel();
                    int nameLength = "012345678901234567890123456789".getBytes("UTF-8").length;
                    entry.name = ByteCodec.readString(recordData, offset, nameLength);
                    offset += nameLength;
                    int titleLength = "这是六个字么".getBytes("UTF-8").length;
                    entry.title = ByteCodec.readString(recordData, offset, titleLength);
                    offset += titleLength;
                    entry.level = ByteCodec.readInt(recordData, offset);
                    offset += 4;
                    entry.power = ByteCodec.readInt(recordData, offset);
                    offset += 4;
                    entry.premium = ByteCodec.readByte(recordData, offset) == 1;
                    // The pre-increments step over the four flag bytes one at a time; the offset++
                    // after them moves past the last one.
                    entry.enabled = ByteCodec.readByte(recordData, ++offset) == 1;
                    entry.opened = ByteCodec.readByte(recordData, ++offset) == 1;
                    entry.battled = ByteCodec.readByte(recordData, ++offset) == 1;
                    offset++;
                    entry.updateLevelGap();
                    Channel.friends.addElement(entry);
                }
                // levelArrayLength is reused for each of the counts that follow.
                int levelArrayLength = ByteCodec.readInt(recordData, offset);
                offset += 4;
                // A zero count leaves friendRequests null rather than empty. The writer treats
                // null as zero.
                GameState.friendRequests = levelArrayLength > 0 ? new Channel[levelArrayLength] : null;
                for (int i = 0; i < levelArrayLength; i++) {
                    Channel entry = new Channel();
                    int nameLength = "012345678901234567890123456789".getBytes("UTF-8").length;
                    entry.name = ByteCodec.readString(recordData, offset, nameLength);
                    offset += nameLength;
                    int titleLength = "这是六个字么".getBytes("UTF-8").length;
                    entry.title = ByteCodec.readString(recordData, offset, titleLength);
                    offset += titleLength;
                    entry.level = ByteCodec.readInt(recordData, offset);
                    offset += 4;
                    entry.power = ByteCodec.readInt(recordData, offset);
                    offset += 4;
                    entry.premium = ByteCodec.readByte(recordData, offset) == 1;
                    offset++;
                    entry.updateLevelGap();
                    GameState.friendRequests[i] = entry;
                }
                // The same decoding fills otherFriendRows, again null when the count is 0.
                levelArrayLength = ByteCodec.readInt(recordData, offset);
                offset += 4;
                GameState.otherFriendRows = levelArrayLength > 0 ? new Channel[levelArrayLength] : null;
                for (int i = 0; i < levelArrayLength; i++) {
                    Channel entry = new Channel();
                    int nameLength = "012345678901234567890123456789".getBytes("UTF-8").length;
                    entry.name = ByteCodec.readString(recordData, offset, nameLength);
                    offset += nameLength;
                    int titleLength = "这是六个字么".getBytes("UTF-8").length;
                    entry.title = ByteCodec.readString(recordData, offset, titleLength);
                    offset += titleLength;
                    entry.level = ByteCodec.readInt(recordData, offset);
                    offset += 4;
                    entry.power = ByteCodec.readInt(recordData, offset);
                    offset += 4;
                    entry.premium = ByteCodec.readByte(recordData, offset) == 1;
                    offset++;
                    entry.updateLevelGap();
                    GameState.otherFriendRows[i] = entry;
                }
                // Wins and losses are assigned back to the friends in list order. Example: two
                // friends, one request and no other rows put them at 4 + 2 × 60 + 4 + 57 + 4 =
                // 189, ending at 205.
                levelArrayLength = Channel.friends.size();
                for (int i = 0; i < levelArrayLength; i++) {
                    Channel entry = (Channel) Channel.friends.elementAt(i);
                    entry.wins = String.valueOf(ByteCodec.readInt(recordData, offset));
                    offset += 4;
                    entry.losses = String.valueOf(ByteCodec.readInt(recordData, offset));
                    offset += 4;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads or writes every section of the legacy store in the current layouts, in the same order
     * as syncSection's full pass, then sets saveState to RESTORING. It neither probes other names
     * nor seeds missing records, so a missing record makes the matching sync method fail inside
     * its own try. It returns 0.
     */
    static int syncLegacyStore(boolean writeMode, int section) {
        RecordStore recordStore = null;
        byte[] itemListsBuf = new byte[20480];
        byte[] playerBuf = new byte[15360];
        byte[] statsBuf = new byte[5120];
        byte[] headerBuf = new byte[2048];
        byte[] stringsBuf = new byte[2048];
        byte[] flagsBuf = new byte[2048];
        byte[] weaponBuf = new byte[2048];
        byte[] gridBuf = new byte[2048];
        byte[] stateBuf = new byte[2048];
        byte[] friendsBuf = new byte[15360];
        byte[] partyBuf = new byte[4096];
        RecordEnumeration storeHandle = null;
        try {
            // Opened with create true, so a missing legacy store is created empty rather than
            // failing here.
            recordStore = RecordStore.openRecordStore(storeNameLegacy, true);
            storeHandle = recordStore.enumerateRecords(null, null, false);
        } catch (Exception exception) {
        }
        try {
            // Grid (6) comes before item lists (8) for the same formatVersion reason as in
            // syncSection, and record 10 is not touched.
            syncHeader(recordStore, headerBuf, 1, writeMode);
            syncPlayerRecords(recordStore, playerBuf, 2, writeMode);
            syncPlayerStats(recordStore, statsBuf, 3, writeMode);
            syncPlayerFlags(recordStore, flagsBuf, 4, writeMode);
            syncLevelGrid(recordStore, gridBuf, 6, writeMode);
            syncItemLists(recordStore, itemListsBuf, 8, writeMode);
            syncWeaponList(recordStore, weaponBuf, 5, writeMode);
            syncStringTables(recordStore, stringsBuf, 7, writeMode);
            syncGridState(recordStore, stateBuf, 9, writeMode);
            syncFriendList(recordStore, friendsBuf, 11, writeMode);
            syncPartyData(recordStore, partyBuf, 12, writeMode);
            if (writeMode) {
                syncCommandStore(true);
            }
            // Reached after the section methods return, since each catches its own failures. In
            // the restore flow updateSaveState has already set this state and its start time.
            saveState = STATE_RESTORING;
            if (storeHandle != null) {
                storeHandle.destroy();
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
        return 0;
    }

    /**
     * Reads record 2 in the player-records layout for loadAllStores. Each
     * role has a name and a title, each a length byte plus a 36-byte slot, then base values, skill
     * levels and the two mount lists. It differs from syncPlayerRecords' read only in leaving
     * playerName alone unless the name is replaced.
     */
    private static void readPlayerRecords(RecordStore recordStore, byte[] buf, int recordId) {
        // Five roles, each starting with the fixed-width name and title fields.
        try {
            byte[] data = recordStore.getRecord(recordId);
            int offset = 0;
            for (int charIndex = 0; charIndex < 5; charIndex++) {
                byte stringLength = ByteCodec.readByte(data, offset);
                offset++;
                byte[] stringData = new byte[stringLength];
                // The loop always walks 36 bytes and copies only the first stringLength of them.
                // Example: a 6-byte name uses bytes 1-6 and its slot ends at 36, so role 0's title
                // length byte is at 37 and its base values start at 74.
                for (int j = 0; j < 36; j++) {
                    if (j < stringData.length) {
                        stringData[j] = ByteCodec.readByte(data, offset);
                        offset++;
                    } else {
                        offset++;
                    }
                }
                // A negative length byte makes the array allocation throw, which ends the whole
                // read through the catch.
                GameState.roles[charIndex].name = new String(stringData, 0, stringLength, "UTF-8");
                byte subLength = ByteCodec.readByte(data, offset);
                offset++;
                byte[] subData = new byte[subLength];
                for (int j = 0; j < 36; j++) {
                    if (j < subData.length) {
                        subData[j] = ByteCodec.readByte(data, offset);
                        offset++;
                    } else {
                        offset++;
                    }
                }
                GameState.roles[charIndex].title = new String(subData, 0, subLength, "UTF-8");
                for (int k = 0; k < GameState.roles[charIndex].baseValues.length; k++) {
                    GameState.roles[charIndex].baseValues[k] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
                for (int k = 0; k < GameState.roles[charIndex].skillLevels.length; k++) {
                    GameState.roles[charIndex].skillLevels[k] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
                // refresh runs after the base values and skill levels are read and before any
                // mount call.
                GameState.roles[charIndex].refresh();
                // First list: triples of index, slot and level, 12 bytes each.
                int mountCount = ByteCodec.readInt(data, offset);
                offset += 4;
                for (int k = 0; k < mountCount; k++) {
                    int mountIndex = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int mountSlot = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int mountLevel = ByteCodec.readInt(data, offset);
                    offset += 4;
                    // The stored index selects a row of skillTable, and column 30 of that row is
                    // passed to mount with kind 0. The second list uses column 14 of passiveTable
                    // and kind 1.
                    int mountNode = GameState.skillTable[mountIndex][30];
                    GameState.roles[charIndex].mount(mountNode, mountSlot, 0, mountLevel);
                }
                mountCount = ByteCodec.readInt(data, offset);
                offset += 4;
                for (int k = 0; k < mountCount; k++) {
                    int skillIndex = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int skillSlot = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int skillLevel = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int skillNode = GameState.passiveTable[skillIndex][14];
                    GameState.roles[charIndex].mount(skillNode, skillSlot, 1, skillLevel);
                }
            }
            // Only the first role is checked, and only for this exact name.
            if (GameState.roles[0].name.equals("10010100100")) {
                GameState.roles[0].name = GameState.generateName();
                GameState.playerName = GameState.roles[0].name;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads the version text in a record as one length byte followed by its UTF-8 bytes
     * from offset 1. On write it first compares versionCode with the application's version code
     * and stores the newer one, updating versionCode to match. Any failure while building the
     * buffer sets versionWriteFailed; later writes then skip the comparison and store versionCode
     * as it is.
     */
    static void syncVersionString(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        int offset = 1;
        int counter = 0;
        if (writeMode) {
            try {
                // The application's version code comes through APIBridge; an exception here or in
                // versionToInt goes to the catch below.
                int versionInt = APIBridge.getApplication().getVersionCode();
                // Example: if versionToInt(versionCode) gives 5 and the application reports 7,
                // versionCode becomes intToVersion(7) and that text is written. If it gives 7 or
                // more, the existing text is written unchanged.
                if (!versionWriteFailed && GameState.versionToInt(versionCode) < versionInt) {
                    versionCode = GameState.intToVersion(versionInt);
                    System.out.println("存 版本代号 s_strVersionCode " + versionCode);
                    byte[] encodedBytes = versionCode.getBytes("UTF-8");
                    ByteCodec.writeByte(buf, 0, (byte) encodedBytes.length);
                    System.out.println("存 版本代号 (byte) version.length " + (byte) encodedBytes.length);
                    for (; counter < encodedBytes.length; counter++) {
                        ByteCodec.writeByte(buf, offset, encodedBytes[counter]);
                        offset++;
                    }
                } else {
                    byte[] fallbackBytes = versionCode.getBytes("UTF-8");
                    ByteCodec.writeByte(buf, 0, (byte) fallbackBytes.length);
                    System.out.println("存 版本代号 (byte) version.length " + (byte) fallbackBytes.length);
                    for (; counter < fallbackBytes.length; counter++) {
                        ByteCodec.writeByte(buf, offset, fallbackBytes[counter]);
                        offset++;
                    }
                }
            } catch (Exception exception) {
                try {
                    versionWriteFailed = true;
                } catch (Exception exception2) {
                    return;
                }
            }
            // setRecord runs after both branches and after a failure alike, storing the buffer as
            // it stands; its own failure is ignored.
            try {
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } catch (Exception exception) {
            }
        } else {
            try {
                byte[] recordData = recordStore.getRecord(recordId);
                byte versionLength = ByteCodec.readByte(recordData, 0);
                System.out.println("读 版本代号 versionLength " + versionLength);
                // A zero length, as in a freshly seeded record, keeps the current versionCode;
                // only a positive length replaces it.
                if (versionLength > 0) {
                    byte[] versionData = new byte[versionLength];
                    for (; counter < versionData.length; counter++) {
                        versionData[counter] = ByteCodec.readByte(recordData, offset);
                        offset++;
                    }
                    versionCode = new String(versionData, 0, versionLength, "UTF-8");
                }
                System.out.println("读 版本代号 s_strVersionCode " + versionCode);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Example: with stateEnterTime 100, nowSeconds 114 gives 14 and false for 15, while 115 gives
     * true. While stateEnterTime is still -1 the difference is nowSeconds + 1.
     */
    static boolean elapsedAtLeast(int duration) {
        return nowSeconds - stateEnterTime >= duration;
    }

    /**
     * Reads record 3 in the older stats layout used by loadAllStores: 95 ints per role for five
     * roles, with no text counts and no stored points. Most fields go to stats, but seven are
     * turned into decimal strings in statTexts.
     */
    private static void readPlayerStats(RecordStore recordStore, byte[] buf, int recordId) {
        try {
            byte[] data = recordStore.getRecord(recordId);
            int offset = 0;
            // Each role occupies 95 × 4 = 380 bytes, so role 2 starts at offset 760.
            for (int charIndex = 0; charIndex < 5; charIndex++) {
                for (int fieldIndex = 0; fieldIndex < 95; fieldIndex++) {
                    // Fields 1, 7, 8, 18, 84, 93 and 94 become decimal text in statTexts 2, 0, 1,
                    // 6, 4, 5 and 3, and the other 88 fields fill stats in ascending order. Field
                    // 17 goes to stats[14] and field 19 to stats[16], so this read leaves
                    // stats[15] unchanged.
                    switch (fieldIndex) {
                        case 0:
                            GameState.roles[charIndex].stats[0] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 1:
                            // Text fields are stored as ints and turned into decimal strings; a
                            // stored 42 becomes "42".
                            GameState.roles[charIndex].statTexts[2] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 2:
                            GameState.roles[charIndex].stats[1] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 3:
                            GameState.roles[charIndex].stats[2] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 4:
                            GameState.roles[charIndex].stats[3] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 5:
                            GameState.roles[charIndex].stats[4] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 6:
                            GameState.roles[charIndex].stats[5] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 7:
                            GameState.roles[charIndex].statTexts[0] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 8:
                            GameState.roles[charIndex].statTexts[1] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 9:
                            GameState.roles[charIndex].stats[6] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 10:
                            GameState.roles[charIndex].stats[7] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 11:
                            GameState.roles[charIndex].stats[8] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 12:
                            GameState.roles[charIndex].stats[9] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 13:
                            GameState.roles[charIndex].stats[10] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 14:
                            GameState.roles[charIndex].stats[11] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 15:
                            GameState.roles[charIndex].stats[12] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 16:
                            GameState.roles[charIndex].stats[13] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 17:
                            GameState.roles[charIndex].stats[14] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 18:
                            GameState.roles[charIndex].statTexts[6] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 19:
                            GameState.roles[charIndex].stats[16] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 20:
                            GameState.roles[charIndex].stats[17] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 21:
                            GameState.roles[charIndex].stats[18] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 22:
                            GameState.roles[charIndex].stats[19] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 23:
                            GameState.roles[charIndex].stats[20] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 24:
                            GameState.roles[charIndex].stats[21] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 25:
                            GameState.roles[charIndex].stats[22] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 26:
                            GameState.roles[charIndex].stats[23] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 27:
                            GameState.roles[charIndex].stats[24] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 28:
                            GameState.roles[charIndex].stats[25] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 29:
                            GameState.roles[charIndex].stats[26] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 30:
                            GameState.roles[charIndex].stats[27] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 31:
                            GameState.roles[charIndex].stats[28] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 32:
                            GameState.roles[charIndex].stats[29] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 33:
                            GameState.roles[charIndex].stats[30] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 34:
                            GameState.roles[charIndex].stats[31] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 35:
                            GameState.roles[charIndex].stats[32] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 36:
                            GameState.roles[charIndex].stats[33] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 37:
                            GameState.roles[charIndex].stats[34] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 38:
                            GameState.roles[charIndex].stats[35] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 39:
                            GameState.roles[charIndex].stats[36] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 40:
                            GameState.roles[charIndex].stats[37] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 41:
                            GameState.roles[charIndex].stats[38] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 42:
                            GameState.roles[charIndex].stats[39] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 43:
                            GameState.roles[charIndex].stats[40] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 44:
                            GameState.roles[charIndex].stats[41] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 45:
                            GameState.roles[charIndex].stats[42] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 46:
                            GameState.roles[charIndex].stats[43] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 47:
                            GameState.roles[charIndex].stats[44] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 48:
                            GameState.roles[charIndex].stats[45] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 49:
                            GameState.roles[charIndex].stats[46] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 50:
                            GameState.roles[charIndex].stats[47] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 51:
                            GameState.roles[charIndex].stats[48] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 52:
                            GameState.roles[charIndex].stats[49] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 53:
                            GameState.roles[charIndex].stats[50] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 54:
                            GameState.roles[charIndex].stats[51] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 55:
                            GameState.roles[charIndex].stats[52] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 56:
                            GameState.roles[charIndex].stats[53] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 57:
                            GameState.roles[charIndex].stats[54] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 58:
                            GameState.roles[charIndex].stats[55] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 59:
                            GameState.roles[charIndex].stats[56] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 60:
                            GameState.roles[charIndex].stats[57] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 61:
                            GameState.roles[charIndex].stats[58] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 62:
                            GameState.roles[charIndex].stats[59] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 63:
                            GameState.roles[charIndex].stats[60] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 64:
                            GameState.roles[charIndex].stats[61] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 65:
                            GameState.roles[charIndex].stats[62] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 66:
                            GameState.roles[charIndex].stats[63] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 67:
                            GameState.roles[charIndex].stats[64] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 68:
                            GameState.roles[charIndex].stats[65] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 69:
                            GameState.roles[charIndex].stats[66] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 70:
                            GameState.roles[charIndex].stats[67] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 71:
                            GameState.roles[charIndex].stats[68] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 72:
                            GameState.roles[charIndex].stats[69] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 73:
                            GameState.roles[charIndex].stats[70] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 74:
                            GameState.roles[charIndex].stats[71] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 75:
                            GameState.roles[charIndex].stats[72] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 76:
                            GameState.roles[charIndex].stats[73] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 77:
                            GameState.roles[charIndex].stats[74] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 78:
                            GameState.roles[charIndex].stats[75] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 79:
                            GameState.roles[charIndex].stats[76] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 80:
                            GameState.roles[charIndex].stats[77] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 81:
                            GameState.roles[charIndex].stats[78] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 82:
                            GameState.roles[charIndex].stats[79] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 83:
                            GameState.roles[charIndex].stats[80] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 84:
                            GameState.roles[charIndex].statTexts[4] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 85:
                            GameState.roles[charIndex].stats[81] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 86:
                            GameState.roles[charIndex].stats[82] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 87:
                            GameState.roles[charIndex].stats[83] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 88:
                            GameState.roles[charIndex].stats[84] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 89:
                            GameState.roles[charIndex].stats[85] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 90:
                            GameState.roles[charIndex].stats[86] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 91:
                            GameState.roles[charIndex].stats[87] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 92:
                            GameState.roles[charIndex].stats[88] = ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 93:
                            GameState.roles[charIndex].statTexts[5] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        case 94:
                            GameState.roles[charIndex].statTexts[3] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                            break;
                        // Not reached, since fieldIndex stays below 95.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 12, the party data: teamIndex at 0, the member count at 4 and members
     * from 8, then teamSkills and teamEquips as ragged int tables, teamMode, teamLocked, and three
     * string lists. Names and titles carry a one-byte length, notes a four-byte length. On read a
     * zero count leaves the existing array unchanged.
     */
    private static void syncPartyData(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        // Offset 8 because teamIndex and the member count occupy the first eight bytes.
        int offset = 8;
        try {
            if (writeMode) {
                // teamIndex is written whether or not any of the lists exist.
                ByteCodec.writeInt(buf, 0, GameState.teamIndex);
                if (GameState.teamMembers != null) {
                    int listLength = GameState.teamMembers.length;
                    ByteCodec.writeInt(buf, 4, listLength);
                    for (int i = 0; i < listLength; i++) {
                        ByteCodec.writeInt(buf, offset, GameState.teamMembers[i]);
                        offset += 4;
                    }
                } else {
                    // With no members the count is 0 and the offset stays at 8, so the skills
                    // table starts right there.
                    ByteCodec.writeInt(buf, 4, 0);
                }
                if (GameState.teamSkills != null) {
                    // Every row carries its own column count, so rows of different lengths
                    // round-trip.
                    int rowCount = GameState.teamSkills.length;
                    ByteCodec.writeInt(buf, offset, rowCount);
                    offset += 4;
                    for (int i = 0; i < rowCount; i++) {
                        int colCount = GameState.teamSkills[i].length;
                        ByteCodec.writeInt(buf, offset, colCount);
                        offset += 4;
                        for (int j = 0; j < colCount; j++) {
                            ByteCodec.writeInt(buf, offset, GameState.teamSkills[i][j]);
                            offset += 4;
                        }
                    }
                } else {
                    ByteCodec.writeInt(buf, offset, 0);
                    offset += 4;
                }
                if (GameState.teamEquips != null) {
                    int rowCount = GameState.teamEquips.length;
                    ByteCodec.writeInt(buf, offset, rowCount);
                    offset += 4;
                    for (int i = 0; i < rowCount; i++) {
                        ByteCodec.writeInt(buf, offset, GameState.teamEquips[i].length);
                        offset += 4;
                        for (int j = 0; j < GameState.teamEquips[i].length; j++) {
                            ByteCodec.writeInt(buf, offset, GameState.teamEquips[i][j]);
                            offset += 4;
                        }
                    }
                } else {
                    ByteCodec.writeInt(buf, offset, 0);
                    offset += 4;
                }
                // teamMode and teamLocked sit between the int tables and the string lists, both as
                // full ints.
                ByteCodec.writeInt(buf, offset, GameState.teamMode);
                offset += 4;
                ByteCodec.writeInt(buf, offset, GameState.teamLocked ? 1 : 0);
                offset += 4;
                if (GameState.teamNames != null) {
                    int listLength = GameState.teamNames.length;
                    ByteCodec.writeInt(buf, offset, listLength);
                    offset += 4;
                    for (int i = 0; i < listLength; i++) {
                        byte[] encodedBytes = GameState.teamNames[i].getBytes("UTF-8");
                        // Names and titles use a signed length byte, so each must stay within 127
                        // UTF-8 bytes.
                        ByteCodec.writeByte(buf, offset, (byte) encodedBytes.length);
                        offset++;
                        for (int j = 0; j < encodedBytes.length; j++) {
                            ByteCodec.writeByte(buf, offset, encodedBytes[j]);
                            offset++;
                        }
                    }
                } else {
                    ByteCodec.writeInt(buf, offset, 0);
                    offset += 4;
                }
                if (GameState.teamTitles != null) {
                    int listLength = GameState.teamTitles.length;
                    ByteCodec.writeInt(buf, offset, listLength);
                    offset += 4;
                    for (int i = 0; i < listLength; i++) {
                        byte[] encodedBytes = GameState.teamTitles[i].getBytes("UTF-8");
                        ByteCodec.writeByte(buf, offset, (byte) encodedBytes.length);
                        offset++;
                        for (int j = 0; j < encodedBytes.length; j++) {
                            ByteCodec.writeByte(buf, offset, encodedBytes[j]);
                            offset++;
                        }
                    }
                } else {
                    ByteCodec.writeInt(buf, offset, 0);
                    offset += 4;
                }
                if (GameState.teamNotes != null) {
                    int listLength = GameState.teamNotes.length;
                    ByteCodec.writeInt(buf, offset, listLength);
                    offset += 4;
                    for (int i = 0; i < listLength; i++) {
                        byte[] encodedBytes = GameState.teamNotes[i].getBytes("UTF-8");
                        // Notes use an int length, so they are not limited to 127 bytes.
                        ByteCodec.writeInt(buf, offset, encodedBytes.length);
                        offset += 4;
                        for (int j = 0; j < encodedBytes.length; j++) {
                            ByteCodec.writeByte(buf, offset, encodedBytes[j]);
                            offset++;
                        }
                    }
                } else {
                    ByteCodec.writeInt(buf, offset, 0);
                    offset += 4;
                }
                // The whole 4096-byte buffer is stored, so everything written above must fit in
                // it.
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                GameState.teamIndex = ByteCodec.readInt(data, 0);
                int listLength = ByteCodec.readInt(data, 4);
                // A zero count keeps the previous teamMembers, and the offset stays at 8 as on the
                // write side.
                if (listLength > 0) {
                    GameState.teamMembers = new int[listLength];
                    for (int i = 0; i < listLength; i++) {
                        GameState.teamMembers[i] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                }
                listLength = ByteCodec.readInt(data, offset);
                offset += 4;
                if (listLength > 0) {
                    GameState.teamSkills = new int[listLength][];
                    for (int i = 0; i < listLength; i++) {
                        int colCount = ByteCodec.readInt(data, offset);
                        offset += 4;
                        // A row stored with 0 columns stays null in the new table.
                        if (colCount > 0) {
                            GameState.teamSkills[i] = new int[colCount];
                            for (int j = 0; j < colCount; j++) {
                                GameState.teamSkills[i][j] = ByteCodec.readInt(data, offset);
                                offset += 4;
                            }
                        }
                    }
                }
                listLength = ByteCodec.readInt(data, offset);
                offset += 4;
                if (listLength > 0) {
                    GameState.teamEquips = new int[listLength][];
                    for (int i = 0; i < listLength; i++) {
                        int colCount = ByteCodec.readInt(data, offset);
                        offset += 4;
                        if (colCount > 0) {
                            GameState.teamEquips[i] = new int[colCount];
                            for (int j = 0; j < colCount; j++) {
                                GameState.teamEquips[i][j] = ByteCodec.readInt(data, offset);
                                offset += 4;
                            }
                        }
                    }
                }
                GameState.teamMode = ByteCodec.readInt(data, offset);
                offset += 4;
                // teamLocked is true only for a stored 1.
                GameState.teamLocked = ByteCodec.readInt(data, offset) == 1;
                offset += 4;
                listLength = ByteCodec.readInt(data, offset);
                offset += 4;
                if (listLength > 0) {
                    GameState.teamNames = new String[listLength];
                    for (int i = 0; i < listLength; i++) {
                        byte stringLength = ByteCodec.readByte(data, offset);
                        offset++;
                        byte[] stringData = new byte[stringLength];
                        for (int j = 0; j < stringData.length; j++) {
                            stringData[j] = ByteCodec.readByte(data, offset);
                            offset++;
                        }
                        GameState.teamNames[i] = new String(stringData, 0, stringLength, "UTF-8");
                    }
                }
                listLength = ByteCodec.readInt(data, offset);
                offset += 4;
                if (listLength > 0) {
                    GameState.teamTitles = new String[listLength];
                    for (int i = 0; i < listLength; i++) {
                        byte stringLength = ByteCodec.readByte(data, offset);
                        offset++;
                        byte[] stringData = new byte[stringLength];
                        for (int j = 0; j < stringData.length; j++) {
                            stringData[j] = ByteCodec.readByte(data, offset);
                            offset++;
                        }
                        GameState.teamTitles[i] = new String(stringData, 0, stringLength, "UTF-8");
                    }
                }
                listLength = ByteCodec.readInt(data, offset);
                offset += 4;
                if (listLength > 0) {
                    GameState.teamNotes = new String[listLength];
                    for (int i = 0; i < listLength; i++) {
                        // Notes read a 4-byte length, matching the write.
                        int stringLength = ByteCodec.readInt(data, offset);
                        byte[] stringData = new byte[stringLength];
                        offset += 4;
                        for (int j = 0; j < stringData.length; j++) {
                            stringData[j] = ByteCodec.readByte(data, offset);
                            offset++;
                        }
                        GameState.teamNotes[i] = new String(stringData, 0, stringLength, "UTF-8");
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads record 4 in the layout syncPlayerFlags also uses: an int count at 0 and the unlocked
     * ids from offset 4. A count of 0 or less keeps the existing array.
     */
    private static void readPlayerFlags(RecordStore recordStore, byte[] buf, int recordId) {
        try {
            int counter = 0;
            byte[] data = recordStore.getRecord(recordId);
            int elementCount = ByteCodec.readInt(data, 0);
            int offset = 4;
            if (elementCount > 0) {
                GameState.roles[0].unlockedIds = new int[elementCount];
                for (; counter < GameState.roles[0].unlockedIds.length; counter++) {
                    GameState.roles[0].unlockedIds[counter] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 1, the header. It holds devMode as an inverted byte, the unlock flags
     * with a short count, sixteen item blocks, counters5, statTable, saveTime, playerName, two
     * profile ints, saveState, the daily counts with a short count, and profileFlag. The read
     * fills arrays that must already exist with at least the stored sizes; it allocates none of
     * them.
     */
    private static void syncHeader(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        // Offset 3: byte 0 is devMode and bytes 1-2 hold the flag count.
        int offset = 3;
        try {
            if (writeMode) {
                // devMode true is stored as 0 and false as 1.
                ByteCodec.writeByte(buf, 0, (byte) (GameState.devMode ? 0 : 1));
                ByteCodec.writeUnsignedShort(buf, 1, GameState.unlockFlags.length);
                for (int i = 0; i < GameState.unlockFlags.length; i++) {
                    ByteCodec.writeShort(buf, offset, GameState.unlockFlags[i]);
                    offset += 2;
                }
                // The 16 item blocks have no count; both sides need the four arrays to hold at
                // least 16 entries.
                for (int i = 0; i < 16; i++) {
                    ByteCodec.writeInt(buf, offset, GameState.itemStatus[i]);
                    offset += 4;
                    ByteCodec.writeInt(buf, offset, GameState.cooldowns2[i]);
                    offset += 4;
                    ByteCodec.writeShort(buf, offset, GameState.regDefault[i]);
                    offset += 2;
                    ByteCodec.writeInt(buf, offset, GameState.itemMax[i]);
                    offset += 4;
                }
                // counters5 is written as exactly 50 ints, so it must hold at least 50. A null
                // array is written as count 0.
                if (GameState.counters5 != null) {
                    ByteCodec.writeInt(buf, offset, 50);
                    offset += 4;
                    for (int i = 0; i < 50; i++) {
                        ByteCodec.writeInt(buf, offset, GameState.counters5[i]);
                        offset += 4;
                    }
                } else {
                    ByteCodec.writeInt(buf, offset, 0);
                    offset += 4;
                }
                if (GameState.statTable != null) {
                    // Only the row count is stored. Each row is written at its in-memory length,
                    // and the reader uses the in-memory row lengths, so both sides need the same
                    // row shape.
                    ByteCodec.writeInt(buf, offset, GameState.statTable.length);
                    offset += 4;
                    for (int i = 0; i < GameState.statTable.length; i++) {
                        for (int j = 0; j < GameState.statTable[i].length; j++) {
                            ByteCodec.writeInt(buf, offset, GameState.statTable[i][j]);
                            offset += 4;
                        }
                    }
                } else {
                    ByteCodec.writeInt(buf, offset, 0);
                    offset += 4;
                }
                ByteCodec.writeLong(buf, offset, GameState.saveTime);
                offset += 8;
                // A null playerName is stored as length 0, which the read side treats as no name.
                // Names must stay within 127 UTF-8 bytes for the signed length byte.
                if (GameState.playerName != null) {
                    byte[] encodedBytes = GameState.playerName.getBytes("UTF-8");
                    ByteCodec.writeByte(buf, offset, (byte) encodedBytes.length);
                    offset++;
                    for (int i = 0; i < encodedBytes.length; i++) {
                        ByteCodec.writeByte(buf, offset, encodedBytes[i]);
                        offset++;
                    }
                } else {
                    ByteCodec.writeByte(buf, offset, (byte) 0);
                    offset++;
                }
                ByteCodec.writeInt(buf, offset, GameState.profileCounter);
                offset += 4;
                ByteCodec.writeInt(buf, offset, GameState.profileScore);
                offset += 4;
                // The restore state is part of the header, so writing record 1 after declining or
                // finishing a restore stores -1, and the next load sees it.
                ByteCodec.writeInt(buf, offset, saveState);
                offset += 4;
                // dailyCounts is prefixed by its length as an unsigned short; the read takes that
                // count as a signed short.
                ByteCodec.writeUnsignedShort(buf, offset, GameState.dailyCounts.length);
                offset += 2;
                for (int i = 0; i < GameState.dailyCounts.length; i++) {
                    ByteCodec.writeShort(buf, offset, GameState.dailyCounts[i]);
                    offset += 2;
                }
                ByteCodec.writeByte(buf, offset, (byte) (GameState.profileFlag ? 1 : 0));
                offset++;
                // The full 2048-byte buffer is stored.
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                GameState.devMode = ByteCodec.readByte(data, 0) == 0;
                // Example: a current save with 7 flags holds 7 here and reads seven shorts from
                // offset 3. An older save whose first flag is 1 holds 1 here, so flag 0 becomes 1
                // and flags 1-5 come from offset 3. The two cases are told apart only while the
                // flag count written is 3 or more.
                short flagValue = ByteCodec.readShort(data, 1);
                // older saves keep the first flag in the length slot and five more after it
                if (flagValue < 3) {
                    GameState.unlockFlags[0] = flagValue;
                    for (int i = 1; i < 6; i++) {
                        GameState.unlockFlags[i] = ByteCodec.readShort(data, offset);
                        offset += 2;
                    }
                } else {
                    for (int i = 0; i < flagValue; i++) {
                        GameState.unlockFlags[i] = ByteCodec.readShort(data, offset);
                        offset += 2;
                    }
                }
                // The same 16 blocks of 14 bytes as written.
                for (int i = 0; i < 16; i++) {
                    GameState.itemStatus[i] = (byte) ByteCodec.readInt(data, offset);
                    offset += 4;
                    GameState.cooldowns2[i] = ByteCodec.readInt(data, offset);
                    offset += 4;
                    GameState.regDefault[i] = ByteCodec.readShort(data, offset);
                    offset += 2;
                    GameState.itemMax[i] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
                int elementCount = ByteCodec.readInt(data, offset);
                offset += 4;
                if (elementCount > 0) {
                    // counters5 is not reallocated here, so it must already hold the stored count,
                    // which is 50 when this method wrote it.
                    for (int i = 0; i < elementCount; i++) {
                        GameState.counters5[i] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                }
                // counters5[21] equal to 1 turns featureUnlocked on; any other value leaves it as
                // it was, so this read never turns it off.
                if (GameState.counters5[21] == 1) {
                    GameState.featureUnlocked = true;
                }
                elementCount = ByteCodec.readInt(data, offset);
                offset += 4;
                if (elementCount > 0) {
                    for (int i = 0; i < elementCount; i++) {
                        // Row lengths come from the existing statTable, matching how they were
                        // written.
                        for (int j = 0; j < GameState.statTable[i].length; j++) {
                            GameState.statTable[i][j] = ByteCodec.readInt(data, offset);
                            offset += 4;
                        }
                    }
                }
                GameState.saveTime = ByteCodec.readLong(data, offset);
                offset += 8;
                byte nameLength = ByteCodec.readByte(data, offset);
                offset++;
                // A zero length keeps the current playerName.
                if (nameLength > 0) {
                    byte[] headerData = new byte[nameLength];
                    for (int i = 0; i < headerData.length; i++) {
                        headerData[i] = ByteCodec.readByte(data, offset);
                        offset++;
                    }
                    GameState.playerName = new String(headerData, 0, nameLength, "UTF-8");
                }
                GameState.profileCounter = ByteCodec.readInt(data, offset);
                offset += 4;
                GameState.profileScore = ByteCodec.readInt(data, offset);
                offset += 4;
                // saveState comes back from the record, so a stored value outside -1..4 reaches
                // updateSaveState's re-probe branch.
                saveState = ByteCodec.readInt(data, offset);
                offset += 4;
                short dailyCount = ByteCodec.readShort(data, offset);
                offset += 2;
                // dailyCounts must already be at least dailyCount long.
                for (int i = 0; i < dailyCount; i++) {
                    GameState.dailyCounts[i] = ByteCodec.readShort(data, offset);
                    offset += 2;
                }
                GameState.profileFlag = ByteCodec.readByte(data, offset) == 1;
                offset++;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads record 5 in the older layout used by loadAllStores. It matches syncWeaponList, except
     * that the serial is a plain int instead of a length-prefixed string.
     */
    private static void readWeaponList(RecordStore recordStore, byte[] buf, int recordId) {
        try {
            byte[] data = recordStore.getRecord(recordId);
            int[] attrArray = null;
            int nodeCount = ByteCodec.readInt(data, 0);
            // A zero count keeps the current weapon list untouched.
            if (nodeCount > 0) {
                // Everything after the head node is recycled and unlinked before the stored
                // weapons are added again.
                if (GameState.roles[0].weaponList.next != null) {
                    GameState.roles[0].weaponList.recycleTail();
                    GameState.roles[0].weaponList.next = null;
                }
                int offset = 4;
                for (int i = 0; i < nodeCount; i++) {
                    int nodeIndex = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int slotValue = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int levelValue = ByteCodec.readInt(data, offset);
                    offset += 4;
                    // Only a stored 1 counts as the flag being set.
                    boolean secondaryFlag = ByteCodec.readInt(data, offset) == 1;
                    offset += 4;
                    int groupIndex = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int attrCount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    attrArray = null;
                    if (attrCount > 0) {
                        attrArray = new int[attrCount];
                        for (int k = 0; k < attrArray.length; k++) {
                            attrArray[k] = ByteCodec.readInt(data, offset);
                            offset += 4;
                        }
                    }
                    // With the flag set, the weapon is rebuilt through addEquipment; otherwise the
                    // existing node at levelValue in the weapon list is activated. setCategory(4,
                    // nodeIndex) comes first in both branches.
                    if (secondaryFlag) {
                        GameState.setCategory(4, nodeIndex);
                        GameState.addEquipment(GameState.roles[0], slotValue, levelValue, attrArray, secondaryFlag, groupIndex, 1);
                    } else {
                        GameState.setCategory(4, nodeIndex);
                        GameState.roles[0].weaponList.nodeAt(levelValue).activate();
                    }
                    // The node last() returns receives the remaining fields; in this layout its
                    // text is a plain int turned into decimal text.
                    ChainNode relicNode = GameState.roles[0].weaponList.last();
                    relicNode.text = "" + ByteCodec.readInt(data, offset);
                    offset += 4;
                    relicNode.quality = (byte) ByteCodec.readShort(data, offset);
                    offset += 2;
                    relicNode.amount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    relicNode.duration = ByteCodec.readInt(data, offset);
                    offset += 4;
                    relicNode.grade = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads the name digest: one length byte, then the UTF-8 bytes of
     * Hash.md5(playerName) from offset 1. The write fills the buffer only while nameDigest is null
     * and stores the buffer either way. The read accepts only a length of exactly 32 and otherwise
     * leaves nameDigest as it was.
     */
    private static void syncNameDigest(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        int offset = 1;
        int counter = 0;
        try {
            if (writeMode) {
                if (GameState.nameDigest == null) {
                    if (GameState.playerName != null) {
                        // The digest string is encoded as UTF-8 and prefixed by its length byte.
                        byte[] encodedBytes = Hash.md5(GameState.playerName).getBytes("UTF-8");
                        ByteCodec.writeByte(buf, 0, (byte) encodedBytes.length);
                        for (; counter < encodedBytes.length; counter++) {
                            ByteCodec.writeByte(buf, offset, encodedBytes[counter]);
                            offset++;
                        }
                    } else {
                        // With no player name the length byte is 0, which a later read rejects
                        // because it is not 32.
                        ByteCodec.writeByte(buf, 0, (byte) 0);
                    }
                }
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                byte nameLength = ByteCodec.readByte(data, 0);
                if (nameLength == 32) {
                    byte[] nameData = new byte[nameLength];
                    for (; counter < nameData.length; counter++) {
                        nameData[counter] = ByteCodec.readByte(data, offset);
                        offset++;
                    }
                    GameState.nameDigest = new String(nameData, 0, nameLength, "UTF-8");
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Draws the dialog for the current saveState; IDLE, NONE and any other value draw nothing. A
     * drawing failure sets errorOccurred, which the next updateSaveState turns into STATE_ERROR.
     */
    public static void drawStatusMessage(Graphics graphics) {
        try {
            switch (saveState) {
                case STATE_MENU:
                    // Two choices: the left caption pairs with the left hit area, which starts the
                    // restore, and the right caption with the right hit area, which declines.
                    drawDialog(graphics, "检测到您有旧存档,是否要恢复并使用旧存档?使用旧存档后现在的存档会被删除.",
                            "若您不清楚“恢复旧存档”的含义。请联系客服电话：010-12345678",
                            "是", "否");
                    break;
                case STATE_RESTORING:
                    // No choices during the waits; updateSaveState checks no taps in RESTORING or
                    // DONE.
                    drawDialog(graphics, "正在恢复中...请稍等片刻...",
                            "(请不要强制退出游戏,恢复完以后会自动退出游戏.退出游戏后再次进入游戏就可以使用旧存档了.)",
                            "", "");
                    break;
                case STATE_DONE:
                    drawDialog(graphics, "恭喜您已经恢复成功",
                            "(5秒后会自动退出游戏,请重新进入游戏.)",
                            "", "");
                    break;
                case STATE_ERROR:
                    // Only the right caption is shown, matching the single hit area that
                    // STATE_ERROR checks.
                    drawDialog(graphics, "恢复出现错误无法正常恢复,未知的错误.",
                            "若您不清楚“恢复旧存档”的含义。请联系客服电话：010-12345678",
                            "", "点击返回游戏");
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            errorOccurred = true;
        }
    }

    /**
     * Reads record 6 in the older layout: a row count at 0 and every row as six ints from offset
     * 4, with no format field. A count of 0 or less keeps the current rows.
     */
    private static void readLevelGrid(RecordStore recordStore, byte[] buf, int recordId) {
        try {
            byte[] data = recordStore.getRecord(recordId);
            int rowCount = ByteCodec.readInt(data, 0);
            if (rowCount > 0) {
                Role role = GameState.roles[0];
                // Rows are always six wide. Example: 3 rows read 18 ints, from offset 4 through
                // 75.
                role.rows = new int[rowCount][6];
                int offset = 4;
                for (int i = 0; i < rowCount; i++) {
                    for (int j = 0; j < GameState.roles[0].rows[i].length; j++) {
                        GameState.roles[0].rows[i][j] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                }
            }
            System.out.println("");
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 2 for all five roles: name and title each as a length byte plus a
     * 36-byte slot, base values, skill levels, then the equip and skill lists as counted triples.
     * The write stores each node's itemId, its text parsed as an int, and its grade. The read uses
     * the first value of each triple as a table row index and mounts the resulting node with the
     * other two.
     */
    private static void syncPlayerRecords(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        int offset = 0;
        try {
            if (writeMode) {
                // Each name or title takes 37 bytes whatever its length, so each must fit in 36
                // UTF-8 bytes. Example: "ab" writes length 2, two bytes, and 34 skipped bytes that
                // keep the fresh buffer's zeros.
                for (int charIndex = 0; charIndex < 5; charIndex++) {
                    byte[] encodedBytes = GameState.roles[charIndex].name.getBytes("UTF-8");
                    ByteCodec.writeByte(buf, offset, (byte) encodedBytes.length);
                    offset++;
                    for (int k = 0; k < 36; k++) {
                        if (k < encodedBytes.length) {
                            ByteCodec.writeByte(buf, offset, encodedBytes[k]);
                            offset++;
                        } else {
                            offset++;
                        }
                    }
                    byte[] titleBytes = GameState.roles[charIndex].title.getBytes("UTF-8");
                    ByteCodec.writeByte(buf, offset, (byte) titleBytes.length);
                    offset++;
                    for (int k = 0; k < 36; k++) {
                        if (k < titleBytes.length) {
                            ByteCodec.writeByte(buf, offset, titleBytes[k]);
                            offset++;
                        } else {
                            offset++;
                        }
                    }
                    // baseValues and skillLevels are written at their in-memory lengths with no
                    // count, so the reader needs arrays of the same length.
                    for (int k = 0; k < GameState.roles[charIndex].baseValues.length; k++) {
                        ByteCodec.writeInt(buf, offset, GameState.roles[charIndex].baseValues[k]);
                        offset += 4;
                    }
                    for (int k = 0; k < GameState.roles[charIndex].skillLevels.length; k++) {
                        ByteCodec.writeInt(buf, offset, GameState.roles[charIndex].skillLevels[k]);
                        offset += 4;
                    }
                    // Count first, from equipList.next.size(), then 12 bytes per node. Example:
                    // two equip nodes take 4 + 24 = 28 bytes; an empty list is just a 0 count.
                    if (GameState.roles[charIndex].equipList.next != null) {
                        ByteCodec.writeInt(buf, offset, GameState.roles[charIndex].equipList.next.size());
                        offset += 4;
                        ChainNode currentNode = GameState.roles[charIndex].equipList.next;
                        while (currentNode != null) {
                            ByteCodec.writeInt(buf, offset, currentNode.itemId);
                            offset += 4;
                            // The node text is stored as the int parseIntValue makes of it.
                            ByteCodec.writeInt(buf, offset, GameState.parseIntValue(currentNode.text));
                            offset += 4;
                            ByteCodec.writeInt(buf, offset, currentNode.grade);
                            currentNode = currentNode.next;
                            offset += 4;
                        }
                    } else {
                        ByteCodec.writeInt(buf, offset, 0);
                        offset += 4;
                    }
                    // The skill list uses the same triple format as the equip list.
                    if (GameState.roles[charIndex].skillList.next != null) {
                        ByteCodec.writeInt(buf, offset, GameState.roles[charIndex].skillList.next.size());
                        ChainNode currentNode = GameState.roles[charIndex].skillList.next;
                        offset += 4;
                        while (currentNode != null) {
                            ByteCodec.writeInt(buf, offset, currentNode.itemId);
                            offset += 4;
                            ByteCodec.writeInt(buf, offset, GameState.parseIntValue(currentNode.text));
                            offset += 4;
                            ByteCodec.writeInt(buf, offset, currentNode.grade);
                            currentNode = currentNode.next;
                            offset += 4;
                        }
                    } else {
                        ByteCodec.writeInt(buf, offset, 0);
                        offset += 4;
                    }
                }
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                // The read follows the write field for field, so a change on one side must be
                // mirrored on the other.
                byte[] data = recordStore.getRecord(recordId);
                for (int charIndex = 0; charIndex < 5; charIndex++) {
                    byte nameLength = ByteCodec.readByte(data, offset);
                    offset++;
                    byte[] nameData = new byte[nameLength];
                    for (int k = 0; k < 36; k++) {
                        if (k < nameData.length) {
                            nameData[k] = ByteCodec.readByte(data, offset);
                            offset++;
                        } else {
                            offset++;
                        }
                    }
                    GameState.roles[charIndex].name = new String(nameData, 0, nameLength, "UTF-8");
                    byte subLength = ByteCodec.readByte(data, offset);
                    offset++;
                    byte[] subName = new byte[subLength];
                    for (int k = 0; k < 36; k++) {
                        if (k < subName.length) {
                            subName[k] = ByteCodec.readByte(data, offset);
                            offset++;
                        } else {
                            offset++;
                        }
                    }
                    GameState.roles[charIndex].title = new String(subName, 0, subLength, "UTF-8");
                    for (int k = 0; k < GameState.roles[charIndex].baseValues.length; k++) {
                        GameState.roles[charIndex].baseValues[k] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                    for (int k = 0; k < GameState.roles[charIndex].skillLevels.length; k++) {
                        GameState.roles[charIndex].skillLevels[k] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                    // refresh is called after the base values and skill levels and before the
                    // lists are mounted.
                    GameState.roles[charIndex].refresh();
                    int mountCount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    // Equip triples: the key picks a skillTable row whose column 30 is mounted as
                    // kind 0, as in readPlayerRecords.
                    for (int k = 0; k < mountCount; k++) {
                        int mountKey = ByteCodec.readInt(data, offset);
                        offset += 4;
                        int mountValue = ByteCodec.readInt(data, offset);
                        offset += 4;
                        int mountCharge = ByteCodec.readInt(data, offset);
                        offset += 4;
                        int mountNode = GameState.skillTable[mountKey][30];
                        GameState.roles[charIndex].mount(mountNode, mountValue, 0, mountCharge);
                    }
                    // Skill triples: the key picks a passiveTable row whose column 14 is mounted
                    // as kind 1.
                    mountCount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    for (int k = 0; k < mountCount; k++) {
                        int skillKey = ByteCodec.readInt(data, offset);
                        offset += 4;
                        int skillValue = ByteCodec.readInt(data, offset);
                        offset += 4;
                        int skillCharge = ByteCodec.readInt(data, offset);
                        offset += 4;
                        int skillNode = GameState.passiveTable[skillKey][14];
                        GameState.roles[charIndex].mount(skillNode, skillValue, 1, skillCharge);
                    }
                }
                // playerName follows the first role's name on every read of this record.
                GameState.playerName = GameState.roles[0].name;
                if (GameState.roles[0].name.equals("10010100100")) {
                    GameState.roles[0].name = GameState.generateName();
                    GameState.playerName = GameState.roles[0].name;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads record 7 in the older layout used by loadAllStores. It holds a chapter row count, then
     * per row a stored column count followed by entries of six ints each, kept as decimal text,
     * and finally questProgress. The number of entries read per row comes from chapterEntries(i),
     * while the stored count only sizes the row array, so that count must be at least
     * chapterEntries(i).length.
     */
    private static void readStringTable(RecordStore recordStore, byte[] buf, int recordId) {
        try {
            int offset = 4;
            byte[] data = recordStore.getRecord(recordId);
            int rowCount = ByteCodec.readInt(data, 0);
            if (rowCount > 0) {
                // A row count of 0 or less keeps the existing chapterRecords, and questProgress is
                // then read from offset 4.
                GameState.roles[0].chapterRecords = new String[rowCount][][];
                for (int i = 0; i < GameState.roles[0].chapterRecords.length; i++) {
                    int colCount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    GameState.roles[0].chapterRecords[i] = new String[colCount][];
                    for (int j = 0; j < GameState.chapterEntries(i).length; j++) {
                        GameState.roles[0].chapterRecords[i][j] = new String[6];
                        GameState.roles[0].chapterRecords[i][j][0] = "" + ByteCodec.readInt(data, offset);
                        offset += 4;
                        GameState.roles[0].chapterRecords[i][j][1] = "" + ByteCodec.readInt(data, offset);
                        offset += 4;
                        GameState.roles[0].chapterRecords[i][j][2] = "" + ByteCodec.readInt(data, offset);
                        offset += 4;
                        GameState.roles[0].chapterRecords[i][j][3] = "" + ByteCodec.readInt(data, offset);
                        offset += 4;
                        GameState.roles[0].chapterRecords[i][j][4] = "" + ByteCodec.readInt(data, offset);
                        offset += 4;
                        GameState.roles[0].chapterRecords[i][j][5] = "" + ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                }
            }
            // questProgress is read at its in-memory length, with no stored count.
            for (int i = 0; i < GameState.questProgress.length; i++) {
                GameState.questProgress[i] = ByteCodec.readInt(data, offset);
                offset += 4;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 3 for five roles: every stats int at the in-memory length, a count
     * byte for statTexts, each text as a length byte plus a 10-byte slot, and finally
     * storedPoints. Example: with S stats and 7 texts, a role takes 4S + 1 + 7 × 11 bytes.
     */
    private static void syncPlayerStats(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        int offset = 0;
        try {
            if (writeMode) {
                for (int charIndex = 0; charIndex < 5; charIndex++) {
                    for (int j = 0; j < GameState.roles[charIndex].stats.length; j++) {
                        ByteCodec.writeInt(buf, offset, GameState.roles[charIndex].stats[j]);
                        offset += 4;
                    }
                    // The text count is a single byte, and each text must fit in 10 UTF-8 bytes to
                    // be stored whole.
                    ByteCodec.writeByte(buf, offset, (byte) GameState.roles[charIndex].statTexts.length);
                    offset++;
                    for (int j = 0; j < GameState.roles[charIndex].statTexts.length; j++) {
                        byte[] encodedBytes = GameState.roles[charIndex].statTexts[j].getBytes("UTF-8");
                        ByteCodec.writeByte(buf, offset, (byte) encodedBytes.length);
                        offset++;
                        // Unused bytes of each 10-byte slot keep the fresh buffer's zeros.
                        for (int k = 0; k < 10; k++) {
                            if (k < encodedBytes.length) {
                                ByteCodec.writeByte(buf, offset, encodedBytes[k]);
                                offset++;
                            } else {
                                offset++;
                            }
                        }
                    }
                }
                // storedPoints closes the record after all five roles.
                ByteCodec.writeInt(buf, offset, GameState.storedPoints);
                offset += 4;
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                for (int charIndex = 0; charIndex < 5; charIndex++) {
                    for (int j = 0; j < GameState.roles[charIndex].stats.length; j++) {
                        GameState.roles[charIndex].stats[j] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                    // The stored count drives the text loop, so statTexts must be at least that
                    // long.
                    byte rowCount = ByteCodec.readByte(data, offset);
                    offset++;
                    for (int j = 0; j < rowCount; j++) {
                        byte stringLength = ByteCodec.readByte(data, offset);
                        byte[] stringData = new byte[stringLength];
                        offset++;
                        for (int k = 0; k < 10; k++) {
                            if (k < stringData.length) {
                                stringData[k] = ByteCodec.readByte(data, offset);
                                offset++;
                            } else {
                                offset++;
                            }
                        }
                        GameState.roles[charIndex].statTexts[j] = new String(stringData, 0, stringLength, "UTF-8");
                    }
                }
                GameState.storedPoints = ByteCodec.readInt(data, offset);
                offset += 4;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads record 9 in the same layout syncGridState uses, under the same shape rules.
     */
    private static void readGridState(RecordStore recordStore, byte[] buf, int recordId) {
        try {
            byte[] data = recordStore.getRecord(recordId);
            int offset = 0;
            for (int i = 0; i < GameState.gridValues.length; i++) {
                GameState.gridValues[i] = ByteCodec.readInt(data, offset);
                offset += 4;
            }
            for (int i = 0; i < GameState.gridSlots.length; i++) {
                for (int j = 0; j < GameState.gridSlots[0].length; j++) {
                    GameState.gridSlots[i][j] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
            }
            for (int i = 0; i < GameState.gridCells.length; i++) {
                for (int j = 0; j < GameState.gridCells[0].length; j++) {
                    GameState.gridCells[i][j] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
            }
            GameState.gridReady = ByteCodec.readInt(data, offset) == 1;
            offset += 4;
            GameState.gridRefresh = ByteCodec.readInt(data, offset) == 1;
            offset += 4;
            for (int i = 0; i < GameState.gridExtras.length; i++) {
                for (int j = 0; j < GameState.gridExtras[0].length; j++) {
                    GameState.gridExtras[i][j] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 4: an int count at 0 and the first role's unlocked ids from offset 4.
     * A null array is written as 0, and reading 0 keeps the existing array.
     */
    private static void syncPlayerFlags(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        int offset = 4;
        try {
            int counter = 0;
            if (writeMode) {
                if (GameState.roles[0].unlockedIds != null) {
                    ByteCodec.writeInt(buf, 0, GameState.roles[0].unlockedIds.length);
                    for (; counter < GameState.roles[0].unlockedIds.length; counter++) {
                        ByteCodec.writeInt(buf, offset, GameState.roles[0].unlockedIds[counter]);
                        offset += 4;
                    }
                } else {
                    ByteCodec.writeInt(buf, 0, 0);
                }
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                int listLength = ByteCodec.readInt(data, 0);
                if (listLength > 0) {
                    GameState.roles[0].unlockedIds = new int[listLength];
                    for (; counter < GameState.roles[0].unlockedIds.length; counter++) {
                        GameState.roles[0].unlockedIds[counter] = ByteCodec.readInt(data, offset);
                        offset += 4;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Gives the first role a freshly generated name, copies it to playerName and writes only
     * section 2, where role names are kept. playerName is also part of record 1, which this call
     * does not rewrite.
     */
    public static void resetPlayerName() {
        GameState.playerName = GameState.generateName();
        GameState.roles[0].name = GameState.playerName;
        syncSection(true, 2);
    }

    /**
     * Advances the restore flow by one step from the current saveState, reading taps for the menu
     * and error dialogs and timing the two waits. Any exception sets errorOccurred, which switches
     * to STATE_ERROR on the next call.
     */
    public static void updateSaveState() {
        // Only differences of this value are used, through elapsedAtLeast.
        nowSeconds = (int) System.currentTimeMillis() / 1000;
        try {
            // A failure from any earlier probe, load or draw forces the error state before the
            // switch runs.
            if (errorOccurred) {
                saveState = STATE_ERROR;
            }
            // A saveState outside -1..4, such as one read back from record 1, re-probes the
            // stores. Example: 7 with only the legacy store holding records gives MENU with
            // legacyStorage true, and 7 with neither store gives NONE. A value below -1 with
            // neither store is left as it is.
            if (saveState != NONE && saveState != STATE_ERROR && saveState != STATE_IDLE && saveState != STATE_MENU && saveState != STATE_RESTORING && saveState != STATE_DONE) {
                if (hasPrimaryStore()) {
                    saveState = STATE_MENU;
                    legacyStorage = false;
                } else if (hasLegacyStore()) {
                    saveState = STATE_MENU;
                    legacyStorage = true;
                } else if (saveState >= STATE_ERROR) {
                    saveState = NONE;
                }
            }
            switch (saveState) {
                case STATE_IDLE:
                    // The base store is probed first; the legacy store is looked at only when the
                    // base store has no records.
                    if (hasPrimaryStore()) {
                        saveState = STATE_MENU;
                        break;
                    }
                    if (hasLegacyStore()) {
                        saveState = STATE_MENU;
                        legacyStorage = true;
                        break;
                    }
                    // With neither store holding records, NONE ends the flow, so the probes do not
                    // repeat on later calls.
                    saveState = NONE;
                    break;
                case STATE_MENU:
                    // Left hit area: start the restore. stateEnterTime is taken before
                    // loadSaveState so the 15-second wait counts from the tap, and the load itself
                    // runs inside this call.
                    if (GameState.wasTapped(GameState.isTouchInRect(BUTTON_X, BUTTON_ROW_Y, BUTTON_WIDTH, BUTTON_HEIGHT))) {
                        saveState = STATE_RESTORING;
                        stateEnterTime = nowSeconds;
                        loadSaveState();
                        break;
                    }
                    if (GameState.wasTapped(GameState.isTouchInRect(BUTTON2_X, BUTTON2_ROW_Y, BUTTON2_WIDTH, BUTTON2_HEIGHT))) {
                        // Right hit area: decline. saveState becomes NONE first and record 1 is
                        // written after, so the stored state is -1 and a later load does not offer
                        // the restore again.
                        saveState = NONE;
                        syncSection(true, 1);
                    }
                    break;
                case STATE_RESTORING:
                    // After 15 seconds the done dialog shows and the timer restarts for the
                    // shorter wait.
                    if (elapsedAtLeast(WAIT_SECONDS_LONG)) {
                        saveState = STATE_DONE;
                        stateEnterTime = nowSeconds;
                    }
                    break;
                case STATE_DONE:
                    if (elapsedAtLeast(WAIT_SECONDS_SHORT)) {
                        // deleteStores removes the stores and exits the game; if it fails it sets
                        // errorOccurred instead, which leads to STATE_ERROR.
                        deleteStores();
                    }
                    break;
                case STATE_ERROR:
                    if (GameState.wasTapped(GameState.isTouchInRect(BUTTON2_X, BUTTON2_ROW_Y, BUTTON2_WIDTH, BUTTON2_HEIGHT))) {
                        // Clearing errorOccurred first keeps the next call from forcing
                        // STATE_ERROR again; NONE is then saved through record 1.
                        errorOccurred = false;
                        saveState = NONE;
                        syncSection(true, 1);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            errorOccurred = true;
        }
    }

    /**
     * Chooses the source of a restore: the legacy store through syncLegacyStore in read mode, or
     * the base store through loadAllStores and its older read layouts.
     */
    public static void loadSaveState() {
        if (legacyStorage) {
            syncLegacyStore(false, -1);
        } else {
            loadAllStores();
        }
    }

    /**
     * Opens the base store and reads records 1-10 into GameState with the read* methods; records
     * 11 and 12 are not read. Record 10 is read as the server address rather than as a version.
     * The read methods catch their own failures, so errorOccurred is set here only when opening,
     * enumerating or destroying the enumeration fails.
     */
    public static void loadAllStores() {
        RecordEnumeration storeHandle = null;
        byte[] itemListsBuf = new byte[15360];
        byte[] playerBuf = new byte[15360];
        byte[] statsBuf = new byte[2048];
        byte[] headerBuf = new byte[2048];
        byte[] stringsBuf = new byte[2048];
        byte[] flagsBuf = new byte[2048];
        byte[] weaponBuf = new byte[2048];
        byte[] gridBuf = new byte[2048];
        byte[] stateBuf = new byte[2048];
        byte[] versionBuf = new byte[256];
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(storeNameBase, true);
            storeHandle = recordStore.enumerateRecords(null, null, false);
        } catch (Exception exception) {
            errorOccurred = true;
        }
        try {
            readHeader(recordStore, headerBuf, 1);
            readPlayerRecords(recordStore, playerBuf, 2);
            readPlayerStats(recordStore, statsBuf, 3);
            readPlayerFlags(recordStore, flagsBuf, 4);
            readItemLists(recordStore, itemListsBuf, 8);
            readWeaponList(recordStore, weaponBuf, 5);
            readLevelGrid(recordStore, gridBuf, 6);
            readStringTable(recordStore, stringsBuf, 7);
            readGridState(recordStore, stateBuf, 9);
            readServerIp(recordStore, versionBuf, 10);
            if (storeHandle != null) {
                storeHandle.destroy();
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
            errorOccurred = true;
        }
    }

    /**
     * Returns true when the base store has at least one record. Opening with create true means a
     * probe also leaves an empty base store behind when none existed. Any failure sets
     * errorOccurred and returns false.
     */
    static boolean hasPrimaryStore() {
        boolean found = false;
        try {
            RecordStore store = RecordStore.openRecordStore(storeNameBase, true);
            if (store.enumerateRecords(null, null, false).hasNextElement()) {
                found = true;
            }
            store.closeRecordStore();
        } catch (Exception exception) {
            errorOccurred = true;
        }
        return found;
    }

    /**
     * The same probe for the legacy store, with the same side effects on failure and on a missing
     * store.
     */
    static boolean hasLegacyStore() {
        boolean found = false;
        try {
            RecordStore store = RecordStore.openRecordStore(storeNameLegacy, true);
            if (store.enumerateRecords(null, null, false).hasNextElement()) {
                found = true;
            }
            store.closeRecordStore();
        } catch (Exception exception) {
            errorOccurred = true;
        }
        return found;
    }

    /**
     * Finishes a restore. It deletes the current slot store and its server store, writes every
     * section back from memory through flushSaveData, deletes the source of the restore, and exits
     * the game. Any failure sets errorOccurred and skips the remaining steps, including the exit.
     */
    static void deleteStores() {
        try {
            // Both names are built from the fixed prefix and currentSlot.
            storeNameCurrent = "MM_ANDROID_RPG1_" + GameState.currentSlot;
            storeNameServer = "MM_ANDROID_RPG1_" + GameState.currentSlot + "_SERVER";
            RecordStore store = RecordStore.openRecordStore(storeNameCurrent, true);
            // Opening with create and then closing makes sure the store exists and is closed when
            // deleteRecordStore runs.
            if (store != null) {
                store.closeRecordStore();
                RecordStore.deleteRecordStore(storeNameCurrent);
            }
            // The server store is recreated if missing, closed and deleted the same way.
            RecordStore.openRecordStore(storeNameServer, true).closeRecordStore();
            RecordStore.deleteRecordStore(storeNameServer);
            // saveState is NONE before the flush, so record 1 stores -1. If syncSection has to
            // recreate the slot store, its seeding then skips the grid reset and records 9 and 10.
            saveState = NONE;
            // This full write rebuilds the slot store from the restored in-memory state and also
            // rewrites the command store.
            flushSaveData();
            // Only the stores that served as the restore source are removed.
            if (legacyStorage) {
                RecordStore legacyStore = RecordStore.openRecordStore(storeNameLegacy, true);
                if (legacyStore != null) {
                    legacyStore.closeRecordStore();
                    RecordStore.deleteRecordStore(storeNameLegacy);
                }
                RecordStore serverStore = RecordStore.openRecordStore(storeNameLegacyServer, true);
                if (serverStore != null) {
                    serverStore.closeRecordStore();
                    RecordStore.deleteRecordStore(storeNameLegacyServer);
                }
                RecordStore commandStore = RecordStore.openRecordStore(storeNameLegacyCommand, true);
                if (commandStore != null) {
                    commandStore.closeRecordStore();
                    RecordStore.deleteRecordStore(storeNameLegacyCommand);
                }
            } else {
                RecordStore baseStore = RecordStore.openRecordStore(storeNameBase, true);
                if (baseStore != null) {
                    baseStore.closeRecordStore();
                    RecordStore.deleteRecordStore(storeNameBase);
                }
            }
            // The exit runs only after every deletion has succeeded.
            exitGame();
        } catch (Exception exception) {
            errorOccurred = true;
        }
    }

    /**
     * A full write: -1 selects every section, and writeMode true also rewrites the command store.
     */
    static void flushSaveData() {
        try {
            syncSection(true, -1);
        } catch (Exception exception) {
            errorOccurred = true;
        }
    }

    /**
     * Leaves the game through GameState; deleteStores calls this as its last step.
     */
    static void exitGame() {
        GameState.exitGame();
    }

    /**
     * Reads record 10 of the base store as one length byte followed by the address's UTF-8 bytes,
     * the same layout syncVersionString uses for the version in slot stores. A zero length yields
     * an empty serverIp, and a failure leaves serverIp as it was.
     */
    static void readServerIp(RecordStore recordStore, byte[] buf, int recordId) {
        int offset = 0;
        try {
            byte[] data = recordStore.getRecord(recordId);
            byte ipLength = ByteCodec.readByte(data, 0);
            int byteOffset = 1;
            byte[] ipData = new byte[ipLength];
            for (; offset < ipData.length; offset++) {
                ipData[offset] = ByteCodec.readByte(data, byteOffset);
                byteOffset++;
            }
            serverIp = new String(ipData, 0, ipLength, "UTF-8");
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 5, the first role's weapon list. Each weapon is written as itemId,
     * position, source, locked, refineLevel, a counted attribute list, the text with a length
     * byte, quality as a short, amount, duration and grade. The read takes the first five values
     * as node index, slot, level, flag and group to rebuild the node through setCategory and then
     * addEquipment or activate. It then sets the remaining fields on the node last() returns.
     */
    private static void syncWeaponList(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        try {
            if (writeMode) {
                ChainNode currentNode = GameState.roles[0].weaponList.next;
                // A list with nothing after the head is stored as count 0.
                if (currentNode != null) {
                    int nodeCount = currentNode.size();
                    ByteCodec.writeInt(buf, 0, nodeCount);
                    int offset = 4;
                    for (int i = 0; i < nodeCount; i++) {
                        ByteCodec.writeInt(buf, offset, currentNode.itemId);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.position);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.source);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.locked ? 1 : 0);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.refineLevel);
                        offset += 4;
                        // Attributes are a counted int list; null is written as count 0 and read
                        // back as null.
                        if (currentNode.attributes != null) {
                            ByteCodec.writeInt(buf, offset, currentNode.attributes.length);
                            offset += 4;
                            for (int j = 0; j < currentNode.attributes.length; j++) {
                                ByteCodec.writeInt(buf, offset, currentNode.attributes[j]);
                                offset += 4;
                            }
                        } else {
                            ByteCodec.writeInt(buf, offset, 0);
                            offset += 4;
                        }
                        // text must not be null, and its UTF-8 length must fit in 127 bytes for
                        // the signed length byte.
                        byte[] nodeNameBytes = currentNode.text.getBytes("UTF-8");
                        ByteCodec.writeByte(buf, offset, (byte) nodeNameBytes.length);
                        offset++;
                        for (int j = 0; j < nodeNameBytes.length; j++) {
                            ByteCodec.writeByte(buf, offset, nodeNameBytes[j]);
                            offset++;
                        }
                        // quality is stored as a short and narrowed back to a byte on read.
                        ByteCodec.writeShort(buf, offset, (short) currentNode.quality);
                        offset += 2;
                        ByteCodec.writeInt(buf, offset, currentNode.amount);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.duration);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.grade);
                        currentNode = currentNode.next;
                        offset += 4;
                    }
                } else {
                    ByteCodec.writeInt(buf, 0, 0);
                }
                // The label counts the list without its head node: a head plus three weapons gives
                // size 4 and a count of 3, and a count of 0 clears the label.
                int totalCount = GameState.roles[0].weaponList.size() - 1;
                if (totalCount != 0) {
                    GameState.weaponCountText = "武数量 " + totalCount;
                } else {
                    GameState.weaponCountText = "";
                }
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] recordData = recordStore.getRecord(recordId);
                int[] relicSelection = null;
                int recordCount = ByteCodec.readInt(recordData, 0);
                // A stored count of 0 keeps the weapons already in memory.
                if (recordCount > 0) {
                    if (GameState.roles[0].weaponList.next != null) {
                        GameState.roles[0].weaponList.recycleTail();
                        GameState.roles[0].weaponList.next = null;
                    }
                    int offset = 4;
                    for (int i = 0; i < recordCount; i++) {
                        int nodeIndex = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                        int slotValue = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                        int levelValue = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                        boolean secondaryFlag = ByteCodec.readInt(recordData, offset) == 1;
                        offset += 4;
                        int groupIndex = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                        int attrCount = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                        relicSelection = null;
                        if (attrCount > 0) {
                            relicSelection = new int[attrCount];
                            for (int j = 0; j < relicSelection.length; j++) {
                                relicSelection[j] = ByteCodec.readInt(recordData, offset);
                                offset += 4;
                            }
                        }
                        // The same rebuild rule as the older read: addEquipment when the flag is
                        // set, otherwise the node at levelValue is activated.
                        if (secondaryFlag) {
                            GameState.setCategory(4, nodeIndex);
                            GameState.addEquipment(GameState.roles[0], slotValue, levelValue, relicSelection, secondaryFlag, groupIndex, 1);
                        } else {
                            GameState.setCategory(4, nodeIndex);
                            GameState.roles[0].weaponList.nodeAt(levelValue).activate();
                        }
                        ChainNode relicNode = GameState.roles[0].weaponList.last();
                        byte nameLength = ByteCodec.readByte(recordData, offset);
                        offset++;
                        // A zero length keeps whatever text the rebuilt node already has.
                        if (nameLength > 0) {
                            byte[] nameData = new byte[nameLength];
                            for (int j = 0; j < nameData.length; j++) {
                                nameData[j] = ByteCodec.readByte(recordData, offset);
                                offset++;
                            }
                            relicNode.text = new String(nameData, 0, nameLength, "UTF-8");
                        }
                        relicNode.quality = (byte) ByteCodec.readShort(recordData, offset);
                        offset += 2;
                        relicNode.amount = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                        relicNode.duration = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                        relicNode.grade = ByteCodec.readInt(recordData, offset);
                        offset += 4;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads record 8 in the older layout used by loadAllStores into the 13 inventory lists,
     * clearing them first. Each node stores its text and its gem names as ints and has no enchant
     * fields.
     */
    private static void readItemLists(RecordStore recordStore, byte[] buf, int recordId) {
        try {
            byte[] data = recordStore.getRecord(recordId);
            GameState.clearItemLists();
            int offset = 0;
            for (int i = 0; i < 13; i++) {
                int nodeCount = ByteCodec.readInt(data, offset);
                // Nodes are appended after a moving tail that starts at the list head, so the
                // stored order is kept.
                ChainNode tail = GameState.inventoryLists[i];
                offset += 4;
                for (int j = 0; j < nodeCount; j++) {
                    ChainNode node = ChainNode.obtain();
                    node.itemId = ByteCodec.readInt(data, offset);
                    // key is derived from the list index and item id, not stored.
                    node.key = GameState.itemRow(i, node.itemId);
                    offset += 4;
                    node.text = "" + ByteCodec.readInt(data, offset);
                    offset += 4;
                    node.quality = (byte) ByteCodec.readShort(data, offset);
                    offset += 2;
                    node.amount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    node.duration = ByteCodec.readInt(data, offset);
                    offset += 4;
                    node.grade = ByteCodec.readInt(data, offset);
                    offset += 4;
                    node.position = ByteCodec.readInt(data, offset);
                    offset += 4;
                    node.source = ByteCodec.readInt(data, offset);
                    offset += 4;
                    node.locked = ByteCodec.readInt(data, offset) == 1;
                    offset += 4;
                    node.refineLevel = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int attrCount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    if (attrCount > 0) {
                        node.attributes = new int[attrCount];
                        for (int k = 0; k < node.attributes.length; k++) {
                            node.attributes[k] = ByteCodec.readInt(data, offset);
                            offset += 4;
                        }
                    }
                    // gemSlots follows the attributes; in this layout gem names are ints turned
                    // into decimal text.
                    node.gemSlots = ByteCodec.readInt(data, offset);
                    offset += 4;
                    int nameCount = ByteCodec.readInt(data, offset);
                    offset += 4;
                    if (nameCount > 0) {
                        node.gemNames = new String[nameCount];
                        for (int k = 0; k < node.gemNames.length; k++) {
                            node.gemNames[k] = "" + ByteCodec.readInt(data, offset);
                            offset += 4;
                        }
                    }
                    tail.insertAfter(node);
                    tail = node;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 6, the first role's row table. The write puts the row count at 0, the
     * constant 6 at offset 4 and the rows from offset 8. The read uses offset 4 as formatVersion
     * to tell this layout from older four-column saves, and always allocates rows six wide.
     */
    private static void syncLevelGrid(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        try {
            int offset = 4;
            if (writeMode) {
                if (GameState.roles[0].rows != null) {
                    ByteCodec.writeInt(buf, 0, GameState.roles[0].rows.length);
                    // The 6 at offset 4 is the marker formatVersion is checked against; it is
                    // written even when there are no rows.
                    ByteCodec.writeInt(buf, 4, 6);
                    int writeOffset = 8;
                    for (int i = 0; i < GameState.roles[0].rows.length; i++) {
                        for (int j = 0; j < GameState.roles[0].rows[i].length; j++) {
                            // Without extendedFormat, column 4 is set to -1 in memory and its four
                            // bytes are skipped, so the record holds the fresh buffer's zero
                            // there.
                            if (!extendedFormat && j == 4) {
                                GameState.roles[0].rows[i][j] = -1;
                                writeOffset += 4;
                            } else {
                                ByteCodec.writeInt(buf, writeOffset, GameState.roles[0].rows[i][j]);
                                writeOffset += 4;
                            }
                        }
                    }
                } else {
                    // With no rows only the count 0 and the marker are written.
                    ByteCodec.writeInt(buf, 0, 0);
                    ByteCodec.writeInt(buf, 4, 6);
                }
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                int rowCount = ByteCodec.readInt(data, 0);
                // formatVersion is set even when rowCount is 0, so the syncItemLists read later in
                // the same pass can use it.
                formatVersion = ByteCodec.readInt(data, 4);
                if (rowCount > 0) {
                    int columnCount;
                    // saves without the column count hold four values per row starting at offset 4
                    if (!extendedFormat && formatVersion != 6) {
                        columnCount = 4;
                    } else {
                        // Example: 2 rows with formatVersion 6 read 12 ints from offset 8 through
                        // 55. An older save with 2 rows reads 8 ints from offset 4 through 35,
                        // leaving columns 4 and 5 at 0.
                        columnCount = formatVersion;
                        offset = 8;
                    }
                    Role role = GameState.roles[0];
                    // Rows are always six wide, whatever columnCount is.
                    role.rows = new int[rowCount][6];
                    for (int i = 0; i < rowCount; i++) {
                        for (int j = 0; j < columnCount; j++) {
                            GameState.roles[0].rows[i][j] = ByteCodec.readInt(data, offset);
                            offset += 4;
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 7: the first role's chapter records as a three-level string table,
     * questProgress as plain ints, then questTexts as a rows × columns string table. Every string
     * uses a signed length byte and its UTF-8 bytes, so each must stay within 127 bytes.
     */
    private static void syncStringTables(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        try {
            if (writeMode) {
                int offset;
                if (GameState.roles[0].chapterRecords != null) {
                    ByteCodec.writeInt(buf, 0, GameState.roles[0].chapterRecords.length);
                    offset = 4;
                    for (int i = 0; i < GameState.roles[0].chapterRecords.length; i++) {
                        // The entry count per row is taken from chapterEntries(i), so
                        // chapterRecords[i] must have at least that many entries.
                        ByteCodec.writeInt(buf, offset, GameState.chapterEntries(i).length);
                        offset += 4;
                        for (int j = 0; j < GameState.chapterEntries(i).length; j++) {
                            ByteCodec.writeInt(buf, offset, GameState.roles[0].chapterRecords[i][j].length);
                            offset += 4;
                            for (int k = 0; k < GameState.roles[0].chapterRecords[i][j].length; k++) {
                                byte[] encodedBytes = GameState.roles[0].chapterRecords[i][j][k].getBytes("UTF-8");
                                ByteCodec.writeByte(buf, offset, (byte) encodedBytes.length);
                                offset++;
                                for (int m = 0; m < encodedBytes.length; m++) {
                                    if (m < encodedBytes.length) {
                                        ByteCodec.writeByte(buf, offset, encodedBytes[m]);
                                        offset++;
                                    } else {
                                        offset++;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ByteCodec.writeInt(buf, 0, 0);
                    offset = 4;
                }
                // questProgress is written at its in-memory length with no count, and the reader
                // uses its own array length, so both must match.
                for (int i = 0; i < GameState.questProgress.length; i++) {
                    ByteCodec.writeInt(buf, offset, GameState.questProgress[i]);
                    offset += 4;
                }
                // questTexts dimensions come from row 0, so every row must have that length and
                // the array needs at least one row.
                ByteCodec.writeInt(buf, offset, GameState.questTexts.length);
                offset += 4;
                ByteCodec.writeInt(buf, offset, GameState.questTexts[0].length);
                offset += 4;
                for (int i = 0; i < GameState.questTexts.length; i++) {
                    for (int j = 0; j < GameState.questTexts[i].length; j++) {
                        byte[] encodedBytes = GameState.questTexts[i][j].getBytes("UTF-8");
                        ByteCodec.writeByte(buf, offset, (byte) encodedBytes.length);
                        offset++;
                        for (int k = 0; k < encodedBytes.length; k++) {
                            ByteCodec.writeByte(buf, offset, encodedBytes[k]);
                            offset++;
                        }
                    }
                }
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                int rowCount = ByteCodec.readInt(data, 0);
                int offset = 4;
                if (rowCount > 0) {
                    // The read uses the stored counts at every level, so the chapter table is
                    // rebuilt to the saved shape.
                    GameState.roles[0].chapterRecords = new String[rowCount][][];
                    for (int i = 0; i < GameState.roles[0].chapterRecords.length; i++) {
                        int stringCount = ByteCodec.readInt(data, offset);
                        GameState.roles[0].chapterRecords[i] = new String[stringCount][];
                        offset += 4;
                        for (int j = 0; j < stringCount; j++) {
                            int subCount = ByteCodec.readInt(data, offset);
                            GameState.roles[0].chapterRecords[i][j] = new String[subCount];
                            offset += 4;
                            for (int k = 0; k < subCount; k++) {
                                byte stringLength = ByteCodec.readByte(data, offset);
                                byte[] stringData = new byte[stringLength];
                                offset++;
                                for (int m = 0; m < stringLength; m++) {
                                    if (m < stringData.length) {
                                        stringData[m] = ByteCodec.readByte(data, offset);
                                        offset++;
                                    } else {
                                        offset++;
                                    }
                                }
                                GameState.roles[0].chapterRecords[i][j][k] = new String(stringData, 0, stringLength, "UTF-8");
                            }
                        }
                    }
                }
                for (int i = 0; i < GameState.questProgress.length; i++) {
                    GameState.questProgress[i] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }
                // questTexts is filled, not allocated, so it must already be at least as large as
                // the stored rows and columns.
                int textRowCount = ByteCodec.readInt(data, offset);
                offset += 4;
                int columnCount = ByteCodec.readInt(data, offset);
                offset += 4;
                for (int i = 0; i < textRowCount; i++) {
                    for (int j = 0; j < columnCount; j++) {
                        byte stringLength = ByteCodec.readByte(data, offset);
                        offset++;
                        byte[] stringData = new byte[stringLength];
                        for (int k = 0; k < stringLength; k++) {
                            stringData[k] = ByteCodec.readByte(data, offset);
                            offset++;
                        }
                        // This decodes the whole array, which holds exactly stringLength bytes, so
                        // the result matches the length-bounded decoding used elsewhere.
                        GameState.questTexts[i][j] = new String(stringData, "UTF-8");
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 8, the 13 inventory lists one after another. Each list stores its
     * node count without the head. Each node stores itemId, text, quality, amount, duration,
     * grade, position, source, locked, refineLevel, attributes, gemSlots and gem names, then the
     * enchant type, level and values. Gem names and enchant values each take a length byte plus a
     * 10-byte slot.
     */
    private static void syncItemLists(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        int offset = 0;
        try {
            if (writeMode) {
                for (int i = 0; i < 13; i++) {
                    // size() - 1 leaves out the head node, and the loop that follows walks from
                    // the first real node to the end.
                    ByteCodec.writeInt(buf, offset, GameState.inventoryLists[i].size() - 1);
                    ChainNode currentNode = GameState.inventoryLists[i].next;
                    offset += 4;
                    for (; currentNode != null; currentNode = currentNode.next) {
                        ByteCodec.writeInt(buf, offset, currentNode.itemId);
                        offset += 4;
                        // Example: a node with text "12", no attributes, no gem names and no
                        // enchant values takes 4 + 3 + 2 + 13 × 4 = 61 bytes.
                        byte[] nodeNameBytes = currentNode.text.getBytes("UTF-8");
                        ByteCodec.writeByte(buf, offset, (byte) nodeNameBytes.length);
                        offset++;
                        for (int j = 0; j < nodeNameBytes.length; j++) {
                            ByteCodec.writeByte(buf, offset, nodeNameBytes[j]);
                            offset++;
                        }
                        ByteCodec.writeShort(buf, offset, (short) currentNode.quality);
                        offset += 2;
                        ByteCodec.writeInt(buf, offset, currentNode.amount);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.duration);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.grade);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.position);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.source);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.locked ? 1 : 0);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.refineLevel);
                        offset += 4;
                        if (currentNode.attributes != null) {
                            ByteCodec.writeInt(buf, offset, currentNode.attributes.length);
                            offset += 4;
                            for (int j = 0; j < currentNode.attributes.length; j++) {
                                ByteCodec.writeInt(buf, offset, currentNode.attributes[j]);
                                offset += 4;
                            }
                        } else {
                            ByteCodec.writeInt(buf, offset, 0);
                            offset += 4;
                        }
                        ByteCodec.writeInt(buf, offset, currentNode.gemSlots);
                        offset += 4;
                        // A null gem name list is written as count 0 and read back as null.
                        if (currentNode.gemNames != null) {
                            ByteCodec.writeInt(buf, offset, currentNode.gemNames.length);
                            offset += 4;
                            for (int j = 0; j < currentNode.gemNames.length; j++) {
                                byte[] nameBytes = currentNode.gemNames[j].getBytes("UTF-8");
                                ByteCodec.writeByte(buf, offset, (byte) nameBytes.length);
                                offset++;
                                // Gem names must fit in 10 UTF-8 bytes to be stored whole; each
                                // one uses 11 bytes in all.
                                for (int k = 0; k < 10; k++) {
                                    if (k < nameBytes.length) {
                                        ByteCodec.writeByte(buf, offset, nameBytes[k]);
                                        offset++;
                                    } else {
                                        offset++;
                                    }
                                }
                            }
                        } else {
                            ByteCodec.writeInt(buf, offset, 0);
                            offset += 4;
                        }
                        // enchantType and enchantLevel are written for every node, even when a
                        // later read will not look for them.
                        ByteCodec.writeInt(buf, offset, currentNode.enchantType);
                        offset += 4;
                        ByteCodec.writeInt(buf, offset, currentNode.enchantLevel);
                        offset += 4;
                        if (currentNode.enchantValues != null) {
                            ByteCodec.writeInt(buf, offset, currentNode.enchantValues.length);
                            offset += 4;
                            for (int j = 0; j < currentNode.enchantValues.length; j++) {
                                // Enchant values are stored as decimal text, so each value's text
                                // must fit in the 10-byte slot.
                                byte[] resultBytes = String.valueOf(currentNode.enchantValues[j]).getBytes("UTF-8");
                                ByteCodec.writeByte(buf, offset, (byte) resultBytes.length);
                                offset++;
                                for (int k = 0; k < 10; k++) {
                                    if (k < resultBytes.length) {
                                        ByteCodec.writeByte(buf, offset, resultBytes[k]);
                                        offset++;
                                    } else {
                                        offset++;
                                    }
                                }
                            }
                        } else {
                            ByteCodec.writeInt(buf, offset, 0);
                            offset += 4;
                        }
                    }
                }
                // The whole 20480-byte buffer is stored, so all 13 lists together must fit in it.
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = recordStore.getRecord(recordId);
                // All lists are cleared first, so a failed read leaves them holding only the nodes
                // decoded so far.
                GameState.clearItemLists();
                int readOffset = 0;
                for (int i = 0; i < 13; i++) {
                    int nodeCount = ByteCodec.readInt(data, readOffset);
                    ChainNode tail = GameState.inventoryLists[i];
                    readOffset += 4;
                    for (int j = 0; j < nodeCount; j++) {
                        // Each node comes from ChainNode.obtain and is linked after the tail, so
                        // the stored order is kept.
                        ChainNode node = ChainNode.obtain();
                        node.itemId = ByteCodec.readInt(data, readOffset);
                        node.key = GameState.itemRow(i, node.itemId);
                        readOffset += 4;
                        byte nameLength = ByteCodec.readByte(data, readOffset);
                        readOffset++;
                        // A zero-length text keeps whatever text ChainNode.obtain returned.
                        if (nameLength > 0) {
                            byte[] nameData = new byte[nameLength];
                            for (int k = 0; k < nameData.length; k++) {
                                nameData[k] = ByteCodec.readByte(data, readOffset);
                                readOffset++;
                            }
                            node.text = new String(nameData, 0, nameLength, "UTF-8");
                        }
                        node.quality = (byte) ByteCodec.readShort(data, readOffset);
                        readOffset += 2;
                        node.amount = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        node.duration = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        node.grade = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        node.position = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        node.source = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        node.locked = ByteCodec.readInt(data, readOffset) == 1;
                        readOffset += 4;
                        node.refineLevel = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        int attrCount = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        if (attrCount > 0) {
                            node.attributes = new int[attrCount];
                            for (int k = 0; k < node.attributes.length; k++) {
                                int attrValue = ByteCodec.readInt(data, readOffset);
                                // attribute 1 and every fourth one after it scales the values 10, 12 and 15 by ten
                                if (k == 1 || (k > 1 && (k - 1) % 4 == 0)) {
                                    // Example: index 5 holding 12 becomes 120, while index 2
                                    // holding 12 or index 5 holding 11 stays as stored.
                                    if (attrValue == 10 || attrValue == 12 || attrValue == 15) {
                                        attrValue *= 10;
                                    }
                                }
                                node.attributes[k] = attrValue;
                                readOffset += 4;
                            }
                        }
                        node.gemSlots = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        int nameCount = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                        if (nameCount > 0) {
                            node.gemNames = new String[nameCount];
                            for (int k = 0; k < node.gemNames.length; k++) {
                                // Gem names are read from the same 11-byte slots they were written
                                // to.
                                byte detailLength = ByteCodec.readByte(data, readOffset);
                                byte[] detailData = new byte[detailLength];
                                readOffset++;
                                for (int m = 0; m < 10; m++) {
                                    if (m < detailData.length) {
                                        detailData[m] = ByteCodec.readByte(data, readOffset);
                                        readOffset++;
                                    } else {
                                        readOffset++;
                                    }
                                }
                                node.gemNames[k] = new String(detailData, 0, detailLength, "UTF-8");
                            }
                        }
                        // The enchant fields are always written but read only when extendedFormat
                        // is set or the grid record read earlier in the same pass reported format
                        // 6; otherwise each node ends after the gem names.
                        if (extendedFormat || formatVersion == 6) {
                            node.enchantType = ByteCodec.readInt(data, readOffset);
                            readOffset += 4;
                            node.enchantLevel = ByteCodec.readInt(data, readOffset);
                            readOffset += 4;
                            int resultCount = ByteCodec.readInt(data, readOffset);
                            readOffset += 4;
                            if (resultCount > 0) {
                                node.enchantValues = new int[resultCount];
                                for (int k = 0; k < node.enchantValues.length; k++) {
                                    byte detailLength = ByteCodec.readByte(data, readOffset);
                                    byte[] detailData = new byte[detailLength];
                                    readOffset++;
                                    for (int m = 0; m < 10; m++) {
                                        if (m < detailData.length) {
                                            detailData[m] = ByteCodec.readByte(data, readOffset);
                                            readOffset++;
                                        } else {
                                            readOffset++;
                                        }
                                    }
                                    // The text is parsed back with parseInt; text that is not a
                                    // number throws and ends the read through the outer catch.
                                    node.enchantValues[k] = Integer.parseInt(new String(detailData, 0, detailLength, "UTF-8"));
                                }
                            }
                        }
                        tail.insertAfter(node);
                        tail = node;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes or reads record 9 as a run of ints with no counts: gridValues, gridSlots, gridCells,
     * gridReady and gridRefresh as 0 or 1, then gridExtras. Table widths come from row 0 of each
     * in-memory array on both sides, so the arrays must keep the same shape between a write and
     * the read that follows.
     */
    private static void syncGridState(RecordStore recordStore, byte[] buf, int recordId, boolean writeMode) {
        try {
            if (writeMode) {
                int offset = 0;
                for (int i = 0; i < GameState.gridValues.length; i++) {
                    ByteCodec.writeInt(buf, offset, GameState.gridValues[i]);
                    offset += 4;
                }
                for (int i = 0; i < GameState.gridSlots.length; i++) {
                    for (int j = 0; j < GameState.gridSlots[0].length; j++) {
                        ByteCodec.writeInt(buf, offset, GameState.gridSlots[i][j]);
                        offset += 4;
                    }
                }
                for (int i = 0; i < GameState.gridCells.length; i++) {
                    for (int j = 0; j < GameState.gridCells[0].length; j++) {
                        ByteCodec.writeInt(buf, offset, GameState.gridCells[i][j]);
                        offset += 4;
                    }
                }
                // The two flags are stored as ints, 1 for true; on read any other value becomes
                // false.
                ByteCodec.writeInt(buf, offset, GameState.gridReady ? 1 : 0);
                offset += 4;
                ByteCodec.writeInt(buf, offset, GameState.gridRefresh ? 1 : 0);
                offset += 4;
                for (int i = 0; i < GameState.gridExtras.length; i++) {
                    for (int j = 0; j < GameState.gridExtras[0].length; j++) {
                        ByteCodec.writeInt(buf, offset, GameState.gridExtras[i][j]);
                        offset += 4;
                    }
                }
                // The record is stored at 2048 bytes, which limits the whole run to 512 ints.
                recordStore.setRecord(recordId, buf, 0, buf.length);
            } else {
                // The read mirrors the write field for field, with the same shape rules.
                byte[] data = recordStore.getRecord(recordId);
                int readOffset = 0;
                for (int i = 0; i < GameState.gridValues.length; i++) {
                    GameState.gridValues[i] = ByteCodec.readInt(data, readOffset);
                    readOffset += 4;
                }
                for (int i = 0; i < GameState.gridSlots.length; i++) {
                    for (int j = 0; j < GameState.gridSlots[0].length; j++) {
                        GameState.gridSlots[i][j] = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                    }
                }
                for (int i = 0; i < GameState.gridCells.length; i++) {
                    for (int j = 0; j < GameState.gridCells[0].length; j++) {
                        GameState.gridCells[i][j] = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                    }
                }
                GameState.gridReady = ByteCodec.readInt(data, readOffset) == 1;
                readOffset += 4;
                GameState.gridRefresh = ByteCodec.readInt(data, readOffset) == 1;
                readOffset += 4;
                for (int i = 0; i < GameState.gridExtras.length; i++) {
                    for (int j = 0; j < GameState.gridExtras[0].length; j++) {
                        GameState.gridExtras[i][j] = ByteCodec.readInt(data, readOffset);
                        readOffset += 4;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Returns true when any of the four arguments exceeds the matching view field. With all fields
     * at their initial 0, isOutsideView(0, 0, 1, 1) is true and isOutsideView(0, 0, 0, 0) is
     * false.
     */
    public static boolean isOutsideView(int x, int y, int w, int h) {
        return viewX < x || viewY < y || viewWidth < w || viewHeight < h;
    }
}
