/*
 * Lays out a fixed, centred exchange dialog on ClientFlags' fields. setContent fills the title and
 * the offered items and clears any earlier result. addItem stores the received item, shows the
 * dialog over the current screen and refreshes data. paint draws the base dialog, then a grid of
 * item cells and, when set, the result line.
 */
package unnamed;

/** The exchange window: a title, the items to hand in, and the item received once the server accepts. */
public final class TeamManager extends ClientFlags {

    public static TeamManager instance;

    public GameObject[] items;

    public GameObject result;

    /** 1 when the received item is a special one. */
    public byte resultFlag;


    static {
        Static.regClass(60);
        cinitclone();
    }

    public TeamManager() {
        rowHeight = 34;
        dialogWidth = 200;
        // On narrow screens the 200-pixel width shrinks to ScreenSize.maxWidth, which is the
        // canvas width minus 8. The height stays 160.
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        dialogHeight = 160;
        bodyWidth = dialogWidth;
        frameWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }

    public void setContent(String title, GameObject[] items) {
        this.title = title;
        this.items = items;
        result = null;
        resultFlag = 0;
    }

    /** The item received from the exchange. */
    public void addItem(GameObject item, byte flag) {
        result = item;
        resultFlag = flag;
        show(GameClient.screen);
        GameClient.refreshData();
    }


    public void paint(Graphics g) {
        super.paint(g);
        int size = rowHeight - 4;
        // Cells sit rowHeight apart with a 4-pixel gap. At width 200, 192 / 34 gives 5 per row, so
        // item 7 lands in column 2 of row 1, 68 and 34 pixels from the grid origin.
        int perRow = (dialogWidth - 8) / rowHeight;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                int x = dialogX + 6 + (i % perRow) * rowHeight;
                int y = dialogY + 26 + (i / perRow) * rowHeight;
                g.g.setColor(0x6B4A22);
                g.g.drawRect(x, y, size, size);
                if (items[i] != null) {
                    g.g.setColor(0xFFFFFF);
                    g.g.drawString(items[i].displayName(), x + 2, y + 2, 0);
                }
            }
        }
        if (result != null) {
            // A resultFlag of 1 draws the line in gold, and any other value draws it in white.
            g.g.setColor(resultFlag == 1 ? 0xFFE060 : 0xFFFFFF);
            g.g.drawString(result.displayName() + " " + result.amount, dialogX + 8, dialogY + dialogHeight - 24, 0);
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
