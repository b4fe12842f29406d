/*
 * Robolectric tests of the save-data layer: page-based CacheFile stores kept in record-store
 * files, the ConfigMap text format, FileStore files that are encoded and checksummed, and
 * CacheManager's game save file. Three CacheFile subclasses vary the behaviour under test: plain
 * pages, pages with checksum and compression on, and pages whose save blocks on latches so that a
 * load can run in the middle of it. Each test starts with a new activity and GameState.state at 0.
 */
package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import app.core.Codec;

import com.game.savedata.CacheManager;
import com.mobile.compat.rms.RecordStore;
import com.mobile.compat.rms.RecordStoreException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import me.gall.battle.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /** A page of the cache: one value per page number. */
    static class Pages extends CacheFile {
        /**
         * Three slots, so that page numbers 1 and 2 index the array directly. The tests never set
         * slot 0.
         */
        String[] values = new String[3];

        Pages(String name) {
            super(name, 2);
        }

        @Override
        public void serializePage(int page, ConfigMap configMap) {
            // putIfNotNull leaves the key out for an empty page, so deserializePage reads null
            // back for it, as the check of page 2 in the checked-store test shows.
            configMap.putIfNotNull("v", values[page]);
        }

        @Override
        protected void deserializePage(int page, ConfigMap configMap) {
            values[page] = configMap.getString("v", null);
        }
    }

    /** Pages kept with a checksum and compressed, as a subclass in this package may set. */
    static class CheckedPages extends Pages {
        CheckedPages(String name) {
            super(name);
            checksumEnabled = true;
            compressed = true;
        }
    }

    /** Pages whose page 2 waits in serializePage until the test lets it go on. */
    static class SlowPages extends Pages {
        /**
         * entered tells the test that a save has reached serializePage. go holds every save there
         * until the test counts it down, and after that later saves pass straight through.
         */
        final CountDownLatch entered = new CountDownLatch(1);
        final CountDownLatch go = new CountDownLatch(1);

        SlowPages(String name) {
            super(name);
        }

        @Override
        public void serializePage(int page, ConfigMap configMap) {
            entered.countDown();
            try {
                // Wrapped in a RuntimeException because the overridden serializePage declares no
                // checked exception.
                go.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            super.serializePage(page, configMap);
        }
    }

    /** An object kept in a config map or a file through PageCallback. */
    public static class Hero implements PageCallback {
        public int level;
        public String name;

        @Override
        public void fillPage(ConfigMap configMap) {
            configMap.putInt("level", level);
            configMap.putIfNotNull("name", name);
        }

        @Override
        public void restorePage(ConfigMap configMap) {
            // -1 and null are the values restorePage falls back to when a key is absent.
            level = configMap.getInt("level", -1);
            name = configMap.getString("name", null);
        }
    }

    @Before
    public void setUp() {
        l.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Reset because the last test expects a failed load to change it from 0 to 18.
        GameState.state = 0;
    }

    @Test
    public void cachePagesComeBackFromTheRecordStoreFilesAfterReopening() throws Exception {
        Pages pages = new Pages("pages");
        pages.values[1] = "first";
        pages.values[2] = "第二";
        // save writes page 1 at once, while scheduleSave hands page 2 to the worker. waitForWorker
        // has to come before the file check, or the second record may not be written yet.
        pages.save(1);
        pages.scheduleSave(2);
        pages.waitForWorker();
        assertTrue(new File(l.getActivity().getFilesDir(), "rms/pages.rs").isFile());

        Pages reopened = new Pages("pages");
        // Loading page 0 brings back both pages 1 and 2, as the two assertions show. The record
        // store holds two records here, one for each saved page.
        reopened.load(0);
        assertEquals("first", reopened.values[1]);
        assertEquals("第二", reopened.values[2]);
        RecordStore store = RecordStore.openRecordStore("pages", false);
        assertEquals(2, store.getNumRecords());
        store.closeRecordStore();

        // deleted: open fails (missing store) and the old handle is closed; both are caught
        reopened.delete();
        reopened.values[1] = null;
        reopened.load(1);
        assertNull(reopened.values[1]);
        assertFalse(reopened.isOpen());
        try {
            reopened.save(1);
            fail("a save to a deleted store passed");
        } catch (RecordStoreException expected) {
        }
        try {
            reopened.fromString("1=x\n");
            fail("a restore into a deleted store passed");
        } catch (RecordStoreException expected) {
        }
    }

    @Test
    public void aLoadWhileTheWorkerSavesLeavesTheSaveItsStore() throws Exception {
        SlowPages pages = new SlowPages("slow");
        pages.values[2] = "kept";
        pages.scheduleSave(2);
        // Waits until the worker is blocked inside serializePage, so the load below starts while
        // that save is still in progress.
        pages.entered.await();
        Thread loader = new Thread(() -> {
            try {
                pages.load(1);
            } catch (CacheException e) {
                throw new RuntimeException(e);
            }
        });
        loader.start();
        // Gives the loader up to 500 ms. If load waits on the running save, this join times out,
        // the save is then released, and the second join waits for the load to end.
        loader.join(500);
        pages.go.countDown();
        loader.join();
        pages.waitForWorker();

        Pages reopened = new Pages("slow");
        // A new instance reads from the stored file, so this shows that the blocked save was
        // written even though a load overlapped it.
        reopened.load(2);
        assertEquals("kept", reopened.values[2]);
    }

    @Test
    public void aFreshCheckedStoreLoadsAndADamagedOneStillTakesSaves() throws Exception {
        CheckedPages checked = new CheckedPages("checked");
        // Loading an empty store must not fail, even with checksum and compression on.
        checked.load(0);
        checked.values[1] = "one";
        checked.save(1);
        CheckedPages back = new CheckedPages("checked");
        back.load(0);
        assertEquals("one", back.values[1]);
        // Page 2 was never saved, so it reads back as null.
        assertNull(back.values[2]);

        File rms = new File(l.getActivity().getFilesDir(), "rms");
        rms.mkdirs();
        // A zero-length file is written under the store name that the next Pages opens. The test
        // only requires the scheduled save and waitForWorker to return without throwing.
        write(new File(rms, "damaged.rs"), new byte[0]);
        Pages damaged = new Pages("damaged");
        damaged.scheduleSave(1);
        damaged.waitForWorker();
    }

    @Test
    public void configMapKeepsValuesArraysAndObjectsThroughItsText() throws Exception {
        ConfigMap map = new ConfigMap();
        map.putInt("gold", 1500);
        map.putBoolean("sound", true);
        // The value holds an equals sign and non-ASCII text, which checks that the text format
        // keeps both inside a value.
        map.putIfNotNull("name", "勇者 = hero");
        // A ragged array: rows of two entries and of one entry must come back with their own
        // lengths.
        map.putArray("grid", new int[][] {{1, 2}, {3}});
        Hero hero = new Hero();
        hero.level = 7;
        hero.name = "Ann";
        map.putObject("hero", hero);

        ConfigMap read = new ConfigMap();
        read.loadBytes(map.toBytes());
        assertEquals(1500, read.getInt("gold", 0));
        assertTrue(read.getBoolean("sound", false));
        assertEquals("勇者 = hero", read.getString("name", null));
        assertArrayEquals(new int[][] {{1, 2}, {3}}, (int[][]) read.getArray("grid", int[][].class));
        // The Hero comes back with the fields that fillPage wrote, read through restorePage.
        Hero back = (Hero) read.getObject("hero", null, Hero.class);
        assertEquals(7, back.level);
        assertEquals("Ann", back.name);
    }

    @Test
    public void fileStoreRestoresAnEncodedCheckedFileAndRefusesAChangedOne() throws Exception {
        FileStore store = FileStore.getInstance(true, "pjh");
        File file = new File(l.getActivity().getFilesDir(), "hero");
        Hero hero = new Hero();
        hero.level = 12;
        hero.name = "Bo";
        store.register(file, hero);
        store.save(file);

        Hero back = new Hero();
        // load fills the object registered last, here back.
        store.register(file, back);
        store.load(file);
        assertEquals(12, back.level);
        assertEquals("Bo", back.name);

        // ISO-8859-1 maps every byte to one char and back, so the decoded text can be edited and
        // re-encoded with every other byte unchanged. Only the level value differs, and the stored
        // checksum no longer matches it.
        String text = new String(Codec.decode(readAll(file)), "ISO-8859-1").replace("level=12", "level=99");
        write(file, Codec.encode(text.getBytes("ISO-8859-1"), 1));
        try {
            store.load(file);
            throw new AssertionError("a changed file passed its checksum");
        } catch (CacheException expected) {
        }

        // Rewrites a valid file from back, so the file holds level 12 again before the failing
        // save.
        store.save(file);
        Hero failing = new Hero() {
            @Override
            public void fillPage(ConfigMap configMap) {
                throw new IllegalStateException("no page");
            }
        };
        store.register(file, failing);
        try {
            // The IllegalStateException from fillPage comes out of save with its type unchanged.
            store.save(file);
            fail("a failed fill passed");
        } catch (IllegalStateException expected) {
        }
        Hero kept = new Hero();
        store.register(file, kept);
        // The failed save left the file readable with its earlier content, so level 12 comes back.
        store.load(file);
        assertEquals(12, kept.level);

        // The folder "missing" is never created, so the save fails with IOException.
        File unwritable = new File(l.getActivity().getFilesDir(), "missing/hero");
        store.register(unwritable, hero);
        try {
            store.save(unwritable);
            fail("a save into a missing folder passed");
        } catch (IOException expected) {
        }
    }

    @Test
    public void sgpFileIsSavedAndLoadedAndAFailedCheckSwitchesToState18() throws Exception {
        CacheManager.init();
        // The save must write something, and loading that file must leave the state at 0.
        CacheManager.saveFile(CacheManager.CACHE_FILE);
        assertTrue(CacheManager.CACHE_FILE.length() > 0);
        CacheManager.loadFile(CacheManager.CACHE_FILE);
        assertEquals(0, GameState.state);

        // The file is encoded the same way, but its content does not pass the check. loadFile then
        // sets GameState.state to 18 instead of throwing.
        write(CacheManager.CACHE_FILE, Codec.encode("-1=0\nx=1\n".getBytes("ISO-8859-1"), 1));
        CacheManager.loadFile(CacheManager.CACHE_FILE);
        assertEquals(18, GameState.state);
    }

    private static byte[] readAll(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /**
     * Overwrites the whole file with data.
     */
    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
