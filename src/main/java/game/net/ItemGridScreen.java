/*
 * A pop-up grid that shows items four to a row, either as a plain list or as a picker that sends
 * an item-use request for a hero. init must run first: it sizes and centres the window from the
 * item count, builds the scroll bar when there are many rows, and creates the confirm and close
 * buttons. paint, handleInput and handleTouch all derive cell positions from the same spriteIndex,
 * offsetY, cellSize and scroll offset. The highlighted index lives in status, and handleCommand
 * reads it, going through a confirmation dialog before the request is sent.
 */
package game.net;

import game.net.com.silvershield.onepiece.GameMidlet;

public final class ItemGridScreen
extends PartyWindow {
    private Item3[] items;
    /** 标题高度 (px) */
    private int titleHeight = 22;
    /** 关联角色 */
    private Hero player;
    /** 道具列表mode */
    private static byte viewMode = 0;
    /** 选择mode (可选中道具) */
    private static byte editMode = 1;

    static {
        Static.regClass(99);
        ItemGridScreen.cinitclone();
    }

    /**
     * Gives the two mode constants their working values. The static block calls it, and clears()
     * later overwrites them.
     */
    public static void cinitclone() {
        viewMode = 0;
        editMode = 1;
    }

    /**
     * @param mode     道具列表 (viewMode=0) 或选择 (editMode=1)
     * @param title   — 显示文字
     * @param items   — 物品/道具条目数组
     * @param selectedIdx 未使用
     * @param confirmLabel  — 显示文字
     * @param player     — 角色对象
     */
    public final void init(byte mode, String title, Item3[] items, byte selectedIdx, String confirmLabel, Hero player) {
        // selectedIdx is never read. status always starts at -1, so no cell is highlighted until
        // the player picks one.
        this.mode = mode;
        this.items = items;
        this.item = title;
        this.player = player;
        cellSize = 46;
        titleHeight = 22;
        size = 212;
        if (size > ScreenInfo.screenWidth) {
           size = ScreenInfo.screenWidth;
        }
        // Fewer than four items shrink the width to fit one row, e.g. 3 items give 3*46+28 = 166.
        if (items.length < 4) {
           size = items.length * 46 + 28;
        }
        // One row per four items plus one row for the title, capped at 200. For example, 9 items
        // give (8/4+2)*46+5 = 189, and 16 items give 235, which is capped to 200.
        height = ((items.length - 1) / 4 + 2) * 46 + 5;
        if (height > 200) {
           height = 200;
        }
        screenletIndex = size;
        spriteIndex = ScreenInfo.centerX - size / 2;
        offsetY = ScreenInfo.centerY - height / 2 - 5;
        // A scroll bar appears only with twelve or more items. For 16 items the view is
        // 200-22-11-10 = 157 high, and the scroll range is 4*46-(157-5) = 32.
        if (items.length / 4 >= 3) {
           int n2 = height - titleHeight - titleHeight / 2 - 10;
           others = new ScrollBar(spriteIndex, titleHeight + 10, size, n2, 0, 0, ((items.length - 1) / 4 + 1) * cellSize - (n2 - 5), false);
        }
        GameButton p = new GameButton(confirmLabel, 14, 0, this);
        cards.add(p);
        // The close button sends command 10 in list mode and -1 in select mode.
        container = new GameButton(Texts.closeLabel, 10, this);
        if (mode == editMode) {
           container = new GameButton(Texts.closeLabel, -1, this);
        }
        cards.add(container);
        if (Config.hasTouchScreen()) {
           leftButton = p;
           rightButton = container;
           // On touch screens the close button becomes the right soft key. The wrapped copy
           // returned by stringEffect replaces container, and the corner placement below applies
           // to that copy.
           container = UiPainter.stringEffect(container, 2);
        }
        if (Config.showCornerButton) {
           container.init(spriteIndex + size - 20, offsetY + 19, Assets.cornerAlign, "");
        }
        UiPainter.stringEffect(p, 0);
        // typesHandler holds the frame width that paint and the clip use.
        typesHandler = size;
        status = -1;
    }

    public final void handleCommand(int command, int parameter) {
        switch (command) {
            case 14: {
                // In list mode the button's parameter is sent directly as the selection. In select
                // mode a valid status must exist before the confirm dialog opens.
                if (mode == 0) {
                    RequestManager.getInstance().sendSelect((byte)parameter);
                    break;
                }
                if (mode != editMode) break;
                if (status < 0 || status > items.length - 1) {
                    Config.getFade(Texts.selectItemHint);
                    return;
                }
                String[] args = new String[]{items[status].name, player.label};
                CommandList commands = new CommandList();
                commands.add(new GameButton(Texts.okLabel, 16, this));
                // The dialog's OK button sends command 16 back to this screen, which performs the
                // actual use request.
                Config.showDialog(GameMidlet.format(Texts.itemConfirmFormat, args), commands, true);
                break;
            }
            case 16: {
                if (player != null) {
                    // status is narrowed to a byte, so the index must stay below 128 to arrive
                    // unchanged.
                    RequestManager.getInstance().sendItemUse(player.id, player.serverId, (byte)status);
                }
                Config.closeDialog();
                break;
            }
            default: {
                super.handleCommand(command, parameter);
            }
        }
    }

    public final void paint(GameGraphics g) {
        drawFrame(g, ScreenInfo.centerX - typesHandler / 2, offsetY, typesHandler, height, 0);
        Config.drawOverlay(g);
        int n = offsetY + titleHeight + 10;
        g.setColor(-805042);
        g.fillRoundRect(spriteIndex + 20, offsetY + 12, size - 40, 16, 4, 4);
        UiPainter.drawText(g, item, spriteIndex + size / 2, offsetY + 15, 2, 6, 5);
        UiPainter.drawPanel(g, spriteIndex + 10, n, size - 20, height - titleHeight - titleHeight / 2 - 10, (byte)0, 4);
        // The clip keeps scrolled cells inside the panel. The translate shifts the grid up by the
        // scroll offset and is undone after the loop.
        g.setClip(ScreenInfo.centerX - typesHandler / 2, n + 2, typesHandler, height - titleHeight - titleHeight / 2 - 14);
        if (others != null) {
            g.translate(0, -others.offset);
        }
        int n2 = 0;
        while (n2 < items.length) {
            // 只绘制滚动区域内可见的行
            if (others == null || n2 / 4 >= others.offset / cellSize && n2 / 4 < (others.offset + cellSize / 2) / cellSize + 4) {
                // Cell centre. Column c sits at spriteIndex+39+c*46, and row r at the panel top
                // plus 28+r*46.
                int n3 = spriteIndex + 14 + cellSize / 2 + n2 % 4 * cellSize + 2;
                int n4 = n + cellSize / 2 + n2 / 4 * cellSize + 5;
                Item3 p = items[n2];
                int n5 = 1;
                int n6 = -8628420;
                // Items of type 1 and the selected cell get the alternate fill colour and the
                // thicker slot style 2.
                if (p.type == 1 || mode == editMode && status == n2) {
                    n6 = -14689466;
                    n5 = 2;
                }
                UiPainter.drawSlot(g, n3 - cellSize / 2, n4 - cellSize / 2, cellSize - 4, cellSize - 4, n5);
                // An item with a negative sprite index draws only an empty slot. Type 2 shows a
                // marker icon in place of the count.
                if (p.sprites >= 0) {
                    p.drawIcon(g, n3 + 3, n4 - 8);
                    if (p.type == 2) {
                        PartyWindow.gridX.drawIcon(4, n3 - 9, n4 - 8, 0, 3, g);
                    } else {
                        String string = p.amount + "";
                        StringUtil.font.drawString(g, string, n3 - 13, n4 - 12, 2);
                    }
                    g.setColor(n6);
                    g.fillRoundRect(n3 - cellSize / 2 + 2, n4 + cellSize / 2 - 15, cellSize - 8, 10, 4, 4);
                    StringUtil.nameFont.drawString(g, p.name, n3 - 2, n4 + cellSize / 2 - 16, 2);
                }
            }
            ++n2;
        }
        if (others != null) {
            g.translate(0, others.offset);
        }
        Config.drawOverlay(g);
        n2 = 0;
        while (n2 < cards.size()) {
            GameButton p = (GameButton)cards.get(n2);
            p.draw(g, p.posX, p.posY);
            ++n2;
        }
    }

    public final void update() {
        // The scroll bar keeps updating while the window closes. Input, however, is skipped until
        // closing ends.
        if (others != null) {
            others.update();
        }
        if (closing) {
            doClosing();
            return;
        }
        setAlpha();
        if (Config.hasTouchScreen()) {
            handleInput();
        }
        handleTouch();
    }

    public final void handleInput() {
        if (others != null) {
            if (Config.check(1)) {
                Config.clear(1);
                // Flags 1 and 3 scroll by tickCount. Flags 0 and 2 move the selection within 0 to
                // items.length-1, and moving back from -1 selects 0.
                others.setOffset(others.scroll - Config.tickCount);
            } else if (Config.check(3)) {
                Config.clear(3);
                others.setOffset(others.scroll + Config.tickCount);
            }
        }
        if (mode == editMode) {
            if (Config.check(0)) {
                Config.clear(0);
                if (status > 0) {
                    status += -1;
                }
                if (status == -1) {
                    status = 0;
                }
            } else if (Config.check(2)) {
                Config.clear(2);
                if (status < items.length - 1) {
                    status += 1;
                }
            }
        }
        handleSoftKeys();
    }

    public final void handleTouch() {
        if (others != null) {
            others.handleTouch();
        }
        if (mode == editMode) {
            int n = offsetY + titleHeight + 10;
            if (others != null) {
                n -= others.offset;
            }
            int n3 = 0;
            while (n3 < items.length) {
                // The hit box equals the slot drawn by paint, shifted by the scroll offset. If
                // several boxes contain the pointer, the last one wins.
                if (Config.isPointerIn(spriteIndex + 14 + n3 % 4 * cellSize + 2, n + n3 / 4 * cellSize + 5, cellSize, cellSize)) {
                    status = n3;
                }
                ++n3;
            }
        }
        super.handleTouch();
    }

    /**
     * Both mode constants become 0. They keep that value until cinitclone runs again.
     */
    public static void clears() {
        viewMode = 0;
        editMode = 0;
    }
}
