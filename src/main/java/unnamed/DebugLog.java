package unnamed;

import java.util.Vector;

/** Keeps the recorded server payloads (resources while logging is on, and forwarded server data). */
public final class DebugLog {

    public static DebugLog connection;

    private Vector records = new Vector();

    static {
        Static.regClass(34);
        cinitclone();
    }

    public void send(PacketRecord record) {
        records.addElement(record);
    }

    /** The records kept so far, as a copy. */
    public Vector open() {
        Vector copy = new Vector();
        for (int i = 0; i < records.size(); i++) {
            copy.addElement(records.elementAt(i));
        }
        return copy;
    }

    public static void cinitclone() {
        connection = new DebugLog();
    }

    public static void clears() {
        connection = null;
    }
}
