/*
 * Runs the in-map game screen: it holds the shared static world state (the local player, the actor
 * list, effect and label lists, movement and skill queues, camera and display flags), turns button
 * presses into client requests and dialogs, and draws and advances the world once per tick. Other
 * code feeds it through queues: positions go into objMoves, skill messages into objFire, and new
 * effects and drops into a staging list filled by addEffect, addAction and addDrop. update drains
 * these queues each tick, spawns or moves actors, and promotes started effects into the live
 * effect list. paint then draws the map layers, interleaves actors with layer-3 objects by depth,
 * and overlays effects, labels and the HUD; when sceneMode is set it draws a separate banded scene
 * instead. All static state is built by cinitclone from the static initializer and nulled by
 * clears, so any method that uses the lists needs cinitclone to have run after the last clears.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

public final class GameScreen
        extends BaseScreen
{
    /**
     * The local player. Actor loops compare entries against it to skip or favour the player, and
     * its position anchors the camera and the low-end distance culling.
     */
    public static Player player;
    /**
     * Currently selected actor. Action 0 attacks it, paint draws its mark and HP bar, and update
     * clears it, along with the center command, once it reports dead.
     */
    public static Actor2 target;
    /**
     * Actor that the per-player menu actions (info, whisper, invite, group, lock chat, details)
     * work on. Each of those cases does nothing when it is null.
     */
    public static Actor2 partner;
    /**
     * In drag mode, update stores here the first non-player type-0 actor it meets if none is set
     * yet, and paint compares it with the player in place of the status panel.
     */
    public static Actor2 hovered;
    /**
     * Every actor on the map, including items and the player. paint sorts it by y each frame, and
     * update deletes entries that are flagged removed.
     */
    public static EntityList players;
    /**
     * Staging queue for new effects and drops. update moves each entry into effects only when its
     * start() returns true, and discards it either way.
     */
    private static EntityList effectTams;
    /**
     * Live and pooled Trigger effects. Layer -1 is drawn before the actors, 0 after them and 1
     * after map layers 4 and 5. Pooled entries stay in the list but paint and update skip them.
     */
    public static EntityList effects;
    /**
     * Floating Trigger labels added by addLabel. Layer 0 is drawn before layer 1, and both are
     * drawn after the actors.
     */
    public static EntityList numbers;
    /**
     * Boats are also stored in map layer 3 so they take part in the depth-sorted draw pass.
     * addBoat and removeBoat keep both lists in step.
     */
    public static EntityList boats;
    /**
     * Queued position updates (Particle). update drains the whole queue each tick through
     * spawnActor and skips entries already marked handled.
     */
    public static EntityList objMoves;
    /**
     * Queued skill-use messages (NetMessage), read and applied by update one entry at a time.
     */
    public static EntityList objFire;
    /**
     * QuestEvent effects painted behind and in front of the actors. update removes each one once
     * it is finished.
     */
    private static EntityList bigEffects;
    /**
     * Index into the y-sorted actor list during the depth merge in paint.
     */
    private int playerIdx;
    /**
     * Index into map layer 3 during the same merge.
     */
    private int groupIdx;
    private Actor2 curActor;
    /**
     * Sentinel actor whose y paint forces to 10000. Once the real actors run out, every remaining
     * layer-3 object sorts before it and is drawn.
     */
    private Actor2 nullActor = new Actor2();
    /**
     * Shared with renderLayer, which also uses it as its loop variable.
     */
    private static Effect curGroup;
    /**
     * Sentinel for an exhausted layer 3. paint gives it y 10000 so that the remaining actors sort
     * before it.
     */
    private static Effect nullGroup;
    /**
     * HUD painted over the map. refreshHud switches its layout between the normal and view-mode
     * forms.
     */
    public static ChatWindow hud;
    public Button btnBack;
    public Button btnExit;
    public Button btnSound;
    public Button btnVolume;
    public Button btnOption0;
    public Button btnOption1;
    public Button btnOption2;
    public Button btnTool;
    public Button btnTool2;
    public Button btnStatus;
    private Button btnBag;
    public Button btnMain;
    public Button btnShop;
    public Button btnQuest;
    public Button btnParty;
    public Button btnSocial;
    public Button btnEvent;
    public Button btnRank;
    public Button btnGame;
    public Button btnGuild;
    public Button btnExitConfirm;
    public Button btnNameRequest;
    public Button btnViewList;
    public Button btnViewExit;
    public Button btnInfo;
    public Button btnChatInput;
    public Button btnTargetRequest;
    public Button btnLinks;
    private Button btnTip;
    private Button btnLog;
    public Button btnTeam;
    public Button btnTargetJoin;
    public Button btnTargetInvite;
    private Button btnWindow;
    private Button btnPanel;
    private Button btnPrimary;
    private Button btnToggle1;
    private Button btnToggle2;
    private Button btnCancel;
    public Button btnBuff;
    public Button btnQuickChat;
    public Button btnTargetInfo;
    public Button btnLockChat;
    private Button btnChatLock;
    private Button btnSettings2;
    public Button btnTargetMessage;
    public Button btnServerRequest;
    private Button btnFlag1;
    private Button btnFlag2;
    public Button btnActionBar;
    public Button btnTargetGroup;
    public Button btnDaily;
    public static Button btnNewGame;
    private static Button btnAutoOn;
    public static Button btnNav;
    public static Button btnHelp;
    /**
     * Number of selected entries in the friend panel, recomputed by updateReadyCount.
     */
    public static int readyCount;
    /**
     * When set, update aims the camera at camOrigin minus camOffset instead of following an actor.
     * updateKey sets it on the first free-camera key press, and setViewMode clears it.
     */
    public static boolean followCamera;
    /**
     * Stops update from moving the camera to the player or to another actor in normal view.
     */
    public static boolean freezeCamera;
    /**
     * In drag mode, paint shows the player/hovered comparison in place of the status panel.
     */
    public static boolean dragMode;
    /**
     * In free view the camera target is camOriginX - camOffsetX. Holding key 0 adds 10 per tick,
     * which moves the view left.
     */
    public static int camOffsetX;
    public static int camOffsetY;
    /**
     * Camera position captured when free-camera panning starts; the offsets are measured from it.
     */
    public static int camOriginX;
    public static int camOriginY;
    /**
     * Set to 40 whenever a free-camera key moves the view.
     */
    public static int camTimer;
    public static int flagK;
    public static OverlayEffect ambientEffect;
    public static OverlayEffect effectLayer;
    public static byte viewMode;        // 0=player, otherwise free camera view
    /**
     * Actor that the free-view camera follows. Null makes the camera use the origin/offset target
     * instead. Actions 31 and 32 set it.
     */
    public static Actor2 focusActor;
    public static boolean followPending;
    public static boolean flagL;
    public static boolean flagM;
    /**
     * When false, paint skips the effect, quest-event and label lists. Action 60 flips it, and the
     * settings menu shows it as the first flag caption.
     */
    public static boolean showEffects;
    /**
     * When false, non-player type-0 actors are drawn with paintSimple instead of paint. Action 61
     * flips it.
     */
    public static boolean showOthers;
    private Menu chatMenu;
    private Menu linkMenu;
    public static EntityList actionBars;
    /**
     * Action 6 resets the action bar when this value is 10, 14, 15 or 16.
     */
    public static int lastLevel;
    public static int tutorialState;
    /**
     * Countdown of ticks during which update points the camera at another actor. When it reaches
     * zero, the cancel button is taken out of the center slot.
     */
    public static int lastMap;
    /**
     * Vertical shift added to the info panels and boss panels drawn in paint.
     */
    public static int hudOffsetY;
    /**
     * AuraEffect entries, drawn under the map and as name/HP/MP panels at the right edge of the
     * screen.
     */
    public static EntityList bigBossList;
    public static boolean flagA;
    public static boolean flagB;
    /**
     * Toggled by action 43 and shown as the window option's on/off caption.
     */
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagE;
    /**
     * Read by isBlocked: flagE, flagF and flagH unblock categories 1, 2 and 0, and flagG blocks
     * all of them.
     */
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagP;
    public static PartyInfo partyInfo;
    public static boolean flagQ;
    /**
     * Flash rectangle in map pixels, drawn over the tiles while flashWidth is positive.
     * flashFullMap instead covers the whole map. clearMap zeroes all of these.
     */
    public int flashX;
    public int flashY;
    public int flashWidth;
    public int flashHeight;
    public int flashColor;
    public boolean flashFullMap = false;
    /**
     * Zero draws the normal map. Any other value makes paint draw the banded scene set up by
     * startScene, and makes update scroll its particles.
     */
    public static byte sceneMode;
    /**
     * Random per-frame shake offsets, applied with translate before the camera translation.
     */
    public static int shakeX;
    public static int shakeY;
    private static EntityList sceneParticles;
    /**
     * Half-height of the horizontal band that the scene draws at three quarters of the screen
     * height. cinitclone sets it to height/6.
     */
    private static int seaBandHeight;
    /**
     * Count of non-pooled effects updated in the last tick. isCrowded reads it to throttle effects
     * from other actors.
     */
    private static int activeEffectCount;
    /**
     * Ticks counted while the idle hint is pending. At 50 the second settings panel is opened.
     */
    private static int idleTicks;
    /**
     * Short-lived dust sprites added by addParticle. update ages and retires them, and paint draws
     * those of type 0.
     */
    private static EntityList dustParticles;

    static {
        // The class is registered before any static state is built. Every list must exist before a
        // constructor or method below touches it.
        Static.regClass(114);
        cinitclone();
    }

    /**
     * Runs when this screen becomes current. It clears the soft keys, resets the notice timer,
     * re-applies viewMode (which also drops any free-camera offset) and clears the dust. On a new
     * map it also flushes pending requests, then recomputes ready counts and pending party
     * members.
     */
    public final void switchIn() {
        GameClient.gameScreen.leftCmd = null;
        GameClient.gameScreen.rightCmd = null;
        GameClient.gameScreen.centerCmd = null;
        ChatWindow.noticeTicks = 0;
        super.switchIn();
        GameClient.overlay = null;
        setViewMode(viewMode);
        dustParticles.removeAllElements();
        if (GameClient.tileMap.isNewMap()) {
            // pendingRequests works as two bits: 1 sends request 7, 2 sends the pending list, and
            // 3 sends both.
            if (Player.pendingRequests == 1 || Player.pendingRequests == 3) {
                Player.sendRequest((byte) 7);
            }
            if (Player.pendingRequests == 2 || Player.pendingRequests == 3) {
                Player.sendPendingList();
            }
        }
        // Dropping the cancel button lets update create a fresh one the next time it starts
        // following another actor.
        btnCancel = null;
        updateReadyCount();
        PlayerRegistry.hasPending = false;
        if (player.party != null && GameClient.playerRegistry != null) {
            for (int i = 0; i < GameClient.playerRegistry.members.size(); i++) {
                if (((MemberEntry) GameClient.playerRegistry.members.elementAt(i)).pending) {
                    PlayerRegistry.hasPending = true;
                    // Stops the scan at the first pending member; hasPending stays false when
                    // there is none.
                    return;
                }
            }
        }
    }

    /**
     * Auto mode puts btnAutoOn in the center slot. updateKey performs that command on key 5, which
     * runs action 62 and turns auto mode off again. autoState is reset in both directions.
     */
    public final void setAutoMode(boolean flag) {
        player.autoEnabled = flag;
        player.autoState = 0;
        if (flag) {
            this.centerCmd = btnAutoOn;
        } else {
            this.centerCmd = null;
        }
    }

    public final void goBack() {
        GameClient.backState = 2;
    }

    /**
     * Counts the selected entries in the friend panel. The count stays 0 when the panel or its
     * entry list is missing.
     */
    public static void updateReadyCount() {
        readyCount = 0;
        if (GameClient.friendPanel == null || GameClient.friendPanel.entries == null) {
            return;
        }
        for (int i = 0; i < GameClient.friendPanel.entries.size(); i++) {
            if (((BuffListEntry) GameClient.friendPanel.entries.elementAt(i)).selected) {
                readyCount++;
            }
        }
    }

    /**
     * Builds every button with this screen as the handler and an action number that matches a case
     * of handleAction; a third number, where given, is the value handleAction receives as j.
     * Several buttons share a caption while their action numbers differ, for example btnBag and
     * btnMain, or btnTool and btnInfo-style common labels.
     */
    public GameScreen() {
        btnBack = new Button(Strings.backLabel, 0, this);
        btnExit = new Button(Strings.exitLabel, 1, this);
        this.btnExitConfirm = new Button(Strings.exitConfirmLabel, 2, 0, this);
        this.btnSound = new Button(Strings.soundLabel, 3, 1, this);
        this.btnVolume = new Button(Strings.commonLabel, 27, 2, this);
        this.btnNameRequest = new Button(Strings.requestLabel, 28, this);
        this.btnOption0 = new Button(Strings.option0Label, 6, 0, this);
        this.btnOption1 = new Button(Strings.option1Label, 7, 0, this);
        this.btnOption2 = new Button(Strings.option2Label, 8, 0, this);
        btnNewGame = new Button(Strings.newGameLabel, 9, 0, this);
        this.btnTool = new Button(Strings.toolLabel, 10, 0, this);
        this.btnTool2 = new Button(Strings.tool2Label, 11, 0, this);
        btnHelp = new Button(Strings.helpLabel, 12, 0, this);
        this.btnStatus = new Button(Strings.statusLabel, 13, 0, this);
        this.btnInfo = new Button(Strings.commonLabel, 13, 0, this);
        this.btnBag = new Button(Strings.bagLabel, 14, 0, this);
        this.btnMain = new Button(Strings.bagLabel, 15, 0, this);
        this.btnShop = new Button(Strings.shopLabel, 16, 0, this);
        this.btnQuest = new Button(Strings.confirmLabel, 17, 0, this);
        this.btnParty = new Button(Strings.partyLabel, 20, this);
        this.btnSocial = new Button(Strings.socialLabel, 21, this);
        this.btnEvent = new Button(Strings.eventLabel, 22, this);
        this.btnRank = new Button(Strings.rankLabel, 23, this);
        this.btnRank.highlighted = true;
        this.btnGame = new Button(Strings.gameLabel, 24, this);
        this.btnGuild = new Button(Strings.guildLabel, 26, this);
        this.btnViewList = new Button(Strings.shopLabel, 29, this);
        if(GameClient.isTouch)
        {
            // On touch devices the view-list button is replaced by the icon-bearing version that
            // withTouchIcon returns.
            this.btnViewList = AbstractHandler.withTouchIcon(this.btnViewList, 1);
        }
        this.btnViewExit = new Button(Strings.commonLabel, 30, this);
        this.btnChatInput = new Button(Strings.chatInputLabel, 33, this);
        this.btnTargetRequest = new Button(Strings.targetRequestLabel, 35, this);
        this.btnLinks = new Button((new StringBuffer()).append(Strings.linksLabelStart).append(" ").append(Strings.linksLabelEnd).toString(), 36, this);
        this.btnTip = new Button(Strings.tipLabel, 37, this);
        new Button(Strings.commonLabel, 38, this);
        this.btnLog = new Button(Strings.logLabel, 39, this);
        this.btnTeam = new Button(Strings.teamLabel, 40, this);
        this.btnTargetInvite = new Button(Strings.targetInviteLabel, 41, this);
        this.btnTargetJoin = new Button(Strings.targetJoinLabel, 42, this);
        this.btnWindow = new Button(Strings.windowLabel, 43, this);
        this.btnCancel = new Button(Strings.requestLabel, 47, this);
        this.btnBuff = new Button(Strings.buffLabel, 48, this);
        this.btnQuickChat = new Button(Strings.quickChatLabel, 49, this);
        this.btnTargetInfo = new Button(Strings.newGameLabel, 52, this);
        this.btnLockChat = new Button("LockChat", 53, this);
        this.btnChatLock = new Button(Strings.chatLockLabel, 55, this);
        this.btnSettings2 = new Button(Strings.settings2Label, 57, this);
        this.btnTargetMessage = new Button(Strings.targetMessageLabel, 58, this);
        this.btnServerRequest = new Button(Strings.serverRequestLabel, 59, this);
        this.btnFlag1 = new Button(Strings.flag1Label, 60, this);
        this.btnFlag2 = new Button(Strings.flag2Label, 61, this);
        btnAutoOn = new Button(Strings.autoLabel, 62, this);
        this.btnActionBar = new Button(Strings.actionBarLabel, 63, this);
        this.btnTargetGroup = new Button(Strings.targetGroupLabel, 64, this);
        this.btnDaily = new Button(Strings.dailyLabel, 65, this);
        // Without touch, back and the option menu take the soft-key slots. Touch devices leave
        // these slots empty and draw touch keys in paint.
        if(!GameClient.isTouch)
        {
            this.rightCmd = this.btnBack;
            this.leftCmd = this.btnOption0;
        }
        new ItemDropper();
    }

    /**
     * Dispatches a button press: i is the action number given to the Button and j its extra value.
     * Cases whose precondition is missing (no target, no partner, no party) break out and do
     * nothing; the rest return after acting. Most actions forward a request through SoundManager
     * or open a menu whose buttons carry further action numbers, so several flows take two
     * presses, for example 1 then 2, 7 then 5, or 49 then 50 or 51.
     */
    public final void handleAction(int i, int j) {
        switch (i) {
            case 0:
                if (target != null && !target.isDead()) {
                    player.attackTarget();
                    return;
                }
                break;
            case 1:
            {
                EntityList vector = new EntityList();
                // The exit menu offers a direct exit (action 2 with j 1) and btnExitConfirm
                // (action 2 with j 0). The confirm button asks again and then exits with j 2.
                vector.addElement(new Button(Strings.exitLabel, 2, 1, this));
                vector.addElement(this.btnExitConfirm);
                GameClient.showListDialog(Strings.exitMenuTitle, vector, true);
            }
            return;
            case 2:
                if (j == 0) {
                    GameClient.showConfirmDialog(Strings.exitConfirmTitle, new Button(Strings.exitConfirmLabel, 2, 2, this), true);
                    return;
                }
                // j 1 and j 2 both request exit, with 1 and 0 respectively, and close the dialog.
                if (j == 1) {
                    SoundManager.getInstance().requestExit((byte)1);
                    GameClient.closeDialog();
                    return;
                }
                if (j == 2) {
                    SoundManager.getInstance().requestExit((byte)0);
                    GameClient.closeDialog();
                    return;
                }
                break;
            case 3:
                SoundManager.getInstance().sendOption((byte)j);
                return;
            case 4:
                // Action 4 shows the main command list built by buildCommandList.
                GameClient.popupMenu.show(buildCommandList(), 2, Strings.option0Label);
                return;
            case 5:
                SoundManager.getInstance().sendMode((byte)j, (byte)0);
                GameClient.closeDialog();
                return;
            case 6:
                SoundManager.getInstance().logout();
                GameClient.serverScreen.setMode((byte)0);
                GameClient.waitScreen.open(this);
                player.refreshInfo();
                GameClient.resetScreens();
                // After logout and the screen reset, the action bar is reset only for the listed
                // lastLevel values.
                if (lastLevel == 10 || lastLevel == 14 || lastLevel == 15 || lastLevel == 16) {
                    ActionBar.reset(true);
                }
                return;
            case 7:
                // A dead player cannot pick a mode.
                if (player.hp <= 0){
                	GameClient.showMessage(Strings.deadMessage);
                }else{
                	EntityList v1 = new EntityList();
                	// Builds seven entries. j -1 gives the 'none' entry with value -1. j 0..5 give
                	// values 3..8, with the label at that same index and icon frame value*3; for j
                	// 0 that is label 3, value 3 and frame 9. Each entry uses action 5, which
                	// sends its value as the mode.
                	for (j = -1; j < 6; j++) {
                		Button b2;
                		if (j == -1){
                			b2 = new Button(Strings.option1NoneLabel, 5, -1, this);
                		}else{
                			b2 = new Button(Strings.option1Labels[j + 3], 5, j + 3, this);
                			b2.setIcon(AbstractHandler.iconSprites, 3, (j + 3) * 3, 0);
                		}
                		v1.addElement(b2);
                	}
                	GameClient.popupMenu.show(v1, 2, Strings.option1Label);
                }
                return;
            case 8:
                if(player.hp <= 0){
                	GameClient.showMessage(Strings.deadMessage);
                	return;
                }else {
                	// modeFlag 0 sends mode -1 and any other value sends mode 0, so each press
                	// switches between the two, each with its own toast.
                	if(player.modeFlag == 0)
                    {
                        SoundManager.getInstance().sendMode((byte)-1, (byte)0);
                        ChatWindow.showToast(Strings.modeFirstMessage, ColorConstants.infoColor);
                    } else
                    {
                        SoundManager.getInstance().sendMode((byte)0, (byte)0);
                        ChatWindow.showToast(Strings.modeSecondMessage, ColorConstants.infoColor);
                    }
                }
                return;
            case 9:
                if (target != null) {
                    target.showMenu();
                    return;
                }
                break;
            case 10:
                // Only acts when items are pending: the screen manager is reset and this screen is
                // shown again.
                if (Player.pendingItems.size() > 0) {
                    ScreenManager.getInstance().reset();
                    ScreenManager.getInstance().show(GameClient.gameScreen);
                    return;
                }
                break;
            case 11:
            	if (partner != null) {
                    SoundManager.getInstance().requestPlayerInfo((byte)0, partner.id);
                    return;
                }
                break;
            case 12:
            	// Switches to login and, when a username is stored, logs in again with the stored
            	// fields. Otherwise it goes back to the account screen's parent.
            	GameClient.loginScreen.switchIn();
                if (GameClient.loginScreen.userField.getText().length() > 0) {
                    GameClient.loginScreen.login(false, (byte)0, GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passField.getText());
                    return;
                }
                GameClient.accountScreen.parentScreen.switchIn();
                return;
            case 13:
                // Clears the selected resource index before returning to the login screen.
                ResourceManager.selectedIndex = -1;
                GameClient.loginScreen.switchIn();
                return;
            case 14:
                GameClient.chatManager.open(GameClient.gameScreen);
                return;
            case 15:
            	Actor2 actor = partner;
                if(actor != null){
                	openPrivateChat(actor.name);
                }
                return;
            case 16:
                EntityList itemmenu = buildSettingsMenu();
                GameClient.popupMenu.show(itemmenu, 2, Strings.shopLabel);
                return;
            case 17:
                // The quest panel only opens while this screen is current, no option menu or
                // dialog is showing, and the player is not hidden.
                if (GameClient.currentScreen == this && !GameClient.optionMenu.visible && GameClient.currentDialog == null && !Player.hidden) {
                    QuestPanel quest = QuestPanel.getInstance();
                    quest.show();
                }
                return;
            case 18:
                // A press while tuning is active turns it off and rebuilds the open settings menu
                // so its caption flips. Otherwise a Tuning dialog is opened.
                if (Player.tuningActive) {
                    Player.tuningActive = false;
                    ClientUtils.disableTuning();
                    refreshSettings();
                    return;
                }
                {
                    Tuning tuning = new Tuning();
                    tuning.init();
                    GameClient.showDialog(tuning);
                }
                return;
            case 19:
                {
                    MapData map = new MapData();
                    map.init();
                    GameClient.showDialog(map);
                }
                return;
            case 20:
            	Actor2 actor2 = partner;
                if(actor2 != null){
                	SoundManager.getInstance().requestAction((byte)0, partner.id);
                }
                return;
            case 21:
            	if(Flags2.enabled){
            		Flags2 main = Flags2.getInstance();
                    main.open(this);
            	}
            	else{
            		SoundManager.getInstance().requestAction((byte)2, 0);
            	}
                return;
            case 22:
                SoundManager.getInstance().requestEvent((byte)2, (byte)2, (byte)0);
                return;
            case 23:
                GameClient.friendPanel.open(this);
                return;
            case 24:
                // touchType flips between 0 and 1, and the caption becomes the alternate label
                // when it is 0. The new value is stored as a one-byte record under SUB_TYPETOUCH.
                // A failed save is only printed, and the controls are reloaded and applied either
                // way.
                if(ChatWindow.touchType == 0){
                	ChatWindow.touchType = 1;
                }else{
                	ChatWindow.touchType = 0;
                }
                btnGame.caption = Strings.gameLabel;
                if(ChatWindow.touchType == 0)
                {
                	btnGame.caption = Strings.gameAltLabel;
                    ChatWindow.showToast(Strings.touchFirstMessage, ColorConstants.infoColor);
                } else
                {
                    ChatWindow.showToast(Strings.touchSecondMessage, ColorConstants.infoColor);
                }
                try{
                	byte[] data = new byte[1];
                    data[0] = ChatWindow.touchType;
                    MathUtils.saveRecord("SUB_TYPETOUCH", data);
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                }
                ChatWindow.reloadControls();
                ChatWindow.applyControls();
                return;
            case 25:
                // Same on/off pattern as action 18, applied to team mode.
                if (Player.teamActive) {
                    Player.teamActive = false;
                    ClientUtils.disableTeam();
                    refreshSettings();
                    return;
                }
                TeamState teamm = new TeamState();
                teamm.init();
                GameClient.showDialog(teamm);
                return;
            case 26:
                // The lock-chat choices call action 54 with j 0 or 1, which is then sent for the
                // current partner.
                EntityList lock = new EntityList();
                lock.addElement(new Button(Strings.lockChatFirstLabel, 54, 0, this));
                lock.addElement(new Button(Strings.lockChatSecondLabel, 54, 1,this));
                GameClient.popupMenu.show(lock, 2, Strings.guildLabel);
                return;
            case 27:
                GameClient.showConfirmDialog(Strings.statusConfirmTitle, btnStatus, true);
                return;
            case 28:
            	if (partner != null) {
                    String player = partner.name;
                    SoundManager.getInstance().requestByName(player);
                    return;
                }
                break;
            case 29:
                // Only in free view. Lists a 'follow none' entry (action 32) and one entry per
                // actor whose followable is set (action 31 carrying the actor id).
                if (viewMode != 0) {
                    EntityList v2 = new EntityList();
                    Button button = new Button(Strings.followNoneLabel, 32, this);
                    v2.addElement(button);
                    for (int i1 = 0; i1 < players.size(); i1++) {
                    	Actor2 actor1 = (Actor2) players.elementAt(i1);
                    	if (actor1.followable != 0) {
                            Button b2 = new Button((new StringBuffer()).append(Strings.followPrefix).append(actor1.name).toString(), 31, actor1.id, this);
                            v2.addElement(b2);
                        }
                    }
                    GameClient.popupMenu.show(v2, 2, Strings.followTitle);
                    return;
                }
                break;
            case 30:
                if (viewMode != 0) {
                    SoundManager.getInstance().exitViewMode();
                    return;
                }
                break;
            case 31:
                // Actor2.find with type 0 resolves the id. A null result leaves the camera on its
                // origin/offset target.
                focusActor = Actor2.find(j, (byte)0);
                return;
            case 32:
                focusActor = null;
                return;
            case 33:
                // The chat input dialog is created once and reused, with its text cleared on later
                // openings. Action 34 sends whatever it holds.
                if (chatMenu == null) {
                    chatMenu = new Menu();
                    Button button1 = new Button(Strings.confirmLabel, 34, this);
                    chatMenu.setup(Strings.chatInputTitle, button1, false, Strings.chatInputLabel);
                } else {
                    chatMenu.input.setText("");
                }
                GameClient.showDialog(chatMenu);
                return;
            case 34:
                SoundManager.getInstance().sendChat((byte)0, chatMenu.input.getText());
                return;
            case 35:
                if (partner != null) {
                    SoundManager.getInstance().sendInvite((byte)6, partner.id, partner.type, 0, "");
                    return;
                }
                break;
            case 36:
            	 // Link options are shown when the client allows them. Otherwise an input dialog
            	 // opens for accounts other than type 1, and type 1 gets a message.
            	 if(GameClient.useLinkMenu()){
            		 showLinkMenu();
            		 return;
            	 }
            	 if(GameClient.accountType != 1){
            		 linkMenu = GameClient.createInputDialog(Strings.linkInputTitle, Strings.tipLabel, this.btnTip);
                     GameClient.showDialog(linkMenu);
                     return;
            	 }
            	 GameClient.showMessage(Strings.linkUnavailableMessage);
                 break;
            case 37:
                // Only the first two inputs are sent, and only when there are at least two. The
                // sent message shows in every case.
                if (linkMenu.inputs != null) {
                    String names[] = new String[linkMenu.inputs.length];
                    for (j = 0; j < linkMenu.inputs.length; j++)
                        names[j] = linkMenu.inputs[j].getText();
                    if(names.length >= 2){
                    	SoundManager.getInstance().submitForm(names[0], names[1]);
                    }
                }
                GameClient.showMessage(Strings.linkSentMessage);
                return;
            case 38:
                GameClient.showConfirmDialog(Strings.infoConfirmTitle, this.btnInfo, true);
                return;
            case 39:
                EntityList tmpvector2 = new EntityList();
                tmpvector2.addElement(GameClient.gameScreen.btnOption1);
                tmpvector2.addElement(GameClient.gameScreen.btnOption2);
                GameClient.popupMenu.show(tmpvector2, 2, Strings.logLabel);
                return;
            case 40:
            	// Outside groupState 1, a press sends group action 9, shows a notice and resets
            	// groupState to 0. In state 1 with a party it opens the player registry, creating
            	// it on first use.
            	if (Player.groupState != 1){
            		SoundManager.getInstance().sendGroupAction((byte)9, "", 0, (byte)0);
                    GameClient.showNotice(Strings.teamNotice, true);
                    Player.groupState = 0;
                    return;
            	}
            	if (player.party != null) {
            		if (GameClient.playerRegistry == null) {
            			GameClient.playerRegistry = new PlayerRegistry(player.party);
            		}
            		GameClient.playerRegistry.open(this);
            		return;
            	}
                break;
            case 41:
                if (partner != null) {
                    SoundManager.getInstance().sendGroupAction((byte)10, "", partner.id, (byte)0);
                    return;
                }
                break;
            case 42:
                if (partner != null && partner.party != null) {
                    SoundManager.getInstance().sendGroupAction((byte)11, "", partner.party.id, (byte)0);
                    return;
                }
                break;
            case 43:
            	flagC = !flagC;
                return;
            case 44:
                SoundManager.getInstance().setOption((byte)0, (byte)j);
                return;
            case 45:
                SoundManager.getInstance().setOption((byte)1, (byte)j);
                return;
            case 46:
            	String s = "";
                // A failed read is ignored and leaves the empty string. Text of ten characters or
                // fewer is treated as no info.
                try{
                	s = GameMidlet.readInfo(GameMidlet.getDevice());
                }
                catch(Exception e)
                {
                }
            	if(s != null && s.length() > 10){
            		GameClient.showMessage(s);
            	}else{
            		GameClient.showMessage(Strings.noInfoMessage);
            	}
                return;
            case 47:
            	// Requests info for the first actor in the list that is not the player, then
            	// stops.
            	for (i = 0; i < players.size(); i++) {
                    Actor2 obj1 = (Actor2)players.elementAt(i);
                    if (obj1 != player) {
                        String s1 = obj1.name;
                        SoundManager.getInstance().requestByName(s1);
                        return;
                    }
                }
            	return;
            case 48:
                // A single buff is toggled. With several buffs, each buff in state 0 is toggled
                // and each other buff is set back to state 0.
                if (Player.buffs.size() == 0) {
                    GameClient.showMessage(Strings.noBuffMessage);
                    return;
                }
                if (Player.buffs.size() != 1)
                    for (i = 0; i < Player.buffs.size(); i++) {
                        Buff buff = (Buff)Player.buffs.elementAt(i);
                        if (buff.state == 0)
                        	buff.toggle();
                        else
                        	buff.state = 0;
                    }
                else for (i = 0; i < Player.buffs.size(); i++) {
                	((Buff)Player.buffs.elementAt(i)).toggle();
                }
                return;
            case 49:
            	EntityList menu2;
                // Map type 10 offers quick-chat phrases (action 50). Other maps offer status texts
                // (action 51).
                if (GameData.mapType == 10) {
                    menu2 = buildTypeMenu();
                }
                else {
                    menu2 = buildOptionMenu();
                }
                GameClient.popupMenu.show(menu2, 2, Strings.quickChatLabel);
                return;
            case 50:
                // Channel 4 is used when channelType is 0, otherwise 3. The line is also inserted
                // at the top of the local chat log as 'name: phrase'.
                byte c = 3;
                if (Player.channelType == 0)
                    c = 4;
                SoundManager.getInstance().sendQuickChat((byte)2, (byte)j, c, player.name);
                ChatLine string = new ChatLine((new StringBuffer()).append(player.name).append(": ").append(Strings.quickChatPhrases[j]).toString(), c);
                ChatWindow.chatLog.insert(string, 0);
                return;
            case 51:
            	// j is checked against the status text array. An out-of-range value falls through
            	// and does nothing.
            	if(j >= 0 && j < Strings.statusTexts.length)
                {
                	player.statusText = Strings.statusTexts[j];
                	SoundManager.getInstance().sendCommand(Strings.statusTexts[j]);
                	return;
                }
                break;
            case 52:
                if(partner != null)
                {
                	SoundManager.getInstance().requestDetails(PacketHandler.detailType, partner.id, partner.type);
                	return;
                }
                break;
            case 53:
                if(partner != null) {
                	// Sent as a text command with the partner's name appended.
                	SoundManager.getInstance().sendCommand((new StringBuffer()).append("ops lockchat ").append(partner.name).toString());
                	return;
                }
                break;
            case 54:
                if(partner != null) {
                	SoundManager.getInstance().sendLockChat((byte)0, partner.id, (byte)j);
                	return;
                }
                break;
            case 55:
            	// Flips chat lock and applies it. buildSettingsMenu shows the new state in the
            	// chat lock caption.
            	flagM = !flagM;
                ClientUtils.applyFlagM();
                return;
            case 56:
            	if (j >= 0 && j < GameMidlet.optionValues.length) {
            		return;
            	}
            	break;
            case 57:
            	ChatLog2 settings2 = new ChatLog2();
                settings2.init();
                GameClient.showPanel(settings2);
                return;
            case 58:
            	if(partner != null){
            		SoundManager.getInstance().requestDetails((byte)2, partner.id, partner.type);
            		return;
            	}
            	break;
            case 59:
            	SoundManager.getInstance().sendSpecial((byte)-91, (byte)0);
                return;
            case 60:
            	showEffects = !showEffects;
                return;
            case 61:
            	showOthers = !showOthers;
                return;
            case 62:
				// The third setAuto value depends on the current autoState: 63 to 65 sends 1, 66
				// to 87 sends 2, and anything else sends 0; for example, autoState 70 sends 2.
				// Auto mode is then switched off locally, which also clears the center command.
				if(player.autoState >= 63 && player.autoState <= 65){
					SoundManager.getInstance().setAuto((byte)1, (byte)1, (byte)1);
				}else if(player.autoState >= 66 && player.autoState <= 87){
					SoundManager.getInstance().setAuto((byte)1, (byte)1, (byte)2);
				}else
				{
					SoundManager.getInstance().setAuto((byte)1, (byte)1, (byte)0);
				}
				GameClient.gameScreen.setAutoMode(false);
                return;
            case 63:
            	// Replaces the action bar panel with one built from the player's stored bar data.
            	GameClient.actionBarPanel = new ActionBarPanel(player.actionBarData);
                return;
            case 64:
                if(partner != null) {
                 	SoundManager.getInstance().sendGroupRequest((byte)19, "", partner.id, (byte)0);
                 	return;
                }
                break;
            case 65:
            	SoundManager.getInstance().sendDaily((byte)3);
                break;
            default:
                break;
        }
    }

    /**
     * Creates one entry per GameMidlet option label. Each entry uses action 56 with its index and
     * the same icon frame.
     */
    private void showLinkMenu() {
        EntityList list = new EntityList();
        for (int i = 0; i < GameMidlet.optionLabels.length; i++) {
            Button option = new Button(GameMidlet.optionLabels[i], 56, i, this);
            option.setIcon(AbstractHandler.linkIcons, 1, 7, 2);
            list.addElement(option);
        }
        GameClient.popupMenu.show(list, 2, Strings.tipLabel);
    }

    /**
     * Entry i carries action 50 and value i, so handleAction can look the phrase up again by
     * index.
     */
    private EntityList buildTypeMenu() {
        EntityList list = new EntityList();
        for (int i = 0; i < Strings.quickChatPhrases.length; i++) {
            Button option = new Button(Strings.quickChatPhrases[i], 50, i, this);
            list.addElement(option);
        }
        return list;
    }

    /**
     * Entry i carries action 51 and value i, which handleAction bounds-checks before using it as a
     * status text.
     */
    private EntityList buildOptionMenu() {
        EntityList list = new EntityList();
        for (int i = 0; i < Strings.statusTexts.length; i++) {
            Button option = new Button(Strings.statusTexts[i], 51, i, this);
            list.addElement(option);
        }
        return list;
    }

    /**
     * Rebuilds the settings list with on/off captions that reflect the current state. btnPrimary,
     * btnPanel and the two option toggles are recreated on every call; the window, chat lock and
     * flag buttons are reused with their captions rewritten. The order is map, tuning, team,
     * second settings, window, the extra toggle when present, display, chat lock, then the two
     * display flags.
     */
    private EntityList buildSettingsMenu() {
        EntityList settings = new EntityList();

        // update button labels based on current state
        btnPrimary = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.teamOptionLabel).toString(), 25, this);
        if (Player.teamActive) {
            btnPrimary.caption = new StringBuffer().append(Strings.onPrefix).append(Strings.teamOptionLabel).toString();
            btnPrimary.checked = true;
        }

        btnPanel = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.tuningOptionLabel).toString(), 18, this);
        if (Player.tuningActive) {
            btnPanel.caption = new StringBuffer().append(Strings.onPrefix).append(Strings.tuningOptionLabel).toString();
            btnPanel.checked = true;
        }

        if (flagC) {
            btnWindow.caption = new StringBuffer().append(Strings.onPrefix).append(Strings.windowLabel).toString();
        } else {
            btnWindow.caption = new StringBuffer().append(Strings.offPrefix).append(Strings.windowLabel).toString();
        }

        Button primaryMenu = new Button(Strings.mapOptionLabel, 19, this);
        settings.addElement(primaryMenu);
        settings.addElement(btnPanel);
        settings.addElement(btnPrimary);
        settings.addElement(btnSettings2);
        settings.addElement(btnWindow);
        // The display toggle carries the value it will set: with displayOption 0 it reads on and
        // sends 1, otherwise it reads off and sends 0.
        btnToggle1 = new Button(new StringBuffer().append(Strings.onPrefix).append(Strings.displayOptionLabel).toString(), 44, 1, this);
        if (player.displayOption != 0) {
            btnToggle1 = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.displayOptionLabel).toString(), 44, 0, this);
        }
        // The extra-option toggle follows the same rule and is only added when optionLevel is 0 or
        // more.
        if (Player.optionLevel >= 0) {
        	btnToggle2 = new Button(new StringBuffer().append(Strings.onPrefix).append(Strings.extraOptionLabel).toString(), 45, 1, this);
            if (player.extraOption != 0) {
            	btnToggle2 = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.extraOptionLabel).toString(), 45, 0, this);
            }
            settings.addElement(btnToggle2);
        }
        settings.addElement(btnToggle1);
        if (flagM) {
            btnChatLock.caption = new StringBuffer().append(Strings.onPrefix).append(Strings.chatLockLabel).toString();
        } else {
            btnChatLock.caption = new StringBuffer().append(Strings.offPrefix).append(Strings.chatLockLabel).toString();
        }
        settings.addElement(btnChatLock);

        if (showEffects) {
            btnFlag1.caption = new StringBuffer().append(Strings.onPrefix).append(Strings.flag1Label).toString();
        } else {
            btnFlag1.caption = new StringBuffer().append(Strings.offPrefix).append(Strings.flag1Label).toString();
        }
        settings.addElement(btnFlag1);
        if (showOthers) {
            btnFlag2.caption = new StringBuffer().append(Strings.onPrefix).append(Strings.flag2Label).toString();
        } else {
            btnFlag2.caption = new StringBuffer().append(Strings.offPrefix).append(Strings.flag2Label).toString();
        }
        settings.addElement(btnFlag2);
        return settings;
    }

    /**
     * Runs after a toggle turns something off, so the open option menu shows the new captions.
     */
    private void refreshSettings() {
        GameClient.optionMenu.setItems(buildSettingsMenu());
    }

    /**
     * Builds the command list for action 4 after refreshing player info. The tool entry appears
     * only when items are pending, and the team entry only inside a party.
     */
    public final EntityList buildCommandList() {
        EntityList cmd;
        player.refreshInfo();
        (cmd = new EntityList()).addElement(this.btnSocial);
        cmd.addElement(this.btnEvent);
        cmd.addElement(this.btnBuff);
        cmd.addElement(this.btnQuickChat);
        cmd.addElement(this.btnActionBar);
        cmd.addElement(this.btnDaily);
        cmd.addElement(this.btnServerRequest);
        cmd.addElement(this.btnRank);
        cmd.addElement(this.btnLog);
        if (Player.pendingItems.size() > 0) {
            cmd.addElement(this.btnTool);
        }
        if (player.party != null) {
            cmd.addElement(this.btnTeam);
        }
        cmd.addElement(this.btnBag);
        cmd.addElement(this.btnShop);
        cmd.addElement(btnChatInput);
        cmd.addElement(btnStatus);
        return cmd;
    }

    /**
     * Draws one frame. With sceneMode 0 and a ready map, the order is: animator below, boss auras,
     * map layers 0 and 1, tiles and flash, animator above, back overlay, dust, marks, layer 2,
     * back effects, then the depth-merged actors and layer-3 objects. After those come the front
     * overlay, flying items, front effects and labels, map effect, layers 4 and 5, top effects,
     * target decorations, chat bubbles and finally the HUD. A map that is not ready is handed to
     * the painter for map type 5, 8 or 12.
     */
    public final void paint(Graphics graphics) {
        shakeX = 0;
        shakeY = 0;
        // shakeTicks above 100 shakes only vertically, and a value of 101 clears the counter
        // before the decrement, so the long form stops there. Values 1 to 100 shake on both axes.
        if (GameData.shakeTicks > 0) {
            if (GameData.shakeTicks > 100) {
                shakeY = MathUtils.randomAround(3);
                if (GameData.shakeTicks == 101) {
                    GameData.shakeTicks = 0;
                }
            } else {
                shakeY = MathUtils.randomAround(3);
                shakeX = MathUtils.randomBetween(0, 2);
            }
            GameData.shakeTicks--;
        }
        // The shake is applied first, then the camera translation, so all the map drawing below
        // uses world coordinates.
        graphics.translate(shakeX, shakeY);
        graphics.translate(-BaseScreen.camera.x, -BaseScreen.camera.y);
        if (sceneMode == 0) {
            if (GameData.mapReady) {
                int k;
                if (GameClient.mapAnimator != null) {
                	GameClient.mapAnimator.paintBelow(graphics);
                }
                for (k = 0; k < bigBossList.size(); k++) {
                    ((AuraEffect)bigBossList.elementAt(k)).paint(graphics, BaseScreen.camera.x);
                }
                renderLayer(graphics, 0);
                renderLayer(graphics, 1);
                GameClient.tileMap.paint(graphics);
                // A full-map flash covers widthTiles*24 by heightTiles*24 pixels; for example, 40
                // by 30 tiles gives 960 by 720. Otherwise a positive flashWidth draws just the
                // rectangle.
                if (flashFullMap) {
                    graphics.fillAlphaRect(0, 0, GameClient.tileMap.widthTiles * 24, GameClient.tileMap.heightTiles * 24, flashColor);
                } else if (flashWidth > 0) {
                    graphics.fillFlashRect(flashX, flashY, flashWidth, flashHeight, flashColor);
                }
                if (GameClient.mapAnimator != null) {
                	GameClient.mapAnimator.paintAbove(graphics);
                }
                if (effectLayer != null) {
                	effectLayer.paintBack(graphics);
                }
                for (k = 0; k < dustParticles.size(); k++) {
                	MapEntity dz;
                    // Only type-0 dust is drawn. The frame is variant*3 + stage, so variant 1 at
                    // stage 2 uses frame 5.
                    if ((dz = (MapEntity)dustParticles.elementAt(k)).type == 0) {
                        AbstractHandler.dustSprites.paintFrame(dz.variant * 3 + dz.stage, dz.x, dz.y, dz.kind, 3, graphics);
                    }
                }
                ChatWindow.paintMarks(graphics);
                // On map type 10, except on low-end devices, a mark image is drawn on both sides
                // of each visible actor's head, the second with transform 2. The image is loaded
                // once and then kept in ChatWindow.
                if (GameData.mapType == 10 && !GameClient.isLowEnd) {
                    for(k = 0; k < players.size(); k++)
                    {
                        Actor2 var8;
                        if((var8 = (Actor2)players.elementAt(k)).isInView() && !var8.hideMark)
                        {
                            if (ChatWindow.markImage == null)
                            {
                            	(ChatWindow.markImage = Item2.loadImage("/interface/lol11.png")).prepare();
                            }
                            graphics.drawRegion(ChatWindow.markImage, 0, 0, ChatWindow.markImage.width, ChatWindow.markImage.height, 0, var8.headX - ChatWindow.markImage.width / 2, var8.headY, 3);
                            graphics.drawRegion(ChatWindow.markImage, 0, 0, ChatWindow.markImage.width, ChatWindow.markImage.height, 2, var8.headX + ChatWindow.markImage.width / 2, var8.headY, 3);
                        }
                    }
                }
                renderLayer(graphics, 2);
                if (showEffects) {
                    for (k = 0; k < effects.size(); k++) {
                        Trigger effect;
                        if ((effect = (Trigger)effects.elementAt(k)) != null && (showEffects || effect.owner != null && effect.owner.id == player.id)
                                && effect.layer == -1 && !effect.removed && !effect.pooled) {
                            effect.paint(graphics);
                        }
                    }
                    for (k = 0; k < bigEffects.size(); k++) {
                        QuestEvent quest;
                        if ((quest = (QuestEvent)bigEffects.elementAt(k)) != null) {
                            quest.paintBack(graphics);
                        }
                    }
                }
                // actors and layer-3 objects are drawn interleaved by their depth
                MathUtils.sortByY(players);
                playerIdx = 0;
                groupIdx = 0;
                nullActor.y = 10000;
                nullGroup.y = 10000;
                // Merges two y-ordered sequences: players, sorted just above, and layer 3, which
                // addBoat sorts when asked and which is re-sorted on map reload. A layer-3 object
                // is drawn first when the current actor's y + sortOffset is at least the object's
                // y, plus GameData.layerOffset unless its layerType is 1; otherwise the actor is
                // drawn. Example: actor y 200, object y 180 and layerOffset 10 give 200 >= 190, so
                // the object is drawn behind the actor.
                while (playerIdx < players.size() || groupIdx < GameData.layers[3].size()) {
                	try {
                		curActor = nullActor;
                		curGroup = nullGroup;
                		if (playerIdx < players.size()) {
                			curActor = (Actor2)players.elementAt(playerIdx);
                		}
                		if (groupIdx < GameData.layers[3].size()) {
                			curGroup = (Effect)GameData.layers[3].elementAt(groupIdx);
                		}
                		if (curGroup != null && (curGroup.layerType == 1 || curActor.y + curActor.sortOffset >= curGroup.y + GameData.layerOffset)
                				&& (curGroup.layerType != 1 || curActor.y + curActor.sortOffset >= curGroup.y)) {
                			groupIdx++;
                			if (curGroup.isVisible()) {
                				curGroup.paint(graphics);
                			}
                			continue;
                		}
                		// The actor index advances before drawing, so an exception from one actor,
                		// swallowed below, cannot stall the loop. A null layer-3 entry is skipped
                		// together with it.
                		playerIdx++;
                		if (curGroup == null) {
                			groupIdx++;
                		}
                		Actor2 var10 = curActor;
                		// Low-end devices draw in full only the target and actors within 120 of
                		// the player; other actors get paintFar. Actors that fail isVisibleTarget
                		// are not drawn at all.
                		if (!GameClient.isLowEnd || var10 == null || target != null && var10 == target
                				|| Actor2.distance(var10.x, var10.y, player.x, player.y) < 120) {
                			if (isVisibleTarget(curActor)) {
                				if (curActor.id != player.id && curActor.type == 0 && !showOthers) {
                					curActor.paintSimple(graphics);
                					continue;
                				}
                				curActor.paint(graphics);
                			}
                			continue;
                		}
                		curActor.paintFar(graphics);
                	} catch (Exception e) {
                	}
                }
                if (ambientEffect != null) {
                	ambientEffect.paintFront(graphics);
                }
                for (k = 0; k < GameData.flyingItems.size(); k++) {
                	MapEntity dz = (MapEntity)GameData.flyingItems.elementAt(k);
                    // Flying items move by dx, dy per tick within a six-tick cycle; at gameTick 14
                    // the offset is 2*dx, 2*dy.
                    graphics.drawRegion(AbstractHandler.itemImage, 0, 0, 12, 16, GameData.transforms[dz.kind], dz.x + GameClient.gameTick % 6 * dz.dx, dz.y + GameClient.gameTick % 6 * dz.dy, 3);
                    AbstractHandler.drawText(graphics, dz.text, dz.textX + GameClient.gameTick % 6 * dz.dx, dz.textY + GameClient.gameTick % 6 * dz.dy, dz.counter);
                }
                if (showEffects) {
                    for (k = 0; k < effects.size(); k++) {
                        Trigger effect;
                        if ((effect = (Trigger)effects.elementAt(k)) != null && (showEffects || effect.owner != null && effect.owner.id == player.id)
                                && effect.layer == 0 && !effect.removed && !effect.pooled) {
                            effect.paint(graphics);
                        }
                    }
                    for (k = 0; k < bigEffects.size(); k++) {
                        QuestEvent quest;
                        if ((quest = (QuestEvent)bigEffects.elementAt(k)) != null) {
                            quest.paintFront(graphics);
                        }
                    }
                    // Labels are drawn in two passes, so every layer-0 label sits under every
                    // layer-1 label.
                    for (k = 0; k < numbers.size(); k++) {
                    	Trigger gameNumber;
                        if ((gameNumber = (Trigger)numbers.elementAt(k)) != null && gameNumber.layer == 0 && !gameNumber.removed && !gameNumber.pooled) {
                        	gameNumber.paint(graphics);
                        }
                    }
                    for (k = 0; k < numbers.size(); k++) {
                    	Trigger gameNumber;
                        if ((gameNumber = (Trigger)numbers.elementAt(k)) != null && gameNumber.layer == 1 && !gameNumber.removed && !gameNumber.pooled) {
                        	gameNumber.paint(graphics);
                        }
                    }
                }
                if (GameClient.mapEffect != null) {
                	GameClient.mapEffect.paint(graphics);
                }
				renderLayer(graphics, 4);
                renderLayer(graphics, 5);
                if (showEffects) {
                    for (k = 0; k < effects.size(); k++) {
                        Trigger effect;
                        if ((effect = (Trigger)effects.elementAt(k)) != null && (showEffects || effect.owner != null && effect.owner.id == player.id)
                                && effect.layer == 1 && !effect.removed && !effect.pooled) {
                            effect.paint(graphics);
                        }
                    }
                }
                // Target decorations appear only in player view and when category 1 is not
                // blocked. Types 0 and 2 get a mark, and types 0 and 1 get an HP bar unless the
                // target is in state 4.
                if (!isBlocked((byte)1) && target != null && viewMode == 0 ) {
                    if (target.type == 0 || target.type == 2) {
                        target.paintMark(graphics, target.markType, 1);
                    }
                    if (target.state != 4 && (target.type == 0 || target.type == 1)) {
                    	target.paintHpBar(graphics);
                    }
                }
                if (!isBlocked((byte)2)) {
                    for (k = 0; k < players.size(); k++) {
                        Actor2 var21;
                        // The player's own bubble is skipped while Player.hidden is set.
                        if (((var21 = (Actor2)players.elementAt(k)) != player || !Player.hidden) && var21.chatBubble != null) {
                            var21.chatBubble.paint(graphics);
                        }
                    }
                }
				ChatWindow.paintTexts(graphics, true);
                // The HUD is drawn only when this screen is current. Player view draws the full
                // HUD, where map type 3 shows the event progress and text instead of the status
                // panels. Free view draws only the overlay, the view info and touch keys.
                if (GameClient.currentScreen == this) {
                    if (viewMode == 0) {
                        if (GameData.mapType != 3 && !isBlocked((byte)1)) {
                            ChatWindow.paintTopBar(graphics);
                        }
                        GameClient.paintOverlay(graphics);
                        if (GameClient.currentScreen == GameClient.gameScreen && GameData.mapType != 3 && !isBlocked((byte)1) && !GameClient.optionMenu.visible && GameClient.currentDialog == null && GameClient.currentPopup == null) {
                            ChatWindow.beginHud(graphics, 0, 0);
                            hud.paint(graphics);
                            ChatWindow.endHud(graphics);
                        }
                        if (GameData.mapType == 3) {
                            ChatWindow.paintProgress(graphics, GameData.eventValue, GameData.eventMax, Platform.halfWidth - 47, Platform.height / 8, 100, 12, 15);
                            ColorConstants.smallFont.drawString(graphics, Player.eventText, Platform.halfWidth, Platform.height / 8 - 10, 2);
                        } else if (!isBlocked((byte)1)) {
                            if (!dragMode) {
                                ChatWindow.paintStatus(graphics);
                                boolean drawMap = true;
                                // A compact HUD passes false as the map flag of paintInfo.
                                if(GameClient.compactHud){
                                	drawMap = false;
                                }
                                ChatWindow.paintInfo(graphics, 3, 3 + hudOffsetY, drawMap, ColorConstants.hudColor);
                            } else {
                                ChatWindow.paintCompare(graphics, player, hovered);
                            }
                        }
                    } else if (GameClient.currentScreen == GameClient.gameScreen && !GameClient.optionMenu.visible && GameClient.currentDialog == null) {
                        GameClient.paintOverlay(graphics);
                        ChatWindow.paintViewInfo(graphics);
                        if(GameClient.isTouch){
                        	paintTouchKeys(graphics);
                        }
                    }
                    GameClient.paintOverlay(graphics);
                    if(!isBlocked((byte)1)){
                    	hud.paintButtons(graphics);
                    }
                    // Soft or touch keys are drawn only when no dialog, popup or option menu is
                    // up.
                    if (GameClient.currentDialog == null && GameClient.currentPopup == null && !GameClient.optionMenu.visible) {
                    	if(GameClient.isTouch){
                    		paintTouchKeys(graphics);
                    	}else{
                    		paintSoftKeys(graphics);
                    	}
                    }
                    ChatWindow.paintNotices(graphics);
                    if (ChatWindow.activePopup == null) {
                    	ChatWindow.paintInfo(graphics, Platform.halfWidth - ChatWindow.panelWidth / 2, 0 + hudOffsetY, false, ChatWindow.panelColor);
                    }
                	if(!isBlocked((byte)1)){
                		// Each boss panel is bar.width wide and 26 high at the right edge. Its
                		// icon cycles every 3 ticks through frames 12 to 14 in state 0, or 15 to
                		// 17 otherwise; gameTick 10 gives 10/3 % 3 = 0, so frame 12. The HP and MP
                		// bars, 44 wide, sit 13 and 18 pixels below the panel's y.
                		for (k = 0; k < bigBossList.size(); k++) {
                			AuraEffect bar;
                			int y = (bar = (AuraEffect)bigBossList.elementAt(k)).y + hudOffsetY;
                			int rectX = Platform.width - bar.width - 2;
                			int width = ColorConstants.smallFont.getWidth(bar.name);
                			AbstractHandler.drawPanel(graphics, rectX, y - 1, bar.width, 26);
                			if (bar.state == 0) {
                				AbstractHandler.iconSprites.paintFrame(12 + GameClient.gameTick / 3 % 3, rectX + bar.width / 2 - width / 2 - 4, y + 6, 0, 3, graphics);
                			} else {
                				AbstractHandler.iconSprites.paintFrame(15 + GameClient.gameTick / 3 % 3, rectX + bar.width / 2 - width / 2 - 4, y + 6, 0, 3, graphics);
                			}
                			AbstractHandler.drawText(graphics, bar.name, rectX + bar.width / 2 + 6, y, 2);
                			y += 13;
                			ChatWindow.paintBar(graphics, (byte)1, bar.hp, bar.maxHp, rectX + (bar.width - 44) / 2, y, 10, 4, 44, -1, false, 0, false, 0);
                			y += 5;
                			ChatWindow.paintBar(graphics, (byte)2, bar.mp, bar.maxMp, rectX + (bar.width - 44) / 2, y, 10, 4, 44, -1, false, 0, false, 0);
                		}
                	}
                }
            } else {
                if (GameData.mapType == 5) {
                    ResourceLoader.paint(graphics);
                }
                if (GameData.mapType == 8) {
                    Battle.paint(graphics);
                }
                if (GameData.mapType == 12) {
                    HelpScreen.paint(graphics);
                }
            }
        } else {
            // Banded scene: a flat background, then a band centered at three quarters of the
            // height. It has an outer fill 2*seaBandHeight tall, an inner fill seaBandHeight tall,
            // 8- and 4-pixel edges, and 1-pixel lines every 12 pixels across it. At height 320,
            // seaBandHeight is 53 and the outer fill spans 187 to 293.
            graphics.setColor(-13499120);
            graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y, Platform.width, Platform.height);
            graphics.setColor(-697986);
            graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y + Platform.height / 4 * 3 - seaBandHeight, Platform.width, seaBandHeight << 1);
            graphics.setColor(-690283);
            graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y + Platform.height / 4 * 3 - seaBandHeight / 2, Platform.width, seaBandHeight);
            graphics.setColor(-3534275);
            graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y + Platform.height / 4 * 3 - seaBandHeight - 8, Platform.width, 8);
            graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y + Platform.height / 4 * 3 + seaBandHeight, Platform.width, 8);
            graphics.setColor(-5238730);
            graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y + Platform.height / 4 * 3 - seaBandHeight - 12, Platform.width, 4);
            graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y + Platform.height / 4 * 3 + seaBandHeight + 8, Platform.width, 4);
            graphics.setColor(-814166);
            int k;
            for (k = Platform.height / 4 * 3 - seaBandHeight - 12; k < Platform.height / 4 * 3 + seaBandHeight + 12; k += 12) {
                graphics.fillRect(BaseScreen.camera.x, BaseScreen.camera.y + k, Platform.width, 1);
            }
            // Only scene particles of kind 0 or 1 are drawn, as rectangles centered on their
            // position.
            for (k = 0; k < sceneParticles.size(); k++) {
            	MapEntity dz;
                if ((dz = (MapEntity) sceneParticles.elementAt(k)).kind <= 1) {
                    graphics.setColor(dz.color);
                    graphics.fillRect(BaseScreen.camera.x + dz.x - dz.width / 2, BaseScreen.camera.y + dz.y - dz.height / 2, dz.width, dz.height);
                }
            }
            // Only effects whose sceneOwner is the player are drawn: layer -1 behind the actors,
            // layer 0 and above in front. Actors are drawn if they are not removed and are either
            // in the scene or the player.
            for (k = 0; k < effects.size(); k++) {
                Trigger effect;
                if ((effect = (Trigger)effects.elementAt(k)) != null && effect.sceneOwner != null && effect.sceneOwner == player && effect.layer == -1 && !effect.removed && !effect.pooled) {
                    effect.paint(graphics);
                }
            }
            MathUtils.sortByY(players);
            for (k = 0; k < players.size(); k++) {
                Actor2 actor;
                if (!(actor = (Actor2)players.elementAt(k)).removed && (actor.inScene || actor == player)) {
                    actor.paint(graphics);
                }
            }
            for (k = 0; k < effects.size(); k++) {
                Trigger effect;
                if ((effect = (Trigger)effects.elementAt(k)) != null && effect.sceneOwner != null && effect.sceneOwner == player && effect.layer >= 0 && !effect.removed && !effect.pooled) {
                    effect.paint(graphics);
                }
            }
        }
		// The HUD foreground is drawn last in every mode.
		hud.paintForeground(graphics);
	}

    /**
     * Null is never visible, and actors accepted by Actor2.isSpecial always are. Every other actor
     * uses isInView.
     */
    private static boolean isVisibleTarget(Actor2 actor) {
		if(actor == null) return false;
		if(Actor2.isSpecial(actor)) {
			return true;
		}
		return actor.isInView();
    }

	/**
	 * Draws each visible object of one map layer in list order, leaving curGroup pointing at the
	 * layer's last object.
	 */
	private static void renderLayer(Graphics gg, int layerIndex) {
		for (int j = 0; j < GameData.layers[layerIndex].size(); j++) {
			if ((curGroup = (Effect)GameData.layers[layerIndex].elementAt(j)).isVisible()) {
				curGroup.paint(gg);
			}
		}
	}

	/**
	 * Advances one tick. For a map that is not ready, map types 5, 8 and 12 update their own
	 * module, and types 8 and 12 also drain the move queue. For a ready map it updates animations,
	 * applies queued moves and skill messages, and updates actors and effects. It then steers the
	 * camera, promotes staged effects, ages particles, and runs the periodic cache trimming and
	 * reloads.
	 */
	public final void update() {
        if (!GameData.mapReady) {
            if (GameData.mapType == 5) {
                ResourceLoader.update();
            }
            if (GameData.mapType == 8) {
                Battle.update();
                int index = 0;
                Particle ax;
                // index never moves: the head is processed and removed on each pass until the
                // queue is empty.
                while (index < objMoves.size()) {
                    if (!(ax = (Particle)objMoves.elementAt(index)).handled) {
                    	spawnActor(ax);
                    }
                    objMoves.removeElementAt(index);
                }
            }
            if (GameData.mapType == 12) {
                HelpScreen.update();
                int index = 0;
                Particle ax;
                while (index < objMoves.size()) {
                    if (!(ax = (Particle)objMoves.elementAt(index)).handled) {
                    	spawnActor(ax);
                    }
                    objMoves.removeElementAt(index);
                }
            }
        } else {
            if (GameClient.mapEffect != null) {
            	GameClient.mapEffect.update();
            }
            for (int k = 0; k < bigBossList.size(); k++) {
                ((AuraEffect)bigBossList.elementAt(k)).update();
            }
            // Notices keep updating until noticeTicks falls to -5; switchIn resets it to 0.
            if (ChatWindow.noticeTicks > -5) {
                ChatWindow.updateNotice();
            }
            if (GameClient.mapAnimator != null) {
            	GameClient.mapAnimator.animate();
            	GameClient.mapAnimator.update();
            }
            for (int j = 0; j < GameData.layers[3].size(); j++) {
                Effect effect;
                // Only layer-3 objects with layerType 1 are updated here. No other map layer is
                // updated in this method.
                if ((effect = (Effect)GameData.layers[3].elementAt(j)).layerType == 1 || effect.layerType == 1) {
                    effect.update();
                }
            }
            int j = 0;
            Particle ax;
            // Drains objMoves as above, which leaves j at 0 for the skill queue loop below.
            while (j < objMoves.size()) {
                if (!(ax = (Particle)objMoves.elementAt(j)).handled) {
                	spawnActor(ax);
                }
                objMoves.removeElementAt(j);
            }
            try {
                // Each skill message is read in order: actor id (short) and type (byte), hp and mp
                // (ints), skill id (short) and target count (byte). Each target then has an id and
                // type, an int, a second int only when version is 0, another int, a point count,
                // and that many x/y/z short triples. When Flags.ready is false the loop stops and
                // leaves the rest for a later tick. A failed read is swallowed, and the message is
                // still removed.
                while (j < objFire.size()) {
                    NetMessage eworkingobject = (NetMessage)objFire.elementAt(j);
                    try {
                        if (!Flags.ready) {
                            break;
            			}
            			short x = eworkingobject.reader().readShort();
            			byte param = eworkingobject.reader().readByte();
            			Actor2 targetfire;
            		    // A message whose actor is unknown, or, on low-end devices, whose actor is
            		    // 240 or more away from the player, is dropped from the queue.
            		    if ((targetfire = Actor2.find((int) x, param)) == null
            		    		|| GameClient.isLowEnd && player != targetfire && Actor2.distance(player.x, player.y, targetfire.x, targetfire.y) >= 240) {
                        	objFire.removeElementAt(j);
                        	continue;
            			}
            		    // The flash starts only when the HP bar was not already showing. The bar
            		    // is then kept up for 150 ticks.
            		    if (targetfire.hpBarTicks <= 0) {
            		        targetfire.flashTicks = 20;
            			}
            		    targetfire.hpBarTicks = 150;
            		    targetfire.hp = eworkingobject.reader().readInt();
            		    targetfire.mp = eworkingobject.reader().readInt();
            		    short skillId = eworkingobject.reader().readShort();
            		    byte targetCount;
            		    // A message with no targets still updates hp and mp but casts nothing.
            		    if ((targetCount = eworkingobject.reader().readByte()) <= 0) {
            		    	objFire.removeElementAt(j);
            		    	continue;
            		    }
            		    EntityList dia = new EntityList();
            		    for (int jt = 0; jt < targetCount; jt++) {
            		    	short s2 = eworkingobject.reader().readShort();
            		    	byte b3 = eworkingobject.reader().readByte();
            		    	Bounds bounds = new Bounds(s2, b3);
            		    	int i8 = eworkingobject.reader().readInt();
            		    	int i1 = 0;
                            if (eworkingobject.version == 0) {
                               i1 = eworkingobject.reader().readInt();
                            }
                            int j1 = eworkingobject.reader().readInt();
                            byte b1 = eworkingobject.reader().readByte();
                            bounds.listX = new int[b1];
                            bounds.listY = new int[b1];
                            bounds.listZ = new int[b1];
                            for (int k1 = 0; k1 < b1; k1++) {
                            	bounds.listX[k1] = eworkingobject.reader().readShort();
                            	bounds.listY[k1] = eworkingobject.reader().readShort();
                            	bounds.listZ[k1] = eworkingobject.reader().readShort();
                            }
                            // Passes the first int, the last int, then the version-0 int, which
                            // stays 0 when the message version is not 0.
                            bounds.set(i8, j1, i1);
                            dia.addElement(bounds);
            		    }
            		    // The skill is cast with an Action built from -1 and the skill id, against
            		    // the decoded target list.
            		    targetfire.useSkill(new Action((short)-1, skillId), dia);
                    } catch (Exception e) {
                    }
                    objFire.removeElementAt(j);
                }
            } catch (Exception e) {
            }
            // Actor pass: live actors update and refresh sortY. A type-0 actor out of view counts
            // hiddenTicks and is flagged removed at 1000; being seen resets the count. Flagged or
            // null entries are dropped at once on low-end devices; on other devices they keep
            // updating while fadeTicks counts down, then are dropped. i-- keeps the index on the
            // element that shifted down.
            for (int i = 0; i < players.size(); i++) {
                Actor2 actor;
                if ((actor = (Actor2)players.elementAt(i)) != null && !actor.removed) {
                    actor.update();
                    actor.sortY = actor.y + actor.sortOffset;
                    if (actor.type == 0) {
                        if (isVisibleTarget(actor)) {
                            actor.hiddenTicks = 0;
                        } else {
                            actor.hiddenTicks++;
                            if (actor.hiddenTicks >= 1000) {
                                actor.removed = true;
                            }
                        }
                        // In drag mode, the first non-player type-0 actor found becomes hovered.
                        if (dragMode && actor != player && hovered == null) {
                        	hovered = actor;
                        }
                    }
                } else if (GameClient.isLowEnd) {
                	players.removeElementAt(i);
                    i--;
                } else if (actor != null && actor.fadeTicks > 0) {
                    actor.fadeTicks--;
                    actor.update();
                    actor.sortY = actor.y + actor.sortOffset;
                } else {
                	players.removeElementAt(i);
                    i--;
                }
            }
            for (int l = 0; l < bigEffects.size(); l++) {
                QuestEvent w;
                if ((w = (QuestEvent)bigEffects.elementAt(l)) != null) {
                    w.update();
                    if (w.finished) {
                        bigEffects.removeElementAt(l);
                    }
                }
            }
            // Pooled effects stay in the list without updating and are not counted; null or
            // removed ones are deleted. The count feeds isCrowded for the next addEffect calls.
            activeEffectCount = 0;
            for (int l = 0; l < effects.size(); l++) {
                Trigger effect;
                if ((effect = (Trigger)effects.elementAt(l)) != null && !effect.removed) {
                    if (!effect.pooled) {
                        activeEffectCount++;
                        effect.update();
                    }
                } else {
                	effects.removeElementAt(l);
                    l--;
                }
            }
            for (int l = 0; l < numbers.size(); l++) {
                Trigger gameNumber;
                if ((gameNumber = (Trigger)numbers.elementAt(l)) != null && !gameNumber.removed && !gameNumber.pooled) {
                    gameNumber.update();
                }
            }
            // lastMap counts down by one per tick. When it reaches 0 while the center command is
            // still the cancel button, the command is cleared.
            if (lastMap > 0 && --lastMap == 0 && centerCmd == btnCancel) {
                centerCmd = null;
            }
            // Camera priority: the pan target first. In player view, unless frozen, the camera
            // follows another actor while lastMap runs, otherwise the player. In free view it uses
            // focusActor or the origin/offset target. moveTo targets put the followed actor at
            // half the width and two thirds of the height; with a 240 by 320 screen, a player at
            // (500, 400) gives (380, 188).
            if (followCamera) {
                BaseScreen.camera.moveToLimited(camOriginX - camOffsetX, camOriginY - camOffsetY, isEventMap());
            } else if (viewMode == 0) {
            	if(!freezeCamera){
                	boolean var25 = false;
                	if(lastMap > 0 && players.size() > 1) {
                		// follow another actor while the timer runs
                		for(int x = 0; x < players.size(); x++) {
                			Actor2 set = (Actor2)players.elementAt(x);
                			// On map 59 the camera follows the first type-1 actor and no cancel
                			// button is made. On other maps it follows the first actor that is not
                			// the player.
                			if(GameClient.tileMap.mapId == 59){
                				if(set.type == 1){
                        			BaseScreen.camera.moveTo(set.x - Platform.width / 2, set.y - (Platform.height / 3 << 1));
                        			var25 = true;
                        			break;
                        		}
                			}else if(set != player){
                				BaseScreen.camera.moveTo(set.x - Platform.width / 2, set.y - (Platform.height / 3 << 1));
                				var25 = true;
                				break;
                			}
                		}
                		// The cancel button (action 47) goes into the center slot, and the field
                		// then holds the touch-icon version.
                		if(btnCancel == null && GameClient.tileMap.mapId != 59){
                			btnCancel = new Button(Strings.requestLabel, 47, this);
                			GameClient.gameScreen.centerCmd = GameClient.gameScreen.btnCancel;
                			GameClient.gameScreen.btnCancel = AbstractHandler.withTouchIcon(GameClient.gameScreen.btnCancel, 0);
                		}
                	}
                	if(!var25){
                		// Map type 7 puts the player at four fifths of the height (height/5 << 2)
                		// instead of two thirds.
                		if(GameData.mapType == 7)
                            BaseScreen.camera.moveTo(player.x - Platform.width / 2, player.y - (Platform.height / 5 << 2));
                        else
                            BaseScreen.camera.moveTo(player.x - Platform.width / 2, player.y - (Platform.height / 3 << 1));
                	}
            	}
            } else if (focusActor == null) {
                BaseScreen.camera.moveToLimited(camOriginX - camOffsetX, camOriginY - camOffsetY, isEventMap());
            } else {
                BaseScreen.camera.moveTo(focusActor.x - Platform.width / 2, focusActor.y - (Platform.height / 3 << 1));
            }
            BaseScreen.camera.update();
            // A dead target is released, and the center command with it.
            if (target != null && target.isDead()) {
                target = null;
                centerCmd = null;
            }
            // The size is read once, so entries staged during this pass wait for the next tick.
            // Each head entry that start() accepts goes into effects at the first pooled slot, or
            // at the end when there is none. The head is removed whether or not it started.
            int size = effectTams.size();
            for (int j2 = 0; j2 < size; j2++) {
                Trigger effect;
                if ((effect = (Trigger)effectTams.elementAt(0)).start()) {
                    int index;
                    if ((index = findInsertIndex(effects)) == effects.size()){
                    	effects.addElement(effect);
                    }else{
                    	effects.insertElementAt(effect, index);
                    }
                }
                effectTams.removeElementAt(0);
            }
            ChatWindow.updateToasts();
            ChatWindow.updateHints();
            ChatWindow.updatePopups();
            if (ambientEffect != null) {
            	ambientEffect.updateFront();
            }
            if (effectLayer != null) {
            	effectLayer.updateBack();
            }
            // Dust ages one tick per update. With lifetime 18, stage 1 comes at counter 12 ((18/6)
            // << 2) and stage 2 at 15. The particle is removed from 18 on if more than 20
            // particles exist, and in any case past 27 or at 100. j2-- keeps the index on the
            // element that slid down.
            for (int j2 = 0; j2 < dustParticles.size(); j2++) {
            	MapEntity dz = (MapEntity) dustParticles.elementAt(j2);
                dz.counter++;
                if (dz.type == 0) {
                    if (dz.counter == dz.lifetime / 6 << 2) {
                        dz.stage = 1;
                    }
                    if (dz.counter == dz.lifetime / 6 * 5) {
                        dz.stage = 2;
                    }
                    if (dz.counter >= dz.lifetime && dustParticles.size() > 20 || dz.counter > dz.lifetime + dz.lifetime / 2 || dz.counter >= 100) {
                    	dustParticles.removeElement(dz);
                        j2--;
                    }
                }
            }
            // Scene particles scroll left. Past x -10 they re-enter right of the screen, up to a
            // quarter width further out, at a row 10 pixels per index with a little jitter, and
            // get fresh speed, size and colour.
            if (sceneMode != 0) {
                for (int j2 = 0; j2 < sceneParticles.size(); j2++) {
                	MapEntity dz;
                    (dz = (MapEntity)sceneParticles.elementAt(j2)).move();
                    if (dz.x < -10) {
                        dz.x = Platform.width + MathUtils.random(Platform.width / 4);
                        dz.y = 5 + j2 * 10 + MathUtils.randomAround(4);
                        resetSceneParticle(dz);
                    }
                }
            }
            // Idle hint: after 50 ticks with this screen current and no dialog, the hint state is
            // cleared and the second settings button is performed, which opens that panel through
            // action 57.
            if (GameClient.idleHintState == 1) {
                if (GameClient.currentDialog == null && GameClient.currentScreen == this) {
                    idleTicks++;
                }
                if (idleTicks >= 50) {
                    GameClient.idleHintState = 0;
                    GameClient.gameScreen.btnSettings2.perform();
                }
            }
            int j2;
            // Maintenance spread over a 4000-tick cycle: actor caches at 1000, label caches at
            // 2000, player sync at 2100, map caches at 3000 and effect caches at 3999.
            if ((j2 = GameClient.gameTick % 4000) == 3999) {
                clearCache(1);
            } else if (j2 == 1000) {
                clearCache(2);
            } else if (j2 == 2000) {
                clearCache(3);
            } else if (j2 == 3000) {
                clearCache(4);
            } else if (j2 == 2100) {
                SoundManager.getInstance().syncPlayers(players);
            }
            // While a reload countdown runs, a reloadTicks value of 1000 triggers an immediate
            // reload. When the countdown reaches 10, the tile map reloads and every layer is
            // re-sorted by y so the depth merge in paint stays ordered.
            if (PacketHandler.reloadCountdown > 0) {
                if (GameData.reloadTicks == 1000) {
                    GameData.reloadTicks = 0;
                    GameClient.tileMap.reload();
                }
                if (--PacketHandler.reloadCountdown == 10) {
                    GameClient.tileMap.reload();
                    for(int j3 = 0; j3 < GameData.layers.length; j3++) {
                        MathUtils.sortByY(GameData.layers[j3]);
                    }
                }
            }
        }
    }

	/**
	 * True while the effect budget has room: at most 100 active effects, or 20 on low-end devices.
	 * With 25 active on a low-end device it returns false, and addEffect drops effects that the
	 * player does not own.
	 */
	private static boolean isCrowded() {
        return (!GameClient.isLowEnd || activeEffectCount <= 20) && activeEffectCount <= 100;
    }

	/**
	 * Marks every queued move with this id and type 0 as handled, so update discards it instead of
	 * spawning or moving that actor.
	 */
	public static void markRemoved(short creatureId, byte creatureType) {
        for (int i = 0; i < objMoves.size(); i++) {
            Particle ax = (Particle)objMoves.elementAt(i);
            if (creatureId == ax.id && ax.type == 0) {
                ax.handled = true;
            }
        }
    }

	/**
	 * Trims one cache group. 0 or 1 trims effects and flags pooled effects removed so update
	 * deletes them; 2 trims actors; 3 trims labels and retires pooled labels; 4 trims map images,
	 * sprites, parts and tiles. Other values only run the garbage collector, which runs in every
	 * case. The parameter is reused as the loop index.
	 */
	public static void clearCache(int groupId) {
        if (groupId != 0 && groupId != 1) {
            if (groupId != 0 && groupId != 2) {
                if (groupId != 0 && groupId != 3) {
                    if (groupId == 0 || groupId == 4) {
                        CacheRegistry.trim(CacheRegistry.mapImages, 120, false);
                        CacheRegistry.trim(CacheRegistry.mapSprites, 120, false);
                        CacheRegistry.trim(CacheRegistry.mapParts, 120, false);
                        CacheRegistry.trim(CacheRegistry.mapTiles, 120, false);
                    }
                } else {
                    CacheRegistry.trim(CacheRegistry.labelImages, 120, false);
                    CacheRegistry.trim(CacheRegistry.labelSprites, 120, false);
                    CacheRegistry.trim(CacheRegistry.labelParts, 120, false);
                    CacheRegistry.trim(CacheRegistry.labelFonts, 120, false);
                    for (groupId = 0; groupId < numbers.size(); groupId++) {
                        Trigger j;
                        if ((j = (Trigger)numbers.elementAt(groupId)).pooled) {
                            j.removed = true;
                        }
                    }
                }
            } else {
                CacheRegistry.trim(CacheRegistry.actorImages, 120, false);
                CacheRegistry.trim(CacheRegistry.actorSprites, 120, false);
                Cache.trim(Cache.images, 240);
                CacheRegistry.trim(CacheRegistry.actorParts, 120, false);
            }
        } else {
            CacheRegistry.trimAll(QuestEvent.cache, 120, false);
            CacheRegistry.trim(CacheRegistry.effectImages, 120, false);
            CacheRegistry.trim(CacheRegistry.effectSprites, 120, false);
            CacheRegistry.trim(CacheRegistry.effectParts, 120, false);
            for (groupId = 0; groupId < effects.size(); groupId++) {
                Trigger j;
                if ((j = (Trigger)effects.elementAt(groupId)).pooled) {
                    j.removed = true;
                }
            }
        }
        System.gc();
    }

	/**
	 * Applies one queued position. An unknown id creates an actor: type 1 becomes an ItemDef, and
	 * types 0 and 2 an ItemGameObject facing 0 or 2 at random, each followed by an info request;
	 * other types are ignored. A known actor reacts only when the new position is at least
	 * syncRange from its last sync point. The player just records the point and sets syncDirty;
	 * other actors that are not in state 2 or 4 and have no action target get a move destination.
	 */
	private static void spawnActor(Particle ax) {
    	Actor2 actor;
        if ((actor = Actor2.find((int) ax.id, ax.type)) == null) {
            if (ax.type == 1) {
                Actor2 created;
                ItemDef item = (ItemDef) (created = new ItemDef(ax.id, ax.x, ax.y));
                players.addElement(item);
                SoundManager.getInstance().requestItemInfo(ax.id);
                created.lastUpdate = GameClient.currentTime;
                return;
            }
            if (ax.type == 0 || ax.type == 2) {
                Actor2 created;
                (created = new ItemGameObject(ax.id, ax.type, "", ax.x, ax.y)).direction = MathUtils.random(2) == 0 ? 0 : 2;
                players.addElement(created);
                SoundManager.getInstance().requestObjectInfo(ax.id);
                created.lastUpdate = GameClient.currentTime;
                return;
            }
        } else if (Actor2.distance(actor.syncX, actor.syncY, ax.x, ax.y) >= actor.syncRange) {
            if (actor == player) {
                actor.syncX = ax.x;
                actor.syncY = ax.y;
                actor.syncDirty = true;
                return;
            }
            if (actor.state != 2 && actor.state != 4 && actor.actionTarget == null) {
                // A pending delay is kept. Otherwise a delay of 1 to 10 ticks comes from gameTick
                // % 10 + 1, so gameTick 37 gives 8.
                if (actor.moveDelay < 0) {
                    actor.moveDelay = GameClient.gameTick % 10 + 1;
                }
                actor.moveX = ax.x;
                actor.moveY = ax.y;
            }
        }
    }

	/**
	 * In auto mode the center key (5) is consumed and runs the center command. In player view,
	 * input goes to the player. In free view, held directions pan 10 per tick, one direction per
	 * tick, with keys 0, 2, 1, 3 in that priority. The first pan starts follow mode from the
	 * current camera position with zero offset. Later pans clamp the offset so origin minus offset
	 * stays between 0 and the camera maximum; for example, origin 100 with offset 110 clamps the
	 * offset to 100, giving target 0.
	 */
	public final void updateKey() {
		if (player.autoEnabled && GameClient.keyPressed[5] && centerCmd != null) {
			GameClient.clearKeyPressed(5);
			GameClient.clearKeyHold(5);
			centerCmd.perform();
        }
		if (viewMode == 0) {
			if (player != null) {
				player.updateKeys();
			}
		} else {
			boolean cameraMoved = false;
			if (GameClient.isKeyHeld(0)) {
				camOffsetX += 10;
				cameraMoved = true;
			} else if (GameClient.isKeyHeld(2)) {
				camOffsetX -= 10;
				cameraMoved = true;
			} else if (GameClient.isKeyHeld(1)) {
				camOffsetY += 10;
				cameraMoved = true;
			} else if (GameClient.isKeyHeld(3)) {
				camOffsetY -= 10;
				cameraMoved = true;
			}

			if (cameraMoved) {
				camTimer = 40;
				if (!followCamera) {
					camOriginX = BaseScreen.camera.x;
					camOriginY = BaseScreen.camera.y;
					camOffsetX = 0;
					camOffsetY = 0;
					followCamera = true;
				} else {
					if (camOriginX - camOffsetX <= 0) {
						camOffsetX = camOriginX;
					}
					if (camOriginX - camOffsetX >= BaseScreen.camera.maxX) {
						camOffsetX = camOriginX - BaseScreen.camera.maxX;
					}
					if (camOriginY - camOffsetY <= 0) {
						camOffsetY = camOriginY;
					}
					if (camOriginY - camOffsetY >= BaseScreen.camera.maxY) {
						camOffsetY = camOriginY - BaseScreen.camera.maxY;
					}
				}
			}
		}
		// The base class does its key handling after the screen-specific part.
		super.updateKey();
	}

	/**
	 * After the base layout, a ready map on the current game screen gets the normal or the
	 * view-mode HUD layout. A map that is not ready uses the loader layout for map types 5, 8 and
	 * 12.
	 */
	public final void refreshHud() {
		super.refreshHud();
		if (GameData.mapReady) {
			if (GameClient.currentScreen == GameClient.gameScreen) {
				if (viewMode == 0) {
					hud.layoutNormal();
					return;
				}
				hud.layoutViewMode();
			}
		} else if (GameData.mapType == 5 || GameData.mapType == 8 || GameData.mapType == 12) {
			ResourceLoader.layout();
		}
	}

    /**
     * Adding the boat to layer 3 puts it into the depth merge in paint. Passing sort false skips
     * the y re-sort that the merge depends on, so the layer must be sorted afterwards.
     */
    public static void addBoat(Boat boat, boolean sort) {
        boats.addElement(boat);
        GameData.layers[3].addElement(boat);
        if (sort) {
            MathUtils.sortByY(GameData.layers[3]);
        }
    }

    public static void removeBoat(Boat boat) {
        boats.removeElement(boat);
        GameData.layers[3].removeElement(boat);
    }

	public static void addActor(Actor2 obj) {
		players.addElement(obj);
	}

    public static Effect createEffect(String key, String text) {
        return new TextEffect(text);
    }

    /**
     * Flags every actor removed except the player and type-10 actors whose ownerId is the player,
     * which leaves the actual removal to the update pass. It also clears the boat list and the
     * flash rectangle.
     */
    public static void clearMap() {
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            // keep the player and the player's own pets
            if ((actor = (Actor2) players.elementAt(i)) != player && (actor.type != 10 || actor.ownerId != player.id)) {
                actor.removed = true;
            }
        }
        boats.removeAllElements();
        GameClient.gameScreen.flashColor = 0;
        GameClient.gameScreen.flashX = 0;
        GameClient.gameScreen.flashY = 0;
        GameClient.gameScreen.flashWidth = 0;
        GameClient.gameScreen.flashHeight = 0;
        GameClient.gameScreen.flashFullMap = false;
    }

    /**
     * Removes type-2 actors immediately rather than flagging them. i-- revisits the index that now
     * holds the next actor.
     */
    public static void removeSecondaryActors() {
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            if ((actor = (Actor2) players.elementAt(i)).type == 2) {
                players.removeElement(actor);
                i--;
            }
        }
    }

	/**
	 * Returns the index of the first pooled, not-removed Trigger, or the size when there is none.
	 * Inserting there places new entries ahead of the pooled ones; for [active, pooled, active] it
	 * returns 1.
	 */
	public static int findInsertIndex(EntityList vector) {
        int count = vector.size();
        for (int x = 0; x < vector.size(); x++) {
            Trigger effect;
            if ((effect = (Trigger)vector.elementAt(x)).pooled && !effect.removed) {
                return x;
            }
        }
        return count;
    }

	/**
	 * Effects owned by the player are always staged, while others are staged only while isCrowded
	 * allows. Staged entries reach effects on a later update once they start.
	 */
	public static void addEffect(short x, int left, int top, int right, int bottom, byte unk, Actor2 obj) {
        if (obj == player || isCrowded()) {
            TriggerEffect effect = new TriggerEffect(x, (byte)left, top, right, bottom, unk, obj);
            effectTams.addElement(effect);
        }
    }

	/**
	 * Same owner and budget gate and the same staging as the overload above; only the
	 * TriggerEffect constructor differs.
	 */
	public static void addEffect(short x, int left, int top, int right, byte unk, Actor2 obj) {
        if (obj == player || isCrowded()) {
            TriggerEffect effect = new TriggerEffect(x, (byte)left, top, right, unk, obj);
            effectTams.addElement(effect);
        }
    }

	public static void addEffect(short x, int left, int top, int right, int bottom, int unk, byte layer, Actor2 obj) {
        if (obj == player || isCrowded()) {
            TriggerEffect effect = new TriggerEffect(x, (byte)left, top, right, bottom, unk, layer, obj);
            effectTams.addElement(effect);
        }
    }

	public static void addEffect(short x, int left, int top, int right, short frameid, byte dir, byte layer, Actor2 obj) {
        if (obj == player || isCrowded()) {
            TriggerEffect effect = new TriggerEffect(x, (byte)left, top, right, frameid, dir, layer, obj, 0);
            effectTams.addElement(effect);
        }
    }

	/**
	 * Builds a TriggerEffect without staging it or checking the budget, so the caller decides
	 * where it goes.
	 */
	public static Trigger makeEffect(short itemId, int soundId, int startFrame, int distanceType, short playerId, byte color, byte startTime, Actor2 obj) {
        return new TriggerEffect(itemId, (byte)soundId, startFrame, distanceType, playerId, color, startTime, obj, 0);
    }

    public static void addEffect(short x, int y, int unk, int animation, short total, byte unk_, byte fxId, Actor2 owner, int targetCmd) {
        if (owner == player || isCrowded()) {
        	TriggerEffect effect = new TriggerEffect(x, (byte)y, unk, animation, total, unk_, fxId, owner, targetCmd);
            effectTams.addElement(effect);
        }
    }

    /**
     * Actions and drops are staged without the effect budget check, so they are never throttled.
     */
    public static void addAction(Action dc, Actor2 obj, EntityList loots) {
    	ItemDropper bonus = new ItemDropper(dc.id, 0, obj, loots);
        effectTams.addElement(bonus);
    }

    /**
     * Wraps a single Bounds in a list and stages an ItemDropper with id -1 for it.
     */
    public static void addDrop(short mapId, Actor2 obj, Bounds aax, int targetIndex, int playerId) {
        EntityList vector;
        (vector = new EntityList()).addElement(aax);
        ItemDropper bonus = new ItemDropper(-1, 0, obj, vector, targetIndex, playerId);
        effectTams.addElement(bonus);
    }

    public static void addAction(Action dc, Actor2 target) {
    	ItemDropper bonus = new ItemDropper(dc, target, dc.posX, dc.posY, dc.flags);
        effectTams.addElement(bonus);
    }

	/**
	 * Labels go into numbers directly, at the first pooled slot, rather than through the staging
	 * queue. They are drawn on the next paint without a start() check.
	 */
	public static void addLabel(String value, int left, int top, byte animation) {
        ListEntry number = new ListEntry(value, left, top, animation);
        int index;
        if ((index = findInsertIndex(numbers)) == numbers.size()) {
        	numbers.addElement(number);
        }else{
        	numbers.insertElementAt(number, index);
        }
    }

    public static void addLabel(String value, int left, int top, byte animation, LabelStyle colorA, int colorB) {
        ListEntry number = new ListEntry(value, left, top, animation, colorA, colorB);
        int index;
        if ((index = findInsertIndex(numbers)) == numbers.size()) {
            numbers.addElement(number);
        }else{
        	numbers.insertElementAt(number, index);
        }
    }

    public static void addLabel(int number, int isRelative, int left, int top, byte animation) {
    	ListEntry gameNumber = new ListEntry(number, isRelative, left, top, animation);
        int index;
        if((index = findInsertIndex(numbers)) == numbers.size())
            numbers.addElement(gameNumber);
        else
            numbers.insertElementAt(gameNumber, index);
    }

	public static Trigger makeEffect(short itemId, int left, int top, int right, byte unk, Actor2 owner) {
        return new TriggerEffect(itemId, (byte)0, top, right, unk, (Actor2)null);
    }

	public static Trigger makeEffect(short itemId, int soundId, int startFrame, int distanceType, int playerId, int color) {
        return new TriggerEffect(itemId, (byte)soundId, startFrame, distanceType, playerId, color, (byte)0, (Actor2)null);
    }

	public static Trigger makeEffect(short itemId, int soundId, int startFrame, int distanceType, int color, byte lifeTime, Actor2 obj) {
        return new TriggerEffect((short)144, (byte)1, startFrame, distanceType, 2300, (byte)0, (Actor2)null);
    }

	/**
	 * Returns paint and update to the map, drops the scene particles and takes every actor out of
	 * the scene.
	 */
	public static void stopScene() {
        sceneMode = 0;
        sceneParticles.removeAllElements();
        for (int i = 0; i < players.size(); i++) {
            Actor2 p;
            if ((p = (Actor2)players.elementAt(i)).inScene)
                p.inScene = false;
        }
    }

	/**
	 * Switches paint to the scene and creates height/10 particles, for example 32 at height 320.
	 */
	public static void startScene() {
        int count = Platform.height / 10;
        sceneMode = 1;
        sceneParticles.removeAllElements();
        for (int i = 0; i < count; i++) {
            MapEntity particle;
            resetSceneParticle(particle = new MapEntity());
            sceneParticles.addElement(particle);
        }
    }

	/**
	 * Gives a particle a leftward speed of 25 to 35, a width of 16 to 30, a height of
	 * randomRange(2, 7) halved, and one of two colours. Its kind is drawn from random(4) inside
	 * the band area, which reaches 12 pixels beyond the drawn band edges, and from random(10)
	 * elsewhere. paint shows only kinds 0 and 1.
	 */
	private static MapEntity resetSceneParticle(MapEntity dz) {
        dz.dx = -MathUtils.randomRange(25, 35);
        dz.width = MathUtils.randomRange(16, 30);
        dz.height = MathUtils.randomRange(2, 7) / 2;
        dz.color = -806463;
        if (MathUtils.random(4) == 3)
            dz.color = -985749;
        if (dz.y >= Platform.height / 4 * 3 - seaBandHeight - 12 && dz.y <= Platform.height / 4 * 3 + seaBandHeight + 12){
        	dz.kind = MathUtils.random(4);
        }
        else
        {
        	dz.kind = MathUtils.random(10);
        }
        return dz;
    }

     /**
      * Any call clears free-camera panning. A non-zero mode also arms followPending, clears the
      * focus and the center command, puts the follow list and exit on the soft keys, and centres
      * the camera on the player, using its target as the origin for panning.
      */
     public final void setViewMode(byte var1) {
        viewMode = var1;
        followCamera = false;
        camOffsetX = 0;
        camOffsetY = 0;
        if(viewMode != 0) {
            followPending = true;
            focusActor = null;
            centerCmd = null;
            leftCmd = btnViewList;
            rightCmd = btnViewExit;
            BaseScreen.camera.moveTo(player.x - Platform.width / 2, player.y - (Platform.height / 3 << 1));
            camOriginX = BaseScreen.camera.targetX;
            camOriginY = BaseScreen.camera.targetY;
        }
    }

     public static void setFreezeCamera(boolean var0) {
        freezeCamera = var0;
    }

    /**
     * Ignored on low-end devices or once more than 100 particles exist. The position is jittered
     * around the given point. Lifetime is 15 to 25 while fewer than 50 particles exist and 8 to 15
     * after that, so dense dust clears faster. var4 % 2 picks the frame variant, and var3 becomes
     * the kind passed to paintFrame.
     */
    public static void addParticle(byte var0, int var1, int var2, int var3, byte var4) {
        if(!GameClient.isLowEnd && dustParticles.size() <= 100) {
        	MapEntity var5;
        	(var5 = new MapEntity(var1 + MathUtils.randomAround(2), var2 + MathUtils.randomAround(2))).type = 0;
        	var5.variant = var4 % 2;
            if(dustParticles.size() < 50) {
                var5.lifetime = MathUtils.randomRange(15, 25);
            } else {
            	var5.lifetime = MathUtils.randomRange(8, 15);
            }
            var5.kind = var3;
            dustParticles.addElement(var5);
        }
    }

    /**
     * Stages effect 157 at the given point through the six-argument addEffect with no owner, so
     * the effect budget applies.
     */
    public static void addParticleSimple(short gfxId, int x, int y, int mods) {
        addEffect((short)157, 0, x, y, (byte)mods, (Actor2)null);
    }

	public static void addActionBar(int i, int j) {
		ActionBar bar = new ActionBar(i, j);
 		actionBars.addElement(bar);
	}

	public static void sendNameRequest(String s) {
        SoundManager.getInstance().requestByName(s);
    }

	/**
	 * Opens a conversation with the given name. It adds a second line tagged with
	 * Strings.offlineTag when ChatLog2.contains(1, name) holds, adds a buff list entry for the
	 * name, and shows the chat manager.
	 */
	public static void openPrivateChat(String s) {
        GameClient.chatManager.addMessage(s, "", "", (byte)0, true);
        if(ChatLog2.contains(1, s))
        	GameClient.chatManager.addMessage(s, "", Strings.offlineTag, (byte)0, true);
        BuffListEntry.addEntry(-1, (byte)2, s, "", 0, 0);
        GameClient.chatManager.open(GameClient.gameScreen);
    }

	/**
	 * flagG blocks every category. Otherwise category 0 needs flagH, 1 needs flagE and 2 needs
	 * flagF, and any other value is never blocked. In paint, category 1 gates target marks, the
	 * top bar, the status and boss panels, and category 2 the chat bubbles.
	 */
	public static boolean isBlocked(byte byte0) {
        if(flagG)
            return true;
        if(byte0 == 0 && !flagH)
            return true;
        if(byte0 == 1 && !flagE)
            return true;
        return byte0 == 2 && !flagF;
    }

    /**
     * Maps 100 and 101 pass true to moveToLimited whenever the camera uses the pan target.
     */
    private static boolean isEventMap() {
        return GameClient.tileMap.mapId == 100 || GameClient.tileMap.mapId == 101;
    }

	/**
	 * Returns the target's id when its interactFlag is positive. Otherwise it scans in list order
	 * and returns the first non-removed actor with a positive interactFlag within distance 160 of
	 * the player, or -1 when there is none.
	 */
	public static short findNearestPlayerId() {
        if (target != null && target.interactFlag > 0) {
            return target.id;
        }
        for (int index = 0; index < players.size(); index++) {
            Actor2 actor;
            if (!(actor = (Actor2)players.elementAt(index)).removed && actor.interactFlag > 0 && Actor2.distance(player.x, player.y, actor.x, actor.y) <= 160) {
                return actor.id;
            }
        }
        return -1;
    }

	/**
	 * Added directly to bigEffects; update removes it once it is finished.
	 */
	public static void addQuestEvent(short x, int y, int direction) {
        QuestEvent effect = new QuestEvent(x, y, direction);
        bigEffects.addElement(effect);
    }

	/**
	 * Returns the first queued move that is still unhandled and has this id and type, or null.
	 */
	public static Particle findParticle(short creatureId, byte creatureType) {
        for (int x = 0; x < objMoves.size(); x++) {
            Particle particle;
            if (!(particle = (Particle)objMoves.elementAt(x)).handled && particle.id == creatureId && particle.type == creatureType) {
                return particle;
            }
        }
        return null;
    }

	/**
	 * Matches on id alone, whatever the actor type, and returns the first hit or null.
	 */
	public static Actor2 findActor(short worldId) {
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            if ((actor = (Actor2)players.elementAt(i)) != null && actor.id == worldId) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Builds all the static lists and default flags. Display flags, chat lock and the isBlocked
     * unblock flags start on, and seaBandHeight is taken from the current screen height.
     */
    public static void cinitclone()
    {
        player = new Player();
        target = null;
        hovered = null;
        players = new EntityList("GameScreen.vecPlayers");
        effectTams = new EntityList("GameScreen.vecEffTam");
        effects = new EntityList("GameScreen.vecEffect");
        numbers = new EntityList("GameScreen.vecNum");
        boats = new EntityList("GameScreen.vecBoat");
        objMoves = new EntityList("GameScreen.vecObjMove");
        objFire = new EntityList("GameScreen.vecObjFire");
        bigEffects = new EntityList();
        nullGroup = new Effect();
        hud = new ChatWindow();
        readyCount = 0;
        followCamera = false;
        freezeCamera = false;
        dragMode = false;
        flagK = 0;
        viewMode = 0;
        focusActor = null;
        followPending = false;
        flagL = false;
        flagM = true;
        showEffects = true;
        showOthers = true;
        lastLevel = -1;
        tutorialState = 0;
        hudOffsetY = 0;
        bigBossList = new EntityList("GameScreen.vecBigBossLittleGraden");
        new EntityList("GameScreen.getItemLittle");
        flagA = true;
        flagB = false;
        flagC = true;
        flagD = false;
        flagE = true;
        flagF = true;
        flagG = false;
        flagH = true;
        flagI = false;
        flagJ = false;
        flagN = false;
        flagO = false;
        flagP = false;
        sceneMode = 0;
        shakeX = 0;
        shakeY = 0;
        sceneParticles = new EntityList();
        seaBandHeight = Platform.height / 6;
        idleTicks = 0;
        dustParticles = new EntityList();
    }

    /**
     * Drops every static reference and zeroes the flags, so any method that uses the lists needs
     * cinitclone to run again first. Unlike cinitclone, it leaves flagM, showEffects and
     * showOthers false.
     */
    public static void clears()
    {
        player = null;
        target = null;
        partner = null;
        hovered = null;
        players = null;
        effectTams = null;
        effects = null;
        numbers = null;
        boats = null;
        objMoves = null;
        objFire = null;
        bigEffects = null;
        curGroup = null;
        nullGroup = null;
        hud = null;
        btnNewGame = null;
        btnAutoOn = null;
        btnNav = null;
        btnHelp = null;
        readyCount = 0;
        followCamera = false;
        freezeCamera = false;
        dragMode = false;
        camOffsetX = 0;
        camOffsetY = 0;
        camOriginX = 0;
        camOriginY = 0;
        camTimer = 0;
        flagK = 0;
        ambientEffect = null;
        effectLayer = null;
        viewMode = 0;
        focusActor = null;
        followPending = false;
        flagL = false;
        flagM = false;
        showEffects = false;
        showOthers = false;
        actionBars = null;
        lastLevel = 0;
        tutorialState = 0;
        lastMap = 0;
        hudOffsetY = 0;
        bigBossList = null;
        flagA = false;
        flagB = false;
        flagC = false;
        flagD = false;
        flagE = false;
        flagF = false;
        flagG = false;
        flagH = false;
        flagI = false;
        flagJ = false;
        flagN = false;
        flagO = false;
        flagP = false;
        partyInfo = null;
        flagQ = false;
        sceneMode = 0;
        shakeX = 0;
        shakeY = 0;
        sceneParticles = null;
        seaBandHeight = 0;
        activeEffectCount = 0;
        idleTicks = 0;
        dustParticles = null;
    }
}
