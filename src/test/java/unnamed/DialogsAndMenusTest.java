/*
 * Checks the dialogs, menus and status messages the server opens, and the game screen's own
 * command menu. Each test sends framed server messages through the harness socket and presses keys
 * or taps the canvas. It then asserts on the client's static fields and on the requests the client
 * sends back. All tests share one booted game and its static state, so most first call enterGame,
 * and several that push screens end by calling GameClient.reset. Replies are read with request,
 * which skips requests of any other command.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 18, 19, 20 and 23: dialogs and menus the server opens, the replies sent back, help/display/timer/reward messages and the game screen's command menu. */
public class DialogsAndMenusTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    /** The game screen as the program makes it: a map entry for a map not cached yet creates it (after the
     *  player's character data, if a login dropped it); then it is shown with nothing open over it. */
    private static void enterGame() throws Exception {
        if (GameScreen.player == null) {
            msg(17).s(1).u("Hero").i(100).i(100).i(50).i(50).s(1).s(1).s(1).s(1).i(0).b(1).i(0).s(0).b(0).b(0)
                    .b(0).b(0).b(0).s(0).b(0).b(0).send();
        }
        if (GameClient.gameScreen == null) {
            // Command 98 is sent only when no game screen exists yet, so later tests reuse the one
            // already made.
            msg(98).s(31000).send();
        }
        // Closing dialogs and showing the game screen again undoes whatever an earlier test left
        // open, because the client state is static and shared.
        GameClient.closeDialogs();
        GameClient.showScreen(GameClient.gameScreen);
        // request only skips other commands, so a stale request of the same command left by an
        // earlier test would otherwise be read as this test's reply.
        drainRequests();
    }

    private static void paintCanvas() {
        // Draws one frame into an offscreen 240x320 image, only to run the open window's drawing
        // code; nothing is compared.
        Image image = Image.createImage(240, 320);
        GameClient.instance.paint(image.getGraphics());
    }

    // job 18

    @Test
    public void serverTextWithPictureShowsAModalMenu() throws Exception {
        enterGame();
        // Command 85 carries a title and a short, and the short becomes the menu picture, 7 here.
        msg(85).u("Welcome aboard").s(7).send();
        assertTrue(GameClient.menus.visible);
        assertEquals("Welcome aboard", GameClient.menus.title);
        assertEquals(7, GameClient.menuPicture);
        paintCanvas();
    }

    @Test
    public void npcQuestionIsAnsweredWithTheChosenEntry() throws Exception {
        enterGame();
        // Kind 0 opens a two-entry menu: FIRE on the entry selected at open answers 1, and the
        // second entry answers 0.
        msg(104).b(0).u("Join the crew?").send();
        assertTrue(GameClient.menus.visible);
        assertEquals(2, GameClient.menus.items.size());
        paintCanvas();
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_ANSWER);
        assertEquals(1, r.in.readByte());
        assertFalse(GameClient.menus.visible);

        msg(104).b(0).u("Join the crew?").send();
        // DOWN moves to the second entry before FIRE.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(0, request(MapView.REQ_ANSWER).in.readByte());
    }

    @Test
    public void npcMessageKind2ReturnsToTheGameScreen() throws Exception {
        enterGame();
        // The login screen is shown first, so the assertion proves kind 2 switches back to the
        // game screen.
        GameClient.showScreen(GameClient.loginScreen);
        msg(104).b(2).u("Go east").send();
        assertSame(GameClient.gameScreen, GameClient.screen);
        assertTrue(GameClient.menus.visible);
        assertEquals("Go east", GameClient.menus.title);
    }

    @Test
    public void dialogCommandSetsAndClearsTheMapEffect() throws Exception {
        enterGame();
        // Command 62 with first byte 3 sets GameScreen.dialog, and with -1 it clears it.
        msg(62).b(3).b(2).send();
        assertNotNull(GameScreen.dialog);
        msg(62).b(-1).b(0).send();
        assertNull(GameScreen.dialog);
    }

    @Test
    public void byteFedScreenOpensLoadsAndCloses() throws Exception {
        enterGame();
        // Command 110 works by sub-kind: 3 shows the summon screen, 2 reads a count and then that
        // many bytes, and 1 goes back to the game screen.
        msg(110).b(3).send();
        assertSame(GameClient.summon, GameClient.screen);
        // Count 3 followed by the bytes 1, 2, 3 gives a data array of length 3.
        msg(110).b(2).b(3).b(1).b(2).b(3).send();
        assertEquals(3, GameClient.summon.data.length);
        paintCanvas();
        msg(110).b(1).send();
        assertSame(GameClient.gameScreen, GameClient.screen);
    }

    @Test
    public void itemDialogIsShownAndSendsTheChoice() throws Exception {
        enterGame();
        msg(133).u("Pick one").u("Take").b(2)
                .b(1).u("Sword").s(4).b(1).s(100).b(0)
                .b(2).u("Shield").s(5).b(1).s(200).b(1).send();
        assertTrue(GameClient.window instanceof ItemSelectDialog);
        paintCanvas();
        // FIRE on the fresh dialog sends index 0, the first record.
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_ITEM_CHOICE);
        assertEquals(0, r.in.readByte());
    }

    @Test
    public void noticeWindowOpensOverTheScreenAndCloses() throws Exception {
        enterGame();
        msg(97).b(1).send();
        assertSame(HelpMenu.menu, GameClient.screen);
        assertEquals(1, HelpMenu.menu.lines.size());
        paintCanvas();
        // Raw key code -7 is sent directly, because press only maps game actions; the key is held
        // two frames like press does.
        GameClient.instance.keyPressed(-7);
        waitTicks(2);
        GameClient.instance.keyReleased(-7);
        assertSame(GameClient.gameScreen, GameClient.screen);
    }

    @Test
    public void workDialogOpensAndAsksToConfirmTheAmount() throws Exception {
        enterGame();
        // Kind 0 creates Dialog2 and makes it the window, kind 3 sets its text, and kind 2 sets
        // the amount and raises a two-entry confirm menu. FIRE on that menu sends REQ_TARGET_PAIR
        // starting with byte 3.
        msg(93).b(0).send();
        assertNotNull(Dialog2.instance);
        assertSame(Dialog2.instance, GameClient.window);
        msg(93).b(3).u("Combine?").b(1).send();
        assertEquals("Combine?", Dialog2.instance.text);
        paintCanvas();
        msg(93).b(2).s(250).send();
        assertEquals(250, Dialog2.instance.amount);
        assertTrue(GameClient.menus.visible);
        assertEquals(2, GameClient.menus.items.size());
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_TARGET_PAIR);
        assertEquals(3, r.in.readByte());
    }

    @Test
    public void rewardItemDialogSendsTheSlotChosenForTheReward() throws Exception {
        enterGame();
        // The short 42 and byte 6 after the two records come back in the reply, byte first, ahead
        // of the chosen slot.
        msg(134).u("Chest").u("Open").b(2)
                .b(1).u("Gem").s(4).b(1).s(10).b(0)
                .b(2).u("Ore").s(5).b(1).s(20).b(1)
                .s(42).b(6).send();
        assertTrue(GameClient.window instanceof ItemSelectDialog);
        press(Canvas.FIRE);
        assertTrue(GameClient.menus.visible); // nothing selected yet: a message
        // This FIRE dismisses the message. Then two RIGHT presses and FIRE pick the slot the reply
        // reports as 1, and the last FIRE sends the reply and closes the dialog.
        press(Canvas.FIRE);
        press(Canvas.RIGHT);
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        paintCanvas();
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_ITEM_USE);
        assertEquals(6, r.in.readByte());
        assertEquals(42, r.in.readShort());
        assertEquals(1, r.in.readByte());
        assertNull(GameClient.window);
    }

    @Test
    public void aTapOnTheScrolledListChoosesTheSlotDrawnUnderIt() throws Exception {
        enterGame();
        // Sixteen records make the list taller than the dialog, so moving down scrolls it.
        Msg open = msg(134).u("Chest").u("Open").b(16);
        for (int i = 0; i < 16; i++) {
            open.b(1).u("Gem" + i).s(4).b(1).s(10).b(0);
        }
        open.s(42).b(6).send();
        ItemSelectDialog dialog = (ItemSelectDialog) GameClient.window;
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        // The frames let the scrollbar move until its offset passes 20.
        waitTicks(8);
        assertTrue(dialog.scrollbar.offset > 20);
        // the top of the second row, now drawn where the first row's box was
        int listTop = dialog.dialogY + 22 + 10;
        // The y coordinate starts at the list top, goes down one rowHeight and back up by
        // scrollbar.offset, matching how the drawn rows shift as the list scrolls.
        GameClient.instance.pointerPressed(dialog.dialogX + 24, listTop + 5 + dialog.rowHeight - dialog.scrollbar.offset + 5);
        waitTicks(2);
        // The release is sent at -1,-1, so the assertion shows the slot is chosen from the press
        // position.
        GameClient.instance.pointerReleased(-1, -1);
        assertEquals(4, dialog.selected);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_ITEM_USE);
        r.in.readByte();
        r.in.readShort();
        // The slot index is the third field of the reply, after the byte and short echoed from the
        // message.
        assertEquals(4, r.in.readByte());
    }

    @Test
    public void serverMenuKindsShowTheirWindowsAndAnswerWithTheEntryKind() throws Exception {
        enterGame();
        // With currentState 0 command 150 is read; the end of this test sets STATE_ACTIVE to show
        // the message is then skipped.
        GameClient.currentState = 0;
        // The message is the id short 12, a kind byte, two strings and an entry count, followed by
        // the entries. Choosing an entry replies REQ_LEVEL with the id and that entry's byte, so
        // the second entry answers 12 and 9.
        msg(150).s(12).b(0).u("Title").u("Choose").b(2)
                .u("Left").b(4).b(-1)
                .u("Right").b(9).b(3).send();
        assertTrue(GameClient.menus.visible);
        assertEquals("Choose", GameClient.menus.title);
        assertNotNull(((ActionMenuEntry) GameClient.menus.items.get(1)).item);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_LEVEL);
        assertEquals(12, r.in.readShort());
        assertEquals(9, r.in.readByte());

        // Kind 3 reads an int after the entries and shows it as the menu picture, 55 here.
        msg(150).s(12).b(3).u("Title").u("Look").b(0).i(55).send();
        assertEquals(55, GameClient.menuPicture);
        assertEquals("Look", GameClient.menus.title);

        // Kind 1 opens a ClientFlags box titled with the first string instead of a menu.
        msg(150).s(12).b(1).u("Box title").u("Box text").b(0).send();
        assertTrue(GameClient.window instanceof ClientFlags);
        assertEquals("Box title", ((ClientFlags) GameClient.window).title);
        paintCanvas();

        // kind 4: the goods, then the entries, in the popup menu; the entry answers with its kind
        msg(150).s(12).b(4).u("Goods").u("Buy").b(1).u("Take").b(7).b(-1)
                .b(1).b(2).u("Potion").s(3).i(50).b(0).send();
        assertTrue(GameClient.window instanceof ShopMenu);
        assertEquals("Goods", GameClient.menus.title);
        // A goods entry's label joins the name and the price, giving "Potion 50".
        assertEquals("Potion 50", ((ActionMenuEntry) GameClient.menus.items.get(0)).label);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        r = request(MapView.REQ_LEVEL);
        assertEquals(12, r.in.readShort());
        assertEquals(7, r.in.readByte());

        // while the client is active the menu is not read and a held menu is dropped
        GameClient.window = null;
        GameClient.hideMenus();
        // A held menu is set first, so the test shows it is cleared even though the message itself
        // is not read.
        GameClient.pendingMenu = new ShopMenu();
        GameClient.currentState = GameClient.STATE_ACTIVE;
        msg(150).s(12).b(0).u("T").u("Ignored").b(0).send();
        GameClient.currentState = 0;
        assertFalse(GameClient.menus.visible);
        assertNull(GameClient.pendingMenu);
    }

    @Test
    public void serverShopMenuIsHeldOrPlacedByType() throws Exception {
        enterGame();
        // Type 22 keeps the shop in pendingMenu with its goods, type 23 adds one entry to
        // GameScreen.players, and type 21 reads an extra shop id short and opens the shop as the
        // window.
        msg(151).b(22).u("Shop").u("Buy").b(1).b(1).u("Potion").s(3).i(50).b(0).send();
        assertNotNull(GameClient.pendingMenu);
        assertEquals(50, GameClient.pendingMenu.items[0].price);
        int before = GameScreen.players.size();
        msg(151).b(23).u("Shop").u("Buy").b(0).send();
        assertEquals(before + 1, GameScreen.players.size());
        msg(151).b(21).s(9).u("Shop").u("Buy").b(0).send();
        assertTrue(GameClient.window instanceof ShopMenu);
        assertEquals(9, ((ShopMenu) GameClient.window).shopId);
    }

    @Test
    public void scriptedMapEntryHoldsTheMessageAndWalksThePlayer() throws Exception {
        enterGame();
        GameClient.map.id = 5;
        // the first row comes from another map: the second, matching one runs
        Combat.entries = new short[][] { { 4, 6, 9, 0, 0 }, { 5, 6, 2, 120, 96 } };
        // The message short 6 matches the second value of both rows, so the map id picks the row.
        // The matching row's last two values, 120 and 96, become the player's destination.
        msg(2).s(6).b(1).send();
        // entries is cleared at once so later map messages do not run scripted rows.
        Combat.entries = null;
        assertEquals(5, GameClient.map.prevMapId);
        assertEquals(120, GameScreen.player.destX);
        assertEquals(96, GameScreen.player.destY);
        GameScreen.player.scripted = false; // the held message is cut short: it is not entered
    }

    // job 19

    @Test
    public void priceMenuRepliesWithTheChosenPriceAndCancelSendsNothing() throws Exception {
        enterGame();
        // Here the third short is 0 and the menu has two entries, and choosing the second only
        // closes it. With 5 there are three entries, and the second sends REQ_FLAGS with byte 2,
        // short 77 and byte 2.
        msg(63).b(1).u("Pay how?").i(300).s(0).s(77).send();
        assertEquals(2, GameClient.menus.items.size());
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertFalse(GameClient.menus.visible);
        msg(63).b(1).u("Pay how?").i(300).s(5).s(77).send();
        assertEquals(3, GameClient.menus.items.size());
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_FLAGS);
        assertEquals(2, r.in.readByte());
        assertEquals(77, r.in.readShort());
        assertEquals(2, r.in.readByte());
    }

    @Test
    public void workDialogConfirmSendsBothPreviewSlots() throws Exception {
        enterGame();
        // Items 301 and 302 go into the bag first, because kind 1 of command 93 places an item in
        // a slot only when its id is found there.
        PlayerCharacter.inventory.add(new GameObject((byte) 3, (short) 301, (short) 1, (short) 1, (byte) 0, (short) 1));
        PlayerCharacter.inventory.add(new GameObject((byte) 3, (short) 302, (short) 1, (short) 1, (byte) 0, (short) 1));
        msg(93).b(0).send();
        // Kind 1 is a slot byte followed by an item id.
        msg(93).b(1).b(0).s(301).send();
        msg(93).b(1).b(1).s(302).send();
        msg(93).b(1).b(1).s(999).send(); // not in the bag: the slot stays
        assertEquals(302, EquipSlots.slots[1].id);
        msg(93).b(2).s(10).send();
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_TARGET_PAIR);
        assertEquals(3, r.in.readByte());
        assertEquals(301, r.in.readShort());
        // The confirm reply carries kind 3 and then both slot ids in slot order.
        assertEquals(302, r.in.readShort());
    }

    // job 20

    @Test
    public void helpMessagesSetTheGuide() throws Exception {
        // Kind 3 sends a name and a byte and sets step 3; the frame values 28 and 180 are not in
        // the message, so the client sets them itself.
        msg(80).b(3).u("Guide").b(3).send();
        TutorialState t = TutorialState.instance;
        assertEquals("Guide", t.current.name);
        assertEquals(28, t.current.walkFrame);
        assertEquals(180, t.current.extraFrame);
        assertEquals(3, t.step);
        // Kind 4 sets confirmed, kind 6 stores the text, kind 0 stores the timer short and resets
        // the step to 0, and kind 9, with no payload, becomes the step itself.
        msg(80).b(4).b(0).send();
        assertTrue(t.confirmed);
        msg(80).b(6).u("Walk here").send();
        assertEquals("Walk here", t.text);
        msg(80).b(0).s(30).send();
        assertEquals(30, t.timer);
        assertEquals(0, t.step);
        msg(80).b(9).send();
        assertEquals(9, t.step);
    }

    @Test
    public void displayFlagsCountersAndTimers() throws Exception {
        // Command 86 stores its two bytes as display mode and sub-mode. Command 78 picks a gauge
        // by its first byte: 0 fills the hp gauge and 3 fills the energy gauge.
        msg(86).b(2).b(5).send();
        assertEquals(2, Combat.displayMode);
        assertEquals(5, Combat.displaySubMode);
        msg(78).b(0).i(500).send();
        msg(78).b(3).i(7).send();
        msg(78).b(4).i(9).send();
        assertEquals(500, Display.hpGauge.value);
        assertEquals(7, Display.energyGauge.value);

        PlayerCharacter me = GameScreen.player;
        // Id 11 and kind 0 let command 87 find the player.
        me.id = 11;
        me.kind = 0;
        PlayerCharacter.targetState = 0;
        msg(87).b(1).s(11).b(0).i(4000).send();
        assertEquals(4000, me.statValue);
        assertEquals(1, PlayerCharacter.targetState);
        // Neither a message with first byte 0 nor one for the unknown id 12345 changes statValue,
        // which stays 4000.
        msg(87).b(0).s(11).b(0).i(5).send();
        msg(87).b(1).s(12345).b(0).i(5).send();
        assertEquals(4000, me.statValue);
    }

    @Test
    public void rewardScreenOpensAndMarksTheServersPick() throws Exception {
        enterGame();
        msg(144).b(0).i(30).b(2)
                .b(7).i(1).b(0).s(1).u("Gem").b(1).s(2).s(3).b(0)
                .b(8).i(2).b(1).s(0).send();
        assertSame(RewardScreen.instance, GameClient.screen);
        assertEquals(2, RewardScreen.instance.entries.size());
        paintCanvas();
        // Kind 2 names the pick by its leading byte, 8, which belongs to the second entry, so
        // resultIndex becomes 1.
        msg(144).b(2).b(8).send();
        assertEquals(1, RewardScreen.instance.resultIndex);
        // reset is called so the reward screen does not stay up for the tests that follow.
        GameClient.reset();
    }

    @Test
    public void entryShopOpensAndAsksForItsPage() throws Exception {
        enterGame();
        msg(130).b(0).send();
        assertSame(ShopScreen.instance, GameClient.screen);
        // The shop asks for its page with REQ_OPEN_SHOP byte 3 as soon as it opens, before any
        // more shop messages come.
        assertEquals(3, request(MapView.REQ_OPEN_SHOP).in.readByte());
        msg(130).b(1).b(1).b(2).u("Hat").s(4).i(90).b(1).send();
        paintCanvas();
        // Kind 4 reads three shorts, and the middle one, 5, becomes maxCount.
        msg(130).b(4).s(1).s(5).s(2).send();
        assertEquals(5, ShopScreen.instance.maxCount);
        GameClient.reset();
    }

    @Test
    public void aDialogOverAPushedScreenIsUpAgainOnceTheServerShowsTheGameScreen() throws Exception {
        enterGame();
        msg(130).b(0).send(); // the shop, pushed over the game screen
        msg(108).b(2).send(); // the stage window over the shop
        Dialog stage = GameClient.dialog;
        assertTrue(stage.isUp());
        msg(104).b(2).u("Ahoy").send(); // the game screen replaces the shop
        assertSame(GameClient.gameScreen, GameClient.screen);
        assertTrue(stage.isUp());
        // The menu raised by command 104 is hidden first, so only the pushed screen decides
        // whether the stage is up.
        GameClient.hideMenus();
        GameClient.pushScreen(ShopScreen.instance); // a screen shown over it still hides it
        assertFalse(stage.isUp());
        GameClient.reset();
        // closeDialogs also runs, so the stage window does not carry into later tests.
        GameClient.closeDialogs();
    }

    // job 23

    @Test
    public void commandMenuEntriesSendTheirRequests() throws Exception {
        enterGame();
        GameScreen screen = GameClient.gameScreen;
        Flags2.enabled = false;
        GameClient.instance.keyPressed(-6); // the left soft key opens the in-game menu
        waitTicks(2);
        GameClient.instance.keyReleased(-6);
        assertTrue(GameClient.menus.visible);
        assertEquals(GameConstants.ready, GameClient.menus.title);
        paintCanvas();
        press(Canvas.FIRE); // the group entry
        Request r = request(MapView.REQ_TARGET);
        assertEquals(2, r.in.readByte());
        assertEquals(0, r.in.readShort());

        screen.handleMenuAction(1, 0); // revive: in town first
        press(Canvas.FIRE);
        assertEquals(1, request(MapView.REQ_REVIVE).in.readByte());

        GameScreen.player.tradeSetting = 1;
        screen.handleMenuAction(16, 0);
        assertEquals(GameConstants.options, GameClient.menus.title);
        // The entry with action 44 is selected by index instead of by key presses, so the test
        // does not depend on the options' order.
        for (int i = 0; i < GameClient.menus.items.size(); i++) {
            if (((ActionMenuEntry) GameClient.menus.items.get(i)).action == 44) {
                GameClient.menus.selected = i;
            }
        }
        press(Canvas.FIRE);
        r = request(MapView.REQ_OPTION);
        assertEquals(0, r.in.readByte());
        assertEquals(0, r.in.readByte());
    }

    @Test
    public void fireKeyPicksTheNearestActorThenAttacksIt() throws Exception {
        enterGame();
        GameScreen.resetBattle(); // no other actor near the player
        PlayerState.ready = true;
        // Actor 521 is placed 20 pixels right of the player, so it is the nearest actor.
        msg(9).s(521).s(3).s(GameScreen.player.x + 20).s(GameScreen.player.y).s(7).i(150).i(200).s(1).s(-1).b(2).b(3).send();
        // The first FIRE only selects the actor and makes the interact command the centre soft
        // key. The second FIRE sends REQ_TARGET with byte 1 and the actor id.
        press(Canvas.FIRE);
        assertSame(Actor.find(521, (byte) 1), GameScreen.target);
        assertSame(GameClient.gameScreen.interactCmd, GameClient.gameScreen.centerSoftKey);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_TARGET);
        assertEquals(1, r.in.readByte());
        assertEquals(521, r.in.readShort());
        msg(21).s(521).b(1).send();
        // The target is cleared so it does not carry into later tests.
        GameScreen.target = null;
    }

    @Test
    public void signOutEndsTheSessionAndTheLoginConnectsAgain() throws Exception {
        enterGame();
        GameClient.instance.keyPressed(-6);
        waitTicks(2);
        GameClient.instance.keyReleased(-6);
        press(Canvas.UP); // the last entry
        assertEquals(GameConstants.signOut, ((ActionMenuEntry) GameClient.menus.items.get(GameClient.menus.selected)).label);
        press(Canvas.FIRE);
        // A few frames let the sign-out show the login screen and set status -1.
        waitTicks(3);
        assertSame(GameClient.loginScreen, GameClient.screen);
        assertEquals(-1, Network.status);

        // The login runs on its own thread so this thread can accept the new connection.
        Thread login = new Thread() {
            public void run() {
                GameClient.loginScreen.login(false, (byte) 0, "hero", "again");
            }
        };
        login.start();
        acceptConnection();
        request(MapView.REQ_LOGIN);
        assertEquals(1, Network.status);
    }

    @Test
    public void entriesNeedingASelectedActorDoNothingWithoutOne() throws Exception {
        enterGame();
        // entries that need a selected actor do nothing without one
        GameScreen.selected = null;
        // With no selected actor, action 54 and action 51 with argument 99 send nothing the test
        // reads. Only action 51 with argument 0 sends the REQ_TEXT carrying the first status line.
        GameClient.gameScreen.handleMenuAction(54, 1);
        GameClient.gameScreen.handleMenuAction(51, 99);
        GameClient.gameScreen.handleMenuAction(51, 0);
        Request r = request(MapView.REQ_TEXT);
        assertEquals(GameConstants.statusLines[0], r.in.readUTF());
    }
}
