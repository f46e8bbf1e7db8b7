/*
 * Drives the in-game screen. Each frame, updateFrame advances characters, effects, queued server
 * packets and the camera, and render paints the world and HUD in a fixed back-to-front order.
 * updateInput sends keys either to the player or to free-look scrolling. World objects live in
 * static ItemLists shared with the rest of the client: cinitclone creates them when the class
 * loads and clears nulls them, so cinitclone must run again before any frame that follows clears.
 * Spawn helpers only append to tamEffects, which updateFrame moves into effects on its next pass,
 * and menu items built in the constructor carry an action id that comes back into onMenuAction.
 */
package app.net;

import app.net.com.silvershield.onepiece.GameMidlet;

// Main gameplay screen: rendering, menus, input, entity management

public final class Game extends Camera {

    // Player-related
    public static GameState player;
    /**
     * Character that the attack, info and marker code works on. Action 0 attacks only while it is
     * set and not gone, and render draws its mark and HP bar. updateFrame sets it back to null,
     * and clears centerCommand, once isGone() reports true.
     */
    public static Character target;
    /**
     * Character that most per-target menu actions work on, such as teleport, invite, special,
     * guild, note and fight. Each of those cases returns without doing anything while it is null.
     */
    public static Character focused;
    /**
     * Filled by updateFrame while autoMode is on: the first type-0 character other than the player
     * met in the players scan becomes the pending target if none is set yet. render passes it to
     * paintAutoInfo.
     */
    public static Character pendingTarget;

    /**
     * Every character the screen knows, including ItemDef and ItemGameObject instances created by
     * spawnFromEvent. render re-sorts it by depth each frame before merging it with layer 3, and
     * updateFrame removes entries that are null or removed once their deathTicks run out.
     */
    public static ItemList players;
    /**
     * updateFrame drains only the entries present when its pass begins, always from the front. An
     * entry whose start() returns false is discarded instead of moved.
     */
    private static ItemList tamEffects; // Trigger waiting to be added to effects
    /**
     * Painted in three passes by layer: -1 before the characters, 0 after them, and 1 after map
     * layers 4 and 5. Entries that are done but not removed stay in the list as reusable slots for
     * findFreeSlot; updateFrame drops null or removed entries.
     */
    public static ItemList effects;     // Trigger
    /**
     * Damage-number triggers, recycled through findFreeSlot in the same way as effects. render
     * paints them only while showObjects is set, with layer 0 before layer 1.
     */
    public static ItemList numbers;     // DamageNumber
    /**
     * PetState widgets, kept in step with GameConfig.layers[3] by addWidget and removeWidget so
     * that they take part in the depth merge.
     */
    public static ItemList boats;       // PetState
    /**
     * Particle records that updateFrame uses once each. An entry not flagged removed becomes a
     * spawn or a move through spawnFromEvent, and every entry leaves the list in the same pass.
     */
    public static ItemList movingObjects; // Particle
    /**
     * Queue of Packet objects, parsed by updateFrame in arrival order from index 0.
     */
    public static ItemList fireObjects; // Packet
    /**
     * QuestEvent entries. They are updated every frame and painted only while showObjects is set,
     * the back half before the characters and the front half after them.
     */
    private static ItemList bigEffects; // QuestEvent

    /**
     * Merge cursors into players and layers[3] for the depth merge in render; both are reset to 0
     * at the start of the merge each frame.
     */
    private int playerIndex;
    private int boatIndex;
    private Character currentPlayer;
    /**
     * Used in the merge once all players are drawn. Its y is set to 10000 each frame so that it
     * compares after the remaining layer-3 objects, which then get drawn.
     */
    private Character sentinelPlayer = new Character();

    /**
     * Static so that paintLayer and render share it; it holds whichever layer object was handled
     * last. sentinelLayer, given y 10000 each frame, plays the same part as sentinelPlayer once
     * layer 3 is used up.
     */
    private static Boat currentBoat;
    private static Boat sentinelLayer;

    /**
     * Shared HUD state. onTick updates it only while this screen is the client's game screen, and
     * render calls its paintTop after every branch, so it lies over everything else.
     */
    public static UiState hud;

    public MenuItem menuHome;
    public MenuItem menuSettings;
    public MenuItem menuSound;
    public MenuItem menuGraphics;
    public MenuItem menuPlayer;
    public MenuItem menuSocial;
    public MenuItem menuParty;
    public MenuItem menuTeam;
    public MenuItem menuMap;
    public MenuItem menuBag;
    private MenuItem menuBagTop;
    public MenuItem menuBagA;
    public MenuItem menuBagB;
    public MenuItem menuBagC;
    public MenuItem menuTrade;
    public MenuItem menuCraft;
    public MenuItem menuQuest;
    public MenuItem menuTrain;
    /**
     * Its caption is switched between the two touch labels by action 24.
     */
    public MenuItem menuDye;
    public MenuItem menuNote;
    public MenuItem menuAccount;
    public MenuItem menuRules;
    public MenuItem menuGuild;
    public MenuItem menuRanking;
    public MenuItem menuInfo;
    public MenuItem menuLabel;
    public MenuItem menuSpecial;
    public MenuItem menuFont;
    private MenuItem menuEvent;
    private MenuItem menuExtra;
    public MenuItem menuLogin;
    public MenuItem menuDeck;
    public MenuItem menuAuto;
    /**
     * buildMainMenu rewrites its caption to show the current showStatusBar state.
     */
    private MenuItem menuOption;
    private MenuItem menuMusicToggle;
    private MenuItem menuSoundToggle;
    private MenuItem menuSound2;
    private MenuItem menuMusic2;
    /**
     * Action 47 item. onLeave nulls it, and updateFrame builds a new one during the next shake.
     */
    private MenuItem menuRefresh;
    public MenuItem menuMail;
    public MenuItem menuStore;
    public MenuItem menuBoard;
    public MenuItem menuChat;
    private MenuItem menuChatLock;
    private MenuItem menuLog;
    public MenuItem menuAuction;
    public MenuItem menuHelp;
    private MenuItem menuAutoA;
    private MenuItem menuAutoB;
    public MenuItem menuFont2;
    public MenuItem menuOptionsB;
    public MenuItem menuExit;

    // Shared menus
    public static MenuItem menuAlt1;
    /**
     * Item for action 62. setAutoMode(true) makes it the centre command, so key 5 in auto play
     * ends auto mode through onMenuAction.
     */
    private static MenuItem menuCheck;
    public static MenuItem menuSpare1;
    public static MenuItem menuSpare3;

    // Scroll/view state
    public static int activeBuffs;
    /**
     * Free-look camera state: while scrolling is set, updateFrame aims the camera at (anchorX -
     * scrollX, anchorY - scrollY). updateInput takes the anchor from the viewport on the first key
     * press, and setActionState clears the scroll.
     */
    public static boolean scrolling;
    /**
     * While set, updateFrame leaves the camera target untouched in normal view; see setAdLock.
     */
    public static boolean adLock;
    public static boolean autoMode;
    public static int scrollX;
    public static int scrollY;
    public static int anchorX;
    public static int anchorY;
    /**
     * Set to 40 by updateInput on every free-look step.
     */
    public static int scrollTimer;
    public static int tickCounter;
    public static Ambient ambient;
    public static Ambient ambientOverlay;
    /**
     * 0 is the normal play view. Any other value is a free-look view, in which keys scroll the
     * camera and the soft keys are menuGuild and menuRanking. setActionState is the method that
     * changes it.
     */
    public static byte viewState;
    /**
     * In free-look view, a non-null value makes the camera follow this character instead of the
     * scroll anchor. Action 31 sets it; action 32 and setActionState clear it.
     */
    public static Character lockedTarget;
    public static boolean inPlaceMode;
    public static boolean flagQ;
    public static boolean showNames;
    public static boolean showObjects;
    public static boolean showPlayers;
    private Menu menuPopup;
    private Menu labelPopup;
    public static ItemList actionBars; // ActionBar
    /**
     * Compared with 10, 14, 15 and 16 on logout (action 6) to decide whether to enable ActionBar
     * again; cinitclone starts it at -1.
     */
    public static int mapId;
    public static int mapFlag;
    /**
     * Counted down by updateFrame. While it is positive and more than one character is present,
     * the normal-view camera centres on another character and menuRefresh is offered; when it
     * reaches 0 that command is withdrawn.
     */
    public static int shakeTimer;
    /**
     * Vertical shift added to the HUD status line and to the boss panels on the right edge.
     */
    public static int offsetY;
    /**
     * Each entry is drawn twice: once in world space before layer 0, and once as an HP/MP panel
     * stacked on the right edge of the screen.
     */
    public static ItemList bigBossEffects; // AuraEffect
    public static boolean allowInput;
    public static boolean debugMode;
    /**
     * Toggled by action 43; buildMainMenu shows its state in the caption of menuOption.
     */
    public static boolean showStatusBar;
    public static boolean flagD;
    public static boolean lockKind1;
    public static boolean lockKind2;
    /**
     * Together with lockKind0/1/2 this drives isLocked. lockAll makes every category report
     * locked; otherwise a category reports locked when its lockKind flag is false. cinitclone
     * starts all three lockKind flags true.
     */
    public static boolean lockAll;
    public static boolean lockKind0;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean langChoice;
    public static boolean flagM;
    public static Friend selectedFriend;
    public static boolean flagO;

    // Canvas clipping state
    public int clipX;
    /**
     * Shade rectangle in world coordinates, painted over the map with clipColor while clipW is
     * positive; clipFull shades the whole map instead. resetBattle zeroes all of it.
     */
    public int clipY;
    public int clipW;
    public int clipH;
    public int clipColor;
    public boolean clipFull = false;

    /**
     * 0 draws the world. Any other value switches render to the weather scene and makes
     * updateFrame move weatherDrops. startWeather sets it to 1 and clearWeather sets it back to 0.
     */
    public static byte weatherMode;
    /**
     * Random offset applied to the whole frame by render. It is recomputed from
     * GameConfig.shakeCounter each frame and is 0 when no shake is running.
     */
    public static int shakeX;
    public static int shakeY;
    private static ItemList weatherDrops;
    /**
     * Half-height of the middle band in the weather scene, computed once as Screen.height / 6 in
     * cinitclone. resetDrop tests the same band bounds that render paints.
     */
    private static int hudHeight;
    /**
     * Number of effects that were not done at the last updateFrame pass; canSpawn compares it with
     * its limits.
     */
    private static int visibleCount;
    /**
     * Frames counted while GameClient.hintState is 1 and no dialog covers this screen; at 50 the
     * log action runs.
     */
    private static int idleTicks;

    /**
     * Dust puffs from spawnEffectA, aged by updateFrame and drawn only when their kind is 0;
     * onLeave empties the list.
     */
    public static ItemList mapEntities; // MapEntity

    static {
        // Runs when the class loads, so the static lists exist before the constructor or any
        // static helper touches them.
        Static.regClass(114);
        cinitclone();
    }

    /**
     * Drops the game screen's soft keys and the overlay, applies the current view state again
     * (which zeroes the scroll), and clears the dust entities. On an event map GameState.saveFlags
     * works as two bits: 1 sends state 7, 2 sends the pending data, and 3 does both. hasGoalReady
     * ends up true only when the player is in a group, a registry exists and one of its goals is
     * done; the loop returns at the first done goal.
     */
    public final void onLeave() {
        GameClient.gameScreen.leftCommand = null;
        GameClient.gameScreen.rightCommand = null;
        GameClient.gameScreen.centerCommand = null;
        UiState.joinMessageTimer = 0;
        super.onLeave();
        GameClient.overlay = null;
        setActionState(viewState);
        mapEntities.clear();

        if (GameClient.map.isEventMap()) {
            if (GameState.saveFlags == 1 || GameState.saveFlags == 3) {
                GameState.sendState((byte) 7);
            }
            if (GameState.saveFlags == 2 || GameState.saveFlags == 3) {
                GameState.sendPending();
            }
        }

        // Cleared so that the next shake in updateFrame builds a fresh refresh command.
        menuRefresh = null;
        countReadyItems();
        PlayerRegistry.hasGoalReady = false;

        if (player.group != null && GameClient.registry != null) {
            for (int i = 0; i < GameClient.registry.goals.size(); i++) {
                Goal goal = (Goal) GameClient.registry.goals.get(i);
                if (goal.done) {
                    PlayerRegistry.hasGoalReady = true;
                    return;
                }
            }
        }
    }

    /**
     * autoTarget is reset to 0 both when enabling and when disabling. While enabled, menuCheck is
     * the centre command, so updateInput can end auto play from key 5.
     */
    public final void setAutoMode(boolean enabled) {
        player.autoPlay = enabled;
        player.autoTarget = 0;
        if (enabled) {
            centerCommand = menuCheck;
        } else {
            centerCommand = null;
        }
    }

    public final void showMainMenu() {
        GameClient.menuMode = 2;
    }

    /**
     * Recounts from scratch. activeBuffs is zeroed first and stays 0 when the buff panel or its
     * list is null; otherwise it becomes the number of buffs with ready set. onLeave calls it.
     */
    public static void countReadyItems() {
        activeBuffs = 0;
        if (GameClient.buffPanel != null && GameClient.buffPanel.buffs != null) {
            for (int i = 0; i < GameClient.buffPanel.buffs.size(); i++) {
                Buff buff = (Buff) GameClient.buffPanel.buffs.get(i);
                if (buff.ready) {
                    activeBuffs++;
                }
            }
        }
    }

    /**
     * Builds every menu item once per instance. In each MenuItem the number after the caption is
     * the action id that onMenuAction receives, and the optional next number is its param. For
     * example, menuAccount (2, 0) arrives as action 2 param 0 and shows the account confirm.
     * Several captions are shared by different actions, so the id, not the label, decides what an
     * item does.
     */
    public Game() {
        menuHome = new MenuItem(Strings.home, 0, this);
        menuSettings = new MenuItem(Strings.settings, 1, this);
        menuAccount = new MenuItem(Strings.account, 2, 0, this);
        menuSound = new MenuItem(Strings.sound, 3, 1, this);
        menuGraphics = new MenuItem(Strings.info, 27, 2, this);
        menuRules = new MenuItem(Strings.rules, 28, this);
        menuPlayer = new MenuItem(Strings.player, 6, 0, this);
        menuSocial = new MenuItem(Strings.social, 7, 0, this);
        menuParty = new MenuItem(Strings.party, 8, 0, this);
        menuAlt1 = new MenuItem(Strings.board, 9, 0, this);
        menuTeam = new MenuItem(Strings.team, 10, 0, this);
        menuMap = new MenuItem(Strings.map, 11, 0, this);
        menuSpare3 = new MenuItem(Strings.extras, 12, 0, this);
        menuBag = new MenuItem(Strings.bag, 13, 0, this);
        menuInfo = new MenuItem(Strings.info, 13, 0, this);
        menuBagTop = new MenuItem(Strings.items, 14, 0, this);
        menuBagA = new MenuItem(Strings.items, 15, 0, this);
        menuBagB = new MenuItem(Strings.options, 16, 0, this);
        menuBagC = new MenuItem(Strings.ok, 17, 0, this);
        menuTrade = new MenuItem(Strings.trade, 20, this);
        menuCraft = new MenuItem(Strings.craft, 21, this);
        menuQuest = new MenuItem(Strings.quest, 22, this);
        menuTrain = new MenuItem(Strings.train, 23, this);
        menuTrain.highlighted = true;
        menuDye = new MenuItem(Strings.touchLabelOne, 24, this);
        menuNote = new MenuItem(Strings.note, 26, this);
        menuGuild = new MenuItem(Strings.options, 29, this);

        // On touch devices menuGuild is replaced by a badged wrapper, and that wrapper becomes the
        // left soft key in free-look view.
        if (GameClient.isTouch) {
            menuGuild = BaseHandler.withBadge(menuGuild, 1);
        }

        menuRanking = new MenuItem(Strings.info, 30, this);
        menuLabel = new MenuItem(Strings.label, 33, this);
        menuSpecial = new MenuItem(Strings.special, 35, this);
        menuFont = new MenuItem(new StringBuffer().append(Strings.fontLabel).append(" ").append(Strings.fontName).toString(), 36, this);
        menuEvent = new MenuItem(Strings.servers, 37, this);
        new MenuItem(Strings.info, 38, this);
        menuExtra = new MenuItem(Strings.extra, 39, this);
        menuLogin = new MenuItem(Strings.login, 40, this);
        menuAuto = new MenuItem(Strings.auto, 41, this);
        menuDeck = new MenuItem(Strings.deck, 42, this);
        menuOption = new MenuItem(Strings.statusBar, 43, this);
        menuRefresh = new MenuItem(Strings.rules, 47, this);
        menuMail = new MenuItem(Strings.mail, 48, this);
        menuStore = new MenuItem(Strings.store, 49, this);
        menuBoard = new MenuItem(Strings.board, 52, this);
        menuChat = new MenuItem("LockChat", 53, this);
        menuChatLock = new MenuItem(Strings.nameDisplay, 55, this);
        menuLog = new MenuItem(Strings.log, 57, this);
        menuAuction = new MenuItem(Strings.auction, 58, this);
        menuHelp = new MenuItem(Strings.help, 59, this);
        menuAutoA = new MenuItem(Strings.showObjects, 60, this);
        menuAutoB = new MenuItem(Strings.showPlayers, 61, this);
        menuCheck = new MenuItem(Strings.check, 62, this);
        menuFont2 = new MenuItem(Strings.weather, 63, this);

        menuOptionsB = new MenuItem(Strings.unlockFight, 64, this);
        menuExit = new MenuItem(Strings.exit, 65, this);

        // Only non-touch devices get soft keys here: the right key runs action 0 (attack the
        // target) and the left key runs action 6 (log out).
        if (!GameClient.isTouch) {
            rightCommand = menuHome;
            leftCommand = menuPlayer;
        }

        new ItemDropper();
    }

    // Menu item selected in-game
    public final void onMenuAction(int action, int param) {
        // Single dispatch point for every MenuItem created with this screen as listener. action
        // selects the case, and param carries the per-item number, which may be an index, an id or
        // a mode. An action with no case falls through the switch and does nothing.
        int i;

        switch (action) {
            // Attacks only when a target exists and is not gone.
            case 0:
                if (target != null && !target.isGone()) {
                    player.attackTarget();
                    return;
                }
                return;
            // Offers two choices: a new item for action 2 param 1, and menuAccount, which is
            // action 2 param 0.
            case 1: {
                ItemList list = new ItemList();
                list.add(new MenuItem(Strings.settings, 2, 1, this));
                list.add(menuAccount);
                GameClient.showChoices(Strings.settingsTitle, list, true);
                return;
            }
            // Param 0 does not act yet: it shows a confirm whose item is action 2 param 2, so only
            // confirming reaches requestSoundMode(0). Param 1 requests mode 1 at once. Both direct
            // branches close the menu.
            case 2:
                if (param == 0) {
                    GameClient.showConfirm(Strings.accountTitle, new MenuItem(Strings.account, 2, 2, this), true);
                    return;
                } else if (param == 1) {
                    SoundManager.getInstance().requestSoundMode((byte) 1);
                    GameClient.closeMenu();
                    return;
                } else if (param == 2) {
                    SoundManager.getInstance().requestSoundMode((byte) 0);
                    GameClient.closeMenu();
                    return;
                }
                return;
            case 3:
                SoundManager.getInstance().requestGraphics((byte) param);
                return;
            // Shows the side menu from buildSideMenu, which refreshes the player's stats first.
            case 4:
                GameClient.popupMenu.show(buildSideMenu(), 2, Strings.player);
                return;
            // param comes from the party list that action 7 builds: -1, or 3 to 8.
            case 5:
                SoundManager.getInstance().requestPk((byte) param, (byte) 0);
                GameClient.closeMenu();
                return;
            // Logout, in this order: request it, set the connection state to 0, start the
            // transition from this screen, refresh stats and reset the session. On maps 10, 14, 15
            // and 16 the action bar is enabled again.
            case 6:
                SoundManager.getInstance().requestLogout();
                GameClient.connection.setState((byte) 0);
                GameClient.transition.start(this);
                player.refreshStats();
                GameClient.resetSession();
                if (mapId == 10 || mapId == 14 || mapId == 15 || mapId == 16) {
                    ActionBar.setEnabled(true);
                }
                return;
            // Refused while the player has no HP. Builds seven items: i = -1 gives action 5 with
            // param -1, and i = 0 to 5 give action 5 with params 3 to 8, captions
            // partyOptions[3..8] and icon frames (i + 3) * 3, which are 9, 12 and so on up to 24.
            // Choosing one sends that param through action 5.
            case 7:
                if (player.hp <= 0) {
                    GameClient.showMessage(Strings.deadNotice);
                    return;
                }
                ItemList partyList = new ItemList();
                for (i = -1; i < 6; i++) {
                    MenuItem item;
                    if (i == -1) {
                        item = new MenuItem(Strings.partyNone, 5, -1, this);
                    } else {
                        item = new MenuItem(Strings.partyOptions[i + 3], 5, i + 3, this);
                        item.setIcon(BaseHandler.iconSprite, 3, (i + 3) * 3, 0);
                    }
                    partyList.add(item);
                }
                GameClient.popupMenu.show(partyList, 2, Strings.social);
                return;
            // Flips PK mode: from pkMode 0 it requests -1, from any other value it requests 0, and
            // it shows the matching notice.
            case 8:
                if (player.hp <= 0) {
                    GameClient.showMessage(Strings.deadNotice);
                    return;
                }
                if (player.pkMode == 0) {
                    SoundManager.getInstance().requestPk((byte) -1, (byte) 0);
                    UiState.showNotice(Strings.pkOn, ChatLog.highlightFont);
                } else {
                    SoundManager.getInstance().requestPk((byte) 0, (byte) 0);
                    UiState.showNotice(Strings.pkOff, ChatLog.highlightFont);
                }
                return;
            case 9:
                if (target != null) {
                    target.showInfo();
                    return;
                }
                return;
            // Opens the game screen afresh only when the team has members; otherwise nothing
            // happens.
            case 10:
                if (GameState.teamMembers.size() > 0) {
                    ScreenManager.getInstance().reset();
                    ScreenManager.getInstance().open(GameClient.gameScreen);
                    return;
                }
                return;
            case 11:
                if (focused != null) {
                    SoundManager.getInstance().requestTeleport((byte) 0, focused.id);
                    return;
                }
                return;
            // Closes the login form, then logs in with the typed user and password if the user
            // field is not empty. With an empty user field it runs the register screen's back
            // command instead.
            case 12:
                GameClient.loginForm.close();
                if (GameClient.loginForm.userField.getText().length() > 0) {
                    GameClient.loginForm.login(false, (byte) 0, GameClient.loginForm.userField.getText(), GameClient.loginForm.passwordField.getText());
                    return;
                }
                GameClient.registerScreen.backCommand.perform();
                return;
            case 13:
                ResourceManager.selectedIndex = -1;
                GameClient.loginForm.close();
                return;
            case 14:
                GameClient.chatPanel.show(GameClient.gameScreen);
                return;
            case 15:
                if (focused != null) {
                    echoChat(focused.name);
                    return;
                }
                return;
            case 16: {
                ItemList menuItems = buildMainMenu();
                GameClient.popupMenu.show(menuItems, 2, Strings.options);
                return;
            }
            // Opens the main menu only when this screen is current, the options menu is hidden, no
            // dialog is up and the player is not hidden.
            case 17:
                if (GameClient.currentScreen == this && !GameClient.optionsMenu.visible && GameClient.dialog == null && !GameState.isHidden) {
                    MenuManager.getInstance().open();
                    return;
                }
                return;
            // The first use while keyConfigNew is set only clears the flag and its hint and
            // rebuilds the options menu, which switches the caption to the off prefix. The Tuning
            // dialog opens on a later use.
            case 18: {
                if (GameState.keyConfigNew) {
                    GameState.keyConfigNew = false;
                    ChatLog2.clearKeyHint();
                    refreshMainMenu();
                } else {
                    Tuning dlg = new Tuning();
                    dlg.init();
                    GameClient.showScreen(dlg);
                }
                return;
            }
            case 19: {
                MapData mapDlg = new MapData();
                mapDlg.init();
                GameClient.showScreen(mapDlg);
                return;
            }
            case 20:
                if (focused != null) {
                    SoundManager.getInstance().requestAction((byte) 0, focused.id);
                    return;
                }
                return;
            // Opens the Flags2 screen when Flags2.enabled is set; otherwise it requests action 2
            // with argument 0.
            case 21: {
                if (Flags2.enabled) {
                    Flags2.getInstance().open(this);
                } else {
                    SoundManager.getInstance().requestAction((byte) 2, 0);
                }
                return;
            }
            case 22:
                SoundManager.getInstance().requestQuest((byte) 2, (byte) 2, (byte) 0);
                return;
            case 23:
                GameClient.buffPanel.show(this);
                return;
            // Toggles touchType between 0 and 1, sets the caption of menuDye and the notice to
            // match, then stores the new value as a one-byte record named SUB_TYPETOUCH. A failed
            // save is only printed, and the touch layout is applied again either way.
            case 24:
                if (UiState.touchType == 0) {
                    UiState.touchType = 1;
                } else {
                    UiState.touchType = 0;
                }
                menuDye.caption = Strings.touchLabelOne;
                if (UiState.touchType == 0) {
                    menuDye.caption = Strings.touchLabelZero;
                    UiState.showNotice(Strings.touchZeroNotice, ChatLog.highlightFont);
                } else {
                    UiState.showNotice(Strings.touchOneNotice, ChatLog.highlightFont);
                }
                try {
                    MathUtil.saveRecord("SUB_TYPETOUCH", new byte[]{
                            UiState.touchType
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UiState.applyTouchType();
                UiState.layoutControls();
                return;
            // Same two-step pattern as action 18, using teamConfigNew and the TeamState dialog.
            case 25:
                if (GameState.teamConfigNew) {
                    GameState.teamConfigNew = false;
                    ChatLog2.clearTeamHint();
                    refreshMainMenu();
                } else {
                    TeamState dlg = new TeamState();
                    dlg.init();
                    GameClient.showScreen(dlg);
                }
                return;
            // Both note options come back as action 54 with param 0 or 1, which is then sent for
            // the focused character.
            case 26: {
                ItemList noteMenu = new ItemList();
                noteMenu.add(new MenuItem(Strings.noteOption0, 54, 0, this));
                noteMenu.add(new MenuItem(Strings.noteOption1, 54, 1, this));
                GameClient.popupMenu.show(noteMenu, 2, Strings.note);
                return;
            }
            // Confirming runs menuBag, which is action 13: it clears ResourceManager.selectedIndex
            // and closes the login form.
            case 27:
                GameClient.showConfirm(Strings.graphicsTitle, menuBag, true);
                return;
            case 28:
                if (focused != null) {
                    String name = focused.name;
                    SoundManager.getInstance().sendInvite(name);
                    return;
                }
                return;
            // Free-look view only. Lists a cancel item (action 32, which clears lockedTarget),
            // followed by one item for each character with a non-zero partyFlag, each carrying the
            // character id as its param for action 31.
            case 29: {
                if (viewState != 0) {
                    Game self = this;
                    ItemList guildList = new ItemList();
                    MenuItem closeItem = new MenuItem(Strings.cancel, 32, this);
                    guildList.add(closeItem);
                    for (i = 0; i < Game.players.size(); i++) {
                        Character ch = (Character) Game.players.get(i);
                        if (ch.partyFlag != 0) {
                            MenuItem chItem = new MenuItem(new StringBuffer().append(Strings.viewPrefix).append(ch.name).toString(), 31, ch.id, self);
                            guildList.add(chItem);
                        }
                    }
                    GameClient.popupMenu.show(guildList, 2, Strings.viewTitle);
                }
                return;
            }
            case 30:
                if (viewState != 0) {
                    SoundManager.getInstance().requestViewAccept();
                }
                return;
            // Looks the character up with type 0. If the lookup yields null, the free-look camera
            // follows the scroll anchor again.
            case 31:
                lockedTarget = Character.find(param, (byte) 0);
                return;
            case 32:
                lockedTarget = null;
                return;
            // The label prompt is built once and kept in labelPopup; later uses only clear its
            // text. menuPopup points at it so that action 34 reads the text from the same menu.
            case 33:
                if (labelPopup == null) {
                    labelPopup = new Menu();
                    MenuItem saveItem = new MenuItem(Strings.ok, 34, this);
                    labelPopup.setup(Strings.labelPrompt, saveItem, false, Strings.label);
                } else {
                    labelPopup.input.setText("");
                }
                menuPopup = labelPopup;
                GameClient.showScreen(menuPopup);
                return;
            case 34:
                SoundManager.getInstance().sendLabel((byte) 0, menuPopup.input.getText());
                return;
            case 35:
                if (focused != null) {
                    SoundManager.getInstance().sendSpecial((byte) 6, focused.id, focused.type, 0, "");
                    return;
                }
                return;
            // In local mode it lists servers. Otherwise, unless serverType is 1, it opens an input
            // menu whose confirm item is menuEvent, which comes back here as action 37 with
            // menuPopup still set.
            case 36:
                if (GameClient.isLocalMode()) {
                    showServerMenu();
                } else {
                    if (GameClient.serverType == 1) {
                        GameClient.showMessage(Strings.serverBusy);
                        return;
                    }
                    menuPopup = GameClient.createInputMenu(Strings.eventPrompt, Strings.servers, menuEvent);
                    GameClient.showScreen(menuPopup);
                }
                return;
            // Collects the text of every field in menuPopup. The prize request is sent only when
            // there are at least two fields, using the first two. The sent message is shown even
            // when nothing was sent.
            case 37:
                if (menuPopup.fields != null) {
                    String[] pair = new String[menuPopup.fields.length];
                    for (i = 0; i < menuPopup.fields.length; i++) {
                        pair[i] = menuPopup.fields[i].getText();
                    }
                    if (pair.length >= 2) {
                        SoundManager.getInstance().sendPrize(pair[0], pair[1]);
                    }
                }
                GameClient.showMessage(Strings.eventSent);
                return;
            case 38:
                GameClient.showConfirm(Strings.infoTitle, menuInfo, true);
                return;
            case 39: {
                ItemList extraMenu = new ItemList();
                extraMenu.add(GameClient.gameScreen.menuSocial);
                extraMenu.add(GameClient.gameScreen.menuParty);
                GameClient.popupMenu.show(extraMenu, 2, Strings.extra);
                return;
            }
            // With guildState other than 1 it sends guild action 9, shows the request alert and
            // sets guildState to 0. With guildState 1 and a group, it opens the registry, creating
            // it for that group on first use.
            case 40:
                if (GameState.guildState != 1) {
                    SoundManager.getInstance().sendGuildAction((byte) 9, "", 0, (byte) 0);
                    GameClient.showAlert(Strings.guildRequest, true);
                    GameState.guildState = 0;
                    return;
                }
                if (player.group != null) {
                    if (GameClient.registry == null) {
                        GameClient.registry = new PlayerRegistry(player.group);
                    }
                    GameClient.registry.show(this);
                }
                return;
            case 41:
                if (focused != null) {
                    SoundManager.getInstance().sendGuildAction((byte) 10, "", focused.id, (byte) 0);
                    return;
                }
                return;
            case 42:
                if (focused != null && focused.group != null) {
                    SoundManager.getInstance().sendGuildAction((byte) 11, "", focused.group.id, (byte) 0);
                    return;
                }
                return;
            case 43:
                showStatusBar = !showStatusBar;
                return;
            case 44:
                SoundManager.getInstance().sendOption((byte) 0, (byte) param);
                return;
            case 45:
                SoundManager.getInstance().sendOption((byte) 1, (byte) param);
                return;
            // Any failure while fetching the support URL is ignored and leaves an empty string.
            // The URL is shown only when it is longer than 10 characters; otherwise the no-link
            // message is shown.
            case 46: {
                String url = "";
                try {
                    url = GameMidlet.getSupportUrl(GameMidlet.getMidlet());
                } catch (Exception e) {
                }
                if (url != null && url.length() > 10) {
                    GameClient.showMessage(url);
                } else {
                    GameClient.showMessage(Strings.noLink);
                }
                return;
            }
            // Invites the first character in list order that is not the player, then stops. With
            // no other character, nothing is sent.
            case 47:
                for (i = 0; i < Game.players.size(); i++) {
                    Character ch = (Character) Game.players.get(i);
                    if (ch != player) {
                        String name2 = ch.name;
                        SoundManager.getInstance().sendInvite(name2);
                        return;
                    }
                }
                return;
            // With exactly one follower, that follower is toggled. With several, each follower in
            // state 0 is toggled and every other one is set to state 0.
            case 48:
                if (GameState.followers.size() == 0) {
                    GameClient.showMessage(Strings.noFollower);
                    return;
                }
                if (GameState.followers.size() != 1) {
                    // Toggle all
                    for (i = 0; i < GameState.followers.size(); i++) {
                        Follower f = (Follower) GameState.followers.get(i);
                        if (f.state == 0) {
                            f.toggle();
                        } else {
                            f.state = 0;
                        }
                    }
                    return;
                }
                for (i = 0; i < GameState.followers.size(); i++) {
                    ((Follower) GameState.followers.get(i)).toggle();
                }
                return;
            // On map type 10 the store entry shows quick chats (action 50); on other map types it
            // shows languages (action 51).
            case 49: {
                ItemList langMenu;
                if (GameConfig.mapType == 10) {
                    langMenu = buildChatMenu();
                } else {
                    langMenu = buildLangMenu();
                }
                GameClient.popupMenu.show(langMenu, 2, Strings.store);
                return;
            }
            // Colour 4 is used while chatMode is 0, and 3 otherwise. param indexes
            // Strings.quickChats. The same line, prefixed with the player's name and a colon, is
            // pushed to recentChats so that it also shows locally; param 2, for example, shows
            // quickChats[2].
            case 50: {
                byte color = 3;
                if (GameState.chatMode == 0) {
                    color = 4;
                }
                SoundManager.getInstance().sendChat((byte) 2, (byte) param, color, player.name);
                String chatStr = new StringBuffer().append(player.name).append(": ").append(Strings.quickChats[param]).toString();
                ChatMessage recent = new ChatMessage(chatStr, color);
                UiState.recentChats.push(recent, 0);
                return;
            }
            // A param outside the languages array is ignored. A valid one sets the player's
            // language and sends the language string as a command.
            case 51:
                if (param >= 0 && param < Strings.languages.length) {
                    player.language = Strings.languages[param];
                    SoundManager.getInstance().sendCommand(Strings.languages[param]);
                    return;
                }
                return;
            case 52:
                if (focused != null) {
                    SoundManager.getInstance().sendTargetAction(Options.labelType, focused.id, focused.type);
                    return;
                }
                return;
            case 53:
                if (focused != null) {
                    SoundManager.getInstance().sendCommand(new StringBuffer().append("ops lockchat ").append(focused.name).toString());
                    return;
                }
                return;
            case 54:
                if (focused != null) {
                    SoundManager.getInstance().sendNote((byte) 0, focused.id, (byte) param);
                    return;
                }
                return;
            // Toggles name display and saves the setting through ChatLog2.
            case 55:
                showNames = !showNames;
                ChatLog2.saveNameSetting();
                return;
            case 56:
                if (param >= 0 && param < GameMidlet.serverUrls.length) {
                    return;
                }
                return;
            case 57: {
                MailDialog mailDlg = new MailDialog();
                mailDlg.init();
                GameClient.pushScreen(mailDlg);
                return;
            }
            case 58:
                if (focused != null) {
                    SoundManager.getInstance().sendTargetAction((byte) 2, focused.id, focused.type);
                    return;
                }
                return;
            case 59:
                SoundManager.getInstance().sendHelp((byte) -91, (byte) 0);
                return;
            case 60:
                showObjects = !showObjects;
                return;
            case 61:
                showPlayers = !showPlayers;
                return;
            // Chooses the zone argument from autoTarget: 63 to 65 give 1, 66 to 87 give 2, and
            // anything else gives 0. For example, autoTarget 70 sends requestZone(1, 1, 2). Auto
            // mode on the game screen is then switched off, which also clears its centre command.
            case 62:
                if (player.autoTarget >= 63 && player.autoTarget <= 65) {
                    SoundManager.getInstance().requestZone((byte) 1, (byte) 1, (byte) 1);
                } else if (player.autoTarget >= 66 && player.autoTarget <= 87) {
                    SoundManager.getInstance().requestZone((byte) 1, (byte) 1, (byte) 2);
                } else {
                    SoundManager.getInstance().requestZone((byte) 1, (byte) 1, (byte) 0);
                }
                GameClient.gameScreen.setAutoMode(false);
                return;
            // Replaces the client's weather with a new effect built from the player's weatherId.
            case 63:
                GameClient.weather = new WeatherEffect(player.weatherId);
                return;
            case 64:
                if (focused != null) {
                    SoundManager.getInstance().sendFightAction((byte) 19, "", focused.id, (byte) 0);
                    return;
                }
                return;
            case 65:
                SoundManager.getInstance().sendExit((byte) 3);
                return;
        }
    }

    /**
     * One item per server name, each for action 56 with the server index as its param.
     */
    private void showServerMenu() {
        ItemList mapMenu = new ItemList();
        for (int i = 0; i < GameMidlet.serverNames.length; i++) {
            MenuItem item = new MenuItem(GameMidlet.serverNames[i], 56, i, this);
            item.setIcon(BaseHandler.mapIcons, 1, 7, 2);
            mapMenu.add(item);
        }
        GameClient.popupMenu.show(mapMenu, 2, Strings.servers);
    }

    // Quick chat menu
    private ItemList buildChatMenu() {
        // One item per quick chat line, for action 50 with the line index as its param.
        ItemList list = new ItemList();
        for (int i = 0; i < Strings.quickChats.length; i++) {
            MenuItem item = new MenuItem(Strings.quickChats[i], 50, i, this);
            list.add(item);
        }
        return list;
    }

    // Language options
    private ItemList buildLangMenu() {
        // One item per language, for action 51 with the language index as its param; action 51
        // checks the index again before using it.
        ItemList list = new ItemList();
        for (int i = 0; i < Strings.languages.length; i++) {
            MenuItem item = new MenuItem(Strings.languages[i], 51, i, this);
            list.add(item);
        }
        return list;
    }

    // Settings and toggles
    private ItemList buildMainMenu() {
        // Rebuilds the options list on every call, so its captions follow the current flags.
        // Toggle captions use prefixOn or prefixOff, and menuSoundToggle (action 25) and
        // menuMusicToggle (action 18) are new objects each time. The order is controls, key
        // setting, team setting, log, status bar, the second option (only when secondOptionFlag is
        // at least 0), the first option, names, objects and players.
        ItemList list = new ItemList();
        menuSoundToggle = new MenuItem(new StringBuffer().append(Strings.prefixOff).append(Strings.teamSetting).toString(), 25, this);
        if (GameState.teamConfigNew) {
            menuSoundToggle.caption = new StringBuffer().append(Strings.prefixOn).append(Strings.teamSetting).toString();
            menuSoundToggle.checked = true;
        }
        menuMusicToggle = new MenuItem(new StringBuffer().append(Strings.prefixOff).append(Strings.keySetting).toString(), 18, this);
        if (GameState.keyConfigNew) {
            menuMusicToggle.caption = new StringBuffer().append(Strings.prefixOn).append(Strings.keySetting).toString();
            menuMusicToggle.checked = true;
        }
        if (showStatusBar) {
            menuOption.caption = new StringBuffer().append(Strings.prefixOn).append(Strings.statusBar).toString();
        } else {
            menuOption.caption = new StringBuffer().append(Strings.prefixOff).append(Strings.statusBar).toString();
        }
        MenuItem kbItem = new MenuItem(Strings.controls, 19, this);
        list.add(kbItem);
        list.add(menuMusicToggle);
        list.add(menuSoundToggle);
        list.add(menuLog);
        list.add(menuOption);
        // The item offers the other state: with firstOptionState 0 it is the On caption with param
        // 1, otherwise the Off caption with param 0, and action 44 sends that param. The second
        // option below follows the same rule through action 45.
        menuSound2 = new MenuItem(new StringBuffer().append(Strings.prefixOn).append(Strings.firstOption).toString(), 44, 1, this);
        if (player.firstOptionState != 0) {
            menuSound2 = new MenuItem(new StringBuffer().append(Strings.prefixOff).append(Strings.firstOption).toString(), 44, 0, this);
        }
        if (GameState.secondOptionFlag >= 0) {
            menuMusic2 = new MenuItem(new StringBuffer().append(Strings.prefixOn).append(Strings.secondOption).toString(), 45, 1, this);
            if (player.secondOptionState != 0) {
                menuMusic2 = new MenuItem(new StringBuffer().append(Strings.prefixOff).append(Strings.secondOption).toString(), 45, 0, this);
            }
            list.add(menuMusic2);
        }
        list.add(menuSound2);
        if (showNames) {
            menuChatLock.caption = new StringBuffer().append(Strings.prefixOn).append(Strings.nameDisplay).toString();
        } else {
            menuChatLock.caption = new StringBuffer().append(Strings.prefixOff).append(Strings.nameDisplay).toString();
        }
        list.add(menuChatLock);
        if (showObjects) {
            menuAutoA.caption = new StringBuffer().append(Strings.prefixOn).append(Strings.showObjects).toString();
        } else {
            menuAutoA.caption = new StringBuffer().append(Strings.prefixOff).append(Strings.showObjects).toString();
        }
        list.add(menuAutoA);
        if (showPlayers) {
            menuAutoB.caption = new StringBuffer().append(Strings.prefixOn).append(Strings.showPlayers).toString();
        } else {
            menuAutoB.caption = new StringBuffer().append(Strings.prefixOff).append(Strings.showPlayers).toString();
        }
        list.add(menuAutoB);
        return list;
    }

    // Update the main menu display
    private void refreshMainMenu() {
        // Replaces the options menu's items with a fresh build, so captions changed by actions 18
        // and 25 show at once.
        GameClient.optionsMenu.setItems(buildMainMenu());
    }

    /**
     * Stats are refreshed before the list is built. The team item is added only when the team has
     * members, and the login item (action 40) only when the player is in a group; the other items
     * are added on every call, in this order.
     */
    public final ItemList buildSideMenu() {
        player.refreshStats();
        ItemList list = new ItemList();
        list.add(menuCraft);
        list.add(menuQuest);
        list.add(menuMail);
        list.add(menuStore);
        list.add(menuFont2);
        list.add(menuExit);
        list.add(menuHelp);
        list.add(menuTrain);
        list.add(menuExtra);

        if (GameState.teamMembers.size() > 0) {
            list.add(menuTeam);
        }
        if (player.group != null) {
            list.add(menuLogin);
        }

        list.add(menuBagTop);
        list.add(menuBagB);
        list.add(menuLabel);
        list.add(menuBag);
        return list;
    }

    /**
     * Draws one frame. The whole frame is offset by the shake and then by the negative viewport
     * position, so world objects use map coordinates and screen-fixed parts add Camera.viewport
     * back. There are three branches: the loaded world, a scene painter chosen by map type when
     * GameConfig is not loaded, and the weather scene while weatherMode is non-zero. The top part
     * of the HUD is painted after all three.
     */
    public final void render(Graphics g) {
        shakeX = 0;
        shakeY = 0;

        // Counter values above 100 shake only vertically. On reaching 101 the counter is set to 0,
        // so the decrement below leaves it at -1 and the shake stops. Values 1 to 100 shake both
        // axes and count down. For example, 103 gives vertical shakes at 103, 102 and 101, then
        // none.
        if (GameConfig.shakeCounter > 0) {
            if (GameConfig.shakeCounter > 100) {
                shakeY = MathUtil.randomAround(3);
                if (GameConfig.shakeCounter == 101) {
                    GameConfig.shakeCounter = 0;
                }
            } else {
                shakeY = MathUtil.randomAround(3);
                shakeX = MathUtil.randomInRange(0, 2);
            }
            GameConfig.shakeCounter--;
        }

        g.translate(shakeX, shakeY);
        g.translate(-Camera.viewport.x, -Camera.viewport.y);

        if (weatherMode == 0) {
            if (GameConfig.loaded) {
                // World map with layers, entities and HUD overlays
                Graphics gfx = g;
                Game self = this;
                // Back-to-front order below: overlay back, aura effects, object layers 0 and 1,
                // the map, the shade rectangle, overlay front, ambient overlay, dust, names,
                // markers, layer 2, layer -1 effects, the back of quest events, the depth merge of
                // characters with layer 3, and then the front passes.
                if (GameClient.mapOverlay != null) {
                    GameClient.mapOverlay.paintBack(g);
                }

                int ai = 0;
                while (ai < bigBossEffects.size()) {
                    ((AuraEffect) bigBossEffects.get(ai)).paint(gfx, Camera.viewport.x);
                    ai++;
                }

                paintLayer(gfx, 0);
                paintLayer(gfx, 1);

                GameClient.map.paint(gfx);
                // clipFull shades the whole map, whose size in world units is taken as its width
                // and height times 24; otherwise a positive clipW shades only the clip rectangle.
                if (clipFull) {
                    gfx.fillShade(0, 0, GameClient.map.width * 24, GameClient.map.height * 24, clipColor);
                } else if (clipW > 0) {
                    gfx.fillShadeRect(clipX, clipY, clipW, clipH, clipColor);
                }

                if (GameClient.mapOverlay != null) {
                    GameClient.mapOverlay.paintFront(g);
                }

                if (ambientOverlay != null) {
                    ambientOverlay.paintOverlay(g);
                }

                // Dust uses frame variant * 3 + stage, so a variant-1 puff in stage 2 draws frame
                // 5.
                for (int i = 0; i < mapEntities.size(); i++) {
                    MapEntity me = (MapEntity) mapEntities.get(i);
                    if (me.kind == 0) {
                        BaseHandler.dustSprite.paintFrame(me.variant * 3 + me.stage, me.x, me.y, me.frame, 3, g);
                    }
                }

                UiState.paintNames(g);

                // On map type 10 and when not low-end, each shown character without hideMarker
                // gets the marker image on both sides of its head, with the right copy drawn using
                // transform 2. The image is loaded and prepared once, the first time it is needed.
                if (GameConfig.mapType == 10 && !GameClient.isLowEnd) {
                    int k = 0;
                    while (k < Game.players.size()) {
                        Character ch = (Character) Game.players.get(k);
                        if (ch.isShown() && !ch.hideMarker) {
                            if (UiState.marker == null) {
                                UiState.marker = CharInfo.loadImage("/interface/lol11.png");
                                UiState.marker.prepare();
                            }
                            g.drawRegion(UiState.marker, 0, 0, UiState.marker.width, UiState.marker.height, 0,
                                    ch.headX - UiState.marker.width / 2, ch.headY, 3);
                            g.drawRegion(UiState.marker, 0, 0, UiState.marker.width, UiState.marker.height, 2,
                                    ch.headX + UiState.marker.width / 2, ch.headY, 3);
                        }
                        k++;
                    }
                }

                paintLayer(g, 2);

                int j;

                    // First of three effect passes (-1, 0, 1). With showObjects off, only effects
                    // owned by the player are drawn; every pass skips done or removed effects.
                    j = 0;
                    while (j < effects.size()) {
                        Trigger eff = (Trigger) effects.get(j);
                        if (eff != null && (showObjects || eff.owner != null && eff.owner.id == player.id)) {
                            if (eff.layer == -1 && !eff.removed && !eff.done) {
                                eff.paint(g);
                            }
                        }
                        j++;
                    }

                if (showObjects) {
                    j = 0;
                    while (j < bigEffects.size()) {
                        QuestEvent qe = (QuestEvent) bigEffects.get(j);
                        if (qe != null) {
                            qe.paintBack(g);
                        }
                        j++;
                    }
                }

                // The merge below needs both inputs in depth order. players is sorted here each
                // frame; layer 3 is sorted by addWidget and by the reload in updateFrame.
                MathUtil.sortByDepth(Game.players);
                playerIndex = 0;
                boatIndex = 0;
                sentinelPlayer.y = 10000;
                sentinelLayer.y = 10000;

                // Merge players and layer-3 objects by depth
                while (playerIndex < Game.players.size() || boatIndex < GameConfig.layers[3].size()) {
                    try {
                        // Each step compares the next character with the next layer-3 object and
                        // draws whichever comes first. A null layer entry sends the step to the
                        // character branch and also skips that entry. Layer objects whose layer is
                        // 1 compare by their own y; the others add GameConfig.layerOffset. Both
                        // cursors move before painting, so a paint that throws, whose exception is
                        // swallowed, cannot stall the loop.
                        currentPlayer = sentinelPlayer;
                        currentBoat = sentinelLayer;

                        if (playerIndex < Game.players.size()) {
                            currentPlayer = (Character) Game.players.get(playerIndex);
                        }
                        if (boatIndex < GameConfig.layers[3].size()) {
                            currentBoat = (Boat) GameConfig.layers[3].get(boatIndex);
                        }

                        if (currentBoat == null
                                || currentBoat.layer != 1
                                && currentPlayer.y + currentPlayer.yOffset < currentBoat.y + GameConfig.layerOffset
                                || currentBoat.layer == 1
                                && currentPlayer.y + currentPlayer.yOffset < currentBoat.y) {
                            playerIndex++;
                            if (currentBoat == null) {
                                boatIndex++;
                            }

                            Character ch = currentPlayer;
                            // On low-end devices, a character other than the target that is 120 or
                            // more from the player is reduced to its shadow; elsewhere canDraw
                            // decides whether it is painted at all.
                            if (!GameClient.isLowEnd || ch == null
                                    || target != null && ch == target
                                    || Character.distance(ch.x, ch.y, player.x, player.y) < 120) {
                                if (canDraw(currentPlayer)) {
                                    ch = currentPlayer;
                                    // Other type-0 characters are drawn in simple form while
                                    // showPlayers is off; the player and characters of other types
                                    // get the full paint.
                                    if (currentPlayer.id != player.id && currentPlayer.type == 0 && !showPlayers) {
                                        currentPlayer.paintSimple(g);
                                    } else {
                                        currentPlayer.paint(g);
                                    }
                                }
                            } else {
                                currentPlayer.paintShadow(g);
                            }
                        } else {
                            boatIndex++;
                            if (currentBoat.isVisible()) {
                                currentBoat.paint(g);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

                if (ambient != null) {
                    ambient.paint(g);
                }

                // Projectiles are drawn ahead of their stored position by (frameCount % 6) steps
                // of dx and dy, so they advance for six frames and then jump back. At frameCount
                // 13 the offset is one step.
                for (int k = 0; k < GameConfig.projectiles.size(); k++) {
                    MapEntity me = (MapEntity) GameConfig.projectiles.get(k);
                    g.drawRegion(BaseHandler.arrowImage, 0, 0,
                            12, 16, GameConfig.frames[me.frame],
                            me.x + GameClient.frameCount % 6 * me.dx,
                            me.y + GameClient.frameCount % 6 * me.dy, 3);
                    BaseHandler.drawText(g, me.text,
                            me.textX + GameClient.frameCount % 6 * me.dx,
                            me.textY + GameClient.frameCount % 6 * me.dy,
                            me.age);
                }

                    j = 0;
                    while (j < effects.size()) {
                        Trigger eff = (Trigger) effects.get(j);
                        if (eff != null && (showObjects || eff.owner != null && eff.owner.id == player.id)) {
                            if (eff.layer == 0 && !eff.removed && !eff.done) {
                                eff.paint(g);
                            }
                        }
                        j++;
                    }

                if (showObjects) {
                    j = 0;
                    while (j < bigEffects.size()) {
                        QuestEvent qe = (QuestEvent) bigEffects.get(j);
                        if (qe != null) {
                            qe.paintFront(g);
                        }
                        j++;
                    }

                    // Damage numbers: layer 0 is drawn in full before any of layer 1, so layer 1
                    // ends up on top.
                    j = 0;
                    while (j < numbers.size()) {
                        Trigger eff = (Trigger) numbers.get(j);
                        if (eff != null && eff.layer == 0 && !eff.removed && !eff.done) {
                            eff.paint(g);
                        }
                        j++;
                    }

                    j = 0;
                    while (j < numbers.size()) {
                        Trigger eff = (Trigger) numbers.get(j);
                        if (eff != null && eff.layer == 1 && !eff.removed && !eff.done) {
                            eff.paint(g);
                        }
                        j++;
                    }
                }

                if (GameClient.skillEffect != null) {
                    GameClient.skillEffect.paint(g);
                }

                paintLayer(g, 4);
                paintLayer(g, 5);

                    j = 0;
                    while (j < effects.size()) {
                        Trigger eff = (Trigger) effects.get(j);
                        if (eff != null && (showObjects || eff.owner != null && eff.owner.id == player.id)) {
                            if (eff.layer == 1 && !eff.removed && !eff.done) {
                                eff.paint(g);
                            }
                        }
                        j++;
                    }

                // Target mark for types 0 and 2, and HP bar for types 0 and 1 when not in state 4.
                // Both are drawn only in normal view and while isLocked(1) is false.
                if (!isLocked((byte) 1) && target != null && viewState == 0) {
                    if (target.type == 0 || target.type == 2) {
                        target.paintTarget(g, target.targetMark, 1);
                    }
                    if (target.state != 4 && (target.type == 0 || target.type == 1)) {
                        target.paintHp(g);
                    }
                }

                if (!isLocked((byte) 2)) {
                    int k = 0;
                    while (k < Game.players.size()) {
                        Character ch = (Character) Game.players.get(k);
                        // Speech bubbles; the player's own bubble is hidden while
                        // GameState.isHidden is set.
                        if ((ch != player || !GameState.isHidden) && ch.bubble != null) {
                            ch.bubble.paint(g);
                        }
                        k++;
                    }
                }

                UiState.paintEffects(g, true);

                // Screen-fixed UI is drawn only while this instance is the client's current
                // screen.
                if (GameClient.currentScreen == self) {
                    if (viewState == 0) {
                        if ((GameConfig.mapType != 3) && !isLocked((byte) 1)) {
                            UiState.paintQuickSlots(g);
                        }

                        GameClient.paintCommands(g);
                        if (GameClient.currentScreen == GameClient.gameScreen
                                && GameConfig.mapType != 3
                                && !isLocked((byte) 1)
                                && !GameClient.optionsMenu.visible
                                && GameClient.dialog == null
                                && GameClient.inputDialog == null) {
                            // The HUD panel needs the game screen current, a map type other than
                            // 3, category 1 unlocked, and no options menu, dialog or input dialog.
                            UiState.beginHud(g, 0, 0);
                            Game.hud.paint(g);
                            UiState.endHud(g);
                        }

                        // Map type 3 shows a countdown gauge and text near the top centre instead
                        // of the player info.
                        if (GameConfig.mapType == 3) {
                            UiState.paintCountdown(g,
                                    GameConfig.countdownValue,
                                    GameConfig.countdownMax,
                                    Screen.centerX - 47,
                                    Screen.height / 8,
                                    100, 12, 15);
                            ChatLog.normalFont.drawString(g, GameState.countdownText,
                                    Screen.centerX,
                                    Screen.height / 8 - 10, 2);
                        } else if (!isLocked((byte) 1)) {
                            // In auto mode the auto info panel replaces the player info and the
                            // status line. The status line hides its hotkeys while
                            // GameClient.hideHotkeys is set.
                            if (!autoMode) {
                                UiState.paintPlayerInfo(g);
                                boolean showFlag = true;
                                if (GameClient.hideHotkeys) {
                                    showFlag = false;
                                }
                                UiState.paintStatus(g, 3, 3 + offsetY, showFlag, ChatLog.boldFont);
                            } else {
                                UiState.paintAutoInfo(g, player, pendingTarget);
                            }
                        }
                    } else if (GameClient.currentScreen == GameClient.gameScreen && !GameClient.optionsMenu.visible && GameClient.dialog == null) {
                        GameClient.paintCommands(g);
                        UiState.paintViewHint(g);
                        if (GameClient.isTouch) {
                            self.drawSideA(g);
                        }
                    }

                    // Commands are painted again here for every view state, after the branch
                    // above.
                    GameClient.paintCommands(g);
                    if (!isLocked((byte) 1)) {
                        Game.hud.paintJoystick(g);
                    }

                    if (GameClient.dialog == null && GameClient.inputDialog == null && !GameClient.optionsMenu.visible) {
                        if (GameClient.isTouch) {
                            self.drawSideA(g);
                        } else {
                            self.drawSideB(g);
                        }
                    }

                    UiState.paintNotices(g);

                    // The status line takes the notice slot at the top centre only when no notice
                    // is active.
                    if (UiState.activeNotice == null) {
                        UiState.paintStatus(g,
                                Screen.centerX - UiState.noticeWidth / 2,
                                0 + offsetY, false, UiState.noticeFont);
                    }

                    // Boss panels stack on the right edge, each at its own top plus offsetY. The
                    // icon frame cycles through 12, 13, 14 for kind 0, or 15, 16, 17 otherwise,
                    // changing every three frames. Two gauges 44 wide sit centred under the name:
                    // HP 13 below the panel's top and MP 5 below that.
                    if (!isLocked((byte) 1)) {
                        int k = 0;
                        while (k < bigBossEffects.size()) {
                            AuraEffect particle = (AuraEffect) bigBossEffects.get(k);
                            int y = particle.top + offsetY;
                            int x = Screen.width - particle.width - 2;
                            int textX = ChatLog.normalFont.getWidth(particle.name);

                            BaseHandler.paintPanel(g, x, y - 1, particle.width, 26);
                            if (particle.kind == 0) {
                                BaseHandler.iconSprite.paintFrame(
                                        12 + GameClient.frameCount / 3 % 3,
                                        x + particle.width / 2 - textX / 2 - 4,
                                        y + 6, 0, 3, g);
                            } else {
                                BaseHandler.iconSprite.paintFrame(
                                        15 + GameClient.frameCount / 3 % 3,
                                        x + particle.width / 2 - textX / 2 - 4,
                                        y + 6, 0, 3, g);
                            }
                            BaseHandler.drawText(g, particle.name,
                                    x + particle.width / 2 + 6, y, 2);

                            y = y + 13;
                            UiState.paintGauge(g, (byte) 1,
                                    particle.hp, particle.maxHp,
                                    x + (particle.width - 44) / 2,
                                    y, 10, 4, 44, -1, false, 0, false, 0);

                            y = y + 5;
                            UiState.paintGauge(g, (byte) 2,
                                    particle.mp, particle.maxMp,
                                    x + (particle.width - 44) / 2,
                                    y, 10, 4, 44, -1, false, 0, false, 0);

                            k++;
                        }
                    }
                }
            } else {
                // Without loaded map data, map types 5, 8 and 12 paint their own scenes; other
                // types paint nothing here.
                if (GameConfig.mapType == 5) {
                    SceneState.paint(g);
                }
                if (GameConfig.mapType == 8) {
                    Battle.paint(g);
                }
                if (GameConfig.mapType == 12) {
                    HelpScreen.paint(g);
                }
            }
        } else {
            // Weather display
            Graphics gfx1 = g;
            Graphics gfx2 = g;
            // Weather scene, fixed to the screen: each fill adds the viewport back to cancel the
            // earlier translate. The middle band is centred at three quarters of the screen height
            // with half-height hudHeight. For a 320-pixel screen hudHeight is 53 and the centre is
            // 240, so the outer band spans 187 to 293 and the inner band 214 to 267, with 8- and
            // 4-pixel borders outside.
            g.setColor(-13499120);
            g.fillRect(Camera.viewport.x, Camera.viewport.y, Screen.width, Screen.height);
            g.setColor(-697986);
            g.fillRect(Camera.viewport.x, Camera.viewport.y + Screen.height / 4 * 3 - hudHeight, Screen.width, hudHeight << 1);
            g.setColor(-690283);
            g.fillRect(Camera.viewport.x, Camera.viewport.y + Screen.height / 4 * 3 - hudHeight / 2, Screen.width, hudHeight);
            g.setColor(-3534275);
            g.fillRect(Camera.viewport.x, Camera.viewport.y + Screen.height / 4 * 3 - hudHeight - 8, Screen.width, 8);
            g.fillRect(Camera.viewport.x, Camera.viewport.y + Screen.height / 4 * 3 + hudHeight, Screen.width, 8);
            g.setColor(-5238730);
            g.fillRect(Camera.viewport.x, Camera.viewport.y + Screen.height / 4 * 3 - hudHeight - 12, Screen.width, 4);
            g.fillRect(Camera.viewport.x, Camera.viewport.y + Screen.height / 4 * 3 + hudHeight + 8, Screen.width, 4);
            g.setColor(-814166);

            // Horizontal 1-pixel lines every 12 pixels across the band and its borders; with the
            // numbers above they run from 175 up to 299.
            for (int i = Screen.height / 4 * 3 - hudHeight - 12;
                    i < Screen.height / 4 * 3 + hudHeight + 12;
                    i += 12) {
                gfx2.fillRect(Camera.viewport.x, Camera.viewport.y + i, Screen.width, 1);
            }

            // Only drops whose frame is 0 or 1 are drawn, so the frame that resetDrop chooses sets
            // how often a drop is visible.
            for (int i = 0; i < weatherDrops.size(); i++) {
                MapEntity w = (MapEntity) weatherDrops.get(i);
                if (w.frame <= 1) {
                    gfx2.setColor(w.color);
                    gfx2.fillRect(Camera.viewport.x + w.x - w.width / 2,
                            Camera.viewport.y + w.y - w.height / 2,
                            w.width, w.height);
                }
            }

            // Only effects whose source is the player are drawn here: layer -1 before the
            // characters, and layer 0 and above after them.
            for (int i = 0; i < effects.size(); i++) {
                Trigger eff = (Trigger) effects.get(i);
                if (eff != null && eff.source != null && eff.source == player && eff.layer == -1
                        && !eff.removed && !eff.done) {
                    eff.paint(gfx1);
                }
            }

            MathUtil.sortByDepth(Game.players);

            // Only characters in the scene, plus the player, are drawn; removed ones are skipped.
            for (int i = 0; i < Game.players.size(); i++) {
                Character ch = (Character) Game.players.get(i);
                if (!ch.removed && (ch.inScene || ch == player)) {
                    ch.paint(gfx1);
                }
            }

            for (int i = 0; i < effects.size(); i++) {
                Trigger eff = (Trigger) effects.get(i);
                if (eff != null && eff.source != null && eff.source == player && eff.layer >= 0
                        && !eff.removed && !eff.done) {
                    eff.paint(gfx1);
                }
            }
        }

        // Always painted last
        Game.hud.paintTop(g);
    }

    /**
     * A null character is not drawn. An on-screen one is drawn, and an off-screen one is drawn if
     * isShown() says so. updateFrame uses the same test to count hiddenTicks.
     */
    private static boolean canDraw(Character ch) {
        if (ch == null) {
            return false;
        }
        if (Character.isOnScreen(ch)) {
            return true;
        }
        return ch.isShown();
    }

    // Paint one map object layer
    private static void paintLayer(Graphics g, int layer) {
        // Draws one object layer in list order, skipping objects that report themselves not
        // visible, and leaves the last object in currentBoat.
        for (int i = 0; i < GameConfig.layers[layer].size(); i++) {
            currentBoat = (Boat) GameConfig.layers[layer].get(i);
            if (currentBoat.isVisible()) {
                currentBoat.paint(g);
            }
        }
    }

    /**
     * Advances one frame. Without loaded map data, only the scene for map types 5, 8 or 12 runs,
     * and types 8 and 12 also drain movingObjects. Otherwise it updates overlays, consumes queued
     * moves and skill packets, updates characters and triggers, steers the camera, moves pending
     * triggers into effects, ages dust and weather, and runs periodic cache trimming.
     */
    public final void updateFrame() {
        if (!GameConfig.loaded) {
            if (GameConfig.mapType == 5) {
                SceneState.update();
            }
            if (GameConfig.mapType == 8) {
                Battle.update();
                // Each entry is removed right after use and the index stepped back, so the loop
                // reads index 0 each time until the list is empty; removed entries are dropped
                // without a spawn.
                for (int ei = 0; ei < movingObjects.size(); ei++) {
                    Particle fx = (Particle) movingObjects.get(ei);
                    if (!fx.removed) {
                        spawnFromEvent(fx);
                    }
                    movingObjects.remove(ei);
                    --ei;
                }
            }
            if (GameConfig.mapType == 12) {
                HelpScreen.update();
                for (int ei = 0; ei < movingObjects.size(); ei++) {
                    Particle fx = (Particle) movingObjects.get(ei);
                    if (!fx.removed) {
                        spawnFromEvent(fx);
                    }
                    movingObjects.remove(ei);
                    --ei;
                }
            }
        } else {
            int i;
            Trigger wfx;
            Character ach;

            if (GameClient.skillEffect != null) {
                GameClient.skillEffect.update();
            }

            i = 0;
            while (i < bigBossEffects.size()) {
                ((AuraEffect) bigBossEffects.get(i)).update();
                ++i;
            }

            if (UiState.joinMessageTimer > -5) {
                UiState.updateJoinMessage();
            }

            if (GameClient.mapOverlay != null) {
                GameClient.mapOverlay.update();
                GameClient.mapOverlay.animate();
            }

            // Only layer-3 objects whose layer is 1 are updated here.
            for (i = 0; i < GameConfig.layers[3].size(); ++i) {
                Boat vt = (Boat) GameConfig.layers[3].get(i);
                if (vt.layer == 1 || vt.layer == 1) {
                    vt.update();
                }
            }

            // Process moving objects
            i = 0;
            // Same draining as above: the entry at 0 is used and removed on each pass, and the
            // decrement and increment together leave i at 0 until the list is empty.
            while (i < movingObjects.size()) {
                Particle fx = (Particle) movingObjects.get(i);
                if (!fx.removed) {
                    spawnFromEvent(fx);
                }
                movingObjects.remove(i);
                --i;
                ++i;
            }

            // Process fire objects (skill packets)
            try {
                ItemList spellList;
                // Skill packets are consumed from the head of the queue one per pass. A break
                // leaves the head packet queued, and it is retried on the next frame. That happens
                // when the camera state is disabled. A packet whose caster is unknown, or on
                // low-end 240 or more units from the player, is dropped.
                while (0 < Game.fireObjects.size()) {
                    Packet fmsg = (Packet) Game.fireObjects.get(0);
                    try {
                        if (!CameraState.enabled) {
                            break;
                        }
                        // Packet layout read here: caster id (short) and type (byte); hp and max
                        // hp (int); skill id (short); target count (byte). Then, for each target:
                        // x (short), y (byte), an int, a second int only when format is 0, another
                        // int, a byte count, and that many triples of shorts.
                        short charId = fmsg.reader().readShort();
                        byte charType = fmsg.reader().readByte();
                        ach = Character.find((int) charId, charType);
                        if (ach == null || GameClient.isLowEnd && player != ach && Character.distance(player.x, player.y, ach.x, ach.y) >= 240) {
                            Game.fireObjects.remove(0);
                            continue;
                        }
                        // flashTimer starts only when the HP display was not already showing; the
                        // display is then kept for 150 frames.
                        if (ach.hpShowTimer <= 0) {
                            ach.flashTimer = 20;
                        }
                        ach.hpShowTimer = 150;
                        ach.hp = fmsg.reader().readInt();
                        ach.maxHp = fmsg.reader().readInt();
                        short sid = fmsg.reader().readShort();
                        byte len1 = fmsg.reader().readByte();
                        // A packet with no targets is dropped after the caster's HP has been
                        // updated, and no skill is used.
                        if (len1 <= 0) {
                            Game.fireObjects.remove(0);
                            continue;
                        }
                        spellList = new ItemList();
                        int fi = 0;
                        while (fi < len1) {
                            short x = fmsg.reader().readShort();
                            byte y = fmsg.reader().readByte();
                            ScreenPos object = new ScreenPos(x, y);
                            int loop = fmsg.reader().readInt();
                            int loopIndex = 0;
                            if (fmsg.format == 0) {
                                loopIndex = fmsg.reader().readInt();
                            }
                            int obj1 = fmsg.reader().readInt();
                            byte len2 = fmsg.reader().readByte();
                            // Each target's arrays are sized from its own count. A negative count
                            // makes the allocation throw, the inner catch absorbs it, and the
                            // packet is removed.
                            object.xs = new int[len2];
                            object.ys = new int[len2];
                            object.values = new int[len2];
                            int di = 0;
                            while (di < len2) {
                                object.xs[di] = fmsg.reader().readShort();
                                object.ys[di] = fmsg.reader().readShort();
                                object.values[di] = fmsg.reader().readShort();
                                ++di;
                            }
                            object.setResult(loop, obj1, loopIndex);
                            spellList.add(object);
                            ++fi;
                        }
                        // The caster plays the skill through an AttackInfo built from -1 and the
                        // skill id, with the parsed targets. Whether this returns or throws, the
                        // packet is removed below.
                        ach.useSkill(new AttackInfo((short) -1, sid), spellList);
                    } catch (Exception spex) {
                    }
                    Game.fireObjects.remove(0);
                }
            } catch (Exception spex2) {
            }

            // Update players
            for (i = 0; i < Game.players.size(); ++i) {
                // A null or removed entry leaves the list at once when it is null or on low-end
                // devices. Otherwise it stays, still updated, while its deathTicks count down, and
                // is taken out when they run out. For example, deathTicks 3 keeps it for three
                // more frames.
                ach = (Character) Game.players.get(i);
                if (ach == null || ach.removed) {
                    if (GameClient.isLowEnd || ach == null || ach.deathTicks <= 0) {
                        Game.players.remove(i);
                        --i;
                    } else {
                        --ach.deathTicks;
                        ach.update();
                        ach.sortY = ach.y + ach.yOffset;
                    }
                    continue;
                }
                ach.update();
                ach.sortY = ach.y + ach.yOffset;
                // Type-0 characters that canDraw rejects for 1000 frames in a row are marked
                // removed; one drawable frame resets the count.
                if (ach.type == 0) {
                    if (canDraw(ach)) {
                        ach.hiddenTicks = 0;
                    } else {
                        ++ach.hiddenTicks;
                        if (ach.hiddenTicks >= 1000) {
                            ach.removed = true;
                        }
                    }
                    if (autoMode && ach != player && pendingTarget == null) {
                        pendingTarget = ach;
                    }
                }
            }

            // Update quest events
            for (i = 0; i < bigEffects.size(); ++i) {
                // Finished quest events are taken out of the list here.
                QuestEvent qe = (QuestEvent) bigEffects.get(i);
                if (qe != null) {
                    qe.update();
                    if (qe.finished) {
                        bigEffects.remove(i);
                    }
                }
            }

            // Update effects
            visibleCount = 0;
            // Null or removed effects leave the list. Done ones stay as reusable slots and are
            // neither updated nor counted.
            for (i = 0; i < effects.size(); ++i) {
                wfx = (Trigger) Game.effects.get(i);
                if (wfx == null || wfx.removed) {
                    Game.effects.remove(i);
                    --i;
                } else if (!wfx.done) {
                    ++visibleCount;
                    wfx.update();
                }
            }

            // Update numbers
            for (i = 0; i < Game.numbers.size(); ++i) {
                // Same cleanup for damage numbers, without counting.
                wfx = (Trigger) Game.numbers.get(i);
                if (wfx == null || wfx.removed) {
                    Game.numbers.remove(i);
                    --i;
                } else if (!wfx.done) {
                    wfx.update();
                }
            }

            // When shakeTimer reaches 0, the refresh command is withdrawn only if it is still the
            // centre command.
            if (Game.shakeTimer > 0 && --Game.shakeTimer == 0 && centerCommand == menuRefresh) {
                centerCommand = null;
            }

            // Update camera
            if (scrolling) {
                // Camera target priority: free-look scroll first. In normal view, unless adLock is
                // set, the camera follows another character during a shake and the player
                // otherwise. In other views it follows lockedTarget if set, else the scroll
                // anchor. isRankMode is passed along for maps 100 and 101.
                Camera.viewport.setTarget(anchorX - scrollX, anchorY - scrollY, isRankMode());
            } else if (viewState == 0) {
                if (!adLock) {
                    boolean lockTarget = false;
                    // During a shake with more than one character, the camera centres on the first
                    // other character in list order; on map 59 it looks for the first type-1
                    // character instead. If none qualifies, it keeps following the player.
                    if (Game.shakeTimer > 0 && Game.players.size() > 1) {
                        i = 0;
                        while (i < Game.players.size()) {
                            Character ach2 = (Character) Game.players.get(i);
                            if (GameClient.map.id == 59) {
                                if (ach2.type == 1) {
                                    Camera.viewport.setTarget(ach2.x - Screen.width / 2, ach2.y - (Screen.height / 3 << 1));
                                    lockTarget = true;
                                    break;
                                }
                            } else if (ach2 != player) {
                                Camera.viewport.setTarget(ach2.x - Screen.width / 2, ach2.y - (Screen.height / 3 << 1));
                                lockTarget = true;
                                break;
                            }
                            ++i;
                        }

                        // Outside map 59, a refresh command (action 47) is created once per shake
                        // and made the centre command; menuRefresh then holds the result of
                        // withBadge applied to it.
                        if (menuRefresh == null && GameClient.map.id != 59) {
                            menuRefresh = new MenuItem(Strings.rules, 47, this);
                            GameClient.gameScreen.centerCommand = GameClient.gameScreen.menuRefresh;
                            GameClient.gameScreen.menuRefresh = BaseHandler.withBadge(GameClient.gameScreen.menuRefresh, 0);
                        }
                    }

                    if (!lockTarget) {
                        // The player is kept two thirds of the way down the screen, or four fifths
                        // on map type 7; for a 320-pixel screen the offsets are 212 and 256.
                        if (GameConfig.mapType == 7) {
                            Camera.viewport.setTarget(player.x - Screen.width / 2, player.y - (Screen.height / 5 << 2));
                        } else {
                            Camera.viewport.setTarget(player.x - Screen.width / 2, player.y - (Screen.height / 3 << 1));
                        }
                    }
                }
            } else {
                if (lockedTarget == null) {
                    Camera.viewport.setTarget(anchorX - scrollX, anchorY - scrollY, isRankMode());
                } else {
                    Camera.viewport.setTarget(lockedTarget.x - Screen.width / 2, lockedTarget.y - (Screen.height / 3 << 1));
                }
            }

            Camera.viewport.update();

            // A target that has gone is dropped together with the centre command.
            if (target != null && target.isGone()) {
                target = null;
                centerCommand = null;
            }

            // Move pending triggers into the effect list
            i = tamEffects.size();
            // The count is taken before the loop and index 0 is read each time, so triggers queued
            // while another one starts wait for the next frame. A started trigger goes into the
            // first reusable slot of effects, or at the end when no slot is free.
            int n = 0;
            while (n < i) {
                wfx = (Trigger) tamEffects.get(0);
                if (wfx.start()) {
                    int empty = findFreeSlot(Game.effects);
                    if (empty == Game.effects.size()) {
                        Game.effects.add(wfx);
                    } else {
                        Game.effects.insert(wfx, empty);
                    }
                }
                tamEffects.remove(0);
                ++n;
            }

            UiState.updateNotices();
            UiState.updateChat();
            UiState.updateHints();

            if (ambient != null) {
                ambient.update();
            }
            if (ambientOverlay != null) {
                ambientOverlay.animate();
            }

            // Update map entities
            for (n = 0; n < mapEntities.size(); ++n) {
                // Dust ages one step per frame. It reaches stage 1 at age (lifetime / 6) * 4 and
                // stage 2 at (lifetime / 6) * 5, so lifetime 20 switches at 12 and 15. It is
                // removed at its lifetime when more than 20 puffs exist, once age passes one and a
                // half lifetimes (31 for lifetime 20), or at age 100.
                MapEntity me = (MapEntity) mapEntities.get(n);
                MapEntity e12 = me;
                ++e12.age;
                if (e12.kind == 0) {
                    if (e12.age == (e12.lifetime / 6 << 2)) {
                        e12.stage = 1;
                    }
                    if (e12.age == e12.lifetime / 6 * 5) {
                        e12.stage = 2;
                    }
                    if (e12.age >= e12.lifetime && mapEntities.size() > 20
                            || e12.age > e12.lifetime + e12.lifetime / 2
                            || e12.age >= 100) {
                        mapEntities.removeItem(e12);
                        --n;
                    }
                }
            }

            // Weather particles
            if (weatherMode != 0) {
                // A drop that has moved past x = -10 comes back to the right of the screen on a
                // row chosen by its index, y = 5 + n * 10 give or take 4, and gets fresh random
                // values.
                for (n = 0; n < weatherDrops.size(); ++n) {
                    MapEntity w = (MapEntity) weatherDrops.get(n);
                    w.update();
                    if (w.x < -10) {
                        w.x = Screen.width + MathUtil.randomInt(Screen.width / 4);
                        w.y = 5 + n * 10 + MathUtil.randomAround(4);
                        resetDrop(w);
                    }
                }
            }

            // After 50 counted frames the hint state is cleared and the log item runs, which opens
            // the mail dialog (action 57).
            if (GameClient.hintState == 1) {
                if (GameClient.dialog == null && GameClient.currentScreen == this) {
                    ++idleTicks;
                }
                if (idleTicks >= 50) {
                    GameClient.hintState = 0;
                    GameClient.gameScreen.menuLog.perform();
                }
            }

            // Periodic cache unloading
            n = GameClient.frameCount % 4000;
            // frameCount modulo 4000 spreads the work over time: 3999 trims group 1, 1000 group 2,
            // 2000 group 3 and 3000 group 4, and 2100 syncs the player list. For example,
            // frameCount 6000 gives 2000, which trims group 3.
            if (n == 3999) {
                unloadLevel(1);
            } else if (n == 1000) {
                unloadLevel(2);
            } else if (n == 2000) {
                unloadLevel(3);
            } else if (n == 3000) {
                unloadLevel(4);
            } else if (n == 2100) {
                SoundManager.getInstance().syncPlayers(Game.players);
            }

            // While Options.reloadTimer runs, the map reloads when the reload counter has reached
            // 1000, which also zeroes the counter. It reloads once more when the timer reaches 10,
            // after which every object layer is sorted by depth again for the render merge.
            if (Options.reloadTimer > 0) {
                if (GameConfig.reloadCounter == 1000) {
                    GameConfig.reloadCounter = 0;
                    GameClient.map.reload();
                }
                --Options.reloadTimer;
                if (Options.reloadTimer == 10) {
                    GameClient.map.reload();
                    for (int i3 = 0; i3 < GameConfig.layers.length; ++i3) {
                        MathUtil.sortByDepth(GameConfig.layers[i3]);
                    }
                }
            }
        }
    }

    /**
     * Spawns not owned by the player are allowed up to 20 active effects on low-end devices and up
     * to 100 elsewhere.
     */
    private static boolean canSpawn() {
        return (!GameClient.isLowEnd || visibleCount <= 20)
                && visibleCount <= 100;
    }

    // Mark a moving object as dead
    public static void markEvent(short objId, byte type) {
        // Flags every type-0 particle with this id as removed, so the next drain drops it without
        // spawning or moving anything.
        for (int i = 0; i < movingObjects.size(); i++) {
            Particle fx = (Particle) movingObjects.get(i);
            if (objId == fx.objectId && fx.type == 0) {
                fx.removed = true;
            }
        }
    }

    // Cache unloading, one group per call
    public static void unloadLevel(int which) {
        // Groups: 1 trims effect caches and the quest image table and flags done effects removed;
        // 2 trims mob caches; 3 trims item caches and flags done damage numbers removed; 4 trims
        // NPC caches. 0 takes the first branch, the same as 1, and any other value trims nothing.
        // System.gc() runs in every case.
        if (which != 0 && which != 1) {
            if (which != 0 && which != 2) {
                if (which != 0 && which != 3) {
                    if (which == 0 || which == 4) {
                        CacheRegistry.trim(CacheRegistry.npcImages, 120, false);
                        CacheRegistry.trim(CacheRegistry.npcSprites, 120, false);
                        CacheRegistry.trim(CacheRegistry.npcIcons, 120, false);
                        CacheRegistry.trim(CacheRegistry.npcFrames, 120, false);
                    }
                } else {
                    CacheRegistry.trim(CacheRegistry.itemImages, 120, false);
                    CacheRegistry.trim(CacheRegistry.itemSprites, 120, false);
                    CacheRegistry.trim(CacheRegistry.itemIcons, 120, false);
                    CacheRegistry.trim(CacheRegistry.itemFrames, 120, false);
                    for (int li = 0; li < numbers.size(); li++) {
                        Trigger s = (Trigger) numbers.get(li);
                        if (s.done) {
                            s.removed = true;
                        }
                    }
                }
            } else {
                CacheRegistry.trim(CacheRegistry.mobImages, 120, false);
                CacheRegistry.trim(CacheRegistry.mobSprites, 120, false);
                Cache.trim(Cache.mobData, 240);
                CacheRegistry.trim(CacheRegistry.mobFrames, 120, false);
            }
        } else {
            CacheRegistry.trimTable(QuestEvent.imageTable, 120, false);
            CacheRegistry.trim(CacheRegistry.effectImages, 120, false);
            CacheRegistry.trim(CacheRegistry.effectSprites, 120, false);
            CacheRegistry.trim(CacheRegistry.effectFrames, 120, false);

            for (int li = 0; li < effects.size(); li++) {
                Trigger s = (Trigger) effects.get(li);
                if (s.done) {
                    s.removed = true;
                }
            }
        }
        System.gc();
    }

    // Spawn or move objects from server events
    private static void spawnFromEvent(Particle fx) {
        // A character not yet known is created from the event: type 1 as an ItemDef, and types 0
        // and 2 as an ItemGameObject facing 0 or 2 at random. Its details are then requested and
        // the spawn stamp recorded; other types are ignored.
        Character ach = Character.find((int) fx.objectId, fx.type);

        if (ach == null) {
            if (fx.type == 1) {
                ItemDef item = new ItemDef(fx.objectId, fx.x, fx.y);
                players.add(item);
                SoundManager.getInstance().requestItemInfo(fx.objectId);
                item.spawnStamp = GameClient.spawnStamp;
            } else if (fx.type == 0 || fx.type == 2) {
                ItemGameObject go = new ItemGameObject(fx.objectId, fx.type, "", fx.x, fx.y);
                go.direction = MathUtil.randomInt(2) == 0 ? 0 : 2;
                players.add(go);
                SoundManager.getInstance().requestPlayerInfo(fx.objectId);
                go.spawnStamp = GameClient.spawnStamp;
            }
        } else if (Character.distance(ach.destX, ach.destY, fx.x, fx.y) >= ach.moveThreshold) {
            // Move existing character to new position
            if (ach == player) {
                // Events closer than moveThreshold to the current destination are ignored. The
                // player jumps straight to the new spot. Other characters get only a next
                // position, and only when not in state 2 or 4 and not attached; a negative
                // moveDelay becomes 1 to 10 from frameCount, so their moves start staggered.
                ach.destX = fx.x;
                ach.destY = fx.y;
                ach.snapToDest = true;
            } else if (ach.state != 2 && ach.state != 4 && ach.attachedTo == null) {
                if (ach.moveDelay < 0) {
                    ach.moveDelay = GameClient.frameCount % 10 + 1;
                }
                ach.nextX = fx.x;
                ach.nextY = fx.y;
            }
        }
    }

    // Input handling
    public final void updateInput() {
        // In auto play, key 5 is consumed and runs the centre command, which is menuCheck while
        // auto mode is on.
        if (player.autoPlay && GameClient.keyPressed[5]) {
            if (centerCommand != null) {
                GameClient.clearKey(5);
                GameClient.releaseKey(5);
                centerCommand.perform();
            }
        }

        if (viewState == 0) {
            if (player != null) {
                player.handleInput();
            }
        } else {
            // Free-look moves one direction per frame, 10 units per step: keys 0 and 2 change
            // scrollX, keys 1 and 3 change scrollY. The first step only starts scrolling from the
            // current viewport with the scroll at 0; later steps clamp so that anchor minus scroll
            // stays between 0 and the maximum. For example, anchorX 50 with scrollX 60 would aim
            // at -10, so scrollX becomes 50 and the camera stops at 0.
            boolean moved = false;
            if (GameClient.isKeyDown(0)) {
                scrollX += 10;
                moved = true;
            } else if (GameClient.isKeyDown(2)) {
                scrollX -= 10;
                moved = true;
            } else if (GameClient.isKeyDown(1)) {
                scrollY += 10;
                moved = true;
            } else if (GameClient.isKeyDown(3)) {
                scrollY -= 10;
                moved = true;
            }

            if (moved) {
                scrollTimer = 40;
                if (!scrolling) {
                    anchorX = Camera.viewport.x;
                    anchorY = Camera.viewport.y;
                    scrollX = 0;
                    scrollY = 0;
                    scrolling = true;
                } else {
                    if (anchorX - scrollX <= 0) {
                        scrollX = anchorX;
                    }
                    if (anchorX - scrollX >= Camera.viewport.maxX) {
                        scrollX = anchorX - Camera.viewport.maxX;
                    }
                    if (anchorY - scrollY <= 0) {
                        scrollY = anchorY;
                    }
                    if (anchorY - scrollY >= Camera.viewport.maxY) {
                        scrollY = anchorY - Camera.viewport.maxY;
                    }
                }
            }
        }

        super.updateInput();
    }

    /**
     * HUD updates run only while the game screen is current. Without loaded map data, map types 5,
     * 8 and 12 tick the scene instead.
     */
    public final void onTick() {
        super.onTick();
        if (GameConfig.loaded) {
            if (GameClient.currentScreen == GameClient.gameScreen) {
                if (viewState == 0) {
                    hud.updateNormal();
                } else {
                    hud.updateView();
                }
            }
        } else if (GameConfig.mapType == 5 || GameConfig.mapType == 8 || GameConfig.mapType == 12) {
            SceneState.tick();
        }
    }

    /**
     * Adds the pet to both lists. The render merge expects layer 3 in depth order, so without sort
     * the pet stays at the end of the layer until the next sort.
     */
    public static void addWidget(PetState pet, boolean sort) {
        Game.boats.add(pet);
        GameConfig.layers[3].add(pet);
        if (sort) {
            MathUtil.sortByDepth(GameConfig.layers[3]);
        }
    }

    /**
     * Removes the pet from both lists that addWidget filled.
     */
    public static void removeWidget(PetState pet) {
        Game.boats.removeItem(pet);
        GameConfig.layers[3].removeItem(pet);
    }

    public static void addPlayer(Character ach) {
        Game.players.add(ach);
    }

    /**
     * Returns a Decoder built from text, as a layer object.
     */
    public static Boat createFont(String name, String text) {
        return new Decoder(text);
    }

    // Marks every other character as removed, except ones of type 10 owned by the player
    public static void resetBattle() {
        // Removed characters then leave players through the deathTicks path in updateFrame. This
        // method also empties boats and resets the shade rectangle so that nothing is shaded.
        for (int i = 0; i < players.size(); ++i) {
            Character ach = (Character) players.get(i);
            if (ach == player) {
                continue;
            }
            if (ach.type == 10 && ach.ownerId == player.id) {
                continue;
            }
            ach.removed = true;
        }
        boats.clear();
        GameClient.gameScreen.clipColor = 0;
        GameClient.gameScreen.clipX = 0;
        GameClient.gameScreen.clipY = 0;
        GameClient.gameScreen.clipW = 0;
        GameClient.gameScreen.clipH = 0;
        GameClient.gameScreen.clipFull = false;
    }

    /**
     * Deletes every character of type 2. removeItem shifts the list, so the index is stepped back
     * to check the same slot again.
     */
    public static void removeDeadPlayers() {
        for (int i = 0; i < players.size(); ++i) {
            Character ach = (Character) players.get(i);
            if (ach.type == 2) {
                players.removeItem(ach);
                --i;
            }
        }
    }

    // Find a reusable slot in a Trigger list
    public static int findFreeSlot(ItemList list) {
        // Returns the index of the first entry that is done but not removed, or the list size when
        // there is none; for [active, done, removed] it returns 1. Callers add at the end when
        // they get the size and insert otherwise.
        int size = list.size();

        int i = 0;
        while (i < list.size()) {
            Trigger slot = (Trigger) list.get(i);
            if (slot.done && !slot.removed) {
                return i;
            }
            i++;
        }

        return size;
    }

    /**
     * The player's own projectiles are always queued; other projectiles only while canSpawn
     * allows. distance is narrowed to a byte, so values outside -128 to 127 wrap, and 200 becomes
     * -56.
     */
    public static void spawnProjectile(short skills, int distance, int x, int y, int damage, byte effect, Character owner) {
        if (owner == player || canSpawn()) {
            Projectile projectile = new Projectile(skills, (byte) distance, x, y, damage, effect, owner);
            tamEffects.add(projectile);
        }
    }

    /**
     * Same check and byte narrowing as above, for the form without damage.
     */
    public static void spawnProjectile(short skills, int distance, int x, int y, byte effect, Character owner) {
        if (owner == player || canSpawn()) {
            Projectile projectile = new Projectile(skills, (byte) distance, x, y, effect, owner);
            tamEffects.add(projectile);
        }
    }

    /**
     * Same check and byte narrowing as the other spawn overloads.
     */
    public static void spawnProjectile(short skills, int distance, int x, int y, int range, int effect, byte damage, Character owner) {
        if (owner == player || canSpawn()) {
            Projectile projectile = new Projectile(skills, (byte) distance, x, y, range, effect, damage, owner);
            tamEffects.add(projectile);
        }
    }

    /**
     * Same check; passes 0 as the last constructor argument.
     */
    public static void spawnProjectile(short skills, int distance, int x, int y, short damage, byte effect, byte range, Character owner) {
        if (owner == player || canSpawn()) {
            Projectile projectile = new Projectile(skills, (byte) distance, x, y, damage, effect, range, owner, 0);
            tamEffects.add(projectile);
        }
    }

    /**
     * Builds the projectile without queuing it or checking canSpawn; the caller decides where it
     * goes.
     */
    public static Trigger createProjectile(short skills, int distance, int x, int y, short effect, byte damage, byte range, Character owner) {
        return new Projectile(skills, (byte) distance, x, y, effect, damage, range, owner, 0);
    }

    /**
     * Same check as the other spawns, with property passed through to the constructor.
     */
    public static void spawnProjectile(short skills, int distance, int x, int y, short effect, byte damage, byte range, Character owner, int property) {
        if (owner == player || canSpawn()) {
            Projectile projectile = new Projectile(skills, (byte) distance, x, y, effect, damage, range, owner, property);
            tamEffects.add(projectile);
        }
    }

    /**
     * Queues a drop for the attack's skill id; like every queued trigger, it starts on the next
     * updateFrame pass.
     */
    public static void addItemDrop(AttackInfo attack, Character caster, ItemList loot) {
        ItemDropper itemDropper = new ItemDropper(attack.skillId, 0, caster, loot);
        tamEffects.add(itemDropper);
    }

    /**
     * Wraps the single position in a loot list and queues it with skill -1.
     */
    public static void addItemDrop(short skills, Character caster, ScreenPos effect, int distance, int x) {
        ItemList loot = new ItemList();
        loot.add(effect);
        ItemDropper itemDropper = new ItemDropper(-1, 0, caster, loot, distance, x);
        tamEffects.add(itemDropper);
    }

    /**
     * Queues a drop at the attack's own position and range.
     */
    public static void addDrop(AttackInfo attack, Character caster) {
        ItemDropper itemDropper = new ItemDropper(attack, caster, attack.x, attack.y, attack.range);
        tamEffects.add(itemDropper);
    }

    /**
     * Damage numbers skip the tamEffects queue and go straight into numbers, reusing a done slot
     * when one exists.
     */
    public static void spawnNumber(String damage, int x, int y, byte effect) {
        DamageNumber damageNumber = new DamageNumber(damage, x, y, effect);
        int emptySlot = findFreeSlot(numbers);

        if (emptySlot == numbers.size()) {
            numbers.add(damageNumber);
        } else {
            numbers.insert(damageNumber, emptySlot);
        }
    }

    /**
     * Same slot reuse as the other spawnNumber forms.
     */
    public static void spawnNumber(String damage, int x, int y, byte effect, NumberStyle style, int type) {
        DamageNumber damageNumber = new DamageNumber(damage, x, y, effect, style, type);
        int emptySlot = findFreeSlot(numbers);

        if (emptySlot == numbers.size()) {
            numbers.add(damageNumber);
        } else {
            numbers.insert(damageNumber, emptySlot);
        }
    }

    /**
     * Same slot reuse, for the numeric form.
     */
    public static void spawnNumber(int damage, int effectId, int quantity, int range, byte type) {
        DamageNumber damageNumber = new DamageNumber(damage, effectId, quantity, range, type);
        int emptySlot = findFreeSlot(numbers);

        if (emptySlot == numbers.size()) {
            numbers.add(damageNumber);
        } else {
            numbers.insert(damageNumber, emptySlot);
        }
    }

    /**
     * Builds a projectile without queuing it.
     */
    public static Trigger createProjectile(short projectile, int offsetY, int x, int y, byte effect, Character owner) {
        return new Projectile(projectile, (byte) 0, x, y, effect, (Character) null);
    }

    public static Trigger createProjectile(short projectile, int offsetY, int x, int y, int size, int spacing) {
        return new Projectile(projectile, (byte) offsetY, x, y, size, spacing, (byte) 0, (Character) null);
    }

    public static Trigger createProjectile(short projectile, int offsetY, int x, int y, int unused, byte effect, Character owner) {
        return new Projectile((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Character) null);
    }

    /**
     * Returns render and updateFrame to the world, drops every weather particle and takes all
     * characters out of the scene.
     */
    public static void clearWeather() {
        weatherMode = 0;
        weatherDrops.clear();
        for (int i = 0; i < players.size(); i++) {
            Character ach = (Character) players.get(i);
            if (ach.inScene) {
                ach.inScene = false;
            }
        }
    }

    /**
     * Creates Screen.height / 10 drops (32 on a 320-pixel screen), sets each one up with
     * resetDrop, and switches render to the weather scene.
     */
    public static void startWeather() {
        int size = Screen.height / 10;
        weatherMode = 1;
        weatherDrops.clear();
        for (int i = 0; i < size; i++) {
            MapEntity w = new MapEntity();
            w = resetDrop(w);
            weatherDrops.add(w);
        }
    }

    // Randomize a weather drop
    private static MapEntity resetDrop(MapEntity w) {
        // Drops move left by 25 to 35 per step, are 16 to 30 wide, and are randomBetween(2, 7) / 2
        // high after integer division. Inside the band, with the same bounds as the stripes in
        // render, frame comes from randomInt(4), and elsewhere from randomInt(10). Only frames 0
        // and 1 are painted, so drops in the band show more often.
        w.dx = -MathUtil.randomBetween(25, 35);
        w.width = MathUtil.randomBetween(16, 30);
        w.height = MathUtil.randomBetween(2, 7) / 2;
        w.color = -806463;
        if (MathUtil.randomInt(4) == 3) {
            w.color = -985749;
        }
        if (w.y >= Screen.height / 4 * 3 - hudHeight - 12
                && w.y <= Screen.height / 4 * 3 + hudHeight + 12) {
            w.frame = MathUtil.randomInt(4);
        } else {
            w.frame = MathUtil.randomInt(10);
        }
        return w;
    }

    /**
     * Any value resets scrolling. A non-zero view aims the camera at the player as normal view
     * would, uses that aim as the scroll anchor, clears lockedTarget and the centre command, and
     * puts menuGuild and menuRanking on the soft keys. Going back to 0 leaves the soft keys as
     * they are.
     */
    public final void setActionState(byte action) {
        viewState = action;
        scrolling = false;
        scrollX = 0;
        scrollY = 0;
        if (viewState != 0) {
            inPlaceMode = true;
            lockedTarget = null;
            centerCommand = null;
            leftCommand = menuGuild;
            rightCommand = menuRanking;
            Camera.viewport.setTarget(player.x - Screen.width / 2, player.y - (Screen.height / 3 << 1));
            anchorX = Camera.viewport.targetX;
            anchorY = Camera.viewport.targetY;
        }
    }

    /**
     * While set, the normal-view camera keeps its last target; free-look and other views still
     * steer it.
     */
    public static void setAdLock(boolean enable) {
        adLock = enable;
    }

    /**
     * Skipped on low-end devices or when more than 100 dust entities exist. The position gets a
     * small random spread and variant is size % 2. Once 50 or more puffs exist, lifetime drops to
     * 8 to 15 instead of 15 to 25. speed is stored in frame.
     */
    public static void spawnEffectA(byte count, int radius, int angle, int speed, byte size) {
        if (!GameClient.isLowEnd && mapEntities.size() <= 100) {
            MapEntity fx = new MapEntity(
                    radius + MathUtil.randomAround(2),
                    angle + MathUtil.randomAround(2)
            );
            fx.kind = 0;
            fx.variant = size % 2;
            if (mapEntities.size() < 50) {
                fx.lifetime = MathUtil.randomBetween(15, 25);
            } else {
                fx.lifetime = MathUtil.randomBetween(8, 15);
            }
            fx.frame = speed;
            mapEntities.add(fx);
        }
    }

    /**
     * Queues projectile 157 with no owner, so canSpawn applies to it.
     */
    public static void spawnEffect(short skills, int x, int y, int effect) {
        spawnProjectile((short) 157, 0, x, y, (byte) effect, (Character) null);
    }

    public static void addActionBar(int xDirec, int casterId) {
        ActionBar arrowBoss = new ActionBar(xDirec, casterId);
        actionBars.add(arrowBoss);
    }

    public static void sendMessage(String remarkMagic) {
        SoundManager.getInstance().sendInvite(remarkMagic);
    }

    // Show a chat entry for the given name and open the chat panel
    public static void echoChat(String name) {
        // Opens a chat entry for the name and adds the blocked tag when the name is on
        // MailDialog's list 1. It then records the name through Buff.record and shows the chat
        // panel over the game screen.
        GameClient.chatPanel.addMessage(name, "", "", (byte) 0, true);
        if (MailDialog.isListed(1, name)) {
            GameClient.chatPanel.addMessage(name, "", Strings.blockedTag, (byte) 0, true);
        }
        Buff.record(-1, (byte) 2, name, "", 0, 0);
        GameClient.chatPanel.show(GameClient.gameScreen);
    }

    /**
     * True when lockAll is set, or when the category is 0, 1 or 2 and its lockKind flag is false;
     * other categories are locked only by lockAll. While it returns true, render hides target
     * marks, quick slots, the HUD and boss panels for category 1, and bubbles for category 2.
     */
    public static boolean isLocked(byte category) {
        if (lockAll) {
            return true;
        }
        if (category == 0 && !lockKind0) {
            return true;
        }
        if (category == 1 && !lockKind1) {
            return true;
        }
        return category == 2 && !lockKind2;
    }

    /**
     * Maps 100 and 101 pass true to the camera's setTarget in free-look.
     */
    private static boolean isRankMode() {
        return GameClient.map.id == 100 || GameClient.map.id == 101;
    }

    // Pick the current or a nearby hostile character for auto-attack
    public static short findTargetId() {
        // Keeps the current target if it is hostile. Otherwise it returns the first character in
        // list order that is not removed, is hostile and is within 160 of the player, or -1 when
        // there is none.
        int ai;
        if (target != null && target.hostility > 0) {
            return target.id;
        }
        ai = 0;
        while (ai < players.size()) {
            Character ach = (Character) players.get(ai);
            if (!ach.removed && ach.hostility > 0
                    && Character.distance(player.x, player.y, ach.x, ach.y) <= 160) {
                return ach.id;
            }
            ++ai;
        }
        return -1;
    }

    /**
     * Added directly to bigEffects, so the event is updated and painted from the next frame on.
     */
    public static void addQuestEvent(short id, int x, int y) {
        QuestEvent effect = new QuestEvent(id, x, y);
        bigEffects.add(effect);
    }

    // Find a live moving object by id and type
    public static Particle findEvent(short objId, byte type) {
        // Unlike markEvent, this matches the given type and skips removed entries.
        for (int i = 0; i < movingObjects.size(); i++) {
            Particle fx = (Particle) movingObjects.get(i);
            if (!fx.removed && fx.objectId == objId && fx.type == type) {
                return fx;
            }
        }
        return null;
    }

    /**
     * Matches by id only; the first match in list order is returned.
     */
    public static Character findPlayer(short id) {
        for (int i = 0; i < players.size(); i++) {
            Character ach = (Character) players.get(i);
            if (ach != null && ach.id == id) {
                return ach;
            }
        }
        return null;
    }

    /**
     * Creates fresh lists and resets state for a new session. Display toggles start on, and all
     * lockKind flags start true, so isLocked reports false for categories 0 to 2. hudHeight is
     * derived from Screen.height as it is at the moment of the call.
     */
    public static void cinitclone() {
        player = new GameState();
        target = null;
        pendingTarget = null;

        players = new ItemList("GameScreen.vecPlayers");
        tamEffects = new ItemList("GameScreen.vecEffTam");
        effects = new ItemList("GameScreen.vecEffect");
        numbers = new ItemList("GameScreen.vecNum");
        boats = new ItemList("GameScreen.vecBoat");
        movingObjects = new ItemList("GameScreen.vecObjMove");
        fireObjects = new ItemList("GameScreen.vecObjFire");
        bigEffects = new ItemList();

        sentinelLayer = new Boat();
        hud = new UiState();

        activeBuffs = 0;

        scrolling = false;
        adLock = false;
        autoMode = false;

        tickCounter = 0;

        viewState = 0;
        lockedTarget = null;
        inPlaceMode = false;
        flagQ = false;
        showNames = true;
        showObjects = true;
        showPlayers = true;

        mapId = -1;
        mapFlag = 0;
        offsetY = 0;

        bigBossEffects = new ItemList("GameScreen.vecBigBossLittleGraden");
        new ItemList("GameScreen.getItemLittle");

        allowInput = true;
        debugMode = false;
        showStatusBar = true;
        flagD = false;

        lockKind1 = true;
        lockKind2 = true;
        lockAll = false;
        lockKind0 = true;

        flagI = false;
        flagJ = false;
        flagK = false;
        langChoice = false;

        flagM = false;

        weatherMode = 0;
        shakeX = 0;
        shakeY = 0;
        weatherDrops = new ItemList();
        hudHeight = Screen.height / 6;

        idleTicks = 0;

        mapEntities = new ItemList();
    }

    /**
     * Nulls every list and reference and zeroes the flags. render, updateFrame and the static
     * helpers dereference these lists, so cinitclone must run before the class is used again.
     * Unlike cinitclone, it turns the display toggles off.
     */
    public static void clears() {
        player = null;
        target = null;
        focused = null;
        pendingTarget = null;
        players = null;
        tamEffects = null;
        effects = null;
        numbers = null;
        boats = null;
        movingObjects = null;
        fireObjects = null;
        bigEffects = null;
        currentBoat = null;
        sentinelLayer = null;
        hud = null;
        menuAlt1 = null;
        menuCheck = null;
        menuSpare1 = null;
        menuSpare3 = null;
        activeBuffs = 0;
        scrolling = false;
        adLock = false;
        autoMode = false;
        scrollX = 0;
        scrollY = 0;
        anchorX = 0;
        anchorY = 0;
        scrollTimer = 0;
        tickCounter = 0;
        ambient = null;
        ambientOverlay = null;
        viewState = 0;
        lockedTarget = null;
        inPlaceMode = false;
        flagQ = false;
        showNames = false;
        showObjects = false;
        showPlayers = false;
        actionBars = null;
        mapId = 0;
        mapFlag = 0;
        shakeTimer = 0;
        offsetY = 0;
        bigBossEffects = null;
        allowInput = false;
        debugMode = false;
        showStatusBar = false;
        flagD = false;
        lockKind1 = false;
        lockKind2 = false;
        lockAll = false;
        lockKind0 = false;
        flagI = false;
        flagJ = false;
        flagK = false;
        langChoice = false;
        flagM = false;
        selectedFriend = null;
        flagO = false;
        weatherMode = 0;
        shakeX = 0;
        shakeY = 0;
        weatherDrops = null;
        hudHeight = 0;
        visibleCount = 0;
        idleTicks = 0;
        mapEntities = null;
    }
}
