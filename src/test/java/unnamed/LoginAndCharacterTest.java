package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2 (log in, choose a server) and 3 (character data and looks), and the character list. */
public class LoginAndCharacterTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void characterListShowsTheSelectScreenAndSendsTheChoice() throws Exception {
        msg(1).b(2)
            .s(7).u("Ann").b(3).s(12).s(101).s(201).s(5).b(2).b(1).s(300).b(0).b(1).i(99)
            .s(8).u("Bob").b(1).s(4).s(102).s(202).s(-1).b(0).b(0)
            .send();
        assertEquals(2, Connection.itemCache.size());
        Actor ann = (Actor) Connection.itemCache.get(0);
        assertEquals("Ann", ann.name);
        assertEquals(12, ann.level);
        assertEquals(101, ann.headStyle);
        assertEquals(300, ann.equipIds[0]);
        assertEquals(-1, ann.equipIds[1]);
        assertSame(Connection.instance(), GameClient.screen);
        drainRequests();
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_SELECT_CHARACTER);
        assertEquals(8, r.in.readShort());
    }

    /** Sends the player's own character (loadCharacterData, command 17) and returns the player. */
    static PlayerCharacter enterAsPlayer(int id, String name) throws Exception {
        msg(17).s(id).u(name).i(80).i(100).i(30).i(50).s(11).s(12).s(13).s(14).i(1234).b(7).i(500)
            .s(3).b(2).b(0).b(1).b(4)
            .b(0)          // item table: no templates
            .s(9)          // pendingRange
            .b(0)          // slot kinds / levels
            .b(1).b(25).i(40) // one attribute: type 25 = weapon bonus
            .s(1).s(2).s(3).s(4)
            .send();
        return GameScreen.player;
    }

    @Test
    public void ownCharacterDataFillsThePlayer() throws Exception {
        PlayerCharacter p = enterAsPlayer(5, "Hero");
        assertEquals(5, p.id);
        assertEquals("Hero", p.name);
        assertEquals(80, p.hp);
        assertEquals(50, p.maxMp);
        assertEquals(7, p.level);
        assertEquals(500, p.gold);
        assertEquals(4, p.classType);
        assertEquals(40, PlayerCharacter.weaponBonus);
        assertEquals(4, p.bayD);
        assertSame(p, Actor.find(5, (byte) 0));
    }

    /** An actor of that id and kind standing on the map. */
    static Actor actorOnMap(int id, int kind) {
        Actor a = new GameObjectData((short) id, (byte) kind, "npc" + id, 100, 100);
        GameScreen.players.add(a);
        return a;
    }

    @Test
    public void characterInfoUpdatesAKnownActor() throws Exception {
        enterAsPlayer(5, "Hero");
        Actor a = actorOnMap(40, 0);
        a.mp = 17;
        // type 1, tier, rank byte, title, category, name, level, maxHp, hp, rank short, exp, size,
        // team, a skipped byte, extra, four bays
        msg(6).s(40).b(0).b(1).b(2).b(3).b(0).b(1).u("Zed").s(9).i(200).i(150).s(321).i(777).b(1)
            .b(2).b(0).b(6).s(11).s(12).s(13).s(14).send();
        assertEquals("Zed", a.name);
        assertEquals(9, a.level);
        assertEquals(200, a.maxHp);
        assertEquals(150, a.hp);
        assertEquals(321, a.rank);
        assertEquals(17, a.mp);
        assertEquals(777, a.exp);
        assertEquals(2, a.team);
        assertEquals(6, a.extra);
        assertEquals(14, a.bayD);
        assertTrue(a.visible);
        assertTrue(!a.dead);
    }

    @Test
    public void characterInfoBranches() throws Exception {
        enterAsPlayer(5, "Hero");
        // a pet (type 2): owner, skill group, sub value and a second tier byte; no bays sent
        Actor pet = actorOnMap(41, 1);
        msg(6).s(41).b(1).b(2).b(1).b(0).b(3).b(0).u("Pet").s(1).i(10).i(0).s(0).i(0).b(0)
            .s(5).b(7).s(8).b(4).send();
        assertEquals(5, pet.ownerId);
        assertEquals(7, pet.groupId);
        assertEquals(8, pet.skillParam);
        assertEquals(4, pet.tier);
        assertTrue(pet.dead);
        assertEquals(-1, pet.bayA);
        // an NPC (category 2) carries its name and chat text
        Actor npc = actorOnMap(42, 2);
        msg(6).s(42).b(2).b(1).b(0).b(0).b(0).b(0).u("Npc").s(1).i(10).i(10).s(0).i(0).b(0)
            .b(0).b(0).u("Old man").u("Hello").send();
        assertEquals("Old man", npc.npcName);
        assertEquals("Hello", npc.chatText);
        // an unknown actor: nothing changes
        int before = GameScreen.players.size();
        msg(6).s(999).b(0).b(1).send();
        assertEquals(before, GameScreen.players.size());
    }

    @Test
    public void serverListIsShownAndTheChoiceIsSent() throws Exception {
        msg(75).s(3).u("Servers").b(2).u("Alpha").u("Beta").send();
        CommandMenu list = GameClient.serverSelector;
        assertSame(GameClient.menus, list);
        assertTrue(list.visible);
        assertEquals("Servers", list.title);
        assertEquals(2, list.items.size());
        drainRequests();
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_MENU_CHOICE);
        assertEquals(3, r.in.readShort());
        assertEquals(1, r.in.readByte());
        // the same list under command 96, with no names: an empty list
        msg(96).s(4).u("Empty").b(0).send();
        assertEquals("Empty", GameClient.serverSelector.title);
        assertEquals(0, GameClient.serverSelector.items.size());
        // a negative count drops the message
        msg(96).s(5).u("Bad").b(-1).send();
        assertEquals("Empty", GameClient.serverSelector.title);
        GameClient.serverSelector.close();
    }

    @Test
    public void registrationSavesTheAccountAndShowsIt() throws Exception {
        msg(76).u("newbie").u("pw1").send();
        assertTrue(GameClient.menus.visible);
        assertTrue(GameClient.menus.title.indexOf("newbie") > 0);
        assertTrue(GameClient.menus.title.indexOf("pw1") > 0);
        GameClient.loginScreen.userField.setText("");
        AccountStore.restore(AccountStore.saved);
        assertEquals("newbie", GameClient.loginScreen.userField.getText());
        GameClient.menus.close();
    }

    @Test
    public void autoFightToggleStartsTheIdleTimer() throws Exception {
        PlayerCharacter p = enterAsPlayer(5, "Hero");
        p.actionState = 3;
        p.autoState = 2;
        msg(71).b(1).send();
        assertTrue(PlayerCharacter.autoFight);
        assertEquals(0, p.actionState);
        assertEquals(0, p.autoState);
        assertEquals(GameConstants.cmdEnterGame, ((Message) Arena.chatLog.get(0)).text);
        // the idle check the timer runs asks for an update only when nothing is pending
        drainRequests();
        PlayerCharacter.pendingRequests = 0;
        PacketHandler.checkIdle();
        assertEquals(MapView.REQ_UPDATE, request(MapView.REQ_UPDATE).command);
        msg(71).b(0).send();
        assertTrue(!PlayerCharacter.autoFight);
    }

    @Test
    public void serverNoticeGoesToTheChat() throws Exception {
        msg(42).b(0).u("Maintenance").b(1).s(5).send();
        assertEquals("Maintenance", Arena.chatLog.get(0));
        // without the trailing number, and of an unknown type
        msg(42).b(7).u("Short").b(1).send();
        assertEquals("Short", Arena.chatLog.get(0));
    }

    @Test
    public void keptDataVersionsAreNotAskedForAgain() throws Exception {
        GameClient.showScreen(GameClient.loginScreen);
        drainRequests();
        msg(43).s(3).s(3).s(3).s(0).s(3).s(3).s(0).s(MapView.imageVersion).s(3).s(3).send();
        msg(8).b(6).send();
        drainRequests();
        msg(43).s(3).s(3).s(3).s(0).s(3).s(3).s(0).s(MapView.imageVersion).s(3).s(3).send();
        int[] types = { 15, 28, 2, 7, 12, 29 };
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], request(MapView.REQ_DATA).in.readByte());
        }
        request(MapView.REQ_LOGIN);
    }

    @Test
    public void dataVersionsRequestNewTablesAndLogIn() throws Exception {
        GameClient.showScreen(GameClient.loginScreen);
        GameClient.loginScreen.userField.setText("hero");
        GameClient.loginScreen.passwordField.setText("secret");
        MapView.imageVersion = -1;
        LoadState.ready = false;
        drainRequests();
        msg(43).s(0).s(0).s(0).s(0).s(0).s(0).s(0).s(8).s(0).s(0).send();
        int[] types = { 15, 28, 2, 6, 7, 12, 29 };
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], request(MapView.REQ_DATA).in.readByte());
        }
        assertEquals(8, MapView.imageVersion);
        assertTrue(LoadState.ready);
        Request login = request(MapView.REQ_LOGIN);
        login.in.readBoolean();
        login.in.readByte();
        assertEquals("hero", login.in.readUTF());
    }

    @Test
    public void looksTimersAndStatesOfActorsOnTheMap() throws Exception {
        PlayerCharacter p = enterAsPlayer(5, "Hero");
        Actor m = actorOnMap(50, 1);
        // worn parts: two looks, two slots (the second flagged worn: no item record for others), four bays
        msg(37).s(50).b(1).s(3).s(4).b(2).b(0).s(11).b(1).s(12).s(21).s(22).s(23).s(24).send();
        assertEquals(12, m.equipIds[1]);
        assertEquals(24, m.weapon);
        // an effect with a look: caster replays, one target (a monster), then head and body
        msg(45).b(1).s(2057).s(50).b(1).s(7).s(1).i(3000).b(1).b(1).s(50).b(3).s(31).s(32).send();
        assertEquals(31, m.headStyle);
        assertEquals(32, m.legStyle);
        assertEquals(3, m.state);
        // the extra part list of a player
        msg(47).s(5).b(2).s(61).s(62).send();
        assertEquals(62, p.extraIds[1]);
        // actor flags: the status list
        msg(79).s(50).b(1).b(1).s(70).send();
        assertEquals(70, m.equipIds[0]);
        // a timer of a kind, then none
        msg(50).s(50).b(2).i(5000).send();
        assertEquals(5000, m.timerEnd);
        msg(50).s(50).b(0).send();
        assertEquals(0, m.timerEnd);
        // character state and flags
        msg(112).s(50).b(1).s(900).b(4).send();
        assertEquals(900, m.cooldown);
        assertEquals(4, m.state);
        msg(122).s(5).b(1).s(2).s(3).send();
        assertEquals(3, p.statusTime);
        // a monster far outside the camera is cleared
        m.x = ViewPort.camera.x + ScreenSize.width + 500;
        m.hp = 10;
        msg(51).s(50).send();
        assertEquals(0, m.hp);
        // unknown actors: nothing happens and nothing breaks
        msg(37).s(999).b(1).s(1).send();
        msg(45).b(1).s(1).s(999).b(1).s(0).s(0).i(0).b(1).b(1).s(999).b(0).send();
        msg(47).s(999).b(1).s(1).send();
        msg(79).s(999).b(1).b(1).s(1).send();
        msg(112).s(999).b(1).s(1).b(1).send();
        msg(122).s(999).b(1).s(1).s(1).send();
        msg(51).s(999).send();
        assertEquals(0, m.timerEnd);
    }

    @Test
    public void playerStatusNamesAndInfo() throws Exception {
        PlayerCharacter p = enterAsPlayer(5, "Hero");
        // a map and the game screen exist once a map was entered (enterMap makes them)
        if (GameClient.map == null) {
            GameClient.map = new TileMap((byte) 0);
        }
        if (GameClient.gameScreen == null) {
            GameClient.gameScreen = new GameScreen();
        }
        // zone, screen mode 0, position, hp/mp, turn and steps
        msg(46).b(1).b(0).s(120).s(130).i(300).i(250).i(90).i(60).b(2).s(7).send();
        assertEquals(120, p.x);
        assertEquals(250, p.hp);
        assertEquals(60, p.mp);
        assertEquals(7, PlayerState.stepCount);
        // a map overlay: width and height 0 cover the whole map
        msg(149).b(0).s(1).s(2).s(0).s(0).i(0xff).send();
        assertTrue(GameClient.gameScreen.overlayFull);
        assertEquals(0xff, GameClient.gameScreen.overlayColor);
        Actor npc = actorOnMap(60, 2);
        msg(33).s(60).s(12).u("Elder").b(1).b(2).send();
        assertEquals(12, npc.rank);
        assertEquals("Elder", npc.title);
        msg(81).s(60).u("Old Elder").send();
        assertEquals("Old Elder", npc.displayName);
        msg(136).s(8).s(20).u("Mate").u("Sir").s(3).b(1).b(2).i(4000).send();
        assertEquals("Mate", GameScreen.mapLayer.name);
        assertEquals(4000, GameScreen.mapLayer.exp);
        // the other character's info window
        msg(59).u("Other").i(100).i(50).i(90).i(40).s(10).s(2).s(101).s(201).s(-1).b(1).b(0).b(0).s(77).b(1)
            .send();
        CharacterUpdate w = (CharacterUpdate) GameClient.window;
        assertEquals("Other", w.character.name);
        assertEquals(-1, w.character.equipIds[0]);
        assertEquals(77, w.character.spriteId);
        GameClient.closeDialog();
        // a clan member record (handleGroupPacket kind 3)
        p.badge = new Badge();
        msg(92).b(3).b(1).s(9).u("Clanmate").s(30).b(2).s(1).s(2).s(3).i(500).s(0).s(0).s(0).b(1).send();
        ChatManager member = (ChatManager) p.badge.members.get(0);
        assertEquals("Clanmate", member.name);
        assertEquals(500, member.contribution);
    }

    /** enterLoginScreen and resetConnectionState take no message: nothing in the program calls them yet. */
    @Test
    public void backToLoginAndConnectionReset() throws Exception {
        GameClient.loginScreen.state = 1;
        PacketHandler.enterLoginScreen();
        assertEquals(GameConstants.loginMessage, MessageBox.text);
        assertEquals(3, MessageBox.mode);
        assertEquals(0, GameClient.loginScreen.state);
        GameClient.menus.close();
        drainRequests();
        Connection.status = 0;
        ClientFlags.waiting = true;
        PacketHandler.resetConnectionState();
        assertEquals(3, request(MapView.REQ_SET_MODE).in.readByte());
        assertTrue(!ClientFlags.waiting);
        Connection.status = -1;
    }
}
