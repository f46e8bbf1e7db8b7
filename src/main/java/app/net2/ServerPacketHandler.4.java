/*
 * Turns server messages into client state: skill effects and hit-point changes on characters,
 * map-name notices, path choices, a character's equipment record, battle phase markers and three
 * item dialogs. Each handler reads fields from msg.getStream() in a fixed order, so the reads must
 * match the sender's layout field for field. A failed read stops the handler partway and keeps
 * what it already wrote; some handlers drop the exception silently, others print it. The three
 * dialog handlers share EntityCache.current and the static EntityCache.slots array: code 7 builds
 * and shows a new cache, and other codes fill slots and call refresh.
 */
package app.net2;

import app.com.silvershield.onepiece.GameMidlet;

/**
 * The instance handlers pass this as the listener of the menu buttons they build, so a button
 * press is reported to the same handler object.
 */
public final class ServerPacketHandler extends BaseHandler {
   private short[][] idGroups = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
   public NetMessage pendingMessage = null;
   public short pendingValue = 0;
   public static boolean enabled;
   /**
    * Written by code 1 of each dialog handler from the item id field; because it is static it
    * keeps that value after the message is handled.
    */
   private static short itemId;
   public static int count;
   private static byte[] buffer;
   public static DataEntry[] entries;
   private static short savedValue;

   /**
    * Layout: character id short, map byte, skill id short, damage short, skill type byte, then
    * either a skill-specific payload or zone x and y shorts, a target count byte and that many x,y
    * short pairs.
    */
   public static void handleSkillSpec(NetMessage msg) {
      try {
         short charId = msg.getStream().readShort();
         byte mapId = msg.getStream().readByte();
         new StringBuffer("SkillSpec cat = ").append(mapId).toString();
         final ItemList attackerPos = new ItemList();
         final ItemList targets = new ItemList();
         final Character ch;
         // A null lookup or a dead character ends the method without reading the rest of the
         // message.
         if ((ch = Character.findById((int)charId, mapId)) != null) {
            if (ch.isDead()) {
               return;
            } else {
               final short skillId = msg.getStream().readShort();
               final ScreenPos basePos = new ScreenPos(ch.worldX, ch.worldY);
               final short damage = msg.getStream().readShort();
               final byte skillType = msg.getStream().readByte();
               // Two skill ids have their own layouts and return early; every other id goes on to
               // the area attack below.
               switch (skillId) {
                  // This skill spawns effect 69 at a zero offset on the caster and reads no
                  // further fields.
                  case 10014:
                     GameScreen.spawnEffect((short)69, 0, 0, 0, charId, mapId,
                                            (byte)ch.skillCode, ch);
                     return;
                  case 10016: {
                     // two unused shorts precede the target count
                     msg.getStream().readShort();
                     msg.getStream().readShort();
                     // Each target is an x,y pair that becomes one effect 70 at that point. A
                     // count of zero or less spawns nothing.
                     byte targetCount = msg.getStream().readByte();
                     for (int i = 0; i < targetCount; ++i) {
                        InputEvent evt = new InputEvent(msg.getStream().readShort(),
                                                        msg.getStream().readShort());
                        GameScreen.spawnEffect((short)70, 0, evt.x, evt.y, charId,
                                               mapId, (byte)ch.skillCode, ch);
                     }
                     return;
                  }
               }
               // Only types 0 and 2 pass through; any other value, for example 1 or 5, becomes 0.
               byte effect = skillType;
               if (effect != 0 && effect != 2) {
                  effect = 0;
               }
               WorldCell eventData;
               (eventData = new WorldCell((short)-1, skillId)).setType((byte)2, (short)0, damage);
               final short zoneX = msg.getStream().readShort();
               final short zoneY = msg.getStream().readShort();
               byte rad = msg.getStream().readByte();
               // The count is a signed byte, so at most 127 target pairs are read, and a negative
               // count reads none.
               for (int i = 0; i < rad; ++i) {
                  targets.add(new InputEvent(msg.getStream().readShort(), msg.getStream().readShort()));
               }
               eventData.setArea(zoneX, zoneY, targets, effect);
               // The attacker list holds only the caster's world position taken before the switch.
               // It is handed to applyAttack with the event.
               attackerPos.add(basePos);
               ch.applyAttack(eventData, attackerPos);
               return;
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * All six fields are read before the character lookup, so the whole record is used up even when
    * no character matches.
    */
   public static void handleHpUpdate(NetMessage msg) {
      try {
         short charId = msg.getStream().readShort();
         byte mapId = msg.getStream().readByte();
         int hp = msg.getStream().readInt();
         int maxHp = msg.getStream().readInt();
         short effStyle = msg.getStream().readShort();
         short effFreme = msg.getStream().readShort();
         Character ch;
         if ((ch = Character.findById((int)charId, mapId)) != null) {
            if (ch.isDead()) {
               return;
            }
            ch.maxHp = maxHp;
            new StringBuffer("add hp eff name=").append(ch.name).append(" maxhp=").append(ch.maxHp).toString();
            // The text is new hp minus old hp. A drop already carries its minus sign; a rise gets
            // a plus added. Old 100 and new 70 give "-30"; old 100 and new 130 give "+30".
            String hpStr = "" + (hp - ch.hp);
            if (hp > ch.hp) {
               hpStr = "+" + (hp - ch.hp);
            }

            // No float text for an unchanged value.
            if (hp - ch.hp != 0) {
               // Integer division comes first: a sprite height of 50 gives 50/4 = 12, times 3 = 36
               // pixels above the position.
               GameScreen.showFloatText(hpStr, ch.x, ch.y - ch.spriteHeight / 4 * 3, (byte)3);
            }

            // The new hp is stored only after the difference is built, because the difference
            // needs the old value.
            ch.hp = hp;
            // An effect style of -1 means no status effect.
            if (effStyle != -1) {
               ch.applyStatus(effStyle, effFreme);
            }

            if (ch == GameScreen.mainPlayer) {
               ClientSession.getInstance().playSoundAt((short)ch.x, (short)ch.y);
            }
            new StringBuffer("nhan update HP=").append(hp).append("  ").append(maxHp).append(" ideff = ").append(effStyle).toString();
         }
      } catch (Exception e) {
      }
   }

   /**
    * The counter is bumped before any read, so it counts messages even when reading fails. The
    * payload is every byte still available after the UTF type tag.
    */
   public static void handleDataBlob(NetMessage msg) {
      try {
         UiHelper.counter++;
         String type = msg.getStream().readUTF();
         byte[] blob = new byte[msg.getStream().available()];
         msg.getStream().read(blob);
         DebugLog.instance.log(new DebugEvent(type, blob));
      } catch (Exception e) {
      }
   }

   public static void handleMapChange2(NetMessage msg) {
      try {
         String mapName = msg.getStream().readUTF();

         // A match at index i is replaced by entry i+1, so names and display names alternate in
         // the table. An unmatched name is shown unchanged.
         for (int i = 0; i < Strings.nameTable.length; ++i) {
            if (mapName.compareTo(Strings.nameTable[i]) == 0) {
               mapName = Strings.nameTable[i + 1];
               break;
            }
         }

         UiHelper.showNotice(Strings.prefix + mapName);
         // The short that follows the name sets label 0.
         UiHelper.setLabel(0, msg.getStream().readShort());
      } catch (Exception e) {
      }
   }

   /**
    * The notice and state 3 are set first, then the debug log snapshot is taken, and the scheduler
    * runs last.
    */
   public static void resetState() {
      try {
         UiHelper.showNotice(Strings.title);
         UiHelper.state = 3;
         UiHelper.snapshot = DebugLog.instance.snapshot();
         GameClient.scheduler.run();
      } catch (Exception e) {
      }
   }

   public static void handleSelectionList(NetMessage msg) {
      try {
         byte count;
         // A count of zero or less clears the skill flag and both cursors and keeps the old path
         // points. A positive count replaces them with a new array of that many shorts.
         if ((count = msg.getStream().readByte()) <= 0) {
            ChatChannels.hasSkills = false;
            Player.selectedPath = -1;
            ChatChannels.skillCursor = -1;
         } else {
            ChatChannels.hasSkills = true;
            Player.selectedPath = -1;
            Player.pathPoints = new short[count];

            for (int i = 0; i < count; ++i) {
               Player.pathPoints[i] = msg.getStream().readShort();
            }

            // Both branches leave the selected path and the cursor at -1, so nothing is chosen
            // until the user picks.
            ChatChannels.skillTimeout = 30;
            ChatChannels.skillCursor = -1;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Builds a new Character from the message instead of changing an existing one, and sends it on
    * as an ItemEvent. The read order is name, four ints (max hp, max mp, hp, mp), level, class,
    * rank, level bonus, friend id and then the equipment slots.
    */
   public final void readItemInfo(NetMessage msg) {
      try {
         Character ch = new Character();
         ch.name = msg.getStream().readUTF();
         ch.maxHp = msg.getStream().readInt();
         ch.maxMp = msg.getStream().readInt();
         ch.hp = msg.getStream().readInt();
         ch.mp = msg.getStream().readInt();
         ch.level = msg.getStream().readShort();
         ch.classId = msg.getStream().readShort();
         short nhansu = msg.getStream().readShort();
         ch.setRank(nhansu);
         ch.setLevelBonus(msg.getStream().readShort());
         // The variable is reused for the friend id. A negative id means no friend level and name
         // follow.
         nhansu = msg.getStream().readShort();
         FriendInfo fi;
         String friendname;
         if (nhansu >= 0) {
            ch.friendInfo = fi = new FriendInfo();
            fi.friendId = nhansu;
            fi.friendLevel = msg.getStream().readShort();
            // The friend name goes through GameMidlet.decode before it is stored.
            friendname = GameMidlet.decode(msg.getStream().readUTF());
            ch.friendInfo.friendName = friendname;
         }

         byte slotCount = msg.getStream().readByte();
         new StringBuffer("size ").append(slotCount).toString();
         // Every slot starts at -1, so a slot whose wear flag is not 1 stays -1 in the array
         // passed to setEquipSlots.
         short[] wearSlots = new short[slotCount];

         int i;
         for (i = 0; i < wearSlots.length; ++i) {
            wearSlots[i] = -1;
         }

         // For each slot a flag of 1 means item data and a short follow. The item is stored in
         // equipMap under the slot index as a string, for example "2".
         for (i = 0; i < slotCount; ++i) {
            byte isWear = msg.getStream().readByte();
            if (isWear == 1) {
               Item item = readCraftItem(msg);
               ch.equipMap.add("" + i, item);
               wearSlots[i] = msg.getStream().readShort();
            }

            new StringBuffer("isWear ").append(isWear).append(" mWear ").append(i).append(" = ").append(wearSlots[i]).toString();
         }

         ch.setEquipSlots(wearSlots);
         // Flag and value are always read so the stream stays aligned, but the weapon id is set
         // only when the flag is 0.
         byte weaponFlag = msg.getStream().readByte();
         short weaponValue = msg.getStream().readShort();
         if (weaponFlag == 0) {
            ch.weaponId = weaponValue;
         }

         ch.fullSetFlag = msg.getStream().readByte();
         new StringBuffer("fullset = ").append(ch.fullSetFlag).toString();
         GameClient.dispatch(new ItemEvent(ch));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Every remaining byte goes to Decoder.decode with the flag true.
    */
   public static void handleBinaryBlob(NetMessage msg) {
      try {
         byte[] arr = new byte[msg.getStream().available()];
         msg.getStream().read(arr);
         Decoder.decode(arr, true);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void handleCiUpdate(NetMessage msg) {
      try {
         // If mainPlayer is null the assignment throws and the exception is dropped.
         GameScreen.mainPlayer.combatIndex = msg.getStream().readInt();
      } catch (Exception e) {
      }
   }

   public static void handleActionState(NetMessage msg) {
      // While loading or locked the message is not read at all.
      if (!GameClient.loading && !ViewState.locked) {
         try {
            byte activeFlag = msg.getStream().readByte();
            byte frame = msg.getStream().readByte();
            // A negative flag clears the effects layer. Any other flag installs a marker and may
            // change the battle phase.
            if (activeFlag < 0) {
               GameScreen.effectsLayer = null;
            } else {
               GameScreen.effectsLayer = new Marker(activeFlag, frame);
               // Flag 9 starts the battle and sets the lock, so from then on this handler ignores
               // its messages while the lock stays set. Flag 8 ends the battle, flag 1 pauses it,
               // and each battle call is skipped when there is no battle.
               if (activeFlag == 9) {
                  if (GameClient.battle != null) {
                     GameClient.battle.begin();
                  }
                  ViewState.locked = true;
               } else if (activeFlag == 8) {
                  if (GameClient.battle != null) {
                     GameClient.battle.end();
                  }
               } else if (activeFlag == 1 && GameClient.battle != null) {
                  GameClient.battle.pause();
               }
            }
         } catch (Exception e) {
         }

      }
   }

   public final void handleDialog(NetMessage msg) {
      try {
         byte code = msg.getStream().readByte();
         // Every code except 7 creates a type 5 cache if none exists, so the slot and message
         // codes always have a target. Code 7 always replaces the cache.
         if (code != 7 && EntityCache.current == null) {
            EntityCache.current = new EntityCache((byte)5, -1);
         }

         ActionRequest act;
         ItemSlot s;
         ItemSlot r;
         String str;
         if (code == 0) {
            str = msg.getStream().readUTF();
            GameClient.showMessage(str);
         } else if (code == 1) {
            // Layout: title text, spin int, lock short, item id short. A button is added only for
            // a positive value, with sub-action 1 or 2 under action 1. The close button is action
            // 1, sub-action 0.
            str = msg.getStream().readUTF();
            int spin = msg.getStream().readInt();
            short lock = msg.getStream().readShort();
            itemId = msg.getStream().readShort();
            ItemList items = new ItemList();
            if (spin > 0) {
               act = new ActionRequest(String.valueOf(spin), 1, 1, this);
               act.setImage(BaseHandler.fontSmall, 1, 0, 0);
               items.add(act);
            }

            if (lock > 0) {
               act = new ActionRequest(String.valueOf(lock), 1, 2, this);
               act.setImage(BaseHandler.fontSmall, 1, 1, 0);
               items.add(act);
            }

            ActionRequest act1 = new ActionRequest(Strings.close, 1, 0, this);
            items.add(act1);
            GameClient.openMenu(str, items, false);
         } else if (code == 2) {
            // Codes 2 and 3 both set the cache message; code 2 sets type 1 and code 3 sets type 2.
            str = msg.getStream().readUTF();
            EntityCache.current.message = str;
            EntityCache.current.messageType = 1;
         } else if (code == 3) {
            str = msg.getStream().readUTF();
            EntityCache.current.message = str;
            EntityCache.current.messageType = 2;
         } else if (code == 4) {
            short slot = msg.getStream().readShort();
            // The inventory entry of category 3 with this id is copied into slot 0 with amount 1.
            // refresh runs even when no entry is found.
            if ((s = ItemSlot.find((byte)3, slot, Player.inventoryList)) != null) {
               s = new ItemSlot((byte)3, s.category, s.templateId, (short)1, s.extra, s.attributes);
               EntityCache.slots[0] = s;
               EntityCache.current.updatePreview();
            }

            EntityCache.current.refresh();
         } else if (code == 5) {
            byte flag = msg.getStream().readByte();
            short slot1 = msg.getStream().readShort();
            // Flag 0 empties slot 1 and sets mode 1. Otherwise kind 4 gives mode 10, kind 2 gives
            // mode 20, and any other kind leaves the mode as it was.
            if (flag == 0) {
               EntityCache.slots[1] = null;
               EntityCache.slotMode = 1;
            } else if ((r = ItemSlot.find((byte)7, slot1, Player.inventoryList)) != null) {
               if (r.kind == 4) {
                  EntityCache.slotMode = 10;
               } else if (r.kind == 2) {
                  EntityCache.slotMode = 20;
               }

               s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
               EntityCache.slots[1] = s;
            }

            EntityCache.current.refresh();
         } else if (code == 6) {
            byte flag = msg.getStream().readByte();
            short lock1 = msg.getStream().readShort();
            if (flag == 0) {
               EntityCache.slots[2] = null;
            } else if ((r = ItemSlot.find((byte)7, lock1, Player.inventoryList)) != null) {
               s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
               EntityCache.slots[2] = s;
            }

            EntityCache.current.refresh();
         } else if (code == 7) {
            EntityCache.current = new EntityCache((byte)5, -1);
            EntityCache.current.show(GameClient.mainScreen);
         } else if (code == 15) {
            if (ChatState.instance == null) {
               ChatState.instance = new ChatState();
            }

            ChatState.instance.show(GameClient.mainScreen);
         } else if (code == 16 || code == 17) {
            str = msg.getStream().readUTF();
            ChatState.instance.setText(code, str);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Follows handleDialog, with these differences: the cache type is 15, the option buttons use
    * action 12, code 4 also reads materials, code 6 reads an amount, code 14 fills slot 3, and
    * codes 15 to 17 are not handled.
    */
   public final void handleExtendedDialog(NetMessage msg) {
      try {
         byte code = msg.getStream().readByte();
         if (code != 7 && EntityCache.current == null) {
            EntityCache.current = new EntityCache((byte)15, -1);
         }

         ActionRequest act;
         ItemSlot s;
         ItemSlot r;
         String str;
         if (code == 0) {
            str = msg.getStream().readUTF();
            GameClient.showMessage(str);
         } else if (code == 1) {
            str = msg.getStream().readUTF();
            int spin = msg.getStream().readInt();
            short lock = msg.getStream().readShort();
            itemId = msg.getStream().readShort();
            ItemList items = new ItemList();
            if (spin > 0) {
               act = new ActionRequest(String.valueOf(spin), 12, 1, this);
               act.setImage(BaseHandler.fontSmall, 1, 0, 0);
               items.add(act);
            }

            if (lock > 0) {
               act = new ActionRequest(String.valueOf(lock), 12, 2, this);
               act.setImage(BaseHandler.fontSmall, 1, 1, 0);
               items.add(act);
            }

            // The close button keeps action 1, as in handleDialog.
            ActionRequest act1 = new ActionRequest(Strings.close, 1, 0, this);
            items.add(act1);
            GameClient.openMenu(str, items, false);
         } else if (code == 2) {
            str = msg.getStream().readUTF();
            EntityCache.current.message = str;
            EntityCache.current.messageType = 1;
         } else {
            byte flag;
            short slot;
            short quantity;
            ItemSlot itemData;
            if (code == 3) {
               str = msg.getStream().readUTF();
               EntityCache.current.message = str;
               EntityCache.current.messageType = 2;
            } else if (code == 4) {
               slot = msg.getStream().readShort();
               if ((s = ItemSlot.find((byte)3, slot, Player.inventoryList)) != null) {
                  s = new ItemSlot((byte)3, s.category, s.templateId, (short)1, s.extra, s.attributes);
                  EntityCache.slots[0] = s;
               }

               // Two material pairs follow, each an id short and a quantity short; they go to
               // slots 4 and 5. Each id is looked up in itemTable by its string form, and an id
               // that is missing there makes the later access throw.
               slot = msg.getStream().readShort();
               quantity = msg.getStream().readShort();
               itemData = (SocketedItem)ItemSlot.itemTable.get("" + slot);
               r = new ItemSlot((byte)7, itemData.templateId, slot);
               r.amount = quantity;
               EntityCache.slots[4] = r;
               slot = msg.getStream().readShort();
               quantity = msg.getStream().readShort();
               itemData = (SocketedItem)ItemSlot.itemTable.get("" + slot);
               r = new ItemSlot((byte)7, itemData.templateId, slot);
               r.amount = quantity;
               EntityCache.slots[5] = r;
               EntityCache.current.refresh();
            } else if (code == 5) {
               flag = msg.getStream().readByte();
               slot = msg.getStream().readShort();
               if (flag == 0) {
                  EntityCache.slots[1] = null;
                  EntityCache.slotMode = 1;
               } else if ((r = ItemSlot.find((byte)7, slot, Player.inventoryList)) != null) {
                  if (r.kind == 4) {
                     EntityCache.slotMode = 10;
                  } else if (r.kind == 2) {
                     EntityCache.slotMode = 20;
                  }

                  s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
                  EntityCache.slots[1] = s;
               }

               EntityCache.current.refresh();
            } else if (code == 6) {
               flag = msg.getStream().readByte();
               slot = msg.getStream().readShort();
               // The amount byte is read even when the flag is 0, so the stream stays aligned; it
               // is used only when a slot is filled.
               byte lock1 = msg.getStream().readByte();
               if (flag == 0) {
                  EntityCache.slots[2] = null;
               } else if ((r = ItemSlot.find((byte)7, slot, Player.inventoryList)) != null) {
                  s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
                  s.amount = lock1;
                  EntityCache.slots[2] = s;
               }

               EntityCache.current.refresh();
            } else if (code == 14) {
               flag = msg.getStream().readByte();
               slot = msg.getStream().readShort();
               if (flag == 0) {
                  EntityCache.slots[3] = null;
               } else if ((r = ItemSlot.find((byte)7, slot, Player.inventoryList)) != null) {
                  s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
                  EntityCache.slots[3] = s;
               }

               EntityCache.current.refresh();
            } else if (code == 7) {
               EntityCache.current = new EntityCache((byte)15, -1);
               EntityCache.current.show(GameClient.mainScreen);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Uses cache type 18. Code 4 loads the main item, the materials and the upgrade figures, and
    * codes 5 and 6 also set the support and insurance values read after their slots.
    */
   public final void handleUpgradeDialog(NetMessage msg) {
      try {
         byte type = msg.getStream().readByte();
         new StringBuffer("nhan type upgrade dial =").append(type).toString();
         if (type != 7 && EntityCache.current == null) {
            EntityCache.current = new EntityCache((byte)18, -1);
         }

         ItemSlot s;
         ItemSlot r;
         String str;
         byte flag;
         short slot;
         if (type == 0) {
            str = msg.getStream().readUTF();
            GameClient.showMessage(str);
         } else if (type == 7) {
            EntityCache.current = new EntityCache((byte)18, -1);
            EntityCache.current.show(GameClient.mainScreen);
         } else if (type == 4) {
            short mainId = msg.getStream().readShort();
            if ((s = ItemSlot.find((byte)3, mainId, Player.inventoryList)) != null) {
               s = new ItemSlot((byte)3, s.category, s.templateId, (short)1, s.extra, s.attributes);
               EntityCache.slots[0] = s;
            }

            byte materialCount = msg.getStream().readByte();

            int i;
            // Materials fill the slots from the end. With 6 slots and 2 materials, i = 1 goes to
            // index 5 and i = 2 to index 4; more materials than slots would overwrite slot 0 and
            // then throw.
            for (i = 1; i <= materialCount; ++i) {
               mainId = msg.getStream().readShort();
               short quantity = msg.getStream().readShort();
               ItemSlot material = (SocketedItem)ItemSlot.itemTable.get("" + mainId);
               ItemSlot materialSlot = new ItemSlot((byte)7, material.templateId, mainId);
               materialSlot.amount = quantity;
               // materials fill the slots from the end of the array
               EntityCache.slots[EntityCache.slots.length - i] = materialSlot;
            }

            // The loop counter is reused to hold the first of three ints, which go to configure
            // with the level.
            i = msg.getStream().readInt();
            int second = msg.getStream().readInt();
            int third = msg.getStream().readInt();
            byte level = msg.getStream().readByte();
            EntityCache.current.upgradeLevel = level;
            // Insurance and support are reset to 0 for each new item, before configure runs. Codes
            // 6 and 5 set them again later.
            EntityCache.current.insuranceValue = 0;
            EntityCache.current.supportValue = 0;
            EntityCache.configure(level, i, second, third);
            EntityCache.current.refresh();
         } else if (type == 1) {
            str = msg.getStream().readUTF();
            itemId = msg.getStream().readShort();
            ItemList items = new ItemList();
            // This menu offers only the upgrade button (action 18) and close. No spin or lock
            // values are read.
            ActionRequest act = new ActionRequest(Strings.upgradeLabel, 18, 0, this);
            items.add(act);
            ActionRequest act1 = new ActionRequest(Strings.close, 1, 0, this);
            items.add(act1);
            GameClient.openMenu(str, items, false);
         } else if (type == 2) {
            str = msg.getStream().readUTF();
            EntityCache.current.message = str;
            EntityCache.current.messageType = 1;
         } else if (type == 3) {
            str = msg.getStream().readUTF();
            EntityCache.current.message = str;
            EntityCache.current.messageType = 2;
         } else if (type == 5) {
            flag = msg.getStream().readByte();
            slot = msg.getStream().readShort();
            byte quantity = msg.getStream().readByte();
            if (flag == 0) {
               EntityCache.slots[1] = null;
               EntityCache.slotMode = 1;
            } else if ((r = ItemSlot.find((byte)7, slot, Player.inventoryList)) != null) {
               s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
               s.amount = quantity;
               EntityCache.slots[1] = s;
            }

            // The support byte is read whatever the flag was. The slot amount here comes from the
            // message, not a fixed 1.
            EntityCache.current.supportValue = msg.getStream().readByte();
            EntityCache.current.refresh();
         } else if (type == 6) {
            flag = msg.getStream().readByte();
            slot = msg.getStream().readShort();
            byte quantity = msg.getStream().readByte();
            if (flag == 0) {
               EntityCache.slots[2] = null;
            } else if ((r = ItemSlot.find((byte)7, slot, Player.inventoryList)) != null) {
               s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
               s.amount = quantity;
               EntityCache.slots[2] = s;
            }

            // The insurance byte always follows the slot fields and is read even when the slot is
            // cleared.
            EntityCache.current.insuranceValue = msg.getStream().readByte();
            EntityCache.current.refresh();
            new StringBuffer(" valueBaoHiem = ").append(EntityCache.current.insuranceValue).toString();
         } else if (type == 14) {
            // Code 14 sets or clears slot 3 the same way the other codes handle their slots. No
            // amount is read.
            flag = msg.getStream().readByte();
            slot = msg.getStream().readShort();
            if (flag == 0) {
               EntityCache.slots[3] = null;
            } else if ((r = ItemSlot.find((byte)7, slot, Player.inventoryList)) != null) {
               s = new ItemSlot((byte)7, r.category, r.templateId, (short)1, r.extra, r.attributes);
               EntityCache.slots[3] = s;
            }

            EntityCache.current.refresh();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
