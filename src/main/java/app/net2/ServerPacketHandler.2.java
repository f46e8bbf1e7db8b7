/*
 * Decodes server messages for the character load, item-template table, dialogs, dropped objects,
 * hits, status and departures, reading each field from the message's reader in a fixed order and
 * writing it into static client state on GameScreen, Player, GameClient and related classes.
 * loadMainChar resets that state the first time a main player appears, then fills its stats and
 * calls loadObjectTable partway through, so both consume one message in sequence. Every handler
 * catches its own exceptions, so a short or malformed message stops decoding partway and keeps
 * whatever was already written. handleDialog2 leaves the dialog's id in the shared static
 * selectedId.
 */
package app.net2;

// Reads packets from the game server and applies them to the client state.
public final class ServerPacketHandler extends BaseHandler {
    /**
     * Holds the first short of the most recent dialog message decoded by handleDialog2; it is
     * static, so the value is shared across handler instances.
     */
    public static short selectedId;
    private int handlerState = 0;
    private static short savedId;
    private static byte[] savedBytes;
    private static short savedIndex;
    private static short savedValue;

    /**
     * Fills the main player from a character-info message, creating and registering the player
     * with a full reset of session state only when none exists yet; later messages of this kind
     * only overwrite the stats.
     */
    public final void loadMainChar(NetMessage pkt) {
        try {
            // The reset block runs once per null main player, so the player is added to
            // GameScreen.players a single time, not on every refresh.
            if (GameScreen.mainPlayer == null) {
                GameScreen.mainPlayer = new Player();
                LoginInfo.save(GameClient.loginForm.userField.getText(),
                                           GameClient.loginForm.passField.getText());
                GameScreen.players.add(GameScreen.mainPlayer);
                GameClient.chatBox.lines.clear();
                Player.partyList.clear();
                Player.partyMemberIds = new short[0];
                GameClient.menuPanel.index = 0;
                GameClient.menuPanel.rebuild();
                GameClient.menuPanel.entries.clear();
                ChatChannels.channelLines.clear();
                ChatChannels.whisperLines.clear();
                ChatChannels.selectedChannel = null;
                ChatChannels.selectedSender = null;
                ChatChannels.draftText = null;
                ChatChannels.openTab = null;
                Counters.values = null;
                Config.timers.reset();
                Config.counter = 0;
                Player.eventList.clear();
                Player.chestList.clear();
                Player.inventoryList.clear();
                Player.clanInventoryList.clear();
                Player.pathPoints = null;
                Player.pathStep = 0;
                Player.moving = false;
                Player.expAccumulator = 0L;
                ActorListener.healthBar.setValue(0);
                ActorListener.manaBar.setValue(0);
                ActorListener.expBar.setValue(0);
                ActorListener.extraBar.setValue(0);
                Config.gameMode = 0;
                GameScreen.menuMode = -1;
                GameScreen.menuTarget = null;
                GameClient.chatBox.open(Strings.chatTitle,
                                            "",
                                            Strings.chatHint, (byte) 1,
                                            false);
                GameClient.chatBox.select(0);
                GameClient.chatBox.update();
                GameScreen.screenCounter = 0;
                Flags2.enabled = false;
                Player.inventoryEnabled = true;
                Player.chestEnabled = true;
                Player.viewMode = 1;
                Player.viewPage = 0;
                Player.selectedIndex = -1;

                // Nulls each HUD layer slot but keeps the array and its length.
                for (int i = 0; i < Player.hudLayers.length; i++) Player.hudLayers[i] = null;

                GameScreen.mainPlayer.pendingAction = null;
                GameClient.pendingDialog = null;
                MapData.tiles = (short[][]) null;
                Cache2.data = null;
                Player.setAutoAttack(false);

                SoundManager.getInstance().store((byte) 0, (byte) 1, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 8, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 2, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 3, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 4, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 5, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 6, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 7, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 9, (byte[]) null);
                SoundManager.getInstance().store((byte) 0, (byte) 10, (byte[]) null);

                // The welcome notice is added only when noticeState is 1.
                if (Player.noticeState == 1) {
                    ChatChannels.addMessage(Strings.welcomeNotice, MessageType.system);
                }
            }

            // Reads must match the server's field order exactly: short id, UTF name, four ints for
            // hp and mp, four shorts, gold int, faction byte, exp int and so on; reordering any
            // read shifts every later field.
            GameScreen.mainPlayer.charId = pkt.reader().readShort();
            GameScreen.mainPlayer.name = pkt.reader().readUTF();
            LoginInfo.setCharName(GameScreen.mainPlayer.name);
            GameScreen.mainPlayer.hp = pkt.reader().readInt();
            GameScreen.mainPlayer.hpMax = pkt.reader().readInt();
            GameScreen.mainPlayer.mp = pkt.reader().readInt();
            GameScreen.mainPlayer.mpMax = pkt.reader().readInt();
            GameScreen.mainPlayer.attack = pkt.reader().readShort();
            GameScreen.mainPlayer.defense = pkt.reader().readShort();
            GameScreen.mainPlayer.accuracy = pkt.reader().readShort();
            GameScreen.mainPlayer.evasion = pkt.reader().readShort();
            GameScreen.mainPlayer.gold = pkt.reader().readInt();
            GameScreen.mainPlayer.faction = pkt.reader().readByte();
            GameScreen.mainPlayer.loaded = true;
            GameScreen.mainPlayer.exp = pkt.reader().readInt();
            Player.expRate = pkt.reader().readShort();
            GameScreen.mainPlayer.rankLevel = pkt.reader().readByte();
            // This byte is read and discarded only to keep the reader aligned with the next field.
            pkt.reader().readByte();
            Player.modeFlag = pkt.reader().readByte();
            GameScreen.mainPlayer.classId = pkt.reader().readByte();
            // Reset here so baseBonus stays 0 unless an attribute of type 25 arrives in the loop
            // below.
            Player.baseBonus = 0;

            // The template table sits in the same stream between classId and maxMp, so it must be
            // read at exactly this point.
            loadObjectTable(pkt);

            Player.maxMp = pkt.reader().readShort();

            // The count is a signed byte; a value above 127 becomes negative and the array
            // allocation throws, which the outer catch handles.
            byte skillCount = pkt.reader().readByte();
            Player.cachedBytes = new byte[skillCount];
            Player.cachedBytes2 = new byte[skillCount];

            int i;
            // All bytes of the first array come before all bytes of the second; both have the same
            // length.
            for (i = 0; i < Player.cachedBytes.length; ++i) Player.cachedBytes[i] = pkt.reader().readByte();
            for (i = 0; i < Player.cachedBytes2.length; ++i) Player.cachedBytes2[i] = pkt.reader().readByte();

            GameScreen.mainPlayer.attributes.clear();
            skillCount = pkt.reader().readByte();

            for (int k = 0; k < skillCount; ++k) {
                InventoryEntry ie = new InventoryEntry(pkt.reader().readByte(), pkt.reader().readInt());
                // Only types up to 4 or from 10 up are kept in attributes, yet types 5 to 9 still
                // update levelTable and baseBonus below; for example type 7 changes only
                // levelTable.
                if (ie.type <= 4 || ie.type >= 10) GameScreen.mainPlayer.attributes.add(ie);

                // Row 0 of levelTable holds type ids and row 1 their values; each column whose id
                // matches takes the value, and a type sent twice keeps the last value.
                for (int i1 = 0; i1 < Player.levelTable[0].length; ++i1) {
                    if (ie.type == Player.levelTable[0][i1]) {
                        Player.levelTable[1][i1] = ie.value;
                    }
                }
                if (ie.type == 25) {
                    // The int value is narrowed to a short here.
                    Player.baseBonus = (short) ie.value;
                }
            }

            Player.updatePartyBonus();
            Player.labelTable[0] = ItemSlot.format(Player.levelTable[1][0], (byte) 0);
            Player.labelTable[1] = ItemSlot.format(Player.levelTable[1][1], (byte) 1);
            // Adds a per-thousand increase using integer arithmetic: values 200 and 150 give 200 +
            // 200 * 150 / 1000 = 230.
            Player.labelTable[2] = "" + (Player.levelTable[1][2] + Player.levelTable[1][2] * Player.levelTable[1][3] / 1000);
            Player.labelTable[3] = ItemSlot.format(Player.levelTable[1][4], (byte) 1);
            Player.labelTable[4] = ItemSlot.format(Player.levelTable[1][5], (byte) 1);
            Player.labelTable[5] = ItemSlot.format(Player.levelTable[1][6], (byte) 1);

            // The trailing values are optional; a missing one reads as -1.
            short bay1, bay2, bay3, bay4;
            // Each optional short has its own try, and each is passed to its setter before the
            // next read.
            try {
                bay1 = pkt.reader().readShort();
            } catch (Exception e1) {
                bay1 = -1;
            }
            GameScreen.mainPlayer.updateHealthTimer(bay1);
            try {
                bay2 = pkt.reader().readShort();
            } catch (Exception e1) {
                bay2 = -1;
            }
            GameScreen.mainPlayer.setSecondBay(bay2);
            try {
                bay3 = pkt.reader().readShort();
            } catch (Exception e2) {
                bay3 = -1;
            }
            GameScreen.mainPlayer.setThirdBay(bay3);
            try {
                bay4 = pkt.reader().readShort();
            } catch (Exception e3) {
                bay4 = -1;
            }
            GameScreen.mainPlayer.setFourthBay(bay4);
            new StringBuffer("Main_char_Info name = ").append(GameScreen.mainPlayer.name).append(" bay : ").append(bay1).append(" ")
                    .append(bay2).append(" ").append(bay3).append(" ").append(bay4).toString();
        } catch (Exception var5) {
            // Stats already assigned before a failure stay on the player.
            var5.printStackTrace();
        }
    }

    /**
     * Rebuilds the item-template table from a count byte followed by, per template, a UTF name,
     * two shorts, and an entry count with byte type and int value pairs; each template's id is its
     * position in the table.
     */
    public static void loadObjectTable(NetMessage nm) {
        try {
            // A count above 127 reads as negative and throws, which is swallowed.
            ItemTemplate[] objTable = new ItemTemplate[nm.reader().readByte()];

            for (int i = 0; i < objTable.length; ++i) {
                String s = nm.reader().readUTF();
                short cat = nm.reader().readShort();
                short img = nm.reader().readShort();
                InventoryEntry[] iArr = new InventoryEntry[nm.reader().readByte()];
                for (int j = 0; j < iArr.length; ++j) {
                    iArr[j] = new InventoryEntry(nm.reader().readByte(), nm.reader().readInt());
                }
                objTable[i] = new ItemTemplate((byte) i, cat, img, s, iArr);
            }
            // The table is replaced only after every template decodes; any failure is ignored and
            // ItemTable keeps what it held before.
            ItemTable.setAll(objTable);
        } catch (Exception var7) {
        }
    }

    /**
     * Decodes a dialog and opens the widget chosen by its mode byte, unless the blocking screen is
     * current, in which case nothing is read and the queued dialog and menu are dropped.
     */
    public final void handleDialog2(NetMessage pkt) {
        if (GameClient.currentScreen != GameClient.blockingScreen) {
            try {
                selectedId = pkt.reader().readShort();
                byte btnCount = pkt.reader().readByte();
                String s = pkt.reader().readUTF();
                String s2 = pkt.reader().readUTF();

                ItemList il = new ItemList();
                // Each option carries a label, a byte and a category selector; a selector of 0 or
                // more attaches an ItemSlot of type 100 with that category, and a negative one
                // attaches nothing.
                for (byte i = pkt.reader().readByte(), j = 0; j < i; ++j) {
                    String s3 = pkt.reader().readUTF();
                    byte b2 = pkt.reader().readByte();
                    ActionRequest ai = new ActionRequest(s3, 0, b2, this);

                    byte catSelector = pkt.reader().readByte();
                    if (catSelector >= 0) {
                        ItemSlot slot = new ItemSlot((byte) 100, (short) catSelector, (short) 0);
                        ai.setSlot(slot);
                    }
                    il.add(ai);
                }

                // Mode 0 and mode 2 both show the option list, differing only in the boolean
                // passed; mode 1 shows a queue built from the two strings; modes 3 and 4 read
                // extra fields. Any other mode opens nothing.
                if (btnCount == 0) {
                    GameClient.showList(s2, il, true);
                } else if (btnCount == 1) {
                    ActionQueue aq = new ActionQueue();
                    aq.set(s2, s);
                    GameClient.showQueue(aq);
                } else if (btnCount == 2) {
                    GameClient.showList(s2, il, false);
                } else if (btnCount == 3) {
                    // This extra int exists only in mode 3 and follows the option list.
                    int answer = pkt.reader().readInt();
                    GameClient.showInput(s2, false, answer, il);
                } else if (btnCount == 4) {
                    byte actionCount = pkt.reader().readByte();
                    MenuOption[] actions = new MenuOption[actionCount];
                    // Each shop entry is a sequence byte, label, image short, price int and a
                    // byte; its position in the list becomes the entry's id.
                    for (int l = 0; l < actionCount; ++l) {
                        byte btnSeq = pkt.reader().readByte();
                        String s4 = pkt.reader().readUTF();
                        short img2 = pkt.reader().readShort();
                        int price = pkt.reader().readInt();
                        byte w2 = pkt.reader().readByte();
                        actions[l] = new MenuOption((short) l, btnSeq, s4, 0, 0, img2, w2);
                        actions[l].price = price;
                    }
                    ShopMenu menu = new ShopMenu();
                    menu.setup((byte) 1, s, s2, actions, (short) -1);
                    // The option list decoded above is attached to the shop as its actions.
                    menu.setActions(il);
                    GameClient.showShop(menu);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            GameClient.queuedDialog = null;
            GameClient.queuedMenu = null;
        }
    }

    /**
     * Decodes a batch of dropped objects, finds the character they come from, and adds each object
     * to the screen, spreading them out only when there are more than three.
     */
    public static void showObjects(NetMessage nm) {
        try {
            ItemList items = new ItemList();
            byte itemCount = nm.reader().readByte();

            int i;
            for (i = 0; i < itemCount; ++i) {
                short cmd = nm.reader().readShort();
                byte sub = nm.reader().readByte();
                short sub2 = nm.reader().readShort();
                byte sub3 = nm.reader().readByte();
                String icon = nm.reader().readUTF();
                // The quantity comes from a separate byte and is set after construction.
                ItemSlot slot = new ItemSlot(sub, cmd, sub2, icon, (byte) 0);
                slot.quantity = sub3;
                items.add(slot);
            }

            short startX = nm.reader().readShort();
            byte startY = nm.reader().readByte();
            short angle = nm.reader().readShort();
            // Fallback centre used when neither lookup below finds a character.
            int cx = 456;
            int cy = 240;

            // The first lookup treats startX as an id with startY as its type; the fallback treats
            // angle as an id with type 0.
            Character entity = Character.find((int) startX, startY);
            if (entity != null) {
                cx = entity.x;
                cy = entity.y;
            } else {
                entity = Character.find((int) angle, (byte) 0);
                if (entity != null) {
                    cx = entity.x;
                    cy = entity.y;
                }
            }

            // More than three objects are spread out in widening rings around the source.
            if (items.size() > 3) {
                byte dist = 40;
                byte angleStep = 45;
                int curAngle = MathUtil.angleOf(45);

                for (i = 0; i < items.size(); ++i) {
                    int x;
                    int y;
                    // Ring sizes follow from these switch points: items 0 to 7 at distance 40 with
                    // step 45, items 8 to 19 at 60 with step 30, 20 to 35 at 80 with step 22, and
                    // every item from 36 on at 100 with step 15.
                    if (i == 8) {
                        dist = 60;
                        angleStep = 30;
                        curAngle = MathUtil.angleOf(30);
                    } else if (i == 20) {
                        dist = 80;
                        angleStep = 22;
                        curAngle = MathUtil.angleOf(22);
                    } else if (i == 36) {
                        dist = 100;
                        angleStep = 15;
                        curAngle = MathUtil.angleOf(15);
                    }
                    // The cosine result times the distance is divided by 1000; a cosine value of
                    // 707 at distance 40 gives an offset of 28.
                    x = cx + MathUtil.cos(MathUtil.wrapAngle(curAngle))
                            * (int) dist / 1000;
                    y = cy + MathUtil.sin(MathUtil.wrapAngle(curAngle))
                            * (int) dist / 1000;
                    ItemSlot slot2 = (ItemSlot) items.get(i);
                    // This constructor gets both the source point and the computed target point.
                    GameScreen.addObject(new MenuOption(slot2.id, slot2.category, slot2.title, cx, cy, slot2.iconId, slot2.quantity, x, y));
                    curAngle += angleStep;
                }
            } else {
                // With three objects or fewer, each is placed at the source point with no target
                // point.
                for (int z = 0; z < items.size(); ++z) {
                    ItemSlot slot3 = (ItemSlot) items.get(z);
                    GameScreen.addObject(new MenuOption(slot3.id, slot3.category, slot3.title, cx, cy, slot3.iconId, slot3.quantity));
                }
            }
        } catch (Exception var23) {
            var23.printStackTrace();
        }
    }

    /**
     * Decodes a hit: shows the attacker's name over the target, records the target on the
     * attacker, and when the main player is hit by an attacker of type 5, advances one quest kill
     * task.
     */
    public static void handleDamage(NetMessage nm) {
        try {
            short playerId = nm.reader().readShort();
            byte charType = nm.reader().readByte();
            short targetId = nm.reader().readShort();
            // The result is cast to MenuOption; a character of another class throws here and is
            // silently ignored.
            Character attacker = (MenuOption) Character.find((int) playerId, charType);

            if (attacker != null && !attacker.isInvalid()) {
                Character target = Character.find((int) targetId, (byte) 0);
                if (target != null && !target.isInvalid()) {
                    if (target == GameScreen.mainPlayer) {
                        // When the main player is hit, the action bar is hidden only in menu mode
                        // 9, while select(8) runs in every case.
                        if (GameScreen.menuMode == 9) ActionBar.setVisible(false);
                        ActionBar.select(8);
                    }

                    // Text is skipped only when ownTextOnly is set and someone other than the main
                    // player was hit.
                    if (!GameClient.ownTextOnly || target == GameScreen.mainPlayer) {
                        // Type 4 at level 5 uses the styled text with style 10; types other than 3
                        // and 4, or level 0 or less, use style 5; otherwise the negated level is
                        // the style, so level 2 gives -2.
                        if (attacker.typeId == 4 && attacker.typeLevel == 5) {
                            GameScreen.showTextStyled(attacker.name, target.x, target.y - target.height / 2, (byte) 10, BaseHandler.effectStyle, 0);
                        } else if ((attacker.typeId != 3 && attacker.typeId != 4) || attacker.typeLevel <= 0) {
                            GameScreen.showText(attacker.name, target.x, target.y - target.height / 2, (byte) 5);
                        } else {
                            GameScreen.showText(attacker.name, target.x, target.y - target.height / 2, (byte) (-attacker.typeLevel));
                        }
                    }

                    attacker.target = target;
                    if (target == GameScreen.mainPlayer && charType == 5) {
                        // targetId is reused to hold the attacker's template id, which quest tasks
                        // are matched against.
                        targetId = attacker.templateId;

                        // Count the kill toward the matching task of the chosen quest.
                        Quest targetQuest = null;
                        boolean hasTypeOne = false;

                        for (int q = 0; q < Player.questList.size() && !hasTypeOne; ++q) {
                            Quest quest = (Quest) Player.questList.get(q);
                            // Among active quests with an unfinished type 2 task for this
                            // template, a quest of equal or lower order replaces the current pick,
                            // so orders 3 then 2 pick the order 2 quest; finding order 1 ends the
                            // search.
                            if (quest.status == 1 && (targetQuest == null || targetQuest.order >= quest.order)) {
                                for (int be = 0; be < quest.tasks.size(); ++be) {
                                    ItemEffect effect = (ItemEffect) quest.tasks.get(be);
                                    if (effect.type == 2 && effect.targetId == targetId && effect.count < effect.required) {
                                        targetQuest = quest;
                                        if (quest.order == 1) {
                                            hasTypeOne = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        if (targetQuest != null) {
                            // Only the first matching unfinished task is incremented, by one per
                            // hit.
                            for (int q = 0; q < targetQuest.tasks.size(); ++q) {
                                ItemEffect effect = (ItemEffect) targetQuest.tasks.get(q);
                                if (effect.type == 2 && effect.targetId == targetId && effect.count < effect.required) {
                                    effect.count++;
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
                // Reached only when the attacker is valid but the target is missing or invalid.
                attacker.departed = true;
            }
        } catch (Exception var9) {
        }
    }

    /**
     * In game mode 7 only, decodes an entity id, type and status id and gives the entity the
     * matching entry from GameScreen.statusList; in other modes nothing is read.
     */
    public static void applyStatus(NetMessage nm) {
        try {
            if (Config.gameMode == 7) {
                short entityId = nm.reader().readShort();
                byte charType = nm.reader().readByte();
                byte level = nm.reader().readByte();

                Character entity = (MenuOption) Character.find((int) entityId, charType);
                if (entity != null && !entity.isInvalid()) {
                    StatusEntry tmpEntry = null;
                    for (int e = 0; e < GameScreen.statusList.size(); ++e) {
                        StatusEntry se = (StatusEntry) GameScreen.statusList.get(e);
                        if (se.id == level) {
                            tmpEntry = se;
                            break;
                        }
                    }

                    if (tmpEntry != null) {
                        entity.status = tmpEntry;
                        return;
                    }
                    // An entity whose status id matches no entry is marked departed instead.
                    entity.departed = true;
                }
            }
        } catch (Exception var8) {
        }
    }

    /**
     * Marks a character as departed with state 2; the main player, an unknown id and an already
     * departed character are left unchanged.
     */
    public static void markDeparted(NetMessage nm) {
        try {
            short playerId = nm.reader().readShort();
            byte charType = nm.reader().readByte();
            Character entity = Character.find((int) playerId, charType);

            if (entity == GameScreen.mainPlayer) return;
            if (entity == null) return;
            if (entity.departed) return;

            entity.departed = true;
            entity.state = 2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
