/*
 * Turns server messages into client state. Each static handler reads fields from a Packet2's
 * reader in a fixed order and writes them into shared static state such as BattlePanel.instance,
 * InterfaceState.current, EquipSlots.items, Roster, Loader, the Chat entries and the player's
 * group. Most handlers first read a sub-type byte and branch on it, so the reads inside a branch
 * must match that branch's layout exactly, or every later field shifts. Each handler catches its
 * own exceptions, so a short or malformed packet stops the handler partway and keeps whatever it
 * had already written.
 */
package game.packet;

import game.packet.com.silvershield.onepiece.GameMidlet;

/**
 * Every handler but one is static and works only on the packet it is given plus global state.
 * handleCharacterUpdate is an instance method because it calls dispatchMessage,
 * updateCharacterInfo and onStorageUpdate without a class prefix.
 */
public final class PacketHandler extends BaseHandler {

    public Packet2 packet = null;
    public short pendingId = 0;

    /**
     * handleBattleStart sets this from the short that follows its type byte, for every type,
     * before it branches. Nothing in this class reads it.
     */
    public static short count;
    /**
     * handleMapData fills this with one parsed entry per received block and sets it to null on the
     * failure, rejection, cancel and decline paths. Nothing in this class reads it.
     */
    public static ItemData[] slots;

    /**
     * Applies one battle event. The leading byte picks the event and BattlePanel.instance is
     * created on first use. Because of that, an event that arrives before any setup still has a
     * panel to write into.
     */
    public static void updateBattleState(final Packet2 p) {
        try {
            byte b = p.reader().readByte();
            if (BattlePanel.instance == null) {
                BattlePanel.instance = new BattlePanel();
            }

            if (b == 3) {
                String uN = p.reader().readUTF();
                byte t = p.reader().readByte();
                // The npc is rebuilt from scratch on every type-3 event, so frame fields set by an
                // earlier event do not carry over.
                BattlePanel.instance.npc = new NpcEntity((short) 0, (byte) 0, uN, 0, 0);
                BattlePanel.instance.npc.npcType = t;
                // This reads back the byte just stored from t, so it equals t.
                final byte type = BattlePanel.instance.npc.npcType;
                // animation frames and effect depend on the npc type
                switch (type) {
                    // A type outside 1 to 5 matches no case, so no frame or effect field is
                    // assigned here.
                    case 1: {
                        BattlePanel.instance.npc.idleFrame = 0;
                        BattlePanel.instance.npc.actionFrame = 1;
                        BattlePanel.instance.npc.actionFrameEnd = -1;
                        BattlePanel.instance.npc.hitFrame = 3;
                        BattlePanel.instance.npc.hitFrameEnd = 4;
                        BattlePanel.instance.npc.effectId = -1;
                    }
                    break;

                    case 2: {
                        BattlePanel.instance.npc.idleFrame = 0;
                        BattlePanel.instance.npc.actionFrame = 24;
                        BattlePanel.instance.npc.actionFrameEnd = -1;
                        BattlePanel.instance.npc.hitFrame = 26;
                        BattlePanel.instance.npc.hitFrameEnd = 27;
                        BattlePanel.instance.npc.effectId = 5;
                    }
                    break;

                    case 3: {
                        BattlePanel.instance.npc.idleFrame = 0;
                        BattlePanel.instance.npc.actionFrame = 28;
                        BattlePanel.instance.npc.actionFrameEnd = -1;
                        BattlePanel.instance.npc.hitFrame = 30;
                        BattlePanel.instance.npc.hitFrameEnd = 31;
                        BattlePanel.instance.npc.effectId = 180;
                    }
                    break;

                    case 4: {
                        BattlePanel.instance.npc.idleFrame = 0;
                        BattlePanel.instance.npc.actionFrame = 32;
                        BattlePanel.instance.npc.actionFrameEnd = -1;
                        BattlePanel.instance.npc.hitFrame = 34;
                        BattlePanel.instance.npc.hitFrameEnd = 35;
                        BattlePanel.instance.npc.effectId = 6;
                    }
                    break;

                    case 5: {
                        BattlePanel.instance.npc.idleFrame = 0;
                        BattlePanel.instance.npc.actionFrame = 36;
                        BattlePanel.instance.npc.actionFrameEnd = -1;
                        BattlePanel.instance.npc.hitFrame = 38;
                        BattlePanel.instance.npc.hitFrameEnd = 39;
                        BattlePanel.instance.npc.effectId = 7;
                    }
                    break;
                }
            }

            else if (b == 4) {
                // A zero result byte sets victory and any other value sets defeat. Neither flag is
                // cleared here.
                if (p.reader().readByte() == 0) {
                    BattlePanel.instance.victory = true;
                }
                else {
                    BattlePanel.instance.defeat = true;
                }
            } else if (b == 6) {
                String desc = p.reader().readUTF();
                BattlePanel.instance.setDescription(desc);
            } else if (b == 0) {
                // Event 0 carries only a short counter. Event bytes with no branch carry no
                // payload here.
                BattlePanel.instance.counter = p.reader().readShort();
            }

            // onEvent runs for every event byte, including values with no branch above. It is
            // skipped only when a read above threw.
            BattlePanel.instance.onEvent(b);

        } catch (Exception e) {}
    }

    // Sets an actor's label sent by the server.
    public static void updateItemName(final Packet2 p) {
        try {
            // The id is read as a short and looked up among actors of kind 2. When no actor
            // matches, the method returns and the label string stays unread.
            final Actor2 item = Actor2.find((int) p.reader().readShort(), (byte) 2);
            if (item == null) {
                return;
            }
            item.label = p.reader().readUTF();
        } catch (Exception ex) {
        }
    }

    public static void showMessage(final Packet2 p) {
        try {
            String pName = p.reader().readUTF();
            // Only the name comes from the packet; the three numeric arguments are fixed.
            ClientFlags.addMessage(new ChatMessage(pName, 0, 0, 7));
        } catch (Exception e) {}
    }

    /**
     * Rebuilds the player's effect list from the packet. It clears the list and bonusValue first,
     * so a count of zero leaves both empty. When several entries have type 25, the last one wins.
     * For example, (25,40), (3,10), (25,15) leaves bonusValue at 15. recalculate runs once, after
     * the whole list is in.
     */
    public static void refreshInventory(final Packet2 p) {
        try {
            Player2.bonusValue = 0;
            GameScreen.player.effects.clear();
            // The count is a signed byte, so a negative value skips the loop and leaves the list
            // empty.
            int j = p.reader().readByte();
            for (int i = 0; i < j; i++) {
                Effect effect = new Effect(p.reader().readByte(), p.reader().readShort());
                GameScreen.player.effects.add(effect);
                if (effect.type == 25) {
                    Player2.bonusValue = (short) effect.value;
                }
            }
            Player2.recalculate();
        } catch (Exception e) {}
    }

    public static void updateStats(final Packet2 p) {
        try {
            // Fixed layout: the rating int, then the two record ints, with record written at
            // indexes 0 and 1.
            GameScreen.player.rating = p.reader().readInt();
            GameScreen.player.record[0] = p.reader().readInt();
            GameScreen.player.record[1] = p.reader().readInt();
        } catch (Exception e) {}
    }

    /**
     * Applies an interface action selected by the first byte. Action 0 opens a new InterfaceState.
     * Every later action writes into that one, mostly by resetting it, setting a message and
     * choosing state 1 or 3.
     */
    public static void handleNpcAction(final Packet2 p) {
        try {
            byte i = p.reader().readByte();
            // every action except opening needs an open interface
            if ((i != 0) && (InterfaceState.current == null)) {
                return;
            }
            if (i == 0) {
                byte id = p.reader().readByte();
                // A new InterfaceState replaces any current one, so state from a previous
                // interface does not survive an open action.
                InterfaceState.current = new InterfaceState(id, -1);
                InterfaceState.current.show(GameClient.mapScreen);
            }
            else if (i == 1) {
                // The item goes to slot 1 when the open interface is in mode 1, 10 or 11 and the
                // item type is not 3. Otherwise it goes to slot 0.
                boolean f_ = false;
                short id = p.reader().readShort();
                byte itemType = p.reader().readByte();
                if (((InterfaceState.current.mode == 1) || (InterfaceState.current.mode == 10) || (InterfaceState.current.mode == 11)) && (itemType != 3)) {
                    f_ = true;
                }
                // The level short is read even when the lookup below fails, which keeps the packet
                // position correct.
                short level = p.reader().readShort();
                Item uiItem = Item.lookup(itemType, id, Player2.classId);
                if (uiItem != null) {
                    byte color = uiItem.quality;
                    // Only type-3 items keep the looked-up quality; any other type is given 5.
                    if (itemType != 3) {
                        color = 5;
                    }
                    Item copy = new Item(itemType, uiItem.itemId, uiItem.subId, level, color, uiItem.extra);
                    // The copy takes the looked-up item's options field by assignment rather than
                    // building new options.
                    copy.options = uiItem.options;
                    EquipSlots.items[f_ ? 1 : 0] = copy;
                }
                // refreshItems runs even when the lookup found nothing and no slot changed.
                InterfaceState.current.refreshItems();
            }
            //item clear
            else if (i == 2) {
                // The second field is compared against itemType, despite its name. Every slot that
                // matches both id and type is cleared, not just the first, and a match in no slot
                // changes nothing.
                short id = p.reader().readShort();
                int color = p.reader().readByte();
                int aux = 0;
                while (aux < EquipSlots.items.length) {
                    if ((EquipSlots.items[aux] != null) && (EquipSlots.items[aux].itemId == id) && (EquipSlots.items[aux].itemType == color)) {
                        EquipSlots.items[aux] = null;
                    }
                    aux++;
                }
            }
            else if (i == 3) {
                // The packet supplies the script name, and GameClient opens it.
                String fileN = p.reader().readUTF();
                GameClient.openScript(fileN);
            }
            else if (i == 4) {
                String desc = p.reader().readUTF();
                // Message actions share a pattern: reset() first, then the text, then state 1
                // here.
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if (i == 5) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();

                // This leading short is thrown away but must still be read to line up the fields
                // after it.
                p.reader().readShort();
                short id = p.reader().readShort();
                short nCrafts = p.reader().readShort();
                byte itemType = p.reader().readByte();
                Item uiItem = Item.lookup(itemType, id, Player2.classId);
                // Slot 1 is filled only when the item exists and the count is positive. The count
                // goes in the same constructor position that action 1 uses for level. For example,
                // nCrafts 0 leaves the slot as it was.
                if ((uiItem != null) && (nCrafts > 0)) {
                    uiItem = new Item(itemType, uiItem.itemId, uiItem.subId, nCrafts, uiItem.quality, uiItem.extra);
                    uiItem.highlighted = true;
                    // This action writes only slot 1, unlike action 1, which can write slot 0.
                    EquipSlots.items[1] = uiItem;
                }

                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if (i == 6) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if (i == 7) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if ((i == 20) || (i == 21) || (i == 22) || (i == 23)) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                if ((i == 20) || (i == 22)) {
                    InterfaceState.current.state = 1;
                }
                else {
                    InterfaceState.current.state = 3;
                }
            }
            else if (i == 25) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if ((i == 28) || (i == 29)) {
                // Action 29 targets slot 1 and action 28 targets slot 0, whatever the interface
                // mode.
                boolean f_ = false;
                if (i == 29) {
                    f_ = true;
                }
                short id = p.reader().readShort();
                byte house = p.reader().readByte();
                short nMember = p.reader().readShort();
                byte points = p.reader().readByte();
                // The byte named house is the item type passed to lookup. As in action 1, only
                // type 3 keeps its quality and any other type is forced to 5.
                Item uiItem = Item.lookup(house, id, Player2.classId);
                if (uiItem != null) {
                    byte itemType = uiItem.quality;
                    if (house != 3) {
                        itemType = 5;
                    }
                    uiItem = new Item(house, uiItem.itemId, uiItem.subId, nMember, itemType, uiItem.extra);
                    EquipSlots.items[f_ ? 1 : 0] = uiItem;
                }

                // The level is set from the points byte even when the lookup failed.
                InterfaceState.current.level = points;

            }
            else if (i == 25) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if (i == 27) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if (i == 30) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 3;
            }
            else if (i == 31) {
                String desc = p.reader().readUTF();
                // The amount short comes after the text in the packet and is stored before reset()
                // runs.
                InterfaceState.current.amount = p.reader().readShort();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 1;
            }
            else if (i == 32) {
                String desc = p.reader().readUTF();
                InterfaceState.current.reset();
                InterfaceState.current.message = desc;
                InterfaceState.current.state = 3;
            }
        } catch (Exception e) {
            // Unlike most handlers here, this one prints the stack trace of a failed read.
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog by script name and quest number. The special flag is always true and no item
     * list is passed.
     */
    public static void openDialog(final Packet2 p) {
        try {
            String fileN = p.reader().readUTF();
            short quest = p.reader().readShort();
            boolean special = true;
            GameClient.openDialog(fileN, special, quest, (ItemList) null);

        } catch (Exception e) {}
    }

    public static void setRankBytes(final Packet2 p) {
        try {
            // Two bytes in a fixed order: the first rank, then the second.
            Layout.firstRank = p.reader().readByte();
            Layout.secondRank = p.reader().readByte();
        } catch (Exception e) {}
    }

    /**
     * Sets an actor's form from the server. Only a leading result of 1 carries the actor id, actor
     * kind and form int; any other result returns before reading them.
     */
    public static void updateItemCount(final Packet2 p) {
        try {
            int result = p.reader().readByte();
            if (result != 1) {
                return;
            }
            short nId = p.reader().readShort();
            byte follow = p.reader().readByte();
            int formID = p.reader().readInt();
            Actor2 actor = Actor2.find((int) nId, follow);
            if (actor == null) {
                return;
            }
            if (actor == GameScreen.player) {
                // For the local player, formState moves from 0 to 1; any other formState is left
                // as it is.
                if (Player2.formState == 0) {
                    Player2.formState = 1;
                }
            }
            actor.formId = formID;
            // The form change is stamped with the client clock at the moment the packet is
            // handled.
            actor.formTime = GameClient.time;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Manages the roster of a battle lobby. Type 0 builds it, types 1 and 3 mark one member with
     * state 1 or 2, and type 2 clears it and opens a script. The count short is read for every
     * type, even ones that do not use it.
     */
    public static void handleBattleStart(final Packet2 packet) {
        try {
            int type = packet.reader().readByte();
            count = packet.reader().readShort();
            if (type == 0) {
                Roster.selfIsLeader = false;
                // Resetting selfIsLeader and clearing the list before reading means the roster
                // reflects only this packet.
                Roster.members.clear();
                String npcN = packet.reader().readUTF();
                Item2 p;
                int nP = packet.reader().readByte();
                for (int i = 0; i < nP; i++) {
                    p = new Item2(packet.reader().readShort());
                    // Java evaluates the arguments left to right, so the name string is read
                    // before the short.
                    p.setInfo(packet.reader().readUTF(), packet.reader().readShort(), (byte) 0, (byte) 0);
                    // the first entry is the leader
                    if (i == 0) {
                        p.state = 1;
                        // Only the first entry can set selfIsLeader. For example, with three
                        // entries where the player is second, the flag stays false.
                        if (p.playerId == GameScreen.player.id) {
                            Roster.selfIsLeader = true;
                        }
                    }
                    Roster.members.add(p);
                }
                Roster.current = new Roster((byte) -4, Roster.members, npcN);
                Roster.current.show(GameClient.mapScreen);
            }
            else if (type == 1) {
                short playerId = packet.reader().readShort();
                if (Roster.members != null) {
                    Item2 p;
                    for (int i = 0; i < Roster.members.size(); i++) {
                        p = (Item2) Roster.members.get(i);
                        // Only the first member with a matching id is updated; an id with no match
                        // changes nothing.
                        if (p.playerId == playerId) {
                            p.state = 1;
                            break;
                        }
                    }
                }
            }
            else if (type == 2) {
                String desc = packet.reader().readUTF();
                Roster.members.clear();
                // The map screen is activated, if it is not already current, before the script
                // opens.
                if (GameClient.currentScreen != GameClient.mapScreen) {
                    GameClient.mapScreen.activate();
                }
                GameClient.openScript(desc);
            }
            else if (type == 3) {
                short indexId = packet.reader().readShort();
                if (Roster.members != null) {
                    Item2 p;
                    for (int i = 0; i < Roster.members.size(); i++) {
                        p = (Item2) Roster.members.get(i);
                        if (p.playerId == indexId) {
                            p.state = 2;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Handles a map or battle transfer. Types 0 and 3 load slots from length-prefixed blocks and
     * reset the Loader counters. Types 1 and 2 report a failed or rejected transfer. Types 4 and 5
     * report a declined or cancelled battle. Every branch that runs sets mapRequest back to -1.
     */
    public static void handleMapData(final Packet2 packet) {
        try {
            int aux;
            int type = packet.reader().readByte();
            if (type == 0) {
                int nMapData = packet.reader().readByte();
                Loader.setState((byte) 0);

                // The size is a signed byte, so a negative count throws here. The exception is
                // caught below after Loader.setState(0) has already run, and nothing else changes.
                slots = new ItemData[nMapData];

                for (int i = 0; i < nMapData; i++) {
                    // If a block read or parse throws, the loop stops. Later entries stay null and
                    // the Loader fields below are not set.
                    byte[] byMap = readBlock(packet);
                    slots[i] = ItemData.parse(byMap);
                }

                // The int after the blocks becomes Loader.total, and progress restarts at 0.
                aux = packet.reader().readInt();
                int id = 0;

                Loader.total = aux;
                Loader.startTime = (GameClient.time);
                Player2.mapRequest = -1;
                Loader.progress = id;
            }
            else if (type == 1) {
                slots = null;
                Chat.showNotice(Strings.transferFailedText, Buffer.noticeStyle);
                Player2.mapRequest = -1;
                Loader.setState((byte) 1);
            }
            else if (type == 2) {
                slots = null;
                Chat.showNotice(Strings.transferRejectedText, Buffer.noticeStyle);
                Player2.mapRequest = -1;
                Loader.setState((byte) 2);
            }
            else if (type == 3) {
                int nMapData = packet.reader().readByte();
                // Type 3 differs from type 0 only in setting the player's transferMode instead of
                // calling Loader.setState.
                GameScreen.player.transferMode = 1;
                slots = new ItemData[nMapData];

                for (int i = 0; i < nMapData; i++) {
                    byte[] byMap = readBlock(packet);
                    slots[i] = ItemData.parse(byMap);
                }

                aux = packet.reader().readInt();
                int id = 0;

                Loader.total = aux;
                Loader.startTime = (GameClient.time);
                Player2.mapRequest = -1;
                Loader.progress = id;
            }
            else if (type == 5) {
                slots = null;
                Chat.showNotice(Strings.battleCancelledText, Buffer.noticeStyle);
                Player2.mapRequest = -1;
                // The cancel result goes to Battle when screenId is 8 and to BattleSession when it
                // is 12. On any other screen, only the notice and mapRequest change.
                if (Layout.screenId == 8) {
                    Battle.setResult((byte) 3);
                }
                else if (Layout.screenId == 12) {
                    BattleSession.setResult((byte) 3);
                }
            }
            else if (type == 4) {
                slots = null;
                Chat.showNotice(Strings.battleDeclinedText, Buffer.noticeStyle);
                Player2.mapRequest = -1;
                // A decline always goes to Battle, whatever the screen.
                Battle.setResult((byte) 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one block made of an int length followed by that many bytes. A negative length, or one
     * larger than the available count, throws IOException before any array is created. For
     * example, a length of 10 with 6 bytes available throws.
     */
    private static byte[] readBlock(final Packet2 packet) throws Exception {
        int len = packet.reader().readInt();
        if ((len < 0) || (len > packet.reader().available())) {
            throw new java.io.IOException("Invalid block length: " + len);
        }
        byte[] data = new byte[len];
        // The buffer is filled by one read call of the checked length.
        packet.reader().read(data);
        return data;
    }

    /**
     * Fills the shared Chat entries. Kinds 0, 2, 4 and 5 write Chat.entry, kind 3 writes
     * Chat.altEntry, and kind 1 sets the list size and offset.
     */
    public static void handleFriendList(final Packet2 packet) {

        try {
            byte i = packet.reader().readByte();
            if ((i == 0) || (i == 2)) {
                short nPlayerId = packet.reader().readShort();
                String nPlayer = packet.reader().readUTF();
                Chat.entry.setId(nPlayerId);
                Chat.entry.name = nPlayer;
                // The entry's kind is set to the sub-type itself, so 0 and 2 stay distinct in
                // Chat.entry.kind.
                Chat.entry.kind = i;
            }
            else if (i == 1) {
                Chat.listSize = packet.reader().readInt();
                Chat.listOffset = packet.reader().readInt();
            }
            else if (i == 3) {
                short nPlayerId = packet.reader().readShort();
                String nPlayer = packet.reader().readUTF();
                Chat.altEntry.setId(nPlayerId);
                Chat.altEntry.name = nPlayer;
                Chat.altEntry.kind = i;
            }
            else if (i == 4) {
                // Kind 4 is assigned before any read, so it sticks even if a read below throws.
                Chat.entry.kind = i;
                short nPlayerId = packet.reader().readShort();
                byte fType = packet.reader().readByte();
                byte nType = packet.reader().readByte();
                Chat.entry.setId(nPlayerId);
                Chat.entry.firstType = fType;
                Chat.entry.secondType = nType;
            }
            else if (i == 5) {
                // below this level the entry falls back to kind 4
                if (Config2.apiLevel >= 300) {
                    GameScreen.codeShown = true;
                    Chat.entry.kind = i;
                } else {
                    Chat.entry.kind = 4;
                }
                // The fields are read the same way whatever the API level, so the packet layout
                // does not depend on that check.
                short nPlayerId = packet.reader().readShort();
                byte fType = packet.reader().readByte();
                byte nType = packet.reader().readByte();
                Chat.entry.setId(nPlayerId);
                Chat.entry.firstType = fType;
                Chat.entry.secondType = nType;
                Chat.linkMode = packet.reader().readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * killPoints and rateValue are set before recalculate runs. rateBonus is read and stored only
     * after recalculate returns.
     */
    public static void setCharacterStats(final Packet2 packet) {
        try {
            Player2.killPoints = packet.reader().readShort();
            Player2.rateValue = packet.reader().readShort();
            Player2.recalculate();
            Player2.rateBonus = packet.reader().readShort();
        } catch (Exception e) {}
    }

    /**
     * Applies group updates chosen by the first byte. Sub-types 1 to 4 need the player's group;
     * when it is missing, they send request 9 and return without reading further. Sub-types 8, 9,
     * 11, 12, 14 and 20 need both the group and the group screen, and otherwise skip their
     * payload.
     */
    public final void handleCharacterUpdate(final Packet2 packet) {

        try {
            byte nType = packet.reader().readByte();
            if (nType == 0) {
                if (GameScreen.player.group == null) {
                    // Java evaluates the arguments left to right, so the owner short is read
                    // before the title. The method returns right after the first creation.
                    GameScreen.player.group = new HealthBar(packet.reader().readShort(), packet.reader().readUTF());
                    return;
                }
                GameScreen.player.group.ownerId = packet.reader().readShort();
                GameScreen.player.group.title = packet.reader().readUTF();
            }
            else if (nType == 1) {
                if (GameScreen.player.group == null) {
                    // The group is unknown, so the client asks for it with request 9 and empty
                    // arguments instead of applying the update.
                    DataVersions.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    return;
                }
                String playerName = packet.reader().readUTF();
                byte active = packet.reader().readByte();
                Item2 p = UiState.findByName(playerName);
                if (p != null) {
                    p.status = active;
                    // compareTo returning 0 means the names are equal, so groupStatus mirrors only
                    // the player's own status.
                    if (p.name.compareTo(GameScreen.player.name) == 0) {
                        Player2.groupStatus = active;
                    }
                }
            }
            else if (nType == 2) {
                if (GameScreen.player.group == null) {
                    DataVersions.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    return;
                }
                // everything is read before any field is set
                HealthBar bar = GameScreen.player.group;
                short memberId = packet.reader().readShort();
                String memberName = packet.reader().readUTF();
                short level = packet.reader().readShort();
                int experience = packet.reader().readInt();
                int maxExperience = packet.reader().readInt();
                byte category = packet.reader().readByte();
                byte subCategory = packet.reader().readByte();
                int levelExperience = packet.reader().readInt();
                String guild = packet.reader().readUTF();
                bar.memberId = memberId;
                bar.memberName = memberName;
                bar.level = level;
                bar.experience = experience;
                bar.maxExperience = maxExperience;
                bar.category = category;
                bar.subCategory = subCategory;
                bar.levelExperience = levelExperience;
                // This path stores the guild text after GameMidlet.convertText, while sub-type 14
                // stores it as received.
                bar.guild = GameMidlet.convertText(guild);
                // The group screen is created once and reused, and it is shown only while
                // groupScreenState is 0. The values 1 and -1 set in this method both skip it.
                if (Player2.groupScreenState == 0) {
                    if (GameClient.groupScreen == null) {
                        GameClient.groupScreen = new UiState(GameScreen.player.group);
                    }
                    GameClient.groupScreen.show(GameClient.mapScreen);
                    Player2.groupScreenState = 1;
                }
                // Status and contribution follow the guild text in the packet, after the screen
                // handling.
                GameScreen.player.group.status = packet.reader().readByte();
                GameScreen.player.group.contribution = packet.reader().readInt();
            }
            else if (nType == 3) {
                if (GameScreen.player.group == null) {
                    DataVersions.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    return;
                }
                // The member count is a signed byte, so a negative value runs no updates.
                // syncDelay is still set to 10 afterwards.
                int nMemb = packet.reader().readByte();
                for (int i = 0; i < nMemb; i++) {
                    updateCharacterInfo(packet);
                }
                Counters.syncDelay = 10;
            }
            else if (nType == 4) {
                if (GameScreen.player.group == null) {
                    DataVersions.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    return;
                }
                short pId = packet.reader().readShort();
                short pGroupId = packet.reader().readShort();
                // Always exactly five shorts, stored in a new array that replaces slotItems.
                short[] it = new short[5];
                for (int i = 0; i < it.length; i++) {
                    it[i] = packet.reader().readShort();
                }

                GameScreen.player.group.groupNumber = pGroupId;
                // The first short read is the member number and the second is the group number.
                GameScreen.player.group.memberNumber = pId;
                GameScreen.player.group.slotItems = it;
            }
            else if (nType == 5) {
                // The actor is looked up by id with kind 0. When none is found, the owner, member,
                // role and flag bytes are not read.
                Actor2 actor = Actor2.find((int) packet.reader().readShort(), (byte) 0);
                if (actor != null) {
                    short ownerId = packet.reader().readShort();
                    short memberId = packet.reader().readShort();
                    byte role = packet.reader().readByte();
                    if (actor.group == null) {
                        // A HealthBar is created only when the actor has none; otherwise the
                        // existing one's fields are overwritten.
                        actor.group = new HealthBar(ownerId, memberId, role);
                    }
                    else {
                        actor.group.ownerId = ownerId;
                        actor.group.memberId = memberId;
                        actor.group.role = role;
                    }
                    if (actor == GameScreen.player) {
                        Player2.groupStatus = role;
                    }
                    byte cPkS = packet.reader().readByte();

                    actor.group.pkFlag = cPkS;
                }
                // The marker is refreshed only when the actor exists and already has one.
                if ((actor != null) && (actor.marker != null)) {
                    actor.marker.update();
                }
            }
            else if (nType == 8) {
                if ((GameScreen.player.group != null) && (GameClient.groupScreen != null)) {
                    // One entry with message kind 0 is handed to dispatchMessage, and then the
                    // member tab is selected.
                    dispatchMessage(packet, (byte) 0);
                    GameClient.groupScreen.selectTab(GameClient.groupScreen.memberTab);
                }
            }
            else if (nType == 7) {
                int itemStaticID = packet.reader().readInt();
                String playerName = packet.reader().readUTF();
                // The invite notice needs no group, so it is shown even to a player who is not in
                // one.
                Item2.addNotice(itemStaticID, (byte) 6, playerName, Strings.groupInviteText, 0, 0);
            }
            else if (nType == 9) {
                if ((GameScreen.player.group != null) && (GameClient.groupScreen != null)) {
                    // The member list is cleared and then refilled with exactly the short count of
                    // entries.
                    GameScreen.player.group.members.clear();
                    int nMemb = packet.reader().readShort();
                    for (int i = 0; i < nMemb; i++) {
                        dispatchMessage(packet, (byte) 0);
                    }
                }
            }
            else if (nType == 11) {
                if ((GameScreen.player.group != null) && (GameClient.groupScreen != null)) {
                    short itemPosition = packet.reader().readShort();
                    // The position comes straight from the packet and is passed to removeAt
                    // unchanged.
                    GameClient.groupScreen.memberTab.removeAt(itemPosition);
                }
            }
            else if (nType == 10) {
                // The group is dropped from whichever kind-0 actor matches. The screen is left
                // only when that actor is the player and the group screen is current; otherwise
                // groupScreen is kept.
                Actor2 livings = Actor2.find((int) packet.reader().readShort(), (byte) 0);
                if (livings != null) {
                    if (livings.group != null) {
                        livings.group = null;
                    }
                }
                if (livings == GameScreen.player) {
                    if (GameClient.currentScreen == GameClient.groupScreen) {
                        GameClient.mapScreen.activate();
                        GameClient.groupScreen = null;
                        Player2.groupScreenState = -1;
                    }
                }
            }
            else if (nType == 12) {
                if ((GameScreen.player.group != null) && (GameClient.groupScreen != null)) {
                    // nType is reused here for an inner sub-type: 0 updates one member and 1
                    // removes one by name. The info tab is selected for any inner value.
                    nType = packet.reader().readByte();
                    if (nType == 0) {
                        updateCharacterInfo(packet);
                    }
                    else if (nType == 1) {
                        UiState.removeMember(packet.reader().readUTF());
                    }
                    GameClient.groupScreen.selectTab(GameClient.groupScreen.infoTab);
                }
            }
            else if (nType == 13) {
                // The balance int comes first, then the experience int. The experience is stored
                // only if the player's own entry is present on the group screen.
                int price = packet.reader().readInt();
                ServerConfig.balance.setAmount(price);
                int xp = packet.reader().readInt();
                Item2 pItem = UiState.findById(GameScreen.player.id);
                if (pItem != null) {
                    pItem.points = xp;
                }
            }
            else if (nType == 14) {
                if ((GameScreen.player.group != null) && (GameClient.groupScreen != null)) {
                    String guild = packet.reader().readUTF();
                    GameScreen.player.group.guild = guild;
                    // The guild text is laid out to the tab's width minus 6, and then that tab is
                    // shown.
                    GameClient.groupScreen.guildTab.setText(guild, GameClient.groupScreen.guildTab.width - 6);
                    GameClient.groupScreen.selectTab(GameClient.groupScreen.guildTab);
                }
            }
            else if (nType == 15) {
                // All five shorts are always read so the packet is consumed. Only the first five
                // quick slots are updated. For example, with three slots the last two values are
                // discarded, and with eight slots, slots 5 to 7 are left unchanged.
                short[] list = new short[5];
                for (int i = 0; i < 5; i++) {
                    list[i] = packet.reader().readShort();
                }
                for (int i = 0; i < Player2.quickSlots.length; i++) {
                    Slot qi = Player2.quickSlots[i];
                    if (i < list.length) {
                        qi.itemId = list[i];
                    }
                }
            }
            else if (nType == 16) {
                if (GameScreen.player.group == null) {
                    return;
                }
                // Unlike sub-types 1 to 4, a missing group here returns silently without sending a
                // request.
                GameScreen.player.group.pkState = packet.reader().readByte();
                GameScreen.player.group.experience = packet.reader().readInt();
            }
            else if (nType == 17) {
                if (GameScreen.player.group == null) {
                    return;
                }
                GameScreen.player.group.firstRecord = packet.reader().readInt();
                GameScreen.player.group.secondRecord = packet.reader().readInt();
            } else if (nType == 19) {
                onStorageUpdate(packet);
            }
            else if (nType == 20) {
                if ((GameScreen.player.group != null) && (GameClient.groupScreen != null)) {
                    // The ally list is cleared first, so after this branch it holds only this
                    // packet's entries, each handled with message kind 1.
                    GameClient.groupScreen.allyTab.entries.clear();
                    // entries follow until the packet is exhausted
                    while (packet.reader().available() > 0) {
                        dispatchMessage(packet, (byte) 1);
                    }
                    GameClient.groupScreen.selectTab(GameClient.groupScreen.allyTab);
                }
            }
            else if (nType == 21) {
                String pN = packet.reader().readUTF();
                if (GameClient.currentScreen == GameClient.requestScreen) {
                    // The map screen is activated only when the request screen is current, and
                    // then the script named by the server opens.
                    GameClient.mapScreen.activate();
                }
                GameClient.openScript(pN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
