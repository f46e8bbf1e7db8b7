package unnamed;

/** The game screen's HUD: player header and bars, target and boss bars, skill and quick bars, touch controls, notices, chat lines and banner. */
public final class Arena {

    // Ticks of the HUD's opening animation; counts down to -5.
    public static int animTicks;

    // The banner shown at the top, or null.
    public static String banner;

    public static int bannerTicks;

    public static int bannerWidth;

    public static Fonts bannerFont;

    // Recent chat lines, newest first.
    public static ItemList chatLog;

    // Ticks the newest chat lines stay shown.
    public static int messageTicks;

    public static CharInfo markerImage;

    // Touch control layout (0 or 1), saved as SUB_TYPETOUCH.
    public static byte touchType;

    public static ItemList notices;

    // Touch controls: direction pad centre and fire button.
    public static int padX;

    public static int padY;

    public static int padRadius;

    public static int fireX;

    public static int fireY;

    private static int savedX;

    private static int savedY;

    // The parts shown by this HUD: main (header and bars) or spectator.
    public boolean spectator;

    static {
        Static.regClass(64);
        cinitclone();
    }

    // Drawing of the HUD is in screen coordinates: begin drops the camera translation, end restores it.
    private static void begin(Graphics g) {
        savedX = g.g.getTranslateX();
        savedY = g.g.getTranslateY();
        g.translate(-savedX, -savedY);
    }

    private static void end(Graphics g) {
        g.translate(savedX, savedY);
    }

    /** Reads the saved touch layout again. */
    public static void reloadControls() {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("SUB_TYPETOUCH", true);
            if (store.getNumRecords() > 0) {
                touchType = store.getRecord(1)[0];
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** Places the touch controls for the layout: layout 0 pad on the left, 1 on the right. */
    public static void layoutControls() {
        padRadius = 30;
        padY = ScreenSize.height - padRadius - 30;
        fireY = padY;
        if (touchType == 0) {
            padX = padRadius + 6;
            fireX = ScreenSize.width - 36;
        } else {
            padX = ScreenSize.width - padRadius - 6;
            fireX = 36;
        }
    }

    public static void showNotice(String text, Fonts font) {
        notices.add(new Object[]{text, font, new int[]{60}});
    }

    public static void updateNotices() {
        for (int i = 0; i < notices.size(); i++) {
            int[] ticks = (int[]) ((Object[]) notices.get(i))[2];
            if (--ticks[0] <= 0) {
                notices.removeAt(i);
                i--;
            }
        }
    }

    /**
     * The notices, newest lowest, at a quarter of the screen height (top) or above the bottom bars.
     * The game screen draws its HUD after them in screen coordinates, so the camera translation is not put back.
     */
    public static void paintNotices(Graphics g, boolean top) {
        begin(g);
        int y = top ? ScreenSize.height / 4 : ScreenSize.height - 60;
        for (int i = 0; i < notices.size(); i++) {
            Object[] n = (Object[]) notices.get(i);
            ((Fonts) n[1]).drawString(g, (String) n[0], ScreenSize.centerX, y, 2);
            y += ((Fonts) n[1]).height() + 2;
        }
    }

    public static void updateMessages() {
        if (messageTicks > 0) {
            messageTicks--;
        }
        while (chatLog.size() > 20) {
            chatLog.removeAt(chatLog.size() - 1);
        }
    }

    /** The three newest chat lines over the bottom bar while new. */
    public static void paintMessages(Graphics g) {
        if (chatLog.size() == 0) {
            return;
        }
        if (messageTicks == 0 && chatLog.get(0) != lastShown) {
            lastShown = chatLog.get(0);
            messageTicks = 100;
        }
        if (messageTicks == 0) {
            return;
        }
        begin(g);
        int lineH = Fonts.font.height() + 1;
        int y = ScreenSize.height - 50 - 3 * lineH;
        for (int i = Math.min(2, chatLog.size() - 1); i >= 0; i--) {
            Resources.drawText(g, String.valueOf(chatLog.get(i)), 3, y, 0);
            y += lineH;
        }
        end(g);
    }

    private static Object lastShown;

    public static void updateBanner() {
        if (banner != null && --bannerTicks <= 0) {
            banner = null;
        }
    }

    public static void updateAnim() {
        animTicks--;
    }

    /** The walking target of the player, a cross on the ground. */
    public static void paintGround(Graphics g) {
        PlayerCharacter p = GameScreen.player;
        if (p != null && (p.destX != p.x || p.destY != p.y)) {
            g.setColor(0xFFFFFF);
            g.fillRect(p.destX - 3, p.destY, 7, 1);
            g.fillRect(p.destX, p.destY - 3, 1, 7);
        }
    }

    /** A bar of value out of max: type 1 health (red), 2 mana (blue), else yellow; color -1 takes the type's colour. */
    public static void paintBar(Graphics g, byte type, int value, int max, int x, int y, int labelWidth, int height, int width, int color,
            boolean showText, int textColor, boolean vertical, int extra) {
        if (color == -1) {
            color = type == 1 ? 0xE02020 : (type == 2 ? 0x2060E0 : 0xE0C020);
        }
        g.setColor(0x202020);
        g.fillRect(x, y, width, height);
        int fill = max > 0 ? Math.max(0, Math.min(value, max)) * (vertical ? height : width) / max : 0;
        g.setColor(color);
        if (vertical) {
            g.fillRect(x, y + height - fill, width, fill);
        } else {
            g.fillRect(x, y, fill, height);
        }
        if (showText) {
            Fonts.font.drawString(g, value + "/" + max, x + width / 2, y + height / 2 - Fonts.font.height() / 2, 2);
        }
    }

    public static void paintProgress(Graphics g, int value, int max, int x, int y, int width, int height, int textColor) {
        begin(g);
        paintBar(g, (byte) 3, value, max, x, y, 0, height, width, -1, true, textColor, false, 0);
        end(g);
    }

    /** The touch pad and fire button. */
    public static void paintControls(Graphics g) {
        if (!GameClient.isTouch) {
            return;
        }
        begin(g);
        g.fillOverlayRect(padX - padRadius, padY - padRadius, padRadius * 2, padRadius * 2, 0x60FFFFFF);
        g.fillOverlayRect(fireX - 16, fireY - 16, 32, 32, 0x80FFC040);
        end(g);
    }

    /** The bar of the player's skills along the bottom, cooling ones dimmed. */
    public static void paintSkillBar(Graphics g, int x, int y) {
        begin(g);
        ItemList slots = PlayerCharacter.skillSlots;
        int size = 20;
        int left = ScreenSize.centerX - slots.size() * (size + 2) / 2 + x;
        int top = ScreenSize.height - size - 4 + y;
        for (int i = 0; i < slots.size(); i++) {
            SkillSlot slot = (SkillSlot) slots.get(i);
            Resources.drawPanel(g, left + i * (size + 2), top, size, size);
            Resources.iconSheet.drawFrame(slot.skillId, left + i * (size + 2) + size / 2, top + size / 2, 0, 3, g);
            if (slot.cooldown > 0) {
                slot.cooldown--;
                g.fillOverlayRect(left + i * (size + 2), top, size, size * slot.cooldown / Math.max(1, slot.cooldownMax), 0xA0000000);
            }
        }
        end(g);
    }

    /** The quick bar down the left edge (the boss gauges take the right): the player's hotkeys, each with the number key that fires it. */
    public static void paintQuickBar(Graphics g) {
        begin(g);
        int n = Math.min(PlayerCharacter.hotkeys.length, GameClient.QUICK_KEYS.length());
        int size = 16;
        for (int i = 0; i < n; i++) {
            Resources.drawPanel(g, 2, 40 + i * (size + 2), size, size);
            Resources.iconSheet.drawFrame(PlayerCharacter.hotkeys[i], 2 + size / 2, 40 + i * (size + 2) + size / 2, 0, 3, g);
            Fonts.font.drawString(g, GameClient.QUICK_KEYS.substring(i, i + 1), size + 6, 40 + i * (size + 2) + 2, 0);
        }
        end(g);
    }

    /** The player's hp and mp bars under the header. */
    public static void paintStatus(Graphics g) {
        begin(g);
        PlayerCharacter p = GameScreen.player;
        paintBar(g, (byte) 1, p.hp, p.maxHp, 3, 18 + GameScreen.hudOffsetY, 0, 4, 60, -1, false, 0, false, 0);
        paintBar(g, (byte) 2, p.mp, p.maxMp, 3, 23 + GameScreen.hudOffsetY, 0, 4, 60, -1, false, 0, false, 0);
        end(g);
    }

    /** The header at x, y: the player's name with details (and the hp and mp numbers), else the map's name (the banner's place at the top); the banner takes its place when set. */
    public static void paintHeader(Graphics g, int x, int y, boolean details, Fonts font) {
        begin(g);
        String text = banner != null ? banner : details ? GameScreen.player.name : EnterText.text;
        font.drawString(g, text, details ? x : x + bannerWidth / 2, y, details ? 0 : 2);
        if (details && banner == null) {
            PlayerCharacter p = GameScreen.player;
            Fonts.font.drawString(g, p.hp + "/" + p.maxHp + " " + p.mp + "/" + p.maxMp, x + 66, y + 14, 0);
        }
        end(g);
    }

    /** Duel: both fighters' names and hp bars on either side of the top. */
    public static void paintDuel(Graphics g, Actor a, Actor b) {
        begin(g);
        int w = ScreenSize.width / 2 - 8;
        if (a != null) {
            Resources.drawText(g, a.name, 4, 2, 0);
            paintBar(g, (byte) 1, a.hp, a.maxHp, 4, 16, 0, 5, w, -1, false, 0, false, 0);
        }
        if (b != null) {
            Resources.drawText(g, b.name, ScreenSize.width - 4, 2, 1);
            paintBar(g, (byte) 1, b.hp, b.maxHp, ScreenSize.width - 4 - w, 16, 0, 5, w, -1, false, 0, false, 0);
        }
        end(g);
    }

    /** Watching: the name of the watched actor. */
    public static void paintSpectator(Graphics g) {
        begin(g);
        Actor a = GameScreen.spectatedActor;
        Resources.drawText(g, a != null ? a.name : GameConstants.watchTitle, ScreenSize.centerX, 4, 2);
        end(g);
    }

    /** The HUD body: the target's name and hp bar at the top right. */
    public void paint(Graphics g) {
        Actor t = GameScreen.target;
        if (spectator || t == null) {
            return;
        }
        begin(g);
        Resources.drawText(g, t.name, ScreenSize.width - 4, 2 + GameScreen.hudOffsetY, 1);
        paintBar(g, (byte) 1, t.hp, t.maxHp, ScreenSize.width - 64, 16 + GameScreen.hudOffsetY, 0, 4, 60, -1, false, 0, false, 0);
        end(g);
    }

    /** Over everything: the opening fade of the HUD while animTicks runs. */
    public void paintTop(Graphics g) {
        if (animTicks <= 0) {
            return;
        }
        begin(g);
        g.fillOverlayRect(0, 0, ScreenSize.width, ScreenSize.height, Math.min(255, animTicks * 20) << 24);
        end(g);
    }

    /** Ends the frame: drops the camera and shake translation. */
    public void paintFinal(Graphics g) {
        g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
    }

    public void resetMain() {
        spectator = false;
        animTicks = 5;
        layoutControls();
    }

    public void resetSpectator() {
        spectator = true;
        animTicks = 5;
    }

    public static void cinitclone() {
        chatA = new ChatTarget();
        chatB = new ChatTarget();
        chatOffsetX = 0;
        chatOffsetY = 0;
        chatMode = 0;
        animTicks = 0;
        banner = null;
        bannerTicks = 0;
        bannerWidth = 120;
        bannerFont = Fonts.titleFont;
        chatLog = new ItemList();
        messageTicks = 0;
        markerImage = null;
        touchType = 0;
        notices = new ItemList();
        lastShown = null;
        partyActive = false;
        selected = -1;
        timeout = 0;
        lobby = null;
        roster = null;
        queue = null;
        current = null;
        flashTimer = 0;
        flashType = 0;
        loaded = false;
        drops = null;
        grid = new byte[8][2];
        friends = new ItemList();
        boundLeft = 0;
        boundTop = 0;
        boundRight = 0;
        boundBottom = 0;
        mode = 0;
    }

    public static void clears() {
        chatA = null;
        chatB = null;
        chatOffsetX = 0;
        chatOffsetY = 0;
        chatMode = 0;
        animTicks = 0;
        banner = null;
        bannerTicks = 0;
        bannerWidth = 0;
        bannerFont = null;
        chatLog = null;
        messageTicks = 0;
        markerImage = null;
        touchType = 0;
        notices = null;
        lastShown = null;
        lobby = null;
        roster = null;
        queue = null;
        current = null;
        flashTimer = 0;
        flashType = 0;
        loaded = false;
        drops = null;
        grid = null;
        friends = null;
        padX = 0;
        padY = 0;
        padRadius = 0;
        fireX = 0;
        fireY = 0;
        savedX = 0;
        savedY = 0;
        partyActive = false;
        selected = 0;
        timeout = 0;
        boundLeft = 0;
        boundTop = 0;
        boundRight = 0;
        boundBottom = 0;
        mode = 0;
    }

    /** The shortcut list is shown (readPartyMembers), the entry selected in it (-1 none) and the ticks it stays. */
    public static boolean partyActive;

    public static int selected;

    public static int timeout;

    /** Chat selection state dropped when a new character loads. */
    public static Object lobby;

    public static Object roster;

    public static Object queue;

    public static Object current;

    /** A HUD tab flashes for flashTimer ticks: 0 the first tab, 1 the second. */
    public static int flashTimer;

    public static int flashType;

    /** Cleared when a trade result arrives. */
    public static boolean loaded;

    /** Adds a system line (in the given text style) to the chat lines. */
    public static void addMessage(String text, EffectSounds style) {
        chatLog.insertAt(text, 0);
    }

    /** An item's count changed: the quick bar showing it is redrawn. */
    public static void play(GameObject item) {
        GameClient.refreshData();
    }

    /** Timed status icons shown on the HUD (20 slots, made on first use). */
    public static ItemDrop[] drops;

    /** Option values the server sets: row i, column 1 is the value. */
    public static byte[][] grid;

    /** The friend list (Friend) the server last sent. */
    public static ItemList friends;

    /** The area the player may move in (map coordinates). */
    public static short boundLeft;

    public static short boundTop;

    public static short boundRight;

    public static short boundBottom;

    /** Map mode byte set by the server (settings message type 4). */
    public static byte mode;

    /** Puts a status icon into the first free slot, or over the slot of the same type. */
    public static void addDrop(ItemDrop drop) {
        if (drops == null) {
            drops = new ItemDrop[20];
        }
        for (int i = 0; i < drops.length; i++) {
            if (drops[i] == null || drops[i].typeId == drop.typeId) {
                drops[i] = drop;
                return;
            }
        }
    }

    /** Drops the chat lines shown over the bar. */
    public static void reset() {
        chatLog.clear();
        messageTicks = 0;
    }

    /** Lays the bar and controls out again (after the HUD offset changed). */
    public static void rebuild() {
        layoutControls();
    }

    /** The two chat targets of the chat packet (kinds 0/2/4/5 and 3), the two counts of kind 1 and the mode of kind 5. */
    public static ChatTarget chatA;

    public static ChatTarget chatB;

    public static int chatOffsetX;

    public static int chatOffsetY;

    public static byte chatMode;

    /** Adds a server notice (its text, in its style) to the chat lines. */
    public static void addServer(MarioArena notice) {
        addMessage(notice.info, notice.style);
    }
}
