/*
 * Decodes game-server messages for the client. Each handler reads fields from the message reader
 * in a fixed order, so that order must match the server's layout. The values go into shared static
 * state (screen `instance` singletons, `ChatChannels` lists, `Player.buffMap`,
 * `GameScreen.selfInfo`), or they build and open a screen. Several handlers are staged by a
 * leading action byte: action 0 creates a screen's `instance`, and later actions fill or update
 * it, so those later messages need the earlier one first. Each handler catches its own exceptions,
 * so a malformed or out-of-order message stops only that handler; some print the stack trace and
 * others stay silent.
 */
package app.net2;

import app.com.silvershield.onepiece.GameMidlet;
import java.util.Enumeration;

public final class ServerPacketHandler extends BaseHandler
{
    public static int counter;
    /**
     * Overwritten by each call to handleServerNotice2 with the notice's first byte; it holds only
     * the most recent value.
     */
    public static byte noticeType;
    /**
     * Text of the most recent notice read by handleServerNotice2, kept alongside noticeType.
     */
    public static String label;

    /**
     * Reads two object records and dispatches on the action byte. The first record feeds a shared
     * effect and timer step plus the actions 0, 1, 5, 6, 8, 9 and 11; the second feeds actions 2,
     * 3, 4 and 10. Both records are read before the switch, whatever the action.
     */
    public static void handleMapEvent(NetMessage packet)
    {
        try
        {
            // Header layout: action, timer seconds, object id, object type, one ignored byte, then
            // an int count used as an effect argument or a shown number.
            byte actionType = packet.reader().readByte();
            short targetId = packet.reader().readShort();
            short objectId = packet.reader().readShort();
            byte effectId = packet.reader().readByte();
            packet.reader().readByte();
            int count = packet.reader().readInt();
            // Looks up the first object by id and type; it can be null, and each case that uses it
            // checks this.
            Character target = Character.find((int) objectId, effectId);
            // Action 11 skips the shared effect and buff timer but still shows its number in the
            // switch below.
            if(target != null && actionType != 11) {
                // Effect 143 is drawn 50 pixels above the object's position.
                GameScreen.showEffect((short) 143, actionType, target.posX, target.posY - 50, (byte) 0, target);
                if(target == GameScreen.mainPlayer) {
	                // The buff id is the action plus 400, so action 3 gives 403; the duration
	                // argument 1500 is fixed here.
	                ItemSlot actor = new MonsterActor((short) (actionType + 400), (short) actionType, 1500);
	                ChatChannels.addEffect(actor);
	                // The header's second field is in seconds; for example 30 becomes 30000. A
	                // short times 1000 is computed as an int, so even 32767 gives 32767000 without
	                // overflow.
	                Player.startTimer(actor.buffId, targetId * 1000, true, (byte) 0);
                }
            }
            // second object of the event, used by the actions 2, 3, 4 and 10
            short effectType = packet.reader().readShort();
            byte targetType = packet.reader().readByte();
            byte effectValue = packet.reader().readByte();
            int amount = packet.reader().readInt();
            // Second lookup, independent of the first; it may be null even when the first object
            // was found.
            Character effectTarget = Character.find((int) effectType, targetType);
            // Actions 0 and 5 queue EffectCommand codes 11 and 12. Actions 1, 6 and 11 show the
            // count in style 21. Actions 3 and 4 show the negated amount in styles 22 and 21.
            // Actions 2 and 10 apply the second record's effect. Actions 8 and 9 expire buffs.
            // Action 7 and any other value do nothing more.
            switch (actionType)
            {
                case 0:
                    // Returning here skips only the rest of the switch, since nothing follows it
                    // that depends on the case.
                    if(target == null)
                        return;
                    
                    EffectCommand attackEffect = new EffectCommand(target, (short)11, (short)count);
                    target.effects.add(attackEffect);
                    break;

                case 1:
                    if(target == null)
                        return;
                    
                    // The number is placed at the top of the object, its y position minus its
                    // height.
                    GameScreen.showNumber(count, 0, target.posX, target.posY - target.height, (byte) 21);
                    break;

                case 2:
                    if(effectTarget == null)
                        return;
                    
                    // The effect value and amount are widened to short; a negative byte stays
                    // negative.
                    effectTarget.applyEffect((short) effectValue, (short) amount);
                    break;
                    
                case 3:
                    if(effectTarget == null)
                        return;

                    // The amount is shown negated, so 250 appears as -250.
                    GameScreen.showNumber(-amount, 0, effectTarget.posX, effectTarget.posY - effectTarget.height, (byte) 22);
                    break;

                case 4:
                    if(effectTarget == null)
                        return;

                    GameScreen.showNumber(-amount, 0, effectTarget.posX, effectTarget.posY - effectTarget.height, (byte) 21);
                    break;

                case 5:
                    if(target == null)
                        return;

                    EffectCommand specialEffect = new EffectCommand(target, (short)12, (short)count);
                    target.effects.add(specialEffect);
                    break;

                case 6:
                    if(target == null)
                        return;

                    GameScreen.showNumber(count, 0, target.posX, target.posY - target.height, (byte) 21);
                    break;

                case 8:
                case 9:
                    // Only the local player's buff table is touched; events for other objects are
                    // ignored.
                    if(target == null || target != GameScreen.mainPlayer)
                        return;

                    // Sets timeLeft to zero for every buff entry whose type is 1; entries of other
                    // types keep their time. Only values change during the enumeration, never
                    // keys.
                    Enumeration keys = Player.buffMap.keys();
                    while(keys.hasMoreElements()) {
                        String key = (String)keys.nextElement();
                        CachedResource info = (CachedResource)Player.buffMap.get(key);
                        if(info.type == 1) {
                            info.timeLeft = 0;
                        }
                    }
                    break;

                case 10:
                    if(effectTarget == null)
                        return;

                    effectTarget.applyEffect((short) effectValue, (short) amount);
                    break;

                case 11:
                    if(target == null)
                        return;

                    GameScreen.showNumber(count, 0, target.posX, target.posY - target.height, (byte) 21);
                    // Same effect as break, since nothing follows the switch but the catch.
                    return;

                default:
                    return;
            }
        }
        catch(Exception e)
        {
            // A read failure anywhere skips every later step, including the effect already shown
            // above.
            e.printStackTrace();
        }

        return;
    }

    /**
     * Keeps at most 20 summon entries. The first message of a kind fills the next empty slot, and
     * later messages of that kind update its value. Exceptions are ignored silently.
     */
    public static void handleSummonUpdate(NetMessage packet)
    {
        try {
            // The array is created lazily on the first summon message and kept after that.
            if(ChatChannels.summons == null)
                ChatChannels.summons = new MonsterActor[20];

            // The packet's first byte serves both as the entry's kind and to derive its id: kind
            // plus 400.
            byte monsterPacketType = packet.reader().readByte();
            byte monsterId = packet.reader().readByte();
            
            // fill the first free slot, or update the slot of the same kind
            for(int i = 0; i < ChatChannels.summons.length; i++) {
                if(ChatChannels.summons[i] == null) {
                    ChatChannels.summons[i] = new MonsterActor((short) (monsterPacketType + 400), (short) monsterPacketType, 1500);
                    ChatChannels.summons[i].value = monsterId;
                    MonsterActor entry = ChatChannels.summons[i];
                    // Kinds 9 and 10 start in state 1; every other kind starts in state 6.
                    if(entry.kind == 9 || entry.kind == 10)
                        entry.state = 1;
                    else
                        entry.state = 6;
                    break;
                }

                // Found before any free slot, an entry of the same kind only has its value
                // replaced; its state is left as it was.
                if(ChatChannels.summons[i].kind == monsterPacketType) {
                    ChatChannels.summons[i].value = monsterId;
                    break;
                }
            }

        } catch(Exception e) {}
    }

    /**
     * Stores the notice type and text in the static fields. If the text fails to read, noticeType
     * is already updated while label keeps its old text.
     */
    public static void handleServerNotice2(NetMessage packet)
    {
        try
        {
            noticeType = packet.reader().readByte();
            label = packet.reader().readUTF();
        }
        catch(Exception e) { }
    }

    /**
     * Instance method because the battle list entries built for action 4 take this handler as
     * their listener. Type 0 carries actions 0 to 4 on the battle field, and type 1 action 0
     * reactivates the current screen; other pairs are read and ignored.
     */
    public final void handleBattleMessage(NetMessage packet)
    {
        try
        {
            byte type = packet.reader().readByte();
            byte action = packet.reader().readByte();
            (new StringBuffer()).append("type ").append(type).append(" action ").append(action).toString();
            if(type == 0)
            {
                if(action == 0)
                {
                    // Setup layout: name, map id, width, height, mob count, level, then the left,
                    // top, right and bottom side bytes.
                    String name = packet.reader().readUTF();
                    short mapID = packet.reader().readShort();
                    int W = packet.reader().readInt();
                    int H = packet.reader().readInt();
                    int Mobs = packet.reader().readInt();
                    byte level = packet.reader().readByte();
                    byte Side_L = packet.reader().readByte();
                    byte Side_T = packet.reader().readByte();
                    byte Side_R = packet.reader().readByte();
                    byte Side_B = packet.reader().readByte();
                    // The constructor receives height before width, the reverse of the wire order.
                    BattleField.instance = new BattleField(name, H, W, Mobs, level, mapID);
                    BattleField.instance.setSides(Side_L, Side_T, Side_R, Side_B, false);
                    // Any earlier instance is replaced; later actions 1 to 3 all use this one, so
                    // they need an action 0 first.
                    BattleField.instance.open(GameClient.currentScreen);
                    return;
                }
                if(action == 1)
                {
                    int x = packet.reader().readInt();
                    int y = packet.reader().readInt();
                    int frame = packet.reader().readInt();
                    byte state = packet.reader().readByte();
                    // Coordinates are passed as y then x, the reverse of the order read.
                    BattleField.instance.updateUnit(y, x, frame, state);
                    return;
                }
                if(action == 2)
                {
                    // The type and action variables are reused here to hold the first two of four
                    // side values.
                    type = packet.reader().readByte();
                    action = packet.reader().readByte();
                    byte frameDelta = packet.reader().readByte();
                    byte totalFrame = packet.reader().readByte();
                    // Same setSides call as setup, but with true as the last argument instead of
                    // false.
                    BattleField.instance.setSides(type, action, frameDelta, totalFrame, true);
                    return;
                }
                if(action == 3)
                {
                    int x = packet.reader().readInt();
                    int y = packet.reader().readInt();
                    // Clears the unit at the given cell, again passing y before x.
                    BattleField.instance.clearUnit(y, x);
                    return;
                }
                if(action == 4)
                {
                    // A negative or zero count builds an empty list, which is still shown.
                    type = packet.reader().readByte();
                    ItemList m = new ItemList();
                    for(int i = 0; i < type; i++)
                    {
                        String name = packet.reader().readUTF();
                        // Each entry carries code 100 and this handler as its listener; entries
                        // are added in wire order.
                        ActionRequest ml = new ActionRequest(name, 100, this);
                        m.add(ml);
                    }

                    GameClient.popupMenu.show(m, 2, Strings.battleListTitle);
                    return;
                }
                return;
            }
            if(type == 1)
            {
                if(action == 0)
                {
                    // Reactivates the current screen; no further fields are read for this action.
                    GameClient.currentScreen.setActive(true);
                    return;
                }
                return;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Drives the journey map screen by action. Action 0 builds and opens it with its entry list
     * and map info; 1 replaces its selected entries; 2 removes an entry; 3 appends one; 4 builds a
     * separate server menu. Actions 1 to 3 need DialogueScreen.instance to exist already.
     */
    public static void handleJourneyMap(NetMessage packet)
    {
        try
        {
            ItemList m;
            int size;
            byte actionType = packet.reader().readByte();
            (new StringBuffer()).append("Hanh_Trinh>>>>>>>>>>> action=").append(actionType).toString();
            if(actionType == 0)
            {
                short i;
                String s;
                byte b;
                short minimapId = packet.reader().readShort();
                s = packet.reader().readUTF();
                // The count is read as a signed byte, so values above 127 arrive negative and the
                // loop reads no entries.
                size = packet.reader().readByte();
                (new StringBuffer()).append("minimap=").append(minimapId).append(" size=").append(size).append(" ten map=").append(s).toString();
                m = new ItemList();
                for(b = 0; b < size; b++)
                {
                    String memberName = packet.reader().readUTF();
                    byte b2 = packet.reader().readByte();
                    i = packet.reader().readShort();
                    // Entries for actions 0 and 3 carry one ignored byte between id and icon; the
                    // action 1 record below has none, so the layouts differ.
                    packet.reader().readByte();
                    short icon = packet.reader().readShort();
                    GemSocket ui = new GemSocket(b2, i, icon, "", (byte)0);
                    ui.name = memberName;
                    String s_info = packet.reader().readUTF();
                    ui.info = s_info;
                    // The info text is both stored directly and passed to setInfo.
                    ui.setInfo(s_info);
                    m.add(ui);
                    (new StringBuffer()).append("item ").append(i).append(" icon ").append(icon).append(" info ").append(s_info).toString();
                }

                // Screen type 21. The entries are assigned before reset, and map id and name are
                // set after it, just before opening.
                DialogueScreen.instance = new DialogueScreen((byte)21, -1);
                DialogueScreen.instance.entries = m;
                DialogueScreen.instance.reset();
                DialogueScreen.instance.minimapId = minimapId;
                DialogueScreen.instance.mapName = s;
                DialogueScreen.instance.open(GameClient.currentScreen);
            } else
            if(actionType == 1)
            {
                // The count overwrites actionType, so the check below tests the count, not the
                // action.
                actionType = packet.reader().readByte();
                (new StringBuffer()).append("size=").append(actionType).toString();
                m = new ItemList();
                for(int j = 0; j < actionType; j++)
                {
                    String memberName = packet.reader().readUTF();
                    byte b2 = packet.reader().readByte();
                    short i = packet.reader().readShort();
                    short icon = packet.reader().readShort();
                    GemSocket ui = new GemSocket(b2, i, icon, "", (byte)0);
                    ui.name = memberName;
                    String s_info = packet.reader().readUTF();
                    ui.info = s_info;
                    ui.setInfo(s_info);
                    m.add(ui);
                }

                DialogueScreen.instance.selectedEntries = m;
                // An empty selection clears cache slot 0; otherwise slot 0 takes the first
                // selected entry.
                if(actionType == 0)
                    EntityCache.slots[0] = null;
                else
                    EntityCache.slots[0] = (ItemSlot)m.get(0);
                DialogueScreen.instance.refresh();
            } else
            if(actionType == 2)
            {
                short mapId = packet.reader().readShort();
                (new StringBuffer()).append("xoa da id = ").append(mapId).toString();
                // Removes the entry by the id read here.
                DialogueScreen.instance.removeEntry(mapId);
            } else
            if(actionType == 3)
            {
                String memberName = packet.reader().readUTF();
                byte b2 = packet.reader().readByte();
                short i = packet.reader().readShort();
                packet.reader().readByte();
                short icon = packet.reader().readShort();
                GemSocket ui = new GemSocket(b2, i, icon, "", (byte)0);
                ui.name = memberName;
                String s_info = packet.reader().readUTF();
                ui.info = s_info;
                ui.setInfo(s_info);
                // Appends to the existing entry list, then clears cache slot 0 before refreshing.
                DialogueScreen.instance.entries.add(ui);
                (new StringBuffer()).append("item ").append(i).append(" icon ").append(icon).append(" info ").append(s_info).toString();
                EntityCache.slots[0] = null;
                DialogueScreen.instance.refresh();
            } else
            if(actionType == 4)
            {
                // The new menu replaces any earlier one before its fields are read.
                ServerMenu.instance = new ServerMenu();
                ServerMenu.instance.title = packet.reader().readUTF();
                actionType = packet.reader().readByte();
                (new StringBuffer()).append("size=").append(actionType).toString();
                // Labels and ids are parallel arrays of the same length. A negative count throws
                // when the arrays are allocated, so the new menu is never opened.
                ServerMenu.instance.labels = new String[actionType];
                ServerMenu.instance.ids = new short[actionType];
                for(int k = 0; k < actionType; k++)
                {
                    ServerMenu.instance.labels[k] = packet.reader().readUTF();
                    ServerMenu.instance.ids[k] = packet.reader().readShort();
                }

                ServerMenu.instance.open(GameClient.currentScreen);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Action 0 creates and opens the ability screen, requests list 3 and resets the shared item
     * list. Actions 1 and 2 install the option menu, and action 3 fills the shared items; both
     * need the screen from action 0.
     */
    public static void handleSkillList(NetMessage packet)
    {
        try
        {
            byte actionType = packet.reader().readByte();
            if(actionType == 0)
            {
                AbilityScreen.instance = new AbilityScreen();
                AbilityScreen.instance.open(GameClient.currentScreen);
                AbilityScreen.instance.focused = null;
                ClientSession.getInstance().requestSkillList((byte)3);
                // The list is replaced only after the request is sent, so the reply can reach it
                // only if handled later.
                AbilityScreen.items = new ItemList();
            } else
            if(actionType == 1 || actionType == 2)
            {
                // The option count is reused as actionType; a count of exactly 9 selects layout
                // mode 1, and any other count selects mode 0.
                actionType = packet.reader().readByte();
                AbilityScreen.instance.layoutMode = 0;
                if(actionType == 9)
                    AbilityScreen.instance.layoutMode = 1;
                AbilityScreen.instance.pageIndex = 1;
                AbilityScreen.instance.scrollOffset = 0;
                MenuOption items[] = new MenuOption[actionType];
                // Fills the array from the last index back. With a count of 3, the first record
                // goes to index 2 and the last to index 0, and each option's id equals its index.
                for(int i = actionType - 1; i >= 0; i--)
                {
                    byte action = packet.reader().readByte();
                    String s = packet.reader().readUTF();
                    short iconFrame = packet.reader().readShort();
                    int Price = packet.reader().readInt();
                    byte moneyType = packet.reader().readByte();
                    items[i] = new MenuOption((short)i, action, s, 0, 0, iconFrame, moneyType);
                    items[i].price = Price;
                }

                AbilityScreen.instance.setOptions(items);
            } else
            if(actionType == 3)
            {
                AbilityScreen.items.clear();
                actionType = packet.reader().readByte();
                // Each item gets its position in wire order as its third argument.
                for(short i = 0; i < actionType; i++)
                {
                    byte itemType = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    ItemSlot item = new ItemSlot(itemType, itemId, i);
                    AbilityScreen.items.add(item);
                }

                AbilityScreen.instance.refresh();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same staged pattern as handleSkillList, but for NpcScreen; it uses the same
     * AbilityScreen.items list, so it replaces the list the skill screen uses. Action 4 stores
     * three counters.
     */
    public static void handleEnterArea(NetMessage packet)
    {
        try
        {
            byte actionType = packet.reader().readByte();
            (new StringBuffer()).append("vao nao>>>>>>>>>>> action=").append(actionType).toString();
            if(actionType == 0)
            {
                NpcScreen.instance = new NpcScreen();
                NpcScreen.instance.open(GameClient.currentScreen);
                NpcScreen.instance.focused = null;
                ClientSession.getInstance().requestAreaList((byte)3);
                AbilityScreen.items = new ItemList();
            } else
            if(actionType == 1 || actionType == 2)
            {
                // As in handleSkillList, a count of 9 selects layout 1, and options are filled
                // from the last index backward.
                actionType = packet.reader().readByte();
                NpcScreen.instance.layoutMode = 0;
                if(actionType == 9)
                    NpcScreen.instance.layoutMode = 1;
                NpcScreen.instance.pageIndex = 1;
                NpcScreen.instance.scrollOffset = 0;
                MenuOption items[] = new MenuOption[actionType];
                for(int i = actionType - 1; i >= 0; i--)
                {
                    byte action = packet.reader().readByte();
                    String s = packet.reader().readUTF();
                    short iconFrame = packet.reader().readShort();
                    int Price = packet.reader().readInt();
                    byte moneyType = packet.reader().readByte();
                    items[i] = new MenuOption((short)i, action, s, 0, 0, iconFrame, moneyType);
                    items[i].price = Price;
                }

                NpcScreen.instance.setOptions(items);
            } else
            if(actionType == 3)
            {
                // Action 3 clears the shared list and fills it before refreshing the NPC screen.
                AbilityScreen.items.clear();
                actionType = packet.reader().readByte();
                (new StringBuffer()).append("vao nao>>>>>>>>>>> size=").append(actionType).toString();
                for(short i = 0; i < actionType; i++)
                {
                    byte itemType = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    (new StringBuffer()).append("vao nao>>>>>>>>>>> cat=").append(itemType).toString();
                    (new StringBuffer()).append("vao nao>>>>>>>>>>> id=").append(itemId).toString();
                    ItemSlot item = new ItemSlot(itemType, itemId, i);
                    AbilityScreen.items.add(item);
                }

                NpcScreen.instance.refresh();
            } else
            if(actionType == 4)
            {
                // Three shorts stored in order as current, maximum and bonus; the screen is not
                // refreshed here.
                NpcScreen.instance.current = packet.reader().readShort();
                NpcScreen.instance.maximum = packet.reader().readShort();
                NpcScreen.instance.bonus = packet.reader().readShort();
                (new StringBuffer()).append("nhan ").append(NpcScreen.instance.current).append(" ").append(NpcScreen.instance.maximum).append(" ").append(NpcScreen.instance.bonus).toString();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Action 0 opens the trade screen with a title and requests list 1. Action 1 fills the shared
     * item list and slot indices. Action 2 selects a slot. Actions 1 and 2 need the screen from
     * action 0.
     */
    public static void handleTradeUpdate2(NetMessage packet)
    {
        try
        {
            byte actionType = packet.reader().readByte();
            if(actionType == 0)
            {
                TradeScreen.instance = new TradeScreen();
                TradeScreen.instance.title = packet.reader().readUTF();
                TradeScreen.instance.open(GameClient.currentScreen);
                TradeScreen.instance.focused = null;
                ClientSession.getInstance().requestTradeList((byte)1);
                // Resets the list that AbilityScreen and NpcScreen also use.
                AbilityScreen.items = new ItemList();
            } else
            if(actionType == 1)
            {
                AbilityScreen.items.clear();
                actionType = packet.reader().readByte();
                // One slot index per item; the array length matches the item count.
                byte slotIndices[] = new byte[actionType];
                for(short i = 0; i < actionType; i++)
                {
                    // Record layout: group, type, id, price, then a trailing slot index byte read
                    // into the same variable after the item is built.
                    byte menuGroup = packet.reader().readByte();
                    byte itemType = packet.reader().readByte();
                    short itemId = packet.reader().readShort();
                    int Price = packet.reader().readInt();
                    ItemSlot item = new ItemSlot(itemType, itemId, (short)menuGroup, Price);
                    AbilityScreen.items.add(item);
                    menuGroup = packet.reader().readByte();
                    slotIndices[i] = menuGroup;
                }

                TradeScreen.instance.setSlotIndices(slotIndices);
                TradeScreen.instance.refresh();
            } else
            if(actionType == 2)
            {
                actionType = packet.reader().readByte();
                // The byte after the action is passed as the slot to select.
                TradeScreen.instance.selectSlot(actionType);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Instance method because the list entries it builds take this handler as their listener.
     * Action 0 shows a list popup, 4 shows a message, 5 shows a request prompt, and 6 opens a
     * group screen; other actions read nothing more.
     */
    public final void handleMenuList(NetMessage packet)
    {
        try
        {
            ItemList m = new ItemList();
            byte actionType = packet.reader().readByte();
            if(actionType == 0)
            {
                actionType = packet.reader().readByte();
                for(int i = 0; i < actionType; i++)
                {
                    short id = packet.reader().readShort();
                    String name = packet.reader().readUTF();
                    // long names are cut to 12 characters
                    if(name.length() >= 15)
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append(name.substring(0, 12));
                        sb.append("...");
                        name = sb.toString();
                    }
                    short iLevel = packet.reader().readShort();
                    short icon = packet.reader().readShort();
                    // The label is the name, a space, the level label, a space and the level; the
                    // entry carries code 11 and the id.
                    ActionRequest ml = new ActionRequest((new StringBuffer()).append(name).append(" ").append(Strings.levelLabel).append(" ").append(iLevel).toString(), 11, id, this);
                    ml.setIcon(icon);
                    m.add(ml);
                }

                // Entries appear in wire order under the list title.
                GameClient.popupMenu.show(m, 2, Strings.listTitle);
            } else
            if(actionType == 4)
                GameClient.showMessage(packet.reader().readUTF());
            else
            if(actionType == 5)
            {
                short ownerId = packet.reader().readShort();
                String name = packet.reader().readUTF();
                if(name.length() >= 15)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(name.substring(0, 12));
                    sb.append("...");
                    name = sb.toString();
                }
                short iLevel = packet.reader().readShort();
                byte tail = packet.reader().readByte();
                String listInfo = (new StringBuffer()).append(name).append(" ").append(Strings.levelLabel).append(" ").append(iLevel).toString();
                // The request prompt gets the owner id, code 7, the name and level text, the
                // request title, 5 and the trailing byte.
                ListEntry.showRequest(ownerId, (byte)7, listInfo, Strings.requestTitle, 5, tail);
            } else
            if(actionType == 6)
            {
                actionType = packet.reader().readByte();
                for(int i = 0; i < actionType; i++)
                {
                    short id = packet.reader().readShort();
                    String name = packet.reader().readUTF();
                    short iLevel = packet.reader().readShort();
                    // Names in this group list are not shortened; each entry's index is its
                    // position in wire order.
                    ListEntry uiObj = new ListEntry(id);
                    uiObj.label = name;
                    uiObj.detail = (new StringBuffer()).append(Strings.levelLabel).append(iLevel).toString();
                    uiObj.index = i;
                    m.add(uiObj);
                }

                ChatGroup.instance = new ChatGroup((byte)15, m, Strings.groupTitle, (byte)0);
                ChatGroup.instance.open(GameClient.currentScreen);
                // Set after opening, so the group screen cannot be cancelled once it is shown.
                ChatGroup.instance.cancelable = false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a shop in mode 0 with no attached item from a title, a subtitle and a menu list.
     */
    public static void handleDialogOpen(NetMessage packet)
    {
        try
        {
            ShopScreen shop = new ShopScreen();
            String title = packet.reader().readUTF();
            String subtitle = packet.reader().readUTF();
            // A negative count throws when the array is allocated, so no shop is shown.
            byte menuLen = packet.reader().readByte();
            MenuOption colMenu[] = new MenuOption[menuLen];
            for(byte i = 0; i < menuLen; i++) {
                byte menuCat = packet.reader().readByte();
                String menuStr = packet.reader().readUTF();
                short menuIcon = packet.reader().readShort();
                byte moneyType = packet.reader().readByte();
                colMenu[i] = new MenuOption((short)i, menuCat, menuStr, 0, 0, menuIcon, moneyType);
                // Price is read as a short and quantity as a byte, after the money type.
                colMenu[i].price = packet.reader().readShort();
                colMenu[i].quantity = packet.reader().readByte();
            }

            shop.setup((byte)0, title, colMenu, (byte)0, subtitle, (ItemSlot)null);
            GameClient.showShop(shop);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same title, subtitle and menu layout as handleDialogOpen, then a trailing item id
     * and category; it builds the shop in mode 1 with that item attached.
     */
    public static void handleShopOpen(NetMessage packet)
    {
        try
        {
            ShopScreen shop = new ShopScreen();
            String title = packet.reader().readUTF();
            String subtitle = packet.reader().readUTF();
            byte menuLen = packet.reader().readByte();
            MenuOption colMenu[] = new MenuOption[menuLen];
            for(byte i = 0; i < menuLen; i++) {
                byte menuCat = packet.reader().readByte();
                String menuStr = packet.reader().readUTF();
                short menuIcon = packet.reader().readShort();
                byte moneyType = packet.reader().readByte();
                colMenu[i] = new MenuOption((short)i, menuCat, menuStr, 0, 0, menuIcon, moneyType);
                colMenu[i].price = packet.reader().readShort();
                colMenu[i].quantity = packet.reader().readByte();
            }

            short itemId = packet.reader().readShort();
            byte itemCat = packet.reader().readByte();
            // The item slot is built from the category, -1 and the item id, in that order, and
            // takes the shop title.
            ItemSlot slot = new ItemSlot(itemCat, (short)-1, itemId);
            slot.title = title;
            shop.setup((byte)1, title, colMenu, (byte)0, subtitle, slot);
            GameClient.showItemShop(shop);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to GameMidlet.quit, which ends the application.
     */
    public static void exitGame()
    {
        GameMidlet.quit();
    }

    /**
     * Builds the new friend list first and swaps it in only after every record has read. A failed
     * read leaves the old list untouched, and errors are ignored silently.
     */
    public static void handleFriendList(NetMessage packet)
    {
        try {
            ItemList newFriends = new ItemList();
            byte count = packet.reader().readByte();
            for(int i = 0; i < count; i++) {
                FriendInfo friend = new FriendInfo();
                friend.name = packet.reader().readUTF();
                friend.level = packet.reader().readShort();
                friend.power = packet.reader().readInt();
                newFriends.add(friend);
            }

            // Clears the old list before the reference is replaced. If friends is null, the call
            // throws and the new list is discarded.
            ChatChannels.friends.clear();
            ChatChannels.friends = newFriends;
        } catch(Exception ex) {}
    }

    /**
     * Replaces selfInfo before reading. A failure partway leaves a partly filled object, and the
     * error is ignored.
     */
    public static void handleSelfInfo(NetMessage packet)
    {
        try
        {
            GameScreen.selfInfo = new FriendInfo();
            // Field order: id, level, name, clan name, avatar, class, gender, money.
            GameScreen.selfInfo.id = packet.reader().readShort();
            GameScreen.selfInfo.level = packet.reader().readShort();
            GameScreen.selfInfo.name = packet.reader().readUTF();
            GameScreen.selfInfo.clanName = packet.reader().readUTF();
            GameScreen.selfInfo.avatarId = packet.reader().readShort();
            GameScreen.selfInfo.classType = packet.reader().readByte();
            GameScreen.selfInfo.gender = packet.reader().readByte();
            GameScreen.selfInfo.money = packet.reader().readInt();
        }
        catch(Exception e) {}
    }

    /**
     * Sets three status bytes on a known object. A missing or inactive object returns early
     * without reading the status bytes.
     */
    public static void handleObjectStatus(NetMessage packet)
    {
        try {
            short objectId = packet.reader().readShort();
            byte objectType = packet.reader().readByte();
            Character obj = Character.find((int) objectId, objectType);
            if(obj == null || obj.isInactive())
                return;
            obj.status = packet.reader().readByte();
            obj.subStatus = packet.reader().readByte();
            obj.statusLevel = packet.reader().readByte();
        } catch(Exception e) {}
    }

    /**
     * Applies a batch of updates to type-0 objects. Every record is read in full even when its
     * object is missing, which keeps the reader aligned for the next record.
     */
    public static void handleObjectUpdates(NetMessage packet)
    {
        try
        {
            byte count = packet.reader().readByte();
            for(int i = 0; i < count; i++) {
                Character target = Character.find((int) packet.reader().readShort(), (byte) 0);
                short effectArg = packet.reader().readShort();
                byte effectType = packet.reader().readByte();
                short effectValue = packet.reader().readShort();
                if(target != null)
                    target.applyUpdate(effectArg, effectType, effectValue);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Consumes one string field and ignores read errors.
     */
    public static void skipString(NetMessage packet)
    {
        try
        {
            packet.reader().readUTF();
        }
        catch(Exception e) { }
    }

    /**
     * Consumes one byte field and ignores read errors.
     */
    public static void skipByte(NetMessage packet)
    {
        try
        {
            packet.reader().readByte();
        }
        catch(Exception e) { }
    }

    /**
     * Action 0 builds and opens the item box from a list of records. Action 1 updates one item's
     * icon and prices in the open box, which needs the box from action 0.
     */
    public static void handleItemBox(NetMessage packet)
    {
        try
        {
            byte actionType = packet.reader().readByte();
            if(actionType == 0)
            {
                actionType = packet.reader().readByte();
                ItemList m = new ItemList();
                for(int i = 0; i < actionType; i++)
                {
                    // Record layout: index, price, resell price, expiry, type, name, icon, icon
                    // frame, stack, gem count.
                    byte itemIdx = packet.reader().readByte();
                    ListEntry uiObj = new ListEntry(itemIdx);
                    int price = packet.reader().readInt();
                    int resell_price = packet.reader().readInt();
                    int expire_time = packet.reader().readInt();
                    byte type = packet.reader().readByte();
                    String name = packet.reader().readUTF();
                    short icon = packet.reader().readShort();
                    short icon_fr = packet.reader().readShort();
                    byte stack = packet.reader().readByte();
                    byte gem = packet.reader().readByte();
                    // Name, type, icon, icon frame and stack go into the stats constructor; the
                    // prices and expiry are set on the stats afterward.
                    uiObj.stats = new ItemStats(name, type, icon, icon_fr, stack);
                    ItemStats item = uiObj.stats;
                    item.price = price;
                    item.resellPrice = resell_price;
                    item.expireTime = expire_time;
                    uiObj.gemCount = gem;
                    m.add(uiObj);
                }

                ItemBoxScreen.instance = new ItemBoxScreen(m);
                ItemBoxScreen.instance.open(GameClient.currentScreen);
            } else
            if(actionType == 1)
            {
                // Update layout: index, icon, price, resell price, passed to the open box in that
                // order.
                byte idx = packet.reader().readByte();
                short icon = packet.reader().readShort();
                int price = packet.reader().readInt();
                int resell_price = packet.reader().readInt();
                ItemBoxScreen.instance.updateItem(idx, icon, price, resell_price);
                return;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

}
