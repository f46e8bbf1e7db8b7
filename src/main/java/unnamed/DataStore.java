package unnamed;

import java.util.Hashtable;

/** Keeps the byte blocks the server sends by type (the last block of each type; null drops it). */
public final class DataStore {

    public Hashtable blocks = new Hashtable();

    public void handle(byte type, byte[] data) {
        if (data == null) {
            blocks.remove("" + type);
        } else {
            blocks.put("" + type, data);
        }
    }
}
