/*
 * Decodes server packets into client state, one handler per packet kind, each pulling fields from
 * packet.input() in a fixed order and then updating shared static state such as Actor, GameScreen,
 * ChatState, Inventory, WorldMap and the various panel singletons. Most handlers read a leading
 * action byte and branch on it, and later actions (refresh, update, remove) expect an earlier
 * action 0 to have created the panel or map they touch. Inventory.items is shared by the
 * inventory, dungeon and friend handlers, so whichever opened last owns its contents. Every
 * handler catches its own exceptions, so a short or malformed packet stops decoding midway and
 * keeps any changes already made.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;
import java.util.Enumeration;

/**
 * Holds the packet handlers; two of them are instance methods because they pass this as the
 * listener of the menu items they build.
 */
public final class PacketHandler extends BaseHandler {
   public static int countdown;
   /**
    * Set only by readServerInfo, together with name.
    */
   public static byte serverFlag;
   public static String name;

   /**
    * Reads a source record (type, experience, id, kind, one ignored byte, amount), then a target
    * record (id, kind, status, value), and applies an effect chosen by the type. Both records are
    * always read in full before the switch, so the stream stays aligned whatever the branch.
    */
   public static void handleEffect(PacketReader packet) {
      try {
         byte effectType = packet.input().readByte();
         short expValue = packet.input().readShort();
         short sourceId = packet.input().readShort();
         byte sourceKind = packet.input().readByte();
         // skipped field
         packet.input().readByte();
         int amount = packet.input().readInt();
         Actor source;
         // The assignment runs before the type check, so source is still looked up for type 11 and
         // the later case 11 can use it; only the effect and reward here are skipped for that
         // type.
         if ((source = Actor.find((int)sourceId, sourceKind)) != null && effectType != 11) {
            GameScreen.addEffect((short)143, effectType, source.posX, source.posY - 50, (byte)0, source);
            if (source == GameScreen.player) {
               // The icon's first id is the type offset by 400, e.g. type 5 gives 405, the same
               // scheme updateMobs uses for buff slots.
               GameObject icon = new Monster2((short)(effectType + 400), (short)effectType, 1500);
               ChatState.addObject(icon);
               // The experience field is scaled by 1000 here, e.g. a value of 3 is passed as 3000.
               Player.addExperience(icon.y, expValue * 1000, true, (byte)0);
            }
         }

         short targetId = packet.input().readShort();
         byte targetKind = packet.input().readByte();
         byte statusId = packet.input().readByte();
         int targetValue = packet.input().readInt();
         Actor target = Actor.find((int)targetId, targetKind);
         EffectAction action;
         switch(effectType) {
         case 0:
            if (source != null) {
               // The int amount is cast to short, so values beyond the short range wrap, e.g.
               // 70000 becomes 4464.
               action = new EffectAction(source, (short)11, (short)amount);
               source.effectQueue.add(action);
            }
            break;
         case 1:
            if (source != null) {
               GameScreen.showValue(amount, 0, source.posX, source.posY - source.height, (byte)21);
            }
            break;
         case 2:
         case 10:
            if (target != null) {
               target.applyStatus((short)statusId, (short)targetValue);
            }
            break;
         case 3:
            if (target != null) {
               // Target damage is shown negated, so a value of 120 is displayed as -120; cases 3
               // and 4 differ only in the display style byte.
               GameScreen.showValue(-targetValue, 0, target.posX, target.posY - target.height, (byte)22);
            }
            break;
         case 4:
            if (target != null) {
               GameScreen.showValue(-targetValue, 0, target.posX, target.posY - target.height, (byte)21);
            }
            break;
         case 5:
            if (source != null) {
               action = new EffectAction(source, (short)12, (short)amount);
               source.effectQueue.add(action);
            }
            break;
         case 6:
            if (source != null) {
               GameScreen.showValue(amount, 0, source.posX, source.posY - source.height, (byte)21);
            }
            break;
         // Types 7 and any unknown values change nothing, though their fields have already been
         // consumed.
         case 7:
         default:
            break;
         case 8:
         case 9:
            // Only when the local player is the source: every cached entry with type 1 has its
            // count reset to zero, other entries are left alone.
            if (source != null && source == GameScreen.player) {
               Enumeration keys = Player.hashtableCache.keys();

               while(keys.hasMoreElements()) {
                  String key = (String)keys.nextElement();
                  ChatEntry entry;
                  if ((entry = (ChatEntry)Player.hashtableCache.get(key)).type == 1) {
                     entry.count = 0;
                  }
               }
            }
            break;
         // Last case of the switch, so it needs no break.
         case 11:
            if (source != null) {
               GameScreen.showValue(amount, 0, source.posX, source.posY - source.height, (byte)21);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Adds or refreshes one buff slot from a type byte and a value byte; the slot array is created
    * lazily with 20 entries on first use.
    */
   public static void updateMobs(PacketReader packet) {
      try {
         if (ChatState.buffSlots == null) {
            ChatState.buffSlots = new Monster2[20];
         }

         byte typeId = packet.input().readByte();
         byte value = packet.input().readByte();

         // Scans from index 0 and stops at whichever comes first, an empty slot (filled with a new
         // buff) or a slot with the same type (value updated). If all 20 slots hold other types,
         // the packet has no effect.
         for(int i = 0; i < ChatState.buffSlots.length; ++i) {
            if (ChatState.buffSlots[i] == null) {
               ChatState.buffSlots[i] = new Monster2((short)(typeId + 400), (short)typeId, 1500);
               // The value byte is kept in the x field of the slot object.
               ChatState.buffSlots[i].x = (short)value;
               GameObject slot;
               // Types 9 and 10 get action 1, every other type action 6.
               if ((slot = ChatState.buffSlots[i]).typeId != 9 && slot.typeId != 10) {
                  slot.action = 6;
               } else {
                  slot.action = 1;
               }
               break;
            }

            if (ChatState.buffSlots[i].typeId == typeId) {
               ChatState.buffSlots[i].x = (short)value;
               break;
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Stores a flag byte and a UTF string in the static fields; a failed read is ignored and may
    * leave only the flag updated.
    */
   public static void readServerInfo(PacketReader packet) {
      try {
         serverFlag = packet.input().readByte();
         name = packet.input().readUTF();
      } catch (Exception e) {
      }

   }

   /**
    * Handles map and quest packets by a type byte and an action byte. Under type 0, action 0
    * creates WorldMap.current and actions 1 to 3 modify it, so those fail with a caught exception
    * if action 0 has not arrived yet.
    */
   public final void handleQuestAction(PacketReader packet) {
      try {
         byte type = packet.input().readByte();
         byte action = packet.input().readByte();
         String logLine = "type " + type + " action " + action;
         if (type == 0) {
            if (action == 0) {
               String mapName = packet.input().readUTF();
               short mapId = packet.input().readShort();
               int firstValue = packet.input().readInt();
               int secondValue = packet.input().readInt();
               int thirdValue = packet.input().readInt();
               byte mode = packet.input().readByte();
               byte markerX = packet.input().readByte();
               byte markerY = packet.input().readByte();
               byte goalX = packet.input().readByte();
               byte goalY = packet.input().readByte();
               // The second int read is passed before the first, the same swapped order used in
               // actions 1 and 3.
               WorldMap.current = new WorldMap(mapName, secondValue, firstValue, thirdValue, mode, mapId);
               // The trailing false here versus true in action 2 separates the initial marker
               // placement from a later marker update.
               WorldMap.current.setMarkers(markerX, markerY, goalX, goalY, false);
               WorldMap.current.show(Canvas.mainScreen);
            } else if (action == 1) {
               int firstValue = packet.input().readInt();
               int secondValue = packet.input().readInt();
               int thirdValue = packet.input().readInt();
               byte mode = packet.input().readByte();
               WorldMap.current.updatePosition(secondValue, firstValue, thirdValue, mode);
            } else if (action == 2) {
               byte markerX = packet.input().readByte();
               byte markerY = packet.input().readByte();
               byte goalX = packet.input().readByte();
               byte goalY = packet.input().readByte();
               WorldMap.current.setMarkers(markerX, markerY, goalX, goalY, true);
            } else if (action == 3) {
               int firstValue = packet.input().readInt();
               int secondValue = packet.input().readInt();
               WorldMap.current.moveTo(secondValue, firstValue);
            } else if (action == 4) {
               // The type variable is reused as the entry count. Being a signed byte, counts above
               // 127 read as negative and the loop adds nothing.
               type = packet.input().readByte();
               ItemList entries = new ItemList();

               for(int i = 0; i < type; ++i) {
                  String text = packet.input().readUTF();
                  // Each entry uses code 100 with this handler as listener, so the selection comes
                  // back to this object.
                  entries.add(new ActionItem(text, 100, this));
               }

               Canvas.menu.showList(entries, 2, Strings.questListTitle);
            }
         } else if (type == 1 && action == 0) {
            // Type 1 with action 0 only reactivates the main screen; other combinations are
            // ignored.
            Canvas.mainScreen.setActive(true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Drives the journey panel: action 0 builds it with its item list, 1 replaces the selected
    * items, 2 removes an item by id, 3 appends one item, and 4 opens a separate map list. Actions
    * 1 to 3 need JourneyPanel.instance from an earlier action 0.
    */
   public static void handleJourneyMap(PacketReader packet) {
      try {
         byte action = packet.input().readByte();
         String logLine = "Hanh_Trinh>>>>>>>>>>> action=" + action;
         ItemList items;
         if (action == 0) {
            short minimapId = packet.input().readShort();
            String mapName = packet.input().readUTF();
            byte size = packet.input().readByte();
            logLine = "minimap=" + minimapId + " size=" + size + " ten map=" + mapName;
            items = new ItemList();

            // Item records here carry one extra byte between the item id and the icon id, which
            // action 1 records do not, so the two layouts must not be swapped.
            for(byte i = 0; i < size; ++i) {
               String itemName = packet.input().readUTF();
               byte category = packet.input().readByte();
               short itemId = packet.input().readShort();
               // skipped field
               packet.input().readByte();
               short iconId = packet.input().readShort();
               Item item;
               (item = new Item(category, itemId, iconId, "", (byte)0)).name = itemName;
               item.info = packet.input().readUTF();
               item.wrapInfo(item.info);
               items.add(item);
               logLine = "item " + itemId + " icon " + iconId + " info " + item.info;
            }

            // Items are assigned before init() and the map details after it, so init() works with
            // the new list.
            JourneyPanel.instance = new JourneyPanel((byte)21, -1);
            JourneyPanel.instance.items = items;
            JourneyPanel.instance.init();
            JourneyPanel.instance.minimapId = minimapId;
            JourneyPanel.instance.mapName = mapName;
            JourneyPanel.instance.show(Canvas.mainScreen);
         } else if (action == 1) {
            // The action variable now holds the item count, and the checks below use that count,
            // not the original action.
            action = packet.input().readByte();
            logLine = "size=" + action;
            items = new ItemList();

            for(int i = 0; i < action; ++i) {
               String itemName = packet.input().readUTF();
               byte category = packet.input().readByte();
               short itemId = packet.input().readShort();
               short iconId = packet.input().readShort();
               Item item;
               (item = new Item(category, itemId, iconId, "", (byte)0)).name = itemName;
               item.info = packet.input().readUTF();
               item.wrapInfo(item.info);
               items.add(item);
            }

            JourneyPanel.instance.selectedItems = items;
            // With no selected items the first dialog slot is cleared; otherwise it points at the
            // first selected item.
            if (action == 0) {
               Dialog.slots[0] = null;
            } else {
               Dialog.slots[0] = (GameObject)items.get(0);
            }

            JourneyPanel.instance.refreshItems();
         } else if (action == 2) {
            short itemId = packet.input().readShort();
            logLine = "xoa da id = " + itemId;
            JourneyPanel.instance.removeItem(itemId);
         } else if (action == 3) {
            String itemName = packet.input().readUTF();
            byte category = packet.input().readByte();
            short itemId = packet.input().readShort();
            // skipped field
            packet.input().readByte();
            short iconId = packet.input().readShort();
            Item item;
            (item = new Item(category, itemId, iconId, "", (byte)0)).name = itemName;
            item.info = packet.input().readUTF();
            item.wrapInfo(item.info);
            JourneyPanel.instance.items.add(item);
            logLine = "item " + itemId + " icon " + iconId + " info " + item.info;
            // Adding an item also clears the first dialog slot before the panel redraws its items.
            Dialog.slots[0] = null;
            JourneyPanel.instance.refreshItems();
         } else if (action == 4) {
            // A fresh MapInfo replaces any previous one; names and ids are parallel arrays of the
            // announced size, filled as name then id per record.
            MapInfo.instance = new MapInfo();
            MapInfo.instance.title = packet.input().readUTF();
            action = packet.input().readByte();
            logLine = "size=" + action;
            MapInfo.instance.names = new String[action];
            MapInfo.instance.ids = new short[action];

            for(byte i = 0; i < action; ++i) {
               MapInfo.instance.names[i] = packet.input().readUTF();
               MapInfo.instance.ids[i] = packet.input().readShort();
            }

            MapInfo.instance.show(Canvas.mainScreen);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Manages the inventory screen: action 0 creates it and a fresh shared item list, actions 1 and
    * 2 load its slots, and action 3 reloads the item list and refreshes. Actions 1 to 3 expect
    * action 0 to have run first.
    */
   public static void handleInventoryUpdate3(PacketReader packet) {
      try {
         byte action;
         if ((action = packet.input().readByte()) == 0) {
            Inventory.instance = new Inventory();
            Inventory.instance.show(Canvas.mainScreen);
            Inventory.instance.focused = null;
            Camera.getInstance().setInventoryMode((byte)3);
            Inventory.items = new ItemList();
         } else if (action == 1 || action == 2) {
            action = packet.input().readByte();
            Inventory.instance.layoutMode = 0;
            // Layout 1 is chosen only when exactly 9 slots are sent; any other count keeps layout
            // 0.
            if (action == 9) {
               Inventory.instance.layoutMode = 1;
            }

            Inventory.instance.page = 1;
            Inventory.instance.cursor = 0;
            ItemSlot[] slots = new ItemSlot[action];

            // Slots are filled from the last index down, so the first record on the wire becomes
            // the last slot; with 3 records the first gets index 2 and id 2.
            for(int i = action - 1; i >= 0; --i) {
               byte category = packet.input().readByte();
               String slotName = packet.input().readUTF();
               short iconId = packet.input().readShort();
               int price = packet.input().readInt();
               byte quality = packet.input().readByte();
               slots[i] = new ItemSlot((short)i, category, slotName, 0, 0, iconId, quality);
               slots[i].price = price;
            }

            Inventory.instance.setSlots(slots);
         } else if (action == 3) {
            // Clears the list made by action 0 in place, so any object holding it sees the new
            // contents.
            Inventory.items.clear();
            action = packet.input().readByte();

            for(short i = 0; i < action; ++i) {
               byte category = packet.input().readByte();
               short itemId = packet.input().readShort();
               // The loop index becomes the item's position, so items are numbered in arrival
               // order from 0.
               GameObject item = new GameObject(category, itemId, i);
               Inventory.items.add(item);
            }

            Inventory.instance.refresh();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Same flow as the inventory handler but for DungeonPanel, plus action 4 which stores three
    * counters. It also resets and fills the shared Inventory.items list, so it replaces whatever
    * the inventory screen had loaded.
    */
   public static void handleDungeonEntry(PacketReader packet) {
      try {
         byte action = packet.input().readByte();
         String logLine = "vao nao>>>>>>>>>>> action=" + action;
         if (action == 0) {
            DungeonPanel.instance = new DungeonPanel();
            DungeonPanel.instance.show(Canvas.mainScreen);
            DungeonPanel.instance.focused = null;
            Camera.getInstance().setDungeonMode((byte)3);
            Inventory.items = new ItemList();
         } else if (action == 1 || action == 2) {
            action = packet.input().readByte();
            DungeonPanel.instance.layoutMode = 0;
            if (action == 9) {
               DungeonPanel.instance.layoutMode = 1;
            }

            DungeonPanel.instance.page = 1;
            DungeonPanel.instance.cursor = 0;
            ItemSlot[] slots = new ItemSlot[action];

            // Filled from the last index down, as in the inventory handler.
            for(int i = action - 1; i >= 0; --i) {
               byte category = packet.input().readByte();
               String slotName = packet.input().readUTF();
               short iconId = packet.input().readShort();
               int price = packet.input().readInt();
               byte quality = packet.input().readByte();
               slots[i] = new ItemSlot((short)i, category, slotName, 0, 0, iconId, quality);
               slots[i].price = price;
            }

            DungeonPanel.instance.setSlots(slots);
         } else if (action == 3) {
            Inventory.items.clear();
            action = packet.input().readByte();
            logLine = "vao nao>>>>>>>>>>> size=" + action;

            for(short i = 0; i < action; ++i) {
               byte category = packet.input().readByte();
               short itemId = packet.input().readShort();
               logLine = "vao nao>>>>>>>>>>> cat=" + category;
               logLine = "vao nao>>>>>>>>>>> id=" + itemId;
               GameObject item = new GameObject(category, itemId, i);
               Inventory.items.add(item);
            }

            DungeonPanel.instance.refresh();
         } else if (action == 4) {
            // Progress, goal and reward are read in that order and just stored; nothing is redrawn
            // here.
            DungeonPanel.instance.progress = packet.input().readShort();
            DungeonPanel.instance.goal = packet.input().readShort();
            DungeonPanel.instance.reward = packet.input().readShort();
            logLine = "nhan " + DungeonPanel.instance.progress + " " + DungeonPanel.instance.goal + " " + DungeonPanel.instance.reward;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Friend panel: action 0 creates it with a title and a fresh shared item list, action 1 loads
    * the entries with one state byte each, and action 2 changes a single state. Actions 1 and 2
    * need an earlier action 0.
    */
   public static void handleFriendList(PacketReader packet) {
      try {
         byte action;
         if ((action = packet.input().readByte()) == 0) {
            FriendPanel.instance = new FriendPanel();
            FriendPanel.instance.title = packet.input().readUTF();
            FriendPanel.instance.show(Canvas.mainScreen);
            FriendPanel.instance.focused = null;
            Camera.getInstance().setFriendMode((byte)1);
            Inventory.items = new ItemList();
         } else if (action == 1) {
            Inventory.items.clear();
            // The count byte sets both the loop bound and the size of the states array, so states
            // has one entry per item.
            byte[] states = new byte[action = packet.input().readByte()];

            for(short i = 0; i < action; ++i) {
               byte slot = packet.input().readByte();
               byte category = packet.input().readByte();
               short itemId = packet.input().readShort();
               int value = packet.input().readInt();
               GameObject item = new GameObject(category, itemId, (short)slot, value);
               Inventory.items.add(item);
               // The slot variable is reused for the trailing state byte, which comes after the
               // value in each record.
               slot = packet.input().readByte();
               states[i] = slot;
            }

            FriendPanel.instance.setStates(states);
            FriendPanel.instance.refresh();
         } else if (action == 2) {
            action = packet.input().readByte();
            FriendPanel.instance.updateState(action);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Ranking packets: action 0 shows a ranking menu, 4 a plain message, 5 a single detail notice,
    * and 6 a non-closable ranking dialog. The entry list is built up front but only actions 0 and
    * 6 fill it.
    */
   public final void handleRankingList(PacketReader packet) {
      try {
         ItemList entries = new ItemList();
         byte action;
         if ((action = packet.input().readByte()) == 0) {
            action = packet.input().readByte();

            for(int i = 0; i < action; ++i) {
               short playerId = packet.input().readShort();
               String playerName;
               // Names of 15 or more characters are cut to their first 12 plus an ellipsis, giving
               // 15 characters; names of 13 or 14 characters stay whole.
               if ((playerName = packet.input().readUTF()).length() >= 15) {
                  playerName = playerName.substring(0, 12) + "...";
               }

               short iconId = packet.input().readShort();
               short score = packet.input().readShort();
               playerName = playerName + " " + Strings.scoreLabel + " " + score;
               ActionItem entry;
               (entry = new ActionItem(playerName, 11, playerId, this)).setIcon(iconId);
               entries.add(entry);
            }

            Canvas.menu.showList(entries, 2, Strings.rankingTitle);
         } else if (action == 4) {
            Canvas.showMessage(packet.input().readUTF());
         } else if (action == 5) {
            short playerId = packet.input().readShort();
            String playerName;
            if ((playerName = packet.input().readUTF()).length() >= 15) {
               playerName = playerName.substring(0, 12) + "...";
            }

            short score = packet.input().readShort();
            // The action variable is reused for the trailing byte passed to the notice.
            action = packet.input().readByte();
            // Unlike action 0, the score text here has the name already truncated by the same
            // 15/12 rule.
            Notice.showNotice(playerId, (byte)7, playerName + " " + Strings.scoreLabel + " " + score, Strings.rankingDetailTitle, 5, action);
         } else if (action == 6) {
            action = packet.input().readByte();

            for(int i = 0; i < action; ++i) {
               short playerId = packet.input().readShort();
               String playerName = packet.input().readUTF();
               short score = packet.input().readShort();
               Notice notice;
               (notice = new Notice(playerId)).title = playerName;
               notice.detail = Strings.scoreLabel + score;
               // The loop index is stored as the notice's position in the list.
               notice.index = i;
               entries.add(notice);
            }

            DialogScreen.current = new DialogScreen((byte)15, entries, Strings.rankingListTitle, (byte)0);
            DialogScreen.current.show(Canvas.mainScreen);
            DialogScreen.current.closable = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Builds a shop from a name, an info string and the slot records, each ending in a short price
    * and a price type byte, then opens it in mode 0 with no linked item.
    */
   public static void handleShopOpen(PacketReader packet) {
      try {
         ShopPanel shop = new ShopPanel();
         String shopName = packet.input().readUTF();
         String shopInfo = packet.input().readUTF();
         byte count = packet.input().readByte();
         ItemSlot[] slots = new ItemSlot[count];

         for(int i = 0; i < count; ++i) {
            byte category = packet.input().readByte();
            String slotName = packet.input().readUTF();
            short iconId = packet.input().readShort();
            byte quality = packet.input().readByte();
            slots[i] = new ItemSlot((short)i, category, slotName, 0, 0, iconId, quality);
            slots[i].price = packet.input().readShort();
            slots[i].priceType = packet.input().readByte();
         }

         shop.setup((byte)0, shopName, slots, (byte)0, shopInfo, (GameObject)null);
         Canvas.openShop(shop);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Same slot layout as handleShopOpen, followed by an item id and then a category; the shop is
    * set up in mode 1 with that item attached.
    */
   public static void handleShopOpenWithItem(PacketReader packet) {
      try {
         ShopPanel shop = new ShopPanel();
         String shopName = packet.input().readUTF();
         String shopInfo = packet.input().readUTF();
         byte count = packet.input().readByte();
         ItemSlot[] slots = new ItemSlot[count];

         for(int i = 0; i < count; ++i) {
            byte category = packet.input().readByte();
            String slotName = packet.input().readUTF();
            short iconId = packet.input().readShort();
            byte quality = packet.input().readByte();
            slots[i] = new ItemSlot((short)i, category, slotName, 0, 0, iconId, quality);
            slots[i].price = packet.input().readShort();
            slots[i].priceType = packet.input().readByte();
         }

         short itemId = packet.input().readShort();
         byte category = packet.input().readByte();
         GameObject item;
         (item = new GameObject(category, (short)-1, itemId)).name = shopName;
         shop.setup((byte)1, shopName, slots, (byte)0, shopInfo, item);
         Canvas.openShopWithItem(shop);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Closes the application through the midlet.
    */
   public static void exit() {
      GameMidlet.exitApp();
   }

   /**
    * Rebuilds the top list from name, icon and score records; a failed read leaves the old list
    * untouched because the swap happens only after the loop.
    */
   public static void handleTopList(PacketReader packet) {
      try {
         ItemList entries = new ItemList();
         byte count = packet.input().readByte();

         for(int i = 0; i < count; ++i) {
            ObjectEffect entry;
            (entry = new ObjectEffect()).name = packet.input().readUTF();
            entry.iconId = packet.input().readShort();
            entry.score = packet.input().readInt();
            entries.add(entry);
         }

         // The old list is cleared before being replaced, so anything still holding it sees it
         // empty.
         ChatState.topList.clear();
         ChatState.topList = entries;
      } catch (Exception e) {
      }

   }

   /**
    * A new profile object is installed before its fields are read, so a failed read leaves a
    * partly filled profile in place.
    */
   public static void handlePlayerInfo(PacketReader packet) {
      try {
         GameScreen.playerProfile = new ObjectEffect();
         GameScreen.playerProfile.id = packet.input().readShort();
         GameScreen.playerProfile.iconId = packet.input().readShort();
         GameScreen.playerProfile.name = packet.input().readUTF();
         GameScreen.playerProfile.title = packet.input().readUTF();
         GameScreen.playerProfile.level = packet.input().readShort();
         GameScreen.playerProfile.rank = packet.input().readByte();
         GameScreen.playerProfile.status = packet.input().readByte();
         GameScreen.playerProfile.points = packet.input().readInt();
      } catch (Exception e) {
      }

   }

   /**
    * Reads an actor reference and three flag bytes; if the actor is unknown or removed the flags
    * are never read, which is harmless because nothing else is read afterwards.
    */
   public static void handleItemFlags(PacketReader packet) {
      try {
         short actorId = packet.input().readShort();
         byte actorKind = packet.input().readByte();
         Actor actor;
         if ((actor = Actor.find((int)actorId, actorKind)) == null) {
            return;
         }

         if (actor.isRemoved()) {
            return;
         }

         actor.stateFlag = packet.input().readByte();
         actor.markFlag = packet.input().readByte();
         actor.styleFlag = packet.input().readByte();
      } catch (Exception e) {
      }

   }

   /**
    * Applies a batch of actor updates; each record is read in full even when the actor is unknown,
    * so later records stay aligned.
    */
   public static void handleBatchUpdate(PacketReader packet) {
      try {
         byte count = packet.input().readByte();

         for(int i = 0; i < count; ++i) {
            // Kind 0 is always used for the lookup, so this batch only reaches actors of that
            // kind.
            Actor actor = Actor.find((int)packet.input().readShort(), (byte)0);
            short firstValue = packet.input().readShort();
            byte mode = packet.input().readByte();
            short secondValue = packet.input().readShort();
            if (actor != null) {
               actor.applyUpdate(firstValue, mode, secondValue);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Consumes one string and discards it, keeping the stream aligned for a packet whose contents
    * are not used.
    */
   public static void skipString(PacketReader packet) {
      try {
         packet.input().readUTF();
      } catch (Exception e) {
      }

   }

   /**
    * Consumes and discards a single byte.
    */
   public static void skipByte(PacketReader packet) {
      try {
         packet.input().readByte();
      } catch (Exception e) {
      }

   }

   /**
    * Chest list: action 0 builds a new ChestPanel from the entry records, action 1 updates one
    * entry of the current panel, which must already exist.
    */
   public static void handleChestList(PacketReader packet) {
      try {
         byte action;
         if ((action = packet.input().readByte()) == 0) {
            action = packet.input().readByte();
            ItemList entries = new ItemList();

            for(int i = 0; i < action; ++i) {
               byte entryId = packet.input().readByte();
               Notice entry = new Notice(entryId);
               int price = packet.input().readInt();
               int amount = packet.input().readInt();
               int limit = packet.input().readInt();
               byte category = packet.input().readByte();
               String itemName = packet.input().readUTF();
               short itemId = packet.input().readShort();
               short iconId = packet.input().readShort();
               byte quality = packet.input().readByte();
               byte state = packet.input().readByte();
               // The three ints are read before the item fields on the wire but are stored on the
               // stats object only after it is built from the name, category, ids and quality.
               entry.stats = new ItemStats(itemName, category, itemId, iconId, quality);
               entry.stats.price = price;
               entry.stats.amount = amount;
               entry.stats.limit = limit;
               entry.state = state;
               entries.add(entry);
            }

            ChestPanel.current = new ChestPanel(entries);
            ChestPanel.current.show(Canvas.mainScreen);
         } else if (action == 1) {
            // Java evaluates arguments left to right, so the fields are read as byte, short, int,
            // int in that order.
            ChestPanel.current.updateEntry(packet.input().readByte(), packet.input().readShort(), packet.input().readInt(), packet.input().readInt());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
