/*
 * Stand-in for the game's server (the real server is not part of this project). It listens on
 * this machine at the port given on its command line and, once the game connects, sends the
 * messages of a script file, then prints every request the game sends.
 *
 * Usage: java stubs/GameServerStub.java PORT SCRIPT
 *
 * Frames both ways: a short command number, an int payload length, the payload.
 * Script, one entry a line ('#' starts a comment):
 *   CMD FIELD...        send a message; fields are b:N (byte) s:N (short) i:N (int) l:N (long)
 *                       z:true|false (boolean) u:TEXT (UTF string; write %20 for a space) x:HEX (raw bytes)
 *   expect CMD          wait until the game sends a request with that command
 *   sleep MS            pause
 *   request CMD T...    how to print request CMD: its field types in order (b s i l z u), the rest as hex
 */
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class GameServerStub {

    static final Map<Integer, String[]> formats = new HashMap<>();
    static final List<Integer> received = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        List<String> script = Files.readAllLines(Paths.get(args[1]));
        for (String line : script) {
            String[] t = words(line);
            if (t.length > 1 && t[0].equals("request")) {
                formats.put(Integer.parseInt(t[1]), Arrays.copyOfRange(t, 2, t.length));
            }
        }
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress())) {
            System.out.println("stand-in server listening on port " + args[0]);
            while (true) {
                Socket socket = server.accept();
                System.out.println("game connected");
                received.clear();
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                Thread reader = new Thread(() -> readRequests(in));
                reader.start();
                try {
                    for (String line : script) {
                        String[] t = words(line);
                        if (t.length == 0 || t[0].equals("request")) {
                            continue;
                        } else if (t[0].equals("sleep")) {
                            Thread.sleep(Long.parseLong(t[1]));
                        } else if (t[0].equals("expect")) {
                            waitFor(Integer.parseInt(t[1]));
                        } else {
                            send(out, t);
                        }
                    }
                } catch (IOException e) {
                    // the game closed the connection: the rest of the script is not sent
                }
                reader.join();
                socket.close();
                System.out.println("game disconnected");
            }
        }
    }

    static String[] words(String line) {
        int hash = line.indexOf('#');
        String s = (hash >= 0 ? line.substring(0, hash) : line).trim();
        return s.isEmpty() ? new String[0] : s.split("\\s+");
    }

    static void send(DataOutputStream out, String[] t) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buf);
        for (int k = 1; k < t.length; k++) {
            String type = t[k].substring(0, t[k].indexOf(':'));
            String v = t[k].substring(t[k].indexOf(':') + 1);
            switch (type) {
                case "b": d.writeByte(Integer.parseInt(v)); break;
                case "s": d.writeShort(Integer.parseInt(v)); break;
                case "i": d.writeInt(Integer.parseInt(v)); break;
                case "l": d.writeLong(Long.parseLong(v)); break;
                case "z": d.writeBoolean(Boolean.parseBoolean(v)); break;
                case "u": d.writeUTF(URLDecoder.decode(v, "UTF-8")); break;
                case "x": for (int j = 0; j + 1 < v.length(); j += 2) d.writeByte(Integer.parseInt(v.substring(j, j + 2), 16)); break;
                default: throw new IOException("unknown field type " + type);
            }
        }
        out.writeShort(Integer.parseInt(t[0]));
        out.writeInt(buf.size());
        buf.writeTo(out);
        out.flush();
        System.out.println("sent " + String.join(" ", t));
    }

    static void readRequests(DataInputStream in) {
        try {
            while (true) {
                int command = in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                System.out.println("request " + command + describe(command, payload));
                synchronized (received) {
                    received.add(command);
                    received.notifyAll();
                }
            }
        } catch (IOException e) {
            synchronized (received) {
                received.add(null);
                received.notifyAll();
            }
        }
    }

    static String describe(int command, byte[] payload) throws IOException {
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(payload));
        StringBuilder sb = new StringBuilder();
        for (String type : formats.getOrDefault(command, new String[0])) {
            switch (type) {
                case "b": sb.append(" b:").append(d.readByte()); break;
                case "s": sb.append(" s:").append(d.readShort()); break;
                case "i": sb.append(" i:").append(d.readInt()); break;
                case "l": sb.append(" l:").append(d.readLong()); break;
                case "z": sb.append(" z:").append(d.readBoolean()); break;
                case "u": sb.append(" u:").append(d.readUTF()); break;
                default: break;
            }
        }
        StringBuilder hex = new StringBuilder();
        int b;
        while ((b = d.read()) >= 0) {
            hex.append(String.format("%02x", b));
        }
        return sb + (hex.length() > 0 ? " x:" + hex : "");
    }

    static void waitFor(int command) throws InterruptedException, IOException {
        synchronized (received) {
            while (!received.contains(command) && !received.contains(null)) {
                received.wait();
            }
            if (!received.contains(command)) {
                throw new IOException("game disconnected");
            }
            received.remove((Integer) command);
        }
    }
}
