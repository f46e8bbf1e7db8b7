package unnamed;

/** A status effect carried by an actor (in its effects list): its owner, kind code and value. */
public class Effect2 extends Effect {

    public short value;

    public Effect2(Actor owner, short type, short value) {
        super(type);
        this.owner = owner;
        this.value = value;
    }
}
