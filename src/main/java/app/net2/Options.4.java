/*
 * Turns incoming NetMessage payloads into client state. Each handler reads fields from
 * packet.stream() in a fixed order, usually branches on a leading type, mode or kind byte that
 * decides which fields follow, and then writes shared static state in GameClient, PlayerState,
 * ItemConfig, DialogueScreen, ShopUi, TradeSession2 and GameScreen, or shows a message. Read order
 * must match the sender's layout exactly, because a skipped or extra read shifts every later
 * field. Every packet handler catches Exception, either silently or by printing it, so a truncated
 * packet keeps whatever updates ran before the failure. The static fields carry values from one
 * handler call to later code.
 */
package app.net2;

import app.net2.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class Options extends BaseHandler {

	/**
	 * Set by handleMonsterList to the ownerId of the last EffectEntry it builds, and left
	 * unchanged when that packet lists no monsters.
	 */
	public static int count;
	/**
	 * Replaced on each storeRawData call with a fresh array holding the unread tail of that
	 * packet.
	 */
	private static byte[] buffer;

	public static void storeRawData(NetMessage packet) {
		try {
			// The array length is the stream's available() count at this point, so one
			// read(buffer) call copies the rest of the payload. If either call throws, buffer is
			// left holding whatever it had reached.
			buffer = new byte[packet.stream().available()];
			packet.stream().read(buffer);
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads one UTF string and stores it with the server id under the "MAIN_frist_login" record.
	 * It then removes the saved user/pass and last-user records and blanks the login fields.
	 * handleAccountInfo removes that same record again.
	 */
	public static void handleLoginSuccess(NetMessage packet) {
		try {
			String loginText = packet.stream().readUTF();
			new StringBuffer("CMd -57 team str=").append(loginText).toString();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out;
			(out = new DataOutputStream(bytes)).writeUTF(loginText);
			// Only the low 8 bits of serverId are written. For example, 300 is stored as 44.
			out.writeByte((byte) GameClient.serverId);
			// toByteArray runs before close, so the record gets both the UTF string and the server
			// byte.
			MathUtil.saveRecord("MAIN_frist_login", bytes.toByteArray());
			out.close();
			GameMidlet.removeRecord("MAIN_user_pass");
			GameClient.loginScreen.userField.setText("");
			GameClient.loginScreen.passField.setText("");
			GameMidlet.removeRecord("MAIN_user_last");
			ChatLog2.lastLogin = "";
		} catch (Exception ex) {
		}
	}

	/**
	 * Layout: short id, UTF name, a signed byte count, then that many UTF member names. A count
	 * above 127 arrives as a negative byte, so the array allocation throws and the exception is
	 * printed.
	 */
	public static void handleTeamMembers(NetMessage packet) {
		try {
			short id = packet.stream().readShort();
			String name = packet.stream().readUTF();
			String[] members = new String[packet
					.stream().readByte()];
			for (int i = 0; i < members.length; ++i) {
				members[i] = packet.stream().readUTF();
			}
			// The built menu is only parked in pendingMenu here and is not shown directly.
			GameClient.pendingMenu = GameClient.buildMenu(members, name, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads user and pass, hands them to ChatLog2.save, then shows both under the login title, one
	 * "label: value" pair per line.
	 */
	public static void handleAccountInfo(NetMessage packet) {
		try {
			String user = packet.stream().readUTF();
			String pass = packet.stream().readUTF();
			ChatLog2.save(user, pass);
			GameMidlet.removeRecord("MAIN_frist_login");
			GameClient.showMessage(new StringBuffer()
					.append(Strings.loginTitle).append("\n")
					.append(Strings.userLabel).append(": ").append(user)
					.append("\n").append(Strings.passLabel).append(": ")
					.append(pass).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both fields are read before the state check, so the whole packet is consumed even when the
	 * client is not in gameState. Each registered listener then receives onAction(id, value) in
	 * list order.
	 */
	public static void notifyListeners(NetMessage packet) {
		try {
			short id = packet.stream().readShort();
			byte value = packet.stream().readByte();
			if (GameClient.currentState != GameClient.gameState)
				return;
			for (int i = 0; i < GameClient.gameState.listeners
					.size(); ++i)
				((ActorListener) GameClient.gameState.listeners
						.get(i)).onAction(id, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A mode from 0 to 3 picks the health, mana, exp or money bar. Any other mode still reads the
	 * int but changes nothing.
	 */
	public static void handleCounterUpdate(NetMessage packet) {
		try {
			byte mode = packet.stream().readByte();
			int value = packet.stream().readInt();
			if (mode == 0)
				ActorListener.healthBar.setValue(value);
			if (mode == 1)
				ActorListener.manaBar.setValue(value);
			if (mode == 2)
				ActorListener.expBar.setValue(value);
			if (mode == 3)
				ActorListener.moneyBar.setValue(value);
		} catch (Exception ex) {
		}
	}

	/**
	 * The character is looked up by short id and byte kind. When it is not found, the method
	 * returns before reading the skin count and shorts, so those bytes stay unread.
	 */
	public static void handleSkinArray(NetMessage packet) {
		try {
			short id = packet.stream().readShort();
			byte kind = packet.stream().readByte();
			GameCharacter target;
			if ((target = GameCharacter.find((int) id,
					(byte) kind)) == null)
				return;
			short[] skins = new short[packet
					.stream().readByte()];
			int i;
			for (i = 0; i < skins.length; ++i) {
				skins[i] = packet.stream().readShort();
			}
			target.skinIds = skins;
			// The new skins are passed to the selected sprite only when that sprite belongs to
			// this same actor, as checked by actorId.
			if (target.selectedSprite != null
					&& target.selectedSprite.actorId == target.actorId) {
				target.selectedSprite.onSkins(skins, target.extraData);
			}
			if (GameClient.currentState != GameClient.gameState)
				return;
			for (i = 0; i < GameClient.gameState.listeners
					.size(); ++i)
				((ActorListener) GameClient.gameState.listeners
						.get(i)).refresh();
		} catch (Exception ex) {
		}
	}

	private short[][] gemSlotTable = { { 33, 35, 37 }, { 15, 29, 122 },
			{ 44, 48, 50 }, { 51, 53, 55 }, { 58, 66, 68 } };

	/**
	 * Dispatches on the first byte. Type 0 builds skin and gem lists and opens a new PlayerState
	 * screen, and type 5 reads the same layout but only replaces the static lists. Type 1 updates
	 * one ItemConfig slot and the money values. Type 4 opens a confirm/cancel menu, type 3 records
	 * an action result, and type 6 stores one byte. Any other type reads nothing further.
	 */
	public final void handleSkinUpgrade(NetMessage stream) {
		try {
			byte type = stream.stream().readByte();
			new StringBuffer("nhan type upgrade skin =").append(type)
					.toString();
			if (type == 0) {
				// One leading byte is read and discarded before the skin count.
				stream.stream().readByte();
				byte count = stream.stream().readByte();
				new StringBuffer("size skin ").append(count).toString();
				ItemList skinList = new ItemList();
				int i;
				// Each skin entry is: short id, UTF name, UTF description, short level, byte
				// equipped.
				for (i = 0; i < count; ++i) {
					ItemSlot skin;
					short skinId = stream.stream().readShort();
					String skinName = stream.stream().readUTF();
					String skinDesc = stream.stream().readUTF();
					short level = stream.stream().readShort();
					byte equipped = stream.stream().readByte();
					new StringBuffer(String.valueOf(skinId)).append(" ")
							.append(skinName).append(" ").append(level)
							.append(" ").append(equipped).toString();
					(skin = new SkinItem(skinId, level, skinName, skinDesc, (short[]) null)).enabled = false;
					// The level short goes into the constructor, while the level field is then
					// overwritten with the equipped byte.
					skin.level = equipped;
					skin.setPosition(skin.posX);
					// Only the skin whose id equals Player.playerTypeId gets equipLabel and tier
					// 4. Every other skin gets unequipLabel and tier 1.
					if (skin.id == Player.playerTypeId) {
						skin.setLabel(Strings.equipLabel, (byte) 4);
						skin.tier = 4;
					} else {
						skin.setLabel(Strings.unequipLabel, (byte) 1);
						skin.tier = 1;
					}
					skinList.add(skin);
				}
				count = stream.stream().readByte();
				new StringBuffer("size da kham ").append(count).toString();
				ItemList gemList = new ItemList();
				// All five gem fields are read before slotId is checked, so the stream stays
				// aligned. Entries whose slotId is neither 4 nor 7 are dropped.
				for (i = 0; i < count; ++i) {
					short gemId;
					byte slotId = stream.stream().readByte();
					gemId = stream.stream().readShort();
					short gemLevel = stream.stream().readShort();
					String gemName = stream.stream().readUTF();
					short gemSlot = stream.stream().readShort();
					new StringBuffer(String.valueOf(slotId)).append(" ")
							.append(gemId).append(" ")
							.append(gemLevel).append(" ").append(gemName)
							.append(" ").append(gemSlot).toString();
					if (slotId == 4) {
						GemSocket gemSkin = new GemSocket(
								slotId, gemId, gemSlot, gemName, (byte) 0);
						gemSkin.gemLevel = gemLevel;
						gemList.add(gemSkin);
						continue;
					}
					if (slotId == 7) {
						// Templates are keyed by the decimal text of the id, so gemId 12 looks up
						// "12". A missing key makes template null, and the field reads below then
						// throw into the outer catch, which ends the whole packet.
						ItemSlot template = (SocketedItem) ItemSlot.templates
								.find(new StringBuffer().append("")
										.append(gemId).toString());
						SocketedItem next = new SocketedItem(
								(byte) 7, (byte) gemId,template.nameStr, template.iconId,
								(byte) template.subId, gemLevel, template.reserved1,
								template.reserved2, template.reserved3);
						gemList.add(next);
						continue;
					}
				}
				// The new screen replaces PlayerState.current, which later type 1, 3, 4 and 6
				// packets read or write.
				PlayerState.current = new PlayerState(
						(byte) 22, -1, skinList, gemList);
				PlayerState.current.show(GameClient.display);
			} else if (type == 1) {
				// Type 1 layout: byte slotKind, short id, byte level, byte position, byte
				// updateType, then always int money, short, int.
				byte slotKind = stream.stream().readByte();
				short id = stream.stream().readShort();
				byte level = stream.stream().readByte();
				byte position = stream.stream().readByte();
				byte updateType = stream.stream().readByte();
				new StringBuffer("nhan upgrade skin ").append(slotKind)
						.append(" ").append(id).append(" ").append(level)
						.append(" posItem ").append(position).append(" ")
						.append(updateType).toString();
				// updateType 0 empties the slot at position. Any other value fills it from a
				// matching list entry, or leaves it untouched when no entry matches.
				if (updateType == 0) {
					ItemConfig.slots[position] = null;
				} else {
					ItemSlot found = null;
					// slotKind 105 searches PlayerState.skinList, and every other kind searches
					// PlayerState.gemList. These are the static lists that type 5 assigns.
					if (slotKind == 105) {
						found = ItemSlot.findSlot(
								slotKind, id, PlayerState.skinList);
					} else {
						found = ItemSlot.findSlot(
								slotKind, id, PlayerState.gemList);
					}
					if (found != null) {
						// The slot is a copy of the found entry with quantity 1, and its slotIndex
						// comes from the level byte.
						ItemSlot let = new ItemSlot(
								slotKind, found.id, found.subId, (short) 1,
								found.tier, found.level);
						let.slotIndex = level;
						ItemConfig.slots[position] = let;
					}
				}
				// The money fields follow the slot fields whatever updateType was, so they are
				// always consumed.
				int money = stream.stream().readInt();
				short grosgo = stream.stream().readShort();
				int tv = stream.stream().readInt();
				new StringBuffer("set money ").append(money).append(" ")
						.append(grosgo).append(" ").append(tv).toString();
				PlayerState.setMoney(
						money, grosgo, tv);
				// refresh and sync act on PlayerState.current, so this step depends on a screen
				// already being set there.
				PlayerState.current.refresh();
				PlayerState.current.sync();
			} else if (type == 4) {
				String message = stream.stream().readUTF();
				// Stored in the static itemId so the value outlives this call.
				itemId = stream.stream().readShort();
				new StringBuffer(String.valueOf(itemId)).append(" ")
						.append(message).toString();
				ItemList actions = new ItemList();
				// Confirm carries code 15 and targets PlayerState.current. Cancel carries code 1
				// and targets this handler.
				ActionRequest confirm = new ActionRequest(
						Strings.confirmLabel, 15, 0,
						PlayerState.current);
				actions.add(confirm);
				ActionRequest cancel = new ActionRequest(
						Strings.cancelLabel, 1, 0, this);
				actions.add(cancel);
				GameClient.openMenu(message, actions, false);
			} else if (type == 3) {
				byte statusType = stream.stream().readByte();
				short statusId = stream.stream().readShort();
				byte statusFlag = stream.stream().readByte();
				String message = stream.stream().readUTF();
				new StringBuffer("ACTION_SUCC ").append(statusType).append(" ")
						.append(statusId).append(" ").append(statusFlag)
						.append(" ").append(message).toString();
				PlayerState.current.lastMessage = message;
				// statusType 0 sets actionStatus 1, and any other value sets 2.
				if (statusType == 0) {
					PlayerState.current.actionStatus = 1;
				} else {
					PlayerState.current.actionStatus = 2;
				}
			} else if (type == 5) {
				new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST")
						.append(type).toString();
				// Same byte layout as type 0, but the current screen is left alone and only the
				// static lists are swapped.
				stream.stream().readByte();
				byte count = stream.stream().readByte();
				new StringBuffer("size skin ").append(count).toString();
				ItemList skinList = new ItemList();
				int i;
				for (i = 0; i < count; ++i) {
					ItemSlot skin;
					short skinId = stream.stream().readShort();
					String skinName = stream.stream().readUTF();
					String skinDesc = stream.stream().readUTF();
					short level = stream.stream().readShort();
					byte equipped = stream.stream().readByte();
					new StringBuffer(String.valueOf(skinId)).append(" ")
							.append(skinName).append(" ").append(level)
							.append(" ").append(equipped).toString();
					(skin = new SkinItem(skinId, level, skinName, skinDesc, (short[]) null)).enabled = false;
					skin.level = equipped;
					skin.setPosition(skin.posX);
					if (skin.id == Player.playerTypeId) {
						skin.setLabel(Strings.equipLabel, (byte) 4);
						skin.tier = 4;
					} else {
						skin.setLabel(Strings.unequipLabel, (byte) 1);
						skin.tier = 1;
					}
					skinList.add(skin);
				}
				count = stream.stream().readByte();
				new StringBuffer("size da kham ").append(count).toString();
				ItemList gemList = new ItemList();
				for (i = 0; i < count; ++i) {
					short gemId;
					byte slotId = stream.stream().readByte();
					gemId = stream.stream().readShort();
					short gemLevel = stream.stream().readShort();
					String gemName = stream.stream().readUTF();
					short gemSlot = stream.stream().readShort();
					new StringBuffer(String.valueOf(gemId)).append(" ")
							.append(gemLevel).append(" ").append(gemName)
							.append(" ").append(gemSlot).toString();
					if (slotId == 4) {
						GemSocket gemSkin = new GemSocket(
								slotId, gemId, gemSlot, gemName, (byte) 0);
						gemSkin.gemLevel = gemLevel;
						gemList.add(gemSkin);
						continue;
					}
					if (slotId == 7) {
						ItemSlot template = (SocketedItem) ItemSlot.templates
								.find(new StringBuffer().append("")
										.append(gemId).toString());
						SocketedItem next = new SocketedItem(
								(byte) 7, (byte) gemId,template.nameStr, template.iconId,
								(byte) template.subId, gemLevel, template.reserved1,
								template.reserved2, template.reserved3);
						gemList.add(next);
						continue;
					}
				}
				PlayerState.skinList = skinList;
				PlayerState.gemList = gemList;
			} else if (type == 6) {
				// Type 6 carries a single byte.
				PlayerState.current.valueMayMan = stream
						.stream().readByte();
				new StringBuffer("valueMayMan ")
						.append(PlayerState.current.valueMayMan).toString();
			}
			new StringBuffer("DONE nhan type upgrade skin =").append(type)
					.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Two-level dispatch. A first byte of 0 starts a dialogue sub-protocol and a first byte of 1
	 * starts a shop sub-protocol; each then reads a second mode byte. Any other first byte is
	 * ignored.
	 */
	public final void handleShopInfo(NetMessage packet) {
		try {
			byte mode;
			if ((mode = packet.stream().readByte()) == 0) {
				try {
					mode = packet.stream().readByte();
					// DialogueScreen is created lazily for every sub-mode except 3, which always
					// builds a fresh one and shows it.
					if (mode != 3 && DialogueScreen.instance == null) {
						DialogueScreen.instance = new DialogueScreen(
								(byte) 0, -1);
					}
					if (mode == 0) {
						short itemId = packet.stream().readShort();
						byte itemKind = packet.stream().readByte();
						short count = packet.stream().readShort();

						// The item is looked up in Player.defaultList. Its tier is kept only for
						// itemKind 3 and is forced to 5 otherwise; for example, kind 7 with tier 2
						// becomes 5.
						ItemSlot found = ItemSlot.findSlot(
								itemKind, itemId, Player.defaultList);
						if (found != null) {
							byte tier = found.tier;
							if (itemKind != 3)
								tier = 5;
							ItemSlot result = new ItemSlot(
									itemKind, found.id, found.subId, count,
									tier, found.level);
							// Sub-mode 0 fills slot 0 and clears slot 1. Sub-mode 1 only fills
							// slot 1, and uses found.kind rather than the packet's kind.
							ItemConfig.slots[0] = result;
							ItemConfig.slots[1] = null;
						}
						return;
					}
					if (mode == 1) {
						String title = packet.stream().readUTF();
						DialogueScreen.instance.title = title;
						short itemId = packet.stream().readShort();
						byte itemKind = packet.stream().readByte();
						short count = packet.stream().readShort();
						ItemSlot found = ItemSlot.findSlot(
								itemKind, itemId, Player.defaultList);
						if (found != null) {
							byte tier = found.tier;
							if (itemKind != 3)
								tier = 5;
							ItemSlot result = new ItemSlot(
									found.kind, found.id, found.subId, count,
									tier, found.level);
							ItemConfig.slots[1] = result;
							ItemConfig.slots[1].selected = true;
							// status 1 is set only when the item was found.
							DialogueScreen.instance.status = 1;
						}
						return;
					}
					if (mode == 3) {
						DialogueScreen.instance = new DialogueScreen(
								(byte) 0, -1);
						DialogueScreen.instance.show(GameClient.display);
						return;
					}
					if (mode == 2) {
						String errorMsg = packet.stream().readUTF();
						GameClient.showMessage(errorMsg);
					}
				} catch (Exception ex) {
				}
				return;
			}
			if (mode != 1)
				return;
			try {
				mode = packet.stream().readByte();
				if (mode == 0) {
					String shopTitle = packet.stream().readUTF();
					byte itemCount;
					// Shop layout: UTF title, byte count, then short id, byte kind and short count
					// per item. Every entry starts as an empty ItemSlot and is replaced only when
					// a template is found.
					ItemSlot[] shopItems = new ItemSlot[itemCount = packet
							.stream().readByte()];
					int i;
					for (i = 0; i < itemCount; ++i) {
						shopItems[i] = new ItemSlot();
						short itemId = packet.stream().readShort();
						byte itemKind = packet.stream().readByte();
						short count = packet.stream().readShort();
						ItemSlot template = null;
						// Templates are looked up only for kind 7, so a found template always has
						// a kind other than 3, and its tier is always forced to 5.
						if (itemKind == 7) {
							template = (SocketedItem) ItemSlot.templates
									.find(new StringBuffer().append("")
											.append(itemId).toString());
						}
						if (template != null) {
							byte tier = template.tier;
							if (itemKind != 3)
								tier = 5;
							ItemSlot shopSlot = new ItemSlot(
									itemKind, template.id, template.subId, count,
									tier, template.level);
							shopItems[i] = shopSlot;
						}
					}
					// One ShopUi is created lazily and then reused by later packets.
					if (ShopUi.instance == null)
						ShopUi.instance = new ShopUi();
					ShopUi.instance.openItems(shopTitle,shopItems);
					ShopUi.instance.show(GameClient.display);
					return;
				}
				if (mode == 1) {
					// Closes the current dialog, discards one UTF string, then reads the price id,
					// kind and amount.
					GameClient.closeDialog();
					byte isPremium = 0;
					packet.stream().readUTF();
					short priceId = packet.stream().readShort();
					byte priceKind = packet.stream().readByte();
					// isPremium becomes 1 only for the exact pair kind 7 and id 8.
					if (priceKind == 7 && priceId == 8) {
						isPremium = 1;
					}
					short price = packet.stream().readShort();
					ItemSlot result = null;
					ItemSlot template = null;
					if (priceKind == 7) {
						template = (SocketedItem) ItemSlot.templates
								.find(new StringBuffer().append("")
										.append(priceId).toString());
					}
					if (template != null) {
						byte tier = template.tier;
						if (priceKind != 3)
							tier = 5;
						result = new ItemSlot(
								priceKind, template.id, template.subId, price,
								tier, template.level);
					}
					if (ShopUi.instance == null)
						ShopUi.instance = new ShopUi();
					if (result != null) {
						// The price slot is opened only when a kind-7 template was found.
						// Otherwise the shop is created but not updated.
						ShopUi.instance.openSlot(result, isPremium);
					}
					return;
				}
				if (mode == 2) {
					String errorMsg = packet.stream().readUTF();
					GameClient.showMessage(errorMsg);
				}
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
		}
	}

	private int damageOffset = 0;
	public NetMessage currentPacket = null;
	public short lastCode = 0;

	/**
	 * The first two bytes are the sub-type and the side: side 0 maps to mySide and side 1 to
	 * partnerSide. Any non-opening sub-type creates a session lazily, so instance is non-null when
	 * the branches below use it.
	 */
	public final void handleTradeUpdate(NetMessage packet) {
		try {
			byte type = packet.stream().readByte();
			byte side = packet.stream().readByte();
			if (type != 0 && TradeSession2.instance == null) {
				TradeSession2.instance = new TradeSession2(
						(byte) 6, 1);
			}
			if (type == 0) {
				String partnerName = packet.stream().readUTF();
				// Type 0 always starts a fresh session, which drops any earlier one.
				TradeSession2.instance = new TradeSession2((byte) 6, 1);
				TradeSession2 trade = TradeSession2.instance;
				trade.partnerSide.displayName = partnerName;
				trade.phase = 0;
				// turn is 0 when GameClient.isReady() and -1 otherwise. Only a non-negative turn
				// is advanced through nextTurn.
				if (GameClient.isReady()) {
					trade.turn = 0;
				} else {
					trade.turn = -1;
				}
				if (trade.turn >= 0) {
					trade.setTurn(trade.nextTurn());
				}
				TradeSession2.instance.show(GameClient.display);
				return;
			}
			// A second sub-type byte follows. Sub-type 6 carries only an int gold value. Every
			// other sub-type reads a kind byte: kind 1 is a full item read by a helper chosen by
			// sub-type 3, 7 or 4, and kind 0 is a bare short id used to remove entries.
			if (type == 1) { /// typeUpdateTrade
				type = packet.stream().readByte();
				if (type == 6) { // typeUpdate Gold
					int value = packet.stream().readInt();
					if (side == 0) {
						TradeSession2.instance.mySide.gold = value;
					} else if (side == 1) {
						TradeSession2.instance.partnerSide.gold = value;
					}
					return;
				}
				byte kind = packet.stream().readByte();
				Object found = null;
				if (kind == 1) {
					if (type == 3) {
						found = readCraftItem(packet);
					}
					if (type == 7) {
						found = readEquip(packet, false);
					}
					if (type == 4) {
						found = readItem(packet, false,type);
					}
				} else if (kind == 0) {
					short itemId = packet.stream().readShort();
					found = new ItemSlot(
							type, itemId, (short) 0, (short) 1, (byte) 0,
							(byte) 0);
				}
				// For kind 1, a sub-type other than 3, 7 or 4 leaves found null, so nothing
				// changes.
				if (found != null) {
					Object item = found;
					TradeSession2 trade = TradeSession2.instance;
					GameCharacter player;
					if (side == 0) {
						player = trade.mySide;
					} else {
						player = trade.partnerSide;
					}
					int i;
					// Removes every entry with the same id and kind. Stepping i back after each
					// removal re-checks the index that shifted down; with [A, A], removing index 0
					// moves the second A to index 0, and it is checked next.
					if (kind == 0) {
						ItemSlot slot;
						for (i = 0; i < player.inventory
								.size(); ++i) {
							slot = (ItemSlot) player.inventory
									.get(i);
							if (slot.id == ((ItemSlot) item).id
									&& slot.kind == ((ItemSlot) item).kind) {
								player.inventory.remove(slot);
								i--;
							}
						}
					} else if (kind == 1) {
						player.inventory.add(found);
					}
					// resolve runs only after a change on the local side.
					if (side == 0) {
						trade.resolve();
					}
					return;
				}
				return;
			}
			// Type 3 sets tradeState 1 for the given side. Only the local side also calls confirm.
			if (type == 3) { // OK
				if (side == 0) {
					TradeSession2.instance.mySide.tradeState = 1;
					TradeSession2.instance.confirm();
				} else if (side == 1) {
					TradeSession2.instance.partnerSide.tradeState = 1;
				}
				return;
			}
			// Type 4 sets tradeState 2. Only the local side also calls cancel.
			if (type == 4) { // CANCEL
				if (side == 0) {
					TradeSession2.instance.mySide.tradeState = 2;
					TradeSession2.instance.cancel();

				} else if (side == 1) {
					TradeSession2.instance.partnerSide.tradeState = 2;
				}
				return;
			}
			if (type == 2) {
				String message = packet.stream().readUTF();
				if (side == 0) {
					TradeSession2.instance.mySide.chatText = message;
				} else if (side == 1) {
					TradeSession2.instance.partnerSide.chatText = message;
				}
				return;
			}
			if (type == 5) {
				String warning = packet.stream().readUTF();
				// The display is flushed before the warning is shown.
				GameClient.display.flush();
				GameClient.showMessage(warning);

				return;
			}
			if (type == 6) {
				short source = packet.stream().readShort();
				String desc = packet.stream().readUTF();
				ListEntry.showEntry(source, (byte) 4, desc,
						Strings.notifyTitle, 0, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a kind byte and a UTF message. Kind 0 also reads a short index, builds a pending item
	 * from it, and raises pendingFlag only while in gameState. Kind 1 flushes the display first
	 * when in gameState. Kinds other than 0 to 2 read the message but do nothing with it.
	 */
	public static void handleServerNotice(NetMessage packet) {
		try {
			byte kind = packet.stream().readByte();
			String message = packet.stream().readUTF();
			if (kind == 0) {
				GameClient.showMessage(message);
				short idx = packet.stream().readShort();
				SessionState.pendingItem = new ItemSlot((byte) 4,
						(short) -1, idx);
				if (GameClient.currentState == GameClient.gameState) {
					SessionState.pendingFlag = true;
				}
			} else if (kind == 1) {
				if (GameClient.currentState == GameClient.gameState) {
					GameClient.display.flush();
				}
				GameClient.showMessage(message);
				return;
			} else if (kind == 2) {
				GameClient.showMessage(message);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Written by type 4 of handleSkinUpgrade.
	 */
	private static short itemId;

	/**
	 * The actor is looked up with kind 2. A missing or removed actor returns before the UTF text
	 * is read.
	 */
	public final void handleOpenRoom(NetMessage packet) {
		try {
			short id;
			GameCharacter actor;
			if ((actor = GameCharacter.find((int) (id = packet.stream()
					.readShort()), (byte) 2)) == null)
				return;
			if (actor.removed)
				return;
			// The text is split on "\b" into chat lines and shown from the first line. The invite
			// action carries code 3 and the actor id.
			GameCharacter.chatLines = MessageType
					.split(packet.stream().readUTF(), "\b");
			GameCharacter.chatLineIndex = 0;
			ItemList menu = new ItemList();
			ActionRequest invite = new ActionRequest(Strings.inviteLabel,
					3, id, this);
			menu.add(invite);
			GameClient.chatWindow.show(menu,
					GameCharacter.chatLines[0], id, (byte) 2, true,
					2, false);
		} catch (Exception ex) {
		}
	}

	/**
	 * A single byte decides the path. A value of zero or less clears Player.busy and opens panel
	 * 84 from the main player's fields. A positive value resets the main player, sets busy, clears
	 * ghost inputs, sends a sync request and opens window 999.
	 */
	public static void handleReconnect(NetMessage packet) {
		try {
			if (packet.stream().readByte() <= 0) {
				Player.busy = false;
				GameScreen.openPanel((short) 84, 0,
						GameScreen.mainPlayer.emptySprite,
						GameScreen.mainPlayer.menuFriends - 70,
						(byte) GameScreen.mainPlayer.menuState,
						GameScreen.mainPlayer);
				WindowManager.mainWindow.show("999");
			} else {
				WindowManager.mainWindow.show("999");
				GameScreen.mainPlayer.reset();
				Player.busy = true;
				Player.ghostInputList.clear();
				// The sync request is built from Strings.syncRequest with createMessage(0) and is
				// sent through ChatChannels.
				OutgoingPacket out = new OutgoingPacket(
						Strings.syncRequest, (byte) 0);
				MessageType msg;
				out.write(msg = BaseHandler.createMessage(0));
				ChatChannels.send(out);
				WindowManager.open((short) 999,
						WindowManager.mainWindow, (short) 9000);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Layout: byte count, then per monster three shorts for EffectEntry, a byte frame count, and
	 * that many frame shorts. Java evaluates the arguments left to right, so the three shorts are
	 * consumed in order.
	 */
	public static void handleMonsterList(NetMessage packet) {
		try {
			byte monsterCount = packet.stream().readByte();
			int i;
			for (i = 0; i < monsterCount; ++i) {
				EffectEntry monster;
				Options.count = (monster = new EffectEntry(
						packet.stream().readShort(),
						packet.stream().readShort(),
						packet.stream().readShort(), 0, (byte) 2)).ownerId;
				byte frameCount;
				if ((frameCount = packet.stream()
						.readByte()) > 0) {
					short[] frames = new short[frameCount];
					for (int f = 0; f < frames.length; ++f) {
						frames[f] = packet.stream().readShort();
					}
					monster.frames = frames;
				}
				GameScreen.addObject(monster,false);
			}
			// When the main player has a selected sprite, only the first boat with the same
			// actorId is re-added as a sprite.
			if (GameScreen.mainPlayer.selectedSprite != null) {
				for (i = 0; i < GameScreen.boats.size(); ++i) {
					EffectEntry boat;
					if ((boat = (EffectEntry) GameScreen.boats
							.get(i)).actorId == GameScreen.mainPlayer.selectedSprite.actorId) {
						GameScreen.addSprite(boat);
						break;
					}
				}
			}
			// The sound plays once per packet, even when the list was empty.
			MathUtil.playEffect(Config.soundIds[3]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Flushes the session only when nothing is pending and busyFlag is 0. Otherwise the call does
	 * nothing and queued data waits for a later call.
	 */
	public static void flushQueued() {
		try {
			if (Player.pendingCount > 0
					|| GameScreen.mainPlayer.busyFlag != 0)
				return;
			ClientSession.instance().flush();
		} catch (Exception ex) {
		}
	}

	/**
	 * Byte 3 is sent only when connectionId is non-negative. ActionQueue.ready is cleared in
	 * either case.
	 */
	public static void resetConnection() {
		if (ServerState.connectionId >= 0) {
			ClientSession.instance().send((byte) 3);
		}
		ActionQueue.ready = false;
	}

	private static short cachedX;
	private static short cachedY;
	public static short targetId;
	public static ItemStats2[] items;
}
