package unnamed;

/** A status effect carried by an actor (in its effects list): its owner, kind code and value. */
public class Effect2 {

    public Actor owner;

    public short type;

    public short value;

    public Effect2(Actor owner, short type, short value) {
        this.owner = owner;
        this.type = type;
        this.value = value;
    }
}
