/*
 * Decodes server packets and applies them to shared static client state: shop sessions and their
 * tabs, trade and shop slot panels, save data, a tile grid, rank lists, party slots, chat settings
 * and actor hp, mp and status. Each handler reads a leading action or type byte from the packet's
 * data stream and branches on it. Within a branch, fields must be read in exactly the order the
 * server wrote them, because one skipped or reordered read shifts every value after it. Most
 * handlers catch and discard every exception, so a short packet or a missing panel ends the
 * handler quietly, keeping whatever state it had already changed.
 */
package game.packet;

import game.packet.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Handles server packets for menus, trades, chat and actor updates.
public final class Options extends BaseHandler {

    // Vertical offset that staggers floating hp and mp texts.
    private int counter = 0;
    public static ItemData[] slots;
    public static byte phase;
    /**
     * Set to 30 by handleStreamPacket each time a layout stream of type 98 is loaded.
     */
    public static int cooldown;

    /**
     * Action 2 builds a new shop session with its menu. Actions 3 and 9 fill one tab of that
     * session with priced entries. Action 8 answers the server with a block; other actions are
     * ignored.
     */
    public final void handleMapLoad(Packet2 packet) {
        try {
            byte action;
            if((action = packet.getData().readByte()) == 2) {
                int left;
                // Centers a window of height GAME_HEIGHT + 130 on quickMenuSlots and clamps it at
                // zero. For example, 200 - (250 + 130) / 2 = 10, while a center of 150 would give
                // -40 and so 0.
                if((left = GameCanvas.quickMenuSlots - (ServerConfig.GAME_HEIGHT + 130) / 2) < 0) {
                    left = 0;
                }

                GameClient.session = new Session(left, (byte)0);
                ItemList menu = new ItemList();
                menu.add(new MenuItem2(Strings.optionLabel0, ((ItemList)null), GameClient.session, (byte)0));
                GameClient.session.setMenu(menu);
                // The byte given to each entry is its id, so the entries are shown in the order 0,
                // 1, 2, 5, 6, 3 rather than in id order.
                menu.add(new MenuItem2(Strings.optionLabel1, ((ItemList)null), GameClient.session, (byte)1));
                menu.add(new MenuItem2(Strings.optionLabel2, ((ItemList)null), GameClient.session, (byte)2));
                menu.add(new MenuItem2(Strings.optionLabel5, ((ItemList)null), GameClient.session, (byte)5));
                menu.add(new MenuItem2(Strings.optionLabel6, ((ItemList)null), GameClient.session, (byte)6));
                menu.add(new MenuItem2(Strings.optionLabel3, ((ItemList)null), GameClient.session, (byte)3));
                (GameClient.badgeMenu = new BadgeMenu(Strings.badgeMenuTitle, Player2.inventory, (byte)5, left)).build();
                menu.add(GameClient.badgeMenu);
                // Selection is reset to the first entry before the session is opened over the
                // current screen and refreshed.
                GameClient.session.selectedIndex = 0;
                GameClient.session.open(GameClient.currentScreen);
                GameClient.session.refresh();
                return;
            }

            if(action == 3) {
                // Tab contents need an open session; without one the packet is dropped unread.
                if(GameClient.session == null) {
                    return;
                }

                byte tab = packet.getData().readByte();
                short count = packet.getData().readShort();
                ItemList items = new ItemList();
                for(int index = 0; index < count; ++index) {
                    ItemFactoryC item;
                    (item = Options.readDetailedItem(packet)).price = packet.getData().readInt();
                    item.setStock(packet.getData().readInt());
                    item.currencyType = packet.getData().readByte();
                    items.add(item);
                }

                // The finished list replaces the items of the tab given by the tab byte.
                GameClient.session.setTabItems(tab, items);
                return;
            }

            if(action == 8) {
                // Only the size byte is read. The reply is a zero-filled array of that length,
                // sent with flag 1. A negative size makes the array allocation throw, and the
                // catch below then skips the send.
                byte size = packet.getData().readByte();
                byte[] content = new byte[size];
                for(int index = 0; index < size; ++index) {
                    content[index] = 0;
                }

                PacketBlock block = new PacketBlock();
                block.setContent(content, (byte)1);
                GameClient.send(block);
                return;
            }

            if(action == 9) {
                if(GameClient.session == null) {
                    return;
                }

                byte tab = packet.getData().readByte();
                short count = packet.getData().readShort();
                ItemList items = new ItemList();
                for(int index = 0; index < count; ++index) {
                    byte type;
                    Item entry;
                    // Type 3 entries use the detailed item layout. Every other type goes through
                    // readEntity, which returns null for types other than 4 and 7. A null entry
                    // makes the next line throw, and the handler then ends without calling
                    // setTabItems.
                    if((type = packet.getData().readByte()) == 3) {
                        entry = Options.readDetailedItem(packet);
                    }
                    else {
                        entry = Options.readEntity(packet, type);
                    }

                    entry.price = packet.getData().readInt();
                    int stock = packet.getData().readInt();
                    entry.setStock(stock);
                    entry.currencyType = packet.getData().readByte();
                    items.add(entry);
                }

                GameClient.session.setTabItems(tab, items);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads three shorts: slot, item id, and a value stored as quantity. Type 4 builds an Item
     * from a GemItem lookup and type 7 from an item template. Any other type yields null, and so
     * does any exception.
     */
    private static Item readEntity(Packet2 packet, byte type) {
        try {
            short slot = packet.getData().readShort();
            short itemId = packet.getData().readShort();
            short extra = packet.getData().readShort();
            Item result = null;
            if(type == 4) {
                GemItem gem = GemItem.get(itemId);
                result = new Item(type, gem.iconId, itemId);
                result.slot = slot;
                result.quantity = extra;
                result.imageId = gem.imageId;
                result.baseImageId = gem.imageId;
                // Streamed gems load their image from a path. An item whose load fails is queued
                // in GemItem.pendingImages. Other gems reuse an image already held by the gem.
                if(gem.isStreamed) {
                    if(!result.loadImage(gem.imagePath)) {
                        GemItem.pendingImages.add(result);
                    }
                }
                else {
                    result.setImage(gem.image);
                }
            }
            else if(type == 7) {
                // Templates are keyed by the decimal string of the id, so id 42 looks up "42".
                Item template = (ItemTemplate)Item.templates.get(itemId + "");
                result = new Item(type, template.iconId, itemId);
                result.slot = slot;
                result.quantity = extra;
                result.imageId = template.imageId;
                result.baseImageId = template.imageId;
                result.setImage(template.image);
            }

            return result;
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Action 20 opens a trade panel of ingredients plus a reward, and 21 reports its result.
     * Actions 13 to 19 drive the dialog panel and its slots, and 8 to 12 drive the shop panel. All
     * slot-writing actions share EquipSlots.slots.
     */
    public final void handleItemEvent(Packet2 packet) {
        try {
            byte action;
            if((action = packet.getData().readByte()) == 20) {
                try {
                    String title = packet.getData().readUTF();
                    byte count;
                    // The array holds one cell more than the ingredient count; the last cell is
                    // kept for the reward. A count of 3 gives length 4: cells 0 to 2 hold
                    // ingredients and cell 3 holds the reward. A negative count throws here, and
                    // the panel is not opened.
                    Item[] items = new Item[(count = packet.getData().readByte()) + 1];
                    for(int index = 0; index < count; ++index) {
                        short itemId = packet.getData().readShort();
                        short ownerIndex = packet.getData().readShort();
                        byte type = packet.getData().readByte();
                        short iconId = packet.getData().readShort();
                        Item item = new Item(type, iconId, itemId);
                        item.ownerIndex = ownerIndex;
                        items[index] = item;
                        // When the player already owns a matching item, its quantity is copied
                        // across. Otherwise the new item keeps its default quantity.
                        Item owned = Item.find(type, itemId, Player2.inventory);
                        if(owned != null) {
                            item.quantity = owned.quantity;
                        }
                    }

                    // Trade terms follow the ingredient list in this order: cost, cost type, fee,
                    // then the reward's id, quantity, type and icon, then the trade mode.
                    int cost = packet.getData().readInt();
                    short costType = packet.getData().readShort();
                    int fee = packet.getData().readInt();
                    short rewardId = packet.getData().readShort();
                    short rewardQuantity = packet.getData().readShort();
                    byte rewardType = packet.getData().readByte();
                    short rewardIcon = packet.getData().readShort();
                    byte tradeMode = packet.getData().readByte();
                    Item reward = new Item(rewardType, rewardIcon, rewardId);
                    reward.quantity = rewardQuantity;
                    items[items.length - 1] = reward;
                    // A new panel replaces the previous one each time. The static trade info is
                    // set before the items are given to the new instance.
                    EquipSlots.instance = new EquipSlots((byte)20, count);
                    EquipSlots.setTradeInfo(tradeMode, cost, costType, fee);
                    EquipSlots.instance.setItems(items);
                    EquipSlots.instance.title = title;
                    EquipSlots.instance.open(GameClient.currentScreen);
                    return;
                }
                catch(Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            if(action == 21) {
                // The action variable is reused for the result byte. A result of 1 gives
                // resultState 1 and anything else gives 2. The branch needs the panel from an
                // earlier action 20; without it, the write throws and is swallowed.
                action = packet.getData().readByte();
                String message = packet.getData().readUTF();
                EquipSlots.instance.resultMessage = message;
                if(action == 1) {
                    EquipSlots.instance.resultState = 1;
                    return;
                }

                EquipSlots.instance.resultState = 2;
                return;
            }

            if(action == 13) {
                DialogPanel.instance = new DialogPanel((byte)8, -1);
                DialogPanel.instance.open(GameClient.currentScreen);
                return;
            }

            if(action == 14) {
                // The action variable is reused as the slot index. The copy takes its template,
                // icon and info from the owned item and its count from the packet. Only type 3
                // keeps the item's grade; other types get 5. An unknown item leaves the slot
                // unchanged, and an out-of-range index throws and is swallowed.
                action = packet.getData().readByte();
                short itemId = packet.getData().readShort();
                byte type = packet.getData().readByte();
                short count = packet.getData().readShort();
                Item found = Item.find(type, itemId, Player2.inventory);
                if(found != null) {
                    byte grade = found.grade;
                    if(type != 3) {
                        grade = 5;
                    }

                    Item copy = new Item(type, found.templateId, found.iconId, count, grade, found.info);
                    EquipSlots.slots[action] = copy;
                }

                return;
            }

            if(action == 15) {
                for(int index = 0; index < EquipSlots.slots.length; ++index) {
                    EquipSlots.slots[index] = null;
                }

                return;
            }

            if(action == 16) {
                GameClient.showMessage(packet.getData().readUTF());
                return;
            }

            if(action == 17) {
                // A result of 1 gives resultState 1 and anything else gives 3, the same rule the
                // shop result uses in action 12.
                action = packet.getData().readByte();
                String message = packet.getData().readUTF();
                DialogPanel.instance.resultMessage = message;
                if(action == 1) {
                    DialogPanel.instance.resultState = 1;
                    return;
                }

                DialogPanel.instance.resultState = 3;
                return;
            }

            if(action == 19) {
                action = packet.getData().readByte();
                DialogPanel.instance.stage = action;
                return;
            }

            // Each action 8 creates and initializes a new shop and drops the one before it.
            if(action == 8) {
                (Shop.instance = new Shop()).init();
                Shop.instance.open(GameClient.currentScreen);
                return;
            }

            if(action == 9) {
                action = packet.getData().readByte();
                short itemId = packet.getData().readShort();
                byte type = packet.getData().readByte();
                short count = packet.getData().readShort();
                // Type 104 items come from Player.getItem instead of the inventory and always get
                // grade 0. Any other type follows the same copy rule as action 14.
                if(type == 104) {
                    Item special = Player.getItem(itemId);
                    Item copy = new Item(type, special.templateId, special.iconId, count, ((byte)0), special.info);
                    EquipSlots.slots[action] = copy;
                    return;
                }

                Item found = Item.find(type, itemId, Player2.inventory);
                if(found != null) {
                    byte grade = found.grade;
                    if(type != 3) {
                        grade = 5;
                    }

                    Item copy = new Item(type, found.templateId, found.iconId, count, grade, found.info);
                    EquipSlots.slots[action] = copy;
                }

                return;
            }

            if(action == 10) {
                for(int index = 0; index < EquipSlots.slots.length; ++index) {
                    EquipSlots.slots[index] = null;
                }

                return;
            }

            if(action == 11) {
                GameClient.showMessage(packet.getData().readUTF());
                return;
            }

            // Action bytes not handled above are ignored.
            if(action != 12) {
                return;
            }

            action = packet.getData().readByte();
            String message = packet.getData().readUTF();
            Shop.instance.resultMessage = message;
            if(action == 1) {
                Shop.instance.resultState = 1;
                return;
            }

            Shop.instance.resultState = 3;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 2 loads a block of bytes into the save screen, 3 resets and opens that screen, and 1
     * returns to the game. Every exception is discarded.
     */
    public static void handleDataPacket(Packet2 packet) {
        try {
            byte action = packet.getData().readByte();
            new StringBuffer(" cmdEvent action = ").append(action).toString();
            if(action == 2) {
                // For action 2 the save data is reset only when it is first created. Action 3
                // resets it every time, including when it already exists.
                if(GameClient.saveData == null) {
                    (GameClient.saveData = new SaveData()).reset();
                }

                // The length is a signed byte, so at most 127 bytes arrive in one packet. A
                // negative length throws and nothing is stored.
                byte size = packet.getData().readByte();
                byte[] data = new byte[size];
                for(int index = 0; index < size; ++index) {
                    data[index] = packet.getData().readByte();
                }

                GameClient.saveData.setData(data);
                return;
            }

            if(action == 3) {
                if(GameClient.saveData == null) {
                    GameClient.saveData = new SaveData();
                }

                GameClient.saveData.reset();
                GameClient.openScreen(GameClient.saveData);
                return;
            }

            if(action != 1) {
                return;
            }

            GameClient.returnToGame();
        }
        catch(Exception e) {
        }
    }

    /**
     * A map type byte comes before the action. Action 2 applies sparse cell updates. Action 3
     * loads a whole grid and opens the map screen. Action 1 returns to the game.
     */
    public static void handleGridPacket(Packet2 packet) {
        try {
            byte mapType = packet.getData().readByte();
            byte action = packet.getData().readByte();
            if(action == 2) {
                if(GameClient.tileMap == null) {
                    (GameClient.tileMap = new TileMap(mapType)).setGrid(((short[][])null));
                }

                byte size = packet.getData().readByte();
                short[] cells = new short[size];
                byte[] values = new byte[size];
                // Each update is a pair: a short cell index and a byte value, read in that order.
                for(int index = 0; index < size; ++index) {
                    cells[index] = packet.getData().readShort();
                    values[index] = packet.getData().readByte();
                }

                GameClient.tileMap.setCells(cells, values);
                return;
            }

            if(action == 3) {
                if(GameClient.tileMap == null) {
                    GameClient.tileMap = new TileMap(mapType);
                }

                // Rows are prefixed with their own lengths, so the grid can be jagged. For
                // example, rows of length 3 and 5 are both accepted.
                short rowCount = packet.getData().readShort();
                short[][] rows = new short[rowCount][];
                for(int row = 0; row < rowCount; ++row) {
                    short length = packet.getData().readShort();
                    rows[row] = new short[length];
                    for(int column = 0; column < length; ++column) {
                        rows[row][column] = packet.getData().readShort();
                    }
                }

                GameClient.tileMap.setGrid(rows);
                GameClient.openScreen(GameClient.tileMap);
                return;
            }

            if(action != 1) {
                return;
            }

            GameClient.returnToGame();
        }
        catch(Exception e) {
        }
    }

    public static void handleItemStateUpdate(Packet2 packet) {
        try {
            short actorId = packet.getData().readShort();
            byte category = packet.getData().readByte();
            // If the actor is not found, the next line throws and the exception is swallowed. The
            // start time is the local clock at handling, so elapsed action time is measured from
            // when the packet arrived.
            Actor2 actor = Actor2.find((int)actorId, category);
            actor.actionTime = packet.getData().readShort();
            actor.actionState = packet.getData().readByte();
            actor.actionStartMillis = System.currentTimeMillis();
            new StringBuffer("id ").append(actorId).append(" cat ").append(category).append(" time ").append(actor.actionTime).append(" state").append(actor.actionState).toString();
        }
        catch(Exception e) {
        }
    }

    public static void handleStreamPacket(Packet2 packet) {
        try {
            byte type = packet.getData().readByte();
            // Everything after the type byte is copied into a new stream, so each loader reads
            // only this payload and never touches the packet.
            byte[] buffer = new byte[packet.getData().available()];
            packet.getData().read(buffer);
            ByteArrayInputStream bytes = new ByteArrayInputStream(buffer);
            DataInputStream stream = new DataInputStream(bytes);
            if(type == 4) {
                GemItem.load(stream, (byte)4);
                GemItem.refreshAll();
                return;
            }

            if(type == 1) {
                DialogData.load(stream);
                return;
            }

            // After a layout loads, the pending layout count drops by one and the cooldown
            // restarts at 30.
            if(type == 98) {
                Layout.load(stream);
                Options.cooldown = 30;
                Layout.pendingCount--;
                return;
            }

            if(type == 97) {
                ChatHandler.load(stream);
                return;
            }

            if(type != 96) {
                return;
            }

            // The type variable is reused as a category id. Its name is stored under the id's
            // decimal string, and the factory's names are then refreshed.
            type = stream.readByte();
            String name = stream.readUTF();
            Item.categoryNames.put(type + "", name);
            ItemFactoryC.refreshNames();
        }
        catch(Exception e) {
        }
    }

    public static void handleNameUpdate(Packet2 packet) {
        try {
            GameClient.displayName = packet.getData().readUTF();
            // The new display name is stored before the refresh, so the refresh can read it.
            DataVersions.getInstance().refresh();
        }
        catch(Exception e) {
        }
    }

    public static void handleListPacket(Packet2 packet) {
        try {
            byte action = packet.getData().readByte();
            // The rank count is read before the branch, so every action carries it, including
            // actions that are then ignored.
            Player2.rankCount = packet.getData().readShort();
            if(action == 0) {
                // Action 0 clears the old list and then replaces it with a new one built from id,
                // name, score and extra entries.
                Player2.maxLevelAttributes.clear();
                ItemList entries = new ItemList();
                byte count = packet.getData().readByte();
                for(int index = 0; index < count; ++index) {
                    short id = packet.getData().readShort();
                    String name = packet.getData().readUTF();
                    short score = packet.getData().readShort();
                    short extra = packet.getData().readShort();
                    RankEntry entry = new RankEntry(id, name, score, extra);
                    entries.add(entry);
                }

                Player2.maxLevelAttributes = entries;
                return;
            }

            if(action == 1) {
                short id = packet.getData().readShort();
                if(Player2.maxLevelAttributes != null) {
                    for(int index = 0; index < Player2.maxLevelAttributes.size(); ++index) {
                        RankEntry entry = (RankEntry)Player2.maxLevelAttributes.get(index);
                        // A score short is read for each matching entry. If two entries share an
                        // id, the second one reads the next short. If no entry matches, the short
                        // is left unread; nothing follows it, so no later value shifts.
                        if(entry.id == id) {
                            entry.score = packet.getData().readShort();
                        }
                    }

                    return;
                }

                return;
            }

            if(action != 2) {
                return;
            }

            // Action 2 resets the connection manager and opens it over the current screen.
            ConnectionManager.getInstance().reset();
            ConnectionManager.getInstance().open(GameClient.currentScreen);
        }
        catch(Exception e) {
        }
    }

    public static void handleCounterPacket(Packet2 packet) {
        try {
            byte action = packet.getData().readByte();
            // Action 4 sets the coins of the current game screen and never creates the counter.
            // Action 5 passes an int amount to the counter. Any other action passes its own byte
            // value to update.
            if(action == 4) {
                GameScreen.current.coins = packet.getData().readInt();
            }
            else {
                if(Counter.instance == null) {
                    Counter.instance = new Counter();
                }

                if(action == 5) {
                    int amount = packet.getData().readInt();
                    Counter.instance.update(amount);
                }
                else {
                    Counter.instance.update(action);
                }
            }
        }
        catch(Exception e) {
        }
    }

    public static void handleCellUpdate(Packet2 packet) {
        try {
            byte action = packet.getData().readByte();
            // Action 0 puts a member into the given slot; action 1 clears it. After action 0 the
            // check below returns, because the action is not 1. A slot outside the party array
            // throws, and the exception is printed.
            if(action == 0) {
                byte slot = packet.getData().readByte();
                short memberId = packet.getData().readShort();
                short iconId = packet.getData().readShort();
                byte type = packet.getData().readByte();
                String name = packet.getData().readUTF();
                short level = packet.getData().readShort();
                short hp = packet.getData().readShort();
                short maxHp = packet.getData().readShort();
                ItemFactoryC member = new ItemFactoryC(type, memberId, iconId, name, hp, level, maxHp);
                Player2.partyMembers[slot] = member;
            }

            if(action != 1) {
                return;
            }

            byte slot = packet.getData().readByte();
            Player2.partyMembers[slot] = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void openChat() {
        // Selects chat tab 1 and shows the chat over the game view.
        GameClient.chat.selectTab(1);
        GameClient.chat.show(GameClient.gameView);
    }

    public static void handleEffectPacket(Packet2 packet) {
        try {
            byte action = packet.getData().readByte();
            if(action == 0) {
                byte count = packet.getData().readByte();
                for(int index = 0; index < count; ++index) {
                    // Each value goes into column 1 of a channel row. Values past the number of
                    // rows are left unread, which is harmless because nothing is read after this
                    // loop.
                    if(index < Chat.channelSettings.length) {
                        Chat.channelSettings[index][1] = ((short)packet.getData().readByte());
                    }
                }

                return;
            }

            if(action == 1) {
                byte count = packet.getData().readByte();
                for(int index = 0; index < count; ++index) {
                    short actorId = packet.getData().readShort();
                    byte groupId = packet.getData().readByte();
                    // Group ids are applied only to category 1 actors. Missing actors are skipped,
                    // but their bytes are still read, so the next pair stays aligned.
                    Actor2 actor = Actor2.find((int)actorId, ((byte)1));
                    if(actor != null) {
                        actor.groupId = groupId;
                    }
                }

                return;
            }

            if(action == 2) {
                byte textIndex = packet.getData().readByte();
                byte noticeType = packet.getData().readByte();
                String sender = packet.getData().readUTF();
                // The notice text is the sender, a colon and the event text, such as "Ann: ...".
                // It is inserted at index 0, so the newest notice comes first. A text index
                // outside eventTexts throws and is swallowed.
                Notice notice = new Notice(new StringBuffer().append(sender).append(": ").append(Strings.eventTexts[textIndex]).toString(), noticeType);
                Chat.notices.insert(notice, 0);
                return;
            }

            if(action == 3) {
                // Window position and size arrive as four shorts: x, y, width, height.
                Chat.windowX = packet.getData().readShort();
                Chat.windowY = packet.getData().readShort();
                Chat.windowWidth = packet.getData().readShort();
                Chat.windowHeight = packet.getData().readShort();
                return;
            }

            if(action != 4) {
                return;
            }

            Chat.mode = packet.getData().readByte();
        }
        catch(Exception e) {
        }
    }

    public static void handleStreamForward(Packet2 packet) {
        try {
            // Packets are queued only while Flags.enabled is set. With limitQueue set and more
            // than 20 entries, the entry at index 1 is removed before the add, so index 0 is kept
            // and the queue peaks at 21. For example, 21 entries drop to 20 and then go back to
            // 21.
            if(Flags.enabled) {
                if(GameClient.limitQueue) {
                    if(GameScreen.packetQueue.size() > 20) {
                        GameScreen.packetQueue.remove(1);
                    }
                }

                GameScreen.packetQueue.add(packet);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetActionMode() {
        Player2.actionMode = 6;
    }

    public static void handleTextPacket(Packet2 packet) {
        try {
            short actorId = packet.getData().readShort();
            byte category = packet.getData().readByte();
            byte textIndex = packet.getData().readByte();
            Actor2 actor = Actor2.find((int)actorId, category);
            if(actor != null) {
                // A negative index or one past the speech table is ignored. The speech text is
                // always stored on the actor, but it is added to chat only when the actor's
                // muteState is 0.
                if(textIndex >= 0) {
                    if(textIndex >= Strings.speechTexts.length) {
                        return;
                    }

                    String text = GameMidlet.localize(Strings.speechTexts[textIndex]);
                    actor.speech = text;
                    if(actor.muteState != 0) {
                        return;
                    }

                    GameClient.chat.addMessage(Strings.speechTitle, "", new StringBuffer().append(actor.name).append(": ").append(text).toString(), ((byte)1), false);
                    return;
                }

                return;
            }

            return;
        }
        catch(Exception e) {
        }
    }

    public static void handlePlayerInfo(Packet2 packet) {
        try {
            short id = packet.getData().readShort();
            String name = packet.getData().readUTF();
            // The name is stored under the id's decimal string and also passed to setName.
            GemItem.names.put("" + id, name);
            GemItem.setName(id, name);
        }
        catch (Exception e) {
        }
    }

    public static void handleStatusFlags(Packet2 packet) {
        try {
            Actor2 actor;
            // Only category 0 actors are looked up. The status type, value and duration are read
            // only when the actor exists.
            if((actor = Actor2.find((int)packet.getData().readShort(), (byte)0)) != null) {
                actor.statusType = packet.getData().readByte();
                actor.statusValue = packet.getData().readShort();
                actor.statusDuration = packet.getData().readShort();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields come in this order: a display byte, max hp, hp and hp delta, then max mp, mp and mp
     * delta for actors whose category is not 1. Nothing past the actor id and category is read
     * when the actor is missing or dead.
     */
    public final void handleHpChange(Packet2 packet) {
        try {
            short actorId = packet.getData().readShort();
            byte category = packet.getData().readByte();
            Actor2 actor;
            if((actor = Actor2.find((int)actorId, category)) != null && !actor.isDead()) {
                byte display = packet.getData().readByte();
                actor.maxHp = packet.getData().readInt();
                int hp = packet.getData().readInt();
                int hpDelta;
                if((hpDelta = packet.getData().readInt()) != 0) {
                    // Positive deltas get a plus sign; for example, 15 becomes "+15" and -8 stays
                    // "-8". Current hp is stored only when the delta is nonzero.
                    String hpText = new StringBuffer().append("").append(hpDelta).toString();
                    if(hpDelta > 0) {
                        hpText = new StringBuffer().append("+").append(hpDelta).toString();
                    }

                    actor.hp = hp;
                    // Display 1 shows a damage number above the actor. Otherwise the hp text is
                    // drawn 12 pixels left, three quarters of the actor's height up, and raised
                    // further by counter.
                    if(display == 1) {
                        GameScreen.showDamage(hpDelta, 0, actor.x, actor.y - actor.height, ((byte)20));
                    }
                    else {
                        GameScreen.showText(hpText, actor.x - 12, actor.y - actor.height / 4 * 3 - this.counter, ((byte)3));
                    }
                }

                // An actor in state 4 whose hp is now above zero is revived.
                if(actor.state == 4 && actor.hp > 0) {
                    actor.revive();
                }

                for(int index = 0; index < Player2.buffs.size(); ++index) {
                    Buff buff;
                    // Only the first buff owned by this actor is updated, and only for category 0.
                    // The hp passed in is the packet value even when the delta was zero and
                    // actor.hp was not changed.
                    if((buff = (Buff)Player2.buffs.get(index)).ownerId == actorId && category == 0) {
                        buff.update(hp, actor.maxHp, actor.hpBonus);
                        break;
                    }
                }

                if(category != 1) {
                    actor.maxMp = packet.getData().readInt();
                    int mp = packet.getData().readInt();
                    int mpDelta;
                    if((mpDelta = packet.getData().readInt()) != 0) {
                        String mpText = new StringBuffer().append("").append(mpDelta).toString();
                        if(mpDelta > 0) {
                            mpText = new StringBuffer().append("+").append(mpDelta).toString();
                        }

                        actor.mp = mp;
                        // The mp text is drawn 12 pixels right of the actor, mirroring the hp
                        // text, so both can show at once.
                        GameScreen.showText(mpText, actor.x + 12, actor.y - actor.height / 4 * 3 - this.counter, ((byte)4));
                    }
                }

                // The counter steps through 0, 10 and 20, then wraps: 20 + 10 = 30 > 20 resets it
                // to 0. This lifts texts from successive updates so they do not overlap.
                this.counter += 10;
                if(this.counter > 20) {
                    this.counter = 0;
                }
            }
        }
        catch(Exception e) {
        }
    }
}
