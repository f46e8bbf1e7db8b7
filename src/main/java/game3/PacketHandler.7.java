/*
 * Decodes server packets from a PacketReader's data stream and applies them to shared static game
 * state: the gear actors wear, the party list and slot grid, the friend list, dialogs and shop
 * menus, chat, data-version checks, and the login position. Each handler reads its fields in a
 * fixed order. Reading one field too many or too few shifts every field after it. Most handlers
 * catch any exception and either print it or drop it, so a short packet keeps whatever changes
 * were made before the failing read. The private readers build Notice entries for list packets,
 * and nextSlot numbers new party-list entries.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends BaseHandler {
	/**
	 * Counter that gives each entry newly added to Player.partyList in handleMapObject its slot
	 * number. It is static, so all instances share it, and this class only ever increments it.
	 */
	private static short nextSlot;

	/**
	 * Wire order: actor id and mode, head, body, a count of wear entries, then up to four trailing
	 * shorts for accessory, weapon, shield and cape. If the actor is unknown, the method returns
	 * after the first two reads and the rest of the packet stays unread.
	 */
	public final void updateCharWearing(PacketReader dos) {
		try {
			short id = dos.data().readShort();
			byte mode = dos.data().readByte();
			Actor obj = Actor.find((int)id, mode);
			if (obj == null) {
				return;
			}
			new StringBuffer("update charwearing name=").append(obj.name).toString();
			
			// The id variable is reused here to hold the head value.
			id = dos.data().readShort();
			obj.setHead(id);
			obj.setBody(dos.data().readShort());
			
			// The count is a signed byte, so a value over 127 becomes negative. The array creation
			// then throws, and the outer catch prints the exception.
			byte wearCount = dos.data().readByte();
			short[] ids = new short[wearCount];
			int i;
			for (i = 0; i < ids.length; ++i) {
				ids[i] = -1;
			}
			
			for (i = 0; i < wearCount; ++i) {
				byte wearType = dos.data().readByte();
				// An attributed item is read before the id only when this actor is the local
				// player. For any other actor, a wearType 1 entry is just the id.
				if (wearType == 1 && obj == GameScreen.localPlayer) {
					GameObject invItem = readItemWithAttributes(dos);
					// The key is the decimal loop index, so the third entry is stored under "2".
					GameScreen.localPlayer.inventory.put(new StringBuffer().append("").append(i).toString(), invItem);
					// An item of type 1 sets the local player's main weapon.
					if (invItem.type == 1) {
						GameScreen.localPlayer.mainWeapon = invItem.itemId;
					}
				}
				
				ids[i] = dos.data().readShort();
			}
			
			// Mode 1 stores the ids through setWearArray, and any other mode stores them through
			// setWearingIds.
			if (mode == 1) {
				obj.setWearArray(ids);
			} else { 
				obj.setWearingIds(ids);
			}
			if (obj == GameScreen.localPlayer) {
				// Text items are refreshed only while the game screen is the current screen.
				if (GameClient.screen == GameClient.gameScreen) {
					for (i = 0; i < GameClient.gameScreen.items.size(); ++i) {
						((GameText)GameClient.gameScreen.items.get((int)i)).refresh();
					}
				}
				Dialog.dirty = true;
				Overlay.setVisible(false);
			}
			
			// Older servers may omit these trailing fields; missing values default to -1.
			short accessoryId;
			// Each trailing read has its own catch, so a missing field still calls its setter,
			// with -1.
			try {
				accessoryId = dos.data().readShort();
			} catch (Exception ex) {
				accessoryId = -1;
			}
			obj.setAccessory(accessoryId);
			
			short weaponId;
			try {
				weaponId = dos.data().readShort();
			} catch (Exception ex) {
				weaponId = -1;
			}
			obj.setWeapon(weaponId);
			
			short shieldId;
			try {
				shieldId = dos.data().readShort();
			} catch (Exception ex) {
				shieldId = -1;
			}
			obj.setShield(shieldId);
			
			short capeId;
			try {
				capeId = dos.data().readShort();
			} catch (Exception ex) {
				capeId = -1;
			}
			obj.setCape(capeId);
			new StringBuffer("charWearing name = ").append(obj.name).append(" bay : ").append(accessoryId).append(" ").append(weaponId).append(" ").append(shieldId).append(" ").append(capeId).toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a type byte and a short length, then that many bytes, and hands them to the data
	 * store. A length of zero or less stores null rather than an empty array.
	 */
	public static void handleRawBytes(PacketReader dos) {
		try {
			byte type = dos.data().readByte();
			short len = dos.data().readShort();
			byte[] data = null;
			if (len > 0) {
				data = new byte[len];
				for (int i = 0; i < data.length; ++i) {
					data[i] = dos.data().readByte();
				}
			}
			GameClient.dataStore.store(type, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The action byte selects the operation. 0 shows a party member in chat. 1 inserts or replaces
	 * the member in the party list. 2 updates one entry's extra value. 3 removes an entry and
	 * clears matching grid cells. Actions 0 and 1 return early when readMemberInfo gives null.
	 */
	public final void handleMapObject(PacketReader dos) {
		try {
			byte action = dos.data().readByte();
			if (action == 0 || action == 1) {
				ListEntry member = readMemberInfo(dos);
				if (member == null) {
					return;
				}
				
				if (action == 0) {
					ChatMessage chatEntry = new ChatMessage();
					chatEntry.setEntry(member);
					GameClient.showChat(chatEntry);
				} else if (action == 1) {
					// When an entry with the same key exists, the new member takes over its slot
					// number and its list position. Only a new key consumes a nextSlot value.
					GameObject existing = ListEntry.find(member.key);
					if (existing != null) {
						member.slot = existing.slot;
						Player.partyList.set(member, Player.partyList.indexOf(existing));
					} else {
						member.slot = nextSlot++;
						Player.partyList.add(member);
					}
					Player.partyList = GameObject.compact(Player.partyList);
				}
				
				if (action == 1) {
					if (member.kind == 1) {
						if (member.count == 1) {
							boolean placed = false;
							
							// The loop bound uses the length of row 0 but indexes the current
							// area's row, so all rows are assumed to have the same length. The
							// first empty cell gets the Counter, and the placed flag stops the
							// loop. If no cell is empty, nothing is placed.
							for (int slotIdx = 0; slotIdx < Player.slotGrid[0].length && !placed; ++slotIdx) {
								if (Player.slotGrid[Player.currentArea][slotIdx].item == null) {
									Counter newItem = new Counter(member.key, (short)-1);
									newItem.slotRef = member.slot;
									newItem.refId = member.refId;
									newItem.stackable = member.kind == 2;
									
									Player.setSlot(slotIdx, newItem, (GameObject)null);
									placed = true;
								}
							}
							
						} else if (member.count > 1) {
							// When the count is above 1, no grid cell is used. A message is shown
							// instead, and its popup is null unless both the data and its item
							// exist.
							DataWrapper itemData = ListEntry.get(member.refId);
							ItemPopup popup = null;
							
							if (itemData != null && itemData.item != null) {
								popup = new ItemPopup(itemData.item, Packet.iconA(itemData.item.id), Packet.iconB(itemData.item.id));
							}
							// The message is anchored above the local player's head, at y minus
							// height.
							GameScreen.showMessage(Strings.msgHeader, GameScreen.localPlayer.x, GameScreen.localPlayer.y - GameScreen.localPlayer.height, (byte)2, popup, 0);
						}
					}
					
					Player.reloadSkillSlots();
				}
				
				// If the flag was already set, it is cleared and then recomputed over the whole
				// list. It stays set only if some entry has count -1 and either its kind is not 3
				// or GameTimer.now is still below Player.lastTimer. If the flag was clear, only a
				// new member with count -1 sets it.
				if (Player.needsRefresh) {
					Player.needsRefresh = false;
					for (int j = 0; j < Player.partyList.size(); ++j) {
						ListEntry entry = (ListEntry)Player.partyList.get(j);
						if (entry.count == -1 && (entry.kind != 3 || GameTimer.now < Player.lastTimer)) {
							Player.needsRefresh = true;
							break;
						}
					}
				} else if (member.count == -1) {
					Player.needsRefresh = true;
				}
			}
			
			if (action == 2) {
				short targetId = dos.data().readShort();
				ListEntry entry = ListEntry.find(targetId);
				if (entry != null) {
					entry.extra = dos.data().readShort();
				}
			}
			
			// Every action other than 3 ends here.
			if (action != 3) {
				return;
			}
			
			short removeId = dos.data().readShort();
			ListEntry removed = ListEntry.find(removeId);
			
			// All areas are scanned, and every cell whose item has the removed typeId is emptied
			// before the entry leaves the list.
			for (int slotIdx = 0; slotIdx < Player.slotGrid.length; ++slotIdx) {
				for (int itemIdx = 0; itemIdx < Player.slotGrid[slotIdx].length; ++itemIdx) {
					InventorySlot invSlot = Player.slotGrid[slotIdx][itemIdx];
					if (invSlot.item != null && invSlot.item.typeId == removeId) {
						invSlot.item = null;
					}
				}
			}
			
			Player.partyList.remove(removed);
			Player.reloadSkillSlots();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maintains Player.friendList by action: 0 shows an error notice, 1 removes by id, 2 replaces
	 * the whole list and opens its view, 3 appends one entry.
	 */
	public final void handleEntityList(PacketReader dos) {
		try {
			byte action = dos.data().readByte();
			if (action == 0) {
				short errorCode = dos.data().readShort();
				String errorMsg = dos.data().readUTF();
				Notice.show(errorCode, (byte)0, errorMsg, Strings.titleOk, 0, 0);
				return;
			}
			
			Notice entry;
			if (action == 1) {
				int removeId = dos.data().readInt();
				// Only the first entry with the matching id is removed.
				for (int i = 0; i < Player.friendList.size(); ++i) {
					entry = (Notice)Player.friendList.get(i);
					if (entry.id == removeId) {
						Player.friendList.remove(entry);
						return;
					}
				}
				return;
			}
			
			if (action == 2) {
				ItemList loadedList = new ItemList();
				byte count = dos.data().readByte();
				
				// A count byte over 127 is negative, so the loop runs zero times. Null entries
				// from readNotice are skipped.
				for (int i = 0; i < count; ++i) {
					entry = readNotice(dos);
					if (entry != null) {
						loadedList.add(entry);
					}
				}
				
				Player.friendList = loadedList;
				Flags2.active = true;
				Flags2.instance().list = Player.friendList;
				Flags2.instance().refresh();
				// suppressOpen skips opening the view for one load only, because it is cleared
				// right after.
				if (!RequestState.suppressOpen) {
					Flags2.instance().open(GameClient.handler);
				}
				RequestState.suppressOpen = false;
				return;
			}
			
			if (action != 3) {
				return;
			}
			
			entry = readNotice(dos);
			if (entry == null) {
				return;
			}
			
			Player.friendList.add(entry);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Header: view type, title, flags, entry count. The view type chooses both the reader used for
	 * each entry and the dialog that shows the list. Type 2 opens a StorageDialog, type 9 opens an
	 * ItemDialog, and every other type opens a DialogScreen.
	 */
	public final void handleBagPacket(PacketReader dos) {
		try {
			byte viewType = dos.data().readByte();
			String title = dos.data().readUTF();
			byte flags = dos.data().readByte();
			ItemList items = new ItemList();
			byte count = dos.data().readByte();
			
			for (int i = 0; i < count; ++i) {
				Notice entry;
				// The reader has to match how entries of this view type are encoded. If it
				// doesn't, every later entry is misaligned.
				if (DialogScreen.isPlain(viewType)) {
					entry = readNoticeSimple(dos);
				} else if (viewType == 9) {
					entry = readNoticeWithStats(dos);
				} else {
					entry = readNotice(dos);
				}
				
				if (entry != null) {
					items.add(entry);
				}
			}
			
			if (viewType == 2) {
				StorageDialog.current = new StorageDialog(viewType, items, title, flags);
				StorageDialog.current.open(GameClient.handler);
				StorageDialog.current.active = false;
			} else if (viewType == 9) {
				ItemDialog.current = new ItemDialog(items, (byte)0, (byte)0);
				ItemDialog.current.open(GameClient.handler);
			} else {
				DialogScreen.current = new DialogScreen(viewType, items, title, flags);
				DialogScreen.current.open(GameClient.handler);
				DialogScreen.current.active = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if the id read fails. If a later read fails, it returns the entry filled up to
	 * that point.
	 */
	private static Notice readNotice(PacketReader dos) {
		Notice entry = null;
		try {
			int id = dos.data().readInt();
			entry = new Notice(id);
			entry.name = dos.data().readUTF();
			// compareTo returning 0 means the names are exactly equal, case included, so only the
			// local player's own name marks the entry as self.
			if (entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
				entry.isSelf = true;
			}
			entry.level = dos.data().readShort();
			entry.headId = dos.data().readShort();
			entry.bodyId = dos.data().readShort();
			entry.legId = dos.data().readShort();
			entry.state = dos.data().readByte();
			entry.info = dos.data().readUTF();
			entry.iconId = dos.data().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Reads an int id, a name, five appearance shorts, then exp and gold ints. The appearance goes
	 * into a new Actor attached to the entry so it can be drawn.
	 */
	private static Notice readNoticeWithStats(PacketReader dos) {
		Notice entry = null;
		try {
			int id = dos.data().readInt();
			entry = new Notice(id);
			entry.name = dos.data().readUTF();
			if (entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
				entry.isSelf = true;
			}
			
			short head = dos.data().readShort();
			short body = dos.data().readShort();
			short partA = dos.data().readShort();
			short partB = dos.data().readShort();
			// The last value fills both remaining parts.
			short lastPart = dos.data().readShort();
			
			entry.actor = new Actor();
			entry.actor.setHead(head);
			entry.actor.setBody(body);
			entry.actor.partA = partA;
			entry.actor.partB = partB;
			entry.actor.partC = lastPart;
			entry.actor.partD = lastPart;
			entry.actor.exp = dos.data().readInt();
			entry.actor.gold = dos.data().readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Unlike readNotice, this reader takes a short id and passes the name through
	 * GameMidlet.decodeString. It never sets isSelf.
	 */
	private static Notice readNoticeSimple(PacketReader dos) {
		Notice entry = null;
		try {
			short id = dos.data().readShort();
			entry = new Notice(id);
			String name = dos.data().readUTF();
			String decoded = GameMidlet.decodeString(name);
			entry.name = decoded;
			entry.info = dos.data().readUTF();
			entry.rank = dos.data().readShort();
			entry.iconId = dos.data().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * A message type of 0 or 1 selects which of two chat logs the channel byte indexes. Any other
	 * type leaves the log null. Every exception is swallowed without output.
	 */
	public static void handleServerInfo(PacketReader dos) {
		try {
			byte msgType = dos.data().readByte();
			String content = dos.data().readUTF();
			String decodedContent = GameMidlet.decodeString(content);
			byte channel = dos.data().readByte();
			
			ChannelMessage msg = new ChannelMessage(decodedContent, msgType);
			ChatLog log = null;
			
			if (msgType == 0) {
				log = BaseHandler.getChatLog(channel);
			}
			if (msgType == 1) {
				log = BaseHandler.getChatLog2(channel);
			}
			
			msg.setLog(log);
			
			// The order field is optional. When it is missing, msg.order keeps its default and the
			// message is still added.
			try {
				msg.order = dos.data().readShort();
			} catch (Exception ex) {
			}
			
			ChatState.addChat(msg);
			
			new StringBuffer("vao day info server info=").append(decodedContent).toString();
		} catch (Exception ex) {
		}
	}

	/**
	 * For each data set, the server's version short is compared with the cached version. A
	 * mismatch asks Camera for a fresh copy using that set's request code, and a match loads the
	 * copy saved in DataCache. When offline, the monster and potion sets are skipped and
	 * pendingDataLoad is set instead.
	 */
	public static void handleDataVersions(PacketReader dos) {
		try {
			short monVer = dos.data().readShort();
			short potionVer = dos.data().readShort();
			
			if (!GameClient.offline) {
				if (monVer != Camera.versionMon) {
					Camera.get().request((byte)15);
				} else {
					MonsterLoader.load(DataCache.load("dataMon"), false);
				}
				
				if (potionVer != Camera.versionPotion) {
					Camera.get().request((byte)28);
				} else {
					Item.loadPotion(DataCache.load("dataPotion"), false, (byte)4);
				}
			} else {
				Flags.pendingDataLoad = true;
			}
			
			short attrVer = dos.data().readShort();
			if (attrVer != Camera.versionAttri) {
				Camera.get().request((byte)2);
			} else {
				GameObject.load(DataCache.load("dataAttri"), false);
			}
			
			// This value is read and discarded so the fields after it stay aligned. The same is
			// done further down.
			dos.data().readShort();
			
			short mapVer = dos.data().readShort();
			if (mapVer != Camera.versionNameMap) {
				Camera.get().request((byte)6);
			} else {
				GameConfig.load(DataCache.load("dataNameMap"), false);
			}
			
			short questVer = dos.data().readShort();
			if (questVer != Camera.versionNamePotionquest) {
				Camera.get().request((byte)7);
			} else {
				PotionQuestLoader.load(DataCache.load("dataNamePotionquest"), false);
			}
			
			dos.data().readShort();
			
			short imageVer = dos.data().readShort();
			if (imageVer != Camera.imageVersion) {
				// The image cache is cleared only when the stored version was not -1. In both
				// cases the new version is kept and saved.
				if (Camera.imageVersion != -1) {
					GameMidlet.clearCache();
				}
				Camera.imageVersion = imageVer;
				DataCache.save(imageVer, "VerdataImageSave");
			}
			
			short upgradeVer = dos.data().readShort();
			if (upgradeVer != Camera.versionUpgrade) {
				Camera.get().request((byte)12);
			} else {
				UpgradeSaveLoader.load(DataCache.load("dataUpgradeSave"), false);
			}
			
			short guildPotionVer = dos.data().readShort();
			if (guildPotionVer != Camera.versionPotionClan) {
				Camera.get().request((byte)29);
			} else {
				Item.loadPotion(DataCache.load("dataPotionClan"), false, (byte)8);
			}
			
			// Reached only if no read above threw. After this, assets are reloaded and the current
			// screen decides what follows.
			PacketState.ready = true;
			GameClient.reloadAssets();
			
			// The login screen is reopened with the name and password already entered. The return
			// skips the character-screen check.
			if (GameClient.screen == GameClient.loginScreen) {
				GameClient.loginScreen.open(false, (byte)0, 
					GameClient.loginScreen.nameField.getValue(),
					GameClient.loginScreen.passField.getValue());
				return;
			}
			if (GameClient.screen == GameClient.charScreen) {
				HelpMenu.show(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Type 21 carries an extra bonus short after the type byte. Types 23 and 24 open a window
	 * built from the items, type 22 stores a menu on GameClient without showing it, and every
	 * other type is shown as a shop.
	 */
	public static void handleMenuOptions(PacketReader dos) {
		try {
			byte optionType = dos.data().readByte();
			short bonusValue = -1;
			
			if (optionType == 21) {
				bonusValue = dos.data().readShort();
			}
			// The bonus short is still read before it is overridden, which keeps the stream
			// aligned when costs are disabled.
			if (GameScreen.disableCost) {
				bonusValue = -1;
			}
			
			String title = dos.data().readUTF();
			String desc = dos.data().readUTF();
			byte itemCount = dos.data().readByte();
			
			ItemData[] items = new ItemData[itemCount];
			
			for (int i = 0; i < itemCount; ++i) {
				byte itemType = dos.data().readByte();
				String itemName = dos.data().readUTF();
				short iconId = dos.data().readShort();
				int price = dos.data().readInt();
				byte category = dos.data().readByte();
				
				// Each item's id is its loop index and its position is 0,0. The price is set
				// afterwards because the constructor does not take it.
				items[i] = new ItemData((short)i, itemType, itemName, 0, 0, iconId, category);
				items[i].price = price;
			}
			
			ShopMenu menu = new ShopMenu();
			
			if (optionType == 23) {
				ItemData shopItem = new ItemData((short)-1, (byte)4, 
					Strings.shopTitle, 
					GameScreen.localPlayer.x, 
					GameScreen.localPlayer.y, 
					(short)325, (byte)4);
				shopItem.subItems = items;
				GameScreen.openWindow(shopItem);
				
			} else if (optionType == 24) {
				ItemData shopItem = new ItemData((short)-1, (byte)4, 
					Strings.shopTitle, 
					GameScreen.localPlayer.x, 
					GameScreen.localPlayer.y, 
					(short)326, (byte)4);
				shopItem.subItems = items;
				GameScreen.openWindow(shopItem);
				
			} else if (optionType == 22) {
				menu.openForPlayer(optionType, title, desc, items, bonusValue, GameScreen.localPlayer);
				GameClient.shopMenu = menu;
				
			} else {
				menu.open(optionType, title, desc, items, bonusValue);
				GameClient.showShop(menu);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only notice type 0 is handled. Any other type returns without reading further.
	 */
	public static void handleNotice(PacketReader dos) {
		try {
			byte noticeType = dos.data().readByte();
			if (noticeType != 0) {
				return;
			}
			
			short targetId = dos.data().readShort();
			String message = dos.data().readUTF();
			short duration = dos.data().readShort();
			
			byte priority = 0;
			// The priority byte is read only when bytes remain in the stream. Otherwise the
			// priority defaults to 0.
			if (dos.data().available() > 0) {
				priority = dos.data().readByte();
			}
			
			Notice.show(targetId, (byte)3, message, Strings.titleNotice, duration, priority);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds one Transaction and applies it to every listed actor that is found. Ids that are not
	 * found are skipped. An optional tail, marked by the byte 3, sets new head and body values on
	 * the transaction and refreshes each affected actor's sprite.
	 */
	public static void handleCharSpawn(PacketReader dos) {
		try {
			byte spawnIndex = dos.data().readByte();
			short trxId = dos.data().readShort();
			short headId = dos.data().readShort();
			byte bodyId = dos.data().readByte();
			short legId = dos.data().readShort();
			short param4 = dos.data().readShort();
			int type = dos.data().readInt();
			byte param6 = dos.data().readByte();
			byte count = dos.data().readByte();
			
			Actor obj;
			// With spawnIndex 1, headId and bodyId serve as the id and mode for the lookup, and
			// param4 is passed to setWearing. The local player is left out of this step.
			if (spawnIndex == 1) {
				obj = Actor.find((int)headId, bodyId);
				if (obj != null && obj != GameScreen.localPlayer) {
					obj.setWearing((byte)1, param4, (short)0);
				}
			}
			
			Transaction result = new Transaction(trxId);
			result.setType(type);
			result.slot = legId;
			
			ItemList objects = new ItemList();
			for (int i = 0; i < count; ++i) {
				short objId = dos.data().readShort();
				obj = Actor.find((int)objId, param6);
				
				if (obj != null) {
					objects.add(obj);
					if (obj == GameScreen.localPlayer) {
						// For the local player only, bodyId is reused as the count of (byte id,
						// short amount) pairs that follow this actor's id.
						bodyId = dos.data().readByte();
						for (int j = 0; j < bodyId; ++j) {
							byte id = dos.data().readByte();
							short amount = dos.data().readShort();
							ItemSlot2 nowExp = new ItemSlot2(id, amount);
							result.items.add(nowExp);
						}
					}
					// The effect is applied before applyTransaction, and only for this exact type
					// value.
					if (result.type == 2057) {
						obj.applyEffect((short)3, result.effectValue);
					}
					obj.applyTransaction(result);
				}
			}
			
			// The appearance tail is present only when this marker is 3. Otherwise the method
			// returns and no sprite is refreshed.
			if (dos.data().readByte() != 3) {
				return;
			}
			
			short newHead = dos.data().readShort();
			// Body and leg share the same value.
			short newBody = dos.data().readShort();
			result.flag = true;
			result.headId = newHead;
			result.bodyId = newBody;
			result.legId = newBody;
			
			new StringBuffer("head=").append((int)newHead).append("  body=").append((int)newBody).append("  leg=").append((int)newBody).toString();
			
			for (int k = 0; k < objects.size(); ++k) {
				obj = (Actor)objects.get(k);
				obj.refreshSprite();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The map, screen state and players are reset before anything is read, so a failed read still
	 * leaves them reset. Stats are read in the order mp, hp, maxMp, maxHp. The handler mode is
	 * applied last, after all fields are set.
	 */
	public static void handleLoginResult(PacketReader dos) {
		try {
			Flags.counter = 0;
			GameClient.mapView.reset();
			GameClient.screenState.current = GameClient.screenState.initial;
			GameScreen.resetPlayers();
			
			GameClient.mapView.mode = dos.data().readByte();
			byte handlerMode = dos.data().readByte();
			
			GameScreen.localPlayer.moveRoute = null;
			GameScreen.localPlayer.x = dos.data().readShort();
			GameScreen.localPlayer.y = dos.data().readShort();
			GameScreen.localPlayer.mp = dos.data().readInt();
			GameScreen.localPlayer.hp = dos.data().readInt();
			GameScreen.localPlayer.maxMp = dos.data().readInt();
			GameScreen.localPlayer.maxHp = dos.data().readInt();
			Flags.zoneType = dos.data().readByte();
			Flags.zoneId = dos.data().readShort();
			Flags.loggedIn = true;
			
			GameClient.handler.setMode(handlerMode);
		} catch (Exception ex) {
		}
	}

	public static void handleItemSlots(PacketReader dos) {
		try {
			// The slot count is signed, so a value over 127 makes the array creation throw, and
			// the exception is swallowed.
			short charId = dos.data().readShort();
			byte slotCount = dos.data().readByte();
			
			Actor obj = Actor.find((int)charId, (byte)0);
			obj.wear = new short[slotCount];
			
			for (int i = 0; i < slotCount; ++i) {
				obj.wear[i] = dos.data().readShort();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The byte blob is loaded into a new OptionsMenu with mode 0, which is then shown. A length
	 * byte over 127 is negative, so no menu is shown.
	 */
	public static void handleDataBlob(PacketReader dos) {
		try {
			byte length = dos.data().readByte();
			byte[] blob = new byte[length];
			
			for (int i = 0; i < length; ++i) {
				blob[i] = dos.data().readByte();
			}
			
			OptionsMenu menu = new OptionsMenu();
			menu.load(blob, (byte)0);
			GameClient.showOptions(menu);
		} catch (Exception ex) {
		}
	}

	/**
	 * Only reset type 0 is handled. It sends the login screen back to step 0, clears it, and sets
	 * the caption to the received message.
	 */
	public static void handleReset(PacketReader dos) {
		try {
			byte resetType = dos.data().readByte();
			if (resetType != 0) {
				return;
			}
			
			String message = dos.data().readUTF();
			GameClient.loginScreen.step = 0;
			GameClient.loginScreen.clear();
			GameClient.setCaption(message);
		} catch (Exception ex) {
		}
	}

	/**
	 * The status byte, and the expiry int when the status is non-zero, are read inside the loop,
	 * only after an actor with this id is found. With no match, both fields stay unread.
	 */
	public static void handleItemTimer(PacketReader dos) {
		try {
			short id = dos.data().readShort();
			
			for (int i = 0; i < ActorRegistry.actors.size(); ++i) {
				Actor obj = (Actor)ActorRegistry.actors.get(i);
				if (obj.id == id) {
					obj.status = dos.data().readByte();
					if (obj.status != 0) {
						obj.expireTime = dos.data().readInt();
					} else {
						obj.expireTime = 0L;
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * An actor whose x lies within origin to origin plus ScreenSize.height is left alone. With
	 * origin 100 and height 320, x from 100 to 420 is kept, while x 421 gets hp 0 and loses its
	 * target.
	 */
	public static void handleItemRemove(PacketReader dos) {
		try {
			short id = dos.data().readShort();
			Actor obj = Actor.find((int)id, (byte)1);
			if (obj == null) {
				return;
			}
			
			if (obj.x >= ViewState.viewWindow.origin && obj.x <= ViewState.viewWindow.origin + ScreenSize.height) {
				return;
			}
			
			obj.hp = 0;
			obj.setTarget((Actor)null);
		} catch (Exception ex) {
		}
	}

	/**
	 * The colour is inProgress until cur reaches max, for example 3/5 against 5/5. A message is
	 * added only for type 5 and a statId below the length of the names table. A negative statId
	 * throws, and the exception is printed.
	 */
	public static void handleStatusMessage(PacketReader dos) {
		try {
			short statId = dos.data().readShort();
			byte unknown = dos.data().readByte();
			short cur = dos.data().readShort();
			short max = dos.data().readShort();
			ChatLog color = ChatLog.inProgress;
			
			if (cur >= max) {
				color = ChatLog.complete;
			}
			if (unknown != 5 || statId >= ItemEffect.names.length) {
				return;
			}
			
			ChatState.addMessage(
				new StringBuffer().append(Strings.questProgress)
					.append(" ")
					.append(ItemEffect.names[statId])
					.append(": ")
					.append(cur)
					.append("/")
					.append(max)
					.toString(),
				color);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The action is sent only for a target that exists and is not dead. The two parameters, the
	 * target id, its type and its typeCode are forwarded unchanged.
	 */
	public static void handleAttackResult(PacketReader dos) {
		try {
			short targetId = dos.data().readShort();
			byte targetType = dos.data().readByte();
			short param1 = dos.data().readShort();
			short param2 = dos.data().readShort();
			
			Actor target = Actor.find((int)targetId, targetType);
			if (target == null || target.isDead()) {
				return;
			}
			
			GameScreen.sendAction((short)56, 0, param1, param2, targetId, targetType, (byte)target.typeCode, target);
		} catch (Exception ex) {
		}
	}

}
