package unnamed;

import java.util.Hashtable;

/** Registry of the resource caches: each table keeps server-sent resources by key; ids pick the table by range. */
public final class PacketRouter extends Hashtable {

    /** True while received resources are also recorded in DebugLog. */
    public static boolean logging;

    public static PacketRouter below1000;
    public static PacketRouter from1000;
    public static PacketRouter from2000;
    public static PacketRouter from3000;
    public static PacketRouter from4000;
    public static PacketRouter from4500;
    public static PacketRouter from5000;
    public static PacketRouter from6000;
    public static PacketRouter from6500;
    public static PacketRouter from7000;
    public static PacketRouter from8000;
    public static PacketRouter from9000;
    public static PacketRouter from10000;
    public static PacketRouter from20000;
    public static PacketRouter from22000;
    public static PacketRouter from23000;
    public static PacketRouter from24000;
    public static PacketRouter from25000;

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static boolean isLogging() {
        return logging;
    }

    /** Stores value under key, replacing an earlier entry. */
    public void route(String key, Object value) {
        put(key, value);
    }

    /** Drops the entry under key. */
    public void cancel(String key) {
        remove(key);
    }

    public static void cinitclone() {
        logging = false;
        below1000 = new PacketRouter();
        from1000 = new PacketRouter();
        from2000 = new PacketRouter();
        from3000 = new PacketRouter();
        from4000 = new PacketRouter();
        from4500 = new PacketRouter();
        from5000 = new PacketRouter();
        from6000 = new PacketRouter();
        from6500 = new PacketRouter();
        from7000 = new PacketRouter();
        from8000 = new PacketRouter();
        from9000 = new PacketRouter();
        from10000 = new PacketRouter();
        from20000 = new PacketRouter();
        from22000 = new PacketRouter();
        from23000 = new PacketRouter();
        from24000 = new PacketRouter();
        from25000 = new PacketRouter();
        scheduler = new Scheduler();
    }

    public static void clears() {
        if (scheduler != null) {
            scheduler.cancelAll();
        }
        scheduler = null;
        below1000 = null;
        from1000 = null;
        from2000 = null;
        from3000 = null;
        from4000 = null;
        from4500 = null;
        from5000 = null;
        from6000 = null;
        from6500 = null;
        from7000 = null;
        from8000 = null;
        from9000 = null;
        from10000 = null;
        from20000 = null;
        from22000 = null;
        from23000 = null;
        from24000 = null;
        from25000 = null;
        logging = false;
    }

    /** Trims a cache table to at most max entries (all: empties it). */
    public static void trim(Hashtable table, int max, boolean all) {
        if (table == null) {
            return;
        }
        if (all) {
            table.clear();
            return;
        }
        java.util.Enumeration keys = table.keys();
        while (table.size() > max && keys.hasMoreElements()) {
            table.remove(keys.nextElement());
        }
    }

    /** The same for a table of effect art. */
    public static void trimEffects(Hashtable table, int max, boolean all) {
        trim(table, max, all);
    }

    /** The game's repeating timers (timer 999: auto-fight steps). */
    public static Scheduler scheduler;

    /** Starts timer id on scheduler, run every period ms. */
    public static void schedule(short id, Scheduler scheduler, short period) {
        scheduler.start(id, period);
    }
}
