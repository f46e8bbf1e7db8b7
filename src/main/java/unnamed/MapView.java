package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/** The requests the game sends to the server, each written as a message through the connection. */
public final class MapView {

    // Request command numbers (client to server); README lists them.
    public static final int REQ_LOGIN = 1;

    private static MapView instance;

    // The records the data tables are saved under, in the order of message 43's versions.
    private static final String[] TABLES = { "dataMon", "dataPotion", "dataAttri", "", "dataNameMap", "dataNamePotionquest", "", "dataImageSave", "dataUpgradeSave", "dataPotionClan" };

    static {
        Static.regClass(101);
        cinitclone();
    }

    public static void cinitclone() {
        offered = new short[10];
        loadVersions();
    }

    public static void clears() {
        instance = null;
        monVersion = 0;
        potionVersion = 0;
        attriVersion = 0;
        nameMapVersion = 0;
        questVersion = 0;
        imageVersion = 0;
        upgradeVersion = 0;
        clanPotionVersion = 0;
        itemsReady = false;
        chatReady = false;
        offered = null;
    }

    private int command;

    private ByteArrayOutputStream buffer;

    private DataOutputStream out;

    public static MapView getInstance() {
        if (instance == null) {
            instance = new MapView();
        }
        return instance;
    }

    /** Starts a request: its fields are written to the returned stream, then send() hands it on. */
    private DataOutputStream begin(int command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
        return out;
    }

    private void send() {
        Network.send(command, buffer.toByteArray());
    }

    public static final int REQ_CREDENTIALS = 48;

    /** The login request: a new account or not, the kind of login, the account and its password. */
    public void sendLogin(boolean register, byte kind, String user, String password) {
        try {
            begin(REQ_LOGIN).writeBoolean(register);
            out.writeByte(kind);
            out.writeUTF(user);
            out.writeUTF(password);
            send();
        } catch (Exception e) {
        }
    }

    /** The two values of the server's input form. */
    public void sendCredentials(String user, String password) {
        try {
            begin(REQ_CREDENTIALS).writeUTF(user);
            out.writeUTF(password);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_SHOP_ACTION = 2;

    /** A button of the shop window (trade, buy, sell, upgrade, storage, repair) was chosen. */
    public void sendShopAction(int action) {
        try {
            begin(REQ_SHOP_ACTION).writeByte(action);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_DATA = 3;

    // Versions of the data tables kept in the store (loadVersions).
    public static short monVersion;

    public static short potionVersion;

    public static short attriVersion;

    public static short nameMapVersion;

    public static short questVersion;

    public static short imageVersion;

    public static short upgradeVersion;

    public static short clanPotionVersion;

    // The versions that message 43 offered last, in its order; the table saved under TABLES[i] keeps its version as "Ver" + TABLES[i].
    private static short[] offered;

    /** Notes the versions of message 43 and leaves them in its stream for checkDataVersions. */
    public static void offerVersions(DataInputStream in) {
        try {
            in.mark(20);
            try {
                for (int i = 0; i < offered.length; i++) {
                    offered[i] = in.readShort();
                }
            } finally {
                in.reset();
            }
        } catch (Exception e) {
        }
    }

    /** A table was saved under name: the version offered for it is kept with it. */
    public static void keepVersion(String name) {
        for (int i = 0; i < TABLES.length; i++) {
            if (TABLES[i].equals(name)) {
                AccountStore.write(offered[i], "Ver" + name);
                loadVersions();
            }
        }
    }

    /** The kept versions: a table with none kept matches no offered version (-32768, so its missing copy is never loaded); the image's is -1 then. */
    private static void loadVersions() {
        monVersion = kept(0);
        potionVersion = kept(1);
        attriVersion = kept(2);
        nameMapVersion = kept(4);
        questVersion = kept(5);
        imageVersion = AccountStore.readVersion("VerdataImageSave", (short) -1);
        upgradeVersion = kept(8);
        clanPotionVersion = kept(9);
    }

    private static short kept(int i) {
        return AccountStore.readVersion("Ver" + TABLES[i], Short.MIN_VALUE);
    }

    /** Asks the server for data table type (monsters 15, potions 28, attributes 2, ...). */
    public void request(byte type) {
        try {
            begin(REQ_DATA).writeByte(type);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_COMMAND = 4;

    /** A short request: a command byte with a text, a number and an argument byte (clan info 9, clan of an actor 11...). */
    public void sendCommand(byte cmd, String text, int value, byte arg) {
        try {
            begin(REQ_COMMAND).writeByte(cmd);
            out.writeUTF(text);
            out.writeInt(value);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_ITEM_CHOICE = 5;

    /** Sends the slot picked in an item dialog opened for no object. */
    public void choose(byte slot) {
        try {
            begin(REQ_ITEM_CHOICE).writeByte(slot);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_OPEN_INVENTORY = 6;

    public static final int REQ_OPEN_SHOP = 7;

    public static final int REQ_OPEN_GROUP = 8;

    /** Asks for the contents of the bag screen just opened (list type). */
    public void sendOpenInventory(byte type) {
        try {
            begin(REQ_OPEN_INVENTORY).writeByte(type);
            send();
        } catch (Exception e) {
        }
    }

    /** Asks for the contents of the shop screen just opened (list type). */
    public void sendOpenShop(byte type) {
        try {
            begin(REQ_OPEN_SHOP).writeByte(type);
            send();
        } catch (Exception e) {
        }
    }

    /** Asks for the contents of the group screen just opened (list type). */
    public void sendOpenGroup(byte type) {
        try {
            begin(REQ_OPEN_GROUP).writeByte(type);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_REVIVE = 9;

    /** Asks to revive: type 1 in town, 0 on the spot. */
    public void requestRevive(byte type) {
        try {
            begin(REQ_REVIVE).writeByte(type);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_MODE = 10;

    /** Asks to change the player's mode (the mode entry's argument). */
    public void requestMode(byte mode) {
        try {
            begin(REQ_MODE).writeByte(mode);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_ACTION = 11;

    /** Sets the player's action: selection 3..8 (or -1 none), or the fight stance (-1 on, 0 off). */
    public void requestAction(byte action, byte arg) {
        try {
            begin(REQ_ACTION).writeByte(action);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_RESPAWN = 12;

    /** Says the player is ready to enter the map again. */
    public void requestRespawn() {
        try {
            begin(REQ_RESPAWN);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_PLAYER_INFO = 13;

    /** Asks for the details of player id. */
    public void requestPlayerInfo(byte type, short id) {
        try {
            begin(REQ_PLAYER_INFO).writeByte(type);
            out.writeShort(id);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_TARGET = 14;

    /** An action on actor id: 0 interact with, 1 use on the target, 2 the group window. */
    public void requestTarget(byte type, int id) {
        try {
            begin(REQ_TARGET).writeByte(type);
            out.writeShort(id);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_LIST = 15;

    /** Asks for a list (2: the pending requests). */
    public void requestList(byte list, byte page, byte arg) {
        try {
            begin(REQ_LIST).writeByte(list);
            out.writeByte(page);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_BY_NAME = 16;

    /** Asks to follow / watch the player called name. */
    public void requestByName(String name) {
        try {
            begin(REQ_BY_NAME).writeUTF(name);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_LEAVE_SPECTATE = 17;

    /** Leaves the watched match. */
    public void leaveSpectate() {
        try {
            begin(REQ_LEAVE_SPECTATE);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_INPUT = 18;

    /** Sends the text typed in the input form. */
    public void sendInput(byte type, String text) {
        try {
            begin(REQ_INPUT).writeByte(type);
            out.writeUTF(text);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_INVITE = 19;

    /** Invites actor id / kind (type 6: to the party). */
    public void sendInvite(byte type, short id, byte kind, int value, String text) {
        try {
            begin(REQ_INVITE).writeByte(type);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeInt(value);
            out.writeUTF(text);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_OPTION = 20;

    /** Sets a player option: 0 allow trade, 1 allow party. */
    public void setOption(byte option, byte value) {
        try {
            begin(REQ_OPTION).writeByte(option);
            out.writeByte(value);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_QUICK_CHAT = 21;

    /** Says quick chat line number line on channel. */
    public void sendQuickChat(byte type, byte line, byte channel, String name) {
        try {
            begin(REQ_QUICK_CHAT).writeByte(type);
            out.writeByte(line);
            out.writeByte(channel);
            out.writeUTF(name);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_TEXT = 22;

    /** Sends a line of text (status line, operator command). */
    public void sendText(String text) {
        try {
            begin(REQ_TEXT).writeUTF(text);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_CHALLENGE = 23;

    /** Challenges actor id / kind (type: the map or 2 for a duel). */
    public void sendChallenge(short type, short id, byte kind) {
        try {
            begin(REQ_CHALLENGE).writeShort(type);
            out.writeShort(id);
            out.writeByte(kind);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_TRADE = 24;

    /** Asks player id to trade (mode 0 items, 1 coins). */
    public void requestTrade(byte type, short id, byte mode) {
        try {
            begin(REQ_TRADE).writeByte(type);
            out.writeShort(id);
            out.writeByte(mode);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_SPECIAL = 25;

    /** The special command of the menu. */
    public void sendSpecial(byte type, byte arg) {
        try {
            begin(REQ_SPECIAL).writeByte(type);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_AUTO_MODE = 26;

    /** Sets the automatic play mode. */
    public void setAutoMode(byte type, byte on, byte mode) {
        try {
            begin(REQ_AUTO_MODE).writeByte(type);
            out.writeByte(on);
            out.writeByte(mode);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_REPORT = 27;

    /** Reports player id (type 19). */
    public void sendReport(byte type, String text, short id, byte arg) {
        try {
            begin(REQ_REPORT).writeByte(type);
            out.writeUTF(text);
            out.writeShort(id);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_EVENT = 28;

    /** Asks for the event window (3). */
    public void requestEvent(byte type) {
        try {
            begin(REQ_EVENT).writeByte(type);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_ITEM_INFO = 29;

    /** Asks for the details of the item id seen on the map. */
    public void requestItemInfo(short id) {
        try {
            begin(REQ_ITEM_INFO).writeShort(id);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_ACTOR_INFO = 30;

    /** Asks for the details of the actor id seen on the map. */
    public void requestActorInfo(short id) {
        try {
            begin(REQ_ACTOR_INFO).writeShort(id);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_MOVE = 31;

    /** The player's new position. */
    public void sendMove(int x, int y) {
        try {
            begin(REQ_MOVE).writeShort(x);
            out.writeShort(y);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_RESET = 32;

    /** A pending reset of the player on an event map (7: the player's state). */
    public void requestReset(byte type) {
        try {
            begin(REQ_RESET).writeByte(type);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_SYNC_PLAYERS = 33;

    /** Sends the ids and kinds of the actors the client holds, so the server can resend the missing ones. */
    public void syncPlayers(ItemList players) {
        try {
            begin(REQ_SYNC_PLAYERS).writeShort(players.size());
            for (int i = 0; i < players.size(); i++) {
                Actor actor = (Actor) players.get(i);
                out.writeShort(actor.id);
                out.writeByte(actor.kind);
            }
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_USE_SKILL = 42;

    /** Uses skill skillId on actor targetId (-1: no target). */
    public void sendUseSkill(short skillId, short targetId) {
        try {
            begin(REQ_USE_SKILL).writeShort(skillId);
            out.writeShort(targetId);
            send();
        } catch (Exception e) {
        }
    }

    // Menu answer: the chosen entry of a server list menu.
    public static final int REQ_LEVEL = 34;

    public void sendLevel(short list, byte entry) {
        try {
            begin(REQ_LEVEL).writeShort(list);
            out.writeByte(entry);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_FLAGS = 35;

    public void sendFlags(byte type, short id, byte value) {
        try {
            begin(REQ_FLAGS).writeByte(type);
            out.writeShort(id);
            out.writeByte(value);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_TARGET_PAIR = 36;

    public void sendTarget(byte type, short first, short second) {
        try {
            begin(REQ_TARGET_PAIR).writeByte(type);
            out.writeShort(first);
            out.writeShort(second);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_SKILL = 37;

    public void sendSkill(byte type, byte index, short skill, byte arg, short count) {
        try {
            begin(REQ_SKILL).writeByte(type);
            out.writeByte(index);
            out.writeShort(skill);
            out.writeByte(arg);
            out.writeShort(count);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_ITEM = 38;

    public void sendItem(byte type, short id, byte arg) {
        try {
            begin(REQ_ITEM).writeByte(type);
            out.writeShort(id);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_CHOICE = 39;

    public void sendChoice(byte type, short id, byte choice, byte arg) {
        try {
            begin(REQ_CHOICE).writeByte(type);
            out.writeShort(id);
            out.writeByte(choice);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_FLAGS4 = 40;

    public void sendFlags4(byte type, short id, byte value, byte arg) {
        try {
            begin(REQ_FLAGS4).writeByte(type);
            out.writeShort(id);
            out.writeByte(value);
            out.writeByte(arg);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_SET_MODE = 41;

    public void setMode(byte mode) {
        try {
            begin(REQ_SET_MODE).writeByte(mode);
            send();
        } catch (Exception e) {
        }
    }

    /** Drops the connection after a message could not be applied. */
    public void reset() {
        Network.close();
    }

    public static final int REQ_CENTER_ON = 43;

    /** The local player's position after its hp changed. */
    public void centerOn(short x, short y) {
        try {
            begin(REQ_CENTER_ON).writeShort(x);
            out.writeShort(y);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_UPDATE = 44;

    /** Asks for the player's state while it is idle and no request is pending. */
    public void requestUpdate() {
        try {
            begin(REQ_UPDATE);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_SKIN_UPGRADE = 45;

    /** Answers the skin upgrade window (2 confirms the upgrade). */
    public void sendSkinUpgrade(byte action) {
        try {
            begin(REQ_SKIN_UPGRADE).writeByte(action);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_REFRESH = 46;

    /** Asks the server to send the current state again after the server text changed (no fields). */
    public void refresh() {
        try {
            begin(REQ_REFRESH);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_ITEM_USE = 47;

    /** Sends the slot picked in an item dialog to be used on the object of the given type and index. */
    public void use(byte type, short index, byte slot) {
        try {
            begin(REQ_ITEM_USE).writeByte(type);
            out.writeShort(index);
            out.writeByte(slot);
            send();
        } catch (Exception e) {
        }
    }


    public static final int REQ_MENU_CHOICE = 49;

    /** The entry index chosen in the server list id. */
    public void sendMenuChoice(short id, byte index) {
        try {
            begin(REQ_MENU_CHOICE).writeShort(id);
            out.writeByte(index);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_MAP = 51;

    /** Asks for the data of a map the client has not cached yet. */
    public void requestMap(short mapId) {
        try {
            begin(REQ_MAP).writeShort(mapId);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_DATA_LOAD = 52;

    /** Asks for game data of a type and sub type, with an optional payload (the character load sends ten with none). */
    public void load(byte type, byte subType, byte[] data) {
        try {
            begin(REQ_DATA_LOAD).writeByte(type);
            out.writeByte(subType);
            if (data != null) {
                out.write(data);
            }
            send();
        } catch (Exception e) {
        }
    }

    /** Set once the item templates (data 11) and the texts (data 26) have arrived. */
    public static boolean itemsReady;

    public static boolean chatReady;

    public static final int REQ_VIEW = 53;

    /** Asks for the view of a list (type, page) with optional data. */
    public void setView(byte type, byte page, byte[] data) {
        try {
            begin(REQ_VIEW).writeByte(type);
            out.writeByte(page);
            if (data != null) {
                out.write(data);
            }
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_SELECT_CHARACTER = 54;

    /** Enters the game with the chosen character. */
    public void sendSelectCharacter(short id) {
        try {
            begin(REQ_SELECT_CHARACTER).writeShort(id);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_ANSWER = 55;

    /** Answers the server's yes/no question (handleNpcDialog kind 0: 1 accept, 0 decline) or choice list (the chosen ChoiceOption's value). */
    public void sendAnswer(byte answer) {
        try {
            begin(REQ_ANSWER).writeByte(answer);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_BUY = 56;

    /** A good of a shop window was chosen: the shop type, the good's item type and id. */
    public void sendBuy(byte shopType, byte itemType, short id) {
        try {
            begin(REQ_BUY).writeByte(shopType);
            out.writeByte(itemType);
            out.writeShort(id);
            send();
        } catch (Exception e) {
        }
    }

    public static final int REQ_BUNDLE = 57;

    /** An entry of the ruby shop (kind 0), the exchange (1) or the craft screen (2) was chosen: the kind and the entry's id. */
    public void sendBundle(byte kind, int id) {
        try {
            begin(REQ_BUNDLE).writeByte(kind);
            out.writeInt(id);
            send();
        } catch (Exception e) {
        }
    }
}
