package unnamed;

/** The state of the current map shared by the screens: the countdown to its delayed reload and the maps received. */
public final class MapState {

    // Ticks until the map is reloaded and its layers re-sorted (at 10).
    public static int reloadTicks;

    static {
        Static.regClass(76);
        cinitclone();
    }

    public static void cinitclone() {
        reloadTicks = 0;
        cache = new java.util.Hashtable();
    }

    public static void clears() {
        reloadTicks = 0;
        cache = null;
    }

    /** The data of each map received, by map id as a decimal string. */
    public static java.util.Hashtable cache;

    /** One map's data: tile and background blobs, edge sprites, turn byte and step count, and its name. */
    public byte[] tiles;

    public byte[] background;

    public ItemList sprites = new ItemList();

    public byte turn;

    public short stepCount;

    public String name;
}
