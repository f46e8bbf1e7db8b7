/*
 * Decodes server messages into client game state: character snapshots, removal and action effects,
 * bulk data tables, the inventory, monster spawns, skill hits, stat changes and XP popups. Each
 * handler reads fields from packet.reader() in a fixed order, so that order must match the
 * sender's layout exactly. Most handlers catch every exception and either stop silently or print a
 * stack trace, so state set before a failed read stays changed. Handlers write to shared static
 * state in GameScreen, Config, Player, ItemSlot and other classes. Table messages copy the
 * remaining bytes, parse them through a DataInputStream and save the raw bytes with
 * ChatLog2.saveDump.
 */
package app.net2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Options extends BaseHandler {
    private short[][] gemSlotTable = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    private short[][] codeTable = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    private short[][] spriteFramesC = {{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    private short[][] spriteFramesD = {{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
    public NetMessage currentPacket = null;
    public short lastCode = 0;
    /**
     * Running index given to each inventory entry by loadInventory. It is reset to 0 at the start
     * of every inventory message, and only entries that readItemEntry actually returns advance it.
     */
    private static short entryIndex;
    public static short shortValue;
    public static HandlerRecord[] records;
    public static byte byteValue;
    public static int intValue;
    public static byte extraByte;
    public static String textValue;

    /**
     * Updates a character that is already known. Unknown ids drop the message after the first two
     * fields. The fields after the common header depend on playerType: types 2 and 3 carry a model
     * and part block, and all other types carry faction, NPC and group data. A trailing block of
     * up to four optional equipment ids follows in every case.
     */
    public final void readCharInfo(NetMessage packet) {
        try {
            short id = packet.reader().readShort();
            byte kind = packet.reader().readByte();
            Character character;
            if ((character = Character.find((int) id, kind)) != null) {
                // playerType is read into a local here and stored only after the name, so the
                // reads stay in wire order while the field is assigned later.
                byte playerType = packet.reader().readByte();
                character.subType = packet.reader().readByte();
                character.subKind = packet.reader().readByte();
                byte flag = packet.reader().readByte();
                character.category = packet.reader().readByte();
                character.name = packet.reader().readUTF();
                character.playerType = playerType;
                character.level = packet.reader().readShort();
                character.maxHealth = packet.reader().readInt();
                // The string is built and then discarded. It still dereferences
                // GameScreen.mainPlayer, so a null main player aborts the rest of the handler
                // through the outer catch.
                new StringBuffer(String.valueOf(GameScreen.mainPlayer.name)).append("char info name=").append(character.name).append(" maxhp=").append(character.maxHealth).append(" cat ").append(kind).append(" typePlayer ").append(character.playerType).toString();
                character.health = packet.reader().readInt();
                character.stageId = packet.reader().readShort();
                character.flags = packet.reader().readInt();
                character.variant = packet.reader().readByte();
                if (character.playerType == 1) {
                    character.layer = 4;
                }
                // A snapshot with zero or negative health clears the target and flags the
                // character as removed. Any positive health puts it back in mode 0.
                if (character.health <= 0) {
                    character.setTarget((Character) null);
                    character.removed = true;
                } else {
                    character.mode = 0;
                }
                if (character.playerType != 2 && character.playerType != 3) {
                    // In phase 4 the character gets a PetState at its current position and speed
                    // 100. Every other phase drops any PetState and uses speed 26.
                    if (Config.phase == 4) {
                        character.petState = new PetState(character.id, character.posX, character.posY, 0, (byte) character.spriteType);
                        character.setState(4, 3);
                        character.speed = 100;
                        character.animState = 4;
                    } else {
                        character.petState = null;
                        character.setState(7, 7);
                        character.speed = 26;
                    }
                    character.faction = packet.reader().readByte();
                    // This byte is read only to keep the following fields aligned. Its value is
                    // dropped.
                    packet.reader().readByte();
                    // Only kind 2 carries the two extra UTF strings. For any other kind these
                    // reads must not happen, or the later fields shift.
                    if (kind == 2) {
                        character.npcName = packet.reader().readUTF();
                        character.npcChat = packet.reader().readUTF();
                        new StringBuffer("NPC name ").append(character.npcName).append(" chat ").append(character.npcChat).toString();
                    }
                    // groupId is optional and is read only when bytes remain. If it is absent, the
                    // previous groupId is kept.
                    if (packet.reader().available() > 0) {
                        character.groupId = packet.reader().readByte();
                    }
                    if (Config.phase == 3) {
                        ClientSession.session().setPending(id);
                        character.refreshName();
                    }
                    // In game mode 1 every player's groupIndex is renumbered after this update.
                    // During battle, the first character seen becomes the focus if none is set
                    // yet.
                    if (GameScreen.gameMode == 1) {
                        assignSlotIndices();
                        if (GameScreen.inBattle && GameScreen.focusPlayer == null) {
                            GameScreen.focusPlayer = character;
                        }
                    }
                } else {
                    // A flag of 3 becomes -1 before it reaches setEquipA below.
                    if (flag == 3) {
                        flag = -1;
                    }
                    character.layer = 4;
                    if (character.playerType == 3) {
                        character.layer = 2;
                    }
                    // The order here is model short, group byte, part short, part byte. partSub
                    // then overwrites the subType read in the header.
                    character.modelId = packet.reader().readShort();
                    byte groupByte = packet.reader().readByte();
                    short partCode = packet.reader().readShort();
                    byte partSub = packet.reader().readByte();
                    character.setState(2, 2);
                    character.subType = partSub;
                    character.partCode = partCode;
                    character.setGroup(groupByte);
                    if (Config.phase == 4) {
                        character.petState = new PetState(character.id, character.posX, character.posY, 0, (byte) character.spriteType);
                        character.animState = 4;
                    }
                }
                character.visible = true;
                // setEquipA first gets the header flag. Right after refresh, the first trailing
                // equipment id replaces it.
                character.setEquipA(flag);
                character.refresh();
                // the trailing equipment ids are optional; a missing one reads as -1
                try {
                    // id is reused here, so from this point it holds an equipment id, not the
                    // character id. Once one read fails at the end of the stream, the later reads
                    // fail too, so the missing tail ids all become -1.
                    id = packet.reader().readShort();
                } catch (Exception ex) {
                    id = -1;
                }
                character.setEquipA(id);
                short slotB;
                try {
                    slotB = packet.reader().readShort();
                } catch (Exception ex) {
                    slotB = -1;
                }
                character.setEquipB(slotB);
                short slotC;
                try {
                    slotC = packet.reader().readShort();
                } catch (Exception ex) {
                    slotC = -1;
                }
                character.setEquipC(slotC);
                short slotD;
                try {
                    slotD = packet.reader().readShort();
                } catch (Exception ex) {
                    slotD = -1;
                }
                character.setEquipD(slotD);
                // This debug string is built and then discarded. It has no effect.
                new StringBuffer("char_info name = ").append(character.name).append(" bay : ").append(id).append(" ").append(slotB).append(" ").append(slotC).append(" ").append(slotD).toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Numbers players by category in list order. Category 1 and category 2 each count from 0, and
     * other categories keep their old groupIndex. For example, categories [1,2,1,3] get indices
     * 0,0,1 and the fourth is left unchanged. The byte counters wrap after 127.
     */
    private static void assignSlotIndices() {
        byte countA = 0;
        byte countB = 0;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Character candidate;
            if ((candidate = (Character) GameScreen.players.get(i)).category == 1) {
                byte index = countA;
                countA++;
                candidate.groupIndex = index;
            } else if (candidate.category == 2) {
                byte index = countB;
                countB++;
                candidate.groupIndex = index;
            }
        }
    }

    public static void handleActionCommand(NetMessage packet) {
        try {
            short id = packet.reader().readShort();
            // A message that has only the id is ignored. At least one more byte must remain for
            // the command.
            if (packet.reader().available() == 0) {
                return;
            }
            byte cmd = packet.reader().readByte();
            if (id == GameScreen.mainPlayer.id) {
                return;
            }
            Character target;
            // Only kind 0 characters are handled. A character already marked dead is skipped, so a
            // repeated message does nothing.
            if ((target = Character.find((int) id, (byte) 0)) == null || target.dead) {
                return;
            }
            // The character is marked dead before any command is applied. Offline mode then
            // removes it at once and shows no effect.
            target.dead = true;
            if (GameClient.offlineMode) {
                GameScreen.removeCharacter(id, (byte) 0);
                return;
            }
            switch (cmd) {
                // Command 1 sets a short timer of 8. Effect 31 appears only while battleFlag is
                // set.
                case 1:
                    target.actionTimer = 8;
                    if (GameScreen.battleFlag) {
                        GameScreen.spawnEffect((short) 31, 0, target.posX, target.posY, (byte) target.spriteType, (Character) null);
                        return;
                    }
                    return;
                case 2:
                    // Command 2 near a map edge clamps movement to that edge instead of showing an
                    // effect. With mapWidth 1000, posX 950 is above 900, so moveLimit becomes
                    // 1000. posX 40 gives moveLimit 0. Anything between shows effect 80 at half
                    // sprite height.
                    if (target.posX < 100) {
                        target.actionTimer = 10;
                        target.moveLimit = 0;
                        return;
                    }
                    if (target.posX > GameClient.map.mapWidth - 100) {
                        target.actionTimer = 10;
                        target.moveLimit = GameClient.map.mapWidth;
                        return;
                    }
                    GameScreen.spawnEffect((short) 80, 0, target.posX, target.posY - target.spriteHeight / 2, (byte) target.spriteType, (Character) null);
                    return;
                case 3:
                    // For command 3, ordinary player types look for their own PetState among
                    // GameScreen.boats. A skillTable row whose column 0 equals the current map id
                    // then picks animation frame column 2 minus 1 and the value in column 4. With
                    // no pet or no matching row, effect 80 is shown instead.
                    if (target.playerType != 2 && target.playerType != 3) {
                        for (int i = 0; i < GameScreen.boats.size(); i++) {
                            PetState pet;
                            if ((pet = (PetState) GameScreen.boats.get(i)).id == target.id) {
                                // This inner loop reuses i. Every path after it returns, so the
                                // outer scan never resumes.
                                for (i = 0; i < Config.skillTable.length; i++) {
                                    if (Config.skillTable[i][0] == GameClient.map.mapId) {
                                        target.actionTimer = 80;
                                        target.setAnimFrame((byte) (Config.skillTable[i][2] - 1), pet.posX, Config.skillTable[i][4]);
                                        return;
                                    }
                                }
                                GameScreen.spawnEffect((short) 80, 0, target.posX, target.posY - target.spriteHeight / 2, (byte) target.spriteType, (Character) null);
                                return;
                            }
                        }
                        GameScreen.spawnEffect((short) 80, 0, target.posX, target.posY - target.spriteHeight / 2, (byte) target.spriteType, (Character) null);
                        return;
                    }
                    // Player types 2 and 3 get only the long timer of 80, with no animation or
                    // effect.
                    target.actionTimer = 80;
                    return;
                default:
                    GameScreen.spawnEffect((short) 80, 0, target.posX, target.posY - target.spriteHeight / 2, (byte) target.spriteType, (Character) null);
                    break;
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * The first byte selects the kind of data. Unknown kinds are ignored and the rest of the
     * payload is left unread. The outer catch drops any failure silently.
     */
    public final void handleDataUpdate(NetMessage packet) {
        try {
            switch (packet.reader().readByte()) {
                case 2:
                    try {
                        // The table parsers in this switch get a copy of all remaining bytes. The
                        // same bytes are then saved under a per-table dump name.
                        byte[] data = new byte[packet.reader().available()];
                        packet.reader().read(data);
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        ItemSlot.loadAttribs(new DataInputStream(stream), true);
                        ChatLog2.saveDump(data, "dataAttri");
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                case 3:
                    loadInventory(packet);
                    return;
                case 4: {
                    byte count;
                    // A count byte above 127 reads as negative. The array allocation then throws
                    // and the outer catch exits with Config.paramBytes unchanged. The same applies
                    // to the other count-prefixed arrays below.
                    Config.paramBytes = new byte[count = packet.reader().readByte()];
                    for (int i = 0; i < count; i++) {
                        Config.paramBytes[i] = packet.reader().readByte();
                    }
                    return;
                }
                case 5:
                    loadCharPart(packet);
                    return;
                case 6:
                    try {
                        byte[] data = new byte[packet.reader().available()];
                        packet.reader().read(data);
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        Config.loadNameMap(new DataInputStream(stream), true);
                        ChatLog2.saveDump(data, "dataNameMap");
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                case 7:
                    try {
                        byte[] data = new byte[packet.reader().available()];
                        packet.reader().read(data);
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        Quest.load(new DataInputStream(stream), true);
                        ChatLog2.saveDump(data, "dataNamePotionquest");
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                case 8:
                    Bag.bagA = packet.reader().readShort();
                    Bag.bagB = packet.reader().readShort();
                    Bag.bagC = packet.reader().readShort();
                    return;
                case 9:
                    try {
                        byte[] data = new byte[packet.reader().available()];
                        packet.reader().read(data);
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        Config.loadItemTable(new DataInputStream(stream), true);
                        ChatLog2.saveDump(data, "dataItemMap");
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                case 10: {
                    byte count;
                    Config.potionIds = new short[count = packet.reader().readByte()];
                    for (int i = 0; i < count; i++) {
                        Config.potionIds[i] = packet.reader().readShort();
                    }
                    return;
                }
                case 11: {
                    byte count = packet.reader().readByte();
                    for (int i = 0; i < count; i++) {
                        // The constructor arguments are evaluated left to right, so the wire order
                        // is byte, UTF, byte, byte, int, short, byte. Entries are keyed by the
                        // decimal string of templateId, and a repeated id overwrites the earlier
                        // entry.
                        ItemSlot item = new ItemTemplate2(packet.reader().readByte(), packet.reader().readUTF(), packet.reader().readByte(), packet.reader().readByte(), packet.reader().readInt(), packet.reader().readShort(), packet.reader().readByte());
                        ItemSlot.itemRegistry.put(new StringBuffer().append("").append(item.templateId).toString(), item);
                    }
                    // The session is marked ready only after the whole template list has been
                    // read. A failed read skips this line.
                    ClientSession.sessionReady = true;
                    return;
                }
                case 12:
                    try {
                        byte[] data = new byte[packet.reader().available()];
                        packet.reader().read(data);
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        UpgradeSaveLoader.load(new DataInputStream(stream), true);
                        ChatLog2.saveDump(data, "dataUpgradeSave");
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                case 13: {
                    byte count;
                    // Each row has exactly six shorts. handleActionCommand reads columns 0, 2 and
                    // 4 of these rows.
                    Config.skillTable = new short[count = packet.reader().readByte()][];
                    for (int row = 0; row < count; row++) {
                        Config.skillTable[row] = new short[6];
                        for (int i = 0; i < Config.skillTable[row].length; i++) {
                            Config.skillTable[row][i] = packet.reader().readShort();
                        }
                    }
                    return;
                }
                case 15:
                    try {
                        byte[] data = new byte[packet.reader().available()];
                        packet.reader().read(data);
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        MonsterLoader.load(new DataInputStream(stream), true);
                        ChatLog2.saveDump(data, "dataMon");
                        // Here break leaves the switch and the method ends, which has the same
                        // effect as the returns in the other cases.
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                case 17:
                    // Stores the server clock as an offset from GameClient.clientStart, not as an
                    // absolute time.
                    GameClient.serverTime = packet.reader().readLong() - GameClient.clientStart;
                    return;
                case 18:
                    // Kind 18 loads the same format as kind 25, but with kind 8, so it is dumped
                    // under the clan name instead.
                    loadPotionData(packet, (byte) 8);
                    return;
                case 19: {
                    byte count;
                    // Two id lists are sent back to back, each with its own count byte. A failure
                    // in the second list leaves the first one already replaced.
                    EntityCache.entityIdsA = new short[count = packet.reader().readByte()];
                    for (int i = 0; i < count; i++) {
                        EntityCache.entityIdsA[i] = packet.reader().readShort();
                    }
                    byte countB;
                    EntityCache.entityIdsB = new short[countB = packet.reader().readByte()];
                    for (int j = 0; j < countB; j++) {
                        EntityCache.entityIdsB[j] = packet.reader().readShort();
                    }
                    return;
                }
                case 21:
                    // Zero selects screen mode 0 and any other value selects 12. The UI is reset
                    // and refreshed in both cases.
                    if (packet.reader().readByte() == 0) {
                        GameScreen.screenMode = 0;
                        UiState.reset();
                    } else {
                        GameScreen.screenMode = 12;
                        UiState.reset();
                    }
                    UiState.refresh();
                    return;
                case 22: {
                    byte flag;
                    // Each value sets only one flag: 1 sets holdFlag, 0 clears battleFlag and 2
                    // sets lockFlag. Other values change nothing, and no value here clears
                    // holdFlag or lockFlag.
                    if ((flag = packet.reader().readByte()) == 1) {
                        GameScreen.holdFlag = true;
                        return;
                    }
                    if (flag == 0) {
                        GameScreen.battleFlag = false;
                        return;
                    }
                    if (flag == 2) {
                        GameScreen.lockFlag = true;
                        return;
                    }
                    return;
                }
                case 23:
                    loadCharPart(packet);
                    return;
                case 25:
                    loadPotionData(packet, (byte) 4);
                    return;
                case 26: {
                    ClientSession.hasTitles = true;
                    byte count = packet.reader().readByte();
                    for (int i = 0; i < count; i++) {
                        String text = packet.reader().readUTF();
                        // Strings are keyed by their position ("0", "1", ...). Keys above the new
                        // count are kept from earlier messages.
                        ItemSlot.strings.put(new StringBuffer().append("").append(i).toString(), text);
                    }
                    return;
                }
                case 27:
                    if (packet.reader().readByte() == 1) {
                        GameScreen.showXp = true;
                        return;
                    }
                    GameScreen.showXp = false;
                    return;
                case 28:
                    loadPotionTypeData(packet, (byte) 4);
                    return;
                case 29:
                    loadPotionTypeData(packet, (byte) 4);
                    return;
                case 30: {
                    byte count;
                    Strings.titles = new String[count = packet.reader().readByte()];
                    for (int i = 0; i < count; i++) {
                        Strings.titles[i] = packet.reader().readUTF();
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Parses the rest of the payload as character parts with mode 1. Errors are dropped silently,
     * and the dump is saved only if parsing succeeds.
     */
    private static void loadCharPart(NetMessage packet) {
        try {
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataCache.loadCharParts(new DataInputStream(stream), 1);
            ChatLog2.saveDump(data, "dataCharPart");
        } catch (Exception e) {
        }
    }

    /**
     * The kind is passed through to GemSocket.load. Kind 4 is dumped as dataPotion and kind 8 as
     * dataPotionClan. Any other kind is parsed but not dumped.
     */
    private static void loadPotionData(NetMessage packet, byte kind) {
        try {
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            GemSocket.load(new DataInputStream(stream), true, kind);
            if (kind == 4) {
                ChatLog2.saveDump(data, "dataPotion");
            }
            if (kind != 8) {
                return;
            }
            ChatLog2.saveDump(data, "dataPotionClan");
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Parses the payload as kind 4 data and saves it under the same dump name that loadPotionData
     * uses for kind 4, whatever kind the caller passes.
     */
    private static void loadPotionTypeData(NetMessage packet, byte kind) {
        try {
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            GemSocket.load(new DataInputStream(stream), true, (byte) 4);
            ChatLog2.saveDump(data, "dataPotion");
        } catch (Exception e) {
        }
    }

    /**
     * Replaces Player.skillList with the entries in this message. A zero or negative count leaves
     * the list empty.
     */
    private void loadInventory(NetMessage packet) {
        try {
            entryIndex = 0;
            Player.skillList.clear();
            byte count = packet.reader().readByte();
            int i;
            for (i = 0; i < count; i++) {
                ItemSlot item;
                if ((item = readItemEntry(packet)) != null) {
                    // Indices follow wire order and are set before sorting, so after the sort each
                    // entry still records its original position.
                    item.index = entryIndex;
                    Player.skillList.add(item);
                    entryIndex++;
                }
            }
            Player.skillList = ItemSlot.sortItems(Player.skillList);
            // The follow-up request is sent only after the list has been rebuilt and sorted.
            ClientSession.session().sendRequest((byte) 0, (byte) 0, (byte[]) null);
            Player.debugFlag = false;
            for (i = 0; i < Player.skillList.size(); i++) {
                MapItem slot;
                // debugFlag is set when any entry has slotNo -1. Kinds 3 and 6 count only while
                // TimeState.elapsed is below Player.maxTime. For example, kind 3 with elapsed 50
                // and maxTime 40 does not set it.
                if ((slot = (MapItem) Player.skillList.get(i)).slotNo == -1 && (slot.kind != 3 && slot.kind != 6 || TimeState.elapsed < Player.maxTime)) {
                    Player.debugFlag = true;
                    break;
                }
            }
            Player.clearQuestProgress();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The fields are read in argument order: eight values for the constructor, then ten for setup.
     * A failure during the constructor reads returns null. A failure after that returns the partly
     * filled entry.
     */
    private static MapItem readItemEntry(NetMessage packet) {
        MapItem slot = null;
        try {
            (slot = new MapItem(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort(), packet.reader().readByte(), packet.reader().readByte(), packet.reader().readUTF(), packet.reader().readShort(), packet.reader().readShort(), (short) 0)).setup(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt(), packet.reader().readShort(), packet.reader().readInt(), packet.reader().readByte(), packet.reader().readUTF(), packet.reader().readByte(), packet.reader().readShort(), packet.reader().readByte());
            // The entry list is cleared before the counted list of byte-and-short pairs is read.
            slot.entries.clear();
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                ItemEntry entry = new ItemEntry(packet.reader().readByte(), packet.reader().readShort());
                slot.entries.add(entry);
            }
            slot.stackCount = packet.reader().readByte();
            // A positive stackCount is followed by two shorts. They are read only to stay aligned
            // and their values are dropped.
            if (slot.stackCount > 0) {
                packet.reader().readShort();
                packet.reader().readShort();
            }
            slot.posX = packet.reader().readByte();
            slot.posY = packet.reader().readByte();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return slot;
    }

    /**
     * Spawns or replaces a kind 1 character, but only while ViewState.enabled. While it is off,
     * the message is left unread.
     */
    public static void applyCharacterUpdate(NetMessage packet) {
        try {
            if (!ViewState.enabled) {
                return;
            }
            short id = packet.reader().readShort();
            short extra = packet.reader().readShort();
            Character found;
            // An existing kind 1 character with this id is marked dead before the replacement is
            // built.
            if ((found = Character.find((int) id, (byte) 1)) != null) {
                found.dead = true;
            }
            short ownerType = packet.reader().readShort();
            short slot = packet.reader().readShort();
            Character updated;
            // If createItem returns null, the rest of the message is left unread and no player is
            // added.
            if ((updated = ItemDef.createItem(id, ownerType, slot, extra)) == null) {
                return;
            }
            updated.level = packet.reader().readShort();
            updated.health = packet.reader().readInt();
            updated.maxHealth = packet.reader().readInt();
            // extra is reused here: it now holds the attack value, not the earlier field passed to
            // createItem.
            extra = packet.reader().readShort();
            AttackInfo attack = new AttackInfo((short) -1, extra);
            updated.attack = attack;
            updated.hitDelay = packet.reader().readShort();
            updated.rarity = packet.reader().readByte();
            updated.visible = true;
            if (packet.reader().available() > 0) {
                updated.stageId = packet.reader().readByte();
                // A positive stage number is added to the name, so "X" with stage 3 becomes X, the
                // separator, then 3.
                if (updated.stageId > 0) {
                    updated.name = new StringBuffer().append(updated.name).append(Strings.nameSeparator).append(updated.stageId).toString();
                    updated.refresh();
                }
            }
            GameScreen.addPlayer(updated);
            if (updated.effectCount > 0) {
                GameScreen.spawnEffectFull((short) 32, 0, updated.posX, updated.posY, updated.id, updated.ownerType, (byte) updated.direction, (Character) null);
            }
            // A character that isAlive reports as living but that has zero or negative health is
            // flagged removed, with deadTime reset to 0.
            if (!updated.isAlive() || updated.health > 0) {
                return;
            }
            updated.removed = true;
            updated.deadTime = 0L;
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    public static void queuePacket(NetMessage packet) {
        try {
            if (ViewState.enabled) {
                // In offline mode the queue is held near 21 entries. Once it holds more than 20,
                // the entry at index 1 is dropped before each add, and the entry at index 0 stays.
                if (GameClient.offlineMode && GameScreen.fireObjects.size() > 20) {
                    GameScreen.fireObjects.removeAt(1);
                }
                packet.priority = 1;
                GameScreen.fireObjects.add(packet);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clearMonsterState(NetMessage packet) {
        try {
            ItemDef def;
            // A character that is not an ItemDef causes a cast exception, which is dropped
            // silently.
            if ((def = (ItemDef) Character.find((int) packet.reader().readShort(), (byte) 1)) != null && !def.isGone()) {
                // In mode 4, a negative hitDelay leaves the monster completely untouched.
                // Otherwise it is reset before its references are cleared.
                if (def.mode == 4) {
                    if (def.hitDelay < 0) {
                        return;
                    }
                    def.reset();
                }
                if (def.scriptRef != null) {
                    def.release();
                }
                def.active = false;
                def.linkRef = null;
                def.extraRef = null;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * All five fields are read before either lookup, so the whole message is used even if both
     * characters are missing.
     */
    public static void handleSkillUse(NetMessage packet) {
        try {
            short id1 = packet.reader().readShort();
            byte kind1 = packet.reader().readByte();
            short id2 = packet.reader().readShort();
            byte kind2 = packet.reader().readByte();
            short value = packet.reader().readShort();
            Character target = Character.find((int) id2, kind2);
            Character source = Character.find((int) id1, kind1);
            // pendingId is recorded only for a kind 0 source that is still present.
            if (kind1 == 0 && source != null && !source.isGone()) {
                source.pendingId = value;
            }
            if (target == null || target.isGone()) {
                return;
            }
            // A target already at zero or negative health is ignored, so a repeated hit neither
            // re-targets it nor changes its health.
            if(target.health <= 0)
                return;

            target.health = 0;
            // The target is set to the source even when the source lookup returned null.
            target.setTarget(source);
            if (target != GameScreen.mainPlayer) {
                if (target.ownerType == 0 && FileStore.pick(3) == 0) {
                    return;
                }
                if (target.faction == 4) {
                    return;
                }
                return;
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * The two ints are read only when the character exists and is present. reset runs after both
     * stats are replaced.
     */
    public static void updateCharStats(NetMessage packet) {
        try {
            short id = packet.reader().readShort();
            byte kind = packet.reader().readByte();
            Character c;
            if ((c = Character.find((int) id, kind)) != null && !c.isGone()) {
                c.maxHealth = packet.reader().readInt();
                c.maxMana = packet.reader().readInt();
                c.reset();
            }
        } catch (Exception e) {
        }
    }

    public static void handleXpGain(NetMessage packet) {
        try {
            Character target;
            if ((target = Character.find((int) packet.reader().readShort(), (byte) 0)) == null || target.isGone()) {
                return;
            }
            // Exactly level 100 stores the short in bonusA. Every other level stores it in bonusB.
            if (target.level == 100) {
                target.bonusA = packet.reader().readShort();
            } else {
                target.bonusB = packet.reader().readShort();
            }
            int xp = packet.reader().readInt();
            // In offline mode the floating text is shown only for the main player. Online, every
            // visible target gets it.
            if (!GameClient.offlineMode || target == GameScreen.mainPlayer) {
                GameScreen.showText(new StringBuffer().append(xp).append("xp").toString(), target.posX, target.posY - target.spriteHeight, (byte) 1);
            }
            // The chat line is added only for the main player and only when xpToChat is on.
            if (target != GameScreen.mainPlayer || !GameScreen.xpToChat) {
                return;
            }
            GameClient.chatBox.addMessage(Strings.chatTag, "+Xp: ", new StringBuffer().append("").append(xp).toString(), (byte) 1, false);
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static void handleSkillXpGain(NetMessage packet) {
        try {
            Character target;
            if ((target = Character.find((int) packet.reader().readShort(), (byte) 0)) == null || target.isGone()) {
                return;
            }
            // Unlike handleXpGain, there is no bonus short before the amount. The popup uses style
            // 24 instead of 1.
            int xp = packet.reader().readInt();
            if (!GameClient.offlineMode || target == GameScreen.mainPlayer) {
                GameScreen.showText(new StringBuffer().append(xp).append("xp").toString(), target.posX, target.posY - target.spriteHeight, (byte) 24);
            }
            if (target != GameScreen.mainPlayer || !GameScreen.xpToChat) {
                return;
            }
            GameClient.chatBox.addMessage(Strings.chatTag, "+XpSkill: ", new StringBuffer().append("").append(xp).toString(), (byte) 1, false);
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static void readRangeBounds(NetMessage packet) {
        try {
            // If the second read fails, statusA keeps its new value while statusB keeps its old
            // one.
            Config.statusA = packet.reader().readInt();
            Config.statusB = packet.reader().readInt();
        } catch (Exception e) {
        }
    }

}
