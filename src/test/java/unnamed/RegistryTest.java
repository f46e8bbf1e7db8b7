package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 25: the registry reaches each registered class's set-up and clean-up by its number. */
public class RegistryTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void clearsAndSetsUpTheClassOfEachNumber() {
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
        registry.cinitclones(-1);
        assertEquals("", PacketHandler.label);
    }
}
