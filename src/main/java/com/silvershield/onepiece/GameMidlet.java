package com.silvershield.onepiece;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.Arena;
import unnamed.BadgeScreen;
import unnamed.Network;
import unnamed.GameClient;
import unnamed.PacketRouter;
import unnamed.Static;

/** The MIDlet that starts the game: sets up the registered classes, shows the canvas and connects. */
public final class GameMidlet extends MIDlet {

    public static GameMidlet instance;

    // The servers the player can pick: their names and their addresses (host:port).
    public static String[] choiceLabels;

    public static String[] choices;

    private static Static registry;

    static {
        Static.regClass(38);
        cinitclone();
    }

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (GameClient.instance != null) {
            return;
        }
        registry = new Static();
        registry.cinitAll();
        // After an exit the classes are set up in the order they first loaded: these read the texts,
        // fonts and bag of classes set up after them, so they are set up once more.
        BadgeScreen.cinitclone();
        Arena.cinitclone();
        GameClient.cinitclone();
        String server = getAppProperty("Game-Server");
        if (server == null) {
            server = "localhost:7700";
        }
        choiceLabels = new String[] { server };
        choices = new String[] { server };
        GameClient canvas = new GameClient();
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
        Network.connect(server);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (GameClient.instance != null) {
            GameClient.instance.stop();
        }
        Network.close();
        if (registry != null) {
            registry.clearAll();
        }
    }

    /**
     * Ends the game: stops the loop, closes the connection, clears every registered class and exits;
     * on a thread of its own, so that the game's thread ends its frame before the classes are cleared.
     */
    public static void quit() {
        final GameMidlet midlet = instance;
        new Thread() {
            public void run() {
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
            }
        }.start();
    }

    /** Deletes the record store of that name, if there is one. */
    public static void deleteRecord(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    /** Puts each argument in place of its marker %0, %1 ... in the pattern. */
    public static String format(String pattern, String[] args) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            int n = i + 1 < pattern.length() ? pattern.charAt(i + 1) - '0' : -1;
            if (c == '%' && n >= 0 && n < args.length) {
                sb.append(args[n]);
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Server texts pass through unchanged: the client keeps no word list or text table of its own.
    public static String filterText(String text) {
        return text;
    }

    public static String normalizeText(String text) {
        return text;
    }

    public static String decodeText(String text) {
        return text;
    }

    public static String getText(String text) {
        return text;
    }

    /** Drops the images kept from the server, so that they are asked for again (the old timers stop with them). */
    public static void clearImageCache() {
        PacketRouter.clears();
        PacketRouter.cinitclone();
    }

    public static GameMidlet getInfo() {
        return instance;
    }

    /** The game's information line from the MIDlet's properties. */
    public static String formatInfo(GameMidlet midlet) {
        return midlet.getAppProperty("MIDlet-Description");
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
        registry = null;
        choiceLabels = null;
        choices = null;
    }
}
