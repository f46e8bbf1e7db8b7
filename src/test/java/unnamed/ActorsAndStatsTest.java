/*
 * Checks how the client applies server messages about actors and the player's stats. The harness
 * is booted once, then each test builds messages with msg(code) and typed fields (s, i, b, u),
 * sends them and asserts on the shared game state. Because that state carries over between tests,
 * player() logs in only when the player is not on the map, and it resends command 17 each time.
 * monster, otherPlayer and number build or find the actors and floating numbers the assertions
 * read.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 6 and 7: monsters, NPCs and other players on the map; HP, XP, levels, coins and points. */
public class ActorsAndStatsTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        // Once for the whole class; later tests share its state.
        boot();
    }

    /**
     * The player's own data (command 17). After a login (which drops the old player), the first one
     * creates GameScreen.player and puts it on the map.
     */
    static void player() throws Exception {
        // Logs in only when the player is missing from the map's list, so repeated calls keep one
        // player.
        if (GameScreen.players.indexOf(GameScreen.player) < 0) {
            GameClient.loginScreen.login(false, (byte) 0, "hero", "secret");
            request(MapView.REQ_LOGIN);
        }
        // The first short, 100, is the player's id that later tests look up.
        msg(17).s(100).u("hero").i(50).i(80).i(10).i(20).s(1).s(2).s(3).s(4).i(500).b(5).i(1000)
                .s(0).b(0).b(0).b(0).b(0).b(0).s(0).b(0).b(0).s(-1).s(-1).s(-1).s(-1).send();
    }

    /** A monster (actor kind 1) spawning at (x, y) with hp of maxHp, no target. */
    static Msg monster(int id, int x, int y, int hp) throws Exception {
        // Fields: id, a short 3, x, y, level 7 and then hp and max hp 200. Callers may append a
        // rank byte: with .b(3) the rank is 3, and without it the rank is 0.
        return msg(9).s(id).s(3).s(x).s(y).s(7).i(hp).i(200).s(1).s(-1).b(2);
    }

    @Test
    public void monstersSpawnFightAndLeave() throws Exception {
        player();
        // Spawns are dropped while the map is not ready (see the spawns test).
        PlayerState.ready = true;
        monster(501, 300, 120, 150).b(3).send();
        ItemDef m = (ItemDef) Actor.find(501, (byte) 1);
        assertNotNull(m);
        assertTrue(GameScreen.players.indexOf(m) >= 0);
        assertEquals(300, m.x);
        assertEquals(7, m.level);
        assertEquals(150, m.hp);
        assertEquals(200, m.maxHp);
        assertEquals(-1, m.durability);
        assertEquals(3, m.rank);
        assertEquals(0, m.mp);
        // The rank byte, 3, ends up at the end of the name after the separator.
        assertTrue(m.name.endsWith(GameConstants.levelSeparator + "3"));

        // stats, hp with its status, an hp/mp change, position and movement state
        msg(13).s(501).b(1).i(240).i(30).send();
        assertEquals(240, m.maxHp);
        // Fields: hp 120, max hp 250, and state 6 from the first short.
        msg(55).s(501).b(1).i(120).i(250).s(6).s(9).send();
        assertEquals(120, m.hp);
        assertEquals(250, m.maxHp);
        assertEquals(6, m.state);
        // Here the order is max hp 260, then hp 90.
        msg(25).s(501).b(1).i(260).i(90).i(-30).send();
        assertEquals(90, m.hp);
        assertEquals(260, m.maxHp);
        // moveState is taken from the second byte (2) and moveDir from the fourth (1).
        msg(137).s(501).b(1).b(2).b(3).b(1).send();
        assertEquals(2, m.moveState);
        assertEquals(1, m.moveDir);

        // the player kills it: the killer's last damage is kept, the monster has no hp left
        msg(12).s(100).b(0).s(501).b(1).s(44).send();
        assertEquals(0, m.hp);
        assertSame(GameScreen.player, m.target);
        assertEquals(44, GameScreen.player.cooldown);
        msg(21).s(501).b(1).send();
        assertTrue(m.removed);
        assertEquals(2, m.state);
    }

    @Test
    public void playerGainsXpHpCoinsAndPoints() throws Exception {
        player();
        assertNotNull(GameScreen.player);
        assertEquals(100, GameScreen.player.id);
        msg(14).s(100).s(12).i(35).send();
        assertEquals(12, GameScreen.player.bonusB);
        // Message 83's first int becomes coins and its third becomes position[1].
        msg(61).i(4321).send();
        assertEquals(4321, GameScreen.player.gold);
        msg(83).i(7).i(8).i(9).send();
        assertEquals(7, GameScreen.player.coins);
        assertEquals(9, GameScreen.player.position[1]);
        msg(91).s(11).s(12).s(13).send();
        assertEquals(11, PlayerCharacter.attackPower);
        assertEquals(12, PlayerCharacter.weaponBonus);
        assertEquals(13, PlayerCharacter.defenseRatio);
        msg(16).i(70).i(90).send();
        assertEquals(70, Combat.offsetX);
        assertEquals(90, Combat.offsetY);
        // For the player (kind 0), hp is the second int (60) and mp the fifth (15).
        msg(123).s(100).b(0).b(0).i(90).i(60).i(10).i(30).i(15).i(-5).send();
        assertEquals(60, GameScreen.player.hp);
        assertEquals(15, GameScreen.player.mp);
        // No assertion follows; the test only needs this message handled without an exception.
        msg(116).b(4).i(777).send();
    }

    /** The first floating number with this text, or null. */
    static FloatingText number(String text) {
        for (int i = 0; i < GameScreen.numbers.size(); i++) {
            Object o = GameScreen.numbers.get(i);
            // Other kinds of entry in the list are skipped.
            if (o instanceof FloatingText && text.equals(((FloatingText) o).text)) {
                return (FloatingText) o;
            }
        }
        return null;
    }

    @Test
    public void partyMembersNearbyTakeTheirActorsHp() throws Exception {
        player();
        // Subtype 5 with two entries. The entry for id 100 then shows the player's own hp and max
        // hp.
        msg(34).b(5).b(2).s(100).u("hero").s(5).b(0).b(1).s(300).u("mate").s(9).b(0).b(0).send();
        assertEquals(2, PlayerCharacter.partyMembers.size());
        ChatManager self = ChatManager.find(100, PlayerCharacter.partyMembers);
        assertEquals("hero", self.name);
        assertEquals(GameScreen.player.hp, self.hp);
        assertEquals(GameScreen.player.maxHp, self.maxHp);
        // its hp change reaches the party entry; then one leaves, and the list is emptied
        msg(25).s(100).b(0).i(90).i(44).i(0).i(20).i(10).i(0).send();
        assertEquals(44, self.hp);
        // Subtype 2 removes member 300, and subtype 3 empties the list.
        msg(34).b(2).s(300).send();
        assertEquals(1, PlayerCharacter.partyMembers.size());
        msg(34).b(3).send();
        assertEquals(0, PlayerCharacter.partyMembers.size());
    }

    @Test
    public void damageNumbersShowTheSignedChangeAtTheActor() throws Exception {
        player();
        PlayerState.ready = true;
        monster(502, 260, 140, 100).send();
        msg(123).s(502).b(1).b(1).i(200).i(70).i(-30).send();
        Actor m = Actor.find(502, (byte) 1);
        assertEquals(70, m.hp);
        // The change -30 is shown as signed text at the monster's spawn x, 260.
        FloatingText t = number("-30");
        assertNotNull(t);
        assertEquals(260, t.x);
    }

    /** Another player seen on the map, as GameScreen.applyMove places one before its details come. */
    static Actor otherPlayer(int id, int x) {
        // An empty name and y 150 stand in for a player whose details have not come yet.
        Actor a = new ItemGameObject((short) id, (byte) 0, "", x, 150);
        GameScreen.addPlayer(a);
        return a;
    }

    @Test
    public void otherPlayersLeaveChangeModeAndMove() throws Exception {
        player();
        GameClient.paused = false;
        Actor a = otherPlayer(301, 60);
        // With only an id, or with mode 1, nothing is removed. Mode 2 removes the actor and sets
        // action 10 and destX 0.
        msg(7).s(301).send();
        assertFalse(a.removed);
        msg(7).s(100).b(1).send();
        assertFalse(GameScreen.player.removed);
        msg(7).s(301).b(2).send();
        assertTrue(a.removed);
        assertEquals(10, a.action);
        assertEquals(0, a.destX);
        a.action = 0;
        // action was reset to 0 by hand so the test can check that mode 1 leaves it unchanged.
        msg(7).s(301).b(1).send();
        assertEquals(0, a.action);

        Actor b = otherPlayer(302, 400);
        // combatMode is the first byte, frame the second, and animFrame the last (6).
        msg(26).s(302).b(2).b(3).b(4).s(0).b(5).b(6).send();
        assertEquals(2, b.combatMode);
        assertEquals(3, b.frame);
        assertEquals(6, b.animFrame);
        msg(138).b(2).s(302).s(420).b(9).s(1).s(999).s(1).b(1).s(1).send();
        assertEquals(420, b.destX);
        // Subtype 0 carries no fields after it.
        msg(138).b(0).send();
        msg(15).s(302).i(25).send();
        assertNotNull(number("25xp"));
        msg(21).s(100).b(0).send();
        assertFalse(GameScreen.player.removed);

        SkillsAndItemsTest.enterMap(905, 0);
        // the player's own mode: a chat line only when it changes to or from 0
        msg(26).s(100).b(0).b(0).b(0).s(0).b(0).b(0).send();
        // The same mode sent twice adds no line; changing to 2 puts equipMsg at index 0.
        int lines = Arena.chatLog.size();
        msg(26).s(100).b(0).b(0).b(0).s(0).b(0).b(0).send();
        assertEquals(lines, Arena.chatLog.size());
        msg(26).s(100).b(2).b(0).b(0).s(0).b(0).b(0).send();
        assertEquals(GameConstants.equipMsg, Arena.chatLog.get(0));
        msg(15).s(100).i(25).send();
        assertTrue(GameScreen.numbers.size() > 0);
        // After 25 ticks every shown number has left the list.
        waitTicks(25);
        assertEquals(0, GameScreen.numbers.size()); // once shown, a number leaves the list
    }

    @Test
    public void anActorPlacedByAnActionWalksOnItsNextMove() throws Exception {
        player();
        SkillsAndItemsTest.enterMap(905, 0);
        Actor a = otherPlayer(31, 60);
        // The action places actor 31, moving its x from 60 to 72.
        msg(28).b(2).s(31).b(0).s(0).s(3).s(7).send();
        assertEquals(72, a.x);
        // Waits until the action's ticks are over, so the move that follows is walked.
        waitTicks(Actor.ACTION_TICKS + 2);
        // The actor id is sent as a byte here, and the target point is 170, 250.
        msg(3).b(31).s(170).s(250).s(0).send();
        waitTicks(15);
        assertEquals(170, a.destX);
        assertEquals(250, a.destY);
    }

    @Test
    public void spawnsAndHitsNeedAKnownActorAndAReadyMap() throws Exception {
        player();
        PlayerState.ready = false;
        monster(503, 10, 10, 100).send();
        // Not ready, so the spawn is dropped and a hit by the unknown actor 503 queues nothing.
        assertNull(Actor.find(503, (byte) 1));
        int queued = GameScreen.firingObjects.size();
        msg(10).s(503).b(1).send();
        assertEquals(queued, GameScreen.firingObjects.size());
        PlayerState.ready = true;
        // Even once the map is ready, a hit by unknown actor 999 leaves the queue the same size.
        msg(10).s(999).b(1).i(1).i(1).s(1).b(0).send();
        assertEquals(queued, GameScreen.firingObjects.size()); // a hit by an unknown actor is dropped, not left at the head
        // a message cut short: the monster is spawned, its optional rank byte absent
        msg(9).s(504).s(3).s(50).s(60).s(2).i(0).i(10).s(1).s(-1).b(2).send();
        ItemDef m = (ItemDef) Actor.find(504, (byte) 1);
        assertEquals(0, m.rank);
        assertTrue(m.dead);
        // unknown ids change nothing and do not stop the next message
        msg(13).s(777).b(1).i(5).i(5).send();
        msg(12).s(777).b(0).s(778).b(1).s(3).send();
        msg(11).s(777).send();
        msg(25).s(777).b(1).i(1).i(1).i(1).send();
        msg(123).s(777).b(0).b(0).i(1).i(1).i(1).send();
        // With -1 as the first short, the state ends up 0.
        msg(55).s(504).b(1).i(8).i(12).s(-1).s(0).send();
        assertEquals(8, m.hp);
        assertEquals(12, m.maxHp);
        assertEquals(0, m.state);
        // a monster attacking is stopped by the despawn message
        m.container = GameScreen.player;
        m.locked = true;
        msg(11).s(504).send();
        assertNull(m.container);
        assertFalse(m.locked);
    }

    @Test
    public void countersProgressAndTargetActions() throws Exception {
        player();
        msg(116).b(4).i(777).send();
        msg(116).b(5).i(42).send();
        assertEquals(42, Achievement.instance.value);
        // Subtype 3 with no int still sets the value to 3.
        msg(116).b(3).send();
        assertEquals(3, Achievement.instance.value);
        int before = GameScreen.numbers.size();
        // A zero or unknown actor id must not make these messages fail.
        msg(52).s(999).b(5).s(2).s(5).send();
        msg(52).s(0).b(4).s(2).s(5).send();
        PlayerState.ready = true;
        monster(505, 80, 90, 100).send();
        // Subtype 3: attacker 100 hits monster 505 for 17, shown as "-17" at the monster's x, 80.
        msg(124).b(3).s(2).s(100).b(0).b(0).i(0).s(505).b(1).b(0).i(17).send();
        FloatingText t = number("-17");
        assertNotNull(t);
        assertEquals(80, t.x);
        // The attacker 999 is unknown, yet the target's state still becomes 4.
        msg(124).b(2).s(2).s(999).b(0).b(0).i(0).s(505).b(1).b(4).i(6).send();
        assertEquals(4, Actor.find(505, (byte) 1).state);
    }

    @Test
    public void roomRosterAndMemberRecords() throws Exception {
        player();
        // Room 12 has two members, one of them the player, and the channel view becomes the
        // current screen.
        msg(88).b(0).s(12).u("Room").b(2).s(100).u("hero").s(5).s(300).u("mate").s(9).send();
        assertTrue(ChannelView.includesSelf);
        assertEquals(2, ChannelView.channels.size());
        assertSame(ChannelView.current, GameClient.screen);
        // Subtype 3 for member 300 sets that entry's status to 2.
        msg(88).b(3).s(12).s(300).send();
        assertEquals(2, ((ChatManager) ChannelView.channels.get(1)).status);
        // Record for id 100: score 900, and face taken from the third short after "Crew" (8).
        msg(146).b(0).s(1).s(100).u("hero").i(900).u("Crew").s(4).s(7).s(8).b(1).send();
        ChatManager member = (ChatManager) MemberListScreen.instance.entries.get(0);
        assertTrue(member.isSelf);
        assertEquals(900, member.actor.score);
        assertEquals(8, member.actor.face);
    }
}
