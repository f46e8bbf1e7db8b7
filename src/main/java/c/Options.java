/*
 * Decodes incoming server packets. Each handler reads fields from the message's reader in a fixed
 * order and writes them into shared static game state such as the main player, the inventory, the
 * quick slots, the entry list and the open screens. Most handlers catch any exception, so a packet
 * that ends early stops decoding at that point and keeps whatever state was already changed. Three
 * private readers turn one list entry into a ListEntry in a long, a character-look or a short
 * layout, and the entry-list and chat-room handlers choose among them.
 */
package c;

import c.com.silvershield.onepiece.GameMidlet;

// Packet handlers that update characters, items, entry lists and menus,
// plus helpers that read list entries from a packet.
public final class Options extends BaseHandler {

    /**
     * Next uid for inventory items not already held; it is post-incremented by every instance
     * because it is static, and as a short it wraps to negative after 32767.
     */
    private static short counter;

    /**
     * Reads a character id and a type byte, then head, body, a slot count, per-slot data and up to
     * four trailing shorts. An unknown character ends the handler before the look data is read. A
     * type byte of 1 stores the slots through setWearingAlt, any other value through setWearing.
     */
    public final void updateCharWearing(NetMessage netmessage)
    {
        try
        {
            short s = netmessage.reader().readShort();
            byte byte0 = netmessage.reader().readByte();
            Character char3;
            // A missing character returns here, so head, body and slot data are not read.
            if((char3 = Character.findCharacter(s, byte0)) == null)
                return;
            String charName = char3.name;
            (new StringBuffer()).append("update charwearing name=").append(charName).toString();
            s = netmessage.reader().readShort();
            char3.setHead(s);
            char3.setBody(netmessage.reader().readShort());
            short short0;
            // The slot count is read as a byte and widened. A negative byte makes the array
            // creation throw, which the outer catch prints.
            short aword0[] = new short[short0 = netmessage.reader().readByte()];
            for(int i1 = 0; i1 < aword0.length; i1++)
                aword0[i1] = -1;

            for(int j1 = 0; j1 < short0; j1++)
            {
                // A flag byte precedes each slot. A craft item record is read only when the flag
                // is 1 and this character is the main player; the slot's short follows in every
                // case.
                if(netmessage.reader().readByte() == 1 && char3 == GameScreen.mainPlayer)
                {
                    ItemSlot slot = readCraftItem(netmessage);
                    // menuItems is keyed by the slot index as a string, so slot 3 is stored under
                    // "3".
                    GameScreen.mainPlayer.menuItems.put(new StringBuffer().append("").append(j1).toString(), slot);
                    // A slot of type 1 also sets the main player's currentSlotValue.
                    if(slot.slotType == 1)
                        GameScreen.mainPlayer.currentSlotValue = slot.slotValue;
                }
                aword0[j1] = netmessage.reader().readShort();
            }

            if(byte0 == 1)
                char3.setWearingAlt(aword0);
            else
                char3.setWearing(aword0);
            // For the main player, each registered actor is refreshed, but only while the game
            // screen is the current state. The chat panel is flagged and a screen refresh is
            // requested in either case.
            if(char3 == GameScreen.mainPlayer)
            {
                if(GameClient.currentState == GameClient.gameScreen)
                {
                    for(int k1 = 0; k1 < GameClient.gameScreen.actors.size(); k1++)
                        ((ActorListener)GameClient.gameScreen.actors.get(k1)).refresh();

                }
                ChatPanel.refreshPending = true;
                ScreenRefresher.requestRefresh(false);
            }
            short i2;
            // Each of the four trailing shorts is optional. If a read throws, that value becomes
            // -1, and since later reads also fail, the remaining values usually become -1 as well.
            try
            {
                i2 = netmessage.reader().readShort();
            }
            catch(Exception _ex)
            {
                i2 = -1;
            }
            char3.setWearA(i2);
            short j2;
            try
            {
                j2 = netmessage.reader().readShort();
            }
            catch(Exception _ex)
            {
                j2 = -1;
            }
            char3.setWearB(j2);
            short k2;
            try
            {
                k2 = netmessage.reader().readShort();
            }
            catch(Exception _ex)
            {
                k2 = -1;
            }
            char3.setWearC(k2);
            short l2;
            try
            {
                l2 = netmessage.reader().readShort();
            }
            catch(Exception _ex)
            {
                l2 = -1;
            }
            char3.setWearD(l2);
            (new StringBuffer()).append("charWearing name = ").append(char3.name).append(" bay : ").append(i2).append(" ").append(j2).append(" ").append(k2).append(" ").append(l2).toString();
            return;
        }
        catch(Exception exception)
        {
            // Any other failure is printed, and changes already applied, such as head and body,
            // are kept.
            exception.printStackTrace();
        }
    }

    /**
     * Reads an id byte and a short length, then that many bytes one at a time, and passes both to
     * the data handler. For a length of 3, three bytes are read. A length of zero or less passes
     * null instead of an empty array.
     */
    public static void handleRawBytes(NetMessage netmessage)
    {
        try
        {
            byte msgId = netmessage.reader().readByte();
            byte payload[] = null;
            short size = netmessage.reader().readShort();
            if(size > 0)
            {
                payload = new byte[size];
                for(int slotIdx = 0; slotIdx < payload.length; slotIdx++)
                    payload[slotIdx] = netmessage.reader().readByte();
            }
            GameClient.dataHandler.onData(msgId, payload);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The first byte selects the action. Actions 0 and 1 read an item entry: 0 shows it in an
     * ActionQueue dialog and 1 merges it into the inventory. Action 2 updates the count of an item
     * already held. Action 3 removes an item and clears every quick slot that points to it. Any
     * other value reads nothing further.
     */
    public final void handleItemUpdate(NetMessage netmessage)
    {
        try
        {
            byte action;
            if((action = netmessage.reader().readByte()) == 0 || action == 1)
            {
                MapItem item;
                // A null entry from readItemEntry ends the handler.
                if((item = readItemEntry(netmessage)) == null)
                    return;
                if(action == 0)
                {
                    ActionQueue actionQueue = new ActionQueue();
                    actionQueue.setItem(item);
                    GameClient.showDialog(actionQueue);
                } else
                if(action == 1)
                {
                    ItemSlot slot;
                    // An item with the same itemId is replaced at its old index and keeps its old
                    // uid. An item not yet held gets a new uid from the counter and is appended.
                    if((slot = MapItem.findItem(item.itemId)) != null)
                    {
                        item.uid = slot.uid;
                        Player.inventory.set(item, Player.inventory.indexOf(slot));
                    } else
                    {
                        item.uid = counter++;
                        Player.inventory.add(item);
                    }
                    // After each merge the inventory is sorted and the list field is reassigned to
                    // the result.
                    Player.inventory = ItemSlot.sort(Player.inventory);
                }
                if(action == 1)
                {
                    // A category 1 item with status 1 goes into the first empty slot of the
                    // current quick page. The scan is bounded by the length of page 0 and stops
                    // after one placement.
                    if(item.category == 1)
                        if(item.status == 1)
                        {
                            boolean flag = false;
                            int ci = 0;
                            do
                            {
                                if(ci >= Player.quickSlots[0].length || flag)
                                    break;
                                if(Player.quickSlots[Player.quickPage][ci].shortcut == null)
                                {
                                    WorldCell cellSlot = new WorldCell(item.itemId, (short) -1);
                                    cellSlot.itemUid = item.uid;
                                    cellSlot.templateId = item.templateId;
                                    // In this branch category is 1, so secondary is set to false.
                                    cellSlot.secondary = item.category == 2;
                                    Player.setQuickSlot(ci, cellSlot, null);
                                    flag = true;
                                }
                                ci++;
                            } while(true);
                        } else if(item.status > 1)
                        {
                            // A status above 1 shows the item-received text above the main
                            // player's head, with an image tooltip only when the definition and
                            // its image exist.
                            ItemDef def = MapItem.getDefinition(item.templateId);
                            Tooltip tooltip = null;
                            if(def != null && def.image != null)
                                tooltip = new Tooltip(def.image, ItemStats2.widthOf(def.image.id), ItemStats2.heightOf(def.image.id));
                            GameScreen.showFloatingText(Strings.itemReceived, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y - GameScreen.mainPlayer.height, (byte) 2, tooltip, 0);
                        }
                    // refreshItems runs for every action 1, whatever the category or status.
                    Player.refreshItems();
                }
                // hasNewItem is recomputed here for both action 0 and action 1. If it was set, it
                // is cleared and set again only when some inventory item still has status -1 and
                // either is not category 3 or GameTime.now is before newItemDeadline. If it was
                // not set, it becomes true only when this item has status -1.
                if(Player.hasNewItem)
                {
                    Player.hasNewItem = false;
                    for(int l = 0; l < Player.inventory.size(); l++)
                    {
                        MapItem item2;
                        if((item2 = (MapItem)Player.inventory.get(l)).status == -1)
                        {
                            if(item2.category != 3 || GameTime.now < Player.newItemDeadline)
                            {
                                Player.hasNewItem = true;
                                break;
                            }
                        }
                    }

                } else
                if(item.status == -1)
                    Player.hasNewItem = true;
            }
            // For action 2, the count short is read only when the item is found, and a missing
            // item leaves that short unread.
            if(action == 2)
            {
                MapItem item1;
                if((item1 = MapItem.findItem(netmessage.reader().readShort())) != null)
                    item1.count = netmessage.reader().readShort();
            }
            // Only action 3 goes past this point.
            if(action != 3)
                return;
            MapItem item;
            short i1 = netmessage.reader().readShort();
            item = MapItem.findItem(i1);
            // Every slot on every quick page is checked, and a shortcut is cleared when its itemId
            // matches.
            for(int j = 0; j < Player.quickSlots.length; j++)
            {
                for(int k = 0; k < Player.quickSlots[j].length; k++)
                {
                    QuickSlot slot2;
                    if((slot2 = Player.quickSlots[j][k]).shortcut != null && slot2.shortcut.itemId == i1)
                        slot2.shortcut = null;
                }
            }

            Player.inventory.remove(item);
            Player.refreshItems();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /**
     * The first byte selects the change. Sub-op 0 adds a request notice, 1 removes one entry by
     * id, 2 replaces the whole list and rebuilds the Flags2 view, and 3 appends one entry.
     */
    public final void handleBwList(NetMessage netmessage)
    {
        try
        {
            byte byte0;
            if((byte0 = netmessage.reader().readByte()) == 0)
            {
                short short0 = netmessage.reader().readShort();
                String target = netmessage.reader().readUTF();
                // The notice is added with type 0, the request title and zero for the two trailing
                // values.
                ListEntry.addNotice(short0, (byte) 0, target, Strings.requestTitle, 0, 0);
                return;
            }
            if(byte0 == 1)
            {
                int id = netmessage.reader().readInt();
                // Only the first entry with a matching id is removed, and the handler then
                // returns.
                for(int i = 0; i < Player.entryList.size(); i++)
                {
                    ListEntry entry;
                    if((entry = (ListEntry) Player.entryList.get(i)).id == id)
                    {
                        Player.entryList.remove(entry);
                        return;
                    }
                }

                return;
            }
            if(byte0 == 2)
            {
                ItemList list = new ItemList();
                byte count = netmessage.reader().readByte();
                // readBwEntry returns null only when the id itself could not be read. A failure
                // later in the entry returns a partly filled entry, which is still added.
                for(int j = 0; j < count; j++)
                {
                    ListEntry entry;
                    if((entry = readBwEntry(netmessage)) != null)
                        list.add(entry);
                }

                Player.entryList = list;
                Flags2.updated = true;
                // Flags2 is given the same list object as Player.entryList, so later appends and
                // removals through sub-ops 1 and 3 change what it holds.
                Flags2.getInstance().entries = Player.entryList;
                Flags2.getInstance().rebuild();
                // SyncFlags.silent suppresses showing the view once. It is reset after every full
                // list, so the next full list is shown.
                if(!SyncFlags.silent)
                    Flags2.getInstance().show(GameClient.canvas);
                SyncFlags.silent = false;
                return;
            }
            ListEntry entry;
            // Sub-ops above 3 or below 0 end here without reading more.
            if(byte0 != 3)
                return;
            if((entry = readBwEntry(netmessage)) == null)
                return;
            Player.entryList.add(entry);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a message id, a title, a colour byte and an entry count, then parses each entry in a
     * layout chosen by the message id. Id 2 opens a ChatRoom, id 9 opens a GuildList, and any
     * other id opens a ChatGroup. The guild list does not receive the title or colour.
     */
    public final void handleChatRoom(NetMessage netmessage)
    {
        try
        {
            byte msgId = netmessage.reader().readByte();
            String title = netmessage.reader().readUTF();
            byte color = netmessage.reader().readByte();
            ItemList list = new ItemList();
            byte byte0 = netmessage.reader().readByte();
            for(int j = 0; j < byte0; j++)
            {
                ListEntry entry;
                // isShortFormat is checked first, so if it accepts 2 or 9 the short layout is used
                // for those ids as well.
                if(ChatGroup.isShortFormat(msgId))
                    entry = readBwEntryShort(netmessage);
                else if(msgId == 9)
                    entry = readBwEntryWithChar(netmessage);
                else
                    entry = readBwEntry(netmessage);
                if(entry != null)
                    list.add(entry);
            }

            if(msgId == 2)
            {
                ChatRoom.current = new ChatRoom(msgId, list, title, color);
                ChatRoom.current.show(GameClient.canvas);
                // editable is cleared only after show has run.
                ChatRoom.current.editable = false;
                return;
            }
            if(msgId == 9)
            {
                GuildList.current = new GuildList(list, (byte) 0, (byte) 0);
                GuildList.current.show(GameClient.canvas);
            } else
            {
                ChatGroup.current = new ChatGroup(msgId, list, title, color);
                ChatGroup.current.show(GameClient.canvas);
                ChatGroup.current.editable = false;
                return;
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The long layout is an int id, a UTF name, four shorts for level, classId, mapId and zoneId,
     * a status byte, a UTF note and a short iconId. On failure the exception is printed and the
     * entry is returned as far as it was filled, or null if the id could not be read.
     */
    private static ListEntry readBwEntry(NetMessage netmessage)
    {
        ListEntry entry = null;
        try
        {
            int id = netmessage.reader().readInt();
            entry = new ListEntry(id);
            entry.name = netmessage.reader().readUTF();
            // compareTo returning 0 means an exact, case-sensitive match with the main player's
            // name.
            if(entry.name.compareTo(GameScreen.mainPlayer.name) == 0)
                entry.isSelf = true;
            entry.level = netmessage.reader().readShort();
            entry.classId = netmessage.reader().readShort();
            entry.mapId = netmessage.reader().readShort();
            entry.zoneId = netmessage.reader().readShort();
            entry.status = netmessage.reader().readByte();
            entry.note = netmessage.reader().readUTF();
            entry.iconId = netmessage.reader().readShort();
            return entry;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return entry;
    }

    /**
     * The layout is an int id, a UTF name, five shorts for the look, then two ints for power and
     * honor. A new Character is created only to hold the look.
     */
    private static ListEntry readBwEntryWithChar(NetMessage netmessage)
    {
        ListEntry entry = null;
        try
        {
            int id = netmessage.reader().readInt();
            entry = new ListEntry(id);
            entry.name = netmessage.reader().readUTF();
            if(entry.name.compareTo(GameScreen.mainPlayer.name) == 0)
                entry.isSelf = true;
            short s1 = netmessage.reader().readShort();
            short s2 = netmessage.reader().readShort();
            short s3 = netmessage.reader().readShort();
            short s4 = netmessage.reader().readShort();
            short s5 = netmessage.reader().readShort();
            // All five shorts are read before the Character is created, so if the packet ends
            // among them the returned entry has no look.
            entry.look = new Character();
            entry.look.setHead(s1);
            entry.look.setBody(s2);
            entry.look.legLook = s3;
            entry.look.wearLookA = s4;
            // the last value read fills both of the remaining parts
            entry.look.wearLookB = s5;
            entry.look.wearLookC = s5;
            entry.look.power = netmessage.reader().readInt();
            entry.look.honor = netmessage.reader().readInt();
            return entry;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return entry;
    }

    /**
     * The short layout is a short id, a name passed through decodeText, a note used as read, a
     * short value and a short iconId. No isSelf check is made here.
     */
    private static ListEntry readBwEntryShort(NetMessage netmessage)
    {
        ListEntry entry = null;
        try
        {
            short id = netmessage.reader().readShort();
            entry = new ListEntry(id);
            String s = netmessage.reader().readUTF();
            s = GameMidlet.decodeText(s);
            entry.name = s;
            entry.note = netmessage.reader().readUTF();
            entry.value = netmessage.reader().readShort();
            entry.iconId = netmessage.reader().readShort();
            return entry;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return entry;
    }

    /**
     * Reads a kind byte, a decoded text, a type byte and an optional server id. Kind 0 maps the
     * type through primaryType and kind 1 through secondaryType; any other kind leaves the type
     * null. A failure before addServer drops the whole message silently, and no server is added.
     */
    public static void handleServerInfo(NetMessage netmessage)
    {
        try
        {
            byte byte0 = netmessage.reader().readByte();
            String s = netmessage.reader().readUTF();
            s = GameMidlet.decodeText(s);
            byte byte1 = netmessage.reader().readByte();
            ServerState si = new ServerState(s, byte0);
            MessageType msgType = null;
            if(byte0 == 0)
                msgType = BaseHandler.primaryType(byte1);
            if(byte0 == 1)
                msgType = BaseHandler.secondaryType(byte1);
            si.setType(msgType);
            try
            {
                // If this trailing short is missing, its exception is swallowed and serverId keeps
                // the value the ServerState constructor gave it.
                short gameServer = netmessage.reader().readShort();
                si.serverId = gameServer;
            }
            catch(Exception _ex)
            {
            }
            UiState.addServer(si);
            (new StringBuffer()).append("vao day info server info=").append(s).toString();
        }
        catch(Exception _ex)
        {
        }
    }

    /**
     * Compares versions sent by the server with those stored in SoundManager, in a fixed read
     * order: monster, potion, attribute, one ignored short, name map, quest, another ignored
     * short, image, upgrade and clan potion. A mismatch requests fresh data with a request code,
     * and a match loads the cached copy stored under a DataWrapper key. Every short is read even
     * when its result is not used, so that the following fields stay in position.
     */
    public static void handleDataVersions(NetMessage netmessage)
    {
        try
        {
            short s0 = netmessage.reader().readShort();
            short s1 = netmessage.reader().readShort();
            // When skipItemData is set, the first two versions are read but neither requested nor
            // loaded, and dataPending is flagged instead.
            if(!GameClient.skipItemData)
            {
                if(s0 != SoundManager.monVersion)
                    SoundManager.getInstance().requestData((byte) 15);
                else
                    MonsterLoader.load(DataWrapper.read("dataMon"), false);
                if(s1 != SoundManager.potionVersion)
                    SoundManager.getInstance().requestData((byte) 28);
                else
                    Item2.load(DataWrapper.read("dataPotion"), false, (byte) 4);
            } else
            {
                CameraState.dataPending = true;
            }
            if((s0 = netmessage.reader().readShort()) != SoundManager.attriVersion)
                SoundManager.getInstance().requestData((byte) 2);
            else
                ItemSlot.loadAttributes(DataWrapper.read("dataAttri"), false);
            // This short is read and discarded.
            netmessage.reader().readShort();
            if((s0 = netmessage.reader().readShort()) != SoundManager.nameMapVersion)
                SoundManager.getInstance().requestData((byte) 6);
            else
                GameConfig.load(DataWrapper.read("dataNameMap"), false);
            if((s0 = netmessage.reader().readShort()) != SoundManager.questVersion)
                SoundManager.getInstance().requestData((byte) 7);
            else
                Quest.load(DataWrapper.read("dataNamePotionquest"), false);
            netmessage.reader().readShort();
            // Image data is not requested here. A changed version clears the image cache only when
            // a version was stored before, meaning it was not -1, then stores and persists the new
            // version.
            if((s0 = netmessage.reader().readShort()) != SoundManager.imageVersion)
            {
                if(SoundManager.imageVersion != -1)
                    GameMidlet.clearImageCache();
                SoundManager.imageVersion = s0;
                DataWrapper.write(s0, "VerdataImageSave");
            }
            if((s0 = netmessage.reader().readShort()) != SoundManager.upgradeVersion)
                SoundManager.getInstance().requestData((byte) 12);
            else
                UpgradeSaveLoader.load(DataWrapper.read("dataUpgradeSave"), false);
            if((s0 = netmessage.reader().readShort()) != SoundManager.clanPotionVersion)
                SoundManager.getInstance().requestData((byte) 29);
            else
                Item2.load(DataWrapper.read("dataPotionClan"), false, (byte) 8);
            // ready is set and the client is notified after all checks, even if requests are still
            // outstanding. On the login screen the stored field contents are used to log in again;
            // on the select screen the help menu opens.
            DataStatus.ready = true;
            GameClient.onDataChecked();
            if(GameClient.currentState == GameClient.loginScreen)
            {
                GameClient.loginScreen.login(false, (byte) 0, GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passField.getText());
                return;
            }
            if(GameClient.currentState == GameClient.selectScreen)
            {
                HelpMenu.open(true);
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a menu kind. Only kind 21 carries an NPC id, and ignoreNpc forces the id back to -1.
     * The title, text, option count and each option's byte, name, slot, price and flag follow.
     * Kinds 23 and 24 wrap the options as sub-options of a new option at the main player's
     * position and differ only in the short passed. Kind 22 parks a ShopMenu bound to the main
     * player as pendingMenu, and any other kind shows the menu at once.
     */
    public static void handleMenu(NetMessage netmessage)
    {
        try
        {
            byte byte0 = netmessage.reader().readByte();
            short npcId = -1;
            if(byte0 == 21)
                npcId = netmessage.reader().readShort();
            if(GameScreen.ignoreNpc)
                npcId = -1;
            String title = netmessage.reader().readUTF();
            String optionText = netmessage.reader().readUTF();
            byte optionCount;
            MenuOption aMenuOption[] = new MenuOption[optionCount = netmessage.reader().readByte()];
            for(int i = 0; i < optionCount; i++)
            {
                byte min_c = netmessage.reader().readByte();
                String itemName = netmessage.reader().readUTF();
                short slot = netmessage.reader().readShort();
                int opt_leftCoin = netmessage.reader().readInt();
                byte opt_flag = netmessage.reader().readByte();
                // Each option's id is its index in the packet, and its coordinates are 0.
                aMenuOption[i] = new MenuOption((short) i, min_c, itemName, 0, 0, slot, opt_flag);
                aMenuOption[i].price = opt_leftCoin;
            }

            ShopMenu saleMenu = new ShopMenu();
            if(byte0 == 23)
            {
                MenuOption store;
                (store = new MenuOption((short) -1, (byte) 4, Strings.optionTitle, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, (short) 325, (byte) 4)).subOptions = aMenuOption;
                GameScreen.openOption(store);
            } else if(byte0 == 24)
            {
                MenuOption store;
                (store = new MenuOption((short) -1, (byte) 4, Strings.optionTitle, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, (short) 326, (byte) 4)).subOptions = aMenuOption;
                GameScreen.openOption(store);
            } else
            if(byte0 == 22)
            {
                saleMenu.setup(byte0, title, optionText, aMenuOption, npcId, GameScreen.mainPlayer);
                GameClient.pendingMenu = saleMenu;
            } else
            {
                saleMenu.setup(byte0, title, optionText, aMenuOption, npcId);
                GameClient.showDialog(saleMenu);
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Acts only on sub-op 0, reading an id, a target and a short. The trailing byte is read only
     * while available() reports bytes left, and it defaults to 0. The notice is added with type 3.
     */
    public static void handleNotice(NetMessage netmessage)
    {
        try
        {
            if(netmessage.reader().readByte() != 0)
                return;
            short short0 = netmessage.reader().readShort();
            String target = netmessage.reader().readUTF();
            short short1 = netmessage.reader().readShort();
            byte byte0 = 0;
            if(netmessage.reader().available() > 0)
                byte0 = netmessage.reader().readByte();
            ListEntry.addNotice(short0, (byte) 3, target, Strings.noticeTitle, short1, byte0);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a nine-field header. If the first byte is 1, the caster found by id and type plays
     * action 1 unless it is the main player. One SkillEffect is built and shared by every target
     * found. A trailing byte of 3 then carries a look override that is applied to that shared
     * effect.
     */
    public static void handleCharAppearance(NetMessage netmessage)
    {
        try
        {
            byte byte0 = netmessage.reader().readByte();
            short short0 = netmessage.reader().readShort();
            short monsterId = netmessage.reader().readShort();
            byte byte1 = netmessage.reader().readByte();
            short short1 = netmessage.reader().readShort();
            short short2 = netmessage.reader().readShort();
            int coin = netmessage.reader().readInt();
            byte byte2 = netmessage.reader().readByte();
            byte numMonsters = netmessage.reader().readByte();
            if(byte0 == 1)
            {
                Character mainPlayer;
                if((mainPlayer = Character.findCharacter(monsterId, byte1)) != null && mainPlayer != GameScreen.mainPlayer)
                    mainPlayer.playAction((byte) 1, short2, (short) 0);
            }
            SkillEffect data;
            (data = new SkillEffect(short0)).setTime(coin);
            data.level = short1;
            ItemList monsterList = new ItemList();
            for(int i = 0; i < numMonsters; i++)
            {
                Character mon;
                // Targets are looked up with the header's target type byte. The per-item list is
                // read only when the target is the main player.
                if((mon = Character.findCharacter(netmessage.reader().readShort(), byte2)) != null)
                {
                    monsterList.add(mon);
                    if(mon == GameScreen.mainPlayer)
                    {
                        byte byte3 = netmessage.reader().readByte();
                        for(int j = 0; j < byte3; j++)
                        {
                            InventoryEntry entry = new InventoryEntry(netmessage.reader().readByte(), netmessage.reader().readShort());
                            data.items.add(entry);
                        }

                    }
                    // For one effect id, the target also gets state 3 carrying the effect's param.
                    if(data.effectId == 2057)
                        mon.addState((short) 3, data.param);
                    // The same SkillEffect instance is added to every target, so the look fields
                    // set below reach all of them.
                    mon.addEffect(data);
                }
            }

            // Only a trailing byte of 3 carries the look; any other value returns with the effects
            // already applied.
            if(netmessage.reader().readByte() != 3)
                return;
            short head = netmessage.reader().readShort();
            short body = netmessage.reader().readShort();
            data.hasLook = true;
            data.head = head;
            // the second value read is used for both body and leg
            data.body = body;
            data.leg = body;
            (new StringBuffer()).append("head=").append(head).append("  body=").append(body).append("  leg=").append(body).toString();
            for(int k = 0; k < monsterList.size(); k++)
                ((Character) monsterList.get(k)).refreshLook();

            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Handles entering a map. It clears the load step, the world view, the scene mode and the game
     * screen state before reading anything. It then reads the zone type, an entry byte passed to
     * enterMap, position, max and current HP and MP, map type and map id. Failures are swallowed
     * silently after the reset has already happened.
     */
    public static void handleStatusUpdate(NetMessage netmessage)
    {
        try
        {
            CameraState.loadStep = 0;
            GameClient.worldView.clear();
            GameClient.scene.activeMode = GameClient.scene.defaultMode;
            GameScreen.resetState();
            GameClient.worldView.zoneType = netmessage.reader().readByte();
            byte byte0 = netmessage.reader().readByte();
            GameScreen.mainPlayer.pendingMove = null;
            GameScreen.mainPlayer.x = netmessage.reader().readShort();
            GameScreen.mainPlayer.y = netmessage.reader().readShort();
            int i = netmessage.reader().readInt();
            GameScreen.mainPlayer.maxHp = i;
            int j = netmessage.reader().readInt();
            GameScreen.mainPlayer.hp = j;
            GameScreen.mainPlayer.maxMp = netmessage.reader().readInt();
            GameScreen.mainPlayer.mp = netmessage.reader().readInt();
            CameraState.mapType = netmessage.reader().readByte();
            CameraState.mapId = netmessage.reader().readShort();
            CameraState.teleported = true;
            GameClient.canvas.enterMap(byte0);
            return;
        }
        catch(Exception _ex)
        {
        }
    }

    /**
     * Replaces the equipSlots array of the type 0 character with the given id by a new array sized
     * by the count byte. Any failure, including a character that is not found, is swallowed
     * silently.
     */
    public static void handleEquipSlots(NetMessage netmessage)
    {
        try
        {
            short s = netmessage.reader().readShort();
            byte byte0 = netmessage.reader().readByte();
            Character char3 = Character.findCharacter(s, (byte) 0);
            char3.equipSlots = new short[byte0];
            for(int i = 0; i < byte0; i++)
                char3.equipSlots[i] = netmessage.reader().readShort();

            return;
        }
        catch(Exception _ex)
        {
        }
    }

    /**
     * Reads a byte array whose length is given by a leading byte, and shows it in a ChoiceDialog
     * with mode 0. A negative length throws and is swallowed.
     */
    public static void handleBf(NetMessage netmessage)
    {
        try
        {
            byte abyte0[] = new byte[netmessage.reader().readByte()];
            for(int i = 0; i < abyte0.length; i++)
                abyte0[i] = netmessage.reader().readByte();

            ChoiceDialog dialog = new ChoiceDialog();
            dialog.setData(abyte0, (byte) 0);
            GameClient.showDialog(dialog);
            return;
        }
        catch(Exception _ex)
        {
        }
    }

    /**
     * Acts only on sub-op 0. It reads a string, sends the login screen back to step 0, resets it
     * and shows the string as a notice.
     */
    public static void handleLoginName(NetMessage netmessage)
    {
        try
        {
            if(netmessage.reader().readByte() != 0
                    )
                return;
            String name = netmessage.reader().readUTF();
            GameClient.loginScreen.step = 0;
            GameClient.loginScreen.reset();
            GameClient.showNotice(name);
            return;
        }
        catch(Exception _ex)
        {
            return;
        }
    }

    /**
     * Scans ChatLog.list for characters with the given id. For each match, a state byte and, when
     * that byte is nonzero, an int are read, so every match takes its own bytes from the packet.
     */
    public static void handleItemTime(NetMessage netmessage)
    {
        try
        {
            short s = netmessage.reader().readShort();
            for(int i = 0; i < ChatLog.list.size(); i++)
            {
                Character char3;
                if((char3 = (Character) ChatLog.list.get(i)).id == s)
                {
                    char3.timerState = netmessage.reader().readByte();
                    if(char3.timerState != 0)
                        char3.timerValue = netmessage.reader().readInt();
                    else
                        char3.timerValue = 0L;
                }
            }

            return;
        }
        catch(Exception _ex)
        {
        }
    }

    /**
     * Finds the type 1 character with the given id. If its x lies within the camera's horizontal
     * span, inclusive at both ends, nothing changes. With view.x 100 and width 240, x 340 is kept,
     * while x 341 has its hp set to 0 and its target cleared.
     */
    public static void handleUnequip(NetMessage netmessage)
    {
        try
        {
            short s = netmessage.reader().readShort();
            Character char3 = Character.findCharacter(s, (byte) 1);
            if(char3 == null)
                return;
            if(char3.x >= Camera.view.x && char3.x <= Camera.view.x + Screen.width)
                return;
            char3.hp = 0;
            char3.setTarget((Character) null);
            return;
        }
        catch(Exception _ex)
        {
        }
    }

    /**
     * Reads an id, a kind, a current value and a total. The status is completed when current is at
     * least the total, so 5/5 is completed and 3/5 is still in progress. Only kind 5 shows the
     * text, as the label, the effect name and "3/5". An id past the end of the names array is
     * ignored.
     */
    public static void handleExpMessage(NetMessage netmessage)
    {
        try
        {
            short itemId = netmessage.reader().readShort();
            byte byte0 = netmessage.reader().readByte();
            short s2 = netmessage.reader().readShort();
            short s3 = netmessage.reader().readShort();
            MessageType msgType = MessageType.inProgress;
            if(s2 >= s3)
                msgType = MessageType.completed;
            if(byte0 == 5)
            {
                if(itemId >= ItemEffect.names.length)
                    return;
                UiState.showText((new StringBuffer()).append(Strings.progressLabel).append(" ").append(ItemEffect.names[itemId]).append(": ").append(s2).append("/").append(s3).toString(), msgType);
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Looks up the character by id and type and does nothing if it is missing or hidden. Otherwise
     * it adds effect 56 at the two coordinates read, tagged with the character's id, its type and
     * its facing.
     */
    public static void handleCharUse(NetMessage netmessage)
    {
        try
        {
            short s = netmessage.reader().readShort();
            byte byte0 = netmessage.reader().readByte();
            short s2 = netmessage.reader().readShort();
            short s3 = netmessage.reader().readShort();
            Character char3;
            if((char3 = Character.findCharacter(s, byte0)) == null || char3.isHidden())
                return;
            GameScreen.addEffect((short) 56, 0, s2, s3, s, byte0, (byte) char3.facing, char3);
            return;
        }
        catch(Exception _ex)
        {
        }
    }

}
