package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends BaseHandler
{
	private short[][] classSlotsB = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
	public NetPacket connection = null;
	public short pendingId = 0;
	public static boolean active;
	private static short flags;
	public static int count;
	private static byte[] buffer;
	public static ItemData[] effects;
	private static short lastUnitId;

	public static void useSkill(final NetPacket buf) {
		try {
			final short actorId = buf.stream().readShort();
			final byte actorType = buf.stream().readByte();
			new StringBuffer("SkillSpec cat = ").append(actorType).toString();
			final OrderedList list = new OrderedList();
			final OrderedList list2 = new OrderedList();
			final Actor src;
			if ((src = Actor.find((int) actorId, actorType)) == null) {
				return;
			}
			if (src.isDead()) {
				return;
			}
			final short short2 = buf.stream().readShort();
			final ImageRef obj = new ImageRef(src.objectId, src.objectType);
			final short short1 = buf.stream().readShort();
			byte b = buf.stream().readByte();
			switch (short2) {
				case 10014: {
					GameScreen.addEffect((short) 69, 0, 0, 0, actorId, actorType, (byte) src.effectStyle, src);
					return;
				}
				case 10016: {
					// The two shorts are read and discarded only to keep the stream aligned with
					// the point list that follows.
					buf.stream().readShort();
					buf.stream().readShort();
					final byte pointCount = buf.stream().readByte();
					for (int i = 0; i < pointCount; ++i) {
						final Point point = new Point(buf.stream().readShort(), buf.stream().readShort());
						GameScreen.addEffect((short) 70, 0, point.x, point.y, actorId, actorType, (byte) src.effectStyle, src);
					}
					break;
				}
				default: {
					// Only modes 0 and 2 are passed on; any other value from the server is forced
					// to 0.
					if (b != 0 && b != 2) {
						b = 0;
					}
					final SkillUpgrade lien_ket = new SkillUpgrade((short) -1, short2);
					lien_ket.setup((byte) 2, (short) 0, short1);
					final short short3 = buf.stream().readShort();
					final short short4 = buf.stream().readShort();
					final byte pointCount = buf.stream().readByte();
					for (int j = 0; j < pointCount; ++j) {
						final Point point2 = new Point(buf.stream().readShort(), buf.stream().readShort());
						list2.add(point2);
					}
					lien_ket.configure(short3, short4, list2, b);
					list.add(obj);
					src.applyEffect(lien_ket, list);
					return;
				}
			}
		}
		catch (Exception ex) {
		}
	}

	public static void updateHp(final NetPacket buf) {
		try {
			final short actorId = buf.stream().readShort();
			final byte actorType = buf.stream().readByte();
			final int maxHp = buf.stream().readInt();
			final int maxHp2 = buf.stream().readInt();
			final short short1 = buf.stream().readShort();
			final short short2 = buf.stream().readShort();
			final Actor actor;
			if ((actor = Actor.find((int) actorId, actorType)) == null) {
				return;
			}
			if (actor.isDead()) {
				return;
			}
			// The second int is stored as max hp, while the first int is the new current hp.
			actor.maxHp = maxHp2;
			new StringBuffer("add hp eff name=").append(actor.name).append(" maxhp=").append(actor.maxHp).toString();
			// The popup shows the signed change between the new and old hp: 80 to 120 shows "+40",
			// 120 to 80 shows "-40", and an unchanged value shows nothing.
			String text = "" + (maxHp - actor.hp);
			if (maxHp > actor.hp) {
				text = "+" + (maxHp - actor.hp);
			}
			if (maxHp - actor.hp != 0) {
				GameScreen.addNumber(text, actor.x, actor.y - actor.height / 4 * 3, (byte) 3);
			}
			// hp must be assigned only after the delta is computed, or the popup would always be
			// zero.
			actor.hp = maxHp;
			// A status id of -1 means no status accompanies the update.
			if (short1 != -1) {
				actor.applyStatus(short1, short2);
			}
			if (actor == GameScreen.localPlayer) {
				MapView.getInstance().centerOn((short) actor.x, (short) actor.y);
			}
			new StringBuffer("nhan update HP=").append(maxHp).append("  ").append(maxHp2).append(" ideff = ").append(short1).toString();
		}
		catch (Exception ex) {
		}
	}

	public static void receiveServerMessage(final NetPacket pkt) {
		try {
			MessageBox.counter++;
			final String utf = pkt.stream().readUTF();
			// Everything left after the string is forwarded raw, so this must be the last read on
			// the packet.
			final byte[] array = new byte[pkt.stream().available()];
			pkt.stream().read(array);
			DebugLog.connection.send(new PacketRecord(utf, array));
		}
		catch (Exception ex) {}
	}

	public static void showNpcMessage(final NetPacket buf) {
		try {
			String utf = buf.stream().readUTF();
			// The bound is length, not length - 1, so the array is expected to hold
			// match/replacement pairs; a match on the last element would read past the end and the
			// exception is swallowed below.
			for (int i = 0; i < GameConstants.replacements.length; ++i) {
				if (utf.compareTo(GameConstants.replacements[i]) == 0) {
					utf = GameConstants.replacements[i + 1];
					break;
				}
			}
			MessageBox.show(new StringBuffer().append(GameConstants.prefix).append(utf).toString());
			MessageBox.addEntry(0, buf.stream().readShort());
		}
		catch (Exception ex) {}
	}

	public static void enterLoginScreen() {
		try {
			MessageBox.show(GameConstants.loginMessage);
			MessageBox.mode = 3;
			MessageBox.handle = DebugLog.connection.open();
			GameClient.ui.refresh();
		}
		catch (Exception ex) {}
	}

	public static void readPartyMembers(final NetPacket buf) {
		try {
			final byte byte1;
			// A count of zero or less clears the party; the member list is left as it was but is
			// no longer active.
			if ((byte1 = buf.stream().readByte()) <= 0) {
				Arena.partyActive = false;
				PlayerCharacter.selectedMember = -1;
				Arena.selected = -1;
			}
			else {
				Arena.partyActive = true;
				PlayerCharacter.selectedMember = -1;
				// The member array is resized to exactly the count sent, so earlier members are
				// dropped.
				PlayerCharacter.memberIds = new short[byte1];
				for (int i = 0; i < byte1; ++i) {
					PlayerCharacter.memberIds[i] = buf.stream().readShort();
				}
				Arena.timeout = 30;
				Arena.selected = -1;
			}
		}
		catch (Exception ex) {}
	}

	public final void readCharacterInfo(final NetPacket buf) {
		try {
			final Actor data = new Actor();
			data.name = buf.stream().readUTF();
			data.maxHp = buf.stream().readInt();
			data.maxMp = buf.stream().readInt();
			data.hp = buf.stream().readInt();
			data.mp = buf.stream().readInt();
			data.level = buf.stream().readShort();
			data.points = buf.stream().readShort();
			final short short1 = buf.stream().readShort();
			data.setMount(short1);
			data.setStat(buf.stream().readShort());
			final short short2;
			// A negative badge id means no badge, and the icon and name fields are then absent
			// from the stream.
			if ((short2 = buf.stream().readShort()) >= 0) {
				data.badge = new Badge();
				data.badge.id = short2;
				data.badge.iconId = buf.stream().readShort();
				final String decoded = GameMidlet.decodeText(buf.stream().readUTF());
				data.badge.name = decoded;
			}
			final byte byte1 = buf.stream().readByte();
			new StringBuffer("size ").append(byte1).toString();
			// Every slot starts at -1 so slots whose wear flag is not 1 stay marked empty; only
			// worn slots carry an item record and a trailing short in the stream.
			final short[] equipped = new short[byte1];
			for (int i = 0; i < equipped.length; ++i) {
				equipped[i] = -1;
			}
			for (int j = 0; j < byte1; ++j) {
				final byte byte2;
				if ((byte2 = buf.stream().readByte()) == 1) {
					final WornItem wornItem = readEquipItem(buf);
					// The equip map is keyed by the slot index as a decimal string, e.g. slot 3
					// becomes "3".
					data.equipMap.put(new StringBuffer().append("").append(j).toString(), wornItem);
					equipped[j] = buf.stream().readShort();
				}
				new StringBuffer("isWear ").append(byte2).append(" mWear ").append(j).append(" = ").append(equipped[j]).toString();
			}
			data.setEquipped(equipped);
			final byte byte3 = buf.stream().readByte();
			final short short3 = buf.stream().readShort();
			// The sprite short is always read to keep the stream aligned, but it is applied only
			// when the preceding byte is 0.
			if (byte3 == 0) {
				data.spriteId = short3;
			}
			data.fullSetFlag = buf.stream().readByte();
			new StringBuffer("fullset = ").append(data.fullSetFlag).toString();
			GameClient.dispatch(new CharacterUpdate(data));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readResourceData(final NetPacket buf) {
		try {
			final byte[] array = new byte[buf.stream().available()];
			buf.stream().read(array);
			Resources.load(array, true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readCoinCount(final NetPacket buf) {
		try {
			GameScreen.localPlayer.coins = buf.stream().readInt();
		}
		catch (Exception ex) {}
	}

	public static void handleDialogCommand(final NetPacket arKey) {
		// While paused or locked, the packet is left unread; mode 9 below sets the lock, so later
		// dialog commands are ignored until something else clears it.
		if (GameClient.paused || PlayerState.locked) {
			return;
		}
		try {
			final byte aVar = arKey.stream().readByte();
			final byte byte1 = arKey.stream().readByte();
			// A negative mode clears the current dialog without touching the screen.
			if (aVar < 0) {
				GameScreen.dialog = null;
				return;
			}
			GameScreen.dialog = new Dialog(aVar, byte1);
			if (aVar == 9) {
				GameClient.screen.close();
				PlayerState.locked = true;
				return;
			}
			if (aVar == 8) {
				if (GameClient.screen != null) {
					GameClient.screen.refresh();
					return;
				}
			}
			else {
				if (aVar != 1 || GameClient.screen == null) {
					return;
				}
				GameClient.screen.show();
			}
		}
		catch (Exception ex) {}
	}

	public final void handleShopDialog(final NetPacket buf) {
		try {
			final byte byte1;
			// Every subtype except 7 needs an existing slot window, so one is created on demand;
			// subtype 7 always replaces it with a fresh one and shows it.
			if ((byte1 = buf.stream().readByte()) != 7 && EquipSlots.current == null) {
				EquipSlots.current = new EquipSlots((byte) 5, -1);
			}
			if (byte1 == 0) {
				GameClient.showMessage(buf.stream().readUTF());
			}
			else if (byte1 == 1) {
				final String utf = buf.stream().readUTF();
				final int int1 = buf.stream().readInt();
				final short short1 = buf.stream().readShort();
				// The flags short is kept in a static field so the menu actions chosen later can
				// use it.
				PacketHandler.flags = buf.stream().readShort();
				final OrderedList table = new OrderedList();
				// A price option is offered only when positive; cancel is always present, so the
				// menu has at least one entry.
				if (int1 > 0) {
					final ActionMenuEntry val = new ActionMenuEntry(String.valueOf(int1), 1, 1, this);
					val.setStyle(BaseHandler.defaultFont, 1, 0, 0);
					table.add(val);
				}
				if (short1 > 0) {
					final ActionMenuEntry val2 = new ActionMenuEntry(String.valueOf(short1), 1, 2, this);
					val2.setStyle(BaseHandler.defaultFont, 1, 1, 0);
					table.add(val2);
				}
				final ActionMenuEntry val3 = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
				table.add(val3);
				GameClient.showMenu(utf, table, false);
			}
			else if (byte1 == 2) {
				final String utf2 = buf.stream().readUTF();
				EquipSlots.current.title = utf2;
				EquipSlots.current.kind = 1;
			}
			else if (byte1 == 3) {
				final String utf3 = buf.stream().readUTF();
				EquipSlots.current.title = utf3;
				EquipSlots.current.kind = 2;
			}
			else if (byte1 == 4) {
				final Item find;
				// Slot 0 holds a single-count copy of the inventory item, so the inventory entry
				// itself is not changed.
				if ((find = Item.find((byte) 3, buf.stream().readShort(), PlayerCharacter.inventory)) != null) {
					final Item obj = new Item((byte) 3, find.slotX, find.slotY, (short) 1, find.durability, find.extra);
					EquipSlots.slots[0] = obj;
					EquipSlots.current.rebuild();
				}
				EquipSlots.current.refresh();
			}
			else if (byte1 == 5) {
				final int byte2 = buf.stream().readByte();
				final short short2 = buf.stream().readShort();
				// A zero flag empties the slot and resets the tab; otherwise the tab follows the
				// item kind (4 gives 10, 2 gives 20) and stays unchanged for other kinds.
				if (byte2 == 0) {
					EquipSlots.slots[1] = null;
					EquipSlots.tab = 1;
				}
				else {
					final Item find2;
					if ((find2 = Item.find((byte) 7, short2, PlayerCharacter.inventory)) != null) {
						if (find2.kind == 4) {
							EquipSlots.tab = 10;
						}
						else if (find2.kind == 2) {
							EquipSlots.tab = 20;
						}
						final Item obj2 = new Item((byte) 7, find2.slotX, find2.slotY, (short) 1, find2.durability, find2.extra);
						EquipSlots.slots[1] = obj2;
					}
				}
				EquipSlots.current.refresh();
			}
			else if (byte1 == 6) {
				final int byte3 = buf.stream().readByte();
				final short short3 = buf.stream().readShort();
				if (byte3 == 0) {
					EquipSlots.slots[2] = null;
				}
				else {
					final Item find3;
					if ((find3 = Item.find((byte) 7, short3, PlayerCharacter.inventory)) != null) {
						final Item obj3 = new Item((byte) 7, find3.slotX, find3.slotY, (short) 1, find3.durability, find3.extra);
						EquipSlots.slots[2] = obj3;
					}
				}
				EquipSlots.current.refresh();
			}
			else if (byte1 == 7) {
				(EquipSlots.current = new EquipSlots((byte) 5, -1)).show(GameClient.playerInfo);
			}
			else if (byte1 == 15) {
				if (ChatState.current == null) {
					ChatState.current = new ChatState();
				}
				ChatState.current.load(GameClient.playerInfo);
			}
			else {
				// Subtypes 16 and 17 expect ChatState.current to have been created by subtype 15
				// first.
				if (byte1 != 16 && byte1 != 17) {
					return;
				}
				final String utf4 = buf.stream().readUTF();
				ChatState.current.update(byte1, utf4);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void handleEnhanceDialog(final NetPacket buf) {
		try {
			final byte byte1;
			if ((byte1 = buf.stream().readByte()) != 7 && EquipSlots.current == null) {
				EquipSlots.current = new EquipSlots((byte) 15, -1);
			}
			if (byte1 == 0) {
				GameClient.showMessage(buf.stream().readUTF());
			}
			else if (byte1 == 1) {
				final String utf = buf.stream().readUTF();
				final int int1 = buf.stream().readInt();
				final short short1 = buf.stream().readShort();
				PacketHandler.flags = buf.stream().readShort();
				final OrderedList table = new OrderedList();
				if (int1 > 0) {
					final ActionMenuEntry val = new ActionMenuEntry(String.valueOf(int1), 12, 1, this);
					val.setStyle(BaseHandler.defaultFont, 1, 0, 0);
					table.add(val);
				}
				if (short1 > 0) {
					final ActionMenuEntry val2 = new ActionMenuEntry(String.valueOf(short1), 12, 2, this);
					val2.setStyle(BaseHandler.defaultFont, 1, 1, 0);
					table.add(val2);
				}
				final ActionMenuEntry val3 = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
				table.add(val3);
				GameClient.showMenu(utf, table, false);
			}
			else if (byte1 == 2) {
				final String utf2 = buf.stream().readUTF();
				EquipSlots.current.title = utf2;
				EquipSlots.current.kind = 1;
			}
			else if (byte1 == 3) {
				final String utf3 = buf.stream().readUTF();
				EquipSlots.current.title = utf3;
				EquipSlots.current.kind = 2;
			}
			else if (byte1 == 4) {
				final Item find;
				if ((find = Item.find((byte) 3, buf.stream().readShort(), PlayerCharacter.inventory)) != null) {
					final Item obj = new Item((byte) 3, find.slotX, find.slotY, (short) 1, find.durability, find.extra);
					EquipSlots.slots[0] = obj;
				}
				// Both material pairs are read even when the main item is not found, so the stream
				// stays aligned; each template id must exist in Item.templates.
				final short n = buf.stream().readShort();
				final short n2 = buf.stream().readShort();
				EquipItem val4 = (EquipItem) Item.templates.get(new StringBuffer().append("").append(n).toString());
				Item val5 = new Item((byte) 7, val4.itemClass, n);
				val5.bonus = n2;
				EquipSlots.slots[4] = val5;
				final short n3 = buf.stream().readShort();
				final short n4 = buf.stream().readShort();
				val4 = (EquipItem) Item.templates.get(new StringBuffer().append("").append(n3).toString());
				val5 = new Item((byte) 7, val4.itemClass, n3);
				val5.bonus = n4;
				EquipSlots.slots[5] = val5;
			}
			else if (byte1 == 5) {
				final int byte2 = buf.stream().readByte();
				final short short2 = buf.stream().readShort();
				if (byte2 == 0) {
					EquipSlots.slots[1] = null;
					EquipSlots.tab = 1;
				}
				else {
					final Item find2;
					if ((find2 = Item.find((byte) 7, short2, PlayerCharacter.inventory)) != null) {
						if (find2.kind == 4) {
							EquipSlots.tab = 10;
						}
						else if (find2.kind == 2) {
							EquipSlots.tab = 20;
						}
						final Item obj2 = new Item((byte) 7, find2.slotX, find2.slotY, (short) 1, find2.durability, find2.extra);
						EquipSlots.slots[1] = obj2;
					}
				}
				EquipSlots.current.refresh();
			}
			else if (byte1 == 6) {
				final int byte3 = buf.stream().readByte();
				final short short3 = buf.stream().readShort();
				// This subtype carries an extra bonus byte, read before the flag is checked so it
				// is consumed on both branches.
				final int byte4 = buf.stream().readByte();
				if (byte3 == 0) {
					EquipSlots.slots[2] = null;
				}
				else {
					final Item find3;
					if ((find3 = Item.find((byte) 7, short3, PlayerCharacter.inventory)) != null) {
						final Item obj3 = new Item((byte) 7, find3.slotX, find3.slotY, (short) 1, find3.durability, find3.extra);
						obj3.bonus = (short) byte4;
						EquipSlots.slots[2] = obj3;
					}
				}
				EquipSlots.current.refresh();
			}
			else if (byte1 == 14) {
				final int byte5 = buf.stream().readByte();
				final short short4 = buf.stream().readShort();
				if (byte5 == 0) {
					EquipSlots.slots[3] = null;
				}
				else {
					final Item find4;
					if ((find4 = Item.find((byte) 7, short4, PlayerCharacter.inventory)) != null) {
						final Item obj4 = new Item((byte) 7, find4.slotX, find4.slotY, (short) 1, find4.durability, find4.extra);
						EquipSlots.slots[3] = obj4;
					}
				}
				EquipSlots.current.refresh();
			}
			else if (byte1 == 7) {
				(EquipSlots.current = new EquipSlots((byte) 15, -1)).show(GameClient.playerInfo);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void handleUpgradeDialog(final NetPacket buf) {
		try {
			final byte byte1 = buf.stream().readByte();
			new StringBuffer("nhan type upgrade dial =").append(byte1).toString();
			if (byte1 != 7 && EquipSlots.current == null) {
				EquipSlots.current = new EquipSlots((byte) 18, -1);
			}
			if (byte1 == 0) {
				GameClient.showMessage(buf.stream().readUTF());
			}
			else if (byte1 == 7) {
				(EquipSlots.current = new EquipSlots((byte) 18, -1)).show(GameClient.playerInfo);
			}
			else if (byte1 == 4) {
				final Item find;
				if ((find = Item.find((byte) 3, buf.stream().readShort(), PlayerCharacter.inventory)) != null) {
					final Item obj = new Item((byte) 3, find.slotX, find.slotY, (short) 1, find.durability, find.extra);
					EquipSlots.slots[0] = obj;
				}
				// Extra materials fill EquipSlots.slots from the end backwards: with a count of 2
				// and a slots array of length 6, entries go to index 5 then 4. The count must not
				// exceed slots.length - 1 or slot 0 gets overwritten.
				for (int byte2 = buf.stream().readByte(), i = 1; i <= byte2; ++i) {
					final short short1 = buf.stream().readShort();
					final short short2 = buf.stream().readShort();
					final EquipItem val = (EquipItem) Item.templates.get(new StringBuffer().append("").append(short1).toString());
					final Item val2 = new Item((byte) 7, val.itemClass, short1);
					val2.bonus = short2;
					EquipSlots.slots[EquipSlots.slots.length - i] = val2;
				}
				final int int1 = buf.stream().readInt();
				final int int2 = buf.stream().readInt();
				final int int3 = buf.stream().readInt();
				byte rank;
				// Insurance values are reset whenever a new main item is set, so a previous choice
				// does not carry over to it.
				EquipSlots.current.rank = (rank = buf.stream().readByte());
				EquipSlots.current.insuranceA = 0;
				EquipSlots.current.insuranceB = 0;
				EquipSlots.setPrices(rank, int1, int2, int3);
				EquipSlots.current.refresh();
			}
			else if (byte1 == 1) {
				final String utf = buf.stream().readUTF();
				PacketHandler.flags = buf.stream().readShort();
				final OrderedList table = new OrderedList();
				final ActionMenuEntry val3 = new ActionMenuEntry(GameConstants.upgradeLabel, 18, 0, this);
				table.add(val3);
				final ActionMenuEntry val4 = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
				table.add(val4);
				GameClient.showMenu(utf, table, false);
			}
			else if (byte1 == 2) {
				final String utf2 = buf.stream().readUTF();
				EquipSlots.current.title = utf2;
				EquipSlots.current.kind = 1;
			}
			else if (byte1 == 3) {
				final String utf3 = buf.stream().readUTF();
				EquipSlots.current.title = utf3;
				EquipSlots.current.kind = 2;
			}
			else if (byte1 == 5) {
				final int byte3 = buf.stream().readByte();
				final short short3 = buf.stream().readShort();
				final int byte4 = buf.stream().readByte();
				if (byte3 == 0) {
					EquipSlots.slots[1] = null;
					EquipSlots.tab = 1;
				}
				else {
					final Item find2;
					if ((find2 = Item.find((byte) 7, short3, PlayerCharacter.inventory)) != null) {
						final Item obj2 = new Item((byte) 7, find2.slotX, find2.slotY, (short) 1, find2.durability, find2.extra);
						obj2.bonus = (short) byte4;
						EquipSlots.slots[1] = obj2;
					}
				}
				// Insurance values trail the slot data and are read even when the item lookup
				// fails.
				EquipSlots.current.insuranceB = buf.stream().readByte();
				EquipSlots.current.refresh();
			}
			else if (byte1 == 6) {
				final int byte5 = buf.stream().readByte();
				final short short4 = buf.stream().readShort();
				final int byte6 = buf.stream().readByte();
				if (byte5 == 0) {
					EquipSlots.slots[2] = null;
				}
				else {
					final Item find3;
					if ((find3 = Item.find((byte) 7, short4, PlayerCharacter.inventory)) != null) {
						final Item obj3 = new Item((byte) 7, find3.slotX, find3.slotY, (short) 1, find3.durability, find3.extra);
						obj3.bonus = (short) byte6;
						EquipSlots.slots[2] = obj3;
					}
				}
				EquipSlots.current.insuranceA = buf.stream().readByte();
				EquipSlots.current.refresh();
				new StringBuffer(" valueBaoHiem = ").append(EquipSlots.current.insuranceA).toString();
			}
			else {
				// Unknown subtypes are ignored without reading further.
				if (byte1 != 14) {
					return;
				}

				final int byte7 = buf.stream().readByte();
				final short short5 = buf.stream().readShort();
				if (byte7 == 0) {
					EquipSlots.slots[3] = null;
				}
				else {
					final Item find4;
					if ((find4 = Item.find((byte) 7, short5, PlayerCharacter.inventory)) != null) {
						final Item obj4 = new Item((byte) 7, find4.slotX, find4.slotY, (short) 1, find4.durability, find4.extra);
						EquipSlots.slots[3] = obj4;
					}
				}
				EquipSlots.current.refresh();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
