/*
 * Lays out and draws a grid of item cells, four per row, inside a centred panel with an action
 * button and a close button, and lets the player pick a cell in select mode. init sizes the panel
 * from the item count and rowHeight, adds a scroll bar at twelve or more items, and must run
 * before drawing. update drives the scroll bar, then key or touch input, which changes selected;
 * drawPanel and handleTouch share the same cell geometry and scroll offset. The action button
 * either sends an action at once or, in select mode, asks for confirmation before sending the
 * chosen slot for owner.
 */
package app.net2;

import app.net2.com.silvershield.onepiece.GameMidlet;

public final class ShopScreen extends ActionQueue {

    private MenuOption[] items;
    private int headerHeight;
    /**
     * Supplies name for the confirmation text, and id and index sent with the chosen slot.
     */
    private ItemSlot owner;
    /**
     * Mode constants set by cinitclone; modeSelect turns on selection, highlighting and
     * confirmation.
     */
    private static byte modeView;
    private static byte modeSelect;

    static {
        // Registers class id 99 and sets the mode constants when the class loads.
        Static.regClass(99);
        cinitclone();
    }

    public ShopScreen() {
        headerHeight = 22;
    }

    public static void cinitclone() {
        modeView = 0;
        modeSelect = 1;
    }

    public void init(byte mode, String title, MenuOption items[], byte anchor, String label, ItemSlot owner) {
        this.mode = mode;
        this.items = items;
        this.title = title;
        this.owner = owner;
        rowHeight = 46;
        headerHeight = 22;
        width = 212;
        if (width > Screen.width) {
            width = Screen.width;
        }
        // Fewer than four items shrink the panel to one row: 3 items give 3*46+28 = 166.
        if (items.length < 4) {
            width = items.length * rowHeight + 28;
        }
        // One row per four items plus one extra row: 10 items give (9/4+2)*46+5 = 189, while 13
        // items give 235, capped to 200 below.
        height = ((items.length - 1) / 4 + 2) * rowHeight + 5;
        if (height > 200) {
            height = 200;
        }
        boxWidth = width;
        left = Screen.centerX - width / 2;
        top = Screen.centerY - height / 2 - 5;
        // Scrolling starts at 12 items; h is the list height, e.g. 200-22-11-10 = 157, and the
        // last argument is all rows' height minus (h - 5), so 13 items give 4*46 - 152 = 32.
        if (items.length / 4 >= 3) {
            int h = height - headerHeight - headerHeight / 2 - 10;
            scroll = new ScrollBar(left, headerHeight + 10, width, h, 0, 0, ((items.length - 1) / 4 + 1) * rowHeight - (h - 5), false);
        }
        // Id 14 routes the action button back to onAction.
        ActionRequest actionButton = new ActionRequest(label, 14, 0, this);
        widgets.add(actionButton);
        // The close button uses id 10, or -1 in select mode; either way onAction hands it to the
        // superclass.
        bottomButton = new ActionRequest(Strings.close, 10, this);
        if (mode == modeSelect) {
            bottomButton = new ActionRequest(Strings.close, -1, this);
        }
        widgets.add(bottomButton);
        // In key mode the unwrapped buttons are kept in savedTop and savedBottom before the close
        // button becomes its wrapped form.
        if (GameClient.isKeyMode())
        {
            savedTop = actionButton;
            savedBottom = bottomButton;
            bottomButton = BaseHandler.wrapButton(bottomButton, 2);
        }
        // Touch mode moves the close button to the panel's top-right corner.
        if (GameClient.touchMode)
        {
            bottomButton.setPosition(left + width - 20, top + 19, Locale.closeLabel, "");
        }
        BaseHandler.wrapButton(actionButton, 0);
        super.panelWidth = width;
        // -1 means nothing selected; onAction rejects it and key presses move it to 0.
        super.selected = -1;
    }

    public void onAction(int args, int mode) {
        switch (args) {
        case 14:
            // The byte sent is the callback's mode argument, not the panel mode.
            if (super.mode == 0) {
                ClientSession.getInstance().sendAction((byte)mode);
            } else
            if (super.mode == modeSelect) {
                // The range check keeps -1 and stale indexes from reaching items.
                if (super.selected >= 0 && super.selected <= items.length - 1) {
                    String params[] = {
                        items[super.selected].label, owner.name
                    };
                    ItemList yn = new ItemList();
                    // Confirming raises id 16, handled below.
                    yn.add(new ActionRequest(Strings.confirm, 16, ShopScreen.this));
                    GameClient.showDialog(GameMidlet.format(Strings.confirmFormat, params), yn, true);
                } else {
                    GameClient.showMessage(Strings.noSelection);
                }
            }
            break;

        case 16:
            if (owner != null) {
                // Sends the owner's id and index with the chosen slot; the dialog closes whether
                // or not owner is set.
                ClientSession.getInstance().sendSelection(owner.id, owner.index, (byte)super.selected);
            }
            GameClient.closeDialog();
            break;

        default:
            super.onAction(args, mode);
            break;
        }
    }

    public void drawPanel(Graphics g) {
        drawFrame(g, Screen.centerX - super.panelWidth / 2, super.top, super.panelWidth, super.height, 0);
        GameClient.restoreClip(g);
        // y is the top of the list area; handleTouch derives its hit boxes from the same value.
        int y = super.top + headerHeight + 10;
        g.setColor(-805042);
        g.fillRoundRect(super.left + 20, super.top + 12, super.width - 40, 16, 4, 4);
        BaseHandler.drawTitle(g, title, super.left + super.width / 2, super.top + 15, 2, 6, 5);
        BaseHandler.drawBox(g, super.left + 10, y, super.width - 20, super.height - headerHeight - headerHeight / 2 - 10, (byte)0, 4);
        // Clips to the list box so scrolled rows stay inside it.
        g.setClip(Screen.centerX - panelWidth / 2, y + 2, panelWidth, height - headerHeight - headerHeight / 2 - 14);
        if (super.scroll != null) {
            // Shifts drawing up by the scroll offset; undone after the loop so the buttons stay in
            // place.
            g.translate(0, -super.scroll.offset);
        }
        // Cell i sits in row i/4, column i%4; with an offset of 50 only rows 1 to 4 pass the test,
        // since 50/46 = 1 and (50+23)/46 + 4 = 5.
        for (int i = 0; i < items.length; i++) {
            // skip rows outside the visible scroll range
            if (super.scroll != null && (i / 4 < super.scroll.offset / super.rowHeight || i / 4 >= (super.scroll.offset + super.rowHeight / 2) / super.rowHeight + 4)) {
                continue;
            }
            // x1 and y1 are cell centres: left + 16 + column*46 + 23 across and y + 5 + row*46 +
            // 23 down.
            int x1 = super.left + 14 + rowHeight / 2 + i % 4 * super.rowHeight + 2;
            int y1 = y + rowHeight / 2 + i / 4 * super.rowHeight + 5;
            MenuOption item = items[i];
            int focus = 1;
            int color = -8628420;
            // Kind 1 items and the current selection in select mode get the focused slot style and
            // the alternate label colour.
            if (item.kind == 1 || super.mode == modeSelect && super.selected == i) {
                focus = 2;
                color = -14689466;
            }
            BaseHandler.drawSlot(g, x1 - super.rowHeight / 2, y1 - super.rowHeight / 2, super.rowHeight - 4, super.rowHeight - 4, focus);
            // Cells with a negative icon show only the empty slot, with no count or label.
            if (item.icon >= 0) {
                item.drawIcon(g, x1 + 3, y1 - 8);
                // Kind 2 items show sprite 4 where others show their count.
                if (item.kind == 2) {
                    ActionQueue.sprites.draw(4, x1 - 9, y1 - 8, 0, 3, g);
                } else {
                    MessageType.smallFont.drawString(g, (new StringBuffer()).append(items[i].count).toString(), x1 - 13, y1 - 12, 2);
                }
                g.setColor(color);
                g.fillRoundRect((x1 - super.rowHeight / 2) + 2, (y1 + super.rowHeight / 2) - 15, super.rowHeight - 8, 10, 4, 4);
                MessageType.largeFont.drawString(g, items[i].label, x1 - 2, (y1 + super.rowHeight / 2) - 16, 2);
            }
        }

        if (super.scroll != null) {
            g.translate(0, super.scroll.offset);
        }
        // Restoring the clip first lets buttons draw outside the list box.
        GameClient.restoreClip(g);
        for (int j = 0; j < super.widgets.size(); j++) {
            ActionRequest b = (ActionRequest)super.widgets.get(j);
            b.draw(g, b.posX, b.posY);
        }

    }

    public void update() {
        // The scroll bar keeps updating while closing, but closing skips all input.
        if (super.scroll != null) {
            super.scroll.update();
        }
        if (super.closing) {
            updateClosing();
            return;
        }
        updateWidgets();
        // Keys are read only in key mode; touch is handled every frame.
        if (GameClient.isKeyMode()) {
            handleInput();
        }
        handleTouch();
    }

    public void handleInput() {
        if (super.scroll != null) {
            // Keys 1 and 3 move the scroll target by scrollStep; clearing the key consumes the
            // press.
            if (GameClient.isKeyDown(1)) {
                GameClient.clearKey(1);
                super.scroll.scrollTo(super.scroll.target - GameClient.scrollStep);
            } else
            if (GameClient.isKeyDown(3)) {
                GameClient.clearKey(3);
                super.scroll.scrollTo(super.scroll.target + GameClient.scrollStep);
            }
        }
        if (super.mode == modeSelect) {
            // Key 0 steps back without going below 0 and lifts -1 to 0; key 2 steps forward to the
            // last index, so from -1 it also reaches 0.
            if (GameClient.isKeyDown(0)) {
                GameClient.clearKey(0);
                if (super.selected > 0) {
                    super.selected--;
                }
                if (super.selected == -1) {
                    super.selected = 0;
                }
            } else
            if (GameClient.isKeyDown(2)) {
                GameClient.clearKey(2);
                if (super.selected < items.length - 1) {
                    super.selected++;
                }
            }
        }
        updateInput();
    }

    public void handleTouch() {
        if (super.scroll != null) {
            super.scroll.handleTouch();
        }
        if (super.mode == modeSelect) {
            // Hit boxes match the slots drawn in drawPanel: left + 16 + column*46 across, y + 5 +
            // row*46 down, minus the scroll offset.
            int y = super.top + headerHeight + 10;
            if (super.scroll != null) {
                y -= super.scroll.offset;
            }
            // Where boxes overlap, the higher index wins because the loop keeps going.
            for (int i = 0; i < items.length; i++) {
                // Hit boxes use the cell's top-left corner shifted up by the scroll offset.
                if (GameClient.isTouched(super.left + 14 + i % 4 * super.rowHeight + 2, y + i / 4 * super.rowHeight + 5, super.rowHeight, super.rowHeight)) {
                    super.selected = i;
                }
            }

        }
        super.handleTouch();
    }

    /**
     * With both constants 0, mode 0 counts as select mode until cinitclone runs again.
     */
    public static void clears() {
        modeView = 0;
        modeSelect = 0;
    }
}
