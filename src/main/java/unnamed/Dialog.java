package unnamed;

/** A framed window shown over a screen: its content is a list of panels laid out in it. */
public class Dialog {

    public Locale locale;

    public byte type;

    public ItemList content;

    public boolean closable;

    public int layout;

    public int anchor;

    public Object parent;

    public boolean opened;

    public Dialog(Locale locale, byte type) {
        this.locale = locale;
        this.type = type;
    }

    public void setContent(ItemList content) {
        this.content = content;
    }

    /** Puts the dialog over parent; open() then makes it take the input. */
    public void show(Object parent) {
        this.parent = parent;
        GameClient.dialog = this;
    }

    public void open() {
        opened = true;
        GameClient.dialog = this;
    }

    public void close() {
        opened = false;
        if (GameClient.dialog == this) {
            GameClient.dialog = null;
        }
    }

    /** Left edge of a window placed by position. */
    public int x;

    public int selectedIndex;

    /** Item pages by tab id, filled by the server. */
    public java.util.Hashtable pages = new java.util.Hashtable();

    public Dialog(int x, byte type) {
        this.x = x;
        this.type = type;
    }

    /** Fills the page of tab id with items. */
    public void setItems(byte id, ItemList items) {
        pages.put("" + id, items);
    }
}
