/*
 * Turns incoming server messages into client state and windows: shop item lists, button menus,
 * quest lists, party member lists, object titles, name changes and chat lines. Each public handler
 * reads its fields from packet.reader() in one fixed order, and that order is the message layout,
 * so a read added, dropped or moved shifts every later field. Results go into shared statics on
 * Config, Player, GameScreen and Flags rather than being returned. Most handlers catch every
 * exception and print or drop it, so a short or malformed message can leave its changes half
 * applied.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

/**
 * Inherits the static itemTypeFlag and lookupFlag that handleStoreMenu uses to decorate menu
 * buttons.
 */
public final class PacketHandler extends AbstractHandler {
	public NetMessage currentPacket = null;
	public static byte mode;

	/**
	 * Reads a header (shop type, shop name, entry layout, entry count), decodes that many entries
	 * in the layout chosen by typeitem, then builds and opens a new Config.dialog. Most layouts
	 * tag each entry by the same priority: a positive count shows receivedPrefix, the count and
	 * unitTypeA; otherwise a positive level shows the level with unitTypeB.
	 */
	public final void handleShopItems(NetMessage packet) {
		try {
			byte typeShop = packet.reader().readByte();
			String nameshop = packet.reader().readUTF();
			byte typeitem = packet.reader().readByte();
			short size = packet.reader().readShort();

			new StringBuffer("nhan shop day typeShop=").append(typeShop).append(" nameshop=").append(nameshop)
					.append(" typeitem=").append(typeitem).append("  size=").append(size).toString();

			EntityList shopitems = new EntityList();

			label214:
			{
				// Layouts 4 and 8 share the final else branch, which decodes entries with
				// readPotion.
				if (typeitem != 4 && typeitem != 8) {
					if (typeitem == 3) {
						// Each equipment entry is followed by a unit byte and an int price, and
						// the price is stored in count. For example, price 500 with unit byte 1
						// shows receivedPrefix, 500 and unitTypeB; only a unit byte of 0 picks
						// unitTypeA.
						for (int i = 0; i < size; ++i) {
							Actor item = readEquipmentEntry(packet);
							byte unitType = packet.reader().readByte();
							int price = packet.reader().readInt();
							// The unit byte and the price are read even when no item comes back,
							// so the next entry still starts at the right field.
							if (item != null) {
								item.count = price;
								item.showMessage(Strings.receivedPrefix + " " + item.count + " " + (unitType == 0 ? Strings.unitTypeA : Strings.unitTypeB), (byte) 5);
								shopitems.add(item);
							}
						}
					} else if (typeitem == 7) {
						for (int i = 0; i < size; ++i) {
							Actor item;
							if ((item = readItem(packet, true)) != null) {
								// With no positive count the level is shown whatever its value,
								// zero included.
								if (item.count > 0) {
									item.showMessage(Strings.receivedPrefix + " " + item.count + " " + Strings.unitTypeA, (byte) 5);
								} else {
									item.showMessage(Strings.receivedPrefix + " " + item.level + " " + Strings.unitTypeB, (byte) 5);
								}

								shopitems.add(item);
							}
						}
					} else {
						// Layout 102 reads a shop entry, then an int count and a short level. An
						// entry with neither a positive count nor a positive level is tagged as
						// equipped or as added.
						if (typeitem == 102) {
							for (int i = 0; i < size; ++i) {
								Actor item;
								(item = readShopEntry(packet)).count = packet.reader().readInt();
								item.level = packet.reader().readShort();
								if (item != null) {
									if (item.count > 0) {
										item.showMessage(Strings.receivedPrefix + " " + item.count + " " + Strings.unitTypeA, (byte) 5);
									} else if (item.level > 0) {
										item.showMessage(Strings.receivedPrefix + " " + item.level + " " + Strings.unitTypeB, (byte) 5);
									} else {
										boolean equipped = false;
										if (GameScreen.instance.shopIds != null) {
											// Only the slot equal to item.slotIndex is compared.
											// For example, slotIndex 2 marks the entry equipped
											// when shopIds[2] holds its refId. A null shopIds
											// marks every such entry as added.
											for (int slot = 0; slot < GameScreen.instance.shopIds.length; ++slot) {
												if (slot == item.slotIndex && item.refId == GameScreen.instance.shopIds[slot]) {
													item.showMessage(Strings.equippedText, (byte) 4);
													item.colorCode = 1;
													equipped = true;
												}
											}
										}

										if (!equipped) {
											item.showMessage(Strings.addedText, (byte) 1);
											item.colorCode = 1;
										}
									}

									shopitems.add(item);
								}
							}

							// Only this layout refreshes the camera. The labelled break leaves the
							// decoding block and goes straight on to build the dialog.
							Camera.instance().refresh();
							break label214;
						}

						if (typeitem == 103 || typeitem == 108) {
							for (int i = 0; i < size; ++i) {
								// Layout 103 compares entries with normalItemType and layout 108
								// with specialItemType; the chosen value decides which entry is
								// shown as equipped.
								short equippedType = GameScreen.instance.normalItemType;
								if (typeitem == 108) {
									equippedType = GameScreen.instance.specialItemType;
								}

								Actor item;
								// Entries with typeId 772 are flagged and get Strings.bonusText as
								// their label before the count and level are read.
								if ((item = readNamedEntry(packet, typeitem)).typeId == 772) {
									item.flagged = true;
									item.setLabel(Strings.bonusText);
								}

								item.count = packet.reader().readInt();
								item.level = packet.reader().readShort();
								if (item != null) {
									if (item.count > 0) {
										item.showMessage(Strings.receivedPrefix + " " + item.count + " " + Strings.unitTypeA, (byte) 5);
									} else if (item.level > 0) {
										item.showMessage(Strings.receivedPrefix + " " + item.level + " " + Strings.unitTypeB, (byte) 5);
									} else if (item.typeId == equippedType) {
										item.showMessage(Strings.equippedText, (byte) 4);
										item.colorCode = 4;
									} else {
										item.showMessage(Strings.addedText, (byte) 1);
										item.colorCode = 1;
									}

									shopitems.add(item);
								}
							}
						} else if (typeitem != 105) {
							// Reached for any layout other than 3, 4, 7, 8, 102, 103, 105 and 108;
							// layout 105 is handled by the final else below. A layout matched by
							// none of these branches reads no entries, so the shop opens empty.
							if (typeitem == 107) {
								for (int i = 0; i < size; ++i) {
									short itemId = packet.reader().readShort();
									short typeId = packet.reader().readShort();
									String name = packet.reader().readUTF();
									String info = packet.reader().readUTF();
									short value = packet.reader().readShort();
									PotionData potion;
									// These entries carry no count or level on the wire, so a
									// message is attached only if the PotionData constructor
									// leaves either one positive.
									if ((potion = new PotionData(itemId, typeId, name, info, value)).count > 0) {
										potion.showMessage(Strings.receivedPrefix + " " + potion.count + " " + Strings.unitTypeA, (byte) 5);
									} else if (potion.level > 0) {
										potion.showMessage(Strings.receivedPrefix + " " + potion.level + " " + Strings.unitTypeB, (byte) 5);
									}

									shopitems.add(potion);
								}
							} else if (typeitem == 11) {
								for (int i = 0; i < size; ++i) {
									Actor entry;
									(entry = new Actor()).itemId = packet.reader().readShort();
									entry.kind = packet.reader().readByte();
									entry.label = packet.reader().readUTF();
									entry.typeId = packet.reader().readShort();
									String text = packet.reader().readUTF();
									entry.flagged = true;
									entry.setLabel(text);
									shopitems.add(entry);
								}
							}
						} else {
							for (int i = 0; i < size; ++i) {
								Actor item;
								(item = readRecipeEntry(packet)).count = packet.reader().readInt();
								item.level = packet.reader().readShort();
								item.option = packet.reader().readByte();
								if (item != null) {
									if (item.count > 0) {
										item.showMessage(Strings.receivedPrefix + " " + item.count + " " + Strings.unitTypeA, (byte) 5);
									} else if (item.level > 0) {
										item.showMessage(Strings.receivedPrefix + " " + item.level + " " + Strings.unitTypeB, (byte) 5);
									} else if (item.count == -2) {
										item.showMessage(Strings.emptyText, (byte) 5);
									} else if (item.count == -1) {
										item.showMessage(Strings.fullText, (byte) 6);
										item.colorCode = 6;
									} else if (item.itemId == Player.currentItemId && typeShop != 114) {
										item.showMessage(Strings.equippedText, (byte) 4);
										item.colorCode = 4;
									} else {
										item.showMessage(Strings.addedText, (byte) 1);
										item.colorCode = 1;
									}

									shopitems.add(item);
								}
							}
						}
					}
				} else {
					for (int i = 0; i < size; ++i) {
						PotionData potion;
						// Entries for which readPotion returns null are left out, so the list can
						// end up shorter than size.
						if ((potion = readPotion(packet, true, typeitem)) != null) {
							if (potion.count > 0) {
								potion.showMessage(Strings.receivedPrefix + " " + potion.count + " " + Strings.unitTypeA, (byte) 5);
							} else if (potion.level > 0) {
								potion.showMessage(Strings.receivedPrefix + " " + potion.level + " " + Strings.unitTypeB, (byte) 5);
							}

							shopitems.add(potion);
						}
					}
				}
			}

			BaseWindow shopWindow = null;
			// Each shop message replaces Config.dialog. entityList collects the panels in display
			// order. The first panel is the stats panel for shop type 110 or the main menu for
			// other shops; with layout 107 the slot is left empty.
			Config.dialog = new Dialog(SkillTable.font, (byte) 0);
			EntityList entityList = new EntityList();
			if (typeShop == 110) {
				Config.dialog.visible = true;
				PlayerStats stats;
				// The stats panel is stored in Config.playerStats and loaded before it is added.
				Config.playerStats = stats = new PlayerStats(Strings.statsTitle, Player.profile, (byte) 4, SkillTable.font);
				stats.load();
				entityList.add(stats);
			} else if (typeitem != 107) {
				entityList.add(Config.mainMenu);
			} else {
				Config.dialog.visible = true;
			}

			// Shop type 99 shows a PartyWindow built from Player.partyInfo instead of the decoded
			// items, and puts the main menu in mode 2. Every other type wraps shopitems in a
			// ShopDialog and uses mode 1.
			if (typeShop == 99) {
				Config.mainMenu.setMode((byte) 2);
				PartyWindow partyWindow;
				BaseWindow owner = partyWindow = new PartyWindow(nameshop, Player.partyInfo, SkillTable.font);
				new Button(Strings.command2Label, 2, owner);
				// Several of these buttons go into static PartyWindow fields, so a second party
				// window replaces the references to the first one's buttons.
				PartyWindow.button4 = new Button(Strings.sharedCommandLabel, 4, owner);
				PartyWindow.button11 = new Button(Strings.sharedCommandLabel, 11, owner);
				PartyWindow.button7 = new Button(Strings.command7Label, 7, owner);
				PartyWindow.button9 = new Button(Strings.command9Label, 9, owner);
				owner.listButton = new Button(Strings.command10Label, 10, owner);
				PartyWindow.button13 = new Button(Strings.command13Label, 13, owner);
				entityList.add(partyWindow);
			} else {
				Config.mainMenu.setMode((byte) 1);
				shopWindow = new ShopDialog(nameshop, shopitems, typeShop, SkillTable.font);
				entityList.add(shopWindow);
			}

			// The content goes in before mode, theme and layout are set, and all of these are set
			// before open. Layout 107 uses dialog mode 0 and the party window uses layout 0.
			Config.dialog.setContent(entityList);
			if (typeitem != 107) {
				Config.dialog.mode = 1;
			} else {
				Config.dialog.mode = 0;
			}

			Config.dialog.setTheme(Config.theme);
			if (typeShop == 99) {
				Config.dialog.layout = 0;
			} else {
				Config.dialog.layout = 1;
			}

			Config.dialog.open();
			// Only shop type 101 activates the shop window, and only after the dialog has opened.
			// For type 99 shopWindow stays null, so the check skips it.
			if (typeShop == 101) {
				if (shopWindow != null) {
					shopWindow.activate();
				}
			}
		} catch (Exception exception) {
			// A failed read stops here, so Config.dialog may already be replaced while the dialog
			// never opens.
			exception.printStackTrace();
		}

	}

	/**
	 * Reads the menu type, shop id, icon, title and a byte count, then that many buttons. Each
	 * button starts with its label, followed by fields set by the type: 1 adds an icon index and a
	 * flag byte, 3 an item id and an item kind, 4 and 5 a short, 6 a short and a flag byte, and 2
	 * nothing more.
	 */
	public final void handleStoreMenu(NetMessage packet) {
		try {
			byte typeList = packet.reader().readByte();
			short idshop = packet.reader().readShort();
			byte icon = packet.reader().readByte();
			String title = packet.reader().readUTF();
			byte size = packet.reader().readByte();

			EntityList buttons = new EntityList();
			for (int i = 0; i < size; i++) {
				Button menuBtn = new Button(packet.reader().readUTF(), (ButtonHandler) null);
				if (typeList == 1) {
					byte iconIndex = packet.reader().readByte();
					byte typeFlag = packet.reader().readByte();
					Button action = menuBtn;
					if (typeList == 1) {
						// A negative icon index leaves the button without an icon, but the flag is
						// still applied.
						if (iconIndex >= 0) {
							menuBtn.setIcon(AbstractHandler.itemTypeFlag, 1, iconIndex, 0);
						}
					}

					action.setFlag(AbstractHandler.lookupFlag(typeFlag));
				} else if (typeList == 3) {
					short itemId = packet.reader().readShort();
					byte itemKind = packet.reader().readByte();
					// Kind 7 looks up a template under the decimal text of the id, for example id
					// 12 gives key "12". Kind 4 needs an enabled potion. Any other kind, or a
					// failed lookup, leaves the button without an item, though both fields have
					// already been read.
					if (itemKind == 7) {
						DataRow row = (DataRow) Actor.templates.get("" + itemId);
						if (row != null) {
							Actor rowItem = new Actor(itemKind, row.typeId, (short) 0);
							menuBtn.setItem(rowItem);
						}
					} else if (itemKind == 4) {
						PotionData potion = PotionData.findById(itemId);
						if ((potion != null) && potion.enabled) {
							Actor potionItem = new Actor(itemKind, potion.typeId, (short) 0);
							menuBtn.setItem(potionItem);
						}
					}
				} else if (typeList == 4) {
					short val = packet.reader().readShort();
					Actor valueItem = new Actor((byte) 104, val, (short) 0);
					menuBtn.setItem(valueItem);
				} else if (typeList == 5) {
					short type = packet.reader().readShort();
					// The slot item uses the loop index i as its number, so buttons are numbered
					// from 0 in arrival order.
					Actor slotItem = new Actor((byte) 100, (short) i, type, (short) 0, (byte) 0, (byte) 0);
					menuBtn.setItem(slotItem);
				} else if (typeList == 6) {
					short type = packet.reader().readShort();
					byte advFlag = packet.reader().readByte();
					Actor slotItem = new Actor((byte) 100, (short) i, type, (short) 0, (byte) 0, (byte) 0);
					menuBtn.setItem(slotItem);
					menuBtn.setFlag(AbstractHandler.lookupFlag(advFlag));
				}
				buttons.add(menuBtn);
			}

			// Type 2 opens as a list and sets the icon after showList. Every other type opens as a
			// menu with style 4 for type 1 and style 2 otherwise.
			if (typeList == 2) {
				Config.dialogBox.showList(buttons, "", idshop, (byte) 2, false, 0, true);
				Config.dialogBox.icon = icon;
			} else {
				byte style = 2;
				if (typeList == 1) {
					style = 4;
				}

				Config.dialogBox.showMenu(buttons, style, icon, idshop, title);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Keeps Player.quests in step with the server. Update 0 replaces the whole list, 1 inserts or
	 * replaces one quest, 2 removes one by id, and 5 opens one quest in a panel. Any other value
	 * reads nothing further. After any of them, objects of kind 2 are refreshed and
	 * Flags.hasOpenQuest is recomputed.
	 */
	public final void handleInventoryUpdate(NetMessage packet) {
		try {
			EntityList newPartyQuests = new EntityList();
			byte updateType;
			if ((updateType = packet.reader().readByte()) == 0) {
				// updateType is reused as the count of basic quests. Each of the three sections
				// that follow has its own byte count and reader, in the fixed order basic,
				// attributed, extended.
				updateType = packet.reader().readByte();

				int q;
				for (q = 0; q < updateType; ++q) {
					Quest reward = readItemBasic(packet);
					newPartyQuests.add(reward);
				}

				byte attributeCount = packet.reader().readByte();

				for (q = 0; q < attributeCount; ++q) {
					Quest attributeQuest = readItemWithAttributes(packet);
					newPartyQuests.add(attributeQuest);
				}

				byte extendedCount = packet.reader().readByte();

				for (q = 0; q < extendedCount; ++q) {
					Quest extendedQuest = readItemExtended(packet);
					newPartyQuests.add(extendedQuest);
				}

				Player.quests = newPartyQuests;
			} else if (updateType == 1) {
				updateType = packet.reader().readByte();
				Quest quest = null;
				// A single basic quest also becomes Player.trackedQuest unless its state is 2. The
				// other two kinds refresh the screen only when GameScreen.state is already 14.
				if (updateType == 0) {
					if ((quest = readItemBasic(packet)).state != 2) {
						Player.trackedQuest = quest;
					}
				} else if (updateType == 1) {
					quest = readItemWithAttributes(packet);
					if (GameScreen.state == 14) {
						GameScreen.setState(14, 1);
					}
				} else if (updateType == 2) {
					quest = readItemExtended(packet);
					if (GameScreen.state == 14) {
						GameScreen.setState(14, 1);
					}
				}

				// Removing the quest with the same id before adding the new one replaces the old
				// entry.
				Quest existing = Quest.find(quest.id);
				if (existing != null) {
					Player.quests.remove(existing);
				}

				if (quest != null) {
					Player.quests.add(quest);
				}
			} else if (updateType == 2) {
				Quest removed;
				if ((removed = Quest.find(packet.reader().readShort())) != null) {
					Player.quests.remove(removed);
				}
			} else {
				Quest shown;
				if (updateType == 5 && (shown = Quest.find(packet.reader().readShort())) != null) {
					// Open dialogs are closed before the quest panel is shown.
					Config.closeDialogs();
					DialogBox dialog;
					(dialog = new DialogBox()).setQuest(shown, true);
					Config.openPanel(dialog);
				}
			}

			Actor2 partyMember;
			for (int v = 0; v < GameScreen.objects.size(); ++v) {
				if ((partyMember = (Actor2) GameScreen.objects.get(v)).kind == 2) {
					partyMember.refresh();
				}
			}

			// The flag is cleared first, then set and the method returns at the first quest of
			// category 0 or 2, the categories given by readItemBasic and readItemExtended. A list
			// holding only category 1 quests leaves it false.
			Flags.hasOpenQuest = false;

			for (int w = 0; w < Player.quests.size(); ++w) {
				Quest current;
				if ((current = (Quest) Player.quests.get(w)).category == 0 || current.category == 2) {
					Flags.hasOpenQuest = true;
					return;
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Reads an extended quest (category 2) in wire order. The byte after state is read and
	 * dropped, a single task is built from one kind byte, and the three text fields end the
	 * record. If a read fails, the quest comes back partly filled, or null if the id itself could
	 * not be read.
	 */
	private static Quest readItemExtended(NetMessage packet) {
		Quest item = null;
		try {
			short id = packet.reader().readShort();
			item = new Quest(id);
			item.category = 2;
			item.state = packet.reader().readByte();
			packet.reader().readByte();
			item.name = packet.reader().readUTF();
			item.sourceId = packet.reader().readShort();
			item.targetId = packet.reader().readShort();
			item.detail = packet.reader().readUTF();
			byte itskind = packet.reader().readByte();
			QuestTask task = new QuestTask(itskind);
			item.tasks.add(task);
			item.objective = packet.reader().readUTF();
			item.rewardText = packet.reader().readUTF();
			item.summary = packet.reader().readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Reads an attributed quest (category 1) with a byte count of tasks. Task kinds 1 and 2 carry
	 * three shorts that become the task target; other kinds carry nothing more. The reward text
	 * and a short limit come last.
	 */
	private static Quest readItemWithAttributes(NetMessage packet) {

		Quest item = null;
		try {
			short id = packet.reader().readShort();
			item = new Quest(id);
			item.category = 1;
			item.state = packet.reader().readByte();
			packet.reader().readByte();
			item.name = packet.reader().readUTF();
			item.sourceId = packet.reader().readShort();
			item.summary = packet.reader().readUTF();
			item.objective = packet.reader().readUTF();
			byte size = packet.reader().readByte();
			for (int i = 0; i < size; i++) {
				byte itskindQ = packet.reader().readByte();
				QuestTask task = new QuestTask(itskindQ);
				if (itskindQ == 2 || itskindQ == 1) {
					short it1 = packet.reader().readShort();
					short it2 = packet.reader().readShort();
					short it3 = packet.reader().readShort();
					task.setTarget(it1, it2, it3);
				}
				item.tasks.add(task);
			}
			item.rewardText = packet.reader().readUTF();
			item.limit = packet.reader().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Reads a basic quest (category 0). Its task kind byte comes before the objective text on the
	 * wire, though the task is built after it; the short duration comes last.
	 */
	private static Quest readItemBasic(NetMessage packet) {
		Quest item = null;
		try {
			short id = packet.reader().readShort();
			item = new Quest(id);
			item.category = 0;
			item.state = packet.reader().readByte();
			packet.reader().readByte();
			item.name = packet.reader().readUTF();
			item.sourceId = packet.reader().readShort();
			item.detail = packet.reader().readUTF();
			byte itskind = packet.reader().readByte();
			item.objective = packet.reader().readUTF();
			QuestTask task = new QuestTask(itskind);
			item.tasks.add(task);
			item.rewardText = packet.reader().readUTF();
			item.duration = packet.reader().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Finds the kind 2 object with the given id and stores its rank and title. It then changes the
	 * world map tile at that object's position from the old icon to the new one. Any exception is
	 * dropped silently.
	 */
	public static void handleObjectName(NetMessage packet) {
		try {
			Actor2 token = Actor2.find((int) packet.reader().readShort(), (byte) 2);
			token.rank = packet.reader().readShort();
			token.title = packet.reader().readUTF();
			byte oldIcon = packet.reader().readByte();
			byte newIcon = packet.reader().readByte();
			Config.worldMap.updateTile(token.tileX, token.tileY, oldIcon, newIcon);

		} catch (Exception exception) {
		}
	}

	/**
	 * Keeps Player.memberList in step. Update 5 reloads the whole list, 1 inserts or updates one
	 * member, 2 removes one, and 3 clears it. Updates 0 and 7 only raise a request notice with
	 * different codes and texts.
	 */
	public static void handleBagUpdate(NetMessage packet) {
		try {
			int oldSize = Player.memberList.size();
			byte type;
			if ((type = packet.reader().readByte()) == 5) {
				Player.memberList.clear();
				type = packet.reader().readByte();

				int e;
				for (e = 0; e < type; ++e) {
					short memberId = packet.reader().readShort();
					ListEntry entry;
					(entry = new ListEntry(memberId)).setInfo(packet.reader().readUTF(), packet.reader().readShort(), packet.reader().readByte(), packet.reader().readByte());
					Player.memberList.add(entry);
				}

				// Every object of kind 0 is compared with every member, and a member takes the
				// position of the object whose groupId equals its own.
				for (e = 0; e < GameScreen.objects.size(); ++e) {
					Actor2 token = (Actor2) GameScreen.objects.get(e);

					for (int j = 0; j < Player.memberList.size(); ++j) {
						ListEntry stack = (ListEntry) Player.memberList.get(j);
						if (stack.groupId == token.groupId && token.kind == 0) {
							stack.setPosition(token.x, token.y, token.z);
						}
					}
				}
			} else if (type == 1) {
				short memberId = packet.reader().readShort();

				ListEntry mapSprite;
				if ((mapSprite = ListEntry.find(memberId, Player.memberList)) == null) {
					mapSprite = new ListEntry(memberId);
					Player.memberList.add(mapSprite);
				}

				mapSprite.setInfo(packet.reader().readUTF(), packet.reader().readShort(), packet.reader().readByte(), packet.reader().readByte());

				for (int i = 0; i < GameScreen.objects.size(); ++i) {
					Actor2 token = (Actor2) GameScreen.objects.get(i);
					// Here the member id itself is compared with groupId, so the id sent for
					// update 1 must be the same value the objects carry as groupId.
					if (memberId == token.groupId && token.kind == 0) {
						mapSprite.setPosition(token.x, token.y, token.z);
					}
				}
			} else if (type == 2) {
				ListEntry obj;
				if ((obj = ListEntry.find(packet.reader().readShort(), Player.memberList)) != null) {
					Player.memberList.remove(obj);
				}
			} else if (type == 3) {
				Player.memberList.clear();
			} else if (type == 0) {
				short memberId = packet.reader().readShort();
				String name = packet.reader().readUTF();
				ListEntry.notifyRequest(memberId, (byte) 1, name, Strings.partyRequestText, 0, 0);
			} else if (type == 7) {
				short memberId = packet.reader().readShort();
				String name = packet.reader().readUTF();
				ListEntry.notifyRequest(memberId, (byte) 5, name, Strings.otherRequestText, 0, 0);
			}

			// The member screen is refreshed only when the list size changed and that screen is
			// showing. A reload of 3 members to 3 others, or an in-place update, does not refresh
			// it.
			if (Player.memberList.size() != oldSize) {
				if (Config.currentScreen == ScreenManager.instance()) {
					ScreenManager.instance().refresh();
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}


	}

	/**
	 * Sets the sanitized display name on the object found by id and kind. When none is found it
	 * returns without reading the name. Only objects of kind 0 also echo the name to the general
	 * channel, prefixed with their stored name.
	 */
	public static void handleNameChange(NetMessage packet) {
		try {
			short id = packet.reader().readShort();
			byte kind = packet.reader().readByte();
			Actor2 character;
			if ((character = Actor2.find((int) id, kind)) == null) {
				return;
			}

			String name = GameMidlet.sanitize(packet.reader().readUTF());
			character.displayName = name;
			if (character.kind != 0) {
				return;
			}

			Config.chatBox.addMessage(Strings.generalChannel, "", character.name + ": " + name, (byte) 1, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	public static void handleChatMessage(NetMessage paket) {
		try {
			String channel = paket.reader().readUTF();
			String message;
			// Messages that are empty or only whitespace after sanitizing are dropped.
			if ((message = GameMidlet.sanitize(paket.reader().readUTF())) != null && message.trim().length() != 0) {
				// compareTo returning 0 means the channel names are exactly equal. Only the
				// general channel adds a sender prefix. System and alert lines use style 0 and the
				// other known channels use 1. An unknown channel goes through addChannelMessage
				// with its own name as the prefix.
				if (channel.compareTo(Strings.generalChannel) == 0) {
					Config.chatBox.addMessage(channel, Strings.generalSender + ": ", message, (byte) 1, false);
				} else if (channel.compareTo(Strings.noticeChannel) == 0) {
					Config.chatBox.addMessage(channel, "", message, (byte) 1, false);
				} else if (channel.compareTo(Strings.eventChannel) == 0) {
					Config.chatBox.addMessage(channel, "", message, (byte) 1, false);
				} else if (channel.compareTo(Strings.clanChannel) == 0) {
					Config.chatBox.addMessage(channel, "", message, (byte) 1, false);
				} else if (channel.compareTo(Strings.partyChannel) == 0) {
					Config.chatBox.addMessage(channel, "", message, (byte) 1, false);
				} else if (channel.compareTo(Strings.systemChannel) == 0) {
					Config.chatBox.addMessage(channel, "", message, (byte) 0, false);
				} else if (channel.compareTo(Strings.alertChannel) == 0) {
					Config.chatBox.addMessage(channel, "", message, (byte) 0, false);
				} else {
					Config.chatBox.addChannelMessage(channel, channel + ": ", message, (byte) 0, false);
				}

			}
		} catch (Exception ignored) {
		}
	}
}
