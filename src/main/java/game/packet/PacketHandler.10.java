/*
 * Turns server packets into client state. Each handler reads fields from the packet's reader in a
 * fixed wire order, then creates or updates shared static screens and lists such as UiState.drops,
 * MapState.items, Quest.current, DialogPanel.current, DungeonScreen.current and
 * TradeScreen.current. Most handlers branch on a leading action byte: one action creates a screen
 * and later actions fill or change it, so those later packets need the creating packet to have
 * arrived first. Read failures and missing screens raise exceptions that each handler catches, so
 * a bad packet stops only its own handler. The two instance handlers pass this as the listener of
 * the menu actions they build.
 */
package game.packet;

import game.com.silvershield.onepiece.GameMidlet;
import java.util.Enumeration;

// Decodes incoming server packets for actors, map objects, menus, quests, shops, crafting and friends.
public final class PacketHandler extends BaseHandler {

    public static int cooldown;

    /**
     * Set together with defaultName only by loadSessionInfo, flag first, from one packet.
     */
    public static byte flag;
    public static String defaultName;

    /**
     * Handles unit action packet (attack/effects).
     */
    public static void handleUnitAction(Packet2 p) {
        // Fields are read strictly in wire order: effect id, source x, source y, source type, one
        // skipped byte and damage, then the target block. Every field is consumed before any
        // branch can stop, so the stream stays aligned even when no actor matches.
        try {
            byte effectId = p.reader().readByte();
            short sourceX = p.reader().readShort();
            short sourceY = p.reader().readShort();
            byte sourceType = p.reader().readByte();
            p.reader().readByte();
            int damage = p.reader().readInt();

            // The source is looked up by sourceY and sourceType, not sourceX; sourceX is used only
            // as the buff amount below.
            Actor2 source = Actor2.find(sourceY, sourceType);
            // Effect 11 gets no overhead effect here, though its case below still shows a floating
            // number.
            if (source != null && effectId != 11) {
                GameScreen.addEffect((short) 143, effectId, source.x, source.y - 50, (byte) 0, source);
                // A drop is queued and a buff started only when the source is GameScreen.eff. The
                // drop id is effectId + 400, so effect 5 gives 405, and the buff's second argument
                // is sourceX times 1000, so 30 gives 30000.
                if (source == GameScreen.eff) {
                    Item drop = new MapMonster((short) (effectId + 400), effectId, 1500);
                    UiState.addDrop(drop);
                    Player2.addBuff(drop.id, sourceX * 1000, true, (byte) 0);
                }
            }

            // The target block is read whether or not the source was found, so its fields are
            // always consumed.
            short targetX = p.reader().readShort();
            byte targetY = p.reader().readByte();
            byte param2 = p.reader().readByte();
            int param3 = p.reader().readInt();

            Actor2 target = Actor2.find(targetX, targetY);
            // Effect ids with no case, such as 7, do nothing after the reads. Each case checks its
            // own actor for null because either lookup may miss.
            switch (effectId) {
                case 0:
                    if (source != null) {
                        // Effects 0 and 5 differ only in the code passed to EffectAction, 11
                        // versus 12, with damage narrowed to short.
                        EffectAction effect = new EffectAction(source, (short) 11, (short) damage);
                        source.effects.add(effect);
                    }
                    break;
                case 1:
                    if (source != null) {
                        GameScreen.addFloatText(damage, 0, source.x, source.y - source.height, (byte) 21);
                    }
                    break;
                case 2:
                case 10:
                    if (target != null) {
                        // param3 is narrowed to short, so values outside the short range wrap;
                        // 70000 arrives as 4464.
                        target.applyStat(param2, (short) param3);
                    }
                    break;
                case 3:
                    if (target != null) {
                        // The value is negated before display, so a param3 of 50 shows as -50.
                        // Cases 3 and 4 differ only in the last style byte, 22 versus 21.
                        GameScreen.addFloatText(-param3, 0, target.x, target.y - target.height, (byte) 22);
                    }
                    break;
                case 4:
                    if (target != null) {
                        GameScreen.addFloatText(-param3, 0, target.x, target.y - target.height, (byte) 21);
                    }
                    break;
                case 5:
                    if (source != null) {
                        EffectAction effect = new EffectAction(source, (short) 12, (short) damage);
                        source.effects.add(effect);
                    }
                    break;
                case 6:
                    if (source != null) {
                        GameScreen.addFloatText(damage, 0, source.x, source.y - source.height, (byte) 21);
                    }
                    break;
                case 8:
                case 9:
                    // Only when the source is GameScreen.eff does every player status effect of
                    // kind 1 have its counter reset to 0; other kinds are left alone.
                    if (source != null && source == GameScreen.eff) {
                        Enumeration e = Player2.statusEffects.keys();
                        while (e.hasMoreElements()) {
                            String key = (String) e.nextElement();
                            StatusEffect d = (StatusEffect) Player2.statusEffects.get(key);
                            if (d.kind == 1) {
                                d.counter = 0;
                            }
                        }
                    }
                    break;
                case 11:
                    if (source != null) {
                        GameScreen.addFloatText(damage, 0, source.x, source.y - source.height, (byte) 21);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a new drop slot or updates the wait time of an existing one.
     */
    public static void handleMobSpawn(Packet2 p) {
        try {
            // The drops array is created on first use with 20 slots. Once all slots hold other
            // kinds, a new kind finds no slot and the packet changes nothing.
            if (UiState.drops == null) {
                UiState.drops = new MapMonster[20];
            }

            byte kind = p.reader().readByte();
            byte waitTime = p.reader().readByte();

            // Slots are scanned from index 0. An earlier slot with the same type only gets its
            // wait time updated; otherwise the first null slot gets a new entry. With slots 0 and
            // 1 holding types 3 and 5, kind 5 updates slot 1 and kind 7 fills slot 2.
            for (int i = 0; i < UiState.drops.length; i++) {
                if (UiState.drops[i] == null) {
                    // The new entry's id is kind + 400, matching the drop built in
                    // handleUnitAction.
                    UiState.drops[i] = new MapMonster((short) (kind + 400), kind, 1500);
                    UiState.drops[i].waitTime = waitTime;
                    // The new entry's state depends on the type the MapMonster constructor gave
                    // it: 9 or 10 gives state 1, anything else gives 6.
                    if (UiState.drops[i].type == 9
                            || UiState.drops[i].type == 10) {
                        UiState.drops[i].state = 1;
                    } else {
                        UiState.drops[i].state = 6;
                    }
                    return;
                }
                if (UiState.drops[i].type == kind) {
                    UiState.drops[i].waitTime = waitTime;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads session info (flag + default name).
     */
    public static void loadSessionInfo(Packet2 p) {
        try {
            flag = p.reader().readByte();
            // If this read fails, the new flag stays paired with the previous defaultName.
            defaultName = p.reader().readUTF();
        } catch (Exception e) {
        }
    }

    /**
     * Handles quest updates and the related menus.
     */
    public final void handleServerCommand(Packet2 p) {
        try {
            // Type 0 with actions 0 to 4 manages the quest, and type 1 with action 0 only
            // reactivates the display; any other pair reads nothing more.
            byte type = p.reader().readByte();
            byte action = p.reader().readByte();
            String msg = "type " + type + " action " + action;
            if (type == 0) {
                // Action 0 replaces Quest.current. Actions 1 to 3 act on the existing
                // Quest.current and throw if no quest was created, and the catch below reports
                // that.
                if (action == 0) {
                    String name = p.reader().readUTF();
                    short icon = p.reader().readShort();
                    int monId = p.reader().readInt();
                    int yellowValue = p.reader().readInt();
                    int value = p.reader().readInt();
                    byte rewardType = p.reader().readByte();
                    byte kind1 = p.reader().readByte();
                    byte amount1 = p.reader().readByte();
                    byte kind2 = p.reader().readByte();
                    byte amount2 = p.reader().readByte();
                    // The constructor takes yellowValue before monId, although they arrive the
                    // other way round.
                    Quest.current = new Quest(name, yellowValue, monId, value, rewardType, icon);
                    // setup's last argument is false when a quest is first built and true for
                    // action 2 updates.
                    Quest.current.setup(kind1, amount1, kind2, amount2, false);
                    Quest.current.show(GameClient.display);
                } else if (action == 1) {
                    int monId = p.reader().readInt();
                    int kind2 = p.reader().readInt();
                    int value = p.reader().readInt();
                    byte amount = p.reader().readByte();
                    // monId is read before kind2 but passed after it, so the wire order and the
                    // call order differ by design of this handler.
                    Quest.current.updateProgress(kind2, monId, value, amount);
                } else if (action == 2) {
                    byte kind1 = p.reader().readByte();
                    byte amount1 = p.reader().readByte();
                    byte kind2 = p.reader().readByte();
                    byte amount2 = p.reader().readByte();
                    Quest.current.setup(kind1, amount1, kind2, amount2, true);
                } else if (action == 3) {
                    int value = p.reader().readInt();
                    int kind2 = p.reader().readInt();
                    Quest.current.removeProgress(kind2, value);
                } else if (action == 4) {
                    byte count = p.reader().readByte();
                    ItemList nexts = new ItemList();
                    for (int i = 0; i < count; i++) {
                        String name = p.reader().readUTF();
                        // Each name becomes a MenuAction with code 100 and this handler as
                        // listener, so picking one calls back into this object.
                        MenuAction next = new MenuAction(name, 100, this);
                        nexts.add(next);
                    }
                    GameClient.uiManager.showMenu(nexts, 2, Strings.menuTitleItems);

                }
            } else if (type == 1) {
                if (action == 0) {
                    GameClient.display.setActive(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Journey/map info panel handler.
     */
    public static void handleJourneyMap(Packet2 p) {
        try {
            // Action 0 opens the panel. Actions 1, 2 and 3 change DialogPanel.current and throw if
            // it was never opened. Action 4 builds a separate MenuData menu.
            byte action = p.reader().readByte();
            new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(action).toString();

            if (action == 0) {
                short type = p.reader().readShort();
                String title = p.reader().readUTF();
                byte no = p.reader().readByte();
                new StringBuffer("minimap=").append(type).append(" size=").append(no).append(" ten map=")
                        .append(title).toString();
                ItemList list = new ItemList();
                // Each entry reads name, kind, item id, one skipped byte, icon, then info. Action
                // 3 uses the same layout, but action 1 has no skipped byte.
                for (byte i = 0; i < no; i++) {
                    String name = p.reader().readUTF();
                    byte kind = p.reader().readByte();
                    short itemId = p.reader().readShort();
                    p.reader().readByte();
                    short icon = p.reader().readShort();

                    GemItem item2 = new GemItem(kind, itemId, icon, "", (byte) 0);
                    // The info string is both stored in description and passed to setDescription.
                    item2.displayName = name;
                    String info = p.reader().readUTF();
                    item2.description = info;
                    item2.setDescription(info);
                    list.add(item2);
                    new StringBuffer("item ").append(itemId).append(" icon ").append(icon).append(" info ")
                            .append(info).toString();
                }
                // The panel is given its items and laid out before the map id and name are set and
                // the panel is shown.
                DialogPanel.current = new DialogPanel((byte) 21, -1);
                DialogPanel.current.items = list;
                DialogPanel.current.layout();
                DialogPanel.current.mapId = type;
                DialogPanel.current.mapName = title;
                DialogPanel.current.show(GameClient.display);
            } else if (action == 1) {
                byte no = p.reader().readByte();
                new StringBuffer("size=").append(no).toString();
                ItemList list = new ItemList();
                for (byte i = 0; i < no; i++) {
                    String name = p.reader().readUTF();
                    byte kind = p.reader().readByte();
                    short itemId = p.reader().readShort();
                    short icon = p.reader().readShort();

                    GemItem item2 = new GemItem(kind, itemId, icon, "", (byte) 0);
                    item2.displayName = name;
                    String info = p.reader().readUTF();
                    item2.description = info;
                    item2.setDescription(info);
                    list.add(item2);
                }
                // Action 1 replaces the panel's list and copies its first entry into
                // EquipSlots.equipped[0], or clears that slot when the count is 0.
                DialogPanel.current.list = list;
                if (no == 0) {
                    EquipSlots.equipped[0] = null;
                } else {
                    EquipSlots.equipped[0] = (Item) list.get(0);
                }
                DialogPanel.current.refresh();
            } else if (action == 2) {
                short no = p.reader().readShort();
                new StringBuffer("xoa da id = ").append(no).toString();
                // The short read here is the id passed for removal.
                DialogPanel.current.removeItem(no);
            } else if (action == 3) {
                String name = p.reader().readUTF();
                byte kind = p.reader().readByte();
                short itemId = p.reader().readShort();
                p.reader().readByte();
                short icon = p.reader().readShort();

                GemItem item2 = new GemItem(kind, itemId, icon, "", (byte) 0);
                item2.displayName = name;
                String info = p.reader().readUTF();
                item2.description = info;
                item2.setDescription(info);

                // Action 3 appends to the panel's items, not its list, and always clears
                // EquipSlots.equipped[0] before refreshing.
                DialogPanel.current.items.add(item2);
                new StringBuffer("item ").append(itemId).append(" icon ").append(icon).append(" info ").append(info)
                        .toString();
                EquipSlots.equipped[0] = null;
                DialogPanel.current.refresh();
            } else if (action == 4) {
                MenuData.current = new MenuData();
                MenuData.current.title = p.reader().readUTF();
                byte no = p.reader().readByte();
                new StringBuffer("size=").append(no).toString();
                // names and ids are parallel arrays of the same length; a negative count throws
                // when they are allocated.
                MenuData.current.names = new String[no];
                MenuData.current.ids = new short[no];
                for (byte i = 0; i < no; i++) {
                    MenuData.current.names[i] = p.reader().readUTF();
                    MenuData.current.ids[i] = p.reader().readShort();
                }
                MenuData.current.show(GameClient.display);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map item list handler (MapState screen).
     */
    public static void handleInventoryList(Packet2 p) {
        try {
            byte action = p.reader().readByte();
            // Action 0 must come first: it creates MapState.current and a fresh shared
            // MapState.items, which actions 1 to 3 then use.
            if (action == 0) {
                MapState.current = new MapState();
                MapState.current.show(GameClient.display);
                MapState.current.selected = null;
                SoundManager.getInstance().playDungeonMusic((byte) 3);
                MapState.items = new ItemList();
            } else if (action == 1 || action == 2) {
                byte no = p.reader().readByte();
                MapState.current.mode = 0;
                // Mode is 1 only when exactly 9 entries arrive, otherwise 0. Columns and page are
                // reset on every list.
                if (no == 9) {
                    MapState.current.mode = 1;
                }
                MapState.current.columns = 1;
                MapState.current.page = 0;
                MenuItem[] items2 = new MenuItem[no];
                // Entries are stored from the last index down, so the first entry on the wire
                // lands at index no - 1. With 3 entries, the slots fill in the order 2, 1, 0, and
                // each MenuItem's id is its slot index.
                for (int i = no - 1; i >= 0; --i) {
                    byte kind = p.reader().readByte();
                    String name = p.reader().readUTF();
                    short icon = p.reader().readShort();
                    int value = p.reader().readInt();
                    byte size = p.reader().readByte();
                    items2[i] = new MenuItem((short) i, kind, name, 0, 0, icon, size);
                    items2[i].value = value;
                }
                MapState.current.setItems(items2);
            } else if (action == 3) {
                // Action 3 empties the shared list before refilling it, so the list holds exactly
                // the latest packet's entries, each tagged with its arrival index.
                MapState.items.clear();
                byte no = p.reader().readByte();
                for (short i = 0; i < no; ++i) {
                    byte cat = p.reader().readByte();
                    short j = p.reader().readShort();
                    Item item = new Item(cat, j, i);
                    MapState.items.add(item);
                }
                MapState.current.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DungeonScreen packet handler.
     */
    public static void handleNpcMenu(Packet2 p) {
        try {
            // Works like handleInventoryList but for DungeonScreen. It still shares
            // MapState.items, so opening either screen replaces the list the other was showing.
            byte action = p.reader().readByte();
            new StringBuffer("vao nao>>>>>>>>>>> action=").append(action).toString();
            if (action == 0) {
                DungeonScreen.current = new DungeonScreen();
                DungeonScreen.current.show(GameClient.display);
                DungeonScreen.current.selected = null;
                SoundManager.getInstance().playShopMusic((byte) 3);
                MapState.items = new ItemList();
            } else if (action == 1 || action == 2) {
                byte no = p.reader().readByte();
                DungeonScreen.current.mode = 0;
                if (no == 9) {
                    DungeonScreen.current.mode = 1;
                }
                DungeonScreen.current.columns = 1;
                DungeonScreen.current.page = 0;
                MenuItem[] items2 = new MenuItem[no];
                // Uses the same reverse fill as the map list: the last slot gets the first entry
                // on the wire.
                for (int i = no - 1; i >= 0; --i) {
                    byte kind = p.reader().readByte();
                    String name = p.reader().readUTF();
                    short icon = p.reader().readShort();
                    int value = p.reader().readInt();
                    byte size = p.reader().readByte();
                    items2[i] = new MenuItem((short) i, kind, name, 0, 0, icon, size);
                    items2[i].value = value;
                }
                DungeonScreen.current.setItems(items2);
            } else if (action == 3) {
                MapState.items.clear();
                byte no = p.reader().readByte();
                new StringBuffer("vao nao>>>>>>>>>>> size=").append(no).toString();
                for (short i = 0; i < no; ++i) {
                    byte cat = p.reader().readByte();
                    short j = p.reader().readShort();
                    new StringBuffer("vao nao>>>>>>>>>>> cat=").append(cat).toString();
                    new StringBuffer("vao nao>>>>>>>>>>> id=").append(j).toString();
                    Item item = new Item(cat, j, i);
                    MapState.items.add(item);
                }
                DungeonScreen.current.refresh();
            } else if (action == 4) {
                // The three reward values are read in the order A, B, C and only stored; nothing
                // is refreshed here.
                DungeonScreen.current.rewardA = p.reader().readShort();
                DungeonScreen.current.rewardB = p.reader().readShort();
                DungeonScreen.current.rewardC = p.reader().readShort();

                new StringBuffer("nhan ").append(DungeonScreen.current.rewardA).append(" ")
                        .append(DungeonScreen.current.rewardB).append(" ").append(DungeonScreen.current.rewardC)
                        .toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trade screen handler.
     */
    public static void handleTradeResult(Packet2 p) {
        try {
            // Action 0 opens a fresh TradeScreen and resets MapState.items, action 1 fills the
            // items, and action 2 passes a result byte to the open screen.
            byte action = p.reader().readByte();
            if (action == 0) {
                TradeScreen.current = new TradeScreen();
                TradeScreen.current.title = p.reader().readUTF();
                TradeScreen.current.show(GameClient.display);
                TradeScreen.current.selected = null;
                SoundManager.getInstance().playCraftMusic((byte) 1);

                MapState.items = new ItemList();
            } else if (action == 1) {
                MapState.items.clear();
                byte no = p.reader().readByte();
                // amount runs parallel to MapState.items: entry i's amount is at index i.
                byte amount[] = new byte[no];
                for (short i = 0; i < no; ++i) {
                    byte kind = p.reader().readByte();
                    byte cat = p.reader().readByte();
                    short j = p.reader().readShort();
                    int value = p.reader().readInt();
                    Item item = new Item(cat, j, (short) kind, value);
                    MapState.items.add(item);
                    // The trailing byte of each entry is its amount. kind is reused to hold it,
                    // after the item was already built with the original kind.
                    kind = (byte) p.reader().readByte();
                    amount[i] = kind;
                }
                TradeScreen.current.setAmounts(amount);
                TradeScreen.current.refresh();
            } else if (action == 2) {
                // The result byte overwrites action, which is not read again afterwards.
                action = p.reader().readByte();
                TradeScreen.current.showResult(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu list handler.
     */
    public final void handleMenuPacket(Packet2 p) {
        try {
            ItemList list = new ItemList();
            // Actions 1 to 3, and any value not handled below, read only the action byte and do
            // nothing.
            byte action = p.reader().readByte();
            if (action == 0) {
                byte no = p.reader().readByte();
                for (int i = 0; i < no; i++) {
                    short itemId = p.reader().readShort();
                    String name = p.reader().readUTF();
                    // Names of 15 or more characters are cut to 12 and given "...", so a
                    // 20-character name becomes 15 characters while a 14-character name is kept.
                    if (name.length() >= 15) {
                        name = name.substring(0, 12) + "...";
                    }
                    short level = p.reader().readShort();
                    short cost = p.reader().readShort();
                    // The label joins name, currency and cost, and the level goes in as the item's
                    // value. Code 11 with this handler as listener routes a pick back here.
                    MenuAction item = new MenuAction(name + " " + Strings.currency + " " + cost, 11, itemId, this);
                    item.setValue(level);
                    list.add(item);
                }
                GameClient.uiManager.showMenu(list, 2, Strings.rankTitle);
            } else if (action == 4) {
                GameClient.showMessage(p.reader().readUTF());
            } else if (action == 5) {
                short itemId = p.reader().readShort();
                String name = p.reader().readUTF();
                if (name.length() >= 15) {
                    name = name.substring(0, 12) + "...";
                }
                short level = p.reader().readShort();
                byte timeOut = p.reader().readByte();
                // The notice label puts the level after the currency and uses the packet's
                // timeOut, with type 7 and code 5.
                Item2.showNotice(itemId, (byte) 7, name + " " + Strings.currency + " " + level, Strings.noticeTitle, 5,
                        timeOut);
            } else if (action == 6) {
                byte no = p.reader().readByte();
                for (int i = 0; i < no; i++) {
                    short itemId = p.reader().readShort();
                    String name = p.reader().readUTF();
                    short level = p.reader().readShort();
                    Item2 item = new Item2(itemId);
                    item.name = name;
                    item.label = Strings.currency + level;
                    // The index equals the entry's position in the list.
                    item.index = i;
                    list.add(item);
                }
                PartySession.current = new PartySession((byte) 15, list, Strings.partyTitle, (byte) 0);
                PartySession.current.show(GameClient.display);
                // closed is reset after show, so the session starts open.
                PartySession.current.closed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lenh mo dialog
    public static void handleDialogOpen(Packet2 p) {
        try {
            // Each entry reads kind, name, icon and size, then a short value and a tier byte; the
            // entry's id is its index.
            DialogData dialog = new DialogData();
            String title = p.reader().readUTF();
            String message = p.reader().readUTF();
            byte no = p.reader().readByte();
            MenuItem[] items2 = new MenuItem[no];
            for (int i = 0; i < no; i++) {
                byte kind = p.reader().readByte();
                String name = p.reader().readUTF();
                short icon = p.reader().readShort();
                byte size = p.reader().readByte();
                items2[i] = new MenuItem((short) i, kind, name, 0, 0, icon, size);
                items2[i].value = p.reader().readShort();
                items2[i].tier = p.reader().readByte();
            }
            // Mode 0 with no attached item; handleDialogOpenWithItem differs only in mode 1 and
            // its attached item.
            dialog.init((byte) 0, title, items2, (byte) 0, message, null);
            GameClient.showPanel(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lenh mo dialog
    public static void handleDialogOpenWithItem(Packet2 p) {
        try {
            DialogData dialog = new DialogData();
            String title = p.reader().readUTF();
            String message = p.reader().readUTF();
            byte no = p.reader().readByte();
            MenuItem[] items2 = new MenuItem[no];
            for (int i = 0; i < no; i++) {
                byte kind = p.reader().readByte();
                String name = p.reader().readUTF();
                short icon = p.reader().readShort();
                byte size = p.reader().readByte();
                items2[i] = new MenuItem((short) i, kind, name, 0, 0, icon, size);
                items2[i].value = p.reader().readShort();
                items2[i].tier = p.reader().readByte();
            }
            // After the entries come the item id and category. The item is built with -1 as its
            // middle argument and the id last, and takes the dialog title as its name.
            short itemId = p.reader().readShort();
            byte cat = p.reader().readByte();
            Item item = new Item(cat, (short) -1, itemId);
            item.name = title;
            dialog.init((byte) 1, title, items2, (byte) 0, message, item);
            GameClient.showPanelWithItem(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the game.
     */
    public static void closeGame() {
        // Exit is handed to GameMidlet with no cleanup done here.
        GameMidlet.exit();
    }

    // Danh sach ban
    public static void handleFriendList2(Packet2 p) {
        try {
            ItemList list = new ItemList();
            byte no = p.reader().readByte();
            // The whole list is read before UiState.friends is touched, so a failed read leaves
            // the previous list in place.
            for (int i = 0; i < no; i++) {
                HealthBar item = new HealthBar();
                item.name = p.reader().readUTF();
                item.level = p.reader().readShort();
                item.id = p.reader().readInt();
                list.add(item);
            }
            // The old list is cleared and then replaced by the newly built one.
            UiState.friends.clear();
            UiState.friends = list;
        } catch (Exception e) {
        }

    }

    // thong tin nhan vat
    public static void handleCharInfo(Packet2 p) {
        try {

            // The new object is published before its fields are read, so a failure partway leaves
            // a partly filled shipBuilder in GameScreen.
            GameScreen.shipBuilder = new HealthBar();
            GameScreen.shipBuilder.posX = p.reader().readShort();
            GameScreen.shipBuilder.level = p.reader().readShort();
            GameScreen.shipBuilder.name = p.reader().readUTF();
            GameScreen.shipBuilder.title = p.reader().readUTF();
            GameScreen.shipBuilder.rank = p.reader().readShort();
            GameScreen.shipBuilder.gender = p.reader().readByte();
            GameScreen.shipBuilder.flags = p.reader().readByte();
            GameScreen.shipBuilder.power = p.reader().readInt();

        } catch (Exception e) {
        }
    }

    /**
     * Applies unit state updates.
     */
    public static void handleUnitStatus(Packet2 p) {
        try {
            short id = p.reader().readShort();
            byte type = p.reader().readByte();
            Actor2 unit = Actor2.find(id, type);
            // When no live unit matches, the three state bytes are left unread; the handler ends
            // here, so nothing later depends on them.
            if (unit == null || unit.isDead()) {
                return;
            }
            unit.stateA = p.reader().readByte();
            unit.stateB = p.reader().readByte();
            unit.stateC = p.reader().readByte();
        } catch (Exception e) {
        }
    }

    /**
     * Applies state updates for multiple units.
     */
    public static void handleUnitUpdates(Packet2 p) {
        try {
            byte count = p.reader().readByte();
            // Every entry's fields are read even when no unit matches, so later entries stay
            // aligned. Lookups always use type 0.
            for (int i = 0; i < count; i++) {
                short unitId = p.reader().readShort();
                Actor2 unit = Actor2.find(unitId, (byte) 0);
                short a = p.reader().readShort();
                byte b = p.reader().readByte();
                short c = p.reader().readShort();
                if (unit != null) {
                    unit.applyState(a, b, c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and discards a string field.
     */
    public static void skipString(Packet2 p) {
        try {
            // The value is read only to advance the stream.
            p.reader().readUTF();
        } catch (Exception e) {
        }
    }

    /**
     * Reads and discards a byte field.
     */
    public static void skipByte(Packet2 p) {
        try {
            // The byte is read only to advance the stream.
            p.reader().readByte();
        } catch (Exception e) {
        }
    }

    /**
     * Crafting item list/updates.
     */
    public static void handleItemList(Packet2 p) {
        try {
            byte action = p.reader().readByte();
            // Action 0 builds a new CraftScreen from the list. Action 1 updates the current screen
            // and throws if none was opened.
            if (action == 0) {
                byte no = p.reader().readByte();
                ItemList list = new ItemList();
                for (int i = 0; i < no; i++) {
                    // Each entry reads a byte id, three ints, a level byte, the name, type and
                    // star shorts, then two bytes; the last byte becomes the item's equipType.
                    byte id = p.reader().readByte();

                    Item2 item = new Item2(id);
                    int def = p.reader().readInt();
                    int atk = p.reader().readInt();
                    int hp = p.reader().readInt();
                    byte lv = p.reader().readByte();
                    String name = p.reader().readUTF();
                    short type = p.reader().readShort();
                    short star = p.reader().readShort();
                    byte ghep = (byte) p.reader().readByte();
                    byte type2 = (byte) p.reader().readByte();
                    item.stats = new ItemAttribute(name, lv, type, star, ghep);
                    item.stats.hp = def;
                    item.stats.mp = atk;
                    item.stats.def = hp;
                    item.equipType = type2;
                    list.add(item);
                }
                CraftScreen.current = new CraftScreen(list);
                CraftScreen.current.show(GameClient.display);
            } else if (action == 1) {
                // Java evaluates arguments left to right, so the reads run in wire order: byte,
                // short, int, int.
                CraftScreen.current
                        .update(p.reader().readByte(), p.reader().readShort(), p.reader().readInt(), p.reader().readInt());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
