package unnamed;

/** Player-wide state kept from server messages: quests, the party member list and the ranking rows. */
public final class GameState {

    public static ItemList questList;

    public static Quest activeQuest;

    public static int ownerId;

    /** The ranking rows (ShopEntry) and the id of the list they belong to. */
    public static ItemList maxLevelAttributes;

    public static short questFlag;

    /** Equipment shown per slot, set and cleared by the server. */
    public static EquipItem2[] equipped;

    public static int phase;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
        questList = new ItemList();
        activeQuest = null;
        ownerId = -1;
        maxLevelAttributes = new ItemList();
        questFlag = 0;
        equipped = new EquipItem2[32];
        phase = 0;
    }

    public static void clears() {
        questList = null;
        activeQuest = null;
        maxLevelAttributes = null;
        equipped = null;
        ownerId = 0;
        questFlag = 0;
        phase = 0;
    }
}
