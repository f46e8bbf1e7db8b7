package unnamed;

import com.silvershield.onepiece.GameMidlet;
import java.util.Enumeration;

/**
 * Static handlers that decode server packets field by field. Each handler must read fields in
 * exactly the order the server writes them; skipping or reordering a read shifts every later
 * field. Any exception is caught inside the handler, so a malformed packet stops that handler
 * partway and leaves already-applied changes in place.
 */
public final class PacketHandler extends BaseScreen {

    public static int dataVersion;
    public static byte dataCount;
    public static String label;
    
    /**
     * Xử lý các hành động mục tiêu (target action)
     */
    public static void handleTargetAction(NetPacket packet) {
        try {
            byte actionType = packet.reader().readByte();
            short duration = packet.reader().readShort();
            short attackerId = packet.reader().readShort();
            byte slotIndex = packet.reader().readByte();
            // This byte is read only to keep the stream aligned; its value is discarded.
            packet.reader().readByte();
            int value = packet.reader().readInt();
            Actor attackerActor = Actor.find((int) attackerId, slotIndex);
            // Action 11 skips the effect and timer shown for other actions; its number display is
            // handled in the switch below.
            if (attackerActor != null && actionType != 11) {
                GameScreen.showEffect((short) 143, actionType, attackerActor.posX, attackerActor.posY - 50, (byte) 0, attackerActor);
                if (attackerActor == GameScreen.localPlayer) {
                    // The drop id is the action type offset by 400, e.g. action 3 gives id 403,
                    // matching the id scheme used in updateSlot.
                    ItemDrop effect = new ItemDrop((short) (actionType + 400), (short) actionType, 1500);
                    Arena.addDrop(effect);
                    // Duration arrives in seconds and the timer takes milliseconds, e.g. 5 becomes
                    // 5000.
                    PlayerCharacter.startTimer(effect.effectId, duration * 1000, true, (byte) 0);
                }
            }
            // The target fields are read after the attacker block for every action type, including
            // 11, so the reads must stay here even when the attacker part is skipped.
            short targetId = packet.reader().readShort();
            byte targetSlot = packet.reader().readByte();
            byte skillValue = packet.reader().readByte();
            int skillValue2 = packet.reader().readInt();
            Actor defenderActor = Actor.find((int) targetId, targetSlot);
            switch(actionType) {
                default:
                    break;
                case 10:
                case 2:
                    if (defenderActor != null) {
                        defenderActor.applyEffect((short) skillValue, (short) skillValue2);
                    }
                    break;
                case 3:
                    if (defenderActor != null) {
                        // The amount is negated before display, so a positive wire value shows as
                        // a loss.
                        GameScreen.addNumber(-skillValue2, 0, defenderActor.posX, defenderActor.posY - defenderActor.height, (byte) 22);
                    }
                    break;
                case 5:
                    if (attackerActor != null) {
                        Effect2 endEffect = new Effect2(attackerActor, (short) 12, (short) value);
                        attackerActor.effects.add(endEffect);
                    }
                    break;
                case 6:
                    if (attackerActor != null) {
                        GameScreen.addNumber(value, 0, attackerActor.posX, attackerActor.posY - attackerActor.height, (byte) 21);
                    }
                    break;
                case 4:
                    if (defenderActor != null) {
                        GameScreen.addNumber(-skillValue2, 0, defenderActor.posX, defenderActor.posY - defenderActor.height, (byte) 21);
                    }
                    break;
                case 11:
                    if (attackerActor != null) {
                        // Hiển thị số lượng máu trừ (có thể có hiệu ứng)
                        GameScreen.addNumber(value, 0, attackerActor.posX, attackerActor.posY - attackerActor.height, (byte) 21);
                    }
                    break;
                case 8:
                case 9:
                    // Only the local player's buffs are touched, since PlayerCharacter.buffs is
                    // the client's own buff table.
                    if (attackerActor != null && attackerActor == GameScreen.localPlayer) {
                        Enumeration keys = PlayerCharacter.buffs.keys();
                        while (keys.hasMoreElements()) {
                            String s = (String) keys.nextElement();
                            BuffDef m = (BuffDef) PlayerCharacter.buffs.get(s);
                            // Only buffs of type 1 have their counter reset; other types keep
                            // their counters.
                            if (m.type == 1) {
                                m.counter = 0;
                            }
                        }
                    }
                    break;
                case 0:
                    if (attackerActor != null) {
                        Effect2 effect = new Effect2(attackerActor, (short) 11, (short) value);
                        attackerActor.effects.add(effect);
                    }
                    break;
                case 1:
                    if (attackerActor != null) {
                        GameScreen.addNumber(value, 0, attackerActor.posX, attackerActor.posY - attackerActor.height, (byte) 21);
                    }
                    break;
            }
        } catch (Exception e12) {
            e12.printStackTrace();
        }
    }
    /**
     * Cập nhật slot item trong giao diện game
     */
    public static void updateSlot(NetPacket packet) {
        try {
            // The drops array is created lazily with 20 slots; when every slot is full and none
            // matches the type, the update is dropped silently.
            if (Arena.drops == null) {
                Arena.drops = new ItemDrop[20];
            }
            byte slotType = packet.reader().readByte();
            byte count = packet.reader().readByte();
            // Slots are scanned in order: the first empty slot gets a new drop, unless an earlier
            // slot already holds this type, in which case only its amount is overwritten. A
            // matching entry after an empty slot is never reached, so duplicates are possible if
            // slots are freed out of order.
            for (int i = 0; i < Arena.drops.length; i++) {
                if (Arena.drops[i] == null) {
                    Arena.drops[i] = new ItemDrop((short) (slotType + 400), (short) slotType, 1500);
                    Arena.drops[i].amount = (short) count;
                    // Types 9 and 10 use a single frame; every other type animates over 6 frames.
                    if (Arena.drops[i].typeId != 9 && Arena.drops[i].typeId != 10) {
                        Arena.drops[i].frameCount = 6;
                    } else {
                        Arena.drops[i].frameCount = 1;
                    }
                    return;
                } else if (Arena.drops[i].typeId == slotType) {
                    Arena.drops[i].amount = (short) count;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Đọc dữ liệu dạng chuỗi (ký tự) từ gói tin
     */
    public static void readScheduleText(NetPacket packet) {
        try {
            // Both values are stored in static fields for other screens to read; on a read failure
            // the earlier values may be partly overwritten.
            dataCount = packet.reader().readByte();
            label = packet.reader().readUTF();
        } catch (Exception e) {
        }
    }
    
    /**
     * Xử lý các gói tin của bản đồ
     */
    public final void handleQuestUpdate2(NetPacket packet) {
        try {
            byte type = packet.reader().readByte();
            byte action = packet.reader().readByte();
            // The built strings are discarded; these StringBuffer lines have no effect on state.
            new StringBuffer("type ").append(type).append(" action ").append(action).toString();
            if (type == 0) {
                if (action == 0) {
                    String mapName = packet.reader().readUTF();
                    short mapID = packet.reader().readShort();
                    int startX = packet.reader().readInt();
                    int startY = packet.reader().readInt();
                    int version = packet.reader().readInt();
                    byte chunkCount = packet.reader().readByte();
                    byte chunk1 = packet.reader().readByte();
                    byte chunk2 = packet.reader().readByte();
                    byte chunk3 = packet.reader().readByte();
                    byte chunk4 = packet.reader().readByte();
                    // The constructor takes startY before startX, the reverse of the wire order.
                    WorldMap.instance = new WorldMap(mapName, startY, startX, version, chunkCount, mapID);
                    // The false flag marks the initial cell setup; action 2 passes true for later
                    // updates.
                    WorldMap.instance.setCells(chunk1, chunk2, chunk3, chunk4, false);
                    WorldMap.instance.show(GameClient.canvas);
                } else if (action == 1) {
                    // Actions 1 to 3 use WorldMap.instance and so depend on an earlier action 0
                    // having created it; otherwise the call throws and is caught below.
                    int x = packet.reader().readInt();
                    int y = packet.reader().readInt();
                    int value = packet.reader().readInt();
                    byte tileIndex = packet.reader().readByte();
                    // Coordinates are passed as (y, x), the reverse of the read order.
                    WorldMap.instance.updateTile(y, x, value, tileIndex);
                } else if (action == 2) {
                    // type and action are reused here as the first two cell values, so they no
                    // longer hold the packet type or action after this point.
                    type = packet.reader().readByte();
                    action = packet.reader().readByte();
                    byte playerX = packet.reader().readByte();
                    byte playerY = packet.reader().readByte();
                    WorldMap.instance.setCells(type, action, playerX, playerY, true);
                } else if (action == 3) {
                    int x = packet.reader().readInt();
                    int y = packet.reader().readInt();
                    WorldMap.instance.removeTile(y, x);
                } else if (action == 4) {
                    // type is reused as the gift count; a negative byte yields an empty list.
                    type = packet.reader().readByte();
                    ItemList gifts = new ItemList();
                    for (int i = 0; i < type; i++) {
                        String itemName = packet.reader().readUTF();
                        // Each entry uses command 100 with this handler as its listener, so
                        // choosing a gift calls back into this instance.
                        ActionMenuEntry mi = new ActionMenuEntry(itemName, 100, this);
                        gifts.add(mi);
                    }
                    GameClient.popupMenu.open(gifts, 2, GameConstants.giftListTitle);
                }
            } else if (type == 1) {
                if (action == 0) {
                    GameClient.canvas.refresh(true);
                }
            }
        } catch (Exception e18) {
            e18.printStackTrace();
        }
    }
    
    /**
     * Xử lý cập nhật hành trình (bản đồ/journey)
     */
    public static void handleJourneyMap(NetPacket packet) {
        try {
            byte action = packet.reader().readByte();
            new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(action).toString();
            if (action == 0) {
                short id = packet.reader().readShort();
                String mapName = packet.reader().readUTF();
                byte size = packet.reader().readByte();
                new StringBuffer("minimap=").append(id).append(" size=").append(size).append(" ten map=").append(mapName).toString();
                ItemList objects = new ItemList();
                // The loop counter is a byte, matching the byte-sized count; a negative size
                // yields no items.
                for (byte i = 0; i < size; i++) {
                    String itemName = packet.reader().readUTF();
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    // An unused byte sits between the item id and icon id in this record; action 1
                    // records do not have it.
                    packet.reader().readByte();
                    short iconId = packet.reader().readShort();
                    GameItem obj = new GameItem(type, itemId, iconId, "", (byte) 0);
                    obj.name = itemName;
                    obj.info = packet.reader().readUTF();
                    obj.setDescription(obj.info);
                    objects.add(obj);
                    new StringBuffer("item ").append(itemId).append(" icon ").append(iconId).append(" info ").append(obj.info).toString();
                }
                // A new dialog replaces any existing one, and actions 1 to 3 then act on this
                // instance.
                Dialog2.instance = new Dialog2((byte) 21, -1);
                Dialog2.instance.items = objects;
                Dialog2.instance.reset();
                Dialog2.instance.mapId = id;
                Dialog2.instance.mapName = mapName;
                Dialog2.instance.show(GameClient.canvas);
            } else if (action == 1) {
                action = packet.reader().readByte();
                new StringBuffer("size=").append(action).toString();
                ItemList objects = new ItemList();
                // Action 1 records have no filler byte, unlike the records of actions 0 and 3.
                for (byte i = 0; i < action; i++) {
                    String itemName = packet.reader().readUTF();
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    short iconId = packet.reader().readShort();
                    GameItem obj = new GameItem(type, itemId, iconId, "", (byte) 0);
                    obj.name = itemName;
                    obj.info = packet.reader().readUTF();
                    obj.setDescription(obj.info);
                    objects.add(obj);
                }
                Dialog2.instance.pendingItems = objects;
                // An empty list clears equip slot 0; otherwise slot 0 takes the first received
                // item.
                if (action == 0) {
                    EquipSlots.slots[0] = null;
                } else {
                    EquipSlots.slots[0] = (GameObject) objects.get(0);
                }
                Dialog2.instance.updateView();
            } else if (action == 2) {
                short id = packet.reader().readShort();
                new StringBuffer("xoa da id = ").append(id).toString();
                Dialog2.instance.removeItem(id);
            } else if (action == 3) {
                String itemName = packet.reader().readUTF();
                byte type = packet.reader().readByte();
                short itemId = packet.reader().readShort();
                packet.reader().readByte();
                short iconId = packet.reader().readShort();
                GameItem obj = new GameItem(type, itemId, iconId, "", (byte) 0);
                obj.name = itemName;
                obj.info = packet.reader().readUTF();
                obj.setDescription(obj.info);
                Dialog2.instance.items.add(obj);
                new StringBuffer("item ").append(itemId).append(" icon ").append(iconId).append(" info ").append(obj.info).toString();
                EquipSlots.slots[0] = null;
                Dialog2.instance.updateView();
            } else if (action == 4) {
                OptionMenu.instance = new OptionMenu();
                OptionMenu.instance.title = packet.reader().readUTF();
                action = packet.reader().readByte();
                new StringBuffer("size=").append(action).toString();
                // Labels and values are parallel arrays of the same length, filled pairwise.
                OptionMenu.instance.labels = new String[action];
                OptionMenu.instance.values = new short[action];
                for (byte i = 0; i < action; i++) {
                    OptionMenu.instance.labels[i] = packet.reader().readUTF();
                    OptionMenu.instance.values[i] = packet.reader().readShort();
                }
                OptionMenu.instance.show(GameClient.canvas);
            }
        } catch (Exception e9) {
            e9.printStackTrace();
        }
    }
    
    /**
     * Mở và cập nhật danh sách vật phẩm
     */
    public static void handleInventoryUpdate2(NetPacket packet) {
        try {
            byte op = packet.reader().readByte();
            if (op == 0) {
                ClientConfig.instance = new ClientConfig();
                ClientConfig.instance.show(GameClient.canvas);
                ClientConfig.instance.focused = null;
                SoundManager.getInstance().onInventoryOpened((byte) 3);
                // Opening the screen also resets the shared ClientConfig.items list that op 3
                // later fills.
                ClientConfig.items = new ItemList();
                return;
            }
            if (op == 1 || op == 2) {
                byte count = packet.reader().readByte();
                // A count of exactly 9 marks the page as full; any other count leaves fullPage at
                // 0.
                ClientConfig.instance.fullPage = 0;
                if (count == 9) { ClientConfig.instance.fullPage = 1; }
                ClientConfig.instance.pageCount = 1;
                ClientConfig.instance.selectedIndex = 0;
                ItemData[] items = new ItemData[count];
                // Items are filled from the last index down, so the first record on the wire lands
                // at index count-1 and the array ends up in reverse wire order.
                for (int i = count - 1; i >= 0; i--) {
                    byte type = packet.reader().readByte();
                    String itemName = packet.reader().readUTF();
                    short skin = packet.reader().readShort();
                    int price = packet.reader().readInt();
                    byte level = packet.reader().readByte();
                    items[i] = new ItemData((short) i, type, itemName, 0, 0, skin, level);
                    items[i].price = price;
                }
                ClientConfig.instance.setEntries(items);
                return;
            }
            if (op == 3) {
                // Op 3 depends on op 0 having created the list; without it this line throws and is
                // caught.
                ClientConfig.items.clear();
                byte size = packet.reader().readByte();
                for (short i = 0; i < size; i++) {
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    // The loop index becomes each object's position argument.
                    GameObject obj = new GameObject(type, itemId, i);
                    ClientConfig.items.add(obj);
                }
                ClientConfig.instance.refresh();
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }
    
    /**
     * Mở và cập nhật màn hình cửa hàng
     */
    public static void handleEntryUpdate(NetPacket packet) {
        try {
            byte op = packet.reader().readByte();
            new StringBuffer("vao nao>>>>>>>>>>> action=").append(op).toString();
            if (op == 0) {
                ShopScreen.instance = new ShopScreen();
                ShopScreen.instance.show(GameClient.canvas);
                ShopScreen.instance.focused = null;
                SoundManager.getInstance().onShopOpened((byte) 3);
                // The shop shares ClientConfig.items with the config and group screens; opening it
                // replaces that list.
                ClientConfig.items = new ItemList();
                return;
            }
            if (op == 1 || op == 2) {
                byte size = packet.reader().readByte();
                ShopScreen.instance.fullPage = 0;
                if (size == 9) { ShopScreen.instance.fullPage = 1; }
                ShopScreen.instance.pageCount = 1;
                ShopScreen.instance.selectedIndex = 0;
                ItemData[] items = new ItemData[size];
                // As in the inventory handler, the array is filled in reverse wire order.
                for (int i = size - 1; i >= 0; i--) {
                    byte type = packet.reader().readByte();
                    String itemName = packet.reader().readUTF();
                    short iconId = packet.reader().readShort();
                    int price = packet.reader().readInt();
                    byte level = packet.reader().readByte();
                    items[i] = new ItemData((short) i, type, itemName, 0, 0, iconId, level);
                    items[i].price = price;
                }
                ShopScreen.instance.setEntries(items);
                return;
            }
            if (op == 3) {
                ClientConfig.items.clear();
                byte size = packet.reader().readByte();
                new StringBuffer("vao nao>>>>>>>>>>> size=").append(size).toString();
                for (short i = 0; i < size; i++) {
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    new StringBuffer("vao nao>>>>>>>>>>> cat=").append(type).toString();
                    new StringBuffer("vao nao>>>>>>>>>>> id=").append(itemId).toString();
                    GameObject obj = new GameObject(type, itemId, i);
                    ClientConfig.items.add(obj);
                }
                ShopScreen.instance.refresh();
                return;
            }
            // Only op 4 remains to handle; any other unknown op ends the call without reading
            // more.
            if (op != 4) {
                return;
            }
            // The three counters are read in the order received, max, used.
            ShopScreen.instance.receivedCount = packet.reader().readShort();
            ShopScreen.instance.maxCount = packet.reader().readShort();
            ShopScreen.instance.usedCount = packet.reader().readShort();
            new StringBuffer("nhan ").append(ShopScreen.instance.receivedCount).append(" ").append(ShopScreen.instance.maxCount).append(" ").append(ShopScreen.instance.usedCount).toString();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }
    
    /**
     * Mở và cập nhật màn hình nhóm vật phẩm có trạng thái
     */
    public static void handleGroupUpdate(NetPacket packet) {
        try {
            byte op = packet.reader().readByte();
            if (op == 0) {
                ChatOverlay.instance = new ChatOverlay();
                ChatOverlay.instance.title = packet.reader().readUTF();
                ChatOverlay.instance.show(GameClient.canvas);
                ChatOverlay.instance.focused = null;
                SoundManager.getInstance().onGroupOpened((byte) 1);
                // This also reinitialises the shared item list used by the other screens.
                ClientConfig.items = new ItemList();
                return;
            }
            if (op == 1) {
                ClientConfig.items.clear();
                byte size = packet.reader().readByte();
                // states holds one byte per item, at the same index as the matching object in
                // ClientConfig.items.
                byte[] states = new byte[size];
                for (short i = 0; i < size; i++) {
                    byte index = packet.reader().readByte();
                    byte cat = packet.reader().readByte();
                    short id = packet.reader().readShort();
                    int value = packet.reader().readInt();
                    GameObject obj = new GameObject(cat, id, (short) index, value);
                    ClientConfig.items.add(obj);
                    // The trailing state byte comes after the value, and the index variable is
                    // reused to hold it.
                    index = packet.reader().readByte();
                    states[i] = index;
                }
                ChatOverlay.instance.setStates(states);
                ChatOverlay.instance.refresh();
                return;
            }
            if (op != 2) {
                return;
            }
            // op is reused to hold the state to select.
            op = packet.reader().readByte();
            ChatOverlay.instance.selectState(op);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    
    /**
     * Xử lý cập nhật danh sách giao dịch
     */
    public final void handleTradeList(NetPacket packet) {
        try {
            ItemList gifts = new ItemList();
            byte action = packet.reader().readByte();
            if (action == 0) {
                byte count = packet.reader().readByte();
                for (int i = 0; i < count; i++) {
                    short itemId = packet.reader().readShort();
                    String itemName = packet.reader().readUTF();
                    // Names of 15 or more characters are cut to 12 plus "...", e.g. a 20-character
                    // name becomes 15 characters long.
                    if (itemName.length() >= 15) {
                        itemName = new StringBuffer().append(itemName.substring(0, 12)).append("...").toString();
                    }
                    short count2 = packet.reader().readShort();
                    short price = packet.reader().readShort();
                    // Command 11 carries the item id so the listener can tell which entry was
                    // picked.
                    ActionMenuEntry menuItem = new ActionMenuEntry(new StringBuffer().append(itemName).append(" ").append(GameConstants.priceLabel).append(" ").append(price).toString(), 11, itemId, this);
                    menuItem.setAmount(count2);
                    gifts.add(menuItem);
                }
                GameClient.popupMenu.open(gifts, 2, GameConstants.tradeListTitle);
                return;
            } else if (action == 4) {
                String str = packet.reader().readUTF();
                GameClient.showMessage(str);
                return;
            } else if (action == 5) {
                short itemId = packet.reader().readShort();
                String itemName = packet.reader().readUTF();
                if (itemName.length() >= 15) {
                    itemName = new StringBuffer().append(itemName.substring(0, 12)).append("...").toString();
                }
                short price = packet.reader().readShort();
                byte type = packet.reader().readByte();
                ChatManager.showConfirm(itemId, (byte) 7, new StringBuffer().append(itemName).append(" ").append(GameConstants.priceLabel).append(" ").append(price).toString() , GameConstants.tradeConfirmTitle, 5, type);
                return;
            } else if (action != 6) {
                return;
            }
            // action == 6
            byte size = packet.reader().readByte();
            for (int i = 0; i < size; i++) {
                short itemId = packet.reader().readShort();
                String itemName = packet.reader().readUTF();
                short count2 = packet.reader().readShort();
                ChatManager gift = new ChatManager(itemId);
                gift.name = itemName;
                // The price label is joined to the count with no separator, unlike the spaced
                // format used in actions 0 and 5.
                gift.detail = new StringBuffer().append(GameConstants.priceLabel).append(count2).toString();
                gift.index = i;
                gifts.add(gift);
            }
            MenuScreen.instance = new MenuScreen((byte) 15, gifts, GameConstants.tradeMenuTitle, (byte) 0);
            MenuScreen.instance.show(GameClient.canvas);
            // The menu cannot be dismissed by the player after it is shown.
            MenuScreen.instance.closable = false;
            return;
        } catch (Exception e17) {
            e17.printStackTrace();
        }
    }

    /**
     * Mở hộp thoại với danh sách vật phẩm
     */
    
    public static void handleDialogOpen(NetPacket packet) {
        try {
            DialogData dialogData = new DialogData();
            String text1 = packet.reader().readUTF();
            String text2 = packet.reader().readUTF();
            // The array length comes straight from a signed byte; a negative value throws
            // NegativeArraySizeException, which is caught below.
            ItemData[] items = new ItemData[packet.reader().readByte()];
            for (int i = 0; i < items.length; i++) {
                byte index = packet.reader().readByte();
                String itemName = packet.reader().readUTF();
                short iconId = packet.reader().readShort();
                byte count = packet.reader().readByte();
                (items[i] = new ItemData((short)i, index, itemName, 0, 0, iconId, count)).price = packet.reader().readShort();
                items[i].quality = packet.reader().readByte();
            }
            dialogData.setup((byte)0, text1, items, (byte)0, text2, (GameObject) null);
            GameClient.openDialog(dialogData);
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Same item layout as handleDialogOpen, followed by a reward record of index and category. The
     * reward item has id -1, takes text1 as its name, and opens a reward dialog.
     */
    public static void handleDialogOpenWithItem(NetPacket packet) {
        try {
            DialogData dialogData = new DialogData();
            String text1 = packet.reader().readUTF();
            String text2 = packet.reader().readUTF();
            ItemData[] items = new ItemData[packet.reader().readByte()];
            for (int i = 0; i < items.length; i++) {
                byte index = packet.reader().readByte();
                String itemName = packet.reader().readUTF();
                short count = packet.reader().readShort();
                byte rarity = packet.reader().readByte();
                (items[i] = new ItemData((short)i, index, itemName, 0, 0, count, rarity)).price = packet.reader().readShort();
                items[i].quality = packet.reader().readByte();
            }
            short rewardIndex = packet.reader().readShort();
            byte rewardCategory = packet.reader().readByte();
            GameObject rewardItem = new GameObject(rewardCategory, (short)(-1), rewardIndex);
            rewardItem.name = text1;
            dialogData.setup((byte)1, text1, items, (byte)0, text2, rewardItem);
            GameClient.openRewardDialog(dialogData);
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * Thoát khỏi ứng dụng/midlet
     */
    
    public static void exitGame() {
        GameMidlet.quit();
    }

    /**
     * Cập nhật danh sách bạn bè
     */
    public static void handleFriendList(NetPacket packet) {
        try {
            ItemList friends = new ItemList();
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                Friend f = new Friend();
                f.name = packet.reader().readUTF();
                f.level = packet.reader().readShort();
                f.points = packet.reader().readInt();
                friends.add(f);
            }
            // The old list is cleared before being replaced, so anything else still holding it
            // sees it empty.
            Arena.friends.clear();
            Arena.friends = friends;
        } catch (Exception e) {
        }
    }

    /**
     * Cập nhật thông tin người chơi
     */
    public static void handlePlayerInfo(NetPacket packet) {
        try {
            // A fresh object replaces the previous one before reading; a failed read leaves it
            // partly filled.
            GameScreen.mapLayer = new Friend();
            GameScreen.mapLayer.id = packet.reader().readShort();
            GameScreen.mapLayer.level = packet.reader().readShort();
            GameScreen.mapLayer.name = packet.reader().readUTF();
            GameScreen.mapLayer.title = packet.reader().readUTF();
            GameScreen.mapLayer.iconId = packet.reader().readShort();
            GameScreen.mapLayer.classType = packet.reader().readByte();
            GameScreen.mapLayer.state = packet.reader().readByte();
            GameScreen.mapLayer.exp = packet.reader().readInt();
        } catch (Exception e) {
        }
    }

    /**
     * Cập nhật trạng thái đối tượng (nhảy, di chuyển)
     */
    public static void handleObjectState(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor obj = Actor.find((int) id, cat);
            // A busy actor keeps its current movement, but then its three state bytes are never
            // read. This is harmless only because these bytes are the last fields of the packet.
            if (obj != null && !obj.isBusy()) {
                obj.moveState = packet.reader().readByte();
                obj.moveFrame = packet.reader().readByte();
                obj.moveDir = packet.reader().readByte();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cập nhật nhiều đối tượng cùng lúc
     */
    public static void handleObjectBatchUpdate(NetPacket packet) {
        try {
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                // Every record is read in full whether or not the actor is found, keeping later
                // records aligned; lookups always use category 0.
                Actor obj = Actor.find((int) packet.reader().readShort(), (byte) 0);
                short x = packet.reader().readShort();
                byte y = packet.reader().readByte();
                short dir = packet.reader().readShort();
                if (obj != null) {
                    obj.moveTo(x, y, dir);
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Bỏ qua dữ liệu văn bản
     */
    public static void skipText(NetPacket packet) {
        try {
            packet.reader().readUTF();
        } catch (Exception e) {
        }
    }

    /**
     * Bỏ qua dữ liệu byte
     */
    public static void skipByte(NetPacket packet) {
        try {
            packet.reader().readByte();
        } catch (Exception e) {
        }
    }

    /**
     * Op 0 builds a full list and opens a new view; op 1 updates one entry of that view and needs
     * an earlier op 0 to have created it.
     */
    public static void handleShopUpdate(NetPacket packet) {
        try {
            byte b = packet.reader().readByte();
            if (b == 0) {
                b = packet.reader().readByte();
                ItemList list = new ItemList();
                for (int index = 0; index < b; ++index) {
                    ChatManager mir = new ChatManager(packet.reader().readByte());
                    int length = packet.reader().readInt();
                    int length2 = packet.reader().readInt();
                    int length3 = packet.reader().readInt();
                    byte length4 = packet.reader().readByte();
                    String s = packet.reader().readUTF();
                    short length5 = packet.reader().readShort();
                    short length6 = packet.reader().readShort();
                    byte length7 = packet.reader().readByte();
                    byte length8 = packet.reader().readByte();
                    // The stats constructor takes the fourth byte, the text and the next three
                    // fields; the three ints are assigned afterwards, and the last byte becomes
                    // the entry state.
                    mir.stats = new ItemStats(s, length4, length5, length6, length7);
                    ItemStats mn = mir.stats;
                    mn.attack = length;
                    mn.defense = length2;
                    mn.hp = length3;
                    mir.state = length8;
                    list.add(mir);
                }
                (MapView.instance = new MapView(list)).show(GameClient.canvas);
                return;
            }
            if (b == 1) {
                // The arguments are evaluated left to right in Java, so they are read in wire
                // order: byte, short, int, int.
                MapView.instance.updateEntry(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt(), packet.reader().readInt());
            }
        }
        catch (Exception ex7) {
            ex7.printStackTrace();
        }
    }

}
