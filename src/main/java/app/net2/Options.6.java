/*
 * Decodes incoming NetMessage packets for the game client and applies them to shared static state
 * in GameScreen, GameClient, Config, Player and related holders. Each handler reads its fields
 * from the message reader in a fixed order, so the read sequence must match what the sender wrote,
 * and many handlers first read a leading byte that picks a subcommand. Exceptions are caught
 * inside each handler, either printed or dropped, and any fields already set before the failure
 * stay set. handleMapChange either enters the map at once through enterMap or, when checkTrigger
 * accepts the map code, keeps the packet in currentPacket and lastCode and raises ready. Some
 * subcommands rely on objects built by an earlier message, such as GameClient.petBag for pet item
 * use.
 */
package app.net2;

/*
 * Packet handlers that update the game state.
 */
public final class Options extends BaseHandler {
    /**
     * Packet kept by handleMapChange when checkTrigger accepts its map code; its reader has
     * already been read past that code.
     */
    public NetMessage currentPacket = null;
    /**
     * Map code read by handleMapChange that belongs with currentPacket.
     */
    public short lastCode = 0;
    /**
     * Reset to 0 at the start of every handleMapChange call.
     */
    public static byte pendingState;
    /**
     * Set to true by handleMapChange together with currentPacket and lastCode when entering the
     * map is put off; this class only ever sets it to true.
     */
    public static boolean ready;
    /**
     * Item id chosen for pet slot 0 by handlePetMenu subcommand 1.
     */
    private static short cachedX;
    /**
     * Item id chosen for pet slot 1 by handlePetMenu subcommand 1.
     */
    private static short cachedY;
    /**
     * Flag byte from handlePetMenu subcommand 3, read right after the dialogue message.
     */
    public static byte flagByte;
    public static byte statusByte;

    /**
     * Reads one guild member record and merges it into the member list by name: an entry found
     * through PlayerRegistry.find keeps its object and has its fields overwritten, while an
     * unknown name gets a new ListEntry and is appended to the guild's members only after every
     * field has been read. Field order is id, name, level, rank, numDo, numRuby, numQ, congHien,
     * three stat shorts and state.
     */
    private static void applyPlayerInfo(NetMessage var0) {
        try {
            // This id is only passed to the ListEntry constructor, so an existing entry keeps the
            // id it already had.
            short var1 = var0.reader().readShort();// read id player
            String var6;
            // The lookup key is the name, not the id, so two records with the same name update one
            // entry.
            ListEntry var2 = PlayerRegistry.find(var6 = var0.reader().readUTF());
            boolean var3 = false;
            if (var2 == null) {// ko tim thay
                var2 = new ListEntry(var1);
                var3 = true;
            }
            short var4 = var0.reader().readShort();// cap
            byte var5 = var0.reader().readByte();// chuc Vu
            short var9 = var0.reader().readShort();// so do
            short var8 = var0.reader().readShort();// so ruby
            short var11 = var0.reader().readShort();// so Q
            int congHien = var0.reader().readInt();

            var2.name = var6;
            var2.level = var4;
            var2.rank = var5;
            var2.numDo = var9;
            var2.numRuby = var8;
            var2.numQ = var11;
            var2.congHien = congHien;
            // debug text, built but not used
            new StringBuffer("name=").append(var6).append(" lv=").append(var4).append("chucvu=").append(var2.rank)
                    .append("numdo=").append(var9).append("numq=").append(var11).append("numruby=").append(var8)
                    .append("congHien=").append(congHien).toString();

            // The three shorts are evaluated left to right, so they reach setStats in the order
            // they arrive.
            var2.setStats(var0.reader().readShort(), var0.reader().readShort(), var0.reader().readShort());
            var2.state = var0.reader().readByte();
            // If a read failed earlier, the exception skips this step and a new entry is never
            // added.
            if (var3) {// them moi
                GameScreen.player.guild.members.add(var2);
            }
            // Keeps the local player's guildRank in step when the record is their own; compareTo
            // returning 0 means the texts are equal.
            if (var6.compareTo(GameScreen.player.name) == 0)
                Player.guildRank = var2.rank;// chucVu;
            // The guild panel refresh is skipped while GameClient.hud is null.
            if (GameClient.hud != null)
                GameClient.hud.guildPanel.refresh();
        } catch (Exception var7) {
            var7.printStackTrace();
        }
    }

    /**
     * Reads one chat message and adds it to a HUD layer chosen by var1: 0 uses the bubble layer
     * with a style picked by the dialog type, 1 uses the floating text layer with style 9. All
     * fields are read before the switch, so the message is fully consumed even when var1 or the
     * dialog type matches no case.
     */
    private static void showBubble(NetMessage var0, int var1) {
        try {
            byte var2 = var0.reader().readByte();//dialogType
            short var3 = var0.reader().readShort();
            short var4 = var0.reader().readShort();
            String var5 = var0.reader().readUTF();//namePlayer
            String var6 = var0.reader().readUTF();//chatContent
            // The received time has GameClient.timeOffset subtracted before use, e.g. 10000 with
            // an offset of 400 becomes 9600.
            long var7 = var0.reader().readLong() - GameClient.timeOffset;//timeout Millisecond
            String var9 = null;
            switch (var1) {
                case 0:
                    BubbleLayer var13 = GameClient.hud.bubbles;
                    var9 = "";
                    // The rank label stays "" when the sender's name is not found in
                    // PlayerRegistry.
                    ListEntry var10 = PlayerRegistry.find(var5);
                    if (var10 != null) {
                        var9 = ListEntry.rankName(var10.rank);
                    }
                    // For type -1 the style byte is 1 when var4 equals the local player's charId
                    // and 0 otherwise.
                    if (var2 == -1)// normal pc
                    {
                        if (var4 == GameScreen.player.charId)
                            var13.addBubble(var3,
                                    var6, var5, var9, (byte) 1,
                                    var2, var4, var7);
                        else
                            var13.addBubble(var3,
                                    var6, var5, var9, (byte) 0,
                                    var2, var4, var7);
                        break;
                    } else if (var2 == 1) // tip
                    {
                        // Type 1 passes style 3 with an empty rank label and byte 1.
                        var13.addBubble(var3, var6,
                                var5, "", (byte) 3,
                                (byte) 1, var4, var7);
                        break;
                    } else if (var2 == -2) // ipad
                    {
                        // Type -2 passes style 2 with an empty rank label.
                        var13.addBubble(var3, var6,
                                var5, "", (byte) 2,
                                (byte) -1, var4, var7);
                        break;
                    } else if (var2 == -3) {
                        // Type -3 puts Strings.systemName in the name position and the sender's
                        // name where the rank label normally goes.
                        var13.addBubble(var3, var6, Strings.systemName,
                                var5, (byte) 3, (byte) -1, var4,
                                var7);
                    } else if (var2 == -4) // quest
                        var13.addBubble(var3, var6,
                                var5, var9, (byte) 5,
                                (byte) -1, var4, var7);
                    // Types -3 and -4 reach this break instead of an inner one; any other dialog
                    // type adds nothing.
                    break;
                case 1: // bubble
                    // Case 1 ignores the dialog type and always passes style 9 and byte -1.
                    FloatingTextLayer var15 = GameClient.hud.floatingTexts;
                    var9 = "";
                    ListEntry var14 = PlayerRegistry.find(var5);
                    if (var14 != null)
                        var9 = ListEntry.rankName(var14.rank);
                    var15.addEntry(var3,
                            var6, var5, var9, (byte) 9,
                            (byte) -1, var4, var7);
                    break;
            }
        } catch (Exception var12) {
            var12.printStackTrace();
        }
    }

    /**
     * Drives the pet dialogue screen through a leading subcommand byte: 0 builds and shows a fresh
     * DialogueScreen of type 7, 1 copies a chosen inventory item into a pet slot, 3 sets the
     * message and step, and 2 shows a price confirmation menu. For any nonzero subcommand a
     * DialogueScreen is created first when none exists, so 1, 2 and 3 do not meet a null instance.
     * Exceptions are dropped without output.
     */
    public final void handlePetMenu(NetMessage var1) {
        try {
            byte var2;
            ItemSlot var4;
            String var6;
            short var5;
            ItemList var7;
            ActionRequest var8;
            if ((var2 = var1.reader().readByte()) != 0) {
                if (DialogueScreen.instance == null) {
                    DialogueScreen.instance = new DialogueScreen((byte) 7, -1);
                }
            }

            // Subcommand 0 replaces any existing instance rather than reusing it.
            if (var2 == 0) // tao menu
            {
                DialogueScreen.instance = new DialogueScreen(
                        (byte) 7, -1);
                DialogueScreen.instance.show(GameClient.gameView);

            } else if (var2 == 1) // chọn item
            {
                // The second byte is the slot index and also indexes ItemConfig.petSlots.
                var2 = var1.reader().readByte();
                var5 = var1.reader().readShort();
                // Only items with type byte 3 in Player.inventory are looked up; an id that is not
                // found ends handling with no slot change.
                if ((var4 = ItemSlot.find((byte) 3, var5,
                        Player.inventory)) == null)
                    return;
                // Slot 0 stores the id in cachedX and slot 1 in cachedY; any other index still
                // writes petSlots but leaves both caches as they were.
                if (var2 == 0)
                    cachedX = var5;
                else if (var2 == 1)
                    cachedY = var5;
                // The new slot has count 1 and copies itemId, iconId, equipped and quality, so the
                // inventory object itself is not placed in petSlots.
                ItemSlot var13 = new ItemSlot((byte) 3,
                        var4.itemId, var4.iconId,
                        (short) 1, var4.equipped, var4.quality);
                ItemConfig.petSlots[var2] = var13;
            } else if (var2 == 3) {
                var6 = var1.reader().readUTF();
                DialogueScreen.instance.message = var6;
                flagByte = var1.reader().readByte();
                // step is set to 1 only after both the message and the flag byte have been read.
                DialogueScreen.instance.step = 1;
            } else if (var2 == 2) // confirm
            {
                // The price is stored on the instance and used both as the first choice's label
                // and in the question text.
                DialogueScreen.instance.price = var1
                        .reader().readShort();
                var7 = new ItemList();
                (var8 = new ActionRequest(
                        String.valueOf(DialogueScreen.instance.price),
                        4, this))
                        .setStyle(BaseHandler.buttonStyle, 1,
                                1, 0);
                // The first choice carries the price as text with action 4 and this handler as
                // listener; the second is the cancel label.
                var7.add(var8);
                var8 = new ActionRequest(Strings.cancelLabel, 1, 0, this);
                var7.add(var8);
                // The question reads confirmPrefix, the price, a space, confirmSuffix and "?",
                // e.g. a price of 50 gives confirmPrefix + "50 " + confirmSuffix + "?".
                GameClient.showMenu(new StringBuffer()
                        .append(Strings.confirmPrefix)
                        .append(DialogueScreen.instance.price)
                        .append(" ").append(Strings.confirmSuffix)
                        .append("?").toString(), var7,
                        false);
            }
        } catch (Exception var3) {
        }
    }

    /**
     * Maintains GameScreen.statusList through a subcommand byte: 0 appends a new StatusEntry, 1
     * sets value and time, 2 sets state 1 and endTime, and 3 sets state 3 on an existing entry.
     * Subcommands 1 to 3 scan the list in order and stop at the first entry whose id matches, so
     * later entries with the same id are left alone and an unknown id changes nothing. Other
     * subcommands read nothing more.
     */
    public static void updateStatusEntries(NetMessage var0) {
        try {
            byte var2;
            int var1;
            // var1 is reused afterwards, first as the new entry's id and later as the loop index.
            if ((var1 = var0.reader().readByte()) == 0) {
                var1 = var0.reader().readByte();
                // Each int is widened to long and cast back to int, which yields the original
                // value.
                long var5 = (long) var0.reader().readInt();
                long var3 = (long) var0.reader().readInt();
                StatusEntry var10;
                (var10 = new StatusEntry((byte) var1)).maxValue = (int) var5;
                var10.maxTime = (int) var3;
                // Appended without checking whether an entry with the same id is already in the
                // list.
                GameScreen.statusList.add(var10);
                return;
            }
            if (var1 == 1) {
                var2 = var0.reader().readByte();
                long var11 = (long) var0.reader().readInt();
                long var12 = (long) var0.reader().readInt();

                for (var1 = 0; var1 < GameScreen.statusList
                        .size(); ++var1) {
                    StatusEntry var9;
                    if ((var9 = (StatusEntry) GameScreen.statusList
                            .get(var1)).id == var2) {
                        var9.value = (int) var11;
                        var9.time = (int) var12;
                        break;
                    }
                }

            } else if (var1 == 2) {
                var2 = var0.reader().readByte();
                long var8 = (long) var0.reader().readInt();

                for (var1 = 0; var1 < GameScreen.statusList
                        .size(); ++var1) {
                    StatusEntry var7;
                    if ((var7 = (StatusEntry) GameScreen.statusList
                            .get(var1)).id == var2) {
                        var7.setState((byte) 1);
                        var7.endTime = (int) var8;
                        break;
                    }
                }

            } else if (var1 == 3) {
                var2 = var0.reader().readByte();

                for (var1 = 0; var1 < GameScreen.statusList
                        .size(); ++var1) {
                    StatusEntry var6;
                    if ((var6 = (StatusEntry) GameScreen.statusList
                            .get(var1)).id == var2) {
                        var6.setState((byte) 3);
                        break;
                    }
                }
            }
        } catch (Exception var10) {
        }
    }

    /**
     * Handles pet and pet bag messages selected by a leading byte: 0 updates a known pet or adds a
     * DropEntry for an unknown one, 1 marks a pet removed, 3 rebuilds the pet bag panel from an
     * item list, and 4 uses an item in that bag. The two if chains test different values, so at
     * most one branch runs per message.
     */
    public static void handlePetInventory(NetMessage var0) {
        try {
            short var5;
            String var8;
            ItemList var15;
            byte var1;
            if ((var1 = var0.reader().readByte()) == 0) {
                // Reads a short, the findPet key, another short and a byte, in that order.
                short var2 = var0.reader().readShort();
                short var13 = var0.reader().readShort();
                short var14 = var0.reader().readShort();
                byte var3 = var0.reader().readByte();
                Character var7;
                if ((var7 = Character.findPet(var13)) == null)
                    GameScreen.addDrop(new DropEntry(
                            var2, var13, var14, var3));
                else
                    var7.update(var2, var14, var3);
            } else if (var1 == 1) {
                // The first short is read and discarded; the second is the findPet key, and an
                // unknown pet changes nothing.
                var0.reader().readShort();
                var5 = var0.reader().readShort();
                Character var23;
                if ((var23 = Character.findPet(var5)) != null)
                    var23.removed = true;
            }

            if (var1 == 3) {
                short var16 = var0.reader().readShort();
                var15 = new ItemList();

                // Each record is an id, a name, a description, a short, a type byte, an equipped
                // flag byte, then an option count followed by that many byte and short pairs;
                // every field is read even when unused so the next record starts at the right
                // place.
                for (int var17 = 0; var17 < var16; ++var17) {
                    var5 = var0.reader().readShort();
                    var8 = var0.reader().readUTF();
                    String var24 = var0.reader().readUTF();
                    short var2 = var0.reader().readShort();
                    byte var4 = var0.reader().readByte();
                    // debug text, built but not used
                    new StringBuffer("PET_INVEN ")
                            .append(var5).append(" ")
                            .append(var2).append(" ")
                            .append(var4).toString();
                    ItemSlot var25;
                    (var25 = new ItemSlot(var4,
                            var5, var2, var8, (byte) 0))
                            .name = var8;
                    var25.description = var24;
                    // Only a flag of 1 adds the equipped label and sets equipped to 1.
                    if (var0.reader().readByte() == 1) {
                        var25.addLabel(
                                Strings.equippedLabel,
                                (byte) 1);
                        var25.equipped = 1;
                    }

                    byte var6 = var0.reader().readByte();

                    // An option count of 0 or less reads no pairs.
                    for (int var26 = 0; var26 < var6; ++var26) {
                        byte var11 = var0.reader().readByte();
                        short var12 = var0.reader().readShort();
                        var25.addOption((short) var11,
                                var12,
                                Effect.defaultColor,
                                (byte) 1);
                    }

                    var15.add(var25);
                }

                // The panel is created before the bag; the bag is built and init is called before
                // it is added, and columns is set before layout runs last, so layout works with a
                // column count of 1.
                GameClient.petPanel = new ChatPanel(
                        ActorListener.panelWidth,
                        (byte) 0);
                ItemList var9 = new ItemList();
                GameClient.petPanel.scrollable = false;
                (GameClient.petBag = new Bag(
                        Strings.petBagTitle, var15, (byte) 7,
                        ActorListener.panelWidth)).init();
                var9.add(GameClient.petBag);
                GameClient.petPanel.setItems(var9);
                GameClient.petPanel.selectedIndex = 0;
                GameClient.petPanel.show(GameClient.gameView);
                GameClient.petPanel.columns = 1;
                GameClient.petPanel.layout();
            } else if (var1 == 4) {
                var5 = var0.reader().readShort();
                // debug text, built but not used
                new StringBuffer(
                        "action use idIcon ")
                        .append(var5).toString();
                // Expects GameClient.petBag to have been set, as by subcommand 3 above; if it is
                // null the call throws and the exception is dropped.
                GameClient.petBag.useItem(var5);
            }
        } catch (Exception var10) {
        }
    }

    /**
     * Reads an id, a title and a byte count of option strings, then replaces GameClient.dialog
     * with a dialog built from them. A negative count makes the array allocation throw, which is
     * caught and printed, so GameClient.dialog keeps its previous value.
     */
    public static void handleDialogOptions(NetMessage var0) {
        try {
            short var1 = var0.reader().readShort();
            String var2 = var0.reader().readUTF();
            String[] var3 = new String[var0
                    .reader().readByte()];

            for (int var4 = 0; var4 < var3.length; ++var4) {
                var3[var4] = var0.reader()
                        .readUTF();
            }
            GameClient.dialog = GameClient
                    .createDialog(var3, var2, var1);
        } catch (Exception var5) {
            var5.printStackTrace();
        }
    }

    /**
     * Shows the confirmation dialog with an OK button bound to GameClient.confirmListener; a
     * single byte equal to 1 adds a checkbox and any other value leaves it out. The new button and
     * dialog are stored in DialogHolder before being shown.
     */
    public static void openConfirmDialog(NetMessage var0) {
        try {
            boolean var2 = var0.reader().readByte() == 1;
            DialogHolder.okButton = new ActionRequest(Strings.okLabel, 3, GameClient.confirmListener);
            (DialogHolder.dialog = new DialogBox()).setup(Strings.dialogTitle, Strings.dialogText, (short) 0,
                    DialogHolder.okButton, Strings.dialogHint);
            if (var2) // checkbox
                DialogHolder.dialog.addCheckbox(Strings.checkboxLabel);
            GameClient.showDialog(DialogHolder.dialog);
        } catch (Exception var5) {
        }
    }

    /**
     * Starts a map change: resets pendingState, saves the current mapId as previousMapId and reads
     * the map code. If checkTrigger accepts the code, the packet and code are kept in
     * currentPacket and lastCode and ready is raised without entering the map; otherwise enterMap
     * goes on reading the same packet right after the code.
     */
    public final void handleMapChange(NetMessage var1) {
        try {
            pendingState = 0;
            // previousMapId is copied before enterMap overwrites mapId, and this also happens when
            // entering is put off.
            GameClient.mapInfo.previousMapId = GameClient.mapInfo.mapId;
            short var2;
            if (checkTrigger((int) (var2 = var1.reader().readShort()))) {
                lastCode = var2;
                currentPacket = var1;
                ready = true;
            } else {
                enterMap(var1, var2);
            }

        } catch (Exception var3) {
            var3.printStackTrace();
        }
    }

    /**
     * Enters map var2 by reading the rest of the map change packet in this exact order: camera
     * mode, a layer byte, position, HP and MP, a layout flag, the new map type, a marker position
     * and direction, and for map type 3 an arena table. The camera and screen are cleared first;
     * if the map's MapData is not cached, a map request is sent and the method returns without
     * reading anything else, leaving the packet partly read.
     */
    public final void enterMap(NetMessage var1, short var2) {
        try {
            GameClient.camera.reset();
            GameScreen.clear();
            MapData var3;
            // The cache key is the decimal text of the id, e.g. map 42 is looked up as "42".
            if ((var3 = (MapData) MapData.cache.get("" +
                    var2)) == null) {
                ClientSession.getInstance().requestMap(var2);
                return;
            }
            GameClient.mapInfo.mapId = var2;
            ChatChannels.mapName = "";
            GameClient.camera.mode = var1.reader()
                    .readByte();
            // var8 is the layer byte passed to setLayer only when the layout flag is 1; for map
            // type 3 it is reused as the arena row count.
            byte var8 = var1.reader().readByte();
            GameScreen.player.target = null;
            GameScreen.player.posX = var1.reader()
                    .readShort();
            GameScreen.player.posY = var1.reader()
                    .readShort();
            // The destination is set to the new position so it no longer points at a spot on the
            // previous map.
            GameScreen.player.destX = GameScreen.player.posX;
            GameScreen.player.destY = GameScreen.player.posY;
            GameScreen.player.hp = var1.reader().readInt();
            GameScreen.player.maxHp = var1.reader().readInt();
            GameScreen.player.mp = var1.reader().readInt();
            GameScreen.player.maxMp = var1.reader().readInt();
            byte var4 = var1.reader().readByte();
            // Config.mapType still holds the previous map's type here, so these steps react to
            // leaving a map of type 3 or 4 before the new type is read.
            if (Config.mapType == 3)
                GameScreen.player.autoPlay = false;
            else if (Config.mapType == 4)
                LoginInfo.restore(LoginInfo.savedState);
            Config.mapType = var1.reader().readByte();
            // autoTimer is set to 60 only when the new type is 1 and isSpecialMap returns true.
            if (Config.mapType == 1 &&
                    isSpecialMap())
                GameScreen.autoTimer = 60;
            // Flag 1 loads the cached layout and camera limit and refills Config.objects from the
            // cached map.
            if (var4 == 1) {
                Config.hasLayout = true;
                GameClient.mapInfo.load(var3.layout);
                GameClient.camera.limit = var3.cameraLimit;
                // Objects are cleared on every layout load but refilled only when mapId is not
                // 157, 159 or 161; those maps keep an empty list.
                Config.objects.clear();
                if (GameClient.mapInfo.mapId != 157 &&
                        GameClient.mapInfo.mapId != 159
                        &&
                        GameClient.mapInfo.mapId != 161) {
                    for (int var5 = 0; var5 < var3.objects
                            .size(); ++var5) {
                        MapObject var6 = (MapObject) var3.objects
                                .get(var5);
                        Config.objects.add(var6);
                    }
                }
            }
            // Flag 0 clears hasLayout and may start a type-specific mode for types 5, 8 or 12; a
            // flag other than 0 or 1 leaves hasLayout at its previous value.
            if (var4 == 0) {
                Config.hasLayout = false;
                if (Config.mapType == 5) {
                    Options.buildMapLayout(false);
                } else if (Config.mapType == 8) {
                    ModeController.start();
                } else if (Config.mapType == 12) {
                    ModeHandler.start();
                }
            }
            // View size comes from the cached MapData, and dirty is raised so the view picks up
            // the change.
            ViewState.width = var3.width;
            ViewState.height = var3.height;
            ViewState.dirty = true;
            if (var4 == 1) // isClearOld
                GameClient.gameView
                        .setLayer(var8);
            byte var10 = var1.reader().readByte();// x
            byte var14 = var1.reader().readByte();// y
            ViewState.direction = var1.reader()
                    .readByte(); // mapDirect
            // A negative x byte, or hideMarkers being set, clears the marker instead of placing
            // one.
            if (var10 >= 0 &&
                    !GameClient.hideMarkers) {
                GameScreen.marker = new Marker(
                        var10, var14);
            } else {
                GameScreen.marker = null;
            }
            // For map type 3 the client sends ready, resets Player.mode, then reads a row count
            // byte, that many pairs of bytes into arenaSlots and finally arenaInfo; e.g. a count
            // of 3 reads 6 bytes and then the string.
            if (Config.mapType == 3) {
                ClientSession
                        .getInstance()
                        .sendReady((byte) 0);
                Player.mode = Player.defaultMode;
                var8 = var1.reader().readByte();
                Character.arenaSlots = ArrayUtil
                        .create2D(var8, 2);
                int var9 = 0;

                for (;;) {
                    if (var9
                            >= var8) {
                        Player.arenaInfo = var1
                                .reader()
                                .readUTF();
                        break;
                    }

                    for (int var5 = 0; var5 < 2; ++var5) {
                        Character.arenaSlots[var9][var5] = var1
                                .reader()
                                .readByte();
                    }

                    ++var9;
                }
            }
            // mapName was cleared earlier and is set only once every read above has succeeded, so
            // a failed read leaves it empty.
            ChatChannels.mapName = var3.name;
            // Type 4 gets a new effect, action 4 and 3, and a mode marker unless markers are
            // hidden; maps with a layout other than type 5 drop the effect and mode marker and
            // take action 7 and 7; all others keep what they had.
            if (Config.mapType == 4) {
                GameScreen.player.effect = new EffectEntry(GameScreen.player.charId,
                        GameScreen.player.posX,
                        GameScreen.player.posY, 0, (byte) GameScreen.player.classId);
                GameScreen.player.setAction(4, 3);
                GameScreen.player.actionState = 4;
                if (!GameClient.hideMarkers) {
                    GameScreen.modeMarker = new Marker((byte) 4,
                            (byte) 0);
                }
            } else if (Config.hasLayout &&
                    Config.mapType != 5) {
                GameScreen.player.effect = null;
                GameScreen.player.setAction(7, 7);
                GameScreen.modeMarker = null;
            }

        } catch (Exception var7) {
            var7.printStackTrace();
        }
    }

    /**
     * Passes a single byte to ChatChannels.setEnvironment; a failed read is dropped without
     * output.
     */
    public static void handleEnvironment(NetMessage var0) {
        try {
            ChatChannels.setEnvironment(var0.reader()
                    .readByte());
        } catch (Exception var1) {
        }
    }

    /**
     * Subcommand 0 reads a title and a byte count of shop entries and shows a shop dialog;
     * subcommand 1 updates the status of one entry already held in ListHolder.entries.
     */
    public static void handleShopList(NetMessage var0) {
        try {
            byte var1;
            if ((var1 = var0.reader().readByte()) == 0) {
                String var7 = var0.reader().readUTF();
                byte var2 = var0.reader().readByte();
                ItemList var3 = new ItemList();

                for (int var4 = 0; var4 < var2; ++var4) {
                    // Java evaluates constructor arguments left to right, so each entry reads two
                    // strings, two ints, a short and a byte in that order.
                    var3.add(new ShopEntry(var0.reader().readUTF(),
                            var0.reader().readUTF(),
                            var0.reader().readInt(),
                            var0.reader().readInt(),
                            var0.reader().readShort(),
                            var0.reader().readByte()));
                }
                GameClient.showDialog(GameClient.createShopDialog(var7, var3));
            } else if (var1 == 1) {
                var1 = var0.reader().readByte();
                // The index is checked before the status byte is read; a null list or an out of
                // range index, e.g. 5 with 3 entries, leaves the byte unread and changes nothing.
                if (ListHolder.entries != null
                        && var1 >= 0 && var1 < ListHolder.entries.size()) {
                    ((ShopEntry) ListHolder.entries.get(
                            var1)).status = var0.reader()
                            .readByte();
                }
            }
        } catch (Exception var6) {
            var6.printStackTrace();
        }
    }

    /**
     * Reads a byte count of quest records into a list and shows the quest dialog only when at
     * least one was read.
     */
    public static void handleQuestList(NetMessage var0) {
        try {
            ItemList var1 = new ItemList();
            byte var2 = var0.reader().readByte();

            for (int var3 = 0; var3 < var2; ++var3) {
                QuestEntry2 var4;
                (var4 = new QuestEntry2()).type =
                        var0.reader().readByte();
                // Types 0 and 2 carry two strings and type 1 carries four; for any other type
                // texts is not assigned here.
                if (var4.type != 0 && var4.type != 2) {
                    if (var4.type == 1) {
                        var4.texts = new String[4];
                        var4.texts[0] =
                                var0.reader().readUTF();
                        var4.texts[1] =
                                var0.reader().readUTF();
                        var4.texts[2] =
                                var0.reader().readUTF();
                        var4.texts[3] =
                                var0.reader().readUTF();
                    }
                } else {
                    var4.texts = new String[2];
                    var4.texts[0] = var0.reader()
                            .readUTF();
                    var4.texts[1] = var0.reader()
                            .readUTF();
                }
                // The state byte follows the texts for every type.
                var4.state =
                        var0.reader().readByte();
                var1.add(var4);
            }
            // A count of zero or less shows nothing.
            if (var1.size() > 0) {
                GameClient.showDialog(GameClient.createQuestDialog(var1));
            }
        } catch (Exception var5) {
        }
    }

    /**
     * Reads a key and a count byte, fills each slot of a new SkillTable's entries with a skillId
     * short, a level byte and a slot byte, then stores the table in DataCache.skills under the
     * key's decimal text. The loop runs over entries.length, so the number of triples read follows
     * the array size the constructor chose. A failed read stores nothing, because the put comes
     * last.
     */
    public static void handleSkillTable(NetMessage var0) {
        try {
            short var1 = var0.reader().readShort();
            byte var2 = var0.reader().readByte();
            SkillTable var3 = new SkillTable(
                    var2);

            for (int var4 = 0; var4 < var3.entries.length; ++var4) {
                var3.entries[var4] = new SkillEntry();
                var3.entries[var4].skillId =
                        var0.reader().readShort();
                var3.entries[var4].level =
                        var0.reader().readByte();
                var3.entries[var4].slot =
                        var0.reader().readByte();
            }
            DataCache.skills.put(
                    "" + var1, var3);
        } catch (Exception var5) {
            var5.printStackTrace();
        }
    }

    /**
     * Looks up the entry by id with type 0 and returns before reading anything else when it is
     * unknown. The state byte maps 1 to dropState 6, 2 or 3 to 1, any other value up to 10
     * (including 0 and negatives) to 4, and values above 10 leave the 0 set first; e.g. 7 gives 4
     * and 12 gives 0.
     */
    public static void handleItemState(NetMessage var0) {
        try {
            Character var1;
            if ((var1 = Character.find(
                    (int) var0.reader().readShort(), (byte) 0)) == null) {
                return;
            }
            var1.dropState = 0;
            var1.amount = var0.reader().readInt();
            byte var3;
            if ((var3 = var0.reader().readByte()) == 1) {
                var1.dropState = 6;
            } else if (var3 == 2 || var3 == 3) {
                var1.dropState = 1;
            } else if (var3 <= 10) {
                var1.dropState = 4;
            }
        } catch (Exception var2) {
        }
    }

    /**
     * Shows one of three prompts picked by a type byte, reading the text for every type: 0 is a
     * yes/no menu using Bag.optionYes and Bag.optionNo, 1 is an ActionQueue listing entries read
     * from the packet, and 2 is a plain message. Any other type returns after the text has been
     * read.
     */
    public static void handleMenuOpen(NetMessage var0) {
        try {
            ActionQueue var8;
            ItemList var9;
            byte var1 = var0.reader().readByte();
            String var2 = var0.reader().readUTF();
            if (var1 == 0) {
                (var9 = new ItemList()).add(Bag.optionYes);
                var9.add(Bag.optionNo);
                GameClient.showMenu(var2,
                        var9, true);
            } else {
                byte var3;
                if (var1 == 1) {
                    var9 = new ItemList();
                    var3 = var0.reader().readByte();

                    for (int var4 = 0; var4 < var3; ++var4) {
                        byte var5 = var0.reader().readByte();
                        String var6 = var0.reader()
                                .readUTF();
                        short var7 = var0.reader()
                                .readShort();
                        ItemSlot var11;
                        (var11 = new ItemSlot(var5, (short) var4, var7, (short) 0, (byte) 0, (byte) 0)).name = var6;
                        var9.add(var11);
                    }
                    (var8 = new ActionQueue()).setup(var2, var9, (ItemList) null, true);
                    GameClient.showActionQueue(var8);
                } else {
                    if (var1 != 2) {
                        return;
                    }

                    // gameView is closed when another view is current, before the message is
                    // shown.
                    if (GameClient.currentView != GameClient.gameView) {
                        GameClient.gameView.close();
                    }
                    GameClient.showMessage(var2);
                }
            }
        } catch (Exception var10) {
            var10.printStackTrace();
        }
    }

    /**
     * Looks up the entry by id with type 2 and reads the flag byte before the null check; an
     * unknown id is ignored, otherwise the flag is stored and refresh is called.
     */
    public static void handleItemFlag(NetMessage var0) {
        try {
            short var1 = var0.reader().readShort();

            Character var2 = Character.find(
                    (int) var1, (byte) 2);
            byte var3 = var0.reader().readByte();
            if (var2 == null) {
                return;
            }
            var2.flag = var3;
            var2.refresh();
        } catch (Exception var6) {
        }
    }

    /**
     * Reads id, type byte, owner id and name before checking the lookup, then records owner, name
     * and the current time on the entry.
     */
    public static void handleItemDrop(NetMessage var0) {
        try {
            short var1 = var0.reader().readShort();
            byte var2 = var0.reader().readByte();
            Character var3 = Character.find(
                    (int) var1, var2);
            short var4 = var0.reader().readShort();
            String var6 = var0.reader().readUTF();
            if (var3 == null) {
                return;
            }
            var3.ownerId = var4;
            // An owner id of -1 is stored in ownerId but does not touch lastOwnerId, e.g. owner 5
            // followed by -1 leaves lastOwnerId at 5.
            if (var4 != -1) {
                var3.lastOwnerId = var4;
            }
            var3.dropTime = GameClient.currentTime;
            var3.ownerName = var6;
            // debug text, built but not used
            new StringBuffer(
                    "item drop id cat ")
                    .append(var1).append(" - ")
                    .append(var2).append(" namePlayer =").append(var6).append("!").toString();
        } catch (Exception var5) {
        }
    }

    /**
     * After finding the entry by id and type byte, reads a kind byte and a short value: kind 0 may
     * set bonus under the name check below, kind 6 passes the value to applyValue whatever the
     * name, and other kinds change nothing.
     */
    public static void handleItemUpdate2(NetMessage var0) {
        try {
            short var1 = var0.reader().readShort();
            byte var2 = var0.reader().readByte();
            short var5;
            Character var7;
            if ((var7 = Character.find(
                    (int) var1, var2)) == null) {
                return;
            }
            var2 = var0.reader()
                    .readByte();
            var5 = var0.reader().readShort();
            // The bonus is only set when the entry's name text equals the local player's name.
            if (var7.name != null && var7.name.equals(GameScreen.player.name)) {
                if (var2 == 0) {
                    var7.bonus = var5;
                }
            }
            if (var2 == 6) {
                var7.applyValue(var5);
            }
        } catch (Exception var6) {
        }
    }
}
