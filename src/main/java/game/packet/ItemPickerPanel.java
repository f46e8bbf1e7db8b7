/*
 * Shows a modal panel of menu items in a grid of 46-pixel cells, four to a row, either only for
 * viewing or for picking one item and confirming it. init sizes and centres the panel from the
 * item count, adds a scroller once there are twelve or more items, and builds the command-14 and
 * back buttons. Each update advances the scroller, then runs key and tap handling, which move the
 * selected index that paint highlights. In edit mode command 14 opens a confirmation dialog, and
 * its confirm action sends command 16, which passes the selected index to purchase for the stored
 * Item.
 */
package game.packet;

import game.packet.com.silvershield.onepiece.GameMidlet;

public final class ItemPickerPanel extends ClientFlags {

    private MenuItem[] items;
    private int titleHeight = 22;
    private Item player;

    static {
        // Registers under id 99 and sets the mode constants; the static fields declared below have
        // no initializers, so the values cinitclone writes here stay in place.
        Static.regClass(99);
        cinitclone();
    }

    private static byte viewMode;
    private static byte editMode;

    public static void cinitclone() {
        viewMode = 0;
        editMode = 1;
    }

    /**
     * Must run before paint, update or handleCommand, since it sets the items, the geometry and
     * the buttons they use; selected starts at -1, meaning nothing is picked.
     */
    public final void init(byte mode, String title, MenuItem[] items,
            byte defaultIndex, String closeLabel, Item uniqueNumber) {
        this.mode = mode;
        this.items = items;
        this.title = title;
        this.player = uniqueNumber;

        rowHeight = 46;
        titleHeight = 22;

        width = 212;
        if (width > Config2.screenWidth) {
            width = Config2.screenWidth;
        }
        // Panels with fewer than four items shrink to fit one row, overriding the screen clamp
        // above: 3 items give 3*46+28 = 166.
        if (items.length < 4) {
            width = (items.length * 46) + 28;
        }

        // One row for each four items plus one more row for the title and buttons, capped at 200:
        // 5 items give (4/4+2)*46+5 = 143, and 13 items give 235, clamped to 200.
        height = (((items.length - 1) / 4 + 2) * 46) + 5;
        if (height > 200) {
            height = 200;
        }

        panelWidth = width;
        left = Config2.centerX - (width / 2);
        top = Config2.centerY - (height / 2) - 5;

        // Three or more full rows need a scroller
        if ((items.length / 4) >= 3) {
            int scrollY = titleHeight + 10;
            int scrollHeight = (height - titleHeight - 10 - (titleHeight / 2));
            int scrollW = width;
            // The scroll range is the height of all rows minus the visible height less 5; with 16
            // items the height is 200 and scrollHeight is 157, so the range is 4*46-152 = 32.
            scroll = new Scroller(left, scrollY, scrollW, scrollHeight, 0, 0, ((items.length - 1) / 4 + 1) * rowHeight - (scrollHeight - 5), false);
        }

        MenuAction closeBtn = new MenuAction(closeLabel, 14, 0, this);
        this.widgets.add(closeBtn);

        // The back button sends command 10 in view mode and -1 in edit mode.
        this.actionButton = new MenuAction(Strings.back, 10, this);
        if (mode == editMode) {
            this.actionButton = new MenuAction(Strings.back, -1, this);
        }

        this.widgets.add(actionButton);

        if (GameClient.isTouchMode()) {
            this.primaryButton = closeBtn;
            this.secondaryButton = this.actionButton;
            // Only the actionButton reference is replaced by the wrapper; the widget list still
            // holds the unwrapped button added above.
            this.actionButton = BaseHandler.wrap(this.actionButton, 2);
        }

        if (GameClient.showKeyHints) {
            this.actionButton.setHint(left + width - 20, top + 19, ServerConfig.hintIcon, "");
        }

        BaseHandler.attach(closeBtn, 0);

        drawWidth = width;
        this.selected = -1;
    }

    public final void handleCommand(int command, int param) {
        switch (command) {
            case 14:
                if (mode == viewMode) {
                    DataVersions.instance().playSound((byte) param);
                    return;
                } else if (mode == editMode) {
                    // Rejects the initial -1 and any index past the end before items[selected] is
                    // read.
                    if (selected < 0 || selected > items.length - 1) {
                        GameClient.showMessage(Strings.noSelection);
                        return;
                    }
                    final String[] titleArgsArray = new String[]{
                        items[this.selected].label,
                        player.ownerName};

                    // This local shadows the items field; the field is read for the label above,
                    // before this declaration puts the local in scope.
                    ItemList items = new ItemList();
                    items.add(new MenuAction(Strings.confirm, 16, this));
                    GameClient.showDialog(GameMidlet.format(Strings.confirmTemplate, titleArgsArray), items, true);

                }
                return;
            case 16:
                if (player != null) {
                    DataVersions.instance().purchase(player.id, player.slot, (byte) selected);
                }

                // The dialog closes whether or not an Item was given.
                GameClient.closeDialog();
                return;

            default:
                super.handleCommand(command, param);
        }
    }

    public final void paint(GameGraphics g) {
        drawPanel(g, Config2.centerX - (drawWidth / 2), top, drawWidth, height, 0);

        GameClient.drawOverlay(g);

        int scrollY = top + titleHeight + 10;
        int scrollHeight = (height - titleHeight - 10 - (titleHeight / 2));

        g.setColor(-805042);
        g.fillRoundRect(left + 20, top + 12, width - 40, 16, 4, 4);
        BaseHandler.drawText(g, title, left + width / 2, top + 15, 2, 6, 5);

        BaseHandler.drawBox(g, left + 10, scrollY, width - 20, scrollHeight, (byte) 0, 4);

        // Clips drawing to the scroll box so rows shifted by the scroller do not spill over the
        // title or the buttons.
        g.clip(Config2.centerX - (drawWidth / 2), scrollY + 2, drawWidth, height - titleHeight - 14 - (titleHeight / 2));

        if (this.scroll != null) {
            g.translate(0, -scroll.offset);
        }

        int color = -8628420;
        for (int i = 0; i < this.items.length; i++) {
            // Only rows near the visible window are drawn: with offset 92, rows from 92/46 = 2 up
            // to (92+23)/46+4 = 6, exclusive, pass.
            if (scroll == null || (i / 4 >= this.scroll.offset / rowHeight
                    && i / 4 < (this.scroll.offset + rowHeight / 2) / rowHeight + 4)) {
                // The cell centre lies 37 pixels in from left plus 46 per column, so the frame
                // drawn 23 pixels up and left of it starts at left+16+col*46.
                int itemX = left + 14 + rowHeight / 2 + i % 4 * rowHeight + 2;
                int itemY = (scrollY + rowHeight / 2) + (i / 4 * rowHeight) + 5;
                MenuItem item = this.items[i];

                int frameMode = 1;
                color = -8628420;
                // Kind 1 items, and in edit mode the selected cell, get frame style 2 and the
                // alternate label colour.
                if (item.kind == 1 || (mode == editMode && selected == i)) {
                    frameMode = 2;
                    color = -14689466;
                }

                BaseHandler.drawFrame(g, itemX - rowHeight / 2, itemY - rowHeight / 2, rowHeight - 4, rowHeight - 4, frameMode);
                // Items with a negative iconId keep only their empty frame.
                if (item.iconId >= 0) {
                    item.draw(g, itemX + 3, itemY - 8);
                    if (item.kind == 2) {
                        icons.draw(4, itemX - 9, itemY - 8, 0, 3, g);
                    } else {
                        Buffer.font.drawText(g, new StringBuffer(String.valueOf(item.count)).toString(), itemX - 13, itemY - 12, 2);
                    }

                    g.setColor(color);
                    g.fillRoundRect(itemX - rowHeight / 2 + 2, itemY + rowHeight / 2 - 15, rowHeight - 8, 10, 4, 4);
                    Buffer.nameFont.drawText(g, item.label, itemX - 2, itemY + rowHeight / 2 - 16, 2);
                }
            }
        }

        // Undoes the scroll shift so the buttons below are drawn at their fixed positions.
        if (this.scroll != null) {
            g.translate(0, scroll.offset);
        }
        GameClient.drawOverlay(g);

        for (int i = 0; i < this.widgets.size(); i++) {
            MenuAction widget = (MenuAction) this.widgets.get(i);
            widget.draw(g, widget.offsetX, widget.offsetY);
        }

    }

    public final void update() {
        // The scroller keeps animating even while the panel is closing.
        if (this.scroll != null) {
            scroll.update();
        }

        if (this.closing) {
            updateClosing();
            return;
        }

        updateWidgets();

        // Key handling runs only when isTouchMode reports true; tap handling below runs in every
        // case.
        if (GameClient.isTouchMode()) {
            handleInput();
        }

        handleTouch();
    }

    public final void handleInput() {
        if (this.scroll != null) {
            if (GameClient.isKeyHeld(1)) {
                GameClient.consumeKey(1);
                this.scroll.setPosition(this.scroll.targetPos - GameClient.stepSize);
            } else if (GameClient.isKeyHeld(3)) {
                GameClient.consumeKey(3);
                this.scroll.setPosition(this.scroll.targetPos + GameClient.stepSize);
            }
        }

        if (this.mode == editMode) {
            if (GameClient.isKeyHeld(0)) {
                GameClient.consumeKey(0);
                if (this.selected > 0) {
                    this.selected--;
                }

                // From the initial -1, key 0 selects the first item; key 2 reaches index 0 through
                // the increment instead.
                if (this.selected == -1) {
                    this.selected = 0;
                }
            } else if (GameClient.isKeyHeld(2)) {
                GameClient.consumeKey(2);
                if (this.selected < this.items.length - 1) {
                    this.selected++;
                }
            }
        }

        updateCursor();
    }

    public final void handleTouch() {
        if (this.scroll != null) {
            this.scroll.clamp();
        }

        if (this.mode == editMode) {
            int startY = top + titleHeight + 10;
            for (int i = 0; i < this.items.length; i++) {
                int itemX = left + 14 + i % 4 * rowHeight + 2;
                // Uses the same cell origins as paint (left+16+col*46, top+37+row*46), moved up by
                // the scroll offset so taps follow the drawn rows; when more than one cell reports
                // a tap, the last one wins.
                int itemY = startY + (i / 4 * rowHeight) + 5 - (this.scroll != null ? this.scroll.offset : 0);
                if (GameClient.isTapped(itemX, itemY, rowHeight, rowHeight)) {
                    this.selected = i;
                }
            }
        }

        super.handleTouch();
    }

    public static void clears() {
        // After this call both constants hold 0, so a mode of 0 matches both view and edit checks,
        // and handleCommand takes the view branch first.
        viewMode = 0;
        editMode = 0;
    }

}
