/*
 * Shows a popup grid of items, four per row, with a description button and a back button. setup
 * sizes and places the panel from the item count and adds a scroll bar for longer lists. update
 * then drives key and pointer input each frame. In select mode a chosen cell leads to a confirm
 * dialog, and its command sends the item to the target player. paint and refresh share the same
 * grid origin and scroll offset, so drawn cells and hit boxes line up.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

public final class ItemGridScreen extends Popup {

    private int headerHeight;
    private Item[] items;
    /**
     * Player who receives the chosen item; read only when the confirm command arrives.
     */
    private Player target;
    /**
     * Mode codes compared against the inherited mode field; they are set in cinitclone, which the
     * static block calls.
     */
    private static byte modeIdle;
    private static byte modeSelect;

    static {
        Static.regClass(99);
        cinitclone();
    }

    public static void cinitclone() {
        modeIdle = 0;
        modeSelect = 1;
    }

    public ItemGridScreen() {
        headerHeight = 22;
    }

    public final void setup(byte mode, String title, Item[] items, byte variant, String desc, Player receiver) {
        this.mode = mode;
        this.items = items;
        this.title = title;
        this.target = receiver;
        cellSize = 46;
        headerHeight = 22;
        width = 212;
        if (width > Screen.width)
            width = Screen.width;
        // Grids narrower than one full row shrink to fit, e.g. 3 items give 3*46+28 = 166 wide.
        if (items.length < 4)
            width = items.length * cellSize + 28;
        // One row per four items plus one extra cell of height; 9 items give (8/4+2)*46+5 = 189,
        // capped at 200.
        height = ((items.length - 1) / 4 + 2) * cellSize + 5;
        if (height > 200)
            height = 200;
        openWidth = width;
        x = Screen.centerX - width / 2;
        y = Screen.centerY - height / 2 - 5;
        // three or more full rows need a scroll bar
        if (items.length / 4 >= 3) {
            int h = height - headerHeight - headerHeight / 2;
            h -= 10;
            scroller = new ScrollBar(x, y + headerHeight + 10, width, h, 0, 0, (((items.length - 1) / 4) + 1) * cellSize - (h - 5), false);
        }
        MenuButton desObj = new MenuButton(desc, 14, 0, this);
        buttons.add(desObj);
        closeButton = new MenuButton(Texts.backLabel, 10, this);
        // In select mode the back button gets command -1 instead of 10.
        if (mode == modeSelect)
            closeButton = new MenuButton(Texts.backLabel, -1, this);
        buttons.add(closeButton);
        if (Ui.usesKeys()) {
            this.primaryButton = desObj;
            this.secondaryButton = closeButton;
            closeButton = Painter.styleButton(closeButton, 2);
        }
        if (Ui.hasPointer)
            closeButton.setImage(x + width - 20, y + 19, Images.closeButtonImage, "");
        Painter.styleButton(desObj, 0);
        panelWidth = width;
        selectedIndex = -1;
    }

    public final void handleCommand(int cmd, int p) {
        switch (cmd) {
            case 14: {
                if (mode == 0) {
                    GameActions.instance().sendSelection((byte) p);
                } else if (mode == modeSelect) {
                    // selectedIndex starts at -1 from setup, so confirming before picking a cell
                    // shows a message.
                    if (selectedIndex < 0 || selectedIndex > items.length - 1) {
                        Ui.showMessage(Texts.noItemSelected);
                    } else {
                        String[] vars = {items[selectedIndex].name, target.name};
                        ButtonList setyn = new ButtonList();
                        // The confirm button issues command 16, which the next case handles with
                        // the current selectedIndex.
                        setyn.add(new MenuButton(Texts.confirmLabel, 16, this));
                        Ui.showDialog(GameMidlet.format(Texts.confirmItemFormat, vars), setyn, true);
                    }
                }
            }
            break;
            case 16:
                if (target != null) {
                    // The grid index is narrowed to a byte, so it stays meaningful only for
                    // indices below 128.
                    GameActions.instance().sendItemTo(target.id, target.groupId, (byte) selectedIndex);
                }
                Ui.closeDialog();
                break;
            default:
                super.handleCommand(cmd, p);
        }
    }

    public final void paint(GameGraphics g) {
        drawPanel(g, Screen.centerX - panelWidth / 2, y, panelWidth, height, 0);
        Ui.resetClip(g);
        int gridTopY = y + headerHeight + 10;
        // title bar background
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(x + 20, y + 12, width - 40, 16, 4, 4);
        Painter.drawTitle(g, title, x + width / 2, y + 15, 2, 6, 5);
        Painter.drawBox(g, x + 10, gridTopY, width - 20, height - headerHeight - headerHeight / 2 - 10, (byte) 0, 4);
        // Clips to the grid box so scrolled rows do not draw over the title or the buttons.
        g.setClip(Screen.centerX - panelWidth / 2, gridTopY + 2, panelWidth, height - headerHeight - headerHeight / 2 - 14);
        if (scroller != null)
            g.translate(0, -scroller.offset);
        for (int i = 0; i < items.length; i++) {
            // only rows inside the scrolled viewport are drawn
            if (scroller == null || (i / 4 >= scroller.offset / cellSize && i / 4 < (scroller.offset + cellSize / 2) / cellSize + 4)) {
                // Cell centre; the cell's left edge x+16+col*46 matches the hit box in refresh.
                int px = x + 14 + cellSize / 2 + i % 4 * cellSize + 2;
                int py = gridTopY + cellSize / 2 + (i / 4) * cellSize + 5;
                Item it = items[i];
                int borderType = 1;
                int borderColor = 0xFF7C573C;
                if (it.state == 1 || (mode == modeSelect && selectedIndex == i)) {
                    borderType = 2;
                    borderColor = 0xFF1FDB46;
                }
                Painter.drawCell(g, px - cellSize / 2, py - cellSize / 2, cellSize - 4, cellSize - 4, borderType);
                if (it.iconId >= 0) {
                    it.drawIcon(g, px + 3, py - 8);
                    // State 2 draws an icon frame instead of the count.
                    if (it.state == 2)
                        Popup.icons.drawFrame(4, px - 9, py - 8, 0, 3, g);
                    else
                        Fonts.numbers.drawString(g, "" + it.count, px - 13, py - 12, 2);
                    g.setColor(borderColor);
                    g.fillRoundRect(px - cellSize / 2 + 2, py + cellSize / 2 - 15, cellSize - 8, 10, 4, 4);
                    Fonts.small.drawString(g, it.name, px - 2, py + cellSize / 2 - 16, 2);
                }
            }
        }
        if (scroller != null)
            g.translate(0, scroller.offset);
        Ui.resetClip(g);
        for (int i = 0; i < buttons.size(); i++) {
            MenuButton b = (MenuButton) buttons.get(i);
            b.paint(g, b.drawX, b.drawY);
        }
    }

    public final void update() {
        // The scroller keeps ticking while the popup closes, before the early return.
        if (scroller != null)
            scroller.tick();
        if (closing) {
            updateClosing();
            return;
        }
        updateState();
        if (Ui.usesKeys()) {
            handleInput();
        }
        refresh();
    }

    public final void handleInput() {
        if (scroller != null) {
            // Keys 1 and 3 scroll from the target offset rather than the current one, so repeated
            // presses add up while an animation is still running.
            if (Ui.isKeyPressed(1)) {
                Ui.clearKey(1);
                scroller.scrollTo(scroller.targetOffset - Ui.scrollStep);
            } else if (Ui.isKeyPressed(3)) {
                Ui.clearKey(3);
                scroller.scrollTo(scroller.targetOffset + Ui.scrollStep);
            }
        }
        if (mode == modeSelect) {
            if (Ui.isKeyPressed(0)) {
                Ui.clearKey(0);
                // From -1, key 0 selects the first cell, and key 2 also lands on index 0.
                if (selectedIndex > 0)
                    selectedIndex--;
                if (selectedIndex == -1)
                    selectedIndex = 0;
            } else if (Ui.isKeyPressed(2)) {
                Ui.clearKey(2);
                if (selectedIndex < items.length - 1)
                    selectedIndex++;
            }
        }
        updateFocus();
    }

    public final void refresh() {
        if (scroller != null)
            scroller.handlePointer();
        if (mode == modeSelect) {
            int gridTopY = y + headerHeight + 10;
            if (scroller != null)
                gridTopY -= scroller.offset;
            // Later cells win if more than one box matches the pointer.
            for (int i = 0; i < items.length; i++) {
                // Pointer hit boxes use the same grid origin as paint, shifted by the scroll
                // offset.
                if (Ui.isPointerIn(x + 14 + i % 4 * cellSize + 2,
                        gridTopY + (i / 4) * cellSize + 5, cellSize, cellSize))
                    selectedIndex = i;
            }
        }
        super.refresh();
    }

    public static void clears() {
        modeIdle = 0;
        modeSelect = 0;
    }

}
