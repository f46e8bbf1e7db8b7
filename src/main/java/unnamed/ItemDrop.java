package unnamed;

/** A timed status icon on the HUD: the effect id it shows, its type, an amount and its animation frames. */
public class ItemDrop {

    public short effectId;

    public short typeId;

    public short amount;

    public int frameCount;

    public ItemDrop(short effectId, short typeId, int duration) {
        this.effectId = effectId;
        this.typeId = typeId;
    }
}
