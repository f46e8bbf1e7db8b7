/*
 * Decodes server packets by reading fields from msg.reader() in a fixed order, so every read must
 * match the server's layout or all later fields shift. handleBadgeShop branches on a leading
 * action byte. It builds a merchant window (0) or a badge screen (1), applies a badge on that
 * screen (2), or creates and updates JourneyState.instance (3). handleCharacterAction reads a
 * shared header, then action-specific fields, and spawns GameScreen effects on one character or on
 * many players. handleEntityList adds monsters to GameScreen. Each method prints and swallows
 * exceptions, so a short packet leaves whatever state was built before the failing read.
 */
package game;

// Handlers for incoming server packets: character actions, monster lists and the badge shop.
public final class PacketHandler extends PacketHandler2
{
	/**
	 * Each branch consumes the rest of the payload. State it stores in GameClient.shopWindow,
	 * GameClient.badgeScreen and JourneyState.instance is used by later calls.
	 */
	public static void handleBadgeShop(Message msg)
	{
		try
		{
			byte actionType = msg.reader().readByte();
			new StringBuffer("Shop huy hieu action = ").append(actionType).toString();
			// Layout: merchant name, item count, then per item: id, name, info, price, second
			// price text, effect count and that many (byte type, short value) pairs.
			if(actionType == 0)
			{
				String nameMerchant = msg.reader().readUTF();
				short countItem = msg.reader().readShort();

				ElementList itemList = new ElementList();
				for(int i = 0; i < countItem; i++)
				{
					short itemID = msg.reader().readShort();
					String itemName = msg.reader().readUTF();
					String itemInfo = msg.reader().readUTF();
					short price = msg.reader().readShort();
					String price2 = msg.reader().readUTF();
					// The item is created before the effects are read, so reusing the price
					// variable for effect values below leaves the constructor argument as it was,
					// e.g. price 500 then effect value 20 still built the item with 500.
					ItemInfo item = new ItemInfo(itemID, price, itemName, itemInfo, (short)0);
					byte countEffect = msg.reader().readByte();
					for(int k = 0;k < countEffect;k++)
					{

						byte effectType = msg.reader().readByte();
						price = msg.reader().readShort();
						item.addEffect((short)effectType, price, EffectType.ITEM_STAT,(byte)1);

					}

					// A non-empty second price text is appended as an info line with style 5.
					if(!"".equals(price2))
						item.addInfo(price2, (byte)5);
					// The item's price field wins; altPrice is shown only when price is not
					// positive, and if both are zero or less no price line is added.
					if(item.price > 0)
						item.addText(Strings.priceLabel + " " +item.price + " " + Strings.currencyName, (byte)5);
					else
					if(item.altPrice > 0)
						item.addText(Strings.priceLabel + " " +item.altPrice + " " + Strings.altCurrencyName, (byte)5);
					itemList.add(item);
				}

				// The window is built only after every item was read, so a failed read opens
				// nothing.
				Window shop = new Window(Fonts.main, (byte)0);
				// Stored globally so handleCharacterAction can compare GameClient.activeWindow
				// against it when closing menus.
				GameClient.shopWindow = shop;
				ElementList list = new ElementList();
				shop.modal = true;
				GameClient.menuBar.setMode((byte)1);
				ShopDialog yourItem = new ShopDialog(nameMerchant, itemList, (byte)107, Fonts.main);
				yourItem.selectable = false;
				list.add(yourItem);
				
				shop.setContent(list);

				// Position, owner and layer are set before open(), which comes last once content
				// is in place.
				shop.x = 0;
				shop.setOwner(GameClient.mainView);

				shop.layer = 1;
				shop.open();
			}

			else if(actionType == 1)
			{
				// Layout: badge count, then per badge: table id, name, info, icon, a worn flag
				// byte, effect count and (byte type, short value) pairs.
				short countBagdge = msg.reader().readShort();
				ElementList elementList = new ElementList();
				for(int i = 0;i < countBagdge;i++)
				{
					short tableID = msg.reader().readShort();
					String itemName = msg.reader().readUTF();
					String itemInfo = msg.reader().readUTF();
					short icon = msg.reader().readShort();
					DataTable item = new EquipItem(tableID, icon, itemName, itemInfo);
					// the badge is currently worn
					if(msg.reader().readByte() == 1)
					{
						item.addText(Strings.inUseLabel, (byte)1);
						// Only a flag byte of exactly 1 adds the in-use text and sets status 1;
						// any other value leaves the badge unmarked.
						item.status = 1;
					}
					byte countEffect = msg.reader().readByte();
					for(int j = 0;j < countEffect;j++)
					{
						byte effectType = msg.reader().readByte();
						short valueEffect = msg.reader().readShort();
						item.addEffect((short) effectType, valueEffect, EffectType.ITEM_STAT, (byte)1);
					}
					elementList.add(item);
				}

				Window shop = new Window(Fonts.main, (byte)0);
				GameClient.shopWindow = shop;
				ElementList list = new ElementList();
				shop.modal = true;

				// Kept in GameClient.badgeScreen so action 2 can reach it later; refresh() runs
				// before it is placed in the window.
				GameClient.badgeScreen = new BadgeScreen(Strings.badgeTitle, elementList, (byte)6, Fonts.main);
				GameClient.badgeScreen.refresh();

				list.add(GameClient.badgeScreen);
				
				shop.setContent(list);

				shop.x = 0;
				// This window is owned by backView, while the merchant window in action 0 is owned
				// by mainView.
				shop.setOwner(GameClient.backView);

				shop.layer = 1;
				shop.open();
			}

			else if(actionType == 2)
			{
				// Needs a badge screen from an earlier action 1; without one the call throws and
				// the exception is only printed.
				short idexItem = msg.reader().readShort();
				new StringBuffer("action use idIcon ").append(idexItem).toString();
				GameClient.badgeScreen.useBadge(idexItem);
			}
			else if(actionType == 3)
			{
				// actionType is reused to hold the sub-action byte of branch 3.
				actionType = msg.reader().readByte();
				new StringBuffer("Mo shop huy hieu type = ").append(actionType).toString();
				if(actionType == 0)
				{
					// Sub-action 0 always creates a new JourneyState, replacing any earlier one,
					// and stores an item built from the four fields read here.
					short shopId = msg.reader().readShort();
					short ICon = msg.reader().readShort();
					byte maxTime = msg.reader().readByte();
					short icon = msg.reader().readShort();
					new StringBuffer("id num cat icon = ").append(shopId).append(" , ").append(ICon).append(" , ")
							.append(maxTime).append(" , ").append(icon).toString();
					// Constructor order is maxTime, shopId, ICon; the last short read is set
					// separately as iconId.
					ItemInfo item = new ItemInfo(maxTime, shopId, ICon, false);
					item.iconId = icon;
					JourneyState.instance = new JourneyState();
					JourneyState.instance.item = item;
					JourneyState.instance.setOwner(GameClient.mainView);
				}
				else if(actionType == 1)
				{
					// busy is cleared before any read, so it is reset even if the rest of the
					// packet fails. This sub-action needs JourneyState.instance from sub-action 0.
					Settings.busy = false;
					JourneyState.instance.item.remainingCoins = msg.reader().readShort();
					short icon = msg.reader().readShort();
					new StringBuffer("xu hanh trinh con lai = ").append(JourneyState.instance.item.remainingCoins).toString();
					// An icon of -1 means no reward, and then no type byte follows; otherwise a
					// type byte is read. Both paths reset step to 1 and timer to 0.
					if(icon == -1)
					{
						JourneyState.instance.hasReward = false;
						JourneyState.instance.step = 1;
						JourneyState.instance.timer = 0;
					}
					else
					{
						byte type = msg.reader().readByte();
						ItemInfo potion  = new ItemInfo(type, (short) -1, icon, "", (byte)0);
						new StringBuffer("potionNhan type ").append(actionType).append(" icon ").append(icon).toString();
						JourneyState.instance.reward = potion;
						JourneyState.instance.hasReward = true;
						JourneyState.instance.step = 1;
						JourneyState.instance.timer = 0;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Errors end the handler without rethrowing; fields assigned before the failure keep
			// their values.
			e.printStackTrace();
		}
	}
	
	/**
	 * The header (action, id, type, value) is always read, even for actions that ignore value.
	 * Character.find resolves the target by id and type.
	 */
	public final void handleCharacterAction(Message msg)
	{
		try
		{
			byte action = msg.reader().readByte();
			short id = msg.reader().readShort();
			byte type = msg.reader().readByte();
			short value = msg.reader().readShort();
			Character c = Character.find(id, type);
			
			// actions 16 to 18 work on all players and need no character
			if((c == null || c.isRemoved()) && (action < 16 || action > 18))
				return;
				
			// Action codes without a case do nothing beyond the header that was already consumed.
			switch(action)
			{
				case 0:
				{
					// Only the local player changes screen state. State 13 is set again if already
					// active, class 20 switches to 19, and ON_ATTACK effects on that class's
					// type-3 inventory items get state 4.
					if(c == GameScreen.player)
					{
						if(GameScreen.screenState == 13)
						{
							GameScreen.setScreenState(13, 0);
						}
						else
						if(GameScreen.player.classId == 20)
						{
							GameScreen.setScreenState(19, 0);
						}
						for(int i = 0 ; i < Player.inventory.size() ; i++)
						{
							DataTable itemInfo = (DataTable)Player.inventory.get(i);
							if(itemInfo.itemType == 3 && itemInfo.classId == GameScreen.player.classId)
							{
								for(int j = 0 ; j < itemInfo.effects.size() ; j++)
								{
									EffectType effect = (EffectType)itemInfo.effects.get(j);
									if(effect.type == EffectType.ON_ATTACK)
									{
										effect.state = 4;
									}
								}
							}
						}
					}
					{
						// This effect is added for every character, not only the local player.
						GameScreen.addEffect((short)28, 0, c.x,c.y,c.id,c.type, (byte) c.direction, c);
					}
					break;
				}
					
				case 1:
				{
					// Only the local player closes an open popup or shop window before the state
					// change.
					if(c == GameScreen.player)
					{
						if(GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.shopWindow)
							GameClient.mainView.closeMenu();
					}
					c.setState((byte)3, (short) 165, (short) 0);
					break;
				}
				case 2:
				{
					// the server sends tile positions
					short x = (short)(24*msg.reader().readShort());
					// The product is cast to short, so tiles up to 1365 map exactly (10 gives
					// 240), while 1366 gives 32784 and wraps to -32752.
					short y = (short)(24*msg.reader().readShort());
					
					// The position is set before setState so the new state starts at the moved
					// spot; the header value is its third argument.
					c.x = x;
					c.y = y;
					c.setState((byte)3, (short) 17, value);
					break;
				}
					
				case 3:
				{
					if(c != null)
					{
						GameScreen.addEffect((short)46, 0,c.x,c.y,c.id,c.type, (byte) c.direction, c);
					}
					break;
				}
				case 4:
				{

					// Actions 4 and 5 read a skill id and frame and pass the header value as the
					// last argument.
					short skill = msg.reader().readShort();
					byte frame = msg.reader().readByte();
					GameScreen.addEffect((short)96, 0,c.x,c.y,skill,frame, (byte) c.direction, c, value);
				
					break;
				}

				case 5:
				{
					
					short skill = msg.reader().readShort();
					byte frame = msg.reader().readByte();
					GameScreen.addEffect((short)97, 0,c.x,c.y,skill,frame, (byte) c.direction, c, value);
				
					break;
				}
				case 6:
				{
				
					// The effect is placed at the second character but owned by c, and
					// c.endAction() runs even when that second character is not found.
					short id1 = msg.reader().readShort();
					byte typ1e = msg.reader().readByte();
					Character c1 = Character.find(id1, typ1e);

					if(c1 != null)
					{	
						GameScreen.addEffect((short)101, 0,c1.x,c1.y,c1.id,c1.type, (byte) 0, c);
					}
					c.endAction();

					break;
				}
				case 7:
				{
					
					GameScreen.addEffect((short)101, 0,c.x,c.y,c.id,c.type, (byte) 0, c);

					break;
				}
				case 8:
				{
				
					// The level byte becomes the second argument of addEffect.
					byte level = msg.reader().readByte();
					GameScreen.addEffect((short)104, level,c.x,c.y,c.id,c.type, (byte) 0, c);

					break;
				}
				case 9:
				{
				
					byte level = msg.reader().readByte();
					GameScreen.addEffect((short)105, level,c.x,c.y,c.id,c.type, (byte) 0, c);
					break;
				}
				case 10:
				{
				
					GameScreen.addEffect((short)106, 0,c.x,c.y,c.id,c.type, (byte) 0, c);
					break;
				}
				
				case 11:
				{
					// This case uses the shorter addEffect overload with zero id and type.
					GameScreen.addEffect((short)115, 0,c.x,c.y,0,(byte)0, c);
					break;
				}
				case 12:
				{
					short skill = msg.reader().readShort();
					byte frame = msg.reader().readByte();
					byte frameCon = 0;
					// Ids not listed keep frameCon 0. For example 233 selects 4 and 611 selects
					// 24.
					short song = msg.reader().readShort();
					// pick the effect frame for the given id
					if(song == 180)
						frameCon = 0;
					else if(song == 181)
						frameCon = 1;
					else if(song == 182)
						frameCon = 2;
					else if(song == 193)
						frameCon = 3;
					else if(song == 233)
						frameCon = 4;
					else if(song == 234)
						frameCon = 5;
					else if(song == 235)
						frameCon = 6;
					else if(song == 577)
						frameCon = 7;
					else if(song == 611)
						frameCon = 24;
					new StringBuffer("con song >>>").append(song).append(" frame ").append(frameCon).toString();
					GameScreen.addEffect((short)127, frameCon,c.x,c.y,skill,frame, (byte) 0, c);
					
					break;
				
				}
				case 13:
				{
					short skill = msg.reader().readShort();
					byte frame = msg.reader().readByte();
					// Unlisted ids keep 10. Each listed id maps to its case-12 frame plus 10, e.g.
					// 233 gives 14, except 611, which gives 24 in both cases.
					byte frameCon = 10;
					short song = msg.reader().readShort();
					// same ids as above, mapped to the second set of frames
					if(song == 180)
						frameCon = 10;
					else if(song == 181)
						frameCon = 11;
					else if(song == 182)
						frameCon = 12;
					else if(song == 193)
						frameCon = 13;
					else if(song == 233)
						frameCon = 14;
					else if(song == 234)
						frameCon = 15;
					else if(song == 235)
						frameCon = 16;
					else if(song == 577)
						frameCon = 17;
					else if(song == 611)
						frameCon = 24;
					new StringBuffer("con song fali >>>").append(song).append(" frame ").append(frameCon).toString();
					GameScreen.addEffect((short)127, frameCon,c.x,c.y,skill,frame, (byte) 0, c);
					
					break;
				
				}
				
				case 14:
				{
					// Cases 14 and 15 pass the header id and type, not fields read from c.
					GameScreen.addEffect((short)130, 0,c.x,c.y,id,type, (byte) 0, c, value);
					break;
				}
				case 15:
				{
					GameScreen.addEffect((short)131, 0,c.x,c.y,id,type, (byte) 0, c, value);
					break;
				}
				case 16:
				{
				
					// c may be null here. Only players with type 0 count, and those with no area
					// or a different area get effect 1 and effect 149.
					short areaID1 = msg.reader().readShort();
					for(int i = 0;i < GameScreen.players.size();i++)
					{
						Character cshake = (Character)GameScreen.players.get(i);
						
						if(cshake.type != 0){continue;}
						if(cshake.area == null || areaID1 != cshake.area.id)
						{
							cshake.applyEffect((short)1, value);
							GameScreen.addEffect((short)149, 0,cshake.x,cshake.y,cshake.id,cshake.type, (byte) 0, cshake, value);
						}
					}
					break;
				}
				case 17:
				{
					// Same selection as action 16. The second effect gets value/10 with integer
					// division, so 25 becomes 2.
					short areaID1 = msg.reader().readShort();
					for(int i = 0;i < GameScreen.players.size();i++)
					{
						Character cshake = (Character)GameScreen.players.get(i);
						
						if(cshake.type != 0){continue;}
						if(cshake.area == null || cshake.area.id != areaID1)
						{
							GameScreen.addEffect((short)151, 0,cshake.x,cshake.y,cshake.id,cshake.type, (byte) 0, cshake, value);
							GameScreen.addEffect((short)150, 0,cshake.x,cshake.y,cshake.id,cshake.type, (byte) 0, cshake, (value/10));
						}
					}
					break;	
				}
				case 18:
				{
				
					// This is the opposite selection: only type-0 players inside the given area,
					// so players with no area are skipped.
					short areaID1 = msg.reader().readShort();
					for(int i = 0;i < GameScreen.players.size();i++)
					{
						Character cshake = (Character)GameScreen.players.get(i);
						
						if(cshake.type != 0){continue;}
						if(cshake.area != null && cshake.area.id == areaID1)
						{
							GameScreen.addEffect((short)151, 1,cshake.x,cshake.y,cshake.id,cshake.type, (byte) 0, cshake, value);
							cshake.applyEffect((short)11, value);
						}
					}
					break;	
				}
				case 19:
				{
					// The first effect is raised by half the height, e.g. 26 pixels for height 52.
					// The second gets value/10.
					GameScreen.addEffect((short)80, 0, c.x,(c.y -c.height/2), (byte)0,(Character) null);
					GameScreen.addEffect((short)152, 0, c.x, c.y, id, type, (byte) (0), c, value/10);

					break;
				}
				
				case 20:
				{
					// Actions 20, 23 and 25 close the popup or shop window whatever character the
					// packet names, unlike action 1.
					if(GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.shopWindow)
						GameClient.mainView.closeMenu();
					GameScreen.addEffect((short)153, 0,c.x,c.y,c.id,c.type, (byte) 0, c);

					break;
				}
				case 21:
				{
					GameScreen.addEffect((short)156, 0,c.x,c.y,c.id,c.type, (byte) 0, c, value);
					break;
				}
				case 22:
				{
					GameScreen.addEffect((short)159, 0,c.x,c.y,c.id,c.type, (byte) c.direction, c);
					break;
				}
				case 23:
				{
					if(GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.shopWindow)
						GameClient.mainView.closeMenu();
					GameScreen.addEffect((short)158, 0,c.x,c.y,c.id,c.type, (byte) 0, c);
					break;
				}
				case 24:
				{
					// The effect is drawn 2 pixels above c.y.
					GameScreen.addEffect((short)162, 0,c.x,c.y-2,c.id,c.type, (byte) 0, c);
					break;
				}
			
				case 25:
				{
					if(GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.shopWindow)
						GameClient.mainView.closeMenu();
					GameScreen.addEffect((short)178, 0,c.x,c.y,c.id,c.type, (byte) 0, c);
					break;		
				}
			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** read monster from server **/
	public static void handleEntityList(Message msg)
	{
		// This call sits outside the try, so an exception here propagates to the caller.
		GameScreen.removeBoats();
		try
		{
			// The count is a signed byte, so at most 127 monsters; a negative value skips the
			// loop.
			byte size = msg.reader().readByte();
			boolean isRank = false;
			for(int i = 0; i < size; i++)
			{
				// Per monster: id, name, h, extra, hp, hpFull, kind, hold, level, face and type,
				// then fields that depend on type.
				short id 			= msg.reader().readShort();
				String name 		= msg.reader().readUTF();
				String h	 		= msg.reader().readUTF();
				String extra	 	= msg.reader().readUTF();
				short hp 			= msg.reader().readShort();
				short hpFull 		= msg.reader().readShort();
				byte monsterType 	= msg.reader().readByte();
				byte hold 			= msg.reader().readByte();
				byte level			= msg.reader().readByte();
				byte face		 	= msg.reader().readByte();
				byte type			= msg.reader().readByte();
				
				Monster c		= new Monster(name, h,  id, hp, hpFull,  level, face, type);
				c.kind = monsterType;
				c.extra = extra;
				c.hold = hold;
				
				// Type 0 reads a width and height byte; other types read sprite id, animation id
				// and a frame table.
				if(type == 0)
				{
					byte w = msg.reader().readByte();
					byte hi = msg.reader().readByte();
					c.setSize(w, hi);
				}
				else 
				{
					c.setSpriteId(msg.reader().readShort());
					c.setAnimationId(msg.reader().readShort());
					
					// Default size is 26 by 52, with width raised to 100 when deviceType is 4.
					c.height = 52;
				    c.width = 26;
					if(Config.deviceType == 4)
					{
						c.width = 100;
					}
					// A negative frame count throws when the array is created, and the remaining
					// monsters of this packet are lost.
					byte nFrams = msg.reader().readByte();
					
					// frames not sent by the server stay -1
					short[] ttframe = new short[nFrams];
					// Each slot reads a flag byte and a short only when the flag is 1. For example
					// 3 frames flagged 1,0,1 give [a,-1,b] and consume byte, short, byte, byte,
					// short.
					for(int f = 0; f < ttframe.length; f++)
						ttframe[f] = -1;
					for(int f = 0; f < nFrams; f++)
					{	
						byte is = msg.reader().readByte();

						if(is == 1)
							ttframe[f] = msg.reader().readShort();
						
					}
					c.setFrames(ttframe);
				}
				
				c.moving = false;
				c.visible = true;

				// The monster is added to the screen before prepare() runs.
				GameScreen.addMonster(c);
				c.prepare();
				
				// The HUD updates at most once per packet, on the first monster whose kind is 98.
				if(monsterType == 98 && !isRank)
				{
					Hud.getInstance().update(); 
					isRank = true;
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
