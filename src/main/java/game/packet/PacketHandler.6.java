/*
 * Turns server packets into client state. Each handler reads fields from the packet's reader in a
 * fixed order, then updates actors, the player, UI state or the shared equipment dialog. The
 * reader is sequential, so every field has to be consumed in order, even when its value is thrown
 * away. Any exception ends the handler, and changes already made stay in place. The three dialog
 * handlers share the static dialogValue, EquipSlots.current and EquipSlots.items. They create the
 * dialog lazily for any packet type except 7, which always replaces the dialog and shows it.
 */
package game.packet;

import game.com.silvershield.onepiece.GameMidlet;

/**
 * The instance handlers pass this into every MenuAction they build. They take price icons from
 * BaseHandler.menuIcons.
 */
public final class PacketHandler
  extends BaseHandler
{
	
	// nhận gói tin dame, khi một actor bị tấn công
	// Result for attack skill
	public static void handleSkillSpec(Packet2 packet)
	{
		try{
			// The first short is both the lookup id for Actor2.find (together with the category
			// byte) and the id passed to addSkillEffect.
			short idSkill = packet.reader().readShort();
			byte catsk = packet.reader().readByte();
			new StringBuffer("SkillSpec cat = ").append(catsk).toString();
			
			ItemList damageList = new ItemList();
			ItemList hitList = new ItemList();
			Actor2 a = Actor2.find((int) idSkill, catsk);
			// Returns before reading the rest of the packet, so nothing is shown for a missing or
			// dead actor.
			if(a == null || a.isDead()){
				// actor da chet, khong hien thi dam gi ca
				return;
			}
			short skillType = packet.reader().readShort();
			// The position is captured before any damage is added, so the damage is anchored where
			// the actor stands when the packet arrives.
			ScreenPos actorScreenPos = new ScreenPos(a.screenX, a.screenY);
			
			short dmg = packet.reader().readShort();
			byte bonus = packet.reader().readByte();
			
			switch(skillType){
				// Type 10014 only plays effect 69 on the actor, and dmg and bonus are ignored.
				case 10014:
					GameScreen.addSkillEffect((short) 69, 0, 0, 0, idSkill, catsk, (byte) a.direction, a);
					return;
				
				case 10016:
					Point opponentPos = null;
					// These two shorts are read only to keep the reader aligned before the count
					// byte.
					packet.reader().readShort();
					packet.reader().readShort();
					byte numOfMonsterDie = packet.reader().readByte();
					// Each following pair of shorts is a position for effect 70. For example, a
					// count of 2 reads four shorts and plays the effect twice.
					for(int i = 0; i < numOfMonsterDie;i++){
						opponentPos = new Point(packet.reader().readShort(), packet.reader().readShort());
						GameScreen.addSkillEffect((short) 70, 0, opponentPos.x, opponentPos.y, idSkill, catsk, (byte)a.direction, a);
					}
				break;
				
				default:
					// chi giu bonus 0 hoac 2
					if(bonus != 0 && bonus != 2){
						bonus = 0;
					}
					DamageDeature dmgdet = new DamageDeature((short) -1, skillType);
					dmgdet.setDamage((byte) 2, (short) 0, dmg);
					short idST = packet.reader().readShort();
					skillType = packet.reader().readShort();
					
					// The count is a signed byte, so zero or a negative count leaves hitList
					// empty.
					byte monsterHitTotal = packet.reader().readByte();
					for (int i = 0; i < monsterHitTotal; i++)
					{
						hitList.add(new Point(packet.reader().readShort(), packet.reader().readShort()));
					}
					
					dmgdet.setHits(idST, skillType, hitList, bonus);
					
					// them dam vao Damage List cua actor
					damageList.add(actorScreenPos);
					a.addDamage(dmgdet, damageList);
					return;
			}
		}catch(Exception localException){
		}
	}
	
	//nhan update Hp
	public static void handleHpUpdate(Packet2 packet)
	{
		try{
			short idActor = packet.reader().readShort();
			byte catActor = packet.reader().readByte();
			// All fields are read before the lookup, so the whole packet is consumed even when the
			// actor is not found.
			int chp = packet.reader().readInt();
			int mhp = packet.reader().readInt();//int 4 byte 
			short ideff = packet.reader().readShort();//short 2 byte
			short dataffect = packet.reader().readShort();//short 2 byte
			Actor2 a;
			if(((a = Actor2.find((int)idActor, catActor)) != null )&&(!a.isDead())){
				a.maxHp = mhp;//nhan max hp
				new StringBuffer("add hp eff name=").append(a.name).append(" maxhp=").append(a.maxHp).toString();
				String decomp = "";
				// The floating text is the signed change. With hp 100, chp 130 gives "+30" and chp
				// 70 gives "-30", because the negative number already carries its sign.
				if(chp > a.hp){
					decomp = new StringBuffer("+").append(chp - a.hp).toString();
				}else{
					decomp = new StringBuffer("").append(chp - a.hp).toString();
				}
				// No text is shown when hp did not change.
				if((chp - a.hp) != 0){
					// The text sits three quarters of the height above a.y, using integer
					// division. For example, height 50 gives 50/4 = 12, times 3 = 36.
					GameScreen.addFloatingText(decomp, a.x, a.y - a.height / 4 * 3, (byte) 3);
				}
				a.hp = chp;
				// An effect id of -1 means the packet carries no effect to add.
				if(ideff != (short) -1){
					a.addEffect(ideff, dataffect);
				}
				// Only the local player triggers the DataVersions update, with its coordinates
				// narrowed to short.
				if(a == GameScreen.player){
					//capnhat hp bar
					
					DataVersions.getInstance().update((short) a.x, (short) a.y);
				}
				new StringBuffer("nhan update HP=").append(chp).append("  ").append(mhp).append(" ideff = ").append(ideff).toString();
			}
		}catch(Exception e){
			return;
		}
	}
	
	//nhan thong dien
	public static void handleBinaryMessage(Packet2 pk)
	{
		try
		{
			// The count goes up before parsing, so it also counts packets that fail to read.
			UiHelper.messageCount += 1;
			String title = pk.reader().readUTF();
			// Everything after the title is the payload, sized by what the reader still has
			// available.
			byte[] data = new byte[pk.reader().available()];
			pk.reader().read(data);
			DebugEvent e = new DebugEvent(title, data);
			DebugLog.instance.add(e);
		}
		catch (Exception localException) {}
	}
	
	//nhan cac thong bao
	public static void handleTextNotice(Packet2 packet)
	{
		try{
			String speak = packet.reader().readUTF();
			// A match at index i is replaced by the entry at i + 1, and only the first match is
			// used.
			for (int i = 0; i + 1 < Strings.replacements.length; i += 2)
			{
				if (speak.compareTo(Strings.replacements[i]) != 0) continue;
				speak = Strings.replacements[(i + 1)];
				break;
			}
			speak = new StringBuffer().append(Strings.noticePrefix).append(speak).toString();
			
			UiHelper.showMessage(speak);
			// The duration short comes after the text on the wire and is applied after the message
			// is shown.
			UiHelper.setDuration(0, packet.reader().readShort());
			
		}catch (Exception localException) {}
	}
	
	//nhan thalem nhan vat
	public static void handleEnterCharacterScreen()
	{
		try{
			UiHelper.showMessage(Strings.enterMessage);
			// Mode 3 and the current entry are set before the screen opens, so the screen starts
			// at the first debug log entry.
			UiHelper.mode = 3;
			UiHelper.current = DebugLog.instance.first();
			GameClient.characterScreen.open();
		}catch (Exception localException) {}
	}
	
	//nhan thong tin shortcut
	public static void handleShortcutList(Packet2 packet)
	{
		try{
			
			byte size = packet.reader().readByte();
			// The size is a signed byte, so zero or anything read as negative disables shortcuts
			// and clears both selections.
			if(size <= 0){
				UiState.shortcutsEnabled = false;
				Player2.selectedShortcut = -1;
				UiState.selectedShortcut = -1;
			}else{
				UiState.shortcutsEnabled = true;
				Player2.selectedShortcut = -1;
				// The array is replaced rather than resized, so earlier shortcuts are dropped.
				Player2.shortcuts = new short[size];
				for(int i = 0; i < size; i++){
					Player2.shortcuts[i] = packet.reader().readShort();
				}
				
				// The timer is restarted at 30 each time a non-empty list arrives.
				UiState.shortcutTimer = 30;
				UiState.selectedShortcut = -1;
			}
			return;
		}catch(Exception localException){}
	}
	
	//thong tin nhan vat?
	public final void handleItemInfo(Packet2 packet)
	{
		try{
			// Builds a fresh Actor2 only for display, filled entirely from the packet and handed
			// to an ItemEvent.
			Actor2 a = new Actor2();
			a.name = packet.reader().readUTF();
			a.maxHp = packet.reader().readInt();
			a.maxMp = packet.reader().readInt();
			a.hp = packet.reader().readInt();
			a.mp = packet.reader().readInt();
			a.attack = packet.reader().readShort();
			a.defense = packet.reader().readShort();
			short fly = packet.reader().readShort();
			a.setFlyHeight(fly);//tren troi
			short heghtname = packet.reader().readShort();//cao name
			a.setNameHeight(heghtname);
			// The fly variable is reused as the health bar id. A negative id means no value or
			// text follows, so those reads are skipped.
			fly = packet.reader().readShort();
			if(fly >= 0){
				a.healthBar = new HealthBar();
				a.healthBar.id = fly;
				fly = packet.reader().readShort();
				a.healthBar.value = fly;
				String text = GameMidlet.format(packet.reader().readUTF());
				a.healthBar.text = text;
			}
			// The byte count of wear slots sizes mWear. Every slot starts at -1, so empty slots
			// stay at -1.
			fly = packet.reader().readByte();
			new StringBuffer("size ").append(fly).toString();
			short[] mWear = new short[fly];
			for(int i = 0; i < mWear.length; i++){
				mWear[i] = -1;
			}
			for(int i = 0; i < fly; i++){
				heghtname = packet.reader().readByte();
				// Flag 1 means a detailed item and a short follow. Any other flag has no further
				// data for that slot.
				if(heghtname == 1){
					ItemFactoryC itf = readDetailedItem(packet);
					// Worn items are keyed by the slot index as a string, for example slot 2
					// becomes "2".
					a.wornItems.put(new StringBuffer().append("").append(i).toString(), itf);
					mWear[i] = packet.reader().readShort();
				}
				new StringBuffer("isWear ").append(heghtname).append(" mWear ").append(i).append(" = ").append(mWear[i]).toString();
			}
			a.setWear(mWear);
			byte uTypePowerType = packet.reader().readByte();
			short uPowerType = packet.reader().readShort();
			// The power type short is always read to stay aligned, but it is applied only when the
			// preceding byte is 0.
			if(uTypePowerType == 0){
				a.powerType = uPowerType;
			}
			a.fullSet = packet.reader().readByte();
			new StringBuffer("fullset = ").append(a.fullSet).toString();
			
			GameClient.open(new ItemEvent(a));
		}catch(Exception ex){
			// Unlike the static handlers, read failures here print a stack trace.
			ex.printStackTrace();
		}
	}
	
	//giai nen
	public static void handleCompressedData(Packet2 pk)
	{
		try
		{
			byte[] gzippedData = new byte[pk.reader().available()];
			pk.reader().read(gzippedData);
			// The whole rest of the packet goes to Decoder.decode with the flag true.
			Decoder.decode(gzippedData, true);
			
		}catch (Exception localException) {
			localException.printStackTrace();
		}
		return;
	}
	
	//set vang
	public static void handleSetGold(Packet2 pk)
	{
		try
		{
			// Gold is replaced, not added to.
			GameScreen.player.gold = pk.reader().readInt();
		}
		catch (Exception localException) {}
	}

	//doi ve con vat
	public static void handleActionDialog(Packet2 pk)
	{
		// Returns without reading anything while loading or while actions are locked. Once type 9
		// sets the lock, later action packets are ignored until the flag is cleared.
		if ((GameClient.loading) || (Flags.actionLocked)) {
			return;
		}
		try{
			byte type = pk.reader().readByte();
			byte dir = pk.reader().readByte();
			// A negative type clears the current action effect and touches nothing else.
			if (type < 0) {
				GameScreen.actionEffect = null;
			}else{
				GameScreen.actionEffect = new Sprite(type, dir);//hieu ung cua mot action dialog thuc chat ve ideff
				// Type 9 finishes the controller and locks actions, 8 pauses it and 1 resumes it.
				// Any other non-negative type only sets the effect.
				if (type == 9){
					if (GameClient.actionController != null) {
						GameClient.actionController.finish();
					}
					Flags.actionLocked = true;
				}
				else if (type == 8)
				{
					if (GameClient.actionController == null) {
						return;
					}
					GameClient.actionController.pause();
				}
				else if (type == 1)
				{
					if (GameClient.actionController == null) {
						return;
					}
					GameClient.actionController.resume();
				}
			}
		}catch (Exception localException){}
	}
	
	/**
	 * Handles dialog kind 5, with packet types 0–7 and 15–17 dispatched on the first byte.
	 */
	public final void handleFormUpdate(Packet2 pk)
	{
		try {
			byte type = pk.reader().readByte();
			// moi kieu tru 7 dung dialog hien tai
			if(type != 7){
				// Every type except 7 needs a dialog to write into, so one is created on demand.
				// This includes the chat types 15–17.
				if(EquipSlots.current == null){
					EquipSlots.current = new EquipSlots((byte)5, -1);
				}
			}
			String str;
			if(type == 0){
				String message = pk.reader().readUTF();//show message
				GameClient.showMessage(message);
				
			}else if(type == 1){
				str = pk.reader().readUTF();
				int priceMoney = pk.reader().readInt();//4 byte
				short priceBonus = pk.reader().readShort();//2 byte
				// Kept in the shared static for later use by the menu actions, so the most recent
				// dialog's value wins.
				dialogValue = pk.reader().readShort();
				
				ItemList ilist = new ItemList();
				MenuAction menuAction;
				// Price entries appear only when positive, and cancel is always last. For example,
				// money 500 and bonus 0 give the menu "500" and cancel.
				if(priceMoney > 0){
					menuAction = new MenuAction(String.valueOf(priceMoney), 1, 1, this);
					menuAction.setIcon(BaseHandler.menuIcons, 1, 0, 0);
					ilist.add(menuAction);
				}
				if(priceBonus > 0){
					menuAction = new MenuAction(String.valueOf(priceBonus), 1, 2, this);
					menuAction.setIcon(BaseHandler.menuIcons, 1, 1, 0);
					ilist.add(menuAction);
				}
				menuAction = new MenuAction(Strings.cancelLabel, 1, 0, this);
				ilist.add(menuAction);
				GameClient.showMenu(str, ilist, false);
				
				
			}else if(type == 2){
				str = pk.reader().readUTF();
				EquipSlots.current.message = str;
				// Types 2 and 3 both set the dialog message, differing only in messageType, 1 or
				// 2.
				EquipSlots.current.messageType = 1;
			}else if(type == 3){
				str = pk.reader().readUTF();
				EquipSlots.current.message = str;
				EquipSlots.current.messageType = 2;
				
			}else if(type == 4){
				short id = pk.reader().readShort();
				Item item1 = Item.find((byte) 3,id,Player2.inventory);
				if(item1 != null){
					// Slot 0 gets a copy with count 1. refresh runs even when the id is not found
					// in the inventory.
					Item item2 = new Item((byte) 3, item1.id, item1.icon, (short)1, item1.options, item1.quality);//de khoi anh huong ben ngoai
					EquipSlots.items[0] = item2;
					EquipSlots.current.refreshPreview();
				}
				EquipSlots.current.refresh();
			}else if(type == 5){
				byte checkp1 = pk.reader().readByte();
				short idp1 = pk.reader().readShort();
				// Slot 1 holds the material. Flag 0 clears it and resets rate to 1. Kind 4 sets
				// rate 10 and kind 2 sets rate 20, while other kinds keep the previous rate.
				if(checkp1 == 0){
					EquipSlots.items[1] = null;
					EquipSlots.rate = 1;
				}else{
					Item item2 = Item.find((byte) 7, idp1, Player2.inventory);
					if(item2 != null){
						if(item2.kind == 4){
							EquipSlots.rate = 10;
						}else if(item2.kind == 2){
							EquipSlots.rate = 20;
						}
						item2 = new Item((byte) 7, item2.id, item2.icon, (short)1, item2.options, item2.quality);
						EquipSlots.items[1] = item2;
					}
				}
				EquipSlots.current.refresh();
			}else if(type == 6){
				byte checkp2 = pk.reader().readByte();
				short idp2 = pk.reader().readShort();
				// Slot 2 follows the same flag rule but does not change rate.
				if(checkp2 == 0){
					EquipSlots.items[2] = null;
				}else{
					Item item2 = Item.find((byte) 7, idp2, Player2.inventory);
					if(item2 != null){
						item2 = new Item((byte) 7, item2.id, item2.icon, (short)1, item2.options, item2.quality);
						EquipSlots.items[2] = item2;
					}
				}
				EquipSlots.current.refresh();
			}else if(type == 7){
				EquipSlots.current = new EquipSlots((byte)5, -1);
				EquipSlots.current.show(GameClient.canvas);
			}else if(type == 15){
				// Type 15 creates the chat state lazily and shows it. Types 16 and 17 pass the
				// type and text to it.
				if(ChatState.instance == null){
					ChatState.instance = new ChatState();
				}
				ChatState.instance.show(GameClient.canvas);
				return;
			}else if(type == 16 || type == 17){
				str = pk.reader().readUTF();
				ChatState.instance.update(type, str);
				return;
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same dispatch as handleFormUpdate, but for dialog kind 15 with menu group 12, plus gem slots
	 * 4 and 5 and slot 3 under type 14.
	 */
	public final void handleEquipmentUpdate(Packet2 pk){
		try{
			byte type = pk.reader().readByte();
			if(type != 7){
				if(EquipSlots.current == null){
					EquipSlots.current = new EquipSlots((byte)15, -1);
				}
			}
			String str;
			if(type == 0){
				str = pk.reader().readUTF();//show message
				GameClient.showMessage(str);
				
			}else if(type == 1){
				str = pk.reader().readUTF();
				int priceMoney = pk.reader().readInt();//4 byte
				// The bonus is read as a short and widened to int.
				int priceBonus = pk.reader().readShort();//2 byte
				dialogValue = pk.reader().readShort();
				ItemList ilist = new ItemList();
				MenuAction menuAction;
				if(priceMoney > 0){
					menuAction = new MenuAction(String.valueOf(priceMoney), 12, 1, this);
					menuAction.setIcon(BaseHandler.menuIcons, 1, 0, 0);
					ilist.add(menuAction);
				}
				if(priceBonus > 0){
					menuAction = new MenuAction(String.valueOf(priceBonus), 12, 2, this);
					menuAction.setIcon(BaseHandler.menuIcons, 1, 1, 0);
					ilist.add(menuAction);
				}
				menuAction = new MenuAction(Strings.cancelLabel, 1, 0, this);
				ilist.add(menuAction);
				GameClient.showMenu(str, ilist, false);
				
			}else if(type == 2){
				str = pk.reader().readUTF();
				EquipSlots.current.message = str;
				EquipSlots.current.messageType = 1;
			}else if(type == 3){
				str = pk.reader().readUTF();
				EquipSlots.current.message = str;
				EquipSlots.current.messageType = 2;
				
			}else if(type == 4){
				Item item1;
				Item item2;
				ItemTemplate itemTemplate;
				short id = pk.reader().readShort();
				item1 = Item.find((byte) 3,id,Player2.inventory);
				if(item1 != null){
					item2 = new Item((byte) 3, item1.id, item1.icon, (short)1, item1.options, item1.quality);
					EquipSlots.items[0] = item2;
					
				}
				// After the main item, two pairs of gem id and count fill slots 4 and 5. Templates
				// are keyed by the decimal id string, for example 12 becomes "12".
				short id_babGem = pk.reader().readShort();
				short value_nGem = pk.reader().readShort();
				itemTemplate = (ItemTemplate)Item.templates.get(new StringBuffer().append("").append(id_babGem).toString());
				item2 = new Item((byte) 7, itemTemplate.icon, id_babGem);
				item2.count = value_nGem;
				EquipSlots.items[4] = item2;
				
				id_babGem = pk.reader().readShort();
				value_nGem = pk.reader().readShort();
				itemTemplate = (ItemTemplate)Item.templates.get(new StringBuffer().append("").append(id_babGem).toString());
				item2 = new Item((byte) 7, itemTemplate.icon, id_babGem);
				item2.count = value_nGem;
				EquipSlots.items[5] = item2;
				
			}else if(type == 5){
				short idp1;
				// Within this branch, type is reused to hold the slot flag byte.
				type = pk.reader().readByte();
				idp1 = pk.reader().readShort();
				if(type == 0){
					EquipSlots.items[1] = null;
					EquipSlots.rate = 1;
				}else{
					Item item2 = Item.find((byte) 7, idp1, Player2.inventory);
					if(item2 != null){
						if(item2.kind == 4){
							EquipSlots.rate = 10;
						}else if(item2.kind == 2){
							EquipSlots.rate = 20;
						}
						item2 = new Item((byte) 7, item2.id, item2.icon, (short)1, item2.options, item2.quality);
						EquipSlots.items[1] = item2;
					}
				}
				EquipSlots.current.refresh();
				
			}else if(type == 6){
				short idp2 = 0;
				short nGem = 0;
				type = pk.reader().readByte();
				idp2 = pk.reader().readShort();
				// The count is a byte, read even when the flag clears the slot, and set on the
				// slot 2 copy.
				nGem = pk.reader().readByte();
				if(type == 0){
					EquipSlots.items[2] = null;
				}else{
					Item item2 = Item.find((byte) 7, idp2, Player2.inventory);
					if(item2 != null){
						item2 = new Item((byte) 7, item2.id, item2.icon, (short)1, item2.options, item2.quality);
						item2.count = nGem;
						EquipSlots.items[2] = item2;
					}
				}
				EquipSlots.current.refresh();
			}else if(type == 14){
				short idp2 = 0;
				type = pk.reader().readByte();
				idp2 = pk.reader().readShort();
				if(type == 0){
					EquipSlots.items[3] = null;
				}else{
					Item item2 = Item.find((byte) 7, idp2, Player2.inventory);
					if(item2 != null){
						item2 = new Item((byte) 7, item2.id, item2.icon, (short)1, item2.options, item2.quality);
						EquipSlots.items[3] = item2;
					}
				}
				EquipSlots.current.refresh();
				
			}else if(type == 7){
				EquipSlots.current = new EquipSlots((byte)15, -1);
				EquipSlots.current.show(GameClient.canvas);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Upgrade dialog, kind 18. It has the same message and slot types, plus gem slots filled from
	 * the end, prices, level, and bonus bytes.
	 */
	public final void handleUpgradeDialog(Packet2 pk){
		try{
			String b1;
			short b2;
			Item item2;
			//kieu goi tin
			byte type = pk.reader().readByte();
			new StringBuffer("nhan type upgrade dial =").append(type).toString();
			if(type != 7){
				if(EquipSlots.current == null){
					EquipSlots.current = new EquipSlots((byte)18, -1);
				}
			}
			if(type == 0){
				b1 = pk.reader().readUTF();//show message
				GameClient.showMessage(b1);
				
			}else if(type == 7){
				EquipSlots.current = new EquipSlots((byte)18, -1);
				EquipSlots.current.show(GameClient.canvas);
			}else if(type == 4){
				Item item1;
				b2 = pk.reader().readShort();
				item1 = Item.find((byte) 3,b2,Player2.inventory);
				if(item1 != null){
					item2 = new Item((byte) 3, item1.id, item1.icon, (short)1, item1.options, item1.quality);
					EquipSlots.items[0] = item2;
				}
				byte numGem = pk.reader().readByte();
				// cac o gem dien tu cuoi mang
				for(int i = 1; i <= numGem;i++){
					b2 = pk.reader().readShort();
					short n = pk.reader().readShort();
					ItemTemplate itemTemplate = (ItemTemplate)Item.templates.get(new StringBuffer().append("").append(b2).toString());
					item2 = new Item((byte) 7, itemTemplate.icon, b2);
					item2.count = n;
					EquipSlots.items[EquipSlots.items.length - i] = item2;
				}
				int giaThanhGem = 0;
				int giaPhiTang = 0;
				int giaPhiGiam = 0;
				// Three int prices are followed by the level byte. Insurance and material bonus
				// reset to 0 before setPrices.
				giaThanhGem = pk.reader().readInt();
				giaPhiTang = pk.reader().readInt();
				giaPhiGiam = pk.reader().readInt();
				byte value = pk.reader().readByte();
				EquipSlots.current.upgradeLevel = value;
				EquipSlots.current.insuranceValue = 0;
				EquipSlots.current.materialBonus = 0;
				EquipSlots.setPrices(value,giaThanhGem, giaPhiTang,giaPhiGiam);
				EquipSlots.current.refresh();
				
			}else if(type == 1){
				b1 = pk.reader().readUTF();
				dialogValue = pk.reader().readShort();
				ItemList ilist = new ItemList();
				// OK uses menu group 18 and cancel uses group 1, as in the other dialogs.
				MenuAction cmdOK  = new MenuAction(Strings.okLabel, 18, 0, this);
				ilist.add(cmdOK);
				MenuAction command2  = new MenuAction(Strings.cancelLabel, 1, 0, this);
				ilist.add(command2);
				GameClient.showMenu(b1, ilist, false);
				
			}else if(type == 2){
				b1 = pk.reader().readUTF();
				EquipSlots.current.message = b1;
				EquipSlots.current.messageType = 1;
			}else if(type == 3){
				b1 = pk.reader().readUTF();
				EquipSlots.current.message = b1;
				EquipSlots.current.messageType = 2;
				
			}else if(type == 5){
				short idp1;//5:nguyen lieu nang cap
				byte nGem_;
				// The layout is flag, id, count, then one more byte for materialBonus after the
				// slot update. Unlike the other dialogs, rate is only reset to 1 here and never
				// raised.
				type = pk.reader().readByte();
	            idp1 = pk.reader().readShort();
				nGem_ = pk.reader().readByte();
				
				if(type == 0){
					EquipSlots.items[1] = null;
					EquipSlots.rate = 1;
				}else{
					Item item11 = Item.find((byte) 7, idp1, Player2.inventory);
					if(item11 != null){
						item11 = new Item((byte) 7, item11.id, item11.icon, (short)1, item11.options, item11.quality);
						item11.count = nGem_;
						EquipSlots.items[1] = item11;
					}
				}
				EquipSlots.current.materialBonus = pk.reader().readByte();
				EquipSlots.current.refresh();
				
			}else if(type == 6){
				//6 da bao hiem
				short idp2;
				byte nGem2;
				// Same layout as type 5, but the trailing byte sets insuranceValue.
				type = pk.reader().readByte();
				idp2 = pk.reader().readShort();
				nGem2 = pk.reader().readByte();
				if(type == 0){
					EquipSlots.items[2] = null;//
				}else{
					Item item22 = Item.find((byte) 7, idp2, Player2.inventory);
					if(item22 != null){
						item22 = new Item((byte) 7, item22.id, item22.icon, (short)1, item22.options, item22.quality);
						item22.count = nGem2;
						EquipSlots.items[2] = item22;//
					}
				}
				EquipSlots.current.insuranceValue = pk.reader().readByte();
				EquipSlots.current.refresh();
				new StringBuffer(" valueBaoHiem = ").append(EquipSlots.current.insuranceValue).toString();
				
			}else if(type == 14){
				// Type 14 sets or clears slot 3 without a count.
				short idp2 = 0;
				type = pk.reader().readByte();
				idp2 = pk.reader().readShort();
				if(type == 0){
					EquipSlots.items[3] = null;
				}else{
					Item item22 = Item.find((byte) 7, idp2, Player2.inventory);
					if(item22 != null){
						item22 = new Item((byte) 7, item22.id, item22.icon, (short)1, item22.options, item22.quality);
						EquipSlots.items[3] = item22;
					}
				}
				EquipSlots.current.refresh();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Five rows of three shorts.
	 */
	private short[][] bodyFrames = { { 83, 84, 85 }, { 86, 87, 123 }, { 124, 125, 12 }, { 52, 63, 56 }, { 126, 127, 69 } };
	public Packet2 packet = null;
	public short pendingId = 0;
	/**
	 * Written by type 1 of each dialog handler. All dialogs share it.
	 */
	private static short dialogValue;
	public static int lastItemId;
	private static byte[] buffer;
	public static ItemData[] slots;
	private static short lastValue;
}
