/*
 * Decodes server packets and applies them to client state: skill effects and HP changes on actors,
 * mail, notices, the team list, an inspected character, resource data, coins, event state, and
 * three inventory dialogs (shop, equip and upgrade). Each handler reads its fields from
 * packet.reader() in a fixed order, so every read must match the sender's layout; moving one read
 * shifts every field after it. Most handlers catch any exception and return quietly, so a short
 * packet keeps whatever state was written before the failing read. The three dialog handlers share
 * the static Inventory.current, Inventory.slots and Inventory.bonusRate. For every sub-type except
 * 7 they create the inventory on demand, and they pass this to the Buttons they build.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends BasePacketHandler {
    public Packet packet = null;
    public short pendingId = 0;

    /**
     * Five rows of three shorts, indexed [0..4][0..2].
     */
    private short[][] spellItems = {
            { 83, 84, 85 },
            { 86, 87, 123 },
            { 124, 125, 12 },
            { 52, 63, 56 },
            { 126, 127, 69 } };
    public static boolean active;
    /**
     * Written by sub-type 1 of every dialog handler from the packet, and overwritten by each such
     * packet.
     */
    private static short classId;
    public static int counter;
    private static byte[] buffer;
    public static Sprite[] cachedSprites;
    private static short cachedX;

    /**
     * Wire order is actor id short, category byte, effect id short, effect data short and mode
     * byte. After that, effect 10016 carries its own target layout, and every other effect carries
     * an x short, a second id short, a count byte and count coordinate pairs. The method returns
     * before reading the rest when the actor is missing or removed.
     */
    public static void handleSkillUse(Packet packet) {
        try {
            short skillId = packet.reader().readShort();
            byte spellCat = packet.reader().readByte();
            new StringBuffer("SkillSpec cat = ").append(spellCat).toString();
            ObjectList targets = new ObjectList();
            ObjectList visuals = new ObjectList();
            Actor user;
            // Actor lookup uses both the id and the category, so the same id in a different
            // category names a different actor.
            if ((user = Actor.find(skillId, spellCat)) == null) return;
            if (user.isRemoved()) return;
            short effectId = packet.reader().readShort();
            // The anchor captures the user's type and instance ids before any further reads, and
            // later it is the only entry in the visuals list.
            Anchor anchor = new Anchor(user.typeId, user.instanceId);
            short effectData = packet.reader().readShort();
            byte mode = packet.reader().readByte();

            // Two effect ids skip the Action path entirely and spawn screen effects directly,
            // using the user's facing.
            switch (effectId) {
                case 10014:
                    // A single effect 69 at position 0,0, bound to the user.
                    GameScreen.addEffect((short) 69, 0, 0, 0, skillId, spellCat, (byte) user.facing, user);
                    return;
                case 10016:
                    // These two shorts are consumed only to reach the count byte; their values are
                    // not used.
                    packet.reader().readShort();
                    packet.reader().readShort();
                    int targetCount = packet.reader().readByte();
                    for (int i = 0; i < targetCount; i++) {
                        // Java evaluates constructor arguments left to right, so the first short
                        // read becomes x and the second becomes y. For example, a count of 2
                        // consumes four shorts and spawns two effect-70 instances.
                        Pair targetPos = new Pair(packet.reader().readShort(), packet.reader().readShort());
                        GameScreen.addEffect((short) 70, 0, targetPos.x, targetPos.y, skillId, spellCat, (byte) user.facing, user);
                    }
                    return;
            }

            // Only modes 0 and 2 are passed on, any other mode becomes 0
            if (mode != 0 && mode != 2) {
                // A mode of 1, or any negative value, is sent on as 0, while a mode of 2 is kept.
                mode = 0;
            }

            // The Action is built with the first effect id. It must be created before the read
            // below overwrites effectId with the second id that setTargets receives.
            Action action = new Action((short) -1, effectId);
            byte actionType = 2;
            short param3 = effectData;
            // Type 2 with the effect data as the third argument; the middle argument is always 0
            // here.
            action.init(actionType, (short) 0, param3);
            short actionX = packet.reader().readShort();
            effectId = packet.reader().readShort();

            int count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                // Each pair is x then y, read in argument order as above. A count of 0 leaves
                // targets empty but still performs the action.
                targets.add(new Pair(packet.reader().readShort(), packet.reader().readShort()));
            }

            action.setTargets(actionX, effectId, targets, mode);
            visuals.add(anchor);
            // Targets travel inside the action, while visuals holds only the user's anchor.
            user.performAction(action, visuals);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * All six fields are read before the actor is looked up, so the whole payload is consumed even
     * when the actor is not found.
     */
    public static void handleHpUpdate(Packet packet) {
        try {
            short skillId = packet.reader().readShort();
            byte category = packet.reader().readByte();
            int newHp = packet.reader().readInt();
            int maxHp = packet.reader().readInt();
            short effectId = packet.reader().readShort();
            short effectData = packet.reader().readShort();

            Actor actor;
            if ((actor = Actor.find(skillId, category)) == null) return;
            if (actor.isRemoved()) return;

            // The max HP is stored before the diff is computed. The diff uses the old hp, so the
            // assignment of hp below must stay after it.
            actor.maxHp = maxHp;

            new StringBuffer("add hp eff name=").append(actor.name).append(" maxhp=").append(actor.maxHp).toString();

            // The diff text comes from the int itself, so a loss already carries its minus sign
            // and a gain gets an explicit plus. With an old hp of 100, a new hp of 80 gives "-20",
            // a new hp of 120 gives "+20", and a new hp of 100 shows nothing.
            String hpDiff = new StringBuffer().append("").append(newHp - actor.hp).toString();
            if (newHp > actor.hp) {
                hpDiff = new StringBuffer().append("+").append(newHp - actor.hp).toString();
            }
            if (newHp - actor.hp != 0) {
                // The text floats three quarters of the height above y, using integer division
                // first. A height of 50 gives 50/4 = 12, and 12*3 = 36.
                GameScreen.addFloatingText(hpDiff, actor.x, actor.y - actor.height / 4 * 3, (byte) 3);
            }

            actor.hp = newHp;
            // An effect id of -1 means no status effect comes with this update.
            if (effectId != -1) {
                actor.addEffect(effectId, effectData);
            }
            // Only the local player's HP change recentres the view on the actor, with its
            // coordinates cast to short.
            if (actor == GameScreen.player) {
                Network2.getInstance().focusOn((short) actor.x, (short) actor.y);
            }

            new StringBuffer("nhan update HP=").append(newHp).append("  ").append(maxHp).append(" ideff = ").append(effectId).toString();
        } catch (Exception ex) {
            return;
        }
    }

    public static void handleMailPacket(Packet packet) {
        try {
            // The counter is raised before anything is read, so it still goes up when reading the
            // title or body throws.
            UiHelper.messageCount++;
            String msgTitle = packet.reader().readUTF();
            // The body is every byte left in the packet after the UTF title, sized from
            // available().
            byte[] msgBody = new byte[packet.reader().available()];
            packet.reader().read(msgBody);
            Network.instance.add(new Mail(msgTitle, msgBody));
        } catch (Exception ex) {}
    }

    public static void handleNotice(Packet packet) {
        try {
            String message = packet.reader().readUTF();
            // The loop steps one entry at a time, and a match at index i shows the entry at i+1
            // instead. For example, a message equal to labels[2] displays labels[3]. Text with no
            // match is shown unchanged.
            for (int i = 0; i < Strings.labels.length; i++) {
                if (message.compareTo(Strings.labels[i]) == 0) {
                    message = Strings.labels[i + 1];
                    break;
                }
            }

            message = new StringBuffer().append(Strings.prefix).append(message).toString();

            UiHelper.showMessage(message);
            // The panel id short is read after the message is shown. If it is absent, the message
            // still appears but no panel opens.
            UiHelper.showPanel(0, packet.reader().readShort());
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Takes no packet. It shows the title message, switches the helper to mode 3 and records the
     * network's current state before showing the login screen.
     */
    public static void showLoginScreen() {
        try {
            UiHelper.showMessage(Strings.title);
            UiHelper.mode = 3;
            UiHelper.state = Network.instance.current();
            GameClient.loginScreen.show();
        } catch (Exception ex) {
            return;
        }
    }

    public static void handleTeamList(Packet packet) {
        try {
            byte memberCount;
            // The count is a signed byte, so values of 128 and above arrive as negative and take
            // the hiding branch.
            if ((memberCount = packet.reader().readByte()) > 0) {
                Hud.teamVisible = true;
                AutoPlayer.targetIndex = -1;
                // The array is replaced with a fresh one of exactly the member count, then filled
                // with one short per member.
                AutoPlayer.reservedIds = new short[memberCount];

                for (int i = 0; i < memberCount; i++) {
                    AutoPlayer.reservedIds[i] = packet.reader().readShort();
                }
                Hud.timer = 30;
                Hud.selectedIndex = -1;
            } else {
                Hud.teamVisible = false;
                AutoPlayer.targetIndex = -1;
                Hud.selectedIndex = -1;
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Builds a new Actor from the packet instead of looking up an existing one. The finished actor
     * is delivered through an ItemEvent, which is posted only if every read succeeds.
     */
    public final void readItemInfo(Packet packet) {
        try {
            Actor item = new Actor();
            item.name = packet.reader().readUTF();
            item.maxHp = packet.reader().readInt();
            item.maxMp = packet.reader().readInt();
            item.hp = packet.reader().readInt();
            item.mp = packet.reader().readInt();
            item.level = packet.reader().readShort();
            item.rank = packet.reader().readShort();
            short skillId = packet.reader().readShort();
            item.setHead(skillId);
            item.setBody(packet.reader().readShort());
            // The variable is reused here. The short after the body id decides whether a friend
            // block follows, and any value of 0 or more becomes the friend id, followed by a level
            // short and a name.
            if ((skillId = packet.reader().readShort()) >= 0) {
                item.friend = new Friend();
                item.friend.id = skillId;
                item.friend.level = packet.reader().readShort();
                String displayName = GameMidlet.convertText(packet.reader().readUTF());
                item.friend.name = displayName;
            }
            byte eq = packet.reader().readByte();
            new StringBuffer("size ").append(eq).toString();
            // Each slot starts at -1, so a slot whose flag is not 1 keeps -1 in the array passed
            // to setWearing.
            short[] skills = new short[eq];
            int i;
            for (i = 0; i < skills.length; i++) {
                skills[i] = -1;
            }

            // Worn equipment slots
            for (i = 0; i < eq; i++) {
                byte id;
                // A flag of 1 means the slot holds an item; the item definition from readBag is
                // followed by one short. For example, with three slots flagged 1, 0, 1, skills
                // becomes {a, -1, b} and equipment gets the keys "0" and "2".
                if ((id = packet.reader().readByte()) == 1) {
                    ItemDef itemDef = readBag(packet);
                    // Equipment keys are the slot index as a decimal string.
                    item.equipment.put(new StringBuffer().append("").append(i).toString(), itemDef);
                    skills[i] = packet.reader().readShort();
                }

                new StringBuffer("isWear ").append(id).append(" mWear ").append(i).append(" = ").append(skills[i]).toString();
            }
            item.setWearing(skills);
            byte adjustOld = packet.reader().readByte();
            // The short is always read to keep the stream aligned, but it becomes lookId only when
            // the preceding byte is 0.
            short xNew = packet.reader().readShort();
            if (adjustOld == 0) {
                item.lookId = xNew;
            }

            item.fullSet = packet.reader().readByte();
            new StringBuffer("fullset = ").append(item.fullSet).toString();

            // Reached only after every read succeeds; any exception prints its stack trace and
            // posts nothing.
            GameClient.postEvent(new ItemEvent(item));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void handleResourceData(Packet packet) {
        try {
            // Every remaining byte is handed to the decoder, with true as the second argument.
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            Decoder.load(data, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void handleCoinUpdate(Packet packet) {
        try {
            // If GameScreen.player is null, the exception is swallowed and the coins are left as
            // they were.
            GameScreen.player.coins = packet.reader().readInt();
        } catch (Exception ex) {
            return;
        }
    }

    public static void handleEventState(Packet packet) {
        // Once LogState.finished is set by type 9 below, every later call returns here while it
        // stays true, without reading the packet.
        if (GameClient.paused || LogState.finished) return;

        try {
            byte showScreen = packet.reader().readByte();
            // Both bytes are read before the type is checked, so the negative and special cases
            // consume the same two bytes.
            byte version = packet.reader().readByte();
            // A negative type clears the event info and stops there.
            if (showScreen < 0) {
                GameScreen.eventInfo = null;
                return;
            }
            // Any type of 0 or more replaces the event info before the special cases run, so types
            // 9, 8 and 1 still store it.
            GameScreen.eventInfo = new Ambient(showScreen, version);
            if (showScreen == 9) {
                if (GameClient.eventScreen != null) {
                    GameClient.eventScreen.end();
                }
                // The flag is set whether or not an event screen exists.
                LogState.finished = true;
                return;
            }
            if (showScreen == 8) {
                if (GameClient.eventScreen != null) {
                    GameClient.eventScreen.update();
                }
                return;
            }
            // Other non-negative types besides 9, 8 and 1 only update eventInfo.
            if (showScreen == 1 && GameClient.eventScreen != null) {
                GameClient.eventScreen.begin();
            }
        } catch (Exception ex) {
            return;
        }
    }

    public final void handleShopDialog(Packet packet) {
        try {
            byte shopType;
            // Sub-type 7 always builds a fresh inventory of kind 5 further down, so only the other
            // sub-types create one here, and only when none exists. An unknown sub-type still gets
            // this inventory but reads nothing more.
            if ((shopType = packet.reader().readByte()) != 7 && Inventory.current == null) {
                Inventory.current = new Inventory((byte) 5, -1);
            }

            if (shopType == 0) {
                // Display shop title/message as is
                GameClient.showAlert(packet.reader().readUTF());
            } else if (shopType == 1) {
                String title = packet.reader().readUTF();
                int goldCost = packet.reader().readInt();
                short pointCost = packet.reader().readShort();
                classId = packet.reader().readShort();
                ObjectList buttons = new ObjectList();
                Button temp;
                // A cost button is added only when its cost is positive, and close is always last.
                // For example, a gold cost of 500 with a point cost of 0 gives two buttons: "500"
                // and close.
                if (goldCost > 0) {
                    (temp = new Button(String.valueOf(goldCost), 1, 1, this))
                            .setIcon(iconSheet, 1, 0, 0);
                    buttons.add(temp);
                }
                if (pointCost > 0) {
                    (temp = new Button(String.valueOf(pointCost), 1, 2, this))
                            .setIcon(iconSheet, 1, 1, 0);
                    buttons.add(temp);
                }
                Button closeBtn = new Button(Strings.closeText, 1, 0, this);
                buttons.add(closeBtn);
                GameClient.showDialog(title, buttons, false);
            } else if (shopType == 2) {
                // Sub-types 2 and 3 both set the inventory message and differ only in messageType,
                // which is 1 or 2.
                String shopInfo = packet.reader().readUTF();
                Inventory.current.message = shopInfo;
                Inventory.current.messageType = 1;
            } else if (shopType == 3) {
                String shopInfo = packet.reader().readUTF();
                Inventory.current.message = shopInfo;
                Inventory.current.messageType = 2;
            } else if (shopType == 4) {
                short id = packet.reader().readShort();
                Item curQuest;
                // The item is looked up by kind 3 in the auto-player's inventory and copied into
                // slot 0 with a quantity of 1. The refresh below runs even when nothing is found.
                if ((curQuest = Item.find((byte) 3, id, AutoPlayer.inventory)) != null) {
                    Item item = new Item((byte) 3, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                    Inventory.slots[0] = item;
                    Inventory.current.reset();
                }
                Inventory.current.refresh();
            } else if (shopType == 5) {
                // The id short is read whether or not the slot is available, which keeps later
                // reads aligned.
                byte available = packet.reader().readByte();
                short id = packet.reader().readShort();
                if (available == 0) {
                    Inventory.slots[1] = null;
                    Inventory.bonusRate = 1;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, id, AutoPlayer.inventory)) != null) {
                        // Grade 4 sets a rate of 10 and grade 2 sets 20. Any other grade leaves
                        // bonusRate as it was, while the item still goes into slot 1.
                        if (curQuest.grade == 4) {
                            Inventory.bonusRate = 10;
                        } else if (curQuest.grade == 2) {
                            Inventory.bonusRate = 20;
                        }
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        Inventory.slots[1] = item;
                    }
                }
                Inventory.current.refresh();
            } else if (shopType == 6) {
                byte available = packet.reader().readByte();
                short id = packet.reader().readShort();
                if (available == 0) {
                    // Same pattern for slot 2, but without any rate change.
                    Inventory.slots[2] = null;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, id, AutoPlayer.inventory)) != null) {
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        Inventory.slots[2] = item;
                    }
                }
                Inventory.current.refresh();
            } else if (shopType == 7) {
                (Inventory.current = new Inventory((byte) 5, -1)).show(GameClient.screen);
            } else if (shopType == 15) {
                // The chat state is created once and reused; sub-types 16 and 17 below need it to
                // exist already.
                if (ChatState.instance == null) {
                    ChatState.instance = new ChatState();
                }
                ChatState.instance.show(GameClient.screen);
            } else if (shopType == 16 || shopType == 17) {
                String shopInfo = packet.reader().readUTF();
                // The sub-type number itself is passed on together with the text.
                ChatState.instance.handle(shopType, shopInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleEquipDialog(Packet packet) {
        try {
            byte equipType;
            // Works like the shop dialog, with an inventory of kind 15 and a cost-button code of
            // 12 in place of 1.
            if ((equipType = packet.reader().readByte()) != 7 && Inventory.current == null) {
                Inventory.current = new Inventory((byte) 15, -1);
            }

            if (equipType == 0) {
                // Display equipment title as is
                GameClient.showAlert(packet.reader().readUTF());
            } else if (equipType == 1) {
                String title = packet.reader().readUTF();
                int goldCost = packet.reader().readInt();
                short pointCost = packet.reader().readShort();
                classId = packet.reader().readShort();
                ObjectList buttons = new ObjectList();
                Button temp;
                if (goldCost > 0) {
                    (temp = new Button(String.valueOf(goldCost), 12, 1, this))
                            .setIcon(iconSheet, 1, 0, 0);
                    buttons.add(temp);
                }
                if (pointCost > 0) {
                    (temp = new Button(String.valueOf(pointCost), 12, 2, this))
                            .setIcon(iconSheet, 1, 1, 0);
                    buttons.add(temp);
                }
                Button closeBtn = new Button(Strings.closeText, 1, 0, this);
                buttons.add(closeBtn);
                GameClient.showDialog(title, buttons, false);
            } else if (equipType == 2) {
                String materialInfo = packet.reader().readUTF();
                Inventory.current.message = materialInfo;
                Inventory.current.messageType = 1;
            } else if (equipType == 3) {
                String materialInfo = packet.reader().readUTF();
                Inventory.current.message = materialInfo;
                Inventory.current.messageType = 2;
            } else if (equipType == 4) {
                Item curQuest;
                short id = packet.reader().readShort();
                // Sub-type 4 fills slot 0, then reads two material id and count pairs into slots 4
                // and 5. Unlike the shop handler, it neither resets nor refreshes the inventory.
                if ((curQuest = Item.find((byte) 3, id, AutoPlayer.inventory)) != null) {
                    Item item = new Item((byte) 3, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                    Inventory.slots[0] = item;
                }
                short materialId = packet.reader().readShort();
                short materialCount = packet.reader().readShort();
                // Templates are keyed by the id as a decimal string. A missing template throws,
                // the exception is printed, and slot 5 stays as it was.
                Item template = (ItemTemplate) Item.templates.get(new StringBuffer().append("").append(materialId).toString());
                Item material;
                (material = new Item((byte) 7, template.category, materialId)).quantity = materialCount;
                Inventory.slots[4] = material;
                id = packet.reader().readShort();
                short count = packet.reader().readShort();
                Item secondTemplate = (ItemTemplate) Item.templates.get(new StringBuffer().append("").append(id).toString());
                (material = new Item((byte) 7, secondTemplate.category, id)).quantity = count;
                Inventory.slots[5] = material;
            } else if (equipType == 5) {
                byte available = packet.reader().readByte();
                short id = packet.reader().readShort();
                if (available == 0) {
                    Inventory.slots[1] = null;
                    Inventory.bonusRate = 1;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, id, AutoPlayer.inventory)) != null) {
                        if (curQuest.grade == 4) {
                            Inventory.bonusRate = 10;
                        } else if (curQuest.grade == 2) {
                            Inventory.bonusRate = 20;
                        }
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        Inventory.slots[1] = item;
                    }
                }
                Inventory.current.refresh();
            } else if (equipType == 6) {
                byte available = packet.reader().readByte();
                short id = packet.reader().readShort();
                // This sub-type sends an extra quantity byte, which is read whether or not the
                // slot is available and is used only when the item is found.
                byte mat = packet.reader().readByte();
                if (available == 0) {
                    Inventory.slots[2] = null;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, id, AutoPlayer.inventory)) != null) {
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        item.quantity = mat;
                        Inventory.slots[2] = item;
                    }
                }
                Inventory.current.refresh();
            } else if (equipType == 14) {
                byte available = packet.reader().readByte();
                short id = packet.reader().readShort();
                if (available == 0) {
                    Inventory.slots[3] = null;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, id, AutoPlayer.inventory)) != null) {
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        Inventory.slots[3] = item;
                    }
                }
                Inventory.current.refresh();
            } else {
                // Sub-type 7 replaces the inventory and shows it. Every other unlisted sub-type
                // returns after only the on-demand creation.
                if (equipType != 7)
                    return;
                (Inventory.current = new Inventory((byte) 15, -1)).show(GameClient.screen);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleUpgradeDialog(Packet packet) {
        try {
            byte upgradeType = packet.reader().readByte();
            new StringBuffer("nhan type upgrade dial =").append(upgradeType).toString();
            // Works like the other two dialogs, with an inventory of kind 18.
            if (upgradeType != 7 && Inventory.current == null) {
                Inventory.current = new Inventory((byte) 18, -1);
            }

            if (upgradeType == 0) {
                // Display upgrade title as is
                GameClient.showAlert(packet.reader().readUTF());
            } else if (upgradeType == 7) {
                (Inventory.current = new Inventory((byte) 18, -1)).show(GameClient.screen);
            } else if (upgradeType == 4) {
                Item curQuest;
                short id = packet.reader().readShort();
                Item item;
                if ((curQuest = Item.find((byte) 3, id, AutoPlayer.inventory)) != null) {
                    item = new Item((byte) 3, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                    Inventory.slots[0] = item;
                }
                // Materials fill the slots from the end of the array
                byte eq = packet.reader().readByte();
                // Material slots count back from the end of the slots array. With six slots and
                // two materials, i = 1 fills slots[5] and i = 2 fills slots[4]. A count of 0 or
                // less skips the loop.
                for (int i = 1; i <= eq; i++) {
                    id = packet.reader().readShort();
                    short materialCount = packet.reader().readShort();
                    Item template = (ItemTemplate) Item.templates.get(new StringBuffer().append("").append(id).toString());
                    (item = new Item((byte) 7, template.category, id)).quantity = materialCount;
                    Inventory.slots[Inventory.slots.length - i] = item;
                }

                // Three ints and a level byte follow the materials. Insurance and bonus are reset
                // to 0 before setUpgradeInfo receives them.
                int cursor = packet.reader().readInt();
                int costWithVAT = packet.reader().readInt();
                int thirdCost = packet.reader().readInt();
                byte level = packet.reader().readByte();
                Inventory.current.upgradeLevel = level;
                Inventory.current.insurance = 0;
                Inventory.current.bonus = 0;
                Inventory.setUpgradeInfo(level, cursor, costWithVAT, thirdCost);
                Inventory.current.refresh();
            } else if (upgradeType == 1) {
                String title = packet.reader().readUTF();
                classId = packet.reader().readShort();
                ObjectList buttons = new ObjectList();
                // The confirm button uses code 18 with 0, while close keeps the shared code 1 with
                // 0.
                Button okBtn = new Button(Strings.confirmText, 18, 0, this);
                buttons.add(okBtn);
                Button closeBtn = new Button(Strings.closeText, 1, 0, this);
                buttons.add(closeBtn);
                GameClient.showDialog(title, buttons, false);
            } else if (upgradeType == 2) {
                String materialInfo = packet.reader().readUTF();
                Inventory.current.message = materialInfo;
                Inventory.current.messageType = 1;
            } else if (upgradeType == 3) {
                String materialInfo = packet.reader().readUTF();
                Inventory.current.message = materialInfo;
                Inventory.current.messageType = 2;
            } else if (upgradeType == 5) {
                byte available = packet.reader().readByte();
                short eq = packet.reader().readShort();
                // The quantity byte is read even when the slot is cleared.
                byte option = packet.reader().readByte();
                if (available == 0) {
                    Inventory.slots[1] = null;
                    Inventory.bonusRate = 1;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, eq, AutoPlayer.inventory)) != null) {
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        item.quantity = option;
                        Inventory.slots[1] = item;
                    }
                }
                // The bonus byte trails the slot data and is stored whether or not the slot was
                // filled.
                Inventory.current.bonus = packet.reader().readByte();
                Inventory.current.refresh();
            } else if (upgradeType == 6) {
                byte available = packet.reader().readByte();
                short eq = packet.reader().readShort();
                byte option = packet.reader().readByte();
                if (available == 0) {
                    Inventory.slots[2] = null;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, eq, AutoPlayer.inventory)) != null) {
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        item.quantity = option;
                        Inventory.slots[2] = item;
                    }
                }
                // The insurance byte trails the slot data in the same way, and the refresh uses
                // it.
                Inventory.current.insurance = packet.reader().readByte();
                Inventory.current.refresh();
                new StringBuffer(" valueBaoHiem = ").append(Inventory.current.insurance).toString();
            } else {
                // Sub-type 14 fills slot 3; any other unlisted sub-type returns without reading
                // more.
                if (upgradeType != 14)
                    return;
                byte available = packet.reader().readByte();
                short eq = packet.reader().readShort();
                if (available == 0) {
                    Inventory.slots[3] = null;
                } else {
                    Item curQuest;
                    if ((curQuest = Item.find((byte) 7, eq, AutoPlayer.inventory)) != null) {
                        Item item = new Item((byte) 7, curQuest.id, curQuest.category, (short) 1, curQuest.expiry, curQuest.options);
                        Inventory.slots[3] = item;
                    }
                }
                Inventory.current.refresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
