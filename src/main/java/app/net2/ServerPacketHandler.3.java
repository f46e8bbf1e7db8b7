/*
 * Decodes server messages into client state and windows: shop item lists, server-driven menus,
 * quest lists, NPC status popups, the contact list, per-actor chat text and chat-channel lines.
 * Each public handler reads fields in the exact order the server wrote them, so a branch that
 * reads one field too many or too few shifts every later read. Handlers write into shared statics
 * on Player, GameClient and ScreenManager, then open or refresh the matching window. The three
 * private quest readers are shared by onInventoryUpdate. Each handler catches its own exceptions,
 * so a malformed message can leave state partly applied.
 */
package app.net2;

import app.net2.com.silvershield.onepiece.GameMidlet;

public final class ServerPacketHandler extends BaseHandler {

  public NetMessage currentPacket = null;

  /**
   * Reads a header of shop type byte, shop name, item type byte and entry count short. The item
   * type picks the per-entry decoder, and the shop type then picks the window layout. Priced
   * entries are labelled with the main currency when price is positive, otherwise with the
   * alternate currency when altPrice is positive. Entries with neither are labelled only in
   * branches that define a state label.
   */
  public final void onShopItemList(NetMessage m) {
    try {
      byte shopType = m.reader().readByte();
      String shopName = m.reader().readUTF();
      byte itemType = m.reader().readByte();
      short size = m.reader().readShort();

      new StringBuffer("nhan shop day typeShop=").append(shopType).append(" nameshop=").append(shopName).append(" typeitem=").append(itemType).append("  size=").append(size).toString();

      var items = new ItemList();

      // Item types 4 and 8 pass the item type on to readItem. Entries it returns as null are
      // dropped. An entry with no positive price keeps no label.
      if ((itemType == 4) || (itemType == 8)) {
        for (var i = 0; i < size; i++) {
          GemSocket item;
          if ((item = readItem(m, true, itemType)) != null) {
            if (item.price > 0) {
              item.setLabel(Strings.priceLabel + " " + item.price + " " + Strings.currencyMain, (byte) 5);
            } else if (item.altPrice > 0) {
              item.setLabel(Strings.priceLabel + " " + item.altPrice + " " + Strings.currencyAlt, (byte) 5);
            }

            items.add(item);
          }
        }
      } else if (itemType == (byte) 3) {
        ItemSlot item;
        for (var i = 0; i < size; i++) {
          // The money type and price are read after every craft entry, even when the entry is
          // null, so later entries stay aligned. For example, a price of 500 with money type 1
          // gives the label priceLabel, 500, then currencyAlt, because only money type 0 selects
          // the main currency.
          item = readCraftItem(m);
          byte moneyType = m.reader().readByte();
          var itemPrice = m.reader().readInt();
          if (item != null) {
            item.price = itemPrice;
            item.setLabel((Strings.priceLabel + " " + item.price + " " + (
              moneyType == (byte) 0 ? Strings.currencyMain : Strings.currencyAlt)), (byte) 5);
            items.add(item);
          }
        }
      } else if (itemType == (byte) 7) {
        ItemSlot box;
        for (var i = 0; i < size; i++) {
          if ((box = readEquip(m, true)) != null) {
            if (box.price > 0) {
              box.setLabel((Strings.priceLabel + " " + box.price + " " + Strings.currencyMain), (byte) 5);
            } else {
              box.setLabel((Strings.priceLabel + " " + box.altPrice + " " + Strings.currencyAlt), (byte) 5);
            }

            items.add(box);
          }
        }
      } else if (itemType == 102) {
        ItemSlot itemSlot;
        for (var i = 0; i < size; i++) {
          (itemSlot = readMerchantEntry(m)).price = m.reader().readInt();
          itemSlot.altPrice = m.reader().readShort();
          if (itemSlot != null) {
            if (itemSlot.price > 0) {
              itemSlot.setLabel((Strings.priceLabel + " " + itemSlot.price + " " + Strings.currencyMain), (byte) 5);
            } else if (itemSlot.altPrice > 0) {
              itemSlot.setLabel((Strings.priceLabel + " " + itemSlot.altPrice + " " + Strings.currencyAlt), (byte) 5);
            } else {
              // entries matching the equipped item of their slot are marked as active
              var canRepair = false;
              // For a free entry, only index x equal to slotIndex can match. For example,
              // slotIndex 2 is marked active when equippedIds[2] equals equipId. A slotIndex
              // outside the array, or a null array, leaves canRepair false and gives the default
              // label.
              if (ScreenManager.localPlayer.equippedIds != null) {
                for (var x = 0; x < ScreenManager.localPlayer.equippedIds.length; x++) {
                  if ((x == itemSlot.slotIndex) && (itemSlot.equipId == ScreenManager.localPlayer.equippedIds[x])) {
                    itemSlot.setLabel(Strings.labelActive, (byte) 4);
                    itemSlot.actionType = 1;
                    canRepair = true;
                  }
                }
              }

              if (!canRepair) {
                itemSlot.setLabel(Strings.labelDefault, (byte) 1);
                itemSlot.actionType = 1;
              }
            }

            items.add(itemSlot);
          }
        }

        // Only this branch refreshes the UI controller after its entries are built.
        UiController.getInstance().refresh();
      } else if ((itemType == 103) || (itemType == 108)) {
        ItemSlot item;
        for (var i = 0; i < size; i++) {
          // The id counted as active is activeItemId for type 103 and activeAltItemId for type
          // 108. It is re-read on every entry.
          var itemNew = ScreenManager.localPlayer.activeItemId;
          if (itemType == 108) {
            itemNew = ScreenManager.localPlayer.activeAltItemId;
          }

          // Entries with template id 772 show Strings.specialItemText in place of their own text.
          if ((item = readItemEntryFor(m, itemType)).templateId == 772) {
            item.hasCustomText = true;
            item.setText(Strings.specialItemText);
          }

          item.price = m.reader().readInt();
          item.altPrice = m.reader().readShort();
          if (item != null) {
            if (item.price > 0) {
              item.setLabel((Strings.priceLabel + " " + item.price + " " + Strings.currencyMain), (byte) 5);
            } else if (item.altPrice > 0) {
              item.setLabel((Strings.priceLabel + " " + item.altPrice + " " + Strings.currencyAlt), (byte) 5);
            } else if (item.templateId == itemNew) {
              item.setLabel(Strings.labelActive, (byte) 4);
              item.actionType = 4;
            } else {
              item.setLabel(Strings.labelDefault, (byte) 1);
              item.actionType = 1;
            }

            items.add(item);
          }
        }
      } else if (itemType == (byte) 105) {
        ItemSlot itemSlot;
        for (var i = 0; i < size; i++) {
          (itemSlot = readSkillEntry(m)).price = m.reader().readInt();
          itemSlot.altPrice = m.reader().readShort();
          itemSlot.level = m.reader().readByte();
          if (itemSlot != null) {
            if (itemSlot.price > 0) {
              itemSlot.setLabel((Strings.priceLabel + " " + itemSlot.price + " " + Strings.currencyMain), (byte) 5);
            } else if (itemSlot.altPrice > 0) {
              itemSlot.setLabel((Strings.priceLabel + " " + itemSlot.altPrice + " " + Strings.currencyAlt), (byte) 5);
            } else if (itemSlot.price == -2) {
              itemSlot.setLabel(Strings.labelUnavailable, (byte) 5);
            } else if (itemSlot.price == -1) {
              itemSlot.setLabel(Strings.labelLearn, (byte) 6);
              itemSlot.actionType = 6;
            } else if ((itemSlot.entryId != Player.lastItemId) || (shopType == (byte) 114)) {
              itemSlot.setLabel(Strings.labelDefault, (byte) 1);
              itemSlot.actionType = 1;
            } else {
              itemSlot.setLabel(Strings.labelActive, (byte) 4);
              itemSlot.actionType = 4;
            }

            items.add(itemSlot);
          }
        }
      } else if (itemType == (byte) 11) {
        // Type 11 entries are decoded inline as short id, byte category, name, short template id
        // and a text string. They always show that text and carry no price label.
        for (var i = 0; i < size; i++) {
          var itemRenderer = new ItemSlot();
          itemRenderer.entryId = m.reader().readShort();
          itemRenderer.category = m.reader().readByte();
          itemRenderer.name = m.reader().readUTF();
          itemRenderer.templateId = (m.reader().readShort());
          var strRenderer = m.reader().readUTF();
          itemRenderer.hasCustomText = true;
          itemRenderer.setText(strRenderer);
          items.add(itemRenderer);
        }
      } else if (itemType == (byte) 107) {
        GemSocket ftd;
        // Type 107 entries are built from five wire fields. A price label is applied only if the
        // GemSocket constructor leaves a positive price or altPrice.
        for (var i = 0; i < size; i++) {
          var typeOfM = m.reader().readShort();
          var indexId = m.reader().readShort();
          var itemName = m.reader().readUTF();
          var nameOfM = m.reader().readUTF();
          var amount = m.reader().readShort();
          if ((ftd = new GemSocket(
            typeOfM,
            indexId,
            itemName,
            nameOfM,
            amount
          )).price > 0) {
            ftd.setLabel((Strings.priceLabel + " " + ftd.price + " " + Strings.currencyMain), (byte) 5);
          } else if (ftd.altPrice > 0) {
            ftd.setLabel((Strings.priceLabel + " " + ftd.altPrice + " " + Strings.currencyAlt), (byte) 5);
          }

          items.add(ftd);
        }
      }

      Dialog shop = null;
      // Each shop message replaces the trade panel. Its children are an optional bag first, then
      // either the party window or the shop window.
      GameClient.tradePanel = new ChatPanel(ActorListener.shared, (byte) 0);
      var actors = new ItemList();
      // Shop type 110 puts a clan bag built from Player.clanInventoryList first. Otherwise the
      // player inventory goes first, unless the item type is 107, which adds no bag.
      if (shopType == (byte) 110) {
        GameClient.tradePanel.alternateLayout = true;
        GameClient.clanBag = new Bag(
          Strings.clanBagTitle, Player.clanInventoryList, (byte) 4, ActorListener.shared);
        GameClient.clanBag.refresh();
        actors.add(GameClient.clanBag);
      } else if (itemType != 107) {
        actors.add(GameClient.inventoryBag);
      } else {
        GameClient.tradePanel.alternateLayout = true;
      }

      // Shop type 99 shows a PartyWindow over Player.serviceList, so the items decoded above are
      // not displayed. The static PartyWindow actions are rebound to this new window each time,
      // using action ids 4, 11, 7, 9 and 13, plus 10 for close.
      if (shopType == (byte) 99) {
        GameClient.inventoryBag.setMode((byte) 2);
        var partyWindow = new PartyWindow(shopName, Player.serviceList, ActorListener.shared);
        new ActionRequest(Strings.menuOpen, 2, partyWindow);
        PartyWindow.selectAction = new ActionRequest(Strings.menuSelect, 4, partyWindow);
        PartyWindow.selectAltAction = new ActionRequest(Strings.menuSelect, 11, partyWindow);
        PartyWindow.detailAction = new ActionRequest(Strings.menuDetail, 7, partyWindow);
        PartyWindow.infoAction = new ActionRequest(Strings.menuInfo, 9, partyWindow);
        partyWindow.closeAction = new ActionRequest(Strings.menuClose, 10, partyWindow);
        PartyWindow.extraAction = new ActionRequest(Strings.menuExtra, 13, partyWindow);
        actors.add(partyWindow);
      } else {
        GameClient.inventoryBag.setMode((byte) 1);
        shop = new ShopWindow(shopName, items, shopType, ActorListener.shared);
        actors.add(shop);
      }

      GameClient.tradePanel.setContents(actors);
      // index of the child that gets the focus
      if (itemType != 107) {
        GameClient.tradePanel.focusIndex = 1;
      } else {
        GameClient.tradePanel.focusIndex = 0;
      }

      GameClient.tradePanel.setOwner(GameClient.mainScreen);
      // Panel mode 0 is paired with the party window and mode 1 with the shop window.
      if (shopType == 99) {
        GameClient.tradePanel.mode = (0);
      } else {
        GameClient.tradePanel.mode = (1);
      }

      GameClient.tradePanel.open();
      // Shop type 101 also shows the shop window once the panel is open.
      if ((shopType == (byte) 101) && (shop != null)) {
        shop.show();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads a header of command byte, actor id short, visibility byte, title and entry count byte.
   * Every entry then starts with its label, and the command byte decides which extra fields
   * follow. Command 1 adds category and style bytes. Command 3 adds an item id and an action id.
   * Commands 4 and 5 add an item id. Command 6 adds an item id and a style byte. Other commands
   * add nothing.
   */
  public final void onMenuOpen(NetMessage m) {
    try {
      var cmdIndex = m.reader().readByte();
      var actorId = m.reader().readShort();
      var visibility = m.reader().readByte();
      var title = m.reader().readUTF();
      var count = m.reader().readByte();
      var entries = new ItemList();

      for (var i = 0; i < count; i++) {
        var entry = new ActionRequest(m.reader().readUTF(), (ActionCallback) null);
        if (cmdIndex == 1) {
          var category = m.reader().readByte();
          var styleId = m.reader().readByte();
          ActionRequest actionRequest = entry;
          // An icon is set only for a non-negative category, but the style is applied regardless.
          if ((cmdIndex == 1) && (category >= 0)) {
            entry.setIcon(BaseHandler.actionIcons, 1, category, 0);
          }

          actionRequest.setStyle(BaseHandler.styleFor(styleId));
        } else if (cmdIndex == 3) {
          short itemId = m.reader().readShort();
          byte actionId;

          if ((actionId = m.reader().readByte()) == 7) {
            ItemSlot template;
            // Action 7 looks up the registry by the decimal text of the id; for example, item id
            // 15 gives the key "15". A missing template attaches no item.
            if ((template = (SocketedItem) ItemSlot.registry.get(new StringBuffer().append("").append(itemId).toString())) != null) {
              ItemSlot item = new ItemSlot(actionId, template.templateId, (short) 0);
              entry.setItem(item);
            }
          } else {
            GemSocket gemSocket;
            // Action 4 attaches an item only when the gem socket exists and is available. Any
            // other action id attaches nothing, but its bytes have already been consumed.
            if ((actionId == 4) && ((gemSocket = GemSocket.find(itemId)) != null) && (gemSocket.available)) {
              ItemSlot item = new ItemSlot(actionId, gemSocket.templateId, (short) 0);
              entry.setItem(item);
            }
          }
        } else if (cmdIndex == 4) {
          short itemId = m.reader().readShort();
          ItemSlot action = new ItemSlot((byte) 104, itemId, (short) 0);
          entry.setItem(action);
        } else if (cmdIndex == 5) {
          short itemId = m.reader().readShort();
          // The entry's position i is stored in the slot alongside the item id.
          ItemSlot action = new ItemSlot((byte) 100, (short) i, itemId, (short) 0, (byte) 0, (byte) 0);
          entry.setItem(action);
        } else if (cmdIndex == 6) {
          short itemId = m.reader().readShort();
          byte type = m.reader().readByte();
          ItemSlot action = new ItemSlot((byte) 100, (short) i, itemId, (short) 0, (byte) 0, (byte) 0);
          entry.setItem(action);
          entry.setStyle(BaseHandler.styleFor(type));
        }

        entries.add(entry);
      }

      // Command 2 shows a plain list with an empty title, so the title that was read is unused
      // there. Other commands open a menu with message id 4 for command 1 and 2 otherwise.
      if (cmdIndex == 2) {
        GameClient.menuDialog.showList(entries, "", actorId, (byte) 2, false, 0, true);
        GameClient.menuDialog.visibility = visibility;
      } else {
        byte msgId = 2;
        if (cmdIndex == 1) {
          msgId = 4;
        }

        GameClient.menuDialog.showMenu(entries, msgId, visibility, actorId, title);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Code 0 replaces Player.questList with three count-prefixed sections, read in the order status
   * 0, 1, 2. Code 1 reads one quest, whose sub-code picks the reader, and replaces any stored
   * quest with the same id. Code 2 removes a quest by id. Code 5 shows a quest message. After any
   * code, NPC quest marks and the quest alert flag are recomputed.
   */
  public final void onInventoryUpdate(NetMessage m) {
    try {
      var me = new ItemList();
      byte code;
      if ((code = m.reader().readByte()) == (byte) 0) {
        code = m.reader().readByte();

        for (var i = 0; i < code; i++) {
          Quest quest = readItemType0(m);
          me.add(quest);
        }

        code = m.reader().readByte();

        int i;
        for (i = 0; i < code; i++) {
          Quest quest = readItemType1(m);
          me.add(quest);
        }

        code = m.reader().readByte();

        for (i = 0; i < code; i++) {
          Quest quest = readItemType2(m);
          me.add(quest);
        }

        Player.questList = me;
      } else if (code == (byte) 1) {
        code = m.reader().readByte();
        Quest me2 = null;

        if (code == (byte) 0) {
          // A status-0 quest whose type is not 2 also becomes Player.currentHud.
          if ((me2 = readItemType0(m)).type != 2) {
            Player.currentHud = me2;
          }
        } else if (code == (byte) 1) {
          me2 = readItemType1(m);
          // While screen state 14 is current, a changed status-1 or status-2 quest calls
          // setState(14, 1) again.
          if (ScreenManager.stateId == 14) {
            ScreenManager.setState(14, 1);
          }
        } else if (code == (byte) 2) {
          me2 = readItemType2(m);
          if (ScreenManager.stateId == 14) {
            ScreenManager.setState(14, 1);
          }
        }

        // replace the stored copy of this quest
        Quest previous = Quest.find(me2.id);
        if (previous != null) {
          Player.questList.remove(previous);
        }

        if (me2 != null) {
          Player.questList.add(me2);
        }
      } else if (code == (byte) 2) {
        Quest quest = Quest.find(m.reader().readShort());
        if (quest != null) {
          Player.questList.remove(quest);
        }
      } else if (code == (byte) 5) {
        Quest quest = Quest.find(m.reader().readShort());
        if (quest != null) {
          // Open dialogs are closed before the quest message is shown.
          GameClient.closeDialogs();
          var message = new ChatMessage();
          message.setQuest(quest, true);
          GameClient.showMessage(message);
        }
      }

      // Only characters of kind 2 have their quest mark updated.
      for (int i = 0; i < ScreenManager.players.size(); ++i) {
        var character = (Character) ScreenManager.players.get(i);
        if (character.kind == 2) {
          character.updateQuestMark();
        }
      }

      // The alert is set when any quest has status 0 or 2, and the scan stops at the first such
      // quest.
      Flags.questAlert = false;

      for (int i = 0; i < Player.questList.size(); ++i) {
        var quest = (Quest) Player.questList.get(i);
        if ((quest.status == 0) || (quest.status == 2)) {
          Flags.questAlert = true;
          break;
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a status-2 quest. One byte between type and name is read and discarded, and a single
   * objective is made from the count byte. If a read fails, the partly filled quest is returned,
   * or null if the id could not be read.
   */
  private static Quest readItemType2(NetMessage m) {
    Quest item = null;

    try {
      short itemId = m.reader().readShort();
      item = new Quest(itemId);
      item.status = 2;
      item.type = m.reader().readByte();
      m.reader().readByte();
      item.name = m.reader().readUTF();
      item.npcId = m.reader().readShort();
      item.targetCount = m.reader().readShort();
      item.description = m.reader().readUTF();
      var count = m.reader().readByte();
      var effect = new ItemEffect(count);
      item.objectives.add(effect);
      item.objectiveText = m.reader().readUTF();
      item.rewardText = m.reader().readUTF();
      item.summary = m.reader().readUTF();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return item;
  }

  /**
   * Builds a status-1 quest with a count-prefixed objective list.
   */
  private static Quest readItemType1(NetMessage m) {
    Quest item = null;

    try {
      short itemId = m.reader().readShort();
      item = new Quest(itemId);
      item.status = 1;
      item.type = (m.reader().readByte());
      m.reader().readByte();
      item.name = m.reader().readUTF();
      item.npcId = (m.reader().readShort());
      item.summary = m.reader().readUTF();
      item.objectiveText = m.reader().readUTF();
      var count = m.reader().readByte();

      for (var i = 0; i < count; ++i) {
        byte code = m.reader().readByte();
        var effect = new ItemEffect(code);
        if ((code == 2) || (code == 1)) {
          // Objective codes 1 and 2 carry three shorts. Java evaluates arguments left to right, so
          // setTarget receives them in wire order.
          effect.setTarget(m.reader().readShort(), m.reader().readShort(), m.reader().readShort());
        }

        item.objectives.add(effect);
      }

      item.rewardText = m.reader().readUTF();
      item.returnNpcId = (m.reader().readShort());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return item;
  }

  /**
   * Builds a status-0 quest. The objective code is read before the objective text, matching the
   * wire order, even though the effect is created afterwards.
   */
  private static Quest readItemType0(NetMessage m) {
    Quest item = null;

    try {
      short code = m.reader().readShort();
      item = new Quest(code);
      item.status = 0;
      item.type = m.reader().readByte();
      m.reader().readByte();
      item.name = m.reader().readUTF();
      item.npcId = m.reader().readShort();
      item.description = m.reader().readUTF();
      byte code2 = m.reader().readByte();
      item.objectiveText = m.reader().readUTF();
      var effect = new ItemEffect(code2);
      item.objectives.add(effect);
      item.rewardText = m.reader().readUTF();
      item.targetId = m.reader().readShort();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return item;
  }

  /**
   * Looks up an NPC (kind 2) by id, stores its status id and text, then opens the popup at the
   * NPC's position shifted by two signed byte offsets. Exceptions are dropped without printing.
   */
  public static void onNpcInfo(NetMessage m) {
    try {
      Character npc;
      (npc = Character.find((int) m.reader().readShort(), (byte) 2)).statusId = m.reader().readShort();
      npc.statusText = m.reader().readUTF();
      byte offsetX = m.reader().readByte();
      byte offsetY = m.reader().readByte();

      GameClient.popup.showAt(npc.posX, npc.posY, offsetX, offsetY);
    } catch (Exception e) {
    }
  }

  /**
   * Maintains Player.contactList. The size taken before the update is compared at the end, so the
   * contact screen refreshes only when the count changed, not when an existing entry's details
   * changed.
   */
  public static void onMarketUpdate(NetMessage m) {
    try {
      var previousCount = Player.contactList.size();
      var code = m.reader().readByte();
      ListEntry member;
      if (code != (byte) 5) {
        if (code == (byte) 1) {
          short id;
          // Code 1 updates the contact with this id, adding it first if absent.
          if ((member = ListEntry.find((id = m.reader().readShort()), Player.contactList)) == null) {
            member = new ListEntry(id);
            Player.contactList.add(member);
          }

          // Java evaluates the four setInfo arguments left to right, which keeps them in wire
          // order.
          member.setInfo(m.reader().readUTF(), m.reader().readShort(), m.reader().readByte(), m.reader().readByte());

          for (int i = 0; i < ScreenManager.players.size(); ++i) {
            var character = (Character) ScreenManager.players.get(i);
            // Level and HP are copied only from visible characters of kind 0 with the same id.
            if ((id == character.id) && (character.kind == 0)) {
              member.setStats(character.level, character.hp, character.maxHp);
            }
          }
        } else if (code == (byte) 2) {
          if ((member = ListEntry.find(m.reader().readShort(), Player.contactList)) != null) {
            Player.contactList.remove(member);
          }
        } else if (code == (byte) 3) {
          Player.contactList.clear();
        } else if (code == (byte) 0) {
          // Codes 0 and 7 show a request dialog built from an id and a text. Code 0 uses request
          // type 1 with the invite title; code 7 uses type 5 with the request title.
          ListEntry.showRequest(m.reader().readShort(), (byte) 1, m.reader().readUTF(), Strings.inviteTitle, 0, 0);
        } else if (code == (byte) 7) {
          ListEntry.showRequest(m.reader().readShort(), (byte) 5, m.reader().readUTF(), Strings.requestTitle, 0, 0);
        }
      } else {
        // Code 5 rebuilds the whole list from a count-prefixed block, then matches every visible
        // kind-0 character against every contact to copy stats.
        Player.contactList.clear();
        code = m.reader().readByte();

        int i;
        for (i = 0; i < code; ++i) {
          short id = m.reader().readShort();
          member = new ListEntry(id);
          member.setInfo(m.reader().readUTF(), m.reader().readShort(), m.reader().readByte(), m.reader().readByte());
          Player.contactList.add(member);
        }

        for (i = 0; i < ScreenManager.players.size(); ++i) {
          var character = (Character) ScreenManager.players.get(i);

          for (int j = 0; j < Player.contactList.size(); ++j) {
            member = (ListEntry) Player.contactList.get(j);
            if ((member.id == character.id) && (character.kind == 0)) {
              member.setStats(character.level, character.hp, character.maxHp);
            }
          }
        }
      }

      if ((Player.contactList.size() != previousCount) && (GameClient.currentScreen == ContactScreen.getInstance())) {
        ContactScreen.getInstance().refresh();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads an actor id and a character type. For an unknown actor it returns before reading the
   * text. Otherwise the filtered text becomes the character's chatText. For kind-0 characters it
   * is also echoed to local chat as name, colon, text.
   */
  public static void onPlayerRename(NetMessage m) {
    try {
      var actorId = m.reader().readShort();
      var characterType = m.reader().readByte();
      var character = Character.find((int) actorId, characterType);
      if (character == null) {
        return;
      }
      String newName = GameMidlet.filterText(m.reader().readUTF());
      character.chatText = (newName);
      if (character.kind != 0) {
        return;
      }

      GameClient.chatBox.addMessage(Strings.chatLocal, "",
        new StringBuffer().append(character.name).append(": ").append(newName).toString(), (byte) 1, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads a channel name and a text. Text that is null or blank after filtering is dropped. Local
   * lines get the server sender prefix. World, guild, team and system lines use style 1, and
   * notice and event lines use style 0. Any other channel goes to addChannelMessage with the
   * channel name as prefix.
   */
  public static void onChatMessage(NetMessage m) {
    try {
      String type = m.reader().readUTF();
      String text = m.reader().readUTF();
      text = GameMidlet.filterText(text);
      if (text == null || text.trim().length() == 0) {
        return;
      }

      // compareTo returning 0 means the channel string equals the constant exactly, case included.
      if (type.compareTo(Strings.chatLocal) == 0) {
        GameClient.chatBox.addMessage(type, new StringBuffer().append(Strings.serverSender).append(": ").toString(), text, (byte) 1, false);
      } else if (type.compareTo(Strings.chatWorld) == 0) {
        GameClient.chatBox.addMessage(type, "", text, (byte) 1, false);
      } else if (type.compareTo(Strings.chatGuild) == 0) {
        GameClient.chatBox.addMessage(type, "", text, (byte) 1, false);
      } else if (type.compareTo(Strings.chatTeam) == 0) {
        GameClient.chatBox.addMessage(type, "", text, (byte) 1, false);
      } else if (type.compareTo(Strings.chatSystem) == 0) {
        GameClient.chatBox.addMessage(type, "", text, (byte) 1, false);
      } else if (type.compareTo(Strings.chatNotice) == 0) {
        GameClient.chatBox.addMessage(type, "", text, (byte) 0, false);
      } else if (type.compareTo(Strings.chatEvent) == 0) {
        GameClient.chatBox.addMessage(type, "", text, (byte) 0, false);
      } else {
        GameClient.chatBox.addChannelMessage(type, new StringBuffer().append(type).append(": ").toString(), text, (byte) 0, false);
      }

    } catch (Exception e) {
    }
  }
}
