/*
 * Decodes server messages from a PacketReader's input stream and writes the results into shared
 * static game state: actors found through Actor.find, tables in Config, Dialog, Strings and
 * GameObject, and flags on GameScreen, Camera and Player. Each handler reads its fields in the
 * exact order they sit in the message, so a read that is reordered or skipped misaligns every
 * later field. handleDataPacket2 dispatches on a leading sub-type byte; many sub-types take all
 * remaining bytes, parse them with a loader and then store the raw bytes in DataCache under a key.
 * readMemberList rebuilds Player.itemList through readMemberInfo, numbering entries with the
 * static cursor. Each handler catches its own exceptions, so a short or malformed message stops
 * that handler but leaves the fields it already set in place.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends BaseHandler {
   private short[][] groupA = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
   private short[][] groupB = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
   private short[][] groupC = {{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
   private short[][] groupD = {{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
   public PacketReader connection = null;
   public short selectedIndex = 0;
   /**
    * Counts the entries accepted into Player.itemList during readMemberList and gives each its
    * slot number; it is reset to zero at the start of every list.
    */
   private static short cursor;
   public static short groupId;
   public static Packet[] slots;
   public static byte mode;
   public static int countdown;
   public static String name;

   /**
    * Reads one character record for an actor already known by id and type; when Actor.find returns
    * null the rest of the message is left unread. The branch taken depends on the kind byte: kinds
    * 2 and 3 carry partner fields, all other kinds carry stance and optional NPC data, and both
    * layouts end with up to four optional shorts.
    */
   public final void readCharInfo(PacketReader reader) {
      try {
         short charId = reader.input().readShort();
         byte charType = reader.input().readByte();
         Actor actor;
         if ((actor = Actor.find(charId, charType)) != null) {
            // Kind is read here but stored only after the name, because the wire order fixes when
            // each read must happen, not when the value is assigned.
            byte kind = reader.input().readByte();
            actor.direction = reader.input().readByte();
            actor.pose = reader.input().readByte();
            byte action = reader.input().readByte();
            actor.category = reader.input().readByte();
            actor.displayName = reader.input().readUTF();
            actor.kind = kind;
            actor.level = reader.input().readShort();
            actor.maxHp = reader.input().readInt();
            (new StringBuffer(String.valueOf(GameScreen.localPlayer.displayName))).append("char info name=").append(actor.displayName).append(" maxhp=").append(actor.maxHp).append(" cat ").append(charType).append(" typePlayer ").append(actor.kind).toString();
            actor.hp = reader.input().readInt();
            actor.suffix = reader.input().readShort();
            actor.maxMp = reader.input().readInt();
            actor.rank = reader.input().readByte();
            // Kind 1 gets side index 4 here; kinds 2 and 3 set their own side index in the partner
            // branch.
            if (actor.kind == 1) {
               actor.sideIndex = 4;
            }

            // An actor arriving with zero or negative hp loses its target and is marked dead; a
            // living one has its combat state reset to 0.
            if (actor.hp <= 0) {
               actor.setTarget((Actor)null);
               actor.dead = true;
            } else {
               actor.combatState = 0;
            }

            if (actor.kind != 2 && actor.kind != 3) {
               // Game state 4 gives the actor a PlayerSprite at its position with height 100; any
               // other state drops the sprite and uses height 26.
               if (Config.gameState == 4) {
                  actor.sprite = new PlayerSprite(actor.id, actor.x, actor.y, 0, (byte)actor.heading);
                  actor.setState(4, 3);
                  actor.height = 100;
                  actor.spriteType = 4;
               } else {
                  actor.sprite = null;
                  actor.setState(7, 7);
                  actor.height = 26;
               }

               actor.stance = reader.input().readByte();
               // This byte is read and discarded so the following fields stay aligned.
               reader.input().readByte();
               // Only character type 2 carries the two NPC strings, so other types must not read
               // them.
               if (charType == 2) {
                  actor.npcName = reader.input().readUTF();
                  actor.npcChat = reader.input().readUTF();
                  (new StringBuffer("NPC name ")).append(actor.npcName).append(" chat ").append(actor.npcChat).toString();
               }

               // flagsB is optional: it is read only when bytes remain, so messages without it
               // still parse.
               if (reader.input().available() > 0) {
                  actor.flagsB = reader.input().readByte();
               }

               if (Config.gameState == 3) {
                  Camera.instance().follow(charId);
                  actor.resetSprite();
               }

               // In screen mode 1 the group indices are recomputed after every record, and the
               // first actor to arrive once the mode has started, while no aim target is set,
               // becomes the aim target.
               if (GameScreen.mode == 1) {
                  assignCharIndices();
                  if (GameScreen.modeStarted && GameScreen.aimTarget == null) {
                     GameScreen.aimTarget = actor;
                  }
               }
            } else {
               // Action 3 is turned into -1 before setAction runs after the branch.
               if (action == 3) {
                  action = -1;
               }

               // Kind 2 ends with side index 4; kind 3 overrides it to 2.
               actor.sideIndex = 4;
               if (actor.kind == 3) {
                  actor.sideIndex = 2;
               }

               // The partner fields are read in wire order: partner id, facing, partner slot,
               // direction; the direction read here replaces the one read near the start of the
               // record.
               actor.partnerId = reader.input().readShort();
               byte facing = reader.input().readByte();
               short partnerSlot = reader.input().readShort();
               byte direction = reader.input().readByte();
               actor.setState(2, 2);
               actor.direction = direction;
               actor.partnerSlot = partnerSlot;
               actor.setFacing(facing);
               if (Config.gameState == 4) {
                  actor.sprite = new PlayerSprite(actor.id, actor.x, actor.y, 0, (byte)actor.heading);
                  actor.spriteType = 4;
               }
            }

            // These three steps run for both branches, after all per-kind fields are set.
            actor.loaded = true;
            actor.setAction(action);
            actor.refreshSprite();

            // Trailing values are optional; a missing one counts as -1.
            short extra0;
            // Each read has its own catch, so once the stream runs out every later value falls
            // back too: with two trailing shorts present, extra0 and extra1 get their values and
            // extra2 and extra3 become -1.
            try {
               extra0 = reader.input().readShort();
            } catch (Exception e) {
               extra0 = -1;
            }

            actor.setExtra0(extra0);

            short extra1;
            try {
               extra1 = reader.input().readShort();
            } catch (Exception e) {
               extra1 = -1;
            }

            actor.setExtra1(extra1);

            short extra2;
            try {
               extra2 = reader.input().readShort();
            } catch (Exception e) {
               extra2 = -1;
            }

            actor.setExtra2(extra2);

            short extra3;
            try {
               extra3 = reader.input().readShort();
            } catch (Exception e) {
               extra3 = -1;
            }

            actor.setExtra3(extra3);
            (new StringBuffer("char_info name = ")).append(actor.displayName).append(" bay : ").append(extra0).append(" ").append(extra1).append(" ").append(extra2).append(" ").append(extra3).toString();
         }
      } catch (Exception e) {
         // A failure here leaves any actor fields already assigned in place.
         e.printStackTrace();
      }
   }

   /**
    * Numbers players within their category in list order: category 1 and category 2 each count
    * from 0, and other categories keep their groupIndex. For categories [1, 2, 1, 3, 2] the
    * indices become 0, 0, 1, unchanged, 1. The counters are bytes, so more than 127 players in one
    * category wrap to negative values.
    */
   private static void assignCharIndices() {
      byte firstCount = 0;
      byte secondCount = 0;

      for(int i = 0; i < GameScreen.players.size(); ++i) {
         Actor player;
         if ((player = (Actor)GameScreen.players.get(i)).category == 1) {
            byte index = firstCount;
            firstCount++;
            player.groupIndex = index;
         } else if (player.category == 2) {
            byte index = secondCount;
            secondCount++;
            player.groupIndex = index;
         }
      }

   }

   /**
    * Handles one action for an actor of type 0. The message is dropped when it holds only the id,
    * when the id is the local player's, when the actor is unknown, or when its handled flag is
    * already set; otherwise the flag is set here. In offline mode the actor is only marked as a
    * target and the action type is ignored.
    */
   public static void handleMonsterAction(PacketReader reader) {
      try {
         short charId = reader.input().readShort();
         if (reader.input().available() == 0) {
            return;
         }

         byte actionType = reader.input().readByte();
         if (charId == GameScreen.localPlayer.id) {
            return;
         }

         Actor actor;
         if ((actor = Actor.find(charId, (byte)0)) == null || actor.handled) {
            return;
         }

         actor.handled = true;
         if (Canvas.offlineMode) {
            GameScreen.markTarget(charId, (byte)0);
            return;
         }

         switch(actionType) {
         // Type 1 sets action state 8 and spawns effect 31 at the actor only while the screen is
         // attacking.
         case 1:
            actor.actionState = 8;
            if (GameScreen.isAttacking) {
               GameScreen.spawnEffect((short)31, 0, actor.x, actor.y, (byte)actor.heading, (Actor)null);
            }
            return;
         case 2:
            // Within 100 pixels of either map edge the actor takes state 10, with clipX set to
            // that edge; for example on a map 1000 wide an actor at x 950 gets clipX 1000.
            // Elsewhere effect 80 is spawned half a sprite height above the actor.
            if (actor.x < 100) {
               actor.actionState = 10;
               actor.clipX = 0;
               return;
            }

            if (actor.x > Canvas.currentMap.width - 100) {
               actor.actionState = 10;
               actor.clipX = Canvas.currentMap.width;
               return;
            }

            GameScreen.spawnEffect((short)80, 0, actor.x, actor.y - actor.spriteHeight / 2, (byte)actor.heading, (Actor)null);
            return;
         case 3:
            // For kinds other than 2 and 3, the actor needs a boat with the same id and a mapTable
            // row whose column 0 matches the current map; the skill then uses column 2 minus one
            // and column 4 of that row. A missing boat or row falls back to effect 80. Kinds 2 and
            // 3 only take state 80.
            if (actor.kind != 2 && actor.kind != 3) {
               for(int i = 0; i < GameScreen.boats.size(); ++i) {
                  PlayerSprite boat;
                  if ((boat = (PlayerSprite)GameScreen.boats.get(i)).id == actor.id) {
                     for(int row = 0; row < Config.mapTable.length; ++row) {
                        if (Config.mapTable[row][0] == Canvas.currentMap.mapId) {
                           actor.actionState = 80;
                           actor.attackSkill((byte)(Config.mapTable[row][2] - 1), boat.x, Config.mapTable[row][4]);
                           return;
                        }
                     }

                     GameScreen.spawnEffect((short)80, 0, actor.x, actor.y - actor.spriteHeight / 2, (byte)actor.heading, (Actor)null);
                     return;
                  }
               }

               GameScreen.spawnEffect((short)80, 0, actor.x, actor.y - actor.spriteHeight / 2, (byte)actor.heading, (Actor)null);
               return;
            }

            actor.actionState = 80;
            return;
         default:
            // Unknown action types also spawn effect 80 above the actor.
            GameScreen.spawnEffect((short)80, 0, actor.x, actor.y - actor.spriteHeight / 2, (byte)actor.heading, (Actor)null);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The first byte selects a sub-type, and sub-types not listed are ignored; any exception is
    * swallowed silently. Blob sub-types take every remaining byte via available(), so their data
    * must be the last thing in the message. In those cases the loader runs before DataCache.store,
    * so data that fails to parse is not cached.
    */
   public final void handleDataPacket2(PacketReader reader) {
      try {
         byte count;
         byte[] data;
         ByteArrayInputStream stream;
         // Most sub-types carry a data table that is parsed and cached under its key.
         switch(reader.input().readByte()) {
         case 2:
            try {
               data = new byte[reader.input().available()];
               reader.input().read(data);
               stream = new ByteArrayInputStream(data);
               GameObject.load(new DataInputStream(stream), true);
               DataCache.store(data, "dataAttri");
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         case 3:
            this.readMemberList(reader);
            return;
         case 4:
            // The count byte sets the array size; a negative count throws before the assignment,
            // leaving the previous Config.byteList in place.
            count = reader.input().readByte();
            Config.byteList = new byte[count];

            for(int i = 0; i < count; ++i) {
               Config.byteList[i] = reader.input().readByte();
            }
            return;
         case 5:
            readCharPartData(reader);
            return;
         case 6:
            try {
               data = new byte[reader.input().available()];
               reader.input().read(data);
               stream = new ByteArrayInputStream(data);
               Config.loadData(new DataInputStream(stream), true);
               DataCache.store(data, "dataNameMap");
            } catch (Exception e) {
            }
            return;
         case 7:
            try {
               data = new byte[reader.input().available()];
               reader.input().read(data);
               stream = new ByteArrayInputStream(data);
               PotionQuestLoader.load(new DataInputStream(stream), true);
               DataCache.store(data, "dataNamePotionquest");
            } catch (Exception e) {
            }
            return;
         case 8:
            BadgeShop.badgeA = reader.input().readShort();
            BadgeShop.badgeB = reader.input().readShort();
            BadgeShop.badgeC = reader.input().readShort();
            return;
         case 9:
            try {
               data = new byte[reader.input().available()];
               reader.input().read(data);
               stream = new ByteArrayInputStream(data);
               Config.loadItems(new DataInputStream(stream), true);
               DataCache.store(data, "dataItemMap");
            } catch (Exception e) {
            }
            return;
         case 10:
            count = reader.input().readByte();
            Config.shortList = new short[count];

            for(int i = 0; i < count; ++i) {
               Config.shortList[i] = reader.input().readShort();
            }
            return;
         case 11:
            count = reader.input().readByte();

            for(int i = 0; i < count; ++i) {
               // Constructor arguments are evaluated left to right, so their order is the wire
               // order of the seven fields.
               GameObject item = new ItemTemplate(reader.input().readByte(), reader.input().readUTF(), reader.input().readByte(), reader.input().readByte(), reader.input().readInt(), reader.input().readShort(), reader.input().readByte());
               // Items are keyed by the decimal text of their template id, so a repeated id
               // replaces the earlier entry.
               GameObject.itemsByName.put((new StringBuffer()).append("").append(item.templateId).toString(), item);
            }

            // Ready is set only after the whole list has parsed; a failure partway leaves it
            // unchanged.
            Camera.ready = true;
            return;
         case 12:
            try {
               data = new byte[reader.input().available()];
               reader.input().read(data);
               stream = new ByteArrayInputStream(data);
               UpgradeSaveLoader.load(new DataInputStream(stream), true);
               DataCache.store(data, "dataUpgradeSave");
            } catch (Exception e) {
            }
            return;
         case 13:
            count = reader.input().readByte();
            // Each row holds six shorts, so a count of 2 reads twelve shorts; handleMonsterAction
            // looks up rows by column 0 and reads columns 2 and 4.
            Config.mapTable = new short[count][];

            for(int row = 0; row < count; ++row) {
               Config.mapTable[row] = new short[6];

               for(int col = 0; col < Config.mapTable[row].length; ++col) {
                  Config.mapTable[row][col] = reader.input().readShort();
               }
            }
            return;
         case 15:
            try {
               data = new byte[reader.input().available()];
               reader.input().read(data);
               stream = new ByteArrayInputStream(data);
               MonsterLoader.load(new DataInputStream(stream), true);
               DataCache.store(data, "dataMon");
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         case 17:
            // Stores the server time minus the local start time; a server value of 5000 with a
            // start of 3000 gives an offset of 2000.
            Canvas.timeOffset = reader.input().readLong() - Canvas.startTime;
            return;
         case 18:
            // Type 8 data is cached under the clan potion key, while sub-type 25 uses type 4 and
            // the plain potion key.
            readPotionData(reader, (byte)8);
            return;
         case 19:
            count = reader.input().readByte();
            // Two length-prefixed lists follow each other, codes first, then ids.
            Dialog.dialogCodes = new short[count];

            for(int i = 0; i < count; ++i) {
               Dialog.dialogCodes[i] = reader.input().readShort();
            }

            count = reader.input().readByte();
            Dialog.dialogIds = new short[count];

            for(int i = 0; i < count; ++i) {
               Dialog.dialogIds[i] = reader.input().readShort();
            }
            return;
         case 21:
            // A value of 0 selects layout 0 and any other value layout 12; the chat state is reset
            // and then reapplied in both cases.
            if (reader.input().readByte() == 0) {
               GameScreen.chatLayout = 0;
               ChatState.reset();
            } else {
               GameScreen.chatLayout = 12;
               ChatState.reset();
            }

            ChatState.apply();
            return;
         case 22:
            // Values 1, 0 and 2 each set one screen flag; any other value changes nothing.
            if ((count = reader.input().readByte()) == 1) {
               GameScreen.npcTalk = true;
            } else if (count == 0) {
               GameScreen.isAttacking = false;
            } else if (count == 2) {
               GameScreen.pauseFlag = true;
            }
            return;
         case 23:
            readCharPartData(reader);
            return;
         case 25:
            readPotionData(reader, (byte)4);
            return;
         case 26:
            // The flag is set before any text is read, so it stays set even if reading fails
            // partway. Texts are keyed by their position, "0", "1" and so on.
            Camera.listReady = true;
            count = reader.input().readByte();

            for(int i = 0; i < count; ++i) {
               String text = reader.input().readUTF();
               GameObject.textsByKey.put((new StringBuffer()).append("").append(i).toString(), text);
            }
            return;
         case 27:
            // A value of 1 opens the menu; any other value closes it.
            if (reader.input().readByte() == 1) {
               GameScreen.menuOpen = true;
               return;
            }

            GameScreen.menuOpen = false;
            return;
         case 28:
            readPotionListData(reader, (byte)4);
            return;
         case 29:
            readPotionListData(reader, (byte)4);
            return;
         case 30:
            // The whole dialog text array is replaced by the received list.
            count = reader.input().readByte();
            Strings.dialogText = new String[count];

            for(int i = 0; i < count; ++i) {
               Strings.dialogText[i] = reader.input().readUTF();
            }
            return;
         default:
            return;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Parses the remaining bytes as character part data, passing 1 to the loader, and caches them
    * under the char part key after the parse succeeds.
    */
   private static void readCharPartData(PacketReader reader) {
      try {
         byte[] data = new byte[reader.input().available()];
         reader.input().read(data);
         ByteArrayInputStream stream = new ByteArrayInputStream(data);
         CharPartLoader.load(new DataInputStream(stream), 1);
         DataCache.store(data, "dataCharPart");
      } catch (Exception e) {
      }
   }

   /**
    * Parses the remaining bytes as items of the given type and caches them only for type 4 or 8,
    * each under its own key; other types are parsed but not stored.
    */
   private static void readPotionData(PacketReader reader, byte potionType) {
      try {
         byte[] data = new byte[reader.input().available()];
         reader.input().read(data);
         ByteArrayInputStream stream = new ByteArrayInputStream(data);
         Item.load(new DataInputStream(stream), true, potionType);
         if (potionType == 4) {
            DataCache.store(data, "dataPotion");
         }

         if (potionType == 8) {
            DataCache.store(data, "dataPotionClan");
         }
      } catch (Exception e) {
      }
   }

   /**
    * Parses the remaining bytes with Item.load using type 4 and caches them under the plain potion
    * key.
    */
   private static void readPotionListData(PacketReader reader, byte potionType) {
      try {
         byte[] data = new byte[reader.input().available()];
         reader.input().read(data);
         ByteArrayInputStream stream = new ByteArrayInputStream(data);
         Item.load(new DataInputStream(stream), true, (byte)4);
         DataCache.store(data, "dataPotion");
      } catch (Exception e) {
      }
   }

   /**
    * Rebuilds Player.itemList from a count followed by that many entries. Entries for which
    * readMemberInfo returns null are skipped without advancing the cursor, so slots stay
    * contiguous: with three entries and a null second one, the kept entries get slots 0 and 1. The
    * list is then compacted, the camera view refreshed, the refresh flag recomputed and the skill
    * slots reloaded, in that order.
    */
   private void readMemberList(PacketReader reader) {
      try {
         cursor = 0;
         Player.itemList.clear();
         byte count = reader.input().readByte();

         int i;
         for(i = 0; i < count; ++i) {
            GameObject entry;
            if ((entry = readMemberInfo(reader)) != null) {
               entry.slot = cursor;
               Player.itemList.add(entry);
               cursor++;
            }
         }

         Player.itemList = GameObject.compact(Player.itemList);
         Camera.instance().refresh((byte)0, (byte)0, (byte[])null);
         Player.needsRefresh = false;

         for(i = 0; i < Player.itemList.size(); ++i) {
            ListEntry entry;
            // The flag is set by the first entry with stored index -1 whose kind is neither 3 nor
            // 6, or any such entry while the timer is still before Player.lastCheck.
            if ((entry = (ListEntry)Player.itemList.get(i)).storedIndex == -1 && (entry.kind != 3 && entry.kind != 6 || GameTimer.now < Player.lastCheck)) {
               Player.needsRefresh = true;
               break;
            }
         }

         Player.reloadSkillSlots();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads one member entry: the nine constructor values, then the setFields values, a list of
    * byte and short pairs, an extra count and two trailing bytes. Java evaluates the arguments
    * left to right, so their order is the wire order. A failure after construction returns the
    * partly filled entry, not null.
    */
   private static ListEntry readMemberInfo(PacketReader reader) {
      ListEntry entry = null;

      try {
         (entry = new ListEntry(reader.input().readShort(), reader.input().readShort(), reader.input().readShort(), reader.input().readByte(), reader.input().readByte(), reader.input().readUTF(), reader.input().readShort(), reader.input().readShort(), (short)0)).setFields(reader.input().readByte(), reader.input().readShort(), reader.input().readInt(), reader.input().readShort(), reader.input().readInt(), reader.input().readByte(), reader.input().readUTF(), reader.input().readByte(), reader.input().readShort(), reader.input().readByte());
         entry.itemSlots.clear();
         byte slotCount = reader.input().readByte();

         for(int i = 0; i < slotCount; ++i) {
            ItemSlot2 slot = new ItemSlot2(reader.input().readByte(), reader.input().readShort());
            entry.itemSlots.add(slot);
         }

         entry.extraCount = reader.input().readByte();
         // When the extra count is positive, two shorts follow; they are read and dropped, and
         // only the count is kept.
         if (entry.extraCount > 0) {
            reader.input().readShort();
            reader.input().readShort();
         }

         entry.extraA = reader.input().readByte();
         entry.extraB = reader.input().readByte();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return entry;
   }

   /**
    * Spawns a monster from a message, but only while Flags.enabled is set. An existing type 1
    * actor with the same id is flagged as handled before the spawn. When Monster.spawn returns
    * null the rest of the message is not read.
    */
   public static void handleNewCharacter(PacketReader reader) {
      try {
         if (!Flags.enabled) {
            return;
         }

         short charId = reader.input().readShort();
         short templateId = reader.input().readShort();
         Actor existing;
         if ((existing = Actor.find(charId, (byte)1)) != null) {
            existing.handled = true;
         }

         short posX = reader.input().readShort();
         short posY = reader.input().readShort();
         Actor actor;
         if ((actor = Monster.spawn(charId, posX, posY, templateId)) == null) {
            return;
         }

         actor.level = reader.input().readShort();
         actor.hp = reader.input().readInt();
         actor.maxHp = reader.input().readInt();
         // The template id variable is reused: this second short becomes the counter's template,
         // not the one passed to spawn.
         templateId = reader.input().readShort();
         Counter counter = new Counter((short)-1, templateId);
         actor.counter = counter;
         actor.cooldown = reader.input().readShort();
         actor.weaponType = reader.input().readByte();
         actor.loaded = true;
         // The suffix byte is optional; a positive suffix is appended to the name after
         // Strings.nameSuffix, so a suffix of 3 gives the name, the suffix text and "3".
         if (reader.input().available() > 0) {
            actor.suffix = reader.input().readByte();
            if (actor.suffix > 0) {
               actor.displayName = (new StringBuffer()).append(actor.displayName).append(Strings.nameSuffix).append(actor.suffix).toString();
               actor.refreshSprite();
            }
         }

         GameScreen.addPlayer(actor);
         if (actor.effectCount > 0) {
            GameScreen.spawnEffect((short)32, 0, actor.x, actor.y, actor.id, actor.effectId, (byte)actor.effectType, (Actor)null);
         }

         // Only an actor that is active with hp at or below zero is marked dead here, with its
         // death timer set to 0.
         if (!actor.isActive() || actor.hp > 0) {
            return;
         }

         actor.dead = true;
         actor.deathTimer = 0L;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Stores the reader itself for later processing instead of parsing it, tagging it with kind 1;
    * nothing is queued unless Flags.enabled is set.
    */
   public static void queuePacket(PacketReader reader) {
      try {
         if (Flags.enabled) {
            // In offline mode the queue is capped at 20 entries.
            if (Canvas.offlineMode && GameScreen.objFires.size() > 20) {
               GameScreen.objFires.removeFirst(1);
            }

            reader.kind = 1;
            GameScreen.objFires.add(reader);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Stops a type 1 actor that is found and not gone. In combat state 4 a negative cooldown leaves
    * the monster untouched; otherwise its stats are refreshed first. Then any fight task is
    * cancelled and the active flag, chase target and route are cleared.
    */
   public static void handleCharCloseState(PacketReader reader) {
      try {
         Monster monster;
         if ((monster = (Monster)Actor.find(reader.input().readShort(), (byte)1)) != null && !monster.isGone()) {
            if (monster.combatState == 4) {
               if (monster.cooldown < 0) {
                  return;
               }

               monster.refreshStats();
            }

            if (monster.fightTask != null) {
               monster.cancelFight();
            }

            monster.active = false;
            monster.chaseTarget = null;
            monster.moveRoute = null;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Reads attacker and target ids with their types plus a value recorded as the attacker's last
    * attack, but only for a type 0 attacker that is found and not gone. A found, living target has
    * its hp set to 0 and its target set to the attacker, which may be null.
    */
   public static void handleCharStatChange(PacketReader reader) {
      try {
         short attackerId = reader.input().readShort();
         byte attackerType = reader.input().readByte();
         short targetId = reader.input().readShort();
         byte targetType = reader.input().readByte();
         short lastAttack = reader.input().readShort();
         Actor target = Actor.find(targetId, targetType);
         Actor attacker = Actor.find(attackerId, attackerType);
         if (attackerType == 0 && attacker != null && !attacker.isGone()) {
            attacker.lastAttacker = lastAttack;
         }

         if (target == null || target.isGone()) {
            return;
         }

         if (target.hp <= 0) {
            return;
         }

         target.hp = 0;
         target.setTarget(attacker);
         if (target != GameScreen.localPlayer && (target.effectId != 0 || RandomSource.nextInt(3) != 0) || target.stance == 4) {
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Updates max hp and max power for a found actor that is not gone and refreshes its stats;
    * otherwise the two ints are left unread.
    */
   public static void handleCharXp(PacketReader reader) {
      try {
         short charId = reader.input().readShort();
         byte charType = reader.input().readByte();
         Actor actor;
         if ((actor = Actor.find(charId, charType)) != null && !actor.isGone()) {
            actor.maxHp = reader.input().readInt();
            actor.maxPower = reader.input().readInt();
            actor.refreshStats();
         }
      } catch (Exception e) {
      }
   }

   /**
    * The short after the id goes to xpA at level 100 and to xpB at any other level. Floating text
    * such as "250xp" is shown for every actor online but only for the local player offline, and
    * the popup appears only for the local player while xp popups are enabled.
    */
   public static void handleXpGain(PacketReader reader) {
      try {
         Actor actor;
         if ((actor = Actor.find(reader.input().readShort(), (byte)0)) == null || actor.isGone()) {
            return;
         }

         if (actor.level == 100) {
            actor.xpA = reader.input().readShort();
         } else {
            actor.xpB = reader.input().readShort();
         }

         int xp = reader.input().readInt();
         if (!Canvas.offlineMode || actor == GameScreen.localPlayer) {
            GameScreen.showFloatText((new StringBuffer()).append(xp).append("xp").toString(), actor.x, actor.y - actor.spriteHeight, (byte)1);
         }

         if (actor == GameScreen.localPlayer && GameScreen.showXpPopup) {
            Canvas.hud.showPopup(Strings.xpTitle, "+Xp: ", (new StringBuffer()).append("").append(xp).toString(), (byte)1, false);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Works like handleXpGain without the level-dependent short, using text style 24 and the skill
    * xp label.
    */
   public static void handleSkillXpGain(PacketReader reader) {
      try {
         Actor actor;
         if ((actor = Actor.find(reader.input().readShort(), (byte)0)) == null || actor.isGone()) {
            return;
         }

         int xp = reader.input().readInt();
         if (!Canvas.offlineMode || actor == GameScreen.localPlayer) {
            GameScreen.showFloatText((new StringBuffer()).append(xp).append("xp").toString(), actor.x, actor.y - actor.spriteHeight, (byte)24);
         }

         if (actor == GameScreen.localPlayer && GameScreen.showXpPopup) {
            Canvas.hud.showPopup(Strings.xpTitle, "+XpSkill: ", (new StringBuffer()).append("").append(xp).toString(), (byte)1, false);
         }
      } catch (Exception e) {
      }
   }

   /**
    * The two ints are stored in read order, so a failure on the second leaves the first already
    * updated.
    */
   public static void readPlayerStats(PacketReader reader) {
      try {
         Config.countA = reader.input().readInt();
         Config.countB = reader.input().readInt();
      } catch (Exception e) {
      }
   }
}
