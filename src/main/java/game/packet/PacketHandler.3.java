/*
 * Decodes server packets into client state, reading every field from p.input() in a fixed order,
 * so the order of the reads is the packet layout and must match the sender exactly.
 * readMainCharInfo resets chat, party, inventory, UI and cached data the first time it runs with
 * no player, then fills in stats, skills, effects and equipment, and calls readMenuItems partway
 * through the same packet. readDialog turns a packet into one of several menu or dialog forms, and
 * readMapObjects2 places dropped items around a source actor. The entity handlers find actors with
 * Actor.find by code and type, then set their target, appearance or removal flags. Most methods
 * catch all exceptions, so a short packet stops partway with the earlier fields already applied.
 */
package game.packet;

// Reads incoming packets for the main character, menus, dialogs, dropped items and actor state,
// and removes actors.
public final class PacketHandler extends BaseHandler {
    private int counter = 0;
    private static short dialogValue;
    private static short lastValue;
    private static short maxSlots;

    /**
     * Holds the code from the most recent dialog that readDialog read, until the next one; dialogs
     * dropped on the select screen do not change it.
     */
    public static short mapCode;
    private static byte[] buffer;

    public final void readMainCharInfo(Packet p) {
        try {
            // The reset block runs only when no player object exists yet, so later packets of this
            // kind refresh only the fields read below it.
            if (GameScreen.player == null) {
                GameScreen.player = new Player2();
                Account.saveLogin(GameClient.loginForm.userField.getText(), GameClient.loginForm.passwordField.getText());
                // The new player goes into the shared actor list, so it is tracked with the other
                // actors.
                GameScreen.actors.add(GameScreen.player);
                GameClient.chatBox.entries.clear();
                Player2.party.clear();
                Player2.idList = new short[0];
                GameClient.tabBar.selected = 0;
                GameClient.tabBar.rebuild();
                GameClient.tabBar.tabs.removeAll();
                Chat.messages.clear();
                Chat.privateMessages.clear();
                Chat.tab = null;
                Chat.message = null;
                Chat.sender = null;
                Chat.pending = null;
                Counter.current = null;
                Layout.entries.reset();
                Layout.scrollOffset = 0;
                Player2.eventList.clear();
                Player2.chest.clear();
                Player2.inventory.clear();
                Player2.clanInventory.clear();
                Player2.selected = null;
                Player2.counter = 0;
                Player2.paused = false;
                Player2.lastTime = 0L;

                ServerConfig.listScroll.setOffset(0);
                ServerConfig.itemScroll.setOffset(0);
                ServerConfig.skillScroll.setOffset(0);
                ServerConfig.questScroll.setOffset(0);

                Layout.screenType = 0;
                GameScreen.menuState = -1;
                GameScreen.messageQueue = null;
                GameClient.chatBox.addChannel(Strings.chatName, "", Strings.chatTitle, (byte) 1, false);
                GameClient.chatBox.select(0);
                GameClient.chatBox.refresh();
                GameScreen.playersNearby = 0;
                Ui.shown = false;
                Player2.effectsEnabled = true;
                Player2.namesEnabled = true;
                Player2.pageNumber = 1;
                Player2.pageOffset = 0;
                Player2.selectedSlot = -1;
                // Every quick slot is emptied by position, and the array keeps its length.
                for (int i = 0; i < Player2.slots.length; i++)
                    Player2.slots[i] = null;
                GameScreen.player.pendingAction = null;
                GameClient.popup = null;
                MapData.tiles = (short[][]) null;
                Shop.items = null;
                Player2.setAutoAttack(false);
                // Stores null for keys 1 through 10 in group 0, so no cached block from an earlier
                // session is kept.
                DataVersions.get().store((byte) 0, (byte) 1, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 8, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 2, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 3, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 4, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 5, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 6, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 7, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 9, (byte[]) null);
                DataVersions.get().store((byte) 0, (byte) 10, (byte[]) null);
                // The welcome line is added only when loginMode is 1, and only during this
                // first-time reset.
                if (Player2.loginMode == 1) Chat.addSystem(Strings.welcomeText, Buffer.systemTab);
            }
            // Fields are read in wire order: id, name, hp, maxHp, mp and maxMp as ints, then the
            // combat stats as shorts. Moving any read shifts every field after it.
            GameScreen.player.charId = p.input().readShort();
            GameScreen.player.name = p.input().readUTF();
            Account.saveCharacterName(GameScreen.player.name);
            GameScreen.player.hp = p.input().readInt();
            GameScreen.player.maxHp = p.input().readInt();
            GameScreen.player.mp = p.input().readInt();
            GameScreen.player.maxMp = p.input().readInt();
            GameScreen.player.attack = p.input().readShort();
            GameScreen.player.defense = p.input().readShort();
            GameScreen.player.hitRate = p.input().readShort();
            GameScreen.player.evasion = p.input().readShort();
            GameScreen.player.exp = p.input().readInt();
            GameScreen.player.level = p.input().readByte();
            // infoLoaded is set before the rest of the packet is read, so it stays true even if a
            // later read throws.
            GameScreen.player.infoLoaded = true;
            GameScreen.player.gold = p.input().readInt();
            Player2.skillPoints = p.input().readShort();
            GameScreen.player.gender = p.input().readByte();
            // One byte between gender and statPoints is read and discarded, which keeps the later
            // fields aligned.
            p.input().readByte();
            Player2.statPoints = p.input().readByte();
            GameScreen.player.classId = p.input().readByte();
            // specialBonus is cleared before effects are read, so it is nonzero only when this
            // packet carries a type 25 effect; if several arrive, the last one wins.
            Player2.specialBonus = 0;
            // readMenuItems reads its block from the same stream in the middle of this packet. It
            // catches its own exceptions, so reading here carries on from wherever it stopped.
            readMenuItems( p);
            Player2.freePoints = p.input().readShort();
            byte i1;
            // One count byte sizes both arrays, then all the level bytes come before all the flag
            // bytes. With a count of 3, the next three bytes are levels and the three after are
            // flags. A count above 127 reads as negative, and the array creation throws into the
            // outer catch.
            Player2.skillLevels = new byte[i1 = p.input().readByte()];
            Player2.skillFlags = new byte[i1];
            int j1;
            for(j1 = 0; j1 < Player2.skillLevels.length; j1++)
                Player2.skillLevels[j1] = p.input().readByte();

            for(j1 = 0; j1 < Player2.skillFlags.length; j1++)
                Player2.skillFlags[j1] = p.input().readByte();

            // The effect list is rebuilt from scratch on every packet.
            GameScreen.player.effects.clear();
            for (int j = 0; j < Player2.statTable[1].length; j++)
                Player2.statTable[1][j] = 0;
            i1 = p.input().readByte();
            for (int i = 0; i < i1; i++) {
                Effect effect = new Effect(p.input().readByte(), p.input().readInt());
                // Effect types 5 to 9 are not kept in the player's effect list
                if (effect.type <= 4 || effect.type >= 10)
                    GameScreen.player.effects.add(effect);
                // Row 0 of statTable holds effect types and row 1 their values. Every effect,
                // including types 5 to 9 that stay out of the list, writes its value into the
                // column whose type matches.
                for (int j = 0; j < Player2.statTable[0].length; j++)
                    if (effect.type == Player2.statTable[0][j]) Player2.statTable[1][j] = effect.value;
                if (effect.type == 25)
                    Player2.specialBonus = (short) effect.value;
            }
            // updateStats runs before the texts are built, which read statTable afterwards.
            Player2.updateStats();
            Player2.statTexts[0] = Item.format(Player2.statTable[1][0], (byte) 0);
            Player2.statTexts[1] = Item.format(Player2.statTable[1][1], (byte) 1);
            // Column 2 is raised by column 3 in thousandths: 200 with 150 gives 200 + 200*150/1000
            // = 230, and integer division drops any fraction.
            Player2.statTexts[2] = "" + (Player2.statTable[1][2] + (Player2.statTable[1][2] * Player2.statTable[1][3]) / 1000);
            Player2.statTexts[3] = Item.format(Player2.statTable[1][4], (byte) 1);
            Player2.statTexts[4] = Item.format(Player2.statTable[1][5], (byte) 1);
            Player2.statTexts[5] = Item.format(Player2.statTable[1][6], (byte) 1);

            // Each equipment piece is read in its own try, so a packet that ends early sets -1 for
            // the missing pieces instead of aborting. The order is head, body, legs, wings.
            short head = -1;
            try {
                head = p.input().readShort();
            } catch (Exception _ex) {
                head = -1;
            }
            GameScreen.player.setHead(head);

            short body = -1;
            try {
                body = p.input().readShort();
            } catch (Exception _ex) {
                body = -1;
            }
            GameScreen.player.setBody(body);

            short legs = -1;
            try {
                legs = p.input().readShort();
            } catch (Exception _ex) {
                legs = -1;
            }
            GameScreen.player.setLegs(legs);

            short wings = -1;
            try {
                wings = p.input().readShort();
            } catch (Exception _ex) {
                wings = -1;
            }
            GameScreen.player.setWings(wings);
            new StringBuffer("Main_char_Info name = ").append(GameScreen.player.name).append(" bay : ").append(head).append(" ").append(body).append(" ").append(legs).append(" ").append(wings).toString();
        } catch (Exception exception) {
            // On failure the player keeps whatever fields were set before the bad read.
            exception.printStackTrace();
        }
    }

    /**
     * Reads a count byte, then for each slot a name, two shorts and an effect list (a count byte,
     * then a type byte and an int per effect), with the slot indexed by its position. Skills.load
     * is called only after every slot is read, so any failure skips it entirely.
     */
    public static void readMenuItems(Packet p) {
        try {
            byte i = p.input().readByte();
            Slot[] avctype = new Slot[i];

            for (byte j = 0; j < i; j++) {
                String s = p.input().readUTF();
                short i1 = p.input().readShort();
                short j1 = p.input().readShort();
                Effect aeffect[] = new Effect[p.input().readByte()];
                for (byte k = 0; k < aeffect.length; k++)
                    aeffect[k] = new Effect(p.input().readByte(), p.input().readInt());

                avctype[j] = new Slot(j, i1, j1, s, aeffect);
            }

            Skills.load(avctype);
        } catch (Exception exception) {
        }
    }

    public final void readDialog(Packet p) {
        try {
            // On the select screen, pending dialog and menu are cleared and the method returns
            // before reading anything.
            if (GameClient.activeScreen == GameClient.selectScreen) {
                GameClient.pendingDialog = null;
                GameClient.pendingMenu = null;
                return;
            }
            // Header: map code, a type byte, then two strings. The action list that follows is
            // read for every type.
            mapCode = p.input().readShort();
            byte byte0 = p.input().readByte();
            String s1 = p.input().readUTF();
            String s = p.input().readUTF();
            ItemList itemsList = new ItemList();
            // Each action is a label, an action byte and an icon byte. A negative icon byte
            // attaches no item, and a non-negative one becomes an Item of kind 100 with that id.
            byte byte1 = p.input().readByte();
            for (int i = 0; i < byte1; i++) {
                String s2 = p.input().readUTF();
                byte byte2 = p.input().readByte();
                MenuAction cmditem = new MenuAction(s2, 0, byte2, this);
                byte byte3 = p.input().readByte();
                if (byte3 >= 0) {
                    Item menuitem = new Item((byte) 100, (short) byte3, (short) 0);
                    cmditem.setItem(menuitem);
                }
                itemsList.add(cmditem);
            }

            // Types 0 and 2 both show the menu and differ only in the boolean flag. Type 1 uses
            // only the two strings. Any other type value reads the actions and shows nothing.
            if (byte0 == 0)
                GameClient.showMenu(s, itemsList, true);
            else if (byte0 == 1) {
                ClientFlags flags = new ClientFlags();
                flags.setText(s, s1);
                GameClient.showTextDialog(flags);
            } else if (byte0 == 2)
                GameClient.showMenu(s, itemsList, false);
            else if (byte0 == 3) {
                // The countdown int comes after the action list, at the end of the packet.
                int j1 = p.input().readInt();
                GameClient.showCountdownMenu(s, false, j1, itemsList);
            } else if (byte0 == 4) {
                byte byte4 = p.input().readByte();
                MenuItem aselectionitem[] = new MenuItem[byte4];
                // Each selection entry is a byte, a name, a short, an int price and a byte.
                // Entries are indexed by their position k, and the price is set after
                // construction.
                for (int k = 0; k < byte4; k++) {
                    byte byte5 = p.input().readByte();
                    String s3 = p.input().readUTF();
                    short word1 = p.input().readShort();
                    int k1 = p.input().readInt();
                    byte byte6 = p.input().readByte();
                    aselectionitem[k] = new MenuItem((short) k, byte5, s3, 0, 0, word1, byte6);
                    aselectionitem[k].price = k1;
                }

                Menu selection = new Menu();
                selection.setup((byte) 1, s1, s, aselectionitem, (short) -1);
                selection.setActions(itemsList);
                GameClient.showSelection(selection);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void readMapObjects2(Packet p) {
        try {
            ItemList itemList = new ItemList();
            byte byte1;
            int i;
            // Item entries come first: id, kind, count, tier and name. After them come the source
            // actor code and type, then an owner code.
            for(byte1 = p.input().readByte(), i = 0; i < byte1; i++) {
                short id = p.input().readShort();
                byte kind = p.input().readByte();
                short count = p.input().readShort();
                byte tier = p.input().readByte();
                String name = p.input().readUTF();
                Item item = new Item(kind, id, count, name, (byte)0);
                item.tier = tier;
                itemList.add(item);
            }

            short readshort = p.input().readShort();
            byte1 = p.input().readByte();
            short ownerCode = p.input().readShort();
            // Fallback coordinates, used when neither the source actor nor the owner can be found.
            int j1 = 456;
            int k1 = 240;
            Actor actor = Actor.find((int)readshort, (byte)byte1);
            if (actor != null) {
                j1 = actor.x;
                k1 = actor.y;
            } else {
                // The owner is looked up with type 0 only when the source actor is missing.
                actor = Actor.find((int)ownerCode, (byte)0);
                if (actor != null) {
                    j1 = actor.x;
                    k1 = actor.y;
                }
            }

            // Three or fewer drops all appear at the source position. More than three are spread
            // in rings.
            if(itemList.size() > 3) {
                // Many drops are spread in widening rings around the source position
                byte byte0 = 40;
                byte byte2 = 45;
                int angle = Prefs.angleStep(45);
                for(i = 0; i < itemList.size(); i++) {
                    // Items 0 to 7 use radius 40 and step 45, items 8 to 19 use radius 60 and step
                    // 30, items 20 to 35 use radius 80 and step 22, and items 36 on use radius 100
                    // and step 15. At each ring start the angle restarts at Prefs.angleStep of the
                    // new step.
                    if(i == 8) {
                        byte0 = 60;
                        byte2 = 30;
                        angle = Prefs.angleStep(30);
                    } else if(i == 20) {
                        byte0 = 80;
                        byte2 = 22;
                        angle = Prefs.angleStep(22);
                    } else if(i == 36) {
                        byte0 = 100;
                        byte2 = 15;
                        angle = Prefs.angleStep(15);
                    }
                    // The cos and sin results are multiplied by the radius and divided by 1000: a
                    // cosine of 707 at radius 40 moves x by 28.
                    int x = j1 + Prefs.cos(Prefs.wrapAngle(angle)) * byte0 / 1000;
                    int y = k1 + Prefs.sin(Prefs.wrapAngle(angle)) * byte0 / 1000;
                    Item entry = (Item) itemList.get(i);
                    // Both the source point and the spread point are passed, so each drop carries
                    // where it starts and where it lands.
                    GameScreen.addDrop(new MenuItem(entry.id, entry.kind, entry.name, j1, k1, entry.count, entry.tier, x, y));
                    angle += byte2;
                }

            } else
                for(i = 0; i < itemList.size(); i++) {
                    Item entry = (Item) itemList.get(i);
                    GameScreen.addDrop(new MenuItem(entry.id, entry.kind, entry.name, j1, k1, entry.count, entry.tier));
                }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void readEntityMove(Packet p)
    {
        try {
            short code = p.input().readShort();
            byte type = p.input().readByte();
            short codeMove = p.input().readShort();

            // The found actor is cast to MenuItem, so a non-MenuItem result throws into the silent
            // catch and the packet is ignored.
            Actor menuItem = (MenuItem) Actor.find(code, type);
            if ((menuItem == null) || (menuItem.isGone() == true))
                return;
            Actor mover = Actor.find(codeMove, (byte) 0);
            // When the mover is gone, the item is marked for removal without showing any text.
            if ((mover == null) || (mover.isGone() == true)) {
                menuItem.markedForRemoval = true;
                return;
            }
            // Only a pickup by the local player hides Ui2 while menuState is 9 and shows hint 8.
            if (mover == GameScreen.player) {
                if (GameScreen.menuState == 9) {
                    Ui2.setVisible(false);
                }
                Ui2.showHint(8);
            }
            // Pickup text appears when onlyOwnDamage is off, or always when the local player is
            // the mover.
            if ((GameClient.onlyOwnDamage == false) || (mover == GameScreen.player)) {
                // Kind 4 with rank 5 uses the styled text. Kinds 3 and 4 with a positive rank pass
                // the rank negated as the style byte, so rank 2 becomes -2. Everything else uses
                // style 5.
                if ((menuItem.kind == 4) && (menuItem.rank == 5)) {
                    GameScreen.showStyledText(menuItem.name, mover.x, mover.y - mover.height / 2, (byte) 10, BaseHandler.textStyle, 0);
                } else if (((menuItem.kind == 3) || (menuItem.kind == 4)) && (menuItem.rank > 0)) {
                    GameScreen.showText(menuItem.name, mover.x, mover.y - mover.height / 2, (byte) -menuItem.rank);
                } else {
                    GameScreen.showText(menuItem.name, mover.x, mover.y - mover.height / 2, (byte) 5);
                }
            }
            // The target is set even when no text was shown.
            menuItem.target = mover;
            if (mover == GameScreen.player) {
                // Quest progress moves only for type 5 objects picked up by the local player.
                if (type == 5) {
                    short someCode = menuItem.templateId;
                    NamePotionQuest quest = null;
                    boolean finished = false;

                    // Among quests with status 1, the search keeps the one whose priority is
                    // lowest and that still has an unfinished type 2 objective for this template.
                    // Because the comparison is >=, a later quest wins a tie: priorities 3, 2, 2
                    // pick the last one. Priority 1 ends the search at once.
                    for (int i = 0; i < Player2.questList.size() && !finished; i++) {
                        NamePotionQuest newQuest = (NamePotionQuest) Player2.questList.get(i);
                        if (newQuest.status == 1) {
                            if ((quest == null) || (quest.priority >= newQuest.priority)) {
                                for (int j = 0; j < newQuest.objectives.size(); j++) {
                                    ItemProperty ii = (ItemProperty) newQuest.objectives.get(j);
                                    if ((ii.type == 2) && (ii.targetId == someCode) && (ii.progress < ii.required)) {
                                        quest = newQuest;
                                        if (newQuest.priority == 1) {
                                            finished = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Only the first matching objective of the chosen quest goes up, by exactly
                    // one per pickup.
                    if (quest != null) {
                        for (int j = 0; j < quest.objectives.size(); j++) {
                            ItemProperty ii = (ItemProperty) quest.objectives.get(j);
                            if ((ii.type == 2) && (ii.targetId == someCode) && (ii.progress < ii.required)) {
                                ii.progress += 1;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    public static void readEntityState(Packet p) {
        try {
            // Outside screenType 7 the packet is not read at all.
            if (Layout.screenType == 7) {
                short code = p.input().readShort();
                byte type = p.input().readByte();
                byte appearance = p.input().readByte();

                Actor menuItem = (MenuItem) Actor.find(code, type);
                if ((menuItem == null) || (menuItem.isGone() == true))
                    return;
                Appearance newCurrent = null;
                // The appearance byte is matched against ids in GameScreen.bigBossLittle. If none
                // matches, the actor is marked for removal instead.
                for (int i = 0; i < GameScreen.bigBossLittle.size(); i++) {
                    Appearance newAppearance = (Appearance) GameScreen.bigBossLittle.get(i);
                    if (newAppearance.id == appearance) {
                        newCurrent = newAppearance;
                        break;
                    }
                }

                if (newCurrent != null) {
                    menuItem.appearance = newCurrent;
                } else {
                    menuItem.markedForRemoval = true;
                }
            }
        } catch (Exception exception) {
        }
    }

    public static void readEntityRemove(Packet p) {
        try {
            short code = p.input().readShort();
            byte type = p.input().readByte();

            Actor actor = Actor.find(code, type);
            // The local player is never removed by this packet.
            if (actor == GameScreen.player)
                return;
            // An actor already marked is skipped, so its fadeState is not reset to 2.
            if ((actor == null) || (actor.markedForRemoval)) {
                return;
            }
            actor.markedForRemoval = true;
            actor.fadeState = 2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
