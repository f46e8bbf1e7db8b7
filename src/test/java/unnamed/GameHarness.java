package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless host, with its settings pointing at a server
 * socket that the tests play; messages go to the game framed as the server frames them and are read
 * and dispatched by the program's own connection code on its game thread.
 */
public abstract class GameHarness {

    private static ServerSocket server;

    private static Socket socket;

    private static DataOutputStream toGame;

    private static DataInputStream fromGame;

    /** The screen the game showed once it had started and connected. */
    public static ViewPort firstScreen;

    /** Boots the game (once per test run) and waits until it has connected. */
    public static synchronized void boot() throws Exception {
        if (toGame != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        File jad = File.createTempFile("game", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-Name: Game\nMIDlet-Vendor: Game\nMIDlet-Version: 1.0\n"
                + "MIDlet-1: Game, , com.silvershield.onepiece.GameMidlet\n"
                + "Game-Server: localhost:" + server.getLocalPort() + "\n");
        w.close();
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "com.silvershield.onepiece.GameMidlet", "--propertiesjad", jad.getPath() });
        server.setSoTimeout(20000);
        acceptConnection();
        waitTicks(2);
        firstScreen = GameClient.screen;
    }

    /** Accepts the game's next connection to the server. */
    public static void acceptConnection() throws IOException {
        socket = server.accept();
        socket.setSoTimeout(5000);
        toGame = new DataOutputStream(socket.getOutputStream());
        fromGame = new DataInputStream(socket.getInputStream());
    }

    /** Closes the server's end of the connection, as a server going away does. */
    public static void dropConnection() throws IOException {
        socket.close();
    }

    /** A message to the game: its command number and typed fields. */
    public static final class Msg {
        private final int command;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        public final DataOutputStream out = new DataOutputStream(bytes);

        Msg(int command) {
            this.command = command;
        }

        public Msg b(int v) throws IOException { out.writeByte(v); return this; }
        public Msg s(int v) throws IOException { out.writeShort(v); return this; }
        public Msg i(int v) throws IOException { out.writeInt(v); return this; }
        public Msg l(long v) throws IOException { out.writeLong(v); return this; }
        public Msg z(boolean v) throws IOException { out.writeBoolean(v); return this; }
        public Msg u(String v) throws IOException { out.writeUTF(v); return this; }

        /** Sends the message and waits until the game's thread has handled it. */
        public void send() throws Exception {
            synchronized (GameHarness.class) {
                toGame.writeShort(command);
                toGame.writeInt(bytes.size());
                bytes.writeTo(toGame);
                toGame.flush();
            }
            waitTicks(3);
        }
    }

    public static Msg msg(int command) {
        return new Msg(command);
    }

    /** The next request the game sends: its command, then its payload to read. */
    public static final class Request {
        public final int command;
        public final DataInputStream in;

        Request(int command, byte[] payload) {
            this.command = command;
            this.in = new DataInputStream(new ByteArrayInputStream(payload));
        }
    }

    /** Reads requests until one with that command comes (others are skipped). */
    public static Request request(int command) throws IOException {
        while (true) {
            int c = fromGame.readShort();
            byte[] payload = new byte[fromGame.readInt()];
            fromGame.readFully(payload);
            if (c == command) {
                return new Request(c, payload);
            }
        }
    }

    /** Drops the requests sent so far. */
    public static void drainRequests() throws Exception {
        while (fromGame.available() > 0) {
            fromGame.skip(fromGame.available());
            waitTicks(1);
        }
    }

    /** Presses and releases a key on the game canvas (a Canvas game action such as Canvas.DOWN). */
    public static void press(int gameAction) throws InterruptedException {
        int code = GameClient.instance.getKeyCode(gameAction);
        GameClient.instance.keyPressed(code);
        waitTicks(2);
        GameClient.instance.keyReleased(code);
    }

    /** Waits until the game loop has run n more frames. */
    public static void waitTicks(int n) throws InterruptedException {
        int start = GameClient.tick;
        long end = System.currentTimeMillis() + 5000;
        while (GameClient.tick < start + n && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
