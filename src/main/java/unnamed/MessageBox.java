package unnamed;

import java.util.Vector;

/** The server notice box: the notice text and how long it stays, the count of raw messages received, and the box's mode. */
public final class MessageBox {

    /** Raw named messages received (receiveServerMessage). */
    public static int counter;

    public static String text;

    /** Ticks left for each notice line; index 0 is the shown notice. */
    public static short[] durations;

    /** 3 while the login screen is entered. */
    public static int mode;

    /** The recorded messages handed over when the login screen is entered. */
    public static Vector handle;

    static {
        Static.regClass(50);
        cinitclone();
    }

    /** Shows text as the current notice. */
    public static void show(String s) {
        text = s;
        GameClient.showMessage(s, false);
    }

    /** Sets how long notice line index stays shown. */
    public static void addEntry(int index, short duration) {
        durations[index] = duration;
    }

    public static void cinitclone() {
        counter = 0;
        text = null;
        durations = new short[1];
        mode = 0;
        handle = null;
    }

    public static void clears() {
        text = null;
        durations = null;
        handle = null;
        counter = 0;
        mode = 0;
    }
}
