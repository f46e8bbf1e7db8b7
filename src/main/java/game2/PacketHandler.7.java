/*
 * Reads server packets from a Packet's stream and applies them to client state. Each handler reads
 * its fields in a fixed order, so that sequence of reads is the wire format: one read too many or
 * too few shifts every field after it. Results land in shared static state, such as the player and
 * other Actors looked up by id and type, AutoPlayer's skill list, slots and friends, and
 * Network2's version numbers, or in windows opened through Game. The private readers build the
 * PartyMember records used by the chat and dialog handlers. Every handler catches exceptions
 * around its whole body, so a short or malformed packet stops that handler partway.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

/**
 * Handlers for incoming server packets.
 */
public final class PacketHandler extends BasePacketHandler {

    /**
     * Next slot number handed to a skill entry that has no existing entry with the same id; it is
     * static, so numbering carries across packets and wraps to negative after 32767 increments.
     */
    private static short nextSlot;

    /**
     * Refreshes one actor's worn parts: helmet and armor, a counted slot array that goes to the
     * display or wearing slots, then up to four optional trailing parts. When the actor is the
     * player, bag items may be read into the inventory along the way.
     */
    public final void updateCharWearing(Packet si) {
        try {
            // The first short is the actor id; the same variable is reused below for the helmet
            // value.
            short s2 = si.stream().readShort();
            byte isHoi = si.stream().readByte();
            Actor charInfoByID = Actor.findActor((int) s2, isHoi);
            // An unknown actor ends the handler before the rest of the packet is read.
            if (charInfoByID == null) { return; }
            String s3 = charInfoByID.name;
            new StringBuffer()
                    .append("update charwearing name=").append(s3).toString();
            s2 = si.stream().readShort();
            charInfoByID.setHelmet(s2);
            charInfoByID.setArmor(si.stream().readShort());
            // Slots start at -1 so any left unfilled keep that value; the loop below overwrites
            // each one it reaches.
            final short[] array = new short[si.stream().readByte()];
            for (int i = 0; i < array.length; ++i) { array[i] = -1; }
            int i2;
            for (i2 = 0; i2 < array.length; ++i2) {
                // The non-short-circuit & means the flag byte is read for every slot even for
                // other actors, but a bag item is read only when the flag is 1 and the actor is
                // the player.
                if (si.stream().readByte() == 1 & charInfoByID == GameScreen.player) {
                    final Item value = readBag(si);
                    // Inventory keys are the slot index as a string, so slot 3 is stored under "3"
                    // and replaces whatever was there.
                    GameScreen.player.inventory.put(new StringBuffer().append("").append(i2).toString(), value);
                    // An item of category 1 also becomes the player's selected slot, using the
                    // item's value field.
                    if (value.category == 1) { GameScreen.player.selectedSlot = value.value; }
                }
                array[i2] = si.stream().readShort();
            }
            // The second header byte picks the target: 1 stores the array as display slots, any
            // other value as wearing slots.
            if (isHoi == 1) { charInfoByID.setDisplaySlots(array); }
            else { charInfoByID.setWearingSlots(array); }
            if (charInfoByID == GameScreen.player) {
                // Layouts on the login screen are refreshed only while that screen is the current
                // state, so they show the new equipment.
                if (Game.state == Game.loginScreen) {
                    for (int k = 0; k < Game.loginScreen.widgets.size(); k++) {
                        ((Layout) Game.loginScreen.widgets.get(k)).refresh();
                    }
                }
                ItemWindow.refreshFlag = true;
                RefreshHelper.setAutoRefresh(false);
            }
            // The last four parts are optional: each read sits in its own try, so a packet that
            // ends early leaves that part and the ones after it at -1 before its setter is called.
            short boi = -1;
            try {
                boi = si.stream().readShort();
            } catch (final Exception ex) {
            }
            charInfoByID.setWeapon(boi);
            short b2 = -1;
            try {
                b2 = si.stream().readShort();
            } catch (final Exception ex2) {
            }
            charInfoByID.setShield(b2);
            short boi2 = -1;
            try {
                boi2 = si.stream().readShort();
            } catch (final Exception ex3) {
            }
            charInfoByID.setBoots(boi2);
            short a2 = -1;
            try { a2 = si.stream().readShort(); } catch (final Exception ex4) {}
            charInfoByID.setAccessory(a2);
            new StringBuffer().append("charWearing name = ").append(charInfoByID.name)
                    .append(" bay : ").append(boi).append(" ").append(b2)
                    .append(" ").append(boi2).append(" ").append(a2).toString();
        } catch (final Exception ex5) {
            ex5.printStackTrace();
        }
    }

    /**
     * Reads a type byte and a short length, then that many bytes, and passes both to the map data
     * store; a length of zero or less passes null instead of an empty array.
     */
    public static void handleByteBlock(Packet packet) {
        try {
            byte b = packet.stream().readByte();
            short len = packet.stream().readShort();
            byte[] data = null;
            if (len > 0) {
                data = new byte[len];
                for (int j = 0; j < data.length; j++) {
                    data[j] = packet.stream().readByte();
                }
            }
            Game.mapData.setMapData(b, data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first byte picks the action: 0 reads an item and opens it in a Dialog, 1 reads an item
     * and merges it into the skill list, 2 updates one entry's cooldown, 3 removes an entry by id.
     * Any other value reads nothing more.
     */
    public final void handleGroundItem(Packet si) {
        try {
            final byte byte1;
            if ((byte1 = si.stream().readByte()) == 0 | byte1 == 1) {
                final ItemLookup chrInfo = readInventoryItem(si);
                if (chrInfo == null) { return; }
                if (byte1 == 0) { final Dialog dialog = new Dialog(); dialog.open(chrInfo); Game.show(dialog); }
                else if (byte1 == 1) {
                    final Item itemBySlot;
                    // An entry whose id is already listed keeps the old slot number and is
                    // inserted at the old entry's index; a new id takes the next counter value and
                    // is appended.
                    if ((itemBySlot = ItemLookup.findItem(chrInfo.id)) != null) {
                        chrInfo.slot = itemBySlot.slot;
                        AutoPlayer.skillList.add(chrInfo, AutoPlayer.skillList.indexOf(itemBySlot));
                    } else {
                        chrInfo.slot = PacketHandler.nextSlot++;
                        AutoPlayer.skillList.add(chrInfo);
                    }
                    // The list is replaced by the rebuilt copy, so references kept from before
                    // this line point at the old list.
                    AutoPlayer.skillList = Item.rebuild(AutoPlayer.skillList);
                }
                if (byte1 == 1) {
                    if (chrInfo.kind == 1) {
                        if (chrInfo.state == 1) {
                            boolean b = false;
                            // Places the entry in the first empty slot of the teamSide row; b
                            // stops the scan after one placement, and a full row leaves it
                            // unplaced.
                            for (int i = 0; i < AutoPlayer.skillSlots[0].length & !b; ++i) {
                                if (AutoPlayer.skillSlots[AutoPlayer.teamSide][i].item == null) {
                                    final Action property2 = new Action(chrInfo.id, (short) -1);
                                    property2.itemId = chrInfo.slot;
                                    property2.kind = chrInfo.ownerId;
                                    property2.isTeam = (chrInfo.kind == 2);
                                    AutoPlayer.setSkillSlot(i, property2, (Item) null);
                                    b = true;
                                }
                            }
                        } else if (chrInfo.state > 1) {
                            // For states above 1, a message is shown at the player's position,
                            // with an icon taken from the related data entry when it exists and no
                            // icon otherwise.
                            final DataWrapper skillInfoSafe = ItemLookup.findData(chrInfo.ownerId);
                            ItemInfo dataInfo2 = null;
                            if (skillInfoSafe != null && skillInfoSafe.item != null) {
                                dataInfo2 = new ItemInfo(skillInfoSafe.item, ItemSlot.iconOf(skillInfoSafe.item.id), ItemSlot.frameOf(skillInfoSafe.item.id));
                            }
                            GameScreen.showMessage(Strings.skillMessage, GameScreen.player.screenY, GameScreen.player.screenX - GameScreen.player.drawOffset, (byte) 2, dataInfo2, 0);
                        }
                    }
                    AutoPlayer.rebuildQuickSlots();
                }
                // If the flag was set, it is recomputed over the whole list: it stays set only
                // when some entry has state -1 and is either not kind 3 or still before
                // AutoPlayer.deadline. If it was clear, an incoming entry with state -1 sets it
                // without a scan.
                if (AutoPlayer.isReady) {
                    AutoPlayer.isReady = false;
                    for (int k = 0; k < AutoPlayer.skillList.size(); ++k) {
                        final ItemLookup itemSafe = (ItemLookup) AutoPlayer.skillList.get(k);
                        if (itemSafe.state == -1 & (itemSafe.kind != 3 | Time.now < AutoPlayer.deadline)) {
                            AutoPlayer.isReady = true;
                            break;
                        }
                    }
                } else if (chrInfo.state == -1) {
                    AutoPlayer.isReady = true;
                }
            }
            // Type 2 carries an id and a cooldown; an unknown id drops the cooldown, which is the
            // last field in the packet.
            if (byte1 == 2) { final ItemLookup itemSafe2 = ItemLookup.findItem(si.stream().readShort()); if (itemSafe2 != null) { itemSafe2.cooldown = si.stream().readShort(); } }
            // Types 0 and 1 also end here, because only type 3 has more to do.
            if (byte1 != 3) { return; }
            final short byId2;
            final ItemLookup itemSafe3 = ItemLookup.findItem(byId2 = si.stream().readShort());
            // Every row and column is checked, so each slot that refers to the removed id is
            // emptied, not just the first.
            for (int l = 0; l < AutoPlayer.skillSlots.length; ++l) {
                for (int n = 0; n < AutoPlayer.skillSlots[l].length; ++n) {
                    final SkillSlot property3 = AutoPlayer.skillSlots[l][n];
                    if (property3.item != null && property3.item.id == byId2) { property3.item = null; }
                }
            }
            AutoPlayer.skillList.remove(itemSafe3);
            AutoPlayer.rebuildQuickSlots();
        } catch (final Exception ex7) {
            ex7.printStackTrace();
        }
    }

    /**
     * The first byte picks the action: 0 shows a request popup, 1 removes a friend by int id, 2
     * replaces the whole friends list, 3 appends one friend. Any other value is ignored.
     */
    public final void handleChatUpdate(Packet si) {
        try {
            final byte byte2;
            if ((byte2 = si.stream().readByte()) == 0) {
                final short short2 = si.stream().readShort();
                final String utf = si.stream().readUTF();
                PartyMember.show(short2, (byte) 0, utf, Strings.chatRequestText, 0, 0);
                return;
            }
            if (byte2 == 1) {
                final int int2 = si.stream().readInt();
                // Only the first friend with a matching id is removed, and the loop returns right
                // away, so the index never goes stale.
                for (int i = 0; i < AutoPlayer.friends.size(); ++i) {
                    final PartyMember memberSafe = (PartyMember) AutoPlayer.friends.get(i);
                    if (memberSafe.id == int2) { AutoPlayer.friends.remove(memberSafe); return; }
                }
            }
            else if (byte2 != 2) {
                if (byte2 != 3) { return; }
                final PartyMember value = PacketHandler.readNamedMember(si);
                if (value == null) { return; }
                AutoPlayer.friends.add(value);
            } else {
                final ObjectList friends2 = new ObjectList();
                // The count byte sets how many records are read; records that fail to parse are
                // left out, so the list can be shorter than the count.
                for (int byte3 = si.stream().readByte(), j = 0; j < byte3; ++j) {
                    final PartyMember member;
                    if ((member = PacketHandler.readNamedMember(si)) != null) { friends2.add(member); }
                }
                AutoPlayer.friends = friends2;
                ConfigFlags.loaded = true;
                ConfigFlags.get().list = AutoPlayer.friends;
                ConfigFlags.get().refresh();
                // The friends window opens unless ShopFlags.pending was set; the flag is then
                // cleared either way, so it holds back only one opening.
                if (!ShopFlags.pending) { ConfigFlags.get().show(Game.screen); }
                ShopFlags.pending = false;
            }
        } catch (final Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Reads a type byte, a title, an extra byte and a counted list of members, then opens a window
     * chosen by type.
     */
    public final void handleItemDialog(Packet si) {
        try {
            final byte byte1 = si.stream().readByte();
            final String utf = si.stream().readUTF();
            final byte byte2 = si.stream().readByte();
            final ObjectList list = new ObjectList();
            for (byte byte3 = si.stream().readByte(), b = 0; b < byte3; b = (byte) (b + 1)) {
                PartyMember value2;
                // The reader must match the format the server used for that type: list types use
                // the short-id format, type 9 the equipment format, and all others the full named
                // format.
                if (DialogScreen.isListType(byte1)) {
                    value2 = readSimpleMember(si);
                } else if (byte1 == 9) {
                    value2 = readEquippedMember(si);
                } else {
                    value2 = readNamedMember(si);
                }
                if (value2 != null) { list.add(value2); }
            }
            // Type 2 opens a DialogWindow and type 9 an ItemScreen; other types open a
            // DialogScreen. Both dialog kinds are shown and then marked not visible, while the
            // ItemScreen stays visible and ignores the title and extra byte.
            if (byte1 == 2) {
                DialogWindow.current = new DialogWindow(byte1, list, utf, byte2);
                DialogWindow.current.show(Game.screen);
                DialogWindow.current.visible = false;
            } else if (byte1 == 9) {
                ItemScreen.current = new ItemScreen(list, (byte) 0, (byte) 0);
                ItemScreen.current.show(Game.screen);
            } else {
                DialogScreen.current = new DialogScreen(byte1, list, utf, byte2);
                DialogScreen.current.show(Game.screen);
                DialogScreen.current.visible = false;
            }
        } catch (final Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Reads the full member format in order: int id, name, level, hp, mp, job, sex byte, a second
     * text and map id. If a read fails partway, the partly filled member is still returned; null
     * is returned only when the id read fails.
     */
    private static PartyMember readNamedMember(final Packet si) {
        PartyMember value = null;
        try {
            value =  new PartyMember(si.stream().readInt());
            value.title = si.stream().readUTF();
            // isSelf is set when the name exactly equals the player's name.
            if (value.title.compareTo(GameScreen.player.name) == 0) { value.isSelf = true; }
            value.level = si.stream().readShort();
            value.hp = si.stream().readShort();
            value.mp = si.stream().readShort();
            value.job = si.stream().readShort();
            value.sex = si.stream().readByte();
            value.title2 = si.stream().readUTF();
            value.mapId = si.stream().readShort();
        } catch (final Exception ex2) {
            ex2.printStackTrace();
        }
        return value;
    }

    /**
     * Reads an int id and name, then four part shorts and one more short used for two parts, then
     * money and exp as ints. A failure returns whatever was filled so far.
     */
    private static PartyMember readEquippedMember(final Packet si) {
        PartyMember value = null;
        try {
            value =  new PartyMember(si.stream().readInt());
            value.title = si.stream().readUTF();
            if (value.title.compareTo(GameScreen.player.name) == 0) { value.isSelf = true; }
            final short head = si.stream().readShort();
            final short armor = si.stream().readShort();
            final short weapon = si.stream().readShort();
            final short shield = si.stream().readShort();
            // a single value fills both the accessory and the boots part
            final short boots = si.stream().readShort();
            final short accessory = boots;
            value.actor = new Actor();
            value.actor.setHelmet(head);
            value.actor.setArmor(armor);
            value.actor.partHand = weapon;
            value.actor.partHead = shield;
            value.actor.partBody = accessory;
            value.actor.partLeg = boots;
            value.actor.money = si.stream().readInt();
            value.actor.exp = si.stream().readInt();
        } catch (final Exception ex2) {
            ex2.printStackTrace();
        }
        return value;
    }

    private static PartyMember readSimpleMember(final Packet si) {
        PartyMember value = null;
        try {
            // This format has a short id instead of an int, and the name is passed through
            // GameMidlet.decode before it is stored.
            value =  new PartyMember(si.stream().readShort());
            value.title = GameMidlet.decode(si.stream().readUTF());
            value.title2 = si.stream().readUTF();
            value.slot = si.stream().readShort();
            value.mapId = si.stream().readShort();
        } catch (final Exception ex2) {
            ex2.printStackTrace();
        }
        return value;
    }

    /**
     * Adds a chat line to the HUD from a channel byte, a decoded text, a style byte and an
     * optional trailing time; errors are dropped without a trace.
     */
    public static void handleServerInfo(Packet packet) {
        try {
            byte b = packet.stream().readByte();
            String s = GameMidlet.decode(packet.stream().readUTF());
            byte b2 = packet.stream().readByte();
            ChatMessage chatInfo = new ChatMessage(s, b);
            Fonts font = null;
            // Channel 0 takes its font from chatLog and channel 1 from channelLog; any other
            // channel leaves the font null.
            if (b == 0) { font = chatLog(b2); }
            if (b == 1) { font = channelLog(b2); }
            chatInfo.setFont(font);
            // The time short is optional; if the packet ends before it, the message is added
            // without it.
            try {
                short stoneType = packet.stream().readShort();
                chatInfo.time = stoneType;
            } catch (Exception ex) {
            }
            Hud.addMessage(chatInfo);
            new StringBuffer().append("vao day info server info=").append(s).toString();
        } catch (Exception ex2) {
        }
    }

    /**
     * Compares ten version shorts with the client's stored versions, in a fixed order. On a
     * mismatch it asks the server for that data by request code; on a match it loads the saved
     * copy from Sound.path. Two of the shorts are read and ignored.
     */
    public static void handleDataVersions(Packet siPacket) {
        try {
            short shortVersion = siPacket.stream().readShort();
            short shortVersion1 = siPacket.stream().readShort();
            // The first two versions are always read, but they are acted on only when the game is
            // not loading; while it is loading, LogState.loaded is set instead.
            if (!Game.loading) {
                if (shortVersion != Network2.monsterVer) {
                    Network2.get().request((byte) 15);
                } else {
                    MapState.load(Sound.path("dataMon"), false);
                }

                if (shortVersion1 != Network2.potionVer) {
                    Network2.get().request((byte) 28);
                } else {
                    ItemDatabase.load(Sound.path("dataPotion"), false, (byte) 4);
                }
            } else {
                LogState.loaded = true;
            }
            if (siPacket.stream().readShort() != Network2.attributeVer) {
                Network2.get().request((byte) 2);
            } else {
                Item.load(Sound.path("dataAttri"), false);
            }

            // Read and discarded to keep later fields in line; the same applies to the other bare
            // read further down.
            siPacket.stream().readShort();
            if (siPacket.stream().readShort() != Network2.mapNameVer) {
                Network2.get().request((byte) 6);
            } else {
                BattleState.load(Sound.path("dataNameMap"), false);
            }

            if (siPacket.stream().readShort() != Network2.namePotionVer) {
                Network2.get().request((byte) 7);
            } else {
                Menu.load(Sound.path("dataNamePotionquest"), false);
            }

            siPacket.stream().readShort();
            shortVersion = siPacket.stream().readShort();
            if (shortVersion != Network2.imageVer) {
                // When the image version changes, the cache is cleared only if a version was known
                // before (-1 means none was). The new version is then stored and saved.
                if (Network2.imageVer != -1) {
                    GameMidlet.clearCache();
                }

                Network2.imageVer = shortVersion;
                Sound.save(shortVersion, "VerdataImageSave");
            }

            if (siPacket.stream().readShort() != Network2.upgradeVer) {
                Network2.get().request((byte) 12);
            } else {
                UpgradeData.load(Sound.path("dataUpgradeSave"), false);
            }

            if (siPacket.stream().readShort() != Network2.clanPotionVer) {
                Network2.get().request((byte) 29);
            } else {
                ItemDatabase.load(Sound.path("dataPotionClan"), false, (byte) 8);
            }

            // After every version is handled, the ready flag is set and the UI reloaded. The shop
            // reopens with its current list counts, or help is shown for the trade state.
            LoadState.ready = true;
            Game.reloadUi();
            if (Game.state == Game.shopScreen) {
                Game.shopScreen.openShop(false, (byte) 0, Game.shopScreen.firstList.count(), Game.shopScreen.secondList.count());
            } else if (Game.state == Game.tradeScreen) {
                HelpMenu.show(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an entry list from the packet and shows it in a way picked by the type byte: types 23
     * and 24 show a sprite window, type 22 stores a menu tied to the player, and others open a
     * normal menu.
     */
    public static void handleDialog(final Packet packet) {
        try {
            byte isSpecial = packet.stream().readByte();
            short npcIndex = -1;
            // Only type 21 carries an NPC index. It is always read when present, even if the
            // suppress flag then resets it to -1, so the title fields stay in line.
            if (isSpecial == 21) { npcIndex = packet.stream().readShort(); }
            if (GameScreen.suppressNpcIndex) { npcIndex = -1; }
            final String title = packet.stream().readUTF();
            final String info = packet.stream().readUTF();
            final byte count = packet.stream().readByte();
            final ActorSprite[] items = new ActorSprite[count];

            // Each entry is a byte, a name, a short, an int amount and a byte, and gets its loop
            // index as its id; entry 0 gets id 0.
            for (int i = 0; i < count; i++) {
                byte event = packet.stream().readByte();
                final String name = packet.stream().readUTF();
                short sticker = packet.stream().readShort();
                int amount = packet.stream().readInt();
                byte eff2 = packet.stream().readByte();
                items[i] = new ActorSprite((short) i, event, name, 0, 0, sticker, eff2);
                items[i].value = amount;
            }

            final MenuWindow menu = new MenuWindow();
            if (isSpecial == 23) {
                ActorSprite anim = new ActorSprite((short) -1, (byte) 4, Strings.spriteTitle, GameScreen.player.screenY, GameScreen.player.screenX, (short)325, (byte) 4);
                anim.items = items;
                GameScreen.showWindow(anim);
            } else if (isSpecial == 24) {
                ActorSprite anim = new ActorSprite((short) -1, (byte) 4, Strings.spriteTitle, GameScreen.player.screenY, GameScreen.player.screenX, (short)326, (byte) 4);
                anim.items = items;
                GameScreen.showWindow(anim);
            } else if (isSpecial == 22) {
                menu.open(isSpecial, title, info, items, npcIndex, GameScreen.player);
                Game.shopMenu = menu;
            } else {
                menu.open(isSpecial, title, info, items, npcIndex);
                Game.show(menu);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only subtype 0 is handled. It shows a notice with an id, text and a short; the last byte is
     * read only if data remains, otherwise it is 0.
     */
    public static void handleNoticeMessage(Packet packet) {
        try {
            byte b = packet.stream().readByte();
            if (b != 0) { return; }
            short value = packet.stream().readShort();
            String s = packet.stream().readUTF();
            short b2 = packet.stream().readShort();
            byte b3 = 0;
            if (packet.stream().available() > 0) { b3 = packet.stream().readByte(); }
            PartyMember.show(value, (byte) 3, s, Strings.noticeText, b2, b3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a quest header, attaches one shared QuestData to each listed actor found, and may then
     * set a look of head, body and leg parts and refresh those actors.
     */
    public static void handleCharInfo(Packet siPacket) {
        try {
            byte updateType = siPacket.stream().readByte();
            short questId = siPacket.stream().readShort();
            short actorId = siPacket.stream().readShort();
            byte actorType = siPacket.stream().readByte();
            short mapId = siPacket.stream().readShort();
            short effectValue = siPacket.stream().readShort();
            int BOID = siPacket.stream().readInt();
            byte type2 = siPacket.stream().readByte();
            byte count = siPacket.stream().readByte();
            Actor obj = null;
            // Update type 1 applies an effect to the actor named in the header, but not when that
            // actor is the player.
            if (updateType == 1 && (obj = Actor.findActor((int) actorId, actorType)) != null && obj != GameScreen.player) {
                obj.applyEffect((byte) 1, effectValue, (short) 0);
            }

            QuestData quest = new QuestData(questId);
            quest.setTimeStamp(BOID);
            quest.mapId = mapId;
            ObjectList relatedObjects = new ObjectList();
            short oi;
            for (int i = 0; i < count; i++) {
                oi = siPacket.stream().readShort();
                Actor eObj = Actor.findActor((int) oi, type2);
                // Ids with no actor are skipped without reading anything more, so only the
                // player's id may be followed by menu entries.
                if (eObj == null) {
                    continue;
                }

                relatedObjects.add(eObj);
                // Only the player's record carries a count byte followed by that many index and id
                // pairs, added to the shared quest's entries.
                if (eObj == GameScreen.player) {
                    byte ms = siPacket.stream().readByte();
                    short lid;
                    for (int mi = 0; mi < ms; mi++) {
                        byte MenuIndex = siPacket.stream().readByte();
                        lid = siPacket.stream().readShort();
                        MenuEntry item = new MenuEntry(MenuIndex, lid);
                        quest.entries.add(item);
                    }
                }

                // When the quest's kind equals 2057, the actor's status 3 is set from the quest
                // counter before the quest is attached.
                if (quest.kind == 2057) {
                    eObj.setStatusValue((short) 3, quest.counter);
                }
                eObj.updateQuest(quest);
            }

            byte specialIndex = siPacket.stream().readByte();
            // Only index 3 is followed by look data; any other value ends the packet here with no
            // look set.
            if (specialIndex != 3) { return; }
            short head = siPacket.stream().readShort();
            // a single value fills both the body and the leg part
            short leg = siPacket.stream().readShort();
            short body = leg;
            quest.hasLook = true;
            quest.head = head;
            quest.body = body;
            quest.leg = leg;
            new StringBuffer().append("head=").append(head).append("  body=").append(body).append("  leg=").append(leg).toString();
            // All actors found above are refreshed, since each holds the same quest object that
            // now has the look.
            for (int jlh = 0; jlh < relatedObjects.size(); jlh++) {
                Actor oj = (Actor) relatedObjects.get(jlh);
                oj.refreshLook();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the map view, the world map and the round before reading the mode, the screen mode
     * byte, the player's position, hp, mp and their maximums, and login state fields. Errors are
     * dropped without a trace.
     */
    public static void handlePlayerStats(Packet packet) {
        try {
            LogState.tick = 0;
            Game.mapView.reset();
            Game.worldMap.current = Game.worldMap.savedMap;
            GameScreen.resetRound();
            Game.mapView.mode = packet.stream().readByte();
            byte b = packet.stream().readByte();
            // The player's pending action is cleared between the two header reads and before the
            // new position is set.
            GameScreen.player.pendingAction = null;
            GameScreen.player.screenY = packet.stream().readShort();
            GameScreen.player.screenX = packet.stream().readShort();
            GameScreen.player.hp = packet.stream().readInt();
            GameScreen.player.mp = packet.stream().readInt();
            GameScreen.player.maxHp = packet.stream().readInt();
            GameScreen.player.maxMp = packet.stream().readInt();
            LogState.phase = packet.stream().readByte();
            LogState.code = packet.stream().readShort();
            LogState.connected = true;
            Game.screen.setMode(b);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the slot id array of the type-0 actor with the given id, sized by the count byte.
     */
    public static void handleEquipSlots(Packet siPacket) {
        try {
            short mapID = siPacket.stream().readShort();
            byte fixSlotID = siPacket.stream().readByte();
            Actor chatInfo = Actor.findActor((int) mapID, (byte) 0);
            chatInfo.slotIds = new short[fixSlotID];
            for (int i = 0; i < fixSlotID; i++) {
                chatInfo.slotIds[i] = siPacket.stream().readShort();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads a byte length and that many bytes, loads them into a new ByteSprite and shows it.
     */
    public static void handleBuffData(Packet siPacket) {
        try {
            byte len = siPacket.stream().readByte();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = siPacket.stream().readByte();
            }
            ByteSprite byteSprite = new ByteSprite();
            byteSprite.load(data, (byte) 0);
            Game.show(byteSprite);
        } catch (Exception ex) {
        }
    }

    /**
     * Only act 0 is handled: the shop screen's ready count is reset to 0, it reloads, and the text
     * is shown.
     */
    public static void handleLoginResult(Packet siPacket) {
        try {
            byte act = siPacket.stream().readByte();
            if (act != 0) { return; }
            String text = siPacket.stream().readUTF();
            Game.shopScreen.readyCount = 0;
            Game.shopScreen.reload();
            Game.showText(text);
        } catch (Exception e) {
        }
    }

    /**
     * Sets a timer on each actor in CharacterList whose id matches; type 0 sets the value to 0,
     * while any other type is followed by an int value.
     */
    public static void handleExpUpdate(Packet siPacket) {
        try {
            short actorID = siPacket.stream().readShort();
            for (int i = 0; i < CharacterList.actors.size(); i++) {
                Actor obj = (Actor) CharacterList.actors.get(i);
                // The type byte and value are read again for each matching actor, so the packet
                // must repeat them once per match.
                if (obj.actorId == actorID) {
                    obj.timerType = siPacket.stream().readByte();
                    if (obj.timerType != 0) {
                        obj.timerValue = siPacket.stream().readInt();
                        continue;
                    }
                    obj.timerValue = 0L;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up a type-1 actor and clears its mp and target only when it is outside the vertical
     * viewport range from top to top plus screen height; actors inside that range, or not found,
     * are left unchanged.
     */
    public static void handleTargetClear(Packet siPacket) {
        try {
            short actorID = siPacket.stream().readShort();
            Actor eObj = Actor.findActor((int) actorID, (byte) 1);
            if (eObj == null || eObj.screenY >= Camera.viewport.top &&
                    eObj.screenY <= Camera.viewport.top + Screen.height) {
                return;
            }
            eObj.mp = 0;
            eObj.setTarget((Actor) null);
        } catch (Exception ex) {
        }
    }

    /**
     * Adds a progress line to the HUD when the status type is 5 and the id indexes
     * QuestItem.names; other types are read and ignored.
     */
    public static void handleStatusMessage(Packet packet) {
        try {
            short actorId = packet.stream().readShort();
            byte statusType = packet.stream().readByte();
            short oldValue = packet.stream().readShort();
            short newValue = packet.stream().readShort();
            Fonts c = Fonts.normal;
            // The colour is red when the first value is not below the second, so 3/3 and 5/2 are
            // red and 2/5 is normal.
            if (oldValue >= newValue) { c = Fonts.red; }
            if (statusType == 5 && actorId < QuestItem.names.length) {
                Hud.addMessage(new StringBuffer()
                        .append(Strings.progressLabel).append(" ")
                        .append(QuestItem.names[actorId])
                        .append(": ").append(oldValue).append("/")
                        .append(newValue).toString(), c);
            }
        } catch (Exception exc) { exc.printStackTrace(); }
    }

    /**
     * Forwards an action with code 56 for the given actor, image and skill, passing the actor's
     * level as a byte. Nothing is sent when the actor is not found or is dead.
     */
    public static void handleCharAction(Packet packet) {
        try {
            short actorID = packet.stream().readShort();
            byte type2 = packet.stream().readByte();
            short image = packet.stream().readShort();
            short skillId = packet.stream().readShort();
            Actor inUseAttack = Actor.findActor((int) actorID, type2);
            if (inUseAttack == null || inUseAttack.isDead()) {
            }  else {
                GameScreen.sendAction((short) 56, 0, image, skillId, actorID, type2, (byte) inUseAttack.level, inUseAttack);
            }
        } catch (Exception ex) {
        }
    }
}
