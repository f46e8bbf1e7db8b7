package unnamed;

import java.io.DataInputStream;

/** Holds the upgrade data table the server sends (request 12) or the store gives back. */
public final class UpgradeSaveLoader {

    public static byte[] data;

    static {
        Static.regClass(83);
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

    public static void cinitclone() {
        data = null;
    }

    public static void clears() {
        data = null;
    }
}
