/*
 * Decodes server packets that change the player's item lists, stats, party HP and entity state,
 * and writes the results into shared static state on AutoPlayer, GameScreen, Hud and ItemWindow.
 * updateBag, updateChest and updateStorage all route into handleInventoryAction, passing the list
 * to edit and a code (100, 99 or 110) that decides which extra fields are read and which side
 * effects run. That dispatcher calls per-category readers that must consume fields in exactly the
 * order the stream carries them. Each reader catches its own exceptions and returns whatever it
 * had built, which is null if reading failed before construction. Stat changes are shown as signed
 * floating texts on whichever screen is current.
 */
package game2;

public final class PacketHandler extends BasePacketHandler {
	public Packet packet = null;
	
	public static byte chestType;
	
	// vertical offset that staggers the floating HP/MP numbers
	private int lastTick = 0;
	
	// typeAction: 0 refills the list, 1 adds or replaces an item, 2 removes one, 3 updates the counters, 6 sets a limit
	private void handleInventoryAction(Packet packet, ObjectList list, byte chestType) {
		// Any read failure aborts the remaining steps, including the ItemWindow and MapFlags
		// refresh at the end, and only prints the trace.
		try {
			int i;
			byte typeAction = packet.reader().readByte();
			byte typeInven = packet.reader().readByte();
			new StringBuffer().append("typeAction=").append(typeAction).append(" typeInven").append(typeInven).append("  typechest=").append(chestType).toString();
			Item enumItem;
			if (typeAction == 0) {
				// Refill removes only entries of this category, so a bag refill for category 3
				// leaves category 5 entries in the list untouched.
				Item.clearOfType(typeInven, list);
				byte count = packet.reader().readByte();
				// Categories 4 and 8 share readItem; 3, 5 and 7 each have their own reader, and
				// any other category reads nothing past the count byte.
				if (typeInven == 4 || typeInven == 8) {
					ItemDef byteItem;
					for (i = 0; i < count; i++) {
						if ((byteItem = readItem(packet, false, typeInven)) != null) {
							list.add(byteItem);
						}
					}
				} else if (typeInven == 3) {
					GearItem gear;
					for (i = 0; i < count; i++) {
						if ((gear = readGear(packet)) != null) {
							list.add(gear);
						}
					}
				} else if (typeInven == 5) {
					for (i = 0; i < count; i++) {
						ConsumableItem consumable;
						if ((consumable = readStackItem(packet)) != null) {
							list.add(consumable);
						}
					}
				} else if (typeInven == 7) {
					for (i = 0; i < count; i++) {
						ItemTemplate itemTemplate;
						if ((itemTemplate = readEquipment(packet, false)) != null) {
							list.add(itemTemplate);
						}
					}
				}
			} else if (typeAction == 1) {
				// For a single entry, a match on category and id in the list sends its index to
				// the two-argument add; otherwise the item is appended.
				if (typeInven != 4 && typeInven != 8) {
					if (typeInven == 3) {
						GearItem gear;
						if ((gear = readGear(packet)) == null) {
							// Returning here also skips the ItemWindow.dirty and inventory-full
							// updates below.
							return;
						}
						if ((enumItem = Item.findInList(typeInven, gear.itemId, list)) == null) {
							list.add(gear);
						} else {
							list.add(gear, list.indexOf(enumItem));
						}
					} else if (typeInven == 5) {
						ConsumableItem consumable;
						if ((consumable = readStackItem(packet)) == null) {
							return;
						}
						if ((enumItem = Item.findInList(typeInven, consumable.itemId, list)) == null) {
							list.add(consumable);
						} else {
							list.add(consumable, list.indexOf(enumItem));
						}
					} else if (typeInven == 7) {
						ItemTemplate itemTemplate;
						if ((itemTemplate = readEquipment(packet, false)) == null) {
							return;
						}
						if ((enumItem = Item.findInList(typeInven, itemTemplate.itemId, list)) == null) {
							list.add(itemTemplate);
						} else {
							list.add(itemTemplate, list.indexOf(enumItem));
						}
					}
				} else {
					ItemDef byteItem;
					if ((byteItem = readItem(packet, false, typeInven)) == null) {
						return;
					}
					if ((enumItem = Item.findInList(typeInven, byteItem.itemId, list)) == null) {
						list.add(byteItem);
					} else {
						list.add(byteItem, list.indexOf(enumItem));
					}
				}
				// Only this action raises MapFlags.dirty; it is consumed by the showItem step at
				// the end.
				MapFlags.dirty = true;
			} else if (typeAction == 2) {
				// The matched entry is zeroed and flagged changed before removal, so any other
				// holder of the same reference sees a count of 0.
				short idToRemove = packet.reader().readShort();
				if ((enumItem = Item.findInList(typeInven, idToRemove, list)) != null) {
					enumItem.count = 0;
					enumItem.changed = true;
					list.remove(enumItem);
				}
				// Only for the bag and category 4, every skill shortcut pointing at the removed id
				// is cleared, e.g. removing id 17 empties each slot whose item id is 17.
				if (chestType == 100 && typeInven == 4) {
					for (i = 0; i < AutoPlayer.skillSlots.length; i++) {
						for (int j = 0; j < AutoPlayer.skillSlots[i].length; j++) {
							SkillSlot slot;
							if ((slot = AutoPlayer.skillSlots[i][j]).item != null && slot.item.itemId == idToRemove) {
								slot.item = null;
							}
						}
					}
				}
				if (Game.currentScreen == Game.gameScreen) {
					Game.inputHandler.reset();
				}
			} else if (typeAction != 3) {
				if (typeAction == 6) {
					if (chestType == 100) {
						AutoPlayer.inventoryLimit = packet.reader().readShort();
						Game.gameScreen.view.update(AutoPlayer.inventoryLimit);
					} else if (chestType == 99) {
						// The chest limit is copied into every menu layout of type 7, but only
						// while the menu screen is current; otherwise the layouts keep their old
						// value.
						AutoPlayer.chestLimit = packet.reader().readShort();
						if (Game.currentScreen == Game.menuScreen) {
							for (i = 0; i < Game.menuScreen.entries.size(); i++) {
								Layout menuItem;
								if ((menuItem = (Layout)Game.menuScreen.entries.get(i)).layoutType == 7) {
									menuItem.layoutValue = AutoPlayer.chestLimit;
								}
							}
						}
					}
				}
			} else {
				// Exp is a long and gold an int; the bag alone then reads quest step and five
				// bonus fields, while honor, prestige and credit follow for every chest type, so
				// the packet for codes 99 and 110 must leave the bag-only fields out to stay
				// aligned.
				long newExp = packet.reader().readLong();
				int newGold = packet.reader().readInt();
				if (chestType == 100) {
					boolean effect = false;
					short questStep = packet.reader().readShort();
					// The text is the signed difference from the stored value, e.g. exp 1000 to
					// 1250 gives "+250" and 1250 to 1000 gives "-250".
					if (GameScreen.player.exp != newExp) {
						String floatText;
						if (GameScreen.player.exp > newExp) {
							floatText = new StringBuffer().append("-").append(GameScreen.player.exp - newExp).toString();
						} else {
							floatText = new StringBuffer().append("+").append(newExp - GameScreen.player.exp).toString();
						}
						if (Game.currentScreen == Game.gameScreen || Game.currentScreen == Game.menuScreen) {
							ItemWindow.show(floatText, Layout.layoutX - 20, Layout.layoutY + 10, (byte)10, BasePacketHandler.font, 0);
						} else if (Game.currentScreen == Game.battleScreen) {
							GameScreen.addFloatText(floatText, GameScreen.player.screenX, GameScreen.player.screenY - GameScreen.player.height, (byte)10, BasePacketHandler.font, 0);
						}
					}
					if (GameScreen.player.gold != newGold) {
						String floatText;
						if (GameScreen.player.gold > newGold) {
							floatText = new StringBuffer().append("-").append(GameScreen.player.gold - newGold).toString();
						} else {
							floatText = new StringBuffer().append("+").append(newGold - GameScreen.player.gold).toString();
						}
						if (Game.currentScreen == Game.gameScreen || Game.currentScreen == Game.menuScreen) {
							ItemWindow.show(floatText, Layout.layoutX - 20, Layout.layoutY + 23, (byte)10, BasePacketHandler.font, 1);
						} else if (Game.currentScreen == Game.battleScreen) {
							GameScreen.addFloatText(floatText, GameScreen.player.screenX, GameScreen.player.screenY - GameScreen.player.height, (byte)10, BasePacketHandler.font, 1);
							// A gold change during battle also shows the HUD for 40 frames in mode
							// 0.
							Hud.hudFrames = 40;
							Hud.hudMode = 0;
						} else if (Game.currentScreen == PanelScreen.instance) {
							PanelScreen.instance.showFloatText(floatText, Layout.layoutX - 10, Layout.layoutY + 36, (byte)10, BasePacketHandler.font, 1);
						}
					}
					// The quest step only produces a text when it drops and the battle screen is
					// showing.
					if (AutoPlayer.questStep > questStep && Game.currentScreen == Game.battleScreen) {
						GameScreen.addFloatText(new StringBuffer().append("-").append(AutoPlayer.questStep - questStep).toString(), GameScreen.player.screenX, GameScreen.player.screenY - GameScreen.player.height, (byte)10, BasePacketHandler.font, 2);
						Hud.hudFrames = 40;
						Hud.hudMode = 1;
					}
					// These assignments must come after the comparisons above, since each
					// difference text reads the old value.
					GameScreen.player.exp = newExp;
					GameScreen.player.gold = newGold;
					AutoPlayer.questStep = questStep;
					AutoPlayer.bonusMp = packet.reader().readShort();
					// The fields arrive as bonusMp short, then bytes for bonusHp, bonusDef,
					// savedLevel and bonusAtk; i holds the bonusHp byte so it can be compared with
					// the old value before being stored.
					i = packet.reader().readByte();
					if (i != AutoPlayer.bonusHp) {
						effect = true;
					}
					AutoPlayer.bonusDef = (short)packet.reader().readByte();
					AutoPlayer.bonusHp = (short)i;
					i = packet.reader().readByte();
					if (i != AutoPlayer.savedLevel) {
						effect = true;
					}
					AutoPlayer.savedLevel = (short)i;
					AutoPlayer.bonusAtk = (short)packet.reader().readByte();
					// A change in bonusHp or savedLevel shows the HUD for 40 frames in mode 1.
					if (effect) {
						Hud.hudFrames = 40;
						Hud.hudMode = 1;
					}
				}
				int newHonor = packet.reader().readInt();
				String floatText2;
				// The honor difference is only shown while the chat screen exists and is current;
				// the value is stored either way.
				if (newHonor != GameScreen.player.honor && Game.chatScreen != null && Game.currentScreen == Game.chatScreen) {
					if (GameScreen.player.honor > newHonor) {
						floatText2 = new StringBuffer().append("-").append(GameScreen.player.honor - newHonor).toString();
					} else {
						floatText2 = new StringBuffer().append("+").append(newHonor - GameScreen.player.honor).toString();
					}
					ItemWindow.show(floatText2, Layout.layoutX - 20, Layout.layoutY + 36, (byte)10, BasePacketHandler.font, 7);
				}
				GameScreen.player.honor = newHonor;
				int newPrestige = packet.reader().readInt();
				String floatText3;
				// Prestige and credit texts appear only when the current screen is
				// CraftScreen.ACTIVE_STATE.
				if (newPrestige != GameScreen.player.prestige && Game.currentScreen == CraftScreen.ACTIVE_STATE) {
					if (GameScreen.player.prestige > newPrestige) {
						floatText3 = new StringBuffer().append("-").append(GameScreen.player.prestige - newPrestige).toString();
					} else {
						floatText3 = new StringBuffer().append("+").append(newPrestige - GameScreen.player.prestige).toString();
					}
					CraftScreen.showFloatText(floatText3, Layout.layoutX - 10, Layout.layoutY + 36, (byte)10, BasePacketHandler.font, 8);
				}
				GameScreen.player.prestige = newPrestige;
				// newGold and floatText2 are reused here for the credit value and its text.
				newGold = packet.reader().readInt();
				if (newGold != GameScreen.player.credit && Game.currentScreen == CraftScreen.ACTIVE_STATE) {
					if (GameScreen.player.credit > newGold) {
						floatText2 = new StringBuffer().append("-").append(GameScreen.player.credit - newGold).toString();
					} else {
						floatText2 = new StringBuffer().append("+").append(newGold - GameScreen.player.credit).toString();
					}
					new StringBuffer().append("Add effect num diemNap ").append(floatText2).toString();
					ItemWindow.show(floatText2, Layout.layoutX - 20, Layout.layoutY + 36, (byte)10, BasePacketHandler.font, 9);
				}
				GameScreen.player.credit = newGold;
			}
			ItemWindow.dirty = true;
			// The full flag is cleared once the bag drops below its limit, e.g. 29 entries against
			// a limit of 30.
			if (chestType == 100 && AutoPlayer.inventoryFull && AutoPlayer.inventory.size() < AutoPlayer.inventoryLimit) {
				AutoPlayer.inventoryFull = false;
			}
			// Item.showItem runs only when the flag is set and the game or menu screen is showing;
			// otherwise MapFlags.dirty stays set for a later update to pick up.
			if (!MapFlags.dirty || Game.currentScreen != Game.gameScreen && Game.currentScreen != Game.menuScreen) {
				return;
			}
			Item.showItem(list);
			MapFlags.dirty = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads id then count and fetches a template, via ItemDef.lookup for category 4 or
	 * nameRegistry keyed by the decimal id string for category 8. A loaded template yields a full
	 * copy of its stats, kept in ItemDef.templates when matches(flagsId) is false. An unloaded one
	 * yields a bare item holding id and count, added to ItemDef.pool. typeItem becomes isNew.
	 */
	private static ItemDef readItem(Packet packet, boolean typeItem, byte typeInven) {
		ItemDef item = null;
		try {
			short itemId = packet.reader().readShort();
			short count = packet.reader().readShort();
			ItemDef base = null;
			if (typeInven == 4) {
				base = ItemDef.lookup(itemId);
			}
			if (typeInven == 8) {
				base = (ItemDef)Item.nameRegistry.get((new StringBuffer()).append("").append(itemId).toString());
			}
			item = null;
			if (base.loaded) {
				(item = new ItemDef(typeInven, itemId, base.level, base.name, base.maxStack)).setStats(base.atk, base.def, base.spd, base.hpBonus, base.mpBonus, base.itemType, base.weight);
				item.count = count;
				item.isNew = typeItem;
				if (typeInven == 8) {
					item.extra = base.extra;
				}
				if (!item.matches(base.flagsId)) {
					ItemDef.templates.add(item);
				}
			} else {
				item = new ItemDef(typeInven, itemId, count, typeItem);
				ItemDef.pool.add(item);
			}
			if (itemId == 232) {
				MapLoader.reloadMap = true;
			}
			if (itemId == 441) {
				MapLoader.reloadMap = true;
			}
			// Every item built, placeholder or full, is registered with SkillSlot.
			SkillSlot.register(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * The stream order is attr, name, level, inventory id, item id, while the constructor takes
	 * item id before inventory id.
	 */
	private static BagItem readBag(Packet packet) {
		BagItem item = null;
		try {
			byte attr = packet.reader().readByte();
			String name = packet.reader().readUTF();
			byte level = packet.reader().readByte();
			short inventoryId = packet.reader().readShort();
			short itemId = packet.reader().readShort();
			item = new BagItem((short)attr, itemId, inventoryId, name, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * A byte after the name and a short after the count are read and discarded only to keep the
	 * stream aligned; b is passed through to the entry unchanged.
	 */
	private static NamedEntry readSimpleItem(Packet packet, byte b) {
		NamedEntry item = null;
		try {
			byte typeMap = packet.reader().readByte();
			String name = packet.reader().readUTF();
			packet.reader().readByte();
			short count = packet.reader().readShort();
			packet.reader().readShort();
			item = new NamedEntry((short)typeMap, count, name, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	private static EquipItem readItemWithShortArray(Packet packet) {
		EquipItem item = null;
		try {
			byte attr = packet.reader().readByte();
			String name = packet.reader().readUTF();
			String title = packet.reader().readUTF();
			short id = packet.reader().readShort();
			// A one-byte length prefix precedes the list of inventory ids.
			short[] inventoryIds = new short[packet.reader().readByte()];
			for (int i = 0; i < inventoryIds.length; i++) {
				inventoryIds[i] = packet.reader().readShort();
			}
			(item = new EquipItem((short)attr, id, name, title, inventoryIds)).isNew = true;
			item.applyExtra(item.extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * The type byte doubles as the template key, looked up by its decimal string, and the result
	 * is always placed in category 7 with the template's name, stats and extra data.
	 */
	private static ItemTemplate readEquipment(Packet packet, boolean typeRead) {
		ItemTemplate equipment = null;
		try {
			byte typeEquip = packet.reader().readByte();
			short count = packet.reader().readShort();
			Item base = (ItemTemplate)Item.templateRegistry.get((new StringBuffer()).append("").append(typeEquip).toString());
			(equipment = new ItemTemplate((byte)7, typeEquip, base.name, base.description, (byte)base.level, count, base.atk, base.def, base.maxStack)).isNew = typeRead;
			equipment.applyExtra(base.extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return equipment;
	}

	/**
	 * Reads a fixed block of gear stats, two effect lists and an icon list. The first list is
	 * tagged with ItemEffect.defaultEffect. The second takes the kind from Item.typeInfo for its
	 * type index, or 4 when that default is 0. Both lists are merged into one array and setParts
	 * is told how many came from the first list.
	 */
	private static GearItem readGear(Packet packet) {
		GearItem item = null;
		try {
			short attr = packet.reader().readShort();
			String name = packet.reader().readUTF();
			byte rarity = packet.reader().readByte();
			byte exp = packet.reader().readByte();
			short hp = packet.reader().readShort();
			short mp = packet.reader().readShort();
			byte aimBonus = packet.reader().readByte();
			byte evadeBonus = packet.reader().readByte();
			byte blockChance = packet.reader().readByte();
			byte parryBonus = packet.reader().readByte();
			byte critBonus = packet.reader().readByte();
			int bagCapacity = packet.reader().readInt();
			short itemCategory = packet.reader().readShort();
			byte equipSlot = packet.reader().readByte();
			byte flags = packet.reader().readByte();
			byte slots;
			MenuEntry[] _temp = new MenuEntry[(slots = packet.reader().readByte())];
			for (int i = 0; i < (slots); i++) {
				byte idx = packet.reader().readByte();
				short val = packet.reader().readShort();
				_temp[i] = new MenuEntry(idx, val);
				_temp[i].kind = ItemEffect.defaultEffect;
			}
			byte attr3 = packet.reader().readByte();
			// With slots 2 and attr3 1, cols has length 3: indices 0 and 1 copy the first list and
			// index 2 holds the one later entry.
			MenuEntry[] cols = new MenuEntry[slots + attr3];
			for (int i = 0; i < (slots); i++) {
				cols[i] = new MenuEntry(_temp[i].type, _temp[i].value, _temp[i].kind);
			}
			for (int i = 0; i < (attr3); i++) {
				byte idx = packet.reader().readByte();
				short val = packet.reader().readShort();
				cols[slots + i] = new MenuEntry(idx, val);
				if (Item.typeInfo[idx].defaultSlot != 0) {
					cols[slots + i].kind = Item.typeInfo[idx].defaultSlot;
				} else {
					cols[slots + i].kind = 4;
				}
			}
			byte lineWidth = packet.reader().readByte();
			short[] iconStride = new short[packet.reader().readByte()];
			for (int i = 0; i < iconStride.length; i++) {
				iconStride[i] = packet.reader().readShort();
			}
			item = new GearItem((byte)3, attr, hp, name, blockChance);
			item.setValues(mp, rarity, evadeBonus, bagCapacity, exp, aimBonus, lineWidth, iconStride, itemCategory, equipSlot, flags);
			item.templateId = attr;
			item.mode = parryBonus;
			// Mode 1 gear is limited to a stack of one.
			if (item.mode == 1) {
				item.maxStack = 1;
			}
			item.tier = critBonus;
			item.setParts(cols, slots);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Any read failure is swallowed silently, so the caller only sees a null or a partly set item.
	 */
	private static ConsumableItem readStackItem(Packet packet) {
		ConsumableItem item = null;
		try {
			short id = packet.reader().readShort();
			String name = packet.reader().readUTF();
			short numBuilt = packet.reader().readShort();
			(item = new ConsumableItem((byte)5, id, name)).count = numBuilt;
			item.setLabel(Strings.defaultLabel);
		} catch (Exception e) {}
		return item;
	}
	
	/**
	 * Code 100 marks the bag, enabling the bag-only fields, skill-slot cleanup and limit handling
	 * in the dispatcher.
	 */
	public final void updateBag(Packet packet) {
		handleInventoryAction(packet, AutoPlayer.inventory, (byte)100);
	}

	/**
	 * Code 99 marks the chest, which only changes how action 6 applies its limit.
	 */
	public final void updateChest(Packet packet) {
		handleInventoryAction(packet, AutoPlayer.chest, (byte)99);
		new StringBuffer().append("update_Chest size vec = ").append(AutoPlayer.chest.size()).toString();
	}

	/**
	 * Code 110 matches neither bag nor chest, so only the shared list edits and the honor,
	 * prestige and credit fields apply.
	 */
	private void updateStorage(Packet packet) {
		handleInventoryAction(packet, AutoPlayer.clanInventory, (byte)110);
	}
	
	/**
	 * Looks only at category 4 in the bag and overwrites its count. Items of itemType 1 or 2 are
	 * shown on the HUD. At a count of zero or less, the pending item and slot are cleared, the
	 * entry is removed, the full flag and skill shortcuts are updated, and input is reset on the
	 * game screen.
	 */
	public static void onItemRemoved(Packet packet) {
		try {
			short itemIndex = packet.reader().readShort();
			Item item;
			if ((item = Item.findInList((byte)4, itemIndex, AutoPlayer.inventory)) == null) {
				return;
			}
			short count = item.count = packet.reader().readShort();
			if (item.itemType == 1 || item.itemType == 2) {
				Hud.showItem(item);
			}
			if (count > 0) {
				return;
			}
			GameScreen.player.pendingItem = null;
			GameScreen.player.pendingSlot = null;
			AutoPlayer.inventory.remove(item);
			if (AutoPlayer.inventoryFull && AutoPlayer.inventory.size() < AutoPlayer.inventoryLimit) {
				AutoPlayer.inventoryFull = false;
			}
			for (int i = 0; i < AutoPlayer.skillSlots.length; i++) {
				for (int j = 0; j < AutoPlayer.skillSlots[i].length; j++) {
					SkillSlot slot;
					if ((slot = AutoPlayer.skillSlots[i][j]).item != null && slot.item.itemId == itemIndex) {
						slot.item = null;
					}
				}
			}
			if (Game.currentScreen != Game.gameScreen) {
				return;
			}
			Game.inputHandler.reset();
		} catch (Exception e) {}
	}
	
	/**
	 * Looks up the actor by id and type and stops without reading further if it is missing or
	 * dead. It stores max HP and HP, shows the player's nonzero HP delta with a plus sign when
	 * positive, and revives kind 4 actors with positive HP. It updates matching party members for
	 * type 0 and reads MP fields for every type except 1.
	 */
	public final void onEntityStatUpdate(Packet packet) {
		try {
			short id = packet.reader().readShort();
			byte type = packet.reader().readByte();
			Actor actor;
			if ((actor = Actor.find((int)id, type)) == null || actor.isDead()) {
				return;
			}
			actor.maxHp = packet.reader().readInt();
			int hp = packet.reader().readInt();
			int loseHp;
			if ((loseHp = packet.reader().readInt()) != 0) {
				String strLoseHp = (new StringBuffer()).append("").append(loseHp).toString();
				if (loseHp > 0) {
					strLoseHp = (new StringBuffer()).append("+").append(loseHp).toString();
				}
				if (actor == GameScreen.player) {
					// HP text sits 12 pixels left and MP text 12 pixels right of the actor, both
					// raised by lastTick.
					GameScreen.addText(strLoseHp, actor.screenX - 12, actor.screenY - actor.height / 4 * 3 - lastTick, (byte)3);
				}
			}
			actor.hp = hp;
			if (actor.kind == 4 && actor.hp > 0) {
				actor.revive();
			}
			if (type == 0) {
				for (int i = 0; i < AutoPlayer.party.size(); i++) {
					PartyMember member;
					if ((member = (PartyMember)AutoPlayer.party.get(i)).actorId == id && type == 0) {
						member.update(hp, actor.maxHp, actor.fullHp);
					}
				}
			}
			if (type != 1) {
				actor.mp = packet.reader().readInt();
				int maxmp = packet.reader().readInt();
				if ((loseHp = packet.reader().readInt()) != 0) {
					String strLoseMp = (new StringBuffer()).append("").append(loseHp).toString();
					if (loseHp > 0) {
						strLoseMp = (new StringBuffer()).append("+").append(loseHp).toString();
					}
					if (actor == GameScreen.player) {
						GameScreen.addText(strLoseMp, actor.screenX + 12, actor.screenY - actor.height / 4 * 3 - lastTick, (byte)4);
					}
				}
				actor.maxMp = maxmp;
			}
			// lastTick cycles 0, 10, 20: at 20 the increment gives 30, which is above 20, so it
			// resets to 0.
			lastTick += 10;
			if (lastTick <= 20) {
				return;
			}
			lastTick = 0;
		} catch (Exception e) {}
	}
	
	/**
	 * The actor is always searched with type 0, whatever the packet's type byte says. For the
	 * player, the header label switches between the team and no-team strings. A move from team 0
	 * to nonzero shows a joined message, and nonzero to 0 a left message. A skipped short is
	 * followed by weapon id and shape.
	 */
	public static void onEntityStateUpdate(Packet packet) {
		try {
			short entityId = packet.reader().readShort();
			byte type = packet.reader().readByte();
			byte movement = packet.reader().readByte();
			byte action = packet.reader().readByte();
			Actor actor;
			if ((actor = Actor.find((int)entityId, (byte)0)) != null && !actor.isDead()) {
				byte oldTeam = actor.team;
				actor.team = type;
				actor.side = movement;
				actor.stance = action;
				if (actor == GameScreen.player) {
					Game.battleScreen.header.label = Strings.teamLabel;
					if (type == 0) {
						Game.battleScreen.header.label = Strings.noTeamLabel;
					}
					if (BattleState.mode == 1) {
						MeScreen.instance().setFlag(type, (byte)1);
					}
					if (oldTeam == 0 && type != 0) {
						Hud.showMessage(Strings.teamJoinedText, Fonts.message);
					} else if (oldTeam != 0 && type == 0) {
						Hud.showMessage(Strings.teamLeftText, Fonts.message);
					}
				}
				packet.reader().readShort();
				type = packet.reader().readByte();
				actor.weaponId = type;
				movement = packet.reader().readByte();
				actor.shape = movement;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A count byte is followed by that many shorts; the array is published before filling, so a
	 * read failure leaves later entries at 0.
	 */
	public static void readRecipeIds(Packet packet) {
		try {
			AutoPlayer.pendingAllyIds = new short[packet.reader().readByte()];
			for (int i = 0; i < AutoPlayer.pendingAllyIds.length; i++) {
				AutoPlayer.pendingAllyIds[i] = packet.reader().readShort();
			}
		} catch (Exception e) {}
	}
}
