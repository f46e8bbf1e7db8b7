/*
 * Tests a registry object, Static, that reaches the clean-up (clears) and set-up (cinitclones) of
 * a class by its registered number, and tests that exiting the game leaves the listed classes'
 * mutable statics at their start values. boot() runs once before the class. The exit test shuts
 * the MIDlet down through the login screen's right soft key and then starts it again, so later
 * test classes still find a running game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import org.junit.BeforeClass;
import org.junit.Test;

import com.silvershield.onepiece.GameMidlet;

/** Job 25: the registry reaches each registered class's set-up and clean-up by its number. */
public class RegistryTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void clearsAndSetsUpTheClassOfEachNumber() {
        // Each number is cleared first and then set up, so the start values seen afterwards come
        // from set-up and not from state left by earlier tests: number 81 reaches PacketHandler
        // and number 29 reaches AccountStore.
        Static registry = new Static();
        registry.clears(81);
        assertNull(PacketHandler.label);
        assertEquals(0, PacketHandler.level);
        registry.cinitclones(81);
        assertEquals("", PacketHandler.label);
        assertEquals(-1, PacketHandler.level);

        registry.clears(29);
        assertNull(AccountStore.savedUser);
        registry.cinitclones(29);
        assertEquals("", AccountStore.savedUser);

        // A number no class registers reaches nothing.
        registry.clears(126);
        // Neither 126 nor -1 is registered, so these calls must change nothing: the label that
        // set-up 81 gave PacketHandler is still "".
        registry.cinitclones(-1);
        assertEquals("", PacketHandler.label);
    }

    @Test
    public void exitLeavesTheStaticsOfTheAddedClassesAtTheirStartValues() throws Exception {
        Class[] added = { GameClient.class, MapView.class, ChatDialog.class, SimpleDialog.class, EnterText.class };
        for (int i = 0; i < added.length; i++) {
            // Class.forName loads and initialises each class, so every field checked below belongs
            // to a class that has run its static set-up.
            Class.forName(added[i].getName());
        }
        // The notice list (type 2) and the looks list (type 9) windows.
        msg(41).b(2).u("Notices").b(0).b(0).send();
        msg(41).b(9).u("").b(0).b(0).send();
        GameMidlet midlet = GameMidlet.instance;
        GameClient.showScreen(GameClient.loginScreen);
        GameClient.hideMenus();
        // The right soft key on the login screen exits.
        GameClient.instance.keyPressed(-7);
        // The exit finishes on its own thread, so this polls every 10 ms, up to 500 times (about 5
        // seconds), until MIDletBridge no longer holds a context for the midlet.
        for (int i = 0; i < 500 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < added.length; i++) {
            Field[] fields = added[i].getDeclaredFields();
            for (int j = 0; j < fields.length; j++) {
                // Final fields are skipped. Every other static must be null, Boolean false or a
                // number equal to zero, and a failure names the field.
                if (Modifier.isStatic(fields[j].getModifiers()) && !Modifier.isFinal(fields[j].getModifiers())) {
                    fields[j].setAccessible(true);
                    Object v = fields[j].get(null);
                    assertTrue(fields[j].toString(), v == null || Boolean.FALSE.equals(v)
                            || v instanceof Number && ((Number) v).longValue() == 0);
                }
            }
        }
        // The host starts the game again for the tests that follow.
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // After the restart the harness takes the new connection and waits two ticks, then stores
        // the shown screen as firstScreen for the tests that follow.
        acceptConnection();
        waitTicks(2);
        firstScreen = GameClient.screen;
    }
}
