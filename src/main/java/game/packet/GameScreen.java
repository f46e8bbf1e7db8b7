/*
 * Runs the in-game world: it holds the actors, effects, floating numbers, boats, quest events and
 * two inbound queues in static lists, and it drives them once per frame. updateGame drains the
 * movement queue (objMoves) into actors and applies the queued hit packets (objFires). It then
 * updates actors and effects, moves the camera, and moves ready entries from pendingEffects into
 * effects. paintGame draws the map layers and merges actors with layer-3 units by depth, then
 * draws effects, HUD, dialogs and soft keys. onMenuAction receives the numbered actions wired up
 * in the constructor and menu builders, and most of them send a request through SoundManager. The
 * static initializer runs initStatics so the lists exist before any use; clears sets them all to
 * null until initStatics runs again.
 */
package game.packet;

import game.packet.com.silvershield.onepiece.GameMidlet;

/**
 * The instance holds the menu actions, the per-frame merge cursors and the camera overlay
 * rectangle. Almost all world state lives in static fields that other classes read and write
 * directly.
 */
public final class GameScreen extends Config {

    /**
     * The player's own actor; initStatics creates it, and many methods read its position, id or
     * flags without a null check.
     */
    public static Player2 player;
    /**
     * The actor attacked by menu action 0 and marked with selection and health in paintGame;
     * updateGame clears it once isGone reports true.
     */
    public static Actor2 target;
    /**
     * The actor that menu actions such as info, invite, duel, mail and exchange send their
     * requests about; each of those cases does nothing while it is null.
     */
    public static Actor2 selected;
    /**
     * Filled by updateGame with the first other type-0 actor while autoTarget is on, and passed
     * with the player to Chat.paintDuel.
     */
    public static Actor2 nextTarget;

    /**
     * Every actor on the map, the player included. paintGame sorts it by depth, and updateGame
     * prunes entries flagged removed.
     */
    public static ItemList players;
    /**
     * Staging list for effects and item drops. The addEffect and dropItem methods append here, and
     * updateGame moves the ready ones into effects.
     */
    private static ItemList pendingEffects;
    public static ItemList effects;
    /**
     * Floating texts. addText inserts each new entry just before the first lingering entry, so
     * lingering ones stay at the tail.
     */
    public static ItemList numbers;
    /**
     * Boats are kept both here and in Layout.layers[3], so they are painted by the layer-3 merge
     * in paintGame.
     */
    public static ItemList boats;
    /**
     * Queue of Particle movement records. updateGame takes them head-first and calls spawnActor
     * for any that are not marked consumed.
     */
    public static ItemList objMoves;
    /**
     * Queue of hit packets (Packet2). updateGame parses them head-first, and a packet stays queued
     * only while Flags.loaded is false.
     */
    public static ItemList objFires;
    /**
     * QuestEvent entries, updated each frame and dropped once finished; they are painted only
     * while showPlayers is on.
     */
    private static ItemList littleBosses;
    /**
     * Merge cursors into players and Layout.layers[3] during the depth-ordered paint loop; both
     * are reset to zero each frame.
     */
    private int playerIndex;
    private int bossIndex;

    private Actor2 currentTarget;

    /**
     * Sentinel actor whose y is set to 10000 each frame. It stands in the comparison once the
     * players list is exhausted, so the remaining units are drawn.
     */
    private Actor2 fallbackTarget = new Actor2();
    private static Unit currentBoss;

    /**
     * Sentinel unit with y set to 10000 each frame. It is used once layer 3 is exhausted, so the
     * remaining players win the depth comparison.
     */
    private static Unit fallbackBoss;

    public static Chat chat;
    public MenuAction menuHome;
    public MenuAction menuSettings;
    public MenuAction menuItems;
    public MenuAction menuSkills;
    public MenuAction menuMain;
    public MenuAction menuParty;
    public MenuAction menuQuest;
    public MenuAction menuStatus;
    public MenuAction menuClan;
    public MenuAction menuBag;
    private MenuAction shopMenu;
    public MenuAction menuGuild;
    public MenuAction menuRank;
    public MenuAction menuTrade;
    public MenuAction menuLock;
    public MenuAction menuEvent;
    public MenuAction menuOnline;
    public MenuAction menuRes;
    public MenuAction menuTask;
    public MenuAction menuMail;
    public MenuAction mapMenu;
    public MenuAction menuAct;
    public MenuAction menuExit;
    public MenuAction menuStat;
    public MenuAction attackToggle;
    public MenuAction menuInfo;
    public MenuAction menuMap2;
    public MenuAction menuEnergy;
    private MenuAction submitMenu;
    private MenuAction groupMenu;
    public MenuAction menuBattle;
    public MenuAction menuBuy;
    public MenuAction menuCheck;
    private MenuAction showNamesMenu;
    private MenuAction tuningMenu;
    private MenuAction teamMenu;
    private MenuAction soundMenu;
    private MenuAction musicMenu;
    private MenuAction switchTarget;
    public MenuAction menuTeam;
    public MenuAction menuSell;
    public MenuAction menuGame;
    public MenuAction menuChat;
    private MenuAction chatMenu;
    private MenuAction helpMenu;
    public MenuAction menuDetail;
    public MenuAction menuAward;
    private MenuAction touchMenu;
    private MenuAction effectsMenu;
    public MenuAction menuExtra;
    public MenuAction menuInspect;
    public MenuAction menuSkinOpen;
    public static MenuAction menuShop;
    private static MenuAction lockMenu;
    public static MenuAction menuOpen;
    public static MenuAction menuFriend;
    /**
     * Despite its name, it holds the count of unread inbox messages computed by updateNearbyCount.
     */
    public static int nearbyCount;
    public static boolean cameraFollowing;
    public static boolean spectating;
    public static boolean autoTarget;
    public static int cameraDragX;
    public static int cameraDragY;
    public static int cameraAnchorX;
    public static int cameraAnchorY;
    /**
     * Set to 40 whenever a spectator arrow key moves the camera; nothing shown here counts it
     * down.
     */
    public static int cameraTimer;
    public static int bossPhase;
    public static Sprite bossCombat;
    public static Sprite bossAi;

    /**
     * 0 means normal play with player input; any other value is spectator mode, with free camera
     * panning, exit/stat soft keys and the spectate menus.
     */
    public static byte viewMode;

    /**
     * Actor the spectator camera centers on. It is set by menu action 31 and cleared by action 32
     * or setViewMode; while null the camera follows the drag offsets.
     */
    public static Actor2 pendingTarget;

    public static boolean followPlayer;

    public static boolean hasTarget;

    public static boolean chatEnabled;

    public static boolean showPlayers;

    public static boolean showEffects;
    private Menu chatBox;

    public static ItemList actionBars;

    public static int mapCode;

    public static int eventCount;

    public static int focusTimer;

    public static int hudOffsetY;

    public static ItemList bigBossLittle;

    public static boolean mouseEnabled;

    public static boolean touchMode;

    public static boolean showNames;

    public static boolean noDamage;

    public static boolean chatAllowed;

    public static boolean partyAllowed;

    public static boolean blocked;

    public static boolean pvpAllowed;

    public static boolean debugMode;

    public static boolean hintShown;

    public static boolean quitRequested;

    public static boolean autoMode;

    public static boolean lockCamera;

    public static HealthBar healthBar;

    public static boolean ready;

    /**
     * Camera overlay rectangle in world coordinates, drawn after the map with cameraColor.
     * cameraFull fills the whole map instead, and a zero width draws nothing.
     */
    public int cameraX;
    public int cameraY;
    public int cameraW;
    public int cameraH;
    public int cameraColor;
    public boolean cameraFull = false;

    /**
     * 0 draws the normal world. Any other value (initShakeEffects sets 1) replaces it with the
     * banded scene of moving drops painted from shakeList.
     */
    public static byte effectMode;
    public static int shakeX;
    public static int shakeY;
    private static ItemList shakeList;
    /**
     * Half-height of the central band in the effectMode scene, one sixth of the screen height; for
     * a 320-pixel screen that is 53.
     */
    private static int shakeHeight;
    /**
     * Count of live, non-lingering effects from the latest update. canUpdateMore uses it to refuse
     * new effects from senders other than the player.
     */
    private static int activeEffects;
    /**
     * Frames spent on the game screen with no modal while help is pending; at 50 the help menu
     * opens on its own.
     */
    private static int idleTicks;
    /**
     * Short-lived splash sprites created by addSplash, aged in updateGame and drawn with
     * BaseHandler.splashSprite.
     */
    private static ItemList splashEffects;

    static {
        // Runs once at class load, so the static lists exist before the constructor or any static
        // helper touches them.
        Static.regClass(114);
        initStatics();
    }

    /**
     * The menu slots are cleared before super.onResetState runs. setViewMode(viewMode) then
     * reinstalls the spectator soft keys if spectator mode is on, and the splash list is emptied.
     */
    public final void onResetState() {
        GameClient.gameScreen.leftMenu = null;
        GameClient.gameScreen.rightMenu = null;
        GameClient.gameScreen.centerMenu = null;
        Chat.fadeStep = 0;
        super.onResetState();
        GameClient.lastPopup = null;

        setViewMode(viewMode);
        splashEffects.clear();
        if (GameClient.mapView.isLoaded()) {
            // resumeFlags 1 and 3 send the resume request, while 2 and 3 rejoin the party, so 3
            // does both; nothing runs until the map view reports loaded.
            if (Player2.resumeFlags == 1 || Player2.resumeFlags == 3) {
                Player2.sendResume((byte) 7);
            }
            if (Player2.resumeFlags == 2 || Player2.resumeFlags == 3) {
                Player2.rejoinParty();
            }
        }
        switchTarget = null;
        updateNearbyCount();

        PlayerRegistry.hasPending = false;
        // Recomputes PlayerRegistry.hasPending as true if any registry entry is pending. The early
        // return stops at the first match, which is safe because nothing follows the loop.
        if (player.party != null && GameClient.playerRegistry != null) {
            for (int i = 0; i < GameClient.playerRegistry.entries.size(); i++) {
                if (((RegistryEntry) GameClient.playerRegistry.entries.get(i)).pending) {
                    PlayerRegistry.hasPending = true;
                    return;
                }
            }
        }
    }

    /**
     * Sets lockActive and resets lockLevel to 0. While enabled, lockMenu sits in the center slot,
     * and updateInput performs it when key 5 is pressed.
     */
    public final void setChatMode(boolean enabled) {
        player.lockActive = enabled;
        player.lockLevel = 0;
        if (enabled) {
            centerMenu = lockMenu;
        } else {
            centerMenu = null;
        }
    }

    public final void onSwitchSelf() {
        GameClient.state = 2;
    }

    /**
     * Counts inbox messages whose unread flag is set, and leaves the count at zero when the inbox
     * or its message list is null.
     */
    public static void updateNearbyCount() {
        nearbyCount = 0;
        if (GameClient.inbox == null || GameClient.inbox.messages == null) {
            return;
        }
        for (int i = 0; i < GameClient.inbox.messages.size(); i++) {
            if (((Item2) GameClient.inbox.messages.get(i)).unread == true) {
                nearbyCount++;
            }
        }
    }

    /**
     * Each MenuAction carries a label, the case number it triggers in onMenuAction, an optional
     * argument, and this screen as handler. For example, mapMenu is case 2 with argument 0, which
     * opens the map confirm dialog.
     */
    public GameScreen() {
        menuHome = new MenuAction(Strings.homeLabel, 0, this);
        menuSettings = new MenuAction(Strings.settingsLabel, 1, this);
        mapMenu = new MenuAction(Strings.mapLabel, 2, 0, this);
        menuItems = new MenuAction(Strings.itemsLabel, 3, 1, this);
        menuSkills = new MenuAction(Strings.skillsLabel, 27, 2, this);
        menuAct = new MenuAction(Strings.actLabel, 28, this);
        menuMain = new MenuAction(Strings.mainLabel, 6, 0, this);
        menuParty = new MenuAction(Strings.partyLabel, 7, 0, this);
        menuQuest = new MenuAction(Strings.questLabel, 8, 0, this);
        menuShop = new MenuAction(Strings.shopLabel, 9, 0, this);
        menuStatus = new MenuAction(Strings.statusLabel, 10, 0, this);
        menuClan = new MenuAction(Strings.clanLabel, 11, 0, this);
        menuFriend = new MenuAction(Strings.friendLabel, 12, 0, this);
        menuBag = new MenuAction(Strings.bagLabel, 13, 0, this);
        attackToggle = new MenuAction(Strings.skillsLabel, 13, 0, this);
        shopMenu = new MenuAction(Strings.guildLabel, 14, 0, this);
        menuGuild = new MenuAction(Strings.guildLabel, 15, 0, this);
        menuRank = new MenuAction(Strings.rankLabel, 16, 0, this);
        menuTrade = new MenuAction(Strings.tradeLabel, 17, 0, this);
        menuLock = new MenuAction(Strings.lockLabel, 20, this);
        menuEvent = new MenuAction(Strings.eventLabel, 21, this);
        menuOnline = new MenuAction(Strings.onlineLabel, 22, this);
        menuRes = new MenuAction(Strings.resLabel, 23, this);
        menuRes.highlighted = true;
        menuTask = new MenuAction(Strings.taskLabel, 24, this);
        menuMail = new MenuAction(Strings.mailLabel, 26, this);
        menuExit = new MenuAction(Strings.rankLabel, 29, this);
        // On touch devices the exit action is wrapped by BaseHandler.decorate before use.
        if (GameClient.isTouch) {
            menuExit = BaseHandler.decorate(menuExit, 1);
        }
        menuStat = new MenuAction(Strings.skillsLabel, 30, this);
        menuInfo = new MenuAction(Strings.infoLabel, 33, this);
        menuMap2 = new MenuAction(Strings.map2Label, 35, this);
        menuEnergy = new MenuAction(Strings.energyPrefix + " " + Strings.energyLabel, 36, this);
        submitMenu = new MenuAction(Strings.loginLabel, 37, this);
        new MenuAction(Strings.skillsLabel, 38, this);
        groupMenu = new MenuAction(Strings.groupLabel, 39, this);
        menuBattle = new MenuAction(Strings.battleLabel, 40, this);
        menuCheck = new MenuAction(Strings.checkLabel, 41, this);
        menuBuy = new MenuAction(Strings.buyLabel, 42, this);
        showNamesMenu = new MenuAction(Strings.namesLabel, 43, this);
        switchTarget = new MenuAction(Strings.actLabel, 47, this);
        menuTeam = new MenuAction(Strings.teamLabel, 48, this);
        menuSell = new MenuAction(Strings.sellLabel, 49, this);
        menuGame = new MenuAction(Strings.shopLabel, 52, this);
        menuChat = new MenuAction("LockChat", 53, this);
        chatMenu = new MenuAction(Strings.chatLabel, 55, this);
        helpMenu = new MenuAction(Strings.helpLabel, 57, this);
        menuDetail = new MenuAction(Strings.detailLabel, 58, this);
        menuAward = new MenuAction(Strings.awardLabel, 59, this);
        touchMenu = new MenuAction(Strings.playersLabel, 60, this);
        effectsMenu = new MenuAction(Strings.effectsLabel, 61, this);
        lockMenu = new MenuAction(Strings.lockChatLabel, 62, this);
        menuExtra = new MenuAction(Strings.extraLabel, 63, this);
        menuInspect = new MenuAction(Strings.inspectLabel, 64, this);
        menuSkinOpen = new MenuAction(Strings.skinLabel, 65, this);

        // Only non-touch devices get soft-key actions here, with home on the right and main on the
        // left; touch devices paint touch keys instead.
        if (!GameClient.isTouch) {
            rightMenu = menuHome;
            leftMenu = menuMain;
        }
        new ItemDropper();
    }

    /**
     * index selects the case, and action is the argument the MenuAction was built with. For
     * example, the party entries built in case 7 call back into case 5 with arguments 3 to 8.
     */
    public final void onMenuAction(int index, int action) {
        switch (index) {
            case 0: {
                // Attacking needs a target that still exists and is not gone; otherwise the action
                // is silently ignored.
                if (target == null || target.isGone()) {
                    return;
                }
                player.attack();
                break;
            }
            case 1: {
                ItemList options;
                (options = new ItemList()).add(new MenuAction(Strings.settingsLabel, 2, 1, this));
                options.add(mapMenu);
                GameClient.showChoices(Strings.settingsTitle, options, true);
                break;
            }
            case 2: {
                // Argument 0 asks for confirmation through a new action with argument 2. Arguments
                // 1 and 2 request mode 1 or 0 and then close the current screen.
                if (action == 0) {
                    GameClient.showConfirm(Strings.mapTitle, new MenuAction(Strings.mapLabel, 2, 2, this), true);
                } else if (action == 1) {
                    SoundManager.getInstance().requestMode((byte) 1);
                    GameClient.closeScreen();
                } else if (action == 2) {
                    SoundManager.getInstance().requestMode((byte) 0);
                    GameClient.closeScreen();
                }
                break;
            }
            case 3: {
                SoundManager.getInstance().requestOption((byte) action);
                break;
            }
            case 4: {
                GameClient.dialogs.showMenu(buildTopMenu(), 2, Strings.mainLabel);
                break;
            }
            case 5: {
                SoundManager.getInstance().requestAction((byte) action, (byte) 0);
                GameClient.closeScreen();
                break;
            }
            case 6: {
                SoundManager.getInstance().requestRespawn();
                GameClient.status.setMode((byte) 0);
                GameClient.transition.start(this);
                player.refreshStats();
                GameClient.resumeGame();
                // After a respawn the action bar is re-enabled only on map codes 10, 14, 15 and
                // 16.
                if (mapCode == 10 || mapCode == 14 || mapCode == 15 || mapCode == 16) {
                    ActionBar.setEnabled(true);
                }
                break;
            }
            case 7: {
                if (player.hp <= 0) {
                    GameClient.showMessage(Strings.noHpMessage);
                    break;
                }

                ItemList options = new ItemList();
                // Counting i from -1 to 5 gives seven entries: a "none" entry with argument -1,
                // then six entries using partyOptions[i + 3] with arguments 3 to 8. Each has icon
                // frame (i + 3) * 3, so i = 0 gives partyOptions[3], argument 3 and frame 9.
                for (int i = -1; i < 6; i++) {

                    MenuAction option;
                    if (i == -1) {
                        option = new MenuAction(Strings.noneLabel, 5, -1, this);
                    } else {
                        option = new MenuAction(Strings.partyOptions[i + 3], 5, i + 3, this);
                        option.setIcon(BaseHandler.iconSprite, 3, (i + 3) * 3, 0);
                    }

                    options.add(option);
                }

                GameClient.dialogs.showMenu(options, 2, Strings.partyLabel);
                break;
            }
            case 8: {
                if (player.hp <= 0) {
                    GameClient.showMessage(Strings.noHpMessage);
                    break;
                }
                // When pkMode is 0 it sends action -1 and shows the off notice; any other mode
                // sends action 0 and shows the on notice.
                if (player.pkMode == 0) {
                    SoundManager.getInstance().requestAction((byte) -1, (byte) 0);
                    Chat.showNotice(Strings.pkOffMessage, ChatLog.infoStyle);
                } else {
                    SoundManager.getInstance().requestAction((byte) 0, (byte) 0);
                    Chat.showNotice(Strings.pkOnMessage, ChatLog.infoStyle);
                }
                break;
            }
            case 9: {
                if (target != null) {
                    target.activate();
                }
                break;
            }
            case 10: {
                // Only when items are pending does it reset the screen stack and reopen the game
                // screen on top.
                if (Player2.pendingItems.size() > 0) {
                    ScreenManager.getInstance().reset();
                    ScreenManager.getInstance().open(GameClient.gameScreen);
                }
                break;
            }
            case 11: {
                if (selected != null) {
                    SoundManager.getInstance().requestTargetInfo((byte) 0, selected.id);
                }
                break;
            }
            case 12: {
                GameClient.chatInput.close();
                // The chat input is closed first and its fields are read afterward. Non-empty text
                // is sent with the target field; empty text performs the HUD chat action instead.
                if (GameClient.chatInput.messageField.getText().length() > 0) {
                    GameClient.chatInput.send(false, (byte) 0, GameClient.chatInput.messageField.getText(), GameClient.chatInput.targetField.getText());
                } else {
                    GameClient.hudPanel.chatAction.perform();
                }
                break;
            }
            case 13: {
                Connection.pendingId = -1;
                GameClient.chatInput.close();
                break;
            }
            case 14: {
                GameClient.chatWindow.open(GameClient.gameScreen);
                break;
            }
            case 15: {
                if (selected != null) {

                    broadcastMessage(selected.name);
                }
                break;
            }
            case 16: {
                ItemList options = buildOptionsMenu();
                GameClient.dialogs.showMenu(options, 2, Strings.rankLabel);
                break;
            }
            case 17: {
                // The shop opens only while this screen is the navigator with no overlay or modal
                // showing, and not while the player is busy.
                if (GameClient.navigator == this && !GameClient.overlay.visible && GameClient.modal == null) {
                    if (Player2.busy) {
                        break;
                    }
                    ShopManager.getInstance().open();
                }
                break;
            }
            case 18: {

                // When auto tuning is on, this action only turns it off and rebuilds the open
                // options list so the checkbox updates; otherwise it opens the Tuning screen.
                if (Player2.autoTuning) {
                    Player2.autoTuning = false;
                    ChatLog2.stopTuning();
                    refreshOptionsMenu();
                    return;
                }
                Tuning tuning;
                (tuning = new Tuning()).prepare();
                GameClient.openScreen(tuning);
                break;
            }
            case 19: {
                MapData mapData;
                (mapData = new MapData()).prepare();
                GameClient.openScreen(mapData);
                break;
            }
            case 20: {
                if (selected != null) {
                    SoundManager.getInstance().requestTarget((byte) 0, selected.id);
                }
                break;
            }
            case 21: {
                if (Ui.enabled) {
                    Ui.getInstance().open(this);
                } else {
                    SoundManager.getInstance().requestTarget((byte) 2, 0);
                }
                break;
            }
            case 22: {
                SoundManager.getInstance().requestList((byte) 2, (byte) 2, (byte) 0);
                break;
            }
            case 23: {
                GameClient.inbox.open(this);
                break;
            }
            case 24: {
                // touchType flips between 0 and 1, and the task label and notice follow the new
                // value. The value is stored as a single byte under "SUB_TYPETOUCH", a failed save
                // is only printed, and the controls are reloaded and laid out again.
                if (Chat.touchType == 0) {
                    Chat.touchType = 1;
                } else {
                    Chat.touchType = 0;
                }
                menuTask.label = Strings.taskLabel;
                if (Chat.touchType == 0) {
                    menuTask.label = Strings.taskAltLabel;
                    Chat.showNotice(Strings.touchType0Message, ChatLog.infoStyle);
                } else {
                    Chat.showNotice(Strings.touchType1Message, ChatLog.infoStyle);
                }
                try {
                    Utils.saveRecord("SUB_TYPETOUCH", new byte[]{Chat.touchType});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Chat.reloadControls();
                Chat.layoutControls();
                break;
            }
            case 25: {

                // Same pattern as case 18: an active autoTeam is switched off and the options list
                // refreshed; otherwise the TeamState screen opens.
                if (Player2.autoTeam) {
                    Player2.autoTeam = false;
                    ChatLog2.stopTeam();
                    refreshOptionsMenu();
                    return;
                }
                TeamState teamState;
                (teamState = new TeamState()).prepare();
                GameClient.openScreen(teamState);
                break;
            }
            case 26: {
                ItemList options;
                (options = new ItemList()).add(new MenuAction(Strings.mailFirstLabel, 54, 0, this));
                options.add(new MenuAction(Strings.mailSecondLabel, 54, 1, this));
                GameClient.dialogs.showMenu(options, 2, Strings.mailLabel);
                break;
            }
            case 27: {

                GameClient.showConfirm(Strings.skillsTitle, menuBag, true);
                break;
            }
            case 28: {
                if (selected != null) {

                    String name = selected.name;
                    SoundManager.getInstance().requestPlayer(name);
                }
                break;
            }
            case 29: {
                // Only in spectator mode. The first entry is free camera (case 32); then each
                // actor with a nonzero spectateFlag gets case 31 with its id as argument, which
                // case 31 resolves as a kind-0 actor.
                if (viewMode != 0) {
                    ItemList options;
                    (options = new ItemList()).add(new MenuAction(Strings.freeCameraLabel, 32, this));
                    for (int i = 0; i < GameScreen.players.size(); i++) {
                        Actor2 actor;
                        if ((actor = (Actor2) GameScreen.players.get(i)).spectateFlag != 0) {
                            options.add(new MenuAction(Strings.spectatePrefix + actor.name, 31, actor.id, this));
                        }
                    }
                    GameClient.dialogs.showMenu(options, 2, Strings.spectateTitle);
                }
                break;
            }
            case 30: {
                if (viewMode != 0) {
                    SoundManager.getInstance().requestSpectateExit();
                }
                break;
            }
            case 31: {
                pendingTarget = Actor2.find(action, (byte) 0);
                break;
            }
            case 32: {
                pendingTarget = null;
                break;
            }
            case 33: {
                // The chat box is built once and reused, with its input text cleared on later
                // opens. Case 36 also stores its login menu in this field.
                if (this.chatBox == null) {
                    this.chatBox = new Menu();
                    MenuAction send = new MenuAction(Strings.tradeLabel, 34, this);
                    this.chatBox.setup(Strings.chatBoxTitle, send, false, Strings.infoLabel);
                } else {
                    this.chatBox.input.setText("");
                }
                GameClient.openScreen(this.chatBox);
                break;
            }
            case 34: {
                SoundManager.getInstance().sendChat((byte) 0, this.chatBox.input.getText());
                break;
            }
            case 35: {
                if (selected != null) {

                    SoundManager.getInstance().requestInvite((byte) 6, selected.id, selected.type, 0, "");
                }
                break;
            }
            case 36: {
                // Online it lists servers; during login step 1 it only shows a busy message.
                // Otherwise it stores the login menu in chatBox, so case 37 reads that menu's
                // fields.
                if (GameClient.isOnline()) {
                    showServerMenu();
                    break;
                }
                if (GameClient.loginStep == 1) {
                    GameClient.showMessage(Strings.loginBusyMessage);
                    return;
                }
                this.chatBox = GameClient.openMenu(Strings.loginPrompt, Strings.loginLabel, submitMenu);
                GameClient.openScreen(this.chatBox);
                break;
            }
            case 37: {

                // Collects the text of every field and logs in with the first two only when at
                // least two exist; the "sent" message is shown in every case.
                if (this.chatBox.fields != null) {
                    String[] values = new String[this.chatBox.fields.length];
                    for (int i = 0; i < this.chatBox.fields.length; i++) {
                        values[i] = this.chatBox.fields[i].getText();
                    }
                    if (values.length >= 2) {
                        SoundManager.getInstance().login(values[0], values[1]);
                    }
                }
                GameClient.showMessage(Strings.loginSentMessage);
                break;
            }
            case 38: {
                GameClient.showConfirm(Strings.attackTitle, attackToggle, true);
                break;
            }
            case 39: {

                ItemList options;
                (options = new ItemList()).add(GameClient.gameScreen.menuParty);
                options.add(GameClient.gameScreen.menuQuest);
                GameClient.dialogs.showMenu(options, 2, Strings.groupLabel);
                break;
            }
            case 40: {
                // Outside arena state 1 it sends team request 9, shows a waiting dialog and resets
                // the state to 0. In state 1 with a party it opens the registry, created lazily
                // from that party.
                if (Player2.arenaState != 1) {

                    SoundManager.getInstance().requestTeam((byte) 9, "", 0, (byte) 0);
                    GameClient.showWaiting(Strings.waitingMessage, true);
                    Player2.arenaState = 0;
                    break;
                }
                if (player.party == null) {
                    break;
                }

                if (GameClient.playerRegistry == null) {
                    GameClient.playerRegistry = new PlayerRegistry(player.party);
                }
                GameClient.playerRegistry.open(this);
                break;
            }
            case 41: {
                if (selected != null) {

                    SoundManager.getInstance().requestTeam((byte) 10, "", selected.id, (byte) 0);
                }
                break;
            }
            case 42: {
                if (selected == null || selected.party == null) {
                    break;
                }
                SoundManager.getInstance().requestTeam((byte) 11, "", selected.party.id, (byte) 0);
                break;
            }
            case 43: {
                showNames = !showNames;
                break;
            }
            case 44: {

                SoundManager.getInstance().setAudio((byte) 0, (byte) action);
                break;
            }
            case 45: {

                SoundManager.getInstance().setAudio((byte) 1, (byte) action);
                break;
            }
            case 46: {

                String info = "";
                try {
                    // Any exception leaves info empty. Text of 10 characters or fewer, or null,
                    // shows the fallback message instead.
                    info = GameMidlet.readInfo(GameMidlet.getSource());
                } catch (Exception ignored) {
                }
                if (info == null || info.length() <= 10) {
                    GameClient.showMessage(Strings.infoFallbackMessage);
                    break;
                }
                GameClient.showMessage(info);
                break;
            }
            case 47: {

                // Sends a player request for the first actor in the list that is not the player;
                // with the player alone nothing is sent.
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Actor2 actor;
                    if ((actor = (Actor2) GameScreen.players.get(i)) != player) {
                        String name = actor.name;
                        SoundManager.getInstance().requestPlayer(name);
                        break;
                    }
                }
                break;
            }
            case 48: {
                // With no timers a message is shown, and a single timer is started. With several,
                // timers whose delay is 0 are started and the others only have their delay set to
                // 0. For delays [0, 5], the first starts and the second is zeroed without
                // starting.
                if (Player2.timers.size() == 0) {

                    GameClient.showMessage(Strings.noTimersMessage);
                    break;
                }
                if (Player2.timers.size() != 1) {
                    for (int i = 0; i < Player2.timers.size(); i++) {
                        Screen2 timer;
                        if ((timer = (Screen2) Player2.timers.get(i)).delay == 0) {
                            timer.start();
                        } else {
                            timer.delay = 0;
                        }
                    }
                    break;
                }
                for (int i = 0; i < Player2.timers.size(); i++) {
                    ((Screen2) Player2.timers.get(i)).start();
                }
                break;
            }
            case 49: {

                ItemList options;
                // Map type 10 lists emotes (case 50); any other map lists titles (case 51).
                if (Layout.mapType == 10) {
                    options = buildPotionMenu();
                } else {
                    options = buildTitleMenu();
                }
                GameClient.dialogs.showMenu(options, 2, Strings.sellLabel);

                break;
            }
            case 50: {

                // Channel 4 is used when worldChat is 0, otherwise 3. The emote is sent and also
                // pushed locally as a notice at position 0, so the sender sees it at once.
                byte channel = 3;
                if (Player2.worldChat == 0) {
                    channel = 4;
                }
                SoundManager.getInstance().sendEmote((byte) 2, (byte) action, channel, player.name);
                Notice notice = new Notice(player.name + ": " + Strings.emotes[action], channel);
                Chat.noticeQueue.push(notice, 0);

                break;
            }
            case 51: {

                // The argument indexes Strings.titles and is bounds-checked before the local title
                // is set and the command sent.
                if (action >= 0 && action < Strings.titles.length) {
                    player.title = Strings.titles[action];
                    SoundManager.getInstance().sendCommand(Strings.titles[action]);
                }
                break;
            }
            case 52: {
                if (selected != null) {

                    SoundManager.getInstance().requestDuel(Options.duelMode, selected.id, selected.type);
                }
                break;
            }
            case 53: {
                if (selected != null) {
                    String cmd = "ops lockchat " + selected.name;
                    SoundManager.getInstance().sendCommand(cmd);
                }
                break;
            }
            case 54: {
                if (selected != null) {

                    SoundManager.getInstance().requestMailAction((byte) 0, selected.id, (byte) action);
                }
                break;
            }
            case 55: {
                chatEnabled = !chatEnabled;
                ChatLog2.applyChat();

                break;
            }
            case 56: {

                if (action < 0 || action >= GameMidlet.serverList.length) {
                    break;
                }
                break;
            }

            case 57: {

                Flag flag;
                (flag = new Flag()).prepare();
                GameClient.openOverlay(flag);

                break;
            }
            case 58: {


                if (selected != null) {

                    SoundManager.getInstance().requestDuel((byte) 2, selected.id, selected.type);
                }
                break;
            }
            case 59: {


                SoundManager.getInstance().requestEvent((byte) -91, (byte) 0);

                break;
            }
            case 60: {
                showPlayers = !showPlayers;
                break;
            }
            case 61: {
                showEffects = !showEffects;
                break;
            }
            case 62: {
                // The third lock argument comes from lockLevel: 63 to 65 gives 1, 66 to 87 gives
                // 2, anything else 0; lockLevel 70 sends 2. Chat mode is then switched off.
                if (player.lockLevel >= 63 && player.lockLevel <= 65) {
                    SoundManager.getInstance().requestLock((byte) 1, (byte) 1, (byte) 1);
                } else if (player.lockLevel >= 66 && player.lockLevel <= 87) {
                    SoundManager.getInstance().requestLock((byte) 1, (byte) 1, (byte) 2);
                } else {
                    SoundManager.getInstance().requestLock((byte) 1, (byte) 1, (byte) 0);
                }
                GameClient.gameScreen.setChatMode(false);
                break;
            }
            case 63: {
                GameClient.gameMap = new GameMap(player.mapInfo);
                break;
            }
            case 64: {
                if (selected != null) {

                    SoundManager.getInstance().requestExchange((byte) 19, "", selected.id, (byte) 0);
                }
                break;
            }
            case 65: {
                SoundManager.getInstance().requestReward((byte) 3);
                break;
            }
        }
    }

    /**
     * One entry per server name, each calling case 56 with its index as argument and using the
     * same server icon frame.
     */
    private void showServerMenu() {
        ItemList options = new ItemList();
        for (int i = 0; i < GameMidlet.serverNames.length; i++) {
            MenuAction option;
            (option = new MenuAction(GameMidlet.serverNames[i], 56, i, this)).setIcon(BaseHandler.serverIcon, 1, 7, 2);
            options.add(option);
        }
        GameClient.dialogs.showMenu(options, 2, Strings.loginLabel);
    }

    /**
     * Builds one case-50 entry per emote, with the emote's index as argument.
     */
    private ItemList buildPotionMenu() {
        ItemList options = new ItemList();
        for (int i = 0; i < Strings.emotes.length; i++) {
            MenuAction option = new MenuAction(Strings.emotes[i], 50, i, this);
            options.add(option);
        }
        return options;
    }

    /**
     * Builds one case-51 entry per title; the argument is the index that case 51 checks against
     * the array.
     */
    private ItemList buildTitleMenu() {
        ItemList options = new ItemList();
        for (int i = 0; i < Strings.titles.length; i++) {
            MenuAction option = new MenuAction(Strings.titles[i], 51, i, this);
            options.add(option);
        }
        return options;
    }

    /**
     * Team and tuning actions are rebuilt on each call, so their checked state follows the current
     * flags, and shared actions are relabeled in place. The order is map data, tuning, team, help,
     * names, optional music, sound, chat, players, effects.
     */
    private ItemList buildOptionsMenu() {
        ItemList options = new ItemList();

        teamMenu = new MenuAction(Strings.uncheckedPrefix + Strings.teamToggleLabel, 25, this);
        if (Player2.autoTeam) {
            teamMenu.label = Strings.checkedPrefix + Strings.teamToggleLabel;
            teamMenu.checked = true;
        }
        tuningMenu = new MenuAction(Strings.uncheckedPrefix + Strings.tuningToggleLabel, 18, this);
        if (Player2.autoTuning) {
            tuningMenu.label = Strings.checkedPrefix + Strings.tuningToggleLabel;
            tuningMenu.checked = true;
        }

        if (showNames) {
            showNamesMenu.label = Strings.checkedPrefix + Strings.namesLabel;
        } else {
            showNamesMenu.label = Strings.uncheckedPrefix + Strings.namesLabel;
        }

        MenuAction title = new MenuAction(Strings.mapDataLabel, 19, this);
        options.add(title);
        options.add(tuningMenu);
        options.add(teamMenu);
        options.add(helpMenu);
        options.add(showNamesMenu);

        // Sound shows as checked with argument 1 when soundSetting is 0; otherwise it shows
        // unchecked with argument 0, and case 44 passes that argument to setAudio.
        soundMenu = new MenuAction(Strings.checkedPrefix + Strings.soundLabel, 44, 1, this);
        if (player.soundSetting != 0) {
            soundMenu = new MenuAction(Strings.uncheckedPrefix + Strings.soundLabel, 44, 0, this);
        }


        // The music entry appears only when a music id is set (0 or above), with the same
        // checked/argument rule as sound.
        if (Player2.musicId >= 0) {
            musicMenu = new MenuAction(Strings.checkedPrefix + Strings.musicLabel, 45, 1, this);
            if (player.musicSetting != 0) {
                musicMenu = new MenuAction(Strings.uncheckedPrefix + Strings.musicLabel, 45, 0, this);
            }
            options.add(musicMenu);
        }
        options.add(soundMenu);

        if (chatEnabled) {
            chatMenu.label = Strings.checkedPrefix + Strings.chatLabel;
        } else {
            chatMenu.label = Strings.uncheckedPrefix + Strings.chatLabel;
        }
        options.add(chatMenu);

        if (showPlayers) {
            touchMenu.label = Strings.checkedPrefix + Strings.playersLabel;
        } else {
            touchMenu.label = Strings.uncheckedPrefix + Strings.playersLabel;
        }

        options.add(touchMenu);


        if (showEffects) {
            effectsMenu.label = Strings.checkedPrefix + Strings.effectsLabel;
        } else {
            effectsMenu.label = Strings.uncheckedPrefix + Strings.effectsLabel;
        }
        options.add(effectsMenu);
        return options;
    }

    /**
     * Replaces the overlay's items with a freshly built options list, so toggles changed in cases
     * 18 and 25 show at once.
     */
    private void refreshOptionsMenu() {
        GameClient.overlay.setItems(buildOptionsMenu());
    }

    /**
     * Player stats are refreshed first. The status entry appears only when items are pending and
     * the battle entry only with a party; the other entries are always present in a fixed order.
     */
    public final ItemList buildTopMenu() {
        player.refreshStats();
        ItemList options;
        (options = new ItemList()).add(menuEvent);
        options.add(menuOnline);
        options.add(menuTeam);
        options.add(menuSell);
        options.add(menuExtra);
        options.add(menuSkinOpen);
        options.add(menuAward);
        options.add(menuRes);
        options.add(groupMenu);
        if (Player2.pendingItems.size() > 0) {
            options.add(menuStatus);
        }
        if (player.party != null) {
            options.add(menuBattle);
        }

        options.add(shopMenu);

        options.add(menuRank);

        options.add(menuInfo);
        options.add(menuBag);


        return options;
    }

    public final void paintGame(Graphics g) {
        shakeX = 0;
        shakeY = 0;
        // Above 100 ticks only y jitters, and reaching 101 sets the count to 0, so the decrement
        // below ends the shake. At 100 or below both axes jitter each frame. Starting from 103,
        // frames 103 and 102 shake, then 101 ends it.
        if (Layout.shakeTicks > 0) {
            if (Layout.shakeTicks > 100) {
                shakeY = Utils.randomOffset(3);
                if (Layout.shakeTicks == 101) {
                    Layout.shakeTicks = 0;
                }
            } else {
                shakeY = Utils.randomOffset(3);
                shakeX = Utils.randomInt(0, 2);
            }
            Layout.shakeTicks--;
        }
        // The shake offset and the negative camera position are applied together, so everything
        // after this draws in world coordinates.
        g.translate(shakeX, shakeY);
        g.translate(-Config.camera.x, -Config.camera.y);
        if (effectMode == 0) {
            // Outside normal play, map types 5, 8 and 12 are painted by their own static painters.
            if (Layout.inGame) {


                int i;
                Actor2 actor;
                Trigger effect;

                if (GameClient.effectLayer != null) {
                    GameClient.effectLayer.paintBack(g);
                }
                for (i = 0; i < bigBossLittle.size(); i++) {
                    ((AuraEffect) bigBossLittle.get(i)).paint(g, Config.camera.x);
                }

                paintLayer(g, 0);
                paintLayer(g, 1);

                GameClient.mapView.paint(g);


                // Map tiles are 24 pixels, so cameraFull covers columns*24 by rows*24. Otherwise
                // the rectangle is drawn only when its width is positive.
                if (cameraFull) {
                    g.fillOverlay(0, 0, GameClient.mapView.columns * 24, GameClient.mapView.rows * 24, cameraColor);
                } else if (cameraW > 0) {
                    g.drawOverlay(cameraX, cameraY, cameraW, cameraH, cameraColor);
                }


                if (GameClient.effectLayer != null) {
                    GameClient.effectLayer.paintFront(g);
                }


                if (bossAi != null) {
                    bossAi.paintTop(g);
                }

                MapObject m;
                for (i = 0; i < splashEffects.size(); i++) {
                    // The frame is variant * 3 + stage. Variant is 0 or 1 and stage runs 0 to 2,
                    // so variant 1 at stage 2 draws frame 5.
                    if ((m = (MapObject) splashEffects.get(i)).kind == 0) {
                        BaseHandler.splashSprite.drawFrame(m.variant * 3 + m.stage, m.x, m.y, m.style, 3, g);
                    }
                }


                Chat.paintGround(g);


                // Map type 10 outside low mode draws a marker image for each on-screen actor,
                // loaded once on first use. It is drawn twice, with transforms 0 and 2, to the
                // left and right of markX.
                if (Layout.mapType == 10 && !GameClient.lowMode) {
                    for (i = 0; i < players.size(); i++) {
                        if ((actor = (Actor2) players.get(i)).isOnScreen() && !actor.markerHidden) {
                            if (Chat.markerImage == null) {
                                (Chat.markerImage = ItemData.load("/interface/lol11.png")).prepare();
                            }

                            g.drawRegion(Chat.markerImage, 0, 0, Chat.markerImage.width, Chat.markerImage.height, 0, actor.markX - Chat.markerImage.width / 2, actor.markY, 3);
                            g.drawRegion(Chat.markerImage, 0, 0, Chat.markerImage.width, Chat.markerImage.height, 2, actor.markX + Chat.markerImage.width / 2, actor.markY, 3);
                        }
                    }
                }


                paintLayer(g, 2);


                if (showPlayers) {
                    for (i = 0; i < effects.size(); i++) {
                        // Effects on layer -1 are drawn before actors, layer 0 after the actor
                        // merge and layer 1 after layers 4 and 5; done or lingering effects are
                        // never drawn.
                        if ((effect = (Trigger) effects.get(i)) != null && (showPlayers || effect.owner != null && effect.owner.id == player.id)) {
                            if (effect.layer == -1 && !effect.done && !effect.lingering) {
                                effect.paint(g);
                            }
                        }
                    }
                    QuestEvent event;
                    for (i = 0; i < littleBosses.size(); i++) {
                        if ((event = (QuestEvent) littleBosses.get(i)) != null) {
                            event.paintBack(g);
                        }
                    }
                }


                // Sorting first makes players ascend by depth, which the merge needs. Each
                // sentinel's y of 10000 makes it lose every comparison once its own list runs out.
                Utils.sortByDepth(players);
                playerIndex = 0;
                bossIndex = 0;

                fallbackTarget.y = 10000;
                fallbackBoss.y = 10000;

                // players and layer-3 units are merged by depth so the lower one is drawn first
                while (playerIndex < players.size() || bossIndex < Layout.layers[3].size()) {
                    // A unit is drawn first when the actor's y plus depthOffset reaches the unit's
                    // y, plus depthBias unless the unit is of kind 1. Example: actor at 200,
                    // non-kind-1 unit at 190, bias 5; since 200 >= 195 the unit draws and its
                    // cursor advances.
                    try {
                        currentTarget = fallbackTarget;
                        currentBoss = fallbackBoss;
                        if (playerIndex < players.size()) {
                            currentTarget = (Actor2) players.get(playerIndex);
                        }
                        if (bossIndex < Layout.layers[3].size()) {
                            currentBoss = (Unit) Layout.layers[3].get(bossIndex);
                        }

                        if (currentBoss != null && (currentBoss.kind == 1 || currentTarget.y + currentTarget.depthOffset >= currentBoss.y + Layout.depthBias)
                                && (currentBoss.kind != 1 || currentTarget.y + currentTarget.depthOffset >= currentBoss.y)) {
                            bossIndex++;
                            if (currentBoss.isVisible()) {
                                currentBoss.paint(g);
                            }
                            continue;
                        }
                        playerIndex++;

                        // A null unit entry would otherwise never be passed, so the unit cursor
                        // also advances when the actor is drawn.
                        if (currentBoss == null) {
                            bossIndex++;
                        }

                        actor = currentTarget;
                        // In low mode only the target, actors within 120 pixels of the player, or
                        // a null entry take the full path; the rest use paintFar. Other type-0
                        // actors get paintBasic while showEffects is off.
                        if (!GameClient.lowMode || actor == null || (target != null && actor == target) || Actor2.distance(actor.x, actor.y, player.x, player.y) < 120) {
                            if (isVisibleTarget(currentTarget)) {
                                if (currentTarget.id != player.id && currentTarget.type == 0 && !showEffects) {
                                    currentTarget.paintBasic(g);
                                    continue;
                                }
                                currentTarget.paint(g);
                            }
                            continue;
                        }
                        currentTarget.paintFar(g);
                    } catch (Exception ignored) {
                    }
                }


                if (bossCombat != null) {
                    bossCombat.paint(g);
                }

                for (i = 0; i < Layout.arrows.size(); i++) {
                    m = (MapObject) Layout.arrows.get(i);

                    // The arrow and its label slide by tick % 6 steps of (dx, dy). With dx of 2
                    // they move 0, 2, ... 10 pixels and then jump back.
                    g.drawRegion(BaseHandler.arrowImage, 0, 0, 12, 16, Layout.arrowTransforms[m.style], m.x + GameClient.tick % 6 * m.dx, m.y + GameClient.tick % 6 * m.dy, 3);
                    BaseHandler.drawText(g, m.text, m.textX + GameClient.tick % 6 * m.dx, m.textY + GameClient.tick % 6 * m.dy, m.counter);
                }

                if (showPlayers) {
                    for (i = 0; i < effects.size(); i++) {
                        if ((effect = (Trigger) effects.get(i)) != null && (showPlayers || effect.owner != null && effect.owner.id == player.id)) {
                            if (effect.layer == 0 && !effect.done && !effect.lingering) {
                                effect.paint(g);
                            }
                        }
                    }
                    for (i = 0; i < littleBosses.size(); i++) {
                        QuestEvent event;
                        if ((event = (QuestEvent) littleBosses.get(i)) != null) {
                            event.paint(g);
                        }
                    }
                    for (i = 0; i < numbers.size(); i++) {
                        if ((effect = (Trigger) numbers.get(i)) != null) {
                            if (effect.layer == 0 && !effect.done && !effect.lingering) {
                                effect.paint(g);
                            }
                        }
                    }


                    for (i = 0; i < numbers.size(); i++) {
                        if ((effect = (Trigger) numbers.get(i)) != null) {
                            if (effect.layer == 1 && !effect.done && !effect.lingering) {
                                effect.paint(g);
                            }
                        }
                    }
                }
                if (GameClient.cutscene != null) {
                    GameClient.cutscene.paint(g);
                }
                paintLayer(g, 4);
                paintLayer(g, 5);

                if (showPlayers) {
                    for (i = 0; i < effects.size(); i++) {
                        if ((effect = (Trigger) effects.get(i)) != null && (showPlayers || effect.owner != null && effect.owner.id == player.id)) {
                            if (effect.layer == 1 && !effect.done && !effect.lingering) {
                                effect.paint(g);
                            }
                        }
                    }
                }

                // Type 0 and 2 targets get a selection mark, and type 0 and 1 targets get a health
                // bar unless their state is 4. None of it shows in spectator mode or while chat is
                // disallowed.
                if (!isLayerHidden((byte) 1)) {
                    if ((actor = target) != null && viewMode == 0) {
                        if (actor.type == 0 || actor.type == 2) {
                            actor.paintSelection(g, actor.selectStyle, 1);
                        }
                        if (actor.state != 4 && (actor.type == 0 || actor.type == 1)) {
                            actor.paintHealth(g);
                        }
                    }
                }

                if (!isLayerHidden((byte) 2)) {
                    for (i = 0; i < players.size(); i++) {
                        // Speech bubbles are drawn for every actor except the player while the
                        // player is busy.
                        if ((actor = (Actor2) players.get(i)) != player || !Player2.busy) {
                            if (actor.speech != null) {
                                actor.speech.paint(g);
                            }
                        }
                    }
                }
                Chat.paintOverlay(g, true);

                if (GameClient.navigator == this) {
                    if (viewMode == 0) {
                        if (Layout.mapType != 3 && !isLayerHidden((byte) 1)) {
                            Chat.paintHud(g);
                        }
                        GameClient.paintDialogs(g);


                        if (GameClient.navigator == GameClient.gameScreen && Layout.mapType != 3 && !isLayerHidden((byte) 1)
                                && !GameClient.overlay.visible && GameClient.modal == null && GameClient.popupScreen == null) {
                            Chat.beginClip(g, 0, 0);
                            GameScreen.chat.paint(g);
                            Chat.endClip(g);
                        }
                        // Map type 3 replaces the HUD with a 100-pixel progress bar at one eighth
                        // of the screen height and the event text 10 pixels above it.
                        if (Layout.mapType == 3) {
                            Chat.paintProgress(g, Layout.progress, Layout.progressMax, Config2.centerX - 47, Config2.height / 8, 100, 12, 15);
                            ChatLog.font.drawString(g, Player2.eventText, Config2.centerX, Config2.height / 8 - 10, 2);
                        } else if (!isLayerHidden((byte) 1)) {
                            // With autoTarget on, the duel display replaces the status and bars;
                            // compact HUD draws the bars in their reduced form.
                            if (!autoTarget) {
                                Chat.paintStatus(g);
                                boolean fullBars = true;
                                if (GameClient.compactHud) {
                                    fullBars = false;
                                }
                                Chat.paintBars(g, 3, 3 + hudOffsetY, fullBars, ChatLog.boldFont);
                            } else {
                                Chat.paintDuel(g, player, nextTarget);
                            }
                        }
                    } else if (GameClient.navigator == GameClient.gameScreen && !GameClient.overlay.visible && GameClient.modal == null) {
                        GameClient.paintDialogs(g);
                        Chat.paintSpectator(g);

                        if (GameClient.isTouch) {
                            paintTouchKeys(g);
                        }
                    }
                    GameClient.paintDialogs(g);


                    if (!isLayerHidden((byte) 1)) {
                        GameScreen.chat.paintButtons(g);
                    }
                    // Soft keys or touch keys are drawn only when no modal, popup or overlay is
                    // showing.
                    if (GameClient.modal == null && GameClient.popupScreen == null && !GameClient.overlay.visible) {
                        if (GameClient.isTouch) {
                            paintTouchKeys(g);
                        } else {
                            paintSoftKeys(g);
                        }
                    }
                    Chat.paintAlerts(g);
                    if (Chat.popup == null) {
                        Chat.paintBars(g, Config2.centerX - Chat.barWidth / 2, 0 + hudOffsetY, false, Chat.barFont);
                    }
                    if (!isLayerHidden((byte) 1)) {
                        // Each aura box sits 2 pixels from the right edge. Its icon cycles frames
                        // 12 to 14 for side 0 and 15 to 17 otherwise, changing every 3 ticks, so
                        // tick 7 shows frame 14. HP and MP gauges 44 pixels wide sit 13 and 18
                        // pixels below the top.
                        for (i = 0; i < bigBossLittle.size(); i++) {
                            AuraEffect aura;
                            int top = (aura = (AuraEffect) bigBossLittle.get(i)).top + hudOffsetY;
                            int left = Config2.width - aura.width - 2;
                            int nameWidth = ChatLog.font.stringWidth(aura.name);

                            BaseHandler.drawPanel(g, left, top - 1, aura.width, 26);


                            if (aura.side == 0) {
                                BaseHandler.iconSprite.drawFrame(12 + GameClient.tick / 3 % 3, left + aura.width / 2 - nameWidth / 2 - 4, top + 6, 0, 3, g);
                            } else {
                                BaseHandler.iconSprite.drawFrame(15 + GameClient.tick / 3 % 3, left + aura.width / 2 - nameWidth / 2 - 4, top + 6, 0, 3, g);
                            }
                            BaseHandler.drawText(g, aura.name, left + aura.width / 2 + 6, top, 2);
                            top += 13;

                            Chat.paintGauge(g, (byte) 1, aura.hp, aura.maxHp, left + (aura.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);

                            top += 5;

                            Chat.paintGauge(g, (byte) 2, aura.mp, aura.maxMp, left + (aura.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
                        }
                    }
                }
            } else {
                if (Layout.mapType == 5) {
                    SceneState.paint(g);
                }
                if (Layout.mapType == 8) {
                    Battle.paint(g);
                }
                if (Layout.mapType == 12) {
                    HelpScreen.paint(g);
                }
            }
        } else {
            // The band is centered at three quarters of the screen height, with total height twice
            // shakeHeight. On a 320-pixel screen shakeHeight is 53, so the band spans 187 to 293,
            // with 8- and 4-pixel strips outside it and 1-pixel lines every 12 pixels.
            g.setColor(-13499120);
            g.fillRect(Config.camera.x, Config.camera.y, Config2.width, Config2.height);

            g.setColor(-697986);
            g.fillRect(Config.camera.x, Config.camera.y + Config2.height / 4 * 3 - shakeHeight, Config2.width, shakeHeight << 1);


            g.setColor(-690283);
            g.fillRect(Config.camera.x, Config.camera.y + Config2.height / 4 * 3 - shakeHeight / 2, Config2.width, shakeHeight);
            g.setColor(-3534275);
            g.fillRect(Config.camera.x, Config.camera.y + Config2.height / 4 * 3 - shakeHeight - 8, Config2.width, 8);
            g.fillRect(Config.camera.x, Config.camera.y + Config2.height / 4 * 3 + shakeHeight, Config2.width, 8);
            g.setColor(-5238730);
            g.fillRect(Config.camera.x, Config.camera.y + Config2.height / 4 * 3 - shakeHeight - 12, Config2.width, 4);
            g.fillRect(Config.camera.x, Config.camera.y + Config2.height / 4 * 3 + shakeHeight + 8, Config2.width, 4);

            g.setColor(-814166);
            for (int i = Config2.height / 4 * 3 - shakeHeight - 12; i < Config2.height / 4 * 3 + shakeHeight + 12; i += 12) {
                g.fillRect(Config.camera.x, Config.camera.y + i, Config2.width, 1);
            }

            MapObject drop;

            for (int i = 0; i < shakeList.size(); i++) {
                // Only drops whose style is 0 or 1 are drawn; initMapObject picks the style from a
                // wider range outside the band than inside it.
                if ((drop = (MapObject) shakeList.get(i)).style <= 1) {
                    g.setColor(drop.color);
                    g.fillRect(Config.camera.x + drop.x - drop.width / 2, Config.camera.y + drop.y - drop.height / 2, drop.width, drop.height);
                }
            }

            Trigger effect;


            for (int i = 0; i < effects.size(); i++) {

                // Only effects focused on the player are drawn in this scene: layer -1 before the
                // actors and layers 0 and above after them.
                if ((effect = (Trigger) effects.get(i)) != null && effect.focus != null && effect.focus == player) {
                    if (effect.layer == -1 && !effect.done && !effect.lingering) {
                        effect.paint(g);
                    }
                }
            }
            Utils.sortByDepth(players);

            Actor2 actor;
            for (int i = 0; i < players.size(); i++) {
                // Only actors that are not removed and are either eventVisible or the player
                // appear in this scene.
                if (!(actor = (Actor2) players.get(i)).removed) {
                    if (actor.eventVisible || actor == player) {
                        actor.paint(g);
                    }
                }
            }


            for (int i = 0; i < effects.size(); i++) {

                if ((effect = (Trigger) effects.get(i)) != null && effect.focus != null && effect.focus == player) {
                    if (effect.layer >= 0 && !effect.done && !effect.lingering) {
                        effect.paint(g);
                    }
                }
            }
        }
        GameScreen.chat.paintTop(g);

    }

    /**
     * Null is never visible; otherwise an actor counts if Actor2.isVisible accepts it or it is on
     * screen.
     */
    private static boolean isVisibleTarget(Actor2 actor) {
        if (actor == null) {
            return false;
        } else if (Actor2.isVisible(actor) == true) {
            return true;
        }
        return actor.isOnScreen();
    }

    /**
     * Uses the static currentBoss as its loop variable, so it overwrites the merge loop's unit;
     * paintGame calls it only outside that loop.
     */
    private static void paintLayer(Graphics g, int index) {
        for (int i = 0; i < Layout.layers[index].size(); i++) {
            if ((currentBoss = (Unit) Layout.layers[index].get(i)).isVisible()) {
                currentBoss.paint(g);
            }
        }
    }


    /**
     * Outside normal play, map types 8 and 12 drain objMoves too. The index is reset to 0 on every
     * pass, so each pass handles the head and the loop ends once the queue is empty.
     */
    public final void updateGame() {
        if (!Layout.inGame) {
            int i;
            if (Layout.mapType == 5) {
                SceneState.update();
            }
            if (Layout.mapType == 8) {
                Battle.update();
                for (i = 0; i < objMoves.size(); i = 0) {
                    Particle particle;
                    if (!(particle = (Particle) objMoves.get(i)).consumed) {
                        spawnActor(particle);
                    }
                    objMoves.removeAt(i);
                }
            }
            if (Layout.mapType == 12) {
                HelpScreen.update();
                for (i = 0; i < objMoves.size(); i = 0) {
                    Particle particle;
                    if (!(particle = (Particle) objMoves.get(i)).consumed) {
                        spawnActor(particle);
                    }
                    objMoves.removeAt(i);
                }
            }
        } else {
            int i;
            if (GameClient.cutscene != null) {
                GameClient.cutscene.update();
            }
            for (i = 0; i < bigBossLittle.size(); i++) {
                ((AuraEffect) bigBossLittle.get(i)).update();
            }
            // The chat fade advances while fadeStep is above -5; onResetState restarts it at 0.
            if (Chat.fadeStep > -5) {
                Chat.fadeTick();
            }
            if (GameClient.effectLayer != null) {
                GameClient.effectLayer.update();
                GameClient.effectLayer.animate();
            }
            // Only layer-3 units of kind 1 are updated each frame; other units are only painted.
            for (i = 0; i < Layout.layers[3].size(); i++) {
                Unit unit;
                if ((unit = (Unit) Layout.layers[3].get(i)).kind == 1 || unit.kind == 1) {
                    unit.update();
                }
            }
            // Processes movement records head-first until the queue is empty, skipping spawnActor
            // for records that removeParticles marked as consumed.
            while (true) {
                Particle particle;
                if (0 >= objMoves.size()) {
                    break;
                }
                particle = (Particle) objMoves.get(0);
                if (!particle.consumed) {
                    spawnActor(particle);
                }
                objMoves.removeAt(0);
            }


            // queued hit packets: hp update followed by the hits to show on the actor
            try {

                // A packet holds actor id (short) and kind (byte), hp and maxHp (ints), a skill id
                // (short) and a hit count (byte). Each hit holds id, kind, first, an extra int
                // only in version 0, second, and a step count followed by that many x, y, value
                // shorts.
                while (0 < objFires.size()) {
                    Packet2 packet = (Packet2) objFires.get(0);

                    try {
                        // Breaking here leaves the packet at the head, so hits wait until
                        // Flags.loaded is set.
                        if (!Flags.loaded) {
                            break;
                        }
                        short actorId = packet.stream().readShort();
                        byte actorKind = packet.stream().readByte();
                        Actor2 actor;

                        // A packet for an unknown actor, or a far one in low mode (240 px or more
                        // from the player), is dropped, and the loop moves on to the next one.
                        if ((actor = Actor2.find(actorId, actorKind)) == null || (GameClient.lowMode && player != actor && Actor2.distance(player.x, player.y, actor.x, actor.y) >= 240)) {
                            objFires.removeAt(0);
                            continue;
                        }
                        // The flash starts only when the bar was not already showing; every hit
                        // keeps the bar up for another 150 updates.
                        if (actor.hpBarTimer <= 0) {
                            actor.hpFlash = 20;
                        }
                        actor.hpBarTimer = 150;
                        actor.hp = packet.stream().readInt();
                        actor.maxHp = packet.stream().readInt();
                        short skillId = packet.stream().readShort();
                        byte hitCount;
                        // With no hits, the hp values are still applied and the packet is removed.
                        if ((hitCount = packet.stream().readByte()) <= 0) {

                            objFires.removeAt(0);
                            continue;
                        }
                        ItemList hits = new ItemList();
                        for (int h = 0; h < hitCount; h++) {
                            short posId = packet.stream().readShort();
                            byte posKind = packet.stream().readByte();
                            ScreenPos hit = new ScreenPos(posId, posKind);
                            int first = packet.stream().readInt();
                            int extra = 0;
                            if (packet.version == 0) {
                                extra = packet.stream().readInt();
                            }
                            int second = packet.stream().readInt();
                            byte steps = packet.stream().readByte();
                            hit.pathX = new int[steps];
                            hit.pathY = new int[steps];
                            hit.pathValue = new int[steps];
                            for (int s = 0; s < steps; s++) {
                                hit.pathX[s] = packet.stream().readShort();
                                hit.pathY[s] = packet.stream().readShort();
                                hit.pathValue[s] = packet.stream().readShort();
                            }
                            hit.setup(first, second, extra);
                            hits.add(hit);
                        }
                        actor.applySkill(new ItemSlot((short) -1, skillId), hits);
                    } catch (Exception ignored) {
                    }
                    // Removal also runs after a swallowed parse or apply error, so one bad packet
                    // does not block the ones behind it.
                    objFires.removeAt(0);
                }
            } catch (Exception ignored) {
            }

            for (i = 0; i < players.size(); i++) {
                Actor2 actor;
                if ((actor = (Actor2) players.get(i)) != null && !actor.removed) {

                    actor.update();
                    // depthY is refreshed after each update so depth sorting and drawing use the
                    // current position.
                    actor.depthY = actor.y + actor.depthOffset;
                    if (actor.type == 0) {
                        // A type-0 actor not visible for 1000 updates in a row is flagged removed;
                        // one visible update resets the count.
                        if (isVisibleTarget(actor)) {
                            actor.hiddenTicks = 0;
                        } else {
                            actor.hiddenTicks++;
                            if (actor.hiddenTicks >= 1000) {
                                actor.removed = true;
                            }
                        }


                        if (autoTarget && actor != player) {
                            if (nextTarget == null) {
                                nextTarget = actor;
                            }
                        }
                    }
                } else if (GameClient.lowMode) {
                    players.removeAt(i--);
                } else if (actor != null && actor.fadeTicks > 0) {
                    actor.fadeTicks--;
                    actor.update();
                    actor.depthY = actor.y + actor.depthOffset;
                } else {
                    players.removeAt(i--);
                }
            }

            for (i = 0; i < littleBosses.size(); i++) {
                QuestEvent event;
                if ((event = (QuestEvent) littleBosses.get(i)) != null) {
                    event.update();
                    if (event.finished) {
                        littleBosses.removeAt(i);
                    }
                }
            }
            activeEffects = 0;

            Trigger effect;

            // activeEffects is rebuilt here from effects that are neither done nor lingering; done
            // and null entries are removed in the same pass.
            for (i = 0; i < effects.size(); i++) {
                if ((effect = (Trigger) effects.get(i)) != null) {
                    if (!effect.done) {
                        if (!effect.lingering) {
                            activeEffects++;
                            effect.update();
                        }
                    } else {
                        effects.removeAt(i--);
                    }
                } else {
                    effects.removeAt(i--);
                }
            }

            for (i = 0; i < numbers.size(); i++) {
                if ((effect = (Trigger) numbers.get(i)) != null && !effect.done && !effect.lingering) {
                    effect.update();
                }
            }
            // When focusTimer reaches exactly 0 and the center slot still holds switchTarget, the
            // slot is cleared.
            if (focusTimer > 0 && --focusTimer == 0 && centerMenu == switchTarget) {
                centerMenu = null;
            }

            // Free panning scrolls to the anchor minus the drag. In play the camera centers on the
            // player two thirds down the screen (four fifths on map type 7); on a 320-pixel screen
            // that is 212 or 256 pixels.
            if (cameraFollowing) {
                Config.camera.scrollTo(cameraAnchorX - cameraDragX, cameraAnchorY - cameraDragY, isCameraLocked());
            } else if (viewMode == 0) {
                Actor2 other;
                if (!spectating) {
                    boolean focused = false;
                    // While focusTimer runs and other actors exist, the camera centers on the
                    // first other actor, or on map 59 on the first type-1 actor. Outside map 59 a
                    // switch action is created once and put in the center slot.
                    if (focusTimer > 0 && players.size() > 1) {
                        for (i = 0; i < players.size(); i++) {
                            other = (Actor2) players.get(i);
                            if (GameClient.mapView.mapId == 59) {
                                if (other.type == 1) {
                                    Config.camera.centerOn(other.x - Config2.width / 2, other.y - (Config2.height / 3 << 1));
                                    focused = true;
                                    break;
                                }
                            } else if (other != player) {
                                Config.camera.centerOn(other.x - Config2.width / 2, other.y - (Config2.height / 3 << 1));
                                focused = true;
                                break;
                            }
                        }
                        if (switchTarget == null && GameClient.mapView.mapId != 59) {
                            switchTarget = new MenuAction(Strings.actLabel, 47, this);
                            GameClient.gameScreen.centerMenu = GameClient.gameScreen.switchTarget;
                            GameClient.gameScreen.switchTarget = BaseHandler.decorate(GameClient.gameScreen.switchTarget, 0);
                        }
                    }
                    if (!focused) {
                        if (Layout.mapType == 7) {
                            Config.camera.centerOn(player.x - Config2.width / 2, player.y - (Config2.height / 5 << 2));
                        } else {
                            Config.camera.centerOn(player.x - Config2.width / 2, player.y - (Config2.height / 3 << 1));
                        }
                    }
                }
            } else if (pendingTarget == null) {
                Config.camera.scrollTo(cameraAnchorX - cameraDragX, cameraAnchorY - cameraDragY, isCameraLocked());
            } else {
                Config.camera.centerOn(pendingTarget.x - Config2.width / 2, pendingTarget.y - (Config2.height / 3 << 1));
            }
            Config.camera.update();

            if (target != null && target.isGone()) {
                target = null;
                centerMenu = null;
            }
            // The count is taken first and each head is removed whether ready or not. A ready
            // entry goes before the first live lingering effect, or is appended when there is
            // none; one that is not ready is removed without being added.
            int pendingCount = pendingEffects.size();

            for (i = 0; i < pendingCount; i++) {
                Trigger pending;
                if ((pending = (Trigger) pendingEffects.get(0)).isReady()) {
                    int slot;
                    if ((slot = indexOfReady(effects)) == effects.size()) {
                        effects.add(pending);
                    } else {
                        effects.insert(pending, slot);
                    }
                }
                pendingEffects.removeAt(0);
            }

            Chat.updateNotices();
            Chat.updateAlerts();
            Chat.updateEffects();
            if (bossCombat != null) {
                bossCombat.update();
            }
            if (bossAi != null) {
                bossAi.animate();
            }
            // Splash stages change at counter life/6*4 and life/6*5. With life 18, stage 1 is at
            // 12 and stage 2 at 15; it is removed at 18 if more than 20 splashes exist, otherwise
            // past 27, and always at 100.
            for (i = 0; i < splashEffects.size(); i++) {
                MapObject splash = (MapObject) splashEffects.get(i);
                splash.counter++;

                if (splash.kind == 0) {

                    if (splash.counter == (splash.life / 6 << 2)) {
                        splash.stage = 1;
                    }

                    if (splash.counter == splash.life / 6 * 5) {
                        splash.stage = 2;
                    }
                    if ((splash.counter >= splash.life && splashEffects.size() > 20) || splash.counter > splash.life + splash.life / 2 || splash.counter >= 100) {
                        splashEffects.remove(splash);

                        i--;
                    }
                }
            }


            if (effectMode != 0) {
                MapObject drop;
                for (i = 0; i < shakeList.size(); i++) {
                    (drop = (MapObject) shakeList.get(i)).move();
                    // A drop past the left edge reappears beyond the right edge at a row of 5 +
                    // i*10 plus jitter, and initMapObject then redraws its speed, size, color and
                    // style.
                    if (drop.x < -10) {
                        drop.x = Config2.width + Utils.random(Config2.width / 4);
                        drop.y = 5 + (i * 10) + Utils.randomOffset(4);

                        initMapObject(drop);
                    }
                }
            }
            // The help menu opens after 50 idle frames. Frames count only while the game screen is
            // the navigator with no modal.
            if (GameClient.helpPending == 1) {
                if (GameClient.modal == null && GameClient.navigator == this) {
                    idleTicks++;
                }
                if (idleTicks >= 50) {
                    GameClient.helpPending = 0;
                    GameClient.gameScreen.helpMenu.perform();
                }
            }
            // A 4000-tick cycle spreads the cache release groups: group 1 at tick 3999, groups 2
            // to 4 at ticks 1000, 2000 and 3000, and the player sync at tick 2100.
            if ((i = GameClient.tick % 4000) == 3999) {
                resetCamera(1);
            } else if (i == 1000) {
                resetCamera(2);
            } else if (i == 2000) {
                resetCamera(3);
            } else if (i == 3000) {
                resetCamera(4);
            } else if (i == 2100) {
                SoundManager.getInstance().syncPlayers(GameScreen.players);
            }

            // While the reload timer runs, the map reloads when the reload counter hits 1000. When
            // the timer falls to 10 it reloads again and re-sorts every layer by depth.
            if (Options.reloadTimer > 0) {
                if (Layout.reloadCounter == 1000) {
                    Layout.reloadCounter = 0;
                    GameClient.mapView.reload();
                }
                if (--Options.reloadTimer == 10) {
                    GameClient.mapView.reload();
                    for (i = 0; i < Layout.layers.length; i++) {
                        Utils.sortByDepth(Layout.layers[i]);
                    }
                }
            }
        }
    }

    /**
     * New effects are allowed up to 100 live ones, or up to 20 in low mode; at 25 in low mode,
     * effects from other senders are dropped.
     */
    private static boolean canUpdateMore() {

        return (!GameClient.lowMode || activeEffects <= 20) && activeEffects <= 100;
    }

    /**
     * Marks matching queued records consumed so the next drain removes them without moving anyone;
     * the records stay in the queue until then.
     */
    public static void removeParticles(short id, byte kind) {
        for (int i = 0; i < objMoves.size(); i++) {
            Particle particle = (Particle) objMoves.get(i);
            if (id == particle.id && particle.kind == kind) {
                particle.consumed = true;
            }
        }
    }

    /**
     * Each group releases its cache sets with argument 120, and System.gc runs last. Group 1 also
     * marks lingering effects done and group 3 does the same for lingering numbers; the parameter
     * is reused as the loop index.
     */
    public static void resetCamera(int group) {
        if (group == 0 || group == 1) {
            CacheRegistry.purge(QuestEvent.cache, 120, false);
            CacheRegistry.release(CacheRegistry.group1Images, 120, false);
            CacheRegistry.release(CacheRegistry.group1Parts, 120, false);
            CacheRegistry.release(CacheRegistry.group1Frames, 120, false);
            for (group = 0; group < effects.size(); group++) {
                Trigger effect;
                if ((effect = (Trigger) effects.get(group)).lingering) {
                    effect.done = true;
                }
            }
        } else if (group == 0 || group == 2) {
            CacheRegistry.release(CacheRegistry.group2Images, 120, false);
            CacheRegistry.release(CacheRegistry.group2Parts, 120, false);
            Cache.trim(Cache.main, 240);
            CacheRegistry.release(CacheRegistry.group2Frames, 120, false);
        } else if (group == 0 || group == 3) {
            CacheRegistry.release(CacheRegistry.group3Images, 120, false);
            CacheRegistry.release(CacheRegistry.group3Parts, 120, false);
            CacheRegistry.release(CacheRegistry.group3Frames, 120, false);
            CacheRegistry.release(CacheRegistry.group3Extras, 120, false);
            for (group = 0; group < numbers.size(); group++) {
                Trigger effect;
                if ((effect = (Trigger) numbers.get(group)).lingering) {
                    effect.done = true;
                }
            }
        } else if (group == 0 || group == 4) {
            CacheRegistry.release(CacheRegistry.group4Images, 120, false);
            CacheRegistry.release(CacheRegistry.group4Parts, 120, false);
            CacheRegistry.release(CacheRegistry.group4Frames, 120, false);
            CacheRegistry.release(CacheRegistry.group4Extras, 120, false);
        }
        System.gc();
    }

    /**
     * An unknown actor is created from the record: kind 1 as an ItemDef, kinds 0 and 2 as an
     * NpcEntity facing 0 or 2. Info is then requested from the server, and other kinds are
     * ignored.
     */
    private static void spawnActor(Particle particle) {
        Actor2 actor;
        if ((actor = Actor2.find(particle.id, particle.kind)) == null) {
            if (particle.kind == 1) {
                ItemDef newItem = new ItemDef(particle.id, particle.x, particle.y);
                actor = newItem;
                players.add(newItem);
                SoundManager.getInstance().requestPlayerInfo(particle.id);
                actor.spawnTick = GameClient.clock;
            } else if (particle.kind == 0 || particle.kind == 2) {
                NpcEntity npc;
                (npc = new NpcEntity(particle.id, particle.kind, "", particle.x, particle.y)).direction = Utils.random(2) == 0 ? 0 : 2;
                players.add(actor = npc);
                SoundManager.getInstance().requestNpcInfo(particle.id);
                actor.spawnTick = GameClient.clock;
            }
        } else if (Actor2.distance(actor.destX, actor.destY, particle.x, particle.y) >= actor.moveThreshold) {
            if (actor == player) {
                actor.destX = particle.x;
                actor.destY = particle.y;
                actor.forceMove = true;
            } else {
                if (actor.state != 2) {
                    if (actor.state != 4) {
                        if (actor.moveLock == null) {
                            if (actor.moveDelay < 0) {
                                actor.moveDelay = GameClient.tick % 10 + 1;
                            }
                            actor.nextX = particle.x;
                            actor.nextY = particle.y;
                        }
                    }
                }
            }
        }
    }

    public final void updateInput() {
        // The key is cleared and released before performing, so one press fires the center action
        // only once.
        if ((player.lockActive) && GameClient.keys[5] && centerMenu != null) {
            GameClient.clearKey(5);
            GameClient.releaseKey(5);
            centerMenu.perform();
        }
        if (viewMode == 0) {
            if (player != null) {
                player.handleInput();
            }
        } else {

            // Only one arrow per frame counts, in order 0, 2, 1, 3, and each adds or subtracts 10
            // pixels of drag. Since the camera goes to anchor minus drag, key 0 pans toward
            // smaller x.
            boolean moved = false;
            if (GameClient.isKeyPressed(0)) {
                moved = true;
                cameraDragX += 10;
            } else if (GameClient.isKeyPressed(2)) {
                moved = true;
                cameraDragX -= 10;
            } else if (GameClient.isKeyPressed(1)) {
                moved = true;
                cameraDragY += 10;
            } else if (GameClient.isKeyPressed(3)) {
                moved = true;
                cameraDragY -= 10;
            }
            if (moved) {
                cameraTimer = 40;
                // The first press only anchors at the current camera and zeroes the drag. Later
                // presses clamp so anchor minus drag stays within 0 and the max: anchor 100 with
                // drag 110 gives -10, so drag becomes 100.
                if (!cameraFollowing) {
                    cameraAnchorX = Config.camera.x;
                    cameraAnchorY = Config.camera.y;
                    cameraDragX = 0;
                    cameraDragY = 0;
                    cameraFollowing = true;
                } else {
                    if (cameraAnchorX - cameraDragX <= 0) {
                        cameraDragX = cameraAnchorX;
                    }
                    if (cameraAnchorX - cameraDragX >= Config.camera.maxX) {
                        cameraDragX = cameraAnchorX - Config.camera.maxX;
                    }
                    if (cameraAnchorY - cameraDragY <= 0) {
                        cameraDragY = cameraAnchorY;
                    }
                    if (cameraAnchorY - cameraDragY >= Config.camera.maxY) {
                        cameraDragY = cameraAnchorY - Config.camera.maxY;
                    }
                }
            }
        }
        super.updateInput();
    }

    /**
     * In normal play touches go to the chat HUD or the spectator controls; map types 5, 8 and 12
     * share SceneState's touch handling.
     */
    public final void updateTouch() {
        super.updateTouch();
        if (Layout.inGame) {
            if (GameClient.navigator == GameClient.gameScreen) {
                if (viewMode == 0) {
                    GameScreen.chat.handleTouch();
                } else {
                    GameScreen.chat.handleSpectateTouch();
                }
            }
        } else if (Layout.mapType == 5 || Layout.mapType == 8 || Layout.mapType == 12) {
            SceneState.handleTouch();
        }
    }

    /**
     * Callers adding several boats can pass false and sort layer 3 once afterward; until it is
     * sorted, the depth merge may draw in the wrong order.
     */
    public static void addBoat(Canvas boat, boolean sort) {
        boats.add(boat);
        Layout.layers[3].add(boat);
        if (sort) {
            Utils.sortByDepth(Layout.layers[3]);
        }
    }

    public static void removeBoat(Canvas boat) {
        boats.remove(boat);
        Layout.layers[3].remove(boat);
    }

    public static void addPlayer(Actor2 actor) {
        players.add(actor);
    }


    /**
     * Only source reaches the Decoder; name is not used.
     */
    public static Unit createDecoder(String name, String source) {
        return new Decoder(source);
    }

    /**
     * Flags every actor removed except the player and type-10 actors owned by the player, then
     * empties the boats list and resets the camera overlay rectangle.
     */
    public static void resetPlayers() {
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            if ((actor = (Actor2) players.get(i)) != player) {
                if (actor.type == 10 && actor.ownerId == player.id) {
                    continue;
                }
                actor.removed = true;
            }
        }

        boats.clear();

        GameClient.gameScreen.cameraColor = 0;
        GameClient.gameScreen.cameraX = 0;
        GameClient.gameScreen.cameraY = 0;
        GameClient.gameScreen.cameraW = 0;
        GameClient.gameScreen.cameraH = 0;
        GameClient.gameScreen.cameraFull = false;
    }

    /**
     * Removes type-2 actors; i-- keeps the index on the element that shifted into the removed
     * slot.
     */
    public static void removeDeadPlayers() {
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            if ((actor = (Actor2) players.get(i)).type == 2) {
                players.remove(actor);
                i--;
            }
        }
    }


    /**
     * Returns the index of the first entry that is lingering and not done, or the size when none
     * is; [a, b lingering, c] gives 1. New entries are inserted there.
     */
    public static int indexOfReady(ItemList list) {
        int size = list.size();
        for (int i = 0; i < list.size(); i++) {
            Trigger effect;
            if ((effect = (Trigger) list.get(i)).lingering && !effect.done) {
                size = i;
                break;
            }
        }
        return size;
    }

    /**
     * Effects from the player are always queued; others are dropped once canUpdateMore refuses.
     * All queued effects wait in pendingEffects until updateGame sees them ready.
     */
    public static void addEffect(short id, int kind, int x, int y, int delay, byte maxCount, Actor2 sender) {
        if (sender != player && !canUpdateMore()) {
            return;
        }
        FxEffect fx = new FxEffect(id, (byte) kind, x, y, delay, maxCount, sender);
        pendingEffects.add(fx);
    }

    public static void addEffect(short id, int kind, int x, int y, byte direction, Actor2 sender) {
        if (sender != player && !canUpdateMore()) {
            return;
        }
        FxEffect fx = new FxEffect(id, (byte) kind, x, y, direction, sender);
        pendingEffects.add(fx);
    }

    public static void addEffect(short id, int kind, int x, int y, int toX, int toY, byte direction, Actor2 sender) {
        if (sender != player && !canUpdateMore()) {
            return;
        }
        FxEffect fx = new FxEffect(id, (byte) kind, x, y, toX, toY, direction, sender);
        pendingEffects.add(fx);
    }

    public static void addEffect(short id,
                                 final int kind,
                                 final int x,
                                 final int y,
                                 short duration,
                                 final byte speed,
                                 final byte fadeOut,
                                 final Actor2 sender) {
        if (sender != player && !canUpdateMore()) {
            return;
        }
        FxEffect fx = new FxEffect(id, (byte) kind, x, y, duration, speed, fadeOut, sender, 0);
        pendingEffects.add(fx);
    }

    /**
     * Builds the same effect as the matching addEffect without queuing it, leaving its placement
     * to the caller.
     */
    public static Trigger createEffect(short id, int kind, int x, int y, short duration, byte speed, byte fadeOut, Actor2 sender) {
        return new FxEffect(id, (byte) kind, x, y, duration, speed, fadeOut, sender, 0);
    }

    public static void addEffect(short id, int kind, int x, int y, short duration, byte speed, byte fadeOut, Actor2 sender, int delay) {

        if (sender != player && !canUpdateMore()) {
            return;
        }
        FxEffect fx = new FxEffect(id, (byte) kind, x, y, duration, speed, fadeOut, sender, delay);
        pendingEffects.add(fx);
    }

    /**
     * Drops pass through pendingEffects like effects and reach the effects list only when ready.
     */
    public static void dropItem(ItemSlot slot, Actor2 owner, ItemList items) {
        ItemDropper dropper = new ItemDropper(slot.id, 0, owner, items);
        pendingEffects.add(dropper);
    }

    public static void dropItem(short id, Actor2 owner, ScreenPos pos, int x, int y) {
        ItemList items;
        (items = new ItemList()).add(pos);
        ItemDropper dropper = new ItemDropper(-1, 0, owner, items, x, y);
        pendingEffects.add(dropper);
    }

    public static void dropItem(ItemSlot slot, Actor2 owner) {
        ItemDropper dropper = new ItemDropper(slot, owner, slot.posX, slot.posY, slot.range);
        pendingEffects.add(dropper);
    }

    /**
     * The direction parameter is reused to hold the insertion index from indexOfReady.
     */
    public static void addText(String name, int direction, int x, byte index) {
        FloatText floatText = new FloatText(name, direction, x, index);
        if ((direction = indexOfReady(numbers)) == numbers.size()) {
            numbers.add(floatText);
        } else {
            numbers.insert(floatText, direction);
        }
    }

    public static void addText(String name, int direction, int x, byte index, Hint label, int image) {
        FloatText floatText = new FloatText(name, direction, x, index, label, image);
        if ((direction = indexOfReady(numbers)) == numbers.size()) {
            numbers.add(floatText);
        } else {
            numbers.insert(floatText, direction);
        }
    }

    /**
     * The amount parameter is reused as the insertion index once the text has been built.
     */
    public static void addText(int type, int amount, int x, int y, byte sender) {
        FloatText floatText = new FloatText(type, amount, x, y, sender);
        if ((amount = indexOfReady(numbers)) == numbers.size()) {
            numbers.add(floatText);
        } else {
            numbers.insert(floatText, amount);
        }
    }

    public static Trigger createEffect(short id, int kind, int x, int y, byte direction, Actor2 sender) {
        return new FxEffect(id, (byte) 0, x, y, direction, (Actor2) null);
    }

    /**
     * Builds a two-point effect with direction 0 and no sender, without queuing it.
     */
    public static Trigger createEffect(short id, int kind, int x, int y, int toX, int toY) {
        return new FxEffect(id, (byte) kind, x, y, toX, toY, (byte) 0, (Actor2) null);
    }

    public static Trigger createEffect(short id, int kind, int x, int y, int delay, byte direction, Actor2 sender) {
        return new FxEffect((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Actor2) null);
    }

    /**
     * Returns to the normal world view, drops all scene drops and clears every actor's
     * eventVisible flag.
     */
    public static void clearEffects() {
        effectMode = 0;
        shakeList.clear();
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            if ((actor = (Actor2) players.get(i)).eventVisible) {
                actor.eventVisible = false;
            }
        }
    }

    /**
     * Creates one drop per 10 pixels of screen height (32 on a 320-pixel screen) and switches
     * paintGame to the scene view.
     */
    public static void initShakeEffects() {
        int count = Config2.height / 10;
        effectMode = 1;
        shakeList.clear();
        for (int i = 0; i < count; i++) {
            MapObject drop;
            initMapObject(drop = new MapObject());
            shakeList.add(drop);
        }
    }

    /**
     * Speed is -35 to -25 so drops move left, and width is 16 to 30. Height is randomRange(2, 7)
     * halved with integer division. A random(4) of 3 picks the second color.
     */
    private static MapObject initMapObject(MapObject drop) {
        drop.dx = -Utils.randomRange(25, 35);
        drop.width = Utils.randomRange(16, 30);
        drop.height = Utils.randomRange(2, 7) / 2;
        drop.color = -806463;
        if (Utils.random(4) == 3) {
            drop.color = -985749;
        }
        if (drop.y < Config2.height / 4 * 3 - shakeHeight - 12 || drop.y > (Config2.height / 4 * 3 + shakeHeight + 12)) {
            drop.style = Utils.random(10);
        } else {
            drop.style = Utils.random(4);
        }
        return drop;
    }

    /**
     * Drag state always resets. Entering spectator mode clears the spectate target and center slot
     * and installs the exit/stat soft keys. It centers on the player and anchors at the camera
     * target, so panning starts there.
     */
    public final void setViewMode(byte mode) {
        viewMode = mode;


        cameraFollowing = false;
        cameraDragX = 0;
        cameraDragY = 0;
        if (viewMode != 0) {
            followPlayer = true;

            pendingTarget = null;
            centerMenu = null;
            leftMenu = menuExit;


            rightMenu = menuStat;
            Config.camera.centerOn(player.x - Config2.width / 2, player.y - (Config2.height / 3 << 1));
            cameraAnchorX = Config.camera.targetX;
            cameraAnchorY = Config.camera.targetY;
        }
    }

    public static void setSpectating(boolean enabled) {
        spectating = enabled;
    }

    /**
     * Skipped in low mode or once more than 100 splashes exist. Position jitters by the random
     * offset, variant is reduced mod 2, and life is 15 to 25, or 8 to 15 once 50 splashes exist.
     */
    public static void addSplash(byte kind, int x, int y, int style, byte variant) {
        if (!GameClient.lowMode && splashEffects.size() <= 100) {
            MapObject splash;
            (splash = new MapObject(x + Utils.randomOffset(2), y + Utils.randomOffset(2))).kind = 0;
            splash.variant = variant % 2;
            if (splashEffects.size() < 50) {
                splash.life = Utils.randomRange(15, 25);
            } else {
                splash.life = Utils.randomRange(8, 15);
            }
            splash.style = style;
            splashEffects.add(splash);
        }
    }

    /**
     * Queues effect 157 at the point with no sender, so it is subject to the effect budget; the id
     * argument is not used.
     */
    public static void addSplash(short id, final int x, final int y, final int direction) {
        addEffect((short) 157, 0, x, y, (byte) direction, (Actor2) null);
    }

    public static void showActionBar(int index, int x) {
        ActionBar bar = new ActionBar(index, x);
        actionBars.add(bar);
    }

    public static void sendCommand(String command) {
        SoundManager.getInstance().requestPlayer(command);
    }

    /**
     * Adds the message to the chat window, adding a second line when Flag.matches accepts it, then
     * posts it and opens the window over the game screen.
     */
    public static void broadcastMessage(String message) {
        GameClient.chatWindow.addLine(message, "", "", (byte) 0, true);

        if (Flag.matches(1, message)) {
            GameClient.chatWindow.addLine(message, "", Strings.flagLineLabel, (byte) 0, true);
        }
        Item2.post(-1, (byte) 2, message, "", 0, 0);
        GameClient.chatWindow.open(GameClient.gameScreen);
    }

    /**
     * blocked hides every type. Otherwise type 0 follows pvpAllowed, 1 follows chatAllowed and 2
     * follows partyAllowed; other types are never hidden.
     */
    public static boolean isLayerHidden(byte type) {
        if (blocked) {
            return true;
        }
        if (type == 0 && !pvpAllowed) {
            return true;
        }
        if (type == 1 && !chatAllowed) {
            return true;
        }
        return type == 2 && !partyAllowed;
    }

    /**
     * On maps 100 and 101 the scroll calls pass true, which camera.scrollTo receives as its third
     * argument.
     */
    private static boolean isCameraLocked() {
        return GameClient.mapView.mapId == 100 || GameClient.mapView.mapId == 101;
    }

    /**
     * Prefers the current target if it has aggro, then the first non-removed actor with aggro
     * within 160 pixels of the player, and returns -1 otherwise.
     */
    public static short findActiveTarget() {
        if (target != null && target.aggro > 0) {
            return target.id;
        }
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            if (!(actor = (Actor2) players.get(i)).removed && actor.aggro > 0 && Actor2.distance(player.x, player.y, actor.x, actor.y) <= 160) {
                return actor.id;
            }
        }
        return -1;
    }

    public static void addQuestEvent(short type, int timeLeft, int duration) {
        QuestEvent event = new QuestEvent(type, timeLeft, duration);
        littleBosses.add(event);
    }

    /**
     * Returns the first queued record with matching id and kind that is not consumed, or null.
     */
    public static Particle findParticle(short id, byte kind) {
        for (int i = 0; i < objMoves.size(); i++) {
            Particle particle;
            if (!(particle = (Particle) objMoves.get(i)).consumed && particle.id == id && particle.kind == kind) {
                return particle;
            }
        }
        return null;
    }

    /**
     * Matches on id alone, ignoring kind, and returns the first hit or null.
     */
    public static Actor2 findActorById(short id) {
        for (int i = 0; i < players.size(); i++) {
            Actor2 actor;
            if ((actor = (Actor2) players.get(i)) != null && actor.id == id) {
                return actor;
            }
        }
        return null;
    }


    /**
     * Creates a fresh player and fresh lists and restores the default flags. Config2.height must
     * already be set because shakeHeight is derived from it.
     */
    public static void initStatics() {
        player = new Player2();

        target = null;
        nextTarget = null;
        players = new ItemList("GameScreen.vecPlayers");
        pendingEffects = new ItemList("GameScreen.vecEffTam");
        effects = new ItemList("GameScreen.vecEffect");
        numbers = new ItemList("GameScreen.vecNum");
        boats = new ItemList("GameScreen.vecBoat");
        objMoves = new ItemList("GameScreen.vecObjMove");
        objFires = new ItemList("GameScreen.vecObjFire");
        littleBosses = new ItemList();
        fallbackBoss = new Unit();

        chat = new Chat();

        nearbyCount = 0;

        cameraFollowing = false;
        spectating = false;
        autoTarget = false;
        bossPhase = 0;


        viewMode = 0;

        pendingTarget = null;
        followPlayer = false;
        hasTarget = false;
        chatEnabled = true;
        showPlayers = true;
        showEffects = true;
        mapCode = -1;
        eventCount = 0;
        hudOffsetY = 0;

        bigBossLittle = new ItemList("GameScreen.vecBigBossLittleGraden");
        new ItemList("GameScreen.getItemLittle");

        mouseEnabled = true;

        touchMode = false;

        showNames = true;

        noDamage = false;

        chatAllowed = true;

        partyAllowed = true;

        blocked = false;

        pvpAllowed = true;

        debugMode = false;

        hintShown = false;

        quitRequested = false;

        autoMode = false;

        lockCamera = false;

        effectMode = 0;
        shakeX = 0;
        shakeY = 0;
        shakeList = new ItemList();

        shakeHeight = Config2.height / 6;
        idleTicks = 0;
        splashEffects = new ItemList();
    }

    /**
     * Sets every list and shared reference to null and most flags to false. Until initStatics runs
     * again, any static helper that walks a list or the player will fail on null.
     */
    public static void clears() {
        player = null;

        target = null;
        selected = null;
        nextTarget = null;
        players = null;
        pendingEffects = null;
        effects = null;
        numbers = null;
        boats = null;
        objMoves = null;
        objFires = null;
        littleBosses = null;

        currentBoss = null;
        fallbackBoss = null;

        chat = null;
        menuShop = null;
        lockMenu = null;
        menuOpen = null;
        menuFriend = null;

        nearbyCount = 0;

        cameraFollowing = false;
        spectating = false;
        autoTarget = false;
        cameraDragX = 0;
        cameraDragY = 0;
        cameraAnchorX = 0;
        cameraAnchorY = 0;
        cameraTimer = 0;
        bossPhase = 0;
        bossCombat = null;
        bossAi = null;


        viewMode = 0;

        pendingTarget = null;
        followPlayer = false;
        hasTarget = false;
        chatEnabled = false;
        showPlayers = false;
        showEffects = false;
        actionBars = null;
        mapCode = 0;
        eventCount = 0;
        focusTimer = 0;
        hudOffsetY = 0;

        bigBossLittle = null;


        mouseEnabled = false;

        touchMode = false;

        showNames = false;

        noDamage = false;

        chatAllowed = false;

        partyAllowed = false;

        blocked = false;

        pvpAllowed = false;

        debugMode = false;

        hintShown = false;

        quitRequested = false;

        autoMode = false;

        lockCamera = false;

        healthBar = null;

        ready = false;

        effectMode = 0;

        shakeX = 0;

        shakeY = 0;

        shakeList = null;

        shakeHeight = 0;

        activeEffects = 0;

        idleTicks = 0;

        splashEffects = null;

    }
}
