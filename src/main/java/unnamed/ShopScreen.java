/*
 * Shows the server's shop offers with a clamped selection and three counters. setEntries swaps the
 * array and clamps the index, update moves the selection and then handles input, and any menu
 * action clears the static instance and resets the client.
 */
package unnamed;

/** The shop screen opened by the server: a page of offers (icon, name, price), the held items and three counters. */
public class ShopScreen extends ViewPort {

    public static ShopScreen instance;

    public Object focused;

    public int fullPage;

    public int pageCount;

    public int selectedIndex;

    public ItemData[] entries = new ItemData[0];

    public short receivedCount;

    public short maxCount;

    public short usedCount;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public ShopScreen() {
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    public void setEntries(ItemData[] entries) {
        this.entries = entries;
        refresh();
    }

    public void refresh() {
        // An empty array first drops the index to -1, which the next check lifts back to 0, so
        // selectedIndex is 0 whenever entries is empty.
        if (selectedIndex >= entries.length) {
            selectedIndex = entries.length - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    public void handleMenuAction(int action, int arg) {
        instance = null;
        GameClient.reset();
    }

    public void paint(Graphics g) {
        ClientConfig.paintEntries(g, GameConstants.labelShop, entries, selectedIndex);
        // The counters read received/max followed by used in brackets, for example 3/10 (2).
        Fonts.font.drawString(g, receivedCount + "/" + maxCount + " (" + usedCount + ")", ScreenSize.width - 4, 4, 1);
    }

    public void update() {
        selectedIndex = ClientConfig.moveSelection(selectedIndex, entries.length);
        handleInput();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
