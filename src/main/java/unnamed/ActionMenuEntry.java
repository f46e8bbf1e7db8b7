package unnamed;

/** A menu entry or soft key: a label and an action code (with argument) handed to its listener when chosen. */
public class ActionMenuEntry {

    public String label;

    public int action;

    public int arg;

    public MenuListener listener;

    public boolean highlighted;

    public boolean checked;

    public CharInfo iconSheet;

    public int iconFrame;

    public int iconTransform;

    public ActionMenuEntry(String label, int action, int arg, MenuListener listener) {
        this.label = label;
        this.action = action;
        this.arg = arg;
        this.listener = listener;
    }

    public ActionMenuEntry(String label, int action, MenuListener listener) {
        this(label, action, 0, listener);
    }

    /** Shows frame iconFrame of a strip of iconFrames frames beside the label. */
    public void setIcon(CharInfo sheet, int frames, int frame, int transform) {
        iconSheet = sheet;
        iconFrame = frame;
        iconTransform = transform;
    }

    public void trigger() {
        if (listener != null) {
            listener.handleMenuAction(action, arg);
        }
    }

    public GameObject item;

    public ActionMenuEntry(String label, MenuListener listener) {
        this(label, 0, 0, listener);
    }

    /** Shows item beside the label (the goods a server menu entry stands for). */
    public void addEntry(GameObject item) {
        this.item = item;
    }

    public int posX;

    public int posY;

    public int width = 40;

    public int height = 16;

    /** Set once the entry was given a fixed place (setHelp); dialogs lay out the others. */
    public boolean placed;

    /** Draws the entry centred on (x, y): its icon when it has one on a touch screen or at a fixed place, else its label. */
    public void draw(Graphics g, int x, int y) {
        if (iconSheet != null && (GameClient.isTouch || placed)) {
            iconSheet.drawFrame(iconFrame, x, y, iconTransform, 3, g);
        } else {
            Fonts.font.drawString(g, label, x, y - Fonts.font.height() / 2, 2);
        }
        if (stateIcon != null) {
            stateIcon.drawFrame(0, x + width / 2, y, 0, 10, g);
        }
    }

    /** Shows the entry as the icon image at (x, y) with the label text beside it, at a fixed place. */
    public void setHelp(int x, int y, CharInfo image, String text) {
        posX = x;
        posY = y;
        placed = true;
        setIcon(image, 1, 0, 0);
        if (text.length() > 0) {
            label = text;
        }
    }

    /** A state flag drawn at the right end of the entry (null: none). */
    public CharInfo stateIcon;

    public void setIcon(CharInfo stateIcon) {
        this.stateIcon = stateIcon;
    }

    /** Shows the item icon with this id at the right end of the entry. */
    public void setIcon(short iconId) {
        stateIcon = new CharInfo("/icon/" + iconId + ".png", 0, 0);
    }

}
