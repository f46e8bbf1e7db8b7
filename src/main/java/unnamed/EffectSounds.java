package unnamed;

/** A text style: the colour a line of text is drawn in. */
public final class EffectSounds {

    public static EffectSounds progress;

    public static EffectSounds done;

    public static EffectSounds WARNING;

    public static EffectSounds channel;

    /** Style of the data download notices (refused, full, kicked, reconnect). */
    public static EffectSounds DEFAULT_SOUND;

    static {
        Static.regClass(74);
        cinitclone();
    }

    public EffectSounds(int color) {
    }

    public static void cinitclone() {
        progress = new EffectSounds(0xFFFFFF);
        done = new EffectSounds(0x00FF00);
        WARNING = new EffectSounds(0xFF0000);
        channel = new EffectSounds(0xFFFF00);
        DEFAULT_SOUND = new EffectSounds(0xFF8000);
    }

    public static void clears() {
        progress = null;
        done = null;
        WARNING = null;
        channel = null;
        DEFAULT_SOUND = null;
    }
}
