package unnamed;

public final class PacketHandler extends BaseScreen {

	public NetPacket connection = null;

	public static byte mode;
	public static boolean active;
	private static short nextId;
	public static short level;
	private static short flags;
	public static ItemData[] effects;
	private static byte[] buffer;
	public static int count;
	public static short lastMapId;
	private static short lastUnitId;
	private static short lastSlotId;

	public static byte dataFlag;
	public static int dataVersion;
	public static byte dataCount;
	public static String label;

	/**
	 * Dispatches on the leading type byte; each branch must read its fields in exactly the order
	 * and width the server writes them, or every later read in that branch is misaligned. Any
	 * exception is only printed, so a short or malformed packet leaves whatever was already
	 * assigned in place.
	 */
	public final void readSudoData(NetPacket packet) {

		try {

			byte type = packet.reader().readByte();

			new StringBuffer("Read SUDO type = ").append(type).toString();

			if (type == 3) {

				ItemList users;

				users = new ItemList();

				byte chucdanh = packet.reader().readByte();

				new StringBuffer("Read SUDO chucDanh = ").append(chucdanh).toString();

				PlayerCharacter.mentorPosition = chucdanh;


				// A position of 0 shows nothing. 2 maps to the leader label, 1 to the member
				// label, and any other nonzero value adds an empty label.
				if (chucdanh != 0) {

					String chuc = "";

					if (chucdanh == 2){

						chuc = GameConstants.positionPrefix + GameConstants.positionLeader;

					}

					else if (chucdanh == 1)

						chuc = GameConstants.positionPrefix + GameConstants.positionMember;

					users.add(new ItemAttribute(chuc, 0));

					byte level = packet.reader().readByte();

					new StringBuffer("Read SUDO level = ").append(level).toString();

					users.add(new ItemAttribute(GameConstants.levelLabel, level));

					short lvExp = packet.reader().readShort();

					short exp = packet.reader().readShort();

					new StringBuffer("Read SUDO lvExp = ").append(lvExp).append(" exp = ").append(exp).toString();

					// The experience row always carries 0. The level-experience value only appears
					// inside the label text, as in "label: 12" for lvExp 12.
					users.add(new ItemAttribute(GameConstants.experienceLabel, 0));

					users.add(new ItemAttribute(new StringBuffer().append(GameConstants.expLevelLabel).append(": ").append(lvExp).toString(), 0));

					MentorInfo.instance.experience = exp;

					byte size = packet.reader().readByte();

					new StringBuffer("Read SUDO sizeAtt = ").append(size).toString();

					// The count is a signed byte, so a value above 127 reads as negative and the
					// loop adds no attribute names.
					for(int j = 0; j < size; j++){

						String nameAtt = packet.reader().readUTF();

						new StringBuffer("Read SUDO nameAtt = ").append(nameAtt).toString();

						users.add(new ItemAttribute(nameAtt, 0));

					}

					MentorInfo.attributes = users;

					MentorInfo.instance.refresh();

					GameClient.infoScreen.show(GameClient.canvas);

				}

			}

			else if (type == 2){

				ItemList members;

				members = new ItemList();

				byte size = packet.reader().readByte();

				new StringBuffer("Read SUDO sizeList = ").append(size).toString();

				for(int i = 0; i < size; i++){

					ChatManager item;

					item = new ChatManager(-1);

					String cID = packet.reader().readUTF();

					String name = packet.reader().readUTF();

					short lastX = packet.reader().readShort();

					short lastY = packet.reader().readShort();

					short mapID = packet.reader().readShort();


					item.characterId = cID;

					item.name = name;

					item.setLocation(lastX, lastY, mapID);

					new StringBuffer("Read SUDO ").append(cID).append(" ").append(name).append(" ").append(lastX).append(" ").append(lastY).append(" ").append(mapID).toString();

					item.position = (byte)packet.reader().readByte();

					item.contribution = (short)packet.reader().readShort();

					item.note = packet.reader().readUTF();

					item.status = (byte)packet.reader().readByte();

					members.add(item);

					// When an entry's name matches the local player, that entry's position becomes
					// the player's mentor position, so the last matching entry wins.
					if (name.compareTo(GameScreen.localPlayer.name) == 0) PlayerCharacter.mentorPosition = item.position;

				}

				MentorList.members = members;

			}

			else if (type == 0) {

				if(GameScreen.localPlayer.badge == null)

					GameScreen.localPlayer.badge = new Badge(packet.reader().readShort(), packet.reader().readUTF());

				else {

					GameScreen.localPlayer.badge.groupId = packet.reader().readShort();

					GameScreen.localPlayer.badge.groupName = packet.reader().readUTF();

				}

			}

			else if (type == 1) {

				// With no badge, a message is shown and the cID and rank bytes are left unread.
				if(GameScreen.localPlayer.badge == null){

					MapView.instance().showMessage((byte)9, "", 0, (byte) 0);

					return;

				}

				String cID = packet.reader().readUTF();

				byte c = packet.reader().readByte();

				ChatManager item = PlayerRegistry.find(cID);


				if(item != null){

					item.rank = c;

					if(item.name.compareTo(GameScreen.localPlayer.name) == 0) PlayerCharacter.mentorRank = c;

				}

			}

			else if (type == 4) {

				// As in type 1, a missing badge returns before the remaining values are read.
				if(GameScreen.localPlayer.badge == null){

					MapView.instance().showMessage((byte)9, "", 0, (byte) 0);

					return;

				}

				short remain = packet.reader().readShort();

				short deathNum = packet.reader().readShort();

				// The server always sends exactly five task values here.
				short[] tasks = new short[5];

				for(int i = 0; i < tasks.length; i++)

					tasks[i] = packet.reader().readShort();

				GameScreen.localPlayer.badge.deaths = deathNum;

				GameScreen.localPlayer.badge.remaining = remain;

				GameScreen.localPlayer.badge.tasks = tasks;

			}

			else if (type == 13) {

				Actor actor = Actor.find(packet.reader().readShort(), (byte) 0);

				if (actor != null) {

					short effect = packet.reader().readShort();

					byte id = packet.reader().readByte();

					// An existing status is kept rather than replaced, but the rank of the local
					// actor is still updated.
					if (actor.mentorStatus == null) actor.mentorStatus = new MentorStatus(effect, id);

					if (actor == GameScreen.localPlayer) PlayerCharacter.mentorRank = id;

					// The trailing short and string are read and discarded. This happens only when
					// the actor was found.
					packet.reader().readShort();

					packet.reader().readUTF();

				}

			}

			else if (type == 8) {

				if(GameScreen.localPlayer.badge != null && GameClient.groupScreen != null){

					applyChatEntry(packet, (byte) 0);

					GameClient.groupScreen.selectTab(GameClient.groupScreen.membersTab);

				}

			}

			else if (type == 7) {

				int sessionID = packet.reader().readInt();

				String warning = packet.reader().readUTF();

				ChatManager.openDialog(sessionID, (byte)8, warning, GameConstants.inviteTitle, 0, 0);

			}

			else if (type == 9) {

				// When the badge or group screen is missing, nothing is read and the member list
				// is left as it was.
				if(GameScreen.localPlayer.badge != null && GameClient.groupScreen != null){

					GameScreen.localPlayer.badge.members.clear();

					short size = packet.reader().readShort();

					for(int i = 0; i < size; i++)

						applyChatEntry(packet, (byte) 0);

				}

			}

			else if (type == 11) {

				if(GameScreen.localPlayer.badge != null && GameClient.groupScreen != null){

					short id = packet.reader().readShort();

					GameClient.groupScreen.membersTab.removeMember(id);

				}

			}

			else if (type == (byte)0x0a) {

				Actor actor = Actor.find(packet.reader().readShort(), (byte) 0);

				if (actor != null) {

					// The status is cleared here, but the info screen is closed only when the
					// local player is affected and that screen is current.
					if (actor.mentorStatus != null) actor.mentorStatus = null;

				}

				if (actor == GameScreen.localPlayer) {

					if (GameClient.currentScreen == GameClient.infoScreen) {


						GameClient.canvas.cleanup();

						GameClient.infoScreen = null;

						PlayerCharacter.selectedMenu = -1;

					}

				}

			}

			else if (type == 12) {

				if(GameScreen.localPlayer.badge == null || GameClient.groupScreen == null) return;

				// The type variable is reused to hold the sub-type. Sub-type 0 loads a character,
				// sub-type 1 removes one by id, and either way the requests tab is selected.
				if((type = packet.reader().readByte()) == 0){

					PacketHandler.loadCharacterInfo(packet);

				}

				else if (type == 1){

					PlayerRegistry.remove(packet.reader().readUTF());

				}

				GameClient.groupScreen.selectTab(GameClient.groupScreen.requestsTab);

			}

			else if (type == 13) {

				int n = packet.reader().readInt();

				Display.moneyBar.setAmount(n);

				n = packet.reader().readInt();

				ChatManager item = PlayerRegistry.find(GameScreen.localPlayer.characterId);

				if(item != null) item.points = n;

			}

			else if (type == 14) {

				if(GameScreen.localPlayer.badge == null || GameClient.groupScreen == null) return;

				String clanName = packet.reader().readUTF();

				GameScreen.localPlayer.badge.notice = clanName;

				GameClient.groupScreen.noticeTab.setText(clanName, GameClient.groupScreen.noticeTab.width-6);

				GameClient.groupScreen.selectTab(GameClient.groupScreen.noticeTab);

			}

			else if (type == 15) {

				// There are always five upgrade values. Templates past index 4 keep their values,
				// and with fewer than five templates the extra values are ignored.
				short[] upgrades = new short[5];

				int i;

				for(i = 0; i < upgrades.length; i++)

					upgrades[i] = packet.reader().readShort();

				for(i = 0; i < PlayerCharacter.templates.length; i++){

					ItemTemplate item = PlayerCharacter.templates[i];

					if(i < upgrades.length)

						item.value = upgrades[i];

				}

			}

			else if (type == 16) {

				if(GameScreen.localPlayer.badge == null)

					return;

				GameScreen.localPlayer.badge.grade = packet.reader().readByte();

				GameScreen.localPlayer.badge.funds = packet.reader().readInt();

			}

			else if (type == 17) {

				if(GameScreen.localPlayer.badge == null)

					return;

				GameScreen.localPlayer.badge.currentPoints = packet.reader().readInt();

				GameScreen.localPlayer.badge.totalPoints = packet.reader().readInt();

			}

			else if (type == 19) {

				this.onSecondaryChest(packet);

			}

			else if (type == 20) {

				if(GameScreen.localPlayer.badge == null || GameClient.groupScreen == null)

					return;

				GameClient.groupScreen.historyTab.entries.clear();

				// The history has no count. Entries are read until the packet has no bytes left,
				// so a partial trailing entry ends in an exception.
				while(packet.reader().available() > 0)

					applyChatEntry(packet, (byte) 1);

				GameClient.groupScreen.selectTab(GameClient.groupScreen.historyTab);

			}

			else if (type == 21) {

				final String user = packet.reader().readUTF();

				// The current user screen is cleaned up first so opening the new user does not
				// stack on it.
				if(GameClient.currentScreen == GameClient.userScreen)

					GameClient.canvas.cleanup();

				GameClient.openUser(user);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}


	// Puts the static state back to its start values.
	public static void cinitclone() {

		// The casts store -1 in level, lastMapId, lastUnitId, lastSlotId, dataVersion and
		// dataCount: (short)0xffff is -1, (int)0xffffffff is -1, and (byte)0xff is -1. These act
		// as "none yet" markers.
		mode = (byte) 0x00;

		active = false;

		nextId = (short) 0x0000;

		level = (short) 0xffff;

		flags = (short) 0x0000;

		count = 0x0;

		lastMapId = (short) 0xffff;

		lastUnitId = (short) 0xffff;

		lastSlotId = (short) 0xffff;

		dataFlag = (byte) 0x00;

		dataVersion = (int) 0xffffffff;

		dataCount = (byte) 0xff;

		label = "";

	}


	// Zeroes the static state and drops its references.
	public static void clears() {

		// Unlike cinitclone, everything here becomes 0 or null, including the -1 markers and
		// label, and buffer and effects are dropped.
		mode = (byte) 0x00;

		active = false;

		nextId = (short) 0x0000;

		level = (short) 0x0000;

		flags = (short) 0x0000;

		count = 0x0;

		buffer = null;

		lastMapId = (short) 0x0000;

		effects = null;

		lastUnitId = (short) 0x0000;

		lastSlotId = (short) 0x0000;

		dataFlag = (byte) 0x00;

		dataVersion = (int) 0x0000;

		dataCount = (byte) 0x00;

		label = null;

	}

	/**
	 * Type 0 builds and shows the shop. Type 2 updates one entry and needs a shop already created
	 * by a type 0 packet.
	 */
	public static void readRubyShopData(NetPacket packet) {
		try {
			byte coType = packet.reader().readByte();
			new StringBuffer("type = ").append(coType).toString();

			if (coType == 0) {

				// coType is reused as the entry count. As a signed byte, a count above 127 is
				// negative and yields an empty shop.
				coType = packet.reader().readByte();

				new StringBuffer("size = ").append(coType).toString();

				ItemList coList = new ItemList();

				for (int i = 0; i < coType; ++i) {

					int coId = packet.reader().readShort();
					int coValue = packet.reader().readInt();
					new StringBuffer("ruby = ").append(coValue).toString();
					ChatManager coEntity = new ChatManager(i);
					byte coSize = packet.reader().readByte();
					coEntity.bundle = new ItemBundle(coId, (byte) 1, coSize);
					coEntity.bundle.price = coValue;

					ItemList coPackage = new ItemList();

					// Each item is read as a string, byte, short, short and byte, in that order.
					for (int k = 0; k < coSize; ++k) {

						ItemStats coItem = new ItemStats(packet.reader().readUTF(),
								(byte) packet.reader().readByte(),
								(short) packet.reader().readShort(),
								(short) packet.reader().readShort(),
								(byte) packet.reader().readByte());

						coPackage.add(coItem);

					}

					coEntity.bundle.items = coPackage;
					coList.add(coEntity);
				}
				RubyShopScreen.instance = new RubyShopScreen(coList);
				RubyShopScreen.instance.show(GameClient.canvas);

			} else if (coType == 2) {

				short index = packet.reader().readShort();

				int value = packet.reader().readInt();

				RubyShopScreen.instance.updateEntry(index, value);

			}

		} catch (Exception pro) {

			pro.printStackTrace();

		}

	}

	/**
	 * Type 0 builds the reward screen from a time value and a list of bundles. Type 2 applies a
	 * result to the screen built by an earlier type 0.
	 */
	public static void readRewardData(NetPacket packet) {
		try {
			byte pklyType = packet.reader().readByte();

			if (pklyType == 0) {

				int time = 0;

				byte size = 0;


				time = packet.reader().readInt();

				size = (byte) (packet.reader().readByte());

				ItemList lsItems = new ItemList();

				int id = 0;

				int aID = 0;

				ItemList ko_GachUpTayHapThu;

				for (int i = 0; i < size; i++) {

					id = (packet.reader().readByte());

					ChatManager trang = new ChatManager(id);

					aID = packet.reader().readInt();

					byte ismax = packet.reader().readByte();

					short total = packet.reader().readShort();

					trang.bundle = new ItemBundle(aID, ismax, total);

					ko_GachUpTayHapThu = new ItemList();

					// total is the item count of the bundle and is also passed to ItemBundle
					// before the items are read.
					for (int j = 0; j < total; j++) {

						ItemStats itemStats = new ItemStats(packet.reader().readUTF(),
								packet.reader().readByte(), packet.reader().readShort(),
								packet.reader().readShort(),packet.reader().readByte());

						ko_GachUpTayHapThu.add(itemStats);
					}

					trang.bundle.items = ko_GachUpTayHapThu;

					lsItems.add(trang);
				}
				RewardScreen.instance = new RewardScreen(lsItems, time);
				RewardScreen.instance.show(GameClient.canvas);
			} else if (pklyType == 2) {
				byte index = packet.reader().readByte();
				RewardScreen.instance.applyResult(index);
			}
		} catch (Exception pret) {
			pret.printStackTrace();
		}
	}

	/**
	 * This uses the same layout as readRewardData: type 0 builds the screen, and type 2 applies a
	 * result to the existing screen.
	 */
	public static void readExchangeData(NetPacket packet) {
		try {
			byte fvType = packet.reader().readByte();
			if (fvType == 0) {
				byte size = 0;

				int timeExchange;

				timeExchange = packet.reader().readInt();

				size = packet.reader().readByte();

				ItemList items = new ItemList();

				int id = 0;

				int aID = 0;

				ItemList ko_GachUpTayHapThu;

				for (int i = 0; i < size; i++) {

					id = (packet.reader().readByte());

					ChatManager trang = new ChatManager(id);

					aID = packet.reader().readInt();

					byte ismax = packet.reader().readByte();

					short total = packet.reader().readShort();

					trang.bundle = new ItemBundle(aID, ismax, total);

					ko_GachUpTayHapThu = new ItemList();

					for (int j = 0; j < total; j++) {

						ItemStats itemStats = new ItemStats(packet.reader().readUTF(),
								packet.reader().readByte(), packet.reader().readShort(),
								packet.reader().readShort(),packet.reader().readByte());

						ko_GachUpTayHapThu.add(itemStats);
					}

					trang.bundle.items = ko_GachUpTayHapThu;

					items.add(trang);
				}

				ExchangeScreen.instance = new ExchangeScreen(items, timeExchange);
				ExchangeScreen.instance.show(GameClient.canvas);

			} else if (fvType == 2) {
				byte index = packet.reader().readByte();
				ExchangeScreen.instance.applyResult(index);
			}
		} catch (Exception pown) {
			pown.printStackTrace();
		}
	}

	// Reads one member entry; returns null when reading fails.
	private static ChatManager readEntity(NetPacket packet) {

		ChatManager entity = null;

		try {

			// The leading short becomes the ChatManager id.
			int count = packet.reader().readShort();

			entity = new ChatManager(count);

			entity.name = packet.reader().readUTF();

			// Only an exact name match marks the entry as the local player.
			if (entity.name.compareTo(GameScreen.localPlayer.name) == 0)

				entity.isSelf = true;

			if (entity.actor == null) entity.actor = new Actor();

			entity.actor.score = packet.reader().readInt();

			entity.actor.name = packet.reader().readUTF();

			entity.actor.level = (packet.reader().readShort());

			int hairId = packet.reader().readShort();

			int faceId = packet.reader().readShort();

			if (entity.actor == null) entity.actor = new Actor();

			entity.actor.hairPart = (short) hairId;

			entity.actor.facePart = (short) faceId;

			entity.actor.bodyPart = (short) faceId;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return entity;
	}

	public final void readGroupList(NetPacket packet) {

		try {

			ItemList entities;

			byte groupMode = (byte) packet.reader().readByte();

			entities = new ItemList();

			switch (groupMode) {

				case 0:

					// Each member record is the readEntity layout followed by one status byte.
					for (int mCount = 0, t = packet.reader().readShort(); mCount < t; ++mCount) {

						ChatManager memb = readEntity(packet);

						memb.status = (byte) packet.reader().readByte();

						if (memb != null)

							entities.add(memb);

					}

					MemberListScreen.instance = new MemberListScreen(groupMode, entities);

					MemberListScreen.instance.show(GameClient.canvas);

					MemberListScreen.instance.waiting = false;

					break;

				case 1:
				case 4:
				case 5:

					// The inner catch keeps a bad detail record from reaching the outer handler.
					// In either case the detail screen is simply not shown.
					try {

						int membId = packet.reader().readShort();

						ChatManager thanhVien = new ChatManager(membId);

						thanhVien.actor = new Actor();


						thanhVien.actor.name = packet.reader().readUTF();

						thanhVien.actor.score = packet.reader().readInt();

						thanhVien.actor.level = (packet.reader().readShort());

						int posX = packet.reader().readShort();

						int posY = packet.reader().readShort();

						byte bodySize = packet.reader().readByte();

						// At least six wear ids are needed, because indices 0, 1, 3 and 5 are read
						// below. A shorter list throws, and the inner catch swallows it.
						short[] bodyWears = new short[bodySize];

						for (byte wIdx = 0; wIdx < bodySize; ++wIdx) {

							bodyWears[wIdx] = packet.reader().readShort();

						}


						short bodyId = bodyWears[1];

						short skinId = bodyWears[3];

						short skinId2 = bodyWears[5];

						short headId = bodyWears[0];


						if (thanhVien.actor == null) {

							thanhVien.actor = new Actor();

						}

						thanhVien.actor.setX((short) posX);

						thanhVien.actor.setY((short) posY);

						thanhVien.actor.bodyPart = bodyId;

						thanhVien.actor.legPart = skinId;

						thanhVien.actor.weaponPart = skinId2;

						thanhVien.actor.headPart = headId;

						// Mode 4 adds one trailing byte, while mode 5 adds that byte and a state
						// byte. Mode 1 has neither.
						if (groupMode == 4 || groupMode == 5) {

							thanhVien.requestType = (byte) packet.reader().readByte();

						}

						if (groupMode == 5) {

							thanhVien.requestState = (byte) packet.reader().readByte();

						}

						MemberDetailScreen.instance = new MemberDetailScreen(groupMode, thanhVien);

						MemberDetailScreen.instance.show(GameClient.canvas);

					} catch (Exception e) {

						e.printStackTrace();

					}
					break;

				case 3:

					// Each request record is the readEntity layout followed by text, type and
					// state.
					for (int mCount = 0, t =packet.reader().readShort(); mCount < t; ++mCount) {

						ChatManager memb = readEntity(packet);

						memb.requestText = packet.reader().readUTF();

						memb.requestType = packet.reader().readByte();

						memb.requestState = packet.reader().readByte();

						if (memb != null)

							entities.add(memb);

					}

					MemberListScreen.instance = new MemberListScreen(groupMode, entities);

					MemberListScreen.instance.show(GameClient.canvas);

					MemberListScreen.instance.waiting = false;

					break;

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public static void readItemAction(NetPacket action) {
		try {

			byte anction = (byte) action.reader().readByte();

			switch (anction) {
				case 0:

					// Sub-type 0 hands every remaining byte of the packet to QuestEvent.load.
					byte[] arr = new byte[action.reader().available()];

					action.reader().read(arr);

					QuestEvent.load(arr);

					break;
				case 1:

					short ID = (short) action.reader().readShort();

					short uIdx = (short) action.reader().readShort();

					int mID = action.reader().readInt();

					byte bOp = (byte) action.reader().readByte();

					byte bTo = (byte) action.reader().readByte();

					// If the player is not found, the values are still consumed and then dropped.
					Actor actor = GameScreen.findPlayerById(ID);

					if (actor != null) {

						actor.addEffect(uIdx, mID, bOp, bTo);

					}

					break;
				case 2:

					short actor_ID = ((short) action.reader().readShort());

					short fx = ((short) action.reader().readShort());

					Actor actorp2 = GameScreen.findPlayerById(actor_ID);

					if (actorp2 != null) {

						actorp2.removeEffect(fx);

					}

					break;

			}

		} catch (Exception e) {

		}

	}

	/**
	 * The leading byte selects which id tables to replace. Exceptions are swallowed silently, so a
	 * failed read leaves any tables assigned before it in place.
	 */
	public static void readShortArrays(NetPacket packet) {
		try {

			short size = 0;

			int index;

			short idx = 0;

			// size first holds the selector and is later reused as an element count.
			size = (byte) (packet.reader().readByte());

			switch (size) {

				case 0:

					idx = packet.reader().readShort();

					// With a count of zero or less, the previous table is kept.
					if (idx > 0) {

						Actor.specialIds = new short[idx];

						for (index = 0; index < idx; index++) {

							Actor.specialIds[index] = packet.reader().readShort();

						}

					}

					break;

				case 1:

					size = packet.reader().readShort();

					// A negative count throws here, which stops this packet and leaves later
					// tables untouched.
					GameObject.primaryIds = new short[size];

					for (index = 0; index < size; index++) {

						GameObject.primaryIds[index] = packet.reader().readShort();

					}

					idx = packet.reader().readShort();

					GameObject.secondaryIds = new short[idx];

					for (index = 0; index < idx; index++) {

						GameObject.secondaryIds[index] = packet.reader().readShort();

					}

					break;

				case 2:

					size = packet.reader().readShort();

					Actor.primaryIds = new short[size];

					for (index = 0; index < size; index++) {

						Actor.primaryIds[index] = packet.reader().readShort();

					}

					idx = packet.reader().readShort();

					Actor.secondaryIds = new short[idx];

					for (index = 0; index < idx; index++) {

						Actor.secondaryIds[index] = packet.reader().readShort();

					}

					size = packet.reader().readShort();

					Actor.tertiaryIds = new short[size];

					for (index = 0; index < size; index++) {

						Actor.tertiaryIds[index] = packet.reader().readShort();

					}

					break;

				case 3:

					idx = packet.reader().readShort();

					// As in case 0, a count of zero or less keeps the previous table.
					if (idx > 0) {

						Actor.extraIds = new short[idx];

						for (index = 0; index < idx; index++) {

							Actor.extraIds[index] = packet.reader().readShort();

						}

					}

					break;

			}

		} catch (Exception e) {
		}

	}

	public static void readPlayerStats(NetPacket ststus) {
		try {

			byte flag = 0;

			flag = (byte) (ststus.reader().readByte());

			switch (flag) {

				case 0:

					// Flag 0 sets a clip rectangle and colour. Flag 1 reads nothing more.
					GameClient.canvas.clipFullMap = false;

					GameClient.canvas.clipX = ststus.reader().readShort();

					GameClient.canvas.clipY = ststus.reader().readShort();

					GameClient.canvas.clipWidth = ststus.reader().readShort();

					GameClient.canvas.clipHeight = ststus.reader().readShort();

					GameClient.canvas.clipColor = ststus.reader().readInt();


					// A width and height of 0 both mean the clip covers the whole map.
					if (GameClient.canvas.clipWidth == 0 && GameClient.canvas.clipHeight == 0) {

						GameClient.canvas.clipFullMap = true;

					}

					break;

				case 1:
					break;

			}

		} catch (Exception e) {
		}

	}
}
