/*
 * Decodes inventory and character-status packets from the server and applies them to the client's
 * item lists, player stats and on-screen feedback. Bag, chest and storage updates all go through
 * applyInventoryUpdate with a tag of 100, 99 or 110, which turns on tag-specific side effects; it
 * reads an action byte and a category byte and hands each entry to a per-category reader that
 * returns null when its reads fail. Every method consumes packet.stream() strictly in wire order,
 * so a field read out of order or skipped shifts everything after it. The other handlers update a
 * stack's count, an actor's health and mana, its PK mode and rank, and a table of blocked ids.
 * State is shared through static fields of Player, GameScreen, Canvas and ChatState.
 */
package game3;

public final class PacketHandler extends BaseHandler {
	public PacketReader connection = null;
	public static byte pendingState;
	/**
	 * Vertical offset subtracted from floating health and mana numbers; updateItemCount uses it
	 * and then adds 10, resetting to 0 once it passes 20, so successive packets draw at offsets 0,
	 * 10, 20, 0, and so on.
	 */
	private int counter = 0;

	// action: 0 = full list, 1 = add or replace one entry, 2 = remove one entry, 3 = currencies and stats, 6 = capacity
	private void applyInventoryUpdate(PacketReader packet, ItemList target, byte inventoryType) {
		// An exception here is printed and skips everything after the failing read, including the
		// repaint flag and the pending refresh at the end.
		try {
			byte action = packet.stream().readByte();
			byte category = packet.stream().readByte();
			// built but never used
			new StringBuffer("typeAction=").append(action).append(" typeInven").append(category).append("  typechest=").append(inventoryType).toString();
			GameObject existing;
			if (action == 0) {
				// Called once per full-list packet, before any entry of this category is read or
				// added.
				GameObject.applyTo(category, target);
				// The count is a signed byte, so at most 127 entries are read and a negative count
				// reads none.
				byte count = packet.stream().readByte();
				// Categories 4 and 8 share one reader, which uses the category to pick its
				// template source; a category not listed here reads no entries.
				if (category == 4 || category == 8) {
					for (int i = 0; i < count; ++i) {
						Item item;
						// A null means the reader caught an exception; that entry is skipped and
						// the loop moves on to the next count.
						if ((item = readItemStack(packet, false, category)) == null) {
							continue;
						}
						target.add(item);
					}
				} else if (category == 3) {
					for (int i = 0; i < count; ++i) {
						ItemInstance bag;
						if ((bag = readItemWithAttributes(packet)) == null) {
							continue;
						}
						target.add(bag);
					}
				} else if (category == 5) {
					for (int i = 0; i < count; ++i) {
						ConsumableItem consumable;
						if ((consumable = readMaterial(packet)) == null) {
							continue;
						}
						target.add(consumable);
					}
				} else if (category == 7) {
					for (int i = 0; i < count; ++i) {
						ItemTemplate template;
						if ((template = readEquipment(packet, false)) == null) {
							continue;
						}
						target.add(template);
					}
				}
			} else if (action == 1) {
				// Upsert of a single entry: if findMatch finds an entry with the same category and
				// id, the new object takes its index, otherwise it is appended. For example, a
				// stack with id 12 already at index 3 is overwritten at index 3.
				if (category == 4 || category == 8) {
					Item item;
					if ((item = readItemStack(packet, false, category)) == null) {
						// Returning here also skips the refresh flag, the repaint and the
						// full-flag check below.
						return;
					}
					if ((existing = GameObject.findMatch(category, item.id, target)) == null) {
						target.add(item);
					} else {
						target.placeAt(item, target.indexOf(existing));
					}
				} else if (category == 3) {
					GameObject obj;
					if ((obj = readItemWithAttributes(packet)) == null) {
						return;
					}
					if ((existing = GameObject.findMatch(category, obj.id, target)) == null) {
						target.add(obj);
					} else {
						target.placeAt(obj, target.indexOf(existing));
					}
				} else if (category == 5) {
					GameObject obj;
					if ((obj = readMaterial(packet)) == null) {
						return;
					}
					if ((existing = GameObject.findMatch(category, obj.id, target)) == null) {
						target.add(obj);
					} else {
						target.placeAt(obj, target.indexOf(existing));
					}
				} else if (category == 7) {
					GameObject obj;
					if ((obj = readEquipment(packet, false)) == null) {
						return;
					}
					if ((existing = GameObject.findMatch(category, obj.id, target)) == null) {
						target.add(obj);
					} else {
						target.placeAt(obj, target.indexOf(existing));
					}
				}
				// The refresh runs at the end only while the bag or list screen is showing;
				// otherwise the flag stays set for a later packet to act on.
				Inventory.pendingRefresh = true;
			} else if (action == 2) {
				short itemId = packet.stream().readShort();
				if ((existing = GameObject.findMatch(category, itemId, target)) != null) {
					// The object is zeroed and marked dirty before leaving the list, so any other
					// reference to it sees an empty stack.
					existing.count = 0;
					existing.dirty = true;
					target.remove(existing);
				}
				// Only for bag updates of category 4: each grid slot bound to the removed id is
				// emptied.
				if (inventoryType == 100 && category == 4) {
					for (int row = 0; row < Player.slotGrid.length; ++row) {
						for (int col = 0; col < Player.slotGrid[row].length; ++col) {
							InventorySlot slot;
							if ((slot = Player.slotGrid[row][col]).item == null || slot.item.id != itemId) {
								continue;
							}
							slot.item = null;
						}
					}
				}
				if (Canvas.currentScreen == Canvas.chatScreen) {
					Canvas.player.reloadSkillSlots();
				}
			} else if (action == 3) {
				// Wire layout for action 3: a long and an int, then for the bag only a short, a
				// short, and four bytes, then three ints that every tag carries. For chest or
				// storage the next int read is therefore valueC.
				long serverTime = packet.stream().readLong();
				int valueB = packet.stream().readInt();
				if (inventoryType == 100) {
					boolean changed = false;
					short stat = packet.stream().readShort();
					// Each changed value is shown as a signed difference: an old value of 500 and
					// a new one of 350 give "-150", while 350 to 500 gives "+150". Where it
					// appears depends on the current screen.
					if (GameScreen.localPlayer.serverTime != serverTime) {
						String diff;
						if (GameScreen.localPlayer.serverTime > serverTime) {
							diff = new StringBuffer().append("-").append(GameScreen.localPlayer.serverTime - serverTime).toString();
						} else {
							diff = new StringBuffer().append("+").append(serverTime - GameScreen.localPlayer.serverTime).toString();
						}
						if (Canvas.currentScreen == Canvas.chatScreen || Canvas.currentScreen == Canvas.listScreen) {
							MenuPopup.showText(diff, GameText.anchorX - 20, GameText.anchorY + 10, (byte) 10, BaseHandler.font, 0);
						} else if (Canvas.currentScreen == Canvas.playScreen) {
							GameScreen.showFloatingText(diff, GameScreen.localPlayer.posX,
									GameScreen.localPlayer.posY - (GameScreen.localPlayer.height), (byte) 10, BaseHandler.font, 0);
						}
					}
					if (GameScreen.localPlayer.statB != valueB) {
						String diff;
						if (GameScreen.localPlayer.statB > valueB) {
							diff = new StringBuffer().append("-").append(GameScreen.localPlayer.statB - valueB).toString();
						} else {
							diff = new StringBuffer().append("+").append(valueB - GameScreen.localPlayer.statB).toString();
						}
						if (Canvas.currentScreen == Canvas.chatScreen || Canvas.currentScreen == Canvas.listScreen) {
							MenuPopup.showText(diff, GameText.anchorX - 20, GameText.anchorY + 23, (byte) 10, BaseHandler.font, 1);
						} else if (Canvas.currentScreen == Canvas.playScreen) {
							GameScreen.showFloatingText(diff, GameScreen.localPlayer.posX,
									GameScreen.localPlayer.posY - (GameScreen.localPlayer.height), (byte) 10, BaseHandler.font, 1);
							// A changed valueB on the play screen also sets the popup timer to 40
							// with popup type 0.
							ChatState.popupTimer = 40;
							ChatState.popupType = 0;
						} else if (Canvas.currentScreen == FriendPanel.panel) {
							FriendPanel.panel.showText(diff, GameText.anchorX - 10, 36 + GameText.anchorY, (byte) 10, BaseHandler.font, 1);
						}
					}
					// This stat is shown only when it falls: a previous value of 80 and a new one
					// of 65 show "-15", and a rise shows nothing.
					if (Player.prevValue > stat && Canvas.currentScreen == Canvas.playScreen) {
						GameScreen.showFloatingText(new StringBuffer().append("-").append(Player.prevValue - stat).toString(),
								GameScreen.localPlayer.posX, GameScreen.localPlayer.posY - (GameScreen.localPlayer.height), (byte) 10,
								BaseHandler.font, 2);
						ChatState.popupTimer = 40;
						ChatState.popupType = 1;
					}
					// Stored only after all comparisons, so the next packet diffs against these
					// values.
					GameScreen.localPlayer.serverTime = serverTime;
					GameScreen.localPlayer.statB = valueB;
					Player.prevValue = stat;
					Player.shopIndex = packet.stream().readShort();
					// The action variable now holds the new stateA; dispatch is already decided,
					// and nothing after this reads it as an action.
					if ((action = packet.stream().readByte()) != Player.stateA) {
						changed = true;
					}
					Player.mode = packet.stream().readByte();
					Player.stateA = action;
					byte stateB;
					if ((stateB = packet.stream().readByte()) != Player.stateB) {
						changed = true;
					}
					Player.stateB = stateB;
					Player.stateC = packet.stream().readByte();
					// Only a change in stateA or stateB starts popup type 1; mode and stateC are
					// overwritten without any popup.
					if (changed) {
						ChatState.popupTimer = 40;
						ChatState.popupType = 1;
					}
				}
				int valueC;
				// valueC is read and stored for every tag, but its difference is shown only while
				// extraScreen exists and is the current screen.
				if ((valueC = packet.stream().readInt()) != GameScreen.localPlayer.statC && Canvas.extraScreen != null
						&& Canvas.currentScreen == Canvas.extraScreen) {
					String text;
					if (GameScreen.localPlayer.statC > valueC) {
						text = new StringBuffer().append("-").append(GameScreen.localPlayer.statC - valueC).toString();
					} else {
						text = new StringBuffer().append("+").append(valueC - GameScreen.localPlayer.statC).toString();
					}
					MenuPopup.showText(text, GameText.anchorX - 20, 36 + GameText.anchorY, (byte) 10, BaseHandler.font, 7);
				}
				GameScreen.localPlayer.statC = valueC;
				int valueD;
				if ((valueD = packet.stream().readInt()) != GameScreen.localPlayer.statD && Canvas.currentScreen == ChestPanel.panelScreen) {
					String text;
					if (GameScreen.localPlayer.statD > valueD) {
						text = new StringBuffer().append("-").append(GameScreen.localPlayer.statD - valueD).toString();
					} else {
						text = new StringBuffer().append("+").append(valueD - GameScreen.localPlayer.statD).toString();
					}
					ChestPanel.showText(text, GameText.anchorX - 10, 36 + GameText.anchorY, (byte) 10, BaseHandler.font, 8);
				}
				GameScreen.localPlayer.statD = valueD;
				// valueB is reused for the fifth value, which is stored in statE.
				if ((valueB = packet.stream().readInt()) != GameScreen.localPlayer.statE && Canvas.currentScreen == ChestPanel.panelScreen) {
					String text;
					if (GameScreen.localPlayer.statE > valueB) {
						text = new StringBuffer().append("-").append(GameScreen.localPlayer.statE - valueB).toString();
					} else {
						text = new StringBuffer().append("+").append(valueB - GameScreen.localPlayer.statE).toString();
					}
					// built but never used
					new StringBuffer("Add effect num diemNap ").append(text).toString();
					MenuPopup.showText(text, GameText.anchorX - 20, 36 + GameText.anchorY, (byte) 10, BaseHandler.font, 9);
				}
				GameScreen.localPlayer.statE = valueB;
			} else if (action == 6) {
				// Bag updates set maxSlots and move the selector to it; chest updates set chestMax
				// and copy it into every kind-7 entry of the list screen. Storage reads no
				// capacity.
				if (inventoryType == 100) {
					Player.maxSlots = packet.stream().readShort();
					Canvas.chatScreen.selector.setSelected(Player.maxSlots);
				} else if (inventoryType == 99) {
					Player.chestMax = packet.stream().readShort();
					if (Canvas.currentScreen == Canvas.listScreen) {
						for (int i = 0; i < Canvas.listScreen.items.size(); ++i) {
							GameText text;
							if ((text = (GameText) Canvas.listScreen.items.get(i)).kind != 7) {
								continue;
							}
							text.value = Player.chestMax;
						}
					}
				}
			}
			// Reached after every action, including action codes with no branch.
			MenuPopup.repaint = true;
			// Clears the full flag once the bag has room, for example 19 items against 20 slots.
			if (inventoryType == 100 && Player.isFullParty && Player.inventory.size() < Player.maxSlots) {
				Player.isFullParty = false;
			}
			if (!Inventory.pendingRefresh) {
				return;
			}
			if (Canvas.currentScreen == Canvas.chatScreen || Canvas.currentScreen == Canvas.listScreen) {
				GameObject.refresh(target);
				Inventory.pendingRefresh = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Reads an id and a count. Category 4 looks the template up with Item.lookup and category 8 in
	 * itemDefs; for any other category, or an unknown id, template is null and the isTemplate
	 * check throws, which is caught and null is returned. An item built before a later failure is
	 * still returned.
	 */
	private static Item readItemStack(PacketReader packet, boolean free, byte kind) {
		Item item = null;
		try {
			short id = packet.stream().readShort();
			short count = packet.stream().readShort();
			Item template = null;
			if (kind == 4) {
				template = Item.lookup(id);
			}
			if (kind == 8) {
				// The key is the id's decimal text, so id 57 is looked up as "57".
				template = (Item) GameObject.itemDefs.get(new StringBuffer().append("").append(id).toString());
			}
			// Template items copy their display and stat fields from the template; other items are
			// built from the kind, id, count and free flag alone and recorded in plainItems.
			if (template.isTemplate) {
				(item = new Item(kind, id, template.kind, template.iconId, template.category)).init(template.rarity, template.value,
						template.price, template.quality, template.tier, template.useType, template.flags);
				item.count = count;
				item.selected = free;
				if (kind == 8) {
					item.extraData = template.extraData;
				}
				// Only items lacking the template's flagMask are recorded in templatedItems.
				if (!item.hasFlag(template.flagMask)) {
					Item.templatedItems.add(item);
				}
			} else {
				item = new Item(kind, id, count, free);
				Item.plainItems.add(item);
			}
			// Ids 232 and 441 raise ItemFlags.needsRefresh.
			if (id == 232) {
				ItemFlags.needsRefresh = true;
			}
			if (id == 441) {
				ItemFlags.needsRefresh = true;
			}
			InventorySlot.bindItem(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Reads a type byte, a UTF name, a value byte and two shorts. The constructor takes the second
	 * short before the first, the reverse of their wire order.
	 */
	private static BagItem readShopEntry(PacketReader packet) {
		BagItem entry = null;
		try {
			byte type = packet.stream().readByte();
			String name = packet.stream().readUTF();
			byte value = packet.stream().readByte();
			short AngleX = packet.stream().readShort();
			short AngleY = packet.stream().readShort();
			entry = new BagItem(type, AngleY, AngleX, name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Reads a byte id, a UTF name, a byte, a short sprite id and a short; the unused byte and
	 * short still have to be read so the following fields line up.
	 */
	private static NamedEntry readSpriteEntry(PacketReader packet, byte mode) {
		NamedEntry entry = null;
		try {
			byte id = packet.stream().readByte();
			String name = packet.stream().readUTF();
			// skipped field
			packet.stream().readByte();
			short spriteId = packet.stream().readShort();
			// skipped field
			packet.stream().readShort();
			entry = new NamedEntry(id, spriteId, name, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Reads a byte id, two UTF strings, a short sprite id and a step table whose length is a
	 * signed byte; a negative length throws and the method returns null. The entry is marked
	 * selected and then given its own extra data.
	 */
	private static CharacterEntry readRecipeEntry(PacketReader packet) {
		CharacterEntry character = null;
		try {
			byte id = packet.stream().readByte();
			String name = packet.stream().readUTF();
			String info = packet.stream().readUTF();
			short spriteId = packet.stream().readShort();
			short[] steps = new short[packet.stream().readByte()];
			for (int length = 0; length < steps.length; ++length) {
				steps[length] = packet.stream().readShort();
			}
			(character = new CharacterEntry(id, spriteId, name, info, steps)).selected = true;
			character.applyExtra(character.extraData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return character;
	}

	/**
	 * Reads a byte id and a short count, then copies icon, group, kind, rarity, value and category
	 * from the equipDefs entry keyed by the id's decimal text. An id with no entry throws and
	 * returns null. The category is fixed at 7.
	 */
	private static ItemTemplate readEquipment(PacketReader packet, boolean free) {
		ItemTemplate template = null;
		try {
			byte id = packet.stream().readByte();
			short count = packet.stream().readShort();
			GameObject def = (ItemTemplate) GameObject.equipDefs.get(new StringBuffer().append("").append(id).toString());
			(template = new ItemTemplate((byte) 7, id, def.iconId, def.groupId, (byte) def.kind, count, def.rarity, def.value, def.category))
					.selected = free;
			template.applyExtra(def.extraData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Reads a fixed header, then two slot tables each prefixed by a signed byte count, then a byte
	 * and a short-id table; any failed read or out-of-range index returns null.
	 */
	private static ItemInstance readItemWithAttributes(PacketReader packet) {
		ItemInstance bag = null;
		try {
			short id = packet.stream().readShort();
			String name = packet.stream().readUTF();
			byte attr1 = packet.stream().readByte();
			byte attr2 = packet.stream().readByte();
			short classId = packet.stream().readShort();
			short level = packet.stream().readShort();
			byte gender = packet.stream().readByte();
			byte mode = packet.stream().readByte();
			byte grade = packet.stream().readByte();
			byte attr3 = packet.stream().readByte();
			byte attr4 = packet.stream().readByte();
			int durability = packet.stream().readInt();
			short attr5 = packet.stream().readShort();
			byte attr6 = packet.stream().readByte();
			byte attr7 = packet.stream().readByte();
			byte count;
			ItemSlot2[] base = new ItemSlot2[count = packet.stream().readByte()];
			int length;
			for (length = 0; length < count; ++length) {
				byte kind = packet.stream().readByte();
				short slot = packet.stream().readShort();
				base[length] = new ItemSlot2(kind, slot);
				// Base slots all take Effect.DEFAULT_TYPE as their group.
				base[length].group = Effect.DEFAULT_TYPE;
			}
			byte count2 = packet.stream().readByte();
			// base slots first, then the extra slots read below
			ItemSlot2[] merged = new ItemSlot2[count + count2];
			int slot;
			for (slot = 0; slot < count; ++slot) {
				merged[slot] = new ItemSlot2(base[slot].kind, base[slot].count, base[slot].group);
			}
			for (slot = 0; slot < count2; ++slot) {
				byte kind = packet.stream().readByte();
				short amount = packet.stream().readShort();
				merged[slot + count] = new ItemSlot2(kind, amount);
				// The slot kind indexes slotInfo directly; a group id of 0 there falls back to
				// group 4.
				if (GameObject.slotInfo[kind].groupId != 0) {
					merged[slot + count].group = GameObject.slotInfo[kind].groupId;
				} else {
					merged[slot + count].group = 4;
				}
			}
			byte extra = packet.stream().readByte();
			byte len;
			short[] ids = new short[len = packet.stream().readByte()];
			for (length = 0; length < len; ++length) {
				ids[length] = packet.stream().readShort();
			}
			(bag = new ItemInstance((byte) 3, id, classId, name, grade)).setStats(level, attr1, mode, durability, attr2, gender, extra,
					ids, attr5, attr6, attr7);
			bag.bagId = id;
			bag.mode = attr3;
			// Mode 1 forces category 1.
			if (bag.mode == 1) {
				bag.category = 1;
			}
			bag.grade = attr4;
			// setSlots gets the merged array and the number of base slots at its front.
			bag.setSlots(merged, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bag;
	}

	/**
	 * Reads a short id, a UTF name and a short count, then labels the item with Strings.itemLabel.
	 */
	private static ConsumableItem readMaterial(PacketReader packet) {
		ConsumableItem consumable = null;
		try {
			short recipeId = packet.stream().readShort();
			String name = packet.stream().readUTF();
			short count = packet.stream().readShort();
			(consumable = new ConsumableItem((byte) 5, recipeId, name)).count = count;
			consumable.setLabel(Strings.itemLabel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return consumable;
	}

	/**
	 * Tag 100 enables the slot-grid clearing, stat differences, maxSlots and full-flag handling.
	 */
	public final void updateBagItems2(PacketReader packet) {
		applyInventoryUpdate(packet, Player.inventory, (byte) 100);
		return;
	}

	/**
	 * Tag 99 enables only the chestMax handling for action 6.
	 */
	public final void updateChestItems(PacketReader packet) {
		this.applyInventoryUpdate(packet, Player.chest, (byte) 99);
		// built but never used
		new StringBuffer("update_Chest size vec = ").append(Player.chest.size()).toString();
	}

	/**
	 * Tag 110 matches none of the tag-specific branches, so storage gets only the list changes.
	 */
	private void updateStorageItems(PacketReader packet) {
		applyInventoryUpdate(packet, Player.clanInventory, (byte) 110);
	}

	/**
	 * Reads an id; if the bag has no category-4 entry with that id, it returns before the count is
	 * read. Otherwise it sets the new count, and a count of 0 or less removes the stack, clears
	 * both player targets, empties matching grid slots and reloads skill slots on the chat screen.
	 * Exceptions end the method silently.
	 */
	public static void removeItem(PacketReader packet) {
		try {
			short itemId = packet.stream().readShort();
			GameObject found;
			if ((found = GameObject.findMatch((byte) 4, itemId, Player.inventory)) == null) {
				return;
			}
			short count = packet.stream().readShort();
			found.count = count;
			// Use types 1 and 2 are passed to ChatState.showItem whether the stack stays or is
			// removed.
			if (found.useType == 1 || found.useType == 2) {
				ChatState.showItem(found);
			}
			if (count > 0) {
				return;
			}
			GameScreen.localPlayer.targetA = null;
			GameScreen.localPlayer.targetB = null;
			Player.inventory.remove(found);
			if (Player.isFullParty && Player.inventory.size() < Player.maxSlots) {
				Player.isFullParty = false;
			}
			for (int itemIndex = 0; itemIndex < Player.slotGrid.length; ++itemIndex) {
				for (int spriteId = 0; spriteId < Player.slotGrid[itemIndex].length; ++spriteId) {
					InventorySlot slot;
					if ((slot = Player.slotGrid[itemIndex][spriteId]).item == null || slot.item.id != itemId) {
						continue;
					}
					slot.item = null;
				}
			}
			if (Canvas.currentScreen != Canvas.chatScreen) {
				return;
			}
			Canvas.player.reloadSkillSlots();
		} catch (Exception e) {
			return;
		}
		return;
	}

	/**
	 * Updates an actor's health and, unless kind is 1, its mana from max, current and delta ints.
	 * An unknown or dead actor ends the method before those fields are read.
	 */
	public final void updateItemCount(PacketReader packet) {
		try {
			short targetId = packet.stream().readShort();
			byte kind = packet.stream().readByte();
			Actor actor;
			if ((actor = Actor.find(targetId, kind)) == null) {
				return;
			}
			if (actor.isDead()) {
				return;
			}
			actor.maxHealth = packet.stream().readInt();
			int newHealth = packet.stream().readInt();
			int delta;
			// A delta of 0 shows nothing; -35 shows "-35" and 20 shows "+20", and only for the
			// local player.
			if ((delta = packet.stream().readInt()) != 0) {
				String text = new StringBuffer().append(delta).append("").toString();
				if (delta > 0) {
					text = new StringBuffer().append("+").append(delta).toString();
				}
				if (actor == GameScreen.localPlayer) {
					// Health text goes 12 left of the actor and mana text 12 right; the height is
					// three quarters of the actor's, so a height of 50 gives 50 / 4 * 3 = 36 with
					// integer division.
					GameScreen.showDeltaText(text, actor.posX - 12, (actor.posY - (actor.height / 4 * 3)) - counter, (byte) 3);
				}
			}
			actor.health = newHealth;
			// Combat state 4 with positive health triggers revive.
			if (actor.combatState == 4 && actor.health > 0) {
				actor.revive();
			}
			// Party entries whose target id matches get the new health, max health and level.
			if (kind == (byte) 0) {
				for (int partyIndex = 0; partyIndex < Player.partyList.size(); ++partyIndex) {
					Notice notice;
					if ((notice = (Notice) Player.partyList.get(partyIndex)).targetId != targetId || kind != 0) {
						continue;
					}
					notice.update(newHealth, actor.maxHealth, actor.level);
				}
			}
			if (kind != 1) {
				actor.maxMana = packet.stream().readInt();
				int newMana = packet.stream().readInt();
				if ((delta = packet.stream().readInt()) != 0) {
					String text = new StringBuffer().append(delta).append("").toString();
					if (delta > 0) {
						text = new StringBuffer().append("+").append(delta).toString();
					}
					if (actor == GameScreen.localPlayer) {
						GameScreen.showDeltaText(text, actor.posX + 12, (actor.posY - (actor.height / 4 * 3)) - counter, (byte) 4);
					}
				}
				actor.mana = newMana;
			}
			// staggers successive floating texts vertically
			counter += 10;
			if (counter <= 20) {
				return;
			}
			counter = 0;
		} catch (Exception e) {
			return;
		}
		return;
	}

	/**
	 * Reads a unit id, PK mode, guild and ranking for a kind-0 actor, then skips a short and reads
	 * rank and rank sub-value. An unknown or dead actor ends the method before those trailing
	 * fields are read.
	 */
	public static void updateItemState(PacketReader packet) {
		try {
			short unitId = packet.stream().readShort();
			byte pkMode = packet.stream().readByte();
			byte guild = packet.stream().readByte();
			byte ranking = packet.stream().readByte();
			Actor actor;
			if ((actor = Actor.find(unitId, (byte) 0)) == null) {
				return;
			}
			if (actor.isDead()) {
				return;
			}
			byte oldPKMode = actor.pkMode;
			actor.pkMode = pkMode;
			actor.guild = guild;
			actor.ranking = ranking;
			if (actor == GameScreen.localPlayer) {
				// Label for the local player's HUD: alternateLabel when PK mode is 0, playerLabel
				// otherwise.
				Canvas.playScreen.hud.label = Strings.playerLabel;
				if (pkMode == 0) {
					Canvas.playScreen.hud.label = Strings.alternateLabel;
				}
				// The camera mode follows the PK mode only when Config.soundMode is 1.
				if (Config.soundMode == 1) {
					Camera.instance().setMode(pkMode, (byte) 1);
				}
				// Entering is announced when the mode changes from 0, and leaving when it changes
				// to 0. A change from one non-zero mode to another logs nothing.
				if (oldPKMode == 0 && pkMode != 0) {
					ChatState.addLine(Strings.msgEnter, ChatLog.defaultLog);
				} else if (oldPKMode != 0 && pkMode == 0) {
					ChatState.addLine(Strings.msgLeave, ChatLog.defaultLog);
				}
			}
			packet.stream().readShort();
			// pkMode and guild are reused here to hold rank and rank sub-value.
			pkMode = packet.stream().readByte();
			actor.rank = pkMode;
			guild = packet.stream().readByte();
			actor.rankSub = guild;
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Replaces Player.blockIds with a table whose length is a signed byte. A negative length
	 * throws before assignment, leaving the old table; a later read failure leaves the unread
	 * entries at 0. Exceptions are not reported.
	 */
	public static void readIdTable(PacketReader packet) {
		try {
			byte count;
			Player.blockIds = new short[count = packet.stream().readByte()];
			for (int i = 0; i < count; ++i) {
				Player.blockIds[i] = packet.stream().readShort();
			}
			return;
		} catch (Exception e) {
			return;
		}
	}
}
