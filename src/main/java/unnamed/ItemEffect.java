package unnamed;

/** One objective/effect line of a quest: its kind and, for kinds 1 and 2, three values. */
public final class ItemEffect {

    /** The names of the quest tasks, by task index (placeholders: the game's texts are not part of the project). */
    public static String[] names;

    public byte type;

    public short value1;

    public short value2;

    public short value3;

    static {
        Static.regClass(85);
        cinitclone();
    }

    public ItemEffect(byte type) {
        this.type = type;
    }

    public void setValues(short value1, short value2, short value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public static void cinitclone() {
        names = new String[]{"Task 1", "Task 2", "Task 3", "Task 4", "Task 5", "Task 6", "Task 7", "Task 8"};
    }

    public static void clears() {
        names = null;
    }
}
