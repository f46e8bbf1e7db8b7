package unnamed;

/** A framed window shown over a screen: its content is a list of panels laid out in it. */
public class Dialog implements MenuListener {

    public byte type;

    public ItemList content;

    public boolean closable;

    public int layout;

    public int anchor;

    public boolean opened;

    public Dialog(Locale locale, byte type) {
        this.type = type;
    }

    public void setContent(ItemList content) {
        this.content = content;
        if (content.size() > 0 && content.get(0) instanceof BadgeScreen && ((BadgeScreen) content.get(0)).type == 7) {
            closeEntry = new ActionMenuEntry(GameConstants.closeText, 0, this); // the pet list
        }
    }

    /** The Close entry of a list that the back key leaves open (the pet list), on the right soft key. */
    public ActionMenuEntry closeEntry;

    public void handleMenuAction(int action, int arg) {
        close();
    }

    /** Puts the dialog over parent; open() then makes it take the input. */
    public void show(Object parent) {
        this.parent = parent;
        GameClient.dialog = this;
    }

    /** The screen the dialog is shown over. */
    public Object parent;

    /** Open over the current screen: a screen shown over its parent has the keys and is drawn until it closes. */
    public boolean isUp() {
        if (parent != GameClient.screen && GameClient.screenStack.indexOf(parent) < 0) {
            parent = GameClient.screen; // its screen was replaced: it is up over the one shown now
        }
        return opened && parent == GameClient.screen;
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

    /** The chosen row of the focused panel (content entry selectedIndex). */
    public int row;

    /** The title and rows of a panel: shop goods, badge/bag items, a tab's page or the shop window's buttons and the chest's items. */
    private static ItemList rows(Object panel) {
        if (panel instanceof ShopDialog) {
            return ((ShopDialog) panel).items;
        }
        if (panel instanceof BadgeScreen) {
            return ((BadgeScreen) panel).items;
        }
        if (panel instanceof MenuItem) {
            MenuItem tab = (MenuItem) panel;
            ItemList page = tab.entries != null ? tab.entries : (ItemList) tab.owner.pages.get("" + tab.id);
            return page != null ? page : new ItemList();
        }
        ItemList list = new ItemList();
        if (panel instanceof PartyWindow) {
            ActionMenuEntry[] entries = { PartyWindow.buyEntry, PartyWindow.buyMoreEntry, PartyWindow.sellEntry,
                    PartyWindow.upgradeEntry, ((PartyWindow) panel).storageEntry, PartyWindow.repairEntry };
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    list.add(entries[i]);
                }
            }
            for (int i = 0; i < ((PartyWindow) panel).items.size(); i++) {
                list.add(((PartyWindow) panel).items.get(i));
            }
        }
        return list;
    }

    private static String label(Object o) {
        if (o instanceof ShopDialog) {
            return ((ShopDialog) o).name;
        }
        if (o instanceof BadgeScreen) {
            return ((BadgeScreen) o).title;
        }
        if (o instanceof PartyWindow) {
            return ((PartyWindow) o).title;
        }
        if (o instanceof MenuItem) {
            return ((MenuItem) o).label;
        }
        if (o instanceof ActionMenuEntry) {
            return ((ActionMenuEntry) o).label;
        }
        String text = o instanceof GameObject ? ((GameObject) o).displayName() : "";
        for (int i = 0; o instanceof GameObject && i < ((GameObject) o).lines.size(); i++) {
            text += " " + ((GameObject) o).lines.get(i);
        }
        return text;
    }

    /** Draws the panels side by side, each with its title and rows; where the titles do not fit so, the focused panel under a strip of the titles. */
    public void paint(Graphics g) {
        if (content == null || content.size() == 0) {
            return;
        }
        int lineH = Fonts.font.height() + 2;
        int w = ScreenSize.width / content.size();
        boolean fit = true;
        for (int p = 0; p < content.size(); p++) {
            fit &= tabWidth(p) - 4 <= w;
        }
        if (fit) {
            for (int p = 0; p < content.size(); p++) {
                paintPanel(g, p, p * w, w, lineH, true);
            }
        } else {
            paintPanel(g, selectedIndex, 0, ScreenSize.width, lineH, false);
            int first = selectedIndex; // the strip starts where the focused title still shows
            for (int tw = tabWidth(first); first > 0 && (tw += tabWidth(first - 1)) <= ScreenSize.width; first--) {
            }
            for (int p = first, tx = 0; p < content.size() && tx < ScreenSize.width; tx += tabWidth(p++)) {
                if (p == selectedIndex) {
                    g.setColor(0x806020);
                    g.fillRect(tx + 1, 3, tabWidth(p) - 2, lineH);
                }
                Fonts.titleFont.drawString(g, label(content.get(p)), tx + 4, 4, 0);
            }
        }
        if (closeEntry != null) {
            Resources.drawText(g, closeEntry.label, ScreenSize.width - 3, ScreenSize.height - Fonts.font.height() - 2, 1);
        }
    }

    private int tabWidth(int p) {
        return Fonts.titleFont.stringWidth(label(content.get(p))) + 8;
    }

    /** A panel w wide at px: its title (where shown) and rows; the focused panel's chosen row and a list's entry in use are marked. */
    private void paintPanel(Graphics g, int p, int px, int w, int lineH, boolean title) {
        Object panel = content.get(p);
        Resources.drawPanel(g, px, 0, w, ScreenSize.height);
        if (title) {
            Fonts.titleFont.drawString(g, label(panel), px + w / 2, 4, 2);
        }
        ItemList list = rows(panel);
        BadgeScreen badges = panel instanceof BadgeScreen ? (BadgeScreen) panel : null;
        for (int i = 0; i < list.size(); i++) {
            int y = 6 + (i + 1) * lineH;
            if (p == selectedIndex && i == (badges != null ? badges.selected : row)) {
                g.setColor(0x806020);
                g.fillRect(px + 2, y - 1, w - 4, lineH);
            }
            if (badges != null && list.get(i) instanceof GameObject && ((GameObject) list.get(i)).id == badges.usedId) {
                g.setColor(0xF0D060); // the entry in use
                g.g.drawRect(px + 2, y - 1, w - 5, lineH - 1);
            }
            Fonts.font.drawString(g, label(list.get(i)), px + 4, y, 0);
        }
    }

    /** Left/right change the focused panel, up/down the row, fire chooses it, the right soft key closes. */
    public void handleInput() {
        if (content == null || content.size() == 0) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(selectedIndex, content.size() - 1));
        Object panel = content.get(selectedIndex);
        ItemList list = rows(panel);
        if (panel instanceof BadgeScreen) {
            row = ((BadgeScreen) panel).selected; // a list panel's mark is its selected entry
        }
        if (GameClient.isKeyPressed(GameClient.KEY_LEFT) || GameClient.isKeyPressed(GameClient.KEY_RIGHT)) {
            int step = GameClient.isKeyPressed(GameClient.KEY_LEFT) ? content.size() - 1 : 1;
            selectedIndex = (selectedIndex + step) % content.size();
            row = 0;
        } else if (list.size() > 0 && GameClient.isKeyPressed(GameClient.KEY_UP)) {
            row = (row + list.size() - 1) % list.size();
        } else if (list.size() > 0 && GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
            row = (row + 1) % list.size();
        } else if (row < list.size() && GameClient.isKeyPressed(GameClient.KEY_FIRE)) {
            Object chosen = list.get(row);
            if (chosen instanceof ActionMenuEntry) {
                ((ActionMenuEntry) chosen).trigger();
            } else if (panel instanceof ShopDialog) {
                ShopDialog shop = (ShopDialog) panel;
                shop.selected = row;
                MapView.getInstance().sendBuy(shop.shopType, ((GameObject) chosen).type, ((GameObject) chosen).id);
            }
        } else if (panel instanceof MenuItem && ((MenuItem) panel).id == 3 && GameClient.isKeyPressed(GameClient.KEY_FIRE)) {
            close(); // the Close tab
        } else if (closeEntry != null && GameClient.isKeyPressed(GameClient.KEY_SOFT_RIGHT)) {
            closeEntry.trigger();
        } else if (GameClient.isKeyPressed(GameClient.KEY_SOFT_RIGHT)
                && (closable || panel instanceof ShopDialog && ((ShopDialog) panel).closable)) {
            close();
        }
        if (panel instanceof BadgeScreen && (GameClient.isKeyPressed(GameClient.KEY_UP) || GameClient.isKeyPressed(GameClient.KEY_DOWN))) {
            ((BadgeScreen) panel).selected = row;
        }
        GameClient.resetInput();
    }
}
