/*
 * Turns incoming server packets into client state: a shop window built from a typed item list, an
 * NPC option menu, the player's SkillTemplate list, the PlayerEntry list, overhead speech and chat
 * lines. Each handler reads fields from reader() in one fixed order that must match the server's
 * layout, so reading one field too many or too few shifts every later read. Results are not
 * returned but written into shared static state on GameClient, Player, GameScreen and QuestNotice.
 * Every handler catches its own exceptions, so a malformed packet leaves whatever was built before
 * the failure, and the caller never learns of it.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

// Reads server packets and updates the game's windows and lists from them.
public final class PacketHandler extends PacketHandlerBase {

	public Packet packet = null;
	public static byte mode;

	/**
	 * Reads a header (shop type, title, item category, count), decodes count records in a layout
	 * chosen by the category, tags each with a price or status label, then rebuilds and shows
	 * GameClient.shopWindow. The shop type picks the window content: 99 gives a chest panel, 110 a
	 * clan inventory screen, and any other type a ShopDialog. Category 107 also changes the
	 * window: it goes full screen, has no inventory panel and opens on tab 0.
	 */
	public final void openShop(Packet packetData) {
		try {
			Panel action = null;
			// Header order on the wire is byte, UTF, byte, short, and the item records follow
			// straight after it.
			byte shopType = packetData.reader().readByte();
			String title = packetData.reader().readUTF();
			byte itemCategory = packetData.reader().readByte();
			short itemCount = packetData.reader().readShort();
			new StringBuffer("nhan shop day typeShop=").append(shopType)
					.append(" nameshop=").append(title).append(" typeitem=")
					.append(itemCategory).append("  size=").append(itemCount)
					.toString();
			// Entries are added in wire order, which is the order the ShopDialog receives them.
			ElementList shopItems = new ElementList();
			// Categories 4 and 8 share the readItemStack layout, with the category passed through.
			// The tag prefers price over altPrice: price 0 with altPrice 50 gives the label, " 50
			// " and the secondary currency, and if neither is positive no tag is set.
			if (itemCategory == 4 || itemCategory == 8) {
				for (int i = 0; i < itemCount; i++) {
					ItemInfo invItem = readItemStack(packetData, true,
							itemCategory);
					if (invItem != null) {
						if (invItem.price > 0) {
							invItem.setTag(
									new StringBuffer().append(Strings.priceLabel)
											.append(" ").append(invItem.price)
											.append(" ").append(Strings.primaryCurrency)
											.toString(), (byte) 5);
						} else if (invItem.altPrice > 0) {
							invItem.setTag(
									new StringBuffer().append(Strings.priceLabel)
											.append(" ").append(invItem.altPrice)
											.append(" ").append(Strings.secondaryCurrency)
											.toString(), (byte) 5);
						}
						shopItems.add(invItem);
					}
				}
			} else if (itemCategory == 3) {
				// Category 3 records end with a byte and an int price after the equipment data.
				// Both are read before the null check, so the stream stays aligned even when the
				// equipment is not added.
				for (int i = 0; i < itemCount; i++) {
					BagItem obj = readEquipment(packetData);
					byte durabilityPercent = packetData.reader().readByte();
					int sellPrice = packetData.reader().readInt();
					if (obj != null) {
						obj.price = sellPrice;
						// The trailing byte picks only the currency word, 0 for primary and
						// anything else for secondary; the number shown is always the int read as
						// the price.
						obj.setTag(
								new StringBuffer().append(Strings.priceLabel)
										.append(" ").append(obj.price).append(" ")
										.append(
												durabilityPercent == 0 ? Strings.primaryCurrency
														: Strings.secondaryCurrency)
										.toString(), (byte) 5);
						shopItems.add(obj);
					}
				}
			} else if (itemCategory == 7) {
				// For category 7, a non-positive price always falls back to altPrice with the
				// secondary currency, even when altPrice is 0, so every skill gets a price tag.
				for (int i = 0; i < itemCount; i++) {
					BagItem skill = readSkillItem(packetData, true);
					if (skill != null) {
						if (skill.price > 0) {
							skill.setTag(
									new StringBuffer().append(Strings.priceLabel)
											.append(" ").append(skill.price)
											.append(" ").append(Strings.primaryCurrency)
											.toString(), (byte) 5);
						} else {
							skill.setTag(new StringBuffer().append(Strings.priceLabel).append(
									" ").append(skill.altPrice).append(" ").append(
									Strings.secondaryCurrency).toString(), (byte) 5);
						}
						shopItems.add(skill);
					}
				}
			} else {
				// Category 102 records are readCharacterInfo data followed by an int price and a
				// short altPrice. When neither price is positive, the item is marked equipped only
				// if the player's slotItemIds entry at the item's own slot holds its templateId;
				// otherwise it is marked available.
				if (itemCategory == 102) {
					for (int i = 0; i < itemCount; i++) {
						BagItem mapProductShopItem;
						(mapProductShopItem = readCharacterInfo(packetData)).price = packetData.reader().readInt();
						mapProductShopItem.altPrice = packetData.reader().readShort();
						if (mapProductShopItem != null) {
							if (mapProductShopItem.price > 0) {
								mapProductShopItem.setTag(new StringBuffer().append(
										Strings.priceLabel).append(" ").append(
										mapProductShopItem.price).append(" ")
										.append(Strings.primaryCurrency).toString(), (byte) 5);
							} else if (mapProductShopItem.altPrice > 0) {
								mapProductShopItem.setTag(new StringBuffer().append(
										Strings.priceLabel).append(" ").append(
										mapProductShopItem.altPrice).append(" ")
										.append(Strings.secondaryCurrency).toString(), (byte) 5);
							} else {
								boolean isOwned = false;
								if (GameScreen.myChar.slotItemIds != null) {
									// Only the iteration with j equal to the item's slot can
									// match, so a slot outside the array never matches and the
									// item falls through to available.
									for (int j = 0; j < GameScreen.myChar.slotItemIds.length; j++) {
										if (j == mapProductShopItem.slot
												&& mapProductShopItem.templateId == GameScreen.myChar.slotItemIds[j]) {
											mapProductShopItem.setTag(Strings.equippedLabel, (byte) 4);
											mapProductShopItem.tagType = 1;
											isOwned = true;
										}
									}
								}
								if (!isOwned) {
									mapProductShopItem.setTag(Strings.availableLabel, (byte) 1);
									mapProductShopItem.tagType = 1;
								}
							}
							shopItems.add(mapProductShopItem);
						}
					}
					PreviewManager.getInstance().reset();
				} else if (itemCategory != 103
						&& itemCategory != 108) {
					// At this point categories 103 and 108 have already gone to the last branch,
					// and 105 is handled in the else below. Here only 107 and 11 decode records;
					// any other category reads none and leaves the list empty.
					if (itemCategory != 105) {
						if (itemCategory == 107) {
							// Each category 107 record is short id, short icon, UTF name, UTF
							// detail and short level, all passed to the ItemInfo constructor. Its
							// price fields are whatever that constructor sets, since none are read
							// here.
							for (int i = 0; i < itemCount; i++) {
								short itemId = packetData.reader().readShort();
								short iconId = packetData.reader().readShort();
								String itemName = packetData.reader().readUTF();
								String itemDetail = packetData.reader().readUTF();
								short itemLevel = packetData.reader().readShort();
								ItemInfo info;
								if ((info = new ItemInfo(itemId, iconId, itemName,
										itemDetail, itemLevel)).price > 0) {
									info.setTag(new StringBuffer().append(
											Strings.priceLabel).append(" ").append(
											info.price).append(" ").append(
											Strings.primaryCurrency).toString(), (byte) 5);
								} else if (info.altPrice > 0) {
									info.setTag(new StringBuffer().append(
											Strings.priceLabel).append(" ").append(
											info.altPrice).append(" ").append(
											Strings.secondaryCurrency).toString(), (byte) 5);
								}
								shopItems.add(info);
							}
						} else if (itemCategory == 11) {
							// Each category 11 record is short classType, byte subType, UTF name,
							// short itemId and UTF info text. hasInfo marks that the text is
							// present, and no price tag is set.
							for (int i = 0; i < itemCount; i++) {
								BagItem entry;
								(entry = new BagItem()).classType = packetData.reader().readShort();
								entry.subType = packetData.reader().readByte();
								entry.name = packetData.reader().readUTF();
								entry.itemId = packetData.reader().readShort();
								String entryInfo = packetData.reader().readUTF();
								entry.hasInfo = true;
								entry.setInfo(entryInfo);
								shopItems.add(entry);
							}
						}
					} else {
						// Category 105 records are readQuest data followed by an int price, a
						// short altPrice and a byte quality. Tag priority runs: positive price,
						// positive altPrice, price -2 (reserved), price -1 (locked, tag type 6),
						// then equipped when classType equals Player.classType and the shop type
						// isn't 114, otherwise available. Example: price 0, altPrice 0, a matching
						// classType and shop type 114 give available.
						for (int i = 0; i < itemCount; i++) {
							BagItem quest;
							(quest = readQuest(packetData)).price = packetData.reader().readInt();
							quest.altPrice = packetData.reader().readShort();
							quest.quality = packetData.reader().readByte();
							if (quest != null) {
								if (quest.price > 0) {
									quest.setTag(new StringBuffer().append(Strings.priceLabel)
											.append(" ").append(quest.price).append(" ")
											.append(Strings.primaryCurrency).toString(), (byte) 5);
								} else if (quest.altPrice > 0) {
									quest.setTag(new StringBuffer().append(Strings.priceLabel)
											.append(" ").append(quest.altPrice).append(" ")
											.append(Strings.secondaryCurrency).toString(), (byte) 5);
								} else if (quest.price == -2) {
									quest.setTag(Strings.reservedLabel, (byte) 5);
								} else if (quest.price == -1) {
									quest.setTag(Strings.lockedLabel, (byte) 6);
									quest.tagType = 6;
								} else if ((quest.classType == Player.classType && shopType != 114)) {
									quest.setTag(Strings.equippedLabel, (byte) 4);
									quest.tagType = 4;
								} else {
									quest.setTag(Strings.availableLabel, (byte) 1);
									quest.tagType = 1;
								}
								shopItems.add(quest);
							}
						}
					}
				} else {
					// Categories 103 and 108 share one layout read by readMapObject. When no price
					// is positive, the item counts as equipped if its id equals the player's
					// outfitId, or headgearId for category 108.
					for (int i = 0; i < itemCount; i++) {
						short costExpected = GameScreen.myChar.outfitId;
						if (itemCategory == 108) {
							costExpected = GameScreen.myChar.headgearId;
						}
						BagItem shopItem;
						// Item 772 gets fixed info text. The int and short price fields are still
						// read afterwards, so the record layout is the same as for any other item.
						if ((shopItem = readMapObject(packetData, itemCategory)).itemId == 772) {
							shopItem.hasInfo = true;
							shopItem.setInfo(Strings.specialItemInfo);
						}
						shopItem.price = packetData.reader().readInt();
						shopItem.altPrice = packetData.reader().readShort();
						if (shopItem != null) {
							if (shopItem.price > 0) {
								shopItem.setTag(new StringBuffer().append(
										Strings.priceLabel).append(" ").append(
										shopItem.price).append(" ").append(
										Strings.primaryCurrency).toString(), (byte) 5);
							} else if (shopItem.altPrice > 0) {
								shopItem.setTag(new StringBuffer().append(
										Strings.priceLabel).append(" ").append(
										shopItem.altPrice).append(" ").append(
										Strings.secondaryCurrency).toString(), (byte) 5);
							} else if (shopItem.itemId == costExpected) {
								shopItem.setTag(Strings.equippedLabel, (byte) 4);
								shopItem.tagType = 4;
							} else {
								shopItem.setTag(Strings.availableLabel, (byte) 1);
								shopItem.tagType = 1;
							}
							shopItems.add(shopItem);
						}
					}
				}
			}
			// A new window is built on every call and replaces whatever GameClient.shopWindow
			// held.
			GameClient.shopWindow = new Window(Fonts.normal, (byte) 0);
			ElementList shopForm = new ElementList();
			// Shop type 110 is checked first, so it never adds the shared inventory panel,
			// whatever the category. Otherwise the inventory panel is the first element, except
			// for category 107, which goes full screen without it.
			if (shopType == 110) {
				GameClient.shopWindow.fullScreen = true;
				(GameClient.clanInventoryScreen = new BadgeScreen(Strings.clanInventoryTitle,
						Player.clanInventory, (byte) 4, Fonts.normal)).init();
				shopForm.add(GameClient.clanInventoryScreen);
			} else if (itemCategory != 107) {
				shopForm.add(GameClient.inventoryPanel);
			} else {
				GameClient.shopWindow.fullScreen = true;
			}
			// Shop type 99 shows a PartyWindow over Player.chest in place of a ShopDialog. The
			// integer passed to each TextElement is the command code given to the chest, and the
			// static PartyWindow fields keep handles to those commands.
			if (shopType == 99) {
				// The inventory panel uses mode 2 beside the chest and mode 1 beside a shop
				// dialog.
				GameClient.inventoryPanel.setMode((byte) 2);
				PartyWindow chest = new PartyWindow(title, Player.chest,
						Fonts.normal);
				new TextElement(Strings.depositLabel, 2, chest);
				PartyWindow.withdrawCommand = new TextElement(Strings.withdrawLabel,
						4, chest);
				PartyWindow.withdrawAllCommand = new TextElement(Strings.withdrawLabel,
						11, chest);
				PartyWindow.sortCommand = new TextElement(Strings.sortLabel,
						7, chest);
				PartyWindow.expandCommand = new TextElement(Strings.expandLabel,
						9, chest);
				chest.closeCommand = new TextElement(Strings.closeLabel,
						10, chest);
				PartyWindow.infoCommand = new TextElement(Strings.infoLabel,
						13, chest);
				shopForm.add(chest);
			} else {
				GameClient.inventoryPanel.setMode((byte) 1);
				action = new ShopDialog(title, shopItems, shopType,
						Fonts.normal);
				shopForm.add(action);
			}
			GameClient.shopWindow.setContent(shopForm);
			// The starting tab depends only on the category and the starting focus only on the
			// shop type: focus 0 for the chest, 1 otherwise.
			if (itemCategory != 107) {
				GameClient.shopWindow.tabIndex = 1;
			} else {
				GameClient.shopWindow.tabIndex = 0;
			}
			GameClient.shopWindow.setCommand(GameClient.backCommand);
			if (shopType == 99) {
				GameClient.shopWindow.focus = 0;
			} else {
				GameClient.shopWindow.focus = 1;
			}
			GameClient.shopWindow.show();
			// Only shop type 101 activates the dialog at once. action stays null for the chest
			// layout, which is why it is checked.
			if (shopType == 101 && action != null) {
				action.activate();
			}
		} catch (Exception ex) {
			// If an exception occurs before show(), no new shop window appears, and
			// GameClient.shopWindow may already point to a window that was never shown.
			ex.printStackTrace();
		}
	}

	/**
	 * Reads an NPC menu: an action code, an avatar id, a byte used as the initial selection, a
	 * title and a count of options. Each option is a UTF label followed by fields that depend on
	 * the action code, and code 2 has no extra fields. Code 2 shows the options as a list; every
	 * other code shows them as a dialog.
	 */
	public final void handleTradeItems(Packet dataPacket) {
		try {
			byte actionCode = dataPacket.reader().readByte();
			short npcAvatar = dataPacket.reader().readShort();
			byte itemCount = dataPacket.reader().readByte();
			String dialogTitle = dataPacket.reader().readUTF();
			byte prodCount = dataPacket.reader().readByte();
			ElementList options = new ElementList();
			for (int i = 0; i < prodCount; i++) {
				String prodName = dataPacket.reader().readUTF();
				TextElement element = new TextElement(prodName,
						(CommandHandler) null);
				if (actionCode == 1) {
					// Code 1 adds two bytes: the first, when non-negative, picks the icon frame
					// from the icon sheets, and the second is mapped through stateIcon.
					byte ctype = dataPacket.reader().readByte();
					byte csub = dataPacket.reader().readByte();
					if (actionCode == 1) {
						if (ctype >= 0) {
							element.setIcon(PacketHandlerBase.iconSheets, 1,
									ctype, 0);
						}
					}
					element.setStateIcon(PacketHandlerBase.stateIcon(csub));
				} else if (actionCode == 3) {
					// Code 3 adds a short item id and a byte type. Type 7 looks the id up in
					// BagItem.templates, keyed by its decimal string (id 25 becomes "25"). Type 4
					// uses ItemInfo.find and needs the item enabled. For any other type the fields
					// are read but no item is attached.
					short itemId = dataPacket.reader().readShort();
					byte ctype;
					if ((ctype = dataPacket.reader().readByte()) == 7) {
						BagItem gemItem;
						if ((gemItem = (ItemTemplate) BagItem.templates.get(new StringBuffer()
								.append("").append(itemId).toString())) != null) {
							BagItem bagItem = new BagItem(ctype, gemItem.itemId,
									(short) 0);
							element.setItem(bagItem);
						}
					} else if (ctype == 4) {
						ItemInfo candidate;
						if ((candidate = ItemInfo.find(itemId)) != null && candidate.enabled) {
							BagItem potionItem = new BagItem(ctype,
									candidate.itemId, (short) 0);
							element.setItem(potionItem);
						}
					}
				} else if (actionCode == 4) {
					short requirement = dataPacket.reader().readShort();
					BagItem questItem = new BagItem(
							(byte) 104, requirement,
							(short) 0);
					element.setItem(questItem);
				} else if (actionCode == 5) {
					// Codes 5 and 6 put the loop index into the BagItem's second argument, so each
					// option's position in the packet is carried in its item. Code 6 also reads a
					// byte that is mapped through stateIcon.
					short accessory = dataPacket.reader().readShort();
					BagItem requiredItem = new BagItem(
							(byte) 100, (short) i,
							accessory, (short) 0, (byte) 0, (byte) 0);
					element.setItem(requiredItem);
				} else if (actionCode == 6) {
					short requirement = dataPacket.reader().readShort();
					byte promotionLevel = dataPacket.reader().readByte();
					BagItem requiredItem = new BagItem(
							(byte) 100, (short) i,
							requirement, (short) 0, (byte) 0, (byte) 0);
					element.setItem(requiredItem);
					element
							.setStateIcon(PacketHandlerBase
									.stateIcon(promotionLevel));
				}
				options.add(element);
			}
			if (actionCode == 2) {
				GameClient.npcMenu.showList(options, "", npcAvatar,
						(byte) 2, false, 0, true);
				// For the list, the byte read as itemCount becomes the selected index; for a
				// dialog it is passed as showDialog's third argument.
				GameClient.npcMenu.selectedIndex = itemCount;
			} else {
				byte dialogType = 2;
				if (actionCode == 1) {
					dialogType = 4;
				}
				GameClient.npcMenu.showDialog(options, dialogType, itemCount,
						npcAvatar, dialogTitle);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Maintains Player.questList of SkillTemplate entries. Subcommand 0 replaces the whole list
	 * with three sections, each preceded by a byte count and read by the kind 0, 1 and 2 readers
	 * in that order. Subcommand 1 inserts or replaces one entry, 2 removes one by id, and 5 opens
	 * a Sale screen for one entry. Afterwards it refreshes quest icons on kind 2 players and
	 * recomputes QuestNotice.pending.
	 */
	public final void refreshInventory(Packet pk) {
		try {
			ElementList potions = new ElementList();
			byte type;
			if ((type = pk.reader().readByte()) == 0) {
				byte s = pk.reader().readByte();
				int size = s;
				for (int i = 0; i < size; i++) {
					SkillTemplate p = readItemType0(pk);
					potions.add(p);
				}
				int size2 = pk.reader().readByte();
				for (int j = 0; j < size2; j++) {
					SkillTemplate p = readItemType1(pk);
					potions.add(p);
				}
				int size3 = pk.reader().readByte();
				for (int m = 0; m < size3; m++) {
					SkillTemplate p = readItemType2(pk);
					potions.add(p);
				}
				Player.questList = potions;
			} else if (type == 1) {
				byte newType;
				SkillTemplate p = null;
				// A kind 0 entry whose status isn't 2 is also kept as Player.pendingTrade. A kind
				// 1 or 2 entry completes guide step 14 while that step is active.
				if ((newType = pk.reader().readByte()) == 0) {
					p = readItemType0(pk);
					if (p.status != 2) {
						Player.pendingTrade = p;
					}
				} else if (newType == 1) {
					p = readItemType1(pk);
					if (GameScreen.guideStep == 14) {
						GameScreen.completeGuide(14, 1);
					}
				} else if (newType == 2) {
					p = readItemType2(pk);
					if (GameScreen.guideStep == 14) {
						GameScreen.completeGuide(14, 1);
					}
				}
				// Any entry SkillTemplate.find returns for this id is removed before the new entry
				// is appended, so an update moves the entry to the end of the list.
				SkillTemplate p2;
				if ((p2 = SkillTemplate.find(p.id)) != null) {
					Player.questList.remove(p2);
				}
				if (p != null) {
					Player.questList.add(p);
				}
			} else if (type == 2) {
				short blockId = pk.reader().readShort();
				SkillTemplate p2;
				if ((p2 = SkillTemplate.find(blockId)) != null) {
					Player.questList.remove(p2);
				}
			} else if (type == 5) {
				short blockId = pk.reader().readShort();
				SkillTemplate p2;
				if ((p2 = SkillTemplate.find(blockId)) != null) {
					// The Sale screen opens only when the id is found; otherwise this subcommand
					// changes nothing.
					GameClient.clearScreens();
					Sale sale;
					(sale = new Sale()).setQuest(p2, true);
					GameClient.showScreen(sale);
				}
			}
			// These steps run after every subcommand, including unknown ones.
			for (int k = 0; k < GameScreen.players.size(); k++) {
				DataPlayer c;
				if ((c = (DataPlayer) GameScreen.players.get(k)).kind == 2) {
					c.updateQuestIcon();
				}
			}
			// pending is cleared and then set again by the first entry of kind 0 or 2; the early
			// return ends the scan as soon as one is found.
			QuestNotice.pending = false;
			for (int k = 0; k < Player.questList.size(); k++) {
				SkillTemplate p2;
				if ((p2 = (SkillTemplate) Player.questList
						.get(k)).kind == 0
						|| p2.kind == 2) {
					QuestNotice.pending = true;
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Decodes a kind 2 entry in this order: short id, byte status, one byte skipped, UTF name,
	 * short level, short goal, UTF detail, byte task type, UTF reward, UTF note, UTF hint. It
	 * holds exactly one task. On an exception it returns the partly filled entry, or null if the
	 * id could not be read.
	 */
	private static SkillTemplate readItemType2(Packet pk) {
		SkillTemplate p = null;
		try {
			short id = pk.reader().readShort();
			(p = new SkillTemplate(id)).kind = 2;
			p.status = pk.reader().readByte();
			pk.reader().readByte();
			p.name = pk.reader().readUTF();
			p.level = pk.reader().readShort();
			p.goal = pk.reader().readShort();
			p.detail = pk.reader().readUTF();
			byte type = pk.reader().readByte();
			StatNames stat = new StatNames(
					type);
			p.tasks.add(stat);
			p.reward = pk.reader().readUTF();
			p.note = pk.reader().readUTF();
			p.hint = pk.reader().readUTF();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return p;
	}

	/**
	 * Decodes a kind 1 entry: id, status, a skipped byte, name and level as in the other readers,
	 * then hint before reward, then a byte task count. Each task is a byte type, followed by three
	 * shorts passed to setTarget when the type is 1 or 2. Note and a short targetCount come last.
	 */
	private static SkillTemplate readItemType1(Packet pk) {
		SkillTemplate p = null;
		try {
			short id = pk.reader().readShort();
			(p = new SkillTemplate(id)).kind = 1;
			p.status = pk.reader().readByte();
			pk.reader().readByte();
			p.name = pk.reader().readUTF();
			p.level = pk.reader().readShort();
			p.hint = pk.reader().readUTF();
			p.reward = pk.reader().readUTF();
			byte size = pk.reader().readByte();
			for (int i = 0; i < size; i++) {
				byte type = pk.reader().readByte();
				StatNames stat = new StatNames(
						type);
				if (type == 2 || type == 1) {
					stat.setTarget(pk.reader().readShort(), pk
							.reader().readShort(), pk.reader()
							.readShort());
				}
				p.tasks.add(stat);
			}
			p.note = pk.reader().readUTF();
			p.targetCount = pk.reader().readShort();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return p;
	}

	/**
	 * Decodes a kind 0 entry. The task type byte comes before the reward string on the wire, but
	 * its task is added only after the reward is read. Note and a short targetId come last.
	 */
	private static SkillTemplate readItemType0(Packet pk) {
		SkillTemplate p = null;
		try {
			short id = pk.reader().readShort();
			(p = new SkillTemplate(id)).kind = 0;
			p.status = pk.reader().readByte();
			pk.reader().readByte();
			p.name = pk.reader().readUTF();
			p.level = pk.reader().readShort();
			p.detail = pk.reader().readUTF();
			byte type = pk.reader().readByte();
			p.reward = pk.reader().readUTF();
			StatNames stat = new StatNames(
					type);
			p.tasks.add(stat);
			p.note = pk.reader().readUTF();
			p.targetId = pk.reader().readShort();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return p;
	}

	/**
	 * Finds the kind 2 DataPlayer by a short id, sets its avatar and caption, then spawns an
	 * effect at its position using the two trailing bytes. Exceptions are dropped without any log,
	 * so the remaining fields are left unread.
	 */
	public static void updateCharState(Packet packet) {
		try {
			DataPlayer npc;
			(npc = DataPlayer.find((int) packet.reader().readShort(),
					(byte) 2)).avatarId = packet.reader().readShort();
			npc.caption = packet.reader().readUTF();
			byte x = packet.reader().readByte();
			byte y = packet.reader().readByte();
			GameClient.effects.spawn(npc.x, npc.y, x, y);
		} catch (Exception ee) {
		}
	}

	/**
	 * Maintains Player.playerEntries. Subcommand 5 replaces the list, 1 inserts or updates one
	 * entry, 2 removes one, 3 clears it, and 0 and 7 show a request prompt with type 1 or 5. The
	 * current screen is refreshed only when the list size changed and GameClient.currentScreen is
	 * the screen ScreenManager returns.
	 */
	public static void updateShopStock(Packet packet) {
		try {
			int oldSize = Player.playerEntries.size();
			byte productType;
			if ((productType = packet.reader().readByte()) == 5) {
				Player.playerEntries.clear();
				byte count = packet.reader().readByte();
				for (int i = 0; i < count; i++) {
					short shopOwnerId = packet.reader().readShort();
					PlayerEntry product = new PlayerEntry(
							shopOwnerId);
					// Java evaluates arguments left to right, so the reads happen in wire order:
					// UTF, short, byte, byte.
					product.set(packet.reader().readUTF(), packet.reader().readShort(),
							packet.reader().readByte(), packet.reader().readByte());
					Player.playerEntries.add(product);
				}
				// Each entry whose id matches a visible kind 0 player copies that player's map,
				// area and zone.
				for (int j = 0; j < GameScreen.players.size(); j++) {
					DataPlayer chart = (DataPlayer) GameScreen.players
							.get(j);
					for (int k = 0; k < Player.playerEntries.size(); k++) {
						PlayerEntry shopEntry;
						if ((shopEntry = (PlayerEntry) Player.playerEntries
								.get(k)).id == chart
								.playerId
								&& chart.kind == 0) {
							shopEntry.setLocation(chart.mapId, chart.areaId, chart.zoneId);
						}
					}
				}
			} else if (productType == 1) {
				short shopOwnerId = packet.reader().readShort();
				PlayerEntry product;
				if ((product = PlayerEntry
						.find(shopOwnerId, Player.playerEntries)) == null) {
					product = new PlayerEntry(
							shopOwnerId);
					Player.playerEntries.add(product);
				}
				String s = packet.reader().readUTF();
				short shopLevel = packet.reader().readShort();
				byte mapId = packet.reader().readByte();
				byte mapZone = packet.reader().readByte();
				product.set(s, shopLevel, mapId, mapZone);
				for (int j = 0; j < GameScreen.players.size(); j++) {
					DataPlayer chart = (DataPlayer) GameScreen.players
							.get(j);
					if (shopOwnerId == chart.playerId
							&& chart.kind == 0) {
						product.setLocation(chart.mapId, chart.areaId, chart.zoneId);
					}
				}
			} else if (productType == 2) {
				short shopId = packet.reader().readShort();
				PlayerEntry product;
				if ((product = PlayerEntry
						.find(shopId, Player.playerEntries)) != null) {
					Player.playerEntries.remove(product);
				}
			} else if (productType == 3) {
				Player.playerEntries.clear();
			} else if (productType == 0) {
				short productId = packet.reader().readShort();
				String activeItemId = packet.reader().readUTF();
				PlayerEntry.showRequest(productId, (byte) 1,
						activeItemId, Strings.requestTitle, 0, 0);
			} else if (productType == 7) {
				short productId = packet.reader().readShort();
				String activeItemId = packet.reader().readUTF();
				PlayerEntry.showRequest(productId, (byte) 5, activeItemId,
						Strings.inviteTitle, 0, 0);
			}
			// The check compares sizes only, so updating an existing entry does not refresh the
			// screen: 3 entries stay 3 after an update of one of them. A full replace with the
			// same count doesn't refresh either.
			if (Player.playerEntries.size() == oldSize) {
				return;
			}
			if (GameClient.currentScreen != ScreenManager.getScreen()) {
				return;
			}
			ScreenManager.getScreen().refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a short id and a byte kind, and stops before reading the text if no such player is
	 * found. The censored text becomes that player's chatText for any kind, but only a kind 0
	 * player is also posted to the nearby channel as "name: text".
	 */
	public static void showPlayerSpeech(Packet megaPacket) {
		try {
			short id = megaPacket.reader().readShort();
			byte canal = megaPacket.reader().readByte();
			DataPlayer xp;
			if ((xp = DataPlayer.find((int) id, canal)) == null) {
				return;
			}
			String s = GameMidlet
					.censor(megaPacket.reader().readUTF());
			xp.chatText = s;
			if (xp.kind != 0) {
				return;
			}
			GameClient.chat.addMessage(Strings.nearbyChannel, "", new StringBuffer().append(
					xp.name).append(": ").append(s).toString(),
					(byte) 1, false);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Reads a channel name and a message, and drops the message if censor returns null or only
	 * whitespace. The nearby channel prefixes the system name. Server, clan, team and world lines
	 * use type 1, while notice and event lines use type 0. Any other name is treated as a private
	 * sender and used as the prefix. Exceptions are dropped without any log.
	 */
	public static void receiveChatMessage(Packet megaPacket) {
		try {
			String nameChannel = megaPacket.reader().readUTF();
			String chatContent = megaPacket.reader().readUTF();
			if ((chatContent = GameMidlet
					.censor(chatContent)) == null
					|| chatContent.trim().length() == 0) {
				return;
			}
			if (nameChannel.compareTo(Strings.nearbyChannel) == 0) {
				GameClient.chat.addMessage(nameChannel,
						new StringBuffer().append(Strings.systemName).append(": ")
								.toString(), chatContent,
						(byte) 1, false);
			} else if (nameChannel.compareTo(Strings.serverChannel) == 0) {
				GameClient.chat.addMessage(nameChannel, "", chatContent,
						(byte) 1, false);
			} else if (nameChannel.compareTo(Strings.clanChannel) == 0) {
				GameClient.chat.addMessage(nameChannel, "", chatContent,
						(byte) 1, false);
			} else if (nameChannel.compareTo(Strings.teamChannel) == 0) {
				GameClient.chat.addMessage(nameChannel, "", chatContent,
						(byte) 1, false);
			} else if (nameChannel.compareTo(Strings.worldChannel) == 0) {
				GameClient.chat.addMessage(nameChannel, "", chatContent,
						(byte) 1, false);
			} else if (nameChannel.compareTo(Strings.noticeChannel) == 0) {
				GameClient.chat.addMessage(nameChannel, "", chatContent, (byte) 0, false);
			} else if (nameChannel.compareTo(Strings.eventChannel) == 0) {
				GameClient.chat.addMessage(nameChannel, "", chatContent, (byte) 0, false);
			} else {
				GameClient.chat.addPrivateMessage(nameChannel,
						new StringBuffer().append(nameChannel).append(": ").toString(),
						chatContent, (byte) 0, false);
			}
		} catch (Exception ee) {
		}
	}

}
