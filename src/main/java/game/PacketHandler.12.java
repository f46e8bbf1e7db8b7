/*
 * Turns server messages into client state and screens. Each handler reads a leading sub-command
 * byte from the message, branches on it, and then reads the remaining fields in a fixed wire
 * order. It writes the results into shared static state such as GameClient, Player, DropData,
 * Settings and Character objects, and it opens dialogs or screens where needed. An early return
 * leaves the rest of the message unread. Every handler catches its own exceptions, so a malformed
 * message only abandons that one handler. The one instance field, floatOffset, carries state
 * between successive handleDamageText calls to stagger floating numbers.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends PacketHandler2
{
    public final void handleMapData2(Message msg)
    {
        try
        {
            // The first byte picks the action: 2 builds the option dialog, 3 and 9 fill one of its
            // pages, and 8 shows a byte buffer. Any other value is ignored.
            byte byte0 = msg.reader().readByte();
            if(byte0 == 2)
            {
                // Centres a panel of width Fonts.textWidth + 130 on Config2.centerX. For example,
                // centerX 120 and textWidth 100 give 120 - 115 = 5. A negative result is clamped
                // to 0 so the panel never starts off the left edge.
                int i = Config2.centerX - (Fonts.textWidth + 130) / 2;
                if(i < 0)
                    i = 0;
                GameClient.dialog = new Window(i, (byte)0);
                ElementList allElements = new ElementList();
                allElements.add(new MenuItem(Strings.optionLabel0, (ElementList)null, GameClient.dialog, (byte)0));
                GameClient.dialog.setItems(allElements);
                allElements.add(new MenuItem(Strings.optionLabel1, (ElementList)null, GameClient.dialog, (byte)1));
                allElements.add(new MenuItem(Strings.optionLabel2, (ElementList)null, GameClient.dialog, (byte)2));
                allElements.add(new MenuItem(Strings.optionLabel5, (ElementList)null, GameClient.dialog, (byte)5));
                allElements.add(new MenuItem(Strings.optionLabel6, (ElementList)null, GameClient.dialog, (byte)6));
                // Entries are appended in display order, so the byte tag passed to each MenuItem
                // does not match its position in the list. Label 3 comes after 5 and 6.
                allElements.add(new MenuItem(Strings.optionLabel3, (ElementList)null, GameClient.dialog, (byte)3));
                // The badge screen uses the same left edge i as the dialog, is prepared before it
                // is added, and becomes the last element of the list.
                GameClient.badgeScreen = new BadgeScreen(Strings.badgeTitle, Player.id, (byte)5, i);
                GameClient.badgeScreen.prepare();
                allElements.add(GameClient.badgeScreen);
                GameClient.dialog.selectedIndex = 0;
                GameClient.dialog.show(GameClient.screen);
                GameClient.dialog.open();
                return;
            }
            if(byte0 == 3)
            {
                // Page data is applied only to an open dialog. Without one, the handler returns
                // before reading the page index or any records.
                if(GameClient.dialog == null)
                    return;
                byte byte1 = msg.reader().readByte();
                short word0 = msg.reader().readShort();
                ElementList allElements1 = new ElementList();
                // A count of zero or less reads no records. Each record is an equipment block
                // followed by price (int), stock (int) and pay type (byte), and these trailing
                // fields must be read in exactly this order.
                for(int j = 0; j < word0; j++)
                {
                    ItemStat equipment1 = readEquipment(msg);
                    equipment1.price = msg.reader().readInt();
                    equipment1.setStock(msg.reader().readInt());
                    equipment1.payType = msg.reader().readByte();
                    allElements1.add(equipment1);
                }

                GameClient.dialog.setPage(byte1, allElements1);
                return;
            }
            if(byte0 == 8)
            {
                // Only the length comes from the message. The buffer holds that many zero bytes
                // and its contents are not read from the stream, so a negative length returns
                // before any allocation.
                byte byte2 = msg.reader().readByte();
                if(byte2 < 0)
                    return;
                byte abyte0[] = new byte[byte2];
                for(int k = 0; k < byte2; k++)
                    abyte0[k] = 0;

                BinaryBuffer binarybuffer = new BinaryBuffer();
                binarybuffer.setData(abyte0, (byte)1);
                GameClient.showBuffer(binarybuffer);
                return;
            }
            if(byte0 == 9)
            {
                if(GameClient.dialog == null)
                    return;
                byte byte3 = msg.reader().readByte();
                short word1 = msg.reader().readShort();
                ElementList allElements2 = new ElementList();
                for(int l = 0; l < word1; l++)
                {
                    byte byte4 = msg.reader().readByte();
                    Object obj = null;
                    // Entry type 3 uses the equipment parser, and every other type goes through
                    // readItemEntry. The price, stock and pay-type fields then follow for every
                    // type.
                    if(byte4 == 3)
                        obj = readEquipment(msg);
                    else
                        obj = readItemEntry(msg, byte4);
                    ((DataTable) (obj)).price = msg.reader().readInt();
                    int i1 = msg.reader().readInt();
                    ((DataTable) (obj)).setStock(i1);
                    ((DataTable) (obj)).payType = msg.reader().readByte();
                    allElements2.add(obj);
                }

                GameClient.dialog.setPage(byte3, allElements2);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Type 4 entries are built from item data, type 7 entries from the template table.
    private static DataTable readItemEntry(Message msg, byte byte0)
    {
        try
        {
            // Index, id and count are read before the type branch, so all three shorts are
            // consumed whatever the type.
            short word0 = msg.reader().readShort();
            short word1 = msg.reader().readShort();
            short word2 = msg.reader().readShort();
            DataTable item = null;
            if(byte0 == 4)
            {
                // Type 4 copies durability from the item data into both the current and the
                // maximum value, so the entry starts at full durability.
                ItemInfo itemdata = ItemInfo.byId(word1);
                item = new DataTable(byte0, itemdata.iconId, word1);
                item.index = word0;
                item.count = word2;
                item.durability = itemdata.durability;
                item.maxDurability = itemdata.durability;
                // Deferred item data tries resolveStats with its statsKey. When that reports
                // failure, the entry is kept on the shared ItemInfo.pending list instead of
                // getting stats now. Non-deferred data gets its stats directly.
                if(itemdata.deferred)
                {
                    if(!item.resolveStats(itemdata.statsKey))
                        ItemInfo.pending.add(item);
                } else
                {
                    item.setStats(itemdata.stats);
                }
            } else
            if(byte0 == 7)
            {
                // Templates are keyed by the decimal string of the id, so id 42 looks up "42".
                DataTable rect = (ItemTemplate)DataTable.templates.get((new StringBuffer()).append("").append(word1).toString());
                item = new DataTable(byte0, rect.iconId, word1);
                item.index = word0;
                item.count = word2;
                item.durability = rect.durability;
                item.maxDurability = rect.durability;
                item.setStats(rect.stats);
            }
            return item;
        }
        catch(Exception _ex)
        {
            // Any read error or missing data makes this return null instead of throwing.
            return null;
        }
    }

    public final void handleWorldEvent(Message gameMsg)
    {
        try
        {
            byte byte0 = gameMsg.reader().readByte();
            // Sub-command 20 has its own try block, so a failure while reading the drop list is
            // logged there and does not reach the outer handler.
            if(byte0 == 20)
                try
                {
                    String s = gameMsg.reader().readUTF();
                    byte byte1 = gameMsg.reader().readByte();
                    if(byte1 < 0)
                        return;
                    // The array gets one slot more than the count. The loop fills indexes 0 to
                    // count-1, and the extra last slot holds the item read after the loop.
                    DataTable aitem[] = new DataTable[byte1 + 1];
                    for(int i = 0; i < byte1; i++)
                    {
                        short word3 = gameMsg.reader().readShort();
                        short word4 = gameMsg.reader().readShort();
                        byte byte2 = gameMsg.reader().readByte();
                        short word8 = gameMsg.reader().readShort();
                        DataTable item = new DataTable(byte2, word8, word3);
                        item.stack = word4;
                        aitem[i] = item;
                        // Each listed item shows how many of that item the player already holds:
                        // DataTable.find looks it up among Player.id's entries and copies the
                        // count when one is found.
                        DataTable aitem1 = DataTable.find(byte2, word3, Player.id);
                        if(aitem1 != null)
                            item.count = aitem1.count;
                    }

                    // After the item list comes a fixed trailer: int, short, int, then an item id,
                    // count, type and icon, and a final byte. The int, short, int and final byte
                    // are passed to DropData.setReward.
                    int j = gameMsg.reader().readInt();
                    short word5 = gameMsg.reader().readShort();
                    int k = gameMsg.reader().readInt();
                    short word6 = gameMsg.reader().readShort();
                    short word7 = gameMsg.reader().readShort();
                    byte byte3 = gameMsg.reader().readByte();
                    short word9 = gameMsg.reader().readShort();
                    byte byte4 = gameMsg.reader().readByte();
                    DataTable item1 = new DataTable(byte3, word9, word6);
                    item1.count = word7;
                    // aitem.length - 1 equals byte1, so with 3 listed items the trailing item goes
                    // into index 3.
                    aitem[aitem.length - 1] = item1;
                    // Replaces any current DropData panel. Title and items are set before show is
                    // called.
                    DropData.current = new DropData((byte)20, byte1);
                    DropData.setReward(byte4, j, word5, k);
                    DropData.current.setItems(aitem);
                    DropData.current.title = s;
                    DropData.current.show(GameClient.screen);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            else
            if(byte0 == 21)
            {
                byte byte5 = gameMsg.reader().readByte();
                String s1 = gameMsg.reader().readUTF();
                // Relies on DropData.current having been created by sub-command 20. A server
                // result of 1 becomes code 1 and any other value becomes 2.
                DropData.current.resultText = s1;
                if(byte5 == 1)
                    DropData.current.resultCode = 1;
                else
                    DropData.current.resultCode = 2;
            } else
            if(byte0 == 13)
            {
                ChatChannel.current = new ChatChannel((byte)8, -1);
                ChatChannel.current.show(GameClient.screen);
            } else
            if(byte0 == 14)
            {
                // All four fields are read before the slot index is checked, so an out-of-range
                // slot discards the update after the message has been fully consumed.
                byte byte6 = gameMsg.reader().readByte();
                short word0 = gameMsg.reader().readShort();
                byte byte7 = gameMsg.reader().readByte();
                short word10 = gameMsg.reader().readShort();
                if(byte6 < 0 || byte6 >= DropData.slots.length)
                    return;
                // The slot only changes when the player owns a matching entry; otherwise the
                // previous contents stay. Type 3 keeps the owned entry's grade, and every other
                // type is shown with grade 5.
                DataTable aitem2 = DataTable.find(byte7, word0, Player.id);
                if(aitem2 != null)
                {
                    byte byte9 = aitem2.grade;
                    if(byte7 != 3)
                        byte9 = 5;
                    DataTable item3 = new DataTable(byte7, aitem2.kind, aitem2.iconId, word10, byte9, aitem2.label);
                    DropData.slots[byte6] = item3;
                }
            } else
            if(byte0 == 15)
            {
                // Empties every drop slot without replacing the array, so its length is unchanged
                // for later bounds checks.
                for(int l = 0; l < DropData.slots.length; l++)
                    DropData.slots[l] = null;

            } else
            if(byte0 == 16)
                GameClient.showNotice(gameMsg.reader().readUTF());
            else
            if(byte0 == 17)
            {
                byte byte8 = gameMsg.reader().readByte();
                String s2 = gameMsg.reader().readUTF();
                // Applies to the chat channel opened by sub-command 13. A value of 1 becomes code
                // 1 and anything else becomes 3.
                ChatChannel.current.resultText = s2;
                if(byte8 == 1)
                    ChatChannel.current.resultCode = 1;
                else
                    ChatChannel.current.resultCode = 3;
            } else
            if(byte0 == 19)
            {
                byte byte10 = gameMsg.reader().readByte();
                ChatChannel.current.state = byte10;
            } else
            if(byte0 == 8)
            {
                Screen.current = new Screen();
                Screen.current.init();
                Screen.current.show(GameClient.screen);
            } else
            if(byte0 == 9)
            {
                byte byte11 = gameMsg.reader().readByte();
                short word1 = gameMsg.reader().readShort();
                byte byte12 = gameMsg.reader().readByte();
                short word11 = gameMsg.reader().readShort();
                if(byte11 < 0 || byte11 >= DropData.slots.length)
                    return;
                // Type 104 is built from Item.byId with grade 0 and does not need to be in the
                // player's inventory. Other types follow the same ownership lookup and grade rule
                // as sub-command 14.
                if(byte12 == 104)
                {
                    DataTable que = Item.byId(word1);
                    DataTable item4 = new DataTable(byte12, que.kind, que.iconId, word11, (byte)0, que.label);
                    DropData.slots[byte11] = item4;
                } else
                {
                    DataTable aitem3 = DataTable.find(byte12, word1, Player.id);
                    if(aitem3 != null)
                    {
                        byte byte13 = aitem3.grade;
                        if(byte12 != 3)
                            byte13 = 5;
                        DataTable item5 = new DataTable(byte12, aitem3.kind, aitem3.iconId, word11, byte13, aitem3.label);
                        DropData.slots[byte11] = item5;
                    }
                }
            } else
            if(byte0 == 10)
            {
                for(int i1 = 0; i1 < DropData.slots.length; i1++)
                    DropData.slots[i1] = null;

            } else
            if(byte0 == 11)
                GameClient.showNotice(gameMsg.reader().readUTF());
            else
            if(byte0 == 12)
            {
                byte byte14 = gameMsg.reader().readByte();
                String s3 = gameMsg.reader().readUTF();
                // Writes into the Screen created by sub-command 8. Result 1 maps to code 1 and
                // anything else to 3.
                Screen.current.resultText = s3;
                if(byte14 == 1)
                    Screen.current.resultCode = 1;
                else
                    Screen.current.resultCode = 3;
            }
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
    }

    public static boolean active = false;
    // Vertical shift that staggers successive floating numbers so they do not overlap.
    private int floatOffset = 0;
    public static byte status;
    /**
     * Set to 30 each time a configuration block arrives in handleBinaryPacket.
     */
    public static int countdown;

    public static void handleGroupData(Message msg)
    {
        try
        {
            byte byte0 = msg.reader().readByte();
            (new StringBuffer(" cmdEvent action = ")).append(byte0).toString();
            if(byte0 == 2)
            {
                // The first chunk creates and resets the script buffer. Later chunks are appended
                // to the existing contents.
                if(GameClient.scriptBuffer == null)
                {
                    GameClient.scriptBuffer = new ScriptBuffer();
                    GameClient.scriptBuffer.reset();
                }
                byte byte1 = msg.reader().readByte();
                if(byte1 < 0)
                    return;
                // Chunk length is a signed byte, so at most 127 bytes arrive per message, and a
                // negative length aborts before anything is appended.
                byte abyte0[] = new byte[byte1];
                for(int i = 0; i < byte1; i++)
                    abyte0[i] = msg.reader().readByte();

                GameClient.scriptBuffer.append(abyte0);
                return;
            }
            if(byte0 == 3)
            {
                if(GameClient.scriptBuffer == null)
                    GameClient.scriptBuffer = new ScriptBuffer();
                // Sub-command 3 resets the buffer before handing it to showScript, even when
                // chunks were collected by sub-command 2.
                GameClient.scriptBuffer.reset();
                GameClient.showScript(GameClient.scriptBuffer);
                return;
            }
            if(byte0 == 1)
                GameClient.closePanel();
        }
        catch(Exception _ex) { }
    }

    public static void handleGridUpdate(Message msg)
    {
        try
        {
            // The first byte goes to the Grid constructor, and only the second byte selects the
            // action.
            byte byte0 = msg.reader().readByte();
            byte byte1 = msg.reader().readByte();
            if(byte1 == 2)
            {
                // Cell updates can arrive before any rows. In that case the grid is created with
                // null rows first.
                if(GameClient.grid == null)
                {
                    GameClient.grid = new Grid(byte0);
                    GameClient.grid.setRows((short[][])null);
                }
                byte byte2 = msg.reader().readByte();
                if(byte2 < 0)
                    return;
                // Cells arrive as (short, byte) pairs and are collected into two parallel arrays
                // of the same length before one setCells call.
                short aword0[] = new short[byte2];
                byte abyte0[] = new byte[byte2];
                for(int i = 0; i < byte2; i++)
                {
                    aword0[i] = msg.reader().readShort();
                    abyte0[i] = msg.reader().readByte();
                }

                GameClient.grid.setCells(aword0, abyte0);
                return;
            }
            if(byte1 == 3)
            {
                if(GameClient.grid == null)
                    GameClient.grid = new Grid(byte0);
                // Rows are variable-length: a row count, then for each row a length followed by
                // that many shorts. Any negative length abandons the whole message before setRows,
                // so a partial table is never applied.
                short word0 = msg.reader().readShort();
                if(word0 < 0)
                    return;
                short aword1[][] = new short[word0][];
                for(int j = 0; j < word0; j++)
                {
                    short word1 = msg.reader().readShort();
                    if(word1 < 0)
                        return;
                    aword1[j] = new short[word1];
                    for(int k = 0; k < word1; k++)
                        aword1[j][k] = msg.reader().readShort();

                }

                GameClient.grid.setRows(aword1);
                GameClient.showGrid(GameClient.grid);
                return;
            }
            if(byte1 == 1)
                GameClient.closePanel();
        }
        catch(Exception _ex) { }
    }

    public static void handleItemState2(Message msg)
    {
        try
        {
            short word0 = msg.reader().readShort();
            byte byte0 = msg.reader().readByte();
            Character character = Character.find(word0, byte0);
            // Stores the effect duration and state together with the local time of receipt in
            // effectStart.
            character.effectTime = msg.reader().readShort();
            character.effectState = msg.reader().readByte();
            character.effectStart = System.currentTimeMillis();
            (new StringBuffer("id ")).append(word0).append(" cat ").append(byte0).append(" time ").append(character.effectTime).append(" state").append(character.effectState).toString();
        }
        catch(Exception _ex) { }
    }

    public static void handleBinaryPacket(Message msg)
    {
        try
        {
            byte byte0 = msg.reader().readByte();
            // Copies every byte left after the type byte into a separate stream, so each loader
            // reads from a buffer that holds only its own payload.
            byte abyte0[] = new byte[msg.reader().available()];
            msg.reader().read(abyte0);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream Stream = new DataInputStream(bytearrayinputstream);
            if(byte0 == 4)
            {
                // Item data is reloaded and then rebuilt, in that order.
                ItemInfo.load(Stream, (byte)4);
                ItemInfo.rebuild();
                return;
            }
            if(byte0 == 1)
            {
                MonsterData.load(Stream);
                return;
            }
            if(byte0 == 98)
            {
                Config.load(Stream);
                // Each configuration block sets countdown to 30 and lowers Config.remaining by
                // one.
                countdown = 30;
                Config.remaining--;
                return;
            }
            if(byte0 == 97)
            {
                TradeHandler.load(Stream);
                return;
            }
            if(byte0 == 96)
            {
                byte byte1 = Stream.readByte();
                String s = Stream.readUTF();
                // The name is stored under the decimal string of the byte id, for example 5
                // becomes "5", and the ItemStat names are then reloaded.
                DataTable.names.put((new StringBuffer()).append("").append(byte1).toString(), s);
                ItemStat.reloadNames();
            }
        }
        catch(Exception _ex) { }
    }

    public static void handleStringUpdate(Message msgReq)
    {
        try
        {
            GameClient.statusText = msgReq.reader().readUTF();
            // The HUD is refreshed right after the text changes so the new status shows at once.
            Hud.getInstance().refresh();
            return;
        }
        catch(Exception _ex)
        {
            return;
        }
    }

    public static void handleListUpdate(Message msgReq)
    {
        try
        {
            byte byte0 = msgReq.reader().readByte();
            // The list id is read for every sub-command, before the branch.
            Player.listId = msgReq.reader().readShort();
            if(byte0 == 0)
            {
                if(Player.rankings != null)
                    Player.rankings.clear();
                ElementList allElements = new ElementList();
                byte byte1 = msgReq.reader().readByte();
                // Java evaluates constructor arguments from left to right, so each entry reads
                // short, UTF string, short, short in wire order.
                for(int i = 0; i < byte1; i++)
                    allElements.add(new RankEntry(msgReq.reader().readShort(), msgReq.reader().readUTF(), msgReq.reader().readShort(), msgReq.reader().readShort()));

                Player.rankings = allElements;
                return;
            }
            if(byte0 == 1)
            {
                // The id is read even when no rankings exist. A score short is read only for an
                // entry whose id matches, so it stays unread when nothing matches.
                short word1 = msgReq.reader().readShort();
                if(Player.rankings == null)
                    return;
                for(int k = 0; k < Player.rankings.size(); k++)
                {
                    RankEntry rankdata = (RankEntry)Player.rankings.get(k);
                    if(rankdata.id == word1)
                        rankdata.score = msgReq.reader().readShort();
                }

                return;
            }
            if(byte0 == 2)
            {
                Network.getInstance().reset();
                Network.getInstance().show(GameClient.screen);
                return;
            }
        }
        catch(Exception _ex) { }
    }

    public static void handleCounterUpdate(Message msg)
    {
        try
        {
            byte byte0 = msg.reader().readByte();
            // Sub-command 4 updates the balance and returns before the Counter is created.
            if(byte0 == 4)
            {
                GameScreen.instance.balance = msg.reader().readInt();
                return;
            }
            // The Counter is created lazily on the first sub-command other than 4.
            if(Counter.instance == null)
                Counter.instance = new Counter();
            if(byte0 == 5)
            {
                int i = msg.reader().readInt();
                Counter.instance.applyValue(i);
                return;
            }
            // Every code other than 4 and 5 is passed to applyAction unchanged.
            Counter.instance.applyAction(byte0);
        }
        catch(Exception _ex) { }
    }

    public static void handleSlotUpdate2(Message msg)
    {
        try
        {
            byte byte0 = msg.reader().readByte();
            if(byte0 == 0)
            {
                // Field order on the wire is slot, two shorts, type byte, name, then three shorts.
                // The constructor receives word3 before word2.
                byte byte1 = msg.reader().readByte();
                short word0 = msg.reader().readShort();
                short word1 = msg.reader().readShort();
                byte byte2 = msg.reader().readByte();
                String s = msg.reader().readUTF();
                short word2 = msg.reader().readShort();
                short word3 = msg.reader().readShort();
                short word4 = msg.reader().readShort();
                ItemStat equipment = new ItemStat(byte2, word0, word1, s, word3, word2, word4);
                // An out-of-range slot index drops the item after all its fields have been read.
                if(byte1 >= 0 && byte1 < Player.slots.length)
                    Player.slots[byte1] = equipment;
            }
            // Not an else branch: after sub-command 0 this test is still made, but it cannot
            // match.
            if(byte0 == 1)
            {
                byte byte3 = msg.reader().readByte();
                if(byte3 >= 0 && byte3 < Player.slots.length)
                    Player.slots[byte3] = null;
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void resetView()
    {
        // Switches the chat box to tab 1 and aims it at GameClient.chatTarget.
        GameClient.chatBox.selectTab(1);
        GameClient.chatBox.setTarget(GameClient.chatTarget);
    }

    public static void handleSettingsUpdate(Message msgReq)
    {
        try
        {
            byte byte0 = msgReq.reader().readByte();
            if(byte0 == 0)
            {
                // byte0 is reused as the value count. A byte is read only while the index fits the
                // optionValues table, so with a table of length 3 and a count of 5, only 3 bytes
                // are consumed.
                byte0 = msgReq.reader().readByte();
                for(int i = 0; i < byte0; i++)
                    if(i < Settings.optionValues.length)
                        Settings.optionValues[i][1] = msgReq.reader().readByte();

                return;
            }
            if(byte0 == 1)
            {
                byte0 = msgReq.reader().readByte();
                for(int j = 0; j < byte0; j++)
                {
                    short word0 = msgReq.reader().readShort();
                    byte byte1 = msgReq.reader().readByte();
                    // Status icons apply only to characters found in category 1. Missing
                    // characters are skipped, but their fields have already been read.
                    Character character = Character.find(word0, (byte)1);
                    if(character != null)
                        character.statusIcon = byte1;
                }

                return;
            }
            if(byte0 == 2)
            {
                byte0 = msgReq.reader().readByte();
                byte byte2 = msgReq.reader().readByte();
                String s = msgReq.reader().readUTF();
                // The phrase index is checked only after the colour byte and sender name have been
                // read, so an out-of-range index still consumes the whole message.
                if(byte0 < 0 || byte0 >= Strings.broadcastPhrases.length)
                    return;
                ChatMessage2 s2 = new ChatMessage2((new StringBuffer()).append(s).append(": ").append(Strings.broadcastPhrases[byte0]).toString(), byte2);
                // Inserting at position 0 puts the newest broadcast first in the chat log.
                Settings.chatLog.insert(s2, 0);
                return;
            }
            if(byte0 == 3)
            {
                // Four shorts give x, y, width and height, in that order.
                Settings.areaX = msgReq.reader().readShort();
                Settings.areaY = msgReq.reader().readShort();
                Settings.areaWidth = msgReq.reader().readShort();
                Settings.areaHeight = msgReq.reader().readShort();
                return;
            }
            if(byte0 == 4)
            {
                Settings.mode = msgReq.reader().readByte();
                return;
            }
        }
        catch(Exception _ex) { }
    }

    public static void handleQueuedMessage(Message msg)
    {
        try
        {
            // Messages are queued only while NetworkFlags.enabled is set; otherwise they are
            // dropped.
            if(NetworkFlags.enabled)
            {
                // When trimming is on and the queue holds more than 20 messages, the element at
                // index 1 is removed and index 0 is kept. A queue of 21 shrinks to 20 and then
                // grows back to 21 with the new message.
                if(GameClient.trimQueue && GameScreen.messageQueue.size() > 20)
                    GameScreen.messageQueue.remove(1);
                GameScreen.messageQueue.add(msg);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void resetState()
    {
        Player.stage = 6;
    }

    public static void handleItemLabel(Message msg)
    {
        try
        {
            short word0 = msg.reader().readShort();
            byte byte0 = msg.reader().readByte();
            byte byte1 = msg.reader().readByte();
            Character character = Character.find(word0, byte0);
            if(character == null)
                return;
            // Only indexes inside quickPhrases are used. The phrase is passed through
            // GameMidlet.localize before it is shown.
            if(byte1 < 0 || byte1 >= Strings.quickPhrases.length)
                return;
            String s = GameMidlet.localize(Strings.quickPhrases[byte1]);
            character.bubbleText = s;
            // The phrase always goes into the character's speech bubble, but only characters of
            // kind 0 also echo it into the chat box as "name: phrase".
            if(character.kind != 0)
                return;
            GameClient.chatBox.addMessage(Strings.systemTitle, "", (new StringBuffer()).append(character.name).append(": ").append(s).toString(), (byte)1, false);
        }
        catch(Exception _ex)
        {
            return;
        }
    }

    public static void handleNameUpdate(Message msg)
    {
        try
        {
            short word0 = msg.reader().readShort();
            String s = msg.reader().readUTF();
            // The name is cached under the decimal string of the id and then applied through
            // ItemInfo.applyName.
            ItemInfo.names.put((new StringBuffer()).append("").append(word0).toString(), s);
            ItemInfo.applyName(word0, s);
        }
        catch(Exception _ex) { }
    }

    public static void handleItemExtra(Message msg)
    {
        try
        {
            short word0 = msg.reader().readShort();
            // Marks are looked up only in character category 0. An unknown id returns before the
            // mark fields are read.
            Character character = Character.find(word0, (byte)0);
            if(character == null)
                return;
            character.markType = msg.reader().readByte();
            character.markX = msg.reader().readShort();
            character.markY = msg.reader().readShort();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void handleDamageText(Message msg)
    {
        try
        {
            short word0 = msg.reader().readShort();
            byte byte0 = msg.reader().readByte();
            Character character = Character.find(word0, byte0);
            if(character == null || character.isRemoved())
                return;
            // byte1 picks the display style: 1 shows a numeric popup above the head, and anything
            // else shows signed text at three quarters of the height.
            byte byte1 = msg.reader().readByte();
            // maxHp is always updated, but hp changes only when the delta j is non-zero.
            character.maxHp = msg.reader().readInt();
            int i = msg.reader().readInt();
            int j = msg.reader().readInt();
            if(j != 0)
            {
                // A positive delta gets an explicit "+" prefix, and a negative one keeps its "-"
                // from the number, so 15 shows "+15" and -7 shows "-7".
                String s = (new StringBuffer()).append("").append(j).toString();
                if(j > 0)
                    s = (new StringBuffer()).append("+").append(j).toString();
                character.hp = i;
                if(byte1 == 1)
                    GameScreen.showNumber(j, 0, character.x, character.y - character.height, (byte)20);
                else
                {
                    // Integer division applies before multiplication: height 50 gives 50 / 4 * 3 =
                    // 36, so the text starts 36 pixels above y.
                    int k = character.y - character.height / 4 * 3;
                    GameScreen.showText(s, character.x - 12, k - floatOffset, (byte)3);
                }
            }
            // A character in state 4 whose hp is now above zero is revived.
            if(character.state == 4 && character.hp > 0)
                character.revive();
            // Only the first party member with this character id is updated, and only when the
            // category is 0.
            for(int l = 0; l < Player.party.size(); l++)
            {
                PlayerEntry data = (PlayerEntry)Player.party.get(l);
                if(data.characterId == word0 && byte0 == 0)
                {
                    data.updateHp(i, character.maxHp, character.level);
                    break;
                }
            }

            // Mana fields are present only for categories other than 1, so the wire layout depends
            // on the category read earlier.
            if(byte0 != 1)
            {
                character.maxMp = msg.reader().readInt();
                int i1 = msg.reader().readInt();
                int j1 = msg.reader().readInt();
                if(j1 != 0)
                {
                    String s1 = (new StringBuffer()).append("").append(j1).toString();
                    if(j1 > 0)
                        s1 = (new StringBuffer()).append("+").append(j1).toString();
                    character.mp = i1;
                    int k1 = character.y - character.height / 4 * 3;
                    // Mana text is drawn 12 pixels right of x and health text 12 pixels left, so
                    // both can appear side by side.
                    GameScreen.showText(s1, character.x + 12, k1 - floatOffset, (byte)4);
                }
            }
            // The offset cycles 0, 10, 20 and then back to 0, because 30 exceeds 20 and resets.
            // This shifts consecutive popups upward by different amounts.
            floatOffset += 10;
            if(floatOffset > 20)
                floatOffset = 0;
            return;
        }
        catch(Exception _ex)
        {
            return;
        }
    }

}
