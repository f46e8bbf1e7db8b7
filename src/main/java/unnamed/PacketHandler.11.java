package unnamed;

import com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends BaseScreen {
    public static boolean active;
    // vertical offset for floating numbers, so consecutive ones don't overlap
    private int count = 0;
    public static Widget[] widgets;
    public static byte version;
    public static int changelist;

    public final void handleStagePacket(NetPacket packet) {
        try {
            byte command;
            command = packet.stream().readByte();
            if (command == 2) {
                int y = ScreenSize.height - (Display.menuHeight + 130) / 2;
                if (y < 0) {
                    y = 0;
                }
                GameClient.popup = new FloatingText(y, (byte) 0);
                ItemList items = new ItemList();
                MenuItem inventory = new MenuItem(GameConstants.labelItems, (ItemList) null, GameClient.popup, (byte) 0);
                items.add(inventory);
                GameClient.popup.setList(items);
                MenuItem equip = new MenuItem(GameConstants.labelEquip, (ItemList) null, GameClient.popup, (byte) 1);
                items.add(equip);

                MenuItem skill = new MenuItem(GameConstants.labelSkills, (ItemList) null, GameClient.popup, (byte) 2);
                items.add(skill);
                MenuItem quest = new MenuItem(GameConstants.labelQuest, (ItemList) null, GameClient.popup, (byte) 5);
                items.add(quest);

                MenuItem shop = new MenuItem(GameConstants.labelShop, (ItemList) null, GameClient.popup, (byte) 6);
                items.add(shop);

                MenuItem close = new MenuItem(GameConstants.labelClose, (ItemList) null, GameClient.popup, (byte) 3);
                items.add(close);
                GameClient.effect = new Effect(GameConstants.title, GameState.inventory, (byte) 5, y);
                GameClient.effect.show();
                items.add(GameClient.effect);
                GameClient.popup.selectedIndex = 0;
                GameClient.popup.open(GameClient.screen);
                GameClient.popup.layout();
            } else if (command == 3) {
                if (GameClient.popup == null)
                    return;
                command = packet.stream().readByte();
                short count = packet.stream().readShort();
                ItemList list = new ItemList();
                for (int i = 0; i < count; i++) {
                    EquipItem2 item = readEquipItem(packet);
                    item.price = packet.stream().readInt();
                    item.setValue(packet.stream().readInt());
                    item.priceType = packet.stream().readByte();
                    list.add(item);
                }
                GameClient.popup.setItems(command, list);
            } else if (command == 8) {
                byte len = packet.stream().readByte();
                byte[] arr = new byte[len];
                for (int i = 0; i < len; i++) {
                    arr[i] = 0;
                }
                Compressor comp = new Compressor();
                comp.setData(arr, (byte) 1);
                GameClient.applyCompressor(comp);
            } else if (command == 9) {
                if (GameClient.popup == null)
                    return;
                command = packet.stream().readByte();
                short count = packet.stream().readShort();
                ItemList list = new ItemList();
                for (int i = 0; i < count; i++) {
                    GameObject obj;
                    byte type = packet.stream().readByte();
                    if (type == 3) {
                        obj = readEquipItem(packet);
                    } else {
                        obj = readListedItem(packet, type);
                    }
                    obj.price = packet.stream().readInt();
                    obj.setValue(packet.stream().readInt());
                    obj.priceType = packet.stream().readByte();
                    list.add(obj);
                }
                GameClient.popup.setItems(command, list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static GameObject readListedItem(NetPacket packet, byte cat) {
        try {
            short guid = packet.stream().readShort();
            short itemId = packet.stream().readShort();
            short level = packet.stream().readShort();
            GameObject obj = null;
            if (cat == 4) {
                GameItem genericItem = GameItem.find(itemId);
                obj = new GameObject(cat, genericItem.icon, itemId);
                obj.guid = guid;
                obj.level = level;
                obj.stat = genericItem.stat;
                obj.baseStat = genericItem.stat;
                if (genericItem.hasImage) {
                    if (!obj.contains(genericItem.imageName)) {
                        GameItem.pool.add(obj);
                    }
                } else {
                    obj.setFrames(genericItem.frames);
                }
            } else if (cat == 7) {
                Doodad template = (Doodad) GameObject.templates.get(itemId + "");
                obj = new GameObject(cat, template.icon, itemId);
                obj.guid = guid;
                obj.level = level;
                obj.stat = template.stat;
                obj.baseStat = template.stat;
                obj.setFrames(template.frames);
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    public final void handleMapPacket(NetPacket packet) {
        try {
            byte command;
            command = packet.stream().readByte();
            if (command == 20) {
                try {
                    String name = packet.stream().readUTF();
                    byte amount = packet.stream().readByte();
                    GameObject[] slots = new GameObject[amount + 1];
                    for (int i = 0; i < amount; i++) {
                        short id = packet.stream().readShort();
                        short quantity = packet.stream().readShort();
                        byte cat = packet.stream().readByte();
                        short icon = packet.stream().readShort();
                        GameObject entry = new GameObject(cat, icon, id);
                        entry.quantity = quantity;
                        slots[i] = entry;
                        GameObject old = GameObject.find(cat, id, GameState.inventory);
                        if (old != null) {
                            entry.level = old.level;
                        }
                    }
                    int result1 = packet.stream().readInt();
                    short result2 = packet.stream().readShort();
                    int result3 = packet.stream().readInt();
                    short resultId = packet.stream().readShort();
                    short resultLevel = packet.stream().readShort();
                    byte resultCat = packet.stream().readByte();
                    short resultIcon = packet.stream().readShort();
                    byte result6 = packet.stream().readByte();
                    GameObject result = new GameObject(resultCat, resultIcon, resultId);
                    result.level = resultLevel;
                    slots[slots.length - 1] = result;
                    EquipSlots.current = new EquipSlots((byte) 20, amount);
                    EquipSlots.configure(result6, result1, result2, result3);
                    EquipSlots.current.setItems(slots);
                    EquipSlots.current.title = name;
                    EquipSlots.current.open(GameClient.screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (command == 21) {
                byte result = packet.stream().readByte();
                String message = packet.stream().readUTF();
                EquipSlots.current.message = message;
                if (result == 1) {
                    EquipSlots.current.state = 1;
                } else {
                    EquipSlots.current.state = 2;
                }
            } else if (command == 13) {
                Dialog2.instance = new Dialog2((byte) 8, -1);
                Dialog2.instance.open(GameClient.screen);
            } else if (command == 14) {
                byte index = packet.stream().readByte();
                short guid = packet.stream().readShort();
                byte cat = packet.stream().readByte();
                short level = packet.stream().readShort();
                GameObject old = GameObject.find(cat, guid, GameState.inventory);
                if (old != null) {
                    byte flag = old.grade;
                    if (cat != 3) {
                        flag = 5;
                    }
                    GameObject entry = new GameObject(cat, old.icon, old.id, level, flag, old.label);
                    EquipSlots.slots[index] = entry;
                }
            } else if (command == 15) {
                for (int i = 0; i < EquipSlots.slots.length; i++) {
                    EquipSlots.slots[i] = null;
                }
            } else if (command == 16) {
                GameClient.showMessage(packet.stream().readUTF());
            } else if (command == 17) {
                byte result = packet.stream().readByte();
                String message = packet.stream().readUTF();
                Dialog2.instance.message = message;
                if (result == 1) {
                    Dialog2.instance.state = 1;
                } else {
                    Dialog2.instance.state = 3;
                }
            } else if (command == 19) {
                byte result = packet.stream().readByte();
                Dialog2.instance.mode = result;
            } else if (command == 8) {
                Quest.instance = new Quest();
                Quest.instance.init();
                Quest.instance.open(GameClient.screen);
            } else if (command == 9) {
                byte index = packet.stream().readByte();
                short guid = packet.stream().readShort();
                byte cat = packet.stream().readByte();
                short level = packet.stream().readShort();
                if (cat == 104) {
                    ChoiceSlot sk = ChoiceSlot.byId(guid);
                    GameObject entry = new GameObject(cat, sk.iconId, sk.iconFrame, level, (byte) 0, sk.label);
                    EquipSlots.slots[index] = entry;
                } else {
                    GameObject old = GameObject.find(cat, guid, GameState.inventory);
                    if (old != null) {
                        byte flag = old.grade;
                        if (cat != 3) {
                            flag = 5;
                        }
                        GameObject entry = new GameObject(cat, old.icon, old.id, level, flag, old.label);
                        EquipSlots.slots[index] = entry;
                    }
                }
            } else if (command == 10) {
                for (int i = 0; i < EquipSlots.slots.length; i++) {
                    EquipSlots.slots[i] = null;
                }
            } else if (command == 11) {
                GameClient.showMessage(packet.stream().readUTF());
            } else if (command == 12) {
                byte result = packet.stream().readByte();
                String message = packet.stream().readUTF();
                Quest.instance.message = message;
                if (result == 1) {
                    Quest.instance.state = 1;
                } else {
                    Quest.instance.state = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleDialogPacket(NetPacket packet) {
        try {
            byte command;
            command = packet.stream().readByte();
            new StringBuffer(" cmdEvent action = ").append(command).toString();
            if (command == 2) {
                if (GameClient.summon == null) {
                    GameClient.summon = new Summon();
                    GameClient.summon.init();
                }
                byte len = packet.stream().readByte();
                byte[] arr = new byte[len];
                for (int i = 0; i < len; i++) {
                    arr[i] = packet.stream().readByte();
                }
                GameClient.summon.load(arr);
            } else if (command == 3) {
                if (GameClient.summon == null) {
                    GameClient.summon = new Summon();
                }
                GameClient.summon.init();
                GameClient.bindView(GameClient.summon);
            } else if (command == 1) {
                GameClient.reset();
            }
        } catch (Exception e) {
        }
    }

    public static void handleTilePacket(NetPacket packet) {
        try {
            byte mapw = packet.stream().readByte();
            byte command;
            command = packet.stream().readByte();
            if (command == 2) {
                if (GameClient.tileMap == null) {
                    GameClient.tileMap = new TileMap(mapw);
                    GameClient.tileMap.setTiles((short[][]) null);
                }
                byte len = packet.stream().readByte();
                short[] keys = new short[len];
                byte[] values = new byte[len];
                for (int i = 0; i < len; i++) {
                    keys[i] = packet.stream().readShort();
                    values[i] = packet.stream().readByte();
                }
                GameClient.tileMap.setTileData(keys, values);
            } else if (command == 3) {
                if (GameClient.tileMap == null) {
                    GameClient.tileMap = new TileMap(mapw);
                }
                short mapSize = packet.stream().readShort();
                short[][] tiles = new short[mapSize][];
                for (int i = 0; i < mapSize; i++) {
                    short l = packet.stream().readShort();
                    tiles[i] = new short[l];
                    for (int j = 0; j < l; j++) {
                        tiles[i][j] = packet.stream().readShort();
                    }
                }
                GameClient.tileMap.setTiles(tiles);
                GameClient.bindView(GameClient.tileMap);
            } else if (command == 1) {
                GameClient.reset();
            }
        } catch (Exception e) {
        }
    }

    public static void handleCharacterState(NetPacket packet) {
        try {
            short id = packet.stream().readShort();
            byte cat = packet.stream().readByte();
            Actor character = Actor.find(id, cat);
            character.cooldown = packet.stream().readShort();
            character.state = packet.stream().readByte();
            character.lastUpdate = System.currentTimeMillis();
            new StringBuffer("id ").append(id).append(" cat ").append(cat).append(" time ").append(character.cooldown).append(" state").append(character.state).toString();
        } catch (Exception ex) {
        }
    }

    public static void handleDataPacket(NetPacket packet) {
        try {
            byte command;
            command = packet.stream().readByte();
            byte[] buf = new byte[packet.stream().available()];
            packet.stream().read(buf);
            ByteArrayInputStream bis = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bis);
            if (command == 4) {
                GameItem.load(dis, (byte) 4);
                GameItem.reset();
            } else if (command == 1) {
                ModuleLoader.load(dis);
            } else if (command == 98) {
                Combat.load(dis);
                changelist = 30;
                Combat.count--;
            } else if (command == 97) {
                Inventory.load(dis);
            } else if (command == 96) {
                byte mode = dis.readByte();
                String message = dis.readUTF();
                GameObject.messages.add(mode + "", message);
                EquipItem2.refresh();
            }
        } catch (Exception e) {
        }
    }

    public static void handleServerNotice(NetPacket packet) {
        try {
            GameClient.chatTarget = packet.stream().readUTF();
            MapView.instance().refresh();
        } catch (Exception e) {
        }
    }

    public static void handleRankPacket(NetPacket packet) {
        try {
            byte command = packet.stream().readByte();
            GameState.questFlag = packet.stream().readShort();
            if (command == 0) {
                GameState.maxLevelAttributes.reset();
                ItemList list = new ItemList();
                byte count = packet.stream().readByte();
                for (int i = 0; i < count; i++) {
                    ShopEntry entry = new ShopEntry(packet.stream().readShort(), packet.stream().readUTF(), packet.stream().readShort(), packet.stream().readShort());
                    list.add(entry);
                }
                GameState.maxLevelAttributes = list;
            } else if (command == 1) {
                short entryId = packet.stream().readShort();
                if (GameState.maxLevelAttributes != null) {
                    for (int i = 0; i < GameState.maxLevelAttributes.size(); i++) {
                        ShopEntry entry = (ShopEntry) GameState.maxLevelAttributes.get(i);
                        if (entry.id == entryId) {
                            entry.stock = packet.stream().readShort();
                        }
                    }
                }
            } else if (command == 2) {
                MenuManager.instance().reset();
                MenuManager.instance().open(GameClient.screen);
            }
        } catch (Exception e) {
        }
    }

    public static void handleCounterPacket(NetPacket packet) {
        try {
            byte type = packet.stream().readByte();
            if (type == 4) {
                GameScreen.instance.serverTime = packet.stream().readInt();
                return;
            }
            if (Achievement.instance == null)
                Achievement.instance = new Achievement();
            if (type == 5) {
                int mapId = packet.stream().readInt();
                Achievement.instance.unlock(mapId);
                return;
            }
            Achievement.instance.unlock(type);
        } catch (Exception e) {
        }
    }

    public static void handleItemInfoPacket(NetPacket packet) {
        try {
            byte action;
            action = packet.stream().readByte();
            if (action == 0) {
                byte idx = packet.stream().readByte();
                short templateId = packet.stream().readShort();
                short itemId = packet.stream().readShort();
                byte slot = packet.stream().readByte();
                String imgPath = packet.stream().readUTF();
                short iconId = packet.stream().readShort();
                short iconFrame = packet.stream().readShort();
                short t = packet.stream().readShort();
                EquipItem2 info = new EquipItem2(slot, templateId, itemId, imgPath, iconFrame, iconId, t);
                GameState.equipped[idx] = info;
            }
            if (action == 1) {
                byte idx = packet.stream().readByte();
                GameState.equipped[idx] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshHud() {
        GameClient.chatBox.setMode(1);
        GameClient.chatBox.setFilter(GameClient.activeChannel);
    }

    public static void handleSettingPacket(NetPacket packet) {
        try {
            byte packetType;
            packetType = packet.stream().readByte();
            if (packetType == 0) {
                packetType = packet.stream().readByte();
                for (int i = 0; i < packetType; i++) {
                    if (i < Arena.grid.length) {
                        Arena.grid[i][1] = packet.stream().readByte();
                    }
                }
            } else if (packetType == 1) {
                packetType = packet.stream().readByte();
                for (int j = 0; j < packetType; j++) {
                    short entityId = packet.stream().readShort();
                    byte effType = packet.stream().readByte();
                    Actor target = Actor.find(entityId, (byte) 1);
                    if (target != null) {
                        target.lightLevel = effType;
                    }
                }
            } else if (packetType == 2) {
                packetType = packet.stream().readByte();
                byte msgType = packet.stream().readByte();
                String msg = packet.stream().readUTF();
                Message info = new Message(new StringBuffer()
                        .append(msg)
                        .append(": ").append(GameConstants.channelNames[packetType])
                        .toString(), msgType);
                Arena.chat.insert(info, 0);
            } else if (packetType == 3) {
                Arena.boundLeft = packet.stream().readShort();
                Arena.boundTop = packet.stream().readShort();
                Arena.boundRight = packet.stream().readShort();
                Arena.boundBottom = packet.stream().readShort();

            } else if (packetType == 4) {
                Arena.mode = packet.stream().readByte();
            }
        } catch (Exception e) {
        }
    }

    public static void handleStreamPacket(NetPacket packet) {
        try {
            if (PlayerState.enabled) {
                if (GameClient.connected && GameScreen.packetQueue.size() > 20) {
                    GameScreen.packetQueue.removeAt(1);
                }
                GameScreen.packetQueue.add(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetPhase() {
        GameState.phase = 6;
    }

    public static void handleItemTextPacket(NetPacket packet) {
        try {
            short id = packet.stream().readShort();
            byte cat = packet.stream().readByte();
            byte msgIdx = packet.stream().readByte();
            Actor target = Actor.find(id, cat);
            if (target != null && msgIdx >= 0 && msgIdx < GameConstants.messageTexts.length) {
                String t = GameMidlet.getText(GameConstants.messageTexts[msgIdx]);
                target.text = t;
                if (target.flags != 0)
                    return;
                GameClient.chatBox.addMessage(GameConstants.chatChannel, "", new StringBuffer().append(target.name).append(": ").append(t).toString(), (byte) 1, false);
            }
        } catch (Exception e) {
        }
    }

    public static void handleKeyValuePacket(NetPacket packet) {
        try {
            short keyId = packet.stream().readShort();
            String key1 = packet.stream().readUTF();
            GameItem.texts.put("" + keyId, key1);
            GameItem.applyText(keyId, key1);
        } catch (Exception e) {
        }
    }

    public static void handleCharacterFlags(NetPacket packet) {
        try {
            short guid = packet.stream().readShort();
            Actor entity = Actor.find(guid, (byte) 0);
            if (entity == null)
                return;
            entity.statusType = packet.stream().readByte();
            entity.statusValue = packet.stream().readShort();
            entity.statusTime = packet.stream().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleDamageNumbers(NetPacket packet) {
        try {
            short id = packet.stream().readShort();
            byte cat = packet.stream().readByte();
            Actor target = Actor.find(id, cat);
            if (target != null && !target.isRemoved()) {
                byte style = packet.stream().readByte();
                target.fullHp = packet.stream().readInt();
                int hp = packet.stream().readInt();
                int hpChange = packet.stream().readInt();
                if (hpChange != 0) {
                    String text = new StringBuffer().append("").append(hpChange).toString();
                    if (hpChange > 0) {
                        text = new StringBuffer().append("+").append(hpChange).toString();
                    }

                    target.damageShown = hp;
                    if (style == 1) {
                        GameScreen.addNumber(hpChange, 0, target.x, target.y - target.height, (byte) 20);
                    } else {
                        GameScreen.addNumber(text, target.x - 12, target.y - target.height / 4 * 3 - count, (byte) 3);
                    }
                }

                if (target.kind == 4 && target.damageShown > 0) {
                    target.clearDamage();
                }

                for (int i = 0; i < GameState.partyList.size(); ++i) {
                    Buff member = (Buff) GameState.partyList.get(i);
                    if (member.targetId == id && cat == 0) {
                        member.addDamage(hp, target.fullHp, target.level);
                        break;
                    }
                }

                if (cat != 1) {
                    target.healAmount = packet.stream().readInt();
                    int mp = packet.stream().readInt();
                    int mpChange = packet.stream().readInt();
                    if (mpChange != 0) {
                        String text = new StringBuffer().append("").append(mpChange).toString();
                        if (mpChange > 0) {
                            text = new StringBuffer().append("+").append(mpChange).toString();
                        }
                        target.healPercent = mp;
                        GameScreen.addNumber(text, target.x + 12, target.y - target.height / 4 * 3 - count, (byte) 4);
                    }
                }

                count += 10;
                if (count > 20) {
                    count = 0;
                }
            }
        } catch (Exception e) {
        }
    }
}
