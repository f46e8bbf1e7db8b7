/*
 * Decodes server packets into client state: shop contents, option menus, quest lists, character
 * titles, notices and chat lines. Each public method reads fields from the reader's input stream
 * in a fixed order and then writes shared static state on GameClient, GameScreen, Player and
 * Flags. The stream has no framing, so the read order must match the server's layout exactly; one
 * wrong read shifts every field after it. Every method catches its own exceptions and either
 * prints or ignores them, so a malformed packet can leave state half updated. The three private
 * quest readers serve only updateBagItems.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

/**
 * Inherits the icon sheet and badge lookup from BaseHandler, which readShopStock uses to decorate
 * menu options.
 */
public final class PacketHandler extends BaseHandler
{
	public PacketReader connection = null;
	public static byte pendingState;

	/**
	 * Reads a header of shop type, shop name, item type and entry count, then decodes count
	 * entries in the layout chosen by the item type. The entries are collected into a list, and a
	 * new shop popup is built whose panels depend on the shop type. Priced entries get a label of
	 * the form price label, amount and currency name; unpriced entries get an in-use or available
	 * label where the branch checks for one.
	 */
	public final void openShop(final PacketReader connection)
	{
		try
		{
			// These four reads form the fixed header, and their order must match the packet.
			final byte shopType = connection.input().readByte();
			final String shopName = connection.input().readUTF();
			final byte itemType = connection.input().readByte();
			final short count = connection.input().readShort();
			new StringBuffer("nhan shop day typeShop=").append(shopType).append(" nameshop=").append(shopName).append(" typeitem=").append(itemType).append("  size=").append(count).toString();
			final ItemList list = new ItemList();
			// Each item type arrives in its own wire layout.
			if (itemType != 4 && itemType != 8)
			{
				// For type 3 the currency byte and price are read even when the entry is null,
				// which keeps the stream aligned for the next entry; currency 0 selects the main
				// currency name and any other value the alternate one.
				if (itemType == 3)
				{
					for (int i = 0; i < count; ++i)
					{
						final GameObject entry = readCurrencyEntry(connection);
						final byte currency = connection.input().readByte();
						final int price = connection.input().readInt();
						if (entry != null)
						{
							entry.price = price;
							entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.price).append(" ").append((currency == 0) ? Strings.currencyName : Strings.altCurrencyName).toString(), (byte)5);
							list.add(entry);
						}
					}
				}
				else if (itemType == 7)
				{
					// The price must be positive to win; a price of 0 falls through to the
					// alternate price label even when that price is also 0.
					for (int i = 0; i < count; ++i)
					{
						final GameObject entry = readGameObject(connection, true);
						if (entry != null)
						{
							if (entry.price > 0)
							{
								entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.price).append(" ").append(Strings.currencyName).toString(), (byte)5);
							}
							else
							{
								entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.altPrice).append(" ").append(Strings.altCurrencyName).toString(), (byte)5);
							}
							list.add(entry);
						}
					}
				}
				else if (itemType != 102) {
					// Label priority is price, then alternate price, then whether the entry's id
					// matches the hero's active outfit. Type 108 compares against the alternate
					// outfit id. Example: price 0, alternate price 0 and an id equal to outfitId
					// gives the in-use label with status 4.
					if (itemType == 103 || itemType == 108)
					{
						for (int i = 0; i < count; ++i)
						{
							short activeId = GameScreen.hero.outfitId;
							if (itemType == 108)
							{
								activeId = GameScreen.hero.altOutfitId;
							}
							GameObject entry;
							if ((entry = readTypedEntry(connection, itemType)).id == 772)
							{
								entry.hasDescription = true;
								entry.setDescription(Strings.specialDescription);
							}
							entry.price = connection.input().readInt();
							entry.altPrice = connection.input().readShort();
							if (entry != null)
							{
								if (entry.price > 0)
								{
									entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.price).append(" ").append(Strings.currencyName).toString(), (byte)5);
								}
								else if (entry.altPrice > 0)
								{
									entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.altPrice).append(" ").append(Strings.altCurrencyName).toString(), (byte)5);
								}
								else if (entry.id == activeId)
								{
									entry.setLabel(Strings.inUseLabel, (byte)4);
									entry.status = 4;
								}
								else
								{
									entry.setLabel(Strings.availableLabel, (byte)1);
									entry.status = 1;
								}
								list.add(entry);
							}
						}
					}
					// This test is not chained to the 103/108 test, but for those types itemType
					// then matches none of 105, 107 or 11, so no further bytes are read.
					if (itemType != 105) {
						if (itemType == 107)
						{
							// Type 107 entries are read field by field into an Item; when neither
							// price is positive no label is set.
							for (int i = 0; i < count; ++i)
							{
								final short id = connection.input().readShort();
								final short imageId = connection.input().readShort();
								final String name = connection.input().readUTF();
								final String info = connection.input().readUTF();
								final short value = connection.input().readShort();
								final Item item = new Item(id, imageId, name, info, value);
								if (item.price > 0)
								{
									item.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(item.price).append(" ").append(Strings.currencyName).toString(), (byte)5);
								}
								else if (item.altPrice > 0)
								{
									item.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(item.altPrice).append(" ").append(Strings.altCurrencyName).toString(), (byte)5);
								}
								list.add(item);
							}
						}
						else if (itemType == 11)
						{
							// Type 11 entries carry class id, category, name, id and description,
							// and receive no price label.
							for (int i = 0; i < count; ++i)
							{
								final GameObject entry = new GameObject();
								final short classId = connection.input().readShort();
								final byte category = connection.input().readByte();
								final String name = connection.input().readUTF();
								final short id = connection.input().readShort();
								final String description = connection.input().readUTF();
								entry.classId = classId;
								entry.category = category;
								entry.name = name;
								entry.id = id;
								entry.hasDescription = true;
								entry.setDescription(description);
								list.add(entry);
							}
						}
					}
					else
					{
						// Type 105 entries read price, alternate price and tier after the recipe
						// entry. Labels go in this order: positive price, positive alternate
						// price, price -2 unavailable, price -1 locked (status 6), matching player
						// class outside shop type 114 in use (status 4), else available. Example:
						// price -1 and alternate price 0 gives the locked label.
						for (int i = 0; i < count; ++i)
						{
							final GameObject entry = readRecipeEntry(connection);
							entry.price = connection.input().readInt();
							entry.altPrice = connection.input().readShort();
							entry.tier = connection.input().readByte();
							if (entry != null)
							{
								if (entry.price > 0)
								{
									entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.price).append(" ").append(Strings.currencyName).toString(), (byte)5);
								}
								else if (entry.altPrice > 0)
								{
									entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.altPrice).append(" ").append(Strings.altCurrencyName).toString(), (byte)5);
								}
								else if (entry.price == -2)
								{
									entry.setLabel(Strings.unavailableLabel, (byte)5);
								}
								else if (entry.price == -1)
								{
									entry.setLabel(Strings.lockedLabel, (byte)6);
									entry.status = 6;
								}
								else if (entry.classId == Player.classId && shopType != 114)
								{
									entry.setLabel(Strings.inUseLabel, (byte)4);
									entry.status = 4;
								}
								else
								{
									entry.setLabel(Strings.availableLabel, (byte)1);
									entry.status = 1;
								}
								list.add(entry);
							}
						}
					}
				}
				else {
					// Type 102 entries are followed by an int price and a short alternate price.
					for (int i = 0; i < count; ++i)
					{
						final GameObject entry = readShopEntry(connection);
						final int price = connection.input().readInt();
						final short altPrice = connection.input().readShort();
						entry.price = price;
						entry.altPrice = altPrice;
						if (entry != null)
						{
							if (entry.price > 0)
							{
								entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.price).append(" ").append(Strings.currencyName).toString(), (byte)5);
							}
							else if (entry.altPrice > 0)
							{
								entry.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(entry.altPrice).append(" ").append(Strings.altCurrencyName).toString(), (byte)5);
							}
							else
							{
								// An unpriced entry counts as in use only when equippedIds at the
								// entry's own slot equals its templateId. Example: slot 2 and
								// equippedIds[2] equal to templateId gives the in-use label.
								// Status becomes 1 in both outcomes.
								boolean equipped = false;
								if (GameScreen.hero.equippedIds != null)
								{
									for (int slot = 0; slot < GameScreen.hero.equippedIds.length; ++slot)
									{
										if (slot == entry.slot && entry.templateId == GameScreen.hero.equippedIds[slot])
										{
											entry.setLabel(Strings.inUseLabel, (byte)4);
											entry.status = 1;
											equipped = true;
										}
									}
								}
								if (!equipped)
								{
									entry.setLabel(Strings.availableLabel, (byte)1);
									entry.status = 1;
								}
							}
							list.add(entry);
						}
					}
					// The shop catalog is refreshed only after a type 102 list has been read.
					ShopCatalog.getInstance().refresh();
				}
			}
			else
			{
				// Types 4 and 8 pass the item type on to readItem; an item with neither price
				// positive keeps whatever label readItem gave it.
				for (int i = 0; i < count; ++i)
				{
					final Item item = readItem(connection, true, itemType);
					if (item != null)
					{
						if (item.price > 0)
						{
							item.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(item.price).append(" ").append(Strings.currencyName).toString(), (byte)5);
						}
						else if (item.altPrice > 0)
						{
							item.setLabel(new StringBuffer().append(Strings.priceLabel).append(" ").append(item.altPrice).append(" ").append(Strings.altCurrencyName).toString(), (byte)5);
						}
						list.add(item);
					}
				}
			}
			// Stays null for shop type 99, so the open call at the end runs only when a
			// TradeDialog was built.
			BaseWindow window = null;
			// Each call replaces the previous shop popup with a new one.
			GameClient.shopPopup = new MenuPopup(Theme.current, (byte)0);
			final ItemList panels = new ItemList();
			// The first panel is the badge shop for shop type 110 and the inventory panel for any
			// other shop whose item type is not 107. Item type 107 adds no first panel and keeps
			// the popup on a single page.
			if (shopType == 110)
			{
				GameClient.shopPopup.singlePage = true;
				GameClient.badgeShop = new BadgeShop(Strings.badgeShopTitle, Player.badgeInfo, (byte)4, Theme.current);
				GameClient.badgeShop.load();
				panels.add(GameClient.badgeShop);
			}
			else if (itemType != 107)
			{
				panels.add(GameClient.inventoryPanel);
			}
			else
			{
				GameClient.shopPopup.singlePage = true;
			}
			// Shop type 99 shows a party window whose action buttons are stored in static
			// PartyWindow fields, and the parsed list is not shown. Every other shop type shows
			// the list in a TradeDialog, with the inventory panel set to mode 1.
			if (shopType == 99)
			{
				GameClient.inventoryPanel.setMode((byte)2);
				final BaseWindow partyWindow = new PartyWindow(shopName, Player.partyInfo, Theme.current);
				new ActionItem(Strings.option2Label, 2, partyWindow);
				PartyWindow.option4Button = new ActionItem(Strings.option4Label, 4, partyWindow);
				PartyWindow.option11Button = new ActionItem(Strings.option4Label, 11, partyWindow);
				PartyWindow.option7Button = new ActionItem(Strings.option7Label, 7, partyWindow);
				PartyWindow.option9Button = new ActionItem(Strings.option9Label, 9, partyWindow);
				partyWindow.extraButton = new ActionItem(Strings.option10Label, 10, partyWindow);
				PartyWindow.option13Button = new ActionItem(Strings.option13Label, 13, partyWindow);
				panels.add(partyWindow);
			}
			else
			{
				GameClient.inventoryPanel.setMode((byte)1);
				window = new TradeDialog(shopName, list, shopType, Theme.current);
				panels.add(window);
			}
			// Panels are set before the tab style, parent and focus, and the popup is shown only
			// after all of these are set.
			GameClient.shopPopup.setPanels(panels);
			if (itemType != 107)
			{
				GameClient.shopPopup.tabStyle = 1;
			}
			else
			{
				GameClient.shopPopup.tabStyle = 0;
			}
			GameClient.shopPopup.setParent(GameClient.rootScreen);
			if (shopType == 99)
			{
				// Focus 0 selects the party window's panel list position for shop type 99.
				GameClient.shopPopup.focusIndex = 0;
			}
			else
			{
				// Focus 1 points at the second panel, which is the TradeDialog whenever a badge
				// shop or inventory panel was added first.
				GameClient.shopPopup.focusIndex = 1;
			}
			GameClient.shopPopup.show();
			// Shop type 101 opens the trade dialog right after the popup appears.
			if (shopType == 101 && window != null)
			{
				window.open();
			}
		}
		catch (final Exception ex)
		{
			// Any read failure lands here, so the popup is not shown if the failure happens before
			// show.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads a menu header of mode, dialog id, selected index, title and option count, then each
	 * option's text followed by extra fields that depend on the mode. Mode 2 opens a list dialog
	 * with an empty title; every other mode opens a menu with style 4 for mode 1 and style 2
	 * otherwise.
	 */
	public final void readShopStock(final PacketReader packet)
	{
		try
		{
			final byte mode = packet.input().readByte();
			final short dialogId = packet.input().readShort();
			final byte selected = packet.input().readByte();
			final String title = packet.input().readUTF();
			// The count is a signed byte, so a value above 127 reads as negative and the loop runs
			// zero times.
			final byte count = packet.input().readByte();
			final ItemList list = new ItemList();
			for (int i = 0; i < count; ++i)
			{
				final ActionItem option = new ActionItem(packet.input().readUTF(), (ActionHandler) null);
				// Mode 1 adds an icon index and a badge byte; a negative icon index skips the
				// icon, but the badge is still set.
				if (mode == 1)
				{
					final byte iconIndex = packet.input().readByte();
					final byte badge = packet.input().readByte();
					if (mode == 1 && iconIndex >= 0)
					{
						option.setIcon(BaseHandler.iconSheet, 1, iconIndex, 0);
					}
					option.setBadge(BaseHandler.badgeIcon(badge));
				}
				else if (mode == 3)
				{
					// Mode 3 adds an item id and a kind. Kind 7 looks up a template keyed by the
					// id's decimal text, so id 15 uses the key "15". Kind 4 shows an item only if
					// it is found and enabled; other kinds show nothing.
					final short itemId = packet.input().readShort();
					final byte itemKind = packet.input().readByte();
					if (itemKind == 7)
					{
						final GameObject template = (ItemTemplate) GameObject.templates.get(new StringBuffer().append("").append(itemId).toString());
						if (template != null)
						{
							final GameObject shown = new GameObject(itemKind, template.id, (short)0);
							option.setItem(shown);
						}
					}
					else if (itemKind == 4)
					{
						final Item item = Item.find(itemId);
						if (item != null && item.enabled)
						{
							final GameObject shown = new GameObject(itemKind, item.id, (short)0);
							option.setItem(shown);
						}
					}
				}
				else if (mode == 4)
				{
					// Mode 4 shows the id as a kind 104 object. Modes 5 and 6 build kind 100
					// objects with the option index as the second argument, and mode 6 also reads
					// a badge. Other modes read only the text.
					final short itemId = packet.input().readShort();
					final GameObject shown = new GameObject((byte)104, itemId, (short)0);
					option.setItem(shown);
				}
				else if (mode == 5)
				{
					final short itemId = packet.input().readShort();
					final GameObject shown = new GameObject((byte)100, (short)i, itemId, (short)0, (byte)0, (byte)0);
					option.setItem(shown);
				}
				else if (mode == 6)
				{
					final short itemId = packet.input().readShort();
					final byte badge = packet.input().readByte();
					final GameObject shown = new GameObject((byte)100, (short)i, itemId, (short)0, (byte)0, (byte)0);
					option.setItem(shown);
					option.setBadge(BaseHandler.badgeIcon(badge));
				}
				list.add(option);
			}
			if (mode == 2)
			{
				GameClient.listDialog.showList(list, "", dialogId, (byte)2, false, 0, true);
				// The selection is applied after showList, so it is not replaced by whatever
				// showList sets.
				GameClient.listDialog.selectedIndex = selected;
			}
			else
			{
				byte style = 2;
				if (mode == 1)
				{
					style = 4;
				}
				GameClient.listDialog.showMenu(list, style, selected, dialogId, title);
			}
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Maintains Player.quests from an action byte. Action 0 replaces the whole list with three
	 * counted groups of kinds 0, 1 and 2. Action 1 adds or replaces a single quest, action 2
	 * removes one by id, and action 5 opens a chat view for one. Actor quest markers and the
	 * questAvailable flag are recomputed after every action.
	 */
	public final void updateBagItems(final PacketReader packet)
	{
		try
		{
			final ItemList quests = new ItemList();
			final byte action;
			if ((action = packet.input().readByte()) == 0)
			{
				final byte firstCount = packet.input().readByte();
				for (int i = 0; i < firstCount; ++i)
				{
					final PotionQuestLoader quest = readItemTypeZero(packet);
					quests.add(quest);
				}
				final byte secondCount = packet.input().readByte();
				for (int i = 0; i < secondCount; ++i)
				{
					final PotionQuestLoader quest = readItemTypeOne(packet);
					quests.add(quest);
				}
				final byte thirdCount = packet.input().readByte();
				for (int i = 0; i < thirdCount; ++i)
				{
					final PotionQuestLoader quest = readItemTypeTwo(packet);
					quests.add(quest);
				}
				// The freshly built list replaces the old one wholesale.
				Player.quests = quests;
			}
			else if (action == 1)
			{
				final byte kind;
				PotionQuestLoader quest = null;
				if ((kind = packet.input().readByte()) == 0)
				{
					// A kind 0 quest becomes the main quest unless its state is 2.
					if ((quest = readItemTypeZero(packet)).state != 2)
					{
						Player.mainQuest = quest;
					}
				}
				else if (kind == 1)
				{
					quest = readItemTypeOne(packet);
					// Receiving a kind 1 or kind 2 quest advances the guide, but only while it is
					// at step 14.
					if (GameScreen.guideStep == 14)
					{
						GameScreen.advanceGuide(14, 1);
					}
				}
				else if (kind == 2)
				{
					quest = readItemTypeTwo(packet);
					if (GameScreen.guideStep == 14)
					{
						GameScreen.advanceGuide(14, 1);
					}
				}
				// The quest stays null for an unknown kind, and then nothing is added.
				if (quest != null)
				{
					// Replace an older copy of the same quest.
					final PotionQuestLoader old = PotionQuestLoader.find(quest.id);
					if (old != null)
					{
						Player.quests.remove(old);
					}
					Player.quests.add(quest);
				}
			}
			else if (action == 2)
			{
				final short questId = packet.input().readShort();
				final PotionQuestLoader found = PotionQuestLoader.find(questId);
				if (found != null)
				{
					Player.quests.remove(found);
				}
			}
			else if (action == 5)
			{
				final short questId = packet.input().readShort();
				final PotionQuestLoader found = PotionQuestLoader.find(questId);
				if (found != null)
				{
					// Other windows are closed before the quest's chat message is shown.
					GameClient.closeAll();
					final ChatMessage chatMessage = new ChatMessage();
					chatMessage.setQuest(found, true);
					GameClient.show(chatMessage);
				}
			}
			// Only actors of kind 2 refresh their quest marker.
			for (int i = 0; i < GameScreen.actors.size(); ++i)
			{
				final Actor actor = (Actor) GameScreen.actors.get(i);
				if (actor.kind == 2)
				{
					actor.updateQuestMarker();
				}
			}
			// The flag is cleared first and set again if any quest of kind 0 or 2 remains; the
			// early return is harmless because nothing follows the loop.
			Flags.questAvailable = false;
			for (int i = 0; i < Player.quests.size(); ++i)
			{
				final PotionQuestLoader quest = (PotionQuestLoader) Player.quests.get(i);
				if (quest.kind == 0 || quest.kind == 2)
				{
					Flags.questAvailable = true;
					return;
				}
			}
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Decodes the kind 2 layout: id, state, one ignored byte, title, giver, receiver, description,
	 * one effect given only by its type, objective, reward text and finish text. If a read fails
	 * after construction, the partly filled quest is still returned.
	 */
	private static PotionQuestLoader readItemTypeTwo(final PacketReader packet)
	{
		PotionQuestLoader quest = null;
		try
		{
			final short questId = packet.input().readShort();
			quest = new PotionQuestLoader(questId);
			quest.kind = 2;
			quest.state = packet.input().readByte();
			packet.input().readByte();
			quest.title = packet.input().readUTF();
			quest.giverId = packet.input().readShort();
			quest.receiverId = packet.input().readShort();
			quest.description = packet.input().readUTF();
			final byte effectType = packet.input().readByte();
			final ItemEffect itemEffect = new ItemEffect(effectType);
			quest.effects.add(itemEffect);
			quest.objective = packet.input().readUTF();
			quest.rewardText = packet.input().readUTF();
			quest.finishText = packet.input().readUTF();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		return quest;
	}
	
	/**
	 * Decodes the kind 1 layout, which carries a counted list of effects. Effect types 1 and 2
	 * carry three shorts each, while other types carry only their type byte. Reward text and
	 * target count follow the list.
	 */
	private static PotionQuestLoader readItemTypeOne(final PacketReader packet)
	{
		PotionQuestLoader quest = null;
		try
		{
			final short questId = packet.input().readShort();
			quest = new PotionQuestLoader(questId);
			quest.kind = 1;
			quest.state = packet.input().readByte();
			packet.input().readByte();
			quest.title = packet.input().readUTF();
			quest.giverId = packet.input().readShort();
			quest.finishText = packet.input().readUTF();
			quest.objective = packet.input().readUTF();
			final byte effectCount = packet.input().readByte();
			for (int i = 0; i < effectCount; ++i)
			{
				final byte effectType = packet.input().readByte();
				final ItemEffect itemEffect = new ItemEffect(effectType);
				if (effectType == 2 || effectType == 1)
				{
					final short first = packet.input().readShort();
					final short second = packet.input().readShort();
					final short third = packet.input().readShort();
					itemEffect.setValues(first, second, third);
				}
				quest.effects.add(itemEffect);
			}
			quest.rewardText = packet.input().readUTF();
			quest.targetCount = packet.input().readShort();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		return quest;
	}
	
	/**
	 * Decodes the kind 0 layout. The effect type comes before the objective on the wire, but the
	 * effect is created afterward, which does not change the read order. The layout ends with
	 * reward text and a target id.
	 */
	private static PotionQuestLoader readItemTypeZero(final PacketReader packet)
	{
		PotionQuestLoader quest = null;
		try
		{
			final short questId = packet.input().readShort();
			quest = new PotionQuestLoader(questId);
			quest.kind = 0;
			quest.state = packet.input().readByte();
			packet.input().readByte();
			quest.title = packet.input().readUTF();
			quest.giverId = packet.input().readShort();
			quest.description = packet.input().readUTF();
			final byte effectType = packet.input().readByte();
			quest.objective = packet.input().readUTF();
			final ItemEffect itemEffect = new ItemEffect(effectType);
			quest.effects.add(itemEffect);
			quest.rewardText = packet.input().readUTF();
			quest.targetId = packet.input().readShort();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		return quest;
	}
	
	/**
	 * Finds a kind 2 actor by id, stores its title id and text, and spawns an effect at its
	 * position. Java evaluates arguments left to right, so the first byte read becomes the third
	 * argument. Any exception is silently ignored.
	 */
	public static void updateCharacterInfo(final PacketReader packet)
	{
		try
		{
			final Actor actor = Actor.find((int) packet.input().readShort(), (byte)2);
			actor.titleId = packet.input().readShort();
			actor.titleText = packet.input().readUTF();
			GameClient.effectLayer.spawn(actor.posX, actor.posY, packet.input().readByte(), packet.input().readByte());
		}
		catch (final Exception ex)
		{
		}
	}
	
	/**
	 * Maintains Player.notices. Action 5 replaces the list, 1 adds or updates one notice, 2
	 * removes one, 3 clears all, and 0 and 7 show invite or request prompts with prompt types 1
	 * and 5. Notices whose id matches a kind 0 actor take that actor's map position.
	 */
	public static void updateTradeSlots(final PacketReader packet)
	{
		try
		{
			// Captured before any change so the final size comparison can tell whether the list
			// grew or shrank. Updating an existing notice keeps the size, so the screen is not
			// refreshed in that case.
			final int previousCount = Player.notices.size();
			final byte action;
			if ((action = packet.input().readByte()) == 5)
			{
				Player.notices.clear();
				final byte count = packet.input().readByte();
				for (int i = 0; i < count; ++i)
				{
					final short noticeId = packet.input().readShort();
					final Notice notice = new Notice(noticeId);
					// The arguments are read left to right in the order text, short, byte, byte.
					notice.set(packet.input().readUTF(), packet.input().readShort(), packet.input().readByte(), packet.input().readByte());
					Player.notices.add(notice);
				}
				for (int i = 0; i < GameScreen.actors.size(); ++i)
				{
					final Actor actor = (Actor) GameScreen.actors.get(i);
					for (int j = 0; j < Player.notices.size(); ++j)
					{
						final Notice notice = (Notice) Player.notices.get(j);
						if (notice.id == actor.id && actor.kind == 0)
						{
							notice.setPosition(actor.mapX, actor.mapY, actor.mapId);
						}
					}
				}
			}
			else if (action == 1)
			{
				final short noticeId = packet.input().readShort();
				Notice notice;
				if ((notice = Notice.find(noticeId, Player.notices)) == null)
				{
					notice = new Notice(noticeId);
					Player.notices.add(notice);
				}
				notice.set(packet.input().readUTF(), packet.input().readShort(), packet.input().readByte(), packet.input().readByte());
				for (int i = 0; i < GameScreen.actors.size(); ++i)
				{
					final Actor actor = (Actor) GameScreen.actors.get(i);
					if (noticeId == actor.id && actor.kind == 0)
					{
						notice.setPosition(actor.mapX, actor.mapY, actor.mapId);
					}
				}
			}
			else if (action == 2)
			{
				final Notice notice;
				if ((notice = Notice.find(packet.input().readShort(), Player.notices)) != null)
				{
					Player.notices.remove(notice);
				}
			}
			else if (action == 3)
			{
				Player.notices.clear();
			}
			else if (action == 0)
			{
				// The arguments are read left to right, so the id short comes before the name
				// text.
				Notice.showPrompt(packet.input().readShort(), (byte)1, packet.input().readUTF(), Strings.invitePrompt, 0, 0);
			}
			else if (action == 7)
			{
				Notice.showPrompt(packet.input().readShort(), (byte)5, packet.input().readUTF(), Strings.requestPrompt, 0, 0);
			}
			// Refresh the notice screen only while it is showing and the list changed size.
			if (Player.notices.size() != previousCount && GameClient.activeScreen == ScreenManager.noticeScreen())
			{
				ScreenManager.noticeScreen().refresh();
			}
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads an actor id and kind. When no actor is found, the text is left unread. Otherwise the
	 * filtered text becomes the actor's chat text, and kind 0 actors are also logged to the nearby
	 * channel as "name: text".
	 */
	public static void receiveChatLine(final PacketReader packet)
	{
		try
		{
			final short actorId = packet.input().readShort();
			final Actor actor = Actor.find((int) actorId, packet.input().readByte());
			if (actor != null)
			{
				final String text = GameMidlet.filterText(packet.input().readUTF());
				actor.chatText = text;
				if (actor.kind == 0)
				{
					GameClient.chatLog.addMessage(Strings.nearbyChannel, "", new StringBuffer().append(actor.name).append(": ").append(text).toString(), (byte)1, false);
				}
			}
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads a channel name and filtered text, and skips null or blank text. Nearby messages get an
	 * announcer prefix. World, guild, party and trade messages use message type 1, system and
	 * notice messages use type 0, and any other channel name is treated as a private sender. A
	 * compareTo result of 0 means the strings are equal. Exceptions are ignored.
	 */
	public static void receiveChatMessage(final PacketReader packet)
	{
		try
		{
			final String channel = packet.input().readUTF();
			final String text = GameMidlet.filterText(packet.input().readUTF());
			if (text != null && text.trim().length() != 0)
			{
				if (channel.compareTo(Strings.nearbyChannel) == 0)
				{
					GameClient.chatLog.addMessage(channel, new StringBuffer().append(Strings.announcerName).append(": ").toString(), text, (byte)1, false);
				}
				else if (channel.compareTo(Strings.worldChannel) == 0)
				{
					GameClient.chatLog.addMessage(channel, "", text, (byte)1, false);
				}
				else if (channel.compareTo(Strings.guildChannel) == 0)
				{
					GameClient.chatLog.addMessage(channel, "", text, (byte)1, false);
				}
				else if (channel.compareTo(Strings.partyChannel) == 0)
				{
					GameClient.chatLog.addMessage(channel, "", text, (byte)1, false);
				}
				else if (channel.compareTo(Strings.tradeChannel) == 0)
				{
					GameClient.chatLog.addMessage(channel, "", text, (byte)1, false);
				}
				else if (channel.compareTo(Strings.systemChannel) == 0)
				{
					GameClient.chatLog.addMessage(channel, "", text, (byte)0, false);
				}
				else if (channel.compareTo(Strings.noticeChannel) == 0)
				{
					GameClient.chatLog.addMessage(channel, "", text, (byte)0, false);
				}
				else
				{
					GameClient.chatLog.addPrivateMessage(channel, new StringBuffer().append(channel).append(": ").toString(), text, (byte)0, false);
				}
			}
		}
		catch (final Exception ex)
		{
		}
	}
}
