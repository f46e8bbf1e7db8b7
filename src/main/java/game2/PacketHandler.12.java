/*
 * Decodes incoming server packets and applies them to the client's shared static state: shop and
 * trade windows, offer slots, button and grid dialogs, actor timers and hit points, the player's
 * lists and slots, HUD values and the packet log. Each handler reads fields from packet.input() in
 * a fixed order, so the order of reads is the wire format. A handler usually reads an action byte
 * first and branches on it, and it may return before reading the rest. Most handlers catch every
 * exception, so a malformed packet leaves whatever state was already written and is otherwise
 * dropped, often with no trace.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends MessageHandler {

	// vertical offset that staggers consecutive floating numbers
	private int lastTick = 0;
	public static ItemSlot[] cachedSprites;
	public static boolean active;
	/**
	 * Set to 30 each time a data block of type 98 is loaded in handleDataBlock.
	 */
	public static int countdown;

	/**
	 * Reads three shorts (slot, item id, amount) and builds an Item from static data. Kind 4 uses
	 * ItemDatabase and kind 7 uses Item.templates keyed by the id as a decimal string. Any other
	 * kind still consumes the six bytes but returns null. A failed lookup also returns null,
	 * because the catch swallows it.
	 */
	private static Item readItem(Packet packet, byte kind) {
		try {
			Item item = null;
			short slot = packet.input().readShort();
			short itemId = packet.input().readShort();
			short amount = packet.input().readShort();
			ItemDatabase entry;
			if(kind == 4) {
				entry = ItemDatabase.get(itemId);
				item = new Item(kind, entry.iconId, itemId);
				item.slotIndex = slot;
				item.amount = amount;
				item.grade = entry.grade;
				item.baseGrade = entry.grade;
				// An entry with effect ids whose loadEffects call returns false is queued in
				// ItemDatabase.pendingItems instead of being dropped.
				if(entry.hasEffects) {
					if(!item.loadEffects(entry.effectIds)) {
						ItemDatabase.pendingItems.add(item);
					}
				} else {
					item.setEffects(entry.effects);
				}
			} else if(kind == 7) {
				ItemTemplate template = (ItemTemplate)Item.templates.get("" + itemId);
				item = new Item(kind, template.iconId, itemId);
				item.slotIndex = slot;
				item.amount = amount;
				item.grade = template.grade;
				item.baseGrade = template.grade;
				item.setEffects(template.effects);
			}

			return item;
		} catch (Exception e) {

		}
		return null;
	}

	public final void handleAdPacket(Packet packet) {
		try {
			byte action = packet.input().readByte();
			int left;
			if(action == 2) {
				// Centres a panel of width panelWidth + 130 on the screen centre and clamps it at
				// the left edge. Example: centerX 120 and panelWidth 200 give 120 - 165 = -45,
				// which is clamped to 0.
				left = Screen.centerX - (Layout.panelWidth + 130) / 2;
				if(left < 0) {
					left = 0;
				}

				Game.itemWindow = new ItemWindow(left, (byte)0);
				ObjectList tabs = new ObjectList();
				// Tabs are added in the order 0, 1, 2, 5, 6, 3, followed by the trade tab, so a
				// tab's position is not its category code.
				tabs.add(new ItemEntry(Strings.categoryTab0, (ObjectList)null, Game.itemWindow, (byte)0));
				Game.itemWindow.setEntries(tabs);
				tabs.add(new ItemEntry(Strings.categoryTab1, (ObjectList)null, Game.itemWindow, (byte)1));
				tabs.add(new ItemEntry(Strings.categoryTab2, (ObjectList)null, Game.itemWindow, (byte)2));
				tabs.add(new ItemEntry(Strings.categoryTab5, (ObjectList)null, Game.itemWindow, (byte)5));
				tabs.add(new ItemEntry(Strings.categoryTab6, (ObjectList)null, Game.itemWindow, (byte)6));
				tabs.add(new ItemEntry(Strings.categoryTab3, (ObjectList)null, Game.itemWindow, (byte)3));
				Game.tradeEntry = new ItemTrade(Strings.tradeTitle, AutoPlayer.inventory, (byte)5, left);
				Game.tradeEntry.init();
				tabs.add(Game.tradeEntry);
				Game.itemWindow.selectedIndex = 0;
				Game.itemWindow.show(Game.mainScreen);
				Game.itemWindow.layout();
			} else if(action == 3) {
				// Without an open item window the listing is ignored and its payload is never
				// read.
				if(Game.itemWindow == null) {
					return;
				}

				byte category = packet.input().readByte();
				short count = packet.input().readShort();
				ObjectList items = new ObjectList();

				for(int index = 0; index < count; ++index) {
					ItemDef bag = readBag(packet);
					bag.entryId = packet.input().readInt();
					bag.setPrice(packet.input().readInt());
					bag.priceType = packet.input().readByte();
					items.add(bag);
				}

				Game.itemWindow.setItems(category, items);
			} else if(action == 8) {
				// Only the length byte is read; the buffer is filled with zeros before it is
				// loaded into the sprite.
				int size = packet.input().readByte();
				byte[] data = new byte[size];

				for(int index = 0; index < size; ++index) {
					data[index] = 0;
				}

				ByteSprite sprite;
				(sprite = new ByteSprite()).load(data, (byte)1);
				Game.showSprite(sprite);
			} else if(action == 9) {
				if(Game.itemWindow == null) {
					return;
				}

				byte category = packet.input().readByte();
				short count = packet.input().readShort();
				ObjectList items = new ObjectList();

				for(int index = 0; index < count; ++index) {
					byte kind = packet.input().readByte();
					Object entry;
					// Kind 3 entries are parsed with readBag and all other kinds with readItem. If
					// readItem returns null, the entryId assignment below throws, and the catch
					// then discards the whole listing.
					if(kind == 3) {
						entry = readBag(packet);
					} else {
						entry = readItem(packet, kind);
					}

					((Item)entry).entryId = packet.input().readInt();
					int price = packet.input().readInt();
					((Item)entry).setPrice(price);
					((Item)entry).priceType = packet.input().readByte();
					items.add(entry);
				}

				Game.itemWindow.setItems(category, items);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleUiPacket(Packet packet) {
		try {
			byte action = packet.input().readByte();
			if(action == 20) {
				try {
					String ownerName = packet.input().readUTF();
					byte count = packet.input().readByte();
					// One extra slot holds the reward. Example: count 3 gives an array of 4, with
					// offers at indices 0 to 2 and the reward at index 3.
					Item[] items = new Item[count + 1];

					int index;
					for(index = 0; index < count; ++index) {
						short itemId = packet.input().readShort();
						short quantity = packet.input().readShort();
						byte kind = packet.input().readByte();
						short iconId = packet.input().readShort();
						Item offered = new Item(kind, iconId, itemId);
						offered.offerQuantity = quantity;
						items[index] = offered;
						// The offer's amount shows how many of that item the player already holds;
						// it is left unset when the inventory has none.
						Item owned = Item.find(kind, itemId, AutoPlayer.inventory);
						if(owned != null) {
							offered.amount = owned.amount;
						}
					}

					// These six fields follow the offer entries directly, so count must match the
					// number of entries sent.
					int total = packet.input().readInt();
					short secondValue = packet.input().readShort();
					int thirdValue = packet.input().readInt();
					short rewardId = packet.input().readShort();
					short rewardAmount = packet.input().readShort();
					byte rewardKind = packet.input().readByte();
					short rewardIcon = packet.input().readShort();
					byte mode = packet.input().readByte();
					Item reward;
					(reward = new Item(rewardKind, rewardIcon, rewardId)).amount = rewardAmount;
					items[items.length - 1] = reward;
					Inventory.current = new Inventory((byte)20, count);
					Inventory.setTotals(mode, total, secondValue, thirdValue);
					Inventory.current.setItems(items);
					Inventory.current.ownerName = ownerName;
					Inventory.current.show(Game.mainScreen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(action == 21) {
				action = packet.input().readByte();
				String message = packet.input().readUTF();
				Inventory.current.resultMessage = message;
				// Result code 1 maps to state 1; every other code maps to 2, unlike the chat and
				// image results, which use 3.
				if(action == 1) {
					Inventory.current.resultState = 1;
				} else {
					Inventory.current.resultState = 2;
				}
			} else if(action == 13) {
				ChatState.instance = new ChatState((byte)8, -1);
				ChatState.instance.show(Game.mainScreen);
			} else if(action == 14) {
				action = packet.input().readByte();
				short itemId = packet.input().readShort();
				byte kind = packet.input().readByte();
				short quantity = packet.input().readShort();
				Item owned;
				// The action byte is reused as the offer-slot index. If the player does not own
				// the item, the slot keeps its previous contents.
				if((owned = Item.find(kind, itemId, AutoPlayer.inventory)) != null) {
					byte quality = owned.quality;
					// Only kind 3 keeps the owned item's quality; every other kind is shown with
					// quality 5.
					if(kind != 3) {
						quality = 5;
					}

					Item offered = new Item(kind, owned.name, owned.iconId, quantity, quality, owned.description);
					Inventory.offerSlots[action] = offered;
				}
			} else if(action == 15) {
				// Actions 15 and 10 both clear the same offerSlots array that actions 14 and 9
				// fill.
				for(int index = 0; index < Inventory.offerSlots.length; ++index) {
					Inventory.offerSlots[index] = null;
				}

			} else if(action == 16) {
				Game.showNotice(packet.input().readUTF());
			} else if(action == 17) {
				action = packet.input().readByte();
				String message = packet.input().readUTF();
				ChatState.instance.resultMessage = message;
				if(action == 1) {
					ChatState.instance.resultState = 1;
				} else {
					ChatState.instance.resultState = 3;
				}
			} else if(action == 19) {
				action = packet.input().readByte();
				ChatState.instance.status = action;
			} else if(action == 8) {
				ImageCache.instance = new ImageCache();
				ImageCache.instance.reset();
				ImageCache.instance.show(Game.mainScreen);
			} else if(action == 9) {
				action = packet.input().readByte();
				short itemId = packet.input().readShort();
				byte kind = packet.input().readByte();
				short quantity = packet.input().readShort();
				Item owned;
				// Kind 104 is looked up in ItemLookup rather than the inventory and always gets
				// quality 0. The lookup result is used without a null check, so an unknown id ends
				// the packet in the catch.
				if(kind == 104) {
					owned = ItemLookup.get(itemId);
					Item offered = new Item(kind, owned.name, owned.iconId, quantity, (byte)0, owned.description);
					Inventory.offerSlots[action] = offered;
				} else if((owned = Item.find(kind, itemId, AutoPlayer.inventory)) != null) {
					byte quality = owned.quality;
					if(kind != 3) {
						quality = 5;
					}

					Item offered = new Item(kind, owned.name, owned.iconId, quantity, quality, owned.description);
					Inventory.offerSlots[action] = offered;
				}
			} else if(action == 10) {
				for(int index = 0; index < Inventory.offerSlots.length; ++index) {
					Inventory.offerSlots[index] = null;
				}

			} else if(action == 11) {
				Game.showNotice(packet.input().readUTF());
			} else if(action == 12) {
				action = packet.input().readByte();
				String message = packet.input().readUTF();
				ImageCache.instance.resultMessage = message;
				if(action == 1) {
					ImageCache.instance.resultState = 1;
				} else {
					ImageCache.instance.resultState = 3;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleCommandEvent(Packet packet) {
		try {
			byte action = packet.input().readByte();
			StringBuffer trace = new StringBuffer(" cmdEvent action = ");
			trace.append(action);
			if(action == 2) {
				// The button state is reset only when it is first created here, so later action-2
				// packets update the existing states.
				if(Game.buttonState == null) {
					Game.buttonState = new ButtonState();
					Game.buttonState.reset();
				}

				byte count = packet.input().readByte();
				byte[] states = new byte[count];

				for(int index = 0; index < count; ++index) {
					states[index] = packet.input().readByte();
				}

				Game.buttonState.setStates(states);
			} else {
				if(action == 3) {
					if(Game.buttonState == null) {
						Game.buttonState = new ButtonState();
					}

					// Unlike action 2, action 3 always resets before showing, so the dialog opens
					// from a clean state.
					Game.buttonState.reset();
					Game.showButtonState(Game.buttonState);
					return;
				}

				if(action == 1) {
					Game.closeDialog();
					return;
				}
			}
		} catch (Exception e) {

		}
	}

	public static void handleGridEvent(Packet packet) {
		try {
			// The grid type comes before the action byte and is used only when a new panel must be
			// created.
			byte gridType = packet.input().readByte();
			byte action = packet.input().readByte();
			if(action == 2) {
				if(Game.gridPanel == null) {
					Game.gridPanel = new GridPanel(gridType);
					// A panel created by a cell update starts with a null grid until an action-3
					// packet supplies the rows.
					Game.gridPanel.setGrid((short[][])((short[][])null));
				}

				int count = packet.input().readByte();
				short[] cells = new short[count];
				byte[] values = new byte[count];

				for(int index = 0; index < count; ++index) {
					cells[index] = packet.input().readShort();
					values[index] = packet.input().readByte();
				}

				Game.gridPanel.setCells(cells, values);
			} else {
				if(action == 3) {
					if(Game.gridPanel == null) {
						Game.gridPanel = new GridPanel(gridType);
					}

					// Rows can have different lengths. Example: a row count of 2 with rows of 3
					// and 1 cells takes 2 + (2 + 6) + (2 + 2) = 14 bytes.
					int rowCount = packet.input().readShort();
					short[][] rows = new short[rowCount][];

					for(int row = 0; row < rowCount; ++row) {
						int length = packet.input().readShort();
						rows[row] = new short[length];

						for(int column = 0; column < length; ++column) {
							rows[row][column] = packet.input().readShort();
						}
					}

					Game.gridPanel.setGrid(rows);
					Game.showGridPanel(Game.gridPanel);
					return;
				}

				if(action == 1) {
					Game.closeDialog();
					return;
				}
			}
		} catch (Exception e) {

		}
	}

	public static void handleItemState(Packet packet) {
		try {
			short actorId = packet.input().readShort();
			byte category = packet.input().readByte();
			Actor actor;
			(actor = Actor.find((int)actorId, category)).stateTimer = packet.input().readShort();
			actor.stateCode = packet.input().readByte();
			actor.stateTime = System.currentTimeMillis();
			StringBuffer trace = new StringBuffer("id ");
			trace.append(actorId);
			trace.append(" cat ");
			trace.append(category);
			trace.append(" time ");
			trace.append(actor.stateTimer);
			trace.append(" state");
			trace.append(actor.stateCode);
		} catch (Exception e) {
		}
	}

	public static void handleDataBlock(Packet packet) {
		try {
			byte blockType = packet.input().readByte();
			// The rest of the packet is copied into its own stream, so each loader reads only this
			// block. available() is taken as its length.
			byte[] data = new byte[packet.input().available()];
			packet.input().read(data);
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			if(blockType == 4) {
				ItemDatabase.load(in, (byte)4);
				ItemDatabase.rebuild();
			} else if(blockType == 1) {
				MapState.load(in);
			} else if(blockType == 98) {
				BattleState.load(in);
				countdown = 30;
				// Type 98 also restarts the countdown and counts one pending battle block as
				// received.
				--BattleState.pendingCount;
			} else if(blockType == 97) {
				PartyState.load(in);
			} else if(blockType == 96) {
				byte key = in.readByte();
				String value = in.readUTF();
				StringBuffer keyText = new StringBuffer();
				keyText.append("");
				keyText.append(key);
				// The byte key is stored as its decimal string, for example 7 becomes "7". Item
				// definition names are then reloaded so they pick up the change.
				Item.names.put(keyText.toString(), value);
				ItemDef.reloadNames();
			}
		} catch (Exception e) {
		}
	}

	public static void handleStringSetting(Packet packet) {
		try {
			Game.statusText = packet.input().readUTF();
			Network2.getInstance().refresh();
		} catch (Exception e) {
		}
	}

	public static void handleListUpdate(Packet packet) {
		try {
			byte action = packet.input().readByte();
			// The revision is read before the action byte is checked, so it is updated for every
			// action, including action 2.
			AutoPlayer.listRevision = packet.input().readShort();
			if(action == 0) {
				// The old list is cleared and then replaced by a new list, so any other holder of
				// the old reference sees it empty.
				AutoPlayer.entryList.clear();
				ObjectList entries = new ObjectList();
				byte count = packet.input().readByte();

				for(int index = 0; index < count; ++index) {
					short id = packet.input().readShort();
					String label = packet.input().readUTF();
					short value = packet.input().readShort();
					short extra = packet.input().readShort();
					ListEntry entry = new ListEntry(id, label, value, extra);
					entries.add(entry);
				}

				AutoPlayer.entryList = entries;
			} else {
				if(action == 1) {
					short id = packet.input().readShort();
					if(AutoPlayer.entryList != null) {
						for(int index = 0; index < AutoPlayer.entryList.size(); ++index) {
							ListEntry entry = (ListEntry)AutoPlayer.entryList.get(index);
							// A value short is read only for an entry whose id matches. If there
							// is no match nothing more is read; duplicate ids each read another
							// short.
							if(entry.id == id) {
								entry.value = packet.input().readShort();
							}
						}

						return;
					}
				} else {
					if(action == 2) {
						SaveManager.getInstance().reset();
						SaveManager.getInstance().show(Game.mainScreen);
						return;
					}

				}
			}
		} catch (Exception e) {
		}
	}

	public static void handleCounterUpdate2(Packet packet) {
		try {
			byte action = packet.input().readByte();
			if(action == 4) {
				GameScreen.player.counter = packet.input().readInt();
			} else {
				if(ChatBuffer.instance == null) {
					ChatBuffer.instance = new ChatBuffer();
				}

				if(action == 5) {
					int value = packet.input().readInt();
					ChatBuffer.instance.update(value);
				} else {
					// Every action other than 4 and 5 is passed to the buffer as the value itself.
					ChatBuffer.instance.update(action);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void handleSlotUpdate(Packet packet) {
		try {
			byte action = packet.input().readByte();
			ItemDef slotItem;
			if(action == 0) {
				byte slot = packet.input().readByte();
				short firstValue = packet.input().readShort();
				short secondValue = packet.input().readShort();
				byte kind = packet.input().readByte();
				String label = packet.input().readUTF();
				short thirdValue = packet.input().readShort();
				short fourthValue = packet.input().readShort();
				short fifthValue = packet.input().readShort();
				// The constructor takes fourthValue before thirdValue, so the wire order and the
				// argument order differ.
				slotItem = new ItemDef(kind, firstValue, secondValue, label, fourthValue, thirdValue, fifthValue);
				// A slot byte outside the array throws and is printed; the slot array is not
				// grown.
				AutoPlayer.slots[slot] = slotItem;
			}

			if(action == 1) {
				byte slot = packet.input().readByte();
				AutoPlayer.slots[slot] = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openMessageLog() {
		Game.messageLog.setTab(1);
		Game.messageLog.show(Game.chatScreen);
	}

	public static void handleStatusEvent(Packet packet) {
		try {
			byte action = packet.input().readByte();
			int index;
			if(action == 0) {
				action = packet.input().readByte();

				// Counts past the length of statValues skip the read, so extra bytes stay unread.
				// Only column 1 of each stat row is written.
				for(index = 0; index < action; ++index) {
					if(index < Hud.statValues.length) {
						byte value = packet.input().readByte();
						Hud.statValues[index][1] = (short)value;
					}
				}
			} else {
				if(action == 1) {
					action = packet.input().readByte();

					for(index = 0; index < action; ++index) {
						short actorId = packet.input().readShort();
						byte level = packet.input().readByte();
						// Status levels apply only to actors of category 1; ids that are not found
						// are read and skipped.
						Actor actor = Actor.find((int)actorId, (byte)1);
						if(actor != null) {
							actor.statusLevel = level;
						}
					}

					return;
				}

				if(action == 2) {
					action = packet.input().readByte();
					byte color = packet.input().readByte();
					String sender = packet.input().readUTF();
					StringBuffer text = new StringBuffer();
					text.append(sender);
					text.append(": ");
					// The event byte indexes Strings.eventTexts. The message is inserted at
					// position 0, so the newest message comes first.
					text.append(Strings.eventTexts[action]);
					ChatMessage message = new ChatMessage(text.toString(), color);
					Hud.messageList.insert(message, 0);
					return;
				}

				if(action == 3) {
					Hud.boxX = packet.input().readShort();
					Hud.boxY = packet.input().readShort();
					Hud.boxWidth = packet.input().readShort();
					Hud.boxHeight = packet.input().readShort();
					return;
				}

				if(action == 4) {
					Hud.mode = packet.input().readByte();
					return;
				}

			}
		} catch (Exception e) {
		}
	}

	public static void handleLogPacket(Packet packet) {
		try {
			if(LogState.enabled) {
				// With compact logging on, one oldest entry is removed before the add whenever
				// more than 20 are held, which keeps the log near that size.
				if(Game.compactLog && GameScreen.log.size() > 20) {
					GameScreen.log.removeOldest(1);
				}

				GameScreen.log.add(packet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resetPhase() {
		AutoPlayer.phase = 6;
	}

	public static void handleItemOption(Packet packet) {
		try {
			short actorId = packet.input().readShort();
			byte category = packet.input().readByte();
			byte option = packet.input().readByte();
			Actor actor;
			// The option is checked against the bounds of optionTexts before indexing. Every found
			// actor gets the bubble text, but only actorType 0 also writes "name: text" to the
			// message log.
			if((actor = Actor.find((int)actorId, category)) != null && option >= 0 && option < Strings.optionTexts.length) {
				String text = GameMidlet.localize(Strings.optionTexts[option]);
				actor.bubbleText = text;
				if(actor.actorType != 0) {
					return;
				}

				Game.messageLog.addMessage(Strings.systemLabel, "", actor.name + ": " + text, (byte)1, false);
			}
		} catch (Exception e) {
		}
	}

	public static void handleKeyValue(Packet packet) {
		try {
			short key = packet.input().readShort();
			String value = packet.input().readUTF();
			StringBuffer keyText = new StringBuffer();
			keyText.append("");
			keyText.append(key);
			// The short key is stored as its decimal string, and ItemDatabase.setName receives the
			// same pair.
			ItemDatabase.nameTable.put(keyText.toString(), value);
			ItemDatabase.setName(key, value);
		} catch (Exception e) {
		}
	}

	public static void handleItemFlags(Packet packet) {
		try {
			Actor actor;
			// Only actors of category 0 are looked up. A missing actor returns before the mark
			// fields are read.
			if((actor = Actor.find((int)packet.input().readShort(), (byte)0)) == null) {
				return;
			}

			actor.markType = packet.input().readByte();
			actor.markStart = packet.input().readShort();
			actor.markEnd = packet.input().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleItemDelta(Packet packet) {
		try {
			short actorId = packet.input().readShort();
			byte category = packet.input().readByte();
			Actor actor = Actor.find((int)actorId, category);
			if(actor == null || actor.isRemoved()) {
				return;
			}

			// The wire order is display byte, hpMax, hp and hpChange; the three mp ints follow
			// only for categories other than 1.
			byte display = packet.input().readByte();
			actor.hpMax = packet.input().readInt();
			int hp = packet.input().readInt();
			int hpChange = packet.input().readInt();
			// hp is stored only when hpChange is nonzero, but the party update below still uses
			// the hp value that was read.
			if(hpChange != 0) {
				String hpText = "" + hpChange;
				if(hpChange > 0) {
					hpText = "+" + hpChange;
				}

				actor.hp = hp;
				// Display 1 shows a damage number at the actor's head. Otherwise the text is drawn
				// 12 px to the left and three quarters of the height up, with integer division
				// first: a height of 30 gives 30 / 4 * 3 = 21.
				if(display == 1) {
					GameScreen.showDamageNumber(hpChange, 0, actor.posX, actor.posY - actor.height, (byte)20);
				} else {
					GameScreen.showFloatingText(hpText, actor.posX - 12, actor.posY - actor.height / 4 * 3 - this.lastTick, (byte)3);
				}
			}

			// An actor in action state 4 that has positive hp again is revived.
			if(actor.actionState == 4 && actor.hp > 0) {
				actor.revive();
			}

			int index;
			for(index = 0; index < AutoPlayer.partyMembers.size(); ++index) {
				PartyMember member = (PartyMember)AutoPlayer.partyMembers.get(index);
				// Party members are matched only when the category is 0; the loop stops at the
				// first match.
				if(member.id == actorId && category == 0) {
					member.updateHp(hp, actor.hpMax, actor.level);
					break;
				}
			}

			if(category != 1) {
				actor.mpMax = packet.input().readInt();
				// The index variable is reused here to hold the current mp value.
				index = packet.input().readInt();
				int mpChange = packet.input().readInt();
				if(mpChange != 0) {
					String mpText = "" + mpChange;
					if(mpChange > 0) {
						mpText = "+" + mpChange;
					}

					actor.mp = index;
					// Mp changes are drawn 12 px to the right of the actor, mirroring the hp text
					// on the left.
					GameScreen.showFloatingText(mpText, actor.posX + 12, actor.posY - actor.height / 4 * 3 - this.lastTick, (byte)4);
				}
			}

			// Each handled packet cycles the offset through 0, 10, 20 and back to 0: 20 + 10 = 30
			// exceeds 20, so it resets.
			this.lastTick += 10;
			if(this.lastTick > 20) {
				this.lastTick = 0;
			}

		} catch (Exception e) {
		}
	}

}
