/*
 * Feeds the client social messages (chat, notices, prompts, friend and list windows, party, clan,
 * group and ranking) and checks the screens, menus and static lists they change, plus the requests
 * the client queues in reply. The harness boots once for the class, so tests reset what they rely
 * on (badge, registry, petState, MemberDetailScreen.instance, GameClient.window) before or after
 * use. player and gameScreen set up the local actor and the shown game screen, rightSoftKey and
 * paint drive and draw whatever screen is shown, and entry and clanInfo encode records that
 * several messages share.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 14-17: chat, notices and server messages; party, group and clan; friends; ranking. */
public class SocialTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    /** The player as the server sends it (loadCharacterData, command 17). */
    static void player(int id, String name) throws Exception {
        // Id 5 is the actor that chat and clan messages below address, and the name is matched to
        // flag friend and clan records as the player's own.
        msg(17).s(id).u(name).i(100).i(100).i(50).i(50).s(1).s(1).s(1).s(1).i(0).b(3).i(10)
                .s(0).b(0).b(0).b(0).b(0).b(0).s(0).b(0).b(0).send();
    }

    /** The game screen, made and shown by entering a map (handleMapEnter, command 98). */
    static void gameScreen() throws Exception {
        // Message 98 makes the game screen; it is then shown and dialogs closed so menu checks
        // start from a closed menu.
        msg(98).s(1).send();
        GameClient.showScreen(GameClient.gameScreen);
        GameClient.closeDialogs();
    }

    static String lastLine() {
        // Reads the newest chat line, the last in the list.
        return (String) GameClient.chat.lines.get(GameClient.chat.lines.size() - 1);
    }

    static void rightSoftKey() throws Exception {
        // Press and release span two ticks, and one more tick passes before callers check which
        // screen is shown.
        GameClient.instance.keyPressed(-7);
        waitTicks(2);
        GameClient.instance.keyReleased(-7);
        waitTicks(1);
    }

    static void paint() {
        Image image = Image.createImage(240, 320);
        // The screen paints through the project's Graphics wrapper around the image's graphics;
        // nothing reads the pixels.
        GameClient.screen.paint(new Graphics(image.getGraphics()));
    }

    /** A friend / chat entry record (readChatEntry layout). */
    static Msg entry(Msg m, int id, String name) throws Exception {
        // Field order follows the chat entry reader: int id, name, four shorts, a byte, info text,
        // a short.
        return m.i(id).u(name).s(4).s(1).s(2).s(3).b(1).u("info").s(2);
    }

    @Test
    public void chatLinesAndBubbles() throws Exception {
        player(5, "Hero");
        // The bubble is read after one actor update; the chat line ends with "name: text".
        msg(35).s(5).b(0).u("hi all").send();
        GameScreen.player.update();
        assertEquals("hi all", GameScreen.player.bubble.text);
        assertTrue(lastLine(), lastLine().endsWith("Hero: hi all"));
        // A world-channel line ends with the text alone, while another channel name prefixes
        // "name: " and is added to the chat tags.
        msg(36).u(GameConstants.chatWorld).u("hello").send();
        assertTrue(lastLine(), lastLine().endsWith("hello"));
        msg(36).u("Clan7").u("yo").send();
        assertTrue(lastLine(), lastLine().endsWith("Clan7: yo"));
        assertTrue(GameClient.chat.tags.indexOf("Clan7") >= 0);
    }

    @Test
    public void chatOfUnknownActorsAndBlankTextIsDropped() throws Exception {
        player(5, "Hero");
        int lines = GameClient.chat.lines.size();
        // Unknown actor 999, blank text and missing text are each expected to add no chat line.
        msg(35).s(999).b(0).u("ghost").send();
        msg(36).u(GameConstants.chatWorld).u("   ").send();
        msg(36).u(GameConstants.chatWorld).send();
        assertEquals(lines, GameClient.chat.lines.size());
    }

    @Test
    public void noticesAndServerText() throws Exception {
        gameScreen();
        // The text is stored with GameConstants.prefix in front and 40 as its first duration.
        msg(57).u("npc says").s(40).send();
        assertEquals(GameConstants.prefix + "npc says", MessageBox.text);
        assertEquals(40, MessageBox.durations[0]);
        msg(152).u("notice").send();
        assertEquals("notice", MessageBox.text);
        assertTrue(GameClient.menus.visible);
        drainRequests();
        // Message 114 sets chatTarget and queues a refresh request, which request() must find.
        msg(114).u("Realm").send();
        assertEquals("Realm", GameClient.chatTarget);
        request(MapView.REQ_REFRESH);
        // The debug log gains one record named "raw" whose data is the two bytes after the name.
        int before = DebugLog.connection.open().size();
        msg(56).u("raw").b(1).b(2).send();
        java.util.Vector recs = DebugLog.connection.open();
        assertEquals(before + 1, recs.size());
        PacketRecord r = (PacketRecord) recs.lastElement();
        assertEquals("raw", r.name);
        assertEquals(2, r.data.length);
    }

    @Test
    public void systemMessagesAskThePlayer() throws Exception {
        gameScreen();
        // Kind 0 opens a menu titled with the text; an extra trailing byte is accepted, and kind 1
        // opens no menu.
        msg(44).b(0).s(9).u("join me").s(3).send();
        assertTrue(GameClient.menus.visible);
        assertTrue(GameClient.menus.title, GameClient.menus.title.indexOf("join me") >= 0);
        GameClient.hideMenus();
        msg(44).b(0).s(9).u("with extra").s(3).b(1).send();
        assertTrue(GameClient.menus.title.indexOf("with extra") >= 0);
        GameClient.hideMenus();
        msg(44).b(1).s(9).u("other kind").s(3).send();
        assertFalse(GameClient.menus.visible);
    }

    @Test
    public void alerts() throws Exception {
        gameScreen();
        AlertState.showPending = false;
        // Kind 0 sets the title and a pending item with icon 12 and turns showPending on; kind 1
        // sets only the title; unknown kind 7 shows nothing.
        msg(69).b(0).u("Reward").s(12).send();
        assertEquals("Reward", GameClient.menus.title);
        assertEquals(12, AlertState.pendingItem.iconId);
        assertTrue(AlertState.showPending);
        msg(69).b(1).u("Closed").send();
        assertEquals("Closed", GameClient.menus.title);
        GameClient.hideMenus();
        msg(69).b(7).u("unknown").send();
        assertFalse(GameClient.menus.visible);
    }

    @Test
    public void npcTalkOpensItsMenuUnlessTheNpcIsGone() throws Exception {
        gameScreen();
        ItemGameObject npc = new ItemGameObject((short) 70, (byte) 2, "Guide", 10, 10);
        GameScreen.addPlayer(npc);
        // The \b splits the text into two lines; the first becomes the menu title and the NPC id
        // becomes listId.
        msg(70).s(70).u("line one\bline two").send();
        assertEquals(2, Actor.chatLines.length);
        assertTrue(GameClient.menus.visible);
        assertEquals("line one", GameClient.menus.title);
        assertEquals(70, GameClient.menus.listId);
        GameClient.hideMenus();
        // A removed NPC and an unknown id both leave the menu closed.
        npc.removed = true;
        msg(70).s(70).u("again").send();
        assertFalse(GameClient.menus.visible);
        msg(70).s(71).u("nobody").send();
        assertFalse(GameClient.menus.visible);
        // The NPC is taken out again so later tests do not find actor 70.
        GameScreen.players.remove(npc);
    }

    @Test
    public void chatChannels() throws Exception {
        // Kinds 0 and 3 fill chatA and chatB (chatB keeps kind 3), kind 1 sets two offsets, and
        // kind 4 refills chatA with id, channel and sub-channel.
        msg(90).b(0).s(12).u("pm").send();
        assertEquals(12, Arena.chatA.id);
        assertEquals("pm", Arena.chatA.text);
        msg(90).b(3).s(13).u("pm2").send();
        assertEquals("pm2", Arena.chatB.text);
        assertEquals(3, Arena.chatB.kind);
        msg(90).b(1).i(7).i(8).send();
        assertEquals(7, Arena.chatOffsetX);
        assertEquals(8, Arena.chatOffsetY);
        msg(90).b(4).s(14).b(2).b(3).send();
        assertEquals(4, Arena.chatA.kind);
        assertEquals(14, Arena.chatA.id);
        assertEquals(2, Arena.chatA.channel);
        assertEquals(3, Arena.chatA.subChannel);
    }

    @Test
    public void friendRequestsAndListWindow() throws Exception {
        player(5, "Hero");
        gameScreen();
        // Left false so the friend list opens its window.
        GameFlags.suppressOpen = false;
        Msg list = msg(40).b(2).b(2);
        entry(list, 7, "Pal");
        // The entry whose name equals the player's is flagged isSelf.
        entry(list, 8, "Hero").send();
        assertEquals(2, PlayerCharacter.friendList.size());
        assertTrue(((ChatManager) PlayerCharacter.friendList.get(1)).isSelf);
        assertSame(Flags2.getInstance(), GameClient.screen);
        paint();
        rightSoftKey();
        assertSame(GameClient.gameScreen, GameClient.screen);
        // Sub-kind 3 adds one friend and sub-kind 1 removes by int id; unknown id 77 changes
        // nothing.
        entry(msg(40).b(3), 9, "New").send();
        assertEquals(3, PlayerCharacter.friendList.size());
        msg(40).b(1).i(7).send();
        assertEquals(2, PlayerCharacter.friendList.size());
        msg(40).b(1).i(77).send();
        assertEquals(2, PlayerCharacter.friendList.size());
        // Sub-kind 0 is an invite from Bob; his name appears in the menu title.
        msg(40).b(0).s(3).u("Bob").send();
        assertTrue(GameClient.menus.title.indexOf("Bob") >= 0);
    }

    @Test
    public void invitesAreAnsweredWithTheSendersId() throws Exception {
        gameScreen();
        drainRequests();
        msg(40).b(0).s(3).u("Bob").send();
        // Accepting answers with byte 0, the sender id 3, then byte 1.
        press(Canvas.FIRE);
        Request r = request(MapView.REQ_INVITE);
        assertEquals(0, r.in.readByte());
        assertEquals(3, r.in.readShort());
        assertEquals(1, r.in.readByte());
        msg(68).b(6).b(1).s(4).u("Bob").send();
        // DOWN then FIRE picks the next option, which queues a trade request with byte 2 and id 4
        // and closes the menu.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        r = request(MapView.REQ_TRADE);
        assertEquals(2, r.in.readByte());
        assertEquals(4, r.in.readShort());
        assertFalse(GameClient.menus.visible);
    }

    @Test
    public void listWindowsByType() throws Exception {
        player(5, "Hero");
        gameScreen();
        // Type 2 opens ChatDialog with the title and one entry, and this form is not closable.
        entry(msg(41).b(2).u("Notices").b(0).b(1), 7, "Pal").send();
        assertSame(ChatDialog.current, GameClient.screen);
        assertEquals("Notices", ChatDialog.current.title);
        assertEquals(1, ChatDialog.current.entries.size());
        assertFalse(ChatDialog.current.closable);
        paint();
        rightSoftKey();
        assertSame(GameClient.gameScreen, GameClient.screen);
        // Type 12 opens DialogScreen; type 9 opens SimpleDialog whose entries carry a look: the
        // fifth short (5) is legStyle and the last int (7) is rank.
        msg(41).b(12).u("Top").b(0).b(1).s(3).u("Ace").u("i").s(1).s(2).send();
        assertSame(DialogScreen.current, GameClient.screen);
        assertEquals("Ace", ((ChatManager) DialogScreen.current.entries.get(0)).name);
        msg(41).b(9).u("").b(0).b(1).i(4).u("Looks").s(1).s(2).s(3).s(4).s(5).i(6).i(7).send();
        assertSame(SimpleDialog.current, GameClient.screen);
        ChatManager looks = (ChatManager) SimpleDialog.current.entries.get(0);
        assertEquals(5, looks.actor.legStyle);
        assertEquals(7, looks.actor.rank);
        msg(41).b(12).u("Empty").b(0).b(0).send();
        assertEquals(0, DialogScreen.current.entries.size());
    }

    @Test
    public void partyMembers() throws Exception {
        // Two member ids make the party active with timeout 30; count 0 ends it and sets
        // selectedMember to -1.
        msg(58).b(2).s(5).s(6).send();
        assertTrue(Arena.partyActive);
        assertEquals(2, PlayerCharacter.memberIds.length);
        assertEquals(6, PlayerCharacter.memberIds[1]);
        assertEquals(30, Arena.timeout);
        msg(58).b(0).send();
        assertFalse(Arena.partyActive);
        assertEquals(-1, PlayerCharacter.selectedMember);
    }

    @Test
    public void teamStringReplacesTheSavedLogin() throws Exception {
        GameClient.loginScreen.userField.setText("old");
        // The user field and savedUser are emptied, and record 1 of the store holds the team
        // string followed by the server index byte.
        msg(74).u("team").send();
        assertEquals("", GameClient.loginScreen.userField.getText());
        assertEquals("", AccountStore.savedUser);
        RecordStore rs = RecordStore.openRecordStore("MAIN_frist_login", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        assertEquals("team", in.readUTF());
        assertEquals((byte) GameClient.serverIndex, in.readByte());
    }

    /** The clan record (sub-kind 2) that opens the clan window. */
    static void clanInfo() throws Exception {
        msg(92).b(2).s(1).u("lbl").s(2).i(3).i(4).b(5).b(6).i(7).u("desc").b(1).i(9).send();
    }

    @Test
    public void clanWindowAndMembers() throws Exception {
        player(5, "Hero");
        gameScreen();
        // Clan state from earlier tests is cleared so the badge and window checks start empty.
        GameScreen.player.badge = null;
        GameClient.registry = null;
        PlayerCharacter.petState = 0;
        drainRequests();
        // Setting a role with no clan window yet queues a command request whose first byte is 9.
        msg(92).b(1).u("Hero").b(2).send();
        Request r = request(MapView.REQ_COMMAND);
        assertEquals(9, r.in.readByte());
        msg(92).b(0).s(3).u("Clan").send();
        assertEquals("Clan", GameScreen.player.badge.name);
        // The clan record opens the registry screen, takes its last int (9) as badge expiry and
        // sets petState to 1.
        clanInfo();
        assertSame(GameClient.registry, GameClient.screen);
        assertEquals(9, GameScreen.player.badge.expiry);
        assertEquals(1, PlayerCharacter.petState);
        // a member record: it is listed in the members tab that is then shown
        msg(92).b(12).b(0).s(5).u("Hero").s(10).b(2).s(1).s(2).s(3).i(4).s(1).s(2).s(3).b(1).send();
        // The member record shows the requests tab with one entry and sets clanRole from its byte
        // (2).
        assertSame(GameClient.registry.requestsTab, GameClient.registry.currentTab);
        assertEquals(1, GameClient.registry.requestsTab.entries.size());
        assertEquals(2, PlayerCharacter.clanRole);
        msg(92).b(1).u("Hero").b(1).send();
        assertEquals(1, PlayerCharacter.clanRole);
        // back to the game screen and into the clan window again, with a member listed
        rightSoftKey();
        assertSame(GameClient.gameScreen, GameClient.screen);
        // Ticks keep advancing after the screen changes back.
        int tick = GameClient.tick;
        waitTicks(2);
        assertTrue(GameClient.tick > tick);
        clanInfo();
        GameClient.showScreen(GameClient.registry);
        // Sub-kind 12 with byte 1 removes the member by name.
        msg(92).b(12).b(1).u("Hero").send();
        assertEquals(0, GameClient.registry.requestsTab.entries.size());
        // clan chat lines
        msg(92).b(8).b(-2).s(6).s(7).u("Bob").u("hey").l(GameClient.timeOffset + 1000).send();
        ChatManager line = (ChatManager) GameClient.registry.membersTab.entries.get(GameClient.registry.membersTab.entries.size() - 1);
        assertEquals("hey", line.note);
        assertEquals(1000, line.time);
        // Sub-kind 20 lists two history lines and switches to the history tab.
        msg(92).b(20).b(0).s(6).s(7).u("Bob").u("log1").l(0).b(0).s(6).s(7).u("Bob").u("log2").l(0).send();
        assertEquals(2, GameClient.registry.historyTab.entries.size());
        assertSame(GameClient.registry.historyTab, GameClient.registry.currentTab);
        // the player leaves the clan while its window is shown
        msg(92).b(10).s(5).send();
        assertNull(GameScreen.player.badge);
        assertNull(GameClient.registry);
        assertSame(GameClient.gameScreen, GameClient.screen);
    }

    @Test
    public void clanMessagesKeepTheMemberListAndEachTabShowsWhatItWasGiven() throws Exception {
        player(5, "Hero");
        gameScreen();
        GameScreen.player.badge = null;
        GameClient.registry = null;
        PlayerCharacter.petState = 0;
        msg(92).b(0).s(3).u("Clan").send();
        clanInfo();
        PlayerRegistry clan = GameClient.registry;
        msg(92).b(12).b(0).s(6).u("Kira").s(10).b(2).s(1).s(2).s(3).i(4).s(1).s(2).s(3).b(1).send();
        msg(92).b(8).b(-1).s(7).s(7).u("Sal").u("hi").l(0).send();
        // Sub-kind 9 with its extra short replaces the chat line from the same sender instead of
        // adding one, and the member list keeps its one entry.
        msg(92).b(9).s(1).b(-1).s(7).s(7).u("Sal").u("again").l(0).send();
        assertEquals(1, clan.entries.size());
        assertEquals(1, clan.membersTab.entries.size());
        assertEquals("again", ((ChatManager) clan.membersTab.entries.get(0)).note);
        msg(92).b(14).u("Meet at noon").send();
        assertSame(clan.noticeTab, clan.currentTab);
        assertEquals("Meet at noon", clan.noticeTab.text);
        // The player leaves so later tests do not find a clan.
        msg(92).b(10).s(5).send();
    }

    @Test
    public void groupItemScreen() throws Exception {
        gameScreen();
        drainRequests();
        // Sub-kind 0 opens the overlay with the title and queues an open-group request with byte
        // 1.
        msg(131).b(0).u("Group").send();
        assertSame(ChatOverlay.instance, GameClient.screen);
        assertEquals("Group", ChatOverlay.instance.title);
        assertEquals(1, request(MapView.REQ_OPEN_GROUP).in.readByte());
        // Each entry ends in a state byte; the second entry's 2 becomes states[1]; an empty list
        // below clears the items.
        msg(131).b(1).b(2).b(0).b(4).s(11).i(50).b(1).b(1).b(4).s(12).i(60).b(2).send();
        assertEquals(2, ClientConfig.items.size());
        assertEquals(2, ChatOverlay.instance.states[1]);
        msg(131).b(2).b(1).send();
        assertEquals(1, ChatOverlay.instance.selectedState);
        msg(131).b(1).b(0).send();
        assertEquals(0, ClientConfig.items.size());
    }

    @Test
    public void groupMemberPages() throws Exception {
        player(5, "Hero");
        gameScreen();
        msg(146).b(0).s(1).s(8).u("Mem").i(5).u("Mem").s(3).s(1).s(2).b(1).send();
        assertSame(MemberListScreen.instance, GameClient.screen);
        assertEquals(1, MemberListScreen.instance.entries.size());
        paint();
        // Sub-kind 3 entries carry request text after the member fields.
        msg(146).b(3).s(1).s(8).u("Req").i(5).u("Req").s(3).s(1).s(2).u("let me in").b(1).b(0).send();
        assertEquals("let me in", ((ChatManager) MemberListScreen.instance.entries.get(0)).requestText);
        msg(146).b(4).s(8).u("Det").i(5).s(3).s(10).s(20).b(6).s(1).s(2).s(3).s(4).s(5).s(6).b(2).send();
        assertSame(MemberDetailScreen.instance, GameClient.screen);
        // fewer than six wear ids: no detail screen
        MemberDetailScreen.instance = null;
        gameScreen();
        // Only two wear ids, so no detail screen is made and the game screen stays shown.
        msg(146).b(1).s(8).u("Det").i(5).s(3).s(10).s(20).b(2).s(1).s(2).send();
        assertNull(MemberDetailScreen.instance);
        assertSame(GameClient.gameScreen, GameClient.screen);
    }

    @Test
    public void friendList() throws Exception {
        // Each friend is name, short, int points; count 0 empties the list.
        msg(135).b(2).u("Pal").s(4).i(99).u("Bud").s(6).i(7).send();
        assertEquals(2, Arena.friends.size());
        assertEquals(99, ((Friend) Arena.friends.get(0)).points);
        assertEquals("Bud", ((Friend) Arena.friends.get(1)).name);
        msg(135).b(0).send();
        assertEquals(0, Arena.friends.size());
    }

    @Test
    public void ranking() throws Exception {
        gameScreen();
        // Sub-kind 0 sets questFlag 4 and lists two entries; sub-kind 1 sets stock 9 on the second
        // one, whose first short was 2.
        msg(115).b(0).s(4).b(2).s(1).u("Top").s(2).s(3).s(2).u("Next").s(5).s(6).send();
        assertEquals(4, GameState.questFlag);
        assertEquals(2, GameState.maxLevelAttributes.size());
        msg(115).b(1).s(4).s(2).s(9).send();
        assertEquals(9, ((ShopEntry) GameState.maxLevelAttributes.get(1)).stock);
        // Sub-kind 2 opens the menu window; an empty list clears the entries, and the window is
        // cleared for later tests.
        msg(115).b(2).s(4).send();
        assertSame(MenuManager.instance(), GameClient.window);
        msg(115).b(0).s(4).b(0).send();
        assertEquals(0, GameState.maxLevelAttributes.size());
        GameClient.window = null;
    }
}
