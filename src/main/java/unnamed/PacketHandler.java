package unnamed;

import com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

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

                GameClient.closeDialog();

                break;

            case 1:
                // 0 means cancelled
                if (data != 0)
                {
                    MapView.getInstance().sendFlags((byte)2, flags, (byte)data);
                }
                GameClient.closeDialog();
                break;

            default:
                break;

            case 3:
                // advance to the next menu level; the last one is shown without entries
                Actor.chatLineIndex++;

                // After the increment, reaching the last index of menuList shows that final title
                // with no entries. Earlier levels show one entry that loops back to case 3.
                if (Actor.chatLineIndex >= Actor.chatLines.length - 1)
                {
                    GameClient.menus.show((ItemList)null, Actor.chatLines[Actor.chatLines.length - 1], data, (byte)2, true, 2, false);
                }
                else
                {
                    ItemList entries = new ItemList();

                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.label, 3, data, this);
                    entries.add(entry);

                    GameClient.menus.show(entries, Actor.chatLines[Actor.chatLineIndex], data, (byte)2, true, 2, false);
                }

                break;

            case 4:
                MapView.getInstance().sendTarget((byte)3, lastUnitId, lastSlotId);

                GameClient.closeDialog();
                break;

            case 5:
                // toggle an option flag
                switch (data)
                {
                    case 0:
                        GameScreen.showTargetHud = !GameScreen.showTargetHud;
                        break;
                    case 1:
                        GameScreen.showBubbles = !GameScreen.showBubbles;
                        break;
                    case 2:
                        GameScreen.showMainHud = !GameScreen.showMainHud;
                        break;
                    case 3:
                        GameScreen.hideAllHud = !GameScreen.hideAllHud;
                        break;
                    case 4:
                        GameScreen.pvpActive = !GameScreen.pvpActive;
                        break;
                    case 5:
                        GameScreen.menuLocked = !GameScreen.menuLocked;
                        break;
                    case 6:
                        GameScreen.mapReady = !GameScreen.mapReady;
                        break;
                    case 7:
                        GameScreen.screenLocked = !GameScreen.screenLocked;
                        break;
                    default:
                        break;
                }

                break;

            case 6:
            {
                // the player's own index is sent only when the player unit is selected
                byte selfIndex = -1;

                // Any other selected unit sends -1.
                if (GameClient.screen == ClientConfig.instance)
                {
                    selfIndex = (byte)ClientConfig.instance.selectedIndex;
                }

                MapView.getInstance().sendSkill((byte)1, selfIndex, (short)data, (byte)0, (short)1);
                break;
            }

            case 7:
            {
                // class list; picking a class leads to case 8
                ItemList entries = new ItemList();

                // Class names start at index 1, and the entry passes i (0..4) as the data value
                // used to pick a row of the slot table.
                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 8, i, this);
                    entries.add(entry);
                }

                GameClient.menus.show(entries, 2, "Select Class");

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
                ItemList entries = new ItemList();

                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 10, i, this);
                    entries.add(entry);
                }

                GameClient.menus.show(entries, 2, "Select Class");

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

                GameClient.closeDialog();
                break;

            case 13:
                MapView.getInstance().sendChoice((byte)2, flags, (byte)0, (byte)0);

                GameClient.closeDialog();
                break;

            case 14:
            {
                // class list; picking a class leads to case 16
                ItemList entries = new ItemList();

                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 16, i, this);
                    entries.add(entry);
                }

                GameClient.menus.show(entries, 2, "Select Class");

                break;
            }

            case 15:
            {
                // class list; picking a class leads to case 17
                ItemList entries = new ItemList();

                for (int i = 0; i < 5; i++)
                {
                    ActionMenuEntry entry = new ActionMenuEntry(GameConstants.classNames[i + 1], 17, i, this);
                    entries.add(entry);
                }

                GameClient.menus.show(entries, 2, "Select Class");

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

                GameClient.closeDialog();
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
            AccountStore.save(GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passwordField.getText());

            Connection.itemCache.clear();

            byte size = msg.reader().readByte();

            // size is a signed byte, so a count above 127 reads as negative and the loop reads
            // nothing. The size == 0 check below would then not show the main screen either.
            for (int i = 0; i < size; i++)
            {
                short id = msg.reader().readShort();
                String name = msg.reader().readUTF();

                GameObjectData object;

                object = new GameObjectData(id, (byte)0, name, 0, 0);

                object.kind = msg.reader().readByte();
                object.level = msg.reader().readShort();
                object.setHead(msg.reader().readShort());
                object.setBody(msg.reader().readShort());

                short modifier;

                // A negative modifier means none, and object.badge stays unset. Non-negative
                // values get value 10.
                if ((modifier = msg.reader().readShort()) >= 0)
                {
                    object.badge = new Badge();

                    object.badge.code = modifier;
                    object.badge.value = 10;
                }

                short[] slots = new short[msg.reader().readByte()];

                int j;

                // Slots start at -1 so that entries whose marker byte is not 1 read as empty.
                for (j = 0; j < slots.length; j++)
                {
                    slots[j] = -1;
                }

                // a slot value follows only when its marker byte is 1
                for (j = 0; j < slots.length; j++)
                {
                    if (msg.reader().readByte() == 1)
                    {
                        slots[j] = msg.reader().readShort();
                    }
                }

                object.setEquipIds(slots);

                object.flag = msg.reader().readByte();

                // The int field is present in the stream only when the flag is non-zero.
                if (object.flag != 0)
                {
                    object.statValue = msg.reader().readInt();
                }

                Connection.itemCache.add(object);
            }

            if (size == 0)
            {
                // An empty list shows the main screen; otherwise the connection is refreshed.
                GameClient.showScreen(GameClient.loginScreen);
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
            GameClient.map.prevMapId = GameClient.map.id;

            short mapIdx;

            // The short is read inside the condition, so it is consumed before matching whether or
            // not a script entry is found. A packet stored in connection has therefore already
            // been advanced past the map id. Any later applyMapUpdate call on it must receive
            // pendingId as the map id, not read it again.
            if (matchScriptedEntry(mapIdx = msg.reader().readShort()))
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
        if (Combat.entries != null)
        {
            for (int i = 0; i < Combat.entries.length; i++)
            {
                // Each scriptTable row is read as previous map, destination map, script number
                // counted from 1, and two arguments. Only the first matching row runs.
                if (Combat.entries[i][1] == mapId && Combat.entries[i][0] == GameClient.map.prevMapId)
                {
                    // Column 2 counts from 1, so 1 is subtracted before the byte cast. A stored 1
                    // becomes script 0.
                    GameScreen.player.triggerScript((byte)(Combat.entries[i][2] - 1), Combat.entries[i][3], Combat.entries[i][4]);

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
            GameClient.map.clear();

            GameScreen.resetBattle();

            MapState mapData = new MapState();

            GameClient.map.id = mapId;

            EnterText.text = "";
            GameClient.map.zone = msg.reader().readByte();

            byte direction = msg.reader().readByte();

            GameScreen.player.target = null;

            GameScreen.player.x = msg.reader().readShort();
            GameScreen.player.y = msg.reader().readShort();

            GameScreen.player.destX = GameScreen.player.x;
            GameScreen.player.destY = GameScreen.player.y;

            GameScreen.player.hp = msg.reader().readInt();
            GameScreen.player.maxHp = msg.reader().readInt();
            GameScreen.player.mp = msg.reader().readInt();
            GameScreen.player.maxMp = msg.reader().readInt();

            byte hasData = msg.reader().readByte();

            if (Combat.mapMode == 3)
            {
                GameScreen.player.inEvent = false;
            }
            else if (Combat.mapMode == 4)
            {
                AccountStore.restore(AccountStore.saved);
            }

            // Combat.mapMode is overwritten here with the packet value. The checks above for phases
            // 3 and 4 saw the previous phase; every check below sees the new one.
            if ((Combat.mapMode = msg.reader().readByte()) == 1 && isSpecialMap())
            {
                GameScreen.watchTicks = 60;
            }

            // The two blobs are each prefixed by an int length. A length of 0 or less leaves data
            // null, which is then passed on to setData and setTiles as null.
            if (hasData == 1)
            {
                Combat.enabled = true;

                int size = msg.reader().readInt();

                byte[] data = null;

                if (size > 0)
                {
                    data = new byte[size];

                    // This is a single read call, which may return fewer bytes than the array
                    // length; the remaining bytes would then be read as the following fields.
                    msg.reader().read(data);
                }

                mapData.tiles = data;

                GameClient.map.loadTiles(data);

                size = msg.reader().readInt();

                data = null;

                if (size > 0)
                {
                    data = new byte[size];

                    msg.reader().read(data);
                }

                mapData.background = data;
                GameClient.map.background = data;
                // The queue is cleared before sprites are added, so only sprites from this packet
                // end up in it.
                Combat.queue.clear();

                byte spriteCount = msg.reader().readByte();

                mapData.sprites.clear();

                for (int i = 0; i < spriteCount; ++i)
                {
                    MapSprite sprite;

                    (sprite = new MapSprite()).text = msg.reader().readUTF();
                    sprite.x = msg.reader().readShort();
                    sprite.y = msg.reader().readShort();

                    mapData.sprites.add(sprite);

                    int currentMap = GameClient.map.id;

                    boolean special = currentMap == 158 || currentMap == 160 || currentMap == 162 || currentMap == 164 || currentMap == 166;

                    // on the special maps only sprites near the bottom edge get the edge placement
                    boolean placed = !special || sprite.y >= GameClient.map.rows * Combat.tileSize - 115;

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
                        sprite.frame = 0;
                        sprite.textX = sprite.x - 8;
                        sprite.textY = sprite.y - 18;

                        sprite.counter = 0;
                        sprite.dx = -1;
                    }
                    else if (placed && sprite.x > GameClient.map.columns * Combat.tileSize - 115)
                    {
                        sprite.frame = 1;
                        sprite.counter = 1;
                        sprite.textX = sprite.x + 8;
                        sprite.textY = sprite.y - 18;

                        sprite.dx = 1;
                    }
                    else if (placed && (sprite.y > GameClient.map.rows * Combat.tileSize - 115 || currentMap == 191))
                    {
                        sprite.frame = 3;
                        sprite.counter = 2;
                        sprite.textX = sprite.x;
                        sprite.textY = sprite.y - 20;

                        sprite.dy = 1;
                    }
                    else
                    {
                        // The default placement moves the sprite up 10 and sets drawTop to y + 10,
                        // so the drawn top matches the y the packet sent.
                        sprite.y -= 10;
                        sprite.frame = 2;
                        sprite.counter = 2;
                        sprite.textX = sprite.x;
                        sprite.textY = sprite.y + 10;

                        sprite.dy = -1;
                    }

                    Combat.queue.add(sprite);
                }
            }

            // If hasData is neither 0 nor 1, neither the map block nor the inBattle reset runs.
            if (hasData == 0)
            {
                Combat.enabled = false;

                if (Combat.mapMode == 5)
                {
                    setupScene(false);
                }
                else if (Combat.mapMode == 8)
                {
                    CombatScene.start();
                }
                else if (Combat.mapMode == 12)
                {
                    ShopScene.start();
                }
            }

            PlayerState.turn = msg.reader().readByte();
            PlayerState.stepCount = msg.reader().readShort();
            mapData.turn = PlayerState.turn;
            mapData.stepCount = PlayerState.stepCount;
            PlayerState.ready = true;

            if (hasData == 1)
            {
                GameClient.gameScreen.setMode(direction);
            }

            byte dialogType = msg.reader().readByte();
            byte dialogArg = msg.reader().readByte();

            PlayerState.ambient = msg.reader().readByte();

            // A negative dialog type, or a busy client, clears any existing dialog.
            if (dialogType >= 0 && !GameClient.lowSpec)
            {
                GameScreen.dialog = new OverlayEffect(dialogType, dialogArg);
            }
            else
            {
                GameScreen.dialog = null;
            }

            if (Combat.mapMode == 3)
            {
                MapView.getInstance().setMode((byte)0);

                PlayerCharacter.cameraMode = PlayerCharacter.defaultCameraMode;

                // The dialog table is present in the stream only when the new phase is 3. Reading
                // it in any other phase would put the stream out of step with the packet.
                byte rows = msg.reader().readByte();

                Actor.markers = ArrayUtil.createTable(rows, 2);

                for (int i = 0; i < rows; i++)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        Actor.markers[i][j] = msg.reader().readByte();
                    }
                }

                PlayerCharacter.eventTitle = msg.reader().readUTF();
            }

            EnterText.text = msg.reader().readUTF();
            mapData.name = EnterText.text;

            // The cache key is the decimal string of the map id.
            MapState.cache.put("" + mapId, mapData);

            if (Combat.mapMode == 4)
            {
                GameScreen.player.mount = new MapObject(GameScreen.player.id, GameScreen.player.x, GameScreen.player.y, 0,(byte) GameScreen.player.direction);

                GameScreen.player.setAction(4, 3);
                GameScreen.player.actionState = 4;

                if (!GameClient.lowSpec)
                {
                    GameScreen.popup = new OverlayEffect((byte) 4, (byte) 0);
                }
            }
            else if (Combat.enabled && Combat.mapMode != 5 && Combat.mapMode != 8)
            {
                GameScreen.player.mount = null;
                GameScreen.player.setAction(7, 7);

                GameScreen.popup = null;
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
        return GameClient.map.id == 58 || GameClient.map.id == 59 || GameClient.map.id == 109 || GameClient.map.id == 119 || GameClient.map.id == 120 || GameClient.map.id == 121 || GameClient.map.id == 123;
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

        GameClient.map.background = null;

        ViewPort.camera.x = 0;
        ViewPort.camera.y = 0;

        ScrollLayer.layerWidth = ScreenSize.width / 3;

        if (edgeZone)
        {
            ScrollLayer.wrapped = true;

            ScrollLayer.layerHeight = ScreenSize.height / 5 * 3;

            ScrollLayer.tileStep = 8;

            GameScreen.player.x = 0;
            GameScreen.player.y = ScrollLayer.layerHeight + 20;
        }
        else
        {
            ScrollLayer.wrapped = false;

            ScrollLayer.layerHeight = ScreenSize.height / 5 << 2;

            ScrollLayer.tileStep = 6;

            GameScreen.player.x = ScrollLayer.layerWidth;
            GameScreen.player.y = ScrollLayer.layerHeight;
        }

        GameScreen.player.facing = 2;
        GameScreen.player.direction = 2;

        GameScreen.player.mount = new MapObject(GameScreen.player.id, GameScreen.player.x, GameScreen.player.y, 0,(byte) GameScreen.player.direction);

        GameScreen.player.mount.setSprite(GameScreen.player.headStyle, GameScreen.player.bodyStyle);

        PlayerCharacter.ghostMode = false;
        PlayerCharacter.turnPending = 0;

        GameScreen.player.moveState = 2;
        GameScreen.player.animState = 2;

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
                while (msg.reader().available() > 0)
                {
                    byte id = msg.reader().readByte();

                    short x = msg.reader().readShort();
                    short y = msg.reader().readShort();
                    short type = msg.reader().readShort();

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
            short id = msg.reader().readShort();

            // The payload is everything left after the id; available() is taken as the full
            // remaining size.
            byte[] data = new byte[msg.reader().available()];

            msg.reader().read(data);

            // handle packet log
            if (PacketRouter.isLogging())
            {
                DebugLog.connection.send(new PacketRecord(id, data));
            }

            CharInfo record = CharInfo.parse(data);

            // The ranges are tested from the top down, so the first lower bound that id reaches
            // wins. Ids from 26000 go to the from10000 table with their key shifted by 10000, so
            // 26005 becomes key "10005" and cannot collide with ids 10000..19999, which use keys
            // 0..9999.
            if (id >= 26000)
            {
                PacketRouter.from10000.route("" + ((id - 26000) + 10000), new ResponseWrapper(record));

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
                PacketRouter.from4000.route("" + id, new ResponseWrapper(record));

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

            PacketRouter.below1000.route("" + id, new ResponseWrapper(record));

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
            byte type = msg.reader().readByte();
            short id = msg.reader().readShort();
            byte[] data = new byte[msg.reader().available()];
            msg.reader().read(data);

            // handle packet log
            if (PacketRouter.isLogging())
            {
                DebugLog.connection.send(new PacketRecord(id, data));
            }

            CharInfo record = CharInfo.parse(data);

            // Other types are parsed and, if logging is on, logged, but they are not routed.
            if (type == 7)
            {
                // Unlike handleItemPacket, the key here is the raw id with no offset.
                PacketRouter.from10000.route("" + id, new ResponseWrapper(record));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public static CharInfo[] effects;

    /**
     * Reads a character record for an actor that is already known. If no actor matches the id and
     * category, the rest of the body is left unread. Any read failure is caught and printed, and
     * the actor keeps whatever fields were set before the failure.
     */
    public final void updateCharInfo(NetPacket netPacket) {
        try {
            short actorId = netPacket.reader().readShort();
            byte cat = netPacket.reader().readByte();
            Actor actor;
            if ((actor = Actor.find(actorId, cat)) != null) {
                // This byte is stored as playerType only after the name and other fields are read.
                // For types 2 and 3 the variable is reused further down to hold the tier.
                byte typePlayer = netPacket.reader().readByte();
                actor.tier = netPacket.reader().readByte();
                actor.hair = netPacket.reader().readByte();
                byte titleIndex = netPacket.reader().readByte();
                actor.category = netPacket.reader().readByte();
                actor.name = netPacket.reader().readUTF();
                actor.playerType = typePlayer;
                actor.level = netPacket.reader().readShort();
                actor.maxHp = netPacket.reader().readInt();
                // debug text, built and discarded
                (new StringBuffer(String.valueOf(GameScreen.player.name)))
                        .append("char info name=").append(actor.name).append(" maxhp=").append(actor.maxHp)
                        .append(" cat ").append(cat).append(" typePlayer ").append(actor.playerType)
                        .toString();
                actor.hp = netPacket.reader().readInt();
                actor.rank = netPacket.reader().readShort();
                actor.exp = netPacket.reader().readInt();
                actor.sizeClass = netPacket.reader().readByte();
                // Type 1 gets move mode 4 here. For types 2 and 3 the mode is set again below.
                if (actor.playerType == 1) {
                    actor.speed = 4;
                }

                // Zero or negative hp marks the actor dead and clears its target. Otherwise state
                // is reset to 0.
                if (actor.hp <= 0) {
                    actor.setTarget((Actor) null);
                    actor.dead = true;
                } else {
                    actor.state = 0;
                }

                // Types 2 and 3 carry a skill block instead of the team, NPC text and extra
                // fields, so the two branches consume different byte layouts.
                if (actor.playerType == 2 || actor.playerType == 3) {
                    // A flag value of 3 is turned into -1 before setFlags is called for these
                    // types.
                    if (titleIndex == 3) {
                        titleIndex = -1;
                    }

                    actor.speed = 4;
                    if (actor.playerType == 3) {
                        actor.speed = 2;
                    }

                    actor.ownerId = netPacket.reader().readShort();
                    byte grSkill = netPacket.reader().readByte();
                    short sub = netPacket.reader().readShort();
                    // The second tier byte for this layout overwrites the tier read earlier.
                    typePlayer = netPacket.reader().readByte();
                    actor.setAction(2, 2);
                    actor.tier = typePlayer;
                    actor.skillParam = sub;
                    actor.setGroupId(grSkill);
                    if (Combat.mapMode == 4) {
                        actor.mount = new MapObject(actor.id, actor.x, actor.y, 0, (byte) actor.direction);
                        actor.actionState = 4;
                    }
                } else {
                    if (Combat.mapMode == 4) {
                        actor.mount = new MapObject(actor.id, actor.x, actor.y, 0, (byte) actor.direction);
                        actor.setAction(4, 3);
                        actor.frameDelay = 100;
                        actor.actionState = 4;
                    } else {
                        actor.mount = null;
                        actor.setAction(7, 7);
                        actor.frameDelay = 26;
                    }

                    actor.team = netPacket.reader().readByte();
                    // A byte that is read and ignored, keeping the following fields aligned.
                    netPacket.reader().readByte();
                    // Only category 2 carries the NPC name and chat strings.
                    if (cat == 2) {
                        actor.npcName = netPacket.reader().readUTF();
                        actor.chatText = netPacket.reader().readUTF();
                        StringBuffer npcNameString = new StringBuffer("NPC name ");
                        npcNameString.append(actor.npcName);
                        npcNameString.append(" chat ");
                        npcNameString.append(actor.chatText);
                        npcNameString.toString();
                    }

                    // The extra byte is optional, so a shorter body is still accepted.
                    if (netPacket.reader().available() > 0) {
                        actor.extra = netPacket.reader().readByte();
                    }

                    if (Combat.mapMode == 3) {
                        MapView.getInstance().requestActorInfo(actorId);
                        actor.refresh();
                    }

                    if (GameScreen.viewMode == 1) {
                        assignCategoryIndices();
                        // In special mode the first character seen here becomes the locked target
                        // if none is set yet.
                        if (GameScreen.spectating && GameScreen.spectatedActor == null) {
                            GameScreen.spectatedActor = actor;
                        }
                    }
                }

                actor.visible = true;
                actor.setFlags(titleIndex);
                actor.refreshName();

                // The four bay values are optional trailing shorts. When the body runs out,
                // readShort throws and the value becomes -1, so older or shorter packets still
                // apply.
                short bayA;
                try {
                    bayA = netPacket.reader().readShort();
                } catch (Exception e) {
                    bayA = -1;
                }

                actor.setBayA(bayA);
                short bayB;
                try {
                    bayB = netPacket.reader().readShort();
                } catch (Exception e) {
                    bayB = -1;
                }

                actor.setBayB(bayB);
                short bayC;
                try {
                    bayC = netPacket.reader().readShort();
                } catch (Exception e) {
                    bayC = -1;
                }

                actor.setBayC(bayC);
                short bayD;
                try {
                    bayD = netPacket.reader().readShort();
                } catch (Exception e) {
                    bayD = -1;
                }

                actor.setBayD(bayD);
                StringBuffer info = new StringBuffer("char_info name = ");
                info.append(actor.name);
                info.append(" bay : ");
                info.append(bayA);
                info.append(" ");
                info.append(bayB);
                info.append(" ");
                info.append(bayC);
                info.append(" ");
                info.append(bayD);
                info.toString();
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers players from 0 within their category, counting categories 1 and 2 separately in list
     * order. For example, categories [1,2,1] get indices 0,0,1. Players in any other category keep
     * their old index.
     */
    private static void assignCategoryIndices() {
        byte idxA = 0;
        byte idxB = 0;

        for(int i = 0; i < GameScreen.players.size(); ++i) {
            Actor player;
            if ((player = (Actor)GameScreen.players.get(i)).category == 1) {
                player.groupIndex = idxA++;
            } else if (player.category == 2) {
                player.groupIndex = idxB++;
            }
        }

    }

    /**
     * Handles an action for a category-0 actor. Packets with only an id are ignored, as are
     * packets for the local player. An actor is processed once, and later packets are dropped
     * while its handled flag stays set.
     */
    public static void handleMonsterAction(NetPacket netPacket) {
        try {
            byte ptId = 0;
            short id = netPacket.reader().readShort();
            if (netPacket.reader().available() == 0) {
                return;
            }

            byte mType = netPacket.reader().readByte();
            if (id == GameScreen.player.id) {
                return;
            }

            Actor actor;
            if ((actor = Actor.find(id, ptId)) == null || actor.removed) {
                return;
            }

            actor.removed = true;
            // While paused, the action is not played. The actor's events are only marked handled.
            if (GameClient.paused) {
                GameScreen.cancelMoves(id, ptId);
                return;
            }

            switch (mType) {
                case 1:
                    actor.action = 8;
                    if (GameScreen.allowEffects) {
                        GameScreen.addEffect((short) 31, 0, actor.x, actor.y, (byte) actor.spriteId, (Actor) null);
                    }
                    break;
                case 2:
                    // Within 100 units of either map edge, the actor gets action 10 and is clamped
                    // to that edge instead of showing the effect.
                    if (actor.x < 100) {
                        actor.action = 10;
                        actor.destX = 0;
                    } else if (actor.x > GameClient.map.columns * Combat.tileSize - 100) {
                        actor.action = 10;
                        actor.destX = GameClient.map.columns * Combat.tileSize;
                    } else {
                        GameScreen.addEffect((short) 80, 0, actor.x, actor.y - actor.height / 2, (byte) actor.spriteId, (Actor) null);
                    }
                    break;
                case 3:
                    if (actor.playerType != 2 && actor.playerType != 3) {
                        MapObject boat;

                        int i;
                        // The inner loop reuses i. Both paths inside the matching boat end the
                        // method, so the outer loop never resumes with the changed counter.
                        for(i = 0; i < GameScreen.boats.size(); ++i) {
                            if ((boat = (MapObject)GameScreen.boats.get(i)).id == actor.id) {
                                for(i = 0; i < Combat.entries.length; ++i) {
                                    // Uses the entry whose first column matches the session class.
                                    // Column 2 minus 1 gives the action byte and column 4 is
                                    // passed as the last argument.
                                    if (Combat.entries[i][0] == GameClient.map.id) {
                                        actor.action = 80;
                                        actor.startAction((byte)(Combat.entries[i][2] - 1), boat.x, Combat.entries[i][4]);
                                        return;
                                    }
                                }

                                GameScreen.addEffect((short) 80, 0, actor.x, actor.y - actor.height / 2, (byte) actor.spriteId, (Actor) null);
                                return;
                            }
                        }

                        GameScreen.addEffect((short) 80, 0, actor.x, actor.y - actor.height / 2, (byte) actor.spriteId, (Actor) null);
                    } else {
                        actor.action = 80;
                    }
                    break;
                default:
                    GameScreen.addEffect((short) 80, 0, actor.x, actor.y - actor.height / 2, (byte) actor.spriteId, (Actor) null);
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on a data-type byte. Blob types take the rest of the body, parse it, and then
     * cache it under a fixed key. A parse failure therefore skips the save, and most of these
     * cases swallow the error silently.
     */
    public final void handleDataPacket2(NetPacket netPacket) {
        try {
            byte dt = netPacket.reader().readByte();
            switch (dt) {
                case 2:
                    try {
                        byte[] bs = new byte[netPacket.reader().available()];
                        netPacket.reader().read(bs);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bs);
                        GameObject.loadAttributes(new DataInputStream(byteArrayInputStream), true);
                        AccountStore.saveBlob(bs, "dataAttri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    readItemList(netPacket);
                    break;
                case 4:
                    byte count;
                    // Counts are signed bytes. A value above 127 reads as negative, and the array
                    // allocation then throws into the outer catch, which ignores it.
                    Combat.stateBytes = new byte[count = netPacket.reader().readByte()];

                    for(dt = 0; dt < count; ++dt) {
                        Combat.stateBytes[dt] = netPacket.reader().readByte();
                    }
                    break;
                case 5:
                    loadCharPartData(netPacket);
                    break;
                case 6:
                    try {
                        byte[] bs = new byte[netPacket.reader().available()];
                        netPacket.reader().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        Combat.load(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataNameMap");
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    try {
                        byte[] bs = new byte[netPacket.reader().available()];
                        netPacket.reader().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        Quest.load(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataNamePotionquest");
                    } catch (Exception e) {
                    }
                    break;
                case 8:
                    Effect.effectA = netPacket.reader().readShort();
                    Effect.effectB = netPacket.reader().readShort();
                    Effect.effectC = netPacket.reader().readShort();
                    break;
                case 9:
                    try {
                        byte[] bs = new byte[netPacket.reader().available()];
                        netPacket.reader().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        Combat.loadItems(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataItemMap");
                    } catch (Exception e) {
                    }
                    break;
                case 10:
                    Combat.shortIds = new short[count = netPacket.reader().readByte()];

                    for(dt = 0; dt < count; ++dt) {
                        Combat.shortIds[dt] = netPacket.reader().readShort();
                    }
                    break;
                case 11:
                    count = netPacket.reader().readByte();

                    for(dt = 0; dt < count; ++dt) {
                        // Entries are keyed by id, so a repeated id replaces the earlier entry.
                        EquipItem shortKey = new EquipItem(netPacket.reader().readByte(), netPacket.reader().readUTF(), netPacket.reader().readByte(), netPacket.reader().readByte(), netPacket.reader().readInt(), netPacket.reader().readShort(), netPacket.reader().readByte());
                        GameObject.equipByName.put("" + shortKey.id, shortKey);
                    }

                    MapView.itemsReady = true;
                    break;
                case 12:
                    try {
                        byte[] bs = new byte[netPacket.reader().available()];
                        netPacket.reader().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        UpgradeSaveLoader.load(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataUpgradeSave");
                    } catch (Exception e) {
                    }
                    break;
                case 13:
                    Combat.entries = new short[count = netPacket.reader().readByte()][];

                    for(dt = 0; dt < count; ++dt) {
                        Combat.entries[dt] = new short[6];

                        for(int j = 0; j < Combat.entries[dt].length; ++j) {
                            Combat.entries[dt][j] = netPacket.reader().readShort();
                        }
                    }
                    break;
                case 15:
                    try {
                        byte[] bs = new byte[netPacket.reader().available()];
                        netPacket.reader().read(bs);
                        ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                        ModuleLoader.load(new DataInputStream(stream), true);
                        AccountStore.saveBlob(bs, "dataMon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 17:
                    // The offset is the server value minus the local start time. For example, a
                    // server value of 5000 and a start time of 3000 give an offset of 2000.
                    long baseTime = GameClient.startTime;
                    long localTime = netPacket.reader().readLong();
                    GameClient.timeOffset = localTime - baseTime;
                    break;
                case 18:
                    loadPotionData(netPacket, (byte) 8);
                    break;
                case 19:
                    byte slotCount;
                    EquipSlots.slotsA = new short[slotCount = netPacket.reader().readByte()];

                    for(dt = 0; dt < slotCount; ++dt) {
                        EquipSlots.slotsA[dt] = netPacket.reader().readShort();
                    }

                    EquipSlots.slotsB = new short[slotCount = netPacket.reader().readByte()];

                    for(dt = 0; dt < slotCount; ++dt) {
                        EquipSlots.slotsB[dt] = netPacket.reader().readShort();
                    }
                    break;
                case 21:
                    // Zero clears the HUD offset and any other value sets it to 12. The arena is
                    // reset and rebuilt in both cases.
                    if (netPacket.reader().readByte() == 0) {
                        GameScreen.hudOffsetY = 0;
                        Arena.reset();
                    } else {
                        GameScreen.hudOffsetY = 12;
                        Arena.reset();
                    }

                    Arena.rebuild();
                    break;
                case 22:
                    byte option;
                    // Option 1 enables sound, 0 disables music and 2 sets the option flag. Other
                    // values change nothing.
                    if ((option = netPacket.reader().readByte()) == 1) {
                        GameScreen.tutorialActive = true;
                    } else if (option == 0) {
                        GameScreen.allowEffects = false;
                    } else if (option == 2) {
                        GameScreen.debugMode = true;
                    }
                    break;
                case 23:
                    loadCharPartData(netPacket);
                    break;
                case 25:
                    loadPotionData(netPacket, (byte) 4);
                    break;
                case 26:
                    MapView.chatReady = true;
                    byte textCount = netPacket.reader().readByte();

                    // Strings are stored under their position as text keys, "0", "1" and so on,
                    // overwriting earlier entries with the same key.
                    for(int k = 0; k < textCount; ++k) {
                        String text = netPacket.reader().readUTF();
                        GameObject.stringMap.put("" + k, text);
                    }
                    break;
                case 27:
                    if (netPacket.reader().readByte() == 1) {
                        GameScreen.badgeShown = true;
                    } else {
                        GameScreen.badgeShown = false;
                    }
                    break;
                case 28:
                // Both types load with type 4 and save under the potion key.
                case 29:
                    loadPotionDataDefault(netPacket, (byte) 4);
                    break;
                case 30:
                    byte stringCount;
                    GameConstants.pendingStrings = new String[stringCount = netPacket.reader().readByte()];

                    for(dt = 0; dt < stringCount; ++dt) {
                        GameConstants.pendingStrings[dt] = netPacket.reader().readUTF();
                    }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Loads the whole remaining body into the cache and then stores it under the char part key.
     * Failures are ignored and nothing is saved.
     */
    private static void loadCharPartData(NetPacket netPacket) {
        try {
            byte[] bs = new byte[netPacket.reader().available()];
            netPacket.reader().read(bs);
            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
            Cache.load(new DataInputStream(stream), 1);
            AccountStore.saveBlob(bs, "dataCharPart");
        } catch (Exception e) {
        }

    }

    /**
     * The type chooses the cache key: 4 saves under the potion key, 8 under the clan potion key,
     * and any other type is loaded but not saved.
     */
    private static void loadPotionData(NetPacket netPacket, byte type) {
        try {
            byte[] bs = new byte[netPacket.reader().available()];
            netPacket.reader().read(bs);
            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
            GameItem.load(new DataInputStream(stream), true, type);
            if (type == 4) {
                AccountStore.saveBlob(bs, "dataPotion");
            }

            if (type != 8) {
                return;
            }

            AccountStore.saveBlob(bs, "dataPotionClan");
        } catch (Exception e) {
            return;
        }

    }

    private static void loadPotionDataDefault(NetPacket netPacket, byte type) {
        try {
            byte[] bs = new byte[netPacket.reader().available()];
            netPacket.reader().read(bs);
            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
            GameItem.load(new DataInputStream(stream), true, (byte) 4);
            AccountStore.saveBlob(bs, "dataPotion");
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the skill list. Ids are given only to entries that were returned, so the stored
     * indices stay consecutive from 0 even when some entries come back null.
     */
    private void readItemList(NetPacket netPacket) {
        try {
            nextId = 0;
            PlayerCharacter.skillList.clear();
            byte count = netPacket.reader().readByte();

            for(byte i = 0; i < count; ++i) {
                ChoiceSlot item;
                if ((item = readItemEntry(netPacket)) != null) {
                    item.index = nextId;
                    PlayerCharacter.skillList.add(item);
                    ++nextId;
                }
            }

            PlayerCharacter.skillList = GameObject.compact(PlayerCharacter.skillList);
            MapView.getInstance().setView((byte)0, (byte)0, (byte[])null);
            PlayerCharacter.skillsChanged = false;

            for(int i = 0; i < PlayerCharacter.skillList.size(); ++i) {
                ChoiceSlot slot;
                // Sets the changed flag if any slot has state -1 and is either not type 3 or 6, or
                // is read before the unlock time.
                if ((slot = (ChoiceSlot)PlayerCharacter.skillList.get(i)).slotState == -1 && (slot.slotType != 3 && slot.slotType != 6 || GameClient.now < PlayerCharacter.unlockTime)) {
                    PlayerCharacter.skillsChanged = true;
                    break;
                }
            }

            PlayerCharacter.refreshSlots();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads one entry. If a read fails after the object is built, the partly filled entry is still
     * returned. The method returns null only when a read fails before construction.
     */
    private static ChoiceSlot readItemEntry(NetPacket netPacket) {
        ChoiceSlot entry = null;

        try {
            short slotState = netPacket.reader().readShort();
            short index = netPacket.reader().readShort();
            short slotType = netPacket.reader().readShort();
            byte slotName = netPacket.reader().readByte();
            byte level = netPacket.reader().readByte();
            String name = netPacket.reader().readUTF();
            short agi = netPacket.reader().readShort();
            short damage = netPacket.reader().readShort();
            (entry = new ChoiceSlot(slotState, index, slotType, slotName, level, name, agi, damage, (short) 0)).setData(netPacket.reader().readByte(), netPacket.reader().readShort(), netPacket.reader().readInt(), netPacket.reader().readShort(), netPacket.reader().readInt(), netPacket.reader().readByte(), netPacket.reader().readUTF(), netPacket.reader().readByte(), netPacket.reader().readShort(), netPacket.reader().readByte());
            entry.items.clear();
            byte itemCount = netPacket.reader().readByte();

            for(byte i = 0; i < itemCount; ++i) {
                ItemAttribute item = new ItemAttribute(netPacket.reader().readByte(), netPacket.reader().readShort());
                entry.items.add(item);
            }

            entry.extra = netPacket.reader().readByte();
            // These two values are present only when extra is positive.
            if (entry.extra > 0) {
                // two values that are skipped
                netPacket.reader().readShort();
                netPacket.reader().readShort();
            }

            entry.mode = netPacket.reader().readByte();
            entry.level = netPacket.reader().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Ignored unless player state is enabled. An existing category-1 actor with the type id is
     * marked handled before the new item is looked up.
     */
    public static void handleNpcSpawn(NetPacket netPacket) {
        try {
            if (!PlayerState.ready) {
                return;
            }

            short typeId = netPacket.reader().readShort();
            short subType = netPacket.reader().readShort();
            Actor existing;
            if ((existing = Actor.find(typeId, (byte) 1)) != null) {
                existing.removed = true;
            }

            short id = netPacket.reader().readShort();
            short form = netPacket.reader().readShort();
            ItemDef npc;
            if ((npc = ItemDef.findItem(typeId, id, form, subType)) == null) {
                return;
            }

            npc.level = netPacket.reader().readShort();
            npc.hp = netPacket.reader().readInt();
            npc.maxHp = netPacket.reader().readInt();
            subType = netPacket.reader().readShort();
            npc.upgrade = new SkillUpgrade((short) -1, subType);
            npc.durability = netPacket.reader().readShort();
            npc.quality = netPacket.reader().readByte();
            npc.visible = true;
            // The trailing byte is optional. A positive value is appended to the name after the
            // level separator, so a value of 3 gives the name, then the separator, then "3".
            if (netPacket.reader().available() > 0) {
                npc.rank = netPacket.reader().readByte();
                if (npc.rank > 0) {
                    npc.name = new StringBuffer().append(npc.name).append(GameConstants.levelSeparator).append(npc.rank).toString();
                    npc.refreshName();
                }
            }

            GameScreen.addPlayer(npc);
            if (npc.effectCount > 0) {
                GameScreen.addEffect((short) 32, 0, npc.x, npc.y, npc.id, npc.subType, (byte) npc.effectType, (Actor) null);
            }

            // Only an idle item with no hp left is marked dead with an expire time of 0.
            if (!npc.isIdle() || npc.hp > 0) {
                return;
            }

            npc.dead = true;
            npc.expireTime = 0L;
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues the packet with priority 1 while player state is enabled. When paused and holding
     * more than 20 items, the item at index 1 is dropped, so the head item stays in place.
     */
    public static void queuePacket(NetPacket packet) {
        try {
            if (PlayerState.ready) {
                if (GameClient.paused && GameScreen.firingObjects.size() > 20) {
                    GameScreen.firingObjects.removeAt(1);
                }

                packet.priority = 1;
                GameScreen.firingObjects.add(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void handleNpcDespawn(NetPacket netPacket) {
        try {
            ItemDef npc;
            if ((npc = (ItemDef)Actor.find(netPacket.reader().readShort(), (byte) 1)) != null && !npc.isDisposed()) {
                // An item in state 4 with negative durability is left unchanged. Any other item in
                // state 4 is reset before it is released and unlinked.
                if (npc.state == 4) {
                    if (npc.durability < 0) {
                        return;
                    }

                    npc.refreshStats();
                }

                if (npc.container != null) {
                    npc.release();
                }

                npc.locked = false;
                npc.linkedItem = null;
                npc.extraData = null;
            }

            return;
        } catch (Exception e) {
        }
    }

    /**
     * All five fields are read before any lookup. The last short is stored as the cooldown of a
     * category-0 source.
     */
    public static void handleTargetChange(NetPacket netPacket) {
        try {
            short srcId = netPacket.reader().readShort();
            byte srcType = netPacket.reader().readByte();
            short id = netPacket.reader().readShort();
            byte type = netPacket.reader().readByte();
            short hp = netPacket.reader().readShort();
            Actor target = Actor.find(id, type);
            Actor src = Actor.find(srcId, srcType);
            if (srcType == 0 && src != null && !src.isDisposed()) {
                src.cooldown = hp;
            }

            if (target == null || target.isDisposed()) {
                return;
            }

            // A target that already has no hp is ignored, so repeated packets do not change its
            // target.
            if (target.hp <= 0) {
                return;
            }

            target.hp = 0;
            target.setTarget(src);
            // both outcomes of this check end the handler
            if (target != GameScreen.player && (target.subType != 0 || RandomSource.nextInt(3) != 0) || target.team == 4) {
                return;
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleStatUpdate(NetPacket netPacket) {
        try {
            short id = netPacket.reader().readShort();
            byte type = netPacket.reader().readByte();
            Actor actor;
            if ((actor = Actor.find(id, type)) != null && !actor.isDisposed()) {
                actor.maxHp = netPacket.reader().readInt();
                actor.maxMp = netPacket.reader().readInt();
                actor.refreshStats();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Kind 100 stores the short in bonusA and every other kind stores it in bonusB.
     */
    public static void handleXpGain(NetPacket netPacket) {
        try {
            Actor actor;
            if ((actor = Actor.find(netPacket.reader().readShort(), (byte) 0)) == null || actor.isDisposed()) {
                return;
            }

            if (actor.level == 100) {
                actor.bonusA = netPacket.reader().readShort();
            } else {
                actor.bonusB = netPacket.reader().readShort();
            }

            int xp;
            // The xp int is read on both paths. Only the floating number is skipped for other
            // actors while paused.
            if (GameClient.paused && actor != GameScreen.player) {
                xp = netPacket.reader().readInt();
            } else {
                xp = netPacket.reader().readInt();
                GameScreen.addNumber("" + xp + "xp", actor.x, actor.y - actor.height, (byte) 1);
            }

            if (actor == GameScreen.player && GameScreen.screenLocked) {
                GameClient.chat.addMessage(GameConstants.xpLabel, "+Xp: ", "" + xp, (byte) 1, false);
            }

            return;
        } catch (Exception e) {
        }
    }

    public static void handleXpSkillGain(NetPacket netPacket) {
        try {
            Actor actor;
            if ((actor = Actor.find(netPacket.reader().readShort(), (byte) 0)) == null || actor.isDisposed()) {
                return;
            }

            int xp;
            if (GameClient.paused && actor != GameScreen.player) {
                xp = netPacket.reader().readInt();
            } else {
                xp = netPacket.reader().readInt();
                GameScreen.addNumber("" + xp + "xp", actor.x, actor.y - actor.height, (byte) 24);
            }

            if (actor == GameScreen.player && GameScreen.screenLocked) {
                GameClient.chat.addMessage(GameConstants.xpLabel, "+XpSkill: ", "" + xp, (byte) 1, false);
            }

            return;
        } catch (Exception e) {
        }
    }

    /**
     * Sets both offsets in order. If the second read fails, the first value is kept.
     */
    public static void handleBoundsUpdate(NetPacket netPacket) {
        try {
            Combat.offsetX = netPacket.reader().readInt();
            Combat.offsetY = netPacket.reader().readInt();
        } catch (Exception e) {
        }

    } 
    public final void loadCharacterData(NetPacket pkt)
    {
        try
        {
            // All session-wide state is reset only when no local player exists yet. A later packet
            // with a player already present updates the stats but leaves lists, gauges and map
            // layers alone.
            if (GameScreen.player == null)
            {
                GameScreen.player = new PlayerCharacter();
                AccountStore.save(GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passwordField.getText());
                GameScreen.players.add(GameScreen.player);
                GameClient.chat.lines.clear();
                PlayerCharacter.partyMembers.clear();
                PlayerCharacter.slotItems = new short[0];
                GameClient.world.entityCount = 0;
                GameClient.world.reset();
                GameClient.world.entities.clear();
                Arena.chatLog.clear();
                Arena.notices.clear();
                Arena.lobby = null;
                Arena.roster = null;
                Arena.queue = null;
                Arena.current = null;
                Achievement.instance = null;
                Combat.timer.cancel();
                Combat.comboCount = 0;
                PlayerCharacter.eventList.clear();
                PlayerCharacter.chest.clear();
                PlayerCharacter.inventory.clear();
                PlayerCharacter.clanInventory.clear();
                PlayerCharacter.pendingTarget = null;
                PlayerCharacter.deathCount = 0;
                PlayerCharacter.ghostMode = false;
                PlayerCharacter.lastExpTime = 0L;
                Display.hpGauge.setValue(0);
                Display.mpGauge.setValue(0);
                Display.expGauge.setValue(0);
                Display.energyGauge.setValue(0);
                Combat.mapMode = 0;
                GameScreen.zoneType = -1;
                GameScreen.actionBars = null;
                GameClient.chat.addMessage(GameConstants.CHAT_TITLE, "", GameConstants.WELCOME_TEXT, (byte)1, false);
                GameClient.chat.setMode(0);
                GameClient.chat.refresh();
                GameScreen.activeBuffCount = 0;
                Flags2.enabled = false;
                PlayerCharacter.autoPickup = true;
                PlayerCharacter.autoPotion = true;
                PlayerCharacter.targetStateMax = 1;
                PlayerCharacter.targetState = 0;
                PlayerCharacter.lastKeyTag = -1;
                for (int i = 0; i < GameState.equipped.length; i++)
                {
                    GameState.equipped[i] = null;
                }
                GameScreen.player.lastAction = null;
                GameClient.hoveredObject = null;
                MapData.tiles = (short[][]) null;
                Cache2.instance = null;
                PlayerCharacter.setTargetState(false);
                MapView.getInstance().load((byte)0, (byte)1, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)8, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)2, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)3, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)4, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)5, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)6, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)7, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)9, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)10, (byte[]) null);
                if (PlayerCharacter.reviveFlag == 1)
                {
                    Arena.addMessage(GameConstants.WARNING_TEXT, EffectSounds.WARNING);
                }
            }
            // The fields below are read in fixed wire order. Reordering, adding or removing a read
            // shifts every field after it.
            GameScreen.player.id = pkt.reader().readShort();
            GameScreen.player.name = pkt.reader().readUTF();
            AccountStore.setAccount(GameScreen.player.name);
            GameScreen.player.hp = pkt.reader().readInt();
            GameScreen.player.maxHp = pkt.reader().readInt();
            GameScreen.player.mp = pkt.reader().readInt();
            GameScreen.player.maxMp = pkt.reader().readInt();
            GameScreen.player.strength = pkt.reader().readShort();
            GameScreen.player.agility = pkt.reader().readShort();
            GameScreen.player.intellect = pkt.reader().readShort();
            GameScreen.player.vitality = pkt.reader().readShort();
            GameScreen.player.experience = pkt.reader().readInt();
            GameScreen.player.level = pkt.reader().readByte();
            GameScreen.player.loaded = true;
            GameScreen.player.gold = pkt.reader().readInt();
            PlayerCharacter.skillPoints = pkt.reader().readShort();
            GameScreen.player.rank = pkt.reader().readByte();
            // This byte is read and discarded so that the fields after it stay aligned with the
            // packet layout.
            pkt.reader().readByte();
            PlayerCharacter.stance = pkt.reader().readByte();
            GameScreen.player.classType = pkt.reader().readByte();
            PlayerCharacter.weaponBonus = 0;
            // The item table sits in the middle of this packet. It has to be read here, before
            // pendingRange, to keep the stream position right.
            loadTableData(pkt);
            PlayerCharacter.pendingRange = pkt.reader().readShort();
            int i;
            byte count;
            // Both per-slot arrays take their length from one count byte. All the kinds are read
            // first, then all the levels, in that order.
            PlayerCharacter.slotKinds = new byte[count = pkt.reader().readByte()];
            PlayerCharacter.slotLevels = new byte[count];
            for (i = 0; i < PlayerCharacter.slotKinds.length; i++)
            {
                PlayerCharacter.slotKinds[i] = pkt.reader().readByte();
            }
            for (i = 0; i < PlayerCharacter.slotLevels.length; i++)
            {
                PlayerCharacter.slotLevels[i] = pkt.reader().readByte();
            }
            GameScreen.player.equipList.clear();
            for (i = 0; i < PlayerCharacter.skillLevels[1].length; i++)
            {
                PlayerCharacter.skillLevels[1][i] = 0;
            }
            count = pkt.reader().readByte();
            for (int j = 0, k; j < count; j++)
            {
                ItemAttribute attr;
                // Only attributes with type 4 or below, or 10 and above, go into the equipment
                // list. Every attribute is still checked against the skill table and type 25.
                if ((attr = new ItemAttribute(pkt.reader().readByte(), pkt.reader().readInt())).type <= 4 || attr.type >= 10)
                {
                    GameScreen.player.equipList.add(attr);
                }
                // Row 0 of skillLevels holds attribute types and row 1 holds the matching values.
                // Row 1 was cleared above, so a value the message no longer carries goes back to 0.
                for (k = 0; k < PlayerCharacter.skillLevels[0].length; k++)
                {
                    if (attr.type == PlayerCharacter.skillLevels[0][k])
                    {
                        PlayerCharacter.skillLevels[1][k] = attr.value;
                    }
                }
                if (attr.type == 25)
                {
                    // The value is narrowed to a short, so an int above 32767 wraps. If no type 25
                    // attribute arrives, the bonus stays 0 from the reset above.
                    PlayerCharacter.weaponBonus = (short)attr.value;
                }
            }
            PlayerCharacter.updateBonus();
            PlayerCharacter.tabNames[0] = GameObject.formatStat(PlayerCharacter.skillLevels[1][0], (byte)0);
            PlayerCharacter.tabNames[1] = GameObject.formatStat(PlayerCharacter.skillLevels[1][1], (byte)1);
            // This line is the value plus its per-thousand scaling by entry 3. For example, 200 +
            // 200*150/1000 = 230. Integer division drops the remainder.
            PlayerCharacter.tabNames[2] = new StringBuffer().append("").append(PlayerCharacter.skillLevels[1][2] + (PlayerCharacter.skillLevels[1][2] * PlayerCharacter.skillLevels[1][3]) / 1000).toString();
            PlayerCharacter.tabNames[3] = GameObject.formatStat(PlayerCharacter.skillLevels[1][4], (byte)1);
            PlayerCharacter.tabNames[4] = GameObject.formatStat(PlayerCharacter.skillLevels[1][5], (byte)1);
            PlayerCharacter.tabNames[5] = GameObject.formatStat(PlayerCharacter.skillLevels[1][6], (byte)1);
            short bayA;
            try
            {
                bayA = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayA = -1;
            }
            // A missing bay field makes the read throw; -1 stands in so an older, shorter packet
            // still loads. The same fallback repeats for bays B to D.
            GameScreen.player.setBayA(bayA);
            short bayB;
            try
            {
                bayB = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayB = -1;
            }
            GameScreen.player.setBayB(bayB);
            short bayC;
            try
            {
                bayC = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayC = -1;
            }
            GameScreen.player.setBayC(bayC);
            short bayD;
            try
            {
                bayD = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayD = -1;
            }
            GameScreen.player.setBayD(bayD);
            new StringBuffer("Main_char_Info name = ").append(GameScreen.player.name).append(" bay : ").append(bayA).append(" ").append(bayB).append(" ").append(bayC).append(" ").append(bayD).toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void loadTableData(NetPacket pkt)
    {
        try
        {
            byte count;
            // Each template's id is its position in the packet, cast to a byte. The count comes
            // from a signed byte, so a negative value makes the array allocation throw. The empty
            // catch then drops the whole table and leaves ItemTable untouched.
            ItemTemplate[] templates = new ItemTemplate[count = pkt.reader().readByte()];
            for (int i = 0, j; i < count; i++)
            {
                String name = pkt.reader().readUTF();
                short typeId = pkt.reader().readShort();
                short spriteId = pkt.reader().readShort();
                ItemAttribute[] attributes = new ItemAttribute[pkt.reader().readByte()];
                for (j = 0; j < attributes.length; j++)
                {
                    attributes[j] = new ItemAttribute(pkt.reader().readByte(), pkt.reader().readInt());
                }
                templates[i] = new ItemTemplate((byte)i, typeId, spriteId, name, attributes);
            }
            ItemTable.load(templates);
        } catch (Exception e)
        {
        }
    }
    /**
     * The packet is only parsed when the client is not in STATE_ACTIVE. In that state it is
     * ignored and the shop data is cleared instead.
     */
    public final void openDialog(NetPacket pkt)
    {
        if (GameClient.currentState != GameClient.STATE_ACTIVE)
        {
            try
            {
                level = pkt.reader().readShort();
                byte kind = pkt.reader().readByte();
                String title = pkt.reader().readUTF();
                String caption = pkt.reader().readUTF();
                ItemList items = new ItemList();
                byte itemCount = pkt.reader().readByte();
                int j;
                for (j = 0; j < itemCount; j++)
                {
                    String itemName = pkt.reader().readUTF();
                    byte itemKind = pkt.reader().readByte();
                    ActionMenuEntry entry = new ActionMenuEntry(itemName, 0, itemKind, this);
                    byte iconCode;
                    // A negative icon code means the entry has no icon.
                    if ((iconCode = pkt.reader().readByte()) >= 0)
                    {
                        GameObject icon = new GameObject((byte)100, iconCode, (short)0);
                        entry.addEntry(icon);
                    }
                    items.add(entry);
                }
                if (kind == 0)
                {
                    GameClient.showConfirm(caption, items, true);
                    return;
                }
                if (kind == 1)
                {
                    ClientFlags clientFlags;
                    (clientFlags = new ClientFlags()).setEntry(caption, title);
                    GameClient.openDialog(clientFlags);
                    return;
                }
                if (kind == 2)
                {
                    GameClient.showConfirm(caption, items, false);
                    return;
                }
                if (kind == 3)
                {
                    // The extra int is present only for kind 3, so it must be read after the entry
                    // list.
                    j = pkt.reader().readInt();
                    GameClient.showDialog(caption, false, j, items);
                    return;
                }
                if (kind == 4)
                {
                    byte count;
                    ItemData[] shopItems = new ItemData[count = pkt.reader().readByte()];
                    for (int k = 0; k < count; k++)
                    {
                        byte shopKind = pkt.reader().readByte();
                        String shopName = pkt.reader().readUTF();
                        short price = pkt.reader().readShort();
                        int stock = pkt.reader().readInt();
                        byte rarity = pkt.reader().readByte();
                        // Shop entries are numbered by their position in the packet. The short is
                        // the entry's icon and the int its price, which ItemData takes separately.
                        shopItems[k] = new ItemData((short)k, shopKind, shopName, 0, 0, price, rarity);
                        shopItems[k].price = stock;
                    }
                    ShopMenu shop;
                    (shop = new ShopMenu()).setup((byte)1, title, caption, shopItems, (short)-1);
                    shop.setItems(items);
                    GameClient.openScreen(shop);
                }
                return;
            } catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        }
        GameClient.pendingMenu = null;
        GameClient.pendingList = null;
    }

    public static void placeEntities(NetPacket pkt)
    {
        try
        {
            ItemList items = new ItemList();
            byte count = pkt.reader().readByte();
            int i;
            for (i = 0; i < count; i++)
            {
                short itemId = pkt.reader().readShort();
                byte kind = pkt.reader().readByte();
                short sprite = pkt.reader().readShort();
                byte amount = pkt.reader().readByte();
                String itemName = pkt.reader().readUTF();
                GameObject item;
                (item = new GameObject(kind, itemId, sprite, itemName, (byte)0)).amount = amount;
                items.add(item);
            }
            short targetId = pkt.reader().readShort();
            byte targetKind = pkt.reader().readByte();
            short fallbackId = pkt.reader().readShort();
            // These are the fallback drop centre coordinates. They are used when neither the
            // target nor the fallback actor is found; the fallback is looked up as kind 0.
            int centerX = 456;
            int centerY = 240;
            Actor target;
            if ((target = Actor.find(targetId, targetKind)) != null)
            {
                centerX = target.x;
                centerY = target.y;
            } else
            {
                Actor fallback;
                if ((fallback = Actor.find(fallbackId, (byte)0)) != null)
                {
                    centerX = fallback.x;
                    centerY = fallback.y;
                }
            }
            // Up to three drops all start at the centre. With more, each drop gets its own target
            // point around the centre.
            if (items.size() > 3)
            {
                // Spread the drops over widening rings around the centre
                byte scale = 40;
                byte step = 45;
                int angle = RandomSource.nextInt(45);
                for (i = 0; i < items.size(); i++)
                {
                    // Ring sizes are 8, 12, 16 and then all the rest. Each new ring restarts at a
                    // random angle, with a wider radius and a smaller angular step.
                    if (i == 8)
                    {
                        scale = 60;
                        step = 30;
                        angle = RandomSource.nextInt(30);
                    }
                    else if (i == 20)
                    {
                        scale = 80;
                        step = 22;
                        angle = RandomSource.nextInt(22);
                    }
                    else if (i == 36)
                    {
                        scale = 100;
                        step = 15;
                        angle = RandomSource.nextInt(15);
                    }
                    // The trig values appear to be scaled by 1000. For example, with a cos of 707
                    // and scale 40, x = centerX + 28.
                    int x = centerX + RandomSource.cos(RandomSource.toRadians(angle)) * scale / 1000;
                    int y = centerY + RandomSource.sin(RandomSource.toRadians(angle)) * scale / 1000;
                    GameObject obj = (GameObject)items.get(i);
                    GameScreen.addPlayer(new ItemData(obj.id, obj.type, obj.name, centerX, centerY, obj.iconId, obj.amount, x, y));
                    angle += step;
                }
            } else
            {
                for (int j = 0; j < items.size(); j++)
                {
                    GameObject obj = (GameObject)items.get(j);
                    GameScreen.addPlayer(new ItemData(obj.id, obj.type, obj.name, centerX, centerY, obj.iconId, obj.amount));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void onEntityMoved(NetPacket pkt)
    {
        try
        {
            short actorId = pkt.reader().readShort();
            byte kind = pkt.reader().readByte();
            short targetId = pkt.reader().readShort();
            ItemData item;
            // Only a live actor of the given kind is acted on. A missing one ends the handler
            // silently.
            if ((item = (ItemData)Actor.find(actorId, kind)) != null && !item.isDead())
            {
                Actor targetActor;
                // If the target is missing or removed, the moving entity is marked removed instead
                // of being kept without a target.
                if ((targetActor = Actor.find(targetId, (byte)0)) != null && !targetActor.isDead())
                {
                    if (targetActor == GameScreen.player)
                    {
                        if (GameScreen.zoneType == 9)
                        {
                            ActionBar.setVisible(false);
                        }
                        ActionBar.setPage(8);
                    }
                    // Spectators see floating numbers only for their own character.
                    if (!GameClient.spectator || targetActor == GameScreen.player)
                    {
                        if (item.kind == 4 && item.quality == 5)
                        {
                            GameScreen.addNumber(item.name, targetActor.x, targetActor.y - targetActor.height / 2, (byte)10, Fonts.font, 0);
                        }
                        else if ((item.kind == 3 || item.kind == 4) && item.quality > 0)
                        {
                            GameScreen.addNumber(item.name, targetActor.x, targetActor.y - targetActor.height / 2, (byte)(-item.quality));
                        }
                        else
                        {
                            GameScreen.addNumber(item.name, targetActor.x, targetActor.y - targetActor.height / 2, (byte)5);
                        }
                    }
                    item.target = targetActor;
                    // A kind 5 item reaching the local player counts toward a matching type 2
                    // objective in a kind 1 quest. The search stops at the first quest with
                    // priority 1.
                    if (targetActor == GameScreen.player && kind == 5)
                    {
                        targetId = item.effectId;
                        Quest bestQuest = null;
                        boolean found = false;
                        int i;
                        for (i = 0; i < GameState.questList.size() && !found; i++)
                        {
                            Quest quest;
                            // Among candidates, a later quest replaces the current best when its
                            // priority is equal or lower.
                            if ((quest = (Quest)GameState.questList.get(i)).state == 1 && (bestQuest == null || bestQuest.category >= quest.category))
                            {
                                for (int j = 0; j < quest.effects.size(); j++)
                                {
                                    ItemEffect effect;
                                    if ((effect = (ItemEffect)quest.effects.get(j)).type == 2 && effect.value1 == targetId && effect.value2 < effect.value3)
                                    {
                                        bestQuest = quest;
                                        if (quest.category == 1)
                                        {
                                            found = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        if (bestQuest != null)
                        {
                            // Only the first unfinished matching objective is advanced, by exactly
                            // one.
                            for (i = 0; i < bestQuest.effects.size(); i++)
                            {
                                ItemEffect effect;
                                if ((effect = (ItemEffect)bestQuest.effects.get(i)).type == 2 && effect.value1 == targetId && effect.value2 < effect.value3)
                                {
                                    effect.value2++;
                                    return;
                                }
                            }
                        }
                    }
                }
                else
                {
                    item.removed = true;
                }
                return;
            }
        } catch (Exception e)
        {
        }
    }

    public static void assignItemSlot(NetPacket pkt)
    {
        try
        {
            // Aura assignments are applied only while combatPhase is 7. In any other phase the
            // packet is not read at all.
            if (Combat.mapMode == 7)
            {
                short targetId = pkt.reader().readShort();
                byte kind = pkt.reader().readByte();
                byte auraId = pkt.reader().readByte();
                ItemData item;
                if ((item = (ItemData)Actor.find(targetId, kind)) != null && !item.isDead())
                {
                    AuraEffect aura = null;
                    for (int i = 0; i < GameScreen.bossGauges.size(); i++)
                    {
                        AuraEffect candidate;
                        if ((candidate = (AuraEffect)GameScreen.bossGauges.get(i)).type == auraId)
                        {
                            aura = candidate;
                            break;
                        }
                    }
                    // An aura id not found in bigBossItems removes the target entity.
                    if (aura != null)
                    {
                        item.aura = aura;
                        return;
                    }
                    else
                    {
                        item.removed = true;
                    }
                }
            }
        } catch (Exception e)
        {
        }
    }

    public static void onEntityDied(NetPacket pkt)
    {
        try
        {
            short targetId = pkt.reader().readShort();
            byte kind = pkt.reader().readByte();
            Actor actor;
            // The local player is never marked removed by this packet.
            if ((actor = Actor.find(targetId, kind)) == GameScreen.player)
            {
                return;
            }
            if (actor != null)
            {
                // A second death packet for an already removed actor changes nothing.
                if (actor.removed)
                {
                    return;
                }
                actor.removed = true;
                actor.state = 2;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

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
	           	            GameObject existing = GameObject.find(typeInven, gameItem.id, vec);
	           	            if (existing == null)
	           	            {
	           	              vec.add(gameItem);
	           	            }
	           	            else {
	           	              vec.setAt(gameItem, vec.indexOf(existing));
	           	            }
	           	          }
	           	          else if (typeInven == 3)
	           	          {
	           	            if ((equipItem2 = readEquipItem(packet)) == null) {
	           	              return;
	           	            }
	           	            GameObject existing = GameObject.find(typeInven, equipItem2.id, vec);
	           	            if (existing == null)
	           	            {
	           	              vec.add(equipItem2);
	           	            }
	           	            else {
	           	              vec.setAt(equipItem2, vec.indexOf(existing));
	           	            }
	           	          }
	           	          else if (typeInven == 5)
	           	          {
	           	            if ((consumableItem = readConsumableItem(packet)) == null) {
	           	              return;
	           	            }
	           	            GameObject existing = GameObject.find(typeInven, consumableItem.id,vec);
	           	            if (existing == null)
	           	            {
	           	              vec.add(consumableItem);
	           	            }
	           	            else {
	           	              vec.setAt(consumableItem, vec.indexOf(existing));
	           	            }
	           	          }
	           	          else if (typeInven == 7)
	           	          {
	           	            if ((equipItem = readMiscItem(packet,false)) == null) {
	           	              return;
	           	            }
	           	            GameObject existing = GameObject.find(typeInven, equipItem.id,vec);
	           	            if (existing == null)
	           	            {
	           	              vec.add(equipItem);
	           	            }
	           	            else {
	           	              vec.setAt(equipItem, vec.indexOf(existing));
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
	        		 GameObject item = GameObject.find(typeInven, itemID,vec);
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
				             (slot.item.itemId == itemID)) {
				        	   slot.item = null;
				           } 
				         } 
				       } 
				     }
				     if (GameClient.screen == GameClient.mapScreen) {
				    	 GameClient.mapScreen.refresh();
				     }
	         		}
	         	  else if (typeAction == 3) {
	         		// Action 3 reads two values, then, for the inventory only, hp, max hp and four
	         		// status bytes, then three ints, in that fixed order; a chest packet carries
	         		// no hp or status fields.
	         		long newExp = packet.reader().readLong();
	         		int newExpMax = packet.reader().readInt();
	         		if (kind == 100)
	         	        {
	         	          boolean shouldFlash = false;
	         	          short hp = packet.reader().readShort();
	         	          
	         	          // Floating text shows the change against the value still held; the
	         	          // stored values are overwritten only after all the differences are
	         	          // shown. For example, a stored 500 and a new 350 show "-150".
	         	          if (GameScreen.player.exp != newExp) {
	         	            String expText;
	         	            if (GameScreen.player.exp > newExp) {
	         	              expText = "-" + (GameScreen.player.exp - newExp);
	         	            } else {
	         	              expText = "+" + (newExp - GameScreen.player.exp);
	         	            }
	         	            // Where the number appears depends on the current screen; on other
	         	            // screens the value still updates but nothing is shown.
	         	            if ((GameClient.screen == GameClient.mapScreen) || (GameClient.screen == GameClient.listScreen))
	         	            {
	         	              GameScreen.addNumber(expText, Display.anchorX - 20, Display.anchorY + 10, (byte)10, Fonts.font, 0);

	         	            }
	         	            else if (GameClient.screen == GameClient.gameScreen){
	         	              GameScreen.addNumber(expText, GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte)10, Fonts.font, 0);
	         	            }
	         	          }
	         	          
	         	          if (GameScreen.player.expMax != newExpMax) {
	         	        	  String expMaxText;
	         	              if (GameScreen.player.expMax > newExpMax) {
	         	            	  expMaxText = "-" + (GameScreen.player.expMax - newExpMax);
	         	              } else {
	         	            	 expMaxText = "+" + (newExpMax - GameScreen.player.expMax);
	         	              }
	         	              if ((GameClient.screen == GameClient.mapScreen) || (GameClient.screen == GameClient.listScreen))
	         	              {
	         	                GameScreen.addNumber(expMaxText, Display.anchorX - 20, Display.anchorY + 23, (byte)10, Fonts.font, 1);

	         	              }
	         	              else if (GameClient.screen == GameClient.gameScreen){
	         	            	 GameScreen.addNumber(expMaxText, GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte)10, Fonts.font, 1);
	         	                // The flash starts only when the second value changes on the world
	         	                // screen.
	         	                Arena.flashTimer = 40;
	         	                Arena.flashType = 0;
	         	              }
	         	              else if (GameClient.screen == ChatOverlay.instance){
	         	            	 GameScreen.addNumber(expMaxText, Display.anchorX - 10, Display.anchorY + 36, (byte)10, Fonts.font, 1);

	         	              }
	         	              
	         	          }
	         	          
	         	          // Only a drop in hp is shown, and only on the world screen; a rise
	         	          // updates hp silently.
	         	          if (PlayerCharacter.hpPoints > hp) {
	         	            if (GameClient.screen == GameClient.gameScreen) {
	         	              GameScreen.addNumber("-" + (PlayerCharacter.hpPoints - hp), GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte)10, Fonts.font, 2);
	         	            
	         	              Arena.flashTimer = 40;
	         	              Arena.flashType = 1;
	         	            
	         	            }
	         	          }
	         	          

	         	          GameScreen.player.exp = newExp;
	         	          GameScreen.player.expMax = newExpMax;
	         	          PlayerCharacter.hpPoints = hp;
	         	          PlayerCharacter.maxHpPoints = packet.reader().readShort();
	         	          // A change in statusA or statusB sets the 40-tick flash. statusD is read
	         	          // between them, so the order of these reads must follow the packet
	         	          // layout.
	         	          byte tempA = packet.reader().readByte();
	         	          if (tempA != PlayerCharacter.statusA) {
	         	            shouldFlash = true;
	         	          }
	         	          PlayerCharacter.statusD = packet.reader().readByte();
	         	          PlayerCharacter.statusA = tempA;
	         	          // typeInven is reused here to hold the new statusB byte; nothing after
	         	          // this point reads it as an inventory type.
	         	          typeInven = packet.reader().readByte();
	         	          if (typeInven != PlayerCharacter.statusB) {
	         	            shouldFlash = true;
	         	          }
	         	          PlayerCharacter.statusB = typeInven;
	         	          PlayerCharacter.statusC = packet.reader().readByte();
	         	          
	         	          if (shouldFlash) {
	         	            Arena.flashTimer = 40;
	         	            Arena.flashType = 1;
	         	          }
	         	        }
	         		  // Gold, honor and fame are read for every kind, not only the inventory. Each
	         		  // one is compared with the old value before being stored, so the floating
	         		  // delta stays correct.
	         		  int newValue = packet.reader().readInt();
	         	       // The dialog screen is checked for null before it is compared, so no gold
	         	       // delta is shown before that screen exists.
	         	       if ((newValue != GameScreen.player.gold) && (GameClient.dialogScreen != null) && (GameClient.screen == GameClient.dialogScreen)){
	         	            String goldText;
	         	            if (GameScreen.player.gold > newValue) {
	         	            	goldText = "-" + (GameScreen.player.gold - newValue);
	         	            } else {
	         	            	goldText = "+" + (newValue - GameScreen.player.gold);
	         	            }
	         	           GameScreen.addNumber(goldText, Display.anchorX - 20, Display.anchorY + 36, (byte)10, Fonts.font, 7);

	         	         }
	        		 GameScreen.player.gold = newValue;
	        		 newValue = packet.reader().readInt();
		         	if ((newValue != GameScreen.player.honor)&&(GameClient.screen == RubyShopScreen.instance))
		         	{
		         		String honorText;
		         		if (GameScreen.player.honor > newValue) {
		         			honorText = "-" + (GameScreen.player.honor - newValue);
	         	            } else {
	         	            	honorText = "+" + (newValue - GameScreen.player.honor);
	         	            }
		         		GameScreen.addNumber(honorText, Display.anchorX - 10, Display.anchorY + 36, (byte)10, Fonts.font, 8);

		         	}
		         	GameScreen.player.honor = newValue;
		         	newValue = packet.reader().readInt();
			         if ((newValue != GameScreen.player.fame) && (GameClient.screen == RubyShopScreen.instance)){
		         		String fameText;
				       	 if (GameScreen.player.fame > newValue) {
				       		fameText = "-" + (GameScreen.player.fame - newValue);
				       	 } else {
				       		fameText = "+" + (newValue - GameScreen.player.fame);
				       	 }
				       	new StringBuffer("Add effect num diemNap ").append(fameText).toString();
				       	 GameScreen.addNumber(fameText, Display.anchorX - 20, Display.anchorY + 36, (byte)10, Fonts.font, 9);
			         }
			         GameScreen.player.fame = newValue;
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
	      // Shown data is marked changed after every action, including capacity updates.
	      GameClient.dataChanged = true;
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
		      GameItem template = null; 
		      if (kind == 4)
		      {
		    	  template = GameItem.findTemplate(id);
		      }
		      if (kind == 8)
		      {
		    	  template = (GameItem)GameObject.byName.get(new StringBuffer().append("").append(id).toString());
		      }
		      
			  game = null;
		      // A template that exists gives a full item with copied stats. Otherwise a bare item
		      // is built and put in the registry.
		      if (template.exists)
		      {
		        game = new GameItem(kind, id, template.iconId, template.name, template.grade);
		        game.setStats(template.damage, template.defense, template.rangeMin, template.weight, template.speed, template.kind, template.cost);
		        game.amount = numItem;
		        game.isNew = flag;
		        if (kind == 8)
		        {
		        game.info = template.info;
		        }
		        // The item is added to the pool only when applyFlags returns false.
		        if(!game.applyFlags(template.flags)){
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
	      instance = new ItemDescriptor(kind, flags, cost, name, iconId);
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
	      instance = new SkillDescriptor(id, iconId, name, kind);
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
	      instance = new QuestItem(iconId, points, name, description, items);
	      instance.visible = true;
	      instance.setDescription(instance.info);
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
	      equip = new EquipItem((byte)7, id, template.name, template.subType, (byte)template.iconId, quality, template.price, template.reqLevel, template.grade);
	      equip.isNew = isNew;
	      equip.setDescription(template.info); 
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
		      // combined array ahead of the temporary ones, so allAttributes holds the sumAtt fixed
		      // entries first, then the sumtempAtt temporary ones.
		      ItemAttribute[] attributes = new ItemAttribute[sumAtt];
		      for (int i = 0; i < sumAtt; i++) {
		        byte type = packet.reader().readByte();
		        short value = packet.reader().readShort();
		        attributes[i] = new ItemAttribute(type, value);
		        attributes[i].flag = Constants.defaultFlag;
		      }
		      byte sumtempAtt = packet.reader().readByte();
		      ItemAttribute[] allAttributes = new ItemAttribute[sumAtt + sumtempAtt];
		      for( int i =0; i< sumAtt; i++)
		      {
		    	  allAttributes[i] =new ItemAttribute(attributes[i].type, attributes[i].value,attributes[i].flag);
		      }
		      for (int i = 0; i < sumtempAtt; i++) {
		        byte type = packet.reader().readByte();
		        short value = packet.reader().readShort();
		        allAttributes[i+sumAtt] = new ItemAttribute(type, value);
		        // A temporary attribute takes the default slot of its type, or 4 when that slot is
		        // 0; an id outside typeInfo throws.
		        if(GameObject.typeInfo[type].defaultSlot!=0)
		        {
		        	allAttributes[i+sumAtt].flag = GameObject.typeInfo[type].defaultSlot; 
		        }
		        else
		        {
		        	allAttributes[i+sumAtt].flag = 4;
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
		    	  equip.grade = 1;
		      }
		      equip.rank = rank;
		      // sumAtt tells setAttributes where the fixed attributes end in the combined array.
		      equip.setAttributes(allAttributes,sumAtt);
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
	      equip.setDescription(GameConstants.defaultIcon);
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
       GameObject item = GameObject.find((byte)4, itemID,PlayerCharacter.inventory);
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
       GameScreen.player.currentScene = null;
       GameScreen.player.tutorialStep = null;

       PlayerCharacter.inventory.remove(item);
       if ((PlayerCharacter.bossReady) && (PlayerCharacter.inventory.size() < PlayerCharacter.maxInventory)) {
    	   PlayerCharacter.bossReady = false;
       }
       for (int i = 0; i < PlayerCharacter.slots.length; i++) {
         for (int j = 0; j < PlayerCharacter.slots[i].length; j++) {
           InventorySlot slot = PlayerCharacter.slots[i][j];
           if ((slot.item != null) && 
             (slot.item.itemId == itemID)) {
        	   slot.item = null;
           } 
         } 
       } 
       if (GameClient.screen != GameClient.mapScreen) {
         return;
       }
       GameClient.mapScreen.refresh();
     }
     catch (Exception e) {}
   }


   public final void onActorStat(NetPacket packet)
   {
     try {
       short actorId = packet.reader().readShort();
       byte actorType = packet.reader().readByte();
       Actor actor = Actor.find(actorId, actorType);
       if ((actor == null) || (actor.isDead())) {
          return;
       }
       actor.maxHp = packet.reader().readInt();
       int hpDelta = packet.reader().readInt();
       int deltaHpNum = packet.reader().readInt();
       if (deltaHpNum != 0) {
         String deltaStr = "" + deltaHpNum;
         if (deltaHpNum > 0) {
            deltaStr = "+" + deltaHpNum;
         }
         if (actor == GameScreen.player) {
           // pendingCount moves each new number up by 10 pixels, so numbers from successive
           // packets do not overlap; it resets after reaching 30, giving offsets of 0, 10, 20 and
           // 30.
           GameScreen.addNumber(deltaStr, actor.x - 12, actor.y - (actor.height / 4 * 3) - this.pendingCount, (byte)3);
         }
       }
       actor.hp = hpDelta;
       // onHit is called only when the actor is in state 4 and its hp delta is positive.
       if ((actor.state == 4) && 
         (actor.hp > 0)) {
         actor.onHit();
       }
       if (actorType == 0) {
         for (int i = 0; i < PlayerCharacter.partyMembers.size(); i++) {
           ChatManager member = (ChatManager)PlayerCharacter.partyMembers.get(i);
           // Party members that track this player id get the new hp.
           if ((member.id == actorId) && 
             (actorType == 0)) {
             member.update(hpDelta, actor.maxHp, actor.level);
           }
         } 
       }
       // Actors of type 1 send no mp fields; reading them would misalign the stream.
       if (actorType != 1) {
         actor.maxMp = packet.reader().readInt();
         int mpDelta = packet.reader().readInt();
         deltaHpNum = packet.reader().readInt();
         if (deltaHpNum != 0) {
           String deltaStr = "" + deltaHpNum;
           if (deltaHpNum > 0) {
             deltaStr = "+" + deltaHpNum;
           }
           if (actor == GameScreen.player) {
             GameScreen.addNumber(deltaStr, actor.x + 12, actor.y - (actor.height / 4 * 3) - this.pendingCount, (byte)4);
           }
         }
         actor.mp = mpDelta;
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
         Actor actor = Actor.find(netId, (byte)0);
         if ((actor != null) && (!actor.isDead()))
         {
           byte prevDirection = actor.combatMode;
           actor.combatMode = direction;
           actor.frame = animState;
           actor.pose = animFrame;
           if (actor == GameScreen.player) {
             GameClient.gameScreen.modeCmd.label = GameConstants.labelDefault;
             if (direction == 0) {
               GameClient.gameScreen.modeCmd.label = GameConstants.labelAlt;
             }
             if (Combat.autoMode == 1) {
               SoundManager.getInstance().setLayer(direction, (byte)1);
             }                         
             // The equip message plays when leaving direction 0 and the unequip message when
             // entering it; neither plays when both are nonzero.
             if (prevDirection==0 && direction!=0) {
              Arena.addMessage(GameConstants.equipMsg, EffectSounds.channel);
             }
             else if(prevDirection!=0 && direction==0){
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

	/**
	 * Exceptions, including a short packet or a null actor, are printed and swallowed, so a bad
	 * packet drops only the rest of this action.
	 */
	public final void handleAction(NetPacket packet) {
		try {
			short actorId;
			Actor player = null;
			// Header order is fixed: action byte, actor id short, actor type byte, direction
			// short. Every action reads these four before any action-specific fields, so the
			// switch must not consume them again.
			byte action = packet.reader().readByte();
			actorId = packet.reader().readShort();
			byte type = packet.reader().readByte();
			short direction = packet.reader().readShort();
			player = Actor.find(actorId, type);
			if (player == null || player.isDead()) {
				// Only actions 16 to 18 go on without a live actor.
				if (action < 16 || action > 18) {
					return;
				}
			}

			// Each case reads its own trailing fields from the same reader, so the fields a case
			// reads must match what the sender wrote for that action or later reads shift.
			switch (action) {
				case 0: {
					if (player == GameScreen.player) {
						if (GameScreen.zoneType == 13) {
							GameScreen.addActionBar(13, 0);
						} else {
							if (GameScreen.player.classType == 20) {
								GameScreen.addActionBar(19, 0);
							}
						}
						// reset the flag effects on the local player's matching inventory objects
						for (int i = 0; i < PlayerCharacter.inventory.size(); i++) {
							GameObject item = (GameObject) PlayerCharacter.inventory.get(i);
							if (item.kind == 3) {
								if (item.ownerId == GameScreen.player.classType) {
									for (int j = 0; j < item.effects.size(); j++) {
										Constants option = (Constants) item.effects.get(j);
										if (option.type == Constants.EFFECT_FLAG) {
											option.timer = 4;
										}
									}
								}
							}
						}
					}
					GameScreen.addEffect((short) 28, 0, player.x, player.y, player.id, player.kind, (byte) player.direction, player);
					break;
				}
				case 1:
					if (player == GameScreen.player) {
						if (GameClient.dialog == GameClient.itemDialog
								|| GameClient.dialog == GameClient.popup) {
							GameClient.screen.cleanup();
						}
					}
					player.playAction((byte) 3, (short) 165, (short) 0);
					break;
				case 2: {
					// Coordinates arrive in cells and are scaled by 24, e.g. 10 becomes 240; the
					// short cast wraps once a cell value passes 1365.
					short hitX = (short) (packet.reader().readShort() * 24);
					short hitY = (short) (packet.reader().readShort() * 24);
					player.x = hitX;
					player.y = hitY;
					player.stop();
					player.playAction((byte) 3, (short) 17, direction);
					break;
				}
				case 3:
					if (player != null) {
						GameScreen.addEffect((short) 46, 0, player.x, player.y, player.id, player.kind, (byte) player.direction, player);
					}
					break;
				case 4:
				case 5: {
					short targetId = packet.reader().readShort();
					byte targetKind = packet.reader().readByte();
					if (action == 4) {
						GameScreen.addEffect((short) 96, 0, player.x, player.y, targetId, targetKind, (byte) player.direction, player, direction);
					} else {
						GameScreen.addEffect((short) 97, 0, player.x, player.y, targetId, targetKind, (byte) player.direction, player, direction);
					}
					break;
				}
				case 6: {
					short targetId = packet.reader().readShort();
					byte targetKind = packet.reader().readByte();
					// Here targetId and targetKind are read as an id and a type for a second actor, not as a
					// position.
					Actor mPlayer = Actor.find(targetId, targetKind);
					if (mPlayer != null) {
						GameScreen.addEffect((short) 101, 0, mPlayer.x, mPlayer.y, mPlayer.id, mPlayer.kind, (byte) 0, player);
					}
					// player.stop() still runs when the second actor is not found.
					player.stop();
					break;
				}
				case 7:
					GameScreen.addEffect((short) 101, 0, player.x, player.y, player.id, player.kind, (byte) 0, player);
					break;
				case 8: {
					byte value = packet.reader().readByte();
					GameScreen.addEffect((short) 104, value, player.x, player.y, player.id, player.kind, (byte) 0, player);
					break;
				}
				case 9: {
					byte value = packet.reader().readByte();
					GameScreen.addEffect((short) 105, value, player.x, player.y, player.id, player.kind, (byte) 0, player);
					break;
				}
				case 10:
					GameScreen.addEffect((short) 106, 0, player.x, player.y, player.id, player.kind, (byte) 0, player);
					break;
				case 11:
					GameScreen.addEffect((short) 115, 0, player.x, player.y, 0, (byte) 0, player);
					break;
				case 12: {
					short targetId = packet.reader().readShort();
					byte targetKind = packet.reader().readByte();
					short conId = packet.reader().readShort();
					// map the monster id to its effect frame
					byte effectId = 0;
					if (conId == 180) {
						effectId = 0;
					} else if (conId == 181) {
						effectId = 1;
					} else if (conId == 182) {
						effectId = 2;
					} else if (conId == 193) {
						effectId = 3;
					} else if (conId == 233) {
						effectId = 4;
					} else if (conId == 234) {
						effectId = 5;
					} else if (conId == 235) {
						effectId = 6;
					} else if (conId == 577) {
						effectId = 7;
					} else if (conId == 611) {
						effectId = 24;
					}
					// The built string is discarded, so this only costs an allocation.
					new StringBuffer("con song >>>")
							.append(conId)
							.append(" frame ")
							.append(effectId).toString();
					GameScreen.addEffect((short) 127, effectId, player.x, player.y, targetId, targetKind, (byte) 0, player);
					break;
				}
				case 13: {
					short targetId = packet.reader().readShort();
					byte targetKind = packet.reader().readByte();
					short conId = packet.reader().readShort();
					// map the monster id to its effect frame
					byte effectId = 10;
					if (conId == 180) {
						effectId = 10;
					} else if (conId == 181) {
						effectId = 11;
					} else if (conId == 182) {
						effectId = 12;
					} else if (conId == 193) {
						effectId = 13;
					} else if (conId == 233) {
						effectId = 14;
					} else if (conId == 234) {
						effectId = 15;
					} else if (conId == 235) {
						effectId = 16;
					} else if (conId == 577) {
						effectId = 17;
					} else if (conId == 611) {
						effectId = 24;
					}
					new StringBuffer("con song fali >>>")
							.append(conId)
							.append(" frame ")
							.append(effectId).toString();
					GameScreen.addEffect((short) 127, effectId, player.x, player.y, targetId, targetKind, (byte) 0, player);
					break;
				}
				case 14:
					// The actor id and type are passed where other cases pass facing and state.
					GameScreen.addEffect((short) 130, 0, player.x, player.y, actorId, type, (byte) 0, player, direction);
					break;
				case 15:
					GameScreen.addEffect((short) 131, 0, player.x, player.y, actorId, type, (byte) 0, player, direction);
					break;
				case 16: {
					short exceptId = packet.reader().readShort();
					// Actions 16 to 18 act on every state-0 entry in GameScreen.players rather
					// than on the header actor. 16 and 17 skip entries whose owner id equals
					// exceptId, while 18 affects only those entries.
					for (int i = 0; i < GameScreen.players.size(); i++) {
						Actor p;
						p = (Actor) GameScreen.players.get(i);
						if (p.kind == 0) {
							// An entry with no owner is never excluded, because it cannot match
							// exceptId.
							if (p.badge == null || exceptId != p.badge.code) {
								p.setState((short) 1, direction);
								GameScreen.addEffect((short) 149, 0, p.x, p.y, p.id, p.kind, (byte) 0, p, direction);
							}
						}
					}
					break;
				}
				case 17: {
					short exceptId = packet.reader().readShort();
					for (int i = 0; i < GameScreen.players.size(); i++) {
						Actor p;
						p = (Actor) GameScreen.players.get(i);
						if (p.kind == 0) {
							if (p.badge == null || p.badge.code != exceptId) {
								GameScreen.addEffect((short) 151, 0, p.x, p.y, p.id, p.kind, (byte) 0, p, direction);
								// The second effect gets one tenth of direction, e.g. 35 becomes 3
								// by integer division.
								GameScreen.addEffect((short) 150, 0, p.x, p.y, p.id, p.kind, (byte) 0, p, direction / 10);
							}
						}
					}
					break;
				}
				case 18: {
					short exceptId = packet.reader().readShort();
					for (int i = 0; i < GameScreen.players.size(); i++) {
						Actor p;
						p = (Actor) GameScreen.players.get(i);
						if (p.kind == 0) {
							if (p.badge != null && p.badge.code == exceptId) {
								GameScreen.addEffect((short) 151, 1, p.x, p.y, p.id, p.kind, (byte) 0, p, direction);
								p.setState((short) 11, direction);
							}
						}
					}
					break;
				}
				case 19:
					// The first effect is raised by half the actor height and has no owning actor.
					GameScreen.addEffect((short) 80, 0, player.x, player.y - (player.height / 2), (byte) 0, (Actor) null);
					GameScreen.addEffect((short) 152, 0, player.x, player.y, actorId, type, (byte) 0, player, direction / 10);
					break;
				case 20:
					if (GameClient.dialog == GameClient.itemDialog
							|| GameClient.dialog == GameClient.popup) {
						GameClient.screen.cleanup();
					}
					GameScreen.addEffect((short) 153, 0, player.x, player.y, player.id, player.kind, (byte) 0, player);
					break;
				case 21:
					GameScreen.addEffect((short) 156, 0, player.x, player.y, player.id, player.kind, (byte) 0, player, direction);
					break;
				case 22:
					GameScreen.addEffect((short) 159, 0, player.x, player.y, player.id, player.kind, (byte) player.direction, player);
					break;
				case 23:
					if (GameClient.dialog == GameClient.itemDialog
							|| GameClient.dialog == GameClient.popup) {
						GameClient.screen.cleanup();
					}
					GameScreen.addEffect((short) 158, 0, player.x, player.y, player.id, player.kind, (byte) 0, player);
					break;
				case 24:
					GameScreen.addEffect((short) 162, 0, player.x, player.y - 2, player.id, player.kind, (byte) 0, player);
					break;
				case 25:
					if (GameClient.dialog == GameClient.itemDialog
							|| GameClient.dialog == GameClient.popup) {
						GameClient.screen.cleanup();
					}
					GameScreen.addEffect((short) 178, 0, player.x, player.y, player.id, player.kind, (byte) 0, player);
					break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The per-entry field order is fixed. After the common fields, color decides whether a range
	 * pair or an hp, mp and skill block follows, so color must be read before those fields.
	 */
	public static void loadItems(NetPacket packet) {
		// Ghost actors are removed before the new batch is added.
		GameScreen.removeGhosts();
		Monster monster;
		try {
			// The count is a signed byte, so a value above 127 reads as negative and the loop adds
			// nothing.
			byte lines = packet.reader().readByte();
			boolean centauryLoaded = false;
			for (int i = 0; i < lines; i++) {
				short id = packet.reader().readShort();
				String mName = packet.reader().readUTF();
				String gName = packet.reader().readUTF();
				String title = packet.reader().readUTF();
				short frame = packet.reader().readShort();
				short maxHP = packet.reader().readShort();
				byte kind = packet.reader().readByte();
				byte flag = packet.reader().readByte();
				byte level = packet.reader().readByte();
				byte speed = packet.reader().readByte();
				byte color = packet.reader().readByte();
				monster = new Monster(mName, gName, id, frame, maxHP, level, speed, color);
				monster.kind = kind;
				monster.title = title;
				monster.flag = flag;
				// color 0 carries a range, anything else carries stats and a skill list
				if (color == 0) {
					byte rangeX = packet.reader().readByte();
					byte rangeY = packet.reader().readByte();
					monster.setRange(rangeX, rangeY);
				} else {
					monster.setHp(packet.reader().readShort());
					monster.setMp(packet.reader().readShort());
					monster.height = 52;
					monster.hitH = 26;
					// In stage 4 the hit height is raised from 26 to 100.
					if (Combat.mapMode == 4) {
						monster.hitH = 100;
					}
					// Every skill slot starts at -1 and keeps it when its presence flag is not 1,
					// so callers can treat -1 as an empty slot.
					short[] monsterSkills = new short[packet.reader().readByte()];
					for (int s = 0; s < monsterSkills.length; s++) {
						monsterSkills[s] = -1;
					}
					for (int s = 0; s < monsterSkills.length; s++) {
						if (packet.reader().readByte() == 1) {
							monsterSkills[s] = packet.reader().readShort();
						}
					}
					monster.setSkills(monsterSkills);
				}
				monster.hidden = false;
				monster.active = true;
				GameScreen.addPlayer(monster);
				monster.spawn();
				// MapView is reloaded at most once per packet, on the first entry of kind 98.
				if (kind == 98 && centauryLoaded == false) {
					SoundManager.getInstance().reload();
					centauryLoaded = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Subactions: 0 opens a shop list, 1 opens the badge list, 2 uses an icon on
	 * GameClient.effect, and 3 drives the TradeState flow.
	 */
	public static void handleShop(NetPacket packet) {
		try {
			byte action = packet.reader().readByte();
			new StringBuffer("Shop huy hieu action = ").append(action).toString();
			if (action == 0) {
				String title = packet.reader().readUTF();
				short size = packet.reader().readShort();
				GameItem item;
				ItemList items = new ItemList();
				for (int i = 0; i < size; i++) {
					short id = packet.reader().readShort();
					String name = packet.reader().readUTF();
					String info = packet.reader().readUTF();
					short price = packet.reader().readShort();
					String priceStr = packet.reader().readUTF();
					item = new GameItem(id, price, name, info, (short) 0);
					byte length = packet.reader().readByte();
					for (int l = 0; l < length; l++) {
						byte value = packet.reader().readByte();
						// The price variable is reused for each stat amount. It is only read after
						// the item is built, so the overwrite does not change the item price.
						price = packet.reader().readShort();
						item.addStat(value, price, Constants.DEFAULT_TYPE, (byte) 1);
					}
					// An empty price string adds no description line.
					if (priceStr.length() > 0) {
						item.addDescription(priceStr, (byte) 5);
					}

					// A coin price takes precedence; the point price is shown only when there is
					// no coin price.
					if (item.price > 0) {
						item.addLine(new StringBuffer().append(GameConstants.COIN).append(" ").append(item.price).append(" ").append(GameConstants.COIN_NAME).toString(), (byte) 5);
					} else if (item.altPrice > 0) {
						item.addLine(new StringBuffer().append(GameConstants.COIN).append(" ").append(item.altPrice).append(" ").append(GameConstants.POINT_NAME).toString(), (byte) 5);
					}

					items.add(item);
				}

				// A fresh FloatingText replaces any existing one each time a list opens.
				GameClient.popup = new Dialog(Locale.current, (byte) 0);
				ItemList list = new ItemList();

				GameClient.popup.closable = true;
				GameClient.overlay.setMode((byte) 1);
				ShopDialog shop = new ShopDialog(title, items, (byte) 107, Locale.current);
				shop.closable = false;
				list.add(shop);

				GameClient.popup.setContent(list);
				GameClient.popup.layout = 0;
				GameClient.popup.show(GameClient.screen);
				GameClient.popup.anchor = 1;
				GameClient.popup.open();

			} else if (action == 1) {
				short size = packet.reader().readShort();
				EquipItem item;
				ItemList items = new ItemList();
				for (int i = 0; i < size; i++) {
					short id = packet.reader().readShort();
					String name = packet.reader().readUTF();
					String info = packet.reader().readUTF();
					short price = packet.reader().readShort();
					item = new EquipItem(id, price, name, info);
					byte isOwned = packet.reader().readByte();
					// Only the value 1 marks an item as owned, which gives it the equip tag and a
					// count of 1.
					if (isOwned == 1) {
						item.addLine(GameConstants.EQUIP_TAG, (byte) 1);
						item.count = 1;
					}
					byte length = packet.reader().readByte();
					for (int l = 0; l < length; l++) {
						byte value = packet.reader().readByte();
						short amount = packet.reader().readShort();
						item.addStat(value, amount, Constants.DEFAULT_TYPE, (byte) 1);
					}
					items.add(item);
				}
				GameClient.popup = new Dialog(Locale.current, (byte) 0);
				ItemList list = new ItemList();

				GameClient.popup.closable = true;
				GameClient.effect = new BadgeScreen(GameConstants.BADGE_TITLE, items, (byte) 6, Locale.current);
				GameClient.effect.layout();
				list.add(GameClient.effect);

				GameClient.popup.setContent(list);
				GameClient.popup.layout = 0;
				GameClient.popup.show(GameClient.gameScreen);
				GameClient.popup.anchor = 1;
				GameClient.popup.open();
			} else if (action == 2) {
				short idIcon = packet.reader().readShort();
				new StringBuffer("action use idIcon ").append(idIcon).toString();
				// This relies on GameClient.effect set by an earlier action 1; without it the call
				// throws and is caught below.
				GameClient.effect.useIcon(idIcon);
			} else if (action == 3) {
				// The action variable is reused to hold the subtype of action 3.
				action = packet.reader().readByte();
				new StringBuffer("Mo shop huy hieu type = ").append(action).toString();
				if (action == 0) {
					short id = packet.reader().readShort();
					short timesPerTurn = packet.reader().readShort();
					byte type = packet.reader().readByte();
					short value = packet.reader().readShort();

					new StringBuffer("id num cat icon = ").append(id).append(" , ")
							.append(timesPerTurn).append(" , ")
							.append(type).append(" , ")
							.append(value).toString();

					GameItem potion;
					(potion = new GameItem(type, id, timesPerTurn, false)).iconId = value;
					(TradeState.instance = new TradeState()).item = potion;
					TradeState.instance.start(GameClient.screen);
				} else if (action == 1) {
					Arena.loaded = false;
					// This needs a TradeState.instance created by an earlier subtype 0.
					TradeState.instance.item.remaining = packet.reader().readShort();
					short icon = packet.reader().readShort();
					new StringBuffer("xu hanh trinh con lai = ").append(TradeState.instance.item.remaining).toString();
					// An icon of -1 means no reward follows, so the potion type byte is read only
					// when an icon is present. Both branches reset state to 1 and stage to 0.
					if (icon == -1) {
						TradeState.instance.active = false;
						TradeState.instance.state = 1;
						TradeState.instance.stage = 0;
					} else {
						byte potionType = packet.reader().readByte();
						GameItem rewardPotion = new GameItem(potionType, (short) -1, icon, "", (byte) 0);
						new StringBuffer("potionNhan type ").append(action).append(" icon ").append(icon).toString();
						TradeState.instance.pending = rewardPotion;
						TradeState.instance.active = true;
						TradeState.instance.state = 1;
						TradeState.instance.stage = 0;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void populateShopWindow(NetPacket packet) {
		try {
			byte shopType = packet.reader().readByte();
			String shopName = packet.reader().readUTF();
			// The item type, not the shop type, picks the record layout for every entry below; a
			// wrong value misreads the rest of the stream.
			byte itemType = packet.reader().readByte();
			short totalItems = packet.reader().readShort();

			// The built string is thrown away; it has no effect on the reads or the window.
			new StringBuffer("nhan shop day typeShop=").append(shopType)
			.append(" nameshop=").append(shopName)
			.append(" typeitem=").append(itemType)
			.append("  size=").append(totalItems).toString();
			ItemList shopItems = new ItemList();
			switch (itemType) {
				case 4:
				case 8: {
					for (int o = 0; o < totalItems; o++) {
						GameItem item = readGameItem(packet, true, itemType);
						if (item != null) {
							if (item.price > 0) {
								item.addLine(GameConstants.gainText + " " + item.price + " " + GameConstants.primaryUnit, (byte) 5);
							} else if (item.altPrice > 0) {
								item.addLine(GameConstants.gainText + " " + item.altPrice + " " + GameConstants.secondaryUnit, (byte) 5);
							}
							shopItems.add(item);
						}
					}
					break;
				}

				case 3: {
					for (int o = 0; o < totalItems; o++) {
						EquipItem2 bag = readEquipItem(packet);
						// The currency byte and price are read even when readEquipItem returns
						// null, so the stream stays aligned for the next entry.
						byte packCurrency = packet.reader().readByte(); 
						int itemPrice = packet.reader().readInt();
						if (bag != null) {
							bag.price = itemPrice;
							bag.addLine(GameConstants.gainText + " " + bag.price + " " + (packCurrency == 0 ? GameConstants.primaryUnit : GameConstants.secondaryUnit), (byte) 5);
							shopItems.add(bag);
						}
					}
					break;
				}

				case 7: {
					for (int o = 0; o < totalItems; o++) {
						EquipItem template = readMiscItem(packet, true);
						if (template != null) {
							if (template.price > 0) {
								template.addLine(GameConstants.gainText + " " + template.price + " " + GameConstants.primaryUnit, (byte) 5);
							} else {
								template.addLine(GameConstants.gainText + " " + template.altPrice + " " + GameConstants.secondaryUnit, (byte) 5);
							}
							shopItems.add(template);
						}
					}
					break;
				}

				case 102: {
					for (int o = 0; o < totalItems; o++) {
						// Price and altPrice are written before the null check, so a null
						// descriptor would throw here and end the whole shop load in the catch.
						ItemDescriptor descriptor = readItemDescriptor(packet);
						// Price is an int and altPrice a short on the wire; changing either width
						// shifts every following entry.
						descriptor.price = packet.reader().readInt();
						descriptor.altPrice = packet.reader().readShort();
						if (descriptor != null) {
							if (descriptor.price > 0) {
								descriptor.addLine(GameConstants.gainText + " " + descriptor.price + " " + GameConstants.primaryUnit, (byte) 5);
							} else if (descriptor.altPrice > 0) {
								descriptor.addLine(GameConstants.gainText + " " + descriptor.altPrice + " " + GameConstants.secondaryUnit, (byte) 5);
							} else {
								// the item already held by the local player in this slot gets its own label
								boolean equipped = false;
								if (GameScreen.player.equippedIds != null) {
									for (int slot = 0; slot < GameScreen.player.equippedIds.length; slot++) {
										if (slot == descriptor.slot && descriptor.itemId == GameScreen.player.equippedIds[slot]) {
											descriptor.addLine(GameConstants.errorDenied, (byte) 4);
											descriptor.status = 1;
											equipped = true;
										}
									}
								}
								if (!equipped) {
									descriptor.addLine(GameConstants.errorFailed, (byte) 1);
									descriptor.status = 1;
								}
							}
							shopItems.add(descriptor);
						}
					}
					// The item panel is refreshed once after all entries are read, not per entry.
					ItemPanel.instance().refresh();
					break;
				}

				case 103:
				case 108: {
					for (int o = 0; o < totalItems; o++) {
						// Type 108 compares against the alternate skill instead of the current
						// one; the choice is remade for every entry.
						short currentSkillId = GameScreen.player.currentSkill;
						if (itemType == 108) {
							currentSkillId = GameScreen.player.currentAltSkill;
						}
						SkillDescriptor popupEntry = readSkillDescriptor(packet, itemType);
						// Id 772 gets the rare label and highlight before its prices are read.
						if (popupEntry.id == 772) {
							popupEntry.highlighted = true;
							popupEntry.setDescription(GameConstants.rareLabel);
						}
						popupEntry.price = packet.reader().readInt();
						popupEntry.altPrice = packet.reader().readShort();

						// This check comes after popupEntry has already been used, so it never
						// guards anything.
						if (popupEntry != null) {
							if (popupEntry.price > 0) {
								popupEntry.addLine(GameConstants.gainText + " " + popupEntry.price + " " + GameConstants.primaryUnit, (byte) 5);
							} else if (popupEntry.altPrice > 0) {
								popupEntry.addLine(GameConstants.gainText + " " + popupEntry.altPrice + " " + GameConstants.secondaryUnit, (byte) 5);
							} else if (popupEntry.id == currentSkillId) {
								popupEntry.addLine(GameConstants.errorDenied, (byte) 4);
								popupEntry.status = 4;
							} else {
								popupEntry.addLine(GameConstants.errorFailed, (byte) 1);
								popupEntry.status = 1;
							}
							shopItems.add(popupEntry);
						}
					}
					break;
				}

				case 105: {
					for (int o = 0; o < totalItems; o++) {
						QuestItem questEntry = readQuestItem(packet);
						questEntry.price = packet.reader().readInt();
						questEntry.altPrice = packet.reader().readShort();
						// Quest entries carry one extra level byte after the prices that other
						// types do not.
						questEntry.level = packet.reader().readByte();
						if (questEntry != null) {
							if (questEntry.price > 0) {
								questEntry.addLine(GameConstants.gainText + " " + questEntry.price + " " + GameConstants.primaryUnit, (byte) 5);
							} else if (questEntry.altPrice > 0) {
								questEntry.addLine(GameConstants.gainText + " " + questEntry.altPrice + " " + GameConstants.secondaryUnit, (byte) 5);
							} else if (questEntry.price == -2) {
								questEntry.addLine(GameConstants.errorEmpty, (byte) 5);
							} else if (questEntry.price == -1) {
								questEntry.addLine(GameConstants.errorLimit, (byte) 6);
								questEntry.status = 6;
							} else if (questEntry.ownerId == GameState.ownerId && shopType != 114) {
								questEntry.addLine(GameConstants.errorDenied, (byte) 4);
								questEntry.status = 4;
							} else {
								questEntry.addLine(GameConstants.errorFailed, (byte) 1);
								questEntry.status = 1;
							}
							shopItems.add(questEntry);
						}
					}
					break;
				}

				case 107: {
					for (int o = 0; o < totalItems; o++) {
						// The Item2 arguments are evaluated left to right, so this order matches
						// the wire order of two shorts, two strings and a short.
						GameItem popupEntry = new GameItem(
						packet.reader().readShort(),
						packet.reader().readShort(),
						packet.reader().readUTF(),
						packet.reader().readUTF(),
						packet.reader().readShort());
						if (popupEntry.price > 0) {
							popupEntry.addLine(GameConstants.gainText + " " + popupEntry.price + " " + GameConstants.primaryUnit, (byte) 5);
						} else if (popupEntry.altPrice > 0) {
							popupEntry.addLine(GameConstants.gainText + " " + popupEntry.altPrice + " " + GameConstants.secondaryUnit, (byte) 5);
						}
						shopItems.add(popupEntry);
					}
					break;
				}
				// Type 11 entries have no price fields; each is highlighted and labelled with its
				// own text.
				case 11: {
					for (int i = 0; i < totalItems; i++) {
						GameObject item = new GameObject();
						item.iconId = packet.reader().readShort();
						item.kind = packet.reader().readByte();
						item.name = packet.reader().readUTF();
						item.id = packet.reader().readShort();
						String text = packet.reader().readUTF();
						item.highlighted = true;
						item.setDescription(text);
						shopItems.add(item);
					}
					break;
				}
			}
			
			// shopView stays null for shop type 99, so the refresh at the end only runs for other
			// shop types.
			ShopDialog shopView = null;
			GameClient.dialog = new Dialog(Locale.current, (byte) 0);
			ItemList dialogContent = new ItemList();

			// Shop type 110 shows a badge with the player name in place of the shared overlay;
			// item type 107 shows neither and lets the dialog close.
			if (shopType == 110) {
				GameClient.dialog.closable = true;
				GameClient.effect = new BadgeScreen(GameConstants.labelBadge, PlayerCharacter.clanInventory, (byte) 4, Locale.current);
				GameClient.effect.layout();
				dialogContent.add(GameClient.effect);
			} else if (itemType != 107) {
				dialogContent.add(GameClient.overlay);
			} else {
				GameClient.dialog.closable = true;
			}
			
			// Shop type 99 shows a trade menu window instead of the item list, and shopItems read
			// above are not shown.
			if (shopType == 99) {
				GameClient.overlay.setMode((byte) 2);
				PartyWindow view = new PartyWindow(shopName, PlayerCharacter.chest, Locale.current);
				new ActionMenuEntry(GameConstants.labelTrade, 2, view);
				PartyWindow.buyEntry = new ActionMenuEntry(GameConstants.labelBuy, 4, view);
				PartyWindow.buyMoreEntry = new ActionMenuEntry(GameConstants.labelBuy, 11, view);
				PartyWindow.sellEntry = new ActionMenuEntry(GameConstants.labelSell, 7, view);
				PartyWindow.upgradeEntry = new ActionMenuEntry(GameConstants.labelUpgrade, 9, view);
				view.storageEntry = new ActionMenuEntry(GameConstants.labelStorage, 10, view);
				PartyWindow.repairEntry = new ActionMenuEntry(GameConstants.labelRepair, 13, view);
				dialogContent.add(view);
			} else {
				GameClient.overlay.setMode((byte) 1);
				shopView = new ShopDialog(shopName, shopItems, shopType, Locale.current);
				dialogContent.add(shopView);
			}
			
			GameClient.dialog.setContent(dialogContent);
			if (itemType != 107) {
				GameClient.dialog.layout = 1;
			} else {
				GameClient.dialog.layout = 0;
			}
			// The anchor is set after show and before open; keep open last.
			GameClient.dialog.show(GameClient.screen);
			if (shopType == 99) {
				GameClient.dialog.anchor = 0;
			} else {
				GameClient.dialog.anchor = 1;
			}

			GameClient.dialog.open();

			// Only shop type 101 refreshes the list view after the dialog is open.
			if (shopType == 101 && shopView != null)
				shopView.refresh();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void readTradeWindow(NetPacket packet) {
		try {
			byte menuType = packet.reader().readByte();
			short tradeId = packet.reader().readShort();
			byte packType = packet.reader().readByte();
			String dialogTitle = packet.reader().readUTF();

			// The menu size is a signed byte, so more than 127 choices reads as negative and
			// yields an empty list.
			byte size = packet.reader().readByte();
			ItemList choices = new ItemList();
			for (int i = 0; i < size; i++) {
				String text = packet.reader().readUTF();
				ActionMenuEntry menu = new ActionMenuEntry(text, (MenuListener) null);
				// Each menu type appends its own extra fields per choice; types 2 and others read
				// only the text.
				if (menuType == 1) {
					byte idColor = packet.reader().readByte();
					byte idPart = packet.reader().readByte();
					// The menuType check repeats the outer one; a negative colour index skips the
					// colour but the icon is still set.
					if (menuType == 1 && idColor >= 0) {
						menu.setIcon(Resources.iconSheet, 1, idColor, 0);
					}
					menu.setIcon(Resources.findIcon(idPart));
				} else if (menuType == 3) {
					short idItem = packet.reader().readShort();
					byte cmd = packet.reader().readByte();
					if (cmd == 7) {
						// Command 7 looks up a template by the id as a string; any other command
						// only adds an entry for command 4 with an enabled item.
						EquipItem template = (EquipItem) GameObject.equipByName.get("" + idItem);
						if (template != null) {
							GameObject sub = new GameObject(cmd, template.id, (short) 0);
							menu.addEntry(sub);
						}
					} else {
						GameItem item;
						if (cmd == 4 && (item = GameItem.findTemplate(idItem)) != null && item.exists) {
							GameObject sub = new GameObject(cmd, item.id, (short) 0);
							menu.addEntry(sub);
						}
					}
				} else if (menuType == 4) {
					short item_id = packet.reader().readShort();
					GameObject sub = new GameObject((byte) 104, item_id, (short) 0);
					menu.addEntry(sub);
				} else if (menuType == 5) {
					short item_id = packet.reader().readShort();
					// Menu types 5 and 6 store the choice index i in the entry; type 6 also reads
					// an icon index byte.
					GameObject sub = new GameObject((byte) 100, (short) i, item_id, (short) 0, (byte) 0, (byte) 0);
					menu.addEntry(sub);
				} else if (menuType == 6) {
					short item_id = packet.reader().readShort();
					byte itemIndex = packet.reader().readByte();
					GameObject sub = new GameObject((byte) 100, (short) i, item_id, (short) 0, (byte) 0, (byte) 0);
					menu.addEntry(sub);
					menu.setIcon(Resources.findIcon(itemIndex));
				}
				choices.add(menu);
			}

			// Type 2 shows the list in the chat panel with the pack type as its page index; others
			// use command 4 for type 1 and 2 otherwise.
			if (menuType == 2) {
				GameClient.menus.show(choices, "", tradeId, (byte) 2, false, 0, true);
				GameClient.menus.icon = packType;
			} else {
				byte cmdType = 2;
				if (menuType == 1) {
					cmdType = 4;
				}
				GameClient.menus.show(choices, cmdType, packType, tradeId, dialogTitle);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void populateQuestList(NetPacket packet) {
		try {
			Quest quest = null;
			ItemList quests = new ItemList();
			byte cmd = packet.reader().readByte();
			int i;
			// The three counts and blocks must be read in this order, simple then option then
			// plain, since each reader consumes a different layout.
			if (cmd == 0) {// full list: simple, option and plain quests
				cmd = packet.reader().readByte();

				for (i = 0; i < cmd; i++) {
					quest = readQuestSimple(packet);
					quests.add(quest);
				}

				cmd = packet.reader().readByte();

				for (i = 0; i < cmd; i++) {
					quest = readQuestOptions(packet);
					quests.add(quest);
				}

				cmd = packet.reader().readByte();

				for (i = 0; i < cmd; i++) {
					quest = readQuestPlain(packet);
					quests.add(quest);
				}

				GameState.questList = quests;
			} else if (cmd == 1) {// add or replace one quest
				cmd = packet.reader().readByte();

				if (cmd == 0) {
					quest = readQuestSimple(packet);
					if (quest.category != 2) {
						GameState.activeQuest = quest;
					}
				} else if (cmd == 1) {
					quest = readQuestOptions(packet);
					if (GameScreen.zoneType == 14) {
						GameScreen.addActionBar(14, 1);
					}
				} else if (cmd == 2) {
					quest = readQuestPlain(packet);
					if (GameScreen.zoneType == 14) {
						GameScreen.addActionBar(14, 1);
					}
				}

				// A null quest here, from an unknown sub command, throws and skips the player
				// refresh and ready flag below.
				Quest existing = Quest.find(quest.id);
				if (existing != null) {
					GameState.questList.remove(existing);
				}

				// Any existing quest with the same id is removed first, so an update replaces
				// rather than duplicates.
				if (quest != null) {
					GameState.questList.add(quest);
				}
			} else if (cmd == 2) {// remove one quest
				Quest existing = Quest.find(packet.reader().readShort());
				if (existing != null) {
					GameState.questList.remove(existing);
				}
			} else if (cmd == 5) {
				quest = Quest.find(packet.reader().readShort());
				if (quest != null) {
					GameClient.closeDialogs();
					ChatMessage message = new ChatMessage();
					message.setQuest(quest, true);
					GameClient.openScreen(message);
				}
			}

			// Players of kind 2 are refreshed after every quest packet, including removals.
			for (i = 0; i < GameScreen.players.size(); i++) {
				Actor player = (Actor) GameScreen.players.get(i);
				if (player.kind == 2) {
					player.refresh();
				}
			}

			// Flags.ready is true when any quest has state 0 or 2; the loop returns on the first
			// one found.
			Flags.ready = false;

			for (i = 0; i < GameState.questList.size(); i++) {
				quest = (Quest) GameState.questList.get(i);
				if (quest.state == 0 || quest.state == 2) {
					Flags.ready = true;
					return;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Plain quests get state 2 and one effect; the byte after the category is read and dropped.
	 */
	private static Quest readQuestPlain(NetPacket packet) {
		Quest quest = null;

		try {
			short questId = packet.reader().readShort();
			quest = new Quest(questId);
			quest.state = 2;
			quest.category = packet.reader().readByte();
			packet.reader().readByte();
			quest.name = packet.reader().readUTF();
			quest.level = packet.reader().readShort();
			quest.rewardId = packet.reader().readShort();
			quest.summary = packet.reader().readUTF();
			byte effectId = packet.reader().readByte();
			ItemEffect effect = new ItemEffect(effectId);
			quest.effects.add(effect);
			quest.text = packet.reader().readUTF();
			quest.endText = packet.reader().readUTF();
			quest.hint = packet.reader().readUTF();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return quest;
	}

	/**
	 * Option quests get state 1; effect ids 1 and 2 carry three extra shorts, others none.
	 */
	private static Quest readQuestOptions(NetPacket packet) {
		Quest quest = null;

		try {
			short questId = packet.reader().readShort();
			quest = new Quest(questId);
			quest.state = 1;
			quest.category = packet.reader().readByte();
			packet.reader().readByte();
			quest.name = packet.reader().readUTF();
			quest.level = packet.reader().readShort();
			quest.hint = packet.reader().readUTF();
			quest.text = packet.reader().readUTF();
			byte count = packet.reader().readByte();ItemEffect effect;
			byte effectId;
			for (int i = 0; i < count; i++) {
				 effectId = packet.reader().readByte();
				effect = new ItemEffect(effectId);
				if (effectId == 2 || effectId == 1) {
					effect.setValues(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort());
				}

				quest.effects.add(effect);
			}

			quest.endText = packet.reader().readUTF();
			quest.progressMax = packet.reader().readShort();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return quest;
	}

	/**
	 * Simple quests get state 0; the effect id is read before the text even though the effect is
	 * added after it.
	 */
	private static Quest readQuestSimple(NetPacket packet) {
		Quest quest = null;

		try {
			short questId = packet.reader().readShort();
			quest = new Quest(questId);
			quest.state = 0;
			quest.category = packet.reader().readByte();
			packet.reader().readByte();
			quest.name = packet.reader().readUTF();
			quest.level = packet.reader().readShort();
			quest.summary = packet.reader().readUTF();
			byte effectId = packet.reader().readByte();
			quest.text = packet.reader().readUTF();
			ItemEffect effect = new ItemEffect(effectId);
			quest.effects.add(effect);
			quest.endText = packet.reader().readUTF();
			quest.progressCount = packet.reader().readShort();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return quest;
	}

	/**
	 * Any failure here is silently ignored, including a missing player.
	 */
	public static void readPlayerInfo(NetPacket packet) {
		try {
			int id = packet.reader().readShort();
			Actor player = Actor.find(id, (byte) 2);
			player.rank = packet.reader().readShort();
			player.title = packet.reader().readUTF();
			byte centerX = packet.reader().readByte();
			byte centerY = packet.reader().readByte();
			GameScreen.addEffectAt(player.mapX, player.mapY, centerX, centerY);
		} catch (Exception ex) {		}
	}

	public static void readNearbyPlayers(NetPacket packet) {
		try {
			// The size before the change decides whether the screen needs a refresh at the end.
			int existingSize = PlayerCharacter.partyMembers.size();
			byte opcode = packet.reader().readByte();

			short id;
			if (opcode == 5) {// replace the whole list
				PlayerCharacter.partyMembers.clear();
				opcode = packet.reader().readByte();
				for (int i = 0; i < opcode; i++) {
					id = packet.reader().readShort();
					ChatManager buff = new ChatManager(id);
					buff.set(packet.reader().readUTF(), packet.reader().readShort(), packet.reader().readByte(), packet.reader().readByte());
					PlayerCharacter.partyMembers.add(buff);
				}

				// After a full replace, each entry whose player id matches a nearby player of kind
				// 0 takes that player's hp, max hp and level.
				for (int l = 0; l < GameScreen.players.size(); l++) {
					Actor nearby = (Actor) GameScreen.players.get(l);

					for (int m = 0; m < PlayerCharacter.partyMembers.size(); m++) {
						ChatManager buff = (ChatManager) PlayerCharacter.partyMembers.get(m);
						if (buff.id == nearby.id && nearby.kind == 0) {
							buff.update(nearby.hp, nearby.maxHp, nearby.level);
						}
					}
				}
			} else if (opcode == 1) {// add or update one entry
				id = packet.reader().readShort();
				ChatManager buff = ChatManager.find(id, PlayerCharacter.partyMembers);
				if (buff == null) {
					buff = new ChatManager(id);
					PlayerCharacter.partyMembers.add(buff);
				}

				buff.set(packet.reader().readUTF(), packet.reader().readShort(), packet.reader().readByte(), packet.reader().readByte());

				for (int m = 0; m < GameScreen.players.size(); m++) {
					Actor nearby = (Actor) GameScreen.players.get(m);
					if (id == nearby.id && nearby.kind == 0) {
						buff.update(nearby.hp, nearby.maxHp, nearby.level);
					}
				}
			} else if (opcode == 2) {// remove one entry
				ChatManager buff = ChatManager.find(packet.reader().readShort(), PlayerCharacter.partyMembers);
				if (buff != null) {
					PlayerCharacter.partyMembers.remove(buff);
				}
			} else if (opcode == 3) {
				PlayerCharacter.partyMembers.clear();
			} else if (opcode == 0) {
				id = packet.reader().readShort();
				String text = packet.reader().readUTF();
				// Opcodes 0 and 7 show a notice and leave the list unchanged, so they never
				// trigger the refresh.
				ChatManager.post(id, (byte) 1, text, GameConstants.worldNoticeTitle, 0, 0);
			} else if (opcode == 7) {
				id = packet.reader().readShort();
				String text = packet.reader().readUTF();
				ChatManager.post(id, (byte) 5, text, GameConstants.importantNoticeTitle, 0, 0);
			}

			// An update that keeps the size, or any packet while another screen is shown, skips
			// the refresh.
			if (PlayerCharacter.partyMembers.size() == existingSize || GameClient.screen != ScreenManager.instance()) {
				return;
			}

			ScreenManager.instance().refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readChatBubble(NetPacket packet) {
		try {
			short id = packet.reader().readShort();
			byte kind = packet.reader().readByte();
			Actor character;
			character = Actor.find(id, kind);
			// When the character is not found the message text is left unread in the stream.
			if (character == null) {
				return;
			}
			
			String message = packet.reader().readUTF();
			message = GameMidlet.filterText(message);
			character.chatText = message;
			// Every found character gets the bubble text, but only kind 0 also writes it to the
			// chat log.
			if (character.kind != 0) {
				return;
			}
			
			GameClient.chat.addMessage(GameConstants.chatSay, "", character.name + ": " + message, (byte) 1, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readChatMessage(NetPacket packet) {
		try {
			String type = packet.reader().readUTF();
			String message = packet.reader().readUTF();
			// Messages that filter to null or whitespace are dropped.
			if ((message = GameMidlet.filterText(message)) == null || message.trim().length() == 0) {
				return;
			}
			
			if (type.compareTo(GameConstants.chatSay) == 0) {
				GameClient.chat.addMessage(type, GameConstants.chatNameLabel + ": ", message, (byte) 1, false);
			} else if (type.compareTo(GameConstants.chatShout) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(GameConstants.chatGuild) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(GameConstants.chatParty) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(GameConstants.chatWorld) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 1, false);
			} else if (type.compareTo(GameConstants.chatSystem) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 0, false);
			} else if (type.compareTo(GameConstants.chatEmote) == 0) {
				GameClient.chat.addMessage(type, "", message, (byte) 0, false);
			} else {
				GameClient.chat.addTaggedMessage(type, type + ": ", message, (byte) 0, false);
			}
		} catch (Exception ex) {
		}
	}

  public final void updateCharWearing(NetPacket message)
  {
    try
    {
      short charId = message.reader().readShort();
      byte charType = message.reader().readByte();
      Actor localChar;
      if ((localChar = Actor.find(charId, charType)) == null)
        return;
      String charName = localChar.name;
      new StringBuffer("update charwearing name=").append(charName).toString();
      short hair = message.reader().readShort();
      localChar.setHair(hair);
      localChar.setFace(message.reader().readShort());
      byte partCount;
      // The count is a signed byte, so a value above 127 arrives negative and the array allocation
      // throws; the outer catch then drops the whole packet.
      short[] parts = new short[partCount = message.reader().readByte()];
      int i;
      for (i = 0; i < parts.length; ++i)
        parts[i] = -1;
      for (i = 0; i < partCount; ++i) {
        // the flag byte is always consumed; the equip entry follows only for the local player
        if (message.reader().readByte() == 1 && localChar == GameScreen.player) {
          EquipItem2 equipItem = readEquipItem(message);
          // The slot index is stored as a string key, so slot 3 is kept under "3".
          GameScreen.player.equipMap.put(i + "", equipItem);
          if (equipItem.slot == 1) {
            GameScreen.player.equipSlot = equipItem.id;
          }
        }
        // The part id is read after the optional equip entry in every iteration, so the field
        // order here must match the sender exactly.
        parts[i] = message.reader().readShort();
      }
      // Type 1 actors take the ids as equipment, all other types as appearance.
      if (charType == 1)
        localChar.setEquipIds(parts);
      else
        localChar.setAppearance(parts);
      if (localChar == GameScreen.player) {
        if (GameClient.screen == GameClient.gameScreen) {
          for (i = 0; i < GameClient.gameScreen.items.size(); ++i) {
            ((Display)GameClient.gameScreen.items.get(i)).refresh();
          }
        }
        GameClient.dataChanged = true;
        ScreenRefresher.update(false);
      }

      // trailing fields may be missing in older packets
      short head;
      try
      {
        head = message.reader().readShort();
      } catch (Exception e) {
        head = -1;
      }
      // The setters are called even when a field was absent, so a missing value resets that part
      // to -1 instead of keeping the old one.
      localChar.setHead(head);
      short body;
      try {
        // Once one trailing read fails, the stream is exhausted and the later reads fail too, so
        // they all fall back to -1.
        body = message.reader().readShort();
      } catch (Exception e) {
        body = -1;
      }
      localChar.setBody(body);
      short legs;
      try {
        legs = message.reader().readShort();
      } catch (Exception e) {
        legs = -1;
      }
      localChar.setLegs(legs);
      short weapon;
      try {
        weapon = message.reader().readShort();
      } catch (Exception e) {
        weapon = -1;
      }
      localChar.setWeapon(weapon);
      new StringBuffer("charWearing name = ").append(localChar.name).append(" bay : ").append(head).append(" ").append(body).append(" ").append(legs).append(" ").append(weapon).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void readByteArray(NetPacket message) {
    try {
      byte type = message.reader().readByte();
      short length = message.reader().readShort();
      byte[] data = null;
      // A length of zero or less sends null rather than an empty array to the handler. A short
      // caps the payload at 32767 bytes.
      if (length > 0) {
        data = new byte[length];
        for (int i = 0; i < data.length; i++) {
          data[i] = message.reader().readByte();
        }
      }
      GameClient.blobHandler.handle(type, data);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void updateItemList(NetPacket message) {
    try {
      byte action = message.reader().readByte();
      if ((action == 0) || (action == 1)) {
        ChoiceSlot item;
        if ((item = readItemEntry(message)) == null) {
          return;
        }
        if (action == 0) {
          ClientFlags flags = new ClientFlags();
          flags.setItem(item);
          GameClient.openScreen(flags);
        } else if (action == 1) {
          ChoiceSlot existing;
          if ((existing = ChoiceSlot.find(item.id)) != null) {
            // An update keeps the uid of the entry it replaces, so shortcuts that refer to that
            // uid stay valid.
            item.index = existing.index;
            PlayerCharacter.skillList.setAt(item, PlayerCharacter.skillList.indexOf(existing));
          } else {
            // The counter is static, so ids are unique across all handler instances. After 32767
            // it wraps to negative values.
            item.index = nextId++;
            PlayerCharacter.skillList.add(item);
          }
          // The list is re-sorted after every insert or replace, so its order cannot be relied on
          // between packets.
          PlayerCharacter.skillList = GameObject.compact(PlayerCharacter.skillList);
        }
        if (action == 1) {
          if (item.slotType == 1) {
            if (item.slotState == 1)
            {
              boolean placed = false;
              // The bound comes from row 0 but the index goes into the active bank, which assumes
              // every bank row is the same length. Only the first empty slot is filled.
              for (int i = 0; (i < PlayerCharacter.slots[0].length) && (!placed); ++i) {
                if (PlayerCharacter.slots[PlayerCharacter.activeBank][i].item == null) {
                  SkillUpgrade shortcut = new SkillUpgrade(item.id, (short)-1);
                  shortcut.itemUid = item.index;
                  shortcut.templateId = item.templateId;
                  shortcut.isSpecial = (item.slotType == 2);
                  PlayerCharacter.setSlot(i, shortcut, (GameObject)null);
                  placed = true;
                }
              }
            } else if (item.slotState > 1) {
              ResponseWrapper info = ChoiceSlot.getInfo(item.templateId);
              ItemTooltip tooltip = null;
              if ((info != null) && (info.data != null)) {
                tooltip = new ItemTooltip(info.data, info.data.frameWidth, info.data.frameHeight);
              }

              GameScreen.addNumber(GameConstants.textReward, GameScreen.player.x, GameScreen.player.y - GameScreen.player.height, (byte)2, tooltip, 0);
            }
          }
          PlayerCharacter.refreshSlots();
        }

        // When a pending flag is already set, it is recomputed from the whole list. It stays set
        // only while some entry has amount -1 and is either not type 3 or still under the time
        // limit. Otherwise a single new item with amount -1 is enough to set it.
        if (PlayerCharacter.hasPending) {
          PlayerCharacter.hasPending = false;
          for (int i = 0; i < PlayerCharacter.skillList.size(); ++i) {
            ChoiceSlot entry = (ChoiceSlot)PlayerCharacter.skillList.get(i);
            if ((entry.slotState == -1) && ((entry.slotType != 3) || (GameClient.now < PlayerCharacter.limit))) {
              PlayerCharacter.hasPending = true;
              break;
            }
          }
        }
        else if (item.slotState == -1) {
          PlayerCharacter.hasPending = true;
        }
      }

      if (action == 2) {
        // When the target is unknown, its value short is left unread. Nothing else is read after
        // it, so this is harmless.
        ChoiceSlot target = ChoiceSlot.find(message.reader().readShort());
        if (target != null) {
          target.value = message.reader().readShort();
        }
      }

      if (action == 3) {
        short removedId = message.reader().readShort();
        ChoiceSlot removed = ChoiceSlot.find(removedId);

        // The removed id is cleared from every bank, not just the active one.
        for (int i = 0; i < PlayerCharacter.slots.length; ++i) {
          for (int j = 0; j < PlayerCharacter.slots[i].length; ++j) {
            InventorySlot slot = PlayerCharacter.slots[i][j];
            if ((slot.item != null) && 
              (slot.item.itemId == removedId)) {
              slot.item = null;
            }

          }

        }

        // This may be null when the id was not in the list.
        PlayerCharacter.skillList.remove(removed);
        PlayerCharacter.refreshSlots();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void updateMessageList(NetPacket message)
  {
    try {
      byte action = message.reader().readByte();
      if (action == 0) {
        short senderId = message.reader().readShort();
        String senderName = message.reader().readUTF();
        ChatManager.post(senderId, (byte)0, senderName, GameConstants.textInvite, 0, 0);
      } else if (action == 1) {
        int entryId = message.reader().readInt();
        for (int i = 0; i < PlayerCharacter.friendList.size(); ++i) {
          ChatManager entry;
          if ((entry = (ChatManager)PlayerCharacter.friendList.get(i)).id != entryId)
            continue;
          PlayerCharacter.friendList.remove(entry);
          return;
        }
      }
      else if (action == 2) {
        ItemList entries = new ItemList();

        byte count = message.reader().readByte();
        // A negative count yields an empty list. Entries whose reader returned null are skipped.
        for (int j = 0; j < count; ++j) {
          ChatManager entry;
          if ((entry = readChatEntry(message)) == null)
            continue;
          entries.add(entry);
        }

        PlayerCharacter.friendList = entries;
        Flags2.enabled = true;
        Flags2.getInstance().list = PlayerCharacter.friendList;
        Flags2.getInstance().rebuild();
        // The suppress flag only affects one list refresh and is cleared every time.
        if (!GameFlags.suppressOpen) {
          Flags2.getInstance().show(GameClient.gameScreen);
        }
        GameFlags.suppressOpen = false;
      } else if (action == 3) {
        ChatManager entry = readChatEntry(message);
        if (entry != null)
          PlayerCharacter.friendList.add(entry);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void updateChatDialogs(NetPacket message) {
    try {
      byte type = message.reader().readByte();
      String title = message.reader().readUTF();
      byte mode = message.reader().readByte();
      ItemList entries = new ItemList();

      byte count = message.reader().readByte();
      ChatManager entry;
      for (int j = 0; j < count; ++j) {
        // The entry layout depends on the dialog type. Simple types use short ids, type 9 carries
        // a look, and all others use the full chat layout.
        if (DialogScreen.isSimpleType(type))
          entry = readSimpleEntry(message);
        else if (type == 9)
          entry = readCharWearingEntry(message);
        else {
          entry = readChatEntry(message);
        }
        // The readers return null only when the leading id read fails. A later failure still
        // yields a partly filled entry.
        if (entry == null) continue;
        entries.add(entry);
      }

      if (type == 2) {
        ChatDialog.current = new ChatDialog(type, entries, title, mode);

        ChatDialog.current.show(GameClient.gameScreen);
        // The dialog is made non-closable after it is shown, so the server decides when it goes
        // away.
        ChatDialog.current.closable = false;
      }
      else if (type == 9) {
        SimpleDialog.current = new SimpleDialog(entries, (byte)0, (byte)0);

        SimpleDialog.current.show(GameClient.gameScreen);
      } else {
        DialogScreen.current = new DialogScreen(type, entries, title, mode);

        DialogScreen.current.show(GameClient.gameScreen);
        DialogScreen.current.closable = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static ChatManager readChatEntry(NetPacket message) {
    ChatManager entry = null;
    try
    {
      int entryId = message.reader().readInt();
      entry = new ChatManager(entryId);
      entry.name = message.reader().readUTF();
      // This is an exact, case-sensitive name match against the local player.
      if (entry.name.compareTo(GameScreen.player.name) == 0)
      {
        entry.isSelf = true;
      }
      entry.level = message.reader().readShort();
      entry.headId = message.reader().readShort();
      entry.bodyId = message.reader().readShort();
      entry.legId = message.reader().readShort();
      entry.status = message.reader().readByte();
      entry.info = message.reader().readUTF();
      entry.iconId = message.reader().readShort();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }

  private static ChatManager readCharWearingEntry(NetPacket message) {
    ChatManager entry = null;
    try {
      int entryId = message.reader().readInt();
      entry = new ChatManager(entryId);
      entry.name = message.reader().readUTF();
      if (entry.name.compareTo(GameScreen.player.name) == 0) {
        entry.isSelf = true;
      }

      short hair = message.reader().readShort();
      short face = message.reader().readShort();
      short headStyle = message.reader().readShort();
      short bodyStyle = message.reader().readShort();
      short legStyle = message.reader().readShort();
      entry.actor = new Actor();
      entry.actor.setHair(hair);
      entry.actor.setFace(face);
      entry.actor.headStyle = headStyle;
      entry.actor.bodyStyle = bodyStyle;
      entry.actor.legStyle = legStyle;
      // The extra style slot takes the same value as the leg style.
      entry.actor.extraStyle = legStyle;
      entry.actor.score = message.reader().readInt();
      entry.actor.rank = message.reader().readInt();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }

  private static ChatManager readSimpleEntry(NetPacket message) {
    ChatManager entry = null;
    try {
      // This layout uses a short id, unlike the int id of the other entry readers.
      short entryId = message.reader().readShort();
      entry = new ChatManager(entryId);
      entry.name = GameMidlet.filterText(message.reader().readUTF());
      entry.info = message.reader().readUTF();
      entry.rank = message.reader().readShort();
      entry.iconId = message.reader().readShort();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }

  public static void showServerInfo(NetPacket message)
  {
    try
    {
      byte type = message.reader().readByte();
      String info = GameMidlet.filterText(message.reader().readUTF());
      byte num = message.reader().readByte();
      MarioArena server = new MarioArena(info, type);
      EffectSounds style = null;
      if (type == 0) {
        // Any type other than 0 or 1 leaves the style null.
        style = BaseScreen.primaryStyle(num);
      }
      if (type == 1) {
        style = BaseScreen.secondaryStyle(num);
      }
      server.setStyle(style);
      // optional trailing field
      try
      {
        // When the trailing short is absent, the server number keeps its default.
        server.number = message.reader().readShort();
      }
      catch (Exception e)
      {
      }
      Arena.addServer(server);
      new StringBuffer("vao day info server info=").append(info).toString();
    }
    catch (Exception e)
    {
    }
  }

  public static void checkDataVersions(NetPacket message)
  {
    // each version is compared with the stored one: a mismatch requests fresh data, a match loads the saved copy
    try {
      short monVer = message.reader().readShort();
      short potionVer = message.reader().readShort();
      // In cached mode, the monster and potion versions are still consumed to keep the stream
      // aligned, but they are not compared. The data is marked pending instead.
      if (!GameClient.cachedMode) {
        if (monVer != MapView.monVersion)
          MapView.getInstance().request((byte)15);
        else {
          ModuleLoader.load(AccountStore.read("dataMon"), false);
        }
        if (potionVer != MapView.potionVersion)
          MapView.getInstance().request((byte)28);
        else
          GameItem.load(AccountStore.read("dataPotion"), false, (byte)4);
      }
      else {
        PlayerState.dataPending = true;
      }if (message.reader().readShort() != MapView.attriVersion) {
        MapView.getInstance().request((byte)2);
      } else {
        GameObject.loadAttributes(AccountStore.read("dataAttri"), false);
      }
      // This version is read and discarded only to advance past its field.
      message.reader().readShort();
      if (message.reader().readShort() != MapView.nameMapVersion) {
        MapView.getInstance().request((byte)6);
      } else {
        Combat.load(AccountStore.read("dataNameMap"), false);
      }if (message.reader().readShort() != MapView.questVersion) {
        MapView.getInstance().request((byte)7);
      } else {
        Quest.load(AccountStore.read("dataNamePotionquest"), false);
      }
      // This version is read and discarded only to advance past its field.
      message.reader().readShort();
      short imageVer = message.reader().readShort();
      if (imageVer != MapView.imageVersion){
        // -1 means no image version was stored yet, so the cache is cleared only when replacing a
        // known version. The new version is persisted either way.
        if (MapView.imageVersion != -1) {
          GameMidlet.clearImageCache();
        }
        MapView.imageVersion = imageVer;
        AccountStore.write(imageVer, "VerdataImageSave");
      }
      if (message.reader().readShort() != MapView.upgradeVersion) {
        MapView.getInstance().request((byte)12);
      } else {
        UpgradeSaveLoader.load(AccountStore.read("dataUpgradeSave"), false);
      }if (message.reader().readShort() != MapView.clanPotionVersion) {
        MapView.getInstance().request((byte)29);
      } else {
        GameItem.load(AccountStore.read("dataPotionClan"), false, (byte)8);
      }
      // Data is marked ready before any follow-up action, whether each set was requested or
      // loaded.
      LoadState.ready = true;
      GameClient.refreshData();
      if (GameClient.screen == GameClient.loginScreen) {
        // On the login screen, the login is retried with whatever the fields currently hold.
        GameClient.loginScreen.login(false, (byte)0, GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passwordField.getText());
      }
      else {
        if (GameClient.screen != GameClient.selectScreen) {
          return;
        }
        HelpMenu.open(true);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void showDialog(NetPacket message) {
    try
    {
      byte type = message.reader().readByte();
      short shopId = -1;
      // The shop id is on the wire only for type 21.
      if (type == 21) {
        shopId = message.reader().readShort();
      }
      // The flag forces -1 after the read, so the stream stays aligned.
      if (GameScreen.eventActive) {
        shopId = -1;
      }
      String title = message.reader().readUTF();
      String text = message.reader().readUTF();
      // A negative item count throws, and the dialog is dropped.
      ItemData[] items = new ItemData[message.reader().readByte()];
      for (int i = 0; i < items.length; ++i)
      {
        byte itemType = message.reader().readByte();
        String itemName = message.reader().readUTF();
        short iconId = message.reader().readShort();
        int price = message.reader().readInt();
        byte category = message.reader().readByte();
        // The array index doubles as the item id, so items are numbered 0 to n-1 in wire order.
        items[i] = new ItemData((short)i, itemType, itemName, 0, 0, 
          iconId, category);
        items[i].price = price;
      }
      ShopMenu menu = new ShopMenu();
      // Types 23 and 24 place a shop object at the player's position and differ only in icon id.
      // Type 22 is deferred rather than opened.
      if (type == 23) {
        ItemData shop = new ItemData((short)-1, (byte)4, GameConstants.textShop, GameScreen.player.x, GameScreen.player.y, (short)325, (byte)4);
        shop.items = items;
        GameScreen.addPlayer(shop);
      }
      else if (type == 24) {
        ItemData shop = new ItemData((short)-1, (byte)4, GameConstants.textShop, GameScreen.player.x, GameScreen.player.y, (short)326, (byte)4);
        shop.items = items;
        GameScreen.addPlayer(shop);
      }
      else if (type == 22) {
        menu.setup(type, title, text, items, shopId, GameScreen.player);
        GameClient.pendingMenu = menu;
      } else {
        menu.setup(type, title, text, items, shopId);
        GameClient.openScreen(menu);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void showSystemMessage(NetPacket message) {
    try {
      if (message.reader().readByte() != 0) {
        return;
      }
      short senderId = message.reader().readShort();
      String text = message.reader().readUTF();
      short param = message.reader().readShort();
      byte extra = 0;
      // The trailing byte is optional and defaults to 0 when nothing remains.
      if (message.reader().available() > 0) {
        extra = message.reader().readByte();
      }
      ChatManager.post(senderId, (byte)3, text, GameConstants.textRequest, param, extra);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void updateCharacterLook(NetPacket message) {
    try {
      byte mode = message.reader().readByte();
      short effectId = message.reader().readShort();
      short casterId = message.reader().readShort();
      byte casterType = message.reader().readByte();
      short iconId = message.reader().readShort();
      short actionParam = message.reader().readShort();
      int duration = message.reader().readInt();
      byte targetType = message.reader().readByte();
      byte targetCount = message.reader().readByte();
      Actor caster;
      // Mode 1 replays the caster's action, except for the local player.
      if (mode == 1 && (caster = Actor.find(casterId, casterType)) != null && caster != GameScreen.player) {
        caster.playAction((byte)1, actionParam, (short)0);
      }

      Effect effect = new Effect(effectId);
      effect.setDuration(duration);
      effect.iconId = iconId;

      ItemList targets = new ItemList();
      for (int j = 0; j < targetCount; ++j) {
        // An unknown target is skipped.
        Actor target = Actor.find(message.reader().readShort(), targetType);
        if (target == null) continue;
        targets.add(target);

        // An attribute list follows the target id only when that target is the local player.
        if (target == GameScreen.player) {
          byte attributeCount = message.reader().readByte();
          for (int l = 0; l < attributeCount; ++l) {
            ItemAttribute attribute = new ItemAttribute(message.reader().readByte(), message.reader().readShort());
            effect.attributes.add(attribute);
          }
        }
        // Effect type 2057 also puts the target into state 3 at the effect's level.
        if (effect.type == 2057)
          target.setState((short)3, effect.level);
        target.addEffect(effect);
      }

      // The look block is present only when this marker byte is 3.
      if (message.reader().readByte() != 3) {
        return;
      }
      short head = message.reader().readShort();
      short leg;
      // Only two shorts follow, so the second one fills both body and leg.
      short body = leg = message.reader().readShort();
      effect.hasLook = true;
      effect.head = head;

      effect.body = body;
      effect.leg = leg;
      new StringBuffer("head=").append(head).append("  body=").append(body).append("  leg=").append(leg).toString();
      // Every collected target redraws so that the new look shows.
      for (int j = 0; j < targets.size(); ++j)
        ((Actor)targets.get(j)).refreshLook();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void loadPlayerStatus(NetPacket message)
  {
    try {
      // Client state is cleared before any field is read, so a truncated packet leaves a reset
      // world.
      PlayerState.counter = 0;
      GameClient.map.clear();
      ViewPort.camera.current = ViewPort.camera.initial;
      GameScreen.resetBattle();
      GameClient.map.zone = message.reader().readByte();
      byte screenMode = message.reader().readByte();
      GameScreen.player.destination = null;
      GameScreen.player.x = message.reader().readShort();
      GameScreen.player.y = message.reader().readShort();
      GameScreen.player.destX = GameScreen.player.x;
      GameScreen.player.destY = GameScreen.player.y;

      GameScreen.player.maxHp = message.reader().readInt();
      GameScreen.player.hp = message.reader().readInt();
      GameScreen.player.maxMp = message.reader().readInt();
      GameScreen.player.mp = message.reader().readInt();
      PlayerState.turn = message.reader().readByte();
      PlayerState.stepCount = message.reader().readShort();
      PlayerState.ready = true;
      // The mode change runs last, after position and stats are in place.
      GameClient.gameScreen.setMode(screenMode);
    }
    catch (Exception e)
    {
    }
  }

  public static void setCharacterArray(NetPacket message) {
    try {
      short charId = message.reader().readShort();
      byte count = message.reader().readByte();
      // An unknown id makes this null, and the exception is swallowed silently.
      Actor actor = Actor.find(charId, (byte)0);
      actor.extraIds = new short[count];
      for (int i = 0; i < count; ++i)
        actor.extraIds[i] = message.reader().readShort();
    }
    catch (Exception e)
    {
    }
  }

  public static void handleByteBlob(NetPacket message) {
    try {
      // The length is a signed byte, so a payload holds at most 127 bytes. A negative value throws
      // and is ignored.
      byte length = message.reader().readByte();
      byte[] data = new byte[length];
      for (int i = 0; i < length; i++) {
        data[i] = message.reader().readByte();
      }
      Compressor compressor = new Compressor();
      compressor.init(data, (byte)0);
      GameClient.openScreen(compressor);
    }
    catch (Exception e)
    {
    }
  }

  public static void handleStageLoad(NetPacket message) {
    try {
      if (message.reader().readByte() != 0) {
        return;
      }
      String text = message.reader().readUTF();
      GameClient.loginScreen.state = 0;
      GameClient.loginScreen.reset();
      GameClient.showMessage(text);
    }
    catch (Exception e)
    {
    }
  }

  public static void updateCharacterTimer(NetPacket message) {
    try {
      short charId = message.reader().readShort();
      // Every actor with this id reads its own timer fields from the stream.
      for (int i = 0; i < GameScreen.players.size(); ++i) {
        Actor actor = (Actor)GameScreen.players.get(i);
        if (actor.id != charId)
          continue;
        actor.timerType = message.reader().readByte();
        if (actor.timerType != 0)
          actor.timerEnd = message.reader().readInt();
        else
          actor.timerEnd = 0L;
      }
    }
    catch (Exception e)
    {
    }
  }

  public static void clearCharacterTarget(NetPacket message) {
    try {
      Actor actor = Actor.find(message.reader().readShort(), (byte)1);
      if (actor == null)
        return;
      // only actors outside the visible area are reset
      if ((actor.x < ViewPort.camera.x) || (actor.x > ViewPort.camera.x + ScreenSize.width))
      {
        // An off-screen actor is zeroed and its target is dropped.
        actor.hp = 0;
        actor.setTarget((Actor)null);
      }
    }
    catch (Exception e)
    {
    }
  }

  public static void showHpStatus(NetPacket message) {
    try {
      short upgradeId = message.reader().readShort();
      byte kind = message.reader().readByte();
      short current = message.reader().readShort();
      short total = message.reader().readShort();
      EffectSounds style = EffectSounds.progress;
      // When current reaches the total, the finished style is used. For example, 5/5 is done and
      // 4/5 is still in progress.
      if (current >= total) {
        style = EffectSounds.done;
      }
      // Only kind 5 is shown. The upper bound keeps the name lookup in range.
      if (kind != 5 || upgradeId >= ItemEffect.names.length) {
        return;
      }
      Arena.addMessage(GameConstants.textProgress + " " + ItemEffect.names[upgradeId] + ": " + current + "/" + total, style);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void useCharacterItem(NetPacket message) {
    try {
      short charId = message.reader().readShort();
      byte typeId = message.reader().readByte();
      short itemId = message.reader().readShort();
      short amountUsed = message.reader().readShort();
      Actor sender = Actor.find(charId, typeId);
      // Nothing is shown for an unknown or hidden actor.
      if ((sender == null) || (sender.isHidden())) {
        return;
      }
      GameScreen.addEffect((short)56, 0, itemId, amountUsed, charId, typeId, (byte)sender.facing, sender);
    }
    catch (Exception e)
    {
    }
  }

	public static void useSkill(final NetPacket buf) {
		try {
			final short actorId = buf.reader().readShort();
			final byte actorType = buf.reader().readByte();
			new StringBuffer("SkillSpec cat = ").append(actorType).toString();
			final ItemList list = new ItemList();
			final ItemList points = new ItemList();
			final Actor src;
			if ((src = Actor.find(actorId, actorType)) == null) {
				return;
			}
			if (src.isDead()) {
				return;
			}
			final short skillId = buf.reader().readShort();
			final ImageRef obj = new ImageRef(src.id, src.kind);
			final short damage = buf.reader().readShort();
			byte skillMode = buf.reader().readByte();
			switch (skillId) {
				case 10014: {
					GameScreen.addEffect((short) 69, 0, 0, 0, actorId, actorType, (byte) src.facing, src);
					return;
				}
				case 10016: {
					// The two shorts are read and discarded only to keep the stream aligned with
					// the point list that follows.
					buf.reader().readShort();
					buf.reader().readShort();
					final byte pointCount = buf.reader().readByte();
					for (int i = 0; i < pointCount; ++i) {
						final Point point = new Point(buf.reader().readShort(), buf.reader().readShort());
						GameScreen.addEffect((short) 70, 0, point.x, point.y, actorId, actorType, (byte) src.facing, src);
					}
					break;
				}
				default: {
					// Only modes 0 and 2 are passed on; any other value from the server is forced
					// to 0.
					if (skillMode != 0 && skillMode != 2) {
						skillMode = 0;
					}
					final SkillUpgrade skill = new SkillUpgrade((short) -1, skillId);
					skill.setup((byte) 2, (short) 0, damage);
					final short targetId = buf.reader().readShort();
					final short targetKind = buf.reader().readShort();
					final byte pointCount = buf.reader().readByte();
					for (int j = 0; j < pointCount; ++j) {
						final Point point = new Point(buf.reader().readShort(), buf.reader().readShort());
						points.add(point);
					}
					skill.configure(targetId, targetKind, points, skillMode);
					list.add(obj);
					src.applySkill(skill, list);
					return;
				}
			}
		}
		catch (Exception ex) {
		}
	}

	public static void updateHp(final NetPacket buf) {
		try {
			final short actorId = buf.reader().readShort();
			final byte actorType = buf.reader().readByte();
			final int maxHp = buf.reader().readInt();
			final int newMaxHp = buf.reader().readInt();
			final short stateId = buf.reader().readShort();
			final short stateLevel = buf.reader().readShort();
			final Actor actor;
			if ((actor = Actor.find(actorId, actorType)) == null) {
				return;
			}
			if (actor.isDead()) {
				return;
			}
			// The second int is stored as max hp, while the first int is the new current hp.
			actor.maxHp = newMaxHp;
			new StringBuffer("add hp eff name=").append(actor.name).append(" maxhp=").append(actor.maxHp).toString();
			// The popup shows the signed change between the new and old hp: 80 to 120 shows "+40",
			// 120 to 80 shows "-40", and an unchanged value shows nothing.
			String text = "" + (maxHp - actor.hp);
			if (maxHp > actor.hp) {
				text = "+" + (maxHp - actor.hp);
			}
			if (maxHp - actor.hp != 0) {
				GameScreen.addNumber(text, actor.x, actor.y - actor.height / 4 * 3, (byte) 3);
			}
			// hp must be assigned only after the delta is computed, or the popup would always be
			// zero.
			actor.hp = maxHp;
			// A status id of -1 means no status accompanies the update.
			if (stateId != -1) {
				actor.setState(stateId, stateLevel);
			}
			if (actor == GameScreen.player) {
				MapView.getInstance().centerOn((short) actor.x, (short) actor.y);
			}
			new StringBuffer("nhan update HP=").append(maxHp).append("  ").append(newMaxHp).append(" ideff = ").append(stateId).toString();
		}
		catch (Exception ex) {
		}
	}

	public static void receiveServerMessage(final NetPacket pkt) {
		try {
			MessageBox.counter++;
			final String name = pkt.reader().readUTF();
			// Everything left after the string is forwarded raw, so this must be the last read on
			// the packet.
			final byte[] array = new byte[pkt.reader().available()];
			pkt.reader().read(array);
			DebugLog.connection.send(new PacketRecord(name, array));
		}
		catch (Exception ex) {}
	}

	public static void showNpcMessage(final NetPacket buf) {
		try {
			String text = buf.reader().readUTF();
			// The array holds match/replacement pairs: a match at an even index is replaced by the
			// entry after it.
			for (int i = 0; i + 1 < GameConstants.replacements.length; i += 2) {
				if (text.compareTo(GameConstants.replacements[i]) == 0) {
					text = GameConstants.replacements[i + 1];
					break;
				}
			}
			MessageBox.show(new StringBuffer().append(GameConstants.prefix).append(text).toString());
			MessageBox.addEntry(0, buf.reader().readShort());
		}
		catch (Exception ex) {}
	}

	public static void enterLoginScreen() {
		try {
			MessageBox.show(GameConstants.loginMessage);
			MessageBox.mode = 3;
			MessageBox.handle = DebugLog.connection.open();
			GameClient.loginScreen.reset();
		}
		catch (Exception ex) {}
	}

	public static void readPartyMembers(final NetPacket buf) {
		try {
			final byte memberCount;
			// A count of zero or less clears the party; the member list is left as it was but is
			// no longer active.
			if ((memberCount = buf.reader().readByte()) <= 0) {
				Arena.partyActive = false;
				PlayerCharacter.selectedMember = -1;
				Arena.selected = -1;
			}
			else {
				Arena.partyActive = true;
				PlayerCharacter.selectedMember = -1;
				// The member array is resized to exactly the count sent, so earlier members are
				// dropped.
				PlayerCharacter.memberIds = new short[memberCount];
				for (int i = 0; i < memberCount; ++i) {
					PlayerCharacter.memberIds[i] = buf.reader().readShort();
				}
				Arena.timeout = 30;
				Arena.selected = -1;
			}
		}
		catch (Exception ex) {}
	}

	public final void readCharacterInfo(final NetPacket buf) {
		try {
			final Actor data = new Actor();
			data.name = buf.reader().readUTF();
			data.maxHp = buf.reader().readInt();
			data.maxMp = buf.reader().readInt();
			data.hp = buf.reader().readInt();
			data.mp = buf.reader().readInt();
			data.level = buf.reader().readShort();
			data.rank = buf.reader().readShort();
			final short bodyId = buf.reader().readShort();
			data.setBody(bodyId);
			data.setHead(buf.reader().readShort());
			final short badgeCode;
			// A negative badge id means no badge, and the icon and name fields are then absent
			// from the stream.
			if ((badgeCode = buf.reader().readShort()) >= 0) {
				data.badge = new Badge();
				data.badge.code = badgeCode;
				data.badge.value = buf.reader().readShort();
				data.badge.name = GameMidlet.decodeText(buf.reader().readUTF());
			}
			final byte slotCount = buf.reader().readByte();
			new StringBuffer("size ").append(slotCount).toString();
			// Every slot starts at -1 so slots whose wear flag is not 1 stay marked empty; only
			// worn slots carry an item record and a trailing short in the stream.
			final short[] equipped = new short[slotCount];
			for (int i = 0; i < equipped.length; ++i) {
				equipped[i] = -1;
			}
			for (int j = 0; j < slotCount; ++j) {
				final byte wearFlag;
				if ((wearFlag = buf.reader().readByte()) == 1) {
					final EquipItem2 wornItem = readEquipItem(buf);
					// The equip map is keyed by the slot index as a decimal string, e.g. slot 3
					// becomes "3".
					data.equipMap.put(new StringBuffer().append("").append(j).toString(), wornItem);
					equipped[j] = buf.reader().readShort();
				}
				new StringBuffer("isWear ").append(wearFlag).append(" mWear ").append(j).append(" = ").append(equipped[j]).toString();
			}
			data.setEquipIds(equipped);
			final byte spriteFlag = buf.reader().readByte();
			final short spriteId = buf.reader().readShort();
			// The sprite short is always read to keep the stream aligned, but it is applied only
			// when the preceding byte is 0.
			if (spriteFlag == 0) {
				data.spriteId = spriteId;
			}
			data.fullSetFlag = buf.reader().readByte();
			new StringBuffer("fullset = ").append(data.fullSetFlag).toString();
			GameClient.openDialog(new CharacterUpdate(data));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readResourceData(final NetPacket buf) {
		try {
			final byte[] array = new byte[buf.reader().available()];
			buf.reader().read(array);
			QuestEvent.load(array, true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void readCoinCount(final NetPacket buf) {
		try {
			GameScreen.player.gold = buf.reader().readInt();
		}
		catch (Exception ex) {}
	}

	public static void handleDialogCommand(final NetPacket packet) {
		// While paused or locked, the packet is left unread; mode 9 below sets the lock, so later
		// dialog commands are ignored until something else clears it.
		if (GameClient.paused || PlayerState.locked) {
			return;
		}
		try {
			final byte dialogType = packet.reader().readByte();
			final byte dialogArg = packet.reader().readByte();
			// A negative mode clears the current dialog without touching the screen.
			if (dialogType < 0) {
				GameScreen.dialog = null;
				return;
			}
			GameScreen.dialog = new OverlayEffect(dialogType, dialogArg);
			if (dialogType == 9) {
				if (GameClient.weather != null) {
					GameClient.weather.close();
				}
				PlayerState.locked = true;
				return;
			}
			if (dialogType == 8) {
				if (GameClient.weather != null) {
					GameClient.weather.refresh();
					return;
				}
			}
			else {
				if (dialogType != 1 || GameClient.weather == null) {
					return;
				}
				GameClient.weather.show();
			}
		}
		catch (Exception ex) {}
	}

	public final void handleShopDialog(final NetPacket buf) {
		try {
			final byte subtype;
			// Every subtype except 7 needs an existing slot window, so one is created on demand;
			// subtype 7 always replaces it with a fresh one and shows it.
			if ((subtype = buf.reader().readByte()) != 7 && EquipSlots.current == null) {
				EquipSlots.current = new EquipSlots((byte) 5, -1);
			}
			if (subtype == 0) {
				GameClient.showMessage(buf.reader().readUTF());
			}
			else if (subtype == 1) {
				final String caption = buf.reader().readUTF();
				final int price = buf.reader().readInt();
				final short altPrice = buf.reader().readShort();
				// The flags short is kept in a static field so the menu actions chosen later can
				// use it.
				PacketHandler.flags = buf.reader().readShort();
				final ItemList table = new ItemList();
				// A price option is offered only when positive; cancel is always present, so the
				// menu has at least one entry.
				if (price > 0) {
					final ActionMenuEntry priceEntry = new ActionMenuEntry(String.valueOf(price), 1, 1, this);
					priceEntry.setIcon(Resources.iconSheet, 1, 0, 0);
					table.add(priceEntry);
				}
				if (altPrice > 0) {
					final ActionMenuEntry altPriceEntry = new ActionMenuEntry(String.valueOf(altPrice), 1, 2, this);
					altPriceEntry.setIcon(Resources.iconSheet, 1, 1, 0);
					table.add(altPriceEntry);
				}
				final ActionMenuEntry cancelEntry = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
				table.add(cancelEntry);
				GameClient.showConfirm(caption, table, false);
			}
			else if (subtype == 2) {
				EquipSlots.current.title = buf.reader().readUTF();
				EquipSlots.current.kind = 1;
			}
			else if (subtype == 3) {
				EquipSlots.current.title = buf.reader().readUTF();
				EquipSlots.current.kind = 2;
			}
			else if (subtype == 4) {
				final GameObject item;
				// Slot 0 holds a single-count copy of the inventory item, so the inventory entry
				// itself is not changed.
				if ((item = GameObject.find((byte) 3, buf.reader().readShort(), PlayerCharacter.inventory)) != null) {
					EquipSlots.slots[0] = new GameObject((byte) 3, item.id, item.iconId, (short) 1, item.kind, item.level);
					EquipSlots.current.rebuild();
				}
				EquipSlots.current.refresh();
			}
			else if (subtype == 5) {
				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				// A zero flag empties the slot and resets the tab; otherwise the tab follows the
				// item kind (4 gives 10, 2 gives 20) and stays unchanged for other kinds.
				if (slotFlag == 0) {
					EquipSlots.slots[1] = null;
					EquipSlots.tab = 1;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						if (item.grade == 4) {
							EquipSlots.tab = 10;
						}
						else if (item.grade == 2) {
							EquipSlots.tab = 20;
						}
						EquipSlots.slots[1] = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
					}
				}
				EquipSlots.current.refresh();
			}
			else if (subtype == 6) {
				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				if (slotFlag == 0) {
					EquipSlots.slots[2] = null;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						EquipSlots.slots[2] = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
					}
				}
				EquipSlots.current.refresh();
			}
			else if (subtype == 7) {
				(EquipSlots.current = new EquipSlots((byte) 5, -1)).show(GameClient.screen);
			}
			else if (subtype == 15) {
				if (ChatState.current == null) {
					ChatState.current = new ChatState();
				}
				ChatState.current.load(GameClient.screen);
			}
			else {
				// Subtypes 16 and 17 expect ChatState.current to have been created by subtype 15
				// first.
				if (subtype != 16 && subtype != 17) {
					return;
				}
				final String text = buf.reader().readUTF();
				ChatState.current.update(subtype, text);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void handleEnhanceDialog(final NetPacket buf) {
		try {
			final byte subtype;
			if ((subtype = buf.reader().readByte()) != 7 && EquipSlots.current == null) {
				EquipSlots.current = new EquipSlots((byte) 15, -1);
			}
			if (subtype == 0) {
				GameClient.showMessage(buf.reader().readUTF());
			}
			else if (subtype == 1) {
				final String caption = buf.reader().readUTF();
				final int price = buf.reader().readInt();
				final short altPrice = buf.reader().readShort();
				PacketHandler.flags = buf.reader().readShort();
				final ItemList table = new ItemList();
				if (price > 0) {
					final ActionMenuEntry priceEntry = new ActionMenuEntry(String.valueOf(price), 12, 1, this);
					priceEntry.setIcon(Resources.iconSheet, 1, 0, 0);
					table.add(priceEntry);
				}
				if (altPrice > 0) {
					final ActionMenuEntry altPriceEntry = new ActionMenuEntry(String.valueOf(altPrice), 12, 2, this);
					altPriceEntry.setIcon(Resources.iconSheet, 1, 1, 0);
					table.add(altPriceEntry);
				}
				final ActionMenuEntry cancelEntry = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
				table.add(cancelEntry);
				GameClient.showConfirm(caption, table, false);
			}
			else if (subtype == 2) {
				EquipSlots.current.title = buf.reader().readUTF();
				EquipSlots.current.kind = 1;
			}
			else if (subtype == 3) {
				EquipSlots.current.title = buf.reader().readUTF();
				EquipSlots.current.kind = 2;
			}
			else if (subtype == 4) {
				final GameObject item;
				if ((item = GameObject.find((byte) 3, buf.reader().readShort(), PlayerCharacter.inventory)) != null) {
					EquipSlots.slots[0] = new GameObject((byte) 3, item.id, item.iconId, (short) 1, item.kind, item.level);
				}
				// Both material pairs are read even when the main item is not found, so the stream
				// stays aligned; each template id must exist in GameObject.equipByName.
				final short firstMaterialId = buf.reader().readShort();
				final short firstMaterialAmount = buf.reader().readShort();
				EquipItem template = (EquipItem) GameObject.equipByName.get(new StringBuffer().append("").append(firstMaterialId).toString());
				GameObject material = new GameObject((byte) 7, firstMaterialId, template.iconId);
				material.amount = firstMaterialAmount;
				EquipSlots.slots[4] = material;
				final short secondMaterialId = buf.reader().readShort();
				final short secondMaterialAmount = buf.reader().readShort();
				template = (EquipItem) GameObject.equipByName.get(new StringBuffer().append("").append(secondMaterialId).toString());
				material = new GameObject((byte) 7, secondMaterialId, template.iconId);
				material.amount = secondMaterialAmount;
				EquipSlots.slots[5] = material;
			}
			else if (subtype == 5) {
				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				if (slotFlag == 0) {
					EquipSlots.slots[1] = null;
					EquipSlots.tab = 1;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						if (item.grade == 4) {
							EquipSlots.tab = 10;
						}
						else if (item.grade == 2) {
							EquipSlots.tab = 20;
						}
						EquipSlots.slots[1] = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
					}
				}
				EquipSlots.current.refresh();
			}
			else if (subtype == 6) {
				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				// This subtype carries an extra bonus byte, read before the flag is checked so it
				// is consumed on both branches.
				final int bonus = buf.reader().readByte();
				if (slotFlag == 0) {
					EquipSlots.slots[2] = null;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						final GameObject slotItem = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
						slotItem.amount = (short) bonus;
						EquipSlots.slots[2] = slotItem;
					}
				}
				EquipSlots.current.refresh();
			}
			else if (subtype == 14) {
				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				if (slotFlag == 0) {
					EquipSlots.slots[3] = null;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						EquipSlots.slots[3] = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
					}
				}
				EquipSlots.current.refresh();
			}
			else if (subtype == 7) {
				(EquipSlots.current = new EquipSlots((byte) 15, -1)).show(GameClient.screen);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void handleUpgradeDialog(final NetPacket buf) {
		try {
			final byte subtype = buf.reader().readByte();
			new StringBuffer("nhan type upgrade dial =").append(subtype).toString();
			if (subtype != 7 && EquipSlots.current == null) {
				EquipSlots.current = new EquipSlots((byte) 18, -1);
			}
			if (subtype == 0) {
				GameClient.showMessage(buf.reader().readUTF());
			}
			else if (subtype == 7) {
				(EquipSlots.current = new EquipSlots((byte) 18, -1)).show(GameClient.screen);
			}
			else if (subtype == 4) {
				final GameObject item;
				if ((item = GameObject.find((byte) 3, buf.reader().readShort(), PlayerCharacter.inventory)) != null) {
					EquipSlots.slots[0] = new GameObject((byte) 3, item.id, item.iconId, (short) 1, item.kind, item.level);
				}
				// Extra materials fill EquipSlots.slots from the end backwards: with a count of 2
				// and a slots array of length 6, entries go to index 5 then 4. The count must not
				// exceed slots.length - 1 or slot 0 gets overwritten.
				for (int materialCount = buf.reader().readByte(), i = 1; i <= materialCount; ++i) {
					final short materialId = buf.reader().readShort();
					final short materialAmount = buf.reader().readShort();
					final EquipItem template = (EquipItem) GameObject.equipByName.get(new StringBuffer().append("").append(materialId).toString());
					final GameObject material = new GameObject((byte) 7, materialId, template.iconId);
					material.amount = materialAmount;
					EquipSlots.slots[EquipSlots.slots.length - i] = material;
				}
				final int firstPrice = buf.reader().readInt();
				final int secondPrice = buf.reader().readInt();
				final int thirdPrice = buf.reader().readInt();
				byte rank;
				// Insurance values are reset whenever a new main item is set, so a previous choice
				// does not carry over to it.
				EquipSlots.current.rank = (rank = buf.reader().readByte());
				EquipSlots.current.insuranceA = 0;
				EquipSlots.current.insuranceB = 0;
				EquipSlots.setPrices(rank, firstPrice, secondPrice, thirdPrice);
				EquipSlots.current.refresh();
			}
			else if (subtype == 1) {
				final String caption = buf.reader().readUTF();
				PacketHandler.flags = buf.reader().readShort();
				final ItemList table = new ItemList();
				final ActionMenuEntry upgradeEntry = new ActionMenuEntry(GameConstants.upgradeLabel, 18, 0, this);
				table.add(upgradeEntry);
				final ActionMenuEntry cancelEntry = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
				table.add(cancelEntry);
				GameClient.showConfirm(caption, table, false);
			}
			else if (subtype == 2) {
				EquipSlots.current.title = buf.reader().readUTF();
				EquipSlots.current.kind = 1;
			}
			else if (subtype == 3) {
				EquipSlots.current.title = buf.reader().readUTF();
				EquipSlots.current.kind = 2;
			}
			else if (subtype == 5) {
				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				final int amount = buf.reader().readByte();
				if (slotFlag == 0) {
					EquipSlots.slots[1] = null;
					EquipSlots.tab = 1;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						final GameObject slotItem = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
						slotItem.amount = (short) amount;
						EquipSlots.slots[1] = slotItem;
					}
				}
				// Insurance values trail the slot data and are read even when the item lookup
				// fails.
				EquipSlots.current.insuranceB = buf.reader().readByte();
				EquipSlots.current.refresh();
			}
			else if (subtype == 6) {
				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				final int amount = buf.reader().readByte();
				if (slotFlag == 0) {
					EquipSlots.slots[2] = null;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						final GameObject slotItem = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
						slotItem.amount = (short) amount;
						EquipSlots.slots[2] = slotItem;
					}
				}
				EquipSlots.current.insuranceA = buf.reader().readByte();
				EquipSlots.current.refresh();
				new StringBuffer(" valueBaoHiem = ").append(EquipSlots.current.insuranceA).toString();
			}
			else {
				// Unknown subtypes are ignored without reading further.
				if (subtype != 14) {
					return;
				}

				final int slotFlag = buf.reader().readByte();
				final short itemId = buf.reader().readShort();
				if (slotFlag == 0) {
					EquipSlots.slots[3] = null;
				}
				else {
					final GameObject item;
					if ((item = GameObject.find((byte) 7, itemId, PlayerCharacter.inventory)) != null) {
						EquipSlots.slots[3] = new GameObject((byte) 7, item.id, item.iconId, (short) 1, item.kind, item.level);
					}
				}
				EquipSlots.current.refresh();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * The first byte picks the sub-action: 0 opens a new upgrade screen, 1 updates one slot, 3
     * gives a result, 4 shows a menu, 5 replaces both lists, 6 sets the luck value. Any other
     * value reads nothing more.
     */
    public final void handleUpgradeSkin(NetPacket netPacket) {
        try {
            byte subAction = netPacket.reader().readByte();
            StringBuffer stringBuffer = new StringBuffer("nhan type upgrade skin =");
            stringBuffer.append(subAction);
            // Sub-action 0 is handled in the final else branch below, where a fresh UpgradeData is
            // built. The other sub-actions assume UpgradeData.instance already exists, and any
            // failure ends up in the outer catch.
            if (subAction != 0) {
                if (subAction == 1) {
                    byte itemType = netPacket.reader().readByte();
                    short itemId = netPacket.reader().readShort();
                    byte upgradeLevel = netPacket.reader().readByte();
                    byte slotIndex = netPacket.reader().readByte();
                    byte quantity = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("nhan upgrade skin ");
                    stringBuffer.append(itemType).append(" ").append(itemId).append(" ").append(upgradeLevel).append(" posItem ").append(slotIndex).append(" ").append(quantity);
                    // A count of 0 clears the slot. The index slotIndex comes from the server unchecked,
                    // so an index outside the slots array throws and the money fields below are
                    // never read.
                    if (quantity == 0) {
                        EquipSlots.slots[slotIndex] = null;
                    } else {
                        GameObject gameObject;
                        // Item type 105 is looked up in the skin list and every other type in the
                        // gem list.
                        if (itemType == 105) {
                            gameObject = GameObject.find(itemType, itemId, UpgradeData.skinList);
                        } else {
                            gameObject = GameObject.find(itemType, itemId, UpgradeData.gemList);
                        }
                        if (gameObject != null) {
                            // A new object with quantity 1 is stored rather than the list entry
                            // itself, so setting upgradeLevel does not change the shared list
                            // item.
                            gameObject = new GameObject(itemType, gameObject.id, gameObject.iconId, (short)1, gameObject.kind, gameObject.level);
                            gameObject.upgradeLevel = upgradeLevel;
                            EquipSlots.slots[slotIndex] = gameObject;
                        }
                    }
                    // These three fields come after the slot data whichever branch ran above, so
                    // they must stay last in this order.
                    int gold = netPacket.reader().readInt();
                    short gems = netPacket.reader().readShort();
                    int coins = netPacket.reader().readInt();
                    stringBuffer = new StringBuffer("set money ");
                    stringBuffer.append(gold).append(" ").append(gems).append(" ").append(coins);
                    UpgradeData.setMoney(gold, gems, coins);
                    UpgradeData.instance.updateSlots();
                    UpgradeData.instance.updateInfo();
                } else if (subAction == 4) {
                    String caption = netPacket.reader().readUTF();
                    flags = netPacket.reader().readShort();
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(flags).append(" ").append(caption);
                    ItemList itemList = new ItemList();
                    // The upgrade entry dispatches to UpgradeData.instance and the close entry to
                    // this handler. The numbers 15 and 1 are the action codes those receivers
                    // handle.
                    ActionMenuEntry actionMenuEntry = new ActionMenuEntry(GameConstants.labelUpgrade, 15, 0, UpgradeData.instance);
                    itemList.add(actionMenuEntry);
                    actionMenuEntry = new ActionMenuEntry(GameConstants.labelClose, 1, 0, this);
                    itemList.add(actionMenuEntry);
                    GameClient.showConfirm(caption, itemList, false);
                } else if (subAction == 3) {
                    byte resultCode = netPacket.reader().readByte();
                    short s = netPacket.reader().readShort();
                    byte b4 = netPacket.reader().readByte();
                    String message = netPacket.reader().readUTF();
                    stringBuffer = new StringBuffer("ACTION_SUCC ");
                    stringBuffer.append(resultCode).append(" ").append(s).append(" ").append(b4).append(" ").append(message);
                    UpgradeData.instance.message = message;
                    // A code of 0 gives resultState 1 and any other code gives 2. The screen reads
                    // resultState to choose how to show the result.
                    if (resultCode == 0) {
                        UpgradeData.instance.resultState = 1;
                    } else {
                        UpgradeData.instance.resultState = 2;
                    }
                } else if (subAction == 5) {
                    stringBuffer = new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST");
                    stringBuffer.append(subAction).toString();
                    // The leading byte is read only to stay aligned with the wire format and its
                    // value is dropped.
                    netPacket.reader().readByte();
                    byte listSize = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("size skin ");
                    stringBuffer.append(listSize).toString();
                    ItemList skinList = new ItemList();
                    short s = (short)0;
                    // The count is a signed byte. A value above 127 arrives negative, so the loop
                    // runs zero times while the item records stay unread.
                    while (s < listSize) {
                        short skinId = netPacket.reader().readShort();
                        String name = netPacket.reader().readUTF();
                        String info = netPacket.reader().readUTF();
                        short iconId = netPacket.reader().readShort();
                        byte skinLevel = netPacket.reader().readByte();
                        new StringBuffer(String.valueOf(skinId)).append(" ").append(name).append(" ").append(iconId).append(" ").append(skinLevel).toString();
                        QuestItem questItem = new QuestItem(skinId, iconId, name, info, (short[])null);
                        questItem.visible = false;
                        questItem.level = skinLevel;
                        questItem.setFrame(questItem.iconId);
                        // Only the skin matching the player's class skin id is labelled rare (kind
                        // 4). All others get kind 1.
                        if (questItem.id == PlayerCharacter.classSkinId) {
                            questItem.setLabel(GameConstants.labelRare, (byte)4);
                            questItem.kind = (byte)4;
                        } else {
                            questItem.setLabel(GameConstants.labelNormal, (byte)1);
                            questItem.kind = (byte)1;
                        }
                        skinList.add(questItem);
                        ++s;
                    }
                    listSize = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("size da kham ");
                    stringBuffer.append(listSize).toString();
                    ItemList gemList = new ItemList();
                    s = (short)0;
                    while (s < listSize) {
                        byte gemType = netPacket.reader().readByte();
                        short gemId = netPacket.reader().readShort();
                        short amount = netPacket.reader().readShort();
                        String name = netPacket.reader().readUTF();
                        short iconId = netPacket.reader().readShort();
                        stringBuffer = new StringBuffer(String.valueOf(gemId));
                        stringBuffer.append(" ").append(amount).append(" ").append(name).append(" ").append(iconId).toString();
                        // Only gem types 4 and 7 become list entries. Their fields are still read
                        // for any other type, so the stream stays aligned even though nothing is
                        // added.
                        if (gemType == 4) {
                            GameItem gameItem = new GameItem(gemType, gemId, iconId, name, (byte)0);
                            gameItem.amount = amount;
                            gemList.add(gameItem);
                        } else if (gemType == 7) {
                            // Templates are keyed by the decimal id as a string, for example id 12
                            // looks up "12". A missing template makes equipItem null, and the next
                            // line throws, which aborts the rest of the packet.
                            EquipItem equipItem = (EquipItem)GameObject.equipByName.get(String.valueOf(new StringBuffer().append("").append(gemId)));
                            // Only the stored value amount comes from the packet. Title, icon and
                            // stats are copied from the template, and the id is narrowed to a
                            // byte.
                            equipItem = new EquipItem((byte)7, (byte)gemId, equipItem.name, equipItem.subType, (byte)equipItem.iconId, amount, equipItem.price, equipItem.reqLevel, equipItem.grade);
                            gemList.add(equipItem);
                        }
                        ++s;
                    }
                    // Both lists are replaced only after both have been read completely, so a
                    // failure partway through leaves the old lists in place.
                    UpgradeData.skinList = skinList;
                    UpgradeData.gemList = gemList;
                } else if (subAction == 6) {
                    UpgradeData.instance.luckValue = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer("valueMayMan ");
                    stringBuffer.append(UpgradeData.instance.luckValue).toString();
                }
            } else {
                // This opening branch reads the same two list layouts as sub-action 5 but builds a
                // new UpgradeData (type 22) and shows it on the current screen.
                netPacket.reader().readByte();
                byte listSize = netPacket.reader().readByte();
                new StringBuffer("size skin ").append(listSize).toString();
                ItemList skinList = new ItemList();
                short s = (short)0;
                while (s < listSize) {
                    short skinId = netPacket.reader().readShort();
                    String name = netPacket.reader().readUTF();
                    String info = netPacket.reader().readUTF();
                    short iconId = netPacket.reader().readShort();
                    byte skinLevel = netPacket.reader().readByte();
                    stringBuffer = new StringBuffer(String.valueOf(skinId));
                    stringBuffer.append(" ").append(name).append(" ").append(iconId).append(" ").append(skinLevel);
                    QuestItem questItem = new QuestItem(skinId, iconId, name, info, (short[])null);
                    questItem.visible = false;
                    questItem.level = skinLevel;
                    questItem.setFrame(questItem.iconId);
                    if (questItem.id == PlayerCharacter.classSkinId) {
                        questItem.setLabel(GameConstants.labelRare, (byte)4);
                        questItem.kind = (byte)4;
                    } else {
                        questItem.setLabel(GameConstants.labelNormal, (byte)1);
                        questItem.kind = (byte)1;
                    }
                    skinList.add(questItem);
                    ++s;
                }
                listSize = netPacket.reader().readByte();
                StringBuffer stringBuffer2 = new StringBuffer("size da kham ");
                stringBuffer2.append(listSize).toString();
                ItemList gemList = new ItemList();
                s = (short)0;
                while (s < listSize) {
                    byte gemType = netPacket.reader().readByte();
                    short gemId = netPacket.reader().readShort();
                    short amount = netPacket.reader().readShort();
                    String name = netPacket.reader().readUTF();
                    short iconId = netPacket.reader().readShort();
                    stringBuffer2 = new StringBuffer(String.valueOf(gemType));
                    stringBuffer2.append(" ").append(gemId).append(" ").append(amount).append(" ").append(name).append(" ").append(iconId).toString();
                    if (gemType == 4) {
                        GameItem gameItem = new GameItem(gemType, gemId, iconId, name, (byte)0);
                        gameItem.amount = amount;
                        gemList.add(gameItem);
                    } else if (gemType == 7) {
                        EquipItem equipItem = (EquipItem)GameObject.equipByName.get(String.valueOf(new StringBuffer().append("").append(gemId)));
                        equipItem = new EquipItem((byte)7, (byte)gemId, equipItem.name, equipItem.subType, (byte)equipItem.iconId, amount, equipItem.price, equipItem.reqLevel, equipItem.grade);
                        gemList.add(equipItem);
                    }
                    ++s;
                }
                UpgradeData.instance = new UpgradeData((byte)22, -1, skinList, gemList);
                UpgradeData.instance.show(GameClient.screen);
            }
            stringBuffer = new StringBuffer("DONE nhan type upgrade skin =");
            stringBuffer.append(subAction).toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The first byte picks the group: 0 drives Dialog2 (slots 0 and 1), 1 drives TeamManager. Each
     * group swallows its own errors.
     */
    public final void handleBagPacket(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            if (b == 0) {
                try {
                    b = netPacket.reader().readByte();
                    // Every sub-action except 3 needs a dialog to write into, so one is created on
                    // demand. Sub-action 3 always builds and shows a fresh one.
                    if (b != 3 && Dialog2.instance == null) {
                        Dialog2.instance = new Dialog2((byte)0, -1);
                    }
                    if (b == 0) {
                        short itemId = netPacket.reader().readShort();
                        byte itemType = netPacket.reader().readByte();
                        short amount = netPacket.reader().readShort();
                        GameObject gameObject = GameObject.find(itemType, itemId, PlayerCharacter.inventory);
                        if (gameObject != null) {
                            byte kind = gameObject.kind;
                            // Any item type other than 3 is forced to kind 5, and type 3 keeps its
                            // own kind. The same rule recurs in the branches below.
                            if (itemType != 3) {
                                kind = 5;
                            }
                            gameObject = new GameObject(itemType, gameObject.id, gameObject.iconId, amount, kind, gameObject.level);
                            // Placing the source item in slot 0 clears slot 1, so an earlier
                            // result is not left showing next to the new input.
                            EquipSlots.slots[0] = gameObject;
                            EquipSlots.slots[1] = null;
                        }
                    } else if (b == 1) {
                        Dialog2.instance.text = netPacket.reader().readUTF();
                        short itemId = netPacket.reader().readShort();
                        byte itemType = netPacket.reader().readByte();
                        short amount = netPacket.reader().readShort();
                        GameObject gameObject = GameObject.find(itemType, itemId, PlayerCharacter.inventory);
                        if (gameObject != null) {
                            byte kind = gameObject.kind;
                            if (itemType != 3) {
                                kind = 5;
                            }
                            EquipSlots.slots[1] = new GameObject(gameObject.type, gameObject.id, gameObject.iconId, amount, kind, gameObject.level);
                            // The result slot is highlighted and resultState is set to 1 only when
                            // the item is found in the inventory. Otherwise the message is set but
                            // nothing else changes.
                            EquipSlots.slots[1].highlighted = true;
                            Dialog2.instance.state = 1;
                        }
                    } else if (b == 3) {
                        Dialog2.instance = new Dialog2((byte)0, -1);
                        Dialog2.instance.show(GameClient.screen);
                    } else if (b == 2) {
                        GameClient.showMessage(netPacket.reader().readUTF());
                    }
                } catch (Exception exception) {
                }
            } else if (b == 1) {
                try {
                    b = netPacket.reader().readByte();
                    if (b == 0) {
                        String title = netPacket.reader().readUTF();
                        byte itemCount = netPacket.reader().readByte();
                        // The count is a signed byte, so a value above 127 makes a negative array
                        // size and throws.
                        GameObject[] items = new GameObject[itemCount];
                        int i = 0;
                        while (i < itemCount) {
                            // Every index gets a placeholder first, so items without a template
                            // still leave a non-null entry in the array.
                            items[i] = new GameObject();
                            short itemId = netPacket.reader().readShort();
                            byte itemType = netPacket.reader().readByte();
                            short amount = netPacket.reader().readShort();
                            EquipItem equipItem = null;
                            // only equipment (type 7) has a template to copy from
                            if (itemType == 7) {
                                equipItem = (EquipItem)GameObject.equipByName.get(String.valueOf(new StringBuffer().append("").append(itemId)));
                            }
                            if (equipItem != null) {
                                byte kind = equipItem.kind;
                                if (itemType != 3) {
                                    kind = 5;
                                }
                                items[i] = new GameObject(itemType, equipItem.id, equipItem.iconId, amount, kind, equipItem.level);
                            }
                            ++i;
                        }
                        if (TeamManager.instance == null) {
                            TeamManager.instance = new TeamManager();
                        }
                        TeamManager.instance.setContent(title, items);
                        TeamManager.instance.show(GameClient.screen);
                    } else if (b == 1) {
                        GameClient.closeDialog();
                        byte flag = 0;
                        netPacket.reader().readUTF();
                        short itemId = netPacket.reader().readShort();
                        byte itemType = netPacket.reader().readByte();
                        // The flag is set only for type 7 with id 8 and is passed to addItem
                        // together with the item.
                        if (itemType == 7 && itemId == 8) {
                            flag = 1;
                        }
                        short amount = netPacket.reader().readShort();
                        EquipItem equipItem = null;
                        GameObject gameObject = null;
                        if (itemType == 7) {
                            equipItem = (EquipItem)GameObject.equipByName.get(String.valueOf(new StringBuffer().append("").append(itemId)));
                        }
                        if (equipItem != null) {
                            byte kind = equipItem.kind;
                            if (itemType != 3) {
                                kind = 5;
                            }
                            gameObject = new GameObject(itemType, equipItem.id, equipItem.iconId, amount, kind, equipItem.level);
                        }
                        if (TeamManager.instance == null) {
                            TeamManager.instance = new TeamManager();
                        }
                        if (gameObject != null) {
                            TeamManager.instance.addItem(gameObject, flag);
                        }
                    } else if (b == 2) {
                        GameClient.showMessage(netPacket.reader().readUTF());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * The first byte is the action and the second is the side: 0 is the local player and 1 is the
     * trade partner. Action 0 always replaces the window, and the other actions create one only
     * when none exists.
     */
    public final void handleTradePacket(NetPacket netPacket) {
        try {
            byte b = netPacket.reader().readByte();
            byte side = netPacket.reader().readByte();
            Object entry = null;
            if (b != 0 && TradeWindow.instance == null) {
                TradeWindow.instance = new TradeWindow((byte)6, 1);
            }
            if (b == 0) {
                String partnerName = netPacket.reader().readUTF();
                TradeWindow.instance = new TradeWindow((byte)6, 1);
                TradeWindow currentTradeWindow = TradeWindow.instance;
                currentTradeWindow.partner.name = partnerName;
                currentTradeWindow.selectedTab = 0;
                // Keypad devices start with focus on the first control. Touch devices use -1,
                // which means no focus.
                if (!GameClient.isTouch) {
                    currentTradeWindow.focusIndex = 0;
                } else {
                    currentTradeWindow.focusIndex = -1;
                }
                if (currentTradeWindow.focusIndex >= 0) {
                    currentTradeWindow.focus(currentTradeWindow.firstFocus());
                }
                TradeWindow.instance.show(GameClient.screen);
            } else if (b == 1) {
                b = netPacket.reader().readByte();
                // Sub-type 6 carries a money amount. Any other sub-type is an item type followed
                // by an add (1) or remove (0) flag.
                if (b == 6) {
                    int money = netPacket.reader().readInt();
                    if (side == 0) {
                        TradeWindow.instance.self.offerMoney = money;
                    } else if (side == 1) {
                        TradeWindow.instance.partner.offerMoney = money;
                    }
                } else {
                    byte addFlag = netPacket.reader().readByte();
                    if (addFlag == 1) {
                        if (b == 3) {
                            entry = PacketHandler.readEquipItem(netPacket);
                        }
                        if (b == 7) {
                            entry = readMiscItem(netPacket, false);
                        }
                        if (b == 4) {
                            entry = readGameItem(netPacket, false, b);
                        }
                    } else if (addFlag == 0) {
                        short itemId = netPacket.reader().readShort();
                        // A removal carries only the id, so a bare object with that id and type is
                        // built just to be matched against the offer list.
                        entry = new GameObject(b, itemId, (short)0, (short)1, (byte)0, (byte)0);
                    }
                    if (entry != null) {
                        TradeWindow currentTradeWindow = TradeWindow.instance;
                        Actor actor = null;
                        if (side == 0) {
                            actor = currentTradeWindow.self;
                        } else {
                            actor = currentTradeWindow.partner;
                        }
                        if (addFlag == 0) {
                            short s = (short)0;
                            while (s < actor.offerItems.size()) {
                                GameObject gameObject = (GameObject)actor.offerItems.get(s);
                                // Items match on both id and type, and every matching entry is
                                // removed, not only the first.
                                if (gameObject.id == ((GameObject)entry).id && gameObject.type == ((GameObject)entry).type) {
                                    actor.offerItems.remove(gameObject);
                                    // step back so the element that moved into this index is checked too
                                    --s;
                                }
                                ++s;
                            }
                        } else if (addFlag == 1) {
                            actor.offerItems.add(entry);
                        }
                        // Only changes on the local side refresh the item view.
                        if (side == 0) {
                            currentTradeWindow.refreshItems();
                        }
                    }
                }
            } else if (b == 3) {
                // Actions 3 and 4 set tradeState to 1 (locked) and 2 (confirmed). Only the local
                // side also fires the window callback.
                if (side == 0) {
                    TradeWindow.instance.self.tradeState = 1;
                    TradeWindow.instance.onLocked();
                } else if (side == 1) {
                    TradeWindow.instance.partner.tradeState = 1;
                }
            } else if (b == 4) {
                if (side == 0) {
                    TradeWindow.instance.self.tradeState = 2;
                    TradeWindow.instance.onConfirmed();
                } else if (side == 1) {
                    TradeWindow.instance.partner.tradeState = 2;
                }
            } else if (b == 2) {
                String message = netPacket.reader().readUTF();
                if (side == 0) {
                    TradeWindow.instance.self.tradeMessage = message;
                } else if (side == 1) {
                    TradeWindow.instance.partner.tradeMessage = message;
                }
            } else if (b == 5) {
                String message = netPacket.reader().readUTF();
                GameClient.closeDialog();
                GameClient.showMessage(message);
            } else if (b == 6) {
                short senderId = netPacket.reader().readShort();
                String message = netPacket.reader().readUTF();
                ChatManager.post(senderId, (byte)4, message, GameConstants.tradeChannel, 0, 0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The message string is read before branching, so every alert kind carries it. Kind 0 also
     * carries a short that becomes the pending item.
     */
    public static void handleAlertPacket(NetPacket netPacket) {
        try {
            byte kind = netPacket.reader().readByte();
            String message = netPacket.reader().readUTF();
            if (kind == 0) {
                GameClient.showMessage(message);
                short iconId = netPacket.reader().readShort();
                AlertState.pendingItem = new GameObject((byte)4, (short)-1, iconId);
                // The pending item is flagged for display only when the main view is active.
                // Otherwise it is stored without the flag.
                if (GameClient.screen == GameClient.gameScreen) {
                    AlertState.showPending = true;
                }
            } else if (kind == 1) {
                if (GameClient.screen == GameClient.gameScreen) {
                    GameClient.closeDialog();
                }
                GameClient.showMessage(message);
            } else if (kind == 2) {
                GameClient.showMessage(message);
            }
        } catch (Exception exception) {
        }
    }

    public final void handleChatTarget(NetPacket netPacket) {
        try {
            short actorId = netPacket.reader().readShort();
            Actor actor = Actor.find(actorId, (byte)2);
            // Chat from an unknown or removed actor is dropped without reading the text, and the
            // rest of the packet is ignored.
            if (actor != null && !actor.removed) {
                // The text is split on backspace characters into lines shown one at a time,
                // starting from index 0.
                Actor.chatLines = ChatLog.split(netPacket.reader().readUTF(), "\b");
                Actor.chatLineIndex = 0;
                ItemList itemList = new ItemList();
                ActionMenuEntry actionMenuEntry = new ActionMenuEntry(GameConstants.labelReply, 3, actorId, this);
                itemList.add(actionMenuEntry);
                GameClient.menus.show(itemList, Actor.chatLines[0], actorId, (byte) 2, true, 2, false);
            }
        } catch (Exception exception) {
        }
    }

    public static void handleLoginStatus(NetPacket netPacket) {
        try {
            // A value of zero or less marks the player offline and plays effect 84 just above the
            // player. Both branches cancel timer "999" first, so the task rescheduled below never
            // runs twice.
            if (netPacket.reader().readByte() <= 0) {
                PlayerCharacter.autoFight = false;
                GameScreen.addEffect((short)84, 0, GameScreen.player.x, GameScreen.player.y - 70, (byte) GameScreen.player.direction, GameScreen.player);
                PacketRouter.scheduler.cancel("999");
            } else {
                PacketRouter.scheduler.cancel("999");
                GameScreen.player.stopAction();
                PlayerCharacter.autoFight = true;
                GameScreen.player.autoState = 0;
                Message message = new Message(GameConstants.cmdEnterGame, (byte)0);
                Fonts font = Fonts.font;
                message.setFont(font);
                Arena.chatLog.insertAt(message, 0);
                // The timer id 999 matches the string key cancelled above.
                PacketRouter.schedule((short) 999, PacketRouter.scheduler, (short) 9000);
            }
        } catch (Exception exception) {
        }
    }

    public static void handleMapObjects(NetPacket netPacket) {
        try {
            byte objectCount = netPacket.reader().readByte();
            int i = 0;
            while (i < objectCount) {
                // Fields are read as id, x and y. The y coordinate is also copied into the static
                // count.
                MapObject mapObject = new MapObject(netPacket.reader().readShort(), netPacket.reader().readShort(), netPacket.reader().readShort(), 0, (byte) 2);
                PacketHandler.count = mapObject.y;
                byte partCount;
                // A part count of zero or less leaves partIds at its default.
                if ((partCount = netPacket.reader().readByte()) > 0) {
                    short[] partIds = new short[partCount];
                    int j = 0;
                    while (j < partIds.length) {
                        partIds[j] = netPacket.reader().readShort();
                        ++j;
                    }
                    mapObject.partIds = partIds;
                }
                GameScreen.addLayerItem(mapObject, false);
                ++i;
            }
            // New objects replace old ones, so the player's target is pointed at the fresh object
            // with the same id.
            if (GameScreen.player.target != null) {
                i = 0;
                while (i < GameScreen.boats.size()) {
                    MapObject mapObject = (MapObject)GameScreen.boats.get(i);
                    if (mapObject.id == GameScreen.player.target.id) {
                        GameScreen.setTarget(mapObject);
                        break;
                    }
                    ++i;
                }
            }
            SoundManager.getInstance().setLayer(Combat.sounds[3], (byte) 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void checkIdle() {
        try {
            if (PlayerCharacter.pendingRequests <= 0) {
                if (GameScreen.player.actionState == 0) {
                    MapView.getInstance().requestUpdate();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Copies every remaining byte of the packet into the static buffer, replacing whatever it held
     * before.
     */
    public static void storeBuffer(NetPacket netPacket) {
        try {
            buffer = new byte[netPacket.reader().available()];
            netPacket.reader().read(buffer);
        } catch (Exception exception) {
        }
    }

    public static void handleTeamString(NetPacket netPacket) {
        try {
            String teamString = netPacket.reader().readUTF();
            new StringBuffer("CMd -57 team str=").append(teamString).toString();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The record holds the string followed by the server index as one byte. The readers of
            // "MAIN_frist_login" expect this exact order and key spelling.
            dataOutputStream.writeUTF(teamString);
            dataOutputStream.writeByte((byte) GameClient.serverIndex);
            RandomSource.saveRecord("MAIN_frist_login", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            // The saved credentials and last user are wiped, and the login fields are emptied to
            // match.
            GameMidlet.deleteRecord("MAIN_user_pass");
            GameClient.loginScreen.userField.setText("");
            GameClient.loginScreen.passwordField.setText("");
            GameMidlet.deleteRecord("MAIN_user_last");
            AccountStore.savedUser = "";
        } catch (Exception exception) {
        }
    }

    public static void handleServerList(NetPacket netPacket) {
        try {
            short listId = netPacket.reader().readShort();
            String title = netPacket.reader().readUTF();
            byte nameCount = netPacket.reader().readByte();
            String[] names = new String[nameCount];
            int i = 0;
            while (i < names.length) {
                names[i] = netPacket.reader().readUTF();
                ++i;
            }
            GameClient.serverSelector = GameClient.createSelector(names, title, listId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void handleRegisterInfo(NetPacket netPacket) {
        try {
            String username = netPacket.reader().readUTF();
            String password = netPacket.reader().readUTF();
            // The new credentials are saved and the first-login record is removed before the
            // confirmation message is shown.
            AccountStore.save(username, password);
            GameMidlet.deleteRecord("MAIN_frist_login");
            StringBuffer stringBuffer = new StringBuffer();
            String registeredText = GameConstants.textRegistered;
            stringBuffer.append(registeredText).append("\n").append(GameConstants.textUsername).append(": ").append(username).append("\n").append(GameConstants.textPassword).append(": ").append(password);
            GameClient.showMessage(stringBuffer.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void handleLanguageChange(NetPacket netPacket) {
        try {
            short statId = netPacket.reader().readShort();
            byte value = netPacket.reader().readByte();
            // Stat updates are read in full but applied only while the main view is active.
            if (GameClient.screen != GameClient.gameScreen) {
                return;
            }
            int i = 0;
            while (i < GameClient.gameScreen.items.size()) {
                ((Display)GameClient.gameScreen.items.get(i)).updateStat(statId, value);
                ++i;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void handleDisplayUpdate(NetPacket netPacket) {
        try {
            byte index = netPacket.reader().readByte();
            int value = netPacket.reader().readInt();
            // Index 0 maps to gold, 1 to gems, 2 to fame and 3 to points. Any other index is
            // ignored.
            if (index == 0) {
                Display.hpGauge.setValue(value);
            }
            if (index == 1) {
                Display.mpGauge.setValue(value);
            }
            if (index == 2) {
                Display.expGauge.setValue(value);
            }
            if (index == 3) {
                Display.energyGauge.setValue(value);
            }
        } catch (Exception exception) {
        }
    }

    public static void handleActorFlags(NetPacket netPacket) {
        try {
            short actorId = netPacket.reader().readShort();
            byte actorType = netPacket.reader().readByte();
            // If the actor is unknown, the method returns before the status list is read.
            Actor actor = Actor.find(actorId, actorType);
            if (actor == null) {
                return;
            }
            short[] statusIds = new short[netPacket.reader().readByte()];
            int i = 0;
            while (i < statusIds.length) {
                statusIds[i] = netPacket.reader().readShort();
                ++i;
            }
            actor.equipIds = statusIds;
            // When the actor's target object is the actor itself, the new status list is applied
            // to that target as well.
            if (actor.target != null && actor.target.id == actor.id) {
                actor.target.applyStatus(statusIds, actor.statusLevel);
            }
            if (GameClient.screen != GameClient.gameScreen) {
                return;
            }
            i = 0;
            while (i < GameClient.gameScreen.items.size()) {
                ((Display)GameClient.gameScreen.items.get(i)).refresh();
                ++i;
            }
        } catch (Exception exception) {
        }
    }

    public static void resetConnectionState() {
        // A negative connection status leaves the map mode unchanged. The waiting flag is always
        // cleared.
        if (Connection.status >= 0) {
            MapView.getInstance().setMode((byte) 3);
        }
        ClientFlags.waiting = false;
    }

	public static void handleHelpState(NetPacket packet) {
		try {
			// The state object is created lazily, so every sub-kind below, and setStep, can assume
			// it exists.
			byte kind = packet.reader().readByte();
			if (TutorialState.instance == null) {
				TutorialState.instance = new TutorialState();
			}

			if (kind == 3) {
				String text = packet.reader().readUTF();
				byte objectKind = packet.reader().readByte();
				GameObjectData data = new GameObjectData((short) 0, (byte) 0, text, 0, 0);
				data.kind = objectKind;
				TutorialState.instance.current = data;
				// Each object kind maps to a fixed set of animation frame indices, and -1 marks a
				// frame the kind lacks. For example, kind 3 uses walk frame 28, hit 30, death 31
				// and extra 180. Any other kind keeps the frame values set by the constructor.
				switch (TutorialState.instance.current.kind) {
				case 1:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 1;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 3;
					TutorialState.instance.current.deathFrame = 4;
					TutorialState.instance.current.extraFrame = -1;
					break;
				case 2:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 24;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 26;
					TutorialState.instance.current.deathFrame = 27;
					TutorialState.instance.current.extraFrame = 5;
					break;
				case 3:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 28;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 30;
					TutorialState.instance.current.deathFrame = 31;
					TutorialState.instance.current.extraFrame = 180;
					break;
				case 4:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 32;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 34;
					TutorialState.instance.current.deathFrame = 35;
					TutorialState.instance.current.extraFrame = 6;
					break;
				case 5:
					TutorialState.instance.current.startFrame = 0;
					TutorialState.instance.current.walkFrame = 36;
					TutorialState.instance.current.attackFrame = -1;
					TutorialState.instance.current.hitFrame = 38;
					TutorialState.instance.current.deathFrame = 39;
					TutorialState.instance.current.extraFrame = 7;
					break;
				default:
				}
			} else if (kind == 4) {
				if (packet.reader().readByte() == 0) {
					TutorialState.instance.confirmed = true;
				} else {
					TutorialState.instance.cancelled = true;
				}
			} else if (kind == 6) {
				String text = packet.reader().readUTF();
				TutorialState.instance.showText(text);
			} else if (kind == 0) {
				TutorialState.instance.timer = packet.reader().readShort();
			}

			// setStep runs for every sub-kind, including ones with no branch above, and after the
			// branch has read its payload.
			TutorialState.instance.setStep(kind);
		} catch (Exception e) {
		}
	}

	public static void setDisplayName(NetPacket packet) {
		try {
			byte kind = 2;
			short id = packet.reader().readShort();
			Actor actor;
			if ((actor = Actor.find(id, kind)) == null) {
				return;
			}

			actor.displayName = packet.reader().readUTF();
		} catch (Exception e) {
		}
	}

	public static void showNotice(NetPacket packet) {
		try {
			String text = packet.reader().readUTF();
			MessageBox.show(text);
		} catch (Exception e) {
		}
	}

	public static void loadSkillSlots(NetPacket packet) {
		try {
			// The bonus is reset before the list is rebuilt, so it stays 0 unless an attribute of
			// type 25 is present. When several are present, the last one wins.
			PlayerCharacter.shieldBonus = 0;
			GameScreen.player.attributes.clear();
			// A signed count byte: values above 127 are negative, so the loop runs zero times.
			byte count = packet.reader().readByte();

			for (int i = 0; i < count; ++i) {
				ItemAttribute attribute = new ItemAttribute(packet.reader().readByte(), packet.reader().readShort());
				GameScreen.player.attributes.add(attribute);
				if (attribute.type == 25) {
					PlayerCharacter.shieldBonus = (short) attribute.value;
				}
			}

			// This runs after the loop so that the bonus reflects the final shield value.
			PlayerCharacter.updateBonus();
		} catch (Exception e) {
		}
	}

	public static void updateCoinsAndPoints(NetPacket packet) {
		try {
			GameScreen.player.coins = packet.reader().readInt();
			GameScreen.player.position[0] = packet.reader().readInt();
			GameScreen.player.position[1] = packet.reader().readInt();
		} catch (Exception e) {
		}
	}

	public static void handleQuestUpdate(NetPacket packet) {
		try {
			byte kind;
			// Only sub-kind 0 creates the dialog. Every other sub-kind is ignored until one
			// exists, because each of them dereferences Dialog2.instance.
			if ((kind = packet.reader().readByte()) == 0 || Dialog2.instance != null) {
				if (kind == 0) {
					byte mode = packet.reader().readByte();
					Dialog2.instance = new Dialog2(mode, -1);
					Dialog2.instance.show(GameClient.gameScreen);
				} else if (kind == 1) {
					byte flag = 0;
					short slotId = packet.reader().readShort();
					byte rank = packet.reader().readByte();
					// In dialog modes 1, 10 and 11, an item whose rank is not 3 goes to slot 1
					// rather than slot 0.
					if ((Dialog2.instance.mode == 1 || Dialog2.instance.mode == 10 || Dialog2.instance.mode == 11)
							&& rank != 3) {
						flag = 1;
					}

					short count = packet.reader().readShort();
					GameObject found;
					if ((found = GameObject.find(rank, slotId, PlayerCharacter.inventory)) != null) {
						// The kind variable is reused to hold the shown rank. It keeps the
						// inventory item's rank for rank 3 and is forced to 5 otherwise. This runs
						// after the sub-kind dispatch, so it does not change the branch taken.
						kind = found.kind;
						if (rank != 3) {
							kind = 5;
						}

						GameObject replaced = new GameObject(rank, found.id, found.iconId, count, kind, found.level);
						replaced.effects = found.effects;
						EquipSlots.slots[flag] = replaced;
					}

					Dialog2.instance.refresh();
				} else if (kind == 2) {
					short typeId = packet.reader().readShort();
					kind = packet.reader().readByte();

					for (int i = 0; i < EquipSlots.slots.length; ++i) {
						// Every slot whose id and kind both match is cleared; empty slots are skipped.
						if (EquipSlots.slots[i] != null && EquipSlots.slots[i].id == typeId && EquipSlots.slots[i].type == kind) {
							EquipSlots.slots[i] = null;
						}
					}
				} else if (kind == 3) {
					GameClient.showMessage(packet.reader().readUTF());
				} else if (kind == 4) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 5) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					// This short is read only to keep the stream aligned. Its value is discarded.
					packet.reader().readShort();
					short slotId = packet.reader().readShort();
					short count = packet.reader().readShort();
					byte rank;
					GameObject found;
					// The rank is read inside the condition, so it is consumed even when the item
					// is not found. A count of 0 or less leaves slot 1 untouched.
					if ((found = GameObject.find(rank = packet.reader().readByte(), slotId,
							PlayerCharacter.inventory)) != null && count > 0) {
						GameObject replaced = new GameObject(rank, found.id, found.iconId, count, found.kind,
								found.level);
						replaced.highlighted = true;
						EquipSlots.slots[1] = replaced;
					}

					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 6) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 7) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 20 || kind == 21 || kind == 22 || kind == 23) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					if (kind == 20 || kind == 22) {
						Dialog2.instance.state = 1;
					} else {
						Dialog2.instance.state = 3;
					}
				} else if (kind == 25) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 28 || kind == 29) {
					byte flag = 0;
					if (kind == 29) {
						flag = 1;
					}

					short slotId = packet.reader().readShort();
					byte rank = packet.reader().readByte();
					short count = packet.reader().readShort();
					byte slot = packet.reader().readByte();
					GameObject found;
					if ((found = GameObject.find(rank, slotId, PlayerCharacter.inventory)) != null) {
						byte shownRank = found.kind;
						if (rank != 3) {
							shownRank = 5;
						}

						found = new GameObject(rank, found.id, found.iconId, count, shownRank, found.level);
						EquipSlots.slots[flag] = found;
					}

					Dialog2.instance.slot = slot;
				} else if (kind == 25) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 27 || kind == 30) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					if (kind == 30) {
						Dialog2.instance.state = 3;
					} else {
						Dialog2.instance.state = 1;
					}
				} else if (kind == 31) {
					String text = packet.reader().readUTF();
					Dialog2.instance.number = packet.reader().readShort();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 1;
				} else if (kind == 32) {
					String text = packet.reader().readUTF();
					Dialog2.instance.clearLines();
					Dialog2.instance.text = text;
					Dialog2.instance.state = 3;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void openScreenWithText(NetPacket packet) {
		try {
			String text = packet.reader().readUTF();
			short slot = packet.reader().readShort();
			GameClient.showDialog(text, true, slot, (ItemList) null);
		} catch (Exception e) {
		}
	}

	public static void setDisplayFlags(NetPacket packet) {
		try {
			Combat.displayMode = packet.reader().readByte();
			Combat.displaySubMode = packet.reader().readByte();
		} catch (Exception e) {
		}
	}

	public static void setTimerValues(NetPacket packet) {
		try {
			// Only sub-kind 1 is handled. Any other first byte leaves the rest of the packet
			// unread.
			if (packet.reader().readByte() != 1) {
				return;
			}

			short id = packet.reader().readShort();
			byte kind = packet.reader().readByte();
			int value = packet.reader().readInt();
			Actor actor;
			if ((actor = Actor.find(id, kind)) == null) {
				return;
			}

			// The first timer value received for the local player moves targetState from 0 to 1.
			// Later values do not change it again.
			if (actor == GameScreen.player && PlayerCharacter.targetState == 0) {
				PlayerCharacter.targetState = 1;
			}

			actor.statValue = value;
			actor.statTime = GameClient.now;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void handlePlayerList(NetPacket packet) {
		try {
			byte mode = packet.reader().readByte();
			// The map id is stored before the mode is checked, so it updates for every mode.
			lastMapId = packet.reader().readShort();
			if (mode == 0) {
				ChannelView.includesSelf = false;
				ChannelView.channels.clear();
				String name = packet.reader().readUTF();
				byte count = packet.reader().readByte();

				for (int i = 0; i < count; ++i) {
					short id = packet.reader().readShort();
					ChatManager entry = new ChatManager(id);
					entry.set(packet.reader().readUTF(), packet.reader().readShort(), (byte) 0, (byte) 0);
					// The first entry in the list is always marked with status 1. Self inclusion
					// is detected only when the local player is that first entry.
					if (i == 0) {
						entry.status = 1;
						if (entry.id == GameScreen.player.id) {
							ChannelView.includesSelf = true;
						}
					}

					ChannelView.channels.add(entry);
				}

				ChannelView.current = new ChannelView((byte) -4, ChannelView.channels, name);
				ChannelView.current.show(GameClient.gameScreen);
				return;
			}

			if (mode == 1) {
				short id = packet.reader().readShort();
				// Modes 1 and 3 set status 1 and 2 respectively on the first entry with a matching
				// id, then stop searching.
				if (ChannelView.channels != null) {
					for (int i = 0; i < ChannelView.channels.size(); ++i) {
						ChatManager entry;
						if ((entry = (ChatManager) ChannelView.channels.get(i)).id == id) {
							entry.status = 1;
							return;
						}
					}
				}

				return;
			}

			if (mode == 2) {
				String name = packet.reader().readUTF();
				ChannelView.channels.clear();
				// The main screen is cleaned up only when another screen is active.
				if (GameClient.screen != GameClient.gameScreen) {
					GameClient.showScreen(GameClient.gameScreen);
				}

				GameClient.showMessage(name);
				return;
			}

			if (mode == 3) {
				short id = packet.reader().readShort();
				if (ChannelView.channels != null) {
					for (int i = 0; i < ChannelView.channels.size(); ++i) {
						ChatManager entry;
						if ((entry = (ChatManager) ChannelView.channels.get(i)).id == id) {
							entry.status = 2;
							return;
						}
					}
				}

				return;
			}
		} catch (Exception e) {
			return;
		}

	}

	public static void handleTemplateData(NetPacket packet) {
		try {
			byte mode;
			// Modes 0 and 3 are the only ones that read more of the packet. Both reuse the mode
			// variable for the entry count, so a count above 127 reads as a negative byte and the
			// array allocation throws.
			if ((mode = packet.reader().readByte()) == 0) {
				mode = packet.reader().readByte();
				ScrollLayer.setState((byte) 0);
				// The array is sized from the signed count byte. A count of 0 leaves an empty
				// array, and the size and load fields below are still set.
				effects = new CharInfo[mode];

				for (int i = 0; i < mode; ++i) {
					byte[] data = readBlock(packet);
					effects[i] = CharInfo.parse(data);
				}

				ScrollLayer.dataSize = packet.reader().readInt();
				ScrollLayer.loadedAt = GameClient.now;
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.loadIndex = 0;
				return;
			}

			if (mode == 1) {
				// Modes 1, 2, 4 and 5 drop any loaded entries and clear the pending action, so no
				// stale list survives a refusal, a kick or a reconnect.
				effects = null;
				Arena.addMessage(GameConstants.TEXT_SERVER_CLOSED, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.setState((byte) 1);
				return;
			}

			if (mode == 2) {
				effects = null;
				Arena.addMessage(GameConstants.TEXT_SERVER_FULL, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.setState((byte) 2);
				return;
			}

			if (mode == 3) {
				mode = packet.reader().readByte();
				GameScreen.player.requestMode = 1;
				effects = new CharInfo[mode];

				for (int i = 0; i < mode; ++i) {
					byte[] data = readBlock(packet);
					effects[i] = CharInfo.parse(data);
				}

				ScrollLayer.dataSize = packet.reader().readInt();
				ScrollLayer.loadedAt = GameClient.now;
				PlayerCharacter.pendingAction = -1;
				ScrollLayer.loadIndex = 0;
				return;
			}

			if (mode == 5) {
				effects = null;
				Arena.addMessage(GameConstants.TEXT_KICKED, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				if (Combat.mapMode == 8) {
					CombatScene.setState((byte) 3);
				} else if (Combat.mapMode == 12) {
					ShopScene.setState((byte) 3);
				}

				return;
			}

			if (mode == 4) {
				effects = null;
				Arena.addMessage(GameConstants.TEXT_RECONNECT, EffectSounds.DEFAULT_SOUND);
				PlayerCharacter.pendingAction = -1;
				CombatScene.setState((byte) 2);
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads one length-prefixed block: a 4-byte length, then that many bytes. A negative length,
	 * or one larger than the bytes left in the stream, throws before the array is allocated, so a
	 * bad length cannot force a huge allocation or a short read.
	 */
	private static byte[] readBlock(NetPacket packet) throws Exception {
		int length = packet.reader().readInt();
		if (length < 0 || length > packet.reader().available()) {
			throw new IllegalArgumentException("invalid block length: " + length);
		}

		byte[] data = new byte[length];
		// The length was already checked against available(), so this single read is expected to
		// fill the whole array.
		packet.reader().read(data);
		return data;
	}

	public static void handleChatPacket(NetPacket packet) {
		try {
			byte kind;
			if ((kind = packet.reader().readByte()) == 0 || kind == 2) {
				short id = packet.reader().readShort();
				String text = packet.reader().readUTF();
				Arena.chatA.setId(id);
				Arena.chatA.text = text;
				Arena.chatA.kind = kind;
				return;
			}

			if (kind == 1) {
				Arena.chatOffsetX = packet.reader().readInt();
				Arena.chatOffsetY = packet.reader().readInt();
				return;
			}

			if (kind == 3) {
				short id = packet.reader().readShort();
				String text = packet.reader().readUTF();
				Arena.chatB.setId(id);
				Arena.chatB.text = text;
				Arena.chatB.kind = kind;
				return;
			}

			if (kind == 4) {
				Arena.chatA.kind = kind;
				short id = packet.reader().readShort();
				byte channel = packet.reader().readByte();
				// The kind variable is reused to hold the sub-channel byte. By this point the
				// dispatch has already returned or fallen through, so reuse is harmless.
				kind = packet.reader().readByte();
				Arena.chatA.setId(id);
				Arena.chatA.channel = channel;
				Arena.chatA.subChannel = kind;
				return;
			}

			if (kind != 5) {
				return;
			}

			// Sub-kind 5 turns on targeting only on screens at least 300 pixels wide. Narrower
			// screens fall back to the sub-kind 4 behaviour but still read the same fields,
			// including the trailing mode byte.
			if (ScreenSize.width >= 300) {
				GameScreen.targetingMode = true;
				Arena.chatA.kind = kind;
			} else {
				Arena.chatA.kind = 4;
			}

			short id = packet.reader().readShort();
			byte channel = packet.reader().readByte();
			kind = packet.reader().readByte();
			Arena.chatA.setId(id);
			Arena.chatA.channel = channel;
			Arena.chatA.subChannel = kind;
			Arena.chatMode = packet.reader().readByte();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void updateBonusValues(NetPacket packet) {
		try {
			// updateBonus runs before defenseRatio is read, so it sees the new attack and weapon
			// values but the previous defense ratio.
			PlayerCharacter.attackPower = packet.reader().readShort();
			PlayerCharacter.weaponBonus = packet.reader().readShort();
			PlayerCharacter.updateBonus();
			PlayerCharacter.defenseRatio = packet.reader().readShort();
		} catch (Exception e) {
		}
	}

	public final void handleGroupPacket(NetPacket packet) {
		try {
			byte kind;
			if ((kind = packet.reader().readByte()) == 0) {
				// Sub-kind 0 creates the badge the first time and updates it in place afterwards.
				// Most later sub-kinds require that the badge exists.
				if (GameScreen.player.badge == null) {
					GameScreen.player.badge = new Badge(packet.reader().readShort(),
							packet.reader().readUTF());
					return;
				}

				GameScreen.player.badge.code = packet.reader().readShort();
				GameScreen.player.badge.name = packet.reader().readUTF();
				return;
			}

			if (kind == 1) {
				if (GameScreen.player.badge == null) {
					// Without a badge, sub-kinds 1 to 4 post message 9 and return without reading
					// their payload.
					MapView.getInstance().sendCommand((byte) 9, "", 0, (byte) 0);
					return;
				}

				String name = packet.reader().readUTF();
				byte role = packet.reader().readByte();
				ChatManager entry;
				if ((entry = PlayerRegistry.findByName(name)) != null) {
					entry.role = role;
					// A role change for the local player's own name is mirrored into the player's
					// rank.
					if (entry.name.compareTo(GameScreen.player.name) == 0) {
						PlayerCharacter.clanRole = role;
					}
				}

				return;
			}

			if (kind == 2) {
				if (GameScreen.player.badge == null) {
					MapView.getInstance().sendCommand((byte) 9, "", 0, (byte) 0);
					return;
				}

				// The fields are read in wire order before any assignment. The last two fields are
				// read only after the registry may have been shown.
				Badge badgeRef = GameScreen.player.badge;
				short value = packet.reader().readShort();
				String badgeLabel = packet.reader().readUTF();
				short badgeLevel = packet.reader().readShort();
				int xp = packet.reader().readInt();
				int nextXp = packet.reader().readInt();
				byte memberCount = packet.reader().readByte();
				byte memberLimit = packet.reader().readByte();
				int funds = packet.reader().readInt();
				String name = packet.reader().readUTF();
				int fundsCopy = funds;
				byte memberLimitCopy = memberLimit;
				byte memberCountCopy = memberCount;
				int nextXpCopy = nextXp;
				int xpCopy = xp;
				short badgeLevelCopy = badgeLevel;
				String badgeLabelCopy = badgeLabel;
				short valueCopy = value;
				Badge copyRef = badgeRef;
				badgeRef.value = valueCopy;
				copyRef.label = badgeLabelCopy;
				copyRef.level = badgeLevelCopy;
				copyRef.xp = xpCopy;
				copyRef.nextXp = nextXpCopy;
				copyRef.memberCount = memberCountCopy;
				copyRef.memberLimit = memberLimitCopy;
				copyRef.funds = fundsCopy;
				name = GameMidlet.normalizeText(name);
				copyRef.description = name;
				// lastKeyTag 0 means the registry has not been shown yet. This branch shows it
				// once and sets the tag to 1. Sub-kind 10 resets the tag to -1.
				if (PlayerCharacter.petState == 0) {
					if (GameClient.registry == null) {
						GameClient.registry = new PlayerRegistry(GameScreen.player.badge);
					}

					GameClient.registry.open(GameClient.gameScreen);
					PlayerCharacter.petState = 1;
				}

				GameScreen.player.badge.status = packet.reader().readByte();
				GameScreen.player.badge.expiry = packet.reader().readInt();
				return;
			}

			if (kind == 3) {
				if (GameScreen.player.badge == null) {
					MapView.getInstance().sendCommand((byte) 9, "", 0, (byte) 0);
					return;
				}

				kind = packet.reader().readByte();

				// The kind variable is reused as the signed count of character records.
				for (int i = 0; i < kind; ++i) {
					loadCharacterInfo(packet);
				}

				UiTimer.delay = 10;
				return;
			}

			if (kind == 4) {
				if (GameScreen.player.badge == null) {
					MapView.getInstance().sendCommand((byte) 9, "", 0, (byte) 0);
					return;
				}

				short height = packet.reader().readShort();
				short width = packet.reader().readShort();
				short[] stats = new short[5];

				int i;
				for (i = 0; i < stats.length; ++i) {
					stats[i] = packet.reader().readShort();
				}

				GameScreen.player.badge.width = width;
				GameScreen.player.badge.height = height;
				GameScreen.player.badge.stats = stats;
				return;
			}

			if (kind == 5) {
				Actor actor;
				if ((actor = Actor.find(packet.reader().readShort(), (byte) 0)) != null) {
					short code = packet.reader().readShort();
					short value = packet.reader().readShort();
					kind = packet.reader().readByte();
					// The kind variable holds the slot/rank byte here. For the local player it
					// also becomes PlayerCharacter.rank.
					if (actor.badge == null) {
						actor.badge = new Badge(code, value, kind);
					} else {
						actor.badge.code = code;
						actor.badge.value = value;
						actor.badge.slot = kind;
					}

					if (actor == GameScreen.player) {
						PlayerCharacter.clanRole = kind;
					}

					actor.badge.mark = packet.reader().readByte();
				}

				// The name label is refreshed even when the actor's badge was not touched.
				if (actor != null && actor.nameLabel != null) {
					actor.nameLabel.refresh();
				}

				return;
			}

			if (kind == 8) {
				if (GameScreen.player.badge != null && GameClient.registry != null) {
					applyChatEntry(packet, 0);
					GameClient.registry.selectTab(GameClient.registry.membersTab);
				}

				return;
			}

			if (kind == 7) {
				int id = packet.reader().readInt();
				String text = packet.reader().readUTF();
				ChatManager.post(id, (byte) 6, text, GameConstants.TEXT_CHAT_ALERT, 0, 0);
				return;
			}

			if (kind == 9) {
				if (GameScreen.player.badge != null && GameClient.registry != null) {
					GameClient.registry.membersTab.entries.clear();
					short count = packet.reader().readShort();

					for (int i = 0; i < count; ++i) {
						applyChatEntry(packet, 0);
					}

					return;
				}

				return;
			}

			if (kind == 11) {
				if (GameScreen.player.badge != null && GameClient.registry != null) {
					short index = packet.reader().readShort();
					GameClient.registry.membersTab.removeMember(index);
				}

				return;
			}

			if (kind == 10) {
				Actor actor;
				if ((actor = Actor.find(packet.reader().readShort(), (byte) 0)) != null && actor.badge != null) {
					actor.badge = null;
				}

				// The registry is closed only when the local player leaves while the registry
				// screen is active.
				if (actor == GameScreen.player && GameClient.screen == GameClient.registry) {
					GameClient.showScreen(GameClient.gameScreen);
					GameClient.registry = null;
					PlayerCharacter.petState = -1;
				}

				return;
			}

			if (kind == 12) {
				if (GameScreen.player.badge != null && GameClient.registry != null) {
					if ((kind = packet.reader().readByte()) == 0) {
						loadCharacterInfo(packet);
					} else if (kind == 1) {
						PlayerRegistry.remove(packet.reader().readUTF());
					}

					GameClient.registry.selectTab(GameClient.registry.requestsTab);
				}

				return;
			}

			if (kind == 13) {
				int value = packet.reader().readInt();
				Display.instance.setValue(value);
				int score = packet.reader().readInt();
				ChatManager entry;
				if ((entry = PlayerRegistry.findById(GameScreen.player.id)) != null) {
					entry.score = score;
				}

				return;
			}

			if (kind == 14) {
				if (GameScreen.player.badge != null && GameClient.registry != null) {
					String text = packet.reader().readUTF();
					GameScreen.player.badge.description = text;
					GameClient.registry.noticeTab.setText(text, GameClient.registry.noticeTab.width - 6);
					GameClient.registry.selectTab(GameClient.registry.noticeTab);
				}

				return;
			}

			if (kind == 15) {
				short[] values = new short[5];

				int i;
				for (i = 0; i < values.length; ++i) {
					values[i] = packet.reader().readShort();
				}

				for (i = 0; i < PlayerCharacter.shortcuts.length; ++i) {
					ItemTemplate shortcut = PlayerCharacter.shortcuts[i];
					// Only the first five shortcuts receive values. Any further shortcuts keep
					// their current values.
					if (i < values.length) {
						shortcut.value = values[i];
					}
				}

				return;
			}

			if (kind == 16) {
				if (GameScreen.player.badge == null) {
					return;
				}

				GameScreen.player.badge.flags = packet.reader().readByte();
				GameScreen.player.badge.xp = packet.reader().readInt();
				return;
			}

			if (kind == 17) {
				if (GameScreen.player.badge == null) {
					return;
				}

				GameScreen.player.badge.startTick = packet.reader().readInt();
				GameScreen.player.badge.endTick = packet.reader().readInt();
				return;
			}

			if (kind == 19) {
				onSecondaryChest(packet);
				return;
			}

			if (kind == 20) {
				if (GameScreen.player.badge != null && GameClient.registry != null) {
					GameClient.registry.historyTab.entries.clear();

					// the entries fill the rest of the packet
					while (packet.reader().available() > 0) {
						applyChatEntry(packet, 1);
					}

					GameClient.registry.selectTab(GameClient.registry.historyTab);
				}

				return;
			}

			if (kind != 21) {
				return;
			}

			// Sub-kind 21 is the last one handled. It leaves the menu screen before showing the
			// message.
			String text = packet.reader().readUTF();
			if (GameClient.screen == GameClient.dialogScreen) {
				GameClient.showScreen(GameClient.gameScreen);
			}

			GameClient.showMessage(text);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

    private static void loadCharacterInfo(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            String name = packet.reader().readUTF();
            ChatManager entry = PlayerRegistry.findByName(name);
            boolean isNew = false;
            if (entry == null) {
                entry = new ChatManager(id);
                isNew = true;
            }
            short level = packet.reader().readShort();
            byte role = packet.reader().readByte();
            short doCount = packet.reader().readShort();
            short ruby = packet.reader().readShort();
            short questCount = packet.reader().readShort();
            int honor = packet.reader().readInt();
            entry.name = name;
            entry.level = level;
            entry.role = role;
            entry.itemCount = doCount;
            entry.rubyCount = ruby;
            entry.questCount = questCount;
            entry.contribution = honor;
            // This string is built and then discarded, so it has no effect on state.
            new StringBuffer("name=").append(name).append(" lv=").append(level).append("chucvu=").append(entry.role).append("numdo=").append(doCount).append("numq=").append(questCount).append("numruby=").append(ruby).append("congHien=").append(honor).toString();
            // The three part shorts are evaluated left to right, in the order the packet carries
            // them.
            entry.setParts(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort());
            entry.status = packet.reader().readByte();
            // Only entries created here are added to the clan list, so a name that is already
            // registered is updated in place and not added again.
            if (isNew)
                GameScreen.player.badge.members.add(entry);
            // When the entry belongs to the local player, the local clan role is kept in step with
            // it.
            if ((name.compareTo(GameScreen.player.name) == 0))
                PlayerCharacter.clanRole = entry.role;
            // The member list is refreshed only while the social panel exists; without it the data
            // is still stored.
            if (GameClient.registry == null)
                return;
            GameClient.registry.requestsTab.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyChatEntry(NetPacket packet, int kind) {
        try {
            byte chatType = packet.reader().readByte();
            short fromId = packet.reader().readShort();
            short channel = packet.reader().readShort();
            String fromName = packet.reader().readUTF();
            String text = packet.reader().readUTF();
            // The server time is shifted by the client offset so it is shown in local time.
            long time = packet.reader().readLong() - GameClient.timeOffset;
            // kind 0 goes to the chat box and kind 1 to the HUD; any other kind reads the fields
            // and drops them.
            if (kind == 0) {
                ChatBox box = GameClient.registry.membersTab;
                ChatManager manager = PlayerRegistry.findByName(fromName);
                String role = "";
                if (manager != null)
                    role = ChatManager.roleName(manager.role);
                // An unrecognized chatType is ignored. Type -1 is styled 1 when the channel
                // matches the local player's id and 0 otherwise.
                if (chatType == -1) {
                    if (channel == GameScreen.player.id)
                        box.addMessage(fromId, text, fromName, role, (byte) 1, (byte) -1, channel, time);
                    else
                        box.addMessage(fromId, text, fromName, role, (byte) 0, (byte) -1, channel, time);
                } else if (chatType == 1)
                    box.addMessage(fromId, text, fromName, "", (byte) 3, (byte) 1, channel, time);
                else if (chatType == -2)
                    box.addMessage(fromId, text, fromName, "", (byte) 2, (byte) -1, channel, time);
                else if (chatType == -3)
                    box.addMessage(fromId, text, GameConstants.systemSender, fromName, (byte) 3, (byte) -1, channel, time);
                else if (chatType == -4)
                    box.addMessage(fromId, text, fromName, role, (byte) 5, (byte) -1, channel, time);
            } else if (kind == 1) {
                ChatBox hud = GameClient.registry.historyTab;
                ChatManager manager = PlayerRegistry.findByName(fromName);
                String role = "";
                if (manager != null)
                    role = ChatManager.roleName(manager.role);
                hud.addMessage(fromId, text, fromName, role, (byte) 9, (byte) -1, channel, time);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleMenuUpdate(NetPacket packet) {
        try {
            byte action;
            // Any nonzero action creates the dialog if none exists, so actions 2 and 3 can write
            // to Dialog2.instance; action 0 always replaces it.
            if ((action = packet.reader().readByte()) != 0 && Dialog2.instance == null)
                Dialog2.instance = new Dialog2((byte) 7, -1);
            if (action == 0) {
                Dialog2.instance = new Dialog2((byte) 7, -1);
                Dialog2.instance.show(GameClient.gameScreen);
            } else if (action == 1) {
                // The sub-action byte picks the preview slot: 0 or 1 also records the slot id in
                // lastUnitId or lastSlotId.
                action = packet.reader().readByte();
                short slot = packet.reader().readShort();
                GameObject item;
                if ((item = GameObject.find((byte) 3, slot, PlayerCharacter.inventory)) != null) {
                    if (action == 0)
                        lastUnitId = slot;
                    else if (action == 1)
                        lastSlotId = slot;
                    // The preview is a single-count copy of the inventory item, so the inventory
                    // object itself is not changed.
                    EquipSlots.slots[action] = new GameObject((byte) 3, item.id, item.iconId, (short) 1, item.kind, item.level);
                }
            }
            else if (action == 3) {
                Dialog2.instance.text = packet.reader().readUTF();
                dataFlag = packet.reader().readByte();
                Dialog2.instance.state = 1;
            }
            else if (action == 2) {
                Dialog2.instance.amount = packet.reader().readShort();
                ItemList list = new ItemList();
                ActionMenuEntry entry = new ActionMenuEntry(String.valueOf(Dialog2.instance.amount), 4, this);
                entry.setIcon(Resources.iconSheet, 1, 1, 0);
                list.add(entry);
                ActionMenuEntry cancel = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
                list.add(cancel);
                GameClient.showConfirm((new StringBuffer()).append(GameConstants.confirmPrefix).append(Dialog2.instance.amount).append(" ").append(GameConstants.confirmSuffix).append("?").toString(), list, false);
            }
        } catch (Exception e) {
        }
    }

    public static void handleBuffUpdate(NetPacket packet) {
        try {
            byte kind;
            // The leading byte selects the operation and the next byte is the aura type. Updates
            // affect only the first aura of that type, and an unknown type is ignored.
            if ((kind = packet.reader().readByte()) == 0) {
                kind = packet.reader().readByte();
                int value = packet.reader().readInt();
                int extra = packet.reader().readInt();
                AuraEffect aura;
                (aura = new AuraEffect(kind)).maxMp = value;
                aura.maxHp = extra;
                GameScreen.bossGauges.add(aura);
            } else if (kind == 1) {
                kind = packet.reader().readByte();
                int value = packet.reader().readInt();
                int extra = packet.reader().readInt();
                for (int i = 0; i < GameScreen.bossGauges.size(); i++) {
                    AuraEffect match;
                    if ((match = (AuraEffect) GameScreen.bossGauges.get(i)).type == kind) {
                        match.mp = value;
                        match.hp = extra;
                        return;
                    }
                }
            } else if (kind == 2) {
                kind = packet.reader().readByte();
                int value = packet.reader().readInt();
                for (int i = 0; i < GameScreen.bossGauges.size(); i++) {
                    AuraEffect aura;
                    if ((aura = (AuraEffect) GameScreen.bossGauges.get(i)).type == kind) {
                        aura.setState((byte) 1);
                        aura.result = value;
                        return;
                    }
                }
            } else if (kind == 3) {
                kind = packet.reader().readByte();
                for (int i = 0; i < GameScreen.bossGauges.size(); i++) {
                    AuraEffect match;
                    if ((match = (AuraEffect) GameScreen.bossGauges.get(i)).type == kind) {
                        match.setState((byte) 3);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void handleInventoryUpdate(NetPacket packet) {
        try {
            byte kind;
            if ((kind = packet.reader().readByte()) == 0) {
                short id = packet.reader().readShort();
                short key = packet.reader().readShort();
                short posX = packet.reader().readShort();
                byte state = packet.reader().readByte();
                Actor actor;
                if ((actor = Actor.findById(key)) == null)
                    GameScreen.addSpawn(new SpawnEvent(id, key, posX, state));
                else
                    actor.update(id, posX, state);
            } else if (kind == 1) {
                // The first short is read only to advance the reader; the second is the actor key.
                packet.reader().readShort();
                Actor target;
                if ((target = Actor.findById(packet.reader().readShort())) != null)
                    target.removed = true;
            }
            // This is an independent if, and kind is reassigned inside the kind 3 loop, but the
            // else-if on 4 is only reached when kind was not 3 at this point.
            if (kind == 3) {
                short count = packet.reader().readShort();
                ItemList list = new ItemList();
                for (int i = 0; i < count; i++) {
                    short petId = packet.reader().readShort();
                    String petName = packet.reader().readUTF();
                    String petSub = packet.reader().readUTF();
                    short level = packet.reader().readShort();
                    byte type = packet.reader().readByte();
                    new StringBuffer("PET_INVEN ").append(petId).append(" ").append(level).append(" ").append(type).toString();
                    GameObject pet;
                    (pet = new GameObject(type, petId, level, petName, (byte) 0)).name = petName;
                    pet.info = petSub;
                    // A flag byte of 1 marks the pet as equipped.
                    if (packet.reader().readByte() == 1) {
                        pet.addLine(GameConstants.equippedLabel, (byte) 1);
                        pet.kind = 1;
                    }
                    // The per-pet option count reuses kind, which is safe here because kind is not
                    // tested again for this packet.
                    kind = packet.reader().readByte();
                    for (int j = 0; j < kind; j++) {
                        byte slot = packet.reader().readByte();
                        short amount = packet.reader().readShort();
                        pet.addStat(slot, amount, Constants.defaultFlag, (byte) 1);
                    }
                    list.add(pet);
                }
                // The popup is built before the pet list is attached, and focus is set after show
                // so it lands on index 1.
                GameClient.popup = new Dialog(Display.screenWidth, (byte) 0);
                ItemList panelItems = new ItemList();
                GameClient.popup.closable = false;
                (GameClient.effect = new BadgeScreen(GameConstants.petListTitle, list, (byte) 7, Display.screenWidth)).layout();
                panelItems.add(GameClient.effect);
                GameClient.popup.setContent(panelItems);
                GameClient.popup.selectedIndex = 0;
                GameClient.popup.show(GameClient.gameScreen);
                GameClient.popup.anchor = 1;
                GameClient.popup.open();
            } else if (kind == 4) {
                short iconId = packet.reader().readShort();
                new StringBuffer("action use idIcon ").append(iconId).toString();
                // This relies on petList having been created by an earlier kind 3 packet.
                GameClient.effect.useIcon(iconId);
            }
        } catch (Exception e) {
        }
    }

    public static void handleLoginInfo(NetPacket packet) {
        try {
            short code = packet.reader().readShort();
            String text = packet.reader().readUTF();
            // A negative count byte makes array creation throw, and the exception is caught.
            String[] parts = new String[packet.reader().readByte()];
            for (int i = 0; i < parts.length; i++)
                parts[i] = packet.reader().readUTF();
            GameClient.serverSelector = GameClient.createSelector(parts, text, code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openMenuDialog(NetPacket packet) {
        try {
            byte flag = packet.reader().readByte();
            HelpMenu.closeEntry = new ActionMenuEntry(GameConstants.closeLabel, 3, GameClient.menuListener);
            (HelpMenu.menu = new InfoDialog()).setup(GameConstants.noticeTitle, GameConstants.noticeText, (short) 0, HelpMenu.closeEntry, GameConstants.noticeFooter);
            if (flag == 1)
                HelpMenu.menu.addLine(GameConstants.noticeExtra);
            HelpMenu.open(true);
        } catch (Exception e) {
        }
    }

    public final void handleMapEnter(NetPacket packet) {
        try {
            mode = 0;
            // The previous map id is recorded before anything else, so it holds the old map even
            // if the new one is deferred or has to be requested.
            if (GameClient.map == null) {
                GameClient.map = new TileMap((byte) 0);
            }
            GameClient.map.prevMapId = GameClient.map.id;
            short mapId;
            // Scripted maps keep the packet and are entered later
            if (matchScriptedEntry(mapId = packet.reader().readShort())) {
                pendingId = mapId;
                connection = packet;
                active = true;
            } else
                enterMap(packet, mapId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void enterMap(NetPacket packet, short mapId) {
        try {
            if (GameClient.map == null) {
                GameClient.map = new TileMap((byte) 0);
            }
            if (GameClient.gameScreen == null) {
                GameClient.gameScreen = new GameScreen();
                GameClient.showScreen(GameClient.gameScreen);
            }
            GameClient.map.clear();
            GameScreen.resetBattle();
            MapState state;
            // A map with no cached MapState is requested and the method returns before reading the
            // rest of the packet; mapId, the player position and the stats stay as they were until
            // the map arrives.
            if ((state = (MapState) MapState.cache.get((new StringBuffer()).append("").append(mapId).toString())) == null) {
                MapView.getInstance().requestMap(mapId);
                return;
            }
            GameClient.map.id = mapId;
            EnterText.text = "";
            GameClient.map.zone = packet.reader().readByte();
            byte count = packet.reader().readByte();
            GameScreen.player.target = null;
            GameScreen.player.x = packet.reader().readShort();
            GameScreen.player.y = packet.reader().readShort();
            GameScreen.player.destX = GameScreen.player.x;
            GameScreen.player.destY = GameScreen.player.y;
            GameScreen.player.hp = packet.reader().readInt();
            GameScreen.player.maxHp = packet.reader().readInt();
            GameScreen.player.mp = packet.reader().readInt();
            GameScreen.player.maxMp = packet.reader().readInt();
            byte variant = packet.reader().readByte();
            // This tests the old Combat.mapMode before it is overwritten below, so leaving mode 3
            // clears inEvent and leaving mode 4 restores the saved account state.
            if (Combat.mapMode == 3)
                GameScreen.player.inEvent = false;
            else if (Combat.mapMode == 4)
                AccountStore.restore(AccountStore.saved);
            // The new map mode is stored here, and every mode check after this line sees the new
            // value.
            if ((Combat.mapMode = packet.reader().readByte()) == 1 && isSpecialMap())
                GameScreen.watchTicks = 60;
            if (variant == 1) {
                Combat.enabled = true;
                GameClient.map.loadTiles(state.tiles);
                GameClient.map.background = state.background;
                Combat.queue.removeAllElements();

                // Maps 157, 159 and 161 load tiles and background but get an empty sprite layer.
                if ((GameClient.map.id != 157) && (GameClient.map.id != 159) && (GameClient.map.id != 161)) {
                    for (int j = 0; j < state.sprites.size(); j++) {
                        MapSprite sprite = (MapSprite) state.sprites.get(j);
                        Combat.queue.addElement(sprite);
                    }
                }
            }
            if (variant == 0) {
                Combat.enabled = false;
                if (Combat.mapMode == 5)
                    setupScene(false);
                else if (Combat.mapMode == 8)
                    CombatScene.start();
                else if (Combat.mapMode == 12)
                    ShopScene.start();
            }
            PlayerState.turn = state.turn;
            PlayerState.stepCount = state.stepCount;
            PlayerState.ready = true;
            // count is the byte read just after the zone type; when Combat.mapMode is 3 the
            // variable is reused further down for the marker count.
            if (variant == 1)
                GameClient.gameScreen.setMode(count);
            byte lightA = packet.reader().readByte();
            byte lightB = packet.reader().readByte();
            PlayerState.ambient = packet.reader().readByte();
            // A negative lightA, or low-detail mode, leaves no dialog; lightB and the ambient byte
            // are still read so the fields after them stay aligned.
            if (lightA >= 0 && !GameClient.lowSpec) {
                GameScreen.dialog = new OverlayEffect(lightA, lightB);
            } else {
                GameScreen.dialog = null;
            }
            if (Combat.mapMode == 3) {
                MapView.getInstance().setMode((byte) 0);
                PlayerCharacter.cameraMode = PlayerCharacter.defaultCameraMode;
                // The grid has count rows of two bytes each, for example count 3 reads six bytes,
                // and the event title follows them.
                Actor.markers = ArrayUtil.createTable(count = packet.reader().readByte(), 2);
                int idx = 0;
                while (true) {
                    if (idx >= count) {
                        PlayerCharacter.eventTitle = packet.reader().readUTF();
                        break;
                    }
                    for (int j = 0; j < 2; j++)
                        Actor.markers[idx][j] = packet.reader().readByte();
                    idx++;
                }
            }
            EnterText.text = state.name;
            // Mode 5 returns early and keeps the current shadow and banner; the other combat modes
            // clear both and set action 7.
            if (Combat.mapMode == 4) {
                GameScreen.player.mount = new MapObject(GameScreen.player.id, GameScreen.player.x, GameScreen.player.y, 0, (byte) GameScreen.player.direction);
                GameScreen.player.setAction(4, 3);
                GameScreen.player.actionState = 4;
                if (!GameClient.lowSpec)
                    GameScreen.popup = new OverlayEffect((byte) 4, (byte) 0);
            } else if (Combat.enabled) {
                if (Combat.mapMode == 5)
                    return;
                GameScreen.player.mount = null;
                GameScreen.player.setAction(7, 7);
                GameScreen.popup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyEnvironment(NetPacket packet) {
        try {
            GameClient.chat.setMode(packet.reader().readByte());
        } catch (Exception e) {
        }
    }

    public static void handleShopList(NetPacket packet) {
        try {
            byte kind;
            if ((kind = packet.reader().readByte()) == 0) {
                String shopName = packet.reader().readUTF();
                byte count = packet.reader().readByte();
                ItemList items = new ItemList();
                for (int i = 0; i < count; i++) {
                    ShopItem item = new ShopItem(packet.reader().readUTF(),
                            packet.reader().readUTF(),
                            packet.reader().readInt(),
                            packet.reader().readInt(),
                            packet.reader().readShort(),
                            packet.reader().readByte());
                    items.add(item);
                }
                GameClient.showDialog(GameClient.createShopDialog(shopName, items));
            } else if (kind == 1) {
                kind = packet.reader().readByte();
                // The index byte is bounds-checked before use; an out-of-range index returns
                // before the status byte is read.
                if (ShopList.current == null || kind < 0 || kind >= ShopList.current.size())
                    return;
                ((ShopItem) ShopList.current.get(kind)).status = packet.reader().readByte();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void handleQuestList(NetPacket packet) {
        try {
            ItemList list = new ItemList();
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                ChoiceOption choice;
                (choice = new ChoiceOption()).type = packet.reader().readByte();
                // Types 0 and 2 carry two strings and type 1 carries four; any other type has no
                // text before its value byte.
                if (choice.type == 0 || choice.type == 2) {
                    choice.texts = new String[2];
                    choice.texts[0] = packet.reader().readUTF();
                    choice.texts[1] = packet.reader().readUTF();
                } else if (choice.type == 1) {
                    choice.texts = new String[4];
                    choice.texts[0] = packet.reader().readUTF();
                    choice.texts[1] = packet.reader().readUTF();
                    choice.texts[2] = packet.reader().readUTF();
                    choice.texts[3] = packet.reader().readUTF();
                }
                choice.value = packet.reader().readByte();
                list.add(choice);
            }
            if (list.size() > 0) {
                GameClient.showDialog(GameClient.createChoiceDialog(list));
            }
        } catch (Exception e) {
        }
    }

    public static void handleSkillList(NetPacket packet) {
        try {
            short key = packet.reader().readShort();
            byte size = packet.reader().readByte();
            // The entries are filled up to the array length set by size, and the group replaces
            // any cached group under the same key.
            SkillGroup group = new SkillGroup(size);
            for (int i = 0; i < group.entries.length; i++) {
                group.entries[i] = new SkillEntry();
                group.entries[i].id = packet.reader().readShort();
                group.entries[i].level = packet.reader().readByte();
                group.entries[i].type = packet.reader().readByte();
            }
            Cache.skillGroups.put((new StringBuffer()).append("").append(key).toString(), group);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateItemFlag(NetPacket packet) {
        try {
            Actor actor;
            if ((actor = Actor.find(packet.reader().readShort(), (byte) 0)) == null)
                return;
            // Status is reset to 0 first, so a flag above 10 leaves it at 0. Flag 0 and negative
            // flags fall into the last branch and give status 4.
            actor.state = 0;
            actor.hp = packet.reader().readInt();
            byte flag;
            if ((flag = packet.reader().readByte()) == 1)
                actor.state = 6;
            else if (flag == 2 || flag == 3)
                actor.state = 1;
            else if (flag <= 10)
                actor.state = 4;
        } catch (Exception e) {
        }
    }

    public static void handleNpcDialog(NetPacket packet) {
        try {
            byte kind = packet.reader().readByte();
            String title = packet.reader().readUTF();
            ItemList list;
            ChatMessage msg;
            if (kind == 0) {
                (list = new ItemList()).add(BadgeScreen.acceptOption);
                list.add(BadgeScreen.declineOption);
                GameClient.showConfirm(title, list, true);
            } else if (kind == 1) {
                list = new ItemList();
                byte count = packet.reader().readByte();
                for (int i = 0; i < count; i++) {
                    byte type = packet.reader().readByte();
                    String label = packet.reader().readUTF();
                    short amount = packet.reader().readShort();
                    GameObject item;
                    (item = new GameObject(type, (short) i, amount, (short) 0, (byte) 0, (byte) 0)).name = label;
                    list.add(item);
                }
                (msg = new ChatMessage()).setup(title, list, (ItemList) null, true);
                GameClient.openScreen(msg);
            } else if (kind == 2) {
                if (GameClient.screen != GameClient.gameScreen)
                    GameClient.showScreen(GameClient.gameScreen);
                GameClient.showMessage(title);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateItemState(NetPacket packet) {
        try {
            // The state byte is read even when the actor is missing, keeping the reader aligned.
            Actor actor = Actor.find(packet.reader().readShort(), (byte) 2);
            byte state = packet.reader().readByte();
            if (actor == null)
                return;
            actor.flag = state;
            actor.refresh();
        } catch (Exception e) {
        }
    }

    public static void handleItemDrop(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor actor = Actor.find(id, cat);
            short dropId = packet.reader().readShort();
            String playerName = packet.reader().readUTF();
            if (actor == null)
                return;
            actor.dropId = dropId;
            // A dropId of -1 clears the current drop but keeps the last real id.
            if (dropId != -1)
                actor.lastDropId = dropId;
            actor.dropTime = GameClient.now;
            actor.ownerName = playerName;
            new StringBuffer("item drop id cat ").append(id).append(" - ").append(cat).append(" namePlayer =").append(playerName).append("!").toString();
        } catch (Exception e) {
        }
    }

    public static void handleItemProperty(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor actor;
            if ((actor = Actor.find(id, cat)) == null)
                return;
            byte kind = packet.reader().readByte();
            short value = packet.reader().readShort();
            // The name check compares references, not string contents.
            if ((actor.name == GameScreen.player.name) && kind == 0)
                actor.value = value;
            if (kind == 6)
                actor.applyProperty(value);
        } catch (Exception e) {
        }
    }

    public final void handleStagePacket(NetPacket packet) {
        try {
            byte command;
            command = packet.reader().readByte();
            if (command == 2) {
                int y = ScreenSize.centerX - (Display.screenWidth + 130) / 2;
                if (y < 0) {
                    y = 0;
                }
                GameClient.popup = new Dialog(y, (byte) 0);
                ItemList items = new ItemList();
                MenuItem inventory = new MenuItem(GameConstants.labelItems, (ItemList) null, GameClient.popup, (byte) 0);
                items.add(inventory);
                GameClient.popup.setContent(items);
                MenuItem equip = new MenuItem(GameConstants.labelEquip, (ItemList) null, GameClient.popup, (byte) 1);
                items.add(equip);

                MenuItem skill = new MenuItem(GameConstants.labelSkills, (ItemList) null, GameClient.popup, (byte) 2);
                items.add(skill);
                MenuItem quest = new MenuItem(GameConstants.labelQuest, (ItemList) null, GameClient.popup, (byte) 5);
                items.add(quest);

                MenuItem shop = new MenuItem(GameConstants.labelShop, (ItemList) null, GameClient.popup, (byte) 6);
                items.add(shop);

                MenuItem close = new MenuItem(GameConstants.labelClose, (ItemList) null, GameClient.popup, (byte) 3);
                items.add(close);
                GameClient.effect = new BadgeScreen(GameConstants.title, PlayerCharacter.inventory, (byte) 5, y);
                GameClient.effect.layout();
                items.add(GameClient.effect);
                GameClient.popup.selectedIndex = 0;
                GameClient.popup.show(GameClient.screen);
                GameClient.popup.open();
            } else if (command == 3) {
                if (GameClient.popup == null)
                    return;
                command = packet.reader().readByte();
                short count = packet.reader().readShort();
                ItemList list = new ItemList();
                for (int i = 0; i < count; i++) {
                    EquipItem2 item = readEquipItem(packet);
                    item.price = packet.reader().readInt();
                    item.setValue(packet.reader().readInt());
                    item.priceType = packet.reader().readByte();
                    list.add(item);
                }
                GameClient.popup.setItems(command, list);
            } else if (command == 8) {
                byte len = packet.reader().readByte();
                byte[] arr = new byte[len];
                for (int i = 0; i < len; i++) {
                    arr[i] = 0;
                }
                Compressor comp = new Compressor();
                comp.init(arr, (byte) 1);
                GameClient.openScreen(comp);
            } else if (command == 9) {
                if (GameClient.popup == null)
                    return;
                command = packet.reader().readByte();
                short count = packet.reader().readShort();
                ItemList list = new ItemList();
                for (int i = 0; i < count; i++) {
                    GameObject obj;
                    byte type = packet.reader().readByte();
                    if (type == 3) {
                        obj = readEquipItem(packet);
                    } else {
                        obj = readListedItem(packet, type);
                    }
                    if (obj == null && type != 3) {
                        // An entry the game has no template for is read in full and skipped.
                        packet.reader().readInt();
                        packet.reader().readInt();
                        packet.reader().readByte();
                        continue;
                    }
                    obj.price = packet.reader().readInt();
                    obj.setValue(packet.reader().readInt());
                    obj.priceType = packet.reader().readByte();
                    list.add(obj);
                }
                GameClient.popup.setItems(command, list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static GameObject readListedItem(NetPacket packet, byte cat) {
        try {
            short guid = packet.reader().readShort();
            short itemId = packet.reader().readShort();
            short level = packet.reader().readShort();
            GameObject obj = null;
            if (cat == 4) {
                GameItem genericItem = GameItem.findTemplate(itemId);
                obj = new GameObject(cat, itemId, genericItem.iconId);
                obj.guid = guid;
                obj.amount = level;
                obj.stat = genericItem.stat;
                obj.baseStat = genericItem.stat;
                if (genericItem.hasImage) {
                    if (!obj.contains(genericItem.imageName)) {
                        GameItem.pool.add(obj);
                    }
                } else {
                    obj.setFrames(genericItem.frames);
                }
            } else if (cat == 7) {
                EquipItem template = (EquipItem) GameObject.equipByName.get(itemId + "");
                obj = new GameObject(cat, itemId, template.iconId);
                obj.guid = guid;
                obj.amount = level;
                obj.stat = template.stat;
                obj.baseStat = template.stat;
                obj.setFrames(template.frames);
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    public final void handleMapPacket(NetPacket packet) {
        try {
            byte command;
            command = packet.reader().readByte();
            if (command == 20) {
                try {
                    String name = packet.reader().readUTF();
                    byte amount = packet.reader().readByte();
                    GameObject[] slots = new GameObject[amount + 1];
                    for (int i = 0; i < amount; i++) {
                        short id = packet.reader().readShort();
                        short quantity = packet.reader().readShort();
                        byte cat = packet.reader().readByte();
                        short icon = packet.reader().readShort();
                        GameObject entry = new GameObject(cat, id, icon);
                        entry.amount = quantity;
                        slots[i] = entry;
                        GameObject old = GameObject.find(cat, id, PlayerCharacter.inventory);
                        if (old != null) {
                            entry.level = old.level;
                        }
                    }
                    int firstPrice = packet.reader().readInt();
                    short secondPrice = packet.reader().readShort();
                    int thirdPrice = packet.reader().readInt();
                    short resultId = packet.reader().readShort();
                    short resultLevel = packet.reader().readShort();
                    byte resultCat = packet.reader().readByte();
                    short resultIcon = packet.reader().readShort();
                    byte priceLevel = packet.reader().readByte();
                    GameObject result = new GameObject(resultCat, resultId, resultIcon);
                    result.level = resultLevel;
                    slots[slots.length - 1] = result;
                    EquipSlots.current = new EquipSlots((byte) 20, amount);
                    EquipSlots.setPrices(priceLevel, firstPrice, secondPrice, thirdPrice);
                    EquipSlots.current.setItems(slots);
                    EquipSlots.current.title = name;
                    EquipSlots.current.show(GameClient.screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (command == 21) {
                byte result = packet.reader().readByte();
                EquipSlots.current.message = packet.reader().readUTF();
                if (result == 1) {
                    EquipSlots.current.state = 1;
                } else {
                    EquipSlots.current.state = 2;
                }
            } else if (command == 13) {
                Dialog2.instance = new Dialog2((byte) 8, -1);
                Dialog2.instance.show(GameClient.screen);
            } else if (command == 14) {
                byte index = packet.reader().readByte();
                short guid = packet.reader().readShort();
                byte cat = packet.reader().readByte();
                short level = packet.reader().readShort();
                GameObject old = GameObject.find(cat, guid, PlayerCharacter.inventory);
                if (old != null) {
                    byte flag = old.grade;
                    if (cat != 3) {
                        flag = 5;
                    }
                    EquipSlots.slots[index] = new GameObject(cat, old.iconId, old.id, level, flag, old.label);
                }
            } else if (command == 15) {
                for (int i = 0; i < EquipSlots.slots.length; i++) {
                    EquipSlots.slots[i] = null;
                }
            } else if (command == 16) {
                GameClient.showMessage(packet.reader().readUTF());
            } else if (command == 17) {
                byte result = packet.reader().readByte();
                Dialog2.instance.text = packet.reader().readUTF();
                if (result == 1) {
                    Dialog2.instance.state = 1;
                } else {
                    Dialog2.instance.state = 3;
                }
            } else if (command == 19) {
                Dialog2.instance.mode = packet.reader().readByte();
            } else if (command == 8) {
                Cache2.instance = new Cache2();
                Cache2.instance.init();
                Cache2.instance.show(GameClient.screen);
            } else if (command == 9) {
                byte index = packet.reader().readByte();
                short guid = packet.reader().readShort();
                byte cat = packet.reader().readByte();
                short level = packet.reader().readShort();
                if (cat == 104) {
                    ChoiceSlot skill = ChoiceSlot.find(guid);
                    EquipSlots.slots[index] = new GameObject(cat, skill.iconId, skill.iconFrame, level, (byte) 0, skill.name);
                } else {
                    GameObject old = GameObject.find(cat, guid, PlayerCharacter.inventory);
                    if (old != null) {
                        byte flag = old.grade;
                        if (cat != 3) {
                            flag = 5;
                        }
                        EquipSlots.slots[index] = new GameObject(cat, old.iconId, old.id, level, flag, old.label);
                    }
                }
            } else if (command == 10) {
                for (int i = 0; i < EquipSlots.slots.length; i++) {
                    EquipSlots.slots[i] = null;
                }
            } else if (command == 11) {
                GameClient.showMessage(packet.reader().readUTF());
            } else if (command == 12) {
                byte result = packet.reader().readByte();
                Cache2.instance.message = packet.reader().readUTF();
                if (result == 1) {
                    Cache2.instance.state = 1;
                } else {
                    Cache2.instance.state = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleDialogPacket(NetPacket packet) {
        try {
            byte command;
            command = packet.reader().readByte();
            new StringBuffer(" cmdEvent action = ").append(command).toString();
            if (command == 2) {
                if (GameClient.summon == null) {
                    GameClient.summon = new Summon();
                    GameClient.summon.init();
                }
                byte len = packet.reader().readByte();
                byte[] arr = new byte[len];
                for (int i = 0; i < len; i++) {
                    arr[i] = packet.reader().readByte();
                }
                GameClient.summon.load(arr);
            } else if (command == 3) {
                if (GameClient.summon == null) {
                    GameClient.summon = new Summon();
                }
                GameClient.summon.init();
                GameClient.openScreen(GameClient.summon);
            } else if (command == 1) {
                GameClient.reset();
            }
        } catch (Exception e) {
        }
    }

    public static void handleTilePacket(NetPacket packet) {
        try {
            byte mapw = packet.reader().readByte();
            byte command;
            command = packet.reader().readByte();
            if (command == 2) {
                if (GameClient.map == null) {
                    GameClient.map = new TileMap(mapw);
                    GameClient.map.setTiles((short[][]) null);
                }
                byte len = packet.reader().readByte();
                short[] keys = new short[len];
                byte[] values = new byte[len];
                for (int i = 0; i < len; i++) {
                    keys[i] = packet.reader().readShort();
                    values[i] = packet.reader().readByte();
                }
                GameClient.map.setTileData(keys, values);
            } else if (command == 3) {
                if (GameClient.map == null) {
                    GameClient.map = new TileMap(mapw);
                }
                short mapSize = packet.reader().readShort();
                short[][] tiles = new short[mapSize][];
                for (int i = 0; i < mapSize; i++) {
                    short rowLength = packet.reader().readShort();
                    tiles[i] = new short[rowLength];
                    for (int j = 0; j < rowLength; j++) {
                        tiles[i][j] = packet.reader().readShort();
                    }
                }
                GameClient.map.setTiles(tiles);
                GameClient.openScreen(GameClient.map);
            } else if (command == 1) {
                GameClient.reset();
            }
        } catch (Exception e) {
        }
    }

    public static void handleCharacterState(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor character = Actor.find(id, cat);
            character.cooldown = packet.reader().readShort();
            character.state = packet.reader().readByte();
            character.lastUpdate = System.currentTimeMillis();
            new StringBuffer("id ").append(id).append(" cat ").append(cat).append(" time ").append(character.cooldown).append(" state").append(character.state).toString();
        } catch (Exception ex) {
        }
    }

    public static void handleDataPacket(NetPacket packet) {
        try {
            byte command;
            command = packet.reader().readByte();
            byte[] buf = new byte[packet.reader().available()];
            packet.reader().read(buf);
            ByteArrayInputStream bis = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bis);
            if (command == 4) {
                GameItem.load(dis, true, (byte) 4);
                GameItem.reset();
            } else if (command == 1) {
                ModuleLoader.load(dis);
            } else if (command == 98) {
                Combat.load(dis, true);
                dataVersion = 30;
                Combat.count--;
            } else if (command == 97) {
                Inventory.load(dis);
            } else if (command == 96) {
                byte mode = dis.readByte();
                String message = dis.readUTF();
                GameObject.stringMap.put(mode + "", message);
                EquipItem2.refresh();
            }
        } catch (Exception e) {
        }
    }

    public static void handleServerNotice(NetPacket packet) {
        try {
            GameClient.chatTarget = packet.reader().readUTF();
            MapView.getInstance().refresh();
        } catch (Exception e) {
        }
    }

    public static void handleRankPacket(NetPacket packet) {
        try {
            byte command = packet.reader().readByte();
            GameState.questFlag = packet.reader().readShort();
            if (command == 0) {
                GameState.maxLevelAttributes.clear();
                ItemList list = new ItemList();
                byte count = packet.reader().readByte();
                for (int i = 0; i < count; i++) {
                    ShopEntry entry = new ShopEntry(packet.reader().readShort(), packet.reader().readUTF(), packet.reader().readShort(), packet.reader().readShort());
                    list.add(entry);
                }
                GameState.maxLevelAttributes = list;
            } else if (command == 1) {
                short entryId = packet.reader().readShort();
                if (GameState.maxLevelAttributes != null) {
                    for (int i = 0; i < GameState.maxLevelAttributes.size(); i++) {
                        ShopEntry entry = (ShopEntry) GameState.maxLevelAttributes.get(i);
                        if (entry.id == entryId) {
                            entry.stock = packet.reader().readShort();
                        }
                    }
                }
            } else if (command == 2) {
                MenuManager.instance().reset();
                MenuManager.instance().show(GameClient.screen);
            }
        } catch (Exception e) {
        }
    }

    public static void handleCounterPacket(NetPacket packet) {
        try {
            byte type = packet.reader().readByte();
            if (type == 4) {
                GameClient.gameScreen.serverTime = packet.reader().readInt();
                return;
            }
            if (Achievement.instance == null)
                Achievement.instance = new Achievement();
            if (type == 5) {
                int mapId = packet.reader().readInt();
                Achievement.instance.unlock(mapId);
                return;
            }
            Achievement.instance.unlock(type);
        } catch (Exception e) {
        }
    }

    public static void handleItemInfoPacket(NetPacket packet) {
        try {
            byte action;
            action = packet.reader().readByte();
            if (action == 0) {
                byte idx = packet.reader().readByte();
                short templateId = packet.reader().readShort();
                short itemId = packet.reader().readShort();
                byte slot = packet.reader().readByte();
                String imgPath = packet.reader().readUTF();
                short iconId = packet.reader().readShort();
                short iconFrame = packet.reader().readShort();
                short time = packet.reader().readShort();
                GameState.equipped[idx] = new EquipItem2(slot, templateId, itemId, imgPath, iconFrame, iconId, time);
            }
            if (action == 1) {
                byte idx = packet.reader().readByte();
                GameState.equipped[idx] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshHud() {
        GameClient.chat.setMode(1);
        GameClient.chat.setFilter(GameClient.activeChannel);
    }

    public static void handleSettingPacket(NetPacket packet) {
        try {
            byte packetType;
            packetType = packet.reader().readByte();
            if (packetType == 0) {
                packetType = packet.reader().readByte();
                for (int i = 0; i < packetType; i++) {
                    if (i < Arena.grid.length) {
                        Arena.grid[i][1] = packet.reader().readByte();
                    }
                }
            } else if (packetType == 1) {
                packetType = packet.reader().readByte();
                for (int j = 0; j < packetType; j++) {
                    short entityId = packet.reader().readShort();
                    byte effType = packet.reader().readByte();
                    Actor target = Actor.find(entityId, (byte) 1);
                    if (target != null) {
                        target.lightLevel = effType;
                    }
                }
            } else if (packetType == 2) {
                packetType = packet.reader().readByte();
                byte msgType = packet.reader().readByte();
                String msg = packet.reader().readUTF();
                Message info = new Message(new StringBuffer()
                        .append(msg)
                        .append(": ").append(GameConstants.channelNames[packetType])
                        .toString(), msgType);
                Arena.chatLog.insertAt(info, 0);
            } else if (packetType == 3) {
                Arena.boundLeft = packet.reader().readShort();
                Arena.boundTop = packet.reader().readShort();
                Arena.boundRight = packet.reader().readShort();
                Arena.boundBottom = packet.reader().readShort();

            } else if (packetType == 4) {
                Arena.mode = packet.reader().readByte();
            }
        } catch (Exception e) {
        }
    }

    public static void handleStreamPacket(NetPacket packet) {
        try {
            if (PlayerState.ready) {
                if (GameClient.paused && GameScreen.firingObjects.size() > 20) {
                    GameScreen.firingObjects.removeAt(1);
                }
                GameScreen.firingObjects.add(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetPhase() {
        GameState.phase = 6;
    }

    public static void handleItemTextPacket(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            byte msgIdx = packet.reader().readByte();
            Actor target = Actor.find(id, cat);
            if (target != null && msgIdx >= 0 && msgIdx < GameConstants.quickChatLines.length) {
                String line = GameMidlet.getText(GameConstants.quickChatLines[msgIdx]);
                target.chatText = line;
                if (target.kind != 0)
                    return;
                GameClient.chat.addMessage(GameConstants.chatSystem, "", new StringBuffer().append(target.name).append(": ").append(line).toString(), (byte) 1, false);
            }
        } catch (Exception e) {
        }
    }

    public static void handleKeyValuePacket(NetPacket packet) {
        try {
            short keyId = packet.reader().readShort();
            String text = packet.reader().readUTF();
            GameItem.texts.put("" + keyId, text);
            GameItem.applyText(keyId, text);
        } catch (Exception e) {
        }
    }

    public static void handleCharacterFlags(NetPacket packet) {
        try {
            short guid = packet.reader().readShort();
            Actor entity = Actor.find(guid, (byte) 0);
            if (entity == null)
                return;
            entity.statusType = packet.reader().readByte();
            entity.statusValue = packet.reader().readShort();
            entity.statusTime = packet.reader().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleDamageNumbers(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor target = Actor.find(id, cat);
            if (target != null && !target.isDead()) {
                byte style = packet.reader().readByte();
                target.maxHp = packet.reader().readInt();
                int hp = packet.reader().readInt();
                int hpChange = packet.reader().readInt();
                if (hpChange != 0) {
                    String text = new StringBuffer().append("").append(hpChange).toString();
                    if (hpChange > 0) {
                        text = new StringBuffer().append("+").append(hpChange).toString();
                    }

                    target.hp = hp;
                    if (style == 1) {
                        GameScreen.addNumber(hpChange, 0, target.x, target.y - target.height, (byte) 20);
                    } else {
                        GameScreen.addNumber(text, target.x - 12, target.y - target.height / 4 * 3 - pendingCount, (byte) 3);
                    }
                }

                if (target.state == 4 && target.hp > 0) {
                    target.onHit();
                }

                for (int i = 0; i < PlayerCharacter.partyMembers.size(); ++i) {
                    ChatManager member = (ChatManager) PlayerCharacter.partyMembers.get(i);
                    if (member.id == id && cat == 0) {
                        member.update(hp, target.maxHp, target.level);
                        break;
                    }
                }

                if (cat != 1) {
                    target.maxMp = packet.reader().readInt();
                    int mp = packet.reader().readInt();
                    int mpChange = packet.reader().readInt();
                    if (mpChange != 0) {
                        String text = new StringBuffer().append("").append(mpChange).toString();
                        if (mpChange > 0) {
                            text = new StringBuffer().append("+").append(mpChange).toString();
                        }
                        target.mp = mp;
                        GameScreen.addNumber(text, target.x + 12, target.y - target.height / 4 * 3 - pendingCount, (byte) 4);
                    }
                }

                pendingCount += 10;
                if (pendingCount > 20) {
                    pendingCount = 0;
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Xử lý các hành động mục tiêu (target action)
     */
    public static void handleTargetAction(NetPacket packet) {
        try {
            byte actionType = packet.reader().readByte();
            short duration = packet.reader().readShort();
            short attackerId = packet.reader().readShort();
            byte slotIndex = packet.reader().readByte();
            // This byte is read only to keep the stream aligned; its value is discarded.
            packet.reader().readByte();
            int value = packet.reader().readInt();
            Actor attackerActor = Actor.find(attackerId, slotIndex);
            // Action 11 skips the effect and timer shown for other actions; its number display is
            // handled in the switch below.
            if (attackerActor != null && actionType != 11) {
                GameScreen.addEffect((short) 143, actionType, attackerActor.x, attackerActor.y - 50, (byte) 0, attackerActor);
                if (attackerActor == GameScreen.player) {
                    // The drop id is the action type offset by 400, e.g. action 3 gives id 403,
                    // matching the id scheme used in updateSlot.
                    ItemDrop effect = new ItemDrop((short) (actionType + 400), actionType, 1500);
                    Arena.addDrop(effect);
                    // Duration arrives in seconds and the timer takes milliseconds, e.g. 5 becomes
                    // 5000.
                    PlayerCharacter.startTimer(effect.effectId, duration * 1000, true, (byte) 0);
                }
            }
            // The target fields are read after the attacker block for every action type, including
            // 11, so the reads must stay here even when the attacker part is skipped.
            short targetId = packet.reader().readShort();
            byte targetSlot = packet.reader().readByte();
            byte skillValue = packet.reader().readByte();
            int skillValue2 = packet.reader().readInt();
            Actor defenderActor = Actor.find(targetId, targetSlot);
            switch(actionType) {
                default:
                    break;
                case 10:
                case 2:
                    if (defenderActor != null) {
                        defenderActor.setState(skillValue, (short) skillValue2);
                    }
                    break;
                case 3:
                    if (defenderActor != null) {
                        // The amount is negated before display, so a positive wire value shows as
                        // a loss.
                        GameScreen.addNumber(-skillValue2, 0, defenderActor.x, defenderActor.y - defenderActor.height, (byte) 22);
                    }
                    break;
                case 5:
                    if (attackerActor != null) {
                        Effect2 endEffect = new Effect2(attackerActor, (short) 12, (short) value);
                        attackerActor.effects.addElement(endEffect);
                    }
                    break;
                case 6:
                    if (attackerActor != null) {
                        GameScreen.addNumber(value, 0, attackerActor.x, attackerActor.y - attackerActor.height, (byte) 21);
                    }
                    break;
                case 4:
                    if (defenderActor != null) {
                        GameScreen.addNumber(-skillValue2, 0, defenderActor.x, defenderActor.y - defenderActor.height, (byte) 21);
                    }
                    break;
                case 11:
                    if (attackerActor != null) {
                        // Hiển thị số lượng máu trừ (có thể có hiệu ứng)
                        GameScreen.addNumber(value, 0, attackerActor.x, attackerActor.y - attackerActor.height, (byte) 21);
                    }
                    break;
                case 8:
                case 9:
                    // Only the local player's buffs are touched, since PlayerCharacter.buffs is
                    // the client's own buff table.
                    if (attackerActor != null && attackerActor == GameScreen.player) {
                        Enumeration keys = PlayerCharacter.buffs.keys();
                        while (keys.hasMoreElements()) {
                            String key = (String) keys.nextElement();
                            BuffDef buff = (BuffDef) PlayerCharacter.buffs.get(key);
                            // Only buffs of type 1 have their counter reset; other types keep
                            // their counters.
                            if (buff.type == 1) {
                                buff.counter = 0;
                            }
                        }
                    }
                    break;
                case 0:
                    if (attackerActor != null) {
                        Effect2 effect = new Effect2(attackerActor, (short) 11, (short) value);
                        attackerActor.effects.addElement(effect);
                    }
                    break;
                case 1:
                    if (attackerActor != null) {
                        GameScreen.addNumber(value, 0, attackerActor.x, attackerActor.y - attackerActor.height, (byte) 21);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Cập nhật slot item trong giao diện game
     */
    public static void updateSlot(NetPacket packet) {
        try {
            // The drops array is created lazily with 20 slots; when every slot is full and none
            // matches the type, the update is dropped silently.
            if (Arena.drops == null) {
                Arena.drops = new ItemDrop[20];
            }
            byte slotType = packet.reader().readByte();
            byte count = packet.reader().readByte();
            // Slots are scanned in order: the first empty slot gets a new drop, unless an earlier
            // slot already holds this type, in which case only its amount is overwritten. A
            // matching entry after an empty slot is never reached, so duplicates are possible if
            // slots are freed out of order.
            for (int i = 0; i < Arena.drops.length; i++) {
                if (Arena.drops[i] == null) {
                    Arena.drops[i] = new ItemDrop((short) (slotType + 400), slotType, 1500);
                    Arena.drops[i].amount = count;
                    // Types 9 and 10 use a single frame; every other type animates over 6 frames.
                    if (Arena.drops[i].typeId != 9 && Arena.drops[i].typeId != 10) {
                        Arena.drops[i].frameCount = 6;
                    } else {
                        Arena.drops[i].frameCount = 1;
                    }
                    return;
                } else if (Arena.drops[i].typeId == slotType) {
                    Arena.drops[i].amount = count;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Đọc dữ liệu dạng chuỗi (ký tự) từ gói tin
     */
    public static void readScheduleText(NetPacket packet) {
        try {
            // Both values are stored in static fields for other screens to read; on a read failure
            // the earlier values may be partly overwritten.
            dataCount = packet.reader().readByte();
            label = packet.reader().readUTF();
        } catch (Exception e) {
        }
    }
    
    /**
     * Xử lý các gói tin của bản đồ
     */
    public final void handleQuestUpdate2(NetPacket packet) {
        try {
            byte type = packet.reader().readByte();
            byte action = packet.reader().readByte();
            // The built strings are discarded; these StringBuffer lines have no effect on state.
            new StringBuffer("type ").append(type).append(" action ").append(action).toString();
            if (type == 0) {
                if (action == 0) {
                    String mapName = packet.reader().readUTF();
                    short mapID = packet.reader().readShort();
                    int startX = packet.reader().readInt();
                    int startY = packet.reader().readInt();
                    int version = packet.reader().readInt();
                    byte chunkCount = packet.reader().readByte();
                    byte chunk1 = packet.reader().readByte();
                    byte chunk2 = packet.reader().readByte();
                    byte chunk3 = packet.reader().readByte();
                    byte chunk4 = packet.reader().readByte();
                    // The constructor takes startY before startX, the reverse of the wire order.
                    WorldMap.instance = new WorldMap(mapName, startY, startX, version, chunkCount, mapID);
                    // The false flag marks the initial cell setup; action 2 passes true for later
                    // updates.
                    WorldMap.instance.setCells(chunk1, chunk2, chunk3, chunk4, false);
                    WorldMap.instance.show(GameClient.screen);
                } else if (action == 1) {
                    // Actions 1 to 3 use WorldMap.instance and so depend on an earlier action 0
                    // having created it; otherwise the call throws and is caught below.
                    int x = packet.reader().readInt();
                    int y = packet.reader().readInt();
                    int value = packet.reader().readInt();
                    byte tileIndex = packet.reader().readByte();
                    // Coordinates are passed as (y, x), the reverse of the read order.
                    WorldMap.instance.updateTile(y, x, value, tileIndex);
                } else if (action == 2) {
                    // type and action are reused here as the first two cell values, so they no
                    // longer hold the packet type or action after this point.
                    type = packet.reader().readByte();
                    action = packet.reader().readByte();
                    byte playerX = packet.reader().readByte();
                    byte playerY = packet.reader().readByte();
                    WorldMap.instance.setCells(type, action, playerX, playerY, true);
                } else if (action == 3) {
                    int x = packet.reader().readInt();
                    int y = packet.reader().readInt();
                    WorldMap.instance.removeTile(y, x);
                } else if (action == 4) {
                    // type is reused as the gift count; a negative byte yields an empty list.
                    type = packet.reader().readByte();
                    ItemList gifts = new ItemList();
                    for (int i = 0; i < type; i++) {
                        String itemName = packet.reader().readUTF();
                        // Each entry uses command 100 with this handler as its listener, so
                        // choosing a gift calls back into this instance.
                        ActionMenuEntry entry = new ActionMenuEntry(itemName, 100, this);
                        gifts.add(entry);
                    }
                    GameClient.menus.show(gifts, 2, GameConstants.giftListTitle);
                }
            } else if (type == 1) {
                if (action == 0) {
                    GameClient.screen.refresh(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Xử lý cập nhật hành trình (bản đồ/journey)
     */
    public static void handleJourneyMap(NetPacket packet) {
        try {
            byte action = packet.reader().readByte();
            new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(action).toString();
            if (action == 0) {
                short id = packet.reader().readShort();
                String mapName = packet.reader().readUTF();
                byte size = packet.reader().readByte();
                new StringBuffer("minimap=").append(id).append(" size=").append(size).append(" ten map=").append(mapName).toString();
                ItemList objects = new ItemList();
                // The loop counter is a byte, matching the byte-sized count; a negative size
                // yields no items.
                for (byte i = 0; i < size; i++) {
                    String itemName = packet.reader().readUTF();
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    // An unused byte sits between the item id and icon id in this record; action 1
                    // records do not have it.
                    packet.reader().readByte();
                    short iconId = packet.reader().readShort();
                    GameItem obj = new GameItem(type, itemId, iconId, "", (byte) 0);
                    obj.name = itemName;
                    obj.info = packet.reader().readUTF();
                    obj.setDescription(obj.info);
                    objects.add(obj);
                    new StringBuffer("item ").append(itemId).append(" icon ").append(iconId).append(" info ").append(obj.info).toString();
                }
                // A new dialog replaces any existing one, and actions 1 to 3 then act on this
                // instance.
                Dialog2.instance = new Dialog2((byte) 21, -1);
                Dialog2.instance.items = objects;
                Dialog2.instance.reset();
                Dialog2.instance.mapId = id;
                Dialog2.instance.mapName = mapName;
                Dialog2.instance.show(GameClient.screen);
            } else if (action == 1) {
                action = packet.reader().readByte();
                new StringBuffer("size=").append(action).toString();
                ItemList objects = new ItemList();
                // Action 1 records have no filler byte, unlike the records of actions 0 and 3.
                for (byte i = 0; i < action; i++) {
                    String itemName = packet.reader().readUTF();
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    short iconId = packet.reader().readShort();
                    GameItem obj = new GameItem(type, itemId, iconId, "", (byte) 0);
                    obj.name = itemName;
                    obj.info = packet.reader().readUTF();
                    obj.setDescription(obj.info);
                    objects.add(obj);
                }
                Dialog2.instance.pendingItems = objects;
                // An empty list clears equip slot 0; otherwise slot 0 takes the first received
                // item.
                if (action == 0) {
                    EquipSlots.slots[0] = null;
                } else {
                    EquipSlots.slots[0] = (GameObject) objects.get(0);
                }
                Dialog2.instance.updateView();
            } else if (action == 2) {
                short id = packet.reader().readShort();
                new StringBuffer("xoa da id = ").append(id).toString();
                Dialog2.instance.removeItem(id);
            } else if (action == 3) {
                String itemName = packet.reader().readUTF();
                byte type = packet.reader().readByte();
                short itemId = packet.reader().readShort();
                packet.reader().readByte();
                short iconId = packet.reader().readShort();
                GameItem obj = new GameItem(type, itemId, iconId, "", (byte) 0);
                obj.name = itemName;
                obj.info = packet.reader().readUTF();
                obj.setDescription(obj.info);
                Dialog2.instance.items.add(obj);
                new StringBuffer("item ").append(itemId).append(" icon ").append(iconId).append(" info ").append(obj.info).toString();
                EquipSlots.slots[0] = null;
                Dialog2.instance.updateView();
            } else if (action == 4) {
                OptionMenu.instance = new OptionMenu();
                OptionMenu.instance.title = packet.reader().readUTF();
                action = packet.reader().readByte();
                new StringBuffer("size=").append(action).toString();
                // Labels and values are parallel arrays of the same length, filled pairwise.
                OptionMenu.instance.labels = new String[action];
                OptionMenu.instance.values = new short[action];
                for (byte i = 0; i < action; i++) {
                    OptionMenu.instance.labels[i] = packet.reader().readUTF();
                    OptionMenu.instance.values[i] = packet.reader().readShort();
                }
                OptionMenu.instance.show(GameClient.screen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Mở và cập nhật danh sách vật phẩm
     */
    public static void handleInventoryUpdate2(NetPacket packet) {
        try {
            byte op = packet.reader().readByte();
            if (op == 0) {
                ClientConfig.instance = new ClientConfig();
                ClientConfig.instance.show(GameClient.screen);
                ClientConfig.instance.focused = null;
                MapView.getInstance().sendOpenInventory((byte) 3);
                // Opening the screen also resets the shared ClientConfig.items list that op 3
                // later fills.
                ClientConfig.items = new ItemList();
                return;
            }
            if (op == 1 || op == 2) {
                byte count = packet.reader().readByte();
                // A count of exactly 9 marks the page as full; any other count leaves fullPage at
                // 0.
                ClientConfig.instance.fullPage = 0;
                if (count == 9) { ClientConfig.instance.fullPage = 1; }
                ClientConfig.instance.pageCount = 1;
                ClientConfig.instance.selectedIndex = 0;
                ItemData[] items = new ItemData[count];
                // Items are filled from the last index down, so the first record on the wire lands
                // at index count-1 and the array ends up in reverse wire order.
                for (int i = count - 1; i >= 0; i--) {
                    byte type = packet.reader().readByte();
                    String itemName = packet.reader().readUTF();
                    short skin = packet.reader().readShort();
                    int price = packet.reader().readInt();
                    byte level = packet.reader().readByte();
                    items[i] = new ItemData((short) i, type, itemName, 0, 0, skin, level);
                    items[i].price = price;
                }
                ClientConfig.instance.setEntries(items);
                return;
            }
            if (op == 3) {
                // Op 3 depends on op 0 having created the list; without it this line throws and is
                // caught.
                ClientConfig.items.clear();
                byte size = packet.reader().readByte();
                for (short i = 0; i < size; i++) {
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    // The loop index becomes each object's position argument.
                    GameObject obj = new GameObject(type, itemId, i);
                    ClientConfig.items.add(obj);
                }
                ClientConfig.instance.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Mở và cập nhật màn hình cửa hàng
     */
    public static void handleEntryUpdate(NetPacket packet) {
        try {
            byte op = packet.reader().readByte();
            new StringBuffer("vao nao>>>>>>>>>>> action=").append(op).toString();
            if (op == 0) {
                ShopScreen.instance = new ShopScreen();
                ShopScreen.instance.show(GameClient.screen);
                ShopScreen.instance.focused = null;
                MapView.getInstance().sendOpenShop((byte) 3);
                // The shop shares ClientConfig.items with the config and group screens; opening it
                // replaces that list.
                ClientConfig.items = new ItemList();
                return;
            }
            if (op == 1 || op == 2) {
                byte size = packet.reader().readByte();
                ShopScreen.instance.fullPage = 0;
                if (size == 9) { ShopScreen.instance.fullPage = 1; }
                ShopScreen.instance.pageCount = 1;
                ShopScreen.instance.selectedIndex = 0;
                ItemData[] items = new ItemData[size];
                // As in the inventory handler, the array is filled in reverse wire order.
                for (int i = size - 1; i >= 0; i--) {
                    byte type = packet.reader().readByte();
                    String itemName = packet.reader().readUTF();
                    short iconId = packet.reader().readShort();
                    int price = packet.reader().readInt();
                    byte level = packet.reader().readByte();
                    items[i] = new ItemData((short) i, type, itemName, 0, 0, iconId, level);
                    items[i].price = price;
                }
                ShopScreen.instance.setEntries(items);
                return;
            }
            if (op == 3) {
                ClientConfig.items.clear();
                byte size = packet.reader().readByte();
                new StringBuffer("vao nao>>>>>>>>>>> size=").append(size).toString();
                for (short i = 0; i < size; i++) {
                    byte type = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    new StringBuffer("vao nao>>>>>>>>>>> cat=").append(type).toString();
                    new StringBuffer("vao nao>>>>>>>>>>> id=").append(itemId).toString();
                    GameObject obj = new GameObject(type, itemId, i);
                    ClientConfig.items.add(obj);
                }
                ShopScreen.instance.refresh();
                return;
            }
            // Only op 4 remains to handle; any other unknown op ends the call without reading
            // more.
            if (op != 4) {
                return;
            }
            // The three counters are read in the order received, max, used.
            ShopScreen.instance.receivedCount = packet.reader().readShort();
            ShopScreen.instance.maxCount = packet.reader().readShort();
            ShopScreen.instance.usedCount = packet.reader().readShort();
            new StringBuffer("nhan ").append(ShopScreen.instance.receivedCount).append(" ").append(ShopScreen.instance.maxCount).append(" ").append(ShopScreen.instance.usedCount).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Mở và cập nhật màn hình nhóm vật phẩm có trạng thái
     */
    public static void handleGroupUpdate(NetPacket packet) {
        try {
            byte op = packet.reader().readByte();
            if (op == 0) {
                ChatOverlay.instance = new ChatOverlay();
                ChatOverlay.instance.title = packet.reader().readUTF();
                ChatOverlay.instance.show(GameClient.screen);
                ChatOverlay.instance.focused = null;
                MapView.getInstance().sendOpenGroup((byte) 1);
                // This also reinitialises the shared item list used by the other screens.
                ClientConfig.items = new ItemList();
                return;
            }
            if (op == 1) {
                ClientConfig.items.clear();
                byte size = packet.reader().readByte();
                // states holds one byte per item, at the same index as the matching object in
                // ClientConfig.items.
                byte[] states = new byte[size];
                for (short i = 0; i < size; i++) {
                    byte index = packet.reader().readByte();
                    byte cat = packet.reader().readByte();
                    short id = packet.reader().readShort();
                    int value = packet.reader().readInt();
                    GameObject obj = new GameObject(cat, id, index, value);
                    ClientConfig.items.add(obj);
                    // The trailing state byte comes after the value, and the index variable is
                    // reused to hold it.
                    index = packet.reader().readByte();
                    states[i] = index;
                }
                ChatOverlay.instance.setStates(states);
                ChatOverlay.instance.refresh();
                return;
            }
            if (op != 2) {
                return;
            }
            // op is reused to hold the state to select.
            op = packet.reader().readByte();
            ChatOverlay.instance.selectState(op);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Xử lý cập nhật danh sách giao dịch
     */
    public final void handleTradeList(NetPacket packet) {
        try {
            ItemList gifts = new ItemList();
            byte action = packet.reader().readByte();
            if (action == 0) {
                byte count = packet.reader().readByte();
                for (int i = 0; i < count; i++) {
                    short itemId = packet.reader().readShort();
                    String itemName = packet.reader().readUTF();
                    // Names of 15 or more characters are cut to 12 plus "...", e.g. a 20-character
                    // name becomes 15 characters long.
                    if (itemName.length() >= 15) {
                        itemName = new StringBuffer().append(itemName.substring(0, 12)).append("...").toString();
                    }
                    short iconId = packet.reader().readShort();
                    short price = packet.reader().readShort();
                    // Command 11 carries the item id so the listener can tell which entry was
                    // picked.
                    ActionMenuEntry menuItem = new ActionMenuEntry(new StringBuffer().append(itemName).append(" ").append(GameConstants.priceLabel).append(" ").append(price).toString(), 11, itemId, this);
                    menuItem.setIcon(iconId);
                    gifts.add(menuItem);
                }
                GameClient.menus.show(gifts, 2, GameConstants.tradeListTitle);
                return;
            } else if (action == 4) {
                String message = packet.reader().readUTF();
                GameClient.showMessage(message);
                return;
            } else if (action == 5) {
                short itemId = packet.reader().readShort();
                String itemName = packet.reader().readUTF();
                if (itemName.length() >= 15) {
                    itemName = new StringBuffer().append(itemName.substring(0, 12)).append("...").toString();
                }
                short price = packet.reader().readShort();
                byte type = packet.reader().readByte();
                ChatManager.post(itemId, (byte) 7, new StringBuffer().append(itemName).append(" ").append(GameConstants.priceLabel).append(" ").append(price).toString() , GameConstants.tradeConfirmTitle, 5, type);
                return;
            } else if (action != 6) {
                return;
            }
            // action == 6
            byte size = packet.reader().readByte();
            for (int i = 0; i < size; i++) {
                short itemId = packet.reader().readShort();
                String itemName = packet.reader().readUTF();
                short count2 = packet.reader().readShort();
                ChatManager gift = new ChatManager(itemId);
                gift.name = itemName;
                // The price label is joined to the count with no separator, unlike the spaced
                // format used in actions 0 and 5.
                gift.info = new StringBuffer().append(GameConstants.priceLabel).append(count2).toString();
                gift.index = i;
                gifts.add(gift);
            }
            DialogScreen.current = new DialogScreen((byte) 15, gifts, GameConstants.tradeMenuTitle, (byte) 0);
            DialogScreen.current.show(GameClient.screen);
            // The menu cannot be dismissed by the player after it is shown.
            DialogScreen.current.closable = false;
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mở hộp thoại với danh sách vật phẩm
     */
    
    public static void handleDialogOpen(NetPacket packet) {
        try {
            ItemSelectDialog dialogData = new ItemSelectDialog();
            String title = packet.reader().readUTF();
            String menuLabel = packet.reader().readUTF();
            // The array length comes straight from a signed byte; a negative value throws
            // NegativeArraySizeException, which is caught below.
            ItemData[] items = new ItemData[packet.reader().readByte()];
            for (int i = 0; i < items.length; i++) {
                byte index = packet.reader().readByte();
                String itemName = packet.reader().readUTF();
                short iconId = packet.reader().readShort();
                byte count = packet.reader().readByte();
                (items[i] = new ItemData((short)i, index, itemName, 0, 0, iconId, count)).price = packet.reader().readShort();
                items[i].quality = packet.reader().readByte();
            }
            dialogData.setup((byte)0, title, items, (byte)0, menuLabel, (GameObject) null);
            GameClient.openDialog(dialogData);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Same item layout as handleDialogOpen, followed by a reward record of index and category. The
     * reward item has id -1, takes title as its name, and opens a reward dialog.
     */
    public static void handleDialogOpenWithItem(NetPacket packet) {
        try {
            ItemSelectDialog dialogData = new ItemSelectDialog();
            String title = packet.reader().readUTF();
            String menuLabel = packet.reader().readUTF();
            ItemData[] items = new ItemData[packet.reader().readByte()];
            for (int i = 0; i < items.length; i++) {
                byte index = packet.reader().readByte();
                String itemName = packet.reader().readUTF();
                short count = packet.reader().readShort();
                byte rarity = packet.reader().readByte();
                (items[i] = new ItemData((short)i, index, itemName, 0, 0, count, rarity)).price = packet.reader().readShort();
                items[i].quality = packet.reader().readByte();
            }
            short rewardIndex = packet.reader().readShort();
            byte rewardCategory = packet.reader().readByte();
            GameObject rewardItem = new GameObject(rewardCategory, (short)(-1), rewardIndex);
            rewardItem.name = title;
            dialogData.setup((byte)1, title, items, (byte)0, menuLabel, rewardItem);
            GameClient.openRewardDialog(dialogData);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Thoát khỏi ứng dụng/midlet
     */
    
    public static void exitGame() {
        GameMidlet.quit();
    }

    /**
     * Cập nhật danh sách bạn bè
     */
    public static void handleFriendList(NetPacket packet) {
        try {
            ItemList friends = new ItemList();
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                Friend friend = new Friend();
                friend.name = packet.reader().readUTF();
                friend.level = packet.reader().readShort();
                friend.points = packet.reader().readInt();
                friends.add(friend);
            }
            // The old list is cleared before being replaced, so anything else still holding it
            // sees it empty.
            Arena.friends.clear();
            Arena.friends = friends;
        } catch (Exception e) {
        }
    }

    /**
     * Cập nhật thông tin người chơi
     */
    public static void handlePlayerInfo(NetPacket packet) {
        try {
            // A fresh object replaces the previous one before reading; a failed read leaves it
            // partly filled.
            GameScreen.mapLayer = new Friend();
            GameScreen.mapLayer.id = packet.reader().readShort();
            GameScreen.mapLayer.level = packet.reader().readShort();
            GameScreen.mapLayer.name = packet.reader().readUTF();
            GameScreen.mapLayer.title = packet.reader().readUTF();
            GameScreen.mapLayer.iconId = packet.reader().readShort();
            GameScreen.mapLayer.classType = packet.reader().readByte();
            GameScreen.mapLayer.state = packet.reader().readByte();
            GameScreen.mapLayer.exp = packet.reader().readInt();
        } catch (Exception e) {
        }
    }

    /**
     * Cập nhật trạng thái đối tượng (nhảy, di chuyển)
     */
    public static void handleObjectState(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor obj = Actor.find(id, cat);
            // A dead actor keeps its current movement, but then its three state bytes are never
            // read. This is harmless only because these bytes are the last fields of the packet.
            if (obj != null && !obj.isDead()) {
                obj.moveState = packet.reader().readByte();
                obj.moveFrame = packet.reader().readByte();
                obj.moveDir = packet.reader().readByte();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cập nhật nhiều đối tượng cùng lúc
     */
    public static void handleObjectBatchUpdate(NetPacket packet) {
        try {
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                // Every record is read in full whether or not the actor is found, keeping later
                // records aligned; lookups always use category 0.
                Actor obj = Actor.find(packet.reader().readShort(), (byte) 0);
                short x = packet.reader().readShort();
                byte y = packet.reader().readByte();
                short dir = packet.reader().readShort();
                if (obj != null) {
                    obj.moveTo(x, y, dir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bỏ qua dữ liệu văn bản
     */
    public static void skipText(NetPacket packet) {
        try {
            packet.reader().readUTF();
        } catch (Exception e) {
        }
    }

    /**
     * Bỏ qua dữ liệu byte
     */
    public static void skipByte(NetPacket packet) {
        try {
            packet.reader().readByte();
        } catch (Exception e) {
        }
    }

    /**
     * Op 0 builds a full list and opens a new view; op 1 updates one entry of that view and needs
     * an earlier op 0 to have created it.
     */
    public static void handleShopUpdate(NetPacket packet) {
        try {
            byte b = packet.reader().readByte();
            if (b == 0) {
                b = packet.reader().readByte();
                ItemList list = new ItemList();
                for (int index = 0; index < b; ++index) {
                    ChatManager entry = new ChatManager(packet.reader().readByte());
                    int attack = packet.reader().readInt();
                    int defense = packet.reader().readInt();
                    int hp = packet.reader().readInt();
                    byte category = packet.reader().readByte();
                    String name = packet.reader().readUTF();
                    short itemId = packet.reader().readShort();
                    short iconId = packet.reader().readShort();
                    byte quality = packet.reader().readByte();
                    byte state = packet.reader().readByte();
                    // The stats constructor takes the fourth byte, the text and the next three
                    // fields; the three ints are assigned afterwards, and the last byte becomes
                    // the entry state.
                    entry.stats = new ItemStats(name, category, itemId, iconId, quality);
                    ItemStats stats = entry.stats;
                    stats.attack = attack;
                    stats.defense = defense;
                    stats.hp = hp;
                    entry.state = state;
                    list.add(entry);
                }
                (CraftScreen.instance = new CraftScreen(list)).show(GameClient.screen);
                return;
            }
            if (b == 1) {
                // The arguments are evaluated left to right in Java, so they are read in wire
                // order: byte, short, int, int.
                CraftScreen.instance.updateEntry(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt(), packet.reader().readInt());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Dispatches on the leading type byte; each branch must read its fields in exactly the order
	 * and width the server writes them, or every later read in that branch is misaligned. Any
	 * exception is only printed, so a short or malformed packet leaves whatever was already
	 * assigned in place.
	 */
	public final void readSudoData(NetPacket packet) {

		try {

			byte type = packet.reader().readByte();

			new StringBuffer("Read SUDO type = ").append(type).toString();

			if (type == 3) {

				ItemList users;

				users = new ItemList();

				byte position = packet.reader().readByte();

				new StringBuffer("Read SUDO chucDanh = ").append(position).toString();

				PlayerCharacter.mentorPosition = position;


				// A position of 0 shows nothing. 2 maps to the leader label, 1 to the member
				// label, and any other nonzero value adds an empty label.
				if (position != 0) {

					String positionLabel = "";

					if (position == 2){

						positionLabel = GameConstants.positionPrefix + GameConstants.positionLeader;

					}

					else if (position == 1)

						positionLabel = GameConstants.positionPrefix + GameConstants.positionMember;

					users.add(new ItemAttribute(positionLabel, 0));

					byte level = packet.reader().readByte();

					new StringBuffer("Read SUDO level = ").append(level).toString();

					users.add(new ItemAttribute(GameConstants.levelLabel, level));

					short lvExp = packet.reader().readShort();

					short exp = packet.reader().readShort();

					new StringBuffer("Read SUDO lvExp = ").append(lvExp).append(" exp = ").append(exp).toString();

					// The experience row always carries 0. The level-experience value only appears
					// inside the label text, as in "label: 12" for lvExp 12.
					users.add(new ItemAttribute(GameConstants.experienceLabel, 0));

					users.add(new ItemAttribute(new StringBuffer().append(GameConstants.expLevelLabel).append(": ").append(lvExp).toString(), 0));

					MentorInfo.instance.experience = exp;

					byte size = packet.reader().readByte();

					new StringBuffer("Read SUDO sizeAtt = ").append(size).toString();

					// The count is a signed byte, so a value above 127 reads as negative and the
					// loop adds no attribute names.
					for(int j = 0; j < size; j++){

						String nameAtt = packet.reader().readUTF();

						new StringBuffer("Read SUDO nameAtt = ").append(nameAtt).toString();

						users.add(new ItemAttribute(nameAtt, 0));

					}

					MentorInfo.attributes = users;

					MentorInfo.instance.refresh();

					MentorInfo.instance.show(GameClient.gameScreen);

				}

			}

			else if (type == 2){

				ItemList members;

				members = new ItemList();

				byte size = packet.reader().readByte();

				new StringBuffer("Read SUDO sizeList = ").append(size).toString();

				for(int i = 0; i < size; i++){

					ChatManager item;

					item = new ChatManager(-1);

					String characterId = packet.reader().readUTF();

					String name = packet.reader().readUTF();

					short lastX = packet.reader().readShort();

					short lastY = packet.reader().readShort();

					short mapID = packet.reader().readShort();


					item.characterId = characterId;

					item.name = name;

					item.setPosition(lastX, lastY, mapID);

					new StringBuffer("Read SUDO ").append(characterId).append(" ").append(name).append(" ").append(lastX).append(" ").append(lastY).append(" ").append(mapID).toString();

					item.position = packet.reader().readByte();

					item.contribution = packet.reader().readShort();

					item.note = packet.reader().readUTF();

					item.status = packet.reader().readByte();

					members.add(item);

					// When an entry's name matches the local player, that entry's position becomes
					// the player's mentor position, so the last matching entry wins.
					if (name.compareTo(GameScreen.player.name) == 0) PlayerCharacter.mentorPosition = item.position;

				}

				MentorList.members = members;

			}

			else if (type == 0) {

				if(GameScreen.player.badge == null)

					GameScreen.player.badge = new Badge(packet.reader().readShort(), packet.reader().readUTF());

				else {

					GameScreen.player.badge.code = packet.reader().readShort();

					GameScreen.player.badge.name = packet.reader().readUTF();

				}

			}

			else if (type == 1) {

				// With no badge, request 9 is sent and the name and rank bytes are left unread.
				if(GameScreen.player.badge == null){

					MapView.getInstance().sendCommand((byte)9, "", 0, (byte) 0);

					return;

				}

				String name = packet.reader().readUTF();

				byte role = packet.reader().readByte();

				ChatManager item = PlayerRegistry.findByName(name);


				if(item != null){

					item.role = role;

					if(item.name.compareTo(GameScreen.player.name) == 0) PlayerCharacter.clanRole = role;

				}

			}

			else if (type == 4) {

				// As in type 1, a missing badge returns before the remaining values are read.
				if(GameScreen.player.badge == null){

					MapView.getInstance().sendCommand((byte)9, "", 0, (byte) 0);

					return;

				}

				short remain = packet.reader().readShort();

				short deathNum = packet.reader().readShort();

				// The server always sends exactly five task values here.
				short[] tasks = new short[5];

				for(int i = 0; i < tasks.length; i++)

					tasks[i] = packet.reader().readShort();

				GameScreen.player.badge.width = deathNum;

				GameScreen.player.badge.height = remain;

				GameScreen.player.badge.stats = tasks;

			}

			else if (type == 13) {

				Actor actor = Actor.find(packet.reader().readShort(), (byte) 0);

				if (actor != null) {

					short effect = packet.reader().readShort();

					byte id = packet.reader().readByte();

					// An existing status is kept rather than replaced, but the rank of the local
					// actor is still updated.
					if (actor.mentorStatus == null) actor.mentorStatus = new MentorStatus(effect, id);

					if (actor == GameScreen.player) PlayerCharacter.clanRole = id;

					// The trailing short and string are read and discarded. This happens only when
					// the actor was found.
					packet.reader().readShort();

					packet.reader().readUTF();

				}

			}

			else if (type == 8) {

				if(GameScreen.player.badge != null && GameClient.registry != null){

					applyChatEntry(packet, (byte) 0);

					GameClient.registry.selectTab(GameClient.registry.membersTab);

				}

			}

			else if (type == 7) {

				int sessionID = packet.reader().readInt();

				String warning = packet.reader().readUTF();

				ChatManager.post(sessionID, (byte)8, warning, GameConstants.inviteTitle, 0, 0);

			}

			else if (type == 9) {

				// When the badge or group screen is missing, nothing is read and the member list
				// is left as it was.
				if(GameScreen.player.badge != null && GameClient.registry != null){

					GameScreen.player.badge.members.clear();

					short size = packet.reader().readShort();

					for(int i = 0; i < size; i++)

						applyChatEntry(packet, (byte) 0);

				}

			}

			else if (type == 11) {

				if(GameScreen.player.badge != null && GameClient.registry != null){

					short id = packet.reader().readShort();

					GameClient.registry.membersTab.removeMember(id);

				}

			}

			else if (type == (byte)0x0a) {

				Actor actor = Actor.find(packet.reader().readShort(), (byte) 0);

				if (actor != null) {

					// The status is cleared here, but the info screen is closed only when the
					// local player is affected and that screen is current.
					if (actor.mentorStatus != null) actor.mentorStatus = null;

				}

				if (actor == GameScreen.player) {

					if (GameClient.screen == MentorInfo.instance) {


						GameClient.reset();

						MentorInfo.instance = null;

						PlayerCharacter.selectedMenu = -1;

					}

				}

			}

			else if (type == 12) {

				if(GameScreen.player.badge == null || GameClient.registry == null) return;

				// The type variable is reused to hold the sub-type. Sub-type 0 loads a character,
				// sub-type 1 removes one by id, and either way the requests tab is selected.
				if((type = packet.reader().readByte()) == 0){

					PacketHandler.loadCharacterInfo(packet);

				}

				else if (type == 1){

					PlayerRegistry.remove(packet.reader().readUTF());

				}

				GameClient.registry.selectTab(GameClient.registry.requestsTab);

			}

			else if (type == 13) {

				int value = packet.reader().readInt();

				Display.instance.setValue(value);

				value = packet.reader().readInt();

				ChatManager item = PlayerRegistry.findById(GameScreen.player.id);

				if(item != null) item.score = value;

			}

			else if (type == 14) {

				if(GameScreen.player.badge == null || GameClient.registry == null) return;

				String clanName = packet.reader().readUTF();

				GameScreen.player.badge.description = clanName;

				GameClient.registry.noticeTab.setText(clanName, GameClient.registry.noticeTab.width-6);

				GameClient.registry.selectTab(GameClient.registry.noticeTab);

			}

			else if (type == 15) {

				// There are always five upgrade values. Templates past index 4 keep their values,
				// and with fewer than five templates the extra values are ignored.
				short[] upgrades = new short[5];

				int i;

				for(i = 0; i < upgrades.length; i++)

					upgrades[i] = packet.reader().readShort();

				for(i = 0; i < PlayerCharacter.shortcuts.length; i++){

					ItemTemplate item = PlayerCharacter.shortcuts[i];

					if(i < upgrades.length)

						item.value = upgrades[i];

				}

			}

			else if (type == 16) {

				if(GameScreen.player.badge == null)

					return;

				GameScreen.player.badge.flags = packet.reader().readByte();

				GameScreen.player.badge.xp = packet.reader().readInt();

			}

			else if (type == 17) {

				if(GameScreen.player.badge == null)

					return;

				GameScreen.player.badge.startTick = packet.reader().readInt();

				GameScreen.player.badge.endTick = packet.reader().readInt();

			}

			else if (type == 19) {

				this.onSecondaryChest(packet);

			}

			else if (type == 20) {

				if(GameScreen.player.badge == null || GameClient.registry == null)

					return;

				GameClient.registry.historyTab.entries.clear();

				// The history has no count. Entries are read until the packet has no bytes left,
				// so a partial trailing entry ends in an exception.
				while(packet.reader().available() > 0)

					applyChatEntry(packet, (byte) 1);

				GameClient.registry.selectTab(GameClient.registry.historyTab);

			}

			else if (type == 21) {

				final String user = packet.reader().readUTF();

				// The wait screen is closed first so the message is not shown over it.
				if(GameClient.screen == GameClient.loader)

					GameClient.reset();

				GameClient.showMessage(user);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}


	// Puts the static state back to its start values.
	public static void cinitclone() {

		// The casts store -1 in level, lastMapId, lastUnitId, lastSlotId, dataVersion and
		// dataCount: (short)0xffff is -1, 0xffffffff is -1, and (byte)0xff is -1. These act
		// as "none yet" markers.
		mode = (byte) 0x00;

		active = false;

		nextId = (short) 0x0000;

		level = (short) 0xffff;

		flags = (short) 0x0000;

		count = 0x0;

		lastMapId = (short) 0xffff;

		lastUnitId = (short) 0xffff;

		lastSlotId = (short) 0xffff;

		dataFlag = (byte) 0x00;

		dataVersion = 0xffffffff;

		dataCount = (byte) 0xff;

		label = "";

	}


	// Zeroes the static state and drops its references.
	public static void clears() {

		// Unlike cinitclone, everything here becomes 0 or null, including the -1 markers and
		// label, and buffer and effects are dropped.
		mode = (byte) 0x00;

		active = false;

		nextId = (short) 0x0000;

		level = (short) 0x0000;

		flags = (short) 0x0000;

		count = 0x0;

		buffer = null;

		lastMapId = (short) 0x0000;

		effects = null;

		lastUnitId = (short) 0x0000;

		lastSlotId = (short) 0x0000;

		dataFlag = (byte) 0x00;

		dataVersion = 0x0000;

		dataCount = (byte) 0x00;

		label = null;

	}

	/**
	 * Type 0 builds and shows the shop. Type 2 updates one entry and needs a shop already created
	 * by a type 0 packet.
	 */
	public static void readRubyShopData(NetPacket packet) {
		try {
			byte coType = packet.reader().readByte();
			new StringBuffer("type = ").append(coType).toString();

			if (coType == 0) {

				// coType is reused as the entry count. As a signed byte, a count above 127 is
				// negative and yields an empty shop.
				coType = packet.reader().readByte();

				new StringBuffer("size = ").append(coType).toString();

				ItemList coList = new ItemList();

				for (int i = 0; i < coType; ++i) {

					int coId = packet.reader().readShort();
					int coValue = packet.reader().readInt();
					new StringBuffer("ruby = ").append(coValue).toString();
					ChatManager coEntity = new ChatManager(i);
					byte coSize = packet.reader().readByte();
					coEntity.bundle = new ItemBundle(coId, (byte) 1, coSize);
					coEntity.bundle.price = coValue;

					ItemList coPackage = new ItemList();

					// Each item is read as a string, byte, short, short and byte, in that order.
					for (int k = 0; k < coSize; ++k) {

						ItemStats coItem = new ItemStats(packet.reader().readUTF(),
								packet.reader().readByte(),
								packet.reader().readShort(),
								packet.reader().readShort(),
								packet.reader().readByte());

						coPackage.add(coItem);

					}

					coEntity.bundle.items = coPackage;
					coList.add(coEntity);
				}
				RubyShopScreen.instance = new RubyShopScreen(coList);
				RubyShopScreen.instance.show(GameClient.gameScreen);

			} else if (coType == 2) {

				short index = packet.reader().readShort();

				int value = packet.reader().readInt();

				RubyShopScreen.instance.updateEntry(index, value);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Type 0 builds the reward screen from a time value and a list of bundles. Type 2 applies a
	 * result to the screen built by an earlier type 0.
	 */
	public static void readRewardData(NetPacket packet) {
		try {
			byte type = packet.reader().readByte();

			if (type == 0) {

				int time = 0;

				byte size = 0;


				time = packet.reader().readInt();

				size = packet.reader().readByte();

				ItemList lsItems = new ItemList();

				int id = 0;

				int bundleId = 0;

				ItemList bundleItems;

				for (int i = 0; i < size; i++) {

					id = (packet.reader().readByte());

					ChatManager entry = new ChatManager(id);

					bundleId = packet.reader().readInt();

					byte isMax = packet.reader().readByte();

					short total = packet.reader().readShort();

					entry.bundle = new ItemBundle(bundleId, isMax, total);

					bundleItems = new ItemList();

					// total is the item count of the bundle and is also passed to ItemBundle
					// before the items are read.
					for (int j = 0; j < total; j++) {

						ItemStats itemStats = new ItemStats(packet.reader().readUTF(),
								packet.reader().readByte(), packet.reader().readShort(),
								packet.reader().readShort(),packet.reader().readByte());

						bundleItems.add(itemStats);
					}

					entry.bundle.items = bundleItems;

					lsItems.add(entry);
				}
				RewardScreen.instance = new RewardScreen(lsItems, time);
				RewardScreen.instance.show(GameClient.gameScreen);
			} else if (type == 2) {
				byte index = packet.reader().readByte();
				RewardScreen.instance.applyResult(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This uses the same layout as readRewardData: type 0 builds the screen, and type 2 applies a
	 * result to the existing screen.
	 */
	public static void readExchangeData(NetPacket packet) {
		try {
			byte type = packet.reader().readByte();
			if (type == 0) {
				byte size = 0;

				int timeExchange;

				timeExchange = packet.reader().readInt();

				size = packet.reader().readByte();

				ItemList items = new ItemList();

				int id = 0;

				int bundleId = 0;

				ItemList bundleItems;

				for (int i = 0; i < size; i++) {

					id = (packet.reader().readByte());

					ChatManager entry = new ChatManager(id);

					bundleId = packet.reader().readInt();

					byte isMax = packet.reader().readByte();

					short total = packet.reader().readShort();

					entry.bundle = new ItemBundle(bundleId, isMax, total);

					bundleItems = new ItemList();

					for (int j = 0; j < total; j++) {

						ItemStats itemStats = new ItemStats(packet.reader().readUTF(),
								packet.reader().readByte(), packet.reader().readShort(),
								packet.reader().readShort(),packet.reader().readByte());

						bundleItems.add(itemStats);
					}

					entry.bundle.items = bundleItems;

					items.add(entry);
				}

				ExchangeScreen.instance = new ExchangeScreen(items, timeExchange);
				ExchangeScreen.instance.show(GameClient.gameScreen);

			} else if (type == 2) {
				byte index = packet.reader().readByte();
				ExchangeScreen.instance.applyResult(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads one member entry; returns null when reading fails.
	private static ChatManager readEntity(NetPacket packet) {

		ChatManager entity = null;

		try {

			// The leading short becomes the ChatManager id.
			int count = packet.reader().readShort();

			entity = new ChatManager(count);

			entity.name = packet.reader().readUTF();

			// Only an exact name match marks the entry as the local player.
			if (entity.name.compareTo(GameScreen.player.name) == 0)

				entity.isSelf = true;

			if (entity.actor == null) entity.actor = new Actor();

			entity.actor.score = packet.reader().readInt();

			entity.actor.name = packet.reader().readUTF();

			entity.actor.level = (packet.reader().readShort());

			int hairId = packet.reader().readShort();

			int faceId = packet.reader().readShort();

			if (entity.actor == null) entity.actor = new Actor();

			entity.actor.hair = (short) hairId;

			entity.actor.face = (short) faceId;

			entity.actor.bodyStyle = (short) faceId;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return entity;
	}

	public final void readGroupList(NetPacket packet) {

		try {

			ItemList entities;

			byte groupMode = packet.reader().readByte();

			entities = new ItemList();

			switch (groupMode) {

				case 0:

					// Each member record is the readEntity layout followed by one status byte.
					for (int i = 0, memberCount = packet.reader().readShort(); i < memberCount; ++i) {

						ChatManager member = readEntity(packet);

						member.status = packet.reader().readByte();

						if (member != null)

							entities.add(member);

					}

					MemberListScreen.instance = new MemberListScreen(groupMode, entities);

					MemberListScreen.instance.show(GameClient.gameScreen);

					MemberListScreen.instance.waiting = false;

					break;

				case 1:
				case 4:
				case 5:

					// The inner catch keeps a bad detail record from reaching the outer handler.
					// In either case the detail screen is simply not shown.
					try {

						int memberId = packet.reader().readShort();

						ChatManager member = new ChatManager(memberId);

						member.actor = new Actor();


						member.actor.name = packet.reader().readUTF();

						member.actor.score = packet.reader().readInt();

						member.actor.level = (packet.reader().readShort());

						int posX = packet.reader().readShort();

						int posY = packet.reader().readShort();

						byte bodySize = packet.reader().readByte();

						// At least six wear ids are needed, because indices 0, 1, 3 and 5 are read
						// below. A shorter list throws, and the inner catch swallows it.
						short[] bodyWears = new short[bodySize];

						for (byte wIdx = 0; wIdx < bodySize; ++wIdx) {

							bodyWears[wIdx] = packet.reader().readShort();

						}


						short bodyId = bodyWears[1];

						short skinId = bodyWears[3];

						short weaponId = bodyWears[5];

						short headId = bodyWears[0];


						if (member.actor == null) {

							member.actor = new Actor();

						}

						member.actor.setX((short) posX);

						member.actor.setY((short) posY);

						member.actor.bodyStyle = bodyId;

						member.actor.legStyle = skinId;

						member.actor.weapon = weaponId;

						member.actor.headStyle = headId;

						// Mode 4 adds one trailing byte, while mode 5 adds that byte and a state
						// byte. Mode 1 has neither.
						if (groupMode == 4 || groupMode == 5) {

							member.requestType = packet.reader().readByte();

						}

						if (groupMode == 5) {

							member.requestState = packet.reader().readByte();

						}

						MemberDetailScreen.instance = new MemberDetailScreen(groupMode, member);

						MemberDetailScreen.instance.show(GameClient.gameScreen);

					} catch (Exception e) {

						e.printStackTrace();

					}
					break;

				case 3:

					// Each request record is the readEntity layout followed by text, type and
					// state.
					for (int i = 0, requestCount =packet.reader().readShort(); i < requestCount; ++i) {

						ChatManager member = readEntity(packet);

						member.requestText = packet.reader().readUTF();

						member.requestType = packet.reader().readByte();

						member.requestState = packet.reader().readByte();

						if (member != null)

							entities.add(member);

					}

					MemberListScreen.instance = new MemberListScreen(groupMode, entities);

					MemberListScreen.instance.show(GameClient.gameScreen);

					MemberListScreen.instance.waiting = false;

					break;

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public static void readItemAction(NetPacket action) {
		try {

			byte subType = action.reader().readByte();

			switch (subType) {
				case 0:

					// Sub-type 0 hands every remaining byte of the packet to QuestEvent.load.
					byte[] arr = new byte[action.reader().available()];

					action.reader().read(arr);

					QuestEvent.load(arr);

					break;
				case 1:

					short playerId = action.reader().readShort();

					short actionId = action.reader().readShort();

					int effectId = action.reader().readInt();

					byte effectCount = action.reader().readByte();

					byte frames = action.reader().readByte();

					// If the player is not found, the values are still consumed and then dropped.
					Actor actor = GameScreen.findPlayer(playerId);

					if (actor != null) {

						actor.addEffect(actionId, effectId, effectCount, frames);

					}

					break;
				case 2:

					short actor_ID = action.reader().readShort();

					short fx = action.reader().readShort();

					Actor target = GameScreen.findPlayer(actor_ID);

					if (target != null) {

						target.removeEffect(fx);

					}

					break;

			}

		} catch (Exception e) {

		}

	}

	/**
	 * The leading byte selects which id tables to replace. Exceptions are swallowed silently, so a
	 * failed read leaves any tables assigned before it in place.
	 */
	public static void readShortArrays(NetPacket packet) {
		try {

			short size = 0;

			int index;

			short idx = 0;

			// size first holds the selector and is later reused as an element count.
			size = packet.reader().readByte();

			switch (size) {

				case 0:

					idx = packet.reader().readShort();

					// With a count of zero or less, the previous table is kept.
					if (idx > 0) {

						Actor.specialIds = new short[idx];

						for (index = 0; index < idx; index++) {

							Actor.specialIds[index] = packet.reader().readShort();

						}

					}

					break;

				case 1:

					size = packet.reader().readShort();

					// A negative count throws here, which stops this packet and leaves later
					// tables untouched.
					GameObject.primaryIds = new short[size];

					for (index = 0; index < size; index++) {

						GameObject.primaryIds[index] = packet.reader().readShort();

					}

					idx = packet.reader().readShort();

					GameObject.secondaryIds = new short[idx];

					for (index = 0; index < idx; index++) {

						GameObject.secondaryIds[index] = packet.reader().readShort();

					}

					break;

				case 2:

					size = packet.reader().readShort();

					Actor.primaryIds = new short[size];

					for (index = 0; index < size; index++) {

						Actor.primaryIds[index] = packet.reader().readShort();

					}

					idx = packet.reader().readShort();

					Actor.secondaryIds = new short[idx];

					for (index = 0; index < idx; index++) {

						Actor.secondaryIds[index] = packet.reader().readShort();

					}

					size = packet.reader().readShort();

					Actor.tertiaryIds = new short[size];

					for (index = 0; index < size; index++) {

						Actor.tertiaryIds[index] = packet.reader().readShort();

					}

					break;

				case 3:

					idx = packet.reader().readShort();

					// As in case 0, a count of zero or less keeps the previous table.
					if (idx > 0) {

						Actor.extraIdList = new short[idx];

						for (index = 0; index < idx; index++) {

							Actor.extraIdList[index] = packet.reader().readShort();

						}

					}

					break;

			}

		} catch (Exception e) {
		}

	}

	public static void readPlayerStats(NetPacket packet) {
		try {

			byte flag = 0;

			flag = packet.reader().readByte();

			switch (flag) {

				case 0:

					// Flag 0 sets the map overlay rectangle and colour. Flag 1 reads nothing more.
					GameClient.gameScreen.overlayFull = false;

					GameClient.gameScreen.overlayX = packet.reader().readShort();

					GameClient.gameScreen.overlayY = packet.reader().readShort();

					GameClient.gameScreen.overlayWidth = packet.reader().readShort();

					GameClient.gameScreen.overlayHeight = packet.reader().readShort();

					GameClient.gameScreen.overlayColor = packet.reader().readInt();


					// A width and height of 0 both mean the overlay covers the whole map.
					if (GameClient.gameScreen.overlayWidth == 0 && GameClient.gameScreen.overlayHeight == 0) {

						GameClient.gameScreen.overlayFull = true;

					}

					break;

				case 1:
					break;

			}

		} catch (Exception e) {
		}

	}
}
