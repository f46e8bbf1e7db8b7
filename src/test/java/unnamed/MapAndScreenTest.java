package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4 (data tables), 5 (entering a map), 21 (the game screen draws it) and 22 (it ticks). */
public class MapAndScreenTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    /** Logs in afresh and sends the player's own character (17), so the player is on the actor list; then
     *  the game screen, if made, is shown with nothing open over it and earlier requests are dropped. */
    static void login() throws Exception {
        GameClient.loginScreen.login(false, (byte) 0, "hero", "secret");
        msg(17).s(5).u("Hero").i(80).i(100).i(30).i(50).s(11).s(12).s(13).s(14).i(1234).b(7).i(500)
            .s(3).b(2).b(0).b(1).b(4).b(0).s(9).b(0).b(0).s(-1).s(-1).s(-1).s(-1).send();
        GameClient.closeDialogs();
        if (GameClient.gameScreen != null) {
            GameClient.showScreen(GameClient.gameScreen);
        }
        drainRequests();
    }

    /** The map entry message (98): map id, zone, mode byte, position, hp/mp, has-tiles 1, map mode 0, no light. */
    static Msg enter(int id, int x, int y) throws Exception {
        return msg(98).s(id).b(0).b(0).s(x).s(y).i(90).i(100).i(20).i(50).b(1).b(0).b(-1).b(0).b(0);
    }

    /** The map message (2): a 16 x 20 map of tile 0 at (x, y), one edge sprite at the left, named Harbour. */
    static Msg map(int id, int x, int y) throws Exception {
        return map(id, x, y, 1);
    }

    static Msg map(int id, int x, int y, int gates) throws Exception {
        Msg m = msg(2).s(id).b(0).b(0).s(x).s(y).i(90).i(100).i(20).i(50).b(1).b(0);
        m.i(2 + 16 * 20).b(16).b(20);
        for (int k = 0; k < 16 * 20; k++) {
            m.b(0);
        }
        m.i(0).b(gates);
        for (int k = 0; k < gates; k++) {
            m.u("Gate").s(60).s(200);
        }
        return m.b(1).s(5).b(-1).b(0).b(0).u("Harbour");
    }

    static int rgb(Image image, int x, int y) {
        int[] px = new int[1];
        image.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    @Test
    public void entersAMapRequestedFromTheServer() throws Exception {
        login();
        MapState.cache.remove("7");
        enter(7, 30, 40).send();
        assertSame(GameClient.gameScreen, GameClient.screen);
        assertEquals(7, request(MapView.REQ_MAP).in.readShort());
        map(7, 150, 200).send();
        MapState state = (MapState) MapState.cache.get("7");
        assertEquals("Harbour", state.name);
        assertEquals(7, GameClient.map.id);
        assertEquals(16, GameClient.map.columns);
        assertEquals(20, GameClient.map.rows);
        assertTrue(Combat.enabled);
        assertEquals(150, GameScreen.player.x);
        assertEquals(90, GameScreen.player.hp);
        assertTrue(GameScreen.players.indexOf(GameScreen.player) >= 0);
        // the gate near the left edge becomes an arrow pointing left
        MapSprite gate = (MapSprite) Combat.queue.elementAt(0);
        assertEquals("Gate", gate.text);
        assertEquals(-1, gate.dx);
        // entering it again takes the map from the cache: nothing is requested
        drainRequests();
        enter(7, 100, 120).send();
        assertEquals(100, GameScreen.player.x);
        assertEquals(120, GameScreen.player.destY);
        assertEquals(16, GameClient.map.columns);
        assertEquals(1, Combat.queue.size());
    }

    @Test
    public void mapMessagesCutShortOrScripted() throws Exception {
        login();
        enter(7, 30, 40).send();
        map(7, 150, 200).send();
        // a map with no gates leaves none of the last map's
        map(8, 150, 200, 0).send();
        assertEquals(0, Combat.queue.size());
        // an entry cut after the position moves the player and keeps the map
        msg(98).s(8).b(0).b(0).s(11).s(12).send();
        assertEquals(11, GameScreen.player.x);
        assertEquals(90, GameScreen.player.hp);
        assertSame(GameClient.gameScreen, GameClient.screen);
        // a script row (data table 13) for 7 -> 9: the change to 9 waits while the player walks to (300, 44)
        msg(8).b(13).b(1).s(7).s(9).s(2).s(300).s(44).s(0).send();
        enter(7, 30, 40).send();
        MapState.cache.put("9", MapState.cache.get("7"));
        enter(9, 50, 60).send();
        assertEquals(7, GameClient.map.id);
        assertTrue(GameScreen.player.x < 300);
        waitTicks(100);
        assertEquals(9, GameClient.map.id);
        assertEquals(50, GameScreen.player.x);
        msg(8).b(13).b(0).send();
        assertEquals(0, Combat.entries.length);
    }

    @Test
    public void gameScreenDrawsTheMapThePlayerAndTheHud() throws Exception {
        login();
        enter(7, 30, 40).send();
        map(7, 150, 200).send();
        GameScreen screen = GameClient.gameScreen;
        for (int k = 0; k < 20; k++) {
            screen.update();
        }
        Image with = Image.createImage(ScreenSize.width, ScreenSize.height);
        screen.paint(new Graphics(with.getGraphics()));
        GameScreen.players.remove(GameScreen.player);
        Image without = Image.createImage(ScreenSize.width, ScreenSize.height);
        screen.paint(new Graphics(without.getGraphics()));
        GameScreen.players.add(GameScreen.player);
        // map cells (tile 0) away from the HUD
        assertEquals(0x306030, rgb(without, ScreenSize.centerX, ScreenSize.height - 40));
        // the player: something drawn just above its feet that the bare map lacks
        int px = GameScreen.player.x - ViewPort.camera.x;
        int py = GameScreen.player.y - ViewPort.camera.y;
        boolean differs = false;
        for (int y = py - 30; y < py; y++) {
            differs |= rgb(with, px, y) != rgb(without, px, y);
        }
        assertTrue(differs);
        // the HUD: the hp bar at the top left is not the map
        assertTrue(rgb(with, 5, 19) != 0x306030);
    }

    @Test
    public void eachTickMovesTheActorAndTheCameraAndStartsEffects() throws Exception {
        login();
        enter(7, 30, 40).send();
        map(7, 150, 200).send();
        GameScreen screen = GameClient.gameScreen;
        GameScreen.player.destX = 300;
        GameScreen.player.destY = 400;
        for (int k = 0; k < 80; k++) {
            screen.update();
        }
        assertEquals(300, GameScreen.player.x);
        assertEquals(400, GameScreen.player.y);
        assertEquals(Math.min(300 - ScreenSize.width / 2, 16 * 24 - ScreenSize.width), ViewPort.camera.x);
        assertEquals(Math.min(400 - ScreenSize.height / 3 * 2, 20 * 24 - ScreenSize.height), ViewPort.camera.y);
        int before = GameScreen.effects.size();
        GameScreen.addEffect((short) 1, 0, 300, 400, (byte) 0, GameScreen.player);
        screen.update();
        assertTrue(GameScreen.effects.size() > before);
    }

    @Test
    public void dataTablesAreKept() throws Exception {
        msg(8).b(4).b(2).b(5).b(6).send();
        assertEquals(6, Combat.stateBytes[1]);
        msg(8).b(17).l(GameClient.startTime + 5000).send();
        assertEquals(5000, GameClient.timeOffset);
        msg(8).b(26).b(2).u("zero").u("one").send();
        assertEquals("one", GameObject.stringMap.get("1"));
        // an image sent for an id is kept in the table of its id range, under the id in that range
        msg(4).s(26005).b(1).b(2).send();
        assertNotNull(PacketRouter.from10000.get("10005"));
        msg(4).s(21003).send();
        assertNotNull(PacketRouter.from4000.get("21003"));
        msg(5).b(7).s(42).send();
        assertNotNull(PacketRouter.from10000.get("42"));
        msg(5).b(6).s(43).send();
        assertNull(PacketRouter.from10000.get("43"));
        // a count of zero empties a table; a cut message leaves the earlier one
        msg(8).b(4).b(0).send();
        assertEquals(0, Combat.stateBytes.length);
        msg(121).s(12).u("Potion").send();
        assertEquals("Potion", GameItem.texts.get("12"));
        msg(118).b(3).s(1).s(2).s(30).s(40).send();
        assertEquals(40, Arena.boundBottom);
    }
}
