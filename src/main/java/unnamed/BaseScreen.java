package unnamed;

/** Base of the server-message handler: the handler answers the menu entries it builds (MenuListener). */
public abstract class BaseScreen implements MenuListener {

    static {
        Static.regClass(92);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

    /** Text style of a server notice by style id (0 normal, 1 good news, 2 warning, 3 channel, others the notice colour). */
    public static EffectSounds primaryStyle(byte id) {
        switch (id) {
            case 0: return EffectSounds.progress;
            case 1: return EffectSounds.done;
            case 2: return EffectSounds.WARNING;
            case 3: return EffectSounds.channel;
            default: return EffectSounds.DEFAULT_SOUND;
        }
    }

    /** Text style of a server notice by palette index (white, green, red, yellow, orange, cyan, pink, grey; wraps). */
    public static EffectSounds secondaryStyle(byte index) {
        int[] palette = {0xFFFFFF, 0x00FF00, 0xFF0000, 0xFFFF00, 0xFF8000, 0x00FFFF, 0xFF80FF, 0xA0A0A0};
        return new EffectSounds(palette[(index & 0xFF) % palette.length]);
    }
}
