/*
 * Parses server packets from a PacketReader's stream and pushes the decoded values into shared
 * static game and UI state. Each public handler reads one leading sub-type byte, then reads the
 * fields for that branch in a fixed order and fills lists, tables, the player's team, actors or
 * screen singletons such as PotionData, RubyList, PotionSet, ItemUpdate and ItemChange. Several
 * branches only update a singleton that an earlier packet must already have created. Exceptions
 * are caught inside each handler; some print a stack trace, while readShortTables,
 * readStatusPacket and handleEffectPacket drop them silently. cinitclone and clears reset the
 * static fields to two different sets of defaults.
 */
package game3;

public final class PacketHandler extends BaseHandler {
    public PacketReader connection = null;
    public short selectedIndex = 0;
    /**
     * The static fields below are shared by all instances; cinitclone sets limit, groupId,
     * targetX, targetY, countdown and serverFlag to -1 and name to an empty string, while clears
     * sets them to 0 and null and also nulls buffer and slots.
     */
    public static byte pendingState;
    public static boolean active;
    private static short cursor;
    public static short limit;
    private static short actionItemId;
    public static int dialogIndex;
    private static byte[] buffer;
    public static short groupId;
    public static Slot[] slots;
    private static short targetX;
    private static short targetY;
    public static byte mode;
    public static int countdown;
    public static byte serverFlag;
    public static String name;

	/**
	 * Sub-type 0 builds and shows a new PotionData from a stamp and a list of groups; sub-type 2
	 * only selects a slot on the existing PotionData.instance, so a type 0 packet must come first,
	 * or the null instance throws and the stack trace is printed.
	 */
	public static void readTableUpdate(PacketReader reader) 
	{
		try
		{
			// Any sub-type other than 0 or 2 reads nothing further.
			byte type = reader.stream().readByte();
			if (type == 0)
			{
				int stamp							= reader.stream().readInt();
				byte count = reader.stream().readByte();
				ItemList itemlist = new ItemList();
				// count is a signed byte, so a wire value above 127 reads as negative and the loop
				// runs zero times.
				for (int i = 0; i < count; i++)
				{
					Notice notice = new Notice(reader.stream().readByte());
					int potionId				= reader.stream().readInt();
					byte potionGroupId2 		= reader.stream().readByte();
					short itemstats = reader.stream().readShort();
					notice.groupInfo	= new ItemGroupInfo(potionId, potionGroupId2, itemstats);
					ItemList list		= new ItemList();
					for (int j = 0; j < itemstats; j++)
					{
						// Java evaluates the constructor arguments left to right, so the wire
						// order of each stat entry is UTF string, byte, short, short, byte.
						ItemStats stats = new ItemStats(reader.stream().readUTF(), reader.stream().readByte(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readByte());
						list.add(stats);
					}
					notice.groupInfo.stats = list;
					itemlist.add(notice);
				}
				// The singleton is replaced before show, so any earlier PotionData is no longer
				// referenced here.
				PotionData.instance = new PotionData(itemlist,stamp);
				PotionData.instance.show ( Canvas.screen );
				return;
			}
			else if (type == 2)
			{
				byte spaceIndex = reader.stream().readByte();
				PotionData.instance.select(spaceIndex);
			}
			
		}
		catch (Exception ex) {ex.printStackTrace();}
	}
	
	public final void handleSudoPacket(PacketReader reader)
	{
		byte type = 0;
		try
		{
			// The type is read before any branch; a type with no branch consumes only this byte.
			type = reader.stream().readByte();
			new StringBuffer("Read SUDO type = ").append(type).toString();
			String str = "";
			if (type == 3) // read chuc danh
			{
				ItemList list = new ItemList();
				byte chucDanh = reader.stream().readByte();
				new StringBuffer("Read SUDO chucDanh = ").append(chucDanh).toString();
				// Player.title is stored even when it is 0, but then no panel rows are built or
				// shown.
				Player.title = chucDanh;
				if (chucDanh != 0)
				{
					// For a title value other than 1 or 2, str stays empty and a row with an empty
					// label is still added.
					if (chucDanh == 2)
						str = new StringBuffer().append(Strings.titleLabel).append(Strings.titleSecond).toString();
					else if (chucDanh == 1)
						str = new StringBuffer().append(Strings.titleLabel).append(Strings.titleFirst).toString();
					// Panel rows go in this order: title, level, experience header, experience
					// line, then one row per attribute name.
					list.add(new ItemSlot2(str, 0));
					byte level = reader.stream().readByte();
					new StringBuffer("Read SUDO level = ").append(level).toString();
					list.add(new ItemSlot2(Strings.levelLabel, level));
                    short lvExp = reader.stream().readShort();
                    short exp = reader.stream().readShort();
					new StringBuffer("Read SUDO lvExp = ").append(lvExp).append(" exp = ").append(exp).toString();
					list.add(new ItemSlot2(Strings.expHeader, 0));
					list.add(new ItemSlot2(new StringBuffer().append(Strings.expLabel).append(": ").append(lvExp).toString(), 0));
					// Only exp is kept on the panel; lvExp appears only as display text.
					InfoPanel.instance.experience = exp;
					byte sizeAtt = reader.stream().readByte();
					new StringBuffer("Read SUDO sizeAtt = ").append(sizeAtt).toString();
					String nameAtt = "";
					for (int i = 0; i < sizeAtt; i++)
					{
						nameAtt = reader.stream().readUTF();
						new StringBuffer("Read SUDO nameAtt = ").append(nameAtt).toString();
						list.add(new ItemSlot2(nameAtt, 0));
					}
					
					// Lines must be assigned before refresh so the panel redraws from the new list
					// before the title panel is shown.
					InfoPanel.lines = list;
					InfoPanel.instance.refresh();
					Canvas.titlePanel.show( Canvas.screen );
				}
			}
			else if (type == 2)
			{
				ItemList list = new ItemList();
				String str1 = "";
				String str2 = "";
				byte sizeList = reader.stream().readByte();
				new StringBuffer("Read SUDO sizeList = ").append(sizeList).toString();
                short first = 0, second = 0, third = 0;
				for (int i = 0; i < sizeList; i++)
				{
					Notice notice	= new Notice(-1);
					// Each entry reads two UTF strings, three shorts, a title byte, a score short,
					// a note UTF and a status byte, in that order.
					str1 		= reader.stream().readUTF();
					str2 		= reader.stream().readUTF();
					first 		= reader.stream().readShort();
					second 			= reader.stream().readShort();
					third 			= reader.stream().readShort();
					notice.groupName		= str1;
					notice.actorName		= str2;
					notice.setValues(first, second, third);
					new StringBuffer("Read SUDO ").append(str1).append(" ").append(str2).append(" ").append(first).append(" ").append(second).append(" ").append(third).toString();
					notice.title 	= reader.stream().readByte();
					notice.score		= reader.stream().readShort();
					notice.note		= reader.stream().readUTF();
					notice.status			= reader.stream().readByte();
					list.add(notice);
					// When the second string equals the local player's name, that entry's title
					// becomes Player.title.
					if (str2.compareTo(GameScreen.player.name) == 0)
						Player.title = notice.title;
				}
				// The whole list is replaced, not merged.
				NoticeList.list = list;
			}
			else if (type == 0)
			{
				// With no team yet, a team object is created from a short code and a UTF label;
				// otherwise the same two fields are overwritten on the existing team.
				if (GameScreen.player.team == null)
				{
					GameScreen.player.team = new ObjectEffect(reader.stream().readShort(),  reader.stream().readUTF());
					return;
				}
				GameScreen.player.team.code = reader.stream().readShort();
                GameScreen.player.team.label = reader.stream().readUTF();
			}
			else if (type == 1)
			{
				if (GameScreen.player.team == null)
				{
					// Without a team, a request with code 9 is issued and the rest of the packet
					// is left unread.
					Camera.getInstance().request ( (byte) 9, "", 0, (byte) 0 );
					return;
				}
				String str2 = reader.stream().readUTF();
				byte newgrade = reader.stream().readByte();
				// If no registry entry matches the name, the new grade is read but dropped.
				Notice notice = PlayerRegistry.find(str2);
				if ( notice != null )
				{
					notice.grade = newgrade;
					if (notice.actorName.compareTo(GameScreen.player.name) == 0)
						Player.grade = newgrade;
				}
			}
			else if (type == 4)
			{
				if (GameScreen.player.team == null)
				{
					Camera.getInstance().request ( (byte) 9, "", 0, (byte) 0 );
					return;
				}
                short max = reader.stream().readShort();
				short team = reader.stream().readShort();
				// Exactly five level values are always read.
				short[] levels = new short[5];
				for (int i = 0; i< levels.length; i++)
					levels[i]	= reader.stream().readShort();
				GameScreen.player.team.members = team;
				GameScreen.player.team.maxMembers = max;
				GameScreen.player.team.levels = levels;
			}
			
			else if (type == 13)
			{
				// If no actor matches the short id, the remaining fields of this branch stay
				// unread.
				Actor actor = Actor.find( (int) reader.stream().readShort(), (byte) 0);
				if (actor != null)
				{
                    short id = reader.stream().readShort();
					byte grade = reader.stream().readByte();
					// An existing effect is kept as is; only a missing one is created.
					if (actor.effect == null)
						actor.effect = new ActorEffect(id, grade);
					if (actor == GameScreen.player)
						Player.grade = grade;
					// the remaining fields are read and discarded
					reader.stream().readShort();
					reader.stream().readUTF();
				}
			}
			else if (type == 8)
			{
				if (GameScreen.player.team == null || Canvas.teamPanel ==  null)
					return;
				readPotionData(reader, (byte) 0);
				Canvas.teamPanel.showPage(Canvas.teamPanel.potionPage);
			}
			else if (type == 7)
			{
				int actor_id = reader.stream().readInt();
				String text = reader.stream().readUTF();
				Notice.showPrompt(actor_id, (byte) 8, text, Strings.promptTitle, 0, 0);
				return;
			}
			else if (type == 9)
			{
				if (GameScreen.player.team == null || Canvas.teamPanel ==  null)
					return;
				// The potion list is cleared first so the count entries that follow fully replace
				// it.
				GameScreen.player.team.potions.clear();
				short count = reader.stream().readShort();
				for (int i = 0; i<count; i++)
					readPotionData(reader, (byte) 0);
				return;
			}
			else if (type == 11)
			{
				if ( GameScreen.player.team == null || Canvas.teamPanel ==  null)
					return;
				short potionGroupId = reader.stream().readShort();
				Canvas.teamPanel.potionPage.select(potionGroupId);
			}
			else if (type == 10)
			{
				// The effect is dropped from the matching actor; for the local player, an open
				// title panel is also cleaned up and released, and menuIndex goes back to -1.
				Actor actor = Actor.find( (int) reader.stream().readShort(), (byte) 0);
				if (actor != null && actor.effect != null)
					actor.effect = null;
				if (actor == GameScreen.player)
					if (Canvas.current == Canvas.titlePanel)
					{
						Canvas.screen.cleanup();
						Canvas.titlePanel = null;
						Player.menuIndex = -1;
					}
			}
			else if (type == 12)
			{
				if ( GameScreen.player.team == null || Canvas.teamPanel ==  null)
					return;
				// Update type 0 changes a character, 1 removes one by name, and any other value
				// changes nothing, but the member page is still shown.
				byte updateType = reader.stream().readByte();
				if (updateType == 0)
					updateCharacter(reader);
				else if (updateType == 1)
					PlayerRegistry.remove(reader.stream().readUTF());
				Canvas.teamPanel.showPage(Canvas.teamPanel.memberPage);

			}
			else if (type == 13)
			{
                int diem = reader.stream().readInt();
				GameText.score.setValue(diem);
                int rank = reader.stream().readInt();
				Notice notice = PlayerRegistry.find(GameScreen.player.loginName);
				if (notice == null)
					return;
				notice.rank = rank;
			}
			else if (type == 14)
			{
				if ( GameScreen.player.team == null || Canvas.teamPanel ==  null)
					return;
				String str1 = reader.stream().readUTF();
				GameScreen.player.team.notice = str1;
				// The page width minus 6 is passed with the text as its width.
				Canvas.teamPanel.noticePage.setText(str1, Canvas.teamPanel.noticePage.width - 6);
				Canvas.teamPanel.showPage(Canvas.teamPanel.noticePage);
			}
			else if (type == 15)
			{
				// Five shorts are always read; only the first five monster bundles get an amount,
				// and bundles past index 4 keep their old value.
				short[] sol		= new short[5];
				for (int i = 0; i < sol.length; i++)
					sol[i]			= reader.stream().readShort();
                for (int i =0; i< Player.monsterBundles.length; i++)
				{
					ItemTemplate monster = Player.monsterBundles[i];
					if ( i < sol.length)
						monster.amount	= sol[i];
				}
			}
			else if (type == 16)
			{
				if (GameScreen.player.team == null)
					return;
				GameScreen.player.team.status = reader.stream().readByte();
                GameScreen.player.team.funds = reader.stream().readInt();
			}
			else if (type == 17)
			{
				if (GameScreen.player.team == null)
					return;
				GameScreen.player.team.points = reader.stream().readInt();
                GameScreen.player.team.maxPoints = reader.stream().readInt();
			}
			else if (type == 19)
			{
				updateStorageItems(reader);
			}
			else if (type == 20)
			{
				if (GameScreen.player.team == null || Canvas.teamPanel ==  null)
					return;
				Canvas.teamPanel.rewardPage.items.clear();
				// Entries are not counted; reading goes on until the stream reports no bytes left.
				while (reader.stream().available() > 0)
					readPotionData(reader, (byte) 1);
				Canvas.teamPanel.showPage ( Canvas.teamPanel.rewardPage );
			}
			else if (type == 21)
			{
				String str1 = reader.stream().readUTF();
				// A message screen that is already open is cleaned up before the new message is
				// shown.
				if (Canvas.current == Canvas.messageScreen)
					Canvas.screen.cleanup();
				Canvas.showMessage(str1);
			}
		}
		catch (Exception ex) {ex.printStackTrace();}
	}
	
	/**
	 * Sub-type 0 builds and shows a RubyList; sub-type 2 updates one entry by id and price on the
	 * existing RubyList.instance, so a type 0 packet must come first.
	 */
	public static void readRubyPacket(PacketReader reader) 
	{
		byte type;
		try
		{
			type = reader.stream().readByte();
			new StringBuffer("type = ").append(type).toString();
			if (type == 0)
			{
				byte goldSize = reader.stream().readByte();
				new StringBuffer("size = ").append(goldSize).toString();
				ItemList list = new ItemList();
				for (int i = 0; i < goldSize; i++)
				{
					short goldId		= reader.stream().readShort();
					int ruby 		= reader.stream().readInt();
					new StringBuffer("ruby = ").append(ruby).toString();
					// Each notice is keyed by its position i in the packet, not by goldId.
					Notice notice = new Notice ( i );
					byte statSize = reader.stream().readByte();
					// The group byte is fixed at 1, and the stat count byte is widened to short
					// for the group info.
					notice.groupInfo = new ItemGroupInfo(goldId, (byte)1, (short) statSize);
					notice.groupInfo.price = ruby;
					ItemList statList	= new ItemList();
					for (int j = 0; j < statSize; j++)
					{
						ItemStats stats = new ItemStats(reader.stream().readUTF(), reader.stream().readByte(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readByte());
						statList.add(stats);
					}
					ItemList goldList = statList;
					notice.groupInfo.stats = goldList;
					list.add(notice);
				}
				RubyList.instance	= new RubyList( list);
				RubyList.instance.show( Canvas.screen );
				return ;
			}
			else if (type == 2)
			{
				short goldId = reader.stream().readShort();
				int ruby = reader.stream().readInt();
				RubyList.instance.update (goldId, ruby);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the same layout as readTableUpdate but fills and selects on PotionSet.instance instead
	 * of PotionData.
	 */
	public static void readBoardUpdate(PacketReader reader) 
	{
		try
		{
			byte type = reader.stream().readByte();
			if (type == 0)
			{
				int stamp							= reader.stream().readInt();
				byte count = reader.stream().readByte();
				ItemList itemlist = new ItemList();
				for (int i = 0; i < count; i++)
				{
					Notice notice = new Notice(reader.stream().readByte());
					int potionId				= reader.stream().readInt();
					byte potionGroupId2 		= reader.stream().readByte();
					short itemstats = reader.stream().readShort();
					notice.groupInfo	= new ItemGroupInfo(potionId, potionGroupId2, itemstats);
					ItemList list		= new ItemList();
					for (int j = 0; j < itemstats; j++)
					{
						ItemStats stats = new ItemStats(reader.stream().readUTF(), reader.stream().readByte(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readByte());
						list.add(stats);
					}
					notice.groupInfo.stats = list;
					itemlist.add(notice);
				}
				PotionSet.instance = new PotionSet(itemlist,stamp);
				PotionSet.instance.show ( Canvas.screen );
				return;
			}
			else if (type == 2)
			{
				byte spaceIndex = reader.stream().readByte();
				PotionSet.instance.select(spaceIndex);
			}
			
		}
		catch (Exception ex) {ex.printStackTrace();}
	}
	
	/**
	 * Inventory types 0 and 3 read a counted list of entries into an ItemUpdate; types 1, 4 and 5
	 * read one character snapshot into an ItemChange; other types read nothing more.
	 */
	public final void handleInventoryPacket(PacketReader reader)
	{
		try
		{
			byte inventoryType = reader.stream().readByte();
			ItemList itemlist = new ItemList();
			short size = 0;
			switch (inventoryType)
			{
			case 0:
				size = reader.stream().readShort();
				Notice notice;
				for (int i = 0; i < size; i++)
				{
					// Each type 0 entry is the readItemEntry fields followed by one status byte.
					notice = readItemEntry ( reader );
					notice.status = reader.stream().readByte();
					if (notice != null)
						itemlist.add(notice);
				}
				ItemUpdate.instance = new ItemUpdate(inventoryType, itemlist);
				ItemUpdate.instance.show ( Canvas.screen );
				// busy is cleared only after the new instance has been shown.
				ItemUpdate.instance.busy = false;
				break;
			case 1:
			case 4:
			case 5:
				try
				{
					notice = new Notice((short) reader.stream().readShort());
					notice.actor = new Actor();
					notice.actor.name = reader.stream().readUTF();
					notice.actor.gold = reader.stream().readInt();
					notice.actor.level = reader.stream().readShort();
					short hp = reader.stream().readShort();
					short mp = reader.stream().readShort();
					// Body parts 0, 1, 3 and 5 are used, so the packet needs at least six of them;
					// fewer throws an index error, which the inner catch prints, and no ItemChange
					// is shown.
					byte bodyPartSize = reader.stream().readByte();
					short[] bodyParts = new short[bodyPartSize];
					for (byte i = 0; i < bodyParts.length; i++)
						bodyParts[i] = reader.stream().readShort();
					short face = bodyParts[1];
					short weapon = bodyParts[3];
					short body = bodyParts[5];
					short gai = bodyParts[0];
					if (notice.actor == null)
						notice.actor = new Actor();
					notice.actor.setHp(hp);
					notice.actor.setMp(mp);
					notice.actor.face = face;
					notice.actor.weapon = weapon;
					notice.actor.body = body;
					notice.actor.head = gai;
					// Types 4 and 5 carry an extra option byte, and type 5 also carries a
					// subOption byte after it.
					if (inventoryType == 4 || inventoryType == 5)
						notice.option = reader.stream().readByte();
					if (inventoryType == 5)
						notice.subOption = reader.stream().readByte();
					ItemChange.instance = new ItemChange(inventoryType, notice);
					ItemChange.instance.show ( Canvas.screen );
				}
				catch (Exception ex) {ex.printStackTrace();}
				break;
			case 3:
				size = reader.stream().readShort();
				for (int i = 0; i < size; i++)
				{
					// Each type 3 entry is the readItemEntry fields followed by a UTF message, an
					// option byte and a subOption byte.
					notice = readItemEntry(reader);	
					notice.message = reader.stream().readUTF();
					notice.option = reader.stream().readByte();
					notice.subOption = reader.stream().readByte();
					if (notice != null)
						itemlist.add(notice);
				}
				ItemUpdate.instance = new ItemUpdate(inventoryType, itemlist);
				ItemUpdate.instance.show ( Canvas.screen );
				ItemUpdate.instance.busy = false;
				break;
			
			default:
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads a short id, a UTF actorName, an int gold, a UTF name, a short level and two more
	 * shorts into a new notice; if a read fails, the notice filled so far, or null if the first
	 * read failed, is returned.
	 */
	private static Notice readItemEntry(PacketReader reader) 
	{
		Notice notice = null;
		try
		{
			short itemId = (short) reader.stream().readShort();
			notice = new Notice(itemId);
			notice.actorName = reader.stream().readUTF();
			// isSelf is set only when actorName matches the local player's name exactly.
			if (notice.actorName.compareTo(GameScreen.player.name) == 0)
			{
				notice.isSelf = true;
			}
			if (notice.actor == null)
			{
				notice.actor = new Actor();
			}
			notice.actor.gold = reader.stream().readInt();
			notice.actor.name = reader.stream().readUTF();
			notice.actor.level = (short) reader.stream().readShort();
			short hp = reader.stream().readShort();
			short mp = reader.stream().readShort();
			// The second short goes into both xp and face, and the first short goes into money.
			short xp = mp;
			short soTien = hp;
			if (notice.actor == null)
			{
				notice.actor = new Actor();
			}
			notice.actor.money = soTien;
			notice.actor.xp = xp;
			notice.actor.face = mp;
		}
		catch (Exception ex) {ex.printStackTrace();}
		return notice;
	}
	
	
	/**
	 * Sub-type 0 and 3 tables are replaced only when the size is positive, so a zero or negative
	 * size keeps the old table; sub-types 1 and 2 always allocate, and a negative size throws, is
	 * swallowed, and leaves any tables already replaced in that branch in place.
	 */
	public static void readShortTables(PacketReader reader) 
	{
		try 
		{
			short size = -1;
			byte type = reader.stream().readByte();
			switch(type) 
			{
				case 0: {
					if ( ( size = reader.stream().readShort() ) > 0 ) 
					{
						Actor.idTable = new short[size];
						for ( int i = 0; i < size; i++ )
							Actor.idTable [ i ] = (short)reader.stream().readShort();
					}
					break;
				}
				
				case 1: {
					// The assignment inside the brackets sets size, so the loop that follows uses
					// the same count as the allocation.
					GameObject.firstIds = new short[(size = reader.stream().readShort())];
					for ( int i = 0; i < size; i++ )
						GameObject.firstIds [ i ] = (short)reader.stream().readShort();
					GameObject.secondIds = new short[(size = reader.stream().readShort())];
					for ( int i = 0; i < size; i++ )
						GameObject.secondIds [ i ] = (short)reader.stream().readShort();
					break;
				}
				
				case 2: {
					Actor.firstTable = new short[(size = reader.stream().readShort())];
					for ( int i = 0; i < size; i++ )
						Actor.firstTable[i] = (short)reader.stream().readShort();
					Actor.secondTable = new short[(size = reader.stream().readShort())];
					for ( int i = 0; i < size; i++ )
						Actor.secondTable[i] = (short)reader.stream().readShort();
					Actor.thirdTable = new short[(size = reader.stream().readShort())];
					for ( int i = 0; i < size; i++ )
						Actor.thirdTable[i] = (short)reader.stream().readShort();
					break;
				}
					
				case 3: {
					if ( ( size = reader.stream().readShort() ) > 0 ) 
					{
						Actor.extraTable = new short[size];
						for ( int i = 0; i < size; i++ )
							Actor.extraTable [ i ] = (short)reader.stream().readShort();
					}
					break;
				}
			}
		} catch(Exception e) { }
	}
	
	/**
	 * Sub-type 0 reads a rectangle and a colour into the screen; sub-type 1 reads nothing.
	 */
	public static void readStatusPacket(PacketReader reader) 
	{
		try 
		{
			byte actionId = reader.stream().readByte();
			switch ( actionId) 
			{
				case 0: 
				{
					// hasSelection is reset first and set true only when width and height are both
					// 0; for example 0 and 0 gives true, while 10 and 0 gives false.
					Canvas.screen.hasSelection = false;
					Canvas.screen.selectX = reader.stream().readShort();
					Canvas.screen.selectY = reader.stream().readShort();
					Canvas.screen.selectW = reader.stream().readShort();
					Canvas.screen.selectH = reader.stream().readShort();
					Canvas.screen.selectColor = reader.stream().readInt();
					if ( Canvas.screen.selectW == 0 && Canvas.screen.selectH == 0 )
						Canvas.screen.hasSelection = true;
					break;
				}
				case 1: 
				{
					break;
				}
			}
		} catch(Exception e) { }
	}
	
	/**
	 * Sub-type 0 passes all remaining bytes to QuestEvent.load; sub-types 1 and 2 read every field
	 * before the actor lookup, so a missing actor only skips the effect.
	 */
	public static void handleEffectPacket(PacketReader reader) 
	{
		try 
		{
			byte actionId = reader.stream().readByte();
			Actor actor;
			switch ( actionId ) 
			{
				case 0:
				{
					// available gives the count of unread bytes, so the array holds the rest of
					// the packet.
					byte[] arr = new byte[reader.stream().available()];
					reader.stream().read(arr);
					QuestEvent.load(arr);
					break;
				}
				case 1:
				{
					short actorid = reader.stream().readShort();
					short skillId = (short)reader.stream().readShort();
					int direction = reader.stream().readInt();
					byte flip = reader.stream().readByte();
					byte size = reader.stream().readByte();
					if ( ( actor = GameScreen.findActor(actorid) ) == null)
						break;
					actor.playEffect(skillId, direction, flip, size);
					break;
				}
				
				case 2:
				{
					short actorid = reader.stream().readShort();
					short amount = reader.stream().readShort();
					if ( ( actor = GameScreen.findActor(actorid)) == null)
						break;
					actor.showValue(amount);
					break;
				}
			}
		} catch ( Exception e) { }
	}
	
    /**
     * Sets -1 as the starting value for limit, groupId, targetX, targetY, countdown and
     * serverFlag, and leaves buffer and slots unchanged.
     */
    public static void cinitclone() 
    {
		pendingState		= 0;

		active		= false;

		cursor			= 0;

		limit			= -1;

		actionItemId			= 0;

		dialogIndex			= 0;

		groupId		= -1;

		targetX			= -1;

		targetY				= -1;

		mode	= 0;
		
		countdown = -1;
		
		serverFlag = -1;
		
		name = "";
    }


    /**
     * Unlike cinitclone, every counter goes to 0 instead of -1, buffer and slots are released, and
     * name becomes null instead of an empty string.
     */
    public static void clears() 
    {
		pendingState		= (byte)0;

		active		= false;

		cursor			= 0;

		limit		= 0;

		actionItemId			= 0;

		dialogIndex			= 0;

		buffer		= null;

		groupId		= 0;

		slots	= null;

		targetX			= 0;

		targetY			= 0;

		mode		= 0;
		
		countdown = 0;
		
		serverFlag = 0;
		
		name = null;
    }
	
}
