/*
 * Runs the main in-world screen. It owns the shared static lists of actors, effects, floating
 * numbers, queued moves and queued attack packets, advances them in update, draws them in render,
 * and turns menu choices into Network2 calls in runMenuCommand. New data is not applied directly:
 * ObjectMove and ObjectFire entries wait in objMoves and objFires, and new effects wait in
 * effectTams, until update drains them once per tick before actors and effects step. render merges
 * actors with layer-3 sprites by depth, while updateKeys and setMode steer a camera that follows
 * the player in view 0 and is moved by hand in other views. All shared state is static: cinitclone
 * builds it and clears nulls it, so every static entry point needs cinitclone to have run since
 * the last clears.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

public final class Game extends BaseCanvas {
    /**
     * The local player. render, update and many menu cases read its position (bh, bi) and id (aQ)
     * to place the camera, cull distant actors and filter effects.
     */
    public static AutoPlayer player;
    /**
     * Current target. update sets it back to null, and also clears et, as soon as target.G()
     * returns true.
     */
    public static Actor target;
    /**
     * Actor used by menu cases 11, 15, 20, 28, 35, 41, 42, 52, 53, 54, 58 and 64; each of those
     * cases does nothing while it is null.
     */
    public static Actor selected;
    /**
     * Set by update only while nearestMode is on and only while it is still null, using the first
     * other actor with cX 0; render then passes it with player to Hud.a.
     */
    public static Actor nearestPlayer;
    /**
     * Every actor in the scene, the player included. update removes entries with i-- so the entry
     * that shifts into the freed index is not skipped, and findActorById and findTargetId scan it
     * linearly.
     */
    public static ObjectList players;
    /**
     * Staging queue for new effects and ItemDropper launchers. The addEffect and addSkillEffect
     * methods only append here; update moves entries into effects, so an effect created during a
     * tick starts drawing on the next tick.
     */
    private static ObjectList effectTams;
    /**
     * Live effects. Slots with C set and B clear are reused by findFirstFree, and entries that are
     * null or have B set are deleted in update.
     */
    public static ObjectList effects;
    /**
     * Floating numbers, stored with the same slot reuse as effects; releaseCache(3) sets B on
     * entries that have C.
     */
    public static ObjectList numbers;
    /**
     * Drawables that are also registered in layer 3 of Options.c; addDrawable and removeDrawable
     * keep both lists in step, while resetRound clears only this one.
     */
    public static ObjectList boats;
    /**
     * Queued ObjectMove entries, consumed from the head in update; entries with e set are dropped
     * without being applied.
     */
    public static ObjectList objMoves;
    /**
     * Queued ObjectFire packets decoded in update; the field order is described at the decoding
     * loop.
     */
    public static ObjectList objFires;
    /**
     * AnimationBase objects added by addTextEffect; update calls a() on each and removes it once
     * its d flag is set.
     */
    private static ObjectList traps;
    private int playerIndex;
    private int spriteIndex;
    private Actor currentActor;
    /**
     * End marker for the depth merge in render: its bi is set to 10000, so once players runs out
     * the remaining layer-3 sprites are compared against it.
     */
    private Actor sentinelActor = new Actor();
    private static Sprite currentSprite;
    /**
     * End marker for the same merge when layer 3 runs out; render also sets its bi to 10000 before
     * each merge.
     */
    private static Sprite sentinelSprite;
    public static Hud hud;
    public Button menuMain;
    public Button menuPlayers;
    public Button menuTeam;
    public Button menuHelp;
    public Button menuSkillsTop;
    public Button menuSkillsMid;
    public Button menuSpecial;
    public Button menuOpen;
    public Button menuSwitch;
    public Button menuInventory;
    private Button menuAttack;
    public Button menuSmiley;
    public Button menuGuild;
    public Button menuRanking;
    public Button menuFriends;
    public Button menuShop;
    public Button menuMail;
    public Button menuBag;
    public Button menuSound;
    public Button menuTouchMode;
    public Button menuCreate;
    public Button menuSystem;
    public Button menuExit;
    public Button menuAutoFight;
    public Button menuEvents;
    public Button menuTrade;
    public Button menuSwitchCode;
    public Button menuLogout;
    private Button menuRest;
    private Button menuPrivateChat;
    public Button menuWorld;
    public Button menuBlock;
    public Button menuCheck;
    private Button menuLockChatRow;
    private Button menuChatSetting;
    private Button menuSoundRow;
    private Button menuSoundOn;
    private Button menuVibrateRow;
    private Button menuBack;
    public Button menuCustom;
    public Button menuCustom2;
    public Button menuCustom3;
    public Button menuLockChat;
    private Button menuRowToggle;
    private Button menuRowToggle2;
    public Button menuRelay;
    public Button menuRequest;
    private Button menuRowToggle3;
    private Button menuRowToggle4;
    public Button menuPanel;
    public Button menuTargetRequest;
    public Button menuServerCommand;
    public static Button menuRoot;
    /**
     * Button put into et by setAutoMode(true); its command 62 reports player.al and then calls
     * setAutoMode(false).
     */
    private static Button menuBuffered;
    public static Button menuGlobal;
    public static Button menuQuests;
    public static int readyCount;
    public static boolean freeCamera;
    public static boolean lockCamera;
    public static boolean nearestMode;
    /**
     * cameraX and cameraY hold the camera origin captured when manual movement starts, and
     * cameraDx and cameraDy are subtracted from it, so the view sits at cameraX - cameraDx,
     * cameraY - cameraDy.
     */
    public static int cameraDx;
    public static int cameraDy;
    public static int cameraX;
    public static int cameraY;
    /**
     * Set to 40 on every manual camera move in updateKeys.
     */
    public static int cameraTimer;
    public static int unusedCounter;
    public static Ambient ambient;
    public static Ambient weather;
    /**
     * 0 makes the camera follow the player and shows the normal HUD; any other value, set through
     * setMode, enables manual camera keys and spectating.
     */
    public static byte viewState;
    public static Actor spectateTarget;
    public static boolean wasInBoat;
    public static boolean flagQ;
    public static boolean chatOn;
    public static boolean showOthers;
    public static boolean hideOthers;
    private InputDialog inputDialog;
    private InputDialog restDialog;
    public static ObjectList requests;
    public static int lastMapId;
    public static int tutorialStep;
    /**
     * Counted down once per update. While above 0 with more than one actor present, the camera
     * follows another actor, and reaching 0 removes menuBack from et.
     */
    public static int cooldown;
    /**
     * Vertical offset added to several HUD elements and to the boss bar panel in render.
     */
    public static int zoom;
    /**
     * PetState entries stepped in update and drawn twice in render: once in the world and once as
     * a stacked panel at the right edge.
     */
    public static ObjectList bossBars;
    public static boolean vibrateEnabled;
    public static boolean paused;
    public static boolean showNames;
    public static boolean flagD;
    /**
     * Gates read by isBlocked(byte): blockAll blocks every type, allowAttackC gates type 0,
     * allowAttackA type 1 and allowAttackB type 2.
     */
    public static boolean allowAttackA;
    public static boolean allowAttackB;
    public static boolean blockAll;
    public static boolean allowAttackC;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static Friend sceneState;
    public static boolean readyFlag;
    /**
     * Rectangle and color drawn after the map in render while flashW is above 0; fullScreenFlash
     * draws over the whole map extent instead. resetRound zeroes all of them.
     */
    public int flashX;
    public int flashY;
    public int flashW;
    public int flashH;
    public int flashColor;
    public boolean fullScreenFlash = false;
    /**
     * Non-zero switches render and update to the band scene built by startParticles;
     * clearParticles sets it back to 0.
     */
    public static byte particleMode;
    /**
     * Screen offset chosen at the start of each render from Options.u and applied before the
     * camera translation.
     */
    public static int shakeX;
    public static int shakeY;
    private static ObjectList particles;
    /**
     * Half height of the drawn band, Screen.ay / 6 at cinitclone; for Screen.ay 320 it is 53, with
     * the band centred at y 240.
     */
    private static int rowHeight;
    /**
     * Number of effects stepped in the last update; canSpawnEffects limits new effects by it.
     */
    private static int activeCount;
    /**
     * Ticks counted while GameClient.aw is 1; update resets it at 50.
     */
    private static int idleTicks;
    /**
     * Short-lived Zone sparks added by addSpark, aged in update and drawn in render until they
     * expire.
     */
    private static ObjectList sparks;

    static {
        Static.regClass(114);
        // Builds every static list and default as soon as the class loads, before any instance
        // exists.
        cinitclone();
    }

    /**
     * Runs when the screen is shown: resets per-visit state, reapplies the current view mode,
     * clears sparks, and finally sets GroupPanel.e when any group member has p set. The member
     * loop returns on its first match, which works because nothing follows it.
     */
    public final void show() {
        GameClient.P.er = null;
        GameClient.P.es = null;
        GameClient.P.et = null;
        Hud.an = 0;
        super.show();
        GameClient.V = null;
        // setMode resets freeCamera and both camera deltas, so offsets from a previous visit do
        // not carry over; for a non-zero view it also recomputes the spectating origin.
        setMode(viewState);
        sparks.b();
        // Only when GameClient.Q.b() is true: AutoPlayer.G 1 runs only AutoPlayer.b(7), 2 runs
        // only AutoPlayer.p(), and 3 runs both.
        if (GameClient.Q.b()) {
            if (AutoPlayer.G == 1 || AutoPlayer.G == 3) {
                AutoPlayer.b((byte) 7);
            }
            if (AutoPlayer.G == 2 || AutoPlayer.G == 3) {
                AutoPlayer.p();
            }
        }
        // Cleared so update builds a fresh menuBack the next time cooldown makes the camera follow
        // another actor.
        menuBack = null;
        updateReadyCount();
        // Reset before the scan so it only stays true while some member still has p set.
        GroupPanel.e = false;
        if (player.dZ != null && GameClient.al != null) {
            for (int i = 0; i < GameClient.al.r.a(); i++) {
                if (((GroupMember) GameClient.al.r.a(i)).p) {
                    GroupPanel.e = true;
                    return;
                }
            }
        }
    }

    /**
     * Switches the player's am flag and resets player.al to 0. With am on, et becomes menuBuffered
     * and updateKeys fires it on key 5; its command 62 reads player.al and then calls this method
     * with false.
     */
    public final void setAutoMode(boolean enabled) {
        player.am = enabled;
        player.al = 0;
        if (enabled) {
            et = menuBuffered;
        } else {
            et = null;
        }
    }

    public final void setPhase() {
        GameClient.F = 2;
    }

    /**
     * Counts the ChatLog entries in GameClient.af.i whose y flag is set; when af or its list is
     * null the count stays 0.
     */
    public static void updateReadyCount() {
        readyCount = 0;
        if (GameClient.af != null && GameClient.af.i != null) {
            for (int i = 0; i < GameClient.af.i.a(); i++) {
                if (((ChatLog) GameClient.af.i.a(i)).y) {
                    readyCount++;
                }
            }
        }
    }

    /**
     * Creates the menu Buttons. The second constructor argument matches a case in runMenuCommand,
     * for example menuRest uses 37, whose case reads restDialog. The optional third argument
     * matches the param values those cases test, as the Buttons built in case 2 show.
     */
    public Game() {
        menuMain = new Button(Strings.k, 0, this);
        menuPlayers = new Button(Strings.m, 1, this);
        menuCreate = new Button(Strings.n, 2, 0, this);
        menuTeam = new Button(Strings.q, 3, 1, this);
        menuHelp = new Button(Strings.i, 27, 2, this);
        menuSystem = new Button(Strings.z, 28, this);
        menuSkillsTop = new Button(Strings.u, 6, 0, this);
        menuSkillsMid = new Button(Strings.x, 7, 0, this);
        menuSpecial = new Button(Strings.y, 8, 0, this);
        menuRoot = new Button(Strings.aa, 9, 0, this);
        menuOpen = new Button(Strings.ah, 10, 0, this);
        menuSwitch = new Button(Strings.ak, 11, 0, this);
        menuQuests = new Button(Strings.h_2, 12, 0, this);
        menuInventory = new Button(Strings.bZ, 13, 0, this);
        menuEvents = new Button(Strings.i, 13, 0, this);
        menuAttack = new Button(Strings.ap, 14, 0, this);
        menuSmiley = new Button(Strings.ap, 15, 0, this);
        menuGuild = new Button(Strings.aB, 16, 0, this);
        menuRanking = new Button(Strings.d, 17, 0, this);
        menuFriends = new Button(Strings.an, 20, this);
        menuShop = new Button(Strings.aP, 21, this);
        menuMail = new Button(Strings.aQ, 22, this);
        menuBag = new Button(Strings.aV, 23, this);
        menuBag.t = true;
        menuSound = new Button(Strings.aZ, 24, this);
        menuTouchMode = new Button(Strings.bm, 26, this);
        menuExit = new Button(Strings.aB, 29, this);
        // When GameClient.s is set, menuExit is replaced by the result of BaseHandler.a, and the
        // constructor's end leaves es and er unset.
        if (GameClient.s) {
            menuExit = BaseHandler.a(menuExit, 1);
        }
        menuAutoFight = new Button(Strings.i, 30, this);
        menuTrade = new Button(Strings.cj, 33, this);
        menuSwitchCode = new Button(Strings.cz, 35, this);
        menuLogout = new Button(new StringBuffer().append(Strings.N).append(" ").append(Strings.bw).toString(), 36, this);
        menuRest = new Button(Strings.em, 37, this);
        new Button(Strings.i, 38, this);
        menuPrivateChat = new Button(Strings.eG, 39, this);
        menuWorld = new Button(Strings.eK, 40, this);
        menuCheck = new Button(Strings.fj, 41, this);
        menuBlock = new Button(Strings.fk, 42, this);
        menuLockChatRow = new Button(Strings.fH, 43, this);
        menuBack = new Button(Strings.z, 47, this);
        menuCustom = new Button(Strings.gv, 48, this);
        menuCustom2 = new Button(Strings.gD, 49, this);
        menuCustom3 = new Button(Strings.aa, 52, this);
        menuLockChat = new Button("LockChat", 53, this);
        menuRowToggle = new Button(Strings.hk, 55, this);
        menuRowToggle2 = new Button(Strings.hH, 57, this);
        menuRelay = new Button(Strings.hP, 58, this);
        menuRequest = new Button(Strings.ig, 59, this);
        menuRowToggle3 = new Button(Strings.ip, 60, this);
        menuRowToggle4 = new Button(Strings.iq, 61, this);
        menuBuffered = new Button(Strings.iB, 62, this);
        menuPanel = new Button(Strings.iJ, 63, this);
        menuTargetRequest = new Button(Strings.iO, 64, this);
        menuServerCommand = new Button(Strings.iU, 65, this);
        // Without GameClient.s the screen starts with menuMain in es and menuSkillsTop in er;
        // setMode replaces both for non-zero views.
        if (!GameClient.s) {
            es = menuMain;
            er = menuSkillsTop;
        }
        new ItemDropper();
    }

    /**
     * Dispatches a menu command number and its parameter. Most cases open a sub menu through
     * GameClient.Z.a or pass ids of selected or the player to Network2, then return; a case whose
     * precondition fails breaks out and does nothing.
     */
    public final void runMenuCommand(int command, int param) {
        switch (command) {
            case 0:
                // Acts only on a target for which G() is false; update clears targets once it
                // turns true.
                if (target != null && !target.G()) {
                    player.j();
                    return;
                }
                break;
            case 1:
                {
                    // Offers a new command-2 Button with param 1 next to menuCreate, which carries
                    // param 0.
                    ObjectList menu = new ObjectList();
                    menu.a(new Button(Strings.m, 2, 1, this));
                    menu.a(menuCreate);
                    GameClient.a(Strings.o, menu, true);
                    return;
                }
            case 2:
                // Param 0 asks again with a Button carrying param 2; params 1 and 2 pass 1 and 0
                // to Network2 and then call GameClient.h().
                if (param == 0) {
                    GameClient.a(Strings.p, new Button(Strings.n, 2, 2, this), true);
                    return;
                }
                if (param == 1) {
                    Network2.a().b((byte) 1);
                    GameClient.h();
                    return;
                }
                if (param == 2) {
                    Network2.a().b((byte) 0);
                    GameClient.h();
                    return;
                }
                break;
            case 3:
                Network2.a().c((byte) param);
                return;
            case 4:
                GameClient.Z.a(createGameMenu(), 2, Strings.u);
                return;
            case 5:
                Network2.a().a((byte) param, (byte) 0);
                GameClient.h();
                return;
            case 6:
                // Resets network and client state and calls player.r(); for lastMapId 10, 14, 15
                // or 16 it also calls Request.a(true).
                Network2.a().e();
                GameClient.ah.a((byte) 0);
                GameClient.ab.a(this);
                player.r();
                GameClient.g();
                if (lastMapId == 10 || lastMapId == 14 || lastMapId == 15 || lastMapId == 16) {
                    Request.a(true);
                    return;
                }
                break;
            case 7:
                {
                    // Requires player.cc above 0. The list holds one Button with param -1 and six
                    // with params 3 to 8, all with command 5; slot 0 uses Strings.iV[3] and icon
                    // offset 9, slot 5 uses Strings.iV[8] and offset 24.
                    if (player.cc <= 0) {
                        GameClient.a(Strings.cS);
                        return;
                    }
                    ObjectList menu = new ObjectList();
                    for (int slot = -1; slot < 6; slot++) {
                        Button element;
                        if (slot == -1) {
                            element = new Button(Strings.A, 5, -1, this);
                        } else {
                            element = new Button(Strings.iV[slot + 3], 5, slot + 3, this);
                            element.a(BaseHandler.fE, 3, (slot + 3) * 3, 0);
                        }
                        menu.a(element);
                    }
                    GameClient.Z.a(menu, 2, Strings.x);
                    return;
                }
            case 8:
                if (player.cc <= 0) {
                    GameClient.a(Strings.cS);
                    return;
                }
                // With player.da at 0 it sends -1, otherwise 0, and shows the matching message.
                if (player.da == 0) {
                    Network2.a().a((byte) -1, (byte) 0);
                    Hud.a(Strings.cx, Fonts.l);
                    return;
                }
                Network2.a().a((byte) 0, (byte) 0);
                Hud.a(Strings.cy, Fonts.l);
                return;
            case 9:
                if (target != null) {
                    target.L();
                    return;
                }
                break;
            case 10:
                // Opens GameClient.P only while AutoPlayer.Z has entries; otherwise nothing
                // happens.
                if (AutoPlayer.Z.a() > 0) {
                    ScreenManager.k().f();
                    ScreenManager.k().a(GameClient.P);
                    return;
                }
                break;
            case 11:
                if (selected != null) {
                    Network2.a().d((byte) 0, selected.aQ);
                    return;
                }
                break;
            case 12:
                // GameClient.S.d() runs first; when S.c.h() is then non-empty it is sent together
                // with S.d.h(), otherwise T.a.d() runs.
                GameClient.S.d();
                if (GameClient.S.c.h().length() > 0) {
                    GameClient.S.a(false, (byte) 0, GameClient.S.c.h(), GameClient.S.d.h());
                    return;
                }
                GameClient.T.a.d();
                return;
            case 13:
                ResourceManager.b = -1;
                GameClient.S.d();
                return;
            case 14:
                GameClient.ae.a(GameClient.P);
                return;
            case 15:
                if (selected != null) {
                    sendChatLine(selected.aK);
                    return;
                }
                break;
            case 16:
                {
                    ObjectList menu = createSettingsMenu();
                    GameClient.Z.a(menu, 2, Strings.aB);
                    return;
                }
            case 17:
                // Opens only while this screen is GameClient.J, no Y menu is up, K is null and
                // AutoPlayer.b is false.
                if (GameClient.J == this && !GameClient.Y.a && GameClient.K == null && !AutoPlayer.b) {
                    RankingScreen.d().e();
                    return;
                }
                break;
            case 18:
                {
                    // A set AutoPlayer.ae is cleared and the open settings list rebuilt so its
                    // label changes; otherwise a Settings screen opens. Case 25 follows the same
                    // pattern with AutoPlayer.af.
                    if (AutoPlayer.ae) {
                        AutoPlayer.ae = false;
                        ChatLog2.f();
                        refreshSettingsMenu();
                        return;
                    }
                    Settings settings = new Settings();
                    settings.j();
                    GameClient.a(settings);
                    return;
                }
            case 19:
                {
                    MapData mapData = new MapData();
                    mapData.j();
                    GameClient.a(mapData);
                    return;
                }
            case 20:
                if (selected != null) {
                    Network2.a().a((byte) 0, selected.aQ);
                    return;
                }
                break;
            case 21:
                // While ShopScreen.A is set the shop screen opens directly; otherwise Network2 is
                // asked with type 2.
                if (ShopScreen.A) {
                    ShopScreen.k().a(this);
                    return;
                }
                Network2.a().a((byte) 2, 0);
                return;
            case 22:
                Network2.a().a((byte) 2, (byte) 2, (byte) 0);
                return;
            case 23:
                GameClient.af.a(this);
                return;
            case 24:
                // Flips Hud.E between 0 and 1 and sets menuSound's label and message to match. The
                // value is then handed to MathUtil.a with a key; a failure there is only printed,
                // so the new value stays in effect for this session.
                if (Hud.E == 0) {
                    Hud.E = 1;
                } else {
                    Hud.E = 0;
                }
                menuSound.a = Strings.aZ;
                if (Hud.E == 0) {
                    menuSound.a = Strings.ba;
                    Hud.a(Strings.cv, Fonts.l);
                } else {
                    Hud.a(Strings.cw, Fonts.l);
                }
                try {
                    MathUtil.a("SUB_TYPETOUCH", new byte[]{Hud.E});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Hud.i();
                Hud.j();
                return;
            case 25:
                {
                    if (AutoPlayer.af) {
                        AutoPlayer.af = false;
                        ChatLog2.h();
                        refreshSettingsMenu();
                        return;
                    }
                    ExtraSettings extraSettings = new ExtraSettings();
                    extraSettings.j();
                    GameClient.a(extraSettings);
                    return;
                }
            case 26:
                {
                    ObjectList menu = new ObjectList();
                    menu.a(new Button(Strings.gV, 54, 0, this));
                    menu.a(new Button(Strings.gW, 54, 1, this));
                    GameClient.Z.a(menu, 2, Strings.bm);
                    return;
                }
            case 27:
                GameClient.a(Strings.bN, menuInventory, true);
                return;
            case 28:
                if (selected != null) {
                    String name = selected.aK;
                    Network2.a().b(name);
                    return;
                }
                break;
            case 29:
                // Outside view 0 it lists a clear entry (command 32) followed by one spectate
                // entry (command 31, actor aQ as param) for each actor whose df is non-zero; in
                // view 0 nothing happens.
                if (viewState != 0) {
                    ObjectList menu = new ObjectList();
                    Button clearButton = new Button(Strings.cc, 32, this);
                    menu.a(clearButton);
                    for (int i = 0; i < players.a(); i++) {
                        Actor actor = (Actor) players.a(i);
                        if (actor.df != 0) {
                            Button spectateButton = new Button(new StringBuffer().append(Strings.cb).append(actor.aK).toString(), 31,
                                    actor.aQ, this);
                            menu.a(spectateButton);
                        }
                    }
                    GameClient.Z.a(menu, 2, Strings.cd);
                    return;
                }
                break;
            case 30:
                if (viewState != 0) {
                    Network2.a().d();
                    return;
                }
                break;
            case 31:
                // Actor.a resolves the id with type 0; update centres the camera on spectateTarget
                // while it is non-null in a non-zero view.
                spectateTarget = Actor.a(param, (byte) 0);
                return;
            case 32:
                spectateTarget = null;
                return;
            case 33:
                // The dialog is built once and later visits only blank its field; command 34 reads
                // that field back.
                if (inputDialog == null) {
                    inputDialog = new InputDialog();
                    Button okButton = new Button(Strings.d, 34, this);
                    inputDialog.a(Strings.ck, okButton, false, Strings.cj);
                } else {
                    inputDialog.a.b("");
                }
                GameClient.a(inputDialog);
                return;
            case 34:
                Network2.a().a((byte) 0, inputDialog.a.h());
                return;
            case 35:
                if (selected != null) {
                    Network2.a().a((byte) 6, selected.aQ, selected.cX, 0, "");
                    return;
                }
                break;
            case 36:
                // With GameClient.o() a server list opens; otherwise, unless GameClient.b is 1,
                // the rest dialog opens with menuRest (command 37) as its button.
                if (GameClient.o()) {
                    showServerMenu();
                    return;
                }
                if (GameClient.b != 1) {
                    restDialog = GameClient.a(Strings.jn, Strings.em, menuRest);
                    GameClient.a(restDialog);
                    return;
                }
                GameClient.a(Strings.hm);
                break;
            case 37:
                // Collects every field of the dialog and sends the first two only when at least
                // two exist; Strings.en is shown in every case.
                if (restDialog.b != null) {
                    String[] values = new String[restDialog.b.length];
                    for (int i = 0; i < restDialog.b.length; i++) {
                        values[i] = restDialog.b[i].h();
                    }
                    if (values.length >= 2) {
                        Network2.a().c(values[0], values[1]);
                    }
                }
                GameClient.a(Strings.en);
                return;
            case 38:
                GameClient.a(Strings.eo, menuEvents, true);
                return;
            case 39:
                {
                    ObjectList menu = new ObjectList();
                    menu.a(GameClient.P.menuSkillsMid);
                    menu.a(GameClient.P.menuSpecial);
                    GameClient.Z.a(menu, 2, Strings.eG);
                    return;
                }
            case 40:
                // Unless AutoPlayer.h_3 is 1 it sends a request and resets h_3 to 0. With h_3 at 1
                // and the player's dZ set, it creates GroupPanel on first use and shows it.
                if (AutoPlayer.h_3 != 1) {
                    Network2.a().a((byte) 9, "", 0, (byte) 0);
                    GameClient.a(Strings.P, true);
                    AutoPlayer.h_3 = 0;
                    return;
                }
                if (player.dZ != null) {
                    if (GameClient.al == null) {
                        GameClient.al = new GroupPanel(player.dZ);
                    }
                    GameClient.al.a(this);
                    return;
                }
                break;
            case 41:
                if (selected != null) {
                    Network2.a().a((byte) 10, "", selected.aQ, (byte) 0);
                    return;
                }
                break;
            case 42:
                if (selected != null && selected.dZ != null) {
                    Network2.a().a((byte) 11, "", selected.dZ.p, (byte) 0);
                    return;
                }
                break;
            case 43:
                // createSettingsMenu labels menuLockChatRow from this flag the next time the list
                // is built.
                showNames = !showNames;
                return;
            case 44:
                Network2.a().e((byte) 0, (byte) param);
                return;
            case 45:
                Network2.a().e((byte) 1, (byte) param);
                return;
            case 46:
                {
                    // The text is shown only when it is longer than 10 characters; an exception
                    // leaves it empty, so Strings.bs is shown instead.
                    String data = "";
                    try {
                        data = GameMidlet.f(GameMidlet.d());
                    } catch (Exception e) {}
                    if (data != null && data.length() > 10) {
                        GameClient.a(data);
                        return;
                    }
                    GameClient.a(Strings.bs);
                    return;
                }
            case 47:
                // Sends the name of the first actor that is not the player and stops there; with
                // only the player present nothing is sent.
                for (int i = 0; i < players.a(); i++) {
                    Actor actor = (Actor) players.a(i);
                    if (actor != player) {
                        String name = actor.aK;
                        Network2.a().b(name);
                        return;
                    }
                }
                return;
            case 48:
                // With no entries in AutoPlayer.C a message is shown; with exactly one, a() is
                // called on it. With two or more, each entry whose b is 0 gets a() and each other
                // entry has b reset to 0.
                if (AutoPlayer.C.a() == 0) {
                    GameClient.a(Strings.gw);
                    return;
                }
                if (AutoPlayer.C.a() != 1) {
                    for (int i = 0; i < AutoPlayer.C.a(); i++) {
                        CameraState entry = (CameraState) AutoPlayer.C.a(i);
                        if (entry.b == 0) {
                            entry.a();
                        } else {
                            entry.b = 0;
                        }
                    }
                    return;
                }
                for (int i = 0; i < AutoPlayer.C.a(); i++) {
                    ((CameraState) AutoPlayer.C.a(i)).a();
                }
                return;
            case 49:
                {
                    ObjectList menu;
                    // Options.y 10 offers the quick chat lines (command 50); any other value
                    // offers the title list (command 51).
                    if (Options.y == 10) {
                        menu = createQuickChatMenu();
                    } else {
                        menu = createTitleMenu();
                    }
                    GameClient.Z.a(menu, 2, Strings.gD);
                    return;
                }
            case 50:
                {
                    // Chat type 4 is used when AutoPlayer.E is 0, otherwise 3. The chosen line is
                    // also added to Hud.J locally, prefixed by player.aK and a colon.
                    byte type = 3;
                    if (AutoPlayer.E == 0) {
                        type = 4;
                    }
                    Network2.a().a((byte) 2, (byte) param, type, player.aK);
                    ChatMessage message = new ChatMessage(new StringBuffer().append(player.aK).append(": ").append(Strings.js[param]).toString(), type);
                    Hud.J.b(message, 0);
                    return;
                }
            case 51:
                // The bounds check keeps an out-of-range param from indexing Strings.jt; a valid
                // title is stored in player.aL and sent.
                if (param >= 0 && param < Strings.jt.length) {
                    player.aL = Strings.jt[param];
                    Network2.a().a(Strings.jt[param]);
                    return;
                }
                break;
            case 52:
                if (selected != null) {
                    Network2.a().c(PacketHandler.j, selected.aQ, selected.cX);
                    return;
                }
                break;
            case 53:
                if (selected != null) {
                    Network2.a().a(new StringBuffer().append("ops lockchat ").append(selected.aK).toString());
                    return;
                }
                break;
            case 54:
                if (selected != null) {
                    Network2.a().a((byte) 0, selected.aQ, (byte) param);
                    return;
                }
                break;
            case 55:
                // ChatLog2.i() runs right after the flip; createSettingsMenu labels menuRowToggle
                // from chatOn.
                chatOn = !chatOn;
                ChatLog2.i();
                return;
            case 56:
                if (param >= 0 && param < GameMidlet.h_2.length) {
                    return;
                }
                break;
            case 57:
                {
                    GameData gameData = new GameData();
                    gameData.j();
                    GameClient.b(gameData);
                    return;
                }
            case 58:
                if (selected != null) {
                    Network2.a().c((byte) 2, selected.aQ, selected.cX);
                    return;
                }
                break;
            case 59:
                Network2.a().j((byte) -91, (byte) 0);
                return;
            case 60:
                showOthers = !showOthers;
                return;
            case 61:
                hideOthers = !hideOthers;
                return;
            case 62:
                // Maps player.al to a code: 63 to 65 send 1, 66 to 87 send 2, anything else 0; al
                // 70, for example, sends 2. Auto mode is then switched off on GameClient.P.
                if (player.al >= 63 && player.al <= 65) {
                    Network2.a().b((byte) 1, (byte) 1, (byte) 1);
                } else if (player.al >= 66 && player.al <= 87) {
                    Network2.a().b((byte) 1, (byte) 1, (byte) 2);
                } else {
                    Network2.a().b((byte) 1, (byte) 1, (byte) 0);
                }
                GameClient.P.setAutoMode(false);
                return;
            case 63:
                // Replaces GameClient.am with a new InfoPanel over player.ea.
                GameClient.am = new InfoPanel(player.ea);
                return;
            case 64:
                if (selected != null) {
                    Network2.a().b((byte) 19, "", selected.aQ, (byte) 0);
                    return;
                }
                break;
            case 65:
                Network2.a().n((byte) 3);
                break;
            default:
                break;
        }
    }

    /**
     * Lists one command-56 Button per GameMidlet.j entry, with the entry's index as param.
     */
    private void showServerMenu() {
        ObjectList menu = new ObjectList();
        for (int i = 0; i < GameMidlet.j.length; i++) {
            Button btn = new Button(GameMidlet.j[i], 56, i, this);
            btn.a(BaseHandler.fS, 1, 7, 2);
            menu.a(btn);
        }
        GameClient.Z.a(menu, 2, Strings.em);
    }

    /**
     * One command-50 Button per Strings.js line; the index is the param that case 50 uses to pick
     * the line back out of Strings.js.
     */
    private ObjectList createQuickChatMenu() {
        ObjectList list = new ObjectList();
        for (int i = 0; i < Strings.js.length; i++) {
            Button btn = new Button(Strings.js[i], 50, i, this);
            list.a(btn);
        }
        return list;
    }

    /**
     * One command-51 Button per Strings.jt title, with the index as param for case 51's bounds
     * check.
     */
    private ObjectList createTitleMenu() {
        ObjectList list = new ObjectList();
        for (int i = 0; i < Strings.jt.length; i++) {
            Button btn = new Button(Strings.jt[i], 51, i, this);
            list.a(btn);
        }
        return list;
    }

    /**
     * Builds the settings list, picking Strings.aM or Strings.aL as each toggle label's prefix
     * from the current state of its flag. menuSoundRow, menuChatSetting, menuSoundOn and
     * menuVibrateRow are new Buttons on each call, while the other rows are the constructor's
     * Buttons with rewritten labels. The vibrate row is added only when AutoPlayer.L is at least
     * 0.
     */
    private ObjectList createSettingsMenu() {
        ObjectList menu = new ObjectList();
        menuSoundRow = new Button(new StringBuffer().append(Strings.aL).append(Strings.bg).toString(), 25, this);
        if (AutoPlayer.af) {
            menuSoundRow.a = new StringBuffer().append(Strings.aM).append(Strings.bg).toString();
            menuSoundRow.u = true;
        }
        menuChatSetting = new Button(new StringBuffer().append(Strings.aL).append(Strings.aJ).toString(), 18, this);
        if (AutoPlayer.ae) {
            menuChatSetting.a = new StringBuffer().append(Strings.aM).append(Strings.aJ).toString();
            menuChatSetting.u = true;
        }
        if (showNames) {
            menuLockChatRow.a = new StringBuffer().append(Strings.aM).append(Strings.fH).toString();
        } else {
            menuLockChatRow.a = new StringBuffer().append(Strings.aL).append(Strings.fH).toString();
        }
        Button btn = new Button(Strings.aK, 19, this);
        menu.a(btn);
        menu.a(menuChatSetting);
        menu.a(menuSoundRow);
        menu.a(menuRowToggle2);
        menu.a(menuLockChatRow);
        // Param 1 is offered while player.dk is 0 and param 0 otherwise, so choosing the row sends
        // the other state through command 44; the vibrate row does the same with player.dp and
        // command 45.
        menuSoundOn = new Button(new StringBuffer().append(Strings.aM).append(Strings.fK).toString(), 44, 1, this);
        if (player.dk != 0) {
            menuSoundOn = new Button(new StringBuffer().append(Strings.aL).append(Strings.fK).toString(), 44, 0, this);
        }
        if (AutoPlayer.L >= 0) {
            menuVibrateRow = new Button(new StringBuffer().append(Strings.aM).append(Strings.fL).toString(), 45, 1, this);
            if (player.dp != 0) {
                menuVibrateRow = new Button(new StringBuffer().append(Strings.aL).append(Strings.fL).toString(), 45, 0, this);
            }
            menu.a(menuVibrateRow);
        }
        menu.a(menuSoundOn);
        if (chatOn) {
            menuRowToggle.a = new StringBuffer().append(Strings.aM).append(Strings.hk).toString();
        } else {
            menuRowToggle.a = new StringBuffer().append(Strings.aL).append(Strings.hk).toString();
        }
        menu.a(menuRowToggle);
        if (showOthers) {
            menuRowToggle3.a = new StringBuffer().append(Strings.aM).append(Strings.ip).toString();
        } else {
            menuRowToggle3.a = new StringBuffer().append(Strings.aL).append(Strings.ip).toString();
        }
        menu.a(menuRowToggle3);
        if (hideOthers) {
            menuRowToggle4.a = new StringBuffer().append(Strings.aM).append(Strings.iq).toString();
        } else {
            menuRowToggle4.a = new StringBuffer().append(Strings.aL).append(Strings.iq).toString();
        }
        menu.a(menuRowToggle4);
        return menu;
    }

    /**
     * Replaces the open GameClient.Y list with a rebuilt one so labels reflect flags just changed
     * by cases 18 and 25.
     */
    private void refreshSettingsMenu() {
        GameClient.Y.a(createSettingsMenu());
    }

    /**
     * Calls player.r() first, then lists the fixed entries; menuOpen appears only while
     * AutoPlayer.Z has entries, and menuWorld only while player.dZ is set.
     */
    public final ObjectList createGameMenu() {
        player.r();
        ObjectList menu = new ObjectList();
        menu.a(menuShop);
        menu.a(menuMail);
        menu.a(menuCustom);
        menu.a(menuCustom2);
        menu.a(menuPanel);
        menu.a(menuServerCommand);
        menu.a(menuRequest);
        menu.a(menuBag);
        menu.a(menuPrivateChat);
        if (AutoPlayer.Z.a() > 0) {
            menu.a(menuOpen);
        }
        if (player.dZ != null) {
            menu.a(menuWorld);
        }
        menu.a(menuAttack);
        menu.a(menuGuild);
        menu.a(menuTrade);
        menu.a(menuInventory);
        return menu;
    }

    /**
     * Draws one frame. The shake offset and the negated camera origin are applied first, so later
     * drawing uses world coordinates. With particleMode 0 and Options.C set the world is drawn
     * bottom-up: layers 0 and 1, map, flash, weather, sparks, layer 2, back effects, the actor and
     * layer-3 merge, ambient, zones, front effects and numbers, layers 4 and 5, top effects,
     * target markers and HUD. hud.k runs in every mode.
     */
    public final void render(Canvas g) {
        shakeX = 0;
        shakeY = 0;
        // Options.u counts shake frames down. Values up to 100 shake both axes for that many
        // frames; above 100 only Y shakes, and on reaching 101 it is set to 0 and decremented to
        // -1, so a start of 110 gives ten frames.
        if (Options.u > 0) {
            if (Options.u > 100) {
                shakeY = MathUtil.f(3);
                if (Options.u == 101) {
                    Options.u = 0;
                }
            } else {
                shakeY = MathUtil.f(3);
                shakeX = MathUtil.b(0, 2);
            }
            Options.u--;
        }
        g.a(shakeX, shakeY);
        g.a(-BaseCanvas.aZ.a, -BaseCanvas.aZ.b);
        if (particleMode == 0) {
            if (Options.C) {
                if (GameClient.U != null) {
                    GameClient.U.a(g);
                }
                int i;
                for (i = 0; i < bossBars.a(); i++) {
                    ((PetState) bossBars.a(i)).a(g, BaseCanvas.aZ.a);
                }
                renderLayer(g, 0);
                renderLayer(g, 1);
                GameClient.Q.a(g);
                // The full-map flash spans GameClient.Q.i * 24 by GameClient.Q.j * 24 pixels from
                // the origin; otherwise a flash rectangle is drawn only while flashW is positive.
                if (fullScreenFlash) {
                    g.b(0, 0, GameClient.Q.i * 24, GameClient.Q.j * 24, flashColor);
                } else if (flashW > 0) {
                    g.a(flashX, flashY, flashW, flashH, flashColor);
                }
                if (GameClient.U != null) {
                    GameClient.U.b(g);
                }
                if (weather != null) {
                    weather.b(g);
                }
                // Only sparks with r 0 are drawn; the first argument is t * 3 + p, so t picks a
                // block of three values and p moves within it as update ages the spark.
                for (i = 0; i < sparks.a(); i++) {
                    Zone spark = (Zone) sparks.a(i);
                    if (spark.r == 0) {
                        BaseHandler.fU.a(spark.t * 3 + spark.p, spark.a, spark.b, spark.m, 3, g);
                    }
                }
                Hud.h(g);
                // With Options.y 10 and GameClient.c off, actors whose e_() is true and dF is
                // false get the image drawn twice beside their position, the second copy with
                // transform 2; the image is loaded on first use and kept in Hud.k.
                if (Options.y == 10 && !GameClient.c) {
                    for (i = 0; i < players.a(); i++) {
                        Actor actor = (Actor) players.a(i);
                        if (actor.e_() && !actor.dF) {
                            if (Hud.k == null) {
                                Hud.k = ItemGameObject.a("/interface/lol11.png");
                                Hud.k.a();
                            }
                            g.a(Hud.k, 0, 0, Hud.k.b, Hud.k.c, 0, actor.bF - Hud.k.b / 2, actor.bG, 3);
                            g.a(Hud.k, 0, 0, Hud.k.b, Hud.k.c, 2, actor.bF + Hud.k.b / 2, actor.bG, 3);
                        }
                    }
                }
                renderLayer(g, 2);
                // Effects with x -1 are drawn here, before actors; x 0 and x 1 are drawn in later
                // passes, and effects flagged B or C are never drawn.
                if (showOthers) {
                    for (i = 0; i < effects.a(); i++) {
                        Effect effect = (Effect) effects.a(i);
                        if (effect != null && (showOthers || effect.J != null && effect.J.aQ == player.aQ) && effect.x == -1
                                && !effect.B && !effect.C) {
                            effect.a(g);
                        }
                    }
                    for (i = 0; i < traps.a(); i++) {
                        AnimationBase trap = (AnimationBase) traps.a(i);
                        if (trap != null) {
                            trap.b(g);
                        }
                    }
                }
                // The merge below walks players and layer 3 in list order, so MathUtil.b runs on
                // players just before it.
                MathUtil.b(players);
                playerIndex = 0;
                spriteIndex = 0;
                sentinelActor.bi = 10000;
                sentinelSprite.bi = 10000;
                // Players and layer-3 sprites are drawn interleaved by depth
                while (playerIndex < players.a() || spriteIndex < Options.c[3].a()) {
                    try {
                        // Sentinels stand in for whichever list is exhausted, so the comparison
                        // still works with one side empty.
                        currentActor = sentinelActor;
                        currentSprite = sentinelSprite;
                        if (playerIndex < players.a()) {
                            currentActor = (Actor) players.a(playerIndex);
                        }
                        if (spriteIndex < Options.c[3].a()) {
                            currentSprite = (Sprite) Options.c[3].a(spriteIndex);
                        }
                        // A sprite goes first once the actor's depth bi + bw reaches the sprite's
                        // bi, with Options.s added for sprites whose u is not 1. Example: actor bi
                        // 200, bw 10 gives 210; a u 1 sprite at bi 205 is drawn first, while a u 0
                        // sprite at 205 with Options.s 10 needs 215, so the actor is drawn first.
                        if (currentSprite != null && (currentSprite.u == 1 || currentActor.bi + currentActor.bw >= currentSprite.bi + Options.s)
                                && (currentSprite.u != 1 || currentActor.bi + currentActor.bw >= currentSprite.bi)) {
                            spriteIndex++;
                            if (currentSprite.j()) {
                                currentSprite.a(g);
                            }
                            continue;
                        }
                        playerIndex++;
                        // A null sprite entry sends control to the actor branch, so the sprite
                        // index is also advanced past it.
                        if (currentSprite == null) {
                            spriteIndex++;
                        }
                        Actor actor = currentActor;
                        // With GameClient.c on, only the target and actors closer than 120 to the
                        // player take the full path; the rest are drawn with d(g).
                        if (!GameClient.c || actor == null || target != null && actor == target
                                || Actor.b(actor.bh, actor.bi, player.bh, player.bi) < 120) {
                            // Actors for which isBlocked(Actor) is false are not drawn here. Other
                            // non-player actors with cX 0 use c(g) unless hideOthers is set;
                            // everything else uses a(g).
                            if (isBlocked(currentActor)) {
                                if (currentActor.aQ != player.aQ && currentActor.cX == 0 && !hideOthers) {
                                    currentActor.c(g);
                                    continue;
                                }
                                currentActor.a(g);
                            }
                            continue;
                        }
                        currentActor.d(g);
                    } catch (Exception e) {}
                }
                if (ambient != null) {
                    ambient.a(g);
                }
                // Each zone's image and text shift by GameClient.D % 6 steps of (g, h), cycling
                // through six positions; at D 14 the offset is 2 * g across and 2 * h down.
                for (i = 0; i < Options.a.a(); i++) {
                    Zone zone = (Zone) Options.a.a(i);
                    g.a(BaseHandler.ez, 0, 0, 12, 16, Options.g[zone.m], zone.a + GameClient.D % 6 * zone.g, zone.b + GameClient.D % 6 * zone.h, 3);
                    BaseHandler.a(g, zone.u, zone.i + GameClient.D % 6 * zone.g, zone.j + GameClient.D % 6 * zone.h, zone.n);
                }
                if (showOthers) {
                    for (i = 0; i < effects.a(); i++) {
                        Effect effect = (Effect) effects.a(i);
                        if (effect != null && (showOthers || effect.J != null && effect.J.aQ == player.aQ) && effect.x == 0
                                && !effect.B && !effect.C) {
                            effect.a(g);
                        }
                    }
                    for (i = 0; i < traps.a(); i++) {
                        AnimationBase trap = (AnimationBase) traps.a(i);
                        if (trap != null) {
                            trap.a(g);
                        }
                    }
                    for (i = 0; i < numbers.a(); i++) {
                        Effect number = (Effect) numbers.a(i);
                        if (number != null && number.x == 0 && !number.B && !number.C) {
                            number.a(g);
                        }
                    }
                    for (i = 0; i < numbers.a(); i++) {
                        Effect number = (Effect) numbers.a(i);
                        if (number != null && number.x == 1 && !number.B && !number.C) {
                            number.a(g);
                        }
                    }
                }
                if (GameClient.M != null) {
                    GameClient.M.a(g);
                }
                renderLayer(g, 4);
                renderLayer(g, 5);
                if (showOthers) {
                    for (i = 0; i < effects.a(); i++) {
                        Effect effect = (Effect) effects.a(i);
                        if (effect != null && (showOthers || effect.J != null && effect.J.aQ == player.aQ) && effect.x == 1
                                && !effect.B && !effect.C) {
                            effect.a(g);
                        }
                    }
                }
                // Target markers need isBlocked(1) false and view 0: the first is drawn for cX 0
                // or 2, the second for cX 0 or 1 when cp is not 4.
                if (!isBlocked((byte) 1) && target != null && viewState == 0) {
                    if (target.cX == 0 || target.cX == 2) {
                        target.a(g, target.cZ, 1);
                    }
                    if (target.cp != 4 && (target.cX == 0 || target.cX == 1)) {
                        target.h(g);
                    }
                }
                // Each actor's cN is drawn unless isBlocked(2); the player's own is skipped while
                // AutoPlayer.b is set.
                if (!isBlocked((byte) 2)) {
                    for (i = 0; i < players.a(); i++) {
                        Actor actor = (Actor) players.a(i);
                        if ((actor != player || !AutoPlayer.b) && actor.cN != null) {
                            actor.cN.a(g);
                        }
                    }
                }
                Hud.a(g, true);
                // HUD drawing happens only while this screen is GameClient.J. View 0 shows the
                // normal HUD; other views draw the alternate HUD only when no Y menu is up and K
                // is null.
                if (GameClient.J == this) {
                    if (viewState == 0) {
                        if (Options.y != 3 && !isBlocked((byte) 1)) {
                            Hud.d(g);
                        }
                        GameClient.a(g);
                        if (GameClient.J == GameClient.P && Options.y != 3 && !isBlocked((byte) 1) && !GameClient.Y.a
                                && GameClient.K == null && GameClient.L == null) {
                            Hud.b(g, 0, 0);
                            hud.a(g);
                            Hud.b(g);
                        }
                        // In Options.y 3, Hud.a with Options.v and Options.w plus the AutoPlayer.H
                        // text replace the usual panels.
                        if (Options.y == 3) {
                            Hud.a(g, Options.v, Options.w, Screen.az - 47, Screen.ay / 8, 100, 12, 15);
                            Fonts.c.a(g, AutoPlayer.H, Screen.az, Screen.ay / 8 - 10, 2);
                        } else if (!isBlocked((byte) 1)) {
                            if (!nearestMode) {
                                Hud.e(g);
                                boolean showMenu = true;
                                if (GameClient.o) {
                                    showMenu = false;
                                }
                                Hud.a(g, 3, 3 + zoom, showMenu, Fonts.j);
                            } else {
                                Hud.a(g, player, nearestPlayer);
                            }
                        }
                    } else if (GameClient.J == GameClient.P && !GameClient.Y.a && GameClient.K == null) {
                        GameClient.a(g);
                        Hud.c(g);
                        if (GameClient.s) {
                            l(g);
                        }
                    }
                    GameClient.a(g);
                    if (!isBlocked((byte) 1)) {
                        hud.i(g);
                    }
                    if (GameClient.K == null && GameClient.L == null && !GameClient.Y.a) {
                        if (GameClient.s) {
                            l(g);
                        } else {
                            m(g);
                        }
                    }
                    Hud.j(g);
                    if (Hud.aa == null) {
                        Hud.a(g, Screen.az - Hud.V / 2, 0 + zoom, false, Hud.Y);
                    }
                    if (!isBlocked((byte) 1)) {
                        // Boss bar panel: each bar is right-aligned, so with Screen.ax 240 and b
                        // 100, barX is 138. The icon value cycles 12 to 14 (a 0) or 15 to 17 with
                        // GameClient.D / 3 % 3, and two 44-pixel gauges follow, centred in b at 13
                        // and 18 pixels below c + zoom.
                        for (i = 0; i < bossBars.a(); i++) {
                            PetState bar = (PetState) bossBars.a(i);
                            int barY = bar.c + zoom;
                            int barX = Screen.ax - bar.b - 2;
                            int textWidth = Fonts.c.a(bar.i);
                            BaseHandler.c(g, barX, barY - 1, bar.b, 26);
                            if (bar.a == 0) {
                                BaseHandler.fE.a(12 + GameClient.D / 3 % 3, barX + bar.b / 2 - textWidth / 2 - 4, barY + 6, 0, 3, g);
                            } else {
                                BaseHandler.fE.a(15 + GameClient.D / 3 % 3, barX + bar.b / 2 - textWidth / 2 - 4, barY + 6, 0, 3, g);
                            }
                            BaseHandler.a(g, bar.i, barX + bar.b / 2 + 6, barY, 2);
                            barY += 13;
                            Hud.a(g, (byte) 1, bar.d, bar.e, barX + (bar.b - 44) / 2, barY, 10, 4, 44, -1, false, 0,
                                    false, 0);
                            barY += 5;
                            Hud.a(g, (byte) 2, bar.f, bar.g, barX + (bar.b - 44) / 2, barY, 10, 4, 44, -1, false, 0,
                                    false, 0);
                        }
                    }
                }
            } else {
                // Without Options.C only the screens for Options.y 5, 8 and 12 are drawn.
                if (Options.y == 5) {
                    MapView.a(g);
                }
                if (Options.y == 8) {
                    Debug.a(g);
                }
                if (Options.y == 12) {
                    HelpScreen.a(g);
                }
            }
        } else {
            // Band scene: a solid backdrop, horizontal stripes centred at three quarters of the
            // screen height and rule lines every 12 pixels across them, then the particles, then
            // the player's own effects and only actors with dA set or the player itself.
            g.a(-13499120);
            g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b, Screen.ax, Screen.ay);
            g.a(-697986);
            g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b + Screen.ay / 4 * 3 - rowHeight, Screen.ax, rowHeight << 1);
            g.a(-690283);
            g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b + Screen.ay / 4 * 3 - rowHeight / 2, Screen.ax, rowHeight);
            g.a(-3534275);
            g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b + Screen.ay / 4 * 3 - rowHeight - 8, Screen.ax, 8);
            g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b + Screen.ay / 4 * 3 + rowHeight, Screen.ax, 8);
            g.a(-5238730);
            g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b + Screen.ay / 4 * 3 - rowHeight - 12, Screen.ax, 4);
            g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b + Screen.ay / 4 * 3 + rowHeight + 8, Screen.ax, 4);
            g.a(-814166);
            int n;
            // With Screen.ay 320 and rowHeight 53 the lines start at y 175 and the last one is at
            // 295.
            for (n = Screen.ay / 4 * 3 - rowHeight - 12; n < Screen.ay / 4 * 3 + rowHeight + 12; n += 12) {
                g.c(BaseCanvas.aZ.a, BaseCanvas.aZ.b + n, Screen.ax, 1);
            }
            for (n = 0; n < particles.a(); n++) {
                Zone particle = (Zone) particles.a(n);
                // Only particles with m at most 1 are drawn; initSpark sets m.
                if (particle.m <= 1) {
                    g.a(particle.e);
                    g.c(BaseCanvas.aZ.a + particle.a - particle.c / 2, BaseCanvas.aZ.b + particle.b - particle.d / 2, particle.c, particle.d);
                }
            }
            for (n = 0; n < effects.a(); n++) {
                Effect effect = (Effect) effects.a(n);
                if (effect != null && effect.K != null && effect.K == player && effect.x == -1 && !effect.B && !effect.C) {
                    effect.a(g);
                }
            }
            MathUtil.b(players);
            for (n = 0; n < players.a(); n++) {
                Actor actor = (Actor) players.a(n);
                if (!actor.dG && (actor.dA || actor == player)) {
                    actor.a(g);
                }
            }
            for (n = 0; n < effects.a(); n++) {
                Effect effect = (Effect) effects.a(n);
                if (effect != null && effect.K != null && effect.K == player && effect.x >= 0 && !effect.B && !effect.C) {
                    effect.a(g);
                }
            }
        }
        // Runs after every branch, including the band scene and the non-world screens.
        hud.k(g);
    }

    /**
     * Returns false for null, true when Actor.b(actor) holds, otherwise actor.e_(). render draws
     * only actors for which this is true, and update resets their cz counter while it holds.
     */
    private static boolean isBlocked(Actor actor) {
        if (actor == null) {
            return false;
        }
        if (Actor.b(actor)) {
            return true;
        }
        return actor.e_();
    }

    /**
     * Draws each sprite in Options.c[layer] whose j() is true; it leaves currentSprite pointing at
     * the last one.
     */
    private static void renderLayer(Canvas g, int layer) {
        for (int i = 0; i < Options.c[layer].a(); i++) {
            currentSprite = (Sprite) Options.c[layer].a(i);
            if (currentSprite.j()) {
                currentSprite.a(g);
            }
        }
    }

    /**
     * Advances one tick. Without Options.C only the screens for Options.y 5, 8 and 12 step, and
     * modes 8 and 12 still drain objMoves. With Options.C the order is bosses, queued moves,
     * queued attacks, actors, traps, effects, numbers, camera, staged effects, ambient and
     * weather, sparks, particles, idle timer, cache rotation and the PacketHandler countdown;
     * moves run before actors step so new actors join this tick.
     */
    public final void update() {
        if (!Options.C) {
            if (Options.y == 5) {
                MapView.a();
            }
            if (Options.y == 8) {
                Debug.b();
                // Drains the whole queue from the head; entries marked e by removeObjectMove are
                // discarded without effect.
                while (0 < objMoves.a()) {
                    ObjectMove move = (ObjectMove) objMoves.a(0);
                    if (!move.e) {
                        applyObjectMove(move);
                    }
                    objMoves.b(0);
                }
            }
            if (Options.y == 12) {
                HelpScreen.b();
                while (0 < objMoves.a()) {
                    ObjectMove move = (ObjectMove) objMoves.a(0);
                    if (!move.e) {
                        applyObjectMove(move);
                    }
                    objMoves.b(0);
                }
            }
        } else {
            if (GameClient.M != null) {
                GameClient.M.a_();
            }
            int i;
            for (i = 0; i < bossBars.a(); i++) {
                ((PetState) bossBars.a(i)).a();
            }
            if (Hud.an > -5) {
                Hud.q();
            }
            if (GameClient.U != null) {
                GameClient.U.b();
                GameClient.U.a();
            }
            // Only layer-3 sprites with u 1 are stepped by this loop.
            for (i = 0; i < Options.c[3].a(); i++) {
                Sprite sprite = (Sprite) Options.c[3].a(i);
                if (sprite.u == 1 || sprite.u == 1) {
                    sprite.a_();
                }
            }
            // Each move is removed after being applied, so an applied move never repeats.
            while (0 < objMoves.a()) {
                ObjectMove move = (ObjectMove) objMoves.a(0);
                if (!move.e) {
                    applyObjectMove(move);
                }
                objMoves.b(0);
            }
            try {
                // Each ObjectFire holds: short attacker id, byte attacker type, int cc, int ce,
                // short skill id, byte target count, then per target short id, byte type, int
                // damage, one extra int only when fire.b is 0, int hp, byte effect count and that
                // many triples of shorts.
                while (0 < objFires.a()) {
                    ObjectFire fire = (ObjectFire) objFires.a(0);
                    try {
                        // When NetState.a is false, the attacker is unknown, or GameClient.c is on
                        // and the attacker is 240 or more from the player, the loop stops with the
                        // packet still at the head of the queue for a later tick.
                        if (!NetState.a) {
                            break;
                        }
                        short attackerId = fire.b().readShort();
                        byte attackerType = fire.b().readByte();
                        Actor attacker = Actor.a((int) attackerId, attackerType);
                        if (attacker == null
                                || GameClient.c && player != attacker && Actor.b(player.bh, player.bi, attacker.bh, attacker.bi) >= 240) {
                            break;
                        }
                        // An attacker with cy at or below 0 gets by 20 before cy is set to 150 for
                        // every accepted packet.
                        if (attacker.cy <= 0) {
                            attacker.by = 20;
                        }
                        attacker.cy = 150;
                        attacker.cc = fire.b().readInt();
                        attacker.ce = fire.b().readInt();
                        short skillId = fire.b().readShort();
                        byte targetCount = fire.b().readByte();
                        // A count of 0 or less removes the packet here and skips the removal at
                        // the end of the loop body, which would otherwise remove the next packet
                        // too.
                        if (targetCount <= 0) {
                            objFires.b(0);
                            continue;
                        }
                        ObjectList targets = new ObjectList();
                        for (int t = 0; t < targetCount; t++) {
                            short targetId = fire.b().readShort();
                            byte targetType = fire.b().readByte();
                            Anchor hit = new Anchor(targetId, targetType);
                            int damage = fire.b().readInt();
                            int bonus = 0;
                            if (fire.b == 0) {
                                bonus = fire.b().readInt();
                            }
                            int hp = fire.b().readInt();
                            byte effectCount = fire.b().readByte();
                            // A negative effect count throws NegativeArraySizeException, which the
                            // inner catch swallows before the packet is removed.
                            hit.f = new int[effectCount];
                            hit.g = new int[effectCount];
                            hit.h = new int[effectCount];
                            for (int e = 0; e < effectCount; e++) {
                                hit.f[e] = fire.b().readShort();
                                hit.g[e] = fire.b().readShort();
                                hit.h[e] = fire.b().readShort();
                            }
                            hit.a(damage, hp, bonus);
                            targets.a(hit);
                        }
                        attacker.a(new AttackInfo((short) -1, skillId), targets);
                    } catch (Exception e) {}
                    objFires.b(0);
                }
            } catch (Exception e) {}
            // Live actors (dG false) step and refresh bv as bi + bw. For cX 0 actors, cz counts
            // consecutive ticks with isBlocked false; at 1000 the actor gets dG, and from then on
            // it is removed at once under GameClient.c, or after its cx counts down to 0.
            for (i = 0; i < players.a(); i++) {
                Actor actor = (Actor) players.a(i);
                if (actor != null && !actor.dG) {
                    actor.a_();
                    actor.bv = actor.bi + actor.bw;
                    if (actor.cX == 0) {
                        if (isBlocked(actor)) {
                            actor.cz = 0;
                        } else {
                            actor.cz++;
                            if (actor.cz >= 1000) {
                                actor.dG = true;
                            }
                        }
                        if (nearestMode && actor != player && nearestPlayer == null) {
                            nearestPlayer = actor;
                        }
                    }
                } else if (GameClient.c) {
                    players.b(i);
                    // i-- makes the loop revisit the index the next actor moved into.
                    i--;
                } else if (actor != null && actor.cx > 0) {
                    actor.cx--;
                    actor.a_();
                    actor.bv = actor.bi + actor.bw;
                } else {
                    players.b(i);
                    i--;
                }
            }
            for (i = 0; i < traps.a(); i++) {
                AnimationBase trap = (AnimationBase) traps.a(i);
                if (trap != null) {
                    trap.a();
                    if (trap.d) {
                        traps.b(i);
                    }
                }
            }
            activeCount = 0;
            // activeCount counts only effects stepped this tick, with both B and C clear; null or
            // B entries are deleted.
            for (i = 0; i < effects.a(); i++) {
                Effect effect = (Effect) effects.a(i);
                if (effect != null && !effect.B) {
                    if (!effect.C) {
                        activeCount++;
                        effect.a();
                    }
                } else {
                    effects.b(i);
                    i--;
                }
            }
            for (i = 0; i < numbers.a(); i++) {
                Effect number = (Effect) numbers.a(i);
                if (number != null && !number.B && !number.C) {
                    number.a();
                }
            }
            // The et check runs only on the tick cooldown reaches 0, and clears et only if it
            // still holds menuBack.
            if (cooldown > 0 && --cooldown == 0 && et == menuBack) {
                et = null;
            }
            // Camera priority: free camera first, then the follow logic in view 0 unless
            // lockCamera is set, then the spectate target or the fixed origin for other views.
            // isPhaseAuto supplies the third argument for the free camera.
            if (freeCamera) {
                BaseCanvas.aZ.a(cameraX - cameraDx, cameraY - cameraDy, isPhaseAuto());
            } else if (viewState == 0) {
                if (!lockCamera) {
                    boolean followed = false;
                    // While cooldown runs and another actor exists, the camera follows the first
                    // other actor, or with GameClient.Q.h_2 59 the first actor with cX 1; unless
                    // h_2 is 59, a menuBack Button (command 47) is created once and put into et.
                    if (cooldown > 0 && players.a() > 1) {
                        for (int k = 0; k < players.a(); k++) {
                            Actor actor = (Actor) players.a(k);
                            if (GameClient.Q.h_2 == 59) {
                                if (actor.cX == 1) {
                                    BaseCanvas.aZ.a(actor.bh - Screen.ax / 2, actor.bi - (Screen.ay / 3 << 1));
                                    followed = true;
                                    break;
                                }
                            } else if (actor != player) {
                                BaseCanvas.aZ.a(actor.bh - Screen.ax / 2, actor.bi - (Screen.ay / 3 << 1));
                                followed = true;
                                break;
                            }
                        }
                        if (menuBack == null && GameClient.Q.h_2 != 59) {
                            menuBack = new Button(Strings.z, 47, this);
                            GameClient.P.et = GameClient.P.menuBack;
                            GameClient.P.menuBack = BaseHandler.a(GameClient.P.menuBack, 0);
                        }
                    }
                    // Default follow puts the player two thirds down the screen: with Screen.ay
                    // 320, 320 / 3 is 106, doubled to 212; Options.y 7 uses four fifths instead,
                    // 64 * 4 = 256.
                    if (!followed) {
                        if (Options.y == 7) {
                            BaseCanvas.aZ.a(player.bh - Screen.ax / 2, player.bi - (Screen.ay / 5 << 2));
                        } else {
                            BaseCanvas.aZ.a(player.bh - Screen.ax / 2, player.bi - (Screen.ay / 3 << 1));
                        }
                    }
                }
            } else if (spectateTarget == null) {
                BaseCanvas.aZ.a(cameraX - cameraDx, cameraY - cameraDy, isPhaseAuto());
            } else {
                BaseCanvas.aZ.a(spectateTarget.bh - Screen.ax / 2, spectateTarget.bi - (Screen.ay / 3 << 1));
            }
            // BaseCanvas.aZ.a() runs after the position is chosen on every branch.
            BaseCanvas.aZ.a();
            if (target != null && target.G()) {
                target = null;
                et = null;
            }
            // pending is read before the loop so effects staged during it wait for the next tick.
            // Each pass takes the head, moves it into effects only when b() is true, reusing the
            // first free slot, and removes it from the queue either way.
            int pending = effectTams.a();
            int k;
            for (k = 0; k < pending; k++) {
                Effect effect = (Effect) effectTams.a(0);
                if (effect.b()) {
                    int index = findFirstFree(effects);
                    if (index == effects.a()) {
                        effects.a(effect);
                    } else {
                        effects.a(effect, index);
                    }
                }
                effectTams.b(0);
            }
            Hud.n();
            Hud.o();
            Hud.p();
            if (ambient != null) {
                ambient.b();
            }
            if (weather != null) {
                weather.a();
            }
            // Each spark ages by one per tick. With o 18, o / 6 is 3, so p becomes 1 at n 12 and 2
            // at n 15. It is removed once n reaches o while more than 20 exist, or n passes 27 (o
            // + o / 2), or n reaches 100; k-- keeps the next spark from being skipped.
            for (k = 0; k < sparks.a(); k++) {
                Zone spark = (Zone) sparks.a(k);
                spark.n++;
                if (spark.r == 0) {
                    if (spark.n == spark.o / 6 << 2) {
                        spark.p = 1;
                    }
                    if (spark.n == spark.o / 6 * 5) {
                        spark.p = 2;
                    }
                    if (spark.n >= spark.o && sparks.a() > 20 || spark.n > spark.o + spark.o / 2 || spark.n >= 100) {
                        sparks.c(spark);
                        k--;
                    }
                }
            }
            // Particles whose x drops below -10 are placed right of the screen again, at a row set
            // by their index, 5 + k * 10 plus MathUtil.f(4), and passed through initSpark again.
            if (particleMode != 0) {
                for (k = 0; k < particles.a(); k++) {
                    Zone particle = (Zone) particles.a(k);
                    particle.a();
                    if (particle.a < -10) {
                        particle.a = Screen.ax + MathUtil.e(Screen.ax / 4);
                        particle.b = 5 + k * 10 + MathUtil.f(4);
                        initSpark(particle);
                    }
                }
            }
            // While GameClient.aw is 1, ticks with this screen current and K null are counted; at
            // 50 the count resets, aw goes to 0 and menuRowToggle2.d() runs.
            if (GameClient.aw == 1) {
                if (GameClient.K == null && GameClient.J == this) {
                    idleTicks++;
                }
                if (idleTicks >= 50) {
                    idleTicks = 0;
                    GameClient.aw = 0;
                    GameClient.P.menuRowToggle2.d();
                }
            }
            // Caches are released in turn over a 4000-tick cycle
            if ((k = GameClient.D % 4000) == 3999) {
                releaseCache(1);
            } else if (k == 1000) {
                releaseCache(2);
            } else if (k == 2000) {
                releaseCache(3);
            } else if (k == 3000) {
                releaseCache(4);
            } else if (k == 2100) {
                Network2.a().a(players);
            }
            // PacketHandler.i counts down while positive. When Options.D has reached 1000 it is
            // reset and GameClient.Q.c() runs; when the count reaches 10, Q.c() runs again and
            // every Options.c layer goes through MathUtil.b.
            if (PacketHandler.i > 0) {
                if (Options.D == 1000) {
                    Options.D = 0;
                    GameClient.Q.c();
                }
                if (--PacketHandler.i == 10) {
                    GameClient.Q.c();
                    for (int layer = 0; layer < Options.c.length; layer++) {
                        MathUtil.b(Options.c[layer]);
                    }
                }
            }
        }
    }

    /**
     * Allows new effects while activeCount is at most 100, or at most 20 with GameClient.c on; 25
     * active effects, for example, block spawns only under GameClient.c. The addEffect methods
     * skip this check for effects owned by the player.
     */
    private static boolean canSpawnEffects() {
        return (!GameClient.c || activeCount <= 20) && activeCount <= 100;
    }

    /**
     * Marks every queued move whose b equals id and whose a is 0 with e, so the drain loops
     * discard it instead of applying it.
     */
    public static void removeObjectMove(short id, byte type) {
        for (int i = 0; i < objMoves.a(); i++) {
            ObjectMove move = (ObjectMove) objMoves.a(i);
            if (id == move.b && move.a == 0) {
                move.e = true;
            }
        }
    }

    /**
     * Part 1, and also 0 since the first test catches it, releases the first group and sets B on
     * effects with C so update deletes them. Part 2 releases the second group and DataCache.a,
     * part 3 the third group plus numbers with C, part 4 the fourth group; any other value only
     * runs System.gc().
     */
    public static void releaseCache(int part) {
        if (part != 0 && part != 1) {
            if (part != 0 && part != 2) {
                if (part != 0 && part != 3) {
                    if (part == 0 || part == 4) {
                        ImageCache.a(ImageCache.q, 120, false);
                        ImageCache.a(ImageCache.p, 120, false);
                        ImageCache.a(ImageCache.l, 120, false);
                        ImageCache.a(ImageCache.o, 120, false);
                    }
                } else {
                    ImageCache.a(ImageCache.g, 120, false);
                    ImageCache.a(ImageCache.n, 120, false);
                    ImageCache.a(ImageCache.c, 120, false);
                    ImageCache.a(ImageCache.i, 120, false);
                    for (int i = 0; i < numbers.a(); i++) {
                        Effect number = (Effect) numbers.a(i);
                        if (number.C) {
                            number.B = true;
                        }
                    }
                }
            } else {
                ImageCache.a(ImageCache.d, 120, false);
                ImageCache.a(ImageCache.b, 120, false);
                DataCache.a(DataCache.a, 240);
                ImageCache.a(ImageCache.m, 120, false);
            }
        } else {
            ImageCache.b(AnimationBase.b, 120, false);
            ImageCache.a(ImageCache.a, 120, false);
            ImageCache.a(ImageCache.j, 120, false);
            ImageCache.a(ImageCache.k, 120, false);
            for (int i = 0; i < effects.a(); i++) {
                Effect effect = (Effect) effects.a(i);
                if (effect.C) {
                    effect.B = true;
                }
            }
        }
        System.gc();
    }

    /**
     * Applies one queued move. An unknown id creates an Npc for a 1, or a Monster for a 0 or 2, at
     * (c, d), adds it to players, reports the id to Network2 and stamps dw with GameClient.x;
     * other a values are ignored. A known actor reacts only when the new point is at least bt away
     * from (bz, bA).
     */
    private static void applyObjectMove(ObjectMove move) {
        Actor actor = Actor.a((int) move.b, move.a);
        if (actor == null) {
            if (move.a == 1) {
                Npc npc = new Npc(move.b, move.c, move.d);
                players.a(npc);
                Network2.a().b(move.b);
                npc.dw = GameClient.x;
                return;
            }
            if (move.a == 0 || move.a == 2) {
                Actor monster = new Monster(move.b, move.a, "", move.c, move.d);
                // cq starts as 0 or 2 depending on MathUtil.e(2).
                monster.cq = MathUtil.e(2) == 0 ? 0 : 2;
                players.a(monster);
                Network2.a().a(move.b);
                monster.dw = GameClient.x;
                return;
            }
        } else if (Actor.b(actor.bz, actor.bA, move.c, move.d) >= actor.bt) {
            // The player is placed there directly and dL is set. Other actors get (bB, bC) as
            // their destination only when cp is neither 2 nor 4 and cO is null, with a negative bP
            // set to GameClient.D % 10 + 1, a value from 1 to 10.
            if (actor == player) {
                actor.bz = move.c;
                actor.bA = move.d;
                actor.dL = true;
                return;
            }
            if (actor.cp != 2 && actor.cp != 4 && actor.cO == null) {
                if (actor.bP < 0) {
                    actor.bP = GameClient.D % 10 + 1;
                }
                actor.bB = move.c;
                actor.bC = move.d;
            }
        }
    }

    /**
     * Handles keys before the base class does. With player.am on and key 5 down, the key is
     * consumed and et.d() runs, which is how the menuBuffered Button set by setAutoMode fires.
     * View 0 hands input to player.i(); other views move the camera.
     */
    public final void updateKeys() {
        if (player.am && GameClient.g[5] && et != null) {
            GameClient.a(5);
            GameClient.b(5);
            et.d();
        }
        if (viewState == 0) {
            if (player != null) {
                player.i();
            }
        } else {
            boolean moved = false;
            // Only one direction is taken per tick, checked in the order 0, 2, 1, 3, each worth 10
            // pixels.
            if (GameClient.c(0)) {
                cameraDx += 10;
                moved = true;
            } else if (GameClient.c(2)) {
                cameraDx -= 10;
                moved = true;
            } else if (GameClient.c(1)) {
                cameraDy += 10;
                moved = true;
            } else if (GameClient.c(3)) {
                cameraDy -= 10;
                moved = true;
            }
            if (moved) {
                cameraTimer = 40;
                // The first move only switches to free camera: it captures the current origin and
                // zeroes the offsets, discarding the 10 just added. Later moves clamp cameraX -
                // cameraDx to 0..aZ.e and cameraY - cameraDy to 0..aZ.f; with cameraX 50, a
                // cameraDx of 60 would give -10, so cameraDx is set to 50.
                if (!freeCamera) {
                    cameraX = BaseCanvas.aZ.a;
                    cameraY = BaseCanvas.aZ.b;
                    cameraDx = 0;
                    cameraDy = 0;
                    freeCamera = true;
                } else {
                    if (cameraX - cameraDx <= 0) {
                        cameraDx = cameraX;
                    }
                    if (cameraX - cameraDx >= BaseCanvas.aZ.e) {
                        cameraDx = cameraX - BaseCanvas.aZ.e;
                    }
                    if (cameraY - cameraDy <= 0) {
                        cameraDy = cameraY;
                    }
                    if (cameraY - cameraDy >= BaseCanvas.aZ.f) {
                        cameraDy = cameraY - BaseCanvas.aZ.f;
                    }
                }
            }
        }
        super.updateKeys();
    }

    /**
     * After the base layout, view 0 uses hud.f() and other views hud.g(), only while GameClient.P
     * is current; without Options.C, MapView.b() runs for Options.y 5, 8 and 12.
     */
    public final void refreshLayout() {
        super.refreshLayout();
        if (Options.C) {
            if (GameClient.J == GameClient.P) {
                if (viewState == 0) {
                    hud.f();
                    return;
                }
                hud.g();
            }
        } else if (Options.y == 5 || Options.y == 8 || Options.y == 12) {
            MapView.b();
        }
    }

    /**
     * Registers a drawable in boats and in layer 3; with sort set, MathUtil.b runs on layer 3,
     * which keeps it in the order the render merge walks.
     */
    public static void addDrawable(Drawable drawable, boolean sort) {
        boats.a(drawable);
        Options.c[3].a(drawable);
        if (sort) {
            MathUtil.b(Options.c[3]);
        }
    }

    public static void removeDrawable(Drawable drawable) {
        boats.c(drawable);
        Options.c[3].c(drawable);
    }

    public static void addPlayer(Actor actor) {
        players.a(actor);
    }

    public static Sprite newItem(String animSet, String colorSet) {
        return new ColorSprite(colorSet);
    }

    /**
     * Marks every actor for removal except the player and actors with cX 10 whose aS equals the
     * player's id; update then drops them. It also clears boats and every flash field of
     * GameClient.P.
     */
    public static void resetRound() {
        for (int i = 0; i < players.a(); i++) {
            Actor actor = (Actor) players.a(i);
            if (actor != player && (actor.cX != 10 || actor.aS != player.aQ)) {
                actor.dG = true;
            }
        }
        boats.b();
        GameClient.P.flashColor = 0;
        GameClient.P.flashX = 0;
        GameClient.P.flashY = 0;
        GameClient.P.flashW = 0;
        GameClient.P.flashH = 0;
        GameClient.P.fullScreenFlash = false;
    }

    /**
     * Removes each actor with cX 2; i-- keeps the following actor from being skipped.
     */
    public static void removeBoats() {
        for (int i = 0; i < players.a(); i++) {
            Actor actor = (Actor) players.a(i);
            if (actor.cX == 2) {
                players.c(actor);
                i--;
            }
        }
    }

    /**
     * Returns the index of the first entry with C set and B clear, or the list size when there is
     * none; callers append when given the size and reuse the slot otherwise. Entries must be
     * non-null Effects, or the cast or field read throws.
     */
    public static int findFirstFree(ObjectList list) {
        int end = list.a();
        for (int i = 0; i < list.a(); i++) {
            Effect element = (Effect) list.a(i);
            if (element.C && !element.B) {
                return i;
            }
        }
        return end;
    }

    /**
     * Queues an AnimEffect in effectTams when the owner is the player or canSpawnEffects allows
     * it; the queuing overloads below differ only in the AnimEffect constructor they call.
     */
    public static void addEffect(short id, int frame, int x, int y, int duration, byte direction, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            AnimEffect effect = new AnimEffect(id, (byte) frame, x, y, duration, direction, owner);
            effectTams.a(effect);
        }
    }

    public static void addEffect(short id, int frame, int x, int y, byte direction, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            AnimEffect effect = new AnimEffect(id, (byte) frame, x, y, direction, owner);
            effectTams.a(effect);
        }
    }

    public static void addEffect(short id, int frame, int x, int y, int type, int duration, byte direction, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            AnimEffect effect = new AnimEffect(id, (byte) frame, x, y, type, duration, direction, owner);
            effectTams.a(effect);
        }
    }

    public static void addEffect(short id, int frame, int x, int y, short layer, byte startDir, byte endDir, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            AnimEffect effect = new AnimEffect(id, (byte) frame, x, y, layer, startDir, endDir, owner, 0);
            effectTams.a(effect);
        }
    }

    /**
     * Builds an effect without queuing it or checking the spawn limit; the caller decides where it
     * goes.
     */
    public static Effect createEffect(short id, int frame, int x, int y, short layer, byte startDir, byte endDir, Actor owner) {
        return new AnimEffect(id, (byte) frame, x, y, layer, startDir, endDir, owner, 0);
    }

    /**
     * Same as the overload above but passes stepDelay where that one passes 0.
     */
    public static void addEffect(short id, int frame, int x, int y, short layer, byte startDir, byte endDir, Actor owner, int stepDelay) {
        if (owner == player || canSpawnEffects()) {
            AnimEffect effect = new AnimEffect(id, (byte) frame, x, y, layer, startDir, endDir, owner, stepDelay);
            effectTams.a(effect);
        }
    }

    /**
     * Wraps the attack in an ItemDropper launcher and stages it like other effects, without the
     * spawn limit check.
     */
    public static void addSkillEffect(AttackInfo attack, Actor owner, ObjectList targets) {
        ItemDropper launcher = new ItemDropper(attack.a, 0, owner, targets);
        effectTams.a(launcher);
    }

    /**
     * Single-target form: the hit goes into a one-entry list, and the launcher gets id -1 and the
     * point (x, y).
     */
    public static void addSkillEffect(short effectId, Actor owner, Anchor hit, int x, int y) {
        ObjectList targets = new ObjectList();
        targets.a(hit);
        ItemDropper launcher = new ItemDropper(-1, 0, owner, targets, x, y);
        effectTams.a(launcher);
    }

    /**
     * Builds the launcher from the attack itself plus its i, j and l fields, again staged without
     * a limit check.
     */
    public static void addSkillEffect(AttackInfo attack, Actor owner) {
        ItemDropper launcher = new ItemDropper(attack, owner, attack.i, attack.j, attack.l);
        effectTams.a(launcher);
    }

    /**
     * Creates a DamageNumber and stores it in the first reusable slot of numbers or at the end; no
     * spawn limit applies to numbers.
     */
    public static void addNumber(String text, int x, int y, byte type) {
        DamageNumber number = new DamageNumber(text, x, y, type);
        int index = findFirstFree(numbers);
        if (index == numbers.a()) {
            numbers.a(number);
        } else {
            numbers.a(number, index);
        }
    }

    public static void addNumber(String text, int x, int y, byte type, Decoder mover, int moveDistance) {
        DamageNumber number = new DamageNumber(text, x, y, type, mover, moveDistance);
        int index = findFirstFree(numbers);
        if (index == numbers.a()) {
            numbers.a(number);
        } else {
            numbers.a(number, index);
        }
    }

    public static void addNumber(int value, int x, int y, int color, byte type) {
        DamageNumber number = new DamageNumber(value, x, y, color, type);
        int index = findFirstFree(numbers);
        if (index == numbers.a()) {
            numbers.a(number);
        } else {
            numbers.a(number, index);
        }
    }

    public static Effect createEffect(short id, int frame, int x, int y, byte direction, Actor owner) {
        return new AnimEffect(id, (byte) 0, x, y, direction, (Actor) null);
    }

    public static Effect createEffect(short id, int frame, int x, int y, int type, int duration) {
        return new AnimEffect(id, (byte) frame, x, y, type, duration, (byte) 0, (Actor) null);
    }

    public static Effect createEffect(short id, int frame, int x, int y, int duration, byte direction, Actor owner) {
        return new AnimEffect((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Actor) null);
    }

    /**
     * Leaves the band scene: particleMode goes to 0, particles are emptied, and dA is cleared on
     * every actor, so the band scene's actor filter no longer selects them.
     */
    public static void clearParticles() {
        particleMode = 0;
        particles.b();
        for (int i = 0; i < players.a(); i++) {
            Actor actor = (Actor) players.a(i);
            if (actor.dA) {
                actor.dA = false;
            }
        }
    }

    /**
     * Enters the band scene with Screen.ay / 10 particles, 32 for a height of 320; each starts
     * from a new Zone with its fields set by initSpark.
     */
    public static void startParticles() {
        int count = Screen.ay / 10;
        particleMode = 1;
        particles.b();
        for (int i = 0; i < count; i++) {
            Zone particle = new Zone();
            initSpark(particle);
            particles.a(particle);
        }
    }

    /**
     * Sets a particle's g, its drawn width c and height d, color e, and m. m comes from
     * MathUtil.e(4) when b lies within the band widened by 12 pixels on each side and from
     * MathUtil.e(10) elsewhere; render draws only particles with m at most 1.
     */
    private static Zone initSpark(Zone particle) {
        particle.g = -MathUtil.c(25, 35);
        particle.c = MathUtil.c(16, 30);
        particle.d = MathUtil.c(2, 7) / 2;
        particle.e = -806463;
        if (MathUtil.e(4) == 3) {
            particle.e = -985749;
        }
        if (particle.b >= Screen.ay / 4 * 3 - rowHeight - 12 && particle.b <= Screen.ay / 4 * 3 + rowHeight + 12) {
            particle.m = MathUtil.e(4);
        } else {
            particle.m = MathUtil.e(10);
        }
        return particle;
    }

    /**
     * Sets the view state and always drops free camera offsets. A non-zero view also sets
     * wasInBoat, clears spectateTarget and et, puts menuExit into er and menuAutoFight into es,
     * centres the camera on the player and records that origin in cameraX and cameraY.
     */
    public final void setMode(byte mode) {
        viewState = mode;
        freeCamera = false;
        cameraDx = 0;
        cameraDy = 0;
        if (viewState != 0) {
            wasInBoat = true;
            spectateTarget = null;
            et = null;
            er = menuExit;
            es = menuAutoFight;
            BaseCanvas.aZ.a(player.bh - Screen.ax / 2, player.bi - (Screen.ay / 3 << 1));
            cameraX = BaseCanvas.aZ.c;
            cameraY = BaseCanvas.aZ.d;
        }
    }

    /**
     * While lockCamera is true, view 0 leaves the camera where it is.
     */
    public static void setFrozen(boolean frozen) {
        lockCamera = frozen;
    }

    /**
     * Adds a spark near (x, y), shifted by MathUtil.f(2) on each axis, unless GameClient.c is on
     * or more than 100 sparks exist. kind % 2 selects t, and the lifetime o is set from
     * MathUtil.c(15, 25) below 50 sparks and MathUtil.c(8, 15) from 50 on.
     */
    public static void addSpark(byte type, int x, int y, int frame, byte kind) {
        if (!GameClient.c && sparks.a() <= 100) {
            Zone spark = new Zone(x + MathUtil.f(2), y + MathUtil.f(2));
            spark.r = 0;
            spark.t = kind % 2;
            if (sparks.a() < 50) {
                spark.o = MathUtil.c(15, 25);
            } else {
                spark.o = MathUtil.c(8, 15);
            }
            spark.m = frame;
            sparks.a(spark);
        }
    }

    public static void addEffect(short id, int x, int y, int direction) {
        addEffect((short) 157, 0, x, y, (byte) direction, (Actor) null);
    }

    public static void addRequest(int first, int second) {
        Request request = new Request(first, second);
        requests.a(request);
    }

    public static void sendCommand(String command) {
        Network2.a().b(command);
    }

    /**
     * Posts the line to GameClient.ae, posts it again with Strings.hI when GameData.a(1, line) is
     * true, records it through ChatLog.a, and then calls ae.a with GameClient.P, as case 14 does.
     */
    public static void sendChatLine(String line) {
        GameClient.ae.b(line, "", "", (byte) 0, true);
        if (GameData.a(1, line)) {
            GameClient.ae.b(line, "", Strings.hI, (byte) 0, true);
        }
        ChatLog.a(-1, (byte) 2, line, "", 0, 0);
        GameClient.ae.a(GameClient.P);
    }

    /**
     * Types 0, 1 and 2 are checked against allowAttackC, allowAttackA and allowAttackB; blockAll
     * overrides all of them, and any other type is blocked only by blockAll. render uses type 1
     * for target markers and HUD panels and type 2 for the cN drawings.
     */
    public static boolean isBlocked(byte actionType) {
        if (blockAll) {
            return true;
        }
        if (actionType == 0 && !allowAttackC) {
            return true;
        }
        if (actionType == 1 && !allowAttackA) {
            return true;
        }
        return actionType == 2 && !allowAttackB;
    }

    /**
     * True for GameClient.Q.h_2 100 or 101; supplies the third argument when the free camera is
     * placed.
     */
    private static boolean isPhaseAuto() {
        return GameClient.Q.h_2 == 100 || GameClient.Q.h_2 == 101;
    }

    /**
     * Prefers the current target while its dr is positive; otherwise returns the first actor in
     * players order with dG clear, dr above 0 and within 160 of the player, or -1 when none
     * qualifies.
     */
    public static short findTargetId() {
        if (target != null && target.dr > 0) {
            return target.aQ;
        }
        for (int i = 0; i < players.a(); i++) {
            Actor actor = (Actor) players.a(i);
            if (!actor.dG && actor.dr > 0 && Actor.b(player.bh, player.bi, actor.bh, actor.bi) <= 160) {
                return actor.aQ;
            }
        }
        return -1;
    }

    public static void addTextEffect(short id, int x, int y) {
        AnimationBase trap = new AnimationBase(id, x, y);
        traps.a(trap);
    }

    /**
     * Returns the first queued move not marked e that matches both id and type, or null.
     */
    public static ObjectMove findAnimation(short id, byte type) {
        for (int i = 0; i < objMoves.a(); i++) {
            ObjectMove move = (ObjectMove) objMoves.a(i);
            if (!move.e && move.b == id && move.a == type) {
                return move;
            }
        }
        return null;
    }

    /**
     * Linear scan where the first match wins, so duplicate ids resolve to the earliest actor in
     * the list.
     */
    public static Actor findActorById(short playerId) {
        for (int i = 0; i < players.a(); i++) {
            Actor actor = (Actor) players.a(i);
            if (actor != null && actor.aQ == playerId) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Creates all static lists and sets defaults. chatOn, showOthers, hideOthers, showNames and
     * the allow flags start true here while clears sets them false, so after clears this must run
     * again before the screen is used. cooldown, ambient, weather and selected are not touched and
     * keep their earlier values.
     */
    public static void cinitclone() {
        player = new AutoPlayer();
        target = null;
        nearestPlayer = null;
        players = new ObjectList("GameScreen.vecPlayers");
        effectTams = new ObjectList("GameScreen.vecEffTam");
        effects = new ObjectList("GameScreen.vecEffect");
        numbers = new ObjectList("GameScreen.vecNum");
        boats = new ObjectList("GameScreen.vecBoat");
        objMoves = new ObjectList("GameScreen.vecObjMove");
        objFires = new ObjectList("GameScreen.vecObjFire");
        traps = new ObjectList();
        sentinelSprite = new Sprite();
        hud = new Hud();
        readyCount = 0;
        freeCamera = false;
        lockCamera = false;
        nearestMode = false;
        unusedCounter = 0;
        viewState = 0;
        spectateTarget = null;
        wasInBoat = false;
        flagQ = false;
        chatOn = true;
        showOthers = true;
        hideOthers = true;
        lastMapId = -1;
        tutorialStep = 0;
        zoom = 0;
        bossBars = new ObjectList("GameScreen.vecBigBossLittleGraden");
        new ObjectList("GameScreen.getItemLittle");
        vibrateEnabled = true;
        paused = false;
        showNames = true;
        flagD = false;
        allowAttackA = true;
        allowAttackB = true;
        blockAll = false;
        allowAttackC = true;
        flagI = false;
        flagJ = false;
        flagK = false;
        flagL = false;
        flagM = false;
        particleMode = 0;
        shakeX = 0;
        shakeY = 0;
        particles = new ObjectList();
        // rowHeight is fixed from Screen.ay at this point; only this method and clears assign it.
        rowHeight = Screen.ay / 6;
        idleTicks = 0;
        sparks = new ObjectList();
    }

    /**
     * Drops every static reference and zeroes flags so the screen's objects can be collected; any
     * static method that touches the lists throws NullPointerException until cinitclone runs
     * again.
     */
    public static void clears() {
        player = null;
        target = null;
        selected = null;
        nearestPlayer = null;
        players = null;
        effectTams = null;
        effects = null;
        numbers = null;
        boats = null;
        objMoves = null;
        objFires = null;
        traps = null;
        currentSprite = null;
        sentinelSprite = null;
        hud = null;
        menuRoot = null;
        menuBuffered = null;
        menuGlobal = null;
        menuQuests = null;
        readyCount = 0;
        freeCamera = false;
        lockCamera = false;
        nearestMode = false;
        cameraDx = 0;
        cameraDy = 0;
        cameraX = 0;
        cameraY = 0;
        cameraTimer = 0;
        unusedCounter = 0;
        ambient = null;
        weather = null;
        viewState = 0;
        spectateTarget = null;
        wasInBoat = false;
        flagQ = false;
        chatOn = false;
        showOthers = false;
        hideOthers = false;
        requests = null;
        lastMapId = 0;
        tutorialStep = 0;
        cooldown = 0;
        zoom = 0;
        bossBars = null;
        vibrateEnabled = false;
        paused = false;
        showNames = false;
        flagD = false;
        allowAttackA = false;
        allowAttackB = false;
        blockAll = false;
        allowAttackC = false;
        flagI = false;
        flagJ = false;
        flagK = false;
        flagL = false;
        flagM = false;
        sceneState = null;
        readyFlag = false;
        particleMode = 0;
        shakeX = 0;
        shakeY = 0;
        particles = null;
        rowHeight = 0;
        activeCount = 0;
        idleTicks = 0;
        sparks = null;
    }
}
