/*
 * Decodes server packets for the game client: each handler reads fields from the packet's
 * DataInputStream in a fixed order and writes them into static screen and world state such as
 * GameScreen, ChatWindow, WorldMap, NpcDialog, MapFlags, ShopScreen, TradeScreen and CraftScreen.
 * Most multi-step handlers branch on a leading action byte, where action 0 creates and shows a
 * screen stored in a static field and later actions update that same object, so those later
 * packets depend on an earlier action 0. MapFlags.items is one shared list written by the
 * MapFlags, ShopScreen and TradeScreen handlers. Exceptions are caught inside each handler, some
 * printed and some dropped silently.
 */
package app.game;

import game.com.silvershield.onepiece.GameMidlet;
import java.io.DataInputStream;
import java.util.Enumeration;

public final class PacketHandler extends AbstractHandler {
	/**
	 * Written only by handleLevelName; holds the byte from the most recent such packet.
	 */
	public static byte levelFilter;
	/**
	 * Written only by handleLevelName together with levelFilter; holds the string from the most
	 * recent such packet.
	 */
	public static String nameText;

	/**
	 * The packet carries two target records and the whole packet is read before the switch, so
	 * every case sees the same stream position: event byte, status short, primary id short and
	 * type byte, one unused byte, damage int, then secondary id short, type byte, stat byte and
	 * amount int.
	 */
	public static void handleMapEvent(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			byte eventType = data.readByte();
			short statusParam = data.readShort();
			short targetEntityId = data.readShort();
			byte targetEntityType = data.readByte();
			// The byte is discarded but must still be read, or every later field would be read one
			// byte off.
			data.readByte();
			int damageNum = data.readInt();
			Actor2 targetEntity;
			if ((targetEntity = Actor2.find(targetEntityId, targetEntityType)) != null) {
				// For every event except 11, effect 143 is played 50 pixels above the primary
				// target; when that target is the local player a Monster2 with id 400 plus the
				// event type is registered and a status effect lasting statusParam times 1000 is
				// applied, so statusParam 5 gives 5000.
				if (eventType != 11) {
					GameScreen.showEffect((short)143, eventType, targetEntity.posX, targetEntity.posY - 50, (byte) 0, targetEntity);
					if (targetEntity == GameScreen.localPlayer) {
						Actor statusEffect;
						ChatWindow.addActor(statusEffect = new Monster2((short) (400 + eventType), (short) eventType, 1500));
						Player.applyStatusEffect(statusEffect.id, statusParam * 1000, true, (byte) 0);
					}
				}
			}
			// The secondary record is read even when the primary target was not found, reusing the
			// id and type variables for the second lookup.
			targetEntityId = data.readShort();
			targetEntityType = data.readByte();
			byte statValue = data.readByte();
			int amount = data.readInt();
			Actor2 secondaryTargetEntity = Actor2.find(targetEntityId, targetEntityType);
			// Cases 0, 1, 5, 6 and 11 act on the primary target and damageNum; cases 2, 3, 4 and
			// 10 act on the secondary target and its stat and amount; 7 and any other value fall
			// to default and do nothing.
			switch (eventType) {
				case 0:
					if (targetEntity != null) {
						Effect2 effect = new Effect2(targetEntity, (short)11, (short) damageNum);
						targetEntity.effectA.add(effect);
						return;
					}
					return;
				case 1:
					if (targetEntity != null) {
						GameScreen.showNumber(damageNum, 0, targetEntity.posX, targetEntity.posY - targetEntity.height, (byte) 21);
						return;
					}
					return;
				case 2:
				case 10:
					if (secondaryTargetEntity != null) {
						secondaryTargetEntity.updateState((short) statValue, (short) amount);
						return;
					}
					return;
				case 3:
					if (secondaryTargetEntity != null) {
						// The amount is shown negated with style 22, so an amount of 40 appears as
						// -40 above the secondary target's head, offset by its height.
						GameScreen.showNumber(-amount, 0, secondaryTargetEntity.posX, secondaryTargetEntity.posY - secondaryTargetEntity.height, (byte) 22);
						return;
					}
					return;
				case 4:
					if (secondaryTargetEntity != null) {
						GameScreen.showNumber(-amount, 0, secondaryTargetEntity.posX, secondaryTargetEntity.posY - secondaryTargetEntity.height, (byte) 21);
						return;
					}
					return;
				case 5:
					if (targetEntity != null) {
						Effect2 damageEffect = new Effect2(targetEntity, (short)12, (short) damageNum);
						targetEntity.effectA.add(damageEffect);
						return;
					}
					return;
				case 6:
					if (targetEntity != null) {
						GameScreen.showNumber(damageNum, 0, targetEntity.posX, targetEntity.posY - targetEntity.height, (byte) 21);
						return;
					}
					return;
				default:
					return;
				case 8:
				case 9:
					// Reset the remaining time of every buff of kind 1 on the local player
					if (targetEntity != null && targetEntity == GameScreen.localPlayer) {
						Enumeration buffs = Player.statusMap.keys();
						while (buffs.hasMoreElements()) {
							String buffName = (String) buffs.nextElement();
							BuffDef buffDef;
							if ((buffDef = (BuffDef) Player.statusMap.get(buffName)).kind == 1) {
								buffDef.remaining = 0;
							}
						}
						// Leaves the switch and reaches the final return.
						break;
					}
					return;
				case 11:
					if (targetEntity == null) {
						return;
					} 
					GameScreen.showNumber(damageNum, 0, targetEntity.posX, targetEntity.posY - targetEntity.height, (byte) 21);
					return;
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slots are scanned from 0 upward and the first slot that is either empty or already holds a
	 * monster of the same type wins; an empty slot gets a new Monster2 with id 400 plus mobType, a
	 * same-type slot only gets its slot field updated, and if all 20 slots hold other types the
	 * packet changes nothing.
	 */
	public static void handleMobSpawn(Packet pkt) {
		try {
			// The array is created lazily with a fixed size of 20 on the first spawn packet.
			if (ChatWindow.monsters == null) {
				ChatWindow.monsters = new Monster2[20];
			}
			DataInputStream spawnData = pkt.input();
			byte mobType = spawnData.readByte();
			byte spawnZoneIndex = spawnData.readByte();
			for (int i = 0; i < ChatWindow.monsters.length; i++) {
				if (ChatWindow.monsters[i] == null) {
					ChatWindow.monsters[i] = new Monster2((short) (400 + mobType), (short) mobType, 1500);
					ChatWindow.monsters[i].slot = (short) spawnZoneIndex;
					Actor actor;
					// A new monster whose type is 9 or 10 starts in aiState 1; all other types
					// start in aiState 6.
					if ((actor = ChatWindow.monsters[i]).type != 9 && actor.type != 10) {
						actor.aiState = 6;
					} else {
						actor.aiState = 1;
					}
					break;
				}
				if (ChatWindow.monsters[i].type == mobType) {
					ChatWindow.monsters[i].slot = (short) spawnZoneIndex;
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * If the string read fails after the byte was read, levelFilter is updated while nameText
	 * keeps its old value, since the exception is swallowed.
	 */
	public static void handleLevelName(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			levelFilter = data.readByte();
			nameText = data.readUTF();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Instance method because action 4 passes this to each MenuItem as its listener. Type 0 drives
	 * WorldMap: action 0 builds and shows WorldMap.current, and actions 1 to 3 modify it, so they
	 * need an earlier action 0; type 1 with action 0 reactivates the active screen, and other
	 * combinations are ignored.
	 */
	public final void handleQuestAction(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			byte type = data.readByte();
			byte action = data.readByte();
			new StringBuffer("type ").append(type).append(" action ").append(action).toString();
			if (type == 0) {
				if (action == 0) {
					String mapName = data.readUTF();
					short iconId = data.readShort();
					int headerSize = data.readInt();
					int mapHeight = data.readInt();
					int mapWidth = data.readInt();
					byte startTileX = data.readByte();
					byte startTileY = data.readByte();
					byte zoneX = data.readByte();
					byte zoneY = data.readByte();
					byte tileSize = data.readByte();
					// The constructor receives mapHeight before headerSize, which is not the order
					// they were read; keep the reads matching the wire order and the arguments
					// matching the constructor.
					WorldMap.current = new WorldMap(mapName, mapHeight, headerSize, mapWidth, startTileX, iconId);
					// The initial area is set with false here, while the action 2 update passes
					// true.
					WorldMap.current.setArea(startTileY, zoneX, zoneY, tileSize, false);
					WorldMap.current.show(GameClient.activeScreen);
					return;
				}
				if (action == 1) {
					int tileX = data.readInt();
					int tileY = data.readInt();
					int bgId = data.readInt();
					byte npcIndex = data.readByte();
					// tileY is passed before tileX, the reverse of the read order.
					WorldMap.current.addMarker(tileY, tileX, bgId, npcIndex);
					return;
				}
				if (action == 2) {
					// type and action are reused to hold the first two area fields; this is
					// harmless because the branch returns right after.
					type = data.readByte();
					action = (byte) data.readByte();
					byte tileIndex = data.readByte();
					byte spriteType = data.readByte();
					WorldMap.current.setArea(type, action, tileIndex, spriteType, true);
					return;
				}
				if (action == 3) {
					int mapId = data.readInt();
					int overlayIndex = data.readInt();
					// The arguments go in the reverse of their read order.
					WorldMap.current.removeMarker(overlayIndex, mapId);
					return;
				}
				if (action == 4) {
					// type is reused as the entry count; a negative byte skips the loop and shows
					// an empty list.
					type = data.readByte();
					ItemList mapItems = new ItemList();
					for (int i = 0; i < type; i++) {
						String mapName = data.readUTF();
						// Action code 100 with this as the listener makes selections of these
						// entries come back to this handler.
						MenuItem mapItem = new MenuItem(mapName, 100, this);
						mapItems.add(mapItem);
					}
					GameClient.dialogMenu.showList(mapItems, 2, Strings.mapListTitle);
					return;
				}
				
				return;
			}
			if (type != 1 || action != 0) {
				return;
			}

			GameClient.activeScreen.setActive(true);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Action 0 opens a type 21 NpcDialog with an item list, action 1 replaces its selected items,
	 * 2 removes an entry, 3 appends one, and 4 opens an OptionMenu; actions 1 to 3 need
	 * NpcDialog.current from an earlier action 0.
	 */
	public static void handleMiniMapList(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			byte action = (byte) data.readByte();
			new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(action).toString(); 
			if (action == 0) {
				short id = data.readShort();
				String name = data.readUTF();
				// The count is a signed byte, so values above 127 become negative and the loop
				// reads no records.
				int size = (byte) data.readByte();
				new StringBuffer("minimap=").append(id).append(" size=").append(size).append(" ten map=").append(name).toString();
				ItemList itemList = new ItemList();
				for (int i = 0; i < size; i++) {
					String item = data.readUTF();
					byte item_kind = (byte) data.readByte();
					short item_iid = (short) data.readShort();
					// Records in actions 0 and 3 carry one extra byte between the id and the icon
					// that action 1 records do not; the byte must be consumed to stay aligned.
					data.readByte();
					short item_icon = data.readShort();
					Item2 itemA = new Item2(item_kind, item_iid, item_icon, "", (byte) 0);
					itemA.label = item;
					String info = (String) data.readUTF();
					itemA.info = (info);
					itemA.setText(itemA.info);
					itemList.add(itemA);
					new StringBuffer("item ").append(item_iid).append(" icon ").append(item_icon).append(" info ").append(itemA.info).toString();
				}
				NpcDialog.current = new NpcDialog((byte)21,-1);
				NpcDialog.current.items = itemList;
				// open() runs before mapId and mapName are assigned, and show() runs after them.
				NpcDialog.current.open();
				NpcDialog.current.mapId = id;
				NpcDialog.current.mapName = name;
				NpcDialog.current.show(GameClient.activeScreen);
			} else if (action == 1) {
				int size = (byte) data.readByte();
				new StringBuffer("size=").append(size).toString();
				ItemList itemList = new ItemList();
				for (int i = 0; i < size; i++) {
					String item = data.readUTF();
					byte item_kind = (byte) data.readByte();
					short item_iid = (short) data.readShort();
					short item_icon = data.readShort();
					Item2 itemA = new Item2(item_kind, item_iid, item_icon, "", (byte) 0);
					itemA.label = item;
					itemA.info = data.readUTF();
					itemA.setText(itemA.info);
					itemList.add(itemA);
				}
				NpcDialog.current.selectedItems = itemList;
				// equipped[0] follows the first selected entry, or null when the list is empty.
				if(size == 0){
					ItemConfig.equipped[0] = null;
				}else {
					ItemConfig.equipped[0] = (Actor)itemList.get(0);
				}
				NpcDialog.current.refreshList();
			} else if (action == 2) {
				short id = data.readShort();
				new StringBuffer("xoa da id = ").append(id).toString();
				NpcDialog.current.removeById(id);
			} else if (action == 3) {
				String item = data.readUTF();
				byte item_kind = (byte) data.readByte();
				short item_iid = data.readShort();
				data.readByte();
				short item_icon = data.readShort();
				Item2 itemA = new Item2(item_kind, item_iid, item_icon, "", (byte) 0);
				itemA.label = item;
				itemA.info = (String) data.readUTF();
				itemA.setText(itemA.info);
				NpcDialog.current.items.add(itemA);
				new StringBuffer("item ").append(item_iid).append(" icon ").append(item_icon).append(" info ").append(itemA.info).toString();
				// Appending an entry clears the equipped slot.
				ItemConfig.equipped[0] = null;
				NpcDialog.current.refreshList();
			} else if (action == 4) {		
				OptionMenu.current = new OptionMenu();
				OptionMenu.current.title = (String) data.readUTF();
				// A negative signed byte here makes the array allocations throw
				// NegativeArraySizeException, which the catch below prints.
				short size = data.readByte();
				new StringBuffer("size=").append(size).toString();
				// labels and ids are parallel arrays: labels[i] belongs to ids[i].
				OptionMenu.current.labels = new String[size];
				OptionMenu.current.ids = new short[size];
				for (int i = 0; i < size; i++) {
					OptionMenu.current.labels[i] = data.readUTF();
					OptionMenu.current.ids[i] = data.readShort();
				}
				OptionMenu.current.show(GameClient.activeScreen);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Action 0 creates and shows MapFlags.current, plays sound 3 and starts a fresh shared item
	 * list; actions 1 and 2 load its entries, and action 3 refills MapFlags.items and refreshes
	 * the screen.
	 */
	public static void handleInventoryUpdate3(Packet pkt){
		try {
			DataInputStream data = pkt.input();
			byte actionType;
			if ((actionType = data.readByte()) == 0) {
				MapFlags.current = new MapFlags();
				MapFlags.current.show(GameClient.activeScreen);
				MapFlags.current.pending = null;

				SoundManager.instance().playSound((byte) 3);

				MapFlags.items = new ItemList();
			} else if (actionType == 1 || actionType == 2) {
				byte actor_count = (byte) data.readByte();
				MapFlags.current.layout = 0;
                // Layout 1 is chosen only when exactly 9 entries arrive; any other count uses
                // layout 0, and rows and scroll are reset each time.
                if(actor_count == 9) MapFlags.current.layout = 1;
                MapFlags.current.rows = 1;
                MapFlags.current.scroll = 0;
				// Entries arrive in reverse order
				ItemData[] actors = new ItemData[actor_count];
				// Counting down puts the first record at the last index; with a count of 3 the
				// first record becomes actors[2] with index 2, so each ItemData index always
				// equals its array position.
				for (int i = actor_count - 1; i >= 0; i--) {
					byte actor_kind = 0;
					actor_kind = (byte) data.readByte();
					String actor_name = data.readUTF();
					short actor_iid = data.readShort();
					int price = (int) data.readInt();
					byte actor_tab = 0;
					actor_tab = (byte) data.readByte();
					actors[i] = new ItemData((short) i, actor_kind, actor_name, 0, 0, actor_iid, actor_tab);
					actors[i].price = price;
				}
				MapFlags.current.setItems(actors);
				
			}  else if (actionType == 3) {
				MapFlags.items.clear();
				byte itemCount = (byte) data.readByte();
				for (short i = 0; i < itemCount; i++) {
					byte kindItem = (byte) data.readByte();
					short iidItem = (short) data.readShort();
					// The loop counter becomes the item's index, matching its position in the
					// list.
					Actor item = new Actor(kindItem, iidItem, (short) i);
					MapFlags.items.add(item);
				}
				MapFlags.current.refresh();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same protocol as handleInventoryUpdate3 but drives ShopScreen.instance, uses playMusic
	 * instead of playSound, and adds action 4; it still fills the shared MapFlags.items list, so
	 * this and the MapFlags screen cannot hold separate item lists at once.
	 */
	public static void handleDungeonUpdate(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			byte actionType = (byte) data.readByte();
			new StringBuffer("vao nao>>>>>>>>>>> action=").append(actionType).toString();
			if (actionType == 0) {
				ShopScreen.instance = new ShopScreen();
				ShopScreen.instance.show(GameClient.activeScreen);
				ShopScreen.instance.pending = null;

				SoundManager.instance().playMusic((byte) 3);

				MapFlags.items = new ItemList();
			} else if (actionType == 1 || actionType == 2) {
				byte actor_count = (byte) data.readByte();
				ShopScreen.instance.layout = 0;
                if(actor_count == 9) ShopScreen.instance.layout = 1;
               ShopScreen.instance.rows = 1;
               ShopScreen.instance.scroll = 0;
				// Entries arrive in reverse order
				ItemData[] actors = new ItemData[actor_count];
				for (int i = actor_count - 1; i >= 0; i--) {
					byte actor_kind = 0;
					actor_kind = (byte) data.readByte();
					String actor_name = data.readUTF();
					short actor_iid = data.readShort();
					int price = (int) data.readInt();
					byte actor_tab = 0;
					actor_tab = (byte) data.readByte();
					actors[i] = new ItemData((short) i, actor_kind, actor_name, 0, 0, actor_iid, actor_tab);
					actors[i].price = price;
				}
				ShopScreen.instance.setItems(actors);
				
			}  else if (actionType == 3) {
			
				MapFlags.items.clear();
				byte itemCount = (byte) data.readByte();
				new StringBuffer("vao nao>>>>>>>>>>> size=").append(itemCount).toString(); 
				for (short i = 0; i < itemCount; i++) {
					byte kindItem = (byte) data.readByte();
					short iidItem = (short) data.readShort();
					new StringBuffer("vao nao>>>>>>>>>>> cat=").append(kindItem).toString();
					new StringBuffer("vao nao>>>>>>>>>>> id=").append(iidItem).toString(); 
					Actor item = new Actor(kindItem, iidItem, (short) i);
					MapFlags.items.add(item);
				}
				ShopScreen.instance.refresh();
			}else if (actionType == 4) {
				// Action 4 stores three shorts on the shop screen and touches nothing else.
				ShopScreen.instance.received = (short) data.readShort();
				ShopScreen.instance.receivedCount = (short) data.readShort();
				ShopScreen.instance.receivedLimit = (short) data.readShort();
				new StringBuffer("nhan ").append( ShopScreen.instance.received).append(" ").append(ShopScreen.instance.receivedCount).append(" ").append( ShopScreen.instance.receivedLimit ).toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * Action 0 creates a titled TradeScreen, plays ambient sound 1 and resets the shared item
	 * list; action 1 refills that list; action 2 selects an entry; actions 1 and 2 need
	 * TradeScreen.current from an earlier action 0.
	 */
	public static void handleTradeUpdate(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			byte actionType;

			if ((actionType = (byte) data.readByte()) == 0) {
				TradeScreen.current = new TradeScreen();
				TradeScreen.current.title = (String) data.readUTF();
				TradeScreen.current.show(GameClient.activeScreen);
				TradeScreen.current.pending = null;

				SoundManager.instance().playAmbient((byte) 1);

				MapFlags.items = new ItemList();
			} else if (actionType == 1) {
				MapFlags.items.clear();
				byte itemCount = (byte) data.readByte();
				byte[] types = new byte[itemCount];
				for (short i = 0; i < itemCount; i++) {
					byte tabId = (byte) data.readByte();
					byte catId = (byte) data.readByte();
					short iid = (short) data.readShort();
					int quantity = (int) data.readInt();
					Actor item = new Actor(catId, iid, (short) tabId, quantity);
					MapFlags.items.add(item);
					// The trailing byte of each record goes into types at the same index as the
					// Actor added to the list, keeping the two aligned.
					int index = data.readByte();
					types[i] = (byte) index;
				}
				
				TradeScreen.current.setItemTypes(types);
				TradeScreen.current.refresh();
			} else if (actionType == 2) {
				byte itemId = (byte) data.readByte();
				TradeScreen.current.selectItem(itemId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Instance method because action 0 passes this to each MenuItem. Action 0 shows a ranking
	 * list, 4 shows a message, 5 shows one entry's dialog, and 6 opens a non-closable
	 * DialogScreen; other actions build an empty list and do nothing with it.
	 */
	public final void handleRankingUpdate(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			ItemList list = new ItemList();
			byte action = data.readByte();
			if (action == 0) {
				// The count is read as a signed byte before widening, so values above 127 turn
				// negative and no entries are read.
				int listCount = (short)data.readByte();
				for (int i = 0; i < listCount; i++) {
					short t = data.readShort();
					String s = data.readUTF();
					// Shorten long names to 12 characters plus an ellipsis
					if (s.length() >= 15) {
						s = new StringBuffer().append(s.substring(0, 12)).append("...").toString();
					}

					short d = data.readShort();
					short level = data.readShort();
					// Each entry uses action code 11 and carries the first short of its record;
					// the label joins the name, Strings.levelLabel and the level with spaces.
					MenuItem item = new MenuItem(new StringBuffer().append(s).append(" ").append(Strings.levelLabel).append(" ").append(level).toString(), 11, t, this);
					item.setIcon(d);
					list.add(item);
				}
				GameClient.dialogMenu.showList(list, 2, Strings.rankingTitle);
			} else if (action == 4) {
                GameClient.showMessage(data.readUTF());
            } else if (action == 5) {
				short t = data.readShort();
				String s = data.readUTF();
				
				if (s.length() >= 15) {
					s = new StringBuffer().append(s.substring(0, 12)).append("...").toString();
				}
				// Here the short read after the name goes into the label after Strings.levelLabel,
				// and a rank byte follows it.
				short d = data.readShort();
				byte rank = data.readByte();
				ListEntry.showDialog(t, (byte)7, new StringBuffer().append(s).append(" ").append(Strings.levelLabel).append(" ").append(d).toString(), Strings.rankingInfoTitle, 5, rank);
			}else if (action == 6) {
				byte listCount = (byte) data.readByte();
				
				for (int i = 0; i < listCount; i++) {
					short  t = data.readShort();
					String entryName = data.readUTF();
					short entryLevel = data.readShort();
					ListEntry obItem = new ListEntry(t);
					obItem.name = entryName;
					// Unlike action 0, no space separates Strings.levelLabel from the level value.
					obItem.detail = new StringBuffer().append(Strings.levelLabel).append(entryLevel).toString();
					obItem.index = i;
					list.add(obItem);
				}
				
				DialogScreen.current = new DialogScreen((byte) 15, list, Strings.rankingBoardTitle, (byte) 0);
				DialogScreen.current.show(GameClient.activeScreen);
				// closable is cleared after show, on the same screen object.
				DialogScreen.current.closable = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Each item record is category byte, name, id short, class byte, price short and quality byte;
	 * the dialog is set up in mode 0 with no owning actor.
	 */
	public static void handleNpcShopOpen(Packet pkt) {
		try {
			DialogData dialog = new DialogData();
			DataInputStream data = pkt.input();
			String name = data.readUTF();
			String desc = data.readUTF();
			byte itemCount = data.readByte();
			ItemData[] items = new ItemData[itemCount];
			ItemData item;
			for (int i = 0; i < itemCount; i++) {
				byte cat =  data.readByte();
				String itemName = data.readUTF();
				// The id is read as a short into an int and cast back, so its value is unchanged.
				int iid = data.readShort();
				byte iclass =  data.readByte();
				item = new ItemData((short) i, cat, itemName, 0, 0, (short)iid, iclass);
				items[i] = item;
				item.price = data.readShort();
				item.quality = data.readByte();
			}

			dialog.setup((byte) 0,name, items, (byte) 0, desc, (Actor) null);
			GameClient.showDialog(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same item record layout as handleNpcShopOpen, then reads an NPC id and type after
	 * the list; that NPC becomes an Actor named after the shop and is passed with mode 1 to the
	 * shop dialog.
	 */
	public static void handleItemShopOpen(Packet pkt) {
		try {
			DialogData dialog = new DialogData();
			DataInputStream data = pkt.input();
			String name = data.readUTF();
			String desc = data.readUTF();
			byte itemCount = data.readByte();
			ItemData[] items = new ItemData[itemCount];
			ItemData item;
			for (int i = 0; i < itemCount; i++) {
				byte cat =  data.readByte();
				String itemName = data.readUTF();
				int iid = data.readShort();
				byte iclass =  data.readByte();
				item = new ItemData((short) i, cat, itemName, 0, 0, (short)iid, iclass);
				items[i] = item;
				item.price = data.readShort();
				item.quality = data.readByte();
			}
			short npc_id = data.readShort();
			byte npc_type = data.readByte();
			// The second constructor argument is fixed at -1.
			Actor actor = new Actor(npc_type, (short) -1, npc_id);
			actor.name = name;
			dialog.setup((byte) 1, name, items, (byte) 0, desc, actor);
			GameClient.showShopDialog(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delegates the exit to GameMidlet.exit.
	 */
	public static void exitToMenu() {
		GameMidlet.exit();
	}
	
	/**
	 * The new list is fully built before ChatWindow.friends is cleared and replaced, so a read
	 * failure partway leaves the old list untouched.
	 */
	public static void handleFriendList(Packet pkt) {
		try {
			DataInputStream stream = pkt.input();
			ItemList friendList = new ItemList();
			byte size = stream.readByte();
			for (int i = 0; i < size; i++) {
				PartyInfo friend = new PartyInfo();
				
				friend.name = stream.readUTF();
				
				friend.level = stream.readShort();
				friend.power = stream.readInt();
				
				friendList.add(friend);
			}
			// The old list is emptied before being replaced, so any other holder of that list
			// object sees it empty.
			ChatWindow.friends.clear();
			ChatWindow.friends = friendList;
			
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * myInfo is replaced before any field is read, so a short packet leaves a partly filled
	 * PartyInfo in place with the error swallowed.
	 */
	public static void handlePlayerInfo(Packet pkt) {
		try {
			GameScreen.myInfo = new PartyInfo();
			DataInputStream stream = pkt.input();
			GameScreen.myInfo.playerId = (short) stream.readShort();
			GameScreen.myInfo.level = (short) stream.readShort();
			GameScreen.myInfo.name = (String) stream.readUTF();
			
			GameScreen.myInfo.title = (String) stream.readUTF();
			
			GameScreen.myInfo.iconId = stream.readShort();
			
			GameScreen.myInfo.kind = (byte) stream.readByte();
			GameScreen.myInfo.state = (byte) stream.readByte();
			GameScreen.myInfo.score = stream.readInt();
		} catch (Exception e) {
		}
	}

	public static void handlePlayerStatsUpdate(Packet pkt) {
		try {
			DataInputStream stream = pkt.input();
			short id = stream.readShort();
			byte type = stream.readByte();

			Actor2 character;
			// The three status bytes are read only for a found, living character; otherwise
			// nothing further is read.
			if ((character = Actor2.find(id, type)) != null && !character.isDead()) {
				character.statusA = stream.readByte();
				character.statusB = stream.readByte();
				character.statusC = stream.readByte();
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Each record is read in full before the null check, so a mob that is not found still consumes
	 * its bytes and later records stay aligned; lookups always use type 0.
	 */
	public static void handleMobStatusUpdate(Packet pkt) {
		try {
			DataInputStream stream = pkt.input();
			byte size = stream.readByte();
			for(int i=0;i<size;i++){
				short id=stream.readShort();
				Actor2 mob;
				mob=Actor2.find(id, (byte)0);
				short skill= stream.readShort();
				byte speed=stream.readByte();
				short health=stream.readShort();
				if(mob!=null)
					mob.updateStatus(skill, speed, health);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Consumes one UTF string and discards it.
	 */
	public static void ignoreStringPacket(Packet p_pkt) {
		try {
			p_pkt.input().readUTF();
		} catch (Exception e) {
		}
	}

	/**
	 * Consumes one byte and discards it.
	 */
	public static void ignoreBytePacket(Packet p_pkt) {
		try {
			p_pkt.input().readByte();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Type 0 builds a new CraftScreen from a list of entries, type 1 updates one entry of
	 * CraftScreen.current and needs an earlier type 0, and other types are ignored.
	 */
	public static void handleShopItemsUpdate(Packet pkt) {
		try {
			DataInputStream data = pkt.input();
			byte type;
			if ((type = data.readByte()) == 0) {
				int count = data.readByte();
				ItemList list = new ItemList();

				for (int i = 0; i < count; i++) {
					byte itemId = data.readByte();
					ListEntry item = new ListEntry(itemId);
					int attack = data.readInt();
					int defense = data.readInt();
					int magic = data.readInt();
					byte magic2 = data.readByte();
					String name = data.readUTF();
					short value = data.readShort();
					short duration = data.readShort();
					byte card = data.readByte();
					byte mcolor = data.readByte();
					
					// The record's last byte becomes the entry's tier, and the three ints read
					// first are copied onto the stats object after it is built.
					item.stats = new ItemStats(name, magic2, value, duration, card);
					item.stats.attack = attack;
					item.stats.defense = defense;
					item.stats.magic = magic;
					item.tier = mcolor;
					list.add(item);
				}

				CraftScreen.current = new CraftScreen(list);
				CraftScreen.current.show(GameClient.activeScreen);
			} else if (type != 1) {
				;
			} else {
				byte itemId = data.readByte();
				short price = data.readShort();
				int attack = data.readInt();
				int defense = data.readInt();
				
				CraftScreen.current.updateItem(itemId, price, attack, defense);
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

}
