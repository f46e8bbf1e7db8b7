/*
 * Decodes server packets into client state and screens: shop contents, shop stock menus, the quest
 * list, NPC info, the Item2 list and chat lines. Each handler reads fields from the packet's input
 * stream in a fixed order, and every read advances the stream, so each field must be read exactly
 * where the wire puts it or every later field is misread. Results are not returned. They are
 * written into static state on GameClient, GameScreen, Player2 and InputState. Every handler
 * catches all exceptions, so a short packet leaves whatever was built before the failure.
 */
package game.packet;

import game.com.silvershield.onepiece.GameMidlet;

/**
 * Inherits BaseHandler, from which it uses slotType and effectOf when building stock menu entries.
 */
public final class PacketHandler extends BaseHandler {

    public Packet2 packet;
    public static byte mode;

    /**
     * Reads a header (shop type, shop name, entry kind, entry count), then count entries whose
     * layout depends on typeItem, and gives each a notice line. It then builds a fresh session
     * whose content depends on typeShop and shows it. If typeItem matches no branch, no entries
     * are read and the list stays empty, but a session still opens.
     */
    public final void openShop(Packet2 cmd) {
        try {

            byte typeShop = cmd.input().readByte();
            String nameShop = cmd.input().readUTF();
            byte typeItem = cmd.input().readByte();

            short count = cmd.input().readShort();
            // debug text, built but never printed
            ("nhan shop day typeShop=" + typeShop + " nameshop=" + nameShop + " typeitem=" + typeItem
                    + "  size=" + count).toString();

            Item item;
            ItemList list = new ItemList();
            // Kinds 4 and 8 use notice priority: a positive count wins, otherwise a positive
            // value, otherwise no notice; e.g. count 0 and value 50 gives "gainPrefix 50
            // valueUnit".
            if (typeItem == 4 || typeItem == 8) {
                for (int i = 0; i < count; i++) {
                    item = readItem(cmd, true, typeItem);
                    if (item == null) {
                        continue;
                    }
                    if (item.count > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.count + " " + Strings.countUnit, (byte) 5);
                    } else if (item.value > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.value + " "
                                + Strings.valueUnit, (byte) 5);
                    }
                    list.add(item);
                }
            } else if (typeItem == 3) {

                // Each kind 3 entry is followed by a type byte and an int price.
                for (int i = 0; i < count; i++) {
                    item = readDetailedItem(cmd);
                    // These two reads come before the null check, so the stream stays aligned when
                    // an entry is skipped.
                    byte type = cmd.input().readByte();
                    int price = cmd.input().readInt();
                    if (item == null) {
                        continue;
                    }
                    // The price is stored in count. Type 0 labels it with the count unit, and any
                    // other type uses the value unit.
                    item.count = price;
                    item.addNotice(
                            Strings.gainPrefix + " " + item.count + " "
                            + (type == 0 ? Strings.countUnit : Strings.valueUnit),
                            (byte) 5);
                    list.add(item);
                }
            } else if (typeItem == 7) {
                for (int i = 0; i < count; i++) {
                    item = readEquipment(cmd, true);
                    if (item == null) {
                        continue;
                    }
                    // Unlike kinds 4 and 8, a non-positive count here always gives a value notice,
                    // even when value is 0.
                    if (item.count > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.count + " " + Strings.countUnit, (byte) 5);
                    } else {
                        item.addNotice(Strings.gainPrefix + " " + item.value + " " + Strings.valueUnit, (byte) 5);
                    }
                    list.add(item);
                }
            } else if (typeItem == 102) {
                for (int i = 0; i < count; i++) {
                    // Kind 102 entries carry an int count and a short value after the item info.
                    item = readItemInfo(cmd);
                    item.count = cmd.input().readInt();
                    item.value = cmd.input().readShort();
                    if (item == null) {
                        continue;
                    }
                    if (item.count > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.count + " " + Strings.countUnit, (byte) 5);
                    } else if (item.value > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.value + " "
                                + Strings.valueUnit, (byte) 5);
                    } else {
                        // With no positive count or value, the entry is marked already owned only
                        // when the player's equipSlots entry at index item.slot equals typeCode.
                        // The loop acts only at s == item.slot, so a slot outside the array falls
                        // through to available. noticeType is 1 in both cases.
                        boolean already = false;
                        if (GameScreen.player.equipSlots != null) {
                            for (int s = 0; s < GameScreen.player.equipSlots.length; s++) {
                                if (s == item.slot) {
                                    if (item.typeCode == GameScreen.player.equipSlots[s]) {
                                        item.addNotice(Strings.alreadyOwned, (byte) 4);
                                        item.noticeType = 1;
                                        already = true;
                                    }
                                }
                            }
                        }
                        if (!already) {
                            item.addNotice(Strings.available, (byte) 1);
                            item.noticeType = 1;
                        }
                    }
                    list.add(item);
                }
                // Runs once, after all kind 102 entries have been read.
                DataVersions.instance().reset();
            } else if (typeItem == 103 || typeItem == 108) {

                for (int i = 0; i < count; i++) {
                    // Kind 103 compares against the player's defaultItemId and kind 108 against
                    // altItemId. A match on id, with no positive count or value, gives the
                    // already-owned notice with noticeType 4.
                    short lastDenfaultItem = GameScreen.player.defaultItemId;
                    if (typeItem == 108) {
                        lastDenfaultItem = GameScreen.player.altItemId;
                    }
                    item = readEntry(cmd, typeItem);
                    // An entry with id 772 is marked named and its name is replaced by
                    // Strings.specialTag, overriding whatever readEntry set.
                    if (item.id == 772) {
                        item.named = true;
                        item.setName(Strings.specialTag);
                    }
                    item.count = cmd.input().readInt();
                    item.value = cmd.input().readShort();
                    if (item == null) {
                        continue;
                    }
                    if (item.count > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.count + " " + Strings.countUnit, (byte) 5);
                    } else if (item.value > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.value + " "
                                + Strings.valueUnit, (byte) 5);
                    } else if (item.id == lastDenfaultItem) {
                        item.addNotice(Strings.alreadyOwned, (byte) 4);
                        item.noticeType = 4;
                    } else {
                        item.addNotice(Strings.available, (byte) 1);
                        item.noticeType = 1;
                    }
                    list.add(item);
                }

            } else if (typeItem == 105) {
                for (int i = 0; i < count; i++) {
                    // Kind 105 entries also carry a grade byte after count and value.
                    item = readGroupEntry(cmd);
                    item.count = cmd.input().readInt();
                    item.value = cmd.input().readShort();
                    item.grade = cmd.input().readByte();
                    if (item == null) {
                        continue;
                    }
                    if (item.count > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.count + " " + Strings.countUnit, (byte) 5);
                    } else if (item.value > 0) {
                        item.addNotice(Strings.gainPrefix + " " + item.value + " "
                                + Strings.valueUnit, (byte) 5);
                    } else if (item.count == -2) {
                        item.addNotice(Strings.full, (byte) 5);
                    } else if (item.count == -1) {
                        item.addNotice(Strings.locked, (byte) 6);
                        item.noticeType = 6;
                    } else {
                        // The owned check uses Player2.selectedItemId and is skipped when typeShop
                        // is 114, so every such entry shows available.
                        if (item.code == Player2.selectedItemId && typeShop != 114) {
                            item.addNotice(Strings.alreadyOwned, (byte) 4);
                            item.noticeType = 4;
                        } else {
                            item.addNotice(Strings.available, (byte) 1);
                            item.noticeType = 1;
                        }

                    }

                    list.add(item);
                }
            } else if (typeItem == 11) {
                // Kind 11 entries are built inline from code, kind, label, id and a name, in wire
                // order, and get no notice.
                for (int i = 0; i < count; i++) {
                    item = new Item();
                    item.code = cmd.input().readShort();
                    item.kind = cmd.input().readByte();
                    item.label = cmd.input().readUTF();
                    item.id = cmd.input().readShort();
                    String name = cmd.input().readUTF();
                    item.named = true;
                    item.setName(name);
                    list.add(item);
                }
            } else if (typeItem == 107) {
                for (int i = 0; i < count; i++) {
                    short code = cmd.input().readShort();
                    short type = cmd.input().readShort();
                    String color = cmd.input().readUTF();
                    String head = cmd.input().readUTF();
                    short value = cmd.input().readShort();

                    // The notice uses count and value as GemItem's constructor sets them.
                    GemItem gem = new GemItem(code, type, color, head, value);
                    if (gem.count > 0) {
                        gem.addNotice(Strings.gainPrefix + " " + gem.count + " " + Strings.countUnit, (byte) 5);
                    } else if (gem.value > 0) {
                        gem.addNotice(Strings.gainPrefix + " " + gem.value + " " + Strings.valueUnit, (byte) 5);
                    }
                    list.add(gem);
                }
            }

            // sc holds the shop panel so it can be activated after showing. It stays null for
            // typeShop 99.
            Screen sc = null;
            // A new Session replaces any previous one on every shop packet.
            GameClient.session = new Session(ServerConfig.locale, (byte) 0);

            ItemList v = new ItemList();
            // The leading content is the badge menu for typeShop 110, or the shared screenPanel
            // for any other entry kind except 107. A kind 107 shop without typeShop 110 gets no
            // leading panel and a modal session.
            if (typeShop == 110) {
                GameClient.session.modal = true;

                GameClient.badgeMenu = new BadgeMenu(Strings.badgeTitle, Player2.clanInventory,
                        (byte) 4, ServerConfig.locale);
                GameClient.badgeMenu.build();
                v.add(GameClient.badgeMenu);
            } else if (typeItem != 107) {

                v.add(GameClient.screenPanel);
            } else {
                GameClient.session.modal = true;
            }

            // typeShop 99 shows a CharacterPanel over Player2.chest with screenPanel mode 2. Every
            // other shop shows a ChatPanel over the decoded list with mode 1.
            if (typeShop == 99) {
                GameClient.screenPanel.setMode((byte) 2);

                CharacterPanel ps;
                Screen e;
                ps = new CharacterPanel(nameShop, Player2.chest, ServerConfig.locale);

                e = ps;
                new MenuAction(Strings.shopMenuLabel, 2, e);

                // The tabs are static fields on CharacterPanel, so each new type 99 shop replaces
                // the previous panel's tabs. Each MenuAction gets its own action number and the
                // panel as listener.
                CharacterPanel.tab1 = new MenuAction(Strings.buy, 4, e);
                CharacterPanel.tab2 = new MenuAction(Strings.buy, 11, e);
                CharacterPanel.tab3 = new MenuAction(Strings.sell, 7, e);
                CharacterPanel.tab4 = new MenuAction(Strings.repair, 9, e);
                ps.closeButton = new MenuAction(Strings.closeLabel, 10, e);
                CharacterPanel.tab5 = new MenuAction(Strings.exit, 13, e);

                v.add(ps);

            } else {
                GameClient.screenPanel.setMode((byte) 1);
                ChatPanel shopPanel;
                shopPanel = new ChatPanel(nameShop, list, typeShop, ServerConfig.locale);
                v.add(shopPanel);
                sc = shopPanel;
            }

            GameClient.session.setContent(v);
            // Style 1 is used for all entry kinds except 107, which gets style 0.
            if (typeItem != 107) {
                GameClient.session.style = 1;
            } else {
                GameClient.session.style = 0;
            }

            GameClient.session.setTheme(GameClient.theme);
            // The session index is 0 for typeShop 99 and 1 for every other shop.
            if (typeShop == 99) {
                GameClient.session.index = 0;
            } else {
                GameClient.session.index = 1;
            }
            GameClient.session.show();

            // Only typeShop 101 activates the shop panel right after the session is shown.
            if (typeShop == 101) {
                if (sc != null) {
                    sc.activate();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads a header (entry type, shop type, tab index, caption, entry count), then one named
     * MenuAction per entry with no listener. The payload after the name depends on the entry type,
     * and type 2 entries carry only the name. The actions are collected and passed to
     * GameClient.shop.open.
     */
    public final void readShopStock(Packet2 sv) {
        try {
            byte type = sv.input().readByte();
            short typeShop = sv.input().readShort();
            byte index = sv.input().readByte();
            String caption = sv.input().readUTF();
            byte size = sv.input().readByte();
            ItemList vdt = new ItemList();
            for (int i = 0; i < size; i++) {
                String name = sv.input().readUTF();
                MenuAction action = new MenuAction(name, (WidgetListener) null);
                if (type == 1) {
                    // Type 1 entries carry a slot byte and a sign byte. The slot is applied only
                    // when non-negative, but the effect item from effectOf is always added.
                    byte slot = sv.input().readByte();
                    byte positiveNegative = sv.input().readByte();
                    if (type == 1) {
                        if (slot >= 0) {
                            action.setValue(BaseHandler.slotType,
                                    1, slot, 0);
                        }
                    }
                    action.addItem(BaseHandler.effectOf(
                            positiveNegative));

                } else if (type == 3) {
                    // Type 3 entries carry an id and a kind. Kind 7 needs a matching item template
                    // and kind 4 needs a gem that exists and is usable. Any other kind, or a
                    // failed lookup, leaves the action without an item, and it is still added to
                    // the list.
                    short id = sv.input().readShort();
                    byte kind = sv.input().readByte();

                    if (kind == 7) {
                        // Templates are keyed by the decimal string of the id; e.g. id 15 looks up
                        // "15".
                        ItemTemplate eq = (ItemTemplate) Item.templates.get(id + "");

                        if (eq != null) {
                            Item item;
                            item = new Item(kind, eq.id, (short) 0);

                            action.addItem(item);
                        }
                    } else if (kind == 4) {

                        GemItem gem = GemItem.find(id);

                        if (gem != null && gem.usable) {
                            Item item;
                            item = new Item(kind, gem.id, (short) 0);

                            action.addItem(item);
                        }
                    }
                } else if (type == 4) {
                    short id = sv.input().readShort();
                    // Type 4 entries carry only an id, which is wrapped in an item of kind 104.
                    Item item = new Item((byte) 104,
                            id, (short) 0);
                    action.addItem(item);

                } else if (type == 5) {
                    short group = sv.input().readShort();
                    // Type 5 passes the loop index i as the second argument and the group read
                    // from the wire as the third.
                    Item item = new Item((byte) 100, (short) i,
                            group, (short) 0, (byte) 0, (byte) 0);
                    action.addItem(item);

                } else if (type == 6) {
                    short id = sv.input().readShort();
                    byte positiveNegative = sv.input().readByte();
                    // Type 6 builds the same kind 100 item as type 5, from an id, and also adds
                    // the effect for its sign byte.
                    Item item = new Item((byte) 100, (short) i,
                            id, (short) 0, (byte) 0, (byte) 0);
                    action.addItem(item);
                    action.addItem(BaseHandler.effectOf(positiveNegative));

                }
                vdt.add(action);
            }

            // Type 2 opens the shop with an empty caption and sets the tab afterwards. Other types
            // pass the caption and tab directly, with title alignment 4 for type 1 and 2
            // otherwise.
            if (type == 2) {
                GameClient.shop.open(vdt, "",
                        typeShop, (byte) 2, false, 0, true);
                GameClient.shop.tab = index;
            } else {
                byte titleAlign = 2;
                if (type == 1) {
                    titleAlign = 4;
                }

                GameClient.shop.open(vdt, titleAlign,
                        index, typeShop, caption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte selects the operation: 0 replaces the whole quest list, 1 adds or replaces
     * one entry, 2 removes an entry by id, and 5 resets the client and applies flags for a known
     * quest. After any operation, actors of kind 2 are refreshed and InputState.pendingQuest is
     * recomputed.
     */
    public final void readTaskList(Packet2 s) {
        try {

            byte type = 0;
            ItemList n = new ItemList();

            type = s.input().readByte();
            if (type == 0) {
                // type is reused as the count of state-0 entries. The three sections follow in the
                // order A, B, C, each led by its own count byte.
                type = s.input().readByte();
                for (int i = 0; i < type; i++) {
                    NamePotionQuest q = readTaskEntryA(s);
                    n.add(q);
                }
                byte size2 = s.input().readByte();
                for (int i = 0; i < size2; i++) {
                    NamePotionQuest q = readTaskEntryB(s);
                    n.add(q);
                }

                byte size3 = s.input().readByte();
                for (int i = 0; i < size3; i++) {
                    NamePotionQuest q = readTaskEntryC(s);
                    n.add(q);
                }

                // The new list replaces the old one as a whole, so quests missing from the packet
                // are dropped.
                Player2.questList = n;

            } else if (type == 1) {
                // type is reused again to choose the entry layout: 0 reads an A entry, 1 a B entry
                // and 2 a C entry.
                type = s.input().readByte();
                NamePotionQuest q = null;
                if (type == 0) {
                    q = readTaskEntryA(s);
                    // A category 2 entry is stored in the list but never becomes
                    // Player2.activeQuest.
                    if (q.category != 2) {
                        Player2.activeQuest = q;
                    }
                } else if (type == 1) {
                    q = readTaskEntryB(s);
                    // When menu state 14 is open, B and C updates reset it to (14, 1).
                    if (GameScreen.menuState == 14) {
                        GameScreen.setMenu(14, 1);
                    }
                } else if (type == 2) {
                    q = readTaskEntryC(s);
                    if (GameScreen.menuState == 14) {
                        GameScreen.setMenu(14, 1);
                    }
                }
                // replace the old entry with the received one
                NamePotionQuest oldTask = NamePotionQuest.find(q.id);
                if (oldTask != null) {
                    Player2.questList.remove(oldTask);
                }
                if (q != null) {
                    Player2.questList.add(q);
                }

            } else if (type == 2) {
                short id = s.input().readShort();
                NamePotionQuest q = NamePotionQuest.find(id);
                if (q != null) {
                    Player2.questList.remove(q);
                }
            } else if (type == 5) {
                short id = s.input().readShort();
                NamePotionQuest q = NamePotionQuest.find(id);

                if (q != null) {
                    // The client is reset before the new flags marking this quest are applied.
                    GameClient.reset();

                    ClientFlags f = new ClientFlags();
                    f.setQuest(q, true);
                    GameClient.applyFlags(f);
                }
            }
            // Refreshes every actor of kind 2, the same kind updateNpcInfo looks up, after any
            // quest change.
            for (int i = 0; i < GameScreen.players.size(); i++) {
                Actor2 e = (Actor2) GameScreen.players.get(i);
                if (e.kind == 2) {
                    e.refresh();
                }
            }

            // pendingQuest becomes true when any quest has state 0 or 2, the states set by
            // readTaskEntryA and readTaskEntryC. A list holding only state-1 entries from
            // readTaskEntryB leaves it false.
            InputState.pendingQuest = false;
            for (int i = 0; i < Player2.questList.size(); i++) {
                NamePotionQuest q = (NamePotionQuest) Player2.questList.get(i);
                if (q.state == 0 || q.state == 2) {
                    InputState.pendingQuest = true;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a state-2 quest from the wire in order: id, category, a skipped byte, title, level,
     * count, description, one effect byte, then start, end and progress texts. On a read failure
     * it returns the partly filled quest, or null if the id itself could not be read.
     */
    private static NamePotionQuest readTaskEntryC(Packet2 sv) {
        NamePotionQuest q = null;
        try {
            short id = sv.input().readShort();
            q = new NamePotionQuest(id);
            q.state = 2;
            q.category = sv.input().readByte();
            // This byte is read and discarded only to keep the following fields aligned. The A and
            // B readers skip the same byte.
            sv.input().readByte();
            q.title = sv.input().readUTF();
            q.level = sv.input().readShort();
            q.count = sv.input().readShort();

            q.desc = sv.input().readUTF();
            byte numEffect = sv.input().readByte();
            ItemEffect e = new ItemEffect(numEffect);

            q.effects.add(e);
            q.startText = sv.input().readUTF();

            q.endText = sv.input().readUTF();
            q.progressText = sv.input().readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return q;
    }

    /**
     * Builds a state-1 quest that carries progress text, a counted list of effects, end text and a
     * reward.
     */
    private static NamePotionQuest readTaskEntryB(Packet2 sv) {
        NamePotionQuest q = null;
        try {
            short id = sv.input().readShort();
            q = new NamePotionQuest(id);
            q.state = 1;
            q.category = sv.input().readByte();
            sv.input().readByte();
            q.title = sv.input().readUTF();
            q.level = sv.input().readShort();
            q.progressText = sv.input().readUTF();
            q.startText = sv.input().readUTF();
            byte size = sv.input().readByte();
            for (int i = 0; i < size; i++) {
                byte numEffect = sv.input().readByte();
                ItemEffect e = new ItemEffect(numEffect);
                // Only effect kinds 1 and 2 carry three shorts; e.g. numEffect 2 reads idx, slot
                // and num, while numEffect 3 reads nothing more before the next effect.
                if (numEffect == 2 || numEffect == 1) {
                    short idx = sv.input().readShort();
                    short slot = sv.input().readShort();
                    short num = sv.input().readShort();
                    e.setValues(idx, slot, num);
                }
                q.effects.add(e);
            }
            q.endText = sv.input().readUTF();
            q.reward = sv.input().readShort();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return q;
    }

    /**
     * Builds a state-0 quest with a description, a single effect and rewardGold.
     */
    private static NamePotionQuest readTaskEntryA(Packet2 sv) {
        NamePotionQuest q = null;
        try {
            short id = sv.input().readShort();
            q = new NamePotionQuest(id);
            q.state = 0;
            q.category = sv.input().readByte();
            sv.input().readByte();
            q.title = sv.input().readUTF();
            q.level = sv.input().readShort();
            q.desc = sv.input().readUTF();
            // The effect byte comes before the start text on the wire, so it is read here and used
            // only after that text.
            byte count = sv.input().readByte();
            q.startText = sv.input().readUTF();

            ItemEffect effect = new ItemEffect(count);
            q.effects.add(effect);

            q.endText = sv.input().readUTF();
            q.rewardGold = sv.input().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return q;
    }

    /**
     * Finds the kind-2 actor with this id, updates its level and title, and places it on the map
     * view at its current mapX and mapY with the received state and facing. Any failure, including
     * an actor that is not found, is silently dropped.
     */
    public static void updateNpcInfo(Packet2 s) {
        try {
            short id = s.input().readShort();
            Actor2 a = Actor2.find((int) id, (byte) 2);

            a.level = s.input().readShort();
            a.title = s.input().readUTF();

            byte state = s.input().readByte();
            byte facing = s.input().readByte();

            GameClient.mapView.place(a.mapX, a.mapY, state, facing);
        } catch (Exception e) {

        }
    }

    /**
     * Maintains Player2.item2List. The first byte selects the operation: 5 replaces the list, 1
     * adds or updates one entry, 2 removes one, 3 clears it, and 0 and 7 post text entries through
     * Item2.addEntry. The list size is taken first, so the current screen refreshes only when an
     * operation changes the size.
     */
    public static void updateMailList(Packet2 packet) {
        try {
            int size = Player2.item2List.size();

            byte type = packet.input().readByte();

            if (type == 5) {
                Player2.item2List.clear();
                byte size2 = packet.input().readByte();
                for (int i = 0; i < size2; i++) {
                    short id = packet.input().readShort();
                    Item2 fr = new Item2(id);
                    // Java evaluates arguments left to right, so the UTF, short and two bytes are
                    // read in wire order.
                    fr.set(packet.input().readUTF(), packet.input().readShort(), packet.input().readByte(), packet.input().readByte());
                    Player2.item2List.add(fr);
                }

                // set pos
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    // Copies positions from actors of kind 0 onto each entry whose ownerId matches
                    // the actor's ownerId.
                    Actor2 e = (Actor2) GameScreen.players.get(i);
                    for (int j = 0; j < Player2.item2List.size(); j++) {
                        Item2 fr = (Item2) Player2.item2List.get(j);
                        if (fr.ownerId == e.ownerId) {
                            if (e.kind == 0) {
                                fr.setPosition(e.posX, e.posY, e.posZ);
                            }
                        }
                    }
                }

            } else if (type == 1) {
                short id = packet.input().readShort();
                Item2 fr = Item2.find(id, Player2.item2List);
                if (fr == null) {
                    fr = new Item2(id);
                    Player2.item2List.add(fr);
                }
                fr.set(packet.input().readUTF(), packet.input().readShort(), packet.input().readByte(), packet.input().readByte());
                // set pos
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Actor2 e = (Actor2) GameScreen.players.get(i);
                    // Here the packet id is matched directly against the actor's ownerId.
                    if (id == e.ownerId) {
                        if (e.kind == 0) {
                            fr.setPosition(e.posX, e.posY, e.posZ);
                        }
                    }
                }
            } else if (type == 2) {
                // remove
                short id = packet.input().readShort();
                Item2 fr = Item2.find(id, Player2.item2List);
                if (fr != null) {
                    Player2.item2List.remove(fr);
                }

            } else if (type == 3) {
                // remove all
                Player2.item2List.clear();
            } else if (type == 0) {
                short end0 = packet.input().readShort();
                String text = packet.input().readUTF();
                // Type 0 posts under the map notice label with flag 1, and type 7 under the world
                // notice label with flag 5.
                Item2.addEntry(end0, (byte) 1, text,
                        Strings.mapNotice,
                        0,
                        0);
            } else if (type == 7) {
                short end0 = packet.input().readShort();
                String text = packet.input().readUTF();
                Item2.addEntry(end0, (byte) 5, text,
                        Strings.worldNotice,
                        0, 0);
            }

            // An update in place, such as a type 1 packet for an existing entry or a type 5 list
            // with the same count, leaves the size unchanged and triggers no refresh.
            if (Player2.item2List.size() != size) {
                // A refresh happens only while GameClient.screenRef is the current screen.
                if (GameClient.screenRef == ScreenManager.current()) {
                    ScreenManager.current().refresh();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the actor by id and kind and stores the text, after passing it through GameMidlet.e,
     * as the actor's chatText. An unknown actor ends the handler before the text is read.
     */
    public static void receiveNpcChat(Packet2 sv) {
        try {
            short id;
            byte kind;
            Actor2 help;
            id = sv.input().readShort();
            kind = sv.input().readByte();

            help = Actor2.find((int) id, kind);
            if (help == null) {
                return;
            }

            String value = GameMidlet.e(sv.input().readUTF());

            help.chatText = value;

            // Only actors of kind 0 also get a line in the whisper channel, prefixed with their
            // name. All other kinds only show the stored chatText.
            if (help.kind != 0) {
                return;
            }

            GameClient.chat.addMessage(Strings.channelWhisper,
                    "", help.name + ": " + value,
                    (byte) 1, false);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Reads a channel name and a text, passes the text through GameMidlet.e, and drops it if the
     * result is null or blank. The channel is matched against the known names to choose the label
     * and the display flag. Any failure is silently dropped.
     */
    public static void receiveChatMessage(Packet2 sv) {
        try {
            String channel;
            String chat;
            channel = sv.input().readUTF();
            chat = sv.input().readUTF();

            chat = GameMidlet.e(chat);
            if (chat == null || chat.trim().length() == 0) {
                return;
            }
            // compareTo returning 0 means an exact, case-sensitive match. Only whispers get a
            // label prefix.
            if (channel.compareTo(Strings.channelWhisper) == 0) {
                GameClient.chat.addMessage(channel,
                        Strings.whisperPrefix + ": ", chat,
                        (byte) 1, false);
            } else if (channel.compareTo(Strings.channelParty) == 0) {
                GameClient.chat.addMessage(channel,
                        "", chat,
                        (byte) 1, false);
            } else if (channel.compareTo(Strings.channelClan) == 0) {
                GameClient.chat.addMessage(channel,
                        "", chat,
                        (byte) 1, false);
            } else if (channel.compareTo(Strings.channelGroup) == 0) {
                GameClient.chat.addMessage(channel,
                        "", chat,
                        (byte) 1, false);
            } else if (channel.compareTo(Strings.channelTrade) == 0) {
                GameClient.chat.addMessage(channel,
                        "", chat,
                        (byte) 1, false);
            } else if (channel.compareTo(Strings.channelNotice) == 0) {
                // Notice and local messages use display flag 0, while whisper, party, clan, group
                // and trade messages use 1.
                GameClient.chat.addMessage(channel,
                        "", chat,
                        (byte) 0, false);
            } else if (channel.compareTo(Strings.channelLocal) == 0) {
                GameClient.chat.addMessage(channel,
                        "", chat,
                        (byte) 0, false);
            } else {
                // An unrecognised channel goes to addNamedMessage with its own name as the label,
                // e.g. channel "X" shows as "X: ".
                GameClient.chat.addNamedMessage(channel,
                        channel + ": ",
                        chat, (byte) 0, false);
            }
        } catch (Exception e) {
        }

    }
}
