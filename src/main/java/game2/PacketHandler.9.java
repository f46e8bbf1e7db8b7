/*
 * Decodes server packets for a game client and applies them to shared static client state: the
 * upgrade screen's lists and money, inventory slots, reward dialogs, a two-sided offer screen,
 * notices, counters, actor parts, the server list and saved login records. Each handler reads
 * fields from packet.reader() in a fixed order, usually branching on a leading sub-code byte, so
 * the reads must match the sender's layout exactly, or every later field shifts. Almost every
 * handler catches all exceptions, so a malformed packet stops partway and leaves whatever state
 * was already written. Several sub-codes use a static screen instance that an earlier sub-code is
 * expected to have created.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Instances are handed to Button as the listener for the cancel button in handleUpgradeSkin and
 * the accept button in handleTeamInfo.
 */
public final class PacketHandler extends BasePacketHandler {
    private short[][] classSlotsA = {
        new short[]{33, 35, 37},
        new short[]{15, 29, 122},
        new short[]{44, 48, 50},
        new short[]{51, 53, 55},
        new short[]{58, 66, 68}};
    public Packet packet = null;
    public short pendingId = 0;
    public static byte statusCode;
    private int selection = 0;
    /**
     * Holds the id received with the most recent upgrade confirmation request (sub-code 4 of
     * handleUpgradeSkin).
     */
    private static short upgradeRequestId;
    /**
     * Overwritten for each follower read in handlePlayerList, so it ends up holding the objectId
     * of the last one in the packet; a packet with zero followers leaves it unchanged.
     */
    public static int lastBoatId;
    private static short savedIndex;
    private static short savedCount;

	/**
	 * Branches on the first byte: 0 builds the skin and stone lists and opens a new UpgradeState,
	 * 5 reads the same layout but only replaces the static lists, 1 updates one inventory slot and
	 * the money, 4 asks for confirmation, 3 records a result, and 6 sets the luck value. Sub-codes
	 * 1, 3, 4 and 6 dereference UpgradeState.instance, so they depend on an earlier sub-code 0;
	 * without it the NullPointerException is caught and printed.
	 */
	public final void handleUpgradeSkin(final Packet packet) {
        try {
            final int type = packet.reader().readByte();
            if (type == 0) {
				// This byte is read and discarded only to keep the following reads aligned.
				packet.reader().readByte();
                // The count is a signed byte, so a value above 127 arrives negative and the loop
                // runs zero times.
                final int b3 = packet.reader().readByte();
                final ObjectList skins = new ObjectList();
                for (int k = 0; k < b3; ++k) {
					final short id = packet.reader().readShort();
                    final String name = packet.reader().readUTF();
                    final String desc = packet.reader().readUTF();
                    final short cost = packet.reader().readShort();
                    final byte icon = packet.reader().readByte();
                    Item skin;
                    // The item starts with a null attribute array; applyAttributes is then called
                    // with the item's own attributes field.
                    skin = new EquipItem(id, cost, name, desc, (short[]) null);
                    skin.showDetails = false;
                    skin.iconId = icon;
                    final Item skin2 = skin;
                    skin.applyAttributes(skin2.attributes);
                    // The label and slot type come from comparing the model with
                    // AutoPlayer.specialModelId: a match gives slot type 4, anything else gives 1.
                    if (skin2.modelId == AutoPlayer.specialModelId) {
                        skin2.setLabel(Strings.skinSpecialLabel, (byte) 4);
                        skin2.slotType = 4;
                    }
                    else {
                        skin2.setLabel(Strings.skinNormalLabel, (byte) 1);
                        skin2.slotType = 1;
                    }
                    skins.add(skin2);
                }
                final int b4 = packet.reader().readByte();
                final ObjectList khams = new ObjectList();
                for (int l = 0; l < b4; ++l) {
					// All five fields are read for every entry, whatever its type, so the stream
					// stays aligned; only types 4 and 7 are kept, and other entries are consumed
					// and dropped.
					final byte type2 = packet.reader().readByte();
                    final short itemID = packet.reader().readShort();
                    final short level = packet.reader().readShort();
                    final String cate = packet.reader().readUTF();
                    final short value = packet.reader().readShort();
                    if (type2 == 4) {
						// Type 4 entries become an ItemDatabase with flag 0, and the level is
						// assigned after construction.
						final ItemDatabase a9;
                        (a9 = new ItemDatabase(type2, itemID, value, cate, (byte) 0)).level = level;
                        khams.add(a9);
                    }
                    else if (type2 == 7) {
						// The template is looked up by the decimal string of the id, for example
						// "12". An id with no template gives null, and the dereference below
						// throws, which aborts the whole packet before the screen is shown.
						final ItemTemplate a10 = (ItemTemplate) Item.templates.lookup("" + itemID);
                        // The id is narrowed to a byte, so values outside -128..127 wrap; for
                        // example 300 becomes 44.
                        khams.add(new ItemTemplate((byte) 7, (byte) itemID, a10.title, a10.detail, (byte) a10.variant, level, a10.price, a10.rarity, a10.bonus));
                    }
                }
				
                (UpgradeState.instance = new UpgradeState((byte) 22, -1, skins, khams)).show(Game.display);
            }
            else if (type == 1) {
				// Sub-code 1 layout: item type, model, plus level, slot position and a success
				// flag, followed by three money fields.
				final byte type3 = packet.reader().readByte();
                final short r3 = packet.reader().readShort();
                final byte b2 = packet.reader().readByte();
                final int posItem = packet.reader().readByte();
                final int oke = packet.reader().readByte();
                // A zero flag empties the slot. Otherwise type 105 is looked up in the skin list
                // and every other type in the stone list.
                if (oke == 0) {
                    // posItem is a signed byte used directly as an index, so an out-of-range value
                    // throws and skips the money update.
                    Inventory.slots[posItem] = null;
                }
                else {
                    Item a5;
                    if (type3 == 105) {
                        a5 = Item.findItem(type3, r3, UpgradeState.skinList);
                    }
                    else {
                        a5 = Item.findItem(type3, r3, UpgradeState.stoneList);
                    }
                    // If no matching item is found, the slot is left as it was, but the money
                    // fields below are still read and applied.
                    if (a5 != null) {
						// The slot gets a fresh Item with count 1 that copies the model, variant,
						// slot type and icon of the list entry, and carries the received plus
						// level.
						final Item f4;
                        (f4 = new Item(type3, a5.modelId, a5.variant, (short) 1, a5.slotType, a5.iconId)).plusLevel = b2;
                        Inventory.slots[posItem] = f4;
                    }
                }
                // These three values are read whether or not the slot changed. The screen's items
                // and money are refreshed only after setMoney has stored them.
                final int top2 = packet.reader().readInt();
                final short medal2 = packet.reader().readShort();
                final int q2 = packet.reader().readInt();
                UpgradeState.setMoney(top2, medal2, q2);
                UpgradeState.instance.updateItems();
                UpgradeState.instance.updateMoney();
            }
            else if (type == 4) {
                final String str = packet.reader().readUTF();
                // The id is kept in a static field so it outlives this packet while the
                // confirmation is open.
                upgradeRequestId = packet.reader().readShort();
                final ObjectList lsLabel = new ObjectList();
                // Confirm sends action 15 to the upgrade screen, while cancel sends action 1 to
                // this handler.
                final Button button = new Button(Strings.confirmLabel, 15,  0,  UpgradeState.instance);
                lsLabel.add(button);
                final Button cmd = new Button(Strings.cancelLabel, 1,  0,  this);
                lsLabel.add(cmd);
                Game.showConfirm(str, lsLabel, false);
            }
            else if (type == 3) {
				final byte oke2 = packet.reader().readByte();
                final short soLuong = packet.reader().readShort();
                final int iconItem = packet.reader().readByte();
                final String mess = packet.reader().readUTF();
                UpgradeState.instance.message = mess;
                // A zero flag sets resultState 1 and any other value sets 2; the message is stored
                // in both cases.
                if (oke2 == 0) {
					UpgradeState.instance.resultState = 1;
                }
                else {
					UpgradeState.instance.resultState = 2;
                }
            }
            else if (type == 5) {
                // Sub-code 5 uses exactly the same layout as sub-code 0, including the discarded
                // leading byte, but creates no screen.
                packet.reader().readByte();
                final int d2 = packet.reader().readByte();
                final ObjectList listTLTH = new ObjectList();
                for (int n = 0; n < d2; ++n) {
					final short i2 = packet.reader().readShort();
                    final String mTLTH = packet.reader().readUTF();
                    final String sTLTH = packet.reader().readUTF();
                    final short j2 = packet.reader().readShort();
                    final byte countTLTH = packet.reader().readByte();
                    Item skin4;
                    skin4 = new EquipItem(i2, j2, mTLTH, sTLTH, (short[]) null);
                    skin4.showDetails = false;
                    skin4.iconId = countTLTH;
                    final Item skin5 = skin4;
                    skin4.applyAttributes(skin5.attributes);
                    if (skin5.modelId == AutoPlayer.specialModelId) {
                        skin5.setLabel(Strings.skinSpecialLabel, (byte) 4);
                        skin5.slotType = 4;
                    }
                    else {
                        skin5.setLabel(Strings.skinNormalLabel, (byte) 1);
                        skin5.slotType = 1;
                    }
                    listTLTH.add(skin5);
                }
                int h = packet.reader().readByte();
                final ObjectList listDKTH = new ObjectList();
                for (int i = 0; i < h; ++i) {
					final byte type4 = packet.reader().readByte();
                    final short itemID2 = packet.reader().readShort();
                    final short level2 = packet.reader().readShort();
                    final String cate2 = packet.reader().readUTF();
                    final short value2 = packet.reader().readShort();
                    if (type4 == 4) {
						final ItemDatabase a12;
                        (a12 = new ItemDatabase(type4, itemID2, value2, cate2, (byte) 0)).level = level2;
                        listDKTH.add(a12);
                    }
                    else if (type4 == 7) {
						final ItemTemplate a13 = (ItemTemplate) Item.templates.lookup("" + itemID2);
                        listDKTH.add(new ItemTemplate((byte) 7, (byte) itemID2, a13.title, a13.detail, (byte) a13.variant, level2, a13.price, a13.rarity, a13.bonus));
                    }
                }
				 
                // Both static lists are replaced only after both loops finish, so a failure
                // partway through leaves the previous lists in place.
                UpgradeState.skinList = listTLTH;
                UpgradeState.stoneList = listDKTH;
            }
            else if (type == 6) {
                // Only the luck byte is read for sub-code 6.
                UpgradeState.instance.luckValue = packet.reader().readByte();
            }
        }
        catch (Exception e) {
            // Any failure is printed and the rest of the packet is ignored.
            e.printStackTrace();
        }
    }

    /**
    * thong bao thay doi item
    * @param packet
    */
	public final void handleItemUpdate(final Packet packet) {
        try {
            final int value = packet.reader().readByte();
            if (value == 0) {
                try {
                    final int n = packet.reader().readByte();
                    // For every sub-code except 3, a ChatState is created without being shown if
                    // none exists, so sub-code 1 can write its message and result into it.
                    if (n != 3 && ChatState.instance == null) {
                        ChatState.instance = new ChatState((byte) 0, -1);
                    }
                    // Sub-code 0 puts the found item into slot 0 and clears slot 1.
                    if (n == 0) {
						final short m2 = packet.reader().readShort();
                        final byte itemType = packet.reader().readByte();
                        final short num = packet.reader().readShort();
                        Item newItem;
                        final Item a = newItem = Item.findItem(itemType, m2, AutoPlayer.itemCatalog);
                        // An unknown item ends the handler and leaves both slots unchanged.
                        if (a == null) {
                            return;
                        }
                        final byte t = a.slotType;	
						// The catalogue slot type is kept only for item type 3; every other type
						// gets 5. For example, type 4 produces slot type 5.
						final byte b2 = (itemType == 3) ? t : 5;
						newItem = (new Item(itemType, a.modelId, a.variant, num, b2, a.iconId));
						Inventory.slots[0] = newItem;
                        Inventory.slots[1] = null;
                        return;
                    }
                    if (n != 1) {
                        // Sub-code 3 always replaces any existing ChatState with a new one and
                        // shows it.
                        if (n == 3) {
							(ChatState.instance = new ChatState((byte) 0, -1)).show(Game.display);
                            return;
                        }
                        if (n == 2) {
							final String noticeInPutMoney = packet.reader().readUTF();
                            Game.showMessage(noticeInPutMoney);
                            return;
                        }
                        return;
                    }
                    else {
						// Sub-code 1 stores the title as the screen message, places the found item
						// in slot 1 marked as highlighted, and sets resultState 1.
						final String title = packet.reader().readUTF();
                        ChatState.instance.message = title;
                        final short countOfItemType = packet.reader().readShort();
                        final byte slotofItem = packet.reader().readByte();
                        final short pos = packet.reader().readShort();
                        Item newItem;
                        final Item abc = newItem = Item.findItem(slotofItem, countOfItemType, AutoPlayer.itemCatalog);
                        if (abc == null) {
                            return;
                        }
                        final byte value3 = abc.slotType;
                        final byte value2 = (slotofItem == 3) ? value3 : 5;
						// The new item takes its type from the catalogue entry, and the short read
						// as pos becomes its count.
						newItem = (new Item(abc.type, abc.modelId, abc.variant, pos, value2, abc.iconId));
                        Inventory.slots[1] = newItem;
                        Inventory.slots[1].highlighted = true;
                        ChatState.instance.resultState = 1;
                    }
                }
                catch (Exception e) {
                    // Failures inside this branch return without printing.
                    return;
                }
            }
            if (value == 1) {
				try {
                    // Code 0 shows a list of rewards with the sender's name, code 1 shows one
                    // reward, code 2 shows a text message, and other codes do nothing.
                    final int code = packet.reader().readByte();
                    if (code == 0 || code == 1) {
                        Item[] array;
						if(code==0){
							final String sender = packet.reader().readUTF();
                            final byte length = packet.reader().readByte();
                            // The length is a signed byte; a negative value throws
                            // NegativeArraySizeException, which is caught and printed.
                            array = new Item[length];
                            for (int i = 0; i < length; ++i) {
                               // Each slot starts as an empty Item, so entries without a template
                               // stay as placeholders and the array never holds null.
                               array[i] = new Item();
                               final int itemType = packet.reader().readShort();
                               final byte itemValue = packet.reader().readByte();
                               final short num = packet.reader().readShort();
                               Item template = null;
                               // only type 7 entries are looked up among the templates
                               if (itemValue == 7) {
                                   template = (ItemTemplate) Item.templates.lookup("" + itemType);
                               }
                                if (template != null) {
                                   // A template exists only when itemValue is 7, so the slot-type
                                   // expression here always yields 5.
                                   final Item createTemplate = new Item(itemValue, template.modelId, template.variant, (short) num, (itemValue == 3) ? template.slotType : 5, template.iconId);
                                   array[i] = createTemplate;
                                }
                            }
							
                            // The reward dialog is created lazily and reused by later packets.
                            if (RewardDialog.instance == null) {
								RewardDialog.instance = new RewardDialog();
                            }
                            RewardDialog.instance.setItems(sender, array);
                            RewardDialog.instance.show(Game.display);
							
							
						}else {
							
                            int itemType = 0;
							// Open dialogs are closed before any field is read for the single
							// reward.
							Game.closeDialogs();
                            // The sender string is read only to skip it.
                            packet.reader().readUTF();
                            itemType = packet.reader().readShort();
                            final byte value4 = packet.reader().readByte();
                            byte m = 0;
                            // m becomes 1 only for a type-7 reward with id 8, and is passed on to
                            // showReward.
                            if (value4 == 7 && itemType == 8) {
                                m = 1;
                            }
                            final short itemNumber = packet.reader().readShort();
                            Item newItem = null;
                            final Item simple = (value4 == 7) ? (ItemTemplate) Item.templates.lookup("" + itemType) : null;
                            if (simple != null) {
								final byte value5 = simple.slotType;
                                final byte value6 = (value4 == 3) ? value5 : 5;
								newItem = (new Item(value4, simple.modelId, simple.variant, itemNumber, value6, simple.iconId));
							}
                            if (RewardDialog.instance == null) {
								RewardDialog.instance = new RewardDialog();
                            }
                            // If no template was found, nothing is shown, although the dialog may
                            // have been created.
                            if (newItem != null) {
								RewardDialog.instance.showReward(newItem, m);
                            }
                            return;
                        }
                        return;
                    }
                    if (code == 2) {
						final String noticeInPutMoney3 = packet.reader().readUTF();
                        Game.showMessage(noticeInPutMoney3);
                        return;
                    }
                    return;
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * value0 selects the action and value selects the side: 0 is the local player, 1 the partner.
     * Every nonzero action creates a BattleState2 without showing it if none exists. Action 0
     * opens a fresh one, 1 changes an offer, 2 sets status text, 3 and 4 move the trade state, 5
     * closes it with a message, and 6 posts a notice.
     */
    public final void handleBagUpdate(Packet packet) {
        try {
            final int value0 = packet.reader().readByte();
            final int value = packet.reader().readByte();
            int itemType = 0;
            int itemValue = 0;
            if (value0 != 0 && BattleState2.instance == null) {
                BattleState2.instance = new BattleState2((byte) 6, 1);
            }
            if (value0 == 0) {
                final String npcName = packet.reader().readUTF();
                final BattleState2 newBattleState = new BattleState2((byte) 6, 1);
                BattleState2.instance = newBattleState;
                newBattleState.partner.name = npcName;
                newBattleState.tabIndex = 0;
                // The focus index is 0 with keypad input and -1 otherwise. Focus is applied only
                // when the index is 0 or more.
                if (Game.usesKeypad()) {
					newBattleState.focusIndex = 0;
                }
                else {
                    newBattleState.focusIndex = -1;
                }
                if (newBattleState.focusIndex >= 0) {
					newBattleState.focus(newBattleState.focusTarget());
                }
                BattleState2.instance.show(Game.display);
            }
            else if (value0 == 1) {
				itemType = packet.reader().readByte();
                // Item type 6 carries a money amount as an int instead of an item. It is assigned
                // to the selected side, and no item byte follows.
                if (itemType == 6) {
					final int newHeader = packet.reader().readInt();
                    if (value == 0) {
						BattleState2.instance.self.money = newHeader;
                    }
                    else if (value == 1) {
						BattleState2.instance.partner.money = newHeader;
                    }
                    return;
                }
				
                // itemValue 1 adds a fully read item and 0 removes items by model. For itemValue
                // 1, only types 3, 7 and 4 are read; any other type leaves n4 null, and the
                // handler returns with the item bytes unread.
                itemValue = packet.reader().readByte();
                Object n4 = null;
                if (itemValue == 1) {
					if (itemType == 3) {
						 n4 = readBag(packet);
                    }
                    if (itemType == 7) {
						 n4 = readEquipment(packet, false);
                    }
                    if (itemType == 4) {
						n4 = readItem(packet, false, (byte) itemType);
                    }
                }
				else if (itemValue == 0) {
					final int itemModel = packet.reader().readShort();
                    // This placeholder item only serves as a type and model key for the removal
                    // below.
                    n4 = new Item((byte) itemType, (short) itemModel, (short) 0, (short) 1, (byte) 0, (byte) 0);
                }
                if (n4 == null) {
                    return;
                }
                final Object itemByModel = n4;
				
                final BattleState2 battleState2Obj = BattleState2.instance;
                // value 0 is the local side, any other value the partner
                final Actor who;
                if (value == 0) {
					who = battleState2Obj.self;
                } else {
					who = battleState2Obj.partner;
                }
                if (itemValue == 0) {
					// Every item that matches on both model and type is removed. Decrementing j
					// after a removal keeps the next element from being skipped: with [A, A, B]
					// and A matching, the first A goes at j=0, j returns to 0, the second A goes,
					// and B is kept.
					for (int j = 0; j < who.items.size(); ++j) {
						final Item item = (Item) who.items.get(j);
						if (item.modelId == ((Item) itemByModel).modelId && item.type == ((Item) itemByModel).type) {
							who.items.remove(item);
							--j;
						}
					}
				} else if (itemValue == 1) {
					who.items.add(n4);
				}
                // The offer view is recomputed only when the local side changes.
                if (value == 0) {
					battleState2Obj.updateOffer();
				}
            }
			else if (value0 == 3) {
				// Action 3 sets tradeState 1, and only the local side also triggers onLocked.
				// Action 4 below does the same with state 2 and onConfirmed.
				if (value == 0) {
					BattleState2.instance.self.tradeState = 1;
					BattleState2.instance.onLocked();
				} else if (value == 1) {
					BattleState2.instance.partner.tradeState = 1;
				}
			} else if (value0 == 4) {
				if (value == 0) {
					BattleState2.instance.self.tradeState = 2;
					BattleState2.instance.onConfirmed();
				} else if (value == 1) {
					BattleState2.instance.partner.tradeState = 2;
				}
			} else if (value0 == 2) {
				final String info = packet.reader().readUTF();
				if (value == 0) {
					BattleState2.instance.self.statusText = info;
				} else if (value == 1) {
					BattleState2.instance.partner.statusText = info;
				}
			} else if (value0 == 5) {
				// The current dialog is closed before the message is shown.
				final String noticeActor = packet.reader().readUTF();
				Game.display.closeDialog();
				Game.showMessage(noticeActor);
			} else if (value0 == 6) { // noti message
				short key = packet.reader().readShort();
				String content = packet.reader().readUTF();
				// The notice is posted with type 4, the received key and content, and the fixed
				// notice title.
				PartyMember.postNotice(key, (byte)4,content, Strings.noticeTitle, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The message text is read before branching, so it is consumed for every code. Code 0 also
	 * reads an id and stores it as a pending item. Code 1 closes the current dialog only on the
	 * main screen, and code 2 just shows the message.
	 */
	public static void handleServerMessage(final Packet packet) {
        try {
            final int ocde = packet.reader().readByte();
            short i = -1;
            final String message = packet.reader().readUTF();
            if (ocde == 0) {
                Game.showMessage(message);
                i = packet.reader().readShort();
				
                // The pending item is always replaced, but hasPending is set only when the main
                // screen is current.
                PendingState.pendingItem = new Item((byte) 4, (short) -1, i);
                if (Game.currentScreen == Game.mainScreen) {
					PendingState.hasPending = true;
                }
            }
            else if (ocde == 1) {
                if (Game.currentScreen == Game.mainScreen) {
					Game.display.closeDialog();
                }
                Game.showMessage(message);
            }
            else if (ocde == 2) {
				Game.showMessage(message);
            }
        }
        catch (Exception e) {
        }
    }

	public final void handleTeamInfo(final Packet packet) {
        try {
            // The actor is looked up by id with kind 2. If it is missing or busy, the handler
            // returns before the menu string is read.
            final short charId = packet.reader().readShort();
            final Actor charobj = Actor.find(charId, (byte) 2);
            if (charobj == null || charobj.busy) {
                return;
            }
            // The options are split on the backspace character, and the first option is passed to
            // the popup. The accept button carries action 3 and the actor's id back to this
            // handler.
            Actor.menuOptions = Fonts.split(packet.reader().readUTF(), "\b");
            Actor.menuIndex = 0;
            final ObjectList menus = new ObjectList();
            
            final Button btn = new Button(Strings.acceptLabel,  3,  charId, this);
            menus.add(btn);
            Game.popupMenu.open(menus, Actor.menuOptions[0], charId, (byte) 2, true, 2, false);
        }
        catch (Exception e) {
        }
    }

	public static void handleConnectionState(final Packet packet) {
        try {
            // Zero or less resumes play: the pause flag is cleared, effect 84 is spawned on the
            // player, and timer "999" is cancelled. A positive value cancels that timer, stops the
            // player, pauses and clears queued ghost inputs, shows the connecting text with font
            // 0, and schedules timer 999 for 9000.
            final int value = packet.reader().readByte();
            if (value <= 0) {
                AutoPlayer.paused = false;
                GameScreen.spawnEffect((short) 84,  0,  GameScreen.player.sentinelSprite,  GameScreen.player.menuAttack - 70,  (byte) GameScreen.player.stateCode, GameScreen.player);
				Screen2.timers.cancel("999");
            }
            else {
				Screen2.timers.cancel("999");
                GameScreen.player.stopMoving();
                AutoPlayer.paused = true;
                AutoPlayer.ghostInputs.clear();
                final ChatMessage newHud = new ChatMessage(Strings.connectingText, (byte) 0);
                final Fonts font = BasePacketHandler.getFont(0);
                newHud.setFont(font);
                Hud.show(newHud);
                Screen2.schedule((short) 999, Screen2.timers, (short) 9000);
            }
        }
        catch (Exception e) {
        }
    }

	public static void handlePlayerList(final Packet packet) {
        try {
            final int value = packet.reader().readByte();
            Follower boat;
			int i = 0;
            while (i < value) {
                // Java evaluates the constructor arguments left to right, so the three shorts
                // reach the Follower in their wire order.
                boat = new Follower(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort(), 0, (byte) 2);
                lastBoatId = boat.objectId;
                final int layer = packet.reader().readByte();
                // A part count of zero or less reads no part ids and leaves the follower's parts
                // unset.
                if (layer > 0) {
                    final short[] chars = new short[layer];
                    for (int j = 0; j < chars.length; ++j) {
                        chars[j] = packet.reader().readShort();
                    }
                    boat.parts = chars;
                }
                GameScreen.addDrawable(boat, false);
                ++i;
            }
            // If the player already has a boat, the first entry in GameScreen.boats with the same
            // id is removed; at most one entry is removed.
            if (GameScreen.player.boat != null) {
                for (i = 0; i < GameScreen.boats.size(); ++i) {
                    boat = (Follower) GameScreen.boats.get(i);
                    if (boat.id == GameScreen.player.boat.id) {
                        GameScreen.removeDrawable(boat);
                        break;
                    }
                }
            }
            // The sound is played after the list has been processed, even when the count was zero.
            MathUtil.playSound(BattleState.sounds[3]);
        }
        catch (Exception e) {
			e.printStackTrace();
        }
    }
    
    /**
     * An idle notice is sent only when moveMode is 0 or less and the player's actionState is 0.
     */
    public static void updateIdleState() {
        try {
            if (AutoPlayer.moveMode > 0) {
                return;
            }
            if (GameScreen.player.actionState != 0) {
                return;
            }
				Network2.getInstance().sendIdle();
        }
        catch (Exception e) {
            return;
        }
    }
	private static byte[] buffer;
    
    // keeps every byte left in the packet
    public static void handleBinaryPayload(Packet packet) {
        try {
            final int len = packet.reader().available();
            // The buffer is replaced on every call, so only the latest payload is kept, and its
            // size comes from available().
            buffer = new byte[len];
            packet.reader().read(buffer, 0, buffer.length);
        }
        catch (Exception e) {
        }
    }
    
    
    public static short currentId;
    public static CharInfo[] cachedSprites;
    
    public static void handleFirstLogin(Packet packet) {
        try {
            // The received string and the current server index, narrowed to a byte, are written
            // into one record. DataOutputStream writes straight into the ByteArrayOutputStream, so
            // toByteArray already holds both values before close. The saved username, password and
            // last-user records are then deleted and the login fields cleared.
            final String alt = packet.reader().readUTF();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeUTF(alt);
            d.writeByte((byte) Game.serverIndex);
            MathUtil.saveRecord("MAIN_frist_login", b.toByteArray());
            d.close();
            GameMidlet.deleteRecord("MAIN_user_pass");
            Game.loginScreen.userField.setText("");
            Game.loginScreen.passField.setText("");
            GameMidlet.deleteRecord("MAIN_user_last");
            Sound.lastUser = "";
        }
        catch (Exception e) {
            
        }
        
    }
    
    public static void handleServerList(Packet packet) {
        try {
            // Layout: a maximum value, a separator string, then a signed byte count of server
            // strings; all three are passed to Game.buildServerList.
            final short max = packet.reader().readShort();
            final String seperator = packet.reader().readUTF();
            final int dTypeServer = packet.reader().readByte();
            final String[] strCurVectorServer = new String[dTypeServer];
            for (int m = 0; m < dTypeServer; ++m) {
                strCurVectorServer[m] = packet.reader().readUTF();
            }
            Game.serverList = Game.buildServerList(strCurVectorServer, seperator, max);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    
    public static void handleRegisterInfo(Packet packet) {
        try {
            // The account is saved first, then the record written by handleFirstLogin is deleted,
            // and the name and password are shown in one message.
            final String accountName = packet.reader().readUTF();
            final String accountPass = packet.reader().readUTF();
            Sound.saveAccount(accountName, accountPass);
            GameMidlet.deleteRecord("MAIN_frist_login");
            Game.showMessage(Strings.registerSuccessText + "\n" + Strings.accountLabel + ": " + accountName + "\n" + Strings.passwordLabel + ": " + accountPass);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    
    public static void handleNotifyAll(final Packet packet) {
        try {
			// Both fields are read before the screen check, so the packet is consumed even when
			// the main screen is not current; each of its layouts then receives the id and count.
			final short id = packet.reader().readShort();
			final byte num  = packet.reader().readByte();
            if (Game.currentScreen != Game.mainScreen) {
                return;
            }
            final ObjectList lsLayouts = Game.mainScreen.layouts;
            for (int v = 0; v < lsLayouts.size(); ++v) {
				((Layout)lsLayouts.get(v)).updateEntry(id, num);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void handleCounterUpdate(Packet packet) {
        try {
            // Kinds 0 to 3 update the money, gem, medal and point labels in that order; any other
            // kind is read and ignored.
            final int t = packet.reader().readByte();
            final int value = packet.reader().readInt();
            if (t == 0) {
                Layout.moneyLabel.setValue(value);
            }
            if (t == 1) {
                Layout.gemLabel.setValue(value);
            }
            if (t == 2) {
                Layout.medalLabel.setValue(value);
            }
            if (t == 3) {
                Layout.pointLabel.setValue(value);
            }
        }
        catch (Exception e) {
            return;
        }
    }
    
    public static void handleItemAttribute(final Packet packet) {
        try {
            // If the actor is not found, the handler returns before the part ids are read.
            final int i = packet.reader().readShort();
            final byte j = packet.reader().readByte();
            final Actor c = Actor.find(i, j);
            if (c == null) {
                return;
            }
            final short[] array = new short[packet.reader().readByte()];
            for (int k = 0; k < array.length; ++k) {
                array[k] = packet.reader().readShort();
            }
            c.partIds = array;
            // The parts are copied onto the actor's boat, using the actor's facing, only when the
            // boat's id equals the actor's own id.
            if (c.boat != null && c.boat.id == c.id) {
                c.boat.setParts(array, c.facing);
            }
            // Layouts are refreshed only when the main screen is current.
            if (Game.currentScreen != Game.mainScreen) {
                return;
            }
            final ObjectList lsLayouts = Game.mainScreen.layouts;
            for (int l = 0; l < lsLayouts.size(); ++l) {
				((Layout)lsLayouts.get(l)).refresh();
            }
        }
        catch (Exception e) {
            return;
        }
    }

	public static void resetConnectionState() {
        // Command 3 is sent only when a character is selected (index 0 or more); dialogs are
        // hidden in every case.
        if (CharacterList.selectedIndex >= 0) {
            Network2.getInstance().sendCommand((byte) 3);
        }

        Dialog.visible = false;
    }
}
