package unnamed;

/** The NPC work dialog (upgrade, combine, exchange...): its mode, the two item slots of EquipSlots, the server's text and result state. */
public final class Dialog2 extends ClientFlags {

    public static Dialog2 instance;

    /** 1 shows the text as a result, 3 as a failure; 0 while waiting. */
    public byte state;

    public byte slot;

    public short number;

    public short amount;


    private String[] lines;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public Dialog2(byte mode, int selected) {
        this.mode = mode;
        this.selected = selected;
        dialogWidth = 200;
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        dialogHeight = 150;
        bodyWidth = dialogWidth;
        frameWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }


    /** The slots changed: the text lines are laid out again on the next paint. */
    public void refresh() {
        lines = null;
    }

    /** Drops the shown text before a new one is set. */
    public void clearLines() {
        text = null;
        lines = null;
    }

    public void paint(Graphics g) {
        paintBox(g);
        int y = dialogY + 30;
        for (int i = 0; i < EquipSlots.slots.length && i < 2; i++) {
            GameObject item = EquipSlots.slots[i];
            if (item != null) {
                g.g.setColor(0xFFFFFF);
                g.g.drawString(item.displayName(), dialogX + 8 + i * (dialogWidth / 2), y, 0);
            }
        }
        g.g.setColor(0xFFFFFF);
        if (mapName != null) {
            Resources.drawText(g, mapName, dialogX + dialogWidth / 2, dialogY + 15, 2, 6, 5);
        }
        for (int i = 0; i < items.size(); i++) {
            g.g.drawString(((GameObject) items.get(i)).displayName(), dialogX + 8, y + 20 + i * g.g.getFont().getHeight(), 0);
        }
        if (text != null) {
            if (lines == null) {
                lines = split(text, dialogWidth - 16, g.g.getFont());
            }
            g.g.setColor(state == 3 ? 0xFF6060 : 0xFFFFFF);
            for (int i = 0; i < lines.length; i++) {
                g.g.drawString(lines[i], dialogX + 8, y + 20 + i * g.g.getFont().getHeight(), 0);
            }
        }
    }

    private static String[] split(String s, int width, javax.microedition.lcdui.Font font) {
        java.util.Vector out = new java.util.Vector();
        int start = 0;
        int last = -1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ') {
                last = i;
            }
            if (c == '\n' || font.substringWidth(s, start, i - start + 1) > width) {
                int end = c == '\n' ? i : (last > start ? last : i);
                out.addElement(s.substring(start, end));
                start = (c == '\n' || end == last) ? end + 1 : end;
                last = -1;
            }
        }
        if (start < s.length()) {
            out.addElement(s.substring(start));
        }
        String[] r = new String[out.size()];
        out.copyInto(r);
        return r;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    /** The journey dialog (mode 21): the stones listed (GameItem), the ones chosen, and the map they lead to. */
    public ItemList items = new ItemList();

    public ItemList pendingItems = new ItemList();

    public short mapId;

    public String mapName;

    /** Starts the list again from its first entry. */
    public void reset() {
        selected = 0;
        lines = null;
    }

    /** The listed or chosen stones changed: the view is laid out again. */
    public void updateView() {
        refresh();
    }

    /** Takes the stone with this id off the list. */
    public void removeItem(short id) {
        for (int i = 0; i < items.size(); i++) {
            if (((GameObject) items.get(i)).id == id) {
                items.removeAt(i);
                refresh();
                return;
            }
        }
    }
}
