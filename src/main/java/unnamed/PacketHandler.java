package unnamed;

public final class PacketHandler extends BaseScreen
{
    public static byte mode;

    private int pendingCount = 0;

    public static byte dataFlag;

    // Handles incoming server packets: menu actions, object data,
    // map data, particle data and resource data.

    // Map-change packet held back while a scripted entry runs
    public NetPacket connection = null;
    public short pendingId = 0;
    public static boolean active;

    private static short nextId;

    public static short level;

    private static short flags;

    public static short lastMapId;

    private static short lastUnitId;

    private static short lastSlotId;

    public static int dataVersion;

    public static byte dataCount;

    private static byte[] buffer;

    public static String label;

    public static int count;

    public static ItemData[] records;

    // Slot values per class, copied into PlayerCharacter.skillList when a class
    // is picked from one of the class menus.
    private short[][] classSlotsA = { { 33, 35, 37 }, { 15, 29, 122 }, { 44, 48, 50 }, { 51, 53, 55 }, { 58, 66, 68 } };
    private short[][] classSlotsB = { { 83, 84, 85 }, { 86, 87, 123 }, { 124, 125, 12 }, { 52, 63, 56 }, { 126, 127, 69 } };
    private short[][] classSlotsC = { { 180, 181, 182 }, { 183, 184, 185 }, { 186, 187, 188 }, { 189, 190, 191 }, { 192, 193, 194 } };
    private short[][] classSlotsD = { { 212, 213, 214 }, { 215, 216, 217 }, { 218, 219, 220 }, { 221, 222, 223 }, { 224, 225, 226 } };

    /**
     * Class registration runs before cinitclone in the static initializer.
     */
    static
    {
        Static.regClass(81);
        cinitclone();
    }

    /** Applies a selected action menu entry. */
    public final void handleMenuAction(int menuId, int data)
    {
        switch (menuId)
        {
            case 0:
                MapView.getInstance().sendLevel(level, (byte)data);

                GameClient.closeMenu();

                break;

            case 1:
                // 0 means cancelled
                if (data != 0)
                {
                    MapView.getInstance().sendFlags((byte)2, flags, (byte)data);
                }
                GameClient.closeMenu();
                break;

            default:
                break;

            case 3:
                // advance to the next menu level; the last one is shown without entries
                Actor.menuIndex++;

                // After the increment, reaching the last index of menuList shows that final title
                // with no entries. Earlier levels show one entry that loops back to case 3.
                if (Actor.menuIndex >= Actor.menuList.length - 1)
                {
                    GameClient.menu.showMenu((ItemList)null, Actor.menuList[Actor.menuList.length - 1], data, (byte)2, true, 2, false);
                }
                else
                {
                    ItemList il = new ItemList();

                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.label, 3, data, this);
                    il.add(entry);

                    GameClient.menu.showMenu(il, Actor.menuList[Actor.menuIndex], data, (byte)2, true, 2, false);
                }

                break;

            case 4:
                MapView.getInstance().sendTarget((byte)3, lastUnitId, lastSlotId);

                GameClient.closeMenu();
                break;

            case 5:
                // toggle an option flag
                switch (data)
                {
                    case 0:
                        GameScreen.skillLocked1 = !GameScreen.skillLocked1;
                        break;
                    case 1:
                        GameScreen.skillLocked2 = !GameScreen.skillLocked2;
                        break;
                    case 2:
                        GameScreen.skillLocked0 = !GameScreen.skillLocked0;
                        break;
                    case 3:
                        GameScreen.skillsLocked = !GameScreen.skillsLocked;
                        break;
                    case 4:
                        GameScreen.flagJ = !GameScreen.flagJ;
                        break;
                    case 5:
                        GameScreen.flagL = !GameScreen.flagL;
                        break;
                    case 6:
                        GameScreen.flagK = !GameScreen.flagK;
                        break;
                    case 7:
                        GameScreen.flagM = !GameScreen.flagM;
                        break;
                    default:
                        break;
                }

                break;

            case 6:
            {
                // the player's own index is sent only when the player unit is selected
                byte t = -1;

                // Any other selected unit sends -1.
                if (GameClient.selectedUnit == GameClient.playerUnit)
                {
                    t = (byte)GameClient.playerUnit.index;
                }

                MapView.getInstance().sendSkill((byte)1, t, (short)data, (byte)0, (short)1);
                break;
            }

            case 7:
            {
                // class list; picking a class leads to case 8
                ItemList il = new ItemList();

                // Class names start at index 1, and the entry passes i (0..4) as the data value
                // used to pick a row of the slot table.
                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 8, i, this);
                    il.add(entry);
                }

                GameClient.menu.showMenu(il, 2, "Select Class");

                break;
            }

            case 8:
                // assign slots from classSlotsC
                for (int j = 0; j < PlayerCharacter.skillList.size(); j++)
                {
                    ((ChoiceSlot)PlayerCharacter.skillList.get(j)).slotValue = classSlotsC[data][j];

                    if (j == 2)
                    {
                        break;
                    }
                }
                break;

            case 9:
            {
                // class list; picking a class leads to case 10
                ItemList il = new ItemList();

                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 10, i, this);
                    il.add(entry);
                }

                GameClient.menu.showMenu(il, 2, "Select Class");

                break;
            }

            case 10:
                // assign slots from classSlotsD
                for (int k = 0; k < PlayerCharacter.skillList.size(); k++)
                {
                    ((ChoiceSlot)PlayerCharacter.skillList.get(k)).slotValue = classSlotsD[data][k];

                    if (k == 2)
                    {
                        break;
                    }
                }
                break;

            case 11:
                MapView.getInstance().sendItem((byte)5, (short)data, (byte)0);
                break;

            case 12:
                // 0 means cancelled
                if (data != 0)
                {
                    MapView.getInstance().sendChoice((byte)2, flags, (byte)data, (byte)0);
                }

                GameClient.closeMenu();
                break;

            case 13:
                MapView.getInstance().sendChoice((byte)2, flags, (byte)0, (byte)0);

                GameClient.closeMenu();
                break;

            case 14:
            {
                // class list; picking a class leads to case 16
                ItemList il = new ItemList();

                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 16, i, this);
                    il.add(entry);
                }

                GameClient.menu.showMenu(il, 2, "Select Class");

                break;
            }

            case 15:
            {
                // class list; picking a class leads to case 17
                ItemList il = new ItemList();

                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 17, i, this);
                    il.add(entry);
                }

                GameClient.menu.showMenu(il, 2, "Select Class");

                break;
            }

            case 16:
                // assign slots from classSlotsA
                for (int l = 0; l < PlayerCharacter.skillList.size(); l++)
                {
                    ((ChoiceSlot)PlayerCharacter.skillList.get(l)).slotValue = classSlotsA[data][l];

                    if (l == 2)
                    {
                        break;
                    }
                }
                break;

            case 17:
                // assign slots from classSlotsB
                for (int m = 0; m < PlayerCharacter.skillList.size(); m++)
                {
                    ((ChoiceSlot)PlayerCharacter.skillList.get(m)).slotValue = classSlotsB[data][m];

                    if (m == 2)
                    {
                        break;
                    }
                }
                break;

            case 18:
                MapView.getInstance().sendFlags4((byte)2, flags, (byte)0, (byte)0);

                GameClient.closeMenu();
                break;
        }
    }

    /**
     * Reads a list of objects into {@link Connection#itemCache}. Shows the main
     * screen when the list is empty, otherwise refreshes the connection.
     */
    public static void loadInventory(NetPacket msg)
    {
        try
        {
            // Account data is loaded from the two main-screen text fields before the list is read.
            AccountStore.load(GameClient.mainScreen.layoutX.getText(), GameClient.mainScreen.layoutY.getText());

            Connection.itemCache.clear();

            byte size = msg.stream().readByte();

            // size is a signed byte, so a count above 127 reads as negative and the loop reads
            // nothing. The size == 0 check below would then not show the main screen either.
            for (int i = 0; i < size; i++)
            {
                short id = msg.stream().readShort();
                String name = msg.stream().readUTF();

                GameObjectData object;

                object = new GameObjectData(id, (byte)0, name, 0, 0);

                object.kind = msg.stream().readByte();
                object.level = msg.stream().readShort();
                object.setDefense(msg.stream().readShort());
                object.setSpeed(msg.stream().readShort());

                short modifier;

                // A negative modifier means none, and object.modifier stays unset. Non-negative
                // values get rank 10.
                if ((modifier = msg.stream().readShort()) >= 0)
                {
                    object.modifier = new Badge();

                    object.modifier.code = modifier;
                    object.modifier.rank = 10;
                }

                short[] slots = new short[msg.stream().readByte()];

                int j;

                // Slots start at -1 so that entries whose marker byte is not 1 read as empty.
                for (j = 0; j < slots.length; j++)
                {
                    slots[j] = -1;
                }

                // a slot value follows only when its marker byte is 1
                for (j = 0; j < slots.length; j++)
                {
                    if (msg.stream().readByte() == 1)
                    {
                        slots[j] = msg.stream().readShort();
                    }
                }

                object.setSlots(slots);

                object.flag = msg.stream().readByte();

                // The int field is present in the stream only when the flag is non-zero.
                if (object.flag != 0)
                {
                    object.extra = msg.stream().readInt();
                }

                Connection.itemCache.add(object);
            }

            if (size == 0)
            {
                // An empty list shows the main screen; otherwise the connection is refreshed.
                ScreenManager.getInstance().show(GameClient.mainScreen);
            }
            else
            {
                Connection.instance().refresh();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Handles a map-change reply. When a scripted entry matches, the packet is kept
     * in {@link #connection} for later; otherwise the map is applied at once via
     * {@link #applyMapUpdate}.
     */
    public final void handleSelectMessage(NetPacket msg)
    {
        try
        {
            mode = 0;

            // The previous map id has to be saved before the match check, because
            // matchScriptedEntry compares scriptTable column 0 against prevMapId.
            GameClient.mapState.prevMapId = GameClient.mapState.mapId;

            short mapIdx;

            // The short is read inside the condition, so it is consumed before matching whether or
            // not a script entry is found. A packet stored in connection has therefore already
            // been advanced past the map id. Any later applyMapUpdate call on it must receive
            // pendingId as the map id, not read it again.
            if (matchScriptedEntry(mapIdx = msg.stream().readShort()))
            {
                this.pendingId = mapIdx;

                this.connection = msg;
                active = false;
            }
            else
            {
                applyMapUpdate(msg, mapIdx);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Looks for a script entry that matches the previous and the destination map and,
     * if one is found, starts it on the local player.
     *
     * @param mapId the destination map identifier
     * @return {@code true} if a script entry was started; {@code false} otherwise
     */
    private static boolean matchScriptedEntry(int mapId)
    {
        if (Combat.scriptTable != null)
        {
            for (int i = 0; i < Combat.scriptTable.length; i++)
            {
                // Each scriptTable row is read as previous map, destination map, script number
                // counted from 1, and two arguments. Only the first matching row runs.
                if (Combat.scriptTable[i][1] == mapId && Combat.scriptTable[i][0] == GameClient.mapState.prevMapId)
                {
                    // Column 2 counts from 1, so 1 is subtracted before the byte cast. A stored 1
                    // becomes script 0.
                    GameScreen.localPlayer.triggerScript((byte)(Combat.scriptTable[i][2] - 1), Combat.scriptTable[i][3], Combat.scriptTable[i][4]);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Applies a map-change packet: resets the scene, reads the player's position and
     * stats, the map data and its sprites, and stores the result in
     * {@link MapState#cache} under the map id.
     */
    public final void applyMapUpdate(NetPacket msg, short mapId)
    {
        try
        {
            GameClient.sceneState.clear();

            GameScreen.resetState();

            MapState mapData = new MapState();

            GameClient.mapState.mapId = mapId;

            EnterText.text = "";
            GameClient.sceneState.sceneType = msg.stream().readByte();

            byte direction = msg.stream().readByte();

            GameScreen.localPlayer.pendingTarget = null;

            GameScreen.localPlayer.posX = msg.stream().readShort();
            GameScreen.localPlayer.posY = msg.stream().readShort();

            GameScreen.localPlayer.drawX = GameScreen.localPlayer.posX;
            GameScreen.localPlayer.drawY = GameScreen.localPlayer.posY;

            GameScreen.localPlayer.hp = msg.stream().readInt();
            GameScreen.localPlayer.maxHp = msg.stream().readInt();
            GameScreen.localPlayer.mp = msg.stream().readInt();
            GameScreen.localPlayer.maxMp = msg.stream().readInt();

            byte hasData = msg.stream().readByte();

            if (Combat.phase == 3)
            {
                GameScreen.localPlayer.visible = false;
            }
            else if (Combat.phase == 4)
            {
                AccountStore.load(AccountStore.defaultProfile);
            }

            // Combat.phase is overwritten here with the packet value. The checks above for phases
            // 3 and 4 saw the previous phase; every check below sees the new one.
            if ((Combat.phase = msg.stream().readByte()) == 1 && isSpecialMap())
            {
                GameScreen.effectTimer = 60;
            }

            // The two blobs are each prefixed by an int length. A length of 0 or less leaves data
            // null, which is then passed on to setData and setTiles as null.
            if (hasData == 1)
            {
                Combat.inBattle = true;

                int size = msg.stream().readInt();

                byte[] data = null;

                if (size > 0)
                {
                    data = new byte[size];

                    // This is a single read call, which may return fewer bytes than the array
                    // length; the remaining bytes would then be read as the following fields.
                    msg.stream().read(data);
                }

                mapData.setData(data);

                GameClient.mapState.setData(data);

                size = msg.stream().readInt();

                data = null;

                if (size > 0)
                {
                    data = new byte[size];

                    msg.stream().read(data);
                }

                mapData.setTiles(data);
                GameClient.sceneState.sceneData = data;
                // The queue is cleared before sprites are added, so only sprites from this packet
                // end up in it.
                Combat.queue.clear();

                byte spriteCount = msg.stream().readByte();

                mapData.objects.clear();

                for (int i = 0; i < spriteCount; ++i)
                {
                    MapSprite sprite;

                    (sprite = new MapSprite()).name = msg.stream().readUTF();
                    sprite.x = msg.stream().readShort();
                    sprite.y = msg.stream().readShort();

                    mapData.objects.add(sprite);

                    int currentMap = GameClient.mapState.mapId;

                    boolean special = currentMap == 158 || currentMap == 160 || currentMap == 162 || currentMap == 164 || currentMap == 166;

                    // on the special maps only sprites near the bottom edge get the edge placement
                    boolean placed = !special || sprite.y >= GameClient.mapState.mapHeight * Combat.tileSize - 115;

                    // Sprites that skip the rest of the loop here are left out of Combat.queue,
                    // though they were already added to mapData.objects. The && binds tighter than
                    // ||, so the sprite.y <= 72 test applies only to the 167..176 and 190 group;
                    // maps 157, 159, 161, 163 and 165 skip every placed sprite regardless of y.
                    if (placed && (currentMap == 157 || currentMap == 159 || currentMap == 161 || currentMap == 163 || currentMap == 165 || ((currentMap >= 167 && currentMap <= 176) || currentMap == 190) && sprite.y <= 72))
                    {
                        continue;
                    }

                    // Edge placement is checked in order: left (x < 115), then right, then bottom.
                    // A sprite near a corner therefore takes the first branch that matches.
                    if (placed && sprite.x < 115)
                    {
                        sprite.anchor = 0;
                        sprite.drawLeft = sprite.x - 8;
                        sprite.drawTop = sprite.y - 18;

                        sprite.anchorMode = 0;
                        sprite.dir = -1;
                    }
                    else if (placed && sprite.x > GameClient.mapState.mapWidth * Combat.tileSize - 115)
                    {
                        sprite.anchor = 1;
                        sprite.anchorMode = 1;
                        sprite.drawLeft = sprite.x + 8;
                        sprite.drawTop = sprite.y - 18;

                        sprite.dir = 1;
                    }
                    else if (placed && (sprite.y > GameClient.mapState.mapHeight * Combat.tileSize - 115 || currentMap == 191))
                    {
                        sprite.anchor = 3;
                        sprite.anchorMode = 2;
                        sprite.drawLeft = sprite.x;
                        sprite.drawTop = sprite.y - 20;

                        sprite.dir2 = 1;
                    }
                    else
                    {
                        // The default placement moves the sprite up 10 and sets drawTop to y + 10,
                        // so the drawn top matches the y the packet sent.
                        sprite.y -= 10;
                        sprite.anchor = 2;
                        sprite.anchorMode = 2;
                        sprite.drawLeft = sprite.x;
                        sprite.drawTop = sprite.y + 10;

                        sprite.dir2 = -1;
                    }

                    Combat.queue.add(sprite);
                }
            }

            // If hasData is neither 0 nor 1, neither the map block nor the inBattle reset runs.
            if (hasData == 0)
            {
                Combat.inBattle = false;

                if (Combat.phase == 5)
                {
                    setupScene(false);
                }
                else if (Combat.phase == 8)
                {
                    CombatScene.start();
                }
                else if (Combat.phase == 12)
                {
                    ShopScene.open();
                }
            }

            PlayerState.turn = msg.stream().readByte();
            PlayerState.stepCount = msg.stream().readShort();
            // The names are crossed here: mapData.stepCount takes the turn byte and turnIndex
            // takes the step count. This matches the read order as written.
            mapData.stepCount = PlayerState.turn;
            mapData.turnIndex = PlayerState.stepCount;
            PlayerState.ready = true;

            if (hasData == 1)
            {
                GameClient.modeMap.setMode(direction);
            }

            byte dialogType = msg.stream().readByte();
            byte dialogArg = msg.stream().readByte();

            PlayerState.mode2 = msg.stream().readByte();

            // A negative dialog type, or a busy client, clears any existing dialog.
            if (dialogType >= 0 && !GameClient.busy)
            {
                GameScreen.dialog = new Dialog(dialogType, dialogArg);
            }
            else
            {
                GameScreen.dialog = null;
            }

            if (Combat.phase == 3)
            {
                MapView.getInstance().setMode((byte)0);

                PlayerCharacter.targetState = PlayerCharacter.targetStateMax;

                // The dialog table is present in the stream only when the new phase is 3. Reading
                // it in any other phase would put the stream out of step with the packet.
                byte rows = msg.stream().readByte();

                Actor.dialogTable = ArrayUtil.createTable(rows, 2);

                for (int i = 0; i < rows; i++)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        Actor.dialogTable[i][j] = msg.stream().readByte();
                    }
                }

                PlayerCharacter.chatLines = msg.stream().readUTF();
            }

            EnterText.text = msg.stream().readUTF();
            mapData.message = EnterText.text;

            // The cache key is the decimal string of the map id.
            MapState.cache.put("" + mapId, mapData);

            if (Combat.phase == 4)
            {
                GameScreen.localPlayer.mount = new MapObject(GameScreen.localPlayer.spriteId, GameScreen.localPlayer.posX, GameScreen.localPlayer.posY, 0,(byte) GameScreen.localPlayer.direction);

                GameScreen.localPlayer.setState(4, 3);
                GameScreen.localPlayer.stage = 4;

                if (!GameClient.busy)
                {
                    GameScreen.banner = new Dialog((byte) 4, (byte) 0);
                }
            }
            else if (Combat.inBattle && Combat.phase != 5 && Combat.phase != 8)
            {
                GameScreen.localPlayer.mount = null;
                GameScreen.localPlayer.setState(7, 7);

                GameScreen.banner = null;
            }
        }
        catch (Exception ex)
        {
            // A failure part-way through still leaves the scene cleared and the map id set, since
            // those steps run before the reads. The view is reset here.
            MapView.getInstance().reset();

            ex.printStackTrace();
        }
    }

    private static boolean isSpecialMap()
    {
        return GameClient.mapState.mapId == 58 || GameClient.mapState.mapId == 59 || GameClient.mapState.mapId == 109 || GameClient.mapState.mapId == 119 || GameClient.mapState.mapId == 120 || GameClient.mapState.mapId == 121 || GameClient.mapState.mapId == 123;
    }

    /**
     * Resets the scroll layers and places the local player; the flag selects one of
     * two layouts, which differ in height, tile step, player position and the slope
     * of the generated sprites.
     */
    public static void setupScene(boolean edgeZone)
    {
        // The edgeZone layout places the player at x 0, below a layer that is 3/5 of the screen
        // height. The other layout uses 4/5 of the height (height / 5 << 2) with the player at one
        // third of the screen width. For example, on a 320-high screen that gives 192 or 256.
        ScrollLayer.reset((byte)0);

        GameClient.sceneState.sceneData = null;

        ViewPort.view.x = 0;
        ViewPort.view.y = 0;

        ScrollLayer.layerWidth = ScreenSize.width / 3;

        if (edgeZone)
        {
            ScrollLayer.wrapped = true;

            ScrollLayer.layerHeight = ScreenSize.height / 5 * 3;

            ScrollLayer.tileStep = 8;

            GameScreen.localPlayer.posX = 0;
            GameScreen.localPlayer.posY = ScrollLayer.layerHeight + 20;
        }
        else
        {
            ScrollLayer.wrapped = false;

            ScrollLayer.layerHeight = ScreenSize.height / 5 << 2;

            ScrollLayer.tileStep = 6;

            GameScreen.localPlayer.posX = ScrollLayer.layerWidth;
            GameScreen.localPlayer.posY = ScrollLayer.layerHeight;
        }

        GameScreen.localPlayer.clipX = 2;
        GameScreen.localPlayer.direction = 2;

        GameScreen.localPlayer.mount = new MapObject(GameScreen.localPlayer.spriteId, GameScreen.localPlayer.posX, GameScreen.localPlayer.posY, 0,(byte) GameScreen.localPlayer.direction);

        GameScreen.localPlayer.mount.setSprite(GameScreen.localPlayer.shakeX, GameScreen.localPlayer.paletteId);

        PlayerCharacter.ghostMode = false;
        PlayerCharacter.turnPending = 0;

        GameScreen.localPlayer.hitboxW = 2;
        GameScreen.localPlayer.hitboxH = 2;

        ScrollLayer.scrollX = 0;
        ScrollLayer.scrollY = ScrollLayer.layerHeight - 40;

        ScrollLayer.backLayer.clear();
        ScrollLayer.midLayer.clear();
        ScrollLayer.frontLayer.clear();
        ScrollLayer.effectLayer.clear();
        ScrollLayer.overlayLayer.clear();

        // back layer stripes
        int x;

        // The stripes are 24 pixels wide, and four extra cover the scroll overrun. With edgeZone
        // the stripes slope down 5 per column; otherwise they slope up.
        int numStripes = ScreenSize.width / 24 + 4;

        for (x = 0; x < numStripes; x++)
        {
            MapSprite sprite;

            (sprite = new MapSprite()).x = x * 24;

            if (edgeZone)
            {
                sprite.y = x * 5;
            }
            else
            {
                sprite.y = -(x * 5);
            }

            sprite.frame = RandomSource.nextInt(7);

            ScrollLayer.backLayer.add(sprite);
        }

        // mid layer tiles
        for (x = 0; x < ScreenSize.width / 24 + 2; x++)
        {
            // The row count grows by 10 for each column, so it follows the 5-per-column slope. For
            // example, with height 320, scrollY 216 and x 2, it is (320 - 216 + 20 + 6) / 24 = 5,
            // looping over rows 0..5.
            int tileRows = (ScreenSize.height - ScrollLayer.scrollY + x * 10 + 6) / 24;

            for (int y = 0; y <= tileRows; y++)
            {
                MapSprite sprite;

                (sprite = new MapSprite()).x = x * 24;

                if (edgeZone)
                {
                    sprite.y = x * 5 - 6 + y * 24;
                }
                else
                {
                    sprite.y = -(x * 5) - 6 + y * 24;
                }

                sprite.frame = RandomSource.nextInt(7);

                // Roughly one tile in ten is marked visible.
                if (RandomSource.nextInt(10) == 0)
                {
                    sprite.visible = true;
                }

                ScrollLayer.midLayer.add(sprite);
            }
        }
    }

    /**
     * Reads map particle events and adds them to the renderer, keeping at most
     * about 50 at a time.
     */
    public static void readParticles(NetPacket msg)
    {
        try
        {
            // Until a map packet has set PlayerState.ready, the whole packet is ignored.
            if (PlayerState.ready)
            {
                while (msg.stream().available() > 0)
                {
                    byte id = msg.stream().readByte();

                    short x = msg.stream().readShort();
                    short y = msg.stream().readShort();
                    short type = msg.stream().readShort();

                    // Particles are still read even when over the limit, so the stream stays
                    // aligned and the extras are dropped. The limit is tested with > 50, so the
                    // list can reach 51 entries.
                    if (GameScreen.movingObjects.size() > 50)
                    {
                        continue;
                    }

                    ParticleData particle;

                    particle = new ParticleData(id, x, y, type);

                    GameScreen.movingObjects.add(particle);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a resource packet. The packet id selects the {@link PacketRouter} table
     * the parsed {@link ItemData} is stored in, keyed by the id relative to the
     * table's range.
     */
    public final void handleItemPacket(NetPacket msg)
    {
        try
        {
            short id = msg.stream().readShort();

            // The payload is everything left after the id; available() is taken as the full
            // remaining size.
            byte[] data = new byte[msg.stream().available()];

            msg.stream().read(data);

            // handle packet log
            if (PacketRouter.isLogging())
            {
                Connection2.packetLog.add(new PacketRecord(id, data));
            }

            ItemData record = ItemData.parse(data);

            // The ranges are tested from the top down, so the first lower bound that id reaches
            // wins. Ids from 26000 go to the from10000 table with their key shifted by 10000, so
            // 26005 becomes key "10005" and cannot collide with ids 10000..19999, which use keys
            // 0..9999.
            if (id >= 26000)
            {
                PacketRouter.from10000.route("" + ((int) (id - 26000) + 10000), new ResponseWrapper(record));

                return;
            }

            if (id >= 25000)
            {
                PacketRouter.from25000.route("" + (id - 25000), new ResponseWrapper(record));

                return;
            }

            if (id >= 24000)
            {
                PacketRouter.from24000.route("" + (id - 24000), new ResponseWrapper(record));

                return;
            }

            if (id >= 23000)
            {
                PacketRouter.from23000.route("" + (id - 23000), new ResponseWrapper(record));

                return;
            }

            if (id >= 22000)
            {
                PacketRouter.from22000.route("" + (id - 22000), new ResponseWrapper(record));

                return;
            }

            // The 21000 range uses the full id as its key, so the keys stay apart from the 4000
            // range's relative keys 0..499.
            if (id >= 21000)
            {
                PacketRouter.from4000.route("" + (int) id, new ResponseWrapper(record));

                return;
            }

            if (id >= 20000)
            {
                PacketRouter.from20000.route("" + (id - 20000), new ResponseWrapper(record));

                return;
            }

            if (id >= 10000)
            {
                PacketRouter.from10000.route("" + (id - 10000), new ResponseWrapper(record));

                return;
            }

            if (id >= 9000)
            {
                PacketRouter.from9000.route("" + (id - 9000), new ResponseWrapper(record));

                return;
            }

            if (id >= 8000)
            {
                PacketRouter.from8000.route("" + (id - 8000), new ResponseWrapper(record));

                return;
            }

            if (id >= 7000)
            {
                PacketRouter.from7000.route("" + (id - 7000), new ResponseWrapper(record));

                return;
            }

            if (id >= 6500)
            {
                PacketRouter.from6500.route("" + (id - 6500), new ResponseWrapper(record));

                return;
            }

            if (id >= 6000)
            {
                PacketRouter.from6000.route("" + (id - 6000), new ResponseWrapper(record));

                return;
            }

            if (id >= 5000)
            {
                PacketRouter.from5000.route("" + (id - 5000), new ResponseWrapper(record));

                return;
            }

            if (id >= 4500)
            {
                PacketRouter.from4500.route("" + (id - 4500), new ResponseWrapper(record));

                return;
            }

            if (id >= 4000)
            {
                PacketRouter.from4000.route("" + (id - 4000), new ResponseWrapper(record));

                return;
            }

            if (id >= 3000)
            {
                PacketRouter.from3000.route("" + (id - 3000), new ResponseWrapper(record));

                return;
            }

            if (id >= 2000)
            {
                PacketRouter.from2000.route("" + (id - 2000), new ResponseWrapper(record));

                return;
            }

            if (id >= 1000)
            {
                PacketRouter.from1000.route("" + (id - 1000), new ResponseWrapper(record));

                return;
            }

            PacketRouter.below1000.route("" + (int) id, new ResponseWrapper(record));

            return;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a typed resource packet; only type 7 is stored, in the same table as
     * the ids from 10000 in {@link #handleItemPacket}.
     */
    public final void handleSpecialPacket(NetPacket msg)
    {
        try
        {
            byte type = msg.stream().readByte();
            short id = msg.stream().readShort();
            byte[] data = new byte[msg.stream().available()];
            msg.stream().read(data);

            // handle packet log
            if (PacketRouter.isLogging())
            {
                Connection2.packetLog.add(new PacketRecord(id, data));
            }

            ItemData record = ItemData.parse(data);

            // Other types are parsed and, if logging is on, logged, but they are not routed.
            if (type == 7)
            {
                // Unlike handleItemPacket, the key here is the raw id with no offset.
                PacketRouter.from10000.route("" + (int) id, new ResponseWrapper(record));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
