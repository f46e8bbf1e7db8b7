/*
 * Shows a titled modal grid of item cells, four per row, with an action button and a close button,
 * in one of two modes. In view mode the action button sends a choice straight to the network. In
 * edit mode a cell must first be picked by keys or touch; then a confirmation menu opens, and its
 * action 16 sends the selected index for the owner object and closes the dialog. init sizes and
 * centres the panel and adds a scroll bar when there are at least twelve items. tick drives
 * scrolling, input and closing each frame, and drawMenu paints only the rows in the visible scroll
 * range.
 */
package app.net3;

import app.com.silvershield.onepiece.GameMidlet;

public final class Dialog extends ChatMessage {
    /**
     * Cells are laid out row by row, four per row: index / 4 is the row and index % 4 the column
     * in drawing, hit testing and scroll sizing.
     */
    private MenuItem2[] items;
    private int headerHeight = 22;
    private GameObject owner;
    /**
     * The mode constants are assigned in cinitclone, not at declaration, and clears sets both to
     * zero.
     */
    private static byte MODE_VIEW;
    private static byte MODE_EDIT;

    static {
        Static.regClass(99);
        cinitclone();
    }

    public static void cinitclone()
    {
        MODE_VIEW = 0;
        MODE_EDIT = 1;
    }
    
    /**
     * Must run before the dialog is drawn or ticked, since it fixes size, position, scroll bar and
     * the widget list from the item count; selected starts at -1, meaning no cell is picked.
     */
    public final void init(byte mode, String title, MenuItem2[] items, byte style, String label, GameObject owner) {
        this.mode = mode;
        this.items = items;
        this.title = title;
        this.owner = owner;
        this.itemSize = 46;
        this.headerHeight = 22;
        this.width = 212;
        if(this.width > Limits.maxWidth) {
            this.width = Limits.maxWidth;
        }

        // Fewer than four items shrink the width to fit one row, for example three items give 3 *
        // 46 + 28 = 166.
        if(items.length < 4) {
            this.width = items.length * this.itemSize + 28;
        }

        // One row per four items plus one extra row, capped at 200; ten items give (9 / 4 + 2) *
        // 46 + 5 = 189.
        this.height = ((items.length - 1) / 4 + 2) * this.itemSize + 5;
        if(this.height > 200) {
            this.height = 200;
        }

        this.panelWidth = this.width;
        this.left = Limits.centerX - this.width / 2;
        this.top = Limits.centerY - this.height / 2 - 5;
        // Twelve or more items get a scroll bar over the body; with sixteen items the height caps
        // at 200, the body is 200 - 22 - 11 - 10 = 157 and the scroll range is 4 * 46 - 152 = 32.
        if(items.length / 4 >= 3) {
            int bodyHeight = this.height - this.headerHeight - this.headerHeight / 2 - 10;
            this.scroll = new ScrollBar(this.left, 10 + this.headerHeight, this.width, bodyHeight, 0, 0, ((items.length - 1) / 4 + 1) * this.itemSize - (bodyHeight - 5), false);
        }

        MenuItem actionButton = new MenuItem(label, 14, 0, this);
        this.widgets.add(actionButton);
        this.button = new MenuItem(GameText.closeLabel, 10, this);
        // Edit mode replaces the close button's action 10 with -1.
        if(mode == MODE_EDIT) {
            this.button = new MenuItem(GameText.closeLabel, -1, this);
        }

        this.widgets.add(this.button);
        // Under key navigation the unwrapped buttons are kept in savedMenuItem and savedButton
        // before the close button is wrapped.
        if(GameState.isKeyNavigation()) {
            this.savedMenuItem = actionButton;
            this.savedButton = this.button;
            this.button = BaseHandler.wrap(this.button, 2);
        }

        // On touch screens the close button becomes an icon near the panel's top-right corner.
        if(GameState.touchMode) {
            this.button.setIcon(this.left + this.width - 20, this.top + 19, Avatar.closeIcon, "");
        }

        BaseHandler.focus(actionButton, 0);
        this.lastWidth = this.width;
        this.selected = -1;
    }

    /**
     * Action 14 comes from the action button and 16 from the confirmation menu built here; any
     * other action goes to ChatMessage.
     */
    public final void handleAction(int action, int value) {
        switch(action) {
        case 14:
            if(this.mode == 0) {
                NetworkSender.instance().sendChoice((byte)value);
                return;
            }

            if(this.mode == MODE_EDIT) {
                // A selection outside the item array, including the initial -1, only shows a
                // prompt.
                if(this.selected < 0 || this.selected > this.items.length - 1) {
                    GameState.showMessage(GameText.selectItemPrompt);
                    return;
                }

                // The confirmation text is formatted from the selected item's label and the
                // owner's name.
                String[] args = new String[] {this.items[this.selected].label, this.owner.name};
                ObjectList options = new ObjectList();
                options.add(new MenuItem(GameText.confirmLabel, 16, this));
                GameState.openMenu(GameMidlet.format(GameText.confirmFormat, args), options, true);
            }

            return;
        case 16:
            // Without an owner nothing is sent, but the dialog still closes.
            if(this.owner != null) {
                NetworkSender.instance().sendItem(this.owner.id, this.owner.instanceId, (byte)this.selected);
            }

            GameState.closeDialog();
            return;
        default:
            super.handleAction(action, value);
        }

    }

    public final void drawMenu(GameGraphics g) {
        // The background is centred on the screen using lastWidth, which init sets equal to width.
        this.drawBackground(g, Limits.centerX - this.lastWidth / 2, this.top, this.lastWidth, this.height, 0);
        GameState.drawOverlay(g);
        int bodyTop = this.top + this.headerHeight + 10;
        UiElement element = this;
        GameGraphics graphics = g;
        g.setColor(-805042);
        graphics.fillRoundRect(element.left + 20, element.top + 12, element.width - 40, 16, 4, 4);
        BaseHandler.drawText(g, this.title, this.left + this.width / 2, this.top + 15, 2, 6, 5);
        BaseHandler.drawPanel(g, this.left + 10, bodyTop, this.width - 20, this.height - this.headerHeight - this.headerHeight / 2 - 10, (byte)0, 4);
        // Clipping to the body cuts off rows that scrolling moves outside the visible window.
        g.setClip(Limits.centerX - this.lastWidth / 2, bodyTop + 2, this.lastWidth, this.height - this.headerHeight - this.headerHeight / 2 - 14);
        if(this.scroll != null) {
            // Shifting up by the scroll offset lets rows be drawn at their unscrolled positions;
            // the shift is undone after the loop.
            g.translate(0, -this.scroll.offset);
        }

        // With offset 32 the test keeps rows from 32 / 46 = 0 up to but not including (32 + 23) /
        // 46 + 4 = 5.
        for(int index = 0; index < this.items.length; index++) {
            // only draw the rows inside the visible scroll range
            if(this.scroll == null || index / 4 >= this.scroll.offset / this.itemSize && index / 4 < (this.scroll.offset + this.itemSize / 2) / this.itemSize + 4) {
                // Cell centre is left + 39 + column * 46, so each 42-pixel frame starts at left +
                // 16 + column * 46.
                int cx = this.left + 14 + this.itemSize / 2 + index % 4 * this.itemSize + 2;
                int cy = bodyTop + this.itemSize / 2 + index / 4 * this.itemSize + 5;
                MenuItem2 item = this.items[index];
                int frameStyle = 1;
                int labelColor = -8628420;
                // Items of type 1 and, in edit mode, the selected cell get the second frame style
                // and label colour.
                if(item.type == 1 || this.mode == MODE_EDIT && this.selected == index) {
                    frameStyle = 2;
                    labelColor = -14689466;
                }

                BaseHandler.fillRect(g, cx - this.itemSize / 2, cy - this.itemSize / 2, this.itemSize - 4, this.itemSize - 4, frameStyle);
                // Cells with a negative icon id draw only their frame.
                if(item.iconId >= 0) {
                    item.drawIcon(g, cx + 3, cy - 8);
                    // Type 2 items show a fixed icon frame in place of the count.
                    if(item.type == 2) {
                        ChatMessage.icons.drawFrame(4, cx - 9, cy - 8, 0, 3, g);
                    } else {
                        MessageType.smallFont.drawString(g, new StringBuffer(String.valueOf(item.count)).toString(), cx - 13, cy - 12, 2);
                    }

                    g.setColor(labelColor);
                    g.fillRoundRect(cx - this.itemSize / 2 + 2, cy + this.itemSize / 2 - 15, this.itemSize - 8, 10, 4, 4);
                    MessageType.font.drawString(g, item.label, cx - 2, cy + this.itemSize / 2 - 16, 2);
                }
            }
        }

        if(this.scroll != null) {
            g.translate(0, this.scroll.offset);
        }
        GameState.drawOverlay(g);

        // Widgets are drawn after the translation is undone, so the buttons do not scroll.
        for(int i = 0; i < this.widgets.size(); ++i) {
            MenuItem widget;
            (widget = (MenuItem)this.widgets.get(i)).draw(g, widget.posX, widget.posY);
        }

    }

    /**
     * The scroll bar updates first; a closed dialog is dismissed and skips input, otherwise key
     * input runs only under key navigation while touch input runs every frame.
     */
    public final void tick() {
        if(this.scroll != null) {
            this.scroll.update();
        }

        if(this.closed) {
            this.dismiss();
        } else {
            this.updateButtons();
            if(GameState.isKeyNavigation()) {
                this.handleInput();
            }

            this.handleTouch();
        }
    }

    /**
     * Keys 1 and 3 move the scroll position by scrollStep; in edit mode keys 0 and 2 step the
     * selection, clamped to the item range.
     */
    public final void handleInput() {
        if(this.scroll != null) {
            if(GameState.isKeyPressed(1)) {
                GameState.releaseKey(1);
                this.scroll.setPosition(this.scroll.position - GameState.scrollStep);
            } else if(GameState.isKeyPressed(3)) {
                GameState.releaseKey(3);
                this.scroll.setPosition(this.scroll.position + GameState.scrollStep);
            }
        }

        if(this.mode == MODE_EDIT) {
            if(GameState.isKeyPressed(0)) {
                GameState.releaseKey(0);
                if(this.selected > 0) {
                    --this.selected;
                }

                // From no selection, key 0 lands on the first cell.
                if(this.selected == -1) {
                    this.selected = 0;
                }
            } else if(GameState.isKeyPressed(2)) {
                GameState.releaseKey(2);
                // From -1, key 2 also selects cell 0, since -1 is below the last index.
                if(this.selected < this.items.length - 1) {
                    ++this.selected;
                }
            }
        }

        this.updateInput();
    }

    public final void handleTouch() {
        if(this.scroll != null) {
            this.scroll.touch();
        }

        if(this.mode == MODE_EDIT) {
            int bodyTop = this.top + this.headerHeight + 10;
            int scrollOffset = this.scroll != null ? this.scroll.offset : 0;

            // A touch inside several boxes keeps the last match; boxes are 46 pixels square, wider
            // than the 42-pixel frames.
            for(int index = 0; index < this.items.length; ++index) {
                // The hit box starts at left+16 on each row, matching the cell frames drawn in
                // drawMenu. The scroll offset is subtracted so it lines up with the translated cells.
                if(GameState.isPointerIn(this.left + 14 + index % 4 * this.itemSize + 2, bodyTop + index / 4 * this.itemSize + 5 - scrollOffset, this.itemSize, this.itemSize)) {
                    this.selected = index;
                }
            }
        }

        super.handleTouch();
    }
    
    
    
    
    /**
     * After this runs, MODE_VIEW and MODE_EDIT compare equal until cinitclone runs again.
     */
    public static void clears()
    {
        MODE_VIEW = 0;
        MODE_EDIT = 0;
    }
}
