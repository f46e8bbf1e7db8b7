/*
 * Decodes server messages into client state. Each handler reads fields from the packet's input
 * stream in a fixed order, then updates shared globals such as GameScreen, Hud and AutoPlayer, or
 * opens and updates screen singletons (Inventory.instance, WorldMap.current, ChatState.instance,
 * MapFlags.current, ShopScreen.current, BagScreen.current). Most handlers read a leading action
 * byte to pick a sub-command. Action 0 usually creates the screen that later actions change, so
 * those later packets depend on it having arrived first. MapFlags.items is one list shared by the
 * flags, shop and bag screens. Each handler catches its own exceptions: some print the stack trace
 * and some ignore it.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;
import java.util.Enumeration;

public final class PacketHandler extends BasePacketHandler {
	
    /**
     * Reads two fixed records before branching. The first holds opcode, value, actor index and id,
     * an ignored byte and damage. The second holds actor index and id, a kind byte s3 and amount.
     * Both are read whatever the opcode, so the stream is fully consumed. The opcode then picks
     * which actor (targetDamage or targetCombat) is affected and how.
     */
    public static void handleEffect(Packet pkt) {
        try {
            byte opcode = pkt.input().readByte();
            short value = pkt.input().readShort();
            short index = pkt.input().readShort();
            byte id = pkt.input().readByte();
            // The ignored byte keeps the following readInt aligned with the damage field.
            pkt.input().readByte();
            int damage = pkt.input().readInt();
            Actor targetDamage = Actor.findActor(index, id);
            // Floating text appears for every opcode except 11, though opcode 11 still reaches its
            // own case below.
            if (targetDamage != null && opcode != 11) {
                GameScreen.addFloatingText((short)143, opcode, targetDamage.posX, targetDamage.posY - 50, (byte)0, targetDamage);
                if (targetDamage == GameScreen.player) {
                	
                    // Derives the drop id from the opcode: opcode 5 gives id 400 + 5 = 405 with
                    // type 5. The applied amount scales value by 1000, so value 3 becomes 3000.
                    final Item item = new DropItem((short) (400 + opcode), (short) opcode, 1500);
                    Hud.addDropItem(item);
                    AutoPlayer.applyDamage(item.id, value * 1000, true, (byte)0);
                }
            }
            // Reuses index and id for the second actor record; the first actor is already held in
            // targetDamage.
            index = pkt.input().readShort();
            id = pkt.input().readByte();
            byte s3 = pkt.input().readByte();
            int amount = pkt.input().readInt();
            final Actor targetCombat = Actor.findActor(index, id);
            
            // Opcode 7 and any unlisted code end at default with no further effect.
            switch (opcode) {
                case 0:
                    if (targetDamage != null) {
                        // Opcodes 0 and 5 queue triggers of kinds 11 and 12 with damage cast to
                        // short, so damage above 32767 wraps around.
                        Trigger trigger = new Trigger(targetDamage, (short)11, (short)damage);
                        targetDamage.triggers.add(trigger);
                    }
                    return;
                case 1:
                    if (targetDamage != null) {
                        GameScreen.addNumberEffect(damage, 0, targetDamage.posX, targetDamage.posY - targetDamage.bodyHeight, (byte)21);
                    }
                    return;
                case 2:
                // Opcodes 2 and 10 share one path that passes the second record's kind and amount
                // to the combat target.
                case 10:
                    if (targetCombat != null) {
                        targetCombat.applyEffect((short)s3, (short)amount);
                    }
                    return;
                case 3:
                    if (targetCombat != null) {
                        // Opcodes 3 and 4 both show the amount negated at the combat target's head
                        // height. Only the style byte differs: 22 here, 21 for opcode 4. An amount
                        // of 50 is drawn as -50.
                        GameScreen.addNumberEffect(-amount, 0, targetCombat.posX, targetCombat.posY - targetCombat.bodyHeight, (byte)22);
                    }
                    return;
                case 4:
                    if (targetCombat != null) {
                        GameScreen.addNumberEffect(-amount, 0, targetCombat.posX, targetCombat.posY - targetCombat.bodyHeight, (byte)21);
                    }
                    return;
                case 5:
                    if (targetDamage != null) {
                        Trigger trigger = new Trigger(targetDamage, (short)12, (short)damage);
                        targetDamage.triggers.add(trigger);
                    }
                    return;
                case 6:
                    if (targetDamage != null) {
                        GameScreen.addNumberEffect(damage, 0, targetDamage.posX, targetDamage.posY - targetDamage.bodyHeight, (byte)21);
                    }
                    return;
                case 8:
                case 9:
                    // Opcodes 8 and 9 only act when the first actor is the local player. Every
                    // status entry whose kind is 1 gets its remaining value set to 0, and entries
                    // of other kinds are left alone.
                    if (targetDamage != null && targetDamage == GameScreen.player) {
                        final Enumeration keys = AutoPlayer.statusMap.keys();
                        while (keys.hasMoreElements()) {
                            String key = (String)keys.nextElement();
                            EffectTable table;
                            // Casts keys to String and values to EffectTable. Any other content
                            // throws ClassCastException, which the catch below prints.
                            if ((table = (EffectTable)AutoPlayer.statusMap.get(key)).kind == 1)
                                table.remaining = 0;
                        }
                    }
                    return;
                case 11:
                    if (targetDamage != null) {
                        GameScreen.addNumberEffect(damage, 0, targetDamage.posX, targetDamage.posY - targetDamage.bodyHeight, (byte)21);
                    }
                    return;
                default:
                    return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Keeps Hud.dropItems, a lazily allocated 20-slot array. Scanning from slot 0, the first slot
     * that is either empty or already holds this type ends the scan. An empty slot gets a new
     * entry; a matching slot only has its amount replaced. If all 20 slots hold other types, the
     * packet changes nothing. Read errors are ignored.
     */
    public static void spawnMonster(final Packet packet) {
        try {
            if (Hud.dropItems == null)
                Hud.dropItems = new DropItem[20];
            final byte type = packet.input().readByte();
            final byte amount = packet.input().readByte();
            for (int i = 0; i < Hud.dropItems.length; ++i) {
            	DropItem item = Hud.dropItems[i];
                if (item == null) {
                	// The id is derived as 400 + type, so type 2 gives 402.
                	item = (Hud.dropItems[i] = new DropItem((short)(400 + type), (short)type, 1500));
                	item.amount = (short) amount;
                    // Types 9 and 10 start in state 1; every other type starts in state 6.
                    if (item.type == 9 || item.type == 10) {
                    	item.state = 1;
                    }
                    else {
                    	item.state = 6;
                        return;
                    }
                    return;
                }
                else if (Hud.dropItems[i].type == type) {
                	Hud.dropItems[i].amount = (short) amount;
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Sub-type 0 rebuilds the whole inventory from a counted list of records and shows it.
     * Sub-type 1 changes one entry of the existing Inventory.instance, so it needs an earlier
     * sub-type 0 packet. Without one, the resulting exception is printed.
     */
    public static void handleItemBag(Packet pkt) {
        try {
            byte subType;
            if ((subType = pkt.input().readByte()) == 0) {
            	byte length;
                final ObjectList items = new ObjectList();
                // The count is a signed byte. A negative count makes the loop run zero times and
                // yields an empty inventory.
                for (int i = 0, j = length = pkt.input().readByte(); i < j; ++i) {
                    byte flag8 = pkt.input().readByte();
                    PartyMember item = new PartyMember(flag8);
                    int value = pkt.input().readInt();
                    int plus = pkt.input().readInt();
                    int extra = pkt.input().readInt();
                    byte castsubtype = pkt.input().readByte();
                    String name = pkt.input().readUTF();
                    short shortId = pkt.input().readShort();
                    short icon = pkt.input().readShort();
                    byte type = pkt.input().readByte();
                    byte pos = pkt.input().readByte();
                    // Fields are read in stream order (ints, cast byte, name, id, icon, type,
                    // position) but passed to the constructor in a different order, so reordering
                    // these reads would shift every later field.
                    item.attribute = new ItemAttribute(name, castsubtype, shortId, icon, type);
                    item.attribute.value = value;
                    item.attribute.bonus = plus;
                    item.attribute.extra = extra;
                    item.position = pos;
                    items.add(item);
                }
                Inventory.instance = new Inventory(items);
                Inventory.instance.show(GameClient.display);
                return;
            }
            if (subType == 1) {
                // Java evaluates the arguments left to right, so the four reads consume byte,
                // short, int and int in stream order.
                Inventory.instance.updateItem(pkt.input().readByte(), pkt.input().readShort(), pkt.input().readInt(), pkt.input().readInt());
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static int counter;
    /**
     * Holds the mode byte and text of the most recent notice; each readNotice call overwrites
     * both.
     */
    public static byte mode;
    public static String statusText;
    /**
     * If readUTF fails, mode has already been updated while statusText keeps its previous value.
     * The error is ignored.
     */
    public static void readNotice(final Packet packet) {
        try {
            mode = packet.input().readByte();
            statusText = packet.input().readUTF();
        }
        catch (Exception ex) {}
    }
	/**
	 * An instance method because the buttons it creates take this handler as their listener. byte1
	 * picks the group and byte2 the action. Group 0 action 0 creates WorldMap.current, and group 0
	 * actions 1 to 3 change that map, so they need it to exist.
	 */
	public final void handleTaskPacket(final Packet packet) {
		try {
			byte byte1 = packet.input().readByte();
			byte byte2 = packet.input().readByte();
			new StringBuffer().append("type ").append(byte1).append(" action ").append(byte2).toString();
			if (byte1 == 0) {
				if (byte2 == 0) {
					final String utf7 = packet.input().readUTF();
					final short short7 = packet.input().readShort();
					final int int8 = packet.input().readInt();
					final int int9 = packet.input().readInt();
					final int int10 = packet.input().readInt();

					final byte byte8 = packet.input().readByte();
					final byte byte9 = packet.input().readByte();
					final byte byte10 = packet.input().readByte();
					final byte byte11 = packet.input().readByte();
					final byte byte12 = packet.input().readByte();

					// The second int read (int9) is passed before the first (int8). The stream
					// order and the argument order differ on purpose of the constructor's
					// signature and must be kept in step.
					WorldMap.current = new WorldMap(utf7, int9, int8, int10, byte8, short7);
					// Configures with false on creation; action 2 later reconfigures the same map
					// with true.
					WorldMap.current.configure(byte9, byte10, byte11, byte12, false);
					WorldMap.current.show(GameClient.display);
					return;
				}
				if (byte2 == 1) {
					final int int9 = packet.input().readInt();
					final int int10 = packet.input().readInt();
					final int val = packet.input().readInt();
					final byte direction = packet.input().readByte();
					// As with creation, the second int read goes first in the call.
					WorldMap.current.updateObject(int10, int9, val, direction);
					return;
				}
				if (byte2 == 2) {
					// Reuses byte1 and byte2 for four new configuration bytes. This works because
					// the branch returns right after.
					byte1 = packet.input().readByte();
					byte2 = packet.input().readByte();
					final byte byte13 = packet.input().readByte();
					final byte byte14 = packet.input().readByte();

					WorldMap.current.configure(byte1, byte2, byte13, byte14, true);
					return;
				}
				if (byte2 == 3) {
					final int int9 = packet.input().readInt();
					final int int10 = packet.input().readInt();
					WorldMap.current.removeObject(int10, int9);
				} else if (byte2 == 4) {
					// byte1 becomes the option count. Each label becomes a Button with code 100
					// routed back to this handler, and the buttons are shown as a list in menu
					// mode 2.
					byte1 = packet.input().readByte();
					final ObjectList list10 = new ObjectList();
					for (int l = 0; l < byte1; ++l) {
						final String utf8 = packet.input().readUTF();
						list10.add(new Button(utf8, 100, this));
					}
					GameClient.menu.showList(list10, 2, game2.Strings.taskOptionsTitle);
				}
				return;
			} else {
				if (byte1 != 1) {
					return;
				}
				// Group 1 action 0 only marks the display for redraw; other group 1 actions do
				// nothing.
				if (byte2 == 0) {
					GameClient.display.setDirty(true);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 0 opens a new ChatState of kind 21 with a list of entries. Actions 1 to 3 change that
	 * instance, so they need action 0 first. Action 4 builds an independent OptionMenu.
	 */
	public static void handleMinimapPacket(final Packet packet) {
		try {
			final byte action = packet.input().readByte();
			new StringBuffer().append("Hanh_Trinh>>>>>>>>>>> action=").append(action).toString();
			if (action == 0) {
				final short int5 = packet.input().readShort();
				final String utf5 = packet.input().readUTF();
				final byte short7 = packet.input().readByte();
				final ObjectList items = new ObjectList();
				new StringBuffer().append("minimap=").append(int5).append(" size=").append(short7)
						.append(" ten map=").append(utf5).toString();
				// Each action 0 entry holds a label, category, id, an ignored byte, icon and an
				// info string. parse then reads the info string.
				for (byte b = 0; b < short7; ++b) {
					final String utf6 = packet.input().readUTF();
					final byte byte9 = packet.input().readByte();
					final short short8 = packet.input().readShort();
					@SuppressWarnings("unused")
					final byte byte10 = packet.input().readByte();
					final short short9 = packet.input().readShort();
					final ItemDatabase item = new ItemDatabase(byte9, short8, short9, "", (byte) 0);
					item.label = utf6;
					item.info = packet.input().readUTF();
					item.parse(item.info);
					items.add(item);
					new StringBuffer().append("item ").append(short8).append(" icon ").append(short9)
							.append(" info ").append(item.info).toString();
				}
				ChatState.instance = new ChatState((byte) 21,-1);

				ChatState.instance.items = items;
				ChatState.instance.reset();
				ChatState.instance.mapId = int5;
				ChatState.instance.mapName = utf5;
				ChatState.instance.show(GameClient.display);
				return;
			} else if (action == 1) {
				final byte byte11 = packet.input().readByte();
				new StringBuffer().append("size=").append(byte11).toString();
				final ObjectList list = new ObjectList();
				// Action 1 entries lack the ignored byte that actions 0 and 3 carry, so the two
				// formats are not interchangeable.
				for (byte b3 = 0; b3 < byte11; ++b3) {
					final String utf7 = packet.input().readUTF();
					final byte byte12 = packet.input().readByte();
					final short short10 = packet.input().readShort();
					final short short11 = packet.input().readShort();
					final ItemDatabase item2 = new ItemDatabase(byte12, short10, short11, "", (byte) 0);
					item2.label = utf7;
					item2.info = packet.input().readUTF();
					item2.parse(item2.info);
					list.add(item2);
				}
				ChatState.instance.list = list;
				// Quick slot 0 mirrors the first entry of the new list and is cleared when the
				// list is empty.
				if (byte11 == 0)
					QuickSlots.slots[0] = null;
				else
					QuickSlots.slots[0] = (Item) list.get(0);
				ChatState.instance.refresh();
				return;
			} else if (action == 2) {
				final short short12 = packet.input().readShort();
				new StringBuffer().append("xoa da id = ").append(short12).toString();
				// Action 2 removes an entry by its short id.
				ChatState.instance.removeEntry(short12);
				return;
			} else if (action == 3) {
				final String utf8 = packet.input().readUTF();
				final byte byte13 = packet.input().readByte();
				final short short13 = packet.input().readShort();
				@SuppressWarnings("unused")
				final byte byte14 = packet.input().readByte();
				final short short14 = packet.input().readShort();
				final ItemDatabase item3 = new ItemDatabase(byte13, short13, short14, "", (byte) 0);
				item3.label = utf8;
				item3.info = packet.input().readUTF();
				item3.parse(item3.info);
				// Action 3 appends one entry in the action 0 format, then clears quick slot 0
				// before refreshing.
				ChatState.instance.items.add(item3);
				new StringBuffer().append("item ").append(short13).append(" icon ").append(short14)
						.append(" info ").append(item3.info).toString();
				QuickSlots.slots[0] = null;
				ChatState.instance.refresh();
				return;
			} else {
				if (action != 4) {
					return;
				}
				OptionMenu.instance = new OptionMenu();
				OptionMenu.instance.title = packet.input().readUTF();
				final byte byte15 = packet.input().readByte();
				new StringBuffer().append("size=").append(byte15).toString();
				// names and values are parallel arrays indexed together. A negative count throws
				// NegativeArraySizeException, which the catch prints.
				OptionMenu.instance.names = new String[byte15];
				OptionMenu.instance.values = new short[byte15];
				for (byte b4 = 0; b4 < byte15; ++b4) {
					OptionMenu.instance.names[b4] = packet.input().readUTF();
					OptionMenu.instance.values[b4] = packet.input().readShort();
				}
				OptionMenu.instance.show(GameClient.display);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 0 creates and shows MapFlags.current and starts a fresh shared MapFlags.items.
	 * Actions 1 and 2 fill its entries, and action 3 refills the item list, so both need action 0
	 * first.
	 */
	public static void handleItemListPacket(final Packet packet) {
		try {
			final byte action = packet.input().readByte();
			if (action == 0) {
				MapFlags.current = new MapFlags();
				MapFlags.current.show(GameClient.display);
				MapFlags.current.pending = null;
				SoundManager.instance().openFlagsScreen((byte) 3);
				MapFlags.items = new ObjectList();
				return;
			} else if (action == 1 || action == 2) {
				byte icon = packet.input().readByte();
				MapFlags.current.layout = 0;
				// A count of 9 selects layout 1; any other count uses layout 0.
				if (icon == 9) {
					MapFlags.current.layout = 1;
				}
				MapFlags.current.ready = 1;
				MapFlags.current.phase = 0;
				ActorSprite[] npcs = new ActorSprite[icon];

				// Fills the array from the end backward. With a count of 3, the first record read
				// goes to index 2 and the last to index 0. Each sprite's id is its own array
				// index.
				for (int i = icon - 1; i >= 0; i--) {

					byte type = packet.input().readByte();
					String name = packet.input().readUTF();
					short head = packet.input().readShort();
					int money = packet.input().readInt();
					byte quality = packet.input().readByte();

					npcs[i] = new ActorSprite((short) i, type, name, 0, 0, head, quality);
					npcs[i].cost = money;
				}

				MapFlags.current.setEntries(npcs);
				return;
			} else {
				if (action != 3) {
					return;
				}
				// Clears the shared list in place, then appends one Item per record with its loop
				// index as the position.
				MapFlags.items.clear();
				int size = packet.input().readByte();

				for (int i = 0; i < size; i++) {
					byte cat = packet.input().readByte();
					short type = packet.input().readShort();
					Item item = new Item(cat, type, (short) i);
					MapFlags.items.add(item);
				}

				MapFlags.current.refresh();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drives ShopScreen.current with the same action layout as handleItemListPacket. Action 0 also
	 * replaces the shared MapFlags.items, so the shop and flags screens use one list. Action 4
	 * stores three short values.
	 */
	public static void handleZoneListPacket(final Packet packet) {
		try {
			final byte action = packet.input().readByte();
			new StringBuffer().append("vao nao>>>>>>>>>>> action=").append(action).toString();
			if (action == 0) {
				ShopScreen.current = new ShopScreen();
				ShopScreen.current.show(GameClient.display);
				ShopScreen.current.pending = null;
				SoundManager.instance().openShopScreen((byte) 3);
				MapFlags.items = new ObjectList();
				return;
			} else if (action == 1 || action == 2) {
				byte icon2 = packet.input().readByte();
				ShopScreen.current.layout = 0;
				if (icon2 == 9) {
					ShopScreen.current.layout = 1;
				}
				ShopScreen.current.ready = 1;
				ShopScreen.current.phase = 0;
				ActorSprite[] type2 = new ActorSprite[icon2];

				// Fills entries backward as in handleItemListPacket, so the first record read
				// lands at index count - 1.
				for (int x = icon2 - 1; x >= 0; x--) {

					byte type2_item = packet.input().readByte();
					String name = packet.input().readUTF();
					short head = packet.input().readShort();
					int money = packet.input().readInt();
					byte quality = packet.input().readByte();

					type2[x] = new ActorSprite((short) x, type2_item, name, 0, 0, head, quality);
					type2[x].cost = money;
				}

				ShopScreen.current.setEntries(type2);
				return;
			} else if (action == 3) {
				MapFlags.items.clear();
				int type2_item = packet.input().readByte();
				new StringBuffer().append("vao nao>>>>>>>>>>> size=").append(type2_item).toString();
				for (int x = 0; x < type2_item; x++) {
					byte buff = packet.input().readByte();
					short pos = packet.input().readShort();
					new StringBuffer().append("vao nao>>>>>>>>>>> cat=").toString();
					new StringBuffer().append(buff).toString();
					new StringBuffer().append("vao nao>>>>>>>>>>> id=").toString();
					new StringBuffer().append(pos).toString();
					Item item = new Item(buff, pos, (short) x);
					MapFlags.items.add(item);
				}

				ShopScreen.current.refresh();
				return;
			} else {
				if (action != 4) {
					return;
				}
				ShopScreen.current.goldA = packet.input().readShort();
				ShopScreen.current.goldB = packet.input().readShort();
				ShopScreen.current.goldC = packet.input().readShort();
				new StringBuffer().append("nhan ").toString();
				new StringBuffer().append(ShopScreen.current.goldA).toString();
				new StringBuffer().append(" ").toString();
				new StringBuffer().append(ShopScreen.current.goldB).toString();
				new StringBuffer().append(" ").toString();
				new StringBuffer().append(ShopScreen.current.goldC).toString();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 0 creates BagScreen.current with a title and a fresh MapFlags.items. Action 1 refills
	 * the items with parallel per-item states. Action 2 sets the selection. Actions 1 and 2 need
	 * action 0 first.
	 */
	public static void handleBagPacket(final Packet packet) {
		try {
			final byte action = packet.input().readByte();
			if (action == 0) {
				BagScreen.current = new BagScreen();
				BagScreen.current.title = packet.input().readUTF();
				BagScreen.current.show(GameClient.display);
				BagScreen.current.pending = null;
				SoundManager.instance().openBagScreen((byte) 1);
				MapFlags.items = new ObjectList();
				return;
			} else if (action == 1) {

				MapFlags.items.clear();
				int len = packet.input().readByte();
				byte[] state = new byte[len];

				for (short i = 0; i < len; i++) {

					// Each record holds position, number, type and price, then one more byte. The
					// Item is built before that last byte is read into pos, so the item keeps the
					// first value and state[i] receives the second.
					byte pos = packet.input().readByte();
					byte number = packet.input().readByte();
					short type = packet.input().readShort();
					int price = packet.input().readInt();

					Item an34 = new Item(number, type, (short) pos, price);
					MapFlags.items.add(an34);
					pos = packet.input().readByte();
					state[i] = pos;
				}

				BagScreen.current.setStates(state);
				BagScreen.current.refresh();
				return;
			} else if (action == 2) {
				byte len = packet.input().readByte();
				BagScreen.current.setSelected(len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 0 lists buttons, action 4 shows a message, action 5 opens a single dialog and action
	 * 6 opens a Friend screen. The items list is used only by actions 0 and 6.
	 */
	public final void handleMailPacket2(final Packet packet) {
		try {
			final ObjectList items = new ObjectList();
			final byte action = packet.input().readByte();
			if (action == 0) {
				final byte len = packet.input().readByte();
				for (int i = 0; i < len; ++i) {
					final short type = packet.input().readShort();
					String s = packet.input().readUTF();
					// Names of 15 or more characters are cut to 12 characters plus "...". A
					// 20-character name becomes 15 characters.
					if (s.length() >= 15) {
						s = new StringBuffer().append(s.substring(0, 12)).append("...").toString();
					}
					final short level = packet.input().readShort();
					final short count = packet.input().readShort();

					// The label ends with count, while level is stored separately through
					// setLevel. Each button has code 11, carries type as its id and reports back
					// to this handler.
					final Button item = new Button(new StringBuffer().append(s).append(" ").append(game2.Strings.levelPrefix).append(" ")
							.append(count).toString(), 11, type, this);
					item.setLevel(level);
					items.add(item);
				}
				GameClient.menu.showList(items, 2, game2.Strings.itemMenuTitle);
				return;
			}
			if (action == 4) {
				final String spName = packet.input().readUTF();
				GameClient.showMessage(spName);
				return;
			}
			if (action == 5) {
				final short type = packet.input().readShort();
				String s = packet.input().readUTF();
				if (s.length() >= 15) {
					s = new StringBuffer().append(s.substring(0, 12)).append("...").toString();
				}
				final short level = packet.input().readShort();
				final byte quality = packet.input().readByte();

				// Here the label ends with the level, and the quality byte is passed through to
				// the dialog.
				PartyMember.showDialog(type, (byte) 7, new StringBuffer().append(s).append(" ").append(game2.Strings.levelPrefix).append(" ")
						.append(level).toString(), game2.Strings.itemDialogTitle, 5, quality);
				return;
			}
			if (action == 6) {
				final byte len = packet.input().readByte();
				for (int i = 0; i < len; ++i) {
					final short type = packet.input().readShort();
					final String s = packet.input().readUTF();
					final short level = packet.input().readShort();

					// Each member's index is its position in the packet, and its detail text is
					// the level prefix followed by the level.
					final PartyMember mem = new PartyMember(type);
					mem.name = s;
					mem.detail = new StringBuffer().append(game2.Strings.levelPrefix).append(level).toString();
					mem.index = i;
					items.add(mem);
				}

				Friend.instance = new game2.Friend((byte) 15, items, game2.Strings.itemScreenTitle, (byte) 0);
				Friend.instance.show(GameClient.display);
				// The screen is shown and then marked not visible.
				Friend.instance.visible = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a title, an info text and a counted list of sprites. Cost and grade are read after
	 * each sprite is built, so those two fields follow quality in the stream. The dialog opens in
	 * mode 0 with no item.
	 */
	public static void handleShopOpen(final Packet packet) {
		try {
			final ItemPickDialog menu = new ItemPickDialog();

			final String title = packet.input().readUTF();
			final String info = packet.input().readUTF();
			final byte len = packet.input().readByte();
			final ActorSprite[] npcInfos = new ActorSprite[len];
			for (int i = 0; i < len; ++i) {
				final byte type = packet.input().readByte();
				final String s = packet.input().readUTF();
				final short ic = packet.input().readShort();
				final byte quality = packet.input().readByte();

				npcInfos[i] = new ActorSprite((short) i, type, s, 0, 0, ic, quality);
				npcInfos[i].cost = packet.input().readShort();

				npcInfos[i].grade = packet.input().readByte();
			}
			menu.open((byte) 0, title, npcInfos, (byte) 0, info, (Item) null);

			GameClient.openDialog(menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same record layout as handleShopOpen, followed by an item id and category. These build an
	 * Item with type -1 and the title as its text, and the dialog opens in mode 1 through
	 * openItemDialog.
	 */
	public static void handleShopOpenWithItem(final Packet packet) {
		try {
			final ItemPickDialog menu = new ItemPickDialog();
			final String title = packet.input().readUTF();
			final String info = packet.input().readUTF();
			final byte len = packet.input().readByte();
			final ActorSprite[] npcInfos = new ActorSprite[len];
			for (int i = 0; i < len; ++i) {

				final byte type = packet.input().readByte();
				final String s = packet.input().readUTF();
				final short ic = packet.input().readShort();
				final byte quality = packet.input().readByte();

				npcInfos[i] = new ActorSprite((short) i, type, s, 0, 0, ic, quality);
				npcInfos[i].cost = packet.input().readShort();

				npcInfos[i].grade = packet.input().readByte();

			}
			final short itemId = packet.input().readShort();
			final byte cat = packet.input().readByte();
			final Item item = new Item(cat, (short) (-1), itemId);
			item.text = title;

			menu.open((byte) 1, title, npcInfos, (byte) 0, info, item);

			GameClient.openItemDialog(menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void quitGame() {
		GameMidlet.exitGame();
	}

	/**
	 * Builds the whole new list before touching Hud.friendList, so a read failure midway leaves
	 * the previous list untouched. Errors are ignored.
	 */
	public static void handleFriendList(final Packet msg) {
		try {
			final ObjectList friendList = new ObjectList();
			final byte size = msg.input().readByte();
			for (int i = 0; i < size; ++i) {
				final Pet f = new Pet();
				f.name = msg.input().readUTF();
				f.level = msg.input().readShort();
				f.points = msg.input().readInt();
				friendList.add(f);
			}
			Hud.friendList.clear();
			Hud.friendList = friendList;
		} catch (Exception ex) {
		}
	}

	public static void handleCharInfo2(final Packet msg) {
		try {
			// charInfo is replaced before any field is read, so a failure midway leaves a partly
			// filled object in place.
			GameScreen.charInfo = new Pet();
			GameScreen.charInfo.id = msg.input().readShort();
			GameScreen.charInfo.level = msg.input().readShort();

			GameScreen.charInfo.name = msg.input().readUTF();
			GameScreen.charInfo.description = msg.input().readUTF();

			GameScreen.charInfo.iconId = msg.input().readShort();
			GameScreen.charInfo.type = msg.input().readByte();
			GameScreen.charInfo.quality = msg.input().readByte();

			GameScreen.charInfo.money = msg.input().readInt();
		} catch (Exception ex) {
		}
	}

	public static void handlePlayerStats2(final Packet msg) {
		try {
			final short id = msg.input().readShort();
			final byte t = msg.input().readByte();
			final Actor a = Actor.findActor(id, t);
			// The three percent bytes are read only for a known, living actor; otherwise they stay
			// unread.
			if (a != null && !a.isDead()) {
				a.hpPercent = msg.input().readByte();
				a.mpPercent = msg.input().readByte();

				a.expPercent = msg.input().readByte();
			}
		} catch (Exception ex) {
		}
	}

	public static void handleMobUpdate(final Packet msg) {
		try {
			final byte num = msg.input().readByte();
			for (int i = 0; i < num; ++i) {
				// All four fields are read even when no mob matches, so later entries stay
				// aligned. Lookups always use actor type 0.
				final int id = msg.input().readShort();
				final Actor mob = Actor.findActor(id, (byte) 0);
				final short p1 = msg.input().readShort();
				final byte x1 = msg.input().readByte();
				final short y1 = msg.input().readShort();
				if (mob != null) {
					mob.applyState(p1, x1, y1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Consumes and discards one string field; errors are ignored.
	 */
	public static void skipString(final Packet msg) {
		try {
			msg.input().readUTF();
		} catch (Exception ex) {
		}
	}

	/**
	 * Consumes and discards one byte field; errors are ignored.
	 */
	public static void skipByte(final Packet msg) {
		try {
			msg.input().readByte();
		} catch (Exception ex) {
		}
	}

}
