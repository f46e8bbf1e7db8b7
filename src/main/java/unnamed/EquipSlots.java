package unnamed;

/** The item upgrade / enhance / exchange window: its slots (main item, materials, result), the server's text and prices. */
public class EquipSlots extends ClientFlags {

    public static EquipSlots current;

    /** Slot 0 the main item, 1..3 the materials, the last ones extra materials or the result. */
    public static GameObject[] slots;

    /** Success rate shown for the chosen material (1, 10 or 20). */
    public static int tab;

    public static short[] slotsA;

    public static short[] slotsB;

    public static int price1;

    public static int price2;

    public static int price3;

    public byte type;

    /** 1 when title holds a success text, 2 a failure text, 0 while waiting. */
    public int kind;

    public byte rank;

    public int insuranceA;

    public int insuranceB;

    public GameObject[] items;

    static {
        Static.regClass(82);
        cinitclone();
    }

    public EquipSlots(byte type, int selected) {
        this.type = type;
        this.mode = type;
        this.selected = selected;
        rowHeight = 34;
        dialogWidth = 200;
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        dialogHeight = 170;
        bodyWidth = dialogWidth;
        frameWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
        slots = new GameObject[6];
        tab = 1;
        setPrices((byte) 0, 0, 0, 0);
    }

    /** Sets the price line of the window: a level (or mode) and three amounts. */
    public static void setPrices(byte level, int a, int b, int c) {
        price1 = a;
        price2 = b;
        price3 = c;
    }

    /** The items offered by an exchange window (type 20), shown in the slots. */
    public void setItems(GameObject[] items) {
        this.items = items;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i < items.length ? items[i] : null;
        }
    }

    /** The slots changed: the window is drawn again from them. */
    public void refresh() {
        GameClient.refreshData();
    }

    /** The main item changed: its rate starts again from 1 until a material is chosen. */
    public void rebuild() {
        tab = 1;
        refresh();
    }

    public void paint(Graphics g) {
        super.paint(g);
        int size = rowHeight - 4;
        int perRow = (dialogWidth - 8) / rowHeight;
        for (int i = 0; i < slots.length; i++) {
            int x = dialogX + 6 + (i % perRow) * rowHeight;
            int y = dialogY + 26 + (i / perRow) * rowHeight;
            g.g.setColor(0x6B4A22);
            g.g.drawRect(x, y, size, size);
            GameObject item = slots[i];
            if (item != null) {
                g.g.setColor(item.highlighted ? 0xFFE060 : 0xFFFFFF);
                g.g.drawString(String.valueOf(item.amount), x + size - 2, y + size - 2, javax.microedition.lcdui.Graphics.RIGHT | javax.microedition.lcdui.Graphics.BOTTOM);
                g.g.drawString(item.displayName(), x + 2, y + 2, 0);
            }
        }
        int y = dialogY + dialogHeight - 36;
        g.g.setColor(0xFFFFFF);
        if (price1 > 0 || price2 > 0 || price3 > 0) {
            g.g.drawString(price1 + " / " + price2 + " / " + price3, dialogX + 8, y, 0);
        }
        if (message != null) {
            g.g.setColor(state == 2 ? 0xFF6060 : 0xFFE060);
            g.g.drawString(message, dialogX + 8, y - 14, 0);
        }
        if (tab > 1) {
            g.g.drawString(tab + "%", dialogX + dialogWidth - 8, y, javax.microedition.lcdui.Graphics.RIGHT | javax.microedition.lcdui.Graphics.TOP);
        }
    }

    public static void cinitclone() {
        current = null;
        slots = new GameObject[6];
        tab = 1;
        slotsA = null;
        slotsB = null;
        price1 = 0;
        price2 = 0;
        price3 = 0;
    }

    public static void clears() {
        current = null;
        slots = null;
        slotsA = null;
        slotsB = null;
        tab = 0;
        price1 = 0;
        price2 = 0;
        price3 = 0;
    }

    /** The server's answer to the exchange: its text, and state 1 (done) or 2 (refused). */
    public String message;

    public int state;
}
