/*
 * Decodes server packets from a PacketReader and applies them to shared static game state: actors,
 * the local player, the loading notifier, party and chat selection, and the dialog and menu
 * screens. Each handler reads its fields in a fixed order, so the reads must match the sender's
 * layout exactly. A failure while reading or applying a packet is caught inside the handler and
 * either ignored or printed, leaving the rest of that packet unprocessed. The three dialog
 * handlers share Dialog.current and Dialog.slots: sub-type 7 creates and shows a new dialog, any
 * other sub-type first creates one if none exists, and most then fill slots with items found in
 * Player.inventory before calling refresh.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

// Handlers for incoming server packets that update skills, HP, resources, dialogs, menus and equipment.
public final class PacketHandler extends BaseHandler {

    private short[][] groupB = {
        {(short) 83, (short) 84, (short) 85},
        {(short) 86, (short) 87, (short) 123},
        {(short) 124, (short) 125, (short) 12},
        {(short) 52, (short) 63, (short) 56},
        {(short) 126, (short) 127, (short) 69}
    };
    public PacketReader connection = null;
    public short selectedIndex = 0;
    public static boolean active;
    /**
     * Written by sub-type 1 of each of the three dialog handlers just before they show a menu, so
     * each such packet overwrites the previous value.
     */
    private static short actionItemId;
    public static int status;
    private static byte[] buffer;
    public static DataRecord[] records;
    private static short savedValue;

    /**
     * Reads actor id and type, then skill id, range and kind, and either spawns a fixed effect or
     * builds a Counter with target points and hands it to the actor's useSkill.
     */
    public static void handleSkillUpdate(PacketReader mp) {
        try {
            short actorId = mp.input().readShort();
            byte entityType = mp.input().readByte();
            new StringBuffer("SkillSpec cat = ").append(entityType).toString();
            ItemList actions = new ItemList();
            ItemList points = new ItemList();
            Actor actor;
            // If the actor is missing or removed, the handler returns before reading the skill
            // fields, leaving them unread in the stream.
            if ((actor = Actor.find((int) actorId, entityType)) == null || actor.isRemoved()) {
                return;
            }
            short skillId = mp.input().readShort();
            // Taken from the actor's origin before any skill data is read; it becomes the only
            // entry of the actions list passed to useSkill.
            Location origin = new Location(actor.originX, actor.originY);
            short maxRange = mp.input().readShort();
            byte kind = mp.input().readByte();
            switch (skillId) {
                // Skill 10014 spawns effect 69 at 0,0 using the actor's facing and returns without
                // reading any more fields.
                case 10014:
                    GameScreen.spawnSkillEffect((short) 69, 0, 0, 0, actorId, entityType, (byte) actor.facing, actor);
                    return;
                case 10016:
                    {
                        // These two shorts are read only to step past them; this branch does not
                        // use their values.
                        mp.input().readShort();
                        mp.input().readShort();
                        // The count is a signed byte, so a value above 127 reads as negative and
                        // the loop spawns nothing.
                        byte nb = mp.input().readByte();
                        for (int i = 0; i < nb; i++) {
                            // Java evaluates arguments left to right, so the first short read is x
                            // and the second is y.
                            Point point = new Point(mp.input().readShort(), mp.input().readShort());
                            GameScreen.spawnSkillEffect((short) 70, 0, point.x, point.y, actorId, entityType, (byte) actor.facing, actor);
                        }
                        break;
                    }
                default:
                    {
                        // Only kinds 0 and 2 pass through unchanged; for example, kind 1 or 5
                        // becomes 0.
                        if (kind != 0 && kind != 2) {
                            kind = (byte) 0;
                        }
                        Counter skill;
                        (skill = new Counter((short) -1, skillId)).init((byte) 2, (short) 0, maxRange);
                        short w = mp.input().readShort();
                        short atkSpeed = mp.input().readShort();
                        // Each of the nb entries is an x,y pair of shorts added to points in the
                        // order received.
                        byte nb = mp.input().readByte();
                        for (int i = 0; i < nb; i++) {
                            points.add(new Point(mp.input().readShort(), mp.input().readShort()));
                        }
                        // The width, attack speed, point list and normalized kind are all set on
                        // the skill before useSkill runs.
                        skill.setTargets(w, atkSpeed, points, kind);
                        actions.add(origin);
                        actor.useSkill(skill, actions);
                    }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads all six fields before the actor lookup, so a missing actor still leaves the packet
     * fully read.
     */
    public static void handleHpUpdate(PacketReader mp) {
        try {
            short actorId = mp.input().readShort();
            byte type = mp.input().readByte();
            int hp = mp.input().readInt();
            int mhp = mp.input().readInt();
            short idEffect = mp.input().readShort();
            short level = mp.input().readShort();
            Actor actor;
            if ((actor = Actor.find((int) actorId, type)) == null || actor.isRemoved()) {
                return;
            }
            // Max HP is stored before the HP delta is computed.
            actor.maxHp = mhp;
            new StringBuffer("add hp eff name=").append(actor.name).append(" maxhp=").append(actor.maxHp).toString();
            // The delta is worked out from the old HP. Old 100 and new 80 give "-20", since the
            // minus comes from the int itself. Old 100 and new 130 go through the next branch and
            // give "+30".
            String st = hp - actor.hp + "";
            if (hp > actor.hp) {
                st = "+" + (hp - actor.hp);
            }
            // A zero change shows no floating text.
            if (hp - actor.hp != 0) {
                // The text sits three quarters of the height above y, using integer division: a
                // height of 50 gives 50/4 = 12, times 3 = 36.
                GameScreen.showFloatingText(st, actor.x, actor.y - actor.height / 4 * 3, (byte) 3);
            }
            actor.hp = hp;
            // An effect id of -1 means no effect is applied, and the level is then ignored.
            if (idEffect != -1) {
                actor.applyEffect(idEffect, level);
            }
            // The camera is re-centred only for the local player, with the coordinates cast to
            // short.
            if (actor == GameScreen.localPlayer) {
                Camera.getInstance().centerOn((short) actor.x, (short) actor.y);
            }
            new StringBuffer("nhan update HP=").append(hp).append("  ").append(mhp).append(" ideff = ").append(idEffect).toString();
        } catch (Exception e) {
        }
    }

    /**
     * Counts one more received resource, then queues the URL and the remaining bytes as a
     * LoggedPacket on the Network instance.
     */
    public static void handleResourceData(PacketReader mp) {
        try {
            // The counter rises before anything is read, so a packet that then fails to read is
            // still counted.
            Notifier.receivedCount++;
            String url = mp.input().readUTF();
            // The array is sized by available(), so it takes whatever remains in the packet after
            // the URL string.
            byte[] mData = new byte[mp.input().available()];
            mp.input().read(mData);
            Network.instance.addPacket(new LoggedPacket(url, mData));
        } catch (Exception e) {
        }
    }

    /**
     * Reads a status string, swaps it through the Strings.textPairs table, shows it with the
     * status prefix, and resets the progress bar.
     */
    public static void handleDialogText(PacketReader mp) {
        try {
            String Content = mp.input().readUTF();
            // The table holds pairs: a matched entry is replaced by the one after it
            for (int i = 0; i < Strings.textPairs.length; i++) {
                if (Content.compareTo(Strings.textPairs[i]) == 0) {
                    // If the match is the table's last entry, i + 1 is out of range, and the catch
                    // ends the handler before anything is shown.
                    Content = Strings.textPairs[i + 1];
                    break;
                }
            }
            Notifier.show(new StringBuffer().append(Strings.statusPrefix).append(Content).toString());
            // Progress starts at 0, with the short that follows the text as its other argument.
            Notifier.setProgress(0, mp.input().readShort());
        } catch (Exception e) {
        }
    }

    /**
     * Puts the notifier into loading state 3 and shows the wait screen.
     */
    public static void enterMenu() {
        try {
            Notifier.show(Strings.loadingText);
            Notifier.state = 3;
            // The total is the Network instance's packet count at the moment of the call, the same
            // queue that handleResourceData appends to.
            Notifier.totalCount = Network.instance.getPacketCount();
            Canvas.waitScreen.show();
        } catch (Exception e) {
        }
    }

    /**
     * A size of zero or less hides the chat state and clears both selections. A positive size
     * replaces the party id list with that many shorts and starts a countdown of 30.
     */
    public static void handleBattleFlags(PacketReader mp) {
        try {
            byte size;
            if ((size = mp.input().readByte()) <= 0) {
                ChatState.visible = false;
                // In this branch, the existing partyShortIds array is left as it was.
                Player.selectedPartyIndex = -1;
                ChatState.selectedIndex = -1;
            } else {
                ChatState.visible = true;
                Player.selectedPartyIndex = -1;
                // A new array of exactly size entries is allocated, and one short is read for
                // each.
                Player.partyShortIds = new short[size];
                for (int k = 0; k < size; k++) {
                    Player.partyShortIds[k] = mp.input().readShort();
                }
                ChatState.countdown = 30;
                ChatState.selectedIndex = -1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a detached Actor from the packet (stats, body, head, optional effect, equipment,
     * title and full-set flag) and opens a CharacterWindow on it; no existing actor is changed.
     */
    public final void handleMobInfo(PacketReader mp) {
        try {
            Actor mobInfo;
            (mobInfo = new Actor()).name = mp.input().readUTF();
            mobInfo.maxHp = mp.input().readInt();
            mobInfo.maxMp = mp.input().readInt();
            mobInfo.hp = mp.input().readInt();
            mobInfo.mp = mp.input().readInt();
            mobInfo.level = mp.input().readShort();
            mobInfo.rank = mp.input().readShort();
            short skin = mp.input().readShort();
            mobInfo.setBody(skin);
            short headIdx = mp.input().readShort();
            mobInfo.setHead(headIdx);
            // The skin variable is reused for the effect id. A negative id means no effect, and
            // then the effect level and name are not in the packet.
            if ((skin = mp.input().readShort()) >= 0) {
                mobInfo.effect = new ObjectEffect();
                mobInfo.effect.effectId = skin;
                mobInfo.effect.effectLevel = mp.input().readShort();
                String ename = GameMidlet.convertText(mp.input().readUTF());
                mobInfo.effect.name = ename;
            }
            byte size = mp.input().readByte();
            new StringBuffer("size ").append(size).toString();
            // Every wear slot starts at -1, so slots whose flag is not 1 stay -1 when passed to
            // setWear.
            short[] mWear = new short[size];
            for (int k = 0; k < mWear.length; k++) {
                mWear[k] = -1;
            }
            for (int k = 0; k < size; k++) {
                byte isWear;
                // Only a flag of 1 is followed by item data and a wear id. The item is stored in
                // the equipment map under its slot index as a string, so slot 3 uses the key "3".
                if ((isWear = mp.input().readByte()) == 1) {
                    ItemInstance item2 = readItemWithAttributes(mp);
                    mobInfo.equipment.put(new StringBuffer().append("").append(k).toString(), item2);
                    mWear[k] = mp.input().readShort();
                }
                new StringBuffer("isWear ").append(isWear).append(" mWear ").append(k).append(" = ").append(mWear[k]).toString();
            }
            mobInfo.setWear(mWear);
            byte cFight = mp.input().readByte();
            short danhHieuSelected = mp.input().readShort();
            // The title short is always read to keep later fields aligned, but it is applied only
            // when the fight flag is 0.
            if (cFight == 0) {
                mobInfo.titleId = danhHieuSelected;
            }
            mobInfo.fullSet = mp.input().readByte();
            new StringBuffer("fullset = ").append(mobInfo.fullSet).toString();
            Canvas.showWindow(new CharacterWindow(mobInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads everything left in the packet and passes it to ResourceLoader.load with true as the
     * second argument.
     */
    public static void handleResourceBlob(PacketReader mp) {
        try {
            byte[] arrByte = new byte[mp.input().available()];
            mp.input().read(arrByte);
            ResourceLoader.load(arrByte, true);
        } catch (Exception mex) {
            mex.printStackTrace();
        }
    }

    public static void handleCiValue(PacketReader mp) {
        try {
            // The int is read as the local player's currency and replaces any earlier value.
            GameScreen.localPlayer.currency = mp.input().readInt();
        } catch (Exception mex) {
        }
    }

    /**
     * While loading, or once the finished flag is set, the packet is ignored before any byte is
     * read.
     */
    public static void handleEffectNotify(PacketReader mp) {
        if (Canvas.isLoading || Flags.finished) {
            return;
        }
        try {
            byte eId = mp.input().readByte();
            byte num = mp.input().readByte();
            // A negative id clears the current effect. Any other id installs a new EffectSprite
            // and may also act on the active scene.
            if (eId < 0) {
                GameScreen.currentEffect = null;
            } else {
                GameScreen.currentEffect = new EffectSprite(eId, num);
                // Id 9 stops the active scene and sets Flags.finished, so the guard at the top
                // then drops every later effect packet.
                if (eId == 9) {
                    Canvas.activeScene.stop();
                    Flags.finished = true;
                } else if (eId == 8) {
                    if (Canvas.activeScene != null) {
                        Canvas.activeScene.flash();
                    }
                } else if (eId == 1 && Canvas.activeScene != null) {
                    Canvas.activeScene.shake();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles dialog sub-types for the type-5 dialog: messages, a choice menu, status text, item
     * slots 0 to 2, opening the dialog, and the quest panel.
     */
    public final void handleDialogMenu(PacketReader mp) {
        try {
            byte idDialog;
            // Any sub-type other than 7 creates a type-5 dialog if none exists, so the slot and
            // message branches below find a non-null Dialog.current.
            if ((idDialog = mp.input().readByte()) != 7 && Dialog.current == null) {
                Dialog.current = new Dialog((byte) 5, -1);
            }
            if (idDialog == 0) {
                Canvas.showMessage(mp.input().readUTF());
            } else if (idDialog == 1) {
                // The title, an int value, a short value and the action item id are read in this
                // order.
                String sl = mp.input().readUTF();
                int selectTime = mp.input().readInt();
                short failTime = mp.input().readShort();
                actionItemId = mp.input().readShort();
                ItemList menu = new ItemList();
                ActionItem item;
                // An option is added only when its value is positive, with icons 0 and 1 from the
                // sheet. The cancel entry is always added last, so the menu can hold cancel alone.
                if (selectTime > 0) {
                    (item = new ActionItem(String.valueOf(selectTime), 1, 1, this)).setIcon(iconSheet, 1, 0, 0);
                    menu.add(item);
                }
                if (failTime > 0) {
                    (item = new ActionItem(String.valueOf(failTime), 1, 2, this)).setIcon(iconSheet, 1, 1, 0);
                    menu.add(item);
                }
                item = new ActionItem(Strings.cancelText, 1, 0, this);
                menu.add(item);
                Canvas.showMenu(sl, menu, false);
            } else if (idDialog == 2) {
                String s = mp.input().readUTF();
                // Sub-types 2 and 3 set the same message field and differ only in messageType, 1
                // or 2.
                Dialog.current.message = s;
                Dialog.current.messageType = 1;
            } else if (idDialog == 3) {
                String s = mp.input().readUTF();
                Dialog.current.message = s;
                Dialog.current.messageType = 2;
            } else if (idDialog == 4) {
                short idObject = mp.input().readShort();
                GameObject x;
                if ((x = GameObject.find((byte) 3, idObject, Player.inventory)) != null) {
                    // The slot holds a new GameObject with quantity 1 built from the found item's
                    // fields. The lookup searches category 3 of the inventory.
                    GameObject shallowCopy = new GameObject((byte) 3, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                    Dialog.slots[0] = shallowCopy;
                    Dialog.current.updatePreview();
                }
                // Refresh runs even when the item was not found and slot 0 kept its old content.
                Dialog.current.refresh();
            } else if (idDialog == 5) {
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                if (mode == 0) {
                    Dialog.slots[1] = null;
                    // Clearing the slot also resets the rate to 1.
                    Dialog.rate = 1;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        // Quality 4 sets the rate to 10 and quality 2 sets it to 20. Any other
                        // quality leaves the rate as it was.
                        if (x.quality == 4) {
                            Dialog.rate = 10;
                        } else if (x.quality == 2) {
                            Dialog.rate = 20;
                        }
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        Dialog.slots[1] = shallowCopy;
                    }
                }
                Dialog.current.refresh();
            } else if (idDialog == 6) {
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                if (mode == 0) {
                    Dialog.slots[2] = null;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        Dialog.slots[2] = shallowCopy;
                    }
                }
                Dialog.current.refresh();
            } else if (idDialog == 7) {
                (Dialog.current = new Dialog((byte) 5, -1)).show(Canvas.mainScreen);
            } else if (idDialog == 15) {
                // The quest panel is created lazily here. Sub-types 16 and 17 do not create it, so
                // they need a sub-type 15 packet to have arrived first.
                if (QuestPanel.instance == null) {
                    QuestPanel.instance = new QuestPanel();
                }
                QuestPanel.instance.show(Canvas.mainScreen);
            } else if (idDialog == 16 || idDialog == 17) {
                String title = mp.input().readUTF();
                QuestPanel.instance.setText(idDialog, title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the same sub-types for the type-15 dialog, with two extra template slots and a slot
     * 3 sub-type.
     */
    public final void handleEquipmentDialog(PacketReader mp) {
        try {
            byte idDialog;
            if ((idDialog = mp.input().readByte()) != 7 && Dialog.current == null) {
                Dialog.current = new Dialog((byte) 15, -1);
            }
            if (idDialog == 0) {
                Canvas.showMessage(mp.input().readUTF());
            } else if (idDialog == 1) {
                String sl = mp.input().readUTF();
                int selectTime = mp.input().readInt();
                short failTime = mp.input().readShort();
                actionItemId = mp.input().readShort();
                ItemList menu = new ItemList();
                ActionItem item;

                if (selectTime > 0) {
                    (item = new ActionItem(String.valueOf(selectTime), 12, 1, this)).setIcon(iconSheet, 1, 0, 0);
                    menu.add(item);
                }
                if (failTime > 0) {
                    (item = new ActionItem(String.valueOf(failTime), 12, 2, this)).setIcon(iconSheet, 1, 1, 0);
                    menu.add(item);
                }
                item = new ActionItem(Strings.cancelText, 1, 0, this);
                menu.add(item);
                Canvas.showMenu(sl, menu, false);
            } else if (idDialog == 2) {
                String s = mp.input().readUTF();
                Dialog.current.message = s;
                Dialog.current.messageType = 1;

            } else if (idDialog == 3) {
                String s = mp.input().readUTF();
                Dialog.current.message = s;
                Dialog.current.messageType = 2;
            } else if (idDialog == 4) {
                short idObject = mp.input().readShort();
                GameObject x;
                if ((x = GameObject.find((byte) 3, idObject, Player.inventory)) != null) {
                    GameObject shallowCopy = new GameObject((byte) 3, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                    Dialog.slots[0] = shallowCopy;
                }
                // Both ornament pairs are read whether or not the slot 0 item was found, which
                // keeps the stream aligned.
                short idOrnament = mp.input().readShort();
                short idEO = mp.input().readShort();
                // Templates are keyed by the id as a string; a missing key makes x2 null, and the
                // catch then ends the handler.
                GameObject x2 = (ItemTemplate) GameObject.templates.get(new StringBuffer().append("").append(idOrnament).toString());
                GameObject g2 = new GameObject((byte) 7, x2.kind, idOrnament);
                // The second short of each pair becomes the upgrade level of the template item
                // placed in slot 4, and the next pair fills slot 5.
                g2.upgradeLevel = idEO;
                Dialog.slots[4] = g2;
                idOrnament = mp.input().readShort();
                idEO = mp.input().readShort();
                x2 = (ItemTemplate) GameObject.templates.get(new StringBuffer().append("").append(idOrnament).toString());
                g2 = new GameObject((byte) 7, x2.kind, idOrnament);
                g2.upgradeLevel = idEO;
                Dialog.slots[5] = g2;
            } else if (idDialog == 5) {
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                if (mode == 0) {
                    Dialog.slots[1] = null;
                    Dialog.rate = 1;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        if (x.quality == 4) {
                            Dialog.rate = 10;
                        } else if (x.quality == 2) {
                            Dialog.rate = 20;
                        }
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        Dialog.slots[1] = shallowCopy;
                    }
                }
                Dialog.current.refresh();
            } else if (idDialog == 6) {
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                // This extra byte is read even when mode is 0. Otherwise it is the upgrade level
                // given to the slot 2 copy.
                byte j = mp.input().readByte();
                if (mode == 0) {
                    Dialog.slots[2] = null;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        shallowCopy.upgradeLevel = (short) j;
                        Dialog.slots[2] = shallowCopy;
                    }
                }
                Dialog.current.refresh();
            } else if (idDialog == 14) {
                // Sub-type 14 manages slot 3 the same way sub-type 6 of handleDialogMenu manages
                // slot 2.
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                if (mode == 0) {
                    Dialog.slots[3] = null;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        Dialog.slots[3] = shallowCopy;
                    }
                }
                Dialog.current.refresh();
            } else if (idDialog == 7) {
                (Dialog.current = new Dialog((byte) 15, -1)).show(Canvas.mainScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles sub-types for the type-18 upgrade dialog: main item, extra materials, cost values,
     * stone and insurance slots, and an upgrade menu.
     */
    public final void handleUpgradeDialog(PacketReader mp) {
        try {
            int i;
            byte idDialog;
            if ((idDialog = mp.input().readByte()) != 7 && Dialog.current == null) {
                Dialog.current = new Dialog((byte) 18, -1);
            }
            new StringBuffer("nhan type upgrade dial =").append(idDialog).toString();
            if (idDialog == 0) {
                Canvas.showMessage(mp.input().readUTF());
            } else if (idDialog == 7) {
                (Dialog.current = new Dialog((byte) 18, -1)).show(Canvas.mainScreen);
            } else if (idDialog == 4) {
                short idOrnament = mp.input().readShort();
                GameObject x;
                if ((x = GameObject.find((byte) 3, idOrnament, Player.inventory)) != null) {
                    GameObject shallowCopy = new GameObject((byte) 3, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                    Dialog.slots[0] = shallowCopy;
                }
                byte totalEmt = mp.input().readByte();

                // Extra materials fill the slots from the end of the array
                for (i = 1; i <= totalEmt; ++i) {
                    idOrnament = mp.input().readShort();
                    short idEO = mp.input().readShort();
                    GameObject x2 = (ItemTemplate) GameObject.templates.get(new StringBuffer().append("").append(idOrnament).toString());
                    GameObject g2 = new GameObject((byte) 7, x2.kind, idOrnament);
                    g2.upgradeLevel = idEO;
                    Dialog.slots[Dialog.slots.length - i] = g2;
                }
                // The loop counter i is reused for the first of the three cost ints.
                i = mp.input().readInt();
                int j = mp.input().readInt();
                int k = mp.input().readInt();
                byte upMode = mp.input().readByte();
                Dialog.current.upgradeMode = upMode;
                // Insurance and stone values are reset to 0 before the costs are set, so values
                // from an earlier item do not carry over.
                Dialog.current.insuranceValue = 0;
                Dialog.current.stoneValue = 0;
                Dialog.setCosts(upMode, i, j, k);
                Dialog.current.refresh();
            } else if (idDialog == 1) {
                String sl = mp.input().readUTF();
                actionItemId = mp.input().readShort();
                ItemList menu = new ItemList();
                // The upgrade entry uses action group 18 with code 0, and cancel uses group 1.
                ActionItem item = new ActionItem(Strings.upgradeText, 18, 0, this);
                menu.add(item);
                item = new ActionItem(Strings.cancelText, 1, 0, this);
                menu.add(item);
                Canvas.showMenu(sl, menu, false);
            } else if (idDialog == 2) {
                String s = mp.input().readUTF();
                Dialog.current.message = s;
                Dialog.current.messageType = 1;
            } else if (idDialog == 3) {
                String s = mp.input().readUTF();
                Dialog.current.message = s;
                Dialog.current.messageType = 2;
            } else if (idDialog == 5) {
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                // The level byte is read even when mode is 0, and the stone value that follows is
                // read in both modes.
                byte j = mp.input().readByte();
                if (mode == 0) {
                    Dialog.slots[1] = null;
                    Dialog.rate = 1;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        shallowCopy.upgradeLevel = (short) j;
                        Dialog.slots[1] = shallowCopy;
                    }
                }
                // The stone value follows the slot data in every case, including when the slot was
                // cleared.
                Dialog.current.stoneValue = mp.input().readByte();
                Dialog.current.refresh();
            } else if (idDialog == 6) {
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                byte j = mp.input().readByte();
                if (mode == 0) {
                    Dialog.slots[2] = null;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        shallowCopy.upgradeLevel = (short) j;
                        Dialog.slots[2] = shallowCopy;
                    }
                }
                // The insurance value comes last for this sub-type and is read whatever the mode
                // was.
                Dialog.current.insuranceValue = mp.input().readByte();
                Dialog.current.refresh();
                new StringBuffer(" valueBaoHiem = ").append(Dialog.current.insuranceValue).toString();
            } else if (idDialog == 14) {
                // Sub-type 14 clears or fills slot 3 from category 7 of the inventory, without a
                // level byte.
                byte mode = mp.input().readByte();
                short idObject = mp.input().readShort();
                if (mode == 0) {
                    Dialog.slots[3] = null;
                } else {
                    GameObject x;
                    if ((x = GameObject.find((byte) 7, idObject, Player.inventory)) != null) {
                        GameObject shallowCopy = new GameObject((byte) 7, x.itemId, x.kind, (short) 1, x.options, x.attributes);
                        Dialog.slots[3] = shallowCopy;
                    }
                }
                Dialog.current.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
