/*
 * Decodes server messages that change the player's item lists, currencies, creature HP and MP,
 * combat mode and a stored path of shorts. The bag, chest and trade handlers all pass their list
 * and a list-type code (100, 99, 110) into readItemUpdate, which reads an action byte and an
 * inventory-type byte and then calls a per-type entry reader for each entry. Every reader consumes
 * its fields in a fixed order from the message's shared reader, so each field must be read, even
 * when it is discarded, or all later fields are misaligned. Results go into static state on
 * Player, GameScreen, GameClient and ChatWindow, and most failures are caught and printed or
 * ignored, leaving whatever was already assigned.
 */
package app.game;

public final class PacketHandler extends AbstractHandler {
  public NetMessage currentPacket = null;
  public static byte mode;
  /**
   * Pixel amount subtracted from the y of the player's HP and MP change text; onItemStatChange
   * advances it by 10 per processed message and resets it past 20, so successive calls use 0, 10,
   * 20, 0 and so on.
   */
  private int popupOffset = 0;

  // action 0: refill the list, 1: add or update one item, 2: remove one item, 3: currencies and stats, 6: capacity
  private void readItemUpdate(NetMessage message, EntityList list, byte listType) {
    try {
      // Both header bytes are read before any payload; the action picks the operation and invType
      // picks which entry layout the payload uses.
      byte action = message.reader().readByte();
      byte invType = message.reader().readByte();
      (new StringBuffer("typeAction=")).append(action).append(" typeInven").append(invType).append("  typechest=").append(listType).toString();
      if (action == 0) {
        Actor.clearType(invType, list);
        // The count and the loop counters are signed bytes, so a count above 127 arrives negative
        // and no entries are read.
        byte count = message.reader().readByte();
        // Types 4 and 8 share the potion reader, 3 uses equipment entries, 5 skill entries and 7
        // character rows; any other type reads the count but no entries.
        if (invType != 4 && invType != 8) {
          if (invType == 3) {
            for (byte i = 0; i < count; i++) {
              Item item;
              // A null from an entry reader means it caught an exception, and that entry is
              // skipped rather than added.
              if ((item = readEquipmentEntry(message)) != null)
                list.add(item);
            }
          } else if (invType == 5) {
            for (byte i = 0; i < count; i++) {
              ConsumableItem consumableItem;
              if ((consumableItem = readSkillEntry(message)) != null)
                list.add(consumableItem);
            }
          } else if (invType == 7) {
            for (byte i = 0; i < count; i++) {
              DataRow dataRow;
              if ((dataRow = readCharacterEntry(message, false)) != null)
                list.add(dataRow);
            }
          }
        } else {
          for (byte i = 0; i < count; i++) {
            PotionData potionData;
            if ((potionData = readItem(message, false, invType)) != null)
              list.add(potionData);
          }
        }
      } else if (action == 1) {
        // Add-or-update uses the same type dispatch as a refill, but only one entry follows and a
        // null result ends the method before any flag or redraw is set.
        if (invType != 4 && invType != 8) {
          if (invType == 3) {
            Item item;
            if ((item = readEquipmentEntry(message)) == null)
              return;
            Actor existing;
            // Actor.find matches by type and id; a match is replaced in place at its index, so the
            // list order is kept, while a new id is appended.
            if ((existing = Actor.find(invType, item.id, list)) == null) {
              list.add(item);
            } else {
              list.set(item, list.indexOf(existing));
            }
          } else if (invType == 5) {
            ConsumableItem consumableItem;
            if ((consumableItem = readSkillEntry(message)) == null)
              return;
            Actor existing;
            if ((existing = Actor.find(invType, consumableItem.id, list)) == null) {
              list.add(consumableItem);
            } else {
              list.set(consumableItem, list.indexOf(existing));
            }
          } else if (invType == 7) {
            DataRow dataRow;
            if ((dataRow = readCharacterEntry(message, false)) == null)
              return;
            Actor existing;
            if ((existing = Actor.find(invType, dataRow.id, list)) == null) {
              list.add(dataRow);
            } else {
              list.set(dataRow, list.indexOf(existing));
            }
          }
        } else {
          PotionData potionData;
          if ((potionData = readItem(message, false, invType)) == null)
            return;
          Actor existing;
          if ((existing = Actor.find(invType, potionData.id, list)) == null) {
            list.add(potionData);
          } else {
            list.set(potionData, list.indexOf(existing));
          }
        }
        // Only this add-or-update path sets listChanged, which the check near the end of the
        // method uses to refresh the visible list.
        ActionFlags.listChanged = true;
      } else if (action == 2) {
        // Removal carries only the id, and an id not in the list changes nothing in it.
        short itemId = message.reader().readShort();
        Actor item;
        if ((item = Actor.find(invType, itemId, list)) != null) {
          // Quantity and the removed flag are set before the list drops the entry, so other code
          // still holding this object can see it is gone.
          item.quantity = 0;
          item.removed = true;
          list.remove(item);
        }
        // Only for the bag list and type 4: every row and column of the skill bars is scanned, and
        // any slot holding the removed id is emptied.
        if (listType == 100 && invType == 4)
          for (int row = 0; row < (Player.skillBars).length; row++) {
            for (int col = 0; col < (Player.skillBars[row]).length; col++) {
              InventorySlot inventorySlot;
              if ((inventorySlot = Player.skillBars[row][col]).item != null)
                if (inventorySlot.item.id == itemId)
                  inventorySlot.item = null;
            }
          }
        if (GameClient.currentScreen == GameClient.bagScreen)
          GameClient.bagMenu.refresh();
      } else if (action == 3) {
        // Wire order is gold as a long and gems as an int, then, for the bag list only, minLevel,
        // statusTab, shopTab, guildRole, statusLevel and rankOffset, then for every list tokens,
        // credits and recharge points as ints.
        long newGold = message.reader().readLong();
        int newAmount = message.reader().readInt();
        if (listType == 100) {
          boolean changed = false;
          short newMinLevel = message.reader().readShort();
          // A change shows the signed difference, for example gold 500 becoming 350 shows "-150";
          // where it appears depends on the current screen, and on other screens only the stored
          // value changes.
          if (GameScreen.player.gold != newGold) {
            String text;
            // The last argument to each addFloatingText call differs per value: 0 for gold, 1 for
            // gems, 2 for minLevel, 7 for tokens, 8 for credits, 9 for recharge points.
            if (GameScreen.player.gold > newGold) {
              text = (new StringBuffer()).append("-").append(GameScreen.player.gold - newGold).toString();
            } else {
              text = (new StringBuffer()).append("+").append(newGold - GameScreen.player.gold).toString();
            }
            if (GameClient.currentScreen == GameClient.bagScreen || GameClient.currentScreen == GameClient.chestScreen) {
              Dialog.addFloatingText(text, SkillTable.centerX - 20, SkillTable.centerY + 10, (byte)10, AbstractHandler.popupFont, 0);
            } else if (GameClient.currentScreen == GameClient.mainScreen) {
              GameScreen.addFloatingText(text, GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte)10, AbstractHandler.popupFont, 0);
            }
          }
          if (GameScreen.player.gems != newAmount) {
            String text;
            if (GameScreen.player.gems > newAmount) {
              text = (new StringBuffer()).append("-").append(GameScreen.player.gems - newAmount).toString();
            } else {
              text = (new StringBuffer()).append("+").append(newAmount - GameScreen.player.gems).toString();
            }
            if (GameClient.currentScreen == GameClient.bagScreen || GameClient.currentScreen == GameClient.chestScreen) {
              Dialog.addFloatingText(text, SkillTable.centerX - 20, SkillTable.centerY + 23, (byte)10, AbstractHandler.popupFont, 1);
            } else if (GameClient.currentScreen == GameClient.mainScreen) {
              GameScreen.addFloatingText(text, GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte)10, AbstractHandler.popupFont, 1);
              // Only on the main screen, a gem change also starts the chat window flash for 40 on
              // tab 0.
              ChatWindow.flashTimer = 40;
              ChatWindow.flashTab = 0;
            } else if (GameClient.currentScreen == EventScreen.instance) {
              EventScreen.instance.addFloatingText(text, SkillTable.centerX - 10, SkillTable.centerY + 36, (byte)10, AbstractHandler.popupFont, 1);
            }
          }
          // Only a drop in minLevel shows text, and only on the main screen; a rise is stored
          // silently.
          if (Player.minLevel > newMinLevel && GameClient.currentScreen == GameClient.mainScreen) {
            GameScreen.addFloatingText((new StringBuffer()).append("-").append(Player.minLevel - newMinLevel).toString(), GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte)10, AbstractHandler.popupFont, 2);
            ChatWindow.flashTimer = 40;
            ChatWindow.flashTab = 1;
          }
          // The new values are stored only after the comparisons above, so the differences are
          // computed against the old values.
          GameScreen.player.gold = newGold;
          GameScreen.player.gems = newAmount;
          Player.minLevel = newMinLevel;
          Player.statusTab = message.reader().readShort();
          // action is reused to hold the shopTab byte, which is compared before Player.shopTab is
          // overwritten; guildRole is read between them because it comes next on the wire.
          if ((action = message.reader().readByte()) != Player.shopTab)
            changed = true;
          Player.guildRole = (short)message.reader().readByte();
          Player.shopTab = (short)action;
          if ((action = message.reader().readByte()) != Player.statusLevel)
            changed = true;
          Player.statusLevel = (short)action;
          Player.rankOffset = (short)message.reader().readByte();
          // A changed shopTab or statusLevel starts the same 40-long flash on tab 1.
          if (changed) {
            ChatWindow.flashTimer = 40;
            ChatWindow.flashTab = 1;
          }
        }
        int newValue;
        // The token difference is shown only while the exchange screen exists and is current, but
        // the new value is stored in every case.
        if ((newValue = message.reader().readInt()) != GameScreen.player.tokens)
          if (GameClient.exchangeScreen != null && GameClient.currentScreen == GameClient.exchangeScreen) {
            String text;
            if (GameScreen.player.tokens > newValue) {
              text = (new StringBuffer()).append("-").append(GameScreen.player.tokens - newValue).toString();
            } else {
              text = (new StringBuffer()).append("+").append(newValue - GameScreen.player.tokens).toString();
            }
            Dialog.addFloatingText(text, SkillTable.centerX - 20, SkillTable.centerY + 36, (byte)10, AbstractHandler.popupFont, 7);
          }
        GameScreen.player.tokens = newValue;
        // Credit and recharge-point differences are displayed only on the recharge screen;
        // newAmount is reused below for recharge points.
        if ((newValue = message.reader().readInt()) != GameScreen.player.credits)
          if (GameClient.currentScreen == RechargeScreen.instance) {
            String text;
            if (GameScreen.player.credits > newValue) {
              text = (new StringBuffer()).append("-").append(GameScreen.player.credits - newValue).toString();
            } else {
              text = (new StringBuffer()).append("+").append(newValue - GameScreen.player.credits).toString();
            }
            RechargeScreen.addFloatingText(text, SkillTable.centerX - 10, SkillTable.centerY + 36, (byte)10, AbstractHandler.popupFont, 8);
          }
        GameScreen.player.credits = newValue;
        if ((newAmount = message.reader().readInt()) != GameScreen.player.rechargePoints)
          if (GameClient.currentScreen == RechargeScreen.instance) {
            String text;
            if (GameScreen.player.rechargePoints > newAmount) {
              text = (new StringBuffer()).append("-").append(GameScreen.player.rechargePoints - newAmount).toString();
            } else {
              text = (new StringBuffer()).append("+").append(newAmount - GameScreen.player.rechargePoints).toString();
            }
            (new StringBuffer("Add effect num diemNap ")).append(text).toString();
            Dialog.addFloatingText(text, SkillTable.centerX - 20, SkillTable.centerY + 36, (byte)10, AbstractHandler.popupFont, 9);
          }
        GameScreen.player.rechargePoints = newAmount;
      } else if (action == 6) {
        // Capacity is read only for the bag (100) or chest (99) list; for any other list type
        // nothing further is read.
        if (listType == 100) {
          Player.invCapacity = message.reader().readShort();
          // The bag grid is resized immediately, even when the bag screen is not shown.
          GameClient.bagScreen.grid.setCapacity(Player.invCapacity);
        } else if (listType == 99) {
          Player.partyLimit = message.reader().readShort();
          if (GameClient.currentScreen == GameClient.chestScreen)
            for (int i = 0; i < GameClient.chestScreen.items.size(); i++) {
              SkillTable skillTable;
              if ((skillTable = (SkillTable)GameClient.chestScreen.items.get(i)).type == 7)
                skillTable.maxValue = Player.partyLimit;
            }
        }
      }
      // Set after every action, including unknown ones that read nothing beyond the header.
      Dialog.needsRedraw = true;
      // Clears the full flag once the bag holds fewer entries than its capacity, for example 39
      // entries with capacity 40.
      if (listType == 100 && Player.isFull)
        if (Player.inventory.size() < Player.invCapacity)
          Player.isFull = false;
      // The refresh runs only on the bag or chest screen; elsewhere listChanged stays set, so a
      // later update on one of those screens performs it.
      if (ActionFlags.listChanged && (GameClient.currentScreen == GameClient.bagScreen || GameClient.currentScreen == GameClient.chestScreen)) {
        Actor.refreshList(list);
        ActionFlags.listChanged = false;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Builds one type-4 or type-8 entry from an id and quantity, copying the remaining fields from a
   * template; type 4 asks PotionData.template and type 8 looks up potionTemplates keyed by the id
   * written as a decimal string.
   */
  private static PotionData readItem(NetMessage message, boolean bound, byte type) {
    PotionData potionData = null;
    try {
      short id = message.reader().readShort();
      short quantity = message.reader().readShort();
      PotionData template = null;
      if (type == 4)
        template = PotionData.template(id);
      if (type == 8)
        template = (PotionData)Actor.potionTemplates.get((new StringBuffer()).append("").append(id).toString());
      // With no template, for example an id missing from potionTemplates, this throws, the catch
      // prints it and null is returned.
      if (template.loaded) {
        (potionData = new PotionData(type, id, template.iconId, template.name, template.grade)).setDetails(template.price, template.level, template.gender, template.category, template.duration, template.useType, template.sellable);
        potionData.quantity = quantity;
        potionData.bound = bound;
        if (type == 8)
          potionData.info = template.info;
        // An entry whose group cannot be applied is added to PotionData.ungroupedList.
        if (!potionData.applyGroup(template.groupId))
          PotionData.ungroupedList.add(potionData);
      } else {
        potionData = new PotionData(type, id, quantity, bound);
        PotionData.requestList.add(potionData);
      }
      // Ids 232 and 441 set MapFlags.hasSpecialItem; nothing here ever clears it.
      if (id == 232)
        MapFlags.hasSpecialItem = true;
      if (id == 441)
        MapFlags.hasSpecialItem = true;
      // Slots are refreshed with the new object, including a minimal one built without a loaded
      // template.
      InventorySlot.refreshSlots(potionData);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return potionData;
  }

  /**
   * Wire order is slot byte, name, kind byte, quantity short and icon short; the slot is widened
   * to short, and null is returned on failure.
   */
  private static BagItem readBagItem(NetMessage message) {
    BagItem bagItem = null;
    try {
      byte slot = message.reader().readByte();
      String name = message.reader().readUTF();
      byte kind = message.reader().readByte();
      short quantity = message.reader().readShort();
      short iconId = message.reader().readShort();
      bagItem = new BagItem((short)slot, iconId, quantity, name, kind);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return bagItem;
  }

  /**
   * Same layout as a bag entry, but the kind byte and quantity on the wire are read and discarded
   * to keep the stream aligned, and the kind argument is used instead.
   */
  private static NamedEntry readNamedEntry(NetMessage message, byte kind) {
    NamedEntry namedEntry = null;
    try {
      byte slot = message.reader().readByte();
      String name = message.reader().readUTF();
      message.reader().readByte();
      short iconId = message.reader().readShort();
      message.reader().readShort();
      namedEntry = new NamedEntry((short)slot, iconId, name, kind);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return namedEntry;
  }

  /**
   * Materials come as a byte count followed by that many shorts; a count above 127 is negative,
   * the array creation throws, and null is returned.
   */
  private static CharacterEntry readRecipeEntry(NetMessage message) {
    CharacterEntry characterEntry = null;
    try {
      byte id = message.reader().readByte();
      String name = message.reader().readUTF();
      String description = message.reader().readUTF();
      short iconId = message.reader().readShort();
      short[] materials = new short[message.reader().readByte()];
      for (int i = 0; i < materials.length; i++)
        materials[i] = message.reader().readShort();
      characterEntry = new CharacterEntry((short)id, iconId, name, description, materials);
      characterEntry.bound = true;
      characterEntry.setInfo(characterEntry.info);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return characterEntry;
  }

  /**
   * Only id and quantity are on the wire; name, subtype, icon, price, level and grade come from
   * dataRowTemplates keyed by the id as a decimal string, and a missing template makes this return
   * null.
   */
  private static DataRow readCharacterEntry(NetMessage message, boolean bound) {
    DataRow dataRow = null;
    try {
      byte id = message.reader().readByte();
      short quantity = message.reader().readShort();
      DataRow template = (DataRow)Actor.dataRowTemplates.get((new StringBuffer()).append("").append(id).toString());
      (dataRow = new DataRow((byte)7, id, template.name, template.subType, (byte)template.iconId, quantity, template.price, template.level, template.grade)).bound = bound;
      dataRow.setInfo(template.info);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return dataRow;
  }

  /**
   * Reads one equipment entry in a fixed field order: header fields, base attributes, extra
   * attributes, refine level, then sockets as a byte count and shorts.
   */
  private static Item readEquipmentEntry(NetMessage message) {
    Item item = null;
    try {
      short id = message.reader().readShort();
      String name = message.reader().readUTF();
      byte level = message.reader().readByte();
      byte category = message.reader().readByte();
      short iconId = message.reader().readShort();
      short price = message.reader().readShort();
      byte slotType = message.reader().readByte();
      byte gender = message.reader().readByte();
      byte grade = message.reader().readByte();
      byte lockState = message.reader().readByte();
      byte upgradeLevel = message.reader().readByte();
      int expireTime = message.reader().readInt();
      short durability = message.reader().readShort();
      byte maxSockets = message.reader().readByte();
      byte element = message.reader().readByte();
      byte baseCount = message.reader().readByte();
      Attribute[] baseAttributes = new Attribute[baseCount];
      byte i;
      for (i = 0; i < baseCount; i++) {
        byte type = message.reader().readByte();
        short value = message.reader().readShort();
        baseAttributes[i] = new Attribute(type, value);
        baseAttributes[i].color = Effect.defaultAttributeColor;
      }
      byte extraCount = message.reader().readByte();
      // The combined array holds copies of the base attributes first and the extras after them,
      // for example 2 base and 3 extra give 5 entries with the extras at indexes 2 to 4;
      // setAttributes receives baseCount to tell them apart.
      Attribute[] attributes = new Attribute[baseCount + extraCount];
      for (i = 0; i < baseCount; i++)
        attributes[i] = new Attribute(baseAttributes[i].type, baseAttributes[i].value, baseAttributes[i].color);
      for (i = 0; i < extraCount; i++) {
        byte type = message.reader().readByte();
        short value = message.reader().readShort();
        attributes[i + baseCount] = new Attribute(type, value);
        // extra attributes take the color of their definition, 4 when it has none
        if (Actor.attributeDefs[type].color != 0) {
          attributes[i + baseCount].color = Actor.attributeDefs[type].color;
        } else {
          attributes[i + baseCount].color = 4;
        }
      }
      byte refineLevel = message.reader().readByte();
      byte socketCount;
      short[] sockets = new short[socketCount = message.reader().readByte()];
      for (i = 0; i < socketCount; i++)
        sockets[i] = message.reader().readShort();
      item = new Item((byte)3, id, iconId, name, grade);
      item.setStats(price, level, gender, expireTime, category, slotType, refineLevel, sockets, durability, maxSockets, element);
      item.baseId = id;
      item.lockState = lockState;
      // Lock state 1 overrides the grade read from the wire, setting it to 1 after construction.
      if (item.lockState == 1)
        item.grade = 1;
      item.upgradeLevel = upgradeLevel;
      item.setAttributes(attributes, baseCount);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return item;
  }

  /**
   * Only id, name and quantity are on the wire; the type is fixed to 5 and the info text is the
   * shared Strings.consumableInfo. Failures are ignored without printing and return null.
   */
  private static ConsumableItem readSkillEntry(NetMessage message) {
    ConsumableItem consumableItem = null;
    try {
      short id = message.reader().readShort();
      String name = message.reader().readUTF();
      short quantity = message.reader().readShort();
      consumableItem = new ConsumableItem((byte)5, id, name);
      consumableItem.quantity = quantity;
      consumableItem.setInfo(Strings.consumableInfo);
    } catch (Exception exception) {}
    return consumableItem;
  }

  /**
   * The bag list uses code 100, which enables the bag-only currency block, skill-bar cleanup and
   * full-flag check in readItemUpdate.
   */
  public final void onBagUpdate(NetMessage message) {
    readItemUpdate(message, Player.inventory, (byte)100);
  }

  /**
   * The chest list uses code 99, which makes a capacity update set the party limit instead of the
   * bag capacity.
   */
  public final void onChestUpdate(NetMessage message) {
    readItemUpdate(message, Player.chest, (byte)99);
    (new StringBuffer("update_Chest size vec = ")).append(Player.chest.size()).toString();
  }

  /**
   * The clan list uses code 110, for which the currency action reads no bag-only block and the
   * capacity action reads nothing.
   */
  private void onTradeUpdate(NetMessage message) { readItemUpdate(message, Player.clanInventory, (byte)110); }

  /**
   * Sets the quantity of a type-4 inventory entry; if the id is not found the method returns
   * before reading the quantity.
   */
  public static void onItemRemove(NetMessage message) {
    try {
      short itemId = message.reader().readShort();
      Actor actor;
      if ((actor = Actor.find((byte)4, itemId, Player.inventory)) == null)
        return;
      short quantity = message.reader().readShort();
      actor.quantity = quantity;
      // Entries with useType 1 or 2 refresh their chat window display on every quantity change,
      // before the zero check.
      if (actor.useType == 1 || actor.useType == 2)
        ChatWindow.refreshItem(actor);
      // Only a quantity of zero or less continues, clearing the player's selected and last-used
      // item, removing the entry, clearing the full flag when space opens, and emptying skill-bar
      // slots with this id.
      if (quantity > 0)
        return;
      GameScreen.player.selectedItem = null;
      GameScreen.player.lastUsedItem = null;
      Player.inventory.remove(actor);
      if (Player.isFull)
        if (Player.inventory.size() < Player.invCapacity)
          Player.isFull = false;
      for (int row = 0; row < (Player.skillBars).length; row++) {
        for (int col = 0; col < (Player.skillBars[row]).length; col++) {
          InventorySlot inventorySlot;
          if ((inventorySlot = Player.skillBars[row][col]).item != null)
            if (inventorySlot.item.id == itemId)
              inventorySlot.item = null;
        }
      }
      if (GameClient.currentScreen != GameClient.bagScreen)
        return;
      GameClient.bagMenu.refresh();
    } catch (Exception exception) {}
  }

  /**
   * Wire order is actor id, kind, max HP, HP and an HP change, then, except for kind 1, max MP, MP
   * and an MP change; an unknown or removed creature returns before anything else is read or
   * popupOffset advances.
   */
  public final void onItemStatChange(NetMessage message) {
    try {
      short actorId = message.reader().readShort();
      byte kind = message.reader().readByte();
      Creature creature;
      if ((creature = Creature.find(actorId, kind)) == null || creature.isRemoved())
        return;
      creature.maxHp = message.reader().readInt();
      int hp = message.reader().readInt();
      int change;
      // A nonzero change gets an explicit "+" when positive, for example 25 shows "+25" and -25
      // shows "-25", and only the local player gets the text.
      if ((change = message.reader().readInt()) != 0) {
        String text = (new StringBuffer()).append("").append(change).toString();
        if (change > 0)
          text = (new StringBuffer()).append("+").append(change).toString();
        if (creature == GameScreen.player)
          GameScreen.addDamageText(text, creature.x - 12, creature.y - creature.height / 4 * 3 - this.popupOffset, (byte)3);
      }
      creature.hp = hp;
      // A creature in state 4 that receives positive HP is revived.
      if (creature.state == 4 && creature.hp > 0)
        creature.revive();
      if (kind == 0)
        for (int i = 0; i < Player.partyList.size(); i++) {
          ListEntry listEntry;
          if ((listEntry = (ListEntry)Player.partyList.get(i)).playerId == actorId && kind == 0)
            listEntry.updateHp(hp, creature.maxHp, creature.level);
        }
      if (kind != 1) {
        creature.maxMp = message.reader().readInt();
        int mp = message.reader().readInt();
        if ((change = message.reader().readInt()) != 0) {
          String text = (new StringBuffer()).append("").append(change).toString();
          if (change > 0)
            text = (new StringBuffer()).append("+").append(change).toString();
          if (creature == GameScreen.player)
            GameScreen.addDamageText(text, creature.x + 12, creature.y - creature.height / 4 * 3 - this.popupOffset, (byte)4);
        }
        creature.mp = mp;
      }
      // staggers consecutive floating numbers so they do not overlap
      this.popupOffset += 10;
      if (this.popupOffset <= 20)
        return;
      this.popupOffset = 0;
    } catch (Exception exception) {}
  }

  /**
   * Wire order is actor id, mode, rank and flag, then a skipped short, a title id and a title
   * level; the creature is looked up as kind 0, and a missing or removed one ends the method
   * before the title fields are read.
   */
  public static void onItemEquipChange(NetMessage message) {
    try {
      short actorId = message.reader().readShort();
      byte newMode = message.reader().readByte();
      byte rank = message.reader().readByte();
      byte flag = message.reader().readByte();
      Creature creature;
      if ((creature = Creature.find(actorId, (byte)0)) == null || creature.isRemoved())
        return;
      byte oldMode = creature.combatMode;
      creature.combatMode = newMode;
      creature.combatRank = rank;
      creature.combatFlag = flag;
      if (creature == GameScreen.player) {
        // The label is set to the on text and replaced by the off text when the mode is 0, so
        // every nonzero mode shows as on.
        GameClient.mainScreen.modeButton.label = Strings.modeOnLabel;
        if (newMode == 0)
          GameClient.mainScreen.modeButton.label = Strings.modeOffLabel;
        if (GameConfig.soundMode == 1)
          SoundManager.getInstance().play(newMode, (byte)1);
        // A chat message is shown only when the mode crosses between 0 and nonzero, not when it
        // changes between two nonzero values.
        if (oldMode == 0 && newMode != 0) {
          ChatWindow.showMessage(Strings.modeOnMessage, ChatLog.systemTab);
        } else if (oldMode != 0 && newMode == 0) {
          ChatWindow.showMessage(Strings.modeOffMessage, ChatLog.systemTab);
        }
      }
      message.reader().readShort();
      // newMode is reused here to hold the title id.
      newMode = message.reader().readByte();
      creature.titleId = newMode;
      byte titleLevel = message.reader().readByte();
      creature.titleLevel = titleLevel;
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Replaces Player.pendingPath with a byte count of shorts; a count of 0 stores an empty array,
   * while a negative count throws before the assignment, leaving the old array, and the exception
   * is ignored.
   */
  public static void onSlotCountUpdate(NetMessage message) {
    try {
      byte count;
      Player.pendingPath = new short[count = message.reader().readByte()];
      for (byte i = 0; i < count; i++)
        Player.pendingPath[i] = message.reader().readShort();
    } catch (Exception exception) {}
  }
}
