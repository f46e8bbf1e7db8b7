/*
 * Handles menu actions and decodes server packets for map entry, entity lists, particles and
 * cached data, writing the results into shared static game state. handleAction dispatches on an
 * action id; its class-selection cases build menus of ActionItems that carry this handler and a
 * follow-up action id, and that action's case copies one row of a 5×3 table into the player's
 * entry list. handleStatusPacket reads the map id first and either starts a configured warp,
 * keeping the reader, or hands the same reader to readWorldState, which must read fields in exact
 * wire order. readWorldState sets Flags.ready, which readParticles requires before queuing
 * anything. readCachedData files each parsed payload in a cache chosen by its id range.
 */
package game3;

import java.io.IOException;

public final class PacketHandler extends BaseHandler {
	/**
	 * Each of the four tables has five rows of three ids; the row is the 0–4 value from a class
	 * menu and the columns fill the first three entries of Player.entryList (cases 8, 10, 16 and
	 * 17).
	 */
	private short[][] groupA = { { 33, 35, 37 }, { 15, 29, 122 },
			{ 44, 48, 50 }, { 51, 53, 55 }, { 58, 66, 68 } };
	private short[][] groupB = { { 83, 84, 85 }, { 86, 87, 123 },
			{ 124, 125, 12 }, { 52, 63, 56 }, { 126, 127, 69 } };
	private short[][] groupC = { { 180, 181, 182 }, { 183, 184, 185 },
			{ 186, 187, 188 }, { 189, 190, 191 }, { 192, 193, 194 } };
	private short[][] groupD = { { 212, 213, 214 }, { 215, 216, 217 },
			{ 218, 219, 220 }, { 221, 222, 223 }, { 224, 225, 226 } };
	/**
	 * Set only by handleStatusPacket when a warp matches, together with selectedIndex, so the
	 * reader and map id are kept instead of the world state being read.
	 */
	public PacketReader connection = null;
	public short selectedIndex = 0;
	/**
	 * Reset to 0 at the start of every status packet.
	 */
	public static byte pendingState;
	public static boolean active;
	private static short cursor;
	public static short limit;
	private int counter = 0;
	/**
	 * Item id sent by actions 1, 12, 13 and 18.
	 */
	private static short actionItemId;
	public static int dialogIndex;
	private static byte[] buffer;
	public static short groupId;
	public static Packet[] slots;
	/**
	 * Position sent by action 4.
	 */
	private static short targetX;
	private static short targetY;
	public static byte mode;
	public static int countdown;
	public static byte serverFlag;
	public static String name;

	/**
	 * Dispatches a menu or button action; value is the argument paired with the action, and ids
	 * without a case, such as 2, do nothing.
	 */
	public final void handleAction(int action, int value) {
		switch (action) {
		case 0:
			Camera.get().send(limit, (byte) value);
			Canvas.refresh();
			return;

		case 1:
			// A zero value sends nothing, but the screen is still refreshed.
			if (value != 0)
				Camera.get().sendWithArg((byte) 2, actionItemId, (byte) value);
			Canvas.refresh();
			return;

		case 3:
			// Advances to the next item list; reaching the last index opens that list with no
			// cancel list. Example with 4 lists, starting at 0: the index goes to 1 and 2 with a
			// cancel item shown, then reaching 3 opens list 3 alone.
			if (++Actor.listIndex >= Actor.itemLists.length - 1) {
				Canvas.viewport.open((ItemList) null, Actor.itemLists[Actor.itemLists.length - 1], value,
						(byte) 2, true, 2, false);
				return;
			}

			ItemList cancelList = new ItemList();
			// The cancel item carries action id 3, the same value and this handler.
			ActionItem cancelItem = new ActionItem(Strings.cancelLabel, 3,
					value, this);
			cancelList.add(cancelItem);
			Canvas.viewport.open(cancelList, Actor.itemLists[Actor.listIndex],
					value, (byte) 2, true, 2, false);
			return;

		case 4:
			Camera.get().sendPos((byte) 3, targetX, targetY);
			Canvas.refresh();
			return;

		case 5:
			// Values 0–7 each flip one display flag; any other value changes nothing.
			switch (value) {
			case 0:
				GameScreen.showNames = !GameScreen.showNames;
				break;

			case 1:
				GameScreen.showHealth = !GameScreen.showHealth;
				break;

			case 2:
				GameScreen.showMana = !GameScreen.showMana;
				break;

			case 3:
				GameScreen.showBuffs = !GameScreen.showBuffs;
				break;

			case 4:
				GameScreen.showChat = !GameScreen.showChat;
				break;

			case 5:
				GameScreen.showMap = !GameScreen.showMap;
				break;

			case 6:
				GameScreen.showLevel = !GameScreen.showLevel;
				break;

			case 7:
				GameScreen.showPets = !GameScreen.showPets;
				break;
			}

			break;

		case 6:
			// -1 means no target; the actor id is sent only when the active slot is the very same
			// object as the active actor, since this is a reference comparison.
			byte target = -1;
			if (Canvas.activeSlot == Canvas.activeActor)
				target = (byte) Canvas.activeActor.id;
			Camera.get().sendFull((byte) 1, target, (short) value, (byte) 0,
					(short) 1);
			break;

		case 7:
			ItemList classList = new ItemList();

			// Five items labelled classNames[1] to classNames[5] with values 0–4; each carries
			// action 8, whose case uses the value as a groupC row.
			for (int i = 0; i < 5; i++) {
				ActionItem classItem = new ActionItem(Strings.classNames[i + 1],
						8, i, this);
				classList.add(classItem);
			}

			Canvas.viewport.open(classList, 2, "Select Class");
			break;

		case 8: {
			PacketHandler handler = this;
			// Copies row value of groupC into at most the first three entries: the loop stops at
			// the list's size or after index 2, whichever comes first. Example: value 1 with four
			// entries sets 183, 184 and 185 and leaves the fourth alone.
			for (int i = 0; i < Player.entryList.size(); i++) {
				((ListEntry) Player.entryList.get(i)).value = handler.groupC[value][i];
				if (i == 2)
					break;
			}
			break;
		}

		case 9:
			ItemList list2 = new ItemList();

			// Same menu as case 7, but each item carries action 10, which reads groupD.
			for (int i = 0; i < 5; i++) {
				ActionItem item2 = new ActionItem(Strings.classNames[i + 1], 10,
						i, this);
				list2.add(item2);
			}

			Canvas.viewport.open(list2, 2, "Select Class");
			break;

		case 10: {
			PacketHandler handler = this;
			for (int i = 0; i < Player.entryList.size(); i++) {
				((ListEntry) Player.entryList.get(i)).value = handler.groupD[value][i];
				if (i == 2)
					break;
			}
			break;
		}

		case 11:
			Camera.get().sendSlot((byte) 5, (short) value, (byte) 0);
			break;

		case 12:
			// Sends the value only when nonzero; case 13 sends the same message with 0.
			if (value != 0)
				Camera.get().sendAct((byte) 2, actionItemId, (byte) value,
						(byte) 0);
			Canvas.refresh();
			break;

		case 13:
			Camera.get().sendAct((byte) 2, actionItemId, (byte) 0, (byte) 0);
			Canvas.refresh();
			break;

		case 14:
			ItemList classList2 = new ItemList();

			// Items carry action 16, which reads groupA.
			for (int i = 0; i < 5; i++) {
				ActionItem item = new ActionItem(Strings.classNames[i + 1], 16,
						i, this);
				classList2.add(item);
			}

			Canvas.viewport.open(classList2, 2, "Select Class");
			break;

		case 15:
			ItemList classList3 = new ItemList();

			// Items carry action 17, which reads groupB.
			for (int i = 0; i < 5; i++) {
				ActionItem item = new ActionItem(Strings.classNames[i + 1], 17,
						i, this);
				classList3.add(item);
			}

			Canvas.viewport.open(classList3, 2, "Select Class");
			break;

		case 16: {
			PacketHandler handler = this;
			for (int i = 0; i < Player.entryList.size(); i++) {
				((ListEntry) Player.entryList.get(i)).value = handler.groupA[value][i];
				if (i == 2)
					break;
			}
			break;
		}

		case 17: {
			PacketHandler handler = this;
			for (int i = 0; i < Player.entryList.size(); i++) {
				((ListEntry) Player.entryList.get(i)).value = handler.groupB[value][i];
				if (i == 2)
					break;
			}
			break;
		}

		case 18:
			Camera.get().sendSecondaryAct((byte) 2, actionItemId, (byte) 0, (byte) 0);
			Canvas.refresh();
			return;

		default:
			return;
		}
	}

	static {
		// Runs once when the class is loaded, before any handler method can be called.
		Static.regClass(81);
		initTables();
	}

	/**
	 * Replaces ResourceManager.actors with the entities in the packet: a byte count, then for each
	 * a sprite id, name, tier, stat, x, y, an effect id, a slot list and a flag with an optional
	 * timer.
	 */
	public static void readEntityList(PacketReader reader) {
		try {
			// DataCache is updated from the two entry-screen fields before the packet is read,
			// even when the list turns out empty.
			DataCache.update(Canvas.entryScreen.firstField.value(), Canvas.entryScreen.secondField.value());
			ResourceManager.actors.clear();
			// Signed byte: a negative count runs no iterations but is not 0, so it resets the
			// scene like a non-empty list.
			byte count = reader.buffer().readByte();
			for (int i = 0; i < count; i++) {
				short spriteId = reader.buffer().readShort();
				String name = reader.buffer().readUTF();
				Actor entry = new ItemObject(spriteId, (byte) 0, name, 0, 0);
				entry.tier = reader.buffer().readByte();
				entry.stat = reader.buffer().readShort();
				entry.setX(reader.buffer().readShort());
				entry.setY(reader.buffer().readShort());

				short effectId;
				// A negative effect id means none; otherwise the effect starts with duration 10.
				if ((effectId = reader.buffer().readShort()) >= 0) {
					entry.effect = new ObjectEffect();
					entry.effect.effectId = effectId;
					entry.effect.duration = 10;
				}

				byte slotCount;
				short[] slotData = new short[slotCount = reader.buffer()
						.readByte()];
				// Slots default to -1, and a slot id follows only where its presence byte is 1.
				// Example: count 3 with presence bytes 1, 0, 1 gives [id, -1, id] and reads two
				// shorts.
				for (int j = 0; j < slotData.length; j++) {
					slotData[j] = -1;
				}
				for (int j = 0; j < slotCount; j++) {
					if (reader.buffer().readByte() == 1) {
						slotData[j] = reader.buffer().readShort();
					}
				}
				entry.setSlotIds(slotData);
				entry.flag = reader.buffer().readByte();
				// The death timer int is on the wire only when the flag is nonzero.
				if (entry.flag != 0) {
					entry.deathTimer = reader.buffer().readInt();
				}
				ResourceManager.actors.add(entry);
			}

			// An empty list sends the manager back to the entry screen instead of resetting the
			// scene.
			if (count == 0)
				GameSession.getManager().setScreen(Canvas.entryScreen);
			else
				ResourceManager.getScene().reset();
		} catch (Exception e) {
			// A read failure stops midway, so actors already added stay in the list.
			e.printStackTrace();
		}
	}

	public final void handleStatusPacket(PacketReader reader) {
		try {
			pendingState = 0;
			// Must happen before the warp check, which compares warps against previousMapId.
			Canvas.mapState.previousMapId = Canvas.mapState.mapId;
			short mapId;
			// When a warp matches, the rest of the packet is left unread and the reader and map id
			// are kept in connection and selectedIndex.
			if (tryTriggerEntry(mapId = reader.buffer().readShort())) {
				this.selectedIndex = mapId;
				this.connection = reader;
				active = false;
			} else
				readWorldState(reader, mapId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each warp row holds, in order, the source map, the target map, a 1-based value passed to
	 * warp after subtracting 1, and two more arguments. The first row matching both the previous
	 * map and the target wins; a null table means no warp.
	 */
	private static boolean tryTriggerEntry(int targetMapId) {
		if (Config.warps != null) {
			for (int i = 0; i < Config.warps.length; i++) {
				if (Config.warps[i][1] == targetMapId
						&& Config.warps[i][0] == Canvas.mapState.previousMapId) {
					GameScreen.localPlayer.warp(
							(byte) (Config.warps[i][2] - 1),
							Config.warps[i][3], Config.warps[i][4]);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fields carry no tags, so every read must stay in sequence; one missing or extra read shifts
	 * all later values.
	 */
	public final void readWorldState(PacketReader reader, short mapId) {
		try {
			Canvas.worldState.reset();
			GameScreen.resetScreen();
			SavedState saved = new SavedState();
			Canvas.mapState.mapId = mapId;
			ChatState.text = "";
			Canvas.worldState.frame = reader.buffer().readByte();
			byte viewMode = reader.buffer().readByte();
			GameScreen.localPlayer.moveRoute = null;
			GameScreen.localPlayer.posX = reader.buffer().readShort();
			GameScreen.localPlayer.posY = reader.buffer().readShort();
			GameScreen.localPlayer.lastX = GameScreen.localPlayer.posX;
			GameScreen.localPlayer.lastY = GameScreen.localPlayer.posY;
			GameScreen.localPlayer.maxHp = reader.buffer().readInt();
			GameScreen.localPlayer.health = reader.buffer().readInt();
			GameScreen.localPlayer.maxMp = reader.buffer().readInt();
			GameScreen.localPlayer.mana = reader.buffer().readInt();
			// 1 means the packet carries map bytes, world bytes and a sprite list; 0 means none
			// and lets the special screen types below open.
			byte hasMapData = reader.buffer().readByte();
			// These checks see the map type of the map being left, before it is overwritten from
			// the packet below.
			if (Config.mapType == 3) {
				GameScreen.localPlayer.hasWaypoint = false;
			} else if (Config.mapType == 4) {
				DataCache.activate(DataCache.defaultKey);
			}
			// The new map type is read here; type 1 on one of the maps in isSpecialMap sets
			// transitionTimer to 60.
			if ((Config.mapType = reader.buffer().readByte()) == 1 && isSpecialMap()) {
				GameScreen.transitionTimer = 60;
			}
			if (hasMapData == 1) {
				Config.inTransition = true;
				// Each length is checked against the bytes still available, so a bad length throws
				// instead of allocating and the catch resets the camera. A length of 0 or less
				// stores null data.
				int length = reader.buffer().readInt();
				byte[] data = null;
				if (length > 0) {
					if (length > reader.buffer().available()) {
						throw new IOException("Invalid map data length: " + length);
					}
					data = new byte[length];
					reader.buffer().read(data);
				}
				saved.setMapData(data);
				Canvas.mapState.setData(data);
				length = reader.buffer().readInt();
				data = null;
				if (length > 0) {
					if (length > reader.buffer().available()) {
						throw new IOException("Invalid world data length: " + length);
					}
					data = new byte[length];
					reader.buffer().read(data);
				}
				saved.setWorldData(data);
				Canvas.worldState.mapData = data;
				Config.mapSprites.clear();
				byte spriteCount = reader.buffer().readByte();
				saved.sprites.clear();
				for (int i = 0; i < spriteCount; i++) {
					MapSprite item = new MapSprite();
					item.name = reader.buffer().readUTF();
					item.x = reader.buffer().readShort();
					item.y = reader.buffer().readShort();
					saved.sprites.add(item);
					// Place each sprite's label by its position and the map
					if ((Canvas.mapState.mapId == 158
							|| Canvas.mapState.mapId == 160
							|| Canvas.mapState.mapId == 162
							|| Canvas.mapState.mapId == 164 || Canvas.mapState.mapId == 166)
							&& item.y < Canvas.mapState.mapHeight
									* Config.tileSize - 115) {
						// Maps 158, 160, 162, 164 and 166: a sprite more than 115 units above the
						// bottom edge moves up 10, with its label point kept at the original y.
						item.y -= 10;
						item.type = 2;
						item.layer = 2;
						item.ix = item.x;
						item.iy = item.y + 10;
						item.anchorSide = -1;
					} else if (Canvas.mapState.mapId == 157
							|| Canvas.mapState.mapId == 159
							|| Canvas.mapState.mapId == 161
							|| Canvas.mapState.mapId == 163
							|| Canvas.mapState.mapId == 165
							|| (Canvas.mapState.mapId >= 167 && Canvas.mapState.mapId <= 176 || Canvas.mapState.mapId == 190)
							&& item.y <= 72) {
						// By operator precedence the y <= 72 test binds only to maps 167–176 and
						// 190; on maps 157, 159, 161, 163 and 165 every sprite is skipped. Skipped
						// sprites stay in the saved copy but are not added to Config.mapSprites.
						continue;
					} else if (item.x < 115) {
						// Within 115 units of the left edge: label point 8 to the left and 18
						// above, anchor -1.
						item.type = 0;
						item.ix = item.x - 8;
						item.iy = item.y - 18;
						item.layer = 0;
						item.anchor = -1;
					} else if (item.x > Canvas.mapState.mapWidth
							* Config.tileSize - 115) {
						// Within 115 units of the right edge. Example: mapWidth 40 and tileSize 16
						// give 640, so x above 525 lands here.
						item.type = 1;
						item.layer = 1;
						item.ix = item.x + 8;
						item.iy = item.y - 18;
						item.anchor = 1;
					} else if (item.y > Canvas.mapState.mapHeight
							* Config.tileSize - 115
							|| Canvas.mapState.mapId == 191) {
						// Near the bottom edge, or any sprite on map 191: label point 20 above the
						// sprite.
						item.type = 3;
						item.layer = 2;
						item.ix = item.x;
						item.iy = item.y - 20;
						item.anchorSide = 1;
					} else {
						// Default placement, the same shift as the first branch.
						item.y -= 10;
						item.type = 2;
						item.layer = 2;
						item.ix = item.x;
						item.iy = item.y + 10;
						item.anchorSide = -1;
					}

					Config.mapSprites.add(item);
				}

			}

			// Types 5, 8 and 12 open their special layouts only when no map data came; type 5
			// takes the non-wrapping scroll layout.
			if (hasMapData == 0) {
				Config.inTransition = false;
				if (Config.mapType == 5) {
					setupScrollLayout(false);
				} else if (Config.mapType == 8) {
					MapDisplay.show();
				} else if (Config.mapType == 12) {
					ArenaScreen.enter();
				}
			}

			Flags.modeFlag = reader.buffer().readByte();
			Flags.modeValue = reader.buffer().readShort();
			saved.flagB = Flags.modeFlag;
			saved.flagA = Flags.modeValue;
			// readParticles drops every packet until this is set.
			Flags.ready = true;

			// The view mode byte was read near the start but is applied only with new map data.
			if (hasMapData == 1) {
				Canvas.mapView.setMode(viewMode);
			}

			byte effectId = reader.buffer().readByte();
			byte effectArg = reader.buffer().readByte();
			Flags.flagByte = reader.buffer().readByte();
			// A negative effect id, or offline play, clears effectA.
			if (effectId >= 0 && !Canvas.isOffline) {
				GameScreen.effectA = new EffectSprite(effectId, effectArg);
			} else {
				GameScreen.effectA = null;
			}
			// Type 3 reads an extra table: a byte row count (reusing effectId), two bytes per row,
			// then a status line. Example: count 2 reads four bytes before the string.
			if (Config.mapType == 3) {
				Camera.get().sendMode((byte) 0);
				Player.chatMode = Player.mapSide;
				Actor.dataTable = ItemTable.newTable(effectId = reader.buffer()
						.readByte(), 2);
				int row = 0;
				while (true) {
					if (row >= effectId) {
						Player.statusLine = reader.buffer().readUTF();
						break;
					}
					for (int col = 0; col < 2; col++) {
						Actor.dataTable[row][col] = reader.buffer().readByte();
					}
					row++;
				}
			}
			ChatState.text = reader.buffer().readUTF();
			saved.statusText = ChatState.text;
			// Kept in the store keyed by the map id as a string, such as "42" for map 42.
			SavedState.store.put("" + mapId, saved);
			// Type 4 rebuilds the player sprite at the new position; other types with new map
			// data, except 5 and 8, remove the sprite and effectB.
			if (Config.mapType == 4) {
				GameScreen.localPlayer.sprite = new PlayerSprite(
						GameScreen.localPlayer.spriteId,
						GameScreen.localPlayer.posX,
						GameScreen.localPlayer.posY, 0,
						(byte) GameScreen.localPlayer.spriteType);
				GameScreen.localPlayer.setState(4, 3);
				GameScreen.localPlayer.state = 4;
				if (!Canvas.isOffline) {
					GameScreen.effectB = new EffectSprite((byte) 4, (byte) 0);
				}
			} else if (Config.inTransition && Config.mapType != 5
					&& Config.mapType != 8) {
				GameScreen.localPlayer.sprite = null;
				GameScreen.localPlayer.setState(7, 7);
				GameScreen.effectB = null;
			}
		} catch (Exception e) {
			// Any read failure, including the length checks, resets the camera before printing the
			// trace.
			Camera.get().reset();
			e.printStackTrace();
		}
	}

	private static boolean isSpecialMap() {
		return Canvas.mapState.mapId == 58 || Canvas.mapState.mapId == 59
				|| Canvas.mapState.mapId == 109
				|| Canvas.mapState.mapId == 119
				|| Canvas.mapState.mapId == 120
				|| Canvas.mapState.mapId == 121
				|| Canvas.mapState.mapId == 123;
	}

	/**
	 * Lays out a side-scrolling scene and places the player in it; scroll picks a wrapping layout
	 * with 8 rows, otherwise a fixed one with 6.
	 */
	public static void setupScrollLayout(boolean scroll) {
		ScrollLayer.reset((byte) 0);
		Canvas.worldState.mapData = null;
		ViewState.view.x = 0;
		ViewState.view.y = 0;
		ScrollLayer.width = ScreenSize.width / 3;
		if (scroll) {
			ScrollLayer.wrap = true;
			// Integer math: a 320-pixel screen gives 192 here, against 256 from height / 5 << 2 in
			// the other branch.
			ScrollLayer.height = ScreenSize.height / 5 * 3;
			ScrollLayer.rowCount = 8;
			GameScreen.localPlayer.posX = 0;
			// When wrapping, the player starts at x 0 just below the layer height; otherwise at
			// the layer's width and height.
			GameScreen.localPlayer.posY = ScrollLayer.height + 20;
		} else {
			ScrollLayer.wrap = false;
			ScrollLayer.height = ScreenSize.height / 5 << 2;
			ScrollLayer.rowCount = 6;
			GameScreen.localPlayer.posX = ScrollLayer.width;
			GameScreen.localPlayer.posY = ScrollLayer.height;
		}
		GameScreen.localPlayer.spriteMode = 2;
		GameScreen.localPlayer.spriteType = 2;
		GameScreen.localPlayer.sprite = new PlayerSprite(
				GameScreen.localPlayer.spriteId, GameScreen.localPlayer.posX,
				GameScreen.localPlayer.posY, 0,
				(byte) GameScreen.localPlayer.spriteType);
		GameScreen.localPlayer.sprite.setSkin(GameScreen.localPlayer.skinA,
				GameScreen.localPlayer.skinB);
		Player.asFacing = false;
		Player.questStage = 0;
		GameScreen.localPlayer.currentFloor = 2;
		GameScreen.localPlayer.targetFloor = 2;
		ScrollLayer.scrollPos = 0;
		ScrollLayer.scrollLimit = ScrollLayer.height - 40;
		ScrollLayer.backLayer.clear();
		ScrollLayer.midLayer.clear();
		ScrollLayer.frontLayer.clear();
		ScrollLayer.fxLayer.clear();
		ScrollLayer.overlayLayer.clear();
		// Back sprites are 24 apart with four spare beyond the screen width, sloping down 5 per
		// step when scrolling and up otherwise; width 240 gives 14.
		int count4 = ScreenSize.width / 24 + 4;
		MapSprite e;
		for (int k = 0; k < count4; k++) {
			e = new MapSprite();
			e.x = k * 24;
			if (scroll)
				e.y = k * 5;
			else
				e.y = -(k * 5);
			e.seed = RandomSource.nextInt(7);
			ScrollLayer.backLayer.add(e);
		}
		count4 = ScreenSize.width / 24 + 2;
		for (int k = 0; k < count4; k++) {
			// Each column gets (screen height - scrollLimit + 10k + 6) / 24 + 1 tiles, since l
			// runs inclusive. Example: screen height 320 without scrolling gives scrollLimit 216,
			// so column 0 has 110 / 24 = 4, giving 5 tiles.
			for (int l = 0; l <= (ScreenSize.height - ScrollLayer.scrollLimit + k
					* 10 + 6)
					/ 24; l++) {
				e = new MapSprite();
				e.x = k * 24;
				if (scroll)
					e.y = k * 5 - 6 + l * 24;
				else
					e.y = -k * 5 - 6 + l * 24;
				e.seed = RandomSource.nextInt(7);
				if (RandomSource.nextInt(10) == 0)
					e.dim = true;
				ScrollLayer.midLayer.add(e);
			}
		}
	}

	/**
	 * Reads 7-byte records (a type byte, then x, y and z shorts) until the buffer is empty;
	 * nothing is read before readWorldState sets Flags.ready.
	 */
	public static void readParticles(PacketReader reader) {
		try {
			if (Flags.ready) {
				while (reader.buffer().available() > 0) {
					byte type = reader.buffer().readByte();
					short posX = reader.buffer().readShort();
					short posY = reader.buffer().readShort();
					short posZ = reader.buffer().readShort();
					// Once over 50 are queued, the record has already been read, so the loop still
					// advances and the record is dropped.
					if (GameScreen.objMoves.size() > 50)
						continue;
					ParticleEffect e = new ParticleEffect(type, posX, posY, posZ);
					GameScreen.objMoves.add(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Takes a short id and treats every remaining byte as the payload, which is logged when
	 * caching is enabled, parsed and stored under a key derived from the id.
	 */
	public final void readCachedData(PacketReader reader) {
		try {
			short id = reader.buffer().readShort();
			Packet packet;
			byte[] data = new byte[reader.buffer().available()];
			reader.buffer().read(data);
			if (CacheRegistry.isEnabled()) {
				Network.logger.add(new LoggedPacket(id, data));
			}
			packet = Packet.parse(data);
			// The id range selects the cache and the key offset
			if (id >= 26000) {
				CacheRegistry.cache10000.put("" + (id - 26000 + 10000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 25000) {
				CacheRegistry.cache25000.put("" + (id - 25000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 24000) {
				CacheRegistry.cache24000.put("" + (id - 24000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 23000) {
				CacheRegistry.cache23000.put("" + (id - 23000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 22000) {
				CacheRegistry.cache22000.put("" + (id - 22000),
						new CachedPacketWrapper(packet));
				return;
			}
			// 21000–21999 go to cache4000 keyed by the full id, so they cannot collide with the
			// 0–499 keys from ids 4000–4499.
			if (id >= 21000) {
				CacheRegistry.cache4000.put("" + id, new CachedPacketWrapper(
						packet));
				return;
			}
			if (id >= 20000) {
				CacheRegistry.cache20000.put("" + (id - 20000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 10000) {
				CacheRegistry.cache10000.put("" + (id - 10000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 9000) {
				CacheRegistry.cache9000.put("" + (id - 9000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 8000) {
				CacheRegistry.cache8000.put("" + (id - 8000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 7000) {
				CacheRegistry.cache7000.put("" + (id - 7000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 6500) {
				CacheRegistry.cache6500.put("" + (id - 6500),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 6000) {
				CacheRegistry.cache6000.put("" + (id - 6000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 5000) {
				CacheRegistry.cache5000.put("" + (id - 5000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 4500) {
				CacheRegistry.cache4500.put("" + (id - 4500),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 4000) {
				CacheRegistry.cache4000.put("" + (id - 4000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 3000) {
				CacheRegistry.cache3000.put("" + (id - 3000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 2000) {
				CacheRegistry.cache2000.put("" + (id - 2000),
						new CachedPacketWrapper(packet));
				return;
			}
			if (id >= 1000) {
				CacheRegistry.cache1000.put("" + (id - 1000),
						new CachedPacketWrapper(packet));
				return;
			}

			// Ids below 1000, negatives included, keep their own value as key.
			CacheRegistry.cache0.put("" + id, new CachedPacketWrapper(packet));
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like readCachedData but with a leading type byte; only type 7 is stored, in cache10000 under
	 * the unshifted id, while other types are only logged and parsed.
	 */
	public final void readCachedMessage(PacketReader reader) {
		try {
			byte type = reader.buffer().readByte();
			short id = reader.buffer().readShort();
			Packet packet;
			byte[] data = new byte[reader.buffer().available()];
			reader.buffer().read(data);
			if (CacheRegistry.isEnabled()) {
				Network.logger.add(new LoggedPacket(id, data));
			}
			packet = Packet.parse(data);
			if (type == 7) {
				CacheRegistry.cache10000.put("" + id, new CachedPacketWrapper(
						packet));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
