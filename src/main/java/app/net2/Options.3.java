/*
 * Decodes server packets for a game client and turns them into visible changes: effect spawns and
 * state changes on characters, item sprite definitions, and badge shop or bag dialogs. Each method
 * reads fields from the message reader strictly in wire order, so a read out of order shifts every
 * later field. The methods act on shared static state in GameScreen, GameClient, Player and
 * TradeSession rather than returning results. Every method catches any exception, prints its stack
 * trace and stops, and whatever it changed before the failure stays in place.
 */
package app.net2;

/**
 * Holds the packet handlers; processActionPacket is an instance method, while the other two are
 * static and need no instance.
 */
public final class Options extends BaseHandler {

    /**
     * Reads a fixed header of action id, object id, object type and a value, finds the acting
     * character, then dispatches on the action id. Some actions read extra fields after the
     * header, and unknown ids fall to the default branch and do nothing.
     */
    public final void processActionPacket(NetMessage msg) {
        try {
            Character target = null;
            byte actionId = msg.getReader().readByte();
            short objId = msg.getReader().readShort();
            byte objType = msg.getReader().readByte();
            short value = msg.getReader().readShort();
            // The nested if has no braces, so the early return fires only when the target is
            // missing or dead and the action is outside 16 to 18. Those three actions loop over
            // GameScreen.players and never touch target, so they still run with a null target. For
            // example, action 3 with no target returns here, while action 17 continues.
            if (((target = Character.find((int) objId, objType)) == null) || target.isDead())
                if (actionId < 16 || actionId > 18) {
                    return;
                }

            switch (actionId) {
                case 0:
                    // Only when the acting character is the local player does this change the
                    // screen stage and reset skill effects. Stage 13 is re-entered with 13,
                    // otherwise a player with job 20 goes to stage 19, and any other case leaves
                    // the stage as it is.
                    if (target == GameScreen.mainPlayer) {
                        if (GameScreen.stage == 13)
                            GameScreen.setStage(13, 0);
                        else if (GameScreen.mainPlayer.job == 20)
                            GameScreen.setStage(19, 0);

                        // reset the skill effects of the main player's items of type 3
                        for (int i = 0; i < Player.inventoryList.size(); ++i) {
                            Item inventory =
                                    (Item) Player.inventoryList.elementAt(i);
                            // An item qualifies only when its ownerId equals the main player's
                            // job, and within it only effects of kind TYPE_SKILL are set to stage
                            // 4.
                            if ((inventory.type == 3) && (inventory.ownerId == GameScreen.mainPlayer.job))
                                for (int j = 0; j < inventory.effects
                                        .size(); ++j) {
                                    Effect effect =
                                            (Effect) inventory.effects
                                                    .elementAt(j);
                                    if (effect.kind == Effect.TYPE_SKILL)
                                        effect.stage = 4;
                                }
                        }
                    }

                    // The effect is spawned for any valid target, not only the local player, and
                    // it carries the target's team where most actions here pass team 0.
                    GameScreen.addEffect((short) 28, 0, target.x, target.y, target.facing,
                            target.state, (byte) target.team, target);
                    break;
                case 1:
                    if (target == GameScreen.mainPlayer) {
                        // For the local player only, an open main menu or dialog, detected through
                        // GameClient.state, is closed; other characters change state without
                        // touching the UI.
                        if (GameClient.state == GameClient.mainMenu || GameClient.state == GameClient.dialog) {
                            GameClient.sceneManager.closeMenu();
                        }

                    }

                    target.changeState((byte) 3, (short) 165, (short) 0);
                    break;
                case 2:
                    // the server sends tile coordinates
                    short newX = (short) (msg.getReader().readShort() * 24);
                    short newY = (short) (msg.getReader().readShort() * 24);
                    target.x = newX;
                    target.y = newY;
                    target.changeState((byte) 3, (short) 17, value);
                    break;
                case 3:
                    if (target != null) {
                        GameScreen.addEffect((short) 46, 0, target.x,
                                target.y, target.facing, target.state, (byte) target.team,
                                target);
                    }
                    break;
                case 4: {
                    // Reads a second character's id and type and passes them with the header value
                    // to effect 96; case 5 does the same with effect 97.
                    short targetId = msg.getReader().readShort();
                    byte targetType = msg.getReader().readByte();
                    GameScreen.addEffect((short) 96, 0, target.x, target.y, targetId, targetType, (byte) target.team, target, value);
                    break;
                }
                case 5: {
                    short targetId = msg.getReader().readShort();
                    byte targetType = msg.getReader().readByte();
                    GameScreen.addEffect((short) 97, 0, target.x, target.y, targetId, targetType, (byte) target.team, target, value);
                    break;
                }
                case 6:
                    short victimId = msg.getReader().readShort();
                    byte victimType = msg.getReader().readByte();
                    // Looks up a second character; the effect is drawn on it only if it is found,
                    // but the acting target is marked dead either way.
                    Character victim = Character.find((int) victimId, victimType);
                    if (victim != null) {
                        GameScreen.addEffect((short) 101, 0, victim.x, victim.y, victim.facing, victim.state, (byte) 0, target);
                    }
                    target.markDead();
                    break;
                case 7:
                    GameScreen.addEffect((short) 101, 0, target.x, target.y, target.facing, target.state, (byte) 0, target);
                    break;
                case 8: {
                    // Reads one extra signed byte and passes it as the effect's second argument,
                    // where most actions pass 0; case 9 does the same for effect 105.
                    byte amount = msg.getReader().readByte();
                    GameScreen.addEffect((short) 104, amount, target.x, target.y, target.facing, target.state, (byte) 0, target);
                    break;
                }
                case 9: {
                    byte amount = msg.getReader().readByte();
                    GameScreen.addEffect((short) 105, amount, target.x, target.y, target.facing, target.state, (byte) 0, target);
                    break;
                }
                case 10:
                    GameScreen.addEffect((short) 106, 0, target.x, target.y, target.facing, target.state, (byte) 0, target);
                    break;
                case 11:
                    // This call uses the shorter argument list, without facing and state.
                    GameScreen.addEffect((short) 115, 0, target.x, target.y, 0, (byte) 0, target);
                    break;
                case 12: {
                    short targetId = msg.getReader().readShort();
                    byte targetType = msg.getReader().readByte();
                    short effectId = msg.getReader().readShort();
                    // map the effect id to its animation frame
                    byte frame = 0;
                    // Unlisted ids keep the default frame 0; for example, 193 gives frame 3 and
                    // 611 gives frame 24.
                    if (effectId == 180) {
                        frame = 0;
                    } else if (effectId == 181) {
                        frame = 1;
                    } else if (effectId == 182) {
                        frame = 2;
                    } else if (effectId == 193) {
                        frame = 3;
                    } else if (effectId == 233) {
                        frame = 4;
                    } else if (effectId == 234) {
                        frame = 5;
                    } else if (effectId == 235) {
                        frame = 6;
                    } else if (effectId == 577) {
                        frame = 7;
                    } else if (effectId == 611) {
                        frame = 24;
                    }

                    new StringBuffer("con song >>>").append(effectId).append(" frame ").append(frame).toString();
                    // Effect 127 receives the chosen frame plus the second character's id and type
                    // read above.
                    GameScreen.addEffect((short) 127, frame, target.x, target.y, targetId, targetType, (byte) 0, target);
                    break;
                }
                case 13: {
                    short targetId = msg.getReader().readShort();
                    byte targetType = msg.getReader().readByte();
                    short effectId = msg.getReader().readShort();
                    // map the effect id to its animation frame
                    byte frame = 10;
                    if (effectId == 180) {
                        frame = 10;
                    } else if (effectId == 181) {
                        frame = 11;
                    } else if (effectId == 182) {
                        frame = 12;
                    } else if (effectId == 193) {
                        frame = 13;
                    } else if (effectId == 233) {
                        frame = 14;
                    } else if (effectId == 234) {
                        frame = 15;
                    } else if (effectId == 235) {
                        frame = 16;
                    } else if (effectId == 577) {
                        frame = 17;
                    } else if (effectId == 611) {
                        frame = 24;
                    }

                    new StringBuffer("con song fali >>>").append(effectId).append(" frame ").append(frame).toString();

                    GameScreen.addEffect((short) 127, frame, target.x, target.y, targetId, targetType, (byte) 0, target);
                    break;
                }
                case 14:
                    // Passes the header's own object id and type as the second pair, so the effect
                    // refers back to the acting character; case 15 does the same with effect 131.
                    GameScreen.addEffect((short) 130, 0, target.x, target.y, objId, objType, (byte) 0, target, value);
                    break;
                case 15:
                    GameScreen.addEffect((short) 131, 0, target.x, target.y, objId, objType, (byte) 0, target, value);
                    break;
                case 16:
                    // i and other are declared inside case 16 but share the switch block's scope,
                    // so cases 17 and 18 reuse them, and each loop assigns them before reading.
                    int i;

                    short skipOwnerId = msg.getReader().readShort();
                    Character other;

                    for (i = 0; i < GameScreen.players.size(); ++i) {
                        // A player in state 0 is affected unless its owner's id equals the id read
                        // above, and players with no owner are always included. Each one gets
                        // status 1 with the header value plus effect 149.
                        if (((other =
                                (Character) GameScreen.players
                                        .elementAt(i)).state == 0) && ((other.owner == null) || (skipOwnerId != other.owner.id))) {
                            other
                                    .applyStatus((short) 1, value);
                            GameScreen.addEffect((short) 149, 0, other.x, other.y, other.facing, other.state, (byte) 0, other, value);
                        }
                    }
                    break;
                case 17:
                    short pushOwnerId = msg.getReader().readShort();
                    for (i = 0; i < GameScreen.players.size(); ++i) {
                        // Uses the same filter as case 16. Each matching player gets effect 151
                        // with the full value and effect 150 with value / 10, which truncates, so
                        // a value of 257 yields 25.
                        if (((other =
                                (Character) GameScreen.players
                                        .elementAt(i)).state == 0) && ((other.owner == null) || (other.owner.id != pushOwnerId))) {
                            GameScreen.addEffect((short) 151,
                                    0,
                                    other.x,
                                    other.y,
                                    other.facing,
                                    other.state,
                                    (byte) 0,
                                    other,
                                    value);

                            GameScreen.addEffect((short) 150, 0, other.x, other.y, other.facing, other.state, (byte) 0, other, value / 10);
                        }
                    }
                    break;
                case 18:
                    short matchOwnerId = msg.getReader().readShort();
                    for (i = 0; i < GameScreen.players.size(); ++i) {
                        // Inverts the earlier filters: only players in state 0 whose owner exists
                        // and has exactly this id are affected. They get effect 151 with second
                        // argument 1 and status 11.
                        if (((other =
                                (Character) GameScreen.players
                                        .elementAt(i)).state == 0) && ((other.owner != null) && (other.owner.id == matchOwnerId))) {
                            GameScreen.addEffect((short) 151, 1, other.x, other.y, other.facing, other.state, (byte) 0, other, value);
                            other.applyStatus((short) 11, value);
                        }
                    }
                    break;
                case 19:
                    // The first effect is anchored half the target's height above its position, so
                    // y 200 and height 40 give 180, and it is tied to no character. The second
                    // effect uses value / 10.
                    GameScreen.addEffect((short) 0x50, 0, target.x, target.y - (target.height / 2), (byte) 0, (Character) null);
                    GameScreen.addEffect((short) 152, 0, target.x, target.y, objId, objType, (byte) 0, target, value / 10);
                    break;
                case 20:
                    // Cases 20, 23 and 25 close an open main menu or dialog for any target, not
                    // only for the local player as case 1 does.
                    if (GameClient.state == GameClient.mainMenu || GameClient.state == GameClient.dialog) {
                        GameClient.sceneManager.closeMenu();
                    }
                    GameScreen.addEffect((short) 153, 0, target.x, target.y, target.facing, target.state, (byte) 0, target);
                    break;
                case 21:
                    GameScreen.addEffect((short) 156, 0, target.x, target.y, target.facing, target.state, (byte) 0, target, value);
                    break;
                case 22:
                    GameScreen.addEffect((short) 159, 0, target.x, target.y, target.facing, target.state, (byte) target.team, target);
                    break;
                case 23:
                    if (GameClient.state == GameClient.mainMenu || GameClient.state == GameClient.dialog) {
                        GameClient.sceneManager.closeMenu();
                    }
                    GameScreen.addEffect((short) 158, 0, target.x, target.y, target.facing, target.state, (byte) 0, target);
                    break;
                case 24:
                    // Drawn 2 pixels above the target's position.
                    GameScreen.addEffect((short) 162, 0, target.x, target.y - 2, target.facing, target.state, (byte) 0, target);
                    break;
                case 25:
                    if (GameClient.state == GameClient.mainMenu || GameClient.state == GameClient.dialog) {
                        GameClient.sceneManager.closeMenu();
                    }
                    GameScreen.addEffect((short) 178, 0, target.x, target.y, target.facing, target.state, (byte) 0, target);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            // Any read past the end of the message or a call on a null character lands here, and
            // effects already added or state already changed remain.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the temporary players on screen with item definitions read from the message. After
     * removing the old ones it reads a signed byte count, then for each entry a fixed block of
     * fields followed by either a tile size or a position and frame table.
     */
    public static void readObjectList(NetMessage msg) {
        GameScreen.removeTempPlayers();

        try {
            // The count is a signed byte, so at most 127 entries are read, and a negative count
            // reads none.
            byte totalObj = msg.getReader().readByte();
            boolean playedMusic = false;

            for (int i = 0; i < totalObj; ++i) {
                short itemId = msg.getReader().readShort();
                String itemEName = msg.getReader().readUTF();
                String itemVName = msg.getReader().readUTF();
                String itemDesc = msg.getReader().readUTF();
                short iW = msg.getReader().readShort();
                short iH = msg.getReader().readShort();
                byte itemType = msg.getReader().readByte();
                byte itemLevel = msg.getReader().readByte();
                byte vInv = msg.getReader().readByte();
                byte hInv = msg.getReader().readByte();
                byte nX = msg.getReader().readByte();
                ItemDef2 itemDef = new ItemDef2(itemEName, itemVName, itemId, iW, iH, vInv, hInv, nX);

                itemDef.type = itemType;
                itemDef.label = itemDesc;
                itemDef.level = itemLevel;
                // nX selects the layout. 0 means the entry ends with width and height bytes for
                // setTile; any other value means a position, a fixed 26 by 52 sprite and a frame
                // table follow.
                if (nX == 0) {
                    byte wSize = msg.getReader().readByte();
                    byte hSize = msg.getReader().readByte();
                    itemDef.setTile(wSize, hSize);
                } else {
                    itemDef.setX(msg.getReader().readShort());
                    itemDef.setY(msg.getReader().readShort());
                    itemDef.spriteHeight = 52;
                    itemDef.spriteWidth = 26;
                    // Platform 4 widens the sprite to 100 while keeping the height at 52.
                    if (Config.platform == 4) {
                        itemDef.spriteWidth = 100;
                    }

                    byte frameCount;
                    // The array length comes from a signed byte, so a negative value throws and
                    // aborts the rest of the list, leaving earlier entries added.
                    short[] frames = new short[frameCount = msg.getReader().readByte()];

                    int j;
                    // Prefilling with -1 marks the frames the server leaves empty. With three
                    // frames flagged 1, 0, 1 the array becomes {a, -1, b}, where a and b are the
                    // two shorts read.
                    for (j = 0; j < frames.length; ++j) {
                        frames[j] = -1;
                    }

                    // only frames flagged with 1 carry a value
                    for (j = 0; j < frameCount; ++j) {
                        if (msg.getReader().readByte() == 1) {
                            frames[j] = msg.getReader().readShort();
                        }
                    }

                    itemDef.setFrames(frames);
                }

                // Definitions start hidden but active.
                itemDef.visible = false;
                itemDef.active = true;

                // The definition is registered with GameScreen before init runs on it.
                GameScreen.addSprite(itemDef);
                itemDef.init();

                // The sound manager is reset at most once per message, at the first item of type
                // 98, however many such items follow.
                if (itemType == 98 && !playedMusic) {
                    SoundManager.getInstance().reset();
                    playedMusic = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on a leading type byte: 0 opens a shop dialog listing items, 1 opens the badge
     * bag, 2 applies an icon to that bag, and 3 starts or updates a trade session. Any other type
     * reads nothing more.
     */
    public static void handleShopBadge(NetMessage msg) {
        try {
            byte type = msg.getReader().readByte();
            new StringBuffer("Shop huy hieu action = ").append(type).toString();

            if (type == 0) {
                String id = msg.getReader().readUTF();
                short count = msg.getReader().readShort();
                ItemList cat = new ItemList();

                // Each shop entry reads an id, icon name, name, icon id and description, then np
                // pairs of option type and offset, each added as a TYPE_ATTRIBUTE option.
                for (int i = 0; i < count; ++i) {
                    short id1 = msg.getReader().readShort();
                    String icon = msg.getReader().readUTF();
                    String name = msg.getReader().readUTF();
                    short iconId = msg.getReader().readShort();
                    String description = msg.getReader().readUTF();
                    Item2 item = new Item2(id1, iconId, icon, name, (short) 0);
                    byte np = msg.getReader().readByte();

                    for (int e = 0; e < np; ++e) {
                        byte offsetType = msg.getReader().readByte();
                        short offset = msg.getReader().readShort();
                        item.addOption((short) offsetType, offset, Effect.TYPE_ATTRIBUTE, (byte) 1);
                    }

                    // An empty description adds no description line.
                    if (!description.equals("")) {
                        item.addDescription(description, (byte) 5);
                    }

                    // The price line shows gold when goldPrice is positive, otherwise coins when
                    // coinPrice is positive, and it is omitted when both are zero or less.
                    if (item.goldPrice > 0) {
                        item.addLine(new StringBuffer().append(Strings.priceLabel).append(" ").append(item.goldPrice).append(" ")
                                .append(Strings.goldLabel).toString(), (byte) 5);
                    } else if (item.coinPrice > 0) {
                        item.addLine(new StringBuffer().append(Strings.priceLabel).append(" ").append(item.coinPrice)
                                .append(" ").append(Strings.coinLabel).toString(), (byte) 5);
                    }

                    cat.add(item);
                }

                // The shop is shown as a modal ChatPanel with a single tab holding a Dialog built
                // from the id string and the items. The menu mode is set to 1, and the panel is
                // owned by the scene manager.
                GameClient.dialog = new ChatPanel(Theme.panel,
                        (byte) 0);
                ItemList tabs = new ItemList();
                GameClient.dialog.modal = true;
                GameClient.menuState.setMode((byte) 1);
                Dialog dialog =
                        new Dialog(id, cat,
                                (byte) 107,
                                Theme.panel);

                dialog.scrollable = false;

                tabs.add(dialog);
                GameClient.dialog.setTabs(tabs);
                GameClient.dialog.selectedTab = 0;
                GameClient.dialog.setOwner(GameClient.sceneManager);
                GameClient.dialog.style = 1;
                GameClient.dialog.show();
            } else {

                if (type == 1) {
                    short count = msg.getReader().readShort();
                    ItemList items = new ItemList();

                    for (int i = 0; i < count; ++i) {
                        short itemId = msg.getReader().readShort();
                        String name = msg.getReader().readUTF();
                        String description = msg.getReader().readUTF();
                        short iconId = msg.getReader().readShort();
                        Item item = new SpecialItem(itemId, iconId, name, description);
                        // A flag byte of 1 marks the badge as in use by adding a label line and
                        // setting inUse; any other value leaves it unmarked.
                        if (msg.getReader().readByte() == 1) {
                            item.addLine(Strings.inUseLabel, (byte) 1);
                            item.inUse = 1;
                        }

                        byte optionCount = msg.getReader().readByte();

                        for (int j = 0; j < optionCount; ++j) {
                            byte optionType = msg.getReader().readByte();
                            short offset = msg.getReader().readShort();
                            item.addOption((short) optionType, offset, Effect.TYPE_ATTRIBUTE, (byte) 1);
                        }

                        items.add(item);
                    }

                    GameClient.dialog = new ChatPanel(Theme.panel,
                            (byte) 0);
                    ItemList tabs = new ItemList();
                    GameClient.dialog.modal = true;
                    // The Bag is stored in GameClient.badge so a later type 2 message can call
                    // useIcon on it. build runs before the Bag is added as the only tab, and this
                    // panel is owned by the inventory rather than the scene manager.
                    GameClient.badge = new Bag(Strings.badgeTitle,
                            items,
                            (byte) 6,
                            Theme.panel);

                    GameClient.badge.build();
                    tabs.add(GameClient.badge);
                    GameClient.dialog.setTabs(tabs);
                    GameClient.dialog.selectedTab = 0;
                    GameClient.dialog.setOwner(GameClient.inventory);
                    GameClient.dialog.style = 1;
                    GameClient.dialog.show();
                } else if (type == 2) {
                    short iconId = msg.getReader().readShort();
                    new StringBuffer("action use idIcon ").append(iconId).toString();
                    // Acts on the Bag held in GameClient.badge, which the type 1 branch sets; if
                    // the field is null, the call throws and the exception is caught below.
                    GameClient.badge.useIcon(iconId);
                } else if (type == 3) {
                    // Type 3 reads a second type byte that replaces the first: 0 opens a new trade
                    // session, 1 updates the current one, and anything else returns.
                    type = msg.getReader().readByte();
                    new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
                    if (type == 0) {
                        short itemId = msg.getReader().readShort();
                        short number = msg.getReader().readShort();
                        byte category = msg.getReader().readByte();
                        short icon = msg.getReader().readShort();
                        new StringBuffer("id num cat icon = ").append(itemId).append(" , ").append(number).append(" , ").append(category).append(" , ").append(icon).toString();

                        Item2 item = new Item2(category, itemId, number, false);
                        item.iconId = icon;
                        // A fresh session replaces any previous one in TradeSession.current and
                        // opens over the scene manager.
                        TradeSession.current = new TradeSession();
                        TradeSession.current.item = item;
                        TradeSession.current.open(GameClient.sceneManager);
                    } else {
                        if (type != 1) {
                            return;
                        }

                        // Sub-type 1 updates TradeSession.current, which a sub-type 0 message
                        // creates; the waiting flag on ChatChannels is cleared first.
                        ChatChannels.waiting = false;

                        TradeSession.current.item.remainingCoins = msg.getReader().readShort();
                        short icon = msg.getReader().readShort();
                        new StringBuffer("xu hanh trinh con lai = ").append(TradeSession.current.item.remainingCoins).toString();
                        // -1 means no reward
                        if (icon == -1) {
                            TradeSession.current.hasReward = false;
                            TradeSession.current.step = 1;
                            TradeSession.current.timer = 0;
                        } else {
                            byte category = msg.getReader().readByte();
                            Item2 reward = new Item2(category, (short) -1, icon, "", (byte) 0);
                            new StringBuffer("potionNhan type ").append(type).append(" icon ").append(icon).toString();
                            TradeSession.current.reward = reward;
                            TradeSession.current.hasReward = true;
                            TradeSession.current.step = 1;
                            TradeSession.current.timer = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures in any branch are printed here, and a dialog or session already replaced
            // stays replaced.
            e.printStackTrace();
        }

    }
}
