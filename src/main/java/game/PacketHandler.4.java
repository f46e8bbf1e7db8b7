/*
 * Decodes server messages that change the player's item lists, counters, HP/MP and battle state,
 * and writes the results into static state on Player, GameScreen and the screens. updateBag,
 * updateChest and updateStorage all go through handleUpdate with a different list and store code
 * (100, 99, 110). handleUpdate reads an action byte and a slot type, then hands each record to a
 * read* helper that takes that record's fields from the packet in a fixed order. Because every
 * helper reads in sequence from the same stream, each field order must match the sender exactly.
 * Counter handlers compare each incoming value with the stored one to show a +/- float text, and
 * only then overwrite it.
 */
package game;

public final class PacketHandler extends PacketHandler2 {

    public Message packet = null;
    public static byte currentMode;
    /**
     * Vertical offset subtracted from the HP/MP number texts in updateHpMp. Each call draws at the
     * current value and then adds 10, wrapping once it passes 20, so successive updates draw at 0,
     * 10, 20, 0, and so on.
     */
    private int floatOffset = 0;

    /**
     * Applies one list-update message to list, with storeType marking which store it is and gating
     * the store-only side effects. Action 0 rebuilds the list, 1 adds or replaces one record, 2
     * removes one by id, 3 refreshes counters and 6 sets capacity. Any other action reads nothing
     * more. An exception, such as a short packet, is printed and swallowed, and the rest of the
     * method, including the refresh flags at its end, is skipped.
     */
    private void handleUpdate(Message packet, ElementList list, byte storeType) {
        try {
            // Action and slot type are always the first two bytes of a list update.
            byte action = packet.data().readByte();
            byte slotType = packet.data().readByte();
            new StringBuffer("typeAction=").append(action).append(" typeInven").append(slotType).append("  typechest=").append(storeType).toString();
            int r;
            int i;
            if (action == 0) {
                // Item.prepare is called with the slot type and list before the count is read. The
                // loops below append only records that decode to non-null, so a record that
                // returns null is left out and the loop goes on.
                Item.prepare(slotType, list);
                // The count is a signed byte, so at most 127 records fit, and a negative value
                // makes every loop below run zero times.
                byte itemCount = packet.data().readByte();
                // Slot types 4 and 8 share the readItemStack layout, and the slot type is passed
                // on so it picks the right template table.
                if (slotType == 4 || slotType == 8) {
                    for (i = 0; i < itemCount; i++) {
                        ItemInfo info;
                        if ((info = readItemStack(packet, false, slotType)) != null) {
                            list.addElement(info);
                        }
                    }
                } else if (slotType == 3) {
                    for (i = 0; i < itemCount; i++) {
                        ItemStat stat;
                        if ((stat = readEquipment(packet)) != null) {
                            list.addElement(stat);
                        }
                    }
                } else if (slotType == 5) {
                    for (i = 0; i < itemCount; i++) {
                        ConsumableItem consumable;
                        if ((consumable = readConsumable(packet)) != null) {
                            list.addElement(consumable);
                        }
                    }
                } else if (slotType == 7) {
                    for (i = 0; i < itemCount; i++) {
                        DataEntry entry;
                        if ((entry = readSkillItem(packet, false)) != null) {
                            list.addElement(entry);
                        }
                    }
                }
            } else if (action == 1) {
                Item existing;
                if (slotType == 4 || slotType == 8) {
                    ItemInfo info;
                    if ((info = readItemStack(packet, false, slotType)) == null) {
                        return;
                    }
                    existing = Item.find(slotType, info.id, list);
                    if (existing == null) {
                        list.addElement(info);
                    } else {
                        list.setElementAt(info, list.indexOf(existing));
                    }
                } else if (slotType == 3) {
                    Item item;
                    if ((item = readEquipment(packet)) == null) {
                        return;
                    }
                    existing = Item.find(slotType, item.id, list);
                    if (existing == null) {
                        list.addElement(item);
                    } else {
                        list.setElementAt(item, list.indexOf(existing));
                    }
                } else if (slotType == 5) {
                    Item item;
                    if ((item = readConsumable(packet)) == null) {
                        return;
                    }
                    existing = Item.find(slotType, item.id, list);
                    if (existing == null) {
                        list.addElement(item);
                    } else {
                        list.setElementAt(item, list.indexOf(existing));
                    }
                } else if (slotType == 7) {
                    Item item;
                    if ((item = readSkillItem(packet, false)) == null) {
                        return;
                    }
                    existing = Item.find(slotType, item.id, list);
                    if (existing == null) {
                        list.addElement(item);
                    } else {
                        list.setElementAt(item, list.indexOf(existing));
                    }
                }
                // Read at the end of this method, which re-sorts the list only while the inventory
                // or chest screen is showing. Otherwise the flag stays set for a later call.
                ActionFlags.listChanged = true;
            } else if (action == 2) {
                // Removal carries only a short id. A found item is given quantity 0 and marked
                // removed before it leaves the list, so any other holder of the same object sees
                // it as gone.
                short id = packet.data().readShort();
                Item item;
                if ((item = Item.find(slotType, id, list)) != null) {
                    item.quantity = 0;
                    item.removed = true;
                    list.removeElement(item);
                }
                // Only for the bag with slot type 4: every cell of Player.slotGrid holding an item
                // with this id is cleared. This runs even when the id was not found in the list.
                if (storeType == 100 && slotType == 4) {
                    for (int row = 0; row < Player.slotGrid.length; ++row) {
                        for (int col = 0; col < Player.slotGrid[row].length; ++col) {
                            WorldCell cell;
                            if ((cell = Player.slotGrid[row][col]).item != null && cell.item.id == id) {
                                cell.item = null;
                            }
                        }
                    }
                }
                if (GameClient.currentScreen == GameClient.inventoryScreen) {
                    GameClient.inventoryPanel.refresh();
                }
            } else if (action == 3) {
                // Exp and skill points are read for every store but stored only for the bag (100).
                // For store codes 99 and 110 they are read only to move past them.
                long exp = packet.data().readLong();
                int skillPoint = packet.data().readInt();
                if (storeType == 100) {
                    boolean floatExp = false;
                    // The bag-only block reads gold, goldMax, energy, energyMax, spirit and
                    // spiritMax in that order. It must stay in this place or the three int
                    // counters after it are misread.
                    short gold = packet.data().readShort();
                    String floatTxt;
                    // The difference is shown before the stored value is overwritten. For example,
                    // stored exp 500 and incoming 450 gives the text -50. The text goes to the
                    // player's head on the game screen, to the Window anchor on the inventory or
                    // chest screen, and nowhere on any other screen.
                    if (GameScreen.player.exp != exp) {
                        if (GameScreen.player.exp > exp) {
                            floatTxt = new StringBuffer().append("-").append(GameScreen.player.exp - exp).toString();
                        } else {
                            floatTxt = new StringBuffer().append("+").append(exp - GameScreen.player.exp).toString();
                        }

                        if (GameClient.currentScreen != GameClient.inventoryScreen && GameClient.currentScreen != GameClient.chestScreen) {
                            if (GameClient.currentScreen == GameClient.gameScreen) {
                                GameScreen.addFloatText(floatTxt, GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte) 10, PacketHandler2.floatTextFont, 0);
                            }
                        } else {
                            Window.addFloatText(floatTxt, Locale.anchorX - 20, Locale.anchorY + 10, (byte) 10, PacketHandler2.floatTextFont, 0);
                        }
                    }

                    // Skill points follow the same pattern with style 1, set 13 px lower at the
                    // Window anchor. On the game screen a change also starts flash type 0 with
                    // timer 40, and the upgrade screen gets its own float text.
                    if (GameScreen.player.skillPoint != skillPoint) {
                        if (GameScreen.player.skillPoint > skillPoint) {
                            floatTxt = new StringBuffer().append("-").append(GameScreen.player.skillPoint - skillPoint).toString();
                        } else {
                            floatTxt = new StringBuffer().append("+").append(skillPoint - GameScreen.player.skillPoint).toString();
                        }

                        if (GameClient.currentScreen != GameClient.inventoryScreen && GameClient.currentScreen != GameClient.chestScreen) {
                            if (GameClient.currentScreen == GameClient.gameScreen) {
                                GameScreen.addFloatText(floatTxt, GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte) 10, PacketHandler2.floatTextFont, 1);
                                Settings.flashTimer = 40;
                                Settings.flashType = 0;
                            } else if (GameClient.currentScreen == UpgradeScreen.instance) {
                                UpgradeScreen.instance.addFloatText(floatTxt, Locale.anchorX - 10, Locale.anchorY + 36, (byte) 10, PacketHandler2.floatTextFont, 1);
                            }
                        } else {
                            Window.addFloatText(floatTxt, Locale.anchorX - 20, Locale.anchorY + 23, (byte) 10, PacketHandler2.floatTextFont, 1);
                        }
                    }

                    // Gold gives a float text and a type 1 flash only when it drops and only on
                    // the game screen. A rise is stored silently.
                    if (Player.gold > gold && GameClient.currentScreen == GameClient.gameScreen) {
                        GameScreen.addFloatText(new StringBuffer().append("-").append(Player.gold - gold).toString(), GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte) 10, PacketHandler2.floatTextFont, 2);
                        Settings.flashTimer = 40;
                        Settings.flashType = 1;
                    }

                    GameScreen.player.exp = exp;
                    GameScreen.player.skillPoint = skillPoint;
                    Player.gold = gold;
                    // Gold and goldMax are shorts, so both are limited to -32768..32767.
                    Player.goldMax = packet.data().readShort();
                    // Energy is held in r until energyMax has been read, and it is compared with
                    // the old Player.energy before being assigned.
                    r = packet.data().readByte();
                    if (r != Player.energy) {
                        floatExp = true;
                    }

                    Player.energyMax = (short) packet.data().readByte();
                    Player.energy = (short) r;
                    i = packet.data().readByte();
                    if (i != Player.spirit) {
                        floatExp = true;
                    }

                    Player.spirit = (short) i;
                    Player.spiritMax = (short) packet.data().readByte();
                    // Any change in energy or spirit starts the same type 1 flash with timer 40 as
                    // a gold loss, but shows no text.
                    if (floatExp) {
                        Settings.flashTimer = 40;
                        Settings.flashType = 1;
                    }
                }
                // r is reused for the three int counters that every store sends. Each one is
                // compared for a float text only while its own screen is current, and is then
                // stored whatever the screen.
                r = packet.data().readInt();
                String floatTxt;
                if (r != GameScreen.player.eventPoints && GameClient.eventScreen != null && GameClient.currentScreen == GameClient.eventScreen) {
                    if (GameScreen.player.eventPoints > r) {
                        floatTxt = new StringBuffer().append("-").append(GameScreen.player.eventPoints - r).toString();
                    } else {
                        floatTxt = new StringBuffer().append("+").append(r - GameScreen.player.eventPoints).toString();
                    }

                    Window.addFloatText(floatTxt, Locale.anchorX - 20, Locale.anchorY + 36, (byte) 10, PacketHandler2.floatTextFont, 7);
                }

                GameScreen.player.eventPoints = r;
                r = packet.data().readInt();
                // Craft points draw through CraftScreen with style 8, while recharge points below,
                // though also checked against the craft screen, draw through Window with style 9.
                if (r != GameScreen.player.craftPoints && GameClient.currentScreen == CraftScreen.instance) {
                    if (GameScreen.player.craftPoints > r) {
                        floatTxt = new StringBuffer().append("-").append(GameScreen.player.craftPoints - r).toString();
                    } else {
                        floatTxt = new StringBuffer().append("+").append(r - GameScreen.player.craftPoints).toString();
                    }

                    CraftScreen.addFloatText(floatTxt, Locale.anchorX - 10, Locale.anchorY + 36, (byte) 10, PacketHandler2.floatTextFont, 8);
                }

                GameScreen.player.craftPoints = r;
                r = packet.data().readInt();
                if (r != GameScreen.player.rechargePoints && GameClient.currentScreen == CraftScreen.instance) {
                    if (GameScreen.player.rechargePoints > r) {
                        floatTxt = new StringBuffer().append("-").append(GameScreen.player.rechargePoints - r).toString();
                    } else {
                        floatTxt = new StringBuffer().append("+").append(r - GameScreen.player.rechargePoints).toString();
                    }

                    new StringBuffer("Add effect num diemNap ").append(floatTxt).toString();
                    Window.addFloatText(floatTxt, Locale.anchorX - 20, Locale.anchorY + 36, (byte) 10, PacketHandler2.floatTextFont, 9);
                }

                GameScreen.player.rechargePoints = r;
            } else if (action == 6) {
                // Bag capacity also resizes the inventory slot view. Chest capacity patches every
                // chest-screen entry of kind 7, but only while that screen is showing. For store
                // code 110 nothing is read.
                if (storeType == 100) {
                    Player.bagCapacity = packet.data().readShort();
                    GameClient.inventoryScreen.slotView.setCapacity(Player.bagCapacity);
                } else if (storeType == 99) {
                    Player.chestCapacity = packet.data().readShort();
                    if (GameClient.currentScreen == GameClient.chestScreen) {
                        for (r = 0; r < GameClient.chestScreen.entries.size(); ++r) {
                            Locale record;
                            if ((record = (Locale) GameClient.chestScreen.entries.elementAt(r)).kind == 7) {
                                record.value = Player.chestCapacity;
                            }
                        }
                    }
                }
            }

            // Reached after every action except the early returns in action 1 and an exception.
            Window.needsRefresh = true;
            // Clears the bag-full flag once there is room again, e.g. 30 items with capacity 32
            // after a removal or a capacity raise.
            if (storeType == 100 && Player.bagFull && Player.bag.size() < Player.bagCapacity) {
                Player.bagFull = false;
            }

            // Re-sorts the list and consumes the flag set by action 1, only while the inventory or
            // chest screen is current.
            if (ActionFlags.listChanged && (GameClient.currentScreen == GameClient.inventoryScreen || GameClient.currentScreen == GameClient.chestScreen)) {
                Item.arrange(list);
                ActionFlags.listChanged = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads id and count, then looks up the template in ItemInfo's table for type 4 or in
     * Item.specialTemplates for type 8, and copies its fields when it is loaded. An unloaded
     * template gives a bare item queued on ItemInfo.pendingTemplates. An icon that fails to load
     * queues the item on pendingImages. The result goes to WorldCell.attachItem either way.
     * Returns null if anything throws.
     */
    private static ItemInfo readItemStack(Message packet, boolean isStack, byte itemType) {
        ItemInfo item = null;
        try {
            short itemId = packet.data().readShort();
            short count = packet.data().readShort();
            ItemInfo tem = null;
            if (itemType == 4) {
                tem = ItemInfo.getTemplate(itemId);
            }
            if (itemType == 8) {
                // Special templates are keyed by the id's decimal string, e.g. id 12 looks up
                // "12".
                tem = (ItemInfo) Item.specialTemplates.get((new StringBuffer()).append("").append(itemId).toString());
            }
            item = null;
            if (tem.loaded) {
                item = new ItemInfo(itemType, itemId, tem.category, tem.name, tem.stackLimit);
                item.setDetails(tem.price, tem.sellPrice, tem.requiredLevel, tem.requiredClass, tem.requiredGender, tem.useType, tem.expireTime);
                item.quantity = count;
                item.isStack = isStack;
                // Only type 8 items copy the template description here.
                if (itemType == 8) {
                    item.description = tem.description;
                }

                if (!item.loadImage(tem.iconId)) {
                    ItemInfo.pendingImages.addElement(item);
                }
            } else {
                // template not known yet: keep the item and queue it for the template request
                item = new ItemInfo(itemType, itemId, count, isStack);
                ItemInfo.pendingTemplates.addElement(item);
            }

            // Ids 232 and 441 both set MapFlags.specialItemReceived whenever they arrive, whatever
            // the count or list.
            if (itemId == 232) {
                MapFlags.specialItemReceived = true;
            }

            if (itemId == 441) {
                MapFlags.specialItemReceived = true;
            }

            WorldCell.attachItem(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Reads type byte, name, level byte, state short and player index short, in that order, into a
     * BagItem. Returns null if a read fails.
     */
    private static BagItem readQuest(Message packet) {
        BagItem item = null;
        try {
            byte type = packet.data().readByte();
            String name = packet.data().readUTF();
            byte level = packet.data().readByte();
            short state = packet.data().readShort();
            short playerIndex = packet.data().readShort();
            item = new BagItem((short) type, playerIndex, state, name, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Same wire layout as readQuest, but the level byte and trailing short are read and dropped to
     * stay in line with the stream. The caller's param is stored in their place.
     */
    private static NamedEntry readMapObject(Message packet, byte param) {
        NamedEntry item = null;
        try {
            byte type = packet.data().readByte();
            String name = packet.data().readUTF();
            packet.data().readByte();
            short state = packet.data().readShort();
            packet.data().readShort();
            item = new NamedEntry((short) type, state, name, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Reads type, name, description, a reward short and a byte-counted list of short ids. The
     * result is always marked as a stack, and its own description is passed back through
     * setDescription.
     */
    private static SkinItem readQuestItem(Message packet) {
        SkinItem item = null;
        try {
            byte type = packet.data().readByte();
            String name = packet.data().readUTF();
            String description = packet.data().readUTF();
            short reward = packet.data().readShort();
            short[] itemIds = new short[packet.data().readByte()];
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = packet.data().readShort();
            }
            item = new SkinItem((short) type, reward, name, description, itemIds);
            item.isStack = true;
            item.setDescription(item.description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * The id byte keys Item.skillTemplates by its decimal string. Name, info, category, prices and
     * stack limit come from the template, and only the level comes from the packet. A lookup that
     * gives null throws inside the try, so null is returned and handleUpdate leaves the record
     * out.
     */
    private static DataEntry readSkillItem(Message packet, boolean isStack) {
        DataEntry skillItem = null;
        try {
            byte id = packet.data().readByte();
            short level = packet.data().readShort();
            Item skillTemplate = (DataEntry) Item.skillTemplates.get((new StringBuffer()).append("").append(id).toString());
            skillItem = new DataEntry((byte) 7, id, skillTemplate.name, skillTemplate.info, (byte) skillTemplate.category, level, skillTemplate.price, skillTemplate.sellPrice, skillTemplate.stackLimit);
            skillItem.isStack = isStack;
            skillItem.setDescription(skillTemplate.description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skillItem;
    }

    /**
     * Reads one equipment record field by field, and the statement order below is the wire order.
     * Options come in two byte-counted groups: innate ones coloured EffectType.innate, and added
     * ones coloured from Item.optionTypes or 4 by default. They are merged into one array with
     * innate first, and the innate count is passed to setOptions.
     */
    private static ItemStat readEquipment(Message packet) {
        ItemStat equipItem = null;
        try {
            short templateId = packet.data().readShort();
            String name = packet.data().readUTF();
            byte type = packet.data().readByte();
            byte rarity = packet.data().readByte();
            short itemIcon = packet.data().readShort();
            short item = packet.data().readShort();
            byte quality = packet.data().readByte();
            byte ans = packet.data().readByte();
            byte os = packet.data().readByte();
            byte level = packet.data().readByte();
            byte ot = packet.data().readByte();
            int price = packet.data().readInt();
            short satiety = packet.data().readShort();
            byte rating = packet.data().readByte();
            byte lock = packet.data().readByte();
            // Each option is a stat id byte and an amount short. The group size is a byte, so a
            // negative count throws and the item is dropped.
            ItemEntry[] innate = new ItemEntry[packet.data().readByte()];
            byte i;
            for (i = 0; i < innate.length; ++i) {
                byte statId = packet.data().readByte();
                short amount = packet.data().readShort();
                innate[i] = new ItemEntry(statId, amount);
                innate[i].color = EffectType.innate;
            }

            byte at = packet.data().readByte();
            // innate options first, then the added ones
            ItemEntry[] ita = new ItemEntry[innate.length + at];
            // Innate entries are copied into new objects in the merged array rather than shared.
            for (i = 0; i < innate.length; ++i) {
                ita[i] = new ItemEntry(innate[i].statId, innate[i].value, innate[i].color);
            }

            // Added entries follow the innate ones, e.g. 2 innate and 3 added fill indexes 0-1
            // then 2-4. statId indexes Item.optionTypes directly, so an id outside its bounds
            // throws and the whole item returns null.
            for (i = 0; i < at; ++i) {
                byte statId = packet.data().readByte();
                short amount = packet.data().readShort();
                ita[i + innate.length] = new ItemEntry(statId, amount);
                if (Item.optionTypes[statId].color != 0) {
                    ita[i + innate.length].color = Item.optionTypes[statId].color;
                } else {
                    ita[i + innate.length].color = 4;
                }
            }

            // A class id byte, then a byte-counted list of short class entries, both passed to
            // setInfo.
            byte clid = packet.data().readByte();
            short[] icls = new short[packet.data().readByte()];
            for (i = 0; i < icls.length; ++i) {
                icls[i] = packet.data().readShort();
            }

            equipItem = new ItemStat((byte) 3, templateId, itemIcon, name, os);
            equipItem.setInfo(item, type, ans, price, rarity, quality, clid, icls, satiety, rating, lock);
            equipItem.templateId = templateId;
            // The byte read as level is stored as bindType, and a value of 1 forces a stack limit
            // of 1.
            equipItem.bindType = level;
            if (equipItem.bindType == 1) {
                equipItem.stackLimit = 1;
            }

            // The byte read as ot becomes the upgrade level.
            equipItem.upgradeLevel = ot;
            equipItem.setOptions(ita, innate.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return equipItem;
    }

    /**
     * Reads id, name and quantity, and always uses Strings.consumableDescription. A failure
     * returns null without printing anything, unlike the other readers.
     */
    private static ConsumableItem readConsumable(Message packet) {
        ConsumableItem consumable = null;
        try {
            short id = packet.data().readShort();
            String name = packet.data().readUTF();
            short quantity = packet.data().readShort();
            consumable = new ConsumableItem((byte) 5, id, name);
            consumable.quantity = quantity;
            consumable.setDescription(Strings.consumableDescription);
        } catch (Exception e) {
        }
        return consumable;
    }

    /**
     * Store code 100 enables the bag-only parts of handleUpdate: grid clearing, the stat block,
     * bag capacity and the bag-full check.
     */
    public final void updateBag(Message packet) {
        handleUpdate(packet, Player.bag, (byte) 100);
    }

    /**
     * Store code 99 enables the chest capacity branch only.
     */
    public final void updateChest(Message packet) {
        handleUpdate(packet, Player.chest, (byte) 99);
        new StringBuffer("update_Chest size vec = ").append(Player.chest.size()).toString();
    }

    /**
     * Store code 110 matches none of the store-specific branches, so only the list actions and the
     * three shared counters apply.
     */
    private void updateStorage(Message packet) {
        handleUpdate(packet, Player.storage, (byte) 110);
    }

    /**
     * Sets the quantity of the slot type 4 bag item with this id. An unknown id returns before the
     * quantity is read. Use types 1 and 2 refresh their shortcut first, even when they reach zero.
     * A quantity of zero or less removes the item, clears the player's selection and every grid
     * cell holding that id, and refreshes the inventory panel if it is showing.
     */
    public static void updateItemQuantity(Message packet) {
        try {
            short id = packet.data().readShort();
            Item item;
            if ((item = Item.find((byte) 4, id, Player.bag)) == null) {
                return;
            }
            short quantity = packet.data().readShort();
            item.quantity = quantity;
            if (item.useType == 1 || item.useType == 2) {
                Settings.refreshShortcut(item);
            }
            if (quantity > 0) {
                return;
            }

            GameScreen.player.selectedItem = null;
            GameScreen.player.selectedSlot = null;
            Player.bag.removeElement(item);
            if (Player.bagFull && Player.bag.size() < Player.bagCapacity) {
                Player.bagFull = false;
            }

            for (int row = 0; row < Player.slotGrid.length; ++row) {
                for (int col = 0; col < Player.slotGrid[row].length; ++col) {
                    WorldCell cell;
                    if ((cell = Player.slotGrid[row][col]).item != null && cell.item.id == id) {
                        cell.item = null;
                    }
                }
            }
            if (GameClient.currentScreen != GameClient.inventoryScreen) {
                return;
            }

            GameClient.inventoryPanel.refresh();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads character id and mode, then maxHp, hp and an HP delta. For any mode but 1, a block of
     * maxMp, mp and MP delta follows. An unknown or removed character returns before the HP block,
     * leaving the rest unread. Deltas are drawn only for the local player: HP at x-12 with style
     * 3, MP at x+12 with style 4, e.g. 25 shows +25 and -25 shows -25.
     */
    public final void updateHpMp(Message packet) {
        try {
            short id = packet.data().readShort();
            byte mode = packet.data().readByte();
            Character character;
            if ((character = Character.find((int) id, mode)) == null || character.isRemoved()) {
                return;
            }
            character.maxHp = packet.data().readInt();
            int hp = packet.data().readInt();
            int hpChange;
            // A zero delta draws nothing. A negative one already carries its minus sign from the
            // decimal conversion.
            if ((hpChange = packet.data().readInt()) != 0) {
                String txt = new StringBuffer().append("").append(hpChange).toString();
                if (hpChange > 0) {
                    txt = new StringBuffer().append("+").append(hpChange).toString();
                }

                if (character == GameScreen.player) {
                    GameScreen.addNumberText(txt, character.x - 12, character.y - character.height / 4 * 3 - floatOffset, (byte) 3);
                }
            }
            // hp is assigned before the revive check, so the check sees the new value. State 4
            // with positive hp triggers revive.
            character.hp = hp;
            if (character.state == 4 && character.hp > 0) {
                character.revive();
            }
            // Party entries are matched by charId only for mode 0 and get the new hp, maxHp and
            // level.
            if (mode == 0) {
                for (int i = 0; i < Player.partyMembers.size(); ++i) {
                    PlayerEntry entry;
                    if ((entry = (PlayerEntry) Player.partyMembers.elementAt(i)).charId == id && mode == 0) {
                        entry.updateHp(hp, character.maxHp, character.level);
                    }
                }
            }
            if (mode != 1) {
                character.maxMp = packet.data().readInt();
                int mp = packet.data().readInt();
                if ((hpChange = packet.data().readInt()) != 0) {
                    String txt = new StringBuffer().append("").append(hpChange).toString();
                    if (hpChange > 0) {
                        txt = new StringBuffer().append("+").append(hpChange).toString();
                    }

                    if (character == GameScreen.player) {
                        GameScreen.addNumberText(txt, character.x + 12, character.y - character.height / 4 * 3 - floatOffset, (byte) 4);
                    }
                }
                character.mp = mp;
            }
            // stagger consecutive float texts vertically
            floatOffset += 10;
            // Returns while the offset is still 20 or less, and resets it to 0 on the call that
            // takes it to 30.
            if (floatOffset <= 20) {
                return;
            }
            floatOffset = 0;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Finds the character with mode 0 whatever mode byte arrives, since that byte is the new
     * battle mode here. For the local player it sets the status label and posts an on or off
     * message from the previous and new mode. A skipped short, then aura type and aura level, are
     * read only when the character is found.
     */
    public static void updateBattleState(Message packet) {
        try {
            short id = packet.data().readShort();
            byte mode = packet.data().readByte();
            byte side = packet.data().readByte();
            byte rank = packet.data().readByte();
            Character character;
            if ((character = Character.find((int) id, (byte) 0)) != null && !character.isRemoved()) {
                byte previousMode = character.battleMode;
                character.battleMode = mode;
                character.battleSide = side;
                character.battleRank = rank;
                if (character == GameScreen.player) {
                    GameClient.gameScreen.statusLabel.text = Strings.stateOnLabel;
                    if (mode == 0) {
                        GameClient.gameScreen.statusLabel.text = Strings.stateOffLabel;
                    }
                    // With uiMode 1 the HUD is also told about the new mode.
                    if (GameConfig.uiMode == 1) {
                        Hud.getInstance().notifyState(mode, (byte) 1);
                    }
                    if (previousMode == 0 && mode != 0) {
                        Settings.showMessage(Strings.stateOnMessage, MessageColor.notice);
                    } else if (previousMode != 0 && mode == 0) {
                        Settings.showMessage(Strings.stateOffMessage, MessageColor.notice);
                    }
                }

                // This short is read and dropped only to reach the two aura bytes.
                packet.data().readShort();
                mode = packet.data().readByte();
                character.auraType = mode;
                mode = packet.data().readByte();
                character.auraLevel = mode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces Player.itemIds with a new array of count shorts. A negative count throws before the
     * assignment, which keeps the old array. A read failure part way leaves the new array with
     * zeros after the last good entry.
     */
    public static void updateItemIds(Message packet) {
        try {
            byte count = packet.data().readByte();
            Player.itemIds = new short[count];
            for (int i = 0; i < count; ++i) {
                Player.itemIds[i] = packet.data().readShort();
            }
        } catch (Exception e) {
        }
    }

}
