/*
 * Decodes server packets for several game features and writes the decoded values into shared
 * static state: the trade state, actors, the local player's balances and buffs, journey panel
 * rewards, the notice board, loaded packet slots, chat channels and the player's group. Each
 * handler pulls fields from packetReader.data() in a fixed wire order, usually after a leading
 * sub-command byte, so reads must stay in that order or every later field is misread. No handler
 * returns a result; other screens see its effect only through the static fields and panels it
 * changes. On a read error a handler stops at the failing field, and anything set before it keeps
 * its new value.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

import java.io.EOFException;
import java.io.IOException;

/**
 * Most handlers are static and touch only static state; handlePartyMessage is an instance method
 * because it calls this.updateStorageItems.
 */
public final class PacketHandler extends BaseHandler {
    // Reads a sub-command byte and updates the shared trade state.
    public static void handleHelperUpdate(PacketReader packetReader) {
        // Any exception is swallowed here, so a truncated packet skips the remaining steps,
        // including the final handleEvent call.
        try {
            // The sub-command byte picks which of the branches below reads more of the packet;
            // codes without a branch read nothing more.
            byte readByte = packetReader.data().readByte();
            // The state is created on first use so that every branch and the handleEvent call
            // below can dereference TradeState.instance.
            if (TradeState.instance == null) {
                TradeState.instance = new TradeState();
            }
            if (readByte == 3) {
                // Sub-command 3 carries a name followed by a variant byte, in that order on the
                // wire.
                final String utf = packetReader.data().readUTF();
                final byte byte2 = packetReader.data().readByte();
                (TradeState.instance.item = new ItemObject((short)0, (byte)0, utf, 0, 0)).variant = byte2;
                // Each variant selects its own set of frames
                switch (TradeState.instance.item.variant) {
                    // Variants 1 to 5 differ only in the head, body, leg and effect frame numbers;
                    // base is always 0 and tail always -1. Any other variant leaves the frame
                    // fields as the ItemObject constructor set them.
                    case 1: {
                        TradeState.instance.item.baseFrame = 0;
                        TradeState.instance.item.headFrame = 1;
                        TradeState.instance.item.tailFrame = -1;
                        TradeState.instance.item.bodyFrame = 3;
                        TradeState.instance.item.legFrame = 4;
                        TradeState.instance.item.effectFrame = -1;
                        break;
                    }
                    case 2: {
                        TradeState.instance.item.baseFrame = 0;
                        TradeState.instance.item.headFrame = 24;
                        TradeState.instance.item.tailFrame = -1;
                        TradeState.instance.item.bodyFrame = 26;
                        TradeState.instance.item.legFrame = 27;
                        TradeState.instance.item.effectFrame = 5;
                        break;
                    }
                    case 3: {
                        TradeState.instance.item.baseFrame = 0;
                        TradeState.instance.item.headFrame = 28;
                        TradeState.instance.item.tailFrame = -1;
                        TradeState.instance.item.bodyFrame = 30;
                        TradeState.instance.item.legFrame = 31;
                        TradeState.instance.item.effectFrame = 180;
                        break;
                    }
                    case 4: {
                        TradeState.instance.item.baseFrame = 0;
                        TradeState.instance.item.headFrame = 32;
                        TradeState.instance.item.tailFrame = -1;
                        TradeState.instance.item.bodyFrame = 34;
                        TradeState.instance.item.legFrame = 35;
                        TradeState.instance.item.effectFrame = 6;
                        break;
                    }
                    case 5: {
                        TradeState.instance.item.baseFrame = 0;
                        TradeState.instance.item.headFrame = 36;
                        TradeState.instance.item.tailFrame = -1;
                        TradeState.instance.item.bodyFrame = 38;
                        TradeState.instance.item.legFrame = 39;
                        TradeState.instance.item.effectFrame = 7;
                        break;
                    }
                }
            }
            else if (readByte == 4) {
                // Sub-command 4 uses a flag byte: 0 marks the trade ready, and any other value
                // marks it cancelled. The two flags are set independently, and neither clears the
                // other.
                if (packetReader.data().readByte() == 0) {
                    TradeState.instance.ready = true;
                }
                else {
                    TradeState.instance.cancelled = true;
                }
            }
            else if (readByte == 6) {
                // Sub-command 6 carries one text, which is handed straight to the trade state for
                // display.
                final String utf2 = packetReader.data().readUTF();
                TradeState.instance.showText(utf2);
            }
            else if (readByte == 0) {
                // Sub-command 0 carries only the amount, as a signed 16-bit value.
                TradeState.instance.amount = packetReader.data().readShort();
            }
            // This runs for every sub-command, known or not, and only after that branch has
            // updated the state, so handleEvent already sees the new fields.
            TradeState.instance.handleEvent(readByte);
        }
        catch (Exception ex) {}
    }
    // Sets the title of the actor with the given id.
    public static void handleNameUpdate(final PacketReader packetReader) {
        try {
            final Actor a;
            // The id travels as a short and is widened to int; kind 2 selects which actor set to
            // search.
            if ((a = Actor.find((int) packetReader.data().readShort(), (byte)2)) == null) {
                // With no matching actor the method returns before reading the title, leaving that
                // field unread.
                return;
            }
            a.title = packetReader.data().readUTF();
        }
        catch (Exception ex) {}
    }
    /**
     * Pushes the packet's single text into chat as a new line; the three numeric arguments are
     * fixed and do not come from the packet.
     */
    public static void handleAlert(final PacketReader packetReader) {
        try {
            ChatMessage.push(new ChatLine(packetReader.data().readUTF(), 0, 0, 7));
        }
        catch (Exception ex) {}
    }
    // Rebuilds the local player's buff list; type 25 also carries the extra value.
    public static void handleInventoryUpdate(final PacketReader packetReader) {
        try {
            // Reset before the loop so that the extra value stays 0 when no type-25 entry arrives
            // in this packet.
            Player.extraValue = 0;
            // The buff list is rebuilt from scratch each time, so entries missing from the packet
            // are dropped.
            GameScreen.localPlayer.buffs.clear();
            // The count is a signed byte, so a count above 127 reads as negative and the loop adds
            // nothing.
            for (byte byte1 = packetReader.data().readByte(), b = 0; b < byte1; ++b) {
                // Each entry is a type byte followed by a short value; Java evaluates the
                // constructor arguments left to right, which keeps that wire order.
                final ItemSlot2 itemSlot2 = new ItemSlot2(packetReader.data().readByte(), packetReader.data().readShort());
                GameScreen.localPlayer.buffs.add(itemSlot2);
                // When several type-25 entries arrive, the last one wins. For example, entries
                // (25, 40) then (3, 10) leave extraValue at 40.
                if (itemSlot2.type == 25) {
                    Player.extraValue = (short)itemSlot2.value;
                }
            }
            // Stats are recomputed only once the whole list has been read, so a read error partway
            // through skips the refresh and leaves a partial buff list.
            Player.refreshStats();
        }
        catch (Exception ex) {}
    }
    /**
     * Reads three ints in order: the main balance, then the first and second extra balances. A
     * failure stops at the failing field.
     */
    public static void handleStatsUpdate(final PacketReader packetReader) {
        try {
            GameScreen.localPlayer.mainBalance = packetReader.data().readInt();
            // Requires extraBalances to hold at least two elements; otherwise the index error is
            // swallowed by the catch below.
            GameScreen.localPlayer.extraBalances[0] = packetReader.data().readInt();
            GameScreen.localPlayer.extraBalances[1] = packetReader.data().readInt();
        }
        catch (Exception ex) {}
    }
    // Sub-command 0 opens the journey panel; all others need it to be open already.
    public static void handleSceneCommand(final PacketReader packetReader) {
        try {
            final byte byte1;
            // Sub-command 0 opens the panel; every other code needs a panel already open. Without
            // one, the rest of the packet is ignored.
            if ((byte1 = packetReader.data().readByte()) == 0 || JourneyPanel.current != null) {
                if (byte1 == 0) {
                    // The mode byte is passed to the new panel, which replaces any previous one
                    // and is shown on the main screen.
                    final byte byte2 = packetReader.data().readByte();
                    (JourneyPanel.current = new JourneyPanel(byte2, -1)).show(GameClient.mainScreen);
                }
                else if (byte1 == 1) {
                    // The index of the reward slot to fill. It stays 0 unless the condition below
                    // picks slot 1.
                    int n = 0;
                    // Wire order here is item id, then kind, then amount; the amount is read after
                    // the slot choice.
                    final short short1 = packetReader.data().readShort();
                    final byte byte3 = packetReader.data().readByte();
                    // In panel modes 1, 10 and 11, kinds other than 3 go to slot 1. For example,
                    // mode 10 with kind 2 fills slot 1, while mode 10 with kind 3 fills slot 0, as
                    // does any kind in mode 2.
                    if ((JourneyPanel.current.mode == 1 || JourneyPanel.current.mode == 10 || JourneyPanel.current.mode == 11) && byte3 != 3) {
                        n = 1;
                    }
                    final short short2 = packetReader.data().readShort();
                    final GameObject a;
                    // The template is looked up in the player's item pool by kind and id. If it is
                    // not found, no reward is stored, but the panel is still refreshed.
                    if ((a = GameObject.find(byte3, short1, Player.itemPool)) != null) {
                        byte grade;
                        // Kind 3 keeps the template's grade; every other kind is shown at grade 5.
                        if (byte3 == 3) {
                            grade = a.grade;
                        }
                        else {
                            grade = 5;
                        }
                        Dialog.rewards[n] = new GameObject(byte3, a.id, a.subId, short2, grade, a.attributes);
                        // The reward copies the template's options after construction, which the
                        // other reward-building branches below do not do.
                        Dialog.rewards[n].options = a.options;
                    }
                    JourneyPanel.current.refresh();
                }
                else if (byte1 == 2) {
                    final short short3 = packetReader.data().readShort();
                    final byte byte4 = packetReader.data().readByte();
                    // Clears every reward slot whose id and kind both match, not just the first,
                    // and skips empty slots.
                    for (int n2 = 0; n2 < Dialog.rewards.length; ++n2) {
                        if (Dialog.rewards[n2] != null && Dialog.rewards[n2].id == short3 && Dialog.rewards[n2].kind == byte4) {
                            Dialog.rewards[n2] = null;
                        }
                    }
                }
                else if (byte1 == 3) {
                    // Sub-command 3 shows its message through the client and leaves the panel
                    // unchanged.
                    GameClient.showMessage(packetReader.data().readUTF());
                }
                else if (byte1 == 4) {
                    final String utf = packetReader.data().readUTF();
                    // The content is cleared before the new message is stored, so the message does
                    // not sit beside old content.
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf;
                    JourneyPanel.current.state = 1;
                }
                else if (byte1 == 5) {
                    final String utf2 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    // This short is read and discarded only to step past it, so the following
                    // fields line up with the wire format.
                    packetReader.data().readShort();
                    final short short4 = packetReader.data().readShort();
                    final short short5 = packetReader.data().readShort();
                    final byte byte5 = packetReader.data().readByte();
                    final GameObject a2;
                    // The reward appears only if the template exists and the amount is positive.
                    // It always goes to slot 1 and is flagged as highlighted.
                    if ((a2 = GameObject.find(byte5, short4, Player.itemPool)) != null && short5 > 0) {
                        (Dialog.rewards[1] = new GameObject(byte5, a2.id, a2.subId, short5, a2.grade, a2.attributes)).highlighted = true;
                    }
                    // The message and state are set whether or not a reward was built.
                    JourneyPanel.current.message = utf2;
                    JourneyPanel.current.state = 1;
                }
                else if (byte1 == 6) {
                    final String utf3 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf3;
                    JourneyPanel.current.state = 1;
                }
                else if (byte1 == 7) {
                    final String utf4 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf4;
                    JourneyPanel.current.state = 1;
                }
                else if (byte1 == 20 || byte1 == 21 || byte1 == 22 || byte1 == 23) {
                    final String utf5 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf5;
                    // Codes 20 and 22 give state 1, while 21 and 23 give state 3.
                    if (byte1 == 20 || byte1 == 22) {
                        JourneyPanel.current.state = 1;
                    }
                    else {
                        JourneyPanel.current.state = 3;
                    }
                }
                else if (byte1 == 25) {
                    final String utf6 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf6;
                    JourneyPanel.current.state = 1;
                }
                else if (byte1 == 28 || byte1 == 29) {
                    // Code 28 fills reward slot 0 and code 29 fills slot 1, regardless of panel
                    // mode.
                    int n2 = 0;
                    if (byte1 == 29) {
                        n2 = 1;
                    }
                    // Wire order: item id, kind, amount, then the step byte.
                    final short short6 = packetReader.data().readShort();
                    final byte byte6 = packetReader.data().readByte();
                    final short short7 = packetReader.data().readShort();
                    final byte d = packetReader.data().readByte();
                    GameObject gameObject;
                    if ((gameObject = GameObject.find(byte6, short6, Player.itemPool)) != null) {
                        byte byte7;
                        // Kind 3 keeps the template's grade and all other kinds get 5, as in
                        // sub-command 1. Unlike that branch, the options are not copied.
                        if (byte6 == 3) {
                            byte7 = gameObject.grade;
                        }
                        else {
                            byte7 = 5;
                        }
                        gameObject = new GameObject(byte6, gameObject.id, gameObject.subId, short7, byte7, gameObject.attributes);
                        Dialog.rewards[n2] = gameObject;
                    }
                    // The step is updated even when the template lookup fails and no reward is
                    // stored.
                    JourneyPanel.current.step = d;
                }
                else if (byte1 == 25) {
                    final String utf6 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf6;
                    JourneyPanel.current.state = 1;
                }
                else if (byte1 == 27 || byte1 == 30) {
                    final String utf7 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf7;
                    if (byte1 == 30) {
                        JourneyPanel.current.state = 3;
                    }
                    else {
                        JourneyPanel.current.state = 1;
                    }
                }
                else if (byte1 == 31) {
                    final String utf8 = packetReader.data().readUTF();
                    // The short target id follows the text on the wire, so it must be read second.
                    JourneyPanel.current.targetId = packetReader.data().readShort();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf8;
                    JourneyPanel.current.state = 1;
                }
                else if (byte1 == 32) {
                    // Code 32 always leaves the panel in state 3.
                    final String utf9 = packetReader.data().readUTF();
                    JourneyPanel.current.clearContent();
                    JourneyPanel.current.message = utf9;
                    JourneyPanel.current.state = 3;
                }
            }
        }
        catch (Exception ex) {
            // Unlike most handlers here, a failure in this method prints its stack trace instead
            // of passing silently.
            ex.printStackTrace();
        }
    }
    // Reads a text and an id and opens a dialog with them.
    public static void handleOpenScreen(final PacketReader packetReader) {
        try {
            // Java evaluates the arguments left to right, so the text is read before the short id,
            // matching the wire order. The other two arguments are fixed.
            GameClient.openDialog(packetReader.data().readUTF(), true, packetReader.data().readShort(), null);
        }
        catch (Exception ex) {}
    }
    /**
     * Two bytes arrive in order: first the primary value, then the secondary value. Both are
     * stored as they are.
     */
    public static void handleLevelSettings(final PacketReader packetReader) {
        try {
            Config.primaryValue = packetReader.data().readByte();
            Config.secondaryValue = packetReader.data().readByte();
        }
        catch (Exception ex) {}
    }
    // Stores a status value and its arrival time on the given actor.
    public static void handleUnitState(final PacketReader packetReader) {
        try {
            // Only tag 1 is handled; any other tag returns with the rest of the packet unread.
            if (packetReader.data().readByte() != 1) {
                return;
            }
            // Wire order: actor id as a short, the actor kind byte, then the status value as an
            // int.
            final short short1 = packetReader.data().readShort();
            final byte byte1 = packetReader.data().readByte();
            final int int1 = packetReader.data().readInt();
            final Actor a;
            if ((a = Actor.find((int) short1, byte1)) == null) {
                // When the actor is not known, the status is dropped without any other change.
                return;
            }
            // The alert state moves from 0 to 1 the first time the local player gets a status; any
            // other value of alertState is left as it is.
            if (a == GameScreen.localPlayer && Player.alertState == 0) {
                Player.alertState = 1;
            }
            a.statusValue = int1;
            // The arrival time is stored with the value so that later code can measure how old the
            // status is.
            a.statusTime = GameClient.currentTime;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Sub 0 fills and opens the notice board, sub 1 and 3 set an entry's status,
    // sub 2 clears the board and shows a message.
    public static void handleRosterUpdate(final PacketReader packetReader) {
        try {
            // groupId is read for every sub-command before branching, so subs 1 to 3 overwrite it
            // as well as sub 0.
            final byte byte1 = packetReader.data().readByte();
            groupId = packetReader.data().readShort();
            if (byte1 == 0) {
                // The flag is reset before the list is rebuilt, so it ends true only when this
                // packet's first entry is the local player.
                NoticeBoard.ownerIsSelf = false;
                // Assumes entries is not null; only subs 1 and 3 check for null.
                NoticeBoard.entries.clear();
                final String utf = packetReader.data().readUTF();
                // Each entry is read as an id short, a name, then another short; the constructor
                // runs first, so the id is read before the name.
                for (byte byte2 = packetReader.data().readByte(), b = 0; b < byte2; ++b) {
                    final Notice notice;
                    (notice = new Notice(packetReader.data().readShort())).setup(packetReader.data().readUTF(), packetReader.data().readShort(), (byte)0, (byte)0);
                    // The first entry is the board's owner
                    if (b == 0) {
                        notice.status = 1;
                        // The owner's id is compared with the local player's entity id to decide
                        // ownerIsSelf.
                        if (notice.playerId == GameScreen.localPlayer.entityId) {
                            NoticeBoard.ownerIsSelf = true;
                        }
                    }
                    // Every entry, the owner included, is added in wire order, so the owner stays
                    // at index 0.
                    NoticeBoard.entries.add(notice);
                }
                (NoticeBoard.instance = new NoticeBoard((byte)-4, NoticeBoard.entries, utf)).show(GameClient.mainScreen);
            }
            else if (byte1 == 1) {
                // The id is read before the null check, so the packet is consumed even when no
                // board list exists.
                final short short1 = packetReader.data().readShort();
                if (NoticeBoard.entries == null) {
                    return;
                }
                // Only the first entry with a matching id is changed, to status 1; other
                // duplicates keep their status.
                for (int n = 0; n < NoticeBoard.entries.size(); ++n) {
                    final Notice notice2;
                    if ((notice2 = (Notice)NoticeBoard.entries.get(n)).playerId == short1) {
                        notice2.status = 1;
                        break;
                    }
                }
            }
            else if (byte1 == 2) {
                final String utf2 = packetReader.data().readUTF();
                // The board list is emptied but kept as an object, so later subs 1 and 3 find it
                // empty rather than null.
                NoticeBoard.entries.clear();
                // The main screen is activated only if another screen is in front, and then the
                // message is shown.
                if (GameClient.activeScreen != GameClient.mainScreen) {
                    GameClient.mainScreen.activate();
                }
                GameClient.showMessage(utf2);
            }
            else if (byte1 == 3) {
                // Sub 3 works like sub 1 but sets status 2 on the first matching entry.
                final short short2 = packetReader.data().readShort();
                if (NoticeBoard.entries == null) {
                    return;
                }
                for (int n2 = 0; n2 < NoticeBoard.entries.size(); ++n2) {
                    final Notice notice3;
                    if ((notice3 = (Notice)NoticeBoard.entries.get(n2)).playerId == short2) {
                        notice3.status = 2;
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    // Sub 0 and 3 receive a list of packets with a duration; the other subs clear it
    // and show a message.
    public static void handleDataLoad(final PacketReader packetReader) {
        try {
            final byte byte1;
            if ((byte1 = packetReader.data().readByte()) == 0) {
                // The count is a signed byte; a negative value makes the array allocation throw,
                // and the catch below prints that error.
                final byte byte2 = packetReader.data().readByte();
                Ids.setState((byte)0);
                // The previous slot array is replaced, not appended to, so the slots hold only
                // this packet's blocks.
                PacketHandler.slots = new Packet[byte2];
                for (int b = 0; b < byte2; ++b) {
                    // Each slot comes from its own length-prefixed block, which Packet.parse
                    // decodes; blocks arrive one after another in slot order.
                    final byte[] b2 = readBlock(packetReader);
                    PacketHandler.slots[b] = Packet.parse(b2);
                }
                // The duration follows the last block, and the current time is stored as the start
                // so elapsed time can be measured against the duration.
                Ids.duration = packetReader.data().readInt();
                Ids.startTime = GameClient.currentTime;
                Player.selection = -1;
                Ids.counter = 0;
            }
            else if (byte1 == 1) {
                // Each failure path clears the slots, posts a system text and resets the
                // selection, then sets a state that differs by code.
                PacketHandler.slots = null;
                ChatState.post(Strings.loadFailedText, ChatLog.systemChannel);
                Player.selection = -1;
                Ids.setState((byte)1);
            }
            else if (byte1 == 2) {
                PacketHandler.slots = null;
                ChatState.post(Strings.loadDeniedText, ChatLog.systemChannel);
                Player.selection = -1;
                Ids.setState((byte)2);
            }
            else if (byte1 == 3) {
                // Sub 3 loads slots like sub 0 but sets the player's data mode to 1 and leaves the
                // Ids state unchanged.
                final byte byte3 = packetReader.data().readByte();
                GameScreen.localPlayer.dataMode = 1;
                PacketHandler.slots = new Packet[byte3];
                for (int b3 = 0; b3 < byte3; ++b3) {
                    final byte[] b4 = readBlock(packetReader);
                    PacketHandler.slots[b3] = Packet.parse(b4);
                }
                Ids.duration = packetReader.data().readInt();
                Ids.startTime = GameClient.currentTime;
                Player.selection = -1;
                Ids.counter = 0;
            }
            else if (byte1 == 5) {
                PacketHandler.slots = null;
                ChatState.post(Strings.loadCancelledText, ChatLog.systemChannel);
                Player.selection = -1;
                // The state change depends on the current screen mode: mode 8 updates the map
                // display, mode 12 the arena, and any other mode changes neither.
                if (Config.screenMode == 8) {
                    MapDisplay.setState((byte)3);
                }
                else if (Config.screenMode == 12) {
                    ArenaScreen.setState((byte)3);
                }
            }
            else if (byte1 == 4) {
                PacketHandler.slots = null;
                ChatState.post(Strings.loadClosedText, ChatLog.systemChannel);
                Player.selection = -1;
                // Unlike sub 5, sub 4 always updates the map display, whatever the screen mode.
                MapDisplay.setState((byte)2);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Sub 0/2 and 3 set the current or next channel, sub 1 two totals,
    // sub 4/5 the current channel's group and index.
    public static void handleChannelUpdate(final PacketReader packetReader) {
        try {
            final byte byte1;
            // Subs 0 and 2 share a layout, and the sub code itself becomes the channel mode, so
            // the mode ends as 0 or 2.
            if ((byte1 = packetReader.data().readByte()) == 0 || byte1 == 2) {
                final short short1 = packetReader.data().readShort();
                final String utf = packetReader.data().readUTF();
                // setId is called with the id and the label is assigned directly, both on the
                // current channel.
                ChatState.currentChannel.setId(short1);
                ChatState.currentChannel.label = utf;
                ChatState.currentChannel.mode = byte1;
            }
            else if (byte1 == 1) {
                // Sub 1 carries two ints: the total, then the used value.
                ChatState.totalValue = packetReader.data().readInt();
                ChatState.usedValue = packetReader.data().readInt();
            }
            else if (byte1 == 3) {
                final short short2 = packetReader.data().readShort();
                final String utf2 = packetReader.data().readUTF();
                // Sub 3 fills the next channel, not the current one, and stores mode 3.
                ChatState.nextChannel.setId(short2);
                ChatState.nextChannel.label = utf2;
                ChatState.nextChannel.mode = byte1;
            }
            else if (byte1 == 4) {
                // The mode is set before the fields are read, so a truncated packet still leaves
                // the current channel in mode 4.
                ChatState.currentChannel.mode = byte1;
                final short short3 = packetReader.data().readShort();
                final byte byte2 = packetReader.data().readByte();
                final byte byte3 = packetReader.data().readByte();
                ChatState.currentChannel.setId(short3);
                ChatState.currentChannel.group = byte2;
                ChatState.currentChannel.index = byte3;
            }
            else if (byte1 == 5) {
                // Mode 5 only on wide enough screens, mode 4 otherwise
                if (ScreenSize.width >= 300) {
                    GameScreen.wideLayout = true;
                    ChatState.currentChannel.mode = byte1;
                }
                else {
                    ChatState.currentChannel.mode = 4;
                }
                // Sub 5 reads the same id, group and index as sub 4, plus one more slot index byte
                // at the end.
                final short short4 = packetReader.data().readShort();
                final byte byte4 = packetReader.data().readByte();
                final byte byte5 = packetReader.data().readByte();
                ChatState.currentChannel.setId(short4);
                ChatState.currentChannel.group = byte4;
                ChatState.currentChannel.index = byte5;
                ChatState.slotIndex = packetReader.data().readByte();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads three shorts: the counter value, then its limit, then a bonus.
     */
    public static void handleCounterUpdate(final PacketReader packetReader) {
        try {
            Player.counterValue = packetReader.data().readShort();
            Player.counterLimit = packetReader.data().readShort();
            // The refresh runs after the value and limit are stored but before the bonus is read,
            // so it still sees the previous bonus.
            Player.refreshStats();
            Player.counterBonus = packetReader.data().readShort();
        }
        catch (Exception ex) {}
    }
    // Dispatches the group sub-commands; most of them need the local player's group.
    public final void handlePartyMessage(final PacketReader packetReader) {
        try {
            byte byte1;
            if ((byte1 = packetReader.data().readByte()) == 0) {
                // The local player's group data is created from the packet if missing; otherwise
                // the owner id and name are updated in place, and the object is kept.
                if (GameScreen.localPlayer.effect == null) {
                    GameScreen.localPlayer.effect = new ObjectEffect(packetReader.data().readShort(), packetReader.data().readUTF());
                }
                else {
                    GameScreen.localPlayer.effect.ownerId = packetReader.data().readShort();
                    GameScreen.localPlayer.effect.name = packetReader.data().readUTF();
                }
            }
            else if (byte1 == 1) {
                if (GameScreen.localPlayer.effect == null) {
                    // Subs 1 to 4 need existing group data; without it a request is sent and the
                    // packet is left unread.
                    Camera.getInstance().request((byte)9, "", 0, (byte)0);
                    return;
                }
                final String utf = packetReader.data().readUTF();
                final byte byte2 = packetReader.data().readByte();
                final Notice a;
                // Sub 1 sets the rank on the registry entry found by name. When that name equals
                // the local player's, the player's own party rank is updated too.
                if ((a = PlayerRegistry.findByName(utf)) != null) {
                    a.rank = byte2;
                    if (a.name.compareTo(GameScreen.localPlayer.playerName) == 0) {
                        Player.partyRank = byte2;
                        return;
                    }
                }
            }
            else if (byte1 == 2) {
                if (GameScreen.localPlayer.effect == null) {
                    Camera.getInstance().request((byte)9, "", 0, (byte)0);
                    return;
                }
                final ObjectEffect effect = GameScreen.localPlayer.effect;
                // All nine fields are read into locals before any assignment, so a truncated
                // packet throws before the group data changes.
                final short level = packetReader.data().readShort();
                final String title = packetReader.data().readUTF();
                final short memberCount = packetReader.data().readShort();
                final int funds = packetReader.data().readInt();
                final int fundsLimit = packetReader.data().readInt();
                final byte icon = packetReader.data().readByte();
                final byte frame = packetReader.data().readByte();
                final int score = packetReader.data().readInt();
                final String notice = packetReader.data().readUTF();
                effect.level = level;
                effect.title = title;
                effect.memberCount = memberCount;
                effect.funds = funds;
                effect.fundsLimit = fundsLimit;
                effect.icon = icon;
                effect.frame = frame;
                effect.score = score;
                // The notice text is formatted before it is stored; the other fields are stored as
                // read.
                effect.notice = GameMidlet.formatText(notice);
                // The party screen opens only while the state is 0, and it reuses an existing
                // screen object. Setting the state to 1 keeps later sub-2 packets from opening it
                // again.
                if (Player.partyScreenState == 0) {
                    if (GameClient.partyScreen == null) {
                        GameClient.partyScreen = new PlayerRegistry(GameScreen.localPlayer.effect);
                    }
                    GameClient.partyScreen.show(GameClient.mainScreen);
                    Player.partyScreenState = 1;
                }
                // These two fields follow the screen-opening step on the wire, so they are read
                // last.
                GameScreen.localPlayer.effect.status = packetReader.data().readByte();
                GameScreen.localPlayer.effect.points = packetReader.data().readInt();
            }
            else if (byte1 == 3) {
                if (GameScreen.localPlayer.effect == null) {
                    Camera.getInstance().request((byte)9, "", 0, (byte)0);
                    return;
                }
                // Each member record is read by updateCharacter, so the count byte must match the
                // number of records that follow.
                for (byte byte3 = packetReader.data().readByte(), b = 0; b < byte3; ++b) {
                    updateCharacter(packetReader);
                }
                Timeline.delay = 10;
            }
            else if (byte1 == 4) {
                if (GameScreen.localPlayer.effect == null) {
                    Camera.getInstance().request((byte)9, "", 0, (byte)0);
                    return;
                }
                // Wire order is points, then level, then five upgrade shorts, which differs from
                // the order of the assignments below.
                final short short1 = packetReader.data().readShort();
                final short short2 = packetReader.data().readShort();
                final short[] x = new short[5];
                for (int n = 0; n < x.length; ++n) {
                    x[n] = packetReader.data().readShort();
                }
                GameScreen.localPlayer.effect.upgradeLevel = short2;
                GameScreen.localPlayer.effect.upgradePoints = short1;
                // The array is freshly built, so it replaces the previous upgrades as a whole
                // rather than being merged into them.
                GameScreen.localPlayer.effect.upgrades = x;
            }
            else if (byte1 == 5) {
                final Actor a2;
                // Sub 5 targets any actor of kind 0 by id. If the actor is unknown, its remaining
                // fields are not read.
                if ((a2 = Actor.find((int) packetReader.data().readShort(), (byte)0)) != null) {
                    final short short3 = packetReader.data().readShort();
                    final short short4 = packetReader.data().readShort();
                    final byte byte4 = packetReader.data().readByte();
                    // The actor's group data is created if missing; otherwise the owner id, level
                    // and role are overwritten in place.
                    if (a2.effect == null) {
                        a2.effect = new ObjectEffect(short3, short4, byte4);
                    }
                    else {
                        a2.effect.ownerId = short3;
                        a2.effect.level = short4;
                        a2.effect.role = byte4;
                    }
                    // When the actor is the local player, its role byte also becomes the player's
                    // party rank.
                    if (a2 == GameScreen.localPlayer) {
                        Player.partyRank = byte4;
                    }
                    final byte byte5 = packetReader.data().readByte();
                    a2.effect.badge = byte5;
                }
                // The actor's overlay is refreshed so that it shows the new group data.
                if (a2 != null && a2.overlay != null) {
                    a2.overlay.refresh();
                }
            }
            else if (byte1 == 8) {
                // Subs 8, 9, 11, 12, 14 and 20 act only while group data and the party screen both
                // exist; otherwise the packet is ignored.
                if (GameScreen.localPlayer.effect != null && GameClient.partyScreen != null) {
                    // Reads one entry with mode 0, then shows the overview tab.
                    readPotionData(packetReader, (byte)0);
                    GameClient.partyScreen.selectTab(GameClient.partyScreen.overviewTab);
                }
            }
            else if (byte1 == 7) {
                // The int and the text are read in argument order; the remaining arguments are
                // fixed values.
                Notice.post(packetReader.data().readInt(), (byte)6, packetReader.data().readUTF(), Strings.requestText, 0, 0);
            }
            else if (byte1 == 9) {
                if (GameScreen.localPlayer.effect != null && GameClient.partyScreen != null) {
                    // The member list is cleared first, so it ends up holding only the entries
                    // this packet carries.
                    GameScreen.localPlayer.effect.members.clear();
                    // The count here is a short, unlike the byte counts used elsewhere, so up to
                    // 32767 entries can follow.
                    for (short short5 = packetReader.data().readShort(), n2 = 0; n2 < short5; ++n2) {
                        readPotionData(packetReader, (byte)0);
                    }
                }
            }
            else if (byte1 == 11) {
                if (GameScreen.localPlayer.effect != null && GameClient.partyScreen != null) {
                    final short a3 = packetReader.data().readShort();
                    GameClient.partyScreen.overviewTab.select(a3);
                }
            }
            else if (byte1 == 10) {
                final Actor a4;
                if ((a4 = Actor.find((int) packetReader.data().readShort(), (byte)0)) != null && a4.effect != null) {
                    // Only an actor that has group data loses it; an unknown id changes nothing.
                    a4.effect = null;
                }
                // Only when the local player leaves while viewing the party screen does the client
                // return to the main screen, drop the screen object and set the state to -1.
                // Because sub 2 opens the screen only at state 0, it will not reopen while the
                // state is -1.
                if (a4 == GameScreen.localPlayer && GameClient.activeScreen == GameClient.partyScreen) {
                    GameClient.mainScreen.activate();
                    GameClient.partyScreen = null;
                    Player.partyScreenState = -1;
                }
            }
            else if (byte1 == 12) {
                if (GameScreen.localPlayer.effect != null && GameClient.partyScreen != null) {
                    // byte1 is reused for a nested code: 0 updates one member and 1 removes a
                    // member by name. The member tab is selected in either case, and for any other
                    // code as well.
                    if ((byte1 = packetReader.data().readByte()) == 0) {
                        updateCharacter(packetReader);
                    }
                    else if (byte1 == 1) {
                        PlayerRegistry.removeByName(packetReader.data().readUTF());
                    }
                    GameClient.partyScreen.selectTab(GameClient.partyScreen.memberTab);
                }
            }
            else if (byte1 == 13) {
                // Sub 13 sets the balance label from the first int; the second int becomes the
                // contribution on the local player's registry entry, if one is found.
                GameText.balanceLabel.setValue(packetReader.data().readInt());
                final int int1 = packetReader.data().readInt();
                final Notice a5;
                if ((a5 = PlayerRegistry.findById(GameScreen.localPlayer.entityId)) != null) {
                    a5.contribution = int1;
                }
            }
            else if (byte1 == 14) {
                if (GameScreen.localPlayer.effect != null && GameClient.partyScreen != null) {
                    final String utf2 = packetReader.data().readUTF();
                    GameScreen.localPlayer.effect.notice = utf2;
                    GameClient.partyScreen.noticeTab.setText(utf2, GameClient.partyScreen.noticeTab.width - 6);
                    GameClient.partyScreen.selectTab(GameClient.partyScreen.noticeTab);
                }
            }
            else if (byte1 == 15) {
                // Sub 15 always reads exactly five shorts, whatever the number of templates.
                final short[] array = new short[5];
                for (int n3 = 0; n3 < 5; ++n3) {
                    array[n3] = packetReader.data().readShort();
                }
                for (int n4 = 0; n4 < Player.templates.length; ++n4) {
                    final ItemTemplate itemTemplate = Player.templates[n4];
                    // Only the first five templates receive values; any others keep their current
                    // value. If there are fewer than five templates, the extra values are ignored.
                    if (n4 < array.length) {
                        itemTemplate.value = array[n4];
                    }
                }
            }
            else if (byte1 == 16) {
                // Subs 16 and 17 return silently when the player has no group data, without
                // sending a request.
                if (GameScreen.localPlayer.effect == null) {
                    return;
                }
                GameScreen.localPlayer.effect.tier = packetReader.data().readByte();
                GameScreen.localPlayer.effect.funds = packetReader.data().readInt();
            }
            else if (byte1 == 17) {
                if (GameScreen.localPlayer.effect == null) {
                    return;
                }
                GameScreen.localPlayer.effect.contribution = packetReader.data().readInt();
                GameScreen.localPlayer.effect.contributionLimit = packetReader.data().readInt();
            }
            else if (byte1 == 19) {
                // Sub 19 hands the rest of the packet to updateStorageItems.
                this.updateStorageItems(packetReader);
            }
            else if (byte1 == 20) {
                if (GameScreen.localPlayer.effect != null && GameClient.partyScreen != null) {
                    // Entries are read until the stream has no bytes left, so this list must come
                    // last in the packet.
                    GameClient.partyScreen.requestTab.entries.clear();
                    while (packetReader.data().available() > 0) {
                        readPotionData(packetReader, (byte)1);
                    }
                    GameClient.partyScreen.selectTab(GameClient.partyScreen.requestTab);
                }
            }
            else if (byte1 == 21) {
                final String utf3 = packetReader.data().readUTF();
                // When the lobby is in front, the client switches to the main screen before
                // showing the message.
                if (GameClient.activeScreen == GameClient.lobbyScreen) {
                    GameClient.mainScreen.activate();
                }
                GameClient.showMessage(utf3);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Reads a length-prefixed block that must fit in the rest of the packet.
    private static byte[] readBlock(final PacketReader packetReader) throws IOException {
        final int length = packetReader.data().readInt();
        // The length is checked against the bytes left before anything is allocated. For example,
        // a length of 10 with 6 bytes available, or any negative length, throws EOFException,
        // which the calling handler's catch then reports.
        if (length < 0 || length > packetReader.data().available()) {
            throw new EOFException();
        }
        final byte[] block = new byte[length];
        packetReader.data().read(block);
        return block;
    }
    /**
     * Not read or written by any method in this class.
     */
    public PacketReader connection = null;
    public short selectedIndex = 0;
    /**
     * Set by every handleRosterUpdate packet, whatever its sub-command.
     */
    public static short groupId;
    /**
     * Holds the decoded blocks from the last successful sub 0 or 3 of handleDataLoad. Subs 1, 2, 4
     * and 5 set it to null, so readers must allow for null.
     */
    public static Packet[] slots;
}
