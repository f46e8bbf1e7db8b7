package unnamed;

public final class PacketHandler extends BaseScreen {
    public NetPacket connection = null;
    public short pendingId = 0;
    public static byte mode;
    public static boolean active;
    private static short lastUnitId;
    private static short lastSlotId;
    public static byte dataFlag;
    public static byte statusFlag;

    private static void loadCharacterInfo(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            String name = packet.reader().readUTF();
            ChatManager entry = PlayerRegistry.findByName(name);
            boolean isNew = false;
            if (entry == null) {
                entry = new ChatManager(id);
                isNew = true;
            }
            short level = packet.reader().readShort();
            byte role = packet.reader().readByte();
            short doCount = packet.reader().readShort();
            short ruby = packet.reader().readShort();
            short questCount = packet.reader().readShort();
            int honor = packet.reader().readInt();
            entry.name = name;
            entry.level = level;
            entry.role = role;
            entry.itemCount = doCount;
            entry.rubyCount = ruby;
            entry.questCount = questCount;
            entry.contribution = honor;
            // This string is built and then discarded, so it has no effect on state.
            new StringBuffer("name=").append(name).append(" lv=").append(level).append("chucvu=").append(entry.role).append("numdo=").append(doCount).append("numq=").append(questCount).append("numruby=").append(ruby).append("congHien=").append(honor).toString();
            // The three part shorts are evaluated left to right, in the order the packet carries
            // them.
            entry.setParts(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort());
            entry.status = packet.reader().readByte();
            // Only entries created here are added to the clan list, so a name that is already
            // registered is updated in place and not added again.
            if (isNew)
                GameScreen.localPlayer.clan.members.add(entry);
            // When the entry belongs to the local player, the local clan role is kept in step with
            // it.
            if ((name.compareTo(GameScreen.localPlayer.name) == 0))
                PlayerCharacter.clanRole = entry.role;
            // The member list is refreshed only while the social panel exists; without it the data
            // is still stored.
            if (GameClient.socialPanel == null)
                return;
            GameClient.socialPanel.memberList.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyChatEntry(NetPacket packet, int kind) {
        try {
            byte chatType = packet.reader().readByte();
            short fromId = packet.reader().readShort();
            short channel = packet.reader().readShort();
            String fromName = packet.reader().readUTF();
            String text = packet.reader().readUTF();
            // The server time is shifted by the client offset so it is shown in local time.
            long time = packet.reader().readLong() - GameClient.serverTimeOffset;
            // kind 0 goes to the chat box and kind 1 to the HUD; any other kind reads the fields
            // and drops them.
            if (kind == 0) {
                ChatBox box = GameClient.socialPanel.chatBox;
                ChatManager manager = PlayerRegistry.findByName(fromName);
                String role = "";
                if (manager != null)
                    role = ChatManager.roleName(manager.role);
                // An unrecognized chatType is ignored. Type -1 is styled 1 when the channel
                // matches the local player's id and 0 otherwise.
                if (chatType == -1) {
                    if (channel == GameScreen.localPlayer.id)
                        box.addMessage(fromId, text, fromName, role, (byte) 1, (byte) -1, channel, time);
                    else
                        box.addMessage(fromId, text, fromName, role, (byte) 0, (byte) -1, channel, time);
                } else if (chatType == 1)
                    box.addMessage(fromId, text, fromName, "", (byte) 3, (byte) 1, channel, time);
                else if (chatType == -2)
                    box.addMessage(fromId, text, fromName, "", (byte) 2, (byte) -1, channel, time);
                else if (chatType == -3)
                    box.addMessage(fromId, text, GameConstants.systemSender, fromName, (byte) 3, (byte) -1, channel, time);
                else if (chatType == -4)
                    box.addMessage(fromId, text, fromName, role, (byte) 5, (byte) -1, channel, time);
            } else if (kind == 1) {
                HudPanel hud = GameClient.socialPanel.hudPanel;
                ChatManager manager = PlayerRegistry.findByName(fromName);
                String role = "";
                if (manager != null)
                    role = ChatManager.roleName(manager.role);
                hud.addMessage(fromId, text, fromName, role, (byte) 9, (byte) -1, channel, time);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleMenuUpdate(NetPacket packet) {
        try {
            byte action;
            // Any nonzero action creates the dialog if none exists, so actions 2 and 3 can write
            // to Dialog2.current; action 0 always replaces it.
            if ((action = packet.reader().readByte()) != 0 && Dialog2.current == null)
                Dialog2.current = new Dialog2((byte) 7, -1);
            if (action == 0) {
                Dialog2.current = new Dialog2((byte) 7, -1);
                Dialog2.current.show(GameClient.playScreen);
            } else if (action == 1) {
                // The sub-action byte picks the preview slot: 0 or 1 also records the slot id in
                // lastUnitId or lastSlotId.
                action = packet.reader().readByte();
                short slot = packet.reader().readShort();
                GameObject item;
                if ((item = GameObject.find((byte) 3, slot, PlayerCharacter.inventory)) != null) {
                    if (action == 0)
                        lastUnitId = slot;
                    else if (action == 1)
                        lastSlotId = slot;
                    // The preview is a single-count copy of the inventory item, so the inventory
                    // object itself is not changed.
                    GameObject copy = new GameObject((byte) 3, item.templateId, item.level, (short) 1, item.flag, item.tier);
                    EquipSlots.previewItems[action] = copy;
                }
            }
            else if (action == 3) {
                String title = packet.reader().readUTF();
                Dialog2.current.title = title;
                dataFlag = packet.reader().readByte();
                Dialog2.current.state = 1;
            }
            else if (action == 2) {
                Dialog2.current.amount = packet.reader().readShort();
                ItemList list = new ItemList();
                ActionMenuEntry entry = new ActionMenuEntry(String.valueOf(Dialog2.current.amount), 4, this);
                entry.setStyle(accentStyle, 1, 1, 0);
                list.add(entry);
                ActionMenuEntry cancel = new ActionMenuEntry(GameConstants.cancelLabel, 1, 0, this);
                list.add(cancel);
                GameClient.showConfirm((new StringBuffer()).append(GameConstants.confirmPrefix).append(Dialog2.current.amount).append(" ").append(GameConstants.confirmSuffix).append("?").toString(), list, false);
            }
        } catch (Exception e) {
        }
    }

    public static void handleBuffUpdate(NetPacket packet) {
        try {
            byte kind;
            // The leading byte selects the operation and the next byte is the aura type. Updates
            // affect only the first aura of that type, and an unknown type is ignored.
            if ((kind = packet.reader().readByte()) == 0) {
                kind = packet.reader().readByte();
                int value = packet.reader().readInt();
                int extra = packet.reader().readInt();
                AuraEffect aura;
                (aura = new AuraEffect(kind)).startValue = value;
                aura.startExtra = extra;
                GameScreen.bigBossItems.add(aura);
            } else if (kind == 1) {
                kind = packet.reader().readByte();
                int value = packet.reader().readInt();
                int extra = packet.reader().readInt();
                for (int i = 0; i < GameScreen.bigBossItems.size(); i++) {
                    AuraEffect match;
                    if ((match = (AuraEffect) GameScreen.bigBossItems.get(i)).type == kind) {
                        match.currentValue = value;
                        match.currentExtra = extra;
                        return;
                    }
                }
            } else if (kind == 2) {
                kind = packet.reader().readByte();
                int value = packet.reader().readInt();
                for (int i = 0; i < GameScreen.bigBossItems.size(); i++) {
                    AuraEffect aura;
                    if ((aura = (AuraEffect) GameScreen.bigBossItems.get(i)).type == kind) {
                        aura.setState((byte) 1);
                        aura.result = value;
                        return;
                    }
                }
            } else if (kind == 3) {
                kind = packet.reader().readByte();
                for (int i = 0; i < GameScreen.bigBossItems.size(); i++) {
                    AuraEffect match;
                    if ((match = (AuraEffect) GameScreen.bigBossItems.get(i)).type == kind) {
                        match.setState((byte) 3);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void handleInventoryUpdate(NetPacket packet) {
        try {
            byte kind;
            if ((kind = packet.reader().readByte()) == 0) {
                short id = packet.reader().readShort();
                short key = packet.reader().readShort();
                short posX = packet.reader().readShort();
                byte state = packet.reader().readByte();
                Actor actor;
                if ((actor = Actor.findById(key)) == null)
                    GameScreen.addSpawn(new SpawnEvent(id, key, posX, state));
                else
                    actor.update(id, posX, state);
            } else if (kind == 1) {
                // The first short is read only to advance the reader; the second is the actor key.
                packet.reader().readShort();
                Actor target;
                if ((target = Actor.findById(packet.reader().readShort())) != null)
                    target.removed = true;
            }
            // This is an independent if, and kind is reassigned inside the kind 3 loop, but the
            // else-if on 4 is only reached when kind was not 3 at this point.
            if (kind == 3) {
                short count = packet.reader().readShort();
                ItemList list = new ItemList();
                for (int i = 0; i < count; i++) {
                    short petId = packet.reader().readShort();
                    String petName = packet.reader().readUTF();
                    String petSub = packet.reader().readUTF();
                    short level = packet.reader().readShort();
                    byte type = packet.reader().readByte();
                    new StringBuffer("PET_INVEN ").append(petId).append(" ").append(level).append(" ").append(type).toString();
                    GameObject pet;
                    (pet = new GameObject(type, petId, level, petName, (byte) 0)).name = petName;
                    pet.description = petSub;
                    // A flag byte of 1 marks the pet as equipped.
                    if (packet.reader().readByte() == 1) {
                        pet.addInfoLine(GameConstants.equippedLabel, (byte) 1);
                        pet.flag = 1;
                    }
                    // The per-pet option count reuses kind, which is safe here because kind is not
                    // tested again for this packet.
                    kind = packet.reader().readByte();
                    for (int j = 0; j < kind; j++) {
                        byte slot = packet.reader().readByte();
                        short amount = packet.reader().readShort();
                        pet.addOption((short) slot, amount, Constants.optionColor, (byte) 1);
                    }
                    list.add(pet);
                }
                // The popup is built before the pet list is attached, and focus is set after show
                // so it lands on index 1.
                GameClient.popup = new FloatingText(Display.screenWidth, (byte) 0);
                ItemList panelItems = new ItemList();
                GameClient.popup.closable = false;
                (GameClient.petList = new Effect(GameConstants.petListTitle, list, (byte) 7, Display.screenWidth)).init();
                panelItems.add(GameClient.petList);
                GameClient.popup.setContent(panelItems);
                GameClient.popup.selectedIndex = 0;
                GameClient.popup.show(GameClient.playScreen);
                GameClient.popup.focusIndex = 1;
                GameClient.popup.open();
            } else if (kind == 4) {
                short iconId = packet.reader().readShort();
                new StringBuffer("action use idIcon ").append(iconId).toString();
                // This relies on petList having been created by an earlier kind 3 packet.
                GameClient.petList.useIcon(iconId);
            }
        } catch (Exception e) {
        }
    }

    public static void handleLoginInfo(NetPacket packet) {
        try {
            short code = packet.reader().readShort();
            String text = packet.reader().readUTF();
            // A negative count byte makes array creation throw, and the exception is caught.
            String[] parts = new String[packet.reader().readByte()];
            for (int i = 0; i < parts.length; i++)
                parts[i] = packet.reader().readUTF();
            GameClient.notice = GameClient.createNotice(parts, text, code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openMenuDialog(NetPacket packet) {
        try {
            byte flag = packet.reader().readByte();
            HelpMenu.closeEntry = new ActionMenuEntry(GameConstants.closeLabel, 3, GameClient.menuListener);
            (HelpMenu.menu = new Menu()).setup(GameConstants.noticeTitle, GameConstants.noticeText, (short) 0, HelpMenu.closeEntry, GameConstants.noticeFooter);
            if (flag == 1)
                HelpMenu.menu.addLine(GameConstants.noticeExtra);
            GameClient.showDialog(HelpMenu.menu);
        } catch (Exception e) {
        }
    }

    public final void handleMapEnter(NetPacket packet) {
        try {
            mode = 0;
            // The previous map id is recorded before anything else, so it holds the old map even
            // if the new one is deferred or has to be requested.
            GameClient.mapInfo.previousMapId = GameClient.mapInfo.mapId;
            short mapId;
            // Scripted maps keep the packet and are entered later
            if (matchScriptedEntry(mapId = packet.reader().readShort())) {
                pendingId = mapId;
                connection = packet;
                active = true;
            } else
                enterMap(packet, mapId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void enterMap(NetPacket packet, short mapId) {
        try {
            GameClient.world.reset();
            GameScreen.resetBattle();
            MapState state;
            // A map with no cached MapState is requested and the method returns before reading the
            // rest of the packet; mapId, the player position and the stats stay as they were until
            // the map arrives.
            if ((state = (MapState) MapState.registry.get((new StringBuffer()).append("").append(mapId).toString())) == null) {
                MapView.getInstance().requestMap(mapId);
                return;
            }
            GameClient.mapInfo.mapId = mapId;
            Arena.mapName = "";
            GameClient.world.zoneType = packet.reader().readByte();
            byte count = packet.reader().readByte();
            GameScreen.localPlayer.target = null;
            GameScreen.localPlayer.x = packet.reader().readShort();
            GameScreen.localPlayer.y = packet.reader().readShort();
            GameScreen.localPlayer.destX = GameScreen.localPlayer.x;
            GameScreen.localPlayer.destY = GameScreen.localPlayer.y;
            GameScreen.localPlayer.hp = packet.reader().readInt();
            GameScreen.localPlayer.maxHp = packet.reader().readInt();
            GameScreen.localPlayer.mp = packet.reader().readInt();
            GameScreen.localPlayer.maxMp = packet.reader().readInt();
            byte variant = packet.reader().readByte();
            // This tests the old Combat.mapMode before it is overwritten below, so leaving mode 3
            // clears inEvent and leaving mode 4 restores the saved account state.
            if (Combat.mapMode == 3)
                GameScreen.localPlayer.inEvent = false;
            else if (Combat.mapMode == 4)
                AccountStore.restore(AccountStore.saved);
            // The new map mode is stored here, and every mode check after this line sees the new
            // value.
            if ((Combat.mapMode = packet.reader().readByte()) == 1 && isSpecialMap())
                GameScreen.effectTimer = 60;
            if (variant == 1) {
                Combat.enabled = true;
                GameClient.mapInfo.loadTiles(state.tiles);
                GameClient.world.background = state.background;
                Combat.spriteLayer.clear();

                // Maps 157, 159 and 161 load tiles and background but get an empty sprite layer.
                if ((GameClient.mapInfo.mapId != 157) && (GameClient.mapInfo.mapId != 159) && (GameClient.mapInfo.mapId != 161)) {
                    for (int j = 0; j < state.sprites.size(); j++) {
                        MapSprite sprite = (MapSprite) state.sprites.get(j);
                        Combat.spriteLayer.add(sprite);
                    }
                }
            }
            if (variant == 0) {
                Combat.enabled = false;
                if (Combat.mapMode == 5)
                    setupScene(false);
                else if (Combat.mapMode == 8)
                    CombatScene.start();
                else if (Combat.mapMode == 12)
                    ShopScene.start();
            }
            PlayerState.columns = state.columns;
            PlayerState.rows = state.rows;
            PlayerState.ready = true;
            // count is the byte read just after the zone type; when Combat.mapMode is 3 the
            // variable is reused further down for the marker count.
            if (variant == 1)
                GameClient.playScreen.setZone(count);
            byte lightA = packet.reader().readByte();
            byte lightB = packet.reader().readByte();
            PlayerState.ambient = packet.reader().readByte();
            // A negative lightA, or low-detail mode, leaves no dialog; lightB and the ambient byte
            // are still read so the fields after them stay aligned.
            if (lightA >= 0 && !GameClient.lowDetail) {
                GameScreen.dialog = new Dialog(lightA, lightB);
            } else {
                GameScreen.dialog = null;
            }
            if (Combat.mapMode == 3) {
                MapView.getInstance().setMode((byte) 0);
                PlayerCharacter.cameraMode = PlayerCharacter.defaultCameraMode;
                // The grid has count rows of two bytes each, for example count 3 reads six bytes,
                // and the event title follows them.
                Actor.markers = ColorTable.createGrid(count = packet.reader().readByte(), 2);
                int idx = 0;
                while (true) {
                    if (idx >= count) {
                        PlayerCharacter.eventTitle = packet.reader().readUTF();
                        break;
                    }
                    for (int j = 0; j < 2; j++)
                        Actor.markers[idx][j] = packet.reader().readByte();
                    idx++;
                }
            }
            Arena.mapName = state.name;
            // Mode 5 returns early and keeps the current shadow and banner; the other combat modes
            // clear both and set action 7.
            if (Combat.mapMode == 4) {
                GameScreen.localPlayer.shadow = new MapObject(GameScreen.localPlayer.id, GameScreen.localPlayer.x, GameScreen.localPlayer.y, 0, (byte) GameScreen.localPlayer.direction);
                GameScreen.localPlayer.setAction(4, 3);
                GameScreen.localPlayer.actionState = 4;
                if (!GameClient.lowDetail)
                    GameScreen.banner = new Dialog((byte) 4, (byte) 0);
            } else if (Combat.enabled) {
                if (Combat.mapMode == 5)
                    return;
                GameScreen.localPlayer.shadow = null;
                GameScreen.localPlayer.setAction(7, 7);
                GameScreen.banner = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyEnvironment(NetPacket packet) {
        try {
            Arena.setEnvironment(packet.reader().readByte());
        } catch (Exception e) {
        }
    }

    public static void handleShopList(NetPacket packet) {
        try {
            byte kind;
            if ((kind = packet.reader().readByte()) == 0) {
                String shopName = packet.reader().readUTF();
                byte count = packet.reader().readByte();
                ItemList items = new ItemList();
                for (int i = 0; i < count; i++) {
                    ShopItem item = new ShopItem(packet.reader().readUTF(),
                            packet.reader().readUTF(),
                            packet.reader().readInt(),
                            packet.reader().readInt(),
                            packet.reader().readShort(),
                            packet.reader().readByte());
                    items.add(item);
                }
                GameClient.showDialog(GameClient.createShopDialog(shopName, items));
            } else if (kind == 1) {
                kind = packet.reader().readByte();
                // The index byte is bounds-checked before use; an out-of-range index returns
                // before the status byte is read.
                if (ShopList.current == null || kind < 0 || kind >= ShopList.current.size())
                    return;
                ((ShopItem) ShopList.current.get(kind)).status = packet.reader().readByte();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void handleQuestList(NetPacket packet) {
        try {
            ItemList list = new ItemList();
            byte count = packet.reader().readByte();
            // The choice dialog is shown again after each entry is added, each time with the list
            // built so far.
            for (int i = 0; i < count; i++) {
                ChoiceOption choice;
                (choice = new ChoiceOption()).type = packet.reader().readByte();
                // Types 0 and 2 carry two strings and type 1 carries four; any other type has no
                // text before its value byte.
                if (choice.type == 0 || choice.type == 2) {
                    choice.texts = new String[2];
                    choice.texts[0] = packet.reader().readUTF();
                    choice.texts[1] = packet.reader().readUTF();
                } else if (choice.type == 1) {
                    choice.texts = new String[4];
                    choice.texts[0] = packet.reader().readUTF();
                    choice.texts[1] = packet.reader().readUTF();
                    choice.texts[2] = packet.reader().readUTF();
                    choice.texts[3] = packet.reader().readUTF();
                }
                choice.value = packet.reader().readByte();
                list.add(choice);
                GameClient.showDialog(GameClient.createChoiceDialog(list));
            }
        } catch (Exception e) {
        }
    }

    public static void handleSkillList(NetPacket packet) {
        try {
            short key = packet.reader().readShort();
            byte size = packet.reader().readByte();
            // The entries are filled up to the array length set by size, and the group replaces
            // any cached group under the same key.
            SkillGroup group = new SkillGroup(size);
            for (int i = 0; i < group.entries.length; i++) {
                group.entries[i] = new SkillEntry();
                group.entries[i].id = packet.reader().readShort();
                group.entries[i].level = packet.reader().readByte();
                group.entries[i].type = packet.reader().readByte();
            }
            Cache.skillGroups.put((new StringBuffer()).append("").append(key).toString(), group);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateItemFlag(NetPacket packet) {
        try {
            Actor actor;
            if ((actor = Actor.find((int) packet.reader().readShort(), (byte) 0)) == null)
                return;
            // Status is reset to 0 first, so a flag above 10 leaves it at 0. Flag 0 and negative
            // flags fall into the last branch and give status 4.
            actor.status = 0;
            actor.amount = packet.reader().readInt();
            byte flag;
            if ((flag = packet.reader().readByte()) == 1)
                actor.status = 6;
            else if (flag == 2 || flag == 3)
                actor.status = 1;
            else if (flag <= 10)
                actor.status = 4;
        } catch (Exception e) {
        }
    }

    public static void handleNpcDialog(NetPacket packet) {
        try {
            byte kind = packet.reader().readByte();
            String title = packet.reader().readUTF();
            ItemList list;
            ChatMessage msg;
            if (kind == 0) {
                (list = new ItemList()).add(Effect.acceptOption);
                list.add(Effect.declineOption);
                GameClient.showConfirm(title, list, true);
            } else if (kind == 1) {
                list = new ItemList();
                byte count = packet.reader().readByte();
                for (int i = 0; i < count; i++) {
                    byte type = packet.reader().readByte();
                    String label = packet.reader().readUTF();
                    short amount = packet.reader().readShort();
                    GameObject item;
                    (item = new GameObject(type, (short) i, amount, (short) 0, (byte) 0, (byte) 0)).name = label;
                    list.add(item);
                }
                (msg = new ChatMessage()).setup(title, list, (ItemList) null, true);
                GameClient.showMessage(msg);
            } else if (kind == 2) {
                if (GameClient.currentScreen != GameClient.playScreen)
                    GameClient.playScreen.activate();
                GameClient.showText(title);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateItemState(NetPacket packet) {
        try {
            // The state byte is read even when the actor is missing, keeping the reader aligned.
            Actor actor = Actor.find((int) packet.reader().readShort(), (byte) 2);
            byte state = packet.reader().readByte();
            if (actor == null)
                return;
            actor.state = state;
            actor.refresh();
        } catch (Exception e) {
        }
    }

    public static void handleItemDrop(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor actor = Actor.find((int) id, cat);
            short dropId = packet.reader().readShort();
            String playerName = packet.reader().readUTF();
            if (actor == null)
                return;
            actor.dropId = dropId;
            // A dropId of -1 clears the current drop but keeps the last real id.
            if (dropId != -1)
                actor.lastDropId = dropId;
            actor.dropTime = GameClient.now;
            actor.ownerName = playerName;
            new StringBuffer("item drop id cat ").append(id).append(" - ").append(cat).append(" namePlayer =").append(playerName).append("!").toString();
        } catch (Exception e) {
        }
    }

    public static void handleItemProperty(NetPacket packet) {
        try {
            short id = packet.reader().readShort();
            byte cat = packet.reader().readByte();
            Actor actor;
            if ((actor = Actor.find((int) id, cat)) == null)
                return;
            byte kind = packet.reader().readByte();
            short value = packet.reader().readShort();
            // The name check compares references, not string contents.
            if ((actor.name == GameScreen.localPlayer.name) && kind == 0)
                actor.value = value;
            if (kind == 6)
                actor.applyProperty(value);
        } catch (Exception e) {
        }
    }
}
