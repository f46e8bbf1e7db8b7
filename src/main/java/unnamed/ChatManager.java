package unnamed;

/** A listed person (friend, party member, ranking row): id, name, looks and position; also posts their requests. */
public final class ChatManager implements MenuListener {

    public int id;

    public String name;

    public boolean isSelf;

    public short level;

    public short headId;

    public short bodyId;

    public short legId;

    public byte status;

    public String info;

    public short iconId;

    public int rank;

    public byte kind;

    public byte flag;

    public int x;

    public int y;

    public Actor actor;

    public int index;

    public ItemStats stats;

    public byte state;

    public ChatManager(int id) {
        this.id = id;
    }

    /** Sets the name, level and the two state bytes of a party member. */
    public void set(String name, short level, byte kind, byte flag) {
        this.name = name;
        this.level = level;
        this.kind = kind;
        this.flag = flag;
    }

    public void setPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
    }

    /** The entry with this id in list, or null. */
    public static ChatManager find(int id, ItemList list) {
        for (int i = 0; i < list.size(); i++) {
            ChatManager entry = (ChatManager) list.get(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    /** A request's parameter, sent back with its answer. */
    public int param;

    /** Asks the player to accept or decline a request (invite, trade offer...) from sender id. */
    public static void post(int id, byte kind, String text, String title, int param, int extra) {
        ChatManager request = new ChatManager(id);
        request.kind = kind;
        request.param = param;
        ItemList answers = new ItemList();
        answers.add(new ActionMenuEntry(GameConstants.acceptLabel, 1, request));
        answers.add(new ActionMenuEntry(GameConstants.declineLabel, 0, request));
        GameClient.showConfirm(title + ": " + text, answers, true);
    }

    /** The answer (1 accept, 0 decline): a trade offer answers with trade request 1 or 2, any other with an invite request of its kind. */
    public void handleMenuAction(int action, int arg) {
        if (kind == 4) {
            MapView.getInstance().requestTrade((byte) (2 - action), (short) id, (byte) 0);
        } else {
            MapView.getInstance().sendInvite(kind, (short) id, (byte) action, param, "");
        }
        GameClient.hideMenus();
    }

    public String characterId;

    public byte position;

    public int contribution;

    public String note;

    public byte role;

    public int score;

    public ItemBundle bundle;

    public String requestText;

    public byte requestType;

    public byte requestState;

    /** Clan member counts: items given, rubies and quests done. */
    public short itemCount;

    public short rubyCount;

    public short questCount;

    /** The member's looks: head, body and legs. */
    public void setParts(short head, short body, short leg) {
        headId = head;
        bodyId = body;
        legId = leg;
    }

    /** The label of a clan role: 2 leader, 1 member, any other none. */
    public static String roleName(byte role) {
        if (role == 2) {
            return GameConstants.positionLeader;
        }
        if (role == 1) {
            return GameConstants.positionMember;
        }
        return "";
    }

    public long time;

    /** A clan member whose request waits for an answer (the clan window marks it). */
    public boolean pending;

    /** The member's hp, max hp and level as the map last reported them. */
    public int hp;

    public int maxHp;

    public void update(int hp, int maxHp, int level) {
        this.hp = hp;
        this.maxHp = maxHp;
        this.level = (short) level;
    }
}
