package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

/**
 * Static handlers for incoming NetMessage packets. Each handler reads fields in the exact order
 * the sender wrote them, so adding, removing or reordering a read shifts every later field and
 * corrupts the rest of the packet.
 */
public final class PacketHandler extends AbstractHandler {
    public static boolean ready = false;
    private static short actionParamA;
    private static short counter3;
    private static byte[] buffer;
    private short[][] frameGroupsB = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    public static Item2[] slots;

    public NetMessage currentPacket = null;
    public short selectedIndex = 0;
    public static int counter = 0;

    /*
     * Purpose: Apply a skill effect received for an actor.
     *
     * Notes:
     * - Skill ids 10014 and 10016 go straight to GameScreen; others build a SkillEffect with its points.
     * - Swallows any exceptions to avoid breaking the dispatch loop.
     */
    public static void handleSkillEffect(NetMessage msg) {
        try {
            short id = msg.b().readShort();
            byte type = msg.b().readByte();
            // The built string is discarded, so this line has no effect on state; the readByte
            // above it is what matters and must stay in place.
            new StringBuffer("SkillSpec cat = ").append(type).toString();
            EntityList targets = new EntityList();
            EntityList points = new EntityList();
            Actor2 actor = Actor2.a((int) id, type);
            // Returning here leaves the remaining skill fields unread, which is harmless only
            // because this handler owns the whole message and nothing reads it afterwards.
            if (actor == null || actor.G()) {
                return;
            }
            short skillId = msg.b().readShort();
            // The target is captured from the actor before the skill fields are read, so it
            // reflects the actor's values at the moment the packet arrives.
            TargetRef target = new TargetRef(actor.aQ, actor.cX);
            short effectValue = msg.b().readShort();
            byte mode = msg.b().readByte();
            switch (skillId) {
                case 10014:
                    GameScreen.a((short) 69, 0, 0, 0, id, type, (byte) actor.cq, actor);
                    return;
                // For skill 10016 the two shorts after the mode byte are read and thrown away only
                // to advance the stream to the point count; dropping them would misread every
                // point.
                case 10016: {
                    msg.b().readShort();
                    msg.b().readShort();
                    byte count = msg.b().readByte();
                    // count is a signed byte, so a value above 127 arrives as negative and the
                    // loop runs zero times; the same holds for the default branch.
                    for (int i = 0; i < count; i++) {
                        Point point = new Point(msg.b().readShort(), msg.b().readShort());
                        GameScreen.a((short) 70, 0, point.c, point.d, id, type, (byte) actor.cq, actor);
                    }
                    break;
                }
                default: {
                    // Only modes 0 and 2 are passed on to the effect; any other value is collapsed
                    // to 0. For example, a mode of 1 or 5 becomes 0.
                    if (mode != 0 && mode != 2) {
                        mode = 0;
                    }
                    // The point pairs must be read after castValue and castParam, matching the
                    // packet layout of two shorts followed by a byte count and then count pairs of
                    // shorts.
                    SkillEffect effect = new SkillEffect((short) -1, skillId);
                    effect.a((byte) 2, (short) 0, effectValue);
                    short castValue = msg.b().readShort();
                    short castParam = msg.b().readShort();
                    byte count = msg.b().readByte();
                    for (int i = 0; i < count; i++) {
                        points.a(new Point(msg.b().readShort(), msg.b().readShort()));
                    }
                    effect.a(castValue, castParam, points, mode);
                    targets.a(target);
                    actor.a(effect, targets);
                    return;
                }
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Applies a new HP value to an actor and shows the change as floating text. The header fields
     * are read in full before the actor lookup, so an early return still leaves nothing half-read
     * that matters.
     */
    public static void handleHpUpdate(NetMessage msg) {
        // Cập nhật HP + hiệu ứng cho 1 character.

        try {
            // 1) Đọc header: id, type, hp mới, hp max, skill hiệu ứng, skill level

            short id = msg.b().readShort();
            byte type = msg.b().readByte();
            int hp = msg.b().readInt();
            int hpMax = msg.b().readInt();
            short skillEffectId = msg.b().readShort();
            short levelFx = msg.b().readShort();

            // 2) Tìm character

            Actor2 actor = Actor2.a((int) id, type);
            if (actor == null) {
                return;     // không tìm thấy
            }
            if (actor.G()) {
                return;
            }

            // 3) Cập nhật HP max + log

            actor.cf = hpMax;
            StringBuffer move_log = new StringBuffer("add hp eff name=");
            move_log.append(actor.aK);
            move_log.append(" maxhp=");
            move_log.append(actor.cf);

            // 4) Tính delta HP + hiện floating text

            String hp_txt = String.valueOf(hp - actor.cc);
            if (hp > actor.cc) {
                StringBuffer base = new StringBuffer("+");
                base.append(hp - actor.cc);

                hp_txt = base.toString();
            }

            if (hp - actor.cc != 0) {
                // dtext ko bang 0 ms ha do
                GameScreen.a(hp_txt, actor.bh, actor.bi - actor.bs / 4 * 3, (byte) 3);
            }

            // 5) Lưu hp + hiệu ứng

            actor.cc = hp;
            if (skillEffectId != -1) {
                actor.a(skillEffectId, levelFx);
            }

            // 6) Nếu là me thi cap nhat camera;

            if (actor == GameScreen.a) {
                Camera.a().a((short) actor.bh, (short) actor.bi);
            }

            // The StringBuffer is built but never used, so it does not affect state.
            StringBuffer mark = new StringBuffer("nhan update HP=");
            mark.append(hp);
            mark.append("  ");
            mark.append(hpMax);
            mark.append(" ideff = ");
            mark.append(skillEffectId);

        } catch (Exception ex) {
            return;
        }
    }

    /*
     * Purpose: Read a named data blob and queue it on Connection.b.
     *
     * Notes:
     * - Increments Ui.b.
     * - Reads a String (name) and remaining bytes (content), pushes new Message to Connection.b.
     * - Swallows any exceptions to avoid breaking the dispatch loop.
     */
    public static void handleChatMessage2(NetMessage msg) {
        try {
            // 1) Update counter

            Ui.b++;

            // 2) Read sender name

            String senderName = msg.b().readUTF();

            // 3) Read remaining bytes as content

            byte[] contentBytes = new byte[msg.b().available()];
            msg.b().read(contentBytes);

            // 4) Push message

            Connection.b.a(new Message(senderName, contentBytes));
        } catch (Exception ex) {
        }
    }

    /*
     * Purpose: Handle text command responses and show feedback.
     *
     * Notes:
     * - Reads a String; maps it through the Strings.jm table when found and prefixes Strings.bX.
     * - Shows the text via Ui and passes a short read from the message to Ui.c.
     * - Swallows any exceptions (defensive parse path).
     */
    public static void handleTextCommand(NetMessage msg) {
        try {
            // 1) Read original text

            String original = msg.b().readUTF();

            // 2) Lookup replacement

            for (int i = 0; i < Strings.jm.length; i++) {
                if (original.compareTo(Strings.jm[i]) == 0) {
                    original = Strings.jm[i + 1];
                    break;

                }
            }

            // 3) Show UI feedback

            StringBuffer confirm = new StringBuffer().append(Strings.bX);
            confirm.append(original);

            Ui.a(confirm.toString());
            // The short is read only after the UTF string, matching its position in the packet.
            Ui.c(0, msg.b().readShort());

        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Has no message argument, so it can be called without a packet. Ui.c is forced to 3 before
     * Ui.a is taken from Connection.b.
     */
    public static void resetUi() {
        // Show Strings.bY and reset Ui state from Connection.b.

        try {
            Ui.a(Strings.bY);
            Ui.c = 3;
            Ui.a = Connection.b.a();
            Config.W.a();
        } catch (Exception ex) {
            // ignore
        }
    }

    /*
     * Purpose: Read a list of ids into Player.bagItemIds and update ChatWindow state.
     *
     * Notes:
     * - Sets Player and ChatWindow fields depending on itemCount.
     * - Swallows any exceptions to avoid breaking the dispatch loop.
     */
    public static void handleTimerList(NetMessage msg) {
        try {
            // 1) Read item count

            byte itemCount = msg.b().readByte();

            // 2) Handle empty list case

            if (itemCount <= 0) {
                ChatWindow.T = false;
                Player.R = -1;
                ChatWindow.R = -1;
            } else {
                // 3) Read item ids

                ChatWindow.T = true;
                Player.R = -1;
                // The array is sized from a signed byte, so at most 127 ids are read.
                Player.bagItemIds = new short[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    Player.bagItemIds[i] = msg.b().readShort();
                }
                ChatWindow.Q = 30;
                ChatWindow.R = -1;
            }
        } catch (Exception ex) {
            // ignore
        }
    }


    /**
     * Builds a fresh Actor2 from the packet and hands it to Config. The reads follow the wire
     * layout: name, four ints, two shorts, then two attribute shorts.
     */
    public final void handleCharacterInfo(NetMessage msg) {
        try {
            // 1) Create player avatar

            Actor2 playerAvatar = new Actor2();

            playerAvatar.aK = msg.b().readUTF();
            playerAvatar.cf = msg.b().readInt();
            playerAvatar.cg = msg.b().readInt();
            playerAvatar.cc = msg.b().readInt();
            playerAvatar.ce = msg.b().readInt();
            playerAvatar.ch = msg.b().readShort();
            playerAvatar.cj = msg.b().readShort();

            // 2) Read primary and secondary attributes

            short maxAv = msg.b().readShort();
            playerAvatar.a(maxAv);
            maxAv = msg.b().readShort();
            playerAvatar.b(maxAv);

            // 3) Read party info when present

            maxAv = msg.b().readShort();
            // A negative first short means there is no party. In that case the two party fields
            // that follow are absent from the packet and must not be read.
            if (maxAv >= 0) {
                playerAvatar.dZ = new PartyInfo();
                playerAvatar.dZ.p = maxAv;

                maxAv = msg.b().readShort();
                playerAvatar.dZ.q = maxAv;
                String partyName = msg.b().readUTF();

                partyName = GameMidlet.e(partyName);
                playerAvatar.dZ.a = partyName;
            }

            // 4) Read wearable slots

            maxAv = msg.b().readByte();


            new StringBuffer("size ").append(maxAv).toString();

            short[] slotIds = new short[maxAv];

            int i;

            for (i = 0; i < slotIds.length; i++) {
                slotIds[i] = -1;
            }
            for (i = 0; i < maxAv; i++) {
                byte isWear = msg.b().readByte();

                if (isWear == 1) {
                    Item item = PacketHandler.readEquipmentEntry(msg);

                    // Equipment is keyed by the slot index as a decimal string, for example "3"
                    // for slot 3.
                    playerAvatar.cM.a(new StringBuffer("").append(i).toString(), item);
                    slotIds[i] = msg.b().readShort();

                }
                new StringBuffer("isWear ").append(isWear).append(" mWear ").append(i).append(" = ").append(slotIds[i])
                        .toString();

            }

            playerAvatar.a(slotIds);

            // 5) Read optional bg value (applied when the flag is 0)

            maxAv = msg.b().readByte();
            short idMms = msg.b().readShort();
            if (maxAv == 0) {
                playerAvatar.bg = idMms;
            }

            // 6) Read full-set level

            idMms = msg.b().readByte();

            playerAvatar.ds = (byte) idMms;
            StringBuffer currentItem = new StringBuffer("fullset = ");
            currentItem.append(playerAvatar.ds);

            // 7) Hand the avatar over to Config

            Config.a(new Update(playerAvatar));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Purpose: Receive a binary data blob and forward to Loader for processing.
     * Key params: msg, data.
     *
     * Notes:
     * - Reads the remaining bytes of the message into a byte array.
     * - Passes the bytes to Loader.a(…, true) with a fixed flag.
     * - Errors are caught and printed to keep the dispatch loop running.
     */
    public static void handleDataBlob(NetMessage msg) {
        try {
            // 1) Extract blob

            byte[] data = new byte[msg.b().available()];
            msg.b().read(data);

            // 2) Forward to loader

            Loader.a(data, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Purpose: Update the main player's ci value from incoming message.
     * Key params: msg.
     *
     * Notes:
     * - Reads an int value and assigns it to the main player instance.
     * - Quietly swallows IO/parsing errors to protect network handling.
     */
    public static void handleGoldUpdate(NetMessage msg) {
        try {
            // This throws when GameScreen.a is null, and the exception is swallowed; the value is
            // lost in that case.
            GameScreen.a.ci = msg.b().readInt();
        } catch (Exception ex) {
            // ignore
        }
    }

    /*
     * Purpose: Process state transitions.
     * Key params: msg, type, level.
     *
     * Notes:
     * - Skipped while Config.c or Flags.c is set.
     * - Reads type and level and manages GameScreen.al.
     * - Calls Config.U.g()/f()/e() for types 9, 8 and 1; type 9 also sets Flags.c.
     * - Catches errors to avoid breaking the dispatch loop.
     */
    public static void handleStateChange(NetMessage msg) {

        // Updates are ignored while either flag is set. Type 9 sets Flags.c, so after type 9 no
        // further state changes are processed.
        if (Config.c || Flags.c) {
            return;
        }

        try {
            // 1) Read type and level

            byte type = msg.b().readByte();
            byte level = msg.b().readByte();

            // 2) Handle state type

            if (type < 0) {
                GameScreen.al = null;
            } else {
                GameScreen.al = new Effect(type, level);
                // cap nhät trang thái
                if (type == 9) {
                    // Like types 8 and 1, this call is skipped when Config.U is null; Flags.c is
                    // set either way.
                    if (Config.U != null) {
                        Config.U.g();
                    }
                    Flags.c = true;
                } else if (type == 8) {
                    if (Config.U != null) {
                        Config.U.f();
                    }

                } else if (type == 1 && Config.U != null) {
                    Config.U.e();
                }
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Shared equip dialog, using ItemLists variant 5. Every type except 7 makes sure ItemLists.R
     * exists before slot writes. Type 7 always replaces it with a fresh instance.
     */
    public final void handleEquipDialog(NetMessage msg) {
        byte type = 0;

        try {
            type = msg.b().readByte();
            if (type != 7 && ItemLists.R == null) {
                ItemLists.R = new ItemLists((byte) 5, -1);
            }
            if (type == 0) {
                String text = msg.b().readUTF();
                Config.a(text);
            } else if (type == 1) {
                String title = msg.b().readUTF();
                int coins = msg.b().readInt();
                short bars = msg.b().readShort();
                // The stored short is kept in a static field so it remains available after the
                // menu built from this packet closes.
                counter3 = msg.b().readShort();

                EntityList optionList = new EntityList();

                // An option button is added only when its price is positive, so the menu can end
                // up holding just the cancel button.
                if (coins > 0) {
                    Button coinOption = new Button(String.valueOf(coins), 1, 1, this);
                    coinOption.a(AbstractHandler.fS, 1, 0, 0);
                    optionList.a(coinOption);
                }

                if (bars > 0) {
                    Button barOption = new Button(String.valueOf(bars), 1, 2, this);
                    barOption.a(AbstractHandler.fS, 1, 1, 0);
                    optionList.a(barOption);
                }

                Button cancelButton = new Button(Strings.e, 1, 0, this);
                optionList.a(cancelButton);

                Config.a(title, optionList, false);
            } else if (type == 2) {
                String message = msg.b().readUTF();
                ItemLists.R.H = message;
                ItemLists.R.I = 1;
            } else if (type == 3) {
                String message = msg.b().readUTF();
                ItemLists.R.H = message;
                ItemLists.R.I = 2;
            } else if (type == 4) {
                short id = msg.b().readShort();

                Actor item = Actor.a((byte) 3, id, Player.m);
                if (item != null) {
                    // The slot holds a copy with quantity 1, never the bag entry itself, so dialog
                    // state does not change the bag count.
                    Actor copyItem = new Actor((byte) 3,
                            item.t,
                            item.u,
                            (short) 1,
                            item.ai,
                            item.H);
                    ItemLists.D[0] = copyItem;
                    ItemLists.R.n();
                }
                ItemLists.R.g();
            } else if (type == 5) {
                byte indexGem = msg.b().readByte();
                short id = msg.b().readShort();

                // An index of 0 clears gem slot 1 and resets U to 1. Otherwise U becomes 10 or 20
                // by the item's G value, 4 or 2 respectively, and is left unchanged for any other
                // G.
                if (indexGem == 0) {
                    ItemLists.D[1] = null;
                    ItemLists.U = 1;
                } else {
                    Actor item = Actor.a((byte) 7, id, Player.m);
                    if (item != null) {
                        if (item.G == 4) {
                            ItemLists.U = 10;
                        } else if (item.G == 2) {
                            ItemLists.U = 20;
                        }
                        Actor copyItem = new Actor((byte) 7,
                                item.t,
                                item.u,
                                (short) 1,
                                item.ai,
                                item.H);

                        ItemLists.D[1] = copyItem;

                    }
                }
                ItemLists.R.g();
            } else if (type == 6) {
                byte indexItem = msg.b().readByte();
                short id = msg.b().readShort();
                if (indexItem == 0) {
                    ItemLists.D[2] = null;
                } else {
                    Actor item = Actor.a((byte) 7, id, Player.m);
                    if (item != null) {
                        Actor copyItem = new Actor((byte) 7,
                                item.t,
                                item.u,
                                (short) 1,
                                item.ai,
                                item.H);

                        ItemLists.D[2] = copyItem;

                    }
                }
                ItemLists.R.g();
            } else if (type == 7) {
                ItemLists.R = new ItemLists((byte) 5, -1);
                ItemLists.R.a(Config.P);
            } else if (type == 15) {
                // Type 15 creates the Dialog on demand. Types 16 and 17 assume it already exists,
                // and throw if they arrive before type 15.
                if (Dialog.a == null) {
                    Dialog.a = new Dialog();
                }
                Dialog.a.a(Config.P);

            } else if (type == 16 || type == 17) {
                String content = msg.b().readUTF();
                Dialog.a.a(type, content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Purpose: Extended dialog handling for upgrade/craft with more fields and states.
     * Key params: msg.
     * <p>
     * Notes:
     * - Normalizes dialog type; builds the ItemLists variant 15 and option buttons.
     * - Handles substates (text, menu, update ok/fail, item/material slots, open).
     * - Catches exceptions and logs stack traces to avoid breaking the dispatch loop.
     */
    public final void handleEquipDialogExt(NetMessage msg) {
        byte dialogType = 0;
        try {
            // Normalize dialog type / ensure ItemLists

            dialogType = msg.b().readByte();

            // Uses ItemLists variant 15; apart from that the layout largely mirrors
            // handleEquipDialog.
            if (dialogType != 7) {
                if (ItemLists.R == null) {
                    ItemLists.R = new ItemLists((byte) 15, -1);
                }
            }

            if (dialogType == 0) {
                // Dialog Info Text

                String text = msg.b().readUTF();
                Config.a(text);
            } else if (dialogType == 1) {
                // Trade Type Menu
                String text = msg.b().readUTF();
                int powerVal = msg.b().readInt();
                short tiviVal = msg.b().readShort();
                counter3 = msg.b().readShort();

                EntityList menuItems = new EntityList();
                if (powerVal > 0) {
                    Button button = new Button(String.valueOf(powerVal), 12, 1, this);
                    button.a(AbstractHandler.fS, 1, 0, 0);
                    menuItems.a(button);
                }
                if (tiviVal > 0) {
                    Button button = new Button(String.valueOf(tiviVal), 12, 2, this);
                    button.a(AbstractHandler.fS, 1, 1, 0);
                    menuItems.a(button);
                }
                Button exit = new Button(Strings.e, 1, 0, this);
                menuItems.a(exit);
                Config.a(text, menuItems, false);
            } else if (dialogType == 2) {
                // Trade / Update Success
                String msgStr = msg.b().readUTF();
                ItemLists.R.H = msgStr;
                ItemLists.R.I = 1;
            } else if (dialogType == 3) {
                // Trade / Update Failed
                String msgStr = msg.b().readUTF();
                ItemLists.R.H = msgStr;
                ItemLists.R.I = 2;
            } else if (dialogType == 4) {
                // Trade Update main item
                short id = msg.b().readShort();
                Actor item = Actor.a((byte) 3, id, Player.m);
                if (item != null) {
                    Actor copyItem = new Actor((byte) 3, item.t, item.u, (short) 1, item.ai, item.H);

                    ItemLists.D[0] = copyItem;
                }
                // Slot 4
                id = msg.b().readShort();
                short next_idx = msg.b().readShort();
                // The template is looked up by the id as a decimal string. If no template exists,
                // append is null, the next line throws, and slot 5 is left unset.
                Actor append = (ItemTemplate) Actor.an.a(new StringBuffer().append("").append(id).toString());
                Actor item_effect1 = new Actor((byte) 7, append.u, id);
                item_effect1.x = next_idx;
                ItemLists.D[4] = item_effect1;
                // Slot 5
                id = msg.b().readShort();
                next_idx = msg.b().readShort();
                append = (ItemTemplate) Actor.an.a(new StringBuffer().append("").append(id).toString());
                Actor item_effect2 = new Actor((byte) 7, append.u, id);
                item_effect2.x = next_idx;
                ItemLists.D[5] = item_effect2;
            } else if (dialogType == 5) {
                // Trade Update Item Gem
                dialogType = msg.b().readByte();
                short item_id = msg.b().readShort();
                if (dialogType == 0) {
                    ItemLists.D[1] = null;
                    ItemLists.U = 1;
                } else {
                    Actor item = Actor.a((byte) 7, item_id, Player.m);
                    if (item != null) {
                        if (item.G == 4) {
                            ItemLists.U = 10;
                        } else if (item.G == 2) {
                            ItemLists.U = 20;
                        }
                        Actor copyItem = new Actor((byte) 7, item.t, item.u, (short) 1, item.ai, item.H);

                        ItemLists.D[1] = copyItem;
                    }
                }
                ItemLists.R.g();
            } else if (dialogType == 6) {
                // Trade Update Item Rate
                dialogType = msg.b().readByte();
                short item_id = msg.b().readShort();
                // Unlike the gem branch, the rate byte is present here and must be read even when
                // the slot is being cleared.
                byte rate = msg.b().readByte();
                if (dialogType == 0) {
                    ItemLists.D[2] = null;
                } else {
                    Actor item = Actor.a((byte) 7, item_id, Player.m);
                    if (item != null) {
                        Actor copyItem = new Actor((byte) 7, item.t, item.u, (short) 1, item.ai, item.H);
                        copyItem.x = rate;
                        ItemLists.D[2] = copyItem;
                    }
                }
                ItemLists.R.g();
            } else if (dialogType == 14) {
                // Trade Update Item INSU
                dialogType = msg.b().readByte();
                short itemId = msg.b().readShort();
                if (dialogType == 0) {
                    ItemLists.D[3] = null;
                } else {
                    Actor item = Actor.a((byte) 7, itemId, Player.m);
                    if (item != null) {
                        Actor copyItem = new Actor((byte) 7,
                                item.t,
                                item.u,
                                (short) 1,
                                item.ai,
                                item.H);
                        ItemLists.D[3] = copyItem;
                    }
                }
                ItemLists.R.g();
            } else if (dialogType == 7) {
                // Trade OK
                ItemLists.R = new ItemLists((byte) 15, -1);
                ItemLists.R.a(Config.P);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Purpose: Handle upgrade dialog flow (open, text, updates, rate, trade/update results).
     * Key params: msg.
     * <p>
     * Notes:
     * - Supports type 0 (text), 7 (open), 1 (confirm menu), 2/3 (update results), and slot updates (4/5/6/14).
     * - Updates ItemLists fields and item slots accordingly.
     * - Errors are caught and traced to avoid breaking the dispatch loop.
     */
    public final void handleUpgradeDialog(NetMessage msg) {
        byte type = 0;

        try {
            type = msg.b().readByte();
            StringBuffer subStatus = new StringBuffer("nhan type upgrade dial =");
            subStatus.append(type);
            // Uses ItemLists variant 18. Type 7 recreates it in any case.
            if (type != 7 && ItemLists.R == null) {


                ItemLists.R = new ItemLists((byte) 18, -1);
            }


            if (type == 0) {
                // Các dang file Text

                String text = msg.b().readUTF();

                Config.a(text);

            } else if (type == 7) {

                ItemLists.R = new ItemLists((byte) 18, -1);
                ItemLists.R.a(Config.P);


            } else if (type == 4) {
                // Trade Update main item and materials


                short id = msg.b().readShort();
                Actor item = Actor.a((byte) 3, id, Player.m);
                if (item != null) {
                    Actor copyItem = new Actor((byte) 3, item.t, item.u, (short) 1, item.ai, item.H);
                    ItemLists.D[0] = copyItem;
                }

                byte size = msg.b().readByte();
                // Materials fill the slots from the end of ItemLists.D
                for (int i = 1; i <= size; i++) {
                    id = msg.b().readShort();
                    short next_idx = msg.b().readShort();
                    Actor append = (ItemTemplate) Actor.an.a(new StringBuffer().append("").append(id).toString());
                    Actor item_effect2 = new Actor((byte) 7, append.u, id);
                    item_effect2.x = next_idx;
                    ItemLists.D[ItemLists.D.length - i] = item_effect2;

                }

                int num_xu = msg.b().readInt();
                int num_tien = msg.b().readInt();
                int ti_le = msg.b().readInt();
                byte num_stone = msg.b().readByte();

                ItemLists.R.ad = num_stone;


                // V and W are reset before ItemLists.a so that old insurance and charm values do
                // not carry over; types 5 and 6 set them again later.
                ItemLists.R.V = 0;
                ItemLists.R.W = 0;

                ItemLists.a(num_stone, num_xu, num_tien, ti_le);
                ItemLists.R.g();

            } else if (type == 1) {
                // Confirm menu

                String text = msg.b().readUTF();
                counter3 = msg.b().readShort();

                EntityList dialog_menu = new EntityList();

                Button b = new Button(Strings.aj, 18, 0, this);
                dialog_menu.a(b);

                b = new Button(Strings.e, 1, 0, this);
                dialog_menu.a(b);


                Config.a(text, dialog_menu, false);
            } else if (type == 2) {
                // Trade / Update Success

                String msgStr = msg.b().readUTF();
                ItemLists.R.H = msgStr;
                ItemLists.R.I = 1;
            } else if (type == 3) {
                // Trade / Update Failed

                String msgStr = msg.b().readUTF();
                ItemLists.R.H = msgStr;
                ItemLists.R.I = 2;

            } else if (type == 5) {
                // Trade Update Item Bửa BT


                byte is_bua_bt = msg.b().readByte();
                short item_id = msg.b().readShort();
                byte random = msg.b().readByte();

                if (is_bua_bt == 0) {
                    ItemLists.D[1] = null;
                    ItemLists.U = 1;
                } else {

                    Actor item = Actor.a((byte) 7, item_id, Player.m);
                    if (item != null) {

                        Actor copyItem = new Actor((byte) 7, item.t, item.u, (short) 1, item.ai, item.H);
                        copyItem.x = random;
                        ItemLists.D[1] = copyItem;

                    }

                }

                // The trailing byte is read after the slot update and is present even when the
                // slot is cleared.
                ItemLists.R.W = msg.b().readByte();
                ItemLists.R.g();

            } else if (type == 6) {
                // Trade Update Item Bảo Hiểm Đá



                byte is_bao_hiem = msg.b().readByte();
                short item_id = msg.b().readShort();
                byte random = msg.b().readByte();

                if (is_bao_hiem == 0) {
                    ItemLists.D[2] = null;
                } else {

                    Actor item = Actor.a((byte) 7, item_id, Player.m);
                    if (item != null) {

                        Actor copyItem = new Actor((byte) 7, item.t, item.u, (short) 1, item.ai, item.H);
                        copyItem.x = random;
                        ItemLists.D[2] = copyItem;

                    }

                }

                ItemLists.R.V = msg.b().readByte();
                ItemLists.R.g();
                StringBuffer check = new StringBuffer(" valueBaoHiem = ");
                check.append(ItemLists.R.V);

            } else if (type == 14) {
                // Trade Update Item INSU



                byte action_type = msg.b().readByte();
                short itemId = msg.b().readShort();
                if (action_type == 0) {
                    ItemLists.D[3] = null;
                } else {

                    Actor item = Actor.a((byte) 7, itemId, Player.m);
                    if (item != null) {
                        Actor copyItem = new Actor((byte) 7,
                                item.t,
                                item.u,
                                (short) 1,
                                item.ai,
                                item.H);
                        ItemLists.D[3] = copyItem;
                    }
                }
                ItemLists.R.g();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
