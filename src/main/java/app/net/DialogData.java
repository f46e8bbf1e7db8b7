/*
 * Builds a dialog that lays out slots in a four-column grid, sized from the slot count, and
 * scrolls when there are enough rows. setup must run before paint, update or onCommand, because it
 * stores the slots and owner and computes all geometry and the optional scroll bar. Each frame,
 * update advances the scroll bar and animation, then reads keys and pointer. In mode 0, command 14
 * sends its argument straight to the client. In pick mode, the player moves selectedIndex,
 * confirms, and command 16 sends that index together with the owner's id and kind.
 */
package app.net;

import app.net.com.silvershield.onepiece.GameMidlet;

// Dialog showing a grid of slots, four per row; in pick mode the player chooses one slot.
public final class DialogData extends ChatMessage {

    private int headerHeight = 22;
    /**
     * Slots shown in the grid, in row-major order; index / 4 is the row and index % 4 the column.
     */
    private StaticSlot112[] slots;
    /**
     * Entity whose name goes into the pick confirmation text and whose id and kind are sent with
     * the pick; may be null.
     */
    private Item owner;
    // dialog modes: view only, or pick a slot
    private static byte modeView;
    private static byte modePick;

    static {
        Static.regClass(99);
        cinitclone();
    }

    /**
     * Sets the mode constants that setup, onCommand, paint and the input handlers compare against.
     */
    public static void cinitclone() {
        modeView = 0;
        modePick = 1;
    }

    public final void setup(byte mode, String title, StaticSlot112[] slots, byte slotsDummy, String label, Item owner) {
        this.mode = mode;
        this.slots = slots;
        this.clanInventory = title;
        this.owner = owner;
        lootCount = 46;
        headerHeight = 22;
        quickSlots = 212;
        if (quickSlots > Config.maxWidth) {
            quickSlots = Config.maxWidth;
        }
        if (slots.length < 4) {
            // With fewer than four slots the width shrinks to fit, e.g. 2 slots give 2 * 46 + 28 =
            // 120.
            quickSlots = slots.length * 46 + 28;
        }
        // Height covers the grid rows plus one extra row of space. For example, 5 slots give ((4 /
        // 4) + 2) * 46 + 5 = 143, and 13 slots give 235, which is capped to 200.
        attributes = ((slots.length - 1) / 4 + 2) * 46 + 5;
        if (attributes > 200) {
            attributes = 200;
        }
        skipIds = quickSlots;
        botBuffs = Config.centerX - quickSlots / 2;
        pathSteps = Config.centerY - attributes / 2 - 5;
        // A scroll bar exists only from 12 slots up. With 13 slots, listHeight = 200 - 22 - 11 -
        // 10 = 157, and the range is 4 * 46 - 152 = 32.
        if (slots.length / 4 >= 3) {
            int listHeight = attributes - headerHeight - headerHeight / 2 - 10;
            chest = new ScrollBar(botBuffs, headerHeight + 10, quickSlots, listHeight, 0, 0, ((slots.length - 1) / 4 + 1) * lootCount - (listHeight - 5), false);
        }
        MenuItem titleItem = new MenuItem(label, 14, 0, this);
        pathState.add(titleItem);
        backButton = new MenuItem(Texts.close, 10, this);
        if (mode == modePick) {
            // Pick mode gives the close item command -1 instead of 10.
            backButton = new MenuItem(Texts.close, -1, this);
        }
        pathState.add(backButton);
        if (UiManager.hasSoftKeys()) {
            leftSoftKey = titleItem;
            rightSoftKey = backButton;
            // The item returned by bindSoftKey replaces backButton, so the touch icon below is
            // placed on that returned item.
            backButton = UiPainter.bindSoftKey(backButton, 2);
        }
        if (UiManager.touchEnabled) {
            backButton.placeIcon(botBuffs + quickSlots - 20, pathSteps + 19, Images.closeIcon, "");
        }
        UiPainter.bindSoftKey(titleItem, 0);
        panelWidth = quickSlots;
        // -1 means nothing is selected yet; the pick command then shows a message instead of a
        // confirmation.
        selectedIndex = -1;
    }

    public final void onCommand(int command, int arg) {
        switch (command) {
            case 14:
                if (mode == 0) {
                    // Mode 0 needs no local selection: the argument carried by the item is sent as
                    // the slot index.
                    GameClient.getInstance().sendSlotSelect((byte) arg);
                    return;
                }
                if (mode == modePick) {
                    if (selectedIndex >= 0 && selectedIndex <= slots.length - 1) {
                        String[] args = {slots[selectedIndex].name, owner.name};
                        MenuList commands = new MenuList();
                        // The confirmation carries command 16, which is handled below.
                        commands.add(new MenuItem(Texts.confirm, 16, this));
                        UiManager.showConfirm(GameMidlet.formatText(Texts.pickConfirmFormat, args), commands, true);
                        return;
                    }
                    UiManager.showMessage(Texts.noSelection);
                }
                return;
            case 16:
                if (owner != null) {
                    GameClient.getInstance().sendPick(owner.id, owner.kind, (byte) selectedIndex);
                }
                // The dialog closes even when owner is null and nothing is sent.
                UiManager.closeDialog();
                return;
            default:
                super.onCommand(command, arg);
                return;
        }
    }

    public final void paint(GameGraphics g) {
        drawWindow(g, Config.centerX - panelWidth / 2, pathSteps, panelWidth, attributes, 0);
        UiManager.resetClip(g);
        int top = pathSteps + headerHeight + 10;
        g.setColor(-805042);
        g.fillRoundRect(botBuffs + 20, pathSteps + 12, quickSlots - 40, 16, 4, 4);
        UiPainter.drawTitle(g, clanInventory, botBuffs + quickSlots / 2, pathSteps + 15, 2, 6, 5);
        UiPainter.drawBox(g, botBuffs + 10, top, quickSlots - 20, attributes - headerHeight - headerHeight / 2 - 10, (byte) 0, 4);
        // The clip limits drawing to the list box, so rows scrolled past its edges are cut off.
        g.setClip(Config.centerX - panelWidth / 2, top + 2, panelWidth, attributes - headerHeight - headerHeight / 2 - 14);
        if (chest != null) {
            // The translation shifts drawing up by the scroll offset, so rows can be positioned in
            // unscrolled coordinates; it is undone after the loop.
            g.translate(0, -chest.offset);
        }
        for (int index = 0; index < slots.length; index++) {
            // only rows inside the visible scroll window are drawn
            if (chest == null || index / 4 >= chest.offset / lootCount && index / 4 < (chest.offset + lootCount / 2) / lootCount + 4) {
                int centerX = botBuffs + 14 + lootCount / 2 + index % 4 * lootCount + 2;
                int centerY = top + lootCount / 2 + index / 4 * lootCount + 5;
                StaticSlot112 slot = slots[index];
                int frameStyle = 1;
                int labelColor = -8628420;
                // A slot is highlighted when its state is 1, or when it is the current pick.
                if (slot.state == 1 || mode == modePick && selectedIndex == index) {
                    frameStyle = 2;
                    labelColor = -14689466;
                }
                UiPainter.drawSlotFrame(g, centerX - lootCount / 2, centerY - lootCount / 2, lootCount - 4, lootCount - 4, frameStyle);
                if (slot.iconId >= 0) {
                    slot.drawIcon(g, centerX + 3, centerY - 8);
                    // State 2 shows an icon frame in place of the count.
                    if (slot.state == 2) {
                        ChatMessage.icons.drawFrame(4, centerX - 9, centerY - 8, 0, 3, g);
                    } else {
                        Fonts.numberFont.drawString(g, String.valueOf(slot.count), centerX - 13, centerY - 12, 2);
                    }
                    g.setColor(labelColor);
                    g.fillRoundRect(centerX - lootCount / 2 + 2, centerY + lootCount / 2 - 15, lootCount - 8, 10, 4, 4);
                    Fonts.smallFont.drawString(g, slot.name, centerX - 2, centerY + lootCount / 2 - 16, 2);
                }
            }
        }
        if (chest != null) {
            g.translate(0, chest.offset);
        }
        UiManager.resetClip(g);
        // Menu items are painted after the clip is reset, so they are not cut by the list area.
        for (int i = 0; i < pathState.size(); i++) {
            MenuItem item = (MenuItem) pathState.get(i);
            item.paint(g, item.posX, item.posY);
        }
    }

    public final void update() {
        if (chest != null) {
            chest.update();
        }
        if (closing) {
            animateClose();
            return;
        }
        animate();
        if (UiManager.hasSoftKeys()) {
            handleKeys();
        }
        handlePointer();
    }

    public final void handleKeys() {
        if (chest != null) {
            if (UiManager.isKeyPressed(1)) {
                UiManager.clearKey(1);
                // Scrolling steps from targetOffset rather than offset, so repeated presses keep
                // adding up while an earlier scroll is still animating.
                chest.scrollTo(chest.targetOffset - UiManager.scrollStep);
            } else if (UiManager.isKeyPressed(3)) {
                UiManager.clearKey(3);
                chest.scrollTo(chest.targetOffset + UiManager.scrollStep);
            }
        }
        if (mode == modePick) {
            if (UiManager.isKeyPressed(0)) {
                UiManager.clearKey(0);
                // Key 0 moves the selection left and stops at 0. From -1, the next check sets it
                // to 0.
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
            } else if (UiManager.isKeyPressed(2)) {
                UiManager.clearKey(2);
                // Key 2 moves the selection right and stops at the last slot. From -1, it moves to
                // 0 when any slot exists.
                if (selectedIndex < slots.length - 1) {
                    selectedIndex++;
                }
            }
        }
        handleSoftKeys();
    }

    public final void handlePointer() {
        if (chest != null) {
            chest.handleDrag();
        }
        if (mode == modePick) {
            int top = pathSteps + headerHeight + 10;
            for (int index = 0; index < slots.length; index++) {
                // Hit boxes repeat the painted grid shifted by the scroll offset, and a later slot
                // overlapping the pointer wins.
                if (UiManager.isPointerIn(botBuffs + 14 + index % 4 * lootCount + 2, top + index / 4 * lootCount + 5 - (chest != null ? chest.offset : 0), lootCount, lootCount)) {
                    selectedIndex = index;
                }
            }
        }
        super.handlePointer();
    }

    public static void clears() {
        modeView = 0;
        modePick = 0;
    }
}
