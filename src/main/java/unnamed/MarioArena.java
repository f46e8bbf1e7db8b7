package unnamed;

/** One server of the server list: its name, type, style and number. */
public final class MarioArena {

    public String info;

    public byte type;

    public EffectSounds style;

    public short number = -1;

    public MarioArena(String info, byte type) {
        this.info = info;
        this.type = type;
    }

    public void setStyle(EffectSounds style) {
        this.style = style;
    }
}
