/*
 * Decodes server packets that change the player's bag, chest and clan-storage item lists, the
 * currency and point counters, actor health and energy, and a player's state flags. The three list
 * entry points all go through applyUpdate with a list and a chest code: 100 for the bag, 99 for
 * the chest, 110 for storage. applyUpdate switches on an action byte and an inventory-type byte
 * and hands off to per-kind readers, each of which consumes fields in a fixed order from
 * packet.reader(). Shared state lives in static fields of Player2, GameScreen, GameClient and
 * Screen. Every reader must consume exactly the bytes laid out for it, because later reads
 * continue from the same stream position.
 */
package game.packet;

// Handles inventory, item, chest and stat packets, and reads items from packet data.
public final class PacketHandler extends BaseHandler {
	public Packet2 packet = null;
	public static byte mode;
	
	/**
	 * Vertical offset for stacked stat text in onStatChange. It steps 0, 10, 20 and then resets,
	 * so three quick updates draw their numbers at different heights.
	 */
	private int counter = 0;
	
	/**
	 * Reads the action byte and then the inventory-type byte. Action 0 replaces every item of that
	 * type, 1 adds or replaces one item, 2 removes one by id, 3 carries currency and point totals,
	 * and 6 sets a capacity. Any other action reads nothing more. Exceptions are printed, and any
	 * changes made before the failure remain.
	 */
	private void applyUpdate(Packet2 packet, ItemList items, byte typeChest) {
		try {
			byte typeAction = packet.reader().readByte();
			byte typeInven = packet.reader().readByte();
			
			new StringBuffer("typeAction=").append(typeAction).append(" typeInven")
					.append(typeInven).append("  typechest=").append(typeChest)
					.toString();
			
			Item i;
			if (typeAction == 0) {
				// Clears existing items of this type before reading, so a full list replaces the
				// old one rather than appending to it. The count is one signed byte.
				Item.removeType(typeInven, items);
				byte total = packet.reader().readByte();
				// Types 4 and 8 share readItem, while 3, 5 and 7 each have their own reader. Any
				// other type ends up emptied and nothing more is read.
				if (typeInven != 4 && typeInven != 8) {
					if (typeInven == 3) {
						for (int j = 0; j < total; j++) {
							i = readDetailedItem(packet); // wea
							// The readers return null when decoding fails, and those entries are
							// skipped.
							if (i != null) {
								items.addElement(i);
							}
						}
					} else if (typeInven == 5) {
						for (int j = 0; j < total; j++) {
							i = readSpecialItem(packet); // quest
							if (i != null) {
								items.addElement(i);
							}
						}
					} else if (typeInven == 7) {
						for (int j = 0; j < total; j++) {
							i = readEquipment(packet, false); // equip
							if (i != null) {
								items.addElement(i);
							}
						}
					}
				} else {
					for (int j = 0; j < total; j++) {
						i = readItem(packet, false, typeInven); // gem
						if (i != null) {
							items.addElement(i);
						}
					}
				}
				
			} else if (typeAction == 1) {
				
				// Single-item update: an existing item with the same type and id is overwritten at
				// its index so list order is kept; otherwise the item is appended.
				if (typeInven != 4 && typeInven != 8) {
					if (typeInven == 3) {
						i = readDetailedItem(packet); // wea
						if (i == null) {
							// Returning here also skips the redraw flag and the bag-full check at
							// the end.
							return;
						}
						Item ii = Item.findById(typeInven, i.id, items);
						if (ii == null) {
							items.addElement(i);
						} else {
							items.setElementAt(i, items.indexOf(ii));
						}
					} else if (typeInven == 5) {
						i = readSpecialItem(packet); // qs
						if (i == null) {
							return;
						}
						Item ii = Item.findById(typeInven, i.id, items);
						if (ii == null) {
							items.addElement(i);
						} else {
							items.setElementAt(i, items.indexOf(ii));
						}
					} else if (typeInven == 7) {
						i = readEquipment(packet, false); // equip
						if (i == null) {
							return;
						}
						Item ii = Item.findById(typeInven, i.id, items);
						if (ii == null) {
							items.addElement(i);
						} else {
							items.setElementAt(i, items.indexOf(ii));
						}
					}
				} else {
					i = readItem(packet, false, typeInven); // gem - item
					if (i == null) {
						return;
					}
					Item ii = Item.findById(typeInven, i.id, items);
					if (ii == null) {
						items.addElement(i);
					} else {
						items.setElementAt(i, items.indexOf(ii));
					}
				}
				// Only this action sets itemsChanged, so a full list from action 0 does not by
				// itself trigger the rearrange below.
				Screen.itemsChanged = true;
			}
			else if (typeAction == 2) {
				// Action 2 carries only the item id. The removed item gets count 0 and
				// removed=true, so any other holder of the object can see it is gone.
				short t = packet.reader().readShort();
				i = Item.findById(typeInven, t, items);
				if (i != null) {
					i.count = 0;
					i.removed = true;
					items.removeElement(i);
				}
				// Quick-slot cells are cleared only for bag items of type 4. The match is by id
				// alone.
				if (typeChest == 100 && typeInven == 4) {
					for (int f = 0; f < Player2.quickSlots.length; f++) {
						for (int g = 0; g < Player2.quickSlots[f].length; g++) {
							Cell cell = Player2.quickSlots[f][g];
							if (cell.item != null && cell.item.id == t) {
								cell.item = null;
							}
						}
					}
				}
				// The bag view refreshes whenever the bag screen is current, whichever list was
				// changed.
				if (GameClient.currentScreen == GameClient.bagScreen) {
					GameClient.bagView.refresh();
				}
			} else if (typeAction != 3) {
				if (typeAction == 6) {
					if (typeChest == 100) {
						// Action 6: the bag pushes its new capacity into the grid. The chest
						// updates entries of kind 7 only while the chest screen is open. Storage
						// code 110 reads no capacity.
						Player2.bagCapacity = packet.reader().readShort();
						GameClient.bagScreen.grid.setCapacity(Player2.bagCapacity);
					} else if (typeChest == 99) {
						Player2.chestCapacity = packet.reader().readShort();
						if (GameClient.currentScreen == GameClient.chestScreen) {
							for (int j = 0; j < GameClient.chestScreen.entries.size(); j++) {
								ServerConfig entry = (ServerConfig) GameClient.chestScreen.entries.elementAt(j);
								if (entry.kind == 7) {
									entry.value = Player2.chestCapacity;
								}
							}
						}
					}
				}
			} else {
				// Action 3 layout: long tm and int ngn. For the bag only, it then has short cs,
				// short csExtra, byte dr, byte drExtra, byte maxVg and byte vgExtra. Every chest
				// code then ends with three ints: diemMe, diemExtra and diemNap.
				long tm = packet.reader().readLong();
				int ngn = packet.reader().readInt();
				
				if (typeChest == 100) {
					boolean isAddUpdateTime = false;
					
					short csN = packet.reader().readShort();
					
					// The floating text shows the signed change. For example, an old value of 500
					// and a new 350 give "-150", and 350 to 500 gives "+150".
					if (GameScreen.player.tm != tm) {
						String s = "";
						if (GameScreen.player.tm > tm) {
							s = new StringBuffer().append("-")
									.append(GameScreen.player.tm - tm).toString();
						} else {
							s = new StringBuffer().append("+")
									.append(tm - GameScreen.player.tm).toString();
						}
						if (GameClient.currentScreen == GameClient.bagScreen
								|| GameClient.currentScreen == GameClient.chestScreen) {
							
							// The popup y offsets +10, +23 and +36 stack the tm, ngn and point
							// lines under each other.
							Session.addFloatingText(s, ServerConfig.popupX - 20, ServerConfig.popupY + 10,
									(byte) 10, smallFont, 0);
						} else if (GameClient.currentScreen == GameClient.gameScreen) {
							
							GameScreen.addFloatingText(s, GameScreen.player.x,
									GameScreen.player.y - GameScreen.player.height,
									(byte) 10, smallFont, 0);
						}
					}
					if (GameScreen.player.ngn != ngn) {
						String s = "";
						if (GameScreen.player.ngn > ngn) {
							s = new StringBuffer().append("-")
									.append(GameScreen.player.ngn - ngn).toString();
						} else {
							s = new StringBuffer().append("+")
									.append(ngn - GameScreen.player.ngn).toString();
						}
						if (GameClient.currentScreen == GameClient.bagScreen
								|| GameClient.currentScreen == GameClient.chestScreen) {
							
							Session.addFloatingText(s, ServerConfig.popupX - 20, ServerConfig.popupY + 23,
									(byte) 10, smallFont, 1);
						} else if (GameClient.currentScreen == GameClient.gameScreen) {
							
							GameScreen.addFloatingText(s, GameScreen.player.x,
									GameScreen.player.y - GameScreen.player.height,
									(byte) 10, smallFont, 1);
							Chat.flashTimer = 40;
							Chat.flashTab = 0;
						} else if (GameClient.currentScreen == CraftingScreen.instance) {
							CraftingScreen.instance.addFloatingText(s, ServerConfig.popupX - 10,
									ServerConfig.popupY + 36, (byte) 10, smallFont, 1);
						}
					}
					
					// The cs change is shown only when the value drops and only on the game
					// screen.
					if (Player2.csPoints > csN && GameClient.currentScreen == GameClient.gameScreen) {
						GameScreen.addFloatingText(("-" + (Player2.csPoints - csN)), GameScreen.player.x,
								GameScreen.player.y - GameScreen.player.height, (byte) 10,
								smallFont, 2);
						Chat.flashTimer = 40;
						Chat.flashTab = 1;
					}
					// The new values are stored only after the comparisons above, so the
					// differences are computed against the old values.
					GameScreen.player.tm = tm;
					GameScreen.player.ngn = ngn;
					Player2.csPoints = csN;
					Player2.csExtra = packet.reader().readShort();
					// A signed byte widened to short, so dr and maxVg range from -128 to 127.
					short dr = packet.reader().readByte();
					if (dr != Player2.drPoints) {
						isAddUpdateTime = true;
					}
					Player2.drExtra = packet.reader().readByte();
					
					Player2.drPoints = dr;
					short maxVg = packet.reader().readByte();
					if (maxVg != Player2.maxVg) {
						isAddUpdateTime = true;
					}
					Player2.maxVg = maxVg;
					Player2.vgExtra = packet.reader().readByte();
					
					// A change in dr or maxVg flashes chat tab 1.
					if (isAddUpdateTime) {
						Chat.flashTimer = 40;
						Chat.flashTab = 1;
					}
				}
				
				int diemMe = packet.reader().readInt();
				// The diemMe change is shown only on the points screen. The same variable is then
				// reused for the next two ints.
				if (diemMe != GameScreen.player.diemMe && GameClient.pointsScreen != null
						&& GameClient.currentScreen == GameClient.pointsScreen) {
					String s = "";
					if (GameScreen.player.diemMe > diemMe) {
						s = new StringBuffer().append("-")
								.append(GameScreen.player.diemMe - diemMe).toString();
					} else {
						s = new StringBuffer().append("+")
								.append(diemMe - GameScreen.player.diemMe).toString();
					}
					Session.addFloatingText(s, ServerConfig.popupX - 20, ServerConfig.popupY + 36, (byte) 10,
							smallFont, 7);
				}
				GameScreen.player.diemMe = diemMe;
				
				diemMe = packet.reader().readInt();
				if (diemMe != GameScreen.player.diemExtra && GameClient.currentScreen == PanelState.screen) {
					String s = "";
					if (GameScreen.player.diemExtra > diemMe) {
						s = new StringBuffer().append("-")
								.append(GameScreen.player.diemExtra - diemMe).toString();
					} else {
						s = new StringBuffer().append("+")
								.append(diemMe - GameScreen.player.diemExtra).toString();
					}
					PanelState.addFloatingText(s, ServerConfig.popupX - 10, ServerConfig.popupY + 36, (byte) 10, smallFont, 8);
				}
				GameScreen.player.diemExtra = diemMe;
				
				diemMe = packet.reader().readInt();
				if (diemMe != GameScreen.player.diemNap && GameClient.currentScreen == PanelState.screen) {
					String s = "";
					if (GameScreen.player.diemNap > diemMe) {
						s = new StringBuffer().append("-")
								.append(GameScreen.player.diemNap - diemMe).toString();
					} else {
						s = new StringBuffer().append("+")
								.append(diemMe - GameScreen.player.diemNap).toString();
					}
					new StringBuffer("Add effect num diemNap ").append(s)
							.toString();
					Session.addFloatingText(s, ServerConfig.popupX - 20, ServerConfig.popupY + 36, (byte) 10, smallFont, 9);
				}
				GameScreen.player.diemNap = diemMe;
			}
			// Set on every path that reaches here. Early returns and exceptions skip it.
			Session.needsRedraw = true;
			
			// Clears bagFull once the inventory is below capacity, for example 29 items against a
			// capacity of 30.
			if (typeChest == 100 && Player2.bagFull
					&& Player2.inventory.size() < Player2.bagCapacity) {
				Player2.bagFull = false;
			}
			// The rearrange is deferred: the flag stays set until an update arrives while the bag
			// or chest screen is current. The list arranged is the one passed in that call.
			if (!Screen.itemsChanged) {
				return;
			}
			if (GameClient.currentScreen != GameClient.bagScreen
					&& GameClient.currentScreen != GameClient.chestScreen) {
				return;
			}
			Item.arrange(items);
			Screen.itemsChanged = false;
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads a template id and a count. Type 4 looks up GemItem.getTemplate. Type 8 looks up
	 * materialTemplates keyed by the id's decimal string, e.g. "12". For any other type gem2 stays
	 * null, so the dereference throws, the exception is printed and null is returned.
	 */
	private static GemItem readItem(Packet2 packet, boolean downBase, byte type) {
		GemItem gem = null;
		try {
			short typeId = packet.reader().readShort();
			short count = packet.reader().readShort();
			GemItem gem2 = null;
			if (type == 4) {
				gem2 = GemItem.getTemplate(typeId);
			}
			if (type == 8) {
				gem2 = (GemItem) Item.materialTemplates
						.get(new StringBuffer().append("").append(typeId)
								.toString());

			}
			// Detailed templates are copied into a new instance, which is queued in pendingItems
			// when attachToGroup fails. Plain ones are built from the id and count alone and added
			// to plainItems.
			if (gem2.detailed) {
				gem = new GemItem(type, typeId, gem2.level, gem2.name,
						gem2.flags);
				gem.setStats(gem2.icon, gem2.power, gem2.requiredLevel, gem2.color,
						gem2.gender, gem2.useType, gem2.duration);
				gem.count = count;
				gem.stored = downBase;
				if (type == 8) {
					gem.info = gem2.info;
				}
				if (!gem.attachToGroup(gem2.groupId)) {
					GemItem.pendingItems.addElement(gem);
				}
			} else {
				gem = new GemItem(type, typeId, count, downBase);
				GemItem.plainItems.addElement(gem);
			}
			// Either of these two template ids sets specialItemReceived.
			if (typeId == 232) {
				ItemNotice.specialItemReceived = true;
			}
			if (typeId == 441) {
				ItemNotice.specialItemReceived = true;
			}
			Cell.bindItem(gem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gem;
	}
	
	/**
	 * Wire order: byte type, UTF name, byte lock, short id, short index. The constructor takes
	 * index before id.
	 */
	private static ItemFactoryA readItemInfo(Packet2 packet) {
		ItemFactoryA it = null;
		try {

			byte type = packet.reader().readByte();
			String name = packet.reader().readUTF();
			byte lock = packet.reader().readByte();
			short id = packet.reader().readShort();
			short index = packet.reader().readShort();
			it = new ItemFactoryA((short) type, index, id, name, lock);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}
	
	/**
	 * The byte after the name and the trailing short are read only to keep the stream aligned with
	 * later fields.
	 */
	private static EntityFactory readEntry(Packet2 packet, byte flag) {
		EntityFactory it = null;
		try {
			byte index = packet.reader().readByte();
			String name = packet.reader().readUTF();
			packet.reader().readByte();
			short img = packet.reader().readShort();
			packet.reader().readShort();
			it = new EntityFactory((short) index, img, name, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}
	
	/**
	 * A byte count is followed by that many item-id shorts. The entry is marked stored after
	 * construction.
	 */
	private static  ItemFactoryB readGroupEntry(Packet2 packet) {
		ItemFactoryB it = null;
		try {
			byte id = packet.reader().readByte();
			String name = packet.reader().readUTF();
			String mission = packet.reader().readUTF();
			short npcID = packet.reader().readShort();
			byte b = packet.reader().readByte();
			short[] idIetm = new short[b];
			for (int i = 0; i < idIetm.length; i++) {
				idIetm[i] = packet.reader().readShort();
			}
			it = new ItemFactoryB((short) id, npcID, name, mission, idIetm);
			it.stored = true;
			it.setInfo(it.info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}
	
	/**
	 * The packet carries only an id byte and one image short. Name, level, icon, power, flags and
	 * info all come from the template stored under the id's decimal string.
	 */
	private static ItemTemplate readEquipment(Packet2 packet, boolean down) {
		ItemTemplate equip = null;
		try {
			byte id = packet.reader().readByte();
			short img = packet.reader().readShort();
			ItemTemplate it = (ItemTemplate) Item.equipTemplates
					.get(new StringBuffer().append("").append(id).toString());
			equip = new ItemTemplate((byte) 7, id, it.name, it.image,
					(byte) it.level, img, it.icon, it.power, it.flags);
			equip.stored = down;
			equip.setInfo(it.info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return equip;
	}
	
	/**
	 * Reads a long fixed layout: the scalar fields, then base effects, extra effects, a renew
	 * byte, and a counted list of color shorts. Any change to the order breaks every field after
	 * it.
	 */
	private static ItemFactoryC readDetailedItem(Packet2 packet) {
		ItemFactoryC weapon = null;
		try {
			
			short typeId = packet.reader().readShort();
			String name = packet.reader().readUTF();
			byte level = packet.reader().readByte();
			byte tulenh = packet.reader().readByte();
			short price = packet.reader().readShort();
			short weight = packet.reader().readShort();
			byte attack = packet.reader().readByte();
			byte defense = packet.reader().readByte();
			byte type = packet.reader().readByte();
			byte upgrade = packet.reader().readByte();
			byte iDeviis = packet.reader().readByte();
			int iDate = packet.reader().readInt();
			short rank = packet.reader().readShort();
			byte address = packet.reader().readByte();
			byte durable = packet.reader().readByte();

			// base effects
			byte effNum = packet.reader().readByte();
			// Base effects all get Defaults.effectGroup.
			Effect[] eff1 = new Effect[effNum];
			for (int i = 0; i < effNum; i++) {
				byte typeEff = packet.reader().readByte();
				short value = packet.reader().readShort();
				eff1[i] = new Effect(typeEff, value);
				eff1[i].group = Defaults.effectGroup;
			}

			// extra effects follow the base ones in the combined array
			byte effPotentialNum = packet.reader().readByte();
			// Base effects are copied first and extras follow them. For example, with 2 base and 3
			// extra the array has length 5, and the extras sit at 2 to 4. effNum is passed to
			// setEffects to mark the boundary.
			Effect[] effs = new Effect[effNum + effPotentialNum];
			for (int i = 0; i < effNum; i++) {
				effs[i] = new Effect(eff1[i].type, eff1[i].value, eff1[i].group);
			}
			for (int i = 0; i < effPotentialNum; i++) {
				byte typeEff = packet.reader().readByte();
				short value = packet.reader().readShort();
				effs[i + effNum] = new Effect(typeEff, value);
				// The group of an extra effect comes from effectDefs indexed by the effect type. A
				// group of 0 falls back to 4.
				if (Item.effectDefs[typeEff].group != 0) {
					effs[i + effNum].group = Item.effectDefs[typeEff].group;
				} else {
					effs[i + effNum].group = 4;
				}
			}
			
			byte renew = packet.reader().readByte();
			byte kind = packet.reader().readByte();
			
			short[] colors = new short[kind];
			for (int i = 0; i < kind; i++) {
				colors[i] = packet.reader().readShort();
			}
			
			weapon = new ItemFactoryC((byte) 3, typeId, price, name, type);
			weapon.setDetails(weight, level, defense, iDate, tulenh, attack, renew, colors, rank, address, durable);
			weapon.typeId = typeId;
			weapon.upgradeLevel = upgrade;
			// Upgrade level 1 sets flags to 1.
			if (weapon.upgradeLevel == 1) {
				weapon.flags = 1;
			}
			weapon.deviis = iDeviis;
			weapon.setEffects(effs, effNum);
			
			// If setDetails or setEffects throws, the catch still returns the partly filled object
			// built at construction.
			return weapon;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weapon;
	}
	
	/**
	 * Reads id, name and count. Exceptions are swallowed without a trace, so failures show only as
	 * null.
	 */
	private static QuestItem readSpecialItem(Packet2 packet) {
		QuestItem key = null;
		try {
			short id = packet.reader().readShort();
			String name = packet.reader().readUTF();
			short total = packet.reader().readShort();
			key = new QuestItem((byte) 5, id, name);
			key.count = total;
			key.setInfo(Strings.questItemInfo);
		} catch (Exception e) {
		}
		return key;
	}
	
	/**
	 * Bag updates use chest code 100, which enables the bag-only fields and quick-slot cleanup.
	 */
	public final void onBagUpdate(Packet2 packet) {
		applyUpdate(packet, Player2.inventory, (byte) 100);
	}
	
	
	public final void onChestUpdate(Packet2 packet) {
		applyUpdate(packet, Player2.chest, (byte) 99);
		new StringBuffer("update_Chest size vec = ").append(Player2.chest.size())
				.toString();
	}
	
	
	/**
	 * Clan storage uses code 110, so action 3 skips the bag-only fields and action 6 reads no
	 * capacity.
	 */
	private void onStorageUpdate(Packet2 packet) {
		applyUpdate(packet, Player2.clanInventory, (byte) 110);
	}
	
	
	/**
	 * Looks only among type-4 items in the inventory. An unknown id returns before the count is
	 * read. The new count is always stored, and the item is removed only when the count is zero or
	 * below.
	 */
	public static void onItemRemove(Packet2 packet) {
		try {
			short itemId = packet.reader().readShort();
			Item i = Item.findById((byte) 4, itemId, Player2.inventory);
			if (i == null) {
				return;
			}
			
			short total = packet.reader().readShort();
			i.count = total;
			
			// Use types 1 and 2 post a chat notice on every count change, including when the item
			// is used up.
			if (i.useType == 1 || i.useType == 2) {
				Chat.notifyItem(i);
			}
			
			if (total > 0) {
				return;
			}
			// Focus is dropped, and quick slots holding the id are emptied, so no cell keeps
			// pointing at the removed item.
			GameScreen.player.focusItem = null;
			GameScreen.player.focusInfo = null;
			Player2.inventory.removeElement(i);
			if (Player2.bagFull
					&& Player2.inventory.size() < Player2.bagCapacity) {
				Player2.bagFull = false;
			}
			for (int f = 0; f < Player2.quickSlots.length; f++) {
				for (int g = 0; g < Player2.quickSlots[f].length; g++) {
					Cell cell = Player2.quickSlots[f][g];
					if (cell.item != null && cell.item.id == itemId) {
						cell.item = null;
					}
				}
			}
			if (GameClient.currentScreen != GameClient.bagScreen) {
				return;
			}
			GameClient.bagView.refresh();
		} catch (Exception ex) {
		}
	}
	
	
	/**
	 * Layout: short id, byte charType, then int maxHp, int hp and int delta. Unless charType is 1,
	 * it then has int maxMp, int mp and int delta. A missing or disposed actor returns before the
	 * health block is read.
	 */
	public final void onStatChange(Packet2 packet) {
		try {
			short ctx = packet.reader().readShort();
			byte charType = packet.reader().readByte();
			Actor2 c = Actor2.find((int) ctx, charType);
			if (c == null) {
				return;
			}
			if (c.isDisposed()) {
				return;
			}
			c.maxHp = packet.reader().readInt();
			int mphealth = packet.reader().readInt();
			
			int deltaMeHealth = packet.reader().readInt();
			// The delta text gets a sign. For example, -35 stays "-35", and 20 becomes "+20".
			if (deltaMeHealth != 0) {
				String s = new StringBuffer().append("").append(deltaMeHealth).toString();
				if (deltaMeHealth > 0) {
					s = new StringBuffer().append("+").append(deltaMeHealth).toString();
				}
				if (c == GameScreen.player) {
					// Health text is drawn 12 left of the actor and energy text 12 right. Both sit
					// three quarters of the height up, minus counter.
					GameScreen.addStatText(s, c.x - 12,
							c.y - c.height / 4 * 3 - counter, (byte) 3);
				}
			}
			c.hp = mphealth;
			// State 4 with positive hp triggers revive.
			if (c.state == 4 && c.hp > 0) {
				c.revive();
			}
			if (charType == 0) {
				// For charType 0, party members whose id matches get the new health, the max and
				// hpExtra.
				for (int i = 0; i < Player2.party.size(); i++) {
					PartyMember bn = (PartyMember) Player2.party.elementAt(i);
					if (bn.id == ctx && charType == 0) {
						bn.updateHealth(mphealth, c.maxHp, c.hpExtra);
					}
				}
			}
			
			if (charType != 1) {
				c.maxMp = packet.reader().readInt();
				int mpEnergy = packet.reader().readInt();
				
				int deltaMeEnergy = packet.reader().readInt();
				if (deltaMeEnergy != 0) {
					String s = new StringBuffer().append("").append(deltaMeEnergy)
							.toString();
					if (deltaMeEnergy > 0) {
						s = new StringBuffer().append("+").append(deltaMeEnergy).toString();
					}
					if (c == GameScreen.player) {
						GameScreen.addStatText(s,
								c.x + 12,
								c.y - c.height / 4 * 3 - counter, (byte) 4);
					}
				}
				c.mp = mpEnergy;
			}
			
			// Offsets used per call cycle 0, 10, 20. The third call takes counter to 30, which is
			// over 20, so it resets to 0.
			counter += 10;
			if (counter <= 20) {
				return;
			}
			counter = 0;
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Layout: short id, byte type, byte action, byte flag, a skipped short, byte bid, byte pid.
	 * Only actors of kind 0 are looked up. A missing or disposed actor stops the read early.
	 */
	public static void onPlayerStateUpdate(Packet2 packet) {
		try {
			short playerId = packet.reader().readShort();
			byte type = packet.reader().readByte();
			byte action = packet.reader().readByte();
			byte iFlag = packet.reader().readByte();
			Actor2 p = Actor2.find((int) playerId, (byte) 0);
			if (p == null) {
				return;
			}
			if (p.isDisposed()) {
				return;
			}
			byte onType = p.stateType;
			
			p.stateType = type;
			p.action = action;
			p.flag = iFlag;
			if (p == GameScreen.player) {
				// The label shows the off text only when the new type is 0.
				GameClient.gameScreen.statusLabel.text = Strings.stateOn;
				if (type == 0) {
					GameClient.gameScreen.statusLabel.text = Strings.stateOff;
				}
				
				// In sync mode 1 the new type is also passed to DataVersions.
				if (Layout.syncMode == 1) {
					DataVersions.getInstance().update(type, (byte) 1);
				}
				
				// The old type is checked first, so leaving type 0 posts the on message, and
				// otherwise a new type of 0 posts the off message.
				if (onType == 0 && type != 0) {
					Chat.addMessage(Strings.stateOnMessage, Buffer.systemChannel);
				} else if (onType != 0 && type == 0) {
					Chat.addMessage(Strings.stateOffMessage, Buffer.systemChannel);
				}
			}
			// Read only to reach bid and pid.
			packet.reader().readShort();
			byte bid = packet.reader().readByte();
			p.bid = bid;
			byte pid = packet.reader().readByte();
			p.pid = pid;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A byte length is followed by that many shorts. The array is replaced before the loop, so a
	 * failed read leaves it partly filled with zeros.
	 */
	public static void readIndexList(Packet2 packet) {
		try {
			byte length = packet.reader().readByte();
			Player2.indexes = new short[length];
			for (int i = 0; i < length; i++) {
				Player2.indexes[i] = packet.reader().readShort();
			}
		} catch (Exception e) {
		}
		
	}

}
