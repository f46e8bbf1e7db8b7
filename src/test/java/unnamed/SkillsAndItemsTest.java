/*
 * Drives the client through its message handlers as a server would: each test builds a message
 * with msg(n) and the chained writers (s, u, i, b, l), sends it, then reads the static client
 * state it changed or the request the client queued in reply. The harness boots once for the whole
 * class, so state carries over between tests, and tests reset what they depend on (bossGauges,
 * Arena.drops, GameClient.effect, shortcut slots). Every test starts by sending the player record
 * so GameScreen.player exists. Helpers encode shared records (player, equipment, listed entry, map
 * entry, map drop) and look into the effect queues by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 8 (skills, buffs, shortcuts) and 9 (inventory, chest and storage). */
public class SkillsAndItemsTest extends GameHarness {

    /**
     * Runs once before all tests, not before each, so anything one test leaves in static fields is
     * still there for the next.
     */
    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    /** The character data message (17) that sets up the local player (kind 0). */
    static void player(int id, String name) throws Exception {
        // Every value must stay in the order and width the reader expects, since changing one
        // write from s to i shifts every later field. The id written first is the actor that later
        // messages in these tests address, so messages naming 999 or 998 reach no actor.
        msg(17).s(id).u(name).i(100).i(200).i(50).i(80).s(1).s(2).s(3).s(4).i(0).b(5).i(1000)
                .s(0).b(0).b(0).b(0).b(1).b(0).s(0).b(0).b(0).s(-1).s(-1).s(-1).s(-1).send();
    }

    /** Paints the game canvas (its screen, window and dialog) into an image. */
    static void paintCanvas() {
        // Only checks that painting does not throw; nothing reads the image afterwards.
        GameClient.instance.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
    }

    /** The last effect of that class, queued (GameScreen's private queue) or already running. */
    static Object lastEffect(Class c) throws Exception {
        // getDeclaredField plus setAccessible reaches the private static queue, and f.get(null)
        // works only because the field is static; renaming the field makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField("pendingEffects");
        f.setAccessible(true);
        ItemList[] lists = { (ItemList) f.get(null), GameScreen.effects };
        // The queued list is searched before the running one, each from its end, so the most
        // recently queued match wins and a running effect is returned only when none is queued.
        for (int l = 0; l < 2; l++) {
            for (int i = lists[l].size() - 1; i >= 0; i--) {
                if (c.isInstance(lists[l].get(i))) {
                    return lists[l].get(i);
                }
            }
        }
        // Null when neither list holds an instance, which lets callers compare before and after
        // with assertSame.
        return null;
    }

    // Skill effects with that id, queued or playing (one for each point a skill hits).
    static int countEffects(int id) throws Exception {
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField("pendingEffects");
        f.setAccessible(true);
        ItemList[] lists = { (ItemList) f.get(null), GameScreen.effects };
        int n = 0;
        // Unlike lastEffect this counts over both lists, so an effect moving from the queue to the
        // running list is still counted once.
        for (int l = 0; l < 2; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                if (lists[l].get(i) instanceof SkillEffect && ((SkillEffect) lists[l].get(i)).effectId == id) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void job8SkillOnTheQuickBarIsUsedWithItsNumberKey() throws Exception {
        player(7, "hero");
        enterMap(904, 0);
        // Skill group 7 with two entries (id, level, type): 31 and 32; message 27 then puts both
        // ids on the quick bar.
        msg(102).s(7).b(2).s(31).b(1).b(0).s(32).b(1).b(1).send();
        msg(27).b(2).s(31).s(32).send();
        assertEquals(2, PlayerCharacter.skillSlots.size());
        GameClient.closeDialogs();
        // Requests queued earlier are dropped first so the one read below comes from this key
        // press.
        drainRequests();
        GameClient.instance.keyPressed('3'); // the quick bar's second entry
        // The key is held across two ticks before release; the request read next must carry 32,
        // the quick bar's second id.
        waitTicks(2);
        GameClient.instance.keyReleased('3');
        Request r = request(MapView.REQ_USE_SKILL);
        assertEquals(32, r.in.readShort());
    }

    @Test
    public void job8SkillUseShowsTheSkillAndItsHits() throws Exception {
        player(7, "hero");
        enterMap(903, 0);
        // Skill 500 used by actor 7 with one hit point; the test expects a DustSource owned by the
        // player with one hit whose id is 7, and a SkillEffect with id 500.
        msg(54).s(7).b(0).s(500).s(30).b(1).s(2).s(3).b(1).s(40).s(50).send();
        DustSource hits = (DustSource) lastEffect(DustSource.class);
        assertEquals(500, hits.skillId);
        assertSame(GameScreen.player, hits.owner);
        assertEquals(1, hits.hits.size());
        assertEquals(7, ((ImageRef) hits.hits.get(0)).id);
        assertEquals(500, ((SkillEffect) lastEffect(SkillEffect.class)).effectId);
        // Three game-screen updates are expected to finish the hit display, while hp still equals
        // the 100 from the player record, so showing hits leaves hp alone.
        for (int k = 0; k < 3; k++) {
            GameClient.gameScreen.update();
        }
        assertTrue(hits.finished);
        assertEquals(100, GameScreen.player.hp);
    }

    @Test
    public void job8SkillListSlotsShortcutsAndBuffs() throws Exception {
        player(7, "hero");
        // The group is stored under the string key "12", not the short, which is why
        // Cache.skillGroups.get takes "12".
        msg(102).s(12).b(2).s(100).b(3).b(1).s(101).b(4).b(2).send();
        SkillGroup group = (SkillGroup) Cache.skillGroups.get("12");
        assertEquals(2, group.entries.length);
        assertEquals(101, group.entries[1].id);
        assertEquals(4, group.entries[1].level);
        assertEquals(2, group.entries[1].type);

        // Count 2, then pairs of a kind byte and a short value: (3, 9) and (25, 40); the test
        // expects both kept and shieldBonus to hold the 40 of the second pair.
        msg(82).b(2).b(3).s(9).b(25).s(40).send();
        assertEquals(2, GameScreen.player.attributes.size());
        assertEquals(40, PlayerCharacter.shieldBonus);

        msg(27).b(3).s(11).s(12).s(13).send();
        assertEquals(3, PlayerCharacter.hotkeys.length);
        assertEquals(13, PlayerCharacter.hotkeys[2]);

        // Gauges left by earlier tests would shift the index read below, so the list is emptied
        // first.
        GameScreen.bossGauges.clear();
        // Sub-kind 0 creates a gauge; of the two ints the first becomes maxMp (500) and the second
        // maxHp (600), mp before hp.
        msg(94).b(0).b(2).i(500).i(600).send();
        AuraEffect gauge = (AuraEffect) GameScreen.bossGauges.get(0);
        assertEquals(500, gauge.maxMp);
        assertEquals(600, gauge.maxHp);
        // Sub-kind 1 sets the current values in the same order on the gauge made above, not a new
        // one.
        msg(94).b(1).b(2).i(300).i(400).send();
        assertEquals(300, gauge.mp);
        assertEquals(400, gauge.hp);
        // Sub-kind 2 carries one int: the gauge ends with state 1 and result 77.
        msg(94).b(2).b(2).i(77).send();
        assertEquals(1, gauge.state);
        assertEquals(77, gauge.result);
    }

    /** An equipment record (type 3) as the server writes it, with one fixed attribute. */
    static Msg equip(Msg m, int id, String name) throws Exception {
        // The only int in the record, 99, is what the test reads back as cost; the record yields
        // one entry in effects.
        return m.s(id).u(name).b(1).b(2).s(10).s(3).b(1).b(0).b(5).b(0).b(1).i(99).s(20).b(0).b(0)
                .b(1).b(2).s(15).b(0).b(1).b(0);
    }

    @Test
    public void job9InventoryListAddRemoveAndStats() throws Exception {
        player(7, "hero");
        // Message 22 sub-kind 0 is a list: item type 3, count 1, then one equipment record.
        equip(msg(22).b(0).b(3).b(1), 300, "Sword").send();
        // Type 5 entries are id, name, amount, so Ore arrives with amount 9.
        msg(22).b(0).b(5).b(2).s(40).u("Herb").s(3).s(41).u("Ore").s(9).send();
        ItemList bag = PlayerCharacter.inventory;
        EquipItem2 sword = (EquipItem2) GameObject.find((byte) 3, (short) 300, bag);
        assertEquals("Sword", sword.name);
        assertEquals(99, sword.cost);
        assertEquals(1, sword.effects.size());
        assertEquals(9, ((ConsumableItem) GameObject.find((byte) 5, (short) 41, bag)).amount);

        int size = bag.size();
        // Sub-kind 1 updates an existing item in place: the bag size is unchanged and Ore's amount
        // becomes 4.
        msg(22).b(1).b(5).s(41).u("Ore").s(4).send();
        assertEquals(size, bag.size());
        assertEquals(4, GameObject.find((byte) 5, (short) 41, bag).amount);
        // Sub-kind 2 removes by type and id; the removed object is also left with amount 0, so a
        // held reference shows it is gone.
        msg(22).b(2).b(3).s(300).send();
        assertNull(GameObject.find((byte) 3, (short) 300, bag));
        assertEquals(0, sword.amount);

        // Stats record: long exp, int expMax, shorts for hp points and max, four status bytes
        // stored as A, D, B, C in that order, then ints gold, honor, fame.
        msg(22).b(3).b(0).l(1234).i(56).s(70).s(90).b(1).b(2).b(3).b(4).i(500).i(600).i(700).send();
        assertEquals(1234, GameScreen.player.exp);
        assertEquals(56, GameScreen.player.expMax);
        assertEquals(70, PlayerCharacter.hpPoints);
        assertEquals(90, PlayerCharacter.maxHpPoints);
        assertEquals(1, PlayerCharacter.statusA);
        assertEquals(2, PlayerCharacter.statusD);
        assertEquals(3, PlayerCharacter.statusB);
        assertEquals(4, PlayerCharacter.statusC);
        assertEquals(500, GameScreen.player.gold);
        assertEquals(600, GameScreen.player.honor);
        assertEquals(700, GameScreen.player.fame);

        // Sub-kind 6 sets the bag capacity to the short that follows.
        msg(22).b(6).b(0).s(48).send();
        assertEquals(48, PlayerCharacter.maxInventory);
    }

    @Test
    public void job9ChestKeepsItsOwnListAndSkipsTheBagFields() throws Exception {
        player(7, "hero");
        // Same sub-kinds as message 22, but items land in the chest list and the bag stays without
        // them.
        msg(23).b(0).b(5).b(1).s(60).u("Gem").s(2).send();
        assertEquals(2, GameObject.find((byte) 5, (short) 60, PlayerCharacter.chest).amount);
        assertNull(GameObject.find((byte) 5, (short) 60, PlayerCharacter.inventory));
        // The chest's stats form is shorter: long, int, then three ints; the test expects gold 800
        // and fame 950, so the bag's shorts and status bytes are not read here.
        msg(23).b(3).b(0).l(1).i(2).i(800).i(900).i(950).send();
        assertEquals(800, GameScreen.player.gold);
        assertEquals(950, GameScreen.player.fame);
        msg(23).b(6).b(0).s(33).send();
        assertEquals(33, PlayerCharacter.maxChest);
    }

    @Test
    public void job9ItemUseRemoveAndActorItemState() throws Exception {
        player(7, "hero");
        // Type 4 entries carry only id and amount, no name.
        msg(22).b(0).b(4).b(1).s(70).s(5).send();
        GameObject potion = GameObject.find((byte) 4, (short) 70, PlayerCharacter.inventory);
        assertEquals(5, potion.amount);
        // Message 24 sets an item's amount; amount 0 removes it from the bag.
        msg(24).s(70).s(2).send();
        assertEquals(2, potion.amount);
        msg(24).s(70).s(0).send();
        assertNull(GameObject.find((byte) 4, (short) 70, PlayerCharacter.inventory));

        // Item 70 used by actor 7; the test expects a SkillEffect with id 56.
        msg(53).s(7).b(0).s(70).s(1).send();
        assertEquals(56, ((SkillEffect) lastEffect(SkillEffect.class)).effectId);

        // Message 103 sets hp from the int; state byte 1 gives actor state 6 and byte 2 gives
        // state 1.
        msg(103).s(7).i(33).b(1).send();
        assertEquals(33, GameScreen.player.hp);
        assertEquals(6, GameScreen.player.state);
        msg(103).s(7).i(34).b(2).send();
        assertEquals(1, GameScreen.player.state);

        msg(106).s(7).b(0).s(15).u("other").send();
        assertEquals(15, GameScreen.player.dropId);
        assertEquals("other", GameScreen.player.ownerName);
        // Id -1 clears the drop while lastDropId keeps the previous id, 15.
        msg(106).s(7).b(0).s(-1).u("").send();
        assertEquals(-1, GameScreen.player.dropId);
        assertEquals(15, GameScreen.player.lastDropId);

        msg(107).s(7).b(0).b(0).s(12).send();
        assertEquals(12, GameScreen.player.value);

        msg(120).s(7).b(0).b(0).send();
        assertNotNull(GameScreen.player.chatText);

        // Sub-kind 0 fills equipped slot 2, taking its id from the second short (6); sub-kind 1
        // empties that slot.
        msg(117).b(0).b(2).s(5).s(6).b(1).u("/img").s(8).s(9).s(10).send();
        assertEquals(6, GameState.equipped[2].id);
        msg(117).b(1).b(2).send();
        assertNull(GameState.equipped[2]);

        // Reset so the index checks below do not see drops from earlier tests.
        Arena.drops = null;
        msg(125).b(3).b(4).send();
        // A second message for the same type 3 updates the first entry rather than adding one:
        // drops[0] holds 6 as both amount and frameCount and drops[1] stays null.
        msg(125).b(3).b(6).send();
        assertEquals(6, Arena.drops[0].amount);
        assertEquals(6, Arena.drops[0].frameCount);
        assertNull(Arena.drops[1]);
    }

    @Test
    public void job9StorageScreenOpensListsAndAsksForItsItems() throws Exception {
        player(7, "hero");
        drainRequests();
        // Sub-kind 0 shows the storage screen and queues an open-inventory request whose first
        // byte is 3.
        msg(129).b(0).send();
        assertSame(ClientConfig.instance, GameClient.screen);
        Request r = request(MapView.REQ_OPEN_INVENTORY);
        assertEquals(3, r.in.readByte());
        // Two entries, each ending in a byte (1 then 2); the test expects them stored in reverse
        // of the sent order, with First's price 100 kept.
        msg(129).b(1).b(2).b(4).u("First").s(11).i(100).b(1).b(4).u("Second").s(12).i(200).b(2).send();
        ItemData[] entries = ClientConfig.instance.entries;
        assertEquals("Second", entries[0].name);
        assertEquals("First", entries[1].name);
        assertEquals(100, entries[1].price);
        msg(129).b(3).b(1).b(4).s(70).send();
        assertEquals(70, ((GameObject) ClientConfig.items.get(0)).id);
        paintCanvas();
    }

    @Test
    public void job9PetListAndBagDialog() throws Exception {
        player(7, "hero");
        // Pet list of two records; it is expected to open the popup as the current dialog and fill
        // the pet screen's item list.
        msg(95).b(3).s(2).s(21).u("Cat").u("soft").s(3).b(1).b(1).b(1).b(2).s(5)
                .s(22).u("Dog").u("loud").s(4).b(1).b(0).b(0).send();
        BadgeScreen pets = GameClient.effect;
        assertSame(GameClient.popup, GameClient.dialog);
        assertTrue(GameClient.popup.opened);
        paintCanvas();
        assertEquals(2, pets.items.size());
        assertEquals(1, ((GameObject) pets.items.get(0)).kind);
        // Sub-kind 4 selects by pet id: 22 is the second record, so selected becomes 1.
        msg(95).b(4).s(22).send();
        assertEquals(1, pets.selected);

        msg(22).b(0).b(5).b(1).s(40).u("Herb").s(3).send();
        // Message 67 with sub-byte 3 opens Dialog2 as the window; the herb added just before is
        // the item the slot messages below name.
        msg(67).b(0).b(3).send();
        assertSame(Dialog2.instance, GameClient.window);
        // Fills slot 0 with item 40 of type 5 and amount 2, leaving slot 1 empty.
        msg(67).b(0).b(0).s(40).b(5).s(2).send();
        assertEquals(40, EquipSlots.slots[0].id);
        assertEquals(2, EquipSlots.slots[0].amount);
        assertNull(EquipSlots.slots[1]);
        // Sub-byte 1 carries text first, then an item; the test expects the text shown, slot 1
        // highlighted and the dialog state 1.
        msg(67).b(0).b(1).u("done").s(40).b(5).s(1).send();
        assertEquals("done", Dialog2.instance.text);
        assertTrue(EquipSlots.slots[1].highlighted);
        assertEquals(1, Dialog2.instance.state);
    }

    /** A listed entry (readItemEntry) with one attribute and no extra values. */
    static Msg entry(Msg m, int state, int id, int type, String name) throws Exception {
        // The state short comes first; 50 is what the test reads back as templateId.
        return m.s(state).s(id).s(type).b(1).b(2).u(name).s(3).s(4)
                .b(1).s(50).i(60).s(7).i(0).b(1).u("info").b(0).s(9).b(0)
                .b(1).b(2).s(15).b(0).b(1).b(3);
    }

    @Test
    public void job9EntryListUpdateAndShortcut() throws Exception {
        player(7, "hero");
        // Message 8 lists two entries built by chaining entry on one message; both land in
        // skillList.
        entry(entry(msg(8).b(3).b(2), 0, 501, 2, "Alpha"), 0, 502, 2, "Beta").send();
        assertEquals(2, PlayerCharacter.skillList.size());
        ChoiceSlot beta = ChoiceSlot.find((short) 502);
        assertEquals("Beta", beta.name);
        assertEquals(50, beta.templateId);
        assertEquals(1, beta.items.size());
        assertEquals(3, beta.level);

        // Empties every shortcut of the active bank, using row 0's length for the row, so the new
        // entry can take slot 0.
        for (int j = 0; j < PlayerCharacter.slots[0].length; j++) {
            PlayerCharacter.slots[PlayerCharacter.activeBank][j].item = null;
        }
        // Adding with state 1 also binds the entry to the first free shortcut slot, slot 0 here.
        entry(msg(39).b(1), 1, 503, 1, "Gamma").send();
        assertEquals(3, PlayerCharacter.skillList.size());
        SkillUpgrade shortcut = PlayerCharacter.slots[PlayerCharacter.activeBank][0].item;
        assertEquals(503, shortcut.itemId);
        int uid = ChoiceSlot.find((short) 503).index;
        // Re-sending id 503 replaces the entry in place: the list size and index stay the same and
        // only the name changes.
        entry(msg(39).b(1), 0, 503, 2, "Gamma2").send();
        assertEquals(3, PlayerCharacter.skillList.size());
        assertEquals(uid, ChoiceSlot.find((short) 503).index);
        assertEquals("Gamma2", ChoiceSlot.find((short) 503).name);

        msg(39).b(2).s(503).s(44).send();
        assertEquals(44, ChoiceSlot.find((short) 503).value);
        // Removing the entry also clears the shortcut bound to it.
        msg(39).b(3).s(503).send();
        assertNull(ChoiceSlot.find((short) 503));
        assertNull(PlayerCharacter.slots[PlayerCharacter.activeBank][0].item);
    }

    @Test
    public void job9ClanStorageGoesThroughTheGroupMessage() throws Exception {
        player(7, "hero");
        // Sub-kind 19 of the group message wraps an item list that goes into clanInventory, never
        // the bag.
        msg(92).b(19).b(0).b(5).b(1).s(80).u("Flag").s(1).send();
        assertEquals(80, ((GameObject) PlayerCharacter.clanInventory.get(0)).id);
        assertNull(GameObject.find((byte) 5, (short) 80, PlayerCharacter.inventory));
    }

    /** Enters map id (98), then answers the game's map request with its data (2) in that mode. */
    static void enterMap(int id, int mode) throws Exception {
        // Message 98 names the map; message 2 answers with its data, and the second byte after the
        // four ints is the mode the test reads as Combat.mapMode.
        msg(98).s(id).send();
        msg(2).s(id).b(0).b(0).s(100).s(100).i(100).i(200).i(50).i(80).b(1).b(mode).i(0).i(0).b(0)
                .b(0).s(0).b(-1).b(0).b(0).u("Field").send();
    }

    /** Drops one item object on the map (18) at the player: an ItemData actor of that kind. */
    static ItemData drop(int id, int kind) throws Exception {
        msg(18).b(1).s(id).b(kind).s(5).b(1).u("Box").s(7).b(0).s(7).send();
        // The drop is looked up by id and kind, so the same id with another kind is a different
        // actor.
        return (ItemData) Actor.find(id, (byte) kind);
    }

    @Test
    public void job8AuraIsAssignedToAMapObjectInMode7() throws Exception {
        player(7, "hero");
        enterMap(901, 7);
        assertEquals(7, Combat.mapMode);
        GameScreen.bossGauges.clear();
        // The gauge must exist before message 20 can hand it to the box.
        msg(94).b(0).b(4).i(10).i(20).send();
        ItemData box = drop(610, 2);
        // In mode 7, byte 4 assigns the gauge to the box as its aura and byte 5 marks the box
        // removed.
        msg(20).s(610).b(2).b(4).send();
        assertSame(GameScreen.bossGauges.get(0), box.aura);
        msg(20).s(610).b(2).b(5).send();
        assertTrue(box.removed);

        ItemData other = drop(611, 2);
        msg(105).s(611).b(3).send();
        assertEquals(3, other.flag);
        // Sub-kind 1 stores an int array under the string key "2" with 300 first; sub-kind 2
        // deletes that key.
        msg(147).b(1).s(611).s(2).i(300).b(1).b(4).send();
        assertEquals(300, ((int[]) other.actions.get("2"))[0]);
        msg(147).b(2).s(611).s(2).send();
        assertNull(other.actions.get("2"));
    }

    @Test
    public void job8FaultsShortMessagesUnknownActorsAndEmptyLists() throws Exception {
        player(7, "hero");
        msg(27).b(2).s(1).s(2).send();
        // A negative count leaves the previous hotkeys in place, while count 0 below empties them.
        msg(27).b(-1).send();
        assertEquals(2, PlayerCharacter.hotkeys.length);
        msg(27).b(0).send();
        assertEquals(0, PlayerCharacter.hotkeys.length);

        // Count 3 but only one pair present: the test expects that one pair kept and no fault.
        msg(82).b(3).b(25).s(8).send();
        assertEquals(1, GameScreen.player.attributes.size());
        // Count 0 clears the attributes and also resets shieldBonus to 0.
        msg(82).b(0).send();
        assertEquals(0, GameScreen.player.attributes.size());
        assertEquals(0, PlayerCharacter.shieldBonus);

        msg(102).s(13).b(0).send();
        assertEquals(0, ((SkillGroup) Cache.skillGroups.get("13")).entries.length);

        Object last = lastEffect(SkillEffect.class);
        // Actor 999 does not exist, so no effect is queued and the last one stays the same object.
        msg(54).s(999).b(0).s(500).s(1).b(0).s(0).s(0).b(0).send();
        assertSame(last, lastEffect(SkillEffect.class));
        // Skill 10014 is expected to show effect 69; skill 10016 with two points adds two effects
        // of id 70.
        msg(54).s(7).b(0).s(10014).s(0).b(0).send();
        assertEquals(69, ((SkillEffect) lastEffect(SkillEffect.class)).effectId);
        int before = countEffects(70);
        msg(54).s(7).b(0).s(10016).s(0).b(0).s(0).s(0).b(2).s(1).s(2).s(3).s(4).send();
        assertEquals(70, ((SkillEffect) lastEffect(SkillEffect.class)).effectId);
        assertEquals(before + 2, countEffects(70));

        GameScreen.bossGauges.clear();
        msg(94).b(0).b(1).i(1).i(2).send();
        msg(94).b(0).b(1).i(3).i(4).send();
        // With two gauges made the same way, the update reaches only the first.
        msg(94).b(1).b(1).i(9).i(9).send();
        assertEquals(9, ((AuraEffect) GameScreen.bossGauges.get(0)).mp);
        assertEquals(0, ((AuraEffect) GameScreen.bossGauges.get(1)).mp);
        // The state message with byte 8 changes nothing; byte 1 sets state 3 on the first gauge
        // only.
        msg(94).b(3).b(8).send();
        msg(94).b(3).b(1).send();
        assertEquals(3, ((AuraEffect) GameScreen.bossGauges.get(0)).state);
        assertEquals(0, ((AuraEffect) GameScreen.bossGauges.get(1)).state);
        paintCanvas();

        enterMap(902, 0);
        ItemData box = drop(612, 2);
        // In map mode 0 the same message neither gives the box an aura nor removes it.
        msg(20).s(612).b(2).b(1).send();
        assertNull(box.aura);
        assertFalse(box.removed);
    }

    @Test
    public void job9FaultsUnknownItemsEmptyListsAndFullSlots() throws Exception {
        player(7, "hero");
        msg(22).b(0).b(5).b(1).s(40).u("Herb").s(3).send();
        // Removing an unknown id leaves the bag unchanged; an empty list then clears it.
        msg(22).b(2).b(5).s(999).send();
        assertNotNull(GameObject.find((byte) 5, (short) 40, PlayerCharacter.inventory));
        msg(22).b(0).b(5).b(0).send();
        assertNull(GameObject.find((byte) 5, (short) 40, PlayerCharacter.inventory));
        // An update with its amount missing adds nothing.
        msg(22).b(1).b(5).s(41).u("Ore").send();
        assertNull(GameObject.find((byte) 5, (short) 41, PlayerCharacter.inventory));

        msg(22).b(0).b(4).b(1).s(71).s(5).send();
        // A shortcut bound to item 71 in bank 1 slot 2, set by hand to check which messages clear
        // it.
        SkillUpgrade bound = new SkillUpgrade((short) 71, (short) -1);
        PlayerCharacter.slots[1][2].item = bound;
        // Setting the amount of an unknown item leaves the shortcut alone, while removing item 71
        // clears it.
        msg(24).s(999).s(0).send();
        assertSame(bound, PlayerCharacter.slots[1][2].item);
        msg(22).b(2).b(4).s(71).send();
        assertNull(PlayerCharacter.slots[1][2].item);

        // Each of these names an unknown actor, an out-of-range slot (99) or a negative byte; the
        // test only requires that none throws.
        msg(105).s(998).b(3).send();
        msg(106).s(998).b(0).s(4).u("x").send();
        msg(107).s(998).b(0).b(0).s(4).send();
        msg(120).s(7).b(0).b(-1).send();
        msg(147).b(1).s(998).s(1).i(1).b(1).b(1).send();
        msg(117).b(0).b(99).s(1).s(1).b(1).u("").s(1).s(1).s(1).send();

        Arena.drops = null;
        // Twenty distinct types fill drops 0 to 19; a twenty-first type is expected not to replace
        // the last entry.
        for (int k = 0; k < 20; k++) {
            msg(125).b(k).b(1).send();
        }
        msg(125).b(30).b(1).send();
        assertEquals(19, Arena.drops[19].typeId);

        // Selecting with no pet list open does nothing; an empty list then creates the pet screen
        // with no items.
        GameClient.effect = null;
        msg(95).b(4).s(1).send();
        msg(95).b(3).s(0).send();
        assertEquals(0, GameClient.effect.items.size());
        msg(39).b(2).s(997).s(1).send();
        msg(39).b(3).s(997).send();
        // Updating and removing unknown id 997 must not throw, and an empty list leaves skillList
        // empty.
        msg(8).b(3).b(0).send();
        assertEquals(0, PlayerCharacter.skillList.size());
    }
}
