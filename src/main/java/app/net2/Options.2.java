/*
 * Decodes inventory and character-status messages from a NetMessage and writes the results into
 * shared static game state. applyBagUpdate, applyChestUpdate and applyStorageUpdate each pass a
 * target list and a chest code (100, 99 or 110) to applyItemAction. That method reads an action
 * byte and an inventory-type byte, then hands single entries to the static readers readItem,
 * readCraftItem, readSimpleItem or readEquip, each of which reads its fields in a fixed order and
 * builds one object. removeItem, updateStat, updateEquipState and readIdList read their own fields
 * and write Player, GameScreen.mainPlayer or Character objects directly. Every method catches its
 * own exceptions, so a short or malformed message can leave state partly updated instead of
 * failing the caller.
 */
package app.net2;

public final class Options extends BaseHandler
{	public NetMessage currentPacket = null;
	/**
	 * Vertical pixel shift subtracted from floating HP/MP text in updateStat; it steps 0, 10, 20
	 * and then wraps back to 0, so consecutive numbers do not overlap.
	 */
	private int damageOffset = 0;

	/**
	 * Action 0 applies ItemSlot.apply for the type and then appends a counted batch, action 1 adds
	 * or replaces one entry by id, action 2 removes one entry by id, action 3 updates currencies
	 * and rank, and action 6 updates a capacity. Any other action skips to the shared tail, which
	 * marks the chat panel dirty and may clear partyReady or refresh the list. chestType selects
	 * which Player fields are touched: 100 for the bag, 99 for the chest.
	 */
	private void applyItemAction(NetMessage packet, ItemList list, byte chestType)
	{
		try
		{
			// Both header bytes are read before any branch, so every action's payload starts right
			// after them.
			byte actionType = packet.reader().readByte();
			byte inventoryType = packet.reader().readByte();

			int i = 0;

			// Debug text: built but never used
			new StringBuffer("typeAction=").append(actionType).append(" typeInven").append(inventoryType).append("  typechest=").append(chestType).toString();

			if (actionType == 0)
			{
				ItemSlot.apply(inventoryType, list);

				// The count is a signed byte: a wire value of 0xFF reads as -1, and the loops
				// below then run zero times.
				byte count = packet.reader().readByte();

				// Types 4 and 8 share readItem, which gets the type to choose its template source;
				// in every branch a null result is skipped, not added to the list.
				if ((inventoryType == 4) || (inventoryType == 8))
				{
					for (i = 0; i < count; i++)
					{
						GemSocket gem;
						
						if ((gem = readItem(packet, false, inventoryType)) != null)
							list.add(gem);
					}
				}
				else if (inventoryType == 3)
				{
					for (i = 0; i < count; i++)
					{
						Item item;
						
						if ((item = readCraftItem(packet)) != null)
							list.add(item);
					}

				}
				else if (inventoryType == 5)
				{
					for (i = 0; i < count; i++)
					{
						ConsumableItem consumable;
						
						if ((consumable = readSimpleItem(packet)) != null)
							list.add(consumable);
					}
				}
				else if (inventoryType == 7)
				{
					for (i = 0; i < count; i++)
					{
						SocketedItem socketed;
						if ((socketed = readEquip(packet, false)) != null)
							list.add(socketed);
					}
				}
			}
			else if (actionType == 1)
			{
				if ((inventoryType == 4) || (inventoryType == 8))
				{
					GemSocket gem;
					
					if ((gem = readItem(packet, false, inventoryType)) == null)
						return;
					
					ItemSlot found;
					
					// Replacement keeps the entry's position by writing at the index of the
					// existing entry with the same id; a new id is appended at the end.
					if ((found = ItemSlot.find(inventoryType, gem.id, list)) == null)
						list.add(gem);
					
					else
						list.setAt(gem, list.indexOf(found));
				}
				else if (inventoryType == 3)
				{
					ItemSlot slot;
					if ((slot = readCraftItem(packet)) == null)
						return;
					
					ItemSlot found;
					if ((found = ItemSlot.find(inventoryType, slot.id, list)) == null)
					{
						list.add(slot);
					}
					else
					{
						list.setAt(slot, list.indexOf(found));
					}
				}
				else if (inventoryType == 5)
				{
					ItemSlot slot;
					if ((slot = readSimpleItem(packet)) == null)
						return;
					
					ItemSlot found;
					if ((found = ItemSlot.find(inventoryType, slot.id, list)) == null)
					{
						list.add(slot);
					}
					else
					{
						list.setAt(slot, list.indexOf(found));
					}
				}
				else if (inventoryType == 7)
				{
					ItemSlot slot;
					if ((slot = readEquip(packet, false)) == null)
						return;
					
					ItemSlot found;
					if ((found = ItemSlot.find(inventoryType, slot.id, list)) == null)
					{
						list.add(slot);
					}
					else
					{
						list.setAt(slot, list.indexOf(found));
					}
				}
				// Only action 1 raises this flag, and the tail of this method consumes it by
				// calling ItemSlot.refreshAll when the game or list screen is active.
				SessionState.dirty = true;
			}
			else if (actionType == 2)
			{
				// Removal matches on the id alone, within the given inventory type.
				short itemId = packet.reader().readShort();
				ItemSlot found;
				if ((found = ItemSlot.find(inventoryType, itemId, list)) != null)
				{
					// Quantity and the removed flag are set on the object before it leaves the
					// list, so any other reference to the same object sees it as spent.
					found.quantity = 0;
					found.removed = true;
					list.remove(found);
				}
				// Only bag removals of type-4 items clear skill-slot shortcuts; every row and
				// column is scanned, and each slot holding this id is emptied.
				if ((chestType == 100) && (inventoryType == 4))
				{
					for (int row = 0; row < Player.skillSlots.length; row++)
					{
						for (int col = 0; col < Player.skillSlots[row].length; col++)
						{
							InventorySlot slot;
							if ((slot = Player.skillSlots[row][col]).item != null)
							{
								if (slot.item.id == itemId)
								slot.item = null;
							}
						}
					}
				}
				if (GameClient.state == GameClient.gameScreen)
					GameClient.inventoryPanel.refreshList();
			}
			else if (actionType != 3)
			{
				if (actionType == 6)
				{
					if (chestType == 100)
					{
						// A bag capacity change is also pushed to the selected player on the game
						// screen.
						Player.maxSlots = packet.reader().readShort();
						GameClient.gameScreen.selectedPlayer.setMaxSlots(Player.maxSlots);
					}
					else if (chestType == 99)
					{
						// For the chest, the new stack limit is copied into each list-screen entry
						// whose type is 7, but only while that screen is showing.
						Player.maxStacks = packet.reader().readShort();
						if (GameClient.state == GameClient.listScreen)
						{
							for (i = 0; i < GameClient.listScreen.entries.size(); i++)
							{
								ActorListener actor;
								if ((actor = (ActorListener)GameClient.listScreen.entries.get(i)).type == 7)
									actor.value = Player.maxStacks;
							}
						}
					}
				}
			}
			else
			{
				// Action 3 layout: gold as a long and energy as an int; for the bag only, six rank
				// fields follow (short, short, byte, byte, byte, byte); then coins, points and
				// bonus points as ints, which are read for every chest code.
				long gold = packet.reader().readLong();
				int energy = packet.reader().readInt();
				if (chestType == 100)
				{
					short points;
					String text;
					boolean tierChanged = false;
					points = packet.reader().readShort();
					// Each delta is shown before the stored value is overwritten, since the text
					// is built from the old value; for example, old gold 500 and new gold 350 give
					// "-150".
					if (GameScreen.mainPlayer.gold != gold)
					{
						if (GameScreen.mainPlayer.gold > gold)
							text = new StringBuffer().append("-").append(GameScreen.mainPlayer.gold - gold).toString();
						else
							text = new StringBuffer().append("+").append(gold - GameScreen.mainPlayer.gold).toString();
						// Where the floating text appears depends on the active screen; on any
						// other screen the change is stored without being shown.
						if ((GameClient.state == GameClient.gameScreen) || (GameClient.state == GameClient.listScreen))
							ChatPanel.show(text, ActorListener.screenX - 20, ActorListener.screenY + 10, (byte)10, BaseHandler.fontStyle, 0);
						else if (GameClient.state == GameClient.playScreen) {
							GameScreen.showFloatText(text, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y - GameScreen.mainPlayer.height, (byte)10, BaseHandler.fontStyle, 0);
						}
					}
					if (GameScreen.mainPlayer.energy != energy)
					{
						if (GameScreen.mainPlayer.energy > energy)
							text = new StringBuffer().append("-").append(GameScreen.mainPlayer.energy - energy).toString();
						else
							text = new StringBuffer().append("+").append(energy - GameScreen.mainPlayer.energy).toString();
						if ((GameClient.state == GameClient.gameScreen) || (GameClient.state == GameClient.listScreen))
							ChatPanel.show(text, ActorListener.screenX - 20, ActorListener.screenY + 23, (byte)10, BaseHandler.fontStyle, 1);
						else if (GameClient.state == GameClient.playScreen)
						{
							GameScreen.showFloatText(text, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y - GameScreen.mainPlayer.height, (byte)10, BaseHandler.fontStyle, 1);
							// The float timer is started at 40 with index 0 for energy changes;
							// rank point losses and rank changes below use index 1.
							ChatChannels.floatTimer = 40;
							ChatChannels.floatIndex = 0;
						}
						else if (GameClient.state == TradeScreen.tradeState)
							TradeScreen.tradeState.showFloat(text, ActorListener.screenX - 10, ActorListener.screenY + 36, (byte)10, BaseHandler.fontStyle, 1);
					}
					// Only rank point decreases are shown, and only on the play screen.
					if ((Player.rankPoints > points) && (GameClient.state == GameClient.playScreen))
					{
						GameScreen.showFloatText(new StringBuffer().append("-").append(Player.rankPoints - points).toString(), GameScreen.mainPlayer.x, GameScreen.mainPlayer.y - GameScreen.mainPlayer.height,
								(byte)10, BaseHandler.fontStyle, 2);
						ChatChannels.floatTimer = 40;
						ChatChannels.floatIndex = 1;
					}
					GameScreen.mainPlayer.gold = gold;
					GameScreen.mainPlayer.energy = energy;
					Player.rankPoints = points;
					Player.rankScore = packet.reader().readShort();
					// actionType is reused to hold the rank tier byte; it is compared with the old
					// tier here and stored only after rankExtra has been read, which matches the
					// field order tier, extra, level, star.
					if ((actionType = packet.reader().readByte()) != Player.rankTier) {
						tierChanged = true;
					}
					Player.rankExtra = (packet.reader().readByte());
					Player.rankTier = (actionType);
					byte level;
					if ((level = packet.reader().readByte()) != Player.rankLevel)
					{
						tierChanged = true;
					}
					Player.rankLevel = (level);
					Player.rankStar = (packet.reader().readByte());
					if (tierChanged)
					{
						ChatChannels.floatTimer = 40;
						ChatChannels.floatIndex = 1;
					}
				}
				// Coins are read and stored for every chest code, but the change is shown only on
				// the dialog screen.
				int coins;
				if ((coins = packet.reader().readInt()) != GameScreen.mainPlayer.coins)
				{
					if ((GameClient.dialogScreen != null) && (GameClient.state == GameClient.dialogScreen))
					{
						String text;
						if (GameScreen.mainPlayer.coins > coins) {
							text = new StringBuffer().append("-").append(GameScreen.mainPlayer.coins - coins).toString();
						}
						else
						{
							text = new StringBuffer().append("+").append(coins - GameScreen.mainPlayer.coins).toString();
						}
						ChatPanel.show(text, ActorListener.screenX - 20, ActorListener.screenY + 36, (byte)10, BaseHandler.fontStyle, 7);
					}
				}
				GameScreen.mainPlayer.coins = coins;
				int points;
				if ((points = packet.reader().readInt()) != GameScreen.mainPlayer.points)
				{
					if (GameClient.state == ItemBoxScreen.state)
					{
						String text;
						
						if (GameScreen.mainPlayer.points > points) {
							text = new StringBuffer().append("-").append(GameScreen.mainPlayer.points - points).toString();
						}
						else
						{
							text = new StringBuffer().append("+").append(points - GameScreen.mainPlayer.points).toString();
						}
						ItemBoxScreen.showFloat(text, ActorListener.screenX - 10, ActorListener.screenY + 36, (byte)10, BaseHandler.fontStyle, 8);
					}
				}
				GameScreen.mainPlayer.points = points;
				// energy is reused for the bonus-points int; its first value has already been
				// stored in the bag branch, and for other chest codes it was read but not kept.
				if ((energy = packet.reader().readInt()) != GameScreen.mainPlayer.bonusPoints)
				{
					if (GameClient.state == ItemBoxScreen.state)
					{
						String bonus;
						
						if (GameScreen.mainPlayer.bonusPoints > energy) {
							bonus = new StringBuffer().append("-").append(GameScreen.mainPlayer.bonusPoints - energy).toString();
						}
						else
						{
							bonus = new StringBuffer().append("+").append(energy - GameScreen.mainPlayer.bonusPoints).toString();
						}
						new StringBuffer("Add effect num diemNap ").append(bonus).toString();
						ChatPanel.show(bonus, ActorListener.screenX - 20, ActorListener.screenY + 36, (byte)10, BaseHandler.fontStyle, 9);
					}

				}
				GameScreen.mainPlayer.bonusPoints = energy;
			}
			
			ChatPanel.dirty = true;
			
			// For the bag, a party-ready state is cleared as soon as the inventory has fewer
			// entries than maxSlots.
			if ((chestType == 100) && (Player.partyReady) && (Player.inventoryList.size() < Player.maxSlots))
				Player.partyReady = false;
			
			if ((SessionState.dirty) && ((GameClient.state == GameClient.gameScreen) || (GameClient.state == GameClient.listScreen)))
			{
				// The refresh runs only on the game or list screen; otherwise the flag stays set
				// until a later call reaches this point on one of those screens.
				ItemSlot.refreshAll(list);
				SessionState.dirty = false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Reads an id and an amount as shorts. Type 4 gets its template from GemSocket.find, while
	 * type 8 looks up gemTemplates by the id as a decimal string, for example 57 as "57". A loaded
	 * template is copied into a new item, and type 8 also takes its description.
	 */
	private static GemSocket readItem(NetMessage packet, boolean flag, byte type)
	{
		GemSocket result = null;
		try
		{
			short id = packet.reader().readShort();
			short amount = packet.reader().readShort();
			GemSocket template = null;
			
			if (type == 4)
				template = GemSocket.find(id);
			if (type == 8) {
				template = (GemSocket) ItemSlot.gemTemplates.get(new StringBuffer().append("").append(id).toString());
			}
			result = null;
			if (template.loaded)
			{
				result = new GemSocket(type, id, template.level, template.name, template.quality);
				result.setDetails(template.info, template.price, template.bonus, template.requirement, template.duration, template.useType, template.slotIndex);
				result.quantity = amount;
				result.marked = flag;
				if (type == 8)
					result.description = template.description;
				// When the icon cannot be applied now, the item is queued in pendingIcons.
				if (!result.applyIcon(template.iconId))
					GemSocket.pendingIcons.add(result);
			}
			else
			{
				// Template not loaded yet: queue the item until its details arrive
				result = new GemSocket(type, id, amount, flag);
				// The queued item carries only type, id, amount and flag; its details are filled
				// in later.
				GemSocket.pendingDetails.add(result);
			}
			
			if (id == 232) {
				AbilityScreen.flag = true;
			}
			if (id == 441)
				AbilityScreen.flag = true;
			// attach runs for both the loaded and the pending item.
			InventorySlot.attach(result);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Layout: kind byte, UTF name, level byte, then two shorts; note that the constructor receives
	 * the second short before the first.
	 */
	private static BagItem readMerchantEntry(NetMessage packet)
	{
		BagItem bag = null;
		try
		{
			byte kind = packet.reader().readByte();
			String name = packet.reader().readUTF();
			byte level = packet.reader().readByte();
			short x = packet.reader().readShort();
			short y = packet.reader().readShort();
			
			bag = new BagItem((short)kind, y, x, name, level);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bag;
	}

	/**
	 * Reads the same layout as readMerchantEntry but keeps only the first byte, the name and the
	 * first short; the level byte and the second short are read and dropped so that later reads
	 * stay aligned.
	 */
	private static NamedEntry readQuestEntry(NetMessage packet, byte type)
	{
		NamedEntry entry = null;
		try
		{
			byte id = packet.reader().readByte();
			String name = packet.reader().readUTF();
			packet.reader().readByte();
			short x = packet.reader().readShort();
			packet.reader().readShort();
			entry = new NamedEntry((short)id, x, name, type);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return entry;
	}

	/**
	 * Layout: kind byte, name and description as UTF, id short, then a byte count followed by that
	 * many shorts.
	 */
	private static CharacterEntry readSkillEntry(NetMessage packet)
	{
		CharacterEntry entry = null;
		
		try
		{
			byte kind = packet.reader().readByte();
			String name = packet.reader().readUTF();
			String desc = packet.reader().readUTF();
			short id = packet.reader().readShort();
			// A count byte above 127 gives a negative array size; the resulting exception is
			// caught below, and the method returns null.
			short[] values = new short[packet.reader().readByte()];
			for (int i = 0; i < values.length; i++) {
				values[i] = packet.reader().readShort();
			}
			entry = new CharacterEntry((short)kind, id, name, desc, values);
			entry.marked = true;
			entry.setDescription(entry.description);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return entry;
	}

	/**
	 * Reads a byte id and a short duration, then looks up the equipment template by the id as a
	 * decimal string; the inventory type is always 7, and the template level is narrowed to a
	 * byte.
	 */
	private static SocketedItem readEquip(NetMessage packet, boolean flag)
	{
		SocketedItem socketed = null;
		try
		{
			byte id = packet.reader().readByte();
			short duration = packet.reader().readShort();
			ItemSlot template;
			
			template = (SocketedItem)ItemSlot.equipTemplates.get(new StringBuffer().append("").append(id).toString());
			socketed = new SocketedItem((byte)7, id, template.name, template.subType, (byte)template.level, duration, template.info, template.price, template.quality);
			socketed.marked = flag;
			socketed.setDescription(template.description);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return socketed;
	}

	/**
	 * Reads a fixed header of fifteen fields, then a base option list, an extra option list, one
	 * trailing byte and a list of short ids, each list prefixed by a byte count.
	 */
	private static Item readCraftItem(NetMessage packet)
	{
		Item item = null;
		try
		{
			short id = packet.reader().readShort();
			String name = packet.reader().readUTF();
			byte a = packet.reader().readByte();
			byte b = packet.reader().readByte();
			short c = packet.reader().readShort();
			short d = packet.reader().readShort();
			byte e = packet.reader().readByte();
			byte f = packet.reader().readByte();
			byte g = packet.reader().readByte();
			byte h = packet.reader().readByte();
			byte k = packet.reader().readByte();
			int m = packet.reader().readInt();
			short n = packet.reader().readShort();
			byte p = packet.reader().readByte();
			byte q = packet.reader().readByte();
			byte count;
			
			ItemTemplate2[] first = new ItemTemplate2[count = packet.reader().readByte()];
			
			int i;
			
			for (i = 0; i < count; i++)
			{
				byte r = packet.reader().readByte();
				short s = packet.reader().readShort();
				first[i] = new ItemTemplate2(r, s);
				// Base options always get Effect.baseColor.
				first[i].color = Effect.baseColor;
			}
			
			byte extra = packet.reader().readByte();
			// Base options are copied as new objects in front of the extra ones; for example,
			// count 2 and extra 1 give a length of 3, with the extra option at index 2.
			ItemTemplate2[] all = new ItemTemplate2[count + extra];
			
			int j;
			
			for (j = 0; j < count; j++) {
				all[j] = new ItemTemplate2(first[j].type, first[j].value, first[j].color);
			}
			for (j = 0; j < extra; j++)
			{
				byte t = packet.reader().readByte();
				short u = packet.reader().readShort();
				all[j + count] = new ItemTemplate2(t, u);
				// An extra option takes the color of its option type, or 4 when that color is 0.
				if (ItemSlot.optionTypes[t].color != 0) {
					all[j + count].color = ItemSlot.optionTypes[t].color;
				} else
					all[j + count].color = 4;
			}
			byte tail = packet.reader().readByte();
			byte w;
			short[] ids = new short[w = packet.reader().readByte()];
			for (i = 0; i < w; i++)
			{
				ids[i] = packet.reader().readShort();
			}

			item = new Item((byte)3, id, c, name, g);
			item.setStats(d, a, f, m, b, e, tail, ids, n, p, q);
			item.templateId = id;

			item.status = h;
			// Status 1 forces quality to 1 and overrides the value passed to the constructor.
			if (item.status == 1)
				item.quality = 1;
			item.grade = k;
			// count is passed with the merged array so that setOptions receives both the full
			// option list and the number of base options.
			item.setOptions(all, count);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return item;
	}

	/**
	 * Layout: id short, UTF name, quantity short; the item is built only after all three reads
	 * succeed, so a read failure returns null without a stack trace.
	 */
	private static ConsumableItem readSimpleItem(NetMessage packet)
	{
		ConsumableItem consumable = null;
		try
		{
			short id = packet.reader().readShort();
			String name = packet.reader().readUTF();
			short value = packet.reader().readShort();
			
			consumable = new ConsumableItem((byte)5, id, name);
			consumable.quantity = value;
			consumable.setDescription(Strings.defaultDescription);
		}
		catch (Exception localException) {
		}
		return consumable;
	}

	public final void applyBagUpdate(NetMessage packet)
	{
		// The bag uses chest code 100, which enables the capacity, currency-float, rank and
		// shortcut-clearing paths.
		applyItemAction(packet, Player.inventoryList, (byte)100);
	}

	public final void applyChestUpdate(NetMessage packet)
	{
		// The chest uses code 99, so action 6 updates maxStacks instead of maxSlots.
		applyItemAction(packet, Player.chestList, (byte)99);
		
		new StringBuffer("update_Chest size vec = ").append(Player.chestList.size()).toString();
	}

	private void applyStorageUpdate(NetMessage packet) {
		// Code 110 matches neither 100 nor 99, so only the list changes and the coin and point
		// fields of action 3 apply.
		applyItemAction(packet, Player.clanInventoryList, (byte)110);
	}

	/**
	 * Sets a new quantity for a type-4 bag item by id. When the id is not found, the method
	 * returns before reading the quantity. A positive quantity only updates the count, while zero
	 * or below removes the item.
	 */
	public static void removeItem(NetMessage packet) {
		try {
			short id = packet.reader().readShort();
			ItemSlot slot;
			if ((slot = ItemSlot.find((byte)4, id, Player.inventoryList)) == null)
				return;

			short value = packet.reader().readShort();
			slot.quantity = value;
			if ((slot.useType == 1) || (slot.useType == 2)) {
				// Items with useType 1 or 2 are announced on every quantity change, including the
				// final one.
				ChatChannels.announce(slot);
			}

			if (value > 0) {
				return;
			}
			// Both potion references are cleared whenever any type-4 item runs out, whichever item
			// they point to.
			GameScreen.mainPlayer.primaryPotion = null;
			GameScreen.mainPlayer.secondaryPotion = null;
			Player.inventoryList.remove(slot);
			if ((Player.partyReady) && (Player.inventoryList.size() < Player.maxSlots))
				Player.partyReady = false;
			for (int row = 0; row < Player.skillSlots.length; row++) {
				for (int col = 0; col < Player.skillSlots[row].length; col++) {
					InventorySlot slotRef;
					if ((slotRef = Player.skillSlots[row][col]).item != null) {
						if (slotRef.item.id == id) {
							slotRef.item = null;
						}
					}
				}
			}
			if (GameClient.state != GameClient.gameScreen) {
				return;
			}
			GameClient.inventoryPanel.refreshList();
		} catch (Exception localException) {
		}
	}

	/**
	 * Reads an id and a kind and returns early for an unknown or dead character, leaving the rest
	 * of the message unread. The HP block follows, and the MP block is present for every kind
	 * except 1. The floating text appears only for the main player.
	 */
	public final void updateStat(NetMessage packet) {
		try {
			short id = packet.reader().readShort();
			byte kind = packet.reader().readByte();
			Character target;
			if ((target = Character.find(id, kind)) == null) {
				return;
			}

			if (target.isDead()) {
				return;
			}
			target.exp = packet.reader().readInt();
			int hp = packet.reader().readInt();

			int delta;
			if ((delta = packet.reader().readInt()) != 0) {
				// A negative delta already carries its minus sign, so only positive values get a
				// "+" prefix; for example, -35 shows as "-35" and 12 as "+12".
				String text = new StringBuffer().append("").append(delta).toString();
				if (delta > 0) {
					text = new StringBuffer().append("+").append(delta).toString();
				}
				if (target == GameScreen.mainPlayer) {
					// The HP text starts 12 pixels left of the character and three quarters of its
					// height up, using integer division: height 38 gives 38/4*3 = 27, minus
					// damageOffset.
					GameScreen.showFloatText(text, target.x - 12, target.y - target.height / 4 * 3 - damageOffset, (byte)3);
				}
			}
			target.hpValue = hp;
			if ((target.kind == 4) && (target.hpValue > 0)) {
				target.refresh();
			}

			// For kind 0, each rank-list entry with this id receives the new HP, the experience
			// and the character's hp field.
			if (kind == 0) {
				for (int i = 0; i < Player.rankList.size(); i++) {
					ListEntry entry;
					if ((entry = (ListEntry)Player.rankList.get(i)).id == id) {
						if (kind == 0)
							entry.updateStats(hp, target.exp, target.hp);
					}
				}
			}
			if (kind != 1) {
				target.mp = packet.reader().readInt();
				int maxMp = packet.reader().readInt();
				if ((delta = packet.reader().readInt()) != 0) {
					String text = new StringBuffer().append("").append(delta).toString();
					if (delta > 0) {
						text = new StringBuffer().append("+").append(delta).toString();
					}
					if (target == GameScreen.mainPlayer) {
						// The MP text is placed 12 pixels right of the character, opposite the HP
						// text.
						GameScreen.showFloatText(text, target.x + 12, target.y - target.height / 4 * 3 - damageOffset, (byte)4);
					}
				}
				target.maxMp = maxMp;
			}
			// Stagger successive floating numbers vertically
			damageOffset += 10;
			// The offset increments by 10 per message: 10 and 20 are kept, and 30 wraps to 0.
			if (damageOffset <= 20)
				return;
			damageOffset = 0;
		}
		catch (Exception localException) {
		}
	}

	/**
	 * The lookup always uses kind 0, whatever kind byte follows. Reads three bytes into team, role
	 * and clan, skips a short, then reads the level and rank bytes. For an unknown or dead
	 * character, those trailing fields are left unread.
	 */
	public static void updateEquipState(NetMessage packet) {
		try {
			short id = packet.reader().readShort();
			byte kind = packet.reader().readByte();
			byte sub = packet.reader().readByte();
			byte extra = packet.reader().readByte();
			Character target;
			if ((target = Character.find(id, (byte)0)) != null) {


				if (target.isDead()) {
					return;
				}
				byte oldTeam = target.team;
				target.team = (kind);
				target.role = (sub);
				target.clan = (extra);
				if (target == GameScreen.mainPlayer) {
					// The label starts as the active text and switches to the inactive text when
					// the new team is 0.
					GameClient.playScreen.panel.text = Strings.activeLabel;
					if (kind == 0) {
						GameClient.playScreen.panel.text = Strings.inactiveLabel;}
					if (GameConfig.soundMode == 1) {
						SoundManager.instance().play(kind, (byte)1);
					}
					// A system message is posted only on a change between team 0 and a non-zero
					// team; a change between two non-zero teams posts nothing.
					if ((oldTeam == 0) && (kind != 0))
						ChatChannels.add(Strings.enabledNotice, MessageType.SYSTEM);
					else if ((oldTeam != 0) && (kind == 0)) {
						ChatChannels.add(Strings.disabledNotice, MessageType.SYSTEM);
					}
				}
				packet.reader().readShort();
				// kind is reused here to hold the level byte.
				kind = packet.reader().readByte();
				target.level = kind;
				byte rank = packet.reader().readByte();
				target.rank = rank;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readIdList(NetMessage packet)
	{
		try
		{
			byte count;
			// A negative count throws before the assignment, which leaves the old pendingPath in
			// place; a failure inside the loop leaves the new array with zeros in the unread
			// positions.
			Player.pendingPath = new short[count = packet.reader().readByte()];
			for (int i = 0; i < count; i++)
			{
				Player.pendingPath[i] = packet.reader().readShort();
			}
		}
		catch (Exception localException) {
		}
	}
}
