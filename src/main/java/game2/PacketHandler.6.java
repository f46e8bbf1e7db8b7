/*
 * Turns server packets into client state and UI. Shop listings become item lists shown in a new
 * dialog, beside the inventory or a trade panel, or as a party window. Menu listings become
 * buttons for the menu screen. Quest records in three layouts replace or patch
 * AutoPlayer.questList. Party roster changes update AutoPlayer.partyMembers, and chat lines go to
 * the chat box. Each handler reads fields from the packet reader strictly in wire order, so a
 * field the server adds or drops must be mirrored here or every later read shifts. Each method
 * catches Exception, so a short or malformed packet ends that handler instead of reaching its
 * caller.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

// Handles shop, menu, quest, party and chat packets.
public final class PacketHandler extends PacketHandlerBase {
    public Packet packet = null;

	public static byte chestType ;

	/**
	 * Reads a header of shop kind, title, item kind and record count, then that many records whose
	 * layout depends on the item kind. Each record gets a price or state line, and a freshly built
	 * GameClient.dialog is shown. The shop kind picks the panels: 110 adds a trade panel, 99 a
	 * party window instead of a ShopDialog. Item kind 107 hides the inventory and uses layout mode
	 * 0.
	 */
	public final void onShopOpen(Packet msg2)
	{
		try
		{
			byte typeshop = msg2.reader().readByte();
			String nameshop = msg2.reader().readUTF();
			byte typeitem = msg2.reader().readByte();
			short size = msg2.reader().readShort();
			
			StringBuffer var_ = new StringBuffer("nhan shop day ");
			var_.append("typeShop=").append(typeshop);
			var_.append(" nameshop=").append(nameshop);
			var_.append(" typeitem=").append(typeitem);
			var_.append("  size=").append(size);
			var_.toString();

			Item item;
			ItemDatabase itembase;
			ObjectList items = new ObjectList();
			Item baseItem;
			Item shopItem;
			// Each case must consume exactly the bytes the server writes for that item kind. An
			// unlisted kind reads nothing more and leaves items empty, but the dialog below still
			// opens.
			switch (typeitem)
			{
			// Bag records are followed by a currency flag and an int price. Flag 0 labels the
			// price in the primary currency and any other value in the secondary one.
			case 3:
				for (int i = 0; i < size; i++)
				{
					item = readBag(msg2);
					byte rq2 = msg2.reader().readByte();
					int price = msg2.reader().readInt();
					if (item != null)
					{
						item.price = price;
						// In this method, info tag 5 marks price and unavailable lines, 4 in-use,
						// 1 available and 6 locked.
						item.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(item.price).append(" ").append((rq2 == 0 ? Strings.primaryCurrency : Strings.secondaryCurrency)).toString(), (byte) 5);
						items.add(item);
					}
				}
				break;
				
			case 4:
			case 8:
				for (int i = 0; i < size; i++)
				{
					// Prices come from readItem itself. The primary price wins, and an item with
					// neither price positive gets no price line.
					itembase = readItem(msg2, true, typeitem);
					if (itembase != null)
					{
						if (itembase.price > 0)
							itembase.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(itembase.price).append(" ").append(Strings.primaryCurrency).toString(), (byte) 5);
						else if (itembase.secondaryPrice > 0)
							itembase.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(itembase.secondaryPrice).append(" ").append(Strings.secondaryCurrency).toString(), (byte) 5);
						items.add(itembase);
					}
				}
				break;

			case 7:
				for (int i = 0; i < size; i++)
				{
					// Unlike kinds 4 and 8, an equipment item without a positive primary price is
					// always labelled with its secondary price, even when that is zero.
					baseItem = readEquipment(msg2, true);
					if (baseItem != null)
					{
						if (baseItem.price > 0)
							baseItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(baseItem.price).append(" ").append(Strings.primaryCurrency).toString(), (byte) 5);
						else
							baseItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(baseItem.secondaryPrice).append(" ").append(Strings.secondaryCurrency).toString(), (byte) 5);
						items.add(baseItem);
					}
				}
				break;
			case 11:
				for (int i = 0; i < size; i++)
				{
					// Kind 11 records are read field by field here: template id, subtype, name, id
					// and a text stored as the item's note. They get no price line.
					baseItem = new Item();
					baseItem.templateId = msg2.reader().readShort();
					baseItem.subType = msg2.reader().readByte();
					baseItem.name = msg2.reader().readUTF();
					baseItem.id = msg2.reader().readShort();
					String material = msg2.reader().readUTF();
					baseItem.hasNote = true;
					baseItem.setNote(material);
					items.add(baseItem);
				}
				break;
			case 103:
			case 108:
				for (int i = 0; i < size; i++)
				{
					// The entry is compared against the player's active item for kind 103 and the
					// active pet for 108. A free entry whose id matches is marked in use (state
					// 4); any other free entry is available (state 1).
					short id_npc = GameScreen.player.activeItemId;
					if (typeitem == 108)
						id_npc = GameScreen.player.activePetId;
					shopItem = readSimpleItem(msg2, typeitem);
					if (shopItem.id == 772)
					{
						shopItem.hasNote = true;
						shopItem.setNote(Strings.specialItemNote);
					}
					// Both prices follow the item record on the wire: an int primary price, then a
					// short secondary price.
					shopItem.price = msg2.reader().readInt();
					shopItem.secondaryPrice = msg2.reader().readShort();
					if (shopItem != null)
					{
						if (shopItem.price > 0)
							shopItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(shopItem.price).append(" ").append(Strings.primaryCurrency).toString(), (byte) 5);
						else if (shopItem.secondaryPrice > 0)
							shopItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(shopItem.secondaryPrice).append(" ").append(Strings.secondaryCurrency).toString(), (byte) 5);
						else if (shopItem.id == id_npc)
						{
							shopItem.addInfo(Strings.inUseLabel, (byte) 4);
							shopItem.state = 4;
						}
						else
						{
							shopItem.addInfo(Strings.availableLabel, (byte) 1);
							shopItem.state = 1;
						}
						items.add(shopItem);
					}
				}
				break;
			case 105:

				for (int i = 0; i < size; i++)
				{
					// An int price, a short secondary price and an option byte follow each record.
					// Negative primary prices act as flags: -2 shows unavailable and -1 locked
					// (state 6). The tests run in order, so a positive secondary price wins over a
					// flag. Example: price -1 and secondary 0 fail the first two tests and the -2
					// test, then match -1, giving locked.
					baseItem = readSpecialItem(msg2);
					baseItem.price = msg2.reader().readInt();
					baseItem.secondaryPrice = msg2.reader().readShort();
					baseItem.option = msg2.reader().readByte();
					if (baseItem != null)
					{
						if (baseItem.price > 0)
							baseItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(baseItem.price).append(" ").append(Strings.primaryCurrency).toString(), (byte) 5);
						else if (baseItem.secondaryPrice > 0)
							baseItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(baseItem.secondaryPrice).append(" ").append(Strings.secondaryCurrency).toString(), (byte) 5);
						else if (baseItem.price == -2)
							baseItem.addInfo(Strings.unavailableLabel, (byte) 5);
						else if (baseItem.price == -1)
						{
							baseItem.addInfo(Strings.lockedLabel, (byte) 6);
							baseItem.state = 6;
						}
						else if (baseItem.templateId == AutoPlayer.selectedTemplateId && typeshop != 114)
						{
							baseItem.addInfo(Strings.inUseLabel, (byte) 4);
							baseItem.state = 4;
						}
						else
						{
							baseItem.addInfo(Strings.availableLabel, (byte) 1);
							baseItem.state = 1;
						}
						items.add(baseItem);
					}
				}

				break;
				
			case 107:
				// i is declared directly in the switch body, so case 102 below reuses it. Moving
				// this declaration into a block would leave that case without a variable.
				int i;
				for (i = 0; i < size; i++)
				{
					short id_item = msg2.reader().readShort();
					short id = msg2.reader().readShort();
					String name_rq = msg2.reader().readUTF();
					String name_item = msg2.reader().readUTF();
					short exp_add = msg2.reader().readShort();
					itembase = new ItemDatabase(id_item, id, name_rq, name_item, exp_add);
					// Prices here are whatever the ItemDatabase constructor sets, because no price
					// fields are read for kind 107.
					if (itembase.price > 0)
						itembase.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(itembase.price).append(" ").append(Strings.primaryCurrency).toString(), (byte) 5);
					else if (itembase.secondaryPrice > 0)
						itembase.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(itembase.secondaryPrice).append(" ").append(Strings.secondaryCurrency).toString(), (byte) 5);
					items.add(itembase);
				}
				break;

			case 102:
				for (i = 0; i < size; i++)
				{
					baseItem = readWearableItem(msg2);
					baseItem.price = msg2.reader().readInt();
					baseItem.secondaryPrice = msg2.reader().readShort();
					if (baseItem != null)
					{
						if (baseItem.price > 0)
							baseItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(baseItem.price).append(" ").append(Strings.primaryCurrency).toString(), (byte) 5);
						else if (baseItem.secondaryPrice > 0)
							baseItem.addInfo(new StringBuffer().append(Strings.priceLabel).append(" ").append(baseItem.secondaryPrice).append(" ").append(Strings.secondaryCurrency).toString(), (byte) 5);
						else
						{
							// A free wearable is marked in use when the equipped id at its own
							// slot equals its equip id. Only index j equal to the slot can match,
							// so one slot is checked. Both branches set state 1; only the label
							// differs.
							boolean isRequire = false;
							if (GameScreen.player.equippedIds != null)
								for (int j = 0; j < GameScreen.player.equippedIds.length; ++j) {
									if (j == baseItem.slot && baseItem.equipId == GameScreen.player.equippedIds[j]) {
										baseItem.addInfo(Strings.inUseLabel, (byte) 4);
										baseItem.state = 1;
										isRequire = true;
									}
								}
							if (!isRequire)
							{
								baseItem.addInfo(Strings.availableLabel, (byte) 1);
								baseItem.state = 1;
							}
						}
						items.add(baseItem);
					}
				}

				// Only the wearable listing makes this network update call, after all its records
				// have been read.
				Network2.getInstance().update();
				break;
			}
			Menu panel1 = null;

			// The new dialog replaces any previous GameClient.dialog. Panels are gathered first
			// and installed by setPanels before the layout mode, screen and focus are set and the
			// dialog is shown.
			GameClient.dialog = new Dialog(Layout.defaultArea, (byte) 0);

			ObjectList panels = new ObjectList();
			// For most shops the list is the inventory (or the trade panel for 110) followed by
			// the shop panel, so focus index 1 below lands on the shop. For 99 the focus index is
			// 0, the inventory.
			if (typeshop == 110)
			{
				GameClient.dialog.hideInventory = true;
				GameClient.tradePanel = new ItemTrade(Strings.tradeTitle, AutoPlayer.tradeStyle, (byte) 4, Layout.defaultArea);
				GameClient.tradePanel.init();
				panels.add(GameClient.tradePanel);
			}
			else if (typeitem == 107)
			{
				GameClient.dialog.hideInventory = true;
			}
			else
				panels.add(GameClient.inventoryPanel);

			if (typeshop == 99)
			{
				GameClient.inventoryPanel.setMode((byte) 2);
				panel1 = new PartyWindow(nameshop, AutoPlayer.partyStyle, Layout.defaultArea);
				new Button(Strings.selectLabel, 2, panel1);
				// The party window's buttons are kept in static fields so other code can reach
				// them. The second argument is the command number each button carries.
				PartyWindow.primaryButton = new Button(Strings.actionLabel, 4, panel1);
				PartyWindow.secondaryButton = new Button(Strings.actionLabel, 11, panel1);
				PartyWindow.optionButton = new Button(Strings.optionLabel, 7, panel1);
				PartyWindow.detailButton = new Button(Strings.detailLabel, 9, panel1);
				panel1.closeButton = new Button(Strings.closeLabel, 10, panel1);
				PartyWindow.extraButton = new Button(Strings.extraLabel, 13, panel1);
				panels.add(panel1);
			}
			else
			{
				GameClient.inventoryPanel.setMode((byte) 1);
				panel1 = new ShopDialog(nameshop, items, typeshop, Layout.defaultArea);
				panels.add(panel1);
			}
			GameClient.dialog.setPanels(panels);

			if (typeitem != 107)
				GameClient.dialog.layoutMode = 1;
			else
				GameClient.dialog.layoutMode = 0;
			GameClient.dialog.setScreen(GameClient.mainScreen);
			if (typeshop == 99)
				GameClient.dialog.focusIndex = 0;
			else
				GameClient.dialog.focusIndex = 1;
			GameClient.dialog.show();
			// Shop kind 101 is the only kind that refreshes its panel after the dialog is shown.
			if (typeshop == 101 && panel1 != null)
				panel1.refresh();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads a menu header of action, info value, menu type, name and count, then count entries.
	 * Each entry is a label followed by fields that depend on the action, and becomes one Button.
	 * Action 2 shows a plain list with an empty title. Any other action opens a menu in style 4
	 * for action 1 and style 2 otherwise.
	 */
	public final void onShopStock(Packet msg2)
	{
		try
		{
			byte action = msg2.reader().readByte();
			short info = msg2.reader().readShort();
			byte type = msg2.reader().readByte();
			String name = msg2.reader().readUTF();
			byte num = msg2.reader().readByte();
			Button node;
			ObjectList items = new ObjectList();
			for (int i = 0; i < num; i++)
			{
				node = new Button(msg2.reader().readUTF(), (ButtonAction) null);
				// Action 1 entries carry a star level and a tick byte. A negative star level shows
				// no star icon, but the tick image is always set.
				if (action == 1)
				{
					byte star_level = msg2.reader().readByte();
					byte tick = msg2.reader().readByte();
					Button trade = node;
					if (action == 1)
					{
						if (star_level >= 0)
							node.setIcon(PacketHandlerBase.starImage, 1, star_level, 0);
					}
					trade.setImage(PacketHandlerBase.getTickImage(tick));
				} else if (action == 3)
				{
					// Action 3 entries carry an item id and kind. Kind 7 looks up Item.templates
					// by the id's decimal string, for example id 15 gives key "15". Kind 4 uses
					// ItemDatabase and only attaches enabled items. An unknown id leaves a
					// label-only button, but its fields are still consumed.
					short itemID = msg2.reader().readShort();
					byte type_item = msg2.reader().readByte();
					if (type_item == 7)
					{
						ItemTemplate ItemTemplate;
						if ((ItemTemplate = (ItemTemplate) Item.templates.get(new StringBuffer().append("").append(itemID).toString())) != null)
						{
							Item equip = new Item(type_item, ItemTemplate.id, (short) 0);
							node.setItem(equip);
						}
					} else if (type_item == 4)
					{
						ItemDatabase item;
						if ((item = ItemDatabase.findById(itemID)) != null)
						{
							if (item.enabled)
							{
								Item n = new Item(type_item, item.id, (short) 0);
								node.setItem(n);
							}
						}
					}
				} else if (action == 4) {
					short itemID = msg2.reader().readShort();
					// Action 4 wraps the id as an item of kind 104.
					Item n = new Item((byte) 104, itemID, (short) 0);
					node.setItem(n);
				} else if (action == 5) {
					short cost = msg2.reader().readShort();
					// Actions 5 and 6 use the entry's index i as the item id and the read cost as
					// the next argument. Action 6 also reads and sets a tick image.
					Item n = new Item((byte) 100, (short) i, cost, (short) 0, (byte) 0, (byte) 0);
					node.setItem(n);
				} else if (action == 6) {
					short cost = msg2.reader().readShort();
					byte tick = msg2.reader().readByte();
					Item n = new Item((byte) 100, (short) i, cost, (short) 0, (byte) 0, (byte) 0);
					node.setItem(n);
					node.setImage(PacketHandlerBase.getTickImage(tick));
				}
				// Every entry is added, even for an action without extra fields, which yields a
				// label-only button.
				items.add(node);
			}
			if (action == 2)
			{
				GameClient.menuScreen.showList(items, "", info, (byte) 2, false, 0, true);
				GameClient.menuScreen.menuType = type;
			}
			else
			{
				byte newtype = 2;
				if (action == 1)
					newtype = 4;
				GameClient.menuScreen.showMenu(items, newtype, type, info, name);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Keeps AutoPlayer.questList in step with the server. Action 0 replaces the whole list with
	 * three counted groups of states 0, 1 and 2. Action 1 reads one quest of a given kind and
	 * replaces any entry with the same id. Action 2 removes a quest by id, and action 5 opens a
	 * window for a known quest. Afterwards it refreshes quest icons on actors of type 2 and
	 * recomputes the quest notice flag.
	 */
	public final void onShopItemUpdate(Packet msg2)
	{
		try
		{
			byte loop;
			ObjectList qs = new ObjectList();
			byte action = msg2.reader().readByte();
			if (action == 0)
			{
				// The action byte is reused as the first group's count; the if chain is already
				// chosen, so overwriting it is harmless. Counts and loop indices are bytes, so a
				// count above 127 reads as negative and its loop does not run.
				action = msg2.reader().readByte();
				for (byte i = 0; i < action; i++)
				{
					Quest q = readItemKind0(msg2);
					qs.add(q);
				}
				loop = msg2.reader().readByte();
				for (byte i = 0; i < loop; i++)
				{
					Quest q = readItemKind1(msg2);
					qs.add(q);
				}
				loop = msg2.reader().readByte();
				for (byte i = 0; i < loop; i++)
				{
					Quest q = readItemKind2(msg2);
					qs.add(q);
				}

				// The new list replaces the old one entirely, so quests absent from this packet
				// disappear.
				AutoPlayer.questList = qs;
			} else if (action == 1)
			{
				action = msg2.reader().readByte();
				Quest q = null;
				if (action == 0)
				{
					q = readItemKind0(msg2);
					// A category 2 quest of state 0 is never made the current menu.
					if (q.category != 2)
						AutoPlayer.currentMenu = q;
				} else if (action == 1)
				{
					q = readItemKind1(msg2);
					// A state 1 or 2 update queues request (14, 1) only while the last map id is
					// 14.
					if (GameScreen.lastMapId == 14) {
						GameScreen.addRequest(14, 1);
					}
				} else if (action == 2) {
					q = readItemKind2(msg2);
					if (GameScreen.lastMapId == 14) {
						GameScreen.addRequest(14, 1);
					}
				}
				Quest qs2;
				// The existing entry for this id is removed before the new quest is added, so an
				// update replaces it rather than adding a second copy.
				if ((qs2 = Quest.findById(q.id)) != null)
				{
					AutoPlayer.questList.remove(qs2);
				}
				if (q != null)
					AutoPlayer.questList.add(q);
			} else if (action == 2) {
				Quest qs2;
				if ((qs2 = Quest.findById(msg2.reader().readShort())) != null)
					AutoPlayer.questList.remove(qs2);
			} else if (action == 5) {
				Quest qs2;
				if ((qs2 = Quest.findById(msg2.reader().readShort())) != null)
				{
					// Open windows are closed before the quest is shown in a ChatMessage window.
					GameClient.closeWindows();
					ChatMessage ch0;
					(ch0 = new ChatMessage()).setQuest(qs2, true);
					GameClient.showWindow(ch0);
				}
			}
			// Refresh NPC quest markers and the pending-quest flag.
			Player p;
			for (int i = 0; i < GameScreen.players.size(); i++) {
				p = (Player) GameScreen.players.get(i);
				if (p.actorType == 2) {
					p.updateQuestIcon();
				}
			}

			Quest q;
			// The flag is cleared first and then set by the scan, which stops at the first quest
			// in state 0 or 2. For states [1, 1, 2] it is set at the third entry.
			Flags.hasQuestNotice = false;
			for (int i = 0; i < AutoPlayer.questList.size(); i++) {
				q = (Quest) AutoPlayer.questList.get(i);
				if (q.state == 0 || q.state == 2) {
					Flags.hasQuestNotice = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads a state 2 quest: id, category, one skipped byte, name, giver, target count,
	 * description, one requirement type, then hint, reward and detail text. If a read fails, it
	 * returns the partly filled quest, or null when even the id could not be read.
	 */
	private static Quest readItemKind2(Packet msg)
	{
		Quest q = null;
		try
		{
			short id = msg.reader().readShort();
			q = new Quest(id);
			q.state = 2;
			q.category = msg.reader().readByte();
			msg.reader().readByte();
			q.name = msg.reader().readUTF();
			q.giverId = msg.reader().readShort();
			q.targetCount = msg.reader().readShort();
			q.description = msg.reader().readUTF();
			byte type = msg.reader().readByte();
			QuestItem q_item_team = new QuestItem(type);
			q.requirements.add(q_item_team);
			q.hintText = msg.reader().readUTF();
			q.rewardText = msg.reader().readUTF();
			q.detailText = msg.reader().readUTF();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return q;
	}

	/**
	 * Reads a state 1 quest, whose requirements are counted on the wire, and ends with reward text
	 * and a required count. As in the other readers, a read failure returns whatever was filled so
	 * far.
	 */
	private static Quest readItemKind1(Packet msg)
	{
		Quest q = null;
		try
		{
			short id = msg.reader().readShort();
			q = new Quest(id);
			q.state = 1;
			q.category = msg.reader().readByte();
			msg.reader().readByte();
			q.name = msg.reader().readUTF();
			q.giverId = msg.reader().readShort();
			q.detailText = msg.reader().readUTF();
			q.hintText = msg.reader().readUTF();
			byte numItem = msg.reader().readByte();
			for (int i = 0; i < numItem; i++)
			{
				byte __type = msg.reader().readByte();
				QuestItem q_item = new QuestItem(__type);
				if (__type == 2 || __type == 1)
				{
					// Only requirement types 1 and 2 carry three shorts; other types carry no
					// extra data. Java evaluates the arguments left to right, so the shorts reach
					// setTarget in wire order.
					q_item.setTarget(msg.reader().readShort(), msg.reader().readShort(), msg.reader().readShort());
				}
				q.requirements.add(q_item);
			}
			q.rewardText = msg.reader().readUTF();
			q.requiredCount = msg.reader().readShort();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return q;
	}

	/**
	 * Reads a state 0 quest: id, category, a skipped byte, name, giver, description, one
	 * requirement type, hint, reward text and a target NPC id.
	 */
	private static Quest readItemKind0(Packet msg)
	{
		Quest q = null;
		try
		{
			short id = msg.reader().readShort();
			q = new Quest(id);
			q.state = 0;
			q.category = msg.reader().readByte();
			msg.reader().readByte();
			q.name = msg.reader().readUTF();
			q.giverId = msg.reader().readShort();
			q.description = msg.reader().readUTF();
			// The requirement type byte comes before the hint text on the wire, even though the
			// requirement is added after the hint is read.
			byte _to = msg.reader().readByte();
			q.hintText = msg.reader().readUTF();
			QuestItem q_item_to = new QuestItem(_to);
			q.requirements.add(q_item_to);
			q.rewardText = msg.reader().readUTF();
			q.targetNpcId = msg.reader().readShort();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return q;
	}

	/**
	 * Finds the actor of type 2 with the given id, sets its icon and status text, and plays an
	 * effect at its position using the two following bytes. A failed read or lookup is swallowed
	 * without printing anything.
	 */
	public static void onCharInfo(Packet msg)
	{
		try
		{
			Player p = Player.find((int) msg.reader().readShort(), (byte)2);
			p.iconId = msg.reader().readShort();
			p.statusText = msg.reader().readUTF();
			byte ci = msg.reader().readByte();
			byte cj = msg.reader().readByte();
			GameClient.effectLayer.addEffect(p.x, p.y, ci, cj);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Updates AutoPlayer.partyMembers by a type byte: 5 replaces the roster, 1 adds or updates one
	 * member, 2 removes one and 3 clears it. Types 0 and 7 show a request prompt, of kinds 1 and
	 * 5. The size is recorded before the change, so the screen refreshes only when the count
	 * changed and ScreenManager is current. A type 1 update to an existing member therefore does
	 * not refresh.
	 */
	public static void onStallUpdate(Packet msg)
	{
		try
		{
			int size_old = AutoPlayer.partyMembers.size();
			byte type;
			if ((type = msg.reader().readByte()) == 5)
			{
				AutoPlayer.partyMembers.clear();
				byte len = msg.reader().readByte();
				for (int i = 0; i < len; i++)
				{
					short charId = msg.reader().readShort();
					PartyMember member;
					member = new PartyMember(charId);
					// Arguments are evaluated left to right, so name, short, byte and byte are
					// consumed in wire order.
					member.setInfo(msg.reader().readUTF(), msg.reader().readShort(), msg.reader().readByte(),
							msg.reader().readByte());
					AutoPlayer.partyMembers.add(member);
				}

				// Only members visible as type 0 actors get live hp, max hp and level, copied from
				// the matching actor by id.
				for (int i = 0; i < GameScreen.players.size(); i++)
				{
					Player p = (Player) GameScreen.players.get(i);
					for (int j = 0; j < AutoPlayer.partyMembers.size(); j++)
					{
						PartyMember member;

						if ((member = (PartyMember) AutoPlayer.partyMembers.get(j)).charId == p.id && p.actorType == 0)
							member.setStats(p.hp, p.maxHp, p.level);
					}
				}
			}
			else if (type == 1)
			{
				short p_id;
				PartyMember p_member;
				// A member not yet in the roster is created and appended before its info is set,
				// so type 1 works both as join and as update.
				if ((p_member = PartyMember.find(p_id = msg.reader().readShort(), AutoPlayer.partyMembers)) == null)
				{
					p_member = new PartyMember(p_id);
					AutoPlayer.partyMembers.add(p_member);
				}

				p_member.setInfo(msg.reader().readUTF(), msg.reader().readShort(), msg.reader().readByte(), msg.reader().readByte());
				for (int i = 0; i < GameScreen.players.size(); i++)
				{
					Player pl = (Player) GameScreen.players.get(i);
					if (p_id == pl.id && pl.actorType == 0)
						p_member.setStats(pl.hp, pl.maxHp, pl.level);
				}

			}
			else if (type == 2)
			{
				PartyMember p_member;
				if ((p_member = PartyMember.find(msg.reader().readShort(), AutoPlayer.partyMembers)) != null)
					AutoPlayer.partyMembers.remove(p_member);
			}
			else if (type == 3)
			{
				AutoPlayer.partyMembers.clear();
			}
			else if (type == 0)
			{
				short charId = msg.reader().readShort();
				String ownerName = msg.reader().readUTF();
				PartyMember.showRequest(charId, (byte) 1, ownerName, Strings.inviteTitle, 0, 0);
			}
			else if (type == 7)
			{
				short charId = msg.reader().readShort();
				String ownerName = msg.reader().readUTF();
				PartyMember.showRequest(charId, (byte) 5, ownerName, Strings.requestTitle, 0, 0);
			}

			if (AutoPlayer.partyMembers.size() != size_old && GameClient.currentScreen == ScreenManager.getInstance())
			{
				ScreenManager.getInstance().refresh();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the filtered text as the chat text of the actor found by id and type. Only actors of
	 * type 0 also echo it into the chat box under the system channel as "name: text". An unknown
	 * actor ends the handler right after the id and type are read.
	 */
	public static void onPlayerName(Packet ms)
	{
		try
		{
			short id = ms.reader().readShort();
			byte typeActor = ms.reader().readByte();
			Player handle;
			if ((handle = Player.find((int) id, typeActor)) == null)
				return;
			String msg = GameMidlet.filterText(ms.reader().readUTF());
			handle.chatText = msg;
			if (handle.actorType != 0)
				return;

			GameClient.chatBox.addMessage(Strings.systemChannel, "", new StringBuffer().append(handle.name).append(": ").append(msg).toString(), (byte) 1, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Routes a chat line by its sender string, where compareTo returning 0 means an exact match.
	 * Lines that are null or blank after filtering are dropped. The system channel gets a
	 * system-name prefix, notice and alert channels use style 0, and the other named channels use
	 * style 1 with no prefix. Any other sender is treated as a player and shown as "who: text".
	 */
	public static void onChatMessage(Packet msg2)
	{
		try
		{
			String who = msg2.reader().readUTF();
			String chat = GameMidlet.filterText(msg2.reader().readUTF());
			if (chat == null || chat.trim().length() == 0)
				return;
			if (who.compareTo(Strings.systemChannel) == 0)
				GameClient.chatBox.addMessage(who, new StringBuffer().append(Strings.systemName).append(": ").toString(), chat, (byte) 1, false);
			else if (who.compareTo(Strings.serverChannel) == 0)
				GameClient.chatBox.addMessage(who, "", chat, (byte) 1, false);
			else if (who.compareTo(Strings.eventChannel) == 0)
				GameClient.chatBox.addMessage(who, "", chat, (byte) 1, false);
			else if (who.compareTo(Strings.guildChannel) == 0)
				GameClient.chatBox.addMessage(who, "", chat, (byte) 1, false);
			else if (who.compareTo(Strings.worldChannel) == 0)
				GameClient.chatBox.addMessage(who, "", chat, (byte) 1, false);
			else if (who.compareTo(Strings.noticeChannel) == 0)
				GameClient.chatBox.addMessage(who, "", chat, (byte) 0, false);
			else if (who.compareTo(Strings.alertChannel) == 0)
				GameClient.chatBox.addMessage(who, "", chat, (byte) 0, false);
			else
				GameClient.chatBox.addPlayerMessage(who, new StringBuffer().append(who).append(": ").toString(), chat, (byte) 0, false);
		}
		catch (Exception e)
		{

		}
	}

}
