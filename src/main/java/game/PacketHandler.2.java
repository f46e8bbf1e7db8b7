/*
 * Decodes server messages read through packet.b() and writes the values into character objects and
 * static game state. Each handler reads fields in one fixed order, so every read, including those
 * whose value is dropped, keeps the position aligned with the message layout. handleDataPacket2
 * dispatches on a leading sub-type byte: bulk tables are parsed from a copy of the remaining bytes
 * and then cached, while smaller tables are count-prefixed arrays that replace the old ones. Every
 * handler catches its own exceptions, so a short or malformed message stops partway and keeps
 * whatever was already assigned. loadInventoryList and readInventoryItem share the static counter.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Reads incoming messages that carry character state and game data tables, and applies them to the game state.
public final class PacketHandler extends PacketHandler2 {
   private short[][] classTableA = new short[][]{{33, 35, 37},
         {15, 29, 122},
         {44, 48, 50},
         {51, 53, 55},
         {58, 66, 68}};

   private short[][] classTableB = new short[][]{{83, 84, 85},
         {86, 87, 123},
         {124, 125, 12},
         {52, 63, 56},
         {126, 127, 69}};

   private short[][] classTableC = new short[][]{{180, 181, 182},
         {183, 184, 185},
         {186, 187, 188},
         {189, 190, 191},
         {192, 193, 194}};

   private short[][] classTableD = new short[][]{{212, 213, 214},
         {215, 216, 217},
         {218, 219, 220},
         {221, 222, 223},
         {224, 225, 226}};

   public Message packet = null;
   public short currentCount = 0;
   /**
    * Position given to each inventory entry in loadInventoryList; reset to zero at its start and
    * advanced only for entries that were actually read, so positions stay consecutive.
    */
   private static short counter;
   public static short shortValue;
   public static byte byteValue;
   public static int intValue;
   public static byte flagByte;
   public static String textValue;

   /**
    * When Character.a gives null for the id and type, the rest of the message is left unread.
    * Otherwise a fixed block of fields is read, then the value stored in de picks one of two
    * layouts for the rest: de 2 or 3 reads a short, a byte, a short and a byte; any other value
    * reads two bytes, two strings when type is 2, and one optional byte. Four optional shorts
    * always close the message.
    */
   public final void readCharInfo(Message packet) {
      try {
         short cid = packet.b().readShort();
         byte type = packet.b().readByte();
         Character character;
         if ((character = Character.a((int) cid, type)) != null) {
            // This first byte is stored in de below, and de is what picks the branch that reads
            // the rest of the message.
            byte directionCount = packet.b().readByte();
            character.db = packet.b().readByte();
            character.da = packet.b().readByte();
            byte typePlayer = packet.b().readByte();
            character.df = packet.b().readByte();
            character.aK = packet.b().readUTF();
            character.de = directionCount;
            character.ch = packet.b().readShort();
            character.cf = packet.b().readInt();
            new StringBuffer(String.valueOf(GameScreen.a.aK)).append("char info name=").append(character.aK).append(" maxhp=").append(character.cf).append(" cat ").append(type).append(" typePlayer ").append(character.de).toString();
            character.cc = packet.b().readInt();
            character.cm = packet.b().readShort();
            character.co = packet.b().readInt();
            character.cS = packet.b().readByte();
            // For de 1, cZ keeps this 4, because the non-2/3 branch below never assigns cZ.
            if (character.de == 1) {
               character.cZ = 4;
            }

            // A cc of zero or less takes the c(null) path and sets dF; any positive value instead
            // resets cp to 0.
            if (character.cc <= 0) {
               character.c((Character) null);
               character.dF = true;
            } else {
               character.cp = 0;
            }

            if (character.de == 2 || character.de == 3) {
               // Only in this branch does a typePlayer of 3 become -1 before it reaches
               // e(typePlayer) after the branch.
               if (typePlayer == 3) {
                  typePlayer = -1;
               }

               // de 2 ends with cZ 4 and de 3 with cZ 2.
               character.cZ = 4;
               if (character.de == 3) {
                  character.cZ = 2;
               }

               character.aR = packet.b().readShort();
               byte b3 = packet.b().readByte();
               short mdid = packet.b().readShort();
               // The reused variable now holds a later byte, and it replaces the db value read
               // near the start of the message.
               directionCount = packet.b().readByte();
               character.e(2, 2);
               character.db = directionCount;
               character.aS = mdid;
               character.d(b3);
               // With GameConfig.y at 4, both branches build eb from aQ, bh, bi and cr, and set bo
               // to 4.
               if (GameConfig.y == 4) {
                  character.eb = new MapObject(character.aQ, character.bh, character.bi, 0, (byte) character.cr);
                  character.bo = 4;
               }
            } else {
               // The branch sets e(4, 3) and br 100 when GameConfig.y is 4; otherwise it clears eb
               // and sets e(7, 7) and br 26.
               if (GameConfig.y == 4) {
                  character.eb = new MapObject(character.aQ, character.bh, character.bi, 0, (byte) character.cr);
                  character.e(4, 3);
                  character.br = 100;
                  character.bo = 4;
               } else {
                  character.eb = null;
                  character.e(7, 7);
                  character.br = 26;
               }

               character.cW = packet.b().readByte();
               // This byte is read and dropped so that the reads after it start at the right
               // offset.
               packet.b().readByte();
               if (type == 2) {
                  character.aN = packet.b().readUTF();
                  character.aJ = packet.b().readUTF();
                  new StringBuffer("NPC name ").append(character.aN).append(" chat ").append(character.aJ).toString();
               }

               // cV is read only if bytes remain; otherwise it keeps its previous value.
               if (packet.b().available() > 0) {
                  character.cV = packet.b().readByte();
               }

               if (GameConfig.y == 3) {
                  Hud.a().e(cid);
                  character.Y();
               }

               // With GameScreen.an at 1, dg is renumbered across all characters, and while ap is
               // set, ao takes the first character to arrive whenever it is still null.
               if (GameScreen.an == 1) {
                  assignCharIndices();
                  if (GameScreen.ap && GameScreen.ao == null) {
                     GameScreen.ao = character;
                  }
               }
            }

            character.dI = true;
            character.e(typePlayer);
            character.ad();

            // The trailing values are optional; a missing one reads as -1.
            short positionValue;
            // Each read has its own try, so a message that ends after two of these shorts still
            // delivers both of them, and the last two become -1.
            try {
               positionValue = packet.b().readShort();
            } catch (Exception e) {
               positionValue = -1;
            }

            character.e(positionValue);

            short secondValue;
            try {
               secondValue = packet.b().readShort();
            } catch (Exception e) {
               secondValue = -1;
            }

            character.f(secondValue);

            short thirdValue;
            try {
               thirdValue = packet.b().readShort();
            } catch (Exception e) {
               thirdValue = -1;
            }

            character.g(thirdValue);

            short fourthValue;
            try {
               fourthValue = packet.b().readShort();
            } catch (Exception e) {
               fourthValue = -1;
            }

            character.h(fourthValue);
            new StringBuffer("char_info name = ").append(character.aK).append(" bay : ").append(positionValue).append(" ").append(secondValue).append(" ").append(thirdValue).append(" ").append(fourthValue).toString();
         }
      } catch (Exception var9) {
         // The trace is printed, and fields already assigned to the character stay as they are.
         var9.printStackTrace();
      }
   }

   /**
    * Walks GameScreen.e with two counters that both start at 0: characters with df 1 take one
    * sequence and characters with df 2 take the other, while any other df keeps its dg. For df
    * values 1, 2, 1 in list order, dg becomes 0, 0, 1.
    */
   private static void assignCharIndices() {
      byte index = 0;
      byte secondaryIndex = 0;

      for (int i = 0; i < GameScreen.e.a(); ++i) {
         Character character;
         if ((character = (Character) GameScreen.e.a(i)).df == 1) {
            byte index1 = index;
            index++;
            character.dg = index1;
         } else if (character.df == 2) {
            byte index2 = secondaryIndex;
            secondaryIndex++;
            character.dg = index2;
         }
      }

   }

   /**
    * Does nothing when the message holds only the id, when the id matches GameScreen.a.aQ, or when
    * the character is absent or already has dG set. dG is set before the effect, so a repeated
    * message for the same id is ignored. With GameClient.c set, GameScreen.a(cid, 0) runs instead
    * of the resource switch.
    */
   public static void handleCharAction(Message packet) {
      try {
         short cid = packet.b().readShort();
         if (packet.b().available() == 0) {
            return;
         }

         byte resource = packet.b().readByte();
         if (cid == GameScreen.a.aQ) {
            return;
         } else {
            Character character;
            if ((character = Character.a((int) cid, (byte) 0)) == null || character.dG) {
               return;
            }

            character.dG = true;
            if (GameClient.c) {
               GameScreen.a(cid, (byte) 0);
            } else {
               switch (resource) {
                  case 1:
                     character.cx = 8;
                     if (GameScreen.aA) {
                        GameScreen.a((short) 31, 0, character.bh, character.bi, (byte) character.cr, (Character) null);
                     }
                     break;
                  case 2:
                     // Within 100 of either end of GameClient.Q.o, cx becomes 10 and bz becomes
                     // the nearer end. For example, with o at 1000, a bh of 950 gives bz 1000 and
                     // a bh of 40 gives bz 0; positions in between get the type-80 effect instead.
                     if (character.bh < 100) {
                        character.cx = 10;
                        character.bz = 0;
                     } else if (character.bh > GameClient.Q.o - 100) {
                        character.cx = 10;
                        character.bz = GameClient.Q.o;
                     } else {
                        GameScreen.a((short) 80, 0, character.bh, character.bi - character.bs / 2, (byte) character.cr, (Character) null);
                     }
                     break;
                  case 3:
                     // For de other than 2 or 3, the code looks for a MapObject in GameScreen.h
                     // whose aQ matches the character's. Only when one is found is GameConfig.f
                     // searched for a row whose column 0 equals GameClient.Q.h.
                     if (character.de != 2 && character.de != 3) {
                        for (int i = 0; i < GameScreen.h.a(); ++i) {
                           MapObject mo;
                           if ((mo = (MapObject) GameScreen.h.a(i)).aQ == character.aQ) {
                                // Rows of GameConfig.f are six shorts each, filled by sub-type 13
                                // of handleDataPacket2; columns 0, 2 and 4 are the ones used here,
                                // and the first matching row wins.
                                for (i = 0; i < GameConfig.f.length; ++i) {
                                    if (GameConfig.f[i][0] == GameClient.Q.h) {
                                        character.cx = 80;
                                        character.a((byte) (GameConfig.f[i][2] - 1), mo.bh, GameConfig.f[i][4]);
                                        return;
                                    }
                                }

                               GameScreen.a((short) 80, 0, character.bh, character.bi - character.bs / 2, (byte) character.cr, (Character) null);
                               return;
                           }
                        }

                        // Reached only when no MapObject in GameScreen.h shares the character's
                        // aQ.
                        GameScreen.a((short) 80, 0, character.bh, character.bi - character.bs / 2, (byte) character.cr, (Character) null);
                     } else {
                        // For de 2 or 3, only cx changes, and no effect is added.
                        character.cx = 80;
                     }
                     break;
                  default:
                     GameScreen.a((short) 80, 0, character.bh, character.bi - character.bs / 2, (byte) character.cr, (Character) null);
               }
            }

         }
      } catch (Exception var7) {
         var7.printStackTrace();
      }
   }

   /**
    * The first byte is a sub-type; any value not listed is ignored. Bulk sub-types copy every
    * remaining byte, parse the copy, and only then write the same bytes to the cache, so nothing
    * is cached when the parse throws. Count-prefixed sub-types replace the whole target array. The
    * outer catch is empty, so a failure anywhere else ends the message silently.
    */
   public final void handleDataPacket2(Message packet) {
      try {
         switch (packet.b().readByte()) {
            case 2:
               try {
                  // available() covers the rest of the message; reading it into one array lets the
                  // same bytes go to both the parser and the cache.
                  byte[] data = new byte[packet.b().available()];
                  packet.b().read(data);
                  ByteArrayInputStream bais = new ByteArrayInputStream(data);
                  DataTable.a(new DataInputStream(bais), true);
                  CacheWriter.a(data, "dataAttri");
                  return;
               } catch (Exception var15) {
                  var15.printStackTrace();
                  return;
               }
            case 3:
               this.loadInventoryList(packet);
               return;
            case 4: {
               byte count;
               // A count byte above 127 reads as negative, so the allocation throws and the outer
               // catch drops the message.
               GameConfig.d = new byte[count = packet.b().readByte()];

               for (int i = 0; i < count; ++i) {
                   GameConfig.d[i] = packet.b().readByte();
               }

               return;
            }
            case 5:
               loadCharPartData(packet);
               return;
            case 6:
               try {
                  byte[] data = new byte[packet.b().available()];
                  packet.b().read(data);
                  ByteArrayInputStream bais = new ByteArrayInputStream(data);
                   GameConfig.a(new DataInputStream(bais), true);
                  CacheWriter.a(data, "dataNameMap");
               } catch (Exception var14) {
               }

               return;
            case 7:
               try {
                  byte[] data = new byte[packet.b().available()];
                  packet.b().read(data);
                  ByteArrayInputStream bais = new ByteArrayInputStream(data);
                  PotionQuestData.a(new DataInputStream(bais), true);
                  CacheWriter.a(data, "dataNamePotionquest");
               } catch (Exception var12) {
               }

               return;
            case 8:
               // The three shorts arrive in the order F, G, H.
               BadgeScreen.F = packet.b().readShort();
               BadgeScreen.G = packet.b().readShort();
               BadgeScreen.H = packet.b().readShort();
               return;
            case 9:
               try {
                  byte[] data = new byte[packet.b().available()];
                  packet.b().read(data);
                  ByteArrayInputStream bais = new ByteArrayInputStream(data);
                  GameConfig.b(new DataInputStream(bais), true);
                  CacheWriter.a(data, "dataItemMap");
               } catch (Exception var10) {
               }

               return;
            case 10: {
               byte count;
               GameConfig.e = new short[count = packet.b().readByte()];

               for (int i = 0; i < count; ++i) {
                   GameConfig.e[i] = packet.b().readShort();
               }

               return;
            }
            case 11: {
               // Each entry is a byte, a string, two bytes, an int, a short and a byte, stored in
               // DataTable.an under the decimal text of entry.t. Hud.a is set only after every
               // entry has been read.
               byte count = packet.b().readByte();

               for (int i = 0; i < count; ++i) {
                  DataTable entry = new DataEntry(packet.b().readByte(), packet.b().readUTF(), packet.b().readByte(),
                        packet.b().readByte(), packet.b().readInt(), packet.b().readShort(),
                        packet.b().readByte());
                  DataTable.an.a(new StringBuffer().append("").append(entry.t).toString(), entry);
               }

               Hud.a = true;
               return;
            }
            case 12:
               try {
                  byte[] data = new byte[packet.b().available()];
                  packet.b().read(data);
                  ByteArrayInputStream bais = new ByteArrayInputStream(data);
                  UpgradeSaveLoader.a(new DataInputStream(bais), true);
                  CacheWriter.a(data, "dataUpgradeSave");
               } catch (Exception var9) {
               }

               return;
            case 13: {
               byte count;
               // Every row is exactly six shorts, so a count of 3 means 18 shorts follow the count
               // byte.
               GameConfig.f = new short[count = packet.b().readByte()][];

               for (int i = 0; i < count; ++i) {
                   GameConfig.f[i] = new short[6];

                  for (int v1 = 0; v1 < GameConfig.f[i].length; ++v1) {
                      GameConfig.f[i][v1] = packet.b().readShort();
                  }
               }

               return;
            }
            case 15:
               try {
                  byte[] data = new byte[packet.b().available()];
                  packet.b().read(data);
                  ByteArrayInputStream bais = new ByteArrayInputStream(data);
                  MonsterData.a(new DataInputStream(bais), true);
                  CacheWriter.a(data, "dataMon");
                  // break leaves the switch, and since nothing follows it, this ends the method
                  // just as return does in the other cases.
                  break;
               } catch (Exception var8) {
                  var8.printStackTrace();
                  return;
               }
            case 17:
               // GameClient.y becomes the received long minus GameClient.x; for example, 5000
               // against an x of 4200 gives 800.
               GameClient.y = packet.b().readLong() - GameClient.x;
               return;
            case 18:
               // Sub-type 18 parses with type 8 and 25 with type 4, which also selects the cache
               // name in loadPotionDataByType.
               loadPotionDataByType(packet, (byte) 8);
               return;
            case 19: {
               byte count;
               // Two count-prefixed lists follow one after the other, first N, then O.
               DropData.N = new short[count = packet.b().readByte()];

               for (int i = 0; i < count; ++i) {
                  DropData.N[i] = packet.b().readShort();
               }

               DropData.O = new short[count = packet.b().readByte()];

               for (int i = 0; i < count; ++i) {
                  DropData.O[i] = packet.b().readShort();
               }

               return;
            }
            case 21:
               // A byte of 0 sets ay to 0 and any other value sets 12; Settings.d runs either way,
               // followed by Settings.c.
               if (packet.b().readByte() == 0) {
                  GameScreen.ay = 0;
                  Settings.d();
               } else {
                  GameScreen.ay = 12;
                  Settings.d();
               }

               Settings.c();
               return;
            case 22:
               byte typeA;
               // Each value touches a different flag: 1 sets aB, 0 clears aA and 2 sets aD; any
               // other value changes nothing.
               if ((typeA = packet.b().readByte()) == 1) {
                  GameScreen.aB = true;
               } else if (typeA == 0) {
                  GameScreen.aA = false;
               } else if (typeA == 2) {
                  GameScreen.aD = true;
               }

               return;
            case 23:
               loadCharPartData(packet);
               return;
            case 25:
               loadPotionDataByType(packet, (byte) 4);
               return;
            case 26: {
               // Hud.b is set before the strings are read, so it stays set even if a read fails.
               // The strings are keyed "0", "1", and so on by their position.
               Hud.b = true;
               byte count = packet.b().readByte();

               for (int i = 0; i < count; ++i) {
                  String msg = packet.b().readUTF();
                  DataTable.ap.a(new StringBuffer().append("").append(i).toString(),
                        msg);
               }

               return;
            }
            case 27:
               if (packet.b().readByte() == 1) {
                  GameScreen.aO = true;
               } else {
                  GameScreen.aO = false;
               }

               return;
            case 28:
            // Sub-types 28 and 29 are handled identically.
            case 29:
               loadPotionData(packet, (byte) 4);
               return;
            case 30: {
               byte count;
               Strings.jd = new String[count = packet.b().readByte()];

               for (int i = 0; i < count; ++i) {
                  Strings.jd[i] = packet.b().readUTF();
               }

               return;
            }
            default:
               return;
         }
      } catch (Exception var16) {
      }
   }

   /**
    * Shared by sub-types 5 and 23: parses every remaining byte, passing 1 to CharPartData.a, then
    * caches them as dataCharPart; any failure is silently ignored.
    */
   private static void loadCharPartData(Message packet) {
      try {
         byte[] data = new byte[packet.b().available()];
         packet.b().read(data);
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         CharPartData.a(new DataInputStream(bais), 1);
         CacheWriter.a(data, "dataCharPart");
      } catch (Exception var4) {
      }

   }

   /**
    * type goes to ItemInfo.a and also picks the cache name: 4 writes dataPotion and 8 writes
    * dataPotionClan, while any other type is parsed but not cached.
    */
   private static void loadPotionDataByType(Message packet, byte type) {
      try {
         byte[] data = new byte[packet.b().available()];
         packet.b().read(data);
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         ItemInfo.a(new DataInputStream(bais), true, type);
         if (type == 4) {
            CacheWriter.a(data, "dataPotion");
         }

         if (type != 8) {
            return;
         }

         CacheWriter.a(data, "dataPotionClan");
      } catch (Exception var5) {
      }

   }

   /**
    * Parses with 4 whatever type holds and always caches as dataPotion, which matches
    * loadPotionDataByType with type 4.
    */
   private static void loadPotionData(Message packet, byte type) {
      try {
         byte[] data = new byte[packet.b().available()];
         packet.b().read(data);
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         ItemInfo.a(new DataInputStream(bais), true, (byte) 4);
         CacheWriter.a(data, "dataPotion");
      } catch (Exception var4) {
      }

   }

   /**
    * Clears Player.z, then adds each item that reads back non-null, numbering it in y. Player.z is
    * then replaced by DataTable.a of the list, the Hud is refreshed, and J is recomputed before
    * Player.l runs.
    */
   private void loadInventoryList(Message packet) {
      try {
         counter = 0;
         Player.z.b();
         byte count = packet.b().readByte();

         for (int i = 0; i < count; ++i) {
            DataTable entry;
            if ((entry = readInventoryItem(packet)) != null) {
               entry.y = counter;
               Player.z.a(entry);
               ++counter;
            }
         }

         Player.z = DataTable.a(Player.z);
         Hud.a().a((byte) 0, (byte) 0, (byte[]) null);
         Player.J = false;

         for (int i = 0; i < Player.z.a(); ++i) {
            Item item;
            // J is set by the first item with w equal to -1 whose a is neither 3 nor 6; an item
            // whose a is 3 or 6 also counts while GameClock.b is below Player.D.
            if ((item = (Item) Player.z.a(i)).w == -1 && (item.a != 3 && item.a != 6 || GameClock.b < Player.D)) {
               Player.J = true;
               break;
            }
         }

         Player.l();
      } catch (Exception var6) {
         var6.printStackTrace();
      }

   }

   /**
    * Returns null only if the constructor's reads fail; a failure later returns the item partly
    * filled. Because every item is read from one stream, a failed item leaves the reads that
    * follow misaligned.
    */
   private static Item readInventoryItem(Message packet) {
      Item item = null;

      try {
         item = new Item(packet.b().readShort(), packet.b().readShort(), packet.b().readShort(),
               packet.b().readByte(), packet.b().readByte(), packet.b().readUTF(), packet.b().readShort(),
               packet.b().readShort(), (short) 0);
         item.a(packet.b().readByte(), packet.b().readShort(), packet.b().readInt(), packet.b().readShort(),
               packet.b().readInt(), packet.b().readByte(), packet.b().readUTF(), packet.b().readByte(),
               packet.b().readShort(), packet.b().readByte());
         item.m.b();

         // This byte is the number of effect pairs that follow, each a byte and a short.
         byte type = packet.b().readByte();

         for (int i = 0; i < type; ++i) {
            ItemEffect effect = new ItemEffect(packet.b().readByte(), packet.b().readShort());
            item.m.a(effect);
         }

         item.f = packet.b().readByte();
         if (item.f > 0) {
            // When f is positive, two shorts follow and are dropped to keep the next reads
            // aligned.
            packet.b().readShort();
            packet.b().readShort();
         }

         item.M = packet.b().readByte();
         item.N = packet.b().readByte();
      } catch (Exception var6) {
         var6.printStackTrace();
      }

      return item;
   }

   /**
    * Runs only while NetworkFlags.a is set. A type-1 character already holding this id gets dG set
    * before Npc.a builds the replacement; if Npc.a returns null, the rest of the message is not
    * read.
    */
   public static void spawnCharacter(Message packet) {
      try {
         if (!NetworkFlags.a) {
            return;
         }

         short cid = packet.b().readShort();
         short mid = packet.b().readShort();
         Character replace;
         if ((replace = Character.a((int) cid, (byte) 1)) != null) {
            replace.dG = true;
         }

         short x = packet.b().readShort();
         short y = packet.b().readShort();
         Character spawned;
         if ((spawned = Npc.a(cid, x, y, mid)) == null) {
            return;
         }

         spawned.ch = packet.b().readShort();
         spawned.cc = packet.b().readInt();
         spawned.cf = packet.b().readInt();
         // mid is reused: the first short went to Npc.a, and this second one goes to the
         // SkillAction.
         mid = packet.b().readShort();
         SkillAction action = new SkillAction((short) -1, mid);
         spawned.cI = action;
         spawned.ct = packet.b().readShort();
         spawned.cY = packet.b().readByte();
         spawned.dI = true;
         // cm is optional, and a positive value appends Strings.hM and the number to aK before ad
         // runs; with a cm of 2, for example, the name gains that text and 2.
         if (packet.b().available() > 0) {
            spawned.cm = packet.b().readByte();
            if (spawned.cm > 0) {
               spawned.aK = new StringBuffer().append(spawned.aK).append(Strings.hM).append(spawned.cm).toString();
               spawned.ad();
            }
         }

         GameScreen.a(spawned);
         if (spawned.dr > 0) {
            GameScreen.a((short) 32, 0, spawned.bh, spawned.bi, spawned.aQ, spawned.cX, (byte) spawned.cq, (Character) null);
         }

         // A spawn whose e_() is true and whose cc is zero or less starts with dF set and dx at 0.
         if (spawned.e_() && spawned.cc <= 0) {
            spawned.dF = true;
            spawned.dx = 0L;
         }
      } catch (Exception var10) {
         var10.printStackTrace();
      }

   }

   /**
    * Runs only while NetworkFlags.a is set. When GameClient.c is set and GameScreen.j.a() exceeds
    * 20, j.b(1) runs before the packet is added, and the packet's b is set to 1 before it is
    * queued.
    */
   public static void enqueuePacket(Message packet) {
      try {
         if (NetworkFlags.a) {
            if (GameClient.c && GameScreen.j.a() > 20) {
               GameScreen.j.b(1);
            }

            packet.b = 1;
            GameScreen.j.a(packet);
         }
      } catch (Exception var2) {
         var2.printStackTrace();
      }

   }

   /**
    * The cast to Npc throws if the id belongs to another kind of character, and the empty catch
    * then ignores the message. When cp is 4, a negative ct stops everything, while any other ct
    * runs K first. Otherwise f runs when cO is set, and r, cJ and dM are cleared.
    */
   public static void clearCharState(Message packet) {
      try {
         Npc npc;
         if ((npc = (Npc) Character.a((int) packet.b().readShort(), (byte) 1)) != null && !npc.G()) {
            if (npc.cp == 4) {
               if (npc.ct < 0) {
                  return;
               }

               npc.K();
            }

            if (npc.cO != null) {
               npc.f();
            }

            npc.r = false;
            npc.cJ = null;
            npc.dM = null;
         }

      } catch (Exception var2) {
      }
   }

   public static void handleCharKill(Message packet) {
      try {
         short killerId = packet.b().readShort();
         byte killerT = packet.b().readByte();
         short ancid = packet.b().readShort();
         byte ancT = packet.b().readByte();
         short mid = packet.b().readShort();
         Character victim = Character.a((int) ancid, ancT);
         Character killer = Character.a((int) killerId, killerT);
         // The killer's ci is set even when the victim is missing or already has cc at zero or
         // less.
         if (killerT == 0 && killer != null && !killer.G()) {
            killer.ci = mid;
         }

         if (victim == null || victim.G()) {
            return;
         }

         // A victim whose cc is already zero or less is left alone, so a repeated kill message
         // does not call c again.
         if (victim.cc <= 0) {
            return;
         }

         victim.cc = 0;
         victim.c(killer);
         if (victim != GameScreen.a && (victim.cX != 0 || RandomUtil.e(3) != 0) || victim.cW == 4) {
            return;
         }

      } catch (Exception var9) {
         var9.printStackTrace();
      }

   }

   /**
    * Reads cf and then cg, both as ints, and runs K only for a character that exists and whose G()
    * is false.
    */
   public static void updateCharStats2(Message packet) {
      try {
         short cid = packet.b().readShort();
         byte t = packet.b().readByte();
         Character character;
         if ((character = Character.a((int) cid, t)) != null && !character.G()) {
            character.cf = packet.b().readInt();
            character.cg = packet.b().readInt();
            character.K();
         }

      } catch (Exception var4) {
      }
   }

   public static void showExpGain(Message packet) {
      try {
         Character character;
         if ((character = Character.a((int) packet.b().readShort(), (byte) 0)) != null && !character.G()) {
            // A ch of exactly 100 sends the short to cn; any other ch sends it to cj.
            if (character.ch == 100) {
               character.cn = packet.b().readShort();
            } else {
               character.cj = packet.b().readShort();
            }

            int exp = packet.b().readInt();
            // Floating text such as "250xp" appears for every character unless GameClient.c is
            // set, in which case it appears only for GameScreen.a. The chat line is added only for
            // GameScreen.a while aM is set.
            if (!GameClient.c || character == GameScreen.a) {
               GameScreen.a(new StringBuffer().append(exp).append("xp").toString(), character.bh,
                     character.bi - character.bs,
                     (byte) 1);
            }

            if (character == GameScreen.a && GameScreen.aM) {
               GameClient.ae.b(Strings.dZ, "+Xp: ", new StringBuffer().append("").append(exp).toString(),
                     (byte) 1, false);
            }

         }
      } catch (Exception var4) {
      }
   }

   /**
    * Same flow as showExpGain, but without the leading short: only the exp int is read, and the
    * floating text uses style 24.
    */
   public static void showSkillExpGain(Message packet) {
      try {
         Character character;
         if ((character = Character.a((int) packet.b().readShort(), (byte) 0)) != null && !character.G()) {
            int exp = packet.b().readInt();
            if (!GameClient.c || character == GameScreen.a) {
               GameScreen.a(new StringBuffer().append(exp).append("xp").toString(), character.bh,
                     character.bi - character.bs,
                     (byte) 24);
            }

            if (character == GameScreen.a && GameScreen.aM) {
               GameClient.ae.b(Strings.dZ, "+XpSkill: ", new StringBuffer().append("").append(exp).toString(),
                     (byte) 1, false);
            }

         }
      } catch (Exception var3) {
      }
   }

   public static void setMapOffset(Message packet) {
      try {
         // v is read before w, so a message that ends after the first int still updates v.
         GameConfig.v = packet.b().readInt();
         GameConfig.w = packet.b().readInt();
      } catch (Exception var2) {
      }
   }
}
