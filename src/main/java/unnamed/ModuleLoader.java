package unnamed;

import java.io.DataInputStream;

/** Holds the monster data table the server sends (request 15) or the store gives back. */
public final class ModuleLoader {

    public static byte[] data;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public static void load(DataInputStream in, boolean fromServer) {
        try {
            byte[] bytes = new byte[in.available()];
            in.readFully(bytes);
            data = bytes;
        } catch (Exception e) {
        }
    }

    public static void load(DataInputStream in) {
        load(in, true);
    }

    public static void cinitclone() {
        data = null;
    }

    public static void clears() {
        data = null;
    }
}
