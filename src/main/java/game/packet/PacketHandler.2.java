/*
 * Decodes server packets field by field from each packet's input stream and applies them to
 * actors, the player's item list, and static tables held in Layout, GameScreen, Item, EquipSlots
 * and others. Every handler reads fields in a fixed order, so the read order must match the layout
 * the sender writes; one extra or missing read shifts every later field. Most handlers catch every
 * exception, so a short or malformed packet keeps whatever was assigned before the failure.
 * handleDataUpdate dispatches on a leading subtype byte, and several subtypes parse a copy of the
 * remaining bytes and then store those raw bytes through Account.save under a fixed key.
 * handleCharInfo2 and handleObjectSpawn fill in actors, while the other handlers adjust actors
 * found by id and type.
 */
package game.packet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Only packet and pendingId are per instance; the tables, counters and most handlers are static,
 * so they act on shared game state whichever instance calls them.
 */
public final class PacketHandler extends BaseHandler {

    private short[][] faceFrames = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    private short[][] bodyFrames = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    private short[][] slotFrames = {{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    private short[][] effectFrames = {{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};

    public Packet2 packet = null;
    public short pendingId = 0;

    /**
     * Reset to 0 by loadInventory and advanced once per accepted item, so slot numbers run 0..n-1
     * with no gaps even when readItem returns null for an entry.
     */
    private static short nextIndex;
    public static short count;
    public static ItemData[] slots;
    public static byte mode2;
    public static int cooldown;
    public static byte flag;
    public static String defaultName;

    /**
     * Reads id and type, then a fixed block of common fields, then a block chosen by side, then up
     * to four optional trailing shorts; the actor must already exist, because this only updates
     * it.
     */
    public final void handleCharInfo2(Packet2 packet) {
        try {
            short objId = packet.input().readShort();
            byte objType = packet.input().readByte();
            final Actor2 object = Actor2.find(objId, objType);
            // An unknown actor ends the handler before any further field is read, so nothing is
            // changed.
            if (object == null) return;

            final byte side = packet.input().readByte();
            object.race = packet.input().readByte();
            object.clanRank = packet.input().readByte();
            byte flags = packet.input().readByte();
            object.category = packet.input().readByte();
            object.name = packet.input().readUTF();
            // side was read before race, clanRank, flags and category, and is stored only now; the
            // read order and the assignment order differ on purpose to follow the packet layout.
            object.playerType = side;
            object.modelId = packet.input().readShort();
            object.maxHp = packet.input().readInt();
            new StringBuffer(String.valueOf(GameScreen.player.name)).append("char info name=").append(object.name).append(" maxhp=")
                    .append(object.maxHp).append(" cat ").append(objType).append(" typePlayer ").append(object.playerType).toString();
            object.hp = packet.input().readInt();
            object.nameSuffix = packet.input().readShort();
            object.exp = packet.input().readInt();
            object.stance = packet.input().readByte();
            // For sides 2 and 3 the move mode is assigned again below, so this value only stays
            // for side 1.
            if (side == 1) object.moveMode = 4;
            // A dead actor is detached and flagged; a living one gets state 0, so an actor that
            // comes back alive leaves whatever state it had.
            if (object.hp <= 0) {
                object.attachTo(null);
                object.dead = true;
            } else {
                object.state = 0;
            }
            // Sides 2 and 3 carry weapon (short), variant (byte), model (short) and appearance
            // (byte) instead of the direction, NPC and extra fields of the other branch; side 3
            // ends with moveMode 2, side 2 with 4.
            if (side == 2 || side == 3) {
                // A flags value of 3 is turned into -1 before applyFlags runs further down.
                if (flags == 3) flags = -1;
                object.moveMode = 4;
                if (side == 3) object.moveMode = 2;
                object.weapon = packet.input().readShort();
                byte variant = packet.input().readByte();
                final short modelId = packet.input().readShort();
                byte appearance = packet.input().readByte();
                object.setAction(2, 2);
                // The race read from the common block is overwritten by the appearance byte, and
                // the model short goes into armor, not modelId.
                object.race = appearance;
                object.armor = modelId;
                object.setMoveMode(variant);
                // Only on screen 4 does the actor get a Canvas at its current position and frame.
                if (Layout.screen == 4) {
                    object.sprite = new Canvas(object.typeId, object.posX, object.posY, 0, (byte) object.frame);
                    object.animState = 4;
                }
            } else {
                // Screen 4 gives a sprite and speed 100; any other screen drops the sprite and
                // uses speed 26 with action 7.
                if (Layout.screen == 4) {
                    object.sprite = new Canvas(object.typeId, object.posX, object.posY, 0, (byte) object.frame);
                    object.setAction(4, 3);
                    object.moveSpeed = 100;
                    object.animState = 4;
                } else {
                    object.sprite = null;
                    object.setAction(7, 7);
                    object.moveSpeed = 26;
                }
                object.dirType = packet.input().readByte();
                // This byte is read and discarded only to keep the following fields aligned.
                packet.input().readByte();
                if (objType == 2) {
                    // NPCs carry a name and a chat line
                    object.npcName = packet.input().readUTF();
                    object.npcChat = packet.input().readUTF();
                    new StringBuffer("NPC name ").append(object.npcName).append(" chat ").append(object.npcChat).toString();
                }
                // The extra byte is optional: it is read only if bytes remain, so packets that end
                // here still parse without error.
                if (packet.input().available() > 0) {
                    object.extra = packet.input().readByte();
                }
                // On screen 3 the id is marked loaded in DataVersions and the actor reloads its
                // data.
                if (Layout.screen == 3) {
                    DataVersions.get().markLoaded(objId);
                    object.reloadAll();
                }
                // In view mode 1 every actor is renumbered, since the new actor may change the
                // category counts; in watch mode it becomes the selected character when none is
                // selected yet.
                if (GameScreen.viewMode == 1) {
                    assignGroupIndexes();
                    if (GameScreen.watchMode && GameScreen.selectedChar == null) GameScreen.selectedChar = object;
                }
            }
            // ready is set only after all required fields are in, and flags and stats are applied
            // afterwards so they work on final values.
            object.ready = true;
            object.applyFlags(flags);
            object.refreshStats();
            // The trailing ids are optional; a missing one becomes -1
            short v1;
            // Each trailing short has its own try, so a short packet still applies what it has;
            // once the stream ends every later read fails too, e.g. two trailing shorts set stance
            // and weapon and pass -1 to setArmor and setHelm.
            try {
                v1 = packet.input().readShort();
            } catch (Exception e) {
                v1 = -1;
            }
            object.setStance((short) v1);
            short v2;
            try {
                v2 = packet.input().readShort();
            } catch (Exception e) {
                v2 = -1;
            }
            object.setWeapon((short) v2);
            short v3;
            try {
                v3 = packet.input().readShort();
            } catch (Exception e) {
                v3 = -1;
            }
            object.setArmor((short) v3);
            short v4;
            try {
                v4 = packet.input().readShort();
            } catch (Exception e) {
                v4 = -1;
            }
            object.setHelm((short) v4);
            new StringBuffer("char_info name = ").append(object.name).append(" bay : ").append(v1).append(" ").append(v2).append(" ").append(v3).append(" ").append(v4).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Numbers the actors of each category in list order
    private static void assignGroupIndexes() {
        // Categories 1 and 2 are numbered separately in list order; e.g. categories [1,2,1,0,2]
        // give slotIndex 0,0,1,unchanged,1. The counters are bytes, so past 127 actors of one
        // category they wrap to negative values.
        byte idx = 0;
        byte ranged = 0;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            final Actor2 player = (Actor2) GameScreen.players.get(i);
            if (player.category == 1) {
                player.slotIndex = idx++;
            } else if (player.category == 2) player.slotIndex = ranged++;
        }
    }

    /**
     * Reads the actor id and an optional action byte; the local player's own id is ignored, and
     * each actor is handled at most once, guarded by its seen flag.
     */
    public static void handleMonsterAction(Packet2 packet) {
        try {
            final short objId = packet.input().readShort();
            if (packet.input().available() == 0) return;
            byte action = packet.input().readByte();
            if (objId == GameScreen.player.typeId) return;
            final Actor2 actor = Actor2.find(objId, (byte) 0);
            if (actor == null || actor.seen) return;
            // seen is set before the offline check, so repeated packets for the same actor are
            // ignored in both modes.
            actor.seen = true;
            // When offline the actor is removed instead of being animated.
            if (GameClient.offline) {
                GameScreen.removeActor(objId, (byte) 0);
                return;
            }
            switch (action) {
                // Action 1 sets state 8; effect 31 is spawned only while autoUse is on.
                case 1:
                    actor.actionState = 8;
                    if (GameScreen.autoUse) GameScreen.spawnEffect((short) 31, 0, actor.posX, actor.posY, (byte) actor.frame, null);
                    break;
                case 2:
                    // Near the map edges the actor is sent off the side instead
                    if (actor.posX < 100) {
                        actor.actionState = 10;
                        actor.limitX = 0;
                    } else if (actor.posX > GameClient.currentMap.width - 100) {
                        actor.actionState = 10;
                        actor.limitX = GameClient.currentMap.width;
                    } else
                        GameScreen.spawnEffect((short) 80, 0, actor.posX, actor.posY - actor.height / 2, (byte) actor.frame, null);
                    break;
                // For actors whose playerType is neither 2 nor 3, a boat with the same typeId is
                // looked for, then a rule row whose column 0 matches the map type; a match sets
                // state 80 and calls applyBuff with column 2 minus 1, the boat's X and column 4.
                case 3:
                    if (actor.playerType != 2 && actor.playerType != 3) {
                        for (int i = 0; i < GameScreen.boats.size(); i++) {
                            final Canvas boat = (Canvas) GameScreen.boats.get(i);
                            if (boat.typeId == actor.typeId) {
                                // This inner loop reuses i, but both paths after it return, so the
                                // outer boat loop never resumes with the changed value.
                                for (i = 0; i < Layout.rules.length; i++) {
                                    if (Layout.rules[i][0] == GameClient.currentMap.type) {
                                        actor.actionState = 80;
                                        actor.applyBuff((byte) (Layout.rules[i][2] - 1), boat.posX, Layout.rules[i][4]);
                                        return;
                                    }
                                }
                                GameScreen.spawnEffect((short) 80, 0, actor.posX, actor.posY - actor.height / 2, (byte) actor.frame, null);
                                return;
                            }
                        }
                        // Without a matching boat the actor only gets effect 80 at half its
                        // height.
                        GameScreen.spawnEffect((short) 80, 0, actor.posX, actor.posY - actor.height / 2, (byte) actor.frame, null);
                        break;
                    }
                    // Actors of playerType 2 or 3 go straight to state 80, with no boat or rule
                    // lookup.
                    actor.actionState = 80;
                    break;
                // Any other action value shows effect 80 above the actor's middle, as in the
                // fallbacks above.
                default:
                    GameScreen.spawnEffect((short) 80, 0, actor.posX, actor.posY - actor.height / 2, (byte) actor.frame, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte selects what to load; subtypes with no case are ignored, and errors outside
     * the inner try blocks are swallowed without a trace.
     */
    public final void handleDataUpdate(Packet2 packet) {
        try {
            byte b = packet.input().readByte();
            switch (b) {
                case 2:
                    // Blob subtypes copy every remaining byte, parse the copy, then save the same
                    // bytes; a parse exception skips the save, so only bytes that parsed are
                    // stored.
                    try {
                        byte[] array = new byte[packet.input().available()];
                        packet.input().read(array);
                        ByteArrayInputStream is = new ByteArrayInputStream(array);
                        Item.load(new DataInputStream(is), true);
                        Account.save(array, "dataAttri");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 3:
                    loadInventory(packet);
                    return;
                case 4:
                    // Count byte, then that many bytes. The count is signed, so a value above 127
                    // arrives negative and the array creation throws, which the outer catch
                    // swallows.
                    Layout.extraBytes = new byte[packet.input().readByte()];
                    for (int i = 0; i < Layout.extraBytes.length; i++)
                        Layout.extraBytes[i] = packet.input().readByte();
                    return;
                case 5:
                    loadCharPartData(packet);
                    return;
                case 6:
                    try {
                        byte[] array = new byte[packet.input().available()];
                        packet.input().read(array);
                        ByteArrayInputStream is = new ByteArrayInputStream(array);
                        Layout.loadNames(new DataInputStream(is), true);
                        Account.save(array, "dataNameMap");
                        return;
                    } catch (Exception e) {
                        // Unlike subtype 2, this failure is dropped without printing a trace.
                        return;
                    }
                case 7:
                    try {
                        byte[] array = new byte[packet.input().available()];
                        packet.input().read(array);
                        ByteArrayInputStream is = new ByteArrayInputStream(array);
                        NamePotionQuest.load(new DataInputStream(is), true);
                        Account.save(array, "dataNamePotionquest");
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 8:
                    // Three shorts in fixed order fill badges A, B and C.
                    BadgeMenu.badgeA = packet.input().readShort();
                    BadgeMenu.badgeB = packet.input().readShort();
                    BadgeMenu.badgeC = packet.input().readShort();
                    return;
                case 9:
                    try {
                        byte[] array = new byte[packet.input().available()];
                        packet.input().read(array);
                        ByteArrayInputStream is = new ByteArrayInputStream(array);
                        Layout.loadItems(new DataInputStream(is), true);
                        Account.save(array, "dataItemMap");
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 10:
                    // Same layout as subtype 4 but with shorts: a count byte, then that many
                    // values.
                    Layout.shortData = new short[packet.input().readByte()];
                    for (int i = 0; i < Layout.shortData.length; i++)
                        Layout.shortData[i] = packet.input().readShort();
                    return;
                case 11:
                    // Each record is seven fields passed to ItemTemplate and keyed by its itemId
                    // as a decimal string, so a repeated id replaces the earlier entry; itemsReady
                    // is set only after every record has parsed.
                    byte loops = packet.input().readByte();
                    for (int i = 0; i < loops; i++) {
                        final Item item = new ItemTemplate(
                                packet.input().readByte(),
                                packet.input().readUTF(),
                                packet.input().readByte(),
                                packet.input().readByte(),
                                packet.input().readInt(),
                                packet.input().readShort(),
                                packet.input().readByte()
                        );
                        Item.itemsById.put(new StringBuffer().append("").append(item.itemId).toString(), (Object) item);
                    }
                    DataVersions.itemsReady = true;
                    return;
                case 12:
                    try {
                        byte[] array = new byte[packet.input().available()];
                        packet.input().read(array);
                        ByteArrayInputStream is = new ByteArrayInputStream(array);
                        UpgradeData.load(new DataInputStream(is), true);
                        Account.save(array, "dataUpgradeSave");
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 13:
                    // A count byte, then six shorts per row; handleMonsterAction matches column 0
                    // against the map type and reads columns 2 and 4.
                    Layout.rules = new short[packet.input().readByte()][];
                    for (int i = 0; i < Layout.rules.length; i++) {
                        Layout.rules[i] = new short[6];
                        for (int j = 0; j < Layout.rules[i].length; j++)
                            Layout.rules[i][j] = packet.input().readShort();
                    }
                    return;
                case 15:
                    try {
                        byte[] array = new byte[packet.input().available()];
                        packet.input().read(array);
                        ByteArrayInputStream is = new ByteArrayInputStream(array);
                        DialogData.load(new DataInputStream(is), true);
                        Account.save(array, "dataMon");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 17:
                    // Stores the offset, not the time: e.g. server 5000 and localTime 4200 give
                    // serverTime 800.
                    GameClient.serverTime = packet.input().readLong() - GameClient.localTime;
                    return;
                case 18:
                    // Subtype 18 loads potion data as table 8 (the clan save key), while 25 loads
                    // table 4; 28 and 29 also end up as table 4.
                    loadPotionData(packet, (byte) 8);
                    return;
                case 19:
                    // Two count-prefixed short arrays in a row; equipB's count byte follows the
                    // last element of equipA.
                    EquipSlots.equipA = new short[packet.input().readByte()];
                    for (int i = 0; i < EquipSlots.equipA.length; i++)
                        EquipSlots.equipA[i] = packet.input().readShort();
                    EquipSlots.equipB = new short[packet.input().readByte()];
                    for (int i = 0; i < EquipSlots.equipB.length; i++)
                        EquipSlots.equipB[i] = packet.input().readShort();
                    return;
                // Both branches hide the chat, and only mapMode differs (0 or 12); the refresh
                // runs in either case.
                case 21:
                    final byte v = packet.input().readByte();
                    if (v == 0) {
                        GameScreen.mapMode = 0;
                        Chat.hide();
                    } else {
                        GameScreen.mapMode = 12;
                        Chat.hide();
                    }
                    Chat.refresh();
                    return;
                case 22:
                    // 1 hides ships, 0 turns autoUse off, 2 turns chat on; each value only sets
                    // its flag one way, and any other value changes nothing.
                    byte action = packet.input().readByte();
                    if (action == 1) {
                        GameScreen.shipsHidden = true;
                        return;
                    }
                    if (action == 0) {
                        GameScreen.autoUse = false;
                        return;
                    }
                    if (action == 2) GameScreen.chatOn = true;
                    return;
                case 23:
                    loadCharPartData(packet);
                    return;
                case 25:
                    loadPotionData(packet, (byte) 4);
                    return;
                case 26:
                    // ready is set before the names are read, so it stays set even if a later read
                    // fails. Names are keyed by their position as strings "0", "1" and so on.
                    DataVersions.ready = true;
                    byte loops1 = packet.input().readByte();
                    for (int i = 0; i < loops1; i++) {
                        final String awNum = packet.input().readUTF();
                        Item.extraNames.put(new StringBuffer().append("").append(i).toString(), awNum);
                    }
                    return;
                case 27:
                    // Any value other than 1 shows names again.
                    byte nameFlag = packet.input().readByte();
                    if (nameFlag == 1) GameScreen.hideNames = true;
                    else GameScreen.hideNames = false;
                    return;
                case 28:
                    loadPotionDataDefault(packet, (byte) 4);
                    return;
                case 29:
                    loadPotionDataDefault(packet, (byte) 4);
                    return;
                case 30:
                    // A count byte followed by that many UTF strings replaces the whole names
                    // array.
                    Strings.names = new String[packet.input().readByte()];
                    for (int i = 0; i < Strings.names.length; i++)
                        Strings.names[i] = packet.input().readUTF();
                    return;
            }
        } catch (Exception e) {
        }
    }

    /* char part data */
    private static void loadCharPartData(Packet2 packet) {
        try {
            byte[] array = new byte[packet.input().available()];
            packet.input().read(array);
            ByteArrayInputStream is = new ByteArrayInputStream(array);
            CharPartData.load(new DataInputStream(is), 1);
            Account.save(array, "dataCharPart");
        } catch (Exception ignored) {
        }
    }

    /* potion data */
    private static void loadPotionData(Packet2 packet, byte where) {
        try {
            byte[] array = new byte[packet.input().available()];
            packet.input().read(array);
            ByteArrayInputStream is = new ByteArrayInputStream(array);
            GemItem.load(new DataInputStream(is), true, where);
            if (where == 4) Account.save(array, "dataPotion");
            if (where != 8) return;
            Account.save(array, "dataPotionClan");
        } catch (Exception ignored) {
        }
    }

    // Always loads and saves as the plain potion table, whatever is passed
    private static void loadPotionDataDefault(Packet2 packet, byte where) {
        try {
            byte[] array = new byte[packet.input().available()];
            packet.input().read(array);
            ByteArrayInputStream is = new ByteArrayInputStream(array);
            GemItem.load(new DataInputStream(is), true, (byte) 4);
            Account.save(array, "dataPotion");
        } catch (Exception e) {
        }
    }

    /* inventory loading */
    private void loadInventory(Packet2 packet) {
        try {
            nextIndex = 0;
            Player2.skillList.clear();
            byte loops = packet.input().readByte();
            for (int i = 0; i < loops; i++) {
                final Player item = readItem(packet);
                // readItem returns null only when its first block of fields fails; a later failure
                // returns the partly filled item, which is still added here.
                if (item != null) {
                    item.slot = nextIndex;
                    Player2.skillList.add(item);
                    nextIndex++;
                }
            }
            // Slots are given in arrival order before sorting, so an item's slot records where it
            // arrived, not where it ends up in the sorted list.
            Player2.skillList = Item.sortItems(Player2.skillList);
            DataVersions.get().applyChunk((byte) 0, (byte) 0, (byte[]) null);
            Player2.alertLow = false;
            for (int i = 0; i < Player2.skillList.size(); i++) {
                final Player invCount = (Player) Player2.skillList.get(i);
                // Flags low when an entry has id -1 and either its type is neither 3 nor 6, or
                // Clock.now is still below minTime; e.g. id -1 with type 3 after minTime raises no
                // alert, while id -1 with type 5 does.
                if (invCount.id == -1 && (invCount.type != 3 && invCount.type != 6 || Clock.now < Player2.minTime)) {
                    Player2.alertLow = true;
                    break;
                }
            }

            // Runs last so the bar sees the sorted list and the final alert flag.
            Player2.refreshSkillBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field order is constructor fields, then stats, then a count-prefixed effect list, the slot
     * count with its optional pair, and two rank bytes.
     */
    private static Player readItem(Packet2 packet) {
        Player item = null;
        try {
            item = new Player(packet.input().readShort(), packet.input().readShort(), packet.input().readShort(), packet.input().readByte(), packet.input().readByte(), packet.input().readUTF(), packet.input().readShort(), packet.input().readShort(), (short) 0);
            item.setStats(packet.input().readByte(), packet.input().readShort(), packet.input().readInt(), packet.input().readShort(), packet.input().readInt(), packet.input().readByte(), packet.input().readUTF(), packet.input().readByte(), packet.input().readShort(), packet.input().readByte());
            item.items.clear();
            byte loops = packet.input().readByte();
            for (int i = 0; i < loops; i++) {
                // Each effect is a byte followed by a short.
                final Effect effect = new Effect(packet.input().readByte(), packet.input().readShort());
                item.items.add(effect);
            }
            // A positive slot count means two shorts follow and are skipped; zero or a negative
            // count means they are absent.
            item.slotCount = packet.input().readByte();
            if (item.slotCount > 0) {
                // Two values follow that are skipped
                packet.input().readShort();
                packet.input().readShort();
            }
            // The two rank bytes close the item record; reading them last keeps the next item
            // aligned.
            item.rankA = packet.input().readByte();
            item.rankB = packet.input().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /* object spawn, removal and targeting */
    public static void handleObjectSpawn(Packet2 packet) {
        // Ignored while Flags.enabled is off. On the wire the fields come as id, X, direction, Y;
        // an existing type-1 actor with this id is marked seen before the new one is created.
        try {
            if (!Flags.enabled) return;
            short typeId = packet.input().readShort();
            short posX = packet.input().readShort();
            Actor2 old = Actor2.find(typeId, (byte) 1);
            if (old != null) old.seen = true;
            short direction = packet.input().readShort();
            short posY = packet.input().readShort();
            // create takes the values as id, direction, Y, X; a null result ends the handler
            // before the remaining fields are read.
            final Actor2 object = Monster.create(typeId, direction, posY, posX);
            if (object == null) return;
            object.modelId = packet.input().readShort();
            object.hp = packet.input().readInt();
            object.maxHp = packet.input().readInt();
            // posX is reused for the equipment slot's second value; the actor's position was
            // already passed to create.
            posX = packet.input().readShort();
            final ItemSlot slot = new ItemSlot((short) -1, posX);
            object.equip = slot;
            object.ammo = packet.input().readShort();
            object.flags = packet.input().readByte();
            object.ready = true;
            // The name-suffix byte is optional; a positive value is appended to the name with the
            // separator, and only then are stats refreshed.
            if (packet.input().available() > 0) {
                object.nameSuffix = packet.input().readByte();
                if (object.nameSuffix > 0) {
                    object.name = new StringBuffer().append(object.name).append(Strings.separator).append(object.nameSuffix).toString();
                    object.refreshStats();
                }
            }
            GameScreen.addActor(object);
            // Effect 32 is spawned at the new actor only when its effectCount is positive.
            if (object.effectCount > 0)
                GameScreen.spawnEffect((short) 32, 0, object.posX, object.posY, object.typeId, object.subEffect, (byte) object.element, null);
            // Marked dead only when isAlive reports true while hp is zero or less; deadTime starts
            // at 0.
            if (!object.isAlive()) return;
            if (object.hp > 0) return;
            object.dead = true;
            object.deadTime = 0L;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the packet itself for later handling and sets its version to 1.
     */
    public static void queuePacket(Packet2 packet) {
        try {
            if (!Flags.enabled) return;
            // Offline, the queue is kept at about twenty entries
            if (GameClient.offline && GameScreen.objFires.size() > 20)
                GameScreen.objFires.remove(1);
            packet.version = 1;
            GameScreen.objFires.add((Object) packet);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The found actor is cast to Monster; if it is some other type, the cast fails and is
     * swallowed. In state 4 a negative ammo value returns early and leaves the actor active;
     * otherwise the actor is refreshed, its target released and its active, owner and pending
     * target cleared.
     */
    public static void handleObjectDespawn(Packet2 packet) {
        try {
            final Monster actor = (Monster) Actor2.find(packet.input().readShort(), (byte) 1);
            if (actor != null && !actor.isRemoved()) {
                if (actor.state == 4) {
                    if (actor.ammo < 0) return;
                    actor.refresh();
                }
                if (actor.target != null) actor.release();
                actor.active = false;
                actor.owner = null;
                actor.pendingTarget = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads actor id/type, target id/type and a rank; the rank is stored only when the actor is
     * type 0 and still present.
     */
    public static void handleTargetUpdate(Packet2 packet) {
        try {
            final short actorId = packet.input().readShort();
            byte actorType = packet.input().readByte();
            final short targetId = packet.input().readShort();
            byte targetType = packet.input().readByte();
            final short actorRank = packet.input().readShort();
            final Actor2 target = Actor2.find(targetId, targetType),
                    op = Actor2.find(actorId, actorType);
            if (actorType == 0 && op != null && !op.isRemoved())
                op.rank = actorRank;
            if (target == null || target.isRemoved())
                return;
            // A target that is already at 0 hp is left alone; otherwise its hp is zeroed and it is
            // attached to the actor, which may be null if that actor was not found.
            if (target.hp <= 0) {
                return;
            }
            target.hp = 0;
            target.attachTo(op);
            if (target != GameScreen.player && (target.subEffect != 0 || Prefs.getInt(3) != 0) || target.dirType == 4) {
                return;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Stats & exp */
    public static void handleStatUpdate(Packet2 packet) {
        try {
            short id = packet.input().readShort();
            byte type = packet.input().readByte();
            final Actor2 object = Actor2.find(id, type);
            if (object != null && !object.isRemoved()) {
                object.maxHp = packet.input().readInt();
                object.mp = packet.input().readInt();
                object.refresh();
            }
            return;
        } catch (Exception ignored) {
        }
    }

    /**
     * For modelId 100 the short is an hp bonus, otherwise an mp bonus. Floating xp text is shown
     * for everyone online but only for the player when offline; the chat line appears only for the
     * player with showXp on.
     */
    public static void handleExpGain(Packet2 packet) {
        try {
            final Actor2 object = Actor2.find(packet.input().readShort(), (byte) 0);
            if (object == null || object.isRemoved()) return;
            if (object.modelId == 100) {
                object.hpBonus = packet.input().readShort();
            } else {
                object.mpBonus = packet.input().readShort();
            }
            int exp = packet.input().readInt();
            if (!GameClient.offline || object == GameScreen.player)
                GameScreen.showText(new StringBuffer().append(exp).append("xp").toString(), object.posX, object.posY - object.height, (byte) 1);
            if (object == GameScreen.player && GameScreen.showXp)
                GameClient.chatBox.show(Strings.xpTag, "+Xp: ", new StringBuffer().append("").append(exp).toString(), (byte) 1, false);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Same rules as handleExpGain but without the bonus short, with text style 24 and the
     * "+XpSkill: " label.
     */
    public static void handleSkillExpGain(Packet2 packet) {
        try {
            final Actor2 object = Actor2.find(packet.input().readShort(), (byte) 0);
            if (object == null || object.isRemoved()) return;
            int exp = packet.input().readInt();
            if (!GameClient.offline || object == GameScreen.player)
                GameScreen.showText(new StringBuffer().append(exp).append("xp").toString(), object.posX, object.posY - object.height, (byte) 24);
            if (object == GameScreen.player && GameScreen.showXp)
                GameClient.chatBox.show(Strings.xpTag, "+XpSkill: ", new StringBuffer().append("").append(exp).toString(), (byte) 1, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Two ints are stored in fixed order as rateA then rateB; a short packet keeps whatever was
     * assigned before the failure.
     */
    public static void handleSessionTimes(Packet2 packet) {
        try {
            Layout.rateA = packet.input().readInt();
            Layout.rateB = packet.input().readInt();
        } catch (Exception ignored) {
        }
    }
}
