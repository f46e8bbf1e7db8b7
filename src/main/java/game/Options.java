/*
 * Decodes server messages for several game screens and copies their contents into shared static
 * state: inventory, timer and ruby lists, clan-style group info, item/character lists, id lookup
 * tables, event timers and actor effects. Each handler first reads a sub-type byte and then reads
 * the fields of that sub-type in a fixed order. Several sub-types only update an instance that an
 * earlier message must already have created. Read errors are caught inside each handler, so one
 * bad message never reaches the caller. The static fields are set to their starting values by
 * cinitclone and emptied by clears.
 */
package game;

public final class Options extends BaseHandler {
   public Packet2 packet = null;
   public short pendingId = 0;
   public static byte mode;
   public static boolean pendingFlag;
   private static short nextIndex;
   /**
    * Starts at -1 after cinitclone and at 0 after clears, so code that reads it can tell the two
    * resets apart.
    */
   public static short mapCode;
   private static short dialogValue;
   public static int lastItemId;
   private static byte[] buffer;
   /**
    * Set to -1 by cinitclone and to 0 by clears; no handler here writes it.
    */
   public static short count;
   /**
    * Only clears touches this, setting it to null; cinitclone leaves it as it was.
    */
   public static ItemData[] slots;
   private static short lastValue;
   private static short maxSlots;
   public static byte mode2;
   /**
    * Starts at -1 after cinitclone and at 0 after clears.
    */
   public static int cooldown;
   public static byte flag;
   public static String defaultName;

    /**
     * Sub-type 0 builds a full inventory and opens its screen. Sub-type 2 reads one byte and
     * passes it to the screen that is already open. Any other sub-type reads nothing more.
     */
    public static void handleInventory(Packet2 msg) {
      try {
         byte type = msg.reader().readByte();
         if(type == 0) {
            // The total is read before the item count, and both go to the InventoryData
            // constructor unchanged.
            int total = msg.reader().readInt();
            byte size = msg.reader().readByte();
            ItemList items = new ItemList();

            // Each item is an index byte, an id int, a type byte, an attribute count short, then
            // that many attributes. For example, a size of 2 with one attribute each reads 2 ×
            // (1+4+1+2) header bytes plus two attribute records.
            for(int i = 0; i < size; ++i) {
               byte itemIndex = msg.reader().readByte();
               Item2 item = new Item2(itemIndex);
               int itemId = msg.reader().readInt();
               byte itemType = msg.reader().readByte();
               short attrCount = msg.reader().readShort();
               item.stats = new ItemStats(itemId, itemType, attrCount);
               ItemList attributes = new ItemList();

               for(int j = 0; j < attrCount; ++j) {
                  // Each attribute is a UTF string, a byte, two shorts and a byte. Java evaluates
                  // arguments left to right, so the constructor receives them in stream order.
                  ItemAttribute attribute = new ItemAttribute(msg.reader().readUTF(), msg.reader().readByte(), msg.reader().readShort(), msg.reader().readShort(), msg.reader().readByte());
                  attributes.add(attribute);
               }

               item.stats.attributes = attributes;
               items.add(item);
            }

            // Replacing the shared instance drops any earlier inventory list. Sub-type 2 later
            // acts on this object.
            InventoryData.instance = new InventoryData(items, total);
            InventoryData.instance.open(GameClient.canvas);
         } else if(type == 2) {
            type = msg.reader().readByte();
            // Expects an earlier sub-type 0 message to have set InventoryData.instance.
            InventoryData.instance.update(type);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Dispatches on a sub-type byte. Most branches need the player's healthBar, which acts as the
    * group record, and the group screen to be present. If they are missing, the branch either
    * skips the rest of the message or sends request code 9 instead.
    */
   public final void handleSudoInfo(Packet2 msg) {
      try {
         byte type = msg.reader().readByte();
         // debug traces: the built strings are never used
         (new StringBuffer("Read SUDO type = ")).append(type).toString();
         // Sub-type 3 builds the text lines for the info screen. If the rank is 0, nothing after
         // the rank is read and the screen is not opened.
         if(type == 3) {
            ItemList lines = new ItemList();
            byte rank = msg.reader().readByte();
            (new StringBuffer("Read SUDO chucDanh = ")).append(rank).toString();
            Player2.rank = rank;
            if(rank != 0) {
               String title;
               // Ranks 1 and 2 get a prefixed title. Any other non-zero rank still adds a line,
               // with an empty title.
               if(rank == 2) {
                  title = new StringBuffer().append(Strings.titlePrefix).append(Strings.titleTwo).toString();
               } else if(rank == 1) {
                  title = new StringBuffer().append(Strings.titlePrefix).append(Strings.titleOne).toString();
               } else {
                  title = "";
               }

               lines.add(new Effect(title, 0));
               byte level = msg.reader().readByte();
               (new StringBuffer("Read SUDO level = ")).append(level).toString();
               // For level 5 this adds a line with the level label and the value 5. The other
               // lines carry 0.
               lines.add(new Effect(Strings.levelLabel, level));
               short lvExp = msg.reader().readShort();
               short exp = msg.reader().readShort();
               (new StringBuffer("Read SUDO lvExp = ")).append(lvExp).append(" exp = ").append(exp).toString();
               lines.add(new Effect(Strings.experienceLabel, 0));
               // With lvExp = 40 the line reads "<lvExpLabel>: 40". The raw exp value is stored
               // separately and is not shown as a line.
               lines.add(new Effect(new StringBuffer().append(Strings.lvExpLabel).append(": ").append(lvExp).toString(), 0));
               UiState2.instance.experience = exp;
               byte attrCount = msg.reader().readByte();
               (new StringBuffer("Read SUDO sizeAtt = ")).append(attrCount).toString();

               for(int i = 0; i < attrCount; ++i) {
                  String attrName = msg.reader().readUTF();
                  (new StringBuffer("Read SUDO nameAtt = ")).append(attrName).toString();
                  lines.add(new Effect(attrName, 0));
               }

               // The lines are published before refresh, so refresh sees the new list. Then the
               // info screen opens.
               UiState2.lines = lines;
               UiState2.instance.refresh();
               GameClient.infoScreen.open(GameClient.canvas);
            }
         } else if(type == 2) {
            // Sub-type 2 replaces the whole member list. Each member is read as title, name, three
            // look shorts, rank byte, points short, description UTF and state byte.
            ItemList members = new ItemList();
            byte size = msg.reader().readByte();
            (new StringBuffer("Read SUDO sizeList = ")).append(size).toString();

            for(int i = 0; i < size; ++i) {
               // Members are built with index -1 because the list has no slot positions.
               Item2 member = new Item2(-1);
               String title = msg.reader().readUTF();
               String name = msg.reader().readUTF();
               short head = msg.reader().readShort();
               short body = msg.reader().readShort();
               short legs = msg.reader().readShort();
               member.title = title;
               member.characterName = name;
               member.setLook(head, body, legs);
               (new StringBuffer("Read SUDO ")).append(title).append(" ").append(name).append(" ").append(head).append(" ").append(body).append(" ").append(legs).toString();
               member.rank = msg.reader().readByte();
               member.points = msg.reader().readShort();
               member.description = msg.reader().readUTF();
               member.state = msg.reader().readByte();
               members.add(member);
               // When the row is the local player, that member's rank also becomes the global
               // Player2.rank.
               if(name.compareTo(GameScreen.player.name) == 0) {
                  Player2.rank = member.rank;
               }
            }

            MemberList.members = members;
         } else if(type == 0) {
            // The group id and name arrive in the same order whether the record is created or
            // updated, so both paths consume the same bytes.
            if(GameScreen.player.healthBar == null) {
               GameScreen.player.healthBar = new HealthBar(msg.reader().readShort(), msg.reader().readUTF());
            } else {
               GameScreen.player.healthBar.groupId = msg.reader().readShort();
               GameScreen.player.healthBar.groupName = msg.reader().readUTF();
            }
         } else if(type == 1) {
            if(GameScreen.player.healthBar == null) {
               // Without a group record the name and role are left unread and code 9 is requested
               // instead.
               DataVersions.getInstance().request((byte)9, "", 0, (byte)0);
            } else {
               String name = msg.reader().readUTF();
               byte role = msg.reader().readByte();
               Item2 member;
               // A name that is not in the registry is ignored after its bytes are read.
               if((member = PlayerRegistry.findByName(name)) != null) {
                  member.role = role;
                  if(member.characterName.compareTo(GameScreen.player.name) == 0) {
                     Player2.role = role;
                  }
               }
            }
         } else if(type == 4) {
            if(GameScreen.player.healthBar == null) {
               DataVersions.getInstance().request((byte)9, "", 0, (byte)0);
            } else {
               short level = msg.reader().readShort();
               short capacity = msg.reader().readShort();
               // Sub-type 4 always carries exactly five stat shorts after level and capacity.
               short[] stats = new short[5];

               for(int i = 0; i < stats.length; ++i) {
                  stats[i] = msg.reader().readShort();
               }

               GameScreen.player.healthBar.capacity = capacity;
               GameScreen.player.healthBar.level = level;
               GameScreen.player.healthBar.stats = stats;
            }
         } else if(type == 13) {
            Actor2 actor;
            // The first short is the actor id. If no actor matches, the remaining fields of this
            // sub-type stay unread.
            if((actor = Actor2.find((int)msg.reader().readShort(), (byte)0)) != null) {
               short equipId = msg.reader().readShort();
               byte role = msg.reader().readByte();
               // An existing equip record is kept as is, so a new equipId does not replace an
               // older one. The role still updates the local player.
               if(actor.equip == null) {
                  actor.equip = new PlayerEquip(equipId, role);
               }

               if(actor == GameScreen.player) {
                  Player2.role = role;
               }

               // A trailing short and string are read only to move past them.
               msg.reader().readShort();
               msg.reader().readUTF();
            }
         } else if(type == 8) {
            if(GameScreen.player.healthBar != null && GameClient.groupScreen != null) {
               // Hands the rest of the message to the inherited dispatchMessage with mode 0, then
               // switches to the member tab.
               this.dispatchMessage(msg, (short)0);
               GameClient.groupScreen.showTab(GameClient.groupScreen.memberTab);
            }
         } else if(type == 7) {
            int id = msg.reader().readInt();
            String text = msg.reader().readUTF();
            Item2.postNotice(id, (byte)8, text, Strings.noticeTitle, 0, 0);
         } else if(type == 9) {
            if(GameScreen.player.healthBar != null && GameClient.groupScreen != null) {
               // The old messages are cleared first, so the count that follows describes the
               // complete new set.
               GameScreen.player.healthBar.messages.clear();
               short total = msg.reader().readShort();

               for(int i = 0; i < total; ++i) {
                  this.dispatchMessage(msg, (short)0);
               }
            }
         } else if(type == 11) {
            if(GameScreen.player.healthBar != null && GameClient.groupScreen != null) {
               short id = msg.reader().readShort();
               GameClient.groupScreen.memberTab.remove(id);
            }
         } else if(type == 10) {
            Actor2 actor;
            // Sub-type 10 drops the actor's equip record. The check below also runs when no actor
            // was found, and then compares null with the player.
            if((actor = Actor2.find((int)msg.reader().readShort(), (byte)0)) != null && actor.equip != null) {
               actor.equip = null;
            }

            // If the local player lost its record while the info screen is showing, the screen is
            // popped and discarded, and the selection is reset to -1.
            if(actor == GameScreen.player && GameClient.currentScreen == GameClient.infoScreen) {
               GameClient.canvas.back();
               GameClient.infoScreen = null;
               Player2.selectedIndex = -1;
            }
         } else if(type == 12) {
            if(GameScreen.player.healthBar != null && GameClient.groupScreen != null) {
               type = msg.reader().readByte();
               // Sub-type 0 of this branch refreshes character info and sub-type 1 removes a
               // player by name. Either way the list tab is shown afterwards.
               if(type == 0) {
                  updateCharacterInfo(msg);
               } else if(type == 1) {
                  PlayerRegistry.removeByName(msg.reader().readUTF());
               }

               GameClient.groupScreen.showTab(GameClient.groupScreen.listTab);
            }
         } else if(type == 13) {
            // never reached: type 13 is handled above
            int value = msg.reader().readInt();
            ServerConfig.instance.setValue(value);
            int score = msg.reader().readInt();
            Item2 member;
            if((member = PlayerRegistry.findByName(GameScreen.player.linkedName)) != null) {
               member.score = score;
            }
         } else if(type == 14) {
            if(GameScreen.player.healthBar != null && GameClient.groupScreen != null) {
               String notice = msg.reader().readUTF();
               GameScreen.player.healthBar.notice = notice;
               // The width passed in is 6 less than the tab width.
               GameClient.groupScreen.noticeTab.setText(notice, GameClient.groupScreen.noticeTab.width - 6);
               GameClient.groupScreen.showTab(GameClient.groupScreen.noticeTab);
            }
         } else if(type == 15) {
            // Exactly five shorts are always read, whatever the slot count. If there are only 3
            // slots, values 3 and 4 are dropped. If there are 7 slots, slots 5 and 6 keep their
            // old values.
            short[] values = new short[5];

            int i;
            for(i = 0; i < 5; ++i) {
               values[i] = msg.reader().readShort();
            }

            for(i = 0; i < Player2.slots.length; ++i) {
               Slot slot = Player2.slots[i];
               if(i < values.length) {
                  slot.value = values[i];
               }
            }
         } else if(type == 16) {
            // Without a group record the state and funds bytes are left unread.
            if(GameScreen.player.healthBar != null) {
               GameScreen.player.healthBar.state = msg.reader().readByte();
               GameScreen.player.healthBar.funds = msg.reader().readInt();
            }
         } else if(type == 17) {
            if(GameScreen.player.healthBar != null) {
               GameScreen.player.healthBar.points = msg.reader().readInt();
               GameScreen.player.healthBar.maxPoints = msg.reader().readInt();
            }
         } else if(type == 19) {
            this.onStorageUpdate(msg);
         } else if(type == 20) {
            if(GameScreen.player.healthBar != null && GameClient.groupScreen != null) {
               GameClient.groupScreen.logTab.entries.clear();
               // The loop stops only when the reader has no bytes left, so each dispatchMessage
               // call must fully read one log entry.
               while(msg.reader().available() > 0) {
                  this.dispatchMessage(msg, (short)1);
               }
               GameClient.groupScreen.showTab(GameClient.groupScreen.logTab);
            }
         } else if(type == 21) {
            String text = msg.reader().readUTF();
            // A waiting screen is closed before the alert so the alert is not left underneath it.
            if(GameClient.currentScreen == GameClient.waitScreen) {
               GameClient.canvas.back();
            }

            GameClient.showAlert(text);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

    /**
     * Works like the inventory handler, except that items here have short ids, a ruby cost, a byte
     * attribute count and a fixed item type of 1.
     */
    public static void handleRubyList(Packet2 msg) {
      try {
         byte type = msg.reader().readByte();
         (new StringBuffer("type = ")).append(type).toString();
         if(type == 0) {
            // The sub-type variable is reused to hold the item count.
            type = msg.reader().readByte();
            (new StringBuffer("size = ")).append(type).toString();
            ItemList items = new ItemList();

            for(int i = 0; i < type; ++i) {
               short itemId = msg.reader().readShort();
               int ruby = msg.reader().readInt();
               (new StringBuffer("ruby = ")).append(ruby).toString();
               // The loop counter becomes the item index because this format sends no index.
               Item2 item = new Item2(i);
               byte attrCount = msg.reader().readByte();
               item.stats = new ItemStats(itemId, (byte)1, (short)attrCount);
               item.stats.cost = ruby;
               ItemList attributes = new ItemList();

               for(int j = 0; j < attrCount; ++j) {
                  ItemAttribute attribute = new ItemAttribute(msg.reader().readUTF(), msg.reader().readByte(), msg.reader().readShort(), msg.reader().readShort(), msg.reader().readByte());
                  attributes.add(attribute);
               }

               item.stats.attributes = attributes;
               items.add(item);
            }

            RubyData.instance = new RubyData(items);
            RubyData.instance.open(GameClient.canvas);
         } else if(type == 2) {
            short itemId = msg.reader().readShort();
            int ruby = msg.reader().readInt();
            // Sub-type 2 changes one item's cost on the list that is already open, which must have
            // been created by an earlier sub-type 0.
            RubyData.instance.update(itemId, ruby);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

    /**
     * Reads the same wire format as handleInventory, but stores it in TimerData and opens that
     * screen instead.
     */
    public static void handleTimerData(Packet2 msg) {
      try {
         byte type = msg.reader().readByte();
         if(type == 0) {
            int total = msg.reader().readInt();
            byte size = msg.reader().readByte();
            ItemList items = new ItemList();

            for(int i = 0; i < size; ++i) {
               byte itemIndex = msg.reader().readByte();
               Item2 item = new Item2(itemIndex);
               int itemId = msg.reader().readInt();
               byte itemType = msg.reader().readByte();
               short attrCount = msg.reader().readShort();
               item.stats = new ItemStats(itemId, itemType, attrCount);
               ItemList attributes = new ItemList();

               for(int j = 0; j < attrCount; ++j) {
                  ItemAttribute attribute = new ItemAttribute(msg.reader().readUTF(), msg.reader().readByte(), msg.reader().readShort(), msg.reader().readShort(), msg.reader().readByte());
                  attributes.add(attribute);
               }

               item.stats.attributes = attributes;
               items.add(item);
            }

            TimerData.instance = new TimerData(items, total);
            TimerData.instance.open(GameClient.canvas);
         } else if(type == 2) {
            type = msg.reader().readByte();
            // Expects TimerData.instance from an earlier sub-type 0 message.
            TimerData.instance.update(type);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Sub-types 0 and 3 build a list of character rows for ListData. Sub-types 1, 4 and 5 describe
    * one character for ItemUpdateData. Every branch returns right after opening its screen.
    */
   public final void handleItemUpdate(Packet2 msg) {
      try {
         byte type = msg.reader().readByte();
         ItemList items = new ItemList();
         switch(type) {
         case 0: {
            short total = msg.reader().readShort();

            for(int i = 0; i < total; ++i) {
               Item2 item = readItemHeader(msg);
               // Sub-type 0 rows are the shared header followed by one state byte.
               byte state = msg.reader().readByte();
               item.state = state;
               if(item != null) {
                  items.add(item);
               }
            }

            ListData.instance = new ListData(type, items);
            ListData.instance.open(GameClient.canvas);
            // The waiting flag is cleared only after the screen has opened.
            ListData.instance.waiting = false;
            return;
         }
         case 1:
         case 4:
         case 5:
            try {
               short itemIndex = msg.reader().readShort();
               Item2 item = new Item2(itemIndex);
               item.actor = new Actor2();
               item.actor.name = msg.reader().readUTF();
               item.actor.charId = msg.reader().readInt();
               item.actor.classId = msg.reader().readShort();
               short head = msg.reader().readShort();
               short body = msg.reader().readShort();
               byte partCount = msg.reader().readByte();
               // The part array is sized by the count from the stream, but indices 0, 1, 3 and 5
               // are always read. With fewer than six parts the indexing throws, the inner catch
               // prints it, and no screen opens.
               short[] parts = new short[partCount];

               for(byte k = 0; k < partCount; ++k) {
                  parts[k] = msg.reader().readShort();
               }

               short bodyPart = parts[1];
               short legPart = parts[3];
               short weaponPart = parts[5];
               short headPart = parts[0];
               if(item.actor == null) {
                  item.actor = new Actor2();
               }

               item.actor.setHead(head);
               item.actor.setBody(body);
               item.actor.bodyPart = bodyPart;
               item.actor.legPart = legPart;
               item.actor.weaponPart = weaponPart;
               item.actor.headPart = headPart;
               // Sub-type 4 adds one option byte and sub-type 5 adds two. Sub-type 1 has neither.
               if(type == 4 || type == 5) {
                  item.firstOption = msg.reader().readByte();
               }

               if(type == 5) {
                  item.secondOption = msg.reader().readByte();
               }

               ItemUpdateData.instance = new ItemUpdateData(type, item);
               ItemUpdateData.instance.open(GameClient.canvas);
               return;
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         case 3: {
            short total = msg.reader().readShort();

            for(int i = 0; i < total; ++i) {
               Item2 item = readItemHeader(msg);
               // Sub-type 3 rows are the header followed by a note and two option bytes.
               String note = msg.reader().readUTF();
               item.note = note;
               item.firstOption = msg.reader().readByte();
               item.secondOption = msg.reader().readByte();
               if(item != null) {
                  items.add(item);
               }
            }

            ListData.instance = new ListData(type, items);
            ListData.instance.open(GameClient.canvas);
            ListData.instance.waiting = false;
            return;
         }
         default:
            return;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

    /**
     * Reads the row header shared by both list formats: index, character name, char id, actor
     * name, class id and two appearance shorts. It marks the row as the player's own when the
     * character name matches.
     */
    private static Item2 readItemHeader(Packet2 msg) {
      Item2 item = null;

      try {
         item = new Item2(msg.reader().readShort());
         item.characterName = msg.reader().readUTF();
         if(item.characterName.compareTo(GameScreen.player.name) == 0) {
            item.isSelf = true;
         }

         if(item.actor == null) {
            item.actor = new Actor2();
         }

         item.actor.charId = msg.reader().readInt();
         item.actor.name = msg.reader().readUTF();
         item.actor.classId = msg.reader().readShort();
         short hairPart = msg.reader().readShort();
         // the second value fills two parts
         short facePart = msg.reader().readShort();
         if(item.actor == null) {
            item.actor = new Actor2();
         }

         item.actor.hairPart = hairPart;
         item.actor.facePart = facePart;
         item.actor.bodyPart = facePart;
      } catch (Exception e) {
         // A read error is printed here, and the partly filled item, or null if the first read
         // failed, is returned to the caller.
         e.printStackTrace();
      }

      return item;
   }

    public static void handleShortTables(Packet2 msg) {
      try {
         // Each sub-type replaces one or more static id tables. A failing read ends the handler
         // without any report.
         switch(msg.reader().readByte()) {
         case 0: {
            short size = msg.reader().readShort();
            // A size of 0 or less keeps the previous specialIds array. Sub-types 1 and 2 always
            // allocate, even for size 0.
            if(size > 0) {
               Actor2.specialIds = new short[size];

               for(int i = 0; i < size; ++i) {
                  Actor2.specialIds[i] = msg.reader().readShort();
               }
            }

            return;
         }
         case 1: {
            short firstSize;
            ItemTemplate.primaryIds = new short[firstSize = msg.reader().readShort()];

            for(int i = 0; i < firstSize; ++i) {
               ItemTemplate.primaryIds[i] = msg.reader().readShort();
            }

            short secondSize;
            ItemTemplate.secondaryIds = new short[secondSize = msg.reader().readShort()];

            for(int i = 0; i < secondSize; ++i) {
               ItemTemplate.secondaryIds[i] = msg.reader().readShort();
            }

            return;
         }
         case 2: {
            short size;
            Actor2.firstIds = new short[size = msg.reader().readShort()];

            int i;
            for(i = 0; i < size; ++i) {
               Actor2.firstIds[i] = msg.reader().readShort();
            }

            short secondSize;
            Actor2.secondIds = new short[secondSize = msg.reader().readShort()];

            for(int j = 0; j < secondSize; ++j) {
               Actor2.secondIds[j] = msg.reader().readShort();
            }

            // The first size variable is reused for the third table's length.
            Actor2.thirdIds = new short[size = msg.reader().readShort()];

            for(i = 0; i < size; ++i) {
               Actor2.thirdIds[i] = msg.reader().readShort();
            }

            return;
         }
         case 3: {
            short size = msg.reader().readShort();
            // As in sub-type 0, a non-positive size leaves extraIds unchanged.
            if(size > 0) {
               Actor2.extraIds = new short[size];

               for(int i = 0; i < size; ++i) {
                  Actor2.extraIds[i] = msg.reader().readShort();
               }
            }

            return;
         }
         default:
            return;
         }
      } catch (Exception e) {
         return;
      }
   }

    public static void handleStatusUpdate(Packet2 msg) {
      try {
         switch(msg.reader().readByte()) {
         case 0:
            // The flag is cleared before reading, so a new event starts as running.
            GameClient.canvas.finished = false;
            GameClient.canvas.eventId = msg.reader().readShort();
            GameClient.canvas.eventType = msg.reader().readShort();
            GameClient.canvas.minutes = msg.reader().readShort();
            GameClient.canvas.seconds = msg.reader().readShort();
            GameClient.canvas.reward = msg.reader().readInt();
            // A remaining time of 0 minutes and 0 seconds marks the event as finished right away.
            if(GameClient.canvas.minutes == 0 && GameClient.canvas.seconds == 0) {
               GameClient.canvas.finished = true;
               return;
            }

            return;
         case 1:
            return;
         default:
            return;
         }
      } catch (Exception e) {
         return;
      }
   }

    public static void handleCommandPacket(Packet2 msg) {
      try {
         switch(msg.reader().readByte()) {
         case 0: {
            // The rest of the message, sized by available(), is passed to QuestEvent.load as raw
            // bytes.
            byte[] data = new byte[msg.reader().available()];
            msg.reader().read(data);
            QuestEvent.load(data);
            return;
         }
         case 1: {
            short actorId = msg.reader().readShort();
            short effectId = msg.reader().readShort();
            int duration = msg.reader().readInt();
            byte level = msg.reader().readByte();
            byte kind = msg.reader().readByte();
            Actor2 actor;
            // Effects for an actor id that is not on screen are read and then discarded.
            if((actor = GameScreen.findActor(actorId)) != null) {
               actor.addEffect(effectId, duration, level, kind);
            }
            return;
         }
         case 2: {
            short actorId = msg.reader().readShort();
            short effectId = msg.reader().readShort();
            Actor2 actor;
            if((actor = GameScreen.findActor(actorId)) == null) {
               return;
            }

            actor.removeEffect(effectId);
            return;
         }
         default:
            return;
         }
      } catch (Exception e) {
         return;
      }
   }

    /**
     * Sets the starting values. Several fields begin at -1 and defaultName at an empty string,
     * while buffer and slots are left unchanged.
     */
    public static void cinitclone() {
      mode = 0;
      pendingFlag = false;
      nextIndex = 0;
      mapCode = -1;
      dialogValue = 0;
      lastItemId = 0;
      count = -1;
      lastValue = -1;
      maxSlots = -1;
      mode2 = 0;
      cooldown = -1;
      flag = -1;
      defaultName = "";
   }

    /**
     * Resets every static field, including buffer and slots, to zero or null. Unlike cinitclone,
     * it leaves defaultName null rather than empty.
     */
    public static void clears() {
      mode = 0;
      pendingFlag = false;
      nextIndex = 0;
      mapCode = 0;
      dialogValue = 0;
      lastItemId = 0;
      buffer = null;
      count = 0;
      slots = null;
      lastValue = 0;
      maxSlots = 0;
      mode2 = 0;
      cooldown = 0;
      flag = 0;
      defaultName = null;
   }
}
