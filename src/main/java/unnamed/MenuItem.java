package unnamed;

/** A tab of the tabbed item window (Dialog): its label, its own entries (null: the page the server fills for this tab id) and the window. */
public class MenuItem {

    public String label;

    public ItemList entries;

    public Dialog owner;

    public byte id;

    public MenuItem(String label, ItemList entries, Dialog owner, byte id) {
        this.label = label;
        this.entries = entries;
        this.owner = owner;
        this.id = id;
    }
}
