package unnamed;

import java.io.DataInputStream;

/** Holds the data table the server sends in data message 97, as it arrived. */
public final class Inventory {

    public static byte[] data;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void load(DataInputStream in) {
        try {
            byte[] bytes = new byte[in.available()];
            in.readFully(bytes);
            data = bytes;
        } catch (Exception e) {
        }
    }

    public static void cinitclone() {
        data = null;
    }

    public static void clears() {
        data = null;
    }
}
