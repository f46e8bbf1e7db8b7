/*
 * Decodes server packets for the character list, map changes, particle effects and item-definition
 * bundles, and handles menu actions chosen in dialogs. handleServerAction reads the next map id
 * and either passes the packet straight to handleMapChange, or, when the trigger table matches the
 * move from the previous map, keeps the packet and id in pendingMessage and lastCode for a later
 * map change. handleMapChange reads the packet fields in a fixed order and writes them into shared
 * static state on GameClient, GameScreen, Config and ViewState. It caches a MapData under the map
 * id and calls buildMapLayout for mode 5 maps that carry no map data. handleAction passes itself
 * and a follow-up action code to the ActionRequest entries it builds. The follow-up codes 8, 10,
 * 16 and 17 are the cases that apply the chosen class index.
 */
package app.net2;

/**
 * Reads incoming server packets, sets up map layouts and routes menu actions to the game screens.
 */
public final class ServerPacketHandler extends BaseHandler
{
    /**
     * Each of the four tables has five rows, one per class index 0-4 offered in the Select Class
     * menus, and each row holds three item ids. Case 16 copies from the first table, case 17 from
     * the second, case 8 from the third and case 10 from the fourth.
     */
    private short[][] firstClassItems = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    private short[][] secondClassItems = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    private short[][] thirdClassItems = {{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    private short[][] fourthClassItems = {{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
    public NetMessage pendingMessage = null; // packet held back while a map trigger runs
    public short lastCode = 0; // map id held back while a map trigger runs
    /**
     * Reset to 0 each time handleServerAction starts reading a map change.
     */
    public static byte flagByte;
    /**
     * Set to false when a map change is held back because a trigger matched.
     */
    public static boolean ready;
    private static short requestMode;
    /**
     * Sent together with the chosen value by action 0.
     */
    public static short screenId;
    private int selection = 0;
    /**
     * The id sent by actions 1, 12, 13 and 18.
     */
    private static short itemId;
    public static int counter;
    private static byte[] dataBuffer;
    public static short currentId;
    public static ItemStats2[] itemStats;
    /**
     * Together with cachedY, the position sent by action 4.
     */
    private static short cachedX;
    private static short cachedY;
    public static byte status;
    public static int index;
    public static byte kind;
    public static String label;

    /**
     * Runs once when the class is loaded, before any handler method can be used.
     */
    static
    {
        Static.regClass(81);
        cinitclone();
    }

    /**
     * Handles a menu action: sends requests, toggles display options or opens
     * the class selection menus.
     *
     * @param action the action code
     * @param value  the parameter value for the action
     */
    public final void handleAction(int action, int value)
    {
        // Action codes that are not listed reach the default case and do nothing.
        switch (action)
        {
            case 0:
                ClientSession.instance().sendChoice(screenId, (byte) value);
                GameClient.refreshUi();
                break;

            case 1:
                // A value of 0 sends nothing, but the UI is still refreshed.
                if (value != 0)
                    ClientSession.instance().sendAction((byte) 2, itemId, (byte) value);
                GameClient.refreshUi();
                break;

            case 3:
                // Advances through Character.prompts. With 3 prompts and the index at 0, the first
                // press shows prompts[1] with Continue. The next press reaches index 2 and shows
                // prompts[2] with no menu, so no Continue button is offered any more.
                Character.promptIndex++;
                if (Character.promptIndex >= Character.prompts.length - 1)
                {
                    GameClient.dialog.showPrompt((ItemList) null, Character.prompts[Character.prompts.length - 1], value, (byte) 2, true, 2, false);
                    break;
                }

                // The Continue entry issues action 3 again with the same value, so each press
                // moves one prompt forward.
                ItemList menu = new ItemList();
                ActionRequest req1 = new ActionRequest(Strings.continueLabel, 3, value, this);
                menu.add(req1);
                GameClient.dialog.showPrompt(menu, Character.prompts[Character.promptIndex], value, (byte) 2, true, 2, false);
                break;

            case 4:
                // Sends the cached coordinates as they stand. This case never updates them itself.
                ClientSession.instance().sendPosition((byte) 3, cachedX, cachedY);
                GameClient.refreshUi();
                break;

            case 5:
                // Each value 0-7 flips one GameScreen display flag. Values outside that range
                // change nothing.
                switch (value)
                {
                    case 0:
                        GameScreen.showNames = !GameScreen.showNames;
                        break;

                    case 1:
                        GameScreen.showLevels = !GameScreen.showLevels;
                        break;

                    case 2:
                        GameScreen.showChatBubbles = !GameScreen.showChatBubbles;
                        break;

                    case 3:
                        GameScreen.showHealth = !GameScreen.showHealth;
                        break;

                    case 4:
                        GameScreen.showGrid = !GameScreen.showGrid;
                        break;

                    case 5:
                        GameScreen.showMinimap = !GameScreen.showMinimap;
                        break;

                    case 6:
                        GameScreen.showTooltips = !GameScreen.showTooltips;
                        break;

                    case 7:
                        GameScreen.showDebug = !GameScreen.showDebug;
                        break;
                }
                break;

            case 6:
                // -1 is sent unless the active target is the same object as the selected target.
                // Only then is that target's index sent.
                byte objIndex = -1;
                if (GameClient.activeTarget == GameClient.selectedTarget)
                    objIndex = (byte) GameClient.selectedTarget.index;
                ClientSession.instance().sendUse((byte) 1, objIndex, (short) value, (byte) 0, (short) 1);
                break;

            case 7:
                // Labels start at classNames[1], so classNames[0] is never offered. The request
                // value i is the 0-based table row that case 8 reads.
                ItemList menu2 = new ItemList();
                for (int i = 0; i < 5; i++)
                {
                    ActionRequest req = new ActionRequest(Strings.classNames[i + 1], 8, i, this);
                    menu2.add(req);
                }
                GameClient.dialog.showMenu(menu2, 2, "Select Class");
                break;

            case 8:
                // Sets at most the first three preview items from the chosen row. The break at i
                // == 2 keeps the index inside the three-column row when there are more preview
                // items. With fewer preview items, only that many are set.
                for (int i = 0; i < Player.previewItems.size(); i++)
                {
                    ((MapItem) Player.previewItems.get(i)).itemId = this.thirdClassItems[value][i];
                    if (i == 2)
                        break;
                }
                break;

            case 9:
                // Same menu as case 7, but each choice leads to case 10 and the fourth item table.
                ItemList menu3 = new ItemList();
                for (int i = 0; i < 5; i++)
                {
                    ActionRequest req = new ActionRequest(Strings.classNames[i + 1], 10, i, this);
                    menu3.add(req);
                }
                GameClient.dialog.showMenu(menu3, 2, "Select Class");
                break;

            case 10:
                // Same copy as case 8, taken from the fourth item table and capped at three
                // entries.
                for (int i = 0; i < Player.previewItems.size(); i++)
                {
                    ((MapItem) Player.previewItems.get(i)).itemId = this.fourthClassItems[value][i];
                    if (i == 2)
                        break;
                }
                break;

            case 11:
                // Sends the value as a short with a trailing 0 byte and does not refresh the UI.
                ClientSession.instance().sendOption((byte) 5, (short) value, (byte) 0);
                break;

            case 12:
                // As in case 1, a zero value sends nothing but still refreshes the UI.
                if (value != 0)
                    ClientSession.instance().sendSkill((byte) 2, itemId, (byte) value, (byte) 0);
                GameClient.refreshUi();
                break;

            case 13:
                // Sends the request with a 0 value unconditionally, which case 12 never does.
                ClientSession.instance().sendSkill((byte) 2, itemId, (byte) 0, (byte) 0);
                GameClient.refreshUi();
                break;

            case 14:
                // Same menu as case 7, but each choice leads to case 16 and the first item table.
                ItemList menu4 = new ItemList();
                for (int i = 0; i < 5; i++)
                {
                    ActionRequest req = new ActionRequest(Strings.classNames[i + 1], 16, i, this);
                    menu4.add(req);
                }
                GameClient.dialog.showMenu(menu4, 2, "Select Class");
                break;

            case 15:
                // Same menu again, leading to case 17 and the second item table.
                ItemList menu5 = new ItemList();
                for (int i = 0; i < 5; i++)
                {
                    ActionRequest req = new ActionRequest(Strings.classNames[i + 1], 17, i, this);
                    menu5.add(req);
                }
                GameClient.dialog.showMenu(menu5, 2, "Select Class");
                break;

            case 16:
                // Copies up to three item ids from the first table row chosen in the case 14 menu.
                for (int i = 0; i < Player.previewItems.size(); i++)
                {
                    ((MapItem) Player.previewItems.get(i)).itemId = this.firstClassItems[value][i];
                    if (i == 2)
                        break;
                }
                break;

            case 17:
                // Copies up to three item ids from the second table row chosen in the case 15
                // menu.
                for (int i = 0; i < Player.previewItems.size(); i++)
                {
                    ((MapItem) Player.previewItems.get(i)).itemId = this.secondClassItems[value][i];
                    if (i == 2)
                        break;
                }
                break;

            case 18:
                // Sends itemId with two zero bytes and refreshes the UI.
                ClientSession.instance().sendTarget((byte) 2, itemId, (byte) 0, (byte) 0);
                GameClient.refreshUi();
                break;

            default:
                break;
        }
    }

    /**
     * Reads entity data from the server and populates the entity list.
     *
     * Saves the login, then clears the entity list and fills it with the entities
     * sent by the server.
     *
     * @param message packet with the entity data
     */
    public static void readEntities(NetMessage message)
    {
        try
        {
            // The login is stored before any entity data is read, so a parse failure later in the
            // packet does not prevent it.
            FileStore.saveLogin(GameClient.serverState.account.get(), GameClient.serverState.password.get());
            // Clearing first makes the packet replace the previous entries rather than add to
            // them.
            ServerState.entities.clear();
            Character character;
            // The count is a signed byte. A negative count skips the loop and, being nonzero,
            // still takes the refresh branch below.
            byte slotCount = message.reader().readByte();
            for (int i = 0; i < slotCount; i++)
            {
                short playerId = message.reader().readShort();
                String playerName = message.reader().readUTF();
                character = new QuestEntry(playerId, (byte) 0, playerName, 0, 0);
                character.classId = message.reader().readByte();
                character.tier = message.reader().readShort();
                character.setHp(message.reader().readShort());
                character.setExp(message.reader().readShort());
                // A negative value means no affiliation. Zero or above creates a FriendInfo with
                // that rank and timeLeft fixed at 10.
                short affiliation = message.reader().readShort();
                if (affiliation >= 0)
                {
                    character.friendInfo = new FriendInfo();
                    character.friendInfo.rank = affiliation;
                    character.friendInfo.timeLeft = 10;
                }
                // Slots default to -1, and a short is read only for slots whose presence byte is
                // 1. Example: 3 slots flagged 1, 0, 1 read two shorts and give {a, -1, b}.
                byte slotTotal = message.reader().readByte();
                short[] slots = new short[slotTotal];
                for (int j = 0; j < slots.length; j++)
                    slots[j] = -1;
                for (int j = 0; j < slotTotal; j++)
                {
                    byte hasSlot = message.reader().readByte();
                    if (hasSlot == 1)
                        slots[j] = message.reader().readShort();
                }
                character.setSlots(slots);
                // An int follows only when this flag byte is nonzero, so the flag decides how many
                // bytes belong to this entity.
                character.extraFlag = message.reader().readByte();
                if (character.extraFlag != 0)
                    character.extraValue = message.reader().readInt();
                ServerState.entities.add(character);
            }
            // An empty list switches to the server state screen; otherwise the current view is
            // refreshed to show the new entries.
            if (slotCount == 0)
                ScreenManager2.instance().show(GameClient.serverState);
            else
                ServerState.currentView().refresh();
        }
        catch(Exception e)
        {
            // A read error stops parsing, and entities already added stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Reads the next map id; when a map trigger matches, the map change is held back.
     */
    public final void handleServerAction(NetMessage message)
    {
        try
        {
            flagByte = 0;
            // The current id is saved as previous before the new one is read, because checkTrigger
            // compares each trigger's source map against prevMapId.
            GameClient.mapState.prevMapId = GameClient.mapState.mapId;
            short mapId = message.reader().readShort();
            // On a match the packet is kept with its reader positioned just after the map id,
            // which is the position handleMapChange expects to start reading from.
            if (checkTrigger(mapId))
            {
                lastCode = mapId;
                pendingMessage = message;
                ready = false;
            }
            else
                handleMapChange(message, mapId);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks if the given map id, entered from the current map, matches a trigger
     * in the trigger table and handles the associated action.
     *
     * @param mapId map id to check
     * @return true if the map id matched a trigger, false otherwise
     */
    private static boolean checkTrigger(int mapId)
    {
        // Columns are read as 0 source map, 1 target map, 2 trigger number (stored 1-based, passed
        // 0-based), and 3 and 4 as arguments. The first matching row wins. A null table means
        // nothing matches.
        if (Config.triggerTable != null)
        {
            for (int i = 0; i < Config.triggerTable.length; i++)
            {
                if ((Config.triggerTable[i][1] == mapId) && (Config.triggerTable[i][0] == GameClient.mapState.prevMapId))
                {
                    GameScreen.player.runTrigger((byte) (Config.triggerTable[i][2] - 1), Config.triggerTable[i][3], Config.triggerTable[i][4]);
                    return true;
                }
            }
        }
        return false;
    }

    public final void handleMapChange(NetMessage nm, short mapId)
    {
        try
        {
            // The old tiles are cleared and the screen refreshed before anything is read, so the
            // old map is gone even if reading fails.
            GameClient.worldState.clearTiles();
            GameScreen.refresh();
            MapData md = new MapData();

            GameClient.mapState.mapId = mapId;
            ChatChannels.message = "";
            // From here the fields must be read in exactly the order the server writes them,
            // because each read advances the same reader.
            GameClient.worldState.layerCount = nm.reader().readByte();
            byte musicId = nm.reader().readByte();
            GameScreen.player.pendingMapData = null;
            GameScreen.player.posX = nm.reader().readShort();
            GameScreen.player.posY = nm.reader().readShort();

            // The previous position is set to the new one, so it does not keep the old map's
            // coordinates.
            GameScreen.player.prevX = GameScreen.player.posX;
            GameScreen.player.prevY = GameScreen.player.posY;

            GameScreen.player.expCap = nm.reader().readInt();
            GameScreen.player.goldCount = nm.reader().readInt();
            GameScreen.player.fameValue = nm.reader().readInt();
            GameScreen.player.rankValue = nm.reader().readInt();
            byte hasMapData = nm.reader().readByte();

            // Config.mapMode still holds the previous map's mode here. Leaving mode 3 deactivates
            // the player and leaving mode 4 saves the record, before the new mode is read below.
            if (Config.mapMode == 3)
            {
                GameScreen.player.active = false;
            }
            else if (Config.mapMode == 4)
            {
                FileStore.save(FileStore.record);
            }

            Config.mapMode = nm.reader().readByte();

            // The fight timer is set only for mode 1 on a map listed in isSpecialMap, which reads
            // the mapId already stored above.
            if (Config.mapMode == 1 && isSpecialMap())
                GameScreen.fightTimer = 60;

            byte[] layer = null;

            // Map data is a length-prefixed base layer, then a length-prefixed tile layer, then an
            // object list. A length of 0 or less reads no bytes and leaves that layer null.
            if (hasMapData == 1)
            {
                Config.inLocation = true;
                int len = nm.reader().readInt();

                if (len > 0)
                {
                    layer = new byte[len];
                    nm.reader().read(layer);
                }
                md.setBaseLayer(layer);
                GameClient.mapState.loadBaseLayer(layer);

                layer = null;
                len = nm.reader().readInt();

                if (len > 0)
                {
                    layer = new byte[len];
                    nm.reader().read(layer);
                }
                md.setTileLayer(layer);
                GameClient.worldState.tileData = layer;

                // Config.objectList is rebuilt for each map. md.objects keeps every object,
                // including the ones skipped below.
                Config.objectList.clear();

                byte objCount = nm.reader().readByte();
                md.objects.clear();

                for (int i = 0; i < objCount; i++)
                {
                    MapObject obj = new MapObject();
                    obj.name = nm.reader().readUTF();
                    obj.x = nm.reader().readShort();
                    obj.y = nm.reader().readShort();

                    md.objects.add(obj);

                    // On maps 158-166 only objects near the bottom get edge placement; the rest use the default one
                    boolean checkEdges = (GameClient.mapState.mapId != 158 && GameClient.mapState.mapId != 160 && GameClient.mapState.mapId != 162 && GameClient.mapState.mapId != 164 && GameClient.mapState.mapId != 166) || obj.y >= GameClient.mapState.rows * Config.tileSize - 115;
                    // With edge checks on, objects on maps 157, 159, 161, 163 and 165 are always
                    // skipped. Objects on maps 167-176 and 190 are skipped only when y is at most
                    // 72. Skipped objects stay in md.objects but are left out of
                    // Config.objectList.
                    if (checkEdges && (GameClient.mapState.mapId == 157 || GameClient.mapState.mapId == 159 || GameClient.mapState.mapId == 161 || GameClient.mapState.mapId == 163 || GameClient.mapState.mapId == 165 || ((GameClient.mapState.mapId >= 167 && GameClient.mapState.mapId <= 176) || GameClient.mapState.mapId == 190) && obj.y <= 72))
                        continue;

                    // Placement is tested in the order left, right, bottom, then the default, so
                    // an object near two edges takes the first match. Example: 20 columns of
                    // 24-pixel tiles give a 480-pixel map, so x above 365 counts as the right
                    // edge.
                    if (checkEdges && obj.x < 115)
                    {
                        obj.edge = 0;
                        obj.labelX = obj.x - 8;
                        obj.labelY = obj.y - 18;
                        obj.orientation = 0;
                        obj.dirX = -1;
                    }
                    else if (checkEdges && obj.x > GameClient.mapState.columns * Config.tileSize - 115)
                    {
                        obj.edge = 1;
                        obj.orientation = 1;
                        obj.labelX = obj.x + 8;
                        obj.labelY = obj.y - 18;
                        obj.dirX = 1;
                    }
                    else if (checkEdges && (obj.y > GameClient.mapState.rows * Config.tileSize - 115 || GameClient.mapState.mapId == 191))
                    {
                        obj.edge = 3;
                        obj.orientation = 2;
                        obj.labelX = obj.x;
                        obj.labelY = obj.y - 20;
                        obj.dirY = 1;
                    }
                    else
                    {
                        // The object moves up 10 pixels, so its label at y + 10 sits at the
                        // object's original y.
                        obj.y -= 10;
                        obj.edge = 2;
                        obj.orientation = 2;
                        obj.labelX = obj.x;
                        obj.labelY = obj.y + 10;
                        obj.dirY = -1;
                    }
                    Config.objectList.add(obj);
                }
            }
            // Without map data, mode 5 builds the generated layout, mode 8 starts a battle and
            // mode 12 opens ModeHandler. Other modes do nothing here.
            if (hasMapData == 0)
            {
                Config.inLocation = false;
                if (Config.mapMode == 5)
                {
                    buildMapLayout(false);
                }
                else if (Config.mapMode == 8)
                {
                    Battle.start();
                }
                else if (Config.mapMode == 12)
                {
                    ModeHandler.open();
                }
            }

            // Scroll x is read as a byte and scroll y as a short. These fields follow the map
            // block whether or not it was present.
            ViewState.scrollX = nm.reader().readByte();
            ViewState.scrollY = nm.reader().readShort();
            md.scrollX = ViewState.scrollX;
            md.scrollY = ViewState.scrollY;
            ViewState.loaded = true;
            // Music starts only when map data was present, though its id is read from every
            // packet.
            if (hasMapData == 1) GameClient.musicPlayer.play(musicId);

            byte ambientType = nm.reader().readByte();
            byte ambientIntensity = nm.reader().readByte();
            ViewState.weather = nm.reader().readByte();

            // A negative ambient type, or playing offline, clears the ambient marker.
            if (ambientType >= 0 && !GameClient.offline)
            {
                GameScreen.ambientMarker = new Marker(ambientType, ambientIntensity);
            }
            else
            {
                GameScreen.ambientMarker = null;
            }

            // Mode 3 packets carry extra data after the weather byte: a row count, that many byte
            // pairs for the layout table, then a name string. The flag is sent before any of it is
            // read.
            if (Config.mapMode == 3)
            {
                ClientSession.instance().sendFlag((byte) 0);
                Player.previousRoute = Player.initialRoute;

                byte rowCount = nm.reader().readByte();
                Character.layoutTable = ArrayUtil.create(rowCount, 2);

                for (int i = 0; i < rowCount; i++)
                {
                    for (int j = 0; j < 2; j++)
                        Character.layoutTable[i][j] = nm.reader().readByte();
                }
                Player.playerName = nm.reader().readUTF();
            }

            // The closing message is read for every mode, after any mode 3 block.
            ChatChannels.message = nm.reader().readUTF();
            md.message = ChatChannels.message;

            // The cache key is the map id written in decimal, so map 42 is stored under "42".
            String s = "" + mapId;
            MapData.mapCache.put(s, md);

            // Mode 4 creates an effect entry at the player's position and sets state 4. Entering a
            // location in any mode other than 5 or 8 clears the entry and the overlay and sets
            // state 7.
            if (Config.mapMode == 4)
            {
                GameScreen.player.effectEntry = new EffectEntry(GameScreen.player.spriteId, GameScreen.player.posX, GameScreen.player.posY, 0, (byte) GameScreen.player.moveStep);
                GameScreen.player.setState(4, 3);
                GameScreen.player.stateMode = 4;
                if (!GameClient.offline)
                    GameScreen.overlay = new Marker((byte) 4, (byte) 0);
            }
            else if (Config.inLocation && Config.mapMode != 5 && Config.mapMode != 8)
            {
                GameScreen.player.effectEntry = null;
                GameScreen.player.setState(7, 7);
                GameScreen.overlay = null;
            }
        }
        catch(Exception e)
        {
            // A failure here disconnects the session, whereas the other handlers in this class
            // only print the stack trace.
            ClientSession.instance().disconnect();
            e.printStackTrace();
        }
    }

    /**
     * Checks if the current map is one that shows a fight timer.
     *
     * @return true if the current map shows a fight timer, false otherwise
     */
    private static boolean isSpecialMap()
    {
        // Reads GameClient.mapState.mapId, so it only gives the right answer for the new map after
        // the new id has been stored.
        return GameClient.mapState.mapId == 58 || GameClient.mapState.mapId == 59 || GameClient.mapState.mapId == 109 || GameClient.mapState.mapId == 119 || GameClient.mapState.mapId == 120 || GameClient.mapState.mapId == 121 || GameClient.mapState.mapId == 123;
    }

    /**
     * Build map / set area layout.
     * @param top whether to build the map at the top of the screen
     */
    public static void buildMapLayout(boolean top)
    {
        // The loader is reset and the tile data dropped, so the generated layout replaces any
        // tiled map.
        MapLoader.reset((byte) 0);
        GameClient.worldState.tileData = null;
        Camera.offset.x = 0;
        Camera.offset.y = 0;
        MapLoader.startX = Screen.width / 3;

        // With top, the ground sits at 3/5 of the screen height, the step is 8 and the player
        // starts at x 0, 20 pixels below the ground. Otherwise the ground sits at 4/5, the step is
        // 6 and the player starts at startX. Example: a height of 320 gives groundY 192 or 256.
        if (top)
        {
            MapLoader.topAligned = true;
            MapLoader.groundY = (Screen.height / 5) * 3;
            MapLoader.stepSize = 8;
            GameScreen.player.posX = 0;
            GameScreen.player.posY = MapLoader.groundY + 20;
        }
        else
        {
            MapLoader.topAligned = false;
            MapLoader.groundY = (Screen.height / 5) << 2;
            MapLoader.stepSize = 6;
            GameScreen.player.posX = MapLoader.startX;
            GameScreen.player.posY = MapLoader.groundY;
        }
        GameScreen.player.moveSpeed = 2;
        GameScreen.player.moveStep = 2;
        GameScreen.player.effectEntry = new EffectEntry(GameScreen.player.spriteId, GameScreen.player.posX, GameScreen.player.posY, 0, (byte) GameScreen.player.moveStep);
        GameScreen.player.effectEntry.setFrames(GameScreen.player.frameMin, GameScreen.player.frameMax);
        Player.turnPending = false;
        Player.routeStage = 0;
        GameScreen.player.dirX = 2;
        GameScreen.player.dirY = 2;
        MapLoader.scrollOffset = 0;
        // The horizon is 40 pixels above the ground, and the foreground rows below are sized from
        // it.
        MapLoader.horizonY = MapLoader.groundY - 40;
        MapLoader.edgeLayer.clear();
        MapLoader.fgLayer.clear();
        MapLoader.obstacleLayer.clear();
        MapLoader.pickupLayer.clear();
        MapLoader.effectLayer.clear();

        // Edge tiles are spaced 24 pixels apart, with 4 tiles beyond the screen width. Each column
        // shifts 5 pixels, down when top and up otherwise. Example: a width of 240 gives 14 tiles.
        int xc = (Screen.width / 24) + 4;
        for (int i = 0; i < xc; i++)
        {
            MapObject mid = new MapObject();
            mid.x = i * 24;
            if (top)
                mid.y = i * 5;
            else
                mid.y = -(i * 5);

            mid.frame = RandomSource.nextInt(7);
            MapLoader.edgeLayer.add(mid);
        }

        for (int i = 0; i < (Screen.width / 24) + 2; i++)
        {
            // Each foreground column gets yc + 1 tiles, which covers from the horizon to the
            // bottom of the screen plus that column's slope. Example: with height 320 and groundY
            // 256 the horizon is 216, so column 0 has yc = (104 + 6) / 24 = 4 and gets five tiles.
            int yc = ((Screen.height - MapLoader.horizonY) + (i * 10) + 6) / 24;
            for (int j = 0; j <= yc; j++)
            {
                MapObject mid = new MapObject();
                mid.x = i * 24;
                if (top)
                    mid.y = -6 + (i * 5) + (j * 24);
                else
                    mid.y = -6 + (-i * 5) + (j * 24);

                mid.frame = RandomSource.nextInt(7);
                // A tile is hidden when nextInt(10) returns 0.
                if (RandomSource.nextInt(10) == 0)
                    mid.hidden = true;
                MapLoader.fgLayer.add(mid);
            }
        }
    }

    /**
     * Reads and processes effect data from the server.
     *
     * Reads effect data from the server and adds the effects to the game.
     *
     * @param nm packet with effect data
     */
    public static void readEffects(NetMessage nm)
    {
        try
        {
            // Packets that arrive before any map has loaded are dropped without being read.
            if (ViewState.loaded)
            {
                // Each record is 7 bytes: an id byte, then x, y and duration as shorts. Records
                // are read until the packet is used up.
                while (nm.reader().available() > 0)
                {
                    byte effectId = nm.reader().readByte();
                    short x = nm.reader().readShort();
                    short y = nm.reader().readShort();
                    short duration = nm.reader().readShort();
                    // Records are still read when the list is full, so the reader stays aligned
                    // with the records. Because the check passes at size 50, the list can grow to
                    // 51.
                    if (GameScreen.particles.size() <= 50)
                    {
                        Particle e = new Particle(effectId, x, y, duration);
                        GameScreen.particles.add(e);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles a data bundle message, parsing and categorizing item data based on its ID.
     *
     * @param msg the network message containing the data bundle
     */
    public final void handleDataBundle(NetMessage msg)
    {
        try
        {
            // Everything after the leading id short is the item body passed to ItemStats2.parse.
            short id = msg.reader().readShort();
            int remaining = msg.reader().available();
            byte[] data = new byte[remaining];
            msg.reader().read(data);
            // The raw bytes go to the debug log only when WindowManager reports it is enabled.
            if (WindowManager.isEnabled())
                DebugLog.instance.log(new DebugEvent(id, data));
            ItemStats2 dataItem = ItemStats2.parse(data);

            // Bands are tested from highest to lowest, so each id lands in the first band whose
            // lower bound it reaches, and its key is usually the id minus that bound. Example:
            // 7012 goes to registry7000 under "12". Negative ids reach registryBase keyed by their
            // own value.
            if (id >= 26000)
                WindowManager.registry10000.put(String.valueOf(id - 26000 + 10000), new ItemDef(dataItem));
            else if (id >= 25000)
            {
                WindowManager.registry25000.put("" + (id - 25000), new ItemDef(dataItem));
            }
            else if (id >= 24000)
            {
                WindowManager.registry24000.put("" + (id - 24000), new ItemDef(dataItem));
            }
            else if (id >= 23000)
            {
                WindowManager.registry23000.put("" + (id - 23000), new ItemDef(dataItem));
            }
            else if (id >= 22000)
            {
                WindowManager.registry22000.put("" + (id - 22000), new ItemDef(dataItem));
            }
            else if (id >= 21000)
            {
                WindowManager.registry4000.put("" + id, new ItemDef(dataItem));
            }
            else if (id >= 20000)
            {
                WindowManager.registry20000.put("" + (id - 20000), new ItemDef(dataItem));
            }
            else if (id >= 10000)
            {
                WindowManager.registry10000.put(String.valueOf(id - 10000), new ItemDef(dataItem));
            }
            else if (id >= 9000)
            {
                WindowManager.registry9000.put(String.valueOf(id - 9000), new ItemDef(dataItem));
            }
            else if (id >= 8000)
            {
                WindowManager.registry8000.put(String.valueOf(id - 8000), new ItemDef(dataItem));
            }
            else if (id >= 7000)
            {
                WindowManager.registry7000.put(String.valueOf(id - 7000), new ItemDef(dataItem));
            }
            else if (id >= 6500)
            {
                WindowManager.registry6500.put(String.valueOf(id - 6500), new ItemDef(dataItem));
            }
            else if (id >= 6000)
            {
                WindowManager.registry6000.put(String.valueOf(id - 6000), new ItemDef(dataItem));
            }
            else if (id >= 5000)
            {
                WindowManager.registry5000.put(String.valueOf(id - 5000), new ItemDef(dataItem));
            }
            else if (id >= 4500)
            {
                WindowManager.registry4500.put(String.valueOf(id - 4500), new ItemDef(dataItem));
            }
            else if (id >= 4000)
            {
                WindowManager.registry4000.put(String.valueOf(id - 4000), new ItemDef(dataItem));
            }
            else if (id >= 3000)
            {
                WindowManager.registry3000.put(String.valueOf(id - 3000), new ItemDef(dataItem));
            }
            else if (id >= 2000)
            {
                WindowManager.registry2000.put(String.valueOf(id - 2000), new ItemDef(dataItem));
            }
            else if (id >= 1000)
            {
                WindowManager.registry1000.put(String.valueOf(id - 1000), new ItemDef(dataItem));
            }
            else
            {
                WindowManager.registryBase.put(String.valueOf(id), new ItemDef(dataItem));
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles small data bundle from the server.
     *
     * Reads an item definition from the given packet and stores it in the
     * registry when it belongs to section 7.
     *
     * @param nm packet with the item definition data
     */
    public final void handleSmallBundle(NetMessage nm)
    {
        try
        {
            // The packet is a section byte, an id short, then the item body that fills the rest of
            // the packet.
            byte sectionIndex = nm.reader().readByte();
            short id = nm.reader().readShort();
            byte[] data = new byte[nm.reader().available()];
            nm.reader().read(data);
            if (WindowManager.isEnabled())
                DebugLog.instance.log(new DebugEvent(id, data));
            ItemStats2 dataItem = ItemStats2.parse(data);
            // For any other section the data is parsed and logged but not stored. For section 7
            // the id is used as the key with no offset.
            if (sectionIndex == 7)
                WindowManager.registry10000.put(String.valueOf(id), new ItemDef(dataItem));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
