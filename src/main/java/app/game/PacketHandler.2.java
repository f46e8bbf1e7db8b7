/*
 * Decodes server messages for a game client and writes the results into shared static state:
 * character and monster records, monster exits, spawns, deaths, experience and point updates, plus
 * a multi-subtype data message that loads reference tables. Every handler reads fields from
 * packet.reader() strictly in wire order, so any change to a read must match the server layout
 * exactly. Actors are looked up through Actor2.find by id and category byte, and most handlers
 * return early when the actor is missing or destroyed, leaving the rest of the message unread.
 * Each handler catches its own exceptions, so a short or malformed message stops partway and keeps
 * whatever it has already applied.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Handlers are independent entry points; the only state they share inside this class is the static
 * entryIndex counter and the static active* fields.
 */
public final class PacketHandler extends AbstractHandler {

    /**
     * Each of the four tables below holds five rows of three short ids.
     */
    private short[][] frameGroupsA = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    private short[][] frameGroupsB = new short[][]{{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    private short[][] effectFrameGroups = new short[][]{{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    private short[][] hitFrameGroups = new short[][]{{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
    public NetMessage currentPacket = null;
    public short selectedIndex = 0;
    public static short activeId;
    public static CacheEntry[] cacheEntries;
    public static byte activeType;
    public static byte activeState;
    public static String activeText;

    /**
     * Reads a character record for an actor that must already exist; if Actor2.find returns null,
     * the method stops after reading only the id and category. The fixed fields come first, then a
     * branch on playerType that reads either pet fields or object fields, and then up to four
     * optional trailing shorts.
     */
    public final void readCharInfo(NetMessage packet) {
        try {
            short aQ = packet.reader().readShort();

            byte cat = packet.reader().readByte();

            Actor2 char2 = Actor2.find(aQ, cat);
            if (char2 == null) {
                return;
            }
            // This byte becomes playerType only after the name is read. Later the same local
            // variable is reused to carry the pet skin.
            byte typePlayer = packet.reader().readByte();

            char2.skinId = packet.reader().readByte();
            char2.hairId = packet.reader().readByte();
            // The title byte is held locally and applied at the end through setTitle. For player
            // types 2 and 3, the value 3 is first turned into -1.
            byte danhhieu = packet.reader().readByte();
            char2.team = packet.reader().readByte();
            char2.name = packet.reader().readUTF();

            char2.playerType = typePlayer;

            char2.level = (short) packet.reader().readShort();
            char2.maxHp = packet.reader().readInt();
            new StringBuffer(String.valueOf(GameScreen.player.name)).append("char info name=").append(char2.name).append(" maxhp=").append(char2.maxHp).append(" cat ").append(cat).append(" typePlayer ").append(char2.playerType).toString();

            char2.hp = packet.reader().readInt();
            char2.rank = (short) packet.reader().readShort();
            char2.power = packet.reader().readInt();
            char2.statusId = packet.reader().readByte();

            // Only type 1 gets speed 4 here; types 2 and 3 set their speed inside the branch
            // below.
            if (char2.playerType == 1) {
                char2.speed = 4;
            }

            // A record that arrives with zero or negative hp is killed with no attacker and
            // flagged dead. Otherwise state is reset to 0, so a revived actor leaves any earlier
            // state.
            if (char2.hp <= 0) {
                char2.die(null);
                char2.dead = true;
            } else {
                char2.state = 0;
            }

            // Types 2 and 3 carry four extra fields in this order: owner id, direction byte, pet
            // short and skin byte. Type 3 ends with speed 2 and type 2 with speed 4.
            if (char2.playerType == 2 || char2.playerType == 3) {
                if (danhhieu == 3) {
                    danhhieu = -1;

                }
                char2.speed = 4;
                if (char2.playerType == 3) {
                    char2.speed = 2;
                }
                char2.ownerId = (short) packet.reader().readShort();
                byte dir = packet.reader().readByte();

                short pet = (short) packet.reader().readShort();
                // playerType was already stored, so reusing typePlayer for the skin does not
                // affect the branch that was taken.
                typePlayer = packet.reader().readByte();
                char2.setAnimation(2, 2);
                char2.skinId = typePlayer;
                char2.petId = pet;
                char2.setDirection(dir);

                // In map mode 4, a Summon is created at the actor's current position and
                // direction, and the actor moves to layer 4.
                if (GameData.mapMode == 4) {
                    char2.summon = new Summon(char2.id, char2.x, char2.y, 0, (byte) char2.direction);
                    char2.layer = 4;
                }
            } else {

                // Non-pet actors get a Summon with a wide shadow only in map mode 4. In every
                // other mode any previous Summon is dropped and the default animation and narrow
                // shadow are used.
                if (GameData.mapMode == 4) {
                    char2.summon = new Summon(char2.id, char2.x, char2.y, 0, (byte) char2.direction);
                    char2.setAnimation(4, 3);
                    char2.shadowWidth = 100;
                    char2.layer = 4;
                } else {
                    char2.summon = null;

                    char2.setAnimation(7, 7);
                    char2.shadowWidth = 26;
                }

                // After actionState comes one byte that is read and discarded so that later fields
                // stay aligned.
                char2.actionState = packet.reader().readByte();

                // skipped byte
                packet.reader().readByte();
                // Only category 2 carries the two extra strings, the name and the chat text.
                if (cat == 2) {
                    char2.npcName = packet.reader().readUTF();

                    char2.chatText = packet.reader().readUTF();
                    new StringBuffer().append("NPC name ").append(char2.npcName).append(" chat ").append(char2.chatText).toString();
                }

                // npcFlag is optional and is read only when bytes remain, so a payload that ends
                // here still parses without an exception.
                if (packet.reader().available() > 0) {
                    char2.npcFlag = packet.reader().readByte();
                }
                // In map mode 3, the camera centres on this actor's id before the actor's own
                // focus hook runs.
                if (GameData.mapMode == 3) {
                    Camera.getInstance().focusOn(aQ);
                    char2.onCameraFocus();
                }

                // In team mode 1, every arrival renumbers all actors' team indices. With
                // autoTarget on, the first actor to arrive while nothing is targeted becomes the
                // target.
                if (GameScreen.teamMode == 1) {
                    assignDisplayIndices();
                    if (GameScreen.autoTarget) {
                        if (GameScreen.targetActor == null) {
                            GameScreen.targetActor = char2;
                        }
                    }
                }
            }
            char2.ready = true;

            char2.setTitle(danhhieu);
            char2.refreshLabel();

            short aRR = -1;
            short aRR2 = -1;
            short aRR3 = -1;
            short aRR4 = -1;

            // Each trailing short has its own try, so a value missing from the stream becomes -1
            // while its setter still runs. For example, a payload that holds only a wing id gives
            // a wing of that id and -1 for the wing effect, mount and mount effect.
            try {
                aRR = (short) packet.reader().readShort();
            } catch (Exception e) {
                aRR = -1;
            }
            char2.setWing(aRR);

            try {
                aRR2 = (short) packet.reader().readShort();
            } catch (Exception e) {
                aRR2 = -1;
            }
            char2.setWingEffect(aRR2);

            try {
                aRR3 = (short) packet.reader().readShort();
            } catch (Exception e) {
                aRR3 = -1;
            }
            char2.setMount(aRR3);

            try {
                aRR4 = (short) packet.reader().readShort();
            } catch (Exception e) {
                aRR4 = -1;
            }
            char2.setMountEffect(aRR4);

            new StringBuffer().append("char_info name = ").append(char2.name).append(" bay : ").append(aRR).append(" ").append(aRR2).append(" ").append(aRR3).append(" ").append(aRR4).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers actors within team 1 and within team 2 separately, in the order of
     * GameScreen.actors, starting at 0. Actors in other teams keep their old index. For example,
     * teams [1,2,1,0] get indices 0, 0, 1 and no change. The counters are bytes, so they would
     * wrap after 127.
     */
    private static void assignDisplayIndices() {
        byte monCount = 0;
        byte minCount = (byte) 0;
        for (int i = 0; i < GameScreen.actors.size(); i++) {
            Actor2 actor = (Actor2) GameScreen.actors.elementAt(i);
            if (actor.team == 1) {
                // The old count is stored before the counter is increased, which is a
                // post-increment written out.
                byte b = monCount;
                monCount = (byte) (b + 1);
                actor.teamIndex = b;
            } else if (actor.team == 2) {
                byte b2 = minCount;
                minCount = (byte) (b2 + 1);
                actor.teamIndex = b2;
            }
        }
    }

    /**
     * Plays the exit of a category 0 actor. The method returns when no action byte follows the id,
     * and ignores the local player's own id.
     */
    public static void onMonsterAction(NetMessage packet) {
        try {
            short aQ = (short) packet.reader().readShort();

            if (packet.reader().available() == 0) {
                return;
            }
            byte action = packet.reader().readByte();
            if (aQ == GameScreen.player.id) {
                return;
            }

            Actor2 monster = Actor2.find(aQ, (byte) 0);
            if ((monster == null) || (monster.removed)) {
                return;
            }

            // removed is set before the animation is chosen, so a repeated message for the same id
            // stops at the check above.
            monster.removed = true;
            // In low-quality mode the actor is removed at once and no exit animation plays.
            if (Config.lowQuality) {
                GameScreen.removeActor(aQ, (byte) 0);
                return;
            }
            switch (action) {
                // Action 1 uses exit mode 8. Effect 31 is added only when effects are enabled.
                case 1:
                    monster.exitMode = 8;
                    if (GameScreen.showEffects) {
                        GameScreen.addEffect((short) 31, 0, monster.x, monster.y, (byte) monster.direction, null);
                    }
                    break;
                // An actor within 100 px of either map edge walks off toward that edge; otherwise
                // it vanishes with effect 80 at half its height. For example, with a map width of
                // 1000 and x of 950, targetX becomes 1000.
                case 2:
                    if (monster.x < 100) {
                        monster.exitMode = 10;
                        monster.targetX = 0;
                    } else if (monster.x > Config.currentMap.width - 100) {
                        monster.exitMode = 10;
                        monster.targetX = Config.currentMap.width;
                    } else {
                        GameScreen.addEffect((short) 80, 0, monster.x, monster.y - monster.height / 2, (byte) monster.direction, null);
                    }
                    break;
                // Pet types use exit mode 80 directly. Other actors look for a summon with the
                // same id and then for the trainingTable row whose column 0 equals the current map
                // id. They move using column 2 minus 1, the summon's x and column 4.
                case 3:
                    if ((monster.playerType == 2) || (monster.playerType == 3)) {
                        monster.exitMode = 80;
                    } else {
                        boolean isTraining = false;
                        for (int i = 0; i < GameScreen.summons.size(); i++) {
                            Summon s = (Summon) GameScreen.summons.elementAt(i);
                            if (s.id == monster.id) {
                                isTraining = true;
                                int index = -1;
                                for (i = 0; i < GameData.trainingTable.length; i++) {
                                    if (GameData.trainingTable[i][0] == Config.currentMap.mapId) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index != -1) {
                                    monster.exitMode = 80;
                                    monster.moveToTraining((byte) (GameData.trainingTable[index][2] - 1), s.x, GameData.trainingTable[index][4]);
                                } else {
                                    GameScreen.addEffect((short) 80, 0, monster.x, monster.y - monster.height / 2, (byte) monster.direction, null);
                                }
                                // This break leaves the summon loop after the first summon that
                                // matches.
                                break;
                            }
                        }
                        // When no matching summon exists, the actor gets the same vanish effect as
                        // the default case.
                        if (!isTraining) {
                            GameScreen.addEffect((short) 80, 0, monster.x, monster.y - monster.height / 2, (byte) monster.direction, null);
                        }
                    }
                    break;
                default:
                    GameScreen.addEffect((short) 80, 0, monster.x, monster.y - monster.height / 2, (byte) monster.direction, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte selects the subtype, and unknown values are ignored. Blob subtypes copy every
     * remaining byte into a buffer, parse that buffer from its own DataInputStream, and then save
     * the same bytes under a fixed key. Parsing runs before saving, so a buffer that fails to
     * parse is not stored. The outer catch discards errors silently.
     */
    public final void onDataPacket(NetMessage packet) {
        try {
            byte n = packet.reader().readByte();
            switch (n) {
                case 2:
                    try {
                        // available() is used as the length of the rest of the message, so the
                        // buffer holds the whole remaining payload.
                        int size = packet.reader().available();
                        byte[] data = new byte[size];
                        packet.reader().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        Actor.loadAttributes(dataInputStream, true);
                        ClientUtils.saveData(data, "dataAttri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 3:
                    readEntityList(packet);
                    return;
                case 4:
                    // Count-prefixed lists like this one use a signed byte for the count, so at
                    // most 127 entries fit.
                    GameData.featureFlags = new byte[packet.reader().readByte()];
                    for (int i = 0; i < GameData.featureFlags.length; i++) {
                        GameData.featureFlags[i] = packet.reader().readByte();
                    }
                    return;
                case 5:
                // Subtypes 5 and 23 share the same character-part loader.
                case 23:
                    loadCharPartData(packet);
                    return;
                case 6:
                    try {
                        byte[] data = new byte[packet.reader().available()];
                        packet.reader().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        GameData.loadNameMap(dataInputStream, true);
                        ClientUtils.saveData(data, "dataNameMap");
                    } catch (Exception e) {
                    }
                    return;
                case 7:
                    try {
                        int size = packet.reader().available();
                        byte[] data = new byte[size];
                        packet.reader().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        Quest.load(dataInputStream, true);
                        ClientUtils.saveData(data, "dataNamePotionquest");
                    } catch (Exception e) {
                    }
                    return;
                case 8:
                    PlayerStats.levelLimit = packet.reader().readShort();
                    PlayerStats.skillLimit = packet.reader().readShort();
                    PlayerStats.petLimit = packet.reader().readShort();
                    return;
                case 9:
                    try {
                        int size = packet.reader().available();
                        byte[] data = new byte[size];
                        packet.reader().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        GameData.loadItemMap(dataInputStream, true);
                        ClientUtils.saveData(data, "dataItemMap");
                    } catch (Exception e) {
                    }
                    return;
                case 10:
                    GameData.specialIds = new short[packet.reader().readByte()];
                    for (int i = 0; i < GameData.specialIds.length; i++) {
                        GameData.specialIds[i] = packet.reader().readShort();
                    }
                    return;
                case 11: {
                    // Each row holds seven fields and is keyed by its templateId as a string, so a
                    // duplicate template id replaces the earlier row. attributesLoaded is set only
                    // after every row has been read.
                    int size = packet.reader().readByte();
                    for (int i = 0; i < size; i++) {
                        DataRow dmv = new DataRow(packet.reader().readByte(), packet.reader().readUTF(), packet.reader().readByte(), packet.reader().readByte(), packet.reader().readInt(), (short) packet.reader().readShort(), packet.reader().readByte());
                        Actor.attributeTable.put(new StringBuffer().append(dmv.templateId).append("").toString(), dmv);
                    }
                    Camera.attributesLoaded = true;
                    return;
                }
                case 12:
                    try {
                        int size = packet.reader().available();
                        byte[] data = new byte[size];
                        packet.reader().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        UpgradeData.load(dataInputStream, true);
                        ClientUtils.saveData(data, "dataUpgradeSave");
                    } catch (Exception e) {
                    }
                    return;
                case 13:
                    // Every training row has exactly six shorts. onMonsterAction reads columns 0,
                    // 2 and 4.
                    GameData.trainingTable = new short[packet.reader().readByte()][];
                    for (int i = 0; i < GameData.trainingTable.length; i++) {
                        GameData.trainingTable[i] = new short[6];
                        for (int j = 0; j < GameData.trainingTable[i].length; j++) {
                            GameData.trainingTable[i][j] = (short) packet.reader().readShort();
                        }
                    }
                    return;
                case 15:
                    try {
                        int size = packet.reader().available();
                        byte[] data = new byte[size];
                        packet.reader().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        MonsterData.load(dataInputStream, true);
                        ClientUtils.saveData(data, "dataMon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 17:
                    // The offset is the server's long time minus the local start time. For
                    // example, a server time of 5000 and a startTime of 3000 give 2000.
                    Config.clockOffset = packet.reader().readLong() - Config.startTime;
                    return;
                case 18:
                    // Subtype 18 passes kind 8, so its bytes are saved under the clan potion key,
                    // while subtype 25 passes kind 4.
                    loadPotionData(packet, (byte) 8);
                    return;
                case 19:
                    // Two count-prefixed lists follow each other; the second count byte comes
                    // straight after the last primary id.
                    ItemLists.primaryItems = new short[packet.reader().readByte()];
                    for (int i = 0; i < ItemLists.primaryItems.length; i++) {
                        ItemLists.primaryItems[i] = (short) packet.reader().readShort();
                    }
                    ItemLists.secondaryItems = new short[packet.reader().readByte()];
                    for (int i = 0; i < ItemLists.secondaryItems.length; i++) {
                        ItemLists.secondaryItems[i] = (short) packet.reader().readShort();
                    }
                    return;
                case 21:
                    // A value of 0 sets the chat offset to 0 and any other value sets it to 12.
                    // Both paths clear the messages and lay the window out again.
                    if (packet.reader().readByte() == (byte) 0) {
                        GameScreen.chatOffset = 0;
                        ChatWindow.clearMessages();
                    } else {
                        GameScreen.chatOffset = 12;
                        ChatWindow.clearMessages();
                    }
                    ChatWindow.layout();
                    return;
                case 22:
                    // 1 turns the event on, 0 turns effects off and 2 turns the bonus on. Each
                    // value sets only its own flag, and any other value changes nothing.
                    byte tg = (byte) packet.reader().readByte();
                    if (tg == (byte) 1) {
                        GameScreen.eventActive = true;
                    } else if (tg == (byte) 0) {
                        GameScreen.showEffects = false;
                    } else if (tg == (byte) 2) {
                        GameScreen.bonusActive = true;
                    }
                    return;
                case 25:
                    loadPotionData(packet, (byte) 4);
                    return;
                case 27:
                    // Only a value of 1 enables the gift; every other value disables it.
                    if (packet.reader().readByte() == 1) {
                        GameScreen.giftAvailable = true;
                    } else {
                        GameScreen.giftAvailable = false;
                    }
                    return;
                case 28:
                    // Subtypes 28 and 29 are handled the same way.
                    loadPotionTable(packet, (byte) 4);
                    return;
                case 29:
                    loadPotionTable(packet, (byte) 4);
                    return;
                case 26:
                    // The flag is set before the strings are read. Keys are positions "0", "1" and
                    // so on, so a later list overwrites entries with the same index.
                    Camera.textsLoaded = true;
                    int siz = packet.reader().readByte();
                    for (int i = 0; i < siz; i++) {
                        String str = packet.reader().readUTF();
                        Actor.textTable.put(new StringBuffer().append(i).append("").toString(), str);
                    }
                    return;
                case 30:
                    Strings.tipTexts = new String[packet.reader().readByte()];
                    for (int i = 0; i < Strings.tipTexts.length; i++) {
                        Strings.tipTexts[i] = packet.reader().readUTF();
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Follows the same buffer, parse and save sequence with mode 1. Any failure is discarded and
     * nothing is saved.
     */
    private static void loadCharPartData(NetMessage message) {
        try {
            byte[] data = new byte[message.reader().available()];
            message.reader().read(data);
            ByteArrayInputStream mbs = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(mbs);
            CharPartData.load(din, 1);
            ClientUtils.saveData(data, "dataCharPart");
        } catch (Exception localException) {
        }
    }

    /**
     * Kind 4 is saved as the plain potion data and kind 8 as the clan potion data. Any other kind
     * is parsed but not saved.
     */
    private static void loadPotionData(NetMessage paramM, byte paramByte) {
        try {
            byte[] arrayOfByte = new byte[paramM.reader().available()];
            paramM.reader().read(arrayOfByte);
            ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
            DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
            PotionData.load(localDataInputStream, true, paramByte);
            if (paramByte == 4) {
                ClientUtils.saveData(arrayOfByte, "dataPotion");
            }
            if (paramByte == 8) {
                ClientUtils.saveData(arrayOfByte, "dataPotionClan");
            }
        } catch (Exception localException) {
        }
    }

    /**
     * The byte argument is not read here; parsing always uses kind 4 and saves under the plain
     * potion key.
     */
    private static void loadPotionTable(NetMessage paramM, byte paramByte) {
        try {
            byte[] arrayOfByte = new byte[paramM.reader().available()];
            paramM.reader().read(arrayOfByte);
            ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
            DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
            PotionData.load(localDataInputStream, true, (byte) 4);
            ClientUtils.saveData(arrayOfByte, "dataPotion");
        } catch (Exception localException) {
        }
    }

    /**
     * Running position that gives each entry read in one list its sortOrder; it is reset at the
     * start of every list.
     */
    private static short entryIndex = (short) 0;

    /**
     * Replaces the player's entries with a freshly read list, sorts it, refreshes the camera,
     * recomputes hasAlert and rebuilds the displayed list. An entry is kept only when readUnit
     * returns non-null, which happens once its constructor has succeeded.
     */
    private void readEntityList(NetMessage paramM) {
        try {
            entryIndex = 0;
            int i = 0;
            Player.entries.removeAllElements();
            int qunatity = paramM.reader().readByte();
            for (i = 0; i < qunatity; i++) {

                Actor localA = readUnit(paramM);

                if (localA != null) {
                    // sortOrder records arrival order before sortList runs, so the original order
                    // is still available after sorting.
                    localA.sortOrder = entryIndex;
                    Player.entries.addElement(localA);
                    entryIndex = (short) (entryIndex + 1);
                }
            }

            Player.entries = Actor.sortList(Player.entries);
            Camera.getInstance().refresh((byte) 0, (byte) 0, null);
            Player.hasAlert = false;
            // hasAlert becomes true for the first entry with slot -1 that has a type other than 3
            // or 6, or that has type 3 or 6 while the clock is still before unlockTime. For
            // example, slot -1 with type 3 before unlockTime raises the alert, but the same entry
            // after unlockTime does not.
            for (i = 0; i < Player.entries.size(); i++) {
                Unit localK = (Unit) Player.entries.elementAt(i);
                if ((localK.slot == -1) && ((localK.type != 3 && localK.type != 6) || (GameClock.now < Player.unlockTime))) {
                    Player.hasAlert = true;
                    break;
                }
            }
            Player.refreshList();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Builds one Unit from the stream. If a read fails after the constructor has run, the partly
     * filled unit is still returned.
     */
    private static Unit readUnit(NetMessage packet) {

        Unit k = null;
        try {
            // Java evaluates arguments left to right, so the order of the reads in these two calls
            // is the wire order.
            k = new Unit(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort(), packet.reader().readByte(), packet.reader().readByte(), packet.reader().readUTF(), packet.reader().readShort(), packet.reader().readShort(), (short) 0);
            k.setDetails(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt(), packet.reader().readShort(), packet.reader().readInt(), packet.reader().readByte(), packet.reader().readUTF(), packet.reader().readByte(), packet.reader().readShort(), packet.reader().readByte());

            // Options are cleared and refilled from count-prefixed pairs of a byte and a short.
            k.options.removeAllElements();
            int j = packet.reader().readByte();
            for (int num = 0; num < j; num++) {
                Attribute localAT = new Attribute(packet.reader().readByte(), packet.reader().readShort());
                k.options.addElement(localAT);
            }
            k.extraCount = (byte) packet.reader().readByte();
            // When extraCount is positive, two shorts follow and are skipped to keep lockFlag and
            // tradeFlag aligned.
            if (k.extraCount > 0) {
                // two values that are read and skipped
                packet.reader().readShort();
                packet.reader().readShort();
            }
            k.lockFlag = packet.reader().readByte();
            k.tradeFlag = packet.reader().readByte();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return k;
    }

    /**
     * Creates a category 1 actor from a spawn message, and only while in game. Any existing actor
     * with the same id is flagged removed first. If Monster.spawn returns null, the rest of the
     * message is left unread.
     */
    public static void onMonsterSpawn(NetMessage packet) {
        try {
            if (Flags.inGame == false) {
                return;
            }

            short aQ = packet.reader().readShort();
            short storeID = packet.reader().readShort();
            Actor2 knockedBefore = Actor2.find(aQ, (byte) 1);
            if (knockedBefore != null) {
                knockedBefore.removed = true;
            }
            short x = (short) packet.reader().readShort();
            short y = (short) packet.reader().readShort();

            Actor2 actor = Monster.spawn(aQ, x, y, storeID);
            if (actor == null) {
                return;
            }

            actor.level = (short) packet.reader().readShort();
            actor.hp = packet.reader().readInt();

            actor.maxHp = packet.reader().readInt();

            // The fourth short is read into y only to build the Action; the spawn position has
            // already been used.
            y = (short) packet.reader().readShort();

            Action action = new Action((short) -1, y);

            actor.currentAction = action;

            actor.targetId = (short) packet.reader().readShort();
            actor.monsterKind = (byte) packet.reader().readByte();

            actor.ready = true;
            // The rank byte is optional. A positive rank appends levelPrefix and the rank to the
            // name, so rank 2 adds the prefix followed by "2".
            if (packet.reader().available() > 0) {
                actor.rank = (short) packet.reader().readByte();
                if (actor.rank > 0) {
                    actor.name = new StringBuffer().append(actor.name).append(Strings.levelPrefix).append(actor.rank).toString();
                    actor.refreshLabel();
                }
            }

            // The actor is added to the screen before the aura effect and the death check, so both
            // act on an actor that is already listed.
            GameScreen.addActor(actor);
            if (actor.auraLevel > 0) {
                GameScreen.addActorEffect((short) 32, 0, actor.x, actor.y, actor.id, actor.eliteType, (byte) actor.facing, null);
            }
            // A mortal actor that spawns with zero hp is marked dead with deathTime 0.
            if ((actor.isMortal()) && (actor.hp <= 0)) {
                actor.dead = true;
                actor.deathTime = 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defers a message for later processing and drops it when not in game. In low-quality mode,
     * once more than 20 are queued, the element at index 1 is removed so the head stays. For
     * example, with 21 queued one is removed and one is added, so the queue holds at most 21.
     */
    public static void queueMessage(NetMessage packet) {
        try {
            if (Flags.inGame == false) {
                return;
            }
            if ((Config.lowQuality) && (GameScreen.messageQueue.size() > 20)) {
                GameScreen.messageQueue.removeElementAt(1);
            }

            packet.status = 1;
            GameScreen.messageQueue.addElement(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the attack state of a category 1 actor cast to Monster. If the actor is not a
     * Monster, the cast throws and the catch discards it. In state 4 with a negative targetId,
     * nothing changes; state 4 with a valid target refreshes stats first.
     */
    public static void onMonsterReset(NetMessage packet) {
        try {
            Monster mon = (Monster) Actor2.find(packet.reader().readShort(), (byte) 1);
            if (mon != null) {
                if (!mon.isDestroyed()) {
                    if (mon.state == 4) {
                        if (mon.targetId < 0) {
                            return;
                        }
                        mon.refreshStats();
                    }
                    if (mon.attackTarget != null) {
                        mon.stopAttack();

                    }
                    mon.attacking = false;
                    mon.skillEffect = null;
                    mon.skillTarget = null;
                }
            }
        } catch (Exception localException) {
        }
    }

    /**
     * The message holds the attacker id and category, the victim id and category, and then the
     * damage. The attacker's lastDamage is recorded only for category 0 and is recorded even when
     * the victim is not found.
     */
    public static void onActorDeath(NetMessage packet) {
        try {
            short aQAttack = packet.reader().readShort();
            byte catAttack = packet.reader().readByte();
            short aQ = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            short damge = packet.reader().readShort();
            Actor2 actor2 = Actor2.find(aQ, cat);
            Actor2 attacker = Actor2.find(aQAttack, catAttack);
            if ((catAttack == (byte) 0) && (attacker != null) && (!attacker.isDestroyed())) {
                attacker.lastDamage = damge;
            }

            if ((actor2 == null) || (actor2.isDestroyed())) {
                return;
            }
            // A victim whose hp is already zero or below is skipped, so a repeated death message
            // does not run die again. The attacker passed to die may be null.
            if (actor2.hp <= 0) {
                return;
            }
            actor2.hp = 0;
            actor2.die(attacker);
            if ((actor2 != GameScreen.player) && ((actor2.eliteType != 0) || (MathUtils.random(3) != 0)) || (actor2.actionState == 4)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads maxHp and then maxMp as ints, only after the actor has been found, and then lets
     * refreshStats recompute derived values.
     */
    public static void onMaxHpUpdate(NetMessage packet) {
        try {
            short aQ = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor2 actor2 = Actor2.find(aQ, cat);
            if ((actor2 == null) || (actor2.isDestroyed())) {
                return;
            }
            actor2.maxHp = packet.reader().readInt();
            actor2.maxMp = packet.reader().readInt();

            actor2.refreshStats();
        } catch (Exception localException) {
        }
    }

    /**
     * For an actor at exactly level 100, the progress short goes into masteryExp; otherwise it
     * goes into exp. The floating text is shown for everyone unless low quality is on, in which
     * case only the player's own gains appear. For example, xp 250 shows "250xp". The log line is
     * written only for the player and only when showXpLog is on.
     */
    public static void onXpGain(NetMessage packet) {
        try {
            short aQ = packet.reader().readShort();
            Actor2 actor = Actor2.find(aQ, (byte) 0);
            if ((actor == null) || (actor.isDestroyed())) {
                return;
            }
            if (actor.level == 100) {
                actor.masteryExp = (short) packet.reader().readShort();
            } else {
                actor.exp = (short) packet.reader().readShort();
            }
            int xp = packet.reader().readInt();
            if ((!Config.lowQuality) || (actor == GameScreen.player)) {
                GameScreen.addFloatingText(new StringBuffer().append(xp).append("xp").toString(), actor.x, actor.y - actor.height, (byte) 1);
            }
            if (actor == GameScreen.player) {
                if (GameScreen.showXpLog) {
                    Config.logPanel.addLine(Strings.xpTitle, "+Xp: ", new StringBuffer().append("").append(xp).toString(), (byte) 1, false);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like onXpGain but has no progress short, uses text style 24 and logs under the skill
     * label.
     */
    public static void onSkillXpGain(NetMessage packet) {
        try {
            short aQ = packet.reader().readShort();
            Actor2 actor = Actor2.find(aQ, (byte) 0);
            if ((actor == null) || (actor.isDestroyed())) {
                return;
            }

            int xp = packet.reader().readInt();
            if ((!Config.lowQuality) || (actor == GameScreen.player)) {
                GameScreen.addFloatingText(new StringBuffer().append(xp).append("xp").toString(), actor.x, actor.y - actor.height, (byte) 24);
            }
            if (actor == GameScreen.player) {
                if (GameScreen.showXpLog) {
                    Config.logPanel.addLine(Strings.xpTitle, "+XpSkill: ", new StringBuffer().append("").append(xp).toString(), (byte) 1, false);
                }
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Reads the current points and then the maximum as ints. If the second read fails, only the
     * current value has changed.
     */
    public static void onPointsUpdate(NetMessage packet) {
        try {
            GameData.currentPoints = packet.reader().readInt();
            GameData.maxPoints = packet.reader().readInt();
        } catch (Exception localException) {
        }
    }
}
