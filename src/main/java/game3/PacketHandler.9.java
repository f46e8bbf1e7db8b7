/*
 * Decodes server packets from a PacketReader's stream and applies them to shared static game and
 * UI state: skin upgrade screens, equipment and shop panels, trade sessions, server notices,
 * sprite spawns, saved login records and on-screen counters. Each handler reads its fields in a
 * fixed order that must match what the sender writes, and usually branches on a leading type or
 * action byte. Handlers hand off to one another through statics such as UpgradeState.instance,
 * Dialog.slots, TradeSession.current, JourneyPanel.instance and ShopPanel.instance, so some packet
 * types only work after another type has created that object. Every handler that reads the stream
 * catches its own exceptions, so a short or malformed packet stops that handler partway and keeps
 * whatever it had already changed.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class PacketHandler extends BaseHandler {
    private short[][] groupA = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    public PacketReader connection = null;
    public short selectedIndex = 0;
    public static byte pendingState;
    private int counter = 0;
    /**
     * Holds the item id read with a type-4 upgrade prompt; it keeps that value after the confirm
     * menu opens, until the next such prompt.
     */
    private static short actionItemId;
    /**
     * Overwritten with each spawned sprite's spriteId in handleSpawnList, so afterwards it holds
     * the spriteId of the last sprite in that packet.
     */
    public static int dialogIndex;
    /**
     * Filled by storeRawData with the bytes remaining in a packet; each call replaces the previous
     * array.
     */
    private static byte[] buffer;
    public static short groupId;
    public static Packet[] slots;
    private static short targetX;
    private static short targetY;

    /**
     * Dispatches on the first byte: 0 builds the skin and gem lists and opens a new UpgradeState,
     * 5 replaces those lists without reopening, 1 fills or clears one upgrade slot and sets money,
     * 3 stores a result, 4 opens a confirm menu and 6 sets the luck value. Types 1, 3 and 6
     * dereference UpgradeState.instance, so they need an earlier type-0 packet; without one the
     * NullPointerException is caught and printed.
     */
    public final void handleUpgradeSkin(PacketReader reader) {
        try {
            byte type = reader.stream().readByte();
            new StringBuffer("nhan type upgrade skin =").append(type).toString();
            if (type == 0) {

                // One byte comes before the skin count and is read only to keep the stream aligned
                // with the later fields.
                reader.stream().readByte();
                // The count is a signed byte, so a negative value makes the loop run zero times
                // and the gem count is read next.
                byte size = reader.stream().readByte();
                new StringBuffer("size skin ").append(size).toString();
                ItemList skins = new ItemList();
                for (int i = 0; i < size; i++) {
                    short id = reader.stream().readShort();
                    String name = reader.stream().readUTF();
                    String desc = reader.stream().readUTF();
                    short bonus = reader.stream().readShort();
                    byte slot = reader.stream().readByte();

                    new StringBuffer(String.valueOf(id)).append(" ").append(name).append(" ").append(bonus).append(" ").append(slot).toString();
                    // Each skin is built with a null parts array, marked disabled and given its
                    // slot, and then its template is loaded.
                    GameObject skin = new CharacterEntry(id, bonus, name, desc, (short[]) null);
                    skin.enabled = false;
                    skin.slot = slot;
                    skin.loadTemplate(skin.templateId);
                    // Only the skin whose id equals Player.specialSkinId gets label type 4; every
                    // other skin gets type 1.
                    if (skin.id == Player.specialSkinId) {
                        skin.setLabel(Strings.skinLabelSpecial, (byte) 4);
                        skin.labelType = 4;
                    } else {
                        skin.setLabel(Strings.skinLabelNormal, (byte) 1);
                        skin.labelType = 1;
                    }
                    skins.add(skin);
                }
                size = reader.stream().readByte();
                new StringBuffer("size da kham ").append(size).toString();
                ItemList gems = new ItemList();
                for (int i = 0; i < size; i++) {
                    // The condition byte picks the entry kind: 4 becomes an Item2 carrying the
                    // stack count, 7 is copied from a cached template, and any other value is
                    // dropped after its fields have been consumed.
                    byte condition = reader.stream().readByte();
                    short id = reader.stream().readShort();
                    short count = reader.stream().readShort();
                    String name = reader.stream().readUTF();
                    short price = reader.stream().readShort();
                    new StringBuffer(String.valueOf(condition)).append(" ").append(id).append(" ").append(count).append(" ").append(name).append(" ").append(price).toString();
                    if (condition == 4) {
                        Item2 item = new Item2(condition, id, price, name, (byte) 0);
                        item.count = count;
                        gems.add(item);
                    } else if (condition == 7) {
                        // Templates are keyed by the id's decimal text, for example id 12 looks up
                        // "12". A missing template returns null, so the next line throws and the
                        // rest of the packet is abandoned.
                        GameObject template = (ItemTemplate2) GameObject.templates.get((new StringBuffer()).append("").append(id).toString());
                        // The id is narrowed to a byte here, so ids above 127 wrap, for example
                        // 130 becomes -126.
                        ItemTemplate2 h = new ItemTemplate2((byte) 7, (byte) id, template.title, template.detail, (byte) template.variant, count, template.cost, template.costType, template.extra);
                        gems.add(h);
                    }
                }

                UpgradeState.instance = new UpgradeState((byte) 22, -1, skins, gems);
                UpgradeState.instance.open(Canvas.canvas);
            } else if (type == 1) {
                byte loaiItem = reader.stream().readByte();
                short idItem = reader.stream().readShort();
                byte posItem = reader.stream().readByte();

                byte posInUI = reader.stream().readByte();
                byte orther = reader.stream().readByte();
                new StringBuffer("nhan upgrade skin ").append(loaiItem).append(" ").append(idItem).append(" ").append(posItem).append(" posItem ").append(posInUI).append(" ").append(orther).toString();
                // A zero in the last field empties the slot at posInUI. Otherwise the item is
                // looked up in the skin list for category 105 and in the gem list for every other
                // category.
                if (orther == 0) {
                    Dialog.slots[posInUI] = null;
                } else {
                    GameObject item = null;
                    if (loaiItem == 105) {
                        item = GameObject.find(loaiItem, idItem, UpgradeState.skins);
                    } else {
                        item = GameObject.find(loaiItem, idItem, UpgradeState.gems);
                    }
                    if (item != null) {
                        // The slot gets a new object with count 1 rather than the listed object,
                        // and it records the item's position from the packet.
                        GameObject item2 = new GameObject(loaiItem, item.id, item.variant, (short) 1, item.labelType, item.slot);
                        item2.position = posItem;

                        Dialog.slots[posInUI] = item2;
                    }
                }
                // The money fields are read even when no slot changed, so the stream stays
                // aligned; the view is refreshed and reloaded after the new amounts are set.
                int luong = reader.stream().readInt();
                short xu = reader.stream().readShort();
                int sk = reader.stream().readInt();
                new StringBuffer("set money ").append(luong).append(" ").append(xu).append(" ").append(sk).toString();
                UpgradeState.setMoney(luong, xu, sk);
                UpgradeState.instance.refreshView();
                UpgradeState.instance.reload();
            } else if (type == 4) {

                String text = reader.stream().readUTF();
                actionItemId = reader.stream().readShort();
                new StringBuffer(String.valueOf(actionItemId)).append(" ").append(text).toString();
                ItemList actions = new ItemList();
                // The confirm entry is routed to UpgradeState.instance and the cancel entry to
                // this handler, so the two choices are handled by different receivers.
                ActionItem act = new ActionItem(Strings.menuConfirm, 15, 0, UpgradeState.instance);
                actions.add(act);
                act = new ActionItem(Strings.menuCancel, 1, 0, this);
                actions.add(act);
                Canvas.openMenu(text, actions, false);

            } else if (type == 3) {
                byte success = reader.stream().readByte();
                short itemIdx = reader.stream().readShort();
                byte posItem = reader.stream().readByte();
                String msg = reader.stream().readUTF();
                new StringBuffer("ACTION_SUCC ").append(success).append(" ").append(itemIdx).append(" ").append(posItem).append(" ").append(msg).toString();
                UpgradeState.instance.message = msg;
                // A success byte of 0 maps to resultState 1 and any other value maps to 2.
                UpgradeState.instance.resultState = (success == 0 ? (byte) 1 : (byte) 2);
            } else if (type == 5) {
                // Uses the same layout as type 0, but it only swaps the static skin and gem lists;
                // the open UpgradeState is neither recreated nor refreshed here.
                new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST").append(type).toString();
                reader.stream().readByte();
                byte size = reader.stream().readByte();
                new StringBuffer("size skin ").append(size).toString();
                ItemList skins = new ItemList();
                for (int i = 0; i < size; i++) {
                    short id = reader.stream().readShort();
                    String name = reader.stream().readUTF();
                    String desc = reader.stream().readUTF();
                    short bonus = reader.stream().readShort();
                    byte slot = reader.stream().readByte();
                    new StringBuffer(String.valueOf(id)).append(" ").append(name).append(" ").append(bonus).append(" ").append(slot).toString();
                    GameObject skin = new CharacterEntry(id, bonus, name, desc, (short[]) null);
                    skin.enabled = false;
                    skin.slot = slot;
                    skin.loadTemplate(skin.templateId);
                    if (skin.id == Player.specialSkinId) {
                        skin.setLabel(Strings.skinLabelSpecial, (byte) 4);
                        skin.labelType = 4;
                    } else {
                        skin.setLabel(Strings.skinLabelNormal, (byte) 1);
                        skin.labelType = 1;
                    }
                    skins.add(skin);
                }
                size = reader.stream().readByte();
                new StringBuffer("size da kham ").append(size).toString();
                ItemList gems = new ItemList();
                for (int i = 0; i < size; i++) {
                    byte condition = reader.stream().readByte();
                    short id = reader.stream().readShort();
                    short count = reader.stream().readShort();
                    String name = reader.stream().readUTF();
                    short price = reader.stream().readShort();
                    new StringBuffer(String.valueOf(id)).append(" ").append(count).append(" ").append(name).append(" ").append(price).toString();

                    if (condition == 4) {
                        Item2 item = new Item2(condition, id, price, name, (byte) 0);
                        item.count = count;
                        gems.add(item);
                    } else if (condition == 7) {
                        GameObject template = (ItemTemplate2) GameObject.templates.get((new StringBuffer()).append("").append(id).toString());
                        ItemTemplate2 h = new ItemTemplate2((byte) 7, (byte) id, template.title, template.detail, (byte) template.variant, count, template.cost, template.costType, template.extra);
                        gems.add(h);
                    }
                }

                UpgradeState.skins = skins;
                UpgradeState.gems = gems;

            } else if (type == 6) {
                UpgradeState.instance.luckValue = reader.stream().readByte();
                new StringBuffer("valueMayMan ").append(UpgradeState.instance.luckValue).toString();
            }
            new StringBuffer("DONE nhan type upgrade skin =").append(type).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte selects the flow: 0 drives the JourneyPanel and Dialog.slots exchange, 1
     * drives the ShopPanel, and any other value is ignored. Each flow has its own inner catch.
     */
    public final void handleEquipUpdate(PacketReader reader) {
        try {
            byte equipGroup = reader.stream().readByte();
            if (equipGroup != 0) {
                if (equipGroup == 1) {
                    try {
                        byte subType = reader.stream().readByte();
                        if (subType == 0) {
                            String info = reader.stream().readUTF();
                            byte count = reader.stream().readByte();
                            // Every entry starts as an empty GameObject, so entries without a
                            // template stay non-null placeholders in the array given to the shop.
                            GameObject[] items = new GameObject[count];
                            for (int i = 0; i < count; i++) {
                                items[i] = new GameObject();
                                short id = reader.stream().readShort();
                                byte type = reader.stream().readByte();
                                short id_template = reader.stream().readShort();
                                GameObject itemtemp = null;
                                // Only type 7 looks up a template, keyed by the id's decimal text;
                                // for any other type the entry keeps its placeholder.
                                if (type == 7) {
                                    itemtemp = (ItemTemplate2) GameObject.templates.get((new StringBuffer()).append("").append(id).toString());
                                }
                                if (itemtemp != null) {
                                    byte ai = itemtemp.labelType;
                                    // The template's label type is kept only for type 3 and
                                    // replaced by 5 otherwise. Because a template is found only
                                    // for type 7, this path always ends with 5.
                                    if (type != 3) {
                                        ai = 5;
                                    }
                                    GameObject item = new GameObject(type, itemtemp.id, itemtemp.variant, id_template, ai,
                                            itemtemp.slot);
                                    items[i] = item;
                                }
                            }
                            // The shop panel is created on first use and then reused, so later
                            // packets overwrite the items of the same instance.
                            if (ShopPanel.instance == null) {
                                ShopPanel.instance = new ShopPanel();
                            }
                            ShopPanel.instance.setItems(info, items);
                            ShopPanel.instance.open(Canvas.canvas);
                        } else if (subType == 1) {
                            Canvas.closeMenus();
                            // 1 when the offered item is template 8 of type 7
                            byte isLuong = 0;
                            // A leading string is read only to reach the item fields that follow
                            // it.
                            reader.stream().readUTF();
                            short id = reader.stream().readShort();
                            byte type = reader.stream().readByte();
                            if (type == 7 && id == 8) {
                                isLuong = 1;
                            }
                            short id_template = reader.stream().readShort();
                            GameObject itemtemp = null;
                            GameObject item = null;
                            if (type == 7) {
                                itemtemp = (ItemTemplate2) GameObject.templates.get((new StringBuffer()).append("").append(id).toString());
                            }
                            if (itemtemp != null) {
                                byte ai = itemtemp.labelType;
                                if (type != 3) {
                                    ai = 5;
                                }
                                item = new GameObject(type, itemtemp.id, itemtemp.variant, id_template, ai,
                                        itemtemp.slot);
                            }
                            if (ShopPanel.instance == null) {
                                ShopPanel.instance = new ShopPanel();
                            }
                            // A detail view is shown only when a template was found; otherwise the
                            // packet just closes menus.
                            if (item != null) {
                                ShopPanel.instance.showDetail(item, isLuong);
                            }

                        } else if (subType == 2) {
                            String info = reader.stream().readUTF();
                            Canvas.showMessage(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    byte type = reader.stream().readByte();
                    // Type 3 always builds and opens a fresh panel, while other types create one
                    // only if none exists and never open it.
                    if (type != 3) {
                        if (JourneyPanel.instance == null) {
                            JourneyPanel.instance = new JourneyPanel((byte) 0, -1);
                        }
                    }
                    if (type == 0) {
                        short id = reader.stream().readShort();
                        byte Type_Equip = reader.stream().readByte();
                        short id_template = reader.stream().readShort();
                        // The offered item must already be in Player.inventory under the same
                        // category and id; if it is not, the slots are left unchanged.
                        GameObject item2 = GameObject.find(Type_Equip, id, Player.inventory);
                        if (item2 != null) {
                            byte ai = item2.labelType;
                            if (Type_Equip != 3) {
                                ai = (byte) 5;
                            }
                            GameObject item = new GameObject(Type_Equip, item2.id, item2.variant, id_template, ai, item2.slot);

                            // Placing the base item clears slot 1, so a previous result is not
                            // shown next to a new base item.
                            Dialog.slots[0] = item;
                            Dialog.slots[1] = null;
                        }
                    } else if (type == 1) {
                        String info = reader.stream().readUTF();
                        // The message is stored before the result item is looked up, so it is kept
                        // even when the item is not found.
                        JourneyPanel.instance.message = info;
                        short id = reader.stream().readShort();
                        byte Type_Equip = reader.stream().readByte();
                        short id_template = reader.stream().readShort();
                        GameObject item2 = GameObject.find(Type_Equip, id, Player.inventory);
                        if (item2 != null) {
                            byte ai = item2.labelType;
                            if (Type_Equip != 3) {
                                ai = (byte) 5;
                            }
                            GameObject item = new GameObject(item2.category, item2.id, item2.variant, id_template, ai,
                                    item2.slot);

                            // The result goes into slot 1, is highlighted, and resultState 1 is
                            // set only when the inventory lookup succeeds.
                            Dialog.slots[1] = item;
                            Dialog.slots[1].highlighted = true;
                            JourneyPanel.instance.resultState = 1;
                        }
                    } else if (type == 3) {
                        JourneyPanel.instance = new JourneyPanel((byte) 0, -1);
                        JourneyPanel.instance.open(Canvas.canvas);
                    } else if (type == 2) {
                        String info = reader.stream().readUTF();
                        Canvas.showMessage(info);
                    }
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies trade updates. The second byte names the side: 0 is the local player, and 1 is the
     * remote one. Any action other than 0 creates a session if none exists, so the later branches
     * can dereference TradeSession.current.
     */
    public final void handleGroupUpdate(PacketReader reader) {
        try {
            byte action = reader.stream().readByte();
            byte localOrRemote = reader.stream().readByte();
            if (action != 0 && TradeSession.current == null) {
                TradeSession trade2 = new TradeSession((byte) 6, 1);
                TradeSession.current = trade2;
            }
            if (action == 0) {
                String c_name = reader.stream().readUTF();
                TradeSession trade = new TradeSession((byte) 6, 1);
                TradeSession.current = trade;
                trade.remote.name = c_name;
                trade.tradeState = 0;
                // pending is 0 when logged in and -1 otherwise, and the initial offer is sent only
                // when it is 0 or more.
                if (Canvas.isLoggedIn()) {
                    trade.pending = 0;
                } else {
                    trade.pending = -1;
                }
                if (trade.pending >= 0) {
                    trade.sendOffer(trade.buildOffer());
                }
                TradeSession.current.open(Canvas.canvas);
            } else if (action == 1) {
                byte subType = reader.stream().readByte();
                // Subtype 6 carries only a server time for one side; every other subtype is
                // followed by an add or remove state byte.
                if (subType == 6) {
                    int serverTime = reader.stream().readInt();
                    if (localOrRemote == 0) {
                        TradeSession.current.local.serverTime = serverTime;
                    } else if (localOrRemote == 1) {
                        TradeSession.current.remote.serverTime = serverTime;
                    }
                } else {
                    byte state = reader.stream().readByte();
                    Object item = null;
                    // State 1 parses a full item by subtype (3, 7 or 4); any other subtype yields
                    // null and the packet changes nothing.
                    if (state == 1) {
                        if (subType == 3) {
                            item = readItemWithAttributes(reader);
                        }
                        if (subType == 7) {
                            item = readEquipment(reader, false);
                        }
                        if (subType == 4) {
                            item = readItemStack(reader, false, subType);
                        }
                    } else if (state == 0) {
                        short id = reader.stream().readShort();
                        // For a removal only the id is sent, so a stub with the subtype as its
                        // category is built just for matching.
                        item = new GameObject(subType, id, (short) 0, (short) 1, (byte) 0,
                                (byte) 0);
                    }
                    if (item != null) {
                        Object object = item;
                        TradeSession trade = TradeSession.current;
                        // Any side value other than 0 is treated as the remote side here, unlike
                        // the ready, confirm and tag actions, which ignore values other than 0 and
                        // 1.
                        Actor who = localOrRemote == 0 ? trade.local : trade.remote;
                        if (state == 0) {
                            // drop every offered item with the same id and category
                            GameObject object2;
                            for (int i = 0; i < who.items.size(); ++i) {
                                object2 = (GameObject) who.items.get(i);
                                if (object2.id != ((GameObject) object).id || object2.category != ((GameObject) object).category) {
                                    continue;
                                }
                                who.items.remove(object2);
                                // Stepping i back after a removal keeps the next element from
                                // being skipped. For two matching entries A and B, removing A at
                                // index 0 moves B to index 0, i becomes -1 and then 0, and B is
                                // removed too.
                                --i;
                            }
                        } else if (state == 1) {
                            who.items.add(item);
                        }
                        // Only changes on the local side refresh the view.
                        if (localOrRemote == 0) {
                            trade.refreshView();
                        }
                    }
                }
            } else if (action == 3) {
                if (localOrRemote == 0) {
                    // Local readiness also triggers onLocalReady; remote readiness only sets the
                    // state.
                    TradeSession.current.local.state = 1;
                    TradeSession.current.onLocalReady();
                } else if (localOrRemote == 1) {
                    TradeSession.current.remote.state = 1;
                }
            } else if (action == 4) {
                if (localOrRemote == 0) {
                    // State 2 marks confirmation and follows state 1 set by action 3; only the
                    // local side calls onLocalConfirm.
                    TradeSession.current.local.state = 2;
                    TradeSession.current.onLocalConfirm();
                } else if (localOrRemote == 1) {
                    TradeSession.current.remote.state = 2;
                }
            } else if (action == 2) {
                String name = reader.stream().readUTF();
                if (localOrRemote == 0) {
                    TradeSession.current.local.tag = name;
                } else if (localOrRemote == 1) {
                    TradeSession.current.remote.tag = name;
                }
            } else if (action == 5) {
                String text = reader.stream().readUTF();
                Canvas.canvas.closeDialog();
                Canvas.showMessage(text);
            } else if (action == 6) {
                short averageLevel = reader.stream().readShort();
                String msg = reader.stream().readUTF();
                Notice.show(averageLevel, (byte) 4, msg, Strings.noticeTitle, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The info string is read before the type check, so every type must carry it. Type 0 also
     * carries a reward id, and unknown types read the string and do nothing.
     */
    public static void handleServerState(PacketReader reader) {
        try {
            byte type = reader.stream().readByte();
            String info = reader.stream().readUTF();
            if (type == 0) {
                Canvas.showMessage(info);
                short id = reader.stream().readShort();
                GameObject it = new GameObject((byte) 4, (short) -1, id);
                RewardNotice.rewardItem = it;
                // The reward item is always stored, but the pending flag is set only while the
                // game screen is showing.
                if (Canvas.screen == Canvas.gameScreen) {
                    RewardNotice.pending = true;
                }
            } else if (type == 1) {
                if (Canvas.screen == Canvas.gameScreen) {
                    Canvas.canvas.closeDialog();
                }
                Canvas.showMessage(info);
            } else if (type == 2) {
                Canvas.showMessage(info);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * The text is read only when a live actor of kind 2 with this id exists; otherwise the method
     * returns with the text still unread in the stream.
     */
    public final void handleEntityInfo(PacketReader reader) {
        try {
            short id = reader.stream().readShort();
            Actor entity = Actor.find((int) id, (byte) 2);
            if (entity != null && !entity.removed) {
                // The text is split on backspace characters into pages, and the page index is
                // reset so the dialog starts at the first page.
                Actor.lines = ChatLog.split(reader.stream().readUTF(), "\b");
                Actor.lineIndex = 0;
                ItemList menu = new ItemList();
                ActionItem item = new ActionItem(Strings.menuOption, 3, id, this);
                menu.add(item);
                Canvas.npcDialog.show(menu, Actor.lines[0], id, (byte) 2, true, 2, false);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * The status byte is read as an int: 0 or less deactivates the player and shows a popup 70
     * units above the player's popup position, and any positive value reactivates the player and
     * rebuilds the chat state. Both branches open the same cached screen, the positive one before
     * its other steps.
     */
    public static void handleConnectionState(PacketReader reader) {
        try {
            int status = reader.stream().readByte();
            if (status <= 0) {
                Player.active = false;

                GameScreen.showPopup((short) 0x54, 0, GameScreen.player.popupX, (GameScreen.player.popupY - 70), (byte) GameScreen.player.popupType, GameScreen.player);
                CacheRegistry.cache.openScreen("999");
            } else {
                CacheRegistry.cache.openScreen("999");
                GameScreen.player.resetSkills();
                Player.active = true;
                Player.menuPanel.show();
                // The new chat popup is linked to chat log 0 before it becomes the active chat
                // state.
                ChatPopup chat = new ChatPopup(Strings.chatTitle, (byte) 0);
                ChatLog log = BaseHandler.chatLogFor(0);
                chat.attachLog(log);
                ChatState.setState(chat);
                CacheRegistry.loadScreen((short) 999, CacheRegistry.cache, (short) 9000);

            }
        } catch (Exception e) {
        }
    }

    public static void handleSpawnList(PacketReader reader) {
        try {
            // A negative or zero count adds no sprites, but the local-sprite removal and the music
            // still run.
            byte count = reader.stream().readByte();
            for (int i = 0; i < count; ++i) {
                short id = reader.stream().readShort();
                short x = reader.stream().readShort();
                short y = reader.stream().readShort();
                PlayerSprite p = new PlayerSprite(id, x, y, 0, (byte) 2);
                dialogIndex = p.spriteId;
                byte f_len = reader.stream().readByte();
                // A frame count of 0 or less leaves the sprite's default frames in place.
                if (f_len > 0) {
                    short[] f = new short[f_len];
                    for (int j = 0; j < f.length; ++j) {
                        f[j] = reader.stream().readShort();
                    }
                    p.frames = f;
                }
                GameScreen.addObject(p, false);
            }
            // After spawning, the first listed sprite whose id equals the local player's sprite id
            // is removed; only that first match is removed.
            if (GameScreen.player.sprite != null) {
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    PlayerSprite p = (PlayerSprite) GameScreen.players.get(i);
                    if (p.id == GameScreen.player.sprite.id) {
                        GameScreen.removeObject(p);
                        break;
                    }
                }
            }
            RandomSource.playMusic(Config.musicNames[3]);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Music resumes only when no busy count is left and the player's action state is 0; otherwise
     * nothing happens.
     */
    public static void updateIdleState() {
        try {
            if (Player.busyCount <= 0 && GameScreen.player.actionState == 0) {
                AudioPlayer.getInstance().resumeMusic();
                return;
            }
        } catch (Exception exception) {
        }
    }

    public static void storeRawData(PacketReader reader) {
        try {
            // The buffer is sized from available() and then filled from the stream, replacing the
            // previous buffer.
            buffer = new byte[reader.stream().available()];
            reader.stream().read(buffer);
        } catch (Exception exception) {
        }
    }

    public static void clearSavedLogin(PacketReader reader) {
        try {
            String team = reader.stream().readUTF();
            new StringBuffer("CMd -57 team str=").append(team).toString();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The record holds the team string followed by the server id narrowed to a byte, so
            // ids above 127 wrap to negative values.
            dos.writeUTF(team);
            dos.writeByte((byte) Canvas.serverId);
            // toByteArray is safe before close because DataOutputStream writes straight through to
            // the byte array stream without its own buffer.
            RandomSource.saveRecord("MAIN_frist_login", baos.toByteArray());
            dos.close();
            // The saved credentials, the last-user record, the login form fields and the cached
            // account name are all cleared together, so none of them can fill in the login form
            // later.
            GameMidlet.deleteRecord("MAIN_user_pass");
            Canvas.loginForm.userField.setText("");
            Canvas.loginForm.passField.setText("");
            GameMidlet.deleteRecord("MAIN_user_last");
            DataCache.account = "";
        } catch (Exception exception) {
        }
    }

    public static void handleServerList(PacketReader reader) {
        try {
            short serverId = reader.stream().readShort();
            String title = reader.stream().readUTF();
            // A negative name count makes the array allocation throw NegativeArraySizeException,
            // which is caught and printed, and the server list stays unchanged.
            String[] names = new String[reader.stream().readByte()];
            int i = 0;
            while (i < names.length) {
                names[i] = reader.stream().readUTF();
                ++i;
            }
            Canvas.serverList = Canvas.buildList(names, title, serverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleAccountInfo(PacketReader reader) {
        try {
            String name = reader.stream().readUTF();
            String password = reader.stream().readUTF();
            // The login is saved and the record written by clearSavedLogin is deleted before the
            // credentials are shown to the user.
            DataCache.saveLogin(name, password);
            GameMidlet.deleteRecord("MAIN_frist_login");
            Canvas.showMessage(new StringBuffer().append(Strings.accountCreated).append("\n").append(Strings.username).append(": ").append(name).append("\n").append(Strings.password).append(": ").append(password).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleRoomUpdate(PacketReader reader) {
        try {
            // Both fields are read before the screen check, so the stream is consumed even when no
            // panel is updated.
            short id = reader.stream().readShort();
            byte formation = reader.stream().readByte();
            if (Canvas.screen != Canvas.gameScreen) {
                return;
            }
            int i = 0;
            while (i < Canvas.gameScreen.panels.size()) {
                ((GameText) Canvas.gameScreen.panels.get(i)).updateFormation(id, formation);
                ++i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleStatCounter(PacketReader reader) {
        try {
            byte type = reader.stream().readByte();
            int value = reader.stream().readInt();
            // Types 0 to 3 select the HP, MP, experience and money counters in that order; any
            // other type reads the value and ignores it.
            if (type == 0) {
                GameText.hpCounter.setValue(value);
            }
            if (type == 1) {
                GameText.mpCounter.setValue(value);
            }
            if (type == 2) {
                GameText.expCounter.setValue(value);
            }
            if (type == 3) {
                GameText.moneyCounter.setValue(value);
            }
        } catch (Exception e) {
        }
    }

    public static void handleEntityValues(PacketReader reader) {
        try {
            short characterId = reader.stream().readShort();
            byte channelId = reader.stream().readByte();
            Actor character = Actor.find((int) characterId, channelId);
            // When no actor matches the id and channel, the method returns before reading the
            // parts, which stay unread in the stream.
            if (character == null) {
                return;
            }
            short[] idx = new short[reader.stream().readByte()];
            for (int i = 0; i < idx.length; ++i) {
                idx[i] = reader.stream().readShort();
            }
            character.parts = idx;
            // The parts are always stored on the actor but are applied to its sprite only when
            // that sprite's id matches the actor's id.
            if (character.sprite != null && character.sprite.id == character.id) {
                character.sprite.applyParts(idx, character.spriteLayer);
            }
            // The panel layout is refreshed only while the game screen is showing.
            if (Canvas.screen != Canvas.gameScreen) {
                return;
            }
            int i = 0;
            while (i < Canvas.gameScreen.panels.size()) {
                ((GameText) Canvas.gameScreen.panels.get(i)).refreshLayout();
                ++i;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays effect 3 only when the sound level is 0 or higher; input is unlocked in every case,
     * and this method has no catch of its own.
     */
    public static void resetSoundState() {
        if (AudioConfig.soundLevel >= 0) {
            AudioPlayer.getInstance().playEffect((byte) 3);
        }
        InputState.locked = false;
    }

}
