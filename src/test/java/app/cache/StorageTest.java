package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.Codec;

import com.game.savedata.CacheManager;
import com.mobile.compat.rms.RecordStore;

import java.io.File;
import java.io.FileOutputStream;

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
        String[] values = new String[3];

        Pages(String name) {
            super(name, 2);
        }

        @Override
        public void serializePage(int page, ConfigMap configMap) {
            configMap.putIfNotNull("v", values[page]);
        }

        @Override
        protected void deserializePage(int page, ConfigMap configMap) {
            values[page] = configMap.getString("v", null);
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
            level = configMap.getInt("level", -1);
            name = configMap.getString("name", null);
        }
    }

    @Before
    public void setUp() {
        l.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        GameState.state = 0;
    }

    @Test
    public void cachePagesComeBackFromTheRecordStoreFilesAfterReopening() throws Exception {
        Pages pages = new Pages("pages");
        pages.values[1] = "first";
        pages.values[2] = "第二";
        pages.save(1);
        pages.scheduleSave(2);
        pages.waitForWorker();
        assertTrue(new File(l.getActivity().getFilesDir(), "rms/pages.rs").isFile());

        Pages reopened = new Pages("pages");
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
    }

    @Test
    public void configMapKeepsValuesArraysAndObjectsThroughItsText() throws Exception {
        ConfigMap map = new ConfigMap();
        map.putInt("gold", 1500);
        map.putBoolean("sound", true);
        map.putIfNotNull("name", "勇者 = hero");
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
        store.register(file, back);
        store.load(file);
        assertEquals(12, back.level);
        assertEquals("Bo", back.name);

        String text = new String(Codec.decode(readAll(file)), "ISO-8859-1").replace("level=12", "level=99");
        write(file, Codec.encode(text.getBytes("ISO-8859-1"), 1));
        try {
            store.load(file);
            throw new AssertionError("a changed file passed its checksum");
        } catch (CacheException expected) {
        }
    }

    @Test
    public void sgpFileIsSavedAndLoadedAndAFailedCheckSwitchesToState18() throws Exception {
        CacheManager.init();
        CacheManager.saveFile(CacheManager.CACHE_DIR);
        assertTrue(CacheManager.CACHE_DIR.length() > 0);
        CacheManager.loadFile(CacheManager.CACHE_DIR);
        assertEquals(0, GameState.state);

        write(CacheManager.CACHE_DIR, Codec.encode("-1=0\nx=1\n".getBytes("ISO-8859-1"), 1));
        CacheManager.loadFile(CacheManager.CACHE_DIR);
        assertEquals(18, GameState.state);
    }

    private static byte[] readAll(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
