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
        waitTicks(5);
        assertSame(GameClient.loginScreen, GameClient.screen);
        assertEquals(-1, Network.status);

        Thread login = new Thread() {
            public void run() {
                GameClient.loginScreen.login(false, (byte) 0, "hero", "again");
            }
        };
        login.start();
        acceptConnection();
        Request r = request(MapView.REQ_LOGIN);
        r.in.readBoolean();
        r.in.readByte();
        assertEquals("hero", r.in.readUTF());
        assertEquals("again", r.in.readUTF());
        assertEquals(1, Network.status);
    }
}
