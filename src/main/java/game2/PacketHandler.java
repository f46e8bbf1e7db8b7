/*
 * Decodes server packets into client state (the character list, map entry data, particles, and
 * resource blobs filed into caches by id range) and turns menu actions into network requests or
 * local flag changes. handleMessage reads a map id and either defers it to a scripted event,
 * keeping the packet in packet and pendingId, or passes it to readMapData. readMapData reads
 * fields in a fixed order that must match the sender, and writes them into static state shared
 * through Game, GameScreen, BattleState, LogState, Hud and MapData2.cache. Buttons built in
 * handleCommand carry an action code that matches one of its own cases, so a class chosen in
 * action 7, 9, 14 or 15 is applied by action 8, 10, 16 or 17.
 */
package game2;

import java.io.IOException;

public final class PacketHandler extends ActionHandler {
	/**
	 * Five rows of three skill values, one row per class index 0 to 4; action 16 copies a row, and
	 * action 14 offers that choice.
	 */
	private short[][] classSlotsA = { { 33, 35, 37 }, { 15, 29, 122 }, { 44, 48, 50 }, { 51, 53, 55 }, { 58, 66, 68 } };

	/**
	 * Rows copied by action 17, which is reached from the class buttons of action 15.
	 */
	private short[][] classSlotsB = { { 83, 84, 85 }, { 86, 87, 123 }, { 124, 125, 12 }, { 52, 63, 56 }, { 126, 127, 69 } };

	/**
	 * Rows copied by action 8, which is reached from the class buttons of action 7.
	 */
	private short[][] classSlotsC = { { 180, 181, 182 }, { 183, 184, 185 }, { 186, 187, 188 }, { 189, 190, 191 }, { 192, 193, 194 } };

	/**
	 * Rows copied by action 10, which is reached from the class buttons of action 9.
	 */
	private short[][] classSlotsD = { { 212, 213, 214 }, { 215, 216, 217 }, { 218, 219, 220 }, { 221, 222, 223 }, { 224, 225, 226 } };

	/**
	 * Set together with pendingId only when matchScriptedEvent claims the id; the packet's read
	 * position is then just past the map id.
	 */
	public Packet packet = null;
	public short pendingId = 0;
	private int step = 0;

	static {
		Static.regClass(81);
		cinitclone();
	}

	/**
	 * Rebuilds ResourceManager.actors from a count byte and then one record per character: id,
	 * name, tier, score, attack, defense, pet id, slots, and an optional extra int. Any exception
	 * is printed and leaves the list holding the records read so far.
	 */
	public static void readCharacterList(Packet packet) {
		try {
			ChatLog2.resize(Game.scene.width.get(), Game.scene.height.get());
			ResourceManager.actors.clear();
			// Count is a signed byte, so a value above 127 arrives negative; the loop then runs
			// zero times, and because count is not 0 the refresh path runs with an empty list.
			byte count = packet.input().readByte();
			for (int i = 0; i < count; i++) {
				short id = packet.input().readShort();
				String name = packet.input().readUTF();
				Actor actor = new ItemGameObject(id, (byte) 0, name, 0, 0);
				actor.tier = packet.input().readByte();
				actor.score = packet.input().readShort();
				actor.setAttack(packet.input().readShort());
				actor.setDefense(packet.input().readShort());
				short petId = packet.input().readShort();
				// A negative pet id means no pet; a pet that is read starts with energy 10.
				if (petId >= 0) {
					actor.pet = new Pet();
					actor.pet.id = petId;
					actor.pet.energy = 10;
				}
				byte slotCount = packet.input().readByte();
				short[] slots = new short[slotCount];
				int j;
				// Slots are prefilled with -1 so that a slot whose flag byte is not 1 stays empty.
				// For example, slotCount 3 with flags 1, 0, 1 gives {id, -1, id}.
				for (j = 0; j < slots.length; j++) {
					slots[j] = -1;
				}
				for (j = 0; j < slotCount; j++) {
					if (packet.input().readByte() == 1) {
						slots[j] = packet.input().readShort();
					}
				}
				actor.setSlots(slots);
				actor.hasExtra = packet.input().readByte();
				// The int is present only when the flag byte is nonzero, so skipping this read
				// would shift every later record.
				if (actor.hasExtra != 0) {
					actor.extraValue = packet.input().readInt();
				}
				ResourceManager.actors.add(actor);
			}
			// An empty list goes straight to Game.scene; otherwise the current resource manager
			// redraws.
			if (count == 0) {
				ScreenManager2.current().show(Game.scene);
			} else {
				ResourceManager.current().refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleMessage(Packet packet) {
		try {
			chestType = 0;
			// The map being left is saved before the new id is read, because matchScriptedEvent
			// compares trigger rows against prevMapId.
			Game.state.prevMapId = Game.state.mapId;
			short id = packet.input().readShort();
			if (matchScriptedEvent(id)) {
				pendingId = id;
				this.packet = packet;
				// The shared active flag is cleared only on this deferred path; readMapData leaves
				// it unchanged.
				active = false;
			} else {
				readMapData(packet, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans trigger rows laid out as [from map, to map, event kind plus one, arg, arg] and plays
	 * the first row matching both maps. For example, the row {12, 40, 3, a, b} with prevMapId 12
	 * and id 40 plays event kind 2. When triggers is null the result is false.
	 */
	private static boolean matchScriptedEvent(int id) {
		if (BattleState.triggers != null) {
			for (int i = 0; i < BattleState.triggers.length; i++) {
				if (BattleState.triggers[i][1] == id && BattleState.triggers[i][0] == Game.state.prevMapId) {
					GameScreen.player.playScriptedEvent((byte) (BattleState.triggers[i][2] - 1), BattleState.triggers[i][3],
							BattleState.triggers[i][4]);
					return true;
				}
			}
		}
		return false;
	}

	public static boolean active;
	/**
	 * Reads a map entry in strict order: map kind, weather, player position and stats, map flag,
	 * phase, optional tile blocks and entities, log kind and index, ambient bytes, an optional
	 * phase 3 table and message, and finally the title. The result is cached under the map id, and
	 * the player's follower and action are then set by phase. On any exception the network
	 * instance is reset.
	 */
	public final void readMapData(Packet packet, short mapId) {
		try {
			Game.mapLoader.clear();
			GameScreen.resetState();
			MapData2 data = new MapData2();

			Game.state.mapId = mapId;
			Hud.message = "";
			Game.mapLoader.mapKind = packet.input().readByte();
			byte weather = packet.input().readByte();

			GameScreen.player.pendingDialog = null;
			GameScreen.player.x = packet.input().readShort();
			GameScreen.player.y = packet.input().readShort();
			// Previous coordinates are set to the new ones, so both start on the same point.
			GameScreen.player.prevX = GameScreen.player.x;
			GameScreen.player.prevY = GameScreen.player.y;
			GameScreen.player.hp = packet.input().readInt();
			GameScreen.player.mp = packet.input().readInt();
			GameScreen.player.maxHp = packet.input().readInt();
			GameScreen.player.maxMp = packet.input().readInt();

			byte hasMap = packet.input().readByte();
			if (BattleState.phase == 3) {
				GameScreen.player.visible = false;
			} else if (BattleState.phase == 4) {
				ChatLog2.resetChannel(ChatLog2.channel);
			}
			BattleState.phase = packet.input().readByte();
			// The 60 cooldown applies only when the new phase is 1 and the map is in the
			// isSpecialMap set.
			if (BattleState.phase == 1 && isSpecialMap()) {
				GameScreen.cooldown = 60;
			}

			if (hasMap == 1) {
				BattleState.inBattle = true;
				int size = packet.input().readInt();
				byte[] bytes = null;
				if (size > 0) {
					// The size is checked before allocation, so a length longer than the remaining
					// bytes throws and lands in the catch instead of allocating.
					checkBlockSize(packet, size);
					bytes = new byte[size];
					packet.input().read(bytes);
				}
				// With a size of 0 or less, bytes stays null and both setHeader and setTiles
				// receive null.
				data.setHeader(bytes);
				Game.state.setTiles(bytes);

				size = packet.input().readInt();
				bytes = null;
				if (size > 0) {
					checkBlockSize(packet, size);
					bytes = new byte[size];
					packet.input().read(bytes);
				}
				data.setBody(bytes);
				Game.mapLoader.data = bytes;

				BattleState.entities.clear();
				byte entityCount = packet.input().readByte();
				data.entities.clear();

				// size is reused as the entity counter.
				for (size = 0; size < entityCount; size++) {
					MapEntity entity = new MapEntity();
					entity.name = packet.input().readUTF();
					entity.x = packet.input().readShort();
					entity.y = packet.input().readShort();
					data.entities.add(entity);

					// On maps 158 to 166 (even ids), an entity above the bottom band gets the top
					// layout and skips the other rules. With rows 20 and tileSize 16 the limit is
					// 320 - 115 = 205, so y 100 becomes y 90 with labelY 100, while y 250 falls
					// through.
					if (Game.state.mapId == 158 || Game.state.mapId == 160 || Game.state.mapId == 162
							|| Game.state.mapId == 164 || Game.state.mapId == 166) {
						if (entity.y < Game.state.rows * BattleState.tileSize - 115) {
							entity.y -= 10;
							entity.side = 2;
							entity.anchor = 2;
							entity.labelX = entity.x;
							entity.labelY = entity.y + 10;
							entity.offset = -1;
							BattleState.entities.add(entity);
							continue;
						}
					}
					// Because && binds tighter than ||, every entity on maps 157, 159, 161, 163
					// and 165 is skipped, but on maps 167 to 176 and 190 only those with y at most
					// 72 are skipped. Skipped entities stay in data.entities but are not added to
					// BattleState.entities.
					if (Game.state.mapId == 157 || Game.state.mapId == 159 || Game.state.mapId == 161
							|| Game.state.mapId == 163 || Game.state.mapId == 165
							|| ((Game.state.mapId >= 167 && Game.state.mapId <= 176) || Game.state.mapId == 190)
									&& entity.y <= 72) {
						continue;
					}
					// The first match picks the side: x below 115 is left (0), x past the right
					// margin is right (1), y in the bottom band or map 191 is bottom (3), and
					// anything else is top (2), lifted 10. With cols 30 and tileSize 16 the right
					// limit is 365, so x 400 gives side 1 with labelX 408.
					if (entity.x < 115) {
						entity.side = 0;
						entity.labelX = entity.x - 8;
						entity.labelY = entity.y - 18;
						entity.anchor = 0;
						entity.dir = -1;
					} else if (entity.x > Game.state.cols * BattleState.tileSize - 115) {
						entity.side = 1;
						entity.anchor = 1;
						entity.labelX = entity.x + 8;
						entity.labelY = entity.y - 18;
						entity.dir = 1;
					} else if (entity.y > Game.state.rows * BattleState.tileSize - 115 || Game.state.mapId == 191) {
						entity.side = 3;
						entity.anchor = 2;
						entity.labelX = entity.x;
						entity.labelY = entity.y - 20;
						entity.offset = 1;
					} else {
						entity.y -= 10;
						entity.side = 2;
						entity.anchor = 2;
						entity.labelX = entity.x;
						entity.labelY = entity.y + 10;
						entity.offset = -1;
					}
					BattleState.entities.add(entity);
				}
			}

			// Without a map block, phase 5 builds the generated scene, phase 8 opens Debug and
			// phase 12 opens HelpScreen.
			if (hasMap == 0) {
				BattleState.inBattle = false;
				if (BattleState.phase == 5) {
					setupScene(false);
				} else if (BattleState.phase == 8) {
					Debug.show();
				} else if (BattleState.phase == 12) {
					HelpScreen.show();
				}
			}

			LogState.kind = packet.input().readByte();
			LogState.index = packet.input().readShort();
			data.kind = LogState.kind;
			data.index = LogState.index;
			LogState.ready = true;

			// The weather byte read at the start is applied only after the tile blocks have been
			// stored.
			if (hasMap == 1) {
				Game.weatherFx.apply(weather);
			}

			byte ambientKind = packet.input().readByte();
			byte ambientB = packet.input().readByte();
			LogState.sub = packet.input().readByte();

			// The second ambient byte and LogState.sub are read on both branches, so the stream
			// stays aligned even when no Ambient is created.
			if (ambientKind < 0 || Game.busy) {
				GameScreen.ambient = null;
			} else {
				GameScreen.ambient = new Ambient(ambientKind, ambientB);
			}

			if (BattleState.phase == 3) {
				Network2.instance().sendInit((byte) 0);
				AutoPlayer.moveMode = AutoPlayer.defaultMode;

				// ambientKind is reused as the row count of an n by 2 byte table.
				ambientKind = packet.input().readByte();
				Actor.table = Bits.newTable(ambientKind, 2);
				for (int i = 0; i < ambientKind; i++) {
					for (int j = 0; j < 2; j++) {
						Actor.table[i][j] = packet.input().readByte();
					}
				}
				AutoPlayer.pendingMessage = packet.input().readUTF();
			}

			Hud.message = packet.input().readUTF();
			data.title = Hud.message;

			// The key is the decimal map id, so map 158 is stored under "158".
			MapData2.cache.put(new StringBuffer().append("").append(mapId).toString(), data);

			if (BattleState.phase == 4) {
				GameScreen.player.follower = new Follower(GameScreen.player.skin, GameScreen.player.x,
						GameScreen.player.y, 0, (byte) GameScreen.player.dir);
				GameScreen.player.setAction(4, 3);
				GameScreen.player.actionState = 4;
				if (!Game.busy) {
					GameScreen.ambientOverlay = new Ambient((byte) 4, (byte) 0);
				}
				return;
			}

			// The follower is cleared and action 7, 7 is set only when a map block arrived and the
			// phase is neither 5 nor 8.
			if (!BattleState.inBattle || BattleState.phase == 5 || BattleState.phase == 8) {
				return;
			}

			GameScreen.player.follower = null;
			GameScreen.player.setAction(7, 7);
			GameScreen.ambientOverlay = null;
		} catch (Exception e) {
			// The network instance is reset before the trace is printed.
			Network2.instance().reset();
			e.printStackTrace();
		}
	}

	/**
	 * Compares the declared length with available(); for example, 5000 declared with 3000 bytes
	 * left throws an IOException.
	 */
	private static void checkBlockSize(Packet packet, int size) throws IOException {
		if (size > packet.input().available()) {
			throw new IOException("Map block size exceeds packet length: " + size);
		}
	}

	private static boolean isSpecialMap() {
		return Game.state.mapId == 58 || Game.state.mapId == 59 || Game.state.mapId == 109
				|| Game.state.mapId == 119 || Game.state.mapId == 120 || Game.state.mapId == 121
				|| Game.state.mapId == 123;
	}

	/**
	 * Builds a generated scene with no map data: the camera goes to the origin, the player and a
	 * follower are placed by layout, all five MapView layers are cleared, and the back and middle
	 * layers are refilled with tiles. The panel row uses integer division first: a height of 320
	 * gives 256 normally and 192 when leftAligned.
	 */
	public static void setupScene(boolean leftAligned) {
		MapView.init((byte) 0);
		Game.mapLoader.data = null;
		BaseCanvas.camera.x = 0;
		BaseCanvas.camera.y = 0;
		MapView.splitX = Screen.width / 3;
		if (leftAligned) {
			MapView.fullscreen = true;
			MapView.panelY = (Screen.height / 5) * 3;
			MapView.panelH = 8;
			GameScreen.player.x = 0;
			GameScreen.player.y = MapView.panelY + 20;
		} else {
			MapView.fullscreen = false;
			MapView.panelY = (Screen.height / 5) << 2;
			MapView.panelH = 6;
			GameScreen.player.x = MapView.splitX;
			GameScreen.player.y = MapView.panelY;
		}
		GameScreen.player.speed = 2;
		GameScreen.player.dir = 2;
		GameScreen.player.follower = new Follower(GameScreen.player.skin, GameScreen.player.x, GameScreen.player.y, 0,
				(byte) GameScreen.player.dir);
		GameScreen.player.follower.setSprite(GameScreen.player.frames, GameScreen.player.layer);
		AutoPlayer.flipRequested = false;
		AutoPlayer.stageState = 0;
		GameScreen.player.gridX = 2;
		GameScreen.player.gridY = 2;
		MapView.scrollX = 0;
		// scrollY must be set before the ground loop, because it bounds each column's height.
		MapView.scrollY = MapView.panelY - 40;
		MapView.layerBack.clear();
		MapView.layerMid.clear();
		MapView.layerFront.clear();
		MapView.layerTop.clear();
		MapView.layerFx.clear();

		// For a width of 240 this gives 14 back tiles 24 pixels apart, each stepping 5 pixels down
		// when leftAligned and up otherwise.
		int cols = Screen.width / 24 + 4;
		int i;
		for (i = 0; i < cols; i++) {
			MapEntity skyTile = new MapEntity();
			skyTile.x = i * 24;
			if (leftAligned) {
				skyTile.y = i * 5;
			} else {
				skyTile.y = -(i * 5);
			}
			skyTile.seed = MathUtil.random(7);
			MapView.layerBack.add(skyTile);
		}
		for (i = 0; i < Screen.width / 24 + 2; i++) {
			// Column height grows with i so the sloping ground reaches the screen bottom. For
			// example, with height 320 and scrollY 216, column 0 gets j from 0 to 4, which is five
			// tiles.
			for (int j = 0; j <= (Screen.height - MapView.scrollY + i * 10 + 6) / 24; j++) {
				MapEntity groundTile = new MapEntity();
				groundTile.x = i * 24;
				if (leftAligned) {
					groundTile.y = i * 5 - 6 + j * 24;
				} else {
					groundTile.y = -i * 5 - 6 + j * 24;
				}
				groundTile.seed = MathUtil.random(7);
				// A ground tile is hidden when MathUtil.random(10) returns 0.
				if (MathUtil.random(10) == 0) {
					groundTile.hidden = true;
				}
				MapView.layerMid.add(groundTile);
			}
		}
	}

	/**
	 * Ignored until readMapData sets LogState.ready. Records of one byte and three shorts are read
	 * until the stream is empty, and records past the cap are still consumed so the stream is
	 * drained.
	 */
	public static void readParticles(Packet packet) {
		try {
			if (LogState.ready) {
				while (packet.input().available() > 0) {
					byte kind = packet.input().readByte();
					short x = packet.input().readShort();
					short y = packet.input().readShort();
					short life = packet.input().readShort();
					// Adding while the size is at most 50 lets the list reach 51 entries.
					if (GameScreen.objMoves.size() <= 50) {
						Particle particle = new Particle(kind, x, y, life);
						GameScreen.objMoves.add(particle);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a short id, treats the rest of the packet as data, forwards it to Network.sink when
	 * caching is enabled, and parses it into an ItemSlot.
	 */
	public final void dispatchResource(Packet packet) {
		try {
			short id = packet.input().readShort();
			byte[] data = new byte[packet.input().available()];
			packet.input().read(data);
			if (CacheRegistry.isEnabled()) {
				Network.sink.add(new Mail(id, data));
			}
			ItemSlot slot = ItemSlot.parse(data);
			// The id range picks the cache and the key is the id minus the range base: 4321 goes
			// to cache4k as "321", while 21005 goes to cache4k as "21005" under the full id. An id
			// of 26003 becomes "10003" in cache10k, apart from the 0 to 9999 keys of the 10000
			// range.
			if (id >= 26000) {
				CacheRegistry.cache10k.put(new StringBuffer().append("").append(id - 26000 + 10000).toString(), new DataWrapper(slot));
			} else if (id >= 25000) {
				CacheRegistry.cache25k.put(new StringBuffer().append("").append(id - 25000).toString(), new DataWrapper(slot));
			} else if (id >= 24000) {
				CacheRegistry.cache24k.put(new StringBuffer().append("").append(id - 24000).toString(), new DataWrapper(slot));
			} else if (id >= 23000) {
				CacheRegistry.cache23k.put(new StringBuffer().append("").append(id - 23000).toString(), new DataWrapper(slot));
			} else if (id >= 22000) {
				CacheRegistry.cache22k.put(new StringBuffer().append("").append(id - 22000).toString(), new DataWrapper(slot));
			} else if (id >= 21000) {
				CacheRegistry.cache4k.put(new StringBuffer().append("").append(id).toString(), new DataWrapper(slot));
			} else if (id >= 20000) {
				CacheRegistry.cache20k.put(new StringBuffer().append("").append(id - 20000).toString(), new DataWrapper(slot));
			} else if (id >= 10000) {
				CacheRegistry.cache10k.put(new StringBuffer().append("").append(id - 10000).toString(), new DataWrapper(slot));
			} else if (id >= 9000) {
				CacheRegistry.cache9k.put(new StringBuffer().append("").append(id - 9000).toString(), new DataWrapper(slot));
			} else if (id >= 8000) {
				CacheRegistry.cache8k.put(new StringBuffer().append("").append(id - 8000).toString(), new DataWrapper(slot));
			} else if (id >= 7000) {
				CacheRegistry.cache7k.put(new StringBuffer().append("").append(id - 7000).toString(), new DataWrapper(slot));
			} else if (id >= 6500) {
				CacheRegistry.cache6_5k.put(new StringBuffer().append("").append(id - 6500).toString(), new DataWrapper(slot));
			} else if (id >= 6000) {
				CacheRegistry.cache6k.put(new StringBuffer().append("").append(id - 6000).toString(), new DataWrapper(slot));
			} else if (id >= 5000) {
				CacheRegistry.cache5k.put(new StringBuffer().append("").append(id - 5000).toString(), new DataWrapper(slot));
			} else if (id >= 4500) {
				CacheRegistry.cache4_5k.put(new StringBuffer().append("").append(id - 4500).toString(), new DataWrapper(slot));
			} else if (id >= 4000) {
				CacheRegistry.cache4k.put(new StringBuffer().append("").append(id - 4000).toString(), new DataWrapper(slot));
			} else if (id >= 3000) {
				CacheRegistry.cache3k.put(new StringBuffer().append("").append(id - 3000).toString(), new DataWrapper(slot));
			} else if (id >= 2000) {
				CacheRegistry.cache2k.put(new StringBuffer().append("").append(id - 2000).toString(), new DataWrapper(slot));
			} else if (id >= 1000) {
				CacheRegistry.cache1k.put(new StringBuffer().append("").append(id - 1000).toString(), new DataWrapper(slot));
			} else {
				CacheRegistry.baseCache.put(new StringBuffer().append("").append(id).toString(), new DataWrapper(slot));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a kind byte and an id; every blob is forwarded and parsed, but only kind 7 is stored,
	 * in cache10k under the raw id.
	 */
	public final void readBulkResource(Packet packet) {
		try {
			byte kind = packet.input().readByte();
			short id = packet.input().readShort();
			byte[] data = new byte[packet.input().available()];
			packet.input().read(data);
			if (CacheRegistry.isEnabled()) {
				Network.sink.add(new Mail(id, data));
			}
			ItemSlot slot = ItemSlot.parse(data);
			if (kind == 7) {
				CacheRegistry.cache10k.put(new StringBuffer().append("").append(id).toString(), new DataWrapper(slot));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static short currentId;
	public static short currentLevel;
	public static String statusText;
	public static int countdown;
	private static byte[] buffer;
	public static int counter;
	public static ItemSlot[] itemSlots;
	/**
	 * Sent with actions 1, 12, 13 and 18.
	 */
	private static short classId;
	private static short charIndex;
	/**
	 * cachedX and cachedY are sent by action 4.
	 */
	private static short cachedX;
	private static short cachedY;

	/**
	 * Dispatches a menu action code, and the meaning of value depends on the case.
	 */
	public final void handleCommand(int action, int value) {
		switch (action) {
		case 0:
			Network2.instance().sendSelect(currentLevel, (byte) value);
			Game.refresh();
			return;
		case 1:
			if (value != 0) {
				Network2.instance().sendCommand((byte) 2, classId, (byte) value);
			}
			Game.refresh();
			return;
		case 3: {
			// The page index is advanced first. For example, with 3 pages, index 1 shows page 1
			// with another action 3 button, and the next call reaches index 2 and shows the last
			// page with no buttons.
			Actor.pageIndex++;
			if (Actor.pageIndex >= Actor.pages.length - 1) {
				Game.dialogs.open((ObjectList) null, Actor.pages[Actor.pages.length - 1], value, (byte) 2, true, 2, false);
				return;
			}
			ObjectList buttons = new ObjectList();
			Button btn = new Button(Strings.label, 3, value, this);
			buttons.add(btn);
			Game.dialogs.open(buttons, Actor.pages[Actor.pageIndex], value, (byte) 2, true, 2, false);
			return;
		}
		case 4:
			Network2.instance().sendPosition((byte) 3, cachedX, cachedY);
			Game.refresh();
			return;
		case 5:
			// Values 0 to 7 each toggle one flag; any other value does nothing.
			switch (value) {
			case 0:
				GameScreen.allowAttackA = !GameScreen.allowAttackA;
				return;
			case 1:
				GameScreen.allowAttackB = !GameScreen.allowAttackB;
				return;
			case 2:
				GameScreen.allowAttackC = !GameScreen.allowAttackC;
				return;
			case 3:
				GameScreen.blockAll = !GameScreen.blockAll;
				return;
			case 4:
				GameScreen.flagJ = !GameScreen.flagJ;
				return;
			case 5:
				GameScreen.flagL = !GameScreen.flagL;
				return;
			case 6:
				GameScreen.flagK = !GameScreen.flagK;
				return;
			case 7:
				GameScreen.flagM = !GameScreen.flagM;
				return;
			}
			return;
		case 6:
			byte id = -1;
			// The player's id is sent only when the player is the selected actor; otherwise it is
			// -1.
			if (Game.selectedActor == Game.playerActor) {
				id = (byte) Game.playerActor.id;
			}
			Network2.instance().sendUse((byte) 1, id, (short) value, (byte) 0, (short) 1);
			return;
		case 7:
			ObjectList buttons2 = new ObjectList();
			// Labels come from classNames 1 to 5 while values are 0 to 4, matching the rows of the
			// slot tables.
			for (int i = 0; i < 5; i++) {
				Button btn = new Button(Strings.classNames[i + 1], 8, i, this);
				buttons2.add(btn);
			}
			Game.dialogs.open(buttons2, 2, "Select Class");
			return;
		case 8:
			// Copies at most three values into the first skill entries, stopping after index 2 or
			// at the end of the list. For example, value 1 gives 183, 184 and 185.
			for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
				((ItemLookup) AutoPlayer.skillList.get(i)).value = classSlotsC[value][i];
				if (i == 2) {
					return;
				}
			}
			return;
		case 9:
			ObjectList buttons3 = new ObjectList();
			for (int i = 0; i < 5; i++) {
				Button btn = new Button(Strings.classNames[i + 1], 10, i, this);
				buttons3.add(btn);
			}
			Game.dialogs.open(buttons3, 2, "Select Class");
			return;
		case 10:
			for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
				((ItemLookup) AutoPlayer.skillList.get(i)).value = classSlotsD[value][i];
				if (i == 2) {
					return;
				}
			}
			return;
		case 11:
			Network2.instance().sendTrade((byte) 5, (short) value, (byte) 0);
			return;
		case 12:
			// Nothing is sent for value 0, but the game still refreshes.
			if (value != 0) {
				Network2.instance().sendOption((byte) 2, classId, (byte) value, (byte) 0);
			}
			Game.refresh();
			return;
		case 13:
			Network2.instance().sendOption((byte) 2, classId, (byte) 0, (byte) 0);
			Game.refresh();
			return;
		case 14:
			ObjectList buttons4 = new ObjectList();
			for (int i = 0; i < 5; i++) {
				Button btn = new Button(Strings.classNames[i + 1], 16, i, this);
				buttons4.add(btn);
			}
			Game.dialogs.open(buttons4, 2, "Select Class");
			return;
		case 15:
			ObjectList buttons5 = new ObjectList();
			for (int i = 0; i < 5; i++) {
				Button btn = new Button(Strings.classNames[i + 1], 17, i, this);
				buttons5.add(btn);
			}
			Game.dialogs.open(buttons5, 2, "Select Class");
			return;
		case 16:
			for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
				((ItemLookup) AutoPlayer.skillList.get(i)).value = classSlotsA[value][i];
				if (i == 2) {
					return;
				}
			}
			return;
		case 17:
			for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
				((ItemLookup) AutoPlayer.skillList.get(i)).value = classSlotsB[value][i];
				if (i == 2) {
					return;
				}
			}
			return;
		case 18:
			Network2.instance().sendCommand((byte) 2, classId, (byte) 0, (byte) 0);
			Game.refresh();
			return;
		default:
			return;
		}
	}

	public static byte mapRank;
	public static byte mode;
	/**
	 * Reset to 0 at the start of every handleMessage call.
	 */
	public static byte chestType;

}
