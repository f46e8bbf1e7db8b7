/*
 * Turns server packets into client state. Each handler reads a leading type byte from the packet's
 * reader, then reads the remaining fields in the sender's order. It then either builds a new list
 * or window object and opens it on GameClient.screen, or changes an existing object such as the
 * player's pet, an actor or a shared static instance. An update subtype only works after the
 * matching create subtype has stored its instance in RoomData, RankData, ShopData or ListPage.
 * Every handler catches its own exceptions, so a failed read stops it and keeps whatever fields
 * were already assigned. The static fields are reset by two methods: one restores -1 sentinels,
 * the other zeros and nulls.
 */
package game2;

/**
 * Each handler consumes fields from the same reader stream, so the order of read calls inside a
 * branch is the wire format and must not be rearranged.
 */
public final class PacketHandler extends BasePacketHandler {
   public Packet packet = null;
   public short pendingId = 0;
   /**
    * Within this class, the static fields below are written only by cinitclone and clears.
    */
   public static byte chestType;
   public static boolean active;
   private static short charIndex;
   public static short currentLevel;
   private static short classId;
   public static int counter;
   private static byte[] buffer;
   public static short currentId;
   public static ItemSlot[] cachedSprites;
   private static short cachedX;
   private static short cachedY;
   public static byte mapRank;
   public static int countdown;
   public static byte mode;
   public static String statusText;

   /**
    * Type 0 builds a fresh member list and opens it as a new RoomData. Type 2 reads one more byte
    * and passes it to update on the instance built earlier. Any other type is ignored.
    */
   public static void handleTeamData(Packet packet) {
      try {
         byte type = 0;
         // The type byte is read once here and kept, so the else branch compares the same value
         // without reading again.
         if ((type = packet.reader().readByte()) == 0) {
            int teamId = packet.reader().readInt();
            byte count = packet.reader().readByte();
            ObjectList members = new ObjectList();

            // The count is a signed byte, so a value of 0 or below gives an empty roster.
            for(int i = 0; i < count; ++i) {
               byte slot = packet.reader().readByte();
               PartyMember member = new PartyMember(slot);
               int stats = packet.reader().readInt();
               byte level = packet.reader().readByte();
               short attrCount = packet.reader().readShort();
               member.stats = new ItemStats(stats, level, attrCount);
               ObjectList attrs = new ObjectList();

               for(int j = 0; j < attrCount; ++j) {
                  // Java evaluates arguments left to right, so the attribute's fields are read as
                  // UTF, byte, short, short, byte.
                  ItemAttribute attr = new ItemAttribute(packet.reader().readUTF(), packet.reader().readByte(), packet.reader().readShort(), packet.reader().readShort(), packet.reader().readByte());
                  attrs.add(attr);
               }

               member.stats.attributes = attrs;
               members.add(member);
            }

            // Replaces any previous instance, and later type 2 updates go to this one.
            RoomData.instance = new RoomData(members, teamId);
            RoomData.instance.open(GameClient.screen);
         } else if (type == 2) {
            type = packet.reader().readByte();
            // Needs a RoomData from an earlier type 0 packet; otherwise the call fails, and the
            // catch below prints the exception.
            RoomData.instance.update(type);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Dispatches on a subtype byte. Some branches rebuild whole lists: menu entries, the player
    * list, or pet panel contents. Others change single fields on the player's pet, an actor's
    * effect or AutoPlayer state. Several branches do nothing unless the player has a pet and the
    * pet panel exists.
    */
   public final void handleSudoInfo(Packet packet) {
      try {
         byte sudoType = packet.reader().readByte();
         (new StringBuffer("Read SUDO type = ")).append(sudoType).toString();
         int i;
         String attrNameA;
         // Subtype 3 turns a title code, level, experience and a list of attribute names into menu
         // entries, then opens the active screen.
         if (sudoType == 3) {
            ObjectList entries = new ObjectList();
            byte chucDanh = packet.reader().readByte();
            (new StringBuffer("Read SUDO chucDanh = ")).append(chucDanh).toString();
            AutoPlayer.tabIndex = chucDanh;
            // A title code of 0 stops here, and the rest of this packet is not read.
            if (chucDanh != 0) {
               // Codes other than 1 and 2 leave the title text empty, but its entry is still
               // added.
               String txtChucDanh = "";
               if (chucDanh == 2) {
                  txtChucDanh = (new StringBuffer(String.valueOf(Strings.sudoTitle))).append(Strings.sudoTitleTwo).toString();
               } else if (chucDanh == 1) {
                  txtChucDanh = (new StringBuffer(String.valueOf(Strings.sudoTitle))).append(Strings.sudoTitleOne).toString();
               }

               entries.add(new MenuEntry(txtChucDanh, 0));
               byte level = packet.reader().readByte();
               (new StringBuffer("Read SUDO level = ")).append(level).toString();
               entries.add(new MenuEntry(Strings.sudoLevel, level));
               // Both shorts are read in this order; only the first is shown as text, while the
               // second goes to the player's rankExp.
               short lvExp = packet.reader().readShort();
               short exp = packet.reader().readShort();
               (new StringBuffer("Read SUDO lvExp = ")).append(lvExp).append(" exp = ").append(exp).toString();
               entries.add(new MenuEntry(Strings.sudoExp, 0));
               entries.add(new MenuEntry((new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(lvExp).toString(), 0));
               PlayerSession.player.rankExp = exp;
               byte numAtt = packet.reader().readByte();
               (new StringBuffer("Read SUDO sizeAtt = ")).append(numAtt).toString();

               for(i = 0; i < numAtt; ++i) {
                  attrNameA = packet.reader().readUTF();
                  (new StringBuffer("Read SUDO nameAtt = ")).append(attrNameA).toString();
                  entries.add(new MenuEntry(attrNameA, 0));
               }

               // The entries are published before refresh and open so that both see the new list.
               PlayerSession.menuEntries = entries;
               PlayerSession.player.refresh();
               GameClient.activeScreen.open(GameClient.screen);
            }
         } else if (sudoType == 2) {
            // Subtype 2 replaces PlayerList.list with a freshly read list. If a nickname matches
            // the player's name, that member's role becomes the tab index; when several match, the
            // last one wins.
            ObjectList members = new ObjectList();
            byte lengList = packet.reader().readByte();
            (new StringBuffer("Read SUDO sizeList = ")).append(lengList).toString();

            for(i = 0; i < lengList; ++i) {
               PartyMember member = new PartyMember(-1);
               String user = packet.reader().readUTF();
               String nickName = packet.reader().readUTF();
               short clean = packet.reader().readShort();
               short pee = packet.reader().readShort();
               short exp = packet.reader().readShort();
               member.name = user;
               member.nickname = nickName;
               member.setValues(clean, pee, exp);
               (new StringBuffer("Read SUDO ")).append(user).append(" ").append(nickName).append(" ").append(clean).append(" ").append(pee).append(" ").append(exp).toString();
               member.role = packet.reader().readByte();
               member.rank = packet.reader().readShort();
               member.guild = packet.reader().readUTF();
               member.status = packet.reader().readByte();
               members.add(member);
               if (nickName.compareTo(GameScreen.player.name) == 0) {
                  AutoPlayer.tabIndex = member.role;
               }
            }

            PlayerList.list = members;
         } else if (sudoType == 0) {
            // The Pet constructor's arguments are read short first, then UTF, which is the same
            // order as the else branch.
            if (GameScreen.player.pet == null) {
               GameScreen.player.pet = new Pet(packet.reader().readShort(), packet.reader().readUTF());
            } else {
               GameScreen.player.pet.exp = packet.reader().readShort();
               GameScreen.player.pet.petName = packet.reader().readUTF();
            }
         } else if (sudoType == 1) {
            if (GameScreen.player.pet == null) {
               // With no pet, this sends a request with code 9 and leaves the packet's remaining
               // fields unread.
               Network2.getInstance().send((byte)9, "", 0, (byte)0);
            } else {
               String nickName = packet.reader().readUTF();
               byte pee = packet.reader().readByte();
               PartyMember member;
               // A nickname not found in the registry is ignored; the state byte is applied only
               // to a member that is found.
               if ((member = ItemRegistry.find(nickName)) != null) {
                  member.state = pee;
                  if (member.nickname.compareTo(GameScreen.player.name) == 0) {
                     AutoPlayer.maxTab = pee;
                  }
               }
            }
         } else if (sudoType == 4) {
            if (GameScreen.player.pet == null) {
               Network2.getInstance().send((byte)9, "", 0, (byte)0);
            } else {
               // On the wire, hp comes before mp, followed by exactly five skill shorts.
               short hp = packet.reader().readShort();
               short mp = packet.reader().readShort();
               short[] skill = new short[5];

               for(i = 0; i < skill.length; ++i) {
                  skill[i] = packet.reader().readShort();
               }

               GameScreen.player.pet.mp = mp;
               GameScreen.player.pet.hp = hp;
               GameScreen.player.pet.skills = skill;
            }
         } else if (sudoType == 13) {
            Actor actor;
            // The actor is looked up by a short id with a second argument of 0. If no actor is
            // found, the other fields of this subtype are not read.
            if ((actor = Actor.findById((int)packet.reader().readShort(), (byte)0)) != null) {
               short iconID = packet.reader().readShort();
               byte frameCount = packet.reader().readByte();
               // An actor that already has an effect keeps it, but the frame count still reaches
               // AutoPlayer.maxTab when that actor is the player.
               if (actor.effect == null) {
                  actor.effect = new Effect2(iconID, frameCount);
               }

               if (actor == GameScreen.player) {
                  AutoPlayer.maxTab = frameCount;
               }

               // remaining fields are read and skipped
               packet.reader().readShort();
               packet.reader().readUTF();
            }
         } else if (sudoType == 8) {
            if (GameScreen.player.pet != null && GameClient.petPanel != null) {
               // Reads one entry with flag 0 through applyMessage, then shows the message list.
               applyMessage(packet, (byte)0);
               GameClient.petPanel.show(GameClient.petPanel.messageList);
            }
         } else if (sudoType == 7) {
            int memberId = packet.reader().readInt();
            String msg = packet.reader().readUTF();
            PartyMember.showMessage(memberId, (byte)8, msg, Strings.sudoMessage, 0, 0);
         } else if (sudoType == 9) {
            if (GameScreen.player.pet != null && GameClient.petPanel != null) {
               // The old entries are cleared first, and the loop then reads exactly length
               // entries; this branch does not call show.
               GameScreen.player.pet.entries.clear();

               short length = packet.reader().readShort();
               for (i = 0; i < length; ++i) {
                  applyMessage(packet, (byte)0);
               }
            }
         } else if (sudoType == 11) {
            if (GameScreen.player.pet != null && GameClient.petPanel != null) {
               short index = packet.reader().readShort();
               GameClient.petPanel.messageList.select(index);
            }
         } else if (sudoType == 10) {
            Actor actor;
            // Clears the effect of the actor with this id, if the actor exists and has one.
            if ((actor = Actor.findById((int)packet.reader().readShort(), (byte)0)) != null && actor.effect != null) {
               actor.effect = null;
            }

            // When the player's own effect ends while the active screen is shown, this resets the
            // screen, drops the active screen and sets selectedSkill back to -1.
            if (actor == GameScreen.player && GameClient.screenMode == GameClient.activeScreen) {
               GameClient.screen.reset();

               GameClient.activeScreen = null;
               AutoPlayer.selectedSkill = -1;
            }
         } else if (sudoType == 12) {
            if (GameScreen.player.pet != null && GameClient.petPanel != null) {
               byte petStatus = packet.reader().readByte();
               // Status 0 adds character data and status 1 removes by name. Any status, including
               // others, ends by showing the member list.
               if (petStatus == 0) {
                  applyCharacterData(packet);
               } else if (petStatus == 1) {
                  String sz = packet.reader().readUTF();
                  ItemRegistry.remove(sz);
               }

               GameClient.petPanel.show(GameClient.petPanel.memberList);
            }
         } else if (sudoType == 13) {
            // never reached: type 13 is already handled above
            int xu = packet.reader().readInt();
            Layout.slot.setSlot(xu);
            int layout = packet.reader().readInt();
            PartyMember member;
            if ((member = ItemRegistry.find(GameScreen.player.guildName)) != null) {
               member.score = layout;
            }
         } else if (sudoType == 14) {
            if (GameScreen.player.pet != null && GameClient.petPanel != null) {
               // The same string becomes the pet's title and the chat box text before the chat box
               // is shown.
               String chat = packet.reader().readUTF();
               GameScreen.player.pet.title = chat;
               GameClient.petPanel.chatBox.setText(chat, GameClient.petPanel.chatBox.cursor - 6);
               GameClient.petPanel.show(GameClient.petPanel.chatBox);
            }
         } else if (sudoType == 15) {
            // Exactly five shorts are always read, whatever the number of effects. With three
            // effects, for example, the first three values are stored and the last two are read
            // and dropped. With seven effects, effects 5 and 6 keep their old values.
            short[] buff = new short[5];

            int ichar;
            for(ichar = 0; ichar < 5; ++ichar) {
               buff[ichar] = packet.reader().readShort();
            }

            for(ichar = 0; ichar < AutoPlayer.effects.length; ++ichar) {
               Effect effect = AutoPlayer.effects[ichar];
               if (ichar < buff.length) {
                  effect.value = buff[ichar];
               }
            }
         } else if (sudoType == 16) {
            // Returns before reading, so with no pet the mood and gold bytes stay unread.
            if (GameScreen.player.pet == null) {
               return;
            }

            GameScreen.player.pet.mood = packet.reader().readByte();
            GameScreen.player.pet.gold = packet.reader().readInt();
         } else if (sudoType == 17) {
            if (GameScreen.player.pet == null) {
               return;
            }

            GameScreen.player.pet.xp = packet.reader().readInt();
            GameScreen.player.pet.xpMax = packet.reader().readInt();
         } else if (sudoType == 19) {
            updateStorage(packet);
         } else if (sudoType == 20) {
            if (GameScreen.player.pet != null && GameClient.petPanel != null) {
               GameClient.petPanel.menu.items.clear();

               // Reads entries until the reader has no bytes available, so the entries for this
               // subtype must fill the rest of the packet.
               while(packet.reader().available() > 0) {
                  applyMessage(packet, (byte)1);
               }

               GameClient.petPanel.show(GameClient.petPanel.menu);
            }
         } else if (sudoType == 21) {
            String message = packet.reader().readUTF();
            // In chat mode the screen is reset before the message is shown.
            if (GameClient.screenMode == GameClient.MODE_CHAT) {
               GameClient.screen.reset();
            }

            GameClient.showMessage(message);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Action 0 builds a list of items, each with its ruby value and attributes, and opens a new
    * ShopData. Action 2 changes one entry of the existing shop by index.
    */
   public static void handleRubyList(Packet packet) {
      try {
         byte action = packet.reader().readByte();
         (new StringBuffer("type = ")).append(action).toString();
         int i;
         if (action == 0) {
            // The action byte is reused for the list size; the branch has already been chosen, so
            // the overwrite does not matter.
            action = packet.reader().readByte();
            (new StringBuffer("size = ")).append(action).toString();
            ObjectList rubys = new ObjectList();

            for(i = 0; i < action; ++i) {
               short itemId = packet.reader().readShort();
               int ruby = packet.reader().readInt();
               (new StringBuffer("ruby = ")).append(ruby).toString();
               // Each member is keyed by its position in the list, not by the item id.
               PartyMember member = new PartyMember(i);
               byte numAtt = packet.reader().readByte();
               // The level is fixed at 1, and the attribute count byte is widened to a short.
               member.stats = new ItemStats(itemId, (byte)1, (short)numAtt);
               // The ruby value must be stored before the loop below, which reuses the same
               // variable as its counter.
               member.stats.ruby = ruby;
               ObjectList attrs = new ObjectList();

               for(ruby = 0; ruby < numAtt; ++ruby) {
                  ItemAttribute attr = new ItemAttribute(packet.reader().readUTF(), packet.reader().readByte(), packet.reader().readShort(), packet.reader().readShort(), packet.reader().readByte());
                  attrs.add(attr);
               }

               member.stats.attributes = attrs;
               rubys.add(member);
            }

            ShopData.instance = new ShopData(rubys);
            ShopData.instance.open(GameClient.screen);
         } else if (action == 2) {
            short index = packet.reader().readShort();
            int ruby = packet.reader().readInt();
            // Needs ShopData.instance from an earlier action 0 packet.
            ShopData.instance.update(index, ruby);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Uses the same wire layout as handleTeamData, but the result goes into RankData.instance
    * instead of RoomData.
    */
   public static void handleFightData(Packet packet) {
      try {
         byte type = 0;
         if ((type = packet.reader().readByte()) == 0) {
            int teamId = packet.reader().readInt();
            byte count = packet.reader().readByte();
            ObjectList members = new ObjectList();

            for(int i = 0; i < count; ++i) {
               byte slot = packet.reader().readByte();
               PartyMember member = new PartyMember(slot);
               int stats = packet.reader().readInt();
               byte level = packet.reader().readByte();
               short attrCount = packet.reader().readShort();
               member.stats = new ItemStats(stats, level, attrCount);
               ObjectList attrs = new ObjectList();

               for(int j = 0; j < attrCount; ++j) {
                  ItemAttribute attr = new ItemAttribute(packet.reader().readUTF(), packet.reader().readByte(), packet.reader().readShort(), packet.reader().readShort(), packet.reader().readByte());
                  attrs.add(attr);
               }

               member.stats.attributes = attrs;
               members.add(member);
            }

            RankData.instance = new RankData(members, teamId);
            RankData.instance.open(GameClient.screen);
         } else if (type == 2) {
            type = packet.reader().readByte();
            RankData.instance.update(type);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Types 0 and 3 read a list of entries into a new ListPage. Types 1, 4 and 5 read one detailed
    * entry into an ItemUpdate. Type 2 and any other type read nothing more and open nothing.
    */
   public final void handleItemList(Packet packet) {
      try {
         byte type = packet.reader().readByte();
         ObjectList items = new ObjectList();
         short len;
         PartyMember item;
         switch(type) {
         case 0:
            len = packet.reader().readShort();

            for(int i = 0; i < len; ++i) {
               // The status byte comes after all of readItem's fields, so it must be read after
               // readItem returns.
               item = readItem(packet);
               item.status = packet.reader().readByte();
               if (item != null) {
                  items.add(item);
               }
            }

            ListPage.current = new ListPage(type, items);
            ListPage.current.open(GameClient.screen);
            // The refreshing flag is cleared only after the page has been opened.
            ListPage.current.refreshing = false;
            break;
         case 1:
         case 4:
         case 5:
            // On failure this inner try prints the exception and returns, so no ItemUpdate is
            // shown.
            try {
               short itemId = packet.reader().readShort();
               item = new PartyMember(itemId);
               item.actor = new Actor();
               item.actor.name = packet.reader().readUTF();
               item.actor.exp = packet.reader().readInt();
               item.actor.level = packet.reader().readShort();
               short x = packet.reader().readShort();
               short y = packet.reader().readShort();
               // The value count comes from a byte, and indexes 0, 1, 3 and 5 are used, so at
               // least six values are needed. With six values, valueF gets values[0], valueC
               // values[1], valueD values[3] and valueE values[5]; values[2] and values[4] are
               // read and dropped.
               short[] values = new short[packet.reader().readByte()];

               for(byte b = 0; b < values.length; ++b) {
                  values[b] = packet.reader().readShort();
               }

               short valueC = values[1];
               short valueD = values[3];
               short valueE = values[5];
               short valueF = values[0];
               if (item.actor == null) {
                  item.actor = new Actor();
               }

               item.actor.setX(x);
               item.actor.setY(y);
               item.actor.valueC = valueC;
               item.actor.valueD = valueD;
               item.actor.valueE = valueE;
               item.actor.valueF = valueF;
               // The trailing bytes depend on the type: type 1 has none, type 4 has flagE, and
               // type 5 has flagE then flagF.
               if (type == 4 || type == 5) {
                  item.flagE = packet.reader().readByte();
               }

               if (type == 5) {
                  item.flagF = packet.reader().readByte();
               }

               (ItemUpdate.instance = new ItemUpdate(type, item)).show(GameClient.screen);
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
            break;
         case 3:
            // In type 3, each entry from readItem is followed by a tag string and two flag bytes.
            len = packet.reader().readShort();

            for(int i = 0; i < len; ++i) {
               item = readItem(packet);
               item.tag = packet.reader().readUTF();
               item.flagE = packet.reader().readByte();
               item.flagF = packet.reader().readByte();
               if (item != null) {
                  items.add(item);
               }
            }

            ListPage.current = new ListPage(type, items);
            ListPage.current.open(GameClient.screen);
            ListPage.current.refreshing = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads one entry as id, nickname, exp int, name, level and two shorts, and marks it isSelf
    * when the nickname equals the player's name. On an exception it returns the entry built so
    * far, or null if the id read failed.
    */
   private static PartyMember readItem(Packet packet) {
      PartyMember item = null;

      try {
         short id = packet.reader().readShort();
         item = new PartyMember(id);
         item.nickname = packet.reader().readUTF();
         if (item.nickname.compareTo(GameScreen.player.name) == 0) {
            item.isSelf = true;
         }

         if (item.actor == null) {
            item.actor = new Actor();
         }

         item.actor.exp = packet.reader().readInt();
         item.actor.name = packet.reader().readUTF();
         item.actor.level = packet.reader().readShort();
         short atMax = packet.reader().readShort();
         short atMin = packet.reader().readShort();
         if (item.actor == null) {
            item.actor = new Actor();
         }

         // the second value fills two fields
         item.actor.valueA = atMax;
         item.actor.valueB = atMin;
         item.actor.valueC = atMin;
         return item;
      } catch (Exception e) {
         e.printStackTrace();
         return item;
      }
   }

   /**
    * Fills static short arrays on Actor and Item from length-prefixed lists. Any exception is
    * dropped without a message.
    */
   public static void handleShortArrays(Packet packet) {
      try {
         byte type = packet.reader().readByte();
         int i;
         short len;
         switch(type) {
         case 0:
            // Types 0 and 3 replace their array only for a positive length, so a length of 0 keeps
            // the old array.
            if ((len = packet.reader().readShort()) > 0) {
               Actor.listA = new short[len];

               for(i = 0; i < len; ++i) {
                  Actor.listA[i] = packet.reader().readShort();
               }
            }
            break;
         case 1:
            // Types 1 and 2 replace their arrays for any length, so a length of 0 leaves an empty
            // array; each list is read in full before the next length.
            Item.itemListA = new short[len = packet.reader().readShort()];

            for(i = 0; i < len; ++i) {
               Item.itemListA[i] = packet.reader().readShort();
            }

            Item.itemListB = new short[len = packet.reader().readShort()];

            for(i = 0; i < len; ++i) {
               Item.itemListB[i] = packet.reader().readShort();
            }
            break;
         case 2:
            Actor.listB = new short[len = packet.reader().readShort()];

            for(i = 0; i < len; ++i) {
               Actor.listB[i] = packet.reader().readShort();
            }

            Actor.listC = new short[len = packet.reader().readShort()];

            for(i = 0; i < len; ++i) {
               Actor.listC[i] = packet.reader().readShort();
            }

            Actor.listD = new short[len = packet.reader().readShort()];

            for(i = 0; i < len; ++i) {
               Actor.listD[i] = packet.reader().readShort();
            }
            break;
         case 3:
            if ((len = packet.reader().readShort()) > 0) {
               Actor.listE = new short[len];

               for(i = 0; i < len; ++i) {
                  Actor.listE[i] = packet.reader().readShort();
               }
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Subtype 0 sets a flash rectangle and colour on the screen; subtype 1 and any other subtype
    * read nothing more.
    */
   public static void handleStatus(Packet packet) {
      try {
         switch(packet.reader().readByte()) {
         case 0:
            // The full-screen flag is cleared first so that a value from an earlier packet does
            // not carry over.
            GameClient.screen.fullScreenFlash = false;
            GameClient.screen.flashX = packet.reader().readShort();
            GameClient.screen.flashY = packet.reader().readShort();
            GameClient.screen.flashW = packet.reader().readShort();
            GameClient.screen.flashH = packet.reader().readShort();
            GameClient.screen.flashColor = packet.reader().readInt();
            // Zero width and zero height together mean the whole screen. For example, w=0 and h=0
            // set the flag, while w=0 and h=5 do not.
            if (GameClient.screen.flashW == 0 && GameClient.screen.flashH == 0) {
               GameClient.screen.fullScreenFlash = true;
            }
            break;
         case 1:
         }
      } catch (Exception e) {
      }

   }

   public static void handleMapAction(Packet packet) {
      try {
         switch(packet.reader().readByte()) {
         case 0: {
            // The array is sized from the bytes still available, so the rest of the packet goes to
            // Decoder.decode.
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            Decoder.decode(data);
            break;
         }
         case 1: {
            short id = packet.reader().readShort();
            short actionId = packet.reader().readShort();
            int effectId = packet.reader().readInt();
            byte count = packet.reader().readByte();
            byte frameCount = packet.reader().readByte();
            Actor actor;
            // If no actor has this id, the fields are read and dropped.
            if ((actor = GameScreen.findActorById(id)) != null) {
               actor.applyEffect(actionId, effectId, count, frameCount);
            }
            break;
         }
         case 2: {
            short id = packet.reader().readShort();
            short amount = packet.reader().readShort();
            Actor actor;
            if ((actor = GameScreen.findActorById(id)) != null) {
               actor.setValue(amount);
            }
         }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Restores -1 sentinels for currentLevel, currentId, cachedX, cachedY, countdown and mode, and
    * an empty statusText. It does not touch buffer or cachedSprites.
    */
   public static void cinitclone() {
      chestType = 0;
      active = false;
      charIndex = 0;
      currentLevel = -1;
      classId = 0;
      counter = 0;
      currentId = -1;
      cachedX = -1;
      cachedY = -1;
      mapRank = 0;
      countdown = -1;
      mode = -1;
      statusText = "";
   }

   /**
    * Unlike cinitclone, this sets everything to zero or null, including buffer and cachedSprites.
    * Afterwards statusText is null rather than empty, and currentLevel is 0 rather than -1.
    */
   public static void clears() {
      chestType = 0;
      active = false;
      charIndex = 0;
      currentLevel = 0;
      classId = 0;
      counter = 0;
      buffer = null;
      currentId = 0;
      cachedSprites = null;
      cachedX = 0;
      cachedY = 0;
      mapRank = 0;
      countdown = 0;
      mode = 0;
      statusText = null;
   }
}
