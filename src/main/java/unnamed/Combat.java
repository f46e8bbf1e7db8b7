package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/** Map-wide settings and tables sent by the server: map mode, edge sprites, script rows and name tables. */
public final class Combat {

    /** Mode of the current map, read on every map change. */
    public static byte mapMode;

    /** True while the current map carries map data. */
    public static boolean enabled;

    /** Pixel size of one map cell. */
    public static int tileSize;

    /** Edge sprites of the current map. */
    public static Vector queue;

    /** Script rows of six shorts: previous map, destination map, script number from 1, two arguments. */
    public static short[][] entries;

    public static byte[] stateBytes;

    public static short[] shortIds;

    public static int offsetX;

    public static int offsetY;

    static {
        Static.regClass(122);
        cinitclone();
    }

    /** The name-map table (a count, then id and name pairs): no line of the program reads names from it, so it is not kept. */
    public static void load(DataInputStream in, boolean fresh) throws Exception {
    }

    /** The item-map table (a count, then id and name pairs): not kept, for the same reason. */
    public static void loadItems(DataInputStream in, boolean fresh) throws Exception {
    }

    public static void cinitclone() {
        mapMode = 0;
        enabled = false;
        tileSize = 24;
        queue = new Vector();
        entries = null;
        stateBytes = null;
        shortIds = null;
        offsetX = 0;
        offsetY = 0;
        timer = new java.util.Timer();
        comboCount = 0;
        autoMode = 0;
        displayMode = 0;
        displaySubMode = 0;
        sounds = new byte[]{0, 1, 2, 3, 4, 5};
    }

    public static void clears() {
        queue = null;
        entries = null;
        stateBytes = null;
        shortIds = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        displayMode = 0;
        displaySubMode = 0;
        sounds = null;
        mapMode = 0;
        enabled = false;
        tileSize = 0;
        offsetX = 0;
        offsetY = 0;
        comboCount = 0;
        autoMode = 0;
        count = 0;
    }

    /** Timed tasks of the session (cancelled when a character loads), the previous mode and the sound setting (1 on). */
    public static java.util.Timer timer;

    public static int comboCount;

    public static int autoMode;

    /** The two display bytes the server sets (setDisplayFlags). */
    public static byte displayMode;

    public static byte displaySubMode;

    /** Configuration blocks still expected from the server; each one that arrives lowers it. */
    public static int count;

    /** Sound ids (/sound/N.mid) of the game events, by event index (3: map objects changed). */
    public static byte[] sounds;
}
