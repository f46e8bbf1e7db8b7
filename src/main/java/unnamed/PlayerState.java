package unnamed;

/** Turn state of the player's fight: attacks queued from the server are played only once ready. */
public final class PlayerState {

    public static boolean ready;

    static {
        Static.regClass(59);
        cinitclone();
    }

    public static void cinitclone() {
        locked = false;
        ready = true;
        turn = 0;
        stepCount = 0;
        counter = 0;
        dataPending = false;
        ambient = 0;
    }

    public static void clears() {
        ambient = 0;
        locked = false;
        ready = false;
        turn = 0;
        stepCount = 0;
        counter = 0;
        dataPending = false;
    }


    /** The map mode byte and the map number the server sends with the player position (map and map-change messages). */
    public static byte turn;

    public static short stepCount;

    /** Steps of the map change done so far; 0 when a new map starts. */
    public static int counter;

    /** Set when the data tables are to be reloaded later (the version check was skipped). */
    public static boolean dataPending;

    /** Set once the server ended the scripted event (dialog command 9): later dialog commands are ignored. */
    public static boolean locked;

    /** The extra byte sent after the map's light effect. */
    public static byte ambient;
}
