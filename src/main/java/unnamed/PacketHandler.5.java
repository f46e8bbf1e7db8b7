package unnamed;

public final class PacketHandler extends BaseScreen {

	/**
	 * Exceptions, including a short packet or a null actor, are printed and swallowed, so a bad
	 * packet drops only the rest of this action.
	 */
	public final void handleAction(NetPacket packet) {
		try {
			short tPlayerID;
			Actor player = null;
			// Header order is fixed: action byte, actor id short, actor type byte, direction
			// short. Every action reads these four before any action-specific fields, so the
			// switch must not consume them again.
			byte action = packet.reader().readByte();
			tPlayerID = packet.reader().readShort();
			byte type = packet.reader().readByte();
			short direction = packet.reader().readShort();
			player = Actor.findActor((int) tPlayerID, type);
			if (player == null || player.isDead()) {
				// This condition can never be true, so a null or dead actor always falls through
				// to the switch; cases that dereference player then throw and end in the catch
				// below.
				if (action < 16 && action > 18) {
					return;
				}
			}

			// Each case reads its own trailing fields from the same reader, so the fields a case
			// reads must match what the sender wrote for that action or later reads shift.
			switch (action) {
				case 0: {
					if (player == GameScreen.localPlayer) {
						if (GameScreen.currentScene == 13) {
							GameScreen.queueRequest(13, 0);
						} else {
							if (GameScreen.localPlayer.classType == 20) {
								GameScreen.queueRequest(19, 0);
							}
						}
						// reset the flag effects on the local player's matching inventory objects
						for (int i = 0; i < PlayerCharacter.inventory.size(); i++) {
							GameObject item = (GameObject) PlayerCharacter.inventory.get(i);
							if (item.kind == 3) {
								if (item.ownerId == GameScreen.localPlayer.classType) {
									for (int j = 0; j < item.effects.size(); j++) {
										Constants option = (Constants) item.effects.get(j);
										if (option.type == Constants.EFFECT_FLAG) {
											option.timer = 4;
										}
									}
								}
							}
						}
					}
					GameScreen.addEffect((short) 28, 0, player.x, player.y, player.facing, player.state, (byte) player.level, player);
					break;
				}
				case 1:
					if (player == GameScreen.localPlayer) {
						if (GameClient.scene == GameClient.SCENE_MAP
								|| GameClient.scene == GameClient.floatingText) {
							GameClient.screen.cleanup();
						}
					}
					player.playAction((byte) 3, (short) 165, (short) 0);
					break;
				case 2: {
					// Coordinates arrive in cells and are scaled by 24, e.g. 10 becomes 240; the
					// short cast wraps once a cell value passes 1365.
					short hitX = (short) (packet.reader().readShort() * 24);
					short hitY = (short) (packet.reader().readShort() * 24);
					player.x = hitX;
					player.y = hitY;
					player.playAction((byte) 3, (short) 17, direction);
					break;
				}
				case 3:
					if (player != null) {
						GameScreen.addEffect((short) 46, 0, player.x, player.y, player.facing, player.state, (byte) player.level, player);
					}
					break;
				case 4:
				case 5: {
					short x = (short) (packet.reader().readShort());
					byte y = packet.reader().readByte();
					if (action == 4) {
						GameScreen.addEffect((short) 96, 0, player.x, player.y, x, y, (byte) player.level, player, direction);
					} else {
						GameScreen.addEffect((short) 97, 0, player.x, player.y, x, y, (byte) player.level, player, direction);
					}
					break;
				}
				case 6: {
					short x = (short) (packet.reader().readShort());
					byte y = packet.reader().readByte();
					// Here x and y are read as an id and a type for a second actor, not as a
					// position.
					Actor mPlayer = Actor.findActor((int) x, y);
					if (mPlayer != null) {
						GameScreen.addEffect((short) 101, 0, mPlayer.x, mPlayer.y, mPlayer.facing, mPlayer.state, (byte) 0, player);
					}
					// player.stop() still runs when the second actor is not found.
					player.stop();
					break;
				}
				case 7:
					GameScreen.addEffect((short) 101, 0, player.x, player.y, player.facing, player.state, (byte) 0, player);
					break;
				case 8: {
					byte value = packet.reader().readByte();
					GameScreen.addEffect((short) 104, value, player.x, player.y, player.facing, player.state, (byte) 0, player);
					break;
				}
				case 9: {
					byte value = packet.reader().readByte();
					GameScreen.addEffect((short) 105, value, player.x, player.y, player.facing, player.state, (byte) 0, player);
					break;
				}
				case 10:
					GameScreen.addEffect((short) 106, 0, player.x, player.y, player.facing, player.state, (byte) 0, player);
					break;
				case 11:
					GameScreen.addEffect((short) 115, 0, player.x, player.y, 0, (byte) 0, player);
					break;
				case 12: {
					short x = (short) (packet.reader().readShort());
					byte y = packet.reader().readByte();
					short conId = packet.reader().readShort();
					// map the monster id to its effect frame
					byte effectId = 0;
					if (conId == 180) {
						effectId = 0;
					} else if (conId == 181) {
						effectId = 1;
					} else if (conId == 182) {
						effectId = 2;
					} else if (conId == 193) {
						effectId = 3;
					} else if (conId == 233) {
						effectId = 4;
					} else if (conId == 234) {
						effectId = 5;
					} else if (conId == 235) {
						effectId = 6;
					} else if (conId == 577) {
						effectId = 7;
					} else if (conId == 611) {
						effectId = 24;
					}
					// The built string is discarded, so this only costs an allocation.
					new StringBuffer("con song >>>")
							.append(conId)
							.append(" frame ")
							.append(effectId).toString();
					GameScreen.addEffect((short) 127, effectId, player.x, player.y, x, y, (byte) 0, player);
					break;
				}
				case 13: {
					short x = (short) (packet.reader().readShort());
					byte y = packet.reader().readByte();
					short conId = packet.reader().readShort();
					// map the monster id to its effect frame
					byte effectId = 10;
					if (conId == 180) {
						effectId = 10;
					} else if (conId == 181) {
						effectId = 11;
					} else if (conId == 182) {
						effectId = 12;
					} else if (conId == 193) {
						effectId = 13;
					} else if (conId == 233) {
						effectId = 14;
					} else if (conId == 234) {
						effectId = 15;
					} else if (conId == 235) {
						effectId = 16;
					} else if (conId == 577) {
						effectId = 17;
					} else if (conId == 611) {
						effectId = 24;
					}
					new StringBuffer("con song fali >>>")
							.append(conId)
							.append(" frame ")
							.append(effectId).toString();
					GameScreen.addEffect((short) 127, effectId, player.x, player.y, x, y, (byte) 0, player);
					break;
				}
				case 14:
					// The actor id and type are passed where other cases pass facing and state.
					GameScreen.addEffect((short) 130, 0, player.x, player.y, tPlayerID, type, (byte) 0, player, direction);
					break;
				case 15:
					GameScreen.addEffect((short) 131, 0, player.x, player.y, tPlayerID, type, (byte) 0, player, direction);
					break;
				case 16: {
					short exceptId = packet.reader().readShort();
					// Actions 16 to 18 act on every state-0 entry in GameScreen.players rather
					// than on the header actor. 16 and 17 skip entries whose owner id equals
					// exceptId, while 18 affects only those entries.
					for (int i = 0; i < GameScreen.players.size(); i++) {
						Actor p;
						p = (Actor) GameScreen.players.get(i);
						if (p.state == 0) {
							// An entry with no owner is never excluded, because it cannot match
							// exceptId.
							if (p.owner == null || exceptId != p.owner.id) {
								p.setAction((short) 1, direction);
								GameScreen.addEffect((short) 149, 0, p.x, p.y, p.facing, p.state, (byte) 0, p, direction);
							}
						}
					}
					break;
				}
				case 17: {
					short exceptId = packet.reader().readShort();
					for (int i = 0; i < GameScreen.players.size(); i++) {
						Actor p;
						p = (Actor) GameScreen.players.get(i);
						if (p.state == 0) {
							if (p.owner == null || p.owner.id != exceptId) {
								GameScreen.addEffect((short) 151, 0, p.x, p.y, p.facing, p.state, (byte) 0, p, direction);
								// The second effect gets one tenth of direction, e.g. 35 becomes 3
								// by integer division.
								GameScreen.addEffect((short) 150, 0, p.x, p.y, p.facing, p.state, (byte) 0, p, direction / 10);
							}
						}
					}
					break;
				}
				case 18: {
					short exceptId = packet.reader().readShort();
					for (int i = 0; i < GameScreen.players.size(); i++) {
						Actor p;
						p = (Actor) GameScreen.players.get(i);
						if (p.state == 0) {
							if (p.owner != null && p.owner.id == exceptId) {
								GameScreen.addEffect((short) 151, 1, p.x, p.y, p.facing, p.state, (byte) 0, p, direction);
								p.setAction((short) 11, direction);
							}
						}
					}
					break;
				}
				case 19:
					// The first effect is raised by half the actor height and has no owning actor.
					GameScreen.addEffect((short) 80, 0, player.x, player.y - (player.height / 2), (byte) 0, (Actor) null);
					GameScreen.addEffect((short) 152, 0, player.x, player.y, tPlayerID, type, (byte) 0, player, direction / 10);
					break;
				case 20:
					if (GameClient.scene == GameClient.SCENE_MAP
							|| GameClient.scene == GameClient.floatingText) {
						GameClient.screen.cleanup();
					}
					GameScreen.addEffect((short) 153, 0, player.x, player.y, player.facing, player.state, (byte) 0, player);
					break;
				case 21:
					GameScreen.addEffect((short) 156, 0, player.x, player.y, player.facing, player.state, (byte) 0, player, direction);
					break;
				case 22:
					GameScreen.addEffect((short) 159, 0, player.x, player.y, player.facing, player.state, (byte) player.level, player);
					break;
				case 23:
					if (GameClient.scene == GameClient.SCENE_MAP
							|| GameClient.scene == GameClient.floatingText) {
						GameClient.screen.cleanup();
					}
					GameScreen.addEffect((short) 158, 0, player.x, player.y, player.facing, player.state, (byte) 0, player);
					break;
				case 24:
					GameScreen.addEffect((short) 162, 0, player.x, player.y - 2, player.facing, player.state, (byte) 0, player);
					break;
				case 25:
					if (GameClient.scene == GameClient.SCENE_MAP
							|| GameClient.scene == GameClient.floatingText) {
						GameClient.screen.cleanup();
					}
					GameScreen.addEffect((short) 178, 0, player.x, player.y, player.facing, player.state, (byte) 0, player);
					break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The per-entry field order is fixed. After the common fields, color decides whether a range
	 * pair or an hp, mp and skill block follows, so color must be read before those fields.
	 */
	public static void loadItems(NetPacket packet) {
		// Ghost actors are removed before the new batch is added.
		GameScreen.removeGhosts();
		Monster monster;
		try {
			// The count is a signed byte, so a value above 127 reads as negative and the loop adds
			// nothing.
			byte lines = packet.reader().readByte();
			boolean centauryLoaded = false;
			for (int i = 0; i < lines; i++) {
				short id = packet.reader().readShort();
				String mName = packet.reader().readUTF();
				String gName = packet.reader().readUTF();
				String title = packet.reader().readUTF();
				short frame = packet.reader().readShort();
				short maxHP = packet.reader().readShort();
				byte kind = packet.reader().readByte();
				byte flag = packet.reader().readByte();
				byte level = packet.reader().readByte();
				byte speed = packet.reader().readByte();
				byte color = packet.reader().readByte();
				monster = new Monster(mName, gName, id, frame, maxHP, level, speed, color);
				monster.kind = kind;
				monster.title = title;
				monster.flag = flag;
				// color 0 carries a range, anything else carries stats and a skill list
				if (color == 0) {
					byte rangeX = packet.reader().readByte();
					byte rangeY = packet.reader().readByte();
					monster.setRange(rangeX, rangeY);
				} else {
					monster.setHp(packet.reader().readShort());
					monster.setMp(packet.reader().readShort());
					monster.height = 52;
					monster.hitH = 26;
					// In stage 4 the hit height is raised from 26 to 100.
					if (Combat.stage == 4) {
						monster.hitH = 100;
					}
					// Every skill slot starts at -1 and keeps it when its presence flag is not 1,
					// so callers can treat -1 as an empty slot.
					short[] monsterSkills = new short[packet.reader().readByte()];
					for (int s = 0; s < monsterSkills.length; s++) {
						monsterSkills[s] = -1;
					}
					for (int s = 0; s < monsterSkills.length; s++) {
						if (packet.reader().readByte() == 1) {
							short skillId = packet.reader().readShort();
							monsterSkills[s] = skillId;
						}
					}
					monster.setSkills(monsterSkills);
				}
				monster.hidden = false;
				monster.active = true;
				GameScreen.addPlayer(monster);
				monster.spawn();
				// MapView is reloaded at most once per packet, on the first entry of kind 98.
				if (kind == 98 && centauryLoaded == false) {
					MapView.instance().reload();
					centauryLoaded = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Subactions: 0 opens a shop list, 1 opens the badge list, 2 uses an icon on
	 * GameClient.effect, and 3 drives the TradeState flow.
	 */
	public static void handleShop(NetPacket packet) {
		try {
			byte action = packet.reader().readByte();
			new StringBuffer("Shop huy hieu action = ").append(action).toString();
			if (action == 0) {
				String title = packet.reader().readUTF();
				short size = packet.reader().readShort();
				GameItem item;
				ItemList items = new ItemList();
				for (int i = 0; i < size; i++) {
					short id = packet.reader().readShort();
					String name = packet.reader().readUTF();
					String info = packet.reader().readUTF();
					short price = packet.reader().readShort();
					String priceStr = packet.reader().readUTF();
					item = new GameItem(id, price, name, info, (short) 0);
					byte length = packet.reader().readByte();
					for (int l = 0; l < length; l++) {
						byte value = packet.reader().readByte();
						// The price variable is reused for each stat amount. It is only read after
						// the item is built, so the overwrite does not change the item price.
						price = packet.reader().readShort();
						item.addStat((short) value, price, Constants.DEFAULT_TYPE, (byte) 1);
					}
					// An empty price string adds no description line.
					if (priceStr.length() > 0) {
						item.addDescription(priceStr, (byte) 5);
					}

					// A coin price takes precedence; the point price is shown only when there is
					// no coin price.
					if (item.coinPrice > 0) {
						item.addLine(new StringBuffer().append(GameConstants.COIN).append(" ").append(item.coinPrice).append(" ").append(GameConstants.COIN_NAME).toString(), (byte) 5);
					} else if (item.pointPrice > 0) {
						item.addLine(new StringBuffer().append(GameConstants.COIN).append(" ").append(item.pointPrice).append(" ").append(GameConstants.POINT_NAME).toString(), (byte) 5);
					}

					items.add(item);
				}

				// A fresh FloatingText replaces any existing one each time a list opens.
				GameClient.floatingText = new FloatingText(Display.WIDTH, (byte) 0);
				ItemList list = new ItemList();

				GameClient.floatingText.visible = true;
				GameClient.screenEffect.setMode((byte) 1);
				ShopDialog shop = new ShopDialog(title, items, (byte) 107, Display.WIDTH);
				shop.closable = false;
				list.add(shop);

				GameClient.floatingText.addItems(list);
				GameClient.floatingText.index = 0;
				GameClient.floatingText.setParent(GameClient.screen);
				GameClient.floatingText.layer = 1;
				GameClient.floatingText.show();

			} else if (action == 1) {
				short size = packet.reader().readShort();
				EquipItem item;
				ItemList items = new ItemList();
				for (int i = 0; i < size; i++) {
					short id = packet.reader().readShort();
					String name = packet.reader().readUTF();
					String info = packet.reader().readUTF();
					short price = packet.reader().readShort();
					item = new EquipItem(id, price, name, info);
					byte isOwned = packet.reader().readByte();
					// Only the value 1 marks an item as owned, which gives it the equip tag and a
					// count of 1.
					if (isOwned == 1) {
						item.addLine(GameConstants.EQUIP_TAG, (byte) 1);
						item.count = 1;
					}
					byte length = packet.reader().readByte();
					for (int l = 0; l < length; l++) {
						byte value = packet.reader().readByte();
						short amount = packet.reader().readShort();
						item.addStat((short) value, amount, Constants.DEFAULT_TYPE, (byte) 1);
					}
					items.add(item);
				}
				GameClient.floatingText = new FloatingText(Display.WIDTH, (byte) 0);
				ItemList list = new ItemList();

				GameClient.floatingText.visible = true;
				GameClient.effect = new Effect(GameConstants.BADGE_TITLE, items, (byte) 6, Display.WIDTH);
				GameClient.effect.show();
				list.add(GameClient.effect);

				GameClient.floatingText.addItems(list);
				GameClient.floatingText.index = 0;
				GameClient.floatingText.setParent(GameClient.itemList);
				GameClient.floatingText.layer = 1;
				GameClient.floatingText.show();
			} else if (action == 2) {
				short idIcon = packet.reader().readShort();
				new StringBuffer("action use idIcon ").append(idIcon).toString();
				// This relies on GameClient.effect set by an earlier action 1; without it the call
				// throws and is caught below.
				GameClient.effect.useIcon(idIcon);
			} else if (action == 3) {
				// The action variable is reused to hold the subtype of action 3.
				action = packet.reader().readByte();
				new StringBuffer("Mo shop huy hieu type = ").append(action).toString();
				if (action == 0) {
					short id = packet.reader().readShort();
					short timesPerTurn = packet.reader().readShort();
					byte type = packet.reader().readByte();
					short value = packet.reader().readShort();

					new StringBuffer("id num cat icon = ").append(id).append(" , ")
							.append(timesPerTurn).append(" , ")
							.append(type).append(" , ")
							.append(value).toString();

					GameItem potion;
					(potion = new GameItem(type, id, timesPerTurn, false)).value = value;
					(TradeState.instance = new TradeState()).item = potion;
					TradeState.instance.start(GameClient.screen);
				} else if (action == 1) {
					Arena.loaded = false;
					// This needs a TradeState.instance created by an earlier subtype 0.
					TradeState.instance.item.remaining = packet.reader().readShort();
					short icon = packet.reader().readShort();
					new StringBuffer("xu hanh trinh con lai = ").append(TradeState.instance.item.remaining).toString();
					// An icon of -1 means no reward follows, so the potion type byte is read only
					// when an icon is present. Both branches reset state to 1 and stage to 0.
					if (icon == -1) {
						TradeState.instance.active = false;
						TradeState.instance.state = 1;
						TradeState.instance.stage = 0;
					} else {
						byte potionType = packet.reader().readByte();
						GameItem potionDau = new GameItem(potionType, (short) -1, icon, "", (byte) 0);
						new StringBuffer("potionNhan type ").append(action).append(" icon ").append(icon).toString();
						TradeState.instance.pending = potionDau;
						TradeState.instance.active = true;
						TradeState.instance.state = 1;
						TradeState.instance.stage = 0;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
