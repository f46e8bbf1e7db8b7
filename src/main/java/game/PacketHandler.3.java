/*
 * Turns server packets into client state: entering the game, item type tables, dialogs and menus,
 * item drops, attacks, auras and removals. Every handler reads its fields from the message reader
 * in a fixed order, so the read order is the wire format and must stay in step with the sender.
 * Most handlers write straight into shared statics on GameScreen, GameClient, Player and Settings
 * rather than returning values. enterGame calls readTypes partway through its own read, so that
 * table sits inside the larger packet. Each handler catches its own exceptions, so a short or
 * malformed packet stops that handler's reads and leaves any state already written in place.
 */
package game;

public final class PacketHandler extends PacketHandler2
{

    /**
     * Set by showDialog from the first short of each dialog packet before the dialog type is read,
     * so it holds the id of the most recent dialog even when no window ends up being shown.
     */
    public static short menuId;
    private int floatOffset = 0;
    private static short cachedId;
    private static byte[] buffer;
    private static short cachedValue;
    private static short lastHealth;


    // -- packet handlers --

    public final void enterGame(Message msg)
    {
        // Any exception below is caught at the end and printed, so a packet that ends early keeps
        // every field read before the failure and leaves the rest as they were.
        try
        {
            // The full client reset runs only when no player object exists yet, so a repeat of
            // this packet for an existing player only refreshes the fields read after this block.
            if(GameScreen.player == null)
            {
                GameScreen.player = new Player();
                // This must come after the Player is created and before the name is read, because
                // setPlayerName further down writes into what this call sets up.
                CacheWriter.setup(GameClient.screens.primary.value(), GameClient.screens.secondary.value());
                GameScreen.players.init(GameScreen.player);
                GameClient.chatPanel.chat.clear();
                Player.playerStats.clear();
                Player.allyIds = new short[0];
                GameClient.world.selected = 0;
                GameClient.world.refresh();
                GameClient.world.items.reset();
                Settings.tabs.clear();
                Settings.tabsExtra.clear();
                Settings.windowA = null;
                Settings.windowB = null;
                Settings.windowC = null;
                Settings.dialogs = null;
                Counter.current = null;
                Config.slot.reset();
                Config.stage = 0;
                Player.equipList.clear();
                Player.chest.clear();
                Player.inventory.clear();
                Player.clanInventory.clear();
                Player.cachedMap = null;
                Player.lastTick = 0;
                Player.paused = false;
                Player.lastSyncTime = 0L;
                Fonts.regular.setColor(0);
                Fonts.bold.setColor(0);
                Fonts.italic.setColor(0);
                Fonts.outlined.setColor(0);
                Config.mode = 0;
                GameScreen.actionState = -1;
                GameScreen.actionTarget = null;
                GameClient.chatPanel.setup(Strings.panelTitle, "", Strings.panelHint, (byte)1, false);
                GameClient.chatPanel.scrollTo(0);
                GameClient.chatPanel.refresh();
                GameScreen.selectedCount = 0;
                UiManager.busy = false;
                Player.autoTarget = true;
                Player.autoFight = true;
                Player.speedLevel = 1;
                Player.moveMode = 0;
                Player.targetIndex = -1;
                // Clearing each slot in place keeps the array's length, which code elsewhere may
                // index by.
                for(int i = 0; i < Player.regions.length; i++)
                    Player.regions[i] = null;
                GameScreen.player.pendingAction = null;
                GameClient.map = null;
                MapData.tiles = (short[][])null;
                Cache2.data = null;
                Player.setMoveTarget(false);
                // Each HUD section gets the same update call with a null payload; sections 1
                // through 10 are all covered, with 8 sent second.
                Hud.getInstance().update((byte)0, (byte)1, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)8, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)2, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)3, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)4, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)5, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)6, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)7, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)9, (byte[])null);
                Hud.getInstance().update((byte)0, (byte)10, (byte[])null);
                // The notice is shown only while loginStage is 1, and only on this first-entry
                // path.
                if(Player.loginStage == 1)
                    Settings.showMessage(Strings.loginNotice, MessageColor.info);
            }
            // From here the packet is read field by field, and reordering any read shifts every
            // value after it.
            GameScreen.player.serverId = msg.reader().readShort();
            GameScreen.player.name = msg.reader().readUTF();
            CacheWriter.setPlayerName(GameScreen.player.name);
            GameScreen.player.stat1 = msg.reader().readInt();
            GameScreen.player.stat2 = msg.reader().readInt();
            GameScreen.player.stat3 = msg.reader().readInt();
            GameScreen.player.stat4 = msg.reader().readInt();
            GameScreen.player.stat5 = msg.reader().readShort();
            GameScreen.player.stat6 = msg.reader().readShort();
            GameScreen.player.stat7 = msg.reader().readShort();
            GameScreen.player.stat8 = msg.reader().readShort();
            GameScreen.player.stat9 = msg.reader().readInt();
            GameScreen.player.flagA = msg.reader().readByte();
            GameScreen.player.flagB = true;
            GameScreen.player.stat10 = msg.reader().readInt();
            // mapKey and zoneId are static on Player, unlike the per-instance fields on either
            // side of them.
            Player.mapKey = msg.reader().readShort();
            GameScreen.player.flagC = msg.reader().readByte();
            // This byte is read and dropped so that the fields after it still line up.
            msg.reader().readByte();
            Player.zoneId = msg.reader().readByte();
            GameScreen.player.flagD = msg.reader().readByte();
            // bonusStat is reset here because it is only set again if an effect of type 25 shows
            // up in the effect list below.
            Player.bonusStat = 0;
            // The item type table is nested at this point in the packet, so readTypes must consume
            // exactly its own bytes before mapIndex can be read.
            readTypes(msg);
            Player.mapIndex = msg.reader().readShort();
            // A single count byte sizes both state arrays: all ids are read first, then all values
            // in the same order. A negative count throws here, and the outer catch ends the
            // handler.
            Player.stateIds = new byte[(byte)(int)msg.reader().readByte()];
            Player.stateValues = new byte[Player.stateIds.length];
            int i;
            for(i = 0; i < Player.stateIds.length; i++)
                Player.stateIds[i] = msg.reader().readByte();

            for(i = 0; i < Player.stateValues.length; i++)
                Player.stateValues[i] = msg.reader().readByte();

            GameScreen.player.itemStacks.clear();
            // A negative count byte makes the loop run zero times instead of failing.
            byte effectCount = (byte)(int)msg.reader().readByte();
            for(i = 0; i < effectCount; i++)
            {
                ItemEffect effect = new ItemEffect((byte)(int)msg.reader().readByte(), msg.reader().readInt());
                // Only effect types up to 4 or from 10 upward are kept as item stacks. Types 5 to
                // 9 still update statGrid below but are not listed.
                if(effect.type <= 4 || effect.type >= 10)
                    GameScreen.player.itemStacks.add(effect);
                // statGrid row 0 holds effect types and row 1 holds their values by column. For
                // example, if statGrid[0][3] is 7, an effect of type 7 with value 200 sets
                // statGrid[1][3] to 200.
                for(int j = 0; j < Player.statGrid[0].length; j++)
                    if(effect.type == Player.statGrid[0][j])
                        Player.statGrid[1][j] = effect.value;

                // Type 25 also sets bonusStat, narrowed to a short.
                if(effect.type == 25)
                    Player.bonusStat = (short)effect.value;
            }

            // updateLimit runs after every effect has been put into statGrid, so it sees the
            // complete set of values.
            Player.updateLimit();
            Player.slotNames[0] = DataTable.formatValue(Player.statGrid[1][0], (byte)0);
            Player.slotNames[1] = DataTable.formatValue(Player.statGrid[1][1], (byte)1);
            // Slot 2 shows column 2 raised by column 3 read as thousandths, using integer math.
            // For example, 500 and 200 give 500 + 500*200/1000 = 600.
            Player.slotNames[2] = new StringBuffer().append("").append(Player.statGrid[1][2] + (Player.statGrid[1][2] * Player.statGrid[1][3]) / 1000).toString();
            Player.slotNames[3] = DataTable.formatValue(Player.statGrid[1][4], (byte)1);
            Player.slotNames[4] = DataTable.formatValue(Player.statGrid[1][5], (byte)1);
            Player.slotNames[5] = DataTable.formatValue(Player.statGrid[1][6], (byte)1);
            short bay1 = -1;
            short bay2 = -1;
            short bay3 = -1;
            short bay4 = -1;
            // Each bay value is read in its own try, so a packet that ends before it gives -1 for
            // that bay and the others are still set.
            try{bay1 = msg.reader().readShort();}catch(Exception e){bay1 = -1;}
            GameScreen.player.setBay1(bay1);
            try{bay2 = msg.reader().readShort();}catch(Exception e){bay2 = -1;}
            GameScreen.player.setBay2(bay2);
            try{bay3 = msg.reader().readShort();}catch(Exception e){bay3 = -1;}
            GameScreen.player.setBay3(bay3);
            try{bay4 = msg.reader().readShort();}catch(Exception e){bay4 = -1;}
            GameScreen.player.setBay4(bay4);
                
            new StringBuffer().append("Main_char_Info name = ").append(GameScreen.player.name).append(" bay : ").append(bay1).append(" ").append(bay2).append(" ").append(bay3).append(" ").append(bay4).toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a byte-counted list of item types. Each has a name, an icon id, a level and a
     * byte-counted list of (type, value) effects. The list is handed to ItemTable only once every
     * entry has been read. A failure at any point is swallowed silently and leaves ItemTable as it
     * was.
     */
    public static void readTypes(Message msg)
    {
        try
        {
            ItemTemplate templates[] = new ItemTemplate[(byte)(int)msg.reader().readByte()];
            for(int i = 0; i < templates.length; i++)
            {
                String typeName = msg.reader().readUTF();
                short iconId = msg.reader().readShort();
                short level = msg.reader().readShort();
                // Each template's effect count is its own byte and is read just before that
                // template's effects.
                ItemEffect effects[] = new ItemEffect[(byte)(int)msg.reader().readByte()];
                for(int l = 0; l < effects.length; l++)
                    effects[l] = new ItemEffect((byte)(int)msg.reader().readByte(), msg.reader().readInt());

                // A template's id is its position in the packet, narrowed to a byte.
                templates[i] = new ItemTemplate((byte)i, iconId, level, typeName, effects);
            }

            ItemTable.load(templates);
        }
        catch(Exception e) { }
    }

    /**
     * Shows a server dialog whose kind is set by a type byte: 0 and 2 open a dialog with elements,
     * 1 opens a map item menu, 3 opens a timed dialog, and 4 opens a menu window with options.
     * Outside the login state the whole packet is read; in the login state nothing is read and
     * pending UI is cleared.
     */
    public final void showDialog(Message msg)
    {
        // In any state other than login, the try block always returns, so the two clearing lines
        // at the end run only during login.
        if(GameClient.state != GameClient.stateLogin)
        try
        {
            menuId = msg.reader().readShort();
            byte dialogType = msg.reader().readByte();
            String title = msg.reader().readUTF();
            String message = msg.reader().readUTF();
            ElementList elements = new ElementList();
            // The element list is read for every dialog type, including type 1, which never uses
            // it, so the reads after it stay aligned.
            byte length = msg.reader().readByte();
            for(int i = 0; i < length; i++)
            {
                String label = msg.reader().readUTF();
                byte flags = msg.reader().readByte();
                TextElement element = new TextElement(label, 0, flags, this);
                byte iconId = msg.reader().readByte();
                // A negative icon byte means the element gets no icon.
                if(iconId >= 0)
                {
                    DataTable icon = new DataTable((byte)100, (short)iconId, (short)0);
                    element.setIcon(icon);
                }
                elements.add(element);
            }

            // Types 0 and 2 differ only in the boolean passed to openDialog.
            if(dialogType == 0)
            {
                GameClient.openDialog(message, elements, true);
                return;
            }
            // The menu is built only from message and title. The elements read above are dropped.
            if(dialogType == 1)
            {
                MapItemAction menu = new MapItemAction();
                menu.init(message, title);
                GameClient.showMenu(menu);
                return;
            }
            if(dialogType == 2)
            {
                GameClient.openDialog(message, elements, false);
                return;
            }
            if(dialogType == 3)
            {
                // Only type 3 carries this extra int, and it comes after the element list.
                int time = msg.reader().readInt();
                GameClient.openTimedDialog(message, false, time, elements);
                return;
            }
            if(dialogType == 4)
            {
                // Option records are read here, after the elements and after the type-specific
                // check, so they sit at the end of the type 4 payload.
                MenuOption options[] = new MenuOption[msg.reader().readByte()];
                for(int k = 0; k < options.length; k++)
                {
                    byte optionType = msg.reader().readByte();
                    String optionName = msg.reader().readUTF();
                    short id = msg.reader().readShort();
                    int stat = msg.reader().readInt();
                    byte flags = msg.reader().readByte();
                    // The option's id is its index k. The read int goes into value as a separate
                    // step because the constructor is passed 0 in its place.
                    options[k] = new MenuOption((short)k, optionType, optionName, 0, 0, id, flags);
                    options[k].value = stat;
                }

                MenuWindow menuwindow = new MenuWindow();
                menuwindow.init((byte)1, title, message, options, (short)-1);
                menuwindow.setElements(elements);
                GameClient.showWindow(menuwindow);
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
        // Reached only in the login state. Clearing both pending fields stops a dialog or menu
        // queued earlier from appearing once login ends.
        GameClient.pendingMenu = null;
        GameClient.pendingDialog = null;
    }

    /**
     * Reads a list of drop entries plus an owner and a fallback character, then adds one menu item
     * per entry. Items start at the owner's position, or the fallback's, or a fixed point if
     * neither is found.
     */
    public static void showItems(Message msg)
    {
        try
        {
            ElementList elements = new ElementList();
            // Every entry is collected before the owner ids are read, because those ids follow the
            // whole list in the packet.
            byte count = msg.reader().readByte();            
            for(int x = 0; x < count; x++)
            {
                short attackId = msg.reader().readShort();
                byte rangeType = msg.reader().readByte();
                short rangeValue = msg.reader().readShort();
                byte prob = msg.reader().readByte();
                String name = msg.reader().readUTF();
                DataTable dataentry = new DataTable(rangeType, attackId, rangeValue, name, (byte)0);
                dataentry.chance = prob;
                elements.add(dataentry);
            }

            short ownerId = msg.reader().readShort();
            byte ownerType = msg.reader().readByte();
            short fallbackId = msg.reader().readShort();            
            // This fixed point is used only when neither character below is found.
            int originX = 456;
            int originY = 240;
            // The fallback is looked up with kind 0 no matter what the owner's type was.
            Character owner = Character.find((int)ownerId, ownerType);            
            if(owner != null)
            {
                originX = owner.x;
                originY = owner.y;
            } else
            {
                Character fallback = Character.find((int)fallbackId, (byte)0);
                if(fallback != null)
                {
                    originX = fallback.x;
                    originY = fallback.y;
                }
            }
            
            // Up to three items all sit at the origin. With four or more, each item also gets its
            // own target point around the origin.
            if(elements.size() > 3)
            {
                // spread many items over rings that grow wider and denser
                byte radius = 40;
                byte step = 45;
                int angle = RandomUtil.random(45);
               for(int i = 0; i < elements.size(); i++)
                {
                    // Ring sizes: items 0 to 7 use radius 40 and step 45, which is 8 × 45 = 360
                    // degrees. Items 8 to 19 use radius 60 and step 30, which is 12 × 30 = 360.
                    // Items 20 to 35 use radius 80 and step 22. From item 36 on, radius 100 and
                    // step 15. Each ring starts at a random angle below its step.
                    if(i == 8)
                    {
                        radius = 60;
                        step = 30;
                        angle = RandomUtil.random(30);
                    } else
                    if(i == 20)
                    {
                        radius = 80;
                        step = 22;
                        angle = RandomUtil.random(22);
                    } else
                    if(i == 36)
                    {
                        radius = 100;
                        step = 15;
                        angle = RandomUtil.random(15);
                    }
                    // The cos and sin results are treated as thousandths. For example, at radius
                    // 40 with a cosine of 1000, dropX is originX + 40.
                    int dropX = originX + (radius * RandomUtil.cos(RandomUtil.wrapAngle(angle))) / 1000;
                    int dropY = originY + (radius * RandomUtil.sin(RandomUtil.wrapAngle(angle))) / 1000;
                    DataTable entry = (DataTable)elements.get(i);
                    GameScreen.addMenuItem(new MenuOption(entry.id, entry.category, entry.name, originX, originY, entry.count, entry.chance, dropX, dropY));
                    // The angle keeps growing without a limit here. wrapAngle is applied only when
                    // it is read.
                    angle += step;
                }

            } else
            {
                for(int l = 0; l < elements.size(); l++)
                {
                    DataTable entry = (DataTable)elements.get(l);
                    GameScreen.addMenuItem(new MenuOption(entry.id, entry.category, entry.name, originX, originY, entry.count, entry.chance));
                }

            }
        }
        catch(Exception exception) { exception.printStackTrace(); }
    }

    /**
     * Applies an attack by a character on a target of kind 0. A target that is present and alive
     * gets a floating text and becomes the attacker's target, and some attacks on the player
     * advance a quest. If the target is missing or dead, the attacker is flagged removed.
     */
    public static void applyAttack(Message msg)
    {
        try
        {
            short attackerId = msg.reader().readShort();
            byte atkType = msg.reader().readByte();
            short targetId = msg.reader().readShort();           
            // A dead or missing attacker ends the handler before the target id is looked up.
            Character attacker = (MenuOption)Character.find((int)attackerId, atkType);
            if(attacker == null || attacker.isDead())
            {
                return;
            }

            Character target = Character.find((int)targetId, (byte)0);
            // Only when the target is the player are the action bar mode and expansion changed.
            if(target != null  && !target.isDead())
            {
            	if(target == GameScreen.player)
                {
                    if(GameScreen.actionState == 9)
                        ActionBar.setExpanded(false);
                    ActionBar.setMode(8);
                }
                // With reduced effects on, text is still shown for hits on the player.
                if(!GameClient.reducedEffects || target == GameScreen.player)
                {
                    if(attacker.kind == 4 && attacker.kindValue == 5)
                    {
                        GameScreen.spawnText(attacker.name, target.x, target.y - target.height / 2, (byte)10, PacketHandler2.specialEffect, 0);
                    } else
                    {
                        // Attackers of kind 3 or 4 with a positive kindValue pass the negated
                        // kindValue as the text style. Kind 4 with value 5 was already handled
                        // above, and every other attacker uses style 5.
                        if((attacker.kind == 3 || attacker.kind == 4) && attacker.kindValue > 0)
                            GameScreen.spawnText(attacker.name, target.x, target.y - target.height / 2, (byte)-attacker.kindValue);
                        else
                            GameScreen.spawnText(attacker.name, target.x, target.y - target.height / 2, (byte)5);
                    }
                }
                attacker.target = target;
                // Quest progress is counted only for type-5 attacks on the player, keyed by the
                // attacker's skillId.
                if(target == GameScreen.player && atkType == 5)
                {
                    int skillId = attacker.skillId;
                    PotionQuestData quest = null;
                    boolean found = false;
                    // Looks for an active quest (status 1) with an unfinished type-2 requirement
                    // for this skill. A quest with a higher order than the current pick is
                    // skipped, so the lowest order wins, and a later quest with equal order
                    // replaces it. Finding order 1 ends the search.
                    for(int i = 0; i < Player.questList.size() && !found; i++)
                    {
                        PotionQuestData questdata = (PotionQuestData)Player.questList.get(i);
                        if(questdata.status != 1 || quest != null && quest.order < questdata.order)
                            continue;
                        for(int j = 0; j < questdata.requirements.size(); j++)
                        {
                            StatNames questrequirement = (StatNames)questdata.requirements.get(j);
                            if(questrequirement.type != 2 || questrequirement.targetId != skillId || questrequirement.progress >= questrequirement.required)
                                continue;
                            quest = questdata;
                            // Order 1 stops the outer loop because no quest can be picked ahead of
                            // it.
                            if(questdata.order == 1)
                                found = true;
                            break;
                        }
                    }
                    // The chosen quest is scanned again, and only its first unfinished matching
                    // requirement gets one step of progress.
                    if(quest != null)
                    {
                        for(int k = 0; k < quest.requirements.size(); k++)
                        {
                            StatNames questrequirement1 = (StatNames)quest.requirements.get(k);
                            if(questrequirement1.type == 2 && questrequirement1.targetId == skillId && questrequirement1.progress < questrequirement1.required)
                            {
                                questrequirement1.progress++;
                                return;
                            }
                        }
                    }
                }
            } else
            {
                // The attacker is flagged, not the missing or dead target.
                attacker.removed = true;
            }
            return;
        }
        catch(Exception e) { return; }
    }

    /**
     * Gives a character an aura picked by id from GameScreen.effects. If that id is not in the
     * list, the character is flagged removed instead.
     */
    public static void setTarget(Message msg)
    {
        try
        {
            // In any mode other than 7 the packet is not read at all.
            if(Config.mode == 7)
            {
                short targetId = msg.reader().readShort();
                byte targetType = msg.reader().readByte();
                byte effectId = msg.reader().readByte();
                Character target = (MenuOption)Character.find((int)targetId, targetType);
                if(target == null || target.isDead())
                    return;
                // The first effect whose id matches is used.
                AuraEffect pair = null;
                for(int i = 0; i < GameScreen.effects.size(); i++)
                {
                    AuraEffect pair2 = (AuraEffect)GameScreen.effects.get(i);
                    if(pair2.id == effectId)
                    {
                        pair = pair2;
                        break;
                    }
                }

                if(pair != null)
                {
                    target.aura = pair;
                    return;
                }
                // A living target with no matching effect is flagged removed.
                target.removed = true;
                return;
            }
        }
        catch(Exception e) { }
    }

    /**
     * Flags a character as removed and sets its state to 2, unless it is the player, missing, or
     * already removed.
     */
    public static void markDead(Message msg)
    {
        try
        {
            short compId = msg.reader().readShort();
            byte compType = msg.reader().readByte();
            Character component = Character.find((int)compId, compType);
            // The player is never flagged by this packet, even when the ids match it.
            if(component == GameScreen.player)
                return;
            // An entry that is already removed is not touched, so a repeated packet does not reset
            // its state.
            if(component == null || component.removed)
                return;
            component.removed = true;
            component.state = 2;
        }
        catch(Exception exception) { exception.printStackTrace(); }
    }

}
