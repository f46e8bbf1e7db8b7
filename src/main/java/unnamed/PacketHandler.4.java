package unnamed;

public final class PacketHandler   extends BaseScreen
{
  
    public NetPacket      connection     = null;

    public static byte mode;
    private int pendingCount         = 0;

   /**
    * Applies one item packet to vec; kind is 100 for the inventory, 99 for the chest and 110 for
    * the clan inventory. The first two bytes are the action (0 full list, 1 add or replace one
    * item, 2 remove, 3 currency and stats, 6 capacity) and the inventory type (3, 4, 5, 7 or 8),
    * and every branch must read exactly the fields the sender wrote, in order.
    */
   private void applyItemUpdate(NetPacket packet, ItemList vec, byte kind)
     {
	    try{
	    	byte typeAction = packet.reader().readByte();
	        byte typeInven = packet.reader().readByte();
			new StringBuffer("typeAction=").append(typeAction).append(" typeInven").append(typeInven).append("  typechest=")
					.append(kind).toString();
	        EquipItem2 equipItem2;
	        
	        EquipItem equipItem;
	        ConsumableItem consumableItem;
	        GameItem gameItem;
	        if (typeAction == 0)
	          {
	            // A full list replaces every item of this type, so the old ones are cleared before
	            // the new ones are read; an item that fails to read is simply left out.
	            GameObject.clearType(typeInven, vec);
	            // The count is a signed byte, so a count above 127 reads as negative and the loop
	            // adds nothing.
	            byte size = packet.reader().readByte();
	            if (typeInven == 4 || typeInven == 8)
	              {
	                // Types 4 and 8 share one reader, which looks up the template differently for
	                // each type.
	                for (int i = 0; i < size; i++)
	                  {
	                	 if ((gameItem = readGameItem(packet, false,typeInven)) != null)
	           	          {
	                		 vec.add(gameItem);
	           	          }
	                  }
	              }
	             else if (typeInven == 3)
	              {
		                 for (int i = 0; i < size; i++)
		                   {
			                   if ((equipItem2 = readEquipItem(packet)) != null)
					              {
			                    	 vec.add(equipItem2);
					              }
		                   }
	              }
	             else if (typeInven == 5)
	              {
			                for (int i = 0; i < size; i++)
			                  {
				                   if ((consumableItem = readConsumableItem(packet)) != null)
						          {
				                    	 vec.add(consumableItem);
						          }
			                  }
	              }
	             else if (typeInven == 7)
	              {
			                for (int i = 0; i < size; i++)
			                  {
				                   if ((equipItem = readMiscItem(packet,false)) != null)
						          {
				                    	 vec.add(equipItem);
						          }
			                  }
	              }
	          }
	         	 else
	         		 if (typeAction == 1)
	         		 {
	         			 // An add or replace finds the existing item by type and id; a match is
	         			 // replaced in place so its position in the list is kept, otherwise the
	         			 // item is appended.
	         			 if ((typeInven == 4) || (typeInven == 8))
	           	          {
	           	            if ((gameItem = readGameItem(packet, false,typeInven)) == null) {
	           	              // A failed read stops the whole update, so the redraw flag and the
	           	              // checks after the action branches are skipped for this packet.
	           	              return;
	           	            }
	           	            GameObject eitem = GameObject.findItem(typeInven, gameItem.id, vec);
	           	            if (eitem == null)
	           	            {
	           	              vec.add(gameItem);
	           	            }
	           	            else {
	           	              vec.setAt(gameItem, vec.indexOf(eitem));
	           	            }
	           	          }
	           	          else if (typeInven == 3)
	           	          {
	           	            if ((equipItem2 = readEquipItem(packet)) == null) {
	           	              return;
	           	            }
	           	            GameObject eitem = GameObject.findItem(typeInven, equipItem2.id, vec);
	           	            if (eitem == null)
	           	            {
	           	              vec.add(equipItem2);
	           	            }
	           	            else {
	           	              vec.setAt(equipItem2, vec.indexOf(eitem));
	           	            }
	           	          }
	           	          else if (typeInven == 5)
	           	          {
	           	            if ((consumableItem = readConsumableItem(packet)) == null) {
	           	              return;
	           	            }
	           	            GameObject eitem = GameObject.findItem(typeInven, consumableItem.id,vec);
	           	            if (eitem == null)
	           	            {
	           	              vec.add(consumableItem);
	           	            }
	           	            else {
	           	              vec.setAt(consumableItem, vec.indexOf(eitem));
	           	            }
	           	          }
	           	          else if (typeInven == 7)
	           	          {
	           	            if ((equipItem = readMiscItem(packet,false)) == null) {
	           	              return;
	           	            }
	           	            GameObject eitem = GameObject.findItem(typeInven, equipItem.id,vec);
	           	            if (eitem == null)
	           	            {
	           	              vec.add(equipItem);
	           	            }
	           	            else {
	           	              vec.setAt(equipItem, vec.indexOf(eitem));
	           	            }
	           	          }
	           	          // Only set for action 1; the refresh near the end of this method picks
	           	          // it up when a map or list screen is showing.
	           	          AlertState.pending = true;
	         		 }
	         	else
	         		if (typeAction == 2)
	         		{
	        		 short itemID = packet.reader().readShort();
	        		 GameObject item = GameObject.findItem(typeInven, itemID,vec);
	        		 if (item != null)
		        		{                      
		                     // Amount is zeroed and the item marked dirty before removal, so any
		                     // view still holding this object sees it as gone.
		                     item.amount = 0;
		                     item.dirty = true;
				     		vec.remove(item);
				     	}
				     // Only the player's own normal items are bound to slots, so stale slot
				     // bindings to the removed id are cleared only for inventory type 4.
				     if (kind == 100 && typeInven == 4)
				     {
				       for (int i = 0; i < PlayerCharacter.slots.length; i++) {
				         for (int j = 0; j < PlayerCharacter.slots[i].length; j++) {
				           InventorySlot slot = PlayerCharacter.slots[i][j];
				           if ((slot.item != null) && 
				             (slot.item.id == itemID)) {
				        	   slot.item = null;
				           } 
				         } 
				       } 
				     }
				     if (GameClient.screen == GameClient.mapScreen) {
				    	 GameClient.hud.refresh();
				     }
	         		}
	         	  else if (typeAction == 3) {
	         		// Action 3 reads two values, then, for the inventory only, hp, max hp and four
	         		// status bytes, then three ints, in that fixed order; a chest packet carries
	         		// no hp or status fields.
	         		long xu = packet.reader().readLong();
	         		int xuKhoa = (int) packet.reader().readInt();
	         		if (kind == 100)
	         	        {
	         	          boolean shouldFlash = false;
	         	          short hp = packet.reader().readShort();
	         	          
	         	          // Floating text shows the change against the value still held; the
	         	          // stored values are overwritten only after all the differences are
	         	          // shown. For example, a stored 500 and a new 350 show "-150".
	         	          if (GameScreen.localPlayer.exp != xu) {
	         	            String expText;
	         	            if (GameScreen.localPlayer.exp > xu) {
	         	              expText = "-" + (GameScreen.localPlayer.exp - xu);
	         	            } else {
	         	              expText = "+" + (xu - GameScreen.localPlayer.exp);
	         	            }
	         	            // Where the number appears depends on the current screen; on other
	         	            // screens the value still updates but nothing is shown.
	         	            if ((GameClient.screen == GameClient.mapScreen) || (GameClient.screen == GameClient.listScreen))
	         	            {
	         	              FloatingText.addNumber(expText, Display.anchorX - 20, Display.anchorY + 10, (byte)10, font, 0);

	         	            }
	         	            else if (GameClient.screen == GameClient.worldScreen){
	         	              GameScreen.addNumber(expText, GameScreen.localPlayer.screenX, GameScreen.localPlayer.screenY - GameScreen.localPlayer.height, (byte)10, font, 0);
	         	            }
	         	          }
	         	          
	         	          if (GameScreen.localPlayer.expMax != xuKhoa) {
	         	        	  String expMaxText;
	         	              if (GameScreen.localPlayer.expMax > xuKhoa) {
	         	            	  expMaxText = "-" + (GameScreen.localPlayer.expMax - xuKhoa);
	         	              } else {
	         	            	 expMaxText = "+" + (xuKhoa - GameScreen.localPlayer.expMax);
	         	              }
	         	              if ((GameClient.screen == GameClient.mapScreen) || (GameClient.screen == GameClient.listScreen))
	         	              {
	         	                FloatingText.addNumber(expMaxText, Display.anchorX - 20, Display.anchorY + 23, (byte)10, font, 1);

	         	              }
	         	              else if (GameClient.screen == GameClient.worldScreen){
	         	            	 GameScreen.addNumber(expMaxText, GameScreen.localPlayer.screenX, GameScreen.localPlayer.screenY - GameScreen.localPlayer.height, (byte)10, font, 1);
	         	                // The flash starts only when the second value changes on the world
	         	                // screen.
	         	                Arena.flashTimer = 40;
	         	                Arena.flashType = 0;
	         	              }
	         	              else if (GameClient.screen == ChatOverlay.instance){
	         	            	 ChatOverlay.instance.addNumber(expMaxText, Display.anchorX - 10, Display.anchorY + 36, (byte)10, font, 1);

	         	              }
	         	              
	         	          }
	         	          
	         	          // Only a drop in hp is shown, and only on the world screen; a rise
	         	          // updates hp silently.
	         	          if (PlayerCharacter.hp > hp) {
	         	            if (GameClient.screen == GameClient.worldScreen) {
	         	              GameScreen.addNumber("-" + (PlayerCharacter.hp - hp), GameScreen.localPlayer.screenX, GameScreen.localPlayer.screenY - GameScreen.localPlayer.height, (byte)10, font, 2);
	         	            
	         	              Arena.flashTimer = 40;
	         	              Arena.flashType = 1;
	         	            
	         	            }
	         	          }
	         	          

	         	          GameScreen.localPlayer.exp = xu;
	         	          GameScreen.localPlayer.expMax = xuKhoa;
	         	          PlayerCharacter.hp = hp;
	         	          PlayerCharacter.maxHp = packet.reader().readShort();
	         	          // A change in statusA or statusB sets the 40-tick flash. statusD is read
	         	          // between them, so the order of these reads must follow the packet
	         	          // layout.
	         	          byte tempA = packet.reader().readByte();
	         	          if (tempA != PlayerCharacter.statusA) {
	         	            shouldFlash = true;
	         	          }
	         	          PlayerCharacter.statusD = (short)packet.reader().readByte();
	         	          PlayerCharacter.statusA = tempA;
	         	          // typeInven is reused here to hold the new statusB byte; nothing after
	         	          // this point reads it as an inventory type.
	         	          typeInven = packet.reader().readByte();
	         	          if (typeInven != PlayerCharacter.statusB) {
	         	            shouldFlash = true;
	         	          }
	         	          PlayerCharacter.statusB = typeInven;
	         	          PlayerCharacter.statusC = (short)packet.reader().readByte();
	         	          
	         	          if (shouldFlash) {
	         	            Arena.flashTimer = 40;
	         	            Arena.flashType = 1;
	         	          }
	         	        }
	         		  // Gold, honor and fame are read for every kind, not only the inventory. Each
	         		  // one is compared with the old value before being stored, so the floating
	         		  // delta stays correct.
	         		  int xuAdd = packet.reader().readInt();
	         	       // The dialog screen is checked for null before it is compared, so no gold
	         	       // delta is shown before that screen exists.
	         	       if ((xuAdd != GameScreen.localPlayer.gold) && (GameClient.dialogScreen != null) && (GameClient.screen == GameClient.dialogScreen)){
	         	            String goldText;
	         	            if (GameScreen.localPlayer.gold > xuAdd) {
	         	            	goldText = "-" + (GameScreen.localPlayer.gold - xuAdd);
	         	            } else {
	         	            	goldText = "+" + (xuAdd - GameScreen.localPlayer.gold);
	         	            }
	         	           FloatingText.addNumber(goldText, Display.anchorX - 20, Display.anchorY + 36, (byte)10, BaseScreen.font, 7);

	         	         }
	        		 GameScreen.localPlayer.gold = xuAdd;
	        		 xuAdd = packet.reader().readInt();
		         	if ((xuAdd != GameScreen.localPlayer.honor)&&(GameClient.screen == MenuScreen.instance))
		         	{
		         		String goldText2;
		         		if (GameScreen.localPlayer.honor > xuAdd) {
		         			goldText2 = "-" + (GameScreen.localPlayer.honor - xuAdd);
	         	            } else {
	         	            	goldText2 = "+" + (xuAdd - GameScreen.localPlayer.honor);
	         	            }
		         		MenuScreen.addNumber(goldText2, Display.anchorX - 10, Display.anchorY + 36, (byte)10, BaseScreen.font, 8);

		         	}
		         	GameScreen.localPlayer.honor = xuAdd;
		         	xuAdd = packet.reader().readInt();
			         if ((xuAdd != GameScreen.localPlayer.fame) && (GameClient.screen == MenuScreen.instance)){
		         		String goldText3;
				       	 if (GameScreen.localPlayer.fame > xuAdd) {
				       		goldText3 = "-" + (GameScreen.localPlayer.fame - xuAdd);
				       	 } else {
				       		goldText3 = "+" + (xuAdd - GameScreen.localPlayer.fame);
				       	 }
				       	new StringBuffer("Add effect num diemNap ").append(goldText3).toString();
				       	 FloatingText.addNumber(goldText3, Display.anchorX - 20, Display.anchorY + 36, (byte)10, BaseScreen.font, 9);
			         }
			         GameScreen.localPlayer.fame = xuAdd;
	         	}
	         	  else if (typeAction == 6) {
	         		// capacity update for the inventory or the chest
	         		if (kind == 100) {
	         			PlayerCharacter.maxInventory = packet.reader().readShort();
	         			// The map grid is resized to the new inventory capacity right away.
	         			GameClient.mapScreen.grid.setCapacity(PlayerCharacter.maxInventory);
	         		} else if (kind == 99) {
	         			PlayerCharacter.maxChest = packet.reader().readShort();
	         			if (GameClient.screen == GameClient.listScreen) {
	         				// Only entries with slotType 7 take the new chest capacity, and only
	         				// when the list screen is the one showing.
	         				for (int i = 0; i < GameClient.listScreen.entries.size(); i++) {
	         					Display entry = (Display) GameClient.listScreen.entries.get(i);
	         					if (entry.slotType == 7) {
	         						entry.capacity = PlayerCharacter.maxChest;
	         					}
	         				}
	         			}
	         		}
	         	}
	      // FloatingText is enabled after every action, including capacity updates.
	      FloatingText.enabled = true;
	      // bossReady is cleared once the inventory has room again, after an add, a remove or a
	      // capacity change.
	      if ((kind == 100) && (PlayerCharacter.bossReady) && (PlayerCharacter.inventory.size() < PlayerCharacter.maxInventory)) {
	        PlayerCharacter.bossReady = false;
	      }
	      if ((AlertState.pending) && ((GameClient.screen == GameClient.mapScreen) || (GameClient.screen == GameClient.listScreen)))
	      {
	    	  GameObject.refresh(vec);
	        AlertState.pending = false;
	      }
	    }
	    catch (Exception e) {
	      // Any read failure is only logged; the list may be left partly updated.
	      e.printStackTrace();
	    }
   }

   /**
    * Reads an id and an amount, then builds the item from a template: the template table for type
    * 4, or the byName map keyed by the decimal id for type 8. Any other type leaves the template
    * null, the next access throws and null is returned.
    */
   private static GameItem readGameItem(NetPacket packet, boolean flag, byte kind) {
	    GameItem game = null;
	    try{
		      short id = packet.reader().readShort();
		      short numItem = packet.reader().readShort();
		      GameItem gi = null; 
		      if (kind == 4)
		      {
		    	  gi = GameItem.findTemplate(id);
		      }
		      if (kind == 8)
		      {
		    	  gi = (GameItem)GameObject.byName.get(new StringBuffer().append("").append(id).toString());
		      }
		      
			  game = null;
		      // A template that exists gives a full item with copied stats. Otherwise a bare item
		      // is built and put in the registry.
		      if (gi.exists)
		      {
		        game = new GameItem(kind, id, gi.iconId, gi.maxStack, gi.maxLevel);
		        game.setStats(gi.damage, gi.defense, gi.rangeMin, gi.weight, gi.speed, gi.kind, gi.cost);
		        game.amount = numItem;
		        game.isNew = flag;
		        if (kind == 8)
		        {
		        game.quality = gi.quality;
		        }
		        // The item is added to the pool only when applyFlags returns false.
		        if(!game.applyFlags(gi.flags)){
		        GameItem.pool.add(game);
		        }
		      }
		      else
		      {
		        game = new GameItem(kind, id, numItem, flag);
		        GameItem.registry.add(game);
		      }
		      
		      
		      // These two ids mark the client config dirty.
		      if (id == 232){
		          ClientConfig.dirty = true;
		      }
		      
		      if (id == 441){
		          ClientConfig.dirty = true;
		      }
		      // Each item read here is bound to a slot, whether it was built from a template or
		      // not.
		      InventorySlot.bindItem(game);

	    }
	    catch (Exception e){
	      e.printStackTrace();
	    }
	    return game;
	  }
   private static ItemDescriptor readItemDescriptor(NetPacket packet) {
	    ItemDescriptor instance = null;
	    try {
	      byte kind = packet.reader().readByte();
	      String name = packet.reader().readUTF();
	      byte iconId = packet.reader().readByte();
	      short cost = packet.reader().readShort();
	      short flags = packet.reader().readShort();
	      instance = new ItemDescriptor((short)kind, flags, cost, name, iconId);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return instance;
	  }
   private static SkillDescriptor readSkillDescriptor(NetPacket packet, byte kind) {
	    SkillDescriptor instance = null;
	    try {
	      byte id = packet.reader().readByte();
	      String name = packet.reader().readUTF();
	      // This byte and the short read below are skipped but must still be consumed to keep the
	      // stream aligned.
	      packet.reader().readByte();
	      short iconId = packet.reader().readShort();
	      packet.reader().readShort();
	      instance = new SkillDescriptor((short)id, iconId, name, kind);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return instance;
	  }
   private static QuestItem readQuestItem(NetPacket packet) {
	    QuestItem instance = null;
	    try {
	      byte iconId = packet.reader().readByte();
	      String name = packet.reader().readUTF();
	      String description = packet.reader().readUTF();
	      
	      short points = packet.reader().readShort();
	      // The count is a signed byte, so a count above 127 makes a negative length and the array
	      // allocation throws.
	      short[] items = new short[packet.reader().readByte()];
	      for (int i = 0; i < items.length; i++) {
	        items[i] = packet.reader().readShort();
	      }
	      instance = new QuestItem((short)iconId, points, name, description, items);
	      instance.visible = true;
	      instance.init(instance.quality);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return instance;
	  }
   private static EquipItem readMiscItem(NetPacket packet, boolean isNew) {
	    EquipItem equip = null;
	    try {
	    	byte id = packet.reader().readByte();
	    	short quality = packet.reader().readShort();
	    	// The template is found by the decimal string of the byte id; a missing one throws and
	    	// the method returns null.
	    	EquipItem template =(EquipItem) GameObject.equipByName.get(new StringBuffer().append("").append(id).toString());
	      equip = new EquipItem((byte)7, id, template.modelId, template.colorId, (byte)template.slot, quality, template.attack, template.armor,  template.durability);
	      equip.isNew = isNew;
	      equip.init(template.quality); 
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return equip;
	  }
   /**
    * The field order must match the sender exactly, including the attribute lists and the item id
    * list.
    */
   private static EquipItem2 readEquipItem(NetPacket packet) {
	    EquipItem2 equip = null;
	    try {
		      short idItem = packet.reader().readShort();
		      String name = packet.reader().readUTF();
		      byte idTemplate = packet.reader().readByte();
		      byte slot = packet.reader().readByte();
		      short durability = packet.reader().readShort();
		      short weight = packet.reader().readShort();
		      byte modelId = packet.reader().readByte();
		      byte colorId = packet.reader().readByte();
		      byte dirDamage = packet.reader().readByte();
		      byte enchantLevel = packet.reader().readByte();
		      byte rank = packet.reader().readByte();
		      int cost = packet.reader().readInt();	     
		      short maxDura = packet.reader().readShort();
		      byte idGem = packet.reader().readByte();
		      byte modelGem = packet.reader().readByte();
		      byte sumAtt = packet.reader().readByte();
		      // The fixed attributes always get the default flag. They are then copied into a
		      // combined array ahead of the temporary ones, so attributes2 holds the sumAtt fixed
		      // entries first, then the sumtempAtt temporary ones.
		      ItemAttribute[] attributes = new ItemAttribute[sumAtt];
		      for (int i = 0; i < sumAtt; i++) {
		        byte type = packet.reader().readByte();
		        short value = packet.reader().readShort();
		        attributes[i] = new ItemAttribute(type, value);
		        attributes[i].flag = AttributeFlags.defaultFlag;
		      }
		      byte sumtempAtt = packet.reader().readByte();
		      ItemAttribute[] attributes2 = new ItemAttribute[sumAtt + sumtempAtt];
		      for( int i =0; i< sumAtt; i++)
		      {
		    	  attributes2[i] =new ItemAttribute(attributes[i].type, attributes[i].value,attributes[i].flag);
		      }
		      for (int i = 0; i < sumtempAtt; i++) {
		        byte type = packet.reader().readByte();
		        short value = packet.reader().readShort();
		        attributes2[i+sumAtt] = new ItemAttribute(type, value);
		        // A temporary attribute takes the default slot of its type, or 4 when that slot is
		        // 0; an id outside typeInfo throws.
		        if(GameObject.typeInfo[type].defaultSlot!=0)
		        {
		        	attributes2[i+sumAtt].flag = GameObject.typeInfo[type].defaultSlot; 
		        }
		        else
		        {
		        	attributes2[i+sumAtt].flag = 4;
		        }
		      }
		      byte grade = packet.reader().readByte();
		      short listItemID[] = new short[packet.reader().readByte()];
		      for (int i = 0; i < listItemID.length; i++) {
		    	  listItemID[i] = packet.reader().readShort();
		      }
		      
		      equip = new EquipItem2((byte)3, idItem, durability, name, dirDamage);
		      equip.setStats(weight, idTemplate, colorId, cost, slot, modelId, grade, listItemID, maxDura, idGem, modelGem);
		      equip.baseId = idItem;
		      equip.enchantLevel = enchantLevel;
		      // Enchant level 1 limits the stack to one.
		      if (equip.enchantLevel==1){
		    	  equip.stackLimit = 1;
		      }
		      equip.rank = rank;
		      // sumAtt tells setAttributes where the fixed attributes end in the combined array.
		      equip.setAttributes(attributes2,sumAtt);
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		    return equip;
		  }
   private static ConsumableItem readConsumableItem(NetPacket packet) {
	    ConsumableItem equip = null;
	    try {
	      short idItem = packet.reader().readShort();
	      String quality = packet.reader().readUTF();
	      short number = packet.reader().readShort();

	      equip = new ConsumableItem((byte)5, idItem,quality);
	      equip.amount = number;
	      equip.setIcon(GameConstants.defaultIcon);
	    } catch (Exception e) {
	    }
	    return equip;
	  }
	   
   public final void onInventoryUpdate(NetPacket packet)
   {
     applyItemUpdate(packet, PlayerCharacter.inventory, (byte)100); 
   }
   public final void onChestUpdate(NetPacket packet)
   {
     applyItemUpdate(packet, PlayerCharacter.chest, (byte)99);
     new StringBuffer("update_Chest size vec = ").append(PlayerCharacter.chest.size()).toString();
   }
   private void onSecondaryChest(NetPacket packet)
   {
     applyItemUpdate(packet, PlayerCharacter.clanInventory, (byte)110);
   }


   /**
    * Sets the amount of an inventory item of type 4. Items of kind 1 or 2 are played, and the item
    * is removed only when its amount drops to zero or below.
    */
   public static void onRemoveItem(NetPacket packet)
   {
     try {
       short itemID = packet.reader().readShort();
       GameObject item = GameObject.findItem((byte)4, itemID,PlayerCharacter.inventory);
       if (item == null) {
         return;
       }
       item.amount = packet.reader().readShort();
       if ((item.kind == 1) || (item.kind == 2)) {
    	   Arena.play(item);
       }
       if (item.amount > 0) {
         return;
       }
       // The current scene and tutorial step are cleared only when an item runs out.
       GameScreen.localPlayer.currentScene = null;
       GameScreen.localPlayer.tutorialStep = null;

       PlayerCharacter.inventory.remove(item);
       if ((PlayerCharacter.bossReady) && (PlayerCharacter.inventory.size() < PlayerCharacter.maxInventory)) {
    	   PlayerCharacter.bossReady = false;
       }
       for (int i = 0; i < PlayerCharacter.slots.length; i++) {
         for (int j = 0; j < PlayerCharacter.slots[i].length; j++) {
           InventorySlot slot = PlayerCharacter.slots[i][j];
           if ((slot.item != null) && 
             (slot.item.id == itemID)) {
        	   slot.item = null;
           } 
         } 
       } 
       if (GameClient.screen != GameClient.mapScreen) {
         return;
       }
       GameClient.hud.refresh();
     }
     catch (Exception e) {}
   }


   public final void onActorStat(NetPacket packet)
   {
     try {
       short actorId = packet.reader().readShort();
       byte actorType = packet.reader().readByte();
       Actor actor = Actor.find((int) actorId, actorType);
       if ((actor == null) || (actor.isDead())) {
          return;
       }
       actor.hpValue = packet.reader().readInt();
       int hpDelta = packet.reader().readInt();
       int deltaHpNum = packet.reader().readInt();
       if (deltaHpNum != 0) {
         String deltaStr = "" + deltaHpNum;
         if (deltaHpNum > 0) {
            deltaStr = "+" + deltaHpNum;
         }
         if (actor == GameScreen.localPlayer) {
           // pendingCount moves each new number up by 10 pixels, so numbers from successive
           // packets do not overlap; it resets after reaching 30, giving offsets of 0, 10, 20 and
           // 30.
           GameScreen.addNumber(deltaStr, actor.screenX - 12, actor.screenY - (actor.height / 4 * 3) - this.pendingCount, (byte)3);
         }
       }
       actor.hpDelta = hpDelta;
       // onHit is called only when the actor is in state 4 and its hp delta is positive.
       if ((actor.state == 4) && 
         (actor.hpDelta > 0)) {
         actor.onHit();
       }
       if (actorType == 0) {
         for (int i = 0; i < PlayerCharacter.partyList.size(); i++) {
           ChatManager member = (ChatManager)PlayerCharacter.partyList.get(i);
           // Party members that track this player id get the new hp.
           if ((member.targetId == actorId) && 
             (actorType == 0)) {
             member.update(hpDelta, actor.hpValue, actor.maxHp);
           }
         } 
       }
       // Actors of type 1 send no mp fields; reading them would misalign the stream.
       if (actorType != 1) {
         actor.mpValue = packet.reader().readInt();
         int mpDelta = packet.reader().readInt();
         deltaHpNum = packet.reader().readInt();
         if (deltaHpNum != 0) {
           String deltaStr = "" + deltaHpNum;
           if (deltaHpNum > 0) {
             deltaStr = "+" + deltaHpNum;
           }
           if (actor == GameScreen.localPlayer) {
             GameScreen.addNumber(deltaStr, actor.screenX + 12, actor.screenY - (actor.height / 4 * 3) - this.pendingCount, (byte)4);
           }
         }
         actor.mpDelta = mpDelta;
       }
       this.pendingCount += 10;
       if (this.pendingCount <= 20) {
    	   return;
       }
       this.pendingCount = 0;
     }
     catch (Exception e) {}
   }

   public static void onActorState(NetPacket packet)     {
       try                     {
         short netId = packet.reader().readShort();
         byte direction = packet.reader().readByte();
         byte animState = packet.reader().readByte();
         byte animFrame = packet.reader().readByte();
         Actor actor = Actor.find((int) netId, (byte)0);
         if ((actor != null) && (!actor.isDead()))
         {
           byte prevDirection = actor.direction;
           actor.direction = direction;
           actor.frame = animState;
           actor.pose = animFrame;
           if (actor == GameScreen.localPlayer) {
             GameClient.worldScreen.ui.label = GameConstants.labelDefault;
             if (direction == 0) {
               GameClient.worldScreen.ui.label = GameConstants.labelAlt;
             }
             if (Combat.autoMode == 1) {
               MapView.instance().setLayer(direction, (byte)1);
             }                         
             // The equip message plays when leaving direction 0 and the unequip message when
             // entering it; neither plays when both are nonzero.
             if (prevDirection==0 ) {
              Arena.addMessage(GameConstants.equipMsg, EffectSounds.channel);
             }
             else if(direction==0){
            	 Arena.addMessage(GameConstants.unequipMsg, EffectSounds.channel);
             }
           }
           // This short is skipped so the two bytes after it line up.
           packet.reader().readShort();
           actor.animState = packet.reader().readByte();
           actor.animFrame = packet.reader().readByte();
         }
       } catch (Exception e) {
         e.printStackTrace();
       }
   }


   public static void onShortcutList(NetPacket packet)
   {
     try {
       // The hotkey array is replaced, not merged; a negative count throws and the exception is
       // swallowed, leaving the old array in place.
       PlayerCharacter.hotkeys = new short[packet.reader().readByte()];
       for (int i = 0; i < PlayerCharacter.hotkeys.length; i++) {
         PlayerCharacter.hotkeys[i] = packet.reader().readShort();
       }
     }
     catch (Exception e) {}
   }

}
