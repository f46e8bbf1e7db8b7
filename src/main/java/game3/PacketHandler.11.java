/*
 * Decodes server messages for a game client and writes the results into shared static client
 * state: clan members, chat lines, the event dialog, auras, projectiles and pet inventory, menus
 * and dialogs, map loading, and actor state. Each handler reads fields from the message reader in
 * a fixed order, so the reads must match the server's layout exactly; one skipped or extra read
 * shifts every later field. Most handlers catch every exception, so a short or malformed message
 * keeps whatever state was written before the failure. A scene change either loads the map at once
 * or, when tryTriggerEntry returns true, keeps the partly read message in dataInput and
 * pendingMapId and sets mapLoadPending.
 */
package game3;

public final class PacketHandler extends BaseHandler {
	// Map change held back until the entry trigger has run
	public Message dataInput = null;
	public short pendingMapId = 0;

	/**
	 * Reset to 0 at the start of every scene change.
	 */
	public static byte transitionStep;
	/**
	 * Set when a scene change is deferred because tryTriggerEntry returned true.
	 */
	public static boolean mapLoadPending;

	// Items placed in the two event dialog slots
	private static short targetX;
	private static short targetY;

	/**
	 * Read right after the notice text in event dialog action 3.
	 */
	public static byte eventNoticeType;

	/**
	 * Finds the member by name, not by the id just read, so an existing member keeps its id and
	 * has every other field overwritten. A new member is built from the id and added to the clan
	 * list only once all its fields are read, so repeated updates for the same name never add
	 * duplicates.
	 */
	private static void updateClanMember(Message msg) {
		try {
			short memberId = msg.reader().readShort();
			String name = msg.reader().readUTF();
			ClanMember member = PlayerRegistry.findByName(name);
			boolean isNew = false;
			if (member == null) {
				member = new ClanMember(memberId);
				isNew = true;
			}

			short level = msg.reader().readShort();
			byte position = msg.reader().readByte();
			short numDo = msg.reader().readShort();
			short numRuby = msg.reader().readShort();
			short numQ = msg.reader().readShort();
			int contribution = msg.reader().readInt();
			member.name = name;
			member.level = level;
			member.position = position;
			member.numDo = numDo;
			member.numRuby = numRuby;
			member.numQ = numQ;
			member.contribution = contribution;
			new StringBuffer("name=").append(name).append(" lv=").append(level).append("chucvu=").append(member.position)
					.append("numdo=").append(numDo).append("numq=").append(numQ).append("numruby=").append(numRuby)
					.append("congHien=").append(contribution).toString();
			// Java evaluates arguments left to right, so the three shorts reach setStats in the
			// order they were sent.
			member.setStats(msg.reader().readShort(), msg.reader().readShort(), msg.reader().readShort());
			member.state = msg.reader().readByte();
			if (isNew) {
				GameScreen.player.clan.members.add(member);
			}

			// When the updated member is the local player, their clan position is copied to
			// Player.clanPosition.
			if (name.compareTo(GameScreen.player.name) == 0) {
				Player.clanPosition = member.position;
			}

			// The member list is refreshed only when the clan window exists.
			if (GameClient.clanWindow != null) {
				GameClient.clanWindow.memberList.refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// i selects the target: 0 is the chat box, 1 the HUD panel
	private static void receiveChat(final Message dis, int i) {
		// All six fields are read before branching, so the reader is fully consumed even for an
		// unknown mapId, which adds nothing.
		try {
			final byte mapId = dis.reader().readByte();
			final short fontId = dis.reader().readShort();
			final short effectId = dis.reader().readShort();
			final String fromName = dis.reader().readUTF();
			final String text = dis.reader().readUTF();
			// The long is shifted by GameClient.timeOffset before it is passed on; a value of
			// 10000 with an offset of 2500 gives 7500.
			final long xpGap = dis.reader().readLong() - GameClient.timeOffset;

			if (i == 0) {
				// Both targets reach through GameClient.clanWindow, which must be set; otherwise
				// the exception is caught and printed.
				final ChatBox chatBox = GameClient.clanWindow.chatBox;
				ClanMember member = PlayerRegistry.findByName(fromName);
				final String title = member != null ? ClanMember.positionTitle(member.position) : "";

				if (mapId == -1) {
					// Here effectId is compared with the local player's id: a match passes type
					// byte 1, any other id passes 0.
					if (effectId == GameScreen.player.id) {
						chatBox.addMessage(fontId, text, fromName, title, (byte) 1, (byte) -1, effectId, xpGap);
					} else {
						chatBox.addMessage(fontId, text, fromName, title, (byte) 0, (byte) -1, effectId, xpGap);
					}
				} else if (mapId == 1) {
					chatBox.addMessage(fontId, text, fromName, "", (byte) 3, (byte) 1, effectId, xpGap);
				} else if (mapId == -2) {
					chatBox.addMessage(fontId, text, fromName, "", (byte) 2, (byte) -1, effectId, xpGap);
				} else if (mapId == -3) {
					// For -3 the shown sender is Strings.serverSender and fromName moves into the
					// title argument.
					chatBox.addMessage(fontId, text, Strings.serverSender, fromName, (byte) 3, (byte) -1, effectId, xpGap);
				} else if (mapId == -4) {
					chatBox.addMessage(fontId, text, fromName, title, (byte) 5, (byte) -1, effectId, xpGap);
				}
			} else if (i == 1) {
				HudPanel panel = GameClient.clanWindow.hudPanel;
				ClanMember member = PlayerRegistry.findByName(fromName);
				String title = member != null ? ClanMember.positionTitle(member.position) : "";
				// HUD lines always use type byte 9, whatever mapId holds.
				panel.addMessage(fontId, text, fromName, title, (byte) 9, (byte) -1, effectId, xpGap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 0 opens a fresh dialog, 1 places an item in a slot, 2 asks for confirmation of a
	 * count and 3 sets the notice text. Any exception ends the call silently.
	 */
	public final void handleEventDialog(Message dis) {
		try {
			byte action = dis.reader().readByte();

			// Ensures EventDialog.current is non-null for actions 1 to 3, which dereference it;
			// such a dialog is created but not opened.
			if (action != 0 && EventDialog.current == null) {
				EventDialog.current = new EventDialog((byte) 7, -1);
			}

			if (action == 0) {
				EventDialog.current = new EventDialog((byte) 7, -1);
				EventDialog.current.open(GameClient.mainScreen);
			} else if (action == 1) {
				byte slot = dis.reader().readByte();
				short itemId = dis.reader().readShort();
				// The item must be among the player's own items; if it is not found, nothing is
				// placed and neither slot id changes.
				GameObject template = GameObject.find((byte) 3, itemId, Player.items);
				if (template != null) {
					if (slot == 0) {
						targetX = itemId;
					} else if (slot == 1) {
						targetY = itemId;
					}

					// The slot gets a quantity-1 copy of the template rather than the template
					// itself.
					GameObject item = new GameObject((byte) 3, template.itemId, template.iconId, (short) 1, template.status, template.quality);
					Dialog.eventSlots[slot] = item;
				}
			} else if (action == 3) {
				String message = dis.reader().readUTF();
				EventDialog.current.message = message;
				eventNoticeType = dis.reader().readByte();
				EventDialog.current.state = 1;
			} else if (action == 2) {
				EventDialog.current.count = dis.reader().readShort();
				ItemList options = new ItemList();
				ActionItem confirm;
				(confirm = new ActionItem(String.valueOf(EventDialog.current.count), 4, this)).setStyle(BaseHandler.defaultStyle, 1, 1, 0);
				options.add(confirm);
				ActionItem cancel = new ActionItem(Strings.cancelLabel, 1, 0, this);
				options.add(cancel);
				GameClient.showConfirm(Strings.confirmPrefix + EventDialog.current.count + " " + Strings.confirmSuffix + "?", options, false);
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Keeps GameScreen.auras in step with the server: action 0 adds an aura, 1 updates its current
	 * value and max, 2 sets state 1 with a final value, 3 sets state 3. Updates stop at the first
	 * aura whose id matches; an unknown id changes nothing. Exceptions are ignored.
	 */
	public static void updateEntryList(Message msg) {
		try {
			byte action;
			if ((action = msg.reader().readByte()) == 0) {
				byte auraId = msg.reader().readByte();
				int first = msg.reader().readInt();
				int second = msg.reader().readInt();
				AuraEffect aura;
				(aura = new AuraEffect(auraId)).initialValue = first;
				aura.initialMax = second;
				// No duplicate check: two action-0 messages with the same id add two auras, and
				// later updates reach only the first.
				GameScreen.auras.add(aura);
			} else if (action == 1) {
				byte auraId = msg.reader().readByte();
				int first = msg.reader().readInt();
				int second = msg.reader().readInt();

				for (int index = 0; index < GameScreen.auras.size(); ++index) {
					AuraEffect aura;
					if ((aura = (AuraEffect) GameScreen.auras.get(index)).id == auraId) {
						aura.currentValue = first;
						aura.currentMax = second;
						break;
					}
				}
			} else if (action == 2) {
				byte auraId = msg.reader().readByte();
				int finalValue = msg.reader().readInt();

				for (int index = 0; index < GameScreen.auras.size(); ++index) {
					AuraEffect aura;
					if ((aura = (AuraEffect) GameScreen.auras.get(index)).id == auraId) {
						aura.setState((byte) 1);
						aura.finalValue = finalValue;
						break;
					}
				}
			} else if (action == 3) {
				byte auraId = msg.reader().readByte();

				for (int index = 0; index < GameScreen.auras.size(); ++index) {
					AuraEffect aura;
					if ((aura = (AuraEffect) GameScreen.auras.get(index)).id == auraId) {
						aura.setState((byte) 3);
						break;
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Action 0 spawns or moves a projectile, 1 marks one removed, 3 opens the pet inventory popup
	 * and 4 uses an icon in the shop that action 3 built.
	 */
	public static void handleInventoryUpdate2(Message msg) {
		try {
			byte action;
			if ((action = msg.reader().readByte()) == 0) {
				short ownerId = msg.reader().readShort();
				short projectileId = msg.reader().readShort();
				short targetId = msg.reader().readShort();
				byte kind = msg.reader().readByte();
				Actor projectile;
				if ((projectile = Actor.findProjectile(projectileId)) == null) {
					// An unknown projectile is queued as a SpawnEvent; a known one is repositioned
					// in place.
					GameScreen.addSpawn(new SpawnEvent(ownerId, projectileId, targetId, kind));
				} else {
					projectile.reposition(ownerId, targetId, kind);
				}
			} else if (action == 1) {
				// This short is read and dropped so the projectile id that follows is read from
				// the right place.
				msg.reader().readShort();
				Actor projectile;
				if ((projectile = Actor.findProjectile(msg.reader().readShort())) != null) {
					projectile.removed = true;
				}
			}

			if (action == 3) {
				short count = msg.reader().readShort();
				ItemList pets = new ItemList();

				for (int index = 0; index < count; ++index) {
					short itemId = msg.reader().readShort();
					String name = msg.reader().readUTF();
					String description = msg.reader().readUTF();
					short iconId = msg.reader().readShort();
					byte type = msg.reader().readByte();
					new StringBuffer("PET_INVEN ").append(itemId).append(" ").append(iconId).append(" ").append(type)
							.toString();
					GameObject pet;
					(pet = new GameObject(type, itemId, iconId, name, (byte) 0)).name = name;
					pet.description = description;
					// A flag byte of 1 marks the pet with Strings.markedLabel and status 1.
					if (msg.reader().readByte() == 1) {
						pet.addInfo(Strings.markedLabel, (byte) 1);
						pet.status = 1;
					}

					byte optionCount = msg.reader().readByte();

					for (int option = 0; option < optionCount; ++option) {
						byte optionId = msg.reader().readByte();
						short optionValue = msg.reader().readShort();
						// The option id byte is widened to short for addOption.
						pet.addOption((short) optionId, optionValue, Effect.optionColor, (byte) 1);
					}

					pets.add(pet);
				}

				GameClient.popup = new MenuPopup(GameLocale.menuStyle, (byte) 0);
				ItemList content = new ItemList();
				// The popup cannot be closed by the player; it is opened with the shop selected,
				// then its mode is set and layout runs last.
				GameClient.popup.closable = false;
				(GameClient.badgeShop = new BadgeShop(Strings.petInventoryTitle, pets, (byte) 7, GameLocale.menuStyle)).build();
				content.add(GameClient.badgeShop);
				GameClient.popup.setItems(content);
				GameClient.popup.selectedIndex = 0;
				GameClient.popup.open(GameClient.mainScreen);
				GameClient.popup.mode = 1;
				GameClient.popup.layout();
			}

			// Actions 0, 1 and 3 end here; only action 4 reads further.
			if (action != 4) {
				return;
			}

			short iconId = msg.reader().readShort();
			new StringBuffer("action use idIcon ").append(iconId).toString();
			// Needs GameClient.badgeShop from an earlier action 3; if it is null, the exception is
			// swallowed.
			GameClient.badgeShop.useIcon(iconId);
		} catch (Exception e) {
			return;
		}
	}

	public static void applyStringOptions(Message msg) {
		try {
			short dialogId = msg.reader().readShort();
			String title = msg.reader().readUTF();
			// The count is a signed byte; a negative value throws NegativeArraySizeException,
			// which is caught and printed.
			String[] options = new String[msg.reader().readByte()];

			for (int index = 0; index < options.length; ++index) {
				options[index] = msg.reader().readUTF();
			}

			GameClient.optionDialog = GameClient.createOptionDialog(options, title, dialogId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the help menu and its close button on every call; flag 1 appends the extra help
	 * text before it opens.
	 */
	public static void showDialog(Message msg) {
		try {
			byte flag = msg.reader().readByte();
			HelpMenu.closeButton = new ActionItem(Strings.helpButtonLabel, 3, GameClient.defaultHandler);
			(HelpMenu.menu = new Menu()).setup(Strings.helpTitle, Strings.helpText, (short) 0, HelpMenu.closeButton, Strings.helpFooter);
			if (flag == 1) {
				HelpMenu.menu.appendText(Strings.helpExtraText);
			}

			GameClient.openWindow(HelpMenu.menu);
		} catch (Exception e) {
		}
	}

	public final void handleSceneChange(Message var1) {
		try {
			transitionStep = 0;
			// The old map id is saved before the new one is read, so previousMapId holds the map
			// being left.
			GameClient.mapInfo.previousMapId = GameClient.mapInfo.mapId;
			short mapId = var1.reader().readShort();
			if (tryTriggerEntry(mapId)) {
				pendingMapId = mapId;
				dataInput = var1;
				mapLoadPending = true;
			} else {
				loadMapState(var1, mapId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the map view and entities first, so a missing map still leaves an empty scene. The
	 * remaining fields are read in a fixed order, with extra fields for map type 3.
	 */
	public final void loadMapState(Message dis, short mapId) {
		try {
			GameClient.mapView.clear();
			GameScreen.clearEntities();

			// The cache key is the id as text; map 42 is looked up under "42".
			MapData2 map = (MapData2) MapData2.cache.get(mapId + "");
			// When the map is not cached it is requested and the method returns without updating
			// mapId or reading the rest of the message.
			if (map == null) {
				Camera.getInstance().requestMap(mapId);
				return;
			}
			GameClient.mapInfo.mapId = mapId;
			UiState.areaName = "";
			GameClient.mapView.layer = dis.reader().readByte();
			byte spritePack = dis.reader().readByte();
			GameScreen.player.target = null;
			GameScreen.player.x = dis.reader().readShort();
			GameScreen.player.y = dis.reader().readShort();
			// Setting the destination equal to the new position stops any walk left over from the
			// previous map.
			GameScreen.player.destX = GameScreen.player.x;
			GameScreen.player.destY = GameScreen.player.y;
			GameScreen.player.currentHp = dis.reader().readInt();
			GameScreen.player.maxHp = dis.reader().readInt();
			GameScreen.player.currentMp = dis.reader().readInt();
			GameScreen.player.maxMp = dis.reader().readInt();
			// bugMap 1 loads tiles and minimap sprites from the cached map; 0 hides the minimap
			// and may start a mode chosen by mapType.
			byte bugMap = dis.reader().readByte();

			// Leave the state of the previous map type
			if (MiniMap.mapType == 3) {
				GameScreen.player.eventActive = false;
			} else if (MiniMap.mapType == 4) {
				ChatLog2.select(ChatLog2.defaultTab);
			}

			MiniMap.mapType = dis.reader().readByte();
			// A mapType of 1 on a special map starts a countdown of 60.
			if (MiniMap.mapType == 1 && isSpecialMap()) {
				GameScreen.countdown = 60;
			}

			if (bugMap == 1) {
				MiniMap.hasMap = true;
				GameClient.mapInfo.loadTiles(map.tiles);
				GameClient.mapView.tileSet = map.tileSet;
				MiniMap.instance.clear();
				// Map ids 157, 159 and 161 load their tiles but add no sprites to the minimap.
				if (GameClient.mapInfo.mapId != 157 && GameClient.mapInfo.mapId != 159 && GameClient.mapInfo.mapId != 161) {
					for (int i = 0; i < map.sprites.size(); ++i) {
						MapSprite mapSprite = (MapSprite) map.sprites.get(i);
						MiniMap.instance.addSprite(mapSprite);
					}
				}
			}

			if (bugMap == 0) {
				MiniMap.hasMap = false;
				if (MiniMap.mapType == 5) {
					setupScrollLayout(false);
				} else if (MiniMap.mapType == 8) {
					Battle.start();
				} else if (MiniMap.mapType == 12) {
					ArenaScreen.open();
				}
			}

			QuestState.questList = map.questList;
			QuestState.questFlags = map.questFlags;
			QuestState.loaded = true;

			if (bugMap == 1) {
				// The sprite pack is always read but applied only when bugMap is 1.
				GameClient.mainScreen.setSpritePack(spritePack);
			}

			byte effectId = dis.reader().readByte();
			byte WeatherEffect = dis.reader().readByte();
			QuestState.areaLevel = dis.reader().readByte();
			// A negative effect id or low graphics mode clears the weather; for example -1 sets it
			// to null.
			if (effectId >= 0 && !GameClient.lowGraphics) {
				GameScreen.weather = new EffectSprite((byte) effectId, (byte) WeatherEffect);
			} else {
				GameScreen.weather = null;
			}

			if (MiniMap.mapType == 3) {
				Camera.getInstance().setMode((byte) 0);
				Player.mode = Player.eventMode;
				// For map type 3 the spritePack variable is reused as a pair count: a count of 3
				// reads six bytes into a 3 by 2 matrix, then the event title.
				spritePack = dis.reader().readByte();
				Actor.slotPairs = Bits.newMatrix(spritePack, 2);

				for (int totalPacks = 0; totalPacks < spritePack; ++totalPacks) {
					for (int i = 0; i < 2; ++i) {
						Actor.slotPairs[totalPacks][i] = dis.reader().readByte();
					}
				}

				Player.eventTitle = dis.reader().readUTF();
			}

			// The area name, blanked earlier, is restored only when every read above has
			// succeeded.
			UiState.areaName = map.title;

			// Type 4 gives the player a companion sprite, action 4 and an overlay; any other map
			// with a minimap, except type 5, removes both.
			if (MiniMap.mapType == 4) {
				GameScreen.player.companion = new PlayerSprite(GameScreen.player.id, GameScreen.player.x, GameScreen.player.y, 0,
						(byte) GameScreen.player.direction);
				GameScreen.player.setAction(4, 3);
				GameScreen.player.actionType = 4;
				if (!GameClient.lowGraphics) {
					GameScreen.overlay = new EffectSprite((byte) 4, (byte) 0);
				}
			} else if (MiniMap.hasMap) {
				if (MiniMap.mapType != 5) {
					GameScreen.player.companion = null;
					GameScreen.player.setAction(7, 7);
					GameScreen.overlay = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void applyModeFlag(Message msg) {
		try {
			UiState.applyMode(msg.reader().readByte());
		} catch (Exception e) {
		}
	}

	/**
	 * Action 0 reads a title and count, then builds each shop item from two strings, two ints, a
	 * short and a byte in read order before opening the shop window.
	 */
	public static void handleItemList(Message msg) {
		try {
			byte action;
			if ((action = msg.reader().readByte()) == 0) {
				String title = msg.reader().readUTF();

				byte count = msg.reader().readByte();
				byte index = 0;

				ItemList items;
				for (items = new ItemList(); index < count; ++index) {
					ShopItem item = new ShopItem(msg.reader().readUTF(), msg.reader().readUTF(), msg.reader().readInt(), msg.reader().readInt(),
							msg.reader().readShort(), msg.reader().readByte());
					items.add(item);
				}

				GameClient.openWindow(GameClient.createShopWindow(title, items));
			} else if (action == 1) {
				byte index = msg.reader().readByte();
				// The status byte is read only for an index inside ShopList.items; an out-of-range
				// index leaves it unread.
				if (ShopList.items != null && index >= 0 && index < ShopList.items.size()) {
					((ShopItem) ShopList.items.get(index)).status = msg.reader().readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Types 0 and 2 carry two texts, type 1 carries four, and any other type carries none and
	 * keeps texts unset; a value byte follows each option. The window opens only when there is at
	 * least one option.
	 */
	public static void handleMenuOptions2(Message msg) {
		try {
			byte index = 0;
			ItemList options = new ItemList();

			for (byte count = msg.reader().readByte(); index < count; ++index) {
				ChoiceOption option;
				(option = new ChoiceOption()).type = msg.reader().readByte();
				if (option.type != 0 && option.type != 2) {
					if (option.type == 1) {
						option.texts = new String[4];
						option.texts[0] = msg.reader().readUTF();
						option.texts[1] = msg.reader().readUTF();
						option.texts[2] = msg.reader().readUTF();
						option.texts[3] = msg.reader().readUTF();
					}
				} else {
					option.texts = new String[2];
					option.texts[0] = msg.reader().readUTF();
					option.texts[1] = msg.reader().readUTF();
				}

				option.value = msg.reader().readByte();
				options.add(option);
			}
			if (options.size() > 0) {
				GameClient.openWindow(GameClient.createChoiceWindow(options));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a skill group of the given size, fills each entry with skill id, level and type, and
	 * stores it in CharPartLoader.cache under the group id as text.
	 */
	public static void handleAttributeList(Message msg) {
		try {
			short groupId = msg.reader().readShort();
			byte size = msg.reader().readByte();
			SkillGroup group = new SkillGroup(size);

			for (int index = 0; index < group.entries.length; ++index) {
				group.entries[index] = new SkillEntry();
				group.entries[index].skillId = msg.reader().readShort();
				group.entries[index].level = msg.reader().readByte();
				group.entries[index].type = msg.reader().readByte();
			}

			CharPartLoader.cache.put(groupId + "", group);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a category-0 actor and sets its health, then chooses animState from kind: 1 gives
	 * 6, 2 or 3 give 1, above 10 stays 0, and any other value, such as 0, 5 or -1, gives 4. An
	 * unknown actor leaves the rest of the message unread.
	 */
	public static void updateItemState2(Message msg) {
		try {
			Actor actor;
			if ((actor = Actor.find(msg.reader().readShort(), (byte) 0)) == null) {
				return;
			}

			actor.animState = 0;
			actor.health = msg.reader().readInt();
			byte kind;
			if ((kind = msg.reader().readByte()) == 1) {
				actor.animState = 6;
			} else {
				if (kind == 2 || kind == 3) {
					actor.animState = 1;
					return;
				}

				if (kind > 10) {
					return;
				}

				actor.animState = 4;
			}

		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Type 0 asks for confirmation with the shop's confirm and cancel options. Type 1 lists items
	 * in a notice, using each item's index as its id. Type 2 brings back the main screen if needed
	 * before showing the text.
	 */
	public static void handleDialogOpen(Message msg) {
		try {
			byte type = msg.reader().readByte();
			String title = msg.reader().readUTF();
			if (type == 0) {
				ItemList options;
				(options = new ItemList()).add(BadgeShop.confirmOption);
				options.add(BadgeShop.cancelOption);
				GameClient.showConfirm(title, options, true);
			} else if (type == 1) {
				ItemList items = new ItemList();
				byte count = msg.reader().readByte();

				for (int index = 0; index < count; ++index) {
					byte itemType = msg.reader().readByte();
					String name = msg.reader().readUTF();
					short iconId = msg.reader().readShort();
					GameObject item;
					(item = new GameObject(itemType, (short) index, iconId, (short) 0, (byte) 0, (byte) 0)).name = name;
					items.add(item);
				}

				Notice notice;
				(notice = new Notice()).setup(title, items, (ItemList) null, true);
				GameClient.showNotice(notice);
			} else if (type == 2) {
				if (GameClient.currentScreen != GameClient.mainScreen) {
					GameClient.mainScreen.show();
				}

				GameClient.showMessage(title);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateItemDurability(Message msg) {
		try {
			Actor actor = Actor.find(msg.reader().readShort(), (byte) 2);
			// Both fields are read before the null check, so an unknown actor still consumes its
			// message.
			byte doState = msg.reader().readByte();
			if (actor == null) {
				return;
			}
			actor.doState = doState;
			actor.refreshState();
		} catch (Exception e) {
			return;
		}
	}

	public static void handleItemDrop(Message msg) {
		try {
			short itemId = msg.reader().readShort();
			byte category = msg.reader().readByte();
			Actor item = Actor.find(itemId, category);
			short ownerId = msg.reader().readShort();
			String ownerName = msg.reader().readUTF();
			if (item == null) {
				return;
			}

			item.dropOwnerId = ownerId;
			// An owner id of -1 clears the current drop owner but leaves lastOwnerId as it was.
			if (ownerId != -1) {
				item.lastOwnerId = ownerId;
			}

			// The drop time is stamped with the client's own clock, not with a value from the
			// message.
			item.dropTime = GameClient.currentTime;
			item.ownerName = ownerName;

			new StringBuffer("item drop id cat ").append(itemId).append(" - ").append(category).append(" namePlayer =" + ownerName + "!").toString();
		} catch (Exception e) {
		}
	}

	public static void handleItemUpdate(Message msg) {
		try {
			short id = msg.reader().readShort();
			byte category = msg.reader().readByte();
			Actor actor;
			if ((actor = Actor.find(id, category)) == null) {
				return;
			}

			byte kind = msg.reader().readByte();
			short value = msg.reader().readShort();
			// Kind 0 stores the value only when the actor's name matches the local player's; for
			// other actors it does nothing.
			if (GameScreen.player.name.equals(actor.name) && kind == 0) {
				actor.actionValue = value;
			}

			// Only kind 6 goes on to apply the value as an action.
			if (kind != 6) {
				return;
			}

			actor.applyAction(value);

		} catch (Exception e) {
			return;
		}
	}
}
