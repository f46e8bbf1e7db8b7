package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/** Cached images by name, trimmed when it grows too big. */
public final class Cache {

    public static Hashtable images;

    static {
        Static.regClass(12);
        cinitclone();
    }

    /** Drops entries until at most max are left. */
    public static void trim(Hashtable cache, int max) {
        if (cache == null) {
            return;
        }
        Enumeration keys = cache.keys();
        while (cache.size() > max && keys.hasMoreElements()) {
            cache.remove(keys.nextElement());
        }
    }

    public static void cinitclone() {
        charParts = new Hashtable();
        images = new Hashtable();
        skillGroups = new Hashtable();
    }

    public static void clears() {
        charParts = null;
        images = null;
        skillGroups = null;
    }

    /** Skill groups (SkillGroup) the server sent, by key. */
    public static Hashtable skillGroups;

    /** Character part frames (short[]) by part id as a decimal string. */
    public static Hashtable charParts;

    /** Reads the character part table: a count, then per part its id and its frame ids (a count byte, then shorts). */
    public static void load(java.io.DataInputStream in, int mode) throws java.io.IOException {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            short id = in.readShort();
            short[] frames = new short[in.readByte()];
            for (int j = 0; j < frames.length; j++) {
                frames[j] = in.readShort();
            }
            charParts.put("" + id, frames);
        }
    }
}
