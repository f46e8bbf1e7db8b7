/*
 * Decodes incoming server messages into client state. Each handler reads fields from msg.stream()
 * in the fixed order the sender writes them, then updates characters, the player's item and skill
 * lists, chat, menus and trade or shop windows. Handlers share static state through
 * GameScreen.player, Player, GameClient and the UI singletons, so one handler may rebuild a list
 * that later handlers and windows read. Private readers turn one list row into a PlayerEntry and
 * are chosen by window type. Nearly every handler wraps its reads in a try block, so a short or
 * malformed message stops at the failing read without the exception propagating.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandler2 {
    /**
     * Source of localId values for items that are new to Player.skillList. It is post-incremented,
     * so with counter at 5 the item gets 5 and counter becomes 6. Past 32767 it wraps to -32768.
     */
    private static short counter;
    /**
     * Reads the character id and type, then head, body, a count of wearing slots, each slot's
     * optional equipment block and wearing id, and up to four trailing bay values. An unknown
     * character ends the handler before anything beyond id and type is read.
     */
    public final void updateCharWearing(Message msg) {
        try {
            short charId = msg.stream().readShort();
            byte charType = msg.stream().readByte();
            Character entity = Character.find(charId, charType);
            if (entity == null)
                return;
            String name = entity.name;
            new StringBuffer("update charwearing name=").append(name).toString();
            // Head is applied before body, and both setters get the raw ids from the stream.
            short head = msg.stream().readShort();
            entity.setHead(head);
            entity.setBody(msg.stream().readShort());
            // The count is a signed byte, so a value above 127 reads as negative and the array
            // allocation throws, which the outer catch swallows.
            byte count = msg.stream().readByte();
            // Every slot starts at -1. With count 3 the array is [-1, -1, -1] before the loop
            // overwrites each entry with the id read for it.
            short[] wearing = new short[count];
            int slot;
            for (slot = 0; slot < wearing.length; slot++)
                wearing[slot] = (short) -1;
            for (slot = 0; slot < count; slot++) {
                // equipment details are only sent along for the own player
                if (msg.stream().readByte() == 1 && entity == GameScreen.player) {
                    // The equipment block comes before the slot's wearing id, so it must be
                    // consumed first to keep the stream aligned. Entries are keyed by the slot
                    // number as a string, so slot 2 is stored under "2" and replaces whatever was
                    // there.
                    DataTable item = readEquipment(msg);
                    GameScreen.player.inventoryMap.put(new StringBuffer().append("").append(slot).toString(), item);
                    // A slot type of 1 also copies its equipId onto the player.
                    if (item.slotType == 1)
                        GameScreen.player.equipId = item.equipId;
                }
                wearing[slot] = msg.stream().readShort();
            }
            // Type 1 characters store the list through setWearingExtra; all others use setWearing.
            if (charType == 1)
                entity.setWearingExtra(wearing);
            else
                entity.setWearing(wearing);
            if (entity == GameScreen.player) {
                // When the menu screen is showing, each of its components is updated so it
                // reflects the new gear. The cast requires every component to be a Fonts.
                if (GameClient.currentScreen == GameClient.menuScreen) {
                    for (int index = 0; index < GameClient.menuScreen.components.size(); index++)
                        ((Fonts) GameClient.menuScreen.components.get(index)).update();
                }
                // This runs only for the own player, after the wearing list is applied.
                Window.visible = true;
                ScreenSwitcher.setDirty(false);
            }
            // missing trailing values default to -1
            short bay1;
            // Each bay has its own try. A message that ends after bay1 still yields bay1, and bays
            // 2 to 4 are set to -1.
            try {
                bay1 = msg.stream().readShort();
            } catch (Exception exception) {
                bay1 = (short) -1;
            }
            entity.setBay1(bay1);
            short bay2;
            try {
                bay2 = msg.stream().readShort();
            } catch (Exception exception) {
                bay2 = (short) -1;
            }
            entity.setBay2(bay2);
            short bay3;
            try {
                bay3 = msg.stream().readShort();
            } catch (Exception exception) {
                bay3 = (short) -1;
            }
            entity.setBay3(bay3);
            short bay4;
            try {
                bay4 = msg.stream().readShort();
            } catch (Exception exception) {
                bay4 = (short) -1;
            }
            entity.setBay4(bay4);
            new StringBuffer("charWearing name = ").append(entity.name).append(" bay : ").append(bay1).append(" ")
                    .append(bay2).append(" ").append(bay3).append(" ").append(bay4).toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a kind byte and a short length, followed by that many raw bytes, and hands them to the
     * data store under that kind. A length of zero or less leaves data null, so setItemData
     * receives null rather than an empty array.
     */
    public static void handleBinaryData(Message msg) {
        try {
            byte kind = msg.stream().readByte();
            short length = msg.stream().readShort();
            byte[] data = null;
            if (length > 0) {
                data = new byte[length];
                for (int i = 0; i < data.length; i++)
                    data[i] = msg.stream().readByte();
            }
            GameClient.dataStore.setItemData(kind, data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The action byte selects the change: 0 and 1 carry a full inventory item, 2 a quantity update
     * and 3 a removal. Actions outside 0 to 3 read nothing more.
     */
    public final void updateItemPlacement(Message msg) {
        try {
            byte action = msg.stream().readByte();
            if (action == 0 || action == 1) {
                Item item = readInventoryItem(msg);
                if (item == null)
                    return;
                // Action 0 only announces the item in chat; it never touches the skill list.
                if (action == 0) {
                    ChatMessage chat = new ChatMessage();
                    chat.setItem(item);
                    GameClient.addChat(chat);
                } else if (action == 1) {
                    // An item whose id already exists replaces it in place and inherits its
                    // localId, so slots that reference that localId keep pointing at the same
                    // entry. A new id gets the next counter value and is appended.
                    DataTable existing = Item.findById(item.itemId);
                    if (existing != null) {
                        item.localId = existing.localId;
                        Player.skillList.replaceAt(item, Player.skillList.indexOf(existing));
                    } else {
                        item.localId = counter++;
                        Player.skillList.add(item);
                    }
                    Player.skillList = DataTable.copy(Player.skillList);
                }
                if (action == 1) {
                    // A type-1 item with status 1 goes into the first empty slot of the current
                    // bar. The placed flag makes the loop skip any later empty slots, so only one
                    // slot is filled.
                    if (item.type == 1 && item.status == 1) {
                        boolean placed = false;
                        for (int slot = 0; slot < Player.skillSlots[0].length; slot++) {
                            if (!placed && Player.skillSlots[Player.currentBar][slot].skill == null) {
                                SkillAction skill = new SkillAction(item.itemId, (short) -1);
                                skill.localId = item.localId;
                                skill.templateId = item.templateId;
                                skill.secondary = item.type == 2;
                                Player.setSlotItem(slot, skill, (DataTable) null);
                                placed = true;
                            }
                        }
                    } else if (item.type == 1 && item.status > 1) {
                        ItemTemplate itemTemplate = Item.findTemplate(item.templateId);
                        ItemDrop itemDrop = null;
                        if (itemTemplate != null && itemTemplate.info != null)
                            itemDrop = new ItemDrop(itemTemplate.info, ItemStats.getWidth(itemTemplate.info.id),
                                    ItemStats.getHeight(itemTemplate.info.id));
                        GameScreen.showPrompt(Strings.dropWarning, GameScreen.player.posX, GameScreen.player.posY - GameScreen.player.offset, (byte) 2,
                                itemDrop, 0);
                    }
                    // Party skills are reloaded after every action-1 update, whichever branch ran.
                    Player.loadPartySkills();
                }
                // needsSync is recomputed, not simply kept. When it was set, it is cleared and set
                // again only if some listed item still has status -1 and either is not type 3 or
                // the current time is before Player.timeout. When it was clear, an incoming item
                // with status -1 sets it.
                if (Player.needsSync) {
                    Player.needsSync = false;
                    for (int index = 0; index < Player.skillList.size(); index++) {
                        Item listed = (Item) Player.skillList.get(index);
                        if (listed.status == -1 && (listed.type != 3 || TimeState.now < Player.timeout)) {
                            Player.needsSync = true;
                            break;
                        }
                    }
                } else if (item.status == -1)
                    Player.needsSync = true;
            }
            if (action == 2) {
                // The quantity short is read only when the item is found locally.
                Item item = Item.findById(msg.stream().readShort());
                if (item != null) {
                    short quantity = msg.stream().readShort();
                    item.quantity = quantity;
                }
            }
            if (action == 3) {
                // Every slot on every bar that references this item id is emptied before the item
                // leaves the list, and then party skills are reloaded.
                short itemId = msg.stream().readShort();
                Item item = Item.findById(itemId);
                for (int bar = 0; bar < Player.skillSlots.length; bar++) {
                    for (int slot = 0; slot < Player.skillSlots[bar].length; slot++) {
                        WorldCell edge = Player.skillSlots[bar][slot];
                        if (edge.skill != null && edge.skill.itemId == itemId)
                            edge.skill = null;
                    }
                }
                Player.skillList.remove(item);
                Player.loadPartySkills();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Keeps Player.playerList in step with the server. Action 0 shows an invite prompt, 1 removes
     * an entry by key, 2 replaces the whole list and refreshes the UI, and 3 appends one entry.
     */
    public final void updateWindowItems(Message msg) {
        try {
            byte action = msg.stream().readByte();
            if (action == 0) {
                short entryId = msg.stream().readShort();
                String text = msg.stream().readUTF();
                PlayerEntry.show(entryId, (byte) 0, text, Strings.inviteTitle, 0,
                        0);
            } else if (action == 1) {
                int key = msg.stream().readInt();
                // Only the first entry with a matching key is removed, and the return ends the
                // handler at once. No match leaves the list unchanged.
                for (int index = 0; index < Player.playerList.size(); index++) {
                    PlayerEntry entry = (PlayerEntry) Player.playerList.get(index);
                    if (entry.key == key) {
                        Player.playerList.remove(entry);
                        return;
                    }
                }
            } else if (action == 2) {
                ElementList list = new ElementList();
                // Rows that come back null are dropped, so the new list may hold fewer entries
                // than count.
                byte count = msg.stream().readByte();
                for (int index = 0; index < count; index++) {
                    PlayerEntry entry = readCharEntry(msg);
                    if (entry != null)
                        list.add(entry);
                }
                Player.playerList = list;
                // The UI is pointed at the new list and refreshed before it is opened.
                UiManager.dirty = true;
                UiManager.ui().list = Player.playerList;
                UiManager.ui().refresh();
                // skipOpen suppresses opening for exactly one list update, because it is cleared
                // afterwards whether or not it was set.
                if (!UiFlags.skipOpen)
                    UiManager.ui().open(GameClient.session);
                UiFlags.skipOpen = false;
            } else if (action == 3) {
                PlayerEntry entry = readCharEntry(msg);
                if (entry != null)
                    Player.playerList.add(entry);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the window type, title, option and a row count, parses each row with the reader that
     * matches the window type, and opens a trade, party or shop window over the resulting list.
     */
    public final void handleTradeOpen(Message msg) {
        try {
            byte windowType = msg.stream().readByte();
            String title = msg.stream().readUTF();
            byte option = msg.stream().readByte();
            ElementList list = new ElementList();
            byte count = msg.stream().readByte();
            for (int index = 0; index < count; index++) {
                PlayerEntry entry = null;
                // ShopWindow.accepts is checked first, so it decides the row format before the
                // type-9 test. Any other type falls back to readCharEntry.
                if (ShopWindow.accepts(windowType))
                    entry = readSimpleEntry(msg);
                else if (windowType == 9)
                    entry = readCharEntryWithEquip(msg);
                else
                    entry = readCharEntry(msg);
                if (entry != null)
                    list.add(entry);
            }
            // Type 2 opens a TradeWindow and type 9 a PartyWindow. Every other type opens a
            // ShopWindow, including types parsed with readCharEntry. Trade and shop windows are
            // set inactive right after opening; the party window is not.
            if (windowType == 2) {
                TradeWindow.current = new TradeWindow(windowType, list, title, option);
                TradeWindow.current.open(GameClient.session);
                TradeWindow.current.active = false;
            } else if (windowType == 9) {
                PartyWindow.current = new PartyWindow(list, (byte) 0, (byte) 0);
                PartyWindow.current.open(GameClient.session);
            } else {
                ShopWindow.current = new ShopWindow(windowType, list, title, option);
                ShopWindow.current.open(GameClient.session);
                ShopWindow.current.active = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads an int key, name, level, job, sex, face, a kind byte, info text and count. The entry
     * exists once the key is read, so a failure on a later field returns a partly filled entry
     * instead of null. Only a failure on the key itself yields null.
     */
    private static PlayerEntry readCharEntry(Message msg) {
        PlayerEntry entry = null;
        try {
            int key = msg.stream().readInt();
            entry = new PlayerEntry(key);
            String name = msg.stream().readUTF();
            entry.name = name;
            // Marks the row as the own player when its name equals the player's name exactly.
            if (entry.name.compareTo(GameScreen.player.name) == 0)
                entry.isSelf = true;
            entry.level = msg.stream().readShort();
            entry.job = msg.stream().readShort();
            entry.sex = msg.stream().readShort();
            entry.face = msg.stream().readShort();
            entry.kind = msg.stream().readByte();
            entry.info = msg.stream().readUTF();
            entry.count = msg.stream().readShort();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return entry;
    }

    /**
     * Uses the same key, name and self check as readCharEntry, then builds a new Character from
     * the appearance parts. An int count and an int price follow and are set on that character.
     */
    private static PlayerEntry readCharEntryWithEquip(Message msg) {
        PlayerEntry entry = null;
        try {
            int key = msg.stream().readInt();
            entry = new PlayerEntry(key);
            String name = msg.stream().readUTF();
            entry.name = name;
            if (entry.name.compareTo(GameScreen.player.name) == 0)
                entry.isSelf = true;
            short head = msg.stream().readShort();
            short body = msg.stream().readShort();
            short part3 = msg.stream().readShort();
            short part4 = msg.stream().readShort();
            short part5;
            short part6;
            part6 = part5 = msg.stream().readShort();
            entry.character = new Character();
            entry.character.setHead(head);
            entry.character.setBody(body);
            entry.character.part3 = part3;
            entry.character.part4 = part4;
            entry.character.part5 = part5;
            entry.character.part6 = part6;
            entry.character.count = msg.stream().readInt();
            entry.character.price = msg.stream().readInt();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return entry;
    }

    /**
     * Shop rows use a short key rather than an int. The name passes through GameMidlet.decodeText,
     * while info is kept as read. Like the other readers, this one may return a partly filled
     * entry.
     */
    private static PlayerEntry readSimpleEntry(Message msg) {
        PlayerEntry entry = null;
        try {
            short key = msg.stream().readShort();
            entry = new PlayerEntry(key);
            String name = GameMidlet.decodeText(msg.stream().readUTF());
            entry.name = name;
            entry.info = msg.stream().readUTF();
            entry.id = msg.stream().readShort();
            entry.count = msg.stream().readShort();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return entry;
    }

    /**
     * Builds a chat line from a kind byte, decoded text and a type byte. Kind 0 colors it by
     * channel, kind 1 by type, and any other kind leaves the color null. Every failure is silently
     * ignored.
     */
    public static void handleServerInfo(Message msg) {
        try {
            byte kind = msg.stream().readByte();
            String text = msg.stream().readUTF();
            text = GameMidlet.decodeText(text);
            byte type = msg.stream().readByte();
            ChatMessage2 chat = new ChatMessage2(text, kind);
            MessageColor color = null;
            if (kind == 0)
                color = PacketHandler2.colorForChannel(type);
            if (kind == 1)
                color = PacketHandler2.colorForType(type);
            chat.setColor(color);
            try {
                // The trailing channel short is optional. If the message ends early, the chat
                // keeps its default channel and is still added.
                short order = msg.stream().readShort();
                chat.channel = order;
            } catch (Exception exception) {
            }
            Settings.addMessage(chat);
            new StringBuffer("vao day info server info=").append(text).toString();
        } catch (Exception exception) {
        }
    }

    /**
     * Reads a fixed sequence of version shorts. For each data set, it either requests a fresh copy
     * with the given code when the version differs from the cached one in Hud, or loads the cached
     * file. The order of reads must match the sender exactly, because each value is identified
     * only by its position.
     */
    public static void handleDataVersions(Message msg) {
        try {
            short version = msg.stream().readShort();
            short potionVersion = msg.stream().readShort();
            // While the client is busy, the monster and potion checks are skipped and
            // NetworkFlags.pending is set instead. Both versions have already been read, so the
            // later reads stay aligned.
            if (!GameClient.busy) {
                if (version != Hud.monVersion)
                    Hud.instance().requestData((byte) 15);
                else
                    MonsterLoader.load(CacheWriter.path("dataMon"), false);
                if (potionVersion != Hud.potionVersion)
                    Hud.instance().requestData((byte) 28);
                else {
                    String fileName = "dataPotion";
                    ItemInfo.load(CacheWriter.path(fileName), false, (byte) 4);
                }
            } else
                NetworkFlags.pending = true;
            // The attribute version is checked whether or not the client is busy.
            version = msg.stream().readShort();
            if (version != Hud.attriVersion)
                Hud.instance().requestData((byte) 2);
            else {
                String fileName = "dataAttri";
                DataTable.load(CacheWriter.path(fileName), false);
            }
            // Both reads advance the stream, and only the second value is compared against
            // mapVersion.
            version = msg.stream().readShort();
            version = msg.stream().readShort();
            if (version != Hud.mapVersion)
                Hud.instance().requestData((byte) 6);
            else
                Config.load(CacheWriter.path("dataNameMap"), false);
            version = msg.stream().readShort();
            if (version != Hud.potionQuestVersion)
                Hud.instance().requestData((byte) 7);
            else
                PotionQuestData.load(CacheWriter.path("dataNamePotionquest"),
                        false);
            // Both reads advance the stream, and only the second value is compared against
            // imageVersion.
            version = msg.stream().readShort();
            version = msg.stream().readShort();
            // No image data is requested here. A changed version clears the image cache unless the
            // stored version is -1, and the new version is then stored in Hud and written to the
            // cache.
            if (version != Hud.imageVersion) {
                if (Hud.imageVersion != -1)
                    GameMidlet.clearImageCache();
                Hud.imageVersion = version;
                CacheWriter.write(version, "VerdataImageSave");
            }
            version = msg.stream().readShort();
            if (version != Hud.upgradeVersion)
                Hud.instance().requestData((byte) 12);
            else
                UpgradeSaveData.load(CacheWriter.path("dataUpgradeSave"), false);
            version = msg.stream().readShort();
            if (version != Hud.potionClanVersion)
                Hud.instance().requestData((byte) 29);
            else {
                String fileName = "dataPotionClan";
                ItemInfo.load(CacheWriter.path(fileName), false, (byte) 8);
            }
            // Once all versions are handled, the sync is marked done and the screen refreshed. A
            // login screen then reconnects with the typed username and password, and a lobby
            // screen shows the redirect dialog.
            SyncState.done = true;
            GameClient.refreshScreen();
            if (GameClient.currentScreen == GameClient.loginScreen)
                GameClient.loginScreen.connect(false, (byte) 0,
                        GameClient.loginScreen.usernameField.value(),
                        GameClient.loginScreen.passwordField.value());
            else if (GameClient.currentScreen == GameClient.lobbyScreen)
                RedirectDialog.setVisible(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a menu type, an optional level, title, text and a list of options, then shows them in
     * the form that the type selects.
     */
    public static void handleMenuDialog(Message msg) {
        try {
            byte menuType = msg.stream().readByte();
            // Only type 21 carries a level short, and every other type keeps -1.
            // GameScreen.ignoreLevel forces -1 even when a level was read.
            short level = -1;
            if (menuType == 21)
                level = msg.stream().readShort();
            if (GameScreen.ignoreLevel)
                level = (short) -1;
            String title = msg.stream().readUTF();
            String text = msg.stream().readUTF();
            byte count = msg.stream().readByte();
            MenuOption[] arr = new MenuOption[count];
            for (int index = 0; index < count; index++) {
                byte optionType = msg.stream().readByte();
                String label = msg.stream().readUTF();
                short actionId = msg.stream().readShort();
                int value = msg.stream().readInt();
                byte style = msg.stream().readByte();
                // Each option's id is its position in the list. The two zero arguments stand where
                // types 23 and 24 pass the player's coordinates, and the int value is set after
                // construction.
                arr[index] = new MenuOption((short) index, optionType, label, 0, 0, actionId, style);
                arr[index].value = value;
            }
            MenuWindow menu = new MenuWindow();
            // Types 23 and 24 wrap the options as children of one root option at the player's
            // position and open it through GameScreen.openMenu. They differ only in the action id
            // they pass, 325 or 326.
            if (menuType == 23) {
                MenuOption opt = new MenuOption((short) -1, (byte) 4,
                        Strings.shopRequest, GameScreen.player.posX,
                        GameScreen.player.posY, (short) 325, (byte) 4);
                opt.children = arr;
                GameScreen.openMenu(opt);
            } else if (menuType == 24) {
                MenuOption opt = new MenuOption((short) -1, (byte) 4,
                        Strings.shopRequest, GameScreen.player.posX,
                        GameScreen.player.posY, (short) 326, (byte) 4);
                opt.children = arr;
                GameScreen.openMenu(opt);
            } else if (menuType == 22) {
                menu.setupWithOwner(menuType, title, text, arr, level,
                        GameScreen.player);
                GameClient.menuWindow = menu;
            } else {
                menu.setup(menuType, title, text, arr, level);
                GameClient.showWindow(menu);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only action 0 is handled. A trailing flag byte is read only when bytes remain and defaults
     * to 0, so the message works with or without it.
     */
    public static void handleSystemMessage(Message msg) {
        try {
            byte action = msg.stream().readByte();
            if (action != 0)
                return;
            short entryId = msg.stream().readShort();
            String text = msg.stream().readUTF();
            short value = msg.stream().readShort();
            byte flag = (byte) 0;
            if (msg.stream().available() > 0)
                flag = msg.stream().readByte();
            PlayerEntry.show(entryId, (byte) 3, text, Strings.systemTitle, value, flag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the header of an appearance change, may apply an effect to its source, and attaches
     * the appearance to each target found. Head, body and leg are completed only when the trailing
     * marker byte is 3.
     */
    public static void handleCharAppearance(Message msg) {
        try {
            byte mode = msg.stream().readByte();
            short appearanceId = msg.stream().readShort();
            short sourceId = msg.stream().readShort();
            byte sourceType = msg.stream().readByte();
            short level = msg.stream().readShort();
            short effectValue = msg.stream().readShort();
            int codeValue = msg.stream().readInt();
            byte targetType = msg.stream().readByte();
            byte targetCount = msg.stream().readByte();
            // Mode 1 applies effectValue to the source, but never to the own player.
            if (mode == 1) {
                Character source = Character.find(sourceId, sourceType);
                if (source != null && source != GameScreen.player)
                    source.applyEffect((byte) 1, effectValue,
                            (short) 0);
            }
            CharAppearance appearance = new CharAppearance(appearanceId);
            appearance.setCode(codeValue);
            appearance.level = level;
            ElementList list = new ElementList();
            for (int index = 0; index < targetCount; index++) {
                // Each target id is read with the shared targetType, and unknown ids are left out
                // of the list.
                Character target = Character.find(msg.stream().readShort(), targetType);
                if (target != null) {
                    list.add(target);
                    if (target == GameScreen.player) {
                        // Only the own player's entry carries an effect list, which fills
                        // appearance.items with type and amount pairs.
                        byte effectCount = msg.stream().readByte();
                        for (int effectIndex = 0; effectIndex < effectCount; effectIndex++) {
                            byte effectType = msg.stream().readByte();
                            short effectAmount = msg.stream().readShort();
                            ItemEffect effect = new ItemEffect(effectType, effectAmount);
                            appearance.items.add(effect);
                        }
                    }
                    // Code 2057 also sets part 3 of each target from the appearance flag.
                    if (appearance.code == 2057)
                        target
                                .setPart((short) 3, appearance.flag);
                    target.setAppearance(appearance);
                }
            }
            // Without marker 3, the appearance is never marked ready and the targets are not
            // refreshed.
            if (msg.stream().readByte() != 3)
                return;
            short head = msg.stream().readShort();
            short leg;
            short body = leg = msg.stream().readShort();
            appearance.ready = true;
            appearance.head = head;
            appearance.body = body;
            appearance.leg = leg;
            new StringBuffer("head=").append(head).append("  body=").append(body).append("  leg=").append(leg).toString();
            // Each collected target is refreshed only after ready and the parts are set on the
            // shared appearance.
            for (int index = 0; index < list.size(); index++) {
                ((Character) list.get(index)).refresh();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resets map loading, the scene id and other players before reading the player's map index,
     * position, hp and mp, then the network mode and server id. The stage byte is read early but
     * applied last, after every field is stored.
     */
    public static void handleMyStats(Message msg) {
        try {
            NetworkFlags.phase = 0;
            GameClient.mapLoader.reset();
            GameClient.scene.currentId = GameClient.scene.homeId;
            GameScreen.clearPlayers();
            GameClient.mapLoader.mapIndex = msg.stream().readByte();
            byte stage = msg.stream().readByte();
            GameScreen.player.pendingTarget = null;
            GameScreen.player.posX = msg.stream().readShort();
            GameScreen.player.posY = msg.stream().readShort();
            GameScreen.player.hp = msg.stream().readInt();
            GameScreen.player.maxHp = msg.stream().readInt();
            GameScreen.player.mp = msg.stream().readInt();
            GameScreen.player.maxMp = msg.stream().readInt();
            NetworkFlags.mode = msg.stream().readByte();
            NetworkFlags.serverId = msg.stream().readShort();
            NetworkFlags.ready = true;
            GameClient.session.setStage(stage);
        } catch (Exception exception) {
        }
    }

    /**
     * Replaces the equipIds of the type-0 character with this id with an array of count shorts
     * read in order. Failures are ignored silently.
     */
    public static void handleCharSkillSlots(Message msg) {
        try {
            short charId = msg.stream().readShort();
            byte count = msg.stream().readByte();
            Character entity = Character.find(charId, (byte) 0);
            entity.equipIds = new short[count];
            for (int index = 0; index < count; index++)
                entity.equipIds[index] = msg.stream().readShort();
        } catch (Exception exception) {
        }
    }

    /**
     * Copies count bytes into an array and queues them as a DataPacket, with 0 as the second
     * setData argument.
     */
    public static void handleShopData(Message msg) {
        try {
            byte count = msg.stream().readByte();
            byte[] arr = new byte[count];
            for (int index = 0; index < count; index++)
                arr[index] = msg.stream().readByte();
            DataPacket packet = new DataPacket();
            packet.setData(arr, (byte) 0);
            GameClient.enqueue(packet);
        } catch (Exception exception) {
        }
    }

    /**
     * Only action 0 is handled. The login screen goes back to step 0 and is reset before the
     * server text is shown.
     */
    public static void handleLoginError(Message msg) {
        try {
            byte action = msg.stream().readByte();
            if (action != 0)
                return;

            String text = msg.stream().readUTF();
            GameClient.loginScreen.step = 0;
            GameClient.loginScreen.reset();
            GameClient.showMessage(text);
        } catch (Exception exception) {
        }
    }

    /**
     * Every character in Camera.characters whose id matches reads a time type, plus an int limit
     * when the type is non-zero. Type 0 sets the limit to 0.
     */
    public static void handleCharExpiry(Message msg) {
        try {
            short sid = msg.stream().readShort();
            for (int index = 0; index < Camera.characters.size(); index++) {
                Character entity = (Character) Camera.characters.get(index);
                if (entity.id == sid) {
                    entity.timeType = msg.stream().readByte();
                    if (entity.timeType != 0)
                        entity.timeLimit = msg.stream().readInt();
                    else
                        entity.timeLimit = 0L;
                }
            }
        } catch (Exception exception) {
        }
    }

    public static void handleCharDetach(Message msg) {
        try {
            short charId = msg.stream().readShort();
            Character entity = Character.find(charId, (byte) 1);
            if (entity == null)
                return;
            // only characters outside the visible range are detached
            if (entity.posX < MapView.visibleRange.min
                    || entity.posX > MapView.visibleRange.min
                            + Config2.viewRange) {
                // Setting maxHp to 0 and clearing the owner is what detaches the character. With
                // min 100 and viewRange 200, x 50 or 350 is detached, while anything from 100 to
                // 300 is left unchanged.
                entity.maxHp = 0;
                entity.setOwner((Character) null);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads the stat index, alert type, current and maximum. Current at or above maximum picks the
     * full color, so 10/10 is full and 7/10 is normal. Only alert type 5 with an index inside
     * StatNames.names adds a line built from the title, stat name and current/maximum.
     */
    public static void handleStatAlert(Message msg) {
        try {
            short statIndex = msg.stream().readShort();
            byte alertType = msg.stream().readByte();
            short current = msg.stream().readShort();
            short maximum = msg.stream().readShort();
            MessageColor color = MessageColor.normal;
            if (current >= maximum)
                color = MessageColor.full;
            if (alertType == 5
                    && statIndex < StatNames.names.length)
                Settings.addText(new StringBuffer().append(Strings.statAlertTitle).append(" ").append(StatNames.names[statIndex]).append(": ").append(current).append("/").append(maximum)
                        .toString(), color);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the character id, type, x and y, and triggers action 56 with them for a living
     * character found by id and type. Missing or dead characters are ignored.
     */
    public static void handleCharEffect(Message msg) {
        try {
            short charId = msg.stream().readShort();
            byte charType = msg.stream().readByte();
            short x = msg.stream().readShort();
            short y = msg.stream().readShort();
            Character entity = Character.find(charId, charType);
            if (entity == null || entity.isDead())
                return;
            GameScreen.triggerAction((short) 56, 0, x,
                    y, charId, charType,
                    (byte) entity.kind, entity);
        } catch (Exception exception) {
        }
    }

}
