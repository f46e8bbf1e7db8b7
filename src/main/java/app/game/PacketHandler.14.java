/*
 * Decodes server messages for several game screens: board and rank listings, party ("SUDO") state,
 * exchange lists, member lists, crafting material tables, status numbers and actor actions. Each
 * read method takes a NetMessage, reads a leading type byte, then reads the rest field by field
 * from the same reader in a fixed order. It then either builds an EntityList and opens a screen,
 * or writes into static holders such as GameScreen.player, Config, Player and Actor2. Every branch
 * must consume fields in exactly the sender's order, because one missed or extra read shifts every
 * later field. Each method catches its own exceptions, so a malformed message stops decoding
 * partway and keeps whatever was assigned before the failure.
 */
package app.game;

public final class PacketHandler extends AbstractHandler {

	public NetMessage currentPacket = null;

	public short selectedIndex = 0;
	/**
	 * In this class only cinitclone and clears touch these statics: cinitclone sets several of
	 * them to -1, while clears sets them all to zero, false or null, including buffer and slots.
	 */
	public static byte mode;
	public static boolean ready;
	private static short entryIndex;
	public static short mode2;
	private static short counter3;
	public static int counter;
	private static byte[] buffer;
	public static short lastSubmitted;
	public static Item2[] slots;
	private static short actionParamA;
	private static short actionParamB;
	public static byte bonus;
	public static int countdown;
	public static byte levelFilter;
	public static String nameText;
	
	/**
	 * Type 0 reads a board id, then a rank count, then for each rank its rank byte, an int id, a
	 * current byte, an attribute count and that many five-field attribute records; it builds a new
	 * BoardScreen from them and shows it. Type 2 only selects a rank on the BoardScreen.instance
	 * left by an earlier type 0. Other types are read and ignored. For example, two ranks with
	 * attribute counts 3 and 1 consume four attribute records in total.
	 */
	public static void readBoardPacket(NetMessage packet) {
		try {
			
			byte type = packet.reader().readByte();
			switch (type) {
			case 0:
				int idBoard = packet.reader().readInt();
				byte countRank = packet.reader().readByte();

				EntityList boards = new EntityList();
				// countRank is a signed byte, so a sent value above 127 reads as negative and the
				// loop runs zero times.
				for (int i = 0; i < countRank; i++) {
					byte rank = packet.reader().readByte();
					ListEntry board = new ListEntry(rank);
					int idcb= packet.reader().readInt();
					byte current = packet.reader().readByte();
					short countAtt = packet.reader().readShort();
					board.detail = new EntryDetail(idcb, current, countAtt);

					EntityList atts = new EntityList();
					for (int j = 0; j < countAtt; j++) {
						String nameAtt = packet.reader().readUTF();
						byte colorA = packet.reader().readByte();
						short idAtt = packet.reader().readShort();
						short valueAtt = packet.reader().readShort();
						byte numA = packet.reader().readByte();
						ItemStats att = new ItemStats(nameAtt,colorA,idAtt,valueAtt,numA);
						atts.add(att);
					}

					// The attribute list is attached only after its loop ends; detail is created
					// first so the count read above can go into its constructor.
					board.detail.attributes = atts;
					
					boards.add(board);
				}

				// Assigning a new instance replaces any board built by an earlier message.
				BoardScreen.instance = new BoardScreen(boards,idBoard);
				BoardScreen.instance.show(Config.canvas);
				break;
			
			case 2:
				byte rank2 = packet.reader().readByte();
				BoardScreen.instance.select(rank2);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void readSudoPacket(NetMessage packet) {
		try {
			byte type = packet.reader().readByte();
				new StringBuffer("Read SUDO type = ").append(type).toString();
			
				
			// Type 3 fills the title screen. The title byte is stored in Player.title before
			// anything else, so it is updated even when no further fields follow.
			if (type == 3) {
				EntityList atts = new EntityList();

				byte chucDanh = packet.reader().readByte();
					new StringBuffer("Read SUDO chucDanh = ").append(chucDanh).toString();
				
				
				Player.title = chucDanh;
				// A zero title ends the branch here: no more fields are read and the title screen
				// is not shown.
				if(chucDanh!=0){
					String chucDanhStr = "";
					// Only values 1 and 2 get a label; any other nonzero title gives an empty
					// label but still reads all the following fields.
					if(chucDanh==2){
						chucDanhStr = Strings.titlePrefix+Strings.titleSecond;
					}else if(chucDanh==1){
						chucDanhStr = Strings.titlePrefix+Strings.titleFirst;
					}
					
					// Them chuc danh
					atts.add(new Attribute(chucDanhStr, 0));
					
					// Them level
					byte level = packet.reader().readByte();
	
						new StringBuffer("Read SUDO level = ").append(level).toString();
					
					atts.add(new Attribute(Strings.levelLabel, level));
					
					// Them exp
					short lvExp = packet.reader().readShort();
					short exp = packet.reader().readShort();
						new StringBuffer("Read SUDO lvExp = ").append(lvExp).append(" exp = ").append(exp).toString();
					
					// The experience row is added with value 0; the actual exp number goes into
					// TitleInfoScreen.instance.exp instead.
					atts.add(new Attribute(Strings.expLabel, 0));
					// Builds a row such as "<levelName>: 7" when lvExp is 7.
					atts.add(new Attribute(new StringBuffer().append(Strings.levelName).append(": ").append(lvExp).toString(), 0));
						TitleInfoScreen.instance.exp=exp;
					// Them cac thuoc tinh khac
					byte sizeAtt = packet.reader().readByte();
	
						new StringBuffer("Read SUDO sizeAtt = ").append(sizeAtt).toString();
					
					// Each extra attribute arrives as a name only and is listed with value 0.
					for(int i=0;i<sizeAtt;i++){
						String nameAtt = packet.reader().readUTF();
							new StringBuffer("Read SUDO nameAtt = ").append(nameAtt).toString();
						atts.add(new Attribute(nameAtt, 0));
					}
						
					
					
						// The list must be set before refresh so the screen redraws with the new
						// rows, and only after that is the title screen shown.
						TitleInfoScreen.attributes = atts;
						TitleInfoScreen.instance.refresh();
					Config.titleScreen.show(Config.canvas);
				}
				
			}else if(type==2){
				// Type 2 rebuilds the member list. Each record holds, in order, name, owner name,
				// level, exp, status, title byte, hat colour short, faction name and faction flag
				// byte.
				EntityList lists = new EntityList();
	
				byte sizeList = packet.reader().readByte();
	
					new StringBuffer("Read SUDO sizeList = ").append(sizeList).toString();
				
				
				for(int i=0;i<sizeList;i++){
					ListEntry item = new ListEntry(-1);
					String name = packet.reader().readUTF();
					String clName = packet.reader().readUTF();
					short level = packet.reader().readShort();
					short exp = packet.reader().readShort();
					short status = packet.reader().readShort();

					item.name = name;
					item.ownerName = clName;
					item.setStats(level, exp, status);
					
						new StringBuffer("Read SUDO ").append(name).append(" ").append(clName).append(" ").append(level).append(" ").append(exp).append(" ").append(status).toString();
					
					byte chucDanh = packet.reader().readByte();
					item.title = chucDanh;
					
					short nonMau = packet.reader().readShort();
					item.hatColor = nonMau;
					
					String phaiTen = packet.reader().readUTF();
					item.factionName = phaiTen;
					
					byte ycPhaiTen = packet.reader().readByte();
					item.factionFlag =  ycPhaiTen;
					
					lists.add(item);
					
					// When a record's owner name matches the local player's name, that record's
					// title is copied into Player.title.
					if(clName.compareTo(GameScreen.player.name) == 0) {
							Player.title = item.title;
					}
				}
				
				MemberList.entries   = lists;
			}else if(type==0){
				// The party is created on first receipt and updated in place later, which keeps
				// its other fields. Java evaluates constructor arguments left to right, so the
				// short id is read before the name, in the same order as the else branch.
				if(GameScreen.player.party == null) {
					GameScreen.player.party = new PartyInfo(packet.reader().readShort(), packet.reader().readUTF());
				}else {
					
					GameScreen.player.party.id = packet.reader().readShort();
					GameScreen.player.party.name = packet.reader().readUTF();
				}
			}else if(type==1){
				// Without a party a message box is shown and the branch returns before reading the
				// skill fields.
				if(GameScreen.player.party == null) {
					MessageBox.getInstance().show((byte)9, "", 0, (byte)0);
					return;
				}
				
				String nameSkill = packet.reader().readUTF();
				
				byte levelSkill = packet.reader().readByte();
				
				// The skill is looked up by name; its level is set, and it is copied into
				// Player.skillLevel only when the entry's owner is the local player.
				ListEntry s = ItemRegistry.find(nameSkill);
				if(s != null) {
					s.skillLevel = levelSkill;
					if(s.ownerName.compareTo(GameScreen.player.name) == 0) {
							Player.skillLevel = levelSkill;
					}
				}
				
			}else if(type==4){
				if(GameScreen.player.party == null) {
					MessageBox.getInstance().show((byte)9, "", 0, (byte)0);
					return;
				}
				
				// Current xp and max xp come first, followed by exactly five level thresholds.
				short xp1 = packet.reader().readShort();
				short xpMax1 = packet.reader().readShort();
				
				short[] xpArr = new short[5];
				for(int i=0;i<xpArr.length;i++) 
					xpArr[i] = packet.reader().readShort();

				GameScreen.player.party.maxXp = xpMax1;
				GameScreen.player.party.xp = xp1;
				GameScreen.player.party.xpLevels = xpArr;
			}else if(type == 13) {//Them skill buff len Nga
				// The actor is looked up by its id; the skill id and level are read only when that
				// actor exists. An existing buff is left as it is.
				Actor2 vikingNga = Actor2.findById(packet.reader().readShort(), (byte) 0);
				if(vikingNga != null) {
					short idskill = packet.reader().readShort();
					byte leveSkill = packet.reader().readByte();
					if(vikingNga.buff == null) {
						vikingNga.buff = new SkillBuff(idskill, leveSkill);
					}
					if (vikingNga == GameScreen.player) {
							Player.skillLevel = leveSkill;
					}
					// A trailing short and string are read and discarded to finish the record.
					packet.reader().readShort();
					packet.reader().readUTF();
				}
			}else if(type == 8) {
				// Types 8, 9, 11, 12, 14 and 20 return without reading when the player has no
				// party or the party screen is not open.
				if(GameScreen.player.party == null || Config.partyScreen == null) return;
				handleMessageEvent(packet, (byte) 0);
				Config.partyScreen.showTab(Config.partyScreen.infoTab);
			}else if(type == 7) {//Thong bao co hop
				int id = packet.reader().readInt();
				String text = packet.reader().readUTF();
				ListEntry.showNotice(id, (byte) 8, text, Strings.noticeTitle, 0, 0);
			}else if(type == 9) {//nhan lenh 0 - 9 - list keo xe
				
				if(GameScreen.player.party == null || Config.partyScreen == null) return;
				// The member list is emptied first, then the sent count of records is each passed
				// to handleMessageEvent.
				GameScreen.player.party.members.clear();
				short length = packet.reader().readShort();
				for(int i = 0; i < length; i++)
					handleMessageEvent(packet, (byte) 0);
			}else if(type == 11) {
				if(GameScreen.player.party == null || Config.partyScreen == null) return;
				short lv = packet.reader().readShort();
				Config.partyScreen.infoTab.setLevel(lv);
			}else if(type == 10) {
				// Clears the buff of the actor with that id. When that actor is the local player
				// and the title screen is on top, the screen is closed, Config.titleScreen is set
				// to null and Player.pendingSlot is set to -1.
				Actor2 vikingNga = Actor2.findById(packet.reader().readShort(), (byte) 0);
				if(vikingNga != null) {
					if(vikingNga.buff != null) {
						vikingNga.buff = null;
					}
				}

				if (vikingNga == GameScreen.player) {
					if(Config.currentScreen == Config.titleScreen) {
						Config.canvas.closeCurrent();
						Config.titleScreen = null;
						Player.pendingSlot = -1;
					}
				}
			}else if(type == 12) {//Sua Quan
				if(GameScreen.player.party == null || Config.partyScreen == null) return;
				// Sub id 0 applies character data and sub id 1 removes a registry entry by name;
				// the member tab is shown whatever the sub id.
				byte id = packet.reader().readByte();
				
				if(id == 0) {
					applyCharacterData(packet);
				}else if(id == 1) {
					String ycName = packet.reader().readUTF();
					ItemRegistry.remove(ycName);
				}
				Config.partyScreen.showTab(Config.partyScreen.memberTab);
			}else if(type == 13) {
				int exp = packet.reader().readInt();
				SkillTable.instance.addExp(exp);
				
				int money = packet.reader().readInt();
				ListEntry item = ItemRegistry.find(GameScreen.player.nickname);
				if(item != null)
					item.money = money;
				
			}else if(type == 14) {
				if(GameScreen.player.party == null || Config.partyScreen == null) return;
				String phaiName = packet.reader().readUTF();
				GameScreen.player.party.faction = phaiName;

				// The faction name is laid out six units narrower than the tab's width.
				Config.partyScreen.factionTab.setText(phaiName, Config.partyScreen.factionTab.width - 6);
				Config.partyScreen.showTab(Config.partyScreen.factionTab);
			}else if(type == 15) {
				// Five counts are always read. Only the first min(5, shopSlots.length) slots take
				// them: with three slots the last two values are dropped, and with seven slots the
				// last two keep their old counts.
				short[] numSlot = new short[5];
				for(int i = 0; i < 5; i++) numSlot[i] = packet.reader().readShort();
				for(int i = 0; i < Player.shopSlots.length; i++) {
					ShopSlot sl = Player.shopSlots[i];
					if(i < numSlot.length)
						sl.count = numSlot[i];
				}
			}else if(type == 16) {//rank bang hoi
				// Types 16 and 17 return without reading when there is no party.
				if(GameScreen.player.party == null) return;
				GameScreen.player.party.rank = packet.reader().readByte();
				GameScreen.player.party.rankScore = packet.reader().readInt();
			}else if(type == 17) {
				if(GameScreen.player.party == null) return;
				GameScreen.player.party.contribution = packet.reader().readInt();
				GameScreen.player.party.maxContribution = packet.reader().readInt();
			}else if(type == 19) {
				onTradeUpdate(packet);
			}else if(type == 20) {//load battle
				if(GameScreen.player.party == null || Config.partyScreen == null) return;
				Config.partyScreen.battleTab.entries.clear();
				// No record count is sent here, so records are handed to handleMessageEvent until
				// the reader has no bytes left.
				while(packet.reader().available() > 0) {
					handleMessageEvent(packet, (byte) 1);
				}
				Config.partyScreen.showTab(Config.partyScreen.battleTab);
			}else if(type == 21) {//load Dragon
				String ycName = packet.reader().readUTF();
				// A waiting screen that is on top is closed before the named screen is opened.
				if(Config.currentScreen == Config.waitScreen) {
					Config.canvas.closeCurrent();
				}
				Config.openScreen(ycName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 reads an exchange list. Each entry holds, in order, a short id, an int price, a byte
	 * attribute count and that many attribute records; the fields come in a different order from
	 * the board layout. Type 2 passes an id and a position to the existing ExchangeScreen.
	 */
	public static void readListPacket(NetMessage packet) {
		//Read GD 
		try {
			byte type = packet.reader().readByte();
				new StringBuffer("type = ").append(type).toString();
			if (type == 0) {				
				byte size = packet.reader().readByte();
					new StringBuffer("size = ").append(size).toString();
				
				EntityList alls = new EntityList();
				for (int i = 0; i < size; i++) {
					short idcb= packet.reader().readShort();
					
					int ruby = packet.reader().readInt();
						new StringBuffer("ruby = ").append(ruby).toString();
					
					
					// The entry is keyed by its loop index rather than by a value read from the
					// message, and its detail's current value is fixed at 1.
					ListEntry all = new ListEntry(i);
					byte countAtt = packet.reader().readByte();
					all.detail = new EntryDetail(idcb, (byte)1, (short) countAtt);

					all.detail.price=ruby;
					EntityList atts = new EntityList();
					for (int j = 0; j < countAtt;j++) {
						String nameAtt = packet.reader().readUTF();
						byte colorA = packet.reader().readByte();
						short idAtt = packet.reader().readShort();
						short valueAtt = packet.reader().readShort();
						byte numA = packet.reader().readByte();
						ItemStats att = new ItemStats(nameAtt,colorA,idAtt,valueAtt,numA);
						atts.add(att);
					}
					
					all.detail.attributes = atts;
					alls.add(all);
				}
			
				
				ExchangeScreen.instance = new ExchangeScreen(alls);
				ExchangeScreen.instance.show(Config.canvas);
			} else if (type == 2) {
				short idCB = packet.reader().readShort();
				int pos = packet.reader().readInt();
				
				ExchangeScreen.instance.update(idCB, pos);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same wire layout as readBoardPacket, but builds and selects on RankScreen instead
	 * of BoardScreen.
	 */
	public static void readFqPacket(NetMessage packet) {
		try {
			byte type = packet.reader().readByte();
			
			switch (type) {
			case 0:
				int IdBoard = packet.reader().readInt();
				byte countRank = packet.reader().readByte();

				EntityList boards = new EntityList();

				for (int j = 0; j < countRank; j++) {
					byte rank = packet.reader().readByte();
					ListEntry board = new ListEntry(rank);
					int tag= packet.reader().readInt();
					byte current = packet.reader().readByte();
					short countAtt = packet.reader().readShort();
					board.detail = new EntryDetail(tag, current, countAtt);

					EntityList atts = new EntityList();
					for (int i = 0; i < countAtt; i++) {
						String nameAtt = packet.reader().readUTF();
						byte color = packet.reader().readByte();
						short idAtt = packet.reader().readShort();
						short valueAtt = packet.reader().readShort();
						byte numA = packet.reader().readByte();
						ItemStats att = new ItemStats(nameAtt,color,idAtt,valueAtt,numA);
						atts.add(att);
					}
					board.detail.attributes = atts;
					boards.add(board);
				}

				RankScreen.instance = new RankScreen(boards,IdBoard);
				RankScreen.instance.show(Config.canvas);
				break;
			case 2:
				byte rank2 = packet.reader().readByte();
				RankScreen.instance.select(rank2);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cases 0 and 3 read a count of member records, each starting with the readMember fields and
	 * followed by case-specific fields, and then show a GroupListScreen for that type. Cases 1, 4
	 * and 5 read one detailed member and show a MemberDetailScreen.
	 */
	public final void readGroupPacket(NetMessage packet) {	
		try {
			byte type = packet.reader().readByte();
			EntityList entries = new EntityList();
			
			switch(type)
			{
				case 0:
					// Moi nuoi
					short numPlayer = packet.reader().readShort();
					
					for (int i = 0; i < numPlayer; i++) {
						ListEntry player2 = readMember(packet);
						player2.factionFlag = packet.reader().readByte();
						if(player2!=null) entries.add(player2);
					}
					
					GroupListScreen.instance = new GroupListScreen(type, entries);
					GroupListScreen.instance.show(Config.canvas);
					GroupListScreen.instance.loading=false;
					break;
				case 1:
				case 4:
				case 5:
					try {
						short id = packet.reader().readShort();
						
						ListEntry player2 = new ListEntry(id);
						player2.actor = new Actor2();
						player2.actor.name = packet.reader().readUTF();
						player2.actor.power = packet.reader().readInt();
						player2.actor.level = packet.reader().readShort();
						short exp1 = packet.reader().readShort();
						short exp2 = packet.reader().readShort();
						// The array length comes from a byte in the message, and the indices read
						// below need at least six entries. With fewer, the inner catch prints the
						// trace and breaks, and no screen is shown.
						short[] xpArr = new short[packet.reader().readByte()];

						for(byte i=0;i<xpArr.length;i++)
							xpArr[i] = packet.reader().readShort();
						
						// For example, values [a,b,c,d,e,f] give xpIn=b, maxXpIn=d, xpOut=f and
						// maxXpOut=a.
						short xpIn = xpArr[1];
						short maxXpIn = xpArr[3];
						short xpOut = xpArr[5];
						short maxXpOut = xpArr[0];
						
						if(player2.actor == null) {
							player2.actor = new Actor2();
						}
						
						player2.actor.setExp(exp1);
						player2.actor.setMaxExp(exp2);

						player2.actor.xpIn = xpIn;
						player2.actor.maxXpIn = maxXpIn;
						player2.actor.xpOut = xpOut;
						player2.actor.maxXpOut = maxXpOut;
						
						// Type 4 adds a state byte; type 5 adds both a state byte and a sub-state
						// byte.
						if(type == 4 || type == 5) {
							player2.state = packet.reader().readByte();
						}
						
						if(type == 5) {
							player2.subState = packet.reader().readByte();
						}
						
						MemberDetailScreen.instance = new MemberDetailScreen(type, player2);
						MemberDetailScreen.instance.show(Config.canvas);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				case 3:
					// Ket nap
					short numPlayer2 = packet.reader().readShort();
					
					for (int i = 0; i < numPlayer2; i++) {
						ListEntry player2 = readMember(packet);
						player2.note = packet.reader().readUTF();
						player2.state = packet.reader().readByte();
						player2.subState = packet.reader().readByte();
						if(player2!=null) entries.add(player2);
					}
					
					GroupListScreen.instance = new GroupListScreen(type, entries);
					GroupListScreen.instance.show(Config.canvas);
					GroupListScreen.instance.loading=false;
					break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads, in order, an id, an owner name, power, the actor's name, level and two shorts for the
	 * in and out values. The entry is flagged as the player's own when the owner name matches the
	 * local player. On a read failure it returns the partly filled entry, or null when the very
	 * first read fails.
	 */
	private static ListEntry readMember(NetMessage packet) {
		ListEntry player = null;
		try {
			 short id = packet.reader().readShort();
			
			 player = new ListEntry(id);
			 player.ownerName = packet.reader().readUTF();
			
			if (player.ownerName.compareTo(GameScreen.player.name) == 0) {
				player.isSelf = true;
			}
			if(player.actor == null) player.actor = new Actor2();
			player.actor.power = packet.reader().readInt();
			player.actor.name = packet.reader().readUTF();
			
			player.actor.level = packet.reader().readShort();
			
			short inCurrent = packet.reader().readShort();
			short outCurrent = packet.reader().readShort();
			
			if(player.actor == null) player.actor = new Actor2();
			player.actor.inCurrent = inCurrent;
			player.actor.outCurrent = outCurrent;
			player.actor.xpIn = outCurrent;
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}

		return player;
	}

	/**
	 * Replaces the static crafting material arrays; the type picks which arrays are replaced. Any
	 * exception is swallowed without a trace, leaving the arrays assigned so far in place.
	 */
	public static void readTableData(NetMessage packet) {	
		try {
			byte type = packet.reader().readByte();
			
			switch(type)
			{
				case 0:
					// Doc nguyen lieu che tao vu khi
					short len = packet.reader().readShort();
					// A length of zero or less keeps the previous weapon material array.
					if (len > 0) {
						Actor2.weaponMaterials=new short[len];

						for (int i = 0; i < len; i++) {
							Actor2.weaponMaterials[i] = packet.reader().readShort();
						}
					}
					break;
				case 1:
					// Doc nguyen lieu che tao trang bi
					
					short size = packet.reader().readShort();
					// Cases 1 and 2 always allocate new arrays, so a zero size leaves an empty
					// array rather than the old one.
					Actor.equipMaterialsA = new short[size];

					for (int i = 0; i < size; i++) {
						Actor.equipMaterialsA[i] = packet.reader().readShort();
					}
						
					short size2 = packet.reader().readShort();
					Actor.equipMaterialsB = new short[size2];
	
					for (int i = 0; i < size2; i++) {
						Actor.equipMaterialsB[i] = packet.reader().readShort();
					}
					
					break;
				case 2:
					// Doc nguyen lieu doi trang bi
					
					short size31 = packet.reader().readShort();
					Actor2.exchangeMaterialsA = new short[size31];

					for (int i = 0; i < size31; i++) {
						Actor2.exchangeMaterialsA[i] = packet.reader().readShort();
					}
						
					short size32 = packet.reader().readShort();
					Actor2.exchangeMaterialsB = new short[size32];
	
					for (int i = 0; i < size32; i++) {
						Actor2.exchangeMaterialsB[i] = packet.reader().readShort();
					}
					
					short size33 = packet.reader().readShort();
					Actor2.exchangeMaterialsC = new short[size33];
	
					for (int i = 0; i < size33; i++) {
						Actor2.exchangeMaterialsC[i] = packet.reader().readShort();
					}
					
					break;
				case 3:
					short size4 = packet.reader().readShort();
					// As in case 0, a non-positive size keeps the previous array.
					if (size4 > 0) {
						Actor2.extraMaterials = new short[size4];

						for (int i = 0; i < size4; i++) {
							Actor2.extraMaterials[i] = packet.reader().readShort();
						}
					}
					break;
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Type 0 reads level, exp, status points and skill points as shorts, then money as an int.
	 * Type 1 reads nothing.
	 */
	public static void readStatsPacket(NetMessage msg) {	
		try {
			byte type = msg.reader().readByte();
			
			switch(type)
			{
				case 0:
					// The flag is cleared first and set again only when both point counts are
					// zero: status points 0 with skill points 2 leave it false. If a read fails
					// midway, the flag stays false.
					Config.canvas.noPointsLeft = false;
					Config.canvas.statusLevel = msg.reader().readShort();
					Config.canvas.statusExp = msg.reader().readShort();
					Config.canvas.statusPoints = msg.reader().readShort();
					Config.canvas.skillPoints = msg.reader().readShort();
					Config.canvas.statusMoney = msg.reader().readInt();
					
					if(Config.canvas.statusPoints==0 && Config.canvas.skillPoints==0) {
						
						Config.canvas.noPointsLeft = true;
						
					}
					
					break;
				case 1:
					break;
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Command 0 passes the remaining bytes to QuestEvent. Commands 1 and 2 start or end an action
	 * on the actor with the given id, and do nothing when no such actor is found.
	 */
	public static void readActionPacket(NetMessage msg) {
		try {
			byte command = msg.reader().readByte();
			
			switch(command) {
				case 0:
					// The array is sized from available(), so it takes every byte still left after
					// the command byte.
					byte[] data = new byte[msg.reader().available()];
					msg.reader().read(data);
					
					QuestEvent.handle(data);
					break;
				case 1:
					// Starts an action on an actor, passing parameters to it.
					
					short actorId = msg.reader().readShort();
					short actionId = msg.reader().readShort();
					int actionPar1 = msg.reader().readInt();
					byte actionPar2 = msg.reader().readByte();
					byte actionPar3 = msg.reader().readByte();
					
					Actor2 a = GameScreen.findActor(actorId);
					
					if(a==null) return;
					
					a.startAction(actionId, actionPar1, actionPar2, actionPar3);
					
					break;
				case 2:
					short targetId = msg.reader().readShort();
					short endedActionId = msg.reader().readShort();
					
					Actor2 target = GameScreen.findActor(targetId);
					
					if(target==null) return;
					
					target.endAction(endedActionId);
					
					break;
			}
		}catch(Exception e) {
		}
	}
	
	/**
	 * Sets the start-up defaults; unlike clears, it uses -1 for several fields and does not change
	 * buffer or slots.
	 */
	public static void cinitclone() {
		mode = 0;
		ready = false;
		entryIndex = 0;
		mode2 = -1;
		counter3 = 0;
		counter = 0;
		lastSubmitted = -1;
		actionParamA = -1;
		actionParamB = -1;
		bonus = 0;
		countdown = -1;
		levelFilter = -1;
		nameText = "";
	}
	
	/**
	 * Resets every static to zero, false or null, including the buffer, the slots and the name
	 * text.
	 */
	public static void clears() {
		mode = 0;
		ready = false;
		entryIndex = 0;
		mode2 = 0;
		counter3 = 0;
		counter = 0;
		buffer = null;
		lastSubmitted = 0;
		slots = null;
		actionParamA = 0;
		actionParamB = 0;
		bonus = 0;
		countdown = 0;
		levelFilter = 0;
		nameText = null;
	}

}
