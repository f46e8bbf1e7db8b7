package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Decodes server packets into actor, item and table state. Every handler reads fields strictly in
 * wire order, so a read can only be moved or dropped together with the matching field on the
 * sending side.
 */
public final class PacketHandler extends BaseHandler {

    private short[][] classSlotsA = { { 33, 35, 37 }, { 15, 29, 122 }, { 44, 48, 50 }, { 51, 53, 55 }, { 58, 66, 68 } };
    private short[][] classSlotsB = { { 83, 84, 85 }, { 86, 87, 123 }, { 124, 125, 12 }, { 52, 63, 56 }, { 126, 127, 69 } };
    private short[][] classSlotsC = { { 180, 181, 182 }, { 183, 184, 185 }, { 186, 187, 188 }, { 189, 190, 191 }, { 192, 193, 194 } };
    private short[][] classSlotsD = { { 212, 213, 214 }, { 215, 216, 217 }, { 218, 219, 220 }, { 221, 222, 223 }, { 224, 225, 226 } };
    public NetPacket connection = null;
    public short pendingId = 0;
    private static short nextId;
    public static short lastMapId;
    public static ItemData[] effects;
    public static byte dataFlag;
    public static int dataVersion;
    public static byte dataCount;
    public static String label;

    /**
     * Reads a character record for an actor that is already known. If no actor matches the id and
     * category, the rest of the body is left unread. Any read failure is caught and printed, and
     * the actor keeps whatever fields were set before the failure.
     */
    public final void updateCharInfo(NetPacket netPacket) {
        try {
            short rec = netPacket.body().readShort();
            byte cat = netPacket.body().readByte();
            Actor o;
            if ((o = Actor.find((int) rec, cat)) != null) {
                // This byte is stored as playerType only after the name and other fields are read.
                // For types 2 and 3 the variable is reused further down to hold the tier.
                byte typePlayer = netPacket.body().readByte();
                o.tier = netPacket.body().readByte();
                o.rank = netPacket.body().readByte();
                byte sx = netPacket.body().readByte();
                o.category = netPacket.body().readByte();
                o.name = netPacket.body().readUTF();
                o.playerType = typePlayer;
                o.kind = netPacket.body().readShort();
                o.maxHp = netPacket.body().readInt();
                // debug text, built and discarded
                (new StringBuffer(String.valueOf(GameScreen.localPlayer.name)))
                        .append("char info name=").append(o.name).append(" maxhp=").append(o.maxHp)
                        .append(" cat ").append(cat).append(" typePlayer ").append(o.playerType)
                        .toString();
                o.hp = netPacket.body().readInt();
                o.mp = netPacket.body().readShort();
                o.exp = netPacket.body().readInt();
                o.sizeClass = netPacket.body().readByte();
                // Type 1 gets move mode 4 here. For types 2 and 3 the mode is set again below.
                if (o.playerType == 1) {
                    o.moveMode = 4;
                }

                // Zero or negative hp marks the actor dead and clears its target. Otherwise state
                // is reset to 0.
                if (o.hp <= 0) {
                    o.setTarget((Actor) null);
                    o.dead = true;
                } else {
                    o.state = 0;
                }

                // Types 2 and 3 carry a skill block instead of the team, NPC text and extra
                // fields, so the two branches consume different byte layouts.
                if (o.playerType == 2 || o.playerType == 3) {
                    // A flag value of 3 is turned into -1 before setFlags is called for these
                    // types.
                    if (sx == 3) {
                        sx = -1;
                    }

                    o.moveMode = 4;
                    if (o.playerType == 3) {
                        o.moveMode = 2;
                    }

                    o.skillId = netPacket.body().readShort();
                    byte grSkill = netPacket.body().readByte();
                    short sub = netPacket.body().readShort();
                    // The second tier byte for this layout overwrites the tier read earlier.
                    typePlayer = netPacket.body().readByte();
                    o.setAnimRange(2, 2);
                    o.tier = typePlayer;
                    o.skillParam = sub;
                    o.setGroupId(grSkill);
                    if (Combat.state == 4) {
                        o.mapObj = new MapObject(o.id, o.x, o.y, 0, (byte) o.spriteId);
                        o.bodyType = 4;
                    }
                } else {
                    if (Combat.state == 4) {
                        o.mapObj = new MapObject(o.id, o.x, o.y, 0, (byte) o.spriteId);
                        o.setAnimRange(4, 3);
                        o.frameDelay = 100;
                        o.bodyType = 4;
                    } else {
                        o.mapObj = null;
                        o.setAnimRange(7, 7);
                        o.frameDelay = 26;
                    }

                    o.team = netPacket.body().readByte();
                    // A byte that is read and ignored, keeping the following fields aligned.
                    netPacket.body().readByte();
                    // Only category 2 carries the NPC name and chat strings.
                    if (cat == 2) {
                        o.npcName = netPacket.body().readUTF();
                        o.npcChat = netPacket.body().readUTF();
                        StringBuffer npcNameString = new StringBuffer("NPC name ");
                        npcNameString.append(o.npcName);
                        npcNameString.append(" chat ");
                        npcNameString.append(o.npcChat);
                        npcNameString.toString();
                    }

                    // The extra byte is optional, so a shorter body is still accepted.
                    if (netPacket.body().available() > 0) {
                        o.extra = netPacket.body().readByte();
                    }

                    if (Combat.state == 3) {
                        MapView.get().markEntity(rec);
                        o.onSpawn();
                    }

                    if (GameScreen.mode == 1) {
                        assignCategoryIndices();
                        // In special mode the first character seen here becomes the locked target
                        // if none is set yet.
                        if (GameScreen.inSpecialMode && GameScreen.lockedTarget == null) {
                            GameScreen.lockedTarget = o;
                        }
                    }
                }

                o.visible = true;
                o.setFlags(sx);
                o.refreshName();

                // The four bay values are optional trailing shorts. When the body runs out,
                // readShort throws and the value becomes -1, so older or shorter packets still
                // apply.
                short bayA;
                try {
                    bayA = netPacket.body().readShort();
                } catch (Exception e) {
                    bayA = -1;
                }

                o.setBayA(bayA);
                short bayB;
                try {
                    bayB = netPacket.body().readShort();
                } catch (Exception e) {
                    bayB = -1;
                }

                o.setBayB(bayB);
                short bayC;
                try {
                    bayC = netPacket.body().readShort();
                } catch (Exception e) {
                    bayC = -1;
                }

                o.setBayC(bayC);
                short bayD;
                try {
                    bayD = netPacket.body().readShort();
                } catch (Exception e) {
                    bayD = -1;
                }

                o.setBayD(bayD);
                StringBuffer info = new StringBuffer("char_info name = ");
                info.append(o.name);
                info.append(" bay : ");
                info.append(bayA);
                info.append(" ");
                info.append(bayB);
                info.append(" ");
                info.append(bayC);
                info.append(" ");
                info.append(bayD);
                info.toString();
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers players from 0 within their category, counting categories 1 and 2 separately in list
     * order. For example, categories [1,2,1] get indices 0,0,1. Players in any other category keep
     * their old index.
     */
    private static void assignCategoryIndices() {
        byte idxA = 0;
        byte idxB = 0;

        for(int i = 0; i < GameScreen.players.size(); ++i) {
            Actor a;
            if ((a = (Actor)GameScreen.players.get(i)).category == 1) {
                a.groupIndex = idxA++;
            } else if (a.category == 2) {
                a.groupIndex = idxB++;
            }
        }

    }

    /**
     * Handles an action for a category-0 actor. Packets with only an id are ignored, as are
     * packets for the local player. An actor is processed once, and later packets are dropped
     * while its handled flag stays set.
     */
    public static void handleMonsterAction(NetPacket netPacket) {
        try {
            byte ptId = 0;
            short id = netPacket.body().readShort();
            if (netPacket.body().available() == 0) {
                return;
            }

            byte mType = netPacket.body().readByte();
            if (id == GameScreen.localPlayer.id) {
                return;
            }

            Actor o;
            if ((o = Actor.find((int) id, ptId)) == null || o.handled) {
                return;
            }

            o.handled = true;
            // While paused, the action is not played. The actor's events are only marked handled.
            if (GameClient.paused) {
                GameScreen.markEventsHandled(id, ptId);
                return;
            }

            switch (mType) {
                case 1:
                    o.action = 8;
                    if (GameScreen.musicEnabled) {
                        GameScreen.addEffect((short) 31, 0, o.x, o.y, (byte) o.spriteId, (Actor) null);
                    }
                    break;
                case 2:
                    // Within 100 units of either map edge, the actor gets action 10 and is clamped
                    // to that edge instead of showing the effect.
                    if (o.x < 100) {
                        o.action = 10;
                        o.clampX = 0;
                    } else if (o.x > GameClient.session.maxX - 100) {
                        o.action = 10;
                        o.clampX = GameClient.session.maxX;
                    } else {
                        GameScreen.addEffect((short) 80, 0, o.x, o.y - o.height / 2, (byte) o.spriteId, (Actor) null);
                    }
                    break;
                case 3:
                    if (o.playerType != 2 && o.playerType != 3) {
                        MapObject mo;

                        int i;
                        // The inner loop reuses i. Both paths inside the matching boat end the
                        // method, so the outer loop never resumes with the changed counter.
                        for(i = 0; i < GameScreen.boats.size(); ++i) {
                            if ((mo = (MapObject)GameScreen.boats.get(i)).id == o.id) {
                                for(i = 0; i < Combat.entries.length; ++i) {
                                    // Uses the entry whose first column matches the session class.
                                    // Column 2 minus 1 gives the action byte and column 4 is
                                    // passed as the last argument.
                                    if (Combat.entries[i][0] == GameClient.session.classId) {
                                        o.action = 80;
                                        o.startAction((byte)(Combat.entries[i][2] - 1), mo.x, Combat.entries[i][4]);
                                        return;
                                    }
                                }

                                GameScreen.addEffect((short) 80, 0, o.x, o.y - o.height / 2, (byte) o.spriteId, (Actor) null);
                                return;
                            }
                        }

                        GameScreen.addEffect((short) 80, 0, o.x, o.y - o.height / 2, (byte) o.spriteId, (Actor) null);
                    } else {
                        o.action = 80;
                    }
                    break;
                default:
                    GameScreen.addEffect((short) 80, 0, o.x, o.y - o.height / 2, (byte) o.spriteId, (Actor) null);
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on a data-type byte. Blob types take the rest of the body, parse it, and then
     * cache it under a fixed key. A parse failure therefore skips the save, and most of these
     * cases swallow the error silently.
     */
    public final void handleDataPacket2(NetPacket netPacket) {
        try {
            byte dt = netPacket.body().readByte();
            switch (dt) {
                case 2:
                    try {
                        byte[] bs = new byte[netPacket.body().available()];
                        netPacket.body().read(bs);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bs);
                        GameObject.loadAttributes(new DataInputStream(byteArrayInputStream), true);
                        AccountStore.saveBlob(bs, "dataAttri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    readItemList(netPacket);
                    break;
                case 4:
                    byte count;
                    // Counts are signed bytes. A value above 127 reads as negative, and the array
                    // allocation then throws into the outer catch, which ignores it.
                    Combat.stateBytes = new byte[count = netPacket.body().readByte()];

                    for(dt = 0; dt < count; ++dt) {
                        Combat.stateBytes[dt] = netPacket.body().readByte();
                    }
                    break;
                case 5:
                    loadCharPartData(netPacket);
                    break;
                case 6:
                    try {
                        byte[] bs = new byte[netPacket.body().available()];
                        netPacket.body().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        Combat.loadTables(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataNameMap");
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    try {
                        byte[] bs = new byte[netPacket.body().available()];
                        netPacket.body().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        Quest.load(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataNamePotionquest");
                    } catch (Exception e) {
                    }
                    break;
                case 8:
                    Effect.effectA = netPacket.body().readShort();
                    Effect.effectB = netPacket.body().readShort();
                    Effect.effectC = netPacket.body().readShort();
                    break;
                case 9:
                    try {
                        byte[] bs = new byte[netPacket.body().available()];
                        netPacket.body().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        Combat.loadItems(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataItemMap");
                    } catch (Exception e) {
                    }
                    break;
                case 10:
                    Combat.shortIds = new short[count = netPacket.body().readByte()];

                    for(dt = 0; dt < count; ++dt) {
                        Combat.shortIds[dt] = netPacket.body().readShort();
                    }
                    break;
                case 11:
                    count = netPacket.body().readByte();

                    for(dt = 0; dt < count; ++dt) {
                        // Entries are keyed by name, so a repeated name replaces the earlier
                        // entry.
                        EquipItem shortKey = new EquipItem(netPacket.body().readByte(), netPacket.body().readUTF(), netPacket.body().readByte(), netPacket.body().readByte(), netPacket.body().readInt(), netPacket.body().readShort(), netPacket.body().readByte());
                        GameObject.itemMap.put("" + shortKey.name, shortKey);
                    }

                    MapView.itemsReady = true;
                    break;
                case 12:
                    try {
                        byte[] bs = new byte[netPacket.body().available()];
                        netPacket.body().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        UpgradeSaveLoader.load(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataUpgradeSave");
                    } catch (Exception e) {
                    }
                    break;
                case 13:
                    Combat.entries = new short[count = netPacket.body().readByte()][];

                    for(dt = 0; dt < count; ++dt) {
                        Combat.entries[dt] = new short[6];

                        for(int j = 0; j < Combat.entries[dt].length; ++j) {
                            Combat.entries[dt][j] = netPacket.body().readShort();
                        }
                    }
                    break;
                case 15:
                    try {
                        byte[] bs = new byte[netPacket.body().available()];
                        netPacket.body().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        ModuleLoader.load(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataMon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 17:
                    // The offset is the server value minus the local start time. For example, a
                    // server value of 5000 and a start time of 3000 give an offset of 2000.
                    long baseTime = GameClient.startTime;
                    long localTime = netPacket.body().readLong();
                    GameClient.timeOffset = localTime - baseTime;
                    break;
                case 18:
                    loadPotionData(netPacket, (byte) 8);
                    break;
                case 19:
                    byte count2;
                    EquipSlots.slotsA = new short[count2 = netPacket.body().readByte()];

                    for(dt = 0; dt < count2; ++dt) {
                        EquipSlots.slotsA[dt] = netPacket.body().readShort();
                    }

                    EquipSlots.slotsB = new short[count2 = netPacket.body().readByte()];

                    for(dt = 0; dt < count2; ++dt) {
                        EquipSlots.slotsB[dt] = netPacket.body().readShort();
                    }
                    break;
                case 21:
                    // Zero clears the HUD offset and any other value sets it to 12. The arena is
                    // reset and rebuilt in both cases.
                    if (netPacket.body().readByte() == 0) {
                        GameScreen.hudOffsetY = 0;
                        Arena.reset();
                    } else {
                        GameScreen.hudOffsetY = 12;
                        Arena.reset();
                    }

                    Arena.rebuild();
                    break;
                case 22:
                    byte option;
                    // Option 1 enables sound, 0 disables music and 2 sets the option flag. Other
                    // values change nothing.
                    if ((option = netPacket.body().readByte()) == 1) {
                        GameScreen.soundEnabled = true;
                    } else if (option == 0) {
                        GameScreen.musicEnabled = false;
                    } else if (option == 2) {
                        GameScreen.optionFlag = true;
                    }
                    break;
                case 23:
                    loadCharPartData(netPacket);
                    break;
                case 25:
                    loadPotionData(netPacket, (byte) 4);
                    break;
                case 26:
                    MapView.chatReady = true;
                    byte count1 = netPacket.body().readByte();

                    // Strings are stored under their position as text keys, "0", "1" and so on,
                    // overwriting earlier entries with the same key.
                    for(int k = 0; k < count1; ++k) {
                        String text = netPacket.body().readUTF();
                        GameObject.stringMap.put("" + k, text);
                    }
                    break;
                case 27:
                    if (netPacket.body().readByte() == 1) {
                        GameScreen.serverToggle = true;
                    } else {
                        GameScreen.serverToggle = false;
                    }
                    break;
                case 28:
                // Both types load with type 4 and save under the potion key.
                case 29:
                    loadPotionDataDefault(netPacket, (byte) 4);
                    break;
                case 30:
                    byte stringCount;
                    Strings.pendingStrings = new String[stringCount = netPacket.body().readByte()];

                    for(dt = 0; dt < stringCount; ++dt) {
                        Strings.pendingStrings[dt] = netPacket.body().readUTF();
                    }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Loads the whole remaining body into the cache and then stores it under the char part key.
     * Failures are ignored and nothing is saved.
     */
    private static void loadCharPartData(NetPacket netPacket) {
        try {
            byte[] bs = new byte[netPacket.body().available()];
            netPacket.body().read(bs);
            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
            Cache.load(new DataInputStream(stream), 1);
            AccountStore.saveBlob(bs, "dataCharPart");
        } catch (Exception e) {
        }

    }

    /**
     * The type chooses the cache key: 4 saves under the potion key, 8 under the clan potion key,
     * and any other type is loaded but not saved.
     */
    private static void loadPotionData(NetPacket netPacket, byte type) {
        try {
            byte[] bs = new byte[netPacket.body().available()];
            netPacket.body().read(bs);
            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
            GameItem.load(new DataInputStream(stream), true, type);
            if (type == 4) {
                AccountStore.saveBlob(bs, "dataPotion");
            }

            if (type != 8) {
                return;
            }

            AccountStore.saveBlob(bs, "dataPotionClan");
        } catch (Exception e) {
            return;
        }

    }

    private static void loadPotionDataDefault(NetPacket netPacket, byte type) {
        try {
            byte[] bs = new byte[netPacket.body().available()];
            netPacket.body().read(bs);
            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
            GameItem.load(new DataInputStream(stream), true, (byte) 4);
            AccountStore.saveBlob(bs, "dataPotion");
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the skill list. Ids are given only to entries that were returned, so the stored
     * indices stay consecutive from 0 even when some entries come back null.
     */
    private void readItemList(NetPacket netPacket) {
        try {
            nextId = 0;
            PlayerCharacter.skillList.clear();
            byte count = netPacket.body().readByte();

            for(byte i = 0; i < count; ++i) {
                ChoiceSlot item;
                if ((item = readItemEntry(netPacket)) != null) {
                    item.index = nextId;
                    PlayerCharacter.skillList.add(item);
                    ++nextId;
                }
            }

            PlayerCharacter.skillList = GameObject.compact(PlayerCharacter.skillList);
            MapView.get().setView((byte)0, (byte)0, (byte[])null);
            PlayerCharacter.skillsChanged = false;

            for(int i = 0; i < PlayerCharacter.skillList.size(); ++i) {
                ChoiceSlot slot;
                // Sets the changed flag if any slot has state -1 and is either not type 3 or 6, or
                // is read before the unlock time.
                if ((slot = (ChoiceSlot)PlayerCharacter.skillList.get(i)).slotState == -1 && (slot.slotType != 3 && slot.slotType != 6 || TimeState.now < PlayerCharacter.unlockTime)) {
                    PlayerCharacter.skillsChanged = true;
                    break;
                }
            }

            PlayerCharacter.loadSkills();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads one entry. If a read fails after the object is built, the partly filled entry is still
     * returned. The method returns null only when a read fails before construction.
     */
    private static ChoiceSlot readItemEntry(NetPacket netPacket) {
        ChoiceSlot entry = null;

        try {
            short slotState = netPacket.body().readShort();
            short index = netPacket.body().readShort();
            short slotType = netPacket.body().readShort();
            byte slotName = netPacket.body().readByte();
            byte level = netPacket.body().readByte();
            String name = netPacket.body().readUTF();
            short agi = netPacket.body().readShort();
            short damage = netPacket.body().readShort();
            (entry = new ChoiceSlot(slotState, index, slotType, slotName, level, name, agi, damage, (short) 0)).setData(netPacket.body().readByte(), netPacket.body().readShort(), netPacket.body().readInt(), netPacket.body().readShort(), netPacket.body().readInt(), netPacket.body().readByte(), netPacket.body().readUTF(), netPacket.body().readByte(), netPacket.body().readShort(), netPacket.body().readByte());
            entry.items.clear();
            byte itemCount = netPacket.body().readByte();

            for(byte i = 0; i < itemCount; ++i) {
                ItemAttribute item = new ItemAttribute(netPacket.body().readByte(), netPacket.body().readShort());
                entry.items.add(item);
            }

            entry.extra = netPacket.body().readByte();
            // These two values are present only when extra is positive.
            if (entry.extra > 0) {
                // two values that are skipped
                netPacket.body().readShort();
                netPacket.body().readShort();
            }

            entry.mode = netPacket.body().readByte();
            entry.level = netPacket.body().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Ignored unless player state is enabled. An existing category-1 actor with the type id is
     * marked handled before the new item is looked up.
     */
    public static void handleNpcSpawn(NetPacket netPacket) {
        try {
            if (!PlayerState.enabled) {
                return;
            }

            short typeId = netPacket.body().readShort();
            short subType = netPacket.body().readShort();
            Actor existing;
            if ((existing = Actor.find((int) typeId, (byte) 1)) != null) {
                existing.handled = true;
            }

            short id = netPacket.body().readShort();
            short form = netPacket.body().readShort();
            ItemDef o;
            if ((o = ItemDef.findItem(typeId, id, form, subType)) == null) {
                return;
            }

            o.kind = netPacket.body().readShort();
            o.hp = netPacket.body().readInt();
            o.maxHp = netPacket.body().readInt();
            subType = netPacket.body().readShort();
            SkillUpgrade upgrade = new SkillUpgrade((short) -1, subType);
            o.upgrade = upgrade;
            o.durability = netPacket.body().readShort();
            o.quality = netPacket.body().readByte();
            o.visible = true;
            // The trailing byte is optional. A positive value is appended to the name after the
            // level separator, so a value of 3 gives the name, then the separator, then "3".
            if (netPacket.body().available() > 0) {
                o.mp = netPacket.body().readByte();
                if (o.mp > 0) {
                    o.name = new StringBuffer().append(o.name).append(Strings.levelSeparator).append(o.mp).toString();
                    o.refreshName();
                }
            }

            GameScreen.addPlayer(o);
            if (o.effectCount > 0) {
                GameScreen.addActorEffect((short) 32, 0, o.x, o.y, o.id, o.subType, (byte) o.effectType, (Actor) null);
            }

            // Only an idle item with no hp left is marked dead with an expire time of 0.
            if (!o.isIdle() || o.hp > 0) {
                return;
            }

            o.dead = true;
            o.expireTime = 0L;
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues the packet with priority 1 while player state is enabled. When paused and holding
     * more than 20 items, the item at index 1 is dropped, so the head item stays in place.
     */
    public static void queuePacket(NetPacket packet) {
        try {
            if (PlayerState.enabled) {
                if (GameClient.paused && GameScreen.fireObjects.size() > 20) {
                    GameScreen.fireObjects.removeAt(1);
                }

                packet.priority = 1;
                GameScreen.fireObjects.add(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void handleNpcDespawn(NetPacket netPacket) {
        try {
            ItemDef o;
            if ((o = (ItemDef)Actor.find((int) netPacket.body().readShort(), (byte) 1)) != null && !o.isDisposed()) {
                // An item in state 4 with negative durability is left unchanged. Any other item in
                // state 4 is reset before it is released and unlinked.
                if (o.state == 4) {
                    if (o.durability < 0) {
                        return;
                    }

                    o.reset();
                }

                if (o.container != null) {
                    o.release();
                }

                o.locked = false;
                o.linkedItem = null;
                o.extraData = null;
            }

            return;
        } catch (Exception e) {
        }
    }

    /**
     * All five fields are read before any lookup. The last short is stored as the cooldown of a
     * category-0 source.
     */
    public static void handleTargetChange(NetPacket netPacket) {
        try {
            short srcId = netPacket.body().readShort();
            byte srcType = netPacket.body().readByte();
            short id = netPacket.body().readShort();
            byte type = netPacket.body().readByte();
            short hp = netPacket.body().readShort();
            Actor target = Actor.find((int) id, type);
            Actor src = Actor.find((int) srcId, srcType);
            if (srcType == 0 && src != null && !src.isDisposed()) {
                src.cooldown = hp;
            }

            if (target == null || target.isDisposed()) {
                return;
            }

            // A target that already has no hp is ignored, so repeated packets do not change its
            // target.
            if (target.hp <= 0) {
                return;
            }

            target.hp = 0;
            target.setTarget(src);
            // both outcomes of this check end the handler
            if (target != GameScreen.localPlayer && (target.subType != 0 || RandomSource.nextInt(3) != 0) || target.team == 4) {
                return;
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleStatUpdate(NetPacket netPacket) {
        try {
            short id = netPacket.body().readShort();
            byte type = netPacket.body().readByte();
            Actor actor;
            if ((actor = Actor.find((int) id, type)) != null && !actor.isDisposed()) {
                actor.maxHp = netPacket.body().readInt();
                actor.maxExp = netPacket.body().readInt();
                actor.reset();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Kind 100 stores the short in bonusA and every other kind stores it in bonusB.
     */
    public static void handleXpGain(NetPacket netPacket) {
        try {
            Actor actor;
            if ((actor = Actor.find((int) netPacket.body().readShort(), (byte) 0)) == null || actor.isDisposed()) {
                return;
            }

            if (actor.kind == 100) {
                actor.bonusA = netPacket.body().readShort();
            } else {
                actor.bonusB = netPacket.body().readShort();
            }

            int xp;
            // The xp int is read on both paths. Only the floating number is skipped for other
            // actors while paused.
            if (GameClient.paused && actor != GameScreen.localPlayer) {
                xp = netPacket.body().readInt();
            } else {
                xp = netPacket.body().readInt();
                GameScreen.addNumber("" + xp + "xp", actor.x, actor.y - actor.height, (byte) 1);
            }

            if (actor == GameScreen.localPlayer && GameScreen.showXpNotice) {
                GameClient.floatText.show(Strings.xpLabel, "+Xp: ", "" + xp, (byte) 1, false);
            }

            return;
        } catch (Exception e) {
        }
    }

    public static void handleXpSkillGain(NetPacket netPacket) {
        try {
            Actor actor;
            if ((actor = Actor.find((int) netPacket.body().readShort(), (byte) 0)) == null || actor.isDisposed()) {
                return;
            }

            int xp;
            if (GameClient.paused && actor != GameScreen.localPlayer) {
                xp = netPacket.body().readInt();
            } else {
                xp = netPacket.body().readInt();
                GameScreen.addNumber("" + xp + "xp", actor.x, actor.y - actor.height, (byte) 24);
            }

            if (actor == GameScreen.localPlayer && GameScreen.showXpNotice) {
                GameClient.floatText.show(Strings.xpLabel, "+XpSkill: ", "" + xp, (byte) 1, false);
            }

            return;
        } catch (Exception e) {
        }
    }

    /**
     * Sets both offsets in order. If the second read fails, the first value is kept.
     */
    public static void handleBoundsUpdate(NetPacket netPacket) {
        try {
            Combat.offsetX = netPacket.body().readInt();
            Combat.offsetY = netPacket.body().readInt();
        } catch (Exception e) {
        }

    }

}
