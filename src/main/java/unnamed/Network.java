package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the game server. Every message both ways is framed as a short command number, an
 * int payload length and the payload. A reader thread queues incoming messages in order; the
 * game's thread takes them with poll().
 */
public final class Network implements Runnable {

    // 1 connected, 0 connecting, -1 closed or lost
    public static volatile int status = -1;

    private static String server;

    // Set when an open connection was lost (not closed by the game) or the player signed out; the game thread takes it.
    public static volatile boolean lost;

    private static StreamConnection socket;

    private static DataInputStream input;

    private static final Object lock = new Object();

    // Counts closes, so a reader thread can tell whether its connection is still the current one.
    private static int generation;

    private final int id = generation;

    private static DataOutputStream out;

    private static Vector inbox;

    static {
        Static.regClass(17);
        cinitclone();
    }

    /** Opens the connection to "host:port" on a thread of its own. */
    public static void connect(String address) {
        close();
        server = address;
        status = 0;
        new Thread(new Network()).start();
    }

    public void run() {
        DataInputStream in = null;
        try {
            StreamConnection conn = (StreamConnection) Connector.open("socket://" + server);
            synchronized (lock) {
                if (id != generation) {
                    conn.close();
                    return;
                }
                socket = conn;
                in = socket.openDataInputStream();
                input = in;
                out = socket.openDataOutputStream();
                status = 1;
            }
            while (status == 1) {
                int command = in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                inbox.addElement(new NetPacket(command, payload));
            }
        } catch (Exception e) {
            synchronized (lock) {
                if (id == generation && status >= 0) {
                    status = -1;
                    lost = true;
                    System.out.println("connection lost: " + e);
                }
            }
        }
    }

    /** The next message from the server, or null when none is waiting. */
    public static NetPacket poll() {
        synchronized (inbox) {
            if (inbox.isEmpty()) {
                return null;
            }
            NetPacket packet = (NetPacket) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return packet;
        }
    }

    /** Opens the connection again to the server it last had. */
    public static void reconnect() {
        connect(server);
    }

    public static synchronized void send(int command, byte[] payload) {
        // A request made while connecting waits for the connection, a few seconds at most.
        for (int i = 0; status == 0 && i < 100; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        if (status != 1) {
            return;
        }
        try {
            out.writeShort(command);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        } catch (Exception e) {
            synchronized (lock) {
                if (status == 1) {
                    close();
                    lost = true;
                }
            }
        }
    }

    public static void close() {
        synchronized (lock) {
            generation++;
            status = -1;
            inbox.removeAllElements();
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
            }
            socket = null;
        }
    }

    public static void cinitclone() {
        status = -1;
        inbox = new Vector();
    }

    public static void clears() {
        status = -1;
        lost = false;
        server = null;
        socket = null;
        input = null;
        out = null;
        inbox = null;
    }
}
