/*
 * Decodes several kinds of server messages into client state. Each public handler reads a leading
 * type byte, then reads the remaining fields in a fixed order chosen by that byte. It builds
 * ItemList, ListEntry and ItemGroup structures, installs them as a static current board or panel,
 * and enters it on GameClient.display. The reader is sequential, so fields must be read in exactly
 * the order the server wrote them. Exceptions are caught inside each handler and either printed or
 * swallowed, so any state already assigned stays in place. Update messages (type 2) call methods
 * on a board that an earlier type 0 message must have installed.
 */
package app.net2;

/*
 * Part of the ServerPacketHandler class. The members below are declared in its other
 * parts and are used by the code here:
 *
 *   public final void handleAction(int, int)
 *   public static void readEntities(NetMessage)
 *   private static boolean checkTrigger(int)
 *   public final void handleMapChange(NetMessage, short)
 *   public static void applyFlag(boolean)
 *   private static void loadPotionData(NetMessage, byte)
 *   private void applyItemAction(NetMessage, ItemList, byte)
 *   private void applyStorageUpdate(NetMessage)
 *   private static void applyPlayerInfo(NetMessage)
 */
public final class ServerPacketHandler extends BaseHandler {

    public NetMessage currentPacket = null;
    public short lastCode = 0;

    public static byte pendingState;
    public static boolean ready;

    private static short entryIndex;
    /**
     * cinitclone resets this to -1 while clears sets it to 0, so a check for -1 as "nothing
     * selected" depends on which reset ran last.
     */
    public static short selectedId;
    private static short itemId;
    public static int count;
    /**
     * Only clears touches this field, setting it to null; cinitclone leaves it as it was.
     */
    private static byte[] buffer;

    public static short targetId;
    /**
     * Like buffer, only clears resets this array, to null.
     */
    public static ItemStats2[] items;

    /**
     * cachedX and cachedY start at -1 after cinitclone but at 0 after clears.
     */
    private static short cachedX;
    private static short cachedY;

    public static byte flagByte;
    /**
     * Reset to -1 by cinitclone and to 0 by clears.
     */
    public static int counter;

    public static byte noticeType;
    /**
     * cinitclone sets this to an empty string, but clears sets it to null, so readers must
     * tolerate both.
     */
    public static String label;

    /**
     * Tag 0 carries a whole list and creates a new StatusBoard; tag 2 carries a single byte passed
     * to the board already installed. All other tags are ignored after the first byte.
     */
    public static void handleSetupList(NetMessage msg) {
        try {
            byte tag;

            if ((tag = msg.reader().readByte()) == 0) {
                int seed = msg.reader().readInt();
                // The count is a signed byte, so a wire value of 128 or more reads as negative and
                // the loop builds an empty list.
                byte count = msg.reader().readByte();
                ItemList rows = new ItemList();
                for (int i = 0; i < count; i++) {
                    byte id = msg.reader().readByte();
                    ListEntry row = new ListEntry(id);
                    int objectId = msg.reader().readInt();
                    byte unlocked = msg.reader().readByte();
                    short total = msg.reader().readShort();
                    // total is stored in the group and also drives the inner loop, so the group's
                    // size always matches the number of option records read.
                    row.group = new ItemGroup(objectId, unlocked, total);
                    ItemList sub = new ItemList();
                    for (int k = 0; k < total; k++) {
                        // Java evaluates constructor arguments left to right, so the wire order of
                        // each option is UTF string, byte, short, short, byte.
                        ItemStats opt = new ItemStats(msg.reader().readUTF(), msg.reader().readByte(), msg.reader().readShort(), msg.reader().readShort(), msg.reader().readByte());
                        sub.add(opt);
                    }
                    row.group.options = sub;
                    rows.add(row);
                }
                // Replaces any previous board; the seed read first is handed to the new board
                // together with the rows.
                StatusBoard.current = new StatusBoard(rows, seed);
                StatusBoard.current.enter(GameClient.display);
                return;
            }
            if (tag != 2) {
                return;
            }
            // The same local now holds the second byte, which is the value forwarded to
            // StatusBoard.current.apply.
            tag = msg.reader().readByte();
            StatusBoard.current.apply(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on a type byte, and each branch reads its own layout. A branch that returns early
     * leaves the rest of the message unread, and any type not matched below reads nothing past the
     * type byte.
     */
    public final void handleSudoUpdate(NetMessage msg) {
        try {
            byte type = msg.reader().readByte();
            new StringBuffer("Read SUDO type = ").append(type).toString();
            if (type == 3) {
                // Rows are added in display order: rank title, level, experience label,
                // level-experience text, then one row per attribute name.
                ItemList pendingSlot = new ItemList();
                byte sudoRank = msg.reader().readByte();
                new StringBuffer("Read SUDO chucDanh = ").append(sudoRank).toString();
                Player.sudoRank = sudoRank;
                // A rank of 0 stores the rank and stops, skipping the level, experience and
                // attribute fields and leaving the panel unchanged.
                if (sudoRank != 0) {
                    String prefix;
                    // Rank 2 and rank 1 pick different suffixes after the shared prefix; any other
                    // non-zero rank gets an empty title row.
                    if (sudoRank == 2) {
                        prefix = new StringBuffer().append(Strings.prefix).append(Strings.suffixTwo).toString();
                    } else if (sudoRank == 1) {
                        prefix = new StringBuffer().append(Strings.prefix).append(Strings.suffixOne).toString();
                    } else {
                        prefix = "";
                    }
                    pendingSlot.add(new InventoryEntry(prefix, 0));
                    byte sudoLevel = msg.reader().readByte();
                    new StringBuffer("Read SUDO level = ").append(sudoLevel).toString();
                    pendingSlot.add(new InventoryEntry(Strings.levelLabel, sudoLevel));
                    short sudoLevelExp = msg.reader().readShort();
                    // This second short is not shown in a row; it goes only to
                    // SudoPanel.current.exp.
                    short exp = msg.reader().readShort();
                    new StringBuffer("Read SUDO lvExp = ").append(sudoLevelExp).append(" exp = ").append(exp).toString();
                    pendingSlot.add(new InventoryEntry(Strings.expLabel, 0));
                    // For example, a level-experience value of 12 produces the text lvLabel
                    // followed by ": 12".
                    pendingSlot.add(new InventoryEntry(new StringBuffer().append(Strings.lvLabel).append(": ").append(sudoLevelExp).toString(), 0));
                    SudoPanel.current.exp = exp;
                    byte sizeAtt = msg.reader().readByte();
                    new StringBuffer("Read SUDO sizeAtt = ").append(sizeAtt).toString();
                    for (int i = 0; i < sizeAtt; i++) {
                        String nameAtt = msg.reader().readUTF();
                        new StringBuffer("Read SUDO nameAtt = ").append(nameAtt).toString();
                        pendingSlot.add(new InventoryEntry(nameAtt, 0));
                    }
                    SudoPanel.items = pendingSlot;
                    SudoPanel.current.refresh();
                    // The rows are stored and the panel is refreshed before the active state is
                    // entered, so the display shows the new data on entry.
                    GameClient.activeState.enter(GameClient.display);
                }
                return;
            } else if (type == 2) {
                // Type 2 builds a ranking list. Each record is two strings, three shorts, a rank
                // byte, a score short, a note string and a kind byte.
                ItemList sudoData = new ItemList();
                byte sizeList = msg.reader().readByte();
                new StringBuffer("Read SUDO sizeList = ").append(sizeList).toString();
                for (int i = 0; i < sizeList; i++) {
                    // Entries here carry -1 as their id because ranking rows are identified by
                    // title and owner name.
                    ListEntry data = new ListEntry(-1);
                    String s1 = msg.reader().readUTF();
                    String s2 = msg.reader().readUTF();
                    short sh1 = msg.reader().readShort();
                    short sh2 = msg.reader().readShort();
                    short sh3 = msg.reader().readShort();
                    data.title = s1;
                    data.ownerName = s2;
                    data.setStats(sh1, sh2, sh3);
                    new StringBuffer("Read SUDO ").append(s1).append(" ").append(s2).append(" ").append(sh1).append(" ").append(sh2).append(" ").append(sh3).toString();
                    data.rank = msg.reader().readByte();
                    data.score = msg.reader().readShort();
                    data.note = msg.reader().readUTF();
                    data.kind = msg.reader().readByte();
                    sudoData.add(data);
                    // When an owner name equals the main player's name, its rank is copied to
                    // Player.sudoRank; if several rows match, the last one wins.
                    if (s2.compareTo(GameScreen.mainPlayer.name) == 0) {
                        Player.sudoRank = data.rank;
                    }
                }
                RankingBoard.entries = sudoData;
                return;
            } else if (type == 0) {
                // Type 0 creates friendInfo from a short code and a title string, or overwrites
                // both fields on an existing object, in the same wire order.
                if (GameScreen.mainPlayer.friendInfo == null) {
                    GameScreen.mainPlayer.friendInfo = new FriendInfo(msg.reader().readShort(), msg.reader().readUTF());
                    return;
                }
                GameScreen.mainPlayer.friendInfo.code = msg.reader().readShort();
                GameScreen.mainPlayer.friendInfo.title = msg.reader().readUTF();
                return;
            } else if (type == 1) {
                // Types 1 and 4 need friendInfo; without it, message kind 9 is shown and no
                // further fields are read.
                if (GameScreen.mainPlayer.friendInfo == null) {
                    ClientSession.instance().showMessage((byte) 9, "", 0, (byte) 0);
                    return;
                }
                String name = msg.reader().readUTF();
                byte sudoLevel = msg.reader().readByte();
                ListEntry entry = GuildManager.findEntry(name);
                if (entry != null) {
                    entry.state = sudoLevel;
                    // Player.sudoState changes only when the matching entry belongs to the main
                    // player; other entries just get their state updated.
                    if (entry.ownerName.compareTo(GameScreen.mainPlayer.name) == 0) {
                        Player.sudoState = sudoLevel;
                        return;
                    }
                }
                return;
            } else if (type == 4) {
                if (GameScreen.mainPlayer.friendInfo == null) {
                    ClientSession.instance().showMessage((byte) 9, "", 0, (byte) 0);
                    return;
                }
                // The wire order is level, then exp, then exactly five stat shorts; they are
                // assigned below in a different order from how they are read.
                short short1 = msg.reader().readShort();
                short short2 = msg.reader().readShort();
                short[] shortArray = new short[5];
                for (int i = 0; i < shortArray.length; i++) {
                    shortArray[i] = msg.reader().readShort();
                }
                GameScreen.mainPlayer.friendInfo.exp = short2;
                GameScreen.mainPlayer.friendInfo.level = short1;
                GameScreen.mainPlayer.friendInfo.stats = shortArray;
                return;
            } else if (type == 13) {
                // When no character matches the id, the remaining level, byte, short and string
                // fields are not read.
                Character c = Character.findCharacter(msg.reader().readShort(), (byte) 0);
                if (c != null) {
                    short sudoLevel = msg.reader().readShort();
                    byte rpc = msg.reader().readByte();
                    // An existing extra record is kept unchanged; only a character without one
                    // gets a new ExtraInfo.
                    if (c.extra == null) {
                        c.extra = new ExtraInfo(sudoLevel, rpc);
                    }
                    if (c == GameScreen.mainPlayer) {
                        Player.sudoState = rpc;
                    }
                    // These trailing short and string fields are consumed without being stored.
                    msg.reader().readShort();
                    msg.reader().readUTF();
                }
            } else if (type == 8)
            {
                // Types 8, 9, 11, 12, 14 and 20 need both friendInfo and GameClient.ui; otherwise
                // they return without reading past the type.
                if (GameScreen.mainPlayer.friendInfo == null || GameClient.ui == null) {
                    return;
                }
                // Reads one record with mode 0 through loadPotionData, then shows the main menu.
                loadPotionData(msg, (byte) 0);
                GameClient.ui.show(GameClient.ui.mainMenu);
                return;
            } else if (type == 7)
            {
                int fcode = msg.reader().readInt();
                String name = msg.reader().readUTF();
                ListEntry.showDialog(fcode, (byte) 8, name, Strings.messageTitle, 0, 0);
            } else if (type == 9)
            {
                if (GameScreen.mainPlayer.friendInfo == null || GameClient.ui == null) {
                    return;
                }
                // Members are cleared before the records are read, so after this branch the member
                // list reflects only this message, filled by size calls to loadPotionData.
                GameScreen.mainPlayer.friendInfo.members.clear();
                short size = msg.reader().readShort();
                for (int i = 0; i < size; i++) {
                    loadPotionData(msg, (byte) 0);
                }
                return;
            } else if (type == 11)
            {
                if (GameScreen.mainPlayer.friendInfo == null || GameClient.ui == null) {
                    return;
                }
                short sudoLevel = msg.reader().readShort();
                GameClient.ui.mainMenu.setSelected(sudoLevel);
                return;
            } else if (type == 10)
            {
                // Type 10 drops the character's extra record. If that character is the main player
                // and the client is in the active state, the display is exited and the active slot
                // is reset to -1.
                Character c = Character.findCharacter(msg.reader().readShort(), (byte) 0);
                if (c != null && c.extra != null) {
                    c.extra = null;
                }
                if (c == GameScreen.mainPlayer && GameClient.state == GameClient.activeState) {
                    GameClient.display.onExit();
                    GameClient.activeState = null;
                    Player.activeSlot = -1;
                }
            } else if (type == 12)
            {
                if (GameScreen.mainPlayer.friendInfo == null || GameClient.ui == null) {
                    return;
                }
                // A sub-type byte follows: 0 applies player info, 1 removes a guild entry by name.
                // The action menu is shown for any sub-type, including unknown ones.
                type = msg.reader().readByte();
                if (type == 0) {
                    applyPlayerInfo(msg);
                } else if (type == 1) {
                    GuildManager.remove(msg.reader().readUTF());
                }
                GameClient.ui.show(GameClient.ui.actionMenu);
                return;
            } else if (type == 13)
            {
                int id = msg.reader().readInt();
                ActorListener.listener.notifyId(id);
                int sudoRank = msg.reader().readInt();
                ListEntry entry = GuildManager.findEntry(GameScreen.mainPlayer.guildName);
                if (entry != null) {
                    entry.value = sudoRank;
                    return;
                }
                return;
            } else if (type == 14)
            {
                if (GameScreen.mainPlayer.friendInfo == null || GameClient.ui == null) {
                    return;
                }
                String sgbg = msg.reader().readUTF();
                GameScreen.mainPlayer.friendInfo.notice = sgbg;
                // The text is placed at chatMenu.length minus 6; for example, with a length of 40
                // it goes to position 34.
                GameClient.ui.chatMenu.setText(sgbg, GameClient.ui.chatMenu.length - 6);
                GameClient.ui.show(GameClient.ui.chatMenu);
            } else if (type == 15) {
                // Exactly five shorts are always read, whatever the number of skill templates, so
                // the reader stays aligned with the message.
                short[] skills = new short[5];
                for (int i = 0; i < 5; i++) {
                    skills[i] = msg.reader().readShort();
                }
                // Templates at index 5 and above keep their old value; if there are fewer than
                // five templates, the extra values are dropped.
                for (int i = 0; i < Player.skillTemplates.length; i++) {
                    ItemTemplate skllTemplate = Player.skillTemplates[i];
                    if (i < skills.length) {
                        skllTemplate.value = skills[i];
                    }
                }
                return;
            } else if (type == 16) {
                if (GameScreen.mainPlayer.friendInfo == null) {
                    return;
                }
                // Type 16 stores an option byte and then an int value; type 17 stores a current
                // int and then a total int. Both need friendInfo only.
                byte sudoOption = msg.reader().readByte();
                GameScreen.mainPlayer.friendInfo.option = sudoOption;
                int invite = msg.reader().readInt();
                GameScreen.mainPlayer.friendInfo.optionValue = invite;
                return;
            } else if (type == 17) {
                if (GameScreen.mainPlayer.friendInfo == null) {
                    return;
                }
                int active = msg.reader().readInt();
                GameScreen.mainPlayer.friendInfo.current = active;
                int total = msg.reader().readInt();
                GameScreen.mainPlayer.friendInfo.total = total;
            } else if (type == 19)
            {
                applyStorageUpdate(msg);
            } else if (type == 20) {
                if (GameScreen.mainPlayer.friendInfo == null || GameClient.ui == null) {
                    return;
                }
                GameClient.ui.profileMenu.list.clear();
                // Records are read until the reader has no bytes left, so the number of profile
                // entries comes from the message length rather than a count field.
                while (msg.reader().available() > 0) {
                    loadPotionData(msg, (byte) 1);
                }
                GameClient.ui.show(GameClient.ui.profileMenu);
            } else if (type == 21) {
                String mapName = msg.reader().readUTF();
                // The menu display is exited before the screen switch, but only when the client is
                // in the menu state.
                if (GameClient.state == GameClient.menuState) {
                    GameClient.display.onExit();
                }
                GameClient.switchScreen(mapName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 reads a list of ruby groups and installs a new RubyBoard. Type 2 sends one short and
     * one int to the existing board; other types are ignored.
     */
    public static void handleRubyInfo(NetMessage msg) {
        try {
            byte type = msg.reader().readByte();
            new StringBuffer("type = ").append(type).toString();
            if (type == 0) {
                // The type variable is reused as the list size, so the loop bound is this second
                // byte and negative values yield an empty list.
                type = msg.reader().readByte();
                new StringBuffer("size = ").append(type).toString();
                ItemList rubyList = new ItemList();
                for (int i = 0; i < type; i++) {
                    short idObj = msg.reader().readShort();
                    int ruby = msg.reader().readInt();
                    new StringBuffer("ruby = ").append(ruby).toString();
                    // Entries are numbered by their position in the message, starting at 0.
                    ListEntry parent = new ListEntry(i);
                    byte size = msg.reader().readByte();
                    // Every ruby group is created with the flag byte 1 and a size equal to the
                    // option count read just above.
                    parent.group = new ItemGroup(idObj, (byte) 1, (short) size);
                    parent.group.ruby = ruby;
                    ItemList sonData = new ItemList();
                    for (int j = 0; j < size; j++) {
                        ItemStats ruby2 = new ItemStats(msg.reader().readUTF(), msg.reader().readByte(), msg.reader().readShort(), msg.reader().readShort(), msg.reader().readByte());
                        sonData.add(ruby2);
                    }
                    parent.group.options = sonData;
                    rubyList.add(parent);
                }
                RubyBoard.current = new RubyBoard(rubyList);
                RubyBoard.current.enter(GameClient.display);
                return;
            }
            if (type != 2) {
                return;
            }
            short short1 = msg.reader().readShort();
            int int1 = msg.reader().readInt();
            RubyBoard.current.update(short1, int1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same wire layout as handleSetupList: a key int, a signed count byte, and entries
     * each with an object id, used flag, recipe count and option records. The result goes to a
     * PetBoard.
     */
    public static void handleSetupListAlt(NetMessage msg) {
        try {
            byte type = msg.reader().readByte();
            if (type == 0) {
                int key = msg.reader().readInt();
                byte size = msg.reader().readByte();
                ItemList l1 = new ItemList();
                for (int i = 0; i < size; i++) {
                    byte idGen = msg.reader().readByte();
                    ListEntry item = new ListEntry(idGen);
                    int idObj = msg.reader().readInt();
                    byte used = msg.reader().readByte();
                    short recipeCount = msg.reader().readShort();
                    item.group = new ItemGroup(idObj, used, recipeCount);
                    ItemList opts = new ItemList();
                    // The recipe count both sizes the group and bounds the option loop; each
                    // option is read as UTF, byte, short, short, byte.
                    for (int j = 0; j < recipeCount; j++) {
                        ItemStats opt = new ItemStats(msg.reader().readUTF(), msg.reader().readByte(), msg.reader().readShort(), msg.reader().readShort(), msg.reader().readByte());
                        opts.add(opt);
                    }
                    item.group.options = opts;
                    l1.add(item);
                }
                PetBoard.current = new PetBoard(l1, key);
                PetBoard.current.enter(GameClient.display);
                return;
            }
            if (type != 2) {
                return;
            }
            // For type 2, the second byte is forwarded to PetBoard.current.apply.
            type = msg.reader().readByte();
            PetBoard.current.apply(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id 0 and id 3 read a short-counted list of item headers and open a ShopBoard with that id.
     * Ids 1, 4 and 5 read one detailed entry and open an ActionEvent. Any other id reads nothing
     * further.
     */
    public final void handleItemList2(NetMessage msg) {
        try {
            byte id = msg.reader().readByte();

            ItemList itemlist = new ItemList();
            switch (id) {
                case 0:
                    short itemlistsize = msg.reader().readShort();
                    
                    for (int i = 0; i < itemlistsize; i++) {
                        ListEntry item = readItemHeader(msg);
                        // In id 0 lists, each header is followed by one kind byte.
                        byte type = msg.reader().readByte();
                        item.kind = type;
                        if (item != null) {
                            itemlist.add(item);
                        }
                    }
                    ShopBoard.current = new ShopBoard(id, itemlist);
                    ShopBoard.current.enter(GameClient.display);
                    // busy is cleared only after the board has been entered.
                    ShopBoard.current.busy = false;
                    break;
                case 1:
                case 4:
                case 5:
                    try {
                        // The detail layout is id short, name UTF, exp int, level short, price
                        // short, enhance short, then a byte count of option shorts.
                        short itemid = msg.reader().readShort();
                        
                        ListEntry item = new ListEntry(itemid);
                        item.character =  new Character();
                        item.character.name =  msg.reader().readUTF();
                        item.character.exp =  msg.reader().readInt();
                        item.character.level = msg.reader().readShort();
                        short price = msg.reader().readShort();
                        short enhance = msg.reader().readShort();
                        
                        byte count = msg.reader().readByte();
                        // Indexes 0, 1, 3 and 5 are read below, so the message must carry at least
                        // six option values. With fewer, an exception is thrown and caught by the
                        // inner catch, which returns without opening an event.
                        short[] itemopts = new short[count];
                        // The loop index is a byte, which is enough because count is itself a
                        // signed byte of at most 127.
                        for(byte i = 0; i < count; i++) {
                            itemopts[i] = msg.reader().readShort();
                            
                        }
                        short atkHp = itemopts[1];
                        short eUp = itemopts[3];
                        short sutd = itemopts[5];
                        short first = itemopts[0];
                        
                        if(item.character == null) {
                            item.character = new Character();
                        }
                        
                        item.character.setPrice(price);
                        item.character.setEnhance(enhance);
                        item.character.slotA = (short)atkHp;
                        item.character.slotB = (short)eUp;
                        item.character.slotC = (short)sutd;
                        item.character.slotD = first;
                        
                        // Ids 4 and 5 add a count byte after the options, and id 5 then adds a
                        // flag byte. An id 5 message therefore ends with two extra bytes, in that
                        // order.
                        if(id == 4 || id == 5) {
                            byte btCount = msg.reader().readByte();
                            item.extraCount = btCount;
                        }
                        
                        if(id == 5) {
                            byte balance =  msg.reader().readByte();
                            item.extraFlag = balance;
                        }
                        
                        // The event is stored as the static pending event before being entered on
                        // the display.
                        ActionEvent.pending = new ActionEvent(id, item);
                        ActionEvent.pending.enter(GameClient.display);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    } 

                    break;
                case 3:
                    itemlistsize = msg.reader().readShort();

                    // Id 3 headers are each followed by a UTF text, a count byte and a flag byte,
                    // stored on the entry.
                    for (int i = 0; i < itemlistsize; i++) {
                        ListEntry item = readItemHeader(msg);
                        item.extraText = msg.reader().readUTF();
                        item.extraCount = msg.reader().readByte();
                        item.extraFlag = msg.reader().readByte();

                        if (item != null) {
                            itemlist.add(item);
                        }
                    }
                    ShopBoard.current = new ShopBoard(id, itemlist);
                    ShopBoard.current.enter(GameClient.display);
                    ShopBoard.current.busy = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads a header of id short, owner UTF, exp int, name UTF, level short, base short and extra
     * short. The entry is marked as the player's own when the owner name equals the main player's
     * name. On a read failure it returns whatever was built so far, which is null if the very
     * first short failed.
     */
    private static ListEntry readItemHeader(NetMessage msg) {
        ListEntry home = null;
        try {
            short homeId = msg.reader().readShort();
            home = new ListEntry(homeId);
            home.ownerName =  msg.reader().readUTF();
            // compareTo returning 0 means the two names are exactly equal, character for
            // character.
            if (home.ownerName.compareTo(GameScreen.mainPlayer.name) == 0) {
                home.own = true;
            }
            if(home.character == null) {
                home.character = new Character();
            }
            home.character.exp = msg.reader().readInt();            
            home.character.name = msg.reader().readUTF();
            home.character.level = msg.reader().readShort();
            short base = msg.reader().readShort();
            // The second value fills two slots.
            short extra = msg.reader().readShort();
            
            
            if (home.character == null) {
                home.character = new Character();
            }
            home.character.slotBase = base;
            home.character.slotExtra = extra;
            home.character.slotA = extra;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return home;
    }

    /**
     * A sub-type byte selects which static short tables to replace. Cases 0 and 3 keep the
     * previous table when the size is 0 or negative. Cases 1 and 2 always allocate, so a size of 0
     * gives an empty table. A negative size there throws, and the empty catch swallows it, leaving
     * any tables already replaced in this call.
     */
    public static void readIndexTables(NetMessage msg) {
        try {
            switch (msg.reader().readByte()) {
                case 0:
                    short size = msg.reader().readShort();
                    if (size > 0) {
                        Character.tableA = new short[size];
                        for (int i = 0; i < size; i++) {
                            Character.tableA[i] = msg.reader().readShort();
                        }
                    }
                    break;
                case 1:
                    // Case 1 reads two size-prefixed tables in a row, rowsA and then rowsB.
                    short size1 = msg.reader().readShort();
                    ItemSlot.rowsA = new short[size1];
                    for (int i = 0; i < size1; i++) {
                        ItemSlot.rowsA[i] = msg.reader().readShort();
                    }
                    size1 = msg.reader().readShort();
                    ItemSlot.rowsB = new short[size1];
                    for (int i = 0; i < size1; i++) {
                        ItemSlot.rowsB[i] = msg.reader().readShort();
                    }
                    break;
                case 2:
                    // Case 2 reads three size-prefixed tables in order: tableB, tableC, tableD.
                    size = msg.reader().readShort();
                    Character.tableB = new short[size];
                    for (int i = 0; i < size; i++) {
                        Character.tableB[i] = msg.reader().readShort();
                    }
                    size = msg.reader().readShort();
                    Character.tableC = new short[size];
                    for (int i = 0; i < size; i++) {
                        Character.tableC[i] = msg.reader().readShort();
                    }
                    size = msg.reader().readShort();
                    Character.tableD = new short[size];
                    for (int i = 0; i < size; i++) {
                        Character.tableD[i] = msg.reader().readShort();
                    }
                    break;
                case 3:
                    short size2 = msg.reader().readShort();
                    if (size2 > 0) {
                        Character.tableE = new short[size2];
                        for (int i = 0; i < size2; i++) {
                            Character.tableE[i] = msg.reader().readShort();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only sub-type 0 carries data. Sub-type 1 and unknown sub-types read nothing more, and errors
     * are swallowed without printing.
     */
    public static void readPlayerStats(NetMessage msg) {
        try {
            switch (msg.reader().readByte()) {
                case 0:
                    // The flag is cleared first and set again only when width and height are both
                    // 0. For example, 0 by 0 marks the area unset, while 0 by 5 does not.
                    GameClient.display.areaUnset = false;
                    GameClient.display.areaX = msg.reader().readShort();
                    GameClient.display.areaY = msg.reader().readShort();
                    GameClient.display.areaWidth = msg.reader().readShort();
                    GameClient.display.areaHeight = msg.reader().readShort();
                    GameClient.display.areaValue = msg.reader().readInt();
                    if (GameClient.display.areaWidth == 0 && GameClient.display.areaHeight == 0) {
                        GameClient.display.areaUnset = true;
                    }
                    break;
                case 1:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sub-type 0 passes every remaining byte to QuestEvent, sub-type 1 applies an effect to a
     * player, and sub-type 2 sets a player's hp. Errors are swallowed silently.
     */
    public static void handleTimedAction(NetMessage msg) {
        try {
            switch (msg.reader().readByte()) {
                case 0:
                    // The buffer is sized from available() before reading, so it holds exactly the
                    // bytes left in the message at that point.
                    byte[] data = new byte[msg.reader().available()];
                    msg.reader().read(data);
                    QuestEvent.apply(data);
                    break;
                case 1:
                    // All five effect fields are read before the player lookup, so the message is
                    // fully consumed even when the player is not found.
                    short typeID = msg.reader().readShort();
                    short descID = msg.reader().readShort();
                    int duration = msg.reader().readInt();
                    byte status = msg.reader().readByte();
                    byte buffIndex = msg.reader().readByte();
                    Character c = GameScreen.findPlayer(typeID);
                    if(c!=null) {
                        c.applyEffect(descID, duration, status, buffIndex);
                    }

                    break;
                case 2:
                    short id = msg.reader().readShort();
                    short hp = msg.reader().readShort();
                    Character player = GameScreen.findPlayer(id); 
                    // A missing player makes the handler return; the hp value has already been
                    // read, so nothing is left pending.
                    if(player ==  null) return;
                    player.setHp(hp);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets shared state to its starting values, with -1 used as the "none" value for selectedId,
     * targetId, cachedX, cachedY, counter and noticeType. buffer and items are left as they are.
     */
    public static void cinitclone() {
        pendingState = 0;
        ready = false;
        entryIndex = 0;
        selectedId = (short) -1;
        itemId = 0;
        count = 0;
        targetId = (short) -1;
        cachedX = (short) -1;
        cachedY = (short) -1;
        flagByte = 0;
        counter = -1;
        noticeType = -1;
        label = "";
    }

    /**
     * Resets every static field to zero, false or null, including buffer and items. Values that
     * cinitclone sets to -1 become 0 here, and label becomes null instead of an empty string.
     */
    public static void clears() {
        pendingState = 0;
        ready = false;
        entryIndex = 0;
        selectedId = 0;
        itemId = 0;
        count = 0;
        buffer = null;
        targetId = 0;
        items = null;
        cachedX = 0;
        cachedY = 0;
        flagByte = 0;
        counter = 0;
        noticeType = 0;
        label = null;
    }
}
