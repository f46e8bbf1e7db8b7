/*
 * Decodes server messages into client state: the player's character sheet with its slot table,
 * server-driven dialogs, lists of dropped objects, hit notices, status assignments and removal
 * marks. Each handler reads fields from msg.data() in a fixed order, so the order of reads here
 * must match the sender's field order exactly. Results go straight into static state shared with
 * GameScreen, Player, Config, ChatWindow and other classes. Every handler catches all exceptions,
 * so a short or malformed message stops parsing midway and keeps whatever was already written.
 */
package app.game;

public final class PacketHandler extends AbstractHandler {

    /**
     * Set from the first field of every dialog message that is parsed, whatever its kind; it is
     * left unchanged while the menu is closed.
     */
    public static short mode2;

    private int counter2 = 0;
    private static short counter3;

    private static byte[] buffer;
    private static short actionParamA;
    private static short actionParamB;

    /**
     * Parses the character message into GameScreen.player. The large reset block runs only when no
     * player exists yet: it creates the player, registers it in GameScreen.players and clears
     * dialog, party, chat, inventory, panel, map and camera state. A later call with a player
     * already present only overwrites the fields read below.
     */
    public final void loadCharacter(NetMessage msg) {
        try {
            if (GameScreen.player == null) {
                GameScreen.player = new Player();
                ClientUtils.setResolution(Config.display.width.get(), Config.display.height.get());
                GameScreen.players.add(GameScreen.player);
                Config.dialog.lines.clear();
                Player.partyList.clear();
                Player.skillIdList = new short[0];
                Config.panelManager.index = 0;
                Config.panelManager.rebuild();
                Config.panelManager.list.removeAll();
                ChatWindow.mainLog.clear();
                ChatWindow.systemLog.clear();
                ChatWindow.selectedTab = null;
                ChatWindow.selectedLine = null;
                ChatWindow.hoverLine = null;
                ChatWindow.scrollOffset = null;
                DataCache.data = null;
                GameData.settings.reset();
                GameData.prevMode = 0;
                Player.eventList.clear();
                Player.panels2.clear();
                Player.inventory.clear();
                Player.clanInventory.clear();
                Player.bagItemIds = null;
                Player.gIndex = 0;
                Player.inShop = false;
                Player.lastClockTime = 0L;
                SkillTable.statA.setValue(0);
                SkillTable.statB.setValue(0);
                SkillTable.statC.setValue(0);
                SkillTable.statD.setValue(0);
                GameData.mode = 0;
                GameScreen.pendingActionType = -1;
                GameScreen.pendingActionTarget = null;
                Config.dialog.setContent(Strings.dialogHeader, "", Strings.dialogBody, (byte)1, false);
                Config.dialog.setMode(0);
                Config.dialog.refresh();
                GameScreen.readyCount = 0;
                Flags2.dirty = false;
                Player.autoPickup = true;
                Player.autoPotion = true;
                Player.moveReady = 1;
                Player.attackMode = 0;
                Player.pendingSlot = -1;

                // Empties each slot while keeping the array and its length.
                for (int index = 0; index < Player.panels.length; ++index) {
                    Player.panels[index] = null;
                }

                GameScreen.player.tileMap = null;
                Config.activeActor = null;
                MapData.tiles = (short[][])null;
                Cache2.data = null;
                Player.rememberPosition(false);
                // apply is called with mode 0 and null data once for each value from 1 to 10.
                Camera.get().apply((byte)0, (byte)1, (byte[])null);
                Camera.get().apply((byte)0, (byte)8, (byte[])null);
                Camera.get().apply((byte)0, (byte)2, (byte[])null);
                Camera.get().apply((byte)0, (byte)3, (byte[])null);
                Camera.get().apply((byte)0, (byte)4, (byte[])null);
                Camera.get().apply((byte)0, (byte)5, (byte[])null);
                Camera.get().apply((byte)0, (byte)6, (byte[])null);
                Camera.get().apply((byte)0, (byte)7, (byte[])null);
                Camera.get().apply((byte)0, (byte)9, (byte[])null);
                Camera.get().apply((byte)0, (byte)10, (byte[])null);
                // The welcome line is added only on first creation and only when deathState is 1.
                if (Player.deathState == 1) {
                    ChatWindow.addLine(Strings.welcomeMsg, ColorConstants.normal);
                }
            }

            // From here the reads must follow the wire order exactly; every field is read whether
            // or not the reset block ran.
            GameScreen.player.id = msg.data().readShort();
            GameScreen.player.name = msg.data().readUTF();
            ClientUtils.setPlayerName(GameScreen.player.name);
            GameScreen.player.hp = msg.data().readInt();
            GameScreen.player.maxHp = msg.data().readInt();
            GameScreen.player.mp = msg.data().readInt();
            GameScreen.player.maxMp = msg.data().readInt();
            GameScreen.player.attackPower = msg.data().readShort();
            GameScreen.player.defensePower = msg.data().readShort();
            GameScreen.player.magicPower = msg.data().readShort();
            GameScreen.player.magicDefense = msg.data().readShort();
            GameScreen.player.experience = msg.data().readInt();
            GameScreen.player.level = msg.data().readByte();
            // loaded is set before gold and the rest are read, so a read that fails later still
            // leaves the player marked loaded with only part of its data.
            GameScreen.player.loaded = true;
            GameScreen.player.gold = msg.data().readInt();
            Player.maxHitCount = msg.data().readShort();
            GameScreen.player.facing = msg.data().readByte();
            // This byte is read and discarded only to keep the stream aligned with the fields that
            // follow.
            msg.data().readByte();
            Player.mode = msg.data().readByte();
            GameScreen.player.moveStance = msg.data().readByte();
            // Reset here so equipBonus is nonzero only when an attribute with id 25 appears
            // further down in this same message.
            Player.equipBonus = 0;
            // The slot table is read from the middle of this stream. readZoneTable swallows its
            // own errors, so if it fails partway the reads below continue from wherever it stopped
            // and no longer line up with the fields.
            readZoneTable(msg);
            Player.tickCounter = msg.data().readShort();
            // len is a signed byte: a count above 127 arrives negative, the array allocation
            // throws, and the outer catch ends parsing.
            byte len = msg.data().readByte();
            // Both arrays take the same length; the first len bytes fill keyBuffer and the next
            // len bytes fill keyState.
            Player.keyBuffer = new byte[len];
            Player.keyState = new byte[len];

            int idx;
            for(idx = 0; idx < Player.keyBuffer.length; ++idx) {
                Player.keyBuffer[idx] = msg.data().readByte();
            }

            for(idx = 0; idx < Player.keyState.length; ++idx) {
                Player.keyState[idx] = msg.data().readByte();
            }

            // The attribute list is rebuilt from scratch on every call, so no attributes from an
            // earlier message survive.
            GameScreen.player.items.clear();
            len = msg.data().readByte();

            for(idx = 0; idx < len; ++idx) {
                Attribute tempItem;
                // Each attribute is an id byte followed by an int value. Ids 5 to 9 are left out
                // of items, but they are still matched against skillGroups and checked for id 25
                // below; for example, id 7 updates a skill value yet never appears in items.
                if ((tempItem = new Attribute(msg.data().readByte(), msg.data().readInt())).id <= 4 || tempItem.id >= 10) {
                    GameScreen.player.items.add(tempItem);
                }

                // Row 0 of skillGroups holds attribute ids and row 1 holds their values at the
                // same index; every index whose id matches takes the value.
                for(int i = 0; i < Player.skillGroups[0].length; ++i) {
                    if (tempItem.id == Player.skillGroups[0][i]) {
                        Player.skillGroups[1][i] = tempItem.value;
                    }
                }

                if (tempItem.id == 25) {
                    // The int value is truncated to a short.
                    Player.equipBonus = (short)tempItem.value;
                }
            }

            // Runs once, after every attribute has been applied.
            Player.recalcBonus();
            Player.tabNames[0] = Actor.format(Player.skillGroups[1][0], (byte)0);
            Player.tabNames[1] = Actor.format(Player.skillGroups[1][1], (byte)1);
            // Value 2 is raised by value 3 read as parts per thousand. For example, 200 with 150
            // gives 200 + 200*150/1000 = 230.
            Player.tabNames[2] = "" + (Player.skillGroups[1][2] + Player.skillGroups[1][2] * Player.skillGroups[1][3] / 1000);
            Player.tabNames[3] = Actor.format(Player.skillGroups[1][4], (byte)1);
            Player.tabNames[4] = Actor.format(Player.skillGroups[1][5], (byte)1);
            Player.tabNames[5] = Actor.format(Player.skillGroups[1][6], (byte)1);

            // Trailing fields may be missing; each falls back to -1
            short bay1;
            try {
                bay1 = msg.data().readShort();
            } catch (Exception e) {
                bay1 = -1;
            }

            // The setter runs even when the fallback -1 is used, so a missing field still
            // overwrites any earlier value.
            GameScreen.player.setBay1(bay1);

            short bay2;
            try {
                bay2 = msg.data().readShort();
            } catch (Exception e) {
                bay2 = -1;
            }

            GameScreen.player.setBay2(bay2);

            short bay3;
            try {
                bay3 = msg.data().readShort();
            } catch (Exception e) {
                bay3 = -1;
            }

            GameScreen.player.setBay3(bay3);

            short bay4;
            try {
                bay4 = msg.data().readShort();
            } catch (Exception e) {
                bay4 = -1;
            }

            GameScreen.player.setBay4(bay4);
            (new StringBuffer("Main_char_Info name = ")).append(GameScreen.player.name).append(" bay : ").append(bay1).append(" ").append(bay2).append(" ").append(bay3).append(" ").append(bay4).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a count byte and then, for each slot: a name, width and height as shorts, an attribute
     * count byte, and that many id/value pairs. The array reaches ZoneLoader.load only if the
     * whole table parses; any exception skips the load silently and leaves the stream partly
     * consumed.
     */
    public static void readZoneTable(NetMessage game) {
        try {
            ShopSlot[] slots = new ShopSlot[game.data().readByte()];

            for(int i = 0; i < slots.length; ++i) {
                String name = game.data().readUTF();
                short width = game.data().readShort();
                short height = game.data().readShort();
                Attribute[] attrs = new Attribute[game.data().readByte()];

                for(int k = 0; k < attrs.length; ++k) {
                    attrs[k] = new Attribute(game.data().readByte(), game.data().readInt());
                }

                // Each slot's own index is its position in the table, cast to byte.
                slots[i] = new ShopSlot((byte)i, width, height, name, attrs);
            }

            ZoneLoader.load(slots);
        } catch (Exception e) {}
    }

    /**
     * Parses a dialog only while a menu state other than menuClosed is active. Otherwise it clears
     * the pending menu and list and leaves the message unread. The fields are an id, a kind byte,
     * a title, a description and a button list. Kinds 3 and 4 then read more data after the
     * buttons. A kind outside 0 to 4 is parsed but opens nothing.
     */
    public final void readDialog(NetMessage msg) {
        if (Config.menuState != Config.menuClosed) {
            try {
                mode2 = msg.data().readShort();
                byte nTmpKind = msg.data().readByte();
                String nTmpTitle = msg.data().readUTF();
                String nTmpDesc = msg.data().readUTF();
                EntityList nTmpBtnList = new EntityList();
                byte btnCount = msg.data().readByte();

                for(int i = 0; i < btnCount; ++i) {
                    String nBrandName = msg.data().readUTF();
                    byte nTmpTxtSize = msg.data().readByte();
                    // Each button carries its label, a text-size byte and an image index byte,
                    // read in that order.
                    Button nBtn = new Button(nBrandName, 0, nTmpTxtSize, this);
                    byte nBtnIdx = msg.data().readByte();
                    // A negative index means the button has no image; otherwise an Actor of type
                    // 100 with that index is attached.
                    if (nBtnIdx >= 0) {
                        Actor nImgButton = new Actor((byte)100, (short)nBtnIdx, (short)0);
                        nBtn.setItem(nImgButton);
                    }

                    nTmpBtnList.add(nBtn);
                }

                // Kinds 0 and 2 differ only in the flag passed to openList. Kind 1 ignores the
                // button list and shows just the description and title.
                if (nTmpKind == 0) {
                    Config.openList(nTmpDesc, nTmpBtnList, true);
                } else if (nTmpKind == 1) {
                    DialogBox nMsgBox = new DialogBox();
                    nMsgBox.init(nTmpDesc, nTmpTitle);
                    Config.openDialog(nMsgBox);
                } else if (nTmpKind == 2) {
                    Config.openList(nTmpDesc, nTmpBtnList, false);
                } else if (nTmpKind == 3) {
                    // This int follows the button list on the wire, so it has to be read after the
                    // buttons.
                    int nTmpPicID = msg.data().readInt();
                    Config.openListWithId(nTmpDesc, false, nTmpPicID, nTmpBtnList);
                } else if (nTmpKind == 4) {
                    GameObject[] nTmpGameObj = new GameObject[msg.data().readByte()];

                    for(int i = 0; i < nTmpGameObj.length; ++i) {
                        byte type = msg.data().readByte();
                        String name = msg.data().readUTF();
                        short param1 = msg.data().readShort();
                        int param2 = msg.data().readInt();
                        byte param3 = msg.data().readByte();
                        // The object's id is its position in the list and its location is 0,0.
                        // param2 is stored in extra because the constructor has no slot for it.
                        nTmpGameObj[i] = new GameObject((short)i, type, name, 0, 0, param1, param3);
                        nTmpGameObj[i].extra = param2;
                    }

                    MenuDialog nTmpMenuDialog = new MenuDialog();
                    nTmpMenuDialog.init((byte)1, nTmpTitle, nTmpDesc, nTmpGameObj, (short)-1);
                    nTmpMenuDialog.setList(nTmpBtnList);
                    Config.openMenu(nTmpMenuDialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Config.pendingMenu = null;
            Config.pendingList = null;
        }

    }

    /**
     * Reads the dropped entries (index, type, count, quality, name), then an owner id and type,
     * then a fallback id. Objects spawn at the owner's position, then at the fallback actor's
     * position looked up with type 0, and at 456,240 if neither is found.
     */
    public static void readObjectList(NetMessage msg) {
        try {
            EntityList tempObjList = new EntityList();
            byte tempCount = msg.data().readByte();

            int i;
            for(i = 0; i < tempCount; ++i) {
                short tempSrcIdx = msg.data().readShort();
                byte tempType = msg.data().readByte();
                short tempCount2 = msg.data().readShort();
                byte tempQuality = msg.data().readByte();
                String tempName = msg.data().readUTF();
                Actor tempObj;
                (tempObj = new Actor(tempType, tempSrcIdx, tempCount2, tempName, (byte)0)).quality = tempQuality;
                tempObjList.add(tempObj);
            }

            short tempSrcIdx3 = msg.data().readShort();
            byte tempType2 = msg.data().readByte();
            short tempSrcIdx2 = msg.data().readShort();
            int tempX = 456;
            int tempY = 240;
            Actor2 tempOwner;
            if ((tempOwner = Actor2.findActor(tempSrcIdx3, tempType2)) != null) {
                tempX = tempOwner.x;
                tempY = tempOwner.y;
            } else if ((tempOwner = Actor2.findActor(tempSrcIdx2, (byte)0)) != null) {
                tempX = tempOwner.x;
                tempY = tempOwner.y;
            }

            // Three or fewer objects all appear on the source point with no destination. With more
            // than three, each object starts at the source and travels to a spot on a ring.
            if (tempObjList.size() > 3) {
                // Many drops are spread on rings around the source, each ring wider and denser
                byte tempRadius = 40;
                byte tempStep = 45;
                // The ring sizes make the rings fill a circle: 8 items at radius 40 step 45
                // (8*45=360), items 8 to 19 at radius 60 step 30 (12*30=360), and items 20 to 35
                // at radius 80 step 22 (16*22=352). Items from 36 on sit at radius 100 step 15 and
                // wrap after 24. Each ring takes a new starting angle from nextSeed using its
                // step.
                int tempAngle = MathUtils.nextSeed(45);

                for(i = 0; i < tempObjList.size(); ++i) {
                    if (i == 8) {
                        tempRadius = 60;
                        tempStep = 30;
                        tempAngle = MathUtils.nextSeed(30);
                    } else if (i == 20) {
                        tempRadius = 80;
                        tempStep = 22;
                        tempAngle = MathUtils.nextSeed(22);
                    } else if (i == 36) {
                        tempRadius = 100;
                        tempStep = 15;
                        tempAngle = MathUtils.nextSeed(15);
                    }

                    // The table value is multiplied by the radius and divided by 1000. For
                    // example, a value of 500 on radius 40 moves the object 20 along that axis.
                    int tempDestX = tempX + MathUtils.cosOf(MathUtils.angleIndex(tempAngle)) * tempRadius / 1000;
                    int tempDestY = tempY + MathUtils.sinOf(MathUtils.angleIndex(tempAngle)) * tempRadius / 1000;
                    Actor tempObj = (Actor)tempObjList.get(i);
                    GameScreen.addObject(new GameObject(tempObj.itemId, tempObj.type, tempObj.name, tempX, tempY, tempObj.count, tempObj.quality, tempDestX, tempDestY));
                    tempAngle += tempStep;
                }
            } else {
                for(int k = 0; k < tempObjList.size(); ++k) {
                    Actor tempObj = (Actor)tempObjList.get(k);
                    // This constructor takes no destination, so the object stays on the source
                    // point.
                    GameScreen.addObject(new GameObject(tempObj.itemId, tempObj.type, tempObj.name, tempX, tempY, tempObj.count, tempObj.quality));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the attacker id and type, then a target id that is always looked up with type 0.
     * Nothing happens unless the attacker exists and is not removed. If the target is missing or
     * removed, the attacker is marked stale instead. An attacker that is not a GameObject makes
     * the cast throw, and the empty catch swallows it.
     */
    public static void onHitEffect(NetMessage msg) {
        try {
            short tempAttacker = msg.data().readShort();
            byte tempAttackerType = msg.data().readByte();
            short targetId = msg.data().readShort();
            Actor2 tempObj;
            if ((tempObj = (GameObject)Actor2.findActor(tempAttacker, tempAttackerType)) != null && !tempObj.isRemoved()) {
                Actor2 tempTarget;
                if ((tempTarget = Actor2.findActor(targetId, (byte)0)) != null && !tempTarget.isRemoved()) {
                    if (tempTarget == GameScreen.player) {
                        // When the player is the target, the action UI is hidden only if the
                        // pending action is 9. setSlot(8) runs on every hit to the player.
                        if (GameScreen.pendingActionType == 9) {
                            ActionUi.setVisible(false);
                        }

                        ActionUi.setSlot(8);
                    }

                    // With hideOthers on, floating text shows only for hits on the player, but the
                    // target link and quest progress below still apply.
                    if (!Config.hideOthers || tempTarget == GameScreen.player) {
                        // Picks the text style: kind 4 with grade 5 uses style 10 and the float
                        // icon. Otherwise kind 3 or 4 with a positive grade passes the negated
                        // grade, so grade 2 gives -2. Everything else uses style 5.
                        if (tempObj.kind == 4 && tempObj.grade == 5) {
                            GameScreen.showFloatingText(tempObj.name, tempTarget.x, tempTarget.y - tempTarget.height / 2, (byte)10, AbstractHandler.floatIcon, 0);
                        } else if ((tempObj.kind == 3 || tempObj.kind == 4) && tempObj.grade > 0) {
                            GameScreen.showFloatingText(tempObj.name, tempTarget.x, tempTarget.y - tempTarget.height / 2, (byte)(-tempObj.grade));
                        } else {
                            GameScreen.showFloatingText(tempObj.name, tempTarget.x, tempTarget.y - tempTarget.height / 2, (byte)5);
                        }
                    }

                    tempObj.target = tempTarget;
                    // Quest progress counts only when the player is the target and the attacker
                    // type is 5.
                    if (tempTarget == GameScreen.player && tempAttackerType == 5) {
                        int tempMonster = tempObj.questTarget;
                        Quest tempTempQuest = null;

                        boolean tempBreak2 = false;
                        int i;
                        Quest tempQuest;
                        // Scans active quests (status 1) for an unfinished kind-2 task aimed at
                        // the attacker's questTarget. A later match replaces an earlier one
                        // whenever its priority is the same or lower. The scan stops as soon as a
                        // matching quest has priority 1.
                        for(i = 0; i < Player.questList.size() && !tempBreak2; ++i) {
                            if ((tempQuest = (Quest)Player.questList.get(i)).status == 1 && (tempTempQuest == null || tempTempQuest.priority >= tempQuest.priority)) {
                                for(int j = 0; j < tempQuest.tasks.size(); ++j) {
                                    QuestTask tempTask = (QuestTask)tempQuest.tasks.get(j);
                                    if (tempTask.kind == 2 && tempTask.targetId == tempMonster && tempTask.progress < tempTask.required) {
                                        tempTempQuest = tempQuest;
                                        if (tempQuest.priority == 1) {
                                            tempBreak2 = true;
                                        }
                                        // This break leaves only the task loop; the quest loop
                                        // goes on unless a priority-1 match set the flag.
                                        break;
                                    }
                                }
                            }
                        }

                        if (tempTempQuest != null) {
                            // Only the first unfinished matching task of the chosen quest gains
                            // one point, so each hit adds at most one progress in total.
                            for(i = 0; i < tempTempQuest.tasks.size(); ++i) {
                                QuestTask tempTask2;
                                if ((tempTask2 = (QuestTask)tempTempQuest.tasks.get(i)).kind == 2 && tempTask2.targetId == tempMonster && tempTask2.progress < tempTask2.required) {
                                    ++tempTask2.progress;
                                    return;
                                }
                            }
                        }

                    }
                } else {
                    tempObj.stale = true;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Works only while GameData.mode is 7; in any other mode the message is left unread. The
     * attacker receives the first status effect whose typeId equals the check byte. If none
     * matches, the attacker is marked stale.
     */
    public static void applyItemStatus(NetMessage msg) {
        try {
            if (GameData.mode == 7) {
                short tempAttacker = msg.data().readShort();
                byte tempAttackerType = msg.data().readByte();
                byte tempCheck = msg.data().readByte();
                Actor2 tempObj;
                if ((tempObj = (GameObject)Actor2.findActor(tempAttacker, tempAttackerType)) != null && !tempObj.isRemoved()) {
                    StatusEffect tempTarget = null;

                    for(int i = 0; i < GameScreen.statusEffects.size(); ++i) {
                        StatusEffect tempEffect;
                        if ((tempEffect = (StatusEffect)GameScreen.statusEffects.get(i)).typeId == tempCheck) {
                            tempTarget = tempEffect;
                            break;
                        }
                    }

                    if (tempTarget != null) {
                        tempObj.effect = tempTarget;
                    } else {
                        tempObj.stale = true;
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads an id and type and marks that actor stale with state 2. The player itself is never
     * marked, and an actor that is already stale is left alone, so a repeated message changes
     * nothing.
     */
    public static void markDead(NetMessage msg) {
        try {
            short tempAttacker = msg.data().readShort();
            byte tempAttackerType = msg.data().readByte();
            Actor2 tempObj;
            if ((tempObj = Actor2.findActor(tempAttacker, tempAttackerType)) != GameScreen.player) {
                if (tempObj != null && !tempObj.stale) {
                    tempObj.stale = true;
                    tempObj.state = 2;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
