/*
 * Decodes server packets from a Message stream and applies them to client state: skill casts, HP
 * changes, chat payloads, server texts, equipment lists, a character's stats and worn items, gold,
 * dialog state, and three slot-based item dialogs. Each handler reads fields in a fixed order from
 * msg.stream(), so the read sequence must match the packet layout exactly; skipping or adding one
 * read shifts every later value. Most handlers swallow exceptions, so a short packet stops
 * processing midway and keeps whatever was already assigned. The three dialog handlers share
 * DropData.current, DropData.slots, DropData.mode and cachedId: a param 7 packet creates and opens
 * a fresh DropData, and later packets fill its slots and text, then call refresh.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends BaseHandler {
	private short[][] classTableB = { { 83, 84, 85 },

	{ 86, 87, 123 },

	{ 124, 125, 12 },

	{ 52, 63, 56 },

	{ 126, 127, 69 } };

	public Message packet = null;
	public short currentCount = 0;
	public static boolean active;
	
	/**
	 * Set from the packet by the param 1 branch of each dialog handler; it is static, so the value
	 * carries over to later packets and instances.
	 */
	private static short cachedId;
	public static int lastSpawnId;

	private static byte[] buffer;
	private static short cachedValue;

	/**
	 * Packet layout: caster id short, category byte, style short, skill id short, direction byte,
	 * then data that depends on the style. A caster that is missing or dead ends handling
	 * silently, and the rest of the packet is left unread.
	 */
	public static void handleSkillCast(Message msg) {
		try {
			short serverId = msg.stream().readShort();
			byte category = msg.stream().readByte();
			new StringBuffer("SkillSpec cat = ").append(category).toString();
			
			ElementList effects = new ElementList();
			ElementList targets = new ElementList();
			Character actor;
			if ((actor = Character.findById((int) serverId, category)) == null
					|| actor.isDead())
				return;
			short style = msg.stream().readShort();
			// Captures the caster's posX/posY when the packet arrives; it becomes the only entry
			// of effects passed to applySkill.
			Point area = new Point(actor.posX, actor.posY);
			
			short skillId = msg.stream().readShort();
			byte direction = msg.stream().readByte();
			
			switch (style) {
			// This style reads no further fields and spawns effect 69 on the caster; power is cast
			// to byte, so values above 127 wrap to negative.
			case 10014: {
				GameScreen.addEffect((short) 69, 0, 0, 0, serverId, category,
						(byte) actor.power, actor);
				break;
			}
			// Skips two shorts, then reads a count byte and that many x/y short pairs, spawning
			// effect 70 at each; a count of 3 consumes 12 more bytes, and a negative count spawns
			// nothing.
			case 10016: {
				msg.stream().readShort();
				msg.stream().readShort();
				byte size = msg.stream().readByte();
				for (int i = 0; i < size; i++) {
					Coord coord = new Coord(msg.stream().readShort(), msg
							.stream().readShort());
					GameScreen.addEffect((short) 70, 0, coord.x, coord.y,
							serverId, category, (byte) actor.power, actor);
				}
				break;
			}
			default: {
				// Only directions 0 and 2 are kept; any other value, such as 1 or 3, becomes 0
				// before it reaches setArea.
				if (direction != 0 && direction != 2)
					direction = 0;
				SkillAction actionA;
				(actionA = new SkillAction((short) -1, (short) style))
						.configure((byte) 2, (short) 0, (short) skillId);
				// From here style is reused for the second short of the area data, so it no longer
				// holds the value the switch used; a count byte and that many coordinate pairs
				// follow as targets.
				short startX = msg.stream().readShort();
				style = msg.stream().readShort();
				byte size2 = msg.stream().readByte();
				for (int j = 0; j < size2; j++)
					targets.add(new Coord(msg.stream().readShort(), msg.stream()
							.readShort()));
				actionA.setArea(startX, (short) style, targets, direction);
				effects.add(area);
				actor.applySkill(actionA, effects);
				break;
			}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Layout: entity id short, category byte, new HP int, max HP int, effect id short, extra
	 * short. The floating text shows the change: HP 80 to 100 shows "+20", and 100 to 80 shows
	 * "-20" because appending a negative int keeps its sign.
	 */
	public static void handleHpUpdate(Message msg) {
		try {
			short entityId = msg.stream().readShort();
			byte category = msg.stream().readByte();
			int newHp = msg.stream().readInt();
			int maxHp = msg.stream().readInt();
			short newMaxHp = msg.stream().readShort();
			short id1 = msg.stream().readShort();
			Character actor;
			if ((actor = Character.findById((int) entityId, category)) == null
					|| actor.isDead())
				return;
			actor.maxHp = maxHp;
			new StringBuffer("add hp eff name=").append(actor.name).append(
					" maxhp=").append(actor.maxHp).toString();
			String str = new StringBuffer().append(newHp - actor.hp).toString();
			if (newHp > actor.hp) {
				str = new StringBuffer().append("+").append(newHp - actor.hp)
						.toString();
			}
			// No text appears when HP is unchanged. It is placed (height/4)*3 above actor.y with
			// integer division, so a height of 50 gives 12*3 = 36.
			if((newHp - actor.hp)!=00)
			GameScreen.showFloatText(str, actor.x, actor.y
					- (actor.height / 4) * 3, (byte) 3);
			// HP is assigned only after the difference has been computed from the old value.
			actor.hp = newHp;
			// An effect id of -1 means no effect; any other id is applied with the extra short.
			if (newMaxHp != -1)
				actor.applyEffect(newMaxHp, id1);
			// Only the local player's position is pushed to the Hud.
			if (actor == GameScreen.player)
				Hud.getInstance().setPosition((short) actor.x, (short) actor.y);
			new StringBuffer("nhan update HP=").append(newHp).append("  ")
					.append(maxHp).append(" ideff = ").append(newMaxHp)
					.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * The sender string must be read first, because available() then counts only the bytes after
	 * it, which become the payload. packetCount is incremented even if the reads fail.
	 */
	public static void handleMessageData(Message msg) {
		try {
			ScreenManager.packetCount++;
			String sender = msg.stream().readUTF();
			byte[] data = new byte[msg.stream().available()];
			msg.stream().read(data);
			NetworkManager.chatQueue.push(new ChatMessage(sender, data));
		} catch (Exception e) {
		}
	}

	public static void handleServerText(Message msg) {
		try {
			String str = msg.stream().readUTF();
			// keys holds pairs: a key followed by its replacement text
			for (int i = 0; i + 1 < Strings.keys.length; i += 2)
				if (str.compareTo(Strings.keys[i]) == 0) {
					// Only the first matching key is replaced, because of the break; unmatched
					// text is shown unchanged.
					str = Strings.keys[i + 1];
					break;
				}
			ScreenManager.showMessage(new StringBuffer().append(
					Strings.prefix).append(str).toString());
			// The timer short follows the text in the packet, so it is read after readUTF.
			ScreenManager.setTimer(0, msg.stream().readShort());
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the menu title, sets screenState to 3, takes the next chat queue entry as the current
	 * screen and resets the canvas, in that order.
	 */
	public static void showLoginScreen() {
		try {
			ScreenManager.showMessage(Strings.menuTitle);
			ScreenManager.screenState = 3;
			ScreenManager.currentScreen = NetworkManager.chatQueue.next();
			GameClient.canvas.reset();
		} catch (Exception e) {
		}
	}

	/**
	 * The count byte is signed, so zero, a negative value, or a raw byte above 127 (such as 200,
	 * read as -56) hides the list. A positive count allocates equipIds of that length and fills it
	 * with shorts.
	 */
	public static void handleEquipList(Message msg) {
		try {
			byte sizeA;
			if ((sizeA = msg.stream().readByte()) <= 0) {
				Settings.listVisible = false;
				Player.selectedIndex = -1;
				Settings.selectedSlot = -1;
			} else {
				Settings.listVisible = true;
				Player.selectedIndex = -1;
				Player.equipIds = new short[sizeA];
				for (int i = 0; i < sizeA; i++)
					Player.equipIds[i] = msg.stream().readShort();
				Settings.timer = 30;
				Settings.selectedSlot = -1;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a new Character purely from packet data and queues it wrapped in PlayerUpdate; no
	 * existing character is modified here. Unlike the static handlers, this one prints the stack
	 * trace of any failure.
	 */
	public final void handleItemInfo(Message msg) {
		try {
			Character actor;
			(actor = new Character()).name = msg.stream().readUTF();
			actor.maxHp = msg.stream().readInt();
			actor.maxMp = msg.stream().readInt();
			actor.hp = msg.stream().readInt();
			actor.mp = msg.stream().readInt();
			actor.str = msg.stream().readShort();
			actor.agi = msg.stream().readShort();
			short faceId = msg.stream().readShort();
			actor.setFace(faceId);
			short hairId = msg.stream().readShort();
			actor.setHair(hairId);
			// faceId is reused for the effect id; a negative id means the packet carries no effect
			// block, so its short and text are not read.
			faceId = msg.stream().readShort();
			if (faceId >= 0) {
				actor.effect = new ItemEffect2();
				actor.effect.effectId = faceId;
				actor.effect.effectValue = msg.stream().readShort();
				String s = GameMidlet.convertText(msg.stream()
						.readUTF());
				actor.effect.label = s;
			}
						
			byte sizeB;
			new StringBuffer("size ").append(
					(sizeB = msg.stream().readByte())).toString();
			byte isWear;
			// Every slot starts at -1, so a slot whose flag byte is not 1 stays -1. A flag of 1 is
			// followed by equipment data and then a short for wData[j]; the item is stored under
			// the slot index as a decimal string, such as "2".
			short[] wData = new short[sizeB];
			int j;
			for (j = 0; j < wData.length; j++)
				wData[j] = -1;
			for (j = 0; j < sizeB; j++) {
				if ((isWear = msg.stream().readByte()) == 1) {
					ItemStat itemA = readEquipment(msg);
					actor.itemsByKey.put(new StringBuffer().append("").append(j)
							.toString(), itemA);
					wData[j] = msg.stream().readShort();
				}
				new StringBuffer("isWear ").append(isWear).append(" mWear ")
						.append(j).append(" = ").append(wData[j]).toString();
			}
			actor.setWearSlots(wData);
			short itemIdA;
			// The short is read in both cases so the fullset byte that follows stays aligned; it
			// is kept as the weapon only when the flag byte is 0.
			if (msg.stream().readByte() == 0) {
				itemIdA = msg.stream().readShort();
				actor.weapon = itemIdA;
			} else {
				msg.stream().readShort();
			}

			byte fullset = msg.stream().readByte();
			actor.fullSet = fullset;
			new StringBuffer("fullset = ").append(actor.fullSet).toString();
			GameClient.queueUpdate(new PlayerUpdate(actor));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole remaining payload and passes it to ByteProcessor.process with the flag true.
	 */
	public static void handleRawData(Message msg) {
		try {
			byte[] data = new byte[msg.stream().available()];
			msg.stream().read(data);
			ByteProcessor.process(data, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleGoldUpdate(Message msg) {
		try {
			GameScreen.player.gold = msg.stream().readInt();
		} catch (Exception e) {
		}
	}

	/**
	 * While GameClient.busy or NetworkFlags.blocked is set, the packet is ignored unread. A
	 * negative state clears dialogState. State 9 shows the scene and sets blocked, which this
	 * method never clears, so later dialog packets are dropped. State 8 hides, state 1 refreshes,
	 * and other states only record the DialogState.
	 */
	public static void handleDialogState(Message msg) {
		if (!GameClient.busy && !NetworkFlags.blocked)
			try {
				byte state = msg.stream().readByte();
				byte value = msg.stream().readByte();
				if (state < 0) {
					GameScreen.dialogState = null;
					return;
				}
				GameScreen.dialogState = new DialogState(state, value);
				if (state == 9) {
					GameClient.dialogScene.show();
					NetworkFlags.blocked = true;
					return;
				} else if (state == 8) {
					if (GameClient.dialogScene != null)
						GameClient.dialogScene.hide();
					return;
				}
				if (state == 1) {
					if (GameClient.dialogScene != null)
						GameClient.dialogScene
								.refresh();
					return;
				}
			} catch (Exception e) {
			}
	}

	/**
	 * The param byte selects the step. Any param other than 7 makes sure DropData.current exists,
	 * as type 5, so the text and slot branches have a target; param 7 always replaces it with a
	 * new instance and opens it with GameClient.pending.
	 */
	public final void handleUpgradeDialog(Message msg) {
		try {
			byte param;
			if ((param = msg.stream().readByte()) != 7 && DropData.current == null)
				DropData.current = new DropData((byte) 5, -1);
			if (param == 0) {
				GameClient.showNotice(msg.stream().readUTF());
				return;
			}
			if (param == 1) {
				// Builds a panel from the title and an optional entry for each positive number,
				// plus a close entry that is always added; each element takes this as its owner.
				// The short read into cachedId stays for later packets.
				String str = msg.stream().readUTF();
				int iA = msg.stream().readInt();
				short skillB = msg.stream().readShort();
				cachedId = msg.stream().readShort();
				ElementList list = new ElementList();
				if (iA > 0) {
					TextElement elementA;
					(elementA = new TextElement(String.valueOf(iA), (byte) 1,
							(byte) 1, this)).setStyle(font,
							(byte) 1, (short) 0, (short) 0);
					list.add(elementA);
				}
				if (skillB > 0) {
					TextElement elementB;
					(elementB = new TextElement(String.valueOf(skillB),
							(byte) 1, (byte) 2, this)).setStyle(font, (byte) 1,
							(short) 1, (short) 0);
					list.add(elementB);
				}
				TextElement item = new TextElement(Strings.closeText,
						(byte) 1, (byte) 0, this);
				list.add(item);
				GameClient.openPanel(str, list,
						false);
				return;
			}
			if (param == 2) {
				String str = msg.stream().readUTF();
				DropData.current.text = str;
				DropData.current.textType = 1;
				return;
			}
			if (param == 3) {
				String str = msg.stream().readUTF();
				DropData.current.text = str;
				DropData.current.textType = 2;
				return;
			}
			// Slot 0 gets a kind 3 copy of the matching inventory entry with the quantity fixed at
			// 1. rebuild runs only when the item is found, but refresh always runs.
			if (param == 4) {
				short itemCode = msg.stream().readShort();
				DataTable prototype;
				if ((prototype = DataTable.find(
						(byte) 3, itemCode, Player.inventory)) != null) {
					DataTable elementC = new DataTable(
							(byte) 3, prototype.kind,
							prototype.templateId, (short) 1, prototype.level,
							prototype.extra);
					DropData.slots[0] = elementC;
					DropData.current.rebuild();
				}
				DropData.current.refresh();
				return;
			}
			if (param == 5) {
				byte action = msg.stream().readByte();
				short elementValue = msg.stream().readShort();
				// Action 0 empties slot 1 and resets mode to 1. Otherwise the item's quality picks
				// the mode, 4 giving 10 and 2 giving 20; any other quality leaves mode unchanged.
				if (action == 0) {
					DropData.slots[1] = null;
					DropData.mode = 1;
				} else {
					DataTable sourceTable;
					if ((sourceTable = DataTable.find(
							(byte) 7, elementValue, Player.inventory)) != null) {
						if (sourceTable.quality == 4)
							DropData.mode = 10;
						else if (sourceTable.quality == 2)
							DropData.mode = 20;
						DataTable elementD = new DataTable(
								(byte) 7, sourceTable.kind,
								sourceTable.templateId, (short) 1,
								sourceTable.level, sourceTable.extra);
						DropData.slots[1] = elementD;
					}
				}
				DropData.current.refresh();
				return;
			}
			// Same as param 5 but for slot 2, and the mode is never touched.
			if (param == 6) {
				byte flag = msg.stream().readByte();
				short value = msg.stream().readShort();
				if (flag == 0) {
					DropData.slots[2] = null;
				} else {
					DataTable baseTable;
					if ((baseTable = DataTable.find(
							(byte) 7, value, Player.inventory)) != null) {
						DataTable elementE = new DataTable((byte) 7,
								baseTable.kind, baseTable.templateId,
								(short) 1, baseTable.level, baseTable.extra);
						DropData.slots[2] = elementE;
					}
				}
				DropData.current.refresh();
				return;
			}
			if (param == 7) {
				DropData.current = new DropData((byte) 5, -1);
				DropData.current.open(GameClient.pending);
				return;
			}
			// DialogHelper is created lazily on the first param 15 packet. The 16 and 17 branches
			// expect an instance created by an earlier param 15.
			if (param == 15) {
				if (DialogHelper.instance == null)
					DialogHelper.instance = new DialogHelper();
				DialogHelper.instance.open(GameClient.pending);
				return;
			}
			if (param == 16 || param == 17) {
				String str = msg.stream().readUTF();
				DialogHelper.instance.update(param, str);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same step protocol as handleUpgradeDialog, but with DropData type 15 and a panel
	 * element kind of 12. It adds an enhance byte for slot 2, a param 14 step for slot 3, and
	 * material slots 4 and 5.
	 */
	public final void handleEnhanceDialog(Message msg) {
		try {
			byte param;
			if ((param = msg.stream().readByte()) != 7 && DropData.current == null)
				DropData.current = new DropData((byte) 15, -1);
			if (param == 0) {
				GameClient.showNotice(msg.stream().readUTF());
				return;
			}
			if (param == 1) {
				String str = msg.stream().readUTF();
				int loops = msg.stream().readInt();
				short slotIndex = msg.stream().readShort();
				cachedId = msg.stream().readShort();
				ElementList list = new ElementList();
				if (loops > 0) {
					TextElement elementA;
					(elementA = new TextElement(String.valueOf(loops),
							(byte) 12, (byte) 1, this)).setStyle(font,
							(byte) 1, (short) 0, (short) 0);
					list.add(elementA);
				}
				if (slotIndex > 0) {
					TextElement elementB;
					(elementB = new TextElement(String.valueOf(slotIndex),
							(byte) 12, (byte) 2, this)).setStyle(font, (byte) 1,
							(short) 1, (short) 0);
					list.add(elementB);
				}
				TextElement item = new TextElement(Strings.closeText,
						(byte) 1, (byte) 0, this);
				list.add(item);
				GameClient.openPanel(str, list,
						false);
				return;
			}
			if (param == 2) {
				String str = msg.stream().readUTF();
				DropData.current.text = str;
				DropData.current.textType = 1;
				return;
			}
			if (param == 3) {
				String str = msg.stream().readUTF();
				DropData.current.text = str;
				DropData.current.textType = 2;
				return;
			}
			if (param == 4) {
				short itemCode = msg.stream().readShort();
				DataTable prototype;
				if ((prototype = DataTable.find(
						(byte) 3, itemCode, Player.inventory)) != null) {
					DataTable elementC = new DataTable(
							(byte) 3, prototype.kind,
							prototype.templateId, (short) 1, prototype.level,
							prototype.extra);
					DropData.slots[0] = elementC;
				}
				// Two code/quantity pairs follow the item code. Each code is looked up in
				// DataTable.entries by its decimal string (37 becomes "37"), and the new entry
				// stores the quantity as enhance. This branch returns without calling refresh.
				short skillB = msg.stream().readShort();
				short quantity = msg.stream().readShort();
				DataTable entry = (DataEntry) DataTable.entries
						.get(new StringBuffer().append("")
								.append(skillB).toString());
				DataTable elementD;
				(elementD = new DataTable((byte) 7,
						entry.templateId, skillB)).enhance = quantity;
				DropData.slots[4] = elementD;
				skillB = msg.stream().readShort();
				quantity = msg.stream().readShort();
				entry = (DataEntry) DataTable.entries
						.get(new StringBuffer().append("")
								.append(skillB).toString());
				(elementD = new DataTable((byte) 7,
						entry.templateId, skillB)).enhance = quantity;
				DropData.slots[5] = elementD;
				return;
			}
			if (param == 5) {
				// param is reused for the sub-action byte; every branch returns, so the new value
				// never reaches the later checks.
				param = msg.stream().readByte();
				short elementValue = msg.stream().readShort();
				if (param == 0) {
					DropData.slots[1] = null;
					DropData.mode = 1;
				} else {
					DataTable sourceTable;
					if ((sourceTable = DataTable.find(
							(byte) 7, elementValue, Player.inventory)) != null) {
						if (sourceTable.quality == 4)
							DropData.mode = 10;
						else if (sourceTable.quality == 2)
							DropData.mode = 20;
						DataTable elementE = new DataTable(
								(byte) 7, sourceTable.kind,
								sourceTable.templateId, (short) 1,
								sourceTable.level, sourceTable.extra);
						DropData.slots[1] = elementE;
					}
				}
				DropData.current.refresh();
				return;
			}
			if (param == 6) {
				param = msg.stream().readByte();
				short id1 = msg.stream().readShort();
				// The enhance byte is always read, even when the action is 0 and the slot is
				// cleared.
				byte enh = msg.stream().readByte();
				if (param == 0) {
					DropData.slots[2] = null;
				} else {
					DataTable baseTable;
					if ((baseTable = DataTable.find(
							(byte) 7, id1, Player.inventory)) != null) {
						DataTable elementE;
						(elementE = new DataTable((byte) 7,
								baseTable.kind, baseTable.templateId,
								(short) 1, baseTable.level, baseTable.extra)).enhance = enh;
						DropData.slots[2] = elementE;
					}
				}
				DropData.current.refresh();
				return;
			}
			if (param == 14) {
				param = msg.stream().readByte();
				short id2 = msg.stream().readShort();
				if (param == 0) {
					DropData.slots[3] = null;
				} else { 
					DataTable baseTable;
					if ((baseTable = DataTable.find(
							(byte) 7, id2, Player.inventory)) != null) {
						DataTable elementE = new DataTable((byte) 7,
								baseTable.kind, baseTable.templateId,
								(short) 1, baseTable.level, baseTable.extra);
						DropData.slots[3] = elementE;
					}
				}
				DropData.current.refresh();
				return;
			}
			if (param == 7) {
				DropData.current = new DropData((byte) 15, -1);
				DropData.current.open(GameClient.pending);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses DropData type 18 and shares the param meanings of the other dialog handlers. Its param
	 * 4 carries a material list and result numbers, while params 5 and 6 each add an enhance byte
	 * and a trailing byte value.
	 */
	public final void handleUpgradeResult(Message msg) {
		try {
			byte param = msg.stream().readByte();
			new StringBuffer("nhan type upgrade dial =").append(param)
					.toString();
			if (param != 7 && DropData.current == null)
				DropData.current = new DropData((byte) 18, -1);
			if (param == 0) {
				GameClient.showNotice(msg.stream().readUTF());
				return;
			}
			if (param == 7) {
				DropData.current = new DropData((byte) 18, -1);
				DropData.current.open(GameClient.pending);
				return;
			}
			if (param == 4) {
				short itemCodeA = msg.stream().readShort();
				DataTable prototypeA;
				if ((prototypeA = DataTable.find(
						(byte) 3, itemCodeA, Player.inventory)) != null) {
					DataTable elementF = new DataTable((byte) 3,
							prototypeA.kind, prototypeA.templateId,
							(short) 1, prototypeA.level, prototypeA.extra);
					DropData.slots[0] = elementF;
				}
				// Materials fill the slots from the end backwards: with six slots and a count of
				// 2, j=1 goes to slot 5 and j=2 to slot 4. A count of zero or less leaves them
				// untouched.
				byte sizeA = msg.stream().readByte();
				int j;
				for (j = 1; j <= sizeA; j++) {
					itemCodeA = msg.stream().readShort();
					short qtyC = msg.stream().readShort();
					DataTable entry = (DataEntry) DataTable.entries
							.get(new StringBuffer().append("")
									.append(itemCodeA).toString());
					DataTable elementG;
					(elementG = new DataTable((byte) 7,
							entry.templateId, itemCodeA)).enhance = qtyC;
					DropData.slots[DropData.slots.length - (j)] = elementG;
				}
				// After the materials come three ints and a byte. The bonus type is stored and
				// both insurance and secondary values are reset to 0 before applyResult receives
				// all four numbers.
				int valA = msg.stream().readInt();
				int valB = msg.stream().readInt();
				int valC = msg.stream().readInt();
				byte valD = msg.stream().readByte();
				DropData.current.bonusType = valD;
				DropData.current.insuranceValue = 0;
				DropData.current.secondaryValue = 0;
				DropData.applyResult(valD, valA, valB,
						valC);
				DropData.current.refresh();
				return;
			}
			// Unlike the other dialogs, this panel has only a fixed label entry of kind 18 and a
			// close entry; cachedId is still taken from the packet.
			if (param == 1) {
				String str = msg.stream().readUTF();
				PacketHandler.cachedId = msg.stream().readShort();
				ElementList list = new ElementList();
				TextElement elementB = new TextElement(Strings.label,
						(byte) 18, (byte) 0, this);
				list.add(elementB);
				TextElement elementC = new TextElement(Strings.closeText,
						(byte) 1, (byte) 0, this);
				list.add(elementC);
				GameClient.openPanel(str, list,
						false);
				return;
			}
			if (param == 2) {
				String sB = msg.stream().readUTF();
				DropData.current.text = sB;
				DropData.current.textType = 1;
				return;
			}
			if (param == 3) {
				String sA = msg.stream().readUTF();
				DropData.current.text = sA;
				DropData.current.textType = 2;
				return;
			}
			if (param == 5) {
				param = msg.stream().readByte();
				short pos = msg.stream().readShort();
				byte factor = msg.stream().readByte();
				if (param == 0) {
					DropData.slots[1] = null;
					DropData.mode = 1;
				} else {
					DataTable sourceA;
					if ((sourceA = DataTable.find(
							(byte) 7, pos, Player.inventory)) != null) {
						DataTable elementD;
						(elementD = new DataTable((byte) 7,
								sourceA.kind, sourceA.templateId, (short) 1,
								sourceA.level, sourceA.extra)).enhance = factor;
						DropData.slots[1] = elementD;
					}
				}
				// The secondary value is the byte that follows the slot data and is read whether
				// the slot was cleared or filled.
				DropData.current.secondaryValue = msg.stream().readByte();
				DropData.current.refresh();
				return;
			}
			if (param == 6) {
				param = msg.stream().readByte();
				short index = msg.stream().readShort();
				byte intensity = msg.stream().readByte();
				if (param == 0) {
					DropData.slots[2] = null;
				} else {
					DataTable baseTable;
					if ((baseTable = DataTable.find(
							(byte) 7, index, Player.inventory)) != null) {
						DataTable elementE;
						(elementE = new DataTable((byte) 7,
								baseTable.kind, baseTable.templateId,
								(short) 1, baseTable.level, baseTable.extra)).enhance = intensity;
						DropData.slots[2] = elementE;
					}
				}
				// The insurance byte follows the slot 2 data in the same way, and is stored before
				// refresh so the refreshed view sees it.
				DropData.current.insuranceValue = msg.stream().readByte();
				DropData.current.refresh();
				new StringBuffer(" valueBaoHiem = ").append(DropData.current.insuranceValue).toString();
				return;
			}
			// Slot 3 takes only an action and a code, with no enhance byte, matching param 14 in
			// handleEnhanceDialog.
			if (param == 14) {
				param = msg.stream().readByte();
				short code = msg.stream().readShort();
				if (param == 0) {
					DropData.slots[3] = null;
				} else {
					DataTable baseTable;
					if ((baseTable = DataTable.find(
							(byte) 7, code, Player.inventory)) != null) {
						DataTable elementE = new DataTable((byte) 7,
								baseTable.kind, baseTable.templateId,
								(short) 1, baseTable.level, baseTable.extra);
						DropData.slots[3] = elementE;
					}
				}
				DropData.current.refresh();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
