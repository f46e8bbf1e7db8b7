package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends BaseScreen
{
  private static short nextId;

  public final void updateCharWearing(NetPacket message)
  {
    try
    {
      short charId = message.reader().readShort();
      byte charType = message.reader().readByte();
      Actor localChar;
      if ((localChar = Actor.find(charId, charType)) == null)
        return;
      String charName = localChar.name;
      new StringBuffer("update charwearing name=").append(charName).toString();
      short hair = message.reader().readShort();
      localChar.setHair(hair);
      localChar.setFace(message.reader().readShort());
      byte partCount;
      // The count is a signed byte, so a value above 127 arrives negative and the array allocation
      // throws; the outer catch then drops the whole packet.
      short[] parts = new short[partCount = message.reader().readByte()];
      int i;
      for (i = 0; i < parts.length; ++i)
        parts[i] = -1;
      for (i = 0; i < partCount; ++i) {
        // the flag byte is always consumed; the equip entry follows only for the local player
        if (message.reader().readByte() == 1 && localChar == GameScreen.localPlayer) {
          EquipItem2 equipItem = readEquipItem(message);
          // The slot index is stored as a string key, so slot 3 is kept under "3".
          GameScreen.localPlayer.equipMap.put(i + "", equipItem);
          if (equipItem.status == 1) {
            GameScreen.localPlayer.equipSlot = equipItem.slotId;
          }
        }
        // The part id is read after the optional equip entry in every iteration, so the field
        // order here must match the sender exactly.
        parts[i] = message.reader().readShort();
      }
      // Type 1 actors take the ids as equipment, all other types as appearance.
      if (charType == 1)
        localChar.setEquipIds(parts);
      else
        localChar.setAppearance(parts);
      if (localChar == GameScreen.localPlayer) {
        if (GameClient.currentScreen == GameClient.gameScreen) {
          for (i = 0; i < GameClient.gameScreen.items.size(); ++i) {
            ((Display)GameClient.gameScreen.items.get(i)).refresh();
          }
        }
        FloatingText.dirty = true;
        ScreenRefresher.update(false);
      }

      // trailing fields may be missing in older packets
      short head;
      try
      {
        head = message.reader().readShort();
      } catch (Exception e) {
        head = -1;
      }
      // The setters are called even when a field was absent, so a missing value resets that part
      // to -1 instead of keeping the old one.
      localChar.setHead(head);
      short body;
      try {
        // Once one trailing read fails, the stream is exhausted and the later reads fail too, so
        // they all fall back to -1.
        body = message.reader().readShort();
      } catch (Exception e) {
        body = -1;
      }
      localChar.setBody(body);
      short legs;
      try {
        legs = message.reader().readShort();
      } catch (Exception e) {
        legs = -1;
      }
      localChar.setLegs(legs);
      short weapon;
      try {
        weapon = message.reader().readShort();
      } catch (Exception e) {
        weapon = -1;
      }
      localChar.setWeapon(weapon);
      new StringBuffer("charWearing name = ").append(localChar.name).append(" bay : ").append(head).append(" ").append(body).append(" ").append(legs).append(" ").append(weapon).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void readByteArray(NetPacket message) {
    try {
      byte type = message.reader().readByte();
      short length = message.reader().readShort();
      byte[] data = null;
      // A length of zero or less sends null rather than an empty array to the handler. A short
      // caps the payload at 32767 bytes.
      if (length > 0) {
        data = new byte[length];
        for (int i = 0; i < data.length; i++) {
          data[i] = message.reader().readByte();
        }
      }
      GameClient.blobHandler.handle(type, data);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void updateItemList(NetPacket message) {
    try {
      byte action = message.reader().readByte();
      if ((action == 0) || (action == 1)) {
        ChoiceSlot item;
        if ((item = readItemEntry(message)) == null) {
          return;
        }
        if (action == 0) {
          ClientFlags flags = new ClientFlags();
          flags.setItem(item);
          GameClient.openScreen(flags);
        } else if (action == 1) {
          ChoiceSlot existing;
          if ((existing = ChoiceSlot.find(item.id)) != null) {
            // An update keeps the uid of the entry it replaces, so shortcuts that refer to that
            // uid stay valid.
            item.uid = existing.uid;
            PlayerCharacter.partyList.set(item, PlayerCharacter.partyList.indexOf(existing));
          } else {
            // The counter is static, so ids are unique across all handler instances. After 32767
            // it wraps to negative values.
            item.uid = nextId++;
            PlayerCharacter.partyList.add(item);
          }
          // The list is re-sorted after every insert or replace, so its order cannot be relied on
          // between packets.
          PlayerCharacter.partyList = GameObject.sort(PlayerCharacter.partyList);
        }
        if (action == 1) {
          if (item.type == 1) {
            if (item.amount == 1)
            {
              boolean placed = false;
              // The bound comes from row 0 but the index goes into the active bank, which assumes
              // every bank row is the same length. Only the first empty slot is filled.
              for (int i = 0; (i < PlayerCharacter.slots[0].length) && (!placed); ++i) {
                if (PlayerCharacter.slots[PlayerCharacter.activeBank][i].item == null) {
                  SkillUpgrade shortcut = new SkillUpgrade(item.id, (short)-1);
                  shortcut.itemUid = item.uid;
                  shortcut.templateId = item.templateId;
                  shortcut.isSpecial = (item.type == 2);
                  PlayerCharacter.setSlot(i, shortcut, (GameObject)null);
                  placed = true;
                }
              }
            } else if (item.amount > 1) {
              ResponseWrapper info = ChoiceSlot.getInfo(item.templateId);
              ItemTooltip tooltip = null;
              if ((info != null) && (info.data != null)) {
                tooltip = new ItemTooltip(info.data, ItemData.getWidth(info.data.imageId), ItemData.getHeight(info.data.imageId));
              }

              GameScreen.showPopup(GameConstants.textReward, GameScreen.localPlayer.x, GameScreen.localPlayer.y - GameScreen.localPlayer.height, (byte)2, tooltip, 0);
            }
          }
          PlayerCharacter.refreshSlots();
        }

        // When a pending flag is already set, it is recomputed from the whole list. It stays set
        // only while some entry has amount -1 and is either not type 3 or still under the time
        // limit. Otherwise a single new item with amount -1 is enough to set it.
        if (PlayerCharacter.hasPending) {
          PlayerCharacter.hasPending = false;
          for (int i = 0; i < PlayerCharacter.partyList.size(); ++i) {
            ChoiceSlot entry = (ChoiceSlot)PlayerCharacter.partyList.get(i);
            if ((entry.amount == -1) && ((entry.type != 3) || (TimeState.value < PlayerCharacter.limit))) {
              PlayerCharacter.hasPending = true;
              break;
            }
          }
        }
        else if (item.amount == -1) {
          PlayerCharacter.hasPending = true;
        }
      }

      if (action == 2) {
        // When the target is unknown, its value short is left unread. Nothing else is read after
        // it, so this is harmless.
        ChoiceSlot target = ChoiceSlot.find(message.reader().readShort());
        if (target != null) {
          target.value = message.reader().readShort();
        }
      }

      if (action == 3) {
        short removedId = message.reader().readShort();
        ChoiceSlot removed = ChoiceSlot.find(removedId);

        // The removed id is cleared from every bank, not just the active one.
        for (int i = 0; i < PlayerCharacter.slots.length; ++i) {
          for (int j = 0; j < PlayerCharacter.slots[i].length; ++j) {
            InventorySlot slot = PlayerCharacter.slots[i][j];
            if ((slot.item != null) && 
              (slot.item.itemId == removedId)) {
              slot.item = null;
            }

          }

        }

        // This may be null when the id was not in the list.
        PlayerCharacter.partyList.remove(removed);
        PlayerCharacter.refreshSlots();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void updateMessageList(NetPacket message)
  {
    try {
      byte action = message.reader().readByte();
      if (action == 0) {
        short senderId = message.reader().readShort();
        String senderName = message.reader().readUTF();
        ChatManager.post(senderId, (byte)0, senderName, GameConstants.textInvite, 0, 0);
      } else if (action == 1) {
        int entryId = message.reader().readInt();
        for (int i = 0; i < PlayerCharacter.friendList.size(); ++i) {
          ChatManager entry;
          if ((entry = (ChatManager)PlayerCharacter.friendList.get(i)).id != entryId)
            continue;
          PlayerCharacter.friendList.remove(entry);
          return;
        }
      }
      else if (action == 2) {
        ItemList entries = new ItemList();

        byte count = message.reader().readByte();
        // A negative count yields an empty list. Entries whose reader returned null are skipped.
        for (int j = 0; j < count; ++j) {
          ChatManager entry;
          if ((entry = readChatEntry(message)) == null)
            continue;
          entries.add(entry);
        }

        PlayerCharacter.friendList = entries;
        Flags2.visible = true;
        Flags2.getInstance().list = PlayerCharacter.friendList;
        Flags2.getInstance().rebuild();
        // The suppress flag only affects one list refresh and is cleared every time.
        if (!GameFlags.suppressOpen) {
          Flags2.getInstance().show(GameClient.mainScreen);
        }
        GameFlags.suppressOpen = false;
      } else if (action == 3) {
        ChatManager entry = readChatEntry(message);
        if (entry != null)
          PlayerCharacter.friendList.add(entry);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void updateChatDialogs(NetPacket message) {
    try {
      byte type = message.reader().readByte();
      String title = message.reader().readUTF();
      byte mode = message.reader().readByte();
      ItemList entries = new ItemList();

      byte count = message.reader().readByte();
      ChatManager entry;
      for (int j = 0; j < count; ++j) {
        // The entry layout depends on the dialog type. Simple types use short ids, type 9 carries
        // a look, and all others use the full chat layout.
        if (DialogScreen.isSimpleType(type))
          entry = readSimpleEntry(message);
        else if (type == 9)
          entry = readCharWearingEntry(message);
        else {
          entry = readChatEntry(message);
        }
        // The readers return null only when the leading id read fails. A later failure still
        // yields a partly filled entry.
        if (entry == null) continue;
        entries.add(entry);
      }

      if (type == 2) {
        ChatDialog.current = new ChatDialog(type, entries, title, mode);

        ChatDialog.current.show(GameClient.mainScreen);
        // The dialog is made non-closable after it is shown, so the server decides when it goes
        // away.
        ChatDialog.current.closable = false;
      }
      else if (type == 9) {
        SimpleDialog.current = new SimpleDialog(entries, (byte)0, (byte)0);

        SimpleDialog.current.show(GameClient.mainScreen);
      } else {
        DialogScreen.current = new DialogScreen(type, entries, title, mode);

        DialogScreen.current.show(GameClient.mainScreen);
        DialogScreen.current.closable = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static ChatManager readChatEntry(NetPacket message) {
    ChatManager entry = null;
    try
    {
      int entryId = message.reader().readInt();
      entry = new ChatManager(entryId);
      entry.name = message.reader().readUTF();
      // This is an exact, case-sensitive name match against the local player.
      if (entry.name.compareTo(GameScreen.localPlayer.name) == 0)
      {
        entry.isSelf = true;
      }
      entry.level = message.reader().readShort();
      entry.headId = message.reader().readShort();
      entry.bodyId = message.reader().readShort();
      entry.legId = message.reader().readShort();
      entry.status = message.reader().readByte();
      entry.info = message.reader().readUTF();
      entry.iconId = message.reader().readShort();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }

  private static ChatManager readCharWearingEntry(NetPacket message) {
    ChatManager entry = null;
    try {
      int entryId = message.reader().readInt();
      entry = new ChatManager(entryId);
      entry.name = message.reader().readUTF();
      if (entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
        entry.isSelf = true;
      }

      short hair = message.reader().readShort();
      short face = message.reader().readShort();
      short headStyle = message.reader().readShort();
      short bodyStyle = message.reader().readShort();
      short legStyle = message.reader().readShort();
      entry.actor = new Actor();
      entry.actor.setHair(hair);
      entry.actor.setFace(face);
      entry.actor.headStyle = headStyle;
      entry.actor.bodyStyle = bodyStyle;
      entry.actor.legStyle = legStyle;
      // The extra style slot takes the same value as the leg style.
      entry.actor.extraStyle = legStyle;
      entry.actor.score = message.reader().readInt();
      entry.actor.rank = message.reader().readInt();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }

  private static ChatManager readSimpleEntry(NetPacket message) {
    ChatManager entry = null;
    try {
      // This layout uses a short id, unlike the int id of the other entry readers.
      short entryId = message.reader().readShort();
      entry = new ChatManager(entryId);
      String str = GameMidlet.filterText(message.reader().readUTF());
      entry.name = str;
      entry.info = message.reader().readUTF();
      entry.rank = message.reader().readShort();
      entry.iconId = message.reader().readShort();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }

  public static void showServerInfo(NetPacket message)
  {
    try
    {
      byte type = message.reader().readByte();
      String info = GameMidlet.filterText(message.reader().readUTF());
      byte num = message.reader().readByte();
      MarioArena server = new MarioArena(info, type);
      EffectSounds style = null;
      if (type == 0) {
        // Any type other than 0 or 1 leaves the style null.
        style = BaseScreen.primaryStyle(num);
      }
      if (type == 1) {
        style = BaseScreen.secondaryStyle(num);
      }
      server.setStyle(style);
      // optional trailing field
      try
      {
        short number = message.reader().readShort();
        // When the trailing short is absent, the server number keeps its default.
        server.number = number;
      }
      catch (Exception e)
      {
      }
      Arena.addServer(server);
      new StringBuffer("vao day info server info=").append(info).toString();
    }
    catch (Exception e)
    {
    }
  }

  public static void checkDataVersions(NetPacket message)
  {
    // each version is compared with the stored one: a mismatch requests fresh data, a match loads the saved copy
    try {
      short monVer = message.reader().readShort();
      short potionVer = message.reader().readShort();
      // In cached mode, the monster and potion versions are still consumed to keep the stream
      // aligned, but they are not compared. The data is marked pending instead.
      if (!GameClient.cachedMode) {
        if (monVer != MapView.monVersion)
          MapView.getInstance().request((byte)15);
        else {
          ModuleLoader.load(AccountStore.read("dataMon"), false);
        }
        if (potionVer != MapView.potionVersion)
          MapView.getInstance().request((byte)28);
        else
          GameItem.load(AccountStore.read("dataPotion"), false, (byte)4);
      }
      else {
        PlayerState.dataPending = true;
      }if (message.reader().readShort() != MapView.attriVersion) {
        MapView.getInstance().request((byte)2);
      } else {
        GameObject.load(AccountStore.read("dataAttri"), false);
      }
      // This version is read and discarded only to advance past its field.
      message.reader().readShort();
      if (message.reader().readShort() != MapView.nameMapVersion) {
        MapView.getInstance().request((byte)6);
      } else {
        Combat.load(AccountStore.read("dataNameMap"), false);
      }if (message.reader().readShort() != MapView.questVersion) {
        MapView.getInstance().request((byte)7);
      } else {
        Quest.load(AccountStore.read("dataNamePotionquest"), false);
      }
      // This version is read and discarded only to advance past its field.
      message.reader().readShort();
      short imageVer = message.reader().readShort();
      if (imageVer != MapView.imageVersion){
        // -1 means no image version was stored yet, so the cache is cleared only when replacing a
        // known version. The new version is persisted either way.
        if (MapView.imageVersion != -1) {
          GameMidlet.clearImageCache();
        }
        MapView.imageVersion = imageVer;
        AccountStore.write(imageVer, "VerdataImageSave");
      }
      if (message.reader().readShort() != MapView.upgradeVersion) {
        MapView.getInstance().request((byte)12);
      } else {
        UpgradeSaveLoader.load(AccountStore.read("dataUpgradeSave"), false);
      }if (message.reader().readShort() != MapView.clanPotionVersion) {
        MapView.getInstance().request((byte)29);
      } else {
        GameItem.load(AccountStore.read("dataPotionClan"), false, (byte)8);
      }
      // Data is marked ready before any follow-up action, whether each set was requested or
      // loaded.
      LoadState.ready = true;
      GameClient.refreshData();
      if (GameClient.currentScreen == GameClient.loginScreen) {
        // On the login screen, the login is retried with whatever the fields currently hold.
        GameClient.loginScreen.login(false, (byte)0, GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passField.getText());
      }
      else {
        if (GameClient.currentScreen != GameClient.selectScreen) {
          return;
        }
        HelpMenu.open(true);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void showDialog(NetPacket message) {
    try
    {
      byte type = message.reader().readByte();
      short shopId = -1;
      // The shop id is on the wire only for type 21.
      if (type == 21) {
        shopId = message.reader().readShort();
      }
      // The flag forces -1 after the read, so the stream stays aligned.
      if (GameScreen.flagI) {
        shopId = -1;
      }
      String title = message.reader().readUTF();
      String text = message.reader().readUTF();
      // A negative item count throws, and the dialog is dropped.
      ShopItem[] items = new ShopItem[message.reader().readByte()];
      for (int i = 0; i < items.length; ++i)
      {
        byte itemType = message.reader().readByte();
        String itemName = message.reader().readUTF();
        short iconId = message.reader().readShort();
        int price = message.reader().readInt();
        byte category = message.reader().readByte();
        // The array index doubles as the item id, so items are numbered 0 to n-1 in wire order.
        items[i] = new ShopItem((short)i, itemType, itemName, 0, 0, 
          iconId, category);
        items[i].price = price;
      }
      ShopMenu menu = new ShopMenu();
      // Types 23 and 24 place a shop object at the player's position and differ only in icon id.
      // Type 22 is deferred rather than opened.
      if (type == 23) {
        ShopItem shop = new ShopItem((short)-1, (byte)4, GameConstants.textShop, GameScreen.localPlayer.x, GameScreen.localPlayer.y, (short)325, (byte)4);
        shop.items = items;
        GameScreen.addShopItem(shop);
      }
      else if (type == 24) {
        ShopItem shop = new ShopItem((short)-1, (byte)4, GameConstants.textShop, GameScreen.localPlayer.x, GameScreen.localPlayer.y, (short)326, (byte)4);
        shop.items = items;
        GameScreen.addShopItem(shop);
      }
      else if (type == 22) {
        menu.setup(type, title, text, items, shopId, GameScreen.localPlayer);
        GameClient.pendingMenu = menu;
      } else {
        menu.setup(type, title, text, items, shopId);
        GameClient.openScreen(menu);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void showSystemMessage(NetPacket message) {
    try {
      if (message.reader().readByte() != 0) {
        return;
      }
      short senderId = message.reader().readShort();
      String text = message.reader().readUTF();
      short param = message.reader().readShort();
      byte extra = 0;
      // The trailing byte is optional and defaults to 0 when nothing remains.
      if (message.reader().available() > 0) {
        extra = message.reader().readByte();
      }
      ChatManager.post(senderId, (byte)3, text, GameConstants.textRequest, param, extra);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void updateCharacterLook(NetPacket message) {
    try {
      byte mode = message.reader().readByte();
      short effectId = message.reader().readShort();
      short casterId = message.reader().readShort();
      byte casterType = message.reader().readByte();
      short iconId = message.reader().readShort();
      short actionParam = message.reader().readShort();
      int duration = message.reader().readInt();
      byte targetType = message.reader().readByte();
      byte targetCount = message.reader().readByte();
      Actor caster;
      // Mode 1 replays the caster's action, except for the local player.
      if (mode == 1 && (caster = Actor.find(casterId, casterType)) != null && caster != GameScreen.localPlayer) {
        caster.playAction((byte)1, actionParam, (short)0);
      }

      Effect effect = new Effect(effectId);
      effect.setDuration(duration);
      effect.iconId = iconId;

      ItemList targets = new ItemList();
      for (int j = 0; j < targetCount; ++j) {
        // An unknown target is skipped.
        Actor target = Actor.find(message.reader().readShort(), targetType);
        if (target == null) continue;
        targets.add(target);

        // An attribute list follows the target id only when that target is the local player.
        if (target == GameScreen.localPlayer) {
          byte attributeCount = message.reader().readByte();
          for (int l = 0; l < attributeCount; ++l) {
            ItemAttribute attribute = new ItemAttribute(message.reader().readByte(), message.reader().readShort());
            effect.attributes.add(attribute);
          }
        }
        // Effect type 2057 also puts the target into state 3 at the effect's level.
        if (effect.type == 2057)
          target.setState((short)3, effect.level);
        target.addEffect(effect);
      }

      // The look block is present only when this marker byte is 3.
      if (message.reader().readByte() != 3) {
        return;
      }
      short head = message.reader().readShort();
      short leg;
      // Only two shorts follow, so the second one fills both body and leg.
      short body = leg = message.reader().readShort();
      effect.hasLook = true;
      effect.head = head;

      effect.body = body;
      effect.leg = leg;
      new StringBuffer("head=").append(head).append("  body=").append(body).append("  leg=").append(leg).toString();
      // Every collected target redraws so that the new look shows.
      for (int j = 0; j < targets.size(); ++j)
        ((Actor)targets.get(j)).refreshLook();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void loadPlayerStatus(NetPacket message)
  {
    try {
      // Client state is cleared before any field is read, so a truncated packet leaves a reset
      // world.
      PlayerState.counter = 0;
      GameClient.mapState.clear();
      GameClient.camera.current = GameClient.camera.initial;
      GameScreen.reset();
      GameClient.mapState.zone = message.reader().readByte();
      byte screenMode = message.reader().readByte();
      GameScreen.localPlayer.destination = null;
      GameScreen.localPlayer.x = message.reader().readShort();
      GameScreen.localPlayer.y = message.reader().readShort();

      GameScreen.localPlayer.maxHp = message.reader().readInt();
      GameScreen.localPlayer.hp = message.reader().readInt();
      GameScreen.localPlayer.maxMp = message.reader().readInt();
      GameScreen.localPlayer.mp = message.reader().readInt();
      PlayerState.mode = message.reader().readByte();
      PlayerState.mapId = message.reader().readShort();
      PlayerState.loaded = true;
      // The mode change runs last, after position and stats are in place.
      GameClient.mainScreen.changeMode(screenMode);
    }
    catch (Exception e)
    {
    }
  }

  public static void setCharacterArray(NetPacket message) {
    try {
      short charId = message.reader().readShort();
      byte count = message.reader().readByte();
      // An unknown id makes this null, and the exception is swallowed silently.
      Actor actor = Actor.find(charId, (byte)0);
      actor.extraIds = new short[count];
      for (int i = 0; i < count; ++i)
        actor.extraIds[i] = message.reader().readShort();
    }
    catch (Exception e)
    {
    }
  }

  public static void handleByteBlob(NetPacket message) {
    try {
      // The length is a signed byte, so a payload holds at most 127 bytes. A negative value throws
      // and is ignored.
      byte length = message.reader().readByte();
      byte[] data = new byte[length];
      for (int i = 0; i < length; i++) {
        data[i] = message.reader().readByte();
      }
      Compressor compressor = new Compressor();
      compressor.init(data, (byte)0);
      GameClient.openScreen(compressor);
    }
    catch (Exception e)
    {
    }
  }

  public static void handleStageLoad(NetPacket message) {
    try {
      if (message.reader().readByte() != 0) {
        return;
      }
      String text = message.reader().readUTF();
      GameClient.loginScreen.state = 0;
      GameClient.loginScreen.reset();
      GameClient.showMessage(text);
    }
    catch (Exception e)
    {
    }
  }

  public static void updateCharacterTimer(NetPacket message) {
    try {
      short charId = message.reader().readShort();
      // Every actor with this id reads its own timer fields from the stream.
      for (int i = 0; i < Connection.actors.size(); ++i) {
        Actor actor = (Actor)Connection.actors.get(i);
        if (actor.id != charId)
          continue;
        actor.timerType = message.reader().readByte();
        if (actor.timerType != 0)
          actor.timerEnd = message.reader().readInt();
        else
          actor.timerEnd = 0L;
      }
    }
    catch (Exception e)
    {
    }
  }

  public static void clearCharacterTarget(NetPacket message) {
    try {
      Actor actor = Actor.find(message.reader().readShort(), (byte)1);
      if (actor == null)
        return;
      // only actors outside the visible area are reset
      if ((actor.x < GameWorld.camera.x) || (actor.x > GameWorld.camera.x + ScreenInfo.width))
      {
        // An off-screen actor is zeroed and its target is dropped.
        actor.hp = 0;
        actor.setTarget((Actor)null);
      }
    }
    catch (Exception e)
    {
    }
  }

  public static void showHpStatus(NetPacket message) {
    try {
      short upgradeId = message.reader().readShort();
      byte kind = message.reader().readByte();
      short current = message.reader().readShort();
      short total = message.reader().readShort();
      EffectSounds style = EffectSounds.progress;
      // When current reaches the total, the finished style is used. For example, 5/5 is done and
      // 4/5 is still in progress.
      if (current >= total) {
        style = EffectSounds.done;
      }
      // Only kind 5 is shown. The upper bound keeps the name lookup in range.
      if (kind != 5 || upgradeId >= ItemEffect.names.length) {
        return;
      }
      Arena.showText(GameConstants.textProgress + " " + ItemEffect.names[upgradeId] + ": " + current + "/" + total, style);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void useCharacterItem(NetPacket message) {
    try {
      short charId = message.reader().readShort();
      byte typeId = message.reader().readByte();
      short itemId = message.reader().readShort();
      short amountUsed = message.reader().readShort();
      Actor sender = Actor.find(charId, typeId);
      // Nothing is shown for an unknown or hidden actor.
      if ((sender == null) || (sender.isHidden())) {
        return;
      }
      GameScreen.addEffect((short)56, 0, itemId, amountUsed, charId, typeId, (byte)sender.facing, sender);
    }
    catch (Exception e)
    {
    }
  }
}
