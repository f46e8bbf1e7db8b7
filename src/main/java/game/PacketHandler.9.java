/*
 * Decodes incoming server messages for several game features: the skin and gem upgrade window, an
 * exchange panel, a shop dialog, player-to-player trade, notices, NPC dialog, map object spawns,
 * effect timers and login bookkeeping. Each handler reads fields from message.input() in a fixed
 * order. It writes the results into static state held by other classes, such as UpgradeState,
 * DropData.slots, TradeSession.current, ChatChannel.current, ShopDialog.instance and GameScreen,
 * and then opens or refreshes the matching window. Because fields are read one after another, the
 * read order must match the sender's layout exactly, and one skipped or extra read misaligns
 * everything after it. Almost every handler catches all exceptions and prints or ignores them, so
 * a malformed message can leave state partly updated rather than failing outward.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Extends PacketHandler2 and also serves as the callback target for links it builds: the cancel
 * link in onUpgradeSkin and the continue link in handleNpcDialog both pass this.
 */
public final class PacketHandler extends PacketHandler2 {
  private short[][] classTableA = {
        { 33, 35, 37 }, { 15, 29, 122 }, { 44, 48, 50 }, { 51, 53, 55 },
        { 58, 66, 68 }
    };
  public Message packet = null;
  public short currentCount = (short)0;
  public static byte currentMode;
  private int floatOffset = 0;
  /**
   * Set by action 4 of onUpgradeSkin from the confirmation prompt; it is static, so the value
   * outlives the handler call that read it.
   */
  private static short cachedId;
  /**
   * Overwritten for every object in a spawn batch, so after handleObjectSpawn it holds the spawnId
   * of the last object read.
   */
  public static int lastSpawnId;
  /**
   * Replaced wholesale on each storeRawBuffer call; no earlier contents are kept.
   */
  private static byte[] buffer;
  public static short cursorId;
  private static short cachedValue;
  private static short lastHealth;
  /**
   * Dispatches on a leading action byte. 0 builds skin and gem lists and opens a new UpgradeState
   * window, 1 applies one upgrade result to a DropData slot and updates money, 4 shows a confirm
   * or cancel prompt, 3 records the outcome text and status, 5 replaces the lists without
   * reopening the window, and 6 stores mayMan. Any other action value reads nothing more.
   */
  public final void onUpgradeSkin(Message message) {
    try {
      byte action = message.input().readByte();
      new StringBuffer("nhan type upgrade skin =").append(action).toString();
      if (action == 0) {
        // This byte comes before the skin count and is never used, but it must still be read to
        // keep the following fields aligned.
        message.input().readByte();
        // The count is a signed byte, so a negative value simply skips the loop and leaves the
        // skin list empty.
        byte count = message.input().readByte();
        new StringBuffer("size skin ").append(count).toString();
        ElementList skinList = new ElementList();
        for (int i = 0; i < count; i++) {
          short itemId = message.input().readShort();
          String name = message.input().readUTF();
          String info = message.input().readUTF();
          short itemParam = message.input().readShort();
          byte extra = message.input().readByte();
          new StringBuffer(String.valueOf(itemId)).append(" ").append(name).append(" ").append(itemParam).append(" ").append(extra).toString();
          DataTable skin;
          (skin = new SkinItem(itemId, itemParam, name, info, (short[])null)).bound = false;
          skin.extra = extra;
          skin.setStats(skin.stats);
          // skins of the player's own class get a different label and quality
          if (skin.type == Player.classId) {
            skin.setLabel(Strings.usableLabel, (byte)4);
            skin.quality = 4;
          }
          else {
            skin.setLabel(Strings.unusableLabel, (byte)1);
            skin.quality = 1;
          }
          skinList.add(skin);
        }
        // The same variable is reused for the gem count, which comes only after every skin entry
        // has been read.
        count = message.input().readByte();
        new StringBuffer("size da kham ").append(count).toString();
        ElementList gemList = new ElementList();
        for (int i = 0; i < count; i++) {
          byte kind = message.input().readByte();
          short gemId = message.input().readShort();
          short quantity = message.input().readShort();
          String gemName = message.input().readUTF();
          short gemParam = message.input().readShort();
          new StringBuffer(String.valueOf(kind)).append(" ").append(gemId).append(" ").append(quantity).append(" ").append(gemName).append(" ").append(gemParam).toString();
          // All five gem fields are read before this test, so entries of kinds other than 4 and 7
          // are consumed and dropped without breaking alignment.
          if (kind == 4) {
            ItemInfo gemInfo;
            (gemInfo = new ItemInfo(kind, gemId, gemParam, gemName, (byte)0)).x = quantity;
            gemList.add(gemInfo);
          }
          else if (kind == 7) {
            // Kind 7 entries take their name, icon and params from a template keyed by the id's
            // decimal string, for example id 12 gives key "12". If the lookup yields null, the
            // field access throws and the outer catch ends the whole message.
            DataTable template = (DataEntry)DataTable.templates.lookup((new StringBuffer()).append("").append(gemId).toString());
            // The id is narrowed to a byte for DataEntry, so only its low eight bits are kept; for
            // example, 200 becomes -56.
            gemList.add(new DataEntry((byte)7, (byte)gemId, template.name, template.icon, (byte)template.subtype, quantity, template.param, template.param2, template.param3));
          }
        }
        (UpgradeState.current = new UpgradeState((byte)22, -1, skinList, gemList)).open(GameClient.display);
      }
      else if (action == 1) {
        byte kind = message.input().readByte();
        short itemId = message.input().readShort();
        byte slot = message.input().readByte();
        byte position = message.input().readByte();
        byte result = message.input().readByte();
        new StringBuffer("nhan upgrade skin ").append(kind).append(" ").append(itemId).append(" ").append(slot).append(" posItem ").append(position).append(" ").append(result).toString();
        // Result 0 clears the slot at position. Otherwise the item is searched in skinList when
        // kind is 105 and in gemList for any other kind, and if it is not found the slot keeps its
        // old value.
        if (result == 0) {
          DropData.slots[position] = null;
        }
        else {
          DataTable found;
          if (kind == 105) {
            found = DataTable.find(kind, itemId, UpgradeState.skinList);
          }
          else {
            found = DataTable.find(kind, itemId, UpgradeState.gemList);
          }
          if (found != null) {
            DataTable upgraded;
            (upgraded = new DataTable(kind, found.type, found.subtype, (short)1, found.quality, found.extra)).slot = slot;
            DropData.slots[position] = upgraded;
          }
        }
        // The three money fields always follow, whatever the result and whether or not the item
        // was found. An out-of-range position above throws before they are read, so money is then
        // not updated.
        int firstAmount = message.input().readInt();
        short secondAmount = message.input().readShort();
        int thirdAmount = message.input().readInt();
        new StringBuffer("set money ").append(firstAmount).append(" ").append(secondAmount).append(" ").append(thirdAmount).toString();
        UpgradeState.setMoney(firstAmount, secondAmount, thirdAmount);
        // These calls use UpgradeState.current, which is only created by action 0; if it is still
        // null, the exception is caught and the handler stops here.
        UpgradeState.current.refresh();
        UpgradeState.current.update();
      }
      else if (action == 4) {
        String text = message.input().readUTF();
        cachedId = message.input().readShort();
        new StringBuffer(String.valueOf(cachedId)).append(" ").append(text).toString();
        ElementList entryList = new ElementList();
        // The confirm link reports code 15 to the open UpgradeState, and the cancel link reports
        // code 1 to this handler.
        LinkColumnText confirmLink = new LinkColumnText(Strings.confirmText, 15, 0, UpgradeState.current);
        entryList.add(confirmLink);
        LinkColumnText cancelLink = new LinkColumnText(Strings.cancelText, 1, 0, this);
        entryList.add(cancelLink);
        GameClient.openWindow(text, entryList, false);
      }
      else if (action == 3) {
        byte outcome = message.input().readByte();
        short itemId = message.input().readShort();
        byte slot = message.input().readByte();
        String text = message.input().readUTF();
        new StringBuffer("ACTION_SUCC ").append(outcome).append(" ").append(itemId).append(" ").append(slot).append(" ").append(text).toString();
        UpgradeState.current.message = text;
        // Outcome 0 maps to status 1, and any other outcome maps to status 2.
        if (outcome == 0) {
          UpgradeState.current.status = 1;
        }
        else {
          UpgradeState.current.status = 2;
        }
      }
      else if (action == 5) {
        // Action 5 has the same layout as action 0, including the leading unused byte, but it only
        // swaps the static lists at the end, so the open window is not recreated.
        new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST").append(action).toString();
        message.input().readByte();
        byte count = message.input().readByte();
        new StringBuffer("size skin ").append(count).toString();
        ElementList skinList = new ElementList();
        for (int i = 0; i < count; i++) {
          short itemId = message.input().readShort();
          String name = message.input().readUTF();
          String info = message.input().readUTF();
          short itemParam = message.input().readShort();
          byte extra = message.input().readByte();
          new StringBuffer(String.valueOf(itemId)).append(" ").append(name).append(" ").append(itemParam).append(" ").append(extra).toString();
          DataTable skin;
          (skin = new SkinItem(itemId, itemParam, name, info, (short[])null)).bound = false;
          skin.extra = extra;
          skin.setStats(skin.stats);
          if (skin.type == Player.classId) {
            skin.setLabel(Strings.usableLabel, (byte)4);
            skin.quality = 4;
          }
          else {
            skin.setLabel(Strings.unusableLabel, (byte)1);
            skin.quality = 1;
          }
          skinList.add(skin);
        }
        count = message.input().readByte();
        new StringBuffer("size da kham ").append(count).toString();
        ElementList gemList = new ElementList();
        for (int i = 0; i < count; i++) {
          byte kind = message.input().readByte();
          short gemId = message.input().readShort();
          short quantity = message.input().readShort();
          String gemName = message.input().readUTF();
          short gemParam = message.input().readShort();
          new StringBuffer(String.valueOf(gemId)).append(" ").append(quantity).append(" ").append(gemName).append(" ").append(gemParam).toString();
          if (kind == 4) {
            ItemInfo gemInfo;
            (gemInfo = new ItemInfo(kind, gemId, gemParam, gemName, (byte)0)).x = quantity;
            gemList.add(gemInfo);
          }
          else if (kind == 7) {
            DataTable template = (DataEntry)DataTable.templates.lookup((new StringBuffer()).append("").append(gemId).toString());
            gemList.add(new DataEntry((byte)7, (byte)gemId, template.name, template.icon, (byte)template.subtype, quantity, template.param, template.param2, template.param3));
          }
        }
        UpgradeState.skinList = skinList;
        UpgradeState.gemList = gemList;
      }
      else if (action == 6) {
        // The byte is stored unchanged on the current upgrade state, which must already exist.
        UpgradeState.current.mayMan = message.input().readByte();
        new StringBuffer("valueMayMan ").append(UpgradeState.current.mayMan).toString();
      }
      new StringBuffer("DONE nhan type upgrade skin =").append(action).toString();
    } catch (Exception exception) { exception.printStackTrace(); }
  }
  /**
   * Two-level dispatch. A first byte of 0 drives the exchange panel in ChatChannel and a first
   * byte of 1 drives ShopDialog, and a second byte then selects the sub-action. Each branch has
   * its own catch, and the inner catch of the first branch returns without printing.
   */
  public final void handleTeamInfo(Message message) {
    try {
        byte mode;
        if ((mode = message.input().readByte()) == 0) {
            try {
                // For every sub-mode except 3, a ChatChannel is created if none exists, so mode 1
                // can write to it. Mode 3 always replaces it with a fresh one and opens it.
                if ((mode = message.input().readByte()) != 3 && ChatChannel.current == null) ChatChannel.current = new ChatChannel((byte)0, -1);
                if (mode == 0) {
                    short itemId = message.input().readShort();
                    byte kind = message.input().readByte();
                    short amount = message.input().readShort();
                    DataTable found;
                    // The item must already be in Player.inventory under this kind and id; if it
                    // is not, the message changes nothing.
                    if ((found = DataTable.find(kind, itemId, Player.inventory)) != null) {
                        byte quality = found.quality;
                        // Only kind 3 keeps the inventory quality, and every other kind is forced
                        // to 5; for example, kind 4 with quality 2 is shown with quality 5.
                        if (kind != 3) quality = 5;
                        DataTable item = new DataTable(kind, found.type, found.subtype, amount, quality, found.extra);
                        // Mode 0 puts the chosen item in slot 0 and empties slot 1, so any earlier
                        // result is cleared.
                        DropData.slots[0] = item;
                        DropData.slots[1] = null;
                        return;
                    }
                    return;
                }
                if (mode == 1) {
                    String text = message.input().readUTF();
                    // The text is stored before the lookup, so it is kept even when the item is
                    // not found.
                    ChatChannel.current.message = text;
                    short itemId = message.input().readShort();
                    byte kind = message.input().readByte();
                    short amount = message.input().readShort();
                    DataTable found;
                    if ((found = DataTable.find(kind, itemId, Player.inventory)) != null) {
                        byte quality = found.quality;
                        if (kind != 3) quality = 5;
                        // Unlike mode 0, the first constructor argument here is the found item's
                        // variant rather than the kind read from the message. The copy goes into
                        // slot 1 locked, and status becomes 1.
                        DataTable item = new DataTable(found.variant, found.type, found.subtype, amount, quality, found.extra);
                        DropData.slots[1] = item;
                        DropData.slots[1].locked = true;
                        ChatChannel.current.status = 1;
                        return;
                    }
                    return;
                }
                if (mode == 3) {
                    (ChatChannel.current = new ChatChannel((byte)0, -1)).open(GameClient.display);
                    return;
                }
                if (mode == 2) {
                    GameClient.showMessage(message.input().readUTF());
                    return;
                }
                return;
            } catch (Exception exception) {
                return;
            }
        }
        if (mode != 1) return;
        try {
            if ((mode = message.input().readByte()) == 0) {
                String title = message.input().readUTF();
                byte count;
                // The array is sized from the count and filled with empty placeholders first, so
                // entries that get no template stay as blank DataTables.
                DataTable[] items = new DataTable[count = message.input().readByte()];
                for (int i = 0; i < count; i++) {
                    items[i] = new DataTable();
                    short itemId = message.input().readShort();
                    byte kind = message.input().readByte();
                    short amount = message.input().readShort();
                    DataTable template = null;
                    // Only kind 7 looks up a template; for any other kind the placeholder stays.
                    if (kind == 7) template = (DataEntry)DataTable.templates.lookup((new StringBuffer()).append("").append(itemId).toString());
                    if (template != null) {
                        byte quality = template.quality;
                        // A template exists only for kind 7, so this test is always true here and
                        // shop items always get quality 5.
                        if (kind != 3) quality = 5;
                        DataTable item = new DataTable(kind, template.type, template.subtype, amount, quality, template.extra);
                        items[i] = item;
                    }
                }
                // The dialog is created once and reused. Its content is set before it is opened on
                // the display.
                if (ShopDialog.instance == null) ShopDialog.instance = new ShopDialog();
                ShopDialog.instance.open(title, items);
                ShopDialog.instance.open(GameClient.display);
                return;
            }

            if (mode == 1) {
                // The current panel is closed before reading. The string read next is consumed
                // only to stay aligned.
                GameClient.closePanel();
                byte special = 0;
                message.input().readUTF();
                short itemId = message.input().readShort();
                byte kind;
                // The special flag is 1 only for kind 7 with id 8, and it is passed through to
                // openItem.
                if ((kind = message.input().readByte()) == 7 && itemId == 8) special = 1;
                short amount = message.input().readShort();
                DataTable template = null;
                DataTable item = null;
                if (kind == 7) template = (DataEntry)DataTable.templates.lookup((new StringBuffer()).append("").append(itemId).toString());
                if (template != null) {
                    byte quality = template.quality;
                    if (kind != 3) quality = 5;
                    item = new DataTable(kind, template.type, template.subtype, amount, quality, template.extra);
                }
                if (ShopDialog.instance == null) ShopDialog.instance = new ShopDialog();
                // If no template was found, the dialog may have been created but is not opened.
                if (item != null) {
                    ShopDialog.instance.openItem(item, special);
                    return;
                }
                return;
            }

            if (mode != 2) return;
            GameClient.showMessage(message.input().readUTF());
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    } catch (Exception exception) {
        return;
    }
  }
  /**
   * Handles a trade session. A mode byte and a side byte (0 for first, 1 for second) start every
   * message. Mode 0 starts a new session, and for any other mode a session is created if none
   * exists, so updates never hit a null session.
   */
  public final void handleSlotUpdate(Message message) {
    try {
        byte mode = message.input().readByte();
        byte side = message.input().readByte();
        if (mode != 0 && TradeSession.current == null) TradeSession.current = new TradeSession((byte)6, 1);
        if (mode == 0) {
            String name = message.input().readUTF();
            TradeSession session = new TradeSession((byte)6, 1);
            TradeSession.current = session;
            session.second.name = name;
            session.state = 0;
            if (GameClient.isLoggedIn()) {
                // The index is 0 only when logged in; otherwise it is -1 and the list is not
                // opened.
                session.index = 0;
            } else {
                session.index = -1;
            }

            if (session.index >= 0) {
                session.open(session.buildList());
            }

            TradeSession.current.open(GameClient.display);
            return;
        }

        if (mode == 1) {
            // A third byte follows. 6 means a gold amount for the given side; any other value is
            // an item kind, and a change byte comes next.
            if ((mode = message.input().readByte()) == 6) {
                int gold = message.input().readInt();
                if (side == 0) {
                    TradeSession.current.first.gold = gold;
                    return;
                }

                if (side == 1) {
                    TradeSession.current.second.gold = gold;
                    return;
                }

                return;
            }

            byte change = message.input().readByte();
            Object item = null;
            // Change 1 decodes a full item whose format depends on kind 3, 7 or 4. Other kinds
            // leave item null, and the rest of the payload is left unread.
            if (change == 1) {
                if (mode == 3) item = readEquipment(message);

                if (mode == 7) item = readSkillItem(message, false);

                if (mode == 4) item = readItemStack(message, false, mode);
            } else if (change == 0) {
                short itemId = message.input().readShort();
                // For removal only the id is sent, so a placeholder with that type is built just
                // for matching.
                item = new DataTable(mode, itemId, (short) 0, (short) 1, (byte) 0, (byte) 0);
            }

            if (item != null) {
                TradeSession session = TradeSession.current;
                Character trader;
                if (side == 0) {
                    trader = session.first;
                } else {
                    trader = session.second;
                }
                if (change == 0) {
                    // remove every offered item matching the type and variant
                    for (int i = 0; i < trader.items.size(); ++i) {
                        DataTable offered;
                        if ((offered = (DataTable)trader.items.get(i)).type == ((DataTable)item).type && offered.variant == ((DataTable)item).variant) {
                            trader.items.remove(offered);
                            // Removing shifts later entries down one place, so i steps back to
                            // recheck the same index. For example, if matches sit at 2 and 3,
                            // removing 2 moves the second match to 2, and without the step back it
                            // would be skipped.
                            --i;
                        }
                    }
                } else if (change == 1) trader.items.add(item);

                // Only changes on side 0 trigger a refresh.
                if (side == 0) session.refresh();
                return;
            }

            return;
        }

        // Mode 3 marks a side ready with 1 and mode 4 marks it with 2; only side 0 also calls
        // prepare or finish on the session.
        if (mode == 3) {
            if (side == 0) {
                TradeSession.current.first.ready = 1;
                TradeSession.current.prepare();
                return;
            }

            if (side == 1) {
                TradeSession.current.second.ready = 1;
                return;
            }

            return;
        }

        if (mode == 4) {
            if (side == 0) {
                TradeSession.current.first.ready = 2;
                TradeSession.current.finish();
                return;
            }

            if (side == 1) {
                TradeSession.current.second.ready = 2;
                return;
            }

            return;
        }

        if (mode == 2) {
            String note = message.input().readUTF();
            if (side == 0) {
                TradeSession.current.first.note = note;
                return;
            }

            if (side == 1) {
                TradeSession.current.second.note = note;
                return;
            }

            return;
        }

        if (mode == 5) {
            String text = message.input().readUTF();
            // The display is cleared before the text is shown.
            GameClient.display.clear();
            GameClient.showMessage(text);
            return;
        }

        if (mode != 6) return;
        
        short playerId = message.input().readShort();
        String text = message.input().readUTF();
        // Mode 6 shows a notice tied to the player id, with type 4 and the notice title.
        PlayerEntry.showNotice(playerId, (byte) 4, text, Strings.noticeTitle, 0, 0);
        return;

    } catch (Exception exception) {
        exception.printStackTrace();
        return;
    }
  }
  /**
   * The kind byte and the text are read first for every kind. Kind 0 also reads an amount and
   * stores a pending kind-4 item, but it sets the pending flag only when the game screen is
   * active.
   */
  public static void handleServerNotice(Message message) {
    try {
        byte kind = message.input().readByte();
        String text = message.input().readUTF();
        if (kind == 0) {
            GameClient.showMessage(text);
            short amount = message.input().readShort();
            ActionFlags.pendingItem = new DataTable((byte) 4, (short) -1, amount);
            if (GameClient.state == GameClient.gameScreen) {
                ActionFlags.pendingFlag = true;
                return;
            }
            return;
        }
        if (kind == 1) {
            // Kind 1 clears the display only on the game screen, and it shows the text in every
            // state.
            if (GameClient.state == GameClient.gameScreen) GameClient.display.clear();

            GameClient.showMessage(text);
            return;
        }
        if (kind != 2) return;
        GameClient.showMessage(text);
        return;
    } catch (Exception exception) {
        return;
    }
  }
  /**
   * Looks up a type-2 character by id. If it is missing or hidden, the dialog text is never read
   * and nothing is shown, and any exception is ignored.
   */
  public final void handleNpcDialog(Message message) {
    try {
      short iNpcId;
      Character npcObject;
      if ((npcObject = Character.find((int)(iNpcId = message.input().readShort()), (byte) 2)) != null && !npcObject.hidden) {
        // The text is split on backspace characters into pages. The first page is shown and the
        // index is reset to 0, and the continue link reports code 3 with the NPC id to this
        // handler.
        Character.tokens = MessageColor.split(message.input().readUTF(), "\b");
        Character.tokenIndex = 0;
        ElementList entryList = new ElementList();
        LinkColumnText optionItem = new LinkColumnText(Strings.continueText, 3, iNpcId, this);
        entryList.add(optionItem);
        GameClient.dialogs.showList(entryList, Character.tokens[0], iNpcId, (byte)2, true, 2, false);
      }
    } catch (Exception exception) {}
  }
  /**
   * A byte of zero or less unpauses the player and draws at a point 70 above the player. A
   * positive byte resets and pauses the player, resets ghost inputs, sends the auto chat text on
   * channel 0 and schedules the store. Both branches select the same store entry first.
   */
  public static void handleLoginState(Message message) {
    try {
        if (message.input().readByte() <= 0) {
            Player.paused = false;
            GameScreen.drawAt((short) 84, 0, GameScreen.player.posX, GameScreen.player.posY - 70, (byte) GameScreen.player.direction, GameScreen.player);
            CacheRegistry.store.select("999");
        } else {
            CacheRegistry.store.select("999");
            GameScreen.player.reset();
            Player.paused = true;
            Player.ghostInputs.reset();
            ChatMessage2 chatMessage = new ChatMessage2(Strings.autoChatText, (byte) 0);
            MessageColor channel = PacketHandler2.findChannel(0);
            chatMessage.setChannel(channel);
            Settings.send(chatMessage);
            CacheRegistry.schedule((short) 999, CacheRegistry.store, (short) 9000);
        }
    } catch (Exception exception) {
    }
  }
  public static void handleObjectSpawn(Message message) {
    try {
        byte count = message.input().readByte();
        int i;
        for (i = 0; i < count; ++i) {
            MapObject spawned;
            // Java evaluates arguments from left to right, so the three shorts reach the MapObject
            // constructor in stream order.
            lastSpawnId = (spawned = new MapObject(message.input().readShort(), message.input().readShort(), message.input().readShort(), 0, (byte) 2)).spawnId;
            byte pathLength;
            // The path is set only when its length byte is positive; a zero or negative length
            // leaves the object's path untouched.
            if ((pathLength = message.input().readByte()) > 0) {
                short[] path = new short[pathLength];
                for (int j = 0; j < path.length; ++j) {
                    path[j] = message.input().readShort();
                }
                spawned.path = path;
            }

            GameScreen.addObject(spawned, false);
        }

        // keep the player's current target selected after the refresh
        if (GameScreen.player.target != null) {
            // The match is by id, so the first object in boats that shares the old target's id
            // becomes selected, and the loop stops there.
            for (i = 0; i < GameScreen.boats.size(); ++i) {
                MapObject candidate;
                if ((candidate = (MapObject)GameScreen.boats.get(i)).id == GameScreen.player.target.id) {
                    GameScreen.selectObject(candidate);
                    break;
                }
            }
        }
        RandomUtil.show(Config.sounds[3]);

    } catch (Exception exception) {
        exception.printStackTrace();
    }
  }
  /**
   * Refreshes the HUD only when Player.count is not positive and the player's energy is exactly 0;
   * any other case returns at once.
   */
  public static void startAutoFight() {
    try {
        if (Player.count > 0 || GameScreen.player.energy != 0) return;

        Hud.get().refresh();
    } catch (Exception exception) {
    }
  }
  public static void storeRawBuffer(Message message) {
    try {
        // The buffer is sized to whatever the stream reports as available and then filled with a
        // single read call.
        buffer = new byte[message.input().available()];
        message.input().read(buffer);

    } catch (Exception exception) {
    }
  }
  /**
   * Writes the team text and then the server id as one byte into the first-login record. After
   * that it deletes the saved user/pass and last-user records and blanks both login inputs and
   * CacheWriter.user.
   */
  public static void saveFirstLogin(Message message) {
    try {
      String teamText = message.input().readUTF();
      (new StringBuffer("CMd -57 team str=")).append(teamText).toString();
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream;
      (dataOutputStream = new DataOutputStream(byteArrayOutputStream)).writeUTF(teamText);
      dataOutputStream.writeByte((byte)GameClient.serverId);
      // The bytes are taken from the array stream before the DataOutputStream is closed.
      RandomUtil.writeBytes("MAIN_frist_login", byteArrayOutputStream.toByteArray());
      dataOutputStream.close();
      GameMidlet.remove("MAIN_user_pass");
      GameClient.login.userInput.setText("");
      GameClient.login.passInput.setText("");
      GameMidlet.remove("MAIN_user_last");
      CacheWriter.user = "";
    } catch (Exception exception) {}
  }
  /**
   * Reads the selected index, a title, a byte count and that many names, then replaces
   * GameClient.serverList with the list built from them.
   */
  public static void handleServerList(Message message) {
    try {
        short selected = message.input().readShort();
        String title = message.input().readUTF();
        String[] names = new String[message.input().readByte()];

        for (int i = 0; i < names.length; ++i) {
            names[i] = message.input().readUTF();
        }

        GameClient.serverList = GameClient.buildServerList(names, title, selected);

    } catch (Exception exception) {
        exception.printStackTrace();
    }
  }
  /**
   * Saves the received user and password through CacheWriter, removes the first-login record and
   * shows the account text with both values, each on its own line.
   */
  public static void handleLoginFailure(Message message) {
    try {
      String user = message.input().readUTF();
      String password = message.input().readUTF();
      CacheWriter.save(user, password);
      GameMidlet.remove("MAIN_frist_login");
      GameClient.showMessage((new StringBuffer()).append(Strings.accountCreatedText).append("\n").append(Strings.usernameLabel).append(": ").append(user).append("\n").append(Strings.passwordLabel).append(": ").append(password).toString());
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  /**
   * Both fields are read before the state check, so they are consumed even when the game screen is
   * not active. Every entry in boats is then cast to Fonts and notified.
   */
  public static void handleEventBroadcast(Message message) {
    try {
        short eventId = message.input().readShort();
        byte value = message.input().readByte();
        if (GameClient.state != GameClient.gameScreen) return;

        for (int i = 0; i < GameClient.gameScreen.boats.size(); ++i) {
            ((Fonts) GameClient.gameScreen.boats.get(i)).onEvent(eventId, value);
        }

        return;
    } catch (Exception exception) {
        exception.printStackTrace();
        return;
    }
  }
  /**
   * Kinds 0 to 3 tick timers A to D with the value; any other kind is read and ignored.
   */
  public static void handleEffectTimer(Message message) {
    try {
        byte kind = message.input().readByte();
        int value = message.input().readInt();
        if (kind == 0) Fonts.timerA.tick(value);

        if (kind == 1) Fonts.timerB.tick(value);

        if (kind == 2) Fonts.timerC.tick(value);

        if (kind != 3) return;

        Fonts.timerD.tick(value);
        return;
    } catch (Exception exception) {
        return;
    }
  }
  /**
   * Finds a character by id and kind. If none is found, the skill list is not read. Otherwise it
   * stores the length-prefixed skill ids, passes them on with dataBits when the target's id equals
   * the character's own id, and then refreshes every game-screen entry.
   */
  public static void handleItemDataUpdate(Message message) {
    try {
        short characterId = message.input().readShort();
        byte kind = message.input().readByte();
        Character character;
        if ((character = Character.find((int) characterId, kind)) == null) return;

        short[] skills = new short[message.input().readByte()];
        int i;
        for (i = 0; i < skills.length; ++i) {
            skills[i] = message.input().readShort();
        }
        character.skills = skills;
        if (character.target != null && character.target.id == character.id) character.target.setSkills(skills, character.dataBits);

        if (GameClient.state != GameClient.gameScreen) return;

        for (i = 0; i < GameClient.gameScreen.boats.size(); ++i) {
            ((Fonts) GameClient.gameScreen.boats.get(i)).refresh();
        }

        return;
    } catch (Exception exception) {
        return;
    }
  }
 
  /**
   * Shows HUD panel 3 only when AutoHunt.mode is not negative, and it always clears the pending
   * map item action.
   */
  public static void stopAutoFight() {
    if (AutoHunt.mode >= 0) {
      Hud.get().show((byte)3);
    }
    MapItemAction.pending = false;
  }
}
