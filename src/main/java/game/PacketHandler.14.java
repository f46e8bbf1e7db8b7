/*
 * Decodes server messages and turns them into client state and screens. Each public handler reads
 * a leading type byte from the message's reader, then reads the remaining fields in a fixed order,
 * so every read must match the sender's layout exactly or all later fields shift. Results are
 * built into PlayerEntry and ElementList objects and stored in static slots of other classes, such
 * as RoomList.instance, LotteryList.instance, PlayerData and GameScreen.player.sudo, before a
 * screen is shown on GameClient.canvas. Branches that select or update an entry rely on an
 * instance created by an earlier list packet. Every handler catches its own exceptions, so a short
 * or malformed message ends only that call.
 */
package game;

public final class PacketHandler extends PacketHandler2 {

	public Message packet = null;

	public short currentCount = 0;

	public static byte trantach;

	public static boolean isLoading;

	private static short loadingProgress;

	public static short mode;

	private static short currentTerrain;

	public static int currentLandId;

	private static byte[] landBuffer;

	public static short currentLevel;

	public static ItemStats[] items;

	private static short currentLabel;

	private static short currentWidth;

	public static byte mapId;

	public static int currentObstacle;

	public static byte panelOwner;

	public static String currentObstacleName;

	/**
	 * Type 0 carries an int id, a byte count and, per entry, a position byte, an int template id,
	 * an upgrade byte and a short option count followed by that many options. It replaces
	 * RoomList.instance and shows it. Type 2 carries only a position byte and selects within the
	 * instance built by an earlier type 0; any other type reads nothing further.
	 */
	public static void handleMapData(Message m) {
		try {
			byte type = m.reader().readByte();
			if (type == 0) {
				int id = m.reader().readInt();
				byte size = m.reader().readByte();
				ElementList items = new ElementList();
				for (int i = 0; i < size; i++) {
					byte pos = m.reader().readByte();
					PlayerEntry item = new PlayerEntry(pos);
					int tempid = m.reader().readInt();
					byte upgrade = m.reader().readByte();
					short itemOptionSize = m.reader().readShort();
					item.attribute = new ItemAttribute(tempid, upgrade, itemOptionSize);
					ElementList iOptions = new ElementList();
					for (int j = 0; j < itemOptionSize; j++) {
						// Java evaluates constructor arguments left to right, so the option is
						// read from the stream as UTF, byte, short, short, byte in that order.
						ItemStat2 option = new ItemStat2(m.reader().readUTF(),
								m.reader().readByte(), m.reader().readShort(),
								m.reader().readShort(), m.reader().readByte());
						iOptions.add(option);
					}
					item.attribute.options = iOptions;
					items.add(item);
				}
				(RoomList.instance = new RoomList(items, id))
						.show(GameClient.canvas);
			} else if (type == 2) {
				byte pos = m.reader().readByte();

				RoomList.instance.select(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first byte picks the branch. Several branches return early when the player has no sudo
	 * object or the sudo screen is absent; in that case the rest of the payload is left unread and
	 * no state changes.
	 */
	public final void handleSudoPacket(Message m) {
		try {
			byte b1 = m.reader().readByte();

			new StringBuffer("Read SUDO type = ").append(b1).toString();
			if (b1 == 3) {
				ElementList vItem = new ElementList();

				byte b2 = m.reader().readByte();

				new StringBuffer("Read SUDO chucDanh = ").append(b2)
						.toString();
				// The title is stored before the zero check, so a title of 0 still clears
				// Player.title but skips the info screen and leaves PlayerData.attributes as it
				// was.
				Player.title = b2;
				if (b2 == 0) {
					return;
				}

				// Title 2 appends titleSuffixTwo and title 1 appends titleSuffixOne to
				// titlePrefix. Any other nonzero value keeps the label empty, though the line is
				// still added.
				String cl = "";
				if (b2 == 2) {
					cl = (new StringBuffer()).append(Strings.titlePrefix).append(
							Strings.titleSuffixTwo).toString();
				} else if (b2 == 1) {
					cl = (new StringBuffer()).append(Strings.titlePrefix).append(
							Strings.titleSuffixOne).toString();
				}

				vItem.add(new ItemEffect(cl, 0));

				// b2 is reused here and now holds the level byte, which is read after the title
				// byte.
				b2 = m.reader().readByte();
				new StringBuffer("Read SUDO level = ").append(b2).toString();

				vItem.add(new ItemEffect(Strings.levelLabel, b2));

				short lv_exp = m.reader().readShort();
				short exp = m.reader().readShort();
				new StringBuffer("Read SUDO lvExp = ").append(lv_exp).append(
						" exp = ").append(exp).toString();

				vItem.add(new ItemEffect(Strings.expHeader, 0));

				vItem.add(new ItemEffect((new StringBuffer()).append(Strings.levelExpLabel)
						.append(": ").append(lv_exp).toString(), 0));

				PlayerData.instance.exp = exp;

				// Attribute names are appended after the header lines, so the list order is title,
				// level, exp header, level exp, then each attribute.
				byte sizeAtt = m.reader().readByte();

				new StringBuffer("Read SUDO sizeAtt = ").append(sizeAtt)
						.toString();
				for (int i = 0; i < sizeAtt; i++) {
					String nameAtt = m.reader().readUTF();
					new StringBuffer("Read SUDO nameAtt = ").append(nameAtt)
							.toString();
					vItem.add(new ItemEffect(nameAtt, 0));
				}
				PlayerData.attributes = vItem;

				PlayerData.instance.refresh();
				GameClient.sudoInfoScreen.show(GameClient.canvas);
			} else if (b1 == 2) {
				// Each row is two UTF names, three shorts for level data, then title, point,
				// description and status. A row whose sudo name equals the player's name also
				// updates Player.title.
				ElementList tab = new ElementList();
				byte sizeList = m.reader().readByte();
				new StringBuffer("Read SUDO sizeList = ").append(sizeList)
						.toString();
				for (int i = 0; i < sizeList; i++) {
					PlayerEntry pi = new PlayerEntry(-1);
					String nameChar = m.reader().readUTF();
					String nameSudo = m.reader().readUTF();
					short lv = m.reader().readShort();
					short lv_exp = m.reader().readShort();
					short exp = m.reader().readShort();

					pi.charName = nameChar;
					pi.sudoName = nameSudo;
					pi.setLevelInfo(lv, lv_exp, exp);
					new StringBuffer("Read SUDO ").append(nameChar).append(" ")
							.append(nameSudo).append(" ").append(lv).append(
									" ").append(lv_exp).append(" ").append(exp)
							.toString();
					pi.title = m.reader().readByte();
					pi.point = m.reader().readShort();
					pi.description = m.reader().readUTF();
					pi.status = m.reader().readByte();
					tab.add(pi);
					if (nameSudo.compareTo(GameScreen.player.name) == 0) {
						Player.title = pi.title;
					}
				}

				MagicData.entries = tab;
			} else if (b1 == 0) {
				// The existing sudo object is reused when present, so references held elsewhere
				// see the new id and name.
				if (GameScreen.player.sudo == null) {
					GameScreen.player.sudo = new ItemEffect2(m
							.reader().readShort(), m.reader().readUTF());
				} else {
					GameScreen.player.sudo.id = m.reader().readShort();
					GameScreen.player.sudo.name = m.reader().readUTF();
				}

			} else if (b1 == 1) {
				if (GameScreen.player.sudo == null) {
					// Without a sudo object the payload is not read; instead a message with code 9
					// and empty arguments is sent.
					SoundManager.getInstance().send((byte) 9, "", 0, (byte) 0);
					return;
				}
				String nameSudo = m.reader().readUTF();
				byte lv = m.reader().readByte();
				// The level is applied only when the name is found through ItemLookup; an unknown
				// name is ignored after its bytes are consumed.
				PlayerEntry pi = ItemLookup.find(nameSudo);
				if (pi != null) {
					pi.level = lv;
					if (pi.sudoName.compareTo(GameScreen.player.name) == 0) {
						Player.sudoLevel = lv;
					}
				}
			} else if (b1 == 4) {
				if (GameScreen.player.sudo == null) {
					SoundManager.getInstance().send((byte) 9, "", 0, (byte) 0);
					return;
				}
				short expActive = m.reader().readShort();
				short expUpLevel = m.reader().readShort();

				// Exactly five skill ids are always read, regardless of how many the sudo uses.
				short arrWazaTemp[] = new short[5];
				for (int i = 0; i < arrWazaTemp.length; i++) {
					arrWazaTemp[i] = m.reader().readShort();
				}

				GameScreen.player.sudo.expUpLevel = expUpLevel;
				GameScreen.player.sudo.expActive = expActive;

				GameScreen.player.sudo.skills = (arrWazaTemp);
			} else if (b1 == 13) {
				// When the character is not found, the skill id, level, exp and name are not read
				// from the stream.
				Character c = Character.find(m.reader().readShort(), (byte) 0);

				if (c != null) {
					short idMagic = m.reader().readShort();
					byte levelMagic = m.reader().readByte();

					// A skill is created only when the character has none, so an existing skill
					// keeps its earlier id and level.
					if (c.skill == null) {
						c.skill = new Skill(idMagic, levelMagic);
					}

					if (c == GameScreen.player) {
						Player.sudoLevel = levelMagic;
					}
					// These two reads consume the remaining fields of the record even though the
					// values are not stored.
					short expSkill = m.reader().readShort();
					String nameSkill = m.reader().readUTF();
				}

			} else if (b1 == 8) {
				if (GameScreen.player.sudo == null || GameClient.sudoScreen == null) {
					return;
				}
				handleActionMessage(m, (byte) 0);

				GameClient.sudoScreen.showTab(GameClient.sudoScreen.memberTab);
			} else if (b1 == 7) {

				int idSudoAdd = m.reader().readInt();
				String nameSudoAdd = m.reader().readUTF();

				PlayerEntry.addNotice(idSudoAdd, (byte) 8, nameSudoAdd,
						Strings.addSudoPrompt, 0, 0);
			} else if (b1 == 9) {
				if (GameScreen.player.sudo == null || GameClient.sudoScreen == null) {
					return;
				}
				// Members are cleared first, so the list reflects only this packet. A short count
				// follows, and each member record is parsed by handleActionMessage with flag 0.
				GameScreen.player.sudo.members.clear();

				short sizeList = m.reader().readShort();

				for (int i = 0; i < sizeList; i++) {
					handleActionMessage(m, (byte) 0);
				}
			} else if (b1 == 11) {
				if (GameScreen.player.sudo == null || GameClient.sudoScreen == null) {
					return;
				}
				short idUser = m.reader().readShort();
				GameClient.sudoScreen.memberTab.selectMember(idUser);

			} else if (b1 == 10) {
				// Removing the skill and leaving the info screen are independent checks; the
				// screen is closed only for the local player and only while it is the current
				// screen.
				Character c = Character.find(m.reader().readShort(), (byte) 0);

				if (c != null) {
					if (c.skill != null) {
						c.skill = null;
					}
				}
				if (c == GameScreen.player) {
					if (GameClient.currentScreen == GameClient.sudoInfoScreen) {
						GameClient.canvas.goBack();
						GameClient.sudoInfoScreen = null;
						Player.selectedIndex = -1;
					}
				}
			} else if (b1 == 12) {
				if (GameScreen.player.sudo == null || GameClient.sudoScreen == null) {
					return;
				}
				// b1 is reused as a sub-type: 0 passes the rest to updatePlayerInfo and 1 removes
				// an entry by name. The request tab is shown for every sub-type.
				b1 = m.reader().readByte();

				if (b1 == 0) {
					updatePlayerInfo(m);
				} else if (b1 == 1) {
					String nameSudo = m.reader().readUTF();
					ItemLookup.remove(nameSudo);
				}
				GameClient.sudoScreen.showTab(GameClient.sudoScreen.requestTab);
			} else if (b1 == 13) {
				// never reached: type 13 is handled above
				int friendId = m.reader().readInt();
				Fonts.indicator.setValue(friendId);

				int lastFriendId = m.reader().readInt();
				PlayerEntry t = ItemLookup
						.find(GameScreen.player.friendName);

				if (t != null) {
					t.friendId = lastFriendId;
				}
			} else if (b1 == 14) {
				if (GameScreen.player.sudo == null || GameClient.sudoScreen == null) {
					return;
				}
				String tm = m.reader().readUTF();
				GameScreen.player.sudo.notice = tm;
				// The wrap width is the tab width minus 6.
				GameClient.sudoScreen.noticeTab.setText(tm,
						GameClient.sudoScreen.noticeTab.width - 6);
				GameClient.sudoScreen.showTab(GameClient.sudoScreen.noticeTab);
			} else if (b1 == 15) {
				// Five register ids are read, then copied into Player.slots by index. For example,
				// with 8 slots, slots 0 to 4 get the new ids and slots 5 to 7 keep their old ones;
				// with 3 slots, only ids 0 to 2 are used.
				short arrWazaRegister[] = new short[5];
				for (int i = 0; i < arrWazaRegister.length; i++) {
					arrWazaRegister[i] = m.reader().readShort();
				}

				int i = 0;
				for (int count = 0; count < Player.slots.length; count++) {
					i = count;
					ConfigSlot eit = Player.slots[i];
					if (i < arrWazaRegister.length) {
						eit.skillId = arrWazaRegister[i];
					}
				}
			} else if (b1 == 16) {
				if (GameScreen.player.sudo == null) {
					return;
				}
				GameScreen.player.sudo.rank = m.reader().readByte();
				GameScreen.player.sudo.rankPoints = m.reader().readInt();

			} else if (b1 == 17) {
				if (GameScreen.player.sudo == null) {
					return;
				}
				GameScreen.player.sudo.progress = m.reader().readInt();
				GameScreen.player.sudo.progressMax = m.reader().readInt();
			} else if (b1 == 19) {
				updateStorage(m);
			} else if (b1 == 20) {
				if (GameScreen.player.sudo == null || GameClient.sudoScreen == null) {
					return;
				}
				// The log is cleared and then refilled from records parsed by handleActionMessage
				// with flag 1 until the reader reports no bytes available, so this message has no
				// count field.
				GameClient.sudoScreen.logTab.entries.clear();
				while (m.reader().available() > 0) {
					handleActionMessage(m, (byte) 1);
				}
				GameClient.sudoScreen.showTab(GameClient.sudoScreen.logTab);
			} else if (b1 == 21) {
				String errorMsg = m.reader().readUTF();
				// A waiting screen that is current is popped before the message box is shown, so
				// the message is not displayed on top of it.
				if (GameClient.currentScreen == GameClient.waitingScreen) {
					GameClient.canvas.goBack();
				}
				GameClient.showMessage(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 layout differs from handleMapData: template ids are shorts, option counts are bytes,
	 * the upgrade is fixed at 1, the loop index becomes the entry position and each entry carries
	 * an int ruby price. Type 2 updates one template's price in the SuperRoomList built by an
	 * earlier type 0.
	 */
	public static void handleRubyData(Message m) {
		try {
			byte b0 = m.reader().readByte();
			new StringBuffer("type = ").append(b0).toString();
			if (b0 == 0) {
				b0 = m.reader().readByte();
				new StringBuffer("size = ").append(b0).toString();
				ElementList vItem = new ElementList();
				for (int i = 0; i < b0; i++) {
					short tempid = m.reader().readShort();
					int ruby = m.reader().readInt();
					new StringBuffer("ruby = ").append(ruby).toString();
					PlayerEntry item = new PlayerEntry(i);
					byte itemOptionSize = m.reader().readByte();
					item.attribute = new ItemAttribute(tempid,(byte) 1, itemOptionSize);
					item.attribute.price = ruby;
					ElementList iOptions = new ElementList();
					for (int j = 0; j < itemOptionSize; j++) {
						ItemStat2 option = new ItemStat2(m.reader().readUTF(), m.reader().readByte(), m.reader().readShort(), m.reader().readShort(), m.reader().readByte());
						iOptions.add(option);
					}
					item.attribute.options = iOptions;
					vItem.add(item);
				}
				(SuperRoomList.instance = new SuperRoomList(vItem)).show(GameClient.canvas);
			} else if (b0 == 2) {
				short tempid = m.reader().readShort();
				int ruby = m.reader().readInt();
				SuperRoomList.instance.update(tempid,ruby);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same entry layout as handleMapData type 0, preceded by an int last transaction id. It builds
	 * and shows a new LotteryList; type 2 selects an index in that list.
	 */
	public static void handleMapList(Message m) {
		try {
			byte b0 = m.reader().readByte();
			if (b0 == 0) {
				int lastTransId = m.reader().readInt();
				byte itemSize = m.reader().readByte();

				ElementList vItem = new ElementList();
				for (int i = 0; i < itemSize; i++) {
					byte type = m.reader().readByte();
					PlayerEntry item = new PlayerEntry(type);
					int tempid = m.reader().readInt();
					byte upgrade = m.reader().readByte();
					short itemOptionSize = m.reader().readShort();
					item.attribute = new ItemAttribute(tempid, upgrade, itemOptionSize);
					ElementList iOptions = new ElementList();
					for (int j = 0; j < itemOptionSize; j++) {
						ItemStat2 option = new ItemStat2(m.reader()
								.readUTF(), m.reader().readByte(), m.reader()
								.readShort(), m.reader().readShort(), m.reader()
								.readByte());
						iOptions.add(option);
					}
					item.attribute.options = iOptions;
					vItem.add(item);
				}

				LotteryList.instance = new LotteryList(vItem,
						lastTransId);
				LotteryList.instance.show(GameClient.canvas);
			} else if (b0 == 2) {
				byte idx = m.reader().readByte();
				LotteryList.instance.select(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One ElementList collects entries for the list cases. Cases 0 and 3 show an ItemWindow and
	 * then clear its loading flag after it is shown. Cases 1, 4 and 5 show a single-entry
	 * ItemUpdate. Other type bytes read nothing more.
	 */
	public final void handleItemList(Message m) {

		try {
			byte b0 = m.reader().readByte();
			ElementList vItem = new ElementList();

			switch (b0) {
				case 0: {
					short itemSize = m.reader().readShort();
					for (int i = 0; i < itemSize; i++) {
						PlayerEntry item = PacketHandler
								.readItem(m);
						// Each case 0 entry is a readItem record followed by one status byte.
						item.status = m.reader().readByte();
						if (item != null) {
							vItem.add(item);
						}
					}
					ItemWindow.instance = new ItemWindow(b0,
							vItem);
					ItemWindow.instance.show(GameClient.canvas);
					ItemWindow.instance.loading = false;
				}
					break;

				case 1:
				case 4:
				case 5: {
					try {
							short type = m.reader().readShort();
							PlayerEntry item = new PlayerEntry(type);
							item.character = new Character();

							item.character.name = m.reader().readUTF();
							item.character.userId = m.reader().readInt();
							item.character.classId = m.reader().readShort();
							short lv = m.reader().readShort();

							short lvExp = m.reader().readShort();

							// The wear array length comes from the stream, and indices 0, 1, 3 and
							// 5 are read from it, so fewer than six entries throws inside the
							// inner catch and no ItemUpdate is shown.
							short[] arrWear = new short[m.reader().readByte()];

							for (int i = 0; i < arrWear.length; i++) {
								arrWear[i] = m.reader().readShort();
							}
							short idBody = arrWear[1];
							short idBullet = arrWear[3];
							short idRide = arrWear[5];
							short idHelm = arrWear[0];

							if (item.character == null) {
								item.character = new Character();
							}

							item.character.setLevel(lv);
							item.character.setLevelExp(lvExp);
							item.character.bodyId = idBody;

							item.character.bulletId = idBullet;
							item.character.rideId = idRide;

							item.character.helmId = idHelm;
							// Case 4 adds one flag byte after the character record, and case 5
							// adds two.
							if (b0 == 4 || b0 == 5) {
								item.firstFlag = m.reader().readByte();
							}

							if (b0 == 5) {
								item.secondFlag = m.reader().readByte();
							}
							ItemUpdate.instance = new ItemUpdate(b0, item);
							ItemUpdate.instance.show(GameClient.canvas);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
					break;

				case 3: {
					short itemSize = m.reader().readShort();
					for (int i = 0; i < itemSize; i++) {
						PlayerEntry item = PacketHandler.readItem(m);
						// Case 3 entries add a UTF note and two flag bytes after each readItem
						// record.
						item.note = m.reader().readUTF();
						item.firstFlag = m.reader().readByte();
						item.secondFlag = m.reader().readByte();
						if (item != null) {
							vItem.add(item);
						}
					}
					ItemWindow.instance = new ItemWindow(b0,
							vItem);
					ItemWindow.instance.show(GameClient.canvas);
					ItemWindow.instance.loading = false;

				}
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a short type, a UTF sudo name, an int user id, a UTF character name, a short class id,
	 * and two shorts. On an exception it returns whatever was built so far, or null if the first
	 * read failed.
	 */
	private static PlayerEntry readItem(Message m) {
		PlayerEntry item = null;

		try {
			short type = m.reader().readShort();
			item = new PlayerEntry(type);
			item.sudoName = m.reader().readUTF();
			if (item.sudoName.compareTo(GameScreen.player.name) == 0) {
				item.isOwn = true;
			}
			if (item.character == null) {
				item.character = new Character();
			}
			item.character.userId = m.reader().readInt();
			item.character.name = m.reader().readUTF();
			item.character.classId = m.reader().readShort();
			short lv = m.reader().readShort();
			short lvExp = m.reader().readShort();
			// The first short goes to hairId and the second to both legId and bodyId; for example,
			// reading 5 then 12 gives hairId 5, legId 12 and bodyId 12.
			type = lv;
			if (item.character == null) {
				item.character = new Character();
			}
			// the second value fills two slots
			item.character.hairId = type;
			item.character.legId = lvExp;
			item.character.bodyId = lvExp;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Each case fills static short tables, with each table prefixed by a short length. Cases 0 and
	 * 3 replace their table only when the length is positive, so a zero length keeps the previous
	 * table, while cases 1 and 2 always allocate, which gives an empty array for zero. Exceptions
	 * are swallowed without any trace.
	 */
	public static void readShortTables(Message m) {
		try {
			short length = 0;
			switch (m.reader().readByte()) {
				case 0: {
					length = m.reader().readShort();

					if (length > 0) {
						Character.armorSizes = new short[length];
						for (int i = 0; i < length; i++) {
							Character.armorSizes[i] = m.reader()
									.readShort();
						}
					}
				}
					break;

				case 1: {
					ItemAttribute2.weaponIds = new short[length = m.reader().readShort()];
					for (int i = 0; i < length; i++) {
						ItemAttribute2.weaponIds[i] = m.reader().readShort();
					}

					ItemAttribute2.armorIds = new short[length = m.reader().readShort()];
					for (int i = 0; i < length; i++) {
						ItemAttribute2.armorIds[i] = m.reader().readShort();
					}
				}
					break;

				case 2: {
					Character.capacityBase = new short[length = m.reader().readShort()];
					for (int i = 0; i < length; i++) {
						Character.capacityBase[i] = m.reader().readShort();
					}

					Character.capacityBonus = new short[length = m.reader()
							.readShort()];
					for (int i = 0; i < length; i++) {
						Character.capacityBonus[i] = m.reader().readShort();
					}

					Character.capacityMax = new short[length = m.reader()
							.readShort()];
					for (int i = 0; i < length; i++) {
						Character.capacityMax[i] = m.reader().readShort();
					}
				}
					break;
				case 3: {
					length = m.reader().readShort();
					if (length > 0) {
						Character.colorPositions = new short[length];
						for (int i = 0; i < length; i++) {
							Character.colorPositions[i] = m.reader()
									.readShort();
						}
					}
				}
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Case 0 reads the area rectangle and an int value. The area counts as empty only when both
	 * width and height are zero: 0 by 0 sets areaEmpty, while 0 by 5 does not. Case 1 reads
	 * nothing.
	 */
	public static void readStatsBlock(Message m) {
		try {
			switch (m.reader().readByte()) {
				case 0: {
					GameClient.canvas.areaEmpty = false;

					GameClient.canvas.areaX = m.reader().readShort();
					GameClient.canvas.areaY = m.reader().readShort();
					GameClient.canvas.areaWidth = m.reader().readShort();
					GameClient.canvas.areaHeight = m.reader().readShort();
					GameClient.canvas.areaValue = m.reader().readInt();
					if (GameClient.canvas.areaWidth == 0 && GameClient.canvas.areaHeight == 0) {
						GameClient.canvas.areaEmpty = true;
					}
				}
					break;
				case 1: {

				}
					break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Case 0 passes every remaining byte of the message to DataDecoder.decode. Case 1 reads all
	 * effect fields before looking up the character, so the whole record is consumed even when
	 * that character is absent. Case 2 uses a local mode that shadows the static field, so the
	 * static field is unchanged.
	 */
	public static void handleActionPacket(Message m) {
		try {
			switch (m.reader().readByte()) {

				case 0: {
					byte[] data = new byte[m.reader().available()];
					m.reader().read(data);
					DataDecoder.decode(data);
				}
					break;

				case 1: {
					short idChar = m.reader().readShort();
					short effectId = m.reader().readShort();
					int effectValue = m.reader().readInt();
					byte effectFirst = m.reader().readByte();
					byte effectSecond = m.reader().readByte();
					Character c = GameScreen.findCharacter(idChar);
					if (c != null) {
						c.addEffect(effectId, effectValue, effectFirst, effectSecond);
					}
				}
					break;
				case 2: {
					short idChar = m.reader().readShort();
					short mode = m.reader().readShort();
					Character c = GameScreen.findCharacter(idChar);
					if (c == null)
						return;
					c.removeEffect(mode);
				}
					break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Resets the loading and map fields, using -1 for mode, level, label, width, obstacle and
	 * panelOwner and an empty obstacle name. Unlike clears, it leaves landBuffer and items as they
	 * are.
	 */
	public static void cinitclone() {
		trantach = 0;
		isLoading = false;
		loadingProgress = 0;
		mode = -1;
		currentTerrain = 0;
		currentLandId = 0;
		currentLevel = -1;
		currentLabel = -1;
		currentWidth = -1;
		mapId = 0;
		currentObstacle = -1;
		panelOwner = -1;
		currentObstacleName = "";
	}

	/**
	 * Sets every static field to 0 or null, including landBuffer, items and the obstacle name, so
	 * code that reads them afterwards must expect null rather than the -1 and empty-string values
	 * set by cinitclone.
	 */
	public static void clears() {
		trantach = 0;
		isLoading = false;
		loadingProgress = 0;
		mode = 0;
		currentTerrain = 0;
		currentLandId = 0;
		landBuffer = null;
		currentLevel = 0;
		items = null;
		currentLabel = 0;
		currentWidth = 0;
		mapId = 0;
		currentObstacle = 0;
		panelOwner = 0;
		currentObstacleName = null;
	}

}
