/*
 * Turns menu choices into server requests or local display and hotkey changes, and reads several
 * kinds of server message into client state. handleAction dispatches on an option code. Some codes
 * open class-choice menus whose entries carry the follow-up code that writes a class table into
 * the skill hotkeys. handleCommand either starts a configured trigger event or calls loadLevel,
 * which reads a map-change message strictly in wire order, fills the player, map and zone state,
 * and records a MapData2 in the registry. The other readers fill the character list and the
 * particle list, or store parsed item data in CacheRegistry maps chosen by id range.
 */
package game;

import java.io.EOFException;

/**
 * Instances are passed to each TextElement together with an option code and an index; the codes
 * used match the cases of handleAction, for example case 7 builds entries carrying code 8.
 */
public final class PacketHandler extends PacketHandler2 {
    // Per-class values copied into the first three skill slots, indexed [class][slot]
    private short[][] classTableA = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    /**
     * Same five-by-three shape as classTableA; option 17 copies a row of it into the hotkeys.
     */
    private short[][] classTableB = new short[][]{{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    
    /**
     * Five classes by three slots, copied into the hotkeys by option 8; the row is the index of
     * the chosen menu entry.
     */
    private short[][] classTableC = new short[][]{{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    /**
     * Five classes by three slots, copied into the hotkeys by option 10.
     */
    private short[][] classTableD = new short[][]{{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};

    /**
     * Set only when handleCommand lets a trigger event take the message; the map id has already
     * been read from it, so the rest of the stream starts at the weather byte.
     */
    public Message packet = null;
    /**
     * Holds the map id that was read when a trigger event took the message instead of loadLevel.
     */
    public short currentCount = 0;
    /**
     * Reset to 0 at the start of every handleCommand call.
     */
    public static byte currentMode;
    /**
     * Cleared when a trigger event takes a map-change message.
     */
    public static boolean active;
    private static short counter;
    /**
     * Sent as the slot id by option 0.
     */
    public static short menuId;
    private int floatOffset = 0;
    /**
     * Item id sent by options 1, 12, 13 and 18.
     */
    private static short cachedId;
    public static int lastSpawnId;
    private static byte[] buffer;
    public static short cursorId;
    public static ItemStats[] resourceData;
    /**
     * Sent with lastHealth by option 4.
     */
    private static short cachedValue;
    private static short lastHealth;
    public static byte dropMode;
    public static int countdown;
    public static byte group;
    public static String label;

    /**
     * The meaning of selection depends on option: a menu index, a toggle number or a value to
     * send. Options with no case, such as 2, do nothing. Options 7, 9, 14 and 15 only open a class
     * menu; the entries they build carry codes 8, 10, 16 and 17, which then copy a row of table C,
     * D, A or B.
     */
    public final void handleAction(int option, int selection) {
        ElementList list;
        TextElement element;

        switch (option) {
            case 0:
                // The selection is narrowed to a byte, so values above 127 are sent as negative.
                Hud.getInstance().sendSlot(menuId, (byte)selection);
                GameClient.refreshScreen();
                break;
            case 1:
                // A selection of 0 sends nothing, but the screen is still refreshed.
                if (selection != 0) {
                    Hud.getInstance().sendUse((byte)2, cachedId, (byte)selection);
                }
                GameClient.refreshScreen();
                break;
            case 3:
                // slotIndex is advanced before the test. Each step shows one slotArray entry with
                // a single element that re-enters case 3, until the last entry is shown with no
                // elements, which ends the chain. Example with three entries, starting at 0: the
                // first call moves to 1, and 1 >= 2 is false, so entry 1 is shown with an element.
                // The next call moves to 2, and 2 >= 2 is true, so entry 2 is shown alone. The >=
                // also catches an index that has already passed the end.
                if (++Character.slotIndex >= Character.slotArray.length - 1) {
                    GameClient.dialogs.show((ElementList)null, Character.slotArray[Character.slotArray.length - 1], selection, (byte)2, true, 2, false);
                } else {
                    list = new ElementList();
                    element = new TextElement(Strings.defaultLabel, 3, selection, this);
                    list.add(element);
                    GameClient.dialogs.show(list, Character.slotArray[Character.slotIndex], selection, (byte)2, true, 2, false);
                }
                break;
            case 4:
                Hud.getInstance().sendPos((byte)3, cachedValue, lastHealth);
                GameClient.refreshScreen();
                break;
            case 5:
                // Selections 0 to 7 each flip one GameScreen display flag; any other value changes
                // nothing.
                switch (selection) {
                    case 0:
                        GameScreen.showNames = !GameScreen.showNames;
                        break;
                    case 1:
                        GameScreen.showHealth = !GameScreen.showHealth;
                        break;
                    case 2:
                        GameScreen.showChat = !GameScreen.showChat;
                        break;
                    case 3:
                        GameScreen.showLevels = !GameScreen.showLevels;
                        break;
                    case 4:
                        GameScreen.showPets = !GameScreen.showPets;
                        break;
                    case 5:
                        GameScreen.showTitles = !GameScreen.showTitles;
                        break;
                    case 6:
                        GameScreen.showFrames = !GameScreen.showFrames;
                        break;
                    case 7:
                        GameScreen.showGrid = !GameScreen.showGrid;
                        break;
                }
                break;
            case 6:
                // The target stays -1 unless the focused target is the same object as the focus
                // slot, in which case the slot id is sent.
                byte targetId = -1;
                if (GameClient.focusTarget == GameClient.focusSlot) {
                    targetId = (byte)GameClient.focusSlot.slotId;
                }
                Hud.getInstance().sendCommand((byte)1, targetId, (short)selection, (byte)0, (short)1);
                break;
            case 7:
                list = new ElementList();
                // Labels start at classNames[1], so entry 0 of that array is never offered; the
                // index i from 0 to 4 passed to each element matches a row of the class tables.
                for (int i = 0; i < 5; ++i) {
                    element = new TextElement(Strings.classNames[i + 1], 8, i, this);
                    list.add(element);
                }
                GameClient.dialogs.show(list, 2, "Select Class");
                break;
            case 8:
                // Copies at most three values: the break at i == 2 leaves any later skills
                // untouched, and a list with fewer than three skills gets fewer. selection must be
                // 0 to 4, or the table lookup throws.
                for (int i = 0; i < Player.skillList.size(); i++) {
                    ((Item)Player.skillList.get(i)).hotkey = this.classTableC[selection][i];
                    if (i == 2) break;
                }
                break;
            case 9:
            	list = new ElementList();
                for (int i = 0; i < 5; ++i) {
                    element = new TextElement(Strings.classNames[i + 1], 10, i, this);
                    list.add(element);
                }
                GameClient.dialogs.show(list, 2, "Select Class");
                break;
            case 10:
            	// Same copy as option 8, but from classTableD.
            	for (int i = 0; i < Player.skillList.size(); i++) {
                    ((Item)Player.skillList.get(i)).hotkey = this.classTableD[selection][i];
                    if (i == 2) break;
                }
                break;
            case 11:
                // Sends the selection as a short with a fixed type 5 and a trailing 0.
                Hud.getInstance().sendDrop((byte)5, (short)selection, (byte)0);
                break;
            case 12:
                // Like option 1, a selection of 0 sends nothing but still refreshes.
                if (selection != 0) {
                    Hud.getInstance().sendItemOp((byte)2, cachedId, (byte)selection, (byte)0);
                }
                GameClient.refreshScreen();
                break;
            case 13:
                // Always sends 0 in place of a selection.
                Hud.getInstance().sendItemOp((byte)2, cachedId, (byte)0, (byte)0);
                GameClient.refreshScreen();
                break;
            case 14:
                list = new ElementList();
                for (int i = 0; i < 5; ++i) {
                    element = new TextElement(Strings.classNames[i + 1], 16, i, this);
                    list.add(element);
                }
                GameClient.dialogs.show(list, 2, "Select Class");
                break;
            case 15:
                list = new ElementList();
                for (int i = 0; i < 5; ++i) {
                    element = new TextElement(Strings.classNames[i + 1], 17, i, this);
                    list.add(element);
                }
                GameClient.dialogs.show(list, 2, "Select Class");
                break;
            case 16:
            	// Same three-slot copy, from classTableA.
            	for (int i = 0; i < Player.skillList.size(); i++) {
                    ((Item)Player.skillList.get(i)).hotkey = this.classTableA[selection][i];
                    if (i == 2) break;
                }
                break;
            case 17:
                // Same three-slot copy, from classTableB.
                for (int i = 0; i < Player.skillList.size(); i++) {
                    ((Item)Player.skillList.get(i)).hotkey = this.classTableB[selection][i];
                    if (i == 2) break;
                }
                break;
            case 18:
                // Last case, so the missing break has no effect.
                Hud.getInstance().sendItemUse((byte)2, cachedId, (byte)0, (byte)0);
                GameClient.refreshScreen();
        }
    }

    /**
     * Saves the login screen's user and password before reading anything, then rebuilds
     * CharList.characters from the message. Each character's fields must be read in exactly this
     * order. Any exception is only printed, which can leave the list partly filled and skips the
     * screen change at the end.
     */
    public static void readObjectList(Message packet) {
        int length;
        Character character;
        try {
            CacheWriter.saveCredentials(GameClient.loginScreen.user.getText(), GameClient.loginScreen.password.getText());
            CharList.characters.clear();
            // The count is a signed byte. A count above 127 reads as negative: no characters are
            // read, but since it is not zero, the reload branch is still taken.
            length = packet.reader().readByte();

            for (int index = 0; index < length; ++index) {
                short objectId = packet.reader().readShort();
                String name = packet.reader().readUTF();
                // Each entry is built with the server's object id and name; its type, position and
                // fields set here are the only ones filled from the message.
                character = new ItemGameObject(objectId, (byte) 0, name, 0, 0);
                character.job = packet.reader().readByte();
                character.spriteId = packet.reader().readShort();
                character.setStrength(packet.reader().readShort());
                character.setAgility(packet.reader().readShort());
                short buffValue;
                // A negative value means no buff is created; a buff that is created always gets
                // level 10.
                if ((buffValue = packet.reader().readShort()) >= 0) {
                    character.buff = new Buff();
                    character.buff.value = buffValue;
                    character.buff.level = 10;
                }
                // A count byte is followed by one presence byte per slot. A short follows only
                // when the presence byte is 1, and every other slot stays -1. Example: a count of
                // 2, then 1, the short 5, then 0, gives {5, -1}.
                short[] values = new short[packet.reader().readByte()];

                for (int v = 0; v < values.length; ++v) {
                    values[v] = -1;
                }

                short val;
                for (int v = 0; v < values.length; ++v) {
                    val = packet.reader().readByte();
                    if (val == 1) {
                        values[v] = packet.reader().readShort();
                    }
                }

                character.setSlots(values);
                // The int is read only when the type byte is non-zero, so a zero type consumes
                // nothing more from the stream.
                character.extraType = packet.reader().readByte();
                if (character.extraType != 0) {
                    character.extraValue = packet.reader().readInt();
                }

                CharList.characters.add(character);
            }

            // With no characters the login screen is opened again instead of the character list.
            if (length == 0) {
                ScreenManager2.get().open(GameClient.loginScreen);
            } else {
                CharList.get().reload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * prevMap must be recorded before the new id is read, because tryTriggerEvent matches against
     * prevMap. When a trigger matches, the message is kept in packet and the level is not loaded
     * here.
     */
    public final void handleCommand(Message msg) {
        Exception exc;
        try {
            currentMode = 0;
            GameClient.mapInfo.prevMap = GameClient.mapInfo.mapId;
            short mapId = msg.reader().readShort();
            if (tryTriggerEvent(mapId)) {
                this.currentCount = mapId;
                this.packet = msg;
                active = false;
            } else {
                loadLevel(msg, mapId);
            }
        } catch (Exception e) {
            exc = e;
            exc.printStackTrace();
        }
        return;
    }

    /**
     * Each trigger row holds the map being left at [0], the map being entered at [1], a 1-based
     * event number at [2] (converted to 0-based) and two values at [3] and [4] passed on as they
     * are. The first matching row wins. Example: a row {10, 12, 3, a, b} matches moving from map
     * 10 to map 12 and starts event 2. A null table never matches.
     */
    private static boolean tryTriggerEvent(int i) {
        if (Config.triggers != null) {
            for (int j = 0; j < Config.triggers.length; j++) {
                if (Config.triggers[j][1] == i && Config.triggers[j][0] == GameClient.mapInfo.prevMap) {
                    GameScreen.player.startEvent((byte) (Config.triggers[j][2] - 1), Config.triggers[j][3], Config.triggers[j][4]);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Reads, in order: weather, layout, position, hp, maxHp, mp, maxMp, a map flag and the new
     * mode. When the flag is 1 it then reads a tile block, a flag block and the entities. Then
     * come zone type, zone id, popup id, popup data and zone flag, the party table and chat text
     * when the mode is 3, and finally the title. Any exception resets the Hud.
     */
    public final void loadLevel(Message msg, short levelId) {
        try {
            GameClient.world.clear();
            GameScreen.clearPlayers();
            MapData2 cachedMap = new MapData2();
            // The new id is stored before isSpecialLevel runs, so that check sees the map being
            // entered.
            GameClient.mapInfo.mapId = levelId;
            Settings.title = "";
            GameClient.world.weather = msg.reader().readByte();
            byte layoutId = msg.reader().readByte();
            GameScreen.player.mapName = null;
            GameScreen.player.posX = msg.reader().readShort();
            GameScreen.player.posY = msg.reader().readShort();
            // The previous-position fields are made equal to the new position, so none of them
            // keeps a value from the old map.
            GameScreen.player.lastX = GameScreen.player.posX;
            GameScreen.player.lastY = GameScreen.player.posY;
            GameScreen.player.hp = msg.reader().readInt();
            GameScreen.player.maxHp = msg.reader().readInt();
            GameScreen.player.mp = msg.reader().readInt();
            GameScreen.player.maxMp = msg.reader().readInt();
            byte mapFlag = msg.reader().readByte();
            // These tests use the mode left over from the previous map; the order matters, because
            // the mode is overwritten from the message just below.
            if (Config.mode == 3) {
                GameScreen.player.inGame = false;
            } else if (Config.mode == 4) {
                CacheWriter.saveLevel(CacheWriter.pendingLevel);
            }

            Config.mode = msg.reader().readByte();
            // Example: entering map 109 with new mode 1 sets a wait of 60 ticks; the same mode on
            // any map not in the list leaves waitTicks as it was.
            if (Config.mode == 1 && isSpecialLevel()) {
                GameScreen.waitTicks = 60;
            }

            int length;
            if (mapFlag == 1) {
                Config.mapLoaded = true;

                // The block is length-prefixed. A length of zero or less gives null data, and a
                // length larger than the bytes left throws EOFException, which the catch below
                // turns into a Hud reset.
                length = msg.reader().readInt();
                byte[] data = null;
                if (length > 0) {
                    if (length > msg.reader().available()) {
                        throw new EOFException();
                    }
                    data = new byte[length];
                    msg.reader().read(data);
                }

                // The same array object is handed to both the cached map and mapInfo.
                cachedMap.setTiles(data);
                GameClient.mapInfo.setData(data);

                length = msg.reader().readInt();
                data = null;
                if (length > 0) {
                    if (length > msg.reader().available()) {
                        throw new EOFException();
                    }
                    data = new byte[length];
                    msg.reader().read(data);
                }

                cachedMap.setFlags(data);
                // The flag block is read like the tile block and shared in the same way with the
                // world.
                GameClient.world.data = data;

                Config.entities.clear();
                // The entity count is a signed byte, so a count above 127 reads as negative and no
                // entities are read.
                int entityCount = msg.reader().readByte();

                MapEntity entity;
                cachedMap.objects.clear();
                for (int idx = 0; idx < entityCount; ++idx) {
                    entity = new MapEntity();
                    entity.name = msg.reader().readUTF();
                    entity.x = msg.reader().readShort();
                    entity.y = msg.reader().readShort();
                    cachedMap.objects.add(entity);
                    // Each entity is classified inside this labelled block. A branch that matches
                    // sets its fields and breaks out, skipping the default kind 2 at the end.
                    // continue skips Config.entities, but the entity has already been added to
                    // cachedMap.objects.
                    placement: {
                        // Even maps 158 to 166 skip the classification, and their entities take
                        // the default kind 2, unless the entity lies within 115 pixels of the
                        // bottom (y >= mapHeight * tileSize - 115). Example: with a map 800 pixels
                        // high, an entity at y 600 on map 160 becomes kind 2.
                        if ((GameClient.mapInfo.mapId != 158
                                && GameClient.mapInfo.mapId != 160
                                && GameClient.mapInfo.mapId != 162
                                && GameClient.mapInfo.mapId != 164
                                && GameClient.mapInfo.mapId != 166)
                                || entity.y >= GameClient.mapInfo.mapHeight * Config.tileSize - 115) {
                            // entities on these maps are kept in the cached map only
                            if (GameClient.mapInfo.mapId == 157
                                    || GameClient.mapInfo.mapId == 159
                                    || GameClient.mapInfo.mapId == 161
                                    || GameClient.mapInfo.mapId == 163
                                    || GameClient.mapInfo.mapId == 165
                                    || ((GameClient.mapInfo.mapId >= 167 && GameClient.mapInfo.mapId <= 176)
                                    || GameClient.mapInfo.mapId == 190) && entity.y <= 72) {
                                // Odd maps 157 to 165 always reach here whatever the y value. Maps
                                // 167 to 176 and 190 reach here only when y <= 72, because the &&
                                // applies only to the grouped range-or-190 test.
                                continue;
                            }
                            // The edge tests run left, then right, then bottom, so an entity near
                            // a corner takes the first edge that matches.
                            if (entity.x < 115) {
                                entity.kind = 0;
                                entity.drawX = entity.x - 8;
                                entity.drawY = entity.y - 18;
                                entity.anchor = 0;
                                entity.dir = -1;
                                break placement;
                            }
                            // Within 115 pixels of the right edge, the entity mirrors the
                            // left-edge case: the draw offset is +8, and anchor and dir are 1.
                            if (entity.x > GameClient.mapInfo.mapWidth * Config.tileSize - 115) {
                                entity.kind = 1;
                                entity.anchor = 1;
                                entity.drawX = entity.x + 8;
                                entity.drawY = entity.y - 18;
                                entity.dir = 1;
                                break placement;
                            }
                            // Map 191 takes this bottom-edge kind for any entity that is not near
                            // the left or right edge.
                            if (entity.y > GameClient.mapInfo.mapHeight * Config.tileSize - 115 || GameClient.mapInfo.mapId == 191) {
                                entity.kind = 3;
                                entity.anchor = 2;
                                entity.drawX = entity.x;
                                entity.drawY = entity.y - 20;
                                entity.side = 1;
                                break placement;
                            }
                        }
                        // y is moved up by 10 while drawY is set to the new y plus 10, so drawY
                        // keeps the original y. Example: y 200 becomes 190, and drawY is 200.
                        entity.y -= 10;
                        entity.kind = 2;
                        entity.anchor = 2;
                        entity.drawX = entity.x;
                        entity.drawY = entity.y + 10;
                        entity.side = -1;
                    }
                    
                    // Reached by every entity that did not continue, whether classified or left at
                    // the default kind 2.
                    Config.entities.add(entity);
                }
            }

            // With no map data, the new mode chooses a horizontal scene, a battle end or closing
            // help. A flag other than 0 or 1 runs neither this nor the map-data branch.
            if (mapFlag == 0) {
                Config.mapLoaded = false;
                if (Config.mode == 5) {
                    buildScene(false);
                } else if (Config.mode == 8) {
                    Battle.end();
                } else if (Config.mode == 12) {
                    HelpScreen.close();
                }
            }

            NetworkFlags.zoneType = msg.reader().readByte();
            NetworkFlags.zoneId = msg.reader().readShort();
            cachedMap.zoneType = NetworkFlags.zoneType;
            cachedMap.zoneId = NetworkFlags.zoneId;
            // connected is set true here, which lets readParticles start reading.
            NetworkFlags.connected = true;
            if (mapFlag == 1) {
                // The layout byte read near the start is used only when map data came with the
                // message.
                GameClient.renderer.setLayout(layoutId);
            }

            byte popupId = msg.reader().readByte();
            byte popupData = msg.reader().readByte();
            NetworkFlags.zoneFlag = msg.reader().readByte();
            // Any popup or its data bytes are always read. The popup is shown only when its id is
            // non-negative and the client is online; otherwise any earlier dialog is cleared.
            if (popupId >= 0 && !GameClient.offline) {
                GameScreen.dialog = new DialogState(popupId, popupData);
            } else {
                GameScreen.dialog = null;
            }

            // Only mode 3 carries these extra fields, so for other modes the stream goes straight
            // to the title.
            if (Config.mode == 3) {
                Hud.getInstance().sendSelect((byte)0);
                Player.moveMode = Player.lastMoveMode;
                length = msg.reader().readByte();
                // Filled below as length rows of two bytes each, partyTable[i][0] and
                // partyTable[i][1].
                Character.partyTable = Bits.allocate(length, 2);

                for (int i = 0; i < length; ++i) {
                    for (int j = 0; j < 2; ++j) {
                        Character.partyTable[i][j] = msg.reader().readByte();
                    }
                }

                Player.chatText = msg.reader().readUTF();
            }

            // The title is read last. The cached map is stored under the decimal text of levelId,
            // replacing any earlier entry for the same level.
            Settings.title = msg.reader().readUTF();
            cachedMap.title = Settings.title;
            MapData2.registry.put(new StringBuffer().append("").append(levelId).toString(), cachedMap);
            // Mode 4 gives the player a new map object at the loaded position with action (4, 3)
            // and state 4, and opens popup 4 unless offline. Other modes clear them only when map
            // data arrived and the mode is neither 5 nor 8.
            if (Config.mode == 4) {
                GameScreen.player.mapObj = new MapObject(GameScreen.player.playerId, GameScreen.player.posX, GameScreen.player.posY, 0, (byte)GameScreen.player.dirY);
                GameScreen.player.setAction(4, 3);
                GameScreen.player.state = 4;
                if (!GameClient.offline) {
                    GameScreen.popup = new DialogState((byte)4, (byte)0);
                }
            } else if (Config.mapLoaded && Config.mode != 5 && Config.mode != 8) {
                GameScreen.player.mapObj = null;
                GameScreen.player.setAction(7, 7);
                GameScreen.popup = null;
            }

        } catch (Exception ex) {
            // Fields assigned before the failure keep their new values; only the Hud is reset.
            Hud.getInstance().reset();
            ex.printStackTrace();
        }
    }

    /**
     * True only for the listed map ids; loadLevel uses it to add a wait when entering one of them
     * in mode 1.
     */
    private static boolean isSpecialLevel() {
        return GameClient.mapInfo.mapId == 58
                || GameClient.mapInfo.mapId == 59
                || GameClient.mapInfo.mapId == 109
                || GameClient.mapInfo.mapId == 119
                || GameClient.mapInfo.mapId == 120
                || GameClient.mapInfo.mapId == 121
                || GameClient.mapInfo.mapId == 123;
    }

    /**
     * Clears the world data, moves the camera to the origin and lays out a scrolling scene.
     * Vertical: startY is screenH / 5 * 3, speed is 8, and the player starts at x 0, 20 pixels
     * below startY. Horizontal: startY is (screenH / 5) << 2, speed is 6, and the player starts at
     * (startX, startY). Example with screenH 320: startY is 192 or 256. The division runs first,
     * so the remainder is dropped before multiplying.
     */
    public static void buildScene(boolean vertical) {
        SceneState.reset((byte) 0);
        GameClient.world.data = null;
        MapData.camera.x = 0;
        MapData.camera.y = 0;
        SceneState.startX = Config2.screenW / 3;
        if (vertical) {
            SceneState.scrollUp = true;
            SceneState.startY = Config2.screenH / 5 * 3;
            SceneState.speed = 8;
            GameScreen.player.posX = 0;
            GameScreen.player.posY = SceneState.startY + 20;
        } else {
            SceneState.scrollUp = false;
            SceneState.startY = (Config2.screenH / 5) << 2;
            SceneState.speed = 6;
            GameScreen.player.posX = SceneState.startX;
            GameScreen.player.posY = SceneState.startY;
        }

        GameScreen.player.dirX = 2;
        GameScreen.player.dirY = 2;
        // Built after posX and posY are set, so the map object starts at the scene position, not
        // the old map position.
        GameScreen.player.mapObj = new MapObject(GameScreen.player.playerId, GameScreen.player.posX, GameScreen.player.posY, 0, (byte) GameScreen.player.dirY);
        GameScreen.player.mapObj.init(GameScreen.player.tileW, GameScreen.player.tileH);
        Player.sceneActive = false;
        Player.sceneTimer = 0;
        GameScreen.player.scaleX = 2;
        GameScreen.player.scaleY = 2;
        SceneState.scrollPos = 0;
        // The floor sits 40 pixels above startY; layerB's column heights below are measured from
        // it.
        SceneState.floorY = SceneState.startY - 40;
        SceneState.layerA.clear();
        SceneState.layerB.clear();
        SceneState.layerC.clear();
        SceneState.layerD.clear();
        SceneState.layerE.clear();


        int i;
        // layerA is one strip of 24-pixel tiles, screenW / 24 + 4 long, so it runs past the right
        // edge. Each tile steps 5 pixels down when vertical and 5 up otherwise, forming a slope.
        // Example: screenW 240 gives 14 tiles, the last at x 312.
        for (int k = Config2.screenW / 24 + 4, j = 0; j < k; j++) {
            MapEntity guiobject = new MapEntity();
            guiobject.x = j * 24;
            if (vertical) {
                guiobject.y = j * 5;
            } else {
                guiobject.y = -(j * 5);
            }
            guiobject.variant = RandomUtil.nextInt(7);
            SceneState.layerA.add(guiobject);
        }

        // Each of screenW / 24 + 2 columns is filled downward from the slope. Because of the <=, a
        // column holds (screenH - floorY + j * 10 + 6) / 24 + 1 tiles. Example: screenH 320,
        // floorY 216 and j 0 give (104 + 6) / 24 = 4, so five tiles, i from 0 to 4.
        for (int k = Config2.screenW / 24 + 2, j = 0; j < k; j++) {
            i = 0;
            while (i <= (Config2.screenH - SceneState.floorY + (j * 10) + 6) / 24) {
                MapEntity guiobject1 = new MapEntity();
                guiobject1.x = j * 24;
                if (vertical) {
                    guiobject1.y = (j * 5) - 6 + (i * 24);
                } else {
                    guiobject1.y = -(j * 5) - 6 + (i * 24);
                }

                guiobject1.variant = RandomUtil.nextInt(7);
                // A tile is hidden when nextInt(10) returns 0; it is still added to layerB.
                if (RandomUtil.nextInt(10) == 0) {
                    guiobject1.hidden = true;
                }

                SceneState.layerB.add(guiobject1);
                i++;
            }
        }
    }

    /**
     * Reads 7-byte records (a byte and three shorts) until the message is empty. Every record is
     * read even when the list is full, which keeps the stream aligned. Records are added while
     * size is at most 50, so the list can reach 51. Nothing is read until loadLevel has set
     * connected.
     */
    public static void readParticles(Message packet) {
        try {
            if (NetworkFlags.connected) {
                while (packet.reader().available() > 0) {
                    byte kind = packet.reader().readByte();
                    short px = packet.reader().readShort();
                    short py = packet.reader().readShort();
                    short val = packet.reader().readShort();
                    if (GameScreen.objMoves.size() <= 50) {
                        Particle particle = new Particle(kind, px, py, val);
                        GameScreen.objMoves.add(particle);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a short id and takes every remaining byte as data. It queues the raw bytes when
     * caching is enabled, then stores the parsed stats in a map chosen by id range. The tests run
     * downward, so the highest matching lower bound wins and its base is subtracted to form the
     * key. Example: 8012 goes to cache8000 under "12", and 26005 goes to cache10000 under "10005",
     * separate from 10005, which goes there under "5".
     */
    public final void routeCachedData(Message message) {
        Exception exc;
        try {
            short objectId = message.reader().readShort();
            // available() is taken as the length of everything left in the message.
            byte[] data = new byte[message.reader().available()];
            message.reader().read(data);

            if (CacheRegistry.isEnabled()) {
                NetworkManager.queue.add(new ChatMessage(objectId, data));
            }

            ItemStats cachedData = ItemStats.parse(data);
            if (objectId >= 26000) {
                CacheRegistry.cache10000.put(new StringBuffer().append("").append(objectId - 26000 + 10000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 25000) {
                CacheRegistry.cache25000.put(new StringBuffer().append("").append(objectId - 25000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 24000) {
                CacheRegistry.cache24000.put(new StringBuffer().append("").append(objectId - 24000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 23000) {
                CacheRegistry.cache23000.put(new StringBuffer().append("").append(objectId - 23000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 22000) {
                CacheRegistry.cache22000.put(new StringBuffer().append("").append(objectId - 22000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 21000) {
                // Ids 21000 to 21999 keep their full value as the key, so 21003 is stored as
                // "21003" and cannot clash with 4003, which is stored as "3".
                CacheRegistry.cache4000.put(new StringBuffer().append("").append(objectId).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 20000) {
                CacheRegistry.cache20000.put(new StringBuffer().append("").append(objectId - 20000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 10000) {
                CacheRegistry.cache10000.put(new StringBuffer().append("").append(objectId - 10000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 9000) {
                CacheRegistry.cache9000.put(new StringBuffer().append("").append(objectId - 9000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 8000) {
                CacheRegistry.cache8000.put(new StringBuffer().append("").append(objectId - 8000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 7000) {
                CacheRegistry.cache7000.put(new StringBuffer().append("").append(objectId - 7000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 6500) {
                CacheRegistry.cache6500.put(new StringBuffer().append("").append(objectId - 6500).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 6000) {
                CacheRegistry.cache6000.put(new StringBuffer().append("").append(objectId - 6000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 5000) {
                CacheRegistry.cache5000.put(new StringBuffer().append("").append(objectId - 5000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 4500) {
                CacheRegistry.cache4500.put(new StringBuffer().append("").append(objectId - 4500).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 4000) {
                CacheRegistry.cache4000.put(new StringBuffer().append("").append(objectId - 4000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 3000) {
                CacheRegistry.cache3000.put(new StringBuffer().append("").append(objectId - 3000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 2000) {
                CacheRegistry.cache2000.put(new StringBuffer().append("").append(objectId - 2000).toString(), new ItemTemplate(cachedData));
            } else if (objectId >= 1000) {
                CacheRegistry.cache1000.put(new StringBuffer().append("").append(objectId - 1000).toString(), new ItemTemplate(cachedData));
            } else {
                // Ids below 1000, including negative short values, are stored unreduced; -5
                // becomes the key "-5".
                CacheRegistry.cacheBase.put(new StringBuffer().append("").append(objectId).toString(), new ItemTemplate(cachedData));
            }

        } catch (Exception e) {
            exc = e;
            exc.printStackTrace();
        }
        return;
    }

    /**
     * Reads a type byte and a short id, then takes the rest as data, which is queued and parsed
     * for every type. Only type 7 is stored, in cache10000 under the full id. A parse failure for
     * any type is caught and printed.
     */
    public final void handleDataPacket(Message message) {
        try {
            byte pktType = message.reader().readByte();
            short objectId = message.reader().readShort();
            byte[] data = new byte[message.reader().available()];
            message.reader().read(data);
            if (CacheRegistry.isEnabled()) {
                NetworkManager.queue.add(new ChatMessage(objectId, data));
            }

            ItemStats cachedData = ItemStats.parse(data);
            if (pktType == 7) {
                CacheRegistry.cache10000.put("" + objectId, new ItemTemplate(cachedData));
            }
        } catch (Exception e) {
            Exception exception = e;
            exception.printStackTrace();
        }
        return;
    }

    static {
        Static.regClass(81);
        PacketHandler.cinitclone();
    }
}
