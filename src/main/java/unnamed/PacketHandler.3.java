package unnamed;

public final class PacketHandler extends BaseScreen{

    public static short level; 
    private int pendingCount = 0; 
    private static short replyOffset; 
    private static  byte[]  buffer; 
    private static short lastUnitId; 
    private static short lastSlotId; 
    public final void loadCharacterData(NetPacket pkt)
    {
        try
        {
            // All session-wide state is reset only when no local player exists yet. A later packet
            // with a player already present updates the stats but leaves lists, gauges and map
            // layers alone.
            if (GameScreen.localPlayer == null)
            {
                GameScreen.localPlayer = new PlayerCharacter();
                AccountStore.setCredentials(GameClient.session.username.get(), GameClient.session.password.get());
                GameScreen.actors.add(GameScreen.localPlayer);
                GameClient.chatPanel.history.clear();
                PlayerCharacter.partyList.clear();
                PlayerCharacter.slotItems = new short[0];
                GameClient.world.entityCount = 0;
                GameClient.world.reset();
                GameClient.world.entities.clear();
                Arena.slotsA.clear();
                Arena.slotsB.clear();
                Arena.lobby = null;
                Arena.roster = null;
                Arena.queue = null;
                Arena.current = null;
                Achievement.instance = null;
                Combat.timer.cancel();
                Combat.comboCount = 0;
                PlayerCharacter.eventList.clear();
                PlayerCharacter.chest.clear();
                PlayerCharacter.inventory.clear();
                PlayerCharacter.clanInventory.clear();
                PlayerCharacter.pendingTarget = null;
                PlayerCharacter.deathCount = 0;
                PlayerCharacter.ghostMode = false;
                PlayerCharacter.lastExpTime = 0L;
                Display.hpGauge.setValue(0);
                Display.mpGauge.setValue(0);
                Display.expGauge.setValue(0);
                Display.energyGauge.setValue(0);
                Combat.combatPhase = 0;
                GameScreen.currentScene = -1;
                GameScreen.outgoingRequests = null;
                GameClient.chatPanel.addMessage(GameConstants.CHAT_TITLE, "", GameConstants.WELCOME_TEXT, (byte)1, false);
                GameClient.chatPanel.setMode(0);
                GameClient.chatPanel.refresh();
                GameScreen.visiblePlayerCount = 0;
                Flags2.refreshPending = false;
                PlayerCharacter.autoAttack = true;
                PlayerCharacter.autoPotion = true;
                PlayerCharacter.targetStateMax = 1;
                PlayerCharacter.targetState = 0;
                PlayerCharacter.lastKeyTag = -1;
                for (int i = 0; i < PlayerCharacter.slots.length; i++)
                {
                    PlayerCharacter.slots[i] = null;
                }
                GameScreen.localPlayer.lastAction = null;
                GameClient.pendingScene = null;
                MapData.tiles = (short[][]) null;
                QuestLog.instance = null;
                PlayerCharacter.setTargetState(false);
                MapView.getInstance().load((byte)0, (byte)1, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)8, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)2, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)3, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)4, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)5, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)6, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)7, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)9, (byte[]) null);
                MapView.getInstance().load((byte)0, (byte)10, (byte[]) null);
                if (PlayerCharacter.reviveFlag == 1)
                {
                    Arena.showMessage(GameConstants.WARNING_TEXT, EffectSounds.WARNING);
                }
            }
            // The fields below are read in fixed wire order. Reordering, adding or removing a read
            // shifts every field after it.
            GameScreen.localPlayer.serverId = pkt.reader().readShort();
            GameScreen.localPlayer.name = pkt.reader().readUTF();
            AccountStore.setAccount(GameScreen.localPlayer.name);
            GameScreen.localPlayer.hp = pkt.reader().readInt();
            GameScreen.localPlayer.maxHp = pkt.reader().readInt();
            GameScreen.localPlayer.mp = pkt.reader().readInt();
            GameScreen.localPlayer.maxMp = pkt.reader().readInt();
            GameScreen.localPlayer.strength = pkt.reader().readShort();
            GameScreen.localPlayer.agility = pkt.reader().readShort();
            GameScreen.localPlayer.intellect = pkt.reader().readShort();
            GameScreen.localPlayer.vitality = pkt.reader().readShort();
            GameScreen.localPlayer.experience = pkt.reader().readInt();
            GameScreen.localPlayer.vocation = pkt.reader().readByte();
            GameScreen.localPlayer.loaded = true;
            GameScreen.localPlayer.gold = pkt.reader().readInt();
            PlayerCharacter.skillPoints = pkt.reader().readShort();
            GameScreen.localPlayer.rank = pkt.reader().readByte();
            // This byte is read and discarded so that the fields after it stay aligned with the
            // packet layout.
            pkt.reader().readByte();
            PlayerCharacter.direction = pkt.reader().readByte();
            GameScreen.localPlayer.race = pkt.reader().readByte();
            PlayerCharacter.weaponBonus = 0;
            // The item table sits in the middle of this packet. It has to be read here, before
            // pendingRange, to keep the stream position right.
            loadTableData(pkt);
            PlayerCharacter.pendingRange = pkt.reader().readShort();
            int i;
            byte count;
            // Both per-slot arrays take their length from one count byte. All the kinds are read
            // first, then all the levels, in that order.
            PlayerCharacter.slotKinds = new byte[count = pkt.reader().readByte()];
            PlayerCharacter.slotLevels = new byte[count];
            for (i = 0; i < PlayerCharacter.slotKinds.length; i++)
            {
                PlayerCharacter.slotKinds[i] = pkt.reader().readByte();
            }
            for (i = 0; i < PlayerCharacter.slotLevels.length; i++)
            {
                PlayerCharacter.slotLevels[i] = pkt.reader().readByte();
            }
            GameScreen.localPlayer.equipList.clear();
            count = pkt.reader().readByte();
            for (int j = 0, k; j < count; j++)
            {
                ItemAttribute attr;
                // Only attributes with type 4 or below, or 10 and above, go into the equipment
                // list. Every attribute is still checked against the skill table and type 25.
                if ((attr = new ItemAttribute(pkt.reader().readByte(), pkt.reader().readInt())).type <= 4 || attr.type >= 10)
                {
                    GameScreen.localPlayer.equipList.add(attr);
                }
                // Row 0 of skillLevels holds attribute types and row 1 holds the matching values.
                // An attribute whose type is not in row 0 leaves row 1 unchanged.
                for (k = 0; k < PlayerCharacter.skillLevels[0].length; k++)
                {
                    if (attr.type == PlayerCharacter.skillLevels[0][k])
                    {
                        PlayerCharacter.skillLevels[1][k] = attr.value;
                    }
                }
                if (attr.type == 25)
                {
                    // The value is narrowed to a short, so an int above 32767 wraps. If no type 25
                    // attribute arrives, the bonus stays 0 from the reset above.
                    PlayerCharacter.weaponBonus = (short)attr.value;
                }
            }
            PlayerCharacter.updateBonus();
            PlayerCharacter.chatLines[0] = GameObject.formatStat(PlayerCharacter.skillLevels[1][0], (byte)0);
            PlayerCharacter.chatLines[1] = GameObject.formatStat(PlayerCharacter.skillLevels[1][1], (byte)1);
            // This line is the value plus its per-thousand scaling by entry 3. For example, 200 +
            // 200*150/1000 = 230. Integer division drops the remainder.
            PlayerCharacter.chatLines[2] = new StringBuffer().append("").append(PlayerCharacter.skillLevels[1][2] + (PlayerCharacter.skillLevels[1][2] * PlayerCharacter.skillLevels[1][3]) / 1000).toString();
            PlayerCharacter.chatLines[3] = GameObject.formatStat(PlayerCharacter.skillLevels[1][4], (byte)1);
            PlayerCharacter.chatLines[4] = GameObject.formatStat(PlayerCharacter.skillLevels[1][5], (byte)1);
            PlayerCharacter.chatLines[5] = GameObject.formatStat(PlayerCharacter.skillLevels[1][6], (byte)1);
            short bayA;
            try
            {
                bayA = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayA = -1;
            }
            // A missing bay field makes the read throw; -1 stands in so an older, shorter packet
            // still loads. The same fallback repeats for bays B to D.
            GameScreen.localPlayer.setBayA(bayA);
            short bayB;
            try
            {
                bayB = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayB = -1;
            }
            GameScreen.localPlayer.setBayB(bayB);
            short bayC;
            try
            {
                bayC = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayC = -1;
            }
            GameScreen.localPlayer.setBayC(bayC);
            short bayD;
            try
            {
                bayD = pkt.reader().readShort();
            } catch (Exception e)
            {
                bayD = -1;
            }
            GameScreen.localPlayer.setBayD(bayD);
            new StringBuffer("Main_char_Info name = ").append(GameScreen.localPlayer.name).append(" bay : ").append(bayA).append(" ").append(bayB).append(" ").append(bayC).append(" ").append(bayD).toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void loadTableData(NetPacket pkt)
    {
        try
        {
            byte count;
            // Each template's id is its position in the packet, cast to a byte. The count comes
            // from a signed byte, so a negative value makes the array allocation throw. The empty
            // catch then drops the whole table and leaves ItemTable untouched.
            ItemTemplate[] templates = new ItemTemplate[count = pkt.reader().readByte()];
            for (int i = 0, j; i < count; i++)
            {
                String name = pkt.reader().readUTF();
                short typeId = pkt.reader().readShort();
                short spriteId = pkt.reader().readShort();
                ItemAttribute[] attributes = new ItemAttribute[pkt.reader().readByte()];
                for (j = 0; j < attributes.length; j++)
                {
                    attributes[j] = new ItemAttribute(pkt.reader().readByte(), pkt.reader().readInt());
                }
                templates[i] = new ItemTemplate((byte)i, typeId, spriteId, name, attributes);
            }
            ItemTable.load(templates);
        } catch (Exception e)
        {
        }
    }
    /**
     * The packet is only parsed when the client is not in STATE_ACTIVE. In that state it is
     * ignored and the shop data is cleared instead.
     */
    public final void openDialog(NetPacket pkt)
    {
        if (GameClient.currentState != GameClient.STATE_ACTIVE)
        {
            try
            {
                level = pkt.reader().readShort();
                byte kind = pkt.reader().readByte();
                String title = pkt.reader().readUTF();
                String caption = pkt.reader().readUTF();
                ItemList items = new ItemList();
                byte itemCount = pkt.reader().readByte();
                int j;
                for (j = 0; j < itemCount; j++)
                {
                    String itemName = pkt.reader().readUTF();
                    byte itemKind = pkt.reader().readByte();
                    ActionMenuEntry entry = new ActionMenuEntry(itemName, 0, itemKind, this);
                    byte iconCode;
                    // A negative icon code means the entry has no icon.
                    if ((iconCode = pkt.reader().readByte()) >= 0)
                    {
                        GameObject icon = new GameObject((byte)100, (short)iconCode, (short)0);
                        entry.setItem(icon);
                    }
                    items.add(entry);
                }
                if (kind == 0)
                {
                    GameClient.showMenu(caption, items, true);
                    return;
                }
                if (kind == 1)
                {
                    ClientFlags clientFlags;
                    (clientFlags = new ClientFlags()).setEntry(caption, title);
                    GameClient.showFlags(clientFlags);
                    return;
                }
                if (kind == 2)
                {
                    GameClient.showMenu(caption, items, false);
                    return;
                }
                if (kind == 3)
                {
                    // The extra int is present only for kind 3, so it must be read after the entry
                    // list.
                    j = pkt.reader().readInt();
                    GameClient.showDialog(caption, false, j, items);
                    return;
                }
                if (kind == 4)
                {
                    byte count;
                    ItemData[] shopItems = new ItemData[count = pkt.reader().readByte()];
                    for (int k = 0; k < count; k++)
                    {
                        byte shopKind = pkt.reader().readByte();
                        String shopName = pkt.reader().readUTF();
                        short price = pkt.reader().readShort();
                        int stock = pkt.reader().readInt();
                        byte rarity = pkt.reader().readByte();
                        // Shop entries are numbered by their position in the packet. Price and
                        // stock are kept separately because ItemData takes no stock argument.
                        shopItems[k] = new ItemData((short)k, shopKind, shopName, 0, 0, price, rarity);
                        shopItems[k].stock = stock;
                    }
                    ShopMenu shop;
                    (shop = new ShopMenu()).init((byte)1, title, caption, shopItems, (short)-1);
                    shop.setItems(items);
                    GameClient.showShop(shop);
                }
                return;
            } catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        }
        GameClient.shopData = null;
        GameClient.shopMeta = null;
    }

    public static void placeEntities(NetPacket pkt)
    {
        try
        {
            ItemList items = new ItemList();
            byte count = pkt.reader().readByte();
            int i;
            for (i = 0; i < count; i++)
            {
                short itemId = pkt.reader().readShort();
                byte kind = pkt.reader().readByte();
                short sprite = pkt.reader().readShort();
                byte amount = pkt.reader().readByte();
                String itemName = pkt.reader().readUTF();
                GameObject item;
                (item = new GameObject(kind, itemId, sprite, itemName, (byte)0)).amount = amount;
                items.add(item);
            }
            short targetId = pkt.reader().readShort();
            byte targetKind = pkt.reader().readByte();
            short fallbackId = pkt.reader().readShort();
            // These are the fallback drop centre coordinates. They are used when neither the
            // target nor the fallback actor is found; the fallback is looked up as kind 0.
            int centerX = 456;
            int centerY = 240;
            Actor target;
            if ((target = Actor.find((int)targetId, targetKind)) != null)
            {
                centerX = target.posX;
                centerY = target.posY;
            } else
            {
                Actor fallback;
                if ((fallback = Actor.find((int)fallbackId, (byte)0)) != null)
                {
                    centerX = fallback.posX;
                    centerY = fallback.posY;
                }
            }
            // Up to three drops all start at the centre. With more, each drop gets its own target
            // point around the centre.
            if (items.size() > 3)
            {
                // Spread the drops over widening rings around the centre
                byte scale = 40;
                byte step = 45;
                int angle = RandomSource.nextAngle(45);
                for (i = 0; i < items.size(); i++)
                {
                    // Ring sizes are 8, 12, 16 and then all the rest. Each new ring restarts at a
                    // random angle, with a wider radius and a smaller angular step.
                    if (i == 8)
                    {
                        scale = 60;
                        step = 30;
                        angle = RandomSource.nextAngle(30);
                    }
                    else if (i == 20)
                    {
                        scale = 80;
                        step = 22;
                        angle = RandomSource.nextAngle(22);
                    }
                    else if (i == 36)
                    {
                        scale = 100;
                        step = 15;
                        angle = RandomSource.nextAngle(15);
                    }
                    // The trig values appear to be scaled by 1000. For example, with a cos of 707
                    // and scale 40, x = centerX + 28.
                    int x = centerX + RandomSource.cos(RandomSource.toRadians(angle)) * scale / 1000;
                    int y = centerY + RandomSource.sin(RandomSource.toRadians(angle)) * scale / 1000;
                    GameObject obj = (GameObject)items.get(i);
                    GameScreen.addDrop(new ItemData(obj.itemType, obj.spriteIndex, obj.displayName, centerX, centerY, obj.value, obj.amount, x, y));
                    angle += step;
                }
            } else
            {
                for (int j = 0; j < items.size(); j++)
                {
                    GameObject obj = (GameObject)items.get(j);
                    GameScreen.addDrop(new ItemData(obj.itemType, obj.spriteIndex, obj.displayName, centerX, centerY, obj.value, obj.amount));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void onEntityMoved(NetPacket pkt)
    {
        try
        {
            short actorId = pkt.reader().readShort();
            byte kind = pkt.reader().readByte();
            short targetId = pkt.reader().readShort();
            ItemData item;
            // Only a live actor of the given kind is acted on. A missing one ends the handler
            // silently.
            if ((item = (ItemData)Actor.find((int)actorId, kind)) != null && !item.isRemoved())
            {
                Actor targetActor;
                // If the target is missing or removed, the moving entity is marked removed instead
                // of being kept without a target.
                if ((targetActor = Actor.find((int)targetId, (byte)0)) != null && !targetActor.isRemoved())
                {
                    if (targetActor == GameScreen.localPlayer)
                    {
                        if (GameScreen.currentScene == 9)
                        {
                            ActionBar.setVisible(false);
                        }
                        ActionBar.setPage(8);
                    }
                    // Spectators see floating numbers only for their own character.
                    if (!GameClient.spectator || targetActor == GameScreen.localPlayer)
                    {
                        if (item.category == 4 && item.power == 5)
                        {
                            GameScreen.addNumber(item.name, targetActor.posX, targetActor.posY - targetActor.height / 2, (byte)10, BaseScreen.DEFAULT_STYLE, 0);
                        }
                        else if ((item.category == 3 || item.category == 4) && item.power > 0)
                        {
                            GameScreen.addNumber(item.name, targetActor.posX, targetActor.posY - targetActor.height / 2, (byte)(-item.power));
                        }
                        else
                        {
                            GameScreen.addNumber(item.name, targetActor.posX, targetActor.posY - targetActor.height / 2, (byte)5);
                        }
                    }
                    item.target = targetActor;
                    // A kind 5 item reaching the local player counts toward a matching type 2
                    // objective in a kind 1 quest. The search stops at the first quest with
                    // priority 1.
                    if (targetActor == GameScreen.localPlayer && kind == 5)
                    {
                        targetId = item.effectId;
                        Quest bestQuest = null;
                        boolean found = false;
                        int i;
                        for (i = 0; i < PlayerCharacter.questList.size() && !found; i++)
                        {
                            Quest quest;
                            // Among candidates, a later quest replaces the current best when its
                            // priority is equal or lower.
                            if ((quest = (Quest)PlayerCharacter.questList.get(i)).kind == 1 && (bestQuest == null || bestQuest.priority >= quest.priority))
                            {
                                for (int j = 0; j < quest.effects.size(); j++)
                                {
                                    ItemEffect effect;
                                    if ((effect = (ItemEffect)quest.effects.get(j)).type == 2 && effect.targetId == targetId && effect.curValue < effect.maxValue)
                                    {
                                        bestQuest = quest;
                                        if (quest.priority == 1)
                                        {
                                            found = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        if (bestQuest != null)
                        {
                            // Only the first unfinished matching objective is advanced, by exactly
                            // one.
                            for (i = 0; i < bestQuest.effects.size(); i++)
                            {
                                ItemEffect effect2;
                                if ((effect2 = (ItemEffect)bestQuest.effects.get(i)).type == 2 && effect2.targetId == targetId && effect2.curValue < effect2.maxValue)
                                {
                                    effect2.curValue++;
                                    return;
                                }
                            }
                        }
                    }
                }
                else
                {
                    item.removed = true;
                }
                return;
            }
        } catch (Exception e)
        {
        }
    }

    public static void assignItemSlot(NetPacket pkt)
    {
        try
        {
            // Aura assignments are applied only while combatPhase is 7. In any other phase the
            // packet is not read at all.
            if (Combat.combatPhase == 7)
            {
                short targetId = pkt.reader().readShort();
                byte kind = pkt.reader().readByte();
                byte auraId = pkt.reader().readByte();
                ItemData item;
                if ((item = (ItemData)Actor.find((int)targetId, kind)) != null && !item.isRemoved())
                {
                    AuraEffect aura = null;
                    for (int i = 0; i < GameScreen.bigBossItems.size(); i++)
                    {
                        AuraEffect candidate;
                        if ((candidate = (AuraEffect)GameScreen.bigBossItems.get(i)).auraId == auraId)
                        {
                            aura = candidate;
                            break;
                        }
                    }
                    // An aura id not found in bigBossItems removes the target entity.
                    if (aura != null)
                    {
                        item.aura = aura;
                        return;
                    }
                    else
                    {
                        item.removed = true;
                    }
                }
            }
        } catch (Exception e)
        {
        }
    }

    public static void onEntityDied(NetPacket pkt)
    {
        try
        {
            short targetId = pkt.reader().readShort();
            byte kind = pkt.reader().readByte();
            Actor actor;
            // The local player is never marked removed by this packet.
            if ((actor = Actor.find((int)targetId, kind)) == GameScreen.localPlayer)
            {
                return;
            }
            if (actor != null)
            {
                // A second death packet for an already removed actor changes nothing.
                if (actor.removed)
                {
                    return;
                }
                actor.removed = true;
                actor.stateCode = 2;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
