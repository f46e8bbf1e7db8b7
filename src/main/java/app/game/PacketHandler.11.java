/*
 * Decodes server messages for clan members and clan chat, item combining, timed status effects,
 * pets, option menus, map changes, player and notice lists, skill templates and actor state, and
 * writes the results into shared static game and UI state. Each handler reads fields from the
 * message reader in a fixed order, so the read order must match the server's layout exactly. Most
 * handlers catch any exception and stop, some printing it. A map change can be deferred:
 * onMapChange keeps the message and map id in the instance fields, and loadMap reads the rest of
 * the same stream later.
 */
package app.game;

public final class PacketHandler extends AbstractHandler {
    /**
     * Holds a map-change message kept for later loading; its reader has already consumed the map
     * id short, so it must be passed to loadMap as is.
     */
    public NetMessage pendingMessage = null;

    /**
     * Map id paired with pendingMessage; it is the id loadMap needs as its second argument.
     */
    public short pendingMapId = 0;

    /**
     * Reset to 0 at the start of every map change, including deferred ones.
     */
    public static byte mapLoadStep;
    /**
     * Set to true only when a map change is deferred; it is never cleared in these handlers.
     */
    public static boolean mapChangePending;

    /**
     * Item id last placed into combine slot 0 by onCombine subtype 1.
     */
    private static short actionParamA;

    /**
     * Item id last placed into combine slot 1 by onCombine subtype 1.
     */
    private static short actionParamB;

    /**
     * Result code read with the result text in onCombine subtype 3.
     */
    public static byte combineResult;
    public static byte combineMode;

    /**
     * Adds or updates one clan member from a record: id, name, level, position, numDo, numRuby,
     * numQ, contribution, three appearance shorts and status. The member is matched by name. The
     * leading id is only used when a new Entry is created, so an existing member keeps its id.
     */
    private static void onClanMember(NetMessage paramMessage) {
        try {
            short s5 = paramMessage.reader().readShort();
            String str1;
            Entry entry5 = ClanMembers.find(str1 = paramMessage.reader().readUTF());
            boolean bool = false;
            if (entry5 == null) {
                entry5 = new Entry(s5);
                bool = true;
            }
            short s6 = paramMessage.reader().readShort();
            byte b6 = paramMessage.reader().readByte();
            short s7 = paramMessage.reader().readShort();
            short s8 = paramMessage.reader().readShort();
            short s9 = paramMessage.reader().readShort();
            int i = paramMessage.reader().readInt();
            // These are plain copies. The wire order is level, position, numDo, numRuby, numQ, so
            // s8 goes to numRuby and s9 to numQ.
            short s10 = s9;
            short s11 = s8;
            short s12 = s7;
            byte b7 = b6;
            short s13 = s6;
            entry5.name = str1;
            entry5.level = s13;
            entry5.position = b7;
            entry5.numDo = s12;
            entry5.numRuby = s11;
            entry5.numQ = s10;
            entry5.contribution = i;
            // Debug text, built and discarded
            new StringBuffer("name=").append(str1).append(" lv=").append(s13).append("chucvu=").append(entry5.position)
                    .append("numdo=").append(s12).append("numq=").append(s10).append("numruby=").append(s11)
                    .append("congHien=").append(i).toString();
            // Java evaluates arguments left to right, so the three shorts are read in parameter
            // order.
            entry5.setAppearance(paramMessage.reader().readShort(), paramMessage.reader().readShort(),
                    paramMessage.reader().readShort());
            entry5.status = paramMessage.reader().readByte();
            // A new entry joins the member list only after every field has been read. If a read
            // fails, the new entry never reaches the list.
            if (bool)
                GameScreen.player.clan.members.add(entry5);
            // When the record is the local player's own, the position is mirrored into
            // Player.clanPosition.
            if (str1.compareTo(GameScreen.player.name) == 0)
                Player.clanPosition = entry5.position;
            if (GameCanvas.clanDialog == null)
                return;
            GameCanvas.clanDialog.memberPanel.refresh();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Reads one clan message record and routes it by paramInt: 0 sends it to the chat panel, 1
     * sends it to the log panel, and any other value is read and dropped. All fields are read
     * before branching, so the stream is consumed the same way in every case. Both routes expect
     * GameCanvas.clanDialog to be set.
     */
    private static void readClanEntry(NetMessage paramMessage, int paramInt) {
        try {
            byte b = paramMessage.reader().readByte();
            short s1 = paramMessage.reader().readShort();
            short s2 = paramMessage.reader().readShort();
            String str1 = paramMessage.reader().readUTF();
            String str2 = paramMessage.reader().readUTF();
            // Shifts the server timestamp onto the local clock by subtracting
            // GameCanvas.timeOffset.
            long l = paramMessage.reader().readLong() - GameCanvas.timeOffset;
            if (paramInt == 0) {
                ClanChatPanel chatPanel = GameCanvas.clanDialog.chatPanel;
                Entry entry6 = ClanMembers.find(str1);
                String str4 = "";
                // The position label stays blank when the sender is not in the member list.
                if (entry6 != null)
                    str4 = Entry.positionName(entry6.position);
                // The kind byte picks the display. Kind -1 is a member message, styled 1 when s2
                // is the local player's id and 0 otherwise.
                if (b == -1) {
                    if (s2 == GameScreen.player.id) {
                        chatPanel.addEntry(s1, str2, str1, str4, (byte)1, (byte)-1, s2, l);
                        return;
                    }
                    chatPanel.addEntry(s1, str2, str1, str4, (byte)0, (byte)-1, s2, l);
                    return;
                }
                // Kind 1 uses style 3 with flag 1 and no position label. Kind -2 uses style 2.
                if (b == 1) {
                    chatPanel.addEntry(s1, str2, str1, "", (byte)3, (byte)1, s2, l);
                    return;
                }
                if (b == -2) {
                    chatPanel.addEntry(s1, str2, str1, "", (byte)2, (byte)-1, s2, l);
                    return;
                }
                // Kind -3 shows the system name as the sender and puts the received name in the
                // position slot.
                if (b == -3) {
                    chatPanel.addEntry(s1, str2, Text.systemName, str1, (byte)3, (byte)-1, s2, l);
                    return;
                }
                // Kind -4 uses style 5. Any kind not listed adds nothing.
                if (b == -4)
                    chatPanel.addEntry(s1, str2, str1, str4, (byte)5, (byte)-1, s2, l);
                return;
            }
            if (paramInt != 1)
                return;
            ClanLogPanel logPanel = GameCanvas.clanDialog.logPanel;
            Entry entry7 = ClanMembers.find(str1);
            String str7 = "";
            if (entry7 != null)
                str7 = Entry.positionName(entry7.position);
            // Every log entry uses style 9 with flag -1.
            logPanel.addEntry(s1, str2, str1, str7, (byte)9, (byte)-1, s2, l);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Dispatches on a subtype byte. 0 opens a fresh combine window. 1 puts an inventory item into
     * a slot. 3 shows the result text and code. 2 shows a price confirmation whose buttons report
     * back to this handler. For nonzero subtypes a window is created, but not shown, when none
     * exists, so later field writes have a target.
     */
    public final void onCombine(NetMessage paramMessage) {
        try {
            byte b1;
            if ((b1 = paramMessage.reader().readByte()) != 0 &&
              CombineWindow.instance == null) {
                CombineWindow.instance = new CombineWindow((byte)7, -1);
            }
            // Subtype 0 always replaces any existing window instance.
            if (b1 == 0) {
                (CombineWindow.instance = new CombineWindow((byte)7, -1)).show(GameCanvas.mainScreen);
                return;
            }
            if (b1 == 1) {
                byte b = paramMessage.reader().readByte();
                short s = paramMessage.reader().readShort();
                Item item1;
                // The item is looked up as category 3 by id. If it is not in the inventory, the
                // slot stays unchanged.
                if ((item1 = Item.find((byte)3, s, Player.inventory)) != null) {
                    // The slot byte is used directly as the CombineSlots index. Only slots 0 and 1
                    // also record the id in actionParamA or actionParamB.
                    if (b == 0) {
                        actionParamA = s;
                    } else if (b == 1) {
                        actionParamB = s;
                    }
                    // The slot receives a copy with quantity 1, not the inventory stack itself.
                    Item item2 = new Item((byte)3, item1.id, item1.icon, (short)1, item1.equipState, item1.upgrade);
                    CombineSlots.items[b] = item2;
                    return;
                }
                return;
            }
            if (b1 == 3) {
                String str = paramMessage.reader().readUTF();
                CombineWindow.instance.resultText = str;
                combineResult = paramMessage.reader().readByte();
                // resultState 1 marks the window as holding a result.
                CombineWindow.instance.resultState = 1;
                return;
            }
            // Subtypes other than 0 to 3 are ignored.
            if (b1 != 2)
                return;
            CombineWindow.instance.price = paramMessage.reader().readShort();
            ObjectList list = new ObjectList();
            Button button;
            (button = new Button(String.valueOf(CombineWindow.instance.price), 4, this)).setStyle(AbstractHandler.labelFont, 1, 1, 0);
            list.add(button);
            Button button2 = new Button(Text.cancelLabel, 1, 0, this);
            list.add(button2);
            // With price 50 the prompt is combinePrompt, then "50 ", then currencyName, then "?".
            GameCanvas.showConfirm(new StringBuffer().append(Text.combinePrompt).append(CombineWindow.instance.price).append(" ")
                    .append(Text.currencyName).append("?").toString(), list, false);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Manages timed status effects in GameScreen.effects. After the subtype byte, b1 is reused for
     * the effect id. Subtype 0 appends a new effect with maxTime and maxValue, even when one with
     * that id already exists. Subtypes 1 to 3 change only the first effect with a matching id. If
     * none matches, the values are read and dropped.
     */
    public static void onTimerUpdate(NetMessage paramMessage) {
        try {
            byte b1;
            if ((b1 = paramMessage.reader().readByte()) == 0) {
                b1 = paramMessage.reader().readByte();
                int i = paramMessage.reader().readInt();
                int j = paramMessage.reader().readInt();
                StatusEffect statusEffect;
                (statusEffect = new StatusEffect(b1)).maxTime = i;
                statusEffect.maxValue = j;
                GameScreen.effects.add(statusEffect);
                return;
            }
            if (b1 == 1) {
                b1 = paramMessage.reader().readByte();
                int i = paramMessage.reader().readInt();
                int j = paramMessage.reader().readInt();
                for (int b = 0; b < GameScreen.effects.size(); b++) {
                    StatusEffect statusEffect3;
                    if ((statusEffect3 = (StatusEffect) GameScreen.effects.get(b)).id == b1) {
                        // Subtype 1 refreshes the current time and value.
                        statusEffect3.time = i;
                        statusEffect3.value = j;
                        return;
                    }
                }
                return;
            }
            if (b1 == 2) {
                b1 = paramMessage.reader().readByte();
                int i = paramMessage.reader().readInt();
                for (int b = 0; b < GameScreen.effects.size(); b++) {
                    StatusEffect statusEffect2;
                    if ((statusEffect2 = (StatusEffect) GameScreen.effects.get(b)).id == b1) {
                        // Subtype 2 switches the effect to state 1 and stores its end value.
                        statusEffect2.setState((byte)1);
                        statusEffect2.endValue = i;
                        return;
                    }
                }
                return;
            }
            if (b1 == 3) {
                b1 = paramMessage.reader().readByte();
                for (int b = 0; b < GameScreen.effects.size(); b++) {
                    StatusEffect statusEffect;
                    if ((statusEffect = (StatusEffect) GameScreen.effects.get(b)).id == b1) {
                        // Subtype 3 switches the effect to state 3; no further fields are read.
                        statusEffect.setState((byte)3);
                        return;
                    }
                }
                return;
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Dispatches on a subtype byte. 0 spawns or updates a pet actor. 1 marks one removed. 3
     * rebuilds the pet inventory dialog. 4 uses an icon in that dialog. After subtypes 0 and 1,
     * the later checks for 3 and 4 fail, so control falls out without further reads.
     */
    public static void onPetUpdate(NetMessage paramMessage) {
        try {
            byte b1;
            if ((b1 = paramMessage.reader().readByte()) == 0) {
                short s1 = paramMessage.reader().readShort();
                short s2 = paramMessage.reader().readShort();
                short s3 = paramMessage.reader().readShort();
                byte b2 = paramMessage.reader().readByte();
                Actor actor;
                // The second short is the actor id. An unknown actor is queued as a spawn; a known
                // one is updated with the other three fields.
                if ((actor = Actor.findById(s2)) == null) {
                    GameScreen.addSpawn(new SpawnEvent(s1, s2, s3, b2));
                } else {
                    actor.update(s1, s3, b2);
                }
            } else if (b1 == 1) {
                // The first short is read and discarded so the actor id that follows can be read.
                paramMessage.reader().readShort();
                Actor actor;
                if ((actor = Actor.findById(paramMessage.reader().readShort())) != null)
                    actor.removed = true;
            }
            if (b1 == 3) {
                // Each pet record is read as id, name, description, icon, category, equipped flag,
                // option count, then that many option id and value pairs.
                short s = paramMessage.reader().readShort();
                ObjectList list = new ObjectList();
                for (int b2 = 0; b2 < s; b2++) {
                    short s1 = paramMessage.reader().readShort();
                    String str1 = paramMessage.reader().readUTF();
                    String str2 = paramMessage.reader().readUTF();
                    short s2 = paramMessage.reader().readShort();
                    byte b3 = paramMessage.reader().readByte();
                    // Debug text, built and discarded
                    new StringBuffer("PET_INVEN ").append(s1).append(" ").append(s2).append(" ").append(b3).toString();
                    Item pet1;
                    (pet1 = new Item(b3, s1, s2, str1, (byte)0)).name = str1;
                    pet1.description = str2;
                    // An equipped flag of 1 adds a label and sets equipState to 1.
                    if (paramMessage.reader().readByte() == 1) {
                        pet1.addLabel(Text.equippedLabel, (byte)1);
                        pet1.equipState = 1;
                    }
                    // b1 is reused as the option count. This is harmless only because this branch
                    // returns before b1 is checked against 4.
                    b1 = paramMessage.reader().readByte();
                    for (int b4 = 0; b4 < b1; b4++) {
                        byte b5 = paramMessage.reader().readByte();
                        short s3 = paramMessage.reader().readShort();
                        // The option id byte is widened to short, so negative ids stay negative.
                        pet1.addOption((short)b5, s3, EffectData.optionStyle, (byte)1);
                    }
                    list.add(pet1);
                }
                // A new single-tab dialog replaces any earlier one, and the user cannot close it.
                GameCanvas.petDialog = new TabDialog(SkillTable.frame, (byte)0);
                ObjectList tabs = new ObjectList();
                GameCanvas.petDialog.closable = false;
                (GameCanvas.petGrid = new ItemGrid(Text.petTitle, list, (byte)7, SkillTable.frame)).layout();
                tabs.add(GameCanvas.petGrid);
                GameCanvas.petDialog.setTabs(tabs);
                GameCanvas.petDialog.selectedTab = 0;
                GameCanvas.petDialog.setParent(GameCanvas.mainScreen);
                GameCanvas.petDialog.style = 1;
                GameCanvas.petDialog.open();
                return;
            }
            if (b1 != 4)
                return;
            short s = paramMessage.reader().readShort();
            // Debug text, built and discarded
            new StringBuffer("action use idIcon ").append(s).toString();
            // Subtype 4 relies on petGrid from an earlier subtype 3. Without it, the exception is
            // swallowed.
            GameCanvas.petGrid.useIcon(s);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Builds the option menu from a menu id, a title and a byte-counted list of strings. A
     * negative count throws while allocating the array, and the exception is printed.
     */
    public static void onOptionMenu(NetMessage paramMessage) {
        try {
            short s = paramMessage.reader().readShort();
            String str1 = paramMessage.reader().readUTF();
            String[] arrayOfString = new String[paramMessage.reader().readByte()];
            for (int b4 = 0; b4 < arrayOfString.length; b4++)
                arrayOfString[b4] = paramMessage.reader().readUTF();
            GameCanvas.optionMenu = GameCanvas.createOptionMenu(arrayOfString, str1, s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only a flag byte comes from the message; all texts are fixed. A flag of 1 adds the extra
     * line.
     */
    public static void onInfoDialog(NetMessage paramMessage) {
        try {
            byte b = paramMessage.reader().readByte();
            InfoDialogs.closeButton = new Button(Text.closeLabel, 3, GameCanvas.commandListener);
            (InfoDialogs.dialog = new InfoDialog()).setup(Text.infoTitle, Text.infoText, (short)0, InfoDialogs.closeButton, Text.infoFooter);
            if (b == 1)
                InfoDialogs.dialog.addLine(Text.infoExtra);
            GameCanvas.showPopup(InfoDialogs.dialog);
        } catch (Exception exception) {
        }
    }

    public final void onMapChange(NetMessage paramMessage) {
        try {
            mapLoadStep = 0;
            // The current id is saved as previous before the new id is read, so prevMapId changes
            // even for a deferred load.
            GameCanvas.mapInfo.prevMapId = GameCanvas.mapInfo.mapId;
            short s;
            // When isDeferredMap accepts the id, the message is parked instead of loaded;
            // otherwise the map loads immediately.
            if (isDeferredMap(s = paramMessage.reader().readShort())) {
                // Keep the message and load the map later
                pendingMapId = s;
                pendingMessage = paramMessage;
                mapChangePending = true;
            } else {
                loadMap(paramMessage, s);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Applies a map change from the rest of the message. It first clears the view and entities,
     * then finds the map template by id. It then reads the player's position and stats, the map
     * type, tile and layer data, weather and any arena data, and sets up companion and overlay
     * state for the new map type.
     */
    public final void loadMap(NetMessage paramMessage, short paramShort) {
        try {
            GameCanvas.mapView.clear();
            GameScreen.clearEntities();
            MapData2 mapData2;
            // Templates are keyed by the id as a decimal string, so map 157 uses the key "157".
            if ((mapData2 = (MapData2) MapData2.templates.get(new StringBuffer().append("").append(paramShort).toString())) == null) {
                // With no template, the map is requested and the method returns. The view is
                // already cleared, mapId stays unchanged, and the remaining fields are not read.
                SoundManager.getInstance().requestMap(paramShort);
                return;
            }
            GameCanvas.mapInfo.mapId = paramShort;
            ChatWindow.mapTitle = "";
            // Wire order: terrain, layer, x, y, hp, maxHp, mp, maxMp, tile flag, map type, two
            // weather bytes, level, then arena slots and a title when the type is 3.
            GameCanvas.mapView.terrain = paramMessage.reader().readByte();
            byte b5 = paramMessage.reader().readByte();
            GameScreen.player.target = null;
            GameScreen.player.x = paramMessage.reader().readShort();
            GameScreen.player.y = paramMessage.reader().readShort();
            // Setting the destination to the spawn point keeps the player from walking toward an
            // old target.
            GameScreen.player.destX = GameScreen.player.x;
            GameScreen.player.destY = GameScreen.player.y;
            GameScreen.player.hp = paramMessage.reader().readInt();
            GameScreen.player.maxHp = paramMessage.reader().readInt();
            GameScreen.player.mp = paramMessage.reader().readInt();
            GameScreen.player.maxMp = paramMessage.reader().readInt();
            byte b3 = paramMessage.reader().readByte();
            if (MapState.mapType == 3) {
                GameScreen.player.inArena = false;
            } else if (MapState.mapType == 4) {
                ClientUtils.restore(ClientUtils.savedState);
            }
            // On a type 1 map, when isFrameLimited holds, the frame delay is set to 60.
            if ((MapState.mapType = paramMessage.reader().readByte()) == 1 &&
              isFrameLimited()) {
                GameScreen.frameDelay = 60;
            }
            if (b3 == 1) {
                MapState.hasTiles = true;
                GameCanvas.mapInfo.load(mapData2.tiles);
                GameCanvas.mapView.background = mapData2.background;
                MapState.current.clearObjects();
                // For these three map ids the template objects are not added.
                if (GameCanvas.mapInfo.mapId != 157 && GameCanvas.mapInfo.mapId != 159 && GameCanvas.mapInfo.mapId != 161) {
                    for (int b6 = 0; b6 < mapData2.objects.size(); b6++) {
                        MapEntity mapEntity = (MapEntity) mapData2.objects.get(b6);
                        MapState.current.addObject(mapEntity);
                    }
                }
            }
            // Without tiles, map types 5, 8 and 12 each run their own setup.
            if (b3 == 0) {
                MapState.hasTiles = false;
                if (MapState.mapType == 5) {
                    setupWorldBorder(false);
                } else if (MapState.mapType == 8) {
                    BattleScreen.init();
                } else if (MapState.mapType == 12) {
                    ArenaScreen.init();
                }
            }
            Flags.mapFlag = mapData2.flag;
            Flags.mapOption = mapData2.option;
            Flags.changed = true;
            // The layer byte is applied only when tiles were loaded.
            if (b3 == 1)
                GameCanvas.mainScreen.setLayer(b5);
            byte b1 = paramMessage.reader().readByte();
            byte b2 = paramMessage.reader().readByte();
            Flags.mapLevel = paramMessage.reader().readByte();
            // A negative weather id, or low graphics mode, leaves no weather effect.
            if (b1 >= 0 && !GameCanvas.lowGraphics) {
                GameScreen.weather = new Effect(b1, b2);
            } else {
                GameScreen.weather = null;
            }
            if (MapState.mapType == 3) {
                SoundManager.getInstance().play((byte)0);
                Player.viewMode = Player.defaultViewMode;
                // b5 is reused here as the arena slot count, after its use as the layer. Count n
                // reads n times 2 bytes.
                Actor.arenaSlots = ArrayUtils.newByteMatrix(b5 = paramMessage.reader().readByte(), 2);
                for (int b = 0; b < b5; b++) {
                    for (int b6 = 0; b6 < 2; b6++)
                        Actor.arenaSlots[b][b6] = paramMessage.reader().readByte();
                }
                Player.arenaTitle = paramMessage.reader().readUTF();
            }
            // The title is set only after the earlier reads succeed, because it was cleared to ""
            // at the start.
            ChatWindow.mapTitle = mapData2.title;
            // Type 4 gives the player a summon at its position, sets action 4 and mode 4, and adds
            // an overlay unless graphics are low.
            if (MapState.mapType == 4) {
                GameScreen.player.companion = new Summon(GameScreen.player.id, GameScreen.player.x, GameScreen.player.y, 0, (byte) GameScreen.player.classId);
                GameScreen.player.setAction(4, 3);
                GameScreen.player.actionMode = 4;
                if (!GameCanvas.lowGraphics) {
                    GameScreen.overlay = new Effect((byte)4, (byte)0);
                    return;
                }
                return;
            }
            // Tiled maps of any other type except 5 drop the companion and overlay and reset the
            // action. Maps without tiles, and type 5 maps, keep them.
            if (!MapState.hasTiles || MapState.mapType == 5)
                return;
            GameScreen.player.companion = null;
            GameScreen.player.setAction(7, 7);
            GameScreen.overlay = null;
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    public static void onChatMode(NetMessage paramMessage) {
        try {
            ChatWindow.setMode(paramMessage.reader().readByte());
        } catch (Exception exception) {
        }
    }

    /**
     * Subtype 0 reads a title and byte-counted player entries and shows them in a popup. Subtype 1
     * updates the status of one listed entry.
     */
    public static void onPlayerList(NetMessage paramMessage) {
        try {
            byte b1;
            if ((b1 = paramMessage.reader().readByte()) == 0) {
                String str1 = paramMessage.reader().readUTF();
                byte b2 = paramMessage.reader().readByte();
                ObjectList list = new ObjectList();
                for (int b3 = 0; b3 < b2; b3++) {
                    // Arguments are read left to right: two strings, two ints, a short and a byte
                    // per entry.
                    list.add(new PlayerEntry(paramMessage.reader().readUTF(), paramMessage.reader().readUTF(),
                            paramMessage.reader().readInt(), paramMessage.reader().readInt(),
                            paramMessage.reader().readShort(), paramMessage.reader().readByte()));
                }
                GameCanvas.showPopup(GameCanvas.createPlayerList(str1, list));
                return;
            }
            if (b1 != 1)
                return;
            b1 = paramMessage.reader().readByte();
            // The index is checked against the current entries. When the list is missing or the
            // index is out of range, the status byte is left unread.
            if (PlayerListDialog.entries == null || b1 < 0 || b1 >= PlayerListDialog.entries.size())
                return;
            ((PlayerEntry) PlayerListDialog.entries.get(b1)).status = paramMessage.reader().readByte();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Reads a byte-counted list of notices. Types 0 and 2 carry two lines, type 1 carries four,
     * and other types carry none. A color byte follows every notice. An empty list shows nothing.
     */
    public static void onNoticeList(NetMessage paramMessage) {
        try {
            ObjectList list = new ObjectList();
            byte b1 = paramMessage.reader().readByte();
            for (int b2 = 0; b2 < b1; b2++) {
                NoticeEntry notice;
                (notice = new NoticeEntry()).type = paramMessage.reader().readByte();
                if (notice.type != 0 && notice.type != 2) {
                    if (notice.type == 1) {
                        notice.lines = new String[4];
                        notice.lines[0] = paramMessage.reader().readUTF();
                        notice.lines[1] = paramMessage.reader().readUTF();
                        notice.lines[2] = paramMessage.reader().readUTF();
                        notice.lines[3] = paramMessage.reader().readUTF();
                    }
                } else {
                    notice.lines = new String[2];
                    notice.lines[0] = paramMessage.reader().readUTF();
                    notice.lines[1] = paramMessage.reader().readUTF();
                }
                notice.color = paramMessage.reader().readByte();
                list.add(notice);
            }
            if (list.size() > 0) {
                GameCanvas.showPopup(GameCanvas.createNoticeList(list));
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Caches a skill template under its id as a decimal string. One id, level and value triple is
     * read for each slot of the panel's entries array, so the server must send exactly that many.
     */
    public static void onSkillTemplate(NetMessage paramMessage) {
        try {
            short s = paramMessage.reader().readShort();
            byte b3 = paramMessage.reader().readByte();
            AbstractPanel abstractPanel2 = new AbstractPanel(b3);
            for (int b1 = 0; b1 < abstractPanel2.entries.length; b1++) {
                abstractPanel2.entries[b1] = new SkillEntry();
                abstractPanel2.entries[b1].id = paramMessage.reader().readShort();
                abstractPanel2.entries[b1].level = paramMessage.reader().readByte();
                abstractPanel2.entries[b1].value = paramMessage.reader().readByte();
            }
            Cache.store.put(new StringBuffer().append("").append(s).toString(), abstractPanel2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets a category 0 actor's hp and state from a status byte. 1 gives state 6, 2 or 3 gives
     * state 1, any value above 10 leaves state 0, and every other value gives 4. For example, 5
     * gives 4 and 11 gives 0. An unknown actor returns before hp is read.
     */
    public static void onActorState(NetMessage paramMessage) {
        try {
            Actor actor;
            if ((actor = Actor.find((int) paramMessage.reader().readShort(), (byte)0)) == null)
                return;
            actor.state = 0;
            actor.hp = paramMessage.reader().readInt();
            byte b;
            if ((b = paramMessage.reader().readByte()) == 1) {
                actor.state = 6;
                return;
            }
            if (b == 2 || b == 3) {
                actor.state = 1;
                return;
            }
            if (b > 10)
                return;
            actor.state = 4;
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Subtype 0 shows the text with accept and decline commands. 1 shows an item list. 2 shows a
     * plain message, after first switching to the main screen.
     */
    public static void onServerDialog(NetMessage paramMessage) {
        try {
            byte b1 = paramMessage.reader().readByte();
            String str1 = paramMessage.reader().readUTF();
            if (b1 == 0) {
                ObjectList list;
                (list = new ObjectList()).add(ItemGrid.acceptCommand);
                list.add(ItemGrid.declineCommand);
                GameCanvas.showConfirm(str1, list, true);
                return;
            }
            if (b1 == 1) {
                ObjectList list = new ObjectList();
                byte b2 = paramMessage.reader().readByte();
                for (int b3 = 0; b3 < b2; b3++) {
                    byte b4 = paramMessage.reader().readByte();
                    String str2 = paramMessage.reader().readUTF();
                    short s = paramMessage.reader().readShort();
                    Item item1;
                    (item1 = new Item(b4, (short) b3, s, (short)0, (byte)0, (byte)0)).name = str2;
                    list.add(item1);
                }
                ItemListDialog dialog;
                (dialog = new ItemListDialog()).setup(str1, list, (ObjectList) null, true);
                GameCanvas.showItemDialog(dialog);
                return;
            }
            if (b1 != 2)
                return;
            if (GameCanvas.currentScreen != GameCanvas.mainScreen)
                GameCanvas.mainScreen.open();
            GameCanvas.showMessage(str1);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Finds an actor by id and category, then applies a kind and value pair: kind 0 with a
     * matching name sets value, and kind 6 passes the value to applyValue. An unknown actor
     * returns before the pair is read.
     */
    public static void onActorValue(NetMessage paramMessage) {
        try {
            short s = paramMessage.reader().readShort();
            byte b1 = paramMessage.reader().readByte();
            Actor actor;
            if ((actor = Actor.find((int) s, b1)) == null)
                return;
            b1 = paramMessage.reader().readByte();
            short s2 = paramMessage.reader().readShort();
            // This compares the text of the names, so it matches whenever the actor's name equals
            // the local player's name.
            if (GameScreen.player.name.equals(actor.name) && b1 == 0)
                actor.value = s2;
            if (b1 != 6)
                return;
            actor.applyValue(s2);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * The flag byte is read before the null check, so the message is consumed even when no
     * category 2 actor matches.
     */
    public static void onActorFlag(NetMessage paramMessage) {
        try {
            Actor actor = Actor.find((int) paramMessage.reader().readShort(), (byte)2);
            byte b = paramMessage.reader().readByte();
            if (actor == null)
                return;
            actor.flag = b;
            actor.refreshFlag();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Records who owns a dropped actor and when. An owner of -1 clears ownerId but leaves
     * lastOwnerId at the previous owner.
     */
    public static void onDropOwner(NetMessage paramMessage) {
        try {
            short s1 = paramMessage.reader().readShort();
            byte b = paramMessage.reader().readByte();
            Actor actor = Actor.find((int) s1, b);
            short s2 = paramMessage.reader().readShort();
            String str = paramMessage.reader().readUTF();
            if (actor == null)
                return;
            actor.ownerId = s2;
            if (s2 != -1)
                actor.lastOwnerId = s2;
            // Ownership time is stamped with the local current time, not a server value.
            actor.ownerTime = GameCanvas.currentTime;
            actor.ownerName = str;
            // Debug text, built and discarded
            new StringBuffer("item drop id cat ").append(s1).append(" - ").append(b).append(" namePlayer =")
                    .append(str).append("!").toString();
            return;
        } catch (Exception exception) {
            return;
        }
    }

}
