/*
 * Decodes server packets into shared static game state: tutorial progress, character names,
 * inventory, currency, dialogue item slots, party rooms, map data blocks, chat channels and group
 * or guild details. Each handler reads fields from the message stream in a fixed order, so the
 * read sequence must match the sender's layout exactly, because one missed or extra read shifts
 * every later field. Most handlers first read an action byte and branch on it. Exceptions are
 * caught per handler, so a short or malformed packet stops decoding partway and keeps whatever
 * fields were already written.
 */
package app.net2;

import app.net2.com.silvershield.onepiece.GameMidlet;

/**
 * All handlers except handleUpdate are static and work only through static fields of other
 * classes, so they need no instance.
 */
public final class Options extends BaseHandler {
 public NetMessage currentPacket = null;
 public short lastCode = 0;
 /**
  * Overwritten by handleRoomState on every room packet, before that handler branches on its
  * action.
  */
 public static short targetId;
 /**
  * Parsed map blocks from handleMapData actions 0 and 3, and set to null by its actions 1, 2, 4
  * and 5.
  */
 public static ItemStats2[] items;

  /**
   * Reads an action byte and updates the TutorialState singleton. Action 3 replaces the current
   * entry, 4 sets one of two flags, 6 sets a name and 0 sets the step. Every action that decodes
   * without an exception, including unrecognised ones, ends with advance(action).
   */
  public static void handleTutorial(NetMessage msg) {
    try {
      // The singleton is created on demand, so the branches below and advance can dereference it
      // even when this is the first tutorial packet.
      byte action = msg.input().readByte();if (TutorialState.instance == null) {
        TutorialState.instance = new TutorialState();
      }if (action == 3) {String text = msg.input().readUTF();byte kind = msg.input().readByte();QuestEntry entry = new QuestEntry((short) 0, (byte) 0, text, 0, 0);entry.kind = kind;TutorialState.instance.entry = entry;byte entryKind = TutorialState.instance.entry.kind;switch (entryKind) {case 1:TutorialState.instance.entry.progress = 0;TutorialState.instance.entry.startStep = 1;TutorialState.instance.entry.endStep = -1;TutorialState.instance.entry.sideStart = 3;TutorialState.instance.entry.sideEnd = 4;TutorialState.instance.entry.rewardId = -1;break;case 2:TutorialState.instance.entry.progress = 0;TutorialState.instance.entry.startStep = 24;TutorialState.instance.entry.endStep = -1;TutorialState.instance.entry.sideStart = 26;TutorialState.instance.entry.sideEnd = 27;TutorialState.instance.entry.rewardId = 5;break;case 3:TutorialState.instance.entry.progress = 0;TutorialState.instance.entry.startStep = 28;TutorialState.instance.entry.endStep = -1;TutorialState.instance.entry.sideStart = 30;TutorialState.instance.entry.sideEnd = 31;TutorialState.instance.entry.rewardId = 180;break;case 4:TutorialState.instance.entry.progress = 0;TutorialState.instance.entry.startStep = 32;TutorialState.instance.entry.endStep = -1;TutorialState.instance.entry.sideStart = 34;TutorialState.instance.entry.sideEnd = 35;TutorialState.instance.entry.rewardId = 6;break;case 5:TutorialState.instance.entry.progress = 0;TutorialState.instance.entry.startStep = 36;TutorialState.instance.entry.endStep = -1;TutorialState.instance.entry.sideStart = 38;TutorialState.instance.entry.sideEnd = 39;TutorialState.instance.entry.rewardId = 7;break;default:break;}} else if (action == 4) {byte flag = msg.input().readByte();if (flag == 0) {TutorialState.instance.guided = true;} else {TutorialState.instance.completed = true;}} else if (action == 6) {String name = msg.input().readUTF();TutorialState.instance.setName(name);} else if (action == 0) {TutorialState.instance.step = msg.input().readShort();}TutorialState.instance.advance(action);} catch (Exception e) {}
  }

  public static void setCharacterName(NetMessage msg) {
    try {
      // The id short is sign-extended into an int and looked up with type 2; if no character
      // matches, the method returns before reading the name.
      int id = msg.input().readShort();Character character = Character.find(id, (byte) 2);if (character == null) {return;}character.displayName = msg.input().readUTF();} catch (Exception e) {}
  }

  public static void showMessage(NetMessage msg) {
    try {
      // The box is queued through ActionQueue rather than shown directly.
      String text = msg.input().readUTF();ActionQueue.enqueue(new MessageBox(text, 0, 0, 7));} catch (Exception e) {}
  }

  /**
   * Rebuilds the main player's inventory from the packet and derives Player.extraBonus from it.
   */
  public static void handleItemList(NetMessage msg) {
    try {
      // The list and bonus are cleared before any read, so a failing packet leaves a partial list.
      // The count is a signed byte, so a value above 127 becomes negative and no entries are read.
      // Each entry is a kind byte and then an amount short. An entry of kind 25 sets extraBonus to
      // its amount, and when several appear the last one wins. updatePartyBonus runs only after
      // the whole list is read.
      Player.extraBonus = 0;GameScreen.mainPlayer.inventory.clear();int count = msg.input().readByte();for (int i = 0; i < count; i++) {InventoryEntry entry = new InventoryEntry(msg.input().readByte(), msg.input().readShort());GameScreen.mainPlayer.inventory.add(entry);if (entry.kind == 25) {Player.extraBonus = (short) entry.amount;}}Player.updatePartyBonus();} catch (Exception e) {}
  }

  public static void handleCurrency(NetMessage msg) {
    try {
      // Three ints in fixed order: the main currency, then currencies[0], then currencies[1].
      GameScreen.mainPlayer.currency = msg.input().readInt();GameScreen.mainPlayer.currencies[0] = msg.input().readInt();GameScreen.mainPlayer.currencies[1] = msg.input().readInt();} catch (Exception e) {}
  }

  /**
   * Action 0 creates and shows a new DialogueScreen. Every other action is handled only while an
   * instance exists, and is otherwise ignored with its body left unread. Later actions either copy
   * an inventory item into EntityCache.slots, remove slot entries, or reset the screen and set its
   * text and input mode.
   */
  public static void handleDialogue(NetMessage msg) {
    try {
      // Action 1 copies the found inventory item into slot 1 when dialogType is 1, 10 or 11 and
      // itemType is not 3, and into slot 0 otherwise. Non-type-3 copies get rarity 5, and refresh
      // runs even when the item is not found. Action 2 clears every slot whose itemId and
      // slotIndex both match. Action 5 skips one short before the item fields and stores a locked
      // copy in slot 1 only when quantity is positive. Actions 28 and 29 pick slot 0 or 1 and
      // store the selection. Text actions set inputMode to 3 for actions 21, 23, 30 and 32, and to
      // 1 otherwise.
      byte action = msg.input().readByte();if (action == 0 || DialogueScreen.instance != null) {if (action == 0) {byte kind = msg.input().readByte();DialogueScreen.instance = new DialogueScreen(kind, -1);DialogueScreen.instance.show(GameClient.currentScreen);} else if (action == 1) {byte slot = 0;short itemId = msg.input().readShort();byte itemType = msg.input().readByte();if ((DialogueScreen.instance.dialogType == 1 || DialogueScreen.instance.dialogType == 10 || DialogueScreen.instance.dialogType == 11) && itemType != 3) {slot = 1;}short quantity = msg.input().readShort();ItemSlot source = ItemSlot.find(itemType, itemId, Player.inventoryList);if (source != null) {byte rarity = source.rarity;if (itemType != 3) {rarity = 5;}ItemSlot copy = new ItemSlot(itemType, source.itemId, source.subId, quantity, rarity, source.label);copy.flagged = source.flagged;EntityCache.slots[slot] = copy;}DialogueScreen.instance.refresh();} else if (action == 2) {short itemId = msg.input().readShort();byte slotIndex = msg.input().readByte();for (int i = 0; i < EntityCache.slots.length; i++) {if (EntityCache.slots[i] != null && EntityCache.slots[i].itemId == itemId && EntityCache.slots[i].slotIndex == slotIndex) {EntityCache.slots[i] = null;}}} else if (action == 3) {String text = msg.input().readUTF();GameClient.openMenu(text);} else if (action == 4) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 1;} else if (action == 5) {String text = msg.input().readUTF();DialogueScreen.instance.reset();msg.input().readShort();short itemId = msg.input().readShort();short quantity = msg.input().readShort();byte itemType = msg.input().readByte();ItemSlot source = ItemSlot.find(itemType, itemId, Player.inventoryList);if (source != null && quantity > 0) {ItemSlot copy = new ItemSlot(itemType, source.itemId, source.subId, quantity, source.rarity, source.label);copy.locked = true;EntityCache.slots[1] = copy;}DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 1;} else if (action == 6) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 1;} else if (action == 7) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 1;} else if (action == 20 || action == 21 || action == 22 || action == 23) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;if (action == 20 || action == 22) {DialogueScreen.instance.inputMode = 1;} else {DialogueScreen.instance.inputMode = 3;}} else if (action == 25) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 1;} else if (action == 28 || action == 29) {byte slot = 0;if (action == 29) {slot = 1;}short itemId = msg.input().readShort();byte itemType = msg.input().readByte();short quantity = msg.input().readShort();byte selection = msg.input().readByte();ItemSlot source = ItemSlot.find(itemType, itemId, Player.inventoryList);if (source != null) {byte rarity = source.rarity;if (itemType != 3) {rarity = 5;}ItemSlot copy = new ItemSlot(itemType, source.itemId, source.subId, quantity, rarity, source.label);EntityCache.slots[slot] = copy;}DialogueScreen.instance.selection = selection;} else if (action == 25) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 1;} else if (action == 27 || action == 30) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;if (action == 30) {DialogueScreen.instance.inputMode = 3;} else {DialogueScreen.instance.inputMode = 1;}} else if (action == 31) {String text = msg.input().readUTF();DialogueScreen.instance.targetIndex = msg.input().readShort();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 1;} else if (action == 32) {String text = msg.input().readUTF();DialogueScreen.instance.reset();DialogueScreen.instance.textValue = text;DialogueScreen.instance.inputMode = 3;}}} catch (Exception e) {e.printStackTrace();}
  }

  public static void enterLocation(NetMessage msg) {
    try {
      // A name and a short value are passed to GameClient.openDialog, along with true and a null
      // item list.
      String name = msg.input().readUTF();short value = msg.input().readShort();GameClient.openDialog(name, true, value, (ItemList) null);} catch (Exception e) {}
  }

  public static void handleWeather(NetMessage msg) {
    try {
      // Two bytes in order: the weather type, then its intensity.
      Config.weatherType = msg.input().readByte();Config.weatherIntensity = msg.input().readByte();} catch (Exception e) {}
  }

  /**
   * Only action 1 is decoded. It finds a character by id and type, stores its new statValue and
   * stamps statTime with the current client time.
   */
  public static void handleUnitState(NetMessage msg) {
    try {
      // For the main player, targetState moves from 0 to 1 on the first such update, and other
      // values are left alone.
      byte action = msg.input().readByte();if (action == 1) {short id = msg.input().readShort();byte type = msg.input().readByte();int value = msg.input().readInt();Character character = Character.find(id, type);if (character == null) {return;}if (character == GameScreen.mainPlayer && Player.targetState == 0) {Player.targetState = 1;}character.statValue = value;character.statTime = GameClient.currentTime;}} catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Manages the party room list in PartyList. Action 0 rebuilds the list and opens its view.
   * Actions 1 and 3 mark one member with state 1 or 2. Action 2 clears the list and opens a menu
   * with the given text.
   */
  public static void handleRoomState(NetMessage msg) {
    try {
      // In action 0, only the first listed member gets state 1, and isMember is true only when
      // that first member is the main player. Actions 1 and 3 update just the first entry whose id
      // matches and do nothing when the list is null. Action 2 closes the current screen only when
      // it is not the active one.
      byte action = msg.input().readByte();targetId = msg.input().readShort();if (action == 0) {PartyList.isMember = false;PartyList.members.clear();String title = msg.input().readUTF();byte count = msg.input().readByte();for (int i = 0; i < count; i++) {short memberId = msg.input().readShort();ListEntry entry = new ListEntry(memberId);entry.init(msg.input().readUTF(), msg.input().readShort(), (byte) 0, (byte) 0);if (i == 0) {entry.state = 1;if (entry.id == GameScreen.mainPlayer.characterId) {PartyList.isMember = true;}}PartyList.members.add(entry);}PartyList.view = new PartyList((byte) -4, PartyList.members, title);PartyList.view.show(GameClient.currentScreen);} else if (action == 1) {short memberId = msg.input().readShort();if (PartyList.members != null) {for (int i = 0; i < PartyList.members.size(); i++) {ListEntry entry = (ListEntry) PartyList.members.get(i);if (entry.id == memberId) {entry.state = 1;break;}}}} else if (action == 2) {String text = msg.input().readUTF();PartyList.members.clear();if (GameClient.activeScreen != GameClient.currentScreen) {GameClient.currentScreen.close();}GameClient.openMenu(text);} else if (action == 3) {short memberId = msg.input().readShort();if (PartyList.members != null) {for (int i = 0; i < PartyList.members.size(); i++) {ListEntry entry = (ListEntry) PartyList.members.get(i);if (entry.id == memberId) {entry.state = 2;break;}}}}} catch (Exception e) {}
  }

  /**
   * Actions 0 and 3 read a count of length-prefixed blocks, then a map version int. Both reset
   * selectedQuest to -1 and loadStep to 0. Action 0 sets the loader state to 0, while action 3
   * instead sets the main player's loadState to 1. Actions 1, 2, 4 and 5 drop the blocks, post a
   * system chat message and switch a loader or mode state.
   */
  public static void handleMapData(NetMessage msg) {
    try {
      // Each block length goes through checkedSize before allocation, so a bad length raises an
      // IOException and ends decoding with the later items still null and mapVersion unchanged.
      // Action 5 changes mode only when Config.mapType is 8 or 12.
      byte action = msg.input().readByte();if (action == 0) {int count = msg.input().readByte();MapLoader.setState((byte) 0);items = new ItemStats2[count];for (int i = 0; i < count; i++) {int size = msg.input().readInt();byte[] data = new byte[checkedSize(msg, size)];msg.input().read(data);items[i] = ItemStats2.parse(data);}MapLoader.mapVersion = msg.input().readInt();MapLoader.loadTime = GameClient.currentTime;Player.selectedQuest = -1;MapLoader.loadStep = 0;} else if (action == 1) {items = null;ChatChannels.addMessage(Strings.disconnectedText, MessageType.SYSTEM);Player.selectedQuest = -1;MapLoader.setState((byte) 1);} else if (action == 2) {items = null;ChatChannels.addMessage(Strings.kickedText, MessageType.SYSTEM);Player.selectedQuest = -1;MapLoader.setState((byte) 2);} else if (action == 3) {int count = msg.input().readByte();GameScreen.mainPlayer.loadState = 1;items = new ItemStats2[count];for (int i = 0; i < count; i++) {int size = msg.input().readInt();byte[] data = new byte[checkedSize(msg, size)];msg.input().read(data);items[i] = ItemStats2.parse(data);}MapLoader.mapVersion = msg.input().readInt();MapLoader.loadTime = GameClient.currentTime;Player.selectedQuest = -1;MapLoader.loadStep = 0;} else if (action == 5) {items = null;ChatChannels.addMessage(Strings.maintenanceText, MessageType.SYSTEM);Player.selectedQuest = -1;if (Config.mapType == 8) {ModeController.setMode((byte) 3);} else if (Config.mapType == 12) {ModeHandler.setMode((byte) 3);}} else if (action == 4) {items = null;ChatChannels.addMessage(Strings.timeoutText, MessageType.SYSTEM);Player.selectedQuest = -1;ModeController.setMode((byte) 2);}} catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Guards the length prefix of a map block before a byte array of that size is allocated.
   */
  private static int checkedSize(NetMessage msg, int size) throws Exception {
    // Rejects negative sizes and sizes larger than the bytes left in the stream. For example, a
    // size of 500 with 200 bytes available throws, while 200 passes.
    if (size < 0 || size > msg.input().available()) {
      throw new java.io.IOException("Invalid block size: " + size);
    }
    return size;
  }

  /**
   * Updates the world or party chat channel from an action byte.
   */
  public static void handleChatChannel(NetMessage msg) {
    try {
      // Actions 0 and 2 set the world channel's id, name and mode to the action value, and action
      // 3 does the same for the party channel. Action 1 stores a stamp and counter pair. Actions 4
      // and 5 set the world channel's id, row and column, and action 4 sets its mode before
      // reading them. Action 5 keeps mode 5 and locks the menu only when screenWidth is at least
      // 300, and otherwise falls back to mode 4. It also reads selectedChannel last.
      byte action = msg.input().readByte();if (action == 0 || action == 2) {short id = msg.input().readShort();String name = msg.input().readUTF();ChatChannels.worldChannel.setId(id);ChatChannels.worldChannel.name = name;ChatChannels.worldChannel.mode = action;} else if (action == 1) {ChatChannels.chatStamp = msg.input().readInt();ChatChannels.chatCounter = msg.input().readInt();} else if (action == 3) {short id = msg.input().readShort();String name = msg.input().readUTF();ChatChannels.partyChannel.setId(id);ChatChannels.partyChannel.name = name;ChatChannels.partyChannel.mode = action;} else if (action == 4) {ChatChannels.worldChannel.mode = action;short id = msg.input().readShort();byte row = msg.input().readByte();byte column = msg.input().readByte();ChatChannels.worldChannel.setId(id);ChatChannels.worldChannel.rowId = row;ChatChannels.worldChannel.colId = column;} else if (action == 5) {if (ScreenSize.screenWidth >= 300) {GameScreen.menuLocked = true;ChatChannels.worldChannel.mode = action;} else {ChatChannels.worldChannel.mode = 4;}short id = msg.input().readShort();byte row = msg.input().readByte();byte column = msg.input().readByte();ChatChannels.worldChannel.setId(id);ChatChannels.worldChannel.rowId = row;ChatChannels.worldChannel.colId = column;ChatChannels.selectedChannel = msg.input().readByte();}} catch (Exception e) {e.printStackTrace();}
  }

  public static void handleTimeSync(NetMessage msg) {
    try {
      // updatePartyBonus runs between the second and third reads, so it sees the new maxSlots and
      // currentHud while reduceRate still holds its previous value.
      Player.maxSlots = msg.input().readShort();Player.currentHud = msg.input().readShort();Player.updatePartyBonus();Player.reduceRate = msg.input().readShort();} catch (Exception e) {}
  }

  /**
   * Handles group (friendInfo and guild) packets by action byte, and is the only instance handler
   * here.
   */
  public final void handleUpdate(NetMessage msg) {
    try {
      // Action 0 creates or updates the main player's friendInfo. Actions 1 to 4 need that info,
      // and without it they send a type-9 message with empty text and return unread. Action 2
      // shows the guild manager only while guildState is 0, then sets it to 1. Action 4 reads
      // total points before used points. Action 5 reads its remaining fields only if the character
      // exists. Actions 8, 9, 11, 12, 14 and 20 run only when both friendInfo and guildManager
      // exist, and action 20 reads entries until the stream is empty. Action 10 clears the manager
      // and sets guildState to -1 only for the main player with that screen active.
      byte action = msg.input().readByte();if (action == 0) {if (GameScreen.mainPlayer.friendInfo == null) {GameScreen.mainPlayer.friendInfo = new FriendInfo(msg.input().readShort(), msg.input().readUTF());} else {GameScreen.mainPlayer.friendInfo.id = msg.input().readShort();GameScreen.mainPlayer.friendInfo.name = msg.input().readUTF();}} else if (action == 1) {if (GameScreen.mainPlayer.friendInfo == null) {ClientSession.instance().send((byte) 9, "", 0, (byte) 0);return;}String name = msg.input().readUTF();byte role = msg.input().readByte();ListEntry entry = GuildManager.find(name);if (entry != null) {entry.online = role;if (entry.name.compareTo(GameScreen.mainPlayer.nickname) == 0) {Player.friendFlag = role;}}} else if (action == 2) {if (GameScreen.mainPlayer.friendInfo == null) {ClientSession.instance().send((byte) 9, "", 0, (byte) 0);return;}FriendInfo info = GameScreen.mainPlayer.friendInfo;short iconId = msg.input().readShort();String ownerName = msg.input().readUTF();short memberCount = msg.input().readShort();int funds = msg.input().readInt();int experience = msg.input().readInt();byte level = msg.input().readByte();byte grade = msg.input().readByte();int rankPoints = msg.input().readInt();String title = msg.input().readUTF();info.iconId = iconId;info.ownerName = ownerName;info.memberCount = memberCount;info.funds = funds;info.experience = experience;info.level = level;info.grade = grade;info.rankPoints = rankPoints;title = GameMidlet.prepareText(title);info.title = title;if (Player.guildState == 0) {if (GameClient.guildManager == null) {GameClient.guildManager = new GuildManager(GameScreen.mainPlayer.friendInfo);}GameClient.guildManager.show(GameClient.currentScreen);Player.guildState = 1;}GameScreen.mainPlayer.friendInfo.status = msg.input().readByte();GameScreen.mainPlayer.friendInfo.reputation = msg.input().readInt();} else if (action == 3) {if (GameScreen.mainPlayer.friendInfo == null) {ClientSession.instance().send((byte) 9, "", 0, (byte) 0);return;}byte count = msg.input().readByte();for (int i = 0; i < count; i++) {readEntityEntry(msg);}ActorState.state = 10;} else if (action == 4) {if (GameScreen.mainPlayer.friendInfo == null) {ClientSession.instance().send((byte) 9, "", 0, (byte) 0);return;}short totalPoints = msg.input().readShort();short usedPoints = msg.input().readShort();short[] levels = new short[5];for (int i = 0; i < levels.length; i++) {levels[i] = msg.input().readShort();}GameScreen.mainPlayer.friendInfo.usedPoints = usedPoints;GameScreen.mainPlayer.friendInfo.totalPoints = totalPoints;GameScreen.mainPlayer.friendInfo.skillLevels = levels;} else if (action == 5) {int characterId = msg.input().readShort();Character character = Character.find(characterId, (byte) 0);if (character != null) {short id = msg.input().readShort();short iconId = msg.input().readShort();byte role = msg.input().readByte();if (character.friendInfo == null) {character.friendInfo = new FriendInfo(id, iconId, role);} else {character.friendInfo.id = id;character.friendInfo.iconId = iconId;character.friendInfo.role = role;}if (character == GameScreen.mainPlayer) {Player.friendFlag = role;}byte badge = msg.input().readByte();character.friendInfo.badge = badge;}if (character != null && character.statusPanel != null) {character.statusPanel.refresh();}} else if (action == 8) {if (GameScreen.mainPlayer.friendInfo != null && GameClient.guildManager != null) {readEntityEntry(msg, (byte) 0);GameClient.guildManager.show(GameClient.guildManager.roster);}} else if (action == 7) {int value = msg.input().readInt();String text = msg.input().readUTF();ListEntry.notify(value, (byte) 6, text, Strings.notifyText, 0, 0);} else if (action == 9) {if (GameScreen.mainPlayer.friendInfo != null && GameClient.guildManager != null) {GameScreen.mainPlayer.friendInfo.memberList.clear();short count = msg.input().readShort();for (int i = 0; i < count; i++) {readEntityEntry(msg, (byte) 0);}}} else if (action == 11) {if (GameScreen.mainPlayer.friendInfo != null && GameClient.guildManager != null) {short memberId = msg.input().readShort();GameClient.guildManager.roster.remove(memberId);}} else if (action == 10) {int characterId = msg.input().readShort();Character character = Character.find(characterId, (byte) 0);if (character != null && character.friendInfo != null) {character.friendInfo = null;}if (character == GameScreen.mainPlayer && GameClient.activeScreen == GameClient.guildManager) {GameClient.currentScreen.close();GameClient.guildManager = null;Player.guildState = -1;}} else if (action == 12) {if (GameScreen.mainPlayer.friendInfo != null && GameClient.guildManager != null) {byte kind = msg.input().readByte();if (kind == 0) {readEntityEntry(msg);} else if (kind == 1) {String name = msg.input().readUTF();GuildManager.remove(name);}GameClient.guildManager.show(GameClient.guildManager.chatView);}} else if (action == 13) {int amount = msg.input().readInt();ActorListener.instance.update(amount);int score = msg.input().readInt();ListEntry entry = GuildManager.find(GameScreen.mainPlayer.characterId);if (entry != null) {entry.score = score;}} else if (action == 14) {if (GameScreen.mainPlayer.friendInfo != null && GameClient.guildManager != null) {String title = msg.input().readUTF();GameScreen.mainPlayer.friendInfo.title = title;GameClient.guildManager.input.setText(title, GameClient.guildManager.input.width - 6);GameClient.guildManager.show(GameClient.guildManager.input);}} else if (action == 15) {short[] values = new short[5];for (int i = 0; i < 5; i++) {values[i] = msg.input().readShort();}for (int i = 0; i < Player.effectSlots.length; i++) {ItemTemplate slot = Player.effectSlots[i];if (i < values.length) {slot.value = values[i];}}} else if (action == 16) {if (GameScreen.mainPlayer.friendInfo == null) {return;}GameScreen.mainPlayer.friendInfo.donationCount = msg.input().readByte();GameScreen.mainPlayer.friendInfo.funds = msg.input().readInt();} else if (action == 17) {if (GameScreen.mainPlayer.friendInfo == null) {return;}GameScreen.mainPlayer.friendInfo.activity = msg.input().readInt();GameScreen.mainPlayer.friendInfo.maxActivity = msg.input().readInt();} else if (action == 19) {applyStorageUpdate(msg);} else if (action == 20) {if (GameScreen.mainPlayer.friendInfo != null && GameClient.guildManager != null) {GameClient.guildManager.listView.items.clear();for (;;) {if (msg.input().available() > 0) {readEntityEntry(msg, (byte) 1);} else {break;}}GameClient.guildManager.show(GameClient.guildManager.listView);}} else if (action == 21) {String text = msg.input().readUTF();if (GameClient.activeScreen == GameClient.chatScreen) {GameClient.currentScreen.close();}GameClient.openMenu(text);}} catch (Exception e) {e.printStackTrace();}
  }

}
