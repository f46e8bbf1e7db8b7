/*
 * Ranking box built on the ClientFlags dialog drawing. reset takes the current ranking list, sizes
 * and centres the box for its row count, and adds a close button with action code 10. paint draws
 * the base box, then one numbered line per ShopEntry row. reset must run before paint so that the
 * rows and sizes are set. One instance is made on first use and dropped by cinitclone or clears.
 */
package unnamed;

/** The ranking dialog: lists the rows of GameState.maxLevelAttributes. */
public class MenuManager extends ClientFlags {

    private static MenuManager instance;

    private ItemList rows;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public static MenuManager instance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    /** Takes the current ranking rows and lays out the box. */
    public void reset() {
        // Only the list reference is kept, so later changes to that list show on the next paint
        // without another reset.
        rows = GameState.maxLevelAttributes;
        widgets.removeAllElements();
        rowHeight = Fonts.font.height() + 2;
        int n = rows == null ? 0 : rows.size();
        dialogWidth = Math.min(200, ScreenSize.maxWidth);
        // With a font height of 12, rowHeight is 14, and five rows need 30 + 70 = 100 pixels,
        // capped at the screen height minus 40.
        dialogHeight = Math.min(ScreenSize.height - 40, 30 + n * rowHeight);
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }

    public void paint(Graphics g) {
        super.paint(g);
        int y = dialogY + 26;
        // The loop stops before a row would reach the box bottom, so rows past a capped height are
        // not drawn. A null list draws none.
        for (int i = 0; rows != null && i < rows.size() && y + rowHeight < dialogY + dialogHeight; i++) {
            ShopEntry e = (ShopEntry) rows.get(i);
            Fonts.font.drawString(g, (i + 1) + ". " + e.name, dialogX + 6, y, 0);
            Fonts.font.drawString(g, e.value + " / " + e.stock, dialogX + dialogWidth - 6, y, 1);
            y += rowHeight;
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
