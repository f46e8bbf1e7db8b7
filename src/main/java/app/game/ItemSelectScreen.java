/*
 * Shows a dialog with a grid of items, four per row, which either only displays them or lets the
 * user pick one and confirm using it for an owning actor. init sizes and centres the box from the
 * item count, adds a scroll bar once there are twelve or more items, and sets up the soft-key and
 * close buttons. paint draws the grid shifted by the scroll offset, and tick drives scrolling, key
 * input and pointer input. onSoftKey turns the chosen cell into a confirmation dialog, and that
 * dialog's button calls back into onSoftKey. The cursor, which starts at -1, is the state that
 * input, painting and confirmation all share.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

final public class ItemSelectScreen extends DialogBox {

    /**
     * Cells are laid out in order, so item i sits at column i % 4 and row i / 4.
     */
    private GameObject[] items;
    private int titleHeight = 22;
    /**
     * Used only when confirming: its name fills the dialog title, and its id and slot go to the
     * camera.
     */
    private Actor owner;
    private static byte MODE_VIEW;
    private static byte MODE_SELECT;

    /**
     * Resets both mode values to zero, and cinitclone sets them back to 0 and 1.
     */
    public static void clears() {
        MODE_VIEW = 0;
        MODE_SELECT = 0;
    }

    public void init(byte mode, String title, GameObject[] items, byte modifierSlot, String info, Actor owner) {
        this.mode = mode;
        this.items = items;
        this.title = title;
        this.owner = owner;

        this.cellSize = 46;
        this.titleHeight = 22;
        this.width = 212;

        if (this.width > Platform.width) {
            this.width = Platform.width;
        }

        // This runs after the screen-width clamp, so short lists get a narrower box, for example 3
        // items give 3 * 46 + 28 = 166.
        if (items.length < 4) {
            this.width = (items.length * this.cellSize) + 28;
        }

        // One extra row is added for the title area, so 10 items give (3 + 1) * 46 + 5 = 189,
        // while 13 items give 235 and are capped at 200.
        this.height = (((((items.length - 1) / 4) + 1) + 1) * this.cellSize) + 5;
        if (this.height > 200) {
            this.height = 200;
        }
        this.baseWidth = this.width;
        this.left = Platform.centerX - (this.width / 2);
        this.top = (Platform.centerY - (this.height / 2)) - 5;
        // A scroll bar is needed from 12 items on. With 13 items and height 200, the visible
        // height is 157 and the scroll range is 4 * 46 - 152 = 32.
        if (items.length / 4 >= 3) {
            int headerHeight = ((this.height - this.titleHeight) - (this.titleHeight / 2)) - 10;
            this.scrollBar = new ScrollBar(this.left, this.titleHeight + 10, this.width,
                    headerHeight, 0, 0, ((((items.length - 1) / 4) + 1) * this.cellSize) - (headerHeight - 5),
                    false);
        }
        Button softKey = new Button(info, 14, 0, this);
        this.buttons.add(softKey);
        this.secondary = new Button(Strings.CLOSE, 10, this);
        // In select mode the close button is rebuilt with -1 instead of 10 before it is added.
        if (mode == MODE_SELECT) {
            this.secondary = new Button(Strings.CLOSE, -1, this);
        }
        this.buttons.add(this.secondary);
        // On pointer devices the unbound buttons are kept as backups before the close button is
        // replaced by its binding.
        if (Config.hasPointer()) {
            this.primaryBackup = softKey;
            this.secondaryBackup = this.secondary;
            this.secondary = AbstractHandler.bind(this.secondary, 2);
        }
        if (Config.showHints) {
            this.secondary.place((this.left + this.width) - 20, (this.top + 15) + 4, Constants.CARDS_PER_ROW, "");
        }
        AbstractHandler.bind(softKey, 0);
        this.drawWidth = this.width;
        // -1 means no cell is chosen, and onSoftKey rejects confirmation until the cursor moves.
        this.cursor = -1;
    }

    public void paint(Graphics g) {
        drawFrame(g, Platform.centerX - (this.drawWidth / 2), this.top, this.drawWidth, this.height, 0);
        Config.drawOverlay(g);
        int elementStartY = this.top + this.titleHeight + 10;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 20, this.top + 12, this.width - 40, 16, 4, 4);
        AbstractHandler.drawText(g, this.title, (this.left + (this.width / 2)), this.top + 15, 2, 6, 5);
        AbstractHandler.drawPanel(g, this.left + 10, elementStartY,
                this.width - 20,
                ((this.height - this.titleHeight) - (this.titleHeight / 2)) - 10, (byte) 0, 4);
        // The clip keeps scrolled cells inside the panel, and the translate that follows shifts
        // every cell by the scroll offset.
        g.setClip(Platform.centerX - (this.drawWidth / 2), elementStartY + 2, this.drawWidth,
                ((this.height - this.titleHeight) - (this.titleHeight / 2)) - 14);
        if (this.scrollBar != null) {
            g.translate(0, -this.scrollBar.offset);
        }

        GameObject item;
        for (int i = 0; i < this.items.length; i++) {
            // only rows inside the visible scroll window are drawn
            if (this.scrollBar == null || (i / 4 >= this.scrollBar.offset / this.cellSize && i / 4 < (this.scrollBar.offset + (this.cellSize / 2)) / this.cellSize + 4)) {
                // For column 0 the centre is left + 39, and each further column adds 46.
                int centerX = (this.left + 14 + (this.cellSize / 2)) + ((i % 4) * this.cellSize) + 2;
                int centerY = (elementStartY + (this.cellSize / 2)) + ((i / 4) * this.cellSize) + 5;
                item = this.items[i];
                int rectColor = 1;
                int rectRed = -8628420;
                // Items of kind 1 and the current selection are highlighted with frame style 2 and
                // a different label colour.
                if (item.kind == 1 || (this.mode == MODE_SELECT && this.cursor == i)) {
                    rectColor = 2;
                    rectRed = -14689466;
                }
                AbstractHandler.drawRect(g, centerX - (this.cellSize / 2), centerY - (this.cellSize / 2), this.cellSize - 4,
                        this.cellSize - 4, rectColor);
                if (item.iconIndex >= 0) {
                    item.drawIcon(g, centerX + 3, centerY - 8);
                    // Kind 2 shows a sprite in place of the quantity.
                    if (item.kind == 2) {
                        icons.drawSprite(4, centerX - 9, centerY - 8, 0, 3, g);
                    } else {
                        ColorConstants.font.drawString(g, new StringBuffer(String.valueOf(item.quantity)).toString(), centerX - 13, centerY - 12, 2);
                    }
                    g.setColor(rectRed);
                    g.fillRoundRect((centerX - (this.cellSize / 2)) + 2, (centerY + (this.cellSize / 2)) - 15, this.cellSize - 8, 10, 4, 4);
                    ColorConstants.labelFont.drawString(g, item.name, centerX - 2, (centerY + (this.cellSize / 2)) - 16, 2);
                }
            }
        }
        // Undoes the earlier translate so the buttons are drawn at fixed positions.
        if (this.scrollBar != null) {
            g.translate(0, this.scrollBar.offset);
        }
        Config.drawOverlay(g);
        for (int i2 = 0; i2 < this.buttons.size(); i2++) {
            Button button = (Button) this.buttons.get(i2);
            button.draw(g, button.posX, button.posY);
        }
    }

    public void tick() {
        if (this.scrollBar != null) {
            this.scrollBar.tick();
        }
        if (this.closing) {
            updateClosing();
        } else {
            updateButtons();
            // Key handling runs only when a pointer exists, but pointer hit-testing runs on every
            // tick.
            if (Config.hasPointer()) {
                handleInput();
            }
            updatePointer();
        }
    }

    public void handleInput() {
        if (this.scrollBar != null) {
            if (Config.isKeyPressed(1)) {
                Config.consumeKey(1);
                // Scrolls by Config.scrollStep, and keys 1 and 3 move the view up and down.
                this.scrollBar.scrollTo(this.scrollBar.position - Config.scrollStep);
            } else if (Config.isKeyPressed(3)) {
                Config.consumeKey(3);
                this.scrollBar.scrollTo(this.scrollBar.position + Config.scrollStep);
            }
        }
        if (this.mode == MODE_SELECT) {
            if (Config.isKeyPressed(0)) {
                Config.consumeKey(0);
                // The cursor stays within 0 to length - 1. From -1, either key lands on 0. With no
                // items, key 2 leaves the cursor at -1.
                if (this.cursor > 0) {
                    this.cursor--;
                }
                if (this.cursor == -1) {
                    this.cursor = 0;
                }
            } else if (Config.isKeyPressed(2)) {
                Config.consumeKey(2);
                if (this.cursor < this.items.length - 1) {
                    this.cursor++;
                }
            }
        }
        updateInput();
    }

    public void updatePointer() {
        if (this.scrollBar != null) {
            this.scrollBar.handlePointer();
        }
        if (this.mode == MODE_SELECT) {
            int elementStartY = this.top + this.titleHeight + 10;
            if (this.scrollBar != null) {
                // Subtracting the offset lines up the hit boxes with the translated drawing.
                elementStartY -= this.scrollBar.offset;
            }
            for (int i = 0; i < this.items.length; i++) {
                // Hit boxes follow the same grid as paint, shifted by the scroll offset.
                if (Config.isPointerIn((this.left + 14 + (i % 4) * this.cellSize) + 2, elementStartY + (i / 4) * this.cellSize + 5, this.cellSize, this.cellSize)) {
                    this.cursor = i;
                }
            }
        }
        super.updatePointer();
    }

    public void onSoftKey(int consume, int clue) {
        switch (consume) {
            case 14:
                // The literal 0 is tested first, so a mode of 0 zooms the camera with the clue
                // byte instead of selecting.
                if (this.mode == 0) {
                    Camera.instance().setZoom((byte) clue);
                    return;
                }
                if (this.mode == MODE_SELECT) {
                    // Any cursor outside the list, including the initial -1, only shows a message.
                    if (this.cursor < 0 || this.cursor > this.items.length - 1) {
                        Config.showMessage(Strings.NOTHING_SELECTED);
                        return;
                    }
                    String[] replacements = new String[2];
                    replacements[0] = this.items[this.cursor].name;
                    replacements[1] = this.owner.name;
                    EntityList content = new EntityList();
                    // The confirm button uses code 16, which routes back into this method.
                    content.add(new Button(Strings.ITEM_USE, 16, this));
                    Config.showDialog(GameMidlet.format(Strings.TITLE_FORMAT, replacements), content, true);
                    return;
                }
                return;
            case 16:
                if (this.owner != null) {
                    // The cursor is narrowed to a byte for the camera call. The dialog closes even
                    // when there is no owner.
                    Camera.instance().focusOn(this.owner.id, this.owner.slot, (byte) this.cursor);
                }
                Config.closeDialog();
                return;
            default:
                super.onSoftKey(consume, clue);
                return;
        }
    }

    static {
        // Runs once when the class loads, before the mode values are assigned.
        Static.regClass(99);
        cinitclone();
    }

    public static void cinitclone() {
        MODE_VIEW = 0;
        MODE_SELECT = 1;
    }
}
