/*
 * Decodes incoming game packets and applies them to the client's global state: clan member
 * records, clan and world chat, item and amount dialogs, the bigBossLittle list, pet taming and
 * pet inventory, map entry, shops, option menus, skill tables and per-actor flags. Every handler
 * reads fields one after another through packet2.reader(), so the read order must match the
 * sender's layout, and an early return simply leaves the remaining bytes unread. Each handler
 * catches its own exceptions, so a bad packet stops only that handler. handleEnterMap and loadMap
 * work as a pair: the first either calls loadMap at once or parks the packet in the instance
 * fields packet and pendingId, with the map id already consumed.
 */
package game.packet;

    /**
     * Most handlers are static and write straight into static fields of GameClient, GameScreen,
     * Layout and similar classes. Only handleEnterMap, loadMap and handleItemAction use the
     * instance, either for the deferred map packet or to register this object as the listener of
     * the menu actions they create.
     */
    public final class  PacketHandler extends BaseHandler {

           /**
            * The map packet parked by handleEnterMap. Its reader has already passed the map id, so
            * a later loadMap call on it must start reading at the zone byte.
            */
           public Packet2 packet=null;
           /**
            * The map id that goes with the parked packet, kept because the reader can no longer
            * return it.
            */
           public short pendingId =0;

        /**
         * Reset to 0 at the start of every handleEnterMap call, before the map id is read.
         */
        public static byte mode =0;
        /**
         * Set to true when handleEnterMap parks a packet. Within this class it is only ever set,
         * never cleared.
         */
        public static boolean pendingFlag = false;
        /**
         * Holds the id1 of the item that handleItemAction action 1 placed in slot 0.
         */
        private static short lastValue;
        /**
         * Holds the id1 of the item that handleItemAction action 1 placed in slot 1.
         */
        private static short maxSlots;
        /**
         * Takes the byte read after the dialog text in handleItemAction action 3.
         */
        public static byte dialogState;
        public static byte extraState;


        /**
         * Reads one clan member record in this order: id short, name, level short, rank byte,
         * three shorts, an int, three look shorts and a state byte. It updates the member whose
         * name matches, or builds a new Item2. A new record is added to the local player's clan
         * members only after all fields are read, so a read failure never leaves a half-filled
         * entry in the list.
         */
        private static void updateCharacterInfo(Packet2 packet2)
        {
            try
            {
                short playerId = packet2.reader().readShort();
                String nameHost =  packet2.reader().readUTF();
                // The lookup uses the name, not playerId. An existing record keeps its own id, and
                // playerId is used only when a new Item2 is constructed.
                Item2 item = PlayerRegistry.findByName(nameHost);
                boolean isNew = false;

                if(item == null)
                {
                    item = new Item2(playerId);
                    isNew = true;
                }
                short levelHost = packet2.reader().readShort();
                byte chucvuHost = packet2.reader().readByte();
                short numDoHost = packet2.reader().readShort();
                short numRubyHost = packet2.reader().readShort();
                short numQHost = packet2.reader().readShort();
				int congHienHost = packet2.reader().readInt();
				item.name = nameHost;
				item.level = levelHost;
				item.rank = chucvuHost;
				item.numDo = numDoHost;
				item.numRuby = numRubyHost;
				item.numQ = numQHost;
				item.congHien = congHienHost;
				new StringBuffer("name=").append(nameHost).append(" lv=").append(levelHost).append("chucvu=").append(item.rank).append("numdo=").append(numDoHost).append("numq=").append(numQHost).append("numruby=").append(numRubyHost).append("congHien=").append(congHienHost).toString();
                // Java evaluates the arguments left to right, so the three shorts reach setLook in
                // the order they appear in the stream.
                item.setLook(packet2.reader().readShort(), packet2.reader().readShort(), packet2.reader().readShort());
                item.state = packet2.reader().readByte();
                if(isNew)
                {
                    GameScreen.player.clan.members.add(item);
                }
                // compareTo returning 0 means exact, case-sensitive equality. The rank is copied
                // to Player2.clanRank only for the local player's own record.
                if(nameHost.compareTo(GameScreen.player.name) == 0)
                {
                    Player2.clanRank = item.rank;
                }
                // When no chat screen exists, the record is still updated but no list refresh
                // happens.
                if(GameClient.chatScreen == null)
                {
                    return;
                } else
                {
                    GameClient.chatScreen.memberList.refresh();
                    return;
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }


        /**
         * Reads a mode byte, two shorts, the sender name, the text and a long timestamp, then
         * routes the message by idMenu. A value of 0 goes to clan chat, 1 goes to world chat, and
         * any other value reads the fields and drops them. Both branches look the sender up by
         * name only to show their rank text, and that text stays empty for unknown senders.
         */
        private static void dispatchMessage(Packet2 packet2, int idMenu)
        {
            try
            {
                byte clan = packet2.reader().readByte();
                short xChat = packet2.reader().readShort();
                short yChat = packet2.reader().readShort();
                String nameHost = packet2.reader().readUTF();
                String msg = packet2.reader().readUTF();
                // The server timestamp is moved onto the local clock by subtracting
                // GameClient.serverTimeOffset. For example, 100000 minus an offset of 250 gives
                // 99750.
                long timeCreated = packet2.reader().readLong() - GameClient.serverTimeOffset;
                switch(idMenu)
                {
                case 0:
                    // If GameClient.chatScreen is null here, the exception is caught below and the
                    // message is not shown.
                    ChatPanel2 chatPanel2 = GameClient.chatScreen.clanChat;
                    Item2 item= PlayerRegistry.findByName(nameHost);
                    String chucvuHost = "";
                    if(item != null)
                    {
                        chucvuHost = Item2.rankName(item.rank);
                    }
                    // The clan byte chooses how the entry is styled. -1 uses style 1 for the local
                    // player's own message (yChat equal to charId) and 0 otherwise. 1 uses style 3
                    // with extra argument 1 and no rank. -2 uses style 2. -3 shows
                    // Strings.systemName as the sender and moves nameHost into the rank position.
                    // -4 uses style 5. Any other value adds nothing.
                    if(clan == (byte)-1)
                    {
                        if(yChat == GameScreen.player.charId)
                        {
                            chatPanel2.addMessage(xChat, msg, nameHost, chucvuHost, (byte)1, (byte)-1, yChat, timeCreated);
                        } else
                        {
                            chatPanel2.addMessage(xChat, msg, nameHost, chucvuHost, (byte)0, (byte)-1, yChat, timeCreated);
                        }
                    } else
                    if(clan == 1)
                    {
                        chatPanel2.addMessage(xChat, msg, nameHost, "", (byte)3, (byte)1, yChat, timeCreated);
                    } else
                    if(clan == (byte)-2)
                    {
                        chatPanel2.addMessage(xChat, msg, nameHost, "", (byte)2, (byte)-1, yChat, timeCreated);
                    } else
                    if(clan == (byte)-3)
                    {
                        chatPanel2.addMessage(xChat, msg, Strings.systemName, nameHost, (byte)3, (byte)-1, yChat, timeCreated);
                    } else
                    if(clan == (byte)-4)
                    {
                        chatPanel2.addMessage(xChat, msg, nameHost, chucvuHost, (byte)5, (byte)-1, yChat, timeCreated);
                    }
                    break;

                case 1:
                    MessagePanel worldChatPanel2 = GameClient.chatScreen.worldChat;
                    Item2 item2= PlayerRegistry.findByName(nameHost);
                    String chucvuHost2 = "";
                    if(item2 != null)
                    {
                        chucvuHost2 = Item2.rankName(item2.rank);
                    }
                    // World chat ignores the clan byte and always uses style 9 with extra argument
                    // -1.
                    worldChatPanel2.addMessage(xChat, msg, nameHost, chucvuHost2, (byte)9, (byte)-1, yChat, timeCreated);
                    break;
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }


        /**
         * The first byte selects the action. 0 builds a fresh DialogPanel and shows it. 1 puts a
         * copy of an inventory item into an equipment slot. 3 sets the dialog text and state. 2
         * asks the player to confirm an amount through a menu that calls back into this handler.
         * Exceptions are swallowed without any output.
         */
        public final void handleItemAction(Packet2 packet2)
        {
            try
            {
                byte id=packet2.reader().readByte();
                // For any non-zero action, a panel is created if none exists, so actions 1 to 3
                // can write into it even when no action 0 came first.
                if (id!=0){
                    if (DialogPanel.instance==null){
                        DialogPanel.instance = new DialogPanel((byte)7,-1);
                    }
                }
                // Action 0 always replaces the current panel, which discards any text, state or
                // amount set earlier.
                if (id==0){
                    DialogPanel.instance = new DialogPanel((byte)7,-1);
                    DialogPanel.instance.show(GameClient.mainScreen);
                }else if (id==1){
                     // id is reused here as the target slot index. Slots 0 and 1 are also
                     // remembered in the static fields, while any other value indexes
                     // EquipSlots.slots directly.
                     id=packet2.reader().readByte();
                     short id1=packet2.reader().readShort();
                     // Only items of category 3 in Player2.inventory are searched. If no item
                     // matches, the slot is left unchanged.
                     Item item =Item.find((byte)3,id1, Player2.inventory);
                     if (item!=null){
                         if (id==0){
                             lastValue = id1;
                         }else if (id==1){
                             maxSlots = id1;
                         }
                        // The slot gets a new Item built from the found one's id, level, equipped
                        // and grade, with the fourth argument fixed at 1, instead of the inventory
                        // object itself.
                        Item item_1=new Item((byte)3,item.id,item.level,(short)1,item.equipped,item.grade);
                        EquipSlots.slots[id]=item_1;
                     }
                }else if (id==3){
                    String gl= packet2.reader().readUTF();
                    DialogPanel.instance.text=gl;

                    // The state byte is stored in the static dialogState, while the panel's own
                    // state is always forced to 1.
                    dialogState= packet2.reader().readByte();
                    DialogPanel.instance.state=1;
                }
                else
                if (id==2)
                {
                    DialogPanel.instance.amount=packet2.reader().readShort();
                    ItemList itemList = new ItemList();
                    // Action code 4 with this as the listener sends the choice back to this
                    // handler. The label is the amount itself, so an amount of 50 shows "50".
                    MenuAction menuAction=new MenuAction(String.valueOf(DialogPanel.instance.amount),4,this);
                    menuAction.configure(BaseHandler.defaultIcon,1,1,0);
                    itemList.add(menuAction);
                    MenuAction menuAction2=new MenuAction(Strings.cancelLabel, 1,0,this);
                    itemList.add(menuAction2);
                    // With amount 50 the prompt reads promptPrefix, then "50 ", then unitName,
                    // then "?".
                    GameClient.showMenu(new StringBuffer().append(Strings.promptPrefix).append(DialogPanel.instance.amount).append(" ").append(Strings.unitName).append("?").toString(), itemList, false);
                }


            }
            catch(Exception exception)
            {
            }
        }

        /**
         * Keeps GameScreen.bigBossLittle, a list of Appearance entries identified by their index
         * byte. Type 0 appends a new entry. Types 1 to 3 change the first entry whose index
         * matches and return at once. An unknown index or type changes nothing.
         */
        public static void updateListEntry(Packet2 packet2)
        {
            try
            {
                byte type = packet2.reader().readByte();
                // Type 0 appends without checking for an existing entry with the same index.
                // Because the update loops stop at the first match, later updates reach only the
                // earliest such entry.
                if(type == 0)
                {
                    byte indexPlayer = packet2.reader().readByte();
                    int cdame = packet2.reader().readInt();
                    int chp = packet2.reader().readInt();
                    Appearance appearance = new Appearance(indexPlayer);
                    appearance.damage = cdame;
                    appearance.maxHp = chp;
                    GameScreen.bigBossLittle.add(appearance);
                    return;
                }
                if(type == 1)
                {
                    byte indexPlayer = packet2.reader().readByte();
                    // Type 1 sends mp before hp, the opposite order from the damage-then-maxHp
                    // pair in type 0.
                    int mp = packet2.reader().readInt();
                    int hp = packet2.reader().readInt();
                    for(int i = 0; i < GameScreen.bigBossLittle.size(); i++)
                    {
                        Appearance appearance1 = (Appearance)GameScreen.bigBossLittle.get(i);
                        if(appearance1.index == indexPlayer)
                        {
                            appearance1.mp = mp;
                            appearance1.hp = hp;
                            return;
                        }
                    }

                    return;
                }
                if(type == 2)
                {
                    byte indexPlayer = packet2.reader().readByte();
                    int cCritSys = packet2.reader().readInt();
                    for(int i = 0; i < GameScreen.bigBossLittle.size(); i++)
                    {
                        Appearance appearance2 = (Appearance)GameScreen.bigBossLittle.get(i);
                        if(appearance2.index == indexPlayer)
                        {
                            // Type 2 moves the entry to state 1 and stores the int value. Type 3
                            // below only sets state 3.
                            appearance2.setState((byte)1);
                            appearance2.critValue = cCritSys;
                            return;
                        }
                    }

                    return;
                }
                if(type == 3)
                {
                    byte indexPlayer = packet2.reader().readByte();
                    for(int i = 0; i < GameScreen.bigBossLittle.size(); i++)
                    {
                        Appearance appearance3 = (Appearance)GameScreen.bigBossLittle.get(i);
                        if(appearance3.index == indexPlayer)
                        {
                            appearance3.setState((byte)3);
                            return;
                        }
                    }

                    return;
                }
            }
            catch(Exception exception)
            {
                return;
            }
        }

        /**
         * The first byte selects the sub-message. 0 reports taming progress for an actor. 1 marks
         * an actor as tamed. 3 builds and opens the pet inventory window. 4 uses a pet from the
         * menu that type 3 created.
         */
        public static void handlePetInventory(Packet2 packet2)
        {
            try
            {
                byte type = packet2.reader().readByte();
                if(type == 0)
                {
                    short idIcon = packet2.reader().readShort();
                    short idPlayer = packet2.reader().readShort();
                    short percent = packet2.reader().readShort();
                    byte isTaming = packet2.reader().readByte();
                    // If the actor is not present yet, the same four values are handed to
                    // GameScreen.addPending instead of being dropped.
                    Actor2 player = Actor2.findById(idPlayer);
                    if(player == null)
                    {
                        GameScreen.addPending(new PendingAction(idIcon, idPlayer, percent, isTaming));
                    } else
                    {
                        player.updateTaming(idIcon, percent, isTaming);
                    }
                } else
                if(type == 1)
                {
                    // This first short is read and thrown away, only to move the reader to the
                    // actor id.
                    packet2.reader().readShort();
                    short cvsx = packet2.reader().readShort();
                    Actor2 player1 = Actor2.findById(cvsx);
                    if(player1 != null)
                    {
                        player1.tamed = true;
                    }
                }
                if(type == 3)
                {
                    // Each pet record is: id short, name, info, level short, tile byte, an active
                    // byte, then a count byte followed by that many pairs of a byte attribute id
                    // and a short value.
                    short itemCount = packet2.reader().readShort();
                    ItemList itemList = new ItemList();
                    for(int i = 0; i < itemCount; i++)
                    {
                        short cid = packet2.reader().readShort();
                        String cname = packet2.reader().readUTF();
                        String cinfo = packet2.reader().readUTF();
                        short cLevel = packet2.reader().readShort();
                        byte tile = packet2.reader().readByte();
                        new StringBuffer("PET_INVEN ").append(cid).append(" ").append(cLevel).append(" ").append(tile).toString();
                        Item item = new Item(tile, cid, cLevel, cname,(byte)0);
                        item.name = cname;
                        item.description = cinfo;
                        byte sPet = packet2.reader().readByte();
                        // An active byte of 1 tags the item with activeLabel and sets equipped to
                        // 1. Any other value leaves it untagged.
                        if(sPet == 1)
                        {
                            item.addTag(Strings.activeLabel, (byte)1);
                            item.equipped = 1;
                        }
                        byte count = packet2.reader().readByte();
                        for(int j = 0; j < count; j++)
                        {
                            byte id = packet2.reader().readByte();
                            short value = packet2.reader().readShort();
                            // The attribute id byte is widened to short, and every attribute gets
                            // the same Defaults.attrColor.
                            item.addAttribute((short)id, value, Defaults.attrColor, (byte)1);
                        }

                        itemList.add(item);
                    }

                    // A new session replaces any earlier one on each type 3 packet. The BadgeMenu
                    // is its only content item, which is why selectedIndex is set to 0, and
                    // closable is turned off before the window opens.
                    GameClient.petSession = new Session(UiText.windowTitle, (byte)0);
                    ItemList itemList2 = new ItemList();
                    GameClient.petSession.closable = false;
                    GameClient.petMenu = new BadgeMenu(Strings.petInventoryTitle, itemList, (byte)7, UiText.windowTitle);
                    GameClient.petMenu.init();
                    itemList2.add(GameClient.petMenu);
                    GameClient.petSession.setContent(itemList2);
                    GameClient.petSession.selectedIndex = 0;
                    GameClient.petSession.attach(GameClient.mainScreen);
                    GameClient.petSession.style = 1;
                    GameClient.petSession.open();
                } else
                if(type == 4)
                {
                    short idIcon = packet2.reader().readShort();
                    new StringBuffer("action use idIcon ").append(idIcon).toString();
                    // This relies on GameClient.petMenu from an earlier type 3 packet. If that is
                    // missing, the exception is caught and nothing happens.
                    GameClient.petMenu.use(idIcon);
                    return;
                }
            }
            catch(Exception exception)
            {
                return;
            }
        }

        /**
         * Reads a title short, an info string and a byte count of strings, then replaces
         * GameClient.listDialog. A negative count throws when the array is created, which leaves
         * listDialog unchanged and prints the trace.
         */
        public static void applyStringList(Packet2 packet2)
        {
            try
            {
                short title = packet2.reader().readShort();
                String info = packet2.reader().readUTF();
                String stringList[] = new String[packet2.reader().readByte()];
                for(int i = 0; i < stringList.length; i++)
                {
                    stringList[i] = packet2.reader().readUTF();
                }
                GameClient.listDialog = GameClient.createListDialog(stringList, info, title);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        /**
         * Builds a new OK action and ConfirmDialog on every call and stores both in the Event
         * statics before showing them. Type 1 adds the extra notice line, and any other type shows
         * the plain notice.
         */
        public static void showDialogWindow(Packet2 packet2)
        {
            try
            {
                byte type = packet2.reader().readByte();
                Event.okAction = new MenuAction(Strings.okLabel, 3, GameClient.defaultListener);
                Event.dialog = new ConfirmDialog();
                Event.dialog.setup(Strings.noticeTitle, Strings.noticeText, (short)0, Event.okAction, Strings.noticeButton);
                if(type == 1)
                {
                    Event.dialog.addLine(Strings.noticeExtra);
                }
                GameClient.showDialog(Event.dialog);
            }
            catch(Exception exception)
            {
            }
        }

        //goi enterMap
        public final void handleEnterMap(Packet2 packet2)
        {
            try
            {
                mode = 0;
                // The current map id is saved as the previous one before the new id is read, so
                // this happens whether loading runs now or is deferred.
                GameClient.mapState.previousMapId = GameClient.mapState.mapId;
                short idMap = packet2.reader().readShort();

                // Keep the packet to load the map later when the change has to wait
                if (tryTeleport(idMap))
                {
                    this.pendingId = idMap;
                    this.packet=packet2;
                    pendingFlag=true;

                }else{
                    // The reader is already past the map id, which is exactly where loadMap
                    // expects to continue.
                    loadMap(packet2, idMap);
                }


            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }



        /**
         * Applies the body of a map-entry packet: zone, entry type, position, hp and mp, the
         * visibility byte, map type, boss sprite, weather and, for map type 3, an event grid and
         * event name. The view and players are reset first, so the old map is cleared even when
         * the map data is missing.
         */
        public final void  loadMap(Packet2 packet2, short idMap)
        {
            try
            {
                GameClient.mapView.reset();
                GameScreen.resetPlayers();
                // Map data is keyed by the id as a string; map 157 is looked up as "157".
                RoomData data = (RoomData)RoomData.registry.get((new StringBuffer()).append("").append(idMap).toString());
                if(data == null)
                {
                    // If the data is not loaded, it is requested and the method returns before
                    // mapId or any other field is read or changed.
                    DataVersions.getInstance().requestMap(idMap);
                    return;
                }
                GameClient.mapState.mapId = idMap;
                Chat.mapName = "";
                GameClient.mapView.zone = packet2.reader().readByte();
                byte type = packet2.reader().readByte();
                GameScreen.player.focus = null;
                GameScreen.player.x = packet2.reader().readShort();
                GameScreen.player.y = packet2.reader().readShort();
                // The targets are set equal to the new position so the player starts standing
                // still at the spawn point.
                GameScreen.player.targetX = GameScreen.player.x;
                GameScreen.player.targetY = GameScreen.player.y;
                GameScreen.player.maxHp = packet2.reader().readInt();
                GameScreen.player.hp = packet2.reader().readInt();
                GameScreen.player.maxMp = packet2.reader().readInt();
                GameScreen.player.mp = packet2.reader().readInt();
                byte visible = packet2.reader().readByte();
                // The map type of the previous map is checked before it is overwritten below.
                // Leaving type 3 ends the player's event state, and leaving type 4 restores the
                // default account mode.
                if(Layout.mapType == 3){
                    GameScreen.player.eventActive = false;
                }
                else if (Layout.mapType==4){
                    Account.setMode(Account.defaultMode);
                }
                Layout.mapType = packet2.reader().readByte();
                if (Layout.mapType==1)
                {
                    // Only type 1 maps for which isSpecialMap() holds start specialTimer at 60.
                    if (isSpecialMap()){
                        GameScreen.specialTimer =60;
                    }
                }

                // A visible value of 1 loads tiles, layer and objects. For map ids 157, 159 and
                // 161 the object layer is cleared but left empty.
                if (visible==1){
                    Layout.showObjects = true;
                    GameClient.mapState.load(data.tiles);


                    GameClient.mapView.layer = data.layer;

                    Layout.objectLayer.clear();
                    if (GameClient.mapState.mapId != 157 && GameClient.mapState.mapId != 159 && GameClient.mapState.mapId!=161){
                        for(int i = 0; i < data.objects.size(); i++)
                        {
                            MapObject obj = (MapObject)data.objects.get(i);
                            Layout.objectLayer.add(obj);
                        }
                    }


                }
                // A visible value of 0 hides objects and resets the arena or battle state for map
                // types 5, 8 and 12. Any value other than 0 or 1 does neither.
                if (visible==0){
                    Layout.showObjects = false;
                    if (Layout.mapType==5){
                        setupArena(false);
                    }else
                    if (Layout.mapType==8){
                        ArenaSession.reset();
                    }else
                    if (Layout.mapType==12){
                        BattleSession.reset();
                    }
                }

                Flags.backgroundId = data.backgroundId;
                Flags.foregroundId = data.foregroundId;
                Flags.dirty = true;

                if (visible==1){
                    GameClient.mainScreen.setEntryMode(type);
                }

                byte bossCombatClan = packet2.reader().readByte();
                byte bossCombatTipe = packet2.reader().readByte();
                // The weather byte is read before the boss check so the stream stays aligned. In
                // lite mode, or when the clan byte is negative, no boss sprite is kept.
                Flags.weather = packet2.reader().readByte();if(bossCombatClan >= 0 && !GameClient.liteMode)
            	{
            		GameScreen.bossCombat = new Sprite(bossCombatClan, bossCombatTipe);
            	} else
            	{
            		GameScreen.bossCombat = null;
            	}
                if(Layout.mapType == 3){
                    DataVersions.getInstance().requestEvent((byte)0);
                    Player2.state = Player2.baseState;

                    // The type byte is reused as the row count of the event grid, and each row
                    // holds two bytes. A count of 3, for example, reads 6 bytes.
                    Actor2.eventGrid = ColorTable.newGrid(type = packet2.reader().readByte(), 2);
                    for(int z = 0; z < type; z++){
                        for (int z2 = 0; z2 < 2; z2++){
                            Actor2.eventGrid[z][z2] = packet2.reader().readByte();
                        }
                    }
                    Player2.eventName = packet2.reader().readUTF();
                }
                // mapName was cleared earlier and is set only here, so any failed read in between
                // leaves it empty.
                Chat.mapName = data.mapName;
                // Map type 4 gives the player a companion and state 4,3, and creates bossAi only
                // outside lite mode. On other visible maps except type 5, companion, bossAi and
                // state are reset. Hidden maps leave them as they are.
                if(Layout.mapType == 4)
                {
                    GameScreen.player.companion = new Canvas(GameScreen.player.charId, GameScreen.player.x, GameScreen.player.y, 0, (byte)GameScreen.player.direction);
                    GameScreen.player.setState(4, 3);
                    GameScreen.player.stateType = 4;
                    if(!GameClient.liteMode)
                    {
                        GameScreen.bossAi = new Sprite((byte)4, (byte)0);
                    }
                }
                else
                if(Layout.showObjects)
                {
                    if(Layout.mapType != 5)
                    {
                        GameScreen.player.companion = null;
                        GameScreen.player.setState(7, 7);
                        GameScreen.bossAi = null;
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        
        
        public static void handleTeamState(Packet2 packet2)
        {
        	try
        	{
        		// The single byte goes straight to Chat.setState, and a failed read is ignored.
        		Chat.setState(packet2.reader().readByte());
        		return;
        	}
        	catch(Exception exception)
        	{
        		return;
        	}
        }        


        /**
         * Key 0 reads an info string and a byte count of shop entries, then shows a shop dialog.
         * Key 1 changes the state of one existing entry in ShopList.entries.
         */
        public static void handleShopList(Packet2 packet2)
        {
            try
            {
                byte key = packet2.reader().readByte();
                if(key == 0)
                {
                    String info = packet2.reader().readUTF();
                    byte list = packet2.reader().readByte();
                    ItemList itemList = new ItemList();
                    for(int i = 0; i < list; i++)
                    {
                        // The six reads are constructor arguments and run left to right: two
                        // strings, two ints, a short and a byte.
                        itemList.add(new ShopEntry(packet2.reader().readUTF(), packet2.reader().readUTF(), packet2.reader().readInt(), packet2.reader().readInt(), packet2.reader().readShort(), packet2.reader().readByte()));
                    }

                    GameClient.showDialog(GameClient.createShopDialog(info, itemList));
                    return;
                }
                if(key == 1)
                {
                    key = packet2.reader().readByte();
                    // An index outside the current list, or a missing list, returns before the
                    // state byte is read.
                    if(ShopList.entries == null || key < 0 || key >= ShopList.entries.size())
                    {
                        return;
                    }
                    ShopEntry shopList2 = (ShopEntry)ShopList.entries.get(key);
                    shopList2.state = packet2.reader().readByte();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        /**
         * Each entry is a type byte, its texts and an action byte. Types 0 and 2 carry two
         * strings, type 1 carries four, and any other type carries none. With a size of zero or
         * less, no dialog is shown.
         */
        public static void handleOptionList(Packet2 packet2)
        {
            try
            {
                ItemList itemList = new ItemList();
                byte size = packet2.reader().readByte();
                for(int i = 0; i < size; i++)
                {
                    MenuEntry menuEntry = new MenuEntry();
                    menuEntry.type = packet2.reader().readByte();
                    if(menuEntry.type == 0 || menuEntry.type == 2)
                    {
                        menuEntry.texts = new String[2];
                        menuEntry.texts[0] = packet2.reader().readUTF();
                        menuEntry.texts[1] = packet2.reader().readUTF();
                    } else
                    if(menuEntry.type == 1)
                    {
                        menuEntry.texts = new String[4];
                        menuEntry.texts[0] = packet2.reader().readUTF();
                        menuEntry.texts[1] = packet2.reader().readUTF();
                        menuEntry.texts[2] = packet2.reader().readUTF();
                        menuEntry.texts[3] = packet2.reader().readUTF();
                    }
                    menuEntry.action = packet2.reader().readByte();
                    itemList.add(menuEntry);
                }
                if(size > 0)
                {
                    GameClient.showDialog(GameClient.createOptionDialog(itemList));
                }

            }
            catch(Exception exception)
            {
            }
        }

        /**
         * Reads a key short and a count of skills, each made of a short id, a byte level and a
         * byte slot. The table is stored in CharPartData.table under the key as a string,
         * replacing any earlier table with that key.
         */
        public static void handleMatrixData(Packet2 packet2)
        {
            try
            {
                short di = packet2.reader().readShort();
                byte count = packet2.reader().readByte();
                SkillTable table = new SkillTable(count);
                for(int i = 0; i < table.skills.length; i++)
                {
                    table.skills[i] = new Skill();
                    table.skills[i].id = packet2.reader().readShort();
                    table.skills[i].level = packet2.reader().readByte();
                    table.skills[i].slot = packet2.reader().readByte();
                }

                CharPartData.table.put((new StringBuffer()).append("").append(di).toString(), table);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        /**
         * Looks up the actor of kind 0 by id and returns before reading anything else if it is
         * missing. The icon is first reset to 0 and then picked by the flag byte: 1 gives 6, 2 or
         * 3 give 1, above 10 it stays 0, and everything else, including 0 and negatives, gives 4.
         * A flag of 5, for example, gives icon 4.
         */
        public static void handleItemState(Packet2 packet2)
        {
            try
            {
                Actor2 cp = Actor2.find((int)packet2.reader().readShort(), (byte)0);
                if(cp == null)
                {
                    return;
                }
                cp.pvpIcon = 0;
                cp.pvpPoints = packet2.reader().readInt();
                byte sprPvPFlag = packet2.reader().readByte();
                if(sprPvPFlag == 1)
                {
                    cp.pvpIcon = 6;
                    return;
                }
                if(sprPvPFlag == 2 || sprPvPFlag == 3)
                {
                    cp.pvpIcon = 1;
                    return;
                }
                if(sprPvPFlag > 10)
                {
                    return;
                }
                cp.pvpIcon = 4;
                return;
            }
            catch(Exception exception)
            {
                return;
            }
        }

        /**
         * The first byte selects the form and a string follows. 0 shows a yes/no menu with that
         * text. 1 reads a list of items and opens a ChatMessage window. 2 shows the text as a
         * notice, first closing mainScreen when another screen is current.
         */
        public static void handleMenuPacket2(Packet2 packet2)
        {
            try
            {
                byte key = packet2.reader().readByte();
                String cvsx = packet2.reader().readUTF();
                if(key == 0)
                {
                    ItemList itemList = new ItemList();
                    itemList.add(BadgeMenu.yesAction);
                    itemList.add(BadgeMenu.noAction);
                    GameClient.showMenu(cvsx, itemList, true);
                    return;
                }
                if(key == 1)
                {
                    ItemList badgeMenu = new ItemList();
                    byte count = packet2.reader().readByte();
                    for(int i = 0; i < count; i++)
                    {
                        byte tile = packet2.reader().readByte();
                        String cname = packet2.reader().readUTF();
                        short cLevel = packet2.reader().readShort();
                        // Each item's id is its position in the packet, so a selection maps back
                        // to the server's order.
                        Item item = new Item(tile, (short)i, cLevel, (short)0, (byte)0, (byte)0);
                        item.name = cname;
                        badgeMenu.add(item);
                    }

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setup(cvsx, badgeMenu, (ItemList)null, true);
                    GameClient.openWindow(chatMessage);
                    return;
                }
                if(key == 2)
                {
                    if(GameClient.currentScreen != GameClient.mainScreen)
                    {
                        GameClient.mainScreen.close();
                    }
                    GameClient.showNotice(cvsx);
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        public static void handleItemUpdate2(Packet2 packet2)
        {
            try
            {
                // Both fields are read before the null check, so an unknown actor consumes the
                // whole message and only the flag update is skipped.
                Actor2 cp = Actor2.find((int)packet2.reader().readShort(), (byte)2);
                byte b1 = packet2.reader().readByte();
                if(cp == null)
                {
                    return;
                }
                cp.flagState = b1;
                cp.refreshFlag();
            }
            catch(Exception exception)
            {
                return;
            }
        }

        /**
         * Looks up an actor by id and kind, reads a status short and a name, and records them with
         * GameClient.currentTime. All fields are read before the null check.
         */
        public static void handleItemDrop(Packet2 packet2)
        {
            try
            {
                short sd = packet2.reader().readShort();
                byte sclan = packet2.reader().readByte();
                Actor2 cp = Actor2.find((int)sd, sclan);
                short sts = packet2.reader().readShort();
                String namePlayer = packet2.reader().readUTF();
                if(cp == null)
                {
                    return;
                }
                cp.status = sts;
                // A status of -1 still updates status, but lastStatus keeps the most recent value
                // that was not -1.
                if(sts != -1)
                {
                    cp.lastStatus = sts;
                }
                cp.statusTime = GameClient.currentTime;
                cp.ownerName = namePlayer;
                new StringBuffer("item drop id cat ").append(sd).append(" - ").append(sclan).append(" namePlayer =").append(namePlayer).append("!").toString();
            }
            catch(Exception exception)
            {
                return;
            }
        }


        /**
         * After the actor is found, sclan and sd are reused for a second pair: a sub-type byte and
         * a value short. Sub-type 0 sets titleId when cp.name matches the local player's name,
         * sub-type 6 passes the value to applyEffect, and other sub-types are ignored. A missing
         * actor returns before the pair is read.
         */
        public static void handleItemTrade(Packet2 packet2)
        {
            try
            {
                short sd = packet2.reader().readShort();
                byte sclan = packet2.reader().readByte();
                Actor2 cp = Actor2.find((int)sd, sclan);
                if(cp == null)
                {
                    return;
                }
                sclan = packet2.reader().readByte();
                sd = packet2.reader().readShort();
                if(cp.name == GameScreen.player.name && sclan == 0)
                {
                    cp.titleId = sd;
                }
                if(sclan == 6)
                {
                    cp.applyEffect(sd);
                }
            }
            catch(Exception exception)
            {
                return;
            }
        }

    }
