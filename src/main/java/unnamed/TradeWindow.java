package unnamed;

/** The trade window between the player (self) and a partner: each side's offered items, money, state and text. */
public final class TradeWindow extends ClientFlags {

    public static TradeWindow instance;

    public Actor self = new Actor();

    public Actor partner = new Actor();

    public int selectedTab;

    /** The focused entry, -1 for none (touch devices). */
    public int focusIndex;

    public boolean locked;

    public boolean confirmed;


    static {
        Static.regClass(23);
        cinitclone();
    }

    public TradeWindow(byte mode, int selected) {
        this.mode = mode;
        this.selected = selected;
        rowHeight = 30;
        dialogWidth = 220;
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        dialogHeight = 180;
        bodyWidth = dialogWidth;
        frameWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        widgets.addElement(new ActionMenuEntry(GameConstants.labelTrade, 3, this));
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }

    /** The trade entry asks the server to lock the offer (3), then once locked to confirm it (4); closing cancels the trade (5). */
    public void handleMenuAction(int action, int arg) {
        if (action == 3) {
            MapView.getInstance().requestTrade((byte) (locked ? 4 : 3), partnerId(), (byte) 0);
            return;
        }
        if (action == 10) {
            MapView.getInstance().requestTrade((byte) 5, partnerId(), (byte) 0);
        }
        super.handleMenuAction(action, arg);
    }

    /** The partner's id: the trade message names the partner, so it is the player of that name on the map. */
    private short partnerId() {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Actor actor = (Actor) GameScreen.players.get(i);
            if (actor.name != null && actor.name.equals(partner.name)) {
                return actor.id;
            }
        }
        return 0;
    }

    public ActionMenuEntry firstFocus() {
        return widgets.size() > 0 ? (ActionMenuEntry) widgets.elementAt(0) : null;
    }

    public void focus(ActionMenuEntry entry) {
        for (int i = 0; i < widgets.size(); i++) {
            ActionMenuEntry w = (ActionMenuEntry) widgets.elementAt(i);
            w.highlighted = w == entry;
            if (w == entry) {
                focusIndex = i;
            }
        }
    }


    /** The player's offer changed: the window is drawn again from it. */
    public void refreshItems() {
        GameClient.refreshData();
    }

    /** The player's offer is locked: it can no longer change. */
    public void onLocked() {
        locked = true;
        refreshItems();
    }

    /** The player confirmed the trade. */
    public void onConfirmed() {
        confirmed = true;
        refreshItems();
    }

    public void paint(Graphics g) {
        super.paint(g);
        paintSide(g, self, dialogX + 6);
        paintSide(g, partner, dialogX + dialogWidth / 2 + 2);
    }

    private void paintSide(Graphics g, Actor side, int x) {
        int y = dialogY + 24;
        g.g.setColor(side.tradeState == 2 ? 0x60FF60 : side.tradeState == 1 ? 0xFFE060 : 0xFFFFFF);
        if (side.name != null) {
            g.g.drawString(side.name, x, y, 0);
        }
        y += 16;
        g.g.setColor(0xFFFFFF);
        g.g.drawString(String.valueOf(side.offerMoney), x, y, 0);
        for (int i = 0; i < side.offerItems.size(); i++) {
            GameObject item = (GameObject) side.offerItems.get(i);
            y += 14;
            if (item.name != null) {
                g.g.drawString(item.name, x, y, 0);
            }
        }
        if (side.tradeMessage != null) {
            g.g.drawString(side.tradeMessage, x, dialogY + dialogHeight - 20, 0);
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
