/*
 * Turns server packets into client state. Each method reads fields from pkt.data() in a fixed
 * order and pushes them into shared static screens and lists, such as WorldMap.current,
 * MiniMap.instance, MapFlags.items, ShopScreen.instance and UiState. Most methods branch on a
 * leading action byte, and later actions for a screen expect an earlier action to have already
 * created its instance. Fields are read by position, so every read must match the sender's layout:
 * a skipped or extra read shifts all later values. Each method catches its own exceptions, either
 * printing or swallowing them, so a malformed packet keeps whatever state was set before the
 * failing read.
 */
package game;

import g.com.silvershield.onepiece.GameMidlet;
import java.util.Enumeration;

/**
 * Handles incoming server packets.
 */
public final class PacketHandler extends BaseHandler {

    public static int countdown;
    /**
     * Written together with label by setServerMessage, group first; if the string read fails,
     * group holds the new value while label keeps the previous one.
     */
    public static byte group;
    public static String label;


    // ── Core handler methods ───────────────────────────────────

    /**
     * Shows an effect on a character and applies the follow-up action.
     */
    public static void applyEffect(Packet pkt) {
        // The packet holds two fixed blocks: the source block (kind, duration, target id and type,
        // one skipped byte, amount), then the effect block (character id and type, value, base
        // value). Both are always read in full before the switch, whatever the kind.
        try {
            // bk1 selects the switch branch below and also offsets the icon id; for example, bk1 =
            // 3 creates an ItemDrop with id 403.
            byte bk1 = pkt.data().readByte();
            short durationSec = pkt.data().readShort();
            short targetId = pkt.data().readShort();
            byte targetType = pkt.data().readByte();
            // Consumed only to keep the stream aligned; its value is never used.
            pkt.data().readByte();
            int bk3 = pkt.data().readInt();
            Character target = Character.find((int) targetId, targetType);
            // Kind 11 skips the floating text and the timed icon; its own branch shows just a
            // number.
            if (target != null && bk1 != 11) {
                Game.spawnText((short) 143, bk1, target.x, target.y - 50, (byte) 0, target);
                if (target == Game.player) {
                    // The timed icon is added only when the target is the local player. The
                    // schedule call multiplies the duration by 1000, so 5 becomes 5000.
                    Item eff = new ItemDrop((short) (400 + bk1), (short) bk1, 1500);
                    UiState.add(eff);
                    GameState.schedule(eff.y, durationSec * 1000, true, (byte) 0);
                }
            }
            // Read even when target was not found, so the effect block is consumed for every kind
            // before any early return.
            short effChId = pkt.data().readShort();
            byte effType = pkt.data().readByte();
            byte effVal = pkt.data().readByte();
            int effBaseVal = pkt.data().readInt();
            Character effCharTarget = Character.find((int) effChId, effType);
            switch (bk1) {
                case 9:
                case 8:
                    // Kinds 8 and 9 apply only to the local player. They set value to 0 on every
                    // BuffDef in GameState.gameStates whose type is 1, and leave other entries
                    // unchanged.
                    if (target == null || target != Game.player) {
                        return;
                    }
                    Enumeration keys = GameState.gameStates.keys();
                    while (keys.hasMoreElements()) {
                        String state = (String) keys.nextElement();
                        BuffDef entry;
                        if ((entry = (BuffDef) GameState.gameStates.get(state)).type == 1) {
                            entry.value = 0;
                        }
                    }
                    break;
                case 11:
                    if (target == null) {
                        return;
                    }
                    // This branch shows bk3 with style 21 and nothing else, because the text and
                    // icon step above was skipped for kind 11.
                    Game.spawnNumber(bk3, 0, target.x, target.y - target.height, (byte) 21);
                    return;
                case 10:
                case 2:
                    if (effCharTarget != null) {
                        // Kinds 2 and 10 pass the effect value and base value, narrowed to short,
                        // to the effect target; a base value above 32767 wraps to a negative
                        // number.
                        effCharTarget.update((short) effVal, (short) effBaseVal);
                        return;
                    }
                    return;
                case 3:
                    if (effCharTarget != null) {
                        // Shows the negated base value with style 22, so a base of 150 appears as
                        // -150. Kind 4 below differs only in using style 21.
                        Game.spawnNumber(-effBaseVal, 0, effCharTarget.x, effCharTarget.y - effCharTarget.height, (byte) 22);
                        return;
                    }
                    return;
                case 4:
                    if (effCharTarget != null) {
                        Game.spawnNumber(-effBaseVal, 0, effCharTarget.x, effCharTarget.y - effCharTarget.height, (byte) 21);
                        return;
                    }
                    return;
                case 5:
                    if (target != null) {
                        // The (short) cast keeps only the low 16 bits of bk3, so 70000 becomes
                        // 4464. Kind 0 below builds the same Effect2 with code 11 instead of 12.
                        Effect2 eff2 = new Effect2(target, (short) 12, (short) bk3);
                        target.effectList.add(eff2);
                        return;
                    }
                    return;
                case 0:
                    if (target != null) {
                        Effect2 eff2 = new Effect2(target, (short) 11, (short) bk3);
                        target.effectList.add(eff2);
                        return;
                    }
                    return;
                case 1:
                    if (target != null) {
                        // Kinds 1 and 6 show the same number as kind 11, but they follow the
                        // floating text and player icon already added above.
                        Game.spawnNumber(bk3, 0, target.x, target.y - target.height, (byte) 21);
                        return;
                    }
                    return;
                case 6:
                    if (target != null) {
                        Game.spawnNumber(bk3, 0, target.x, target.y - target.height, (byte) 21);
                        return;
                    }
                    return;
                // Unknown kinds still had both blocks read and the text step run; they only skip
                // the follow-up action.
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a drop entry in the first free slot, or updates the entry with the same id.
     */
    public static void spawnMonster(Packet pkt) {
        try {
            // The drop table is created on first use with a fixed 20 slots and is never grown
            // here. When all slots are full and none matches, the packet is ignored.
            if (UiState.drops == null) {
                UiState.drops = new ItemDrop[20];
            }
            // The packet carries only an id and a horizontal position, both signed bytes, so
            // positions above 127 arrive negative.
            byte id = pkt.data().readByte();
            byte xPos = pkt.data().readByte();
            // The scan stops at the first null slot. Only entries before that slot are checked for
            // a matching kind, and a new entry always goes into the first gap.
            for (int i = 0; i < UiState.drops.length; i++) {
                if (UiState.drops[i] == null) {
                    // The icon id is offset by 400, as in applyEffect, so id 9 gives 409.
                    UiState.drops[i] = new ItemDrop((short) (400 + id), (short) id, 1500);
                    UiState.drops[i].x = (short) xPos;
                    Item drop;
                    // A new drop of kind 9 or 10 starts in state 1; every other kind starts in
                    // state 6.
                    if ((drop = UiState.drops[i]).kind == 9 || drop.kind == 10) {
                        drop.state = 1;
                        return;
                    }
                    drop.state = 6;
                    return;
                }
                // A filled slot of another kind is passed over; a slot of the same kind only has
                // its x updated, and state is left as it was.
                if (UiState.drops[i].kind != id) continue;


                UiState.drops[i].x = (short) xPos;
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Set server message
     */
    public static void setServerMessage(Packet pkt) {
        try {
            // Both reads share one try, so a failure on the string leaves group already
            // overwritten.
            group = pkt.data().readByte();
            label = pkt.data().readUTF();
        } catch (Exception _ex) {
        }
    }


    /**
     * Opens the world map, updates its areas and marks, or shows a choice menu.
     */
    public final void handleMapAction(Packet pkt) {
        try {
            // The first byte selects the screen and the second the sub-action; only pairs (0,
            // 0..4) and (1, 0) act, and any other pair reads nothing further.
            byte mapAction = pkt.data().readByte();
            byte mapActionSub = pkt.data().readByte();
            new StringBuffer("type ").append(mapAction).append(" action ").append(mapActionSub).toString();
            if (mapAction == 0) {
                if (mapActionSub == 0) {
                    String mapName = pkt.data().readUTF();
                    short mapId = pkt.data().readShort();
                    int mapWidth = pkt.data().readInt();
                    int mapHeight = pkt.data().readInt();
                    int mapCellSize = pkt.data().readInt();
                    byte mapByte = pkt.data().readByte();
                    byte mapSubX = pkt.data().readByte();
                    byte mapSubY = pkt.data().readByte();
                    byte mapSubW = pkt.data().readByte();
                    byte mapSubH = pkt.data().readByte();
                    // The constructor takes height before width, which is the reverse of the order
                    // the packet sends them in.
                    WorldMap.current = new WorldMap(mapName, mapHeight, mapWidth, mapCellSize, mapByte, mapId);
                    // The initial visible area is set with false; sub-action 2 later resets it
                    // with true.
                    WorldMap.current.setArea(mapSubX, mapSubY, mapSubW, mapSubH, false);
                    WorldMap.current.show(GameClient.display);
                    return;
                }
                // Sub-actions 1 to 3 work on WorldMap.current and expect sub-action 0 to have
                // created it; if it is null, the exception is caught and printed.
                if (mapActionSub == 1) {
                    int markX = pkt.data().readInt();
                    int markY = pkt.data().readInt();
                    int markType = pkt.data().readInt();
                    byte markFrame = pkt.data().readByte();
                    // The mark is read as x then y but passed to addMark as y then x, and
                    // removeMark below takes the same order, so adding and removing use the same
                    // key.
                    WorldMap.current.addMark(markY, markX, markType, markFrame);
                    return;
                }
                if (mapActionSub == 2) {
                    // The two selector variables are reused to hold the area's first two
                    // coordinates, so they no longer identify the action after this point.
                    mapAction = pkt.data().readByte();
                    mapActionSub = pkt.data().readByte();
                    byte subW2 = pkt.data().readByte();
                    byte subH2 = pkt.data().readByte();
                    WorldMap.current.setArea(mapAction, mapActionSub, subW2, subH2, true);
                    return;
                }
                if (mapActionSub == 3) {
                    int markX2 = pkt.data().readInt();
                    int markY2 = pkt.data().readInt();
                    WorldMap.current.removeMark(markY2, markX2);
                    return;
                }
                if (mapActionSub == 4) {
                    // The count is a signed byte, so a value above 127 is negative and the loop
                    // adds no items.
                    mapAction = pkt.data().readByte();
                    ElementList menuItems = new ElementList();
                    for (int i = 0; i < mapAction; i++) {
                        String label = pkt.data().readUTF();
                        // Each choice is built with code 100 and this handler as its listener,
                        // which is why this method is an instance method.
                        MenuItem menuItem = new MenuItem(label, 100, this);
                        menuItems.add(menuItem);
                    }

                    GameClient.menu.show(menuItems, 2, Strings.menuTitle);
                    return;
                }
            } else if (mapAction == 1 && mapActionSub == 0) {
                // Action pair (1, 0) carries no payload and only reactivates the display.
                GameClient.display.setActive(true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens and updates the mini map screen and its item lists, or opens an option menu.
     */
    public static void handleJourneyMap(Packet pkt) {
        try {
            // Actions 1 to 3 act on MiniMap.instance and expect action 0 to have created it;
            // action 4 builds its own OptionMenu.
            byte journeyAction = pkt.data().readByte();
            new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(journeyAction).toString();
            if (journeyAction == 0) {
                byte slotCount1 = 0;
                short slotCount = 0;
                // Action 0 reads a short map id, a name, then a byte count of entries. Each entry
                // is a name, a byte, a short, one skipped byte, a short icon and an info string.
                slotCount = pkt.data().readShort();
                String sss = pkt.data().readUTF();
                slotCount1 = pkt.data().readByte();
                new StringBuffer("minimap=").append(slotCount).append(" size=").append(slotCount1).append(" ten map=").append(sss).toString();
                String slotName = "";
                ElementList gearSlots = new ElementList();
                ItemInfo requirement = null;
                short icon = 0;
                // The loop counter is a byte, matching the signed byte count; a count above 127
                // reads as negative and no entries are read.
                for (byte i = 0; i < slotCount1; i++) {
                    slotName = pkt.data().readUTF();
                    byte target = pkt.data().readByte();
                    short issue = pkt.data().readShort();
                    pkt.data().readByte();
                    icon = pkt.data().readShort();
                    requirement = new ItemInfo(target, issue, icon, "", (byte) 0);
                    requirement.name = slotName;
                    requirement.info = pkt.data().readUTF();
                    // The info string is stored on the entry before parseInfo runs, so the raw
                    // text stays available after parsing.
                    requirement.parseInfo(requirement.info);
                    gearSlots.add(requirement);
                    new StringBuffer("item ").append(issue).append(" icon ").append(icon).append(" info ").append(requirement.info).toString();
                }
                MiniMap.instance = new MiniMap((byte) 21, -1);
                MiniMap.instance.items = gearSlots;
                // rebuild runs before mapId and mapName are set, so it works from the item list
                // alone.
                MiniMap.instance.rebuild();
                MiniMap.instance.mapId = slotCount;
                MiniMap.instance.mapName = sss;
                MiniMap.instance.show(GameClient.display);
            } else if (journeyAction == 1) {
                byte slotCount1 = 0;
                slotCount1 = pkt.data().readByte();
                new StringBuffer("size=").append(slotCount1).toString();
                String slotName = "";
                ElementList gearSlots = new ElementList();
                ItemInfo requirement = null;
                // Entries in this action have no skipped byte between the short and the icon,
                // unlike actions 0 and 3, so the two layouts cannot share one reader.
                for (byte i = 0; i < slotCount1; i++) {
                    slotName = pkt.data().readUTF();
                    byte target = pkt.data().readByte();
                    short issue = pkt.data().readShort();
                    short icon = pkt.data().readShort();
                    requirement = new ItemInfo(target, issue, icon, "", (byte) 0);
                    requirement.name = slotName;
                    requirement.info = pkt.data().readUTF();
                    requirement.parseInfo(requirement.info);
                    gearSlots.add(requirement);
                }
                // The list goes into list, not items, so the entries from action 0 stay in place.
                MiniMap.instance.list = gearSlots;
                if (slotCount1 == 0) {
                    // Slot 0 of DropData follows the first entry of the new list, or is cleared
                    // when the list is empty.
                    DropData.slots[0] = null;
                } else {
                    DropData.slots[0] = (Item) gearSlots.get(0);
                }
                MiniMap.instance.refresh();

            } else if (journeyAction == 2) {
                short xua_da = 0;
                xua_da = pkt.data().readShort();
                new StringBuffer("xoa da id = ").append(xua_da).toString();
                // Removes a single entry by its short id; the removal rule belongs to MiniMap.
                MiniMap.instance.removeItem(xua_da);
            } else if (journeyAction == 3) {
                String slotName = "";
                ItemInfo requirement = null;
                short icon = 0;
                slotName = pkt.data().readUTF();
                byte target = pkt.data().readByte();
                short issue = pkt.data().readShort();
                // Same skipped byte as the action 0 layout.
                pkt.data().readByte();
                icon = pkt.data().readShort();
                requirement = new ItemInfo(target, issue, icon, "", (byte) 0);
                requirement.name = slotName;
                requirement.info = pkt.data().readUTF();
                requirement.parseInfo(requirement.info);
                // The single entry is appended to items, after the entries from action 0, and slot
                // 0 is cleared instead of being set.
                MiniMap.instance.items.add(requirement);
                new StringBuffer("item ").append(issue).append(" icon ").append(icon).append(" info ").append(requirement.info).toString();
                DropData.slots[0] = null;
                MiniMap.instance.refresh();
            }
            else if(journeyAction == 4)
            {
                OptionMenu.instance = new OptionMenu();
                OptionMenu.instance.title = pkt.data().readUTF();
                byte size = pkt.data().readByte();
                new StringBuffer("size=").append(size).toString();
                // Labels and ids are parallel arrays of the same length, so index i in one matches
                // index i in the other. A negative size throws when the arrays are allocated, and
                // the catch prints it before the menu is shown.
                OptionMenu.instance.labels = new String[size];
                OptionMenu.instance.ids = new short[size];
                for(byte i = 0; i < size; i++)
                {
                    OptionMenu.instance.labels[i] = pkt.data().readUTF();
                    OptionMenu.instance.ids[i] = pkt.data().readShort();

                }
                OptionMenu.instance.show(GameClient.display);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the map flags screen and fills its item data and item list.
     */
    public static void handleInventoryUpdate(Packet pkt) {
        try {
            // The first byte selects the action; for actions 1 and 2 the same variable is then
            // reused as the entry count.
            byte shopAction = pkt.data().readByte();
            if (shopAction == 0) {
                MapFlags.instance = new MapFlags();
                MapFlags.instance.show(GameClient.display);
                // header is cleared after show, so anything show puts there is replaced with null.
                MapFlags.instance.header = null;
                SoundManager.get().playTrack((byte) 3);
                // MapFlags.items is shared with the shop and game screens below, and each opening
                // action replaces it with a fresh list.
                MapFlags.items = new ElementList();
            } else if (shopAction == 1 || shopAction == 2) {
                shopAction = pkt.data().readByte();
                MapFlags.instance.mode = 0;
                // A count of exactly 9 also switches the screen to mode 1, so the count doubles as
                // a mode flag.
                if (shopAction == 9) {
                    MapFlags.instance.mode = 1;
                }
                MapFlags.instance.flag = 1;
                ItemData[] itemsData;
                MapFlags.instance.kind = 0;
                itemsData = new ItemData[shopAction];
                // Entries are stored from the last index down; with a count of 3, the first entry
                // read lands in itemsData[2] with index 2 and the last in itemsData[0].
                for (int i = shopAction - 1; i >= 0; i--) {
                    byte gift = 0;
                    gift = pkt.data().readByte();
                    String itemName = "";
                    itemName = pkt.data().readUTF();
                    short itemId = 0;
                    itemId = pkt.data().readShort();
                    int price = 0;
                    price = pkt.data().readInt();
                    byte mode = 0;
                    mode = pkt.data().readByte();
                    // The two zero arguments are fixed here; only cost is set afterwards, from the
                    // price field.
                    itemsData[i] = new ItemData((short) i, gift, itemName, 0, 0, itemId, mode);
                    itemsData[i].cost = price;
                }


                MapFlags.instance.setItems(itemsData);
            } else if (shopAction == 3) {
                // Action 3 clears the shared list before refilling it, so entries from an earlier
                // action 3 do not build up; it needs action 0 to have created the list.
                MapFlags.items.clear();
                byte slots = 0;
                slots = pkt.data().readByte();
                for (short i = 0; i < slots; i++) {
                    byte cat = 0;
                    cat = pkt.data().readByte();
                    short id = 0;
                    id = pkt.data().readShort();
                    // Each entry is stored with its position in the packet as its index.
                    Item it = new Item(cat, id, i);
                    MapFlags.items.add(it);
                }

                MapFlags.instance.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the shop screen and fills its item data, item list and prices.
     */
    public static void handleEnterArea(Packet pkt) {
        try {
            byte shopMode = pkt.data().readByte();
            new StringBuffer("vao nao>>>>>>>>>>> action=").append(shopMode).toString();
            if (shopMode == 0) {
                ShopScreen.instance = new ShopScreen();
                ShopScreen.instance.show(GameClient.display);
                ShopScreen.instance.header = null;
                // Uses playTrackAlt where the map flags screen uses playTrack, with the same
                // argument.
                SoundManager.get().playTrackAlt((byte) 3);
                // The shop also fills MapFlags.items rather than a list of its own, so opening it
                // discards whatever the map flags screen had loaded there.
                MapFlags.items = new ElementList();
            } else if (shopMode == 1 || shopMode == 2) {
                shopMode = pkt.data().readByte();
                ShopScreen.instance.mode = 0;
                if (shopMode == 9) {
                    ShopScreen.instance.mode = 1;
                }

                ShopScreen.instance.flag = 1;
                ItemData[] dropItems;
                ShopScreen.instance.kind = 0;
                dropItems = new ItemData[shopMode];
                // Filled from the last index down, as in handleInventoryUpdate: the first entry
                // read goes to dropItems[count - 1].
                for (int i = shopMode - 1; i >= 0; i--) {
                    byte gift = 0;
                    gift = pkt.data().readByte();
                    String itemName = "";
                    itemName = pkt.data().readUTF();
                    short itemId = 0;
                    itemId = pkt.data().readShort();
                    int price = 0;
                    price = pkt.data().readInt();
                    byte mode = 0;
                    mode = pkt.data().readByte();


                    dropItems[i] = new ItemData((short) i, gift, itemName, 0, 0, itemId, mode);
                    dropItems[i].cost = price;
                }


                ShopScreen.instance.setItems(dropItems);
            } else if (shopMode == 3) {
                MapFlags.items.clear();

                // The action byte is reused as the entry count, as in actions 1 and 2.
                shopMode = pkt.data().readByte();
                new StringBuffer("vao nao>>>>>>>>>>> size=").append(shopMode).toString();
                for (short i = 0; i < shopMode; i++) {
                    byte cat = 0;
                    cat = pkt.data().readByte();
                    short id = 0;
                    id = pkt.data().readShort();
                    new StringBuffer("vao nao>>>>>>>>>>> cat=").append(cat).toString();
                    new StringBuffer("vao nao>>>>>>>>>>> id=").append(id).toString();
                    Item it = new Item(cat, id, i);
                    MapFlags.items.add(it);
                }

                ShopScreen.instance.refresh();
            } else if (shopMode == 4) {
                // Action 4 reads three shorts in a fixed A, B, C order into the shop instance; it
                // needs action 0 to have created that instance.
                ShopScreen.instance.priceA = pkt.data().readShort();
                ShopScreen.instance.priceB = pkt.data().readShort();
                ShopScreen.instance.priceC = pkt.data().readShort();
                new StringBuffer("nhan ").append(ShopScreen.instance.priceA).append(" ").append(ShopScreen.instance.priceB).append(" ").append(ShopScreen.instance.priceC).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the game screen and fills its item list, slots and selection.
     */
    public static void handleQuestUpdate(Packet pkt) {
        try {
            // Action 0 opens the screen with a title, action 1 loads its entries into the shared
            // MapFlags.items, and action 2 moves the selection.
            byte craftAction = pkt.data().readByte();
            if (craftAction == 0) {
                GameScreen.instance = new GameScreen();
                GameScreen.instance.title = pkt.data().readUTF();
                GameScreen.instance.show(GameClient.display);
                GameScreen.instance.header = null;
                // Uses playTrackOther with 1, where the shop and map flags screens use 3.
                SoundManager.get().playTrackOther((byte) 1);
                MapFlags.items = new ElementList();
            } else if (craftAction == 1) {
                MapFlags.items.clear();

                byte counter = 0;
                counter = pkt.data().readByte();
                byte mode = 0;
                // The per-entry trailing bytes are collected into an array that runs parallel to
                // the items added to MapFlags.items.
                byte[] ids = new byte[counter];


                for (short i = 0; i < counter; i++) {
                    byte slot = 0;
                    slot = pkt.data().readByte();
                    byte cat = 0;
                    cat = pkt.data().readByte();
                    short itemId = 0;
                    itemId = pkt.data().readShort();
                    int seconds = 0;
                    seconds = pkt.data().readInt();


                    // The item takes the slot byte from the packet as its index rather than the
                    // loop counter, plus a time value read as an int.
                    Item srcItem = new Item(cat, itemId, (short) slot, seconds);
                    MapFlags.items.add(srcItem);
                    // The last byte of each entry is read after the item is built and goes only
                    // into the ids array.
                    mode = pkt.data().readByte();
                    ids[i] = mode;
                }
                // setSlots runs before refresh, so the refreshed screen sees both the new items
                // and their matching slot bytes.
                GameScreen.instance.setSlots(ids);

                GameScreen.instance.refresh();
            } else if (craftAction == 2) {
                craftAction = pkt.data().readByte();
                // The action byte is reused for the selection value.
                GameScreen.instance.setSelection(craftAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a player choice menu, a message, a single entry or a dialog list.
     */
    public final void handleChatList(Packet pkt) {
        try {
            byte listHeader = 0;
            ElementList choiceList1 = new ElementList();
            // The header byte selects the list kind: 0 a player choice menu, 4 a message, 5 a
            // single entry, 6 a dialog list. Other values read nothing further.
            listHeader = pkt.data().readByte();
            if (listHeader == 0) {
                listHeader = pkt.data().readByte();
                String str = "";
                String myname = "";
                short id = 0;
                short id1 = 0;
                short id_owner = 0;
                for (int i = 0; i < listHeader; i++) {
                    id = pkt.data().readShort();
                    myname = pkt.data().readUTF();
                    // Names of 15 or more characters become their first 12 plus "...", so a
                    // 20-character name shows as 15 characters; a 14-character name is kept whole.
                    if (myname.length() >= 15) {
                        myname = new StringBuffer().append(myname.substring(0, 12)).append("...").toString();
                    }
                    id1 = pkt.data().readShort();
                    id_owner = pkt.data().readShort();
                    // The label is the name, a space, Strings.levelText, a space and the level;
                    // the short read just before it supplies the level.
                    str = new StringBuffer().append(myname).append(" ").append(Strings.levelText).append(" ").append(id_owner).toString();
                    // Each entry carries code 11, the player id, and this handler as its listener.
                    MenuItem chatPlayer = new MenuItem(str, 11, id, this);
                    chatPlayer.setIcon(id1);
                    choiceList1.add(chatPlayer);
                }

                GameClient.menu.show(choiceList1, 2, Strings.journeyTitle);
            } else if (listHeader == 4) {
                GameClient.showMessage(pkt.data().readUTF());
            } else if (listHeader == 5) {
                short id = pkt.data().readShort();
                String myname = pkt.data().readUTF();
                if (myname.length() >= 15) {
                    myname = new StringBuffer().append(myname.substring(0, 12)).append("...").toString();
                }
                short id_owner = pkt.data().readShort();
                // Unlike action 0, the icon value here is a single byte read after the level.
                byte id1 = pkt.data().readByte();
                String str = new StringBuffer().append(myname).append(" ").append(Strings.levelText).append(" ").append(id_owner).toString();
                Buff.show(id, (byte) 7, str, Strings.chestTitle, 5, id1);
            } else if (listHeader == 6) {
                listHeader = pkt.data().readByte();
                ElementList list = new ElementList();
                short a2 = 0;
                String a3 = "";
                short a4 = 0;
                for (int i = 0; i < listHeader; i++) {
                    a2 = pkt.data().readShort();
                    a3 = pkt.data().readUTF();
                    a4 = pkt.data().readShort();
                    Buff btn = new Buff(a2);
                    btn.name = a3;
                    // This subtitle has no space between the level text and the number, unlike the
                    // labels above.
                    btn.subtitle = new StringBuffer().append(Strings.levelText).append(a4).toString();
                    // The index records the position in the packet, so the button can be traced
                    // back to its order in the list.
                    btn.index = i;
                    list.add(btn);
                }


                DialogScreen.instance = new DialogScreen((byte) 15, list, Strings.dialogTitle, (byte) 0);
                DialogScreen.instance.show(GameClient.display);
                // dismissable is set only after show, so it takes effect for the dialog that is
                // already displayed.
                DialogScreen.instance.dismissable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a dialog with its item list and shows it.
     */
    public static void handleDialogOpen(Packet pkt) {
        try {
            DialogData dlg = new DialogData();
            String title = pkt.data().readUTF();
            String message = pkt.data().readUTF();
            // The count is a signed byte; a value above 127 throws when the array is allocated,
            // and no dialog is shown.
            byte sz = pkt.data().readByte();
            ItemData[] items = new ItemData[sz];
            for (int k = 0; k < items.length; k++) {
                byte cat = pkt.data().readByte();
                String name = pkt.data().readUTF();
                short iconId = pkt.data().readShort();
                byte causeId = pkt.data().readByte();
                // Each entry is a category byte, a name, an icon short and a cause byte; cost and
                // level follow as a short and a byte.
                items[k] = new ItemData((short) k, cat, name, 0, 0, iconId, causeId);
                items[k].cost = (int) pkt.data().readShort();
                items[k].level = pkt.data().readByte();
            }
            // Mode 0 with no linked item, shown immediately via GameClient.show.
            dlg.setup((byte) 0, title, items, (byte) 0, message, (Item) null);
            GameClient.show(dlg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads a dialog with its item list and a linked item, and shows it.
     */
    public static void handleDialogWithItem(Packet pkt) {
        try {
            Item item;
            DialogData dlg = new DialogData();
            String title = pkt.data().readUTF();
            String message = pkt.data().readUTF();
            byte sz = pkt.data().readByte();
            ItemData[] items = new ItemData[sz];
            for (int k = 0; k < items.length; k++) {
                byte cat = pkt.data().readByte();
                String name = pkt.data().readUTF();
                short iconId = pkt.data().readShort();
                byte causeId = pkt.data().readByte();
                items[k] = new ItemData((short) k, cat, name, 0, 0, iconId, causeId);
                items[k].cost = (int) pkt.data().readShort();
                items[k].level = pkt.data().readByte();
            }
            // After the list come the linked item's id and category; the item gets -1 as its
            // second argument and the dialog's title.
            short itemId = pkt.data().readShort();
            byte cat = pkt.data().readByte();
            item = new Item(cat, (short) -1, itemId);
            item.title = title;
            dlg.setup((byte) 1, title, items, (byte) 0, message, item);
            // Mode 1 dialogs go through showLater, where handleDialogOpen shows its dialog
            // immediately.
            GameClient.showLater(dlg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the game through GameMidlet.exitGame with no packet data.
     */
    public static void shutdown() {
        GameMidlet.exitGame();
    }


    /**
     * Reads a byte count, then a name, a level short and a power int for each friend. The new list
     * is built fully before the old one is cleared and replaced, so a read failure leaves the
     * previous friends untouched.
     */
    public static void handleFriendList(Packet pkt) {
        try {
            ElementList list = new ElementList();
            byte cid = pkt.data().readByte();
            for (int i = 0; i < cid; i++) {
                Friend info = new Friend();
                info.name = pkt.data().readUTF();
                info.level = pkt.data().readShort();
                info.power = pkt.data().readInt();
                list.add(info);
            }
            // If UiState.friends is null, this throws, the catch swallows it, and the new list is
            // not stored.
            UiState.friends.clear();
            UiState.friends = list;
        } catch (Exception _ex) {
        }
    }

    /**
     * Replaces Game.selfInfo before reading, so a failure partway leaves a partly filled record,
     * with no error shown.
     */
    public static void handleSelfInfo(Packet pkt) {
        try {
            Game.selfInfo = new Friend();
            Game.selfInfo.id = pkt.data().readShort();
            Game.selfInfo.level = pkt.data().readShort();
            Game.selfInfo.name = pkt.data().readUTF();
            Game.selfInfo.guild = pkt.data().readUTF();
            Game.selfInfo.job = pkt.data().readShort();
            Game.selfInfo.online = pkt.data().readByte();
            Game.selfInfo.status = pkt.data().readByte();
            Game.selfInfo.exp = pkt.data().readInt();
        } catch (Exception _ex) {
        }
    }

    /**
     * Reads the target id and type first; if the target is missing or dead, it returns without
     * reading the face, pose and frame bytes.
     */
    public static void updateCharStats(Packet pkt) {
        try {
            short targetid = pkt.data().readShort();
            byte targetType = pkt.data().readByte();
            Character target = Character.find((int) targetid, targetType);
            if (target == null || target.isDead()) {
                return;
            }
            target.face = pkt.data().readByte();
            target.pose = pkt.data().readByte();
            target.frame = pkt.data().readByte();
        } catch (Exception _ex) {
        }
    }

    /**
     * Reads a byte count of entries, each a character id, a short, a byte and a short. All four
     * are read even when the character is not found, so later entries stay aligned.
     */
    public static void updateObjects(Packet pkt) {
        try {
            byte zCut = pkt.data().readByte();
            for (int i = 0; i < zCut; i++) {
                // Lookups always use type 0.
                Character nc = Character.find((int) pkt.data().readShort(), (byte) 0);
                short sl = pkt.data().readShort();
                byte comb = pkt.data().readByte();
                short lim = pkt.data().readShort();
                if (nc != null) {
                    nc.applyState(sl, comb, lim);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes one string field and discards it; a read failure is swallowed.
     */
    public static void ignoreString(Packet pkt) {
        try {
            pkt.data().readUTF();
        } catch (Exception _ex) {
        }
    }

    /**
     * Consumes one byte field and discards it.
     */
    public static void ignoreByte(Packet pkt) {
        try {
            pkt.data().readByte();
        } catch (Exception _ex) {
        }
    }

    /**
     * Action 0 builds a new CraftScreen from a list of Buff entries; action 1 updates the existing
     * instance and needs action 0 to have run first.
     */
    public static void handleShopItems(Packet pkt) {
        try {
            short cid = 0;
            byte bsleep = 0;
            byte craftAction = pkt.data().readByte();
            if (craftAction == 0) {
                int tmp1 = 0;
                int tmp2 = 0;
                int tmp3 = 0;
                String str1 = "";
                short tmpa = 0;
                short tmpb = 0;
                byte tmpc = 0;
                byte tmpd = 0;
                byte tmpe = 0;
                // The action byte is reused as the entry count.
                craftAction = pkt.data().readByte();
                ElementList list = new ElementList();
                for (int i = 0; i < craftAction; i++) {
                    // tmpe is read twice for each entry: the first value builds the Buff and the
                    // last becomes its grade.
                    tmpe = pkt.data().readByte();
                    Buff btn = new Buff(tmpe);
                    tmp1 = pkt.data().readInt();
                    tmp2 = pkt.data().readInt();
                    tmp3 = pkt.data().readInt();
                    tmpc = pkt.data().readByte();
                    str1 = pkt.data().readUTF();
                    tmpa = pkt.data().readShort();
                    tmpb = pkt.data().readShort();
                    tmpd = pkt.data().readByte();
                    tmpe = pkt.data().readByte();
                    // The stats take the string, the byte after the ints, the two shorts and the
                    // following byte; the three ints read first are then stored as min, max and
                    // bonus.
                    btn.stats = new ItemStats(str1, tmpc, tmpa, tmpb, tmpd);
                    btn.stats.minValue = tmp1;
                    btn.stats.maxValue = tmp2;
                    btn.stats.bonus = tmp3;
                    btn.grade = tmpe;
                    list.add(btn);
                }

                CraftScreen.instance = new CraftScreen(list);
                CraftScreen.instance.show(GameClient.display);
            } else if (craftAction == 1) {
                bsleep = pkt.data().readByte();
                cid = pkt.data().readShort();
                int gold = pkt.data().readInt();
                int coin = pkt.data().readInt();
                // Passes a byte, a short and two ints to the screen in packet order.
                CraftScreen.instance.update(bsleep, cid, gold, coin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
