package unnamed;

/** The skin upgrade window: the player's skins and gems, the slots of EquipSlots, the money and the server's result. */
public final class UpgradeData extends ClientFlags {

    public static UpgradeData instance;

    public static ItemList skinList;

    public static ItemList gemList;

    public static int gold;

    public static short gems;

    public static int coins;

    public String message;

    /** 1 when message is a success, 2 a failure, 0 while waiting. */
    public int resultState;

    public byte luckValue;


    static {
        Static.regClass(91);
        cinitclone();
    }

    public UpgradeData(byte mode, int selected, ItemList skins, ItemList gems) {
        this.mode = mode;
        this.selected = selected;
        skinList = skins;
        gemList = gems;
        rowHeight = 34;
        dialogWidth = 200;
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        dialogHeight = 170;
        bodyWidth = dialogWidth;
        frameWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }

    /** The money the upgrade costs (gold, gems, coins), shown under the slots. */
    public static void setMoney(int gold, short gems, int coins) {
        UpgradeData.gold = gold;
        UpgradeData.gems = gems;
        UpgradeData.coins = coins;
    }


    /** A slot changed: the previous result no longer applies. */
    public void updateSlots() {
        message = null;
        resultState = 0;
    }

    /** The money or luck changed: the window is drawn again. */
    public void updateInfo() {
        GameClient.refreshData();
    }

    /** Action 15 confirms the upgrade the server asked about. */
    public void handleMenuAction(int action, int arg) {
        if (action == 15) {
            MapView.getInstance().sendSkinUpgrade((byte) 2);
            GameClient.hideMenus();
        } else {
            super.handleMenuAction(action, arg);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        int size = rowHeight - 4;
        for (int i = 0; i < EquipSlots.slots.length; i++) {
            int x = dialogX + 6 + (i % 3) * rowHeight;
            int y = dialogY + 26 + (i / 3) * rowHeight;
            g.g.setColor(0x6B4A22);
            g.g.drawRect(x, y, size, size);
            GameObject item = EquipSlots.slots[i];
            if (item != null && item.name != null) {
                g.g.setColor(0xFFFFFF);
                g.g.drawString(item.name, x + 2, y + 2, 0);
            }
        }
        int y = dialogY + dialogHeight - 50;
        g.g.setColor(0xFFFFFF);
        g.g.drawString(gold + " / " + gems + " / " + coins + "  +" + luckValue + "%", dialogX + 8, y, 0);
        if (message != null) {
            g.g.setColor(resultState == 2 ? 0xFF6060 : 0xFFFFFF);
            g.g.drawString(message, dialogX + 8, y + 16, 0);
        }
    }

    public static void cinitclone() {
        instance = null;
        skinList = new ItemList();
        gemList = new ItemList();
        gold = 0;
        gems = 0;
        coins = 0;
    }

    public static void clears() {
        instance = null;
        skinList = null;
        gemList = null;
        gold = 0;
        gems = 0;
        coins = 0;
    }
}
