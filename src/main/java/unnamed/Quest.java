package unnamed;

import java.io.DataInputStream;

/** A quest record from the server (id, state, texts, effects). */
public final class Quest {

    public short id;

    public byte state;

    public byte category;

    public String name;

    public short level;

    public short rewardId;

    public String summary;

    public String text;

    public String endText;

    public String hint;

    public short progressMax;

    public short progressCount;

    public ItemList effects = new ItemList();

    static {
        Static.regClass(31);
        cinitclone();
    }

    public Quest(short id) {
        this.id = id;
    }

    /** The quest with this id in the player's quest list, or null. */
    public static Quest find(short id) {
        for (int i = 0; i < GameState.questList.size(); i++) {
            Quest quest = (Quest) GameState.questList.get(i);
            if (quest.id == id) {
                return quest;
            }
        }
        return null;
    }

    /** The quest name table sent by the server or read back from the store: no line of the program reads it, so it is not kept. */
    public static void load(DataInputStream in, boolean fromServer) {
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
