package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 1 and the login: the MIDlet starts, shows the login screen and sends the typed account. */
public class StartTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void startsOnTheLoginScreenAndSendsTheLogin() throws Exception {
        assertSame(GameClient.loginScreen, firstScreen);
        // the game draws for the whole canvas as it is shown
        assertEquals(GameClient.instance.getHeight(), ScreenSize.height);
        GameClient.showScreen(GameClient.loginScreen);
        GameClient.loginScreen.reset();
        GameClient.hideMenus();
        GameClient.loginScreen.userField.setText("hero");
        GameClient.loginScreen.passwordField.setText("secret");
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_LOGIN);
        assertTrue(!r.in.readBoolean());
        assertEquals(0, r.in.readByte());
        assertEquals("hero", r.in.readUTF());
        assertEquals("secret", r.in.readUTF());
    }
}
