/*
 * Decodes incoming server packets into client game state: each handler reads fields from
 * packet.stream() in a fixed order and writes them into static state held by other classes, such
 * as QuestLog, ChatState, BattleRoster, MapView, Hud, AutoPlayer and GameScreen.player and its
 * pet. Many handlers first read a type byte and branch on it, so the order of reads in each branch
 * must match the packet layout exactly. Each handler catches its own exceptions, so a truncated
 * packet keeps whatever was assigned before the failing read. readBlock serves handleMapData,
 * reading length-prefixed byte blocks that ItemSlot.parse turns into slots.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;
import java.io.IOException;

/**
 * All handlers are static except handlePet, which is an instance method; they share data through
 * static fields of other classes, not through this object.
 */
public final class PacketHandler extends BasePacketHandler {
  public Packet currentPacket = null;
  public short currentCode = 0;
  
  // Value read right after the type byte of a battle roster packet.
  public static short rosterParam;
  
  /**
   * Replaced by a new array sized from the packet in handleMapData types 0 and 3, and set to null
   * by its types 1, 2, 4 and 5.
   */
  public static ItemSlot[] itemSlots;
  
  /**
   * Reads a 4-byte length and then that many bytes. A negative length or one larger than the bytes
   * still available throws before allocating: for example, length 10 with 6 bytes available throws
   * IOException, which the caller's catch reports.
   */
  private static byte[] readBlock(Packet packet) throws IOException {
    int length = packet.stream().readInt();
    if (length < 0 || length > packet.stream().available())
      throw new IOException("Invalid block length: " + length);
    byte[] data = new byte[length];
    packet.stream().read(data);
    return data;
  }
  
  /**
   * A type byte selects the change: 3 builds the quest item, 4 sets the accepted or completed
   * flag, 6 shows a message, and 0 stores the quest id.
   */
  public static void handleQuest(Packet packet) {
    try {
      byte type = packet.stream().readByte();
      // Created on first use, because branches 4, 6 and 0 and the final onEvent call all
      // dereference the instance.
      if (QuestLog.instance == null)
        QuestLog.instance = new QuestLog();
      if (type == 3) {
        String name = packet.stream().readUTF();
        byte kind = packet.stream().readByte();
        ItemGameObject questItem;
        (questItem = new ItemGameObject((short)0, (byte)0, name, 0, 0)).kind = kind;
        QuestLog log;
        (log = QuestLog.instance).item = questItem;
        // Kinds 1 to 5 each set animBase 0 and animFrameNone -1, with their own frame indices and
        // speed. Any other kind leaves these fields as the constructor set them.
        switch (log.item.kind) {
          case 1:
            log.item.animBase = 0;
            log.item.animFrameA = 1;
            log.item.animFrameNone = -1;
            log.item.animFrameC = 3;
            log.item.animFrameD = 4;
            log.item.animSpeed = -1;
            break;
          case 2:
            log.item.animBase = 0;
            log.item.animFrameA = 24;
            log.item.animFrameNone = -1;
            log.item.animFrameC = 26;
            log.item.animFrameD = 27;
            log.item.animSpeed = 5;
            break;
          case 3:
            log.item.animBase = 0;
            log.item.animFrameA = 28;
            log.item.animFrameNone = -1;
            log.item.animFrameC = 30;
            log.item.animFrameD = 31;
            log.item.animSpeed = 180;
            break;
          case 4:
            log.item.animBase = 0;
            log.item.animFrameA = 32;
            log.item.animFrameNone = -1;
            log.item.animFrameC = 34;
            log.item.animFrameD = 35;
            log.item.animSpeed = 6;
            break;
          case 5:
            log.item.animBase = 0;
            log.item.animFrameA = 36;
            log.item.animFrameNone = -1;
            log.item.animFrameC = 38;
            log.item.animFrameD = 39;
            log.item.animSpeed = 7;
            break;
        } 
      } else if (type == 4) {
        // A zero byte marks the quest accepted and any other value marks it completed; neither
        // branch clears the other flag.
        if (packet.stream().readByte() == 0) {
          QuestLog.instance.accepted = true;
        } else {
          QuestLog.instance.completed = true;
        } 
      } else if (type == 6) {
        String text = packet.stream().readUTF();
        QuestLog.instance.showMessage(text);
      } else if (type == 0) {
        QuestLog.instance.questId = packet.stream().readShort();
      } 
      // Runs for every type, including types with no branch above, unless a read threw first.
      QuestLog.instance.onEvent(type);
    } catch (Exception exception) {}
  }
  
  public static void handleActorTitle(Packet packet) {
    try {
      Actor actor;
      // Actors are looked up with type 2 only; an unknown id returns before the title string is
      // read.
      if ((actor = Actor.find(packet.stream().readShort(), (byte)2)) == null)
        return; 
      actor.title = packet.stream().readUTF();
    } catch (Exception exception) {}
  }
  
  public static void handleMessage(Packet packet) {
    try {
      String text = packet.stream().readUTF();
      Dialog.show(new DialogMessage(text, 0, 0, 7));
    } catch (Exception exception) {}
  }
  
  public static void handleItemList(Packet packet) {
    try {
      // Resetting the list and bonus first means a count of zero leaves an empty list and a bonus
      // of 0.
      AutoPlayer.itemBonus = 0;
      GameScreen.player.itemList.clear();
      // Signed byte, so a count above 127 reads as negative and the loop adds nothing.
      byte count = packet.stream().readByte();
      for (int i = 0; i < count; i++) {
        MenuEntry menuEntry = new MenuEntry(packet.stream().readByte(), packet.stream().readShort());
        GameScreen.player.itemList.add(menuEntry);
        // Entries of kind 25 set the bonus; if several appear, the last one wins.
        if (menuEntry.kind == 25)
          AutoPlayer.itemBonus = (short)menuEntry.value; 
      } 
      // Called after the loop so it sees the final itemBonus.
      AutoPlayer.updateBonus();
    } catch (Exception exception) {}
  }
  
  public static void handleGold(Packet packet) {
    try {
      // Read order is gold, then stats[0], then stats[1].
      GameScreen.player.gold = packet.stream().readInt();
      GameScreen.player.stats[0] = packet.stream().readInt();
      GameScreen.player.stats[1] = packet.stream().readInt();
    } catch (Exception exception) {}
  }
  
  public static void handleChatState(Packet packet) {
    try {
      byte type;
      // Type 0 always proceeds and creates a fresh ChatState. Other types are handled only while
      // an instance exists; otherwise the packet is dropped without reading further.
      if ((type = packet.stream().readByte()) == 0 || ChatState.instance != null)
        if (type == 0) {
          byte mode = packet.stream().readByte();
          ChatState.instance = new ChatState(mode, -1);
          ChatState.instance.open(GameClient.mainScreen);
        } else if (type == 1) {
          byte slot = 0;
          short itemId = packet.stream().readShort();
          byte category = packet.stream().readByte();
          // Slot 1 is used when the mode is 1, 10 or 11 and the category is not 3, otherwise slot
          // 0. Example: mode 10, category 2 → slot 1.
          if ((ChatState.instance.mode == 1 || ChatState.instance.mode == 10 || ChatState.instance.mode == 11) && category != 3)
            slot = 1; 
          short amount = packet.stream().readShort();
          Item item;
          // The item is copied from AutoPlayer.inventory with the packet's amount. If it is not
          // found, no slot changes but the slots are still refreshed.
          if ((item = Item.find(category, itemId, AutoPlayer.inventory)) != null) {
            byte rarity = item.rarity;
            // Rarity is kept only for category 3 and forced to 5 otherwise; a category 2 copy
            // therefore shows rarity 5.
            if (category != 3)
              rarity = 5; 
            Item copy;
            (copy = new Item(category, item.id, item.slot, amount, rarity, item.extra)).flags = item.flags;
            Inventory.slots[slot] = copy;
          } 
          ChatState.instance.refreshSlots();
        } else if (type == 2) {
          short itemId = packet.stream().readShort();
          byte index = packet.stream().readByte();
          // Clears every slot that matches both the id and the index, not just the first.
          for (int i = 0; i < Inventory.slots.length; i++) {
            if (Inventory.slots[i] != null && Inventory.slots[i].id == itemId && Inventory.slots[i].index == index)
              Inventory.slots[i] = null; 
          } 
        } else if (type == 3) {
          String text = packet.stream().readUTF();
          GameClient.showPopup(text);
        } else if (type == 4) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          ChatState.instance.textMode = 1;
        } else if (type == 5) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          // This short is read and discarded so the item id, amount and category that follow line
          // up with the packet.
          packet.stream().readShort();
          short itemId = packet.stream().readShort();
          short amount = packet.stream().readShort();
          byte category = packet.stream().readByte();
          Item item;
          // A copy is placed only for a known item with a positive amount, and it is locked; the
          // text is set either way.
          if ((item = Item.find(category, itemId, AutoPlayer.inventory)) != null && amount > 0) {
            Item copy;
            (copy = new Item(category, item.id, item.slot, amount, item.rarity, item.extra)).locked = true;
            Inventory.slots[1] = copy;
          } 
          ChatState.instance.text = text;
          ChatState.instance.textMode = 1;
        } else if (type == 6) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          ChatState.instance.textMode = 1;
        } else if (type == 7) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          ChatState.instance.textMode = 1;
        } else if (type == 20 || type == 21 || type == 22 || type == 23) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          // Types 20 and 22 use text mode 1; types 21 and 23 use mode 3.
          if (type == 20 || type == 22) {
            ChatState.instance.textMode = 1;
          } else {
            ChatState.instance.textMode = 3;
          } 
        } else if (type == 25) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          ChatState.instance.textMode = 1;
        } else if (type == 28 || type == 29) {
          byte slot = 0;
          // Type 28 fills slot 0 and type 29 fills slot 1.
          if (type == 29)
            slot = 1; 
          short itemId = packet.stream().readShort();
          byte category = packet.stream().readByte();
          short amount = packet.stream().readShort();
          // Read before the lookup, so ChatState.flag is updated even when the item is not in the
          // inventory.
          byte flag = packet.stream().readByte();
          Item item;
          if ((item = Item.find(category, itemId, AutoPlayer.inventory)) != null) {
            byte rarity = item.rarity;
            if (category != 3)
              rarity = 5; 
            item = new Item(category, item.id, item.slot, amount, rarity, item.extra);
            Inventory.slots[slot] = item;
          } 
          ChatState.instance.flag = flag;
        } else if (type == 25) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          ChatState.instance.textMode = 1;
        } else if (type == 27 || type == 30) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          if (type == 30) {
            ChatState.instance.textMode = 3;
          } else {
            ChatState.instance.textMode = 1;
          } 
        } else if (type == 31) {
          String text = packet.stream().readUTF();
          // The count short follows the text in the packet and is stored before the state is
          // cleared.
          ChatState.instance.count = packet.stream().readShort();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          ChatState.instance.textMode = 1;
        } else if (type == 32) {
          String text = packet.stream().readUTF();
          ChatState.instance.clear();
          ChatState.instance.text = text;
          ChatState.instance.textMode = 3;
        }  
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  public static void handleDialog(Packet packet) {
    try {
      String text = packet.stream().readUTF();
      short value = packet.stream().readShort();
      // The short from the packet is passed through together with a fixed true and a null last
      // argument.
      GameClient.openDialog(text, true, value, null);
    } catch (Exception exception) {}
  }
  
  public static void handleWeather(Packet packet) {
    try {
      BattleState.weatherType = packet.stream().readByte();
      BattleState.weatherLevel = packet.stream().readByte();
    } catch (Exception exception) {}
  }
  
  public static void handleHealth(Packet packet) {
    try {
      // Only updates whose first byte is 1 are applied; any other value returns with the rest
      // unread.
      if (packet.stream().readByte() != 1)
        return; 
      short actorId = packet.stream().readShort();
      byte actorType = packet.stream().readByte();
      int health = packet.stream().readInt();
      Actor actor;
      if ((actor = Actor.find(actorId, actorType)) == null)
        return; 
      // A health update for the player moves moveMode from 0 to 1; any other moveMode is left
      // unchanged.
      if (actor == GameScreen.player && AutoPlayer.moveMode == 0)
        AutoPlayer.moveMode = 1; 
      actor.healthLevel = health;
      // Stamps the update with the current client tick.
      actor.lastTick = GameClient.tick;
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  public static void handleBattleRoster(Packet packet) {
    try {
      byte type = packet.stream().readByte();
      // Read for every type, before the branch, so it always comes from the most recent roster
      // packet.
      rosterParam = packet.stream().readShort();
      // Type 0 rebuilds the roster, types 1 and 3 change one member's state to 1 or 2, and type 2
      // disbands it with a popup.
      if (type == 0) {
        BattleRoster.leaderFound = false;
        BattleRoster.members.clear();
        String title = packet.stream().readUTF();
        byte count = packet.stream().readByte();
        for (int i = 0; i < count; i++) {
          short memberId = packet.stream().readShort();
          PartyMember partyMember;
          (partyMember = new PartyMember(memberId)).init(packet.stream().readUTF(), packet.stream().readShort(), (byte)0, (byte)0);
          // The first listed member is marked state 1, and leaderFound becomes true only if that
          // member is the player.
          if (i == 0) {
            partyMember.state = 1;
            if (partyMember.id == GameScreen.player.id)
              BattleRoster.leaderFound = true; 
          } 
          BattleRoster.members.add(partyMember);
        } 
        BattleRoster.current = new BattleRoster((byte)-4, BattleRoster.members, title);
        BattleRoster.current.open(GameClient.mainScreen);
      } else if (type == 1) {
        short memberId = packet.stream().readShort();
        // Linear search that stops at the first matching id; an unknown id leaves the roster
        // unchanged.
        if (BattleRoster.members != null)
          for (int i = 0; i < BattleRoster.members.size(); i++) {
            PartyMember partyMember;
            if ((partyMember = (PartyMember)BattleRoster.members.get(i)).id == memberId) {
              partyMember.state = 1;
              break;
            } 
          }  
      } else if (type == 2) {
        String text = packet.stream().readUTF();
        BattleRoster.members.clear();
        // The main screen is cleared only when another screen is active.
        if (GameClient.activeScreen != GameClient.mainScreen)
          GameClient.mainScreen.clear(); 
        GameClient.showPopup(text);
      } else if (type == 3) {
        short memberId = packet.stream().readShort();
        if (BattleRoster.members != null)
          for (int i = 0; i < BattleRoster.members.size(); i++) {
            PartyMember partyMember;
            if ((partyMember = (PartyMember)BattleRoster.members.get(i)).id == memberId) {
              partyMember.state = 2;
              break;
            } 
          }  
      } 
    } catch (Exception exception) {}
  }
  
  public static void handleMapData(Packet packet) {
    try {
      byte type;
      // Types 0 and 3 both load slot blocks and a version; type 0 sets the MapView state to 0,
      // while type 3 sets the player's load state to 1 instead.
      if ((type = packet.stream().readByte()) == 0) {
        byte count = packet.stream().readByte();
        MapView.setState((byte)0);
        // Allocated before the loop, so if one block fails to read, the later entries stay null
        // and the version and counter updates below are skipped.
        itemSlots = new ItemSlot[count];
        for (int i = 0; i < count; i++) {
          byte[] data = readBlock(packet);
          itemSlots[i] = ItemSlot.parse(data);
        } 
        MapView.version = packet.stream().readInt();
        MapView.lastUpdate = GameClient.tick;
        AutoPlayer.lastAction = -1;
        // Resetting loadedCount and stamping lastUpdate with the tick marks the new slot set as
        // fresh.
        MapView.loadedCount = 0;
      } else if (type == 1) {
        itemSlots = null;
        Hud.showNotice(Strings.mapRejectedText, ByteFonts.normalFont);
        AutoPlayer.lastAction = -1;
        MapView.setState((byte)1);
      } else if (type == 2) {
        itemSlots = null;
        Hud.showNotice(Strings.mapCancelledText, ByteFonts.normalFont);
        AutoPlayer.lastAction = -1;
        MapView.setState((byte)2);
      } else if (type == 3) {
        byte count = packet.stream().readByte();
        GameScreen.player.loadState = 1;
        itemSlots = new ItemSlot[count];
        for (int i = 0; i < count; i++) {
          byte[] data = readBlock(packet);
          itemSlots[i] = ItemSlot.parse(data);
        } 
        MapView.version = packet.stream().readInt();
        MapView.lastUpdate = GameClient.tick;
        AutoPlayer.lastAction = -1;
        MapView.loadedCount = 0;
      } else if (type == 5) {
        itemSlots = null;
        Hud.showNotice(Strings.eventEndText, ByteFonts.normalFont);
        AutoPlayer.lastAction = -1;
        // After the event-end notice, map type 8 starts Debug and map type 12 starts HelpScreen,
        // both with 3; other map types only show the notice.
        if (BattleState.mapType == 8) {
          Debug.start((byte)3);
        } else if (BattleState.mapType == 12) {
          HelpScreen.start((byte)3);
        } 
      } else if (type == 4) {
        itemSlots = null;
        Hud.showNotice(Strings.eventCloseText, ByteFonts.normalFont);
        AutoPlayer.lastAction = -1;
        Debug.start((byte)2);
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  public static void handleChat(Packet packet) {
    try {
      byte type;
      // Types 0 and 2 both fill chatLog, and the type byte is stored as its channel.
      if ((type = packet.stream().readByte()) == 0 || type == 2) {
        short id = packet.stream().readShort();
        String text = packet.stream().readUTF();
        Hud.chatLog.setId(id);
        Hud.chatLog.text = text;
        Hud.chatLog.channel = type;
      } else if (type == 1) {
        Hud.timeA = packet.stream().readInt();
        Hud.timeB = packet.stream().readInt();
      } else if (type == 3) {
        short id = packet.stream().readShort();
        String text = packet.stream().readUTF();
        Hud.partyChat.setId(id);
        Hud.partyChat.text = text;
        Hud.partyChat.channel = type;
      } else if (type == 4) {
        // The channel is set before the reads, so a failed read still leaves chatLog on channel 4.
        Hud.chatLog.channel = type;
        short id = packet.stream().readShort();
        byte subChannel = packet.stream().readByte();
        byte subIndex = packet.stream().readByte();
        Hud.chatLog.setId(id);
        Hud.chatLog.subChannel = subChannel;
        Hud.chatLog.subIndex = subIndex;
      } else if (type == 5) {
        // Channel 5 and flagQ are set only once frameCount reaches 300; earlier, the message is
        // downgraded to channel 4. Example: frameCount 120 → channel 4 and flagQ untouched. Both
        // cases read the same fields.
        if (Screen.frameCount >= 300) {
          GameScreen.flagQ = true;
          Hud.chatLog.channel = type;
        } else {
          Hud.chatLog.channel = 4;
        } 
        short id = packet.stream().readShort();
        byte subChannel = packet.stream().readByte();
        byte subIndex = packet.stream().readByte();
        Hud.chatLog.setId(id);
        Hud.chatLog.subChannel = subChannel;
        Hud.chatLog.subIndex = subIndex;
        Hud.chatFlag = packet.stream().readByte();
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  public static void handleAttackBonus(Packet packet) {
    try {
      AutoPlayer.savedSlot = packet.stream().readShort();
      AutoPlayer.extraAttack = packet.stream().readShort();
      // Called after savedSlot and extraAttack are stored but before costModifier is read, so it
      // uses the previous costModifier.
      AutoPlayer.updateBonus();
      AutoPlayer.costModifier = packet.stream().readShort();
    } catch (Exception exception) {}
  }
  
  public final void handlePet(Packet packet) {
    try {
      byte type;
      // Types 1 to 4 need the player's pet: without it, they send code 9 with an empty payload and
      // leave the body unread. Types 8, 9, 11, 12, 14 and 20 return silently without a pet or
      // registry.
      if ((type = packet.stream().readByte()) == 0) {
        if (GameScreen.player.pet == null) {
          // Arguments are read left to right, a short id and then a name, the same order the else
          // branch uses.
          GameScreen.player.pet = new Pet(packet.stream().readShort(), packet.stream().readUTF());
        } else {
          GameScreen.player.pet.id = packet.stream().readShort();
          GameScreen.player.pet.name = packet.stream().readUTF();
        } 
      } else if (type == 1) {
        if (GameScreen.player.pet == null) {
          Network2.instance().send((byte)9, "", 0, (byte)0);
        } else {
          String name = packet.stream().readUTF();
          byte rank = packet.stream().readByte();
          PartyMember partyMember;
          if ((partyMember = ItemRegistry.find(name)) != null) {
            partyMember.rank = rank;
            // The player's own entry also updates selectedTab with the new rank.
            if (partyMember.name.compareTo(GameScreen.player.name) == 0)
              AutoPlayer.selectedTab = rank; 
          } 
        } 
      } else if (type == 2) {
        if (GameScreen.player.pet == null) {
          Network2.instance().send((byte)9, "", 0, (byte)0);
        } else {
          Pet pet = GameScreen.player.pet;
          short kind = packet.stream().readShort();
          String title = packet.stream().readUTF();
          short level = packet.stream().readShort();
          int exp = packet.stream().readInt();
          int expMax = packet.stream().readInt();
          byte grade = packet.stream().readByte();
          byte tier = packet.stream().readByte();
          int power = packet.stream().readInt();
          String nickname = packet.stream().readUTF();
          // All fields are read into locals first and then assigned; the nickname goes through
          // GameMidlet.filterText before it is stored.
          pet.kind = kind;
          pet.title = title;
          pet.level = level;
          pet.exp = exp;
          pet.expMax = expMax;
          pet.grade = grade;
          pet.tier = tier;
          pet.power = power;
          pet.nickname = GameMidlet.filterText(nickname);
          // The registry is opened only while selectedSkill is 0, then selectedSkill becomes 1, so
          // later updates do not reopen it.
          if (AutoPlayer.selectedSkill == 0) {
            if (GameClient.registry == null)
              GameClient.registry = new ItemRegistry(GameScreen.player.pet); 
            GameClient.registry.open(GameClient.mainScreen);
            AutoPlayer.selectedSkill = 1;
          } 
          // Status and points come after the pet fields in the packet, so they are read last.
          GameScreen.player.pet.status = packet.stream().readByte();
          GameScreen.player.pet.points = packet.stream().readInt();
        } 
      } else if (type == 3) {
        if (GameScreen.player.pet == null) {
          Network2.instance().send((byte)9, "", 0, (byte)0);
        } else {
          byte count = packet.stream().readByte();
          for (int i = 0; i < count; i++)
            readMember(packet); 
          PetMenu.state = 10;
        } 
      } else if (type == 4) {
        if (GameScreen.player.pet == null) {
          Network2.instance().send((byte)9, "", 0, (byte)0);
        } else {
          // The base value is sent before the bonus value, followed by exactly five stat shorts.
          short baseValue = packet.stream().readShort();
          short bonusValue = packet.stream().readShort();
          short[] values = new short[5];
          for (int i = 0; i < values.length; i++)
            values[i] = packet.stream().readShort(); 
          GameScreen.player.pet.bonusValue = bonusValue;
          GameScreen.player.pet.baseValue = baseValue;
          GameScreen.player.pet.stats = values;
        } 
      } else if (type == 5) {
        Actor actor;
        // Only actors of type 0 are looked up; for an unknown id the remaining fields, including
        // the flags, stay unread.
        if ((actor = Actor.find(packet.stream().readShort(), (byte)0)) != null) {
          short petId = packet.stream().readShort();
          short kind = packet.stream().readShort();
          byte slot = packet.stream().readByte();
          if (actor.pet == null) {
            actor.pet = new Pet(petId, kind, slot);
          } else {
            actor.pet.id = petId;
            actor.pet.kind = kind;
            actor.pet.slot = slot;
          } 
          // When the actor is the player, selectedTab follows the pet's slot.
          if (actor == GameScreen.player)
            AutoPlayer.selectedTab = slot; 
          byte flags = packet.stream().readByte();
          actor.pet.flags = flags;
        } 
        if (actor != null && actor.petPanel != null)
          actor.petPanel.refresh(); 
      } else if (type == 8) {
        if (GameScreen.player.pet == null || GameClient.registry == null)
          return; 
        readPetEntry(packet, (byte)0);
        // Reopens the list view so the entry read just above shows.
        GameClient.registry.open(GameClient.registry.list);
      } else if (type == 7) {
        int memberId = packet.stream().readInt();
        String text = packet.stream().readUTF();
        PartyMember.notify(memberId, (byte)6, text, Strings.petNoticeText, 0, 0);
      } else if (type == 9) {
        if (GameScreen.player.pet == null || GameClient.registry == null)
          return; 
        // Existing entries are cleared before the counted list is read, so the packet replaces the
        // whole list.
        GameScreen.player.pet.entries.clear();
        short count = packet.stream().readShort();
        for (int i = 0; i < count; i++)
          readPetEntry(packet, (byte)0); 
      } else if (type == 11) {
        if (GameScreen.player.pet == null || GameClient.registry == null)
          return; 
        short index = packet.stream().readShort();
        // Removes by the index sent in the packet.
        GameClient.registry.list.removeAt(index);
      } else if (type == 10) {
        Actor actor;
        if ((actor = Actor.find(packet.stream().readShort(), (byte)0)) != null && 
          actor.pet != null)
          actor.pet = null; 
        // When the player's pet is removed while the registry screen is showing, the screen is
        // cleared, the registry dropped and selectedSkill set to -1.
        if (actor == GameScreen.player && GameClient.activeScreen == GameClient.registry) {
          GameClient.mainScreen.clear();
          GameClient.registry = null;
          AutoPlayer.selectedSkill = -1;
        } 
      } else if (type == 12) {
        if (GameScreen.player.pet == null || GameClient.registry == null)
          return; 
        // The type variable is reused for a sub-type byte: 0 reads one member, and 1 removes a
        // member by name. The summary view opens in both cases.
        if ((type = packet.stream().readByte()) == 0) {
          readMember(packet);
        } else if (type == 1) {
          ItemRegistry.remove(packet.stream().readUTF());
        } 
        GameClient.registry.open(GameClient.registry.summary);
      } else if (type == 13) {
        int counter = packet.stream().readInt();
        // Each counter is appended, and the score goes to the party member that matches the
        // player's id, if one is found.
        Layout.counters.add(counter);
        int score = packet.stream().readInt();
        PartyMember partyMember;
        if ((partyMember = ItemRegistry.find(GameScreen.player.id)) != null)
          partyMember.score = score; 
      } else if (type == 14) {
        if (GameScreen.player.pet == null || GameClient.registry == null)
          return; 
        String nickname = packet.stream().readUTF();
        GameScreen.player.pet.nickname = nickname;
        // The text box width is passed as maxWidth minus 6.
        GameClient.registry.nameBox.setText(nickname, GameClient.registry.nameBox.maxWidth - 6);
        GameClient.registry.open(GameClient.registry.nameBox);
      } else if (type == 15) {
        short[] values = new short[5];
        int i;
        for (i = 0; i < 5; i++)
          values[i] = packet.stream().readShort(); 
        // Copies one value per effect; effects past the fifth keep their values.
        for (i = 0; i < AutoPlayer.effects.length; i++) {
          Effect effect = AutoPlayer.effects[i];
          if (i < values.length)
            effect.value = values[i]; 
        } 
      } else if (type == 16) {
        if (GameScreen.player.pet == null)
          return; 
        GameScreen.player.pet.expLevel = packet.stream().readByte();
        GameScreen.player.pet.exp = packet.stream().readInt();
      } else if (type == 17) {
        if (GameScreen.player.pet == null)
          return; 
        GameScreen.player.pet.energy = packet.stream().readInt();
        GameScreen.player.pet.maxEnergy = packet.stream().readInt();
      } else if (type == 19) {
        updateStorage(packet);
      } else if (type == 20) {
        if (GameScreen.player.pet == null || GameClient.registry == null)
          return; 
        GameClient.registry.listBox.entries.clear();
        // This list has no count; entries are read until the stream is empty, so the packet must
        // end exactly after its last entry.
        while (packet.stream().available() > 0)
          readPetEntry(packet, (byte)1); 
        GameClient.registry.open(GameClient.registry.listBox);
      } else if (type == 21) {
        String text = packet.stream().readUTF();
        // The main screen is cleared only when the chat screen is active, and the popup shows
        // either way.
        if (GameClient.activeScreen == GameClient.chatScreen)
          GameClient.mainScreen.clear(); 
        GameClient.showPopup(text);
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
}
