/*
 * Checks how the client handles losing the server and reconnecting, using the harness's test
 * server socket. Closing the server end sends the client back to the login screen with
 * Network.status -1. Logging in again opens a new connection that the test accepts and reads. The
 * second test also rebuilds the session so the game screen returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** The connection: a lost server takes the player back to the login, and logging in connects again. */
public class ConnectionTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void lostConnectionShowsTheLoginAndTheLoginConnectsAgain() throws Exception {
        GameClient.showScreen(Connection.instance());
        dropConnection();
        // The game loop gets a few frames to notice the closed socket before the screen is
        // checked.
        waitTicks(5);
        assertSame(GameClient.loginScreen, GameClient.screen);
        assertEquals(-1, Network.status);

        // The login runs on its own thread so the test thread stays free to accept the connection
        // it opens.
        Thread login = new Thread() {
            public void run() {
                GameClient.loginScreen.login(false, (byte) 0, "hero", "again");
            }
        };
        login.start();
        acceptConnection();
        Request r = request(MapView.REQ_LOGIN);
        // The flag and byte at the head of the login request are read and discarded, so the two
        // strings after them can be checked.
        r.in.readBoolean();
        r.in.readByte();
        assertEquals("hero", r.in.readUTF());
        assertEquals("again", r.in.readUTF());
        assertEquals(1, Network.status);
    }

    @Test
    public void loggingInAgainAfterALostConnectionShowsTheGameScreenAgain() throws Exception {
        MapAndScreenTest.login();
        MapAndScreenTest.enter(7, 30, 40).send();
        assertSame(GameClient.gameScreen, GameClient.screen);
        dropConnection();
        waitTicks(5);
        assertSame(GameClient.loginScreen, GameClient.screen);
        Thread login = new Thread() {
            public void run() {
                GameClient.loginScreen.login(false, (byte) 0, "hero", "again");
            }
        };
        login.start();
        acceptConnection();
        // The character data is sent only after the login call has returned.
        login.join();
        msg(17).s(5).u("Hero").i(80).i(100).i(30).i(50).s(11).s(12).s(13).s(14).i(1234).b(7).i(500)
            .s(3).b(2).b(0).b(1).b(4).b(0).s(9).b(0).b(0).s(-1).s(-1).s(-1).s(-1).send();
        MapAndScreenTest.enter(7, 30, 40).send();
        assertSame(GameClient.gameScreen, GameClient.screen);
    }
}
