/*
 * Decodes server packets and applies them to client state, covering equipment looks, the
 * skill/item list, friends, sessions, notices, data-version checks, dialogs, combat results, map
 * entry and small per-actor updates. Every handler reads fields from packet.reader() in a fixed
 * order, so the order of reads is the wire format and must match the sender exactly. Results go
 * into shared statics such as GameScreen.player, Player.skillList, Player.cells, Player.friendList
 * and the current session and dialog holders. Nearly every handler wraps its body in a catch-all,
 * so a malformed or short packet is dropped part-way, and any changes already made stay in place.
 */
package game.packet;

import game.packet.com.silvershield.onepiece.GameMidlet;

public final class Options extends BaseHandler {

    /**
     * Finds the actor by id and type, then reads head, body, a slot count and, for each slot, a
     * flag byte followed by a slot value. When the flag is 1 and the actor is the local player, a
     * detailed item is read before the slot value and stored in equipMap under the slot index as a
     * string ("0", "1", ...). An item of kind 1 also sets weaponId. Four trailing shorts are read
     * last.
     */
    public final void updateCharWearing(Packet packet) {
        try {
            Actor player;

            short uuid = packet.reader().readShort();
            byte type = packet.reader().readByte();
            // An unknown actor ends the handler before anything else is read, so the rest of the
            // packet is ignored.
            if ((player = Actor.find(uuid, type)) == null) {
                return;
            }
            String charName = player.name;
            new StringBuffer("update charwearing name=").append(charName).toString();
            short head = packet.reader().readShort();
            player.setHead(head);
            short body = packet.reader().readShort();
            player.setBody(body);
            // The count is a signed byte, so a value above 127 becomes negative, the array
            // allocation throws, and the outer catch drops the packet.
            short[] wearing = new short[packet.reader().readByte()];
            // Pre-fills every slot with -1. Each slot is overwritten in the next loop, so this
            // only matters if a read throws part-way.
            for (int i = 0; i < wearing.length; i++) {
                wearing[i] = (short) -1;
            }
            for (int j = 0; j < wearing.length; j++) {
                
                // The flag byte is always read first. The detailed item is read only when the flag
                // is 1 and the actor is the local player, so for other actors the stream continues
                // straight to the slot value.
                if (packet.reader().readByte() == 1 && player == GameScreen.player) {
                    BaseItem equip = readDetailedItem(packet);
                    GameScreen.player.equipMap.put(new StringBuffer().append("").append(j).toString(), equip);
                    if (equip.kind == 1) {
                        GameScreen.player.weaponId = equip.id;
                    }
                }
                wearing[j] = packet.reader().readShort();
            }
            // Type 1 actors store the slots through setWearingSlots, and all other types use
            // setEquippedSlots.
            if (type == 1) {
                player.setWearingSlots(wearing);
            } else {
                player.setEquippedSlots(wearing);
            }
            // Only a change to the local player refreshes the world objects, marks the inventory
            // as changed and clears the loading state.
            if (player == GameScreen.player) {
                if (GameClient.state == GameClient.world) {
                    for (int j = 0; j < GameClient.world.objects.size(); j++) {
                        ((ServerConfig) GameClient.world.objects.get(j)).refresh();
                    }
                }
                Inventory.changed = true;
                Canvas.setLoading(false);
            }
            short val1;
            // Each of the four trailing values falls back to -1 on its own when its read throws. A
            // packet that ends early still applies helmet, armor, shield and boots, with -1 for
            // each missing value.
            try {
                val1 = packet.reader().readShort();
            } catch (Exception e) {
                val1 = -1;
            }
            player.setHelmet(val1);

            short val2;
            try {
                val2 = packet.reader().readShort();
            } catch (Exception e) {
                val2 = -1;
            }
            player.setArmor(val2);
            
            short val3;
            try {
                val3 = packet.reader().readShort();
            } catch (Exception e) {
                val3 = -1;
            }
            player.setShield(val3);
            short val4;
            try {
                val4 = packet.reader().readShort();
            } catch (Exception e) {
                val4 = -1;
            }
            player.setBoots(val4);
            new StringBuffer("charWearing name = ").append(player.name).append(" bay : ").append(val1).append(" ").append(val2).append(" ").append(val3).append(" ").append(val4).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a type byte and a short length, then that many raw bytes, and hands both to
     * itemData.load. A length of zero or less passes null instead of an empty array.
     */
    public static void applyRawData(Packet packet) {
        try {
            byte type = packet.reader().readByte();
            short dataLenth = packet.reader().readShort();
            byte[] data = null;
            if (dataLenth > 0) {
                data = new byte[dataLenth];
                for (int i = 0; i < data.length; i++) {
                    data[i] = packet.reader().readByte();
                }
            }
            GameClient.itemData.load(type, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Counter that supplies uid values for items not seen before. It is post-incremented, so the
     * first new item gets 0 and the next gets 1. Being a short, it wraps to negative after 32767.
     */
    private static short nextIndex;

    /**
     * Dispatches on an action byte. Action 0 shows an item in a dialog, 1 merges an item into
     * Player.skillList, 2 updates an item's level, and 3 removes an item from every cell and from
     * the list.
     */
    public final void updateItemList(Packet packet) {
        try {
            byte action;
            Item resultItem;
            Item findResult;
            if ((action = packet.reader().readByte()) == 0 || action == 1) {
                // A null result from readItem ends the handler for actions 0 and 1.
                if ((resultItem = readItem(packet)) == null) {
                    return;
                }
                if (action == 0) {
                    ClientFlags flags = new ClientFlags();
                    flags.setItem(resultItem);
                    GameClient.showDialog(flags);
                } else if (action == 1) {
                    BaseItem existing;
                    // An item with the same itemId keeps the old entry's uid and takes its index
                    // in the list. A new itemId gets the next nextIndex and is appended.
                    // Afterwards the list is replaced by the result of BaseItem.cloneList.
                    if ((existing = Item.findItem(resultItem.itemId)) != null) {
                        resultItem.uid = existing.uid;
                        Player.skillList.set(resultItem, Player.skillList.indexOf(existing));
                    } else {
                        resultItem.uid = nextIndex++;
                        Player.skillList.add(resultItem);
                    }
                    Player.skillList = BaseItem.cloneList(Player.skillList);
                }
                if (action == 1) {
                    if (resultItem.category == 1) {
                        if (resultItem.state == 1) {
                            boolean placed = false;
                            // Puts the item into the first empty cell of the bankIndex row and
                            // stops at the first free cell. If every cell is taken, nothing is
                            // placed.
                            for (int j = 0; j < Player.cells[0].length && !placed; j++) {
                                if (Player.cells[Player.bankIndex][j].skill == null) {
                                    ItemSlot itemSlot = new ItemSlot(resultItem.itemId, (short) -1);
                                    itemSlot.uid = resultItem.uid;
                                    itemSlot.templateId = resultItem.templateId;
                                    itemSlot.bound = resultItem.category == 2;
                                    Player.setSlot(j, itemSlot, (BaseItem) null);
                                    placed = true;
                                }
                            }
                        } else if (resultItem.state > 1) {
                            Template template;
                            Hint hint = null;
                            // Builds a hint only when the template and its data exist. Otherwise
                            // the message above the player is shown with a null hint.
                            if ((template = Item.findTemplate(resultItem.templateId)) != null && template.data != null) {
                                hint = new Hint(template.data, ItemData.iconOf(template.data.id), ItemData.descOf(template.data.id));
                            }
                            // The message is anchored at the player's x and one player-height
                            // above the player's y.
                            GameScreen.showMessage(Strings.hintText, GameScreen.player.posX, GameScreen.player.posY - (GameScreen.player.height), (byte) 2, hint, 0);
                        }
                    }
                    Player.refreshSkillBar();
                }
                // This branch runs when needsRefresh is already set. The flag is cleared and then
                // set again only if some item still has state -1 and is either not category 3 or
                // Game.now is still before Player.startTime. If the flag was clear, it is set only
                // when the item just read has state -1.
                if (Player.needsRefresh = Player.needsRefresh) {
                    Player.needsRefresh = false;
                    for (int m = 0; m < Player.skillList.size(); m++) {
                        Item itemstate;
                        if ((itemstate = (Item) Player.skillList.get(m)).state == -1 && (itemstate.category != 3 || Game.now < Player.startTime)) {
                            Player.needsRefresh = true;
                            break;
                        }
                    }
                } else if (resultItem.state == -1) {
                    Player.needsRefresh = true;
                }
            }

            // The level short follows the id only for a known item. It is the last field, so
            // skipping it for an unknown id leaves nothing unread that matters.
            if (action == 2 && (findResult = Item.findItem(packet.reader().readShort())) != null) {
                findResult.level = packet.reader().readShort();
            }
            if (action == 3) {
                short removedId = packet.reader().readShort();
                findResult = Item.findItem(removedId);
                // Every row and column of Player.cells is cleared of the removed id before the
                // item leaves skillList, so no cell keeps pointing at a removed item.
                for (int n = 0; n < Player.cells.length; n++) {
                    for (int j = 0; j < Player.cells[n].length; j++) {
                        Cell cell;
                        if ((cell = Player.cells[n][j]).skill != null && cell.skill.itemId == removedId) {
                            cell.skill = null;
                        }
                    }
                }
                Player.skillList.remove(findResult);
                Player.refreshSkillBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on an action byte. Action 0 shows a world message, 1 removes one friend by int
     * id, 2 replaces the whole friend list, and 3 appends one friend.
     */
    public final void updateMessages(Packet packet) {
        try {
            byte action;
            if ((action = packet.reader().readByte()) == 0) {
                short id = packet.reader().readShort();
                String message = packet.reader().readUTF();
                ListEntry.showWorldMessage(id, (byte) 0, message, Strings.titleInfo, 0, 0);
                return;
            }

            if (action == 1) {
                int friendId = packet.reader().readInt();
                // Only the first friend with a matching id is removed. An unknown id changes
                // nothing.
                for (int j = 0; j < Player.friendList.size(); j++) {
                    ListEntry friend = (ListEntry) Player.friendList.get(j);
                    if (friend.id == friendId) {
                        Player.friendList.remove(friend);
                        return;
                    }
                }
                return;
            }

            if (action == 2) {
                ItemList newFriendList = new ItemList();
                byte friendCount = packet.reader().readByte();
                // Entries that come back null are skipped. readItemBasic returns null only when
                // the first id read fails, so a partly read entry is still added.
                for (int j = 0; j < friendCount; j++) {
                    ListEntry friendItem;
                    if ((friendItem = readItemBasic(packet)) != null) {
                        newFriendList.add(friendItem);
                    }
                }
                Player.friendList = newFriendList;
                ChatScreen.listDirty = true;
                ChatScreen.instance().items = Player.friendList;
                ChatScreen.instance().refresh();
                // skipShow suppresses showing the chat screen for exactly one list update and is
                // then cleared, whether or not it was set.
                if (!LobbyFlags.skipShow) {
                    ChatScreen.instance().show(GameClient.screen);
                }
                LobbyFlags.skipShow = false;
                return;
            }
            
            ListEntry newFriend;
            if (action == 3 && (newFriend = readItemBasic(packet)) != null) {
                Player.friendList.add(newFriend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session type picks both how each entry is parsed and which screen is opened. Party kinds
     * use readItemLite, type 9 uses readItemWearing, and all others use readItemBasic. Type 2
     * opens a ChatSession, type 9 opens a ShopSession, and everything else opens a plain Session.
     */
    public final void openSession(Packet packet) {
        try {
            byte sessionType = packet.reader().readByte();
            String sessionPrompt = packet.reader().readUTF();
            byte inventoryWidth = packet.reader().readByte();
            ItemList sessionItems = new ItemList();
            ListEntry sessionItem;
            byte totalItems = packet.reader().readByte();
            for (int i = 0; i < totalItems; i++) {
                if (Session.isPartyKind(sessionType)) {
                    sessionItem = readItemLite(packet);
                } else if (sessionType == 9) {
                    sessionItem = readItemWearing(packet);
                } else {
                    sessionItem = readItemBasic(packet);
                }
                if (sessionItem != null) {
                    sessionItems.add(sessionItem);
                }
            }
            if (sessionType == 2) {
                ChatSession.current = new ChatSession(sessionType, sessionItems, sessionPrompt, inventoryWidth);
                ChatSession.current.show(GameClient.screen);
                // busy is cleared only after show has been called on the new session.
                ChatSession.current.busy = false;
            } else if (sessionType == 9) {
                ShopSession.current = new ShopSession(sessionItems, (byte) 0, (byte) 0);
                ShopSession.current.show(GameClient.screen);
            } else {
                Session.current = new Session(sessionType, sessionItems, sessionPrompt, inventoryWidth);
                Session.current.show(GameClient.screen);
                Session.current.busy = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an int id, name, four shorts, a quality byte, a label and a slot. mine is set when the
     * name equals the local player's name exactly. If a read throws, the entry comes back partly
     * filled rather than null.
     */
    private static ListEntry readItemBasic(Packet packet) {
        ListEntry readItem = null;
        try {
            int userId = packet.reader().readInt();
            readItem = new ListEntry(userId);
            readItem.name = packet.reader().readUTF();
            if (readItem.name.compareTo(GameScreen.player.name) == 0) {
                readItem.mine = true;
            }
            readItem.power = packet.reader().readShort();
            readItem.speed = packet.reader().readShort();
            readItem.range = packet.reader().readShort();
            readItem.cost = packet.reader().readShort();
            readItem.quality = packet.reader().readByte();
            readItem.label = packet.reader().readUTF();
            readItem.slot = packet.reader().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readItem;
    }

    private static ListEntry readItemWearing(Packet packet) {
        ListEntry readItem = null;
        try {
            // Reads an id, name, five look shorts, then exp and gold ints into a fresh Actor. The
            // look values land as follows: the 1st read goes to setHead, the 2nd to setBody, the
            // 3rd to headId and the 4th to bodyId.
            int shopItemId = packet.reader().readInt();
            readItem = new ListEntry(shopItemId);
            readItem.name = packet.reader().readUTF();
            if (readItem.name.compareTo(GameScreen.player.name) == 0) {
                readItem.mine = true;
            }
            short shopHead = packet.reader().readShort();
            short shopBody = packet.reader().readShort();
            short shopHand = packet.reader().readShort();
            short shopLeg = packet.reader().readShort();
            short shopHead2 = packet.reader().readShort();
            short shopBody2 = shopLeg;
            short shopHand2 = shopHand;
            short shopLeg2 = shopBody;
            short shopHead3 = shopHead;
            readItem.character = new Actor();
            readItem.character.setHead(shopHead3);
            readItem.character.setBody(shopLeg2);
            readItem.character.headId = shopHand2;
            readItem.character.bodyId = shopBody2;
            // the last value read fills both of the remaining look fields
            readItem.character.legId = shopHead2;
            readItem.character.handId = shopHead2;
            readItem.character.exp = packet.reader().readInt();
            readItem.character.gold = packet.reader().readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readItem;
    }

    private static ListEntry readItemLite(Packet packet) {
        ListEntry readItem = null;
        try {
            // The entry id here comes from a short, unlike the int id read by the other entry
            // readers. The name passes through GameMidlet.convertText before it is stored.
            short value = packet.reader().readShort();
            readItem = new ListEntry(value);
            String byteName = GameMidlet.convertText(packet.reader().readUTF());
            readItem.name = byteName;
            readItem.label = packet.reader().readUTF();
            readItem.type = packet.reader().readShort();
            readItem.slot = packet.reader().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readItem;
    }

    /**
     * Reads a type, a text and a buffer key, then picks the target: getBuffer for type 0,
     * getChannel for type 1, and null for any other type. The trailing priority short is optional.
     * If it is missing, the Notice keeps whatever priority it was constructed with. Any other
     * failure drops the notice silently without posting it.
     */
    public static void onServerInfo(Packet packet) {
        try {
            byte type = packet.reader().readByte();
            String serverInfo = GameMidlet.convertText(packet.reader().readUTF());
            byte bufferKey = packet.reader().readByte();
            Notice note = new Notice(serverInfo, type);
            Buffer notificationBuffer = null;
            if (type == 0) {
                notificationBuffer = BaseHandler.getBuffer(bufferKey);
            }
            if (type == 1) {
                notificationBuffer = BaseHandler.getChannel(bufferKey);
            }
            note.setBuffer(notificationBuffer);
            try {
                short priority = packet.reader().readShort();
                note.priority = priority;
            } catch (Exception e) {
            }
            Chat.post(note);
            new StringBuffer("vao day info server info=").append(serverInfo).toString();
        } catch (Exception e) {
        }
    }

    /**
     * For each data set, a server version that differs from the cached DataVersions value triggers
     * a request with that set's code, and an equal version loads the set from local storage. The
     * fields must be read in this exact sequence, even when a branch does nothing with one of
     * them.
     */
    public static void checkDataVersions(Packet packet) {
        try {
            short versionMonster = packet.reader().readShort();
            short versionPotion = packet.reader().readShort();
            // In offline mode the monster and potion checks are skipped and only Flags.ready is
            // set. The two shorts are still consumed, so the later fields stay aligned.
            if (!GameClient.offline) {
                if (versionMonster != DataVersions.monsterVersion) {
                    DataVersions.instance().request((byte) 15);
                } else {
                    DialogData.load(Account.loadResource("dataMon"), false);
                }
                if (versionPotion != DataVersions.potionVersion) {
                    DataVersions.instance().request((byte) 28);
                } else {
                    GemItem.load(Account.loadResource("dataPotion"), false, (byte) 4);
                }
            } else {
                Flags.ready = true;
            }
            short attributeVersion = packet.reader().readShort();
            if (attributeVersion != DataVersions.attriVersion) {
                DataVersions.instance().request((byte) 2);
            } else {
                BaseItem.load(Account.loadResource("dataAttri"), false);
            }
            short nameBytesVersion = packet.reader().readShort();
            short imageVersion = packet.reader().readShort();
            if (imageVersion != DataVersions.nameMapVersion) {
                DataVersions.instance().request((byte) 6);
            } else {
                Layout.load(Account.loadResource("dataNameMap"), false);
            }
            short nameCharVersion = packet.reader().readShort();
            if (nameCharVersion != DataVersions.namePotionVersion) {
                DataVersions.instance().request((byte) 7);
            } else {
                NamePotionQuest.load(Account.loadResource("dataNamePotionquest"), false);
            }
            
            short dataVersion = packet.reader().readShort();
            // nameCharVersion is reused here to hold the image version. When it changes, the image
            // cache is cleared unless the cached version is -1, meaning no images were stored
            // before. The new version is then kept and saved.
            nameCharVersion = packet.reader().readShort();
            if (nameCharVersion != DataVersions.imageVersion) {
                if (DataVersions.imageVersion != -1) {
                    GameMidlet.clearImageCache();
                }
                DataVersions.imageVersion = nameCharVersion;
                Account.saveImage(nameCharVersion, "VerdataImageSave");
            }
            short versionUpgrade = packet.reader().readShort();
            if (versionUpgrade != DataVersions.upgradeVersion) {
                DataVersions.instance().request((byte) 12);
            } else {
                UpgradeData.load(Account.loadResource("dataUpgradeSave"), false);
            }
            short versionPotionClan = packet.reader().readShort();
            if (versionPotionClan != DataVersions.potionClanVersion) {
                DataVersions.instance().request((byte) 29);
            } else {
                GemItem.load(Account.loadResource("dataPotionClan"), false, (byte) 8);
            }
            // Marks loading as complete and reloads data after all the checks, even if some sets
            // were only requested. The current menu or help screen is then redrawn.
            Loader.loaded = true;
            GameClient.reloadData();
            if (GameClient.state == GameClient.menuScreen) {
                GameClient.menuScreen.setLayout(false, (byte) 0, GameClient.menuScreen.leftPanel.value(), GameClient.menuScreen.rightPanel.value());
            } else if (GameClient.state == GameClient.helpScreen) {
                HelpMenu.show(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command 21 carries an extra slot id before the title. sendLock forces that slot id to -1.
     * Each menu entry is a type byte, a label, a slot short, an int value and a style byte, and
     * the entry's id is its index.
     */
    public static void onDialog(Packet packet) {
        try {
            short slotID = -1;
            byte dialogCommand = packet.reader().readByte();
            if (dialogCommand == 21) {
                slotID = packet.reader().readShort();
            }
            if (GameScreen.sendLock) {
                slotID = -1;
            }
            String dialogTitle = packet.reader().readUTF();
            String dialogText = packet.reader().readUTF();
            byte menuItemCount = packet.reader().readByte();
            MenuItem[] menuItems = new MenuItem[menuItemCount];
            for (int i = 0; i < menuItems.length; i++) {
                byte menuType = packet.reader().readByte();
                String menuLabel = packet.reader().readUTF();
                short slotId = packet.reader().readShort();
                int itemIndex = packet.reader().readInt();
                byte menuStyle = packet.reader().readByte();
                menuItems[i] = new MenuItem((short) i, menuType, menuLabel, 0, 0, slotId, menuStyle);
                menuItems[i].value = itemIndex;
            }
            Menu targetMenu = new Menu();
            // Commands 23 and 24 wrap the entries as sub-items of a popup placed at the player's
            // position, and the Menu built above goes unused. Command 22 opens with the player
            // attached and is stored as shopMenu without being shown. Every other command opens
            // and shows as a dialog.
            if (dialogCommand == 23) {
                MenuItem leftClickMenuItem = new MenuItem((short) -1, (byte) 4, Strings.itemName, GameScreen.player.posX, GameScreen.player.posY, (short) 325, (byte) 4);
                leftClickMenuItem.subItems = menuItems;
                GameScreen.showMenu(leftClickMenuItem);
            } else if (dialogCommand == 24) {
                MenuItem rightClickMenuItem = new MenuItem((short) -1, (byte) 4, Strings.itemName, GameScreen.player.posX, GameScreen.player.posY, (short) 326, (byte) 4);
                rightClickMenuItem.subItems = menuItems;
                GameScreen.showMenu(rightClickMenuItem);
            } else if (dialogCommand == 22) {
                targetMenu.open(dialogCommand, dialogTitle, dialogText, menuItems, slotID, GameScreen.player);
                GameClient.shopMenu = targetMenu;
            } else {
                targetMenu.open(dialogCommand, dialogTitle, dialogText, menuItems, slotID);
                GameClient.showDialog(targetMenu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onNotice(Packet packet) {
        try {
            // Only subtype 0 is handled. Any other value returns without reading further.
            if (packet.reader().readByte() != 0) {
                return;
            }
            short display = packet.reader().readShort();
            String noticeMessage = packet.reader().readUTF();
            short noticeDuration = packet.reader().readShort();
            byte state = 0;
            // The trailing state byte is optional. When no bytes remain, state stays 0.
            if (packet.reader().available() > 0) {
                state = packet.reader().readByte();
            }
            ListEntry.showWorldMessage(display, (byte) 3, noticeMessage, Strings.titleNotice, noticeDuration, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a fixed header, then for each of effectCount targets reads an id and looks it up using
     * hitCount as the actor type. Each found target gets the Battler applied. A trailing skill
     * type of 3 adds head and body values and refreshes every target's look.
     */
    public static void onCharAppearance(Packet packet) {
        try {
            byte skelId = packet.reader().readByte();
            short skillId = packet.reader().readShort();
            short uuid = packet.reader().readShort();
            byte type = packet.reader().readByte();
            short resource = packet.reader().readShort();
            short delayTime = packet.reader().readShort();
            int result = packet.reader().readInt();
            byte hitCount = packet.reader().readByte();
            byte effectCount = packet.reader().readByte();
            // When skelId is 1, the acting actor gets effect 1 for delayTime, except when that
            // actor is the local player.
            if (skelId == 1) {
                Actor skeletalChar = Actor.find(uuid, type);
                if (skeletalChar != null && skeletalChar != GameScreen.player) {
                    skeletalChar.applyEffect((byte) 1, delayTime, (short) 0);
                }
            }
            Battler battler = new Battler(skillId);
            battler.setResult(result);
            battler.delay = resource;
            ItemList target = new ItemList();
            for (int i = 0; i < effectCount; i++) {
                Actor aim = null;
                if ((aim = Actor.find(packet.reader().readShort(), hitCount)) != null) {
                    target.add(aim);
                    // An effect list follows a target's id only when that target is the local
                    // player. A target that is not found, or is someone else, has only its id
                    // read.
                    if (aim == GameScreen.player) {
                        byte effectLen = packet.reader().readByte();
                        for (int j = 0; j < effectLen; j++) {
                            Effect effect = new Effect(packet.reader().readByte(), packet.reader().readShort());
                            battler.effects.add(effect);
                        }
                    }
                    if (battler.code == 2057) {
                        aim.applyAttribute((short) 3, battler.text);
                    }
                    aim.applyBattle(battler);
                }
            }
            byte skillType = packet.reader().readByte();
            if (skillType != 3) {
                return;
            }
            short skitHead = packet.reader().readShort();
            short skitBody = packet.reader().readShort();
            // leg is given the same value as body.
            short skitLeg = skitBody;
            battler.complete = true;
            battler.head = skitHead;
            battler.body = skitBody;
            battler.leg = skitLeg;
            new StringBuffer("head=").append(skitHead).append("  body=").append(skitBody).append("  leg=").append(skitLeg).toString();
            for (int i = 0; i < target.size(); i++) {
                ((Actor) target.get(i)).updateLook();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the transition and player list, then reads the mode, next mode, position, hp/mp
     * values, exit mode and spawn point. setMode is called last so it sees the new state. Any read
     * failure is swallowed, leaving the earlier resets and partial values in place.
     */
    public static void onMapEnter(Packet packet) {
        try {
            Flags.phase = 0;
            GameClient.transition.reset();
            GameClient.view.lastMode = GameClient.view.defaultMode;

            GameScreen.resetPlayers();
            GameClient.transition.mode = packet.reader().readByte();
            byte nextMode = packet.reader().readByte();
            GameScreen.player.dialog = null;
            GameScreen.player.posX = packet.reader().readShort();
            GameScreen.player.posY = packet.reader().readShort();

            GameScreen.player.hp = packet.reader().readInt();
            GameScreen.player.mp = packet.reader().readInt();
            GameScreen.player.maxHp = packet.reader().readInt();
            GameScreen.player.maxMp = packet.reader().readInt();
            Flags.exitMode = packet.reader().readByte();
            Flags.spawnPoint = packet.reader().readShort();
            Flags.loading = true;
            GameClient.screen.setMode(nextMode);
        } catch (Exception e) {
        }
    }

    public static void setCharSkills(Packet packet) {
        try {
            short uuid = packet.reader().readShort();
            byte countSkill = packet.reader().readByte();
            Actor ch;
            (ch = Actor.find(uuid, (byte) 0)).skillCodes = new short[countSkill];
            for (int i = 0; i < ch.skillCodes.length; i++) {
                ch.skillCodes[i] = packet.reader().readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void onPacketBlob(Packet packet) {
        try {
            // The length is a signed byte, so lengths above 127 go negative, the allocation
            // throws, and the packet is ignored silently.
            byte[] blob = new byte[packet.reader().readByte()];
            for (int i = 0; i < blob.length; i++) {
                blob[i] = packet.reader().readByte();
            }
            RawData reader = new RawData();
            reader.load(blob, (byte) 0);
            GameClient.showDialog(reader);
        } catch (Exception e) {
        }
    }

    public static void onReloadAccount(Packet packet) {
        try {
            // Only subtype 0 resets the menu screen to page 0 and shows the status text.
            if (packet.reader().readByte() != 0) {
                return;
            }
            String softRestart = packet.reader().readUTF();
            GameClient.menuScreen.page = 0;
            GameClient.menuScreen.reset();
            GameClient.showStatus(softRestart);
        } catch (Exception e) {
        }
    }

    public static void updateCharStatus(Packet packet) {
        try {
            short cid = packet.reader().readShort();
            // Every actor with a matching id reads its own flag byte and, when the flag is
            // non-zero, an int. If two actors share an id, each match consumes its own fields from
            // the stream.
            for (int i = 0; i < ActorRegistry.actors.size(); i++) {
                Actor ch = (Actor) ActorRegistry.actors.get(i);
                if (ch.id == cid) {
                    ch.hasEffect = packet.reader().readByte();
                    if (ch.hasEffect != 0) {
                        ch.effectUntil = packet.reader().readInt();
                    } else {
                        // A zero flag resets effectUntil to 0 instead of leaving an old expiry in
                        // place.
                        ch.effectUntil = 0L;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void clearEquipped(Packet packet) {
        try {
            short clientId = packet.reader().readShort();
            Actor mob;
            // Returns when the actor is missing or its x lies within the viewport, from left to
            // left plus viewWidth inclusive. With left 100 and width 240, x 50 is cleared and x
            // 200 is kept.
            if ((mob = Actor.find(clientId, (byte) 1)) == null || mob.posX >= Config.viewport.left && mob.posX <= Config.viewport.left + GameConstants.viewWidth) {
                return;
            }
            // Actors outside the viewport lose their mp and their target.
            mob.mp = 0;
            mob.setTarget((Actor) null);
        } catch (Exception e) {
        }
    }

    public static void showStatusMessage(Packet packet) {
        try {
            short skillId = packet.reader().readShort();
            byte iconID = packet.reader().readByte();
            short hpValue = packet.reader().readShort();
            short mpValue = packet.reader().readShort();
            Buffer notifyBuffer;
            notifyBuffer = Buffer.NORMAL;
            // Equal or larger first values pick the ALERT buffer. For example, 100/100 is an alert
            // while 30/100 stays NORMAL.
            if (hpValue >= mpValue) {
                notifyBuffer = Buffer.ALERT;
            }
            // Posts only for icon 5, and only when skillId is below the length of the names table.
            if (iconID != 5 || skillId >= ItemEffect.names.length) {
                return;
            }
            Chat.post(new StringBuffer().append(Strings.prefixText).append(" ").append(ItemEffect.names[skillId]).append(": ").append(hpValue).append("/").append(mpValue).toString(), notifyBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void useItemOnChar(Packet packet) {
        try {
            short instr = packet.reader().readShort();
            byte instrId = packet.reader().readByte();
            short posX = packet.reader().readShort();
            short posY = packet.reader().readShort();

            Actor targetsubies;
            // Does nothing when the target actor is missing or dying. Otherwise the action runs at
            // the packet's position, using the target's own facing.
            if ((targetsubies = Actor.find(instr, instrId)) == null || targetsubies.isDying()) {
                return;
            }
            GameScreen.performAction((short) 56, 0, posX, posY, instr, instrId, (byte) targetsubies.facing, targetsubies);
        } catch (Exception e) {
        }
    }
}
