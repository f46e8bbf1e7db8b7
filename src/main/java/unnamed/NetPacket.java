package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** One message of the game's protocol: a command number and its payload. */
public final class NetPacket {

    public final int command;

    private final DataInputStream reader;

    public NetPacket(int command, byte[] payload) {
        this.command = command;
        this.reader = new DataInputStream(new ByteArrayInputStream(payload));
    }

    /** The payload's data stream, read field by field in the order the server wrote them. */
    public DataInputStream reader() {
        return reader;
    }

    // The layout version of the message (0: attack hits carry one more int each).
    public int format;

    /** 1 for messages queued to be played in order by the game screen. */
    public int priority;
}
