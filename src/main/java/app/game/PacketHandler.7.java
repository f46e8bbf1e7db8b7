/*
 * Decodes server messages read from a NetMessage stream and applies them to client state:
 * character equipment and looks, inventory units and quick slots, friend and dialog lists,
 * notices, data-version checks, map resets and attack or effect events. Each handler reads its
 * fields in a fixed wire order and then writes into shared static state held by GameScreen,
 * Player, GameClient, Camera and Flags, so the read order must match the server byte for byte. The
 * private readers readCharEntry, readCharEntryWithStats and readNpcEntry each decode one list
 * entry and are shared by handleChatList and handleEntityList. Each handler catches any exception,
 * so a short or malformed message stops processing either silently or after printing a stack
 * trace.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

/**
 * The only field is the static slot counter; all other state lives in static fields of other
 * classes.
 */
public final class PacketHandler extends AbstractHandler {
    /**
     * Slot id given to a unit that is not yet in Player.skillList; it starts at 0 and only
     * increases, and after 32767 it wraps to -32768.
     */
    private static short nextSlotId;

    public final void updateCharWearing(NetMessage msg) {
        try {
            short charId = msg.stream().readShort();
            byte charType = msg.stream().readByte();
            GameCharacter character;
            // An unknown character ends the handler, and the rest of the packet is left unread.
            if ((character = GameCharacter.findCharacter((int) charId, charType)) == null) {
                return;
            }

            String name = character.name;
            (new StringBuffer("update charwearing name=")).append(name).toString();
            short weapon = msg.stream().readShort();
            character.setWeapon(weapon);
            character.setShield(msg.stream().readShort());
            byte count;
            // The part count byte sizes the array; a negative count throws, and the outer catch
            // ends the handler.
            short[] parts = new short[count = msg.stream().readByte()];

            int i;
            // -1 marks a part slot with no item.
            for (i = 0; i < parts.length; ++i) {
                parts[i] = -1;
            }

            for (i = 0; i < count; ++i) {
                // Each part is prefixed by a flag byte; an equipment entry follows it and is read
                // only when the flag is 1 and the character is the local player.
                if (msg.stream().readByte() == 1 && character == GameScreen.localPlayer) {
                    Actor entry = readEquipmentEntry(msg);
                    // The key is the part index as a string, so part 2 is stored under "2" and
                    // replaces any earlier entry at that index.
                    GameScreen.localPlayer.wearingItems.put((new StringBuffer()).append("").append(i).toString(), entry);
                    // When several entries have typeFlag 1, the last one read sets wearingValue.
                    if (entry.typeFlag == 1) {
                        GameScreen.localPlayer.wearingValue = entry.itemValue;
                    }
                }

                // The part id comes after the optional equipment entry.
                parts[i] = msg.stream().readShort();
            }

            // Character type 1 takes the list as an outfit; any other type takes it as equipment.
            if (charType == 1) {
                character.setOutfit(parts);
            } else {
                character.setEquips(parts);
            }

            // Only the local player's change refreshes the open skill tables, marks dialogs
            // updated and refreshes the router.
            if (character == GameScreen.localPlayer) {
                if (GameClient.currentScreen == GameClient.skillScreen) {
                    for (i = 0; i < GameClient.skillScreen.items.size(); ++i) {
                        ((SkillTable) GameClient.skillScreen.items.get(i)).refresh();
                    }
                }

                Dialog.updated = true;
                ScreenRouter.refresh(false);
            }

            // the trailing fields are optional in the packet
            short helm;
            // Each trailing short has its own try, so a missing field becomes -1 instead of
            // aborting; if the stream ends after the helm, the armor, boots and accessory all fall
            // back to -1.
            try {
                helm = msg.stream().readShort();
            } catch (Exception e) {
                helm = -1;
            }

            character.setHelm(helm);

            short armor;
            try {
                armor = msg.stream().readShort();
            } catch (Exception e) {
                armor = -1;
            }

            character.setArmor(armor);

            short boots;
            try {
                boots = msg.stream().readShort();
            } catch (Exception e) {
                boots = -1;
            }

            character.setBoots(boots);

            short accessory;
            try {
                accessory = msg.stream().readShort();
            } catch (Exception e) {
                accessory = -1;
            }

            character.setAccessory(accessory);
            (new StringBuffer("charWearing name = ")).append(character.name).append(" bay : ").append(helm).append(" ").append(armor).append(" ").append(boots).append(" ").append(accessory).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a status byte, a short length and then that many bytes; a length of zero or less
     * leaves data null before it is passed to setStatus.
     */
    public static void handleRawBytes(NetMessage msg) {
        try {
            byte status = msg.stream().readByte();
            short length = msg.stream().readShort();
            byte[] data = null;
            if (length > 0) {
                data = new byte[length];

                // Bytes are read one at a time, so a stream that ends early throws and setStatus
                // is never called.
                for (int i = 0; i < data.length; ++i) {
                    data[i] = msg.stream().readByte();
                }
            }

            GameClient.statusScreen.setStatus(status, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type byte picks the action: 0 shows a unit in a chat dialog, 1 inserts or replaces a
     * unit in Player.skillList, 2 updates a unit's progress and 3 removes a unit. Types 0 and 1
     * share readUnit and the isShowing update.
     */
    public final void handleMapObjectUpdate(NetMessage msg) {
        try {
            byte type;
            if ((type = msg.stream().readByte()) == 0 || type == 1) {
                Unit unit;
                // A unit that cannot be decoded ends the handler before any list or slot changes.
                if ((unit = readUnit(msg)) == null) {
                    return;
                }

                if (type == 0) {
                    ChatMessage dialog;
                    (dialog = new ChatMessage()).setUnit(unit);
                    GameClient.showDialog(dialog);
                } else if (type == 1) {
                    Actor existing;
                    // A unit whose id is already listed keeps the old slot id and replaces the old
                    // entry at the same index; a new id gets the next counter value and is
                    // appended.
                    if ((existing = Unit.findUnit(unit.id)) != null) {
                        unit.slotId = existing.slotId;
                        Player.skillList.set(unit, Player.skillList.indexOf(existing));
                    } else {
                        unit.slotId = nextSlotId++;
                        Player.skillList.add(unit);
                    }

                    // The compacted list replaces Player.skillList, so any code still holding the
                    // old list reference does not see later changes.
                    Player.skillList = Actor.compact(Player.skillList);
                }

                if (type == 1) {
                    // For kind 1, an amount of exactly 1 places the unit in the first empty quick
                    // slot, and an amount above 1 shows a drop message instead.
                    if (unit.kind == 1) {
                        if (unit.amount == 1) {
                            // put the new unit into the first free quick slot
                            boolean placed = false;

                            // The bound uses the length of bar 0 while the check reads the active
                            // bar, so all bars are taken to be as long as the first; the placed
                            // flag stops the loop after one slot.
                            for (int slot = 0; slot < Player.skillBars[0].length && !placed; ++slot) {
                                if (Player.skillBars[Player.skillBarIndex][slot].action == null) {
                                    Action action;
                                    (action = new Action(unit.id, (short) -1)).slotId = unit.slotId;
                                    action.itemId = unit.itemId;
                                    action.typeFlag = unit.kind == 2;
                                    // The new action is written to the slot with no actor
                                    // attached.
                                    Player.assignSlot(slot, action, (Actor) null);
                                    placed = true;
                                }
                            }
                        } else if (unit.amount > 1) {
                            // Item info for the message is built only when the data and its item
                            // are both found; otherwise the message is shown without it.
                            DataWrapper data = Unit.findData(unit.itemId);
                            ItemInfo info = null;
                            if (data != null && data.item != null) {
                                info = new ItemInfo(data.item, ItemMetrics.widthOf(data.item.id), ItemMetrics.heightOf(data.item.id));
                            }

                            // The y position is mapY minus the player's height, which puts the
                            // message above the player sprite.
                            GameScreen.showMessage(Strings.dropItemMessage, GameScreen.localPlayer.mapX, GameScreen.localPlayer.mapY - GameScreen.localPlayer.height, (byte) 2, info, 0);
                        }
                    }

                    // The quick-slot refresh runs after every type 1 update, whether or not a slot
                    // was assigned.
                    Player.refreshQuickSlots();
                }

                // If the flag is already set, it is recomputed over the whole list and stays true
                // only while some unit has amount -1 and is either not kind 3 or has TimeState.now
                // before Player.respawnTime; if the flag is clear, only this unit's amount of -1
                // can set it.
                if (Player.isShowing) {
                    Player.isShowing = false;

                    for (int i = 0; i < Player.skillList.size(); ++i) {
                        Unit listed;
                        if ((listed = (Unit) Player.skillList.get(i)).amount == -1 && (listed.kind != 3 || TimeState.now < Player.respawnTime)) {
                            Player.isShowing = true;
                            break;
                        }
                    }
                } else if (unit.amount == -1) {
                    Player.isShowing = true;
                }
            }

            Unit progressUnit;
            // Type 2 carries a unit id and a progress short; the progress is read only when the
            // unit is found.
            if (type == 2 && (progressUnit = Unit.findUnit(msg.stream().readShort())) != null) {
                progressUnit.progress = msg.stream().readShort();
            }

            // From here on only type 3 has work to do.
            if (type != 3) {
                return;
            }

            short removedId;
            // The id is kept separately because quick slots match on the action's unitId, not on
            // the Unit object.
            Unit removed = Unit.findUnit(removedId = msg.stream().readShort());

            // Every slot on every bar that points to the removed id is cleared, so no quick slot
            // keeps a removed unit.
            for (int bar = 0; bar < Player.skillBars.length; ++bar) {
                for (int slot = 0; slot < Player.skillBars[bar].length; ++slot) {
                    InventorySlot quickSlot;
                    if ((quickSlot = Player.skillBars[bar][slot]).action != null && quickSlot.action.unitId == removedId) {
                        quickSlot.action = null;
                    }
                }
            }

            // The unit is removed from the list after its slots are cleared, and the slots are
            // then refreshed.
            Player.skillList.remove(removed);
            Player.refreshQuickSlots();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type byte picks the action: 0 shows a message, 1 removes a friend by id, 2 replaces the
     * whole friend list and 3 appends one entry.
     */
    public final void handleChatList(NetMessage msg) {
        try {
            byte type;
            ListEntry entry;
            if ((type = msg.stream().readByte()) == 0) {
                short messageId = msg.stream().readShort();
                String text = msg.stream().readUTF();
                ListEntry.showMessage(messageId, (byte) 0, text, Strings.messageTitle0, 0, 0);
                return;
            }

            if (type == 1) {
                int entryId = msg.stream().readInt();

                // Only the first entry with a matching id is removed, and the loop returns at
                // once.
                for (int i = 0; i < Player.friendList.size(); ++i) {
                    if ((entry = (ListEntry) Player.friendList.get(i)).entryId == entryId) {
                        Player.friendList.remove(entry);
                        return;
                    }
                }

                return;
            }

            if (type == 2) {
                EntityList entries = new EntityList();
                byte count = msg.stream().readByte();

                // Entries that fail to decode come back null and are dropped, so the new list can
                // be shorter than the count.
                for (int i = 0; i < count; ++i) {
                    if ((entry = readCharEntry(msg)) != null) {
                        entries.add(entry);
                    }
                }

                // The screen is given the same list object that Player.friendList holds, so later
                // type 1 and type 3 updates change what the screen shows.
                Player.friendList = entries;
                FriendListScreen.friendsLoaded = true;
                FriendListScreen.instance().entries = Player.friendList;
                FriendListScreen.instance().refresh();
                // skipNext suppresses showing the screen once and is always cleared afterwards, so
                // only one list load stays hidden.
                if (!Toggles.skipNext) {
                    FriendListScreen.instance().show(GameClient.display);
                }

                Toggles.skipNext = false;
                return;
            }

            // Type 3 appends one decoded entry; any other type, or an entry that fails to decode,
            // is ignored.
            if (type != 3 || (entry = readCharEntry(msg)) == null) {
                return;
            }

            Player.friendList.add(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list type picks how each entry is read: dialog types use readNpcEntry, type 9 uses
     * readCharEntryWithStats and the rest use readCharEntry. The same type later picks
     * NoticeDialog for 2, SystemDialog for 9 and DialogScreen otherwise.
     */
    public final void handleEntityList(NetMessage msg) {
        try {
            byte type = msg.stream().readByte();
            String title = msg.stream().readUTF();
            byte mode = msg.stream().readByte();
            EntityList entries = new EntityList();
            byte count = msg.stream().readByte();

            ListEntry entry;
            for (int i = 0; i < count; ++i) {
                if (DialogScreen.isDialogType(type)) {
                    entry = readNpcEntry(msg);
                } else if (type == 9) {
                    entry = readCharEntryWithStats(msg);
                } else {
                    entry = readCharEntry(msg);
                }

                if (entry != null) {
                    entries.add(entry);
                }
            }

            // Each dialog is stored in its class's current field before show is called; autoClose
            // is switched off only after the notice and dialog screens are shown.
            if (type == 2) {
                (NoticeDialog.current = new NoticeDialog(type, entries, title, mode)).show(GameClient.display);
                NoticeDialog.current.autoClose = false;
            } else if (type == 9) {
                (SystemDialog.current = new SystemDialog(entries, (byte) 0, (byte) 0)).show(GameClient.display);
            } else {
                (DialogScreen.current = new DialogScreen(type, entries, title, mode)).show(GameClient.display);
                DialogScreen.current.autoClose = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads an int id, name, level, rank, score, power, kind byte, text and extra short. If a read
     * fails, the partly filled entry is still returned, and only a failure on the first read
     * yields null.
     */
    private static ListEntry readCharEntry(NetMessage msg) {
        ListEntry entry = null;

        try {
            int entryId = msg.stream().readInt();
            entry = new ListEntry(entryId);
            entry.name = msg.stream().readUTF();
            // compareTo equals 0 only on an exact, case-sensitive name match with the local
            // player.
            if (entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
                entry.isSelf = true;
            }

            entry.level = msg.stream().readShort();
            entry.rank = msg.stream().readShort();
            entry.score = msg.stream().readShort();
            entry.power = msg.stream().readShort();
            entry.kind = msg.stream().readByte();
            entry.text = msg.stream().readUTF();
            entry.extra = msg.stream().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Reads an int id and name, then five part shorts and two ints into a new GameCharacter
     * attached to the entry; a failed read returns whatever was filled so far.
     */
    private static ListEntry readCharEntryWithStats(NetMessage msg) {
        ListEntry entry = null;

        try {
            int entryId = msg.stream().readInt();
            entry = new ListEntry(entryId);
            entry.name = msg.stream().readUTF();
            if (entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
                entry.isSelf = true;
            }

            short weapon = msg.stream().readShort();
            short shield = msg.stream().readShort();
            short partE = msg.stream().readShort();
            short partD = msg.stream().readShort();
            // The fifth part value is written to both partF and partG.
            short lastPart = msg.stream().readShort();
            entry.actor = new GameCharacter();
            entry.actor.setWeapon(weapon);
            entry.actor.setShield(shield);
            entry.actor.partE = partE;
            entry.actor.partD = partD;
            entry.actor.partF = lastPart;
            entry.actor.partG = lastPart;
            // The experience value is read before the gold value.
            entry.actor.expValue = msg.stream().readInt();
            entry.actor.goldValue = msg.stream().readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * NPC entries use a short id rather than the int id of character entries, and the name is
     * passed through formatText before it is stored.
     */
    private static ListEntry readNpcEntry(NetMessage msg) {
        ListEntry entry = null;

        try {
            short entryId = msg.stream().readShort();
            entry = new ListEntry(entryId);
            String name = GameMidlet.formatText(msg.stream().readUTF());
            entry.name = name;
            entry.text = msg.stream().readUTF();
            entry.value = msg.stream().readShort();
            entry.extra = msg.stream().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Reads a color mode byte, the text and a color id; mode 0 looks up the color with findColor,
     * mode 1 with findColorIndex, and any other mode leaves the color null.
     */
    public static void handleServerInfo(NetMessage msg) {
        try {
            byte colorMode = msg.stream().readByte();
            String info = GameMidlet.formatText(msg.stream().readUTF());
            byte colorId = msg.stream().readByte();
            InfoNotice notice = new InfoNotice(info, colorMode);
            ColorConstants color = null;
            if (colorMode == 0) {
                color = AbstractHandler.findColor(colorId);
            }

            if (colorMode == 1) {
                color = AbstractHandler.findColorIndex(colorId);
            }

            notice.setColor(color);

            // The priority short is optional; when it is missing the notice keeps its default
            // priority and is still added.
            try {
                short priority = msg.stream().readShort();
                notice.priority = priority;
            } catch (Exception e) {
            }

            ChatWindow.addNotice(notice);
            (new StringBuffer("vao day info server info=")).append(info).toString();
        } catch (Exception e) {
        }

    }

    /**
     * Reads version shorts in a fixed order: monster, potion, attribute, one ignored, name-map,
     * name-potion, one ignored, image, upgrade and clan potion. For each table, a version that
     * differs from Camera's value requests fresh data with that table's code, and a matching one
     * loads the saved resource. Afterwards it marks loading done and resumes the login or help
     * screen.
     */
    public static void handleDataVersionCheck(NetMessage msg) {
        try {
            short version = msg.stream().readShort();
            short potionVersion = msg.stream().readShort();
            // In offline mode the monster and potion tables are neither requested nor loaded;
            // reloadPending is set instead, and the two versions are already consumed from the
            // stream.
            if (!GameClient.offline) {
                if (version != Camera.monsterVersion) {
                    Camera.instance().requestData((byte) 15);
                } else {
                    MonsterData.load(ClientUtils.readResource("dataMon"), false);
                }

                if (potionVersion != Camera.potionVersion) {
                    Camera.instance().requestData((byte) 28);
                } else {
                    PotionData.load(ClientUtils.readResource("dataPotion"), false, (byte) 4);
                }
            } else {
                Flags.reloadPending = true;
            }

            if (msg.stream().readShort() != Camera.attriVersion) {
                Camera.instance().requestData((byte) 2);
            } else {
                Actor.load(ClientUtils.readResource("dataAttri"), false);
            }

            // This value is read only to keep the stream position in step with later fields.
            msg.stream().readShort();
            if (msg.stream().readShort() != Camera.nameMapVersion) {
                Camera.instance().requestData((byte) 6);
            } else {
                GameData.load(ClientUtils.readResource("dataNameMap"), false);
            }

            if (msg.stream().readShort() != Camera.namePotionVersion) {
                Camera.instance().requestData((byte) 7);
            } else {
                Quest.load(ClientUtils.readResource("dataNamePotionquest"), false);
            }

            msg.stream().readShort();
            // The image version reuses the version variable; a change is saved under
            // "VerdataImageSave" and no data is requested.
            if ((version = msg.stream().readShort()) != Camera.imageVersion) {
                // -1 means no image version was known yet, so the change callback runs only when a
                // known version changes.
                if (Camera.imageVersion != -1) {
                    GameMidlet.onImageVersionChanged();
                }

                Camera.imageVersion = version;
                ClientUtils.saveImage(version, "VerdataImageSave");
            }

            if (msg.stream().readShort() != Camera.upgradeVersion) {
                Camera.instance().requestData((byte) 12);
            } else {
                UpgradeData.load(ClientUtils.readResource("dataUpgradeSave"), false);
            }

            if (msg.stream().readShort() != Camera.clanPotionVersion) {
                Camera.instance().requestData((byte) 29);
            } else {
                PotionData.load(ClientUtils.readResource("dataPotionClan"), false, (byte) 8);
            }

            // The loaded flag is set before onDataReady, and both come after every table has been
            // either requested or loaded.
            LoadState.loaded = true;
            GameClient.onDataReady();
            // On the login screen, login opens again with the current contents of the name and
            // password fields.
            if (GameClient.currentScreen == GameClient.loginScreen) {
                GameClient.loginScreen.open(false, (byte) 0, GameClient.loginScreen.nameField.read(), GameClient.loginScreen.passField.read());
            } else if (GameClient.currentScreen == GameClient.helpScreen) {
                HelpMenu.show(true);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads a menu type, an NPC id for type 21 only, a title, text and count, then one item per
     * entry as type, name, icon id, int price and flag.
     */
    public static void handleDialogMenu(NetMessage msg) {
        try {
            byte type = msg.stream().readByte();
            short npcId = -1;
            if (type == 21) {
                npcId = msg.stream().readShort();
            }

            // During a transition the NPC id is forced to -1 even when one was sent.
            if (GameScreen.inTransition) {
                npcId = -1;
            }

            String title = msg.stream().readUTF();
            String text = msg.stream().readUTF();
            byte count = msg.stream().readByte();
            ItemData[] items = new ItemData[count];

            for (int i = 0; i < count; ++i) {
                byte itemType = msg.stream().readByte();
                String itemName = msg.stream().readUTF();
                short iconId = msg.stream().readShort();
                int price = msg.stream().readInt();
                byte flag = msg.stream().readByte();
                // Each item's id is its position in the list, and its coordinates are 0.
                items[i] = new ItemData((short) i, itemType, itemName, 0, 0, iconId, flag);
                items[i].price = price;
            }

            MenuDialog menu = new MenuDialog();
            ItemData shop;
            // Types 23 and 24 place a shop object at the player's map position holding the items,
            // and differ only in icon id; type 22 opens the menu for the local player and stores
            // it as shopMenu without showing it; other types show it as a dialog.
            if (type == 23) {
                (shop = new ItemData((short) -1, (byte) 4, Strings.shopTitle, GameScreen.localPlayer.mapX, GameScreen.localPlayer.mapY, (short) 325, (byte) 4)).subItems = items;
                GameScreen.showObject(shop);
            } else if (type == 24) {
                (shop = new ItemData((short) -1, (byte) 4, Strings.shopTitle, GameScreen.localPlayer.mapX, GameScreen.localPlayer.mapY, (short) 326, (byte) 4)).subItems = items;
                GameScreen.showObject(shop);
            } else if (type == 22) {
                menu.open(type, title, text, items, npcId, GameScreen.localPlayer);
                GameClient.shopMenu = menu;
            } else {
                menu.open(type, title, text, items, npcId);
                GameClient.showDialog(menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only subtype 0 is handled, and any other subtype ends the handler at once.
     */
    public static void handleSystemNotice(NetMessage msg) {
        try {
            if (msg.stream().readByte() != 0) {
                return;
            }

            short messageId = msg.stream().readShort();
            String text = msg.stream().readUTF();
            short extra = msg.stream().readShort();
            byte flag = 0;
            // The trailing flag byte is read only when bytes remain, and it is 0 otherwise.
            if (msg.stream().available() > 0) {
                flag = msg.stream().readByte();
            }

            ListEntry.showMessage(messageId, (byte) 3, text, Strings.messageTitle3, extra, flag);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads a header of mode, transaction id, source id and type, slot index, effect, sequence,
     * target type and target count. With mode 1, a source other than the local player plays the
     * effect. Each found target gets the transaction, and a trailing byte of 3 adds look data and
     * refreshes the targets.
     */
    public static void handleCharAppearance(NetMessage msg) {
        try {
            byte mode = msg.stream().readByte();
            short transactionId = msg.stream().readShort();
            short sourceId = msg.stream().readShort();
            byte sourceType = msg.stream().readByte();
            short slotIndex = msg.stream().readShort();
            short effect = msg.stream().readShort();
            int seq = msg.stream().readInt();
            byte targetType = msg.stream().readByte();
            byte targetCount = msg.stream().readByte();
            GameCharacter source;
            if (mode == 1 && (source = GameCharacter.findCharacter((int) sourceId, sourceType)) != null && source != GameScreen.localPlayer) {
                source.applyEffect((byte) 1, effect, (short) 0);
            }

            Transaction transaction;
            (transaction = new Transaction(transactionId)).setSeq(seq);
            transaction.slotIndex = slotIndex;
            EntityList targets = new EntityList();

            // Each target id is read even when the character is not found, but its attribute list
            // is read only when the target is found and is the local player.
            for (int i = 0; i < targetCount; ++i) {
                GameCharacter target;
                if ((target = GameCharacter.findCharacter((int) msg.stream().readShort(), targetType)) != null) {
                    targets.add(target);
                    if (target == GameScreen.localPlayer) {
                        // The attribute count reuses sourceType, which is no longer needed after
                        // the source lookup; each attribute is a byte followed by a short.
                        sourceType = msg.stream().readByte();

                        for (int j = 0; j < sourceType; ++j) {
                            Attribute attribute = new Attribute(msg.stream().readByte(), msg.stream().readShort());
                            transaction.records.add(attribute);
                        }
                    }

                    // For a transaction of kind 2057, the target also receives action 3 with the
                    // transaction's extra value before the transaction itself.
                    if (transaction.kind == 2057) {
                        target.applyAction((short) 3, transaction.extra);
                    }

                    target.applyTransaction(transaction);
                }
            }

            // Look data follows only when this marker byte is 3.
            if (msg.stream().readByte() != 3) {
                return;
            }

            short head = msg.stream().readShort();
            short leg;
            short body = leg = msg.stream().readShort();
            // The look fields are stored on the shared transaction object, which the targets
            // already received before refreshLook runs.
            transaction.complete = true;
            transaction.head = head;
            transaction.body = body;
            transaction.leg = leg;
            (new StringBuffer("head=")).append(head).append("  body=").append(body).append("  leg=").append(leg).toString();

            for (int i = 0; i < targets.size(); ++i) {
                ((GameCharacter) targets.get(i)).refreshLook();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the map screen, viewport and world first, then reads the scene index, display mode,
     * position, hp and mp with their maximums, map flag and count. Flags.ready becomes true only
     * after every read succeeds, and the display mode is applied last.
     */
    public static void handleMapReset(NetMessage msg) {
        try {
            Flags.phase = 0;
            GameClient.mapScreen.reset();
            GameClient.viewport.displayIndex = GameClient.viewport.defaultIndex;
            GameScreen.resetWorld();
            GameClient.mapScreen.sceneIndex = msg.stream().readByte();
            byte displayMode = msg.stream().readByte();
            // Map data is cleared so the player carries none over from the previous map.
            GameScreen.localPlayer.mapData = null;
            GameScreen.localPlayer.mapX = msg.stream().readShort();
            GameScreen.localPlayer.mapY = msg.stream().readShort();
            GameScreen.localPlayer.hp = msg.stream().readInt();
            GameScreen.localPlayer.mp = msg.stream().readInt();
            GameScreen.localPlayer.maxHp = msg.stream().readInt();
            GameScreen.localPlayer.maxMp = msg.stream().readInt();
            Flags.mapFlag = msg.stream().readByte();
            Flags.mapCount = msg.stream().readShort();
            Flags.ready = true;
            GameClient.display.setDisplayMode(displayMode);
        } catch (Exception e) {
        }

    }

    /**
     * Looks up a type 0 character by id and replaces its skillLevels with count shorts; a
     * character that is not found throws, and the empty catch ends the handler.
     */
    public static void handleItemSlots(NetMessage msg) {
        try {
            short charId = msg.stream().readShort();
            byte count = msg.stream().readByte();
            GameCharacter character;
            (character = GameCharacter.findCharacter((int) charId, (byte) 0)).skillLevels = new short[count];

            for (int i = 0; i < count; ++i) {
                character.skillLevels[i] = msg.stream().readShort();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reads a byte count and that many bytes, then shows them in a ByteOptionsDialog with mode 0.
     */
    public static void handleByteBlob(NetMessage msg) {
        try {
            byte count;
            byte[] data = new byte[count = msg.stream().readByte()];

            for (int i = 0; i < count; ++i) {
                data[i] = msg.stream().readByte();
            }

            ByteOptionsDialog dialog;
            (dialog = new ByteOptionsDialog()).setBlob(data, (byte) 0);
            GameClient.showDialog(dialog);
        } catch (Exception e) {
        }

    }

    /**
     * Only subtype 0 is handled: the login screen state is set to 0 and reset before the text is
     * shown as an alert.
     */
    public static void handleLoginNotice(NetMessage msg) {
        try {
            if (msg.stream().readByte() != 0) {
                return;
            }

            String text = msg.stream().readUTF();
            GameClient.loginScreen.state = 0;
            GameClient.loginScreen.reset();
            GameClient.showAlert(text);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Every entity whose charId matches reads its own status byte, and a nonzero status is
     * followed by an int timer; a status of 0 resets the timer to 0.
     */
    public static void handlePlayerStatUpdate(NetMessage msg) {
        try {
            short charId = msg.stream().readShort();

            for (int i = 0; i < Platform.entities.size(); ++i) {
                GameCharacter character;
                if ((character = (GameCharacter) Platform.entities.get(i)).charId == charId) {
                    character.statusFlag = msg.stream().readByte();
                    if (character.statusFlag != 0) {
                        character.timer = msg.stream().readInt();
                    } else {
                        character.timer = 0L;
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only type 1 characters are looked up; one outside the view's x range loses its mp and
     * target. With view.x 100 and viewWidth 240, x 300 is kept and x 350 is cleared.
     */
    public static void handleCharRemoval(NetMessage msg) {
        try {
            GameCharacter character;
            // characters still inside the visible area are kept
            if ((character = GameCharacter.findCharacter((int) msg.stream().readShort(), (byte) 1)) == null || character.mapX >= BaseScreen.view.x && character.mapX <= BaseScreen.view.x + ScreenMetrics.viewWidth) {
                return;
            }

            character.mp = 0;
            character.setTarget((GameCharacter) null);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads a task index, type byte, current and total; current at or above total gives the
     * complete color. Only type 5 with an index inside QuestTask.names prints a line, for example
     * "label name: 3/5" in the in-progress color.
     */
    public static void handleHpChange(NetMessage msg) {
        try {
            short taskIndex = msg.stream().readShort();
            byte type = msg.stream().readByte();
            short current = msg.stream().readShort();
            short total = msg.stream().readShort();
            ColorConstants color = ColorConstants.inProgress;
            if (current >= total) {
                color = ColorConstants.complete;
            }

            if (type != 5 || taskIndex >= QuestTask.names.length) {
                return;
            }

            ChatWindow.addText((new StringBuffer()).append(Strings.hpLabel).append(" ").append(QuestTask.names[taskIndex]).append(": ").append(current).append("/").append(total).toString(), color);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads a character id and type and a target x and y; a missing or dead character is skipped.
     * Otherwise action 56 runs toward the target using the character's weapon type.
     */
    public static void handleCharAttack(NetMessage msg) {
        try {
            short charId = msg.stream().readShort();
            byte charType = msg.stream().readByte();
            short targetX = msg.stream().readShort();
            short targetY = msg.stream().readShort();
            GameCharacter character;
            if ((character = GameCharacter.findCharacter((int) charId, charType)) == null || character.isDead()) {
                return;
            }

            GameScreen.performAction((short) 56, 0, targetX, targetY, charId, charType, (byte) character.weaponType, character);
            return;
        } catch (Exception e) {
            return;
        }
    }

}
