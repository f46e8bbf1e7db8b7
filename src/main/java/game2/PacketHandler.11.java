/*
 * Decodes server packets and applies them to shared static game state: the clan member list and
 * clan logs, a pet or chest dialog state, slot timers in GameScreen.graden, actor equipment and
 * status, shops, choice lists, skill tables and map loading. Each handler pulls fields from the
 * packet's reader in a fixed order, so the read sequence must match the server layout exactly; one
 * read too many or too few shifts every later value. Every handler catches Exception, some
 * printing the trace and some discarding it, so a short packet can leave state partly updated.
 * handleScreenRequest either stores its packet for later or hands it straight to handleMapLoad,
 * which continues reading after the map id.
 */
package game2;

public final class PacketHandler extends BasePacketHandler {
    /**
     * Map-change packet kept by handleScreenRequest when matchScriptedEvent accepts the new map
     * id; its reader has already consumed that id short.
     */
    public Packet packet = null;
    /**
     * Map id read from the stored packet, kept alongside it because the reader has moved past it.
     */
    public short pendingId = 0;
    /**
     * Updates or creates one clan member from a packet of rank, name, level, position, three
     * counters, congHien, three look shorts and a state byte. An existing member is found by name
     * and keeps its rank; a new one is built from the rank. A new member is appended to the
     * player's clan list only after every field has been read, so a truncated packet never adds a
     * half-filled member, though an existing one can be left partly updated.
     */
    private static void applyCharacterData(Packet incoming) {
        try {
            short rank = incoming.reader().readShort();
            String name = incoming.reader().readUTF();
            PartyMember m = ItemRegistry.findMember(name);
            boolean newM = false;
            if (m == null) {
                m = new PartyMember(rank);
                newM = true;
            }
            short level = incoming.reader().readShort();
            byte position = incoming.reader().readByte();
            short numDo = incoming.reader().readShort();
            short numRuby = incoming.reader().readShort();
            short numQ = incoming.reader().readShort();
            int congHien = incoming.reader().readInt();
            m.name = name;
            m.level = level;
            m.position = position;
            m.numDo = numDo;
            m.numRuby = numRuby;
            m.numQ = numQ;
            m.congHien = congHien;
            new StringBuffer("name=").append(name).append(" lv=").append(level).append("chucvu=").append(m.position)
                    .append("numdo=").append(numDo).append("numq=").append(numQ).append("numruby=").append(numRuby)
                    .append("congHien=").append(congHien).toString();
            m.setLook(incoming.reader().readShort(), incoming.reader().readShort(),
                    incoming.reader().readShort());
            m.state = incoming.reader().readByte();

            if (newM) {
                GameScreen.player.clan.members.add(m);
            }

            // compareTo returning 0 means the names are equal, so the local player's own clan
            // position becomes AutoPlayer.maxTab.
            if (name.compareTo(GameScreen.player.name) == 0) {
                AutoPlayer.maxTab = m.position;
            }

            // The clan panel may not be open; the member data is still stored, only the list
            // refresh is skipped.
            if (Game.clanPanel == null) {
                return;
            }

            Game.clanPanel.memberList.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one clan message and routes it by the caller's type: 0 goes to the chat log, 1 to the
     * info log, and any other type reads the fields and drops them. The server timestamp is
     * shifted by Game.timeOffset into local time, for example 1000500 with an offset of 500
     * becomes 1000000.
     */
    private static void applyMessage(Packet incoming, int type) {
        try {
            byte serverChat = incoming.reader().readByte();
            short idSender = incoming.reader().readShort();
            short newsId = incoming.reader().readShort();
            String senderName = incoming.reader().readUTF();
            String message = incoming.reader().readUTF();
            long timeNews = incoming.reader().readLong() - Game.timeOffset;
            switch (type) {
                case 0: {
                    ChatLog Log = Game.clanPanel.chatLog;
                    String posName = "";
                    PartyMember mem = ItemRegistry.findMember(senderName);
                    if (mem != null) {
                        posName = PartyMember.positionName(mem.position);
                    }
                    // serverChat selects the style byte and whether the position name is shown: -1
                    // uses style 1 when newsId equals the player's id and 0 otherwise, 1 uses
                    // style 3 with a second byte of 1, -2 uses style 2, -3 shows Strings.system as
                    // the sender and moves senderName into the position slot, -4 uses style 5. Any
                    // other value adds nothing.
                    if (serverChat == -1) {
                        byte script;
                        if (newsId == GameScreen.player.id) {
                            script = 1;
                        } else {
                            script = 0;
                        }
                        Log.addMessage(idSender, message, senderName, posName, script, (byte) -1, newsId, timeNews);
                    } else if (serverChat == 1) {
                        Log.addMessage(idSender, message, senderName, "", (byte) 3, (byte) 1, newsId, timeNews);
                    } else if (serverChat == -2) {
                        Log.addMessage(idSender, message, senderName, "", (byte) 2, (byte) -1, newsId, timeNews);
                    } else if (serverChat == -3) {
                        Log.addMessage(idSender, message, Strings.system, senderName, (byte) 3, (byte) -1, newsId, timeNews);
                    } else if (serverChat == -4) {
                        Log.addMessage(idSender, message, senderName, posName, (byte) 5, (byte) -1, newsId, timeNews);
                    }
                    break;
                }
                case 1: {
                    InfoLog info = Game.clanPanel.infoLog;
                    String posName = "";
                    PartyMember mem = ItemRegistry.findMember(senderName);
                    if (mem != null) {
                        posName = PartyMember.positionName(mem.position);
                    }
                    info.addMessage(idSender, message, senderName, posName, (byte) 9, (byte) -1, newsId, timeNews);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sub-command byte hd drives a ChatState with kind 7: 0 creates and shows a fresh one, 1
     * places an inventory item into one of two slots, 3 sets text, mapRank and step 1, and 2 asks
     * for confirmation of an amount. For non-zero commands a ChatState is created first if none
     * exists, so the later field writes have an object to land on.
     */
    public final void handlePetState(Packet incoming) {
        try {
            byte hd = incoming.reader().readByte();
            if ((hd != 0) && (ChatState.current == null)) {
                ChatState.current = new ChatState((byte) 7, -1);
            }
            if (hd == 0) {
                ChatState.current = new ChatState((byte) 7, -1);
                ChatState.current.show(Game.mainScreen);
            } else if (hd == 1) {
                // hd is reused here as the target slot index; 0 and 1 also pick which of cachedX
                // or cachedY records the item index.
                hd = incoming.reader().readByte();
                short index = incoming.reader().readShort();

                // Looks up the item of category 3 with the given index in the auto-player
                // inventory; if none matches, nothing is cached and the slot is left unchanged.
                Item item = Item.find((byte) 3,
                        index,
                        AutoPlayer.inventory);
                if (item != null) {
                    if (hd == 0) {
                        cachedX = index;
                    } else if (hd == 1) {
                        cachedY = index;
                    }

                    // Builds a fresh Item from the found one's id, icon, flag and level with 1 as
                    // the short argument, so the slot holds a separate object rather than the
                    // inventory entry itself.
                    item = new Item((byte) 3,
                            item.id,
                            item.iconId, (short) 1,
                            item.flag,
                            item.level);

                    Inventory.slots[hd] = item;
                }
            } else if (hd == 3) {
                String unique = incoming.reader().readUTF();
                ChatState.current.text = unique;
                mapRank = incoming.reader().readByte();
                ChatState.current.step = 1;
            } else if (hd == 2) {
                ChatState.current.amount = incoming.reader().readShort();
                ObjectList list = new ObjectList();
                Button bt;
                // The amount button is given action 4 and the highlight style; the cancel button
                // uses action 1, and both are offered through a confirm dialog whose text is
                // prefix, amount, a space, suffix and a question mark.
                bt = new Button(String.valueOf(ChatState.current.amount), 4, this);
                bt.setStyle(BasePacketHandler.highlight, 1, 1, 0);
                list.add(bt);
                Button bt2;
                bt2 = new Button(Strings.cancel, 1, 0, this);
                list.add(bt2);
                Game.showConfirm(Strings.confirmPrefix
                        + ChatState.current.amount + " "
                        + Strings.confirmSuffix + "?",
                        list, false);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Reset to 0 at the start of every handleScreenRequest.
     */
    public static byte chestType;
    /**
     * Set when handleScreenRequest keeps a packet for later instead of loading the map.
     */
    public static boolean active;
    /**
     * Index of the item last placed into slot 0 by handlePetState; cachedY does the same for slot
     * 1.
     */
    private static short cachedX;
    private static short cachedY;
    /**
     * Byte read by handlePetState sub-command 3.
     */
    public static byte mapRank;

    public static byte mode = 0;

    /**
     * Maintains the PetState list in GameScreen.graden: type 0 appends a new entry with base
     * amount and max, type 1 updates amount and max, type 2 sets state 1 with a remaining time,
     * and type 3 sets state 3. Updates stop at the first entry whose slot matches and are silently
     * ignored when none does. Type 0 does not check for an existing slot, so duplicates can occur
     * and later updates then reach only the earlier entry.
     */
    public static void updateSlotState(Packet incoming) {
        try {
            byte type = incoming.reader().readByte();
            if (type == 0) {
                byte slot = incoming.reader().readByte();
                int amount = incoming.reader().readInt();
                int max = incoming.reader().readInt();
                PetState pet = new PetState(slot);
                pet.baseAmount = amount;
                pet.baseMax = max;
                GameScreen.graden.add(pet);
            } else if (type == 1) {
                byte itemId = incoming.reader().readByte();
                int amount = incoming.reader().readInt();
                int max = incoming.reader().readInt();

                PetState petState;
                for (int i = 0; i < GameScreen.graden.size(); i++) {
                    petState = (PetState) GameScreen.graden.get(i);
                    if (petState.slot == itemId) {
                        petState.amount = amount;
                        petState.max = max;
                        break;
                    }
                }
            } else if (type == 2) {
                byte slot = incoming.reader().readByte();
                int time = incoming.reader().readInt();

                PetState petState;
                for (int i = 0; i < GameScreen.graden.size(); i++) {
                    petState = (PetState) GameScreen.graden.get(i);
                    if (petState.slot == slot) {
                        petState.setState((byte) 1);
                        petState.remaining = time;
                        break;
                    }
                }
            } else if (type == 3) {
                byte slot = incoming.reader().readByte();

                PetState petState;
                for (int i = 0; i < GameScreen.graden.size(); i++) {
                    petState = (PetState) GameScreen.graden.get(i);
                    if (petState.slot == slot) {
                        petState.setState((byte) 3);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 applies an equipment change to an actor, queueing it as an ItemPacket when the actor
     * is not yet known so it can be applied later; type 1 skips a short and flags the actor with
     * the next id as removed; type 3 builds and shows the pet inventory window; type 4 forwards an
     * icon id to the current item trade. Each branch reads only its own fields, so the layout
     * after the type byte differs per type.
     */
    public static void handleInventoryUpdate(Packet incoming) {
        try {
            byte type = incoming.reader().readByte();
            if (type == 0) {
                short bag = incoming.reader().readShort();
                short owner = incoming.reader().readShort();
                short id = incoming.reader().readShort();
                byte initialized = incoming.reader().readByte();
                Actor charParts = Actor.findById(owner);
                if (charParts == null) {
                    GameScreen.queuePacket(new ItemPacket(bag, owner, id, initialized));
                } else {
                    charParts.setEquipment(bag, id, initialized);
                }
            } else if (type == 1) {
                incoming.reader().readShort();
                Actor charParts;
                charParts = Actor.findById(incoming.reader().readShort());
                if (charParts != null) {
                    charParts.removed = true;
                }
            }

            if (type == 3) {
                short count = incoming.reader().readShort();
                ObjectList goods = new ObjectList();
                for (int i = 0; i < count; i++) {
                    short parent = incoming.reader().readShort();
                    String itemId = incoming.reader().readUTF();
                    String desc = incoming.reader().readUTF();
                    short imageId = incoming.reader().readShort();
                    byte idItem = incoming.reader().readByte();
                    new StringBuffer("PET_INVEN ").append(parent).append(" ").append(imageId).append(" ").append(idItem).toString();
                    Item gr;
                    // Item is built from the category byte, parent, image id and the id string,
                    // then given the same string as its name.
                    gr = new Item(idItem, parent, imageId, itemId, (byte) 0);
                    gr.name = itemId;
                    gr.description = desc;
                    // This local shadows the static active field, so the static is not touched
                    // here; a value of 1 tags the item as equipped and sets its flag to 1.
                    byte active = incoming.reader().readByte();
                    if (active == 1) {
                        gr.addTag(Strings.equipped, (byte) 1);
                        gr.flag = 1;
                    }
                    byte optionCount = incoming.reader().readByte();
                    // Each option is a byte id and a short value; a negative optionCount reads
                    // none.
                    for (byte j = 0; j < optionCount; j = (byte) (j + 1)) {
                        byte id = incoming.reader().readByte();
                        short value = incoming.reader().readShort();
                        gr.addOption((short) id, value,
                                ItemEffect.standard, (byte) 1);
                    }
                    goods.add(gr);
                }
                // Game.itemTrade is replaced here and must exist before a later type 4 packet
                // calls useIcon on it. The trade is prepared before it is put into the tab list,
                // and the window is shown before its focus is set and init runs.
                Game.itemWindow = new ItemWindow(Layout.standard, (byte) 0);
                ObjectList group;
                group = new ObjectList();
                Game.itemWindow.closable = false;
                Game.itemTrade = new ItemTrade(Strings.petInventory,
                        goods, (byte) 7, Layout.standard);

                Game.itemTrade.prepare();
                group.add(Game.itemTrade);
                Game.itemWindow.setTabs(group);
                Game.itemWindow.selectedTab = 0;
                Game.itemWindow.show(Game.mainScreen);
                Game.itemWindow.focus = 1;
                Game.itemWindow.init();
            }
            if (type == 4) {
                short idIcon = incoming.reader().readShort();
                new StringBuffer("action use idIcon ").append(idIcon).toString();
                Game.itemTrade.useIcon(idIcon);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Reads an npc id, a detail string, a byte count and that many option strings, then replaces
     * Game.menu. A negative count throws when the array is created, so no menu is built and the
     * trace is printed.
     */
    public static void handleMenuOptions(Packet incoming) {
        try {
            short npcId = incoming.reader().readShort();

            String itemDetail = incoming.reader().readUTF();

            String[] itemAmount = new String[incoming.reader().readByte()];

            for (int i = 0; i < itemAmount.length; i = (i + 1)) {
                itemAmount[i] = incoming.reader().readUTF();
            }

            Game.menu = Game.createMenu(itemAmount, itemDetail, npcId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the help menu and its close button on each call, replacing the previous static
     * ones; workType 1 adds one extra line before it opens.
     */
    public static void handleDialog2(Packet incoming) {
        try {
            byte workType = incoming.reader().readByte();

            HelpMenu.closeButton = new Button(Strings.close, 3, Game.commandListener);

            HelpMenu.menu = new Menu();

            HelpMenu.menu.setup(Strings.helpTitle, Strings.helpText, (short) 0, HelpMenu.closeButton, Strings.helpFooter);

            if (workType == 1) {
                HelpMenu.menu.addLine(Strings.helpExtra);
            }

            Game.open(HelpMenu.menu);
        } catch (Exception e) {
        }
    }

    /**
     * Records the current map id as the previous one before anything is read, then either keeps
     * the packet and id with active set when matchScriptedEvent accepts the new id, or loads at
     * once through handleMapLoad with the reader positioned just after the id.
     */
    public final void handleScreenRequest(Packet incoming) {
        try {
            chestType = 0;

            Game.map.previousMapId = Game.map.mapId;

            short nextMapId = incoming.reader().readShort();

            if (matchScriptedEvent(nextMapId)) {
                pendingId = nextMapId;
                packet = incoming;
                active = true;
            } else {
                handleMapLoad(incoming, nextMapId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a map change using tile data cached under the decimal string of the id, for example
     * 42 becomes the key "42". When the cache has no entry, the map is requested from the network
     * and the method returns before reading further or changing mapId, so previousMapId is already
     * updated while mapId still holds the old map.
     */
    public final void handleMapLoad(Packet incoming, short nextMapId) {
        try {
            Game.mapView.reset();

            GameScreen.resetRound();

            MapData2 tileData = (MapData2) MapData2.cache.get(new StringBuffer().append("").append(nextMapId).toString());

            if (tileData == null) {
                Network2.getInstance().requestMap(nextMapId);
                return;
            }

            Game.map.mapId = nextMapId;

            // The title is cleared first and only set near the end, so an exception partway leaves
            // it empty.
            Hud.mapTitle = "";

            Game.mapView.areaType = incoming.reader().readByte();

            byte itemType = incoming.reader().readByte();

            GameScreen.player.target = null;

            GameScreen.player.x = incoming.reader().readShort();

            GameScreen.player.y = incoming.reader().readShort();
            // Destination is pinned to the new position so the player does not head toward a
            // target left over from the old map.
            GameScreen.player.destX = GameScreen.player.x;
            GameScreen.player.destY = GameScreen.player.y;

            GameScreen.player.hp = incoming.reader().readInt();

            GameScreen.player.maxHp = incoming.reader().readInt();

            GameScreen.player.mp = incoming.reader().readInt();

            GameScreen.player.maxMp = incoming.reader().readInt();

            // 1 loads tiles, layout and zones and marks the map loaded; 0 marks it not loaded and
            // runs setup for map types 5, 8 and 12.
            byte reset = incoming.reader().readByte();

            // Cleanup uses the map type from before the overwrite below: leaving type 3 clears the
            // player's event flag, and leaving type 4 stops the event track.
            if (GameConfig.mapType == 3) {
                GameScreen.player.inEvent = false;
            } else if (GameConfig.mapType == 4) {
                Sound.stop(Sound.eventTrack);
            }

            GameConfig.mapType = incoming.reader().readByte();

            if (GameConfig.mapType == 1 && isSpecialMap()) {
                GameScreen.cooldown = 60;
            }

            if (reset == 1) {
                GameConfig.mapLoaded = true;

                Game.map.load(tileData.tileData);

                Game.mapView.layout = tileData.layout;

                GameConfig.zoneManager.clear();
                // The zone manager is always cleared on a reload, so maps 157, 159 and 161 end up
                // with no zones.
                if ((Game.map.mapId != 157) && (Game.map.mapId != 159) && (Game.map.mapId != 161)) {
                    for (int i = 0; i < tileData.zones.size(); i++) {
                        Zone zone = (Zone) tileData.zones.get(i);
                        GameConfig.zoneManager.add(zone);
                    }
                }
            }

            if (reset == 0) {
                GameConfig.mapLoaded = false;
                if (GameConfig.mapType == 5) {
                    setupScene(false);
                } else if (GameConfig.mapType == 8) {
                    Debug.init();
                } else if (GameConfig.mapType == 12) {
                    HelpScreen.init();
                }
            }

            CameraState.mapHeight = tileData.height;
            CameraState.mapWidth = tileData.width;

            CameraState.dirty = true;

            if (reset == 1) {
                Game.mainScreen.setItemType(itemType);
            }

            // A negative weather type, or effects being off, clears the weather instead of
            // building an Ambient.
            byte type = incoming.reader().readByte();

            byte level = incoming.reader().readByte();

            CameraState.scrollMode = incoming.reader().readByte();

            if ((type >= 0) && (!Game.effectsOff)) {
                GameScreen.weather = new Ambient(type, level);
            } else {
                GameScreen.weather = null;
            }

            // Only type 3 maps carry extra fields: a row count r followed by r pairs of bytes for
            // the arena slots, then an info string. For example r = 3 consumes six bytes before
            // the string.
            if (GameConfig.mapType == 3) {
                Network2.getInstance().sendState((byte) 0);

                AutoPlayer.moveMode = AutoPlayer.defaultMode;

                byte r = incoming.reader().readByte();
                Actor.arenaSlots = Bits.newMatrix(r, 2);

                for (int i = 0; i < r; i++) {
                    for (int j = 0; j < 2; j++) {
                        Actor.arenaSlots[i][j] = incoming.reader().readByte();
                    }
                }

                AutoPlayer.mapInfo = incoming.reader().readUTF();
            }
            Hud.mapTitle = tileData.title;

            // Type 4 creates a follower at the player's position and facing, sets state 4 with 3
            // and mode 4, and adds an ambient when effects are on. Otherwise, on a loaded map that
            // is not type 5, the follower and ambient are cleared and state 7 with 7 is set; with
            // reset 0 these are left as they were.
            if (GameConfig.mapType == 4) {
                GameScreen.player.follower = new Follower(GameScreen.player.id, GameScreen.player.x, GameScreen.player.y, 0, (byte) GameScreen.player.facing);

                GameScreen.player.setState(4, 3);
                GameScreen.player.mode = 4;
                if (!Game.effectsOff) {
                    GameScreen.ambient = new Ambient((byte) 4, (byte) 0);
                }
            } else if (GameConfig.mapLoaded) {
                if (GameConfig.mapType != 5) {
                    GameScreen.player.follower = null;
                    GameScreen.player.setState(7, 7);
                    GameScreen.ambient = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleFlagUpdate(Packet incoming) {
        try {
            Hud.setMode(incoming.reader().readByte());
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 opens a shop built from an npc name and a byte count of items; type 1 changes the
     * state of one listed item. Java evaluates constructor arguments left to right, so each
     * ShopItem consumes two strings, two ints, a short and a byte in that order.
     */
    public static void handleShopList(Packet incoming) {
        try {
            byte type = incoming.reader().readByte();
            if (type == 0) {
                String npcName = incoming.reader().readUTF();

                byte amount = incoming.reader().readByte();
                ObjectList dialogs = new ObjectList();
                for (int i = 0; i < amount; i++) {
                    dialogs.add(new ShopItem(incoming.reader().readUTF(), incoming.reader().readUTF(), incoming.reader().readInt(), incoming.reader().readInt(), incoming.reader().readShort(), incoming.reader().readByte()));
                }
                Game.open(Game.createShop(npcName, dialogs));
            } else if (type == 1) {
                byte pos = incoming.reader().readByte();
                // An out-of-range position or missing list skips the state byte entirely rather
                // than reading and discarding it.
                if ((ShopList.items != null) && (pos >= 0) && (pos < ShopList.items.size())) {
                    ((ShopItem) ShopList.items.get(pos)).state = incoming.reader().readByte();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each option has a type byte, its texts and a result byte: types 0 and 2 read two strings,
     * type 1 reads four, and any other type reads none but still reads the result. The choice
     * window opens only when at least one option arrived.
     */
    public static void handleQuestList(Packet incoming) {
        try {
            ObjectList options = new ObjectList();

            byte total = incoming.reader().readByte();

            ChoiceOption tiles;
            for (int i = 0; i < total; i++) {
                tiles = new ChoiceOption();

                tiles.type = incoming.reader().readByte();

                if ((tiles.type == 0) || (tiles.type == 2)) {
                    tiles.texts = new String[2];
                    tiles.texts[0] = incoming.reader().readUTF();
                    tiles.texts[1] = incoming.reader().readUTF();
                } else if (tiles.type == 1) {
                    tiles.texts = new String[4];
                    tiles.texts[0] = incoming.reader().readUTF();
                    tiles.texts[1] = incoming.reader().readUTF();
                    tiles.texts[2] = incoming.reader().readUTF();
                    tiles.texts[3] = incoming.reader().readUTF();
                }

                tiles.result = incoming.reader().readByte();

                options.add(tiles);
            }
            if (options.size() > 0) {
                Game.open(Game.createChoice(options));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The byte after the character id is passed to SkillGroup, whose entries array length decides
     * how many triples of id short, level byte and slot byte are read. The group is stored under
     * the decimal string of the character id.
     */
    public static void handleSkillList(Packet incoming) {
        try {
            short characterId = incoming.reader().readShort();
            byte characterName = incoming.reader().readByte();

            SkillGroup chars = new SkillGroup(characterName);
            for (int i = 0; i < chars.entries.length; i++) {
                chars.entries[i] = new SkillEntry();
                chars.entries[i].id = incoming.reader().readShort();
                chars.entries[i].level = incoming.reader().readByte();
                chars.entries[i].slot = incoming.reader().readByte();
            }

            CharPartData.table.put(new StringBuffer().append("").append(characterId).toString(), chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The actor is looked up with kind 0 and the method returns before reading anything else when
     * it is missing. Status is reset to 0, then set by type: 1 gives 6, 2 or 3 give 1, any other
     * value up to 10 (negatives included) gives 4, and values above 10 leave 0. For example type 7
     * gives 4 and type 11 gives 0.
     */
    public static void handleItemUpdate2(Packet incoming) {
        try {
            byte type = 0;

            short id = incoming.reader().readShort();
            Actor charData = Actor.find((int) id, (byte) 0);

            if (charData == null) {
                return;
            }

            charData.status = 0;

            charData.expireTime = incoming.reader().readInt();

            type = incoming.reader().readByte();

            if (type == 1) {
                charData.status = 6;
            } else if ((type == 2) || (type == 3)) {
                charData.status = 1;
            } else if (type <= 10) {
                charData.status = 4;
            }
        } catch (Exception e) {
        }
    }

    /**
     * id 0 shows an accept or decline confirmation with the name as its text, id 1 shows a popup
     * listing items, and id 2 shows the string as a message, first closing the main screen when it
     * is not the current screen.
     */
    public static void handleMenuState(Packet incoming) {
        try {
            byte id = incoming.reader().readByte();
            String playerName = incoming.reader().readUTF();
            if (id == 0) {
                ObjectList options2 = new ObjectList();
                options2.add(ItemTrade.acceptButton);
                options2.add(ItemTrade.declineButton);
                Game.showConfirm(playerName, options2, true);
            } else if (id == 1) {
                ObjectList characterName = new ObjectList();
                byte iQuest = incoming.reader().readByte();
                for (int i = 0; i < iQuest; i++) {
                    byte charParts = incoming.reader().readByte();
                    String currQuest = incoming.reader().readUTF();
                    short quest = incoming.reader().readShort();
                    Item charInfo;
                    // The loop index i is passed as the item's second argument, so entries are
                    // numbered by their position in the packet.
                    charInfo = new Item(charParts, (short) i, quest,
                            (short) 0,
                            (byte) 0,
                            (byte) 0);
                    charInfo.name = currQuest;
                    characterName.add(charInfo);
                }
                Dialog bg;
                bg = new Dialog();
                bg.setup(playerName, characterName, (ObjectList) null, true);
                Game.showPopup(bg);
            } else if (id == 2) {
                if (Game.currentScreen != Game.mainScreen) {
                    Game.mainScreen.close();
                }
                Game.showMessage(playerName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The turn byte is read before the null check, so the packet is fully consumed even when the
     * actor is missing.
     */
    public static void handleItemStatus(Packet incoming) {
        try {
            short id = incoming.reader().readShort();
            Actor charParts = Actor.find((int) id, (byte) 2);
            byte turn = incoming.reader().readByte();
            if (charParts == null) {
                return;
            }
            charParts.phase = turn;
            charParts.updatePhase();
        } catch (Exception e) {
        }
    }

    /**
     * All fields are read before the null check. ownerId always takes the new value, including -1,
     * while lastOwnerId keeps the last value other than -1: owner 5 followed by -1 leaves ownerId
     * at -1 and lastOwnerId at 5.
     */
    public static void handleItemDrop(Packet incoming) {
        try {
            short id = incoming.reader().readShort();
            byte playerId = incoming.reader().readByte();
            Actor charParts;
            charParts = Actor.find((int) id, playerId);
            short ret = incoming.reader().readShort();
            String namePlayer = incoming.reader().readUTF();

            if (charParts == null) {
                return;
            }

            charParts.ownerId = ret;

            if (ret != -1) {
                charParts.lastOwnerId = ret;
            }

            charParts.dropTime = Game.currentTime;
            charParts.ownerName = namePlayer;
            new StringBuffer("item drop id cat ").append(id).append(" - ").append(playerId).append(" namePlayer =").append(namePlayer).append("!").toString();
        } catch (Exception e) {
        }
    }

    /**
     * When no actor matches, the method returns before the operator and value are read. Operator 0
     * sets health only under the name check below, operator 6 passes the value to applyValue, and
     * any other operator has no effect.
     */
    public static void handleItemAttribute2(Packet incoming) {
        try {
            short id = incoming.reader().readShort();
            byte playerId = incoming.reader().readByte();
            Actor charparts = Actor.find((int) id, playerId);
            if (charparts == null) {
                return;
            }
            byte operator = incoming.reader().readByte();
            short value = incoming.reader().readShort();

            if ((charparts.name == GameScreen.player.name) && (operator == 0)) {
                charparts.health = value;
            }

            if (operator == 6) {
                charparts.applyValue(value);
            }
        } catch (Exception e) {
        }
    }
}
