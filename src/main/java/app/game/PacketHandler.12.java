/*
 * Decodes binary server messages and applies them to the client's shared static state: dialogs and
 * screens on GameClient, trade and exchange offers on ItemLists, NpcDialog and Cache2 results,
 * Player lists and panels, UiState, and the Actor2 objects found by id and type. Each handler
 * reads one or more selector bytes and then a fixed sequence of fields from packet.stream(), so
 * the read order must match the sender's layout exactly. Every handler that reads a packet does so
 * inside a try block, so a short or malformed packet stops at the failing read and keeps whatever
 * was assigned before it. Apart from the static fields, the only state between calls is the
 * instance offset used to stagger floating numbers in handleValueChange.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends AbstractHandler {
    public static boolean ready;
    // Vertical offset that staggers consecutive floating numbers.
    private int counter2 = 0;
    public static CharInfo[] slots;
    public static byte bonus;
    /**
     * Set to 30 whenever a game-data bundle (type 98) is loaded in handleDataBundle.
     */
    public static int countdown;

    /**
     * Reads three shorts (class id, type id, modifiers), then builds an Actor from a lookup table
     * chosen by category: 4 uses PotionData by type id, and 7 uses Actor.skillTable keyed by the
     * type id as text. Any other category still consumes the six bytes and returns null. Any
     * exception, including one raised because a lookup found nothing, also makes it return null.
     */
    private static Actor readEntity(Packet packet, byte category) {
        try {
            short classId = packet.stream().readShort();
            short typeId = packet.stream().readShort();
            short modifiers = packet.stream().readShort();
            Actor entity = null;
            if (category == 4) {
                PotionData potionData = PotionData.byId(typeId);
                entity = new Actor(category, potionData.iconId, typeId);
                entity.classId = classId;
                entity.modifiers = modifiers;
                entity.baseValue = potionData.baseValue;
                entity.currentValue = potionData.baseValue;
                // Lazily loaded images are tried by id. When loadImage returns false, the actor is
                // queued on PotionData.pendingImages; otherwise the row's shared image is assigned
                // directly.
                if (potionData.lazyImage) {
                    if (!entity.loadImage(potionData.imageId)) {
                        PotionData.pendingImages.add(entity);
                    }
                } else {
                    entity.setImage(potionData.image);
                }
            } else if (category == 7) {
                // The table key is the decimal text of the type id, so type id 42 looks up "42".
                final Actor skillRow = (DataRow) Actor.skillTable.get(new StringBuffer().append("").append(typeId).toString());
                entity = new Actor(category, skillRow.iconId, typeId);
                entity.classId = classId;
                entity.modifiers = modifiers;
                entity.baseValue = skillRow
                        .baseValue;
                entity.currentValue = skillRow.baseValue;
                entity.setImage(skillRow.image);
            }
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Dispatches on an action byte. Action 2 builds and shows the main action dialog. Actions 3
     * and 9 fill one page of that dialog with item entries. Action 8 opens a DataBlob of zeroes,
     * and any other action is ignored.
     */
    public final void handleSceneEvent(Packet packet) {
        try {
            byte action = packet.stream().readByte();
            if (action == 2) {
                // Centres a dialog that is textWidth + 130 wide on centerX, clamped to the left
                // edge. For example, centerX 120 and textWidth 150 give 120 - 140 = -20, which
                // becomes 0.
                int x = Platform.centerX - (Locale.textWidth + 130) / 2;
                if (x < 0) {
                    x = 0;
                }
                GameClient.dialog = new Dialog(x, (byte) 0);
                EntityList entityList = new EntityList();
                entityList.add(new MenuEntry(Strings.labelAction0, (EntityList) null, GameClient.dialog, (byte) 0));
                GameClient.dialog.setItems(entityList);
                entityList.add(new MenuEntry(Strings.labelAction1, (EntityList) null, GameClient.dialog, (byte) 1));
                entityList.add(new MenuEntry(Strings.labelAction2, (EntityList) null, GameClient.dialog, (byte) 2));
                entityList.add(new MenuEntry(Strings.labelAction5, (EntityList) null, GameClient.dialog, (byte) 5));
                entityList.add(new MenuEntry(Strings.labelAction6, (EntityList) null, GameClient.dialog, (byte) 6));
                // Entries are added in the order 0, 1, 2, 5, 6, 3, so a row's position is not its
                // action code. Each MenuEntry carries its own byte, and the stats panel is always
                // last.
                entityList.add(new MenuEntry(Strings.labelAction3, (EntityList) null, GameClient.dialog, (byte) 3));
                GameClient.playerStats = new PlayerStats(Strings.statsTitle, Player.inventory, (byte) 5, x);
                GameClient.playerStats.layout();
                entityList.add(GameClient.playerStats);
                GameClient.dialog.selectedIndex = 0;
                GameClient.dialog.setListener(GameClient.listener);
                GameClient.dialog.show();
                return;
            }
            int count;
            int ii;
            if (action == 3) {
                // Page packets need the dialog created by action 2. Without it the packet is
                // dropped before its page index is read.
                if (GameClient.dialog == null) {
                    return;
                }
                // Layout: page index byte, entry count short, then per entry the equipment fields,
                // a uid int, a stack count int and a slot byte.
                byte b2 = packet.stream().readByte();
                short s2 = packet.stream().readShort();
                EntityList entityList2 = new EntityList();
                for (int i4 = 0; i4 < s2; ++i4) {
                    Item item = readEquipmentEntry(packet);
                    item.uid = packet.stream().readInt();
                    int stackCount = packet.stream().readInt();
                    item.setCount(stackCount);
                    item.slot = packet.stream().readByte();
                    entityList2.add(item);
                }
                GameClient.dialog.setPage(b2, entityList2);
                return;
            }
            if (action == 8) {
                // The length is a signed byte, so a value of 128 or more arrives negative and the
                // array allocation throws into the catch below.
                final byte b3 = packet.stream().readByte();
                final byte[] array = new byte[b3];
                for (ii = 0; ii < b3; ++ii) {
                    array[ii] = 0;
                }
                final DataBlob a2 = new DataBlob();
                a2.setData(array, (byte) 1);
                GameClient.open(a2);
                return;
            }
            if (action != 9) {
                return;
            }
            if (GameClient.dialog == null) {
                return;
            }
            final byte b3 = packet.stream().readByte();
            final short s2 = packet.stream().readShort();
            final EntityList dataBlob = new EntityList();
            for (int i = 0; i < s2; ++i) {
                // Each entry starts with its own category byte. Category 3 is parsed as equipment,
                // and the rest go through readEntity, which returns an actor only for 4 and 7. The
                // uid, count and slot fields follow in either case.
                final byte b4 = packet.stream().readByte();
                Object entity;
                if (b4 == 3) {
                    entity = readEquipmentEntry(packet);
                } else {
                    entity = readEntity(packet, b4);
                }
                ((Actor) entity).uid = packet.stream().readInt();
                count = packet.stream().readInt();
                ((Actor) entity).setCount(count);
                ((Actor) entity).slot = packet.stream().readByte();
                dataBlob.add(entity);
            }
            GameClient.dialog.setPage(b3, dataBlob);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on an action byte, and several branches then reuse that variable for a second
     * selector or index. Codes 20 and 21 drive the ItemLists screen, 13, 14, 15, 16, 17 and 19
     * drive NpcDialog and its offers, and 8, 9, 10, 11 and 12 drive Cache2 and its offers.
     */
    public final void handleWorldEvent(Packet packet) {
        try {
            byte action = packet.stream().readByte();

            if (action == 20) {
                try {
                    String npcName = packet.stream().readUTF();
                    byte listLen = packet.stream().readByte();
                    // Holds one slot more than the listed items. For example, listLen 3 fills
                    // indices 0 to 2 from the loop, and index 3 takes the extra actor read after
                    // the price fields.
                    Actor[] npcArr = new Actor[listLen + 1];
                    for (int i = 0; i < listLen; i++) {
                        short idx = packet.stream().readShort();
                        short subtypeId = packet.stream().readShort();
                        byte slotId = packet.stream().readByte();
                        short typeId = packet.stream().readShort();
                        Actor item = new Actor(slotId, typeId, idx);
                        item.subtypeId = subtypeId;
                        npcArr[i] = item;
                        // When the player holds the same slot and index in inventory, that item's
                        // modifiers are copied onto the listed copy.
                        Actor invMatch = Actor.find(slotId, idx, Player.inventory);
                        if (invMatch != null) {
                            item.modifiers = invMatch.modifiers;
                        }
                    }
                    int minPrice = packet.stream().readInt();
                    short minQty = packet.stream().readShort();
                    int maxPrice = packet.stream().readInt();
                    short staticIdx = packet.stream().readShort();
                    short maxQty = packet.stream().readShort();
                    byte staticCat = packet.stream().readByte();
                    short staticType = packet.stream().readShort();
                    byte perIndex = packet.stream().readByte();
                    // The trailing actor is built with the same argument order as the listed ones,
                    // and its modifiers field carries the max quantity read above.
                    Actor picks = new Actor(staticCat, staticType, staticIdx);
                    picks.modifiers = maxQty;
                    npcArr[npcArr.length - 1] = picks;
                    // The screen is created with code 20 and the list length. Prices are then set
                    // statically before the items, title and listener are attached.
                    ItemLists.current = new ItemLists((byte) 20, listLen);
                    ItemLists.setPrices(perIndex, minPrice, minQty, maxPrice);
                    ItemLists.current.setItems(npcArr);
                    ItemLists.current.title = npcName;
                    ItemLists.current.setListener(GameClient.listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action == 21) {
                // The second byte is a status code. A value of 1 sets state 1, and anything else
                // sets state 2. Both need ItemLists.current from an earlier action 20.
                action = packet.stream().readByte();
                String text = packet.stream().readUTF();
                ItemLists.current.message = text;
                if (action == 1) {
                    ItemLists.current.state = 1;
                } else {
                    ItemLists.current.state = 2;
                }
            } else if (action == 13) {
                NpcDialog.instance = new NpcDialog((byte) 8, -1);
                NpcDialog.instance.setListener(GameClient.listener);
            } else if (action == 14) {
                action = packet.stream().readByte();
                // Layout: offer index (in the reused action byte), item index short, slot byte,
                // type short. The offer is stored only when the player's inventory has a matching
                // item.
                short idx = packet.stream().readShort();
                byte slotId = packet.stream().readByte();
                short typeId = packet.stream().readShort();
                Actor invMatch = Actor.find(slotId, idx, Player.inventory);
                if (invMatch != null) {
                    byte priceFlag = invMatch.priceFlag;
                    // Only slot 3 keeps the inventory item's price flag. Every other slot is given
                    // 5.
                    if (!(slotId == 3)) {
                        priceFlag = (byte) 5;
                    }
                    Actor item = new Actor(slotId, invMatch.name, invMatch.iconId, typeId, priceFlag, invMatch.info);
                    ItemLists.offers[action] = item;
                }
            } else if (action == 15) {
                // Clears every offer slot without reading anything further.
                for (int i = 0; i < ItemLists.offers.length; i++) {
                    ItemLists.offers[i] = null;
                }
            } else if (action == 16) {
                GameClient.showMessage(packet.stream().readUTF());
            } else if (action == 17) {
                action = packet.stream().readByte();
                String resultId = packet.stream().readUTF();
                NpcDialog.instance.message = resultId;
                // Unlike the ItemLists result, a non-1 status here maps to state 3.
                if (action == 1) {
                    NpcDialog.instance.state = 1;
                } else {
                    NpcDialog.instance.state = 3;
                }
            } else if (action == 19) {
                action = packet.stream().readByte();
                NpcDialog.instance.mode = action;
            } else if (action == 8) {
                Cache2.instance = new Cache2();
                Cache2.instance.init();
                Cache2.instance.setListener(GameClient.listener);
            } else if (action == 9) {
                action = packet.stream().readByte();
                short idx = packet.stream().readShort();
                byte slotId = packet.stream().readByte();
                short typeId = packet.stream().readShort();
                // Slot 104 entries come from SlotButton.findItem rather than the inventory and
                // always get a price flag of 0. Other slots follow the same inventory rule as
                // action 14.
                if (slotId == 104) {
                    Actor passiveRow = SlotButton.findItem(idx);
                    byte passivePicks = 0;
                    Actor item = new Actor(slotId, passiveRow.name, passiveRow.iconId, typeId, passivePicks, passiveRow.info);
                    ItemLists.offers[action] = item;
                } else {
                    Actor invMatch = Actor.find(slotId, idx, Player.inventory);
                    if (invMatch != null) {
                        byte priceFlag = invMatch.priceFlag;
                        if (!(slotId == 3)) {
                            priceFlag = (byte) 5;
                        }
                        Actor item = new Actor(slotId, invMatch.name, invMatch.iconId, typeId, priceFlag, invMatch.info);
                        ItemLists.offers[action] = item;
                    }
                }
            } else if (action == 10) {
                for (int i = 0; i < ItemLists.offers.length; i++) {
                    ItemLists.offers[i] = null;
                }
            } else if (action == 11) {
                GameClient.showMessage(packet.stream().readUTF());
            } else if (action == 12) {
                action = packet.stream().readByte();
                String resultId = packet.stream().readUTF();
                Cache2.instance.message = resultId;
                if (action == 1) {
                    Cache2.instance.state = 1;
                } else {
                    Cache2.instance.state = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 2 feeds bytes into the chat buffer, action 3 resets the buffer and pushes it as a
     * screen, and action 1 closes the current screen.
     */
    public static void handleCmdEvent(final Packet packet) {
        try {
            final byte action = packet.stream().readByte();
            new StringBuffer(" cmdEvent action = ").append(action).toString();
            if (action == 2) {
                // A buffer created here is reset once at creation. Action 3 resets it on every
                // call.
                if (GameClient.chatBuffer == null) {
                    (GameClient.chatBuffer = new ChatBuffer()).reset();
                }
                // The byte count is signed, so a count of 128 or more is negative, and the
                // allocation throws into the silent catch.
                final int n = packet.stream().readByte();
                final byte[] array = new byte[n];
                for (int i = 0; i < n; ++i) {
                    array[i] = packet.stream().readByte();
                }
                GameClient.chatBuffer.setData(array);
                return;
            }
            if (action == 3) {
                if (GameClient.chatBuffer == null) {
                    GameClient.chatBuffer = new ChatBuffer();
                }
                GameClient.chatBuffer.reset();
                GameClient.pushScreen(GameClient.chatBuffer);
                return;
            }
            if (action != 1) {
                return;
            }
            GameClient.closeScreen();
        } catch (Exception ex) {
        }
    }

    /**
     * The first byte is a grid parameter used only when the MapGrid is first created, so an
     * existing grid keeps its original value. Action 2 patches tiles, action 3 replaces all rows
     * and shows the grid, and action 1 closes the screen.
     */
    public static void handleTileData(final Packet packet) {
        try {
            byte b = packet.stream().readByte();
            final byte action = packet.stream().readByte();
            if (action == 2) {
                if (GameClient.mapGrid == null) {
                    (GameClient.mapGrid = new MapGrid(b)).setTiles((short[][]) null);
                }
                // A patch is a byte count of (short, byte) pairs, passed to update as two parallel
                // arrays of equal length.
                final int n = packet.stream().readByte();
                final short[] array = new short[n];
                final byte[] array2 = new byte[n];
                for (int i = 0; i < n; ++i) {
                    array[i] = packet.stream().readShort();
                    array2[i] = packet.stream().readByte();
                }
                GameClient.mapGrid.update(array, array2);
                return;
            }
            if (action == 3) {
                if (GameClient.mapGrid == null) {
                    GameClient.mapGrid = new MapGrid(b);
                }
                // Rows are length-prefixed shorts, so the grid can be jagged. For example, row
                // counts 2 then 3 give tiles[0] two cells and tiles[1] three.
                final int n = packet.stream().readShort();
                final short[][] tiles = new short[n][];
                for (int i = 0; i < n; ++i) {
                    final short rowLength = packet.stream().readShort();
                    tiles[i] = new short[rowLength];
                    for (int j = 0; j < rowLength; ++j) {
                        tiles[i][j] = packet.stream().readShort();
                    }
                }
                GameClient.mapGrid.setTiles(tiles);
                GameClient.pushScreen(GameClient.mapGrid);
                return;
            }
            if (action != 1) {
                return;
            }
            GameClient.closeScreen();
        } catch (Exception ex) {}
    }

    public static void handleObjectState(Packet packet) {
        try {
            short id = packet.stream().readShort();
            byte type = packet.stream().readByte();
            // When the lookup yields null, the next assignment throws and the rest of the packet
            // is skipped silently.
            Actor2 obj = Actor2.find(id, type);
            obj.stateTime = packet.stream().readShort();
            obj.state = packet.stream().readByte();
            // The local receipt time is stored next to the server-supplied stateTime.
            obj.stateStamp = System.currentTimeMillis();
            new StringBuffer("id ").append(id).append(" cat ").append(type).append(" time ")
                    .append(obj.stateTime).append(" state").append(obj.state).toString();
        } catch (Exception e) {
        }
    }

    public static void handleDataBundle(Packet packet) {
        try {
            byte dataType = packet.stream().readByte();
            // Copies the rest of the packet into a separate stream, so each loader reads only this
            // bundle after the type byte.
            byte[] payload = new byte[packet.stream().available()];
            packet.stream().read(payload);
            ByteArrayInputStream raw = new ByteArrayInputStream(payload);
            DataInputStream data;
            data = new DataInputStream(raw);

            if (dataType == 4) {
                PotionData.load(data, (byte) 4);
                PotionData.finishLoading();
            } else if (dataType == 1) {
                MonsterLoader.load(data);
            } else if (dataType == 98) {
                GameData.load(data);
                countdown = 30;
                // Each game-data bundle decrements the pending counter once.
                --GameData.pendingCount;
            } else if (dataType == 97) {
                ResourceLoader.load(data);
            } else if (dataType == 96) {
                // Type 96 carries a byte key and a text value, stored under the key's decimal text
                // before item names are rebuilt.
                dataType = data.readByte();
                String subKey = data.readUTF();
                Actor.log.put(new StringBuffer().append("").append(dataType).toString(), subKey);
                Item.reloadNames();
            }
        } catch (Exception ex) {}
    }

    public static void handleServerText(Packet packet) {
        try {
            GameClient.serverName = packet.stream().readUTF();
            SoundManager.getInstance().flush();
        } catch (Exception e) {
        }
    }

    public static void handleListUpdate(Packet packet) {
        try {
            byte b2 = packet.stream().readByte();
            // The level cap is read for every subtype, before the subtype decides the rest of the
            // layout.
            Player.levelCap = packet.stream().readShort();
            if (b2 == 0) {
                Player.maxLevelAttribs.clear();
                final EntityList entityList = new EntityList();
                // Subtype 0 replaces the whole list with records of id short, name, and two
                // shorts.
                for (int byte1 = packet.stream().readByte(), i = 0; i < byte1; ++i) {
                    final short short1 = packet.stream().readShort();
                    final String utf = packet.stream().readUTF();
                    final short short2 = packet.stream().readShort();
                    final short short3 = packet.stream().readShort();
                    entityList.add(new RankEntry(short1, utf, short2, short3));
                }
                Player.maxLevelAttribs = entityList;
            } else if (b2 == 1) {
                final short short4 = packet.stream().readShort();
                if (Player.maxLevelAttribs != null) {
                    for (int j = 0; j < Player.maxLevelAttribs.size(); ++j) {
                        final RankEntry rankEntry;
                        // A score short is read only when an id matches, so it is consumed once
                        // for each matching entry and not at all when none match.
                        if ((rankEntry = (RankEntry) Player.maxLevelAttribs.get(j)).id == short4) {
                            rankEntry.score = packet.stream().readShort();
                        }
                    }
                }
            } else if (b2 == 2) {
                Manager.getInstance().reset();
                Manager.getInstance().setListener(GameClient.listener);
            }
        } catch (Exception ex) {}
    }

    public static void handleCounterUpdate(Packet packet) {
        try {
            final byte b = packet.stream().readByte();
            // Selector 4 carries the money amount. Any other selector first creates the DataCache
            // if needed: 5 is followed by an int value, and other selectors pass the selector byte
            // itself to update.
            if (b == 4) {
                GameScreen.instance.money = packet.stream().readInt();
            } else {
                if (DataCache.instance == null) {
                    DataCache.instance = new DataCache();
                }
                if (b == 5) {
                    DataCache.instance.update(packet.stream().readInt());
                } else {
                    DataCache.instance.update(b);
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void handleSlotUpdate(Packet packet) {
        try {
            byte b = packet.stream().readByte();
            if (b == 0) {
                // Fields arrive as panel index, short, short, type byte, text, then three shorts.
                // The type byte is passed first and the second and first trailing shorts are
                // swapped in the Item constructor.
                final byte setSlotTypeIndex = packet.stream().readByte();
                final short setSlotTypeIndex2 = packet.stream().readShort();
                final short setSlotTypeIndex3 = packet.stream().readShort();
                final byte setSlotTypeIndex4 = packet.stream().readByte();
                final String text = packet.stream().readUTF();
                final short n = packet.stream().readShort();
                final short n2 = packet.stream().readShort();
                final short n3 = packet.stream().readShort();
                final Item item = new Item(setSlotTypeIndex4, setSlotTypeIndex2, setSlotTypeIndex3, text, n2, n, n3);

                Player.panels[setSlotTypeIndex] = item;
            }
            // Selector 0 returns here after storing its panel. Selector 1 carries a panel index
            // whose slot is cleared.
            if (b != 1) {
                return;
            }
            Player.panels[packet.stream().readByte()] = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openMenu() {
        GameClient.menu.selectTab(1);
        GameClient.menu.setListener(GameClient.menuListener);
    }

    public static void handleMessageEvent(Packet packet) {
        try {
            byte action = packet.stream().readByte();
            if (action == 0) {
                action = packet.stream().readByte();
                for (int i = 0; i < action; i++) {
                    // Values beyond the settings table are not read, so their bytes stay in the
                    // stream. Each stored value goes into column 1 of its row.
                    if (i < UiState.settings.length) {
                        UiState.settings[i][1] = (short) packet.stream().readByte();
                    }
                }
            } else if (action == 1) {
                action = packet.stream().readByte();
                for (int i = 0; i < action; i++) {
                    short uid = packet.stream().readShort();
                    byte mood = packet.stream().readByte();
                    // Mood updates apply only to objects of type 1, and ids with no match are
                    // skipped.
                    Actor2 o = Actor2.find((int) uid, (byte) 1);
                    if (o != null) {
                        o.mood = mood;
                    }
                }
            } else if (action == 2) {
                action = packet.stream().readByte();
                byte textColor = packet.stream().readByte();
                String user = packet.stream().readUTF();
                // The first byte indexes a fixed phrase table, so the line reads "user: phrase".
                // An index out of range throws into the silent catch.
                ChatLine line = new ChatLine(new StringBuffer().append(user).append(": ").append(Strings.chatPhrases[action]).toString(),
                        textColor);
                // New lines go to index 0, so the log is kept newest first.
                UiState.chatLog.insert(line, 0);
            } else if (action == 3) {
                UiState.boundsX = packet.stream().readShort();
                UiState.boundsY = packet.stream().readShort();
                UiState.boundsWidth = packet.stream().readShort();
                UiState.boundsHeight = packet.stream().readShort();
            } else if (action == 4) {
                UiState.mode = packet.stream().readByte();
            }
        } catch (Exception ex) {
        }
    }

    public static void handleLogRecord(Packet packet) {
        try {
            if (Config.logEnabled) {
                // Trimming removes index 1, so the first record always stays. For example, at 21
                // records one is removed and the new one added, keeping the size at 21.
                if (GameClient.trimLogs && GameScreen.logList.size() > 20) {
                    GameScreen.logList.remove(1);
                }
                GameScreen.logList.add(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterFlowState() {
        Player.flowState = 6;
    }

    public static void handleItemLabel(Packet packet) {
        try {
            short id = packet.stream().readShort();
            byte type = packet.stream().readByte();
            byte nameIndex = packet.stream().readByte();
            Actor2 obj = Actor2.find((int) id, type);
            // An unknown object or a phrase index outside the table drops the packet.
            if (obj == null || nameIndex < 0 || (nameIndex >= Strings.bubblePhrases.length)) {
                return;
            }
            String str = GameMidlet.localize(Strings.bubblePhrases[nameIndex]);
            obj.chatText = str;
            // Every matched object gets the bubble text, but only kind 0 also logs "name: text" to
            // the chat tab.
            if (obj.kind != 0) {
                return;
            }
            GameClient.menu.addMessage(Strings.chatTabTitle, "", new StringBuffer().append(obj.name).append(": ").append(str).toString(), (byte) 1,
                    false);
        } catch (Exception e) {
        }
    }

    public static void handleKeyValue(Packet packet) {
        try {
            short key = packet.stream().readShort();
            String value = packet.stream().readUTF();
            // The key is stored as its decimal text, and setName is also called with the raw key.
            PotionData.names.put(new StringBuffer().append("").append(key).toString(), value);
            PotionData.setName(key, value);
        } catch (Exception ex) {
        }
    }

    public static void handleObjectFlags(Packet packet) {
        try {
            short id = packet.stream().readShort();
            // Status updates look up only objects of type 0.
            Actor2 obj = Actor2.find((int) id, (byte) 0);
            if (obj == null) {
                return;
            }
            obj.statusType = packet.stream().readByte();
            obj.statusValue = packet.stream().readShort();
            obj.statusTime = packet.stream().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: id, type, an area flag byte, max HP, new HP and HP change. Types other than 1 then
     * also carry max MP, new MP and MP change. Dead or unknown targets return before the flag is
     * read.
     */
    public final void handleValueChange(Packet packet) {
        try {
            short id = packet.stream().readShort();
            byte type = packet.stream().readByte();
            Actor2 actor = Actor2.find((int) id, type);
            if (actor == null || actor.isDead()) {
                return;
            }
            byte isAOE = packet.stream().readByte();
            actor.maxHp = packet.stream().readInt();
            int oldValue = packet.stream().readInt();
            int changeMP = packet.stream().readInt();
            // New HP is assigned only when the change is nonzero. Change text is signed, so 5
            // becomes "+5" and -5 stays "-5".
            if (changeMP != 0) {
                String changeStr = new StringBuffer().append("").append(changeMP).toString();
                if (changeMP > 0) {
                    changeStr = new StringBuffer().append("+").append(changeMP).toString();
                }
                actor.hp = oldValue;
                if (isAOE == 1) {
                    GameScreen.showNumber(changeMP, 0, actor.posX, actor.posY - actor.height, (byte) 20);
                } else {
                    // Plain HP text sits 12 pixels left at three quarters of the height, less the
                    // stagger. For example, height 40 and stagger 10 give posY - 40.
                    GameScreen.showText(changeStr, actor.posX - 12,
                            actor.posY - (actor.height / 4) * 3 - counter2,
                            (byte) 3);
                }
            }
            // An actor in animation state 4 that now has positive HP is revived.
            if (actor.animState == 4 && actor.hp > 0) {
                actor.revive();
            }
            for (int i = 0; i < Player.partyList.size(); i++) {
                final ListEntry partyMember;
                // Only type 0 actors update a party row, and the loop stops at the first row whose
                // id matches.
                if ((partyMember = (ListEntry) Player.partyList.get(i)).id == id && type == 0) {
                    partyMember.updateStats(oldValue, actor.maxHp, actor.level);
                    break;
                }
            }
            if (type != 1) {
                actor.maxMp = packet.stream().readInt();
                final int n = packet.stream().readInt();
                int changeSP;
                if ((changeSP = packet.stream().readInt()) != 0) {
                    String spStr = new StringBuffer().append("").append(changeSP).toString();
                    if (changeSP > 0) {
                        spStr = new StringBuffer().append("+").append(changeSP).toString();
                    }
                    actor.mp = n;
                    // MP text mirrors the HP text, 12 pixels to the right.
                    GameScreen.showText(spStr, actor.posX + 12,
                            actor.posY - (actor.height / 4) * 3 - counter2,
                            (byte) 4);
                }
            }
            // The stagger cycles 0, 10, 20 and then 30 resets to 0, so consecutive numbers stack
            // at three heights.
            counter2 += 10;
            if (counter2 > 20) {
                counter2 = 0;
            }
        } catch (Exception ex) {
        }
    }
}
