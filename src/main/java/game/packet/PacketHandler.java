/*
 * Routes menu selections and incoming server packets into client state. handleAction dispatches on
 * an action id taken from menu entries, and several of those menus are built here: actions 7, 9,
 * 14 and 15 list five classes whose entries call back with actions 8, 10, 16 and 17. The packet
 * methods read fields from one Packet2 input stream in a fixed order and write them into shared
 * static state in GameClient, GameScreen, Layout, Flags and CacheRegistry. handleMapChange reads
 * the target map id, then either holds the packet while a warp runs or passes it straight to
 * loadMap, which consumes the rest. Because the values this class sends back are static fields
 * shared by every instance, they must hold the current dialog's values before the matching actions
 * run.
 */
package game.packet;

public final class PacketHandler extends BaseHandler {
    /**
     * Frame ids indexed as [class][slot]. Action 16 copies up to the first three of a row into
     * skill entries. The five rows match the five entries built by action 14, so code runs 0..4,
     * and any other code throws ArrayIndexOutOfBoundsException.
     */
    private short[][] faceFrames = {
        {33, 35, 37},
        {15, 29, 122},
        {44, 48, 50},
        {51, 53, 55},
        {58, 66, 68}
    };

    /**
     * Frame ids indexed as [class][slot] for action 17, whose code comes from the class menu built
     * by action 15. Rows must stay at three entries, because the copy loop stops after index 2.
     */
    private short[][] bodyFrames = {
        {83, 84, 85},
        {86, 87, 123},
        {124, 125, 12},
        {52, 63, 56},
        {126, 127, 69}
    };

    /**
     * Frame ids indexed as [class][slot] for action 8, chosen through the class menu of action 7.
     * It uses the same five-row, three-column shape as the other frame tables.
     */
    private short[][] slotsC = {
        {180, 181, 182},
        {183, 184, 185},
        {186, 187, 188},
        {189, 190, 191},
        {192, 193, 194}
    };

    /**
     * Frame ids indexed as [class][slot] for action 10, chosen through the class menu of action 9.
     */
    private short[][] effectFrames = {
        {212, 213, 214},
        {215, 216, 217},
        {218, 219, 220},
        {221, 222, 223},
        {224, 225, 226}
    };

    public static int cooldown;
    /**
     * Id sent back with the confirm, message and option requests of actions 1, 12, 13 and 18.
     */
    private static short dialogValue;
    private static short nextIndex;
    public static int lastItemId;

    /**
     * Sent together with maxSlots as the payload of action 4.
     */
    private static short lastValue;
    private static short maxSlots;

    public static String defaultName;
    public static byte flag;

	private static byte[] buffer;

    /**
     * Set by handleMapChange when a warp starts instead of an immediate load. The stream is kept
     * positioned just after the map id, which is where loadMap expects to begin reading, and
     * pendingId holds the target map.
     */
    public Packet2 packet = null;
    public short pendingId = 0;

    /**
     * Cleared whenever a warp holds back a map load.
     */
    public static boolean pendingFlag;
    private int counter = 0;
    public static short mapCode;
	
    public static ItemData[] slots;
	public static short count;
    public static byte mode;
    public static byte mode2;

    static {
        // Runs once when the class loads, before any instance exists, so the statics are ready for
        // the static packet handlers.
        Static.regClass(81);
        initStatics();
    }

    /**
     * Performs the menu action with the given id. code is the value stored in the chosen entry,
     * such as a reply byte, a class index or a toggle index. Action ids with no case, including 2,
     * do nothing.
     */
    public final void handleAction(int action, int code) {
        switch (action) {
            case 0: {
                // The choice is narrowed to a byte, so codes above 127 wrap to negative values.
                DataVersions.getInstance().sendNpcChoice(mapCode, (byte) code);
                GameClient.closeMenu();
                break;
            }
            case 1: {
                // A code of 0 closes the menu without sending anything.
                if (code != 0) {
                    DataVersions.getInstance().sendConfirm((byte) 2, dialogValue, (byte) code);
                }
                GameClient.closeMenu();
                break;
            }

            case 3: {
                // Shows the next queued message; the last one gets no "next" entry
                if (++Actor2.messageIndex >= Actor2.messages.length - 1) {
                    // Example: with 4 messages, once messageIndex reaches 3 the last message is
                    // shown with no menu and the method returns. Comparing against length - 1
                    // keeps the index from moving past the final entry.
                    GameClient.menuBox.showDialog(null, Actor2.messages[Actor2.messages.length - 1], code, (byte) 2, true, 2, false);
                    return;
                }

                // Otherwise a one-entry menu is built whose entry triggers action 3 again with the
                // same code, so each press advances by one message.
                ItemList menu = new ItemList();
                MenuAction item = new MenuAction(Strings.nextText, 3, code, this);
                menu.add(item);
                GameClient.menuBox.showDialog(menu, Actor2.messages[Actor2.messageIndex], code, (byte) 2, true, 2, false);
                break;
            }

            case 4: {
                // Sends the stored slot pair unchanged and ignores code.
                DataVersions.getInstance().sendSlotUpdate((byte) 3, lastValue, maxSlots);
                GameClient.closeMenu();
                break;
            }

            case 5: {
                // Each code flips one display or audio flag on GameScreen. Codes outside 0..7
                // change nothing, and the menu is not closed.
                switch (code) {
                    case 0: {
                        GameScreen.showNames = !GameScreen.showNames;
                        break;
                    }
                    case 1: {
                        GameScreen.showPets = !GameScreen.showPets;
                        break;
                    }
                    case 2: {
                        GameScreen.showEffects = !GameScreen.showEffects;
                        break;
                    }
                    case 3: {
                        GameScreen.showChat = !GameScreen.showChat;
                        break;
                    }
                    case 4: {
                        GameScreen.showDamage = !GameScreen.showDamage;
                        break;
                    }
                    case 5: {
                        GameScreen.showHpBars = !GameScreen.showHpBars;
                        break;
                    }
                    case 6: {
                        GameScreen.playMusic = !GameScreen.playMusic;
                        break;
                    }
                    case 7: {
                        GameScreen.playSound = !GameScreen.playSound;
                        break;
                    }
                }

                break;
            }
            
            case 6: {
                // A value of -1 is sent when the request does not come from the list screen.
                // Otherwise the list's selected row is sent, narrowed to a byte.
                byte cls = -1;
                if (GameClient.currentScreen == GameClient.listScreen) {
                    cls = (byte) GameClient.listScreen.selectedIndex;
                }

                // code is sent as a short. Unlike most actions, this one leaves the menu open.
                DataVersions.getInstance().sendShopRequest((byte) 1, cls, (short) code, (byte) 0, (short) 1);
                
                break;
            }

            case 7: {
                // The entries start at classNames index 1, so index 0 is never shown. Each entry
                // stores i (0..4) as its code for action 8.
                ItemList menu = new ItemList();
                for (int i = 0; i < 5; i++) {
                    MenuAction item = new MenuAction(Strings.classNames[(i + 1)], 8, i, this);
                    menu.add(item);
                }

                GameClient.menuBox.showMenu(menu, 2, "Select Class");
                break;
            }

            case 8: {
                // Copies the chosen row into at most the first three skill entries. The break at i
                // == 2 matches the row width of 3, and a shorter list just updates fewer entries.
                // Example: code 1 with four entries sets frames 183, 184 and 185 and leaves the
                // fourth unchanged.
                for (int i = 0; i < Player2.skillList.size(); i++) {
                    ((Player) Player2.skillList.get(i)).frame = slotsC[code][i];
                    if (i == 2) {
                        break;
                    }
                }

                break;
            }

            case 9: {
                ItemList menu = new ItemList();
                for (int i = 0; i < 5; i++) {
                    MenuAction item = new MenuAction(Strings.classNames[(i + 1)], 10, i, this);
                    menu.add(item);
                }

                GameClient.menuBox.showMenu(menu, 2, "Select Class");
                break;
            }

            case 10: {
                // Same copy as action 8, using effectFrames. Example: code 0 sets frames 212, 213
                // and 214.
                for (int i = 0; i < Player2.skillList.size(); i++) {
                    ((Player) Player2.skillList.get(i)).frame = effectFrames[code][i];
                    if (i == 2) {
                        break;
                    }
                }

                break;
            }

            case 11: {
                // code is sent as the short id, and the menu stays open.
                DataVersions.getInstance().sendSelection((byte) 5, (short) code, (byte) 0);
                break;
            }

            case 12: {
                // Zero means no choice was made, so only the close happens.
                if (code != 0) {
                    DataVersions.getInstance().sendMessageAction((byte) 2, dialogValue, (byte) code, (byte) 0);
                }
                GameClient.closeMenu();
                break;
            }

            case 13: {
                // Sends the same message action as action 12, but with the choice byte fixed at 0,
                // and then closes.
                DataVersions.getInstance().sendMessageAction((byte) 2, dialogValue, (byte) 0, (byte) 0);
                GameClient.closeMenu();
                break;
            }

            case 14: {
                // Builds the class menu for action 16, with the same five entries and codes as
                // action 7.
                ItemList menu = new ItemList();
                for (int i = 0; i < 5; i++) {
                    MenuAction item = new MenuAction(Strings.classNames[(i + 1)], 16, i, this);
                    menu.add(item);
                }

                GameClient.menuBox.showMenu(menu, 2, "Select Class");
                break;
            }

            case 15: {
                // Builds the class menu for action 17.
                ItemList menu = new ItemList();
                for (int i = 0; i < 5; i++) {
                    MenuAction item = new MenuAction(Strings.classNames[(i + 1)], 17, i, this);
                    menu.add(item);
                }

                GameClient.menuBox.showMenu(menu, 2, "Select Class");
                break;
            }

            case 16: {
                // Example: code 2 sets the first three entries to frames 44, 48 and 50.
                for (int i = 0; i < Player2.skillList.size(); i++) {
                    ((Player) Player2.skillList.get(i)).frame = faceFrames[code][i];
                    if (i == 2) {
                        break;
                    }
                }

                break;
            }

            case 17: {
                // Example: code 3 sets the first three entries to frames 52, 63 and 56.
                for (int i = 0; i < Player2.skillList.size(); i++) {
                    ((Player) Player2.skillList.get(i)).frame = bodyFrames[code][i];
                    if (i == 2) {
                        break;
                    }
                }

                break;
            }

            case 18: {
                // Sends an option action with both trailing bytes 0 and then closes the menu.
                DataVersions.getInstance().sendOptionAction((byte) 2, dialogValue, (byte) 0, (byte) 0);
                GameClient.closeMenu();
                break;
            }
        }
    }

    /**
     * Replaces Connection.characters with the list read from the packet. It then shows the
     * character screen, or the login screen when the count is 0. The login fields are stored
     * before any packet read, so they are kept even if parsing fails later.
     */
    public static void loadObjects(Packet2 packet) {
        try {
            Account.store(GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passwordField.getText());

            Connection.characters.clear();

            // The count is a signed byte. A value above 127 reads as negative, which skips the
            // loop but is not 0, so the character screen is still shown with an empty list.
            byte count = packet.getInput().readByte();
            for (int n = 0; n < count; n++) {
                short id = packet.getInput().readShort();
                String name = packet.getInput().readUTF();
                // Fields follow in a fixed order: id, name, type, level, head, hair, friend id,
                // equipment slots and badge. Any change on the sending side must keep this order.
                NpcEntity npc = new NpcEntity(id, (byte) 0, name, 0, 0);
                npc.type = packet.getInput().readByte();
                npc.level = packet.getInput().readShort();
                npc.setHead(packet.getInput().readShort());
                npc.setHair(packet.getInput().readShort());

                short friendId = packet.getInput().readShort();
                // A negative friend id means no friend record. Otherwise a record is attached with
                // status 10.
                if (friendId >= 0) {
                    npc.friend = new Friend();
                    npc.friend.id = friendId;
                    npc.friend.status = 10;
                }

                byte length = packet.getInput().readByte();
                // Every slot starts at -1, so a slot whose flag byte is not 1 stays empty. Only
                // flagged slots carry a short in the stream.
                short[] slots = new short[length];
                for (int i = 0; i < slots.length; i++) {
                    slots[i] = -1;
                }

                for (int i = 0; i < length; i++) {
                    byte flag = packet.getInput().readByte();
                    if (flag == 1) {
                        slots[i] = packet.getInput().readShort();
                    }
                }

                npc.setEquipment(slots);

                npc.badge = packet.getInput().readByte();
                // The badge value is present only when the badge byte is non-zero. Reading it in
                // every case would shift every later field.
                if (npc.badge != 0) {
                    npc.badgeValue = packet.getInput().readInt();
                }

                Connection.characters.add(npc);
            }

            if (count == 0) {
                Scene.getInstance().show(GameClient.loginScreen);
            } else {
                Connection.getInstance().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current map as previousId before reading the new id, because tryTeleport matches
     * warps against that previous id. mode is reset to 0 on every map change.
     */
    public final void handleMapChange(Packet2 packet) {
        try {
            PacketHandler.mode = 0;
            GameClient.map.previousId = GameClient.map.id;

            short id = packet.getInput().readShort();
            // When a warp matches, nothing else is read, so the stored packet still holds every
            // field that loadMap needs.
            if (PacketHandler.tryTeleport(id)) {
                pendingId = id;
                this.packet = packet;
                pendingFlag = false;
            } else {
                loadMap(packet, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts the warp registered for a move from the previous map to this one, if any
    private static boolean tryTeleport(int id) {
        // Each warp row holds the previous map, the target map, a value passed on minus one, and
        // two more values passed to warpTo. The first row matching both ids wins. A null warps
        // array returns false.
        if (Layout.warps != null) {
            for (int i = 0; i < Layout.warps.length; i++) {
                if (Layout.warps[i][1] == id && Layout.warps[i][0] == GameClient.map.previousId) {
                    GameScreen.player.warpTo((byte) (Layout.warps[i][2]-1), Layout.warps[i][3], Layout.warps[i][4]);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds map state from the rest of a map-change packet and mirrors it into a RoomData
     * stored in RoomData.cache. Reads must follow the packet's field order exactly. On any
     * exception, handleError is called and the map is left partly loaded.
     */
    public final void loadMap(Packet2 packet, short mapId) {
        try {
            // Resources and screen contents from the previous map are cleared before any field is
            // read.
            GameClient.mapResources.clear();
            GameScreen.clearMap();

            RoomData room = new RoomData();
            GameClient.map.id = mapId;
            UiState.mapMessage = "";

            GameClient.mapResources.style = packet.getInput().readByte();

            byte mapFlag = packet.getInput().readByte();
            GameScreen.player.target = null;

            // The spawn position is also saved as the start position.
            GameScreen.player.x = packet.getInput().readShort();
            GameScreen.player.y = packet.getInput().readShort();
            GameScreen.player.startX = GameScreen.player.x;
            GameScreen.player.startY = GameScreen.player.y;

            GameScreen.player.maxHp = packet.getInput().readInt();
            GameScreen.player.maxMp = packet.getInput().readInt();
            GameScreen.player.hp = packet.getInput().readInt();
            GameScreen.player.mp = packet.getInput().readInt();

            // This byte decides below whether tile, NPC and object blocks follow (1) or not (0).
            byte npcMap = packet.getInput().readByte();
            
            // These checks see the type of the map being left, because the new type is only read
            // on the next line. Leaving type 3 clears working, and leaving type 4 restores
            // Account.saved.
            if(Layout.mapType == 3) {
            	GameScreen.player.working = false;
            } else if (Layout.mapType == 4) {
                Account.restore(Account.saved);
			}

            Layout.mapType = packet.getInput().readByte();
            // delayTicks is set to 60 only when the new type is 1 and the new id is one that
            // isSpecialMap lists.
            if(Layout.mapType == 1 && isSpecialMap()) {
            	GameScreen.delayTicks = 60;
            }
            
            if (npcMap == 1) {
                Layout.hasObjects = true;
                byte[] data;

                // Each block is an int length followed by that many bytes. readBlock returns null
                // for a zero or negative length and throws when the length exceeds the bytes left.
                int len = packet.getInput().readInt();
                data = readBlock(packet, len);
                room.setTiles(data);

                GameClient.map.setTiles(data);

                len = packet.getInput().readInt();
                data = readBlock(packet, len);
                room.setNpcData(data);

                GameClient.mapResources.npcData = data;

                // Layout.objects receives only placed objects, while room.objects keeps every
                // object read.
                Layout.objects.clear();

                byte objectCount = packet.getInput().readByte();
                room.objects.clear();
                // len is reused as the loop index. objectCount is a signed byte, so a count above
                // 127 reads as negative and gives no objects.
                for (len = 0; len < objectCount; len++) {
                    MapObject obj = new MapObject();
                    obj.name = packet.getInput().readUTF();
                    obj.x = packet.getInput().readShort();
                    obj.y = packet.getInput().readShort();
                    room.objects.add(obj);

                    // On the listed map ids, an object that is not within 115 px of the bottom
                    // edge is placed on side 2: it is raised 10 px and its label sits 10 px below
                    // it.
                    if ((GameClient.map.id == 158 || GameClient.map.id == 160 || GameClient.map.id == 162 || GameClient.map.id == 164 || GameClient.map.id == 166) && obj.y < GameClient.map.height * Layout.tileSize - 115) {
                        obj.y -= 10;
                        obj.side = 2;
                        obj.labelAlign = 2;
                        obj.labelX = obj.x;
                        obj.labelY = obj.y + 10;
                        obj.offsetY = -1;
                        Layout.objects.add(obj);
                    } else {
                        // Because && binds tighter than ||, the y <= 72 test applies only to ids
                        // 167..176 and 190. Objects on the other ids in this test are always
                        // skipped, so Layout.objects gets none for those maps.
                        if (GameClient.map.id == 157 || GameClient.map.id == 159 || GameClient.map.id == 161 || GameClient.map.id == 163 || GameClient.map.id == 165 || (GameClient.map.id >= 167 && GameClient.map.id <= 176 || GameClient.map.id == 190) && obj.y <= 72) {
                            continue;
                        }
                        // The side depends on position: within 115 px of the left edge is side 0,
                        // of the right edge side 1, of the bottom side 3 (map 191 always lands
                        // here), and anything else is side 2. Example: 20 tiles of 24 px give a
                        // width of 480, so x 400 is past 365 and becomes side 1.
                        if (obj.x < 115) {
                            obj.side = 0;
                            obj.labelX = obj.x - 8;
                            obj.labelY = obj.y - 18;
                            obj.labelAlign = 0;
                            obj.offsetX = -1;
                            Layout.objects.add(obj);
                        } else if (obj.x > GameClient.map.width * Layout.tileSize - 115) {
                            obj.side = 1;
                            obj.labelAlign = 1;
                            obj.labelX = obj.x + 8;
                            obj.labelY = obj.y - 18;
                            obj.offsetX = 1;
                            Layout.objects.add(obj);
                        } else if (obj.y > GameClient.map.height * Layout.tileSize - 115 || GameClient.map.id == 191) {
                            obj.side = 3;
                            obj.labelAlign = 2;
                            obj.labelX = obj.x;
                            obj.labelY = obj.y - 20;
                            obj.offsetY = 1;
                            Layout.objects.add(obj);
                        } else {
                            obj.y -= 10;
                            obj.side = 2;
                            obj.labelAlign = 2;
                            obj.labelX = obj.x;
                            obj.labelY = obj.y + 10;
                            obj.offsetY = -1;
                            Layout.objects.add(obj);
                        }
                    }
                }
            }

            // Maps without object data may start a session based on the new map type: type 5 sets
            // up the flat arena, and types 8 and 12 start their own sessions.
            if (npcMap == 0) {
                Layout.hasObjects = false;

                if(Layout.mapType == 5) {
                    setupArena(false);
                } else if(Layout.mapType == 8) {
                	BattleSession.start();
                } else if(Layout.mapType == 12) {
                	TournamentSession.start();
                }
            }

            // Terrain and event id are read for every map and copied into the room. mapReady then
            // lets handleEffects accept particles.
            Flags.terrain = packet.getInput().readByte();
            Flags.eventId = packet.getInput().readShort();
            room.terrain = Flags.terrain;
            room.eventId = Flags.eventId;
            Flags.mapReady = true;

            if (npcMap == 1) {
                // mapFlag, read earlier, is applied only to maps with object data.
                GameClient.mapEffects.apply(mapFlag);
            }

            // The sprite bytes are always read to keep the stream aligned, even when a negative px
            // or disabled effects leave no sprite.
            byte px = packet.getInput().readByte();
            byte py = packet.getInput().readByte();
            Flags.ambience = packet.getInput().readByte();
            if (px >= 0 && !GameClient.effectsDisabled) {
                GameScreen.mapSprite = new Sprite(px, py);
            } else {
                GameScreen.mapSprite = null;
            }

            // For type 3, a job request is sent first. Then a size-by-2 byte table and a title
            // string are read from this same packet.
            if(Layout.mapType == 3) {
                DataVersions.getInstance().sendJobRequest((byte) 0);
                Player2.currentMode = Player2.jobMode;

                byte size = packet.getInput().readByte();
                Actor2.jobTable = ColorTable.createGrid(size, 2);
                for (int i = 0; i < size; i++) {
                    for (int j = 0; j < 2; j++) {
                        Actor2.jobTable[i][j] = packet.getInput().readByte();
                    }
                }

                Player2.jobTitle = packet.getInput().readUTF();
            }

            // The map message is the last field. It replaces the empty string set at the start.
            UiState.mapMessage = packet.getInput().readUTF();
            room.message = UiState.mapMessage;

            // The room is cached under its map id as a decimal string and replaces any earlier
            // entry for that id.
            RoomData.cache.put("" + mapId, room);

            // Type 4 gives the player a canvas at its current position with animation 4. Other
            // maps with objects, except types 5 and 8, drop the canvas and the overlay.
            if (Layout.mapType == 4) {
                GameScreen.player.canvas = new Canvas(GameScreen.player.spriteId, GameScreen.player.x, GameScreen.player.y, 0, (byte) GameScreen.player.direction);
                GameScreen.player.setAnimation(4, 3);
                GameScreen.player.action = 4;
                if (!GameClient.effectsDisabled) {
                    GameScreen.overlaySprite = new Sprite((byte) 4, (byte) 0);
                }
            } else if (Layout.hasObjects && Layout.mapType != 5 && Layout.mapType != 8) {
                GameScreen.player.canvas = null;
                GameScreen.player.setAnimation(7, 7);
                GameScreen.overlaySprite = null;
            }

        } catch (Exception e) {
            DataVersions.getInstance().handleError();
            e.printStackTrace();
        }
    }

    /**
     * Reads exactly len bytes. A length larger than the bytes still available fails with an
     * IOException before any array is allocated.
     */
    private static byte[] readBlock(Packet2 packet, int len) throws java.io.IOException {
        if (len <= 0) {
            return null;
        }
        if (len > packet.getInput().available()) {
            throw new java.io.IOException("Block length exceeds packet data: " + len);
        }
        byte[] data = new byte[len];
        packet.getInput().read(data);
        return data;
    }

    /**
     * True only for the fixed set of ids listed. It is combined with map type 1 to set the start
     * delay.
     */
    private static boolean isSpecialMap() {
        return GameClient.map.id == 58 || GameClient.map.id == 59 || GameClient.map.id == 109 || GameClient.map.id == 119 || GameClient.map.id == 120 || GameClient.map.id == 121 || GameClient.map.id == 123;
    }

    /**
     * Resets Loader2 and builds the side-scrolling scene. flag picks the sloped variant: ground at
     * 3/5 of screen height, speed 8, and the player at x 0 placed 20 px lower. Otherwise the
     * ground is at 4/5, speed is 6, and the player stands at startX on the ground. Example: a
     * screen height of 320 gives groundY 192 when sloped or 256 when flat.
     */
    public static void setupArena(boolean flag) {
        Loader2.reset((byte) 0);

        GameClient.mapResources.npcData = null;
        Config.camera.x = 0;
        Config.camera.y = 0;

        Loader2.startX = Config2.screenWidth / 3;
        if (flag) {
            Loader2.sloped = true;
            Loader2.groundY = (Config2.screenHeight / 5) * 3;
            Loader2.speed = 8;
            GameScreen.player.x = 0;
            GameScreen.player.y = Loader2.groundY + 20;
        } else {
            Loader2.sloped = false;
            Loader2.groundY = (Config2.screenHeight / 5) << 2;
            Loader2.speed = 6;
            GameScreen.player.x = Loader2.startX;
            GameScreen.player.y = Loader2.groundY;
        }

        GameScreen.player.lastDirection = 2;
        GameScreen.player.direction = 2;
        // The canvas is built after the direction is set, so it faces direction 2 from the start.
        GameScreen.player.canvas = new Canvas(GameScreen.player.spriteId, GameScreen.player.x, GameScreen.player.y, 0, (byte) GameScreen.player.direction);
        GameScreen.player.canvas.setLook(GameScreen.player.bodyId, GameScreen.player.headId);
        Player2.falling = false;
        Player2.fallTime = 0;
        GameScreen.player.moveState = 2;
        GameScreen.player.lastMoveState = 2;
        Loader2.scrollX = 0;
        // scrollY starts 40 px above the ground line.
        Loader2.scrollY = Loader2.groundY - 40;
        Loader2.edgeTiles.clear();
        Loader2.groundTiles.clear();
        Loader2.enemies.clear();
        Loader2.items.clear();
        Loader2.effects.clear();
        MapObject obj;
        // Edge tiles are 24 px apart, with 4 extra columns beyond the screen width. Each column
        // steps 5 px, down when sloped and up when flat. Example: a width of 240 gives 14 tiles.
        int cols = Config2.screenWidth / 24 + 4;
        for (int i = 0; i < cols; i++) {
            obj = new MapObject();
            obj.x = i * 24;
            if (flag) {
                obj.y = i * 5;
            } else {
                obj.y = -(i * 5);
            }

            obj.variant = Prefs.random(7);
            Loader2.edgeTiles.add(obj);
        }

        // Ground tiles fill each column downward in 24 px rows. The row count grows with i * 10 so
        // the columns also cover the slope. A tile is highlighted when Prefs.random(10) returns 0.
        for (int i = 0; i < Config2.screenWidth / 24 + 2; i++) {
            for (int j = 0; j <= (Config2.screenHeight - Loader2.scrollY + i * 10 + 6) / 24; j++) {
                obj = new MapObject();
                obj.x = i * 24;
                if (flag) {
                    obj.y = i * 5 - 6 + j * 24;
                } else {
                    obj.y = -i * 5 - 6 + j * 24;
                }

                obj.variant = Prefs.random(7);
                if (Prefs.random(10) == 0) {
                    obj.highlighted = true;
                }

                Loader2.groundTiles.add(obj);
            }
        }
    }

    public static void handleEffects(Packet2 packet) {
        try {
            if (Flags.mapReady) {
                // Reads 7-byte records (a type byte and three shorts) until the packet is empty.
                // Nothing is read until a map has loaded.
                while (packet.getInput().available() > 0) {
                    byte type = packet.getInput().readByte();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    short z = packet.getInput().readShort();
                    // Records past the cap are still read but dropped. Because the test is <= 50,
                    // the list can reach 51 entries.
                    if (GameScreen.objMoves.size() <= 50) {
                        Particle particle = new Particle(type, x, y, z);
                        GameScreen.objMoves.add(particle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores the resource in the store matching its id range
    public final void handleResource(Packet2 packet) {
        try {
            // The id is followed by the rest of the packet as one payload, which is decoded into
            // ItemData and wrapped in a Template.
            short id = packet.getInput().readShort();
            byte[] data = new byte[packet.getInput().available()];
            packet.getInput().read(data);

            if (CacheRegistry.isLogging()) {
                DebugLog.events.add(new DebugEvent(id, data));
            }

            ItemData item = ItemData.decode(data);
            // Ranges are tested from the highest down, so each id goes to the first store whose
            // lower bound it meets, keyed by its offset within that range. Example: 6750 goes to
            // store6500 under key 250. Ids from 26000 go to store10000 under id - 16000, and ids
            // 21000..21999 go to store4000 under the full id.
            if (id >= 26000) {
                CacheRegistry.store10000.put(new StringBuffer().append("").append(id - 26000 + 10000).toString(), new Template(item));
            } else if (id >= 25000) {
                CacheRegistry.store25000.put(new StringBuffer().append("").append(id - 25000).toString(), new Template(item));
            } else if (id >= 24000) {
                CacheRegistry.store24000.put(new StringBuffer().append("").append(id - 24000).toString(), new Template(item));
            } else if (id >= 23000) {
                CacheRegistry.store23000.put(new StringBuffer().append("").append(id - 23000).toString(), new Template(item));
            } else if (id >= 22000) {
                CacheRegistry.store22000.put(new StringBuffer().append("").append(id - 22000).toString(), new Template(item));
            } else if (id >= 21000) {
                CacheRegistry.store4000.put(new StringBuffer().append("").append(id).toString(), new Template(item));
            } else if (id >= 20000) {
                CacheRegistry.store20000.put(new StringBuffer().append("").append(id - 20000).toString(), new Template(item));
            } else if (id >= 10000) {
                CacheRegistry.store10000.put(new StringBuffer().append("").append(id - 10000).toString(), new Template(item));
            } else if (id >= 9000) {
                CacheRegistry.store9000.put(new StringBuffer().append("").append(id - 9000).toString(), new Template(item));
            } else if (id >= 8000) {
                CacheRegistry.store8000.put(new StringBuffer().append("").append(id - 8000).toString(), new Template(item));
            } else if (id >= 7000) {
                CacheRegistry.store7000.put(new StringBuffer().append("").append(id - 7000).toString(), new Template(item));
            } else if (id >= 6500) {
                CacheRegistry.store6500.put(new StringBuffer().append("").append(id - 6500).toString(), new Template(item));
            } else if (id >= 6000) {
                CacheRegistry.store6000.put(new StringBuffer().append("").append(id - 6000).toString(), new Template(item));
            } else if (id >= 5000) {
                CacheRegistry.store5000.put(new StringBuffer().append("").append(id - 5000).toString(), new Template(item));
            } else if (id >= 4500) {
                CacheRegistry.store4500.put(new StringBuffer().append("").append(id - 4500).toString(), new Template(item));
            } else if (id >= 4000) {
                CacheRegistry.store4000.put(new StringBuffer().append("").append(id - 4000).toString(), new Template(item));
            } else if (id >= 3000) {
                CacheRegistry.store3000.put(new StringBuffer().append("").append(id - 3000).toString(), new Template(item));
            } else if (id >= 2000) {
                CacheRegistry.store2000.put(new StringBuffer().append("").append(id - 2000).toString(), new Template(item));
            } else if (id >= 1000) {
                CacheRegistry.store1000.put(new StringBuffer().append("").append(id - 1000).toString(), new Template(item));
            } else {
                CacheRegistry.baseStore.put(new StringBuffer().append("").append(id).toString(), new Template(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a kind byte and an id before the payload. The payload is decoded and optionally logged
     * for every kind, but only kind 7 is stored, in store10000 under the raw id.
     */
    public final void handleMessage(Packet2 packet) {
        try {
            byte kind = packet.getInput().readByte();
            short id = packet.getInput().readShort();
            byte[] data = new byte[packet.getInput().available()];
            packet.getInput().read(data);

            if (CacheRegistry.isLogging()) {
                DebugLog.events.add(new DebugEvent(id, data));
            }

            ItemData item = ItemData.decode(data);
            if (kind == 7) {
                CacheRegistry.store10000.put(new StringBuffer().append("").append(id).toString(), new Template(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
