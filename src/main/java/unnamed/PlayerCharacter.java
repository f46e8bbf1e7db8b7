package unnamed;

import java.util.Hashtable;

/** The local player: its own equipment and skills, plus the player-wide lists and shortcut banks. */
public class PlayerCharacter extends Actor {

    public static ItemList skillList;

    public static ItemList friendList;

    public static InventorySlot[][] slots;

    public static int activeBank;

    public static boolean hasPending;

    public static long limit;

    /** The player's timed effects keyed by id: BuffDef (type, duration, running counter). */
    public static Hashtable buffs;

    public short equipSlot;

    public short[] equippedIds;

    public short currentSkill;

    public short currentAltSkill;

    static {
        Static.regClass(48);
        cinitclone();
    }

    /** Puts a shortcut into slot index of the active bank. */
    public static void setSlot(int index, SkillUpgrade shortcut, GameObject item) {
        InventorySlot slot = slots[activeBank][index];
        slot.item = shortcut;
        refreshSlots();
    }

    /** Marks the shortcut bar to be redrawn. */
    public static void refreshSlots() {
        GameClient.refreshData();
    }

    public static void cinitclone() {
        mentorPosition = 0;
        selectedMenu = -1;
        skillList = new ItemList();
        buffs = new Hashtable();
        friendList = new ItemList();
        slots = new InventorySlot[3][5];
        for (int i = 0; i < slots.length; i++) {
            for (int j = 0; j < slots[i].length; j++) {
                slots[i][j] = new InventorySlot();
            }
        }
        activeBank = 0;
        hasPending = false;
        limit = 0;
        autoFight = false;
        autoPickup = false;
        busy = false;
        chatChannel = 0;
        eventTitle = "";
        partyMembers = new ItemList();
        partySlot = -1;
        pendingReset = 0;
        petState = 0;
        skillSlots = new ItemList();
        pendingAction = -1;
        shieldBonus = 0;
        attackPower = 0;
        weaponBonus = 0;
        defenseRatio = 0;
        targetState = 0;
        shortcuts = new ItemTemplate[0];
        clanRole = 0;
        cameraMode = 0;
        defaultCameraMode = 0;
        inventory = new ItemList();
        chest = new ItemList();
        clanInventory = new ItemList();
        memberIds = new short[0];
        selectedMember = -1;
        classSkinId = -1;
        pendingRequests = 0;
        slotItems = new short[0];
        eventList = new ItemList();
        pendingTarget = null;
        deathCount = 0;
        ghostMode = false;
        turnPending = 0;
        skillsChanged = false;
        unlockTime = 0L;
        lastExpTime = 0L;
        autoPotion = false;
        targetStateMax = 0;
        lastKeyTag = -1;
        reviveFlag = 0;
        skillPoints = 0;
        stance = 0;
        pendingRange = 0;
        slotKinds = new byte[0];
        slotLevels = new byte[0];
        skillLevels = new int[][] { { 5, 6, 7, 8, 9, 10, 11 }, new int[7] };
        tabNames = new String[6];
        bossReady = false;
        maxInventory = 0;
        maxChest = 0;
        hotkeys = new short[0];
        hpPoints = 0;
        maxHpPoints = 0;
        statusA = 0;
        statusB = 0;
        statusC = 0;
        statusD = 0;
    }

    public static void clears() {
        turnPending = 0;
        skillsChanged = false;
        unlockTime = 0L;
        memberIds = null;
        mentorPosition = 0;
        selectedMenu = 0;
        skillList = null;
        buffs = null;
        friendList = null;
        slots = null;
        autoFight = false;
        autoPickup = false;
        busy = false;
        chatChannel = 0;
        eventTitle = null;
        partyMembers = null;
        partySlot = 0;
        pendingReset = 0;
        petState = 0;
        skillSlots = null;
        pendingAction = 0;
        shieldBonus = 0;
        attackPower = 0;
        weaponBonus = 0;
        defenseRatio = 0;
        targetState = 0;
        shortcuts = null;
        clanRole = 0;
        cameraMode = 0;
        defaultCameraMode = 0;
        inventory = null;
        chest = null;
        clanInventory = null;
        slotItems = null;
        eventList = null;
        pendingTarget = null;
        slotKinds = null;
        slotLevels = null;
        skillLevels = null;
        tabNames = null;
        hotkeys = null;
        activeBank = 0;
        hasPending = false;
        limit = 0L;
        selectedMember = 0;
        classSkinId = 0;
        pendingRequests = 0;
        deathCount = 0;
        ghostMode = false;
        lastExpTime = 0L;
        autoPotion = false;
        targetStateMax = 0;
        lastKeyTag = 0;
        reviveFlag = 0;
        skillPoints = 0;
        stance = 0;
        pendingRange = 0;
        bossReady = false;
        maxInventory = 0;
        maxChest = 0;
        hpPoints = 0;
        maxHpPoints = 0;
        statusA = 0;
        statusB = 0;
        statusC = 0;
        statusD = 0;
    }

    // Options and state of the local player used by the game screen.
    public static boolean autoFight;

    public static boolean autoPickup;

    // While busy (in a scripted scene) the player takes no map commands.
    public static boolean busy;

    public static int chatChannel;

    public static String eventTitle;

    public static ItemList partyMembers;

    public static int partySlot;

    // Bits of resets to do on entering an event map: 1 the player, 2 the summons.
    public static int pendingReset;

    public static int petState;

    public static ItemList skillSlots;

    public boolean autoPilot;

    public int autoState;

    public int fightMode;

    public int tradeSetting;

    public int partySetting;

    /** The bag, the chest (shop type 99) and the clan storage (shop type 110). */
    public static ItemList inventory;

    public static ItemList chest;

    public static ItemList clanInventory;

    private int lastSentX;

    private int lastSentY;

    /** Asks the server to reset the player (type 7 on event maps). */
    public static void applyReset(byte type) {
        MapView.getInstance().requestReset(type);
        pendingReset &= ~1;
    }

    /** Drops the player's summoned actors (kind 10) from the map. */
    public static void clearSummons() {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Actor actor = (Actor) GameScreen.players.get(i);
            if (actor.kind == 10 && GameScreen.player != null && actor.ownerId == GameScreen.player.id) {
                actor.removed = true;
            }
        }
        pendingReset &= ~2;
    }

    /** Uses the target: another player's commands are shown, anything else is talked to or attacked. */
    public void interact() {
        Actor t = GameScreen.target;
        if (t == null) {
            return;
        }
        if (t.kind != 0) {
            MapView.getInstance().requestTarget((byte) 1, t.id);
            return;
        }
        GameScreen s = GameClient.gameScreen;
        ActionMenuEntry[] commands = { GameScreen.targetInfoCmd, s.requestCmd, s.privateChatCmd, s.interactWithCmd, s.tradeCmd, s.inviteCmd,
                s.followCmd, s.inspectCmd, s.petInspectCmd, s.detailsCmd, s.challengeCmd, s.lockChatCmd, s.reportCmd };
        ItemList menu = new ItemList();
        for (int i = 0; i < commands.length; i++) {
            menu.add(commands[i]);
        }
        GameClient.menus.show(menu, 2, t.name);
    }

    /** Makes actor the target (another player is also the selected one); the centre key then uses it. */
    public static void pick(Actor actor) {
        GameScreen.target = actor;
        GameScreen.player.setTarget(actor);
        if (actor.kind == 0) {
            GameScreen.selected = actor;
        }
        GameClient.gameScreen.centerSoftKey = GameClient.gameScreen.interactCmd;
    }

    /** The nearest player, monster or NPC (kinds 0 to 2, those the screen marks) within 48 pixels, else null. */
    private Actor nearest() {
        Actor best = null;
        int bestDistance = 49;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Actor a = (Actor) GameScreen.players.get(i);
            int d = distance(x, y, a.x, a.y);
            if (a != this && !a.isDead() && a.kind >= 0 && a.kind <= 2 && d < bestDistance) {
                best = a;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Makes the skill slots from the skill group the server keeps under the player's id (handleSkillList). */
    public static void loadSkills() {
        SkillGroup group = (SkillGroup) Cache.skillGroups.get("" + GameScreen.player.id);
        if (group == null) {
            return;
        }
        skillSlots.clear();
        for (int i = 0; i < group.entries.length; i++) {
            SkillSlot slot = new SkillSlot();
            slot.skillId = group.entries[i].id;
            skillSlots.add(slot);
        }
    }

    /** Fires quick bar entry index: the player's skill with that hotkey id, when it is ready. */
    public static void useQuickSlot(int index) {
        for (int i = 0; i < skillSlots.size() && index < hotkeys.length; i++) {
            SkillSlot slot = (SkillSlot) skillSlots.get(i);
            if (slot.skillId == hotkeys[index] && slot.cooldown == 0) {
                slot.use();
                return;
            }
        }
    }

    /** Walks with the direction keys (sending the new position every 24 pixels) and uses the target with fire. */
    public void handleInput() {
        if (busy || isDead() || GameClient.menus.visible || GameClient.menuBar.visible) {
            return;
        }
        int dx = 0;
        int dy = 0;
        if (GameClient.keyHeld[GameClient.KEY_LEFT]) {
            dx = -speed;
        } else if (GameClient.keyHeld[GameClient.KEY_RIGHT]) {
            dx = speed;
        } else if (GameClient.keyHeld[GameClient.KEY_UP]) {
            dy = -speed;
        } else if (GameClient.keyHeld[GameClient.KEY_DOWN]) {
            dy = speed;
        }
        if (dx != 0 || dy != 0) {
            destX = x + dx;
            destY = y + dy;
            if (GameClient.map != null) {
                destX = Math.max(0, Math.min(destX, GameClient.map.columns * 24 - 1));
                destY = Math.max(0, Math.min(destY, GameClient.map.rows * 24 - 1));
            }
            if (Math.abs(destX - lastSentX) >= 24 || Math.abs(destY - lastSentY) >= 24) {
                lastSentX = destX;
                lastSentY = destY;
                MapView.getInstance().sendMove(destX, destY);
            }
        }
        // Fire picks the nearest actor in reach when it is not the target yet, else uses the target.
        if (GameClient.isKeyPressed(GameClient.KEY_FIRE)) {
            Actor near = nearest();
            if (near != null && near != GameScreen.target) {
                GameClient.clearKey(GameClient.KEY_FIRE);
                pick(near);
            } else if (GameScreen.target != null) {
                GameClient.clearKey(GameClient.KEY_FIRE);
                interact();
            }
        }
        for (int i = 0; i < GameClient.QUICK_KEYS.length(); i++) {
            if (GameClient.isKeyPressed(GameClient.KEY_QUICK + i)) {
                GameClient.clearKey(GameClient.KEY_QUICK + i);
                useQuickSlot(i);
            }
        }
    }

    /** Starts the timed effect id for ms milliseconds; an effect already running restarts only when restart is set. */
    public static void startTimer(short id, int ms, boolean restart, byte type) {
        BuffDef b = (BuffDef) buffs.get("" + id);
        if (b == null) {
            b = new BuffDef();
            buffs.put("" + id, b);
        } else if (!restart) {
            return;
        }
        b.type = type;
        b.duration = ms;
        b.counter = 0;
    }

    public static byte mentorPosition;

    public static int selectedMenu;

    /** The player's attributes (type and value pairs) from the server. */
    public ItemList attributes = new ItemList();

    public int coins;

    /** The two stat values sent with the coins. */
    public int[] position = new int[2];

    public byte requestMode;

    /** True while the player is in an event map. */
    public boolean inEvent;

    /** The pending list request (-1 none). */
    public static int pendingAction;

    /** Bonus values: attribute 25, attack, weapon and defense ratio. */
    public static short shieldBonus;

    public static short attackPower;

    public static short weaponBonus;

    public static short defenseRatio;

    /** 0 until the first timer value for the player arrives, then 1. */
    public static int targetState;

    /** The character data table (one entry per shortcut) with their values. */
    public static ItemTemplate[] shortcuts;

    /** The player's role in the clan. */
    public static byte clanRole;

    public static int cameraMode;

    public static int defaultCameraMode;

    /** The bonus values changed: the player's stats and the screens showing them are refreshed. */
    public static void updateBonus() {
        if (GameScreen.player != null) {
            GameScreen.player.refreshStats();
        }
        GameClient.refreshData();
    }

    /** The shortcut list the server sent (readPartyMembers) and the entry chosen in it, -1 for none. */
    public static short[] memberIds;

    public static int selectedMember;

    /** The skin id of the player's class: that skin is listed as rare in the skin upgrade window. */
    public static short classSkinId;

    /** Requests sent and not yet answered; auto-fight waits while any is pending. */
    public static int pendingRequests;

    /** Stops the player where it stands. */
    public void stopAction() {
        destination = null;
        actionState = 0;
    }

    /** Character data (loadCharacterData) and the bag/chest state (applyItemUpdate). */
    public static short[] slotItems;

    public static ItemList eventList;

    public static Object pendingTarget;

    public static int deathCount;

    public static boolean ghostMode;

    public static long lastExpTime;

    public static boolean autoPotion;

    public static int targetStateMax;

    public static int lastKeyTag;

    public static int reviveFlag;

    public static short skillPoints;

    public static byte stance;

    public static short pendingRange;

    public static byte[] slotKinds;

    public static byte[] slotLevels;

    /** Row 0 the attribute types of the six stat lines, row 1 their values. */
    public static int[][] skillLevels;

    /** The stat lines built from skillLevels. */
    public static String[] tabNames;

    /** Set while the bag is full. */
    public static boolean bossReady;

    public static short maxInventory;

    public static short maxChest;

    public static short[] hotkeys;

    public static short hpPoints;

    public static short maxHpPoints;

    public static byte statusA;

    public static byte statusB;

    public static short statusC;

    public static short statusD;

    public short strength;

    public short agility;

    public short intellect;

    public short vitality;

    public int experience;

    public boolean loaded;

    public int gold;

    public ItemList equipList = new ItemList();

    public int expMax;

    public int honor;

    public int fame;

    public byte classType;

    public Object lastAction;

    public GameObject currentScene;

    public GameObject tutorialStep;

    public static void setTargetState(boolean on) {
    }

    /** Runs the entry script of a map change: the player faces script's way and walks to x, y. */
    public void triggerScript(byte script, short x, short y) {
        direction = script;
        destX = x;
        destY = y;
        scripted = true;
    }

    /** Set while the entry script's walk runs; the held map change is entered when it ends. */
    public boolean scripted;

    public void update() {
        super.update();
        if (scripted && x == destX && y == destY) {
            scripted = false;
            PacketDispatcher.resumeScriptedEntry();
        }
    }

    /** Steps left of the scripted walk on scrolling maps (type 5). */
    public static int turnPending;

    /** Set when a skill of the list still waits to be learned or unlocked (the list is flagged). */
    public static boolean skillsChanged;

    /** Time (GameClient.now) before which skills of types 3 and 6 stay locked. */
    public static long unlockTime;
}
