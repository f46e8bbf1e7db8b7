package unnamed;

import com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Decodes server packets for upgrades, bags, trade, alerts, login and map objects, and applies
 * each one to shared static state. Every handler reads fields in strict wire order, so a branch
 * that skips a read leaves the rest of the packet misaligned.
 */
public final class PacketHandler extends BaseScreen {
    private short[][] idGroups = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    public NetPacket packet = null;
    public short selectedId = 0;
    public static byte mode;
    private int tick = 0;
    private static short flags;
    public static int count;
    private static byte[] buffer;
    public static short currentIndex;
    public static UiElement[] elements;
    private static short lastValue;
    private static short previousValue;

    /**
     * The first byte picks the sub-action: 0 opens a new upgrade screen, 1 updates one slot, 3
     * gives a result, 4 shows a menu, 5 replaces both lists, 6 sets the luck value. Any other
     * value reads nothing more.
     */
    public final void handleUpgradeSkin(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            StringBuffer stringBuffer = new StringBuffer("nhan type upgrade skin =");
            stringBuffer.append((int)b);
            // Sub-action 0 is handled in the final else branch below, where a fresh UpgradeData is
            // built. The other sub-actions assume UpgradeData.instance already exists, and any
            // failure ends up in the outer catch.
            if (b != 0) {
                if (b == 1) {
                    byte b1 = netPacket.reader().readByte();
                    short s = netPacket.reader().readShort();
                    byte b2 = netPacket.reader().readByte();
                    byte b3 = netPacket.reader().readByte();
                    byte b4 = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("nhan upgrade skin ");
                    stringBuffer.append((int)b1).append(" ").append(s).append(" ").append((int)b2).append(" posItem ").append((int)b3).append(" ").append((int)b4);
                    // A count of 0 clears the slot. The index b3 comes from the server unchecked,
                    // so an index outside the slots array throws and the money fields below are
                    // never read.
                    if (b4 == 0) {
                        EquipSlots.slots[b3] = null;
                    } else {
                        GameObject gameObject;
                        // Item type 105 is looked up in the skin list and every other type in the
                        // gem list.
                        if (b1 == 105) {
                            gameObject = GameObject.find(b1, s, UpgradeData.skinList);
                        } else {
                            gameObject = GameObject.find(b1, s, UpgradeData.gemList);
                        }
                        if (gameObject != null) {
                            // A new object with quantity 1 is stored rather than the list entry
                            // itself, so setting upgradeLevel does not change the shared list
                            // item.
                            gameObject = new GameObject(b1, gameObject.id, gameObject.iconId, (short)1, gameObject.kind, gameObject.level);
                            gameObject.upgradeLevel = b2;
                            EquipSlots.slots[b3] = gameObject;
                        }
                    }
                    // These three fields come after the slot data whichever branch ran above, so
                    // they must stay last in this order.
                    int n = netPacket.reader().readInt();
                    short s1 = netPacket.reader().readShort();
                    int n2 = netPacket.reader().readInt();
                    stringBuffer = new StringBuffer("set money ");
                    stringBuffer.append(n).append(" ").append((int)s1).append(" ").append(n2);
                    UpgradeData.setMoney(n, s1, n2);
                    UpgradeData.instance.updateSlots();
                    UpgradeData.instance.updateInfo();
                } else if (b == 4) {
                    String str = netPacket.reader().readUTF();
                    flags = netPacket.reader().readShort();
                    stringBuffer = new StringBuffer();
                    stringBuffer.append((int)flags).append(" ").append(str);
                    ItemList itemList = new ItemList();
                    // The upgrade entry dispatches to UpgradeData.instance and the close entry to
                    // this handler. The numbers 15 and 1 are the action codes those receivers
                    // handle.
                    ActionMenuEntry actionMenuEntry = new ActionMenuEntry(GameConstants.labelUpgrade, 15, 0, UpgradeData.instance);
                    itemList.add(actionMenuEntry);
                    actionMenuEntry = new ActionMenuEntry(GameConstants.labelClose, 1, 0, this);
                    itemList.add(actionMenuEntry);
                    GameClient.showMenu(str, itemList, false);
                } else if (b == 3) {
                    byte b1 = netPacket.reader().readByte();
                    short s = netPacket.reader().readShort();
                    byte b4 = netPacket.reader().readByte();
                    String str = netPacket.reader().readUTF();
                    stringBuffer = new StringBuffer("ACTION_SUCC ");
                    stringBuffer.append((int)b1).append(" ").append(s).append(" ").append((int)b4).append(" ").append(str);
                    UpgradeData.instance.message = str;
                    // A code of 0 gives resultState 1 and any other code gives 2. The screen reads
                    // resultState to choose how to show the result.
                    if (b1 == 0) {
                        UpgradeData.instance.resultState = 1;
                    } else {
                        UpgradeData.instance.resultState = 2;
                    }
                } else if (b == 5) {
                    stringBuffer = new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST");
                    stringBuffer.append((int)b).toString();
                    // The leading byte is read only to stay aligned with the wire format and its
                    // value is dropped.
                    netPacket.reader().readByte();
                    byte b1 = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("size skin ");
                    stringBuffer.append((int)b1).toString();
                    ItemList itemList = new ItemList();
                    short s = (short)0;
                    // The count is a signed byte. A value above 127 arrives negative, so the loop
                    // runs zero times while the item records stay unread.
                    while (s < b1) {
                        short s5 = netPacket.reader().readShort();
                        String str1 = netPacket.reader().readUTF();
                        String str2 = netPacket.reader().readUTF();
                        short s1 = netPacket.reader().readShort();
                        byte b4 = netPacket.reader().readByte();
                        StringBuffer stringBuffer1 = new StringBuffer(String.valueOf((int)s5));
                        stringBuffer1.append(" ").append(str1).append(" ").append((int)s1).append(" ").append((int)b4).toString();
                        QuestItem questItem = new QuestItem(s5, s1, str1, str2, (short[])null);
                        questItem.selected = false;
                        questItem.level = b4;
                        questItem.setFrame(questItem.baseFrame);
                        // Only the skin matching the player's class skin id is labelled rare (kind
                        // 4). All others get kind 1.
                        if (questItem.id == PlayerCharacter.classSkinId) {
                            questItem.setLabel(GameConstants.labelRare, (byte)4);
                            questItem.kind = (byte)4;
                        } else {
                            questItem.setLabel(GameConstants.labelNormal, (byte)1);
                            questItem.kind = (byte)1;
                        }
                        itemList.add(questItem);
                        ++s;
                    }
                    b1 = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("size da kham ");
                    stringBuffer.append((int)b1).toString();
                    ItemList itemList2 = new ItemList();
                    s = (short)0;
                    while (s < b1) {
                        byte b5 = netPacket.reader().readByte();
                        short s2 = netPacket.reader().readShort();
                        short s3 = netPacket.reader().readShort();
                        String str = netPacket.reader().readUTF();
                        short s4 = netPacket.reader().readShort();
                        stringBuffer = new StringBuffer(String.valueOf((int)s2));
                        stringBuffer.append(" ").append((int)s3).append(" ").append(str).append(" ").append((int)s4).toString();
                        // Only gem types 4 and 7 become list entries. Their fields are still read
                        // for any other type, so the stream stays aligned even though nothing is
                        // added.
                        if (b5 == 4) {
                            GameItem gameItem = new GameItem(b5, s2, s4, str, (byte)0);
                            gameItem.bonus = s3;
                            itemList2.add(gameItem);
                        } else if (b5 == 7) {
                            // Templates are keyed by the decimal id as a string, for example id 12
                            // looks up "12". A missing template makes equipItem null, and the next
                            // line throws, which aborts the rest of the packet.
                            EquipItem equipItem = (EquipItem)GameObject.templates.get(String.valueOf(new StringBuffer().append("").append((int)s2)));
                            // Only the stored value s3 comes from the packet. Title, icon and
                            // stats are copied from the template, and the id is narrowed to a
                            // byte.
                            equipItem = new EquipItem((byte)7, (byte)s2, equipItem.title, equipItem.description, (byte)equipItem.iconId, s3, equipItem.statType, equipItem.statValue, equipItem.effectId);
                            itemList2.add(equipItem);
                        }
                        ++s;
                    }
                    // Both lists are replaced only after both have been read completely, so a
                    // failure partway through leaves the old lists in place.
                    UpgradeData.skinList = itemList;
                    UpgradeData.gemList = itemList2;
                } else if (b == 6) {
                    UpgradeData.instance.luckValue = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("valueMayMan ");
                    stringBuffer.append((int)UpgradeData.instance.luckValue).toString();
                }
            } else {
                // This opening branch reads the same two list layouts as sub-action 5 but builds a
                // new UpgradeData (type 22) and shows it on the current screen.
                netPacket.reader().readByte();
                byte b7 = netPacket.reader().readByte();
                StringBuffer stringBuffer1 = new StringBuffer("size skin ");
                stringBuffer1.append((int)b7).toString();
                ItemList itemList = new ItemList();
                short s = (short)0;
                while (s < b7) {
                    short s2 = netPacket.reader().readShort();
                    String str = netPacket.reader().readUTF();
                    String str3 = netPacket.reader().readUTF();
                    short s5 = netPacket.reader().readShort();
                    byte b8 = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer(String.valueOf((int)s2));
                    stringBuffer.append(" ").append(str).append(" ").append((int)s5).append(" ").append((int)b8);
                    QuestItem questItem = new QuestItem(s2, s5, str, str3, (short[])null);
                    questItem.selected = false;
                    questItem.level = b8;
                    questItem.setFrame(questItem.baseFrame);
                    if (questItem.id == PlayerCharacter.classSkinId) {
                        questItem.setLabel(GameConstants.labelRare, (byte)4);
                        questItem.kind = (byte)4;
                    } else {
                        questItem.setLabel(GameConstants.labelNormal, (byte)1);
                        questItem.kind = (byte)1;
                    }
                    itemList.add(questItem);
                    ++s;
                }
                b7 = netPacket.reader().readByte();
                StringBuffer stringBuffer2 = new StringBuffer("size da kham ");
                stringBuffer2.append((int)b7).toString();
                ItemList itemList3 = new ItemList();
                s = (short)0;
                while (s < b7) {
                    byte b9 = netPacket.reader().readByte();
                    short s6 = netPacket.reader().readShort();
                    short s7 = netPacket.reader().readShort();
                    String str = netPacket.reader().readUTF();
                    short s8 = netPacket.reader().readShort();
                    stringBuffer2 = new StringBuffer(String.valueOf((int)b9));
                    stringBuffer2.append(" ").append((int)s6).append(" ").append((int)s7).append(" ").append(str).append(" ").append((int)s8).toString();
                    if (b9 == 4) {
                        GameItem gameItem2 = new GameItem(b9, s6, s8, str, (byte)0);
                        gameItem2.bonus = s7;
                        itemList3.add(gameItem2);
                    } else if (b9 == 7) {
                        EquipItem equipItem2 = (EquipItem)GameObject.templates.get(String.valueOf(new StringBuffer().append("").append((int)s6)));
                        equipItem2 = new EquipItem((byte)7, (byte)s6, equipItem2.title, equipItem2.description, (byte)equipItem2.iconId, s7, equipItem2.statType, equipItem2.statValue, equipItem2.effectId);
                        itemList3.add(equipItem2);
                    }
                    ++s;
                }
                UpgradeData.instance = new UpgradeData((byte)22, -1, itemList, itemList3);
                UpgradeData.instance.show(GameClient.currentScreen);
            }
            stringBuffer = new StringBuffer("DONE nhan type upgrade skin =");
            stringBuffer.append((int)b).toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The first byte picks the group: 0 drives Dialog2 (slots 0 and 1), 1 drives TeamManager. Each
     * group swallows its own errors.
     */
    public final void handleBagPacket(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            if (b == 0) {
                try {
                    b = netPacket.reader().readByte();
                    // Every sub-action except 3 needs a dialog to write into, so one is created on
                    // demand. Sub-action 3 always builds and shows a fresh one.
                    if (b != 3 && Dialog2.instance == null) {
                        Dialog2.instance = new Dialog2((byte)0, -1);
                    }
                    if (b == 0) {
                        short s = netPacket.reader().readShort();
                        byte b2 = netPacket.reader().readByte();
                        short s2 = netPacket.reader().readShort();
                        GameObject gameObject = GameObject.find(b2, s, PlayerCharacter.inventory);
                        if (gameObject != null) {
                            byte b3 = gameObject.kind;
                            // Any item type other than 3 is forced to kind 5, and type 3 keeps its
                            // own kind. The same rule recurs in the branches below.
                            if (b2 != 3) {
                                b3 = 5;
                            }
                            gameObject = new GameObject(b2, gameObject.id, gameObject.iconId, s2, b3, gameObject.level);
                            // Placing the source item in slot 0 clears slot 1, so an earlier
                            // result is not left showing next to the new input.
                            EquipSlots.slots[0] = gameObject;
                            EquipSlots.slots[1] = null;
                        }
                    } else if (b == 1) {
                        String str = netPacket.reader().readUTF();
                        Dialog2.instance.message = str;
                        short s = netPacket.reader().readShort();
                        byte b2 = netPacket.reader().readByte();
                        short s2 = netPacket.reader().readShort();
                        GameObject gameObject = GameObject.find(b2, s, PlayerCharacter.inventory);
                        if (gameObject != null) {
                            byte b3 = gameObject.kind;
                            if (b2 != 3) {
                                b3 = 5;
                            }
                            GameObject result = new GameObject(gameObject.type, gameObject.id, gameObject.iconId, s2, b3, gameObject.level);
                            EquipSlots.slots[1] = result;
                            // The result slot is highlighted and resultState is set to 1 only when
                            // the item is found in the inventory. Otherwise the message is set but
                            // nothing else changes.
                            EquipSlots.slots[1].highlighted = true;
                            Dialog2.instance.resultState = 1;
                        }
                    } else if (b == 3) {
                        Dialog2.instance = new Dialog2((byte)0, -1);
                        Dialog2.instance.show(GameClient.currentScreen);
                    } else if (b == 2) {
                        GameClient.showMessage(netPacket.reader().readUTF());
                    }
                } catch (Exception exception) {
                }
            } else if (b == 1) {
                try {
                    b = netPacket.reader().readByte();
                    if (b == 0) {
                        String str = netPacket.reader().readUTF();
                        byte b3 = netPacket.reader().readByte();
                        // The count is a signed byte, so a value above 127 makes a negative array
                        // size and throws.
                        GameObject[] gameObject1 = new GameObject[b3];
                        int n2 = 0;
                        while (n2 < b3) {
                            // Every index gets a placeholder first, so items without a template
                            // still leave a non-null entry in the array.
                            gameObject1[n2] = new GameObject();
                            short s = netPacket.reader().readShort();
                            byte b2 = netPacket.reader().readByte();
                            short s2 = netPacket.reader().readShort();
                            EquipItem equipItem = null;
                            // only equipment (type 7) has a template to copy from
                            if (b2 == 7) {
                                equipItem = (EquipItem)GameObject.templates.get(String.valueOf(new StringBuffer().append("").append((int)s)));
                            }
                            if (equipItem != null) {
                                byte b4 = equipItem.kind;
                                if (b2 != 3) {
                                    b4 = 5;
                                }
                                GameObject gameObject = new GameObject(b2, equipItem.id, equipItem.iconId, s2, b4, equipItem.level);
                                gameObject1[n2] = gameObject;
                            }
                            ++n2;
                        }
                        if (TeamManager.instance == null) {
                            TeamManager.instance = new TeamManager();
                        }
                        TeamManager.instance.setContent(str, gameObject1);
                        TeamManager.instance.show(GameClient.currentScreen);
                    } else if (b == 1) {
                        GameClient.closeDialogs();
                        byte b5 = 0;
                        netPacket.reader().readUTF();
                        short s3 = netPacket.reader().readShort();
                        byte b4 = netPacket.reader().readByte();
                        // Flag b5 is set only for type 7 with id 8 and is passed to addItem
                        // together with the item.
                        if (b4 == 7 && s3 == 8) {
                            b5 = 1;
                        }
                        short s4 = netPacket.reader().readShort();
                        EquipItem equipItem = null;
                        GameObject gameObject = null;
                        if (b4 == 7) {
                            equipItem = (EquipItem)GameObject.templates.get(String.valueOf(new StringBuffer().append("").append((int)s3)));
                        }
                        if (equipItem != null) {
                            byte b6 = equipItem.kind;
                            if (b4 != 3) {
                                b6 = 5;
                            }
                            gameObject = new GameObject(b4, equipItem.id, equipItem.iconId, s4, b6, equipItem.level);
                        }
                        if (TeamManager.instance == null) {
                            TeamManager.instance = new TeamManager();
                        }
                        if (gameObject != null) {
                            TeamManager.instance.addItem(gameObject, b5);
                        }
                    } else if (b == 2) {
                        GameClient.showMessage(netPacket.reader().readUTF());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * The first byte is the action and the second is the side: 0 is the local player and 1 is the
     * trade partner. Action 0 always replaces the window, and the other actions create one only
     * when none exists.
     */
    public final void handleTradePacket(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            byte b2 = netPacket.reader().readByte();
            Object entry = null;
            if (b != 0 && TradeWindow.instance == null) {
                TradeWindow.instance = new TradeWindow((byte)6, 1);
            }
            if (b == 0) {
                String str = netPacket.reader().readUTF();
                TradeWindow.instance = new TradeWindow((byte)6, 1);
                TradeWindow currentTradeWindow = TradeWindow.instance;
                currentTradeWindow.partner.name = str;
                currentTradeWindow.selectedTab = 0;
                // Keypad devices start with focus on the first control. Touch devices use -1,
                // which means no focus.
                if (GameClient.usesKeypad()) {
                    currentTradeWindow.focusIndex = 0;
                } else {
                    currentTradeWindow.focusIndex = -1;
                }
                if (currentTradeWindow.focusIndex >= 0) {
                    currentTradeWindow.focus(currentTradeWindow.firstFocus());
                }
                TradeWindow.instance.show(GameClient.currentScreen);
            } else if (b == 1) {
                b = netPacket.reader().readByte();
                // Sub-type 6 carries a money amount. Any other sub-type is an item type followed
                // by an add (1) or remove (0) flag.
                if (b == 6) {
                    int n = netPacket.reader().readInt();
                    if (b2 == 0) {
                        TradeWindow.instance.self.offerMoney = n;
                    } else if (b2 == 1) {
                        TradeWindow.instance.partner.offerMoney = n;
                    }
                } else {
                    byte b3 = netPacket.reader().readByte();
                    if (b3 == 1) {
                        if (b == 3) {
                            entry = PacketHandler.readEquipItem(netPacket);
                        }
                        if (b == 7) {
                            entry = readMiscItem(netPacket, false);
                        }
                        if (b == 4) {
                            entry = readGameItem(netPacket, false, b);
                        }
                    } else if (b3 == 0) {
                        short s = netPacket.reader().readShort();
                        // A removal carries only the id, so a bare object with that id and type is
                        // built just to be matched against the offer list.
                        entry = new GameObject(b, s, (short)0, (short)1, (byte)0, (byte)0);
                    }
                    if (entry != null) {
                        TradeWindow currentTradeWindow = TradeWindow.instance;
                        Actor actor = null;
                        if (b2 == 0) {
                            actor = currentTradeWindow.self;
                        } else {
                            actor = currentTradeWindow.partner;
                        }
                        if (b3 == 0) {
                            short s = (short)0;
                            while (s < actor.offerItems.size()) {
                                GameObject gameObject = (GameObject)actor.offerItems.get(s);
                                // Items match on both id and type, and every matching entry is
                                // removed, not only the first.
                                if (gameObject.id == ((GameObject)entry).id && gameObject.type == ((GameObject)entry).type) {
                                    actor.offerItems.remove(gameObject);
                                    // step back so the element that moved into this index is checked too
                                    --s;
                                }
                                ++s;
                            }
                        } else if (b3 == 1) {
                            actor.offerItems.add(entry);
                        }
                        // Only changes on the local side refresh the item view.
                        if (b2 == 0) {
                            currentTradeWindow.refreshItems();
                        }
                    }
                }
            } else if (b == 3) {
                // Actions 3 and 4 set tradeState to 1 (locked) and 2 (confirmed). Only the local
                // side also fires the window callback.
                if (b2 == 0) {
                    TradeWindow.instance.self.tradeState = 1;
                    TradeWindow.instance.onLocked();
                } else if (b2 == 1) {
                    TradeWindow.instance.partner.tradeState = 1;
                }
            } else if (b == 4) {
                if (b2 == 0) {
                    TradeWindow.instance.self.tradeState = 2;
                    TradeWindow.instance.onConfirmed();
                } else if (b2 == 1) {
                    TradeWindow.instance.partner.tradeState = 2;
                }
            } else if (b == 2) {
                String str = netPacket.reader().readUTF();
                if (b2 == 0) {
                    TradeWindow.instance.self.tradeMessage = str;
                } else if (b2 == 1) {
                    TradeWindow.instance.partner.tradeMessage = str;
                }
            } else if (b == 5) {
                String str = netPacket.reader().readUTF();
                GameClient.currentScreen.dismiss();
                GameClient.showMessage(str);
            } else if (b == 6) {
                short s2 = netPacket.reader().readShort();
                String str = netPacket.reader().readUTF();
                ChatManager.addMessage(s2, (byte)4, str, GameConstants.tradeChannel, 0, 0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The message string is read before branching, so every alert kind carries it. Kind 0 also
     * carries a short that becomes the pending item.
     */
    public static void handleAlertPacket(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            String str = netPacket.reader().readUTF();
            if (b == 0) {
                GameClient.showMessage(str);
                short s = netPacket.reader().readShort();
                AlertState.pendingItem = new GameObject((byte)4, (short)-1, s);
                // The pending item is flagged for display only when the main view is active.
                // Otherwise it is stored without the flag.
                if (GameClient.currentState == GameClient.mainView) {
                    AlertState.showPending = true;
                }
            } else if (b == 1) {
                if (GameClient.currentState == GameClient.mainView) {
                    GameClient.currentScreen.dismiss();
                }
                GameClient.showMessage(str);
            } else if (b == 2) {
                GameClient.showMessage(str);
            }
        } catch (Exception exception) {
        }
    }

    public final void handleChatTarget(NetPacket netPacket) {
        try {
            short s = netPacket.reader().readShort();
            Actor actor = Actor.find((int)s, (byte)2);
            // Chat from an unknown or muted actor is dropped without reading the text, and the
            // rest of the packet is ignored.
            if (actor != null && !actor.muted) {
                // The text is split on backspace characters into lines shown one at a time,
                // starting from index 0.
                Actor.chatLines = ChatLog.split(netPacket.reader().readUTF(), "\b");
                Actor.chatLineIndex = 0;
                ItemList itemList = new ItemList();
                ActionMenuEntry actionMenuEntry = new ActionMenuEntry(GameConstants.labelReply, 3, s, this);
                itemList.add(actionMenuEntry);
                GameClient.popup.open(itemList, Actor.chatLines[0], s, (byte) 2, true, 2, false);
            }
        } catch (Exception exception) {
        }
    }

    public static void handleLoginStatus(NetPacket netPacket) {
        try {
            // A value of zero or less marks the player offline and plays effect 84 just above the
            // player. Both branches cancel timer "999" first, so the task rescheduled below never
            // runs twice.
            if (netPacket.reader().readByte() <= 0) {
                PlayerCharacter.online = false;
                GameScreen.addEffect((short)84, 0, GameScreen.player.x, GameScreen.player.y - 70, (byte) GameScreen.player.direction, GameScreen.player);
                PacketRouter.scheduler.cancel("999");
            } else {
                PacketRouter.scheduler.cancel("999");
                GameScreen.player.stopAction();
                PlayerCharacter.online = true;
                PlayerCharacter.session.reset();
                Message message = new Message(GameConstants.cmdEnterGame, (byte)0);
                ChatLog chatLog = BaseScreen.buildPayload(0);
                message.write(chatLog);
                Arena.send(message);
                // The timer id 999 matches the string key cancelled above.
                PacketRouter.schedule((short) 999, PacketRouter.scheduler, (short) 9000);
            }
        } catch (Exception exception) {
        }
    }

    public static void handleMapObjects(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            int n2 = 0;
            while (n2 < b) {
                // Fields are read as id, x and y. The y coordinate is also copied into the static
                // count.
                MapObject mapObject = new MapObject(netPacket.reader().readShort(), netPacket.reader().readShort(), netPacket.reader().readShort(), 0, (byte) 2);
                PacketHandler.count = mapObject.y;
                byte b2;
                // A part count of zero or less leaves partIds at its default.
                if ((b2 = netPacket.reader().readByte()) > 0) {
                    short[] sArray = new short[b2];
                    int n3 = 0;
                    while (n3 < sArray.length) {
                        sArray[n3] = netPacket.reader().readShort();
                        ++n3;
                    }
                    mapObject.partIds = sArray;
                }
                GameScreen.addObject(mapObject, false);
                ++n2;
            }
            // New objects replace old ones, so the player's target is pointed at the fresh object
            // with the same objectId.
            if (GameScreen.player.target != null) {
                n2 = 0;
                while (n2 < GameScreen.mapObjects.size()) {
                    MapObject mapObject = (MapObject)GameScreen.mapObjects.get(n2);
                    if (mapObject.objectId == GameScreen.player.target.objectId) {
                        GameScreen.setTarget(mapObject);
                        break;
                    }
                    ++n2;
                }
            }
            RandomSource.playSound(Combat.sounds[3]);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void checkIdle() {
        try {
            if (PlayerCharacter.pendingRequests <= 0) {
                if (GameScreen.player.actionState == 0) {
                    MapView.getInstance().requestUpdate();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Copies every remaining byte of the packet into the static buffer, replacing whatever it held
     * before.
     */
    public static void storeBuffer(NetPacket netPacket) {
        try {
            buffer = new byte[netPacket.reader().available()];
            netPacket.reader().read(buffer);
        } catch (Exception exception) {
        }
    }

    public static void handleTeamString(NetPacket netPacket) {
        try {
            String str = netPacket.reader().readUTF();
            StringBuffer stringBuffer = new StringBuffer("CMd -57 team str=");
            stringBuffer.append(str).toString();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The record holds the string followed by the server index as one byte. The readers of
            // "MAIN_frist_login" expect this exact order and key spelling.
            dataOutputStream.writeUTF(str);
            dataOutputStream.writeByte((byte) GameClient.serverIndex);
            RandomSource.saveRecord("MAIN_frist_login", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            // The saved credentials and last user are wiped, and the login fields are emptied to
            // match.
            GameMidlet.deleteRecord("MAIN_user_pass");
            GameClient.loginForm.userField.setText("");
            GameClient.loginForm.passwordField.setText("");
            GameMidlet.deleteRecord("MAIN_user_last");
            AccountStore.savedUser = "";
        } catch (Exception exception) {
        }
    }

    public static void handleServerList(NetPacket netPacket) {
        try {
            short s = netPacket.reader().readShort();
            String str = netPacket.reader().readUTF();
            byte b = netPacket.reader().readByte();
            String[] strArray = new String[b];
            int n2 = 0;
            while (n2 < strArray.length) {
                strArray[n2] = netPacket.reader().readUTF();
                ++n2;
            }
            GameClient.serverSelector = GameClient.createSelector(strArray, str, s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void handleRegisterInfo(NetPacket netPacket) {
        try {
            String str = netPacket.reader().readUTF();
            String str2 = netPacket.reader().readUTF();
            // The new credentials are saved and the first-login record is removed before the
            // confirmation message is shown.
            AccountStore.save(str, str2);
            GameMidlet.deleteRecord("MAIN_frist_login");
            StringBuffer stringBuffer = new StringBuffer();
            String str3 = GameConstants.textRegistered;
            stringBuffer.append(str3).append("\n").append(GameConstants.textUsername).append(": ").append(str).append("\n").append(GameConstants.textPassword).append(": ").append(str2);
            GameClient.showMessage(stringBuffer.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void handleLanguageChange(NetPacket netPacket) {
        try {
            short s = netPacket.reader().readShort();
            byte b = netPacket.reader().readByte();
            // Stat updates are read in full but applied only while the main view is active.
            if (GameClient.currentState != GameClient.mainView) {
                return;
            }
            int n2 = 0;
            while (n2 < GameClient.mainView.displays.size()) {
                Display display = (Display)GameClient.mainView.displays.get(n2);
                display.updateStat(s, b);
                ++n2;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void handleDisplayUpdate(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            int n2 = netPacket.reader().readInt();
            // Index 0 maps to gold, 1 to gems, 2 to fame and 3 to points. Any other index is
            // ignored.
            if (b == 0) {
                Display.goldValue.setValue(n2);
            }
            if (b == 1) {
                Display.gemValue.setValue(n2);
            }
            if (b == 2) {
                Display.fameValue.setValue(n2);
            }
            if (b == 3) {
                Display.pointValue.setValue(n2);
            }
        } catch (Exception exception) {
        }
    }

    public static void handleActorFlags(NetPacket netPacket) {
        try {
            short s = netPacket.reader().readShort();
            byte b = netPacket.reader().readByte();
            // If the actor is unknown, the method returns before the status list is read.
            Actor actor = Actor.find((int)s, b);
            if (actor == null) {
                return;
            }
            short[] sArray = new short[netPacket.reader().readByte()];
            int n2 = 0;
            while (n2 < sArray.length) {
                sArray[n2] = netPacket.reader().readShort();
                ++n2;
            }
            actor.statusIds = sArray;
            // When the actor's target object is the actor itself, the new status list is applied
            // to that target as well.
            if (actor.target != null && actor.target.objectId == actor.objectId) {
                actor.target.applyStatus(sArray, actor.statusLevel);
            }
            if (GameClient.currentState != GameClient.mainView) {
                return;
            }
            n2 = 0;
            while (n2 < GameClient.mainView.displays.size()) {
                Display display = (Display)GameClient.mainView.displays.get(n2);
                display.refresh();
                ++n2;
            }
        } catch (Exception exception) {
        }
    }

    public static void resetConnectionState() {
        // A negative connection status leaves the map mode unchanged. The waiting flag is always
        // cleared.
        if (Connection.status >= 0) {
            MapView.getInstance().setMode((byte) 3);
        }
        ClientFlags.waiting = false;
    }
}
