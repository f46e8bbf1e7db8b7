/*
 * Shows item slots as a grid of four per row, in either a view mode or a select mode. setup must
 * run first: it stores the slots, sizes and centres the dialog, adds a scrollbar once there are at
 * least twelve slots, and registers the action and close entries. In select mode, keys or touches
 * set selected. The action entry (id 14) then opens a confirmation whose entry (id 16) hands the
 * chosen slot index to MapView.use for the npc given to setup. paint and handleTouch use the same
 * cell geometry, so a touch lands on the drawn box.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class ItemSelectDialog extends ClientFlags {
    /**
     * Set to 0 by cinitclone; compared with mode, and mode 0 is also tested directly in
     * handleMenuAction.
     */
    private static byte MODE_VIEW;
    /**
     * Set to 1 by cinitclone and to 0 by clears.
     */
    private static byte MODE_SELECT;
    private ItemData[] slots;
    private int headerHeight = 22;
    /**
     * Object passed to setup; its name goes into the confirmation text and its type and iconId go
     * to MapView.use.
     */
    private GameObject npc;

    public final void setup(byte mode, String title, ItemData[] slots, byte wide, String menuLabel, GameObject from) {
        this.mode = mode;
        this.slots = slots;
        this.title = title;
        npc = from;
        rowHeight = 46;
        headerHeight = 22;
        dialogWidth = 212;
        // Width is capped to the screen first, but fewer than four slots then override it: 2 slots
        // give 28 + 2*46 = 120.
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        if (slots.length < 4) {
            dialogWidth = 28 + slots.length * rowHeight;
        }
        // One extra row height is added beyond the grid rows for the header and buttons: 8 slots
        // give rows 1+(7/4)=2, so 5 + 46*3 = 143.
        dialogHeight = 5 + (rowHeight * (1 + (slots.length - 1) / 4 + 1));
        if (dialogHeight > 200) {
            dialogHeight = 200;
        }
        bodyWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2 - 5;
        // Scrolls only from 12 slots on. The range is grid height minus the panel's visible
        // height: 16 slots make height 235, capped to 200; visible 200-22-11-10-5 = 152; range
        // 4*46-152 = 32.
        if (slots.length / 4 >= 3) {
            scrollbar = new Scrollbar(dialogX, dialogY + 10 + headerHeight, dialogWidth,
                    dialogHeight - headerHeight - headerHeight / 2 - 10, 0, 0,
                    rowHeight * (1 + (slots.length - 1) / 4) - (dialogHeight - headerHeight - headerHeight / 2 - 10 - 5), false);
        }
        ActionMenuEntry action = new ActionMenuEntry(menuLabel, 14, 0, this);
        widgets.addElement(action);
        closeButton =new ActionMenuEntry(GameConstants.closeText, 10, this);
        // Select mode replaces the close entry with id -1 instead of 10, so its click reaches
        // super.handleMenuAction with a different id.
        if (mode == MODE_SELECT) {
            closeButton =new ActionMenuEntry(GameConstants.closeText, -1, this);
        }
        widgets.addElement(closeButton);
        // On touch devices the action and close entries are also kept as the save/use and cancel
        // buttons, and the close entry is swapped for an iconed version.
        if (GameClient.isTouch) {
            saveUseBtn = action;
            saveCancelBtn = closeButton;
            closeButton = Resources.withIcon(closeButton, 2);
        }
        if (GameClient.showHelp) {
            closeButton.setHelp(dialogX + dialogWidth - 20, dialogY + 19, Resources.helpIcon, "");
        }
        Resources.withIcon(action, 0);
        frameWidth = dialogWidth;
        // -1 means nothing is selected; the action entry refuses to confirm until a slot is
        // picked.
        selected = -1;
    }

    @Override
    public final void handleMenuAction(int i, int z) {
        switch (i) {
            default:
                super.handleMenuAction(i, z);
                break;
            case 14:
                if (mode == 0) {
                    MapView.getInstance().choose((byte) z);
                    break;
                }
                if (mode == MODE_SELECT) {
                    // Rejects -1 and any index past the last slot before slots[selected] is read.
                    if (selected < 0 || selected > slots.length - 1) {
                    	GameClient.showMessage(GameConstants.emptySlotMessage);
                        break;
                    }
                    String text = GameMidlet.format(GameConstants.confirmFormat,new String[] { slots[selected].name, npc.name });
                    ItemList confirm = new ItemList();
                    // The confirmation's entry carries id 16, which leads to case 16 below, where
                    // the use call is made.
                    confirm.add(new ActionMenuEntry(GameConstants.backText, 16, this));
                    GameClient.showConfirm(text, confirm, true);
                }
                break;
            case 16:
                if (npc != null) {
                    MapView.getInstance().use(npc.type, npc.iconId, (byte) selected);
                }
                GameClient.closeDialog();
                break;
        }
    }

    @Override
    public final void paint(Graphics g) {
        drawFrame(g, ScreenSize.centerX - frameWidth / 2, dialogY, frameWidth, dialogHeight, 0);
        GameClient.resetClip(g);
        int y = dialogY + headerHeight + 10;
        g.setColor(-805042);
        g.fillRoundRect(dialogX + 20, dialogY + 12, dialogWidth - 40, 16, 4, 4);
        Resources.drawText(g, title, dialogX + dialogWidth / 2, dialogY + 15, 2, 6, 5);
        Resources.drawPanel(g, dialogX + 10, y, dialogWidth - 20, (dialogHeight - headerHeight - headerHeight / 2) - 10, (byte) 0, 4);
        int scrollOffset = scrollbar != null ? scrollbar.offset : 0;
        // Clips to the panel interior so scrolled rows don't draw over the header or the frame.
        g.setClip(ScreenSize.centerX - frameWidth / 2, y + 2, frameWidth, (dialogHeight - headerHeight - headerHeight / 2) - 10 - 4);
        if (scrollbar != null) {
            g.translate(0, -scrollOffset);
        }

        for (int i = 0; i < slots.length; i++) {
            // skip rows scrolled out of the visible area
            if (scrollbar != null &&
                    ((i / 4 < (scrollbar.offset / rowHeight)) ||
                            (i / 4 >= (scrollbar.offset + rowHeight / 2) / rowHeight + 4))
            ) {
                continue;
            }
            int x = 14 + dialogX + rowHeight / 2 + (i % 4) * rowHeight + 2;
            int _y = i / 4 * rowHeight + y + rowHeight / 2 + 5;
            ItemData s = slots[i];
            int stroke = 1;
            int color = -8628420;
            // Kind 1 slots and the current selection get a thicker box and a different label
            // colour.
            if (s.kind == 1 || (mode == MODE_SELECT && selected == i)) {
                stroke = 2;
                color = -14689466;
            }
            Resources.drawBox(g, x - rowHeight / 2, _y - rowHeight / 2, rowHeight - 4, rowHeight - 4, stroke);
            if (s.iconId >= 0) {
                s.drawIcon(g, x + 3, _y - 8);
                // Kind 2 shows a fixed icon frame in place of the count.
                if (s.kind == 2) {
                    Resources.iconSheet.drawFrame(4, x - 9, _y - 8, 0, 3, g);
                } else {
                    Fonts.font.drawString(g, String.valueOf(s.count), x - 13, _y - 12, 2);
                }
                g.setColor(color);
                g.fillRoundRect(x - rowHeight / 2 + 2, _y + rowHeight / 2 - 15, rowHeight - 8, 10, 4, 4);
                Fonts.labelFont.drawString(g, s.name, x - 2, _y + rowHeight / 2 - 16, 2);
            }
        }
        // Undoes the scroll translation so the widgets below are drawn unscrolled.
        if (scrollbar != null) {
            g.translate(0, scrollOffset);
        }
        GameClient.resetClip(g);
        for (int i = 0; i < widgets.size(); i++) {
            ActionMenuEntry w = (ActionMenuEntry) widgets.elementAt(i);
            w.draw(g, w.posX, w.posY);
        }
    }

    @Override
    public final void tick() {
        if (scrollbar != null) {
            scrollbar.update();
        }
        // Closing is checked after the scrollbar update and ends the tick before widgets or input
        // run.
        if (closing) {
            close();
            return;
        }
        updateWidgets();

        if (GameClient.isTouch) {
            handleInput();
        }
        handleTouch();
    }

    @Override
    public final void handleInput() {
        if (scrollbar != null) {
            // Up and down scroll by repeatDelay pixels, independent of the selected slot.
            if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
                GameClient.clearKey(GameClient.KEY_UP);
                scrollbar.scrollTo(scrollbar.target - GameClient.repeatDelay);
            } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
                GameClient.clearKey(GameClient.KEY_DOWN);
                scrollbar.scrollTo(scrollbar.target + GameClient.repeatDelay);
            }
        }
        if (mode == MODE_SELECT) {
            if (GameClient.isKeyPressed(GameClient.KEY_LEFT)) {
                GameClient.clearKey(GameClient.KEY_LEFT);
                // With nothing selected (-1), left picks slot 0, and right moves -1 to 0 through
                // the increment.
                if (selected > 0) {
                    selected--;
                }
                if (selected == -1) {
                    selected = 0;
                }
            } else if (GameClient.isKeyPressed(GameClient.KEY_RIGHT)) {
                GameClient.clearKey(GameClient.KEY_RIGHT);
                if (selected < slots.length - 1) {
                    selected++;
                }
            }
        }
         updateButtons();
        
    }

    @Override
    public final void handleTouch() {
        if (scrollbar != null) {
            scrollbar.release();
        }
        if (mode == MODE_SELECT) {
            int y = dialogY + headerHeight + 10;
            for (int i = 0; i < slots.length; i++) {
                // These cells match paint's boxes: paint's centre minus rowHeight/2 gives this x
                // and y. If touch areas overlap, the later slot wins.
                int x = 14 + dialogX + (i % 4) * rowHeight + 2;
                int _y = y + (i / 4 * rowHeight) + 5 - (scrollbar != null ? scrollbar.offset : 0);
                if (GameClient.touchedIn(x, _y, rowHeight, rowHeight)) {
                    selected = i;
                }
            }
        }
        super.handleTouch();
    }

    static {
        // Registers the class under id 99, then sets the mode constants.
        Static.regClass(99);
        cinitclone();
    }

    public static void cinitclone() {
        unnamed.ItemSelectDialog.MODE_VIEW = 0;
        unnamed.ItemSelectDialog.MODE_SELECT = 1;
    }

    public static void clears() {
        unnamed.ItemSelectDialog.MODE_VIEW = 0;
        unnamed.ItemSelectDialog.MODE_SELECT = 0;
    }
}
