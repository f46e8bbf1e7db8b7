package unnamed;

/** An entry of the buff list window: id, kind, name, text, value and time left; active while it has time left. */
public final class BuffEntry {

    public int id;

    public byte kind;

    public String name;

    public String text;

    public int value;

    public int ticks;

    public boolean active;

    public BuffEntry(int id, byte kind, String name, String text, int value, int ticks) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.text = text;
        this.value = value;
        this.ticks = ticks;
        active = true;
    }

    /** Adds an entry to the buff list window (replacing one with the same kind and name). */
    public static void add(int id, byte kind, String name, String text, int value, int ticks) {
        ItemList items = GameClient.buffs.items;
        for (int i = 0; i < items.size(); i++) {
            BuffEntry e = (BuffEntry) items.get(i);
            if (e.kind == kind && e.name != null && e.name.equals(name)) {
                items.removeAt(i);
                break;
            }
        }
        items.add(new BuffEntry(id, kind, name, text, value, ticks));
        GameScreen.countActiveBuffs();
    }
}
