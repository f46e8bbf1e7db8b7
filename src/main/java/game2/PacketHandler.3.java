/*
 * Decodes server packets into client state: the logged-in character's stats and slot tables,
 * server-driven dialogs, menus and shops, dropped objects placed around an actor, and battle
 * events that hit, assign pets to, or flag actors as dead. Each handler reads its fields from
 * packet.stream() in a fixed order that must match the sender, then writes into shared static
 * state on GameScreen, AutoPlayer, Game and BattleState. loadMainCharInfo calls readSlotTable
 * partway through its own reads, so both consume the same stream. Every handler catches its own
 * exceptions, so a malformed packet stops parsing partway and leaves whatever fields were already
 * written.
 */
package game2;

public final class PacketHandler extends BasePacketHandler {
    /**
     * Set from the first short of each dialog packet that arrives outside the lobby state; public
     * and static, so it outlives the handler call.
     */
    public static short currentLevel;
    private int lastTick = 0;
    private static short cachedX;
    private static byte[] buffer;
    private static short cachedY;
    private static short cachedZ;

    /**
     * The reset block runs only while no player exists, so the first call creates the player and
     * clears party, inventory, HUD, battle and map state. Later calls skip it and only overwrite
     * the character's fields from the packet.
     */
    public final void loadMainCharInfo(Packet packet) {
        try {
            if (GameScreen.player == null) {
                GameScreen.player = new AutoPlayer();
                Sound.start(Game.session.reader.open(), Game.session.writer.open());
                GameScreen.players.add(GameScreen.player);

                Game.ui.panel.clear();
                AutoPlayer.party.clear();
                AutoPlayer.allyIds = new short[0];
                Game.world.tick = 0;
                Game.world.reset();
                Game.world.renderer.clear();
                Hud.leftPanel.clear();
                Hud.rightPanel.clear();
                Hud.chatLog = null;
                Hud.chatTarget = null;
                Hud.chatSource = null;
                Hud.tooltip = null;
                ChatBuffer.current = null;
                BattleState.scene.reset();
                BattleState.roundPhase = 0;
                AutoPlayer.events.clear();
                AutoPlayer.chest.clear();
                AutoPlayer.inventory.clear();
                AutoPlayer.clanInventory.clear();
                AutoPlayer.reservedIds = null;
                AutoPlayer.tabCount = 0;
                AutoPlayer.paused = false;
                AutoPlayer.displayedXp = 0L;
                Layout.barLeft.setValue(0);
                Layout.barRight.setValue(0);
                Layout.barTop.setValue(0);
                Layout.barBottom.setValue(0);
                BattleState.phase = 0;
                GameScreen.lastMapId = -1;
                GameScreen.requests = null;
                Game.ui.showDialog(Strings.dialogTitle, "", Strings.dialogText, (byte) 1, false);
                Game.ui.setMode(0);
                Game.ui.refresh();
                GameScreen.readyCount = 0;
                ConfigFlags.inGame = false;
                AutoPlayer.autoPickup = true;
                AutoPlayer.autoPotion = true;
                AutoPlayer.defaultMode = 1;
                AutoPlayer.moveMode = 0;
                AutoPlayer.selectedSkill = -1;
                // Slots are nulled in place, so the array keeps its length.
                for (int i = 0; i < AutoPlayer.shopSlots.length; i++) {
                    AutoPlayer.shopSlots[i] = null;
                }

                GameScreen.player.pendingSprite = null;
                Game.pendingItem = null;
                MapTiles.tiles = null;
                ImageCache.instance = null;
                AutoPlayer.setTargetFlag(false);
                // Ten requests go out, each with first byte 0 and a null payload, in the order 1,
                // 8, 2 through 7, 9, 10. They are sent before any field of this packet is parsed.
                Network2.getInstance().sendPacket((byte) 0, (byte) 1, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 8, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 2, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 3, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 4, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 5, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 6, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 7, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 9, (byte[]) null);
                Network2.getInstance().sendPacket((byte) 0, (byte) 10, (byte[]) null);

                // The notice appears only on this first-creation path, when respawnState is 1.
                if (AutoPlayer.respawnState == 1) {
                    Hud.show(Strings.noticeText, Fonts.defaultFont);
                }
            }

            // From here to the last bay slot the reads follow the wire layout. Adding, removing or
            // reordering one read shifts every later field.
            GameScreen.player.charId = packet.stream().readShort();
            GameScreen.player.charName = packet.stream().readUTF();
            Sound.start(GameScreen.player.charName);
            GameScreen.player.hp = packet.stream().readInt();
            GameScreen.player.mp = packet.stream().readInt();
            GameScreen.player.exp = packet.stream().readInt();
            GameScreen.player.gold = packet.stream().readInt();
            GameScreen.player.attack = packet.stream().readShort();
            GameScreen.player.defense = packet.stream().readShort();
            GameScreen.player.magic = packet.stream().readShort();
            GameScreen.player.speed = packet.stream().readShort();
            GameScreen.player.maxExp = packet.stream().readInt();
            GameScreen.player.jobClass = packet.stream().readByte();
            // hasData is set before the remaining reads, so it stays true even if a later read
            // throws.
            GameScreen.player.hasData = true;
            GameScreen.player.money = packet.stream().readInt();
            AutoPlayer.maxSlots = packet.stream().readShort();
            GameScreen.player.faction = packet.stream().readByte();
            // This byte is read and discarded so that the next fields stay aligned.
            packet.stream().readByte();
            AutoPlayer.playerTeam = packet.stream().readByte();
            GameScreen.player.guildId = packet.stream().readByte();
            // Reset so that it stays 0 unless the item list below contains an entry with id 25.
            AutoPlayer.extraAttack = 0;

            // Reads the section table from the same stream; any error inside it is swallowed
            // there, and parsing continues here.
            readSlotTable(packet);

            AutoPlayer.pendingCount = packet.stream().readShort();
            byte stateLen;
            // The length is a signed byte, so at most 127. Both arrays share it and are filled in
            // two passes: every state first, then every level.
            AutoPlayer.slotState = new byte[stateLen = packet.stream().readByte()];
            AutoPlayer.slotLevels = new byte[stateLen];

            int i;
            for (i = 0; i < AutoPlayer.slotState.length; i++) {
                AutoPlayer.slotState[i] = packet.stream().readByte();
            }

            for (i = 0; i < AutoPlayer.slotLevels.length; i++) {
                AutoPlayer.slotLevels[i] = packet.stream().readByte();
            }

            GameScreen.player.itemList.clear();
            byte itemCount;
            // Signed byte count; a negative value gives zero iterations.
            itemCount = packet.stream().readByte();

            // Each entry is a byte id followed by an int value.
            for (int slotIndex = 0; slotIndex < itemCount; slotIndex++) {
                MenuEntry entry;
                // Entries with ids 5..9 are not listed
                if ((entry = new MenuEntry(packet.stream().readByte(), packet.stream().readInt())).id <= 4 || entry.id >= 10) {
                    GameScreen.player.itemList.add(entry);
                }

                // Every entry, including the unlisted ids 5 to 9, is matched against the id row
                // attributeIds[0]. A match stores its value in the same column of row 1. For
                // example, if attributeIds[0][2] equals the entry id, attributeIds[1][2] takes its
                // value, and a later entry with the same id overwrites it.
                for (int k = 0; k < AutoPlayer.attributeIds[0].length; k++) {
                    if (entry.id == AutoPlayer.attributeIds[0][k]) {
                        AutoPlayer.attributeIds[1][k] = entry.value;
                    }
                }

                // An entry with id 25 also feeds extraAttack, narrowed to short.
                if (entry.id == 25) {
                    AutoPlayer.extraAttack = (short) entry.value;
                }
            }

            // Runs only after every entry has been applied to attributeIds.
            AutoPlayer.updateBonus();
            // Titles 0 to 5 are built from value columns 0, 1, 2 and 4 to 6. Column 0 is formatted
            // with mode 0 and the others with mode 1, while title 2 is computed directly.
            AutoPlayer.titles[0] = Item.format(AutoPlayer.attributeIds[1][0], (byte) 0);
            AutoPlayer.titles[1] = Item.format(AutoPlayer.attributeIds[1][1], (byte) 1);
            // Column 2 raised by column 3 in thousandths, using integer division. For example, 200
            // and 50 give 200 + 200*50/1000 = 210.
            AutoPlayer.titles[2] = new StringBuffer().append("").
                                   append(AutoPlayer.attributeIds[1][2] + AutoPlayer.attributeIds[1][2] * AutoPlayer.attributeIds[1][3] / 1000).
                                   toString();
            AutoPlayer.titles[3] = Item.format(AutoPlayer.attributeIds[1][4], (byte) 1);
            AutoPlayer.titles[4] = Item.format(AutoPlayer.attributeIds[1][5], (byte) 1);
            AutoPlayer.titles[5] = Item.format(AutoPlayer.attributeIds[1][6], (byte) 1);

            short bay1;
            // Each of the four bay slots is read in its own try, so a packet that ends early gives
            // -1 for every missing slot rather than aborting the handler.
            try {
                bay1 = packet.stream().readShort();
            } catch (Exception e) {
                bay1 = -1;
            }
            GameScreen.player.setBaySlot0(bay1);

            short bay2;
            try {
                bay2 = packet.stream().readShort();
            } catch (Exception e) {
                bay2 = -1;
            }
            GameScreen.player.setBaySlot1(bay2);

            short bay3;
            try {
                bay3 = packet.stream().readShort();
            } catch (Exception e) {
                bay3 = -1;
            }
            GameScreen.player.setBaySlot2(bay3);

            short bay4;
            try {
                bay4 = packet.stream().readShort();
            } catch (Exception e) {
                bay4 = -1;
            }
            GameScreen.player.setBaySlot3(bay4);

            new StringBuffer("Main_char_Info name = ").
                append(GameScreen.player.charName).append(" bay : ").
                append(bay1).append(" ").append(bay2).append(" ").append(
                            bay3).append(" ").
                append(bay4).toString();
        } catch (Exception e) {
            // An exception here leaves the player with whatever fields were already assigned.
            e.printStackTrace();
        }
    }

    /**
     * Reads a signed-byte count of sections. Each section holds a UTF name, x and y shorts, then a
     * byte-counted list of byte id and int value entries. The sections are passed to
     * SlotTable.load together. If any read throws, the exception is swallowed silently and load is
     * not called.
     */
    public static void readSlotTable(Packet packet) {
        try {
            byte sections;

            SlotTable_Section[] fields = new SlotTable_Section[sections = packet.stream().readByte()];

            for (int i = 0; i < sections; i++) {
                String name = packet.stream().readUTF();
                short x = packet.stream().readShort();
                short y = packet.stream().readShort();
                MenuEntry[] entries = new MenuEntry[packet.stream().readByte()];

                for (int j = 0; j < entries.length; j++) {
                    entries[j] = new MenuEntry(packet.stream().readByte(), packet.stream().readInt());
                }

                // The loop index, cast to byte, becomes the section's id.
                fields[i] = new SlotTable_Section((byte) i, x, y, name, entries);
            }

            SlotTable.load(fields);
        } catch (Exception e) {}
    }

    /**
     * Builds a server-defined dialog: level, type, title, body, then a byte-counted button list,
     * plus extra data for types 3 and 4. Types 0 and 2 open a menu, differing only in the flag
     * passed to Game.openMenu. Type 1 opens a Dialog, type 3 opens a shop, and type 4 opens a
     * MenuWindow. Any other type is parsed but opens nothing.
     */
    public final void handleDialogPacket(Packet packet) {
        // In the lobby the packet is not read at all; any pending menu and dialog are dropped.
        if (Game.currentState == Game.lobbyState) {
            Game.pendingMenu = null;
            Game.pendingDialog = null;
            return;
        }

        try {
            currentLevel = packet.stream().readShort();
            byte dialogType = packet.stream().readByte();
            String title = packet.stream().readUTF();
            String body = packet.stream().readUTF();
            ObjectList entries = new ObjectList();
            byte count = packet.stream().readByte();

            int i;
            for (i = 0; i < count; i++) {
                String label = packet.stream().readUTF();
                byte iconId = packet.stream().readByte();
                Button button = new Button(label, 0, iconId, this);
                byte iconIndex;
                // A negative icon index means no item. Otherwise the button gets an Item of kind
                // 100 whose second argument is that index.
                if ((iconIndex = packet.stream().readByte()) >= 0) {
                    Item item = new Item((byte) 100, (short) iconIndex, (short) 0);
                    button.add(item);
                }

                entries.add(button);
            }

            if (dialogType == 0) {
                Game.openMenu(body, entries, true);
            } else if (dialogType == 1) {
                // Type 1 shows only the body and title; the parsed buttons are discarded.
                Dialog gameDialog = new Dialog();
                gameDialog.init(body, title);
                Game.openDialog(gameDialog);
            } else if (dialogType == 2) {
                Game.openMenu(body, entries, false);
            } else if (dialogType == 3) {
                // The shop's int follows the button list, so it is read only after all buttons; i
                // is reused to hold it.
                i = packet.stream().readInt();
                Game.openShop(body, false, i, entries);
            } else if (dialogType == 4) {
                // Type 4 appends a byte-counted actor list after the buttons. Each record is a
                // byte level, UTF name, short id, int and byte actor id. The int is stored as the
                // sprite's score, and the loop index becomes the sprite's first argument.
                ActorSprite[] players = new ActorSprite[packet.stream().readByte()];
                for (i = 0; i < players.length; i++) {
                    byte level = packet.stream().readByte();
                    String name = packet.stream().readUTF();
                    short threeId = packet.stream().readShort();
                    int flag = packet.stream().readInt();
                    byte actorId = packet.stream().readByte();
                    players[i] = new ActorSprite((short) i, level, name, 0, 0, threeId, actorId);
                    players[i].score = flag;
                }

                MenuWindow menu = new MenuWindow();
                menu.init((byte) 1, title, body, players, (short) -1);
                menu.setItems(entries);
                Game.openWindow(menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a byte-counted list of objects, then the actor to place them around. Each object has a
     * short id, byte sprite, short base id, byte rank and UTF label, and the rank is kept in the
     * item's count. Each object becomes an ActorSprite added to GameScreen.
     */
    public static void readMapObjects(Packet packet) {
        try {
            ObjectList spawnList = new ObjectList();
            byte count = packet.stream().readByte();

            int i;
            for (i = 0; i < count; i++) {
                short itemId = packet.stream().readShort();
                byte spriteId = packet.stream().readByte();
                short baseId = packet.stream().readShort();
                byte rank = packet.stream().readByte();
                String label = packet.stream().readUTF();
                Item item = new Item(spriteId, itemId, baseId, label, (byte) 0);
                item.count = rank;
                spawnList.add(item);
            }

            // The anchor is looked up by id and type. If it is missing, the fallback id is tried
            // with type 0. If neither is found, the centre stays at 456, 240.
            short anchorId = packet.stream().readShort();
            byte anchorType = packet.stream().readByte();
            short fallbackId = packet.stream().readShort();
            int cx = 456;
            int cy = 240;
            Actor anchor;
            if ((anchor = Actor.find((int) anchorId, anchorType)) != null) {
                cx = anchor.x;
                cy = anchor.y;
            } else {
                Actor fallback;
                if ((fallback = Actor.find((int) fallbackId, (byte) 0)) != null) {
                    cx = fallback.x;
                    cy = fallback.y;
                }
            }

            // More than three objects are spread over rings around the anchor
            if (spawnList.size() > 3) {
                // Ring sizes follow from the index switches. Items 0 to 7 sit at distance 40 every
                // 45 degrees, items 8 to 19 at 60 every 30, items 20 to 35 at 80 every 22, and
                // every later item at 100 every 15. Each ring starts from a new random angle. For
                // example, 10 items fill the first ring with 8 and put 2 on the second.
                byte distance = 40;
                byte angleStep = 45;
                int angle = MathUtil.randomAngle(45);

                for (i = 0; i < spawnList.size(); i++) {
                    if (i == 8) {
                        distance = 60;
                        angleStep = 30;
                        angle = MathUtil.randomAngle(30);
                    } else if (i == 20) {
                        distance = 80;
                        angleStep = 22;
                        angle = MathUtil.randomAngle(22);
                    } else if (i == 36) {
                        distance = 100;
                        angleStep = 15;
                        angle = MathUtil.randomAngle(15);
                    }

                    // The offset is the trig helper's result times the distance, divided by 1000
                    // in integer arithmetic.
                    int x = cx + MathUtil.cos(MathUtil.toRadians(angle)) * distance / 1000;
                    int y = cy + MathUtil.sin(MathUtil.toRadians(angle)) * distance / 1000;
                    Item item = (Item) spawnList.get(i);
                    // The sprite gets both the centre and its ring position, alongside id, sprite,
                    // label, size and rank.
                    GameScreen.addSprite(new ActorSprite(item.id, item.spriteId, item.label, cx, cy, item.size, item.count, x, y));
                    angle += angleStep;
                }
            } else {
                // With three or fewer objects, each sprite gets only the centre, with no spread
                // position.
                for (i = 0; i < spawnList.size(); i++) {
                    Item item = (Item) spawnList.get(i);
                    GameScreen.addSprite(new ActorSprite(item.id, item.spriteId, item.label, cx, cy, item.size, item.count));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a hit from an actor found by id and type to a target found by id with type 0. It
     * shows float text and links actor to target. When a type-5 actor hits the player, it advances
     * one matching quest step.
     */
    public static void handleHitResult(Packet packet) {
        try {
            short actorId = packet.stream().readShort();
            byte actorType = packet.stream().readByte();
            short targetId = packet.stream().readShort();
            Actor actor;

            // The result is cast to ActorSprite. A cast failure, like any other exception here, is
            // caught below and the method returns silently.
            if ((actor = (ActorSprite) Actor.find((int) actorId, actorType)) == null || actor.isDead()) {
                return;
            }

            Actor target;
            // If the target is missing or dead, the hitting actor is marked dead instead.
            if ((target = Actor.find((int) targetId, (byte) 0)) == null || target.isDead()) {
                actor.dead = true;
                return;
            }

            // A hit on the player sets camera distance 8, and on map 9 first unlocks the camera.
            if (target == GameScreen.player) {
                if (GameScreen.lastMapId == 9) {
                    Camera.setLocked(false);
                }

                Camera.setDistance(8);
            }

            // Text is shown when effects are off or the player is the target. Action 4 with value
            // 5 uses code 10 and the base fade speed. Otherwise, type 3 or 4 with a positive value
            // passes the negated value, and every other case uses 5.
            if (!Game.showEffects || target == GameScreen.player) {
                if (actor.actionType == 4 && actor.actionValue == 5) {
                    GameScreen.showFloatText(actor.charName, target.x, target.y - target.height / 2, (byte) 10, BasePacketHandler.fadeSpeed, 0);
                } else if ((actor.actionType == 3 || actor.actionType == 4) && actor.actionValue > 0) {
                    GameScreen.showFloatText(actor.charName, target.x, target.y - target.height / 2, (byte) -actor.actionValue);
                } else {
                    GameScreen.showFloatText(actor.charName, target.x, target.y - target.height / 2, (byte) 5);
                }
            }

            actor.target = target;
            if (target == GameScreen.player && actorType == 5) {
                // targetId is reused to hold the actor's skillId, which quest steps are matched
                // against.
                targetId = actor.skillId;
                Menu bestQuest = null;
                boolean found = false;

                int quest;
                for (quest = 0; quest < AutoPlayer.questList.size() && !found; quest++) {
                    Menu questData;
                    // Only kind-1 quests with an unfinished type-2 step for this id qualify. A
                    // candidate replaces the current best when its priority number is equal or
                    // lower, so among ties the later quest wins.
                    if ((questData = (Menu) AutoPlayer.questList.get(quest)).kind == 1 && (bestQuest == null || bestQuest.priority >= questData.priority)) {
                        for (int i = 0; i < questData.steps.size(); i++) {
                            QuestItem step;
                            if ((step = (QuestItem) questData.steps.get(i)).type == 2 && step.target == targetId && step.done < step.need) {
                                bestQuest = questData;
                                // A priority-1 match ends the scan at once.
                                if (questData.priority == 1) {
                                    found = true;
                                }
                                break;
                            }
                        }
                    }
                }

                if (bestQuest != null) {
                    // Only the first unfinished matching step of the chosen quest is incremented,
                    // by one.
                    for (quest = 0; quest < bestQuest.steps.size(); quest++) {
                        QuestItem step;
                        if ((step = (QuestItem) bestQuest.steps.get(quest)).type == 2 && step.target == targetId && step.done < step.need) {
                            step.done++;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Acts only while BattleState.phase is 7. It finds a live actor by id and type and looks for
     * the pet with the given byte id in GameScreen.menuPlayers. If the pet is found it is attached
     * to the actor; otherwise the actor is marked dead.
     */
    public static void handleSkillAssign(Packet packet) {
        try {
            if (BattleState.phase == 7) {
                short actorId = packet.stream().readShort();
                byte actorType = packet.stream().readByte();
                byte petId = packet.stream().readByte();
                Actor actor;
                if ((actor = (ActorSprite) Actor.find((int) actorId, actorType)) != null && !actor.isDead()) {
                    PetState pet = null;
                    for (int i = 0; i < GameScreen.menuPlayers.size(); i++) {
                        PetState candidate = (PetState) GameScreen.menuPlayers.get(i);
                        if (candidate.id == petId) {
                            pet = candidate;
                            break;
                        }
                    }

                    if (pet != null) {
                        actor.pet = pet;
                    } else {
                        actor.dead = true;
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Marks a non-player actor dead and sets its state to 2. The player, unknown ids and actors
     * already dead are left unchanged.
     */
    public static void handleDeathFlag(Packet packet) {
        try {
            short actorId = packet.stream().readShort();
            byte actorType = packet.stream().readByte();
            Actor actor = Actor.find((int) actorId, actorType);
            if (actor == GameScreen.player) {
                return;
            }

            if (actor == null || actor.dead) {
                return;
            }

            actor.dead = true;
            actor.state = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
