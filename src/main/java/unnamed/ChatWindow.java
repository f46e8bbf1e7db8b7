package unnamed;

/** The chat window: lines of chat (channel, sender, text), shown as a screen over the game. */
public final class ChatWindow extends ViewPort {

    public ItemList lines = new ItemList();

    public ViewPort parent;

    /** Adds a line; newest lines first when toTop, otherwise at the end. At most 50 are kept. */
    public void addMessage(String name, String prefix, String text, byte channel, boolean toTop) {
        String line = (name != null && name.length() > 0 ? name + ": " : "") + (prefix != null ? prefix : "") + (text != null ? text : "");
        if (toTop) {
            lines.insertAt(line, 0);
        } else {
            lines.add(line);
        }
        while (lines.size() > 50) {
            lines.removeAt(toTop ? lines.size() - 1 : 0);
        }
    }

    /** Shows the window over parent; the right soft key goes back to it. */
    public void show(ViewPort parent) {
        this.parent = parent;
        rightSoftKey = new ActionMenuEntry("Back", 0, this);
        GameClient.showScreen(this);
    }

    public void handleMenuAction(int action, int arg) {
        if (parent != null) {
            GameClient.showScreen(parent);
            parent.onResume();
        }
    }

    public void update() {
        if (parent != null && parent != this) {
            parent.update();
        }
    }

    public void paint(Graphics g) {
        if (parent != null && parent != this) {
            parent.paint(g);
            g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
        }
        int h = ScreenSize.height / 2;
        Resources.drawPanel(g, 0, ScreenSize.height - h - 20, ScreenSize.width, h);
        int y = ScreenSize.height - h - 16;
        for (int i = 0; i < lines.size() && y < ScreenSize.height - 36; i++) {
            Fonts.font.drawString(g, (String) lines.get(i), 4, y, 0);
            y += Fonts.font.height() + 1;
        }
        paintSideB(g);
    }

    /** Channels outside the standard ones that have sent lines, by name. */
    public ItemList tags = new ItemList();

    /** A line of a channel outside the standard ones: the prefix already names it; the channel is remembered. */
    public void addTaggedMessage(String name, String prefix, String text, byte channel, boolean toTop) {
        if (tags.indexOf(name) < 0) {
            tags.add(name);
        }
        addMessage("", prefix, text, channel, toTop);
    }

    /** The tab shown (0 all lines) and the first line shown. */
    public int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The window always shows the newest lines, so there is nothing to reset. */
    public void refresh() {
    }

    /** The player lines typed in this window go to (private chat), or null for the channel. */
    public String target;

    public void setFilter(String target) {
        this.target = target;
    }
}
