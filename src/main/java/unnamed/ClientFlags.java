package unnamed;

import java.util.Vector;

/** Base of the game's dialogs: a framed box with a title, its entries (soft keys or touch buttons), an optional scrollbar, keys and touch. */
public class ClientFlags implements MenuListener {

    public byte mode;

    public String title;

    public int rowHeight;

    public int dialogX;

    public int dialogY;

    public int dialogWidth;

    public int dialogHeight;

    public int bodyWidth;

    public int frameWidth;

    public Scrollbar scrollbar;

    public Vector widgets = new Vector();

    public ActionMenuEntry closeButton;

    public ActionMenuEntry saveUseBtn;

    public ActionMenuEntry saveCancelBtn;

    public int selected;

    public boolean closing;

    /** Action 10 (and -1, the close entry of select mode) closes the dialog. */
    public void handleMenuAction(int action, int arg) {
        if (action == 10 || action == -1) {
            closing = true;
        }
    }

    public void paint(Graphics g) {
        paintBox(g);
        if (text != null) {
            g.g.setColor(0xFFFFFF);
            g.g.drawString(text, dialogX + 8, dialogY + 30, 0);
        }
    }

    /** The frame, the title and the entries. */
    public void paintBox(Graphics g) {
        drawFrame(g, dialogX, dialogY, dialogWidth, dialogHeight, 0);
        if (title != null) {
            Resources.drawText(g, title, dialogX + dialogWidth / 2, dialogY + 15, 2, 6, 5);
        }
        for (int i = 0; i < widgets.size(); i++) {
            ActionMenuEntry w = (ActionMenuEntry) widgets.elementAt(i);
            w.draw(g, w.posX, w.posY);
        }
    }

    public void tick() {
        if (scrollbar != null) {
            scrollbar.update();
        }
        if (closing) {
            close();
            return;
        }
        updateWidgets();
        handleTouch();
    }

    public void handleInput() {
        updateButtons();
    }

    /** A tap on an entry chooses it. */
    public void handleTouch() {
        for (int i = 0; i < widgets.size(); i++) {
            ActionMenuEntry w = (ActionMenuEntry) widgets.elementAt(i);
            if (GameClient.touchedIn(w.posX - w.width / 2, w.posY - w.height / 2, w.width, w.height)) {
                GameClient.pointerDown = false;
                w.trigger();
                return;
            }
        }
    }

    /** The dialog's box: a dark rounded panel with a light border; style 1 draws it without the border. */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int style) {
        g.setColor(0x3A2410);
        g.fillRoundRect(x, y, w, h, 8, 8);
        if (style == 0) {
            g.setColor(0xF3B74E);
            g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 8, 8);
        }
    }

    /** Takes the dialog off the canvas. */
    public void close() {
        closing = false;
        GameClient.closeDialog();
    }

    /** Places the entries not placed on a soft key or by setHelp under the box, first on the left, the others on the right. */
    public void updateWidgets() {
        for (int i = 0; i < widgets.size(); i++) {
            ActionMenuEntry w = (ActionMenuEntry) widgets.elementAt(i);
            if (!w.placed) {
                w.posX = i == 0 ? dialogX + w.width / 2 : dialogX + dialogWidth - w.width / 2;
                w.posY = dialogY + dialogHeight + w.height / 2;
            }
        }
    }

    /** Left soft key (and fire) run the first entry, right soft key the close entry. */
    public void updateButtons() {
        if (GameClient.isKeyPressed(GameClient.KEY_SOFT_LEFT) || GameClient.isKeyPressed(GameClient.KEY_FIRE)) {
            GameClient.clearKey(GameClient.KEY_SOFT_LEFT);
            GameClient.clearKey(GameClient.KEY_FIRE);
            if (widgets.size() > 0) {
                ((ActionMenuEntry) widgets.elementAt(0)).trigger();
            }
        } else if (GameClient.isKeyPressed(GameClient.KEY_SOFT_RIGHT)) {
            GameClient.clearKey(GameClient.KEY_SOFT_RIGHT);
            ActionMenuEntry close = saveCancelBtn != null ? saveCancelBtn : closeButton;
            if (close != null) {
                close.trigger();
            }
        }
    }

    /** Shows the dialog on the canvas over parent. */
    public void show(Object parent) {
        GameClient.openDialog(this);
    }

    /** Set while a dialog waits for the server's answer; cleared when the connection state is reset. */
    public static boolean waiting;

    /** A message box: its text (body) and title. */
    public String text;

    /** Sets the box's text and title and places it in the middle of the screen with its close entry. */
    public void setEntry(String text, String title) {
        this.text = text;
        this.title = title;
        dialogWidth = Math.min(200, ScreenSize.maxWidth);
        dialogHeight = 80;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        if (closeButton == null) {
            closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
            widgets.addElement(closeButton);
        }
    }

    /** A box describing the entry: its name as title, its description as text. */
    public void setItem(ChoiceSlot item) {
        setEntry(item.info != null ? item.info : "", item.name);
    }

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        waiting = false;
    }

    public static void clears() {
        waiting = false;
    }
}
