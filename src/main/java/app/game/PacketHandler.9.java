/*
 * Decodes server messages for a game client and applies them to shared static screen and game
 * state: an upgrade shop for skins and stones, NPC item-exchange and skin dialogs, a two-sided
 * trade window, notices, object lists, timers and stored login data. Each handler reads fields
 * from the message's data stream in the exact order the server wrote them, so adding, dropping or
 * reordering one read shifts every later field. Results go into static holders such as
 * ShopState.a, NpcDialog.a, SkinDialog.a, TradeState.c and ItemLists.D, which later messages of
 * the same flow keep updating. Handlers that read a message catch any exception and print or
 * ignore it, leaving whatever state was already applied before the failing read.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * An instance is passed as the listener of buttons built in handleSkinUpgrade and
 * handleMonsterInfo, so those handlers must be called on a live instance rather than statically.
 */
public final class PacketHandler extends AbstractHandler {

	/**
	 * Trade action codes matched against the first byte in handleGuildUpdate; codes 0, 1, 2 and 6
	 * are compared there as literals.
	 */
	private static final byte TYPE_TRADE_ON_LOCK = 3;

	private static final byte TYPE_TRADE_ON_COMMIT = 4;

	private static final byte TYPE_TRADE_ON_STATE_UPDATE = 5;

	private short[][] frameGroupsA = { { 33, 35, 37 }, { 15, 29, 122 },
	{ 44, 48, 50 }, { 51, 53, 55 }, { 58, 66, 68 } };

	public NetMessage currentPacket = null;

	public short selectedIndex = 0;

	public static byte mode;

	private int counter2 = 0;

	/**
	 * Holds the short that arrives with the most recent upgrade confirmation (action 4) until the
	 * next confirmation replaces it.
	 */
	private static short counter3;

	/**
	 * Overwritten for each object in handleMapObjects, so after a message it holds the bi value of
	 * the last object read.
	 */
	public static int counter;

	/**
	 * Replaced as a whole by each handleRawData call and holds every byte that was left in that
	 * message.
	 */
	private static byte[] buffer;

	public static short lastSubmitted;

	public static Item2 slots[];

	private static short actionParamA;

	private static short actionParamB;


	/**
	 * Handles the upgrade shop; the first byte picks action 0 (build and show), 1 (slot change
	 * plus balances), 3 (result text), 4 (confirm dialog), 5 (replace lists) or 6 (one byte
	 * value), and any other code reads nothing further.
	 */
	public final void handleSkinUpgrade(NetMessage m1) {
	    try {
	        byte action = m1.b().readByte();
	        new StringBuffer("nhan type upgrade skin =").append(action).toString();
	        if (action == 0) // open the upgrade screen with its skin and stone lists
	        {
	            byte npcID = m1.b().readByte();
	            byte size = m1.b().readByte();
	            new StringBuffer("size skin ").append(size).toString();
	            EntityList skinTemp = new EntityList();
	            // Counts are signed bytes, so each list carries at most 127 entries; a zero count
	            // reads nothing and leaves the list empty.
	            for (int i = 0; i < size; i++) {
	                short itemID = m1.b().readShort();
	                String skinName = m1.b().readUTF();
	                String skinDesc = m1.b().readUTF();
	                short skinValue = m1.b().readShort();
	                byte slots = m1.b().readByte();
	                new StringBuffer(String.valueOf(itemID)).append(" ").append(skinName).append(" ").append(skinValue).append(" ").append(slots).toString();
	                Actor skinItem = new SkinItem(itemID, skinValue, skinName, skinDesc, (short[]) null);
	                skinItem.as = false;
	                skinItem.H = slots;
	                skinItem.a(skinItem.X);
	                // A skin whose t equals GameState.L gets label dn and slot type 4; every other
	                // skin gets label dl and slot type 1.
	                if (skinItem.t == GameState.L) {
	                    skinItem.b(Strings.dn, (byte) 4);
	                    skinItem.ai = (byte) 4;
	                } else {
	                    skinItem.b(Strings.dl, (byte) 1);
	                    skinItem.ai = (byte) 1;
	                }
	                skinTemp.a(skinItem);
	            }
	            size = m1.b().readByte();
	            new StringBuffer("size da kham ").append(size).toString();
	            EntityList gemTemp = new EntityList();
	            // Each stone entry consumes all five fields even when its kind is neither 4 nor 7,
	            // so entries of unknown kinds are dropped without misaligning the stream.
	            for (int i = 0; i < size; i++) {
	                byte gemAction = m1.b().readByte();
	                short gemNameID = m1.b().readShort();
	                short gemValue = m1.b().readShort();
	                String gemName = m1.b().readUTF();
	                short gemMoneyType = m1.b().readShort();
	                new StringBuffer(String.valueOf(gemAction)).append(" ").append(gemNameID).append(" ").append(gemValue).append(" ").append(gemName).append(" ").append(gemMoneyType).toString();
	                if (gemAction == 4) {
	                    PotionData gem = new PotionData(gemAction, gemNameID, gemMoneyType, gemName, (byte) 0);
	                    gem.x = gemValue;
	                    gemTemp.a(gem);
	                } else if (gemAction == 7) {
	                    // The template is looked up in Actor.an by the id as a decimal string, for
	                    // example id 12 gives key "12"; if no template exists the next line throws
	                    // and the outer catch abandons the rest of the message.
	                    Actor cap = (DataRow) Actor.an.a(new StringBuffer().append("").append(gemNameID).toString());
	                    gemTemp.a(new DataRow((byte) 7, (byte) gemNameID, cap.V, cap.G, (byte) cap.u, gemValue, cap.r, cap.v, cap.aa));
	                }
	            }
	            // Replaces the shop instance with a type 22 screen holding both lists and shows it
	            // on GameClient.P.
	            ShopState.a = new ShopState((byte) 22, -1, skinTemp, gemTemp);
	            ShopState.a.a(GameClient.P);
	        } else if (action == 1)
	        {
	            byte thisAction = m1.b().readByte();
	            short ItemStringID1 = m1.b().readShort();
	            byte ItemSlot1 = m1.b().readByte();
	            byte imageId = m1.b().readByte();
	            byte posItem = m1.b().readByte();
	            new StringBuffer("nhan upgrade skin ").append(thisAction).append(" ").append(ItemStringID1).append(" ").append(ItemSlot1).append(" posItem ").append(imageId).append(" ").append(posItem).toString();
	            // posItem 0 empties slot imageId of ItemLists.D; any other value fills that slot
	            // from a template lookup.
	            if (posItem == 0) {
	                ItemLists.D[imageId] = null;
	            } else {
	                Actor boughtItem;
	                // Type 105 is looked up in ShopState.b, the list action 5 fills with skins;
	                // all other types are looked up in ShopState.c, the stone list.
	                if (thisAction == 105) {
	                    boughtItem = Actor.a(thisAction, ItemStringID1, ShopState.b);
	                } else {
	                    boughtItem = Actor.a(thisAction, ItemStringID1, ShopState.c);
	                }
	                if (boughtItem != null) {
	                    // The slot gets a copy with count 1 that keeps the template's fields and
	                    // takes the slot number from the message; an unknown id leaves the slot
	                    // unchanged.
	                    final Actor temp = new Actor(thisAction, boughtItem.t, boughtItem.u, (short) 1, boughtItem.ai, boughtItem.H);
	                    temp.S = ItemSlot1;
	                    ItemLists.D[imageId] = temp;
	                }
	            }
	            // The balances are read in both posItem cases, so they always follow the five item
	            // bytes.
	            int moneyReceived = m1.b().readInt();
	            short point = m1.b().readShort();
	            int ruby = m1.b().readInt();
	            new StringBuffer("set money ").append(moneyReceived).append(" ").append(point).append(" ").append(ruby).toString();
	            // The static balance update runs first; if ShopState.a is still null because no
	            // action 0 arrived, the two calls after it throw and are caught.
	            ShopState.a(moneyReceived, point, ruby);
	            ShopState.a.g();
	            ShopState.a.l();
	        } else if (action == 4) // confirmation dialog for the upgrade
	        {
	            String descUp = m1.b().readUTF();
	            PacketHandler.counter3 = m1.b().readShort();
	            new StringBuffer(String.valueOf(PacketHandler.counter3)).append(" ").append(descUp).toString();
	            final EntityList tabMenu = new EntityList();
	            // The OK button (id 15) goes to the shop as its listener, while Cancel (id 1)
	            // comes back to this handler.
	            Button okUp = new Button(Strings.aj, 15, 0, ShopState.a);
	            tabMenu.a(okUp);
	            Button okCancel = new Button(Strings.e, 1, 0, this);
	            tabMenu.a(okCancel);
	            GameClient.a(descUp, tabMenu, false);
	        } else if (action == 3)
	        {
	            byte ItemStatus = m1.b().readByte();
	            short ItemStringID1 = m1.b().readShort();
	            byte ItemSlot2 = m1.b().readByte();
	            String resultReceived = m1.b().readUTF();
	            new StringBuffer("ACTION_SUCC ").append(ItemStatus).append(" ").append(ItemStringID1).append(" ").append(ItemSlot2).append(" ").append(resultReceived).toString();
	            ShopState.a.H = resultReceived;
	            if (ItemStatus == 0) {
	                ShopState.a.I = 1;
	            } else {
	                ShopState.a.I = 2;
	            }
	        } else if (action == 5) // refresh the cached skin and stone lists only
	        {
	            // Same wire layout as action 0, but only the static lists are replaced, so no
	            // screen is built and later action 1 lookups use these lists.
	            new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST").append(action).toString();
	            byte npcID = m1.b().readByte();
	            byte size = m1.b().readByte();
	            new StringBuffer("size skin ").append(size).toString();
	            EntityList skinTemp = new EntityList();
	            for (int i = 0; i < size; i++) {
	                short itemID = m1.b().readShort();
	                String skinName = m1.b().readUTF();
	                String skinDesc = m1.b().readUTF();
	                short skinValue = m1.b().readShort();
	                byte slots = m1.b().readByte();
	                new StringBuffer(String.valueOf(itemID)).append(" ").append(skinName).append(" ").append(skinValue).append(" ").append(slots).toString();
	                Actor skinItem = new SkinItem(itemID, skinValue, skinName, skinDesc, (short[]) null);
	                skinItem.as = false;
	                skinItem.H = slots;
	                skinItem.a(skinItem.X);
	                if (skinItem.t == GameState.L) {
	                    skinItem.b(Strings.dn, (byte) 4);
	                    skinItem.ai = (byte) 4;
	                } else {
	                    skinItem.b(Strings.dl, (byte) 1);
	                    skinItem.ai = (byte) 1;
	                }
	                skinTemp.a(skinItem);
	            }
	            size = m1.b().readByte();
	            new StringBuffer("size da kham ").append(size).toString();
	            EntityList gemTemp = new EntityList();
	            for (int i = 0; i < size; i++) {
	                byte gemAction = m1.b().readByte();
	                short gemNameID = m1.b().readShort();
	                short gemValue = m1.b().readShort();
	                String gemName = m1.b().readUTF();
	                short gemMoneyType = m1.b().readShort();
	                new StringBuffer(String.valueOf(gemNameID)).append(" ").append(gemValue).append(" ").append(gemName).append(" ").append(gemMoneyType).toString();
	                if (gemAction == 4) {
	                    PotionData gem = new PotionData(gemAction, gemNameID, gemMoneyType, gemName, (byte) 0);
	                    gem.x = gemValue;
	                    gemTemp.a(gem);
	                } else if (gemAction == 7) {
	                    Actor cap = (DataRow) Actor.an.a(new StringBuffer().append("").append(gemNameID).toString());
	                    gemTemp.a(new DataRow((byte) 7, (byte) gemNameID, cap.V, cap.G, (byte) cap.u, gemValue, cap.r, cap.v, cap.aa));
	                }
	            }
	            ShopState.b = skinTemp;
	            ShopState.c = gemTemp;
	        } else if (action == 6)
	        {
	            // A single byte stored in W of the current shop, which must already exist.
	            ShopState.a.W = m1.b().readByte();
	            new StringBuffer("valueMayMan ").append(ShopState.a.W).toString();
	        }
	        new StringBuffer("DONE nhan type upgrade skin =").append(action).toString();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Two-level dispatch: the first byte selects group 0 (NPC exchange dialog) or group 1 (skin
	 * dialog), and a second byte selects the sub-action; other group codes read nothing more.
	 */
	public final void handleStatusFlag(NetMessage m1) {
		try {
			byte thisAction = m1.b().readByte();
			switch (thisAction) {
			case 0:
				try {
					thisAction = m1.b().readByte();
					// For every sub-action but 3 a dialog is made if none exists, so the field
					// writes below do not hit null; sub-action 3 always builds a fresh dialog and
					// shows it.
					if (thisAction != 3 && NpcDialog.a == null) {
						NpcDialog.a = new NpcDialog((byte) 0, -1);
					}
					if (thisAction == 0) {
						final short ItemID3 = m1.b().readShort();
						final byte offerType = m1.b().readByte();
						final short amount = m1.b().readShort();
						// The template comes from GameState.m by type and id; when none is found
						// both item slots keep their old contents.
						Actor actor = Actor.a(offerType, ItemID3, GameState.m);
						if (actor != null) {
							byte _slotType = actor.ai;
							// The template's slot type is kept only for type 3; any other type is
							// forced to 5, so a type 7 item shows with slot type 5.
							if (offerType != 3) {
								_slotType = 5;
							}
							final Actor itemActor = new Actor(offerType, actor.t, actor.u, amount, _slotType, actor.H);
							// Puts the offered item in slot 0 and empties slot 1, so a reward left
							// over from an earlier exchange is not shown next to a new offer.
							ItemLists.D[0] = itemActor;
							ItemLists.D[1] = null;
						}
					} else if (thisAction == 1) {
						final String desc3 = m1.b().readUTF();
						NpcDialog.a.H = desc3;
						final short ItemID3 = m1.b().readShort();
						final byte type3 = m1.b().readByte();
						final short slot3 = m1.b().readShort();
						Actor actor = Actor.a(type3, ItemID3, GameState.m);
						if (actor != null) {
							byte _slotType = actor.ai;
							if (type3 != 3) {
								_slotType = 5;
							}
							// Takes its type from the template's aj field and its count from the
							// message, with the same slot type rule as above.
							final Actor itemNpc = new Actor(actor.aj, actor.t, actor.u, slot3,
									_slotType, actor.H);
							ItemLists.D[1] = itemNpc;
							ItemLists.D[1].aq = true;
							NpcDialog.a.I = 1;
						}
					} else if (thisAction == 3) {
						NpcDialog.a = new NpcDialog((byte) 0, -1);
						NpcDialog.a.a(GameClient.P);
					} else if (thisAction == 2)
					{
						final String linkStore2 = m1.b().readUTF();
						GameClient.a(linkStore2);
					}
				} catch (Exception ex4) {
				}
				break;
			case 1:
				try {
					thisAction = m1.b().readByte();
					if (thisAction == 0) {
						final String desc4 = m1.b().readUTF();
						final byte arrayLength = m1.b().readByte();
						// Each entry starts as a blank Actor, so an entry that is not type 7 or
						// has no template stays a placeholder instead of null.
						final Actor tempItems2[] = new Actor[arrayLength];
						for (int i4 = 0; i4 < arrayLength; ++i4) {
							tempItems2[i4] = new Actor();
							final short ItemID4 = m1.b().readShort();
							final byte type4 = m1.b().readByte();
							final short slot4 = m1.b().readShort();
							Actor actor = null;
							// Only type 7 entries are resolved, through Actor.an keyed by the id
							// as a decimal string.
							if (type4 == 7) {
								actor = (DataRow) Actor.an.a(new StringBuffer().append("").append(ItemID4).toString());
							}
							if (actor != null) {
								byte _slotType = actor.ai;
								if (type4 != 3) {
									_slotType = 5;
								}
								final Actor itemActor3 = new Actor(type4, actor.t, actor.u, slot4,
										_slotType, actor.H);
								tempItems2[i4] = itemActor3;
							}
						}
						if (SkinDialog.a == null) {
							SkinDialog.a = new SkinDialog();
						}
						SkinDialog.a.a(desc4, tempItems2);
						SkinDialog.a.a(GameClient.P);
					}
					else if (thisAction == 1) {
						// isMagic becomes 1 only for type 7 with id 8; every other item passes 0.
						byte isMagic = 0;
						// Called before any field is read, so it runs even if a later read fails.
						GameClient.h();
						final String desc5 = m1.b().readUTF();
						final short ItemID5 = m1.b().readShort();
						final byte type5 = m1.b().readByte();
						if (type5 == 7 && ItemID5 == 8) {
							isMagic = 1;
						}
						final short slot5 = m1.b().readShort();
						Actor actor = null;
						Actor itemActor3 = null;
						if (type5 == 7) {
							actor = (DataRow) Actor.an.a(new StringBuffer().append("").append(ItemID5).toString());
						}
						if (actor != null) {
							byte _slotType = actor.ai;
							if (type5 != 3) {
								_slotType = 5;
							}
							itemActor3 = new Actor(type5, actor.t, actor.u, slot5, _slotType, actor.H);
						}
						if (SkinDialog.a == null) {
							SkinDialog.a = new SkinDialog();
						}
						// The dialog is created even when the item could not be resolved, but it
						// is only updated with a resolved item.
						if (itemActor3 != null) {
							SkinDialog.a.a(itemActor3, isMagic);
						}
					}
					else if (thisAction == 2)
					{
						final String linkStore3 = m1.b().readUTF();
						GameClient.a(linkStore3);
					}
				} catch (Exception ex5) {
					ex5.printStackTrace();
				}
				break;
			}
		}catch(Exception ex2){	
		}
	}

	

	/**
	 * Drives the trade window: code 0 opens it, 1 changes an entry or a value, 2 sets a text, 3
	 * locks, 4 commits, 5 closes with an error and 6 shows a message box; the flag byte is read
	 * for every code.
	 */
	public final void handleGuildUpdate(final NetMessage m1) {

		try {

			final byte mapAction = m1.b().readByte();
			// 0 updates the local side (a), 1 the other side (b)
			final byte flag = m1.b().readByte();
			// Any code other than 0 makes a trade screen if none exists, so writes to side a or b
			// do not hit null, while code 0 always replaces the screen.
			if (mapAction!=0 && TradeState.c == null) {
				TradeState.c = new TradeState((byte) 6, 1);
			}
			if (mapAction == 0) {
				final String accName = m1.b().readUTF();
				TradeState.c = new TradeState((byte) 6, 1);
				final TradeState temp = TradeState.c;
				// The partner's name goes to side b; n becomes 0 when GameClient.m() is true and
				// -1 otherwise, and the selection call runs only for n of 0 or more.
				temp.b.aK = accName;
				temp.K = 0;
				if (GameClient.m()) {
					temp.n = 0;
				} else {
					temp.n = -1;
				}
				if (temp.n >= 0) {
					temp.a(temp.g());
				}
				TradeState.c.a(GameClient.P);
			}
			else if (mapAction == 1) {
				final byte type2 = m1.b().readByte();
				// Kind 6 carries an int stored in dV of the chosen side instead of a list entry.
				if (type2 == 6)
				{
					final int subFight = m1.b().readInt();
					if (flag == 0) {
						TradeState.c.a.dV = subFight;
					} else if (flag == 1) {
						TradeState.c.b.dV = subFight;
					}
				} else {
					// 0 removes an entry, 1 adds one
					final byte dataType = m1.b().readByte();
					Object temp2 = null;
					// Additions are read by a reader chosen by kind (3, 7 or 4); for any other
					// kind temp2 stays null and no side changes.
					if (dataType == 1) {
						if (type2 == 3)
						{
							temp2 = PacketHandler.readEquipmentEntry(m1);
						}
						if(type2 == 7)
						{
							temp2 = readItem(m1, false);
						}
						if (type2 == 4) {
							temp2 = readTypedItem(m1, false, type2);
						}
					} else if (dataType == 0) {
						// A removal carries only an id, so this Actor exists only to hold the kind
						// and id used in the match below.
						final short cardId = m1.b().readShort();
						temp2 = new Actor(type2, cardId, (short)0,(short)1, (byte)0, (byte)0);
					}
					if (temp2 != null) {
						final Object _temp = temp2;
						final TradeState _ctemp = TradeState.c;
						GameCharacter tempBox = (flag == 0) ? _ctemp.a : _ctemp.b;
						if(dataType==0){
							// Removes every entry whose t and aj equal the key; i is stepped back
							// after each removal so the entry moving into that index is still
							// checked.
							for(int i=0;i<tempBox.dR.a();i++){
								final Actor _temp1 = (Actor)tempBox.dR.a(i);
								final  Actor new_temp = (Actor)_temp;
								if((_temp1).t==(new_temp).t  && (_temp1).aj==(new_temp).aj){
									tempBox.dR.c(_temp1);
									i--;
								}
							}
						}else if(dataType==1) {
							tempBox.dR.a(temp2);
						}
						// Only changes to the local side call f on the trade screen.
						if (flag == 0) {
							_ctemp.f();
						}
					}
				}
			} 
			else if (mapAction == TYPE_TRADE_ON_LOCK)
			{
				// Lock sets dS to 1 and commit sets dS to 2 for the side named by the flag; only
				// the local side also calls l or r on the screen.
				if (flag == 0) {
					TradeState.c.a.dS = 1;
					TradeState.c.l();
				} else if (flag == 1) {
					TradeState.c.b.dS = 1;
				}
			} else if (mapAction == TYPE_TRADE_ON_COMMIT)
			{
				if (flag == 0) {
					TradeState.c.a.dS = 2;
					TradeState.c.r();
				} else if (flag == 1) {
					TradeState.c.b.dS = 2;
				}
			} else if (mapAction == 2)
			{
				String defaultInfo = m1.b().readUTF();
				if (flag == 0) {
					TradeState.c.a.aL = defaultInfo;
				} else if (flag == 1) {
					TradeState.c.b.aL = defaultInfo;
				}
			} else if (mapAction == TYPE_TRADE_ON_STATE_UPDATE)
			{
				// Calls d on GameClient.P before showing the text, in that order.
				String error = m1.b().readUTF();
				GameClient.P.d();
				GameClient.a(error);
			} else if (mapAction == 6)
			{
				final short message_code = m1.b().readShort();
				final String tempText = m1.b().readUTF();
				// Shows the text in a type 4 message box tagged with the code and Strings.cE.
				MessageBox.a(message_code, (byte) 4, tempText, Strings.cE, 0, 0);
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The type byte and text are read for every type; type 0 also reads a short kept as a new
	 * Actor in ActionFlags.j, and sets ActionFlags.k only while the current screen is
	 * GameClient.ac.
	 */
	public static void handleNotice(final NetMessage m1) {
		try {
			final byte type = m1.b().readByte();
			final String url = m1.b().readUTF();
			if (type == 0)
			{
				GameClient.a(url);
				final short defaultInfo = m1.b().readShort();
				ActionFlags.j = new Actor((byte) 4, (short) -1, defaultInfo);
				if (GameClient.J == GameClient.ac) {
					ActionFlags.k = true;
				}
			} else if (type == 1)
			{
				// Type 1 calls d on GameClient.P only while GameClient.ac is the current screen,
				// then shows the text.
				if (GameClient.J == GameClient.ac) {
					GameClient.P.d();
				}
				GameClient.a(url);
			} else if (type == 2) {
				GameClient.a(url);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Finds the character by id with kind 2; if none is found or its dG is set, the text is not
	 * read and nothing changes.
	 */
	public final void handleMonsterInfo(final NetMessage m1) {
        try {
            final short monsterID = m1.b().readShort();
            GameCharacter monster = GameCharacter.a((int) monsterID, (byte)2);
            if(monster != null) {
                if(monster.dG) {
                    return;
                }
                // The text is split on backspace characters into aO with aP reset to 0, and the
                // first part is shown with one button (id 3) carrying the id back to this handler.
                GameCharacter.aO = ChatLog.a(m1.b().readUTF(), "\b");
                GameCharacter.aP = 0;
                EntityList buttons = new EntityList();
                Button extraButton = new Button(Strings.k, 3, monsterID, this);
                buttons.a(extraButton);
                GameClient.Z.a(buttons, GameCharacter.aO[0], monsterID, (byte) 2, true, 2, false);
            }
        } catch (Exception e) {
        }
    }

	

	/**
	 * A command of zero or less, negatives included, clears GameState.b and takes the first
	 * branch; any positive command sets it and builds the chat panel.
	 */
	public static void handleStatusFlag2(final NetMessage m1) {

		try {
			final byte command = m1.b().readByte();
			
			if (command <= 0)
			{

				GameState.b = false;
				GameScreen.a((short) 84, 0, GameScreen.a.bh, GameScreen.a.bi - 70, (byte) GameScreen.a.cq,
						GameScreen.a);
				// Both branches drop the registry entry "999", so the positive branch re-registers
				// it fresh at the end.
				CacheRegistry.m.b("999");
			} else {
				CacheRegistry.m.b("999");
				GameScreen.a.r();
				GameState.b = true;
				GameState.B.b();
				final ChatPanel centerPanel = new ChatPanel(Strings.cY, (byte) 0);
				
				final ChatLog centerInfos2 = AbstractHandler.i(0);
				centerPanel.b(centerInfos2);
				ChatWindow.a(centerPanel);
				CacheRegistry.a((short) 999, CacheRegistry.m, (short) 9000);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Each object's three shorts go straight into the Summon constructor; Java evaluates arguments
	 * left to right, so they are consumed in wire order.
	 */
	public static void handleMapObjects(final NetMessage m1) {
		try {
			final byte _npcNumbers = m1.b().readByte();
			for (int i = 0; i < _npcNumbers; ++i) {
				final Summon tempNpc = new Summon(m1.b().readShort(), m1.b().readShort(), m1.b().readShort(), 0,(byte) 2);
				PacketHandler.counter = tempNpc.bi;
				final byte size2 = m1.b().readByte();
				// The optional short list replaces t only when its count is positive; otherwise t
				// keeps what the constructor gave it.
				if (size2 > 0) {
					final short hat[] = new short[size2];
					for (int j = 0; j < hat.length; ++j) {
						hat[j] = m1.b().readShort();
					}
					tempNpc.t = hat;
				}
				GameScreen.a(tempNpc, false);
			}
			// re-select the object that matches the current target
			if (GameScreen.a.eb != null) {
				for (int i = 0; i < GameScreen.h.a(); ++i) {
					final Summon monsterTemp = (Summon) GameScreen.h.a(i);
					if (monsterTemp.aQ == GameScreen.a.eb.aQ) {
						GameScreen.a(monsterTemp);
						break;
					}
				}
			}
			MathUtils.b(GameData.c[3]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void flushQueue() {
		try {
			// Returns without acting while GameState.c is positive or the screen's cp is nonzero;
			// only when both are zero does it call g on the camera.
			if (GameState.c > 0 || GameScreen.a.cp != 0) {
				return;
			}
			Camera.a().g();
		} catch (Exception ex) {
		}
	}

	public static void handleRawData(final NetMessage m1) {
		try {
            // available() gives the bytes still unread, so the buffer takes the rest of the
            // message after any earlier reads.
            int size = m1.b().available();
            PacketHandler.buffer = new byte[size];
            m1.b().read(PacketHandler.buffer);
        } catch (Exception ex) {
        }
	}

	public static void handleLoginSaved(final NetMessage m1) {
		try {
			String url2 = m1.b().readUTF();
			new StringBuffer("CMd -57 team str=").append(url2).toString();
			final ByteArrayOutputStream o2 = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(o2);
			// DataOutputStream writes straight through to the byte array stream, so toByteArray
			// already holds the text and the byte of GameClient.aq, truncated to 8 bits, before
			// close.
			dos.writeUTF(url2);
			dos.writeByte((byte)GameClient.aq);
			MathUtils.a("MAIN_frist_login", o2.toByteArray());
			dos.close();
			// Calls GameMidlet.c for two other record names and blanks two fields of GameClient.S
			// and ClientUtils.a after saving the record.
			GameMidlet.c("MAIN_user_pass");
			GameClient.S.c.b("");
			GameClient.S.d.b("");
			GameMidlet.c("MAIN_user_last");
			ClientUtils.a = "";
		} catch (Exception ex) {
		}
	}

	public static void handleServerList(final NetMessage m1) {
		try {
			// The list is built from a short, a title and a count byte followed by that many
			// strings, and stored in GameClient.L.
			final short serverHite = m1.b().readShort();
			final String title = m1.b().readUTF();
			final String array[] = new String[m1.b().readByte()];
			for (int j = 0; j < array.length; ++j) {
				array[j] = m1.b().readUTF();
			}
			GameClient.L = GameClient.a(array, title, serverHite);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void handleLoginResult(final NetMessage m1) {
		try {
			// Both strings are stored through ClientUtils.a, GameMidlet.c is called for the record
			// handleLoginSaved writes, and both strings are shown in one message.
			final String account = m1.b().readUTF();
			final String password = m1.b().readUTF();
			
			ClientUtils.a(account, password);
			GameMidlet.c("MAIN_frist_login");
			GameClient.a(Strings.df
					+ "\n" + Strings.a + ": " + account + "\n" + Strings.b + ": "
					+ password);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void broadcastEvent(final NetMessage m1) {
		try {
			final short audioID = m1.b().readShort();
			final byte pvp = m1.b().readByte();
			// Both values are read first, then passed to every SkillTable in GameClient.ac.b only
			// while that screen is current.
			if (GameClient.J != GameClient.ac) {
				return;
			}
			for (int i = 0; i < GameClient.ac.b.a(); ++i) {
				((SkillTable) GameClient.ac.b.a(i)).a(audioID, pvp);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void handleTimer(final NetMessage m1) {
		try {
			final byte timerType = m1.b().readByte();
			final int time = m1.b().readInt();
			// Type 0 goes to ap, 1 to ar, 2 to aq and 3 to as; for example type 1 with time 30
			// calls SkillTable.ar.a(30), and other types are ignored.
			if (timerType == 0) {
				SkillTable.ap.a(time);
			}
			if (timerType == 1) {
				SkillTable.ar.a(time);
			}
			if (timerType == 2) {
				SkillTable.aq.a(time);
			}
			if (timerType == 3) {
				SkillTable.as.a(time);
			}
		} catch (Exception ex) {
		}
	}

	public static void handleItemUpdate(final NetMessage m1) {
        try {
        	short monsterId = m1.b().readShort();
        	byte monsterType = m1.b().readByte();
            GameCharacter monster = GameCharacter.a((int)monsterId, monsterType);
            // An unknown character returns before the list is read.
            if(monster == null) {
                return;
            }
            short[] s = new short[m1.b().readByte()];
            for(int i = 0; i < s.length; i++) {
                s[i] = m1.b().readShort();
            }
            monster.aW = s;
            // The list is also passed to eb, with db, only when eb's aQ equals the character's own
            // aQ.
            if(monster.eb != null && monster.eb.aQ == monster.aQ) {
                monster.eb.a(s, monster.db);
            }
            // The SkillTables are refreshed through i_ only while GameClient.ac is the current
            // screen.
            if(GameClient.J != GameClient.ac) {
                return;
            }
            for(int i = 0; i < GameClient.ac.b.a(); i++) {
                ((SkillTable)GameClient.ac.b.a(i)).i_();
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Has no catch, so unlike the handlers any exception reaches the caller; the camera call runs
	 * only when ResourceManager.b is 0 or more, while ChatMessage.p is always cleared.
	 */
	public static void resetConnection() {
		if (ResourceManager.b >= 0) {
			Camera.a().a((byte) 3);
		}
		ChatMessage.p = false;
	}
}
