/*
 * Turns decoded server packets into client state. onCharInfo2, onCharAction, onEntitySpawn and the
 * other entity handlers each read fields from the packet stream in a fixed order, look up the
 * actor by id and category, and then change its fields, animation and effects through GameScreen.
 * onUpdateMessage uses its first byte to choose which static data table to rebuild; most raw-blob
 * tables are parsed from a copy of the remaining bytes and then cached with Sound.cacheData.
 * readInventory and readInventoryItem rebuild AutoPlayer.itemList from a counted list of records.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends BasePacketHandler {

	private short[][] classSlotsA = new short[][] { new short[] { 33, 35, 37 },
			new short[] { 15, 29, 122 }, new short[] { 44, 48, 50 },
			new short[] { 51, 53, 55 }, new short[] { 58, 66, 68 } };
	private short[][] classSlotsB = new short[][] { new short[] { 83, 84, 85 },
			new short[] { 86, 87, 123 }, new short[] { 124, 125, 12 },
			new short[] { 52, 63, 56 }, new short[] { 126, 127, 69 } };
	private short[][] classSlotsC = new short[][] {
			new short[] { 180, 181, 182 }, new short[] { 183, 184, 185 },
			new short[] { 186, 187, 188 }, new short[] { 189, 190, 191 },
			new short[] { 192, 193, 194 } };
	private short[][] classSlotsD = new short[][] {
			new short[] { 212, 213, 214 }, new short[] { 215, 216, 217 },
			new short[] { 218, 219, 220 }, new short[] { 221, 222, 223 },
			new short[] { 224, 225, 226 } };
	public Packet packet = null;
	public short pendingId = 0;
	/**
	 * Running index given to each inventory item readInventory keeps; it is reset to 0 at the
	 * start of every inventory packet.
	 */
	private static short charIndex;
	public static short currentId;
	public static ItemSlot[] cachedSprites;
	public static int countdown;
	public static byte mode;
	public static String statusText;

	/**
	 * The field order here must match the sender exactly: every read advances the shared stream,
	 * so one skipped or extra read shifts all later fields. If no actor matches the id and
	 * category, the rest of the packet is left unread.
	 */
	public final void onCharInfo2(Packet data) {
		try {
			short id = data.data().readShort();
			byte cat = data.data().readByte();
			Actor actor = Actor.find((int) id, cat);
			if (actor != null) {
				// playerType is stored only after the name is read, but it is read here to keep
				// the stream position.
				byte playerType = data.data().readByte();
				actor.direction = data.data().readByte();
				actor.level = data.data().readByte();
				// Kept in a local so the pet branch can remap it before setMoveMode is applied at
				// the end.
				byte moveMode = data.data().readByte();
				actor.group = data.data().readByte();
				actor.name = data.data().readUTF();
				actor.playerType = playerType;
				actor.kind = data.data().readShort();
				actor.maxHp = data.data().readInt();
				new StringBuffer(String.valueOf(GameScreen.player.name))
						.append("char info name=").append(actor.name)
						.append(" maxhp=").append(actor.maxHp).append(" cat ")
						.append(cat).append(" typePlayer ")
						.append(actor.playerType).toString();
				actor.hp = data.data().readInt();
				actor.rank = data.data().readShort();
				actor.mp = data.data().readInt();
				actor.sizeType = data.data().readByte();
				// Player type 1 gets move type 4 here; the pet branch below can set it again.
				if (actor.playerType == 1) {
					actor.moveType = 4;
				}
				// Zero or negative hp clears the target and marks the actor dead; otherwise its
				// state returns to 0.
				if (actor.hp <= 0) {
					actor.setTarget((Actor) null);
					actor.dead = true;
				} else {
					actor.state = 0;
				}
				// Types 2 and 3 carry four extra fields (owner id, pet type, move limit, position)
				// in place of the action byte and NPC strings that other types carry.
				if (actor.playerType == 2 || actor.playerType == 3) {
					// In this branch a move mode of 3 reaches setMoveMode as -1.
					if (moveMode == 3) {
						moveMode = -1;
					}
					actor.moveType = 4;
					if (actor.playerType == 3) {
						actor.moveType = 2;
					}
					actor.ownerId = data.data().readShort();
					byte typePet = data.data().readByte();
					short moveLimit = data.data().readShort();
					byte petPos = data.data().readByte();
					actor.setAnim(2, 2);
					// This replaces the direction read earlier in the packet with the pet position
					// byte.
					actor.direction = petPos;
					actor.spawnSlot = moveLimit;
					actor.setDirection(typePet);
					// In phase 4 the actor gets a Follower at its current position, and animState
					// 4.
					if (BattleState.phase == 4) {
						actor.follower = new Follower(actor.id, actor.x,
								actor.y, 0, (byte) actor.facingDir);
						actor.animState = 4;
					}

				} else {
					if (BattleState.phase == 4) {
						actor.follower = new Follower(actor.id, actor.x,
								actor.y, 0, (byte) actor.facingDir);
						actor.setAnim(4, 3);
						actor.frameCount = 100;
						actor.animState = 4;
					} else {
						actor.follower = null;
						actor.setAnim(7, 7);
						actor.frameCount = 26;
					}
					// This byte is read and then discarded to keep the stream aligned.
					actor.actionType = data.data().readByte();
					data.data().readByte();
					// Category 2 actors also carry a name and a chat line.
					if (cat == 2) {
						actor.npcName = data.data().readUTF();
						actor.npcChat = data.data().readUTF();

						new StringBuffer("NPC name ").append(actor.npcName)
								.append(" chat ").append(actor.npcChat)
								.toString();
					}
					// Trailing byte that may be absent; available() is checked so a shorter packet
					// still parses.
					if (data.data().available() > 0) {
						actor.extra = data.data().readByte();
					}
					// In phase 3 the client asks the server for this actor's info again and
					// refreshes its icon.
					if (BattleState.phase == 3) {
						Network2.getInstance().requestCharInfo(id);
						actor.refreshIcon();
					}
					// In view state 1 each arrival renumbers the group slots, and the first actor
					// seen while in the boat becomes the spectate target if none is set.
					if (GameScreen.viewState == 1) {
						assignSlotIndexes();
						if (GameScreen.wasInBoat
								&& GameScreen.spectateTarget == null) {
							GameScreen.spectateTarget = actor;
						}
					}
				}
				actor.ready = true;
				actor.setMoveMode(moveMode);
				actor.refreshName();
				// Trailing equipment ids are optional; a missing one reads as -1.
				short bayId;
				try {
					bayId = data.data().readShort();
				} catch (Exception e) {
					bayId = -1;
				}
				actor.setSprite(bayId);
				short weaponBayId;
				try {
					weaponBayId = data.data().readShort();
				} catch (Exception e) {
					weaponBayId = -1;
				}
				actor.setWeapon(weaponBayId);
				short armorBayId;
				try {
					armorBayId = data.data().readShort();
				} catch (Exception e) {
					armorBayId = -1;
				}
				actor.setArmor(armorBayId);
				short shieldBayId;
				try {
					shieldBayId = data.data().readShort();
				} catch (Exception e) {
					shieldBayId = -1;
				}
				actor.setShield(shieldBayId);
				new StringBuffer("char_info name = ").append(actor.name)
						.append(" bay : ").append(bayId).append(" ")
						.append(weaponBayId).append(" ").append(armorBayId)
						.append(" ").append(shieldBayId).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives actors in group 1 and group 2 separate counters, in list order. For groups [1,2,1,3,2]
	 * the slot indexes are 0,0,1,unchanged,1. Actors in any other group keep their old slotIndex.
	 */
	private static void assignSlotIndexes() {
		byte va = 0;
		byte vb = 0;
		for (int i = 0; i < GameScreen.players.size(); i++) {
			Actor actor = (Actor) GameScreen.players.get(i);
			if (actor.group == 1) {
				actor.slotIndex = va++;
			} else if (actor.group == 2) {
				actor.slotIndex = vb++;
			}
		}

	}

	/**
	 * Plays an action for another actor only once: the announced flag stops later packets for the
	 * same actor. Packets that hold only the id, and packets about the local player, are ignored.
	 */
	public static void onCharAction(Packet data) {
		try {
			short id = data.data().readShort();
			if (data.data().available() == 0) {
				return;
			}
			byte st = data.data().readByte();
			if (id == GameScreen.player.id) {
				return;
			}
			Actor actor = Actor.find((int) id, (byte) 0);
			if (actor != null && actor.announced == false) {
				actor.announced = true;
				// In offline mode the actor is removed rather than animated.
				if (Game.offline) {
					GameScreen.removeActor(id, (byte) 0);
					return;
				}
				switch (st) {
				// State 2 near either map edge (within 100 units) sets action state 10, with
				// moveLimit pinned to that edge; otherwise effect 80 plays at mid-height.
				case 2:
					if (actor.x < 100) {
						actor.actionState = 10;
						actor.moveLimit = 0;
					} else if (actor.x > Game.currentMap.width - 100) {
						actor.actionState = 10;
						actor.moveLimit = Game.currentMap.width;
					} else {
						GameScreen.addEffect((short) 80, 0, actor.x, actor.y
								- actor.height / 2, (byte) actor.facingDir,
								(Actor) null);
					}
					break;
				case 1:
					actor.actionState = 8;
					if (GameScreen.vibrateEnabled) {
						GameScreen.addEffect((short) 31, 0, actor.x, actor.y,
								(byte) actor.facingDir, (Actor) null);
					}
					break;
				// State 3 only plays the map's skill action if the actor has a boat Follower and
				// the current map id appears in column 0 of a mapSkills row. Missing either one
				// falls back to effect 80.
				case 3:
					if (actor.playerType == 2 || actor.playerType == 3) {
						actor.actionState = 80;
						return;
					}
					int i;
					// Linear search; if the loop finishes without a match, i equals the list size
					// and that signals "no boat".
					for (i = 0; i < GameScreen.boats.size(); i++) {
						Follower follower = (Follower) GameScreen.boats.get(i);
						if (follower.id == actor.id) {
							break;
						}
					}
					if (i == GameScreen.boats.size()) {
						GameScreen.addEffect((short) 80, 0, actor.x, actor.y
								- actor.height / 2, (byte) actor.facingDir,
								(Actor) null);
					} else {
						Follower f = (Follower) GameScreen.boats.get(i);
						int j;
						// This loop has an empty body and only advances j to the first row whose
						// map id matches the current map.
						for (j = 0; j < BattleState.mapSkills.length
								&& BattleState.mapSkills[j][0] != Game.currentMap.mapId; j++) {
						}
						if (j == BattleState.mapSkills.length) {
							GameScreen.addEffect((short) 80, 0, actor.x,
									actor.y - actor.height / 2,
									(byte) actor.facingDir, (Actor) null);
						} else {
							actor.actionState = 80;
							// Column 2 holds the action index plus one, and column 4 holds the
							// parameter passed with the boat's x.
							actor.setAction((byte) (BattleState.mapSkills[j][2] - 1), f.x, BattleState.mapSkills[j][4]);
						}
					}
					break;
				default:
					GameScreen.addEffect((short) 80, 0, actor.x, actor.y
							- actor.height / 2, (byte) actor.facingDir,
							(Actor) null);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Handles a game-data update; the first byte selects which table is sent.
	public final void onUpdateMessage(Packet data) {
		try {
			byte indx = data.data().readByte();
			switch (indx) {
			case 2:
				// Copies every remaining byte and parses them from a separate stream, so the same
				// bytes can be cached unchanged afterward.
				try {
					byte[] data0 = new byte[data.data().available()];
					data.data().read(data0);
					ByteArrayInputStream bais = new ByteArrayInputStream(data0);
					Item.load(new DataInputStream(bais), true);
					Sound.cacheData(data0, "dataAttri");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			case 5:
				loadCharPartData(data);
				return;
			case 4:
				// Counts are signed bytes, so a count above 127 is read as negative; new byte[i]
				// then throws, and the outer catch leaves the table as it was.
				byte i = 0;
				i = data.data().readByte();
				BattleState.flags = new byte[i];

				for (int k = 0; k < i; k++) {
					BattleState.flags[k] = data.data().readByte();
				}
				return;
			case 30:
				i = 0;
				i = data.data().readByte();
				Strings.textList = new String[i];

				for (int k = 0; k < i; k++) {
					Strings.textList[k] = data.data().readUTF();
				}
				return;
			case 29:
				// Cases 29 and 28 both load their bytes as a potion block.
				loadPotionBlock(data, (byte) 4);
				return;
			case 28:
				loadPotionBlock(data, (byte) 4);
				return;
			case 27:
				if (data.data().readByte() == 1) {
					GameScreen.readyFlag = true;
				} else {
					GameScreen.readyFlag = false;
				}
				return;
			case 26:
				// Entries are keyed by their position as a decimal string, "0", "1" and so on.
				Network2.textTableLoaded = true;
				i = 0;
				i = data.data().readByte();

				for (int k = 0; k < i; k++) {
					String st1 = data.data().readUTF();
					Item.textTable.put(new StringBuffer().append("").append(k)
							.toString(), st1);
				}
				return;
			case 25:
				loadPotionData(data, (byte) 4);
				return;
			case 23:
				loadCharPartData(data);
				return;
			case 22:
				byte st = data.data().readByte();
				if (st == 1) {
					GameScreen.paused = true;
				} else if (st == 0) {
					GameScreen.vibrateEnabled = false;
				} else if (st == 2) {
					GameScreen.flagD = true;
				}
				return;
			case 21:
				if (data.data().readByte() == 0) {
					GameScreen.zoom = 0;
					Hud.resetLayout();
				} else {
					GameScreen.zoom = 12;
					Hud.resetLayout();
				}
				Hud.updateLayout();
				return;
			// Two counted lists in a row: skill ids first, then item ids.
			case 19:
				i = 0;
				i = data.data().readByte();
				Inventory.skillIds = new short[i];

				for (int k = 0; k < i; k++) {
					Inventory.skillIds[k] = data.data().readShort();
				}
				i = 0;
				i = data.data().readByte();
				Inventory.itemIds = new short[i];

				for (int k = 0; k < i; k++) {
					Inventory.itemIds[k] = data.data().readShort();
				}
				return;
			case 18:
				loadPotionData(data, (byte) 8);
				return;
			case 17:
				// Stores the server time minus the client start time; a server value of 5000 with
				// startTime 1000 gives an offset of 4000.
				Game.serverTimeOffset = data.data().readLong() - Game.startTime;
				return;
			case 15:
				try {
					byte[] data2 = new byte[data.data().available()];
					data.data().read(data2);
					ByteArrayInputStream bais1 = new ByteArrayInputStream(data2);
					MapState.load(new DataInputStream(bais1), true);
					Sound.cacheData(data2, "dataMon");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			case 13:
				i = 0;
				i = data.data().readByte();
				// Each row is a fixed six shorts, which onCharAction reads by column.
				BattleState.mapSkills = new short[i][];

				for (int row = 0; row < i; row++) {
					BattleState.mapSkills[row] = new short[6];

					for (int col = 0; col < BattleState.mapSkills[row].length; col++) {
						BattleState.mapSkills[row][col] = data.data()
								.readShort();
					}
				}
				return;
			case 12:
				try {
					byte[] data5 = new byte[data.data().available()];
					data.data().read(data5);
					ByteArrayInputStream bais4 = new ByteArrayInputStream(data5);
					UpgradeData.load(new DataInputStream(bais4), true);
					Sound.cacheData(data5, "dataUpgradeSave");
				} catch (Exception e) {
				}

				return;
			case 11:
				i = 0;
				i = data.data().readByte();

				// The constructor arguments are read in order from left to right. Each template is
				// stored under its typeId as a string.
				for (int k = 0; k < i; k++) {
					Item item = new ItemTemplate(data.data().readByte(), data
							.data().readUTF(), data.data().readByte(), data
							.data().readByte(), data.data().readInt(), data
							.data().readShort(), data.data().readByte());
					Item.itemsByName.put(new StringBuffer().append("")
							.append(item.typeId).toString(), item);
				}
				// This flag is set only after every template has been read without error.
				Network2.itemTemplatesLoaded = true;
				return;
			case 10:
				i = 0;
				i = data.data().readByte();
				BattleState.shortList = new short[i];

				for (int k = 0; k < i; k++) {
					BattleState.shortList[k] = data.data().readShort();
				}
				return;
			case 9:
				try {
					byte[] data4 = new byte[data.data().available()];
					data.data().read(data4);
					ByteArrayInputStream bais3 = new ByteArrayInputStream(data4);
					BattleState.loadItems(new DataInputStream(bais3), true);
					Sound.cacheData(data4, "dataItemMap");
				} catch (Exception e) {
				}

				return;
			case 8:
				ItemTrade.tradeFee = data.data().readShort();
				ItemTrade.tradeTax = data.data().readShort();
				ItemTrade.tradeLimit = data.data().readShort();
				return;
			case 7:
				try {
					byte[] data3 = new byte[data.data().available()];
					data.data().read(data3);
					ByteArrayInputStream bais2 = new ByteArrayInputStream(data3);
					Menu.load(new DataInputStream(bais2), true);
					Sound.cacheData(data3, "dataNamePotionquest");
				} catch (Exception e) {
				}

				return;
			case 6:
				try {
					byte[] data1 = new byte[data.data().available()];
					data.data().read(data1);
					ByteArrayInputStream bais5 = new ByteArrayInputStream(data1);
					BattleState.load(new DataInputStream(bais5), true);
					Sound.cacheData(data1, "dataNameMap");
				} catch (Exception e) {
				}

				return;
			case 3:
				readInventory(data);
			}
		} catch (Exception e) {
		}

	}

	private static void loadCharPartData(Packet data) {
		try {
			byte[] data0 = new byte[data.data().available()];
			data.data().read(data0);
			ByteArrayInputStream bais = new ByteArrayInputStream(data0);
			CharPartData.load(new DataInputStream(bais), 1);
			Sound.cacheData(data0, "dataCharPart");
		} catch (Exception e) {
		}

	}

	/**
	 * The status is passed through to ItemDatabase, and it also selects the cache name: 4 caches
	 * as "dataPotion", 8 as "dataPotionClan", and any other value is not cached.
	 */
	private static void loadPotionData(Packet data, byte status) {
		try {
			byte[] data0 = new byte[data.data().available()];
			data.data().read(data0);
			ByteArrayInputStream bais = new ByteArrayInputStream(data0);
			ItemDatabase.load(new DataInputStream(bais), true, status);
			if (status == 4) {
				Sound.cacheData(data0, "dataPotion");
			}
			if (status == 8) {
				Sound.cacheData(data0, "dataPotionClan");
			}
		} catch (Exception e) {
		}

	}

	private static void loadPotionBlock(Packet data, byte status) {
		try {
			byte[] data0 = new byte[data.data().available()];
			data.data().read(data0);
			ByteArrayInputStream bais = new ByteArrayInputStream(data0);
			ItemDatabase.load(new DataInputStream(bais), true, (byte) 4);
			Sound.cacheData(data0, "dataPotion");
		} catch (Exception e) {
		}

	}

	/**
	 * Rebuilds the item list: it reads a count, numbers each non-null record with charIndex,
	 * compacts the list and sends a message with ids 0 and 0. It then sets isReady if any item
	 * with bagSlot -1 is not of kind 3 or 6, or if GameTime.ticks is below selectedTab.
	 */
	private void readInventory(Packet data) {
		try {
			charIndex = 0;
			AutoPlayer.itemList.clear();
			byte indx = data.data().readByte();

			for (int i = 0; i < indx; i++) {
				// A null here means the record's first fields could not be read, and that record
				// gets no index.
				Item it = readInventoryItem(data);

				if (it != null) {
					it.slotIndex = charIndex;
					AutoPlayer.itemList.add(it);
					charIndex++;
				}
			}
			AutoPlayer.itemList = Item.compact(AutoPlayer.itemList);
			Network2.getInstance().send((byte) 0, (byte) 0, (byte[]) null);
			AutoPlayer.isReady = false;

			for (int i = 0; i < AutoPlayer.itemList.size(); i++) {
				ItemLookup it = (ItemLookup) AutoPlayer.itemList.get(i);
				if (it.bagSlot == -1
						&& (it.kind != 3 && it.kind != 6
						|| GameTime.ticks < AutoPlayer.selectedTab)) {
					AutoPlayer.isReady = true;
					break;
				}
			}
			AutoPlayer.rebuildQuickSlots();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null only if reading the constructor fields throws. If a later read fails, the item
	 * is returned with only part of its data filled in.
	 */
	private static ItemLookup readInventoryItem(Packet data) {
		ItemLookup it = null;

		try {
			it = new ItemLookup(data.data().readShort(), data.data().readShort(), data
					.data().readShort(), data.data().readByte(), data.data()
					.readByte(), data.data().readUTF(), data.data()
					.readShort(), data.data().readShort(), (short) 0);
			it.init(data.data().readByte(), data.data().readShort(), data
					.data().readInt(), data.data().readShort(), data.data()
					.readInt(), data.data().readByte(), data.data().readUTF(),
					data.data().readByte(), data.data().readShort(), data
							.data().readByte());
			// Entry list is cleared first so the counted entries replace any defaults.
			it.entries.clear();
			byte count = data.data().readByte();

			for (int k = 0; k < count; k++) {
				MenuEntry entry = new MenuEntry(data.data().readByte(), data
						.data().readShort());
				it.entries.add(entry);
			}

			it.count = data.data().readByte();
			// Two shorts follow only when count is positive; they are read and discarded.
			if (it.count > 0) {
				data.data().readShort();
				data.data().readShort();
			}

			it.row = data.data().readByte();
			it.col = data.data().readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return it;
	}

	/**
	 * Does nothing unless logging state is enabled. An existing actor with the same id is only
	 * marked as announced, while Monster.create builds the new one; a null result drops the
	 * packet.
	 */
	public static void onEntitySpawn(Packet data) {
		try {
			if (!LogState.enabled) {
				return;
			}
			short id = data.data().readShort();
			short typeId = data.data().readShort();
			Actor exists;
			if ((exists = Actor.find((int) id, (byte) 1)) != null) {
				exists.announced = true;
			}
			short x = data.data().readShort();
			short y = data.data().readShort();
			Actor m;
			if ((m = Monster.create(id, x, y, typeId)) == null) {
				return;
			}

			m.kind = data.data().readShort();
			m.hp = data.data().readInt();
			m.maxHp = data.data().readInt();
			short dir = data.data().readShort();
			m.pendingAction = new Action((short) -1, dir);
			m.extraValue = data.data().readShort();
			m.cooldown = data.data().readByte();
			m.ready = true;
			// Optional rank byte; a positive rank appends the rank prefix and the number to the
			// name.
			if (data.data().available() > 0) {
				m.rank = data.data().readByte();
				if (m.rank > 0) {
					m.name = new StringBuffer().append(m.name).append(Strings.rankPrefix).append(m.rank)
							.toString();
					m.refreshName();
				}
			}
			GameScreen.addPlayer(m);
			if (m.effectCount > 0) {
				GameScreen.addEffect((short) 32, 0, m.x, m.y, m.id,
						m.effectParam, (byte) m.spriteIndex, (Actor) null);
			}
			// For actors not reported alive, the death-flag step below is skipped.
			if (!m.isAlive()) {
				return;
			}
			if (m.hp <= 0) {
				m.dead = true;
				m.deathTime = 0L;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When offline with more than 20 entries queued, the entry at index 1 is removed before
	 * adding, so the first entry stays and the list stays near 21.
	 */
	public static void queuePacket(Packet data) {
		try {
			if (LogState.enabled) {
				if (Game.offline && GameScreen.objFires.size() > 20) {
					GameScreen.objFires.remove(1);
				}

				data.flag = 1;
				GameScreen.objFires.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Skips actors that are gone, and skips those in state 4 with a negative extraValue. Others
	 * have any task cancelled and their alive flag, target and loot owner cleared.
	 */
	public static void onEntityReset(Packet data) {
		try {
			short id = data.data().readShort();
			Monster m = (Monster) Actor.find((int) id, (byte) 1);
			if (m != null) {
				if (m.isGone()) {
					return;
				}
				if (m.state == 4) {
					if (m.extraValue < 0) {
						return;
					}

					m.clearState();
				}

				if (m.task != null) {
					m.cancelTask();
				}

				m.alive = false;
				m.target = null;
				m.lootOwner = null;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The first id and category are named attacker and the second pair target. Only a category-0
	 * first actor records the damage short. Then the second actor, if present and alive, has its
	 * hp set to 0 and targets the first.
	 */
	public static void onEntityLink(Packet data) {
		try {
			short id = data.data().readShort();
			byte cat = data.data().readByte();
			short attackerId = data.data().readShort();
			byte typeAttacker = data.data().readByte();
			short damage = data.data().readShort();
			Actor target = Actor.find((int) attackerId, typeAttacker);
			Actor attacker = Actor.find((int) id, cat);
			if (cat == 0 && attacker != null && !attacker.isGone()) {
				attacker.lastAttacker = damage;
			}
			if (target == null || target.isGone()) {
				return;
			}
			if (target.hp <= 0) {
				return;
			}

			target.hp = 0;
			target.setTarget(attacker);
			if (target == GameScreen.player
					|| (target.effectParam == 0 && MathUtil.roll(3) == 0)) {
				if (target.actionType != 4) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces maxHp and baseMp and then clears state; actors that are gone are left untouched.
	 */
	public static void onEntityStats(Packet data) {
		try {
			short id = data.data().readShort();
			byte cat = data.data().readByte();
			Actor target = Actor.find((int) id, cat);
			if (target != null) {
				if (target.isGone()) {
					return;
				}
				target.maxHp = data.data().readInt();
				target.baseMp = data.data().readInt();

				target.clearState();
			}
		} catch (Exception e) {
		}

	}

	public static void onExpGain(Packet data) {
		try {
			short id = data.data().readShort();
			Actor actor = Actor.find((int) id, (byte) 0);
			if (actor != null) {
				if (actor.isGone()) {
					return;
				}
				// Actors of kind 100 store the short as skillXp, and all others as xpAmount; the
				// int that follows is the amount shown.
				if (actor.kind == 100) {
					actor.skillXp = data.data().readShort();
				} else {
					actor.xpAmount = data.data().readShort();
				}
				int exp = data.data().readInt();
				// In offline mode only the local player's gain is shown as floating text.
				if (!Game.offline || actor == GameScreen.player) {
					GameScreen.showFloatText(new StringBuffer().append(exp)
							.append("xp").toString(), actor.x, actor.y
							- actor.height, (byte) 1);
				}
				if (actor == GameScreen.player && GameScreen.flagM) {
					Game.chat.addMessage(Strings.systemTitle, "+Xp: ", new StringBuffer().append("")
							.append(exp).toString(), (byte) 1, false);
				}
			}
		} catch (Exception e) {
		}

	}

	public static void onSkillExpGain(Packet data) {
		try {
			short id = data.data().readShort();
			Actor actor = Actor.find((int) id, (byte) 0);
			if (actor != null) {
				if (actor.isGone()) {
					return;
				}
				// Same flow as onExpGain without the leading short, using text style 24 and a
				// different chat label.
				int exp = data.data().readInt();
				if (!Game.offline || actor == GameScreen.player) {
					GameScreen.showFloatText(new StringBuffer().append(exp)
							.append("xp").toString(), actor.x, actor.y
							- actor.height, (byte) 24);
				}
				if (actor == GameScreen.player && GameScreen.flagM) {
					Game.chat.addMessage(Strings.systemTitle, "+XpSkill: ", new StringBuffer().append("")
							.append(exp).toString(), (byte) 1, false);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Two ints, read in order into timeBase and timeStep; a short packet leaves the second one
	 * unchanged.
	 */
	public static void onTimeSync(Packet data) {
		try {
			BattleState.timeBase = data.data().readInt();
			BattleState.timeStep = data.data().readInt();
		} catch (Exception e) {
		}

	}

}
