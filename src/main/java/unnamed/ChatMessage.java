package unnamed;

/** A message window: a title with a list of options, or the text of a quest. */
public final class ChatMessage extends ClientFlags {

    public ItemList options;

    public ItemList extra;

    public boolean closable;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public void setup(String title, ItemList options, ItemList extra, boolean closable) {
        this.title = title;
        this.options = options;
        this.extra = extra;
        this.closable = closable;
        layout();
    }

    /** Places the box in the middle of the screen, with a close entry when it may be closed. */
    private void layout() {
        dialogWidth = Math.min(200, ScreenSize.maxWidth);
        dialogHeight = 150;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        widgets.removeAllElements();
        closeButton = closable ? new ActionMenuEntry(GameConstants.closeText, 10, this) : null;
        if (closeButton != null) {
            widgets.addElement(closeButton);
        }
    }

    /** The title over the options, one a line (texts, or the items' names and the amount handleNpcDialog kind 1 gives as their third value). */
    public void paint(Graphics g) {
        super.paint(g);
        int y = dialogY + 28;
        for (int i = 0; i < options.size(); i++) {
            Object o = options.get(i);
            Fonts.font.drawString(g, o instanceof GameObject ? ((GameObject) o).name + " " + ((GameObject) o).iconId : String.valueOf(o), dialogX + 8, y, 0);
            y += Fonts.font.height() + 2;
        }
    }

    /** Shows the quest's name and text. */
    public void setQuest(Quest quest, boolean closable) {
        this.title = quest.name;
        this.closable = closable;
        options = new ItemList();
        options.add(quest.text);
        layout();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
