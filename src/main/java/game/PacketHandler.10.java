/*
 * Static handlers each decode one server message from a Message's input stream and write the
 * result into shared client state: QuestLog.instance, GameScreen.player, ChatChannel.current and
 * DropData.slots, BattleRoster, SceneState, the Settings records and the player's group. Each
 * handler reads its fields in a fixed order, so that order is the wire format, and one read too
 * many or too few shifts every later field. Most handlers first read an action or subType byte and
 * branch on it. Any exception ends the handler in its catch block, and some handlers print the
 * trace; fields already assigned keep their new values. handleGroupUpdate is the only instance
 * method, and it hands member, entry and storage records to updatePlayerInfo, handleActionMessage
 * and updateStorage.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

/**
 * Every handler except handleGroupUpdate is static and needs no instance. Group messages must be
 * dispatched through a PacketHandler object.
 */
public final class PacketHandler extends PacketHandler2 {

    public Message packet = null;
    public short currentCount = 0;
    /**
     * Set on every handleRoomList message, whatever its action, because it is read before the
     * branch.
     */
    public static short cursorId;
    /**
     * Replaced wholesale by handleResourceSync. Actions 0 and 3 rebuild it with one parsed entry
     * per block, and actions 1, 2, 4 and 5 set it to null, so readers must expect null.
     */
    public static ItemStats[] resourceData;
    
    /**
     * Creates QuestLog.instance on first use, before any branch, so every action can write into
     * it. Once the action-specific reads succeed, handle(action) receives the same byte. An action
     * with no payload here, such as 1, is simply passed on to handle.
     */
    public static void applyBuildingUpdate(Message msg) {
        try {
            byte action = msg.input().readByte();
            if (QuestLog.instance == null) {
                QuestLog.instance = new QuestLog();
            }
            // Action 3 carries a UTF nickname and a kind byte. A new ItemGameObject is built from
            // the nickname, and its frame set is chosen by kind; a kind outside 1..5 keeps
            // whatever the constructor assigned.
            if (action == 3) {
                String nick = msg.input().readUTF();
                byte type = msg.input().readByte();
                QuestLog.instance.item = new ItemGameObject((short) 0, (byte) 0, nick, 0, 0);
                QuestLog.instance.item.kind = type;
                // Every case sets baseFrame 0 and extraFrame -1, with bodyFrame two above
                // headFrame and legFrame three above it. For example, kind 2 gives head 24, body
                // 26 and leg 27. effectId is set per kind with no such pattern: -1 for kind 1.
                switch (QuestLog.instance.item.kind) {
                    case 1:
                        QuestLog.instance.item.baseFrame = 0;
                        QuestLog.instance.item.headFrame = 1;
                        QuestLog.instance.item.extraFrame = -1;
                        QuestLog.instance.item.bodyFrame = 3;
                        QuestLog.instance.item.legFrame = 4;
                        QuestLog.instance.item.effectId = -1;
                        break;
                    case 2:
                        QuestLog.instance.item.baseFrame = 0;
                        QuestLog.instance.item.headFrame = 24;
                        QuestLog.instance.item.extraFrame = -1;
                        QuestLog.instance.item.bodyFrame = 26;
                        QuestLog.instance.item.legFrame = 27;
                        QuestLog.instance.item.effectId = 5;
                        break;
                    case 3:
                        QuestLog.instance.item.baseFrame = 0;
                        QuestLog.instance.item.headFrame = 28;
                        QuestLog.instance.item.extraFrame = -1;
                        QuestLog.instance.item.bodyFrame = 30;
                        QuestLog.instance.item.legFrame = 31;
                        QuestLog.instance.item.effectId = 180;
                        break;
                    case 4:
                        QuestLog.instance.item.baseFrame = 0;
                        QuestLog.instance.item.headFrame = 32;
                        QuestLog.instance.item.extraFrame = -1;
                        QuestLog.instance.item.bodyFrame = 34;
                        QuestLog.instance.item.legFrame = 35;
                        QuestLog.instance.item.effectId = 6;
                        break;
                    case 5:
                        QuestLog.instance.item.baseFrame = 0;
                        QuestLog.instance.item.headFrame = 36;
                        QuestLog.instance.item.extraFrame = -1;
                        QuestLog.instance.item.bodyFrame = 38;
                        QuestLog.instance.item.legFrame = 39;
                        QuestLog.instance.item.effectId = 7;
                        break;
                }
                
            } else if (action == 4) {
                // A zero byte sets confirmed and any other value sets declined. Neither flag is
                // cleared here, so over several messages both can end up true.
                byte value = msg.input().readByte();
                if (value == 0) {
                    QuestLog.instance.confirmed = true;
                } else {
                    QuestLog.instance.declined = true;
                }
            } else if (action == 6) {
                // Action 6 passes a UTF string to setText; action 0 below carries a short counter.
                String nick = msg.input().readUTF();
                QuestLog.instance.setText(nick);
            } else if (action == 0) {
                QuestLog.instance.counter = msg.input().readShort();
            }
            QuestLog.instance.handle(action);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the character by the short id with type 2. An unknown id returns after reading only
     * the short, and the title string is left unread in the stream.
     */
    public static void setPlayerName(Message msg) {
        try {
            short idx = msg.input().readShort();
            Character target = Character.find(idx, (byte) 2);
            if (target == null) {
                return;
            }
            target.title = msg.input().readUTF();
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the server text in a ChatLine with the fixed arguments 0, 0 and 7 and appends it to
     * the chat log.
     */
    public static void showNotice(Message msg) {
        try {
            String text = msg.input().readUTF();
            ChatMessage.add(new ChatLine(text, 0, 0, 7));
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the player's effect list from scratch. bonus is zeroed and the effects cleared
     * first, so a count of 0 leaves no effects and a bonus of 0.
     */
    public static void updateInventory(Message msg) {
        try {
            Player.bonus = 0;
            GameScreen.player.effects.clear();
            byte count = msg.input().readByte();
            for (int i = 0; i < count; i++) {
                // Each entry is a byte type followed by a short value. Java evaluates constructor
                // arguments left to right, which matches that wire order.
                ItemEffect item = new ItemEffect(msg.input().readByte(), msg.input().readShort());
                GameScreen.player.effects.add(item);
                // When several entries have type 25, the last one sets the bonus.
                if(item.type == 25){
                    Player.bonus = (short)item.value;
                }
            }
            // Runs only after every entry has been read, so the stats see the complete list and
            // final bonus.
            Player.refreshStats();
        } catch (Exception e) {
        }
    }

    /**
     * Three ints in fixed order: money, balances[0], then balances[1]. A short packet throws
     * partway through and leaves the earlier fields updated.
     */
    public static void updateStats(Message msg) {
        try {
            GameScreen.player.money = msg.input().readInt();
            GameScreen.player.balances[0] = msg.input().readInt();
            GameScreen.player.balances[1] = msg.input().readInt();
        } catch (Exception e) {
        }
    }

    /**
     * subType 0 opens a new ChatChannel. Every other subType needs an existing ChatChannel.current
     * and is dropped without further reads when there is none. Most text subtypes follow one
     * pattern: read the text, reset the channel, then set the message and a messageStyle of 1 or
     * 3.
     */
    public static void handleDialogAction(Message msg) {
        try {
            byte subType = msg.input().readByte();
            if (subType != 0 && ChatChannel.current == null) {
                return;
            }
            String text;
            if (subType == 0) {
                byte target = msg.input().readByte();
                ChatChannel.current = new ChatChannel(target, -1);
                ChatChannel.current.show(GameClient.mainScreen);
            } else if (subType == 1) {
                // The item goes into slot 1 instead of 0 when the open channel's mode is 1, 10 or
                // 11 and the item type is not 3. For example, mode 10 with type 2 writes slots[1],
                // while mode 10 with type 3 writes slots[0].
                byte resPos = 0;
                short id = msg.input().readShort();
                byte type = msg.input().readByte();
                if ((ChatChannel.current.mode == 1 || ChatChannel.current.mode == 10 || ChatChannel.current.mode == 11)
                        && type != 3) {
                    resPos = 1;
                }
                short quantity = msg.input().readShort();
                // The item template is looked up in the player's inventory. If the lookup fails,
                // the quantity has still been read, no slot changes, and refresh still runs.
                DataTable l = DataTable.lookup(type, id, Player.inventory);
                if (l != null) {
                    byte visual = l.style;
                    // Only type 3 keeps the template's own style; every other type is drawn with
                    // style 5.
                    if (type != 3) {
                        visual = 5;
                    }
                    // The slot receives a new DataTable carrying the server quantity, so the
                    // inventory template itself is not modified here.
                    DataTable r = new DataTable(type, l.id, l.subId, quantity, visual, l.label);
                    r.extra = l.extra;
                    DropData.slots[resPos] = r;
                }
                ChatChannel.current.refresh();
            } else if (subType == 2) {
                short id = msg.input().readShort();
                byte type = msg.input().readByte();
                // subType 2 clears every slot whose id and kind both match, so duplicate entries
                // are all removed.
                for (int i = 0; i < DropData.slots.length; i++) {
                    if (DropData.slots[i] != null && DropData.slots[i].id == id && DropData.slots[i].kind == type) {
                        DropData.slots[i] = null;
                    }
                }
            } else if (subType == 3) {
                text = msg.input().readUTF();
                GameClient.showMessage(text);
            } else if (subType == 4) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 1;
            } else if (subType == 5) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                // A leading short is read and discarded so that the id, quantity and type that
                // follow line up.
                msg.input().readShort();
                short id = msg.input().readShort();
                short quantity = msg.input().readShort();
                byte type = msg.input().readByte();
                DataTable l = DataTable.lookup(type, id, Player.inventory);
                // The item is placed highlighted in slot 1 only for a known item with a positive
                // quantity. A zero or negative quantity leaves the slots unchanged, but the text
                // is still shown.
                if (l != null && quantity > 0) {
                    byte visual = l.style;
                    DataTable r = new DataTable(type, l.id, l.subId, quantity, visual, l.label);
                    r.highlighted = true;
                    DropData.slots[1] = r;
                }
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 1;
            } else if (subType == 6) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 1;
            } else if (subType == 7) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 1;
            } else if (subType == 20 || subType == 21 || subType == 22 || subType == 23) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                if (subType == 20 || subType == 22) {
                    ChatChannel.current.messageStyle = 1;
                } else {
                    ChatChannel.current.messageStyle = 3;
                }
            } else if (subType == 25) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 1;
            } else if (subType == 28 || subType == 29) {
                // subType 28 fills slot 0 and 29 fills slot 1. Unlike subType 1, the quantity
                // comes before a status byte, and the template's extra is not carried over.
                byte resPos = 0;
                if (subType == 29) {
                    resPos = 1;
                }
                short id = msg.input().readShort();
                byte type = msg.input().readByte();
                short quantity = msg.input().readShort();
                byte status = msg.input().readByte();
                DataTable l = DataTable.lookup(type, id, Player.inventory);
                if (l != null) {
                    byte visual = l.style;
                    if (type != 3) {
                        visual = 5;
                    }
                    l = new DataTable(type, l.id, l.subId, quantity, visual, l.label);
                    DropData.slots[resPos] = l;
                }
                // The status is stored even when the lookup failed and no slot changed.
                ChatChannel.current.status = status;
            } else if (subType == 25) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 1;
            } else if (subType == 27 || subType == 30) {
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                if (subType == 30) {
                    ChatChannel.current.messageStyle = 3;
                } else {
                    ChatChannel.current.messageStyle = 1;
                }
            } else if (subType == 31) {
                text = msg.input().readUTF();
                // This subtype carries a short amount between the text and the reset.
                ChatChannel.current.amount = msg.input().readShort();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 1;
            } else if (subType == 32) {
                // subType 32 always uses messageStyle 3.
                text = msg.input().readUTF();
                ChatChannel.current.reset();
                ChatChannel.current.message = text;
                ChatChannel.current.messageStyle = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text and then a short id, and passes both to showAlert with the flag true and no
     * ElementList.
     */
    public static void showAlert(Message msg) {
        try {
            String text = msg.input().readUTF();
            short id = msg.input().readShort();
            GameClient.showAlert(text, true, id, (ElementList) null);
        } catch (Exception e) {
        }
    }

    /**
     * Two bytes in order: the weather kind, then its level.
     */
    public static void setWeatherState(Message msg) {
        try {
            Config.weather = msg.input().readByte();
            Config.weatherLevel = msg.input().readByte();
        } catch (Exception e) {
        }
    }

    /**
     * Only a leading byte of 1 carries an update; any other value returns before the id, type and
     * value are read.
     */
    public static void updateUnitState(Message msg) {
        try {
            if (msg.input().readByte() != 1) {
                return;
            }
            short id = msg.input().readShort();
            byte type = msg.input().readByte();
            int val = msg.input().readInt();
            Character npc = Character.find(id, type);
            if (npc == null) {
                return;
            }
            // alertState moves from 0 to 1 only when the update is for the local player; any other
            // alertState is left as it is.
            if (npc == GameScreen.player && Player.alertState == 0) {
                Player.alertState = 1;
            }
            // stateTime is stamped with the current tick, so elapsed time can be measured from
            // when the value arrived.
            npc.stateValue = val;
            npc.stateTime = GameClient.tick;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * action 0 rebuilds the roster and opens its screen, 1 and 3 mark a single entry, and 2 clears
     * the roster and shows a message. Other action values read only the cursor id.
     */
    public static void handleRoomList(Message msg) {
        try {
            byte action = msg.input().readByte();
            cursorId = msg.input().readShort();
            if (action == 0) {
                // isOwner is reset before the rebuild, so it stays false unless the first entry is
                // the local player.
                BattleRoster.isOwner = false;
                BattleRoster.entries.clear();
                String hostName = msg.input().readUTF();
                byte entryCount = msg.input().readByte();
                for (int i = 0; i < entryCount; i++) {
                    short id = msg.input().readShort();
                    PlayerEntry entry = new PlayerEntry(id);
                    String str = msg.input().readUTF();
                    // Each entry is a short id, a UTF name, then a short passed as set's second
                    // argument; the last two arguments are always 0.
                    entry.set(
                            str,
                            msg.input().readShort(),
                            (byte) 0,
                            (byte) 0);
                    // The first entry is treated as the host: it gets status 1, and if it is the
                    // local player, this client owns the roster.
                    if (i == 0) {
                        entry.status = 1;
                        if (entry.id == GameScreen.player.id) {
                            BattleRoster.isOwner = true;
                        }
                    }
                    BattleRoster.entries.add(entry);
                }
                BattleRoster.current = new BattleRoster((byte) -4, BattleRoster.entries, hostName);
                BattleRoster.current.show(GameClient.mainScreen);
            } else if (action == 1) {
                // action 1 gives the first entry with this id status 1, and action 3 below gives
                // status 2. An id that is not found, or a null list, changes nothing, but the id
                // is still read.
                short id = msg.input().readShort();
                if (BattleRoster.entries != null) {
                    for (int i = 0; i < BattleRoster.entries.size(); i++) {
                        PlayerEntry rosterEntry = (PlayerEntry) BattleRoster.entries.get(i);
                        if (rosterEntry.id == id) {
                            rosterEntry.status = 1;
                            break;
                        }
                    }
                }
            } else if (action == 2) {
                String text = msg.input().readUTF();
                BattleRoster.entries.clear();
                // Closes any screen opened over the main screen before showing the server's text.
                if (GameClient.currentScreen != GameClient.mainScreen) {
                    GameClient.mainScreen.close();
                }
                GameClient.showMessage(text);
            } else if (action == 3) {
                short id = msg.input().readShort();
                if (BattleRoster.entries != null) {
                    for (int i = 0; i < BattleRoster.entries.size(); i++) {
                        PlayerEntry rosterEntry = (PlayerEntry) BattleRoster.entries.get(i);
                        if (rosterEntry.id == id) {
                            rosterEntry.status = 2;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Actions 0 and 3 load a list of length-prefixed blocks and start a timer. Actions 1, 2, 4 and
     * 5 drop the list, show a fixed alert and move a state machine. Every branch resets
     * Player.selectedIndex to -1, so no old selection points into a changed list.
     */
    public static void handleResourceSync(Message msg) {
        try {
            byte action = msg.input().readByte();
            if (action == 0) {
                byte count = msg.input().readByte();
                // State 0 is set and the array allocated before the blocks are read. A failure
                // partway through leaves state 0 and an array whose later slots are null.
                SceneState.setState((byte) 0);
                resourceData = new ItemStats[count];
                for (int i = 0; i < count; i++) {
                    byte[] data = readBlock(msg);
                    msg.input().read(data);
                    resourceData[i] = ItemStats.parse(data);
                }
                // The duration int follows the last block. startTime is taken from the current
                // tick and elapsed restarts at 0.
                SceneState.duration = msg.input().readInt();
                SceneState.startTime = GameClient.tick;
                Player.selectedIndex = -1;
                SceneState.elapsed = 0;
            } else if (action == 1) {
                resourceData = null;
                Settings.showMessage(Strings.declinedText, MessageColor.alert);
                Player.selectedIndex = -1;
                SceneState.setState((byte) 1);
            } else if (action == 2) {
                resourceData = null;
                Settings.showMessage(Strings.cancelledText, MessageColor.alert);
                Player.selectedIndex = -1;
                SceneState.setState((byte) 2);
            } else if (action == 3) {
                // Same layout as action 0. Instead of setting SceneState to 0, it sets the
                // player's loadState to 1.
                byte unitCount = msg.input().readByte();
                GameScreen.player.loadState = 1;
                resourceData = new ItemStats[unitCount];
                for (int i = 0; i < unitCount; i++) {
                    byte[] data = readBlock(msg);
                    msg.input().read(data);
                    resourceData[i] = ItemStats.parse(data);
                }
                SceneState.duration = msg.input().readInt();
                SceneState.startTime = GameClient.tick;
                Player.selectedIndex = -1;
                SceneState.elapsed = 0;
            } else if (action == 5) {
                resourceData = null;
                Settings.showMessage(Strings.lostText, MessageColor.alert);
                Player.selectedIndex = -1;
                // Action 5 moves Battle to state 3 in mode 8 or HelpScreen to state 3 in mode 12.
                // In any other mode, it only shows the message.
                if(Config.mode == 8){
                    Battle.setState((byte)3);    
                }else if(Config.mode == 12){
                    HelpScreen.setState((byte)3);    
                }
            } else if (action == 4) {
                resourceData = null;
                Settings.showMessage(Strings.endedText, MessageColor.alert);
                Player.selectedIndex = -1;
                // Action 4 sets Battle to state 2 whatever the current mode is.
                Battle.setState((byte)2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an int length and returns a zero-filled array of that size for the caller to fill. A
     * negative length, or one larger than available(), throws an IOException that the caller's
     * catch handles. For example, length 12 with 20 bytes available gives a 12-byte array, while
     * length 30 throws.
     */
    private static byte[] readBlock(Message msg) throws Exception {
        int length = msg.input().readInt();
        if (length < 0 || length > msg.input().available()) {
            throw new java.io.IOException("Invalid block length: " + length);
        }
        return new byte[length];
    }

    /**
     * Writes incoming record data into Settings.record or Settings.otherRecord; the state field
     * records which subType last wrote it.
     */
    public static void handleChatChannel(Message msg) {
        try {
            byte subType = msg.input().readByte();
            short id;
            byte entryType;
            // subTypes 0 and 2 carry a short id and a UTF name, and the record's state becomes the
            // subType itself.
            if (subType == 0 || subType == 2) {
                id = msg.input().readShort();
                String name = msg.input().readUTF();
                Settings.record.setId(id);
                Settings.record.name = name;
                Settings.record.state = subType;
            } else if (subType == 1) {
                // Two ints in order: the total score, then the best score.
                Settings.totalScore = msg.input().readInt();
                Settings.bestScore = msg.input().readInt();
            } else if (subType == 3) {
                id = msg.input().readShort();
                String name = msg.input().readUTF();
                Settings.otherRecord.setId(id);
                Settings.otherRecord.name = name;
                Settings.otherRecord.state = subType;
            } else if (subType == 4) {
                // In subType 4, state is set first because subType is then reused to hold the
                // grade byte read after the kind.
                Settings.record.state = subType;
                id = msg.input().readShort();
                entryType = msg.input().readByte();
                subType = msg.input().readByte();
                Settings.record.setId(id);
                Settings.record.kind = entryType;
                Settings.record.grade = subType;
            } else if (subType == 5) {
                // When at least 300 records exist, recordFull is set and the state becomes 5.
                // Otherwise the state becomes 4, as in subType 4. The id, kind, grade and slot
                // bytes are read in both cases.
                if (RecordStats.recordCount >= 300) {
                    GameScreen.recordFull = true;
                    Settings.record.state = subType;
                } else {
                    Settings.record.state = 4;
                }
                id = msg.input().readShort();
                entryType = msg.input().readByte();
                subType = msg.input().readByte();
                Settings.record.setId(id);
                Settings.record.kind = entryType;
                Settings.record.grade = subType;
                Settings.recordSlot = msg.input().readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refreshStats runs after mana and health are set but before energy is read, so it still sees
     * the previous energy value.
     */
    public static void updateCounters(Message msg) {
        try {
            Player.mana = msg.input().readShort();
            Player.health = msg.input().readShort();
            Player.refreshStats();
            Player.energy = msg.input().readShort();
        } catch (Exception e) {
        }
    }

    /**
     * Branches on an action byte to update the player's group, other units' group tags, member
     * lists and group screen tabs. Many branches require GameScreen.player.group. Without it, some
     * show Hud message 9 and others return or do nothing, and none of them reads the rest of the
     * payload.
     */
    public final void handleGroupUpdate(Message msg) {
        try {
            byte actionType = msg.input().readByte();
            int charId;
            if (actionType == 0) {
                // Action 0 creates the group object or updates the existing one in place, reading
                // a short id and then a UTF name.
                if (GameScreen.player.group == null) {
                    GameScreen.player.group = new ItemEffect2(msg.input().readShort(), msg.input().readUTF());
                } else {
                    GameScreen.player.group.groupId = msg.input().readShort();
                    GameScreen.player.group.groupName = msg.input().readUTF();
                }

            } else if (actionType == 1) {
                if (GameScreen.player.group == null) {
                    Hud.getInstance().show((byte) 9, "", 0, (byte) 0);
                } else {
                    String name = msg.input().readUTF();
                    byte permission = msg.input().readByte();
                    // Sets the named member's rank. If that member is the local player, the rank
                    // is also copied into Player.groupRole. An unknown name changes nothing.
                    PlayerEntry rez = ItemLookup.findMember(name);
                    if (rez != null) {
                        rez.rank = permission;
                        if (rez.name.compareTo(GameScreen.player.name) == 0) {
                            Player.groupRole = permission;
                        }
                    }
                }

            } else if (actionType == 2) {
                if (GameScreen.player.group == null) {
                    Hud.getInstance().show((byte) 9, "", 0, (byte) 0);
                } else {
                    ItemEffect2 group = GameScreen.player.group;
                    // The order of these reads is the wire layout for action 2. The group's rank
                    // and contribution follow at the end, after the screen logic below.
                    short leaderId = msg.input().readShort();
                    String leaderName = msg.input().readUTF();
                    short level = msg.input().readShort();
                    int points = msg.input().readInt();
                    int maxPoints = msg.input().readInt();
                    byte icon = msg.input().readByte();
                    byte color = msg.input().readByte();
                    int funds = msg.input().readInt();
                    String notice = msg.input().readUTF();
                    group.leaderId = leaderId;
                    group.leaderName = leaderName;
                    group.level = level;
                    group.points = points;
                    group.maxPoints = maxPoints;
                    group.icon = icon;
                    group.color = color;
                    group.funds = funds;
                    // The notice text passes through convertText before it is stored.
                    group.notice = GameMidlet.convertText(notice);
                    // The group screen is created if needed and shown only while groupScreenState
                    // is 0, which then becomes 1. Later action 2 messages only refresh the data.
                    if (Player.groupScreenState == 0) {
                        if (GameClient.groupScreen == null) {
                            GameClient.groupScreen = new ItemLookup(GameScreen.player.group);
                        }
                        GameClient.groupScreen.show(GameClient.mainScreen);
                        Player.groupScreenState = 1;
                    }
                    GameScreen.player.group.rank = msg.input().readByte();
                    GameScreen.player.group.contribution = msg.input().readInt();
                }
            } else if (actionType == 3) {
                if (GameScreen.player.group == null) {
                    Hud.getInstance().show((byte) 9, "", 0, (byte) 0);
                } else {
                    // Reads size member records through updatePlayerInfo, then sets
                    // MemberList.visibleRows to 10.
                    byte size = msg.input().readByte();
                    for (int i = 0; i < size; i++) {
                        updatePlayerInfo(msg);
                    }
                    MemberList.visibleRows = 10;
                }
            } else if (actionType == 4) {
                if (GameScreen.player.group == null) {
                    Hud.getInstance().show((byte) 9, "", 0, (byte) 0);
                } else {
                    // A short bonus type, a short bonus value, then exactly five shorts of crystal
                    // levels, which replace the array as a whole.
                    short typeOfBonus = msg.input().readShort();
                    short bonusValue = msg.input().readShort();
                    short[] crystalLevels = new short[5];
                    for (int i = 0; i < crystalLevels.length; i++) {
                        crystalLevels[i] = msg.input().readShort();
                    }
                    GameScreen.player.group.bonusValue = bonusValue;
                    GameScreen.player.group.bonusType = typeOfBonus;
                    GameScreen.player.group.crystalLevels = crystalLevels;
                }
            } else if (actionType == 5) {
                // Action 5 updates any unit's group tag. An unknown unit leaves the rest of the
                // payload unread. A tag for the local player also sets Player.groupRole, and the
                // unit's badge is refreshed after the update.
                Character unit = Character.find(msg.input().readShort(), (byte) 0x00);
                if (unit != null) {
                    short groupId = msg.input().readShort();
                    short leaderId = msg.input().readShort();
                    byte role = msg.input().readByte();
                    if (unit.group == null) {
                        unit.group = new ItemEffect2(groupId, leaderId, role);
                    } else {
                        unit.group.groupId = groupId;
                        unit.group.leaderId = leaderId;
                        unit.group.role = role;
                    }
                    if (unit == GameScreen.player) {
                        Player.groupRole = role;
                    }
                    unit.group.status = msg.input().readByte();
                }
                if(unit != null && unit.groupBadge != null){
                    unit.groupBadge.refresh();
                }
            } else if (actionType == 8) {
                // Reads one entry in mode 0 and switches the group screen to its info tab. Both
                // the group and the screen must exist.
                if (GameScreen.player.group != null && GameClient.groupScreen != null) {
                    handleActionMessage(msg, (byte) 0);
                    GameClient.groupScreen.show(GameClient.groupScreen.infoTab);
                }
            } else if (actionType == 7) {
                // An int character id and a leave text, posted with type 0x06 under the leave
                // title.
                charId = msg.input().readInt();
                String leaveText = msg.input().readUTF();
                PlayerEntry.post(charId, (byte) 0x06, leaveText, Strings.leaveTitle, 0, 0);
            } else if (actionType == 9) {
                if (GameScreen.player.group != null && GameClient.groupScreen != null) {
                    // The member list is cleared first and then refilled with the given number of
                    // mode 0 entries.
                    GameScreen.player.group.members.clear();
                    short rows = msg.input().readShort();
                    for (int j = 0; j < rows; ++j) {
                        handleActionMessage(msg, (byte) 0);
                    }
                }
            } else if (actionType == 11) {
                if (GameScreen.player.group != null && GameClient.groupScreen != null) {
                    // A short delta handed to the info tab.
                    short deltaTime = msg.input().readShort();
                    GameClient.groupScreen.infoTab.setValue(deltaTime);
                }
            } else if (actionType == 10) {
                // Removes the group tag from the unit. If that unit is the local player and the
                // group screen is in front, the screen is closed and dropped, and groupScreenState
                // becomes -1.
                Character unit = Character.find(msg.input().readShort(), (byte) 0x00);
                if (unit != null && unit.group != null) {
                    unit.group = null;
                }
                if (unit == GameScreen.player && GameClient.currentScreen == GameClient.groupScreen) {
                    GameClient.mainScreen.close();
                    GameClient.groupScreen = null;
                    Player.groupScreenState = -1;
                }
            } else if (actionType == 12) {
                if (GameScreen.player.group != null && GameClient.groupScreen != null) {
                    // actionType is reused for a sub-action byte: 0 adds or updates one member
                    // record, and 1 removes a member by name. The members tab is shown in every
                    // case.
                    actionType = msg.input().readByte();
                    if (actionType == 0) {
                        updatePlayerInfo(msg);
                    } else if (actionType == 1) {
                        ItemLookup.removeMember(msg.input().readUTF());
                    }
                    GameClient.groupScreen.show(GameClient.groupScreen.membersTab);
                }
            } else if (actionType == 13) {
                // The first int goes to the group score display. The second becomes the score on
                // the local player's member entry, if one is found.
                charId = msg.input().readInt();
                Fonts.groupScore.setValue(charId);
                int ring = msg.input().readInt();
                PlayerEntry partyEntry = ItemLookup.findMemberById(GameScreen.player.id);
                if (partyEntry != null) {
                    partyEntry.score = ring;
                }
            } else if (actionType == 14) {
                if (GameScreen.player.group != null && GameClient.groupScreen != null) {
                    String fullName = msg.input().readUTF();
                    GameScreen.player.group.notice = fullName;
                    // The notice is laid out to the tab width minus 6, then the notice tab is
                    // shown.
                    GameClient.groupScreen.noticeTab.setText(fullName,
                            GameClient.groupScreen.noticeTab.width - 6);
                    GameClient.groupScreen.show(GameClient.groupScreen.noticeTab);
                }
            } else if (actionType == 15) {
                // Exactly five shorts are read and copied into the first five Player.slots.
                // Additional slots keep their values, and with fewer slots the extra values are
                // discarded.
                short[] st = new short[5];
                short i;
                for (i = 0; i < st.length; ++i) {
                    st[i] = msg.input().readShort();
                }
                for (i = 0; i < Player.slots.length; ++i) {
                    ConfigSlot q = Player.slots[i];
                    if (i < st.length) {
                        q.value = st[i];
                    }
                }
            } else if (actionType == 16) {
                if (GameScreen.player.group == null) {
                    return;
                }
                // Action 16 sets the group stage and points; action 17 below sets progress and
                // goal. Both return without reading when there is no group.
                GameScreen.player.group.stage = msg.input().readByte();
                GameScreen.player.group.points = msg.input().readInt();
            } else if (actionType == 17) {
                if (GameScreen.player.group == null) {
                    return;
                }
                GameScreen.player.group.progress = msg.input().readInt();
                GameScreen.player.group.goal = msg.input().readInt();
            } else if (actionType == 19) {
                // Action 19 delegates the whole remaining payload to updateStorage.
                updateStorage(msg);
            } else if (actionType == 20) {
                if (GameScreen.player.group != null && GameClient.groupScreen != null) {
                    // Action 20 clears the list tab and then reads mode 1 entries until the stream
                    // is empty.
                    GameClient.groupScreen.listTab.entries.clear();
                    // read entries until the packet is exhausted
                    while (msg.input().available() > 0) {
                        handleActionMessage(msg, (byte) 1);
                    }
                    GameClient.groupScreen.show(GameClient.groupScreen.listTab);
                }
            } else if (actionType == 21) {
                // Closes the event screen if it is in front, then shows the server text.
                String name = msg.input().readUTF();
                if (GameClient.currentScreen == GameClient.eventScreen) {
                    GameClient.mainScreen.close();
                }
                GameClient.showMessage(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
