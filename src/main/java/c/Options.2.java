/*
 * Decodes server messages for the client. Each handler reads fields from a NetMessage's data
 * stream in a fixed wire order, usually starting with a sub-command byte, and then writes shared
 * static state in GameClient, Player, EntityCache, Cache2, DialogueScreen, ChatChannels and
 * related classes, or opens a screen. Every branch must read exactly the fields the server wrote,
 * in the same order. Every handle method catches Exception, so a short or malformed message stops
 * that handler partway and keeps any state it had already set. handleItemPanel opens the panel
 * that its sub-commands 3 and 9 later fill, and handleCharDamage is an instance method because it
 * cycles textOffset from one call to the next.
 */
package c;

import c.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Handlers that read incoming server messages.
 */
public final class Options extends BaseHandler
{

    public static boolean active;
    // vertical shift so that consecutive floating numbers do not overlap
    private int textOffset = 0;
    public static Entry[] entries;
    public static byte state;
    /**
     * Set to 30 by handleDataStream each time a config blob (sub-command 98) is loaded.
     */
    public static int counter;

    /**
     * Dispatches on the first byte. 2 builds and opens the menu panel, 3 and 9 fill one list of
     * the open panel, and 8 passes a byte block to GameClient.applyBlob. Any other value is
     * ignored without reading further.
     */
    public final void handleItemPanel(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByte = receivedPacket.stream().readByte();
            if (receivedPacketByte == 2)//open
            {
                int top;
                // The top edge is frameHeight minus half of (height + 130), clamped at 0. Example:
                // frameHeight 320 and height 200 give 320 - 165 = 155, while frameHeight 100 with
                // the same height gives -65, which is clamped to 0.
                if ((top = Screen.frameHeight - (ActorListener.height + 130) / 2) < 0)
                {
                    top = 0;
                }
                //[Menu window
                GameClient.chatPanel = new ChatPanel(top, (byte) 0);
                //[HUD Menu table
                final ItemList menu = new ItemList();
                // The trailing byte is a code for each entry, not its position. Entries are added
                // with codes 0, 1, 2, 5, 6, 3, so Close carries 3 even though it is listed last.
                menu.add(new MenuItem(Strings.labelCharacter, (ItemList) null, GameClient.chatPanel, (byte) 0));
                GameClient.chatPanel.add(menu);
                menu.add(new MenuItem(Strings.labelItems, (ItemList) null, GameClient.chatPanel, (byte) 1));
                menu.add(new MenuItem(Strings.labelSkills, (ItemList) null, GameClient.chatPanel, (byte) 2));
                menu.add(new MenuItem(Strings.labelQuests, (ItemList) null, GameClient.chatPanel, (byte) 5));
                menu.add(new MenuItem(Strings.labelSettings, (ItemList) null, GameClient.chatPanel, (byte) 6));
                menu.add(new MenuItem(Strings.labelClose, (ItemList) null, GameClient.chatPanel, (byte) 3));
                //] HUD Menu table
                (GameClient.bag = new Bag(Strings.labelInventory, Player.inventoryList, (byte) 5, top)).layout();
                // The bag is laid out on the line above before it is added as the menu's last
                // element.
                menu.add(GameClient.bag);
                // Scroll is set to 0 before the panel is opened on the screen and shown.
                GameClient.chatPanel.scroll = 0;
                GameClient.chatPanel.open(GameClient.screen);
                GameClient.chatPanel.show();
                return;
            }
            // Sub-command 3 is a list made only of craft items. It has a byte tab id, a short
            // count, and then count records.
            if (receivedPacketByte == 3)
            {
                // With no panel open, the handler returns before reading the tab and list, so the
                // rest of the message is left unread.
                if (GameClient.chatPanel == null)
                {
                    return;
                }
                final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
                // The count is a signed short. A negative value makes the loop run zero times, so
                // an empty list is passed to setItems.
                final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
                final ItemList list = new ItemList();
                for (int j = 0; j < receivedPacketByteReadShort; ++j)
                {
                    // Record layout: the fields consumed by readCraftItem, then an int serial, an
                    // int value passed to setValue, and a byte of flags.
                    final Item fromData = readCraftItem(receivedPacket);
                    fromData.serial = receivedPacket.stream().readInt();
                    fromData.setValue(receivedPacket.stream().readInt());
                    fromData.flags = receivedPacket.stream().readByte();
                    list.add(fromData);
                }
                GameClient.chatPanel.setItems(receivedPacketByteReadByte, list);
                return;
            }
            // Sub-command 8 reads one length byte. It then builds the block from a zero-filled
            // array of that length and reads no more of the stream. A negative length throws
            // NegativeArraySizeException, which the catch at the end prints.
            if (receivedPacketByte == 8)
            {
                final byte[] array = new byte[receivedPacket.stream().readByte()];
                for (int j = 0; j < array.length; ++j)
                {
                    array[j] = 0;
                }
                final ByteBlock byteBlock = new ByteBlock();
                // The block is loaded with mode byte 1 before it is passed to
                // GameClient.applyBlob.
                byteBlock.load(array, (byte) 1);
                GameClient.applyBlob(byteBlock);
                return;
            }
            // From here only sub-command 9 remains. It is a mixed list in which each record starts
            // with its own type byte.
            if (receivedPacketByte != 9)
            {
                return;
            }
            if (GameClient.chatPanel == null)
            {
                return;
            }
            // Tab id byte, then a short record count, the same header as sub-command 3.
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
            final ItemList list2 = new ItemList();
            for (int j = 0; j < receivedPacketByteReadShort; ++j)
            {
                final byte itemType = receivedPacket.stream().readByte();
                Object fromData;
                // Type 3 records are read as craft items. Every other type goes to readSlotItem,
                // which handles only types 4 and 7.
                if (itemType == 3)
                {
                    fromData = readCraftItem(receivedPacket);
                } else
                {
                    // readSlotItem returns null for types other than 4 and 7, or when its lookup
                    // fails. The serial write on the next line then throws NullPointerException,
                    // which is caught at 115, and setItems is not called for this message.
                    fromData = readSlotItem(receivedPacket, itemType);
                }
                ((ItemSlot) fromData).serial = receivedPacket.stream().readInt();
                final int value = receivedPacket.stream().readInt();
                ((ItemSlot) fromData).setValue(value);
                ((ItemSlot) fromData).flags = receivedPacket.stream().readByte();
                list2.add(fromData);
            }
            // The assembled list replaces the contents of the given tab through setItems.
            GameClient.chatPanel.setItems(receivedPacketByteReadByte, list2);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads three shorts in order: slot id, template id and amount. It then builds an ItemSlot
     * from a template chosen by the type byte. Type 4 uses GemSocket.find and type 7 uses
     * ItemSlot.templates. Any other type returns null, and so does any exception, such as a
     * missing template.
     */
    private static ItemSlot readSlotItem(final NetMessage receivedPacket, final byte receivedPacketByte)
    {
        try
        {
            // All three shorts are consumed before the type is checked, so the stream stays
            // aligned even when null is returned.
            final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
            final short receivedPacketByteReadShort2 = receivedPacket.stream().readShort();
            final short receivedPacketByteReadShort3 = receivedPacket.stream().readShort();
            ItemSlot slot = null;
            if (receivedPacketByte == 4)
            {
                // If find returns null, dereferencing value throws, and the catch below returns
                // null.
                final GemSocket value = GemSocket.find(receivedPacketByteReadShort2);
                (slot = new ItemSlot(receivedPacketByte, value.baseId, receivedPacketByteReadShort2)).slotId = receivedPacketByteReadShort;
                slot.amount = receivedPacketByteReadShort3;
                // imageId and baseImageId both start from the template's image.
                slot.imageId = value.imageId;
                slot.baseImageId = value.imageId;
                // A template that uses a socket first tries trySocket. A slot for which it returns
                // false is added to GemSocket.cache. Otherwise the template's attributes are
                // copied directly.
                if (value.usesSocket)
                {
                    if (!slot.trySocket(value.socketData))
                    {
                        GemSocket.cache.add(slot);
                    }
                } else
                {
                    slot.setAttributes(value.attributes);
                }
            } else if (receivedPacketByte == 7)
            {
                // Templates are keyed by the id's decimal string, so id 42 looks up "42". The cast
                // to SocketedItem throws ClassCastException for any other template class, and the
                // catch then returns null.
                final ItemSlot socketedItem = (SocketedItem) ItemSlot.templates.get(new StringBuffer().append("").append(receivedPacketByteReadShort2).toString());
                (slot = new ItemSlot(receivedPacketByte, socketedItem.baseId, receivedPacketByteReadShort2)).slotId = receivedPacketByteReadShort;
                slot.amount = receivedPacketByteReadShort3;
                slot.imageId = socketedItem.imageId;
                slot.baseImageId = socketedItem.imageId;
                slot.setAttributes(socketedItem.attributes);
            }
            return slot;
        } catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Dispatches on one sub-command byte. 20 and 21 build and update EntityCache.activeCache, and
     * 14, 15, 9 and 10 edit EntityCache.slots. 13, 17 and 19 drive DialogueScreen.instance, 8 and
     * 12 drive Cache2.instance, and 16 and 11 show a notice. Unknown values return without reading
     * more.
     */
    public final void handleChatEvent(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            if (receivedPacketByteReadByte == 20)
            {
                try
                {
                    // Sub-command 20 layout: a UTF name, a byte count n, n records of (short id,
                    // short extra, byte type, short base), then int, short, int, short id, short
                    // amount, byte type, short base, byte.
                    final String receivedPacketByteReadUTF = receivedPacket.stream().readUTF();
                    final byte receivedPacketByteReadByte2;
                    // The array has one more element than the count. The last element holds the
                    // trailing slot built after the loop. Example: a count of 3 gives length 4,
                    // with indexes 0 to 2 filled in the loop and index 3 filled at 199.
                    final ItemSlot[] slots = new ItemSlot[(receivedPacketByteReadByte2 = receivedPacket.stream().readByte()) + 1];
                    int n;
                    for (n = 0; n < receivedPacketByteReadByte2; ++n)
                    {
                        final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
                        final short receivedPacketByteReadShort2 = receivedPacket.stream().readShort();
                        final byte receivedPacketByteReadByte3 = receivedPacket.stream().readByte();
                        final short receivedPacketByteReadShort3 = receivedPacket.stream().readShort();
                        // The constructor takes (type, base, id), which is a different order from
                        // how these fields were read. The second short goes to extraValue rather
                        // than to the constructor.
                        final ItemSlot slot = new ItemSlot(receivedPacketByteReadByte3, receivedPacketByteReadShort3, receivedPacketByteReadShort);
                        slot.extraValue = receivedPacketByteReadShort2;
                        slots[n] = slot;
                        ItemSlot fromList;
                        // When the player's inventory holds a slot of the same type and id, its
                        // amount is copied. Otherwise the amount keeps whatever the constructor
                        // set.
                        if ((fromList = ItemSlot.findSlot(receivedPacketByteReadByte3, receivedPacketByteReadShort, Player.inventoryList)) != null)
                        {
                            slot.amount = fromList.amount;
                        }
                    }
                    // n is reused here to hold the int passed as the second argument to configure.
                    n = receivedPacket.stream().readInt();
                    final short receivedPacketByteReadShort4 = receivedPacket.stream().readShort();
                    final int receivedPacketByteReadInt = receivedPacket.stream().readInt();
                    final short receivedPacketByteReadShort5 = receivedPacket.stream().readShort();
                    final short receivedPacketByteReadShort6 = receivedPacket.stream().readShort();
                    final byte receivedPacketByteReadByte4 = receivedPacket.stream().readByte();
                    final short receivedPacketByteReadShort7 = receivedPacket.stream().readShort();
                    final byte receivedPacketByteReadByte5 = receivedPacket.stream().readByte();
                    final ItemSlot slot2;
                    (slot2 = new ItemSlot(receivedPacketByteReadByte4, receivedPacketByteReadShort7, receivedPacketByteReadShort5)).amount = receivedPacketByteReadShort6;
                    // The trailing slot uses the fields read just above, with its amount taken
                    // from its own short rather than from the inventory.
                    slots[slots.length - 1] = slot2;
                    // A new EntityCache replaces any previous activeCache. The static configure
                    // call then runs, and slots and name are set on the new instance before it
                    // opens on the screen.
                    EntityCache.activeCache = new EntityCache((byte) 20, receivedPacketByteReadByte2);
                    EntityCache.configure(receivedPacketByteReadByte5, n, receivedPacketByteReadShort4, receivedPacketByteReadInt);
                    EntityCache.activeCache.setSlots(slots);
                    EntityCache.activeCache.name = receivedPacketByteReadUTF;
                    EntityCache.activeCache.open(GameClient.screen);
                    return;
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    return;
                }
            }
            // Sub-command 21: a result byte and a UTF subtitle. A result of 1 sets status 1 and
            // any other value sets 2. It needs an activeCache from an earlier sub-command 20.
            // Otherwise the NullPointerException is printed by the outer catch after both fields
            // have been read.
            if (receivedPacketByteReadByte == 21)
            {
                final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
                final String receivedPacketByteReadUTF2 = receivedPacket.stream().readUTF();
                EntityCache.activeCache.subtitle = receivedPacketByteReadUTF2;
                if (receivedPacketByteReadByte2 == 1)
                {
                    EntityCache.activeCache.status = 1;
                } else {
                    EntityCache.activeCache.status = 2;
                }
                return;
            }
            // Sub-command 13 replaces DialogueScreen.instance with a new screen, which
            // sub-commands 17 and 19 then update.
            if (receivedPacketByteReadByte == 13)
            {
                (DialogueScreen.instance = new DialogueScreen((byte) 8, -1)).open(GameClient.screen);
                return;
            }
            if (receivedPacketByteReadByte == 14)
            {
                // Sub-command 14 layout: byte slot index, short item id, byte type, short value.
                // The index selects the EntityCache.slots cell. An index outside the array throws,
                // and the outer catch prints it.
                final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
                final short receivedPacketByteReadShort8 = receivedPacket.stream().readShort();
                final byte receivedPacketByteReadByte6 = receivedPacket.stream().readByte();
                final short receivedPacketByteReadShort9 = receivedPacket.stream().readShort();
                final ItemSlot slot3;
                // The item is looked up in the player's inventory. When no match is found, the
                // message is consumed and nothing changes.
                if ((slot3 = ItemSlot.findSlot(receivedPacketByteReadByte6, receivedPacketByteReadShort8, Player.inventoryList)) != null)
                {
                    byte grade;
                    // Only type 3 keeps the item's own grade. Every other type is given grade 5.
                    if (receivedPacketByteReadByte6 != 3)
                    {
                        grade = 5;
                    } else {
                        grade = slot3.grade;
                    }
                    EntityCache.slots[receivedPacketByteReadByte2] = new ItemSlot(receivedPacketByteReadByte6, slot3.category, slot3.baseId, receivedPacketByteReadShort9, grade, slot3.info);
                    return;
                }
                return;
            }
            else
            {
                if (receivedPacketByteReadByte == 15)
                {
                    // Sub-command 15 empties every cell of EntityCache.slots, the same as
                    // sub-command 10.
                    for (int b = 0; b < EntityCache.slots.length; ++b)
                    {
                        EntityCache.slots[b] = null;
                    }
                    return;
                }
                if (receivedPacketByteReadByte == 16)
                {
                    // Sub-commands 16 and 11 both show one UTF string as a notice.
                    GameClient.showNotice(receivedPacket.stream().readUTF());
                    return;
                }
                if (receivedPacketByteReadByte == 17)
                {
                    // Sub-command 17 works like sub-command 21 but targets
                    // DialogueScreen.instance, and a result other than 1 sets status 3 instead of
                    // 2.
                    final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
                    final String receivedPacketByteReadUTF3 = receivedPacket.stream().readUTF();
                    DialogueScreen.instance.subtitle = receivedPacketByteReadUTF3;
                    if (receivedPacketByteReadByte2 == 1)
                    {
                        DialogueScreen.instance.status = 1;
                    } else {
                        DialogueScreen.instance.status = 3;
                    }
                    return;
                }
                if (receivedPacketByteReadByte == 19)
                {
                    // Sub-command 19 sets the dialogue stage from one byte. It needs a screen
                    // created by an earlier sub-command 13.
                    DialogueScreen.instance.stage = receivedPacket.stream().readByte();
                    return;
                }
                // Sub-command 8 replaces Cache2.instance with a newly loaded one and opens it.
                // Sub-command 12 updates that instance later.
                if (receivedPacketByteReadByte == 8)
                {
                    (Cache2.instance = new Cache2()).load();
                    Cache2.instance.open(GameClient.screen);
                    return;
                }
                if (receivedPacketByteReadByte == 9)
                {
                    // Sub-command 9 has the same layout as sub-command 14. The difference is that
                    // type 104 is resolved through MapItem.find with grade 0 instead of through
                    // the inventory.
                    final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
                    final short receivedPacketByteReadShort8 = receivedPacket.stream().readShort();
                    final byte receivedPacketByteReadByte7 = receivedPacket.stream().readByte();
                    final short receivedPacketByteReadShort10 = receivedPacket.stream().readShort();
                    ItemSlot fromList;
                    if (receivedPacketByteReadByte7 == (byte) 104)
                    {
                        // If MapItem.find returns null, the constructor arguments throw, and the
                        // outer catch prints the exception.
                        fromList = MapItem.find(receivedPacketByteReadShort8);
                        EntityCache.slots[receivedPacketByteReadByte2] = new ItemSlot(receivedPacketByteReadByte7, fromList.category, fromList.baseId, receivedPacketByteReadShort10, (byte) 0, fromList.info);
                        return;
                    }

                    // For every other type this path is identical to sub-command 14: an inventory
                    // lookup, then grade 5 unless the type is 3.
                    if ((fromList = ItemSlot.findSlot(receivedPacketByteReadByte7, receivedPacketByteReadShort8, Player.inventoryList)) != null)
                    {
                        byte grade;
                        if (receivedPacketByteReadByte7 != 3)
                        {
                            grade = 5;
                        } else {
                            grade = fromList.grade;
                        }
                        EntityCache.slots[receivedPacketByteReadByte2] = new ItemSlot(receivedPacketByteReadByte7, fromList.category, fromList.baseId, receivedPacketByteReadShort10, grade, fromList.info);
                        return;
                    }

                    return;
                }
                if (receivedPacketByteReadByte == 10)//Remove all items
                {
                    for (int b = 0; b < EntityCache.slots.length; ++b)
                    {
                        EntityCache.slots[b] = null;
                    }
                    return;
                }
                if (receivedPacketByteReadByte == 11)
                {
                    GameClient.showNotice(receivedPacket.stream().readUTF());
                    return;
                }
                // Only sub-command 12 remains. It works like sub-command 17 but targets
                // Cache2.instance.
                if (receivedPacketByteReadByte != 12)
                {
                    return;
                }
                final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
                final String receivedPacketByteReadUTF = receivedPacket.stream().readUTF();
                Cache2.instance.subtitle = receivedPacketByteReadUTF;
                if (receivedPacketByteReadByte2 == 1)
                {
                    Cache2.instance.status = 1;
                } else {
                    Cache2.instance.status = 3;
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sub-command 2 loads a byte array into GameClient.inventory. Sub-command 3 initialises the
     * inventory and shows it. Sub-command 1 resets the session. Exceptions are swallowed without
     * output.
     */
    public static void handleCmdEvent(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            new StringBuffer(" cmdEvent action = ").append(receivedPacketByteReadByte).toString();
            if (receivedPacketByteReadByte == 2)
            {
                // An inventory is created and initialised only when none exists, so an existing
                // one is loaded without init being called again.
                if (GameClient.inventory == null)
                {
                    (GameClient.inventory = new Inventory()).init();
                }
                // One length byte, then that many raw bytes. A negative length throws, and the
                // empty catch below swallows it.
                final byte[] array = new byte[receivedPacket.stream().readByte()];
                for (int i = 0; i < array.length; ++i)
                {
                    array[i] = receivedPacket.stream().readByte();
                }
                GameClient.inventory.load(array);
                return;
            }
            if (receivedPacketByteReadByte == 3)
            {
                // Unlike sub-command 2, init runs on every sub-command 3, whether the inventory is
                // new or existing.
                if (GameClient.inventory == null)
                {
                    GameClient.inventory = new Inventory();
                }
                GameClient.inventory.init();
                GameClient.showInventory(GameClient.inventory);
                return;
            }
            if (receivedPacketByteReadByte != 1)
            {
                return;
            }
            GameClient.resetSession();
        } catch (Exception ex)
        {
        }
    }

    /**
     * The first byte is a grid argument and the second is the sub-command. 2 applies a list of
     * cell updates, 3 replaces every cell and shows the grid, and 1 resets the session. The grid
     * argument reaches the Grid constructor only when GameClient.grid is null, so an existing grid
     * ignores it.
     */
    public static void handleGridEvent(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            if (receivedPacketByteReadByte == 2)
            {
                if (GameClient.grid == null)
                {
                    (GameClient.grid = new Grid(receivedPacketByteReadByte2)).setCells((short[][]) null);
                }
                // A byte count, then count pairs of (short, byte) split into two parallel arrays
                // of the same length.
                final byte cellCount = receivedPacket.stream().readByte();
                final short[] array = new short[cellCount];
                final byte[] array2 = new byte[cellCount];
                for (int i = 0; i < cellCount; ++i)
                {
                    array[i] = receivedPacket.stream().readShort();
                    array2[i] = receivedPacket.stream().readByte();
                }
                GameClient.grid.updateCells(array, array2);
                return;
            }
            if (receivedPacketByteReadByte == 3)
            {
                if (GameClient.grid == null)
                {
                    GameClient.grid = new Grid(receivedPacketByteReadByte2);
                }
                final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
                // A jagged array: a short row count, then each row as a short length followed by
                // that many shorts. Example: 2, 3, a, b, c, 1, d gives {{a, b, c}, {d}}.
                final short[][] array = new short[receivedPacketByteReadShort][];
                for (int j = 0; j < receivedPacketByteReadShort; ++j)
                {
                    final short receivedPacketByteReadShort2 = receivedPacket.stream().readShort();
                    array[j] = new short[receivedPacketByteReadShort2];
                    for (int k = 0; k < receivedPacketByteReadShort2; ++k)
                    {
                        array[j][k] = receivedPacket.stream().readShort();
                    }
                }
                GameClient.grid.setCells(array);
                GameClient.showGrid(GameClient.grid);
                return;
            }
            if (receivedPacketByteReadByte != 1)
            {
                return;
            }
            GameClient.resetSession();
        } catch (Exception ex)
        {
        }
    }

    /**
     * Layout: short id, byte category, short cooldown, byte state. If Character.find returns null,
     * the NullPointerException is swallowed after the id and category have been read. The arrival
     * time in milliseconds is stored in lastUpdate.
     */
    public static void handleCharCooldown(final NetMessage receivedPacket)
    {
        try
        {
            final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            final Character fromList;
            (fromList = Character.find((int) receivedPacketByteReadShort, receivedPacketByteReadByte)).cooldown = receivedPacket.stream().readShort();
            fromList.cooldownState = receivedPacket.stream().readByte();
            fromList.lastUpdate = System.currentTimeMillis();
            new StringBuffer("id ").append(receivedPacketByteReadShort).append(" cat ").append(receivedPacketByteReadByte).append(" time ").append(fromList.cooldown).append(" state").append(fromList.cooldownState).toString();
        } catch (Exception ex)
        {
        }
    }

    /**
     * After the type byte, every remaining byte reported by available() is copied into a new array
     * and wrapped in its own DataInputStream. Each loader therefore reads from a stream separate
     * from the message. Type 4 is gem sockets, 1 is monsters, 98 is config, 97 is data and 96 is
     * one message entry.
     */
    public static void handleDataStream(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            final byte[] array = new byte[receivedPacket.stream().available()];
            receivedPacket.stream().read(array);
            final ByteArrayInputStream in = new ByteArrayInputStream(array);
            final DataInputStream in2 = new DataInputStream(in);
            if (receivedPacketByteReadByte == 4)
            {
                // Gem socket data is read with mode 4, and then GemSocket.reload runs on the
                // result.
                GemSocket.read(in2, (byte) 4);
                GemSocket.reload();
                return;
            }
            if (receivedPacketByteReadByte == 1)
            {
                MonsterLoader.load(in2);
                return;
            }
            if (receivedPacketByteReadByte == 98)
            {
                Config.load(in2);
                // Each config load sets counter to 30 and decrements Config.reloadCount by one.
                Options.counter = 30;
                Config.reloadCount--;
                return;
            }
            if (receivedPacketByteReadByte == 97)
            {
                DataLoader.load(in2);
                return;
            }
            if (receivedPacketByteReadByte != 96)
            {
                return;
            }
            // Type 96 stores a UTF text under the decimal string of a byte key (key 5 becomes "5")
            // and then calls Item.flush.
            final byte receivedPacketByteReadByte2 = in2.readByte();
            final String receivedPacketByteReadUTF = in2.readUTF();
            ItemSlot.messages.put(new StringBuffer().append("").append(receivedPacketByteReadByte2).toString(), receivedPacketByteReadUTF);
            Item.flush();
        } catch (Exception ex)
        {
        }
    }

    /**
     * Stores the UTF string in GameClient.pendingText and then stops every sound through
     * SoundManager.
     */
    public static void handleServerName(final NetMessage receivedPacket)
    {
        try
        {
            GameClient.pendingText = receivedPacket.stream().readUTF();
            SoundManager.get().stopAll();
        } catch (Exception ex)
        {
        }
    }

    /**
     * The sub-command byte and then a short for Player.extraRate are read for every message,
     * before dispatch. 0 replaces the rank list, 1 updates ranks by id, and 2 clears and opens the
     * popup manager.
     */
    public static void handleRankUpdate(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            Player.extraRate = receivedPacket.stream().readShort();
            if (receivedPacketByteReadByte == 0)
            {
                // The old list is cleared before it is replaced. If no list exists yet, clear
                // throws and the empty catch swallows it, so no list is built.
                Player.maxLevelAttributeList.clear();
                final ItemList list = new ItemList();
                final byte count = receivedPacket.stream().readByte();
                for (int i = 0; i < count; ++i)
                {
                    // Java evaluates arguments left to right, so the constructor receives short,
                    // UTF, short, short in wire order.
                    list.add(new RankEntry(receivedPacket.stream().readShort(), receivedPacket.stream().readUTF(), receivedPacket.stream().readShort(), receivedPacket.stream().readShort()));
                }
                Player.maxLevelAttributeList = list;
                return;
            }
            if (receivedPacketByteReadByte == 1)
            {
                // One short id is followed by one rank short for each matching entry. The read
                // sits inside the loop, so with no match nothing more is read, and with two
                // matches two shorts are read.
                final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
                if (Player.maxLevelAttributeList != null)
                {
                    for (int i = 0; i < Player.maxLevelAttributeList.size(); ++i)
                    {
                        final RankEntry rankEntry;
                        if ((rankEntry = ((RankEntry) Player.maxLevelAttributeList.get(i))).id == receivedPacketByteReadShort)
                        {
                            rankEntry.rank = receivedPacket.stream().readShort();
                        }
                    }
                    return;
                }
                return;
            }
            if (receivedPacketByteReadByte != 2)
            {
                return;
            }
            PopupManager.get().clear();
            PopupManager.get().open(GameClient.screen);
        } catch (Exception ex)
        {
        }
    }

    /**
     * Byte 4 sets the main player's serverTick from an int. Byte 5 adds a following int to
     * Counters. Any other byte is itself added. Example: 7 adds 7, and 5 followed by 300 adds 300.
     * Counters.instance is created on first need, but not for byte 4.
     */
    public static void handleCounterUpdate(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte;
            if ((receivedPacketByteReadByte = receivedPacket.stream().readByte()) == 4)
            {
                GameScreen.mainPlayer.serverTick = receivedPacket.stream().readInt();
            } else {
                if (Counters.instance == null)
                {
                    Counters.instance = new Counters();
                }
                if (receivedPacketByteReadByte == 5)
                {
                    final int receivedPacketByteReadInt = receivedPacket.stream().readInt();
                    Counters.instance.add(receivedPacketByteReadInt);
                } else {
                    Counters.instance.add(receivedPacketByteReadByte);
                }
            }
        } catch (Exception ex)
        {
        }
    }

    /**
     * Sub-command 0 fills Player.hudLayers at a byte index, and 1 clears the cell at a byte index.
     * Only one branch can match because the sub-command is read once. An index outside the array
     * is printed by the catch.
     */
    public static void handleBagEntry(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte;
            if ((receivedPacketByteReadByte = receivedPacket.stream().readByte()) == 0)
            {
                final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
                final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
                final short receivedPacketByteReadShort2 = receivedPacket.stream().readShort();
                final byte receivedPacketByteReadByte3 = receivedPacket.stream().readByte();
                final String receivedPacketByteReadUTF = receivedPacket.stream().readUTF();
                final short receivedPacketByteReadShort3 = receivedPacket.stream().readShort();
                final short receivedPacketByteReadShort4 = receivedPacket.stream().readShort();
                final short receivedPacketByteReadShort5 = receivedPacket.stream().readShort();
                // The Item constructor takes the byte before the first two shorts and passes the
                // fourth short before the third, so the arguments are not in wire order.
                Player.hudLayers[receivedPacketByteReadByte2] = new Item(receivedPacketByteReadByte3, receivedPacketByteReadShort, receivedPacketByteReadShort2, receivedPacketByteReadUTF, receivedPacketByteReadShort4, receivedPacketByteReadShort3, receivedPacketByteReadShort5);
            }
            if (receivedPacketByteReadByte == 1)
            {
                Player.hudLayers[receivedPacket.stream().readByte()] = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * select(1) is called first, so the stored chatTarget is the last selection applied.
     */
    public static void selectChatTarget()
    {
        GameClient.chatSystem.select(1);
        GameClient.chatSystem.select(GameClient.chatTarget);
    }

    /**
     * Five sub-commands update ChatChannels. 0 sets column 1 of each channel row, 1 sets character
     * stances, 2 logs a channel line, 3 sets the view rectangle and 4 sets visibility.
     */
    public static void handleChannelUpdate(final NetMessage receivedPacket)
    {
        try
        {
            final byte receivedPacketByteReadByte;
            if ((receivedPacketByteReadByte = receivedPacket.stream().readByte()) == 0)
            {
                final byte count = receivedPacket.stream().readByte();
                for (int i = 0; i < count; ++i)
                {
                    // Bytes are read only for indexes inside channels.length. When the count is
                    // larger, the remaining bytes are not read from the stream.
                    if (i < ChatChannels.channels.length)
                    {
                        ChatChannels.channels[i][1] = (short) receivedPacket.stream().readByte();
                    }
                }
                return;
            }
            if (receivedPacketByteReadByte == 1)
            {
                final byte count = receivedPacket.stream().readByte();
                for (int i = 0; i < count; ++i)
                {
                    // Each pair is a short id and a byte stance, looked up in category 1. Unknown
                    // ids still consume their three bytes.
                    final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
                    final byte receivedPacketByteReadByte2 = receivedPacket.stream().readByte();
                    final Character fromList;
                    if ((fromList = Character.find((int) receivedPacketByteReadShort, (byte) 1)) != null)
                    {
                        fromList.stance = receivedPacketByteReadByte2;
                    }
                }
                return;
            }
            if (receivedPacketByteReadByte == 2)
            {
                final byte receivedPacketByteReadByte3 = receivedPacket.stream().readByte();
                final byte receivedPacketByteReadByte4 = receivedPacket.stream().readByte();
                final String receivedPacketByteReadUTF = receivedPacket.stream().readUTF();
                // The line reads "<name>: <channel name>", using the channel byte as an index into
                // Strings.channelNames. It is inserted at position 0, so the newest line comes
                // first.
                final OutgoingPacket outgoingPacket = new OutgoingPacket(new StringBuffer().append(receivedPacketByteReadUTF).append(": ").append(Strings.channelNames[receivedPacketByteReadByte3]).toString(), receivedPacketByteReadByte4);
                ChatChannels.messageLog.insert(outgoingPacket, 0);
                return;
            }
            if (receivedPacketByteReadByte == 3)
            {
                // Four shorts in the order x, y, width, height.
                ChatChannels.viewX = receivedPacket.stream().readShort();
                ChatChannels.viewY = receivedPacket.stream().readShort();
                ChatChannels.viewW = receivedPacket.stream().readShort();
                ChatChannels.viewH = receivedPacket.stream().readShort();
                return;
            }
            if (receivedPacketByteReadByte != 4)
            {
                return;
            }
            ChatChannels.visibility = receivedPacket.stream().readByte();
        } catch (Exception ex)
        {
        }
    }

    /**
     * Queues the whole message, unread, on GameScreen.packetQueue, but only while ViewState.active
     * is true. When flagActive is set and the queue holds more than 20 entries, drop(1) runs
     * before the push. Without flagActive the queue has no cap here.
     */
    public static void handleViewUpdate(final NetMessage receivedPacket)
    {
        try
        {
            if (ViewState.active)
            {
                if (GameClient.flagActive && GameScreen.packetQueue.size() > 20)
                {
                    GameScreen.packetQueue.drop(1);
                }
                GameScreen.packetQueue.push(receivedPacket);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void setMode()
    {
        Player.autoState = 6;
    }

    /**
     * Layout: short id, byte category, byte emote index. Nothing happens when the character is
     * missing or the index is outside Strings.emotes.
     */
    public static void handleEmote(final NetMessage receivedPacket)
    {
        try
        {
            final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            final byte emoteIndex = receivedPacket.stream().readByte();
            final Character fromList;
            if ((fromList = Character.find((int) receivedPacketByteReadShort, receivedPacketByteReadByte)) == null || emoteIndex < 0 || emoteIndex >= Strings.emotes.length)
            {
                return;
            }
            final String emote = GameMidlet.localize(Strings.emotes[emoteIndex]);
            // lastChat is set even for a hidden character. Only a character whose hidden value is
            // 0 also produces the "<name>: <emote>" chat line.
            fromList.lastChat = emote;
            if (fromList.hidden != 0)
            {
                return;
            }
            GameClient.chatSystem.addMessage(Strings.chatTitle, "", new StringBuffer().append(fromList.name).append(": ").append(emote).toString(), (byte) 1, false);
        } catch (Exception ex)
        {
        }
    }

    /**
     * Stores a UTF name under the decimal string of a short id (id 12 becomes "12") and then
     * passes both values to GemSocket.apply.
     */
    public static void handleNameUpdate(final NetMessage receivedPacket)
    {
        try
        {
            final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
            final String receivedPacketByteReadUTF = receivedPacket.stream().readUTF();
            GemSocket.names.put(new StringBuffer().append("").append(receivedPacketByteReadShort).toString(), receivedPacketByteReadUTF);
            GemSocket.apply(receivedPacketByteReadShort, receivedPacketByteReadUTF);
        } catch (Exception ex)
        {
        }
    }

    /**
     * Looks up a category 0 character by short id, then reads a rank byte, a gain short and a
     * limit short. A missing character returns before those three fields are read.
     */
    public static void handleCharSkill(final NetMessage receivedPacket)
    {
        try
        {
            final Character fromList;
            if ((fromList = Character.find((int) receivedPacket.stream().readShort(), (byte) 0)) == null)
            {
                return;
            }
            fromList.rank = receivedPacket.stream().readByte();
            fromList.gain = receivedPacket.stream().readShort();
            fromList.limit = receivedPacket.stream().readShort();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Layout: short id, byte category, then, only for a living character that is found, byte mode,
     * int hp, int damage, int hpChange. Unless the category is 1, three more ints follow for sp.
     * Floating text is raised by textOffset, which cycles 0, 10, 20, 0 across calls.
     */
    public final void handleCharDamage(final NetMessage receivedPacket)
    {
        try
        {
            final short receivedPacketByteReadShort = receivedPacket.stream().readShort();
            final byte receivedPacketByteReadByte = receivedPacket.stream().readByte();
            final Character fromList2;
            if ((fromList2 = Character.find((int) receivedPacketByteReadShort, receivedPacketByteReadByte)) != null && !fromList2.isDead())
            {
                final byte displayMode = receivedPacket.stream().readByte();
                fromList2.hp = receivedPacket.stream().readInt();
                final int receivedPacketByteReadInt = receivedPacket.stream().readInt();
                final int hpChange;
                // A change of 0 shows nothing and leaves damageTaken unchanged.
                if ((hpChange = receivedPacket.stream().readInt()) != 0)
                {
                    // Positive values get a leading "+" and negative ones already carry "-".
                    // Example: 15 becomes "+15" and -15 becomes "-15".
                    String s = new StringBuffer().append("").append(hpChange).toString();
                    if (hpChange > 0)
                    {
                        s = new StringBuffer().append("+").append(hpChange).toString();
                    }
                    fromList2.damageTaken = receivedPacketByteReadInt;
                    // Mode 1 floats a number at the top of the character (y - height). Other modes
                    // float text 12 px left at three quarters of the height, using integer
                    // division. Example: height 50 gives 50 / 4 * 3 = 36.
                    if (displayMode == 1)
                    {
                        GameScreen.floatNumber(hpChange, 0, fromList2.x, fromList2.y - fromList2.height, (byte) 20);
                    } else {
                        GameScreen.floatText(s, fromList2.x - 12, fromList2.y - fromList2.height / 4 * 3 - this.textOffset, (byte) 3);
                    }
                }
                // damageTaken may still hold the value from an earlier message when this message's
                // hpChange was 0.
                if (fromList2.type == 4 && fromList2.damageTaken > 0)
                {
                    fromList2.onHit();
                }
                // Only category 0 characters update a list entry, and only the first entry with a
                // matching ownerId.
                for (int i = 0; i < Player.listEntries.size(); ++i)
                {
                    final ListEntry listEntry;
                    if ((listEntry = ((ListEntry) Player.listEntries.get(i))).ownerId == receivedPacketByteReadShort && receivedPacketByteReadByte == 0)
                    {
                        listEntry.update(receivedPacketByteReadInt, fromList2.hp, fromList2.maxValue);
                        break;
                    }
                }
                // The first sp int goes to spDelta. The second goes to mpDelta, but only when the
                // third, the change shown, is non-zero. That text is drawn 12 px right of x at the
                // same height as the hp text.
                if (receivedPacketByteReadByte != 1)
                {
                    fromList2.spDelta = receivedPacket.stream().readInt();
                    final int spDelta = receivedPacket.stream().readInt();
                    final int spChange;
                    if ((spChange = receivedPacket.stream().readInt()) != 0)
                    {
                        String s2 = new StringBuffer().append("").append(spChange).toString();
                        if (spChange > 0)
                        {
                            s2 = new StringBuffer().append("+").append(spChange).toString();
                        }
                        fromList2.mpDelta = spDelta;
                        GameScreen.floatText(s2, fromList2.x + 12, fromList2.y - fromList2.height / 4 * 3 - this.textOffset, (byte) 4);
                    }
                }
                // The offset advances only for a living character that was found. Example: 20
                // becomes 30, which is above 20, so it wraps to 0.
                this.textOffset += 10;
                if (this.textOffset > 20)
                {
                    this.textOffset = 0;
                }
            }
        } catch (Exception ex)
        {
        }
    }
}
