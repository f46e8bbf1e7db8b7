/*
 * Runs the in-game screen. It keeps the shared world state in static lists: actors, effects,
 * floating numbers, boats, queued moves and queued attack packets. Other code feeds that state
 * through the static add, mark and cleanup methods, or by filling objMoves and objFires. tick
 * drains those queues, updates actors and effects and positions aZ, and paint then draws map
 * layers, actors and HUD in a fixed depth order. The command numbers given to the ActionItem
 * constructors match the cases of handleCommand, and their optional third number matches its value
 * argument. cinitclone builds the static state and clears nulls it, so cinitclone must run again
 * before any static method is used after clears.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class GameScreen extends ViewState {
    public static Player player;
    public static Actor targetPlayer;
    public static Actor focusPlayer;
    public static Actor pasteTarget;
    public static ItemList players;
    /**
     * Staging queue for new effects and item drops; tick moves ready entries into effects, so
     * nothing added here is drawn in the same tick.
     */
    private static ItemList effTamList;
    public static ItemList effects;
    public static ItemList numbers;
    public static ItemList boats;
    /**
     * ParticleEffect entries waiting to be applied by handleNetEntity; tick removes the head on
     * every pass, whether or not it was applied.
     */
    public static ItemList objMoves;
    /**
     * PacketReader entries holding attack data, decoded and removed one by one in tick.
     */
    public static ItemList objFires;
    /**
     * QuestEvent entries, updated in tick and drawn in two passes in paint, one before and one
     * after the actors.
     */
    private static ItemList bigEffects;
    /**
     * Cursors of the depth merge in paint: playerIndex walks players and sceneIndex walks
     * Config.c[3].
     */
    private int playerIndex;
    private int sceneIndex;
    private Actor currentActor;
    /**
     * Sentinel whose bi is set to 10000 before each merge, so the scene objects still draw once
     * every actor has been drawn.
     */
    private Actor emptyActor;
    /**
     * Shared by paint and paintLayer; it holds whichever map object was read last.
     */
    private static MapObject currentBar;
    /**
     * Sentinel map object with bi 10000 that stands in when the scene list is used up, so the
     * remaining actors draw.
     */
    private static MapObject emptyBar;
    public static UiState chatState;
    public ActionItem targetItem;
    public ActionItem exitItem;
    public ActionItem requestItem;
    public ActionItem switchAccountPromptItem;
    public ActionItem returnItem;
    public ActionItem tabsItem;
    public ActionItem modeSwitchItem;
    public ActionItem pendingListItem;
    public ActionItem focusRequestItem;
    public ActionItem switchAccountItem;
    private ActionItem chatItem;
    public ActionItem chatWithItem;
    public ActionItem optionsItem;
    public ActionItem panelItem;
    public ActionItem focusActionItem;
    public ActionItem flagsItem;
    public ActionItem requestListItem;
    public ActionItem noticesItem;
    public ActionItem touchTypeItem;
    public ActionItem focusChoiceItem;
    public ActionItem exitConfirmItem;
    public ActionItem focusNameItem;
    public ActionItem watchItem;
    public ActionItem leaveWatchItem;
    public ActionItem accountConfirmItem;
    public ActionItem chatInputItem;
    public ActionItem focusInviteItem;
    public ActionItem profileItem;
    private ActionItem profileSubmitItem;
    private ActionItem subMenuItem;
    public ActionItem partyItem;
    public ActionItem partyJoinItem;
    public ActionItem partyInviteItem;
    private ActionItem toggleOptionItem;
    private ActionItem tuningItem;
    private ActionItem teamStateItem;
    private ActionItem serverOptionItem;
    private ActionItem extraServerOptionItem;
    private ActionItem followOtherItem;
    public ActionItem tasksItem;
    public ActionItem quickTextItem;
    public ActionItem focusCheckItem;
    public ActionItem lockChatItem;
    private ActionItem chatToggleItem;
    private ActionItem groupItem;
    public ActionItem focusGroupItem;
    public ActionItem specialRequestItem;
    private ActionItem effectsToggleItem;
    private ActionItem playersToggleItem;
    public ActionItem infoItem;
    public ActionItem focusInfoItem;
    public ActionItem eventItem;
    public static ActionItem targetDetailItem;
    private static ActionItem quickActionItem;
    public static ActionItem extraItem;
    public static ActionItem loginItem;
    /**
     * Number of notices whose y flag is set, recomputed by countActive.
     */
    public static int activeCount;
    /**
     * Set by handleInput on the first arrow press in non-zero mode; while set, tick places aZ from
     * dragStart minus dragOffset instead of following an actor.
     */
    public static boolean draggingCamera;
    public static boolean followingTarget;
    public static boolean aimMode;
    /**
     * Accumulated pan in steps of 10, clamped by handleInput so that dragStart minus offset stays
     * between 0 and aZ.e or aZ.f.
     */
    public static int dragOffsetX;
    public static int dragOffsetY;
    public static int dragStartX;
    public static int dragStartY;
    public static int dragTicks;
    public static int levelNumber;
    public static EffectSprite effectSprite;
    public static EffectSprite ambientSprite;
    /**
     * 0 is the normal mode with the player under control; any other value swaps the soft keys to
     * watchItem and leaveWatchItem and lets the arrow keys pan (see setMode and handleInput).
     */
    public static byte mode;
    /**
     * Actor picked through commands 29 and 31; in non-zero mode tick centres aZ on it, and command
     * 32 clears it.
     */
    public static Actor aimTarget;
    public static boolean modeStarted;
    public static boolean pendingFlag;
    public static boolean chatVisible;
    public static boolean showEffects;
    public static boolean showPlayers;

    private Menu chatDialog;
    private Menu profileDialog;

    public static ItemList actionBars;
    public static int currentMapId;
    public static int mapState;
    /**
     * Tick countdown: while positive and more than one actor is listed, tick centres on another
     * actor; when it reaches zero, et is cleared if it still holds followOtherItem.
     */
    public static int cameraLock;
    public static int offsetY;
    public static ItemList auraEffects;

    public static boolean hudEnabled;
    public static boolean hudCompact;
    public static boolean toggleOptionOn;
    public static boolean hudLocked;
    public static boolean showTargetHud;
    public static boolean showActorInfo;
    public static boolean hideAllHud;
    public static boolean showBaseHud;
    public static boolean hudDebug;
    public static boolean hudTouchMode;
    public static boolean hudMinimal;
    public static boolean hudAnimated;
    public static boolean hudExpanded;
    public static Friend friend;

    public static boolean hudPending;
    /**
     * Rectangle and colour paint outlines when selectW is positive; resetPlayers zeroes them.
     */
    public int selectX;
    public int selectY;
    public int selectW;
    public int selectH;
    public int selectColor;
    /**
     * When set, paint fills a rectangle of Q.i*24 by Q.j_2*24 with selectColor instead of drawing
     * the select rectangle.
     */
    public boolean hasSelection = false;

    /**
     * 0 draws the map; any other value draws the banded backdrop with rain drops instead (set by
     * startRain and stopRain).
     */
    public static byte viewMode;
    public static int shakeX;
    public static int shakeY;
    private static ItemList rainDrops;
    /**
     * Half-height of the backdrop's central band, taken as ScreenSize.ay / 6 when cinitclone runs.
     */
    private static int bandHeight;
    /**
     * Effects updated in the last tick, excluding parked ones (C set); hasRoom reads it to cap how
     * many new effects are accepted.
     */
    private static int visibleCount;
    /**
     * Ticks counted while GameClient.aw is 1 and this screen is shown with no K overlay; at 50 it
     * fires groupItem.
     */
    private static int idleTicks;

    /**
     * Short-lived sparks from addSpark; tick ages them and removes expired ones, and paint draws
     * those whose r is 0.
     */
    private static ItemList particles;

    /**
     * Detaches this screen: it clears three fields of GameClient.P, re-applies the current mode
     * (which resets aim and drag and, for non-zero mode, recentres and swaps the soft keys) and
     * empties the sparks.
     */
    public final void cleanup() {
        GameClient.P.er = null;
        GameClient.P.es = null;
        GameClient.P.et = null;

        UiState.an = 0;
        super.cleanup();
        GameClient.V = null;
        setMode(mode);
        particles.b();
        if (GameClient.Q.b()) {
            // Player.G 1 calls only Player.b(7), 2 calls only Player.p(), and 3 calls both.
            if (Player.G == 1 || Player.G == 3) {
                Player.b((byte) 7);
            }

            if (Player.G == 2 || Player.G == 3) {
                Player.p();
            }
        }
        // Dropped so that tick builds a fresh follow item the next time cameraLock centres on
        // another actor.
        followOtherItem = null;
        countActive();
        PlayerRegistry.e = false;

        // PlayerRegistry.e ends true only if some registry entry has p set; the loop returns at
        // the first match, since the flag cannot change after that.
        if (player.dZ != null && GameClient.al != null) {
            for (int i = 0; i < GameClient.al.r.a(); ++i) {
                if (((RegistryEntry) GameClient.al.r.a(i)).p) {
                    PlayerRegistry.e = true;
                    return;
                }
            }
        }

    }

    /**
     * Arms or disarms the quick action: with player.am set, key 5 in handleInput fires et, which
     * this points at quickActionItem; player.al is zeroed in both cases.
     */
    public final void setEnabled(boolean enabled) {
        player.am = enabled;
        player.al = 0;
        if (enabled) {
            et = quickActionItem;
        } else {
            et = null;
        }
    }

    public final void resetState() {
        GameClient.F = 2;
    }

    /**
     * Counts Notice entries with y set; it leaves 0 when GameClient.af or its list is missing.
     */
    public static void countActive() {
        activeCount = 0;
        if (GameClient.af != null && GameClient.af.i != null) {
            for (int i = 0; i < GameClient.af.i.a(); ++i) {
                if (((Notice) GameClient.af.i.a(i)).y) {
                    ++activeCount;
                }
            }
        }
    }

    /**
     * Builds every ActionItem once; the second number of each constructor is the handleCommand
     * case it matches, and the optional third is its value.
     */
    public GameScreen() {
        this.emptyActor = new Actor();
        this.targetItem = new ActionItem(Strings.k, 0, this);
        this.exitItem = new ActionItem(Strings.m, 1, this);
        // exitConfirmItem carries value 0 and requestItem value 1, which cases 2 and 3 read back.
        this.exitConfirmItem = new ActionItem(Strings.n, 2, 0, this);
        this.requestItem = new ActionItem(Strings.q, 3, 1, this);
        this.switchAccountPromptItem = new ActionItem(Strings.i, 27, 2, this);
        this.focusNameItem = new ActionItem(Strings.z, 28, this);
        this.returnItem = new ActionItem(Strings.u, 6, 0, this);
        this.tabsItem = new ActionItem(Strings.x, 7, 0, this);
        this.modeSwitchItem = new ActionItem(Strings.y, 8, 0, this);
        targetDetailItem = new ActionItem(Strings.aa, 9, 0, this);
        this.pendingListItem = new ActionItem(Strings.ah, 10, 0, this);
        this.focusRequestItem = new ActionItem(Strings.ak, 11, 0, this);
        loginItem = new ActionItem(Strings.h, 12, 0, this);
        this.switchAccountItem = new ActionItem(Strings.bZ, 13, 0, this);
        // switchAccountItem and accountConfirmItem both carry command 13 and differ only in their
        // label.
        this.accountConfirmItem = new ActionItem(Strings.i, 13, 0, this);
        this.chatItem = new ActionItem(Strings.ap, 14, 0, this);
        this.chatWithItem = new ActionItem(Strings.ap, 15, 0, this);
        this.optionsItem = new ActionItem(Strings.aB, 16, 0, this);
        this.panelItem = new ActionItem(Strings.d, 17, 0, this);
        this.focusActionItem = new ActionItem(Strings.an, 20, this);
        this.flagsItem = new ActionItem(Strings.aP, 21, this);
        this.requestListItem = new ActionItem(Strings.aQ, 22, this);
        this.noticesItem = new ActionItem(Strings.aV, 23, this);
        this.noticesItem.t = true;
        this.touchTypeItem = new ActionItem(Strings.aZ, 24, this);
        this.focusChoiceItem = new ActionItem(Strings.bm, 26, this);
        this.watchItem = new ActionItem(Strings.aB, 29, this);
        // With GameClient.s set, watchItem is replaced by the result of BaseHandler.a, and the
        // default soft keys below are not set.
        if (GameClient.s) {
            this.watchItem = BaseHandler.a(this.watchItem, 1);
        }

        this.leaveWatchItem = new ActionItem(Strings.i, 30, this);
        this.chatInputItem = new ActionItem(Strings.cj, 33, this);
        this.focusInviteItem = new ActionItem(Strings.cz, 35, this);
        this.profileItem = new ActionItem(Strings.N + " " + Strings.bw, 36, this);
        this.profileSubmitItem = new ActionItem(Strings.em, 37, this);
        new ActionItem(Strings.i, 38, this);
        this.subMenuItem = new ActionItem(Strings.eG, 39, this);
        this.partyItem = new ActionItem(Strings.eK, 40, this);
        this.partyInviteItem = new ActionItem(Strings.fj, 41, this);
        this.partyJoinItem = new ActionItem(Strings.fk, 42, this);
        this.toggleOptionItem = new ActionItem(Strings.fH, 43, this);
        this.followOtherItem = new ActionItem(Strings.z, 47, this);
        this.tasksItem = new ActionItem(Strings.gv, 48, this);
        this.quickTextItem = new ActionItem(Strings.gD, 49, this);
        this.focusCheckItem = new ActionItem(Strings.aa, 52, this);
        this.lockChatItem = new ActionItem("LockChat", 53, this);
        this.chatToggleItem = new ActionItem(Strings.hk, 55, this);
        this.groupItem = new ActionItem(Strings.hH, 57, this);
        this.focusGroupItem = new ActionItem(Strings.hP, 58, this);
        this.specialRequestItem = new ActionItem(Strings.ig, 59, this);
        this.effectsToggleItem = new ActionItem(Strings.ip, 60, this);
        this.playersToggleItem = new ActionItem(Strings.iq, 61, this);
        quickActionItem = new ActionItem(Strings.iB, 62, this);
        this.infoItem = new ActionItem(Strings.iJ, 63, this);
        this.focusInfoItem = new ActionItem(Strings.iO, 64, this);
        this.eventItem = new ActionItem(Strings.iU, 65, this);
        if (!GameClient.s) {
            this.es = this.targetItem;
            this.er = this.returnItem;
        }

        new ItemDropper();
    }

    /**
     * Dispatches a menu command. Nothing follows the switch, so break and return end the method
     * the same way; commands without a case do nothing.
     */
    public final void handleCommand(int action, int value) {
        switch (action) {
            case 0:
                // A target for which G() is true is skipped; tick drops such a target on its next
                // pass.
                if (targetPlayer != null && !targetPlayer.G()) {
                    player.j();
                }
                break;
            case 1:
                ItemList menu;
                (menu = new ItemList()).a(new ActionItem(Strings.m, 2, 1, this));
                menu.a(this.exitConfirmItem);
                GameClient.a(Strings.o, menu, true);
                return;
            case 2:
                // Value 0 asks a second time with an item carrying value 2; values 1 and 2 send
                // byte 1 or byte 0 through Camera and then call GameClient.h.
                if (value == 0) {
                    GameClient.a(Strings.p, new ActionItem(Strings.n, 2, 2, this), true);
                    return;
                }

                if (value == 1) {
                    (Camera.a()).b((byte) 1);
                    GameClient.h();
                    return;
                }

                if (value == 2) {
                    (Camera.a()).b((byte) 0);
                    GameClient.h();
                    return;
                }
                break;
            case 3:
                (Camera.a()).c((byte) value);
                return;
            case 4:
                GameClient.Z.a(this.getMainMenu(), 2, Strings.u);
                return;
            case 5:
                (Camera.a()).a((byte) value, (byte) 0);
                GameClient.h();
                return;
            case 6:
                (Camera.a()).e();
                GameClient.ah.a((byte) 0);
                GameClient.ab.a(this);
                player.r();
                GameClient.g();
                // Map ids 10, 14, 15 and 16 re-enable ActionBar after returning.
                if (currentMapId == 10 || currentMapId == 14 || currentMapId == 15 || currentMapId == 16) {
                    ActionBar.a(true);
                }
                break;
            case 7:
                // Refused with a message when player.cc is zero or below; case 8 uses the same
                // guard.
                if (player.cc <= 0) {
                    GameClient.a(Strings.cS);
                    return;
                }

                ItemList tabsMenu = new ItemList();

                // Seven entries: tabIndex -1 gives value -1 and no icon; tabIndex 0 through 5 give
                // values 3 through 8 with icon frame value*3 (tabIndex 0 gives value 3 and frame
                // 9), so Strings.iV must have at least 9 entries.
                for (int tabIndex = -1; tabIndex < 6; ++tabIndex) {
                    ActionItem tabItem;
                    if (tabIndex == -1) {
                        tabItem = new ActionItem(Strings.A, 5, -1, this);
                    } else {
                        tabItem = new ActionItem(Strings.iV[tabIndex + 3], 5, tabIndex + 3, this);
                        tabItem.a(BaseHandler.fE, 3, (tabIndex + 3) * 3, 0);
                    }

                    tabsMenu.a(tabItem);
                }

                GameClient.Z.a(tabsMenu, 2, Strings.x);
                return;
            case 8:
                if (player.cc <= 0) {
                    GameClient.a(Strings.cS);
                    return;
                }

                // player.da decides which of the two requests is sent and which notice is shown.
                if (player.da == 0) {
                    (Camera.a()).a((byte) -1, (byte) 0);
                    UiState.a(Strings.cx, ChatLog.l);
                } else {
                    (Camera.a()).a((byte) 0, (byte) 0);
                    UiState.a(Strings.cy, ChatLog.l);
                }
                break;
            case 9:
                if (targetPlayer != null) {
                    targetPlayer.L();
                    return;
                }
                break;
            case 10:
                // Opens the pending list only when Player.Z holds entries; otherwise it falls
                // through to break.
                if (Player.Z.a() > 0) {
                    ScreenManager.k().f();
                    ScreenManager.k().a(GameClient.P);
                    return;
                }
                break;
            case 11:
                if (focusPlayer != null) {
                    (Camera.a()).d((byte) 0, focusPlayer.aQ);
                    return;
                }
                break;
            case 12:
                // S.d() runs first; a non-empty first field submits both fields, otherwise T.a.d()
                // runs instead.
                GameClient.S.d();
                if (GameClient.S.c.h().length() > 0) {
                    GameClient.S.a(false, (byte) 0, GameClient.S.c.h(), GameClient.S.d.h());
                } else {
                    GameClient.T.a.d();
                }
                return;
            case 13:
                ResourceManager.b = -1;
                GameClient.S.d();
                break;
            case 14:
                GameClient.ae.a(GameClient.P);
                break;
            case 15:
                if (focusPlayer != null) {
                    sendChatMessage(focusPlayer.aK);
                    return;
                }
                break;
            case 16:
                ItemList optionsMenu = buildOptionsMenu();
                GameClient.Z.a(optionsMenu, 2, Strings.aB);
                return;
            case 17:
                // Only when this screen is GameClient.J, Y.a is false, no K overlay is set and
                // Player.b is false.
                if (!(GameClient.J != this || GameClient.Y.a) && GameClient.K == null && !Player.b) {
                    ActionPanel.d().e();
                    return;
                }
                break;
            case 18:
                // If the flag is already on, it is switched off and the options list is rebuilt in
                // place so its label shows the change; only when it is off is the setup screen
                // opened. Case 25 follows the same pattern with Player.af.
                if (Player.ae) {
                    Player.ae = false;
                    DataCache.f();
                    this.refreshOptions();
                    return;
                }

                Tuning tuningMenu = new Tuning();
                tuningMenu.j();
                GameClient.a(tuningMenu);
                return;
            case 19:
                MapData mapDataMenu = new MapData();
                mapDataMenu.j();
                GameClient.a(mapDataMenu);
                return;
            case 20:
                if (focusPlayer != null) {
                    (Camera.a()).a((byte) 0, focusPlayer.aQ);
                    return;
                }
                break;
            case 21:
                if (Flags2.A) {
                    Flags2.k().a(this);
                    return;
                }

                (Camera.a()).a((byte) 2, 0);
                break;
            case 22:
                (Camera.a()).a((byte) 2, (byte) 2, (byte) 0);
                break;
            case 23:
                GameClient.af.a(this);
                break;
            case 24:
                // Flips UiState.E between 0 and 1; the label, the notice and the saved byte all
                // follow the new value.
                if (UiState.E == 0) {
                    UiState.E = 1;
                } else {
                    UiState.E = 0;
                }

                this.touchTypeItem.a = Strings.aZ;
                if (UiState.E == 0) {
                    this.touchTypeItem.a = Strings.ba;
                    UiState.a(Strings.cv, ChatLog.l);
                } else {
                    UiState.a(Strings.cw, ChatLog.l);
                }

                // The new value is saved as one byte under "SUB_TYPETOUCH"; a failure to save is
                // only printed, and the UI refresh below still runs.
                try {
                    RandomSource.a("SUB_TYPETOUCH", new byte[]{UiState.E});
                } catch (Exception saveError) {
                    saveError.printStackTrace();
                }

                UiState.i();
                UiState.j();
                break;
            case 25:
                if (Player.af) {
                    Player.af = false;
                    DataCache.h();
                    this.refreshOptions();
                    return;
                }

                TeamState teamStateMenu = new TeamState();
                teamStateMenu.j();
                GameClient.a(teamStateMenu);
                return;
            case 26:
                ItemList choiceMenu = new ItemList();
                // Both entries lead to case 54 with values 0 and 1.
                choiceMenu.a(new ActionItem(Strings.gV, 54, 0, this));
                choiceMenu.a(new ActionItem(Strings.gW, 54, 1, this));
                GameClient.Z.a(choiceMenu, 2, Strings.bm);
                return;
            case 27:
                GameClient.a(Strings.bN, this.switchAccountItem, true);
                return;
            case 28:
                if (focusPlayer != null) {
                    String focusName = focusPlayer.aK;
                    (Camera.a()).b(focusName);
                    return;
                }
                break;
            case 29:
                // Only in non-zero mode: the list starts with a clear item (command 32), followed
                // by one command-31 entry per actor whose df is non-zero, carrying that actor's aQ
                // as the value.
                if (mode != 0) {
                    ItemList list = new ItemList();
                    ActionItem resetItem = new ActionItem(Strings.cc, 32, this);
                    list.a(resetItem);

                    for (int index = 0; index < players.a(); ++index) {
                        Actor targetActor;
                        if ((targetActor = (Actor) players.a(index)).df != 0) {
                            ActionItem actorItem = new ActionItem(Strings.cb + targetActor.aK, 31,
                                    targetActor.aQ, this);
                            list.a(actorItem);
                        }
                    }

                    GameClient.Z.a(list, 2, Strings.cd);
                    return;
                }
                break;
            case 30:
                if (mode != 0) {
                    (Camera.a()).d();
                }
                break;
            case 31:
                // Looks up the actor by id with type 0; tick then centres on it while mode is
                // non-zero.
                aimTarget = Actor.a(value, (byte) 0);
                break;
            case 32:
                aimTarget = null;
                break;
            case 33:
                // The dialog is built once and reused; later openings only empty its text field.
                if (chatDialog == null) {
                    chatDialog = new Menu();
                    ActionItem okItem = new ActionItem(Strings.d, 34, this);
                    chatDialog.a(Strings.ck, okItem, false, Strings.cj);
                } else {
                    chatDialog.a.b("");
                }

                GameClient.a(chatDialog);
                return;
            case 34:
                (Camera.a()).a((byte) 0, chatDialog.a.h());
                break;
            case 35:
                if (focusPlayer != null) {
                    (Camera.a()).a((byte) 6, focusPlayer.aQ, focusPlayer.cX, 0, "");
                    return;
                }
                break;
            case 36:
                // GameClient.o() takes priority and shows the size list; otherwise the profile
                // dialog opens unless GameClient.b is 1, in which case only a message is shown.
                if (GameClient.o()) {
                    this.showSizeMenu();
                    return;
                }

                if (GameClient.b != 1) {
                    profileDialog = GameClient.a(Strings.jn, Strings.em, this.profileSubmitItem);
                    GameClient.a(profileDialog);
                    return;
                }

                GameClient.a(Strings.hm);
                break;
            case 37:
                if (profileDialog.b != null) {
                    // Copies every field's text; only the first two are sent, and only when there
                    // are at least two. The closing message is shown either way.
                    String[] fields = new String[profileDialog.b.length];
                    for (int i = 0; i < profileDialog.b.length; ++i) {
                        fields[i] = profileDialog.b[i].h();
                    }

                    if (fields.length >= 2) {
                        (Camera.a()).c(fields[0], fields[1]);
                    }
                }

                GameClient.a(Strings.en);
                return;
            case 38:
                GameClient.a(Strings.eo, this.accountConfirmItem, true);
                return;
            case 39:
                ItemList typeMenu = new ItemList();
                typeMenu.a(GameClient.P.tabsItem);
                typeMenu.a(GameClient.P.modeSwitchItem);
                GameClient.Z.a(typeMenu, 2, Strings.eG);
                return;
            case 40:
                // Any Player.h other than 1 sends request 9 and resets Player.h to 0; with 1, the
                // registry is created lazily from player.dZ and opened.
                if (Player.h != 1) {
                    (Camera.a()).a((byte) 9, "", 0, (byte) 0);
                    GameClient.a(Strings.P, true);
                    Player.h = 0;
                    return;
                }

                if (player.dZ != null) {
                    if (GameClient.al == null) {
                        GameClient.al = new PlayerRegistry(player.dZ);
                    }

                    GameClient.al.a(this);
                    return;
                }
                break;
            case 41:
                if (focusPlayer != null) {
                    (Camera.a()).a((byte) 10, "", focusPlayer.aQ, (byte) 0);
                    return;
                }
                break;
            case 42:
                if (focusPlayer != null && focusPlayer.dZ != null) {
                    (Camera.a()).a((byte) 11, "", focusPlayer.dZ.p, (byte) 0);
                    return;
                }
                break;
            case 43:
                // Only flips the flag; buildOptionsMenu reads it the next time the options are
                // shown.
                toggleOptionOn = !toggleOptionOn;
                break;
            case 44:
                (Camera.a()).e((byte) 0, (byte) value);
                break;
            case 45:
                (Camera.a()).e((byte) 1, (byte) value);
                break;
            case 46:
                String clipboard = "";

                // Any exception leaves the empty string; only text longer than 10 characters is
                // shown, anything else shows the fallback message.
                try {
                    clipboard = GameMidlet.f(GameMidlet.d());
                } catch (Exception ignored) {
                }

                if (clipboard != null && clipboard.length() > 10) {
                    GameClient.a(clipboard);
                } else {
                    GameClient.a(Strings.bs);
                }

                return;
            case 47:
                // Sends the name of the first listed actor that is not the local player; with no
                // such actor nothing is sent.
                for (int index = 0; index < players.a(); ++index) {
                    Actor targetActor;
                    if ((targetActor = (Actor) players.a(index)) != player) {
                        String playerName = targetActor.aK;
                        (Camera.a()).b(playerName);
                        return;
                    }
                }
                return;
            case 48:
                // No tasks shows a message. Exactly one task always runs a(). With several, each
                // task with b 0 runs a() and each other task only has b reset to 0; for b values 0
                // and 3, the first runs and the second becomes 0 without running.
                if (Player.C.a() == 0) {
                    GameClient.a(Strings.gw);
                    return;
                }

                if (Player.C.a() != 1) {
                    for (int i = 0; i < Player.C.a(); ++i) {
                        PlayerTask task;
                        if ((task = (PlayerTask) Player.C.a(i)).b == 0) {
                            task.a();
                        } else {
                            task.b = 0;
                        }
                    }

                    return;
                }

                for (int i = 0; i < Player.C.a(); ++i) {
                    ((PlayerTask) Player.C.a(i)).a();
                }
                break;
            case 49:
                ItemList langMenu;
                // Config.y 10 lists Strings.js as command 50; any other value lists Strings.jt as
                // command 51.
                if (Config.y == 10) {
                    langMenu = this.buildSubTypeMenu();
                } else {
                    langMenu = this.buildTypeMenu();
                }

                GameClient.Z.a(langMenu, 2, Strings.gD);
                return;
            case 50:
                // Channel 3 by default, 4 when Player.E is 0; the same channel goes to the request
                // and to the local chat line.
                byte noticeChannel = 3;
                if (Player.E == 0) {
                    noticeChannel = 4;
                }

                (Camera.a()).a((byte) 2, (byte) value, noticeChannel, player.aK);
                // value indexes Strings.js directly; it comes from buildSubTypeMenu, whose values
                // run from 0 to js.length - 1.
                ChatMessage notice = new ChatMessage(player.aK + ": " + Strings.js[value], noticeChannel);
                UiState.J.b(notice, 0);
                break;
            case 51:
                // Out-of-range values are ignored; a valid one also becomes the local player's aL.
                if (value >= 0 && value < Strings.jt.length) {
                    player.aL = Strings.jt[value];
                    (Camera.a()).a(Strings.jt[value]);
                    return;
                }
                break;
            case 52:
                if (focusPlayer != null) {
                    (Camera.a()).c(PacketHandler.serverFlag, focusPlayer.aQ, focusPlayer.cX);
                    return;
                }
                break;
            case 53:
                if (focusPlayer != null) {
                    (Camera.a()).a("ops lockchat " + focusPlayer.aK);
                    return;
                }
                break;
            case 54:
                if (focusPlayer != null) {
                    (Camera.a()).a((byte) 0, focusPlayer.aQ, (byte) value);
                    return;
                }
                break;
            case 55:
                chatVisible = !chatVisible;
                DataCache.i();
                break;
            case 56:
                // Both branches end the method; a size choice causes no further action here.
                if (value >= 0 && value < GameMidlet.h.length) {
                    return;
                }
                break;
            case 57:
                GroupScreen groupMenu = new GroupScreen();
                groupMenu.j();
                GameClient.b(groupMenu);
                return;
            case 58:
                if (focusPlayer != null) {
                    (Camera.a()).c((byte) 2, focusPlayer.aQ, focusPlayer.cX);
                    return;
                }
                break;
            case 59:
                (Camera.a()).j((byte) -91, (byte) 0);
                break;
            case 60:
                showEffects = !showEffects;
                break;
            case 61:
                showPlayers = !showPlayers;
                break;
            case 62:
                // player.al 63–65 sends third byte 1, 66–87 sends 2 and anything else sends 0; al
                // 70 sends 2. GameClient.P.a(false) then runs in every case.
                if (player.al >= 63 && player.al <= 65) {
                    (Camera.a()).b((byte) 1, (byte) 1, (byte) 1);
                } else if (player.al >= 66 && player.al <= 87) {
                    (Camera.a()).b((byte) 1, (byte) 1, (byte) 2);
                } else {
                    (Camera.a()).b((byte) 1, (byte) 1, (byte) 0);
                }

                GameClient.P.a(false);
                break;
            case 63:
                GameClient.am = new InfoScreen(player.ea);
                break;
            case 64:
                if (focusPlayer != null) {
                    (Camera.a()).b((byte) 19, "", focusPlayer.aQ, (byte) 0);
                    return;
                }
                break;
            case 65:
                (Camera.a()).n((byte) 3);
        }

    }

    /**
     * One entry per GameMidlet.j_2 string, each leading to command 56 with its index as the value.
     */
    private void showSizeMenu() {
        ItemList menu = new ItemList();

        for (int i = 0; i < GameMidlet.j_2.length; ++i) {
            ActionItem sizeItem = new ActionItem(GameMidlet.j_2[i], 56, i, this);
            sizeItem.a(BaseHandler.fS, 1, 7, 2);
            menu.a(sizeItem);
        }

        GameClient.Z.a(menu, 2, Strings.em);
    }

    /**
     * One command-50 entry per Strings.js string, with its index as the value.
     */
    private ItemList buildSubTypeMenu() {
        ItemList list = new ItemList();

        for (int i = 0; i < Strings.js.length; ++i) {
            ActionItem item = new ActionItem(Strings.js[i], 50, i, this);
            list.a(item);
        }

        return list;
    }

    /**
     * One command-51 entry per Strings.jt string, with its index as the value.
     */
    private ItemList buildTypeMenu() {
        ItemList list = new ItemList();

        for (int i = 0; i < Strings.jt.length; ++i) {
            ActionItem item = new ActionItem(Strings.jt[i], 51, i, this);
            list.a(item);
        }

        return list;
    }

    /**
     * Rebuilds the options list on every call. Each toggle label takes prefix aM when its flag is
     * set and aL when it is not, and the tuning and team items also get u set when their flag is
     * on. The extra server option appears only when Player.L is 0 or more.
     */
    private ItemList buildOptionsMenu() {
        ItemList list = new ItemList();
        this.teamStateItem = new ActionItem(Strings.aL + Strings.bg, 25, this);
        if (Player.af) {
            this.teamStateItem.a = Strings.aM + Strings.bg;
            this.teamStateItem.u = true;
        }

        this.tuningItem = new ActionItem(Strings.aL + Strings.aJ, 18, this);
        if (Player.ae) {
            this.tuningItem.a = Strings.aM + Strings.aJ;
            this.tuningItem.u = true;
        }

        if (toggleOptionOn) {
            this.toggleOptionItem.a = Strings.aM + Strings.fH;
        } else {
            this.toggleOptionItem.a = Strings.aL + Strings.fH;
        }

        ActionItem mapDataItem = new ActionItem(Strings.aK, 19, this);
        list.a(mapDataItem);
        list.a(this.tuningItem);
        list.a(this.teamStateItem);
        list.a(this.groupItem);
        list.a(this.toggleOptionItem);

        // The value sent is the inverse of the stored field: player.dk 0 gives an item with value
        // 1, any other dk gives value 0; dp plays the same role for the extra option below.
        this.serverOptionItem = new ActionItem(Strings.aM + Strings.fK, 44, 1, this);
        if (player.dk != 0) {
            this.serverOptionItem = new ActionItem(Strings.aL + Strings.fK, 44, 0, this);
        }

        if (Player.L >= 0) {
            this.extraServerOptionItem = new ActionItem(Strings.aM + Strings.fL, 45, 1, this);
            if (player.dp != 0) {
                this.extraServerOptionItem = new ActionItem(Strings.aL + Strings.fL, 45, 0, this);
            }

            list.a(this.extraServerOptionItem);
        }

        list.a(this.serverOptionItem);

        if (chatVisible) {
            this.chatToggleItem.a = Strings.aM + Strings.hk;
        } else {
            this.chatToggleItem.a = Strings.aL + Strings.hk;
        }

        list.a(this.chatToggleItem);

        if (showEffects) {
            this.effectsToggleItem.a = Strings.aM + Strings.ip;
        } else {
            this.effectsToggleItem.a = Strings.aL + Strings.ip;
        }

        list.a(this.effectsToggleItem);

        if (showPlayers) {
            this.playersToggleItem.a = Strings.aM + Strings.iq;
        } else {
            this.playersToggleItem.a = Strings.aL + Strings.iq;
        }

        list.a(this.playersToggleItem);

        return list;
    }

    /**
     * Replaces the contents of the list held by GameClient.Y, so an open options menu shows fresh
     * labels.
     */
    private void refreshOptions() {
        GameClient.Y.a(this.buildOptionsMenu());
    }

    /**
     * player.r() runs before the list is built. The pending list appears only when Player.Z has
     * entries, and the party entry only when player.dZ is set.
     */
    public final ItemList getMainMenu() {
        player.r();
        ItemList menu = new ItemList();
        menu.a(this.flagsItem);
        menu.a(this.requestListItem);
        menu.a(this.tasksItem);
        menu.a(this.quickTextItem);
        menu.a(this.infoItem);
        menu.a(this.eventItem);
        menu.a(this.specialRequestItem);
        menu.a(this.noticesItem);
        menu.a(this.subMenuItem);
        if (Player.Z.a() > 0) {
            menu.a(this.pendingListItem);
        }

        if (player.dZ != null) {
            menu.a(this.partyItem);
        }

        menu.a(this.chatItem);
        menu.a(this.optionsItem);
        menu.a(this.chatInputItem);
        menu.a(this.switchAccountItem);
        return menu;
    }

    /**
     * Draws one frame. A shake offset is applied before the negated aZ.a and aZ.b. Then either the
     * map (viewMode 0) or the band-and-rain backdrop is drawn, and chatState.k always closes the
     * frame.
     */
    public final void paint(Graphics g) {
        shakeX = 0;
        shakeY = 0;
        // Config.u counts shake frames down by one per frame. 1–100 shakes both axes; above 100
        // shakes only vertically. Exactly 101 is zeroed and then decremented to -1, which ends the
        // shaking.
        if (Config.u > 0) {
            if (Config.u > 100) {
                shakeY = RandomSource.f(3);
                if (Config.u == 101) {
                    Config.u = 0;
                }
            } else {
                shakeY = RandomSource.f(3);
                shakeX = RandomSource.b(0, 2);
            }

            Config.u--;
        }

        g.a(shakeX, shakeY);
        g.a(-aZ.a, -aZ.b);

        if (viewMode == 0) {
            // With Config.C off, only the scene drawer for Config.y 5, 8 or 12 runs.
            if (Config.C) {
                if (GameClient.U != null) {
                    GameClient.U.a(g);
                }

                int index;
                for (index = 0; index < auraEffects.a(); ++index) {
                    ((AuraEffect) auraEffects.a(index)).a(g, aZ.a);
                }

                paintLayer(g, 0);
                paintLayer(g, 1);

                GameClient.Q.a(g);

                if (this.hasSelection) {
                    g.b(0, 0, GameClient.Q.i * 24, GameClient.Q.j_2 * 24, this.selectColor);
                } else if (this.selectW > 0) {
                    g.a(this.selectX, this.selectY, this.selectW, this.selectH, this.selectColor);
                }

                if (GameClient.U != null) {
                    GameClient.U.b(g);
                }

                if (ambientSprite != null) {
                    ambientSprite.b(g);
                }

                // Spark frame is t*3 + p, where t is 0 or 1 and tick raises p from 0 to 2 as the
                // spark ages; t 1 and p 2 give frame 5.
                for (index = 0; index < particles.a(); ++index) {
                    MapSprite particle;
                    if ((particle = (MapSprite) particles.a(index)).r == 0) {
                        BaseHandler.fU.a(particle.t * 3 + particle.p, particle.a, particle.b, particle.m, 3, g);
                    }
                }

                UiState.h(g);
                // For Config.y 10, and only with GameClient.c off, the image is loaded once and
                // drawn on both sides of each actor for which e_() holds and dF is off; the second
                // copy uses transform 2.
                if (Config.y == 10 && !GameClient.c) {
                    for (index = 0; index < players.a(); ++index) {
                        Actor actor;
                        if ((actor = (Actor) players.a(index)).e_() && !actor.dF) {
                            if (UiState.k == null) {
                                (UiState.k = Packet.a("/interface/lol11.png")).a();
                            }

                            g.a(UiState.k, 0, 0, UiState.k.b, UiState.k.c, 0, actor.bF - UiState.k.b / 2, actor.bG, 3);
                            g.a(UiState.k, 0, 0, UiState.k.b, UiState.k.c, 2, actor.bF + UiState.k.b / 2, actor.bG, 3);
                        }
                    }
                }

                paintLayer(g, 2);

                // Effects whose x is -1 draw here, below the actors; x 0 and x 1 draw in later
                // passes. Parked (C) and finished (B) effects are skipped.
                if (showEffects) {
                    for (index = 0; index < effects.a(); ++index) {
                        Trigger effect;
                        if ((effect = (Trigger) effects.a(index)) != null && (showEffects
                                || effect.J != null && effect.J.aQ == player.aQ) && effect.x == -1
                                && !effect.B && !effect.C) {
                            effect.a(g);
                        }
                    }

                    for (index = 0; index < bigEffects.a(); ++index) {
                        QuestEvent bigEffect;
                        if ((bigEffect = (QuestEvent) bigEffects.a(index)) != null) {
                            bigEffect.b(g);
                        }
                    }
                }

                // Called on players before the merge, as tick stores each actor's bi + bw in bv.
                RandomSource.b(players);

                this.playerIndex = 0;
                this.sceneIndex = 0;
                this.emptyActor.bi = 10000;
                emptyBar.bi = 10000;

                // actors and scene objects are drawn interleaved by their depth
                while (this.playerIndex < players.a() || this.sceneIndex < Config.c[3].a()) {
                    try {
                        this.currentActor = this.emptyActor;
                        currentBar = emptyBar;
                        if (this.playerIndex < players.a()) {
                            this.currentActor = (Actor) players.a(this.playerIndex);
                        }

                        if (this.sceneIndex < Config.c[3].a()) {
                            currentBar = (MapObject) Config.c[3].a(this.sceneIndex);
                        }

                        // The scene object goes first when the actor's bi + bw has reached its bi
                        // (u 1) or its bi + Config.s (other u). With actor bi 200, bw 10 and an
                        // object at bi 205 with u 1, 210 ≥ 205, so the object is drawn first.
                        if (currentBar != null && (currentBar.u == 1
                                || this.currentActor.bi + this.currentActor.bw >= currentBar.bi + Config.s)
                                && (currentBar.u != 1 || this.currentActor.bi + this.currentActor.bw >= currentBar.bi)) {
                            ++this.sceneIndex;
                            if (currentBar.j()) {
                                currentBar.a(g);
                            }
                            continue;
                        }

                        ++this.playerIndex;
                        // A null scene entry is skipped together with the actor just taken.
                        if (currentBar == null) {
                            ++this.sceneIndex;
                        }

                        Actor nextActor = this.currentActor;
                        // With GameClient.c set, actors 120 or more units from the local player
                        // are drawn through d(g) unless they are the target; an actor at 130 units
                        // takes that path. Closer actors must pass canDraw.
                        if (!GameClient.c || nextActor == null || targetPlayer != null && nextActor == targetPlayer
                                || Actor.b(nextActor.bh, nextActor.bi, player.bh, player.bi) < 120) {
                            if (canDraw(this.currentActor)) {
                                // With showPlayers off, other actors whose cX is 0 are drawn
                                // through c(g) instead of a(g).
                                if (this.currentActor.aQ != player.aQ && this.currentActor.cX == 0 && !showPlayers) {
                                    this.currentActor.c(g);
                                    continue;
                                }

                                this.currentActor.a(g);
                            }
                            continue;
                        }

                        this.currentActor.d(g);
                    } catch (Exception ignored) {
                    }
                }

                if (effectSprite != null) {
                    effectSprite.a(g);
                }

                for (index = 0; index < Config.a.a(); ++index) {
                    MapSprite sprite = (MapSprite) Config.a.a(index);
                    // Each Config.a sprite steps along its g and h offsets, repeating every six
                    // ticks of GameClient.D.
                    g.a(BaseHandler.ez, 0, 0, 12, 16, Config.g[sprite.m],
                            sprite.a + GameClient.D % 6 * sprite.g,
                            sprite.b + GameClient.D % 6 * sprite.h, 3);
                    BaseHandler.a(g, sprite.u, sprite.i + GameClient.D % 6 * sprite.g,
                            sprite.j + GameClient.D % 6 * sprite.h, sprite.n);
                }

                if (showEffects) {
                    for (index = 0; index < effects.a(); ++index) {
                        Trigger effect;
                        if ((effect = (Trigger) effects.a(index)) != null && (showEffects
                                || effect.J != null && effect.J.aQ == player.aQ) && effect.x == 0
                                && !effect.B && !effect.C) {
                            effect.a(g);
                        }
                    }

                    for (index = 0; index < bigEffects.a(); ++index) {
                        QuestEvent bigEffect;
                        if ((bigEffect = (QuestEvent) bigEffects.a(index)) != null) {
                            bigEffect.a(g);
                        }
                    }

                    // Numbers draw in two passes, x 0 first and then x 1, so x 1 entries appear on
                    // top.
                    for (index = 0; index < numbers.a(); ++index) {
                        Trigger number;
                        if ((number = (Trigger) numbers.a(index)) != null && number.x == 0
                                && !number.B && !number.C) {
                            number.a(g);
                        }
                    }

                    for (index = 0; index < numbers.a(); ++index) {
                        Trigger number;
                        if ((number = (Trigger) numbers.a(index)) != null && number.x == 1
                                && !number.B && !number.C) {
                            number.a(g);
                        }
                    }
                }

                if (GameClient.M != null) {
                    GameClient.M.a(g);
                }

                paintLayer(g, 4);
                paintLayer(g, 5);
                if (showEffects) {
                    for (index = 0; index < effects.a(); ++index) {
                        Trigger effect;
                        if ((effect = (Trigger) effects.a(index)) != null && (showEffects
                                || effect.J != null && effect.J.aQ == player.aQ) && effect.x == 1
                                && !effect.B && !effect.C) {
                            effect.a(g);
                        }
                    }
                }

                // The target's markers appear only in mode 0 and when isBlocked(1) is false; cX 0
                // or 2 draws one marker, and cX 0 or 1 with cp other than 4 draws h(g).
                if (!isBlocked((byte) 1) && targetPlayer != null && mode == 0) {
                    if (targetPlayer.cX == 0 || targetPlayer.cX == 2) {
                        targetPlayer.a(g, targetPlayer.cZ, 1);
                    }

                    if (targetPlayer.cp != 4 && (targetPlayer.cX == 0 || targetPlayer.cX == 1)) {
                        targetPlayer.h(g);
                    }
                }

                if (!isBlocked((byte) 2)) {
                    for (index = 0; index < players.a(); ++index) {
                        Actor actor;
                        // With Player.b set, the local player's cN is skipped.
                        if (((actor = (Actor) players.a(index)) != player || !Player.b) && actor.cN != null) {
                            actor.cN.a(g);
                        }
                    }
                }

                UiState.a(g, true);
                if (GameClient.J == this) {
                    // Mode 0 draws the full HUD; other modes draw the reduced HUD only when this
                    // is GameClient.P, Y.a is false and no K overlay is set.
                    if (mode == 0) {
                        if (Config.y != 3 && !isBlocked((byte) 1)) {
                            UiState.d(g);
                        }

                        GameClient.a(g);
                        if (GameClient.J == GameClient.P && Config.y != 3 && !isBlocked((byte) 1) && !GameClient.Y.a
                                && GameClient.K == null && GameClient.L == null) {
                            UiState.b(g, 0, 0);
                            chatState.a(g);
                            UiState.b(g);
                        }

                        // Config.y 3 replaces the normal HUD with the values at Config.v and
                        // Config.w and a text line near the top right.
                        if (Config.y == 3) {
                            UiState.a(g, Config.v, Config.w, ScreenSize.az - 47, ScreenSize.ay / 8, 100,
                                    12, 15);
                            ChatLog.c.a(g, Player.H, ScreenSize.az,
                                    ScreenSize.ay / 8 - 10, 2);
                        } else if (!isBlocked((byte) 1)) {
                            // With aimMode set, the HUD compares the player with pasteTarget
                            // instead of drawing the status bar.
                            if (!aimMode) {
                                UiState.e(g);
                                boolean showExtra = true;
                                if (GameClient.o) {
                                    showExtra = false;
                                }

                                UiState.a(g, 3, 3 + offsetY, showExtra, ChatLog.j_2);
                            } else {
                                UiState.a(g, player, pasteTarget);
                            }
                        }
                    } else if (GameClient.J == GameClient.P && !GameClient.Y.a && GameClient.K == null) {
                        GameClient.a(g);
                        UiState.c(g);
                        if (GameClient.s) {
                            this.l(g);
                        }
                    }

                    GameClient.a(g);
                    if (!isBlocked((byte) 1)) {
                        chatState.i(g);
                    }

                    if (GameClient.K == null && GameClient.L == null && !GameClient.Y.a) {
                        if (GameClient.s) {
                            this.l(g);
                        } else {
                            this.m(g);
                        }
                    }

                    UiState.j(g);
                    if (UiState.aa == null) {
                        UiState.a(g, ScreenSize.az - UiState.V / 2, 0 + offsetY, false,
                                UiState.Y);
                    }

                    if (!isBlocked((byte) 1)) {
                        // Each aura is right-aligned at ax - b - 2. Its icon cycles through frames
                        // 12–14 (a 0) or 15–17 (any other a), advancing every 3 ticks, and two
                        // 44-wide bars sit centred below it at +13 and +18. With b 100 and ax 240,
                        // left is 138 and the bars start at x 166.
                        for (index = 0; index < auraEffects.a(); ++index) {
                            AuraEffect aura = (AuraEffect) auraEffects.a(index);
                            int top = aura.c + offsetY;
                            int left = ScreenSize.ax - aura.b - 2;
                            int textWidth = ChatLog.c.a(aura.i);
                            BaseHandler.c(g, left, top - 1, aura.b, 26);
                            if (aura.a == 0) {
                                BaseHandler.fE.a(12 + GameClient.D / 3 % 3,
                                        left + aura.b / 2 - textWidth / 2 - 4, top + 6, 0, 3, g);
                            } else {
                                BaseHandler.fE.a(15 + GameClient.D / 3 % 3,
                                        left + aura.b / 2 - textWidth / 2 - 4, top + 6, 0, 3, g);
                            }

                            BaseHandler.a(g, aura.i, left + aura.b / 2 + 6, top, 2);
                            top += 13;
                            UiState.a(g, (byte) 1, aura.d, aura.e,
                                    left + (aura.b - 44) / 2, top, 10, 4, 44, -1, false, 0,
                                    false, 0);
                            top += 5;
                            UiState.a(g, (byte) 2, aura.f, aura.g,
                                    left + (aura.b - 44) / 2, top, 10, 4, 44, -1, false, 0,
                                    false, 0);
                        }
                    }
                }
            } else {
                if (Config.y == 5) {
                    SceneState.a(g);
                }

                if (Config.y == 8) {
                    MapDisplay.a(g);
                }

                if (Config.y == 12) {
                    ArenaScreen.a(g);
                }
            }
        } else {
            g.a(-13499120);
            g.c(aZ.a, aZ.b, ScreenSize.ax, ScreenSize.ay);
            g.a(-697986);
            // The band is centred at ay/4*3 and is 2*bandHeight tall; with ay 320 and bandHeight
            // 53 it spans 187 to 293, with 8- and 4-pixel borders outside it.
            g.c(aZ.a, aZ.b + ScreenSize.ay / 4 * 3 - bandHeight,
                    ScreenSize.ax, bandHeight << 1);
            g.a(-690283);
            g.c(aZ.a, aZ.b + ScreenSize.ay / 4 * 3 - bandHeight / 2,
                    ScreenSize.ax, bandHeight);
            g.a(-3534275);
            g.c(aZ.a, aZ.b + ScreenSize.ay / 4 * 3 - bandHeight - 8,
                    ScreenSize.ax, 8);
            g.c(aZ.a, aZ.b + ScreenSize.ay / 4 * 3 + bandHeight,
                    ScreenSize.ax, 8);
            g.a(-5238730);
            g.c(aZ.a, aZ.b + ScreenSize.ay / 4 * 3 - bandHeight - 12,
                    ScreenSize.ax, 4);
            g.c(aZ.a, aZ.b + ScreenSize.ay / 4 * 3 + bandHeight + 8,
                    ScreenSize.ax, 4);
            g.a(-814166);

            int line;
            // A horizontal line every 12 pixels from 12 above the band to 12 below it.
            for (line = ScreenSize.ay / 4 * 3 - bandHeight - 12; line < ScreenSize.ay / 4 * 3
                    + bandHeight + 12; line += 12) {
                g.c(aZ.a, aZ.b + line, ScreenSize.ax, 1);
            }

            for (line = 0; line < rainDrops.a(); ++line) {
                MapSprite drop;
                // Only drops whose m is 0 or 1 are drawn; initRainDrop picks m.
                if ((drop = (MapSprite) rainDrops.a(line)).m <= 1) {
                    g.a(drop.e);
                    g.c(aZ.a + drop.a - drop.c / 2, aZ.b + drop.b - drop.d / 2,
                            drop.c, drop.d);
                }
            }

            int index;
            for (index = 0; index < effects.a(); ++index) {
                Trigger effect;
                // The backdrop shows only effects whose K is the local player: x -1 before the
                // actors, x 0 and above after them.
                if ((effect = (Trigger) effects.a(index)) != null && effect.K != null
                        && effect.K == player && effect.x == -1 && !effect.B && !effect.C) {
                    effect.a(g);
                }
            }

            RandomSource.b(players);

            for (index = 0; index < players.a(); ++index) {
                Actor actor;
                // Only actors with dA set, plus the local player, are drawn on the backdrop, and
                // never those marked dG.
                if (!(actor = (Actor) players.a(index)).dG && (actor.dA || actor == player)) {
                    actor.a(g);
                }
            }

            for (index = 0; index < effects.a(); ++index) {
                Trigger effect;
                if ((effect = (Trigger) effects.a(index)) != null && effect.K != null
                        && effect.K == player && effect.x >= 0 && !effect.B && !effect.C) {
                    effect.a(g);
                }
            }
        }

        chatState.k(g);
    }

    /**
     * A null actor is never drawn; Actor.b(a) passing draws it; otherwise a.e_() decides.
     */
    private static boolean canDraw(Actor a) {
        if (a == null) {
            return false;
        }

        if (Actor.b(a)) {
            return true;
        }

        return a.e_();
    }

    /**
     * Draws each object of Config.c[layerIndex] whose j() holds, leaving the last one read in
     * currentBar.
     */
    private static void paintLayer(Graphics g, int layerIndex) {
        for (int i = 0; i < Config.c[layerIndex].a(); ++i) {
            if ((currentBar = (MapObject) Config.c[layerIndex].a(i)).j()) {
                currentBar.a(g);
            }
        }
    }

    /**
     * Advances the world by one step. With Config.C off, only the scene updater for Config.y 5, 8
     * or 12 runs, and 8 and 12 also drain objMoves. With it on, queues are applied, actors,
     * effects and sparks are aged, aZ is placed, staged effects are promoted and periodic cleanups
     * run.
     */
    public final void tick() {
        if (!Config.C) {
            if (Config.y == 5) {
                SceneState.a();
            }

            if (Config.y == 8) {
                MapDisplay.b();

                // The head is always removed; entries flagged e by markTarget are dropped without
                // being applied.
                while (0 < objMoves.a()) {
                    ParticleEffect move;
                    if (!(move = (ParticleEffect) objMoves.a(0)).e) {
                        handleNetEntity(move);
                    }

                    objMoves.b(0);
                }
            }

            if (Config.y == 12) {
                ArenaScreen.b();

                while (0 < objMoves.a()) {
                    ParticleEffect move;
                    if (!(move = (ParticleEffect) objMoves.a(0)).e) {
                        handleNetEntity(move);
                    }

                    objMoves.b(0);
                }
            }
        } else {
            if (GameClient.M != null) {
                GameClient.M.a_();
            }

            int index;
            for (index = 0; index < auraEffects.a(); ++index) {
                ((AuraEffect) auraEffects.a(index)).a();
            }

            if (UiState.an > -5) {
                UiState.q();
            }

            if (GameClient.U != null) {
                GameClient.U.b();
                GameClient.U.a();
            }

            for (index = 0; index < Config.c[3].a(); ++index) {
                MapObject sceneObject;
                // Only scene objects whose u is 1 are updated here.
                if ((sceneObject = (MapObject) Config.c[3].a(index)).u == 1 || sceneObject.u == 1) {
                    sceneObject.a_();
                }
            }

            while (0 < objMoves.a()) {
                ParticleEffect move;
                if (!(move = (ParticleEffect) objMoves.a(0)).e) {
                    handleNetEntity(move);
                }

                objMoves.b(0);
            }

            // apply queued attack packets
            try {
                while (0 < objFires.a()) {
                    PacketReader reader = (PacketReader) objFires.a(0);

                    try {
                        // When CameraState.a is false, draining stops and the queued packets wait
                        // for a later tick.
                        if (!CameraState.a) {
                            break;
                        }

                        short actorId = reader.b().readShort();
                        byte actorType = reader.b().readByte();
                        Actor attacker;
                        // An unknown attacker, or a remote one 240 or more units away while
                        // GameClient.c is set, has its packet discarded so later packets are
                        // still applied.
                        if ((attacker = Actor.a((int) actorId, actorType)) == null
                                || GameClient.c && player != attacker
                                && Actor.b(player.bh, player.bi, attacker.bh, attacker.bi) >= 240) {
                            objFires.b(0);
                            continue;
                        }

                        // by is set to 20 only when cy has already run down to 0; cy is then
                        // refreshed to 150 on every hit.
                        if (attacker.cy <= 0) {
                            attacker.by = 20;
                        }

                        attacker.cy = 150;
                        attacker.cc = reader.b().readInt();
                        attacker.ce = reader.b().readInt();
                        short skillId = reader.b().readShort();
                        byte targetCount;
                        // A packet with no targets is dropped here, after the attacker's cc and ce
                        // have already been updated.
                        if ((targetCount = reader.b().readByte()) <= 0) {
                            objFires.b(0);
                            continue;
                        }

                        ItemList targets = new ItemList();

                        // Layout per target: short id, byte type, int hit, then an int extra only
                        // when reader.b is 0, int hp, byte n, and n triples of shorts filling f, g
                        // and h.
                        for (int t = 0; t < targetCount; ++t) {
                            short targetId = reader.b().readShort();
                            byte targetType = reader.b().readByte();
                            Location target = new Location(targetId, targetType);
                            int hitValue = reader.b().readInt();
                            int extraValue = 0;
                            if (reader.b == 0) {
                                extraValue = reader.b().readInt();
                            }

                            int hpValue = reader.b().readInt();
                            byte pointCount = reader.b().readByte();
                            target.f = new int[pointCount];
                            target.g = new int[pointCount];
                            target.h = new int[pointCount];

                            for (int p = 0; p < pointCount; ++p) {
                                target.f[p] = reader.b().readShort();
                                target.g[p] = reader.b().readShort();
                                target.h[p] = reader.b().readShort();
                            }

                            target.a(hitValue, hpValue, extraValue);
                            targets.a(target);
                        }

                        // A failure while reading abandons only the current packet, which is still
                        // removed below; an exception outside that ends draining for this tick.
                        attacker.a(new Counter((short) -1, skillId), targets);
                    } catch (Exception ignored) {
                    }

                    objFires.b(0);
                }
            } catch (Exception ignored) {
            }

            // Live actors are updated and bv becomes bi + bw. For cX 0, cz counts ticks in which
            // canDraw fails, and at 1000 the actor is flagged dG.
            for (index = 0; index < players.a(); ++index) {
                Actor actor;
                if ((actor = (Actor) players.a(index)) != null && !actor.dG) {
                    actor.a_();
                    actor.bv = actor.bi + actor.bw;
                    if (actor.cX == 0) {
                        if (canDraw(actor)) {
                            actor.cz = 0;
                        } else {
                            ++actor.cz;
                            if (actor.cz >= 1000) {
                                actor.dG = true;
                            }
                        }

                        // In aimMode, pasteTarget becomes the first other actor with cX 0 and then
                        // stays until something clears it.
                        if (aimMode && actor != player && pasteTarget == null) {
                            pasteTarget = actor;
                        }
                    }
                } else if (GameClient.c) {
                    players.b(index);
                    --index;
                } else if (actor != null && actor.cx > 0) {
                    --actor.cx;
                    actor.a_();
                    actor.bv = actor.bi + actor.bw;
                } else {
                    players.b(index);
                    --index;
                }
            }

            for (index = 0; index < bigEffects.a(); ++index) {
                QuestEvent bigEffect;
                if ((bigEffect = (QuestEvent) bigEffects.a(index)) != null) {
                    bigEffect.a();
                    if (bigEffect.d) {
                        bigEffects.b(index);
                    }
                }
            }

            visibleCount = 0;

            // Null or finished (B) effects are removed; parked (C) ones keep their slot for
            // findFreeSlot but are neither updated nor counted.
            for (index = 0; index < effects.a(); ++index) {
                Trigger effect;
                if ((effect = (Trigger) effects.a(index)) != null && !effect.B) {
                    if (!effect.C) {
                        ++visibleCount;
                        effect.a();
                    }
                } else {
                    effects.b(index);
                    --index;
                }
            }

            for (index = 0; index < numbers.a(); ++index) {
                Trigger number;
                if ((number = (Trigger) numbers.a(index)) != null && !number.B && !number.C) {
                    number.a();
                }
            }

            if (cameraLock > 0 && --cameraLock == 0 && et == followOtherItem) {
                et = null;
            }

            // A drag takes precedence. Then mode 0 follows actors unless followingTarget is set,
            // and any other mode uses the drag values or centres on aimTarget.
            if (draggingCamera) {
                aZ.a(dragStartX - dragOffsetX, dragStartY - dragOffsetY,
                        isSpecialMode());
            } else if (mode == 0) {
                if (!followingTarget) {
                    boolean centered = false;
                    // Centres on the first actor other than the local player, or, when Q.h is 59,
                    // on the first actor with cX 1.
                    if (cameraLock > 0 && players.a() > 1) {
                        for (int i = 0; i < players.a(); ++i) {
                            Actor other = (Actor) players.a(i);
                            if (GameClient.Q.h == 59) {
                                if (other.cX == 1) {
                                    aZ.a(other.bh - ScreenSize.ax / 2,
                                            other.bi - (ScreenSize.ay / 3 << 1));
                                    centered = true;
                                    break;
                                }
                            } else if (other != player) {
                                aZ.a(other.bh - ScreenSize.ax / 2,
                                        other.bi - (ScreenSize.ay / 3 << 1));
                                centered = true;
                                break;
                            }
                        }

                        // Built once while this lasts: it becomes et, and BaseHandler.a then wraps
                        // the stored item.
                        if (followOtherItem == null && GameClient.Q.h != 59) {
                            followOtherItem = new ActionItem(Strings.z, 47, this);
                            GameClient.P.et = GameClient.P.followOtherItem;
                            GameClient.P.followOtherItem = BaseHandler.a(GameClient.P.followOtherItem, 0);
                        }
                    }

                    if (!centered) {
                        // The player is placed ax/2 from the left and 2*(ay/3) from the top, or
                        // 4*(ay/5) for Config.y 7; with ax 240 and ay 320 a player at (500, 600)
                        // gives (380, 388).
                        if (Config.y == 7) {
                            aZ.a(player.bh - ScreenSize.ax / 2,
                                    player.bi - (ScreenSize.ay / 5 << 2));
                        } else {
                            aZ.a(player.bh - ScreenSize.ax / 2,
                                    player.bi - (ScreenSize.ay / 3 << 1));
                        }
                    }
                }
            } else if (aimTarget == null) {
                aZ.a(dragStartX - dragOffsetX,
                        dragStartY - dragOffsetY, isSpecialMode());
            } else {
                aZ.a(aimTarget.bh - ScreenSize.ax / 2,
                        aimTarget.bi - (ScreenSize.ay / 3 << 1));
            }

            aZ.a();
            if (targetPlayer != null && targetPlayer.G()) {
                targetPlayer = null;
                et = null;
            }

            // The count is taken first, so entries added during the loop wait for the next tick.
            // Each head is removed; it is promoted into effects, in a free slot or at the end,
            // only when b() is true.
            index = effTamList.a();

            int i;
            for (i = 0; i < index; ++i) {
                Trigger pending;
                if ((pending = (Trigger) effTamList.a(0)).b()) {
                    int slot;
                    if ((slot = findFreeSlot(effects)) == effects.a()) {
                        effects.a(pending);
                    } else {
                        effects.a(pending, slot);
                    }
                }

                effTamList.b(0);
            }

            UiState.n();
            UiState.o();
            UiState.p();
            if (effectSprite != null) {
                effectSprite.b();
            }

            if (ambientSprite != null) {
                ambientSprite.a();
            }

            for (i = 0; i < particles.a(); ++i) {
                MapSprite particle = (MapSprite) particles.a(i);
                ++particle.n;
                if (particle.r == 0) {
                    // p becomes 1 at 4/6 of the lifetime o and 2 at 5/6; with o 18 that is age 12
                    // and age 15.
                    if (particle.n == particle.o / 6 << 2) {
                        particle.p = 1;
                    }

                    if (particle.n == particle.o / 6 * 5) {
                        particle.p = 2;
                    }

                    // A spark goes once it reaches o while more than 20 remain, or past 1.5*o, or
                    // at age 100; with o 18 and few sparks it is removed at 28. i steps back after
                    // each removal.
                    if (particle.n >= particle.o && particles.a() > 20
                            || particle.n > particle.o + particle.o / 2 || particle.n >= 100) {
                        particles.c(particle);
                        --i;
                    }
                }
            }

            if (viewMode != 0) {
                for (i = 0; i < rainDrops.a(); ++i) {
                    MapSprite drop;
                    (drop = (MapSprite) rainDrops.a(i)).a();
                    // Drops that pass x -10 restart just off the right edge in a row of their own
                    // (5 + i*10 plus a small random amount) and get new random traits.
                    if (drop.a < -10) {
                        drop.a = ScreenSize.ax
                                + RandomSource.e(ScreenSize.ax / 4);
                        drop.b = 5 + i * 10
                                + RandomSource.f(4);
                        initRainDrop(drop);
                    }
                }
            }

            if (GameClient.aw == 1) {
                if (GameClient.K == null && GameClient.J == this) {
                    ++idleTicks;
                }

                if (idleTicks >= 50) {
                    idleTicks = 0;
                    GameClient.aw = 0;
                    GameClient.P.groupItem.d();
                }
            }

            // Each of these fires once per 4000-tick cycle of GameClient.D: cleanup groups 1–4 at
            // 3999, 1000, 2000 and 3000, and a report of players at 2100.
            if ((i = GameClient.D % 4000) == 3999) {
                cleanupObjects(1);
            } else if (i == 1000) {
                cleanupObjects(2);
            } else if (i == 2000) {
                cleanupObjects(3);
            } else if (i == 3000) {
                cleanupObjects(4);
            } else if (i == 2100) {
                (Camera.a()).a(players);
            }

            // PacketHandler.countdown drops by one per tick; when it reaches 10, Q.c() runs and
            // every map layer is passed to RandomSource.b. Config.D of 1000 also triggers Q.c()
            // and resets D.
            if (PacketHandler.countdown > 0) {
                if (Config.D == 1000) {
                    Config.D = 0;
                    GameClient.Q.c();
                }

                if (--PacketHandler.countdown == 10) {
                    GameClient.Q.c();

                    for (int layer = 0; layer < Config.c.length; ++layer) {
                        RandomSource.b(Config.c[layer]);
                    }
                }
            }
        }

    }

    /**
     * With GameClient.c set, new effects are accepted only while visibleCount is at most 20;
     * otherwise the cap is 100. With c set and 21 running effects, this returns false.
     */
    private static boolean hasRoom() {
        return (!GameClient.c || visibleCount <= 20) && visibleCount <= 100;
    }

    /**
     * Flags every queued move whose b equals targetId and whose a is 0, so tick discards it
     * instead of applying it.
     */
    public static void markTarget(short targetId, byte targetType) {
        for (int index = 0; index < objMoves.a(); ++index) {
            ParticleEffect move = (ParticleEffect) objMoves.a(index);
            if (targetId == move.b && move.a == 0) {
                move.e = true;
            }
        }

    }

    /**
     * Type 0 or 1 trims the first cache group and flags parked effects as finished so tick removes
     * them. Types 2–4 trim other caches, and 3 also flags parked numbers. Every type ends with
     * System.gc().
     */
    public static void cleanupObjects(int type) {
        Trigger effect;
        if (type == 0 || type == 1) {
            CacheRegistry.b(QuestEvent.b, 120, false);
            CacheRegistry.a(CacheRegistry.a, 120, false);
            CacheRegistry.a(CacheRegistry.j_2, 120, false);
            CacheRegistry.a(CacheRegistry.k, 120, false);

            for (int i = 0; i < effects.a(); ++i) {
                if ((effect = (Trigger) effects.a(i)).C) {
                    effect.B = true;
                }
            }
        } else if (type == 2) {
            CacheRegistry.a(CacheRegistry.d, 120, false);
            CacheRegistry.a(CacheRegistry.b, 120, false);
            CharPartLoader.a(CharPartLoader.a, 240);
            CacheRegistry.a(CacheRegistry.m, 120, false);
        } else if (type == 3) {
            CacheRegistry.a(CacheRegistry.g, 120, false);
            CacheRegistry.a(CacheRegistry.n, 120, false);
            CacheRegistry.a(CacheRegistry.c, 120, false);
            CacheRegistry.a(CacheRegistry.i, 120, false);

            for (int i = 0; i < numbers.a(); ++i) {
                if ((effect = (Trigger) numbers.a(i)).C) {
                    effect.B = true;
                }
            }
        } else if (type == 4) {
            CacheRegistry.a(CacheRegistry.q, 120, false);
            CacheRegistry.a(CacheRegistry.p, 120, false);
            CacheRegistry.a(CacheRegistry.l, 120, false);
            CacheRegistry.a(CacheRegistry.o, 120, false);
        }

        System.gc();
    }

    /**
     * An unknown id creates a Monster for type 1 or an ItemObject for types 0 and 2, each added to
     * players and reported through Camera; other types are ignored. A known actor reacts only when
     * the new point is at least bt away from bz/bA.
     */
    private static void handleNetEntity(ParticleEffect move) {
        Actor act;
        if ((act = Actor.a((int) move.b, move.a)) == null) {
            if (move.a == 1) {
                act = new Monster(move.b, move.c, move.d);
                players.a(act);
                (Camera.a()).b(move.b);
                act.dw = GameClient.x;
                return;
            }

            if (move.a == 0 || move.a == 2) {
                act = new ItemObject(move.b, move.a, "", move.c, move.d);
                // The new item's cq is 0 or 2, chosen at random.
                act.cq = RandomSource.e(2) == 0 ? 0 : 2;
                players.a(act);
                (Camera.a()).a(move.b);
                act.dw = GameClient.x;
                return;
            }
        } else if (Actor.b(act.bz, act.bA, move.c, move.d) >= act.bt) {
            // The local player snaps bz/bA and sets dL. Other actors get bB/bC only when cp is
            // neither 2 nor 4 and cO is null, and a negative bP is first seeded to 1–10 from
            // GameClient.D.
            if (act == player) {
                act.bz = move.c;
                act.bA = move.d;
                act.dL = true;
                return;
            }

            if (act.cp != 2 && act.cp != 4 && act.cO == null) {
                if (act.bP < 0) {
                    act.bP = GameClient.D % 10 + 1;
                }

                act.bB = move.c;
                act.bC = move.d;
            }
        }
    }

    public final void handleInput() {
        // Key 5 fires et only when setEnabled armed player.am; the key state is reset through
        // GameClient.a and b before firing.
        if (player.am && GameClient.g[5] && et != null) {
            GameClient.a(5);
            GameClient.b(5);
            et.d();
        }

        if (mode == 0) {
            if (player != null) {
                player.i();
            }
        } else {
            boolean dragging = false;
            // One direction per tick in the order 0, 2, 1, 3, each a step of 10. The first press
            // only records aZ.a and aZ.b as the start and zeroes the offsets, so it moves nothing.
            if (GameClient.c(0)) {
                dragOffsetX += 10;
                dragging = true;
            } else if (GameClient.c(2)) {
                dragOffsetX -= 10;
                dragging = true;
            } else if (GameClient.c(1)) {
                dragOffsetY += 10;
                dragging = true;
            } else if (GameClient.c(3)) {
                dragOffsetY -= 10;
                dragging = true;
            }

            if (dragging) {
                dragTicks = 40;
                if (!draggingCamera) {
                    dragStartX = aZ.a;
                    dragStartY = aZ.b;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    draggingCamera = true;
                } else {
                    // Later presses clamp the offsets so that start minus offset stays within 0 to
                    // aZ.e and 0 to aZ.f; with start x 100 and offset 110 the offset becomes 100.
                    if (dragStartX - dragOffsetX <= 0) {
                        dragOffsetX = dragStartX;
                    }

                    if (dragStartX - dragOffsetX >= aZ.e) {
                        dragOffsetX = dragStartX - aZ.e;
                    }

                    if (dragStartY - dragOffsetY <= 0) {
                        dragOffsetY = dragStartY;
                    }

                    if (dragStartY - dragOffsetY >= aZ.f) {
                        dragOffsetY = dragStartY - aZ.f;
                    }
                }
            }
        }

        super.handleInput();
    }

    /**
     * In the map view, chatState switches with mode while this is GameClient.P; otherwise Config.y
     * 5, 8 and 12 share SceneState.b().
     */
    public final void updateMode() {
        super.updateMode();
        if (Config.C) {
            if (GameClient.J == GameClient.P) {
                if (mode == 0) {
                    chatState.f();
                } else {
                    chatState.g();
                }
            }
        } else if (Config.y == 5 || Config.y == 8 || Config.y == 12) {
            SceneState.b();
        }
    }

    /**
     * A boat goes into both boats and map layer 3, so it takes part in the depth merge; pass sort
     * as true to reorder layer 3 right away.
     */
    public static void addObject(Boat boat, boolean sort) {
        boats.a(boat);
        Config.c[3].a(boat);
        if (sort) {
            RandomSource.b(Config.c[3]);
        }

    }

    public static void removeObject(Boat boat) {
        boats.c(boat);
        Config.c[3].c(boat);
    }

    public static void addPlayer(Actor actor) {
        players.a(actor);
    }

    public static MapObject createBar(String label, String source) {
        return new TextObject(source);
    }

    /**
     * Flags every actor as dG except the local player and actors with cX 10 whose aS is the local
     * player's aQ; tick then removes the flagged ones. Boats and the selection are cleared too.
     */
    public static void resetPlayers() {
        for (int i = 0; i < players.a(); ++i) {
            Actor actor;
            if ((actor = (Actor) players.a(i)) != player
                    && (actor.cX != 10 || actor.aS != player.aQ)) {
                actor.dG = true;
            }
        }

        boats.b();
        GameClient.P.selectColor = 0;
        GameClient.P.selectX = 0;
        GameClient.P.selectY = 0;
        GameClient.P.selectW = 0;
        GameClient.P.selectH = 0;
        GameClient.P.hasSelection = false;
    }

    /**
     * Removes actors whose cX is 2, stepping i back after each removal.
     */
    public static void removeBoats() {
        for (int i = 0; i < players.a(); ++i) {
            Actor actor;
            if ((actor = (Actor) players.a(i)).cX == 2) {
                players.c(actor);
                --i;
            }
        }

    }

    /**
     * Returns the first index that is parked (C) but not finished (B), or the list size when there
     * is none; for [live, parked, live] it returns 1. Callers append when they receive the size.
     */
    public static int findFreeSlot(ItemList list) {
        int size = list.a();

        for (int i = 0; i < list.a(); ++i) {
            Trigger effect;
            if ((effect = (Trigger) list.a(i)).C && !effect.B) {
                return i;
            }
        }

        return size;
    }

    /**
     * Every addEffect overload stages the new effect in effTamList; effects owned by the local
     * player bypass the hasRoom cap.
     */
    public static void addEffect(short effectId, int kind, int x, int y, int param, byte flags, Actor owner) {
        if (owner == player || hasRoom()) {
            FlashEffect effect = new FlashEffect(effectId, (byte) kind, x, y, param, flags, owner);
            effTamList.a(effect);
        }

    }

    public static void addEffect(short effectId, int kind, int x, int y, byte flags, Actor owner) {
        if (owner == player || hasRoom()) {
            FlashEffect effect = new FlashEffect(effectId, (byte) kind, x, y, flags, owner);
            effTamList.a(effect);
        }

    }

    public static void addEffect(short effectId, int kind, int x, int y, int param, int param2, byte flags, Actor owner) {
        if (owner == player || hasRoom()) {
            FlashEffect effect = new FlashEffect(effectId, (byte) kind, x, y, param, param2, flags, owner);
            effTamList.a(effect);
        }

    }

    public static void addEffect(short effectId, int kind, int x, int y, short targetId, byte targetType, byte flags,
                                 Actor owner) {
        if (owner == player || hasRoom()) {
            FlashEffect effect = new FlashEffect(effectId, (byte) kind, x, y, targetId, targetType, flags, owner, 0);
            effTamList.a(effect);
        }

    }

    /**
     * Builds the same effect as the addEffect below without a delay, but returns it without
     * queuing it.
     */
    public static Trigger createEffect(short effectId, int kind, int x, int y, short targetId, byte targetType,
                                       byte flags, Actor owner) {
        return new FlashEffect(effectId, (byte) kind, x, y, targetId, targetType, flags, owner, 0);
    }

    public static void addEffect(short effectId, int kind, int x, int y, short targetId, byte targetType, byte flags,
                                 Actor owner, int delay) {
        if (owner == player || hasRoom()) {
            FlashEffect effect = new FlashEffect(effectId, (byte) kind, x, y, targetId, targetType, flags, owner, delay);
            effTamList.a(effect);
        }

    }

    /**
     * Drops are staged like effects but are never limited by hasRoom.
     */
    public static void addDrop(Counter counter, Actor target, ItemList items) {
        ItemDropper dropper = new ItemDropper(counter.a, 0, target, items);
        effTamList.a(dropper);
    }

    public static void addDrop(short itemId, Actor target, Location location, int coinAmount, int expAmount) {
        ItemList itemList = new ItemList();
        itemList.a(location);
        ItemDropper dropper = new ItemDropper(-1, 0, target, itemList, coinAmount, expAmount);
        effTamList.a(dropper);
    }

    public static void addDrop(Counter counter, Actor target) {
        ItemDropper dropper = new ItemDropper(counter, target, counter.i, counter.j_2, counter.l);
        effTamList.a(dropper);
    }

    /**
     * Numbers skip the staging queue and go straight into a free slot of numbers; x is reused to
     * hold that slot after the constructor has read it.
     */
    public static void addNumber(String text, int x, int y, byte type) {
        NumberEffect number = new NumberEffect(text, x, y, type);
        if ((x = findFreeSlot(numbers)) == numbers.a()) {
            numbers.a(number);
        } else {
            numbers.a(number, x);
        }

    }

    public static void addNumber(String text, int x, int y, byte type, NumberOwner owner, int param) {
        NumberEffect number = new NumberEffect(text, x, y, type, owner, param);
        if ((x = findFreeSlot(numbers)) == numbers.a()) {
            numbers.a(number);
        } else {
            numbers.a(number, x);
        }

    }

    public static void addNumber(int value, int x, int y, int color, byte type) {
        NumberEffect number = new NumberEffect(value, x, y, color, type);
        if ((x = findFreeSlot(numbers)) == numbers.a()) {
            numbers.a(number);
        } else {
            numbers.a(number, x);
        }

    }

    public static Trigger createEffect(short effectId, int kind, int x, int y, byte flags, Actor owner) {
        return new FlashEffect(effectId, (byte) 0, x, y, flags, (Actor) null);
    }

    public static Trigger createEffect(short effectId, int kind, int x, int y, int param, int param2) {
        return new FlashEffect(effectId, (byte) kind, x, y, param, param2, (byte) 0, (Actor) null);
    }

    public static Trigger createEffect(short effectId, int kind, int x, int y, int param, byte flags, Actor owner) {
        return new FlashEffect((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Actor) null);
    }

    /**
     * Returns to the map view, drops the rain and clears every actor's dA.
     */
    public static void stopRain() {
        viewMode = 0;
        rainDrops.b();

        for (int i = 0; i < players.a(); ++i) {
            Actor actor;
            if ((actor = (Actor) players.a(i)).dA) {
                actor.dA = false;
            }
        }

    }

    /**
     * Creates ScreenSize.ay / 10 drops (32 for ay 320) and switches to the backdrop view.
     */
    public static void startRain() {
        int dropCount = ScreenSize.ay / 10;
        viewMode = 1;
        rainDrops.b();

        for (int i = 0; i < dropCount; ++i) {
            MapSprite drop;
            initRainDrop(drop = new MapSprite());
            rainDrops.a(drop);
        }

    }

    /**
     * Fills a drop's g, c, d and colour from random ranges. Drops at the band's height get m from
     * RandomSource.e(4), others from e(10); paint draws only m 0 or 1, so this choice decides how
     * often a drop shows.
     */
    private static MapSprite initRainDrop(MapSprite drop) {
        drop.g = -RandomSource.c(25, 35);
        drop.c = RandomSource.c(16, 30);
        drop.d = RandomSource.c(2, 7) / 2;
        drop.e = -806463;
        if (RandomSource.e(4) == 3) {
            drop.e = -985749;
        }

        if (drop.b >= ScreenSize.ay / 4 * 3 - bandHeight - 12
                && drop.b <= ScreenSize.ay / 4 * 3 + bandHeight + 12) {
            drop.m = RandomSource.e(4);
        } else {
            drop.m = RandomSource.e(10);
        }

        return drop;
    }

    /**
     * Any mode resets aimMode and the drag offsets. A non-zero mode also clears aimTarget and et,
     * swaps the soft keys and centres aZ on the player before copying aZ.c and aZ.d into the drag
     * start. Mode 0 leaves er and es as they were.
     */
    public final void setMode(byte newMode) {
        mode = newMode;
        aimMode = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if (mode != 0) {
            modeStarted = true;
            aimTarget = null;
            et = null;
            this.er = this.watchItem;
            this.es = this.leaveWatchItem;
            aZ.a(player.bh - ScreenSize.ax / 2,
                    player.bi - (ScreenSize.ay / 3 << 1));
            dragStartX = aZ.c;
            dragStartY = aZ.d;
        }

    }

    public static void setFollowing(boolean following) {
        followingTarget = following;
    }

    /**
     * Skipped while GameClient.c is set or above 100 sparks. Lifetime is 15–25 ticks while fewer
     * than 50 exist and 8–15 otherwise, so crowded scenes clear sooner.
     */
    public static void addSpark(byte kind, int x, int y, int frame, byte variant) {
        if (!GameClient.c && particles.a() <= 100) {
            MapSprite spark;
            (spark = new MapSprite(x + RandomSource.f(2),
                    y + RandomSource.f(2))).r = 0;
            spark.t = variant % 2;
            if (particles.a() < 50) {
                spark.o = RandomSource.c(15, 25);
            } else {
                spark.o = RandomSource.c(8, 15);
            }

            spark.m = frame;
            particles.a(spark);
        }

    }

    public static void addDefaultEffect(short effectId, int x, int y, int flags) {
        addEffect((short) 157, 0, x, y, (byte) flags, (Actor) null);
    }

    public static void addActionBar(int slotIndex, int itemId) {
        ActionBar bar = new ActionBar(slotIndex, itemId);
        actionBars.a(bar);
    }

    public static void sendText(String text) {
        (Camera.a()).b(text);
    }

    /**
     * Opens chat with the name, adds a second line when GroupScreen.a(1, name) holds, posts a
     * notice and shows the chat screen over GameClient.P.
     */
    public static void sendChatMessage(String name) {
        GameClient.ae.b(name, "", "", (byte) 0, true);
        if (GroupScreen.a(1, name)) {
            GameClient.ae.b(name, "", Strings.hI, (byte) 0, true);
        }

        Notice.a(-1, (byte) 2, name, "", 0, 0);
        GameClient.ae.a(GameClient.P);
    }

    /**
     * hideAllHud blocks every index; indices 0, 1 and 2 are also blocked by their own show flag
     * being off, and other indices only by hideAllHud.
     */
    public static boolean isBlocked(byte index) {
        return hideAllHud
                || index == 0 && !showBaseHud
                || index == 1 && !showTargetHud
                || index == 2 && !showActorInfo;
    }

    private static boolean isSpecialMode() {
        return GameClient.Q.h == 100 || GameClient.Q.h == 101;
    }

    /**
     * Prefers the target when its dr is positive; otherwise returns the first non-dG actor with
     * positive dr within 160 units of the local player, or -1.
     */
    public static short findNearbyPlayer() {
        if (targetPlayer != null && targetPlayer.dr > 0) {
            return targetPlayer.aQ;
        }

        for (int i = 0; i < players.a(); ++i) {
            Actor actor;
            if (!(actor = (Actor) players.a(i)).dG && actor.dr > 0
                    && Actor.b(player.bh, player.bi, actor.bh, actor.bi) <= 160) {
                return actor.aQ;
            }
        }

        return -1;
    }

    public static void addQuestEvent(short eventType, int param1, int param2) {
        QuestEvent event = new QuestEvent(eventType, param1, param2);
        bigEffects.a(event);
    }

    /**
     * Cancelled moves (e set) are never returned.
     */
    public static ParticleEffect findObjMove(short objId, byte type) {
        for (int i = 0; i < objMoves.a(); ++i) {
            ParticleEffect objMove;
            if (!(objMove = (ParticleEffect) objMoves.a(i)).e && objMove.b == objId
                    && objMove.a == type) {
                return objMove;
            }
        }

        return null;
    }

    public static Actor findPlayer(short playerId) {
        for (int i = 0; i < players.a(); ++i) {
            Actor actor;
            if ((actor = (Actor) players.a(i)) != null && actor.aQ == playerId) {
                return actor;
            }
        }

        return null;
    }

    static {
        // Registers the class, then builds the static state through cinitclone.
        Static.regClass(114);
        cinitclone();
    }

    /**
     * Rebuilds every shared list and default. The chat, effects and players toggles start on, and
     * bandHeight is taken from the screen height at this moment.
     */
    public static void cinitclone() {
        player = new Player();
        targetPlayer = null;
        pasteTarget = null;
        players = new ItemList("GameScreen.vecPlayers");
        effTamList = new ItemList("GameScreen.vecEffTam");
        effects = new ItemList("GameScreen.vecEffect");
        numbers = new ItemList("GameScreen.vecNum");
        boats = new ItemList("GameScreen.vecBoat");
        objMoves = new ItemList("GameScreen.vecObjMove");
        objFires = new ItemList("GameScreen.vecObjFire");
        bigEffects = new ItemList();
        emptyBar = new MapObject();
        chatState = new UiState();
        activeCount = 0;
        draggingCamera = false;
        followingTarget = false;
        aimMode = false;
        levelNumber = 0;
        mode = 0;
        aimTarget = null;
        modeStarted = false;
        pendingFlag = false;
        chatVisible = true;
        showEffects = true;
        showPlayers = true;
        currentMapId = -1;
        mapState = 0;
        offsetY = 0;
        auraEffects = new ItemList("GameScreen.vecBigBossLittleGraden");
        new ItemList("GameScreen.getItemLittle");
        hudEnabled = true;
        hudCompact = false;
        toggleOptionOn = true;
        hudLocked = false;
        showTargetHud = true;
        showActorInfo = true;
        hideAllHud = false;
        showBaseHud = true;
        hudDebug = false;
        hudTouchMode = false;
        hudMinimal = false;
        hudAnimated = false;
        hudExpanded = false;
        viewMode = 0;
        shakeX = 0;
        shakeY = 0;
        rainDrops = new ItemList();
        bandHeight = ScreenSize.ay / 6;
        idleTicks = 0;
        particles = new ItemList();
    }

    /**
     * Nulls all static state; lists such as players stay null until cinitclone runs again, so
     * addPlayer or tick before that throw NullPointerException.
     */
    public static void clears() {
        player = null;
        targetPlayer = null;
        focusPlayer = null;
        pasteTarget = null;
        players = null;
        effTamList = null;
        effects = null;
        numbers = null;
        boats = null;
        objMoves = null;
        objFires = null;
        bigEffects = null;
        currentBar = null;
        emptyBar = null;
        chatState = null;
        targetDetailItem = null;
        quickActionItem = null;
        extraItem = null;
        loginItem = null;
        activeCount = 0;
        draggingCamera = false;
        followingTarget = false;
        aimMode = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragTicks = 0;
        levelNumber = 0;
        effectSprite = null;
        ambientSprite = null;
        mode = 0;
        aimTarget = null;
        modeStarted = false;
        pendingFlag = false;
        chatVisible = false;
        showEffects = false;
        showPlayers = false;
        actionBars = null;
        currentMapId = 0;
        mapState = 0;
        cameraLock = 0;
        offsetY = 0;
        auraEffects = null;
        hudEnabled = false;
        hudCompact = false;
        toggleOptionOn = false;
        hudLocked = false;
        showTargetHud = false;
        showActorInfo = false;
        hideAllHud = false;
        showBaseHud = false;
        hudDebug = false;
        hudTouchMode = false;
        hudMinimal = false;
        hudAnimated = false;
        hudExpanded = false;
        friend = null;
        hudPending = false;
        viewMode = 0;
        shakeX = 0;
        shakeY = 0;
        rainDrops = null;
        bandHeight = 0;
        visibleCount = 0;
        idleTicks = 0;
        particles = null;
    }
}
