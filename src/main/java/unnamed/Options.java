package unnamed;

import com.silvershield.onepiece.GameMidlet;

// Packet readers for shop stock, trade menus, quest lists, player info, world buffs and chat.
public final class Options extends BaseHandler {

	public Packet channel = null;

	public static byte mode;

	public final void populateShopWindow(Packet packet) {
		try {
			byte shopType = packet.stream().readByte();
			String shopName = packet.stream().readUTF();
			// The item type, not the shop type, picks the record layout for every entry below; a
			// wrong value misreads the rest of the stream.
			byte itemType = packet.stream().readByte();
			short totalItems = packet.stream().readShort();

			// The built string is thrown away; it has no effect on the reads or the window.
			new StringBuffer("nhan shop day typeShop=").append(shopType)
			.append(" nameshop=").append(shopName)
			.append(" typeitem=").append(itemType)
			.append("  size=").append(totalItems).toString();
			ItemList shopItems = new ItemList();
			switch (itemType) {
				case 4:
				case 8: {
					for (int o = 0; o < totalItems; o++) {
						Item2 i = readGameItem(packet, true, itemType);
						if (i != null) {
							if (i.price > 0) {
								i.showMessage(Strings.gainText + " " + i.price + " " + Strings.primaryUnit, (byte) 5);
							} else if (i.altPrice > 0) {
								i.showMessage(Strings.gainText + " " + i.altPrice + " " + Strings.secondaryUnit, (byte) 5);
							}
							shopItems.add(i);
						}
					}
					break;
				}

				case 3: {
					for (int o = 0; o < totalItems; o++) {
						Bag bag = readEquipItem(packet);
						// The currency byte and price are read even when readEquipItem returns
						// null, so the stream stays aligned for the next entry.
						byte packCurrency = packet.stream().readByte(); 
						int itemPrice = packet.stream().readInt();
						if (bag != null) {
							bag.price = itemPrice;
							bag.showMessage(Strings.gainText + " " + bag.price + " " + (packCurrency == 0 ? Strings.primaryUnit : Strings.secondaryUnit), (byte) 5);
							shopItems.add(bag);
						}
					}
					break;
				}

				case 7: {
					for (int o = 0; o < totalItems; o++) {
						ItemTemplate2 template = readMiscItem(packet, true);
						if (template != null) {
							if (template.price > 0) {
								template.showMessage(Strings.gainText + " " + template.price + " " + Strings.primaryUnit, (byte) 5);
							} else {
								template.showMessage(Strings.gainText + " " + template.altPrice + " " + Strings.secondaryUnit, (byte) 5);
							}
							shopItems.add(template);
						}
					}
					break;
				}

				case 102: {
					for (int o = 0; o < totalItems; o++) {
						// Price and altPrice are written before the null check, so a null
						// descriptor would throw here and end the whole shop load in the catch.
						BagItem descriptor = readItemDescriptor(packet);
						// Price is an int and altPrice a short on the wire; changing either width
						// shifts every following entry.
						descriptor.price = packet.stream().readInt();
						descriptor.altPrice = packet.stream().readShort();
						if (descriptor != null) {
							if (descriptor.price > 0) {
								descriptor.showMessage(Strings.gainText + " " + descriptor.price + " " + Strings.primaryUnit, (byte) 5);
							} else if (descriptor.altPrice > 0) {
								descriptor.showMessage(Strings.gainText + " " + descriptor.altPrice + " " + Strings.secondaryUnit, (byte) 5);
							} else {
								// the item already held by the local player in this slot gets its own label
								boolean equipped = false;
								if (Game.localPlayer.equippedIds != null) {
									for (int slot = 0; slot < Game.localPlayer.equippedIds.length; slot++) {
										if (slot == descriptor.slot && descriptor.itemId == Game.localPlayer.equippedIds[slot]) {
											descriptor.showMessage(Strings.errorDenied, (byte) 4);
											descriptor.status = 1;
											equipped = true;
										}
									}
								}
								if (!equipped) {
									descriptor.showMessage(Strings.errorFailed, (byte) 1);
									descriptor.status = 1;
								}
							}
							shopItems.add(descriptor);
						}
					}
					// The item panel is refreshed once after all entries are read, not per entry.
					ItemPanel.instance().refresh();
					break;
				}

				case 103:
				case 108: {
					for (int o = 0; o < totalItems; o++) {
						// Type 108 compares against the alternate skill instead of the current
						// one; the choice is remade for every entry.
						short currentSkillId = Game.localPlayer.currentSkill;
						if (itemType == 108) {
							currentSkillId = Game.localPlayer.currentAltSkill;
						}
						NamedEntry popupEntry = readSkillDescriptor(packet, itemType);
						// Id 772 gets the rare label and highlight before its prices are read.
						if (popupEntry.id == 772) {
							popupEntry.highlighted = true;
							popupEntry.setText(Strings.rareLabel);
						}
						popupEntry.price = packet.stream().readInt();
						popupEntry.altPrice = packet.stream().readShort();

						// This check comes after popupEntry has already been used, so it never
						// guards anything.
						if (popupEntry != null) {
							if (popupEntry.price > 0) {
								popupEntry.showMessage(Strings.gainText + " " + popupEntry.price + " " + Strings.primaryUnit, (byte) 5);
							} else if (popupEntry.altPrice > 0) {
								popupEntry.showMessage(Strings.gainText + " " + popupEntry.altPrice + " " + Strings.secondaryUnit, (byte) 5);
							} else if (popupEntry.id == currentSkillId) {
								popupEntry.showMessage(Strings.errorDenied, (byte) 4);
								popupEntry.status = 4;
							} else {
								popupEntry.showMessage(Strings.errorFailed, (byte) 1);
								popupEntry.status = 1;
							}
							shopItems.add(popupEntry);
						}
					}
					break;
				}

				case 105: {
					for (int o = 0; o < totalItems; o++) {
						CharacterEntry questEntry = readQuestItem(packet);
						questEntry.price = packet.stream().readInt();
						questEntry.altPrice = packet.stream().readShort();
						// Quest entries carry one extra level byte after the prices that other
						// types do not.
						questEntry.level = packet.stream().readByte();
						if (questEntry != null) {
							if (questEntry.price > 0) {
								questEntry.showMessage(Strings.gainText + " " + questEntry.price + " " + Strings.primaryUnit, (byte) 5);
							} else if (questEntry.altPrice > 0) {
								questEntry.showMessage(Strings.gainText + " " + questEntry.altPrice + " " + Strings.secondaryUnit, (byte) 5);
							} else if (questEntry.price == -2) {
								questEntry.showMessage(Strings.errorEmpty, (byte) 5);
							} else if (questEntry.price == -1) {
								questEntry.showMessage(Strings.errorLimit, (byte) 6);
								questEntry.status = 6;
							} else if (questEntry.ownerId == GameState.ownerId && shopType != 114) {
								questEntry.showMessage(Strings.errorDenied, (byte) 4);
								questEntry.status = 4;
							} else {
								questEntry.showMessage(Strings.errorFailed, (byte) 1);
								questEntry.status = 1;
							}
							shopItems.add(questEntry);
						}
					}
					break;
				}

				case 107: {
					for (int o = 0; o < totalItems; o++) {
						// The Item2 arguments are evaluated left to right, so this order matches
						// the wire order of two shorts, two strings and a short.
						Item2 popupEntry = new Item2(
						packet.stream().readShort(),
						packet.stream().readShort(),
						packet.stream().readUTF(),
						packet.stream().readUTF(),
						packet.stream().readShort());
						if (popupEntry.price > 0) {
							popupEntry.showMessage(Strings.gainText + " " + popupEntry.price + " " + Strings.primaryUnit, (byte) 5);
						} else if (popupEntry.altPrice > 0) {
							popupEntry.showMessage(Strings.gainText + " " + popupEntry.altPrice + " " + Strings.secondaryUnit, (byte) 5);
						}
						shopItems.add(popupEntry);
					}
					break;
				}
				// Type 11 entries have no price fields; each is highlighted and labelled with its
				// own text.
				case 11: {
					for (int i = 0; i < totalItems; i++) {
						Item item = new Item();
						item.iconIndex = packet.stream().readShort();
						item.kind = packet.stream().readByte();
						item.title = packet.stream().readUTF();
						item.id = packet.stream().readShort();
						String text = packet.stream().readUTF();
						item.highlighted = true;
						item.setText(text);
						shopItems.add(item);
					}
					break;
				}
			}
			
			// shopView stays null for shop type 99, so the refresh at the end only runs for other
			// shop types.
			ShopDialog shopView = null;
			GameClient.dialog = new Dialog(Locale.current, (byte) 0);
			ItemList dialogContent = new ItemList();

			// Shop type 110 shows a badge with the player name in place of the shared overlay;
			// item type 107 shows neither and lets the dialog close.
			if (shopType == 110) {
				GameClient.dialog.closable = true;
				GameClient.badge = new Effect(Strings.labelBadge, GameState.playerName, (byte) 4, Locale.current);
				GameClient.badge.layout();
				dialogContent.add(GameClient.badge);
			} else if (itemType != 107) {
				dialogContent.add(GameClient.overlay);
			} else {
				GameClient.dialog.closable = true;
			}
			
			// Shop type 99 shows a trade menu window instead of the item list, and shopItems read
			// above are not shown.
			if (shopType == 99) {
				GameClient.overlay.setMode((byte) 2);
				PartyWindow view = new PartyWindow(shopName, GameState.localName, Locale.current);
				new MenuItem(Strings.labelTrade, 2, view);
				PartyWindow.buyEntry = new MenuItem(Strings.labelBuy, 4, view);
				PartyWindow.buyMoreEntry = new MenuItem(Strings.labelBuy, 11, view);
				PartyWindow.sellEntry = new MenuItem(Strings.labelSell, 7, view);
				PartyWindow.upgradeEntry = new MenuItem(Strings.labelUpgrade, 9, view);
				view.storageEntry = new MenuItem(Strings.labelStorage, 10, view);
				PartyWindow.repairEntry = new MenuItem(Strings.labelRepair, 13, view);
				dialogContent.add(view);
			} else {
				GameClient.overlay.setMode((byte) 1);
				shopView = new ShopDialog(shopName, shopItems, shopType, Locale.current);
				dialogContent.add(shopView);
			}
			
			GameClient.dialog.setContent(dialogContent);
			if (itemType != 107) {
				GameClient.dialog.layout = 1;
			} else {
				GameClient.dialog.layout = 0;
			}
			// The anchor is set after show and before open; keep open last.
			GameClient.dialog.show(GameClient.parentScreen);
			if (shopType == 99) {
				GameClient.dialog.anchor = 0;
			} else {
				GameClient.dialog.anchor = 1;
			}

			GameClient.dialog.open();

			// Only shop type 101 refreshes the list view after the dialog is open.
			if (shopType == 101 && shopView != null)
				shopView.refresh();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void readTradeWindow(Packet packet) {
		try {
			byte menuType = packet.stream().readByte();
			short tradeId = packet.stream().readShort();
			byte packType = packet.stream().readByte();
			String dialogTitle = packet.stream().readUTF();

			// The menu size is a signed byte, so more than 127 choices reads as negative and
			// yields an empty list.
			byte size = packet.stream().readByte();
			ItemList choices = new ItemList();
			for (int i = 0; i < size; i++) {
				String text = packet.stream().readUTF();
				MenuItem menu = new MenuItem(text, (MenuListener) null);
				// Each menu type appends its own extra fields per choice; types 2 and others read
				// only the text.
				if (menuType == 1) {
					byte idColor = packet.stream().readByte();
					byte idPart = packet.stream().readByte();
					// The menuType check repeats the outer one; a negative colour index skips the
					// colour but the icon is still set.
					if (menuType == 1 && idColor >= 0) {
						menu.setValues(BaseHandler.iconSheet, 1, idColor, 0);
					}
					menu.setIcon(BaseHandler.findIcon(idPart));
				} else if (menuType == 3) {
					short idItem = packet.stream().readShort();
					byte cmd = packet.stream().readByte();
					if (cmd == 7) {
						// Command 7 looks up a template by the id as a string; any other command
						// only adds an entry for command 4 with an enabled item.
						ItemTemplate2 template = (ItemTemplate2) Item.registry.find("" + idItem);
						if (template != null) {
							Item sub = new Item(cmd, template.id, (short) 0);
							menu.addEntry(sub);
						}
					} else {
						Item2 item;
						if (cmd == 4 && (item = Item2.findById(idItem)) != null && item.enabled) {
							Item sub = new Item(cmd, item.id, (short) 0);
							menu.addEntry(sub);
						}
					}
				} else if (menuType == 4) {
					short item_id = packet.stream().readShort();
					Item sub = new Item((byte) 104, item_id, (short) 0);
					menu.addEntry(sub);
				} else if (menuType == 5) {
					short item_id = packet.stream().readShort();
					// Menu types 5 and 6 store the choice index i in the entry; type 6 also reads
					// an icon index byte.
					Item sub = new Item((byte) 100, (short) i, item_id, (short) 0, (byte) 0, (byte) 0);
					menu.addEntry(sub);
				} else if (menuType == 6) {
					short item_id = packet.stream().readShort();
					byte itemIndex = packet.stream().readByte();
					Item sub = new Item((byte) 100, (short) i, item_id, (short) 0, (byte) 0, (byte) 0);
					menu.addEntry(sub);
					menu.setIcon(BaseHandler.findIcon(itemIndex));
				}
				choices.add(menu);
			}

			// Type 2 shows the list in the chat panel with the pack type as its page index; others
			// use command 4 for type 1 and 2 otherwise.
			if (menuType == 2) {
				GameClient.chatPanel.showList(choices, "", tradeId, (byte) 2, false, 0, true);
				GameClient.chatPanel.pageIndex = packType;
			} else {
				byte cmdType = 2;
				if (menuType == 1) {
					cmdType = 4;
				}
				GameClient.chatPanel.showList(choices, cmdType, packType, tradeId, dialogTitle);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void populateQuestList(Packet packet) {
		try {
			Quest quest = null;
			ItemList quests = new ItemList();
			byte cmd = packet.stream().readByte();
			int i;
			// The three counts and blocks must be read in this order, simple then option then
			// plain, since each reader consumes a different layout.
			if (cmd == 0) {// full list: simple, option and plain quests
				cmd = packet.stream().readByte();

				for (i = 0; i < cmd; i++) {
					quest = readQuestSimple(packet);
					quests.add(quest);
				}

				cmd = packet.stream().readByte();

				for (i = 0; i < cmd; i++) {
					quest = readQuestOptions(packet);
					quests.add(quest);
				}

				cmd = packet.stream().readByte();

				for (i = 0; i < cmd; i++) {
					quest = readQuestPlain(packet);
					quests.add(quest);
				}

				GameState.questList = quests;
			} else if (cmd == 1) {// add or replace one quest
				cmd = packet.stream().readByte();

				if (cmd == 0) {
					quest = readQuestSimple(packet);
					if (quest.category != 2) {
						GameState.activeQuest = quest;
					}
				} else if (cmd == 1) {
					quest = readQuestOptions(packet);
					if (Game.guideStep == 14) {
						Game.queueRequest(14, 1);
					}
				} else if (cmd == 2) {
					quest = readQuestPlain(packet);
					if (Game.guideStep == 14) {
						Game.queueRequest(14, 1);
					}
				}

				// A null quest here, from an unknown sub command, throws and skips the player
				// refresh and ready flag below.
				Quest c = Quest.find(quest.id);
				if (c != null) {
					GameState.questList.remove(c);
				}

				// Any existing quest with the same id is removed first, so an update replaces
				// rather than duplicates.
				if (quest != null) {
					GameState.questList.add(quest);
				}
			} else if (cmd == 2) {// remove one quest
				Quest c = Quest.find(packet.stream().readShort());
				if (c != null) {
					GameState.questList.remove(c);
				}
			} else if (cmd == 5) {
				quest = Quest.find(packet.stream().readShort());
				if (quest != null) {
					GameClient.closeDialogs();
					ChatMessage message = new ChatMessage();
					message.setQuest(quest, true);
					GameClient.showChat(message);
				}
			}

			// Players of kind 2 are refreshed after every quest packet, including removals.
			for (i = 0; i < Game.players.size(); i++) {
				Player player = (Player) Game.players.get(i);
				if (player.kind == 2) {
					player.refresh();
				}
			}

			// Flags.ready is true when any quest has state 0 or 2; the loop returns on the first
			// one found.
			Flags.ready = false;

			for (i = 0; i < GameState.questList.size(); i++) {
				quest = (Quest) GameState.questList.get(i);
				if (quest.state == 0 || quest.state == 2) {
					Flags.ready = true;
					return;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Plain quests get state 2 and one effect; the byte after the category is read and dropped.
	 */
	private static Quest readQuestPlain(Packet packet) {
		Quest quest = null;

		try {
			short questId = packet.stream().readShort();
			quest = new Quest(questId);
			quest.state = 2;
			quest.category = packet.stream().readByte();
			packet.stream().readByte();
			quest.name = packet.stream().readUTF();
			quest.level = packet.stream().readShort();
			quest.rewardId = packet.stream().readShort();
			quest.summary = packet.stream().readUTF();
			byte effectId = packet.stream().readByte();
			ItemEffect effect = new ItemEffect(effectId);
			quest.effects.add(effect);
			quest.text = packet.stream().readUTF();
			quest.endText = packet.stream().readUTF();
			quest.hint = packet.stream().readUTF();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return quest;
	}

	/**
	 * Option quests get state 1; effect ids 1 and 2 carry three extra shorts, others none.
	 */
	private static Quest readQuestOptions(Packet packet) {
		Quest quest = null;

		try {
			short questId = packet.stream().readShort();
			quest = new Quest(questId);
			quest.state = 1;
			quest.category = packet.stream().readByte();
			packet.stream().readByte();
			quest.name = packet.stream().readUTF();
			quest.level = packet.stream().readShort();
			quest.hint = packet.stream().readUTF();
			quest.text = packet.stream().readUTF();
			byte count = packet.stream().readByte();ItemEffect effect;
			byte effectId;
			for (int i = 0; i < count; i++) {
				 effectId = packet.stream().readByte();
				effect = new ItemEffect(effectId);
				if (effectId == 2 || effectId == 1) {
					effect.setValues(packet.stream().readShort(), packet.stream().readShort(), packet.stream().readShort());
				}

				quest.effects.add(effect);
			}

			quest.endText = packet.stream().readUTF();
			quest.progressMax = packet.stream().readShort();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return quest;
	}

	/**
	 * Simple quests get state 0; the effect id is read before the text even though the effect is
	 * added after it.
	 */
	private static Quest readQuestSimple(Packet packet) {
		Quest quest = null;

		try {
			short questId = packet.stream().readShort();
			quest = new Quest(questId);
			quest.state = 0;
			quest.category = packet.stream().readByte();
			packet.stream().readByte();
			quest.name = packet.stream().readUTF();
			quest.level = packet.stream().readShort();
			quest.summary = packet.stream().readUTF();
			byte effectId = packet.stream().readByte();
			quest.text = packet.stream().readUTF();
			ItemEffect effect = new ItemEffect(effectId);
			quest.effects.add(effect);
			quest.endText = packet.stream().readUTF();
			quest.progressCount = packet.stream().readShort();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return quest;
	}

	/**
	 * Any failure here is silently ignored, including a missing player.
	 */
	public static void readPlayerInfo(Packet packet) {
		try {
			int id = packet.stream().readShort();
			Player player = Player.findCharacter(id, (byte) 2);
			player.rank = packet.stream().readShort();
			player.title = packet.stream().readUTF();
			byte centerX = packet.stream().readByte();
			byte centerY = packet.stream().readByte();
			GameClient.effects.addEffectAt(player.mapX, player.mapY, centerX, centerY);
		} catch (Exception ex) {		}
	}

	public static void readNearbyPlayers(Packet packet) {
		try {
			// The size before the change decides whether the screen needs a refresh at the end.
			int existingSize = GameState.buffList.size();
			byte opcode = packet.stream().readByte();

			short id;
			if (opcode == 5) {// replace the whole list
				GameState.buffList.clear();
				opcode = packet.stream().readByte();
				for (int i = 0; i < opcode; i++) {
					id = packet.stream().readShort();
					Buff buff = new Buff(id);
					buff.set(packet.stream().readUTF(), packet.stream().readShort(), packet.stream().readByte(), packet.stream().readByte());
					GameState.buffList.add(buff);
				}

				// After a full replace, each entry whose player id matches a nearby player of kind
				// 0 takes that player's position.
				for (int l = 0; l < Game.players.size(); l++) {
					Player nearby = (Player) Game.players.get(l);

					for (int m = 0; m < GameState.buffList.size(); m++) {
						Buff buff = (Buff) GameState.buffList.get(m);
						if (buff.playerId == nearby.mapId && nearby.kind == 0) {
							buff.setPosition(nearby.posX, nearby.posY, nearby.posZ);
						}
					}
				}
			} else if (opcode == 1) {// add or update one entry
				id = packet.stream().readShort();
				Buff buff = Buff.find(id, GameState.buffList);
				if (buff == null) {
					buff = new Buff(id);
					GameState.buffList.add(buff);
				}

				buff.set(packet.stream().readUTF(), packet.stream().readShort(), packet.stream().readByte(), packet.stream().readByte());

				for (int m = 0; m < Game.players.size(); m++) {
					Player nearby = (Player) Game.players.get(m);
					if (id == nearby.mapId && nearby.kind == 0) {
						buff.setPosition(nearby.posX, nearby.posY, nearby.posZ);
					}
				}
			} else if (opcode == 2) {// remove one entry
				Buff buff = Buff.find(packet.stream().readShort(), GameState.buffList);
				if (buff != null) {
					GameState.buffList.remove(buff);
				}
			} else if (opcode == 3) {
				GameState.buffList.clear();
			} else if (opcode == 0) {
				id = packet.stream().readShort();
				String text = packet.stream().readUTF();
				// Opcodes 0 and 7 show a notice and leave the list unchanged, so they never
				// trigger the refresh.
				Buff.show(id, (byte) 1, text, Strings.worldNoticeTitle, 0, 0);
			} else if (opcode == 7) {
				id = packet.stream().readShort();
				String text = packet.stream().readUTF();
				Buff.show(id, (byte) 5, text, Strings.importantNoticeTitle, 0, 0);
			}

			// An update that keeps the size, or any packet while another screen is shown, skips
			// the refresh.
			if (GameState.buffList.size() == existingSize || GameClient.currentScreen != ScreenManager.instance()) {
				return;
			}

			ScreenManager instance = ScreenManager.instance();
			instance.refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readChatBubble(Packet packet) {
		try {
			short id = packet.stream().readShort();
			byte kind = packet.stream().readByte();
			Player character;
			character = Player.findCharacter((int) id, kind);
			// When the character is not found the message text is left unread in the stream.
			if (character == null) {
				return;
			}
			
			String message = packet.stream().readUTF();
			message = GameMidlet.filterText(message);
			character.chatText = message;
			// Every found character gets the bubble text, but only kind 0 also writes it to the
			// chat log.
			if (character.kind != 0) {
				return;
			}
			
			GameClient.chat.addMessage(Strings.chatSay, "", character.name + ": " + message, (byte) 1, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readChatMessage(Packet packet) {
		try {
			String type = packet.stream().readUTF();
			String message = packet.stream().readUTF();
			// Messages that filter to null or whitespace are dropped.
			if ((message = GameMidlet.filterText(message)) == null || message.trim().length() == 0) {
				return;
			}
			
			if (type.compareTo(Strings.chatSay) == 0) {
				GameClient.chat.addMessage(type, Strings.chatNameLabel + ": ", message, (byte) 1, false);
			} else if (type.compareTo(Strings.chatShout) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(Strings.chatGuild) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(Strings.chatParty) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(Strings.chatWorld) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(Strings.chatSystem) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 0, false);
			} else if (type.compareTo(Strings.chatEmote) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 0, false);
			} else {
				GameClient.chat.addTaggedMessage(type, type + ": ", message, (byte) 0, false);
			}
		} catch (Exception ex) {
		}
	}
}
