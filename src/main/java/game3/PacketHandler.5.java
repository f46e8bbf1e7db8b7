/*
 * Decodes three kinds of server packets on the client and applies them to shared game state.
 * handleCharAction reads a fixed header, looks up the sending actor, then branches on the action
 * type to move actors, start visual effects or set status on groups of actors. readMonsters clears
 * boats and builds one Mob per record, and readShopBadges opens or updates badge shop and trade
 * screens. Each handler reads packet.stream() strictly in wire order, so a branch that skips or
 * adds a read shifts every later field. Each catches any exception, prints it and keeps whatever
 * state it had already changed.
 */
package game3;

/**
 * The handlers keep no fields of their own; they work through static fields of GameScreen,
 * GameClient, TradeState and others.
 */
public final class PacketHandler extends BaseHandler {

    /**
     * Every packet starts with the same header: byte type, short id, byte kind and short value.
     * Types 2, 4 to 6, 8, 9, 12, 13 and 16 to 18 then read further fields from the stream.
     */
    public final void handleCharAction(PacketReader packet) {
        try {
            byte type = packet.stream().readByte();
            short id = packet.stream().readShort();
            byte kind = packet.stream().readByte();
            short value = packet.stream().readShort();
            // Looked up by both id and kind. For types outside 16 to 18, a null or removed result
            // returns at once, which is why the cases below use actor without a null check.
            Actor actor = Actor.find((int) id, kind);
            // types 16 to 18 act on every actor and do not need the sender
            if ((actor == null || actor.isRemoved()) && (type < 16 || type > 18)) return;
            // Unknown types fall to default and do nothing; any extra fields they carry stay
            // unread.
            switch (type) {
                case 0: {
                    // The mode and item changes run only when the sender is the local player: mode
                    // 13 is set again, or for job 20 mode 19 is chosen. The effect after this
                    // block runs for every sender.
                    if (actor == GameScreen.player) {
                        if (GameScreen.mode == 13) {
                            GameScreen.setMode(13, 0);
                        } else if (GameScreen.player.job == 20) {
                            GameScreen.setMode(19, 0);
                        }
                        // Scans the whole inventory. An item matches only when its category is 3
                        // and its requiredJob equals the player's current job, and only its
                        // LINKED_TYPE options get status 4.
                        for (int j = 0; j < Player.items.size(); j++) {
                            GameObject obj = (GameObject) Player.items.get(j);
                            if (obj.category == 3 && obj.requiredJob == GameScreen.player.job) {
                                for (int k = 0; k < obj.options.size(); k++) {
                                    Effect effect = (Effect) obj.options.get(k);
                                    if (effect.type == Effect.LINKED_TYPE) {
                                        effect.status = 4;
                                    }
                                }
                            }
                        }
                    }
                    GameScreen.addEffect((short) 28, 0, actor.x, actor.y, actor.id, actor.kind, (byte) actor.direction, actor);
                    break;
                }
                case 1: {
                    // Only when the local player is the sender while the menu or popup dialog is
                    // active is the main screen switched back; other actors only get the action.
                    if (actor == GameScreen.player && (GameClient.activeDialog == GameClient.menuDialog || GameClient.activeDialog == GameClient.popupDialog)) {
                        GameClient.mainScreen.switchTo();
                    }
                    actor.setAction((byte) 3, (short) 165, (short) 0);
                    break;
                }
                case 2: {
                    // The two shorts are each multiplied by 24: sbh 5 and sbi 3 give x 120 and y
                    // 72. The product is cast to short, so inputs above 1365 wrap; 1366 times 24
                    // is 32784, stored as -32752.
                    short sbh = packet.stream().readShort();
                    short sbi = packet.stream().readShort();
                    short dx = (short) (sbh * 24);
                    short dy = (short) (sbi * 24);
                    // The position is overwritten first, then setAction receives the header value
                    // as its last argument.
                    actor.x = dx;
                    actor.y = dy;
                    actor.setAction((byte) 3, (short) 17, value);
                    break;
                }
                case 3: {
                    if (actor != null) {
                        GameScreen.addEffect((short) 46, 0,
                                actor.x, actor.y, actor.id, actor.kind, (byte) actor.direction, actor);
                    }
                    break;
                }
                case 4: {
                    // Cases 4 and 5 read the same extra fields, a short and a byte, and differ
                    // only in effect id 96 or 97. The header value is passed as the last argument
                    // of addTimedEffect.
                    short skill = packet.stream().readShort();
                    byte skillIdx = packet.stream().readByte();
                    GameScreen.addTimedEffect((short) 96, 0,
                            actor.x, actor.y, skill, skillIdx,
                            (byte) actor.direction, actor, value);
                    break;
                }
                case 5: {
                    short skill = packet.stream().readShort();
                    byte skillIdx = packet.stream().readByte();
                    GameScreen.addTimedEffect((short) 97, 0,
                            actor.x, actor.y, skill, skillIdx,
                            (byte) actor.direction, actor, value);
                    break;
                }
                case 6: {
                    // Reads a second actor reference. The effect is drawn at that target but owned
                    // by the sender. If the target is not found, no effect is added, but the
                    // sender's reset still runs.
                    short tid = packet.stream().readShort();
                    byte tkind = packet.stream().readByte();
                    Actor targetDispel = Actor.find((int) tid, tkind);
                    if (targetDispel != null) {
                        GameScreen.addEffect((short) 101, 0,
                                targetDispel.x, targetDispel.y,
                                targetDispel.id, targetDispel.kind, (byte) 0, actor);
                    }
                    actor.reset();
                    break;
                }
                case 7: {
                    GameScreen.addEffect((short) 101, 0,
                            actor.x, actor.y,
                            actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                case 8: {
                    // The extra byte is passed as the effect's second argument; case 9 does the
                    // same with effect 105.
                    byte castIdx = packet.stream().readByte();
                    GameScreen.addEffect((short) 104, castIdx,
                            actor.x, actor.y,
                            actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                case 9: {
                    byte missIdx = packet.stream().readByte();
                    GameScreen.addEffect((short) 105, missIdx,
                            actor.x, actor.y,
                            actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                case 10: {
                    GameScreen.addEffect((short) 106, 0,
                            actor.x, actor.y,
                            actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                case 11: {
                    // Unlike the other cases, this one uses addPointEffect with the actor's
                    // position and zeros, not its id and kind.
                    GameScreen.addPointEffect((short) 115, 0,
                            actor.x, actor.y, 0, (byte) 0, actor);
                    break;
                }
                case 12: { // CON_SONG
                    // Target id and kind are passed to the effect as read, with no lookup, so an
                    // unknown target is not filtered here.
                    short targetId = packet.stream().readShort();
                    byte targetKind = packet.stream().readByte();
                    short realSong = packet.stream().readShort();
                    byte songFrame = 0;
                    // Maps the song id to a frame: 193 gives 3 and 611 gives 24. Any id not listed
                    // keeps the initial 0, the same frame as 180.
                    if (realSong == 180)       songFrame = 0;
                    else if (realSong == 181)  songFrame = 1;
                    else if (realSong == 182)  songFrame = 2;
                    else if (realSong == 193)  songFrame = 3;
                    else if (realSong == 233)  songFrame = 4;
                    else if (realSong == 234)  songFrame = 5;
                    else if (realSong == 235)  songFrame = 6;
                    else if (realSong == 577)  songFrame = 7;
                    else if (realSong == 611)  songFrame = 24;
                    new StringBuffer("con song >>>").append(realSong)
                            .append(" frame ").append(songFrame).toString();
                    GameScreen.addEffect((short) 127, songFrame,
                            actor.x, actor.y, targetId, targetKind, (byte) 0, actor);
                    break;
                }
                case 13: { // CON_SONG_FAIL
                    short targetId = packet.stream().readShort();
                    byte targetKind = packet.stream().readByte();
                    short realSong = packet.stream().readShort();
                    byte failFrame = 10;
                    // Uses the same song ids as case 12, but the failure frames start at 10: 180
                    // gives 10 and 577 gives 17. 611 still gives 24, the same frame as on success,
                    // and an unlisted id keeps 10.
                    if (realSong == 180)       failFrame = 10;
                    else if (realSong == 181)  failFrame = 11;
                    else if (realSong == 182)  failFrame = 12;
                    else if (realSong == 193)  failFrame = 13;
                    else if (realSong == 233)  failFrame = 14;
                    else if (realSong == 234)  failFrame = 15;
                    else if (realSong == 235)  failFrame = 16;
                    else if (realSong == 577)  failFrame = 17;
                    else if (realSong == 611)  failFrame = 24;
                    new StringBuffer("con song fali >>>").append(realSong)
                            .append(" frame ").append(failFrame).toString();
                    // Success and failure both use effect 127 and differ only in the frame chosen
                    // above.
                    GameScreen.addEffect((short) 127, failFrame,
                            actor.x, actor.y, targetId, targetKind, (byte) 0, actor);
                    break;
                }
                case 14: {
                    // Cases 14 and 15 pass the header id and kind rather than the actor's fields;
                    // these are the values the lookup was given.
                    GameScreen.addTimedEffect((short) 130, 0,
                            actor.x, actor.y, id, kind, (byte) 0, actor, value);
                    break;
                }
                case 15: {
                    GameScreen.addTimedEffect((short) 131, 0,
                            actor.x, actor.y, id, kind, (byte) 0, actor, value);
                    break;
                }
                case 16: {
                    // pid is compared with team ids. Cases 16 and 17 affect every actor of kind 0
                    // that has no team or a different team, while case 18 affects only those whose
                    // team id equals pid. Cases 16 and 18 therefore split kind-0 actors into two
                    // disjoint groups.
                    short pid = packet.stream().readShort();
                    for (int m = 0; m < GameScreen.actors.size(); m++) {
                        Actor actor5 = (Actor) GameScreen.actors.get(m);
                        if (actor5.kind == 0 && (actor5.team == null || pid != actor5.team.id)) {
                            // Each matching actor gets both a status change and its own timed
                            // effect placed on it. The looked-up actor may be null here and is not
                            // used.
                            actor5.setStatus((short) 1, value);
                            GameScreen.addTimedEffect((short) 149, 0,
                                    actor5.x, actor5.y, actor5.id, actor5.kind, (byte) 0, actor5, value);
                        }
                    }
                    break;
                }
                case 17: {
                    short pid = packet.stream().readShort();
                    for (int m = 0; m < GameScreen.actors.size(); m++) {
                        Actor actor5 = (Actor) GameScreen.actors.get(m);
                        if (actor5.kind == 0 && (actor5.team == null || actor5.team.id != pid)) {
                            // Two effects per actor: 151 with the full value and 150 with value /
                            // 10 in integer division, so a value of 250 gives 25 and 19 gives 1.
                            GameScreen.addTimedEffect((short) 151, 0,
                                    actor5.x, actor5.y, actor5.id, actor5.kind, (byte) 0, actor5, value);
                            GameScreen.addTimedEffect((short) 150, 0,
                                    actor5.x, actor5.y, actor5.id, actor5.kind, (byte) 0, actor5, value / 10);
                        }
                    }
                    break;
                }
                case 18: {
                    short pid = packet.stream().readShort();
                    for (int m = 0; m < GameScreen.actors.size(); m++) {
                        Actor actor5 = (Actor) GameScreen.actors.get(m);
                        if (actor5.kind == 0 && actor5.team != null && actor5.team.id == pid) {
                            // Uses the same effect 151 as case 17 but with 1 as the second
                            // argument, then sets status 11 with the value.
                            GameScreen.addTimedEffect((short) 151, 1,
                                    actor5.x, actor5.y, actor5.id, actor5.kind, (byte) 0, actor5, value);
                            actor5.setStatus((short) 11, value);
                        }
                    }
                    break;
                }
                case 19: {
                    // The floating effect is raised by half the actor's height, so y 200 with
                    // height 52 gives 174, and it has no owner actor. The timed effect then gets
                    // value / 10.
                    GameScreen.addFloatingEffect((short) 80, 0,
                            actor.x, actor.y - actor.height / 2, (byte) 0, (Actor) null);
                    GameScreen.addTimedEffect((short) 152, 0,
                            actor.x, actor.y, id, kind, (byte) 0, actor, value / 10);
                    break;
                }
                case 20: {
                    // Cases 20, 23 and 25 return from the menu or popup dialog to the main screen
                    // for any sender, unlike case 1, which does so only for the local player.
                    if (GameClient.activeDialog == GameClient.menuDialog || GameClient.activeDialog == GameClient.popupDialog) {
                        GameClient.mainScreen.switchTo();
                    }
                    GameScreen.addEffect((short) 153, 0,
                            actor.x, actor.y, actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                case 21: {
                    GameScreen.addTimedEffect((short) 156, 0,
                            actor.x, actor.y,
                            actor.id, actor.kind, (byte) 0, actor, value);
                    break;
                }
                case 22: {
                    GameScreen.addEffect((short) 159, 0,
                            actor.x, actor.y,
                            actor.id, actor.kind, (byte) actor.direction, actor);
                    break;
                }
                case 23: {
                    if (GameClient.activeDialog == GameClient.menuDialog || GameClient.activeDialog == GameClient.popupDialog) {
                        GameClient.mainScreen.switchTo();
                    }
                    GameScreen.addEffect((short) 158, 0,
                            actor.x, actor.y, actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                case 24: {
                    // The effect is placed 2 units above the actor's y.
                    GameScreen.addEffect((short) 162, 0,
                            actor.x, actor.y - 2,
                            actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                case 25: {
                    if (GameClient.activeDialog == GameClient.menuDialog || GameClient.activeDialog == GameClient.popupDialog) {
                        GameClient.mainScreen.switchTo();
                    }
                    GameScreen.addEffect((short) 178, 0,
                            actor.x, actor.y,
                            actor.id, actor.kind, (byte) 0, actor);
                    break;
                }
                default:
                    break;
            }

        } catch (Exception exx) {
            // A read past the end or any other exception ends the handler here; effects and state
            // changes made before the failure are kept.
            exx.printStackTrace();
        }
    }

    // GET_MOB handler
    public static void readMonsters(PacketReader packet) {
        // Boats are removed before the try, so they are cleared even if reading the mob list
        // fails.
        GameScreen.removeBoats();
        try {
            // The count is a signed byte: a wire value of 200 reads as -56 and the loop does not
            // run, so one packet carries at most 127 mobs.
            byte numMobs = packet.stream().readByte();
            boolean hasTanZu = false;
            for (int i = 0; i < numMobs; i++) {
                short mobId = packet.stream().readShort();
                String name = packet.stream().readUTF();
                String gfx = packet.stream().readUTF();
                // Fields are read in this fixed order; tdc is kept as the mob's subtitle.
                String tdc = packet.stream().readUTF();
                short x = packet.stream().readShort();
                short y = packet.stream().readShort();
                byte zoneId = packet.stream().readByte();
                byte type = packet.stream().readByte();
                byte hpPer = packet.stream().readByte();
                byte level = packet.stream().readByte();
                byte moveType = packet.stream().readByte();
                Mob mob = new Mob(name, gfx, mobId, x, y, hpPer, level, moveType);
                mob.zone = zoneId;
                mob.subtitle = tdc;
                mob.mobKind = (byte) type;
                // moveType decides the rest of the record: 0 reads two tile bytes, while any other
                // value reads a range and a path and sets a fixed size.
                if (moveType == 0) {
                    byte tileX = packet.stream().readByte();
                    byte tileY = packet.stream().readByte();
                    mob.setTile(tileX, tileY);
                } else {
                    mob.setRangeStart(packet.stream().readShort());
                    mob.setRangeEnd(packet.stream().readShort());
                    mob.height = 52;
                    mob.width = 26;
                    // Platform 4 overrides the width set just above.
                    if (GameConfig.platform == 4) {
                        mob.width = 100;
                    }
                    // pathCount is a signed byte. A negative value makes the array allocation
                    // throw, which the catch handles, leaving mobs added earlier in place.
                    byte pathCount = packet.stream().readByte();
                    short[] c = new short[pathCount];
                    int j;
                    // Each slot starts at -1 and is filled only when its flag byte is 1. Flags 1,
                    // 0, 1 with shorts 7 and 9 give the path 7, -1, 9. A flag byte is read for
                    // every slot even when no short follows it.
                    for (j = 0; j < c.length; j++) {
                        c[j] = -1;
                    }
                    for (j = 0; j < pathCount; j++) {
                        if (packet.stream().readByte() == 1) {
                            c[j] = packet.stream().readShort();
                        }
                    }
                    mob.setPath(c);
                }

                // The flags are set before the mob is added, and spawn is called only after
                // addObject.
                mob.selected = false;
                mob.active = true;
                GameScreen.addObject(mob);
                mob.spawn();
                // hasTanZu makes the sound refresh run at most once per packet, on the first mob
                // in zone 98, however many such mobs follow.
                if (zoneId == 98 && !hasTanZu) {
                    SoundManager.getInstance().refresh();
                    hasTanZu = true;
                }
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    // SNPC handler - shop badges
    public static void readShopBadges(PacketReader packet) {
        try {
            // The first byte selects the branch. 0 builds a shop list, 1 builds a badge list kept
            // in GameClient.badgeShop, 2 uses a badge from that list and 3 drives TradeState.
            // Other values read nothing more.
            byte action = packet.stream().readByte();
            new StringBuffer("Shop huy hieu action = ").append(action).toString();
            if (action == 0) {
                String shopName = packet.stream().readUTF();
                short numItems = packet.stream().readShort();
                ItemList itemList = new ItemList();
                for (int i = 0; i < numItems; i++) {
                    short itemId = packet.stream().readShort();
                    String itemName = packet.stream().readUTF();
                    String itemInfo = packet.stream().readUTF();
                    short icon = packet.stream().readShort();
                    String itemDesc = packet.stream().readUTF();
                    // The item is built with the first icon short. The loop below reuses the local
                    // icon for option parameters, which does not change the item because the short
                    // was passed by value.
                    Item item = new Item(itemId, icon, itemName, itemInfo, (short) 0);

                    byte numEffects = packet.stream().readByte();
                    for (int j = 0; j < numEffects; j++) {
                        byte idEffect = packet.stream().readByte();
                        icon = packet.stream().readShort();
                        item.addOption(idEffect, icon, Effect.NORMAL_TYPE, (byte) 1);
                    }
                    // An empty description string adds no description line.
                    if (!"".equals(itemDesc)) {
                        item.addDescription(itemDesc, (byte) 5);
                    }

                    // Only one requirement note is added, and the level wins when both are set.
                    // levelRequired 10 with pointsRequired 50 yields labelRequire, 10 and
                    // unitLevel joined by spaces.
                    if (item.levelRequired > 0) {
                        item.addNote(new StringBuffer().append(Strings.labelRequire).append(" ")
                                .append(item.levelRequired).append(" ").append(Strings.unitLevel).toString(), (byte) 5);
                    } else if (item.pointsRequired > 0) {
                        item.addNote(new StringBuffer().append(Strings.labelRequire).append(" ")
                                .append(item.pointsRequired).append(" ").append(Strings.unitPoints).toString(), (byte) 5);
                    }
                    itemList.add(item);
                }

                // A new popup replaces GameClient.popupDialog each time. It is filled, shown on
                // the main screen and given mode 1 before open is called.
                GameClient.popupDialog = new MenuPopup(GameText.defaultStyle, (byte) 0);
                ItemList listMenu = new ItemList();
                GameClient.popupDialog.fullScreen = true;
                GameClient.keyBar.setType((byte) 1);
                TradeDialog buyDialog = new TradeDialog(shopName, itemList, (byte) 107, GameText.defaultStyle);
                // The trade dialog is made not closable and is the only entry in the popup's list.
                buyDialog.closable = false;
                listMenu.add(buyDialog);
                GameClient.popupDialog.setContent(listMenu);
                GameClient.popupDialog.focusIndex = 0;
                GameClient.popupDialog.show(GameClient.mainScreen);
                GameClient.popupDialog.mode = 1;
                GameClient.popupDialog.open();

            } else if (action == 1) {
                short numItems = packet.stream().readShort();
                ItemList itemList = new ItemList();
                for (int i = 0; i < numItems; i++) {
                    short itemId = packet.stream().readShort();
                    String itemName = packet.stream().readUTF();
                    String itemInfo = packet.stream().readUTF();
                    short icon = packet.stream().readShort();

                    GameObject obj = new ItemCard(itemId, icon, itemName, itemInfo);

                    // A lock byte of 1 marks the card as in use with a note and equipState 1; any
                    // other value leaves it unmarked.
                    byte isLock = packet.stream().readByte();
                    if (isLock == 1) {
                        obj.addNote(Strings.labelInUse, (byte) 1);
                        obj.equipState = 1;
                    }
                    byte numEffects = packet.stream().readByte();
                    for (int j = 0; j < numEffects; j++) {
                        byte idEffect = packet.stream().readByte();
                        short param = packet.stream().readShort();
                        obj.addOption(idEffect, param, Effect.NORMAL_TYPE, (byte) 1);
                    }
                    itemList.add(obj);
                }

                GameClient.popupDialog = new MenuPopup(GameText.defaultStyle, (byte) 0);
                ItemList listMenu = new ItemList();
                GameClient.popupDialog.fullScreen = true;
                // The badge shop is kept in GameClient.badgeShop so that action 2 can call
                // useBadge on it later. init runs before the shop is placed in the popup, which is
                // shown on the shop screen rather than the main screen.
                GameClient.badgeShop = new BadgeShop(Strings.titleBadges, itemList, (byte) 6, GameText.defaultStyle);
                GameClient.badgeShop.init();
                listMenu.add(GameClient.badgeShop);
                GameClient.popupDialog.setContent(listMenu);
                GameClient.popupDialog.focusIndex = 0;
                GameClient.popupDialog.show(GameClient.shopScreen);
                GameClient.popupDialog.mode = 1;
                GameClient.popupDialog.open();

            } else if (action == 2) {
                short idIcon = packet.stream().readShort();
                new StringBuffer("action use idIcon ").append(idIcon).toString();
                // Uses the shop that an earlier action 1 stored in GameClient.badgeShop.
                GameClient.badgeShop.useBadge(idIcon);

            } else if (action == 3) {
                // action is reused for the sub-type byte, so the inner 0 and 1 are separate from
                // the outer values.
                action = packet.stream().readByte();
                new StringBuffer("Mo shop huy hieu type = ").append(action).toString();

                if (action == 0) {
                    short trangthai = packet.stream().readShort();
                    short id = packet.stream().readShort();
                    byte type = packet.stream().readByte();
                    short icon = packet.stream().readShort();

                    new StringBuffer("id num cat icon = ").append(trangthai).append(" , ")
                            .append(id).append(" , ").append(type).append(" , ").append(icon).toString();

                    // Starts a new TradeState whose item gets the icon read last; sub-type 1 later
                    // updates this same instance.
                    Item item = new Item(type, trangthai, id, false);
                    item.iconId = icon;
                    TradeState.instance = new TradeState();
                    TradeState.instance.item = item;
                    TradeState.instance.show(GameClient.mainScreen);

                } else if (action == 1) {
                    // Works on the TradeState.instance that sub-type 0 created. The remaining
                    // coins are stored on its item before the id is read.
                    ChatState.waiting = false;
                    TradeState.instance.item.coinsLeft = packet.stream().readShort();
                    short id = packet.stream().readShort();

                    new StringBuffer("xu hanh trinh con lai = ").append(TradeState.instance.item.coinsLeft).toString();

                    // An id of -1 means no reward and no further byte follows; any other id is
                    // followed by a type byte for the reward item. Both paths set step 1 and timer
                    // 0.
                    if (id == -1) {
                        TradeState.instance.hasReward = false;
                        TradeState.instance.step = 1;
                        TradeState.instance.timer = 0;
                    } else {
                        byte potionType = packet.stream().readByte();
                        Item potion = new Item(potionType, (short) -1, id, "", (byte) 0);
                        new StringBuffer("potionNhan type ").append(action).append(" icon ").append(id).toString();
                        TradeState.instance.reward = potion;
                        TradeState.instance.hasReward = true;
                        TradeState.instance.step = 1;
                        TradeState.instance.timer = 0;
                    }
                }
            }

        } catch (Exception exx) {
            // Exceptions are printed and dropped; a popup already opened or a TradeState already
            // replaced stays as it is.
            exx.printStackTrace();
        }
    }

}
