/*
 * Turns dialog button events and incoming server messages into client state. handleAction handles
 * dialog button events. Some cases build five-entry class menus whose buttons call back into it
 * with another event type; others send a reply through the Camera instance and close the dialog.
 * The message readers each consume a NetMessage stream in a fixed field order: the character list,
 * map change and map entry, object move batches, and binary resources that are decoded and filed
 * into CacheRegistry caches by id. onMapChange either enters the map at once through
 * handleMapEnter or, when a local option row matches, places the player and keeps the packet in
 * currentPacket with ready cleared. Most state is shared through static fields of other classes
 * such as GameClient, GameScreen, GameData and CameraState.
 */
package app.game;

import java.io.EOFException;

public final class PacketHandler extends AbstractHandler {

 /**
  * Rows are picked by the class index 0 to 4 of the button built in handleAction case 14, and case
  * 16 copies one row into the frames of the first three units of Player.skillList.
  */
 private short[][] frameGroupsA = {{33,35,37},{15,29,122},{44,48,50},{51,53,55},{58,66,68}};
 /**
  * Same layout as frameGroupsA, used by case 17 after a choice from the menu built in case 15.
  */
 private short[][] frameGroupsB = {{83,84,85},{86,87,123},{124,125,12},{52,63,56},{126,127,69}};
 /**
  * Same layout, used by case 8 after a choice from the menu built in case 7.
  */
 private short[][] effectFrameGroups = {{180,181,182},{183,184,185},{186,187,188},{189,190,191},{192,193,194}};
 /**
  * Same layout, used by case 10 after a choice from the menu built in case 9.
  */
 private short[][] hitFrameGroups = {{212,213,214},{215,216,217},{218,219,220},{221,222,223},{224,225,226}};
 /**
  * Holds a map-change packet whose map entry onMapChange deferred; its stream is left just after
  * the map id.
  */
 public NetMessage currentPacket = null;
 /**
  * Map id stored together with currentPacket when the entry is deferred.
  */
 public short selectedWorld = 0;
/**
 * Reset to 0 at the start of every onMapChange.
 */
public static byte mode;
/**
 * Cleared by onMapChange when a local option defers the map entry.
 */
public static boolean ready;
 private static short entryIndex;
 /**
  * Sent as the first argument of the selection in handleAction case 0.
  */
 public static short mode2;
 private int counter2 = 0;
 /**
  * Echoed as the second argument of the replies in handleAction cases 1, 12, 13 and 18.
  */
 private static short counter3;
 public static int counter;
 private static byte[] buffer;
 public static short lastSubmitted;
 public static Item2[] slots;
 /**
  * actionParamA and actionParamB are sent together by handleAction case 4.
  */
 private static short actionParamA;
 private static short actionParamB;
 public static byte bonus;
 public static int countdown;
 public static byte levelFilter;
 public static String nameText;
    static {
        Static.regClass(81);
        cinitclone();
    }

    /**
     * eventType is the code carried by a dialog Button and param its value. The menu-building
     * cases 7, 9, 14 and 15 create buttons with param 0 to 4 and a follow-up code, so the chosen
     * row index comes back here as param. Event types with no case do nothing.
     */
    public final void handleAction(int eventType, int param) {
        switch (eventType) {
            case 18: {
                // Cases 18, 13, 12 and 1 answer the open dialog with counter3 and then close it;
                // 18 uses the alternate response call.
                Camera.getInstance().sendAltResponse((byte) 2, counter3, (byte) 0, (byte) 0);
                GameClient.closeDialog();
                break;
            }
            case 13: {
                Camera.getInstance().sendResponse((byte) 2, counter3, (byte) 0, (byte) 0);
                GameClient.closeDialog();
                break;
            }
            case 12: {
                // A zero param closes the dialog without sending anything; case 1 follows the same
                // rule.
                if (param != 0) {
                    Camera.getInstance().sendResponse((byte) 2, counter3, (byte) param, (byte) 0);
                }
                GameClient.closeDialog();
                break;
            }
            case 11: {
                Camera.getInstance().sendCommand((byte) 5, (short) param, (byte) 0);
                break;
            }
            case 10: {
                // Copies row param of hitFrameGroups into each listed unit's frame. The break at i
                // == 2 stops after three units to match the row length, and a shorter list stops
                // earlier. Example: param 1 with four units sets frames 215, 216 and 217 and
                // leaves the fourth unchanged.
                for( int i = 0; i < Player.skillList.size(); ++i) {
                    ((Unit) Player.skillList.elementAt(i)).frame = hitFrameGroups[param][i];
                    if (i == 2) break;
                  }
                break;
            }
            case 9: {
                  // Index 0 of Strings.classNames is skipped, so button i shows name i + 1 and
                  // calls back with event 10 and param i.
                  EntityList el = new EntityList();
                  for(int i = 0; i < 5; ++i) {
                     Button mt = new Button(Strings.classNames[i + 1], 10, i , this);
                     el.addElement(mt);
                  }
                  GameClient.dialog.showMenu(el, 2, "Select Class");
                  break;
              }
            case 17: {
                for( int i = 0; i < Player.skillList.size(); ++i) {
                    ((Unit) Player.skillList.elementAt(i)).frame = frameGroupsB[param][i];
                    if (i == 2) break;
                  }
                break;
            }
            case 16: {
                for( int i = 0; i < Player.skillList.size(); ++i) {
                    ((Unit) Player.skillList.elementAt(i)).frame = frameGroupsA[param][i];
                    if (i == 2) break;
                  }
                break;
            }
            case 15: {
                  EntityList el = new EntityList();
                  for(int i = 0; i < 5; ++i) {
                     Button mt = new Button(Strings.classNames[i + 1], 17, i , this);
                     el.addElement(mt);
                  }
                  GameClient.dialog.showMenu(el, 2, "Select Class");
                  break;
              }
            case 14: {
                  EntityList el = new EntityList();
                  for(int i = 0; i < 5; ++i) {
                     Button mt = new Button(Strings.classNames[i + 1], 16, i , this);
                     el.addElement(mt);
                  }
                  GameClient.dialog.showMenu(el, 2, "Select Class");
                  break;
              }
            case 8: {
                for( int i = 0; i < Player.skillList.size(); ++i) {
                    ((Unit) Player.skillList.elementAt(i)).frame = effectFrameGroups[param][i];
                    if (i == 2) break;
                  }
                break;
            }
            case 7: {
                  EntityList el = new EntityList();
                  for(int i = 0; i < 5; ++i) {
                     Button mt = new Button(Strings.classNames[i + 1], 8, i , this);
                     el.addElement(mt);
                  }
                  GameClient.dialog.showMenu(el, 2, "Select Class");
                  break;
              }
            case 6: {
                // -1 is sent unless the inventory is the current screen, in which case its
                // selected index is sent, narrowed to a byte.
                byte index = (byte) -1;
                if (GameClient.currentScreen == GameClient.inventory) {
                    index = (byte) GameClient.inventory.selectedIndex;
                }

                Camera.getInstance().sendItemAction((byte) 1, index, (short) param, (byte) 0, (short) 1);
                break;
            }
            case 5: {
                // Each param 0 to 7 flips one GameScreen setting flag; other values change
                // nothing.
                switch (param) {
                case 0: {
                    GameScreen.settingFlag0 = !GameScreen.settingFlag0;
                    break;
                }
                case 1: {
                    GameScreen.settingFlag1 = !GameScreen.settingFlag1;
                    break;
                }
                case 2: {
                    GameScreen.settingFlag2 = !GameScreen.settingFlag2;
                    break;
                }
                case 3: {
                    GameScreen.settingFlag3 = !GameScreen.settingFlag3;
                    break;
                }
                case 4: {
                    GameScreen.settingFlag4 = !GameScreen.settingFlag4;
                    break;
                }
                case 5: {
                    GameScreen.settingFlag5 = !GameScreen.settingFlag5;
                    break;
                }
                case 6: {
                    GameScreen.settingFlag6 = !GameScreen.settingFlag6;
                    break;
                }
                case 7: {
                    GameScreen.settingFlag7 = !GameScreen.settingFlag7;
                    break;
                }
                }
                break;
            }
            case 4: {
                Camera.getInstance().sendPair((byte) 3, actionParamA, actionParamB);
                GameClient.closeDialog();
                break;
            }
            case 3: {
                // Show the next message; the last one is shown without a continue button
                if (++Actor2.messageIndex >= Actor2.messages.length - 1) {
                    // Example with three messages: from index 0 a press moves to 1 and shows it
                    // with a continue button. The next press reaches 2, which is length - 1, so
                    // the last message is shown without a button and the method returns.
                    GameClient.dialog.showMessage((EntityList) null, Actor2.messages[Actor2.messages.length - 1], param, (byte) 2, true, 2, false);
                    return;
                }

                EntityList el = new EntityList();
                // The continue button re-enters this case with the same param, which showMessage
                // receives on every step.
                Button mt = new Button(Strings.continueLabel, 3, param, this);
                el.addElement(mt);
                GameClient.dialog.showMessage(el, Actor2.messages[Actor2.messageIndex], param, (byte) 2, true, 2, false);
                break;
            }
            case 1: {
                if (param != 0) {
                    Camera.getInstance().sendChoice((byte) 2, counter3, (byte) param);
                }
                GameClient.closeDialog();
                break;
            }
            case 0: {
                // Unlike the other replies, the selection sends mode2 and does not skip a zero
                // param.
                Camera.getInstance().sendSelection(mode2, (byte) param);
                GameClient.closeDialog();
                break;
            }
        }

    }

    /**
     * Reads the character list. It is a byte count, then for each character the id, name, class,
     * level, head and body ids, party id, equipment slots and status, in exactly that order. The
     * typed user name and password are saved first, and the old list is cleared so it holds only
     * this packet's characters. A read failure is printed, keeps the characters added so far and
     * switches no screen.
     */
    public static void loadWorldObjects(NetMessage packet) {
        try {
            ClientUtils.saveLogin(GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passField.getText());
            ResourceManager.characters.removeAllElements();
            // Read as a signed byte, so the loop runs only for counts 1 to 127; a count of zero
            // sends the user back to the login screen.
            byte count = packet.getStream().readByte();

            for (int i = 0; i < count; ++i) {
                short charId = packet.getStream().readShort();
                String charName = packet.getStream().readUTF();
                Actor2 character = new HelpStep(charId, (byte) 0, charName, 0, 0);
                character.classType = packet.getStream().readByte();
                character.level = packet.getStream().readShort();
                character.setHeadId(packet.getStream().readShort());
                character.setBodyId(packet.getStream().readShort());
                short partyId = packet.getStream().readShort();
                // A negative party id means no party; otherwise a PartyInfo of kind 10 is
                // attached.
                if (partyId >= 0) {
                    character.partyInfo = new PartyInfo();
                    character.partyInfo.id = partyId;
                    character.partyInfo.kind = 10;
                }

                int slotCount = packet.getStream().readByte();
                short[] equipment = new short[slotCount];

                int j;
                // Every slot starts at -1, so a slot whose flag is not 1 stays empty.
                for (j = 0; j < equipment.length; ++j) {
                    equipment[j] = (short) -1;
                }

                // Only slots flagged with 1 carry an item id
                for (j = 0; j < slotCount; ++j) {
                    if (packet.getStream().readByte() == 1) {
                        equipment[j] = packet.getStream().readShort();
                    }
                }

                character.setEquipment(equipment);
                character.status = packet.getStream().readByte();
                // The extra int is in the stream only when status is non-zero; reading it
                // unconditionally would misalign the next character.
                if (character.status != 0) {
                    character.statusValue = packet.getStream().readInt();
                }

                ResourceManager.characters.addElement(character);
            }

            if (count == 0) {
                ScreenManager2.getInstance().show(GameClient.loginScreen);
            } else {
                ResourceManager.getInstance().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * previousMapId must be recorded before applyLocalOption runs, because that lookup matches on
     * it. When a local option matches, the player is placed at once, handleMapEnter is not called,
     * and the packet and map id are kept for later.
     */
    public final void onMapChange( NetMessage packet) {
        try {
            mode = 0;
            GameClient.map.previousMapId = GameClient.map.mapId;
            short mapId = packet.getStream().readShort();
            if (applyLocalOption((int)mapId)) {
               selectedWorld = mapId;
               currentPacket = packet;
               ready = false;
            } else {
               handleMapEnter(packet, mapId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   /**
    * Finds the first row of GameData.localOptions whose column 1 equals the new map and column 0
    * the previous map. It passes column 2 minus 1, then columns 3 and 4, to placeAt. Example: row
    * {12, 30, 2, 100, 50} on entering map 30 from map 12 calls placeAt(1, 100, 50). A null table
    * or no match returns false.
    */
   private static boolean applyLocalOption(int mapId) {
      if(GameData.localOptions != null) {
         for(int i = 0; i < GameData.localOptions.length; ++i) {
            if(GameData.localOptions[i][1] == mapId && GameData.localOptions[i][0] == GameClient.map.previousMapId) {
               GameScreen.player.placeAt((byte)(GameData.localOptions[i][2] - 1), GameData.localOptions[i][3], GameData.localOptions[i][4]);
               return true;
            }
         }
      }

      return false;
   }

    /**
     * Rebuilds the client map from the entry packet. Every read follows the packet layout, so
     * reordering or dropping a read shifts all later fields. A MapData2 record is filled along the
     * way and cached under the map index at the end. Any exception, including the EOFException for
     * an oversized block, goes to Camera.onError.
     */
    public final void handleMapEnter(NetMessage packet, short targetMapIndex) {
        try {
            GameClient.mapView.reset();
            GameScreen.clearEntities();
            MapData2 mapInfo = new MapData2();
            GameClient.map.mapId = targetMapIndex;
            ChatWindow.mapName = "";
            GameClient.mapView.zone = packet.getStream().readByte();
            // This byte is later passed to viewport.setMode when map data is present; the same
            // variable is then reused for the second weather byte.
            byte playerPosX = packet.getStream().readByte();
            GameScreen.player.target = null;
            GameScreen.player.x = packet.getStream().readShort();
            GameScreen.player.y = packet.getStream().readShort();
            GameScreen.player.lastX = GameScreen.player.x;
            GameScreen.player.lastY = GameScreen.player.y;
            GameScreen.player.currentHp = packet.getStream().readInt();
            GameScreen.player.maxHp = packet.getStream().readInt();
            GameScreen.player.currentMp = packet.getStream().readInt();
            GameScreen.player.maxMp = packet.getStream().readInt();
            byte hasMapData = packet.getStream().readByte();

            // These checks see the type of the map being left, because the new type is read only
            // afterwards: leaving type 3 ends event mode and leaving type 4 restores
            // ClientUtils.savedData.
            if (GameData.mapType == 3) {
                GameScreen.player.eventMode = false;
            } else if (GameData.mapType == 4) {
                byte[] var6 = ClientUtils.savedData;
                ClientUtils.restoreData(var6);
            }

            GameData.mapType = packet.getStream().readByte();
            // isSpecialMap tests the new map id, which is already stored above.
            if (GameData.mapType == 1 && isSpecialMap()) {
                GameScreen.specialTimer = 60;
            }

            // A flag of 1 brings two length-prefixed blocks (tiles, then layer) and the waypoint
            // list, and a flag of 0 clears mapLoaded. Any other value skips both branches and
            // leaves mapLoaded as it was.
            if (hasMapData == 1) {
                GameData.mapLoaded = true;

                int mapDataSize;
                byte[] mapDataBuffer;

                mapDataSize = packet.getStream().readInt();
                mapDataBuffer = null;
                // A length of zero or less gives a null buffer; a length larger than the bytes
                // left throws EOFException before any allocation.
                if (mapDataSize > 0) {
                    if (mapDataSize > packet.getStream().available()) {
                        throw new EOFException();
                    }
                    mapDataBuffer = new byte[mapDataSize];
                    packet.getStream().read(mapDataBuffer);
                }

                mapInfo.setTiles(mapDataBuffer);
                GameClient.map.loadTiles(mapDataBuffer);

                mapDataSize = packet.getStream().readInt();
                mapDataBuffer = null;
                if (mapDataSize > 0) {
                    if (mapDataSize > packet.getStream().available()) {
                        throw new EOFException();
                    }
                    mapDataBuffer = new byte[mapDataSize];
                    packet.getStream().read(mapDataBuffer);
                }

                mapInfo.setLayer(mapDataBuffer);
                GameClient.mapView.layerData = mapDataBuffer;
                GameData.waypoints.removeAllElements();
                // Read as a signed byte. Every entry goes into mapInfo.waypoints, but only entries
                // that get a side below are added to GameData.waypoints.
                byte mobCount = packet.getStream().readByte();
                mapInfo.waypoints.removeAllElements();

                for (mapDataSize = 0; mapDataSize < mobCount; ++mapDataSize) {
                    MapEntity spawn = new MapEntity();
                    spawn.name = packet.getStream().readUTF();
                    spawn.x = packet.getStream().readShort();
                    spawn.y = packet.getStream().readShort();
                    mapInfo.waypoints.addElement(spawn);

                    // Place the label by which map edge the entity is nearest to
                    if ((GameClient.map.mapId == 158 || GameClient.map.mapId == 160 || GameClient.map.mapId == 162 || GameClient.map.mapId == 164 || GameClient.map.mapId == 166)
                            && spawn.y < GameClient.map.heightTiles * GameData.tileSize - 115)
                    {
                        spawn.y -= 10;
                        spawn.side = 2;
                        spawn.arrowDir = 2;
                        spawn.labelX = spawn.x;
                        spawn.labelY = spawn.y + 10;
                        spawn.dy = -1;
                        GameData.waypoints.addElement(spawn);
                        continue;
                    }

                    // By operator precedence, maps 157, 159, 161, 163 and 165 drop every entry.
                    // Maps 167 to 176 and 190 drop only entries with y of 72 or less.
                    if (GameClient.map.mapId == 157 || GameClient.map.mapId == 159 || GameClient.map.mapId == 161 || GameClient.map.mapId == 163 || GameClient.map.mapId == 165 || (GameClient.map.mapId >= 167 && GameClient.map.mapId <= 176 || GameClient.map.mapId == 190) && spawn.y <= 72) {
                        continue;
                    }

                    // The 115-pixel margin is measured from the map edges in pixels (tiles times
                    // tileSize), tested left, then right, then bottom, with the top as the
                    // default. Example: 20 tiles of 24 give a width of 480, so an entry at x 400
                    // exceeds 365 and gets side 1 with its label 8 pixels to the right. Map 191
                    // forces side 3 unless a left or right match came first.
                    if (spawn.x < 115) {
                        spawn.side = 0;
                        spawn.labelX = spawn.x - 8;
                        spawn.labelY = spawn.y - 18;
                        spawn.arrowDir = 0;
                        spawn.dx = -1;
                    } else if (spawn.x > GameClient.map.widthTiles * GameData.tileSize - 115) {
                        spawn.side = 1;
                        spawn.arrowDir = 1;
                        spawn.labelX = spawn.x + 8;
                        spawn.labelY = spawn.y - 18;
                        spawn.dx = 1;
                    } else if (spawn.y > GameClient.map.heightTiles * GameData.tileSize - 115 || GameClient.map.mapId == 191) {
                        spawn.side = 3;
                        spawn.arrowDir = 2;
                        spawn.labelX = spawn.x;
                        spawn.labelY = spawn.y - 20;
                        spawn.dy = 1;
                    } else {
                        // Default top side: the entry moves up 10 pixels and its label stays at
                        // the original y.
                        spawn.y -= 10;
                        spawn.side = 2;
                        spawn.arrowDir = 2;
                        spawn.labelX = spawn.x;
                        spawn.labelY = spawn.y + 10;
                        spawn.dy = -1;
                    }

                    GameData.waypoints.addElement(spawn);
                }
            }

            // Without map data the screen is built by type: 5 lays out generated ground through
            // setupWorldBorder(false), and 8 and 12 start the battle and arena screens.
            if (hasMapData == 0) {
                GameData.mapLoaded = false;
                if (GameData.mapType == 5) {
                    setupWorldBorder(false);
                } else if (GameData.mapType == 8) {
                    BattleScreen.init();
                } else if (GameData.mapType == 12) {
                    ArenaScreen.init();
                }
            }

            CameraState.type = packet.getStream().readByte();
            CameraState.id = packet.getStream().readShort();
            mapInfo.cameraType = CameraState.type;
            mapInfo.cameraId = CameraState.id;
            // readObjectMoves checks CameraState.enabled, so object moves are accepted only once a
            // map entry has been read this far.
            CameraState.enabled = true;
            if (hasMapData == 1) {
                GameClient.viewport.setMode(playerPosX);
            }

            byte weatherEffectType = packet.getStream().readByte();
            playerPosX = packet.getStream().readByte();
            CameraState.extra = packet.getStream().readByte();
            // A negative type or lowGraphics creates no weather effect and drops any previous one.
            if (weatherEffectType >= 0 && !GameClient.lowGraphics) {
                GameScreen.weatherEffect = new Effect(weatherEffectType, playerPosX);
            } else {
                GameScreen.weatherEffect = null;
            }

            int partySize;
            if (GameData.mapType == 3) {
                Camera.getInstance().sendMode((byte) 0);
                Player.state = Player.eventState;
                partySize = packet.getStream().readByte();
                // pairTable gets one row of two bytes per entry, read row by row.
                Actor2.pairTable = Bits.newMatrix(partySize, 2);

                for (int row = 0; row < partySize; ++row) {
                    for (int col = 0; col < 2; ++col) {
                        Actor2.pairTable[row][col] = packet.getStream().readByte();
                    }
                }

                Player.eventTitle = packet.getStream().readUTF();
            }

            ChatWindow.mapName = packet.getStream().readUTF();

            mapInfo.name = ChatWindow.mapName;
            // The cache key is the map index written as a decimal string.
            MapData2.cache.put("" + targetMapIndex, mapInfo);
            // Type 4 maps give the player a Summon at the current position. Other loaded maps,
            // except types 5 and 8, remove the Summon and clear the overlay effect.
            if (GameData.mapType == 4) {
                GameScreen.player.summon = new Summon(GameScreen.player.charId, GameScreen.player.x, GameScreen.player.y, 0, (byte) GameScreen.player.facing);
                GameScreen.player.setAction(4, 3);
                GameScreen.player.state = 4;
                if (!GameClient.lowGraphics) {
                    GameScreen.overlayEffect = new Effect((byte) 4, (byte) 0);
                }
            } else if (GameData.mapLoaded && GameData.mapType != 5 && GameData.mapType != 8) {
                GameScreen.player.summon = null;
                GameScreen.player.setAction(7, 7);
                GameScreen.overlayEffect = null;
            }
        } catch (Exception e) {
            Camera.getInstance().onError();
            e.printStackTrace();
        }
    }

   /**
    * Map ids 58, 59, 109, 119, 120, 121 and 123; on entry to a type 1 map, a match sets
    * GameScreen.specialTimer to 60.
    */
   private static boolean isSpecialMap() {
      return GameClient.map.mapId == 58 || GameClient.map.mapId == 59 || GameClient.map.mapId == 109 || GameClient.map.mapId == 119 || GameClient.map.mapId == 120 || GameClient.map.mapId == 121 || GameClient.map.mapId == 123;
   }

    /**
     * Lays out generated ground for maps without tile data. It resets ResourceLoader, moves the
     * camera to the origin, positions the player and its Summon, and refills the edge and fill
     * tile lists. The vertical flag selects the ground height, speed, start position and the slope
     * of the tiles.
     */
    public static void setupWorldBorder(boolean vertical) {
        ResourceLoader.reset((byte) 0);
        GameClient.mapView.layerData = null;
        BaseScreen.camera.x = 0;
        BaseScreen.camera.y = 0;
        ResourceLoader.centerX = Platform.screenWidth / 3;
        if (vertical) {
            ResourceLoader.vertical = true;
            // Example with a screen height of 320: vertical ground sits at 320 / 5 * 3 = 192 with
            // the player 20 pixels below it. Horizontal ground sits at (320 / 5) << 2 = 256 with
            // the player on it.
            ResourceLoader.groundY = Platform.screenHeight / 5 * 3;
            ResourceLoader.speed = 8;
            GameScreen.player.x = 0;
            GameScreen.player.y = ResourceLoader.groundY + 20;
        } else {
            ResourceLoader.vertical = false;
            ResourceLoader.groundY = Platform.screenHeight / 5 << 2;
            ResourceLoader.speed = 6;
            GameScreen.player.x = ResourceLoader.centerX;
            GameScreen.player.y = ResourceLoader.groundY;
        }

        GameScreen.player.lastFacing = 2;
        GameScreen.player.facing = 2;
        GameScreen.player.summon = new Summon(GameScreen.player.charId, GameScreen.player.x, GameScreen.player.y, 0, (byte) GameScreen.player.facing);
        GameScreen.player.summon.setAppearance(GameScreen.player.headId, GameScreen.player.bodyId);
        Player.moving = false;
        Player.moveTicks = 0;
        GameScreen.player.moveState = 2;
        GameScreen.player.animState = 2;
        ResourceLoader.offsetX = 0;
        ResourceLoader.topY = ResourceLoader.groundY - 40;
        ResourceLoader.edgeTiles.removeAllElements();
        ResourceLoader.fillTiles.removeAllElements();
        ResourceLoader.objects.removeAllElements();
        ResourceLoader.effects.removeAllElements();
        ResourceLoader.extras.removeAllElements();
        int i;
        int j;
        MapEntity tile;
        // Places one edge tile every 24 pixels across the screen, plus four extra. Each tile steps
        // 5 pixels down when vertical and up otherwise. Example: a width of 240 gives 14 tiles,
        // the last at x 312.
        for (i = 0; i < Platform.screenWidth / 24 + 4; ++i) {
            tile = new MapEntity();
            tile.x = i * 24;
            if (vertical) {
                tile.y = i * 5;
            } else {
                tile.y = -(i * 5);
            }

            tile.frame = MathUtils.random(7);
            ResourceLoader.edgeTiles.addElement(tile);
        }

        for (i = 0; i < Platform.screenWidth / 24 + 2; ++i) {
            // Each column is filled from topY down past the screen bottom, with extra room as the
            // slope grows by column. Example: height 320, horizontal, gives topY 216, so column 0
            // has j from 0 to (320 - 216 + 6) / 24 = 4, five tiles.
            for (j = 0; j <= (Platform.screenHeight - ResourceLoader.topY + i * 10 + 6) / 24; ++j) {
                tile = new MapEntity();
                tile.x = i * 24;
                if (vertical) {
                    tile.y = i * 5 - 6 + j * 24;
                } else {
                    tile.y = -i * 5 - 6 + j * 24;
                }

                tile.frame = MathUtils.random(7);
                // A fill tile is marked highlighted when MathUtils.random(10) returns 0.
                if (MathUtils.random(10) == 0) {
                    tile.highlighted = true;
                }

                ResourceLoader.fillTiles.addElement(tile);
            }
        }

    }

    /**
     * Reads seven-byte records (one byte and three shorts) until the stream is empty, but only
     * after handleMapEnter has set CameraState.enabled.
     */
    public static void readObjectMoves(NetMessage packet) {
        try {
            if (CameraState.enabled) {
                byte flag;
                short x;
                short y;
                short velX;
                while (packet.getStream().available() > 0) {
                    flag = packet.getStream().readByte();
                    x = packet.getStream().readShort();
                    y = packet.getStream().readShort();
                    velX = packet.getStream().readShort();
                    // A record is added only while objMoves holds 50 or fewer, so the list can
                    // reach 51. Later records are still read and dropped, which keeps the stream
                    // aligned.
                    if (GameScreen.objMoves.size() <= 50) {
                        Particle pv = new Particle(flag, x, y, velX);
                        GameScreen.objMoves.addElement(pv);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a short id and the rest of the packet as raw data. It queues them on Connection.queue
     * when caching is enabled, then decodes the data with Item2.fromBytes and files it by id
     * range.
     */
    public final void storeResource(NetMessage packet) {
        try {
            short id = packet.getStream().readShort();
            byte[] data = new byte[packet.getStream().available()];
            packet.getStream().read(data);
            if (CacheRegistry.isEnabled()) {
                Connection.queue.addElement(new Message(id, data));
            }

            // The id range selects the cache; the key is the id relative to the range start
            Item2 image = Item2.fromBytes(data);
            // Ranges are tested from the highest down, so the first match wins. Example: id 23456
            // goes to cache23000 under key 456. Two ranges differ from the pattern: ids from 26000
            // go to cache10000 shifted up by 10000 (26005 becomes 10005), and ids 21000 to 21999
            // go to cache4000 under the full id. Negative ids fall through to cacheBase.
            if (id >= 26000) {
                CacheRegistry.cache10000.put("" + (id - 26000 + 10000), new DataWrapper(image));
            } else if (id >= 25000) {
                CacheRegistry.cache25000.put("" + (id - 25000), new DataWrapper(image));
            } else if (id >= 24000) {
                CacheRegistry.cache24000.put("" + (id - 24000), new DataWrapper(image));
            } else if (id >= 23000) {
                CacheRegistry.cache23000.put("" + (id - 23000), new DataWrapper(image));
            } else if (id >= 22000) {
                CacheRegistry.cache22000.put("" + (id - 22000), new DataWrapper(image));
            } else if (id >= 21000) {
                CacheRegistry.cache4000.put("" + id, new DataWrapper(image));
            } else if (id >= 20000) {
                CacheRegistry.cache20000.put("" + (id - 20000), new DataWrapper(image));
            } else if (id >= 10000) {
                CacheRegistry.cache10000.put("" + (id - 10000), new DataWrapper(image));
            } else if (id >= 9000) {
                CacheRegistry.cache9000.put("" + (id - 9000), new DataWrapper(image));
            } else if (id >= 8000) {
                CacheRegistry.cache8000.put("" + (id - 8000), new DataWrapper(image));
            } else if (id >= 7000) {
                CacheRegistry.cache7000.put("" + (id - 7000), new DataWrapper(image));
            } else if (id >= 6500) {
                CacheRegistry.cache6500.put("" + (id - 6500), new DataWrapper(image));
            } else if (id >= 6000) {
                CacheRegistry.cache6000.put("" + (id - 6000), new DataWrapper(image));
            } else if (id >= 5000) {
                CacheRegistry.cache5000.put("" + (id - 5000), new DataWrapper(image));
            } else if (id >= 4500) {
                CacheRegistry.cache4500.put("" + (id - 4500), new DataWrapper(image));
            } else if (id >= 4000) {
                CacheRegistry.cache4000.put("" + (id - 4000), new DataWrapper(image));
            } else if (id >= 3000) {
                CacheRegistry.cache3000.put("" + (id - 3000), new DataWrapper(image));
            } else if (id >= 2000) {
                CacheRegistry.cache2000.put("" + (id - 2000), new DataWrapper(image));
            } else if (id >= 1000) {
                CacheRegistry.cache1000.put("" + (id - 1000), new DataWrapper(image));
            } else {
                CacheRegistry.cacheBase.put("" + id, new DataWrapper(image));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same layout as storeResource with a leading type byte. The data is queued and decoded for
     * every type, but only type 7 is stored, in cache10000 under the unshifted id.
     */
    public final void storeTypedResource(NetMessage packet) {
        try {
            byte type = packet.getStream().readByte();
            short id = packet.getStream().readShort();
            byte[] data = new byte[packet.getStream().available()];
            packet.getStream().read(data);
            if (CacheRegistry.isEnabled()) {
                Connection.queue.addElement(new Message(id, data));
            }

            Item2 image = Item2.fromBytes(data);
            if (type == 7) {
                CacheRegistry.cache10000.put("" + id, new DataWrapper(image));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
