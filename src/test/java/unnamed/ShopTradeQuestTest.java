/*
 * Feeds shop, trade, exchange, upgrade, enhance and quest messages to the game client through the
 * harness's msg(...).send(). Each test checks the windows, menus and screens those messages open,
 * then presses keys and reads the request the client sends back. Every test starts with clear(),
 * which makes sure a player and a game screen exist, unwinds anything shown over the game screen
 * and drops pending requests, so each request(...) call reads only that test's output. Tests call
 * paint() before pressing keys on a window, so the window has been drawn once, as it would be in a
 * frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 10 to 13: shops, trade and exchange, upgrade and enhance, quests. */
public class ShopTradeQuestTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    /** Leaves the game screen bare for the next test class: windows over it take the keys. */
    @AfterClass
    public static void stop() throws Exception {
        // stop() reuses clear() so the class after this one begins with nothing open over the game
        // screen.
        clear();
    }

    /** Presses and releases a device key code (soft keys: -6 left, -7 right). */
    private static void key(int code) throws InterruptedException {
        GameClient.instance.keyPressed(code);
        // Two ticks pass while the key is held, so the game loop runs with the key down before it
        // is released.
        waitTicks(2);
        GameClient.instance.keyReleased(code);
    }

    /** The player (character data) and the game screen (map entry) as the server makes them, then takes down what is open over the game screen. */
    private static void clear() throws Exception {
        if (GameClient.gameScreen == null || GameScreen.player == null) {
            // This runs only when the game screen or the player is missing: character data (17)
            // builds the player, and a map entry (98) that carries only map id 1 creates the game
            // screen.
            msg(17).s(1).u("Hero").i(100).i(100).i(50).i(50).s(1).s(1).s(1).s(1).i(0).b(1).i(0).s(0).b(0).b(0)
                    .b(0).b(0).b(0).s(0).b(0).b(0).send();
            msg(98).s(1).send();
        }
        while (GameClient.screenStack.size() > 0) {
            // The loop runs reset until screenStack is empty, so screens stacked to any depth are
            // all unwound.
            GameClient.reset();
        }
        GameClient.showScreen(GameClient.gameScreen);
        GameClient.hideMenus();
        // window is dropped by assignment, but an open dialog is closed through close(), so the
        // dialog's own closing code runs.
        GameClient.window = null;
        if (GameClient.dialog != null) {
            GameClient.dialog.close();
        }
        // One tick lets the closes take effect before drainRequests throws away anything they
        // sent.
        waitTicks(1);
        drainRequests();
    }

    /** Draws the canvas's windows and menus once, as a frame does. */
    private static void paint() {
        // The 240 x 320 image is a throwaway target; only the painting itself matters to the
        // tests.
        GameClient.paintMenus(new Graphics(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics()));
    }

    private static GameObject good(Dialog d, int panel, int row) {
        // Casts the given panel of the dialog's content to ShopDialog and returns its row, so it
        // fails if that panel holds anything else.
        return (GameObject) ((ShopDialog) d.content.get(panel)).items.get(row);
    }

    // job 10: shops

    @Test
    public void shopPopupShowsTheGoodsAndChoosingOneBuysIt() throws Exception {
        clear();
        // Popup shop (29, kind 0) with one good, "Hat", id 5, price 30. FIRE buys the selected
        // row, and the buy request carries 107, then 4, then id 5. The right soft key (-7) then
        // closes the popup.
        msg(29).b(0).u("Badges").s(1).s(5).u("Hat").u("nice").s(30).u("").b(0).send();
        assertSame(GameClient.popup, GameClient.dialog);
        assertTrue(GameClient.popup.opened);
        assertEquals("Hat", good(GameClient.popup, 0, 0).name);
        paint();
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_BUY);
        assertEquals(107, r.in.readByte());
        assertEquals(4, r.in.readByte());
        assertEquals(5, r.in.readShort());
        key(-7);
        assertNull(GameClient.dialog);
    }

    @Test
    public void shopWindowShowsTheGoodsOrTheServiceButtons() throws Exception {
        clear();
        // Shop window (30): window byte 5, title, list type 107, count 1, then one good with price
        // 20. The second message, with window byte 99 and count 0, gives a PartyWindow as the
        // first panel, and FIRE on it sends shop action 4.
        msg(30).b(5).u("Store").b(107).s(1).s(9).s(20).u("Sword").u("sharp").s(0).send();
        assertTrue(GameClient.dialog.opened);
        assertEquals("Sword", good(GameClient.dialog, 0, 0).name);
        clear();
        msg(30).b(99).u("Service").b(107).s(0).send();
        assertTrue(GameClient.dialog.content.get(0) instanceof PartyWindow);
        paint();
        press(Canvas.FIRE);
        assertEquals(4, request(MapView.REQ_SHOP_ACTION).in.readByte());
    }

    @Test
    public void itemPickerAndShopRowShowNameAndPrice() throws Exception {
        clear();
        msg(22).b(1).b(5).s(40).u("Herb").s(3).send();
        // Message 22 fills an item list with "Herb", and menu action 63 opens it as the current
        // screen.
        GameClient.gameScreen.handleMenuAction(63, 0);
        final StringBuffer drawn = new StringBuffer();
        // This Graphics records every drawn string followed by '|' and makes colour, font and fill
        // do nothing, so the checks can look for exact text such as "|Herb|".
        Graphics g = new Graphics(new javax.microedition.lcdui.Graphics() {
            public void drawString(String s, int x, int y, int anchor) { drawn.append(s).append('|'); }
            public void setColor(int c) { }
            public void setFont(javax.microedition.lcdui.Font f) { }
            public void fillRect(int x, int y, int w, int h) { }
        });
        GameClient.screen.paint(g);
        assertTrue(drawn.toString(), drawn.indexOf("|Herb|") >= 0);
        clear();
        msg(30).b(5).u("Store").b(107).s(1).s(9).s(20).u("Sword").u("sharp").s(0).send();
        GameClient.dialog.paint(g);
        // A shop row draws as one string: the name, gainText, the price (20 here) and primaryUnit,
        // separated by spaces.
        assertTrue(drawn.toString(), drawn.indexOf("|Sword " + GameConstants.gainText + " 20 " + GameConstants.primaryUnit + "|") >= 0);
    }

    @Test
    public void shopWindowEntryRules() throws Exception {
        clear();
        // type 102 without prices: not owned; type 105 price -1: sold out (6); type 11: no prices, labelled
        msg(30).b(5).u("Bags").b(102).s(1).b(2).u("Cape").b(3).s(40).s(4).i(0).s(0).send();
        assertEquals(1, good(GameClient.dialog, 1, 0).status);
        msg(30).b(5).u("Quests").b(105).s(1).b(3).u("Map").u("i").s(0).b(0).i(-1).s(0).b(2).send();
        assertEquals(6, good(GameClient.dialog, 1, 0).status);
        // With window byte 110 and list type 11, panel 0 is GameClient.effect itself and the one
        // row is highlighted.
        msg(30).b(110).u("Clan").b(11).s(1).s(3).b(1).u("Flag").s(8).u("txt").send();
        assertSame(GameClient.effect, GameClient.dialog.content.get(0));
        assertTrue(good(GameClient.dialog, 1, 0).highlighted);
        paint();
        // a list cut short opens nothing
        clear();
        // The count says 2 but only one entry follows, so the cut list opens no dialog.
        msg(30).b(5).u("Store").b(107).s(2).s(9).s(20).u("Sword").u("sharp").s(0).send();
        assertNull(GameClient.dialog);
    }

    @Test
    public void shopBadgesAndJourneyCoins() throws Exception {
        clear();
        // With effect null, the badge choice (29, kind 2) arrives before any badge list and must
        // be ignored. After the list (kind 1) the same message sets usedId to 5.
        GameClient.effect = null;
        msg(29).b(2).s(5).send(); // no badge list yet: ignored
        msg(29).b(1).s(1).s(5).u("Badge").u("b").s(0).b(1).b(1).b(2).s(10).send();
        assertEquals(1, ((EquipItem) GameClient.effect.items.get(0)).count);
        msg(29).b(2).s(5).send();
        assertEquals(5, GameClient.effect.usedId);
        // Journey coins (29, kind 3): sub-kind 0 shows TradeState as the screen. In sub-kind 1, a
        // -1 after the count 4 leaves TradeState inactive, while icon 6 plus a byte makes it
        // active with a pending icon of 6.
        msg(29).b(3).b(0).s(7).s(2).b(1).s(9).send();
        assertSame(TradeState.instance, GameClient.screen);
        msg(29).b(3).b(1).s(4).s(-1).send();
        assertEquals(4, TradeState.instance.item.remaining);
        assertFalse(TradeState.instance.active);
        msg(29).b(3).b(1).s(3).s(6).b(2).send();
        assertTrue(TradeState.instance.active);
        assertEquals(6, TradeState.instance.pending.iconId);
    }

    @Test
    public void shopDialogAsksThePriceAndSendsTheChoice() throws Exception {
        clear();
        // A price question (63, kind 1) gives a two-item menu. FIRE on the first item sends
        // REQ_FLAGS with 2, id 77, then 1. Kind 7 then opens EquipSlots as the window, kind 2
        // retitles it, and -7 closes it.
        msg(63).b(1).u("Buy?").i(100).s(0).s(77).send();
        assertEquals(2, GameClient.menus.items.size());
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_FLAGS);
        assertEquals(2, r.in.readByte());
        assertEquals(77, r.in.readShort());
        assertEquals(1, r.in.readByte());
        msg(63).b(7).send();
        assertSame(EquipSlots.current, GameClient.window);
        msg(63).b(2).u("Done").send();
        assertEquals("Done", EquipSlots.current.title);
        paint();
        key(-7);
        assertNull(GameClient.window);
    }

    @Test
    public void shopListShowsEntriesAndUpdatesTheirStatus() throws Exception {
        clear();
        msg(100).b(0).u("List").b(1).u("Cap").u("info").i(10).i(0).s(3).b(0).send();
        assertEquals("List", GameClient.menus.title);
        msg(100).b(1).b(0).b(2).send();
        // Index 5 is past the one-entry list, so the update is dropped and entry 0 keeps the
        // status 2 set by the previous message.
        msg(100).b(1).b(5).b(3).send(); // index past the list
        assertEquals(2, ((ShopItem) ShopList.current.get(0)).status);
        clear();
        // The count says 2 but only one entry follows, so the menu is not shown.
        msg(100).b(0).u("Cut").b(2).u("Cap").u("info").i(10).i(0).s(3).b(0).send();
        assertFalse(GameClient.menus.visible);
    }

    @Test
    public void craftAndRubyShopSendTheChosenEntry() throws Exception {
        clear();
        // Clearing instance makes the early update (kind 1) arrive with no screen; it must be
        // ignored. Kind 0 then makes the screen, and kind 1 sets the entry's attack to 30. FIRE
        // sends REQ_BUNDLE with byte 2 and int 3.
        CraftScreen.instance = null;
        msg(141).b(1).b(0).s(2).i(3).i(4).send(); // no screen yet: ignored
        msg(141).b(0).b(1).b(3).i(1).i(2).i(3).b(4).u("Gem").s(5).s(6).b(7).b(1).send();
        assertSame(CraftScreen.instance, GameClient.screen);
        msg(141).b(1).b(3).s(2).i(30).i(40).send();
        assertEquals(30, ((ChatManager) CraftScreen.instance.entries.get(0)).stats.attack);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_BUNDLE);
        assertEquals(2, r.in.readByte());
        assertEquals(3, r.in.readInt());
        clear();
        // Ruby shop (143): kind 0 makes the screen and kind 2 sets entry 0's price to 300. FIRE
        // sends REQ_BUNDLE with byte 0 and the bundle id 4.
        msg(143).b(0).b(1).s(4).i(500).b(1).u("Ruby").b(1).s(2).s(3).b(0).send();
        assertSame(RubyShopScreen.instance, GameClient.screen);
        msg(143).b(2).s(0).i(300).send();
        assertEquals(300, ((ChatManager) RubyShopScreen.instance.entries.get(0)).bundle.price);
        press(Canvas.FIRE);
        r = request(MapView.REQ_BUNDLE);
        assertEquals(0, r.in.readByte());
        assertEquals(4, r.in.readInt());
    }

    // job 11: trade and exchange

    @Test
    public void tradeMenuSendsTheChoice() throws Exception {
        clear();
        // A menu (31, kind 2) with id 12 and options "One" and "Two". DOWN moves to the second
        // option, so FIRE sends 12 and index 1. Kind 5 attaches icon 77 to its entry, and kind 1
        // with zero options still shows an empty menu.
        msg(31).b(2).s(12).b(0).u("Pick").b(2).u("One").u("Two").send();
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_MENU_CHOICE);
        assertEquals(12, r.in.readShort());
        assertEquals(1, r.in.readByte());
        msg(31).b(5).s(3).b(1).u("T").b(1).u("A").s(77).send();
        assertEquals(77, ((ActionMenuEntry) GameClient.menus.items.get(0)).item.iconId);
        clear();
        msg(31).b(1).s(3).b(1).u("T").b(0).send();
        assertTrue(GameClient.menus.visible);
        assertEquals(0, GameClient.menus.items.size());
    }

    @Test
    public void tradeWindowTracksOffersAndSendsLockAndConfirm() throws Exception {
        clear();
        // Trade window (68): kind 0 opens it with partner Bob, and kind 1 updates either side's
        // offer, such as partner money 250 or the own items. FIRE sends trade byte 3 before the
        // lock and byte 4 once message 68 kind 3 has set locked. Kind 5 closes the window.
        msg(68).b(0).b(0).u("Bob").send();
        assertSame(TradeWindow.instance, GameClient.window);
        assertEquals("Bob", TradeWindow.instance.partner.name);
        msg(68).b(1).b(1).b(6).i(250).send();
        assertEquals(250, TradeWindow.instance.partner.offerMoney);
        msg(68).b(1).b(0).b(4).b(1).s(3).s(1).send();
        msg(68).b(1).b(0).b(4).b(1).s(3).s(2).send();
        assertEquals(2, TradeWindow.instance.self.offerItems.size());
        msg(68).b(1).b(0).b(4).b(0).s(3).send();
        assertEquals(0, TradeWindow.instance.self.offerItems.size());
        paint();
        press(Canvas.FIRE);
        assertEquals(3, request(MapView.REQ_TRADE).in.readByte());
        msg(68).b(3).b(0).send();
        assertTrue(TradeWindow.instance.locked);
        press(Canvas.FIRE);
        assertEquals(4, request(MapView.REQ_TRADE).in.readByte());
        msg(68).b(5).b(0).u("Done").send();
        assertNull(GameClient.window);
        // a partner message before any window makes one
        TradeWindow.instance = null;
        msg(68).b(2).b(1).u("hi").send();
        assertEquals("hi", TradeWindow.instance.partner.tradeMessage);
    }

    @Test
    public void tradeListShowsGiftsAndSendsTheChosenOne() throws Exception {
        clear();
        // A gift list (132, kind 0) shortens the long name so its label begins "A very long ...".
        // FIRE sends REQ_ITEM with 5 and gift id 33. Kind 6 shows a DialogScreen that cannot be
        // closed.
        msg(132).b(0).b(1).s(33).u("A very long flower name").s(1).s(10).send();
        assertTrue(((ActionMenuEntry) GameClient.menus.items.get(0)).label.startsWith("A very long ..."));
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_ITEM);
        assertEquals(5, r.in.readByte());
        assertEquals(33, r.in.readShort());
        msg(132).b(6).b(1).s(3).u("Rose").s(2).send();
        assertSame(DialogScreen.current, GameClient.screen);
        assertFalse(DialogScreen.current.closable);
        paint();
    }

    @Test
    public void exchangeShowsBundlesAndSendsTheChosenOne() throws Exception {
        clear();
        ExchangeScreen.instance = null;
        // With instance null, kind 2 arrives before any exchange screen and is ignored. After kind
        // 0 builds the screen with bundle 7, kind 2 sets resultIndex to 0, and FIRE sends
        // REQ_BUNDLE with byte 1 and int 7.
        msg(145).b(2).b(0).send(); // no screen yet: ignored
        msg(145).b(0).i(60).b(1).b(4).i(7).b(0).s(1).u("Coin").b(1).s(2).s(3).b(0).send();
        assertSame(ExchangeScreen.instance, GameClient.screen);
        msg(145).b(2).b(4).send();
        assertEquals(0, ExchangeScreen.instance.resultIndex);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_BUNDLE);
        assertEquals(1, r.in.readByte());
        assertEquals(7, r.in.readInt());
    }

    // job 12: upgrade and enhance

    /** A main item (type 3, id 50) and a material (type 7, id 12, grade 4) in the bag, and the material's template. */
    private static void stock() {
        // The material's template is stored under the key "12", matching the material's id, and
        // both items go into the shared inventory.
        GameObject.equipByName.put("12", new EquipItem((short) 12, (short) 0, "Stone", "s"));
        PlayerCharacter.inventory.add(new GameObject((byte) 3, (short) 50, (short) 1, (short) 1, (byte) 0, (byte) 0));
        GameObject stone = new GameObject((byte) 7, (short) 12, (short) 1, (short) 1, (byte) 0, (byte) 0);
        stone.grade = 4;
        PlayerCharacter.inventory.add(stone);
    }

    @Test
    public void enhanceFillsTheSlotsAndSendsTheChoice() throws Exception {
        clear();
        stock();
        // Enhance (64): kind 7 opens EquipSlots with type 15, and kind 4 puts item 50 in slot 0
        // and the material in slot 5 with amount 3. Kind 5 with flag 1 sets tab 10, while flag 0
        // empties slot 1 and sets tab 1. Kind 1 asks with two menu items, and FIRE sends
        // REQ_CHOICE with 2, 9 and 2.
        msg(64).b(7).send();
        assertSame(EquipSlots.current, GameClient.window);
        assertEquals(15, EquipSlots.current.type);
        msg(64).b(4).s(50).s(12).s(2).s(12).s(3).send();
        assertEquals(50, EquipSlots.slots[0].id);
        assertEquals(3, EquipSlots.slots[5].amount);
        msg(64).b(5).b(1).s(12).send();
        assertEquals(10, EquipSlots.tab);
        msg(64).b(5).b(0).s(12).send();
        assertNull(EquipSlots.slots[1]);
        assertEquals(1, EquipSlots.tab);
        paint();
        msg(64).b(1).u("Enhance?").i(0).s(40).s(9).send();
        assertEquals(2, GameClient.menus.items.size());
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_CHOICE);
        assertEquals(2, r.in.readByte());
        assertEquals(9, r.in.readShort());
        assertEquals(2, r.in.readByte());
    }

    @Test
    public void upgradeFillsTheSlotsAndSendsTheUpgrade() throws Exception {
        clear();
        stock();
        // Upgrade (65): kind 7 opens the slots with type 18, and kind 4 fills slot 0 with item 50
        // and slots 4 and 5 with amounts 4 and 2. Kind 6 sets insuranceA to 4, and FIRE after kind
        // 1 sends REQ_FLAGS4 with 2 and 8.
        msg(65).b(7).send();
        assertEquals(18, EquipSlots.current.type);
        msg(65).b(4).s(50).b(2).s(12).s(2).s(12).s(4).i(1).i(2).i(3).b(1).send();
        assertEquals(4, EquipSlots.slots[4].amount);
        assertEquals(2, EquipSlots.slots[5].amount);
        assertEquals(50, EquipSlots.slots[0].id);
        msg(65).b(6).b(1).s(12).b(1).b(4).send();
        assertEquals(4, EquipSlots.current.insuranceA);
        paint();
        msg(65).b(1).u("Upgrade?").s(8).send();
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_FLAGS4);
        assertEquals(2, r.in.readByte());
        assertEquals(8, r.in.readShort());
    }

    @Test
    public void upgradeSkinOpensTheWindowAndSendsTheUpgrade() throws Exception {
        clear();
        // Skin upgrade (66): kind 0 opens UpgradeData as the window, and kind 1 puts item 3 in
        // slot 1 and sets gems to 2. Slot 9 lies outside the window and is dropped. Kind 3 sets
        // resultState to 2, and FIRE after kind 4 sends byte 2.
        msg(66).b(0).b(0).b(1).s(1).u("Skin").u("i").s(2).b(0).b(1).b(4).s(3).s(1).u("Gem").s(2).send();
        assertSame(UpgradeData.instance, GameClient.window);
        msg(66).b(1).b(4).s(3).b(1).b(1).b(1).i(1).s(2).i(3).send();
        assertEquals(3, EquipSlots.slots[1].id);
        assertEquals(2, UpgradeData.gems);
        msg(66).b(1).b(4).s(3).b(1).b(9).b(1).i(5).s(5).i(5).send(); // slot past the window: dropped
        assertEquals(2, UpgradeData.gems);
        msg(66).b(3).b(1).s(1).b(0).u("Failed").send();
        assertEquals(2, UpgradeData.instance.resultState);
        paint();
        msg(66).b(4).u("Go?").s(2).send();
        press(Canvas.FIRE);
        assertEquals(2, request(MapView.REQ_SKIN_UPGRADE).in.readByte());
    }

    // job 13: quests

    @Test
    public void questListKeepsTheQuestsAndShowsOne() throws Exception {
        clear();
        // Quests (32): kind 0 loads the list and sets Flags.ready, kind 1 adds one quest, and kind
        // 5 shows a quest as a ChatMessage window. Removing both quest ids with kind 2 empties the
        // list and clears Flags.ready.
        msg(32).b(0).b(1).s(1).b(0).b(0).u("Q1").s(2).u("sum").b(0).u("text").u("end").s(0)
                .b(0).b(0).send();
        assertEquals("Q1", Quest.find((short) 1).name);
        assertTrue(Flags.ready);
        msg(32).b(1).b(2).s(6).b(0).b(0).u("Pl").s(1).s(2).u("s").b(0).u("t").u("e").u("h").send();
        assertEquals(2, GameState.questList.size());
        msg(32).b(1).b(9).send(); // unknown kind: nothing added
        assertEquals(2, GameState.questList.size());
        msg(32).b(5).s(6).send();
        assertTrue(GameClient.window instanceof ChatMessage);
        paint();
        key(-7);
        assertNull(GameClient.window);
        msg(32).b(2).s(1).send();
        msg(32).b(2).s(6).send();
        assertNull(Quest.find((short) 1));
        assertFalse(Flags.ready);
    }

    @Test
    public void questUpdateDrivesItsDialog() throws Exception {
        clear();
        // With instance null, the early kind-4 message must be dropped. Kind 0 then opens Dialog2,
        // kind 1 fills slot 0 with item 51 from the inventory and kind 2 empties it. Kind 21 sets
        // the text and sets state to 3.
        Dialog2.instance = null;
        msg(84).b(4).u("early").send(); // no dialog yet: ignored
        assertNull(Dialog2.instance);
        PlayerCharacter.inventory.add(new GameObject((byte) 3, (short) 51, (short) 1, (short) 1, (byte) 0, (byte) 0));
        msg(84).b(0).b(1).send();
        assertSame(Dialog2.instance, GameClient.window);
        msg(84).b(1).s(51).b(3).s(2).send();
        assertEquals(51, EquipSlots.slots[0].id);
        msg(84).b(2).s(51).b(3).send();
        assertNull(EquipSlots.slots[0]);
        msg(84).b(21).u("Lost").send();
        assertEquals("Lost", Dialog2.instance.text);
        assertEquals(3, Dialog2.instance.state);
        paint();
    }

    @Test
    public void worldMapOpensAndOffersGifts() throws Exception {
        clear();
        // The world map (127, kind 0 with sub-kind 0) becomes the screen. Sub-kind 4 then lists
        // the gift "Gift" as a menu entry.
        msg(127).b(0).b(0).u("Sea").s(3).i(1).i(2).i(0).b(1).b(0).b(0).b(0).b(0).send();
        assertSame(WorldMap.instance, GameClient.screen);
        msg(127).b(0).b(1).i(1).i(1).i(5).b(0).send();
        msg(127).b(0).b(4).b(1).u("Gift").send();
        assertEquals("Gift", ((ActionMenuEntry) GameClient.menus.items.get(0)).label);
    }

    @Test
    public void questChoicesShowAsAList() throws Exception {
        clear();
        // The choice list (101) ends with two menu entries, the second labelled "A". A bare kind 0
        // message shows no menu.
        msg(101).b(2).b(0).u("Yes").u("No").b(1).b(1).u("A").u("B").u("C").u("D").b(2).send();
        assertEquals(2, GameClient.menus.items.size());
        assertEquals("A", ((ActionMenuEntry) GameClient.menus.items.get(1)).label);
        clear();
        msg(101).b(0).send();
        assertFalse(GameClient.menus.visible);
    }

    @Test
    public void scheduleTextIsKept() throws Exception {
        // Message 126 stores the count byte 3 as dataCount and the text as label.
        msg(126).b(3).u("Mon").send();
        assertEquals(3, PacketHandler.dataCount);
        assertEquals("Mon", PacketHandler.label);
    }
}
