package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

/** Shared helpers: the game's random numbers, depth sorting of drawn lists and saving small settings records. */
public final class RandomSource {

    private static Random random;

    static {
        Static.regClass(35);
        cinitclone();
    }

    /** 0 to n - 1. */
    public static int nextInt(int n) {
        if (n <= 0) {
            return 0;
        }
        return (random.nextInt() >>> 1) % n;
    }

    /** -n to n. */
    public static int nextSigned(int n) {
        return nextInt(2 * n + 1) - n;
    }

    /** from to to, both included. */
    public static int randomBetween(int from, int to) {
        return from + nextInt(to - from + 1);
    }

    public static int range(int from, int to) {
        return randomBetween(from, to);
    }

    /** Writes data as the only record of the record store name. */
    public static void saveRecord(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /** Orders a drawn list by depth (foot line), nearest last; equal depths keep their order. */
    public static void sort(ItemList list) {
        for (int i = 1; i < list.size(); i++) {
            Object o = list.get(i);
            int key = depth(o);
            int j = i - 1;
            while (j >= 0 && depth(list.get(j)) > key) {
                j--;
            }
            if (j + 1 != i) {
                list.removeAt(i);
                list.insertAt(o, j + 1);
            }
        }
    }

    private static int depth(Object o) {
        if (o instanceof Actor) {
            Actor a = (Actor) o;
            return a.y + a.height;
        }
        if (o instanceof Drawable) {
            return ((Drawable) o).y;
        }
        return 0;
    }

    public static void cinitclone() {
        random = new Random();
    }

    public static void clears() {
        random = null;
    }

    /** The angle in degrees as a table index, 0 to 359. */
    public static int toRadians(int angle) {
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    /** Cosine of the angle index, scaled by 1000. */
    public static int cos(int index) {
        return (int) (Math.cos(index * Math.PI / 180) * 1000);
    }

    /** Sine of the angle index, scaled by 1000. */
    public static int sin(int index) {
        return (int) (Math.sin(index * Math.PI / 180) * 1000);
    }
}
