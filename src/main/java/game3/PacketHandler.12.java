/*
 * Decodes server messages for the game client and applies them to shared client state. Each
 * handler reads a leading type byte or ids from the packet stream, then the fields for that case
 * in exact wire order, since every later field comes from the same stream. Results go into static
 * state such as GameClient.menu, Dialog.current, JourneyPanel.instance, GameState tables and Actor
 * objects, or open and close forms. Most handlers catch every exception, so a short or malformed
 * packet stops partway and leaves whatever was already written. Only counter belongs to an
 * instance; the other fields are static.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends BaseHandler {

	public static boolean active;

    // Vertical offset for floating combat text, cycles 0, 10, 20
    private int counter = 0;

	public static Packet[] slots;
	
	public static byte mode;

    /**
     * Reset to 30 each time a type 98 configuration block is loaded by handleDataPacket.
     */
    public static int countdown;

	/**
	 * Type 2 builds and shows a shop menu, type 3 fills one tab with attribute items, type 8
	 * answers with a zero-filled buffer and type 9 fills a tab with mixed item categories.
	 */
	public final void handleSceneUpdate(PacketReader data) {
		try {
			byte type = data.stream().readByte();
			if (type == 2) {
				// Centres a popup of width panelWidth + 130 on the screen and clamps it at the
				// left edge, e.g. centerX 120 and panelWidth 150 give 120 - 140 = -20, so x
				// becomes 0.
				int x = Screen.centerX - (Layout.panelWidth + 130) / 2;
				if (x < 0) x = 0;
				GameClient.menu = new MenuPopup(x,
						(byte) 0);
				ItemList cmds = new ItemList();

				cmds.add(new MenuEntry(Strings.shopActionLabel0,
						(ItemList) null, GameClient.menu, (byte) 0));
		
				GameClient.menu.setEntries(cmds);
				cmds.add(new MenuEntry(Strings.shopActionLabel1,
						(ItemList) null, GameClient.menu, (byte) 1));
				cmds.add(new MenuEntry(Strings.shopActionLabel2,
						(ItemList) null, GameClient.menu, (byte) 2));

				cmds.add(new MenuEntry(Strings.shopActionLabel5,
						(ItemList) null, GameClient.menu, (byte) 5));
				cmds.add(new MenuEntry(Strings.shopActionLabel6,
						(ItemList) null, GameClient.menu, (byte) 6));

				cmds.add(new MenuEntry(Strings.shopActionLabel3,
						(ItemList) null, GameClient.menu, (byte) 3));
				// The badge shop is built from the inventory and appended as the last menu entry,
				// after action 3.
				GameClient.badgeShop = new BadgeShop(Strings.badgeShopTitle,
						GameState.inventory, (byte) 5, x);
				GameClient.badgeShop.build();
				cmds.add(GameClient.badgeShop);

				// Selection is reset to the first entry before the menu is shown and refreshed.
				GameClient.menu.selection = 0;
				GameClient.menu.show(GameClient.display);
			
				GameClient.menu.refresh();

				return;

			}
			if (type == 3) {
				// Tab contents are dropped when no menu is open; the rest of the packet is left
				// unread.
				if (GameClient.menu == null)
					return;
				byte cmd2 = data.stream().readByte();
				short numShop = data.stream().readShort();
				ItemList arrShop = new ItemList();
				// Each record is an attribute item followed by a price int, a count int and a
				// price type byte.
				for (int i = 0; i < numShop; i++) {
					ItemInstance item = readItemWithAttributes(data);
					item.price = data.stream().readInt();
					item.setCount(data.stream().readInt());
					item.priceType = data.stream().readByte();
					arrShop.add(item);
				}
				GameClient.menu.setTabItems(cmd2, arrShop);
				return;
			}
			
			   if(type == 8)
			   {
				   // A negative count throws on array creation; the outer catch prints it and
				   // nothing is sent.
				   byte count = data.stream().readByte();
				   byte[] buf = new byte[count];
		           for(int i = 0; i < count; ++i)
		              buf[i] = 0;

		           RawBuffer request = new RawBuffer();
			      // The reply carries count zero bytes, so its length matches the count the server
			      // sent.
			      request.setData(buf, (byte)1);
			      GameClient.sendRequest(request);
			      
				  return;
			   }
			   
			   if(type == 9)
			    { 
					 if (GameClient.menu == null)
							return;
					byte cmd2 = data.stream().readByte();
					short numShop = data.stream().readShort();
					ItemList arrShop = new ItemList();
					for (int i = 0; i < numShop; i++) {
	
					// A category byte leads each record: category 3 is read as an attribute item,
					// any other is passed to readObject.
					byte _imc = data.stream().readByte();
					GameObject icd = null;
				    if(_imc == 3 )
				    {	icd = readItemWithAttributes(data);	}
				    else
				    {	icd = readObject(data,_imc);	}
				    // readObject has already consumed its three shorts, so reading only the price
				    // fields here keeps the stream aligned with the next record.
				    if(icd == null && _imc != 3)
				    {
				    	// Unknown entry: consume its price fields and skip it
				    	data.stream().readInt();
				    	data.stream().readInt();
				    	data.stream().readByte();
				    	continue;
				    }
				    icd.price = data.stream().readInt();
					icd.setCount( data.stream().readInt());
					icd.priceType = data.stream().readByte();
					arrShop.add(icd);
				   }

					GameClient.menu.setTabItems(cmd2, arrShop);
					return;			      
			    }
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Reads a unique id, a type id and an amount as shorts, then builds the object from the item
	 * table for category 4 or the template table for category 7. Other categories return null
	 * after the six bytes are read; any exception, such as a missing table entry, also gives null.
	 */
	private static GameObject readObject(PacketReader data, byte cat) {
		
		try
		{
			GameObject gob = null;
			
			short uq = data.stream().readShort();;
			  short type = data.stream().readShort();;
			  short amt = data.stream().readShort();;
		
			if (cat == 4)
			{
				Item itt = Item.find(type);
			    gob = new GameObject(cat,itt.imageId,type);
			    gob.uniqueId = uq;    gob.amount = amt;
			    gob.color =  itt.color;    gob.displayColor =  itt.color;
			    // With a deferred icon, loadIcon is tried first and the object is queued in
			    // pendingIcons only when that fails.
			    if(itt.deferredIcon)
			    {	
			    	// Icon not ready yet: queue the object until it can be loaded
			    	if(!gob.loadIcon(itt.iconKey))    {	Item.pendingIcons.enqueue(gob);   	}
			    }
			    else{	gob.setIcon(itt.icon);    }
			}
		    else if (cat == 7)
		    {
		    	 // Templates are keyed by the type id as a decimal string, e.g. 42 looks up "42".
		    	 ItemTemplate itt = (ItemTemplate) GameObject.templateTable.lookup(type + "");
		    	gob = new GameObject(cat,itt.imageId,type);
		    	gob.uniqueId = uq;    gob.amount = amt;
		    	gob.color =  itt.color;    gob.displayColor =  itt.color;
		    	gob.setIcon(itt.icon);
			}
		    
		    return gob;
		}
		catch (Exception e) { }
		return null;
	}

    /**
     * Opens and updates dialogs and panels: type 20 builds an item dialog, 21, 17 and 12 set a
     * message and status on an open dialog or panel, 14 and 9 fill display slots, 15 and 10 clear
     * them, 16 and 11 open a link.
     */
    public final void handleItemUpdate2(PacketReader data) {
		try {
			byte type = data.stream().readByte();
			if (type == 20) {
            	try
            	{
				  String videoUrl = data.stream().readUTF();
				  byte itemCount = data.stream().readByte();
				  // One extra slot is reserved: with itemCount 3 the inputs fill indexes 0 to 2
				  // and index 3 is set after the loop.
				  GameObject[] Items = new GameObject [itemCount+1];
				  for (int i = 0; i < itemCount; i++)
				  {
					  // Each input is an id short, a level short, a category byte and an image
					  // short.
					  short Item_im = data.stream().readShort();
					  short Item_sm = data.stream().readShort();
					  byte Item_im2 = data.stream().readByte();
					  short Item_ts = data.stream().readShort();
					  GameObject icd = new GameObject(Item_im2,Item_ts,Item_im);
					  icd.level = Item_sm;
					  Items[i] = icd;
					  // The held quantity is copied from a matching inventory entry; an item not
					  // held keeps the amount from its constructor.
					  GameObject ipp = GameObject.find(Item_im2,Item_im, GameState.inventory);
					  if(ipp != null)		{	icd.amount = ipp.amount;}    
				  }
				
				    int costValue = data.stream().readInt();
				    short costItemId = data.stream().readShort();
				    int costItemValue = data.stream().readInt();
				    short resultId = data.stream().readShort();
				    short resultAmount = data.stream().readShort();
				    byte resultCategory = data.stream().readByte();
				    short resultImage = data.stream().readShort();
				    byte costType = data.stream().readByte();
				  GameObject icd = new GameObject(resultCategory,resultImage,resultId);
				  icd.amount = resultAmount;
				  
		    	  // The last slot holds the resulting item
		    	  Items[Items.length - 1] = icd;	
				    
				  // Replaces Dialog.current, which the type 21 branch later updates; the cost is
				  // set before the items and link are attached.
				  Dialog.current = new Dialog(((byte) 20),itemCount);
				  Dialog.setCost(costType, costValue, costItemId, costItemValue);
				  Dialog.current.setItems(Items);
				  Dialog.current.link = videoUrl;
				  
				  Dialog.current.show(GameClient.display);
				
				 }catch(Exception e){  e.printStackTrace();  }
			}
			else
			if (type == 21) {
				
					// Needs Dialog.current to exist; otherwise the assignment throws and the outer
					// catch prints it. Status 1 is kept, any other byte becomes 2.
					byte stats = data.stream().readByte();
				    String videoUrl = data.stream().readUTF();
				     Dialog.current.message = videoUrl;
				     if(stats == 1)
				    	 Dialog.current.status = 1;
				     else
				    	 Dialog.current.status = 2 ;
				
				return;
			}
			
			if (type == 13)
			{
				
				// Type 13 carries no payload and just opens the panel.
				JourneyPanel.instance = new JourneyPanel(((byte) 8), -1);
				JourneyPanel.instance.show(GameClient.display);
                return;
			}
			else
			if (type == 14) {
				// Slot index, item id, category and amount; nothing is shown when the item is not
				// in the inventory.
				byte cmd = data.stream().readByte();
				short ts = data.stream().readShort();
				byte im = data.stream().readByte();
				short amt = data.stream().readShort();
				GameObject ipp = GameObject.find((byte) im, ts, GameState.inventory);
				if(ipp != null)
					{
					byte rank =  ipp.rarity;
					// Only category 3 keeps its own rarity; every other category is shown with
					// rank 5.
					if(im != 3) rank =5;
					GameObject highlightStatus = new GameObject(im, ipp.title,ipp.imageId, amt,  rank, ipp.info);
					Dialog.displayedItems[cmd] = highlightStatus;
					}
				return;
			}
			else
			if (type == 15) {
                            
				// Clears every display slot; type 10 does the same.
				for (int i = 0; i < Dialog.displayedItems.length; i++) {
					Dialog.displayedItems[i] = null;
				}
				return;
			}
			else
			if (type == 16) {
            	String videoUrl = data.stream().readUTF();
                GameClient.openLink(videoUrl);
                return;
			}
			else
			if (type == 17) {
			    // Like type 21 but for JourneyPanel, with status 3 in place of 2 for any byte
			    // other than 1.
			    byte stats = data.stream().readByte();
			    String videoUrl = data.stream().readUTF();
			    JourneyPanel.instance.message = videoUrl;
			    if(stats == 1)
		    	   JourneyPanel.instance.status = 1;
		       else
		    	   JourneyPanel.instance.status = 3 ;
				return;
			}
			else
			if (type == 19) {
				byte stats = data.stream().readByte();

				JourneyPanel.instance.mode = stats;
				
				return;
			}
			else
			if (type == 8) {
               
				// init runs before attach so the instance is ready when it is attached to the
				// display.
				Cache2.instance = new Cache2();
				Cache2.instance.init();
				Cache2.instance.attach(GameClient.display);

				return;
			}
			else
			if (type == 9) {
				byte cmd = data.stream().readByte();
				short ts = data.stream().readShort();
				byte im = data.stream().readByte();
				short amt = data.stream().readShort();
				
				// Category 104 is resolved through ListEntry.lookup instead of the inventory and
				// always shown with rank 0.
				if(im == 104)
				{

					GameObject Item = ListEntry.lookup(ts);
					
					GameObject highlightStatus = new GameObject(im, Item.title,Item.imageId, amt,  (byte)0, Item.info);
					Dialog.displayedItems[cmd] = highlightStatus;
					
					return;
				}
				
				GameObject ipp = GameObject.find((byte) im, ts, GameState.inventory);
				if(ipp != null)
					{
					byte rank =  ipp.rarity;
					if(im != 3) rank =5;
					GameObject highlightStatus = new GameObject(im, ipp.title,ipp.imageId, amt,  rank, ipp.info);
					Dialog.displayedItems[cmd] = highlightStatus;
					}
				return;
			}
			else
			if (type == 10) {
                            
				for (int i = 0; i < Dialog.displayedItems.length; i++) {
					
					Dialog.displayedItems[i] = null;
				}
				return;
			}
			else
			if (type == 11) {
            	String videoUrl = data.stream().readUTF();
                GameClient.openLink(videoUrl);
                return;
			}
			else
			if (type == 12) {
			    byte stats = data.stream().readByte();
			    String videoUrl = data.stream().readUTF();
			    // Same message and status handling as type 17, applied to Cache2.instance.
			    Cache2.instance.message = videoUrl;
			    if(stats == 1)
		    	   Cache2.instance.status = 1;
		       else
		    	   Cache2.instance.status = 3 ;
				return;
			}
		} catch (Exception e) {   e.printStackTrace();      }
	}

	/**
	 * Type 2 loads a byte array into the shared ByteStore, type 3 shows that form and type 1
	 * closes the current form; errors are dropped silently.
	 */
	public static void handleRelayData(PacketReader data) {
		
		try {
			byte type = data.stream().readByte();
			
			StringBuffer sb = new StringBuffer(); 
		       sb.append(" cmdEvent action = ");
		       sb.append(type);
		       String protocolData = sb.toString ();
			
			if(type == 2)
			{
			// The store is initialised only when created here, whereas type 3 calls init every
			// time before showing it.
			if (GameClient.dataSet == null)
			{	GameClient.dataSet = new ByteStore();
				GameClient.dataSet.init();
			}
		    // The type variable is reused as the length, e.g. a length byte of 4 reads four data
		    // bytes.
		    byte[] info = new byte[type = data.stream().readByte()];
			for(int i =0; i<type; i++)
			{
				  info[i] = (byte) data.stream().readByte();
			}
			GameClient.dataSet.setBytes((byte[]) info);
			return;
			}
			else
			if(type == 3)
			{
			if (GameClient.dataSet == null)		{	GameClient.dataSet = new ByteStore();	}
			GameClient.dataSet.init();
			GameClient.showForm(GameClient.dataSet);
			return;
			}
			else
			if(type == 1)			{				GameClient.closeForm();				return;			}
		} catch (Exception e) {        	}
	}

	/**
	 * A leading byte is passed to ShortGrid only when the grid is created, then a type byte picks
	 * the action: 2 loads cells, 3 loads rows and shows the grid, 1 closes the form.
	 */
	public static void handleGridData(PacketReader data) {

		try {
			byte cmd2 = data.stream().readByte();
			byte type = data.stream().readByte();
			
			if(type == 2)
			{
			if (GameClient.dataGrid == null)
			{	GameClient.dataGrid = new ShortGrid(cmd2);
				GameClient.dataGrid.setRows((short[][]) null);
			}
			// Count byte then count pairs of a short and a byte, stored as two parallel arrays.
			short[] arr1 = new short[type = data.stream().readByte()];
			byte[] arr2 = new byte[type];
			for(int i =0; i<type; i++)
			{
				  arr1[i] = data.stream().readShort();
				  arr2[i] = (byte) data.stream().readByte();
			}
			GameClient.dataGrid.setCells((short[]) arr1 ,(byte[]) arr2 );
			return;
			}
			else
			if(type == 3)
			{
		      if (GameClient.dataGrid == null) GameClient.dataGrid = new ShortGrid(cmd2);
			short rows;
			// Rows are length-prefixed: a row count, then for each row a length short and that
			// many shorts, e.g. 2, 2, a, b, 1, c gives rows [a, b] and [c].
			short[][] value = new short[rows = data.stream().readShort()][];
			for (int i = 0; i < rows; i++) {
				short[] arr = new short[data.stream().readShort()];
				value[i] = arr; 
				for (int j = 0; j < arr.length; j++) {
					arr[j] = data.stream().readShort();
				}
			}
			GameClient.dataGrid.setRows((short[][]) value);
			GameClient.showForm(GameClient.dataGrid);
			return;
			}
			else
			if(type == 1)
			{    		GameClient.closeForm();				return;			}
		} catch (Exception e) {        
		
		}
	}

	/**
	 * Stamps the actor's state, its duration and the local start time; when the actor is not found
	 * the exception is swallowed and the rest is left unread.
	 */
	public static void handleStateChange(PacketReader data) {
		
		try {
			short id = data.stream().readShort();
			byte typ = (byte) data.stream().readByte();
			Actor actor = Actor.find(id, typ);
			
			actor.stateTime = (short) data.stream().readShort();
			actor.state = (byte) data.stream().readByte();
			actor.stateStart =  System.currentTimeMillis();
			StringBuffer sb = new StringBuffer(); 
		      sb.append("id ") ;
		      sb.append (id);
		    sb.append(" cat ");
		    sb.append (typ);
		    sb.append(" time ");
		    sb.append (actor.stateTime);
		    sb.append(" state");
		    sb.append (actor.state);
		    String protocolData = sb.toString ();
		} catch (Exception e) { }
		return;
	}

	/**
	 * After the type byte the whole remainder is copied into a separate stream, so each loader
	 * reads from position zero and cannot overrun into another packet.
	 */
	public static void handleDataPacket(PacketReader data) {

		try {
			byte type = data.stream().readByte();
			
			// The rest of the packet is handed to the loaders as its own stream
			byte[] info = new byte[data.stream().available()];
			data.stream().read(info);
			ByteArrayInputStream innest = new ByteArrayInputStream(info);
			DataInputStream inner = new DataInputStream(innest);
			if (type == 4) {

				Item.load(inner, ((byte) 4));
				Item.clear();
				
				return;
			}
			else
			if (type == 1) {

				MonsterLoader.load(inner);
				return;
			}
			else
			if (type == 98) {
     
				// Each configuration block also restarts countdown and decrements
				// Config.remaining.
				Config.load(inner);

				countdown = 30;
				Config.remaining --;					
				
				return;
			}
			else
			if (type == 97) {

				CommandLoader.load(inner);

				return;
			}
			else
			if (type == 96) {
				// Type 96 reuses type for a category byte and stores its text under the category
				// as a decimal string before flushing ItemInstance.
				type = inner.readByte();
				String data3 = inner.readUTF();

				GameObject.categoryTexts.put(type + "", data3);

				ItemInstance.flush();

				return;
			}
		} catch (Exception e) {}
	}

	/**
	 * The camera is updated after the server name is stored.
	 */
	public static void handleServerName(PacketReader data) {

		try {
			GameClient.serverName = data.stream().readUTF();
			
			Camera.getInstance().update();
		} catch (Exception e) {
		
		}
		
	}

	/**
	 * The revision short is read for every type before branching: type 0 replaces the status list,
	 * type 1 updates values by key, type 2 refreshes and shows the form.
	 */
	public static void handleCategoryList(PacketReader data) {
		
		try {
			byte type = data.stream().readByte();
			GameState.categoryRevision = data.stream().readShort();
		if(type == 0)
		{
			GameState.statusEntries.clear();
			ItemList cats = new ItemList();
			byte len = data.stream().readByte();
			for(int i=0; i<len; i++)
			{
				// Java evaluates constructor arguments left to right, so the wire order is short,
				// string, short, short.
				cats.add(new StatusEntry(data.stream().readShort(), data.stream().readUTF(),data.stream().readShort(),data.stream().readShort()));
			}
			GameState.statusEntries = cats;
		return;
		}
		else
		if(type == 1)
		{
			int id = data.stream().readShort();
			if(GameState.statusEntries != null)
			for(int h=0; h<GameState.statusEntries.size(); h++)
			{
				StatusEntry cat = (StatusEntry) GameState.statusEntries.get(h);
				// A value short is read for each matching entry, so a key listed twice consumes
				// two values and a key with no match leaves its value unread.
				if(cat.key ==  id)
					{
					cat.value = data.stream().readShort();	    
					}
			}
		return;
		}
		else
		if(type == 2)
		{
			CategoryForm.getInstance().refresh();
			CategoryForm.getInstance().show(GameClient.display);
		return;
		}
		} catch (Exception e) {  }
	}

	/**
	 * Type 4 sets the cash on GameScreen; any other type first ensures a DataCache exists, then 5
	 * sets its amount and the rest are passed on as its state.
	 */
	public static void handleCounter(PacketReader data) {
		
	 	try {
	 		 byte type = data.stream().readByte();
	 	
	 	if(type == 4)
	 	{
	 	GameScreen.instance.cash = data.stream().readInt();
	 	}
	 	else
	 	{
		 	if(DataCache.instance == null)		 		DataCache.instance = new DataCache();
		    
		    if(type == 5)
		    {
		    	 int cash = data.stream().readInt();
		    	DataCache.instance.setAmount(cash);	
		    }
		    else{
		    	DataCache.instance.setState((byte) type);
		    }
	 	}
		
		}
		 catch (Exception e) {}
		
	}

	/**
	 * Type 0 stores an ItemInstance in the numbered NPC slot and type 1 empties that slot; an
	 * index outside the array throws and is printed.
	 */
	public static void handleNpcUpdate(PacketReader data) {

		try {
			byte type = data.stream().readByte();
			if(type == 0)
			{
				byte num = data.stream().readByte();
			    short ItemId = data.stream().readShort();
			    short sourceId = data.stream().readShort();
			    byte needsUpdate = data.stream().readByte();
			      String upgradeNum = data.stream().readUTF();
			      short ItemX = data.stream().readShort();
			      short ItemY = data.stream().readShort();
			      short ItemAnim = data.stream().readShort();
			      // The wire sends X before Y, but the constructor takes Y first.
			      ItemInstance sell = new ItemInstance(needsUpdate,ItemId,sourceId,upgradeNum,ItemY,ItemX,ItemAnim);
				
			      GameState.npcSlots[num] = sell;
			
			}
			if(type == 1)
				{
				byte mask = data.stream().readByte();
				GameState.npcSlots[mask] = null;
				
				}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Selects tab 1 and then the main canvas, in that order.
	 */
	public static void resetPanel ()
	{
	  GameClient.chatBox.select(1);        
	  GameClient.chatBox.select (GameClient.mainCanvas); 	
	}

	/**
	 * The first byte picks the settings block; in each branch typ is then reused as the entry
	 * count or preset index.
	 */
	public static void handleSettings(PacketReader data)
	{
		try{
		 byte typ = data.stream().readByte();
		if (typ == 0)
		{
			typ = (byte) data.stream().readByte();
			for (int i = 0; i < typ; i++)
			{
				// Bytes past the end of optionValues are not read, so a longer list leaves them in
				// the stream.
				if(i < UiState.optionValues.length)
				UiState.optionValues[i][1] = (byte) data.stream().readByte(); 
			}
		}
		else
		if (typ == 1)
		{
			 typ = (byte) data.stream().readByte();
			for (int i = 0; i < typ; i++)
			{
				short id = data.stream().readShort();;
				  byte stats = (byte) data.stream().readByte();
				  
				  // Status bytes apply only to actors of category 1 that are found; unknown ids
				  // are skipped after their bytes are read.
				  Actor chr = Actor.find(id, (byte) 1);
				  if(chr != null) chr.statusFlag = stats;
			}
		}
	    else
		if (typ == 2)
		{
		  typ = (byte) data.stream().readByte();
			  byte type = (byte) data.stream().readByte();
			  String someName = data.stream().readUTF();
		  // The line is "name: preset text" and goes in at index 0, ahead of older lines.
		  ChatLine coinObj = new ChatLine(someName + ": " + Strings.presetMessages[typ], type);
		  UiState.chatLog.insert(coinObj,0);
		}
		else
		if(typ == 3)
		  {
			
			  UiState.firstStat =   data.stream().readShort();;
			  UiState.secondStat =  data.stream().readShort();
			  UiState.thirdStat =   data.stream().readShort();
			  UiState.fourthStat =   data.stream().readShort();
		  }
		else
		if(typ == 4)
		  {
			  UiState.tier =   data.stream().readByte();;

		  }
		
		}
		catch(Exception e){
			
		}
	}

	public static void forwardPacket(PacketReader data)
	{
		try{
		if(Flags.enabled)
		{
		// Keep the queue short while throttling is on
		if(GameClient.throttlePackets) 
		  if(GameScreen.objFires.size() > 20)
		    GameScreen.objFires.remove(1);
		 
		  // With throttling on, one entry is removed whenever more than 20 are queued before this
		  // one is added, so the queue stays near 21 entries.
		  GameScreen.objFires.enqueue(data);
		  
		}} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	public static void resetState()
	{
		GameState.loginState = 6;
	}

	/**
	 * Reads an actor id, category and speech index; the text is set only for a found actor and an
	 * index in range, and it reaches the chat box only when chatMode is 0.
	 */
	public static void handleLabel(PacketReader data)
	{
		
		try{
			 
			  short id =  data.stream().readShort();;
			  byte category =  data.stream().readByte();
			  byte src =  data.stream().readByte();
			  Actor actor = Actor.find(id, category);
              
              if (actor == null) return;
             if(src < 0 || src >= Strings.speechTexts.length) return;

           actor.speech = (GameMidlet.resolveText(Strings.speechTexts[src]));
        	 
			if(actor.chatMode != 0) return;
        GameClient.chatBox.addMessage(Strings.chatChannelTitle,"",actor.displayName + ": "+ actor.speech,(byte) 1,false);        
			
			return;
			
		} catch (Exception e) {}
		
	}

	public static void handleNamedValue(PacketReader data)
	{
		
		try{
			short id = data.stream().readShort();
			 String hex = data.stream().readUTF();
			 // The name is kept under the id as a decimal string and also passed to Item.setName.
			 Item.names.put(""+id, hex);
			Item.setName(id, hex);
		} catch (Exception e) { }
		
	}

		/**
		 * Reads an actor id (category 0), then a flag type byte and x and y shorts; nothing more
		 * is read when the actor is missing.
		 */
		public static void handleFlagUpdate(PacketReader data)
		{
			
			try{
				Actor actor = Actor.find(data.stream().readShort(), (byte) 0);
				if(actor == null ) return;
				
				actor.flagType = data.stream().readByte() ;
				
				actor.flagX =  data.stream().readShort();
				actor.flagY = data.stream().readShort();
				
			} catch (Exception e) { 
			e.printStackTrace();
			}
			
		}

	/**
	 * Reads hit point data, and mana data unless the category is 1, for a live actor and shows
	 * floating numbers; a missing or disposed actor leaves the rest unread.
	 */
	public final void handleDamageUpdate(PacketReader data) {

		try {
			int id = data.stream().readShort();
			byte cat = data.stream().readByte();
			Actor actor = Actor.find(id, cat);
			if (actor != null && !actor.isDisposed() ) {
				byte type = data.stream().readByte();
				actor.maxHp = data.stream().readInt();
				int hp = data.stream().readInt();
				int dmg = data.stream().readInt();
				// hp is assigned only when the change is non-zero, although the buff below always
				// gets the packet value.
				if (dmg != 0) {
					
					String str = Integer.toString(dmg);
					// Positive values gain a plus sign and negatives keep their own, e.g. 20 shows
					// "+20" and -35 shows "-35".
					if (dmg > 0)
					{
						str = "+" + str;
					}
					else
					{
						str = "" + str;
					}
					actor.hp = hp;
					
					// Type 1 uses the number display above the head; other types use text to the
					// left, raised by counter so successive hits do not overlap.
					if(type == 1){GameScreen.showNumber(dmg, 0, actor.x, actor.y - actor.height , (byte) 20);}
					else{        GameScreen.showText(str, actor.x - 12, actor.y - (actor.height / 4 * 3) - counter, (byte) 3); }
					
				}
				
					// Actor in action 4 that has hit points again comes back
					if(actor.action == 4 && actor.hp >0 ){
						// An actor in action 4 with positive hp is revived.
						actor.revive();
					}
					
					// Only category 0 updates a buff, and only the first one matching the id.
					for (int i = 0; i < GameState.buffList.size(); i++)
					{
					final Buff buff = (Buff) GameState.buffList.get(i);
					if (buff.actorId == id && cat == 0)
					{
						buff.updateHp(hp, actor.maxHp, actor.level);
						break;
					}
					}
				
				if (cat != 1) {
					
					// Max mana, current mana and the change; current mana is assigned only when
					// the change is non-zero and shown 12 pixels right of the actor.
					actor.maxMp = data.stream().readInt();
					int ef = data.stream().readInt();
					int ab = data.stream().readInt();
					if (ab != 0) {
						String str = Integer.toString(ab);
						if (ab > 0)
							str = "+" + str;
						actor.mp = ef;
							int x2 = actor.x + 12;
							int y2 = actor.y - (actor.height / 4 * 3) - counter;
							GameScreen.showText(str, x2, y2, (byte) 4);
					}
				}
				// Advances only when an actor was found, e.g. 20 becomes 30 and wraps to 0.
				counter += 10;
				if(counter > 20) counter = 0;
				
			}

		} catch (Exception e) {

		}
	}
	
}
