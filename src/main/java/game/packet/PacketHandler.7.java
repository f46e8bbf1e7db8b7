/*
 * Turns server packets into client state and screens: skin and gem upgrades, an item crafting
 * panel, player-to-player trades, server notices, auto-fight, map objects, saved logins and social
 * lists. Each on* method reads its fields from the packet reader in a fixed order, so reads must
 * match the sender's layout exactly; one missing or extra read shifts every later value. The
 * handlers share state through static singletons such as PlayerData.instance,
 * DialogPanel.instance, ButtonPanel.instance, TradeSession2.current and EquipSlots.slots. Earlier
 * messages create these singletons and later messages update them. Most handlers catch every
 * exception, so a short or malformed packet leaves a partial update instead of failing the caller.
 */
package game.packet;

import game.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Instance handlers can be passed as a MenuAction target, as the cancel and view actions below do,
 * so the menu code can call back into this object.
 */
public final class PacketHandler extends BaseHandler {
   private short[][] faceFrames = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
   public Packet2 session = null;
   public short pendingId = 0;
   public static byte mode;
   private int status = 0;
   /**
    * Holds the number read with the action 4 confirmation dialog in onSkinUpgrade; it is
    * overwritten by each new dialog.
    */
   private static short dialogValue;
   /**
    * After onMapObjectsUpdate this holds the itemId of the last object in the batch; an empty
    * batch leaves it unchanged.
    */
   public static int lastItemId;
   /**
    * Replaced on every onRawDataReceived call with all bytes left in that packet.
    */
   private static byte[] data;
   public static short count;
   public static ItemData[] slots;
   private static short lastValue;
   private static short maxSlots;

   /**
    * Dispatches on the leading action byte. Action 0 builds the skin and gem lists and opens a new
    * PlayerData screen. Action 1 updates one equip slot and the money. Action 4 asks for
    * confirmation, action 3 records the outcome, action 5 replaces the stored lists without
    * opening anything, and action 6 sets the luck value. Actions 1, 3 and 6 use
    * PlayerData.instance, so they rely on an earlier action 0; without it the resulting
    * NullPointerException is caught and printed.
    */
   public final void onSkinUpgrade(Packet2 message) {
      try {
         byte action = message.reader().readByte();
         (new StringBuffer("nhan type upgrade skin =")).append(action).toString();
         if (action == 0) {
            // This byte is read and dropped only to keep the skin count that follows in the right
            // position.
            message.reader().readByte();
            // The count is a signed byte, so a value above 127 reads as negative and the loop
            // below runs zero times.
            byte size = message.reader().readByte();
            (new StringBuffer("size skin ")).append(size).toString();
            ItemList skins = new ItemList();

            for(int i = 0; i < size; ++i) {
               short id = message.reader().readShort();
               String name = message.reader().readUTF();
               String description = message.reader().readUTF();
               short value = message.reader().readShort();
               byte grade = message.reader().readByte();
               (new StringBuffer(String.valueOf(id))).append(" ").append(name).append(" ").append(value).append(" ").append(grade).toString();
               // A skin record holds id, name, description, value and grade; no extra short array
               // is supplied.
               Item skin = new ItemFactoryB(id, value, name, description, (short[])null);
               skin.active = false;
               skin.grade = grade;
               skin.setDisplayId(skin.displayId);
               // Only the skin whose id equals Player2.specialSkinId gets rarity 4 and the special
               // label. For example, with specialSkinId 7 the skin with id 7 gets rarity 4, and
               // ids 3 or 9 get rarity 1.
               if (skin.id == Player2.specialSkinId) {
                  skin.setRarityLabel(Strings.skinLabelSpecial, (byte)4);
                  skin.rarity = 4;
               } else {
                  skin.setRarityLabel(Strings.skinLabelNormal, (byte)1);
                  skin.rarity = 1;
               }

               skins.add(skin);
            }

            // The gem count comes straight after the last skin record, so all skin fields must
            // have been consumed first.
            size = message.reader().readByte();
            (new StringBuffer("size da kham ")).append(size).toString();
            ItemList gems = new ItemList();

            for(int i = 0; i < size; ++i) {
               byte gemType = message.reader().readByte();
               short gemId = message.reader().readShort();
               short amount = message.reader().readShort();
               String gemName = message.reader().readUTF();
               short gemValue = message.reader().readShort();
               (new StringBuffer(String.valueOf(gemType))).append(" ").append(gemId).append(" ").append(amount).append(" ").append(gemName).append(" ").append(gemValue).toString();
               // Every record is read in full, but only types 4 and 7 are kept; other types are
               // dropped while the stream stays aligned.
               if (gemType == 4) {
                  GemItem gem = new GemItem(gemType, gemId, gemValue, gemName, (byte)0);
                  gem.amount = amount;
                  gems.add(gem);
               } else if (gemType == 7) {
                  // Templates are keyed by the decimal text of the id, so gemId 12 looks up "12".
                  // A missing key gives null, and the next line then throws, which aborts the rest
                  // of this message.
                  Item template = (ItemTemplate)Item.templates.get((new StringBuffer()).append("").append(gemId).toString());
                  gems.add(new ItemTemplate((byte)7, (byte)gemId, template.iconId, template.info, (byte)template.variant, amount, template.minValue, template.maxValue, template.bonus));
               }
            }

            // The new PlayerData replaces any earlier one; the actions that follow act on this
            // instance.
            PlayerData.instance = new PlayerData((byte)22, -1, skins, gems);
            PlayerData.instance.show(GameClient.screen);
         } else if (action == 1) {
            byte itemType = message.reader().readByte();
            short itemId = message.reader().readShort();
            byte upgradeLevel = message.reader().readByte();
            byte slot = message.reader().readByte();
            byte hasItem = message.reader().readByte();
            (new StringBuffer("nhan upgrade skin ")).append(itemType).append(" ").append(itemId).append(" ").append(upgradeLevel).append(" posItem ").append(slot).append(" ").append(hasItem).toString();
            // A zero flag empties the slot. The slot byte is used directly as the index into
            // EquipSlots.slots.
            if (hasItem == 0) {
               EquipSlots.slots[slot] = null;
            } else {
               Item found;
               // Type 105 is searched among the stored skins and every other type among the stored
               // gems, both lists set by action 5.
               if (itemType == 105) {
                  found = Item.find(itemType, itemId, PlayerData.skins);
               } else {
                  found = Item.find(itemType, itemId, PlayerData.gems);
               }

               if (found != null) {
                  // The slot gets a copy with quantity 1 that carries the new upgrade level. If no
                  // match is found, the slot keeps its old content.
                  Item upgraded = new Item(itemType, found.id, found.variant, (short)1, found.rarity, found.grade);
                  upgraded.upgradeLevel = upgradeLevel;
                  EquipSlots.slots[slot] = upgraded;
               }
            }

            // The money fields are always present after the slot data, whether or not the item was
            // found.
            int gold = message.reader().readInt();
            short diamonds = message.reader().readShort();
            int coins = message.reader().readInt();
            (new StringBuffer("set money ")).append(gold).append(" ").append(diamonds).append(" ").append(coins).toString();
            PlayerData.setMoney(gold, diamonds, coins);
            PlayerData.instance.updateLayout();
            PlayerData.instance.refresh();
         } else if (action == 4) {
            String text = message.reader().readUTF();
            dialogValue = message.reader().readShort();
            (new StringBuffer(String.valueOf(dialogValue))).append(" ").append(text).toString();
            ItemList actions = new ItemList();
            // Confirm goes to PlayerData.instance with code 15 and cancel comes back to this
            // handler with code 1, so the two choices are handled by different objects.
            MenuAction confirm = new MenuAction(Strings.confirm, 15, 0, PlayerData.instance);
            actions.add(confirm);
            MenuAction cancel = new MenuAction(Strings.cancel, 1, 0, this);
            actions.add(cancel);
            GameClient.showDialog(text, actions, false);
         } else if (action == 3) {
            byte result = message.reader().readByte();
            short itemId = message.reader().readShort();
            byte upgradeLevel = message.reader().readByte();
            String text = message.reader().readUTF();
            (new StringBuffer("ACTION_SUCC ")).append(result).append(" ").append(itemId).append(" ").append(upgradeLevel).append(" ").append(text).toString();
            PlayerData.instance.message = text;
            // Result 0 maps to resultState 1 and any other value maps to 2, for example 0 gives 1
            // and 3 gives 2.
            if (result == 0) {
               PlayerData.instance.resultState = 1;
            } else {
               PlayerData.instance.resultState = 2;
            }
         } else if (action == 5) {
            (new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST")).append(action).toString();
            // The layout is the same as action 0 from here on, but the lists only replace
            // PlayerData.skins and PlayerData.gems; the open screen is not rebuilt.
            message.reader().readByte();
            byte size = message.reader().readByte();
            (new StringBuffer("size skin ")).append(size).toString();
            ItemList skins = new ItemList();

            for(int i = 0; i < size; ++i) {
               short id = message.reader().readShort();
               String name = message.reader().readUTF();
               String description = message.reader().readUTF();
               short value = message.reader().readShort();
               byte grade = message.reader().readByte();
               (new StringBuffer(String.valueOf(id))).append(" ").append(name).append(" ").append(value).append(" ").append(grade).toString();
               Item skin = new ItemFactoryB(id, value, name, description, (short[])null);
               skin.active = false;
               skin.grade = grade;
               skin.setDisplayId(skin.displayId);
               if (skin.id == Player2.specialSkinId) {
                  skin.setRarityLabel(Strings.skinLabelSpecial, (byte)4);
                  skin.rarity = 4;
               } else {
                  skin.setRarityLabel(Strings.skinLabelNormal, (byte)1);
                  skin.rarity = 1;
               }

               skins.add(skin);
            }

            size = message.reader().readByte();
            (new StringBuffer("size da kham ")).append(size).toString();
            ItemList gems = new ItemList();

            for(int i = 0; i < size; ++i) {
               byte gemType = message.reader().readByte();
               short gemId = message.reader().readShort();
               short amount = message.reader().readShort();
               String gemName = message.reader().readUTF();
               short gemValue = message.reader().readShort();
               (new StringBuffer(String.valueOf(gemId))).append(" ").append(amount).append(" ").append(gemName).append(" ").append(gemValue).toString();
               if (gemType == 4) {
                  GemItem gem = new GemItem(gemType, gemId, gemValue, gemName, (byte)0);
                  gem.amount = amount;
                  gems.add(gem);
               } else if (gemType == 7) {
                  Item template = (ItemTemplate)Item.templates.get((new StringBuffer()).append("").append(gemId).toString());
                  gems.add(new ItemTemplate((byte)7, (byte)gemId, template.iconId, template.info, (byte)template.variant, amount, template.minValue, template.maxValue, template.bonus));
               }
            }

            // Action 1 later resolves upgraded items from these two static lists through
            // Item.find.
            PlayerData.skins = skins;
            PlayerData.gems = gems;
         } else if (action == 6) {
            PlayerData.instance.luckValue = message.reader().readByte();
            (new StringBuffer("valueMayMan ")).append(PlayerData.instance.luckValue).toString();
         }

         (new StringBuffer("DONE nhan type upgrade skin =")).append(action).toString();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * The first byte picks panel 0, which is a DialogPanel using EquipSlots 0 and 1, or panel 1,
    * which is a ButtonPanel with an item list and a result; any other value is ignored. Each panel
    * has its own try block: errors in panel 0 are dropped silently, and errors in panel 1 are
    * printed.
    */
   public final void onItemPanelUpdate(Packet2 message) {
      try {
         byte panel;
         if ((panel = message.reader().readByte()) == 0) {
            try {
               byte action;
               // Every action except 3 creates the panel only if it is missing, so action 1 can
               // write its message. Action 3 always builds a fresh panel below.
               if ((action = message.reader().readByte()) != 3 && DialogPanel.instance == null) {
                  DialogPanel.instance = new DialogPanel((byte)0, -1);
               }

               if (action == 0) {
                  short itemId = message.reader().readShort();
                  byte itemType = message.reader().readByte();
                  short quantity = message.reader().readShort();
                  Item found;
                  // The item is looked up in Player2.inventory. If it is not found, both slots
                  // stay as they were.
                  if ((found = Item.find(itemType, itemId, Player2.inventory)) != null) {
                     byte rarity = found.rarity;
                     // Type 3 keeps its own rarity and every other type is forced to 5. For
                     // example, a type 7 item with rarity 2 is shown with rarity 5.
                     if (itemType != 3) {
                        rarity = 5;
                     }

                     Item item = new Item(itemType, found.id, found.variant, quantity, rarity, found.grade);
                     // The input goes in slot 0, and slot 1 is cleared until an action 1 result
                     // fills it.
                     EquipSlots.slots[0] = item;
                     EquipSlots.slots[1] = null;
                  }
               } else if (action == 1) {
                  String text = message.reader().readUTF();
                  DialogPanel.instance.message = text;
                  short itemId = message.reader().readShort();
                  byte itemType = message.reader().readByte();
                  short quantity = message.reader().readShort();
                  Item found;
                  if ((found = Item.find(itemType, itemId, Player2.inventory)) != null) {
                     byte rarity = found.rarity;
                     if (itemType != 3) {
                        rarity = 5;
                     }

                     Item item = new Item(found.type, found.id, found.variant, quantity, rarity, found.grade);
                     EquipSlots.slots[1] = item;
                     // The result is flagged and resultState is set to 1 so the panel can show the
                     // outcome.
                     EquipSlots.slots[1].highlighted = true;
                     DialogPanel.instance.resultState = 1;
                  }
               } else if (action == 3) {
                  // Action 3 discards any existing panel and shows a new empty one.
                  DialogPanel.instance = new DialogPanel((byte)0, -1);
                  DialogPanel.instance.show(GameClient.screen);
               } else if (action == 2) {
                  GameClient.showMessage(message.reader().readUTF());
               }
            } catch (Exception ex) {
            }

            // Returning here keeps a panel 0 message from being parsed again as panel 1.
            return;
         }

         if (panel != 1) {
            return;
         }

         try {
            byte action;
            if ((action = message.reader().readByte()) == 0) {
               String title = message.reader().readUTF();
               byte size;
               // The array is sized by the count byte. Every slot first gets an empty Item, so
               // entries whose template is not resolved stay as those empty Items.
               Item[] items = new Item[size = message.reader().readByte()];

               for(int i = 0; i < size; ++i) {
                  items[i] = new Item();
                  short itemId = message.reader().readShort();
                  byte itemType = message.reader().readByte();
                  short quantity = message.reader().readShort();
                  Item template = null;
                  // Only type 7 resolves a template, so entries of other types stay as the empty
                  // Item from above.
                  if (itemType == 7) {
                     template = (ItemTemplate)Item.templates.get((new StringBuffer()).append("").append(itemId).toString());
                  }

                  if (template != null) {
                     byte rarity = template.rarity;
                     // A template is set only for type 7, so in this loop the rarity always ends
                     // up 5.
                     if (itemType != 3) {
                        rarity = 5;
                     }

                     Item item = new Item(itemType, template.id, template.variant, quantity, rarity, template.grade);
                     items[i] = item;
                  }
               }

               // The list panel is created lazily and reused across messages.
               if (ButtonPanel.instance == null) {
                  ButtonPanel.instance = new ButtonPanel();
               }

               ButtonPanel.instance.setItems(title, items);
               ButtonPanel.instance.show(GameClient.screen);
            } else if (action == 1) {
               // Open dialogs are closed before the result is applied.
               GameClient.clearDialogs();
               byte special = 0;
               // A text field sits here in the layout; it is read only to skip it.
               message.reader().readUTF();
               short itemId = message.reader().readShort();
               byte itemType;
               // Only type 7 with id 8 sets the special flag, which is passed on to setResult.
               if ((itemType = message.reader().readByte()) == 7 && itemId == 8) {
                  special = 1;
               }

               short quantity = message.reader().readShort();
               Item template = null;
               Item result = null;
               if (itemType == 7) {
                  template = (ItemTemplate)Item.templates.get((new StringBuffer()).append("").append(itemId).toString());
               }

               if (template != null) {
                  byte rarity = template.rarity;
                  if (itemType != 3) {
                     rarity = 5;
                  }

                  result = new Item(itemType, template.id, template.variant, quantity, rarity, template.grade);
               }

               if (ButtonPanel.instance == null) {
                  ButtonPanel.instance = new ButtonPanel();
               }

               // If the template was not found, the panel is created but its result is left
               // unchanged.
               if (result != null) {
                  ButtonPanel.instance.setResult(result, special);
               }
            } else if (action == 2) {
               GameClient.showMessage(message.reader().readUTF());
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      } catch (Exception ex) {
      }
   }

   /**
    * The action byte is followed by a side byte, where 0 is the local player and 1 is the partner.
    * Action 0 opens a new session. Any other action creates a fallback session if none exists, so
    * that its fields can be written.
    */
   public final void onTradeUpdate(Packet2 message) {
      try {
         byte action = message.reader().readByte();
         byte side = message.reader().readByte();
         if (action != 0 && TradeSession2.current == null) {
            TradeSession2.current = new TradeSession2((byte)6, 1);
         }

         if (action == 0) {
            String partnerName = message.reader().readUTF();
            TradeSession2 trade = new TradeSession2((byte)6, 1);
            TradeSession2.current = trade;
            trade.other.name = partnerName;
            trade.tab = 0;
            // In keyboard mode the first entry is preselected and focused; otherwise nothing is
            // selected.
            if (GameClient.isKeyboardMode()) {
               trade.selectedIndex = 0;
            } else {
               trade.selectedIndex = -1;
            }

            if (trade.selectedIndex >= 0) {
               trade.focus(trade.firstFocus());
            }

            TradeSession2.current.show(GameClient.screen);
         } else if (action == 1) {
            byte itemType;
            // Type 6 is money. No add/remove byte follows it, so the method returns right after
            // storing the amount.
            if ((itemType = message.reader().readByte()) == 6) {
               int money = message.reader().readInt();
               if (side == 0) {
                  TradeSession2.current.own.tradeMoney = money;
               } else if (side == 1) {
                  TradeSession2.current.other.tradeMoney = money;
               }

               return;
            }

            // 1 adds an item to the offer, 0 removes it
            byte change = message.reader().readByte();
            Object item = null;
            // Types 3, 7 and 4 each have their own reader. Any other type leaves item null, and
            // the offer is not changed.
            if (change == 1) {
               if (itemType == 3) {
                  item = readDetailedItem(message);
               }

               if (itemType == 7) {
                  item = readEquipment(message, false);
               }

               if (itemType == 4) {
                  item = readItem(message, false, itemType);
               }
            } else if (change == 0) {
               short itemId = message.reader().readShort();
               // A removal only carries the type and id, so a placeholder item with those two
               // values is built for matching.
               item = new Item(itemType, itemId, (short)0, (short)1, (byte)0, (byte)0);
            }

            if (item != null) {
               TradeSession2 trade = TradeSession2.current;
               Actor2 trader;
               if (side == 0) {
                  trader = trade.own;
               } else {
                  trader = trade.other;
               }

               if (change == 0) {
                  // This removes every entry with the same id and type. The --i re-checks the
                  // index after the shift. For example, with entries [A, B, A] and A removed,
                  // indices 0 and then 1 are checked again, leaving [B].
                  for(int i = 0; i < trader.tradeItems.size(); ++i) {
                     Item existing;
                     if ((existing = (Item)trader.tradeItems.get(i)).id == ((Item)item).id && existing.type == ((Item)item).type) {
                        trader.tradeItems.remove(existing);
                        --i;
                     }
                  }
               } else if (change == 1) {
                  trader.tradeItems.add(item);
               }

               // Only changes on the local side trigger a refresh.
               if (side == 0) {
                  trade.refresh();
               }
            }
         } else if (action == 3) {
            // Action 3 sets tradeState 1 and action 4 sets tradeState 2. Only the local side also
            // calls lock or confirm on the session.
            if (side == 0) {
               TradeSession2.current.own.tradeState = 1;
               TradeSession2.current.lock();
            } else if (side == 1) {
               TradeSession2.current.other.tradeState = 1;
            }
         } else if (action == 4) {
            if (side == 0) {
               TradeSession2.current.own.tradeState = 2;
               TradeSession2.current.confirm();
            } else if (side == 1) {
               TradeSession2.current.other.tradeState = 2;
            }
         } else if (action == 2) {
            String text = message.reader().readUTF();
            if (side == 0) {
               TradeSession2.current.own.tradeMessage = text;
            } else if (side == 1) {
               TradeSession2.current.other.tradeMessage = text;
            }
         } else if (action == 5) {
            // Action 5 ends the trade view: the dialog closes and the server text is shown.
            String text = message.reader().readUTF();
            GameClient.screen.closeDialog();
            GameClient.showMessage(text);
         } else if (action == 6) {
            short requesterId = message.reader().readShort();
            String text = message.reader().readUTF();
            // A trade request from requesterId is shown as a popup of kind 4 under the trade
            // title.
            Item2.popup(requesterId, (byte)4, text, Strings.tradeTitle, 0, 0);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Kind 0 shows the text and then reads a reward value. Because that read comes after the
    * message is shown, a packet without the value still shows the text before the exception is
    * swallowed. The reward is only flagged while the server list screen is active.
    */
   public static void onServerMessage(Packet2 message) {
      try {
         byte kind = message.reader().readByte();
         String text = message.reader().readUTF();
         if (kind == 0) {
            GameClient.showMessage(text);
            short rewardValue = message.reader().readShort();
            Screen.rewardItem = new Item((byte)4, (short)-1, rewardValue);
            if (GameClient.currentScreen == GameClient.serverListScreen) {
               Screen.showReward = true;
            }
         } else if (kind == 1) {
            if (GameClient.currentScreen == GameClient.serverListScreen) {
               // On the server list screen kind 1 first closes the open dialog.
               GameClient.screen.closeDialog();
            }

            GameClient.showMessage(text);
         } else if (kind == 2) {
            GameClient.showMessage(text);
         }
      } catch (Exception ex) {
      }

   }

   /**
    * The reply is used only if an actor of type 2 with that id exists and is not busy. The detail
    * text is split on backspace characters into pages, page 0 is shown, and a view action that
    * carries the same id is offered.
    */
   public final void onRequestDetail(Packet2 message) {
      try {
         short targetId;
         Actor2 actor;
         if ((actor = Actor2.find((int)(targetId = message.reader().readShort()), (byte)2)) != null && !actor.busy) {
            Actor2.detailLines = Buffer.split(message.reader().readUTF(), "\b");
            Actor2.detailPage = 0;
            ItemList actions = new ItemList();
            MenuAction view = new MenuAction(Strings.view, 3, targetId, this);
            actions.add(view);
            GameClient.popup.open(actions, Actor2.detailLines[0], targetId, (byte)2, true, 2, false);
         }

      } catch (Exception ex) {
      }
   }

   /**
    * A value of 0 or less turns auto-fight off and plays effect 84 at 70 above the player. A
    * positive value stops movement, resets the auto-fight state, posts a notice to chat and starts
    * timer 999 with 9000. The timer is cancelled in both branches before any restart.
    */
   public static void onFightToggle(Packet2 message) {
      try {
         if (message.reader().readByte() <= 0) {
            Player2.autoFight = false;
            GameScreen.addEffect((short)84, 0, GameScreen.player.x, GameScreen.player.y - 70, (byte)GameScreen.player.direction, GameScreen.player);
            ChannelRegistry.timers.cancel("999");
         } else {
            ChannelRegistry.timers.cancel("999");
            GameScreen.player.stopMoving();
            Player2.autoFight = true;
            Player2.autoFightState.reset();
            Notice notice = new Notice(Strings.autoFightOn, (byte)0);
            Buffer buffer = BaseHandler.createBuffer(0);
            notice.attach(buffer);
            Chat.post(notice);
            ChannelRegistry.startTimer((short)999, ChannelRegistry.timers, (short)9000);
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Each object record has three shorts, then a count byte and that many extra shorts. Objects
    * are added one by one as they are read.
    */
   public static void onMapObjectsUpdate(Packet2 message) {
      try {
         byte size = message.reader().readByte();

         int i;
         for(i = 0; i < size; ++i) {
            Canvas object;
            lastItemId = (object = new Canvas(message.reader().readShort(), message.reader().readShort(), message.reader().readShort(), 0, (byte)2)).itemId;
            byte extraCount;
            // The extras array is assigned only when the count is positive; otherwise the object
            // keeps its default.
            if ((extraCount = message.reader().readByte()) > 0) {
               short[] extras = new short[extraCount];

               for(int j = 0; j < extras.length; ++j) {
                  extras[j] = message.reader().readShort();
               }

               object.extras = extras;
            }

            GameScreen.addObject(object, false);
         }

         // keep the player's current target selected after the refresh
         if (GameScreen.player.target != null) {
            for(i = 0; i < GameScreen.objects.size(); ++i) {
               Canvas object;
               // Objects are matched by objectId, and the first object that matches becomes the
               // selection again.
               if ((object = (Canvas)GameScreen.objects.get(i)).objectId == GameScreen.player.target.objectId) {
                  GameScreen.selectObject(object);
                  break;
               }
            }
         }

         Prefs.notifyChange(Layout.entries[3]);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * The idle request is sent only when no actions are pending and the player's actionState is 0.
    */
   public static void checkIdleAction() {
      try {
         if (Player2.pendingActions > 0 || GameScreen.player.actionState != 0) {
            return;
         }

         DataVersions.getInstance().sendIdle();
      } catch (Exception ex) {
      }

   }

   public static void onRawDataReceived(Packet2 message) {
      try {
         // The buffer is sized by available() before the read, so it holds exactly the bytes that
         // remain.
         data = new byte[message.reader().available()];
         message.reader().read(data);
      } catch (Exception ex) {
      }

   }

   /**
    * Stores the received login text and the current server index under "MAIN_frist_login". It then
    * deletes the saved username/password and last-user stores and empties the login fields and
    * current user.
    */
   public static void onSaveLogin(Packet2 message) {
      try {
         String loginData = message.reader().readUTF();
         (new StringBuffer("CMd -57 team str=")).append(loginData).toString();
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeUTF(loginData);
         out.writeByte((byte)GameClient.serverIndex);
         // DataOutputStream writes straight through to the byte array stream, so toByteArray
         // already holds both fields before close.
         Prefs.save("MAIN_frist_login", bytes.toByteArray());
         out.close();
         GameMidlet.deleteStore("MAIN_user_pass");
         GameClient.loginForm.usernameField.setText("");
         GameClient.loginForm.passwordField.setText("");
         GameMidlet.deleteStore("MAIN_user_last");
         Account.currentUser = "";
      } catch (Exception ex) {
      }

   }

   public static void onNameList(Packet2 message) {
      try {
         short listId = message.reader().readShort();
         String title = message.reader().readUTF();
         // A signed count byte sizes the array; a negative value throws when the array is created,
         // and the exception is printed.
         String[] names = new String[message.reader().readByte()];

         for(int i = 0; i < names.length; ++i) {
            names[i] = message.reader().readUTF();
         }

         GameClient.activeList = GameClient.createList(names, title, listId);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Saves the received username and password through Account.store, removes the first-login store
    * that onSaveLogin writes, and shows both values in one message.
    */
   public static void onLoginResult(Packet2 message) {
      try {
         String username = message.reader().readUTF();
         String password = message.reader().readUTF();
         Account.store(username, password);
         GameMidlet.deleteStore("MAIN_frist_login");
         GameClient.showMessage((new StringBuffer()).append(Strings.accountCreated).append("\n").append(Strings.usernameLabel).append(": ").append(username).append("\n").append(Strings.passwordLabel).append(": ").append(password).toString());
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public static void onNotifyListeners(Packet2 message) {
      try {
         short serverId = message.reader().readShort();
         byte state = message.reader().readByte();
         // The fields are always read, but statuses are only applied while the server list screen
         // is showing.
         if (GameClient.currentScreen != GameClient.serverListScreen) {
            return;
         }

         // The server id and state are passed to every entry, so each entry receives the same
         // values.
         for(int i = 0; i < GameClient.serverListScreen.entries.size(); ++i) {
            ((ServerConfig)GameClient.serverListScreen.entries.get(i)).updateStatus(serverId, state);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * List types 0 to 3 map to the friend, enemy, party and block lists; any other value removes
    * nothing.
    */
   public static void onRemoveFromList(Packet2 message) {
      try {
         byte listType = message.reader().readByte();
         int id = message.reader().readInt();
         if (listType == 0) {
            ServerConfig.friendList.removeId(id);
         }

         if (listType == 1) {
            ServerConfig.enemyList.removeId(id);
         }

         if (listType == 2) {
            ServerConfig.partyList.removeId(id);
         }

         if (listType == 3) {
            ServerConfig.blockList.removeId(id);
         }
      } catch (Exception ex) {
      }

   }

   public static void onUpdateItemSlots(Packet2 message) {
      try {
         short actorId = message.reader().readShort();
         byte actorType = message.reader().readByte();
         Actor2 actor;
         // An unknown actor ends processing before the equip ids are read.
         if ((actor = Actor2.find(actorId, actorType)) == null) {
            return;
         }

         short[] equipIds = new short[message.reader().readByte()];

         int i;
         for(i = 0; i < equipIds.length; ++i) {
            equipIds[i] = message.reader().readShort();
         }

         actor.equipIds = equipIds;
         // When the actor's target is the actor itself, that target also gets the new ids together
         // with the actor's bodyType.
         if (actor.target != null && actor.target.objectId == actor.objectId) {
            actor.target.updateEquip(equipIds, actor.bodyType);
         }

         if (GameClient.currentScreen != GameClient.serverListScreen) {
            return;
         }

         for(i = 0; i < GameClient.serverListScreen.entries.size(); ++i) {
            ((ServerConfig)GameClient.serverListScreen.entries.get(i)).refresh();
         }
      } catch (Exception ex) {
      }

   }

   /**
    * A status 3 is sent only while Connection.state is 0 or more, and the waiting flag is cleared
    * in every case.
    */
   public static void resetConnection() {
      if (Connection.state >= 0) {
         DataVersions.getInstance().sendStatus((byte)3);
      }

      ClientFlags.waiting = false;
   }

}
