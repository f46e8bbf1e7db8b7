package unnamed;

/** A player record as the server sends it: friend list entries and the player's own info. */
public class Friend {

    public short id;

    public String name;

    public short level;

    public int points;

    public String title;

    public short iconId;

    public byte classType;

    public byte state;

    public int exp;
}
