/*
 * Turns server packets into client state. Each handler reads fields from packet.reader() in a
 * fixed wire order, then writes them into shared static state on GameScreen, GameClient, Player,
 * Config and related classes, or opens dialogs and popups. Most handlers catch every exception, so
 * a short or malformed packet stops at the failing read and keeps whatever was already applied.
 * Map changes are the one flow that spans calls: handleMapChange either runs loadMap at once or
 * parks the packet and map id in instance fields and sets active. handleChannel keeps slot item
 * ids and dropMode in static fields between packets.
 */
package game;

public final class PacketHandler extends PacketHandler2 {
   /**
    * Packet kept when a map change is deferred; its reader has already passed the map id, which is
    * where loadMap starts reading (zone byte first).
    */
   public Packet packet = null;
   /**
    * Map id of the deferred map change, stored together with packet.
    */
   public short currentCount = 0;
   /**
    * Reset to 0 at the start of every map change packet.
    */
   public static byte currentMode;
   /**
    * Set true when a map change is deferred; nothing in this class clears it.
    */
   public static boolean active;
   /**
    * Item id last placed in drop slot 0 by handleChannel action 1.
    */
   private static short cachedValue;
   /**
    * Item id last placed in drop slot 1 by handleChannel action 1.
    */
   private static short lastHealth;
   /**
    * Byte read by handleChannel action 3, kept after the packet is done.
    */
   public static byte dropMode;
   public static byte group;

   /**
    * Applies one guild member record. Wire order: id short, name UTF, level short, position byte,
    * item, ruby and quest count shorts, contribution int, three look shorts, status byte. A member
    * already known by name is updated in place. Otherwise a new entry built from the id is
    * appended to myChar's guild members. The append comes only after every field has been read, so
    * a failed read never leaves a half-filled entry in the list.
    */
   private static void updatePlayerInfo(Packet packet) {
      try {
         short id = packet.reader().readShort();
         String name;
         // Matching is by name; the id read above is only used when a new entry has to be created.
         PlayerEntry entry = PlayerRegistry.find(name = packet.reader().readUTF());
         boolean isNew = false;
         if (entry == null) {
            entry = new PlayerEntry(id);
            isNew = true;
         }

         short level = packet.reader().readShort();
         byte position = packet.reader().readByte();
         short itemCount = packet.reader().readShort();
         short rubyCount = packet.reader().readShort();
         short questCount = packet.reader().readShort();
         int contribution = packet.reader().readInt();
         entry.name = name;
         entry.level = level;
         entry.position = position;
         entry.itemCount = itemCount;
         entry.rubyCount = rubyCount;
         entry.questCount = questCount;
         entry.contribution = contribution;
         new StringBuffer("name=").append(name).append(" lv=").append(level).append("chucvu=").append(entry.position)
               .append("numdo=").append(itemCount).append("numq=").append(questCount).append("numruby=").append(rubyCount)
               .append("congHien=").append(contribution).toString();
         // Java evaluates arguments left to right, so the three shorts reach setLook in wire
         // order.
         entry.setLook(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort());
         entry.status = packet.reader().readByte();
         if (isNew) {
            GameScreen.myChar.guild.members.add(entry);
         }

         // compareTo == 0 compares text, so this matches even when the two names are different
         // String objects.
         if (name.compareTo(GameScreen.myChar.name) == 0) {
            Player.guildPosition = entry.position;
         }

         // Without a social panel the entry is still stored; only the visible list refresh is
         // skipped.
         if (GameClient.socialPanel == null) {
            return;
         }

         GameClient.socialPanel.memberList.refresh();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Routes a chat line by channel: 0 goes into the social chat box and 1 into the log panel. Any
    * other channel reads all fields and shows nothing. kind picks the row style passed to
    * addMessage, and any kind outside -4..-1 and 1 adds nothing. If socialPanel is null, the field
    * access throws and the exception is printed.
    */
   private static void handleActionMessage(Packet packet, int channel) {
      try {
         byte kind = packet.reader().readByte();
         short messageId = packet.reader().readShort();
         short receiverId = packet.reader().readShort();
         String senderName = packet.reader().readUTF();
         String text = packet.reader().readUTF();
         // Converts server time to local by subtracting the offset, e.g. 1000500 with offset 500
         // gives 1000000.
         long time = packet.reader().readLong() - GameClient.timeOffset;
         if (channel == 0) {
            ChatBox chat = GameClient.socialPanel.chat;
            PlayerEntry entry = PlayerRegistry.find(senderName);
            // Rank stays empty when the sender is not a known guild member.
            String rank = "";
            if (entry != null) {
               rank = PlayerEntry.positionName(entry.position);
            }

            // For kind -1, style 1 is used when the receiver is this player and style 0 otherwise.
            if (kind == -1) {
               if (receiverId == GameScreen.myChar.id) {
                  chat.addMessage(messageId, text, senderName, rank, (byte)1, (byte)-1, receiverId, time);
                  return;
               }

               chat.addMessage(messageId, text, senderName, rank, (byte)0, (byte)-1, receiverId, time);
            } else if (kind == 1) {
               chat.addMessage(messageId, text, senderName, "", (byte)3, (byte)1, receiverId, time);
            } else if (kind == -2) {
               chat.addMessage(messageId, text, senderName, "", (byte)2, (byte)-1, receiverId, time);
            } else if (kind == -3) {
               // Here the system label takes the sender slot, and the sent name moves into the
               // rank slot.
               chat.addMessage(messageId, text, Strings.systemLabel, senderName, (byte)3, (byte)-1, receiverId, time);
            } else if (kind == -4) {
               chat.addMessage(messageId, text, senderName, rank, (byte)5, (byte)-1, receiverId, time);
            }
         } else {
            // Channels other than 0 and 1 consume the fields and stop.
            if (channel != 1) {
               return;
            }

            HudPanel log = GameClient.socialPanel.log;
            PlayerEntry entry = PlayerRegistry.find(senderName);
            String rank = "";
            if (entry != null) {
               rank = PlayerEntry.positionName(entry.position);
            }

            // Log rows always use style 9, whatever kind says.
            log.addMessage(messageId, text, senderName, rank, (byte)9, (byte)-1, receiverId, time);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Action 0 replaces the channel and opens it on the main screen. Action 1 copies an inventory
    * item into a DropData slot. Action 3 sets title, dropMode and state 1. Action 2 reads an
    * amount and asks for confirmation, with this handler passed to both buttons. Other actions do
    * nothing after the first byte. Exceptions are ignored.
    */
   public final void handleChannel(Packet packet) {
      try {
         byte action = packet.reader().readByte();
         // Ensures ChatChannel.current exists for actions 1 to 3 even if no open packet came
         // first; a channel made here is never opened on screen.
         if (action != 0 && ChatChannel.current == null) {
            ChatChannel.current = new ChatChannel((byte)7, -1);
         }

         if (action == 0) {
            // Action 0 always starts a new channel, discarding the previous title, state and
            // amount.
            ChatChannel.current = new ChatChannel((byte)7, -1);
            ChatChannel.current.open(GameClient.mainScreen);
         } else if (action == 1) {
            byte slot = packet.reader().readByte();
            short itemId = packet.reader().readShort();
            // The item must be found in Player.inventory under type 3; if it is not found, the
            // slot and cached ids stay as they were.
            DataTable item = DataTable.find((byte)3, itemId, Player.inventory);
            if (item != null) {
               if (slot == 0) {
                  cachedValue = itemId;
               } else if (slot == 1) {
                  lastHealth = itemId;
               }

               // The copy always has quantity 1, whatever the inventory stack holds.
               DataTable copy = new DataTable((byte)3, item.id, item.iconId, (short)1, item.equipState, item.color);
               DropData.slots[slot] = copy;
            }
         } else if (action == 3) {
            String title = packet.reader().readUTF();
            ChatChannel.current.title = title;
            dropMode = packet.reader().readByte();
            ChatChannel.current.state = 1;
         } else {
            if (action != 2) {
               return;
            }

            ChatChannel.current.amount = packet.reader().readShort();
            ElementList buttons = new ElementList();
            TextElement amountButton = new TextElement(String.valueOf(ChatChannel.current.amount), 4, this);
            amountButton.setStyle(PacketHandler2.baseFont, 1, 1, 0);
            buttons.add(amountButton);
            TextElement cancelButton = new TextElement(Strings.cancelLabel, 1, 0, this);
            buttons.add(cancelButton);
            // The prompt joins prefix, amount, a space, unit and "?", e.g. amount 5 gives
            // askPrefix + "5 " + askUnit + "?".
            GameClient.showConfirm((new StringBuffer()).append(Strings.askPrefix).append(ChatChannel.current.amount).append(" ").append(Strings.askUnit).append("?").toString(), buttons, false);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Tracks aura effects in GameScreen.auras by id. Type 0 appends a new aura with start and end
    * values. Type 1 updates the current value and max, type 2 sets state 1 and a finish value, and
    * type 3 sets state 3. Updates touch only the first aura with a matching id; unknown ids are
    * read and ignored. Type 0 does not check for an existing id, so a duplicate is added and later
    * updates reach only the earlier one.
    */
   public static void handleAura(Packet packet) {
      try {
         byte type = packet.reader().readByte();
         if (type == 0) {
            byte auraId = packet.reader().readByte();
            int startValue = packet.reader().readInt();
            int endValue = packet.reader().readInt();
            AuraEffect aura = new AuraEffect(auraId);
            aura.startValue = startValue;
            aura.endValue = endValue;
            GameScreen.auras.add(aura);
         } else if (type == 1) {
            byte auraId = packet.reader().readByte();
            int currentValue = packet.reader().readInt();
            int currentMax = packet.reader().readInt();

            for(int i = 0; i < GameScreen.auras.size(); ++i) {
               AuraEffect aura;
               if ((aura = (AuraEffect)GameScreen.auras.get(i)).id == auraId) {
                  aura.currentValue = currentValue;
                  aura.currentMax = currentMax;
                  break;
               }
            }
         } else if (type == 2) {
            byte auraId = packet.reader().readByte();
            int finishValue = packet.reader().readInt();

            for(int i = 0; i < GameScreen.auras.size(); ++i) {
               AuraEffect aura;
               if ((aura = (AuraEffect)GameScreen.auras.get(i)).id == auraId) {
                  aura.setState((byte)1);
                  aura.finishValue = finishValue;
                  break;
               }
            }
         } else if (type == 3) {
            byte auraId = packet.reader().readByte();

            for(int i = 0; i < GameScreen.auras.size(); ++i) {
               AuraEffect aura;
               if ((aura = (AuraEffect)GameScreen.auras.get(i)).id == auraId) {
                  aura.setState((byte)3);
                  break;
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Handles pet packets. Type 0 spawns or updates a pet, type 1 flags one removed, type 3 builds
    * the pet inventory popup, and type 4 uses an icon on the existing badge screen. Types 0 and 1
    * then fall into the second if chain and leave through the type != 4 return.
    */
   public static void handlePet(Packet packet) {
      try {
         byte type = packet.reader().readByte();
         if (type == 0) {
            short ownerId = packet.reader().readShort();
            short petId = packet.reader().readShort();
            short iconId = packet.reader().readShort();
            byte state = packet.reader().readByte();
            Character pet;
            // An unknown pet id queues a SpawnEvent with the same fields instead of creating the
            // character here; a known one is updated in place.
            if ((pet = Character.byId(petId)) == null) {
               GameScreen.addEvent(new SpawnEvent(ownerId, petId, iconId, state));
            } else {
               pet.update(ownerId, iconId, state);
            }
         } else if (type == 1) {
            // The owner id is read and dropped so that the next short is the pet id.
            packet.reader().readShort();
            Character pet;
            if ((pet = Character.byId(packet.reader().readShort())) != null) {
               // The character is only flagged; it stays reachable through Character.byId.
               pet.removed = true;
            }
         }

         if (type == 3) {
            short count = packet.reader().readShort();
            ElementList items = new ElementList();

            for(int i = 0; i < count; ++i) {
               short itemId = packet.reader().readShort();
               String name = packet.reader().readUTF();
               String description = packet.reader().readUTF();
               short iconId = packet.reader().readShort();
               byte category = packet.reader().readByte();
               new StringBuffer("PET_INVEN ").append(itemId).append(" ").append(iconId).append(" ").append(category).toString();
               DataTable item = new DataTable(category, itemId, iconId, name, (byte)0);
               item.name = name;
               item.description = description;
               // An equipped byte of 1 adds the equipped tag and sets equipState 1; any other
               // value leaves the item unequipped.
               if (packet.reader().readByte() == 1) {
                  item.addLine(Strings.equippedTag, (byte)1);
                  item.equipState = 1;
               }

               byte optionCount = packet.reader().readByte();

               for(int j = 0; j < optionCount; ++j) {
                  byte optionId = packet.reader().readByte();
                  short optionValue = packet.reader().readShort();
                  // The byte option id is widened to short with its sign kept, e.g. -2 stays -2.
                  item.addOption((short)optionId, optionValue, EffectType.basic, (byte)1);
               }

               items.add(item);
            }

            // Replaces both popupWindow and badgeScreen; type 4 packets later act on this
            // badgeScreen. The window is opened before mode is set and it is packed last.
            GameClient.popupWindow = new Window(UiMetrics.panelWidth, (byte)0);
            ElementList content = new ElementList();
            GameClient.popupWindow.closable = false;
            GameClient.badgeScreen = new BadgeScreen(Strings.petInventoryTitle, items, (byte)7, UiMetrics.panelWidth);
            GameClient.badgeScreen.layout();
            content.add(GameClient.badgeScreen);
            GameClient.popupWindow.setContent(content);
            GameClient.popupWindow.selectedIndex = 0;
            GameClient.popupWindow.open(GameClient.mainScreen);
            GameClient.popupWindow.mode = 1;
            GameClient.popupWindow.pack();
         } else {
            if (type != 4) {
               return;
            }

            short iconId = packet.reader().readShort();
            new StringBuffer("action use idIcon ").append(iconId).toString();
            // Needs a badgeScreen from an earlier type 3 packet; without one the call throws and
            // the exception is silently ignored.
            GameClient.badgeScreen.useIcon(iconId);
         }
      } catch (Exception e) {
         ;
      }

   }

   public static void handleList(Packet packet) {
      try {
         short listId = packet.reader().readShort();
         String title = packet.reader().readUTF();
         // The count is a signed byte, so at most 127 options; a negative count throws, which is
         // printed, and no list is created.
         String[] options = new String[packet.reader().readByte()];

         for(int i = 0; i < options.length; ++i) {
            options[i] = packet.reader().readUTF();
         }

         GameClient.listDialog = GameClient.createList(options, title, listId);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Builds a fresh OK button and menu on every call and shows them as a popup; mode 1 adds one
    * extra line to the menu.
    */
   public static void handleRedirect(Packet packet) {
      try {
         byte mode = packet.reader().readByte();
         RedirectDialog.okButton = new TextElement(Strings.okLabel, 3, 
            GameClient.commandHandler);
         RedirectDialog.menu = new Menu();
         RedirectDialog.menu.setup(Strings.redirectTitle, 
            Strings.redirectText, (short)0, RedirectDialog.okButton, Strings.redirectHint);
         if (mode == 1) {
            RedirectDialog.menu.addItem(Strings.redirectExtra);
         }

         GameClient.showPopup(RedirectDialog.menu);
      } catch (Exception e) {
         ;
      }

   }

   public final void handleMapChange(Packet packet) {
      try {
         currentMode = 0;
         // The previous map id is recorded before the new id is read, even when loading is
         // deferred.
         GameClient.mapState.previousMapId = GameClient.mapState.mapId;
         short mapId = packet.reader().readShort();
         // A pending event defers loading the map until later
         if (tryTriggerEvent(mapId)) {
            this.currentCount = mapId;
            this.packet = packet;
            active = true;
         } else {
            this.loadMap(packet, mapId);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads a map whose layout must already be in MapData2.cache. On a miss, the map is requested,
    * mapState.mapId is left unchanged and nothing more is read from the packet. On a hit, the read
    * order is: zone, background, x, y, hpMax, hp, mpMax, mp, data flag, map type, ambient type,
    * ambient level, style, then for type 3 the position table and event title.
    */
   public final void loadMap(Packet packet, short mapId) {
      try {
         // View and entities are cleared before the cache check, so a cache miss also leaves an
         // empty scene.
         GameClient.mapView.reset();
         GameScreen.clearEntities();
         MapData2 map;
         // The cache key is the id as a decimal string, e.g. 12 gives "12".
         if ((map = (MapData2)MapData2.cache.get((new StringBuffer()).append("").append(mapId).toString())) == null) {
            Hud.getInstance().requestMap(mapId);
         } else {
            GameClient.mapState.mapId = mapId;
            Settings.mapName = "";
            GameClient.mapView.zone = packet.reader().readByte();
            byte background = packet.reader().readByte();
            // Clearing the target and setting the destination to the arrival point stops any walk
            // left over from the old map.
            GameScreen.myChar.target = null;
            GameScreen.myChar.x = packet.reader().readShort();
            GameScreen.myChar.y = packet.reader().readShort();
            GameScreen.myChar.destX = GameScreen.myChar.x;
            GameScreen.myChar.destY = GameScreen.myChar.y;
            GameScreen.myChar.hpMax = packet.reader().readInt();
            GameScreen.myChar.hp = packet.reader().readInt();
            GameScreen.myChar.mpMax = packet.reader().readInt();
            GameScreen.myChar.mp = packet.reader().readInt();
            byte hasData = packet.reader().readByte();
            // Config.mapType still holds the old map's type here: leaving type 3 clears inArena
            // and leaving type 4 stops CacheWriter.current. This must run before the new type is
            // read.
            if (Config.mapType == 3) {
               GameScreen.myChar.inArena = false;
            } else if (Config.mapType == 4) {
               CacheWriter.stop(CacheWriter.current);
            }

            Config.mapType = packet.reader().readByte();
            // countdown becomes 60 only for type 1 maps when isSpecialLevel holds.
            if (Config.mapType == 1 && isSpecialLevel()) {
               GameScreen.countdown = 60;
            }

            if (hasData == 1) {
               Config.hasMapData = true;
               GameClient.mapState.load(map.tiles);
               GameClient.mapView.tileSet = map.tileSet;
               Config.objects.clear();
               // For map ids 157, 159 and 161 the cached entities are not copied, so
               // Config.objects stays empty.
               if (GameClient.mapState.mapId != 157 && GameClient.mapState.mapId != 159 && GameClient.mapState.mapId != 161) {
                  for(int i = 0; i < map.entities.size(); ++i) {
                     MapEntity entity = (MapEntity)map.entities.get(i);
                     Config.objects.add(entity);
                  }
               }
            }

            // Without map data, the new type picks the scene: 5 builds it, 8 starts a battle, 12
            // opens help, and any other type does nothing.
            if (hasData == 0) {
               Config.hasMapData = false;
               if (Config.mapType == 5) {
                  buildScene(false);
               } else if (Config.mapType == 8) {
                  Battle.start();
               } else if (Config.mapType == 12) {
                  HelpScreen.open();
               }
            }

            // Grid size comes from the cached map whether or not data was sent, and ready is set
            // after it.
            NetworkFlags.columns = map.columns;
            NetworkFlags.rows = map.rows;
            NetworkFlags.ready = true;
            if (hasData == 1) {
               GameClient.mainScreen.setBackground(background);
            }

            byte ambientType = packet.reader().readByte();
            byte ambientLevel = packet.reader().readByte();
            NetworkFlags.style = packet.reader().readByte();
            // A negative ambient type or low graphics leaves no ambient effect.
            if (ambientType >= 0 && !GameClient.lowGraphics) {
               GameScreen.ambient = new Ambient(ambientType, ambientLevel);
            } else {
               GameScreen.ambient = null;
            }

            if (Config.mapType == 3) {
               Hud.getInstance().setMode((byte)0);
               Player.viewMode = Player.defaultViewMode;
               byte count = packet.reader().readByte();
               // A count-by-2 table read row by row; count 2 fills [0][0], [0][1], [1][0], [1][1]
               // in that order.
               Character.positions = Bits.newMatrix(count, 2);

               for(int i = 0; i < count; ++i) {
                  for(int j = 0; j < 2; ++j) {
                     Character.positions[i][j] = packet.reader().readByte();
                  }
               }

               Player.eventTitle = packet.reader().readUTF();
            }

            // The title is set only here, after the blank at the start of the hit branch, so a
            // failure between them leaves the name empty.
            Settings.mapName = map.title;
            // Type 4 mounts the player at the current position with the faction cast to byte, sets
            // animation 4,3, direction 4, and adds an overlay unless graphics are low. With map
            // data and a type other than 5, the mount and overlay are removed and animation 7,7 is
            // set. Every other case keeps the previous mount and overlay.
            if (Config.mapType == 4) {
               GameScreen.myChar.mount = new MapObject(GameScreen.myChar.id, GameScreen.myChar.x, GameScreen.myChar.y, 0, (byte)GameScreen.myChar.faction);
               GameScreen.myChar.setAnimation(4, 3);
               GameScreen.myChar.direction = 4;
               if (!GameClient.lowGraphics) {
                  GameScreen.overlay = new Ambient((byte)4, (byte)0);
               }
            } else {
               if (Config.hasMapData) {
                  if (Config.mapType != 5) {
                     GameScreen.myChar.mount = null;
                     GameScreen.myChar.setAnimation(7, 7);
                     GameScreen.overlay = null;
                     return;
                  }

                  return;
               }
            }

         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void handleSettings(Packet packet) {
      try {
         // Passes a single byte to Settings.apply; any failure is ignored.
         Settings.apply(packet.reader().readByte());
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Type 0 reads count entries and opens a shop popup. Each entry's two UTF strings, two ints,
    * short and byte are read in ShopItem's argument order. Type 1 sets the state of one listed
    * item. Other types read only the first byte.
    */
   public static void handleShop(Packet packet) {
      try {
         byte type = packet.reader().readByte();
         if (type == 0) {
            String title = packet.reader().readUTF();
            byte count = packet.reader().readByte();
            ElementList items = new ElementList();

            for(int i = 0; i < count; ++i) {
               items.add(new ShopItem(packet.reader().readUTF(), packet.reader().readUTF(), packet.reader().readInt(), packet.reader().readInt(), packet.reader().readShort(), packet.reader().readByte()));
            }

            GameClient.showPopup(GameClient.createShop(title, items));
            return;
         }

         if (type != 1) {
            return;
         }

         byte index = packet.reader().readByte();
         // The index is checked against ShopList.items before the state byte is read; an
         // out-of-range index leaves that byte unread.
         if (ShopList.items != null && index >= 0 && index < ShopList.items.size()) {
            ((ShopItem)ShopList.items.get(index)).state = packet.reader().readByte();
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }

   }

   /**
    * Each option is a type byte and some texts: types 0 and 2 carry two strings, type 1 four, and
    * any other type none, leaving texts unset. A flag byte follows. A count of zero or less shows
    * nothing.
    */
   public static void handleChoices(Packet packet) {
      try {
         ElementList options = new ElementList();
         byte count = packet.reader().readByte();

         for(int i = 0; i < count; ++i) {
            ChoiceOption option = new ChoiceOption();
            option.type = packet.reader().readByte();
            if (option.type != 0 && option.type != 2) {
               if (option.type == 1) {
                  option.texts = new String[4];
                  option.texts[0] = packet.reader().readUTF();
                  option.texts[1] = packet.reader().readUTF();
                  option.texts[2] = packet.reader().readUTF();
                  option.texts[3] = packet.reader().readUTF();
               }
            } else {
               option.texts = new String[2];
               option.texts[0] = packet.reader().readUTF();
               option.texts[1] = packet.reader().readUTF();
            }

            option.flag = packet.reader().readByte();
            options.add(option);
         }
         if (options.size() > 0) {
            GameClient.showPopup(GameClient.createChoice(options));
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Reads count skill entries, each a skill id short, level byte and slot byte. The group is
    * stored in CharPartData.table under the decimal id string, replacing any group already under
    * that key. The loop runs to entries.length, the size the SkillGroup constructor gives from
    * count.
    */
   public static void handleSkillGroup(Packet packet) {
      try {
         short id = packet.reader().readShort();
         byte count = packet.reader().readByte();
         SkillGroup skillGroup = new SkillGroup(count);

         for(int i = 0; i < skillGroup.entries.length; ++i) {
            skillGroup.entries[i] = new SkillEntry();
            skillGroup.entries[i].skillId = packet.reader().readShort();
            skillGroup.entries[i].level = packet.reader().readByte();
            skillGroup.entries[i].slot = packet.reader().readByte();
         }

         CharPartData.table.put((new StringBuffer()).append("").append(id).toString(), skillGroup);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Updates the hit value of a category 0 character and maps the result byte to a state. Result 1
    * gives 6, and 2 or 3 give 1. Any other result up to 10, including 0 and negatives, gives 4,
    * while results above 10 keep state 0. For example, result 7 gives 4 and 11 gives 0. An unknown
    * character ends the read after the id.
    */
   public static void handleAttack(Packet packet) {
      try {
         Character target;
         if ((target = Character.find((int)packet.reader().readShort(), (byte)0)) == null) {
            return;
         }

         target.state = 0;
         target.hitValue = packet.reader().readInt();
         byte result = packet.reader().readByte();
         if (result == 1) {
            target.state = 6;
            return;
         }

         if (result == 2 || result == 3) {
            target.state = 1;
            return;
         }

         if (result > 10) {
            return;
         }

         target.state = 4;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Type 0 shows a confirm with the shared accept and decline buttons. Type 1 shows a message
    * listing named items. Type 2 switches to the main screen if needed and shows the text. Other
    * types read the text and show nothing.
    */
   public static void handleDialog(Packet packet) {
      try {
         byte type = packet.reader().readByte();
         String text = packet.reader().readUTF();
         if (type == 0) {
            ElementList buttons = new ElementList();
            buttons.add(BadgeScreen.acceptButton);
            buttons.add(BadgeScreen.declineButton);
            GameClient.showConfirm(text, buttons, true);
         } else if (type == 1) {
            ElementList items = new ElementList();
            byte count = packet.reader().readByte();

            for(int i = 0; i < count; ++i) {
               byte category = packet.reader().readByte();
               String name = packet.reader().readUTF();
               short iconId = packet.reader().readShort();
               // The item id is its position in the list, e.g. the third item gets id 2; quantity
               // is 0.
               DataTable item = new DataTable(category, (short)i, iconId, (short)0, (byte)0, (byte)0);
               item.name = name;
               items.add(item);
            }

            Message message = new Message();
            message.setup(text, items, (ElementList)null, true);
            GameClient.showMessage(message);
         } else if (type == 2) {
            if (GameClient.currentScreen != GameClient.mainScreen) {
               GameClient.mainScreen.activate();
            }

            GameClient.showText(text);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void handleStatus(Packet packet) {
      try {
         // The status byte is read before the null check, so the whole packet is consumed even for
         // an unknown character (category 2 lookup).
         Character target = Character.find((int)packet.reader().readShort(), (byte)2);
         byte status = packet.reader().readByte();
         if (target == null) {
            return;
         }

         target.status = status;
         target.refresh();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Xử lý gói Thả vật phẩm
    */
   public static void handleItemDrop(Packet packet) {
      // All fields are read before the null check, so an unknown item still consumes the packet.
      try {
         short itemId = packet.reader().readShort();
         byte category = packet.reader().readByte();
         Character item = Character.find((int)itemId, category);
         short ownerId = packet.reader().readShort();
         String ownerName = packet.reader().readUTF();
         if (item == null) {
            return;
         }

         item.ownerId = ownerId;
         // An owner id of -1 clears the current owner but keeps lastOwnerId, so the previous owner
         // is still known.
         if (ownerId != -1) {
            item.lastOwnerId = ownerId;
         }

         // Stamps the drop with the client's current time.
         item.dropTime = GameClient.currentTime;
         item.ownerName = ownerName;
         new StringBuffer("item drop id cat ").append(itemId).append(" - ").append(category).append(" namePlayer =")
               .append(ownerName).append("!").toString();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Looks up a character by id and category, then reads an action byte and a value. If the
    * character is not found, neither is read. Action 6 plays the value as an animation. Action 0
    * stores it as actionTarget.
    */
   public static void handleAction(Packet packet) {
      try {
         short id = packet.reader().readShort();
         byte category = packet.reader().readByte();
         Character target;
         if ((target = Character.find((int)id, category)) == null) {
            return;
         }

         byte action = packet.reader().readByte();
         short value = packet.reader().readShort();
         // The == test is true only when target.name and myChar.name are the same String object.
         if (target.name == GameScreen.myChar.name && action == 0) {
            target.actionTarget = value;
         }

         if (action == 6) {
            target.playAction(value);
         }
      } catch (Exception e) {
         ;
      }

   }
}
