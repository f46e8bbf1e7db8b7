/*
 * Decodes server packets, each read field by field from packetReader.input(), and writes the
 * results into static client state held in GameScreen, Player, GameCanvas, ChatState and related
 * classes. Every handler reads its fields in a fixed order, so reading one field too many or too
 * few shifts every value after it. onCharacterInfo rebuilds session state the first time a player
 * arrives and calls readBlockTable partway through its own stream. The other handlers open dialogs
 * or shops, place dropped entries in rings around a source actor, apply attack results with quest
 * progress, attach auras and mark units as dead. Most handlers catch their own exceptions, so a
 * short packet leaves state partly updated.
 */
package game3;

// Reads server packets and applies them to the game state.
public final class PacketHandler extends BaseHandler {

    private int counter = 0;
    /**
     * Set by handleDialogOpen2 from the first short of its packet and kept for all callers.
     */
    public static short limit;
    private static short cachedValue;
    private static byte[] dataBuffer;
    private static short storedIndex;
    private static short storedCount;

    /**
     * Fills the local player from a character-info packet; when no player exists yet, it first
     * creates one and resets chat, menus, lists, config and camera state so that nothing from an
     * earlier session remains.
     */
    public final void onCharacterInfo(PacketReader packetReader) {
        try {
            // A null player marks the first packet of a session; later packets skip this block and
            // only overwrite the fields read below.
            if (GameScreen.player == null) {
                GameScreen.player = new Player();
                DataCache.init(GameCanvas.session.host.get(), GameCanvas.session.port.get());
                GameScreen.players.add(GameScreen.player);
                GameCanvas.menu.items.clear();
                Player.chatTexts.clear();
                Player.partyMemberIds = new short[0];
                GameCanvas.chatLog.count = 0;
                GameCanvas.chatLog.reset();
                GameCanvas.chatLog.view.removeAll();
                ChatState.messages.clear();
                ChatState.privateMessages.clear();
                ChatState.currentTab = null;
                ChatState.currentTarget = null;
                ChatState.currentText = null;
                ChatState.currentPopup = null;
                SessionCache.data = null;
                Config.settings.reset();
                Config.selection = 0;
                Player.effectList.clear();
                Player.friendList.clear();
                Player.memberList.clear();
                Player.blockList.clear();
                Player.partyShortIds = null;
                Player.questCount = 0;
                Player.inTown = false;
                Player.skillTime = 0;
                GameText.titleText.set(0);
                GameText.hintText.set(0);
                GameText.statusText.set(0);
                GameText.infoText.set(0);
                Config.mode = 0;
                GameScreen.mode = -1;
                GameScreen.selectedObject = null;
                GameCanvas.menu.setup(Strings.titleKey, "", Strings.captionKey, (byte) 1, false);
                GameCanvas.menu.select(0);
                GameCanvas.menu.refresh();
                GameScreen.activeCount = 0;
                Flags2.dirty = false;
                Player.autoPotionB = true;
                Player.autoPotionA = true;
                Player.mapSide = 1;
                Player.chatMode = 0;
                Player.unusedByte = -1;
                // Empties each dialog slot but keeps the array and its length.
                for (int i = 0; i < Player.dialogs.length; i++) {
                    Player.dialogs[i] = null;
                }
                GameScreen.player.mount = null;
                GameCanvas.activeNpc = null;
                MapData.tiles = null;
                Cache2.data = null;
                Player.setAutoAttacking(false);
                // Ten Camera loads, each with first argument 0 and null data, for second arguments
                // 1 and 8, then 2 through 7, then 9 and 10.
                Camera.getInstance().load((byte) 0, (byte) 1, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 8, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 2, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 3, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 4, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 5, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 6, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 7, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 9, (byte[]) null);
                Camera.getInstance().load((byte) 0, (byte) 10, (byte[]) null);
                // Only loginType 1 adds the logout message to the default chat channel.
                if (Player.loginType == 1) {
                    ChatState.add(Strings.logoutKey, ChatLog.defaultChannel);
                }
            }
            // Wire order: short id, UTF name, four ints (max health, max mana, health, mana), four
            // shorts, int xp, byte level, int gold, short skill status, byte rank, one ignored
            // byte, byte chat page, byte class, then the block table.
            GameScreen.player.serverId = packetReader.input().readShort();
            GameScreen.player.name = packetReader.input().readUTF();
            DataCache.setServerName(GameScreen.player.name);
            GameScreen.player.maxHealth = packetReader.input().readInt();
            GameScreen.player.maxMana = packetReader.input().readInt();
            GameScreen.player.health = packetReader.input().readInt();
            GameScreen.player.mana = packetReader.input().readInt();
            GameScreen.player.stat1 = packetReader.input().readShort();
            GameScreen.player.stat2 = packetReader.input().readShort();
            GameScreen.player.stat3 = packetReader.input().readShort();
            GameScreen.player.stat4 = packetReader.input().readShort();
            GameScreen.player.xp = packetReader.input().readInt();
            GameScreen.player.level = packetReader.input().readByte();
            // loaded is set before gold and the later fields are read, so it is already true if
            // one of those reads throws.
            GameScreen.player.loaded = true;
            GameScreen.player.gold = packetReader.input().readInt();
            Player.skillStatus = packetReader.input().readShort();
            GameScreen.player.rank = packetReader.input().readByte();
            // This byte is read only to keep the stream aligned; its value is discarded.
            packetReader.input().readByte();
            Player.chatPage = packetReader.input().readByte();
            GameScreen.player.classId = packetReader.input().readByte();
            // Reset here so bonusA stays 0 unless an entry with id 25 appears in the item list
            // below.
            Player.bonusA = 0;
            // readBlockTable consumes the nested template table from the same stream and swallows
            // its own exceptions.
            readBlockTable(packetReader);
            Player.worldPos = packetReader.input().readShort();
            // One count byte sizes both arrays: that many bytes for fieldsA come first, then the
            // same number for fieldsB.
            Player.fieldsA = new byte[packetReader.input().readByte()];
            Player.fieldsB = new byte[Player.fieldsA.length];
            for (int i2 = 0; i2 < Player.fieldsA.length; i2++) {
                Player.fieldsA[i2] = packetReader.input().readByte();
            }
            for (int i3 = 0; i3 < Player.fieldsB.length; i3++) {
                Player.fieldsB[i3] = packetReader.input().readByte();
            }
            GameScreen.player.itemList.clear();
            // Count of (byte id, int value) pairs that follows.
            byte readByte = packetReader.input().readByte();
            for (int i4 = 0; i4 < readByte; i4++) {
                ItemSlot2 itemSlot2 = new ItemSlot2(packetReader.input().readByte(), packetReader.input().readInt());
                // Ids 5 through 9 are left out of itemList but still pass through the skill-bar
                // and bonus checks below.
                if (itemSlot2.id <= 4 || itemSlot2.id >= 10) {
                    GameScreen.player.itemList.add(itemSlot2);
                }
                // skillBarIds row 0 holds ids and row 1 the matching values; each column whose id
                // equals this entry's id takes its value.
                for (int i5 = 0; i5 < Player.skillBarIds[0].length; i5++) {
                    if (itemSlot2.id == Player.skillBarIds[0][i5]) {
                        Player.skillBarIds[1][i5] = itemSlot2.value;
                    }
                }
                // Id 25 also sets bonusA, truncated to a short.
                if (itemSlot2.id == 25) {
                    Player.bonusA = (short) itemSlot2.value;
                }
            }
            Player.updateHeading();
            // Columns 0, 1 and 4 to 6 are formatted by Item.formatValue, column 0 with style 0 and
            // the rest with style 1.
            Player.statTexts[0] = Item.formatValue(Player.skillBarIds[1][0], (byte) 0);
            Player.statTexts[1] = Item.formatValue(Player.skillBarIds[1][1], (byte) 1);
            // Column 2 is raised by column 3 read in thousandths, with integer division: 200 and
            // 150 give 200 + 30000/1000 = 230.
            Player.statTexts[2] = "" + (Player.skillBarIds[1][2] + ((Player.skillBarIds[1][2] * Player.skillBarIds[1][3]) / 1000));
            Player.statTexts[3] = Item.formatValue(Player.skillBarIds[1][4], (byte) 1);
            Player.statTexts[4] = Item.formatValue(Player.skillBarIds[1][5], (byte) 1);
            Player.statTexts[5] = Item.formatValue(Player.skillBarIds[1][6], (byte) 1);
            // The four trailing shorts are optional; each read has its own try, so a packet that
            // ends early leaves -1 for that value and for every later one.
            short readShort = (short) -1;
            try {
                readShort = packetReader.input().readShort();
            } catch (Exception e) {
            }
            GameScreen.player.setStatA(readShort);
            short readShort2 = (short) -1;
            try {
                readShort2 = packetReader.input().readShort();
            } catch (Exception e2) {
            }
            GameScreen.player.setStatB(readShort2);
            short readShort3 = (short) -1;
            try {
                readShort3 = packetReader.input().readShort();
            } catch (Exception e3) {
            }
            GameScreen.player.setStatC(readShort3);
            short readShort4 = (short) -1;
            try {
                readShort4 = packetReader.input().readShort();
            } catch (Exception e4) {
            }
            GameScreen.player.setStatD(readShort4);
            new StringBuffer("Main_char_Info name = ").append(GameScreen.player.name).append(" bay : ").append(readShort).append(" ").append(readShort2).append(" ").append(readShort3).append(" ").append(readShort4).toString();
        } catch (Exception e5) {
            // Any other failure prints the trace and keeps the fields already assigned.
            e5.printStackTrace();
        }
    }

    /**
     * Reads a count byte, then for each template a UTF name, two shorts, and a count of (byte,
     * int) pairs; ItemTable is loaded only after the whole table parses, and any exception drops
     * the table silently.
     */
    public static void readBlockTable(PacketReader packetReader) {
        try {
            ItemTemplate[] itemTemplateArr = new ItemTemplate[packetReader.input().readByte()];
            for (int i = 0; i < itemTemplateArr.length; i++) {
                String readUTF = packetReader.input().readUTF();
                short readShort = packetReader.input().readShort();
                short readShort2 = packetReader.input().readShort();
                ItemSlot2[] itemSlot2Arr = new ItemSlot2[packetReader.input().readByte()];
                for (int i2 = 0; i2 < itemSlot2Arr.length; i2++) {
                    itemSlot2Arr[i2] = new ItemSlot2(packetReader.input().readByte(), packetReader.input().readInt());
                }
                // The template id is its position in the packet, starting at 0.
                itemTemplateArr[i] = new ItemTemplate((byte) i, readShort, readShort2, readUTF, itemSlot2Arr);
            }
            ItemTable.load(itemTemplateArr);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a dialog, chat message, trade or shop chosen by a mode byte, but only when the canvas
     * is not in its idle state; in the idle state nothing is read and shop items and stock are
     * cleared.
     */
    public final void handleDialogOpen2(PacketReader packetReader) {
        if (GameCanvas.currentState != GameCanvas.idleState) {
            try {
                // Wire order: short limit, byte mode, two UTF strings, a count byte of actions,
                // then data that depends on the mode.
                limit = packetReader.input().readShort();
                byte readByte = packetReader.input().readByte();
                String readUTF = packetReader.input().readUTF();
                String readUTF2 = packetReader.input().readUTF();
                ItemList itemList = new ItemList();
                byte readByte2 = packetReader.input().readByte();
                for (int i = 0; i < readByte2; i++) {
                    // Each action is a UTF label followed by a byte, with this handler passed as
                    // the fourth argument.
                    ActionItem actionItem = new ActionItem(packetReader.input().readUTF(), 0, packetReader.input().readByte(), this);
                    byte readByte3 = packetReader.input().readByte();
                    // A negative byte means no item is attached; otherwise it becomes the id of an
                    // Item of kind 100.
                    if (readByte3 >= 0) {
                        actionItem.setItem(new Item((byte) 100, (short) readByte3, (short) 0));
                    }
                    itemList.add(actionItem);
                }
                // Modes 0 and 2 differ only in the boolean passed to openItems; mode 1 ignores the
                // action list; mode 3 reads one more int for openTrade; mode 4 reads shop slots;
                // any other mode opens nothing.
                if (readByte == 0) {
                    GameCanvas.openItems(readUTF2, itemList, true);
                } else if (readByte == 1) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.init(readUTF2, readUTF);
                    GameCanvas.showChatMessage(chatMessage);
                } else if (readByte == 2) {
                    GameCanvas.openItems(readUTF2, itemList, false);
                } else if (readByte == 3) {
                    GameCanvas.openTrade(readUTF2, false, packetReader.input().readInt(), itemList);
                } else if (readByte == 4) {
                    // Each shop slot is a byte, a UTF label, a short, an int price and a byte, and
                    // its index in the packet becomes its slot id.
                    ItemSlot[] itemSlotArr = new ItemSlot[packetReader.input().readByte()];
                    for (int i2 = 0; i2 < itemSlotArr.length; i2++) {
                        byte readByte4 = packetReader.input().readByte();
                        String readUTF3 = packetReader.input().readUTF();
                        short readShort = packetReader.input().readShort();
                        int readInt = packetReader.input().readInt();
                        byte readByte5 = packetReader.input().readByte();
                        itemSlotArr[i2] = new ItemSlot((short) i2, readByte4, readUTF3, 0, 0, readShort, readByte5);
                        itemSlotArr[i2].price = readInt;
                    }
                    ShopMenu shopMenu = new ShopMenu();
                    shopMenu.init((byte) 1, readUTF, readUTF2, itemSlotArr, (short) -1);
                    shopMenu.setItems(itemList);
                    GameCanvas.openShop(shopMenu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GameCanvas.shopItems = null;
            GameCanvas.shopStock = null;
        }
    }

    /**
     * Reads a list of entries (short id, byte kind, short value, byte count, UTF label), then
     * locates a source actor and passes one new ItemSlot per entry to GameScreen.removeObject at
     * or around that actor's position.
     */
    public static void loadSpriteList(PacketReader packetReader) {
        try {
            ItemList itemList = new ItemList();
            byte readByte = packetReader.input().readByte();
            for (int i = 0; i < readByte; i++) {
                short readShort = packetReader.input().readShort();
                byte readByte2 = packetReader.input().readByte();
                short readShort2 = packetReader.input().readShort();
                byte readByte3 = packetReader.input().readByte();
                Item item = new Item(readByte2, readShort, readShort2, packetReader.input().readUTF(), (byte) 0);
                item.count = readByte3;
                itemList.add(item);
            }
            // The source is first looked up by short id and byte type, then by a second short id
            // with type 0; if neither is found the position stays at 456, 240.
            short readShort3 = packetReader.input().readShort();
            byte readByte4 = packetReader.input().readByte();
            short readShort4 = packetReader.input().readShort();
            int i2 = 456;
            int i3 = 240;
            Actor find = Actor.find(readShort3, readByte4);
            if (find != null) {
                i2 = find.x;
                i3 = find.y;
            } else {
                Actor find2 = Actor.find(readShort4, (byte) 0);
                if (find2 != null) {
                    i2 = find2.x;
                    i3 = find2.y;
                }
            }
            // More than three entries are spread out in widening rings around the source position.
            if (itemList.size() > 3) {
                // Ring radius and angle step: entries 0 to 7 use 40 and 45 degrees (8 × 45 = 360),
                // 8 to 19 use 60 and 30, 20 to 35 use 80 and 22, and 36 onward use 100 and 15.
                int i4 = 40;
                int i5 = 45;
                // Each ring starts at an angle from MathUtil.randomStart for its step, and that
                // angle advances by one step per entry.
                int randomStart = MathUtil.randomStart(45);
                for (int i6 = 0; i6 < itemList.size(); i6++) {
                    if (i6 == 8) {
                        i4 = 60;
                        i5 = 30;
                        randomStart = MathUtil.randomStart(30);
                    } else if (i6 == 20) {
                        i4 = 80;
                        i5 = 22;
                        randomStart = MathUtil.randomStart(22);
                    } else if (i6 == 36) {
                        i4 = 100;
                        i5 = 15;
                        randomStart = MathUtil.randomStart(15);
                    }
                    // The offset divides cos and sin by 1000, so a cos value of 1000 puts the
                    // first ring exactly 40 units to the right of the source.
                    GameScreen.removeObject(new ItemSlot(((Item) itemList.get(i6)).id, ((Item) itemList.get(i6)).kind, ((Item) itemList.get(i6)).label, i2, i3, ((Item) itemList.get(i6)).value, ((Item) itemList.get(i6)).count, i2 + ((MathUtil.cos(MathUtil.toRadians(randomStart)) * i4) / 1000), i3 + ((MathUtil.sin(MathUtil.toRadians(randomStart)) * i4) / 1000)));
                    randomStart += i5;
                }
            } else {
                // Three or fewer entries all start at the source position, using the constructor
                // without a target point.
                for (int i7 = 0; i7 < itemList.size(); i7++) {
                    GameScreen.removeObject(new ItemSlot(((Item) itemList.get(i7)).id, ((Item) itemList.get(i7)).kind, ((Item) itemList.get(i7)).label, i2, i3, ((Item) itemList.get(i7)).value, ((Item) itemList.get(i7)).count));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads attacker id, attacker type byte and target id; ends at once if the attacker is missing
     * or dead, and if the target is missing or dead it marks the attacker dirty instead.
     */
    public static void handleAttackResult2(PacketReader packetReader) {
        try {
            short readShort = packetReader.input().readShort();
            byte readByte = packetReader.input().readByte();
            short readShort2 = packetReader.input().readShort();
            Actor find = (ItemSlot) Actor.find(readShort, readByte);
            if (find == null || find.isDead()) {
                return;
            }
            Actor find2 = Actor.find(readShort2, (byte) 0);
            if (find2 == null || find2.isDead()) {
                find.dirty = true;
                return;
            }
            // When the local player is the target, the action bar is hidden in screen mode 9 and
            // panel 8 is shown.
            if (find2 == GameScreen.player) {
                if (GameScreen.mode == 9) {
                    ActionBar.setVisible(false);
                }
                ActionBar.showPanel(8);
            }
            // In peaceful mode floating text appears only over the local player; type 4 with
            // subType 5 uses style 10 with the default effect, types 3 and 4 with a positive
            // subType use the negated subType, and everything else uses 5.
            if (!GameCanvas.peaceful || find2 == GameScreen.player) {
                if (find.type == 4 && find.subType == 5) {
                    GameScreen.showFloatingText(find.name, find2.x, find2.y - (find2.height / 2), (byte) 10, BaseHandler.DEFAULT_EFFECT, 0);
                } else if ((find.type == 3 || find.type == 4) && find.subType > 0) {
                    GameScreen.showFloatingText(find.name, find2.x, find2.y - (find2.height / 2), (byte) (-find.subType));
                } else {
                    GameScreen.showFloatingText(find.name, find2.x, find2.y - (find2.height / 2), (byte) 5);
                }
            }
            find.target = find2;
            // Only a type-5 attacker hitting the local player counts toward quest progress,
            // matched through the attacker's skillId.
            if (find2 == GameScreen.player && readByte == 5) {
                int i = find.skillId;
                PotionQuestLoader potionQuestLoader = null;
                boolean z = false;
                // Among quests with status 1 that have an unfinished kind-2 task for this id, a
                // later quest replaces the current pick only if its priority is less than or
                // equal; a priority-1 match stops the search, so with A at priority 2 and B at
                // priority 1, B wins.
                for (int i2 = 0; i2 < Player.quests.size() && !z; i2++) {
                    PotionQuestLoader potionQuestLoader2 = (PotionQuestLoader) Player.quests.get(i2);
                    if (potionQuestLoader2.status == 1 && (potionQuestLoader == null || potionQuestLoader.priority >= potionQuestLoader2.priority)) {
                        for (int i3 = 0; i3 < potionQuestLoader2.tasks.size(); i3++) {
                            ItemEffect itemEffect = (ItemEffect) potionQuestLoader2.tasks.get(i3);
                            if (itemEffect.kind == 2 && itemEffect.targetId == i && itemEffect.progress < itemEffect.goal) {
                                potionQuestLoader = potionQuestLoader2;
                                if (potionQuestLoader2.priority == 1) {
                                    z = true;
                                }
                                break;
                            }
                        }
                    }
                }
                if (potionQuestLoader != null) {
                    // Only the first matching unfinished task of the chosen quest gains one point
                    // of progress.
                    for (int i4 = 0; i4 < potionQuestLoader.tasks.size(); i4++) {
                        ItemEffect itemEffect2 = (ItemEffect) potionQuestLoader.tasks.get(i4);
                        if (itemEffect2.kind == 2 && itemEffect2.targetId == i && itemEffect2.progress < itemEffect2.goal) {
                            itemEffect2.progress++;
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only in config mode 7 does it read actor id, type and an aura id; in any other mode the
     * packet is not read.
     */
    public static void handleSkillAssign(PacketReader packetReader) {
        try {
            if (Config.mode == 7) {
                short readShort = packetReader.input().readShort();
                byte readByte = packetReader.input().readByte();
                byte readByte2 = packetReader.input().readByte();
                Actor find = (ItemSlot) Actor.find(readShort, readByte);
                if (find != null && !find.isDead()) {
                    AuraEffect auraEffect2 = null;
                    // Linear search of GameScreen.auras that takes the first aura with a matching
                    // id.
                    for (int i = 0; i < GameScreen.auras.size(); i++) {
                        AuraEffect auraEffect3 = (AuraEffect) GameScreen.auras.get(i);
                        if (auraEffect3.id == readByte2) {
                            auraEffect2 = auraEffect3;
                            break;
                        }
                    }
                    // An unknown aura id marks the actor dirty instead of changing its aura.
                    if (auraEffect2 != null) {
                        find.aura = auraEffect2;
                    } else {
                        find.dirty = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks a remote actor dirty and sets its state to 2; the local player is never changed here.
     */
    public static void handleUnitDeath(PacketReader packetReader) {
        try {
            short readShort = packetReader.input().readShort();
            byte readByte = packetReader.input().readByte();
            Actor find = Actor.find(readShort, readByte);
            if (find != GameScreen.player) {
                // An actor that is missing or already dirty is skipped, so a repeated death packet
                // changes nothing.
                if (find == null || find.dirty) {
                    return;
                }
                find.dirty = true;
                find.state = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
