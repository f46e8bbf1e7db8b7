package unnamed;

/** A popup list of menu entries (or a message with an OK entry) over the screen: up/down choose, fire runs the entry, right soft key closes. */
public final class CommandMenu implements MenuListener {

    public boolean visible;

    public ItemList items = new ItemList();

    public String title;

    public int style;

    public int selected;

    public void show(ItemList items, int style, String title) {
        listId = -1;
        closable = true;
        this.items = items != null ? items : new ItemList();
        this.style = style;
        this.title = title;
        selected = 0;
        visible = true;
        GameClient.resetInput();
    }

    /** A message closed by its OK entry. */
    public void showMessage(String text) {
        ItemList ok = new ItemList();
        ok.add(new ActionMenuEntry("OK", 0, this));
        show(ok, 0, text);
    }

    public void setItems(ItemList items) {
        this.items = items;
        if (selected >= items.size()) {
            selected = 0;
        }
    }

    public void close() {
        visible = false;
    }

    public void handleMenuAction(int action, int arg) {
        close();
    }

    public void handleInput() {
        if (!visible || items.size() == 0) {
            if (visible && (GameClient.isKeyPressed(GameClient.KEY_FIRE) || GameClient.isKeyPressed(GameClient.KEY_SOFT_RIGHT))) {
                close();
            }
            GameClient.resetInput();
            return;
        }
        if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
            selected = (selected + items.size() - 1) % items.size();
        } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
            selected = (selected + 1) % items.size();
        } else if (GameClient.isKeyPressed(GameClient.KEY_FIRE) || GameClient.isKeyPressed(GameClient.KEY_SOFT_LEFT)) {
            ActionMenuEntry entry = (ActionMenuEntry) items.get(selected);
            close();
            GameClient.resetInput();
            if (entry.listener == null && listId >= 0) {
                MapView.getInstance().sendMenuChoice(listId, (byte) selected);
            }
            entry.trigger();
            return;
        } else if (GameClient.isKeyPressed(GameClient.KEY_SOFT_RIGHT) && closable) {
            close();
        }
        GameClient.resetInput();
    }

    /** Drawn centred on the screen (screen coordinates). */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        Fonts f = Fonts.font;
        int lineH = f.height() + 4;
        String[] lines = split(title);
        int w = ScreenSize.width * 3 / 4;
        // As many entries as the screen holds, scrolled so that the selected one shows.
        int rows = Math.max(1, Math.min(items.size(), (ScreenSize.height - 8) / lineH - lines.length));
        int first = Math.max(0, selected - rows + 1);
        int h = lines.length * lineH + rows * lineH + 8;
        int x = ScreenSize.centerX - w / 2;
        int y = Math.max(0, ScreenSize.centerY - h / 2);
        Resources.drawPanel(g, x, y, w, h);
        int ty = y + 4;
        for (int i = 0; i < lines.length; i++) {
            Fonts.titleFont.drawString(g, lines[i], ScreenSize.centerX, ty, 2);
            ty += lineH;
        }
        for (int i = first; i < first + rows && i < items.size(); i++) {
            ActionMenuEntry entry = (ActionMenuEntry) items.get(i);
            if (i == selected) {
                g.setColor(0x806020);
                g.fillRect(x + 2, ty - 1, w - 4, lineH);
            }
            if (entry.iconSheet != null) {
                entry.iconSheet.drawFrame(entry.iconFrame, x + 12, ty + lineH / 2, entry.iconTransform, 3, g);
            }
            f.drawString(g, entry.label, x + 24, ty + 1, 0);
            ty += lineH;
        }
    }

    private static String[] split(String text) {
        if (text == null || text.length() == 0) {
            return new String[0];
        }
        ItemList parts = new ItemList();
        int start = 0;
        int i;
        while ((i = text.indexOf('\n', start)) >= 0) {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        parts.add(text.substring(start));
        String[] lines = new String[parts.size()];
        for (int k = 0; k < lines.length; k++) {
            lines[k] = (String) parts.get(k);
        }
        return lines;
    }


    // Id of the server list shown (-1: a local menu); choosing an entry without listener sends its index.
    public short listId = -1;

    public byte icon;

    public boolean closable = true;

    /** A server list id with a title; start is the entry selected first. */
    public void show(ItemList items, String title, int id, byte style, boolean modal, int start, boolean closable) {
        show(items, style, title);
        listId = (short) id;
        this.closable = closable && !modal;
        if (start >= 0 && start < this.items.size()) {
            selected = start;
        }
    }

    /** A server menu id drawn in style with the icon of index icon. */
    public void show(ItemList items, byte style, byte icon, short id, String title) {
        show(items, style, title);
        listId = id;
        this.icon = icon;
        closable = true;
    }
}
