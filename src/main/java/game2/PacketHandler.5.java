/*
 * Turns server messages into client-side changes. `handleAction` decodes an action on one actor
 * and plays effects, animations or status changes for it or for the players around it.
 * `loadObjects` rebuilds the list of monster objects from a packet and registers each one with
 * `GameScreen`. `handleBadgeShop` builds the badge shop windows and drives the auto-player item
 * flow. Every method reads fields from `packet.reader()` strictly in wire order, and catches any
 * exception so that a bad packet only prints a stack trace.
 */
package game2;

public final class PacketHandler extends BasePacketHandler {
    /**
     * Every action begins with the same header: an action byte, the target id (short), the target
     * type (byte) and a short argument. Some cases then read extra fields, so each case must
     * consume exactly what the server sent for that action. Any exception, including a short
     * packet or a null actor, is printed and ends the method, and steps already taken stay
     * applied.
     */
    public final void handleAction(Packet packet) {
        try {
            byte action = packet.reader().readByte();
            short targetId = packet.reader().readShort();
            byte targetType = packet.reader().readByte();
            short arg1 = packet.reader().readShort();
            // The actor is looked up by id and type together, so equal ids of different types
            // resolve to different actors.
            Actor target = Actor.findActor(targetId, targetType);
            if (target == null || target.isDead()) {
                // Actions 16 to 18 act on every matching player rather than on the target, so they
                // still run when the target is missing or dead. Every other action is dropped in
                // that case.
                if (action < 16 || action > 18) {
                    return;
                }
            }
            switch (action) {
                case 0:
                    // Only the local player gets the extra request and item updates; the effect
                    // below is spawned for any target.
                    if (target == GameScreen.player) {
                        // The map check wins: on map 13 request 13 is sent and the class check is
                        // skipped, otherwise class 20 sends request 19.
                        if (GameScreen.lastMapId == 13) {
                            GameScreen.addRequest(13, 0);
                        } else if (GameScreen.player.classId == 20) {
                            GameScreen.addRequest(19, 0);
                        }
                        for (int i = 0; i < PlayerData.inventory.size(); i++) {
                            Item inventoryItem = (Item) PlayerData.inventory.get(i);
                            // Only kind-3 items whose `ownerId` equals the player's `classId` are
                            // touched, and within them only buff-type effects get value 4.
                            if (inventoryItem.kind == 3 && inventoryItem.ownerId == GameScreen.player.classId) {
                                for (int j = 0; j < inventoryItem.effects.size(); j++) {
                                    ItemEffect effect = (ItemEffect) inventoryItem.effects.get(j);
                                    if (effect.type == ItemEffect.TYPE_BUFF) {
                                        effect.value = 4;
                                    }
                                }
                            }
                        }
                    }
                    GameScreen.spawnEffect((short) 28, 0, target.posX, target.posY, target.frame, target.state, (byte) target.direction, target);
                    break;
                case 1:
                    if (target == GameScreen.player) {
                        // The menu is dismissed only while the popup window or the main window is
                        // the active one.
                        if (GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.window) {
                            GameClient.menu.dismiss();
                        }
                    }
                    target.playAnim((byte) 3, (short) 165, (short) 0);
                    break;
                case 2:
                    // The server sends a cell coordinate, which is scaled by 24 and narrowed to
                    // short. For example, cell 5 becomes position 120.
                    short newX = (short) (packet.reader().readShort() * 24);
                    short newY = (short) (packet.reader().readShort() * 24);
                    target.posX = newX;
                    target.posY = newY;
                    target.playAnim((byte) 3, (short) 17, arg1);
                    break;
                case 3:
                    if (target != null) {
                        GameScreen.spawnEffect((short) 46, 0, target.posX, target.posY, target.frame, target.state, (byte) target.direction, target);
                    }
                    break;
                case 4:
                    short frameId = packet.reader().readShort();
                    byte effType = packet.reader().readByte();
                    // Unlike most cases, the frame and effect type here come from the packet
                    // rather than from the target's own frame and state.
                    GameScreen.spawnEffect((short) 96, 0, target.posX, target.posY, frameId, effType, (byte) target.direction, target, arg1);
                    break;
                case 5:
                    short frameId2 = packet.reader().readShort();
                    byte effType2 = packet.reader().readByte();
                    GameScreen.spawnEffect((short) 97, 0, target.posX, target.posY, frameId2, effType2, (byte) target.direction, target, arg1);
                    break;
                case 6:
                    short attackerId = packet.reader().readShort();
                    byte attackerType = packet.reader().readByte();
                    // The attacker uses a second id and type pair read from the packet. If it is
                    // not found, the effect is skipped but the target is still reset.
                    Actor attacker = Actor.findActor(attackerId, attackerType);
                    if (attacker != null) {
                        // The effect starts at the attacker's position and state but is attached
                        // to the target.
                        GameScreen.spawnEffect((short) 101, 0, attacker.posX, attacker.posY, attacker.frame, attacker.state, (byte) 0, target);
                    }
                    target.resetState();
                    break;
                case 7:
                    GameScreen.spawnEffect((short) 101, 0, target.posX, target.posY, target.frame, target.state, (byte) 0, target);
                    break;
                case 8:
                    byte hitType = packet.reader().readByte();
                    GameScreen.spawnEffect((short) 104, hitType, target.posX, target.posY, target.frame, target.state, (byte) 0, target);
                    break;
                case 9:
                    byte hitType2 = packet.reader().readByte();
                    GameScreen.spawnEffect((short) 105, hitType2, target.posX, target.posY, target.frame, target.state, (byte) 0, target);
                    break;
                case 10:
                    GameScreen.spawnEffect((short) 106, 0, target.posX, target.posY, target.frame, target.state, (byte) 0, target);
                    break;
                case 11:
                    // This overload takes no frame or state, only the position, two zero values
                    // and the target.
                    GameScreen.spawnEffect((short) 115, 0, target.posX, target.posY, 0, (byte) 0, target);
                    break;
                case 12:
                    // The duration and amount read here are passed to effect 127 in the slots that
                    // other cases fill with frame and state.
                    short duration = packet.reader().readShort();
                    byte amount = packet.reader().readByte();
                    short itemIdx = packet.reader().readShort();
                    // Map the item id to its effect frame
                    byte itemFrame = 0;
                    if (itemIdx == 180) {
                        itemFrame = 0;
                    } else if (itemIdx == 181) {
                        itemFrame = 1;
                    } else if (itemIdx == 182) {
                        itemFrame = 2;
                    } else if (itemIdx == 193) {
                        itemFrame = 3;
                    } else if (itemIdx == 233) {
                        itemFrame = 4;
                    } else if (itemIdx == 234) {
                        itemFrame = 5;
                    } else if (itemIdx == 235) {
                        itemFrame = 6;
                    } else if (itemIdx == 577) {
                        itemFrame = 7;
                    } else if (itemIdx == 611) {
                        itemFrame = 24;
                    }
                    StringBuffer debug1 = new StringBuffer("con song >>>");
                    debug1.append(itemIdx).append(" frame ").append((int) itemFrame).toString();
                    GameScreen.spawnEffect((short) 127, itemFrame, target.posX, target.posY, duration, amount, (byte) 0, target);
                    break;
                case 13:
                    short duration2 = packet.reader().readShort();
                    byte amount2 = packet.reader().readByte();
                    short itemIdx2 = packet.reader().readShort();
                    // Map the item id to its effect frame (failure variant)
                    byte itemFrame2 = 10;
                    if (itemIdx2 == 180) {
                        itemFrame2 = 10;
                    } else if (itemIdx2 == 181) {
                        itemFrame2 = 11;
                    } else if (itemIdx2 == 182) {
                        itemFrame2 = 12;
                    } else if (itemIdx2 == 193) {
                        itemFrame2 = 13;
                    } else if (itemIdx2 == 233) {
                        itemFrame2 = 14;
                    } else if (itemIdx2 == 234) {
                        itemFrame2 = 15;
                    } else if (itemIdx2 == 235) {
                        itemFrame2 = 16;
                    } else if (itemIdx2 == 577) {
                        itemFrame2 = 17;
                    } else if (itemIdx2 == 611) {
                        itemFrame2 = 24;
                    }
                    StringBuffer debug2 = new StringBuffer("con song fali >>>");
                    debug2.append(itemIdx2).append(" frame ").append(itemFrame2).toString();
                    GameScreen.spawnEffect((short) 127, itemFrame2, target.posX, target.posY, duration2, amount2, (byte) 0, target);
                    break;
                case 14:
                    // The target's id and type are passed where other cases pass frame and state.
                    GameScreen.spawnEffect((short) 130, 0, target.posX, target.posY, targetId, targetType, (byte) 0, target, arg1);
                    break;
                case 15:
                    GameScreen.spawnEffect((short) 131, 0, target.posX, target.posY, targetId, targetType, (byte) 0, target, arg1);
                    break;
                case 16:
                    // The extra short names a caster. The loop below affects every player with
                    // state 0 that has no owner or whose owner id differs from the caster.
                    short casterId = packet.reader().readShort();
                    Actor actor;
                    for (int k = 0; k < GameScreen.players.size(); k++) {
                        actor = (Actor) GameScreen.players.get(k);
                        if (actor.state == 0 && (actor.owner == null || casterId != actor.owner.id)) {
                            // Status 1 is applied with `arg1` as its value, and then effect 149 is
                            // shown on that player.
                            actor.applyStatus((short) 1, arg1);
                            GameScreen.spawnEffect((short) 149, 0, actor.posX, actor.posY, actor.frame, actor.state, (byte) 0, actor, arg1);
                        }
                    }
                    break;
                case 17:
                    short casterId2 = packet.reader().readShort();
                    Actor actor2;
                    for (int k2 = 0; k2 < GameScreen.players.size(); k2++) {
                        actor2 = (Actor) GameScreen.players.get(k2);
                        if (actor2.state == 0 && (actor2.owner == null || actor2.owner.id != casterId2)) {
                            GameScreen.spawnEffect((short) 151, 0, actor2.posX, actor2.posY, actor2.frame, actor2.state, (byte) 0, actor2, arg1);
                            // The second effect gets `arg1 / 10` with integer division, so 250
                            // becomes 25 and values below 10 become 0.
                            GameScreen.spawnEffect((short) 150, 0, actor2.posX, actor2.posY, actor2.frame, actor2.state, (byte) 0, actor2, arg1 / 10);
                        }
                    }
                    break;
                case 18:
                    short casterId3 = packet.reader().readShort();
                    Actor actor3;
                    for (int k3 = 0; k3 < GameScreen.players.size(); k3++) {
                        actor3 = (Actor) GameScreen.players.get(k3);
                        // This case is the reverse of 16 and 17: only players with state 0 owned
                        // by the caster are affected, and ownerless ones are skipped.
                        if (actor3.state == 0 && actor3.owner != null && actor3.owner.id == casterId3) {
                            GameScreen.spawnEffect((short) 151, 1, actor3.posX, actor3.posY, actor3.frame, actor3.state, (byte) 0, actor3, arg1);
                            actor3.applyStatus((short) 11, arg1);
                        }
                    }
                    break;
                case 19:
                    // The first effect is drawn half the target's height above its base, so a
                    // height of 52 puts it 26 units up. It is attached to no actor.
                    GameScreen.spawnEffect((short) 80, 0, target.posX, target.posY - (target.height / 2), (byte) 0, (Actor) null);
                    // The second effect gets the target id and type plus a tenth of `arg1`.
                    GameScreen.spawnEffect((short) 152, 0, target.posX, target.posY, targetId, targetType, (byte) 0, target, arg1 / 10);
                    break;
                case 20:
                    // Cases 20, 23 and 25 close an open popup or main window before their effect,
                    // whoever the target is.
                    if (GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.window) {
                        GameClient.menu.dismiss();
                    }
                    GameScreen.spawnEffect((short) 153, 0, target.posX, target.posY, target.frame, target.state, (byte) 0, target);
                    break;
                case 21:
                    GameScreen.spawnEffect((short) 156, 0, target.posX, target.posY, target.frame, target.state, (byte) 0, target, arg1);
                    break;
                case 22:
                    GameScreen.spawnEffect((short) 159, 0, target.posX, target.posY, target.frame, target.state, (byte) target.direction, target);
                    break;
                case 23:
                    if (GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.window) {
                        GameClient.menu.dismiss();
                    }
                    GameScreen.spawnEffect((short) 158, 0, target.posX, target.posY, target.frame, target.state, (byte) 0, target);
                    break;
                case 24:
                    // The effect is raised 2 units above the target's position.
                    GameScreen.spawnEffect((short) 162, 0, target.posX, target.posY - 2, target.frame, target.state, (byte) 0, target);
                    break;
                case 25:
                    if (GameClient.activeWindow == GameClient.popupWindow || GameClient.activeWindow == GameClient.window) {
                        GameClient.menu.dismiss();
                    }
                    GameScreen.spawnEffect((short) 178, 0, target.posX, target.posY, target.frame, target.state, (byte) 0, target);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadObjects(Packet packet) {
        // Boats are removed before parsing starts, so this happens even if the packet fails right
        // away.
        GameScreen.RemoveBoats2();
        try {
            // The count is a signed byte, so at most 127 records are read and a negative count
            // reads none.
            byte count = packet.reader().readByte();
            // This flag makes sure that `Network2.instance().stop()` runs at most once per packet,
            // even if several records have type 98.
            boolean startKillAll = false;
            for (int i = 0; i < count; i++) {
                short objectId = packet.reader().readShort();
                // Each record holds three UTF strings, a type, the current HP and five bytes. The
                // last byte chooses which tail fields follow.
                String branchName = packet.reader().readUTF();
                String categoryName = packet.reader().readUTF();
                String level = packet.reader().readUTF();
                short objectType = packet.reader().readShort();
                short curHp = packet.reader().readShort();
                byte massifType = packet.reader().readByte();
                byte objectModel = packet.reader().readByte();
                byte isPk = packet.reader().readByte();
                byte flags = packet.reader().readByte();
                byte positionType = packet.reader().readByte();
                Monster obj = new Monster(branchName, categoryName, objectId, objectType, curHp, isPk, flags, positionType);
                // The type byte goes into `type`, the third string into `title` and the model byte
                // into `level`. The names of these fields differ from the local names.
                obj.type = massifType;
                obj.title = level;
                obj.level = objectModel;
                // Position type 0 is followed by a cell pair of bytes. Any other value is followed
                // by maximum HP and MP and a list of equip slots.
                if (positionType == 0) {
                    byte x = packet.reader().readByte();
                    byte y = packet.reader().readByte();
                    obj.setPos(x, y);
                } else {
                    short maxHp = packet.reader().readShort();
                    short maxMp = packet.reader().readShort();
                    obj.setHp(maxHp);
                    obj.setMp(maxMp);
                    // These objects get a fixed height of 52 and a special height of 26, or 100
                    // while `BattleState2.mode` is 4.
                    obj.height = 52;
                    obj.sp_height = 26;
                    if (BattleState2.mode == 4) {
                        obj.sp_height = 100;
                    }
                    byte equipCount = packet.reader().readByte();
                    // Each slot starts at -1 and gets an item id only when its presence byte is 1.
                    // For example, flags 1, 0 with id 40 give slots {40, -1}.
                    short[] equips = new short[equipCount];
                    for (int j = 0; j < equips.length; j++) {
                        equips[j] = -1;
                    }
                    for (int j = 0; j < equipCount; j++) {
                        byte hasEquip = packet.reader().readByte();
                        if (hasEquip == 1) {
                            equips[j] = packet.reader().readShort();
                        }
                    }
                    obj.setSlots(equips);
                }
                obj.hidden = false;
                obj.active = true;
                // The object is added to the screen and marked visible and active before `spawn()`
                // is called.
                GameScreen.addMonster(obj);
                obj.spawn();
                // The first record of type 98 stops `Network2`. Later records are still parsed and
                // added, because the loop goes on.
                if (massifType == 98 && !startKillAll) {
                    Network2.instance().stop();
                    startKillAll = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleBadgeShop(Packet packet) {
        try {
            // The first byte selects the message: 0 opens the badge shop, 1 opens the trade panel,
            // 2 uses an icon on that panel, and 3 drives the auto-player flow.
            byte type = packet.reader().readByte();
            new StringBuffer("Shop huy hieu action = ").append(type).toString();
            ObjectList lstItem;
            if (type == 0) {
                String name = packet.reader().readUTF();
                short total = packet.reader().readShort();
                lstItem = new ObjectList();
                for (int i = 0; i < total; i++) {
                    short id = packet.reader().readShort();
                    String itemName = packet.reader().readUTF();
                    String desc = packet.reader().readUTF();
                    short idIcon = packet.reader().readShort();
                    String cost = packet.reader().readUTF();
                    // The item starts with quantity 0. Each attribute that follows is a type byte
                    // and a short value, and the value is read into `idIcon` after the item has
                    // been built.
                    ItemDatabase item = new ItemDatabase(id, idIcon, itemName, desc, (short) 0);
                    byte sum = packet.reader().readByte();
                    for (int j = 0; j < sum; j++) {
                        byte type2 = packet.reader().readByte();
                        idIcon = packet.reader().readShort();
                        item.addAttribute((short) type2, idIcon, ItemEffect.TYPE_DEFAULT, (byte) 1);
                    }
                    // The cost text is added as a line only when it is not empty.
                    if (!cost.equals("")) {
                        item.addLine(cost, (byte) 5);
                    }
                    // A positive quantity shows a remaining-count note. Otherwise a positive stock
                    // shows a stock note, and when neither is positive no note is added.
                    if (item.quantity > 0) {
                        item.addNote((new StringBuffer()).append(Strings.labelCount).append(" ").append(item.quantity).append(" ").append(Strings.labelRemain).toString(), (byte) 5);
                    } else if (item.stock > 0) {
                        item.addNote((new StringBuffer()).append(Strings.labelCount).append(" ").append(item.stock).append(" ").append(Strings.labelStock).toString(), (byte) 5);
                    }
                    lstItem.add(item);
                }
                // A new modal window replaces `GameClient.window`. It holds a one-element list
                // with the badge form, whose close button is hidden, and it is shown only after
                // its items, page, menu and column count are set.
                GameClient.window = new ItemWindow(UiMetrics.panelSize, (byte) 0);
                ObjectList it = new ObjectList();

                GameClient.window.modal = true;
                GameClient.layout.show((byte) 1);
                BadgeWindow frm = new BadgeWindow(name, lstItem, (byte) 107, UiMetrics.panelSize);
                frm.showClose = false;
                it.add(frm);
                GameClient.window.setItems(it);
                GameClient.window.page = 0;
                GameClient.window.attachMenu(GameClient.menu);
                GameClient.window.columns = 1;
                GameClient.window.show();
            } else if (type == 1) {
                short total = packet.reader().readShort();
                lstItem = new ObjectList();
                for (int i = 0; i < total; i++) {
                    short id = packet.reader().readShort();
                    String itemName = packet.reader().readUTF();
                    String desc = packet.reader().readUTF();
                    short idIcon = packet.reader().readShort();
                    Item item = new NamedItem(id, idIcon, itemName, desc);
                    byte typeBind = packet.reader().readByte();
                    // Bind flag 1 both adds the bind label and sets `bound` to 1; any other value
                    // leaves the item unbound.
                    if (typeBind == 1) {
                        item.addLabel(Strings.LABEL_BIND, (byte) 1);
                        item.bound = 1;
                    }
                    byte sum = packet.reader().readByte();
                    for (int j = 0; j < sum; j++) {
                        byte type2 = packet.reader().readByte();
                        short value = packet.reader().readShort();
                        item.addAttribute((short) type2, value, ItemEffect.TYPE_DEFAULT, (byte) 1);
                    }

                    lstItem.add(item);
                }

                GameClient.window = new ItemWindow(UiMetrics.panelSize, (byte) 0);
                ObjectList it = new ObjectList();

                GameClient.window.modal = true;
                // The panel is kept in `GameClient.badgePanel` so that later type 2 messages can
                // reach it.
                GameClient.badgePanel = new ItemTrade(Strings.SHOP_TITLE, lstItem, (byte) 6, UiMetrics.panelSize);
                GameClient.badgePanel.open();
                it.add(GameClient.badgePanel);
                GameClient.window.setItems(it);
                GameClient.window.page = 0;
                GameClient.window.attachMenu(GameClient.menuRoot);
                GameClient.window.columns = 1;
                GameClient.window.show();
            } else if (type == 2) {
                short idIcon = packet.reader().readShort();
                new StringBuffer("action use idIcon ").append(idIcon).toString();
                // This relies on a panel built by an earlier type 1 message. If there is none, the
                // resulting exception is caught and printed.
                GameClient.badgePanel.useIcon(idIcon);
            } else if (type == 3) {
                // The sub-type reuses `type`: 0 builds a new `AutoPlayer` for an item, and 1
                // updates the one already in `AutoPlayer.current`.
                type = packet.reader().readByte();
                new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
                if (type == 0) {
                    short id = packet.reader().readShort();
                    short idIcon = packet.reader().readShort();
                    byte cat = packet.reader().readByte();
                    short tag = packet.reader().readShort();
                    new StringBuffer("id num cat icon = ").append(id).append(" , ").append(idIcon).append(" , ").append(cat).append(" , ").append(tag).toString();
                    // The item is built from its category, id and icon, and the tag read from the
                    // packet is stored on it.
                    ItemDatabase item = new ItemDatabase(cat, id, idIcon, false);
                    item.tag = tag;

                    // Each sub-type 0 message replaces `AutoPlayer.current` and opens it on the
                    // main menu.
                    AutoPlayer.current = new AutoPlayer();
                    AutoPlayer.current.item = item;
                    AutoPlayer.current.open(GameClient.menu);
                } else if (type == 1) {
                    // This branch expects an `AutoPlayer` from an earlier sub-type 0 message, and
                    // it hides the HUD before reading anything.
                    Hud.hudVisible = false;
                    byte loai2;
                    AutoPlayer.current.item.remaining = packet.reader().readShort();
                    short num2 = packet.reader().readShort();
                    new StringBuffer("xu hanh trinh con lai = ").append(AutoPlayer.current.item.remaining).toString();
                    // An icon of -1 means nothing is pending, so the auto-player is made inactive.
                    // Any other value is followed by a category byte, which becomes the pending
                    // item. Both paths reset `step` to 1 and `phase` to 0.
                    if (num2 == -1) {
                        AutoPlayer.current.active = false;
                        AutoPlayer.current.step = 1;
                        AutoPlayer.current.phase = 0;
                    } else {
                        loai2 = packet.reader().readByte();
                        ItemDatabase item2 = new ItemDatabase(loai2, (short) -1, num2, "", (byte) 0);
                        new StringBuffer("potionNhan type ").append(type).append(" icon ").append(num2).toString();
                        AutoPlayer.current.pending = item2;
                        AutoPlayer.current.active = true;
                        AutoPlayer.current.step = 1;
                        AutoPlayer.current.phase = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
