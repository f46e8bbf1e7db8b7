package unnamed;

/** One entry of the player's timed effects: its type, its duration in milliseconds and its running counter. */
public class BuffDef {

    public int type;

    public int duration;

    public int counter;
}
